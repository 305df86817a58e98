/*
 * Runs the page-file.vbs script with cscript, either locally or on a remote host through
 * XCmdGeneric, and parses its output into one configuration row per page file with two text
 * values. getMeasures and executeRemoteCommand both yield a list holding stdout and stderr line
 * lists, and only stdout is kept when stderr is empty. getMeasuresByScript pairs each listed page
 * file name with its values, using N/A wherever a value is missing. SSH or rexec targets get a
 * single placeholder row instead of script output, and failures set configError.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageFile_cf extends GenericTest {
	
	/**
	 * Counts runs between checks for the script on the remote host; the check runs only when this
	 * is 0 and wraps after maxCheckCt runs, so with 8 it runs once every eight runs.
	 */
	private int checkCt					= 0;
	private static int maxCheckCt		= 8;
	
	/**
	 * Character set used to decode the local command output; when empty or null the platform
	 * default is used.
	 */
	private String encodingFormat 		= null;
	
	public PageFile_cf(String[] args) {
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		
		if (!EgLanguageHelper.isDone) { EgLanguageHelper.getEncodingFormat(); }
		encodingFormat = EgLanguageHelper.encoding;		
	}
	
	/**
	 * Returns the stdout lines of cmdStr when its stderr is empty; on stderr output or a missing
	 * result it sets configError and returns null.
	 */
	private ArrayList getMeasures(String cmdStr) {
		
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList resultList = null;
		
		if (encodingFormat != null  &&  encodingFormat.length() > 0) {
			resultList = utils.getExecOutputLines(cmdStr, encodingFormat);
		} else {
			resultList = utils.getExecOutputLines(cmdStr);
		}
		
		if (resultList != null  &&  resultList.size() >= 2) {
			ArrayList outList = (ArrayList) resultList.get(0);
			ArrayList errList = (ArrayList) resultList.get(1);
			if (errList == null  ||  errList.size() == 0) {
				return outList;
			} else {
				configError = true;
				return null;
			}
		} else {
			System.out.println("Cannot run the executable : " + cmdStr);
			configError = true;
		}
		return null;
	}
	
	
	/**
	 * Name1:<name> lines list the page files in report order, and
	 * Name2:<name>#~#<value1>#~#<value2> lines supply their values; e.g. Name2: C:\pagefile.sys
	 * #~# 1024 #~# 2048 stores [1024, 2048] under C:\pagefile.sys.
	 */
	private void getMeasuresByScript(ArrayList scriptOutLines) {
		
		if (scriptOutLines == null  ||  scriptOutLines.size() == 0) {
			String errorMsg = "[" + entity + "] page-file.vbs script output is empty";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;			
		}
		
		// ArrayList.contains compares whole lines, so only a line that is exactly #Error# counts
		// as an error.
		if (scriptOutLines.contains("#Error#")) {
			String errorMsg = "[" + entity + "] page-file.vbs script output with ERRORS!";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}
		
		// Removes just the first line equal to the done marker.
		scriptOutLines.remove("#EG_SCRIPT_DONE#");
		
		int measureCT = scriptOutLines.size();
		ArrayList infoList = new ArrayList();
		Hashtable infoMeasureTable = new Hashtable();
		
		for (int i=0; i<measureCT; i++) {
			String oneLine = (String) scriptOutLines.get(i);
			if (oneLine == null) { continue; }
			
			oneLine = oneLine.trim();
			
			// Everything after the first colon is the name, trimmed; blank names are not listed.
			if (oneLine.startsWith("Name1:")) {
				String info = oneLine.substring(oneLine.indexOf(":") + 1).trim();
				if (info != null  && info.trim().length() != 0) {
					infoList.add(info.trim());
				}
				
			} else if (oneLine.startsWith("Name2:")) {
				oneLine = oneLine.substring(oneLine.indexOf(":") + 1).trim();
				if (oneLine == null  ||  oneLine.trim().length() == 0) { continue; }
				
				ArrayList tokens = myTokenizer(oneLine, "#~#");
				// Lines with fewer than three tokens are ignored and tokens past the third are
				// unused; a repeated name overwrites its earlier entry.
				if (tokens == null  ||  tokens.size() < 3) { continue; }
				
				String info = (String) tokens.get(0);
				if (info == null  || info.trim().length() == 0) { continue; }
				
				String msg1 = (String) tokens.get(1);
				String msg2 = (String) tokens.get(2);
				if (msg1 == null  || msg1.trim().length() == 0) { msg1 = "N/A"; }
				if (msg2 == null  || msg2.trim().length() == 0) { msg2 = "N/A"; }
				
				ArrayList measureList = new ArrayList();
				measureList.add(msg1);
				measureList.add(msg2);
				infoMeasureTable.put(info, measureList);
			}
		}
		
		if (infoList == null  ||  infoList.size() == 0) {
			return;
		}
		
		ArrayList measureList = null;
		int infoCT = infoList.size();
		// Reported in Name1 order; a listed name without a Name2 line gets N/A for both values.
		for (int j=0; j<infoCT; j++) {
			String info = (String) infoList.get(j);
			measureList = (ArrayList) infoMeasureTable.get(info);
			
			if (measureList == null  || measureList.size() == 0) {
				measureList = new ArrayList();
				measureList.add("N/A");
				measureList.add("N/A");
			}
			System.out.println("[" + entity + "] infoName: " + info + ", measureList: " + measureList);
			addNewMeasure(info, measureList);
		}

	}
	
	
	public void computeMeasures(Hashtable paramTable) {
		
		ArrayList measureList = null;
		
		if (!meAgentless) {
			// Script path is under the install directory's lib folder, and //Nologo keeps the
			// cscript banner out of the parsed output.
			measureList = getMeasures("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/page-file.vbs //Nologo");
			getMeasuresByScript(measureList);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null  || nbtName.length() == 0) {
				configError = true;
				return;
			}
			
			measureList = null;
			XCmdGeneric cmdExe = new XCmdGeneric(nbtName);
			String exePath = EgInstallInfo.getInstallDir() + "/lib/page-file.vbs";
			/* Copy the script to the remote host if it is missing there; checked once every maxCheckCt runs */
			try {
				if (checkCt == 0  &&  !cmdExe.checkForExeOnRemote("page-file.vbs")) {
					cmdExe.copyExeToRemote(exePath, true);
				}
				// An exception while checking or copying is only printed; the script is still run.
				checkCt++; if (checkCt >= maxCheckCt) { checkCt = 0; }
			} catch (Exception e) { e.printStackTrace(); }

			measureList = cmdExe.executeRemoteCommand("cscript.exe " +
				EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() +
				"page-file.vbs //Nologo");

			// Anything other than exactly two lists resets checkCt, so the next run checks for the
			// script again; stderr output leaves null, which getMeasuresByScript logs as empty
			// output.
			if (measureList != null  &&  measureList.size() == 2) {
				ArrayList outList = (ArrayList) measureList.get(0);
				ArrayList errList = (ArrayList) measureList.get(1);
				if (errList != null  &&  errList.size() > 0) {
					measureList = null;
				} else {
					measureList = outList;
				}
			} else checkCt = 0;

			getMeasuresByScript(measureList);
		}
		else if(isSSH || isRexec){
			// A user or password of none (case ignored) is rejected before any row is added.
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
				errorMsg = "PageFile_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}


		// Placeholder row: instance ##NA## with ##NA## for both values.
		ArrayList infoList = new ArrayList();
		for(int i=0;i<2;i++){
			infoList.add("##NA##");
		}
		addNewMeasure("##NA##",infoList);		

		}
		
	}
		

	
	/**
	 * Splits on the literal delimiter and trims each token, so n delimiters give n + 1 tokens;
	 * e.g. a #~# #~#b gives [a, "", b], and an empty line gives an empty list.
	 */
	private static ArrayList myTokenizer(String line, String delim) {
		if (line == null  ||  line.length() == 0) {
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		String tem = null;
		int startIndex = 0;
		int endIndex = line.indexOf(delim);
		while (endIndex >= 0) {
			tem = line.substring(startIndex, endIndex).trim();
			tokens.add(tem);
			startIndex = endIndex + delim.length();
			endIndex = line.indexOf(delim, startIndex);
		}
		
		tem = line.substring(startIndex).trim();
		tokens.add(tem);
		
		return tokens;
		}

	public static void main(String[] args) throws Exception {
		Hashtable paramTable = new Hashtable();
		new PageFile_cf(args).computeMeasures(paramTable);
	}

}
