/*
 * Reports an availability code and a state code for every row of one SNMP table group on each run,
 * keeping no samples between runs. getMeasures turns each table walk into a map from row index to
 * text; computeMeasures labels each row through the names map, looks up the other two values under
 * the same index, recodes them and reports them under that name. Missing or unparsable values
 * travel as -5 and pass through the recoding unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmServerStTest extends EgSnmpGenericTest {
    /**
     * Limits the empty-table message to the first empty run of this instance.
     */
    private boolean isFirst = true;

    public GtmServerStTest(String[] strings) {
        super(strings);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    /**
     * Calculates the measures to be reported for this test
     *
     * @param hashtable
     *            String to Object hashtable containing the current values
     *            required for this test
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {

            Hashtable namesHash = getMeasures(".1.3.6.1.4.1.3375.2.3.9.3.2.1.1");
            Hashtable avaiStaHash = getMeasures(".1.3.6.1.4.1.3375.2.3.9.3.2.1.2");
            Hashtable stateHash = getMeasures(".1.3.6.1.4.1.3375.2.3.9.3.2.1.3");
            if (namesHash == null || namesHash.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "GtmServerStTest No pools are configured for ", targetHost);
                    isFirst = false;
                }
                return;
            }

            double aval, stval;
            String avalstr, stvalstr, namestr;
            // A key missing from the availability or state map yields null, which getDoubleValue
            // turns into -5.
            for (Enumeration e = namesHash.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                namestr = (String) namesHash.get(key);
                avalstr = (String) avaiStaHash.get(key);
                stvalstr = (String) stateHash.get(key);

                aval = getDoubleValue(avalstr);
                stval = getDoubleValue(stvalstr);
                // map the device's availability status onto the reported scale
                if (aval >= 0) {
                    // The else-if chain checks the original code only once, so 2 becomes 4 and
                    // stays 4 rather than going on to 1; unlisted non-negative codes such as 0 or
                    // 6 become 3.
                    if (aval == 1)
                        aval = 0;
                    else if (aval == 4)
                        aval = 1;
                    else if (aval == 5)
                        aval = 2;
                    else if (aval == 2)
                        aval = 4;
                    else if (aval == 3)
                        aval = 5;
                    else
                        aval = 3;
                }

                // swap the state values 2 and 3
                if (stval >= 0) {
                    // The else-if keeps a 2 just turned into 3 from being switched back to 2.
                    if (stval == 2)
                        stval = 3;
                    else if (stval == 3)
                        stval = 2;
                }

                ArrayList vList = new ArrayList();
                vList.add(new Double(aval));
                vList.add(new Double(stval));

                System.out.println(entity + " Info :" + namestr + " MeasureList :" + vList);
                // Rows are reported on every run, including the first, because no earlier values
                // are needed.
                addNewMeasure(namestr, vList);
            }

        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmServerStTest Exception occured in computeMeasures() for "
                    + targetHost, ex.toString());
        }
    }

    /**
     * Null, blank or unparsable text yields -5; only the unparsable case is logged.
     */
    private double getDoubleValue(String val) {
        double value = -5;
        try {
            if (val != null && val.trim().length() > 0) {
                value = Double.parseDouble(val);
            } else {
                value = -5;
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "GtmServerStTest Exception occured in getDoubleValue() for "
                    + targetHost, e.toString());
            return -5;
        }
        return value;
    }

    /**
     * Maps each trimmed lhs index to its trimmed rhs value, using the string -5 for blanks; a
     * failed walk returns an empty map, so an empty names table stops the run early.
     */
    private Hashtable getMeasures(String oid) {
        Hashtable valHash = new Hashtable();
        try {
            String valstr = "";
            String keystr = "";
            boolean flag = runSnmpCmdForOid(oid);
            if (flag) {
                for (int i = 0; i < lhs.length; i++) {
                    keystr = lhs[i].trim();
                    if (rhs[i] != null && rhs[i].trim().length() > 0) {
                        valstr = rhs[i].trim();
                        valHash.put(keystr, valstr);
                    } else {
                        valHash.put(keystr, "-5");
                    }
                }
            }

        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmServerStTest Exception occured in getMeasures() for "
                    + targetHost, ex.toString());
        }
        return valHash;
    }

    /**
     * Runs one poll from the command line; its output is the same as a scheduled run's, since no
     * earlier sample is needed.
     */
    public static void main(String[] args) {
        GtmServerStTest vst = new GtmServerStTest(args);
        vst.computeMeasures(new Hashtable());
    }
}
