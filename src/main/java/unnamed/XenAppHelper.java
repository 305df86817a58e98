/*
 * Decides whether a host runs XenApp 6 and stores the answer as a Boolean in the static
 * versionHash, keyed by reporting name and shared by all instances. When the agent is not
 * agentless, an agent OS name containing windows xp or 2003 settles it as false without running
 * anything. Otherwise the XenAppVersion.vbs script runs locally, or on the host named by nbtName,
 * and an output line starting with XenAppVersion : means false.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class  XenAppHelper {
	public static Hashtable versionHash = new Hashtable();
	private String nbtName = null;
	private String reportingName = null;
	private boolean meAgentless = false;
	private boolean isXenApp6 = false;
	/**
	 * Created on the first agentless setXenAppVersion call and reused on later calls.
	 */
	private XCmdGeneric xcmdG = null;

	//No args constructor
	public XenAppHelper() {		
	}
	
	public XenAppHelper(String reportingName, boolean meAgentless) {
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;		
	}
	
	/**
	 * 
	 * @param nbtName -> Only for agentless test. Else, can be null
	 */
	public XenAppHelper(String nbtName, String reportingName, boolean meAgentless) {
		this.nbtName = nbtName;
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;		
	}
	
	/**
	 * Method which runs the XenAppVersion vbs file and stores in versionHash,
	 * for the reporting name, whether the host is XenApp 6 (true/false)
	 */
	public void setXenAppVersion(){		
		// Defaults to true, so a failed run, empty output or output without the version line
		// records true.
		boolean isXAVersion6 = true;
		ArrayList outputLines = null;
		if (meAgentless == false)   {			
			String osName = System.getProperty("os.name");			
			if(osName!=null && osName.length() > 0){
				String os = osName.toLowerCase();				
				System.out.println("[XenAppHelper] osName is " + os);
				if((os.indexOf("windows xp") > -1) || (os.indexOf("2003") > -1)){
						System.out.println("[XenAppHelper] osName is "+ os + " and going to set isXenApp6 flag to false");
						isXAVersion6 = false;
						versionHash.put(reportingName, new Boolean(isXAVersion6));
						return;				
				}				
			}
			EgUtilities egUtil= EgUtilities.createInstance();
			outputLines=egUtil.getExecOutputLines("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/XenAppVersion.vbs //Nologo");
		}else {
			try{
				if(xcmdG == null) xcmdG=new XCmdGeneric(nbtName); 
				String vbsPath=EgInstallInfo.getInstallDir() + "/lib/XenAppVersion.vbs";
				if(!xcmdG.checkForExeOnRemote("XenAppVersion.vbs")){
		 			xcmdG.copyExeToRemote(vbsPath, true);
		 		}
				outputLines=xcmdG.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"XenAppVersion.vbs //Nologo");
			}catch(Exception e){
				System.out.println("[XenAppHelper] Could not find the XenAppVerion : " + e);
				outputLines=null;
			}
		}
		if(outputLines != null && outputLines.size() >= 2){								
			ArrayList mout= (ArrayList)outputLines.get(0);			
			if(mout != null && mout.size() > 0)	{				
				int len = mout.size();
				for(int j=0; j<len; j++ ) {
					String line = ((String)mout.get(j)).trim();
					if(line.length()==0) continue; 
					if(line.startsWith("XenAppVersion : ")){
						isXAVersion6 = false;
						break;
					}
				}
			}
		}
		// Hashtable rejects a null key, so reportingName must be set, which the no-argument
		// constructor does not do.
		versionHash.put(reportingName, new Boolean(isXAVersion6));
	}
	
}
