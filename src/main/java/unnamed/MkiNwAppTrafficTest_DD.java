/*
 * Supplies detail lines for a MkiNwAppTrafficTest group measure and then uploads them.
 * Total_destinations_dd reads the ddHash that computeMeasures filled, which happens only when that
 * test runs without destination mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MkiNwAppTrafficTest_DD  extends EgTest_DD 
{
	boolean uploadStatus     =  false;
	private    MkiNwAppTrafficTest obj = null;
	public MkiNwAppTrafficTest_DD(String agentNameRev)
	{
		super(agentNameRev);
		
	}
	public void Total_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest egTest) 
	{
		try {
			obj = (MkiNwAppTrafficTest) egTest;
			
			Hashtable ddHash = obj.ddHash;
			
			
			String entity_tmp = "";
			// The lookup key is the info without its leading "+". Without that prefix the key
			// stays empty and no lines are added.
			if (info.startsWith("+")){
				entity_tmp = info.substring(1, info.length());
			}
			
			// For example, info "+aa/web" looks up "aa/web", the group key under which
			// computeMeasures stored that group's lines.
			if (ddHash != null && ddHash.size() > 0) {
				ArrayList keysList = (ArrayList) ddHash.get(entity_tmp);
				
				if (keysList != null && keysList.size() > 0) {
					for (int i=0;i<keysList.size();i++){
						addLine((String) keysList.get(i));
					}
				}
			}
		}catch (Exception e) {
			logToErrorFile("Error"," MkiNwAppTrafficTest_DD " +e.toString());
			e.printStackTrace();
		}
		// The upload runs in its own try block, so it happens even when the lookup failed, and its
		// result is kept in uploadStatus.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	}
	
}
