/*
 * Uploads a MsSqlUptimeTest's restart detail: Rebooted_dd casts the test object, adds its ddLine
 * when non-empty, then uploads the results and records the outcome in uploadStatus.
 */
package unnamed;

public class MsSqlUptimeTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private MsSqlUptimeTest obj = null;
    public MsSqlUptimeTest_DD(final String eventName)
    {
        super(eventName);

    }

    public void Rebooted_dd(final String methodName, final String measureName, final String targetHost, final String reportingName,
    final String portNo, final String siteName, final String info, final String msmtHost, final String msmtTime, final String state, final EgTest egTestObj)
    {
        try
        {
           // If the object is not a MsSqlUptimeTest, the cast failure is logged and the upload
           // still runs.
           obj = (MsSqlUptimeTest)egTestObj;
           String ddLine = obj.ddLine;
            if(ddLine != null && ddLine.length() > 0)
                addLine(ddLine);
        }
        catch(Exception e)
        {
            logToErrorFile("Error"," MsSqlUptimeTest_DD " + e.toString() );
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info , msmtHost , msmtTime , state);
            if(uploadStatus)
                return ;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
