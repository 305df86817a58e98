/*
 * Reports a storage array's capacity in TB. debugComputeMeasures runs "showsys -d" on targetHost
 * through cmdExecTo3PAR over SSH or rexec and picks out the Total, Allocated and Free Capacity
 * lines. Each line's last colon-separated token goes through getString, convertToDouble and
 * getMBToTBConverter. The allocated percentage is then derived, and the four values are handed to
 * addNewMeasure in the order total, allocated, free, percent. The constructor sets sshPortNo and
 * cmd_time_out from the ssh_port and timeout_seconds parameters before any run. The instance field
 * logMessage is a scratch buffer shared by every method, and messages go to stdout or the error
 * log through the printOut and put*MessageToLogfile overrides.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TPDCapacityTest extends SANRAIDBase {
	
	/**
	 * Divisor for MB to TB: 1048576 is 1024 × 1024, so 2097152 MB becomes 2.0 TB.
	 */
	protected static final double MB_TO_TB = 1048576D*1.0d;
	protected static final String HYPHEN="-";
	protected static final String NULL="null";
	protected static final String NONE="none";
	
	protected double hp3PARSANLogSizeLimitInMB = 5000000D;
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	protected static final String HP3PARSAN_DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs/HP3PARSANLog";
	/**
	 * Placeholder sent for all four measures when the command gives no output, so a failed run is
	 * reported as -5 rather than 0.
	 */
	protected static final Double DEFAULT_MINUS_FIVE = new Double(-5);
	protected static final String DELIMITER = ":";
	protected static final String DEBUG = "DEBUG";
	protected static final String ERROR = "ERROR";
	protected static final String INFO = "INFO";
	protected static final String WARNING = "WARNING";
	/**
	 * Command whose output lines hold the capacity figures parsed in debugComputeMeasures.
	 */
	protected static final String STORAGE_UTILIZATION_COMMAND ="showsys -d";
	/**
	 * Kept when the ssh_port parameter is missing or not an integer.
	 */
	int sshPortNo = 22;
	
	
	/**
	 * Each use builds a message, prints or logs it, then resets this field to an empty string.
	 */
	String logMessage = "";
	/**
	 * Transport passed to cmdExecTo3PAR; "ssh" and "rexec" are the only values it acts on.
	 */
	String typ = "ssh";
	/**
	 * Seconds passed to EgJavaSSH only; the EgSSHUtil and rexec paths do not receive it.
	 */
	protected int cmd_time_out = 60;

		
	/**
	 * Constructor for TPDCapacityTest.
	 * @param args
	 */
	public TPDCapacityTest(String [] args) {
		super(args);

		String testName = methodNameTemplate("Constructor");	
		
		// Credentials are only checked and logged here; a missing, blank, "null" or "none" user
		// name or password gives a warning but does not stop construction.
		if(userName != null && userName.trim().length() != 0 && !(userName.equalsIgnoreCase(NULL))&& !(userName.equalsIgnoreCase(NONE))) 
		{		
			logMessage = testName + "HP 3PAR User name :" + userName;
			printOut(logMessage);
		}else
		{
			logMessage = testName + "HP 3PAR  User name is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}// end of if(userName != null && userName.trim().length() != 0)
		
		if(password != null && password.trim().length() != 0 && !(password.equalsIgnoreCase(NULL))&& !(password.equalsIgnoreCase(NONE))) 
		{		
			
			logMessage = testName + "HP 3PAR  Password  :*******";
			printOut(logMessage);
		}else
		{
			logMessage = testName + "HP 3PAR  password is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}// end of if(password != null && password.trim().length() != 0)
		
		// A port that is present but not an integer, e.g. "abc", quietly falls back to 22; a
		// missing one falls back to 22 with a warning.
		String LClass_ssh_port = getValueForParam("ssh_port");		
		

		if(LClass_ssh_port != null && LClass_ssh_port.trim().length() !=0 && !(LClass_ssh_port.equalsIgnoreCase(NULL)) && !(LClass_ssh_port.equalsIgnoreCase(NONE)))
		{			
			logMessage = testName + "HP 3PAR SSH Port   :"+LClass_ssh_port;
			printOut(logMessage);
			logMessage = "";
			try{
				sshPortNo = Integer.parseInt(LClass_ssh_port);
			}catch(NumberFormatException nfe )
			{
				sshPortNo = 22; // default port assigning if parse failed
			}
			logMessage = testName + "HP 3PAR SSH Port (After parse)  :"+LClass_ssh_port;
			printOut(logMessage);
			logMessage = "";
			
		}else
		{
			logMessage = testName + "SSH port is null or empty ,so assinging 22 default port";		
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} // end of if(LClass_ssh_port != null && LClass_ssh_port.trim().length() !=0)
				
		// Unlike the port, this value is not compared with "null" or "none"; such text fails
		// Integer.parseInt and resets cmd_time_out to 60, while any integer, including 0 or a
		// negative, is kept as parsed.
		String parameterTimeout_value = getValueForParam("timeout_seconds");
		if (parameterTimeout_value != null && parameterTimeout_value.trim().length() > 0) {
			logMessage = testName + "Timeout string value in constructor : " + parameterTimeout_value;
			printOut(logMessage);
			logMessage = "";
			try {
				cmd_time_out = Integer.parseInt(parameterTimeout_value);
				printOut(testName + "Timeout value in constructor(After parse) : " + parameterTimeout_value);
			}catch(NumberFormatException nfe){
				cmd_time_out = 60;
				logMessage = testName + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}//end of try-catch
		}else{
			logMessage = testName + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		}//end of if(parameterTimeout_value != null)

				
	}// end of Constructor
	
	/**
	 * Concreted method from super class 
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		// Scheduled runs report their measures; main calls debugComputeMeasures with true so that
		// it only prints.
		debugComputeMeasures(params, false);
	}
	
	/**
	 * Debug version of computeMeasures, used to debug and measure the execution.
	 * 
	 * @param params
	 * @param bCmdlinedebug
	 */
	public void debugComputeMeasures(Hashtable params, boolean bCmdlinedebug) {
		
		String testName = methodNameTemplate("debugComputeMeasures");
	
		double totalCapcity = 0.0d;
		double allocatedCapacity = 0.0d;
		double freeCapacity = 0.0d;
		double percentCapacityAllocated = 0.0d;
		// Stays at -5 when Total Capacity is missing or zero, because the percentage is computed
		// only for a positive total.
		double percentageAlloc = -5;
	

		try{
				if(targetHost == null || targetHost.trim().length() == 0){
					logMessage = testName + "Target host value null or empty";
					printOut(logMessage);
					return;
				}//end of if(targetHost == null || targetHost.trim().length() == 0)
				// Runs only in agentless mode; with meAgentless false the method returns without
				// reporting anything.
				if(!meAgentless){
					logMessage = testName + "Test will be executed in agentless mode alone";
					printOut(logMessage);
					return;			
				}	
					
				ArrayList upTimeArray = cmdExecTo3PAR(typ, targetHost, sshPortNo, userName, password, STORAGE_UTILIZATION_COMMAND);
				printOut(testName + "Command output for the command " + "\"" + STORAGE_UTILIZATION_COMMAND + "\"" + "   : " + upTimeArray);
				// cmdExecTo3PAR already returns null for empty output; in either case the four -5
				// placeholders keep the number of measures fixed.
				if(upTimeArray == null || upTimeArray.isEmpty() || upTimeArray.size() == 0){
					ArrayList arrMeasureList = new ArrayList();
					arrMeasureList.add(DEFAULT_MINUS_FIVE);
					arrMeasureList.add(DEFAULT_MINUS_FIVE);
					arrMeasureList.add(DEFAULT_MINUS_FIVE);
					arrMeasureList.add(DEFAULT_MINUS_FIVE);
					if (!bCmdlinedebug) {
						addNewMeasure(arrMeasureList);						
					}
					logMessage = testName + "Output is null or empty ,so test returning with default measures ,Measure list :"+arrMeasureList;
					printOut(logMessage);
					return;				
				}
				int psSize = upTimeArray.size();
			
				// Lines are matched by prefix. When a prefix appears more than once, the last line
				// wins, and a missing line leaves its value at 0.0. Elements are cast to String,
				// so any other type throws and is handled by the outer catch.
				for(int i=0; i<psSize; i++){
					ArrayList arrStorage = new ArrayList();
					String upTimeString = (String) upTimeArray.get(i);
									
					if (upTimeString.startsWith("Total Capacity")){	
						// E.g. "Total Capacity: 2097152" splits at ':' into "2097152", which
						// becomes 2097152.0 and then 2.0 TB.
						totalCapcity = getMBToTBConverter(convertToDouble(getString(upTimeString, DELIMITER)));								
					} else if (upTimeString.startsWith("Allocated Capacity")){
						allocatedCapacity = getMBToTBConverter(convertToDouble(getString(upTimeString, DELIMITER)));
					} else if (upTimeString.startsWith("Free Capacity")){
						freeCapacity = getMBToTBConverter(convertToDouble(getString(upTimeString, DELIMITER)));					
					}					
				}//end of for(int i=0; i<psSize; i++)
				
				if (totalCapcity > 0.0) {
					// Uses the already rounded TB values, e.g. allocated 2.5 of total 10.0 gives
					// 25.0.
					percentageAlloc = (allocatedCapacity/totalCapcity)*100;					
				}
				// Zero and the -5 default are left unrounded.
				if (percentageAlloc > 0.0) {
					percentageAlloc = roundDouble(percentageAlloc);					
				}
				ArrayList arrMeasureList = new ArrayList();				
				arrMeasureList.add(new Double(totalCapcity));
				arrMeasureList.add(new Double(allocatedCapacity));
				arrMeasureList.add(new Double(freeCapacity));
				arrMeasureList.add(new Double(percentageAlloc));				
				printOut(testName + "Total capacity  :" + totalCapcity);
				printOut(testName + "Allocated capacity :" + allocatedCapacity);
				printOut(testName + "Free capacity :" + freeCapacity);
				printOut(testName + "Allocated capacity in percent :" + percentageAlloc);
				
				// The list order matches the placeholder case above; with bCmdlinedebug true the
				// values are only printed.
				if (!bCmdlinedebug) {
					addNewMeasure(arrMeasureList);
				}
				printOut(testName + "Measure list :" + arrMeasureList);									
				
		}
		catch(Exception exp){
			logMessage = testName + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage,exp);
			logMessage = "";
		}// end of try-catch
		
	}// end of debugComputeMeasures method
	

	/**
	 * Returns the last token of stringValue split on the delimiter characters, trimmed, e.g. "Free
	 * Capacity: 512" gives "512". A line without the delimiter comes back whole. A null, blank,
	 * "null", "none" or "-" input gives null, which convertToDouble turns into 0.0.
	 */
	private String getString(String stringValue, String delimiter)
	{	
		String testName = methodNameTemplate("getString");
		String delimitedValue = null;
		String validatedStr=validateString(stringValue, HYPHEN);
		if(validatedStr.equalsIgnoreCase(HYPHEN))
		{
			return delimitedValue;
		}
		try
		{
			StringTokenizer st = new StringTokenizer(validatedStr,delimiter);
			while (st.hasMoreTokens()) 
			{
				delimitedValue = st.nextToken();
			}
		} catch (Exception e)
		{
			logMessage = testName + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage,e);
			logMessage = "";
			return null;
		}
		if (delimitedValue != null && delimitedValue.trim().length()>0)
		{
			delimitedValue = delimitedValue.trim();
		}
		return delimitedValue;
	}// end of getString method
	
	/**
	 * Only positive values are scaled, e.g. 1572864 MB / 1048576 = 1.5 TB; zero and negatives such
	 * as -5 pass through unchanged.
	 */
	protected double getMBToTBConverter(double doubleVal){
		String testName = methodNameTemplate("getMBToTBConverter");
		if (doubleVal > 0.0d) {
			doubleVal = roundDouble((doubleVal/MB_TO_TB), 2);
		}
		printOut(testName + " Value :" + doubleVal);
		return doubleVal;
	}

	/**
	 * Two-place shorthand for roundDouble(value, places).
	 */
	protected double roundDouble(double value) {
		double returnValue = 0.0d;
	
		returnValue = roundDouble(value, 2);
		return returnValue;
	}
	
	/**
	 * Returns the converted double value with specified digits.
	 * @param value, value.
	 * @param places, places.
	 * @return double, double value.
	 */
	@Override
	protected double roundDouble(double value, int places) {
		// Builds the rounded number as text and parses it back. With places <= 0 it rounds half
		// away from zero by an int cast. Otherwise the sign is moved into d, half a unit in the
		// last place is added, and the integer and fraction parts are written separately. E.g.
		// 33.333 at 2 places becomes 33.338, giving "33" and fraction 0.338…, so "33.33".
		String testName = methodNameTemplate("roundDouble");
		double returnValue = 0.0d;
		try{
		String t = "";
		if (places <= 0)
			t = t + (int) (value + ((value > 0) ? 0.5 : -0.5));
		else {
			String d = "";
			if (value < 0) {
				d = d + "-";
				value = -value;
			}
			value += .5 * Math.pow(10, -places);
			// Values below 1 are written as "0", and the full value stays in the fraction part.
			if (value >= 1) {
				t = d + (int) value;
				value -= (int) value;
			} else
				t = d + "0";

			if (value > 0) {
				// Adding 1 before scaling keeps leading zeros of the fraction: 0.055 gives
				// (int)(1.055 × 100) = 105, and "105".substring(1) = "05", so the result is 0.05
				// rather than 0.5.
				String ts = (int) ((value + 1) * Math.pow(10, places)) + "";
				t = t + "." + ts.substring(1);
			}
			// EgDbInfo.formatValue may reformat the text; a null or blank result keeps the locally
			// built string.
			String temp = EgDbInfo.formatValue(t);
			t = ((temp == null || temp.trim().length() == 0) ? t : temp);
		}
		// On any exception, or a NaN result, the method returns 0.0.
		Double doubleValue = new Double(t);
		returnValue = (doubleValue.isNaN() ? 0 : doubleValue.doubleValue());
		}catch(Exception ex)
		{
			printOut(testName + "Error in  roundDouble method :" + ex.toString());
			putErrorMessageToLogfile("Error in  roundDouble method :" + ex.toString());
		}
		printOut(testName + "  roundDouble method value :" + returnValue);
		return returnValue;
	}// end of roundDouble
	
	/**
	 * Converts the given String to double value by using EgLangInfo class. 
	 *  
	 * @param stringValue, double in string format
	 * @return convertedDoubleValue, double value.
	 */
	protected double convertToDouble(String stringValue)
	{
		// Null, blank, "null", "none", "-" or unparseable input all yield 0.0, so to the caller a
		// missing capacity line looks the same as a real zero.
		String testName = methodNameTemplate("convertToDouble");
		double convertedDoubleValue = 0.0d;
		if(stringValue != null && stringValue.trim().length() > 0 && !(stringValue.equalsIgnoreCase(NULL))&& !(stringValue.equalsIgnoreCase(NONE)))
		{
			stringValue = validateString(stringValue);
			if(stringValue.equalsIgnoreCase(HYPHEN))
			{
				return convertedDoubleValue;
			}
			try{
				convertedDoubleValue = EgLangInfo.getDoubleValue(stringValue);
			}catch(Exception ex)
			{
				convertedDoubleValue = 0.0d;
			}// end of try-catch
		}else
		{
			return convertedDoubleValue;
		}// end of parameter if
		return convertedDoubleValue;
	}// end of convertToDouble method
	
	
	/**
	 * This will perform <code>validateString(stringValue, HYPHEN)</code>. Please see the javadoc of 
	 * that method
	 * 
	 * @param stringValue, string value.
	 * @return returnString, string if the value is other than the specified condition else it returns "-".
	 */
	protected String validateString(String stringValue )
	{
		return validateString(stringValue, HYPHEN);
	}
	
	/**
	 * Validates the passed String.If the String is null or empty or equalsIgnoreCase("null") or equalsIgnoreCase("none") 
	 * then it returns spl.If none of these condition not satisfied then it returns the trimmed String.
	 * 
	 * @param stringValue, string value.
	 * @param spl, special character for (hypen- generally).
	 * @return returnString, string if the value is other than the specified condition else it returns spl.
	 */
	protected String validateString(String stringValue,String spl)
	{
		String returnString = spl;
		// The "null"/"none" comparison uses the untrimmed text, so " none " passes and comes back
		// as "none".
		if(stringValue != null && stringValue.trim().length() != 0 && !(stringValue.equalsIgnoreCase(NULL))&& !(stringValue.equalsIgnoreCase(NONE)))
		{
			try
			{
				returnString = stringValue.trim();
			}catch(Exception ex)
			{
				returnString = spl;
			}
		}else
		{
			return returnString;
		}// end of parameter if
		return returnString;
	}// end of validateString method
	

	
	/**
	 * EgTest replacement for EgSSHUtil.getExecResults/EgRexecUtil.getExecResults. 
	 * @param type
	 * @param ip
	 * @param port
	 * @param userId
	 * @param passwd
	 * @param cmd
	 */
	private ArrayList cmdExecTo3PAR(String type, String ip, int port,String userId, String passwd, String cmd){
		// Chooses the transport by type. "ssh" uses EgJavaSSH with cmd_time_out when
		// EgMainAgent.bUseJavaSshForRemoteAgent is set, and EgSSHUtil otherwise. "rexec" uses
		// EgRexecUtil, and any other type leaves the result null. Null output, empty output and
		// exceptions all return null.
		long timeTakenForCommad;
		long cmdExecStartTime = System.currentTimeMillis();
		String testName = methodNameTemplate("cmdExecTo3PAR");

		logMessage = testName + "Command " + "\"" + cmd + "\"" + "  execution starts for the Host :" + ip +" , Port :" + port + " with User :" + userId;
		printOut(logMessage);
		logMessage = "";
		ArrayList cmdExecResults = null;
		try{
			if(type.equalsIgnoreCase("ssh")){
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {
					ArrayList arrOutputList = new EgJavaSSH(ip, port, userId, passwd, cmd_time_out).executeCommand(cmd);
					if (arrOutputList != null) {
							// EgJavaSSH returns a pair: index 0 holds the output lines and index 1
							// the error lines. Error lines are logged, but the output is still
							// returned.
							cmdExecResults = (ArrayList) arrOutputList.get(0);		
							ArrayList errorArrayList = (ArrayList) arrOutputList.get(1);
							if (errorArrayList != null && errorArrayList.size() > 0) {
								logMessage = testName + "errorArrayList value greator than zero, so printing Error Message :" + errorArrayList + ","
								+ "And All output :" + cmdExecResults;
								putErrorMessageToLogfile(logMessage);
								printOut(logMessage);
								logMessage = "";							
							}						
					}//end of if (arrOutputList != null)
				} else {
					cmdExecResults = EgSSHUtil.getExecResults(ip, port, userId, passwd, cmd);
				}//end of if (EgMainAgent.bUseJavaSshForRemoteAgent)
			}else if (type.equalsIgnoreCase("rexec")){
				cmdExecResults = EgRexecUtil.getExecResults(ip, port, userId, passwd, cmd);
			}

			if(cmdExecResults == null){
				logMessage = testName + "Could not execute the command, Please verify the username/password or network ";
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
				return null;
			}
			if(cmdExecResults.size()==0){
				// If nothing is returned then we should report this
				// as error and return from the test.
				logMessage = testName + " ArrayList size is  less than zero   " + cmd + " for " + targetHost; 
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
				return null;
			}
		} catch (Exception e){
			logMessage = testName + "Problem while executing the command " + cmd + " for " + targetHost;
			putErrorMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
			printOutStackTrace(logMessage,e);
			e.printStackTrace();
			cmdExecResults = null;
		}// end of try-catch
		timeTakenForCommad = System.currentTimeMillis()-cmdExecStartTime;
		logMessage = testName + "Command " + "\"" + cmd + "\"" + "  execution ends for the Host :" + ip +" , Port :" + port + " with User :" + userId;
		printOut(logMessage);
		logMessage = "";
		logMessage = testName + " Total time(millis) took to execute " + timeTakenForCommad +"  for the command  " + cmd;
		return cmdExecResults;
	}
	

	/**
	 * Method that will form the method name with in []:.
	 *
	 * @param methodName
	 * @return
	 */
	@Override
	protected String methodNameTemplate(String methodName) {
		// E.g. "getString" becomes "[getString] :", the prefix on every message.
		return  "[" + methodName + "]" + " :";
	}
	
	@Override
	public void printOut(String message)
	{
		printOut(message, true);
	}// end of printOut method
	
	
	/**
	 * Prints a line stamped with the current time, reportingName, entity and a DEBUG tag, whatever
	 * the message's severity; with bSTDOUT false nothing is printed.
	 */
	public void printOut(String message, boolean bSTDOUT)
	{
		if (bSTDOUT) {
			System.out.println(
					">> [ " + MY_SDF.format(new Date()) + " ] : "
					+ "[ "+reportingName+" ] : " + "[ "+entity+" ] : "+ "[ "+DEBUG+" ] : " + ">> " + message);
		}//end of if (bSTDOUT)
	}//end of printOut method

	
	@Override
	public void putInfoMessageToLogfile(String logMessageStringValue){
		// All three levels write through logToErrorFile, tagged "INFO :", "WARNING :" or "ERROR
		// :", with reportingName and entity as the source.
		logToErrorFile(INFO +" :", reportingName + " : " + entity , logMessageStringValue);
	}//end of putInfoMessageToLogfile method
	
	@Override
	public void putWarningMessageToLogfile(String logMessageStringValue){
		logToErrorFile(WARNING +" :", reportingName + " : " + entity , logMessageStringValue);

	}//end of putWarningMessageToLogfile method
	
	@Override
	public void putErrorMessageToLogfile(String logMessageStringValue){
		logToErrorFile(ERROR +" :", reportingName + " : " + entity , logMessageStringValue);
	}//end of putErrorMessageToLogfile method
	
	
	@Override
	public void printOutStackTrace(String customMessage,Exception thrownException)
	{
		String errorMessage ="[StackTrace]"+" :"+customMessage+" :";
		String stackTraceValue =null;
		StringWriter str =null;
		PrintWriter out = null;
		// Renders the full stack trace into a string. If that fails, the exception's toString is
		// used instead, and either result is written at ERROR level.
		try{
		str= new StringWriter();
		out = new PrintWriter(str);
		thrownException.printStackTrace(out);
		stackTraceValue = str.toString();
		out.close();
		} catch(Exception e)
		{
			stackTraceValue =  thrownException.toString();
		}
		putErrorMessageToLogfile(errorMessage+stackTraceValue);
	}// end of printOutStackTrace method
	

	/**
	 * Appends message to the debug log under the install directory. Once the file has reached the
	 * limit, it is renamed to the ".1" name, replacing any earlier copy, so at most one rotated
	 * file is kept. The limit is compared with File.length(), which is a byte count. Being static
	 * synchronized keeps concurrent callers from rotating and writing at the same time.
	 */
	public static synchronized void debugLogToFile(String message,double logSizeLimitInMB)
	{
		try
		{
			PrintWriter logWriter = null;
			String logFileName = HP3PARSAN_DEBUG_LOG_LOCATION;
			File logFile = new File(logFileName);
			if (logFile.exists() && logFile.length()>=logSizeLimitInMB)
			{
				String logFileNameLatest = logFileName+".1";
				File newFile = new File(logFileNameLatest);
				if (newFile.exists())
					newFile.delete();
				EgInstallInfo.fileRename(logFileName, logFileNameLatest);
			}
			try
			{
				// Opened in append mode; if opening fails, the message is dropped without logging.
				logWriter =new PrintWriter(new FileWriter(logFileName,true));
			}
			catch(Exception ex)
			{
				if(logWriter != null)
				{
					logWriter.close();
				}//end of if(logWriter != null)
				logWriter = null;
				return;
			}
			logWriter.println(message);
			logWriter.close();
		}
		catch (Exception ex)
		{
			System.out.println("[debugLogToFile] : Exception is : " + ex.toString());
		}//end of try-catch(s)
	}

	@SuppressWarnings("unused")
	public static void main(String cmdLineArgs[]){

		// Only the first "-password" value is decrypted in place with EgCrypt.decrypt, before the
		// arguments reach the constructor.
		for(int i=0; i<cmdLineArgs.length; i++){
			if(cmdLineArgs[i].equalsIgnoreCase("-password")) {
				cmdLineArgs[i + 1] = EgCrypt.decrypt(cmdLineArgs[i + 1]);
				break;
			}
		}
		// Creates new TPDCapacityTest object
		TPDCapacityTest  tpdTest = new TPDCapacityTest(cmdLineArgs);
		Hashtable hashtable = new Hashtable();
		// bCmdlinedebug true: measures are printed, but addNewMeasure is not called.
		tpdTest.debugComputeMeasures(hashtable, true);
	}
	

}// end of TPDCapacityTest class
