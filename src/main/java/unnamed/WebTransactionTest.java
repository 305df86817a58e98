package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Web transactions in the IIS (W3C extended format) log files: the requests logged since the
 * previous run, in the files given by log_file_path (comma separated; for a folder, its newest
 * .log file). Each transaction (transactions: "name:URL pattern" entries separated by commas, '*'
 * matching any text in the URL stem; all requests as "All" when none is given) is one descriptor
 * with the measures, in this order: requests, 2xx, 3xx, 301, 302, 304, 307, 4xx, 400, 401, 401.1,
 * 401.2, 401.3-401.5, 403, 404, 405, 406, 408, 412, 5xx, 500, 500.11, 500.12, 500.13, 500.100
 * and 503 responses.
 *
 * The detailed diagnosis keeps the parsed requests (IISLogEntry) of the run: all of them and the
 * 2xx ones per transaction, and the 3xx, 4xx and 5xx ones per transaction by status ("Total" and
 * each status, as "404.0" or "401.1").
 */
public class WebTransactionTest extends GenericTest {

	private static final String[] CODES_3XX = {"301.0", "302.0", "304.0", "307.0"};
	private static final String[] CODES_4XX = {"400.0", "401.0", "401.1", "401.2", "401.3", "403.0", "404.0", "405.0", "406.0", "408.0", "412.0"};
	private static final String[] CODES_5XX = {"500.0", "500.11", "500.12", "500.13", "500.1", "503.0"};

	/** transaction -> ArrayList of IISLogEntry */
	public Hashtable totalDDHash = new Hashtable();
	/** transaction -> ArrayList of IISLogEntry */
	public Hashtable status2xxTotDDHash = new Hashtable();
	/** transaction -> (status key or "Total" -> ArrayList of IISLogEntry) */
	public Hashtable status3xxTotDDHash = new Hashtable();
	public Hashtable status4xxTotDDHash = new Hashtable();
	public Hashtable status5xxTotDDHash = new Hashtable();

	private ArrayList logPaths = new ArrayList();
	/** transaction names and their URL patterns, in the order given */
	private ArrayList transactionNames = new ArrayList();
	private ArrayList transactionPatterns = new ArrayList();
	/** log file -> length read up to */
	private Hashtable filePositions = new Hashtable();
	/** log file -> String[] of the fields of its last "#Fields:" header */
	private Hashtable fieldHeaders = new Hashtable();

	public WebTransactionTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(26);

