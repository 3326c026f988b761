/*
 * Upper-cases each character at the start or right after whitespace, and every other character
 * keeps its case.
 */
package com.velvero.etravelsmart.util;

public class FirstLetterUpperCase {

	/* Capitalises the first letter of every word */
	public static String UppercaseFirstLetters(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		boolean wordStart = true;
		for (char c : str.toCharArray()) {
			sb.append(wordStart ? Character.toUpperCase(c) : c);
			// A tab or newline also starts a word, so "a\tb" gives "A\tB".
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}
}
