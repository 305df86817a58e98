package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The performance rating (composite) tests the manager configured, as given in eg_composite.ini:
 *
 *   [COMPOSITE_SETTINGS]            TimeLag=1
 *   [RatingTest]                    DescriptorBased=true, MasterInfosTest=TestName,
 *                                   Measures=measure1,measure2 (the rating's own measures),
 *                                   keyNormal, keyMinor, keyMajor, keyCritical, supportNormal,
 *                                   supportMinor, supportMajor, supportCritical (weightages)
 *   [RatingTest:measure]            TestName:TestMeasure=key|support   the measures a rating
 *                                   measure is made of; "key" marks the key ones
 *   [RatingTest:measure:THRESHOLDS] TestName:info=min:max
 *   [RatingTest:measure:INCLUDE]    TestName=info1,info2   (infos may hold '*')
 *   [RatingTest:measure:EXCLUDE]    TestName=info1,info2
 *   [RatingTest:EXCLUDED:nick:port] TestName:TestMeasure=true   measures left out for a component
 *
 * The file is read each time an object is built.
 */
public class EgCompositeInfo {

	private IniFile ini;

	public EgCompositeInfo(String whoami) {
		ini = new IniFile(new EgConfigInfo(whoami).getCompositeFile(whoami));
	}

	private static Vector split(String list) {
		Vector items = new Vector();
		if (list != null) {
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) {
				String item = st.nextToken().trim();
				if (item.length() > 0 && !items.contains(item)) items.add(item);
			}
		}
		return items;
	}

	/** How many measure periods the ratings lag behind the tests they are made of (1 by default). */
	public long getTimeLag() {
		String lag = ini.getValue("COMPOSITE_SETTINGS", "TimeLag");
		if (lag != null) {
			try {
				return Long.parseLong(lag);
			} catch (NumberFormatException e) {
			}
		}
		return 1;
	}

	public boolean isDescriptorBasedTest(String test) {
		String value = ini.getValue(test, "DescriptorBased");
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
	}

	/** The test whose descriptors the rating takes, or null. */
	public String getMasterInfosTest(String test) {
		return ini.getValue(test, "MasterInfosTest");
	}

	/** The rating's own measures, in order. */
	public Vector getUxMeasureNames(String test) {
		return split(ini.getValue(test, "Measures"));
	}

	/** The "TestName:TestMeasure" entries a rating measure is made of. */
	public Vector getTestMeasuresOfUxMeasure(String test, String measure) {
		Vector v = new Vector();
		String[] vars = ini.getVariables(test + ":" + measure);
		for (int i = 0; i < vars.length; i++) {
			if (!v.contains(vars[i])) v.add(vars[i]);
		}
		return v;
	}

	/** The key entries among them. */
	public Vector getKeyTestMeasures(String test, String measure) {
		Vector v = new Vector();
		String subject = test + ":" + measure;
		String[] vars = ini.getVariables(subject);
		for (int i = 0; i < vars.length; i++) {
			String kind = ini.getValue(subject, vars[i]);
			if (kind != null && kind.equalsIgnoreCase("key") && !v.contains(vars[i])) v.add(vars[i]);
		}
		return v;
	}

	/** All "TestName:TestMeasure" entries of all the rating's measures, each once. */
	public Vector getAssociatedTestMeasures(String test) {
		Vector all = new Vector();
		Vector measures = getUxMeasureNames(test);
		for (int i = 0; i < measures.size(); i++) {
			Vector v = getTestMeasuresOfUxMeasure(test, (String) measures.get(i));
			for (int j = 0; j < v.size(); j++) {
				if (!all.contains(v.get(j))) all.add(v.get(j));
			}
		}
		return all;
	}

	/** The tests the rating is made of, each once. */
	public Vector getAssociatedTests(String test) {
		Vector tests = new Vector();
		Vector entries = getAssociatedTestMeasures(test);
		for (int i = 0; i < entries.size(); i++) {
			String entry = (String) entries.get(i);
			int colon = entry.indexOf(':');
			String name = (colon >= 0) ? entry.substring(0, colon) : entry;
			if (!tests.contains(name)) tests.add(name);
		}
		return tests;
	}

	/** The weightages of the rating (keyNormal ... supportCritical), as written. */
	public Hashtable getWeightageInfo(String test) {
		String[] keys = { "keyNormal", "keyMinor", "keyMajor", "keyCritical",
				"supportNormal", "supportMinor", "supportMajor", "supportCritical" };
		Hashtable w = new Hashtable();
		for (int i = 0; i < keys.length; i++) {
			String value = ini.getValue(test, keys[i]);
			if (value != null && value.length() > 0) w.put(keys[i], value);
		}
		return w;
	}

	/** Per "RatingTest:measure", the default min:max per "TestName:info". */
	public Hashtable getThresholdsForMeasures(String test) {
		Hashtable all = new Hashtable();
		Vector measures = getUxMeasureNames(test);
		for (int i = 0; i < measures.size(); i++) {
			String measure = (String) measures.get(i);
			String subject = test + ":" + measure + ":THRESHOLDS";
			String[] vars = ini.getVariables(subject);
			if (vars.length == 0) continue;
			Hashtable t = new Hashtable();
			for (int j = 0; j < vars.length; j++) {
				String value = ini.getValue(subject, vars[j]);
				if (value != null) t.put(vars[j], value);
			}
			all.put(measure, t);
		}
		return all;
	}

	public Hashtable getIncludeInfosPerMeasure(String test) {
		return getInfosPerMeasure(test, "INCLUDE");
	}

	public Hashtable getExcludeInfosPerMeasure(String test) {
		return getInfosPerMeasure(test, "EXCLUDE");
	}

	/** Per "RatingTest:measure", per test, the list of infos. */
	private Hashtable getInfosPerMeasure(String test, String kind) {
		Hashtable all = new Hashtable();
		Vector measures = getUxMeasureNames(test);
		for (int i = 0; i < measures.size(); i++) {
			String measure = (String) measures.get(i);
			String subject = test + ":" + measure + ":" + kind;
			String[] tests = ini.getVariables(subject);
			if (tests.length == 0) continue;
			Hashtable perTest = new Hashtable();
			for (int j = 0; j < tests.length; j++) {
				perTest.put(tests[j], new ArrayList(split(ini.getValue(subject, tests[j]))));
			}
			all.put(test + ":" + measure, perTest);
		}
		return all;
	}

	/** The "TestName:TestMeasure" entries left out of the rating for a component ("nick:port"). */
	public List getComponentsInfo(String test, String component) {
		ArrayList list = new ArrayList();
		String[] vars = ini.getVariables(test + ":EXCLUDED:" + component);
		for (int i = 0; i < vars.length; i++) list.add(vars[i]);
		return list;
	}
}
