/*
 * Builds the drill-down for the client row count. It takes the detail lines that PepPrsClientTest
 * stored under one key, sorts them, and uploads at most ten of them, each rebuilt as a
 * separator-joined line. ddHash is read straight from the test object passed in, so it must still
 * hold the latest run when No_of_clients_dd is called.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * PepPrsClientTest_DD extends from EgTest_DD.
 * This class is having drill down for PepPrsClientTest class.
 * getResults() returns sorted clients.
 */

public class PepPrsClientTest_DD extends EgTest_DD {

    /**
     * count is an instance field that is reset before each drill-down's rows are added, so the
     * cap of ten lines applies to each call.
     */
    boolean uploadStatus = false;
    int count = 0;

    public PepPrsClientTest_DD(String mpCollectorName) {
        super(mpCollectorName);
    }

    public void No_of_clients_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost, String msmtTime, String state,
                                 EgTest mpTest) {
        try {
            // mpTest must be a PepPrsClientTest; any other type throws ClassCastException, which
            // is caught and only printed, so nothing is uploaded.
            PepPrsClientTest BBtest = (PepPrsClientTest) mpTest;
            Hashtable ddHash = BBtest.ddHash;
            String key = "";
            // The key is info without its leading +; if info has no +, the key stays empty, which
            // matches no stored key because keys are non-empty tokens, so the method returns
            // without uploading.
            if (info.startsWith("+"))
                key = info.substring(1, info.length());

            ArrayList ddList = (ArrayList) ddHash.get(key);
            if (ddList == null || ddList.size() < 1)
                return;
            ArrayList sortedList = getResults(ddList);
            count = 0;
            if (sortedList != null && sortedList.size() > 0) {
                for (int i = 0; i < sortedList.size(); i++) {
                    if (count >= 10)
                        break;
                    ArrayList statList = (ArrayList) sortedList.get(i);
                    StringBuffer ddLine = new StringBuffer();
                    for (int k = 0; k < statList.size(); k++) {
                        String val = (String) statList.get(k);
                        ddLine.append(val + fieldSep);
                    }
                    String ddLine1 = new String(ddLine);
                    // Every field was followed by a separator, so cutting at the last one removes
                    // only the trailing copy, e.g. a, b, c become a<sep>b<sep>c.
                    int idx = ddLine1.lastIndexOf(fieldSep);
                    ddLine1 = ddLine1.substring(0, idx);
                    addLine(ddLine1);
                    count = count + 1;
                }
            }

            // The upload runs even when sorting produced no rows.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);


        } catch (Exception e) {
            System.out.println("Exception in PepPrsClientTest_DD:" + e.toString());
            e.printStackTrace();
        }

    }


    private ArrayList getResults(ArrayList ddList) {
        ArrayList measureList = new ArrayList();
        try {
            ArrayList aggrValueList = new ArrayList();
            if (ddList != null && ddList.size() > 0) {

                for (int i = 0; i < ddList.size(); i++) {
                    String ddLine = (String) ddList.get(i);
                    // StringTokenizer treats each character of fieldSep as a delimiter and skips
                    // empty fields, so a row with an empty value gives fewer than seven tokens.
                    StringTokenizer ddTkns = new StringTokenizer(ddLine, fieldSep);
                    ArrayList ddTknList = new ArrayList();
                    int cnt = ddTkns.countTokens();
                    while (ddTkns.hasMoreTokens()) {
                        String ddToken = ddTkns.nextToken();
                        ddTknList.add(ddToken);
                    }
                    aggrValueList.add(ddTknList);
                }

                // Sorted by EgSorter as called here: seven columns, with column 3 compared as Long
                // in descending order; on any exception the method returns the empty list.
                EgSorter clientSorter = new EgSorter(aggrValueList, 7);
                measureList = (ArrayList) clientSorter.sort(3, "Long", "desc");
            }


        }


        catch (Exception ex) {
            ex.printStackTrace();
        }
        return measureList;
    }
}
