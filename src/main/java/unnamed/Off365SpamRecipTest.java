/*
 * Turns the top spam recipients summary in measureHashTable into one count per row.
 * computeMeasures reads the list stored under "TopSpamRecipientsSummary:" plus reportingName and
 * splits each row on semicolons. It sends the second token's number to addNewMeasure keyed by the
 * first token. A blank count field is sent as the local NA value, -5.0.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365SpamRecipTest extends Office365Base {

    /**
     * Calls the base constructor, passes the inherited measureCount to setMeasureCount and sets
     * the inherited isNewDynamicInfoTest flag.
     */
    public Off365SpamRecipTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        ArrayList skipList = null;
        double NA = -5.0;
        double Count = NA;

        try {

            // measureHashTable is examined only after this call returns.
            collectMeasures();

            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }

            if (measureHashTable.containsKey("TopSpamRecipientsSummary" + ":" + reportingName)) {
                ArrayList<String> a_list = (ArrayList<String>) measureHashTable.get(
                        "TopSpamRecipientsSummary" + ":" + reportingName);
                if (isDebugOn) {
                    System.out.println("[" + entity + "] list -->" + a_list);
                }

                // The return ends the method, so nothing is added for a null or empty list.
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
                    // Reset for each row so that a blank count becomes NA rather than the prior
                    // row's value.
                    Count = NA;
                    // Rows need two or more tokens, and extra tokens are ignored. For example,
                    // "x;9;y" gives key x and the count parsed from 9, while a lone "x" is
                    // skipped.
                    if (tsize >= 2) {

                        String info = (String) a_temp.get(0);
                        if (info != null && info.length() != 0) {
                            info = info.trim();
                        } else {
                            continue;
                        }

                        String spamCount = (String) a_temp.get(1);
                        if (spamCount != null && spamCount.length() > 0) {
                            spamCount = spamCount.trim();
                            // The number is used as parsed, with no unit scaling.
                            Count = EgLangInfo.getDoubleValue(spamCount);
                        }

                        mList.add(new Double(Count));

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
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            // Any exception ends processing of the remaining rows and logs the full stack trace
            // under entity.
            logToErrorFile("Error", entity, errStr);
        }
    }

    /**
     * Runs one computeMeasures pass with the command-line args and an empty Hashtable.
     */
    public static void main(String[] args) throws Exception {
        Hashtable htable = new Hashtable();
        Off365SpamRecipTest obj = new Off365SpamRecipTest(args);
        obj.computeMeasures(htable);
    }
}
