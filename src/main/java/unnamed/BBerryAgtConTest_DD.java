/*
 * Uploads detail lines for the connected-users measure. It takes the ddList filled by
 * BBerryAgtConTest.computeMeasures, adds each non-null entry as a line, and uploads them with the
 * supplied measurement context.
 */
package unnamed;

import java.util.ArrayList;

public class BBerryAgtConTest_DD extends EgTest_DD
{

    public BBerryAgtConTest_DD(String filename)
    {
        super(filename);
        uploadStatus = false;
        usersConn = null;
    }

    public void No_of_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest usersConnTest)
    {
        try
        {
            // Any test of another type throws ClassCastException here; the catch below logs it.
            usersConn = (BBerryAgtConTest)usersConnTest;
            String vars = info.substring(1, info.length());
            ArrayList ddInput = usersConn.ddList;
            String value = "";
            // A null ddList means nothing is added and nothing is uploaded.
            if(ddInput == null)
                return;
            for(int i = 0; i < ddInput.size(); i++)
            {
                value = (String)ddInput.get(i);
                if(value != null)
                    addLine(value);
            }

            // The result is kept in uploadStatus.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) { }
        }
        catch(Exception e)
        {
            logToErrorFile("[BBerryAgtConTest_DD].No of connected users ", " Exception while uploading " + e.toString());
        }
    }

    boolean uploadStatus;
    private BBerryAgtConTest usersConn;
}
