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
	public void Status_dd(String route_id,String host_id,String dd_config_type,
	                  String groupName, String type, String metricName,
	                  String counterKey,  String counterValue,
	                  String valueType,String units,EgTest egTestObj) 
        {

		String dynamicinfoId = "";
		try{
			String dynamicinfoDef = "";
			Hashtable ddHash = ((XMClusterTest)egTestObj).ddHash;		
			if(ddHash==null || ddHash.size() == 0) {
				return;
			}
			if(counterKey.startsWith("+")) {
				dynamicinfoId = counterKey.substring(1);
			}
			dynamicinfoDef = (String)ddHash.get(dynamicinfoId);
			if(dynamicinfoDef != null && dynamicinfoDef.length()>0) {
				addLine(dynamicinfoDef);
			}
		}catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(route_id,host_id, groupName, type, metricName, counterKey, counterValue,valueType,units);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMClusterTest");
		}
	}
}
