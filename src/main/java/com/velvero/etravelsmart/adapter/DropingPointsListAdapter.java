/*
 * Lists bus dropping points, one row per SearchBusesBean, each showing the point's location and
 * time. It reuses the boarding-point row layout and view ids, so dropping and boarding lists look
 * the same. getView inflates a row only when no view is offered for reuse, sets the Euphemia
 * typeface on both text views once and caches them in a ViewHolder tag. Every call then fills the
 * two texts from the dropping-point values of the bean at that position.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import java.util.ArrayList;

public class DropingPointsListAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<SearchBusesBean> droppingPoints;
  private Typeface fontEuphemia;

  /**
   * Constructor
   * 
   * @param context
   *          - Context
   * @param droppingPoints
   *          - ArrayList<SearchBusesBean>
   */
  public DropingPointsListAdapter(Context context, ArrayList<SearchBusesBean> droppingPoints) {
    this.context = context;
    this.droppingPoints = droppingPoints;
    fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return droppingPoints.size();
  }

  @Override
  public Object getItem(int position) {
    return droppingPoints.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, not stable keys.
    return position;
  }

  @SuppressWarnings("unused")
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      ViewHolder holder = new ViewHolder();
      // The boarding-points layout serves here too; its name field holds the dropping location and
      // its time field the dropping time.
      convertView = inflater.inflate(R.layout.list_item_boadringpoints, null);
      holder.list_item_bp_name = (TextView) convertView.findViewById(R.id.list_item_bp_name);
      holder.list_item_bp_time = (TextView) convertView.findViewById(R.id.list_item_bp_time);

      holder.list_item_bp_name.setTypeface(fontEuphemia);
      holder.list_item_bp_time.setTypeface(fontEuphemia);
      convertView.setTag(holder);
    }
    SearchBusesBean droppingPoint = droppingPoints.get(position);
    ViewHolder holder = (ViewHolder) convertView.getTag();
    // Blank, null or literal "null" values clear the field, so a recycled row never shows the
    // previous point's text; otherwise the value passes through Html.fromHtml, which turns
    // entities like &amp; into characters.
    if (holder.list_item_bp_name != null && droppingPoint.getdroppingPoints_location() != null
        && droppingPoint.getdroppingPoints_location().trim().length() > 0
        && !droppingPoint.getdroppingPoints_location().equals("null")
        && !droppingPoint.getdroppingPoints_location().equals("")) {
      holder.list_item_bp_name.setText(Html.fromHtml(droppingPoint.getdroppingPoints_location()));
    } else {
      holder.list_item_bp_name.setText("");
    }
    if (holder.list_item_bp_time != null && droppingPoint.getdroppingPoints_time() != null
        && droppingPoint.getdroppingPoints_time().trim().length() > 0
        && !droppingPoint.getdroppingPoints_time().equals("null")
        && !droppingPoint.getdroppingPoints_time().equals("")) {
      holder.list_item_bp_time.setText(Html.fromHtml(droppingPoint.getdroppingPoints_time()));
    } else {
      holder.list_item_bp_time.setText("");
    }
    return convertView;
  }

  public static class ViewHolder {
    public TextView list_item_bp_name;
    public TextView list_item_bp_time;
  }
}
