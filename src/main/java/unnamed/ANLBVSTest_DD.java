/*
 * Detailed-diagnosis handlers for an ANLBVSTest: each method takes the text of info after a
 * leading "+", uses it as a key into one of the test's two precollected hashtables, adds each
 * string in the matching list as an output line, then uploads the results. groupCount_dd reads
 * ddHash1 and rsCount_dd reads ddHash2; otherwise the two follow the same steps. Lookup and upload
 * sit in separate try blocks, so a failed lookup is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ANLBVSTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private ANLBVSTest obj = null;
	public ANLBVSTest_DD(String name){
		super(name);
	}
	
	public void groupCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info ,String msmtHost, String msmtTime, String state, EgTest egTest) {
		try
		{
			obj = (ANLBVSTest) egTest;
			Hashtable ddHash1 = obj.ddHash1;
			String groupName = "";
			// Only a leading "+" is stripped, so info "+grpA" looks up key "grpA"; other info
			// leaves the key unchanged from its initial value.
			if (info.startsWith("+")) 
				groupName = info.substring(1, info.length());

			if (ddHash1 != null && ddHash1.size() > 0)
			{
				ArrayList nsList1 = (ArrayList) ddHash1.get(groupName);
				if (nsList1 != null && nsList1.size() > 0) {
					for (int i=0; i<nsList1.size(); i++)
						addLine((String)nsList1.get(i));
				}
			}	
		} catch (Exception e) {
			logToErrorFile("Error:", "Exception occur in ANLBVSTest_DDD Test for groupList,"+e.toString());
			e.printStackTrace();
		}
		
		// Runs after the lookup block whatever happened there, so lines added before a lookup
		// exception are still uploaded.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error:", "ANLBVSTest_DD Exception while uploading");
		}
	}

	public void rsCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info ,String msmtHost, String msmtTime, String state, EgTest egTest) {
		try
		{
			obj = (ANLBVSTest) egTest;
			Hashtable ddHash2 = obj.ddHash2;
			String serverList = "";
			// Same key rule as in groupCount_dd: info "+rs1" looks up key "rs1" in ddHash2.
			if (info.startsWith("+")) 
				serverList = info.substring(1, info.length());

			if (ddHash2 != null && ddHash2.size() > 0)
			{
				ArrayList nsList1 = (ArrayList) ddHash2.get(serverList);
				if (nsList1 != null && nsList1.size() > 0) {
					for (int i=0; i<nsList1.size(); i++)
						addLine((String)nsList1.get(i));
				}
			}	
		} catch (Exception e) {
			logToErrorFile("Error:", "Exception occur in ANLBVSTest_DDD Test for RealserviceList,"+e.toString());
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error:", "Exception occur in ANLBVSTest_DD Exception while uploading");
		}
	}

}
