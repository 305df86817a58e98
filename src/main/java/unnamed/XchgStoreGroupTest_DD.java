/*
 * Builds detail-diagnosis output from the tables that XchgStoreGroupTest fills in, one method for
 * the mailbox table and one for the public folder table. Each method clears earlier lines, looks
 * up the row for a store, joins its five fields with fieldSep into one line, and uploads it. The
 * test object passed in must be an XchgStoreGroupTest whose computeMeasures has already run, or
 * its tables are null.
 */
package unnamed;

import java.util.ArrayList;

public class XchgStoreGroupTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public XchgStoreGroupTest_DD(String args) {
        super(args);
    }
            
    public void Mailbox_store_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String s1, String msmtHost, String msmtTime, String state, EgTest et) {
        // get the Store table from XchgStoreGroupTest
        XchgStoreGroupTest t = (XchgStoreGroupTest) et;
        // The lookup key is s1 without its first character; an empty s1 throws
        // StringIndexOutOfBoundsException.
        String storeName = s1.substring(1, s1.length());

        // Clearing comes before the lookup, so an early return leaves no lines from a previous
        // call.
        this.clear();

        ArrayList col = (ArrayList) t.ddMailBoxTable.get(storeName);
        if (col == null) {
            return;
        }

        int currentSize = col.size();

        System.out.println("size is : " + currentSize);
        // Rows with fewer than five entries are skipped; computeMeasures always builds five.
        if (currentSize < 5) {
            return;
        }

        String storeString = (String) col.get(0);
        String mailboxEdbpath = (String) col.get(1);
        String mailboxEdbsize = (String) col.get(2);
        String pathMailbox = (String) col.get(3);
        String sizeMailbox = (String) col.get(4);

        // Add a line
        this.addLine(storeString + fieldSep
                + mailboxEdbpath + fieldSep
                + mailboxEdbsize + fieldSep
                + pathMailbox + fieldSep
                + sizeMailbox);
        
      try {
            // Both outcomes return the same way, and the result is only kept in uploadStatus. An
            // upload exception is logged, not passed on to the caller.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, s1, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Public_folder_store_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String s1, String msmtHost, String msmtTime, String state, EgTest et) {
        // get the Store table from XchgStoreGroupTest
        XchgStoreGroupTest t = (XchgStoreGroupTest) et;
        // Works the same as the mailbox method but reads ddPublicStoreTable; the local names below
        // hold public folder values despite their mailbox wording.
        String storeName = s1.substring(1, s1.length());

        this.clear();

        ArrayList col = (ArrayList) t.ddPublicStoreTable.get(storeName);
        if (col == null) {
            return;
        }

         int currentSize = col.size();

        System.out.println("size is : " + currentSize);
        if (currentSize < 5) {
            return;
        }

        String storeString = (String) col.get(0);
        String mailboxEdbpath = (String) col.get(1);
        String mailboxEdbsize = (String) col.get(2);
        String pathMailbox = (String) col.get(3);
        String sizeMailbox = (String) col.get(4);

        // Add a line
        this.addLine(storeString + fieldSep
                + mailboxEdbpath + fieldSep
                + mailboxEdbsize + fieldSep
                + pathMailbox + fieldSep
                + sizeMailbox);
        
      try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, s1, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Only prints a greeting; no test runs.
     */
    public static void main(String arg[]) {
        System.out.println("Hello World!");
    }
}
