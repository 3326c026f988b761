package com.velvero.etravelsmart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/*
* In order for our adapter to show all results without doing
* manual performance-expensive hacks, we should just extend
* the AutoCompleteTextView and override the performFiltering()
* method..
*/
public class CustomAutoCompleteView extends AutoCompleteTextView {
    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
