package com.velvero.etravsmart.autocompletetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is an unchecked cast. An item that is not a HashMap throws ClassCastException, and a
	 * missing "txt" key gives null.
	 */
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		/****
		 * Each item in the autocompletetextview suggestion list is a hashmap object
		 * So for each item in the autocompletetextview, the key "txt" is found in the hashmap object and the value of this key is returned
		 */
		return ((HashMap<String, String>) selectedItem).get("txt");
	}
}
