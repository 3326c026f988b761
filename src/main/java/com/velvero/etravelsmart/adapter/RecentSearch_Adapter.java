/*
 * Lists recent searches by source city and turns a tap on a row into the choice of a source or
 * destination city for the main search screen. On each bind, getView reads the "PREF" shared
 * preferences for the current mode and the saved source and destination. The row's click listener
 * carries those values to MainActivity as intent extras. The context must be an Activity, because
 * the click casts it to one in order to set the transition and finish it.
 */
package com.velvero.etravelsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.RecentSearchBean;

import java.util.ArrayList;

public class RecentSearch_Adapter extends BaseAdapter {
    /**
     * These are fields shared by all rows, and the listener reads them at click time, so a tap
     * uses the values read at the most recent bind of any row.
     */
    String sourseandestination, sourse1;
    String destination;
    private ArrayList<RecentSearchBean> recentSearchList = new ArrayList<RecentSearchBean>();
    private Typeface fontNormal;
    private Context context;
    private LayoutInflater inflater;


    public RecentSearch_Adapter(Context context,
                                ArrayList<RecentSearchBean> recentSearchList) {

        this.context = context;
        this.recentSearchList = recentSearchList;
        fontNormal = Typeface.createFromAsset(context.getAssets(),
                "Euphemia.ttf");
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recentSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.popup_recentsearch,
                    null);

            vh.title = (TextView) convertView
                    .findViewById(R.id.list_item_title1);
            // Gravity and font are set only when a row is first inflated; reused rows already
            // carry them through the holder.
            vh.title.setGravity(Gravity.START);
            vh.title.setTypeface(fontNormal);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String soursecity = recentSearchList.get(position).getsourceCity();
        recentSearchList.get(position).getdestinationCity();
        // The row is left blank for a null value, an empty value or the literal string "null"; for
        // example, a bean whose source city is "null" shows an empty row. The else branch clears
        // text left behind by a reused row.
        if (soursecity != null && soursecity.length() > 0 && !soursecity.equals("null") && !soursecity.equals("")) {
            vh.title.setText(soursecity);
        } else {
            vh.title.setText("");
        }

        String name = "PREF";
        SharedPreferences prefs = context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        sourseandestination = prefs.getString("sourseandestination", null);
        sourse1 = prefs.getString("sourse", null);
        destination = prefs.getString("destination", null);
        // A new listener replaces the previous one on every bind. It captures position, so a tap
        // reads the bean of the row that was bound last at that position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String selectedData = recentSearchList.get(position).getsourceCity();

                // Mode "sourse" makes the tapped city the new source, sent under "soursecity"; any
                // other mode sends it under "destination". Both branches also pass the saved
                // source and destination under "soursecopy" and "destin_copy".
                if (sourseandestination.equals("sourse")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("loginflag", "login");
                    intent.putExtra("soursecity", selectedData);
                    intent.putExtra("comapringsourse", "sourse");
                    intent.putExtra("soursecopy", sourse1);
                    intent.putExtra("destin_copy", destination);
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                    activity.overridePendingTransition(R.anim.left_in,
                            R.anim.right_out);
                    // Finishing removes this list screen from the back stack, so pressing back in
                    // MainActivity does not return to it.
                    activity.finish();
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("loginflag", "login");
                    intent.putExtra("destination", selectedData);
                    intent.putExtra("comapringsourse", "sourse");
                    intent.putExtra("soursecopy", sourse1);
                    intent.putExtra("destin_copy", destination);
                    // Putting a key again replaces its value, and these values match the ones
                    // already set, so the extras end the same as after the first puts.
                    intent.putExtra("loginflag", "login");
                    intent.putExtra("destination", selectedData);
                    intent.putExtra("comapringsourse", "sourse");
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                    activity.overridePendingTransition(R.anim.left_in,
                            R.anim.right_out);
                    activity.finish();
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        TextView title;
    }
}
