/*
 * Reads the enclosure temperature sensors from the disk-shelf lines into three values each. After
 * OBJECTNAME sets the shelf name, an exact SENSOR line starts a sensor, and its NAME, TEMPF and
 * OPERATIONALSTATE lines fill the name and values. The TEMPALARMSTATUS line stores the measure and
 * resets the state. A sensor without that line is never stored, since nothing is flushed after the
 * loop. A FANS line stops sensor detection until the next OBJECTNAME.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaEncSensorTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaEncSensorTest(String[] args) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        // Three values, added as status, alarm state and temperature, which is not the order their
        // lines are parsed in.
        setMeasureCount(3);
    }

    @Override
    public void computeMeasures(Hashtable data) {
        hpCntlr.setData();
        ArrayList peData = hpCntlr.getDShelfData();

        if ((peData == null) || (peData.size() < 1)) {
            logToErrorFile("Error", "HpEvaEncSensorTest.computeMeasures", "Controller Status data not available");
            return;
        }

        String peName =  "";
        String sensorName = "";
        double sensorTempF = -5;
        double sensorStatus = -5;
        double tempAlarmStatus = -5;
        boolean isEnclosureFound = false;
        boolean isSensorFound = false;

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

            if ((isEnclosureFound == true) &&
                    (instance.equals("SENSOR"))) {
                isSensorFound = true;
                continue;
            }

            if ((isSensorFound == true) &&
                        (instance.startsWith("NAME "))) {
                String temp = getRHS((String) peData.get(count));
                // An empty name clears the flag. The rest of that sensor's lines are then skipped,
                // and no measure is stored for it.
                if (temp.length() == 0)
                    isSensorFound = false;
                sensorName = peName + "_" + temp;
                continue;
            }

            if ((isSensorFound == true) &&
                    (instance.startsWith("TEMPF "))) {
                try {
                    // Reads the value from the raw line, so "tempf : 77" gives 77.0. A missing or
                    // non-numeric value makes parseDouble throw, which leaves -5.
                    sensorTempF = Double.parseDouble(getRHS((String) peData.get(count)));
                } catch (Exception err) {
                    sensorTempF = -5;
                }
                continue;
            }

            if ((isSensorFound == true) &&
                    (instance.startsWith("OPERATIONALSTATE "))) {
                String val = getRHS(instance);
                if (val.equals("GOOD") ||
                        val.equals("ATTENTION") ||
                        val.equals("NORMAL"))
                    sensorStatus = 1;
                else if (val.equals("FAILED") ||
                        val.equals("BAD"))
                    sensorStatus = 0;
                else
                    sensorStatus = 2;
                continue;
            }

            if ((isSensorFound == true) &&
                    (instance.startsWith("TEMPALARMSTATUS "))) {
                String val = getRHS(instance);
                // NO_ALARM gives 0, ALARM gives 1, and anything else, including empty, gives 2.
                if (val.equals("NO_ALARM"))
                    tempAlarmStatus = 0;
                else if (val.equals("ALARM"))
                    tempAlarmStatus = 1;
                else
                    tempAlarmStatus = 2;

                // add new measure
                ArrayList list = new ArrayList();
                // Values whose lines did not appear for this sensor are still -5 when stored.
                list.add(new Double(sensorStatus));
                list.add(new Double(tempAlarmStatus));
                list.add(new Double(sensorTempF));
                if (hpCntlr.debug)
                    System.out.println("[HpEvaEncSensorTest]" + " ==> " + sensorName + " ==> " + list);
                addNewMeasure(sensorName, list);

                // reset
                sensorStatus = -5;
                tempAlarmStatus = -5;
                sensorTempF = -5;
                // Clearing the flag means further value lines are ignored until the next SENSOR
                // line.
                isSensorFound = false;
                continue;
            }

            // Stops sensor detection for this shelf and clears the name. The next OBJECTNAME turns
            // detection back on.
            if (instance.startsWith("FANS")) {
                isEnclosureFound = false;
                sensorName = "";
            }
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
        HpEvaEncSensorTest test = new HpEvaEncSensorTest(args);
        test.computeMeasures(new Hashtable());
    }
}
