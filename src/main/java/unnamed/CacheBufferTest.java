/*
 * Reads twelve buffer statistics over SNMP and records one thirteen-value row for each buffer
 * instance. computeMeasures calls getFromSnmp once per OID, and each call fills a table that maps
 * an instance key to a Double. It then walks the keys of the buffer-size table and gathers the
 * matching value from every table into one array. If index 3, 10 and 11 are all present for that
 * key, it adds a thirteenth value, a percentage derived from indexes 3 and 10, and records the
 * row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheBufferTest extends EgSnmpGenericTest {

    /**
     * These OIDs are queried in this order, and the order of the assignments in computeMeasures
     * fixes each value's position in the row.
     */
    private static String buffSizeOid = ".1.3.6.1.4.1.16563.1.1.7.1.2";
    private static String buffNumOid = ".1.3.6.1.4.1.16563.1.1.7.1.3";
    private static String buffBatchQOid = ".1.3.6.1.4.1.16563.1.1.7.1.4";
    private static String buffIntOid = ".1.3.6.1.4.1.16563.1.1.7.1.5";
    private static String buffMaxIntOid = ".1.3.6.1.4.1.16563.1.1.7.1.6";
    private static String buffMinReQOid = ".1.3.6.1.4.1.16563.1.1.7.1.7";
    private static String buffMinReQBOid = ".1.3.6.1.4.1.16563.1.1.7.1.8";
    private static String buffWrtQSzOid = ".1.3.6.1.4.1.16563.1.1.7.1.11";
    private static String buffWrtSzOid = ".1.3.6.1.4.1.16563.1.1.7.1.13";
    private static String buffWrtMaxOid = ".1.3.6.1.4.1.16563.1.1.7.1.14";
    private static String buffAvailOid = ".1.3.6.1.4.1.16563.1.1.7.1.15";
    private static String buffMinOid = ".1.3.6.1.4.1.16563.1.1.7.1.16";


    /**
     * Twelve values read over SNMP plus the derived percentage at index 12.
     */
    private static int numMeasures = 13;

    public CacheBufferTest(String[] args) {
        super(args);

        this.setMeasureCount(numMeasures);
    }

    @Override
    public void computeMeasures(Hashtable values) {
        // Init the hashtables
        Hashtable buffSizeTable = new Hashtable();
        Hashtable buffNumTable = new Hashtable();
        Hashtable buffBatchQTable = new Hashtable();
        Hashtable buffIntTable = new Hashtable();
        Hashtable buffMaxIntTable = new Hashtable();
        Hashtable buffMinReQTable = new Hashtable();
        Hashtable buffReQBTable = new Hashtable();
        Hashtable buffWrtQSzTable = new Hashtable();
        Hashtable buffWrtSzTable = new Hashtable();
        Hashtable buffWrtMaxTable = new Hashtable();
        Hashtable buffAvailTable = new Hashtable();
        Hashtable buffMinTable = new Hashtable();


        double usedPerc = 0;

        // Run the SNMP queries and parse the output
        buffSizeTable = getFromSnmp(buffSizeOid);
        buffNumTable = getFromSnmp(buffNumOid);
        buffBatchQTable = getFromSnmp(buffBatchQOid);
        buffIntTable = getFromSnmp(buffIntOid);
        buffMaxIntTable = getFromSnmp(buffMaxIntOid);
        buffMinReQTable = getFromSnmp(buffMinReQOid);
        buffReQBTable = getFromSnmp(buffMinReQBOid);
        buffWrtQSzTable = getFromSnmp(buffWrtQSzOid);
        buffWrtSzTable = getFromSnmp(buffWrtSzOid);
        buffWrtMaxTable = getFromSnmp(buffWrtMaxOid);
        buffAvailTable = getFromSnmp(buffAvailOid);
        buffMinTable = getFromSnmp(buffMinOid);

        // For each entry, create a new measure
        // buffersize is used as an instance.
        for (Enumeration keys =
                buffSizeTable.keys(); keys.hasMoreElements();) {
            // Only keys found in the buffer-size table produce rows; a key seen only in other
            // tables is never reported.
            String skey = (String) keys.nextElement();

            Double[] measures = new Double[numMeasures];

            measures[0] = (Double) buffSizeTable.get(skey);
            // A key missing from a table leaves that position null in the row.
            measures[1] = (Double) buffNumTable.get(skey);
            measures[2] = (Double) buffBatchQTable.get(skey);
            measures[3] = (Double) buffIntTable.get(skey);
            measures[4] = (Double) buffMaxIntTable.get(skey);
            measures[5] = (Double) buffMinReQTable.get(skey);
            measures[6] = (Double) buffReQBTable.get(skey);
            measures[7] = (Double) buffWrtQSzTable.get(skey);
            measures[8] = (Double) buffWrtSzTable.get(skey);
            measures[9] = (Double) buffWrtMaxTable.get(skey);
            measures[10] = (Double) buffAvailTable.get(skey);
            measures[11] = (Double) buffMinTable.get(skey);

            // Check that we have the interval, available and minimum buffer values
            if ((measures[3] != null) && (measures[10] != null) && (measures[11] != null)) {
                // Worked example: measures[3] of 50 and measures[10] of 200 give (50 / 200) * 100
                // = 25.0; with measures[10] at zero, double division yields Infinity or NaN rather
                // than an exception.
                double size = measures[10].doubleValue();
                double used = measures[3].doubleValue();

                usedPerc = (used / size) * 100;

                measures[12] = new Double(usedPerc);

                // Add the measure
                ArrayList measureList = new ArrayList();
                for (int i=0;i< numMeasures; i++) {
                    measureList.add(measures[i]);
                }
                // Rows that fail the null check above are not added, so an instance can be missing
                // from a run.
                this.addNewMeasure(measureList);
            }
        }

    }

    /**
     * Run a SNMP query and parse results
     * @param oid the OID to query
     * @return the parsed values keyed by instance; unparsable values are -5
     */
    private Hashtable getFromSnmp(String oid) {
        // Init the hashtable
        Hashtable outputTable = new Hashtable();

        // Run the SNMP query
        if (runSnmpCmdForOid(oid) && (lhs != null) && (lhs.length != 0)) {
            // Relies on the inherited lhs and rhs arrays that runSnmpCmdForOid has just filled;
            // lhs is read only after that call returns true, because && stops early otherwise.
            for (int i = 0; i < lhs.length; i++) {
                try {
                    double value = Double.parseDouble(rhs[i]);
                    outputTable.put(lhs[i], new Double(value));
                } catch (Exception e) {
                    // A failed parse still stores an entry, so a key present in lhs is never left
                    // out of the table.
                    outputTable.put(lhs[i], new Double(-5));
                }
            }
        }

        // Empty when the query fails or lhs is null or empty.
        return outputTable;
    }

    // ------------------------------------------------------------------
    // static part of the class
    // ------------------------------------------------------------------
    public static void main(String[] args) {
        //Run the test with some example args
        String[] myargs = {"-host", "192.168.10.53",
                           "-port", "161",
                           "-snmpPort", "161",
                           "-snmpversion", "v1",
                           "-snmpCommunity", "public"};

        CacheBufferTest cacheBufferTest =
                new CacheBufferTest(myargs);
        // Runs one collection with the fixed example arguments above and an empty values table.
        cacheBufferTest.computeMeasures(new Hashtable());
    }
}
