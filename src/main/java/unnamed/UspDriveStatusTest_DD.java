package unnamed;

import java.util.Hashtable;

/**
 * Uploads the saved status and message for one drive of the UspDriveStatusTest run given as
 * sensor1.
 */
public class UspDriveStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus= false;
	private UspDriveStatusTest sensor=null;

	/*Constructor simply calls the parent constructor*/
	public UspDriveStatusTest_DD(String moduleName) {
		super(moduleName);
	}
	
	//DriveName keyvalue is used to get status message
	public void Drive_status_dd(String snapshotID, String archiveStatus, String archiveDate, String cycleID, String serverID, String checkTime, String node, String keyconfig, String instance, String parameter, EgTest sensor1)
	{
		try {
		 	sensor = (UspDriveStatusTest)sensor1;
        
	         // The first character of node is dropped to form the key used in the status tables.
	         String nodeName= node.substring(1,node.length());
				
		 	Hashtable driveSts= sensor.ddDeviceSts;
			Hashtable driveMsg= sensor.ddDeviceMsg;
			if(driveSts == null || driveMsg == null ) return;
				
			String driveStatus = (String) driveSts.get(nodeName);
			String driveMessage = (String) driveMsg.get(nodeName);

			// The line is added only when both values are non-empty, but the upload below runs
			// either way.
			if(driveStatus!=null && driveMessage!=null && driveStatus.length() >0 && driveMessage.length() >0 )
			{
				addLine(driveStatus + fieldSep + driveMessage);
			}

			uploadStatus = uploadResults(snapshotID, archiveStatus, cycleID, serverID, checkTime, node, keyconfig, instance, parameter);
	    	if(uploadStatus)
   			{
   				return;
   			}				
		}
		catch(Exception e){
			logToErrorFile("[UspDriveStatusTest_DD].Drive_status_dd()", "Exception while uploading "+ e.toString());
		}
	}	
}
