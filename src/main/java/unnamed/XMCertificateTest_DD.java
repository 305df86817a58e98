package unnamed;

import java.util.Hashtable;

public class XMCertificateTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public XMCertificateTest_DD(String paramConstructor) {
		super(paramConstructor);
	} 

/*  Adds the detailed diagnosis line stored for the instance named in
 *  counterKey, then uploads the results.
 */
	public void status_dd(String route_id,String host_id,String dd_config_type,
	                  String groupName, String type, String metricName,
	                  String counterKey,  String counterValue,
	                  String valueType,String units,EgTest egTestObj) 
        {

		String dynamicinfoId = null;
		try{
			String dynamicinfoDef = "";
			Hashtable ddCertificateHash = ((XMCertificateTest)egTestObj).ddCertificateHash;		
			if(ddCertificateHash ==null || ddCertificateHash.size() == 0) {
				return;
			}
			if(counterKey.startsWith("+")) {
				dynamicinfoId = counterKey.substring(1);
			}
			dynamicinfoDef = (String)ddCertificateHash.get(dynamicinfoId);
			if(dynamicinfoDef != null && dynamicinfoDef.length()>=0) {
				addLine(dynamicinfoDef);
			}
		}catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(route_id,host_id, groupName, type, metricName, counterKey, counterValue,valueType,units);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMCertificateTest");
		}
	}
}
