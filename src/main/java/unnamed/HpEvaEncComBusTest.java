/*
 * Reports three status values for each named item in the disk shelf data from EgHpEvaSanHelper. It
 * walks "KEY : value" lines in order, takes the shelf name from objectname lines, and starts a new
 * item at each name line. Operational state, failure prediction and state words are turned into 1,
 * 0 or 2. An item's values are added when the next name line appears or at the end of the list,
 * with -5 for any field that was never seen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncComBusTest extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncComBusTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        setMeasureCount(3);
    }

    @Override
    public void computeMeasures(Hashtable h) {

        // setData has to run before getDShelfData so that there is shelf data to read.
        hpCntlr.setData();
        ArrayList list = hpCntlr.getDShelfData();
        if (list != null && list.size() >= 1) {
            String shelfName = "";
            String tString = "";
            String measureName = "";
            double operationalState = -5;
            double failurePrediction = -5;
            double state = -5;
            for (int cuCount = 0; cuCount < list.size(); cuCount++) {
                String element = (String) list.get(cuCount);
                if (element == null || element.trim().length() == 0) {
                    continue;
                }
                tString = element.toUpperCase().trim();
                if (tString.startsWith("OBJECTNAME")) {
                    // shelf name keeps its original case, starting at the last "DISK", or the whole value if there is none
                    String rhs = getRHS(tString);
                    // For example, "objectname : \Disk Enclosures\Disk Enclosure 1" gives "Disk
                    // Enclosure 1", using the position found in the upper-cased value.
                    shelfName = getRHS(element).substring(Math.max(rhs.lastIndexOf("DISK"), 0), rhs.length()).trim();
                } else if (tString.startsWith("NAME")) {
                    // Adds the item collected so far before a new one starts, then resets its
                    // three values to -5.
                    if (measureName != null && measureName.length() > 0) {
                        ArrayList measures = new ArrayList();
                        measures.add(new Double(operationalState));
                        measures.add(new Double(failurePrediction));
                        measures.add(new Double(state));
                        System.out.println("[HpEvaEncComBusTest] inside==> " + measureName + " ==> " + measures);
                        if (hpCntlr.debug) {
                            System.out.println("[HpEvaEncComBusTest] ==> " + measureName + " ==> " + measures);
                        }
                        addNewMeasure(measureName, measures);
                        operationalState = -5;
                        failurePrediction = -5;
                        state = -5;
                    }

                    // The shelf part keeps its case but the item part is upper-cased, for example
                    // "Disk Enclosure 1_BUS 1".
                    measureName = shelfName + "_" + getRHS(tString);
                } else if (tString.startsWith("OPERATIONALSTATE ")) {
                    String rhs = getRHS(tString);//Good, Attention, etc..
                    if (rhs.equals("GOOD") || rhs.equals("ATTENTION") || rhs.equals("NORMAL")) {
                        operationalState = 1;
                    } else if (rhs.equals("FAILED") || rhs.equals("BAD")) {
                        operationalState = 0;
                    } else {
                        operationalState = 2;
                    }
                } else if (tString.startsWith("FAILPREDICTION")) {
                    String rhs = getRHS(tString);
                    if (rhs.equals("NO")) {
                        failurePrediction = 0;
                    } else if (rhs.equals("YES")) {
                        failurePrediction = 1;
                    } else {
                        failurePrediction = 2;
                    }
                } else if (tString.startsWith("STATE")) {
                    String rhs = getRHS(tString);
                    if (rhs.equals("ENABLED")) {
                        state = 1;
                    } else if (rhs.equals("DISABLED")) {
                        state = 0;
                    } else {
                        state = 2;
                    }
                }
            }
            // Adds the last item, which no later name line would add.
            if (measureName != null && measureName.length() > 0) {
                ArrayList measures = new ArrayList();
                measures.add(new Double(operationalState));
                measures.add(new Double(failurePrediction));
                measures.add(new Double(state));
                if (hpCntlr.debug) {
                    System.out.println("[HpEvaEncComBusTest] ==> " + measureName + " ==> " + measures);
                }
                addNewMeasure(measureName, measures);
            }
        } else {
            logToErrorFile("Error", "HpEvaEncComBusTest.computeMeasures", "Controller Status data not available");
        }
    }

    /**
     * Returns the trimmed text between the first and second colon, so "NAME : BUS 1" gives "BUS 1"
     * and "A : b:c" gives "b"; it returns "NONE" when there is no second token.
     */
    private String getRHS(String str) {
        try {
            StringTokenizer st = new StringTokenizer(str, ":");
            st.nextToken();
            return st.nextToken().trim();
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static void main(String args[]) {
        HpEvaEncComBusTest obj = new HpEvaEncComBusTest(args);
        Hashtable h = new Hashtable();
        obj.computeMeasures(h);
    }
}
