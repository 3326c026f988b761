/*
 * Renders BlockTicketBean records as rows of an autocomplete dropdown. The constructor hands the
 * list to ArrayAdapter, which does the filtering and item lookup, and prepares one inflater and
 * one font for all rows. getView reuses or inflates a row, sets that font on seven text views and
 * fills each one from a getter of the item at the given position.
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
import com.velvero.etravelsmart.bean.BlockTicketBean;

import java.util.ArrayList;

/***Adaptor Class for  AutocompleteTextview*/
public class AutocompletFirstNameAdapter extends ArrayAdapter<BlockTicketBean> {

	final String TAG =   "AutocompleteCustomArrayAdapter.java";
	private int layoutResourceId;
	private ArrayList<BlockTicketBean> myObjects = new ArrayList<BlockTicketBean>();
	private LayoutInflater inflater;
    private Typeface fontEuphemia;


    /**
     * The same list goes to the superclass and is kept here. getView reads rows through getItem,
     * so a position indexes the list the filter has narrowed, if any.
     */
    public AutocompletFirstNameAdapter(Context context, int layoutResourceId, ArrayList<BlockTicketBean> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        this.myObjects = items;
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // The font is loaded from the app assets once per adapter, so every row shares one
        // Typeface instead of reading the font file on each getView call.
        this.fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            // A recycled row already holds the seven text views, so only a null convertView is
            // inflated. Passing false keeps the inflater from attaching the row, because the
            // dropdown list adds it itself.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }
            TextView fname = (TextView) convertView.findViewById(R.id.textViewItem);
            TextView lname = (TextView) convertView.findViewById(R.id.textViewItemid);
            TextView age = (TextView) convertView.findViewById(R.id.textViewItemage);
            TextView sex = (TextView) convertView.findViewById(R.id.textViewItemsex);
            TextView address1 = (TextView) convertView.findViewById(R.id.textViewItemaddress1);
            TextView address2 = (TextView) convertView.findViewById(R.id.textViewItemaddress2);
            TextView primary = (TextView) convertView.findViewById(R.id.textViewprimary);
            fname.setTypeface(fontEuphemia);
            lname.setTypeface(fontEuphemia);
            age.setTypeface(fontEuphemia);
            sex.setTypeface(fontEuphemia);
            address1.setTypeface(fontEuphemia);
            address2.setTypeface(fontEuphemia);
            primary.setTypeface(fontEuphemia);
            // Text is set on every field each time, so a recycled row that showed an earlier item
            // is fully overwritten. A null getter result leaves that field empty.
            fname.setText(getItem(position).getfirstName());
            lname.setText(getItem(position).getlastName());
            age.setText(getItem(position).getage());
            sex.setText(getItem(position).getsex());
            address1.setText(getItem(position).getaddress1());
            address2.setText(getItem(position).getaddress2());
            primary.setText(getItem(position).getprimary());
        }
        catch (NullPointerException e)
        {
            // Any failure, such as a view id missing from the layout, is only printed. The row
            // keeps the fields that were set before the failure.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }



}
