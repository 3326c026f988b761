/*
 * Shows city entries from a list of SouseandDestinationPojo items and sends the tapped city to
 * MainActivity. Each bind inflates a fresh row, sets its text from getSourse, and reads the
 * current mode and the saved source and destination from the "PREF" preferences. It then attaches
 * a click listener. The listener picks the intent extra by mode, starts MainActivity with a slide
 * transition and finishes the current screen, so the context must be an Activity.
 */
package com.velvero.etravelsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.SouseandDestinationPojo;

import java.util.ArrayList;

public class Searchcities_Adapters extends BaseAdapter {

    /**
     * Holds the item from the most recent getView call and is overwritten on each bind.
     */
    SouseandDestinationPojo currentItem;
    /**
     * Refreshed from preferences on every bind and read by the listener only when a tap happens,
     * so a click sees the values from the latest bind of any row.
     */
    String sourseandestination, sourse1;
    String destination;
    private Context context;
    private ArrayList<SouseandDestinationPojo> items;

    public Searchcities_Adapters(Context context,
                                 ArrayList<SouseandDestinationPojo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is never reused, so every call inflates a new row. Passing parent with false
        // gives the row the parent's layout params without attaching it.
        View view = inflater.inflate(R.layout.souceanddestination, parent, false);
        currentItem = (SouseandDestinationPojo) getItem(position);

        // This final local is captured by the listener, so each row's click sends that row's own
        // city.
        final SouseandDestinationPojo item = items.get(position);
        TextView city_text = (TextView) view.findViewById(R.id.sourse);
        city_text.setText(currentItem.getSourse());
        SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        sourseandestination = prefs.getString("sourseandestination", null);
        sourse1 = prefs.getString("sourse", null);
        destination = prefs.getString("destination", null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("selectedFromList", "selectedFromList: " + currentItem.getSourse());
                // Mode "sourse" sends the tapped city as the new source under "soursecity"; any
                // other mode sends it under "destination". Both branches forward the saved source
                // and destination as "soursecopy" and "destin_copy".
                if (sourseandestination.equals("sourse")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("loginflag", "login");
                    intent.putExtra("soursecity", item.getSourse());
                    intent.putExtra("comapringsourse", "sourse");
                    intent.putExtra("soursecopy", sourse1);
                    intent.putExtra("destin_copy", destination);
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                    activity.overridePendingTransition(R.anim.left_in,
                            R.anim.right_out);
                    // Finishing takes this list screen off the back stack, so back from
                    // MainActivity skips it.
                    activity.finish();
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("loginflag", "login");
                    intent.putExtra("destination", item.getSourse());
                    intent.putExtra("comapringsourse", "sourse");
                    intent.putExtra("soursecopy", sourse1);
                    intent.putExtra("destin_copy", destination);
                    intent.putExtra("loginflag", "login");
                    // Putting a key again replaces its value with the same one, so the extras stay
                    // as first set.
                    intent.putExtra("destination", item.getSourse());
                    intent.putExtra("comapringsourse", "sourse");
                    context.startActivity(intent);
                    Activity activity = (Activity) context;
                    activity.overridePendingTransition(R.anim.left_in,
                            R.anim.right_out);
                    activity.finish();
                }
            }
        });

        return view;
    }
}
