/*
 * Copies the locked-user lines gathered by WLSecurityTest into the detailed-diagnosis output and
 * uploads them; with no lines nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class WLSecurityTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	ArrayList ddArrayList = null;	
	String className = getClass().getName();
	public WLSecurityTest_DD(String name)
	{
		super(name);
        System.out.println(className + " constructor");
	}

	public void Curr_locked_users_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String key5, String msmtHost, String msmtTime, String state, EgTest dTest)
	{

		try
 		{
			// dTest must be a WLSecurityTest; a ClassCastException is caught and printed, and the
			// upload below is still attempted.
			ddArrayList = ((WLSecurityTest) dTest).WLSecurityDDList;
	 	
		 	if (ddArrayList == null || ddArrayList.size() < 1)
			{
				return;
			}
		 	for (int i=0; i<ddArrayList.size(); i++)
			{
				addLine((String)ddArrayList.get(i));
			}
  		}
 		catch (Exception e)
 		{
 			System.out.println("Exception in " + className + ".readHits_dd():" + e.toString());
 			e.printStackTrace();
 		}
		
		try
		{
			// Runs after the lines were added, so the upload carries every locked-user line from
			// the list.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key5, msmtHost, msmtTime, state);	
			if (uploadStatus)
			{}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

}
