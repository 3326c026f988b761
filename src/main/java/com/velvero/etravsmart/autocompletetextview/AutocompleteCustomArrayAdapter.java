/*
 * Renders Stationsbean items as single-line rows of an autocomplete dropdown, each showing the
 * item's objectName. The constructor gives the list to ArrayAdapter for filtering and lookup and
 * prepares one inflater and one font. getView reuses or inflates a row and fills its one text
 * view.
 */
package com.velvero.etravsmart.autocompletetextview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvero.etravelsmart.R;

import java.util.ArrayList;

/***Adaptor Class for  AutocompleteTextview*/
public class AutocompleteCustomArrayAdapter extends ArrayAdapter<Stationsbean> {

	final String TAG =   "AutocompleteCustomArrayAdapter.java";
	private int layoutResourceId;
	private ArrayList<Stationsbean> myObjects = new ArrayList<Stationsbean>();
	private LayoutInflater inflater;
    private Typeface fontEuphemia;


    /**
     * The items list is shared with the superclass. getView reads the rows the filter kept through getItem.
     */
    public AutocompleteCustomArrayAdapter(Context context, int layoutResourceId, ArrayList<Stationsbean> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        this.myObjects = items;
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Created once here, so all rows share a single Typeface rather than loading the asset for
        // each view.
        this.fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            if (convertView == null) {
                // Only a null convertView is inflated, because recycled rows already contain
                // textViewItem.
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }
            TextView tv_auto_txt = (TextView) convertView.findViewById(R.id.textViewItem);
            // The name is read straight from the public field. objectid is not shown in the row.
            tv_auto_txt.setText(getItem(position).objectName);
            tv_auto_txt.setTypeface(fontEuphemia);

        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {

            // Errors are printed, and the row is returned with whatever was filled before the
            // failure.
            e.printStackTrace();
        }

        return convertView;
    }



}
