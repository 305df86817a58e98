/*
 * Serves detailed-diagnosis data for XMClusterTest by reading ddHash straight from the passed test
 * object. Lines therefore exist only between that test's computeMeasures and its freeTest.
 */
package unnamed;

import java.util.Hashtable;

public class XMClusterTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public XMClusterTest_DD(String paramConstructor) {
		super(paramConstructor);
	}

/*  Adds the detailed diagnosis line stored for the cluster node named in
 *  counterKey, then uploads the results.
 */
	public void Status_dd(String methodName,String measureName,String targetHost,
	                  String reportingName, String portNo, String siteName,
	                  String counterKey,  String msmtHost,
	                  String msmtTime,String state,EgTest egTestObj) 
        {

		String dynamicinfoId = "";
		try{
			String dynamicinfoDef = "";
			Hashtable ddHash = ((XMClusterTest)egTestObj).ddHash;		
			// An empty table returns before uploadResults, so nothing is uploaded for this node.
			if(ddHash==null || ddHash.size() == 0) {
				return;
			}
			// A counterKey without the leading "+" leaves the id as "", which finds no line, so
			// only the upload happens.
			if(counterKey.startsWith("+")) {
				dynamicinfoId = counterKey.substring(1);
			}
			dynamicinfoDef = (String)ddHash.get(dynamicinfoId);
			// Missing or empty lines are not added.
			if(dynamicinfoDef != null && dynamicinfoDef.length()>0) {
				addLine(dynamicinfoDef);
			}
		}catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, counterKey, msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMClusterTest");
		}
	}
}
