/*
 * Builds the detail line for one controller from the status and message maps that HiVSPSMStTest
 * fills, then uploads it. The test must have run first; if either map is null, the method returns
 * without adding or uploading.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPSMStTest_DD extends EgTest_DD{

	boolean uploadStatus=false;
	private HiVSPSMStTest sensor = null;
	public HiVSPSMStTest_DD(String ag) {
		super(ag);
	}

	public void Shared_memory_status_dd(String profileID,String ddGroup,String ddRefer,String ddId,String ddNode,String measureHeader,String mftrName,String modelName,String versionNo,String sourceName,EgTest test) {
		try {

			
			sensor = (HiVSPSMStTest)test;
			// Drops the header's first character, so "XCTL1" becomes "CTL1", which must match a
			// controller-name key in the test's maps.
			String controllerName = measureHeader.substring(1,measureHeader.length());
			String status = "";
			String errMsg = "";
			Hashtable ddCtrlStsHtUp = sensor.ddDeviceSts;
			Hashtable ddCtrlMsgHtUp = sensor.ddDeviceMsg;
			if(ddCtrlStsHtUp == null || ddCtrlMsgHtUp == null) return;
			status = (String)ddCtrlStsHtUp.get(controllerName);
			errMsg = (String)ddCtrlMsgHtUp.get(controllerName);
			// A line is added only when both the raw status and its message are present and
			// non-empty.
			if (status != null && errMsg != null && status.length() > 0 && errMsg.length() > 0) {
				addLine(status + fieldSep + errMsg);
			}
			// The upload runs even when no line was added.
			uploadStatus=uploadResults(profileID,ddGroup,ddId,ddNode,measureHeader,mftrName,modelName,versionNo,sourceName);

			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			logToErrorFile("[HiVSPSMStTest_DD].Battery_status_dd()", "Exception while uploading "+e.toString());
		}
	}

}
