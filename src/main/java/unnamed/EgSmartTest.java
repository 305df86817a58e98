package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the smart tests: tests that the tests file (eg_tests.ini) describes rather than a class
 * of their own. The SMART_TESTS section names the class that runs a test (EgCmdTest, EgSqlTest,
 * EgPerfmonTest, EgJmxTest, the SNMP, REST and composite tests ...), and sections keyed by the
 * test's name (its entity) hold what it reads: OBJECTS, INSTANCES, COUNTERS,
 * MEASURE_OID_MAPPING, the REST mapping sections, QUERIES for SQL.
 * Every measure of a smart test can be processed before it is reported, as the MEASURE_METHODS
 * section says: a comma separated list with one method per measure, "none" (the value as read),
 * "delta" (the growth since the previous reading) or "rate" (that growth per second). Growth
 * that can not be had (first reading, or a counter that went back) is -5.
 */
public class EgSmartTest extends GenericTest {

	protected static final String MEASURE_METHODS_SECTION = "MEASURE_METHODS";
	protected static final String QUERIES_SECTION = "QUERIES";

	public String restMeasureDataFieldMappingSection = "REST_MEASURE_DATAFIELD_MAPPING";
	public String restDescriptorDataFieldMappingSection = "REST_DESCRIPTOR_DATAFIELD_MAPPING";
	public String restDSNMappingSection = "REST_DSN_MAPPING";

	/** The tests file, shared by all smart tests and read again when it changes. */
	protected static IniFile testsFilePtr = null;
	private static String testsFileName = null;
	private static long testsFileTime = 0;
	private static long testsFileSize = 0;
	private static int testsFileVersion = 0;
	private static String fileSync = new String("EgSmartTest");

	/** True when the tests file was read again since the test last took its settings. */
	public boolean fileModified = true;
	public boolean isDescriptorBased = false;
	public boolean isCompositeTest = false;
	/** Set by the tests that aggregate in a way of their own (a special aggregate). */
	public boolean isSplAggregateTest = false;

	private int seenVersion = -1;
	private int methodsVersion = -1;
	private String methodsEntity = null;
	private String[] methods = null;
	// descriptor -> previous raw values, and the time they were read
	private Hashtable previousValues = new Hashtable();
	private Hashtable previousTimes = new Hashtable();

	public EgSmartTest(String[] args) {
		super(args);
	}

	/**
	 * Reads the tests file again when its time or size changed.
	 */
	private static void refreshTestsFile() {
		synchronized (fileSync) {
			if (testsFileName == null) {
				testsFileName = new EgConfigInfo("agent").getTestsFile("agent");
			}
			File file = new File(testsFileName);
			if (!file.exists()) {
				return;
			}
			if (testsFilePtr == null || file.lastModified() != testsFileTime || file.length() != testsFileSize) {
				testsFileTime = file.lastModified();
				testsFileSize = file.length();
				testsFilePtr = new IniFile(testsFileName);
				testsFileVersion++;
			}
		}
	}

