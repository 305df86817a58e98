/*
 * Uploads one row of shared-memory status data for a sensor. The row is looked up by name in two
 * tables the sensor holds, one for status and one for message, and the two values are joined with
 * the field separator before the upload call. Any exception is logged rather than thrown.
 */
package unnamed;

import java.util.Hashtable;

public class UspSMStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private UspSMStatusTest sensor = null;

	public UspSMStatusTest_DD(String parms)
	{
		super(parms);
	}

	/**This function will upload the Shared Memory Status test data.
	 */
	public void Shared_memory_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			// The cast throws ClassCastException when test is not a UspSMStatusTest, and the catch
			// block below logs it.
			sensor = (UspSMStatusTest)test;
			// Drops the first character of info to get the lookup key, so an info of "Xmem0" looks
			// up "mem0".
			String pname = info.substring(1,info.length());
			String status = null;
			String message = null;
			
			//Filling the various hashes from the sensor.
			Hashtable hash = sensor.ddDeviceSts;
			Hashtable hashMsg = sensor.ddDeviceMsg;
			
			if ((hash == null ) || (hashMsg == null))
				return;

			status =(String) hash.get(pname);
			message = (String) hashMsg.get(pname);

			// A line is added only when both values exist and are non-empty; uploadResults still
			// runs either way.
			if((status !=null) && (message !=null) && (status.length()>0) && (message.length()> 0))
				addLine(status+fieldSep+message);

			//We are uploading the data.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == false)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("[UspSMStatusTest_DD].Battery_status_dd()","Exception while uploading "+e.toString());
		}
	}
}
