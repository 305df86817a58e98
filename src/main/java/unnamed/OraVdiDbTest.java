/*
 * Reports availability and master or slave mode for each database named in the collected data, one
 * descriptor per database. computeMeasures calls the inherited collectMeasures first. It then
 * reads the list stored under OraDBStatus: plus reportingName in measureHashTable and returns
 * without measures when that list is missing or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiDbTest extends OraVdiTestBase {

    public OraVdiDbTest(String[] params) {
        super(params);
        setMeasureCount(2);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
    }

    @Override
    public void computeMeasures(Hashtable measureTable) {

        // Both values live outside the loop, so a line with only two fields keeps the mode set by
        // the previous line.
        double down = -5;
        double mode = -5;
        try {
            collectMeasures();
            if ((measureHashTable == null) || (measureHashTable.size() == 0)) {
                return;
            }
            String key = "OraDBStatus:" + reportingName;
            boolean containsKey = measureHashTable.containsKey(key);
            if (!containsKey) {
                return;
            }
            ArrayList oraData = (ArrayList) measureHashTable.get(key);
            if ((oraData == null) || (oraData.size() == 0)) {
                return;
            }
            int size = oraData.size();
            String line = "";
            String dbName = "";
            for (int i = 0; i < size; i++) {
                line = (String) oraData.get(i);
                if ((line == null) || (line.trim().length() == 0)) {
                    continue;
                }
                line = line.trim();
                // Lines are split on colons: db1:master:up gives mode 1 and availability 1, while
                // db2:down has no mode field and gives availability 0. Lines with fewer than two
                // fields are skipped, and fields after the third are ignored.
                StringTokenizer tokenizer = new StringTokenizer(line, ":");
                int n = tokenizer.countTokens();
                if (n < 2) {
                    continue;
                }
                if (n >= 2) {
                    dbName = tokenizer.nextToken();
                }
                String states = "";
                if (n > 2) {
                    states = tokenizer.nextToken();
                    if ((states != null) && (states.length() > 0)) {
                        states = states.trim();
                        // Case-insensitive: master gives 1, slave gives 2, any other value gives
                        // -5.
                        if (states.equalsIgnoreCase("master")) {
                            mode = 1;
                        } else if (states.equalsIgnoreCase("slave")) {
                            mode = 2;
                        } else {
                            mode = -5;
                        }
                    }
                }
                String avail = tokenizer.nextToken();
                avail = avail.trim();
                // Only up, in any case, counts as available; every other value gives 0.
                if (avail.equalsIgnoreCase("up")) {
                    down = 1;
                } else {
                    down = 0;
                }
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(down));
                measureList.add(new Double(mode));
                addNewMeasure(dbName, measureList);
            }
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, errMsg);
        }
    }

    public static void main(String[] s) {
        Hashtable table = new Hashtable();
        OraVdiDbTest test = new OraVdiDbTest(s);

        test.computeMeasures(table);
    }
}
