/*
 * Reports the operational status of each device-side port of each controller as a single measure.
 * It walks the helper's controller lines in order. A CONTROLLERNAME line records the current
 * controller, a DEVICEPORT line turns collection on and a HOSTPORT line turns it off, so only
 * PORTNAME and OPERATIONALSTATE lines inside device-port sections count. Each port is named
 * "controller_port" and passed to addNewMeasure when the next counted PORTNAME line appears or the
 * input ends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaDPortStsTest extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaDPortStsTest(String args[]) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);

        // One value per port, its operational status.
        setMeasureCount(1);

    }

    public void computeMeasures(Hashtable th) {
        // Getting Info from Device
        hpCntlr.setData();
        ArrayList contData = hpCntlr.getControllerData();
        if (contData == null || contData.size() < 1) {
            logToErrorFile("Error", "HpEvaDPortStsTest.computeMeasures",
                    "Controller Status data not available");
            return;
        }
        String currentContr = "";
        String currentContPort = "";
        double opsatus = -5;
        // diskInfo is not reset by a CONTROLLERNAME line and keeps its value until the next
        // DEVICEPORT or HOSTPORT line.
        boolean diskInfo = false, contrFound = false;
        // Now parse the contData
        for (int looper = 0; looper < contData.size(); looper++) {
            String tmpData = (String) contData.get(looper);
            if (tmpData == null || tmpData.trim().length() == 0)
                continue;
            String uTmpData = tmpData.toUpperCase().trim();
            // No else follows, so a controller line also runs through the chain below, where it
            // matches none of the other prefixes.
            if (uTmpData.startsWith("CONTROLLERNAME")) {
                contrFound = true;
                currentContr = getRHS(tmpData);
            }
            // contrFound stops DEVICEPORT or HOSTPORT lines before the first controller header
            // from having any effect.
            if (contrFound && uTmpData.startsWith("DEVICEPORT"))
                diskInfo = true;
            else if (contrFound && uTmpData.startsWith("HOSTPORT"))
                diskInfo = false;
            else if (diskInfo && uTmpData.startsWith("PORTNAME")) {
                // When we reach a new port section - add the current
                // data to the measures set.
                if (currentContPort != null && currentContPort.length() > 0) {
                    
                    // prepare contr measures
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(opsatus));
                    // This line prints every flushed port whether or not debug is set.
                    System.out.println("[HpEvaDPortStsTest]inside  ==> " + currentContPort
                        + " ==> " + measures);

                    if (hpCntlr.debug) {
                        System.out.println("[HpEvaDPortStsTest] ==> " + currentContPort
                                + " ==> " + measures);
                    }
                    addNewMeasure(currentContPort, measures);
                    // reset
                    opsatus = 0;
                }
                // Both parts come from original-case text, so controller "Ctl A" and port "Port 1"
                // give "Ctl A_Port 1".
                currentContPort = currentContr + "_" + getRHS(tmpData);
            } else if (diskInfo && uTmpData.startsWith("OPERATIONALSTATE ")) {
                tmpData = getRHS(uTmpData);
                // GOOD, ATTENTION and NORMAL map to 1, FAILED and BAD map to 0, and any other text
                // maps to 2.
                if (tmpData.equals("GOOD") || tmpData.equals("ATTENTION")
                        || tmpData.equals("NORMAL"))
                    opsatus = 1;
                else if (tmpData.equals("FAILED") || tmpData.equals("BAD"))
                    opsatus = 0;
                else
                    opsatus = 2;
            }

        }

        // Emits the last counted port, which no later PORTNAME line flushes.
        if (currentContPort != null && currentContPort.length() > 0) {
            // prepare contr measures
            ArrayList measures = new ArrayList();
            measures.add(new Double(opsatus));

            if (hpCntlr.debug) {
                System.out.println("[HpEvaDPortStsTest] ==> " + currentContPort
                        + " ==> " + measures);
            }
            addNewMeasure(currentContPort, measures);
        }

    }

    /**
     * Returns the trimmed second colon-separated token, or "" when there is none.
     */
    private String getRHS(String msg) {
        try {
            StringTokenizer stk = new StringTokenizer(msg, ":");
            stk.nextToken();
            return stk.nextToken().trim();
        } catch (Exception e) {
            return "";
        }

    }

    public static void main(String args[]) {
        HpEvaDPortStsTest evaTest = new HpEvaDPortStsTest(args);
        evaTest.computeMeasures(new Hashtable());
    }
}
