/*
 * Collects terminal-services session settings by running a VBScript through cscript, either
 * locally or, in agentless perfmon mode, on a remote host through XCmdGeneric. computeMeasures
 * gets the output lines and parses each line of '##'-separated 'Name:value' pairs into one measure
 * row keyed by terminal name. Along the way it converts millisecond limits to minutes and numeric
 * flags to text. checkCt1 persists across calls, so the remote script copy is checked only
 * periodically.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigSession_cf extends GenericTest {
	
	String StrScriptName;
	private int checkCt1 = 0; // cycle counter; the remote script is checked when it is 0
	private static int maxCheckCt = 8; // number of cycles between check for exe on remote
	
	public TSConfigSession_cf(String []dataFromSingleLine){
		super(dataFromSingleLine);
		setMeasureCount(8);   
		StrScriptName = "cscript.exe " +  EgInstallInfo.getInstallDir() + "/lib/TSSessionConfig.vbs //Nologo";
		setFlag(1);
	}
	
	private ArrayList getMeasures(){
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList scriptOutput = egUtil.getExecOutputLines(StrScriptName) ;	
		ArrayList outputLines;
		// Element 0 of the exec result holds the output lines; fewer than two entries sets
		// configError and returns null.
		if (scriptOutput == null || scriptOutput.size() < 2) {
			configError = true;
			System.out.println("Cannot run the executable : " + StrScriptName);
			return null;
		}else{
			outputLines = (ArrayList)scriptOutput.get(0);
		}
		return outputLines;
	}
	
	// converts milliseconds to minutes, "-" if the value is not a number
	private String getValue(String strValue){
		String val;
		try{
			int resultVal=Integer.parseInt(strValue);
			// Integer division truncates, so 1,800,000 gives 30 but 90,000 gives 1 and 30,000
			// gives 0.
			resultVal=resultVal/60000;
			val=Integer.toString(resultVal);
		}catch(Exception e){
			val="-";
		}
		return val;
		
	}

	public void computeMeasures(Hashtable hData){
		
		ArrayList<String> scriptOutput = null;
		if(!meAgentless){
			scriptOutput = getMeasures();
		}else{
			// Without isPerfmon, agentless mode leaves scriptOutput null and nothing is reported.
			if(isPerfmon){
				checkNbt();
				if(nbtName == null || nbtName.length() == 0){
					System.out.println("[TSConfigSession_cf] Could not connect for "+reportingName);
					configError = true;
					return;
				}
				
				XCmdGeneric remExecInst = null;
				String fileName = "TSSessionConfig.vbs";
				remExecInst = new XCmdGeneric(nbtName);
				String filePath = EgInstallInfo.getInstallDir() + "/lib/"+fileName;
				// copy the script to the remote host only if it is missing, checked every maxCheckCt cycles
				try{
	    			if( (checkCt1 == 0)){
	    				if( !remExecInst.checkForExeOnRemote(fileName) ) {
        					remExecInst.copyExeToRemote(filePath, true);
	    				}
	    			}
					// Sitting inside the try, the increment is skipped when the check or copy
					// throws, so the check is retried next call.
					checkCt1++;
					if(checkCt1 >= maxCheckCt) checkCt1 = 0;
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				
				ArrayList response = remExecInst.executeRemoteCommand("cscript.exe " +  EgMainAgent.strCScriptOptionalParamters+ " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSSessionConfig.vbs //Nologo");
				
				if(response != null && response.size() == 2 ){
					ArrayList outputRes = (ArrayList)response.get(0);  // captured output
					ArrayList error = (ArrayList)response.get(1);
					if( error != null && error.size() > 0 ){
						scriptOutput = null;
						configError = true;
					} else {
						scriptOutput = outputRes;
					}
				}else{
					// An unexpected reply resets the counter so the next call re-checks the remote
					// script.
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
			StringTokenizer tokenA=new StringTokenizer(resultString,"##");
			// Each '#' is a delimiter and empty tokens are dropped; lines with fewer than six
			// tokens are ignored.
			if(tokenA.countTokens()>=6){
				String tsTerminalName = null;
				while(tokenA.hasMoreTokens()){
					String token = tokenA.nextToken();
					int index = token.indexOf(":");
					if( index < 0)
						continue;
					String strName = token.substring(0,index);
					// The terminal name becomes the measure key, so the other values fill the row
					// in printed order.
					if( strName.equalsIgnoreCase("Terminal name") ) {
						tsTerminalName = token.substring(index+1,token.length());
						continue;
					}
					String prop_value="";
					String strValue=token.substring(index+1,token.length());

					// endsWith is case-sensitive, so only names ending in lowercase 'limit' are
					// converted to minutes.
					if (strName.endsWith("limit")) {
						strValue=getValue(strValue);
					}

					if (strName.equalsIgnoreCase("Broken connection action")) {
						if (strValue.equals("0")) {
							strValue="Disconnect from Session";
						}else{
							strValue="End Session";
						}
					}

					// Here 0 maps to Enabled and anything else to Disabled, including '-' or other
					// text.
					if (strName.endsWith("policy")) {
						if (strValue.equals("0")) {
							strValue="Enabled";
						}else{
							strValue="Disabled";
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
		new TSConfigSession_cf(args).computeMeasures(new Hashtable());
	}
}
