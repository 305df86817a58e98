/*
 * Holds helpers shared by the DHCP configuration tests. One runs a PowerShell command and returns
 * its standard-output lines with the surrounding marker lines removed. The other decides from the
 * OS name whether those tests should run at all. The static debug flags gate all logging here and
 * are set by the tests' main methods; the string constants are the markers and values the tests
 * compare against.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Giving the Helper functions
 */
public class DHCPConfigTstHelper {
	/**
	 * These flags are static, so one setting applies to every instance and every caller.
	 */
	static boolean isDebug=false;
	static boolean isDebug_methodEntryExit=false;
	
	static final String className="DHCPConfigTstHelper";
	static final String CONST_EXCEPTION     						="EXCEPTION";
	static final String CONST_DEBUG    									="DEBUG";	
	
	static final String CONST_SCRPT_START_TAG                          = "*** Start - DHCP config data ***";
	static final String CONST_SCRPT_END_TAG                            = "*** End - DHCP config data ***";
	
	/**
	 * Callers pass this to StringTokenizer, which treats each character as a separator, so a
	 * single '@' inside a value also splits it.
	 */
	static final String delimiter                                      = "@@@";
	static final String CONST_NOT_APPLICABLE                           = "N/A";
	static final String CONST_SCOPE                                    = "Scope";
	static final String CONST_SUPERSCOPE                               = "SuperScope";
	static final String CONST_HYPHEN                                   = "-";

	/**
	 * Expects the output list to hold stdout lines at index 0 and stderr lines at index 1. Any
	 * stderr line makes it throw an Exception whose message is all stderr lines concatenated with
	 * no separator. Otherwise stdout must begin and end with the marker lines; the markers are
	 * removed in place and the remaining lines are returned.
	 */
	public List executePwrShlScript(String command,GenericTest gt)throws Exception{
		
		if(isDebug_methodEntryExit){
			gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","Entered");
		}
		
		List commandOutput      = null;
		List stdOutLines        = null;
		List errOutLines        = null;
        
		commandOutput = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);
		if(isDebug){		
			gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","commandOutput: "+commandOutput);
		}
		
		if(commandOutput != null){
			if (commandOutput.size() > 0) {
				stdOutLines = (ArrayList) commandOutput.get(0);
			}
			if (commandOutput.size() > 1) {
				errOutLines = (ArrayList) commandOutput.get(1);
			}
		}
		
		if (errOutLines != null && errOutLines.size() > 0) {					
			StringBuffer error = new StringBuffer();
			for (int ll = 0; ll < errOutLines.size(); ll++) {
				error.append((String) errOutLines.get(ll));		
			}
			if(isDebug){			
				gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","commandOutput: "+error);
			}
			throw new Exception(error.toString());
		}
        
		// the script output must be enclosed by its start and end tags
		if (stdOutLines != null && CONST_SCRPT_START_TAG.equalsIgnoreCase(((String) stdOutLines.get(0)).trim()) && CONST_SCRPT_END_TAG.equalsIgnoreCase(((String) stdOutLines.get(stdOutLines.size() - 1)).trim())) {			
			// The first line is removed before the last, so size()-1 is computed on the shortened
			// list and still points at the end tag. Example: [start, a, b, end] becomes [a, b].
			stdOutLines.remove(0);
			stdOutLines.remove(stdOutLines.size() - 1);
		} else {
			if(isDebug){
				gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","outStreamData: "+stdOutLines);
			}
			throw new Exception("Script did not execute fully. ");			
		}
		if(isDebug){						
			gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","outStreamData: "+stdOutLines);
		}
		
		if(isDebug_methodEntryExit){
			gt.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.executePwrShlScript","Exited");
		}
		return stdOutLines;

	}
	 
	/**
	 * Returns true only for an agent-based run whose OS name is non-null and contains none of the
	 * listed substrings, compared in lower case. An agentless run, a null name or any exception
	 * gives false. Example: a name containing '2008' gives false.
	 */
	public boolean checkOSRequrmnt(String reportName,boolean meAgentless,EgTest test){
		if(isDebug_methodEntryExit){
			test.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.checkOSRequrmnt","Entered");
		}
		boolean isValidOS=false;
		try{
			String os = "";
			if(!meAgentless){
				os = new WindowsOsHelper(reportName,  meAgentless).setOs();				
				if(os != null){
					if ((os.toLowerCase()).indexOf("vista") > -1 || (os.toLowerCase()).indexOf("windows 7") > -1
							|| (os.toLowerCase()).indexOf("2008") > -1 || (os.toLowerCase()).indexOf("windows 8") > -1
							|| (os.toLowerCase()).indexOf("windows 10") > -1) {
						isValidOS = false;						
					}else{
						isValidOS = true;	
					}
				}
				
			}			
		}catch(Exception e){
			if(isDebug){
				test.logToErrorFile(CONST_EXCEPTION,"DHCPConfigTstHelper.checkOSRequrmnt", e.getMessage() + "\n"+ e.getStackTrace().toString());
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug){
			test.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.checkOSRequrmnt","isValidOS: "+isValidOS);
		}
		if(isDebug_methodEntryExit){
			test.logToErrorFile(CONST_DEBUG,"DHCPConfigTstHelper.checkOSRequrmnt","Exited");
		}
		return isValidOS;
	}

}
