/*
 * Runs the Siebel server manager (srvrmgr) with "list hidden ent param", parses its "*#"-delimited
 * table and caches one row per parameter alias in static tables keyed by reportingName, which
 * every instance in the process shares. setData decides whether the cache is older than 0.9 of
 * measurePeriod, runs the command under a per-target-host lock, parses lines through getOrderList
 * and getMeasureDataforBase, and stores the result under syncString2. getData reads it back, and
 * getMeasureData rekeys rows by parameter name. On Windows the command goes through cmd.exe;
 * elsewhere a shell script under /opt/egurkha/tmp is written if absent, run and deleted.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEntSvrHidConfigBase extends GenericTest {
	/**
	 * reportingName to a Long millisecond timestamp of the last refresh; static, so every instance
	 * reporting under the same name sees one schedule.
	 */
	private static  Hashtable ht_lastTime = new Hashtable();
	/**
	 * reportingName to the table built by the last run (alias to a six-element ArrayList); read
	 * and written only inside syncString2 blocks in this class.
	 */
	protected static  Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * targetHost to a String used purely as a monitor, so runs for the same host are serialised
	 * across instances.
	 */
	private static  Hashtable syncHash = new Hashtable();
	/**
	 * Guards creation of syncHash entries; new String makes this a distinct object rather than the
	 * shared interned literal.
	 */
	private static final String syncString = new String("SiebelEntSvrConfObj1");
	/**
	 * Guards every access to ht_ht_monValues and the ht_lastTime writes made while swapping
	 * tables.
	 */
	private static final String syncString2 = new String("SiebelEntSvrConfObj2");
	Hashtable measureData = new Hashtable();

	private static final String ENTERPRISE_SERVER_COMMAND = "list hidden ent param ";
	private static final String ENTERPRISE_SERVER_COMMAND_FILE_NAME = "siebel_ent_hid_config";

	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

	private static final int ASCII_CODE_FOR_SPACE = 32;

	private static final String SPACE = new String(" ");
	/**
	 * Passed to srvrmgr as the column separator; setData treats any output line without it as
	 * command header or footer text.
	 */
	private static final String SIEBEL_COMMAND_DELIMITER = "*#";

	// Timestamp pattern used in the debug output
	private static String myDatePattern = "dd/MM/yy hh:mm:ss";

	/**
	 * Formats the timestamp printed by printOut.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

	private String path = null;
	private String host = null;
	private String entSvr = null;
	private String user = null;
	private String pwd = null;
	private String serverName = null;


	ArrayList tempAl = new ArrayList();

	boolean isWin=false;
	/**
	 * Used here only for its egTokenizer, which splits srvrmgr lines on the delimiter.
	 */
	private EgTestInfo testInfo   = new EgTestInfo("agent");

	EgUtilities egutil=EgUtilities.createInstance();
	Hashtable siebelMeasureHash = new Hashtable();

	/**
	 * Reads connection parameters, detects Windows from os.name, enables debug on "true" or "yes",
	 * and normalises the install path. InstallDirectory is required: the normalisation below calls
	 * methods on it.
	 */
	public SiebelEntSvrHidConfigBase(String args[]) {

		super(args);
		String methodName = "";
		methodName = methodNameTemplate("Constructor");
		isDynamicInfoTest=true;

		path = getValueForParam("InstallDirectory");
		host = getValueForParam("GateWayServer");
		entSvr = getValueForParam("EnterpriseServer");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		serverName = getValueForParam("SiebelServerName");


		String temp="";
		String osName=System.getProperty("os.name");
		if (osName!=null)
			osName=osName.trim().toLowerCase();
		else
			osName="";

		// osName has been lowercased, so the "win" test catches names such as "Windows Server
		// 2019"; a match only changes how the command is built and how path is normalised.
		if (osName.indexOf("win") >= 0 || osName.indexOf("VISTA") >= 0 || osName.indexOf("2008") >= 0 || osName.indexOf("2012") >= 0 || osName.indexOf(" 7") >= 0 || osName.indexOf(" 8") >= 0 || osName.indexOf(" 10") >= 0 || osName.indexOf("2016") >= 0 || osName.indexOf("2019") >= 0){
			isWin = true;
			printOut(methodName +" OS name is "+osName);
		}

		temp = getValueForParam("debug");
		if (temp != null
				&& (temp.equalsIgnoreCase("true") || temp
						.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		// Forces one separator style and a trailing separator so later concatenation works, e.g.
		// "C:/Siebel/siebsrvr" becomes "C:\Siebel\siebsrvr\" and "/u01/siebsrvr" becomes
		// "/u01/siebsrvr/".
		if (isWin){
			path = path.replace('/', '\\');
			if(!path.endsWith("\\"))
				path=path+"\\";
		}else{
			path = path.replace('\\','/');
			if(!path.endsWith("/"))
				path=path+"/";
		}

	}

	/**
	 * Refreshes the shared table for reportingName when it is stale and otherwise does nothing;
	 * agentless mode or a blank reportingName returns without touching the cache. Failures are
	 * logged and never thrown.
	 */
	protected void setData() {
		String methodName = "";
		methodName = methodNameTemplate("setData");
		try {

			long start = System.currentTimeMillis();
			int adminCount = 0;
			if ( meAgentless ){
				printOut(methodName
						+ "This test only support agent based ");
				return;
			}
			if ( reportingName == null || reportingName.trim().length() == 0){
				printOut(methodName
						+ "Reporting name value is empty or null ,so test returning  ");
				return;
			}

			printOut(methodName + "Entered in setData() block");
			String mySync = null;
			Long tmpTime = null;
			boolean isDataFresh = false;
			Object tmpKey = "";

			tmpKey = targetHost;

			// Check, then re-check under syncString, so only one lock String per host is ever
			// stored and all threads for that host lock the same instance.
			mySync = (String) syncHash.get(tmpKey);
			if (mySync == null || mySync.trim().length() == 0) {
				synchronized (syncString) {
					mySync = (String) syncHash.get(tmpKey);
					if (mySync == null) {
						syncHash.put(tmpKey, new String(
								(String) tmpKey));
						mySync = (String) syncHash.get(tmpKey);
						printOut(methodName + "mySync value is :" + mySync);
					}

				}

			}

			// Holding the per-host lock while the timestamp is checked and the command runs means
			// a second caller for the same reportingName waits, then finds a fresh timestamp and
			// skips the run.
			synchronized (mySync) {

				long currTime = System.currentTimeMillis();
				tmpTime = null;
				try {
					tmpTime = (Long) ht_lastTime.get(reportingName);
				} catch (Exception e) {
					printOut(methodName + "Error " + e);
				}
				long lastTime = 0;
				if (tmpTime != null) {
					lastTime = tmpTime.longValue();
				}

				// The first call always runs because lastTime is 0. With a measurePeriod of 300000
				// the threshold is 270000, so a gap of 280000 triggers a run and 200000 reuses the
				// cached table.
				if (currTime - lastTime >= 0.9 * measurePeriod) {
					isDataFresh = false;
					long temp = currTime;

					// The old table is removed and the time stamped before the command runs, so
					// getData returns null until the new table is stored at the end.
					synchronized (syncString2) {
						try {
							if (ht_ht_monValues != null) {
								measureData = (Hashtable) ht_ht_monValues
										.get(reportingName);
								if (measureData != null) {
									ht_ht_monValues.remove(reportingName);
								}

							} else {
								ht_ht_monValues = new Hashtable();
							}

							ht_lastTime.put(reportingName, new Long(temp));
						} catch (Exception e) {
							printOutStackTrace(methodName + "Error ", e);
							return;
						}
					}

				} else {
					isDataFresh = true;
				}

				printOut(methodName + " data status : " + isDataFresh);
				if (!isDataFresh) {

					// No fresh data, so collect the information
					siebelMeasureHash = new Hashtable();

					try {

						String line = "";
						String displayCmd = "";
						int count=0;
						String command = "";

						// Each branch builds two strings: command carries the real password and is
						// executed, displayCmd shows "***" and is only logged.
						if (isWin) {
							StringBuffer sb =new StringBuffer();

							sb.append("cmd.exe /c \"");
							// cmdEscape caret-escapes cmd.exe metacharacters in each argument; the
							// program path is quoted instead, and the outer quotes keep it so.
							sb.append("\"" + path + "bin\\srvrmgr.exe\" /g ");
							sb.append(cmdEscape(host) + " /e ");
							sb.append(cmdEscape(entSvr) + " /s ");
							sb.append(cmdEscape(serverName) + " ");
							sb.append("/u " + cmdEscape(user) + " ");
							sb.append("/p " + cmdEscape(pwd) + " ");
							sb.append("/l " + "ENU" + " ");
							sb.append("/k" + " ");
							sb.append("\"" + SIEBEL_COMMAND_DELIMITER + "\"" + " ");
							sb.append("/c" + " ");
							sb.append("\"" + ENTERPRISE_SERVER_COMMAND + "\"\"");
							command = sb.toString();

							sb =new StringBuffer();

							sb.append("cmd.exe /c ");
							sb.append(cmdEscape(path + "bin\\srvrmgr.exe") + " /g ");
							sb.append(cmdEscape(host) + " /e ");
							sb.append(cmdEscape(entSvr) + " /s ");
							sb.append(cmdEscape(serverName) + " ");
							sb.append("/u " + cmdEscape(user) + " ");
							sb.append("/p *** ");
							sb.append("/l " + "ENU" + "  ");
							sb.append("/k" + " ");
							sb.append("\"" + SIEBEL_COMMAND_DELIMITER + "\"" + " ");
							sb.append("/c" + "  ");
							sb.append("\"" + ENTERPRISE_SERVER_COMMAND + "\"");
							displayCmd = sb.toString();

						} else {
							// The script path depends on reportingName and portNo, matching the
							// name deleteScript removes; if the script cannot be created, the
							// inline srvrmgr command below is used instead.
							if (createStatsScript()) {

								command = "/opt/egurkha/tmp/" + reportingName
										+ "_" + portNo + "_"
										+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh";
							} else {
								StringBuffer sb =new StringBuffer();

								sb.append(path + "bin/srvrmgr -g ");
								sb.append(host + " -e ");
								sb.append(entSvr + " ");
								sb.append("-u " + user + " ");
								sb.append("-p " + pwd + " ");
								sb.append("-l " + "ENU" + " ");
								sb.append("-k" + " ");
								sb.append("\"" + SIEBEL_COMMAND_DELIMITER + "\"" + " ");
								sb.append("-c" + " ");
								sb.append("\"" + ENTERPRISE_SERVER_COMMAND + "\"");
								command = sb.toString();

								sb =new StringBuffer();

								sb.append(path + "bin/srvrmgr -g ");
								sb.append(host + " -e ");
								sb.append(entSvr + " ");
								sb.append("-u " + user + " ");
								sb.append("-p *** ");
								sb.append("-l " + "ENU" + " ");
								sb.append("-k" + " ");
								sb.append("\"" + SIEBEL_COMMAND_DELIMITER + "\"" + " ");
								sb.append("-c" + " ");
								sb.append("\"" + ENTERPRISE_SERVER_COMMAND + "\"");
								displayCmd = sb.toString();

							}

						}
						printOut(methodName + "  command is " + displayCmd);

						// A null result makes outputSet.size() throw; the catch logs it and an
						// empty table is still stored below.
						ArrayList outputSet = getExecCmd(command);

						// Deleting after every run means createStatsScript writes the script again
						// on the next refresh.
						if(!isWin)
							deleteScript();

						printOut(methodName + " output is :" + outputSet);
						ArrayList positionAl = new ArrayList();
						Hashtable positionHT = new Hashtable();
						for ( int i = 0; i < outputSet.size(); i++ ) {

							String dataOutput = (String) outputSet.get(i);

							if (dataOutput != null
									&& dataOutput.indexOf(SIEBEL_COMMAND_DELIMITER) >= 0 ) { // delimited data line

								dataOutput = dataOutput.trim();
								// A line holding both PA_ALIAS and PA_NAME is the column header;
								// the positions it yields are used for every following data line.
								if ( dataOutput.indexOf( "PA_ALIAS") > -1 && dataOutput.indexOf( "PA_NAME") > -1 ) {
									// column header line: remember the column positions
									String tmpStr = dataOutput.substring(0, dataOutput.lastIndexOf(SIEBEL_COMMAND_DELIMITER) );
									positionHT = getOrderList(testInfo.egTokenizer(tmpStr, SIEBEL_COMMAND_DELIMITER));
									printOut(methodName + "positionHT " + positionHT);

								}else { // process the data depending upon the table format
									String tmpStr = dataOutput.substring(0, dataOutput.lastIndexOf(SIEBEL_COMMAND_DELIMITER) );
									ArrayList outputLineDataInArrayList = testInfo.egTokenizer(tmpStr, SIEBEL_COMMAND_DELIMITER);
									printOut(methodName + "outputLineDataInArrayList " + outputLineDataInArrayList);
									getMeasureDataforBase(outputLineDataInArrayList,  positionHT);

								}

							} else {		// log the command header and footer details
								if ( dataOutput != null ){
									printOut(methodName + " Command header or footer information  :" + dataOutput );
								}

							}

						}
						printOut(methodName + "SiebelMeasureHash " + siebelMeasureHash);


					} catch (Exception e) {
						printOutStackTrace(methodName + "Error ", e);
					}

					synchronized (syncString2) {

						try {

							if (ht_ht_monValues == null) {
								ht_ht_monValues = new Hashtable();
							}

							// Stored even after a failed run, and the timestamp is reset to the
							// completion time, so the next window counts from the end of this run.
							ht_ht_monValues.put(reportingName, siebelMeasureHash);
							ht_lastTime.put(reportingName, new Long(System
									.currentTimeMillis()));

						} catch (Exception e) {
							printOutStackTrace(methodName
									+ " Exception while setting data values  ",
									e);
						}
					}

				}
				printOut(methodName + "setData took "
						+ (System.currentTimeMillis() - start) + "ms.");
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

	}

	/**
	 * Returns the cached table for reportingName, or null when there is none or it is empty;
	 * callers never receive an empty table.
	 */
	protected Hashtable getData() {
		String methodName = "";
		methodName = methodNameTemplate("getData");
		Object tmpKey = null;
		printOut(methodName + "ht_ht_monValues " + ht_ht_monValues);
		synchronized (syncString2) {
			try {
				if (ht_ht_monValues == null) {
					return null;
				}

				Hashtable temp = (Hashtable)ht_ht_monValues.get(reportingName);
				if (temp == null || temp.size() == 0) {
					printOut(methodName +"No data for "+entity);
					return null;
				}
				else
					return temp;

			} catch (Exception e) {
				printOutStackTrace(methodName + "Exception in getData : ", e);
				return null;
			}
		}
	}

	/**
	 * Maps each recognised column header to its token index, e.g.
	 * ["PA_ALIAS","PA_NAME","PA_VALUE"] gives {PA_ALIAS=0, PA_NAME=1, PA_VALUE=2}. Unknown headers
	 * are skipped, a repeated header keeps its last index, and null or empty input returns null.
	 */
	Hashtable getOrderList(ArrayList positionAl) {
		if(positionAl == null || positionAl.size() == 0) return null;
		Hashtable orderHT = new Hashtable();
		String methodName = "";
		methodName = methodNameTemplate("getOrderList");
		try{
			for ( int j = 0; j < positionAl.size(); j++ ) {
				String tmp = positionAl.get(j).toString().trim();
				if ( tmp.equalsIgnoreCase( "PA_ALIAS" )) {
					orderHT.put("PA_ALIAS", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_NAME" )){
					orderHT.put("PA_NAME", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_VALUE" )){
					orderHT.put("PA_VALUE", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_EFF_NEXT_TASK" )){
					orderHT.put("PA_EFF_NEXT_TASK", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_EFF_CMP_RSTRT" )){
					orderHT.put("PA_EFF_CMP_RSTRT", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_EFF_SRVR_RSTRT" )){
					orderHT.put("PA_EFF_SRVR_RSTRT", new Integer(j));
				} else if ( tmp.equalsIgnoreCase( "PA_REQ_COMP_RCFG" )){
					orderHT.put("PA_REQ_COMP_RCFG", new Integer(j));
				}
			}
		}catch(Exception e){
			printOutStackTrace(methodName + "Error", e);
		}
		return orderHT;
	}

	/**
	 * Builds [name, value, next task, component restart, server restart, component reconfigure]
	 * from one data line and stores it under the alias, so a repeated alias overwrites the earlier
	 * row. Blank cells become "-", and columns not in positionHT stay "".
	 */
	void getMeasureDataforBase( ArrayList outputLineDataInArrayList, Hashtable positionHT ) {

		String methodName = "";
		methodName = methodNameTemplate("getMeasureDataforBase");
		Enumeration idx = positionHT.keys();
		String AliasValue = "";
		String NameValue = "";
		String ValueValue = "";
		String ReqValue = "";
		String cmptValue = "";
		String servValue = "";
		String nextValue = "";

		ArrayList tmpArrayList = new ArrayList();

		while (idx != null && idx.hasMoreElements()) {

			String key = (String) idx.nextElement();
			int dataOrderValue = ((Integer)positionHT.get(key)).intValue();
			// A line with fewer tokens than a stored index throws here; the exception reaches
			// setData's catch, which ends parsing for that run.
			String value = (String) outputLineDataInArrayList.get(dataOrderValue);
			if (value == null || value.trim().length() == 0) {
				value = "-";
			} else {
				value = value.trim();
			}

			if ( key.equalsIgnoreCase( "PA_ALIAS" )) {
				AliasValue = value;
			} else if ( key.equalsIgnoreCase( "PA_NAME" )) {
				NameValue = value;
			} else if ( key.equalsIgnoreCase( "PA_VALUE" )){
				ValueValue = value;
			} else if ( key.equalsIgnoreCase( "PA_REQ_COMP_RCFG" )) {
				ReqValue = value;
			} else if ( key.equalsIgnoreCase( "PA_EFF_CMP_RSTRT" )) {
				cmptValue = value;
			} else if ( key.equalsIgnoreCase( "PA_EFF_SRVR_RSTRT" )){
				servValue = value;
			} else if ( key.equalsIgnoreCase( "PA_EFF_NEXT_TASK" )) {
				nextValue= value;
			}

			printOut(methodName + "  Key :" + key + " value in posHt :"	+ dataOrderValue + "  ,Value in al :" + value);
		}

		tmpArrayList.add(NameValue);
		// Only a one-character value is translated: "y" becomes "Yes", while "Yes" or "1" stay as
		// they are.
		if(ValueValue!=null&&ValueValue.trim().length()==1&&(ValueValue.equalsIgnoreCase("Y")||ValueValue.equalsIgnoreCase("N"))){
			ValueValue=checkYesAndNo(ValueValue);
		}
		tmpArrayList.add(ValueValue);
		tmpArrayList.add(checkYesAndNo( nextValue ));
		tmpArrayList.add(checkYesAndNo( cmptValue ));
		tmpArrayList.add(checkYesAndNo( servValue ));
		tmpArrayList.add(checkYesAndNo( ReqValue ));
		siebelMeasureHash.put(AliasValue, tmpArrayList);

		printOut(methodName + "  Key :" + AliasValue + " tmpArrayList  :" + tmpArrayList );

		printOut(methodName + "------------------------------------------------------------------------------------------------------------------");

	}

	/**
	 * Case-insensitive exact "Y" or "N" becomes "Yes" or "No"; anything else, including null, "-"
	 * and "Yes", is returned unchanged.
	 */
	protected String checkYesAndNo(String value){
		if(value!=null&&value.trim().length()>0){
			if(value.equalsIgnoreCase("Y"))
				value="Yes";
			else if(value.equalsIgnoreCase("N"))
				value="No";
		}
		return value;
	}

	/**
	 * Rekeys rows from alias to their first element (the name), e.g. "A" with
	 * ["N1","5","Yes","No","No","No"] becomes "N1" with ["5","Yes","No","No","No"]. Two aliases
	 * with the same name keep whichever is enumerated last. Null or empty input yields an empty
	 * table, never null.
	 */
	Hashtable getMeasureData(Hashtable measureHT) {

		Hashtable resultHT = new Hashtable();
		String methodName = "";
		methodName = methodNameTemplate("getMeasureData");
		printOut(methodName + "MeasureHT after collected information : "+ measureHT);

		try {
			if (measureHT != null
					&& !measureHT.isEmpty() && measureHT.size() > 0
					) {

				Enumeration metricsIterator = measureHT.keys();
				String info = "";

				if (metricsIterator != null
						&& metricsIterator.hasMoreElements()) { // get the each metrics information

					while (metricsIterator != null
							&& metricsIterator.hasMoreElements()) {

						String iterationWiseKey = (String) metricsIterator.nextElement();
						ArrayList MeasureDataArrayList = (ArrayList) measureHT.get(iterationWiseKey);
						printOut(methodName + "MeasureDataArrayList " + MeasureDataArrayList);

						info = (String) MeasureDataArrayList.get(0);
						printOut(methodName + "info " + info);

						printOut(methodName+ "Info name for resultHT :" + info + ", MeasureDataArrayList "	+ MeasureDataArrayList);
						// This removes from the caller's list objects, so a second pass over the
						// same table would drop another leading element.
						MeasureDataArrayList.remove(0); // remove the info attribute in to set the measure information
						resultHT.put(info, MeasureDataArrayList);
					}

				} else {
					printOut(methodName + "There is no iterations for measureHT  !!!!!!!!!!!!");
				}

			} else {
				printOut(methodName + "There is no metrics not found !!!!!!!!!!!!");
			}

			printOut(methodName + "resultHT " + resultHT);
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}
		return resultHT;

	}
	public static void main(String[] argv) {

		for (int i=0; i<argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-password")) {
				// The decryption happens before the constructor reads the parameters, so
				// setData uses the decrypted value.
				argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
				break;
			}
		}
		SiebelEntSvrHidConfigBase siebelEntSvrHidConfigBase_OBJ = new SiebelEntSvrHidConfigBase(argv);
		siebelEntSvrHidConfigBase_OBJ.setData();

	}

	/**
	 * Runs the command with a 120-second timeout and treats element 0 of the result as output
	 * lines and element 1 as error lines. It returns null when fewer than two elements come back
	 * or the output list is null.
	 */
	private ArrayList getExecCmd(String command) {

		String methodName = methodNameTemplate("getExecCmd");

		long timeOut = 120L;
		ArrayList outputSet = new ArrayList();
		ArrayList errorList = null;

		ArrayList execOutputLines = egutil.getExecOutputLines(command,  timeOut, command,  false);
		if (execOutputLines != null && execOutputLines.size() >= 2) {
			outputSet = (ArrayList) execOutputLines.get(0);
			errorList = (ArrayList) execOutputLines.get(1);
			if (errorList != null) {
				printOut(methodName + " Error arrayList : " + errorList);
			}

			if (outputSet != null) {
			} else {
				printOut(methodName + " OutArrayList :" + outputSet);
				return null;
			}
		} else
			return null;
		return outputSet;
	}

	/**
	 * Removes the script written by createStatsScript; a missing file is ignored.
	 */
	private void deleteScript() {
		String methodName = "";
		methodName = methodNameTemplate("deleteScript");
		File temScript = null;
		try {
			temScript = new File("/opt/egurkha/tmp/"+ reportingName + "_" + portNo + "_"	+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh");
			if (temScript.exists()) {
				temScript.delete();
				temScript = null;
			}

		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}finally{
			temScript = null;
		}
	}

	/**
	 * Writes a shell script that sets the library path (LIBPATH on AIX, LD_LIBRARY_PATH
	 * otherwise), sources siebenv.sh and runs srvrmgr with single-quoted arguments. An existing
	 * script is reused unchanged. A return of false sends setData to the inline command.
	 */
	private boolean createStatsScript() {
		String cmdSprintf = "";
		PrintWriter out = null;
		File temScript = new File("/opt/egurkha/tmp/"+ reportingName + "_" + portNo + "_"+ ENTERPRISE_SERVER_COMMAND_FILE_NAME+ ".sh");
		try {
			if (temScript.exists()) {
				return true;
			}
			try {
				// createFile throws if the file appeared since the exists check or the file system
				// lacks POSIX permissions; either case is caught below and returns false.
				Files.createFile(temScript.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
				out = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+ reportingName + "_" + portNo + "_"+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh"));
				out.println("#!/bin/sh");

				if(EgUtilities.getOSName().equalsIgnoreCase("AIX")){
					out.println("LIBPATH=" + "." + ":" + shellQuote(new StringBuffer(path).append("lib").toString())+ ":/opt/egurkha/lib" + ":" + "$LIBPATH");
					out.println("export LIBPATH");
				}else{
					out.println("LD_LIBRARY_PATH=" + "." + ":" + shellQuote(new StringBuffer(path).append("lib").toString()) + ":/opt/egurkha/lib" + ":" + "$LD_LIBRARY_PATH");
					out.println("export LD_LIBRARY_PATH");
				}

				out.println(". " + shellQuote(path+"siebenv.sh"));


				StringBuffer sb =new StringBuffer();

				sb.append(shellQuote(path + "bin/srvrmgr") + " -g ");
				sb.append(shellQuote(host) + " -e ");
				sb.append(shellQuote(entSvr) + " ");
				sb.append("-u " + shellQuote(user) + " ");
				sb.append("-p " + shellQuote(pwd) + " ");
				sb.append("-l " + "ENU" + " ");
				sb.append("-k" + " ");
				sb.append("\"" + SIEBEL_COMMAND_DELIMITER + "\"" + " ");
				sb.append("-c" + " ");
				sb.append("\"" + ENTERPRISE_SERVER_COMMAND + "\"");
				cmdSprintf = sb.toString();

				out.println(cmdSprintf);

				out.println("");
				out.close();
				// chmod 700 is applied again after writing, and anything it prints on stderr goes
				// to the error log.
				cmdSprintf = "chmod 700 /opt/egurkha/tmp/"+ reportingName + "_" + portNo + "_"+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh";

				ArrayList permissionCommandOutput = this.egutil.getExecOutputLines(cmdSprintf);
				if (permissionCommandOutput != null
						) {
					ArrayList tmpError = (ArrayList) permissionCommandOutput.get(1);
					if(tmpError != null && tmpError.size() > 0){
						putErrorMessageToLogfile("Siebel " +ENTERPRISE_SERVER_COMMAND_FILE_NAME + " File permission "
								+ " Temp script File permission error "+tmpError);
					}
				}
			} catch (Exception e) {
				printOutStackTrace( "Siebel " +ENTERPRISE_SERVER_COMMAND_FILE_NAME + " File permission , "
						+ "Temp script File permission error ", e);
				return false;
			}finally{
				try {
					if (out != null) {
						out.close();
						out = null;
					}
				} catch (Exception e) {
				}
			}
			return true;
		} catch (Exception e) {
			printOutStackTrace("General  error ", e);
			return true;
		}
	}


	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
	 * it as one literal word, e.g. ab'c becomes 'ab'\''c'. Null becomes ''.
	 */
	private static String shellQuote(String value) {
		if (value == null) {
			value = "";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Null becomes "". Each character of ^&|<>()" gets a caret prefix and all others are copied,
	 * e.g. p&w becomes p^&w.
	 */
	private static String cmdEscape(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ("^&|<>()\"".indexOf(c) >= 0) {
				sb.append('^');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Prints out the given message when debugging is on.
	 *
	 * @param clue
	 *            String value to print out
	 */
	public void printOut(String clue) {
		printOut(clue, debug);
	}

	/**
	 * Prints only when the given flag is true; the one-argument overload passes the instance debug
	 * flag.
	 */
	public void printOut(String clue, boolean debug) {
		if (debug) {
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> " + clue);
		}
	}

	/**
	 * Writes to the error file with a category prefix and a "reportingName : entity" label; the
	 * INFO and WARNING variants below differ only in prefix.
	 */
	public void putErrorMessageToLogfile(String clue) {
		logToErrorFile("ERROR :", (reportingName + " : " + entity), clue);
	}

	public void putInfoMessageToLogfile(String clue) {
		logToErrorFile("INFO :", (reportingName + " : " + entity), clue);
	}

	public void putWarningMessageToLogfile(String clue) {
		logToErrorFile("WARNING :", (reportingName + " : " + entity), clue);
	}
	/**
	 *
	 * @param methodName
	 * @return the method name prefix used in messages
	 */
	protected String methodNameTemplate(String methodName) {
		// For example "setData" gives "[setData] :".
		return "[" + methodName + "] :";
	}
	/**
	 * Prints out the stack trace of the given exception (when debugging is on)
	 * and writes it to the error log.
	 *
	 * @param methodName
	 *            String value used to identify where the exception occurred
	 * @param t
	 *            the exception
	 */
	public void printOutStackTrace(String methodName, Exception t) {

		methodName = "[StackTrace] :" + methodName + " :";

		String stackTrace = null;
		try {
			StringWriter sWr = new StringWriter();
			PrintWriter pWr = new PrintWriter(sWr);
			t.printStackTrace(pWr);
			stackTrace = sWr.toString();
			pWr.close();
		} catch (Exception ne) {
			// If capturing the trace fails, the exception's toString is logged instead.
			stackTrace = t.toString();
		}
		printOut(methodName + stackTrace);
		putErrorMessageToLogfile(methodName + stackTrace);
	}
}
