/*
 * Runs the evaperf "hc" command for the configured array names through a generated shell script or
 * batch file. It turns each data row of the output into a two-value measure (read and write
 * requests), keyed by host and controller. The constructor reads and normalizes the parameters,
 * then calls createBatchFile, which writes the script and sets tmpCmd. computeMeasures runs that
 * script, skips everything up to the first line starting with "--", and parses each later row.
 * When an SSSU location, username or password is set, controller names are rewritten through
 * mapList, and each instance's controller and firmware are kept in ddHost.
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

public class HpEvaHostTest extends GenericTest {

	private EgHpEvaSanHelper sanhelper = null;
		

	/**
	 * Read in groups of three by ctlrNameMapping: the second entry of a group is matched against
	 * the controller name and the first entry is returned in its place.
	 */
	private ArrayList mapList = new ArrayList();
	private boolean isDiscover = false;

	EgUtilities egu;

	String evaPerfPath = "";

	String debugFlag = "";
	String rptName = "";

	String procName = "";
	String tmpCmd = "";
	String arrayName = "";
	String sys_OS = null;

	boolean debug = false;
	long timeout = 15L;
	
	//Hashtable used for Data Dictionary
	public Hashtable ddHost = null;
	
	String sssulocation = "";
	String username = "";
	String password = "";

	public HpEvaHostTest(String[] args) {

		super(args);

		// Two values per instance, in the order they are added below: read requests, then write
		// requests.
		setMeasureCount(2);

		evaPerfPath = getValueForParam("EvaPerfLocation");
		String tmpTimeOut = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		arrayName = getValueForParam("ArrayName");

		sssulocation = getValueForParam("SSSULocation");
		username = getValueForParam("username");
		password = getValueForParam("password");

		rptName = reportingName;

		// Create EgUtilities object
		egu = EgUtilities.createInstance();

		// Process debugFlag

		if (debugFlag == null)
			debug = false;
		if (debugFlag != null) {
			if (debugFlag.equalsIgnoreCase("true")
					|| debugFlag.equalsIgnoreCase("yes"))
				debug = true;
		}
		
		if (evaPerfPath == null)
			evaPerfPath = "";
		else {
			// To prepare the path with escape sequences
			evaPerfPath = replace(evaPerfPath, "\\", "\\\\");
		}

		if (arrayName == null)
			arrayName = "";
		// Only a comma after the first character triggers this, but then every comma becomes a
		// space, so "A,B" turns into "A B".
		if (arrayName.indexOf(",") > 0) {
			// comma separated array names are passed space separated
			arrayName = replace(arrayName, ",", " ");
		}

		if ((tmpTimeOut == null) || tmpTimeOut.trim().length() == 0)
			timeout = 15L;
		else {
			try {
				// A value that does not parse, such as "abc", falls back to the 15 default.
				timeout = Long.parseLong(tmpTimeOut);
			} catch (Exception e) {
				timeout = 15L;
			}
		}

		// Get Operating System Name
		sys_OS = System.getProperty("os.name");
		if (sys_OS == null) {
			logToErrorFile("Error", "HpEvaHostTest.constructor",
					"Operating System Name not Found");
			return;
		}
		// Upper-casing lets the substring tests for UNIX, LINUX, SOLARIS and SUNOS match whatever
		// case the JVM reports.
		sys_OS = sys_OS.toUpperCase();
		boolean scriptFlag = createBatchFile();

		if (!scriptFlag) {
			logToErrorFile("Error", "HpEvaHostTest", "Batch File not created");
			return;
		}

		if (debug)
			System.out
					.println("[HpEvaHostTest] Batch File created successfully");

			// The helper is only created once the script file exists.
			sanhelper = new EgHpEvaSanHelper(args);
			
    }

	// Override Compute Measures
	public void computeMeasures(Hashtable htSysInfo) {

		ArrayList measureValues = null;
		String hostName = "";
		String line = "";
		String opsLine = "";
		String qStr = "";
		String qEntry = "";
		double currentQueue = -5;
		double hp_qOpsPerSecond = -5;
		
		// Rebuilt on every call, so it holds only the instances from this run.
		ddHost = new Hashtable();		
				
		if (debug) {
			System.out.println("[HpEvaHostTest] Configured Array Name ==> " + arrayName);
			System.out.println("[HpEvaHostTest] Command Executing ");
		}

		// tmpCmd was set by createBatchFile and is passed only on the Windows branch.
		String cmd = tmpCmd;

		// To execute the command
		ArrayList cmdArr = null;
		
		if (debug)
			System.out.println("[HpEvaHostTest]==> Going to invoke getExecuteOutputLines() " + new Date());
		
		String scriptPath = "";
		
		// This is the same OS test as in createBatchFile, so the path chosen here is the script
		// that was written there.
		if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0)
				|| (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
			scriptPath = EgInstallInfo.getInstallDir() + "/lib/"
			+ rptName + "HC" + ".sh";
			
			cmdArr = egu.getCommandOutputLines(scriptPath, true, true);
		}

		else
		{
			scriptPath = EgInstallInfo.getInstallDir() + "/lib/"
			+ rptName + "HC" + ".bat";
			
			if (debug)
				cmdArr = egu.getExecOutputLines(scriptPath, timeout, cmd, debug);
			else
				cmdArr = egu.getExecOutputLines(scriptPath, timeout, cmd);
		}

		if (debug)
			System.out.println("[HpEvaHostTest]==> Executed getExecuteOutputLines() successfully" + new Date());

		// Check for commandArr
		if (cmdArr == null) {
			logToErrorFile("Error", "HpEvaHostTest.execCommand",
					"Command Output is NULL");
			return;
		}

		ArrayList errArr = null;

		// Are any error lines
		
			errArr = (ArrayList) cmdArr.get(1);
			// Index 1 holds the error lines and index 0 the output lines. Any error line ends the
			// run before a measure is added.
			cmdArr = (ArrayList) cmdArr.get(0);
		if (errArr != null && (errArr.size() > 0)) {
			System.out.println("[HpEvaHostTest] Command Execution Failed "
					+ errArr);
			logToErrorFile("Error", "HpEvaHostTest.execCommand",
					"Command execution error " + errArr);
			return;
		}

		// Since && binds tighter than ||, any one of the three values being non-empty turns on
		// name mapping.
		if (sssulocation != null && sssulocation.length() > 0
				|| username != null && username.length() > 0
				|| password != null && password.length() > 0) {
			isDiscover = true;
			sanhelper.setData();
		} else
			isDiscover = false;

		if (debug) {
			System.out.println("[HpEvaHostTest]-isDiscover : " + isDiscover);
		}

		try {

			if (debug) {
				// SHOW OUTPUT
				System.out.println("HpEvaHostTest=================COMMAND OUTPUT=====================");
				for (int i = 0; i < cmdArr.size(); i++) {
					String lineAvl = (String) cmdArr.get(i);
					System.out.println(lineAvl);
				}
				System.out.println("HpEvaHostTest==================OUTPUT END=======================");
				System.out.println();
			}

			if (isDiscover) {
				
					// Fills mapList with the controller entries for the configured arrays, for
					// ctlrNameMapping to use.
					mapList = EgHpEvaSanHelper.getter(arrayName, "CONTROLLER", "");

			}

			line = "";
			String lineToEval = "";
			boolean dline = false;
			String controller = "", firmWare = "";
			double readRequs = 0, writeRequs = 0;

			for (int i = 0; i < cmdArr.size(); i++) {
				lineToEval = (String) cmdArr.get(i);

				if (lineToEval.trim().length() == 0)
					continue;

				// Lines before the first "--" line are treated as header and skipped.
				if (lineToEval.startsWith("--")) {
					dline = true;
					continue;
				}

				if (!dline)
					continue;

				// Columns are host, unused, read, write, controller, firmware. For example, "h1 7
				// 12.5 3 cA 6100" gives instance h1_cA with values 12.5 and 3.0 and dictionary
				// entry [cA, 6100]. A row with fewer tokens throws, which ends the loop.
				measureValues = new ArrayList();

				// create an stringtokenizer
				StringTokenizer tokFormat = new StringTokenizer(lineToEval, " ");

				hostName = tokFormat.nextToken().trim();

				// second column is not used
				tokFormat.nextToken().trim();

				String readReq = tokFormat.nextToken().trim();
				readRequs = getValue(readReq);

				String writeReq = tokFormat.nextToken().trim();
				writeRequs = getValue(writeReq);

				controller = tokFormat.nextToken().trim();
				firmWare = tokFormat.nextToken().trim();

				//Add data to DataDictionary
				ArrayList DDValues = new ArrayList();
				DDValues.add(controller);
				DDValues.add(firmWare);
				
				measureValues.add(new Double(readRequs));
				measureValues.add(new Double(writeRequs));

				String measure = hostName + "_" + controller;

				String measureA;
				if (!isDiscover) {
					measureA = measure;
				} else {
					// In mapping mode the instance name is only the mapped controller name,
					// without the host.
					measureA = ctlrNameMapping(controller);
				}

				if (debug)
					System.out.println("[HpEvaHostTest] ==>" + measureA +" ==> "+ measureValues );
				
				if (debug)
					System.out.println("[HpEvaHostTest] DD Measure ==>" + measureA +" ==> "+ DDValues );
				
				addNewMeasure(measureA,measureValues);
				// Uses the same key as the measure, so a repeated key replaces the earlier
				// dictionary entry.
				ddHost.put(measureA, DDValues);

			} // End For - line
		}

		catch (Exception e) {
			// Measures added before the failing row are kept.
			logToErrorFile("Error", "[HpEvaHostTest].computeMeasures", e
					.toString());
		}
	}

	/**
	 * Returns the first entry of the first group whose second entry ends with the controller name.
	 * For example, with groups ["Ctl A", "\Hardware\Controller A", x], the controller "Controller
	 * A" maps to "Ctl A". With no match, the name is returned unchanged.
	 */
	private String ctlrNameMapping(String controller) {
		int size;
		String firstPart = "";
		int slashIndex = 0;

		try {
			String newStr = controller;
			firstPart = "";
			slashIndex = 0;

			if (mapList != null && mapList.size() != 0) {

				size = mapList.size();

				for (int i = 1; i <= size; i += 3) {
					String name = (String) mapList.get(i);

					int nameLength = name.length();
					int newStrLength = newStr.length();

					if (newStrLength <= nameLength) {
						String lastPart = name
								.substring(nameLength - newStrLength);

						if (newStr.trim().equals(lastPart)) {
							newStr = (String) mapList.get(i - 1);
							newStr = newStr.trim();
							break;
						}
					}
				}
			}

			return newStr;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, and gives an empty name.
		return ("");

	}
	
	/**
	 * Non-numeric text such as "N/A" yields -5.
	 */
	public double getValue(String inStr)
	{
		double retVal=-5;
		
		try
		{
			 retVal = Double.parseDouble(inStr);
		}
		catch(Exception e)
		{ 
			retVal = -5;
		}
        
        return retVal;
    }

	private boolean createBatchFile() {
		// Both branches below overwrite this with a quoted form of the array names.
		tmpCmd = "evaperf hc -sz " + arrayName + " -nots";

		boolean lineAdded = false;
		PrintWriter out = null;
		String strFileName = "";

		try {
			// initialize the printwriter
			if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0)
					|| (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
				out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
						+ "/lib/" + rptName + "HC" + ".sh"));

				// Each array name is quoted on its own, so "A B" becomes two arguments: "A" "B".
				tmpCmd = "evaperf hc -sz " + shellArgs(arrayName) + " -nots";

				out.println("\n#!/bin/sh");
				out.println("cd " + shellArg(evaPerfPath));
				out.println(tmpCmd);

				//change the file permission
				String exeCmd = "";
				// The script path is passed to chmod as a single unquoted argument.
				exeCmd = "chmod 700 " + EgInstallInfo.getInstallDir()	+ "/lib/"	+ rptName + "HC" + ".sh";		
				ArrayList cmdArr = null;

				// Owner-only execute rights. An error from chmod makes this method return false.
				cmdArr = egu.getExecOutputLines(exeCmd);

				ArrayList errArr = null;

				if (cmdArr != null) {
					// Are any error lines
					errArr = (ArrayList) cmdArr.get(1);

					// If yes
					if (errArr != null && (errArr.size() > 0)) {
						logToErrorFile("Error", "HpEvaHostTest.execCommand",	"Shell Script File permission error " + errArr);

						return lineAdded;
					}
				}
				
				strFileName = EgInstallInfo.getInstallDir() + "/lib/" + rptName
						+ "HC" + ".sh"; 
				
			}

			else {

				// Create a batch file to execute
				out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
						+ "/lib/" + rptName + "HC" + ".bat"));

				tmpCmd = "evaperf hc -sz " + batchArg(arrayName) + " -nots";

				out.println("cd /D " + batchArg(evaPerfPath));
				out.println(tmpCmd);

				strFileName =  EgInstallInfo.getInstallDir() + "/lib/" + rptName
						+ "HC" + ".bat";
			}

			// Closing before the existence check flushes the content. The finally block also
			// closes the writer on error paths.
			out.close();

			// Success is judged only by whether the script file exists.
			File file = new File(strFileName);
			if (file.exists()) {
				lineAdded = true;
			}

		} catch (Exception e) {
			logToErrorFile("Error", "HpEvaHostTest.getMeasures",
					"Batch file creation problem " + e.toString());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				lineAdded = false;
			}
		}
		return lineAdded;
	}

	/**
	 * Escapes double quotes, $ and backtick, then wraps the value in double quotes, so "a$b"
	 * becomes "a\$b" inside quotes and is passed without expansion.
	 */
	private static String shellArg(String value) {
		String v = replace(value, "\"", "\\\"");
		v = replace(v, "$", "\\$");
		v = replace(v, "`", "\\`");
		return "\"" + v + "\"";
	}

	/**
	 * Backslashes are doubled before shellArg is applied, because shellArg itself leaves them
	 * alone.
	 */
	private static String shellArgs(String value) {
		StringBuffer buf = new StringBuffer();
		StringTokenizer st = new StringTokenizer(value, " ");
		while (st.hasMoreTokens()) {
			if (buf.length() > 0)
				buf.append(' ');
			buf.append(shellArg(replace(st.nextToken(), "\\", "\\\\")));
		}
		return buf.toString();
	}

	/**
	 * Doubles % and caret-escapes cmd metacharacters. It drops CR and LF so the value stays on one
	 * line, so a&b%c becomes a^&b%%c.
	 */
	private static String batchArg(String value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%')
				buf.append("%%");
			else if ("^&|<>()\"".indexOf(c) >= 0)
				buf.append('^').append(c);
			else if (c != '\r' && c != '\n')
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Scans from the end with lastIndexOf. Each replacement then only changes text to the right of
	 * positions still to be visited, so offsets found in org stay valid in buf.
	 */
	public static final String replace(String org, String from,
			String to) {

		StringBuffer buf = new StringBuffer(org);
		int loc = 0;
		int end = from.length();

		loc = org.length();
		while (true) {
			loc = org.lastIndexOf(from, loc - 1);
			if (loc <= -1)
				break;

			buf.replace(loc, loc + end, to);
		}
		return buf.toString();
	}
	
	/**
	 * Runs a single collection with an empty system-info table.
	 */
	public static void main(String[] args) {

		new HpEvaHostTest(args).computeMeasures(new Hashtable());
	}

}
