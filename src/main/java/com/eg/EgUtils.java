package com.eg;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Small helpers of the tests: unit conversion, rounding and splitting on a delimiter string.
 */
public class EgUtils
{
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

	/**
	 * Converts a memory size between units of 1024 (B, KB, MB, GB, TB, PB), for example
	 * ("1048576", "B", "MB") gives "1.0". The result is rounded to 2 decimals. A value that is not
	 * a number, or an unknown unit, gives the value back as it is.
	 */
	public static String convertMemoryValues(String value, String fromUnit, String toUnit)
	{
		if (value == null)
			return null;
		int from = unitIndex(fromUnit);
		int to = unitIndex(toUnit);
		if (from < 0 || to < 0)
			return value;
		double d = 0;
		try {
			d = Double.parseDouble(value.trim());
		} catch (Exception e) {
			return value;
		}
		d = d * Math.pow(1024, from - to);
		return Double.toString(round(d, 2));
	}

	private static int unitIndex(String unit)
	{
		if (unit == null)
			return -1;
		for (int i = 0; i < UNITS.length; i++) {
			if (UNITS[i].equalsIgnoreCase(unit.trim()))
				return i;
		}
		return -1;
	}

	/**
	 * The value rounded half up to the given number of decimals.
	 */
	public static double round(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Splits on the whole delimiter string (not on each of its characters); empty pieces are kept,
	 * so "a@#@@#@b" with "@#@" gives {"a", "", "b"}. A null string gives an empty array.
	 */
	public static String[] getTokens(String str, String delim)
	{
		ArrayList list = egTokenizer(str, delim, false, false, false);
		String[] arr = new String[list.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = (String) list.get(i);
		return arr;
	}

	/**
	 * Splits str on the whole delimiter string, keeping empty pieces. trimTokens trims each piece;
	 * skipEmpty drops empty pieces; ignoreCase finds the delimiter without regard to case.
	 */
	public static ArrayList<String> egTokenizer(String str, String delim, boolean trimTokens, boolean skipEmpty, boolean ignoreCase)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (str == null)
			return list;
		if (delim == null || delim.length() == 0) {
			list.add(trimTokens ? str.trim() : str);
			return list;
		}
		String search = ignoreCase ? str.toLowerCase() : str;
		String d = ignoreCase ? delim.toLowerCase() : delim;
		int start = 0;
		while (true) {
			int idx = search.indexOf(d, start);
			String piece = (idx < 0) ? str.substring(start) : str.substring(start, idx);
			if (trimTokens)
				piece = piece.trim();
			if (!(skipEmpty && piece.length() == 0))
				list.add(piece);
			if (idx < 0)
				break;
			start = idx + d.length();
		}
		return list;
	}
}
