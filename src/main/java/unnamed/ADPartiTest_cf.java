/*
 * Reports each Active Directory partition as a separate configuration descriptor with its measure,
 * using a PowerShell script run on the local host. The constructor builds the command with header,
 * end and delimiter arguments. computeMeasures calls executePSScript, requires the header and end
 * markers around the output, and passes each delimited line to extractMsrsIncldngDscrptr. That
 * method splits each line into a descriptor and one value, and addNewMeasure records them as a
 * row. Unlike the operations-master test, a marker mismatch is thrown and reported through
 * configError instead of being silently dropped.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class ADPartiTest_cf extends GenericTest {
	
	
	private static final String currntClassName ="ADPartiTest_cf";

	
	private static boolean isDebug = false ;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_PS_FILENAME = "ADConfig_Parti.ps1";
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
	
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;	 
	
	/**
	 * Separator between descriptor and value on each script output line; it is also passed to the
	 * script as its fourth argument.
	 */
	private static final String delimiter = "~#~";
	
	private static final String CONST_TEST_HDR      = "List_of_all_partitions";
	private static final String CONST_TEST_END      = "EG_SCRIPT_DONE";
		
	private String cmd="";
	
	
	public ADPartiTest_cf(String[] args) {
		super(args);		
		setMeasureCount(measureCount);		
		setConfigInfoTestFlag(true);		
		// Header, end marker and delimiter go to the script as space-separated arguments; the
		// signed-script branch below uses the same arguments.
		cmd = CONST_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END+" "+delimiter;
		
		if(EgMainAgent.isPSSignedScriptEnabled)
			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END+" "+delimiter;
		
	}
	
	
	/** 
	 *  Method computeMeasures, starting point of execution
	 *  @param  Hashtable, parameter
	 */	
	public void computeMeasures(Hashtable hashtable) {
		String currMethodName= "computeMeasures";		
		try{
			// Agentless mode collects nothing and adds no rows.
			if(meAgentless){
				if(isDebug_methodEntryExit)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
				return;
			}
			
			if(isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Entered", null);
			
			if(isDebug)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "paramlist: "+hashtable, null);
			
			ArrayList outStreamData = executePSScript();	
			
			if(isDebug)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "outStreamData: "+outStreamData, null);
		
			if(outStreamData == null || outStreamData.size() == 0) {
				if(isDebug_methodEntryExit)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
				return;
			}
			
			// Non-empty output that lacks the header first or the end marker last is treated as an
			// error, so the catch below sets configError.
			if(!CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) || !CONST_TEST_END.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim()))
				throw new Exception(" Exception occured in ADConfig_Group.ps1 file ");

			for(int i=2;i<outStreamData.size()-1;i++){
				String curLine = ((String)outStreamData.get(i)).trim();
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "curLine: "+curLine, null);
				
				if(curLine == null || curLine.length() == 0 || curLine.indexOf(delimiter) == -1)
					continue;

				// Each qualifying line produces one descriptor row, and a repeated descriptor is
				// passed to addNewMeasure again.
				HashMap MsrsIncldngDscrptr = extractMsrsIncldngDscrptr(curLine);
				
				String curDescriptor = (String) MsrsIncldngDscrptr.get("dscrptr");
				ArrayList curMsrs = (ArrayList) MsrsIncldngDscrptr.get("msrs");
				
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName, currMethodName, "curDescriptor: "+curDescriptor + ", curMsrs: "+curMsrs , null);
				
				addNewMeasure(curDescriptor, curMsrs);

			}
			
		} catch (Exception e) {
			// Any exception, from the script's error stream, the marker check or parsing, ends
			// processing of the remaining lines, although rows already added stay added.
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
	 * Returns element 0 of the exec result (output-stream lines), or null when no result comes
	 * back; any line in element 1 (error stream) is logged and thrown instead.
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
	 * Splits one line at its first delimiter into a map holding "dscrptr", the text before the
	 * delimiter, and "msrs", the trimmed text after it. For "Schema~#~ Yes" the descriptor is
	 * "Schema" and the measures are ["Yes"]. A "-" value becomes "None".
	 */
	private HashMap extractMsrsIncldngDscrptr(String curLine) throws Exception{
		String currMethodName= "extractMsrsIncldngDscrptr";		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Entered", null);
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "curLine: "+curLine, null);

		
		HashMap map = new HashMap();
		
		// computeMeasures passes only non-empty, delimited lines, so this empty-map return is not
		// reached from there.
		if(curLine == null || curLine.length() == 0) {
			if(isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
			return map;
		}
		
		
		String curDescriptor = "";
		ArrayList curMsrs = new ArrayList();
		
		// Text before the first delimiter, kept untrimmed, is passed to findAndReplaceInfoString
		// with "," and ";" as the search and replacement.
		curDescriptor = findAndReplaceInfoString(curLine.substring(0, curLine.indexOf(delimiter)), ",", ";");
		
		
		// Everything after the first delimiter is taken as one value, so a second delimiter stays
		// inside that value.
		String rawCurMsr = curLine.substring(curLine.indexOf(delimiter)+delimiter.length()).trim();
		String curMsr = "";
		int index = 0;
		
		curMsr = rawCurMsr.substring(index).trim();
		
		// index is 0 here, so this block runs once when measureCount is positive, giving at most
		// one measure; with measureCount 0 the list stays empty.
		if(index < measureCount){
			if(curMsr != null && !"-".equals(curMsr))
				curMsrs.add(curMsr);
			else
				curMsrs.add("None");
			
			index = index + 1;
		}
		
		
		map.put("dscrptr", curDescriptor);
		map.put("msrs", curMsrs);
				
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "MsrsIncldngDscrptr: "+map, null);
		
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, currMethodName, "Exited", null);
		
		return map;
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
			String curTime = (new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS")).format(new Date());
			
			if(t == null){				
				// Without a throwable the message is printed as given; with one, its message and
				// stack trace are printed instead.
				System.out.println(curTime+" : "+logType + " : " + className + ": "+methodName+" : "+logMessage);
			}else{
				System.out.println(curTime+" : "+logType + " : " + className + ": "+methodName+" : "+t.getMessage());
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
		System.out.println("\tjava ADPartiTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
		
		ADPartiTest_cf obj = new ADPartiTest_cf(argv);
				
		String isDebugTemp = obj.getValueForParam("isDebug");
		// Only the text "true", in any case, turns a flag on; any other value, null included,
		// leaves it off.
		isDebug = Boolean.valueOf(isDebugTemp).booleanValue();
		
		String isDebug_methodEntryExitTemp = obj.getValueForParam("isDebug_methodEntryExit");
		isDebug_methodEntryExit = Boolean.valueOf(isDebug_methodEntryExitTemp).booleanValue();
				
		Hashtable h = new Hashtable();
		// computeMeasures only prints the parameter table, so an empty one is enough.
		obj.computeMeasures(h);
	}

}
