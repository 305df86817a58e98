/*
 * Runs a PowerShell script through the shared utility class and returns its standard-output lines
 * only when the script ran end to end. It also decides from a host's OS description whether that
 * host meets a requirement. executePwrShlScript expects the script to print the start tag as its
 * first output line and the end tag as its last; it strips both and returns the lines between. It
 * throws when anything reached the error stream or either tag is missing. Both methods log through
 * the caller-supplied test object only when the static debug flags are on.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.List;

public class DNSConfigTstHelper {
	/**
	 * Static switches shared by every instance: isDebug logs intermediate values and
	 * isDebug_methodEntryExit logs method entry and exit. With both off, the only output is the
	 * stack trace printed when checkOSRequrmnt catches an exception.
	 */
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;

	static final String className = "DNSConfigTstHelper";

	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";

	/**
	 * Markers the script must echo as its first and last output lines. They are matched
	 * case-insensitively after trimming, and their presence is how a complete run is told apart
	 * from one that stopped early.
	 */
	static final String CONST_SCRPT_START_TAG = "*** Start - DNS config data ***";
	static final String CONST_SCRPT_END_TAG = "*** End - DNS config data ***";
	static final String delimiter = "@@@";
	static final String CONST_HYPHEN = "-";
	
	public List executePwrShlScript(String powerShellScript, GenericTest cls) throws Exception {
		if (isDebug_methodEntryExit) {
			cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "Entered");
		}
		
		// Index 0 of the result is read as the standard-output lines and index 1 as the
		// error-stream lines; a null or shorter list leaves the matching stream null.
		List commandOutput = EgUtilities.createInstance().getExecOutputLinesForPSCommand(powerShellScript);
		if (isDebug) {
			cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "commandOutput: " + commandOutput);
		}
		
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		
		if (commandOutput != null) {
			if (commandOutput.size() > 0) {
				outStreamData = (ArrayList)commandOutput.get(0);
			}
			
			if (commandOutput.size() > 1) {
				errStreamData = (ArrayList)commandOutput.get(1);
			}
		}
		
		// Any error-stream line fails the whole call, even if the output tags are present; the
		// lines are joined with no separator into the exception message.
		if (errStreamData != null && errStreamData.size() > 0) {
			StringBuffer scriptError = new StringBuffer();
			for(int index = 0; index < errStreamData.size(); index ++) {
				scriptError.append((String)errStreamData.get(index));
			}
			
			if (isDebug) {
				cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "commandOutput: " + scriptError);
			}
			
			throw new Exception(scriptError.toString());
		}
		
		// For example, output [start tag, a, b, end tag] passes and returns [a, b], while output
		// whose last line is not the end tag is rejected as incomplete.
		if (outStreamData != null && CONST_SCRPT_START_TAG.equalsIgnoreCase((((String)outStreamData.get(0)).trim())) && CONST_SCRPT_END_TAG.equalsIgnoreCase((((String)outStreamData.get(outStreamData.size() -1)).trim()))) {
			// The first line is removed before the last, so size()-1 is evaluated on the shortened
			// list and still points at the end tag.
			outStreamData.remove(0);
			outStreamData.remove(outStreamData.size() -1);
			if (isDebug) {
				cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "outStreamData: " + outStreamData);
			}
			if (isDebug_methodEntryExit) {
				cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "Exited");
			}
			
			return outStreamData;
		} else {
			if (isDebug) {
				cls.logToErrorFile(CONST_DEBUG, className + ".executePwrShlScript", "outStreamData: " + outStreamData);
			}
			throw new Exception("Script did not execute fully. ");
		}
	}
	
	/**
	 * Returns true only for an agent-based host whose OS description is non-null and contains none
	 * of the listed names; an agentless host, a null description or any exception gives false.
	 */
	public boolean checkOSRequrmnt(String hostName, boolean agentless, EgTest cls) {
		if (isDebug_methodEntryExit) {
			cls.logToErrorFile(CONST_DEBUG, className + ".checkOSRequrmnt", "Entered");
		}
		
		boolean isValidOS = false;
		try {
			String host = "";
			if (!agentless) {
				WindowsOsHelper windowsOsHelper = new WindowsOsHelper(hostName, agentless);
				host = windowsOsHelper.setOs();
				if (host != null) {
					String winhost = host.toLowerCase();
					// Plain substring tests on the lower-cased text, so any description containing
					// 2008 anywhere falls in the same group as the listed desktop releases.
					if ( winhost.indexOf("vista") > -1  ||
							winhost.indexOf("windows 7") > -1   ||
							winhost.indexOf("2008") > -1        ||
							winhost.indexOf("windows 8") > -1   ||
							winhost.indexOf("windows 10") > -1  ) {
						isValidOS = false;
					} else {
						isValidOS = true;
					}
				}
			}
		} catch (Exception ex) {
			if (isDebug) {
				cls.logToErrorFile(CONST_EXCEPTION, className + ".checkOSRequrmnt", ex.getMessage() + "\n" + ex.getStackTrace().toString());
			} else {
				ex.printStackTrace();
			}
		}
		if (isDebug) {
			cls.logToErrorFile(CONST_DEBUG, className + ".checkOSRequrmnt", "isValidOS: " + isValidOS);
		}
		
		if (isDebug_methodEntryExit) {
			cls.logToErrorFile(CONST_DEBUG, className + ".checkOSRequrmnt", "Exited");
		}
		
		return isValidOS;
	}
}
