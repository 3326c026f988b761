/*
 * Lists recent route searches from the local database, newest last row first, as "source -
 * destination" rows. Tapping a row returns its source and destination to the caller with result
 * code 1001 and the extras "dest" and "arr". The back arrow instead clears the "dest" and "arr"
 * preferences and returns result code 565 with no extras.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.bean.RecentSearchBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;

import java.util.ArrayList;
import java.util.Collections;

public class RecentSearches_Activity extends Activity {

	private EasyTracker easyTracker;
	private Typeface fontEuphemia;
	private Button recentsearches_backarrow;
	private TextView recentsearches_title_text;
	private TextView recentsearches_nocontent_text;
	private ListView recentsearches_list;
	/**
	 * Filled by recentsearchmethod, in the same order as the adapter rows, so a row position
	 * indexes directly into this list.
	 */
	private ArrayList<RecentSearchBean> recentSearch_arraylist = new ArrayList<RecentSearchBean>();
	private ETravelSmartDataBase mETravelSmartDataBase;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recentsearches);
		
		
		mETravelSmartDataBase=new ETravelSmartDataBase(RecentSearches_Activity.this);
		
		easyTracker = EasyTracker.getInstance(RecentSearches_Activity.this);
		easyTracker.set("&cd","Android-RecentSearches Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		fontEuphemia=Typeface.createFromAsset(getAssets(),"Euphemia.ttf");
		recentsearches_backarrow=(Button)findViewById(R.id.recentsearches_backarrow);
		recentsearches_title_text=(TextView)findViewById(R.id.recentsearches_title_text);
		recentsearches_nocontent_text=(TextView)findViewById(R.id.recentsearches_nocontent_text);
		recentsearches_list=(ListView)findViewById(R.id.recentsearches_list);
		
		
		recentsearches_title_text.setTypeface(fontEuphemia);
		recentsearches_nocontent_text.setTypeface(fontEuphemia);
		
		
		
		
		
		recentsearches_backarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Clearing "dest" and "arr" to "" overwrites the route that MainActivity stored in
				// the same preferences.
				SharedPreferences setnullvalues=getSharedPreferences("", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=setnullvalues.edit();
				editor.putString("dest", "");
				editor.putString("arr", "");
				editor.commit();
				
				Intent intent=new Intent();
				setResult(565, intent);
				finish();
				
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				
			}
		});
		     recentsearchmethod();
		
		// Tapping a row walks the list until index equals the tapped position, which selects the
		// same element as get(position). After setting the result, it finishes.
		recentsearches_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) 
							{

								if (recentSearch_arraylist != null
										&& recentSearch_arraylist.size() > 0) 
									{

									for (int i = 0; i < recentSearch_arraylist
											.size(); i++) 
										{
										
										if (i == position) 
										{

										Intent intent = new Intent();

										intent.putExtra("dest",recentSearch_arraylist.get(i)
												.getsourceCity());

										intent.putExtra("arr",recentSearch_arraylist.get(i).getdestinationCity());

										setResult(1001, intent);
										finish();
										overridePendingTransition(R.anim.left_in,R.anim.right_out);

											}
										}
									}

								}
						});

	}
	
	
	
	 
	/**
	 * Rebuilds the list from get_recentsearches_data, reading cursor column 1 as the source city
	 * and column 2 as the destination city; column 0 is not read. The database is opened before
	 * the query and closed after the cursor. A null or empty cursor hides the list and shows the
	 * no-content text.
	 */
	private void recentsearchmethod() 
	{
		recentSearch_arraylist = null;
		recentSearch_arraylist = new ArrayList<RecentSearchBean>();
		mETravelSmartDataBase.OpenDataBase();
		Cursor cursor = mETravelSmartDataBase.get_recentsearches_data();
		
		if (cursor != null) 
		{
			if (cursor.getCount() != 0) 
			{
			 
				recentsearches_nocontent_text.setVisibility(TextView.GONE);
				recentsearches_list.setVisibility(ListView.VISIBLE);

				if (cursor.moveToFirst())
			  	{
					
					do
					{
						
						RecentSearchBean recentsearch_bean = new RecentSearchBean();
						
						recentsearch_bean.setsourceCity(cursor.getString(1));
						recentsearch_bean.setdestinationCity(cursor.getString(2));
						recentSearch_arraylist.add(recentsearch_bean);
					} 
					while (cursor.moveToNext());
				}
			} 
			else 
			{

				recentsearches_list.setVisibility(ListView.GONE);
				recentsearches_nocontent_text.setVisibility(TextView.VISIBLE);
			}
			cursor.close();
		}
		else 
		{

			recentsearches_list.setVisibility(ListView.GONE);
			recentsearches_nocontent_text.setVisibility(TextView.VISIBLE);
		}

		// The visibility set while reading the cursor is decided again below from the list size,
		// which gives the final result.
		mETravelSmartDataBase.CloseDataBase();

		if (recentSearch_arraylist != null) 
		{

			if (recentSearch_arraylist.size() > 0) {
				// Reverses the cursor order so that the last row returned appears first. For
				// example, rows A, B, C are shown as C, B, A.
				Collections.reverse(recentSearch_arraylist); 
				recentsearches_nocontent_text.setVisibility(TextView.GONE);
				recentsearches_list.setVisibility(ListView.VISIBLE);

				// RecentSearch_Adapter's rows start MainActivity themselves; here a row tap returns the search (onItemClick).
				ArrayList<String> searches = new ArrayList<String>();
				for (RecentSearchBean bean : recentSearch_arraylist) searches.add(bean.getsourceCity() + " - " + bean.getdestinationCity());
				// Each row puts its text, for example "Pune - Goa", into list_item_title1 of the
				// popup_recentsearch layout.
				recentsearches_list.setAdapter(new ArrayAdapter<String>(RecentSearches_Activity.this, R.layout.popup_recentsearch, R.id.list_item_title1, searches));

			} else {
		
				recentsearches_list.setVisibility(ListView.GONE);
				recentsearches_nocontent_text.setVisibility(TextView.VISIBLE);
			}
		} else {
			recentsearches_list.setVisibility(ListView.GONE);
			recentsearches_nocontent_text.setVisibility(TextView.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from stopping the tracker is ignored, so teardown always finishes.
		try {
			easyTracker.activityStop(RecentSearches_Activity.this);
		} catch (Exception e) {
			// NA
		}
	}
	
	
	
	
	
}
