/*
 * Polls 16 SNMP OIDs on each call to computeMeasures and publishes, through addNewMeasure, each
 * value's change since the previous call. getMeasure returns a double per OID, or -5 when the SNMP
 * call fails or the value cannot be parsed. computeMeasures lists the 16 readings in a fixed order
 * in curList, subtracts the matching preList entry, and keeps curList as the next baseline. The
 * first call publishes 16 values of -5 because preList starts empty, and any position where either
 * reading is -5 is published as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on EgSnmpGenericTest for the SNMP request, the lhs and rhs result arrays, parameters,
 * logging and publishing. The deltas depend on curList and preList surviving between calls, so one
 * instance must be reused for every poll.
 */
public class McfeePop3DetectTest extends EgSnmpGenericTest {

    /**
     * Calls the superclass first, then declares 16 measures and copies the snmpPort, snmpVersion
     * and snmpCommunity parameters into the inherited SNMP settings used by every later request.
     */
    public McfeePop3DetectTest(String[] commandLineArgs) {
        super(commandLineArgs);
        setMeasureCount(MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    /**
     * Runs a single poll with a hard-coded argument array. With only one call made, the published
     * result is always 16 values of -5.
     */
    public static void main(String[] args) {
        String[] argv = {"-host", "192.168.8.247", "-port", "NULL", "snmpPort", "161", "snmpversion", "v1", "snmpCommunity", "public"};
        McfeePop3DetectTest test = new McfeePop3DetectTest(argv);

        test.computeMeasures(new Hashtable());

    }

    @Override
    public void computeMeasures(Hashtable allgraphData) {
        try {
            // List position follows the order of these calls. m7, m10 and m13 read OIDs without a
            // trailing .0, while each of the others ends in .0.
            double m0 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.1.0");
            double m1 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.2.0");
            double m2 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.3.0");
            double m3 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.4.0");
            double m4 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.5.0");
            double m5 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.6.0");
            double m6 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.7.0" );
            double m7 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.8" );
            double m8 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.8.1.1.0" );
            double m9 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.8.1.2.0" );
            double m10 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.9" );
            double m11 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.9.1.1.0" );
            double m12 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.9.1.2.0" );
            double m13 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.10" );
            double m14 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.10.1.1.0" );
            double m15 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.3.10.1.2.0" );


             // A new list is created on every call, so the previous poll's list, now held by
             // preList, stays unchanged.
             curList = new ArrayList();
             curList.add(new Double(m0));
             curList.add(new Double(m1));
             curList.add(new Double(m2));
             curList.add(new Double(m3));
             curList.add(new Double(m4));
             curList.add(new Double(m5));
             curList.add(new Double(m6));
             curList.add(new Double(m7));
             curList.add(new Double(m8));
             curList.add(new Double(m9));
             curList.add(new Double(m10));
             curList.add(new Double(m11));
             curList.add(new Double(m12));
             curList.add(new Double(m13));
             curList.add(new Double(m14));
             curList.add(new Double(m15));

             if ((curList != null) && (curList.size() > 0)) {

                if ((preList != null) && (preList.size() > 0)) {
                    // The fixed indexes 0 to 15 assume that preList also holds 16 entries. A
                    // shorter list would throw here, and the catch would then skip both publishing
                    // and the baseline update.
                    double newValue0 = ((Double) curList.get(0)).doubleValue();
                    double newValue1 = ((Double) curList.get(1)).doubleValue();
                    double newValue2 = ((Double) curList.get(2)).doubleValue();
                    double newValue3 = ((Double) curList.get(3)).doubleValue();
                    double newValue4 = ((Double) curList.get(4)).doubleValue();
                    double newValue5 = ((Double) curList.get(5)).doubleValue();
                    double newValue6 = ((Double) curList.get(6)).doubleValue();
                    double newValue7 = ((Double) curList.get(7)).doubleValue();
                    double newValue8 = ((Double) curList.get(8)).doubleValue();
                    double newValue9 = ((Double) curList.get(9)).doubleValue();
                    double newValue10 = ((Double) curList.get(10)).doubleValue();
                    double newValue11 = ((Double) curList.get(11)).doubleValue();
                    double newValue12 = ((Double) curList.get(12)).doubleValue();
                    double newValue13 = ((Double) curList.get(13)).doubleValue();
                    double newValue14 = ((Double) curList.get(14)).doubleValue();
                    double newValue15 = ((Double) curList.get(15)).doubleValue();

                    // A failed read appears as -5 in either list. For example, previous -5 and
                    // current 50 give a delta of -5.
                    double oldValue0 = ((Double) preList.get(0)).doubleValue();
                    double oldValue1 = ((Double) preList.get(1)).doubleValue();
                    double oldValue2 = ((Double) preList.get(2)).doubleValue();
                    double oldValue3 = ((Double) preList.get(3)).doubleValue();
                    double oldValue4 = ((Double) preList.get(4)).doubleValue();
                    double oldValue5 = ((Double) preList.get(5)).doubleValue();
                    double oldValue6 = ((Double) preList.get(6)).doubleValue();
                    double oldValue7 = ((Double) preList.get(7)).doubleValue();
                    double oldValue8 = ((Double) preList.get(8)).doubleValue();
                    double oldValue9 = ((Double) preList.get(9)).doubleValue();
                    double oldValue10 = ((Double) preList.get(10)).doubleValue();
                    double oldValue11 = ((Double) preList.get(11)).doubleValue();
                    double oldValue12 = ((Double) preList.get(12)).doubleValue();
                    double oldValue13 = ((Double) preList.get(13)).doubleValue();
                    double oldValue14 = ((Double) preList.get(14)).doubleValue();
                    double oldValue15 = ((Double) preList.get(15)).doubleValue();

                    double zeroPad0;
                    double zeroPad1;
                    double zeroPad2;
                    double zeroPad3;
                    double zeroPad4;
                    double zeroPad5;
                    double zeroPad6;
                    double zeroPad7;
                    double zeroPad8;
                    double zeroPad9;
                    double zeroPad10;
                    double zeroPad11;
                    double zeroPad12;
                    double zeroPad13;
                    double zeroPad14;
                    double zeroPad15;

                    zeroPad0 = zeroPad1 = zeroPad2 = zeroPad3 = zeroPad4 = zeroPad5 = zeroPad6 = zeroPad7 = zeroPad8 = zeroPad9 = zeroPad10 = -5;
                    zeroPad11 = zeroPad12 = zeroPad13 = zeroPad14 = zeroPad15 = -5;

                    //change since the previous poll
                    newValue0 = (newValue0 == -5 || oldValue0 == -5) ? -5 : newValue0 - oldValue0;
                    // The -5 check is made before the subtraction, so no raw delta is ever formed
                    // for a failed read. For example, a previous 100 and a current 120 give 20,
                    // and a current -5 gives -5 whatever the previous value was.
                    newValue1 = (newValue1 == -5 || oldValue1 == -5) ? -5 : newValue1 - oldValue1;
                    newValue2 = (newValue2 == -5 || oldValue2 == -5) ? -5 : newValue2 - oldValue2;
                    newValue3 = (newValue3 == -5 || oldValue3 == -5) ? -5 : newValue3 - oldValue3;
                    newValue4 = (newValue4 == -5 || oldValue4 == -5) ? -5 : newValue4 - oldValue4;
                    newValue5 = (newValue5 == -5 || oldValue5 == -5) ? -5 : newValue5 - oldValue5;
                    newValue6 = (newValue6 == -5 || oldValue6 == -5) ? -5 : newValue6 - oldValue6;
                    newValue7 = (newValue7 == -5 || oldValue7 == -5) ? -5 : newValue7 - oldValue7;
                    newValue8 = (newValue8 == -5 || oldValue8 == -5) ? -5 : newValue8 - oldValue8;
                    newValue9 = (newValue9 == -5 || oldValue9 == -5) ? -5 : newValue9 - oldValue9;
                    newValue10 = (newValue10 == -5 || oldValue10 == -5) ? -5 : newValue10 - oldValue10;
                    newValue11 = (newValue11 == -5 || oldValue11 == -5) ? -5 : newValue11 - oldValue11;
                    newValue12 = (newValue12 == -5 || oldValue12 == -5) ? -5 : newValue12 - oldValue12;
                    newValue13 = (newValue13 == -5 || oldValue13 == -5) ? -5 : newValue13 - oldValue13;
                    newValue14 = (newValue14 == -5 || oldValue14 == -5) ? -5 : newValue14 - oldValue14;
                    newValue15 = (newValue15 == -5 || oldValue15 == -5) ? -5 : newValue15 - oldValue15;
                    // The values are added in index order, so published position i matches curList
                    // position i.
                    ArrayList diffList = new ArrayList();
                    diffList.add(new Double(newValue0));
                    diffList.add(new Double(newValue1));
                    diffList.add(new Double(newValue2));
                    diffList.add(new Double(newValue3));
                    diffList.add(new Double(newValue4));
                    diffList.add(new Double(newValue5));
                    diffList.add(new Double(newValue6));
                    diffList.add(new Double(newValue7));
                    diffList.add(new Double(newValue8));
                    diffList.add(new Double(newValue9));
                    diffList.add(new Double(newValue10));
                    diffList.add(new Double(newValue11));
                    diffList.add(new Double(newValue12));
                    diffList.add(new Double(newValue13));
                    diffList.add(new Double(newValue14));
                    diffList.add(new Double(newValue15));

                    // Exactly 16 values are published, the count declared by setMeasureCount in
                    // the constructor.
                    addNewMeasure(diffList);

                } else {
                    //first time
                    ArrayList diffList = new ArrayList();

                    // There is no baseline on the first call, so every position is published as
                    // -5.
                    for (int index = 0; index < MEASURE_COUNT; index++) {
                        diffList.add(new Double(-5));
                    }

                    addNewMeasure(diffList);
                }
                // The raw readings, not the deltas, become the baseline for the next call. This
                // line is skipped when an exception was thrown above, so after a failure the next
                // delta spans more than one interval.
                preList = curList;


            }


        }
        catch (Exception e) {
            // The log message includes the inherited entity field, so errors can be matched to the
            // monitored target. A failed call publishes nothing.
            logToErrorFile("Error :", entity + ",error occured in computeMeasure", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Returns -5 unless runSnmpCmdForOid succeeds. On success it parses rhs[i] for every index of
     * lhs and keeps only the last parsed value. For example, {"7", "x"} gives -5 and {"x", "7"}
     * gives 7, and an empty lhs leaves -5.
     */
    public double getMeasure(String oid) {
        boolean res = runSnmpCmdForOid(oid);
        String timeInterval = "";
        double retval = -5;

        if (res == true) {
            for (int i = 0; i < lhs.length; i++) {
                String svalue = rhs[i];// value
                try {
                    retval = Double.parseDouble(svalue);
                }
                catch (Exception e) {
                    retval = -5;
                    logToErrorFile("Error :", entity + ",error occured in getMeasure", e.toString());
                    e.printStackTrace();

                }
            }
        }
        return retval;
    }

    /**
     * Holds the readings of the current poll. It is replaced by a new 16-entry list on each call.
     */
    private ArrayList curList = new ArrayList();
    /**
     * Holds the raw readings of the last poll that completed. It starts empty, and that empty
     * state marks the first call.
     */
    private ArrayList preList = new ArrayList();
    /**
     * Must equal the number of OIDs read in computeMeasures, because the first-time loop and
     * setMeasureCount both depend on it.
     */
    private static final int MEASURE_COUNT = 16;


}
