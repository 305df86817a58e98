/*
 * Uploads the logical drive lines that IbmDsArrayStsTest saved for one array as detailed diagnosis
 * data.
 */
package unnamed;

public class IbmDsArrayStsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private IbmDsArrayStsTest sensor=null;

	/**
	Constructor.
	 */
	public IbmDsArrayStsTest_DD(String token) {
		super(token);
	}

	public void Array_status_dd(String methodName, String measureName, String targetHost, String reportingName,
								String portNo, String siteName, String info,String  msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			this.sensor=(IbmDsArrayStsTest)test;
			// The array name is info without its first character, and it must match a key in the
			// test's ddLogDrive. A missing key makes measValue null; the resulting exception is
			// logged and nothing is uploaded.
			String ruleName=info.substring(1,info.length());
			java.util.Hashtable ddLogDrive = sensor.ddLogDrive;
			if(ddLogDrive == null)
				return;
			java.util.ArrayList measValue=(java.util.ArrayList)ddLogDrive.get(ruleName);
			for(int k=0;k <measValue.size();k++)
			{
				String temp=(String)measValue.get(k);
				if(temp !=null)
					addLine( temp);
			}
			// Lines are added with addLine before uploadResults sends them.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{

				return;
			}
		}catch(Exception e)
		{
			logToErrorFile("[IbmDsArrayStsTest_DD].Array_status_dd()","Exception while uploading "+ e.toString());
			return;
		}
	}
}
