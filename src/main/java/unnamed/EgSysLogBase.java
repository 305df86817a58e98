/*
 * Tails one or more syslog files for a monitoring test and turns new lines into grouped counts
 * with sample messages. computeNow, under a lock shared across the JVM, runs processLogFile at
 * most about once per measure period per reporting name. processLogFile compares each file's size
 * and modification time with the previous pass, reads the appended bytes through readSyslogFile,
 * and stores the lines in a static table shared by every instance with the same reporting name.
 * Callers fetch those lines with getNewLines or getDeviceSyslogNewLines and pass them to
 * getMatchedLines or filter. These parse each brace-prefixed line into Hashtables whose values are
 * [Integer count, list of sample lines]. The first pass only records baselines, so lines appear
 * from the second pass on.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class EgSysLogBase extends GenericTest {
	/**
	 * Static lock used by computeNow and getNewLines for all instances; new String gives a
	 * distinct object rather than the interned literal, so no unrelated code can share it by using
	 * the same text.
	 */
	private static String syncFlag = new String("syslog");
	/**
	 * Reporting name to Long time in milliseconds of the last pass that read files, so instances
	 * sharing a reporting name read the files once per period.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Reporting name to the list of lines found by the latest pass; readers take copies or swap
	 * the list out.
	 */
	private static Hashtable htnewLines = new Hashtable();
	/**
	 * Grouping modes: IP and PROGRAM are used by the two-argument parseLines, APP_RULE and
	 * HOST_RULE by getFiltered, and LEVEL_RULE by the severity paths of getMatchedLines. NONE has
	 * the same value as BASED_ON_IP.
	 */
	public final int BASED_ON_IP = 1;
	public final int BASED_ON_PROGRAM = 2;
	public final int BASED_ON_APP_RULE = 3;
	public final int BASED_ON_HOST_RULE = 4;
	public final int BASED_ON_LEVEL_RULE = 5;
	public final int NONE = 1;
	private String tempSysLogFile;
	/**
	 * In rotating mode, the last path segment of the configured file, used as a substring to pick
	 * the newest matching file in its directory.
	 */
	private String fileName = "";
	private String includePatterns;
	private String excludePatterns;
	private String sysLogFile;
	private String displayName;
	private String serverityPatterens;

	/**
	 * Include key to pattern, from the includePatterns parameter; the default "all:all" selects
	 * match-all grouping.
	 */
	private Hashtable includePatternsHash;
	/**
	 * Severity name to the pattern tested against a line's level token.
	 */
	private Hashtable serverityPatterensHash;
	/**
	 * Defaults to ["none"], which isExcludeLine and checkForExclude treat as no exclusion.
	 */
	private ArrayList excludePatternsArr;
	private boolean rotatingFile = false;
	/**
	 * True until the first processLogFile pass ends; that pass only stores baselines.
	 */
	private boolean firstTime = true;
	public boolean dd = false;
	
	/**
	 * Working copies of a file's baseline (lastModified*) and current state (modified*), reloaded
	 * from the two hashes for each file on each pass.
	 */
	private long lastModifiedTime;
	private long lastModifiedSize;
	private long modifiedTime;
	private long modifiedSize;
	/**
	 * File examined in the current iteration; also the key into both baseline hashes.
	 */
	private File sysFile;
	private EgDnsManager dns = EgDnsManager.getInstance();
	/**
	 * sysLogList and tempSysLogList hold the same paths in the same order; processLogFile reads
	 * both at the same index.
	 */
	private ArrayList sysLogList = new ArrayList();
	private ArrayList tempSysLogList = new ArrayList();
	/**
	 * Keyed by File, and File.equals compares paths, so a new File for the same path finds the
	 * stored baseline.
	 */
	private Hashtable lastModifiedTimeHash = new Hashtable();
	private Hashtable lastModifiedSizeHash = new Hashtable();

	/**
	 * Cap on sample lines kept per group; the group's count keeps rising past it.
	 */
	public int ddLinesCount = 20;

	ScriptEngineManager mgr = new ScriptEngineManager();
	/**
	 * Evaluates the boolean expressions built by matchAllPattern.
	 */
	ScriptEngine engine = mgr.getEngineByName("JavaScript");
	// list to store syslog reporting names
	public static ArrayList dsysLogRptNamLst = new ArrayList();
	/**
	 * Reporting name at construction, looked up in dsysLogRptNamLst by getFiltered.
	 */
	private String sysBasRptNam;
	/**
	 * Recomputed on each getFiltered call; chooses how HOST_RULE lines are keyed.
	 */
	private boolean isDeviceSyslog = false;

	/**
	 * Reads all parameters and fills defaults, so the pattern tables are ready before the first
	 * computeNow.
	 */
	public EgSysLogBase(String[] args) {
		super(args);
		
		sysLogFile = getValueForParam("syslogfile");
		// StringTokenizer drops empty tokens, so "a,,b" gives two paths; after the loop the
		// sysLogFile field holds the last path.
		StringTokenizer strLst = new StringTokenizer(sysLogFile, ",");
		while (strLst.hasMoreTokens()) {
			sysLogFile = strLst.nextToken();
			sysLogList.add(sysLogFile);
			tempSysLogList.add(sysLogFile);
		}

		serverityPatterens = getValueForParam("measure_mapping");
		// Each entry is Name:pattern, split by splitIncludePatterns below.
		if (serverityPatterens == null || serverityPatterens.length() == 0)
			serverityPatterens = new String(
					"Error:*err*, Emergency:*emerg*, Critical:*crit*, Debug:*debug*, Informational:*info*, Warning:*warning*, Alert:*alert*, Notice:*notice*, Other:*other*");

		includePatterns = getValueForParam("includePatterns");
		// Missing, empty or "none" becomes "all:all", which getMatchedLines treats as match-all.
		if (includePatterns == null || includePatterns.length() == 0
				|| includePatterns.equalsIgnoreCase("none"))

			includePatterns = new String("all:all");

		excludePatterns = getValueForParam("excludePatterns");

		if (excludePatterns == null || excludePatterns.length() == 0)
			excludePatterns = new String("none");

		String param = getValueForParam("rotatingFile");

		// Only "true" or "yes", in any case, turns on rotating mode; anything else, null included,
		// leaves it off.
		if (("true".equalsIgnoreCase(param)) || ("yes".equalsIgnoreCase(param)))
			rotatingFile = true;
		else
			rotatingFile = false;

		String dsyslogDDCount = getValueForParam("No_of_messages_in_DD");
		// A non-numeric value throws NumberFormatException out of the constructor.
		if (dsyslogDDCount != null && dsyslogDDCount.length() > 0)
			ddLinesCount = Integer.parseInt(dsyslogDDCount.trim());

		includePatternsHash = splitIncludePatterns(includePatterns);

		excludePatternsArr = splitExcludePatterns(excludePatterns);

		// The default mapping has a space after each comma, so every key after the first keeps a
		// leading space, such as " Emergency"; that key becomes the measure name in "all#" and "#"
		// keys.
		serverityPatterensHash = splitIncludePatterns(serverityPatterens);
		isDynamicInfoTest = true;
		firstTime = true;

		sysBasRptNam = reportingName;
	}

	/**
	 * Splits "key:value,key:value" into a table. Entries that don't split into exactly two ':'
	 * parts are dropped, such as "all" or "a:b:c", and a later duplicate key replaces an earlier
	 * one. Example: "Error:*err*, Emergency:*emerg*" gives "Error" to "*err*" and " Emergency" to
	 * "*emerg*".
	 */
	private Hashtable splitIncludePatterns(String includePatterns) {
		Hashtable includes = new Hashtable();
		StringTokenizer strIncludesLst = null;
		StringTokenizer strLst2 = new StringTokenizer(includePatterns, ",");
		int len1 = strLst2.countTokens();
		for (int i = 0; i < len1; i++) {
			String HostPlusIPS = strLst2.nextToken();
			strIncludesLst = new StringTokenizer(HostPlusIPS, ":");
			if (strIncludesLst.countTokens() == 2) {
				includes.put(strIncludesLst.nextToken(),
						strIncludesLst.nextToken());
			}
		}
		return includes;
	}

	/**
	 * Comma-separated rules, order kept and not trimmed, so spaces after commas stay part of a
	 * rule.
	 */
	private ArrayList splitExcludePatterns(String excude) {
		ArrayList excludes = new ArrayList();
		StringTokenizer strLst2 = new StringTokenizer(excude, ",");
		int len1 = strLst2.countTokens();
		for (int i = 0; i < len1; i++) {
			excludes.add(strLst2.nextToken());
		}
		return excludes;
	}

	private boolean checkSysLogFileExists(String fileLoc) {
		if (new File(fileLoc).exists())
			return true;
		else
			return false;
	}

	private boolean isDirectory(String logFile) {
		if (new File(logFile).isDirectory())
			return true;
		else
			return false;
	}

	public void computeNow() {
		Long longobj = null;
		synchronized (syncFlag) {
			long currTime = System.currentTimeMillis();
			try {
				// Null on the first pass for this reporting name, which leaves lastCollTime 0 so
				// the pass runs.
				longobj = (Long) htLastTime.get(reportingName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long lastCollTime = 0;
			if (longobj != null) {
				lastCollTime = longobj.longValue();
			}
			// currTime is in milliseconds; with a measurePeriod of 300000 a new pass needs 270000
			// ms since the last one, which leaves slack for timer jitter between periods.
			if ((currTime - lastCollTime) >= (.9 * measurePeriod)) {
				// The time is stored before reading, so a pass that fails still waits a full
				// period before the next try.
				htLastTime.put(reportingName, new Long(currTime));
				processLogFile();
			}
		}// end of sync block

	}

	/**
	 * Reads new data from every configured file into the shared list for this reporting name,
	 * keeping per-file size and time baselines so each pass reads only what was appended. Runs
	 * under syncFlag through computeNow.
	 */
	private void processLogFile() {
		try {
			// Reuses the shared list for this reporting name and empties it, so it holds only this
			// pass's lines; lines from all files go into the one list.
			ArrayList newLines = (ArrayList) htnewLines.get(reportingName);
			if (newLines == null) {
				newLines = new ArrayList();
				htnewLines.put(reportingName, newLines);
			} else {
				newLines.clear();
				htnewLines.put(reportingName, newLines);
			}
			ArrayList reportLines = new ArrayList();
			for (int logNo = 0; logNo < sysLogList.size(); logNo++) {
				sysLogFile = (String) sysLogList.get(logNo);

				String origSysLogFile = (String) tempSysLogList.get(logNo);

				// Fixed path mode: a missing file is skipped and gets a baseline on the first
				// later pass where it exists.
				if (rotatingFile == false) {
					displayName = sysLogFile;
					sysFile = new File(displayName);
					boolean fileExists = checkSysLogFileExists(sysLogFile);
					if (!fileExists)
						continue;
				} else {
					boolean fileExists = false;
					String strPrevLine = "";
					String sysLogFileName = "";
					// A directory gives no file name to match, so it is logged and skipped.
					if (isDirectory(sysLogFile)) {
						String logFile = sysLogFile;
						logToErrorFile("ERROR",
								entity,
								"File name is not provided in the configuration page.Only the directory is given");
						continue;
					}
					File ff = new File(sysLogFile);
					String dirLocation = ff.getParent();
					// getParent is null for a bare name with no directory part; such entries are
					// skipped in rotating mode.
					if (dirLocation == null)
						continue;

					String syslog_tmp = origSysLogFile;
					// Example: "/var/log/messages" gives fileName "messages"; Windows paths fall
					// back to the last backslash.
					int index = syslog_tmp.lastIndexOf("/");
					if (index == -1) {
						index = syslog_tmp.lastIndexOf("\\");
					}
					if (index != -1) {
						sysLogFileName = syslog_tmp.substring(0, index);
						fileName = syslog_tmp.substring(index + 1, syslog_tmp
								.length());
					}
					File ff1 = new File(dirLocation);

					String[] filePaths = null;
					long time = 0;
					filePaths = ff1.list();
					long recentModifiedTime = 0;
					File fil = null;
					if (filePaths != null) {
						// pick the most recently modified file whose name contains the configured file name
						for (int j = 0; j < filePaths.length; j++) {
							// The substring test runs on the full path, so "messages" matches both
							// "messages" and "messages.1"; the one with the greatest lastModified
							// wins and becomes displayName.
							filePaths[j] = dirLocation + "/" + filePaths[j];
							if (filePaths[j].indexOf(fileName) >= 0) {
								fil = new File(filePaths[j]);
								time = fil.lastModified();
								if (time > recentModifiedTime) {
									recentModifiedTime = time;
									ff1 = fil;
									displayName = filePaths[j];
								}
							}
						}
					} else {
						System.err.println("syslog file is not available");
					}
					sysFile = ff1;

				}

				// First pass: store where each file ends now, so old content is never reported.
				if (firstTime) {
					lastModifiedTime = sysFile.lastModified();
					lastModifiedSize = sysFile.length();
					lastModifiedTimeHash.put(sysFile, new Long(
							lastModifiedTime));
					lastModifiedSizeHash.put(sysFile, new Long(
							lastModifiedSize));
				} else {
					modifiedTime = sysFile.lastModified();
					modifiedSize = sysFile.length();
					// Baselines are keyed by the File object. In rotating mode a newer file may be
					// picked that has no entry yet; it then only gets its baseline recorded.
					if (lastModifiedTimeHash.get(sysFile) == null
							|| lastModifiedSizeHash.get(sysFile) == null) {
						lastModifiedTimeHash.put(sysFile, new Long(modifiedTime));
						lastModifiedSizeHash.put(sysFile, new Long(modifiedSize));
						continue;
					}
					lastModifiedTime = ((Long) lastModifiedTimeHash
							.get(sysFile)).longValue();
					lastModifiedSize = ((Long) lastModifiedSizeHash
							.get(sysFile)).longValue();

					// the file did not grow: read the rest of the rotated ".1" file if it was
					// rotated recently and the file shrank or changed since the last pass,
					// otherwise just remember the new state
					if (modifiedSize <= lastModifiedSize) {

						boolean flag = false;
						long otherFileLastModTime = 0, currentTime = 0;
						long diff = 0;
						long prevModifiedTime = 0;
						// The rotated copy is found from the configured path plus ".1", not from
						// displayName.
						String file2 = sysLogFile + ".1";
						boolean fileExists = checkSysLogFileExists(file2);
						if (fileExists) {
							File fil = new File(file2);
							otherFileLastModTime = fil.lastModified();
							prevModifiedTime = otherFileLastModTime;
							Date curDate = new Date();
							// Example: with measurePeriod 300000, the ".1" file counts as just
							// rotated if it changed within the last 320000 ms.
							currentTime = curDate.getTime()
									- (measurePeriod + 20000L);
							flag = true;
						}

						// A recent ".1" together with a shrink or a new timestamp means the file
						// rotated since the last pass; an equal size with no time change falls to
						// the else branch and reads nothing.
						if ((flag == true) && (currentTime < prevModifiedTime)
								&& (modifiedSize < lastModifiedSize || modifiedTime != lastModifiedTime)) {

							ArrayList tempReportLines = new ArrayList();
							// Reads ".1" from the old offset, that is the tail written before
							// rotation that the last pass didn't see.
							tempReportLines = readSyslogFile(file2,
									lastModifiedSize);

							for (int k = 0; k < tempReportLines.size(); k++) {
								String tempLine = (String) tempReportLines
										.get(k);
								if (tempLine == null || tempLine.length() == 0)
									continue;
								newLines.add(tempLine);
							}
							tempReportLines.clear();
							// Zeroing the offset makes the read below take the new file from byte
							// 0; there is no continue, so control falls through to that read.
							lastModifiedSize = 0;

							lastModifiedSizeHash.put(sysFile, new Long(
									lastModifiedSize));
						} else {
							// No growth and no recent rotation: record the state and read nothing.
							lastModifiedTime = modifiedTime;
							lastModifiedSize = modifiedSize;
							lastModifiedTimeHash.put(sysFile, new Long(
									lastModifiedTime));
							lastModifiedSizeHash.put(sysFile, new Long(
									lastModifiedSize));
							continue;
						}

					}

					try {
						// Reads from the baseline offset: the bytes appended since the last pass,
						// or the whole file after rotation.
						ArrayList tempReportLines = readSyslogFile(displayName,
								lastModifiedSize);
						for (int k = 0; k < tempReportLines.size(); k++) {
							String tempLine = (String) tempReportLines.get(k);
							if (tempLine == null || tempLine.length() == 0)
								continue;
							newLines.add(tempLine);
						}
						tempReportLines.clear();

						htnewLines.put(reportingName, newLines);

						// The new baseline is the size sampled before the read, so the next pass
						// starts from that offset.
						lastModifiedTime = modifiedTime;
						lastModifiedSize = modifiedSize;
						lastModifiedTimeHash.put(sysFile, new Long(
								lastModifiedTime));
						lastModifiedSizeHash.put(sysFile, new Long(
								lastModifiedSize));
						System.gc();

					} catch (Exception e) {
						e.printStackTrace();
						// The baseline advances on failure too, so the same byte range is not
						// tried again.
						lastModifiedTime = modifiedTime;
						lastModifiedSize = modifiedSize;
						lastModifiedTimeHash.put(sysFile, new Long(
								lastModifiedTime));
						lastModifiedSizeHash.put(sysFile, new Long(
								lastModifiedSize));
					}

				}

			}
			// Cleared only after every file was handled once; files skipped on the first pass get
			// baselines through the null-entry branch later.
			firstTime = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns a copy of this pass's lines without clearing them, so every test sharing the
	 * reporting name sees the same lines until the next pass. Holding syncFlag keeps the copy from
	 * overlapping a processLogFile pass; an empty list comes back when nothing was read.
	 */
	protected synchronized ArrayList getNewLines() {
		synchronized (syncFlag) {
		ArrayList newLines = new ArrayList();
		ArrayList temp = (ArrayList) htnewLines.get(reportingName);

		if (temp == null || temp.size() == 0) {
			return newLines;
		}
		int totalSize = temp.size();
		for (int i = 0; i < totalSize; i++) {
			newLines.add((String) temp.get(i));
		}

		return newLines;
		}
	}

	
	/**
	 * Hands this pass's lines out once: the copy is taken, the old list is emptied and a new empty
	 * list replaces it, so a later caller with the same reporting name gets nothing until the next
	 * pass. Only the instance lock is held here, not syncFlag.
	 */
	protected synchronized ArrayList getDeviceSyslogNewLines() {
		ArrayList newLines = new ArrayList();
		ArrayList temp = (ArrayList) htnewLines.get(reportingName);

		if (temp == null || temp.size() == 0) {
			return newLines;
		}
		int totalSize = temp.size();
		for (int i = 0; i < totalSize; i++) {
			newLines.add((String) temp.get(i));
		}
		temp.clear();
		htnewLines.put(reportingName, new ArrayList());

		return newLines;
	}

	// summarise based on Host calling the below method to get the matched
	// line(s) using host name,tag,host pattern exclude pattern
	protected Hashtable getMatchedLines(ArrayList newLines, int BASED_ON_TYPE) {

		Hashtable temp = new Hashtable();
		ArrayList logLines = new ArrayList();

		try {
			if (newLines == null || newLines.size() == 0) {

				return temp;
			}
			// Each include entry picks a grouping; Hashtable key order is unspecified, so with
			// several entries the order of the loop is too.
			Enumeration incPatternsEnum = includePatternsHash.keys();
			while (incPatternsEnum.hasMoreElements()) {
				String key = (String) incPatternsEnum.nextElement();
				String pat = (String) includePatternsHash.get(key);
				// Strips one '*' from each end of patterns longer than 3, as "*err*" becomes
				// "err"; "*a*" stays as is. The pattern is later wrapped in '*' again before
				// matching.
				if (pat != null && pat != "" && pat.length() > 3) {
					if (pat.startsWith("*") && pat.endsWith("*")) {
						pat = pat.substring(1, pat.length() - 1);
					}

				} // end of if
				// A specific key and pattern: LEVEL_RULE groups lines by severity as key#severity,
				// while other types keep the lines that contain the pattern and aren't excluded
				// and group them all under the key.
				if (!key.equalsIgnoreCase("all") && !pat.equalsIgnoreCase("all")) {
					if(BASED_ON_TYPE==BASED_ON_LEVEL_RULE){
						temp=parseLinesForPattern(newLines,key,pat,temp,BASED_ON_TYPE);
					}else{
						logLines = isLineMatched(newLines, pat, excludePatternsArr);
						temp=parseLinesForPattern(logLines,key,temp);
					}
					
				} else {
					// Match-all: LEVEL_RULE adds "all#severity" groups to temp, while other types
					// return at once the grouping by host (BASED_ON_IP) or brace text
					// (BASED_ON_PROGRAM) over all lines.
					if(BASED_ON_TYPE==BASED_ON_LEVEL_RULE){
						temp=parseLines(newLines,BASED_ON_TYPE,temp);
					}else{
						return parseLines(newLines,BASED_ON_TYPE);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Runs getFiltered once per key of ipStringAddrHash, with that key's entries from the other
	 * tables, into one shared Hashtable. The string under the key is the rule expression for
	 * matchAllPattern; a key missing from a list table gives null, which matchWithArray treats as
	 * match-all.
	 */
	protected Hashtable filter(ArrayList newLines, int type,
			Hashtable ipStringAddrHash, Hashtable programNamesHash,
			Hashtable ipAddrsHash, Hashtable privilegesHashTbl,
			Hashtable ruleLineHash, Hashtable excludeRuleLineHash) {

		Hashtable hashtable = new Hashtable();
		if (newLines == null || newLines.size() == 0) {

			return hashtable;
		}
		Enumeration keys = ipStringAddrHash.keys();
		while (keys.hasMoreElements()) {
			String obj = (String) keys.nextElement();
			String privilegeList = (String) ipStringAddrHash.get(obj);
			ArrayList programNames = (ArrayList) programNamesHash.get(obj);
			ArrayList ipAddrs = (ArrayList) ipAddrsHash.get(obj);
			ArrayList priviliges = (ArrayList) privilegesHashTbl.get(obj);
			ArrayList applns = (ArrayList) ruleLineHash.get(obj);
			ArrayList exclAppln = (ArrayList) excludeRuleLineHash.get(obj);
			hashtable = getFiltered(hashtable, newLines, type, privilegeList,
					programNames, ipAddrs, priviliges, obj, applns,
					exclAppln);
		}
		return hashtable;
	}

	/**
	 * Groups lines by host token (BASED_ON_IP) or brace text (BASED_ON_PROGRAM); other types give
	 * an empty table. Each value is [Integer count, list of at most ddLinesCount lines formatted
	 * "month day time~host~rest~level~braceText"].
	 */
	private Hashtable parseLines(ArrayList linesArray,
			int BASED_ON_TYPE) {
		Hashtable ddHash = new Hashtable();
		Object obj = null;
		int total = linesArray.size();
		String line = "";
		String token = "";
		String hostNameonly = "";
		String ipaddress = "";
		String tmpLine = "";
		String host = "";
		String level = "";
		String hour_min_second = "";
		String Severity = "";

		for (int i = 0; i < total; i++) {
			try {
				String message = "";
				line = (String) linesArray.get(i);
				// Lines that don't start with '{' need '}' at index 11; with no '{' the brace text
				// is the first 11 characters. Shorter lines throw, and the catch logs them as
				// invalid.
				if (line.startsWith("{") || line.charAt(11) == '}') {
					String hostlst = line.substring(
							line.indexOf("{") + 1, line.indexOf("}")).trim();
					line = line.substring(line.indexOf("}") + 1).trim();
					boolean isExcld = false;
					isExcld = this.isExcludeLine(excludePatternsArr, line);
					if (isExcld) {
						continue;
					}

					// Token layout after the brace: skipped, month, day, time, two skipped, level,
					// host. Example: "{app} X Jan 5 10:00:01 a b err h1 disk full" gives "Jan 5
					// 10:00:01~h1~ disk full~err~app".
					StringTokenizer tokenz = new StringTokenizer(line);
					tokenz.nextToken();
					String month = tokenz.nextToken();
					String day = tokenz.nextToken();
					hour_min_second = tokenz.nextToken();
					tokenz.nextToken();
					tokenz.nextToken();
					level = tokenz.nextToken();
					hostNameonly = tokenz.nextToken();
					// Everything after the first occurrence of the host token anywhere in the
					// line, leading space included.
					host = line.substring(line.indexOf(hostNameonly)
							+ hostNameonly.length());
					tmpLine = month + " " + day + " " + hour_min_second + "~"
							+ hostNameonly + "~" + host + "~" + level + "~"
							+ hostlst;

					// Example with ddLinesCount 20: 25 lines from one host give count 25 and the
					// first 20 formatted lines.
					if (BASED_ON_TYPE == BASED_ON_IP) {
						ArrayList messages = (ArrayList) ddHash.get(hostNameonly);
						int count = 0;
						if (messages == null) {

							messages = new ArrayList();
							messages.add(Integer.valueOf(count));
							messages.add(new ArrayList());

						}
						ArrayList msgs = (ArrayList) messages.get(1);
						if (msgs.size() < ddLinesCount) {
							msgs.add(tmpLine);
						}

						count = ((Integer) messages.get(0)).intValue();
						count++;
						messages.set(0, count);
						messages.set(1, msgs);
						ddHash.put(hostNameonly, messages);

					} else if (BASED_ON_TYPE == BASED_ON_PROGRAM) {
						ArrayList messages = (ArrayList) ddHash.get(hostlst);
						int count = 0;
						if (messages == null) {
							messages = new ArrayList();
							messages.add(Integer.valueOf(count));
							messages.add(new ArrayList());
						}
						ArrayList msgs = (ArrayList) messages.get(1);
						if (msgs.size() < ddLinesCount) {
							msgs.add(tmpLine);
						}
						count = ((Integer) messages.get(0)).intValue();
						count++;
						messages.set(0, count);
						messages.set(1, msgs);
						ddHash.put(hostlst, messages);

					}

				}

			} catch (Exception e) {
				// Any parse failure logs the line and moves on to the next one.
				logToErrorFile("Error", entity,"Invalid line format '" + line + "'in syslog file");

				e.printStackTrace();
			}
		}// end of for
		return ddHash;
	}

	// severity rules for the Dynamic Info test
	private Hashtable parseLines(ArrayList linesArray,
			int BASED_ON_TYPE, Hashtable ddHash) {
		Object obj = null;
		int total = linesArray.size();
		String line = "";
		String token = "";
		String hostNameonly = "";
		String ipaddress = "";
		String tmpLine = "";
		String host = "";
		String level = "";
		String hour_min_second = "";
		String Severity = "";

		for (int i = 0; i < total; i++) {
			try {
				String message = "";
				line = (String) linesArray.get(i);
				if (line.startsWith("{") || line.charAt(11) == '}') {
					String hostlst = line.substring(
							line.indexOf("{") + 1, line.indexOf("}")).trim();
					line = line.substring(line.indexOf("}") + 1).trim();
					boolean isExcld = false;
					isExcld = this.isExcludeLine(excludePatternsArr, line);
					if (isExcld) {
						continue;
					}

					StringTokenizer tokenz = new StringTokenizer(line);
					tokenz.nextToken();
					String month = tokenz.nextToken();
					String day = tokenz.nextToken();
					hour_min_second = tokenz.nextToken();
					tokenz.nextToken();
					tokenz.nextToken();
					level = tokenz.nextToken();
					hostNameonly = tokenz.nextToken();
					host = line.substring(line.indexOf(hostNameonly)
							+ hostNameonly.length());
					tmpLine = month + " " + day + " " + hour_min_second + "~"
							+ hostNameonly + "~" + host + "~" + level + "~"
							+ hostlst;

					// The level token is tested against every severity pattern, so a line matching
					// several counts under each "all#" key.
					if (BASED_ON_TYPE == BASED_ON_LEVEL_RULE) {

						Enumeration servIt = serverityPatterensHash.keys();
						String pattern = "";
						String measureName = "";
						while (servIt.hasMoreElements()) {
							String key = (String) servIt.nextElement();

							pattern = (String) serverityPatterensHash.get(key);
							if (isMatch(level, pattern)) {
								measureName = key;

								ArrayList messages = (ArrayList) ddHash.get("all#"+ measureName);
								int count = 0;
								if (messages == null) {
									messages = new ArrayList();
									messages.add(Integer.valueOf(count));
									messages.add(new ArrayList());

								}
								ArrayList msgs = (ArrayList) messages.get(1);
								if (msgs.size() < ddLinesCount) {
									msgs.add(tmpLine);
								}
								count = ((Integer) messages.get(0)).intValue();
								count++;
								messages.set(0, count);
								messages.set(1, msgs);
								ddHash.put("all#"+measureName, messages);
							}
						}
					}

				}

			} catch (Exception e) {
				logToErrorFile("Error", entity,"Invalid line format '" + line + "'in syslog file");

				e.printStackTrace();
			}
		}// end of for
		return ddHash;
	}

	/**
	 * Applies one rule set (the key ip) to all lines and adds groups to hashTable. A line must not
	 * be excluded, must satisfy the rule expression privLst, must have its brace text in apps, its
	 * host in ips or their resolved forms, and its level in privsList. APP_RULE keys by
	 * ip!braceText; HOST_RULE keys by ip#severity for a device syslog test with one specific
	 * address, otherwise by ip!host.
	 */
	private Hashtable getFiltered(Hashtable hashTable, ArrayList newLines,
			int type, String privLst, ArrayList apps, ArrayList ips,
			ArrayList privsList, String ip, ArrayList rulesLines,
			ArrayList excludeLines) {
		int total = newLines.size();
		Object obj = null;
		String line = "";
		String token = "";
		String hostNameonly = "";
		String ipaddress = "";
		String tmpLine = "";
		String host = "";
		String level = "";
		String priority = "";
		String actLine;
		String hour_min_second = "";
		String Severity = "";
		boolean matach = false;

		ArrayList ipDomainHost = new ArrayList();
		ArrayList ipDqAddress = new ArrayList();
		ArrayList ipsList = new ArrayList();

		for (int k = 0; k < ips.size(); k++) {

			String ipAddr = "";
			String ipDQName = "";
			String partialName = "";

			// "all" entries get no lookup forms; matchWithArray handles them below.
			if (!ips.get(k).toString().equalsIgnoreCase("all")) {
				try {
					/* calculation for ip full & partial */
					String IPvalue = ips.get(k).toString()
							.substring(0, ips.get(k).toString().length());
					// IPv4 and IPv6 addresses are resolved to names; anything else is treated as a
					// host name and resolved to an address first.
					if (IPV6Helper.validateIPV4(IPvalue)) {
						ipAddr = IPvalue;
						ipDQName = dns.getHostName(IPvalue);
					} else if (IPV6Helper.validateIPV6(IPvalue)) {
						ipDQName = IPV6Helper.getHostnameForIPV6(IPvalue);
						ipAddr = IPvalue;
					} else {
						ipAddr = IPV6Helper.getValidIPForHostName(ips.get(k)
								.toString());
						ipDQName = dns.getHostName(ipAddr);
					}

					// Partial name is the first dotted label, as "web1.example.com" gives "web1",
					// so syslog hosts that log short names still match.
					if ((ipDQName != null) && (!ipDQName.equalsIgnoreCase(""))
							&& (ipDQName.indexOf('.') != -1)) {
						/* calculation for partial name */
						StringTokenizer st = new StringTokenizer(ipDQName, ".");

						if (st.countTokens() > 0)
							partialName = st.nextToken();
					}

				} catch (Exception e) {
					logToErrorFile("Error", entity,"Error in check ip,full& partial in egsyslogbase file");
					e.printStackTrace();
				}

				// Each lookup list falls back to the raw entry when resolution left its value
				// empty.
				if (!ipAddr.equalsIgnoreCase(""))
					ipDomainHost.add(ipAddr);// ipaddress
				else
					ipDomainHost.add(ips.get(k).toString()); // host name

				if (!ipDQName.equalsIgnoreCase(""))
					ipDqAddress.add(ipDQName);
				else
					ipDqAddress.add(ips.get(k).toString());

				if (!partialName.equalsIgnoreCase(""))
					ipsList.add(partialName);
				else
					ipsList.add(ips.get(k).toString());
			}
		}

		// a device syslog test is one whose reporting name is registered exactly once
		if (dsysLogRptNamLst != null) {
			int rptNamCount = 0;
			for (int i = 0; i < dsysLogRptNamLst.size(); i++) {
				if (sysBasRptNam.equalsIgnoreCase(dsysLogRptNamLst.get(i)
						.toString())) {
					rptNamCount++;
				}
			}
			// Exactly one registration marks a device syslog test; none or several clear the flag.
			if (rptNamCount == 1) {
				isDeviceSyslog = true;
			} else {
				isDeviceSyslog = false;
			}
		}

		for (int k = 0; k < total; k++) {
			try {
				String message = "";
				line = (String) newLines.get(k);
				// Exclusion is checked first, then the rule expression, before any parsing.
				if (checkForExclude(excludeLines, line)) {
					continue;
				}
				if (!matchAllPattern(privLst, line, rulesLines)) {
					continue;
				}
				actLine = line;
				if (line.startsWith("{") || line.charAt(11) == '}') {

					String hostlst = line.substring(
							line.indexOf("{") + 1, line.indexOf("}")).trim();
					line = line.substring(line.indexOf("}") + 1).trim();

					StringTokenizer tokenz = new StringTokenizer(line);
					tokenz.nextToken();
					String month = tokenz.nextToken();
					String day = tokenz.nextToken();
					hour_min_second = tokenz.nextToken();
					tokenz.nextToken();
					tokenz.nextToken();
					level = tokenz.nextToken();
					hostNameonly = tokenz.nextToken();

					if (matchWithArray(hostlst, apps)) {
						ArrayList privIps = new ArrayList();

						// privIps gathers the resolved forms equal to the host token: addresses
						// compared with case, names and partial names without.
						if (!ipDomainHost.isEmpty()) {
							for (int ht = 0; ht < ipDomainHost.size(); ht++) {
								if (hostNameonly.equals(ipDomainHost.get(ht)
										.toString())) {
									privIps.add(ipDomainHost.get(ht).toString());
								}
							}
						}

						if (!ipDqAddress.isEmpty()) {
							for (int ds = 0; ds < ipDqAddress.size(); ds++) {
								if (hostNameonly.equalsIgnoreCase(ipDqAddress
										.get(ds).toString())) {
									privIps.add(ipDqAddress.get(ds).toString());
								}
							}
						}
						if (!ipsList.isEmpty()) {
							for (int pr = 0; pr < ipsList.size(); pr++) {
								if (hostNameonly.equalsIgnoreCase(ipsList.get(
										pr).toString())) {
									privIps.add(ipsList.get(pr).toString());
								}
							}
						}

						if ((matchWithArray(hostNameonly, ips) || matchWithArray(
								hostNameonly, privIps))) {
							if (matchWithArray(level, privsList)) {
								host = line.substring(line
										.indexOf(hostNameonly)
										+ hostNameonly.length());
								tmpLine = month + " " + day + " "
										+ hour_min_second + "~" + hostNameonly
										+ "~" + host + "~" + level + "~"
										+ hostlst;
								// APP_RULE counts per rule key and brace text, then skips the
								// HOST_RULE branch.
								if (type == BASED_ON_APP_RULE) {
									ArrayList messages = (ArrayList) hashTable.get(ip + "!" + hostlst);
									int count = 0;
									if (messages == null) {
										messages = new ArrayList();
										messages.add(Integer.valueOf(count));
										messages.add(new ArrayList());
									}
									ArrayList msgs = (ArrayList) messages.get(1);
									if (msgs.size() < ddLinesCount) {
										msgs.add(tmpLine);
									}
									count = ((Integer) messages.get(0)).intValue();
									count++;
									messages.set(0, count);
									messages.set(1, msgs);
									hashTable.put(ip+"!"+hostlst,messages);
									continue;
								} else if (type == BASED_ON_HOST_RULE) {
									if (isDeviceSyslog) {

										// Device syslog lines are counted only when the rule names
										// exactly one specific address; otherwise they add
										// nothing.
										if (ips.size() == 1
												&& !(ips.contains("all"))) {
											Enumeration servIt = serverityPatterensHash
													.keys();
											String pattern = "";
											String measureName = "";
											while (servIt.hasMoreElements()) {
												String key = (String) servIt
														.nextElement();

												pattern = (String) serverityPatterensHash
														.get(key);
												// Like the LEVEL_RULE parseLines, a line can count
												// under several severities.
												if (isMatch(level, pattern)) {

													measureName = key;
													ArrayList messages = (ArrayList) hashTable.get(ip+"#"+ measureName);
													int count = 0;
													if (messages == null) {
														messages = new ArrayList();
														messages.add(Integer.valueOf(count));
														messages.add(new ArrayList());
													}
													ArrayList msgs = (ArrayList) messages.get(1);
													if (msgs.size() < ddLinesCount) {
														msgs.add(tmpLine);
													}
													count = ((Integer) messages.get(0)).intValue();
													count++;
													messages.set(0, count);
													messages.set(1, msgs);
													hashTable.put(ip+"#"+ measureName,messages);
												}
											}
										}

									} else {
										ArrayList messages = (ArrayList) hashTable.get(ip + "!"+ hostNameonly);
										int count = 0;
										if (messages == null) {
											messages = new ArrayList();
											messages.add(Integer.valueOf(count));
											messages.add(new ArrayList());
										}
										ArrayList msgs = (ArrayList) messages
												.get(1);
										if (msgs.size() < ddLinesCount) {
											msgs.add(tmpLine);
										}
										count = ((Integer) messages.get(0))
												.intValue();
										count++;
										messages.set(0, count);
										messages.set(1, msgs);
										hashTable.put(ip + "!"+ hostNameonly, messages);
									}

								}

							}
						}
					}

				}// end of if start

			} catch (Exception e) {
				e.printStackTrace();
				// One unparsable line is skipped, and filtering goes on with the next line.
				continue;
			}
		}

		return hashTable;
	}

	/**
	 * True if the line matches any rule wrapped in '*'. Null or empty gives false, and a list
	 * whose only rule is "none", "null" or "" means no exclusion.
	 */
	private boolean checkForExclude(ArrayList excludeLines, String line) {
		int total = 0;
		if (excludeLines != null) {
			total = excludeLines.size();
		}
		boolean matched = false;
		String rule = "";
		if (excludeLines != null) {

			for (int i = 0; i < total; i++) {
				rule = (String) excludeLines.get(i);

				// "none" is honoured only as the sole rule; in a longer list it is matched as
				// plain text.
				if (total == 1
						&& (rule.equalsIgnoreCase("none")
								|| rule.equalsIgnoreCase("null") || rule
								.equals("")))
					return false;
				matched = isMatch(line, "*" + rule + "*");
				if (matched)
					return true;

			}
		}

		return false;
	}

	// evaluates a rule expression such as "(1*2)+3", where digits refer to the
	// patterns in matchPatterns, '*' means AND and '+' means OR
	private boolean matchAllPattern(String paternMatchingString, String line,
			ArrayList matchPatterns) {
		String wwwstatus = "false";

		String str = "";

		// The single rule "all" skips evaluation.
		if (matchPatterns != null && matchPatterns.size() == 1
				&& ((String) matchPatterns.get(0)).equals("all"))
			return true;

		// Each character maps to expression text. Example: "(1*2)+3" with patterns [a, b, c] and a
		// line containing a and c becomes "(true&&false)||true", which evaluates to true.
		for (int i = 0; i < paternMatchingString.length(); i++) {
			String aa = paternMatchingString.charAt(i) + "";
			if (aa.equals("(") || aa.equals(")") || aa.equals(" ")) {
				str += aa;
			} else if (aa.equals("*")) {
				str += "&&";
			} else if (aa.equals("+")) {
				str += "||";
			} else {
				// Characters that aren't digits, brackets, spaces or operators fail parseInt and
				// fall back to pattern 1; each digit is read alone, so only patterns 1 to 9 can be
				// named.
				int num = 1;
				try {
					num = Integer.parseInt(aa);
				} catch (NumberFormatException e1) {

					e1.printStackTrace();
				}
				String pattern = "";
				try {
					pattern = (String) matchPatterns.get(num - 1);
				} catch (IndexOutOfBoundsException e) {

					e.printStackTrace();
				}
				boolean bb = isMatch(line, "*" + pattern + "*");
				str += bb;
			}

		}
		try {
			// If evaluation fails, wwwstatus stays "false" and the line is rejected.
			wwwstatus = engine.eval(str).toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return Boolean.parseBoolean(wwwstatus);
	}

	/**
	 * True when the list is null, is exactly ["all"], or holds str ignoring case.
	 */
	private boolean matchWithArray(String str, ArrayList arry) {
		if (arry == null)
			return true;
		if (arry.size() == 1 && arry.get(0).equals("all"))
			return true;
		int total = arry.size();
		for (int i = 0; i < total; i++) {
			if (((String) arry.get(i)).equalsIgnoreCase(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Groups every parsable line under the one given key; callers filter and check exclusion
	 * beforehand through isLineMatched.
	 */
	private Hashtable parseLinesForPattern(ArrayList linesArray,
		 String insensitivePattern, Hashtable ddHash) {
		Object obj = null;
		int total = linesArray.size();
		String line = "";
		String token = "";
		String hostNameonly = "";
		String ipaddress = "";
		String tmpLine = "";
		String host = "";
		String level = "";
		String hour_min_second = "";
		String Severity = "";
		String date="";
		for (int i = 0; i < total; i++) {
			try {
				String message = "";
				line = (String) linesArray.get(i);
				if (line.startsWith("{") || line.charAt(11) == '}') {
					String hostlst = line.substring(
							line.indexOf("{") + 1, line.indexOf("}")).trim();
					line = line.substring(line.indexOf("}") + 1).trim();
					
					StringTokenizer tokenz = new StringTokenizer(line);
					tokenz.nextToken();
					String month = tokenz.nextToken();
					String day = tokenz.nextToken();
					hour_min_second = tokenz.nextToken();
					tokenz.nextToken();
					tokenz.nextToken();
					level = tokenz.nextToken();
					hostNameonly = tokenz.nextToken();
					host = line.substring(line.indexOf(hostNameonly)
							+ hostNameonly.length());
					tmpLine = month + " " + day + " " + hour_min_second + "~"
							+ hostNameonly + "~" + host + "~" + level + "~"
							+ hostlst;
					
					ArrayList messages = (ArrayList) ddHash.get(insensitivePattern);
					int count = 0;
					if (messages == null) {

						messages = new ArrayList();
						messages.add(Integer.valueOf(count));
						messages.add(new ArrayList());

					}
					ArrayList msgs = (ArrayList) messages.get(1);
					if (msgs.size() < ddLinesCount) {
						msgs.add(tmpLine);
					}

					count = ((Integer) messages.get(0)).intValue();
					count++;
					messages.set(0, count);
					messages.set(1, msgs);
					ddHash.put(insensitivePattern, messages);
				}
			} catch (Exception e) {
				logToErrorFile("Error", entity, "Invalid line format '" + line
						+ "'in syslog file");
				e.printStackTrace();
			}
		}

		return ddHash;
	}
	/**
	 * LEVEL_RULE grouping for one include entry: lines whose text after the host token contains
	 * the pattern are counted under patternKey#severity for each severity pattern their level
	 * matches. Exclusion is not checked here; other types add nothing.
	 */
	private Hashtable parseLinesForPattern(ArrayList linesArray,
			String patternKey, String insensitivePattern, Hashtable ddHash, int BASED_ON_TYPE) {
		Object obj = null;
		int total = linesArray.size();
		String line = "";
		String token = "";
		String hostNameonly = "";
		String ipaddress = "";
		String tmpLine = "";
		String host = "";
		String level = "";
		String hour_min_second = "";
		String Severity = "";
		String date="";
		for (int i = 0; i < total; i++) {
			try {
				String message = "";
				line = (String) linesArray.get(i);
				if (line.startsWith("{") || line.charAt(11) == '}') {
					String hostlst = line.substring(
							line.indexOf("{") + 1, line.indexOf("}")).trim();
					line = line.substring(line.indexOf("}") + 1).trim();
					StringTokenizer tokenz = new StringTokenizer(line);
					tokenz.nextToken();
					String month = tokenz.nextToken();
					String day = tokenz.nextToken();
					hour_min_second = tokenz.nextToken();
					tokenz.nextToken();
					tokenz.nextToken();
					level = tokenz.nextToken();
					hostNameonly = tokenz.nextToken();
					host = line.substring(line.indexOf(hostNameonly)
							+ hostNameonly.length());
					if (isMatch(host, "*"+insensitivePattern+"*")) {
						
						tmpLine = month + " " + day + " " + hour_min_second + "~"
								+ hostNameonly + "~" + host + "~" + level + "~"
								+ hostlst;
						if (BASED_ON_TYPE == BASED_ON_LEVEL_RULE) {

							Enumeration servIt = serverityPatterensHash.keys();
							String pattern = "";
							String measureName = "";
							while (servIt.hasMoreElements()) {
								String key = (String) servIt.nextElement();

								pattern = (String) serverityPatterensHash.get(key);
								if (isMatch(level, pattern)) {
									measureName = key;

									ArrayList messages = (ArrayList) ddHash.get(patternKey+"#"+ measureName);
									int count = 0;
									if (messages == null) {
										messages = new ArrayList();
										messages.add(Integer.valueOf(count));
										messages.add(new ArrayList());

									}
									ArrayList msgs = (ArrayList) messages.get(1);
									if (msgs.size() < ddLinesCount) {
										msgs.add(tmpLine);
									}
									count = ((Integer) messages.get(0)).intValue();
									count++;
									messages.set(0, count);
									messages.set(1, msgs);
									ddHash.put(patternKey+"#"+measureName, messages);
								}
							}
						}


					}// end of isMatch
				}
			} catch (Exception e) {
				logToErrorFile("Error", entity, "Invalid line format '" + line
						+ "'in syslog file");
				e.printStackTrace();
			}
		}

		return ddHash;
	}
	/**
	 * True on the first matching rule. A "none" rule ends the scan with false, so rules after it
	 * are never checked.
	 */
	private boolean isExcludeLine(ArrayList excludeLines, String line) {
		int total = excludeLines.size();
		boolean matched = false;
		for (int i = 0; i < total; i++) {
			try {
				String rule = (String) excludeLines.get(i);
				if (rule.equalsIgnoreCase("none")
						|| rule.equalsIgnoreCase("none"))
					return matched;
				matched = isMatch(line, "*" + rule + "*");
				if (matched)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return matched;
	}

	/**
	 * Matches the line against the rule wrapped in '*', so the rule may appear anywhere in the
	 * line.
	 */
	private boolean isIncludeLine(String currentLine, String rule) {
		boolean matched = false;

		matched = isMatch(currentLine, "*" + rule + "*");
		if (matched)
			matched = true;

		return matched;
	}

	/**
	 * Keeps the lines that aren't excluded and match singleRule, in input order; null or empty
	 * input gives an empty list.
	 */
	private ArrayList isLineMatched(ArrayList logLines,
			String singleRule, ArrayList patternReject) {

		ArrayList matchedLines = new ArrayList();

		if (logLines == null || logLines.size() == 0)
			return matchedLines;

		int size = logLines.size();
		String currentLine = "";
		for (int i = 0; i < size; i++) {
			currentLine = (String) logLines.get(i);
			if (isExcludeLine(patternReject, currentLine))
				continue;

			if (isIncludeLine(currentLine, singleRule)) {
				matchedLines.add(currentLine);
			}
		} // end of for1

		return matchedLines;

	}

	/**
	 * Reads lines from byte offset to the end in 50 MB chunks through SyslogFileReader and joins
	 * lines cut at chunk borders. Any exception ends reading and returns what was gathered so far.
	 */
	protected ArrayList readSyslogFile(String syslogFile, long offset) {
		ArrayList alLength = new ArrayList();
		long chunkSize = 50L * 1024L * 1024L;
		long fileLength = new File(syslogFile).length();

		String strprevLine = "";
		try {
			SyslogFileReader rand = null;
			ArrayList tempList = null;
			boolean ticketNum = false;
			boolean readshort = true;
			// Example: offset 0 and a 120 MB file read chunks at 0, 50 and 100 MB; the loop stops
			// when 50 MB or less remains past the current offset.
			do {
				if (readshort == false)
					offset += chunkSize;
				readshort = false;
				rand = new SyslogFileReader(syslogFile, offset, chunkSize);
				tempList = rand.readAllLines();

				// a chunk starting mid-line continues the last line of the previous chunk
				String strCurrentLine = (String) tempList.get(0);

				// Continuation joins the saved previous last line with this chunk's first fragment
				// and overwrites the last stored entry. On the first chunk alLength is empty, and
				// the first line is kept as read.
				if (!alLength.isEmpty() && !strCurrentLine.startsWith("{")) {
					strCurrentLine = strprevLine + strCurrentLine;
					alLength.set(alLength.size() - 1, strCurrentLine);
					tempList.remove(0);
				}

				// Saved so a fragment starting the next chunk can be joined to it.
				strprevLine = (String) tempList.get(tempList.size() - 1);

				alLength.addAll(tempList);
			} while (((fileLength - offset) > chunkSize));

			rand = null;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return alLength;

	}

	public static void main(String[] args) {

		// Standalone run: builds a test from the command-line arguments and computes measures in
		// an endless loop, ignoring errors.
		EgSysLogBase obj = new EgSysLogBase(args);
		while (true) {
			try {
				Hashtable dummy = new Hashtable();
				obj.computeMeasures(dummy);
				Thread.sleep(15000); // computing every 15 seconds
			} catch (Exception e) {
			}
		}
	}

}
