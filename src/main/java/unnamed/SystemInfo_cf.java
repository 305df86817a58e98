/*
 * Collects two-value measures from the sysinfo.vbs script run through cscript.exe, either on the
 * local machine or on a remote Windows host. computeMeasures picks the path: when not agentless it
 * runs the script locally through getMeasures; when agentless over perfmon it makes sure the
 * script is on the remote host and runs it there through XCmdGeneric; for SSH or rexec it adds a
 * single placeholder pair. Both script paths end in getMeasuresByScript, which parses
 * "^"-separated lines into measures. Failures set configError or are written to the error log.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SystemInfo_cf extends GenericTest {
 
	/**
	 * Counts runs since the last remote presence check; the check runs only when this is 0, and
	 * the count wraps back to 0 at maxCheckCt, so with 8 the check runs on calls 1, 9, 17 and so
	 * on. A failed remote run also resets it to 0.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 8;
	private String encodingFormat = null;
	
	public SystemInfo_cf(String[] args) {
		super(args);
		setMeasureCount(2);
		setConfigInfoTestFlag(false);
		// The encoding format is looked up once per process, and later instances reuse
		// EgLanguageHelper.encoding.
		if(EgLanguageHelper.isDone==false){
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
	}
	
	/**
	 * Expects getExecOutputLines to return [stdout lines, stderr lines]; returns the stdout list,
	 * or null with configError set.
	 */
	private ArrayList getMeasures(String execCommand) {
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList result = null;
		// The encoding is passed only when it is non-empty; otherwise the platform default is
		// used.
		if(encodingFormat != null && encodingFormat.length() > 0)
			result = egUtil.getExecOutputLines(execCommand,  encodingFormat);
		else
			result = egUtil.getExecOutputLines(execCommand);
		if (result==null || result.size()<2) {
			System.out.println("Cannot run the executable : " + execCommand);
			configError = true;
			return null;
		}
		ArrayList stdOut = ((ArrayList) result.get(0));
		ArrayList stdErr = ((ArrayList) result.get(1));
		
		// Any stderr output counts as failure, even when stdout has data.
		if (stdErr!=null && stdErr.size()!=0) {  
			// the command completed with error(s)
			configError = true;
			return null;
		}
		return stdOut;
	}
	
	/**
	 * A null or empty list sets configError, while an "#Error#" line or output that is only the
	 * done marker is just logged and adds no measures.
	 */
	private void getMeasuresByScript(ArrayList result) {
		if (result==null || result.size()==0) {		
			String error_msg = "[" + entity + "] sysinfo.vbs script output is empty";
			logToErrorFile("ERROR",entity,error_msg);
			configError=true;
			return;	
		}
		// contains compares whole list elements, so only a line exactly equal to "#Error#"
		// matches.
		if (result.contains("#Error#")) {
			String error_msg = "[" + entity + "] sysinfo.vbs script output with ERRORS!";
			logToErrorFile("ERROR",entity,error_msg);
			return;
		}
		// Removes only the first occurrence of the done marker before the size check.
		result.remove("#EG_SCRIPT_DONE#");
		int result_size = result.size();
		if (result_size==0) {
			String error_msg = "[" + entity + "] sysinfo.vbs script output size is ZERO!";
			logToErrorFile("ERROR",entity,error_msg);
			return;
		}
		ArrayList dataline = new ArrayList();
        	String line = "";
        	for(int d = 0; d < result_size; d++) {
            		line = ((String)result.get(d)).trim();
			if (line==null) continue;
			// For example, "Total Memory^2048^x" yields "Total Memory" and "2048", and the extra
			// token is ignored; empty fields between "^" marks are skipped, and lines with fewer
			// than two tokens are dropped.
			StringTokenizer linetokenizer = new StringTokenizer(line, "^");
			if (linetokenizer.countTokens() < 2) continue;
			// Each line gets its own list of values.
			dataline = new ArrayList();
			dataline.add(linetokenizer.nextToken());
			dataline.add(linetokenizer.nextToken());
			addNewMeasure(dataline);				
		} 
	}

	public void computeMeasures(Hashtable retTable) {
		ArrayList arr = null;
		if (!meAgentless) {
			String exeCmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/sysinfo.vbs //Nologo";
			arr = getMeasures(exeCmd);
			getMeasuresByScript(arr);
			return;
		}
		// nbtName must be non-empty after checkNbt, or the run stops with configError.
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null || nbtName.length() == 0 )  {
				configError = true;
				return;
			}
			XCmdGeneric xCmd = null;
			xCmd = new XCmdGeneric(nbtName);
			String scriptPath = EgInstallInfo.getInstallDir() + "/lib/sysinfo.vbs";
			try {
				// The remote presence check and copy run only when checkCt is 0; an exception is
				// printed and the remote command is still attempted.
				if (checkCt==0) {
					if ( ! xCmd.checkForExeOnRemote("sysinfo.vbs") ) {
						xCmd.copyExeToRemote(scriptPath, true);
					}
				}
				checkCt++;
				if (checkCt >= maxCheckCt) checkCt = 0;
			} catch (Exception e) {e.printStackTrace();}
			//getting the measures from the remote machine.
			String exeCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "sysinfo.vbs //Nologo";
			arr = xCmd.executeRemoteCommand(exeCmd);
			// Stdout is used only when stderr is empty; otherwise arr becomes null, and
			// getMeasuresByScript then flags configError.
			if(arr != null && arr.size() == 2) {
				ArrayList okResArr = (ArrayList) arr.get(0);
				ArrayList errArr = (ArrayList) arr.get(1);
				if (errArr == null || errArr.size() <= 0) arr = okResArr;
				else arr = null;
			} else {
				//command completed with error or not at all
				//need to recopy the script
				checkCt = 0;
			}
			getMeasuresByScript(arr);	
			return;
		} else if (isSSH || isRexec) {
			ArrayList temp = new ArrayList();
			temp.add("##NA##");
			temp.add("##NA##");
			addNewMeasure(temp);
		}
	}
	
 	/**
 	 * Runs a single computeMeasures pass with command-line arguments.
 	 */
 	public static void main(String[] args) throws Exception {
		SystemInfo_cf structRef = new SystemInfo_cf(args);
		Hashtable retTable = new Hashtable();
		structRef.computeMeasures(retTable);
	}

}
