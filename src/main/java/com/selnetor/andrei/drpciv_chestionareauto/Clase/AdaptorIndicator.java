/*
 * Fills list rows from Indicator items with an HTML-rendered title, content and an image. The
 * image is read from a file under the app's external files dir when one exists. Otherwise an
 * AsyncTask fetches it through Server.preiaImagine in the background and shows it on the UI
 * thread. The view tag is used to skip results meant for an item the row no longer shows.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.File;
import java.util.ArrayList;

public class AdaptorIndicator extends ArrayAdapter<Indicator> {

    /**
     * Looked up once at construction and handed to each background download.
     */
    final Database baza;
    private Context context;
    private int layoutResourceId;
    private ArrayList<Indicator> objects;

    public AdaptorIndicator(Context context, int layoutResourceId, ArrayList<Indicator> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;

        baza = Database.getInstance(context);
    }

    @Override
    public View getView(int position, View viewin, ViewGroup parent) {

        View view = viewin;

        if(view == null) {
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResourceId, parent, false);
        }

        final Indicator indicator = objects.get(position);
        ((TextView) view.findViewById(R.id.titlu)).setText(Html.fromHtml(indicator.getTitlu()));
        ((TextView) view.findViewById(R.id.conținut)).setText(Html.fromHtml(indicator.getConținut()));
        final ImageView img = (ImageView) view.findViewById(R.id.imagine);
        // The row remembers which image it shows now, since a recycled row may get a late download.
        img.setTag(indicator.getImagine());
        // Images are cached by name under an "imagini" folder, so an item whose image is "x.png"
        // is looked for at <external files dir>/imagini/x.png.
        String calea = context.getExternalFilesDir(null) +"/imagini/"+ indicator.getImagine();
        File imgFile = new File(calea);
        // A cached file is decoded synchronously on the UI thread; only a missing file starts a
        // download.
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            img.setImageBitmap(myBitmap);
            // Setting the height to WRAP_CONTENT lets the view take the decoded bitmap's own
            // height.
            img.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // Any exception from the download is caught and printed, leaving the empty
                    // string as the result instead of failing the task.
                    String src = "";
                    try {
                        // Runs on the background thread, so the network or storage work in
                        // preiaImagine stays off the UI thread.
                        src = Server.preiaImagine(baza, indicator.getImagine(), context);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return src;
                }

                @Override
                protected void onPostExecute(String src) {
                    // A row reused meanwhile for another indicator keeps that indicator's image.
                    if (!img.getTag().equals(indicator.getImagine())) return;
                    // The result is treated as Base64 text. If
                    // it decodes to no valid image, bm is null and the image is cleared.
                    byte[] octeți = Base64.decode(src, Base64.DEFAULT);
                    Bitmap bm = BitmapFactory.decodeByteArray(octeți,0, octeți.length);

                    img.setImageBitmap(bm);
                    // Forces the view visible, whatever visibility it had before.
                    img.setVisibility(View.VISIBLE);
                }
            };
            asyncTask.execute();
        }

        return view;
    }
}
