/*
 * Attaches detail to the Status measure of a chassis test before uploading it. The measure's info
 * string becomes a key into the test's ddData table. The second element of the matching row, a
 * health state, is added as a detail line unless it is null or a dash. The measurement is uploaded
 * whether or not a line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxChassisMonTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public EsxChassisMonTest_DD(String server){
		super(server);
	}



	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo ,String siteName,String info,String msmtHost,String msmtTime,
			String state
			,EgTest test
	){
		try{
			EsxChassisMonTest agTest = (EsxChassisMonTest)test;
			Hashtable ddData = agTest.ddData;
			String ddKey = info;
			// A leading plus is dropped to form the key, so info "+fan1" looks up "fan1".
			if(info.startsWith("+")){
				ddKey = info.substring(1);
			}
			if((ddData!=null) && (ddData.containsKey(ddKey))){
				ArrayList ddRows = (ArrayList)ddData.get(ddKey);
				if((ddRows!=null) && (ddRows.size()>=2)){
					String healthState = (String)ddRows.get(1);
					if((healthState!=null) && (!"-".equalsIgnoreCase(healthState))){
						addLine(healthState);
					}
				}
			}
				
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus!=true) return ;
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For EsxChassisMonTest_DD");
		}

	}


	


}
