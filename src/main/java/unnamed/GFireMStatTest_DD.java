/*
 * Adds detailed-diagnosis lines for one measure and uploads them. Is_running_dd reads the parent
 * test's GFireStatDDHT table, appends each string stored under the info key through addLine, then
 * calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GFireMStatTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = this.getClass().getName();

    public GFireMStatTest_DD(String name)
    {
        super(name);
        System.out.println(className + " constructor");
    }

    public void Is_running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                              String siteName, String info, String msmtHost, String msmtTime,
                              String state, EgTest parentObj)
    {
        try
        {
            // Any parent that is not a GFireMStatTest throws here; the exception is only printed,
            // and the upload below still runs.
            ddHashtable = (( GFireMStatTest ) parentObj).GFireStatDDHT;
            String uid = "";
            // The lookup key is the info without its leading "+". Any other info is looked up
            // under "".
            if (info.startsWith("+"))
                uid = info.substring(1, info.length());
            ArrayList entityList = ( ArrayList ) ddHashtable.get(uid);
            // With no entry, or an empty one, the method returns here without uploading anything.
            if (entityList == null || entityList.size() < 1)
                return;

            for (int makeLine = 0; makeLine < entityList.size(); makeLine++)
             addLine(( String ) entityList.get(makeLine));
        }
        catch (Exception e)
        {
            System.out.println("Exception in " + className + ".HealthState_dd():" + e.toString());
            e.printStackTrace();
        }
        try
        {
            // Either outcome returns the same way, and an upload exception is logged instead of
            // thrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                                         msmtTime, state);
            if (uploadStatus)
                return;
            else
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading " + className);
            return;
        }
    }

}
