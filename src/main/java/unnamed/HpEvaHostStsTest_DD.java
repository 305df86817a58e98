/*
 * Adds diagnosis rows for the host status measure from the ddHost table filled by
 * HpEvaHostStsTest. Operational_state_dd drops the first character of info to get the host key and
 * joins that host's LUN and disk strings with fieldSep into one line. It then uploads the results.
 * Any exception is logged instead of being thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpEvaHostStsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false; 
	private HpEvaHostStsTest disc = null;
	
	public HpEvaHostStsTest_DD(String testName)
    {
        super(testName);
    }

	public void Operational_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try{			

			// obj must be the HpEvaHostStsTest whose computeMeasures already ran, or ddHost has no
			// entries.
			HpEvaHostStsTest hostTest = (HpEvaHostStsTest) obj;
					
			// The first character of info is dropped to get the host key used in ddHost.
			String hHd = info.substring(1, info.length());
			
			Hashtable hst = hostTest.ddHost;
			if(hst != null){
				// An unknown key gives null here, so the next line throws into the catch and
				// uploadResults is not reached.
				ArrayList ddlist = (ArrayList)hst.get(hHd); 
				String sd = (String)ddlist.get(0);
				String hd = (String)ddlist.get(1);
				
				if(sd != null && hd != null){
					 String ret=sd + fieldSep + hd;
					 addLine(ret);    
				}
			}
			
			// The upload follows addLine so the joined row is included.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus)
			{
				return;
			} 
		}catch(Exception ex){
			logToErrorFile("Error", "HpEvaHostStsTest_DD.Operational_state-->" + ex.toString());
		}
	}
}
