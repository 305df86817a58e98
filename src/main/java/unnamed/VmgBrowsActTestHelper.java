package unnamed;

import com.eg.EgLangInfo;
import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Helper of VmgBrowsActTest: checks the guest and the outputs of the browser commands
 * (BrowserUtil.exe, VmgBrowserAct.exe, FindMemory.vbs) and reports, per guest descriptor, the
 * Browser count and Website count measures and the websites that Website_count_dd reads from
 * ddHash1.
 *
 * The BrowserUtil.exe output is read by the rules of CtxXcXABrowserTest.setBrowserDetails: a
 * "Current SessionID: N" line starts the block of session N (only sessions above 0 are kept),
 * "IE~!!~" and "Edge~!!~" lines are skipped, "IE_PID~!!~pid~!!~title~!!~url" and
 * "Edge_PID~!!~pid~!!~title~!!~url" lines need four fields, the other lines
 * ("Chrome~!!~title~!!~url", "Firefox~!!~title~!!~url") three; empty fields become "-". The title
 * and url order and the website (protocol://host) of a url are those of TermBrowserTest_DD, which
 * shows these rows; a title of "-" marks a row with no page.
 *
 * The VmgBrowserAct.exe output gives the browser rows of ddHash that Browser_count_dd lists: a
 * line of at least ten "~!~" fields is a row, kept as its first ten fields joined by "~!~"
 * (Website_count_dd puts ten columns before the website, Browser_count_dd one after a row); empty
 * fields become "-". What each of the ten fields holds is not shown by any file of the agent, so
 * they are passed on as they come. The FindMemory.vbs output feeds no measure known here and is
 * not read.
 */
public class VmgBrowsActTestHelper {

	private VmgBrowsActTest test = null;

	public VmgBrowsActTestHelper(VmgBrowsActTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	public boolean validateOutput(ArrayList out, String vmName) {
		if (out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		}
		if (out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		return true;
	}

	/**
	 * browserUtilOut is the BrowserUtil.exe output, browserActOut the VmgBrowserAct.exe output and
	 * memoryOut the FindMemory.vbs output of the guest.
	 * Measures, in the order of VmgBrowsActTest_DD: Browser count (browsers with a window open in a
	 * session of the guest), Website count (distinct websites open in them); -5 for both when
	 * BrowserUtil gave no output. Any further configured measure is -5.
	 */
	public void parseWindowsOutput(ArrayList browserUtilOut, ArrayList browserActOut, ArrayList memoryOut, Hashtable params) {
		VmGuest vmg = (VmGuest) params.get("vmg");
		if (!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if (!validateOutput(browserActOut, vmName)) {
			return;
		}
		try {
			String descriptor = test.getDescriptorToReport(vmg);
			if (descriptor == null || descriptor.length() == 0) {
				return;
			}

			double browserCount = -5;
			double websiteCount = -5;
			ArrayList websites = new ArrayList();

			if (validateOutput(browserUtilOut, vmName)) {
				// session id -> rows of [name, pid, title, url]
				Hashtable browserHash = getBrowserDetails(browserUtilOut);
				ArrayList browsers = new ArrayList();
				Enumeration en = browserHash.elements();
				while (en.hasMoreElements()) {
					ArrayList rows = (ArrayList) en.nextElement();
					if (rows == null)
						continue;
					for (int i = 0; i < rows.size(); i++) {
						ArrayList row = (ArrayList) rows.get(i);
						if (row == null || row.size() < 4)
							continue;
						String name = (String) row.get(0);
						if (!browsers.contains(name))
							browsers.add(name);
						String website = getWebsite((String) row.get(2), (String) row.get(3));
						if (!website.equals("-") && !websites.contains(website))
							websites.add(website);
					}
				}
				browserCount = browsers.size();
				websiteCount = websites.size();
				System.out.println("[" + test.entity + "] " + test.reportingName + " : " + vmName + " browsers " + browsers
						+ " websites " + websites);
			}

			if (websites.size() > 0) {
				test.ddHash1.put(descriptor, websites);
			} else {
				test.ddHash1.remove(descriptor);
			}

			ArrayList browserRows = getBrowserRows(browserActOut);
			if (browserRows.size() > 0) {
				test.ddHash.put(descriptor, browserRows);
			} else {
				test.ddHash.remove(descriptor);
			}

			ArrayList measures = new ArrayList();
			measures.add(new Double(browserCount));		// Browser count
			measures.add(new Double(websiteCount));		// Website count
			// no file of the agent names a measure after these two (the _DD has these two)
			while (measures.size() < test.measureCount) {
				measures.add(new Double(-5));
			}
			test.addNewMeasure(descriptor, measures);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The browser rows of the VmgBrowserAct output: each line of at least ten "~!~" fields, as its
	 * first ten fields ("-" for an empty one) joined by "~!~".
	 */
	private ArrayList getBrowserRows(ArrayList log) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < log.size(); i++) {
			String line = (String) log.get(i);
			if (line == null || line.trim().length() == 0)
				continue;
			ArrayList tokens = EgUtils.egTokenizer(line.trim(), "~!~", true, false, false);
			if (tokens == null || tokens.size() < 10)
				continue;
			String row = "";
			for (int j = 0; j < 10; j++) {
				String field = (String) tokens.get(j);
				row += (j == 0 ? "" : "~!~") + (field == null || field.length() == 0 ? "-" : field);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Reads the BrowserUtil output by the rules of CtxXcXABrowserTest.setBrowserDetails and
	 * returns session id text -> rows of [name, pid, title, url] ("-" for a missing pid).
	 */
	private Hashtable getBrowserDetails(ArrayList log) {
		Hashtable browserHash = new Hashtable();
		ArrayList browserDetails = new ArrayList();
		int sessionID = -1;
		int size = log.size();
		for (int i = 0; i < size; i++) {
			String line = (String) log.get(i);
			if (line == null || line.trim().length() == 0)
				continue;
			line = line.trim();

			if (line.startsWith("Current SessionID:")) {
				if (browserDetails.size() > 0 && sessionID > 0)
					browserHash.put(sessionID + "", browserDetails);
				sessionID = -1;
				int index = line.indexOf(":");
				if (index > 0) {
					try {
						sessionID = (int) EgLangInfo.getDoubleValue((line.substring(index + 1)).trim());
					} catch (Exception e) {
						sessionID = -1;
					}
				}
				browserDetails = new ArrayList();
			} else if (!line.startsWith("IE~!!~") && !line.startsWith("Edge~!!~")) {
				ArrayList tokens = EgUtils.egTokenizer(line, "~!!~", true, false, false);
				if (tokens == null || tokens.size() == 0)
					continue;

				String processName = "";
				String pid = "-";
				String title = "";
				String url = "";
				if (line.startsWith("IE_PID~!!~") || line.startsWith("Edge_PID~!!~")) {
					if (tokens.size() < 4)
						continue;
					processName = (String) tokens.get(0);
					pid = (String) tokens.get(1);
					title = (String) tokens.get(2);
					url = (String) tokens.get(3);
				} else {
					if (tokens.size() < 3)
						continue;
					processName = (String) tokens.get(0);
					title = (String) tokens.get(1);
					url = (String) tokens.get(2);
				}
				if (title == null || title.trim().length() == 0)
					title = "-";
				if (url == null || url.trim().length() == 0)
					url = "-";

				ArrayList browsers = new ArrayList();
				browsers.add(processName);
				browsers.add(pid);
				browsers.add(title);
				browsers.add(url);
				browserDetails.add(browsers);
			}
		}
		if (browserDetails.size() > 0 && sessionID > 0)
			browserHash.put(sessionID + "", browserDetails);
		return browserHash;
	}

	/**
	 * The website of a page as TermBrowserTest_DD shows it: "-" when the title is "-" (no page) or
	 * the url has no "://", else protocol://host, or the whole url when no "/" follows the host.
	 */
	private String getWebsite(String title, String url) {
		if (title == null || title.equals("-") || url == null)
			return "-";
		String domain = "-";
		int n = url.indexOf("://");
		if (n > -1) {
			String protocol = url.substring(0, n);
			String str = url.substring(n + 3);
			n = str.indexOf("/");
			if (n > 0) {
				domain = protocol + "://" + str.substring(0, n);
			} else {
				domain = url;
			}
		}
		return domain;
	}
}
