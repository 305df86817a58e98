/*
 * Produces a two-value measure for each I/O module from the disk-shelf lines. After OBJECTNAME
 * sets the shelf name, an exact MODULE line starts a module, and its NAME, OPERATIONALSTATE and
 * FAILPREDICTION lines fill the name and values. The HARDWARETYPE line stores the measure and
 * resets the state. Each module is closed by a line inside it, so nothing is flushed after the
 * loop. A COMMUNICATIONBUSES line turns off MODULE detection until the next OBJECTNAME.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncIOModTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncIOModTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Two values per module: status, then fail prediction.
        setMeasureCount(2);
    }

    @Override
    public void computeMeasures(Hashtable data) {
        hpCntlr.setData();
        ArrayList peData = hpCntlr.getDShelfData();

        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaEncIOModTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String peName =  "";
        String ioName = "";
        double ioStatus = -5;
        double failPrediction = -5;
        boolean isEnclosureFound = false;
        boolean isModuleFound = false;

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
                // The cut uses indices from the uppercased name on the raw-case value. Without
                // "DISK" in the name, the whole name is kept.
                instance = getRHS((String) peData.get(count));
                peName = instance.substring(
                        Math.max(objName.lastIndexOf("DISK"), 0),
                        objName.length()).trim();
                continue;
            }

            // Needs isEnclosureFound, which OBJECTNAME sets and COMMUNICATIONBUSES clears.
            if ((isEnclosureFound == true) &&
                    (instance.equals("MODULE"))) {
                isModuleFound = true;
                continue;
            }

            // Each NAME inside a module overwrites ioName, so only the last one before
            // HARDWARETYPE is used.
            if ((isModuleFound == true) &&
                        (instance.startsWith("NAME"))) {
                // A NAME line with no value part gets "NONE" from this class's getRHS. For
                // example, it yields "Disk Enclosure 3_NONE".
                ioName = peName + "_" + getRHS((String) peData.get(count));
                continue;
            }

            if ((isModuleFound == true) &&
                    (instance.startsWith("OPERATIONALSTATE "))) {
                String val = getRHS(instance);
                // GOOD, ATTENTION and NORMAL give 1, and FAILED and BAD give 0. Other values,
                // including "NONE", give 2.
                if (val.equals("GOOD") ||
                        val.equals("ATTENTION") ||
                        val.equals("NORMAL"))
                    ioStatus = 1;
                else if (val.equals("FAILED") ||
                        val.equals("BAD"))
                    ioStatus = 0;
                else
                    ioStatus = 2;
                continue;
            }

            if ((isModuleFound == true) &&
                    (instance.startsWith("FAILPREDICTION "))) {
                String val = getRHS(instance);
                // An unknown value leaves -5 rather than 2, so it reads the same as a missing
                // line.
                if (val.equals("NO"))
                    failPrediction = 0;
                else if (val.equals("YES"))
                    failPrediction = 1;
                else
                    failPrediction = -5;
                continue;
            }

            if ((isModuleFound == true) &&
                    (instance.startsWith("HARDWARETYPE"))) {
                // HARDWARETYPE closes the module. Its values are stored under ioName, then the
                // values, flag and name go back to their start so the next MODULE begins clean.
                ArrayList list = new ArrayList();
                list.add(new Double(ioStatus));
                list.add(new Double(failPrediction));
                if (hpCntlr.debug)
                    System.out.println("[HpEvaEncIOModTest]" + " ==> " + ioName + " ==> " + list);
                addNewMeasure(ioName, list);
                // reset
                ioStatus = -5;
                failPrediction = -5;
                isModuleFound = false;
                ioName = "";
                continue;
            }

            if (instance.startsWith("COMMUNICATIONBUSES"))
                isEnclosureFound = false;
        }
    }

    private String getRHS(String instance) {
        try {
            // Returns the trimmed second colon-separated token, or "NONE" when there is none. A
            // value made only of spaces still gives "".
            StringTokenizer strTok = new StringTokenizer(instance, ":");
            String temp = strTok.nextToken();
            String val = strTok.nextToken();
            return val.trim();
        } catch (Exception err) {
            return "NONE";
        }
    }

    public static void main(String[] args) {
        HpEvaEncIOModTest test = new HpEvaEncIOModTest(args);
        test.computeMeasures(new Hashtable());
    }
}
