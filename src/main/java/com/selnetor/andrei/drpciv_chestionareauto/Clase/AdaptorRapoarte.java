/*
 * Shows a list of saved exam reports (Examen) as rows. Each row has a category title, counts of
 * correct, wrong and remaining items, and the time text. Two buttons act on the row's exam. Delete
 * asks for confirmation, then removes the exam from the Database and from this adapter. View
 * starts Vizualizare_examen with the whole Examen as a Serializable extra under the key "Examen".
 * The context must be an Activity, since getView casts it to get a layout inflater.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Vizualizare_examen;

import java.util.ArrayList;

public class AdaptorRapoarte extends ArrayAdapter<Examen> {

    private Context context;

    private int layoutResourceId;

    private ArrayList<Examen> objects;

    public AdaptorRapoarte(Context context, int layoutResourceId, ArrayList<Examen> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is, so every field below must be set again on each call or
        // the row would show the previous exam's values.
        if (convertView == null)
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, parent, false);


        final Examen examen = objects.get(position);


        TextView Titlu = convertView.findViewById(R.id.Titlu);
        // Each category code maps to a title text: "T" shows "Tr" and "R" shows "Redobândire". Any
        // other code sets no text, so a recycled row keeps its old title.
        switch (examen.getCategorie()){
            case "A":
                Titlu.setText("EXAMEN CATEGORIA:  A");
                break;
            case "B":
                Titlu.setText("EXAMEN CATEGORIA:  B");
                break;
            case "C":
                Titlu.setText("EXAMEN CATEGORIA:  C");
                break;
            case "D":
                Titlu.setText("EXAMEN CATEGORIA:  D");
                break;
            case "E":
                Titlu.setText("EXAMEN CATEGORIA:  E");
                break;
            case "T":
                Titlu.setText("EXAMEN CATEGORIA:  Tr");
                break;
            case "R":
                Titlu.setText("EXAMEN CATEGORIA:  Redobândire");
                break;
        }

        ((TextView) convertView.findViewById(R.id.R_corecte)).setText("" + examen.getCorecte());
        ((TextView) convertView.findViewById(R.id.R_gresit)).setText("" + examen.getGreșite());
        ((TextView) convertView.findViewById(R.id.I_ramase)).setText("" + examen.getRămase());
        ((TextView) convertView.findViewById(R.id.T_ramas)).setText(examen.getTimp());



        Button sterge = convertView.findViewById(R.id.sterge);

        // Captured as a final local so the delete listener can use it when clicked.
        final Database baza = Database.getInstance(context);
        sterge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Șterge raport");
                builder.setMessage("Sunteți sigur(ă) că doriți să ștergeți raport-ul?");
                builder.setPositiveButton("da", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted from storage first, then from the adapter list, then
                        // the list is redrawn without it.
                        baza.ștergeExamen(examen.getID());
                        AdaptorRapoarte.this.remove(examen);
                        AdaptorRapoarte.this.notifyDataSetChanged();
                    }
                });
                // Does nothing on purpose; an AlertDialog button dismisses the dialog by itself.
                builder.setNegativeButton("nu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        Button vizualizare = convertView.findViewById(R.id.vizualizare);
        vizualizare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Vizualizare_examen.class);
                // This works because Examen and its LinkedList of Ru103spunsSelectat are all
                // Serializable.
                intent.putExtra("Examen", examen);
                context.startActivity(intent);
            }
        });


        return convertView;
    }
}
