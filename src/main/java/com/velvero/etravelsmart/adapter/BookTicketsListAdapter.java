/*
 * Lists buses found by a search, one row per SearchBusesBean, showing operator, bus type, fare,
 * departure and arrival times and seats left. The highlight type given to the constructor picks
 * which one field is drawn in orange. That colour and the typeface are applied when a row is
 * inflated, and the views are kept in a ViewHolder tag for reuse. On every getView the row is
 * cleared and refilled from the bean at that position, and a bus whose seat count is "0" is marked
 * sold out with its own background colour.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import java.util.ArrayList;

public class BookTicketsListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SearchBusesBean> busesList;
	private Typeface fontEuphemia ;
	/**
	 * Which field to colour orange; getView maps each value to a field when it inflates a row.
	 */
	private String highlight_type = "";
	
	/** Constructor
	 * @param context - Context
	 * @param busesList - ArrayList<SearchBusesBean>
	 */
	public BookTicketsListAdapter(Context context, ArrayList<SearchBusesBean> busesList,String type){
		this.context = context;
		this.busesList = busesList;
		fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept as given; a null, empty or "null" value makes the fare the highlighted field.
		highlight_type = type; 
	}

	@Override
	public int getCount() {
		return busesList.size();
	}

	@Override
	public Object getItem(int position) {
		return busesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable if the list changes.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_booktickets, null);
			holder.searchbuses_ll = (LinearLayout)convertView.findViewById(R.id.searchbuses_ll);
			holder.list_item_booktcikets_tname = (TextView)convertView.findViewById(R.id.list_item_booktcikets_tname);
			holder.list_item_booktcikets_bustype = (TextView)convertView.findViewById(R.id.list_item_booktcikets_bustype);
			holder.list_item_booktcikets_fare = (TextView)convertView.findViewById(R.id.list_item_booktcikets_fare);
			holder.list_item_booktcikets_dt = (TextView)convertView.findViewById(R.id.list_item_booktcikets_dt);
			holder.list_item_booktcikets_at = (TextView)convertView.findViewById(R.id.list_item_booktcikets_at);
			holder.list_item_booktcikets_sa = (TextView)convertView.findViewById(R.id.list_item_booktcikets_sa);
			
			holder.list_item_booktcikets_tname.setTypeface(fontEuphemia);
			holder.list_item_booktcikets_bustype.setTypeface(fontEuphemia);
			holder.list_item_booktcikets_fare.setTypeface(fontEuphemia);
			holder.list_item_booktcikets_dt.setTypeface(fontEuphemia);
			holder.list_item_booktcikets_at.setTypeface(fontEuphemia);
			holder.list_item_booktcikets_sa.setTypeface(fontEuphemia);
			
			// Colour is chosen once per inflated row because the type is fixed for the adapter's
			// life, so a recycled row already has the right colour. Mapping: "price" colours the
			// fare, "seats" the seats text, "dtime" the departure time, any other non-empty value
			// the seats text, and null, "" or "null" the fare.
			if(highlight_type!=null && highlight_type.length() > 0 && !highlight_type.equals("null") && !highlight_type.equals("")){
				if(highlight_type.equals("price")){
					holder.list_item_booktcikets_fare.setTextColor(context.getResources().getColor(R.color.orange));
				}
				else if(highlight_type.equals("seats")){
					holder.list_item_booktcikets_sa.setTextColor(context.getResources().getColor(R.color.orange));
				}
				else if(highlight_type.equals("dtime")){
					holder.list_item_booktcikets_dt.setTextColor(context.getResources().getColor(R.color.orange));
				}
				else{
					holder.list_item_booktcikets_sa.setTextColor(context.getResources().getColor(R.color.orange));
				}
			}
			else{
				holder.list_item_booktcikets_fare.setTextColor(context.getResources().getColor(R.color.orange));
			}
			
			convertView.setTag(holder);
		}
		// The tag is always present here, since a newly inflated row has just had its holder set
		// above.
		SearchBusesBean bus = busesList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// A recycled row starts empty, with the default background. Each field is then set only
		// when its value is non-null, not blank and not the text "null"; otherwise it stays empty.
		holder.list_item_booktcikets_tname.setText("");
		holder.list_item_booktcikets_bustype.setText("");
		holder.list_item_booktcikets_fare.setText("");
		holder.list_item_booktcikets_dt.setText("");
		holder.list_item_booktcikets_at.setText("");
		holder.list_item_booktcikets_sa.setText("");
		holder.searchbuses_ll.setBackgroundResource(R.drawable.layout_selector);
		if(holder.list_item_booktcikets_tname!=null && bus.getoperatorName()!=null && bus.getoperatorName().trim().length() > 0 && !bus.getoperatorName().equals("null") && !bus.getoperatorName().equals("")){			  
			holder.list_item_booktcikets_tname.setText(Html.fromHtml(bus.getoperatorName()));
		}		
		
		if(holder.list_item_booktcikets_bustype!=null && bus.getbusType()!=null && bus.getbusType().trim().length() > 0 && !bus.getbusType().equals("null") && !bus.getbusType().equals("")){			  
			holder.list_item_booktcikets_bustype.setText(Html.fromHtml(bus.getbusType()));
		}
		
		if(holder.list_item_booktcikets_fare!=null && bus.getfare()!=null && bus.getfare().trim().length() > 0 && !bus.getfare().equals("null") && !bus.getfare().equals("")){			  
			// The fare gains a prefix and suffix; a fare of "450" shows as "Rs. 450/-".
			holder.list_item_booktcikets_fare.setText(Html.fromHtml( "Rs. " + bus.getfare()  + "/-" ));
		}
		
		if(holder.list_item_booktcikets_dt!=null && bus.getdepartureTime()!=null && bus.getdepartureTime().trim().length() > 0 && !bus.getdepartureTime().equals("null") && !bus.getdepartureTime().equals("")){			  
			// Times get short labels, e.g. "Dep: 21:30" here and "Arr: 06:15" below.
			holder.list_item_booktcikets_dt.setText(Html.fromHtml("Dep: "+bus.getdepartureTime()));
		}
		
		if(holder.list_item_booktcikets_at!=null && bus.getarrivalTime()!=null && bus.getarrivalTime().trim().length() > 0 && !bus.getarrivalTime().equals("null") && !bus.getarrivalTime().equals("")){			  
			holder.list_item_booktcikets_at.setText(Html.fromHtml("Arr: "+bus.getarrivalTime()));
		}
		
		if(holder.list_item_booktcikets_sa!=null && bus.getavailableSeats()!=null && bus.getavailableSeats().trim().length() > 0 && !bus.getavailableSeats().equals("null") && !bus.getavailableSeats().equals("")){			  
			String avail_seats = bus.getavailableSeats();
			// Only the exact string "0" counts as sold out; "00" would still show as "Seats
			// Available: 00".
			if(avail_seats.equals("0")){
				//SOLD OUT
				holder.list_item_booktcikets_sa.setText("SOLD OUT");
				// The sold-out colour replaces the selector background; since the background is
				// reset to the selector at the start of every bind, a reused row that then shows a
				// bus with seats does not keep this colour.
				holder.searchbuses_ll.setBackgroundColor(context.getResources().getColor(R.color.zeroseatscolor));
			}
			else{
				holder.searchbuses_ll.setBackgroundResource(R.drawable.layout_selector);
				// e.g. "12" shows as "Seats Available: 12".
				holder.list_item_booktcikets_sa.setText(Html.fromHtml("Seats Available: "+bus.getavailableSeats()));
			}
		}
		return convertView;
	}
	
	
	/**
	 * Holds a row's views, found once at inflation and fetched through the row's tag on each bind.
	 */
	public static class ViewHolder {		
		private TextView list_item_booktcikets_at;
		private TextView list_item_booktcikets_bustype;
		private TextView list_item_booktcikets_dt;
		private TextView list_item_booktcikets_fare;
		private TextView list_item_booktcikets_sa;
		private TextView list_item_booktcikets_tname;
		private LinearLayout searchbuses_ll;
	}	
}
