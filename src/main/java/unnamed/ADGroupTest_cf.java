/*
 * Collects group configuration data by running a PowerShell script and reports each data line of
 * its output as one descriptor with its measure values. The signed copy of the script is used when
 * the agent enables signed scripts. computeMeasures calls executePSScript, which fails the run if
 * the error stream has any line at all. It then checks the header and end markers and passes each
 * data line to extractMsrsIncldngDscrptr before calling addNewMeasure. Nothing is collected when
 * meAgentless is set. Any failure sets configError and logs the stack trace.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class ADGroupTest_cf extends GenericTest {

	private static final String currntClassName 					= "ADGroupTest_cf";

	/**
	 * Both flags start false, and in this class only main changes them. They switch on the console
	 * traces written by logForDebug.
	 */
	private static boolean  isDebug 								= false;
	private static boolean  isDebug_methodEntryExit 				= false;

	private static final String CONST_EXCEPTION						= "EXCEPTION";
	private static final String CONST_DEBUG							= "DEBUG";

	private static final String CONST_PS_FILENAME 					= "ADConfig_Group.ps1";
	private static final String CONST_PS_SCRIPT_LOCATION 			= EgInstallInfo.getInstallDir() +"\\lib\\" + CONST_PS_FILENAME;
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION 	= EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME; 	

	/**
	 * Passed to the script as its field separator and used again to split each returned line, so
	 * it must match what the script writes.
	 */
	private static final String delimiter 							= "~#~";

	private static final String CONST_TEST_HDR 					= "Group_Information";
	private static final String CONST_TEST_END 					= "EG_SCRIPT_DONE";

	private String cmd = "";

	public ADGroupTest_cf(String[] args)	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// The arguments follow the script path, separated by spaces: header text, end marker and
		// delimiter, giving "...\lib\ADConfig_Group.ps1 Group_Information EG_SCRIPT_DONE ~#~".
		cmd = CONST_PS_SCRIPT_LOCATION+ " " + CONST_TEST_HDR + " " + CONST_TEST_END+ " " + delimiter;
		if(EgMainAgent.isPSSignedScriptEnabled) {
			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION+ " " + CONST_TEST_HDR + " " + CONST_TEST_END+ " " + delimiter;		
		}
	}

	/*
	 * This method is the place where the data collection takes place
	 */
	public void computeMeasures(Hashtable ParamList) {

		String methodName			= "computeMeasures";

		try {

			if(!meAgentless){
				if(isDebug_methodEntryExit) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
				}
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + ParamList, null);
				}

				ArrayList outStreamData					= null;

				outStreamData = executePSScript();
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
				}
				if(outStreamData != null &&  outStreamData.size() != 0 ) {
					//First line has the header Group_Information
					//Last line should be EG_SCRIPT_DONE

					if( !((CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim())) && (CONST_TEST_END.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim()))) ) {
						throw new Exception(" Exception occured in " + CONST_PS_FILENAME + " file " );
					}

					String curDescriptor			= null;
					ArrayList curMsrs				= null;
					// Index 0 is the header, index 1 is skipped, and the last index is the end
					// marker, so only indexes 2 to size-2 are data. Lines without the delimiter
					// are skipped.
					for (int i = 2; i < (outStreamData.size()-1); i++) {
						String curLine		= (((String)outStreamData.get(i)).trim());
						if(isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine, null);
						}
						if(curLine == null || curLine.length()==0 || curLine.indexOf(delimiter)==-1) {
							continue;
						}

						HashMap MsrsIncldngDscrptr 	= extractMsrsIncldngDscrptr(curLine);
						curDescriptor				= (String)MsrsIncldngDscrptr.get("dscrptr");
						curMsrs						= (ArrayList)MsrsIncldngDscrptr.get("msrs");
						if(isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
						}

						// Each data line adds one descriptor row, whose values are in the order
						// the script printed them.
						addNewMeasure( curDescriptor, curMsrs);
					}
				}

			}
		} catch(Exception e) {
			// Flags the run as failed for configuration data. The error file gets the full trace
			// whatever the debug setting.
			configError 			= true;
			String stackTrc 			= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrc);
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}

		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	private ArrayList executePSScript() throws Exception {

		String methodName		= "executePSScript";

		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "cmd: " + cmd, null);
		}

		ArrayList outStreamData = null;

		ArrayList combinedStreamData 	= null;
		ArrayList errorStreamData 		= null;

		combinedStreamData = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "pssOutputLst: " + combinedStreamData, null);
		}
		// Element 1 of the result is the error stream. Any line in it, even when normal output is
		// also present, is logged and rethrown as one concatenated message.
		if(combinedStreamData != null && combinedStreamData.size()>1) {
			errorStreamData = (ArrayList)combinedStreamData.get(1);
			if(errorStreamData != null && errorStreamData.size()>0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0 ; i< errorStreamData.size() ; i++) {
					sb.append((String)errorStreamData.get(i));
				}
				logToErrorFile("ERROR", currntClassName, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", currntClassName, sb.toString());
				throw new Exception(sb.toString());
			}
		}

		// Element 0 is standard output. When the call returns nothing, null comes back and
		// computeMeasures treats it as no data.
		if(combinedStreamData != null && combinedStreamData.size() > 0) {
			outStreamData = (ArrayList) combinedStreamData.get(0);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
		}

		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return outStreamData;
	}
	
	private HashMap extractMsrsIncldngDscrptr(String curLine) throws Exception {

		String methodName	 		= "extractMsrsIncldngDscrptr";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine, null);
		}

		HashMap result = new HashMap();

		if(curLine != null && curLine.length()>0) {
			String curDescriptor			= "";
			ArrayList curMsrs				= new ArrayList(); 
			// The descriptor is the text before the first delimiter; the rest, trimmed, holds the
			// measure values.
			curDescriptor					= curLine.substring(0,curLine.indexOf(delimiter)).trim();
			curLine							= curLine.substring(curLine.indexOf(delimiter) + delimiter.length()).trim();
			int line_len = curLine.length();
			int loopCount = 0;
			String curMsr					= null;
			int startIndex = 0;
			int secSingIndex = curLine.indexOf(delimiter);
			// Worked example with measureCount 5: "G1~#~x~#~y" gives descriptor "G1" and rest
			// "x~#~y". The first delimiter is at index 1, so "x" is taken; the next search, from
			// index 4, returns -1, so "y" is taken and the loop ends with [x, y]. Values beyond
			// measureCount are dropped, and a line with nothing after the descriptor returns an
			// empty map.
			if(line_len > 0) {
				while (true) {
					if(secSingIndex<=line_len){
						if (secSingIndex == -1)
							curMsr				= curLine.substring(startIndex).trim();
						else
							curMsr				= curLine.substring(startIndex, secSingIndex).trim();
						if(loopCount >= measureCount) {
							break;
						}
						curMsrs.add(curMsr);
						loopCount++;
						if (secSingIndex == -1)
							break;
						startIndex = secSingIndex+delimiter.length();
						secSingIndex = curLine.indexOf(delimiter, startIndex);
					}else{
						break;
					}
					
				}

				result.put("dscrptr", curDescriptor);
				result.put("msrs", curMsrs);
			}

			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "MsrsIncldngDscrptr: " + result, null);
			}
		}

		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return  result;
	}

	/**
	 * Timestamps use the local clock. With an exception, only its message goes into the line,
	 * followed by the stack trace on standard error. A failure while logging is itself only
	 * printed.
	 */
	private static void logForDebug(String msgType, String fromClass, String fromMethod, String msgToLog, Throwable e) {

		try {
			SimpleDateFormat sdf 		= new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String formattedCurDate 	= sdf.format(new Date());

			if(e == null) {
				System.out.println(formattedCurDate + " : " + msgType + " : " + fromClass+ ": " + fromMethod + " : " + msgToLog);
			}
			else {
				System.out.println(formattedCurDate + " : " + msgType + " : " + fromClass+ ": " + fromMethod + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		} catch(Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Standalone entry point: both debug flags are read from the argument array through
	 * getValueForParam, then one collection runs with an empty parameter table.
	 */
	public static void main(String[] args) {
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADGroupTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");

		ADGroupTest_cf objADGroupTest_cf	= new ADGroupTest_cf(args);
		isDebug 							= Boolean.valueOf(objADGroupTest_cf.getValueForParam("isDebug"));
		isDebug_methodEntryExit 			= Boolean.valueOf(objADGroupTest_cf.getValueForParam("isDebug_methodEntryExit"));
		objADGroupTest_cf.computeMeasures(new Hashtable());
	}
}
