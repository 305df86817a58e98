/*
 * Builds and uploads detail rows for the three action lists that CtxXcXDPMgmtTest fills. Each
 * public method casts the test object passed in to CtxXcXDPMgmtTest, reads one list, has
 * parseActionsDD add one fieldSep-joined line per row, then calls uploadResults. A null or empty
 * list returns before the upload, so nothing is sent for it.
 */
package unnamed;

import java.util.ArrayList;

public class CtxXcXDPMgmtTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call from any of the three methods.
	 */
	boolean uploadStatus=false;

    public CtxXcXDPMgmtTest_DD(String instanceName) {
        super(instanceName);
    }

    public void Started_actions_dd(String hostName,String serverType,String ownerName,String gid,String tid,String serverName,String instanceName,String monitorName,String areaType,String group,EgTest eg)
    {
		try {
			// A failed cast or parse is caught and printed, and the upload below still runs with
			// whatever lines were already added.
			ArrayList data = ((CtxXcXDPMgmtTest)eg).startedActionsDDList;
			// Returning here skips uploadResults entirely when there are no rows.
			if (data == null || data.size() == 0) {
				return;
			}
			parseActionsDD(data);

		} catch (Exception ex) {
			System.out.println("[CtxXcXDPMgmtTest_DDD] Exception occured Started_actions_dd(-) :" + ex.getMessage());
		}
		try {
			// Every context argument except group is passed on to the upload.
			uploadStatus = uploadResults(hostName,serverType,ownerName,gid,tid,serverName,instanceName,monitorName,areaType);
			if(!uploadStatus){								
				return;
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }

    public void Pending_actions_dd(String hostName,String serverType,String ownerName,String gid,String tid,String serverName,String instanceName,String monitorName,String areaType,String group,EgTest eg)
    {
		try {
			ArrayList data = ((CtxXcXDPMgmtTest)eg).pendingActionsDDList;
			if (data == null || data.size() == 0) {
				return;
			}
			parseActionsDD(data);

		} catch (Exception ex) {
			System.out.println("[CtxXcXDPMgmtTest_DDD] Exception occured Pending_actions_dd(-) :" + ex.getMessage());
		}
		try {
			uploadStatus = uploadResults(hostName,serverType,ownerName,gid,tid,serverName,instanceName,monitorName,areaType);
			if(!uploadStatus){								
				return;
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }

	public void Long_running_actions_dd(String hostName,String serverType,String ownerName,String gid,String tid,String serverName,String instanceName,String monitorName,String areaType,String group,EgTest eg)
    {
		try {
			// Same flow as Started_actions_dd, over rows whose elapsed time reached the threshold;
			// these rows also appear in the started or pending upload.
			ArrayList data = ((CtxXcXDPMgmtTest)eg).longRunningActionsDDList;
			if (data == null || data.size() == 0) {
				return;
			}
			parseActionsDD(data);

		} catch (Exception ex) {
			System.out.println("[CtxXcXDPMgmtTest_DDD] Exception occured  Long_running_actions_dd(-) :" + ex.getMessage());
		}
		try {
			uploadStatus = uploadResults(hostName,serverType,ownerName,gid,tid,serverName,instanceName,monitorName,areaType);
			if(!uploadStatus){								
				return;
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }   	

    /**
     * Emits one line per row with columns 0 to 11 in order, the last being the task progress text;
     * null rows and rows shorter than twelve entries are skipped. An exception ends the loop
     * silently, keeping the lines already added.
     */
    public void parseActionsDD(ArrayList data) {

        try {
            int size = data.size();
            for(int i = 0; i < size; i++){
                ArrayList ddata = (ArrayList)data.get(i);
				if (ddata == null || ddata.size() < 12) {
					continue;
				}

				String ActionName       = (String) ddata.get(0);
				String RequestedBy       = (String) ddata.get(1);    
				String CreatedBy         = (String) ddata.get(2);
				String DeliveryGroupName = (String) ddata.get(3);                
				String TaskState         = (String) ddata.get(4);
				String StartTime         = (String) ddata.get(5);
				String EndTime           = (String) ddata.get(6);
				String MachinesAssigned  = (String) ddata.get(7);
				String TotalNoOfFailures = (String) ddata.get(8);
				String NoOfContinuousFailures = (String) ddata.get(9);
				String ErrorMessage     = (String) ddata.get(10);				
				String TaskProgress       = (String) ddata.get(11);

                addLine( ActionName + fieldSep + RequestedBy + fieldSep + CreatedBy + fieldSep + DeliveryGroupName + fieldSep  + TaskState +
					fieldSep  + StartTime + fieldSep +  EndTime  + fieldSep  +  MachinesAssigned +
					fieldSep  + TotalNoOfFailures + fieldSep + NoOfContinuousFailures + fieldSep  + ErrorMessage + fieldSep  + TaskProgress );                
            }
        } catch (Exception ex) {
        }
    }
}
