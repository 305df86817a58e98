/*
 * Reports operational state and failure prediction for each EMU found in the disk shelf data from
 * EgHpEvaSanHelper. An objectname line sets the shelf name and allows an EMU line, which starts
 * collecting. Later state and prediction lines set the values, and a FIRMWARE line adds the
 * measure and resets everything, so the next EMU needs a new objectname first. If no EMU line is
 * ever seen, one unnamed pair of -5 values is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncEmuTest extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncEmuTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        setMeasureCount(2);

    }

    @Override
    public void computeMeasures(Hashtable h) {
        // Stays 1 until an EMU line is seen, which decides whether the unnamed -5 pair is added at
        // the end.
        int flag = 1;
        hpCntlr.setData();
        ArrayList list = hpCntlr.getDShelfData();
        if (list != null && list.size() >= 1) {
            String shelfName = "";
            String measureName = "";
            String tString = "";
            double operationalState = -5, failurePrediction = -5;
            boolean bus_start = false;
            boolean emu_start = false;
            for (int cuCount = 0; cuCount < list.size(); cuCount++) {
                String element = (String) list.get(cuCount);
                if (element == null || element.trim().length() == 0) {
                    continue;
                }
                tString = element.toUpperCase().trim();
                if (tString.startsWith("OBJECTNAME")) {
                    bus_start = true;
                    // shelf name keeps its original case, starting at the last "DISK", or the whole value if there is none
                    String rhs = getRHS(tString);
                    shelfName = getRHS(element).substring(Math.max(rhs.lastIndexOf("DISK"), 0), rhs.length()).trim();
                } else if (bus_start && tString.equals("EMU")) {
                    emu_start = true;
                    // The EMU part uses the line as read, for example "Disk Enclosure 1_emu".
                    measureName = shelfName + "_" + element;
                    flag = 0;
                } else if (emu_start && tString.startsWith("OPERATIONALSTATE ")) {
                    tString = getRHS(tString);//Good, Attention, etc..
                    if (tString.equals("GOOD") || tString.equals("ATTENTION") || tString.equals("NORMAL")) {
                        operationalState = 1;
                    } else if (tString.equals("FAILED") || tString.equals("BAD")) {
                        operationalState = 0;
                    } else {
                        operationalState = 2;
                    }
                } else if (emu_start && tString.startsWith("FAILUREPREDICTED ")) {
                    tString = getRHS(tString);
                    if (tString.equals("NO")) {
                        failurePrediction = 0;
                    } else if (tString.equals("YES")) {
                        failurePrediction = 1;
                    } else {
                        // Any word other than NO or YES gives -5 here.
                        failurePrediction = -5;
                    }
                } else if (emu_start && tString.startsWith("FIRMWARE ")) {
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(operationalState));
                    measures.add(new Double(failurePrediction));
                    if (hpCntlr.debug) {
                        System.out.println("[HpEvaEncEmuTest] ==> " + measureName + " ==> " + measures);
                    }
                    addNewMeasure(measureName, measures);
                    operationalState = -5;
                    failurePrediction = -5;
                    emu_start = false;
                    bus_start = false;
                }
            }
            if (flag == 1) {
                ArrayList measures = new ArrayList();
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                addNewMeasure(measures);
            }
        } else {
            logToErrorFile("Error", "HpEvaEncEmuTest.computeMeasures", "Controller Status data not available");
        }
    }

    /**
     * Returns "" when the line has fewer than two colon-separated parts.
     */
    private String getRHS(String str) {
        try {
            StringTokenizer st = new StringTokenizer(str, ":");
            st.nextToken();
            return st.nextToken().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static void main(String args[]) {
        HpEvaEncEmuTest obj = new HpEvaEncEmuTest(args);
        Hashtable h = new Hashtable();
        obj.computeMeasures(h);
    }
}
