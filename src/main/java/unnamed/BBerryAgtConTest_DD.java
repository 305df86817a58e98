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

    /**
     * Adds each non-null entry of the test's diagnosis list as one line, then uploads them.
     */
    public void No_of_users_dd(String ddName, String ddDesc, String ddKey, String ddGraphType, String ddScale, String ddLegend, String ddTitle, String ddDataType, String ddCounterGroup, String testId, EgTest usersConnTest)
    {
        try
        {
            // Throws ClassCastException for any other test type, which the catch below logs.
            usersConn = (BBerryAgtConTest)usersConnTest;
            String vars = ddTitle.substring(1, ddTitle.length());
            ArrayList ddInput = usersConn.ddList;
            String value = "";
            // Nothing is uploaded when the list is null.
            if(ddInput == null)
                return;
            for(int i = 0; i < ddInput.size(); i++)
            {
                value = (String)ddInput.get(i);
                if(value != null)
                    addLine(value);
            }

            uploadStatus = uploadResults(ddName, ddDesc, ddGraphType, ddScale, ddLegend, ddTitle, ddDataType, ddCounterGroup, testId);
            if(uploadStatus) { }
        }
        catch(Exception e)
        {
            // Any failure, including a failed cast, is only logged; no exception reaches the
            // caller.
            logToErrorFile("[BBerryAgtConTest_DD].No of connected users ", " Exception while uploading " + e.toString());
        }
    }

    boolean uploadStatus;
    private BBerryAgtConTest usersConn;
}
