/*
 * Builds the detail record for one processor status measure from the tables that HiVSPGxProcStTest
 * filled on its last run, then uploads it.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxProcStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private HiVSPGxProcStTest sensor= null;

	public HiVSPGxProcStTest_DD(String tmpDir){
		super(tmpDir);
	}

	public void Processor_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state,EgTest egTest)
	{
		try{
			sensor= (HiVSPGxProcStTest)egTest;
			// Dropping the first character of info gives the processor name used as the key in
			// the diagnosis tables.
			String varName1=info.substring(1,info.length());
			Hashtable data = sensor.ddDeviceSts;
			Hashtable msgHt = sensor.ddDeviceMsg;

			if((data == null) || (msgHt == null)) {	// Nothing to process - return 
				return;
			}
			String dArray=(String)data.get(varName1);
			String dMsgArray=(String)msgHt.get(varName1);
			// The status and message are joined with fieldSep only when both are non-empty;
			// otherwise the upload below runs with no line added.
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
			// An empty info or a test of another type ends here without an upload.
			logToErrorFile("[HiVSPGxProcStTest_DD].Processor_status_dd()","Exception while uploading "+e.toString());
		}
	}
}
