/*
 * Supplies the detail line for one vNIC measure. It strips the leading "+" from info, looks that
 * key up in the vNicsDDHash of the UCSCsSrvNicsTest passed in, joins the nine fields with fieldSep
 * through addLine, and then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public  class  UCSCsSrvNicsTest_DD extends EgTest_DD
{

    boolean   uploadStatus = false;
    public  UCSCsSrvNicsTest_DD(String filename)
    {
        super(filename);
    }

    /**
     * info carries the vNIC key with a leading "+". The test passed in must be a
     * UCSCsSrvNicsTest, or the cast fails into the catch.
     */
    public void Overall_status_dd(String methodName,  String measureName,  String targetHost,
           String reportingName,  String portNo,  String siteName,
           String info,  String msmtHost,  String msmtTime, String state, EgTest  test)
    {
        ArrayList  oneRow      = null;
        String     tempParam6  = "";
        String     id        = null;
        String     vendor    = null;
        String     vnicDn    = null;
        String     pciAddr   = null;
        String     mac       = null;
        String     originalMac = null;
        String     purpose     = null;
        String     name        = null;
        String     ifType      = null;
        try
        {
            // Without a leading "+", tempParam6 stays empty and the lookup uses that empty key.
            if (info.startsWith("+"))
            {
                tempParam6  = info.substring(1);
            }
            Hashtable  vNicHash  = ((UCSCsSrvNicsTest)test).vNicsDDHash;
            // These returns leave the whole method, so the upload further down is skipped when the
            // table is empty, lacks the key or holds a short row.
            if ((vNicHash == null) || (vNicHash.size() == 0))
            {
                return ;
            }
            if (!vNicHash.containsKey(tempParam6))
            {
                return ;
            }
            oneRow = (ArrayList)vNicHash.get(tempParam6);
            if ((oneRow == null) || (oneRow.size() < 9))
            {
                return ;
            }

            id          = (String)oneRow.get(0);
            vendor      = (String)oneRow.get(1);
            vnicDn      = (String)oneRow.get(2);
            pciAddr     = (String)oneRow.get(3);
            mac         = (String)oneRow.get(4);
            originalMac = (String)oneRow.get(5);
            purpose     = (String)oneRow.get(6);
            name        = (String)oneRow.get(7);
            ifType      = (String)oneRow.get(8);

            // Fields are joined in the order UCSCsSrvNicsTest stores them: id, vendor, vnicDn,
            // pciAddr, mac, originalMac, purpose, name, ifType.
            addLine(id + fieldSep + vendor + fieldSep + vnicDn + fieldSep + pciAddr +
                    fieldSep + mac + fieldSep + originalMac + fieldSep + purpose +
                    fieldSep + name + fieldSep + ifType);
        }
        catch(Exception  e)
        {
            logToErrorFile("ERROR"  , "UCSCsSrvNicsTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }

        // This separate try lets the upload still run after an exception in the detail step.
        // Upload errors are printed and logged, not rethrown.
        try
        {
            uploadStatus  = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
