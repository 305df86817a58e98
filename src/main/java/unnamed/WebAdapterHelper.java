/*
 * Watches a log directory for files whose names begin with "WebAdapterFile", reads only the lines
 * added since the previous pass, and tallies requests, errors, bytes and response times for each
 * configured category of each site. A WebAdapterThread calls executeTest and then DeleteFiles over
 * and over. executeTest uses checkLatestFiles to find changed files, arrangeOrder to sort them
 * newest first, readAdvLogs to pull new lines and onUrl to parse them. holdFileDetails holds the
 * last seen modification time and size of each file and is shared by these steps. The first pass
 * only records file states, and getResult flags a reset that clears the counters at the start of
 * the next pass.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class WebAdapterHelper {
	/**
	 * One EgConfigTrans per configured site, added by SendConfigValues; the transValues of each
	 * entry hold the counters that getResult hands out.
	 */
	public ArrayList ectArray = new ArrayList();
	public String logFilePath;
	boolean FirstTime = true;
	/**
	 * Maps a file name to a two-element list of Longs, [last modification time, size], recorded
	 * when the file was last processed.
	 */
	public Hashtable holdFileDetails = new Hashtable();
	/**
	 * Names of files that did not change since the last pass; DeleteFiles checks their age and
	 * then empties the list.
	 */
	ArrayList DeleteFileList = new ArrayList();

	/**
	 * Set by reset and consumed at the start of the next executeTest, so counters are cleared
	 * between passes rather than while a caller is reading them.
	 */
	boolean isReset = false;
	WebAdapterThread thread = null;
	/**
	 * Age in whole days beyond which an unchanged log file is deleted; defaults to 2.
	 */
	int del_days = 2;

	/**
	 * Cache from a "server~#~port" key to the site matched for it, rebuilt at each pass so edits
	 * to ectArray take effect.
	 */
	Hashtable ectHash = new Hashtable();

	public WebAdapterHelper() {
		logFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/IISAdvlogs";
		findDelDays();
		isReset = false;
	}

	private void findDelDays() {
		// The IISDelDays value under AGENT_SETTINGS sets del_days; a value that Integer.parseInt
		// rejects leaves it at 2.
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if (iniFile == null) {
			del_days = 2;// two days
		}
		String daysStr = iniFile.getValue("AGENT_SETTINGS", "IISDelDays");
		daysStr = daysStr.trim();
		try {
			del_days = Integer.parseInt(daysStr);
		} catch (Exception e) {
			del_days = 2;// two days
		}
	}

	/**
	 * Reads the new lines of a log file when its modification time or size has
	 * grown since the last read; otherwise returns null.
	 */
	public ArrayList readAdvLogs(String fileName, long lastModifiedTime, long fileSize) {
		// Example: stored (1000, 500) and current (1000, 500) gives null; current (1200, 800)
		// reads from position 500, so only the new 300 bytes of lines come back.
		long lmt = 0, flsz = 0;

		ArrayList fileinfo = null;
		fileinfo = (ArrayList) holdFileDetails.get(fileName);
		if (fileinfo != null && fileinfo.size() != 0) {
			lmt = ((Long) fileinfo.get(0)).longValue();
			flsz = ((Long) fileinfo.get(1)).longValue();
			if (lastModifiedTime <= lmt && fileSize <= flsz) {
				return null;
			}
		}
		// A file not seen before keeps flsz at 0, so it is read from its start.

		try {

			String absPath = logFilePath + "\\" + fileName;
			File file = new File(absPath);
			if (!file.exists()) {
				return null;
			}
			if (file.length() < flsz) {
				// the file was replaced by a new log, so read it from the start
				flsz = 0;
			}
			LogFileReader lfr = new LogFileReader(file, flsz);
			lfr.getFileSize();
			ArrayList list = lfr.readAllLines();
			if (list == null) {
				return null;
			}

			// An empty read also yields null, so callers need a single null check.
			if (list.size() == 0) {
				return null;
			} else {
				return list;
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void displayFile(ArrayList list) {
		if (list == null)
			return;
		int llsize = list.size();
		for (int cnt = 0; cnt < llsize; cnt++) {
			String line = (String) list.get(cnt);
			System.out.println(line);
		}
	}

	/**
	 * Returns file name mapped to [modification time, size] for the files to process, or null when
	 * the directory is missing or empty. On the first pass every matching file is included; later
	 * only files whose time or size grew past the stored values, and the rest go to
	 * DeleteFileList.
	 */
	public Hashtable checkLatestFiles() {
		Hashtable fileDetails = new Hashtable();
		long lastModTime = 0, fileSize = 0;
		File logDir = new File(logFilePath);
		File[] finfo = logDir.listFiles();
		if (finfo == null || finfo.length == 0) {
			DeleteFileList.clear();
			return null;
		} else {

			List listFiles = Arrays.asList(finfo);
			Iterator iter = listFiles.iterator();
			while (iter != null && iter.hasNext()) {
				File file = (File) iter.next();
				if (file.isFile()) {
					lastModTime = file.lastModified();
					fileSize = file.length();
					String fname = file.getName();
					if (!fname.startsWith("WebAdapterFile")) {
						continue;
					}
					ArrayList listofvalues = null;

					if (FirstTime) {
						listofvalues = new ArrayList();
						listofvalues.add(new Long(lastModTime));
						listofvalues.add(new Long(fileSize));
						fileDetails.put(fname, listofvalues);
						continue;
					}

					long lastCounter = 0;
					long lastFilesize = 0;
					listofvalues = (ArrayList) holdFileDetails.get(fname);
					if (listofvalues != null && listofvalues.size() != 0) {
						lastCounter = ((Long) listofvalues.get(0)).longValue();
						lastFilesize = ((Long) listofvalues.get(1)).longValue();
					}

					// A file absent from holdFileDetails compares against (0, 0), so it is treated
					// as changed. Example: stored (1000, 500), found (1000, 500) means it is
					// queued for deletion.
					if (lastModTime <= lastCounter && fileSize <= lastFilesize) {
						DeleteFileList.add(fname);
						continue;
					}

					listofvalues = new ArrayList();
					listofvalues.add(new Long(lastModTime));
					listofvalues.add(new Long(fileSize));
					fileDetails.put(fname, listofvalues);
				}
			}
		}
		return fileDetails;
	}

	/**
	 * Copies the table into parallel arrays and sorts them by modification time, newest first,
	 * keeping name, time and size together.
	 */
	public ArrayList arrangeOrder(Hashtable fileDetails) {
		int totfiles = fileDetails.size();

		String[] fname = new String[totfiles];
		long[] lmTime = new long[totfiles];
		long[] flSize = new long[totfiles];
		Enumeration keys = fileDetails.keys();
		int cnt = 0;
		while (keys.hasMoreElements()) {
			String file = (String) keys.nextElement();
			ArrayList fileinfo = (ArrayList) fileDetails.get(file);
			long val1 = ((Long) fileinfo.get(0)).longValue();
			long val2 = ((Long) fileinfo.get(1)).longValue();
			fname[cnt] = file;
			lmTime[cnt] = val1;
			flSize[cnt] = val2;

			cnt++;
		}

		int i = cnt;
		// Each entry m is compared with every earlier entry and swapped when newer, which places
		// it into the ordered prefix. Example: times 5, 9, 7 become 9, 5, 7 after m=1, then 9, 7,
		// 5 after m=2.
		for (int m = 0; m < i; m++)
			for (int n = 0; n < m; n++) {
				if (lmTime[m] > lmTime[n]) {
					long tt = lmTime[m];
					String ts = fname[m];
					long tl = flSize[m];

					lmTime[m] = lmTime[n];
					fname[m] = fname[n];
					flSize[m] = flSize[n];

					lmTime[n] = tt;
					fname[n] = ts;
					flSize[n] = tl;
				}
			}

		ArrayList listOfFiles = new ArrayList();
		for (int m = 0; m < i; m++)
			listOfFiles.add(fname[m]);
		return listOfFiles;
	}

	public static void main(String args[]) {
	}

	/**
	 * A new worker is created only when none exists or the current one does not report having
	 * started; the WebAdapterThread constructor starts it.
	 */
	public void execute() {
		if (thread == null) {
			thread = new WebAdapterThread(this);
		} else {
			if (!thread.isThreadStarted()) {
				thread = new WebAdapterThread(this);
			}
		}
	}

	public void executeTest() {
		try {
			// Clearing comes before scanning, so counters read by getResult stay intact until the
			// next pass begins.
			if (isReset) {
				clear();
				isReset = false;
			}

			Hashtable fileDetails = checkLatestFiles();
			// The first pass only snapshots file states, so lines already present at startup are
			// never counted; later reads begin at the recorded sizes.
			if (FirstTime) {
				FirstTime = false;
				if (fileDetails != null)
					holdFileDetails = (Hashtable) fileDetails.clone();
				return;
			}

			if (fileDetails == null)
				return;
			if (fileDetails.size() == 0)
				return;

			ArrayList listOfFiles = arrangeOrder(fileDetails);
			int totfiles = listOfFiles.size();

			ectHash = new Hashtable();// reset before each run
			for (int cnt = 0; cnt < totfiles; cnt++) {
				String file = (String) listOfFiles.get(cnt);
				ArrayList fileinfo = (ArrayList) fileDetails.get(file);
				long lastModifiedTime = ((Long) fileinfo.get(0)).longValue();
				long fileSize = ((Long) fileinfo.get(1)).longValue();
				Object obj = null;
				obj = readAdvLogs(file, lastModifiedTime, fileSize);
				// The new state is stored even when nothing was read or matched, so the same lines
				// are not read again on the next pass.
				holdFileDetails.put(file, fileinfo);
				if (obj == null || ((ArrayList) obj).size() <= 0) {
					continue;
				}
				onUrl((ArrayList) obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list; the counters are not zeroed now but replaced at the start of the next
	 * executeTest.
	 */
	public ArrayList getResult() {
		reset();
		return ectArray;
	}

	public void reset() {
		isReset = true;
	}

	public void clear() {
		for (int i = 0; i < ectArray.size(); i++) {
			clear((EgConfigTrans) ectArray.get(i));
		}
	}

	/**
	 * Builds one TransValues per category, named after it; fillResultSet finds slots by that name,
	 * so names must match those used by matchSection.
	 */
	public void clear(EgConfigTrans ect) {
		int size = ect.getCategorycount();

		String categoryName[] = ect.getCategoryName();
		ect.transValues = new TransValues[size];
		for (int i = 0; i < size; i++) {

			ect.transValues[i] = new TransValues();
			ect.transValues[i].setSiteName(categoryName[i]);
		}
	}

	/**
	 * Inserts at index, shifting later sites; ArrayList.add throws if index exceeds the current
	 * size. Always returns true.
	 */
	public boolean SendConfigValues(int index, String[] CategoryName, String[] Category, int categorycount, String webSiteName, long portName,
			String[] webSiteAlias, int rulemode, int type) {
		EgConfigTrans ect = new EgConfigTrans();
		ect.put(type, 0, 0L, categorycount, rulemode, CategoryName, Category, webSiteName, webSiteAlias, portName);
		ectArray.add(index, ect);
		clear(ect);
		return true;
	}

	/**
	 * Reads space-separated log lines, skipping '#' lines and lines with fewer than 13 tokens.
	 * Tokens used: 2 server, 4 port, 5 status, 6 URL, 7 query, 9 bytes, 11 time; the rest are
	 * skipped.
	 */
	private void onUrl(ArrayList list) {
		EgConfigTrans ect = null;
		int size = list.size();
		for (int cnt = 0; cnt < size; cnt++) {
			String thisString = (String) list.get(cnt);
			thisString = thisString.trim();
			if (thisString.startsWith("#"))
				continue;
			StringTokenizer st = new StringTokenizer(thisString);
			if (st.countTokens() < 13) {
				continue;
			}

			st.nextToken();
			String webServer = refineString(st.nextToken());
			st.nextToken();
			String port = st.nextToken();
			ect = (EgConfigTrans) ectHash.get(webServer + "~#~" + port);
			if (ect == null) {

				ect = matchCategory(webServer, port);
				if (ect == null)
					continue;
				ectHash.put(webServer + "~#~" + port, ect);
			}

			String status = st.nextToken();
			String url = st.nextToken();
			// A bare "/" or any one-character URL is not counted.
			if (url.equals("/") || url.length() == 1)
				continue;
			String query = st.nextToken();
			st.nextToken();
			String sBytes = st.nextToken();
			st.nextToken();
			String time = st.nextToken();
			url = url.trim();
			query = query.trim();
			// A query of "-" or one character is dropped; otherwise "/a.asp" with "x=1" becomes
			// "/a.asp?x=1".
			if (!query.equals("-") && query.length() > 1) {
				url = url + "?" + query;
			}
			ArrayList matchingCat = matchSection(ect, url);
			if (matchingCat == null || matchingCat.size() == 0)
				continue;

			fillResultSet(ect, matchingCat, status, sBytes, time);
		}

	}

	/**
	 * Replaces double quotes with spaces and trims, so "\"host\"" becomes "host".
	 */
	private String refineString(String txt) {
		txt = txt.replace('\"', ' ');
		txt = txt.trim();
		return txt;
	}

	private EgConfigTrans matchCategory(String webSrvTxt, String port) {
		EgConfigTrans tmp = null;
		int size = ectArray.size();
		for (int cnt = 0; cnt < size; cnt++) {
			tmp = (EgConfigTrans) ectArray.get(cnt);
			String[] webSiteAlias = tmp.getWebSiteAlias();

			String webPort = String.valueOf(tmp.getPort());
			String webSrv = null;
			String webPrt = null;
			int firstOccurance = 0;

			if ((firstOccurance = webSrvTxt.indexOf(":")) > 0) {
				webSrv = webSrvTxt.substring(0, firstOccurance);
				webPrt = webSrvTxt.substring(firstOccurance + 1);
			} else {
				webSrv = webSrvTxt;
				webPrt = port;
			}

			if (!webPrt.equals(webPort)) {
				continue;
			}

			int alCnt = webSiteAlias.length;
			for (int alCount = 0; alCount < alCnt; alCount++) {
				String alias = webSiteAlias[alCount];
				if (alias != null) {
					firstOccurance = alias.indexOf(":");

					if (firstOccurance > 0)
						alias = alias.substring(0, firstOccurance);
				}
				if (webSrv.equals(alias))
					return tmp;
			}
		}
		return null;
	}

	/**
	 * Splits the URL at its first '.' and splits each category rule the same way; both halves must
	 * match. Rules without a '.' after the first character are matched against the whole URL. A
	 * URL without a dot leaves matchString null, which isMatch treats as a match.
	 */
	private ArrayList matchSection(EgConfigTrans ect, String url) {
		ArrayList matchingCat = new ArrayList();

		String[] categoryInfo = ect.getCategoryInfo();
		String[] categoryName = ect.getCategoryName();
		int size = categoryInfo.length;
		int firstOccurance = 0;

		String matchString = null;
		String matchExp = null;
		// Example: "/shop/cart.asp?id=1" gives "/shop/cart" and "asp?id=1"; rule "*.asp*" gives
		// "*" and "asp*", and both match.
		if ((firstOccurance = url.indexOf(".")) > 0) {
			matchExp = url.substring(0, firstOccurance);
			matchString = url.substring(firstOccurance + 1);
		} else {
			matchExp = url.substring(0);
		}
		int mCount = -1;

		for (int cnt = 0; cnt < size; cnt++) {
			mCount = -1;
			String catInfo = null;
			String cat = null;
			if ((mCount = categoryInfo[cnt].indexOf(".")) > 0) {
				catInfo = categoryInfo[cnt].substring(0, mCount);
				cat = categoryInfo[cnt].substring(mCount + 1);
				if (isMatch(matchExp, catInfo)) {
					if (isMatch(matchString, cat))
						matchingCat.add(categoryName[cnt]);
				}
			} else {
				String strText = categoryInfo[cnt].substring(0);
				if (isMatch(url, strText))
					matchingCat.add(categoryName[cnt]);
			}
		}

		return matchingCat;
	}

	/**
	 * Case-insensitive wildcard match where '*' stands for any run of characters; a null on either
	 * side counts as a match, and a pattern with no '*' must equal the text.
	 */
	private boolean isMatch(String matchString, String pattern) {
		if (matchString == null && pattern == null)
			return true;
		if (matchString != null && pattern == null)
			return true;
		if (matchString == null && pattern != null)
			return true;

		if (pattern.equals("*")) {
			return true;
		}

		if (pattern.indexOf("*") < 0) {
			return matchString.equalsIgnoreCase(pattern);
		}

		matchString = matchString.toLowerCase(); // make matching insensitive
		pattern = pattern.toLowerCase();

		boolean starFlag = false;
		boolean isEQstartCheckneeded = false;
		boolean isEQendCheckfReq = false;

		if (!pattern.startsWith("*")) {
			isEQstartCheckneeded = true;
		}

		if (!pattern.endsWith("*")) {
			isEQendCheckfReq = true;
		}

		// The text must start with the first piece unless the pattern starts with '*', and end
		// with the last piece unless the pattern ends with '*'. Each piece must then appear in
		// order. Example: "/a*b*c" against "/axxbyyc" finds "/a", then "b", then "c".
		StringTokenizer stkn = new StringTokenizer(pattern, "*");
		int tokenCnt = stkn.countTokens();
		StringBuffer strBuf = new StringBuffer(matchString);
		String[] tokens = new String[tokenCnt];

		// A pattern of only stars other than "*", such as "**", has no pieces and never matches.
		if (tokenCnt <= 0) {
			return false;
		}

		int actIndex = 0;

		for (int cnt = 0; cnt < tokenCnt; cnt++) {
			tokens[cnt] = stkn.nextToken();
		}

		if (isEQstartCheckneeded) {
			if (!strBuf.toString().startsWith(tokens[0])) {
				return false;
			}
		}

		if (isEQendCheckfReq) {
			if (!strBuf.toString().endsWith(tokens[tokenCnt - 1])) {
				return false;
			}
		}

		for (int cnt = 0; cnt < tokenCnt; cnt++) {
			String token = new String(tokens[cnt]);

			if ((actIndex = strBuf.toString().indexOf(token)) < 0) {
				return false;
			}

			starFlag = true;
			strBuf = new StringBuffer(strBuf.toString().substring(actIndex + token.length()));
		}

		return starFlag;
	}

	/**
	 * Status codes of 400 or above, or unparsable ones, count as errors. Bytes or times that do
	 * not parse as int count as 0.
	 */
	private void fillResultSet(EgConfigTrans ect, ArrayList matchingCat, String sStatus, String sBytes, String time) {
		int size = ect.getCategorycount();
		int bytes = 0;
		int responsetime = 0;
		boolean statusFlg = true;
		sStatus = sStatus.trim();
		int status;
		try {
			status = Integer.parseInt(sStatus);
		} catch (Exception e) {
			status = 404;// unparsable status counts as an error
		}
		if (status >= 400)
			statusFlg = false;

		try {
			bytes = new Integer(sBytes).intValue();
		} catch (Exception e) {
			bytes = 0;
		}

		try {
			responsetime = new Integer(time).intValue();
		} catch (Exception e) {
			responsetime = 0;
		}

		// Each matching category slot gets setRequests, setErros when the status failed, and the
		// bytes and response time.
		for (int cnt = 0; cnt < size; cnt++) {
			String catName = ect.transValues[cnt].getSiteName();
			if (matchingCat.contains(catName)) {
				ect.transValues[cnt].setRequests();
				if (!statusFlg) {
					ect.transValues[cnt].setErros();
				}
				ect.transValues[cnt].setBytesTransfered(bytes);
				ect.transValues[cnt].setresponseTime(responsetime);
			}
		}
	}

	/**
	 * Deletes queued files older than del_days whole days, then empties the queue so the next pass
	 * rebuilds it.
	 */
	public void DeleteFiles() {

		if (DeleteFileList == null || DeleteFileList.size() == 0)
			return;
		for (int m = 0, i = DeleteFileList.size(); m < i; m++) {
			String fname = logFilePath + "\\" + (String) DeleteFileList.get(m);
			File todelFile = new File(fname);
			long modTime = todelFile.lastModified();
			Date modifiedDate = new Date(modTime);
			Date cuuradt = new Date();
			long diff = cuuradt.getTime() - modifiedDate.getTime();
			// Integer division truncates, so a file modified 3.9 days ago counts as 3 days; with
			// del_days 2 it is deleted, but one 2.9 days old is not.
			long diffDays = diff / EgConfigInfo.msecPerDay;

			if (diffDays > del_days) {
				todelFile.delete();
			}
		}
		DeleteFileList.clear();
	}
}
