/*
 * Polls a fixed set of 34 SNMP OIDs on each call to computeMeasures and publishes, through
 * addNewMeasure, how much each reading changed since the previous call. getMeasure turns one OID
 * into a double, giving -5 when the SNMP call fails or its value cannot be parsed. computeMeasures
 * gathers the 34 readings into curList in a fixed order, subtracts the matching entries of
 * preList, and then keeps curList as the next baseline. Because preList starts empty, the first
 * call publishes 34 values of -5. Position i means the same OID in curList, preList and the
 * published list, and MEASURE_COUNT must match that length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on EgSnmpGenericTest for the SNMP request (runSnmpCmdForOid), the result arrays lhs and
 * rhs, parameter lookup, error logging and publishing. Its own state lives only in curList and
 * preList, so the same instance must be reused across polls for real deltas to appear.
 */
public class McfeeOutDetectTest extends EgSnmpGenericTest {

    /**
     * Hands the arguments to the superclass first, so the parameters are available to
     * getValueForParam. It then declares 34 measures and copies the snmpPort, snmpVersion and
     * snmpCommunity parameters into the inherited SNMP settings, which must be in place before
     * computeMeasures sends any request.
     */
    public McfeeOutDetectTest(String[] commandLineArgs) {
        super(commandLineArgs);
        setMeasureCount(MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    /**
     * Runs exactly one poll with a hard-coded argument array. Since preList is still empty on that
     * single call, the output is always the first-time list of 34 values of -5; a second
     * computeMeasures call on the same instance is needed before any real delta is published.
     */
    public static void main(String[] args) {

        String[] argv = {"-host", "192.168.8.247", "-port", "NULL", "snmpPort", "161", "snmpversion", "v1", "snmpCommunity", "public"};

        McfeeOutDetectTest test = new McfeeOutDetectTest(argv);

        test.computeMeasures(new Hashtable());

    }

    @Override
    public void computeMeasures(Hashtable allgraphData) {
        try {


            // List position follows the order of these calls, not the last OID arc. For example,
            // m24 reads the OID ending .27 because .25 and .26 are not read, and m26 and m27 read
            // the .1.1 and .1.2 children of .28.
            double m0 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.1");
            double m1 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.2");
            double m2 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.3");
            double m3 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.4");
            double m4 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.5");
            double m5 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.6");
            double m6 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.7");
            double m7 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.8");
            double m8 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.9");
            double m9 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.10");
            double m10 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.11");
            double m11 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.12");
            double m12 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.13");
            double m13 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.14");
            double m14 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.15");
            double m15 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.16");
            double m16 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.17");
            double m17 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.18");
            double m18 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.19");
            double m19 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.20");
            double m20 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.21");
            double m21 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.22");
            double m22 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.23");
            double m23 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.24");
            double m24 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.27");
            double m25 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.28");
            double m26 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.28.1.1");
            double m27 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.28.1.2");
            double m28 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.29");
            double m29 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.29.1.1");
            double m30 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.29.1.2");
            double m31 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.30");
            double m32 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.30.1.1");
            double m33 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.30.1.2");

            // A new list is built on every call, so the list object handed to preList at the end
            // of the previous call is never changed here and still holds the old readings.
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
            curList.add(new Double(m16));
            curList.add(new Double(m17));
            curList.add(new Double(m18));
            curList.add(new Double(m19));
            curList.add(new Double(m20));
            curList.add(new Double(m21));
            curList.add(new Double(m22));
            curList.add(new Double(m23));
            curList.add(new Double(m24));
            curList.add(new Double(m25));
            curList.add(new Double(m26));
            curList.add(new Double(m27));
            curList.add(new Double(m28));
            curList.add(new Double(m29));
            curList.add(new Double(m30));
            curList.add(new Double(m31));
            curList.add(new Double(m32));
            curList.add(new Double(m33));

            if ((curList != null) && (curList.size() > 0)) {

                System.out.println("OutDetectionTest_ex_curList");
                // preList starts as an empty list, so this size check is what separates the first
                // call, which has no baseline, from every later call.
                if ((preList != null) && (preList.size() > 0)) {
                    System.out.println("OutDetectionTest_ex_PreList");
                    // The fixed indexes 0 to 33 assume that preList also has 34 entries. A shorter
                    // list would throw IndexOutOfBoundsException, which the catch at the end logs;
                    // that call then publishes nothing and leaves preList as it was.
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
                    double newValue16 = ((Double) curList.get(16)).doubleValue();
                    double newValue17 = ((Double) curList.get(17)).doubleValue();
                    double newValue18 = ((Double) curList.get(18)).doubleValue();
                    double newValue19 = ((Double) curList.get(19)).doubleValue();
                    double newValue20 = ((Double) curList.get(20)).doubleValue();
                    double newValue21 = ((Double) curList.get(21)).doubleValue();
                    double newValue22 = ((Double) curList.get(22)).doubleValue();
                    double newValue23 = ((Double) curList.get(23)).doubleValue();
                    double newValue24 = ((Double) curList.get(24)).doubleValue();
                    double newValue25 = ((Double) curList.get(25)).doubleValue();
                    double newValue26 = ((Double) curList.get(26)).doubleValue();
                    double newValue27 = ((Double) curList.get(27)).doubleValue();
                    double newValue28 = ((Double) curList.get(28)).doubleValue();
                    double newValue29 = ((Double) curList.get(29)).doubleValue();
                    double newValue30 = ((Double) curList.get(30)).doubleValue();
                    double newValue31 = ((Double) curList.get(31)).doubleValue();
                    double newValue32 = ((Double) curList.get(32)).doubleValue();
                    double newValue33 = ((Double) curList.get(33)).doubleValue();

                    // A failed read stores -5. When either the previous or the current reading at
                    // a position is -5, that position is published as -5 instead of a delta.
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
                    double oldValue16 = ((Double) preList.get(16)).doubleValue();
                    double oldValue17 = ((Double) preList.get(17)).doubleValue();
                    double oldValue18 = ((Double) preList.get(18)).doubleValue();
                    double oldValue19 = ((Double) preList.get(19)).doubleValue();
                    double oldValue20 = ((Double) preList.get(20)).doubleValue();
                    double oldValue21 = ((Double) preList.get(21)).doubleValue();
                    double oldValue22 = ((Double) preList.get(22)).doubleValue();
                    double oldValue23 = ((Double) preList.get(23)).doubleValue();
                    double oldValue24 = ((Double) preList.get(24)).doubleValue();
                    double oldValue25 = ((Double) preList.get(25)).doubleValue();
                    double oldValue26 = ((Double) preList.get(26)).doubleValue();
                    double oldValue27 = ((Double) preList.get(27)).doubleValue();
                    double oldValue28 = ((Double) preList.get(28)).doubleValue();
                    double oldValue29 = ((Double) preList.get(29)).doubleValue();
                    double oldValue30 = ((Double) preList.get(30)).doubleValue();
                    double oldValue31 = ((Double) preList.get(31)).doubleValue();
                    double oldValue32 = ((Double) preList.get(32)).doubleValue();
                    double oldValue33 = ((Double) preList.get(33)).doubleValue();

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
                    double zeroPad16;
                    double zeroPad17;
                    double zeroPad18;
                    double zeroPad19;
                    double zeroPad20;
                    double zeroPad21;
                    double zeroPad22;
                    double zeroPad23;
                    double zeroPad24;
                    double zeroPad25;
                    double zeroPad26;
                    double zeroPad27;
                    double zeroPad28;
                    double zeroPad29;
                    double zeroPad30;
                    double zeroPad31;
                    double zeroPad32;
                    double zeroPad33;

                    zeroPad0 = zeroPad1 = zeroPad2 = zeroPad3 = zeroPad4 = zeroPad5 = zeroPad6 = zeroPad7 = zeroPad8 = zeroPad9 = zeroPad10 = -5;
                    zeroPad11 = zeroPad12 = zeroPad13 = zeroPad14 = zeroPad15 = zeroPad16 = zeroPad17 = zeroPad18 = zeroPad19 = zeroPad20 = zeroPad21 = -5;
                    zeroPad22 = zeroPad23 = zeroPad24 = zeroPad25 = zeroPad26 = zeroPad27 = zeroPad28 = zeroPad29 = zeroPad30 = zeroPad31 = zeroPad32 = zeroPad33 = -5;

                    //change since the previous poll
                    newValue0 = newValue0 - oldValue0;
                    newValue1 = newValue1 - oldValue1;
                    newValue2 = newValue2 - oldValue2;
                    newValue3 = newValue3 - oldValue3;
                    newValue4 = newValue4 - oldValue4;
                    newValue5 = newValue5 - oldValue5;
                    newValue6 = newValue6 - oldValue6;
                    newValue7 = newValue7 - oldValue7;
                    newValue8 = newValue8 - oldValue8;
                    newValue9 = newValue9 - oldValue9;
                    newValue10 = newValue10 - oldValue10;
                    newValue11 = newValue11 - oldValue11;
                    newValue12 = newValue12 - oldValue12;
                    newValue13 = newValue13 - oldValue13;
                    newValue14 = newValue14 - oldValue14;
                    newValue15 = newValue15 - oldValue15;
                    newValue16 = newValue16 - oldValue16;
                    newValue17 = newValue17 - oldValue17;
                    newValue18 = newValue18 - oldValue18;
                    newValue19 = newValue19 - oldValue19;
                    newValue20 = newValue20 - oldValue20;
                    newValue21 = newValue21 - oldValue21;
                    newValue22 = newValue22 - oldValue22;
                    newValue23 = newValue23 - oldValue23;
                    newValue24 = newValue24 - oldValue24;
                    newValue25 = newValue25 - oldValue25;
                    newValue26 = newValue26 - oldValue26;
                    newValue27 = newValue27 - oldValue27;
                    newValue28 = newValue28 - oldValue28;
                    newValue29 = newValue29 - oldValue29;
                    newValue30 = newValue30 - oldValue30;
                    newValue31 = newValue31 - oldValue31;
                    newValue32 = newValue32 - oldValue32;
                    newValue33 = newValue33 - oldValue33;

                    // diffList is filled in the same index order as curList, so the loop below can
                    // patch entry i by looking at curList and preList at i. For example, a
                    // previous reading of 100 and a current one of 130 publish 30, while 130
                    // followed by 100 publishes -30, since no sign check is made.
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
                    diffList.add(new Double(newValue16));
                    diffList.add(new Double(newValue17));
                    diffList.add(new Double(newValue18));
                    diffList.add(new Double(newValue19));
                    diffList.add(new Double(newValue20));
                    diffList.add(new Double(newValue21));
                    diffList.add(new Double(newValue22));
                    diffList.add(new Double(newValue23));
                    diffList.add(new Double(newValue24));
                    diffList.add(new Double(newValue25));
                    diffList.add(new Double(newValue26));
                    diffList.add(new Double(newValue27));
                    diffList.add(new Double(newValue28));
                    diffList.add(new Double(newValue29));
                    diffList.add(new Double(newValue30));
                    diffList.add(new Double(newValue31));
                    diffList.add(new Double(newValue32));
                    diffList.add(new Double(newValue33));
                    // This pass runs after every subtraction and overwrites the raw delta wherever
                    // either reading was -5. For example, a previous -5 and a current 40 first
                    // give 45 above, and this loop then replaces 45 with -5.
                    for (int index = 0; index < MEASURE_COUNT; index++) {
                        if (((Double) curList.get(index)).doubleValue() == -5 || ((Double) preList.get(index)).doubleValue() == -5) {
                            diffList.set(index, new Double(-5));
                        }
                    }

                    // Each call publishes exactly MEASURE_COUNT values, the same count declared in
                    // the constructor through setMeasureCount.
                    addNewMeasure(diffList);

                } else {
                    //first time
                    ArrayList diffList = new ArrayList();

                    // On the first call there is no baseline to subtract from, so every measure is
                    // published as -5.
                    for (int index = 0; index < MEASURE_COUNT; index++) {
                        diffList.add(new Double(-5));
                    }

                    addNewMeasure(diffList);
                }
                // The raw readings become the baseline, not the deltas. This assignment is reached
                // only when the steps above finish without an exception. After a failed call, the
                // next successful call subtracts the readings of the last successful one, so its
                // deltas cover more than one poll interval.
                preList = curList;
            }
        }
        catch (Exception e) {
            // Any exception from the steps above ends up here. That call then publishes nothing
            // and keeps the old preList.
            logToErrorFile("Error:", "OutDetections Test error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns -5 unless runSnmpCmdForOid reports success. On success it walks the length of the
     * inherited lhs array, parses the matching rhs entry each time and keeps only the last result.
     * A later successful parse therefore replaces an earlier failure, and an empty lhs leaves -5.
     * For example, rhs {"12", "abc"} gives -5, while {"abc", "12"} gives 12. rhs must be at least
     * as long as lhs.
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
                    logToErrorFile("Error:", "OutDetections Test error occur in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }
        }

        return retval;
    }

    /**
     * Holds the readings of the current poll. It is rebuilt on each call and holds 34 Doubles once
     * computeMeasures has filled it.
     */
    private ArrayList curList = new ArrayList();
    /**
     * Holds the raw readings of the last poll that completed. It starts empty, and that empty
     * state is how computeMeasures detects the first call.
     */
    private ArrayList preList = new ArrayList();
    /**
     * Must equal the number of OIDs read in computeMeasures, because both loops and
     * setMeasureCount depend on it.
     */
    private static final int MEASURE_COUNT = 34;
}
