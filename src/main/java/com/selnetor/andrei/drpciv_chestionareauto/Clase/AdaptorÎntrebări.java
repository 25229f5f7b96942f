/*
 * Fills one statistics row per ÎntrebareRaport and lets the user delete a category's report.
 * getView reuses the recycled row or inflates a new one, writes the category label, counts,
 * formatted rate and total, then wires the row's button. The button opens a yes/no dialog, and
 * only "da" reaches the Database and then drops the row from the adapter and refreshes the list.
 * Rows are read from objects, the same list handed to the superclass.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List adapter for per-category question statistics: correct, wrong, success rate and total asked,
 * with a delete button per row.
 */
public class AdaptorÎntrebări extends ArrayAdapter<ÎntrebareRaport> {


    private Context context;

    private int layoutResourceId;

    private ArrayList<ÎntrebareRaport> objects;

    /**
     * Overwritten on every getView, so it only points at the most recently bound row's
     * correct-count view.
     */
    TextView corecte;


    public AdaptorÎntrebări(Context context, int layoutResourceId, ArrayList<ÎntrebareRaport> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is. Inflating goes through the context's layout inflater,
        // so the context must be an Activity or the cast fails.
        if (convertView == null)
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, parent, false);

        final ÎntrebareRaport întrebareRaport = objects.get(position);

        ((TextView) convertView.findViewById(R.id.Categorie)).setText("CATEGORIA  " + întrebareRaport.getCategorie());
        corecte = convertView.findViewById(R.id.R_corecte);
        // Below, the rate uses the pattern #0.00, so 87.5 shows as "87.50%". The total is correct
        // plus wrong: 12 and 3 show as "15".
        corecte.setText(întrebareRaport.getCorecte() + "");
        ((TextView) convertView.findViewById(R.id.R_gresite)).setText(întrebareRaport.getGreșite() + "");
        ((TextView) convertView.findViewById(R.id.Rata_intrebari)).setText(new DecimalFormat("#0.00").format(întrebareRaport.getRata()) + "%");
        ((TextView) convertView.findViewById(R.id.T_intrebati)).setText((întrebareRaport.getCorecte() + întrebareRaport.getGreșite()) + "");


        Button btn = convertView.findViewById(R.id.btn);

        // The Database instance is captured by the click listener below and is used only when the
        // user confirms.
        final Database baza = Database.getInstance(context);
        // The listener is replaced on every bind, so a recycled row's button acts on the item it
        // currently shows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Șterge raport");
                builder.setMessage("Sunteți sigur(ă) că doriți să ștergeți raport-ul?");
                builder.setPositiveButton("da", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The display label "Tr" is deleted under its stored code "T".
                        if(întrebareRaport.getCategorie().equals("Tr")){
                            baza.ștergeExamen("T");
                        }
                        // "Redobândire" is deleted under code "R". Any other label is passed as it
                        // stands.
                        else if(întrebareRaport.getCategorie().equals("Redobândire")){
                            baza.ștergeExamen("R");
                        }else {
                            baza.ștergeExamen(întrebareRaport.getCategorie());
                        }
                        // Removes the row from the adapter only after the database call.
                        AdaptorÎntrebări.this.remove(întrebareRaport);
                        AdaptorÎntrebări.this.notifyDataSetChanged();
                    }
                });
                // "nu" does nothing, so the report and the row are left as they were.
                builder.setNegativeButton("nu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        return convertView;
    }


}
