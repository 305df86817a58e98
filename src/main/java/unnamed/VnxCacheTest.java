/*
 * Collects storage-array cache measures by running the naviseccli command-line tool and parsing
 * its text output into a fixed-order list of numbers. The constructor reads the connection
 * parameters, fits the CLI path to the host's separator, and clamps the CLI timeout.
 * computeMeasures calls collectMeasures for the primary controller, and calls it again for the
 * additional controller only when one is configured and the first call failed. On the first
 * successful run, findGetCacheCommand tries command and host pairs and keeps the working
 * subcommand in GET_CACHE_COMMNAD, and later runs reuse it. Labelled output lines become Doubles,
 * with -5 marking a value that was missing or could not be parsed, and the list goes to
 * addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VnxCacheTest extends GenericTest {
	EgUtilities egu = null;
	String sanIP = "", rptName = "";
	String procName = "", tmpCmd = "";
	String sys_OS = null;
	String arrayName = "", userName = "", passWord = "", str_timeout = "";
	/**
	 * tmp_timeout is the profile timeout, 300 if none is given. timeout is the wait passed to the
	 * execution thread and is set in collectMeasures. tval, below, is the clamped value sent to
	 * the CLI as -t.
	 */
	long timeout = 0l, tmp_timeout = 300l;
	String cliPath = "";
	/**
	 * Static, so every instance shares it. findGetCacheCommand overwrites it at each attempt, and
	 * later collectMeasures calls append it to the command line. If all four attempts fail, it is
	 * left as "getall -cache".
	 */
	private static String GET_CACHE_COMMNAD = "getcache";
	boolean isGetCacheCommandErr = true;
	/**
	 * Stays at 60 only if the constructor returns early because os.name is missing. Otherwise it
	 * is clamped to 3..600.
	 */
	long tval = 60l;

	public VnxCacheTest(String[] stArgs) {
		super(stArgs);
		egu = EgUtilities.createInstance();
		sanIP = getValueForParam("controller_IP");
		this.otherSANIP = getValueForParam("additional_controller_IP");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		cliPath = getValueForParam("NavisecCLIPath");
		// A missing path becomes empty so the separator fixes below can run without a null check.
		if (cliPath == null) cliPath = "";
		str_timeout = getValueForParam("timeout");
		strScope = getValueForParam("user_scope");
		// A blank or non-numeric timeout falls back to 300, and the parse error is logged.
		if (str_timeout == null || str_timeout.trim().length() == 0) {
			tmp_timeout = 300; // 300
		} else {
			try {
				tmp_timeout = Long.parseLong(str_timeout);
			} catch (Exception e) {
				logToErrorFile("Error",
						"VnxCacheTest.constructor===>timeout", e.toString());
				tmp_timeout = 300; // 300
			}
		}

		// Scope falls back to 0 the same way and is passed unchanged as the -scope argument.
		if (strScope == null || strScope.trim().length() == 0) {
			scope = 0;
		} else {
			try {
				scope = Integer.parseInt(strScope);
			} catch (Exception e) {
				logToErrorFile("Error",
						"VnxCacheTest.constructor===>Scope", e.toString());
				scope = 0;
			}
		}

		rptName = reportingName;
		if (arrayName == null)
			arrayName = "";
		if (sanIP == null)
			sanIP = "";
		// "none" is the sentinel computeMeasures checks before trying the second controller.
		if (otherSANIP == null || otherSANIP.trim().length() == 0)
			otherSANIP = "none";
		// On this early return cliPath is not normalized and tval keeps its field default. Later,
		// executeCommand hits the null sys_OS inside its try block and returns null.
		sys_OS = System.getProperty("os.name");
		if (sys_OS == null) {
			logToErrorFile("Error", "VnxCacheTest.constructor",
					"Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();
		// sys_OS is upper-cased above, so "Windows 10" matches. On Windows, "C:/Navi" becomes
		// "C:\Navi\". Elsewhere, backslashes become slashes and a trailing slash is added, so
		// "naviseccli" can be appended directly.
		if (sys_OS.trim().startsWith("WIN")) {
			cliPath = cliPath.replace('/', '\\');
			if (!cliPath.endsWith("\\")) {
				cliPath += "\\";
			}
		} else {
			cliPath = cliPath.replace('\\', '/');
			if (!cliPath.endsWith("/")) {
				cliPath += "/";
			}
		}

		// Initialize the tval to the actual CLI timeout value.
		tval = tmp_timeout;
		// If the timeout value specified in the profile is less than 3 seconds
		// then increase it to 3 seconds.
		if (tval < 3)
			tval = 3;
		// If the naviseccit timeout value specified in the profile is greater
		// than 10 minutes then decrese it to 10 minutes.
		if (tval > 600)
			tval = 600;

	}

	int scope = 0;
	String strScope = "";
	String cmd = null;
	boolean getAllCacheFlag = false;
	/**
	 * Stays true until a probe finds a working command, so every call re-probes until one
	 * succeeds.
	 */
	boolean isFirstTime = true;
	String otherSANIP = null;

	@Override
	public void computeMeasures(Hashtable ht) {
		boolean isPrimarySPUp;
		// true only when collectMeasures passed a row to addNewMeasure.
		isPrimarySPUp = collectMeasures(ht, sanIP);
		System.out.println(entity + "  : isPrimarySPUp :" + isPrimarySPUp);
		// The second controller is tried only if it was configured and the primary attempt failed.
		// The result of this second attempt is not checked.
		if (!otherSANIP.equalsIgnoreCase("none") && !isPrimarySPUp) {
			logToErrorFile("INFO", reportingName + ":" + entity,
					"Could not connect the primary controller ,"
							+ "So connecting via secondary controller ");
			collectMeasures(ht, otherSANIP);
		}
	}

	/**
	 * Tries four runs in order: getcache on the primary address, getall -cache on the primary,
	 * then the same two on the additional address. It stops at the first run whose output passes
	 * checkCommandWorking. It returns that run's raw [output, errors] list so the caller can parse
	 * it without running it again, or null if none passed. It relies on the timeout field already
	 * set by collectMeasures. When no second controller is configured, the last two runs use the
	 * host "none".
	 */
	public ArrayList findGetCacheCommand() {
		System.out.println("Inside findGetCacheCommand()");

		/**
		 * 1. getcache 2. getall -cache (SPA) 3. getcache (SPB) 4. getall -cache
		 * (SPB)
		 */
		int counter = 0;

		GET_CACHE_COMMNAD = "getcache";
		// The executable name is quoted so a cliPath containing spaces stays one argument.
		cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User "
				+ userName + " -Password " + passWord + " -scope " + scope
				+ "  -t " + tval + " " + GET_CACHE_COMMNAD;
		ArrayList arl = executeCommand(cmd, timeout, cmd, debug);
		if (checkCommandWorking(arl)) {
			System.out.println("getcache command is suitable for the SAN IP  "
					+ sanIP);
			return arl;
		}

		GET_CACHE_COMMNAD = "getall -cache";
		cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User "
				+ userName + " -Password " + passWord + " -scope " + scope
				+ "  -t " + tval + " " + GET_CACHE_COMMNAD;
		arl = executeCommand(cmd, timeout, cmd, debug);
		if (checkCommandWorking(arl)) {
			System.out
					.println("getall -cache command is suitable for the SAN IP  "
							+ sanIP);
			return arl;
		}

		GET_CACHE_COMMNAD = "getcache";
		cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + otherSANIP
				+ " -User " + userName + " -Password " + passWord + " -scope "
				+ scope + "  -t " + tval + " " + GET_CACHE_COMMNAD;
		arl = executeCommand(cmd, timeout, cmd, debug);
		if (checkCommandWorking(arl)) {
			System.out
					.println("getcache command is suitable for the otherSANIP  "
							+ otherSANIP);
			return arl;
		}

		GET_CACHE_COMMNAD = "getall -cache";
		cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + otherSANIP
				+ " -User " + userName + " -Password " + passWord + " -scope "
				+ scope + "  -t " + tval + " " + GET_CACHE_COMMNAD;
		arl = executeCommand(cmd, timeout, cmd, debug);
		if (checkCommandWorking(arl)) {
			System.out
					.println("getall -cache command is suitable for the otherSANIP  "
							+ otherSANIP);
			return arl;
		}

		return null;

	}

	/**
	 * Expects element 0 to be the output lines and element 1 the error lines, as executeCommand
	 * returns them. Any error line means failure. Success needs an output line that starts with
	 * "SP READ CACHE STATE" after upper-casing and trimming. "SPA READ CACHE STATE ..." does not
	 * match, because the prefix requires "SP " followed by "READ".
	 */
	public boolean checkCommandWorking(ArrayList arl) {
		if (arl == null || arl.size() < 2) {
			return false;
		}

		ArrayList arlOutput = (ArrayList) arl.get(0);
		ArrayList arlError = (ArrayList) arl.get(1);

		if (arlError != null && arlError.size() > 0) {
			logToErrorFile("Error:",
					"VnxCacheTest.checkCommandWorking:",
					"Command Execution error" + arlError);
			if (debug)
				System.out.println("Error:   VnxCacheTest.checkCommandWorking:  Command Execution error"
						+ arlError);
			return false;
		}

		// Empty output is logged but does not return here. It falls through to the false at the
		// end.
		if (arlOutput == null || arlOutput.size() == 0) {
			logToErrorFile("Error:", "VnxCacheTest.checkCommandWorking",
					"Cache measures not available");
			if (debug)
				System.out
						.println("Error:  VnxCacheTest.checkCommandWorking   Cache measures not available");
		} else {

			for (int i = 0; i < arlOutput.size(); i++) {
				String line = (String) arlOutput.get(i);

				if (line == null || line.length() == 0) {
					continue;
				}

				line = line.toUpperCase().trim();

				if (debug)
					System.out.println(entity + " : findGetCacheCommand  : line  :"
							+ line);

				if (line.startsWith("SP READ CACHE STATE")) {
					return true;
				}
			}
		}
		return false;

	}

	public boolean collectMeasures(Hashtable ht, String sanIPAddress) {
		// The thread wait is the unclamped profile timeout plus 10 seconds. For example, 300 gives
		// 310, while a profile value of 900 gives -t 600 but a wait of 910.
		timeout = (tmp_timeout + 10);

		ArrayList arl = null;
		ArrayList arlReturn = null;
		ArrayList arlOutput = null;
		ArrayList arlError = null;

		// "-5" is the marker for a value not found. It survives parsing and becomes -5.0 in the
		// result list.
		String readHitRatio = "-5", writeHitRatio = "-5", prctDirtyPages = "-5", prctPagesOwned = "-5";

		String systemBuffer__SPA = "-5";
		String spPhysicalMemory__SPA = "-5";
		String freeMemory__SPA = "-5";
		String spReadCacheSize__SPA = "-5";
		String spWriteCacheSize__SPA = "-5";
		String spReadCacheState__SPA = "-5";
		String spWriteCacheState__SPA = "-5";
		String spCachePages__SPA = "-5";

		String systemBuffer__SPB = "-5";
		String spPhysicalMemory__SPB = "-5";
		String freeMemory__SPB = "-5";
		String spReadCacheSize__SPB = "-5";
		String spWriteCacheSize__SPB = "-5";
		String spReadCacheState__SPB = "-5";
		String spWriteCacheState__SPB = "-5";
		String spCachePages__SPB = "-5";

		String spReadCacheState = "-5";
		String spWriteCacheState = "-5";
		String cachePageSize = "-5";
		String writeCacheMirrored = "-5";

		// On the first run the probe picks the host itself, so sanIPAddress is ignored.
		// isFirstTime stays true when every probe fails, so the next call probes again.
		if (isFirstTime) {
			arl = findGetCacheCommand();
			System.out.println("findGetCacheCommand() process complete and suitable getcache command  :"
					+ GET_CACHE_COMMNAD);
			isFirstTime = (arl == null);
		} else {
			// Later runs reuse the subcommand the probe chose, against whichever address
			// computeMeasures passes.
			cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIPAddress
					+ " -User " + userName + " -Password " + passWord
					+ " -scope " + scope + "  -t " + tval + " "
					+ GET_CACHE_COMMNAD;
			arl = executeCommand(cmd, timeout, cmd, debug);
		}

		// A null result, or the empty list executeCommand returns when the thread did not finish,
		// ends here with false and no measure row.
		if (arl == null || arl.size() < 2) {
			logToErrorFile("Error:", "VnxCacheTest.computeMeasures",
					"Cache measures not available");
			if (debug)
				System.out
						.println("Error:  VnxCacheTest.computeMeasures  Cache measures not available (else block)");
			return false;
		}

		arlOutput = (ArrayList) arl.get(0);
		arlError = (ArrayList) arl.get(1);

		if (arlError != null && arlError.size() > 0) {
			logToErrorFile("Error:", "VnxCacheTest.computeMeasures:",
					"Command Execution error" + arlError);
			if (debug)
				System.out.println("Error:   VnxCacheTest.computeMeasures:  Command Execution error"
						+ arlError);
			return false;
		}

		if (arlOutput == null || arlOutput.size() == 0) {
			logToErrorFile("Error:", "VnxCacheTest.computeMeasures",
					"Cache measures not available");
			if (debug)
				System.out
						.println("Error:  VnxCacheTest.computeMeasures   Cache measures not available");
			return false;
		} else {
			arlReturn = new ArrayList();
		}

		// parsing the 0th element.
		for (int i = 0; i < arlOutput.size(); i++) {
			if (debug)
				System.out.println(entity + " Output from command ..");

			String line = (String) arlOutput.get(i);

			if (line == null || line.length() == 0) {
				continue;
			}

			line = line.toUpperCase().trim();

			if (debug)
				System.out.println(entity + " : " + line);

			if (line.startsWith("SP READ CACHE STATE")) {
				// With a space delimiter the last word is the state. "SP READ CACHE STATE ENABLED"
				// gives "ENABLED", which getState turns into "1".
				spReadCacheState = getString(line, " ");
				if (spReadCacheState != null) {
					spReadCacheState = getState(spReadCacheState);
				}
			} else if (line.startsWith("SP WRITE CACHE STATE")) {
				spWriteCacheState = getString(line, " ");
				if (spWriteCacheState != null) {
					spWriteCacheState = getState(spWriteCacheState);
				}
			} else if (line.startsWith("CACHE PAGE SIZE")) {
				// "CACHE PAGE SIZE: 8" splits on ':' and yields "8".
				cachePageSize = getString(line, ":");
			} else if (line.startsWith("WRITE CACHE MIRRORED")) {
				writeCacheMirrored = getString(line, ":");
				if (writeCacheMirrored != null) {
					writeCacheMirrored = getState(writeCacheMirrored);
				}
			} else if (line.startsWith("READ HIT RATIO")) {
				readHitRatio = getString(line, ":");

			} else if (line.startsWith("WRITE HIT RATIO")) {
				writeHitRatio = getString(line, ":");

			} else if (line.startsWith("PRCT DIRTY CACHE PAGES")) {
				// These percentages are read after '=', so "PRCT DIRTY CACHE PAGES = 40" gives
				// "40".
				prctDirtyPages = getString(line, "=");

			} else if (line.startsWith("PRCT CACHE PAGES OWNED")) {
				prctPagesOwned = getString(line, "=");
			}

			if (line.startsWith("SPA READ CACHE STATE")) {
				spReadCacheState__SPA = getString(line, " ");
				if (spReadCacheState__SPA != null) {
					spReadCacheState__SPA = getState(spReadCacheState__SPA);
				}

			} else if (line.startsWith("SPA WRITE CACHE STATE")) {
				spWriteCacheState__SPA = getString(line, " ");
				if (spWriteCacheState__SPA != null) {
					spWriteCacheState__SPA = getState(spWriteCacheState__SPA);
				}
			} else if (line.startsWith("SPB READ CACHE STATE")) {
				spReadCacheState__SPB = getString(line, " ");
				if (spReadCacheState__SPB != null) {
					spReadCacheState__SPB = getState(spReadCacheState__SPB);
				}
			} else if (line.startsWith("SPB WRITE CACHE STATE")) {
				spWriteCacheState__SPB = getString(line, " ");
				if (spWriteCacheState__SPB != null) {
					spWriteCacheState__SPB = getState(spWriteCacheState__SPB);
				}
			} else if (line.startsWith("SPA CACHE PAGES")) {
				spCachePages__SPA = getString(line, ":");
			} else if (line.startsWith("SYSTEM BUFFER (SPA)")) {
				// "SYSTEM BUFFER (SPA): 1024 MB" gives "1024 MB" after the colon. getValue then
				// drops the two-letter unit and leaves "1024".
				systemBuffer__SPA = getString(line, ":");
				if (systemBuffer__SPA != null) {
					systemBuffer__SPA = getValue(systemBuffer__SPA);
				}
			} else if (line.startsWith("SPA PHYSICAL MEMORY SIZE")) {
				spPhysicalMemory__SPA = getString(line, "=");
			} else if (line.startsWith("SPA FREE MEMORY SIZE")) {
				freeMemory__SPA = getString(line, "=");
			} else if (line.startsWith("SPA READ CACHE SIZE")) {
				spReadCacheSize__SPA = getString(line, "=");
			} else if (line.startsWith("SPA WRITE CACHE SIZE")) {
				spWriteCacheSize__SPA = getString(line, "=");
			} else if (line.startsWith("SPB CACHE PAGES")) {
				spCachePages__SPB = getString(line, ":");
			} else if (line.startsWith("SYSTEM BUFFER (SPB)")) {
				systemBuffer__SPB = getString(line, ":");
				if (systemBuffer__SPB != null) {
					systemBuffer__SPB = getValue(systemBuffer__SPB);
				}
			} else if (line.startsWith("SPB PHYSICAL MEMORY SIZE")) {
				spPhysicalMemory__SPB = getString(line, "=");
			} else if (line.startsWith("SPB FREE MEMORY SIZE ")) {
				freeMemory__SPB = getString(line, "=");
			} else if (line.startsWith("SPB READ CACHE SIZE")) {
				spReadCacheSize__SPB = getString(line, "=");
			} else if (line.startsWith("SPB WRITE CACHE SIZE")) {
				spWriteCacheSize__SPB = getString(line, "=");
			}
		}

		// new Double throws on a null, empty or non-numeric string. Each catch keeps the list
		// position filled with -5, so later values stay at their indexes.
		try {
			arlReturn.add(new Double(readHitRatio));
		} catch (Exception fe) {
			arlReturn.add(new Double("-5"));
		}

		try {
			arlReturn.add(new Double(writeHitRatio));
		} catch (Exception fe) {
			arlReturn.add(new Double("-5"));
		}

		try {
			arlReturn.add(new Double(prctDirtyPages));
		} catch (Exception fe) {
			arlReturn.add(new Double("-5"));
		}

		try {
			arlReturn.add(new Double(prctPagesOwned));
		} catch (Exception fe) {
			arlReturn.add(new Double("-5"));
		}

		// The first four values are always added. Only when numOutputFields exceeds 4 are 20 more
		// appended, in this order: eight for SPA, eight for SPB, then the four combined state,
		// page-size and mirroring values. Reordering these blocks changes which measure each index
		// means.
		if (numOutputFields > 4) {

			try {
				arlReturn.add(new Double(spReadCacheState__SPA)); // additional
																	// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spWriteCacheState__SPA)); // additional
																	// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spCachePages__SPA)); // additional
																// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				// Same result as new Double(String). A parse failure here also falls back to -5.
				arlReturn.add(new Double(Double.parseDouble(spReadCacheSize__SPA))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(spWriteCacheSize__SPA))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(freeMemory__SPA))); // additional
																						// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(systemBuffer__SPA))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(spPhysicalMemory__SPA))); // additional
																								// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spReadCacheState__SPB)); // additional
																	// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spWriteCacheState__SPB)); // additional
																	// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spCachePages__SPB)); // additional
																// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(spReadCacheSize__SPB))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(spWriteCacheSize__SPB))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(freeMemory__SPB))); // additional
																						// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(systemBuffer__SPB))); // additional
																							// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(Double.parseDouble(spPhysicalMemory__SPB))); // additional
																								// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spReadCacheState)); // additional param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(spWriteCacheState)); // additional param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(cachePageSize)); // additional param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

			try {
				arlReturn.add(new Double(writeCacheMirrored)); // additional
																// param.
			} catch (Exception e) {
				arlReturn.add(new Double("-5"));
			}

		}

		if (debug) {
			logToErrorFile("Error:", "VnxCacheTest.computeMeasures",
					"[VnxCacheTest]=FINAL=>Info ==>" + arlReturn);
			System.out.println("[VnxCacheTest]=FINAL=>Info ==>" + arlReturn);
		}

		// Reached only after the output was parsed. The list holds 4 or 24 Doubles depending on
		// numOutputFields.
		addNewMeasure(arlReturn);
		return true;
	}

	// Returns the last token of the line, trimmed.
	private String getString(String line, String delim) {

		StringTokenizer st = null;
		String value = "";
		try {
			st = new StringTokenizer(line, delim);
			while (st.hasMoreTokens()) {
				value = st.nextToken();
			}
		} catch (Exception ee) {
			if (debug)
				System.out
						.println(entity + " Error  : While tokenizing process ");
			return null;
		}
		return value.trim();
	}

	/**
	 * Expects upper-case input, since callers upper-case every line first. Only an exact "ENABLED"
	 * or "YES" gives "1". Anything else, including "DISABLED", gives "0".
	 */
	private String getState(String value) {
		String rval = "0";
		if (value.equals("ENABLED") || value.equals("YES"))
			rval = "1";
		return rval;
	}

	/**
	 * Chooses a HitachiUSPThread constructor by host OS and then blocks in join until the thread
	 * ends. It returns the thread's output list when the done flag is set and an empty list
	 * otherwise. If creating or running the thread throws, it logs the error and returns null.
	 * Callers treat both the empty list and null as failure.
	 */
	private ArrayList executeCommand(String cmd, long timeout,
			String scriptName, boolean debug) {
		ArrayList output = null;

		HitachiUSPThread execThread = null;

		try {

			if (debug) {
				System.out
						.println("[VnxCacheTest].executeCommand() ===> Executable Command===>");
			}

			String scriptName1 = scriptName;
			// Unix-like hosts use the constructor that takes the OS name and the error-stream
			// flag. Other hosts pick the debug or plain variant.
			if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0)
					|| (sys_OS.indexOf("SOLARIS") >= 0)
					|| (sys_OS.indexOf("SUNOS") >= 0)) {
				boolean isErrStream = true;
				if (debug) {
					System.out.println(entity + " isErrStream  = true   block");
				}

				execThread = new HitachiUSPThread(cmd, timeout, scriptName1,
						sys_OS, isErrStream);

			} else {
				if (debug) {
					if (debug)
						System.out.println(entity
								+ " debug = true block ");
					execThread = new HitachiUSPThread(cmd, timeout, scriptName1, debug);
				} else {
					execThread = new HitachiUSPThread(cmd, timeout, scriptName1);
				}

			}

			if (debug) {
				System.out.println("[VnxCacheTest].executeCommand() ===> Going to invoke the Execution Thread "
								+ new Date());
			}

			execThread.t.start();
			execThread.t.join();
		} catch (Exception e) {
			logToErrorFile("Error", "VnxCacheTest.executeCommand", e.toString());
			System.out.println("Error : VnxCacheTest.executeCommand "
					+ e.toString());
			return null;
		}

		output = new ArrayList();
		// If done is not set, the empty list remains, and collectMeasures rejects it because it
		// has fewer than two elements.
		if (execThread.done) {
			output = execThread.output;
			if (debug)
				System.out.println(entity + " execThread is done");
		}

		return output;
	}

	// Drops the last two characters (the unit suffix) of the value.
	private String getValue(String val) {
		String tval = "";
		try {
			tval = val;
			tval = tval.substring(0, tval.length() - 2).trim();
		} catch (Exception e) {
			return null;
		}
		return tval;
	}

	/**
	 * Builds the test from the command-line arguments and runs one collection pass with an empty
	 * table.
	 */
	public static void main(String args[]) {
		VnxCacheTest gt = new VnxCacheTest(args);
		Hashtable ht = new Hashtable();
		gt.computeMeasures(ht);
	}
}
