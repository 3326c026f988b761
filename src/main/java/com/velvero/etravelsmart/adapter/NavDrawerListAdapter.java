/*
 * Supplies the rows of the side drawer menu from a list of NavDrawerItem entries, one row per
 * entry in list order. The constructor loads the Euphemia font from assets once, and getView
 * applies it to each row's title. Row 0 is drawn as a logo header with its title and icon hidden.
 * Every other row shows the item's icon and title.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.NavDrawerItem;

import java.util.ArrayList;

/**
 * Custom Adapter handles the fill data for sidebar/drawer menu
 */
public class NavDrawerListAdapter extends BaseAdapter {

    /**
     * The context supplies both the inflater service used in getView and the assets the font is
     * loaded from.
     */
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface fontEuphemia;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id; for example, the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back for reuse is kept as it is, so only the rows first needed on screen
        // are inflated.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_menu, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.ivLogo);

        txtTitle.setTypeface(fontEuphemia);

        // the first row shows only the logo
        if(position == 0){
            // The icon is still assigned on the header row even though the next lines hide it.
            imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
            imgLogo.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);
            imgIcon.setVisibility(View.GONE);

        }else {
            txtTitle.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
            txtTitle.setText(navDrawerItems.get(position).getTitle());
        }

        return convertView;
    }

}
