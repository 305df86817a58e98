package unnamed;

/*========================================================================================<p>
 * This class is a test string class for the TrexWebTest test.
 * <p>
 * For generating DD for the test results obtained.<br>
 *<br>
 *For each DD (method) you can have one or more measures (version type).<br>
 *ONE DD/METHOD PER LINE.
 *<br>
 **/

public class TrexWebTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	* Constuctor
	*/

	public TrexWebTest_DD(String appName)
	{
		super(appName);

	}




public void httpCode_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
{

	// The test passed in must be a TrexWebTest, or the cast throws ClassCastException.
	TrexWebTest theTest = (TrexWebTest) test;
	
	// A null reason means status 200 or no reason line was found. In that case nothing is added
	// and nothing is uploaded.
	if (theTest.httpReasonStr == null) return;
	
	addLine(theTest.httpReasonStr);
	
	System.out.println("TrexWebTest : httpCode_dd :  Added DD line " + theTest.httpReasonStr);

    try
    {
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		if (uploadStatus)
			return; //return if upload is successful.
		else
		{
			System.out.println("TrexWebTest : httpCode_dd :  Upload results failed");
			return ; 
		}	
	}
	catch(Exception e)
	{
		// A failed upload is logged here and not thrown again, so the caller cannot see that it
		// failed.
		e.printStackTrace();
		System.out.println("TrexWebTest : httpCode_dd : Exception while uploading : "+e.toString());
		logToErrorFile("Error", "TrexWebTest : httpCode_dd : Exception while uploading : "+e.toString());		  
	}

}

}
