/*
 * Reads nine SNMP table columns per interface and reports eight values for each interface on every
 * run. Rates are derived by comparing against the previous run. The first loop joins the columns
 * on their shared row key, parses them with getvalue and stores eight values in curHash, keyed by
 * the interface index value. The second loop compares each entry with prevHash and calls
 * addNewMeasure under that key. prevHash is replaced only at the end, so the instance must persist
 * across runs for rates to appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDEthernetTest extends EgSnmpGenericTest {
    /**
     * curHash maps each interface index string to an eight-item list of raw values in the order
     * added in the first loop. prevHash holds the same kind of map from the previous run.
     */
    private Hashtable curHash = new Hashtable();
    private Hashtable prevHash = new Hashtable();
    /**
     * Eight values are sent per interface in both branches below, matching this count.
     */
    private static final int RUCKUS_EthernetTest_MEASURE_COUNT = 8;

    public RZDEthernetTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");

        setMeasureCount(RUCKUS_EthernetTest_MEASURE_COUNT);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable remHash) {
        try {
            // Each call returns a map from row name to value. ifIndexMap drives the join, so rows
            // absent from it are ignored. A row absent from another column comes back as null and
            // parses to -5.0 in getvalue.
            Hashtable ifIndexMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.2");
            Hashtable errOctetsoutMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.5");
            Hashtable errInErrorsMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.16");
            Hashtable errOutErrorsMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.17");
            Hashtable errNUCastMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.20");
            Hashtable errUNUCMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.21");
            Hashtable errBroadcastMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.18");
            Hashtable errMulticastMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.19");
            Hashtable errOutqLenMap = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.18.2.1.9");


            double ifStatus = -5.0;
            double errInBytesPerSecond = -5.0;
            double errOutBytesPerSecond = -5.0;
            double inErrorsPerSecond = -5.0;
            double outErrorsPerSecond = -5.0;
            double nucastPerSecond = -5.0;
            double unucastPerSecond = -5.0;
            double broadcastPerSecond = -5.0;
            double multicastPerSecond = -5.0;

            // a fresh table per run, so prevHash keeps the previous sample
            curHash = new Hashtable();
            // For example, row key "3" with index "7" and "1200" in the first data column stores a
            // list starting with 1200.0 under "7". Two rows with the same index value overwrite
            // each other, and the later one in enumeration order wins.
            Enumeration e = ifIndexMap.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String ifindex = (String) ifIndexMap.get(key);
                String errOutOctets = (String) errOctetsoutMap.get(key);
                String errInErrors = (String) errInErrorsMap.get(key);
                String errOutErrors = (String) errOutErrorsMap.get(key);
                String errNUC = (String) errNUCastMap.get(key);
                String errUNUC = (String) errUNUCMap.get(key);
                String errBroadcast = (String) errBroadcastMap.get(key);
                String errMulticast = (String) errMulticastMap.get(key);
                String errOutQLen = (String) errOutqLenMap.get(key);
                double cuOutOctets = getvalue(errOutOctets);
                double cuInErrors = getvalue(errInErrors);
                double cuOutErrors = getvalue(errOutErrors);
                double cuNUC = getvalue(errNUC);
                double cuUNUC = getvalue(errUNUC);
                double cuBroadcast = getvalue(errBroadcast);
                double cuMulticast = getvalue(errMulticast);
                double cuOutQLen = getvalue(errOutQLen);

                ArrayList measureValues = new ArrayList();
                measureValues.add(new Double(cuOutOctets));
                measureValues.add(new Double(cuInErrors));
                measureValues.add(new Double(cuOutErrors));
                measureValues.add(new Double(cuNUC));
                measureValues.add(new Double(cuUNUC));
                measureValues.add(new Double(cuBroadcast));
                measureValues.add(new Double(cuMulticast));
                measureValues.add(new Double(cuOutQLen));

                // Keyed by the index value rather than the row key, so lookups in prevHash below
                // match on that value across runs.
                curHash.put(ifindex, measureValues);
            }

            // Rates and the swap happen only when at least one interface was found; with none,
            // prevHash keeps the older sample.
            if (null != curHash && curHash.size() > 0) {
                e = curHash.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    ArrayList curOutput = (ArrayList) curHash.get(key);
                    // Slot 0 of the current list is copied unchanged into the first output slot
                    // and slot 7 into the last, in both branches.
                    double ifIndex = ((Double) curOutput.get(0)).doubleValue();
                    double cuOutQLen = ((Double) curOutput.get(7)).doubleValue();

                    // Rates are computed only for interfaces that were in the previous sample.
                    if (null != prevHash && null != prevHash.get(key)) {
                        ArrayList preOutput = (ArrayList) prevHash.get(key);
                        // Slots 1 to 6 are read from the same positions in both samples, so each
                        // delta compares the same column.
                        double cuInErrors = ((Double) curOutput.get(1)).doubleValue();
                        double cuOutErrors = ((Double) curOutput.get(2)).doubleValue();
                        double cuInOctets = ((Double) curOutput.get(3)).doubleValue();
                        double cuOutOctets = ((Double) curOutput.get(4)).doubleValue();
                        double cuNUcast = ((Double) curOutput.get(5)).doubleValue();
                        double cuUNUcast = ((Double) curOutput.get(6)).doubleValue();

                        double prInErrors = ((Double) preOutput.get(1)).doubleValue();
                        double prOutErrors = ((Double) preOutput.get(2)).doubleValue();
                        double prInOctets = ((Double) preOutput.get(3)).doubleValue();
                        double prOutOctets = ((Double) preOutput.get(4)).doubleValue();
                        double prNUcast = ((Double) preOutput.get(5)).doubleValue();
                        double prUNUcast = ((Double) preOutput.get(6)).doubleValue();

                        double errInErrorsThisMeasure = -5.0;
                        double errOutErrorsThisMeasure = -5.0;
                        double errInBytesThisMeasure = -5.0;
                        double errOutBytesThisMeasure = -5.0;
                        double errNUCThisMeasure = -5.0;
                        double errUNUCThisMeasure = -5.0;

                        // Delta over timeSinceLastTest; the 1024.0 factors cancel up to rounding.
                        // A negative result, such as 500 before and 200 now, is replaced by -5.0.
                        errInBytesThisMeasure = (cuInOctets - prInOctets) / 1024.0 * 1024.0 / this.timeSinceLastTest;
                        if (errInBytesThisMeasure < 0.0) errInBytesThisMeasure = -5.0;
                        errOutBytesThisMeasure = (cuOutOctets - prOutOctets) / 1024.0 * 1024.0 / this.timeSinceLastTest;
                        if (errOutBytesThisMeasure < 0.0) errOutBytesThisMeasure = -5.0;


                        // These four deltas are not clamped, so a decrease between runs shows up
                        // as a negative rate.
                        double InErrorsThisTimeIntervalDelta = cuInErrors - prInErrors;
                        double OutErrorsThisTimeIntervalDelta = cuOutErrors - prOutErrors;
                        double cuNUCThisTimeIntervalDelta = cuNUcast - prNUcast;
                        double cuUNUCThisTimeIntervalDelta = cuUNUcast - prUNUcast;

                        errInErrorsThisMeasure = InErrorsThisTimeIntervalDelta / this.timeSinceLastTest;
                        errOutErrorsThisMeasure = OutErrorsThisTimeIntervalDelta / this.timeSinceLastTest;
                        errNUCThisMeasure = cuNUCThisTimeIntervalDelta / this.timeSinceLastTest;
                        errUNUCThisMeasure = cuUNUCThisTimeIntervalDelta / this.timeSinceLastTest;

                        ArrayList measureValues = new ArrayList();
                        measureValues.add(new Double(ifIndex));
                        measureValues.add(new Double(errInErrorsThisMeasure));
                        measureValues.add(new Double(errOutErrorsThisMeasure));
                        measureValues.add(new Double(errInBytesThisMeasure));
                        measureValues.add(new Double(errOutBytesThisMeasure));
                        measureValues.add(new Double(errNUCThisMeasure));
                        measureValues.add(new Double(errUNUCThisMeasure));
                        measureValues.add(new Double(cuOutQLen));

                        // Added under the interface key, so each interface gets its own row of
                        // eight values.
                        addNewMeasure(key, measureValues);
                    } else {
                        // No previous sample for this interface, so the six rate slots are -5.0 while the first
                        // and last slots still carry current values.
                        ArrayList measureValues = new ArrayList();
                        measureValues.add(new Double(ifIndex));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(-5.0));
                        measureValues.add(new Double(cuOutQLen));
                        addNewMeasure(key, measureValues);
                    }

                }
                // Swapped only after every interface is reported. An exception partway through
                // leaves prevHash as it was.
                prevHash = curHash;
            }
        } catch (Exception e) {

            logToErrorFile("Error :", entity + "error occured in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Null or blank text gives -5.0, as does text that does not parse. For example, " 42 " parses
     * to 42.0, because Double.parseDouble ignores surrounding whitespace.
     */
    private double getvalue(String perinfo) {
        double prinfo = -5.0;
        try {

            if (null != perinfo && perinfo.trim().length() > 0) {

                prinfo = (Double.parseDouble(perinfo));

            } else {
                prinfo = -5.0;

            }
            return prinfo;
        } catch (Exception e) {
            logToErrorFile("Error :", entity + "error occured in getValue", e.toString());
            e.printStackTrace();
            return -5.0;
        }
    }


    /**
     * Returns a map from each returned row name to its value, skipping names that begin with ".".
     * A failed query gives an empty map, so every lookup on it in computeMeasures returns null.
     */
    public Hashtable getMeasure(String commOID) {
        boolean flag = false;
        Hashtable resultHash = new Hashtable();
        flag = runSnmpCmdForOid(commOID);
        try {
            if (flag) {
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")) {
                        resultHash.put(lhs[i], rhs[i]);
                    }
                }

            }
        } catch (Exception e) {

            logToErrorFile("Error :", entity + "error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return resultHash;
    }

    public static void main(String args[]) {
        String xargs[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161",
                "-snmpversion", "v1", "-snmpCommunity", "public"};
        RZDEthernetTest t = new RZDEthernetTest(xargs);
        Hashtable remHash = new Hashtable();
        t.computeMeasures(remHash);


    }
}
