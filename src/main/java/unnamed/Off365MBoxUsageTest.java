/*
 * Turns the mailbox usage detail rows in measureHashTable into six numeric measures per mailbox.
 * computeMeasures reads the list stored under "MailboxUsageDetailReport:" plus reportingName and
 * splits each row on semicolons. It converts the byte-size columns to megabytes and the two
 * true/false columns to 1 or 0, then passes the values to addNewMeasure keyed by the row's first
 * field. Missing or unrecognised fields are reported as the local NA value, -5.0.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365MBoxUsageTest extends Office365Base {

    /**
     * Besides calling the base constructor with the command-line args, it passes the inherited
     * measureCount to setMeasureCount and sets the inherited isNewDynamicInfoTest flag.
     */
    public Off365MBoxUsageTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        ArrayList skipList = null;
        double NA = -5.0;

        double ArchiveQuota = NA;
        double ArchiveUsed = NA;
        double ArchiveWarnQuota = NA;
        double ProhibitSendReceiveQuota = NA;
        double StorageUsed = NA;
        double IssueWarnQuota = NA;
        double nbyte = 1024;
        // 1024 times 1024 gives 1048576, so a byte count of 5368709120 becomes 5120.
        nbyte *= 1024;

        try {

            // measureHashTable is checked only after this call returns, and the lookup below reads
            // whatever it holds at that point.
            collectMeasures();

            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }

            if (measureHashTable.containsKey("MailboxUsageDetailReport" + ":" + reportingName)) {
                ArrayList<String> a_list = (ArrayList<String>) measureHashTable.get(
                        "MailboxUsageDetailReport" + ":" + reportingName);
                if (isDebugOn) {
                    System.out.println("[" + entity + "] list -->" + a_list);
                }

                if (a_list == null || a_list.size() == 0) {
                    return;
                }

                int size = a_list.size();
                for (int i = 0; i < size; i++) {
                    String temp = a_list.get(i);
                    if (temp == null || temp.length() == 0) {
                        continue;
                    }

                    ArrayList a_temp = myTokenizer(temp, ";");
                    if (a_temp == null || a_temp.size() == 0) {
                        continue;
                    }

                    int tsize = a_temp.size();
                    ArrayList mList = new ArrayList();
                    // Reset for every row so that a blank field reports NA instead of carrying
                    // over the previous row's value.
                    ArchiveQuota = NA;
                    ArchiveUsed = NA;
                    ArchiveWarnQuota = NA;
                    ProhibitSendReceiveQuota = NA;
                    StorageUsed = NA;
                    IssueWarnQuota = NA;
                    // Only rows with exactly eight tokens are used; seven or nine tokens are
                    // skipped. Token zero is the instance key, token one is read as a display
                    // name, and tokens two through seven feed the six measures.
                    if (tsize == 8) {

                        String info = (String) a_temp.get(0);
                        if (info != null && info.length() != 0) {
                            info = info.trim();
                        } else {
                            // A row with an empty first field is dropped, because there is nothing
                            // to key its measures on.
                            continue;
                        }

                        String displayName = (String) a_temp.get(1);
                        String archiveQuata = (String) a_temp.get(2);
                        if (archiveQuata != null && archiveQuata.length() > 0) {
                            archiveQuata = archiveQuata.trim();
                            ArchiveQuota = EgLangInfo.getDoubleValue(archiveQuata) / nbyte;
                        }

                        String archiveUsed = (String) a_temp.get(3);
                        if (archiveUsed != null && archiveUsed.length() > 0) {
                            archiveUsed = archiveUsed.trim();
                            ArchiveUsed = EgLangInfo.getDoubleValue(archiveUsed) / nbyte;
                        }

                        String archiveWarnQuta = (String) a_temp.get(4);
                        if (archiveWarnQuta != null && archiveWarnQuta.length() > 0) {
                            archiveWarnQuta = archiveWarnQuta.trim();
                            // Like the other size fields, this value is divided by nbyte to give MB.
                            ArchiveWarnQuota = EgLangInfo.getDoubleValue(archiveWarnQuta) / nbyte;
                        }

                        String IssueWarQuta = (String) a_temp.get(5);
                        if (IssueWarQuta != null && IssueWarQuta.length() > 0) {
                            IssueWarQuta = IssueWarQuta.trim();
                            // Matching ignores case. Any other text gives NA, and a blank field
                            // keeps the NA set by the per-row reset.
                            if (IssueWarQuta.equalsIgnoreCase("false")) {
                                IssueWarnQuota = 0;
                            } else if (IssueWarQuta.equalsIgnoreCase("true")) {
                                IssueWarnQuota = 1;
                            } else
                                IssueWarnQuota = NA;
                        }

                        String RMailboxQuta = (String) a_temp.get(6);
                        if (RMailboxQuta != null && RMailboxQuta.length() != 0) {
                            RMailboxQuta = RMailboxQuta.trim();
                            StorageUsed = EgLangInfo.getDoubleValue(RMailboxQuta) / nbyte;
                        }

                        String pRCVQuta = (String) a_temp.get(7);
                        if (pRCVQuta != null && pRCVQuta.length() != 0) {
                            pRCVQuta = pRCVQuta.trim();
                            if (pRCVQuta.equalsIgnoreCase("False")) {
                                ProhibitSendReceiveQuota = 0;
                            } else if (pRCVQuta.equalsIgnoreCase("true")) {
                                ProhibitSendReceiveQuota = 1;
                            } else
                                ProhibitSendReceiveQuota = NA;
                        }

                        // Always exactly six values, in the same order as tokens two to seven,
                        // with NA filling any that were blank.
                        mList.add(new Double(ArchiveQuota));
                        mList.add(new Double(ArchiveUsed));
                        mList.add(new Double(ArchiveWarnQuota));
                        mList.add(new Double(IssueWarnQuota));
                        mList.add(new Double(StorageUsed));
                        mList.add(new Double(ProhibitSendReceiveQuota));
                        if (isDebugOn) {
                            System.out.println("[" + entity + "] info===>" + info + "   measure ===>" + mList);
                        }
                        addNewMeasure(info, mList);
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining rows; rows already passed to addNewMeasure are not
            // undone here. The full stack trace is logged under entity.
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, errStr);
        }
    }

    /**
     * Runs a single computeMeasures pass with the command-line args and an empty Hashtable.
     */
    public static void main(String[] args) throws Exception {
        Hashtable htable = new Hashtable();
        Off365MBoxUsageTest obj = new Off365MBoxUsageTest(args);
        obj.computeMeasures(htable);
    }
}
