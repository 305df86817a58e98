/*
 * Supplies detailed-diagnosis rows for the CouchDB uptime test. It reads ddLine from the test
 * instance it is passed, adds it as a row when it is not empty, and then uploads the results.
 * ddLine is not reset by the shown code, so a downtime row stays available until a later reboot
 * replaces it.
 */
package unnamed;

public class CouchDBUpTimeTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CouchDBUpTimeTest obj = null;
    public CouchDBUpTimeTest_DD(String name)
	{
		super(name);
		System.out.println(name +" Constractor called");
	}

   public void isRebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj1)
    {
       try
        {
                // Passing any other EgTest subtype throws ClassCastException here. It is caught
                // and logged, and the upload below still runs.
                obj = (CouchDBUpTimeTest)obj1;
                String mytoken = obj.ddLine;
                if( (mytoken != null) && (mytoken.length() > 0) )
                {
                          addLine(mytoken);
                }
        }
        catch(Exception e)
        {
                logToErrorFile("Error", " MongoUptimeTest_DD " + e.toString());
                e.printStackTrace();
        }

        // The upload runs even when no row was added or the first block failed.
        try
        {
                uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
                if(!uploadStatus)
                {

                }
        }
        catch(Exception e)
        {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
        }
    }
}
