/*
 * Builds the detailed-diagnosis output for one fan measure by reading the status and message
 * tables the UspFanStatusTest instance filled on its last pass, then uploading the result.
 */
package unnamed;

import java.util.Hashtable;

public class UspFanStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus= false;
	private UspFanStatusTest sensor=null;

	/*Constructor simply calls the parent constructor*/
	public UspFanStatusTest_DD(String moduleName) {
		super(moduleName);
	}
	
	//FanName keyvalue is used to get status message
	public void Fan_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest sensor1)
	{
		try {
		 	// The sensor passed in must be a UspFanStatusTest; any other type throws and is only
		 	// logged.
		 	sensor = (UspFanStatusTest)sensor1;
        
	         // The first character of info is dropped to form the table key.
	         String nodeName= info.substring(1,info.length());
				
		 	Hashtable fanSts= sensor.ddDeviceSts;
			Hashtable fanMsg= sensor.ddDeviceMsg;
			// Null tables mean freeTest has not run yet, so nothing is uploaded.
			if(fanSts == null || fanMsg == null ) return;
				
			String fanStatus = (String) fanSts.get(nodeName);
			String driveMessage = (String) fanMsg.get(nodeName);

			// The status and message line is added only when both are non-empty; the upload below
			// runs either way.
			if(fanStatus!=null && driveMessage!=null && fanStatus.length() >0 && driveMessage.length() >0 )
			{
				addLine(fanStatus + fieldSep + driveMessage);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus)
   			{
   				return;
   			}				
		}
		catch(Exception e){
			logToErrorFile("[UspFanStatusTest_DD].Fan_status_dd()", "Exception while uploading "+ e.toString());
		}
	}	
}
