/*
 * Reports the SAP WAS timeout service's estimated frequency per minute, one measure per
 * descriptor. computeMeasures and displayMeasures both call storeMeasures, fetch readings for
 * keysList with getMeasures and pass them through procHash. They then walk the resulting
 * descriptor-to-list table: computeMeasures reports each list through addNewMeasure, while
 * displayMeasures only prints it. Exceptions are logged to the error file and printed, not
 * rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TimeoutTest extends SapWasGenericTest {

    /**
     * The key keeps its surrounding double quotes as part of the string.
     */
    private static final String TIMEOUT_FREQ =
        "\"/Services/Timeout/EstimatedFrequencyPerMinute\"";

    /**
     * Metric keys requested from getMeasures; the constructor fills it with the single timeout
     * key.
     */
    ArrayList keysList;

    public TimeoutTest(String[] argv) {
        super(argv);
        setMeasureCount(1);
        isDynamicInfoTest = true;

        if (keysList == null) {
            keysList = new ArrayList();
            keysList.add(TIMEOUT_FREQ);
        }
    }

    /**
     * Each readings key becomes a measure descriptor with its ArrayList as values; a table with no
     * keys reports nothing.
     */
    @SuppressWarnings("unchecked")
    public void computeMeasures(Hashtable h) {
        Hashtable readings = new Hashtable();
        try {
            storeMeasures();
            readings = getMeasures(keysList, 0);
            procHash(readings);
            Enumeration e = readings.keys();
            ArrayList meas;
            String server = "";
            Hashtable rhs = null;
            double val = 0;
            String decriptor;
            while (e.hasMoreElements()) {
                meas = new ArrayList();
                decriptor = (String)e.nextElement();
                meas = (ArrayList)readings.get(decriptor);
                addNewMeasure(decriptor, meas);
                printOut("Added new measure for descriptor " + decriptor +
                         " measures : " + meas);
            }
        } catch (Exception ex) {
            logToErrorFile("ERROR", entity, "Error in computeMeasures() : " +
                           ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Debug variant of computeMeasures that prints each descriptor's values without reporting
     * them.
     */
    @SuppressWarnings("unchecked")
       public void displayMeasures() {
           Hashtable readings = new Hashtable();
           try {
               storeMeasures();
               readings = getMeasures(keysList, 0);
               procHash(readings);
               Enumeration e = readings.keys();
               ArrayList meas;
               String server = "";
               double val = 0;
               String decriptor;
               while (e.hasMoreElements()) {
                   meas = new ArrayList();
                   decriptor = (String)e.nextElement();
                   meas = (ArrayList)readings.get(decriptor);
                   printOut("Got new measure for descriptor " + decriptor +
                            " measures : " + meas);
               }
           } catch (Exception ex) {
               logToErrorFile("ERROR", entity, "Error in computeMeasures() : " +
                              ex.toString());
               ex.printStackTrace();
           }
       }
       

    /**
     * Decrypts the password before any measurement. Boolean.valueOf gives false for a missing or
     * non-"true" debug parameter, so only debug=true, in any case, selects displayMeasures.
     */
    public static void main(String[] args) {
        TimeoutTest tst = new TimeoutTest(args);
        tst.decryptPassword();
        int objServerPort = 0;
        String debugDefault = "false";
        boolean debugOn = Boolean.valueOf(tst.getValueForParam("debug")).booleanValue();
        tst.printOut("debug value is " + debugOn);
        if (debugOn) {
            tst.displayMeasures();
            tst.printOut("Keys : " + tst.keysList);
        } else {
            tst.computeMeasures(new Hashtable());
        }
    }
}