		String paths = getValueForParam("log_file_path");
		if (paths != null && !paths.equalsIgnoreCase("none")) {
			StringTokenizer st = new StringTokenizer(paths, ",");
			while (st.hasMoreTokens()) {
				String path = st.nextToken().trim();
				if (path.length() > 0) {
					logPaths.add(path);
				}
			}
		}
		String transactions = getValueForParam("transactions");
		if (transactions != null && !transactions.equalsIgnoreCase("none")) {
			StringTokenizer st = new StringTokenizer(transactions, ",");
			while (st.hasMoreTokens()) {
				String entry = st.nextToken().trim();
				int colon = entry.indexOf(':');
				if (colon <= 0) {
					continue;
				}
				transactionNames.add(entry.substring(0, colon).trim());
				transactionPatterns.add(entry.substring(colon + 1).trim());
			}
		}
		if (transactionNames.size() == 0) {
			transactionNames.add("All");
			transactionPatterns.add("*");
		}
	}

	public void freeTest() {
		totalDDHash = new Hashtable();
		status2xxTotDDHash = new Hashtable();
		status3xxTotDDHash = new Hashtable();
		status4xxTotDDHash = new Hashtable();
		status5xxTotDDHash = new Hashtable();
	}

	/**
	 * The log file of a path: the path itself, or the newest .log file of a folder.
	 */
	private String getLogFile(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			return path;
		}
		File[] files = f.listFiles();
		File newest = null;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".log")) {
				if (newest == null || files[i].lastModified() > newest.lastModified()) {
					newest = files[i];
				}
			}
		}
		return newest == null ? null : newest.getAbsolutePath();
	}

	/**
	 * The lines added to the file since the previous run; the whole file when it got shorter or is
	 * new after the first run, none on the first run (only the "#Fields:" header is read then).
	 */
	private ArrayList readNewLines(String fileName, boolean firstRun) {
		ArrayList lines = new ArrayList();
		File file = new File(fileName);
		if (!file.exists()) {
			logToErrorFile("ERROR", entity, "Log file " + fileName + " not found");
			return null;
		}
		long length = file.length();
		Long prev = (Long) filePositions.get(fileName);
		filePositions.put(fileName, new Long(length));
		long start = 0;
		if (prev != null) {
			start = prev.longValue() <= length ? prev.longValue() : 0;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			if (prev == null && firstRun) {
				// Only the format of the existing lines is taken on the first run
				String line;
				while (raf.getFilePointer() < length && (line = raf.readLine()) != null) {
					if (line.startsWith("#Fields:")) {
						fieldHeaders.put(fileName, getFields(line));
					}
				}
				return lines;
			}
			raf.seek(start);
			String line;
			while (raf.getFilePointer() < length && (line = raf.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Error reading log file " + fileName + " : " + e.toString());
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
			}
		}
		return lines;
	}

	private static String[] getFields(String header) {
		StringTokenizer st = new StringTokenizer(header.substring("#Fields:".length()), " ");
		String[] fields = new String[st.countTokens()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = st.nextToken();
		}
		return fields;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The request of a log line with the given fields, null when the line can't be read.
	 */
	private IISLogEntry parseLine(String line, String[] fields) {
		StringTokenizer st = new StringTokenizer(line, " ");
		if (fields == null || st.countTokens() != fields.length) {
			return null;
		}
		IISLogEntry entry = new IISLogEntry();
		String status = null;
		String substatus = "0";
		for (int i = 0; i < fields.length; i++) {
			String value = st.nextToken();
			String field = fields[i];
			if (field.equals(IISLogEntry.propClientIPAddress)) entry.setClientIPAddress(value);
			else if (field.equals(IISLogEntry.propUserName)) entry.setUserName(value);
			else if (field.equals(IISLogEntry.propServiceNameandInstanceNumber)) entry.setServiceNameandInstanceNumber(value);
			else if (field.equals(IISLogEntry.propServerName)) entry.setServerName(value);
			else if (field.equals(IISLogEntry.propServerIPAddress)) entry.setServerIPAddress(value);
			else if (field.equals(IISLogEntry.propServerPort)) entry.setServerPort(toInt(value));
			else if (field.equals(IISLogEntry.propMethod)) entry.setMethod(value);
			else if (field.equals(IISLogEntry.propURIStem)) entry.setURIStem(value);
			else if (field.equals(IISLogEntry.propURIQuery)) entry.setURIQuery(value);
			else if (field.equals(IISLogEntry.propHTTPStatus)) status = value;
			else if (field.equals(IISLogEntry.propWin32Status)) entry.setWin32Status(toInt(value));
			else if (field.equals(IISLogEntry.propBytesSent)) entry.setBytesSent(toInt(value));
			else if (field.equals(IISLogEntry.propBytesReceived)) entry.setBytesReceived(toInt(value));
			else if (field.equals(IISLogEntry.propTimeTaken)) entry.setTimeTaken(toInt(value));
			else if (field.equals(IISLogEntry.propProtocolVersion)) entry.setProtocolVersion(value);
			else if (field.equals(IISLogEntry.propHost)) entry.setHost(value);
			else if (field.equals(IISLogEntry.propUserAgent)) entry.setUserAgent(value);
			else if (field.equals(IISLogEntry.propCookie)) entry.setCookie(value);
			else if (field.equals(IISLogEntry.propReferer)) entry.setReferrer(value);
			else if (field.equals(IISLogEntry.propProtocolSubstatus)) { substatus = value; entry.setProtocolSubstatus(value); }
			else if (field.equals(IISLogEntry.propDate)) entry.setDate(value);
			else if (field.equals(IISLogEntry.propTime)) entry.setTime(value);
			else if (field.equals(IISLogEntry.propDateLocal)) entry.setDateLocal(value);
			else if (field.equals(IISLogEntry.propTimeLocal)) entry.setTimeLocal(value);
		}
		if (status == null) {
			return null;
		}
		try {
			// 401 with substatus 1 gives 401.1, 500 with substatus 100 gives 500.1
			entry.setHTTPStatus(Double.parseDouble(status + "." + (substatus.equals("-") ? "0" : substatus)));
		} catch (NumberFormatException e) {
			return null;
		}
		return entry;
	}

	private void addToList(Hashtable ddHash, String descriptor, IISLogEntry entry) {
		ArrayList list = (ArrayList) ddHash.get(descriptor);
		if (list == null) {
			list = new ArrayList();
			ddHash.put(descriptor, list);
		}
		list.add(entry);
	}

	private void addToBreakUp(Hashtable ddHash, String descriptor, String key, IISLogEntry entry) {
		Hashtable breakUp = (Hashtable) ddHash.get(descriptor);
		if (breakUp == null) {
			breakUp = new Hashtable();
			ddHash.put(descriptor, breakUp);
		}
		ArrayList list = (ArrayList) breakUp.get(key);
		if (list == null) {
			list = new ArrayList();
			breakUp.put(key, list);
		}
		list.add(entry);
	}

	private int count(Hashtable ddHash, String descriptor, String key) {
		Hashtable breakUp = (Hashtable) ddHash.get(descriptor);
		if (breakUp == null || breakUp.get(key) == null) {
			return 0;
		}
		return ((ArrayList) breakUp.get(key)).size();
	}

	public void computeMeasures(Hashtable params) {
		boolean firstRun = filePositions.size() == 0;
		freeTest();
		ArrayList entries = new ArrayList();
		boolean logRead = false;
		for (int p = 0; p < logPaths.size(); p++) {
			String fileName = getLogFile((String) logPaths.get(p));
			if (fileName == null) {
				logToErrorFile("ERROR", entity, "No log file in " + logPaths.get(p));
				continue;
			}
			ArrayList lines = readNewLines(fileName, firstRun);
			if (lines == null) {
				continue;
			}
			logRead = true;
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				if (line.startsWith("#")) {
					if (line.startsWith("#Fields:")) {
						fieldHeaders.put(fileName, getFields(line));
					}
					continue;
				}
				IISLogEntry entry = parseLine(line, (String[]) fieldHeaders.get(fileName));
				if (entry != null) {
					entries.add(entry);
				}
			}
		}
		if (!logRead) {
			return;
		}
		for (int t = 0; t < transactionNames.size(); t++) {
			String descriptor = (String) transactionNames.get(t);
			String pattern = (String) transactionPatterns.get(t);
			double requests = 0, status2xx = 0, status3xx = 0, status4xx = 0, status5xx = 0;
			for (int i = 0; i < entries.size(); i++) {
				IISLogEntry entry = (IISLogEntry) entries.get(i);
				if (!PatternHelper.doesPatternMatch(entry.getURIStem(), pattern, true)) {
					continue;
				}
				requests++;
				addToList(totalDDHash, descriptor, entry);
				double status = entry.getHTTPStatus();
				String code = String.valueOf(status);
				if (status >= 200 && status < 300) {
					status2xx++;
					addToList(status2xxTotDDHash, descriptor, entry);
				} else if (status >= 300 && status < 400) {
					status3xx++;
					addToBreakUp(status3xxTotDDHash, descriptor, "Total", entry);
					addToBreakUp(status3xxTotDDHash, descriptor, code, entry);
				} else if (status >= 400 && status < 500) {
					status4xx++;
					addToBreakUp(status4xxTotDDHash, descriptor, "Total", entry);
					addToBreakUp(status4xxTotDDHash, descriptor, code, entry);
				} else if (status >= 500 && status < 600) {
					status5xx++;
					addToBreakUp(status5xxTotDDHash, descriptor, "Total", entry);
					addToBreakUp(status5xxTotDDHash, descriptor, code, entry);
				}
			}
			ArrayList measures = new ArrayList();
			measures.add(new Double(requests));
			measures.add(new Double(status2xx));
			measures.add(new Double(status3xx));
			for (int c = 0; c < CODES_3XX.length; c++) {
				measures.add(new Double(count(status3xxTotDDHash, descriptor, CODES_3XX[c])));
			}
			measures.add(new Double(status4xx));
			for (int c = 0; c < CODES_4XX.length; c++) {
				double n = count(status4xxTotDDHash, descriptor, CODES_4XX[c]);
				// 401.3 to 401.5 are reported together
				if (CODES_4XX[c].equals("401.3")) {
					n += count(status4xxTotDDHash, descriptor, "401.4") + count(status4xxTotDDHash, descriptor, "401.5");
				}
				measures.add(new Double(n));
			}
			measures.add(new Double(status5xx));
			for (int c = 0; c < CODES_5XX.length; c++) {
				measures.add(new Double(count(status5xxTotDDHash, descriptor, CODES_5XX[c])));
			}
			System.out.println(reportingName + " [WebTransactionTest] " + descriptor + " : " + measures);
			addNewMeasure(descriptor, measures);
		}
	}

	public static void main(String[] args) {
		WebTransactionTest test = new WebTransactionTest(args);
		test.computeMeasures(new Hashtable());
	}
}
