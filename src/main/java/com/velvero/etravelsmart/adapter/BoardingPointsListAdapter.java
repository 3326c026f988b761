/*
 * Shows a list of bus boarding points, one row per SearchBusesBean, each row giving the point's
 * location and time. getView inflates a row only when the list offers no view to reuse, sets the
 * Euphemia typeface on its two text views once and stores them in a ViewHolder tag. On every call
 * it then fills both texts from the bean at that position. Values pass through Html.fromHtml, so
 * markup or entities in the strings are rendered rather than shown raw.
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

public class BoardingPointsListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SearchBusesBean> boardingPoints;
	private Typeface fontEuphemia ;
	
	/** Constructor
	 * @param context - Context
	 * @param boardingPoints - ArrayList<SearchBusesBean>
	 */
	public BoardingPointsListAdapter(Context context, ArrayList<SearchBusesBean> boardingPoints){
		this.context = context;
		this.boardingPoints = boardingPoints;
		// The typeface is loaded once per adapter from the app's assets and shared by every row it
		// inflates.
		fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return boardingPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return boardingPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list is reordered.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_boadringpoints, null);
			holder.list_item_bp_name = (TextView)convertView.findViewById(R.id.list_item_bp_name);
			holder.list_item_bp_time = (TextView)convertView.findViewById(R.id.list_item_bp_time);
			
			// Set only at inflation; a recycled row keeps its typeface, so it need not be set
			// again.
			holder.list_item_bp_name.setTypeface(fontEuphemia);
			holder.list_item_bp_time.setTypeface(fontEuphemia);			
			convertView.setTag(holder);
		}
		SearchBusesBean boardingPoint = boardingPoints.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();		
		// A location is shown only when it is non-null, non-blank after trimming and not the
		// literal text "null"; e.g. " " or "null" empties the field instead of leaving a value
		// from the view's previous use.
		if(holder.list_item_bp_name!=null && boardingPoint.getboardingPoints_location()!=null && boardingPoint.getboardingPoints_location().trim().length() > 0 && !boardingPoint.getboardingPoints_location().equals("null") && !boardingPoint.getboardingPoints_location().equals("")){			  
			holder.list_item_bp_name.setText(Html.fromHtml(boardingPoint.getboardingPoints_location()));
		}
		else{
			holder.list_item_bp_name.setText("");
		}
		if(holder.list_item_bp_time!=null && boardingPoint.getboardingPoints_time()!=null && boardingPoint.getboardingPoints_time().trim().length() > 0 && !boardingPoint.getboardingPoints_time().equals("null") && !boardingPoint.getboardingPoints_time().equals("")){			  
			holder.list_item_bp_time.setText(Html.fromHtml(boardingPoint.getboardingPoints_time()));
		}
		else{
			holder.list_item_bp_time.setText("");
		}		
		return convertView;
	}
	
	public static class ViewHolder {		
		public TextView list_item_bp_name;		
		public TextView list_item_bp_time;
	}	
}
