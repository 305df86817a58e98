package com.egurkha.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Sorts table rows on one column.
 *
 * The rows come either as a list of rows (each row a List of column values) or as one flat list
 * of fields, numColumns fields per row. sort returns a new collection of the same kind (Vector or
 * ArrayList) and of the same form (rows, or flat fields) as the one given.
 */
public class EgSorter
{
	/**
	 * Date layouts tried in turn for "Date" columns; the first is the one the detail tests write.
	 */
	private static final String[] DATE_FORMATS = {
		"MM/dd/yyyy HH:mm:ss",
		"MM/dd/yyyy hh:mm:ss a",
		"MM/dd/yyyy HH:mm",
		"MM/dd/yyyy",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd",
		"EEE MMM dd HH:mm:ss z yyyy",
		"dd-MMM-yyyy HH:mm:ss"
	};

	private List data = null;
	private int numColumns = 0;

	public EgSorter(List data, int numColumns)
	{
		this.data = data;
		this.numColumns = numColumns;
	}

	/**
	 * Sorts on column key (1 is the first column). type is "Double", "Long", "Integer", "Date" or
	 * "String" (any other type compares as text); order is "asc" or "desc". Values that can't be
	 * read as the type sort as the smallest. Rows with equal keys keep their order. Returns null
	 * when there is nothing to sort.
	 */
	public Object sort(int key, String type, String order)
	{
		if (data == null)
			return null;
		boolean rowsGiven = false;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) instanceof List) {
				rowsGiven = true;
				break;
			}
		}

		ArrayList rows = new ArrayList();
		if (rowsGiven) {
			rows.addAll(data);
		} else {
			if (numColumns <= 0)
				return null;
			for (int i = 0; i < data.size(); i += numColumns) {
				ArrayList row = new ArrayList();
				for (int j = i; j < i + numColumns && j < data.size(); j++)
					row.add(data.get(j));
				rows.add(row);
			}
		}

		final int column = key - 1;
		final String colType = (type == null) ? "" : type;
		final boolean descending = (order != null && order.equalsIgnoreCase("desc"));
		try {
			Collections.sort(rows, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					int c = compareValues(getColumn(o1, column), getColumn(o2, column), colType);
					return descending ? -c : c;
				}
			});
		} catch (Exception e) {
			System.out.println("[EgSorter] Could not sort on column " + key + " : " + e);
			return null;
		}

		List result = (data instanceof Vector) ? (List) new Vector() : (List) new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			if (rowsGiven)
				result.add(rows.get(i));
			else
				result.addAll((List) rows.get(i));
		}
		return result;
	}

	private static Object getColumn(Object row, int column)
	{
		if (!(row instanceof List))
			return (column == 0) ? row : null;
		List l = (List) row;
		if (column < 0 || column >= l.size())
			return null;
		return l.get(column);
	}

	private static int compareValues(Object v1, Object v2, String type)
	{
		if (type.equalsIgnoreCase("Double") || type.equalsIgnoreCase("Long") || type.equalsIgnoreCase("Integer")) {
			return Double.compare(toDouble(v1), toDouble(v2));
		}
		if (type.equalsIgnoreCase("Date")) {
			return Long.compare(toTime(v1), toTime(v2));
		}
		String s1 = (v1 == null) ? "" : v1.toString();
		String s2 = (v2 == null) ? "" : v2.toString();
		return s1.compareTo(s2);
	}

	private static double toDouble(Object v)
	{
		if (v == null)
			return Double.NEGATIVE_INFINITY;
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (Exception e) {
			return Double.NEGATIVE_INFINITY;
		}
	}

	private static long toTime(Object v)
	{
		if (v == null)
			return Long.MIN_VALUE;
		if (v instanceof Date)
			return ((Date) v).getTime();
		if (v instanceof Number)
			return ((Number) v).longValue();
		String s = v.toString().trim();
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			fmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = fmt.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return d.getTime();
		}
		return Long.MIN_VALUE;
	}
}
