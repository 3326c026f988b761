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

/**
 * Lists bookings. Current and past bookings use the same adapter; each item's getchbookings value
 * ("Current" or "History") decides how its status is shown.
 */
public class CurrentBookingsListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This empty list is always replaced by the constructor argument.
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
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given, and its holder is kept in the
		// view tag.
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
		
		BookingsBean navDrawerItem = mbookingslist.get(position);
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
		if(holder.list_item_bookings_name!=null && navDrawerItem.getserviceProvider()!=null && navDrawerItem.getserviceProvider().trim().length() > 0 && !navDrawerItem.getserviceProvider().equals("null") && !navDrawerItem.getserviceProvider().equals("")){			  
			holder.list_item_bookings_name.setText(Html.fromHtml(navDrawerItem.getserviceProvider()));
		}		
		
		if(holder.list_item_bookings_date!=null && navDrawerItem.getjourneyDate()!=null && navDrawerItem.getjourneyDate().trim().length() > 0 && !navDrawerItem.getjourneyDate().equals("null") && !navDrawerItem.getjourneyDate().equals("")){			  
			holder.list_item_bookings_date.setText(Html.fromHtml(navDrawerItem.getjourneyDate()));
		}
		
		if(holder.list_item_bookings_seattype!=null && navDrawerItem.getservice_type()!=null && navDrawerItem.getservice_type().trim().length() > 0 && !navDrawerItem.getservice_type().equals("null") && !navDrawerItem.getservice_type().equals("")){			  
			holder.list_item_bookings_seattype.setText(Html.fromHtml(navDrawerItem.getservice_type()));
		}
		
		if(holder.list_item_bookings_time!=null && navDrawerItem.getdepartureTime()!=null && navDrawerItem.getdepartureTime().trim().length() > 0 && !navDrawerItem.getdepartureTime().equals("null") && !navDrawerItem.getdepartureTime().equals("")){			  
			holder.list_item_bookings_time.setText(Html.fromHtml(navDrawerItem.getdepartureTime()));
		}
		
		if(holder.list_item_bookings_city!=null && navDrawerItem.getsourceCity()!=null && navDrawerItem.getsourceCity().trim().length() > 0 && !navDrawerItem.getsourceCity().equals("null") && !navDrawerItem.getsourceCity().equals("")){			  
			// Shown as "A - B". The guard checks only the source city, and the destination is
			// appended as returned.
			holder.list_item_bookings_city.setText(Html.fromHtml(navDrawerItem.getsourceCity()+" - "+navDrawerItem.getdestinationCity()));
		}
		
		if(holder.list_item_bookings_ticketno!=null && navDrawerItem.getopPNR()!=null && navDrawerItem.getopPNR().trim().length() > 0 && !navDrawerItem.getopPNR().equals("null") && !navDrawerItem.getopPNR().equals("")){			  
			// An operator PNR "X1" is shown as "PNR : X1".
			holder.list_item_bookings_ticketno.setText(Html.fromHtml("PNR : "+navDrawerItem.getopPNR()));
		}
		
		// The status label depends on the list kind and the ticket status. For "Current", only
		// CONFIRMED sets text (green), and other statuses leave the label empty. For
		// "History", CONFIRMED shows as TRAVELLED in blue, and any other status shows its own text
		// in red. Any other list kind leaves it empty.
		if(navDrawerItem.getchbookings()!=null && navDrawerItem.getchbookings().trim().length() > 0 && !navDrawerItem.getchbookings().equals("null") && !navDrawerItem.getchbookings().equals("")){
			if(navDrawerItem.getchbookings().equals("Current")){
				if(holder.list_item_bookings_text!=null && navDrawerItem.getticketStatus()!=null && navDrawerItem.getticketStatus().trim().length() > 0 && !navDrawerItem.getticketStatus().equals("null") && !navDrawerItem.getticketStatus().equals("")){
					if(navDrawerItem.getticketStatus().equals("CONFIRMED")){
						holder.list_item_bookings_text.setText(Html.fromHtml("CONFIRMED"));
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.green));
					}
				}
			}
			else if(navDrawerItem.getchbookings().equals("History")){
				if(holder.list_item_bookings_text!=null && navDrawerItem.getticketStatus()!=null && navDrawerItem.getticketStatus().trim().length() > 0 && !navDrawerItem.getticketStatus().equals("null") && !navDrawerItem.getticketStatus().equals("")){
					if(navDrawerItem.getticketStatus().equals("CONFIRMED")){
						holder.list_item_bookings_text.setText(Html.fromHtml("TRAVELLED"));
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.blue2));
					}
					else{
						holder.list_item_bookings_text.setText(Html.fromHtml(navDrawerItem.getticketStatus()));
						holder.list_item_bookings_text.setTextColor(context.getResources().getColor(R.color.red));
					}
				}
			}
		}	
		return convertView;
	}
	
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
