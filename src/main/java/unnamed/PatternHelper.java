package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Splits log records into fields and counts the records that match named search patterns (used by
 * WLLogPatternTest and WLLogReqTest on WebLogic logs).
 *
 * The master (record) pattern describes a record as fields {f0}, {f1} ... and the literal text
 * between them, for example "{f0};{f1};{f2};{f3}:{f4}": a record "a;b;c;d:e" gives f0=a ... f4=e.
 * A record that does not follow the master pattern is skipped.
 *
 * The info (search) pattern is a list of infos separated by infoSep, each
 *   name:conditions[:{fN}]
 * where conditions are one or more {fI}=wildcard joined by "&" ('*' matches any text, '?' one
 * character) and the optional {fN} names the field whose number is averaged, for example
 * "Login:{f2}=*login*:{f4};Login_FAIL:{f2}=*login*&{f3}=*fail*:{f4}".
 *
 * h_results holds, for every info that matched, [number of records, value]; after
 * processOutput the value is the average of the field over the records that had a number in it,
 * or -5 when none had (or the info names no value field).
 */
public class PatternHelper {

	/** Separator of the infos in the search pattern. */
	public static String infoSep = ";";
	/** info name -> ArrayList [Double count, Double value] */
	public HashMap h_results = new HashMap();

	private boolean debug = false;
	/** Literal texts and field numbers of the master pattern, in order. */
	private ArrayList masterParts = new ArrayList();
	/** Info name -> Object[] { ArrayList of Object[]{Integer field, String wildcard}, Integer value field or null } */
	private HashMap infos = new HashMap();
	/** The order the infos were given in. */
	private ArrayList infoNames = new ArrayList();
	/** info name -> number of records that had a number in the value field */
	private HashMap valueCounts = new HashMap();

