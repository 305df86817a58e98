/*
 * Turns the service restart results of an AutoServiceTest cycle into detail lines and uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;

public class AutoServiceTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public AutoServiceTest_DD( String intervalDate)
	{
		super( intervalDate);
	}

	/**
	 * Adds each dd_list entry as one line, then uploads; a null or empty list uploads nothing, and
	 * an exception from the upload is logged to the error file.
	 */
	public void Stopped_services_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest elist)
	{
		AutoServiceTest test1 = ( AutoServiceTest) elist;
		ArrayList list1 = test1.dd_list;
		if ( list1 == null || list1.size() == 0) return;
		for ( int i = 0; i < list1.size(); i++)
			addLine( (String) list1.get( i));

		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus == true) return;
			else  return;
		}
		catch ( Exception   e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
