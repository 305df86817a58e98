/*
 * Builds the drill-down detail for the client-count measure from the rows a PepAppClientTest
 * instance stored during its last run. No_of_clients_dd takes the group key from info, fetches
 * that key's rows from the test's ddHash, splits and orders them with getResults, adds at most ten
 * as joined lines, and then calls uploadResults.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PepAppClientTest_DD extends EgTest_DD {

    /**
     * Result of the last uploadResults call; false only makes the method return early.
     */
    boolean uploadStatus = false;
    /**
     * count is reset at the start of each drill-down listing, so each call adds at most
     * 10 lines.
     */
    int count = 0;

    public PepAppClientTest_DD(String agent) {
        super(agent);
    }

    public void No_of_clients_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        try {

            //Geting  Second Level Data
            Hashtable ddHash = ((PepAppClientTest) test).ddHash;
            ArrayList tmpHash = null;

            String ddKey = "";
            // The key is info without its leading "+". Without the "+" the lookup uses an
            // empty key.
            if (info.startsWith("+")) {

                ddKey = info.substring(1, info.length());
            }
            tmpHash = (ArrayList) ddHash.get(ddKey);

            // If the key has no rows, the method returns before uploadResults is called.
            if (tmpHash == null || tmpHash.size() < 1) {
                return;
            }

            ArrayList dataList = getResults(tmpHash);
            if (dataList != null && dataList.size() > 0) {
                count = 0;
                // dataList is already sorted, so the ten rows added are the first ten in sorted
                // order.
                for (int i = 0; i < dataList.size() && count < 10; i++) {
                    ArrayList res = (ArrayList) dataList.get(i);
                    StringBuffer sb0 = new StringBuffer();
                    for (int j = 0; j < res.size(); j++) {
                        String string = (String) res.get(j);
                        sb0.append(string + fieldSep);
                    }
                    String tmpSbuff = new String(sb0);
                    // Each field is followed by fieldSep, and the text from the last separator
                    // onward is cut, so fields a, b, c give a<sep>b<sep>c.
                    addLine(tmpSbuff.substring(0, tmpSbuff.lastIndexOf(fieldSep)));
                    count = count + 1;
                }
            }

            // Uploads whatever lines were added, even when getResults returned none.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }

        } catch (Exception e) {

            System.out.println("Exception in PepAppClientTest_DD:" + e.toString());
            e.printStackTrace();
            return;
        }
    }

    //Splits each datadrill line into its fields and sorts the rows on column 3 in descending order
    private ArrayList getResults(ArrayList tmpHash) {
        ArrayList dataList = new ArrayList();

        try {
            ArrayList listData = new ArrayList();
            if (tmpHash != null && tmpHash.size() > 0) {
                for (int k = 0; k < tmpHash.size(); k++) {
                    String dataLine = (String) tmpHash.get(k);
                    //Tokenizing all the data
                    StringTokenizer st1 = new StringTokenizer(dataLine, fieldSep);
                    ArrayList valueList = new ArrayList();
                    int tokenCount = st1.countTokens();
                    while (st1.hasMoreTokens()) {
                        valueList.add(st1.nextToken());
                    }
                    listData.add(valueList);
                }
                // EgSorter is given a row width of 7, matching the seven fields joined in
                // PepAppClientTest. If splitting or sorting throws, dataList stays the empty list
                // and the caller adds no lines.
                EgSorter obj = new EgSorter(listData, 7);
                dataList = (ArrayList) obj.sort(3, "Long", "desc");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dataList;
    }
}
