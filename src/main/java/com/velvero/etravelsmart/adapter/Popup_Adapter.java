/*
 * Fills a popup list with plain strings, one text row per entry, shown in the Euphemia font. Rows
 * use the view holder pattern. A new row is inflated, its title view is found once and stored as
 * the view's tag, and a reused row takes its holder back from that tag.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.etravelsmart.R;

import java.util.ArrayList;

public class Popup_Adapter extends BaseAdapter {

    private ArrayList<String> commonstoresList = new ArrayList<String>();
    private Typeface fontNormal;
    private Context context;
    private LayoutInflater inflater;

    public Popup_Adapter(final Context context, final ArrayList<String> commonstoresList) {

        this.context = context;
        this.commonstoresList = commonstoresList;
        fontNormal = Typeface.createFromAsset(context.getAssets(),
                "Euphemia.ttf");
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return commonstoresList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Every position yields null here and id 0 below, so callers read a row's text from the
        // list they passed in, not from the adapter.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.list_popup_item1, null);

            vh.subjectname = (TextView) convertView
                    .findViewById(R.id.list_item_title1);
            vh.subjectname.setTypeface(fontNormal);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String itemText = commonstoresList.get(position);
        // Null or empty entries leave the text view untouched, so a reused row keeps the text it
        // last showed.
        if (itemText != null && itemText.length() > 0) {
            vh.subjectname.setText(itemText);
        }
        return convertView;
    }

    /**
     * Holds the row's title view so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    public static class ViewHolder {
        TextView subjectname;
    }
}
