/*
 * Collects terminal-services remote-control settings by running a VBScript through cscript, either
 * locally or, in agentless perfmon mode, on a remote host through XCmdGeneric. computeMeasures
 * gets the output lines, then reads the two numeric settings from each '##'-separated line of
 * 'Name:value' pairs. It turns them into three text columns (mode, enabled state, scope) and adds
 * one measure per terminal name. checkCt1 persists across calls, so the remote script copy is
 * checked only every maxCheckCt calls.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigRemoteControl_cf extends GenericTest {
	
	String StrScriptName;
	private int checkCt1 = 0; // cycle counter; the remote script is checked when it is 0
	private static int maxCheckCt = 8; // number of cycles between check for exe on remote
	
	public TSConfigRemoteControl_cf(String []dataFromSingleLine){
		super(dataFromSingleLine);
		setMeasureCount(4);   
		StrScriptName = "cscript.exe " +  EgInstallInfo.getInstallDir() + "/lib/TSRemotecontrolConfig.vbs //Nologo";
		setFlag(1);
	}
	
	private ArrayList getMeasures(){
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList scriptOutput = egUtil.getExecOutputLines(StrScriptName) ;	
		ArrayList outputLines;
		// Element 0 of the exec result holds the output lines; fewer than two entries means the
		// run failed, so configError is set and null is returned.
		if (scriptOutput == null || scriptOutput.size() < 2) {
			configError = true;
			System.out.println("Cannot run the executable : " + StrScriptName);
			return null;
		}else{
			outputLines = (ArrayList)scriptOutput.get(0);
		}
		return outputLines;
	}
	
	/**
	 * Non-numeric or missing text gives 0, which computeMeasures treats the same as a real 0
	 * setting.
	 */
	private int getValue(String strValue){
		int val=0;
		try{
			val=Integer.parseInt(strValue);			
		}catch(Exception e){
			val=0;
		}
		return val;
		
	}
	
	/**
	 * Encodes each level as 'state##scope' so the caller can split it into two columns; 0 and any
	 * value outside 1 to 4 give null.
	 */
	private String getLevelOfControl(int oControl){
		String result=null;	
				
			switch(oControl){
				
			case 0 :
				break;
				
			case 1 :
				result="Enabled##Interact with the Session";
				break;
				
			case 2 :
				result="Disabled##Interact with the Session";
				break;
				
			case 3 :
				result="Enabled##view the Session";
				break;
				
			case 4 :
				result="Disabled##view the Session";
				break;
				
			default :
				break;
			}
		return result;
	}
	

	public void computeMeasures(Hashtable hData){
		ArrayList<String> scriptOutput = null;
		// In agentless mode without isPerfmon, scriptOutput stays null and nothing is reported.
		if(!meAgentless){
			scriptOutput = getMeasures();
		}else{
			if(isPerfmon){
				checkNbt();
				if(nbtName == null || nbtName.length() == 0){
					System.out.println("[TSConfigRemoteControl_cf] Could not connect for "+reportingName);
					configError = true;
					return;
				}
				
				XCmdGeneric remExecInst = null;
				String fileName = "TSRemotecontrolConfig.vbs";
				remExecInst = new XCmdGeneric(nbtName);
				String filePath = EgInstallInfo.getInstallDir() + "/lib/"+fileName;
				
				// copy the script to the remote host only if it is missing, checked every maxCheckCt cycles
				try{
	    			if( (checkCt1 == 0)){
	    				if( !remExecInst.checkForExeOnRemote(fileName) ) {
        					remExecInst.copyExeToRemote(filePath, true);
	    				}
	    			}
					// Because this is inside the try, a failed check keeps the counter at 0 and
					// retries next call.
					checkCt1++;
					if(checkCt1 >= maxCheckCt) checkCt1 = 0;
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				
				ArrayList response = remExecInst.executeRemoteCommand("cscript.exe " +  EgMainAgent.strCScriptOptionalParamters+ " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSRemotecontrolConfig.vbs //Nologo");
				
				if(response != null && response.size() == 2 ){
					ArrayList outputRes = (ArrayList)response.get(0);  // captured output
					ArrayList error = (ArrayList)response.get(1);
					// Any entries in the second list discard the output and flag a configuration
					// error.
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
			
			StringTokenizer tokenA=new StringTokenizer(resultString, "##");
			// Each '#' is a delimiter, so '##' splits pairs and empty tokens vanish; lines need at
			// least three tokens.
			if(tokenA.countTokens() >= 3){
				String tsTerminalName = null;
				// These start at 0, so a line missing either pair behaves as if that setting were
				// 0.
				int levelOfCtrl=0;
				int remoteCtrlPolicy=0;
				
				while(tokenA.hasMoreTokens()){
					String token = tokenA.nextToken();
					
					int index = token.indexOf(":");
					if( index < 0)
						continue;
					String strName = token.substring(0,index);
					if( strName.equalsIgnoreCase("Terminal name") ) {
						tsTerminalName = token.substring(index+1,token.length());
						continue;
					}
					String strValue=token.substring(index+1,token.length());
					// Only these two names are read; any other pair on the line is ignored.
					if(strName.equalsIgnoreCase("Level of control"))
						levelOfCtrl= getValue(strValue);
					else if(strName.equalsIgnoreCase("Remote control policy"))
						remoteCtrlPolicy=getValue(strValue);

				}
				
				String levelOfControl="-";
				String AllowControl="-";
				String mode="";			
				// A non-zero policy means per-user settings apply, and the last two columns stay
				// '-'. With policy 0 and level 3, the row is 'Use following Settings', 'Enabled',
				// 'view the Session'.
				if(remoteCtrlPolicy==0){
					if (levelOfCtrl==0){
						mode="Don't Allow RemoteControl";
					}else{
						mode="Use following Settings";
						String strLevel= getLevelOfControl(levelOfCtrl);
						StringTokenizer token=new StringTokenizer(strLevel,"##");
						levelOfControl=token.nextToken();
						AllowControl=token.nextToken();
					}

				}else {
					mode="Use Default User Settings";
				}
				// Each row always has exactly three values in this order, whatever the script
				// printed.
				rowData.add(mode);
				rowData.add(levelOfControl);
				rowData.add(AllowControl);
				
				addNewMeasure(tsTerminalName, rowData );				
			}
			
		}	

	}
	
	public static void main(String []args){
		new TSConfigRemoteControl_cf(args).computeMeasures(new Hashtable());
	}
}
