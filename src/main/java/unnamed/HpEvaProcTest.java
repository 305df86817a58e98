/*
 * Collects service time and transfer values for each controller of an HP EVA array. It writes a
 * shell or batch script that runs the evaperf cs command, runs that script, and parses the table
 * it prints. The constructor reads and normalizes the parameters, then createBatchFile builds
 * tmpCmd and writes the script, so computeMeasures relies on that file already existing at the
 * same path. When SSSU location, username or password is set, controller ids in the output are
 * replaced by names looked up from the SAN helper through mapList.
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

public class HpEvaProcTest extends GenericTest {
	EgUtilities egu;
	/**
	 * Becomes the directory of the script's cd line; its backslashes are doubled in the
	 * constructor before any quoting is applied.
	 */
	String evaPerfPath = "";
	String debugFlag = "";

	String arrayName = "";
	String rptName = "";
	String procName = "";

	/**
	 * Built by createBatchFile and written into the script; on Windows it is also handed to
	 * getExecOutputLines.
	 */
	String tmpCmd = "";
	String sys_OS = null;
	boolean debug = false;
	/**
	 * Seconds passed to the Windows execution path only; the Unix path runs without it.
	 */
	long timeout = 15;

	String sssulocation = "";
	String username = "";
	String password = "";

	private boolean isDiscover = false;

	private EgHpEvaSanHelper sanhelper = null;

	/**
	 * Flat list read in steps of three: ctlrNameMapping takes position i as an id and i-1 as its
	 * name.
	 */
	private ArrayList mapList =new ArrayList();
	
	public HpEvaProcTest(String args[]) {
		super(args);
		// Two values per row: service time, then transfer.
		setMeasureCount(2);
		evaPerfPath = getValueForParam("EvaPerfLocation");

		
		String tempTimeOut = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		arrayName = getValueForParam("ArrayName");

		
		sssulocation = getValueForParam("SSSULocation");
		username = getValueForParam("username");
		password = getValueForParam("password");
		
		// The reporting name forms the script file name, rptName + "CS" + ".sh" or ".bat", in both
		// createBatchFile and computeMeasures.
		rptName = reportingName;
		egu = EgUtilities.createInstance();
		if (debugFlag == null) {
			debug = false;
		}
		// Only "true" or "yes", in any case, enables debug output; every other value leaves it
		// false.
		if ((debugFlag != null) && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
			debug = true;
		}

		if (evaPerfPath == null) {
			evaPerfPath = "";
		}
		// double every backslash in the configured path
		else {
			// For example C:\EVA\bin becomes C:\\EVA\\bin, which shellQuotePath expects since it
			// does not escape backslashes itself.
			evaPerfPath = replace(evaPerfPath, "\\", "\\\\"); // windows
		}

		if (arrayName == null) {
			arrayName = "";
		}
		// Commas become spaces so quoteArgs can split the names on whitespace, e.g. "A1,A2"
		// becomes "A1 A2" and then two quoted arguments.
		if (arrayName.indexOf(",") > 0) {
			arrayName = replace(arrayName, ",", " ");
		}
		
		// A blank or non-numeric timeout falls back to 15.
		if ((tempTimeOut == null) || (tempTimeOut.trim().length() == 0)) {
			timeout = 15;
		} else {
			try {
				timeout = Long.parseLong(tempTimeOut);

			} catch (Exception e) {
				timeout = 15;
			}
		}
		sys_OS = System.getProperty("os.name");
		// Returning here leaves tmpCmd empty, writes no script and leaves sanhelper null.
		if (sys_OS == null) {
			logToErrorFile("Error", "HpEvaProcTest.constructor", "Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.toUpperCase();
		// sys_OS must already be upper-cased, because createBatchFile matches upper-case OS names.
		boolean batchFilecreated = createBatchFile();
		if (!batchFilecreated) {
			logToErrorFile("Error", "HpEvaProcTest", "Batch File not created");
			return;
		}
		if (debug)
			System.out.println("[HpEvaProcTest] Batch File created successfully");
		
		// Reached only when the script was written successfully.
		sanhelper = new EgHpEvaSanHelper(args);
	}

	
			/**
			 * <b> Method Name:</b> computeMeasures <br>
			 * <b> Return Type:</b>void <br>
			 * 
			 * @param measureTable
			 */
			public void computeMeasures(java.util.Hashtable measureTable) { //
				// Declare variables here
				String measureName = "";
				String line = "";
				boolean startFlag = false;
				String cName ="";

				if (debug)
					System.out.println("[HpEvaProcTest] Configured Array Name ==> " + arrayName);
				if (debug)
					System.out.println("[HpEvaProcTest] Command Executing ");
				String[] cmdArr = null;

				// Now Making cmdArr
				cmdArr = new String[1];

				cmdArr[0] = tmpCmd;

				ArrayList list = null;
				if (debug)
					System.out.println("[HpEvaProcTest]==> Going to invoke getExecuteOutputLines() " + (new java.util.Date()));
				
				 // Must match the path createBatchFile wrote; Unix-like OS names switch the
				 // extension to .sh below.
				 String tempPath = EgInstallInfo.getInstallDir()+"/lib/"+ rptName + "CS" + ".bat";
					if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >=0 || sys_OS.indexOf("SUNOS") >= 0) {
						tempPath = EgInstallInfo.getInstallDir()+"/lib/"+ rptName + "CS" + ".sh";
						list = egu.getCommandOutputLines(tempPath, true, true);
					}else{
						if (debug)
							list = egu.getExecOutputLines(tempPath, timeout, cmdArr[0], debug);
						else
							list = egu.getExecOutputLines(tempPath, timeout, cmdArr[0]);
					}
				if (debug)
					System.out.println("[HpEvaProcTest]==> Executed getExecuteOutputLines() successfully" + (new java.util.Date()));
				if (list == null) {
					logToErrorFile("Error", "HpEvaProcTest.execCommand", "Command Output is NULL");
					return;
				}

				// Index 0 holds stdout lines and index 1 holds stderr lines; any stderr line ends
				// the run before a measure is added.
				ArrayList commandOutput = (ArrayList) list.get(0);
				ArrayList commandError = (ArrayList) list.get(1);

				if ((commandError != null) && (commandError.size() > 0)) {
					System.out.println("[HpEvaProcTest] Command Execution Failed " + commandError);
					logToErrorFile("Error", "HpEvaProcTest.execCommand", "Command execution error " + commandError);
					return;
				}

				// Any one non-empty credential turns on name discovery; setData loads the helper
				// before getter is queried below.
				if (((sssulocation != null) && (sssulocation.length() > 0)) || ((username != null) && (username.length() > 0)) || ((password != null) && (password.length() > 0))) {
					isDiscover = true;
					sanhelper.setData();
				} else {
					isDiscover = false;
				}
				if (debug)
					System.out.println("[HpEvaProcTest]-isDiscover : "+ isDiscover);
				try {
					if (debug) {
						System.out.println("HpEvaProcTest=================COMMAND OUTPUT=====================");
						for (int m = 0; m < commandOutput.size(); m++) {
							String tempLine = (String) commandOutput.get(m);
							System.out.println(tempLine);
						}
						System.out.println("HpEvaProcTest==================OUTPUT END=======================");
						System.out.println();
					}
					
					if (debug)
						System.out.println("[HpEvaProcTest]-isDiscover : "+ isDiscover);
					
					if (isDiscover){
						// Without discovery, mapList keeps its previous contents, which start as
						// an empty list.
						mapList =  EgHpEvaSanHelper.getter(arrayName, "CONTROLLER", "");
					}

					for (int i = 0; i < commandOutput.size(); i++) {
						line = (String) commandOutput.get(i);
						if (line.trim().length() == 0) // discard the empty lines
							continue;
						// Lines before the first "--" separator are headers; every non-blank line
						// after it is a data row.
						if (line.startsWith("--")) {
							startFlag = true;
						}

						else if (startFlag) {
							ArrayList values = new ArrayList();

							StringTokenizer tempToken = new StringTokenizer(line, " ");

							// Space-separated columns: service time, transfer, object type,
							// controller id, suffix. For example, "12.5 3 CTRL 0x1234 A" gives
							// values [12.5, 3.0] and the name CTRL_A. A short row throws, and the
							// catch below stops parsing the remaining rows while keeping the
							// measures already added.
							double servTime = getValue(tempToken.nextToken().trim());
							double tempTransfer = getValue(tempToken.nextToken().trim());
							String tempObjType = tempToken.nextToken().trim();
							String ctrlnroIdToBeMap=tempToken.nextToken();
							cName =tempObjType + "_" + tempToken.nextToken().trim();

							values.add(new Double(servTime));
							values.add(new Double(tempTransfer));
							
							if (!isDiscover){
								measureName = cName;
							} 
							else  {
								// Discovery names the measure after the mapped controller name
								// instead of type_suffix.
								measureName = ctlrNameMapping(ctrlnroIdToBeMap);
							}
							
							if (debug)
								System.out.println("[HpEvaProcTest] ==>" + measureName + " ==> " + values);
							addNewMeasure(measureName, values);
						}
					}

				} catch (Exception e) {
					logToErrorFile("Error", "[HpEvaProcTest].computeMeasures", e.toString());
	            }
            }

	 // Maps a controller id to the name whose id in mapList ends with it
	 private String ctlrNameMapping(String name) {
         try {
                 String controllerName=name;
                 
                 if (mapList == null || mapList.size() == 0)
                         return name;

                 int vsize = mapList.size();
                 // Ids sit at positions 1, 4, 7 and so on, and each one's name sits just before
                 // it.
                 for (int i = 1; i <= vsize; i = i + 3) {
                         String mapVal = (String) mapList.get(i);
                         int tempIdLen = mapVal.length();
                         int ctlrNroIdLen = controllerName.length();
                         if (ctlrNroIdLen <= tempIdLen) {
                        	 // Suffix match: for id "5000-ABCD" and name "ABCD", the last four
                        	 // characters match, so the entry at i-1 is returned trimmed.
                        	 String tempMacthedIdStr = mapVal.substring(tempIdLen - ctlrNroIdLen);
                                 if (controllerName.trim().equals(tempMacthedIdStr))
                                         return ((String)mapList.get(i-1)).trim();
                        }
                 }
                 // With no match, the raw id from the output is used as the measure name.
                 return controllerName;
         } catch (Exception e) {
                 e.printStackTrace();
         }
         return "";
 }
			/**
			 * <b> Method Name:</b> getValue <br>
			 * <b> Return Type:</b>double <br>
			 * 
			 */
			public double getValue(String str) {
				try {
					return Double.parseDouble(str);
				} catch (Exception e) {
					// -5.0 marks a value that could not be read, the same marker HpEvaSystemTest
					// uses.
					return -5.0;
				}
			}

			/**
			 * <b> Method Name:</b> createBatchFile <br>
			 * <b> Return Type:</b>boolean <br>
			 * 
			 */
			private boolean createBatchFile() {
				boolean unixShell = sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >=0 || sys_OS.indexOf("SUNOS") >= 0;
				// On Unix, arrayName "A1 A2" yields: evaperf cs  -sz 'A1' 'A2' -nots.
				tmpCmd = "evaperf cs  -sz " + quoteArgs(arrayName, unixShell) + " -nots";
				boolean batchCreated = false;
				java.io.PrintWriter pwriter = null;
				try {
						if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >=0 || sys_OS.indexOf("SUNOS") >= 0) {
						    pwriter = new java.io.PrintWriter(new java.io.FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+ rptName + "CS" + ".sh"));
						    pwriter.println("\n#!/bin/sh");
						    // An empty path writes a bare cd line; otherwise the path is
						    // double-quoted.
						    pwriter.println("cd " + (evaPerfPath.length() == 0 ? evaPerfPath : shellQuotePath(evaPerfPath)));
						    pwriter.println(tmpCmd);
						    String cmd = "";
						    ArrayList commandOutput1 = null;
				            // chmod 700 makes the script executable; any stderr output from it is
				            // treated as failure.
				            cmd = "chmod 700 " +EgInstallInfo.getInstallDir()+"/lib/"+ rptName + "CS" + ".sh";
				            ArrayList outdata = egu.getExecOutputLines(cmd);
				            if (outdata != null) {
				            	commandOutput1 = (ArrayList) outdata.get(1);               
				            	if ((commandOutput1 != null) && (commandOutput1.size() > 0))  {
				            		logToErrorFile("Error", "HpEvaProcTest.execCommand", "Shell Script File permission error " + commandOutput1);
				            		return false;
				            	}
				            }
				            
							// Success is judged only by whether the file exists afterwards.
							if (new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "CS" + ".sh").exists()) {
								batchCreated = true;
							}
						}else{
							 pwriter = new java.io.PrintWriter(new java.io.FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+ rptName + "CS" + ".bat"));
							 pwriter.println("cd /D "+(evaPerfPath.length() == 0 ? evaPerfPath : batchQuote(evaPerfPath)));
							 pwriter.println(tmpCmd);
							 if (new File(EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "CS" + ".bat").exists()) {
							 		batchCreated = true;
								} 
						}
					
					pwriter.close();
					} catch (Exception e) {
								logToErrorFile("Error", "HpEvaProcTest.getMeasures", "Batch file creation problem " + e.toString());
								return false;
					}
					finally{
						try{
							if(pwriter != null)
								pwriter.close();
						}catch(Exception e){
							return false;
						}
						return batchCreated;
					}

	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each ' into '\'', e.g. O'B becomes 'O'\''B'.
		return "'" + replace(value, "'", "'\\''") + "'";
	}

	// backslashes in the value are already doubled, so only the remaining specials are escaped
	private static String shellQuotePath(String value) {
		// Inside double quotes the shell still expands ", $ and backticks, so each of these is
		// backslash-escaped.
		String escaped = replace(value, "\"", "\\\"");
		escaped = replace(escaped, "$", "\\$");
		escaped = replace(escaped, "`", "\\`");
		return "\"" + escaped + "\"";
	}

	private static String batchQuote(String value) {
		// Drops double quotes and doubles percent signs so cmd does not expand variables, e.g. 50%
		// becomes "50%%".
		return "\"" + replace(replace(value, "\"", ""), "%", "%%") + "\"";
	}

	/**
	 * Each whitespace-separated name is quoted on its own and the results are joined with single
	 * spaces.
	 */
	private static String quoteArgs(String names, boolean unixShell) {
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(names);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(unixShell ? shellQuote(token) : batchQuote(token));
		}
		return sb.toString();
	}

public static final String replace(String source, String subj, String other) {
    StringBuffer sb = new StringBuffer(source);
    int subjLen = subj.length();
    // Matches are found in the unchanged source from the end backwards, so each replacement in sb
    // happens at or after the later ones and never shifts the index of a match still to be
    // replaced.
    for (int idx = source.length(); (idx = source.lastIndexOf(subj, idx - 1)) > -1;)
        sb.replace(idx, idx + subjLen, other);
    return sb.toString();
}

			/**
			 * <b> Method Name:</b> main <br>
			 * <b> Return Type:</b>void <br>
			 * 
			 * @param args
			 */
			public static void main(String args[]) {
				// Runs one collection with an empty measure table, using the command-line
				// arguments as parameters.
				new HpEvaProcTest(args).computeMeasures(new java.util.Hashtable());
	}
}
