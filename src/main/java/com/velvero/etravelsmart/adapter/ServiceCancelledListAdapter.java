/*
 * Fills a list of cancelled bus services, one row per ServiceCancelledBean, showing operator, bus
 * type, route, journey date, start time and service number. A new row is inflated once, its six
 * text views are found, given the Euphemia font and stored as the view's tag. Every call then
 * reads that holder back from the tag. Each field is cleared and then written only when its source
 * value passes the blank and "null" checks. All values except the service number go through
 * Html.fromHtml.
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
import com.velvero.etravelsmart.bean.ServiceCancelledBean;

import java.util.ArrayList;

/**
 * Adapter that fills the list of cancelled bus services
 */
public class ServiceCancelledListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ServiceCancelledBean> serviceCancelledList;
    private Typeface fontEuphemia;

    public ServiceCancelledListAdapter(Context context, ArrayList<ServiceCancelledBean> serviceCancelledList) {
        this.context = context;
        this.serviceCancelledList = serviceCancelledList;
        fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serviceCancelledList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceCancelledList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated and set up. The tag read below works for both new and reused
        // rows because the holder is stored on the view here.
        if (convertView == null) {
            final ViewHolder vh = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.list_item_servicecancelled, null);

            vh.list_item_sc_operator_tname = (TextView) convertView.findViewById(R.id.list_item_sc_operator_tname);
            vh.list_item_sc_bustype = (TextView) convertView.findViewById(R.id.list_item_sc_bustype);
            vh.list_item_sc_fromto = (TextView) convertView.findViewById(R.id.list_item_sc_fromto);
            vh.list_item_sc_doj = (TextView) convertView.findViewById(R.id.list_item_sc_doj);
            vh.list_item_sc_dt = (TextView) convertView.findViewById(R.id.list_item_sc_dt);
            vh.list_item_sc_status = (TextView) convertView.findViewById(R.id.list_item_sc_status);

            vh.list_item_sc_operator_tname.setTypeface(fontEuphemia);
            vh.list_item_sc_bustype.setTypeface(fontEuphemia);
            vh.list_item_sc_fromto.setTypeface(fontEuphemia);
            vh.list_item_sc_doj.setTypeface(fontEuphemia);
            vh.list_item_sc_dt.setTypeface(fontEuphemia);
            vh.list_item_sc_status.setTypeface(fontEuphemia);

            convertView.setTag(vh);
        }

        // The bean is looked up by position on every bind, so a row always reflects the list's
        // current content at that index.
        ServiceCancelledBean serviceCancelledBean = serviceCancelledList.get(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();


        // Each field is written only when its value is non-blank and not the literal "null". The
        // trim check also rejects whitespace-only values. Otherwise the TextView is left
        // empty (a reused row still holds the previous item's text, so every field is cleared
        // first).
        vh.list_item_sc_operator_tname.setText("");
        vh.list_item_sc_bustype.setText("");
        vh.list_item_sc_fromto.setText("");
        vh.list_item_sc_doj.setText("");
        vh.list_item_sc_dt.setText("");
        vh.list_item_sc_status.setText("");
        // The view null check covers a layout lacking that id, since findViewById returns null
        // when no view carries it.
        if (vh.list_item_sc_operator_tname != null && serviceCancelledBean.getoperatorName() != null
                && serviceCancelledBean.getoperatorName().trim().length() > 0 && !serviceCancelledBean.getoperatorName().equals("null") && !serviceCancelledBean.getoperatorName().equals("")) {
            // Html.fromHtml renders markup and entities; for example "A &amp; B" shows as "A & B".
            vh.list_item_sc_operator_tname.setText(Html.fromHtml(serviceCancelledBean.getoperatorName()));
        }
        if (vh.list_item_sc_bustype != null && serviceCancelledBean.getbustype() != null
                && serviceCancelledBean.getbustype().trim().length() > 0 && !serviceCancelledBean.getbustype().equals("null") && !serviceCancelledBean.getbustype().equals("")) {
            vh.list_item_sc_bustype.setText(Html.fromHtml(serviceCancelledBean.getbustype()));
        }
        // Only the from location is tested; the to location is joined without its own check, so
        // "A" and "B" give "A - B".
        if (vh.list_item_sc_fromto != null && serviceCancelledBean.getfromlocation() != null
                && serviceCancelledBean.getfromlocation().trim().length() > 0 && !serviceCancelledBean.getfromlocation().equals("null") && !serviceCancelledBean.getfromlocation().equals("")) {
            vh.list_item_sc_fromto.setText(Html.fromHtml(serviceCancelledBean.getfromlocation() + " - " +
                    serviceCancelledBean.gettolocation()));
        }
        if (vh.list_item_sc_doj != null && serviceCancelledBean.getdoj() != null
                && serviceCancelledBean.getdoj().trim().length() > 0 && !serviceCancelledBean.getdoj().equals("null") && !serviceCancelledBean.getdoj().equals("")) {
            // The label is prefixed before rendering, so a value v shows as "DOJ: v".
            vh.list_item_sc_doj.setText(Html.fromHtml("DOJ: " + serviceCancelledBean.getdoj()));
        }
        if (vh.list_item_sc_dt != null && serviceCancelledBean.getbusstarttime() != null
                && serviceCancelledBean.getbusstarttime().trim().length() > 0 && !serviceCancelledBean.getbusstarttime().equals("null") && !serviceCancelledBean.getbusstarttime().equals("")) {
            // The same prefixing applies, so a start time t shows as "Start: t".
            vh.list_item_sc_dt.setText(Html.fromHtml("Start: " + serviceCancelledBean.getbusstarttime()));
        }
        if (vh.list_item_sc_status != null && serviceCancelledBean.getserviceid() != null
                && serviceCancelledBean.getserviceid().trim().length() > 0 && !serviceCancelledBean.getserviceid().equals("null") && !serviceCancelledBean.getserviceid().equals("")) {
            // The service number is set as plain text rather than through Html.fromHtml; for
            // example, id 42 shows as "Service No :42".
            vh.list_item_sc_status.setText("Service No :" + serviceCancelledBean.getserviceid());
        }

        return convertView;
    }

    /**
     * Public fields let getView fill the six views straight from the holder after the single
     * lookup.
     */
    public static class ViewHolder {
        public TextView list_item_sc_operator_tname, list_item_sc_bustype, list_item_sc_fromto,
                list_item_sc_doj, list_item_sc_dt, list_item_sc_status;
    }
}
