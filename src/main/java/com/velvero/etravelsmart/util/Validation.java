package com.velvero.etravelsmart.util;

import java.util.regex.Pattern;

import android.widget.EditText;

public class Validation {

	private static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");

	/* True when the field holds an e-mail address; an empty field passes only when not required */
	public static boolean isEmailAddress(EditText editText, boolean required) {
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			return !required;
		}
		return EMAIL.matcher(text).matches();
	}
}
