/*
 * Produces the detailed-diagnosis line for one VM from VmgPervDiskTest.ddHash by joining the first
 * two stored values with fieldSep, then uploads it through EgTest_DD.uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class VmgPervDiskTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public VmgPervDiskTest_DD(String vmName) {
		super(vmName);

	}
	
	public void Status_dd(final String uploadresultstr, final String eg, final String notUsed, final String esg, final String logtime, final String dd_Prefixstr, final String strDescriptor, final String agentname, final String hypervis, final String delimiter, EgTest testobj) {

        VmgPervDiskTest esTest = (VmgPervDiskTest)testobj;

        String strParam = strDescriptor;
        // The "+" is removed only for the lookup; the upload is passed the original strDescriptor.
        if (strDescriptor.startsWith("+")) {
            strParam = strDescriptor.substring(1, strDescriptor.length());
        }

        // make it sure that the hash is clean.
        clear();

        // An empty or null table returns before any upload.
        if ((esTest.ddHash == null) || (esTest.ddHash.size() == 0)) {
            return;
        }

        ArrayList dd_values = (ArrayList) esTest.ddHash.get(strParam);

        // A list with fewer than two entries adds no line, but the upload still runs; only indexes
        // 0 and 1 are used, so [/mnt, ok, x] gives "/mnt" + fieldSep + "ok".
        if ((dd_values != null) && (dd_values.size() >= 2)) {
            String mountPoints = (String) dd_values.get(0);
            String statusText = (String) dd_values.get(1);
            String strData = mountPoints + fieldSep + statusText;
            addLine(strData);
        }

        try {
            uploadStatus = uploadResults(uploadresultstr, eg, esg, 
                                                 logtime, dd_Prefixstr, 
                                                 strDescriptor, agentname, 
                                                 hypervis, delimiter);
        } catch (Exception ex) {
            // An upload exception is logged, not rethrown, and uploadStatus keeps its earlier
            // value.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

	
}
