package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.List;

/**
 * Fills list rows from Constructor items. Each row inflates continut_lista_legislatie and puts the
 * item's title and subtitle into its two text views.
 */
public class ListAdapter extends ArrayAdapter<Constructor> {
    private static final String LOG_TAG= ListAdapter.class.getSimpleName();

    public ListAdapter(Context context, List<Constructor> keywordsData)  {
        // Passes 0 as the layout resource because getView inflates its own layout and never uses
        // the base class's default row view.
        super(context, 0, keywordsData);

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;
        // Inflates only when there is no recycled row to reuse.
        if(listItemView == null){
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.continut_lista_legislatie, parent, false);
        }


        // getItem reads from the list given to the constructor, at the same position the list view
        // asks for.
        Constructor currentKeywordsObject = getItem(position);


        TextView titlu = listItemView.findViewById(R.id.titlu);
        titlu.setText(currentKeywordsObject.getTitlu());

        TextView subtitlu = listItemView.findViewById(R.id.subtitlu);
        subtitlu.setText(currentKeywordsObject.getSubtitlu());


        return listItemView;
    }


}
