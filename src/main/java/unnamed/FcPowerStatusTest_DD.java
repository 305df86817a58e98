/*
 * Serves detailed diagnosis for the PowerOperStatus measure of FcPowerStatusTest. For the
 * descriptor carried in info, it adds one line of status and message from the sensor's ddOprStatus
 * and ddOprMsg maps, filled by its last computeMeasures, then uploads the result.
 */
package unnamed;

import java.util.Hashtable;

public class FcPowerStatusTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    private FcPowerStatusTest sensor = null;
    public FcPowerStatusTest_DD(String testName)
    {
		super(testName);
    }
	public void PowerOperStatus_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest sensor)
	{	
		try
		{	
			this.sensor = (FcPowerStatusTest)sensor;
			// the descriptor follows the first character of info
			String ddKey = info.substring(1,info.length());
			Hashtable ddStatHash = this.sensor.ddOprStatus;
			Hashtable ddMsgHash = this.sensor.ddOprMsg;

			if(ddStatHash == null || ddMsgHash == null) return;
			String operStatus = (String)ddStatHash.get(ddKey);
			String operMsg = (String)ddMsgHash.get(ddKey);

			// A line is added only when both the status and the message are non-empty, but
			// uploadResults runs either way. An empty info makes substring throw, and the catch
			// logs that.
			if(operStatus != null && operStatus.length() > 0 && operMsg != null && operMsg.length() > 0)
				addLine(operStatus+fieldSep+operMsg);
			uploadStatus = uploadResults(methodName,measureName,reportingName,
			portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		}catch(Exception exp)
		{
			logToErrorFile("[FcPowerStatusTest_DD].PowerOperStatus_dd()","Exception while uploading "+exp.toString());
		}
	}
}
