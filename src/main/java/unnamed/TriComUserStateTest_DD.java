/*
 * Writes the user lines collected by TriComUserStateTest as detail rows and uploads them. Each
 * method reads one list from the test it is given and adds every non-empty entry with addLine. It
 * then calls uploadResults with its own arguments; the state argument is not used.
 */
package unnamed;

import java.util.ArrayList;

public class TriComUserStateTest_DD extends EgTest_DD
{
	 boolean uploadStatus = false;
   private TriComUserStateTest obj=null;
	 public TriComUserStateTest_DD(String varFlag){super(varFlag);}

	 public void Active_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	 {
		try
		{
			// The test must be a TriComUserStateTest that has already run computeMeasures. Any
			// other type throws ClassCastException, which is caught and logged.
			obj = (TriComUserStateTest)test;
			ArrayList aUsers = obj.activeUsers;
		 	int cnt = 0;

		 	// A null list gives a count of 0, so no lines are added.
		 	if(aUsers!=null)
				cnt = aUsers.size();

		 	for(int i=0; i<cnt; i++)
		 	{
		 		String msg = (String)aUsers.get(i);
		 		if(msg!=null && msg.length() > 0 )
		 			addLine(msg);
		 	}
		}
		catch(Exception e)
		{
		 	logToErrorFile("Error", "TriComUserStateTest_DD "+e.toString());
		 	e.printStackTrace();
		}

		// Kept in a separate try so the upload still runs when reading the list failed, sending
		// whatever lines were added before the failure.
		try {
				uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo,siteName,info,msmtHost,msmtTime);
				if(uploadStatus)
    		{
    		}
		} catch (Exception e) {
				 e.printStackTrace();
				 logToErrorFile("Error","Exception while uploading");
			}
	 }

 	public void Blocked_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
 	{
 		try
	    {
	    	 obj = (TriComUserStateTest)test;
	    	 // Same steps as for the active users, applied to blockedUsers.
	    	 ArrayList bUsers = obj.blockedUsers;
	    	 int bcnt = 0;

	    	 if(bUsers!=null)
       			bcnt = bUsers.size();

	    	 for(int i=0; i<bcnt; i++)
	    	 {
	    	 		String msg = (String)bUsers.get(i);
       		if(msg!=null && msg.length() > 0 )
       			 addLine(msg);
       		}
   	 }
     catch(Exception e)
     {
        logToErrorFile("Error", "TriComUserStateTest_DD "+e.toString());
        e.printStackTrace();
     }

     try {
       		// The result is stored in uploadStatus but triggers nothing further.
       		uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo,siteName,info,msmtHost,msmtTime);
       		if(uploadStatus)
       		{
       		}
      } catch (Exception e) {
             e.printStackTrace();
             logToErrorFile("Error","Exception while uploading");
     }

	 }
}
