/*
 * Turns the disk-shelf lines from EgHpEvaSanHelper into one five-value measure per Fibre Channel
 * port, keyed by shelf name plus port name. computeMeasures refreshes the helper and then walks
 * the lines once as a small state machine. An OBJECTNAME line sets the shelf name, an exact PORT
 * line arms the next NAME line, and the value lines after that NAME fill the current port. A
 * port's values are stored when the next port NAME arrives, or after the loop for the last port.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncFCPortTest extends GenericTest {
    /**
     * computeMeasures calls setData on this helper before reading getDShelfData on each run.
     */
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncFCPortTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Five values per port, in the order they are added: port status, fail prediction, output
        // link, input link and state.
        setMeasureCount(5);
    }

    @Override
    public void computeMeasures(Hashtable data) {
        hpCntlr.setData();
        ArrayList peData = hpCntlr.getDShelfData();

        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaEncFCPortTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String peName =  "";
        String portName = "";
        // -5 marks a value not seen since the last port was stored. Values that are seen map to 1,
        // 0 or 2.
        double portStatus = -5;
        double failPrediction = -5;
        double outputLink = -5;
        double inputLink = -5;
        double state = -5;
        boolean isEnclosureFound = false;
        boolean isPortFound = false;

        // Every branch ends in continue, so each line is handled only by the first branch whose
        // test passes, in the order written.
        for (int count = 0; count < peData.size(); count++) {
            String instance = (String) peData.get(count);
            if ((instance == null) || (instance.trim().length() == 0))
                continue;

            // remove any leading & trailing spaces
            // convert all characters to uppercase
            instance = instance.toUpperCase().trim();

            // The name casing comes from the raw line, but the cut position comes from the
            // uppercased copy; both have the same length here. If the object name has no "DISK",
            // the whole name is kept.
            if (instance.startsWith("OBJECTNAME")) {
                isEnclosureFound = true;
                String objName = getRHS(instance);
                instance = getRHS((String) peData.get(count));
                peName = instance.substring(
                        Math.max(objName.lastIndexOf("DISK"), 0),
                        objName.length()).trim();
                continue;
            }

            // PORT must be the whole trimmed line. A line such as "PORTS" or "PORT : 1" does not
            // arm the next NAME.
            if ((isEnclosureFound == true) &&
                    (instance.equals("PORT"))) {
                isPortFound = true;
                continue;
            }

            if ((isPortFound == true) &&
                        (instance.startsWith("NAME"))) {
                // The first port NAME finds portName empty and only records the name. Each later
                // one stores the values gathered since the previous NAME under that earlier port.
                if ((portName != null) && (portName.length() > 0)) {
                    // add new measure
                    ArrayList list = new ArrayList();
                    list.add(new Double(portStatus));
                    list.add(new Double(failPrediction));
                    list.add(new Double(outputLink));
                    list.add(new Double(inputLink));
                    list.add(new Double(state));
                    if (hpCntlr.debug)
                        System.out.println("[HpEvaEncFCPortTest]" + " ==> " + portName + " ==> " + list);
                    addNewMeasure(portName, list);

                    // reset
                    portStatus = -5;
                    failPrediction = -5;
                    outputLink = -5;
                    inputLink = -5;
                    state = -5;
                }
                // Uses the raw line, so the port part keeps its case. For example, shelf "Disk
                // Enclosure 1" and "name : Port 2" give "Disk Enclosure 1_Port 2".
                portName = peName + "_" + getRHS((String) peData.get(count));
                // Clearing the flag is what lets the value branches below run. A further NAME is
                // ignored until another PORT line appears.
                isPortFound = false;
                continue;
            }

            // The trailing space in the prefix rejects longer keys with the same start, and also a
            // key written with no space before its colon.
            if ((isPortFound == false) &&
                    (instance.startsWith("OPERATIONALSTATE "))) {
                String val = getRHS(instance);
                // GOOD, ATTENTION and NORMAL give 1, FAILED and BAD give 0, and any other value,
                // including the "" from getRHS, gives 2.
                if (val.equals("GOOD") ||
                        val.equals("ATTENTION") ||
                        val.equals("NORMAL"))
                    portStatus = 1;
                else if (val.equals("FAILED") ||
                        val.equals("BAD"))
                    portStatus = 0;
                else
                    portStatus = 2;
                continue;
            }

            if ((isPortFound == false) &&
                    (instance.startsWith("FAILPREDICTION "))) {
                String val = getRHS(instance);
                if (val.equals("NO"))
                    failPrediction = 0;
                else if (val.equals("YES"))
                    failPrediction = 1;
                else
                    failPrediction = 2;
                continue;
            }

            // This prefix has no trailing space, so any key starting with OUTPUTLINK matches. The
            // last such line before the next NAME wins.
            if ((isPortFound == false) &&
                    (instance.startsWith("OUTPUTLINK"))) {
                String val = getRHS(instance);
                if (val.equals("GOOD") ||
                        val.equals("NORMAL") ||
                        val.equals("ACTIVE"))
                    outputLink = 1;
                else if (val.equals("BAD") ||
                        val.equals("FAILED") ||
                        val.equals("INACTIVE"))
                    outputLink = 0;
                else
                    outputLink = 2;
                continue;
            }

            if ((isPortFound == false) &&
                    (instance.startsWith("INPUTLINK"))) {
                String val = getRHS(instance);
                if (val.equals("GOOD") ||
                        val.equals("NORMAL") ||
                        val.equals("ACTIVE"))
                    inputLink = 1;
                else if (val.equals("BAD") ||
                        val.equals("FAILED") ||
                        val.equals("INACTIVE"))
                    inputLink = 0;
                else
                    inputLink = 2;
                continue;
            }

            // Any key beginning with STATE matches here. Its value overwrites an earlier one for
            // the same port.
            if ((isPortFound == false) &&
                    (instance.startsWith("STATE"))) {
                String val = getRHS(instance);
                if (val.equals("ENABLED") ||
                        val.equals("GOOD") ||
                        val.equals("VALID"))
                    state = 1;
                else if (val.equals("DISABLED") ||
                        val.equals("BAD") ||
                        val.equals("INVALID"))
                    state = 0;
                else
                    state = 2;
                continue;
            }
        }

        // add new measure
        if ((portName != null) && (portName.length() > 0)) {
            // The last port has no following NAME to flush it, so it is stored here. When no port
            // NAME was seen, portName is still empty and nothing is added.
            ArrayList list = new ArrayList();
            list.add(new Double(portStatus));
            list.add(new Double(failPrediction));
            list.add(new Double(outputLink));
            list.add(new Double(inputLink));
            list.add(new Double(state));
            if (hpCntlr.debug)
                System.out.println("[HpEvaEncFCPortTest]" + " ==> " + portName + " ==> " + list);
            addNewMeasure(portName, list);
        }
    }

    private String getRHS(String instance) {
        try {
            // Returns the second colon-separated token, trimmed. "STATE : ENABLED" gives
            // "ENABLED", and "NAME : A:B" gives "A" because later tokens are dropped.
            // StringTokenizer skips empty tokens, so a line with no second token, such as ":X",
            // makes nextToken throw, and the method returns "".
            StringTokenizer strTok = new StringTokenizer(instance, ":");
            String temp = strTok.nextToken();
            String val = strTok.nextToken();
            return val.trim();
        } catch (Exception err) {
            return "";
        }
    }

    public static void main(String[] args) {
        // Runs the test once from command-line arguments with an empty table, which
        // computeMeasures does not read.
        HpEvaEncFCPortTest test = new HpEvaEncFCPortTest(args);
        test.computeMeasures(new Hashtable());
    }
}
