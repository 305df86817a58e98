/*
 * Runs a remote command that lists hardware problems on the target host, parses each output row
 * into device id, status, hardware type and path, and sorts the rows by status into four lists of
 * separator-joined detail lines. debugComputeMeasures drives each run: collectMeasures calls
 * cmdExecToHPStoreOnce over SSH or rexec, then the sizes of the four lists are reported as
 * measures in the order down, warn, failure, others. The constructor must run first, because it
 * reads the credentials, port, timeout and log-size limit those calls use, and it loads the static
 * field separator once for all instances. debugComputeMeasures only appends to the four lists, so
 * freeTest is what empties them; without it, rows from earlier runs stay in the counts. The
 * logging helpers write to standard output, to the error log, and to a shared size-capped debug
 * file that rolls over.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Per-run state lives in the four detail lists and in logMessage; connection settings are fixed
 * once the constructor has run.
 */
public  class HPStOHwProbTest extends GenericTest{
	
	/**
	 * Each of the four lists holds one string per parsed row, built as dev_id, status, type and
	 * path joined by fieldSep; the size of each list becomes one measure.
	 */
	public ArrayList hpStoreOnceHardwareWarnProblemsDDArrayList              = new ArrayList();
	public ArrayList hpStoreOnceHardwareDownProblemsDDArrayList              = new ArrayList();
	public ArrayList hpStoreOnceHardwareFailureProblemsDDArrayList            = new ArrayList();
	public ArrayList hpStoreOnceHardwareOthersProblemsDDArrayList            = new ArrayList();

	protected static final String HYPHEN                                     = "-";
	protected static final String NULL                                       = "null";
	protected static final String NONE                                       = "none";

	protected static final Double DEFAULT_MINUS_FIVE                         = new Double(-5.0);
	protected static final double MINUS_FIVE                                 = -5.0;
	protected static final String DELIMITER                                  = ":";
	protected static final String HP_STOREONCE_HARDWARE_SHOW_PROBLEMS_COMMAND             = "hardware show problems";
	private ArrayList infoArrayList                                          = new ArrayList();
	/**
	 * Scratch text shared by every method: each use sets it, passes it to a log call, then clears
	 * it to "".
	 */
	String logMessage                                                        = "";

	String strLogSizeLimitInMB                                               = null;
	protected static final String COMPONENT_NAME                             = "HPStoreOnce";
	protected static final String LOG_FILE_NAME                              = "HPStoreOnceLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE                = "HPStoreOnceLogSizeLimitInMB";

