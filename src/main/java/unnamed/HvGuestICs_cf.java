/*
 * Collects per-VM guest data by running the HvICs.vbs script through cscript and reports one
 * measure row per VM through addNewMeasure. The script runs locally when meAgentless is false;
 * otherwise, when isPerfmon is set, it runs on the remote host over XCmdGeneric. Output lines
 * starting with "VmName:" are split on '#' into six "key:value" fields, and getValueOnly extracts
 * each value. A missing result, any error output, or a missing "#EG_SCRIPT_DONE#" marker sets
 * configError, and no rows are reported.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvGuestICs_cf extends HypervTestBase {
	
	/**
	 * Gates the remote presence check: it runs only when the counter is 0, so with maxCheckCt 8
	 * the script is looked for once every 8 calls, for example on calls 1, 9 and 17.
	 */
	private int checkCt1 =0;
	private static int maxCheckCt = 8;

	public HvGuestICs_cf(String[] configInfo) {
		super(configInfo);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable omHash) {		
		try{
			
			ArrayList arrayGuests = null;
			
			// When meAgentless is true but isPerfmon is false, neither branch runs, arrayGuests
			// stays null and the null check below sets configError.
			if(!meAgentless){				
				arrayGuests = methodForCmdExec("cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getInstallDir() +"/lib/HvICs.vbs //Nologo");
			}else if(isPerfmon){
				checkNbt();
				// checkNbt must set nbtName before XCmdGeneric can target the remote host; without
				// it, the call gives up for this cycle.
				if(nbtName==null || nbtName.length()==0){
					System.out.println("[HvGuestICs_cf] Could not connect for "+ reportingName);
					configError = true;
					return;
				}
				
				XCmdGeneric cmdGeneric = null;
				cmdGeneric = new XCmdGeneric(nbtName);
				String sourcePath = EgInstallInfo.getInstallDir() +"/lib/HvICs.vbs";
				try{
					if(checkCt1 ==0){
						if(!cmdGeneric.checkForExeOnRemote("HvICs.vbs")){
							cmdGeneric.copyExeToRemote(sourcePath,true);
						}					
					}
					checkCt1++;
					if(checkCt1 >= maxCheckCt){
						checkCt1 =0;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				
				arrayGuests = cmdGeneric.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getXCmdRemoteDirectory()+"HvICs.vbs //Nologo");
				
				// The remote result is expected as two lists, output lines then error lines, and
				// any error line discards the output. Any other shape resets the counter so the
				// next call checks the remote script again.
				if(arrayGuests !=null && arrayGuests.size()==2){
					ArrayList arrNWData = (ArrayList)arrayGuests.get(0);
					ArrayList arrNWError = (ArrayList)arrayGuests.get(1);
					if(arrNWError !=null && arrNWError.size()>0){
						arrayGuests=null;
					}else{
						arrayGuests = arrNWData; 
					}
				}else{
					checkCt1 =0;
				}
			}
			
			if(arrayGuests==null){ 
				configError  = true;
				return;
			}
			
			// A run that stopped before printing the completion marker is treated as failed even
			// if it printed some VM lines.
			if(!arrayGuests.contains("#EG_SCRIPT_DONE#")){
				configError  = true;
				return;
			}
			
			int size = arrayGuests.size();
			StringTokenizer strVMDetails = null;
			
			for (int i =0; i< size; i++){
				String strVal = ((String)arrayGuests.get(i)).trim();
				if(strVal==null || strVal.length()==0){
					continue;
				}
				
				if(strVal.startsWith("VmName:")){
					strVMDetails = new StringTokenizer(strVal,"#");
					// Lines with fewer than six '#' fields are skipped, and tokens beyond the
					// sixth are ignored.
					if(strVMDetails.countTokens()<6 ){
						continue;
					}
					
					String vmName = strVMDetails.nextToken();
					String osType = strVMDetails.nextToken();
					String osFul = strVMDetails.nextToken();
					String osEd = strVMDetails.nextToken();
					String csd = strVMDetails.nextToken();
					String bit = strVMDetails.nextToken();
					
					vmName = getValueOnly(vmName);
					osType = getValueOnly(osType);
					osFul = getValueOnly(osFul);
					osEd = getValueOnly(osEd);
					csd = getValueOnly(csd);
					bit = getValueOnly(bit);
					
					// The row order (edition, CSD, full name, type, bit) differs from the parse
					// order and is the order the measures are reported in.
					ArrayList aList = new ArrayList();
					aList.add(osEd);
					aList.add(csd);
					aList.add(osFul);
					aList.add(osType);
					aList.add(bit);
					
					addNewMeasure(vmName,aList);
				}							
			}			
				
		}catch(Exception e){
			System.out.println("[HvGuestICs_cf] Exception occured while calling the computeMeasrues  "+e);
			configError  = true;
		}	
	}
	
	// Returns the text after the first ':', mapping the state codes 2/3 to Enabled/Disabled
	private String getValueOnly(String str){
		// Only the first ':' splits, so "Path: C:\x" yields "C:\x". Input without a colon, or with
		// nothing after it, yields "-".
		String retVal = "-";
		if(str==null || str.length()==0 || str.indexOf(":")<0){
			return retVal;
		}
	
		retVal = str.substring(str.indexOf(":")+1).trim();
		if(retVal==null || retVal.length()==0){
			retVal = "-";
		}else if(retVal.equalsIgnoreCase("2")){
			retVal = "Enabled";
		}else if(retVal.equalsIgnoreCase("3")){
			retVal = "Disabled";
		}

		return retVal;
	}
	
	
	/**
	 * getExecOutputLines is expected to return output lines at index 0 and error lines at index 1.
	 * This method returns the output only when there are no error lines, and null otherwise.
	 */
	private ArrayList methodForCmdExec(String strCmd){
		ArrayList rsList =null;
		ArrayList retList = null;
		
		EgUtilities egUtilities = EgUtilities.createInstance();
		rsList = egUtilities.getExecOutputLines(strCmd);
		if(rsList ==null || rsList.size() <2){
			System.out.println(strCmd+"command failed to execute");
			return null;
		}
	
		retList = (ArrayList)rsList.get(0);
		
		rsList = (ArrayList)rsList.get(1);
		
		if(rsList !=null && rsList.size()>0){
			return null;
		}			
		
		if(retList == null ){
			System.out.println("The command  "+strCmd+ " output is null "+reportingName);
			return null;
		}
		
		return retList;		
	}
	
}
