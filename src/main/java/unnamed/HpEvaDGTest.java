/*
 * Runs the evaperf command-line tool for the configured arrays and turns its column output into
 * eight measures per disk group. The constructor reads the EvaPerfLocation, timeout, debug and
 * ArrayName parameters, detects the OS, and writes a script into the install's lib directory named
 * after the reporting name plus "DG". That script is a .sh file on Unix-like systems and a .bat
 * file otherwise. computeMeasures runs that script and stops if output is null or any error line
 * comes back. It skips lines up to one starting with "--" and reads each later line by whitespace
 * column position. The quoting helpers wrap the path and each array name so the script passes each
 * as one argument.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaDGTest extends GenericTest {
	EgUtilities egu;
	String evaPerfPath = "";
	String debugFlag = "";

	String arrayName = "";
	String rptName = "";
	String procName = "";
	String tmpCmd = "";
	boolean debug = false;
	String sys_OS = null;
	long timeout = 15;

	public HpEvaDGTest(String args[]) {
		super(args);
		// Must equal the eight values added per row in computeMeasures.
		setMeasureCount(8);

		evaPerfPath = getValueForParam("EvaPerfLocation");
		String tstr = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		arrayName = getValueForParam("ArrayName");
		rptName = reportingName;
		egu = EgUtilities.createInstance();

		// debug becomes true only for "true" or "yes", in any letter case.
		if (debugFlag == null)
			debug = false;
		if (debugFlag != null)
			if (debugFlag.equalsIgnoreCase("true")
					|| debugFlag.equalsIgnoreCase("yes"))
				debug = true;

		// Every backslash is doubled, so C:\EVA becomes C:\\EVA before it is written into the
		// script.
		if (evaPerfPath == null)
			evaPerfPath = "";
		else
			evaPerfPath = this.replace(evaPerfPath, "\\", "\\\\");

		if (arrayName == null)
			arrayName = "";
		// Commas become spaces, so "EVA1,EVA2" is later quoted as two separate names. A comma
		// found only at index 0 does not trigger this.
		if (arrayName.indexOf(",") > 0)
			arrayName = this.replace(arrayName, ",", " ");

		// An empty, missing or non-numeric timeout falls back to 15.
		if (tstr != null && tstr.trim().length() != 0) {
			try {
				timeout = Long.parseLong(tstr);
			} catch (Exception e) {
				timeout = 15;
			}
		} else

			timeout = 15;

		sys_OS = System.getProperty("os.name");

		if (sys_OS == null) {
			logToErrorFile("Error", "HpEvaDGTest.constructor",
					"Operating System Name not Found");
			return;
		}

		// Upper-casing lets the UNIX, LINUX, SOLARIS and SUNOS substring checks match names such
		// as "Linux" or "SunOS".
		sys_OS = sys_OS.toUpperCase();

		// createBatchFile also sets tmpCmd, which computeMeasures later passes as the process
		// name.
		if (!createBatchFile()) { // Create batch file
			logToErrorFile("Error", "HpEvaDGTest",
					"Batch File not created");
			return;
		}

		if (debug)
			System.out.println("[HpEvaDGTest] Batch File created successfully");

	}

	public void computeMeasures(Hashtable th) {
		ArrayList retVal = null;
		ArrayList outArry = null;
		ArrayList errArry = null;

		boolean heading = false;
		String tmpStr = "";
		String grpName = "";
		String sub = "";
		double opsatus = -5;
		double total = -5;
		double free = -5;
		double used = -5;
		double disktype = -5;
		double siglead = -5;
		double signvram = -5;
		double totalNoofDisks = -5;

		if (debug)
			System.out.println("[HpEvaDGTest] Configured Array Name ==> "
					+ arrayName);

		if (debug)
			System.out.println("[HpEvaDGTest] Executing Batch File");

		procName = tmpCmd;

		if (debug)
			System.out.println("[HpEvaDGTest]==> Going to invoke getExecuteOutputLines() "
					+ new Date());
		String batchFileAbsPath = EgInstallInfo.getInstallDir()+"/lib/" + rptName + "DG" + ".bat";
		// Uses the same OS substring tests as createBatchFile, so the script run here is the one
		// written there.
		if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
				|| sys_OS.indexOf("SOLARIS") >= 0
				|| sys_OS.indexOf("SUNOS") >= 0) {

			batchFileAbsPath = EgInstallInfo.getInstallDir()+"/lib/" + rptName + "DG" + ".sh";

			// On Unix the script path is run without the timeout. Otherwise the .bat file runs
			// with the timeout and the evaperf command line as the process name.
			retVal = egu.getCommandOutputLines(batchFileAbsPath, true, true);

		} else {
			if (debug)
				retVal = egu.getExecOutputLines(batchFileAbsPath, timeout,
						procName, debug);
			else
				retVal = egu.getExecOutputLines(batchFileAbsPath, timeout,
						procName);
		}

		if (debug)
			System.out.println("[HpEvaDGTest]==> Executed getExecuteOutputLines() successfully"
					+ new Date());

		if (retVal == null) {
			logToErrorFile("Error", "HpEvaDGTest.execCommand",
					"Command Output is NULL");
			return;
		} else {
			// Index 0 holds the output lines and index 1 the error lines. Any error line ends the
			// run with nothing added.
			outArry = (ArrayList) retVal.get(0);
			errArry = (ArrayList) retVal.get(1);

			if (errArry != null && errArry.size() > 0) {
				System.out
						.println("[HpEvaDGTest] Command Execution Failed "
								+ errArry);
				logToErrorFile("Error", "HpEvaDGTest.execCommand",
						"Command execution error " + errArry);
				return;
			}
		}
		try {
			if (debug) {
				System.out
						.println("HpEvaDGTest=================COMMAND OUTPUT=====================");
				for (int count = 0; count < outArry.size(); count++) {
					tmpStr = (String) outArry.get(count);
					System.out.println(tmpStr);
				}
				System.out
						.println("HpEvaDGTest==================OUTPUT END=======================");
				System.out.println();
			}

			for (int count = 0; count < outArry.size(); count++) {
				tmpStr = (String) outArry.get(count);
				if (tmpStr.trim().length() == 0)
					continue;
				// Lines up to the first one starting with "--" are header text and are skipped, as
				// are blank lines anywhere.
				if (tmpStr.startsWith("--")) {
					heading = true;
					continue;
				}
				if (!heading)
					continue;
				ArrayList testMeasures = new ArrayList();

				// problem is if diskgrpname contains spaces.
				StringTokenizer stk = new StringTokenizer(tmpStr, " ");
				// Columns are read as: 1 group name, 2 status, 3 skipped, 4 drive type, 5 free, 6
				// total, 7 used, 8 siglead, 9 disk count, 10 signvram, 11 read and dropped. A row
				// with fewer than 11 tokens throws NoSuchElementException. The outer catch then
				// logs it and ends the loop, while rows already added stay.
				grpName = stk.nextToken().trim();
				sub = stk.nextToken().trim();
				opsatus = getValue(sub);

				stk.nextToken();
				disktype = getValue(stk.nextToken().trim());

				free = getValue(stk.nextToken().trim());

				total = getValue(stk.nextToken().trim());

				used = getValue(stk.nextToken().trim());

				siglead = getValue(stk.nextToken().trim());

				totalNoofDisks = getValue(stk.nextToken().trim());

				signvram = getValue(stk.nextToken().trim());

				stk.nextToken();
				// Values are added in an order that differs from the columns: drive type, used,
				// free, siglead, total, disk count, status, signvram.
				testMeasures.add(new Double(disktype));
				testMeasures.add(new Double(used));

				testMeasures.add(new Double(free));

				testMeasures.add(new Double(siglead));

				testMeasures.add(new Double(total));

				testMeasures.add(new Double(totalNoofDisks));

				testMeasures.add(new Double(opsatus));

				testMeasures.add(new Double(signvram));
				if (debug)
					System.out.println("[HpEvaDGTest] ==>" + grpName + " ==> "
							+ testMeasures);
				addNewMeasure(grpName, testMeasures);

			}
		} catch (Exception e) {
			logToErrorFile("Error", "[HpEvaDGTest].computeMeasures", e
					.toString());
		}

	}

	/**
	 * Any column that is not a number, such as a text status, becomes -5.
	 */
	public double getValue(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return -5;
		}

	}

	// Writes a batch file (a shell script on Unix) that changes to the
	// configured EVAPerf directory and runs evaperf for the disk groups.
	private boolean createBatchFile() {
		PrintWriter pw = null;
		boolean retVal = false;
		// Stores the unquoted command line for computeMeasures to use as the process name.
		tmpCmd = "evaperf pdg -sz " + arrayName + " -nots";
		String batFile = "";

		try {
			if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
					|| sys_OS.indexOf("SOLARIS") >= 0
					|| sys_OS.indexOf("SUNOS") >= 0) {
				pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName
						+ "DG" + ".sh"));
				pw.println("\n#!/bin/sh");
				// An empty path writes a bare "cd"; otherwise the path is single-quoted.
				pw.println("cd " + (evaPerfPath.length() > 0
						? quoteArg(evaPerfPath, true) : evaPerfPath));
				pw.println("evaperf pdg -sz " + quoteArgs(arrayName, true)
						+ " -nots");

				// chmod 700 makes the script executable by its owner. The FileWriter has already
				// created the file, so this can run before the writer is closed.
				batFile = "chmod 700 " + EgInstallInfo.getInstallDir()+"/lib/"+rptName
				+ "DG" + ".sh";
				ArrayList retVal1 = egu.getExecOutputLines(batFile);

				// Any error line from chmod makes the method return false.
				if (retVal1 != null) {
					retVal1 = (ArrayList) retVal1.get(1);
					if (retVal1 != null && retVal1.size() > 0) {
						logToErrorFile("Error", "HpEvaDGTest.execCommand",
								"Shell Script File permission error "
										+ retVal1);
						return false;
					}
				}
				if (new File(EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DG" + ".sh").exists()) {
					retVal = true;
				}
			} else {
				// Windows quoting escapes only %, so a double quote or line break in the path or
				// names is refused before any file is written.
				if (hasLineOrQuote(evaPerfPath) || hasLineOrQuote(arrayName)) {
					logToErrorFile("Error", "HpEvaDGTest.getMeasures",
							"Invalid EvaPerfLocation or ArrayName");
					return false;
				}
				pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName
						+ "DG" + ".bat"));
				// cd /D also switches the drive when the path is on another one.
				pw.println("cd /D " + (evaPerfPath.length() > 0
						? quoteArg(evaPerfPath, false) : evaPerfPath));
				pw.println("evaperf pdg -sz " + quoteArgs(arrayName, false)
						+ " -nots");

				if (new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName
						+ "DG" + ".bat").exists()) {
					retVal = true;
				}
			}
			// The finally block closes the writer again when an exception skipped this call, and a
			// failure there turns the result false.
			pw.close();
		} catch (Exception e) {
			logToErrorFile("Error", "HpEvaDGTest.getMeasures",
					"Batch file creation problem " + e.toString());
			retVal = false;
		} finally {
			try {
				if (pw != null)
					pw.close();
			} catch (Exception e) {
				retVal = false;
			}
		}

		return retVal;
	}

	private static boolean hasLineOrQuote(String value) {
		// True when the value contains a double quote, carriage return or line feed.
		return value.indexOf('"') >= 0 || value.indexOf('\r') >= 0
				|| value.indexOf('\n') >= 0;
	}

	private static String quoteArg(String value, boolean unix) {
		// For Unix, the value is single-quoted and each ' becomes '\'' so "O'Neil" yields
		// 'O'\''Neil'. For cmd, the value is double-quoted with each % doubled.
		if (unix)
			return "'" + replace(value, "'", "'\\''") + "'";
		return "\"" + replace(value, "%", "%%") + "\"";
	}

	private static String quoteArgs(String values, boolean unix) {
		StringBuffer sb = new StringBuffer();
		// Splits on default whitespace and quotes each token separately, so "EVA1 EVA2" on Unix
		// becomes 'EVA1' 'EVA2'.
		StringTokenizer stk = new StringTokenizer(values);
		while (stk.hasMoreTokens()) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(quoteArg(stk.nextToken(), unix));
		}
		return sb.toString();
	}

	public static final String replace(String line, String oldString,
			String newString) {

		StringBuffer sb = new StringBuffer(line);

		int i = line.length();

		// Searches the unchanged line backwards with lastIndexOf, so each replacement lies after
		// every match still to be found and those indices stay valid in sb. Inserted text is never
		// searched again, so replacing "\" with "\\" does not loop.
		while ((i = line.lastIndexOf(oldString, i - 1)) > -1) {

			sb.replace(i, i + oldString.length(), newString);

		}

		return sb.toString();

	}

	public static void main(String args[]) {
		HpEvaDGTest evaTest = new HpEvaDGTest(args);
		// Running this builds the script in the constructor and then parses one evaperf run.
		evaTest.computeMeasures(new Hashtable());
	}
}
