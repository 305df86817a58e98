/*
 * Builds the detail record for one power supply measure and uploads it. The record comes from the
 * status and message tables that the power supply status test filled on its last computeMeasures
 * run.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxPSStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private HiVSPGxPSStTest sensor= null;

	public HiVSPGxPSStTest_DD(String tmpDir){
		super(tmpDir);
	}

	public void Power_stupply_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state,EgTest egTest)
	{
		try{
			// The test passed in must be the power supply status test; any other type throws a
			// ClassCastException that the catch below logs.
			sensor= (HiVSPGxPSStTest)egTest;
			// The first character of info is dropped to get the measure name used as the table
			// key.
			String varName1=info.substring(1,info.length());
			Hashtable data = sensor.ddDeviceSts;
			Hashtable msgHt = sensor.ddDeviceMsg;

			if((data == null) || (msgHt == null)) {	// Nothing to process - return 
				return;
			}
			String dArray=(String)data.get(varName1);
			String dMsgArray=(String)msgHt.get(varName1);
			// A line is added only when both the status and its message are non-empty; the upload
			// below runs either way.
			if( !((dArray==null || dMsgArray==null) || ((dArray.length() <= 0) || (dMsgArray.length() <= 0))) ){
				addLine(dArray+fieldSep+dMsgArray);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state);

			if (uploadStatus){
				return;
			} else {
				return;
			}

		}catch(Exception e){
			logToErrorFile("[HiVSPGxPSStTest_DD].Power_stupply_status_dd()","Exception while uploading "+e.toString());
		}
	}
}
