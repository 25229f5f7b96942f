/*
 * Binds one list row per saved Examen, showing a category label, the total from Stocare, the
 * counts, the time value and a percentage correct. Each row has two buttons. One asks for
 * confirmation, then deletes the exam by ID through Database.ștergeExamen2 and drops it from the
 * adapter. The other opens Vizualizare_examen with the exam passed as an Intent extra.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Vizualizare_examen;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdaptorMediu extends ArrayAdapter<Examen> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<Examen> objects;

    public AdaptorMediu(Context context, int layoutResourceId, ArrayList<Examen> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View viewin, ViewGroup parent) {

        View view = viewin;

        // New rows are inflated only when no recycled view is given; the cast needs an Activity
        // context.
        if(view == null) {
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResourceId, parent, false);
        }
        final Examen examen = objects.get(position);

        TextView categ = (TextView) view.findViewById(R.id.Categorie);
        // Codes A to E are shown as they are, and R and T as the labels Redobândire and Tr. A code
        // outside these matches no case, and the label keeps whatever text the recycled or freshly
        // inflated view had.
        switch (examen.getCategorie()){
            case "A": categ.setText("EXAMEN CATEGORIA:  A");break;
            case "B": categ.setText("EXAMEN CATEGORIA:  B");break;
            case "C": categ.setText("EXAMEN CATEGORIA:  C");break;
            case "D": categ.setText("EXAMEN CATEGORIA:  D");break;
            case "E": categ.setText("EXAMEN CATEGORIA:  E");break;
            case "R": categ.setText("EXAMEN CATEGORIA:  Redobândire");break;
            case "T": categ.setText("EXAMEN CATEGORIA:  Tr");break;

        }
        ((TextView) view.findViewById(R.id.Total)).setText(""+(Stocare.preiaTotale(context, examen.getCategorie())));
        ((TextView) view.findViewById(R.id.R_corecte)).setText(""+examen.getCorecte());
        ((TextView) view.findViewById(R.id.R_gresit)).setText(""+examen.getGreșite());
        ((TextView) view.findViewById(R.id.T_ramas)).setText(""+examen.getTimp());

        final TextView proc = (TextView)view.findViewById(R.id.R_promovare);
        double pr;
        // The percentage is correct over correct plus wrong, times 100, in double arithmetic, so
        // 18 correct and 8 wrong give 1800.0/26, shown as 69.23.
        pr = (examen.getCorecte()*100.0)/(examen.getCorecte()+examen.getGreșite());
        DecimalFormat percent = new DecimalFormat("#0.00");
        // No percent sign is appended here, unlike in the report list.
        proc.setText(""+percent.format(pr));

        Button btn = (Button) view.findViewById(R.id.ieșire);

        final Database baza = Database.getInstance(context);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder bilder = new AlertDialog.Builder(context);
                bilder.setTitle("Șterge raport");
                bilder.setMessage("Sunteți sigur(ă) că doriți să ștergeți raport-ul?");
                bilder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion targets this single exam by its ID, then the item leaves the
                        // adapter and the list redraws.
                        baza.ștergeExamen2(examen.getID());
                        remove(examen);
                        notifyDataSetChanged();
                    }
                });

                bilder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = bilder.create();
                alertDialog.show();
            }
        });

        Button vizio = (Button) view.findViewById(R.id.vizualizare);
        vizio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Vizualizare_examen.class);
                // Passing the whole Examen as an extra requires it to be Serializable or
                // Parcelable; it is stored under the key "Examen".
                intent.putExtra("Examen", examen);

                // The context is the same Activity used for inflation, so starting an activity
                // from it needs no new-task flag.
                context.startActivity(intent);
            }
        });

        return view;
    }
}