	/**
	 * Built once at class load from the install directory, so every instance writes to the same
	 * debug file; this is why debugLogToFile is static and synchronized.
	 */
	protected static final String DEBUG_LOG_LOCATION                         = EgInstallInfo.getInstallDir() + "/agent/logs/"+ LOG_FILE_NAME;
	protected static final String DEBUG                                      = "DEBUG    ";
	protected static final String ERROR                                      = "ERROR    ";
	protected static final String INFO                                       = "INFO     ";
	protected static final String CRITICAL                                   = "CRITICAL ";
	protected static final String WARNING                                    = "WARNING  ";
	protected static final String EG_TIME_FORMAT                             = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF                           = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Bytes per megabyte, used to turn a megabyte limit into the byte count compared with the file
	 * length; for example 5.0 × 1,048,576 = 5,242,880.
	 */
	protected static final double MB_TO_BYTES                                = (1024*1024);
	protected static final double MB_TO_TB                                   = (1024*1024);		
	protected static final double BYTES_TO_GB                                = (1024*1024*1024);
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB                  = 5.0;
	/**
	 * After construction this holds a byte count, not megabytes; the default is 5,242,880 bytes,
	 * and a value of 0 or less turns off every debug-file write.
	 */
	protected double debugLogSizeLimitInMB                                   = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);

	/**
	 * Port used when the ssh_port parameter is missing or is not an integer.
	 */
	int sshPortNo = 22 ;
	/**
	 * Chooses the transport in cmdExecToHPStoreOnce; only "ssh" and "rexec" are handled there.
	 */
	String typ = "ssh";

	protected String userName                                                = null;
	protected String password                                                = null;
	/**
	 * Timeout handed to the Java SSH client; it stays 60 unless timeout_seconds parses as an
	 * integer.
	 */
	protected int cmd_time_out                                               = 60;

	/**
	 * Static and shared by all instances; the empty string means the separator has not been loaded
	 * yet.
	 */
	private static String fieldSep                                           = new String("");
	/**
	 * Built with new String, so it is a separate object and not an interned literal that other
	 * code could also lock on.
	 */
	private static String syncLock                                           = new String("x");

	/**
	 * Each credential counts as missing when it is null, blank, or "null" or "none" in any case; a
	 * missing value only raises a warning and is still stored and used for command execution.
	 */
	public HPStOHwProbTest(String[] streams){
		super(streams);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod    = true ;

		String methodName = methodNameTemplate("Constructor");
		if(targetHost == null || targetHost.trim().length() == 0){
			logMessage ="Target host value null or empty";
			printOut(methodName + logMessage);
			logMessage = "";
		}else{
			logMessage = "HP StoreOnce HOST :"+ targetHost;
			printOut(methodName + logMessage);
			logMessage = "";
		}

		userName = getValueForParam("username");
		if ((userName == null) || ((userName.trim()).length() == 0) || (userName.equalsIgnoreCase(NULL)) || (userName.equalsIgnoreCase(NONE))){
			logMessage = "HP StoreOnce  User name is null or empty ";
			putWarningMessageToLogfile(methodName + logMessage);
			logMessage = "";
		}else{
			logMessage = "HP StoreOnce User name :"+ userName ;
			printOut(methodName + logMessage);
			logMessage = "";
		}

		password = getValueForParam("password");
		if ((password == null) || ((password.trim()).length() == 0) || (password.equalsIgnoreCase(NULL)) || (password.equalsIgnoreCase(NONE))){
			logMessage = "HP StoreOnce  password is null or empty ";
			putWarningMessageToLogfile(methodName + logMessage);
			logMessage = "";
		}else{
			// The password value is never written to any log, only a fixed mask.
			logMessage = "HP StoreOnce Password  :*******";
			printOut(methodName + logMessage);
			logMessage = "";
		}

		// When the port is missing, only the local string becomes "22"; sshPortNo keeps its
		// initializer of 22.
		String f_ssh_port = getValueForParam("ssh_port");
		if ((f_ssh_port == null) || ((f_ssh_port.trim()).length() == 0) || (f_ssh_port.equalsIgnoreCase(NULL)) || (f_ssh_port.equalsIgnoreCase(NONE))){
			logMessage = "SSH port is null or empty ,so assinging 22 default port";
			putWarningMessageToLogfile(methodName + logMessage);
			logMessage = "";
			f_ssh_port = "22";
		}else{
			logMessage = "HP StoreOnce SSH Port   :"+ f_ssh_port ;
			printOut(methodName + logMessage);
			logMessage = "";

			//Parsing of the SSH Port Number
			try{
				// A value that does not parse, such as "abc", falls back to 22 without a warning.
				sshPortNo = Integer.parseInt(f_ssh_port);	
			}catch(NumberFormatException f_nfe){
				sshPortNo = 22;
			}

			logMessage = "HP StoreOnce SSH Port (After parse)  :"+ f_ssh_port ;
			printOut(methodName + logMessage);
			logMessage = "";
		}

		//Time out value init
		String str_timeout = getValueForParam("timeout_seconds");
		// Unlike the credentials, "null" and "none" are not treated as missing here; they reach
		// parseInt, fail, and fall back to 60.
		if(str_timeout != null && str_timeout.trim().length() > 0){
			logMessage = "Timeout string value in constructor : "+ str_timeout ;
			printOut(methodName + logMessage);
			logMessage = "";

			try{
				cmd_time_out = Integer.parseInt(str_timeout);
				printOut(methodName+"Timeout value in constructor(After parse) : "+ str_timeout);
			}catch(NumberFormatException f_nfe){
				cmd_time_out = 60;
				logMessage = "Timeout value parsing error ,so assigning default value : "+cmd_time_out;
				printOut(methodName + logMessage);
				logMessage = "";
			}

		}else{
			logMessage = "Timeout value not provided by parameter ,so assigning default value : "+cmd_time_out;
			printOut(methodName + logMessage);
			logMessage = "";
		}

		// Reading Log Size from ini file
		strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

		// The limit is read in megabytes from the AGENT_SETTINGS section of the tests ini file;
		// "10" gives 10 × 1,048,576 = 10,485,760 bytes, a missing or unparsable value gives the 5
		// MB default, and "0" disables the debug file.
		if( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 ){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try{
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * (MB_TO_BYTES);
				printOut(methodName + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
			}catch(Exception exp){
				printOut(methodName+ "Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+exp.toString());
				debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB)*(MB_TO_BYTES);
			}
		}else{
			debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB)*(MB_TO_BYTES);
		}


		// Double-checked load: the outer test skips the lock once the separator is known, and the
		// inner test stops two constructors that race each other from both fetching it.
		if (fieldSep.length() == 0){
			synchronized(syncLock){
				if (fieldSep.length() == 0){
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		// Alert categories
		infoArrayList.add("Warn");
		infoArrayList.add("Down");
		infoArrayList.add("Failure");
		infoArrayList.add("Others");

	}	

	/**
	 * Replaces the four lists with empty ones, so the next run counts only its own rows.
	 */
	public void freeTest() {
		hpStoreOnceHardwareWarnProblemsDDArrayList              = new ArrayList();
		hpStoreOnceHardwareDownProblemsDDArrayList               = new ArrayList();
		hpStoreOnceHardwareFailureProblemsDDArrayList            = new ArrayList();
		hpStoreOnceHardwareOthersProblemsDDArrayList            = new ArrayList();

	}

	/**
	 * Delegates with skipMeasure false, so the four counts are reported; main passes true to parse
	 * and log without reporting.
	 */
	public void computeMeasures(Hashtable ruleVals) {
		debugComputeMeasures(ruleVals, false);
	}

	/**
	 * Parses the command output into the four detail lists, then builds one count per list. Local
	 * counters start at 0.0, and this keeps an empty category reported as zero.
	 */
	public void debugComputeMeasures(Hashtable ruleVals, boolean skipMeasure) {

		String methodName = methodNameTemplate("debugComputeMeasures");
		final long start = System.currentTimeMillis();

		String data = "";
		ArrayList lsnrArrayList        = new ArrayList();
		ArrayList measuresArrayList    = new ArrayList();

		double hw_problem_down_count                             = 0.0;
		double hw_problem_warn_count                             = 0.0;
		double hw_problem_failure_count                          = 0.0;
		double hw_problem_others_count                           = 0.0;

		// collectMeasures returns null when the host is blank, the command fails or the output is
		// empty; all of these go to the warning branch, and four zero measures are still built
		// below.
		lsnrArrayList = collectMeasures(HP_STOREONCE_HARDWARE_SHOW_PROBLEMS_COMMAND);

		if(!isArrayListNull(lsnrArrayList)){

			for(int i=0;i<lsnrArrayList.size();i++){

				String tempString = "";
				tempString = (String)lsnrArrayList.get(i);
				data = tempString.trim();

				// Header detection is an exact prefix match on the trimmed line, so a change in
				// the header spacing would send the header through as a data row.
				if(data.startsWith("dev-id of failed hw   status text hardware type   hardware path"))
				{
					printOut(methodName + "Skipping header lines");
				}
				else if(data.startsWith("------"))
				{
					printOut(methodName + "Skipping header lines");
				}
				else
				{
					printOut(methodName + "Line :"+data);
					// StringTokenizer treats runs of spaces as one break, so the first three
					// tokens become id, status and type; these three columns must be single words,
					// and every later token belongs to the path.
					StringTokenizer tokenizer = new StringTokenizer(data," ");
					// Blank lines trim to "" and give zero tokens, so they are skipped here along
					// with short rows.
					if(tokenizer.countTokens() < 3){
						printOut(methodName + "Skipping line with fewer than three tokens");
						continue;
					}
					String dev_id=tokenizer.nextToken();
					String status=tokenizer.nextToken();
					String hw_type=tokenizer.nextToken();
					String hw_path="";
					while(tokenizer.hasMoreTokens())
					{
						String temp =tokenizer.nextToken();
						// The path starts empty and each token is added with a space in front, so
						// it keeps a leading space and multiple spaces collapse; tokens "/enc1"
						// and "bay 2" give " /enc1 bay 2".
						hw_path = hw_path + " " + temp;
					}
					printOut(methodName + "Device id of failed hardware :"+dev_id);
					printOut(methodName + "Device status :"+status);
					printOut(methodName + "Hardware type :"+hw_type);
					printOut(methodName + "Hardware path :"+hw_path);
					
					
					// Status is matched case-insensitively, so "DOWN" and "Down" both go to the
					// down list, while the stored text keeps its original case; any status other
					// than down, warn or failure goes to the others list.
					if(status != null && status.trim().length() > 0){
						String temp_status=status.trim();
						
						if(temp_status.equalsIgnoreCase("down")){
							// Both branches append the same line; the second one runs when the
							// list is null or empty and first puts in a fresh list, so a null list
							// is recovered. Row "3 down disk /x" is stored as
							// 3<sep>down<sep>disk<sep> /x.
							if(!isArrayListNull(hpStoreOnceHardwareDownProblemsDDArrayList)){
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Down = sb.toString();
								hpStoreOnceHardwareDownProblemsDDArrayList.add(hw_Down);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Down);
							}else{
								hpStoreOnceHardwareDownProblemsDDArrayList = new ArrayList();
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Down = sb.toString();
								hpStoreOnceHardwareDownProblemsDDArrayList.add(hw_Down);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Down);
							}

						}
						else if(temp_status.equalsIgnoreCase("warn")){
							if(!isArrayListNull(hpStoreOnceHardwareWarnProblemsDDArrayList)){
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Warn = sb.toString();
								hpStoreOnceHardwareWarnProblemsDDArrayList.add(hw_Warn);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Warn);
							}else{
								hpStoreOnceHardwareWarnProblemsDDArrayList = new ArrayList();
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Warn = sb.toString();
								hpStoreOnceHardwareWarnProblemsDDArrayList.add(hw_Warn);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Warn);
							}

						}
						else if(temp_status.equalsIgnoreCase("failure")){
							if(!isArrayListNull(hpStoreOnceHardwareFailureProblemsDDArrayList)){
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Failure = sb.toString();
								hpStoreOnceHardwareFailureProblemsDDArrayList.add(hw_Failure);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Failure);
							}else{
								hpStoreOnceHardwareFailureProblemsDDArrayList = new ArrayList();
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String hw_Failure = sb.toString();
								hpStoreOnceHardwareFailureProblemsDDArrayList.add(hw_Failure);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+hw_Failure);
							}
						}
						else
						{						
							if(!isArrayListNull(hpStoreOnceHardwareOthersProblemsDDArrayList)){
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String Other_Hw_Problems = sb.toString();
								hpStoreOnceHardwareOthersProblemsDDArrayList.add(Other_Hw_Problems);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+Other_Hw_Problems);
							}else{
								hpStoreOnceHardwareOthersProblemsDDArrayList = new ArrayList();
								StringBuffer sb = new StringBuffer();
								sb.append(dev_id).append(fieldSep).append(temp_status).append(fieldSep).append(hw_type).append(fieldSep).append(hw_path);
								String Other_Hw_Problems = sb.toString();
								hpStoreOnceHardwareOthersProblemsDDArrayList.add(Other_Hw_Problems);										
								printOut(methodName + " Info  :"+temp_status+", DD Line :"+Other_Hw_Problems);
							}
						}	
						
					}
					
				}

			}			

			printOut(methodName + "hpStoreOnceHardwareDownProblemsDDArrayList   : "+hpStoreOnceHardwareDownProblemsDDArrayList);
			printOut(methodName + "hpStoreOnceHardwareWarnProblemsDDArrayList   : "+hpStoreOnceHardwareWarnProblemsDDArrayList);			
			printOut(methodName + "hpStoreOnceHardwareFailureProblemsDDArrayList   : "+hpStoreOnceHardwareFailureProblemsDDArrayList);
			printOut(methodName + "hpStoreOnceHardwareOthersProblemsDDArrayList   : "+hpStoreOnceHardwareOthersProblemsDDArrayList);

		}else{
			logMessage = "There is no data about hardware problems ,so returning with empty data";
			putWarningMessageToLogfile(methodName + logMessage);
			logMessage = "";
		}		

		//Reading and parsing data to measures

		if(!isArrayListNull(hpStoreOnceHardwareDownProblemsDDArrayList)){
			hw_problem_down_count       = hpStoreOnceHardwareDownProblemsDDArrayList.size();
			measuresArrayList.add( new Double(hw_problem_down_count) );
			logMessage = "Down Alerts ,DD ArrayList :"+hpStoreOnceHardwareDownProblemsDDArrayList;
			printOut(methodName + logMessage);
			logMessage = "";
		}else{
			measuresArrayList.add( new Double(hw_problem_down_count) );
			logMessage = "ArrayList value is null or empty for Down Alerts ";
			putInfoMessageToLogfile(methodName + logMessage);
			logMessage = "";			
		}

		if(!isArrayListNull(hpStoreOnceHardwareWarnProblemsDDArrayList)){
			hw_problem_warn_count			= hpStoreOnceHardwareWarnProblemsDDArrayList.size();
			measuresArrayList.add( new Double(hw_problem_warn_count) );
			logMessage = "Warn Alerts ,DD ArrayList :"+hpStoreOnceHardwareWarnProblemsDDArrayList;
			printOut(methodName + logMessage);
			logMessage = "";
		}else{
			measuresArrayList.add( new Double(hw_problem_warn_count) );
			logMessage = "ArrayList value is null or empty for Warn Alerts ";
			putInfoMessageToLogfile(methodName + logMessage);
			logMessage = "";			
		}
		
		if(!isArrayListNull(hpStoreOnceHardwareFailureProblemsDDArrayList)){
			hw_problem_failure_count 			= hpStoreOnceHardwareFailureProblemsDDArrayList.size();
			measuresArrayList.add( new Double(hw_problem_failure_count) );
			logMessage = "Failure Alerts ,DD ArrayList :"+hpStoreOnceHardwareFailureProblemsDDArrayList;
			printOut(methodName + logMessage);
			logMessage = "";
		}else{
			measuresArrayList.add( new Double(hw_problem_failure_count) );
			logMessage = "ArrayList value is null or empty for Failure Alerts ";
			putInfoMessageToLogfile(methodName + logMessage);
			logMessage = "";			
		}
		
		if(!isArrayListNull(hpStoreOnceHardwareOthersProblemsDDArrayList)){
			hw_problem_others_count 			= hpStoreOnceHardwareOthersProblemsDDArrayList.size();
			measuresArrayList.add( new Double(hw_problem_others_count) );
			logMessage = "Other Alerts ,DD ArrayList :"+hpStoreOnceHardwareOthersProblemsDDArrayList;
			printOut(methodName + logMessage);
			logMessage = "";
		}else{
			measuresArrayList.add( new Double(hw_problem_others_count) );
			logMessage = "ArrayList value is null or empty for Other Alerts ";
			putInfoMessageToLogfile(methodName + logMessage);
			logMessage = "";			
		}

		printOut(methodName + "Measure ArrayList values :"+measuresArrayList);


		// Reporting is the only step that skipMeasure suppresses; parsing, the detail lists and
		// logging happen in both cases.
		if (!skipMeasure){
			addNewMeasure(measuresArrayList);
		}
		
		logMessage = "Total time to took to complete the computeMeasures  : " + (System.currentTimeMillis() - start) + " ms";
		printOut(methodName + logMessage);
		logMessage = "";				
	}	


	/**
	 * Runs one command on targetHost with the settings from the constructor. Returns null for a
	 * blank host or empty output; if an exception is thrown, whatever list was already obtained,
	 * possibly null, is returned.
	 */
	protected ArrayList collectMeasures( String command){

		String methodName       = methodNameTemplate("collectMeasures");
		final long start       = System.currentTimeMillis();
		ArrayList outputArrayList = null;

		try{
			if(targetHost == null || targetHost.trim().length() == 0){
				logMessage = "Target host value null or empty";
				printOut(methodName + logMessage);
				logMessage = "";
				return null;
			}else{

				outputArrayList = cmdExecToHPStoreOnce(typ,targetHost,sshPortNo,userName,password,command);
				printOut(methodName+ "Command output for the command \""+command+"\"   : "+outputArrayList);

				if ((outputArrayList == null) || (outputArrayList.isEmpty()) || (outputArrayList.size() == 0)){
					logMessage = "Output is null or empty ,so test returning ";
					printOut(methodName + logMessage);
					logMessage = "";
					return null;
				}

				int arrlen = outputArrayList.size();
				// This loop only logs each output line; it does not change the list.
				for (int i = 0; i < arrlen; i++) {
					String strval = (String)(outputArrayList.get(i));
					String propVal = strval;
					printOut(methodName+ "String line  :"+propVal);
				}

				logMessage = "Total time to took to complete the process to collect the command output  "+command+" : "+(System.currentTimeMillis() - start) + " ms";
				printOut(methodName + logMessage);
				logMessage = "";

			}
		}catch(Exception f_ex){
			logMessage = "Error occured ";
			printOutStackTrace(methodName + logMessage,f_ex);
			logMessage = "";
		}

		return outputArrayList;
	}		


	/**
	 * get the value by tokenizing the input string
	 * @param inputStr
	 * @param delimiter
	 * @return
	 */
	private String getString(String inputStr,String delimiter){


		String methodName          = methodNameTemplate("getString");
		String returnStr           = null;
		String strData             = validateString(inputStr, HYPHEN);

		// The input is trimmed through validateString with HYPHEN as the default, so null, blank,
		// "null", "none" and a literal "-" all return null.
		if(strData.equalsIgnoreCase(HYPHEN))
			return returnStr;

		try{

			StringTokenizer tokenizer  = new StringTokenizer(strData,delimiter);

			// Only the last token is kept, then trimmed; "a:b: c" with ":" returns "c".
			while (tokenizer.hasMoreTokens()) {
				returnStr = tokenizer.nextToken();
			}

		}catch(Exception ex){
			logMessage = "Error occured ";
			printOutStackTrace(methodName + logMessage,ex);
			logMessage = "";
			returnStr = null;
			return returnStr;
		}

		if(returnStr != null && returnStr.trim().length() > 0){
			returnStr = returnStr.trim(); 
		}


		return returnStr;
	}


	/*****************************************************************************************
	   Method Name 	  : validateString, String defaultValue
	   Description 	  : Validate a String and return the default value if its null/empty
	   Input Param	  : String, String
     *****************************************************************************************/


	protected String validateString(String originalValue){
		return validateString(originalValue, HYPHEN);
	}

	/**
	 * Returns the trimmed value, or defaultValue for null, blank, or "null" or "none" in any case.
	 * The match runs before trimming, so " x " gives "x" but " none " gives "none" and not the
	 * default.
	 */
	protected String validateString(String originalValue, String defaultValue){

		String validatedString = defaultValue;

		if ((originalValue == null) || ((originalValue.trim()).length() == 0) || (originalValue.equalsIgnoreCase(NULL)) || (originalValue.equalsIgnoreCase(NONE))){
			return validatedString;
		}

		try{	
			String tempStr        = originalValue.trim();
			validatedString     = tempStr;		
		}catch(Exception f_ex){
			validatedString     = defaultValue;
		}
		return validatedString;
	}


	// cmdExecX Utility

	/**
	 * cmdExecToHPStoreOnce for the command
	 * @param method
	 * @param host
	 * @param port
	 * @param username
	 * @param password
	 * @param cmd
	 * @return
	 */
	private ArrayList cmdExecToHPStoreOnce(String method, String host, int port, String username, String password, String cmd){

		long start = System.currentTimeMillis();
		String methodName = methodNameTemplate("cmdExecToHPStoreOnce");
		logMessage = "Command \""+cmd+"\"  execution starts for the Host :"+host+" , Port :"+port+" with User :"+username;
		printOut(methodName+logMessage);
		logMessage = "";

		ArrayList results = null;
		try{
			if (method.equalsIgnoreCase("ssh")){

				// If the 'bUseJavaSshForRemoteAgent' flag is set
				if (EgMainAgent.bUseJavaSshForRemoteAgent){

					// With the Java SSH option, executeCommand returns a pair: element 0 is taken
					// as the output lines and element 1 as the error lines.
					EgJavaSSH SSH = new EgJavaSSH(host, port, username, password, cmd_time_out);
					ArrayList resultsWithError = SSH.executeCommand(cmd);
					ArrayList errorArrayList = new ArrayList();
					if( resultsWithError != null ){
						results = (ArrayList)resultsWithError.get(0);
						errorArrayList = (ArrayList)resultsWithError.get(1);
						// Error lines are only logged; the output from element 0 is still returned
						// when it is non-empty.
						if( errorArrayList != null && errorArrayList.size() > 0 ){	
							logMessage = "errorArrayList value greator than zero, so printing Error Message :"+errorArrayList+",And All output :"+results; 
							putErrorMessageToLogfile(methodName+logMessage);
							logMessage = "";
						}
					}

				}else{	
					results = EgSSHUtil.getExecResults(host, port, username, password, cmd);
				}			
			}
			else if (method.equalsIgnoreCase("rexec")){
				results = EgRexecUtil.getExecResults(host, port, username, password, cmd);

			}		

			if (results == null){
				logMessage = "Could not execute the command, Please verify the username/password or network ";
				putErrorMessageToLogfile(methodName+logMessage);
				logMessage = "";
				return null;
			}else if (results.size() == 0){
				logMessage = " ArrayList size is  less than zero   "+ cmd +  " for "+targetHost;
				putErrorMessageToLogfile(methodName+logMessage);
				logMessage = "";
				return null;
			}

		}catch(Exception f_ex){
			logMessage = "Problem while executing the command "+ cmd + " for "+targetHost;
			printOutStackTrace(methodName + logMessage,f_ex);
			logMessage = "";
			results = null;
		}

		long elapsed = System.currentTimeMillis() - start;

		logMessage = "Command \""+cmd+"\"  execution ends for the Host :"+host+" , Port :"+port+" with User :"+username;
		printOut(methodName+logMessage);
		logMessage = "";

		logMessage = " Total time(millis) took to execute "+elapsed+"  for the command  "+cmd;
		printOut(methodName+logMessage);
		logMessage = "";

		return results;
	}

	// Utility methods 


	/**
	 * Verify the input string is null or not
	 *@param String
	 *@return boolean
	 */

	protected boolean isStringNull(String inputString){

		if((inputString == null) || (inputString.trim().length() == 0) || (inputString.equalsIgnoreCase(NULL))){ 

			return true;

		}

		return false;

	}

	/**
	 * Verify the input arraylist is null or empty
	 * @param arrList
	 * @return
	 */

	protected boolean isArrayListNull(ArrayList arrList){

		if( (arrList == null) || (arrList.size() == 0) || (arrList.isEmpty()) ){

			return true;

		}

		return false;

	}	

	/**
	 * Verify the input hashtable is null or not
	 * @param ruleVals
	 * @return
	 */

	protected boolean isHashtableNull(Hashtable ruleVals){

		if( (ruleVals == null) || (ruleVals.size() == 0) || (ruleVals.isEmpty()) ){

			return true;

		}

		return false;

	}

	/**
	 * Tokenizes the string and returns the tokenized string
	 * @param inputString
	 * @param delimiter
	 * @return
	 */

	protected ArrayList getTokenString(String inputString, String delimiter){

		String methodName = methodNameTemplate("getTokenString");
		ArrayList returnArrayList  = new ArrayList();
		String strTokenData = "";
		StringTokenizer tokensForLine = new StringTokenizer(inputString,delimiter);

		while (tokensForLine.hasMoreTokens()) {

			strTokenData = tokensForLine.nextToken();
			strTokenData = strTokenData.trim();
			returnArrayList.add(strTokenData);
		}


		return returnArrayList;
	}


	/**
	 * Counts the number of tokens in the input string
	 * @param inputString
	 * @param tokens
	 * @return
	 */
	protected double getNumberOfTokens(String inputString, String tokens){


		String methodName         = methodNameTemplate("getNumberOfTokens");
		double numberOfTokens     = 1.0;
		String inpStr             = "";
		StringTokenizer tokenizer = null;

		try{

			boolean inputisnull = isStringNull(inputString);	
			if(!inputisnull){			
				tokenizer = new StringTokenizer(inputString,tokens);
				numberOfTokens = tokenizer.countTokens();

			}else{
				numberOfTokens = 0.0;
			}
		}catch(Exception ex){
			printOut(methodName +ex);

		}

		return numberOfTokens;		

	}

	/**
	 * Returns the numeric value for the input status string
	 * @param inputString
	 * @return
	 */
	protected double getStatusValue(String inputString){


		String methodName         = methodNameTemplate("getStatusValue");
		double returnValue        = 0.0;

		boolean inputisnull = isStringNull(inputString);	
		if(!inputisnull){

			if(inputString.equalsIgnoreCase("normal") || inputString.equalsIgnoreCase("online")
					|| inputString.equalsIgnoreCase("running"))
			{
				returnValue  = 1.0; 			
			}
			else if(inputString.equalsIgnoreCase("off"))
			{
				returnValue  = 0.0; 
			}

		}else{
			returnValue = 0.0;
		}		


		return returnValue;		

	}

	/**
	 * Returns the trimmed value after the first ':' in the string
	 * @param inputString
	 * @return
	 */

	protected String getDataAndValue(String inputString){


		String methodName         = methodNameTemplate("getDataAndValue");
		String data               = "";
		String value              = "";
		ArrayList returnArrayList = new ArrayList();
		String resultValue        = null;
		boolean inputisnull       = isStringNull(inputString);
		if(!inputisnull && inputString.contains(":")){

			int inputLen = inputString.length();
			int startIndex=0;
			String inpString = "";

			if(inputString.contains(":")){

				startIndex = inputString.indexOf(":");
			}
			data = inputString.substring(0,startIndex);
			data = data.trim();
			value = inputString.substring(startIndex+1,inputLen);
			resultValue = value.trim();
			printOut(methodName + "Data :"+data+" Value :"+resultValue );

		}else{
			printOut(methodName+"Invalid data for the substring process");
			return null;
		}

		return resultValue;		

	}


	/**
	 * Builds the "[name] :" prefix that begins every log message in this class.
	 */
	protected String methodNameTemplate (String methodName){
		return "[" + methodName + "] :";
	}


	/**
	 * Writes each debug message twice: once to the debug file, through the two-argument overload,
	 * and once to standard output.
	 */
	public void printOut(String strMessage){
		boolean flushImmediate = true;
		printOut(strMessage, flushImmediate);

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+DEBUG + " ] : >> "+strMessage);

	}

	/**
	 * Writes to the debug file only while the byte limit is above zero.
	 */
	public void printOut(String strMessage,boolean flushImmediate){

		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+DEBUG + " ] : >> "+strMessage,debugLogSizeLimitInMB);
		}
	}


	/**
	 * Error messages will be logged to different log file and in eg_log file
	 * @param str
	 */
	public void putErrorMessageToLogfile(String str){

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+ERROR + " ] : >> "+str);
		logToErrorFile("ERROR :", reportingName + " : " + entity, str);

		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+ERROR + " ] : >> "+str,debugLogSizeLimitInMB);
		}

	}

	/**
	 * Info messages will be logged to different log file and in eg_log file
	 * @param str
	 */
	public void putInfoMessageToLogfile(String str){

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+INFO + " ] : >> "+str);
		logToErrorFile("INFO :", reportingName + " : " + entity, str);

		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+INFO + " ] : >> "+str,debugLogSizeLimitInMB);
		}


	}

	/**
	 * Same three places as the error path, tagged WARNING.
	 */
	public void putWarningMessageToLogfile(String str){

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+WARNING + " ] : >> "+str);
		logToErrorFile("WARNING :", reportingName + " : " + entity, str);

		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+ reportingName +" ] : [ "+entity+" ] : [ "+WARNING + " ] : >> "+str,debugLogSizeLimitInMB);
		}


	}	

	/**
	 * Writes the full stack trace into a string through a StringWriter; if that fails, the
	 * exception's own text is used instead. The result is logged at error level.
	 */
	public void printOutStackTrace(String errMsg, Exception exToTrace) {

		String methodName           = "[StackTrace] :"+errMsg+" :";
		String strStackTrace        = null;
		StringWriter stringETTypeWriter = null;

		try {
			stringETTypeWriter = new StringWriter();
			PrintWriter printerETTypeWriter = new PrintWriter(stringETTypeWriter);
			exToTrace.printStackTrace(printerETTypeWriter);
			strStackTrace = stringETTypeWriter.toString();
			printerETTypeWriter.close();
		}catch(Exception e) {
			strStackTrace = exToTrace.toString();
		}finally {
			stringETTypeWriter = null;
		}
		putErrorMessageToLogfile(methodName + strStackTrace);
	}

	/**
	 * Static synchronized locks on the class, so writes from all instances to the one shared file
	 * happen one at a time. The file is opened in append mode, written and closed for each
	 * message.
	 */
	public synchronized static void debugLogToFile(String strLogMsg,double debugLogSizeLimitInMB) {
		try {
			java.io.PrintWriter out = null;
			String strDebugLogLoc = DEBUG_LOG_LOCATION;
			File debugLogFile = new File (strDebugLogLoc);

			// start of log file rolling
			if(debugLogFile.exists()){
				// The size check runs before the write, so the file can pass the limit by one
				// message. With a 5,242,880-byte limit and a 5,300,000-byte file, the old ".1"
				// file is deleted and the current file is renamed to ".1", so a single backup is
				// kept.
				if ( debugLogFile.length() >= debugLogSizeLimitInMB ) {
					String oldFilePath = strDebugLogLoc + "."+ 1;
					File oldFile = new File (oldFilePath);
					if( oldFile.exists() ){
						oldFile.delete();
					}
					EgInstallInfo.fileRename(strDebugLogLoc, oldFilePath);
				}
			}
			// end of log file rolling

			try {
				// If the file cannot be opened, the message is dropped without an error.
				out = new PrintWriter( new FileWriter(strDebugLogLoc, true));
			}catch( Exception ex){
				if(out != null){
					out.close();
				}
				out = null;
				return ;
			}
			out.println(strLogMsg);
			out.close();

		}catch(Exception f_e) {
			System.out.println("[debugLogToFile] : Exception is : " + f_e.toString());
		}

	}	

	/**
	 * Replaces the value that follows "-password" with its decrypted form, then builds the test
	 * from the arguments and runs one parse with skipMeasure true, so nothing is reported.
	 */
	public static void main(String[] args){

		for(int i=0;i< args.length;i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] =EgCrypt.decrypt(args[i+1]);
				break;
			}
		} 


		HPStOHwProbTest soe = new HPStOHwProbTest(args);
		Hashtable ruleVals = new Hashtable();
		soe.debugComputeMeasures(ruleVals,true);
	}
}
