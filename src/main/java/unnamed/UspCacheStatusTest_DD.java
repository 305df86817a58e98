/*
 * Detailed diagnosis for the cache status measure. It reads the raw status and message stored by
 * UspCacheStatusTest for the row named in info, adds them as one line separated by fieldSep when
 * both are non-empty, and then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class UspCacheStatusTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private UspCacheStatusTest sensor = null;

	public UspCacheStatusTest_DD(String nm) 
	{
		super(nm);
	}

	/**
	 * internaltest must be a UspCacheStatusTest; a wrong type or an empty info throws, and the
	 * error is only logged. Results are uploaded whether or not a line was added.
	 */
	public void Cache_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest internaltest)
	{
        	try 
		{
			sensor = (UspCacheStatusTest) internaltest;
			// Skips the first character of info so that the remainder matches the name key stored by
			// computeMeasures.
			String str = info.substring(1,info.length());
			Hashtable odetails = sensor.ddDeviceSts;
			Hashtable odtls = sensor.ddDeviceMsg;
		
			// Both tables are null only until the test's first pass.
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
			logToErrorFile("[UspCacheStatusTest_DD].Cache_status_dd()", "Exception while uploading " + e.toString());
		}	
        }
}
