/*
 * Adds the license server host and port that XenDDCLicenseTest stored as one diagnosis line, then
 * uploads the results.
 */
package unnamed;

import java.util.ArrayList;

public class XenDDCLicenseTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	public XenDDCLicenseTest_DD(String argv) {
		super(argv);
	}
	public void Availability_dd(String csName,String csIPADDRESS,String recordTable,String agentName,String aliasName,
									String entityName, String instanceName,String mgName, String cnName,
									String snName, EgTest testObj) {

		try{
			XenDDCLicenseTest agent = (XenDDCLicenseTest) testObj;
			ArrayList arrayList = agent.licenseDDList;
			// The list is empty when no host was found, and then no line is added.
			if(arrayList != null && arrayList.size() >= 2 ) {
				String host = (String)arrayList.get(0);
				String port = (String)arrayList.get(1);
				// Host and port are joined with fieldSep into a single line.
				addLine(host + fieldSep + port);
			}

		}catch(Exception ex){

		}
		// Upload runs whether or not a line was added.
		try {
			uploadStatus=uploadResults(csName,csIPADDRESS,agentName,aliasName,entityName,instanceName,
										mgName, cnName,snName);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
