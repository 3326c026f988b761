/*
 * Shows a checklist of filter choices, one row per SearchBusesBean, each with a name and a check
 * box. The constructor's type string names the filter kind. getView fills the row only when that
 * kind is one of "bus_operator", "bus_type", "bus_bp" or "bus_dp", and all four do the same thing:
 * the title gets the bean's filter name and the box is checked from its filter flag. Each row's
 * check box is tagged with the bean at its current position.
 */
package com.velvero.etravelsmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import java.util.ArrayList;

public class Filter_Adapter extends BaseAdapter { 
	private Context context; 
	private LayoutInflater inflater;
	private Typeface fontNormal; 
	private ArrayList<SearchBusesBean> filtersList = new ArrayList<SearchBusesBean>();
	private String type = null; 

	public Filter_Adapter(Context context, ArrayList<SearchBusesBean> filtersList,String type) { 

		this.context = context;
		this.filtersList =  filtersList;
		fontNormal = Typeface.createFromAsset(context.getAssets(),"Euphemia.ttf"); 

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.type = type;
	} 

	@Override 
	public int getCount() { 
		return filtersList.size();
	} 

	@Override 
	public Object getItem(int i) { 
		// Returns null for every position, so rows are not exposed through getItem.
		return null; 
	} 

	@Override 
	public long getItemId(int i) { 
		return 0; 
	} 

	@Override 
	public View getView(final int i, View view, ViewGroup viewGroup){ 
		if(view == null){ 
			ViewHolder holder = new ViewHolder(); 
			// inflate the layout 
			view = inflater.inflate(R.layout.list_popup_item, null);  
			holder.title = (TextView)view.findViewById(R.id.list_item_title); 
			holder.title.setTypeface(fontNormal);

			holder.checkbox = (CheckBox) view.findViewById(R.id.checkBox1);

			view.setTag(holder); 
			// The check box tag is rewritten on every bind, here and in the else branch, because a
			// recycled row moves to a new position and must carry that position's bean.
			holder.checkbox.setTag(filtersList.get(i));

		}
		else{

			ViewHolder viewHolder = (ViewHolder) view.getTag(); 
			viewHolder.checkbox.setTag(filtersList.get(i));
		} 


		ViewHolder viewHolder = (ViewHolder) view.getTag(); 

		if(type!=null && type.length() > 0 && !type.equals("") && !type.equals("null")){ 
			if(type.equals("bus_operator")){				
				String bus_op = filtersList.get(i).getfilter_name();				
				// A null or empty name leaves the title as it was.
				if(bus_op!=null && bus_op.length() > 0 ){
					viewHolder.title.setText(bus_op); 
				}
				// The flag is a string; Boolean.parseBoolean gives true only for "true" in any
				// letter case, so null, "1" or "yes" leave the box unchecked.
				viewHolder.checkbox.setChecked(Boolean.parseBoolean(filtersList.get(i).getfilter_flag()));
			}
			else if(type.equals("bus_type")){				
				String bus_type = filtersList.get(i).getfilter_name();
				
				if(bus_type!=null && bus_type.length() > 0 ){
					viewHolder.title.setText(bus_type); 
				}
				viewHolder.checkbox.setChecked(Boolean.parseBoolean(filtersList.get(i).getfilter_flag()));
			}
			else if(type.equals("bus_bp")){				
				String bus_bp = filtersList.get(i).getfilter_name();
				
				if(bus_bp!=null && bus_bp.length() > 0 ){
					viewHolder.title.setText(bus_bp); 
				}
				viewHolder.checkbox.setChecked(Boolean.parseBoolean(filtersList.get(i).getfilter_flag()));
			}
			else if(type.equals("bus_dp")){				
				String bus_dp = filtersList.get(i).getfilter_name();
				
				if(bus_dp!=null && bus_dp.length() > 0 ){
					viewHolder.title.setText(bus_dp); 
				}
				viewHolder.checkbox.setChecked(Boolean.parseBoolean(filtersList.get(i).getfilter_flag()));
			}
		}

		return view;
	}

	public static class ViewHolder { 
		private TextView title; 
		private CheckBox  checkbox; 
	} 
}