	public PatternHelper(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Replaces every occurrence of find in str by replace.
	 */
	public String findAndReplaceString(String str, String find, String replace) {
		if (str == null || find == null || find.length() == 0) {
			return str;
		}
		if (replace == null) {
			replace = "";
		}
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int pos = str.indexOf(find);
		while (pos >= 0) {
			buf.append(str.substring(start, pos)).append(replace);
			start = pos + find.length();
			pos = str.indexOf(find, start);
		}
		buf.append(str.substring(start));
		return buf.toString();
	}

	/**
	 * Parses the master pattern into literal texts (String) and field numbers (Integer).
	 */
	public void setMasterPattern(String pattern) {
		masterParts = new ArrayList();
		if (pattern == null) {
			return;
		}
		int pos = 0;
		while (pos < pattern.length()) {
			int open = pattern.indexOf("{f", pos);
			int close = (open < 0) ? -1 : pattern.indexOf('}', open);
			Integer field = null;
			if (open >= 0 && close > open) {
				try {
					field = new Integer(Integer.parseInt(pattern.substring(open + 2, close).trim()));
				} catch (NumberFormatException e) {
					field = null;
				}
			}
			if (field == null) {
				masterParts.add(pattern.substring(pos));
				break;
			}
			if (open > pos) {
				masterParts.add(pattern.substring(pos, open));
			}
			masterParts.add(field);
			pos = close + 1;
		}
		if (debug) {
			System.out.println("PatternHelper master pattern " + pattern + " -> " + masterParts);
		}
	}

	/**
	 * Parses the infos of the search pattern.
	 */
	public void setInfoPattern(String pattern) {
		infos = new HashMap();
		infoNames = new ArrayList();
		if (pattern == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(pattern, infoSep);
		while (st.hasMoreTokens()) {
			String info = st.nextToken().trim();
			int colon = info.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = info.substring(0, colon).trim();
			String rest = info.substring(colon + 1);
			Integer valueField = null;
			int last = rest.lastIndexOf(':');
			if (last >= 0) {
				valueField = getFieldNumber(rest.substring(last + 1).trim());
				if (valueField != null) {
					rest = rest.substring(0, last);
				}
			}
			ArrayList conditions = new ArrayList();
			StringTokenizer ct = new StringTokenizer(rest, "&");
			while (ct.hasMoreTokens()) {
				String condition = ct.nextToken().trim();
				int eq = condition.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				Integer field = getFieldNumber(condition.substring(0, eq).trim());
				if (field == null) {
					continue;
				}
				conditions.add(new Object[] { field, condition.substring(eq + 1).trim() });
			}
			infos.put(name, new Object[] { conditions, valueField });
			if (!infoNames.contains(name)) {
				infoNames.add(name);
			}
		}
		if (debug) {
			System.out.println("PatternHelper infos " + infoNames);
		}
	}

	/**
	 * 3 for "{f3}", null for anything else.
	 */
	private Integer getFieldNumber(String text) {
		if (text == null || !text.startsWith("{f") || !text.endsWith("}")) {
			return null;
		}
		try {
			return new Integer(Integer.parseInt(text.substring(2, text.length() - 1).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Clears the results of the previous run.
	 */
	public void resetResuts() {
		h_results = new HashMap();
		valueCounts = new HashMap();
	}

	/**
	 * The fields of a record (field number -> text), or null when the record does not follow the
	 * master pattern.
	 */
	private HashMap splitRecord(String line) {
		HashMap fields = new HashMap();
		int pos = 0;
		int size = masterParts.size();
		for (int i = 0; i < size; i++) {
			Object part = masterParts.get(i);
			if (part instanceof String) {
				String literal = (String) part;
				if (!line.startsWith(literal, pos)) {
					return null;
				}
				pos += literal.length();
			} else {
				String value = null;
				if (i + 1 < size && masterParts.get(i + 1) instanceof String) {
					int end = line.indexOf((String) masterParts.get(i + 1), pos);
					if (end < 0) {
						return null;
					}
					value = line.substring(pos, end);
					pos = end;
				} else {
					value = line.substring(pos);
					pos = line.length();
				}
				fields.put(part, value.trim());
			}
		}
		return fields;
	}

	/**
	 * Counts the record for every info whose conditions it meets.
	 */
	public void processLines(String line) {
		if (line == null || line.length() == 0 || masterParts.size() == 0) {
			return;
		}
		HashMap fields = splitRecord(line);
		if (fields == null) {
			return;
		}
		for (int i = 0; i < infoNames.size(); i++) {
			String name = (String) infoNames.get(i);
			Object[] info = (Object[]) infos.get(name);
			ArrayList conditions = (ArrayList) info[0];
			boolean matches = conditions.size() > 0;
			for (int c = 0; c < conditions.size() && matches; c++) {
				Object[] condition = (Object[]) conditions.get(c);
				String value = (String) fields.get(condition[0]);
				if (value == null || !doesPatternMatch(value, (String) condition[1], true)) {
					matches = false;
				}
			}
			if (!matches) {
				continue;
			}
			ArrayList result = (ArrayList) h_results.get(name);
			if (result == null) {
				result = new ArrayList();
				result.add(new Double(0));
				result.add(new Double(0));
				h_results.put(name, result);
			}
			result.set(0, new Double(((Double) result.get(0)).doubleValue() + 1));
			Integer valueField = (Integer) info[1];
			if (valueField != null) {
				try {
					double value = Double.parseDouble((String) fields.get(valueField));
					result.set(1, new Double(((Double) result.get(1)).doubleValue() + value));
					Integer count = (Integer) valueCounts.get(name);
					valueCounts.put(name, new Integer(count == null ? 1 : count.intValue() + 1));
				} catch (Exception e) {
					// no number in the value field of this record
				}
			}
		}
	}

	/**
	 * Turns the sums of the value fields into averages (-5 when no record had a value).
	 */
	public void processOutput() {
		for (Iterator it = h_results.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			ArrayList result = (ArrayList) h_results.get(name);
			Integer count = (Integer) valueCounts.get(name);
			if (count == null || count.intValue() == 0) {
				result.set(1, new Double(-5));
			} else {
				result.set(1, new Double(((Double) result.get(1)).doubleValue() / count.intValue()));
			}
		}
		valueCounts = new HashMap();
		if (debug) {
			System.out.println("PatternHelper results " + h_results);
		}
	}

	/**
	 * True when str matches the wildcard pattern ('*' any text, '?' one character).
	 */
	public static boolean doesPatternMatch(String str, String pattern, boolean ignoreCase) {
		if (str == null || pattern == null) {
			return false;
		}
		if (ignoreCase) {
			str = str.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		int s = 0, p = 0, star = -1, mark = 0;
		while (s < str.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == str.charAt(s))) {
				s++;
				p++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				mark = s;
			} else if (star >= 0) {
				p = star + 1;
				s = ++mark;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}
}
