/*
 * Builds an evaperf command for the configured arrays, writes it into a script under the install
 * lib directory, runs that script on each computeMeasures call, and reports two measures per
 * output data row. The constructor reads and normalizes its parameters, detects the OS, and calls
 * createBatchFile, which also sets tmpCmd. computeMeasures runs a .bat when the uppercased OS name
 * contains none of UNIX, LINUX, SOLARIS or SUNOS, and a .sh otherwise. quoteArg, quoteArgs and
 * replace escape values before they are written into the script.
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

public class HpEvaArrStsTest extends GenericTest {
    EgUtilities egu;

    String evaPerfPath = "";

    String debugFlag = "";

    String arrayName = "";

    String rptName = "";

    String procName = "";

    String tmpCmd = "";

    String sys_OS = null;

    boolean debug = false;

    long timeout = 15;

    public HpEvaArrStsTest(String[] args) {
	   super(args);
	   setMeasureCount(2);
	   evaPerfPath = getValueForParam("EvaPerfLocation");
	   String strTimeout = getValueForParam("timeout");
	   debugFlag = getValueForParam("debug");
	   arrayName = getValueForParam("ArrayName");
	   rptName = reportingName;
	   egu = EgUtilities.createInstance();
	   // Only "true" or "yes", in any letter case, turn on debug output; any other value or a
	   // missing parameter leaves it false.
	   if (debugFlag == null) {
		  debug = false;
	   }
	   if (debugFlag != null) {
		  if (debugFlag.equalsIgnoreCase("true")) {
			 debug = true;
		  } else if (debugFlag.equalsIgnoreCase("yes")) {
			 debug = true;
		  }
	   }
	   if (evaPerfPath == null) {
		  evaPerfPath = "";
	   } else {
		  // Each backslash in the configured path is doubled before the path is quoted into the
		  // script's cd line.
		  evaPerfPath = replace(evaPerfPath, "\\", "\\\\");
	   }
	   if (arrayName == null) {
		  arrayName = "";
	   }
	   // Commas become spaces so that quoteArgs quotes each array name separately; if the first
	   // comma is at index 0, no comma is replaced.
	   if (arrayName.indexOf(",") > 0)

		  arrayName = replace(arrayName, ",", " ");
	   if (strTimeout == null || strTimeout.trim().length() == 0) {
		  timeout = 15;
	   } else {
		  try {
			 timeout = Long.parseLong(strTimeout);
		  } catch (Exception e) {
			 timeout = 15;
		  }
	   }
	   // sys_OS must be set before createBatchFile and computeMeasures test its contents; a null
	   // OS name stops the constructor here without writing a script.
	   sys_OS = System.getProperty("os.name");
	   if (sys_OS == null) {
		  logToErrorFile("Error", "HpEvaArrStsTest.constructor",
			 "Operating System Name not Found");
		  return;
	   }
	   sys_OS = sys_OS.toUpperCase();
	   if (!createBatchFile()) {
		  logToErrorFile("Error", "HpEvaArrStsTest",
			 "Batch File not created");
		  return;
	   } else {
		  if (debug)
			 System.out
				.println("[HpEvaArrStsTest] Batch File created successfully");
	   }
    }

    // end of constructor

    public void computeMeasures(Hashtable ht) {
	   ArrayList arrExec = null;
	   ArrayList cmdDataList = null;
	   String line = null;
	   boolean processPerfData = false;
	   String totalIOS = "";
	   double iops = -5;
	   double totalMBS = -5;
	   if (debug) {
		  System.out.println("[HpEvaArrStsTest] Configured Array Name ==> "
			 + arrayName);
		  System.out.println("[HpEvaArrStsTest] Command Executing ");
	   }
	   procName = tmpCmd;
	   if (debug)
		  System.out
			 .println("[HpEvaArrStsTest]==> Going to invoke getExecuteOutputLines() "
				+ new Date());
	   String batchFile = (EgInstallInfo.getInstallDir() + "/" + "lib" + "/"
		  + rptName + "AS" + ".bat");
	   if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0
		  && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0) {
		  if (debug)
			 arrExec = egu.getExecOutputLines(batchFile, timeout, procName,
				debug);
		  else
			 arrExec = egu.getExecOutputLines(batchFile, timeout, procName);
	   } else {
		  batchFile = (EgInstallInfo.getInstallDir() + "/" + "lib" + "/"
			 + rptName + "AS" + ".sh");
		  arrExec = egu.getCommandOutputLines(batchFile, true, true);
	   }
	   if (debug)
		  System.out
			 .println("[HpEvaArrStsTest]==> Executed getExecuteOutputLines() successfully"
				+ new Date());
	   if (arrExec == null) {
		  logToErrorFile("Error", "HpEvaArrStsTest.execCommand",
			 "Command Output is NULL");
		  return;
	   }
	   // Element 0 of the result is read as output lines and element 1 as error lines; any error
	   // line abandons the run with no measures.
	   cmdDataList = (ArrayList) arrExec.get(0);
	   ArrayList cmdErList = (ArrayList) arrExec.get(1);
	   if (cmdErList != null && cmdErList.size() > 0) {
		  System.out.println("[HpEvaArrStsTest] Command Execution Failed "
			 + cmdErList);
		  logToErrorFile("Error", "HpEvaArrStsTest.execCommand",
			 "Command execution error " + cmdErList);
		  return;
	   }
	   try {
		  if (debug) {
			 System.out
				.println("[HpEvaArrStsTest]=================COMMAND OUTPUT=====================");
			 for (int ii = 0; ii < cmdDataList.size(); ii++) {
				line = (String) cmdDataList.get(ii);
				System.out.println(line);
			 }
			 System.out
				.println("[HpEvaArrStsTest]==================OUTPUT END=======================");
			 System.out.println();

		  }
		  for (int ii = 0; ii < cmdDataList.size(); ii++) {
			 line = (String) cmdDataList.get(ii);
			 if (line.trim().length() == 0)
				continue;
			 // Lines up to the first one starting with "--" are skipped as header; after it, every
			 // non-blank line is a data row.
			 if (line.startsWith("--"))
				processPerfData = true;
			 else if (processPerfData) {
				ArrayList perfData = new ArrayList();
				// A row such as "1234.5 56.7" yields [1234.5, 56.7], and a token like "n/a"
				// becomes -5. A row with fewer than two tokens throws, and the catch below logs it
				// and ends the loop, keeping measures already added.
				StringTokenizer stCmd = new StringTokenizer(line, " ");
				totalIOS = stCmd.nextToken().trim();
				totalMBS = getValue(stCmd.nextToken().trim());
				iops = getValue(totalIOS);
				perfData.add(new Double(iops));
				perfData.add(new Double(totalMBS));
				if (debug)
				    System.out.println("[HpEvaArrStsTest] ==> " + perfData);
				addNewMeasure(perfData);
			 }
		  } // end of for
	   } catch (Exception e) {
		  logToErrorFile("Error", "[HpEvaArrStsTest].computeMeasures", e
			 .toString());
	   }
    }

    public double getValue(String strData) {
	   try {
		  return Double.parseDouble(strData);
	   } catch (Exception e) {
		  return -5;
	   }
    }

    private boolean createBatchFile() {
	   boolean isWindows = sys_OS.indexOf("UNIX") < 0
		  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0
		  && sys_OS.indexOf("SUNOS") < 0;
	   // The same command text is written into the script and kept in tmpCmd, which
	   // computeMeasures passes as the process name on the non-Unix path.
	   tmpCmd = "evaperf as -sz " + quoteArgs(arrayName, isWindows) + " -nots";
	   boolean retVal = false;
	   FileWriter fw = null;
	   PrintWriter out = null;
	   String line = "";
	   try {
		  if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0
			 && sys_OS.indexOf("SOLARIS") < 0
			 && sys_OS.indexOf("SUNOS") < 0) {
			 out = new PrintWriter(new FileWriter(EgInstallInfo
				.getInstallDir()
				+ "/" + "lib" + "/" + rptName + "" + "AS" + ".bat"));
			 out.println("cd /D " + quoteArg(evaPerfPath, true));
			 out.println(tmpCmd);
			 File f = new File(EgInstallInfo.getInstallDir() + "/"
				+ "lib" + "/" + rptName + "" + "AS" + ".bat");
			 if (f.exists())
				retVal = true;
		  } else {

			 out = new PrintWriter(new FileWriter(EgInstallInfo
				.getInstallDir()
				+ "/" + "lib" + "/" + rptName + "" + "AS" + ".sh"));
			 out.println("\n#!/bin/sh");
			 out.println("cd " + quoteArg(evaPerfPath, false));
			 out.println(tmpCmd);
			 ArrayList arrlist = null;
			 // On Unix-like systems the script is made executable by its owner only; error lines
			 // from chmod return false, while a null result from the call does not.
			 String permCm = "chmod 700 " + EgInstallInfo.getInstallDir()
				+ "/" + "lib" + "/" + rptName + "AS" + ".sh";
			 arrlist = egu.getExecOutputLines(permCm);
			 if (arrlist != null) {
				ArrayList cmdErList = (ArrayList) arrlist.get(1);
				if (cmdErList != null && cmdErList.size() > 0) {
				    logToErrorFile("Error", "HpEvaArrStsTest.execCommand",
					   "Shell Script File permission error "
						  + cmdErList);
				    return false;
				}
			 }
			 File f = new File(EgInstallInfo.getInstallDir() + "/"
				+ "lib" + "/" + rptName + "AS" + ".sh");
			 if (f.exists()) {
				retVal = true;
			 }
		  }
	   } catch (Exception e) {
		  logToErrorFile("Error", "HpEvaArrStsTest.getMeasures",
			 "Batch file creation problem " + e.toString());
		  return false;
	   } finally {
		  try {
			 if (out != null)
				out.close();
		  } catch (Exception e) {
		  }
	   } // end of finally
	   return retVal;
    }

    /**
     * Splits on spaces and quotes each token separately, so "A1 A2" becomes "A1" "A2" on Windows
     * and 'A1' 'A2' elsewhere; all-space input yields an empty string.
     */
    private static String quoteArgs(String args, boolean windows) {
	   StringBuffer sb = new StringBuffer();
	   StringTokenizer st = new StringTokenizer(args, " ");
	   while (st.hasMoreTokens()) {
		  if (sb.length() > 0)
			 sb.append(' ');
		  sb.append(quoteArg(st.nextToken(), windows));
	   }
	   return sb.toString();
    }

    /**
     * Windows quoting drops embedded double quotes and doubles %, so 50%x becomes "50%%x" and is
     * read literally in a batch file. Unix quoting closes, escapes and reopens around each single
     * quote, so a'b becomes 'a'\''b'. Empty input is returned without quotes.
     */
    private static String quoteArg(String s, boolean windows) {
	   if (s.length() == 0)
		  return s;
	   if (windows)
		  return "\"" + replace(replace(s, "\"", ""), "%", "%%") + "\"";
	   return "'" + replace(s, "'", "'\\''") + "'";
    }

    /**
     * Scans source from the end, so positions not yet visited in sb are unaffected by changes in
     * length and inserted text is never rescanned. Example: replace("a,b,c", ",", " ") finds index
     * 3, then 1, then stops, giving "a b c".
     */
    public static final String replace(String source, String subj, String other) {
	   StringBuffer sb = new StringBuffer(source);
	   int subjLen = subj.length();
	   int idx = source.length();
	   while ((idx = source.lastIndexOf(subj, idx - 1)) > -1) {
		  sb.replace(idx, idx + subjLen, other);
	   }
	   return sb.toString();
    }// end of replace(String,String,String)

    public static void main(String args[]) {
	   HpEvaArrStsTest gtObj = new HpEvaArrStsTest(args);
	   Hashtable ht = new Hashtable();
	   gtObj.computeMeasures(ht);
    }
}
// end of HpEvaArrStsTest
