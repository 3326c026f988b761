/*
 * Lets the user pick a departure or arrival city. onCreate reads which field is being chosen and
 * the two current cities from the intent, then copies them into the PREF shared preferences for
 * the list adapters. It wires the search box so each keystroke reruns searchcitiesmethod against
 * the station table, while recentcitiesmethod fills the second list once from the recent-searches
 * table. Each query opens and closes the database around itself, and going back starts
 * MainActivity with both cities unchanged.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.adapter.RecentSearch_Adapter;
import com.velvero.etravelsmart.adapter.Searchcities_Adapters;
import com.velvero.etravelsmart.bean.RecentSearchBean;
import com.velvero.etravelsmart.bean.SouseandDestinationPojo;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravsmart.autocompletetextview.Stationsbean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks the source or the destination city: typing lists the matching stations, and the recent
 * cities are listed below. The adapters start MainActivity with the picked city.
 */
public class SourceAndDestinationCities extends Activity {

	/**
	 * Opened and closed around each query rather than held open for the activity's whole life.
	 */
	private ETravelSmartDataBase mETravelSmartDataBase;
	private Typeface fontEuphemia;
	private Button sdcities_backarrow;
	private EditText sdcities_search_edittext;
	private ListView sdcities_list, sdcities_recent_list;
	/**
	 * Intent extras: which field is being edited, the current departure and arrival cities, and
	 * the search hint text.
	 */
	private String sourseanddestination, depature_city_str, arrival_city_str, searchsoursecity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourceanddestinationcities);

		mETravelSmartDataBase = new ETravelSmartDataBase(SourceAndDestinationCities.this);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

		sourseanddestination = getIntent().getStringExtra("sourseanddestination");
		depature_city_str = getIntent().getStringExtra("depature_city_str");
		arrival_city_str = getIntent().getStringExtra("arrival_city_str");
		searchsoursecity = getIntent().getStringExtra("searchsoursecity");

		// The city adapters read which field is chosen and the other city from these keys.
		SharedPreferences.Editor editor = getSharedPreferences("PREF", 0).edit();
		editor.putString("sourseandestination", sourseanddestination);
		editor.putString("sourse", depature_city_str);
		editor.putString("destination", arrival_city_str);
		// commit writes synchronously, so the values are saved before any adapter built below can
		// read them.
		editor.commit();

		sdcities_backarrow = (Button) findViewById(R.id.sdcities_backarrow);
		sdcities_search_edittext = (EditText) findViewById(R.id.sdcities_search_edittext);
		sdcities_list = (ListView) findViewById(R.id.sdcities_list);
		sdcities_recent_list = (ListView) findViewById(R.id.sdcities_recent_list);
		sdcities_search_edittext.setTypeface(fontEuphemia);
		((TextView) findViewById(R.id.sdcities_recent_title)).setTypeface(fontEuphemia);
		// The searchsoursecity extra becomes the hint, and a missing extra leaves the box with no
		// hint.
		sdcities_search_edittext.setHint(searchsoursecity);

		sdcities_backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		sdcities_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed so that spaces alone never run a query, and every change replaces the
				// whole list.
				searchcitiesmethod(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		recentcitiesmethod();
	}

	/** Lists the stations whose name starts with the typed text. */
	private void searchcitiesmethod(String city_str) {
		ArrayList<SouseandDestinationPojo> cities_arraylist = new ArrayList<SouseandDestinationPojo>();
		// Empty text skips the database and sets an adapter over an empty list, which clears
		// earlier matches.
		if (city_str.length() > 0) {
			mETravelSmartDataBase.OpenDataBase();
			// Only the objectName of each returned station is kept for the list.
			for (Stationsbean station : mETravelSmartDataBase.read(city_str)) {
				cities_arraylist.add(new SouseandDestinationPojo(station.objectName));
			}
			mETravelSmartDataBase.CloseDataBase();
		}
		sdcities_list.setAdapter(new Searchcities_Adapters(SourceAndDestinationCities.this, cities_arraylist));
	}

	/** Lists the recently used cities, the newest first. */
	private void recentcitiesmethod() {
		ArrayList<RecentSearchBean> recentSearch_arraylist = new ArrayList<RecentSearchBean>();
		mETravelSmartDataBase.OpenDataBase();
		Cursor cursor = mETravelSmartDataBase.get_recentsearches_data();
		// A null cursor leaves the recent list empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RecentSearchBean bean = new RecentSearchBean();
				// Columns 1 and 2 hold the source and destination cities, and column 0 is not
				// read.
				bean.setsourceCity(cursor.getString(1));
				bean.setdestinationCity(cursor.getString(2));
				recentSearch_arraylist.add(bean);
			}
			cursor.close();
		}
		mETravelSmartDataBase.CloseDataBase();
		// The rows are reversed so the last row read shows first: with rows A, B, C the list shows
		// C, B, A.
		Collections.reverse(recentSearch_arraylist);
		sdcities_recent_list.setAdapter(new RecentSearch_Adapter(SourceAndDestinationCities.this, recentSearch_arraylist));
	}

	/** The home screen was finished when this one opened: go back to it with the cities already chosen. */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SourceAndDestinationCities.this, MainActivity.class);
		// Both cities go back exactly as they were received, so backing out changes neither.
		intent.putExtra("loginflag", "login");
		intent.putExtra("comapringsourse", "sourse");
		intent.putExtra("soursecopy", depature_city_str);
		intent.putExtra("destin_copy", arrival_city_str);
		startActivity(intent);
		// finish removes this screen so it does not stay below MainActivity, and the transition is
		// then overridden to slide back.
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
