/*
 * Builds a two-value measure for each enclosure fan from the disk-shelf lines of EgHpEvaSanHelper.
 * After OBJECTNAME sets the shelf name, an exact FAN line turns on fan parsing. Each NAME then
 * starts a new fan and flushes the previous one, while OPERATIONALSTATE and FAILPREDICTION lines
 * fill its values. A MIDPLANE line ends fan parsing, and the last fan is stored after the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncFanTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncFanTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Two values per fan: status, then fail prediction.
        setMeasureCount(2);
    }

    @Override
    public void computeMeasures(Hashtable data) {
        hpCntlr.setData();
        ArrayList peData = hpCntlr.getDShelfData();

        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaEncFanTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String peName =  "";
        String fanName = "";
        // -5 remains for any value not seen for the current fan.
        double fanStatus = -5;
        double failPrediction = -5;
        boolean isEnclosureFound = false;
        boolean isFanFound = false;

        for (int count = 0; count < peData.size(); count++) {
            String instance = (String) peData.get(count);
            if ((instance == null) || (instance.trim().length() == 0))
                continue;

            // remove any leading & trailing spaces
            // convert all characters to uppercase
            instance = instance.toUpperCase().trim();

            if (instance.startsWith("OBJECTNAME")) {
                isEnclosureFound = true;
                String objName = getRHS(instance);
                instance = getRHS((String) peData.get(count));
                // The name starts at the last "DISK", or is the whole object name without one.
                peName = instance.substring(
                        Math.max(objName.lastIndexOf("DISK"), 0),
                        objName.length()).trim();
                continue;
            }

            // Only an exact FAN line after some OBJECTNAME counts. isEnclosureFound is never
            // cleared in this method, so it holds for every later shelf.
            if ((isEnclosureFound == true) &&
                    (instance.equals("FAN"))) {
                isFanFound = true;
                continue;
            }

            // Unlike the port parser, the flag stays set after NAME. Every NAME until MIDPLANE
            // starts a new fan, and the value lines are read while the flag is set.
            if ((isFanFound == true) &&
                        (instance.startsWith("NAME"))) {
                // The first NAME finds fanName empty and only records it. Each later NAME stores
                // the previous fan's values.
                if ((fanName != null) && (fanName.length() > 0)) {
                    // add new measure
                    ArrayList list = new ArrayList();
                    list.add(new Double(fanStatus));
                    list.add(new Double(failPrediction));
                    System.out.println("[HpEvaEncFanTest]" + " ==> " + fanName + " ==> " + list);
                    addNewMeasure(fanName, list);

                    // reset
                    fanStatus = -5;
                    failPrediction = -5;
                }
                // The fan part comes from the raw line and keeps its case. For example, shelf
                // "Disk Enclosure 2" with "name : Fan1" gives "Disk Enclosure 2_Fan1".
                fanName = peName + "_" + getRHS((String) peData.get(count));
                continue;
            }

            if ((isFanFound == true) &&
                    (instance.startsWith("OPERATIONALSTATE "))) {
                String val = getRHS(instance);
                // GOOD, ATTENTION and NORMAL give 1, FAILED and BAD give 0, and any other value,
                // including empty, gives 2.
                if (val.equals("GOOD") ||
                        val.equals("ATTENTION") ||
                        val.equals("NORMAL"))
                    fanStatus = 1;
                else if (val.equals("FAILED") ||
                        val.equals("BAD"))
                    fanStatus = 0;
                else
                    fanStatus = 2;
                continue;
            }

            // No trailing space here, so longer keys beginning with FAILPREDICTION also match. NO
            // gives 0, YES gives 1, and anything else gives 2.
            if ((isFanFound == true) &&
                    (instance.startsWith("FAILPREDICTION"))) {
                String val = getRHS(instance);
                if (val.equals("NO"))
                    failPrediction = 0;
                else if (val.equals("YES"))
                    failPrediction = 1;
                else
                    failPrediction = 2;
                continue;
            }

            // After MIDPLANE, NAME and value lines are ignored until another FAN line appears.
            if (instance.startsWith("MIDPLANE"))
                isFanFound = false;
        }

        // add new measure
        if ((fanName != null) && (fanName.length() > 0)) {
            // Stores the last fan, which no later NAME flushed. Nothing is added when no fan NAME
            // was seen.
            ArrayList list = new ArrayList();
            list.add(new Double(fanStatus));
            list.add(new Double(failPrediction));
            System.out.println("[HpEvaEncFanTest]" + " ==> " + fanName + " ==> " + list);
            addNewMeasure(fanName, list);
            // reset
            fanStatus = -5;
            failPrediction = -5;
        }
    }

    private String getRHS(String instance) {
        try {
            // Takes the trimmed second colon-separated token, or "" when the line has none.
            StringTokenizer strTok = new StringTokenizer(instance, ":");
            String temp = strTok.nextToken();
            String val = strTok.nextToken();
            return val.trim();
        } catch (Exception err) {
            return "";
        }
    }

    public static void main(String[] args) {
        HpEvaEncFanTest test = new HpEvaEncFanTest(args);
        test.computeMeasures(new Hashtable());
    }
}
