/*
 * Uploads, as detail diagnosis for the line-count measure, the lines VmHostdLogTest stored in
 * ddLines for one search, with each line capped in length.
 */
package unnamed;

import java.util.ArrayList;

public class VmHostdLogTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public VmHostdLogTest_DD( String alias )
    {
        super( alias );
    }

    public void No_of_lines_dd( String methodName,String measureName,String targetHost,String reportingName,
            String portNo,String siteName,
            String param1,String msmtHost,
            String msmtTime,String state,
            EgTest thisObj )
    {
        VmHostdLogTest vmgpst = (VmHostdLogTest)thisObj;
        try
        {
            // The first character of param1 is dropped to form the search key, e.g. "#errors"
            // looks up "errors".
            String searchKey = param1.substring(1);
            ArrayList lines = (ArrayList)vmgpst.ddLines.get(searchKey);
            // With no lines stored for the key, the method returns before uploading anything.
            if ((lines == null) || (lines.size() == 0))
                return;

            int sz = lines.size();
            String line;
            for (int i=0; i<sz; i++)
            {
                line = (String)lines.get(i);
                // Lines longer than 2000 characters are cut to their first 1999.
                if (line.length() > 2000)
                    line = line.substring(0, 1999);
                addLine(line);
            }
        }
        catch( Exception ex){}
        // Any exception while gathering lines is caught above, so the upload still runs with
        // whatever lines were added.
        try
        {
            uploadStatus = uploadResults( methodName,measureName,reportingName,
                        portNo,siteName,
                        param1,msmtHost,
                        msmtTime,state );
        }
        catch( Exception e )
        {
            e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
        }
    }
}
