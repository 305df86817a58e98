package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Base of the detailed diagnosis classes. XTest_DD belongs to the test XTest: for a measure M that
 * is due, the test calls XTest_DD.M_dd(methodName, measureName, targetHost, reportingName,
 * portNo, siteName, info, msmtHost, msmtTime, state, test). The method adds its lines, fields
 * joined by fieldSep, with addLine and hands them to uploadResults with the other arguments.
 *
 * uploadResults appends the lines to the data file TestName_DD under <install dir>/agent/data, each
 * as testName TAB testName_DD TAB reportingName TAB portNo TAB siteName TAB info TAB msmtHost TAB
 * msmtTime TAB methodName TAB measureName TAB state TAB line; EgMgrUpload sends the file to the
 * manager with the results of the tests.
 */
public class EgTest_DD {

	/** Separates the fields of a line; tests use it too, to build the lines they keep. */
	public static String fieldSep = "";
	/** Ends every line. */
	public static String resultSep = "";
	/** The lines added since the last upload. */
	public ArrayList output = new ArrayList();
	/** The test the lines are uploaded for. */
	public String testName = null;
	public EgDateInfo dateInfo = new EgDateInfo();

	private static String logSync = new String("egTestDDLog");
	private static EgDateInfo logDate = new EgDateInfo();

	static {
		readSeparators();
	}

	public EgTest_DD(String testName) {
		this.testName = testName;
		readSeparators();
	}

	/**
	 * The separators of the agent's settings.
	 */
	private static void readSeparators() {
		EgTesterInfo testerInfo = new EgTesterInfo("agent");
		fieldSep = testerInfo.getDDSeparator1();
		resultSep = testerInfo.getDDSeparator2();
	}

	/**
	 * Made with the test's arguments: the first one names the test.
	 */
	public EgTest_DD(String[] args) {
		this((args != null && args.length > 0) ? args[0] : null);
	}

	/**
	 * Adds a line; a ' and a | in it are written as &amp;acute; and &amp;#124;. False for a null line.
	 */
	public boolean addLine(String line) {
		return addLine(line, true);
	}

	/**
	 * Adds a line; with replaceChars false it is added as it is. False for a null line.
	 */
	public boolean addLine(String line, boolean replaceChars) {
		if (line == null) {
			return false;
		}
		if (replaceChars) {
			line = findAndReplace(line, "'", "&acute;");
			line = findAndReplace(line, "|", "&#124;");
		}
		output.add(line + resultSep);
		return true;
	}

	public void clear() {
		output = new ArrayList();
	}

	public boolean uploadResults(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state) {
		return uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	}

	/**
	 * Writes the lines added since the last upload for the measure, see the class comment, and
	 * starts a new set of lines. False when there was no line or the file could not be written.
	 */
	public boolean uploadResults(String methodName, String measureName, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state) {
		ArrayList lines = output;
		output = new ArrayList();
		if (lines == null || lines.size() == 0) {
			return false;
		}
		String name = (testName == null) ? getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) : testName;
		String fileName = name + "_DD";
		String head = name + "\t" + fileName + "\t" + reportingName + "\t" + portNo + "\t" + siteName + "\t" + info
				+ "\t" + msmtHost + "\t" + msmtTime + "\t" + methodName + "\t" + measureName + "\t" + state + "\t";
		File dataDir = new File(EgInstallInfo.getInstallDir() + "/agent/data");
		File dataFile = new File(dataDir, fileName);
		// The lock the testers hold while they write or trim the data file of that name.
		Vector lock = EgTester.getLock(EgTester.dataFileSync, fileName);
		synchronized (lock) {
			PrintWriter out = null;
			try {
				if (!dataDir.exists()) {
					dataDir.mkdirs();
				}
				out = new PrintWriter(new FileWriter(dataFile, true));
				for (int i = 0; i < lines.size(); i++) {
					String line = (String)lines.get(i);
					if (line == null) {
						continue;
					}
					// A line is one record of the data file.
					line = line.replace('\r', ' ').replace('\n', ' ');
					out.println(head + line);
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", name + "_DD", "Cannot write " + dataFile + ": " + e.toString());
				return false;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		return true;
	}

	/**
	 * When the test gives static data (eg_staticdata.ini, STATIC_DATA, entity-reportingName = true)
	 * the lines of lib/StaticData/reportingName/entity_DD.txt are uploaded for the measure instead
	 * of the collected ones, and true comes back.
	 */
	public boolean uploadStaticDataDD(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		if (test == null) {
			return false;
		}
		String upload = null;
		try {
			com.eg.IniFile file = new com.eg.IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_staticdata.ini");
			upload = file.getValue("STATIC_DATA", test.entity + "-" + test.reportingName);
		} catch (Exception e) {
			return false;
		}
		if (upload == null || !(upload.equalsIgnoreCase("true") || upload.equalsIgnoreCase("yes"))) {
			return false;
		}
		File dataFile = new File(EgInstallInfo.getInstallDir() + "/lib/StaticData/" + test.reportingName + "/" + test.entity + "_DD.txt");
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					addLine(line);
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", testName + "_DD", "Cannot read " + dataFile + ": " + e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		return true;
	}

	/**
	 * Runs the script lib/name of the install folder and adds its output lines.
	 */
	public void loadScript(String name) {
		clear();
		String script = EgInstallInfo.getInstallDir() + "/lib/" + name;
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("sh " + script);
		if (result == null || result.size() == 0) {
			logToErrorFile("ERROR", testName + "_DD", "No output from " + script);
			return;
		}
		ArrayList lines = (ArrayList)result.get(0);
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = (String)lines.get(i);
			if (line != null && line.trim().length() > 0) {
				addLine(line);
			}
		}
	}

	/**
	 * The DNS name of an address; null when it has none or cannot be looked up.
	 */
	public String getDNSHostName(String ipAddress) {
		if (ipAddress == null) {
			return null;
		}
		ipAddress = ipAddress.trim();
		if (ipAddress.length() == 0 || ipAddress.equals("-") || ipAddress.equalsIgnoreCase("N/A")) {
			return null;
		}
		try {
			String name = InetAddress.getByName(ipAddress).getCanonicalHostName();
			if (name == null || name.equals(ipAddress)) {
				return null;
			}
			return name;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The value rounded half up to places decimals, as text.
	 */
	public String round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		if (places < 0) {
			places = 0;
		}
		return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	public String findAndReplace(String str, String find, String replace) {
		return EgTest.findAndReplaceInfoString(str, find, replace);
	}

	public static String findAndReplaceInfoString(String str, String find, String replace) {
		return EgTest.findAndReplaceInfoString(str, find, replace);
	}

	public static void logToErrorFile(String errType, String errMsg) {
		writeToErrorFile(errType + " " + errMsg);
	}

	public static void logToErrorFile(String errType, String methodName, String errMsg) {
		if (errMsg == null) {
			return;
		}
		writeToErrorFile(errType + " " + methodName + ": " + errMsg);
	}

	private static void writeToErrorFile(String text) {
		String currentDate = logDate.egetDate();
		synchronized (logSync) {
			PrintWriter out = null;
			try {
				out = new PrintWriter(new FileWriter(com.eg.EgConfigInfo.egAgentErrorFile, true));
				out.println(currentDate + " " + text);
			} catch (Exception ex) {
				System.err.println("Cannot open log file " + com.eg.EgConfigInfo.egAgentErrorFile);
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}
}
