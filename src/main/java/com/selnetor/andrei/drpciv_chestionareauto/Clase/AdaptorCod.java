/*
 * Fills list rows from Cod items, each row showing two of the item's text fields rendered from
 * HTML in a layout chosen by the caller.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;

public class AdaptorCod extends ArrayAdapter<Cod> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<Cod> objects;

    public AdaptorCod(Context context, int layoutResourceId, ArrayList<Cod> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View viewin, ViewGroup parent) {

        View view = viewin;

        // Only a missing row is inflated; a recycled one is refilled as is. The cast needs the
        // constructor's context to be an Activity, or it throws ClassCastException.
        if(view == null) {
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResourceId, parent, false);
        }

        // Html.fromHtml turns markup in the texts into styled text instead of showing the tags.
        Cod cod = objects.get(position);
        ((TextView) view.findViewById(R.id.Titlu)).setText(Html.fromHtml(cod.getSubtitlu()));
        ((TextView) view.findViewById(R.id.Subtitlu)).setText(Html.fromHtml(cod.getConținut()));

        return view;
    }

}
