/*
 * Reports one status value for each controller fan, read from the helper's controller lines rather
 * than the shelf lines. CONTROLLERNAME lines set the name prefix, and each FANNAME line starts a
 * fan. A STATUS line sets the fan's value, and the SPEED line stores the measure and ends the fan.
 * When no FANNAME line appears at all, a single unnamed measure of -5 is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaFanStsTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaFanStsTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        setMeasureCount(1);
    }

    @Override
    public void computeMeasures(Hashtable hshRawData) {
        // The first FANNAME line clears this. It stays true only when the data holds no fan at
        // all.
        boolean defaultMeasure = true;

        hpCntlr.setData();
        
        // the controller data lines, including the status of the various fans
        ArrayList peData = hpCntlr.getControllerData();

        // if we don't have any data skip
        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaFanStsTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String controllerName =  "";
        String fanName = "";
        // Starts at 0, not -5, so a fan with a SPEED line but no STATUS line is stored as 0.
        double fanStatus = 0;
        boolean isControllerFound = false;
        boolean isFanFound = false;

        for (int count = 0; count < peData.size(); count++) {
            String instance = (String) peData.get(count);
            if ((instance == null) || (instance.trim().length() == 0))
                continue;

            // remove any leading & trailing spaces
            // convert all characters to uppercase
            instance = instance.toUpperCase().trim();

            if (instance.startsWith("CONTROLLERNAME ")) {
                isControllerFound = true;
                controllerName = getRHS((String) peData.get(count));
                continue;
            }

            // FANNAME needs no earlier flag. With no CONTROLLERNAME before it, the name starts
            // with "_".
            if (instance.startsWith("FANNAME ")) {
                isFanFound = true;
                // Both parts come from raw lines and keep their case. For example, "Controller A"
                // with "fanname : Fan 0" gives "Controller A_Fan 0".
                fanName = controllerName + "_" + getRHS((String) peData.get(count));
                defaultMeasure = false;
                continue;
            }

            if ((isFanFound == true) &&
                    (instance.startsWith("STATUS "))) {
                String val = getRHS(instance);
                // GOOD and NORMAL give 1, BAD and ABNORMAL give 0, and anything else gives 2.
                if (val.equals("GOOD") ||
                        val.equals("NORMAL"))
                    fanStatus = 1;
                else if (val.equals("BAD") ||
                        val.equals("ABNORMAL"))
                    fanStatus = 0;
                else
                    fanStatus = 2;
                continue;
            }

            // SPEED closes the fan, so a fan with no SPEED line is never stored. After storing,
            // status returns to 0 and later STATUS lines are ignored until the next FANNAME.
            if ((isFanFound == true) &&
                    (instance.startsWith("SPEED "))) {
                // add new measure
                ArrayList list = new ArrayList();
                list.add(new Double(fanStatus));
                if (hpCntlr.debug)
                    System.out.println("[HpEvaFanStsTest]" + " ==> " + fanName + " ==> " + list);
                addNewMeasure(fanName, list);

                // reset
                fanStatus = 0;
                isFanFound = false;
                continue;
            }

            if (instance.startsWith("SENSORS")) {
                isControllerFound = false;
                continue;
            }
        }

        // add default measure
        if (defaultMeasure) {
            // Fallback when the lines held no fan: one measure added without a name, holding -5.
            ArrayList list = new ArrayList();
            list.add(new Double(-5));
            addNewMeasure(list);
        }
    }

    private String getRHS(String instance) {
        try {
            // Trimmed second colon-separated token, or "" when the line has none.
            StringTokenizer strTok = new StringTokenizer(instance, ":");
            String temp = strTok.nextToken();
            String rhsVal = strTok.nextToken();
            return rhsVal.trim();
        } catch (Exception err) {
            return "";
        }
    }

    public static void main(String[] args) {
        HpEvaFanStsTest test = new HpEvaFanStsTest(args);
        test.computeMeasures(new Hashtable());
    }
}
