/*
 * Reports two status codes for every pool row on each run, keeping no values between runs apart
 * from the one-time no-pools log flag. getMeasures turns each SNMP table walk into a map from row
 * index to text; computeMeasures joins the availability and state maps to the names map on that
 * index, recodes both values and reports one two-value row per pool name. Missing or unparsable
 * values stay -5 and pass through the recoding unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmPoolStatusTest extends EgSnmpGenericTest {
    /**
     * Limits the no-pools message to the first empty run of this instance.
     */
    private boolean isFirst = true;

    public GtmPoolStatusTest(String[] strings) {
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

            Hashtable namesHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.3.2.1.1");
            Hashtable avaiStaHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.3.2.1.2");
            Hashtable stateHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.3.2.1.3");
            if (namesHash == null || namesHash.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "GtmPoolStatusTest No pools are configured for ", targetHost);
                    isFirst = false;
                }
                return;
            }

            double status, staval;
            String statostr, stastr, namestr;
            // Each names entry yields one row; a missing availability or state entry for its key
            // gives null and therefore -5.
            for (Enumeration e = namesHash.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                namestr = (String) namesHash.get(key);
                statostr = (String) avaiStaHash.get(key);
                stastr = (String) stateHash.get(key);

                status = getDoubleValue(statostr);
                staval = getDoubleValue(stastr);
                // map the device's availability status onto the reported scale
                if (status >= 0) {
                    // The else-if chain tests the original code only once; separate ifs would
                    // chain, turning 2 into 4 and then into 1. Any other non-negative code, such
                    // as 0 or 6, becomes 3, while -5 skips the block.
                    if (status == 1)
                        status = 0;
                    else if (status == 4)
                        status = 1;
                    else if (status == 5)
                        status = 2;
                    else if (status == 2)
                        status = 4;
                    else if (status == 3)
                        status = 5;
                    else
                        status = 3;
                }

                // swap the state values 2 and 3
                if (staval >= 0) {
                    // Only 2 and 3 change, and the else-if keeps a 2 that has just become 3 from
                    // being switched back.
                    if (staval == 2)
                        staval = 3;
                    else if (staval == 3)
                        staval = 2;
                }

                ArrayList vList = new ArrayList();
                vList.add(new Double(status));
                vList.add(new Double(staval));

                System.out.println(entity + " Info :" + namestr + " MeasureList :" + vList);
                // Each pool is reported on every run, including its first, since nothing here
                // depends on an earlier sample.
                addNewMeasure(namestr, vList);
            }

        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmPoolStatusTest Exception occured in computeMeasures() for "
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
            logToErrorFile("Exception :",
                    "GtmPoolStatusTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
            return -5;
        }
        return value;
    }

    /**
     * Maps each trimmed lhs index to its trimmed rhs value, with the string -5 for blank results;
     * a failed walk gives an empty map, which ends the run early when it is the names table.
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
            logToErrorFile("Exception :", "GtmPoolStatusTest Exception occured in getMeasures() for "
                    + targetHost, ex.toString());
        }
        return valHash;
    }

    public static void main(String[] args) {
        GtmPoolStatusTest vst = new GtmPoolStatusTest(args);
        vst.computeMeasures(new Hashtable());
    }
}
