/*
 * Runs timed HTTP fetches for one or more URLs by starting a separate JVM per fetch
 * (unnamed.EgHttpGet2) and recording the numbers it prints. The constructor splits the
 * pipe-separated -url, -content, -encoding and -credentials arguments into parallel per-URL arrays
 * that share one index, and keeps other flag/value pairs to pass on unchanged. executeTest builds
 * the child java command for the OS and JVM version, then for each URL either runs the child
 * itself or hands it to an EgHttpThread when there are several URLs and maxThreads exceeds one.
 * Child output goes through processHttpResults into result sets, which updateAllResultSets flushes
 * once all threads are done; errorMsg collects failures and decides the return value.
 */
package unnamed;

import com.eg.EgURL;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * targetHost, portNo, maxThreads, numOutputFields and errorMsg are not declared here, so they come
 * from HttpTest and are shared with it.
 */
public class DownSpeedTest extends HttpTest {

	private EgUtilities egutil = null;
	private String[] encodingList;
	private String[] urlList, userList, passList, contentList;
	/**
	 * Flag/value pairs in their original order, appended unchanged to every child command after
	 * the -url pair.
	 */
	private ArrayList argumentsForTest = new ArrayList();
	private String[] desc, contentMode;
	/**
	 * Static, so once any instance sees a Windows os.name it stays true for the whole JVM.
	 */
	private static boolean isWindowsOS = false;
	private String param, cPath;
	/**
	 * Space-separated -Dname="value" options, used only in the Windows command line.
	 */
	private String sysProps = "";
	private String javaPath;

	/**
	 * Passed to the child as -timeout; a negative argument falls back to this default of 10, while
	 * zero is kept.
	 */
	private long timeOut = 10L;

	public static void main(String[] app) {
		DownSpeedTest bt = new DownSpeedTest(app);
		bt.executeTest();
	}

