package unnamed;

import java.util.Hashtable;

/**
 * Builds the detailed diagnosis line for the power operational status from the tables filled by
 * the last run of FcPowerStatusTest.
 */
public class FcPowerStatusTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    private FcPowerStatusTest sensor = null;
    public FcPowerStatusTest_DD(String testName)
    {
		super(testName);
    }
	public void PowerOperStatus_dd(String agents,String agentGroup,String HostName,String measureGroup,String timeZoneOffset,String key,String primaryKey,String category,String status,String message,EgTest sensor)
	{	
		try
		{	
			this.sensor = (FcPowerStatusTest)sensor;
			// the descriptor follows the first character of the key
			String ddKey = primaryKey.substring(1,primaryKey.length());
			Hashtable ddStatHash = this.sensor.ddOprStatus;
			Hashtable ddMsgHash = this.sensor.ddOprMsg;

			if(ddStatHash == null || ddMsgHash == null) return;
			String operStatus = (String)ddStatHash.get(ddKey);
			String operMsg = (String)ddMsgHash.get(ddKey);

			// A line is added only when both a status and a message exist; the upload runs either
			// way.
			if(operStatus != null && operStatus.length() > 0 && operMsg != null && operMsg.length() > 0)
				addLine(operStatus+fieldSep+operMsg);
			uploadStatus = uploadResults(agents,agentGroup,measureGroup,
			timeZoneOffset,key,primaryKey,category,status,message);
			if(uploadStatus) return;
		}catch(Exception exp)
		{
			logToErrorFile("[FcPowerStatusTest_DD].PowerOperStatus_dd()","Exception while uploading "+exp.toString());
		}
	}
}
