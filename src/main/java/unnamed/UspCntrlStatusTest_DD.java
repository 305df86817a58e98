/*
 * Detailed diagnosis for the controller status measure. It takes the raw status and message that
 * UspCntrlStatusTest stored for the row named by info, adds them as one fieldSep-joined line if
 * both are non-empty, and uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class UspCntrlStatusTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private UspCntrlStatusTest sensor = null;

	public UspCntrlStatusTest_DD(String nm) 
	{
		super(nm);
	}

	/**
	 * internaltest has to be a UspCntrlStatusTest; any other type, or an empty info, throws and
	 * the error is only logged. Results are still uploaded when no line was added.
	 */
	public void Controller_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest internaltest)
	{
        	try 
		{
			sensor = (UspCntrlStatusTest) internaltest;
			// Removes the first character of info so that the rest matches the name key stored by
			// the test.
			String str = info.substring(1,info.length());
			Hashtable odetails = sensor.ddDeviceSts;
			Hashtable odtls = sensor.ddDeviceMsg;
		
			// Both tables remain null until the test has run once.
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
			logToErrorFile("[UspCntrlStatusTest_DD].Controller_status_dd()", "Exception while uploading " + e.toString());
		}	
        }
}
