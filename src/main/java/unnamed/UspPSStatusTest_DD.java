/*
 * Builds the detailed diagnosis for one device. It reads the raw status and message that
 * UspPSStatusTest.computeMeasures stored, adds them as one line joined by fieldSep, and uploads
 * the result through uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class UspPSStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus=false;
	private UspPSStatusTest sensor = null;
	public UspPSStatusTest_DD(String args) {
		super(args);
	}
	
	public void Power_stupply_status_dd( String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest sensor1) {
		try {
			sensor = (UspPSStatusTest)sensor1;
			// skip the leading "." of the object name
			String deviceName = info.substring(1,info.length());
			Hashtable host_vld_codes = sensor.ddDeviceSts;
			Hashtable host_vld_msgs = sensor.ddDeviceMsg;
			String value = null;
			String message = null;
			// These tables are null only until freeTest first runs on the sensor; nothing is
			// uploaded then.
			if( host_vld_codes == null || host_vld_msgs == null ) {
				return ;
			}
			value = (String)host_vld_codes.get(deviceName);
			message = (String)host_vld_msgs.get(deviceName);
			// An unknown device leaves the line out, but the upload still runs. An empty info
			// makes substring throw, and the catch only logs it.
			if(value != null && message !=null && value.length()>0 && message.length()>0)
				addLine(value+fieldSep+message);
			uploadStatus=uploadResults(methodName,measureName,
			reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){
			}
			return ;
		} catch( Exception e ) { 
			logToErrorFile("[UspPSStatusTest_DD].Power_stupply_status_dd()","Exception while uploading "+e.toString());
		}
	}

}