	/**
	 * True when the tests file was (re)read since this test last asked.
	 */
	public boolean checkForUpdate() {
		refreshTestsFile();
		synchronized (fileSync) {
			if (seenVersion != testsFileVersion) {
				seenVersion = testsFileVersion;
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the measure methods of the test from the tests file (again when the file changed,
	 * which also sets fileModified). False, with the error message set, when there is no tests
	 * file.
	 */
	public boolean loadMethods() {
		refreshTestsFile();
		if (testsFilePtr == null) {
			setErrorMessage("Tests file " + testsFileName + " not found");
			return false;
		}
		synchronized (fileSync) {
			if (methodsVersion == testsFileVersion && entity != null && entity.equals(methodsEntity)) {
				return true;
			}
			methodsVersion = testsFileVersion;
		}
		methodsEntity = entity;
		fileModified = true;
		String value = testsFilePtr.getValue(MEASURE_METHODS_SECTION, entity);
		if (value == null || value.trim().length() == 0) {
			methods = null;
			return true;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		String[] newMethods = new String[st.countTokens()];
		for (int i = 0; i < newMethods.length; i++) {
			String method = st.nextToken().trim();
			// "measure:method" names the measure as well
			int index = method.lastIndexOf(":");
			if (index >= 0) {
				method = method.substring(index + 1).trim();
			}
			newMethods[i] = method.toLowerCase();
		}
		methods = newMethods;
		return true;
	}

	/**
	 * Applies the measure methods to the values of a test without descriptors.
	 */
	public ArrayList processMeasures(ArrayList values) {
		return processMeasures("", values);
	}

	/**
	 * Applies the measure methods to the values read for one descriptor; the values are kept
	 * for the next reading.
	 */
	public ArrayList processMeasures(String descriptor, ArrayList values) {
		if (values == null) {
			return null;
		}
		if (descriptor == null) {
			descriptor = "";
		}
		long now = System.currentTimeMillis();
		ArrayList previous = (ArrayList) previousValues.get(descriptor);
		Long previousTime = (Long) previousTimes.get(descriptor);
		ArrayList output = new ArrayList();
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			String method = (methods != null && i < methods.length) ? methods[i] : "none";
			if (method.equals("delta") || method.equals("diff") || method.equals("rate")) {
				double current = toDouble(value);
				double before = (previous != null && i < previous.size()) ? toDouble(previous.get(i)) : -5;
				double result = -5;
				if (current >= 0 && before >= 0 && current >= before) {
					result = current - before;
					if (method.equals("rate")) {
						double seconds = (previousTime == null) ? 0 : (now - previousTime.longValue()) / 1000.0;
						result = (seconds > 0) ? result / seconds : -5;
					}
				}
				output.add(new Double(result));
			} else {
				output.add(value);
			}
		}
		previousValues.put(descriptor, values);
		previousTimes.put(descriptor, new Long(now));
		return output;
	}

	private double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null) {
			return -5;
		}
		try {
			return Double.parseDouble(("" + value).trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The SQL query of the test: its QUERIES entry in the tests file, else its "query" parameter;
	 * "" when it has none.
	 */
	public String getQuery() {
		String query = null;
		refreshTestsFile();
		if (testsFilePtr != null) {
			query = testsFilePtr.getValue(QUERIES_SECTION, entity);
		}
		if (query == null || query.trim().length() == 0) {
			query = getValueForParam("query");
		}
		if (query == null) {
			query = "";
		}
		return query;
	}

	/**
	 * Checks the operating systems the test is for (its "os" parameter, a comma separated list
	 * such as "Windows,Linux"; "all", "any" or none for every system) against the one the agent
	 * runs on. False, with the error message set, when the test is not for this system.
	 */
	public boolean getOs(Hashtable p) {
		String os = null;
		if (p != null) {
			os = (String) p.get("os");
		}
		if (os == null) {
			os = getValueForParam("os");
		}
		if (os == null || os.trim().length() == 0 || os.trim().equalsIgnoreCase("none") || os.trim().equalsIgnoreCase("all")
				|| os.trim().equalsIgnoreCase("any")) {
			return true;
		}
		String localOs = System.getProperty("os.name");
		if (localOs == null) {
			localOs = "";
		}
		localOs = localOs.toLowerCase();
		boolean isWindows = localOs.indexOf("win") >= 0;
		StringTokenizer st = new StringTokenizer(os, ",");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim().toLowerCase();
			if (name.length() == 0) {
				continue;
			}
			if (localOs.indexOf(name) >= 0) {
				return true;
			}
			if (name.startsWith("win") && isWindows) {
				return true;
			}
			if (name.equals("unix") && !isWindows) {
				return true;
			}
		}
		setErrorMessage("The test is for " + os + ", not " + System.getProperty("os.name"));
		return false;
	}
}
