/*
 * Builds one ten-value row per VM from two scripts, HvConfigGuestInfo.vbs and
 * HvGuestSummaryInfo.vbs, run locally or on the remote host, and joins their results by VM name.
 * Config lines ("VmDetails:", '#'-separated) fill hashConfigGuestInfo, and summary lines
 * ("VMInfo:", "#~#"-separated) fill hashGuestSummary. A row is then emitted for each VM in the
 * summary table, with config values added when the same name appears there. Both outputs must
 * exist and contain "#EG_SCRIPT_DONE#"; otherwise configError is set and nothing is reported.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HvGuestInfo_cf extends HypervTestBase {
	
	/**
	 * Each script has its own counter, so each presence check runs once every maxCheckCt calls. A
	 * malformed remote result resets only that script's counter.
	 */
	private int checkCt1 =0;
	private int checkCt2 =0;
	private static int maxCheckCt = 8;

	public HvGuestInfo_cf(String[] configInfo) {
		super(configInfo);
		setMeasureCount(11);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable omHash) {		
		try{
			
			ArrayList arrayGuests = null;
			ArrayList arrayGuestsSummary = null;
			
			if(!meAgentless){				
				// Locally, both scripts run through methodForCmdExec, which returns null on any
				// error output.
				arrayGuests = methodForCmdExec("cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getInstallDir() +"/lib/HvConfigGuestInfo.vbs //Nologo");
				arrayGuestsSummary = methodForCmdExec("cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getInstallDir() +"/lib/HvGuestSummaryInfo.vbs //Nologo");
			}else if(isPerfmon){
				checkNbt();
				if(nbtName==null || nbtName.length()==0){
					System.out.println("[HvGuestInfo_cf] Could not connect for "+ reportingName);
					configError = true;
					return;
				}
				
				XCmdGeneric cmdGeneric = null;
				cmdGeneric = new XCmdGeneric(nbtName);
				String sourcePath = EgInstallInfo.getInstallDir() +"/lib/HvConfigGuestInfo.vbs";
				try{
					if(checkCt1 ==0){
						if(!cmdGeneric.checkForExeOnRemote("HvConfigGuestInfo.vbs")){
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
				
				// Remote output follows the same two-list contract as the summary run below: any
				// error line nulls the result.
				arrayGuests = cmdGeneric.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getXCmdRemoteDirectory()+"HvConfigGuestInfo.vbs //Nologo");
				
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
		//Guest Summary Info
				sourcePath = EgInstallInfo.getInstallDir() +"/lib/HvGuestSummaryInfo.vbs";
				try{
					if(checkCt2 ==0){
						if(!cmdGeneric.checkForExeOnRemote("HvGuestSummaryInfo.vbs")){
							cmdGeneric.copyExeToRemote(sourcePath,true);
						}					
					}
					checkCt2++;
					if(checkCt2 >= maxCheckCt){
						checkCt2 =0;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				arrayGuestsSummary = cmdGeneric.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getXCmdRemoteDirectory()+"HvGuestSummaryInfo.vbs //Nologo");
				
				if(arrayGuestsSummary !=null && arrayGuestsSummary.size()==2){
					ArrayList arrNWData = (ArrayList)arrayGuestsSummary.get(0);
					ArrayList arrNWError = (ArrayList)arrayGuestsSummary.get(1);
					if(arrNWError !=null && arrNWError.size()>0){
						arrayGuestsSummary=null;
					}else{
						arrayGuestsSummary = arrNWData; 
					}
				}else{
					checkCt2 =0;
				}
				
			}
			
			// Both sources are required; a failure of either one fails the whole call.
			if(arrayGuestsSummary==null || arrayGuests==null){
				configError  = true;
				return;
			}
			
			if(!arrayGuestsSummary.contains("#EG_SCRIPT_DONE#") || !arrayGuests.contains("#EG_SCRIPT_DONE#")){
				configError  = true;
				return;
			}
			
			Hashtable hashConfigGuestInfo = new Hashtable();
			
			int size = arrayGuests.size();
			String strValC_ConfigGuestInfo ="";
			ArrayList vmDetailsList = null;
			
			for (int i =0; i< size; i++){
				strValC_ConfigGuestInfo = ((String)arrayGuests.get(i)).trim();
				if(strValC_ConfigGuestInfo==null || strValC_ConfigGuestInfo.length()==0){
					continue;
				}
				
				if(strValC_ConfigGuestInfo.startsWith("VmDetails:")){
					// myTokenizer keeps empty fields between adjacent delimiters, so a blank value
					// still occupies its position. StringTokenizer would drop it and shift every
					// later field.
					vmDetailsList = myTokenizer(strValC_ConfigGuestInfo,"#");
					
					// Seven fields are required; with fewer, the index reads below would go out of
					// range.
					if(vmDetailsList==null || vmDetailsList.size()<7 ){
						continue;
					}
					
					String vmname = (String)vmDetailsList.get(0);
					String isadd = (String)vmDetailsList.get(1);
					String vmip = (String)vmDetailsList.get(2);
					String vmos = (String)vmDetailsList.get(3);
					String vmmem = (String)vmDetailsList.get(4);
					String pack = (String)vmDetailsList.get(5);
					String arc = (String)vmDetailsList.get(6);
					
					String vmName = getValueOnly(vmname);
					getValueOnly(isadd);
					String vmIPAdd = getValueOnly(vmip);
					String vmOSType = getValueOnly(vmos);
					String vmMem = getValueOnly(vmmem);
					String vmSP = getValueOnly(pack);
					String vmArch = getValueOnly(arc);
					
					// A service pack of "0" or a missing one becomes "-"; "3" becomes "Service
					// Pack 3".
					if(vmSP.equals("0") || vmSP.equals("-")){
						vmSP ="-";
					}else{
						vmSP = "Service Pack "+vmSP;
					}
					
					// Memory text has every ';' turned into ',', so "a;b" becomes "a,b".
					vmMem = replace(vmMem,";",",");
					
					// Config row order: OS type, memory, IP, service pack, architecture.
					ArrayList aList = new ArrayList();
					aList.add(vmOSType);
					aList.add(vmMem);
					aList.add(vmIPAdd);
					aList.add(vmSP);
					aList.add(vmArch);
					
					// If a VM name repeats, the later line overwrites the earlier one.
					hashConfigGuestInfo.put(vmName,aList);
				}							
			}

			Hashtable hashGuestSummary = new Hashtable();
			if(arrayGuestsSummary!=null && arrayGuestsSummary.size()>0){
				size = arrayGuestsSummary.size();
				for (int i =0; i< size; i++){
					String strVal = ((String)arrayGuestsSummary.get(i)).trim();
					if(strVal==null || strVal.length()==0){
						continue;
					}
					
					if(strVal.startsWith("VMInfo:")){
						// The summary uses the three-character delimiter "#~#", which myTokenizer
						// matches as a whole string.
						vmDetailsList = myTokenizer(strVal,"#~#");
						
						if(vmDetailsList==null || vmDetailsList.size()<7 ){
							continue;
						}
						
						String vmNameStr = (String)vmDetailsList.get(0);
						String vmCpu = (String)vmDetailsList.get(1);
						String vmHost = (String)vmDetailsList.get(2);
						String vmState = (String)vmDetailsList.get(3);
						String vmMemory = (String)vmDetailsList.get(4);
						String vmHBResp = (String)vmDetailsList.get(5);
						String vmIdntyPath = (String)vmDetailsList.get(6);
						
						String vmName = getValueOnly(vmNameStr);
						String vmCPU = getValueOnly(vmCpu);
						String vmhost = getValueOnly(vmHost);
						String vmVMState = getValueOnly(vmState);
						String vmMem = getValueOnly(vmMemory);
						String vmHrtBt = getValueOnly(vmHBResp);
						String vmIdntPath = getValueOnly(vmIdntyPath);
						
						// A missing host value is reported as "None" rather than "-".
						if(vmhost.equals("-")){
							vmhost = "None";
						}
						
						vmHrtBt = getHeartbeatMsg(vmHrtBt);
						
						// "1024" becomes "1024 MB"; a missing value stays "-".
						if(!vmMem.equals("-")){
							vmMem = vmMem + " MB";
						}
						
						ArrayList aList = new ArrayList();
						aList.add(vmCPU);
						aList.add(vmhost);
						aList.add(vmVMState);
						aList.add(vmMem);
						aList.add(vmHrtBt);
						aList.add(vmIdntPath);						
						
						hashGuestSummary.put(vmName,aList);
					}							
				}	
			}
		
			// With no summary rows, the method returns without setting configError and reports
			// nothing, even if config rows exist.
			if(hashGuestSummary==null || hashGuestSummary.size()==0 ){
				return;
			}
			
			ArrayList vmSummaryInfo = null;	
			
			// Rows follow Hashtable key order, not the order of the script output.
			Enumeration enu = hashGuestSummary.keys();
			
			while(enu.hasMoreElements()){
				String vmName = (String)enu.nextElement();
				
				vmSummaryInfo = (ArrayList)hashGuestSummary.get(vmName);
				
				ArrayList infoAL = null;
				
				if(hashConfigGuestInfo.containsKey(vmName)){
					infoAL = (ArrayList)hashConfigGuestInfo.get(vmName);
				}
				
				
				// Each field defaults to "-" so a row is still emitted when a source lacks the VM
				// or has a row of unexpected size.
				String OS = "-";
				String IPAdd = "-";
				String PSName = "-";
				String SP = "-";
				String vmArch = "-";
				
				String vmCPU = "-";
				String vmhost = "-";
				String vmVMState = "-";
				String vmMem = "-";
				String vmHrtBt = "-";
				
				if(infoAL !=null && infoAL.size() == 5){
					OS = (String)infoAL.get(0);
					IPAdd = (String)infoAL.get(1);
					PSName = (String)infoAL.get(2);
					SP = (String)infoAL.get(3);
					vmArch = (String)infoAL.get(4);
					
					if(IPAdd == null || IPAdd.length()==0 || IPAdd.equals("-")){
						IPAdd = getIPAddress(PSName);
					}
				}
				
				// When the config data gives no OS, the OS falls back to the sixth summary value.
				if(vmSummaryInfo!=null && vmSummaryInfo.size()==6){
					vmCPU = (String)vmSummaryInfo.get(0);
					vmhost = (String)vmSummaryInfo.get(1);
					vmVMState = (String)vmSummaryInfo.get(2);
					vmMem = (String)vmSummaryInfo.get(3);
					vmHrtBt = (String)vmSummaryInfo.get(4);
					
					if(OS == null || OS.length()==0 || OS.equals("-")){
						OS = (String)vmSummaryInfo.get(5);
					}
				}
				
				// The ten values are combined in this fixed order for addNewMeasure.
				ArrayList aList = new ArrayList();
				aList.add(OS);
				aList.add(IPAdd);
				aList.add(PSName);
				aList.add(SP);
				aList.add(vmArch);
				aList.add(vmCPU);
				aList.add(vmhost);
				aList.add(vmVMState);
				aList.add(vmMem);
				aList.add(vmHrtBt);
				addNewMeasure(vmName,aList);

			}
				
		}catch(Exception e){
			System.out.println("[HvGuestInfo_cf] Exception occured while calling the computeMeasrues  "+e);
			configError  = true;
		}	
	}
	
	/**
	 * Maps the heartbeat codes 2, 6, 12 and 13 to the texts below. Any other value, including "-",
	 * becomes "-".
	 */
	private String getHeartbeatMsg(String str){
		if(str==null || str.length()==0){
			return "-";
		}
		
		str = str.trim();
		String hrtBtMsg ="";
		if(str.equalsIgnoreCase("2")){
			hrtBtMsg ="Ok";
		}else if(str.equalsIgnoreCase("6")){
			hrtBtMsg = "Error";
		}else if(str.equalsIgnoreCase("12")){
			hrtBtMsg = "No Contact";
		}else if(str.equalsIgnoreCase("13")){
			hrtBtMsg = "Lost Communication";
		}else{
			hrtBtMsg = "-";
		}
		
		return hrtBtMsg;		
	}
	
	/**
	 * Cuts the name at its first '.', so "vm1.corp.local" becomes "vm1", then resolves it with
	 * InetAddress.getByName. The lookup may block on DNS, and a failed lookup gives "-".
	 */
	private String getIPAddress(String str){
		String ipAdd = "-";
		
		if(str.indexOf(".") > -1){
		str = str.substring(0, str.indexOf(".")).trim();
		}
		str = str.trim();
		
		if(str != null && str.length()>0 && !str.equals("-")){
			try {
				ipAdd = InetAddress.getByName(str).getHostAddress();
			}catch (Exception e) {
				e.printStackTrace();
				ipAdd = "-";
			}
		}
		
		return ipAdd;
	}

	/**
	 * Returns the text after the first ':', trimmed, or "-" when there is no colon or no value; no
	 * codes are translated here.
	 */
	private String getValueOnly(String str){
		String retVal = "-";
		if(str==null || str.length()==0 || str.indexOf(":")<0){
			return retVal;
		}
	
		retVal = str.substring(str.indexOf(":")+1).trim();
		if(retVal==null || retVal.length()==0){
			retVal = "-";
		}

		return retVal;
	}
	
	/**
	 * Replaces every occurrence from left to right without rescanning the inserted text, so
	 * "a;b;c" becomes "a,b,c".
	 */
	private String replace (String str, String pattern, String replace) {
		StringBuffer rsb = new StringBuffer();
		while (str.indexOf(pattern) > -1) {
		rsb.append(str.substring(0, str.indexOf(pattern)) + replace);
		str = str.substring((str.indexOf(pattern) + pattern.length()), str.length());
	    }
		
		if(str.length()>0){
		rsb.append(str);
		}
		
		return rsb.toString();
	} 
	
	/**
	 * Returns the output lines only when the command returned both lists and the error list is
	 * empty; otherwise null.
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
	
	/**
	 * Splits on the exact delimiter string and trims each piece. "A:x#~##~#B:y" gives ["A:x", "",
	 * "B:y"], and a trailing delimiter adds a final "". Empty or null input gives an empty list;
	 * any other input gives at least one element.
	 */
	private static ArrayList myTokenizer(String strTmp,  String token){
		if(strTmp==null || strTmp.length()==0 ){
			return new ArrayList();
		}

		ArrayList arrayList = new ArrayList();
		String strToken = null;
		int ind =0;
		int lastInd = 0;

		ind = strTmp.indexOf(token);  
		while(ind >=0){
			strToken = strTmp.substring(lastInd, ind).trim();
			arrayList.add(strToken);
			lastInd = ind  + token.length();
			ind = strTmp.indexOf(token,lastInd);
		}
		arrayList.add(strTmp.substring(lastInd).trim());
		return arrayList;
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");

	}
	
	
}
