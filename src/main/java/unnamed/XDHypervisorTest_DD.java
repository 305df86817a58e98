/*
 * Writes the stored alert text of one hypervisor as a detail line and then uploads the results.
 * Hypervisor_conn_state_dd reads ddHash from the XDHypervisorTest passed in, so it relies on
 * computeMeasures having filled that hash in the same run.
 */
package unnamed;

import java.util.Hashtable;

public class XDHypervisorTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public XDHypervisorTest_DD(String install_dir)
    {
        super(install_dir);
    }

    public void Hypervisor_conn_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String obj_attribute, String msmtHost, String msmtTime, String state, EgTest test)
    {

        Object value = null;
        try
        {

            Hashtable ddHash = ((XDHypervisorTest) test).ddHash;
            if (ddHash == null || ddHash.size() == 0)
            {
                return;
            }
            String hypName = obj_attribute;
            // A leading "+" on the attribute is dropped before the lookup, so "+esx1" finds the
            // entry for "esx1".
            if (obj_attribute.startsWith("+"))
            {
                hypName = obj_attribute.substring(1, obj_attribute.length());
            }

            String alertStr = (String) ddHash.get(hypName);
            if (alertStr != null && alertStr.length() > 0)
            {
                addLine(alertStr);
            }

        }
        catch (Exception e)
        {

        }

        // Reached even when the lookup throws, because that catch is empty; only a null or empty
        // ddHash returns before uploading.
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, obj_attribute, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");

        }

    }

}
