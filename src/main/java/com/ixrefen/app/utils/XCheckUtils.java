package com.ixrefen.app.utils;

import java.util.regex.Pattern;

/**
 * Input checks used by the edit screens.
 */
public class XCheckUtils {
	/** 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** Landline: optional area code 0xx or 0xxx (with or without "-"), 7-8 digits, optional "-ext". */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** Something that looks like a tag: "<" followed by a letter, "/" or "!", up to ">". */
	private static final Pattern HTML_TAG = Pattern.compile("<\\s*[/!]?\\s*[A-Za-z][^>]*>");
	/** Printable ASCII without the space: letters, digits and punctuation. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

	/**
	 * False for null, blank text and the literal "null" that the server sometimes sends.
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isTelNO(String tel) {
		return tel != null && TEL.matcher(tel.trim()).matches();
	}

	public static boolean isEmailAdd(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * True when the text starts with "<" or contains an HTML-like tag such as "<b>" or "</div>".
	 * Callers treat true as "contains illegal characters".
	 */
	public static boolean isHtmlHead(String str) {
		if (str == null) {
			return false;
		}
		return str.trim().startsWith("<") || HTML_TAG.matcher(str).find();
	}

	/**
	 * Two nulls are the same; otherwise plain equals.
	 */
	public static boolean isSame(String first, String second) {
		if (first == null) {
			return second == null;
		}
		return first.equals(second);
	}

	/**
	 * True when the password only has letters, digits and ASCII punctuation (no spaces, no
	 * Chinese or other characters). An empty or null password gives false.
	 */
	public static boolean loginPas(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
