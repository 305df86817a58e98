/*
 * Builds the detail line for one sensor measure from the tables that FcSwSensorTest filled on its
 * last run, then uploads it.
 */
package unnamed;

import java.util.Hashtable;

public class FcSwSensorTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;
	private FcSwSensorTest sensor = null;

	public FcSwSensorTest_DD(String Object_id)
	{
		super(Object_id);
	}

	/**
	 * Drops the first character of info to get the sensor key, e.g. "xFan_1" gives "Fan_1"; an
	 * empty info throws, is logged, and nothing is uploaded. The line joins the raw state, the
	 * status word, the message, the type and the characteristic with fieldSep, and a key absent
	 * from the tables yields "null" fields.
	 */
	public void Sensor_status_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state ,EgTest testObject)
	{
		try
		{	
			FcSwSensorTest test = (FcSwSensorTest)testObject;
			
			String key = info.substring(1,info.length());

			Hashtable ddSenMsg = test.ddSenMsg;
			Hashtable ddType   = test.ddType;
			Hashtable ddChar   = test.ddChar;
			Hashtable ddStatus = test.ddStatus;
			Hashtable ddStateId= test.ddStateId;

			if(ddType != null && ddSenMsg != null && ddChar != null && ddStatus != null && ddStateId != null)
			{
				String senMsg   = (String)ddSenMsg.get(key);
				String senType  = (String)ddType.get(key);
				String senChar  = (String)ddChar.get(key);
				String senStatus= (String)ddStatus.get(key);
				String senSID   = (String)ddStateId.get(key);
				
				String toSend   = senSID + fieldSep + senStatus + fieldSep +senMsg + fieldSep + senType+fieldSep+senChar;
				addLine(toSend);
			}

			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus) return;		
		}
		catch(Exception e)
		{
			logToErrorFile("[FcSwSensorTest_DD].Status_dd()","Exception while uploading " + e.toString());
		}
	}
}
