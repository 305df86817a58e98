package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Requests logged in the Apache access log files (log_file_path, comma separated) since the
 * previous run, parsed with the Apache LogFormat of the logs (log_format, the combined format by
 * default). Lines whose request matches the exclude_filter regular expression are skipped. Each
 * log file is one descriptor (its file name) with the measures, in this order: requests, 2xx,
 * 3xx, 301, 302, 304, 307, 4xx, 400, 401, 401.1, 401.2, 401.3-401.5, 403, 404, 405, 406, 408,
 * 412, 5xx, 500, 500.11, 500.12, 500.13, 500.100, 503 responses and remote hosts.
 *
 * The detailed diagnosis keeps the parsed requests: all requests, the 2xx ones, and per file the
 * 3xx, 4xx and 5xx ones by status ("Total" and each status code), with the remote hosts seen.
 */
public class ApacheAccessLogTest extends GenericTest {

	private static final String COMBINED_FORMAT = "%h %l %u %t \"%r\" %>s %b \"%{Referer}i\" \"%{User-Agent}i\"";
	private static final String[] CODES_3XX = {"301.0", "302.0", "304.0", "307.0"};
	private static final String[] CODES_4XX = {"400.0", "401.0", "401.1", "401.2", "401.3", "403.0", "404.0", "405.0", "406.0", "408.0", "412.0"};
	private static final String[] CODES_5XX = {"500.0", "500.11", "500.12", "500.13", "500.1", "503.0"};

	public ArrayList totalDDList = new ArrayList();
	public ArrayList status2xxTotDDList = new ArrayList();
	public Hashtable status3xxTotDDHash = new Hashtable();
	public Hashtable status4xxTotDDHash = new Hashtable();
	public Hashtable status5xxTotDDHash = new Hashtable();
	public Set remoteHostDD = new HashSet();

	private ArrayList logFiles = new ArrayList();
	private String logFormat = COMBINED_FORMAT;
	private String excludeFilter = null;
	/**
	 * log file -> length read up to
	 */
	private Hashtable filePositions = new Hashtable();

	public ApacheAccessLogTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(27);

		String files = getValueForParam("log_file_path");
		if (files != null && !files.equalsIgnoreCase("none")) {
			StringTokenizer st = new StringTokenizer(files, ",");
			while (st.hasMoreTokens()) {
				String file = st.nextToken().trim();
				if (file.length() > 0) {
					logFiles.add(file);
				}
			}
		}
		String format = getValueForParam("log_format");
		if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("none")) {
			logFormat = format.trim();
		}
		String filter = getValueForParam("exclude_filter");
		if (filter != null && filter.trim().length() > 0 && !filter.equalsIgnoreCase("none")) {
			excludeFilter = filter.trim();
		}
	}

	public void freeTest() {
		totalDDList = new ArrayList();
		status2xxTotDDList = new ArrayList();
		status3xxTotDDHash = new Hashtable();
		status4xxTotDDHash = new Hashtable();
		status5xxTotDDHash = new Hashtable();
		remoteHostDD = new HashSet();
	}

	/**
	 * The lines added to the file since the previous run; the whole file when it got shorter
	 * (rotated), none on the first run.
	 */
	private ArrayList readNewLines(String fileName) {
		ArrayList lines = new ArrayList();
		File file = new File(fileName);
		if (!file.exists()) {
			logToErrorFile("ERROR", entity, "Access log file " + fileName + " not found");
			return null;
		}
		long length = file.length();
		Long prev = (Long) filePositions.get(fileName);
		filePositions.put(fileName, new Long(length));
		if (prev == null) {
			return lines;
		}
		long start = prev.longValue() <= length ? prev.longValue() : 0;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			raf.seek(start);
			String line;
			while (raf.getFilePointer() < length && (line = raf.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Error reading access log file " + fileName + " : " + e.toString());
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

	private void addToBreakUp(Hashtable ddHash, String descriptor, String key, ApacheAccessLog log) {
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
		list.add(log);
	}

	private int count(Hashtable ddHash, String descriptor, String key) {
		Hashtable breakUp = (Hashtable) ddHash.get(descriptor);
		if (breakUp == null || breakUp.get(key) == null) {
			return 0;
		}
		return ((ArrayList) breakUp.get(key)).size();
	}

	public void computeMeasures(Hashtable params) {
		freeTest();
		for (int f = 0; f < logFiles.size(); f++) {
			String fileName = (String) logFiles.get(f);
			String descriptor = new File(fileName).getName();
			ArrayList lines = readNewLines(fileName);
			if (lines == null) {
				continue;
			}
			double requests = 0, status2xx = 0, status3xx = 0, status4xx = 0, status5xx = 0;
			Set hosts = new HashSet();
			for (int i = 0; i < lines.size(); i++) {
				ApacheAccessLog log = ApacheAccessLogHelper.apacheLogFormat((String) lines.get(i), logFormat);
				if (log == null) {
					continue;
				}
				if (excludeFilter != null && ApacheAccessLogHelper.isExclude(log.getFirstLine(), excludeFilter)) {
					continue;
				}
				requests++;
				totalDDList.add(log);
				if (log.getRemoteHost() != null && !log.getRemoteHost().equals("-")) {
					hosts.add(log.getRemoteHost());
					remoteHostDD.add(log.getRemoteHost());
				}
				double status = log.getHTTPStatus();
				String code = String.valueOf(status);
				if (status >= 200 && status < 300) {
					status2xx++;
					status2xxTotDDList.add(log);
				} else if (status >= 300 && status < 400) {
					status3xx++;
					addToBreakUp(status3xxTotDDHash, descriptor, "Total", log);
					addToBreakUp(status3xxTotDDHash, descriptor, code, log);
				} else if (status >= 400 && status < 500) {
					status4xx++;
					addToBreakUp(status4xxTotDDHash, descriptor, "Total", log);
					addToBreakUp(status4xxTotDDHash, descriptor, code, log);
				} else if (status >= 500 && status < 600) {
					status5xx++;
					addToBreakUp(status5xxTotDDHash, descriptor, "Total", log);
					addToBreakUp(status5xxTotDDHash, descriptor, code, log);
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
			measures.add(new Double(hosts.size()));
			System.out.println(reportingName + " [ApacheAccessLogTest] " + descriptor + " : " + measures);
			addNewMeasure(descriptor, measures);
		}
	}

	public static void main(String[] args) {
		ApacheAccessLogTest test = new ApacheAccessLogTest(args);
		test.computeMeasures(new Hashtable());
	}
}
