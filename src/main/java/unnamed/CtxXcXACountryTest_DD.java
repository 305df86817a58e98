/*
 * Writes detailed-diagnosis lines for one measure and then uploads them. It takes ddHash from the
 * test instance, looks up the row list by the info key with any leading "+" removed, and adds one
 * line per row by joining the first three columns with fieldSep. The early returns for an empty
 * table or missing key exit the method, so no upload happens in those cases.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXACountryTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;
    public CtxXcXACountryTest_DD(String pId)
    {
        super(pId);
    }

    public void No_of_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String  siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest pTest) 
    {
        try 
        {
            // The test must be a CtxXcXACountryTest; any other type throws here, and after the
            // catch the upload still runs with no lines added.
            Hashtable ddHash = ((CtxXcXACountryTest)pTest).ddHash;
            
            if(ddHash == null || ddHash.size() == 0)
                return;
            
            String key = info;
            // For example, "+abc" becomes "abc", while "abc" is used as it stands.
            if(info.startsWith("+"))
                key = info.substring(1, info.length());
            
            ArrayList ddArr = (ArrayList)ddHash.get(key);
            
            if(ddArr == null || ddArr.size() == 0)
                return;
            
            int size = ddArr.size();
            for(int i=0; i<size; i++)
            {
                ArrayList arr = (ArrayList)ddArr.get(i);
                // Rows with fewer than three entries are skipped, and any entries after the third
                // are ignored.
                if(arr == null || arr.size() < 3)
                    continue;
                
                String col1 = (String)arr.get(0);
                String col2 = (String)arr.get(1);
                String col3 = (String)arr.get(2);
                
                String temp = col1 + fieldSep +
                              col2 + fieldSep +
                              col3;
                addLine(temp);
            }
        }catch(Exception e)
        {
            logToErrorFile("ERROR", "CtxXcXACountryTest_DD", EgInstallInfo.getStackTraceAsString(e));
        }
        
        try 
        {
            // Reached after the loop or after a caught exception, but not after either early
            // return above.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                        msmtHost, msmtTime, state);
        } catch (Exception e) 
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
