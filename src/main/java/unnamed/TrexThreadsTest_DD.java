package unnamed;

import java.util.ArrayList;

/*========================================================================================<p>
 * This class is a test string class for the TrexThreadsTest test.
 * <p>
 * For generating DD for the test results obtained.<br>
 *<br>
 *For each DD (method) you can have one or more measures (version type).<br>
 *ONE DD/METHOD PER LINE.
 *<br>
 **/

public class TrexThreadsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	* Constuctor
	*/

	public TrexThreadsTest_DD(String appName)
	{
		super(appName);

	}


public void running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
{
  
     // This reads the list that the last run of TrexThreadsTest filled. The test passed in must be
     // that class, or the cast throws ClassCastException.
     ArrayList ddList = ((TrexThreadsTest) test).runningDDList;
     if ( ddList == null ) return;
     String ddLine = null;
     
     for (int ii=0; ii<ddList.size(); ii++)
     { 
      ddLine = (String) ddList.get(ii);

     System.out.println("TrexThreadsTest : running_dd :  Added DD line " + ddLine);

     addLine(ddLine);
    }
     // This repeats the last line added. If the list was empty, it prints null.
     System.out.println("TrexThreadsTest : running_dd :  Added DD line " + ddLine);
    
   try
    {
    	// Results are uploaded even when no lines were added.
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		if (uploadStatus)
			return; //return if upload is successful.
		else
		{
			System.out.println("TrexThreadsTest : running_dd :  Upload results failed");
			return ; 
		}	
	}
	catch(Exception e)
	{
		// A failed upload is logged here and not thrown again, so the caller cannot see that it
		// failed.
		e.printStackTrace();
		System.out.println("TrexThreadsTest : running_dd : Exception while uploading : "+e.toString());
		logToErrorFile("Error", "TrexThreadsTest : running_dd : Exception while uploading : "+e.toString());		  
	}
     	
}

}
