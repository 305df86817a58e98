package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class ADSiteInfoTest_cf extends GenericTest {

	// class name is used in logger
    private static final String currntClassName	= "ADSiteInfoTest_cf";
		
	// methods are entered or exited or not
    private static boolean isDebug_methodEntryExit = false; 
	
	// whether debug is enabled or not
	private static boolean isDebug = false;
	
    // logging related
    	private static final String CONST_EXCEPTION	= "EXCEPTION";
	private static final String CONST_DEBUG	= "DEBUG";
	
	/**
	 * The .lib and signed paths use backslashes, so this command targets Windows only.
	 */
	private static final String CONST_PS_FILENAME = "ADConfig_SiteInfo.ps1";
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

	//Signing Changes
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	
	// measures related
	private static final String delimiter = "~#~";
	
	private static final String CONST_TEST_HDR = "Sites_information";
	private static final String CONST_TEST_END = "EG_SCRIPT_DONE";
	
    private String cmd = "";
	
	public ADSiteInfoTest_cf(String[] args) {
		super(args);
		
		// the number of values being returned from Powershell Script have to be set, so that they can be extracted
    		setMeasureCount(measureCount);
            
    		// This sets the config_info flag
    		setConfigInfoTestFlag(true);
            
    		// form the command to run the Powershell
    		cmd = CONST_PS_SCRIPT_LOCATION 
    					+ " " + CONST_TEST_HDR	// The first line of the script output
    					+ " " + CONST_TEST_END // The last line of the script output
    					+ " " + delimiter;
    		
    		//Signing Changes
    		if(EgMainAgent.isPSSignedScriptEnabled){
    			// form the command to run the Powershell
    			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION 
    						+ " " + CONST_TEST_HDR	// The first line of the script output
    						+ " " + CONST_TEST_END // The last line of the script output
    						+ " " + delimiter;
    		}
    		
    		
	}
	
	 @Override
	 public void computeMeasures(Hashtable paramList) {
		String methodName = "computeMeasures";
		
		try {
			// Nothing is computed or reported in agentless mode.
			if(!meAgentless) {
				if(isDebug_methodEntryExit) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
				}
				
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);
				}
				// Executes the Powershell Script and fetches the Calculated values as a list
				ArrayList outStreamData = executePSScript();
				
				if(isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
				}
				
		        	if(outStreamData != null && outStreamData.size() != 0) {

				// The first line of the output is CONST_TEST_HDR and the last line is CONST_TEST_END;
				// the lines in between, starting at index 2, hold the descriptor and measures
				if(!CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim())			// The 1st line should be equal to CONST_TEST_HDR -> Means the test has started
				|| !CONST_TEST_END.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim())	// The last line should be equal to CONST_TEST_END -> Means the test has finished
				) {
					// Any failure here sets configError in the catch below, and no measures are
					// reported for this run.
					throw new Exception(" Exception occured in ADConfig_Group.ps1 file ");
				}
							
		        // Index 1 is skipped as well as the header at 0, so data rows start at index 2;
		        // the final end-marker line is excluded.
		        for(int i=2; i<outStreamData.size()-1; i++) {
		        		// Get measures and descriptor from the current line
		        		String curLine = ((String)outStreamData.get(i)).trim();
		        		
		        		if(isDebug) {
		        			logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine, null);
	        			}
		        		
		        		
		        		
		        		// Lines without the delimiter are dropped rather than treated as a
		        		// single-value row.
		        		if(curLine == null || curLine.length() == 0 || curLine.indexOf(delimiter) == -1) {
	        				continue;
        				}
		
		        		// Get the Msrs Including Descriptor
		        		HashMap MsrsIncldngDscrptr = extractMsrsIncldngDscrptr(curLine, 1);
		        		
		        		// Get descriptor
		        		String curDescriptor = (String) MsrsIncldngDscrptr.get("dscrptr");
		        		
		        		// Get measures
		            	ArrayList curMsrs = (ArrayList) MsrsIncldngDscrptr.get("msrs");
		            	
		            	if(isDebug) {
			        		logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor 
		        					+ ", curMsrs: " + curMsrs, null);
	            		}
		            	
		            	addNewMeasure(curDescriptor, curMsrs);
	        		
	        		} // End of for
		        	}
		        
			} // End of if(!meAgentless) {
		} catch (Exception ex) {
			// configError is set on any failure, including a malformed header or end marker and
			// any stderr output from the script.
			configError = true;
			
			// Put stack trace in the log file
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			
			logToErrorFile("Error",entity,errMsg);
			
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
	    		}
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
    } //End of computeMeasures()

	private ArrayList executePSScript()
	throws Exception {
		String methodName = "executePSScript";
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "cmd: " + cmd, null);
		}
		
		// local variables
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		Process proc = null;
		
		EgUtilities egUtilities = EgUtilities.createInstance(); 
		ArrayList egOutputLstObj = egUtilities.getExecOutputLinesForPSCommand(cmd);
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "pssOutputLst: " + egOutputLstObj, null);
		}
		//ErrorLog if any starts
        if (egOutputLstObj != null && egOutputLstObj.size() > 1) {
            ArrayList errLst = (ArrayList) egOutputLstObj.get(1);
            if (errLst != null && errLst.size() > 0 ) {
            	StringBuffer errDataBuffer=new StringBuffer();
            	for(int k=0;k<errLst.size();k++){
            		String errStr = (String) errLst.get(k);
            		// Error lines are joined without separators.
            		errDataBuffer.append(errStr);
            	}
            	logToErrorFile("ERROR", currntClassName, "Could not execute powershell command. Please ensure that "+
							"Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' "+
							"has been issued to set the Powershell policy.");
            	logToErrorFile("ERROR", currntClassName,errDataBuffer.toString() );
            	throw new Exception(errDataBuffer.toString());
            }
        }
        //ErrorLog if any ends
		
		if(egOutputLstObj != null && egOutputLstObj.size() > 0) { 
			outStreamData = (ArrayList) egOutputLstObj.get(0);
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
		}		
				
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		// May return null when the utility returns null or an empty list; the caller checks for
		// this.
		return outStreamData;
	}
	
	/**
	 * This method is used to extract the measures and the descriptor from the given input string.
	 * 
	 * The input string is split on the delimiter; the part at position 'scenario' becomes the
	 * descriptor and the other parts, up to the measure count, become the measures.
	 * 
	 * @param inputString current line of the form part~#~part~#~part
	 * @param scenario position of the descriptor part in the line
	 * @return map holding the descriptor under "dscrptr" and the measures under "msrs"
	 */
	private HashMap extractMsrsIncldngDscrptr(String inputString, int scenario)
	throws Exception {
		String methodName = "extractMsrsIncldngDscrptr";
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + inputString, null);
		}
		
		// local variables
		HashMap MsrsIncldngDscrptr = new HashMap(); // To hold measures and descriptor of the list item
		
		// This counts all parts so far, descriptor included, and is compared against measureCount,
		// so at most measureCount parts are taken in total.
		int curDelimiterIndex = 0; // Number of parts of the line handled so far
		
		String curDescriptor = ""; // Will hold the current item's descriptor
		String curMsr = ""; // will hold the current measure to be put into the measures list
		ArrayList curMsrs = new ArrayList(); // will hold list of measures
		
		int initDelimiterIndex = 0; // Start index of the current part in the given string
		int delimiterIndex = 0; // Index of delimiter in the given string
		
		
		if(inputString != null) {
			
			// Get the first delimiter index
			delimiterIndex = inputString.indexOf(delimiter);
		
			//Loop till all the delimiters are extracted from the given input string
			while(delimiterIndex != -1) {
				
				// Get the current Part
				curMsr = inputString.substring(initDelimiterIndex, delimiterIndex).trim();
				// The descriptor slot takes precedence even when it falls beyond measureCount,
				// because it is tested first.
				if(curDelimiterIndex == scenario) {
					curDescriptor = curMsr;
					curDelimiterIndex++;
					
					initDelimiterIndex = delimiterIndex + delimiter.length();
						
					// Find the next delimiter
					delimiterIndex = inputString.indexOf(delimiter, initDelimiterIndex);
					
				}
				else if(curDelimiterIndex < measureCount) {
					// Add the current measure to list
					curMsrs.add(curMsr);
					
					curDelimiterIndex++;
					
					initDelimiterIndex = delimiterIndex + delimiter.length();
						
					// Find the next delimiter
					delimiterIndex = inputString.indexOf(delimiter, initDelimiterIndex);
				}
				else {
					// Parts after the measureCount limit are ignored, including the remainder of
					// the string.
					break;
				}
			} // End of while(delimiterIndex != -1)
		
			// Get the last Part
			curMsr = inputString.substring(initDelimiterIndex).trim();
			
			if(curDelimiterIndex < measureCount){
				// Add the current measure to list
				curMsrs.add(curMsr);
				
				curDelimiterIndex++;
			}
			
			// A null input returns an empty map, so the caller's get() calls would yield null.
			MsrsIncldngDscrptr.put("dscrptr", curDescriptor);
			
			MsrsIncldngDscrptr.put("msrs", curMsrs);
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "MsrsIncldngDscrptr: " + MsrsIncldngDscrptr, null);
			}
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return MsrsIncldngDscrptr;
	}

	/**
	 * This method has been written to log a message
	 * 
	 * If the message is exception then it also logs the stack trace to the logfile to enable
	 * debugging
	 * 
	 * @param messageType
	 * @param className
	 * @param methodName
	 * @param message
	 * @param throwable
	 */
	private static void logForDebug(String messageType, String className
			, String methodName, String message, Throwable throwable) {
		try {
			String datePattern = "MMM dd, yyyy hh:mm:ss.SSS";
			String fmtDateStr = null;
			
			// A new formatter is created on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat SDFormatter = new SimpleDateFormat(datePattern);
			fmtDateStr = SDFormatter.format(new Date());
			
			if(throwable == null) {
				System.out.println(fmtDateStr + " : " + messageType + " : " + className + ": " + methodName + " : " + message);
			}
			else {
				System.out.println(fmtDateStr + " : " + messageType + " : " + className + ": " + methodName + " : " + throwable.getMessage());
				throwable.printStackTrace(System.err);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	public static void main(String[] args) {
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADSiteInfoTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
		
		ADSiteInfoTest_cf testCF = new ADSiteInfoTest_cf(args);
		
		// The flags are static and set after construction, so they only take effect from
		// computeMeasures onward; a missing parameter means false.
		isDebug = Boolean.valueOf(testCF.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(testCF.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		
		Hashtable paramList = new Hashtable();
		
		testCF.computeMeasures(paramList);
	}

}
