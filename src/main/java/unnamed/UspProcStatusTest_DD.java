/*
 * Builds the detailed-diagnosis line for one device from the tables UspProcStatusTest filled on
 * its last run. The line is the raw status code and its message joined by fieldSep, and it is then
 * uploaded through uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class UspProcStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus=false;
	private UspProcStatusTest sensor = null;
	public UspProcStatusTest_DD(String args) {
		super(args);
	}
	
	public void Processor_status_dd( String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest sensor1) {
		 
		try {
			sensor = (UspProcStatusTest)sensor1;
			//use 1 because it has "." as first char in the string first char will be null so ignore that .
			String deviceName = info.substring(1,info.length());
			Hashtable host_vld_codes = sensor.ddDeviceSts;
			Hashtable host_vld_msgs = sensor.ddDeviceMsg;
			String value = null;
			String message = null;
			// Null here means freeTest has not yet run on the sensor, so nothing is uploaded.
			if( host_vld_codes == null || host_vld_msgs == null ) {
				return ;
			}
			value = (String)host_vld_codes.get(deviceName);
			message = (String)host_vld_msgs.get(deviceName);
			// An unknown device, or one with an empty code or message, leaves the line out, but
			// the upload below still runs. An empty info makes substring throw, and the catch only
			// logs it.
			if(value != null && message !=null && value.length()>0 && message.length()>0)
				addLine(value+fieldSep+message);
			uploadStatus=uploadResults(methodName,measureName,
			reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){
			}
			return ;
		} catch( Exception e ) { 
			logToErrorFile("[UspProcStatusTest_DD].Processor_status_dd()","Exception while uploading "+e.toString());
		}
	}

}
