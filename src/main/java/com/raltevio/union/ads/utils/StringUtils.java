/*
 * Small string helpers, including one that joins the non-empty entries of a JSON array with
 * commas.
 */
package com.raltevio.union.ads.utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字符串和json操作的工具类
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "".equals(str);
	}

	/**
	 * Skips empty entries and removes the trailing comma, e.g. ["a","","b"] gives "a,b". An empty
	 * or null array, or one with only empty strings, gives "".
	 */
	public static String joinWithComma(JSONArray array) {
		StringBuffer strBuffer = new StringBuffer();
		if (null != array && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					if (!StringUtils.isEmpty(array.getString(i)))
						strBuffer.append(array.getString(i)).append(",");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (strBuffer.length() == 0) {
				return "";
			}
			return strBuffer.toString().substring(0, strBuffer.length() - 1);
		} else {
			return "";
		}
	}

}
