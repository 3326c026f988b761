/*
 * Lists a user's bookings, one row per BookingsBean, with operator, journey date, service type,
 * departure time, route, PNR and a status label. getView inflates a row only when no view is
 * offered for reuse, applies the Euphemia typeface to all eight text views and keeps them in a
 * ViewHolder tag. Each bind then fills the fields whose bean values are usable and sets the status
 * label from the bean's list kind and ticket status. One adapter can serve both current and past
 * bookings, because the kind is read from each bean, not from the adapter.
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
import com.velvero.etravelsmart.bean.BookingsBean;

import java.util.ArrayList;

public class CurrentBookingsListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The initial empty list is replaced by whatever the constructor receives.
	 */
	private ArrayList <BookingsBean> mbookingslist = new ArrayList<BookingsBean>();
	private Typeface fontEuphemia ;
	
	/** Constructor
	 * @param context - Context
	 * @param mbookingslist - ArrayList<BookingsBean>
	 */
	public CurrentBookingsListAdapter(Context context, ArrayList <BookingsBean> mbookingslist){
		this.context = context;
		this.mbookingslist = mbookingslist;
		// Loaded once per adapter and applied to each row's views only when that row is first
		// inflated.
		fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mbookingslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mbookingslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_bookings, null);			
			holder.list_item_bookings_name = (TextView)convertView.findViewById(R.id.list_item_bookings_name);
			holder.list_item_bookings_date = (TextView)convertView.findViewById(R.id.list_item_bookings_date);
			holder.list_item_bookings_seattype = (TextView)convertView.findViewById(R.id.list_item_bookings_seattype);
			holder.list_item_bookings_time = (TextView)convertView.findViewById(R.id.list_item_bookings_time);
			holder.list_item_bookings_city = (TextView)convertView.findViewById(R.id.list_item_bookings_city);
			holder.list_item_bookings_dep = (TextView)convertView.findViewById(R.id.list_item_bookings_dep);
			holder.list_item_bookings_ticketno = (TextView)convertView.findViewById(R.id.list_item_bookings_ticketno);
			// Every view is looked up here once, so later binds avoid repeated findViewById calls.
			holder.list_item_bookings_text = (TextView)convertView.findViewById(R.id.list_item_bookings_text);
			
			holder.list_item_bookings_name.setTypeface(fontEuphemia);
			holder.list_item_bookings_date.setTypeface(fontEuphemia);
			holder.list_item_bookings_seattype.setTypeface(fontEuphemia);
			holder.list_item_bookings_time.setTypeface(fontEuphemia);
			holder.list_item_bookings_city.setTypeface(fontEuphemia);
			holder.list_item_bookings_dep.setTypeface(fontEuphemia);
			holder.list_item_bookings_ticketno.setTypeface(fontEuphemia);
			holder.list_item_bookings_text.setTypeface(fontEuphemia);
						
			convertView.setTag(holder);
		}
		
		// The holder is present here: a new row had its tag set just above, and a reused row
		// carries the tag set when this adapter inflated it.
		BookingsBean bookingsBean = mbookingslist.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Each field is set only when its value is non-null, not blank and not the text "null";
		// otherwise the field stays empty (a reused row still holds the previous booking's text,
		// so every field is cleared first).
		holder.list_item_bookings_name.setText("");
		holder.list_item_bookings_date.setText("");
		holder.list_item_bookings_seattype.setText("");
		holder.list_item_bookings_time.setText("");
		holder.list_item_bookings_city.setText("");
		holder.list_item_bookings_ticketno.setText("");
		holder.list_item_bookings_text.setText("");
		// Name, date, service type and departure time are shown as their bean values, after
		// Html.fromHtml turns entities such as &amp; into characters.
		if(holder.list_item_bookings_name!=null && bookingsBean.getserviceProvider()!=null && bookingsBean.getserviceProvider().trim().length() > 0 && !bookingsBean.getserviceProvider().equals("null") && !bookingsBean.getserviceProvider().equals("")){			  
			holder.list_item_bookings_name.setText(Html.fromHtml(bookingsBean.getserviceProvider()));
		}		
		
		if(holder.list_item_bookings_date!=null && bookingsBean.getjourneyDate()!=null && bookingsBean.getjourneyDate().trim().length() > 0 && !bookingsBean.getjourneyDate().equals("null") && !bookingsBean.getjourneyDate().equals("")){			  
			holder.list_item_bookings_date.setText(Html.fromHtml(bookingsBean.getjourneyDate()));
		}
		
		if(holder.list_item_bookings_seattype!=null && bookingsBean.getservice_type()!=null && bookingsBean.getservice_type().trim().length() > 0 && !bookingsBean.getservice_type().equals("null") && !bookingsBean.getservice_type().equals("")){			  
			holder.list_item_bookings_seattype.setText(Html.fromHtml(bookingsBean.getservice_type()));
		}
		
		if(holder.list_item_bookings_time!=null && bookingsBean.getdepartureTime()!=null && bookingsBean.getdepartureTime().trim().length() > 0 && !bookingsBean.getdepartureTime().equals("null") && !bookingsBean.getdepartureTime().equals("")){			  
			holder.list_item_bookings_time.setText(Html.fromHtml(bookingsBean.getdepartureTime()));
		}
		
		if(holder.list_item_bookings_city!=null && bookingsBean.getsourceCity()!=null && bookingsBean.getsourceCity().trim().length() > 0 && !bookingsBean.getsourceCity().equals("null") && !bookingsBean.getsourceCity().equals("")){			  
			// Both cities share one field, joined by " - "; e.g. source "Pune" and destination
			// "Goa" give "Pune - Goa".
			holder.list_item_bookings_city.setText(Html.fromHtml(bookingsBean.getsourceCity()+" - "+bookingsBean.getdestinationCity()));
		}
		
		if(holder.list_item_bookings_ticketno!=null && bookingsBean.getopPNR()!=null && bookingsBean.getopPNR().trim().length() > 0 && !bookingsBean.getopPNR().equals("null") && !bookingsBean.getopPNR().equals("")){			  
			// e.g. a PNR of "AB123" shows as "PNR : AB123".
			holder.list_item_bookings_ticketno.setText(Html.fromHtml("PNR : "+bookingsBean.getopPNR()));
		}
		
		// The status label depends on the list kind and the ticket status. For "Current", only
		// CONFIRMED sets text (green), and other statuses leave the label empty. For
		// "History", CONFIRMED shows as TRAVELLED in blue, and any other status shows its own text
		// in red. Any other list kind leaves it empty.
		if(bookingsBean.getchbookings()!=null && bookingsBean.getchbookings().trim().length() > 0 && !bookingsBean.getchbookings().equals("null") && !bookingsBean.getchbookings().equals("")){
			if(bookingsBean.getchbookings().equals("Current")){
				if(holder.list_item_bookings_text!=null && bookingsBean.getticketStatus()!=null && bookingsBean.getticketStatus().trim().length() > 0 && !bookingsBean.getticketStatus().equals("null") && !bookingsBean.getticketStatus().equals("")){
					// Status matching is exact and case-sensitive, so "Confirmed" does not count
					// as CONFIRMED.
					if(bookingsBean.getticketStatus().equals("CONFIRMED")){
						holder.list_item_bookings_text.setText(Html.fromHtml("CONFIRMED"));
						// Text colour is set only when a label is shown; a cleared label keeps its
						// last colour, which cannot be seen while its text is empty.
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.green));
					}
				}
			}
			else if(bookingsBean.getchbookings().equals("History")){
				if(holder.list_item_bookings_text!=null && bookingsBean.getticketStatus()!=null && bookingsBean.getticketStatus().trim().length() > 0 && !bookingsBean.getticketStatus().equals("null") && !bookingsBean.getticketStatus().equals("")){
					if(bookingsBean.getticketStatus().equals("CONFIRMED")){
						// In the history list a confirmed ticket is labelled as a completed trip.
						holder.list_item_bookings_text.setText(Html.fromHtml("TRAVELLED"));
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.blue2));
					}
					else{
						// Any other non-empty status text is shown as given, after HTML parsing.
						holder.list_item_bookings_text.setText(Html.fromHtml(bookingsBean.getticketStatus()));
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.red));
					}
				}
			}
		}	
		return convertView;
	}
	
	/**
	 * Row view cache; its fields are package-private and the adapter reads them directly.
	 */
	public static class ViewHolder {
		TextView list_item_bookings_city;		
		TextView list_item_bookings_date;
		TextView list_item_bookings_dep;
		TextView list_item_bookings_name;
		TextView list_item_bookings_seattype;
		TextView list_item_bookings_text;
		TextView list_item_bookings_ticketno;
		TextView list_item_bookings_time;		
	}	
}
