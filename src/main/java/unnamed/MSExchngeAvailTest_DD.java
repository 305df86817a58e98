/*
 * Drill-down handlers for the two measures of MSExchngeAvailTest. Each reads the detail lines that
 * test stored under one initiator key ('Automatic' for failover, 'Admin' for switchover), adds
 * them with addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSExchngeAvailTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public MSExchngeAvailTest_DD(String entity){
		super(entity);
    }
    public void Failover_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest testToDrillDownFor){
		try{
			// The key lookup matches case exactly. An empty list, or a blank entry partway
			// through, returns from the method before uploadResults runs; an absent key goes
			// straight to the upload with no lines.
			Hashtable eventLogDDHash = ((MSExchngeAvailTest)testToDrillDownFor).eventLogDDHash;
			String catgName = "Automatic";
			if((eventLogDDHash != null && eventLogDDHash.size() > 0) && eventLogDDHash.containsKey(catgName)){
				ArrayList flList = (ArrayList)eventLogDDHash.get(catgName);
				if(flList == null || flList.size() == 0){
					return;
				}
				int size = flList.size();
				for(int i=0;i<size;i++){
					String data = (String)flList.get(i);
					if(data == null || data.trim().length() == 0){
						return;
					}
					addLine(data);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			// An exception from the upload is printed and also written to the error file.
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo,siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus != true){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	public void Switchover_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest testToDrillDownFor){
		try{
			Hashtable eventLogDDHash = ((MSExchngeAvailTest)testToDrillDownFor).eventLogDDHash;
			// Same flow as Failover_events_dd, but reading the 'Admin' list.
			String catgName = "Admin";
			if((eventLogDDHash != null && eventLogDDHash.size() > 0) && eventLogDDHash.containsKey(catgName)){
				ArrayList flList = (ArrayList)eventLogDDHash.get(catgName);
				if(flList == null || flList.size() == 0){
					return;
				}
				int size = flList.size();
				for(int i=0;i<size;i++){
					String data = (String)flList.get(i);
					if(data == null || data.trim().length() == 0){
						return;
					}
					addLine(data);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo,siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus != true){
				return;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
