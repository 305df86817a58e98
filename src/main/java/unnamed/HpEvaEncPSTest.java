/*
 * Builds a two-value measure for each enclosure power supply from the disk-shelf lines. OBJECTNAME
 * lines set the shelf name, and an exact POWERSUPPLY line starts supply parsing. Each "NAME " line
 * begins a new supply and stores the one before it, while OPERATIONALSTATE and FAILUREPREDICTED
 * lines fill status and prediction. An IOCOMM line ends supply parsing, and the last supply is
 * stored after the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncPSTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncPSTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Two values per supply: status, then failure prediction.
        setMeasureCount(2);
    }

    @Override
    public void computeMeasures(Hashtable data) {
        hpCntlr.setData();
        ArrayList peData = hpCntlr.getDShelfData();

        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaEncPSTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String peName =  "";
        String psName = "";
        double psStatus = -5;
        double failPrediction = -5;
        boolean isEnclosureFound = false;
        boolean isPSFound = false;

        for (int count = 0; count < peData.size(); count++) {
            String instance = (String) peData.get(count);
            if ((instance == null) || (instance.trim().length() == 0))
                continue;

            // remove any leading & trailing spaces
            // convert all characters to uppercase
            instance = instance.toUpperCase().trim();

            if (instance.startsWith("OBJECTNAME")) {
                String objName = getRHS(instance);
                instance = getRHS((String) peData.get(count));
                // The name starts at the last "DISK", or is the whole object name without one.
                peName = instance.substring(
                        Math.max(objName.lastIndexOf("DISK"), 0),
                        objName.length()).trim();
                continue;
            }

            // No OBJECTNAME is required first. If POWERSUPPLY comes before any OBJECTNAME, peName
            // is still "" and names start with "_".
            if (instance.equals("POWERSUPPLY")) {
                isPSFound = true;
                continue;
            }

            if ((isPSFound == true) &&
                        (instance.startsWith("NAME "))) {
                // The first NAME only records the name. Each later one stores the previous
                // supply's values and resets them.
                if ((psName != null) && (psName.length() > 0)) {
                    // add new measure
                    ArrayList list = new ArrayList();
                    list.add(new Double(psStatus));
                    list.add(new Double(failPrediction));
                    if (hpCntlr.debug)
                        System.out.println("[HpEvaEncPSTest]" + " ==> " + psName + " ==> " + list);
                    addNewMeasure(psName, list);

                    // reset
                    psStatus = -5;
                    failPrediction = -5;
                    psName = "";
                }
                // The name part is taken from the uppercased line. For example, "name : ps 1"
                // under shelf "Disk Enclosure 1" gives "Disk Enclosure 1_PS 1".
                psName = peName + "_" + getRHS(instance);
                continue;
            }

            if ((isPSFound == true) &&
                    (instance.startsWith("OPERATIONALSTATE "))) {
                String val = getRHS(instance);
                // GOOD, ATTENTION and NORMAL give 1, FAILED and BAD give 0, and anything else
                // gives 2.
                if (val.equals("GOOD") ||
                        val.equals("ATTENTION") ||
                        val.equals("NORMAL"))
                    psStatus = 1;
                else if (val.equals("FAILED") ||
                        val.equals("BAD"))
                    psStatus = 0;
                else
                    psStatus = 2;
                continue;
            }

            if ((isPSFound == true) &&
                    (instance.startsWith("FAILUREPREDICTED"))) {
                String val = getRHS(instance);
                // NO gives 0 and YES gives 1. Any other value keeps -5, the same as an unseen
                // line.
                if (val.equals("NO"))
                    failPrediction = 0;
                else if (val.equals("YES"))
                    failPrediction = 1;
                else
                    failPrediction = -5;
                continue;
            }

            // After IOCOMM, NAME and value lines are ignored until another POWERSUPPLY line
            // appears.
            if (instance.startsWith("IOCOMM"))
                isPSFound = false;
        }

        // add new measure
        if ((psName != null) && (psName.length() > 0)) {
            // Flushes the last supply. An empty psName means no supply NAME was seen, and nothing
            // is added.
            ArrayList list = new ArrayList();
            list.add(new Double(psStatus));
            list.add(new Double(failPrediction));
            if (hpCntlr.debug)
                System.out.println("[HpEvaEncPSTest]" + " ==> " + psName + " ==> " + list);
            addNewMeasure(psName, list);
        }
    }

    private String getRHS(String instance) {
        try {
            // Trimmed second colon-separated token, or "" when the line has none.
            StringTokenizer strTok = new StringTokenizer(instance, ":");
            String temp = strTok.nextToken();
            String val = strTok.nextToken();
            return val.trim();
        } catch (Exception err) {
            return "";
        }
    }

    public static void main(String[] args) {
        HpEvaEncPSTest test = new HpEvaEncPSTest(args);
        test.computeMeasures(new Hashtable());
    }
}
