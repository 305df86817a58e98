/*
 * Collects terminal-services logon settings by running a VBScript through cscript, either locally
 * or, in agentless perfmon mode, on a remote host through XCmdGeneric. computeMeasures gets the
 * output lines from one of these sources. It parses each line of '##'-separated 'Name:value' pairs
 * into one measure row, keyed by terminal name. checkCt1 persists across calls, so the remote
 * script's presence is checked only periodically.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigLogonSetting_cf extends GenericTest {
	
	String StrScriptName;
	private int checkCt1 = 0; // cycle counter; the remote script is checked when it is 0
	private static int maxCheckCt = 8; // number of cycles between check for exe on remote
	
	public TSConfigLogonSetting_cf(String []dataFromSingleLine){
		super(dataFromSingleLine);
		setMeasureCount(5);   
		// Only the local path uses this command; the agentless path builds its own command from
		// the remote directory.
		StrScriptName = "cscript.exe " +  EgInstallInfo.getInstallDir() + "/lib/TSLogonConfig.vbs //Nologo";
		setFlag(1);
	}
	
	private ArrayList getMeasures(){
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList scriptOutput = egUtil.getExecOutputLines(StrScriptName) ;	
		ArrayList outputLines;
		// The exec result is read as a list whose element 0 holds the output lines. Fewer than two
		// entries counts as a failed run, so configError is set and null makes computeMeasures
		// report nothing.
		if (scriptOutput == null || scriptOutput.size() < 2) {
			configError = true;
			System.out.println("Cannot run the executable : " + StrScriptName);
			return null;
		}else{
			outputLines = (ArrayList)scriptOutput.get(0);
		}
		return outputLines;
	}
	

	public void computeMeasures(Hashtable hData){
		ArrayList<String> scriptOutput = null;
		// In agentless mode without isPerfmon, scriptOutput stays null and the method ends at the
		// empty check below.
		if(!meAgentless){
			scriptOutput = getMeasures();
		}else{
			if(isPerfmon){
				checkNbt();
				if(nbtName == null || nbtName.length() == 0){
					System.out.println("[TSConfigLogonSetting_cf] Could not connect for "+reportingName);
					configError = true;
					return;
				}
				
				XCmdGeneric remExecInst = null;
				String fileName = "TSLogonConfig.vbs";
				remExecInst = new XCmdGeneric(nbtName);
				String filePath = EgInstallInfo.getInstallDir() + "/lib/"+fileName;
				
				// copy the script to the remote host only if it is missing, checked every maxCheckCt cycles
				try{
	    			if( (checkCt1 == 0)){
	    				if( !remExecInst.checkForExeOnRemote(fileName) ) {
        					remExecInst.copyExeToRemote(filePath, true);
	    				}
	    			}
					// The increment is inside the try, so a throwing check or copy leaves the
					// counter at 0 and retries next call; otherwise the check runs on calls 1, 9,
					// 17 and so on.
					checkCt1++;
					if(checkCt1 >= maxCheckCt) checkCt1 = 0;
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				
				ArrayList response = remExecInst.executeRemoteCommand("cscript.exe " +  EgMainAgent.strCScriptOptionalParamters+ " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSLogonConfig.vbs //Nologo");
				
				if(response != null && response.size() == 2 ){
					ArrayList outputRes = (ArrayList)response.get(0);  // captured output
					ArrayList error = (ArrayList)response.get(1);
					// Any entries in the second list discard the whole output and flag a
					// configuration error.
					if( error != null && error.size() > 0 ){
						scriptOutput = null;
						configError = true;
					} else {
						scriptOutput = outputRes;
					}
				}else{
					// A reply of any other shape resets the counter, so the next call re-checks
					// the remote script.
					checkCt1 = 0;
				}
			}
		}
		
		if (scriptOutput == null || scriptOutput.size() == 0) 
			return;

		int resultSize=scriptOutput.size();

		for(int rowCnt=0;rowCnt<resultSize;rowCnt++){
			String resultString=scriptOutput.get(rowCnt);
			ArrayList rowData= new ArrayList();
			resultString=resultString.trim();
			if((resultString.startsWith("Microsoft (R) Windows Script")) || (resultString.startsWith("Copyright (C) Microsoft Corporation")) || (resultString.length()==0))
				continue;		
			// StringTokenizer treats each '#' as a delimiter and drops empty tokens; lines with
			// fewer than five tokens are ignored.
			StringTokenizer tokenA=new StringTokenizer(resultString,"##");
			if(tokenA.countTokens()>=5){				
				String tsTerminalName = null;
				while(tokenA.hasMoreTokens()){
					String token = tokenA.nextToken();
					// The split is at the first colon only, so values may contain colons; tokens
					// without one are skipped.
					int index = token.indexOf(":");
					if( index < 0)
						continue;
					String strName = token.substring(0,index);
					// The terminal name becomes the measure key, not a column, and the other
					// values are added in printed order. For example, 'Terminal
					// name:RDP-Tcp##Prompt for password:1' gives key RDP-Tcp with the value
					// Enabled.
					if( strName.equalsIgnoreCase("Terminal name") ) {
						tsTerminalName = token.substring(index+1,token.length());
						continue;
					}

					String prop_value="";
					String strValue=token.substring(index+1,token.length());
					if (strName.equalsIgnoreCase("Client logon information policy")) {
						if (strValue.equals("0")) {
							strValue="Always use the following logon information";
						}else{
							strValue="use client provided logon information";
						}
					}

					if (strName.equalsIgnoreCase("Prompt for password")) {
						if (strValue.equals("0")) {
							strValue="Disabled";
						}else{
							strValue="Enabled";
						}

					}
					
					
					prop_value=prop_value+strValue;
					rowData.add(prop_value);
				}
				addNewMeasure(tsTerminalName, rowData );
			}	
		}	

	}
	
	public static void main(String []args){
		new TSConfigLogonSetting_cf(args).computeMeasures(new Hashtable());
	}
}
