/*
 * Writes the detail line for one chassis from the table held by the UCSChassisTest that took the
 * measures, then uploads the results. The lookup key is info without its leading '+', and the five
 * stored values are joined in list order with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSChassisTest_DD extends EgTest_DD
{

    /**
     * Result of the latest uploadResults call on this instance.
     */
    boolean uploadStatus;

    public UCSChassisTest_DD(String args)
    {
        super(args);
        uploadStatus = false;
    }

    /**
     * Adds one descriptor line for the chassis named by info, then uploads results.
     */
    public void AdminState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dynamicDumpTest)
    {
        try
        {
            // descriptor keys arrive with a leading '+'
            String dn = "";
            // When info has no leading '+', dn stays empty and the lookup below is for the empty
            // key.
            if(info.startsWith("+"))
                dn = info.substring(1);
            // The cast needs dynamicDumpTest to be a UCSChassisTest; otherwise the exception is
            // logged below and the upload still runs.
            Hashtable chassisTableList = ((UCSChassisTest)dynamicDumpTest).chassisDDHash;
            // Each return in this block leaves the whole method, so uploadResults is skipped when
            // there are no details for this key.
            if(chassisTableList == null || chassisTableList.size() == 0)
                return;
            if(!chassisTableList.containsKey(dn))
                return;
            ArrayList chassisDetailsList = (ArrayList)chassisTableList.get(dn);
            if(chassisDetailsList == null || chassisDetailsList.size() < 5)
                return;
            String adminState = (String)chassisDetailsList.get(0);
            String operState = (String)chassisDetailsList.get(1);
            String operability = (String)chassisDetailsList.get(2);
            String chassisId = (String)chassisDetailsList.get(3);
            String vendor = (String)chassisDetailsList.get(4);
            StringBuffer lineBuf = new StringBuffer();
            lineBuf.append(adminState).append(fieldSep);
            lineBuf.append(operState).append(fieldSep);
            lineBuf.append(operability).append(fieldSep);
            lineBuf.append(chassisId).append(fieldSep);
            lineBuf.append(vendor);
            addLine(lineBuf.toString());
        }
        catch(Exception e)
        {
            // An exception here does not stop the upload step that follows.
            logToErrorFile("ERROR", "UCSChassisTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try
        {
            // Reached only after a line was added or after the block above threw.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            {
                return;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
