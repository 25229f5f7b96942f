/*
 * Binds one row per ÎntrebareRaport and lets the user delete that report. getView fills the
 * counters and the formatted rate, then wires the row's button to a confirmation dialog.
 * Confirming calls Database.ștergeExamen with a category code and then drops the item from this
 * adapter, so the list redraws without it.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows one summary row per ÎntrebareRaport category, with its counts, its pass rate and a
 * delete button.
 */
public class AdaptorExamene extends ArrayAdapter<ÎntrebareRaport> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ÎntrebareRaport> objects;

    public AdaptorExamene(Context context, int layoutResourceId, ArrayList<ÎntrebareRaport> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;
    }

    /**
     * Reassigned on every getView call, so it only ever points at the last row bound.
     */
    TextView corecte;

    @Override
    public View getView(int position, View viewin, ViewGroup parent) {

        View view = viewin;

        // Rows are inflated only when no recycled view is given; the cast requires the context
        // passed in to be an Activity.
        if(view == null) {
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResourceId, parent, false);
        }


        ÎntrebareRaport întrebareRaport = objects.get(position);
        ((TextView) view.findViewById(R.id.Categorie)).setText("CATEGORIA  "+ întrebareRaport.getCategorie());
        corecte = view.findViewById(R.id.E_promovate);
        corecte.setText("" + întrebareRaport.getCorecte());
        ((TextView) view.findViewById(R.id.E_nepromovate)).setText(""+ întrebareRaport.getGreșite());
        // Pattern "#0.00" keeps at least one integer digit and exactly two decimals, so a rate of
        // 66.666 shows as "66.67%" and 5 as "5.00%".
        DecimalFormat percent = new DecimalFormat("#0.00");
        ((TextView) view.findViewById(R.id.Rata_promovare)).setText(percent.format(întrebareRaport.getRata())+"%");
        ((TextView) view.findViewById(R.id.T_eamene)).setText("" + (întrebareRaport.getCorecte() + întrebareRaport.getGreșite()));

        Button btn = (Button) view.findViewById(R.id.btn);

        final Database baza = Database.getInstance(context);

        // The listener is set again on each bind, replacing any earlier one on a recycled row, so
        // the button always acts on this position's item.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder bilder = new AlertDialog.Builder(context);
                bilder.setTitle("Șterge raport");
                bilder.setMessage("Sunteți sigur(ă) că doriți să ștergeți raport-ul?");
                bilder.setPositiveButton("da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The display labels "Tr" and "Redobândire" are mapped back to the codes
                        // "T" and "R" before deleting; any other category string is passed through
                        // unchanged.
                        if(întrebareRaport.getCategorie().equals("Tr")){
                            baza.ștergeExamen("T");
                        } else if(întrebareRaport.getCategorie().equals("Redobândire")){
                            baza.ștergeExamen("R");
                        } else {
                            baza.ștergeExamen(întrebareRaport.getCategorie());
                        }
                        // The item leaves the adapter only after the database call returns,
                        // keeping the list in step with stored data; notifyDataSetChanged then
                        // redraws it.
                        remove(întrebareRaport);
                        notifyDataSetChanged();
                    }
                });

                // Choosing "nu" does nothing beyond closing the dialog.
                bilder.setNegativeButton("nu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = bilder.create();
                alertDialog.show();
            }
        });

        return view;
    }


}
