/*
 * Builds one pager page per Ru103spunsSelectat, showing a question with its three answers coloured
 * by correctness and selection. Each page loads its question from Database. Its image comes from
 * the external files cache or is downloaded with an AsyncTask through Server.preiaImagine. Each
 * answer card and button is coloured by comparing the record's correct flags with its selected
 * flags. Theme colours are re-read into shared fields before each page is built, and pages are
 * attached and detached by instantiateItem and destroyItem.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.File;
import java.util.List;

public class AdaptorPaginăExamen extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Ru103spunsSelectat> dataObjectList;
    /**
     * Colour ints read from the theme by processAttributes; they hold valid values only after it
     * has run.
     */
    int clickcolor, cardbackground,buttonchestionar;

    public AdaptorPaginăExamen(Context context, List<Ru103spunsSelectat> dataObjectList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataObjectList = dataObjectList;
    }

    @Override
    public int getCount() {
        // The count also feeds the position label, so page index 4 of 26 reads "5/26".
        return dataObjectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Each attribute is resolved into a fresh TypedValue, and its data field is taken as the
     * colour int.
     */
    private void processAttributes(){
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.carddbackground, typedValue, true);
        cardbackground = typedValue.data;
        typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.buttonchestionar, typedValue, true);
        buttonchestionar = typedValue.data;
        typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.clickcolor, typedValue, true);
        clickcolor = typedValue.data;
    }

    /**
     * Shared by all pages: bitmap is overwritten by each image load, so it holds only the last one
     * decoded.
     */
    Bitmap bitmap;
    ImageView img;
    boolean popup = false;
    PopupWindow minipw;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Must run before the colouring below, which reads the three fields it sets.
        processAttributes();
        final Database baza = Database.getInstance(context);
        // Inflated without attaching; the view is added to the container at the end of this
        // method.
        View view = layoutInflater.inflate(R.layout.adaptor_examen, container, false);

        ((TextView) view.findViewById(R.id.Nr_intrebari)).setText(Integer.toString(position+1)+"/"+Integer.toString(getCount()));

        // Each page keeps its own view, so a late download lands on the page it was started for.
        final ImageView img = (ImageView) view.findViewById(R.id.imagine);
        // The record's question reference is resolved through the database to get the question
        // text and image number.
        final ucentrebare întrebare = baza.preiaÎntrebare(dataObjectList.get(position).getÎntrebare());
        Log.d("debugi", ""+întrebare.getImagine());

        // An image number below 1 means no image, and the view collapses to zero height. Otherwise
        // number 12, say, is looked for at <external files dir>/imagini/12.
        if(întrebare.getImagine() < 1){
            img.getLayoutParams().height = 0;
        } else {
            final String calea = context.getExternalFilesDir(null) +"/imagini/"+ întrebare.getImagine();
            File file = new File(calea);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                img.setImageBitmap(bitmap);
                img.setVisibility(View.VISIBLE);
            } else {
                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        // A failed download leaves the empty string, which decodes to no bytes and
                        // so to a null bitmap that clears the image.
                        String src = "";
                        try {
                            src = Server.preiaImagine(baza, întrebare.getImagine(), context);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        return src;
                    }

                    @Override
                    protected void onPostExecute(String src) {
                        byte[] octeți = Base64.decode(src, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(octeți,0, octeți.length);

                        img.setImageBitmap(bitmap);
                        img.setVisibility(View.VISIBLE);
                    }
                };
                asyncTask.execute();
            }

        }

        ((TextView) view.findViewById(R.id.Intrebare)).setText(întrebare.getText());
        ((TextView) view.findViewById(R.id.Raspuns_A)).setText(dataObjectList.get(position).getRăspuns1());
        ((TextView) view.findViewById(R.id.Raspuns_B)).setText(dataObjectList.get(position).getRăspuns2());
        ((TextView) view.findViewById(R.id.Raspuns_C)).setText(dataObjectList.get(position).getRăspuns3());
        CardView cardA = view.findViewById(R.id.card_A),cardB = view.findViewById(R.id.card_B),cardC = view.findViewById(R.id.card_C);
        TypedValue typedValue = new TypedValue();
        // Both arrays are indexed 0, 1 and 2 for answers A, B and C, and need at least three
        // entries.
        boolean[] corecte = dataObjectList.get(position).getCorecte();
        boolean[] selectat = dataObjectList.get(position).getSelectat();
        Button button_A = (Button) view.findViewById(R.id.A);
        Button button_B = (Button) view.findViewById(R.id.B);
        Button button_C = (Button) view.findViewById(R.id.C);
        // Every card and button starts at the theme defaults; only the cases below change them.
        cardA.setBackgroundColor(cardbackground);
        button_A.setBackgroundColor(buttonchestionar);
        cardB.setBackgroundColor(cardbackground);
        button_B.setBackgroundColor(buttonchestionar);
        cardC.setBackgroundColor(cardbackground);
        button_C.setBackgroundColor(buttonchestionar);

        // The three kinds of test never match the same index together, so their order does not
        // matter. Selected but wrong is red, correct but missed takes the click colour, and
        // correct and selected is green; an answer neither correct nor selected keeps the
        // defaults. For correct {true,false,true} and selected {true,true,false}, A is green, B
        // red and C the click colour.
        if(corecte[0] == false && selectat[0] == true) {
            cardA.setBackgroundColor(Color.RED);
            button_A.setBackgroundColor(Color.RED);
        }
        if(corecte[1] == false && selectat[1] == true){
            cardB.setBackgroundColor(Color.RED);
            button_B.setBackgroundColor(Color.RED);
        }
        if(corecte[2] == false && selectat[2] == true){
            cardC.setBackgroundColor(Color.RED);
            button_C.setBackgroundColor(Color.RED);
        }
        if(corecte[0] == true && selectat[0] == false) {
            cardA.setBackgroundColor(clickcolor);
            button_A.setBackgroundColor(clickcolor);
        }
        if(corecte[1] == true && selectat[1] == false){
            cardB.setBackgroundColor(clickcolor);
            button_B.setBackgroundColor(clickcolor);
        }
        if(corecte[2] == true && selectat[2] == false){
            cardC.setBackgroundColor(clickcolor);
            button_C.setBackgroundColor(clickcolor);
        }
        if(corecte[0] == true && selectat[0] == true) {
            cardA.setBackgroundColor(Color.GREEN);
            button_A.setBackgroundColor(Color.GREEN);
        }
        if(corecte[1] == true && selectat[1] == true){
            cardB.setBackgroundColor(Color.GREEN);
            button_B.setBackgroundColor(Color.GREEN);
        }
        if(corecte[2] == true && selectat[2] == true){
            cardC.setBackgroundColor(Color.GREEN);
            button_C.setBackgroundColor(Color.GREEN);
        }
        // The same view is returned as the page key, which is why isViewFromObject can compare by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Because the page view doubles as its key, the object given back can be cast and removed
        // directly.
        container.removeView((View)view);
    }
}
