/*
 * Turns the HP EVA helper's controller text lines into two status measures for each controller
 * port. Each "Key : value" line is upper-cased and matched by its prefix. A CONTROLLERNAME line
 * opens a controller, each PORTNAME line opens a port entry named "controller:PORT", and the state
 * lines after it set that entry's values. An entry goes to addNewMeasure when the next PORTNAME
 * line arrives or the input ends. Status codes are 1 for good, 0 for failed, 2 for any other text
 * and -5 when no line was seen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaCntlrStsTest extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaCntlrStsTest(String args[]) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Each port gets two values, operational status first and then temperature status, as
        // built in computeMeasures.
        setMeasureCount(2);

    }

    public void computeMeasures(Hashtable th) {
        // Getting Info from Device
        hpCntlr.setData();
        // setData is invoked on every run before the controller lines are fetched.
        ArrayList contData = hpCntlr.getControllerData();
        if (contData == null || contData.size() < 1) {
            logToErrorFile("Error", "HpEvaCntlrStsTest.computeMeasures",
                    "Controller Status data not available");
            return;
        }
        String currentGroup = "";
        String currentDName = "";
        // -5 marks a value for which no state line has been read.
        double opsatus = -5, tempstatus = -5;
        boolean valid = false;
        for (int looper = 0; looper < contData.size(); looper++) {
            String tmpData = (String) contData.get(looper);
            if (tmpData == null || tmpData.trim().length() == 0)
                continue;
            String uTmpData = tmpData.toUpperCase().trim();
            if (uTmpData.startsWith("CONTROLLERNAME")) {
                currentGroup = getRHS(tmpData);
                // Clearing valid means state lines between a controller header and its first
                // PORTNAME line are ignored.
                valid = false;
            } else if (uTmpData.startsWith("PORTNAME")) {
                // When we reach a new port section - add the current port data
                // to the measures set.
                if (currentDName != null && currentDName.trim().length() > 0) {
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(opsatus));
                    measures.add(new Double(tempstatus));

                    addNewMeasure(currentDName, measures);
                    // reset
                    opsatus = tempstatus = -5;
                    currentDName = "";
                }
                // The port part comes from the upper-cased line, so "Port 1" becomes "PORT 1",
                // while the controller part keeps its case.
                currentDName = getRHS(uTmpData);
                currentDName = currentGroup + ":" + currentDName;
                valid = true;
            } else if (valid && uTmpData.startsWith("OPERATIONALSTATE ")) {
                // The prefix ends in a space, so the key must be followed by a blank, as in
                // "OperationalState : good", and the value is compared in upper case.
                tmpData = getRHS(uTmpData);
                // GOOD, ATTENTION and NORMAL map to 1, FAILED and BAD map to 0, and any other
                // text, including an empty value, maps to 2.
                if (tmpData.equals("GOOD") || tmpData.equals("ATTENTION")
                        || tmpData.equals("NORMAL"))
                    opsatus = 1.0;
                else if (tmpData.equals("FAILED") || tmpData.equals("BAD"))
                    opsatus = 0.0;
                else
                    opsatus = 2.0;
            } else if (valid && uTmpData.startsWith("CONTROLLERTEMPERATURESTATUS ")) {
                tmpData = getRHS(uTmpData);
                // NORMAL maps to 1, HIGH or ABNORMAL maps to 0, and anything else maps to 2.
                if (tmpData.equals("NORMAL"))
                    tempstatus = 1.0;
                else if (tmpData.equals("HIGH") || tmpData.equals("ABNORMAL"))
                    tempstatus = 0.0;
                else
                    tempstatus = 2.0;
            }

        }
        // Adds the last port, because no later PORTNAME line triggers its flush.
        if (currentDName != null && currentDName.trim().length() > 0) {
            ArrayList measures = new ArrayList();
            measures.add(new Double(opsatus));
            measures.add(new Double(tempstatus));
            addNewMeasure(currentDName, measures);
        }

    }

    /**
     * Returns the trimmed text between the first and second colon, so "Name : ctl-a : x" gives
     * "ctl-a". A line with no colon has no second token, so the exception path returns "".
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
        HpEvaCntlrStsTest evaTest = new HpEvaCntlrStsTest(args);
        evaTest.computeMeasures(new Hashtable());
    }
}
