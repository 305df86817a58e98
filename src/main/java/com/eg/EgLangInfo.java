package com.eg;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Numbers and names as they appear on a host that does not run in English.
 *
 * On such a host the agent finds INSTALL/agent/config/eg_lang.ini, which gives the local names
 * of what the tests look for in English:
 *   [PERFMON_OBJECTS]              Processor=Prozessor
 *   [PERFMON_COUNTERS]             Processor\% Processor Time=Prozessorzeit (%)
 *   [PERFMON_INSTANCES]            _Total=_Insgesamt
 *   [SERVICES]                     World Wide Web Publishing Service=WWW-Publishingdienst
 *   [COMMAND_SEARCH:query user]    USERNAME=BENUTZERNAME  (several may be given, comma separated)
 *   [NUMBER_FORMAT]                DecimalSeparator=,
 * Building an EgLangInfo reads the file and sets isLang when it exists; unsetLang() goes back to
 * the English names. A name without a local one is returned as given.
 *
 * Numbers are read in either notation: "1,234.5", "1.234,5", "1 234,5" and "12,5" are all
 * understood; a single separator followed by exactly three digits ("1,234" or "1.234") is taken
 * as a thousands separator unless it is the host's decimal separator.
 */
public class EgLangInfo {

	/** True while local names from eg_lang.ini are in use. */
	public static boolean isLang = false;

	private static Hashtable perfmonObjects = new Hashtable();
	private static Hashtable perfmonCounters = new Hashtable();
	private static Hashtable perfmonInstances = new Hashtable();
	private static Hashtable services = new Hashtable();
	private static Hashtable commandSearch = new Hashtable();

	private static char decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

	private static final String COMMAND_PREFIX = "COMMAND_SEARCH:";

	public EgLangInfo(String whoami) {
		load();
	}

	/** Reads eg_lang.ini; without it the English names are used. */
	private static synchronized void load() {
		String fileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_lang.ini";
		Hashtable objects = new Hashtable();
		Hashtable counters = new Hashtable();
		Hashtable instances = new Hashtable();
		Hashtable svcs = new Hashtable();
		Hashtable commands = new Hashtable();
		boolean exists = new File(fileName).isFile();
		if (exists) {
			IniFile ini = new IniFile(fileName);
			readSection(ini, "PERFMON_OBJECTS", objects);
			readSection(ini, "PERFMON_COUNTERS", counters);
			readSection(ini, "PERFMON_INSTANCES", instances);
			readSection(ini, "SERVICES", svcs);
			String[] subjects = ini.getSubjects();
			for (int i = 0; i < subjects.length; i++) {
				if (subjects[i].toUpperCase().startsWith(COMMAND_PREFIX)) {
					String command = subjects[i].substring(COMMAND_PREFIX.length()).trim();
					Hashtable keys = new Hashtable();
					readSection(ini, subjects[i], keys);
					commands.put(command.toLowerCase(), keys);
				}
			}
			String sep = ini.getValue("NUMBER_FORMAT", "DecimalSeparator");
			if (sep != null && sep.trim().length() == 1) decimalSeparator = sep.trim().charAt(0);
		}
		perfmonObjects = objects;
		perfmonCounters = counters;
		perfmonInstances = instances;
		services = svcs;
		commandSearch = commands;
		isLang = exists;
	}

	private static void readSection(IniFile ini, String subject, Hashtable table) {
		String[] vars = ini.getVariables(subject);
		for (int i = 0; i < vars.length; i++) {
			String value = ini.getValue(subject, vars[i]);
			if (value != null && value.length() > 0) table.put(vars[i].toLowerCase(), value);
		}
	}

	/** Goes back to the English names until an EgLangInfo is built again. */
	public synchronized void unsetLang() {
		isLang = false;
		perfmonObjects = new Hashtable();
		perfmonCounters = new Hashtable();
		perfmonInstances = new Hashtable();
		services = new Hashtable();
		commandSearch = new Hashtable();
	}

	private static String lookup(Hashtable table, String name) {
		if (name == null || !isLang) return name;
		String local = (String) table.get(name.trim().toLowerCase());
		return (local == null) ? name : local;
	}

	/*--------------------*/
	/* Local names        */
	/*--------------------*/

	/** The local name of a performance object, e.g. "Processor". */
	public static String getPerfmonObject(String object) {
		return lookup(perfmonObjects, object);
	}

