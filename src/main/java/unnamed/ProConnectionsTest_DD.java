/*
 * Answers a detail request for one user counted by ProConnectionsTest. It takes the user name from
 * info, reads the records stored for that user in the test object's ddHash, and adds each one as a
 * line. It then uploads the collected lines with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProConnectionsTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private ProConnectionsTest obj=null;

	public ProConnectionsTest_DD(String x){
		super(x);
	}

	public  void Total_session_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info,String msmtHost, String msmtTime,String state,EgTest test){

		try{
			// test must be a ProConnectionsTest; any other type throws here, the error is logged,
			// and the upload below still runs.
			obj=(ProConnectionsTest)test;
			Hashtable ddHash = obj.ddHash;
			String keyValue = "";
			// info is expected with a leading "+"; without it keyValue stays empty and no
			// records match.
			if(info.startsWith("+"))
				keyValue = info.substring(1,info.length());

			if(ddHash!=null && ddHash.size() > 0){
				ArrayList record = (ArrayList)ddHash.get(keyValue);
				if(record!=null && record.size() > 0){
					for(int i=0; i< record.size();i++){
						String recrdToAdd = (String) record.get(i);
						addLine(recrdToAdd);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error"," ProConnectionsTest_DD "+e.toString());
			e.printStackTrace();
		}

		// uploading the data drill results
		try{
			// Runs even when collecting the lines failed, so an empty result can still be
			// uploaded; the outcome is kept in uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}	
}
