/*
 * Writes checksum and audit-date output for one instance of an OSChecksumTest and uploads it.
 * ChecksumMod_dd strips a leading '+' from the instance name, looks it up in the test's
 * checkSumDD_Ht, joins the first two list entries with fieldSep, adds that line, and then calls
 * uploadResults. A missing table or an entry with fewer than two values returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSChecksumTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    OSChecksumTest obj = null;

    public OSChecksumTest_DD(String logFile) {
        super(logFile);
    }
    
    /**
     * test must be an OSChecksumTest; a failed cast is caught and printed, and the upload is still
     * attempted.
     */
    public void ChecksumMod_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test) {
        
        String instanceName;
        instanceName = info;
        try {
            // The stripped name is used only for the lookup; the original info is what gets
            // uploaded.
            if(instanceName.startsWith("+"))
                instanceName = instanceName.substring(1);            
            String outputLine;
            obj=(OSChecksumTest) test;
            ArrayList measureList;
            String checkSum, auditDate;
            Hashtable htOfChecksumDD = obj.checkSumDD_Ht;
            if(htOfChecksumDD == null || htOfChecksumDD.size() == 0)
                return;
            measureList = (ArrayList) htOfChecksumDD.get(instanceName);
            if(measureList == null || measureList.size() < 2)
                return;
            checkSum = (String)measureList.get(0);
            // Empty or null entries become "N/A", e.g. ["abc ", ""] gives "abc" + fieldSep +
            // "N/A".
            if(checkSum == null || checkSum.length() == 0)
                checkSum = "N/A";
            else
                checkSum = checkSum.trim();
            auditDate = (String)measureList.get(1);
            if (auditDate == null || auditDate.length() == 0)
                auditDate = "N/A";
            else
                auditDate = auditDate.trim();
            outputLine =  checkSum + fieldSep + auditDate;  
            System.out.println("[OSChecksumTest_DD] ChecksumMod_dd==>"+ outputLine);
            addLine(outputLine);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // uploadStatus keeps the last upload result; an exception is written to the error file
            // instead of propagating.
            uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if(uploadStatus)
                return;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    
}