	// Collects selected JVM system properties as -D options for the child process
	public void getEnvParameters() {
		Properties p1 = System.getProperties();
		String value, name;
		int j = 0;
		Enumeration e = p1.propertyNames();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			value = (String) p1.get(name);

			// Names containing "separator" are skipped, as are properties with empty values.
			if (name.indexOf("separator") >= 0) {
				continue;
			} else if (value.equals("")) {
				continue;
			}
			// One trailing backslash is dropped because the value is wrapped in quotes, and a
			// backslash just before the closing quote would escape it on a Windows command line.
			if (value.endsWith("\\"))
				value = value.substring(0, value.length() - 1);
			if (name.indexOf("sun.boot.library.path") >= 0
					|| (name.indexOf("java.runtime.version") >= 0)
					|| (name.indexOf("java.home") >= 0)
					|| (name.indexOf("java.version") >= 0)
					|| (name.indexOf("java.ext.dirs") >= 0)
					|| (name.indexOf("sun.boot.class.path") >= 0)) {
				if (sysProps != null && !sysProps.equals(""))
					sysProps = sysProps + " -D" + name + "=\"" + value + "\"";
				else
					sysProps = "-D" + name + "=\"" + value + "\"";
			}
		}
	}

	public DownSpeedTest(String[] app) {

		super(app);

		// With fewer than two arguments, usage is printed and the constructor returns, leaving
		// urlList and the other per-URL arrays null.
		if (app.length < 2) {
			System.err
					.println("Usage: DownSpeedTest "
							+ "-url <URL> -proxyHost <proxyHost> "
							+ "-proxyPort <proxyPort> -cookieFile <cookieFile>");
			return;
		}

		String url = null;
		String proxyHost = null;
		String content = "", encoding = "";
		String credentials = "";
		egutil = EgUtilities.createInstance();

		for (int i = 0; i < app.length; i++) {
			if ((app[i].equals("-url")) && (i + 1) < app.length) {
				url = new String(app[++i]);
			} else if ((app[i].equals("-host")) && (i + 1) < app.length) {
				targetHost = new String(app[++i]);
				argumentsForTest.add("-host");
				argumentsForTest.add(targetHost);
			} else if ((app[i].equals("-port")) && (i + 1) < app.length) {
				portNo = new String(app[++i]);
				argumentsForTest.add("-port");
				argumentsForTest.add(portNo);
			} else if ((app[i].equalsIgnoreCase("-timeout"))
					&& (i + 1) < app.length) {
				i++;
				timeOut = Long.parseLong(app[i]);
				if (timeOut < 0)
					timeOut = 10L;
			} else if ((app[i].equalsIgnoreCase("-content"))
					&& (i + 1) < app.length) {
				i++;
				content = app[i];
			} else if ((app[i].equalsIgnoreCase("-encoding"))
					&& (i + 1) < app.length) {
				i++;
				encoding = app[i];
			} else if ((app[i].equals("-credentials")) && (i + 1) < app.length) {
				i++;
				credentials = app[i];
			} else {
				// Any other flag is taken together with the following token as a pair, so unknown
				// flags must always carry a value.
				argumentsForTest.add(app[i]);
				argumentsForTest.add(app[++i]);
			}
		}

		int index = -1;
		StringTokenizer st = new StringTokenizer(url, "|");
		int ipos = 0;
		int numtokens = st.countTokens();

		urlList = new String[0];

		if (numtokens > 0) {
			urlList = new String[numtokens];
			desc = new String[numtokens];
			for (int i = 0; i < numtokens; i++) {
				String token = st.nextToken();
				index = token.indexOf(":");

				if (index >= 0) {
					desc[i] = token.substring(0, index);
					urlList[i] = token.substring(index + 1);
				}
			}
		}

		index = -1;
		ipos = 0;
		// Every per-URL array is sized to urlList, and "none" marks a URL with no content,
		// encoding or credentials given.
		contentList = new String[urlList.length];
		contentMode = new String[urlList.length];
		encodingList = new String[urlList.length];

		for (int i = 0; i < contentList.length; i++) {
			contentList[i] = "none";
			contentMode[i] = "none";
			encodingList[i] = "none";
		}

		st = new StringTokenizer(content, "|");
		numtokens = st.countTokens();

		if (numtokens > 0) {
			for (int i = 0; i < numtokens; i++) {
				// Extra content tokens beyond the number of URLs are ignored; they pair with URLs
				// by position, as "mode:content".
				if (i >= contentList.length) break;
				String token = st.nextToken();
				index = token.indexOf(":");

				if (index >= 0) {
					contentMode[i] = token.substring(0, index);
					contentList[i] = token.substring(index + 1);
				}
			}
		}

		st = new StringTokenizer(encoding, "|");
		numtokens = st.countTokens();

		if (numtokens > 0) {
			for (int i = 0; i < numtokens; i++) {
				if (i >= encodingList.length) break;
				String token = st.nextToken();
				token = token.trim();
				encodingList[i] = token;
			}
		}

		index = -1;
		ipos = 0;

		userList = new String[urlList.length];
		passList = new String[urlList.length];

		for (int i = 0; i < userList.length; i++) {
			userList[i] = "none";
			passList[i] = "none";
		}

		// Credentials pair with URLs by position as "user:password", split at the first colon so a
		// password may contain colons.
		st = new StringTokenizer(credentials, "|");
		numtokens = st.countTokens();

		if (numtokens > 0) {
			for (int i = 0; i < numtokens; i++) {
				String token = st.nextToken();
				index = token.indexOf(":");

				if (index >= 0) {
					userList[i] = token.substring(0, index);
					passList[i] = token.substring(index + 1);
				}
			}
		}

		// Field indices printed by the child are only recorded when below this count (see
		// processHttpResults).
		numOutputFields = 10;
		String propStr = System.getProperty("os.name");

		if (propStr.toLowerCase().indexOf("win") >= 0)
			isWindowsOS = true;

		// On Windows the child is started with this JVM's classpath and the java binary under the
		// install directory's JRE.
		if (isWindowsOS) {
			String cp = System.getProperty("java.class.path");
			param = " -cp \"" + cp + "\"";

			String installDir = EgInstallInfo.getInstallDir();

			javaPath = installDir + "\\JRE\\bin\\";

		}

	}

	public boolean executeTest() {
		initTest();

		String agentCWD = "", cmdLine;
		String mV = "1.5";
		String javaOpts = null;
		String os = System.getProperty("os.name");
		String v = System.getProperty("java.version");
		mV = v;
		String arch = System.getProperty("os.arch");

		int i;
		// java.version is compared as text, not as numbers: "1.8.0_292" is after "1.5", so i
		// becomes 1 and -client may be added.
		if (mV.compareTo("1.5") > 0) {
			i = 1;
		} else {
			i = 0;
		}

		// Text comparison also sends "11.0.2" and "9.0.4" into this branch, because their second
		// and first characters sort after those of "10.0", while "1.8.0" fails here and matches
		// the "1.7" branch.
		if (v.compareTo("10.0") > 0) {

			javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null "
					+ "-XX:-CreateCoredumpOnCrash";

			if (os != null) {
				if (os.toLowerCase().indexOf("win") >= 0)
					javaOpts = "-XX:ErrorFile=NUL "
							+ "-XX:HeapDumpPath=NUL "
							+ "-XX:-CreateCoredumpOnCrash";
			}
		} else if (v.compareTo("1.7") > 0) {
			javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null "
					+ "-XX:-CreateMinidumpOnCrash";

			if (os != null) {
				if (os.toLowerCase().indexOf("win") >= 0)
					javaOpts = "-XX:ErrorFile=NUL "
							+ "-XX:HeapDumpPath=NUL "
							+ "-XX:-CreateMinidumpOnCrash";
			}
		} else if (v.compareTo("1.6") > 0) {
			javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if (os != null) {
				if (os.toLowerCase().indexOf("win") >= 0)
					javaOpts = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}
		}

		String java = "java ";

		if (javaOpts != null)
			java += javaOpts + " ";

		boolean clientDirExist = true;

		String temp = EgInstallInfo.getInstallDir();
		// The client directory check affects only the Windows command; elsewhere -client depends
		// on the version test alone, and AIX never gets it.
		if (!(new File(temp + "/jre/bin/client").exists())) {
			clientDirExist = false;
		}
		if (isWindowsOS) {
			if (i == 1 && clientDirExist)
				cmdLine = "cmd.exe /c " + javaPath + java + "-client " + param
						+ " " + sysProps + " unnamed.EgHttpGet2 ";
			else
				cmdLine = "cmd.exe /c " + javaPath + java + param + " "
						+ sysProps + " unnamed.EgHttpGet2 ";
		} else {
			if (os.indexOf("AIX") >= 0) {
				cmdLine = java + "unnamed.EgHttpGet2 ";
			} else if (i == 1) {
				cmdLine = java + "-client unnamed.EgHttpGet2 ";
			} else {
				cmdLine = java + "unnamed.EgHttpGet2 ";
			}
		}

		String fullCmd, encodedURL;
		ArrayList outputLines2;
		EgURL egURL = null;
		errorMsg = "";
		Vector threadList = new Vector();
		EgHttpThread dt = null;

		for (i = 0; i < urlList.length; i++) {
			String url = urlList[i];

			// Only the part after the first "?" goes through URLDecoder, which turns %XX escapes
			// and "+" into characters before EgURL encodes the whole URL again.
			if (url.indexOf("?") > -1) {
				int k = url.indexOf("?");
				String left = url.substring(0, k);
				String right = url.substring(k + 1);
				right = URLDecoder.decode(right);
				url = left + "?" + right;
			}

			if (url.indexOf("%") > -1) {
				egURL = new EgURL(url);
				url = egURL.getDecodedURL();
			}

			egURL = new EgURL(url);
			encodedURL = egURL.getEncodedURL();

			// One argument each; url, content and user in quotes, which EgHttpGet2 strips, as
			// cmd.exe reads them on Windows; the password encrypted, as EgHttpGet2 decrypts it
			ArrayList fullList = Collections.list(new StringTokenizer(cmdLine));
			fullList.addAll(Arrays.asList(new String[] {"-url", "\"" + encodedURL + "\""}));
			fullList.addAll(argumentsForTest);
			fullList.addAll(Arrays.asList(new String[] {"-encoding", encodingList[i],
					"-contentMode", contentMode[i], "-content", "\""
					+ EgCrypt.encrypt(contentList[i]) + "\"", "-user", "\"" + userList[i] + "\"",
					"-pass", EgCrypt.encrypt(passList[i]), "-timeout", String.valueOf(timeOut)}));
			String[] fullArgs = (String[]) fullList.toArray(new String[0]);
			fullCmd = String.join(" ", fullArgs);

			// Threads are used only for several URLs; while maxThreads threads are listed, this
			// polls every 500 ms for a free slot.
			if (urlList.length > 1 && maxThreads > 1) {
				while (threadList.size() >= maxThreads) {
					suspendForPeriod(500);
				}

				// The thread gets this object and threadList; the later wait ends only when that
				// list is empty.
				dt = new EgHttpThread(this, urlList[i], desc[i], fullArgs,
						threadList);
				synchronized (this) {
					threadList.add(dt);
				}
			} else {
				outputLines2 = egutil.getExecOutputLines(fullArgs);

				// Element 0 of the exec result holds the child's standard output lines; an empty
				// result or empty output counts as a failed run.
				if (outputLines2 != null && outputLines2.size() >= 2) {
					ArrayList stdOut = (ArrayList) outputLines2.get(0);
					if (stdOut == null || stdOut.size() == 0) {
						errorMsg = errorMsg + "Failed to run " + fullCmd + "\n";
					} else {
						String msg = null;
						try {
							processHttpResults(stdOut, urlList[i]);
						} catch (Exception e1) {
							errorMsg = errorMsg + "Error in DownSpeedTest "
									+ e1.toString() + "\n";
						}
					}
				} else {
					errorMsg = errorMsg + "Failed to run " + fullCmd + "\n";
					continue;
				}
			}
		}

		// Results are flushed only after every thread has left threadList, so no values are still
		// being added.
		while (threadList.size() > 0) {
			suspendForPeriod(500);
		}

		updateAllResultSets();

		// True only when no URL added anything to errorMsg.
		if (errorMsg.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Synchronized because both EgHttpThread workers and the sequential path may call it, and they
	 * share the result sets.
	 */
	public synchronized void processHttpResults(ArrayList outputLines1, String inUrl) {
		String outputLine;
		String tempStr = "";
		StringTokenizer st;
		String moniker;
		double dVal;
		int tcount = 0;

		// The description of the first URL equal to inUrl is used; if none matches, it stays
		// empty.
		for (int i = 0; i < urlList.length; i++) {
			if (urlList[i].equals(inUrl)) {
				tempStr = desc[i];
				break;
			}
		}

		String url = "";

		for (int i = 0; i < outputLines1.size(); i++) {
			outputLine = (String) outputLines1.get(i);
			st = new StringTokenizer(outputLine, "*");

			tcount = st.countTokens();

			// Each line is split on "*" into a name and two trailing numbers; StringTokenizer
			// skips empty tokens. For "a*b+x*3*1.5" with description "Home", the name becomes
			// "a*b+Home", and field 3 gets the value 1.5.
			if (tcount >= 3) {
				moniker = "";
				for (int j = 0; j < tcount - 2; j++) {
					moniker = moniker + st.nextToken();

					if (j != (tcount - 3))
						moniker = moniker + "*";
				}

				String temp = moniker;
				int k = temp.indexOf("+");
				if (k >= 0) {
					temp = temp.substring(0, k + 1) + tempStr;
				}

				int ival = Integer.parseInt(st.nextToken());
				dVal = Double.parseDouble(st.nextToken());

				// Indices of numOutputFields (10) or more are dropped.
				if (ival < numOutputFields) {
					addValueToResultSet(temp, ival, dVal);
				}
			}

		}

	}

	/**
	 * Replaces every occurrence of pattern from left to right without overlap: replace("a.b.c",
	 * ".", "/") appends "a/", then "b/", then the rest "c", giving "a/b/c".
	 */
	private String replace(String source, String pattern, String replace) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		String newPattern = source;
		String anyError = "";

		do {
			i = newPattern.indexOf(pattern);

			if (i <= -1) {
				break;
			}

			anyError = newPattern.substring(0, newPattern.indexOf(pattern));
			buffer.append(anyError + replace);
			newPattern = newPattern.substring(newPattern.indexOf(pattern)
					+ pattern.length(), newPattern.length());
		} while (true);

		if (newPattern.length() > 0) {
			buffer.append(newPattern);
		}

		return buffer.toString();
	}

	/**
	 * Waits until a wall-clock deadline; an interrupted sleep is ignored, and the loop sleeps
	 * again for the time left.
	 */
	private void suspendForPeriod(long milliSeconds) {
		long endWaitTime = System.currentTimeMillis() + milliSeconds;

		while (milliSeconds > 0) {
			// Each sleep lasts at least EgAgentCommon.minimumSleep, so the wait can run past the
			// requested period.
			if (milliSeconds < EgAgentCommon.minimumSleep)
				milliSeconds = EgAgentCommon.minimumSleep;
			try {
				Thread.sleep(milliSeconds);
			} catch (InterruptedException e) {
			}

			milliSeconds = endWaitTime - System.currentTimeMillis();
		}
	}

}
