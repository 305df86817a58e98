package unnamed;

import java.util.ArrayList;

public class AutoServiceTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public AutoServiceTest_DD( String intervalDate)
	{
		super( intervalDate);
	}

	public void Stopped_services_dd( String refid, String inst, String s_name, String source, String interval, String errorStatus, String errorMessage, String params, String userName, String password, EgTest elist)
	{
		// The test passed in must be an AutoServiceTest; its dd_list holds the restart lines built
		// during the last computeMeasures.
		AutoServiceTest test1 = ( AutoServiceTest) elist;
		ArrayList list1 = test1.dd_list;
		// Nothing is uploaded when no stopped service was restarted.
		if ( list1 == null || list1.size() == 0) return;
		for ( int i = 0; i < list1.size(); i++)
			addLine( (String) list1.get( i));

		try
		{
			uploadStatus = uploadResults( refid, inst, source, interval, errorStatus, errorMessage, params, userName, password);

			if (uploadStatus == true) return;
			else  return;
		}
		catch ( Exception   e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
