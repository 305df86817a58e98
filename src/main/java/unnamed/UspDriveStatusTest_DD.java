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
	public void Drive_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest sensor1)
	{
		try {
		 	sensor = (UspDriveStatusTest)sensor1;
        
	         // The first character of info is dropped to form the key used in the status tables.
	         String nodeName= info.substring(1,info.length());
				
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

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