	/** The local name of a counter of a performance object. */
	public static String getPerfmonCounter(String object, String counter) {
		if (counter == null || object == null || !isLang) return counter;
		String local = (String) perfmonCounters.get((object.trim() + "\\" + counter.trim()).toLowerCase());
		return (local == null) ? counter : local;
	}

	/** The local name of a performance instance, e.g. "_Total". */
	public static String getPerfmonInstance(String instance) {
		return lookup(perfmonInstances, instance);
	}

	/** The local display name of a Windows service. */
	public static String getServiceName(String service) {
		return lookup(services, service);
	}

	/**
	 * The local text to look for in the output of a command in place of the English one; several
	 * may be given, comma separated.
	 */
	public static String getAgentCommandSearch(String command, String search) {
		if (command == null || search == null || !isLang) return search;
		Hashtable keys = (Hashtable) commandSearch.get(command.trim().toLowerCase());
		if (keys == null) return search;
		String local = (String) keys.get(search.trim().toLowerCase());
		return (local == null) ? search : local;
	}

	/*--------------------*/
	/* Numbers            */
	/*--------------------*/

	/**
	 * Reads a number written in either notation (see the class comment).
	 * @throws NumberFormatException when the text is not a number
	 */
	public static double getDoubleValue(String value) {
		if (value == null) throw new NumberFormatException("null");
		StringBuffer sb = new StringBuffer();
		String t = value.trim();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			// spaces and apostrophes group thousands in some languages
			if (c == ' ' || c == '\u00a0' || c == '\u202f' || c == '\'' || c == '\u2019') continue;
			sb.append(c);
		}
		String s = sb.toString();
		if (s.length() == 0) throw new NumberFormatException("empty value: \"" + value + "\"");

		String exponent = "";
		int e = Math.max(s.indexOf('E'), s.indexOf('e'));
		if (e > 0) {
			exponent = s.substring(e);
			s = s.substring(0, e);
		}
		int lastDot = s.lastIndexOf('.');
		int lastComma = s.lastIndexOf(',');
		char decimal = 0;
		if (lastDot >= 0 && lastComma >= 0) {
			decimal = (lastDot > lastComma) ? '.' : ',';
		} else if (lastDot >= 0 || lastComma >= 0) {
			char sep = (lastDot >= 0) ? '.' : ',';
			int last = Math.max(lastDot, lastComma);
			boolean once = s.indexOf(sep) == last;
			int digitsAfter = s.length() - last - 1;
			String before = s.substring(0, last).replace("-", "").replace("+", "");
			boolean grouping = !once
					|| (digitsAfter == 3 && sep != decimalSeparator && before.length() > 0 && !before.startsWith("0"));
			decimal = grouping ? 0 : sep;
		}
		// Left of the decimal separator, every group after the first must have three digits.
		int decimalAt = (decimal == 0) ? s.length() : s.lastIndexOf(decimal);
		String intPart = s.substring(0, decimalAt);
		String fraction = (decimal == 0) ? "" : s.substring(decimalAt + 1);
		if (fraction.indexOf('.') >= 0 || fraction.indexOf(',') >= 0) {
			throw new NumberFormatException("not a number: \"" + value + "\"");
		}
		StringBuffer n = new StringBuffer();
		int groupStart = -1;
		for (int i = 0; i < intPart.length(); i++) {
			char c = intPart.charAt(i);
			if (c == '.' || c == ',') {
				if (groupStart >= 0 && i - groupStart != 3) {
					throw new NumberFormatException("not a number: \"" + value + "\"");
				}
				groupStart = i + 1;
				continue;
			}
			n.append(c);
		}
		if (groupStart >= 0 && intPart.length() - groupStart != 3) {
			throw new NumberFormatException("not a number: \"" + value + "\"");
		}
		if (decimal != 0) n.append('.').append(fraction);
		String number = n.toString() + exponent;
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (!(Character.isDigit(c) || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E')) {
				throw new NumberFormatException("not a number: \"" + value + "\"");
			}
		}
		return Double.parseDouble(number);
	}

	/**
	 * Reads a number as getDoubleValue(String) does; when the text is not a number, gives -5
	 * with negativeOnError set and 0 otherwise.
	 */
	public static double getDoubleValue(String value, boolean negativeOnError) {
		try {
			return getDoubleValue(value);
		} catch (NumberFormatException e) {
			return negativeOnError ? -5 : 0;
		}
	}
}
