/*
 * Uploads the alert-log lines that matched one message id. It reads the pattern table kept on the
 * PVSLogTest instance, passes each stored line that is not blank to addLine, and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSLogTest_DD extends EgTest_DD {
    /**
     * Holds the result of the last upload and keeps its old value when the upload throws.
     */
    boolean uploadStatus = false;

    public PVSLogTest_DD(String product) {
        super(product);
    }

    public void Num_messages_dd(String testId,
                                String testName,
                                String url_cmd,
                                String id,
                                String msgtype,
                                String msgId,
                                String empty1,
                                String empty2,
                                String test_instance,
                                String description,
                                EgTest testObject
    ) {

        // testObject must be a PVSLogTest; any other type makes this cast throw
        // ClassCastException.
        PVSLogTest obj = (PVSLogTest) testObject; //get the object

        Hashtable h = obj.h_patternsAL;  //get Hashtable stored in object
        // An empty table, or a msgId that is absent or maps to null, returns before anything is
        // uploaded.
        if (h == null || h.size() == 0) return;

        // if the pattern is not listed, then it returns.
        if (!obj.h_patternsAL.containsKey(msgId)) return;

        ArrayList aTmp = (ArrayList) obj.h_patternsAL.get(msgId);
        // when there is no entry for the msg id, returning
        if (aTmp == null) return;

        ArrayList aDates = null;
        int numt = aTmp.size();

        // The table value is a list of lists of lines; null inner lists are skipped and each line
        // is trimmed first.
        for (int i = 0; i < numt; i++) {
            aDates = (ArrayList) aTmp.get(i);
            if (aDates == null) continue;
            int numec = aDates.size();
            for (int jj = 0; jj < numec; jj++) {
                String line = (String) aDates.get(jj);
                line = line.trim();
                if (line.length() > 0)
                    addLine(line);
            }
        }

        try {
            // Every parameter except url_cmd is passed on; an exception is printed and logged, and
            // uploadStatus is left unchanged.
            uploadStatus = uploadResults(testId, testName, id, msgtype, msgId, empty1, empty2, test_instance, description);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
