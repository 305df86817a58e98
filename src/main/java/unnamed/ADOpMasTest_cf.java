/*
 * Collects the five Active Directory operations-master role holders as one row of configuration
 * measures by running a PowerShell script on the local host. The constructor builds the command
 * once, and computeMeasures runs it through executePSScript. computeMeasures then checks that the
 * output starts with the header marker and ends with the end marker, and maps each "Label: value"
 * line to a fixed measure slot. Script error output, or an exception anywhere along this path, is
 * caught in computeMeasures and sets configError. The static debug flags, set only from main,
 * control console tracing through logForDebug.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ADOpMasTest_cf extends GenericTest {
	

	private static final String currntClassName ="ADOpMasTest_cf";

	
	/**
	 * Static debug switches, off by default; main sets them from the -isDebug and
	 * -isDebug_methodEntryExit arguments, after which each step prints to standard output.
	 */
	private static boolean isDebug = false ;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_PS_FILENAME = "ADConfig_OpMas.ps1";
	/**
	 * Unsigned script path under the install directory; the constructor swaps in the signed-script
	 * path when signed scripts are enabled.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
	
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	
	/**
	 * Both markers are passed to the script as arguments and must come back as its first and last
	 * output lines, or computeMeasures discards the output.
	 */
	private static final String CONST_TEST_HDR      = "Operations_Master";
	private static final String CONST_TEST_END      = "EG_SCRIPT_DONE";
		
	/**
	 * Full command line, built once in the constructor and reused by every executePSScript call.
	 */
	private String cmd="";
	
	
	public ADOpMasTest_cf(String[] args) {
		super(args);		
		setMeasureCount(measureCount);		
		setConfigInfoTestFlag(true);
		// The script receives the header and end markers as two space-separated arguments.
		cmd = CONST_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END;

		if(EgMainAgent.isPSSignedScriptEnabled)
			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END;	 
	}
	
	/** 
	 *  Method computeMeasures, starting point of execution
	 *  @param  Hashtable, parameter
	 */	
	public void computeMeasures(Hashtable hashtable) {
		String currMethodName= "computeMeasures";		
		try{
			// In agentless mode nothing is collected and no measure is added.
			if(meAgentless){
				if(isDebug_methodEntryExit)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
				return;
			}
			
			if(isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Entered", null);
			
			if(isDebug)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "paramlist: "+hashtable, null);
			
			// Every slot starts as "-", so a role whose line is missing or has an empty value
			// still reports "-".
			String msr[] = new String[measureCount];				
			for(int i=0; i<measureCount; i++){
				msr[i] = "-";
			}
			
			ArrayList outStreamData = executePSScript();	
			// Output is used only if it is non-empty, its first trimmed line equals the header and
			// its last equals the end marker, both ignoring case; otherwise the method returns
			// without adding a measure.
			if((outStreamData == null || outStreamData.size() == 0) || !CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) || !CONST_TEST_END.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim())) {
				if(isDebug_methodEntryExit)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
				return;
			}

			// Index 0 is the header and the last index is the end marker; index 1 is skipped too,
			// so role lines are read from the third line up to the one before the marker.
			for(int i=2;i<outStreamData.size()-1;i++){
				String curLine = ((String)outStreamData.get(i));
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "curLine: "+curLine, null);
				
				if(curLine == null || curLine.length() == 0 || curLine.indexOf(":") == -1)
					continue;

				// The value is everything after the first colon, trimmed; for "RIDMaster: DC01"
				// this gives "DC01", which is stored in msr[1].
				String value = curLine.substring(curLine.indexOf(":")+1).trim();
				
				if(value.length() == 0)
					continue;
				
				// Labels map to fixed slots 0 to 4, so measureCount must be at least 5 or the
				// write throws into the catch below; a later line with the same label overwrites
				// an earlier one.
				if(curLine.indexOf("PDCEmulator:") > -1) {
					msr[0] = value;
				} else if (curLine.indexOf("RIDMaster:") > -1) {
					msr[1] = value;
				} else if (curLine.indexOf("InfrastructureMaster:") > -1) {
					msr[2] = value;
				} else if (curLine.indexOf("SchemaMaster:") > -1) {
					msr[3] = value;
				} else if (curLine.indexOf("DomainNamingMaster:") > -1) {
					msr[4] = value;
				}
			}	//Loop Ends
			
			ArrayList measurelist = new ArrayList();
			for(int i=0; i<measureCount; i++)
				measurelist.add(msr[i]);
			
			if(isDebug)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "measurelist: "+measurelist, null);
			
			// One row per run, with the values in slot order.
			addNewMeasure(measurelist);
			
		} catch (Exception e) {
			// Any failure, including the exception executePSScript throws on error-stream output,
			// marks the test as a configuration error and logs the stack trace against entity.
			configError = true;
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
			
			if(isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, currMethodName, e.getMessage(), e);
		}
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
	}
	
	
	/**
	 * Runs cmd through EgUtilities, where element 0 of the result is the output-stream lines and
	 * element 1 the error-stream lines; returns the output lines, or null when no result list
	 * comes back.
	 */
	private ArrayList executePSScript() throws Exception{
		String currMethodName= "executePSScript";		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Entered", null);
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "cmd: "+cmd, null);
		   
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
	   
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList pssOutputLst = egUtil.getExecOutputLinesForPSCommand(cmd);
		
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "pssOutputLst: "+pssOutputLst, null);
		
		
		 if(pssOutputLst != null && pssOutputLst.size() > 1){
			errStreamData = (ArrayList)pssOutputLst.get(1);
			// Any error-stream line aborts the run: the lines are joined without separators,
			// logged after a setup hint, and thrown so that computeMeasures ends in its catch.
			if(errStreamData != null && errStreamData.size() > 0){
				//Possible causes:
				//1. Powershell SDK is not installed. Required to work with Active Directory.
				//2. Miss command "Set-ExecutionPolicy RemoteSigned". Required to unblock Powershell scripts execution which are Digitally Signed.
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<errStreamData.size(); i++) {
					sb.append((String)errStreamData.get(i));
				}
				
				logToErrorFile("ERROR", currntClassName, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");		
				logToErrorFile("ERROR", currntClassName, sb.toString());
				
				throw new Exception(sb.toString());
			}
		}
		
		if(pssOutputLst != null && pssOutputLst.size() > 0)
			outStreamData = (ArrayList)pssOutputLst.get(0);
		
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "outStreamData: "+outStreamData, null);
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
		
		return outStreamData;
	}


	/** 
	 * Method logForDebug, prints the debug lines on to console
	 * @param String, logType
	 * @param String, className
	 * @param String, methodName
	 * @param String, logMessage
	 * @param Throwable, t
	 */
	private static void logForDebug(String logType, String className, String methodName, String logMessage, Throwable t){
		try{
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between calls.
			String curTime = (new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS")).format(new Date());
			
			if(t == null){				
				System.out.println(curTime+" : "+logType + " : " + className + ": "+methodName+" : "+logMessage);
			}else{
				System.out.println(curTime+" : "+logType + " : " + className + ": "+methodName+" : "+t.getMessage());
				// When a throwable is given, its message replaces logMessage and its stack trace
				// goes to standard error.
				t.printStackTrace(System.err);
			}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}		
	}


	/**
	 * Main method 
	 * 
	 * @param argv the command line arguments
	 */
	public static void main(String[] argv) {
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADOpMasTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
		
		ADOpMasTest_cf obj = new ADOpMasTest_cf(argv);
				
		// Boolean.valueOf returns true only for the text "true" in any case, so any other value,
		// null included, leaves debugging off.
		String isDebugTemp = obj.getValueForParam("isDebug");
		isDebug = Boolean.valueOf(isDebugTemp).booleanValue();
		
		String isDebug_methodEntryExitTemp = obj.getValueForParam("isDebug_methodEntryExit");
		isDebug_methodEntryExit = Boolean.valueOf(isDebug_methodEntryExitTemp).booleanValue();
				
		Hashtable h = new Hashtable();
		// An empty table is enough, since computeMeasures only prints its parameters.
		obj.computeMeasures(h);
	}
	
}
