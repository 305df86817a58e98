/*
 * Serves detailed diagnosis for the battery status measure. It looks up the raw status and message
 * that UspBattStatusTest stored for the row named by info, adds them as one line joined by
 * fieldSep when both are non-empty, and then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class UspBattStatusTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private UspBattStatusTest sensor = null;

	public UspBattStatusTest_DD(String nm) 
	{
		super(nm);
	}

	/**
	 * internaltest must be a UspBattStatusTest; another type, or an empty info, throws and the
	 * error is only logged. Results are uploaded even when no line was added, as for a row skipped
	 * in the last pass.
	 */
	public void Battery_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest internaltest)
	{
        	try 
		{
			sensor = (UspBattStatusTest) internaltest;
			// Drops the first character of info, so the remainder must match the name used in
			// computeMeasures.
			String str = info.substring(1,info.length());
			Hashtable odetails = sensor.ddDeviceSts;
			Hashtable odtls = sensor.ddDeviceMsg;
		
			// These tables are null only before the test's first pass.
			if(odetails == null || odtls == null)
				 return;

			String value = (String)odetails.get(str);
			String desc = (String)odtls.get(str);

			if(value != null && desc != null && value.length() > 0 && desc.length() > 0)
				addLine(value + fieldSep + desc);
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		
		} 
		catch (Exception e) 
		{
			logToErrorFile("[UspBattStatusTest_DD].Battery_status_dd()", "Exception while uploading " + e.toString());
		}	
        }
}
