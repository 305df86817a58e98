/*
 * Turns the broker tag-usage rows gathered by collectMetrics into one measure per row, keyed by
 * the row's second field. Eleven of the row's text fields are converted to numbers in a fixed
 * order and reported together as that row's values. Any exception is written to the error log, and
 * rows already added stay in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Test class for Tag Usage Information 
 * */

public class CtxXcXDTagUsageTest extends CtxXcXDTestBase {

    public CtxXcXDTagUsageTest(String child_arg[]) {
        super(child_arg);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable pHash) {
        String errMsg = null;
        try {
            collectMetrics();
            if (outputHash == null || outputHash.size() == 0) {
                return;
            }
            ArrayList temp = null;
            ArrayList outputList = (ArrayList) outputHash.get(reportingName + ":BrokerTagUsage");
            if (outputList == null || outputList.size() == 0) {
                return;
            }
            int outputSize = outputList.size();
            for (int i = 0; i < outputSize; i++) {
                temp = (ArrayList) outputList.get(i);
                // Rows with fewer than 13 fields are skipped, because fields up to index 12 are
                // read below.
                if (temp == null || temp.size() < 13) {
                    continue;
                }
                String tag = (String) temp.get(0);
                String monitor = (String) temp.get(1);
                String desktop = (String) temp.get(2);
                String app = (String) temp.get(3);
                String mtsvr = (String) temp.get(4);
                String buildmgr = (String) temp.get(5);
                String monapp = (String) temp.get(6);
                String wsapp = (String) temp.get(7);
                String hdxsvr = (String) temp.get(8);
                String vdhaGrp = (String) temp.get(9);
                String vdhares = (String) temp.get(10);
                String lbl = (String) temp.get(11);
                String assignOU = (String) temp.get(12);
                // The values follow row fields 2 through 12 in order, so the field at index 2
                // becomes the first value and the field at index 12 becomes the last; this order
                // must match the measures.
                ArrayList val = new ArrayList();
                val.add(new Double(getDoubleValueOfString(desktop)));
                val.add(new Double(getDoubleValueOfString(app)));
                val.add(new Double(getDoubleValueOfString(mtsvr)));
                val.add(new Double(getDoubleValueOfString(buildmgr)));
                val.add(new Double(getDoubleValueOfString(monapp)));
                val.add(new Double(getDoubleValueOfString(wsapp)));
                val.add(new Double(getDoubleValueOfString(hdxsvr)));
                val.add(new Double(getDoubleValueOfString(vdhaGrp)));
                val.add(new Double(getDoubleValueOfString(vdhares)));
                val.add(new Double(getDoubleValueOfString(lbl)));
                val.add(new Double(getDoubleValueOfString(assignOU)));
                
                // The field at index 1 names the descriptor, so each tag-usage row is reported
                // under its own name.
                addNewMeasure(monitor, val);
            }
        } catch (Exception e) {
            // The stack trace is logged under the entity, and measures added from earlier rows are
            // kept.
            errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errMsg);
        }
    }
}
