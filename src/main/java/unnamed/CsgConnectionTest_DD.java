/*
 * Builds the detailed-diagnosis lines for failed connections. It reads the five per-cause failure
 * counts that CsgConnectionTest left in ddResults on its last run. Each line holds a cause label,
 * the field separator, and the count rounded to four decimals. All five lines are then uploaded
 * together with the caller's context.
 */
package unnamed;

public class CsgConnectionTest_DD extends EgTest_DD
{


    /**
     * Holds the result of the most recent upload attempt.
     */
    private boolean uploadStatus = false;

    public CsgConnectionTest_DD(String fileName)
    {
		super(fileName);
		
    }

    /**
     ** Adds one line per failure cause with the failed connection count
     ** computed by CsgConnectionTest, then uploads the lines.
     **/

    public void  Failed_conns_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,
	String msmtHost, String msmtTime, String state, EgTest egTest)
    {

	   
        // The cast requires egTest to be a CsgConnectionTest; null ddResults, which means no
        // failures in the last interval, adds and uploads nothing.
        double[] dcVal = ((CsgConnectionTest)egTest).ddResults ;
        if(dcVal == null || dcVal.length == 0)
        {
            return;
        }

        // Label order matches indexes 0 to 4 as filled by CsgConnectionTest; a value can be -1
        // when that cause's counter dropped below its baseline.
        addLine("ACL Rejection" + fieldSep + round(dcVal[0],4));
        addLine("Server Connect Error" + fieldSep + round(dcVal[1],4));
        addLine("SSL Error" + fieldSep + round(dcVal[2],4));
        addLine("STA or AS Error" + fieldSep + round(dcVal[3],4));
        addLine("TimeOut Error" + fieldSep + round(dcVal[4],4));


        try
        {

            // Upload exceptions are printed and logged but not rethrown to the caller.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)
                return;

        }
		
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    
}
