/*
 * Polls per-pool SNMP tables and reports four counters for each pool as differences from that
 * pool's values on the previous run. getMeasures turns one table walk into a map from row index to
 * text, and computeMeasures joins the five maps on that index, labelling each row with its pool
 * name, so resultHash holds four parsed values per pool. These are compared with prevHash, the raw
 * values from the previous run that found pools, and prevHash is then replaced by the current
 * values. Failed or missing values travel as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmPoolStatTest extends EgSnmpGenericTest {
    /**
     * Makes the no-pools message appear once per instance rather than on every empty run.
     */
    private boolean isFirst = true;
    /**
     * Raw per-pool value lists keyed by pool name from the last run that found pools; empty until
     * such a run completes.
     */
    private Hashtable prevHash = new Hashtable();

    public GtmPoolStatTest(String[] strings) {
        super(strings);

        setMeasureCount(4);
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
            Hashtable namesHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.2.3.1.1");
            Hashtable pktHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.2.3.1.2");
            Hashtable hashesHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.2.3.1.3");
            Hashtable resolutionsHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.2.3.1.4");
            Hashtable returnsHash = getMeasures(".1.3.6.1.4.1.3375.2.3.6.2.3.1.5");
            // Returning here leaves prevHash untouched, so stored values survive an empty run and
            // deltas resume when pools return.
            if (namesHash == null || namesHash.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "GtmPoolStatTest No Pools are configured for ", targetHost);
                    isFirst = false;
                }
                return;
            }

            String namestr;
            double dpkt, dhashes, dresolutions, dreturns;
            String dpktstr, dhashesstr, dresolutionsstr, dreturnsstr;
            Hashtable resultHash = new Hashtable();
            // Rows are matched across the five tables by index key; a key missing from a counter
            // table yields a null string, which getDoubleValue turns into -5.
            for (Enumeration e = namesHash.keys(); e.hasMoreElements(); ) {

                String key = (String) e.nextElement();
                namestr = (String) namesHash.get(key);

                dpktstr = (String) pktHash.get(key);
                dhashesstr = (String) hashesHash.get(key);
                dresolutionsstr = (String) resolutionsHash.get(key);
                dreturnsstr = (String) returnsHash.get(key);

                dpkt = getDoubleValue(dpktstr);
                dhashes = getDoubleValue(dhashesstr);
                dresolutions = getDoubleValue(dresolutionsstr);
                dreturns = getDoubleValue(dreturnsstr);

                ArrayList vList = new ArrayList();
                vList.add(new Double(dpkt));
                vList.add(new Double(dhashes));
                vList.add(new Double(dresolutions));
                vList.add(new Double(dreturns));

                System.out.println(entity + " Value List :" + vList);
                // Keyed by name, so rows sharing a pool name keep only the one enumerated last.
                resultHash.put(namestr, vList);
            }

            if (resultHash != null && resultHash.size() > 0) {
                ArrayList prevList = null;
                ArrayList currList = null;
                for (Enumeration nameHashEnum = resultHash.keys(); nameHashEnum.hasMoreElements(); ) {
                    namestr = (String) nameHashEnum.nextElement();
                    currList = (ArrayList) resultHash.get(namestr);
                    // Once prevHash holds data, a pool not in it is skipped and reports nothing
                    // this run; it is stored below and compared on the following run.
                    if (prevHash != null && prevHash.size() > 0) {
                        if (prevHash.containsKey(namestr))
                            prevList = (ArrayList) prevHash.get(namestr);
                        else
                            continue;
                    } else {
                        // On the first run that finds pools, every pool is reported with four -5
                        // values because no earlier sample exists.
                        ArrayList emptyList = new ArrayList();
                        for (int i = 0; i < 4; i++)
                            emptyList.add(new Double(-5));

                        System.out.println(entity + " MeasureList2 :" + emptyList);
                        addNewMeasure(namestr, emptyList);
                        continue;

                    }
                    double currPkts = ((Double) currList.get(0)).doubleValue();
                    double currHashes = ((Double) currList.get(1)).doubleValue();
                    double currResolutions = ((Double) currList.get(2)).doubleValue();
                    double currReturns = ((Double) currList.get(3)).doubleValue();
                    double prevPkts = ((Double) prevList.get(0)).doubleValue();
                    double prevHashes = ((Double) prevList.get(1)).doubleValue();
                    double prevResolutions = ((Double) prevList.get(2)).doubleValue();
                    double prevReturns = ((Double) prevList.get(3)).doubleValue();

                    // These are plain differences with no division by elapsed time; for example 40
                    // now against 25 before gives 15.
                    currPkts = getDiffValue(currPkts, prevPkts);
                    currHashes = getDiffValue(currHashes, prevHashes);
                    currResolutions = getDiffValue(currResolutions, prevResolutions);
                    currReturns = getDiffValue(currReturns, prevReturns);

                    ArrayList newList = new ArrayList();
                    newList.add(new Double(currPkts));
                    newList.add(new Double(currHashes));
                    newList.add(new Double(currResolutions));
                    newList.add(new Double(currReturns));
                    System.out.println(entity + " MeasureList1 :" + newList);
                    addNewMeasure(namestr, newList);
                }

                // Replacing rather than merging drops pools no longer listed, and storing raw
                // values keeps the next comparison counter against counter.
                prevHash = (Hashtable) resultHash.clone();
            }
        } // try block
        catch (Exception ex) {
            logToErrorFile("Exception :", "GtmPoolStatTest Exception occured in computeMeasures() for "
                    + targetHost, ex.toString());
        }
    }

    /**
     * Returns curr minus prev, or -5 when curr is below prev or prev is negative, such as a -5
     * left by a failed read.
     */
    private double getDiffValue(double curr, double prev) {
        double diff = -5;
        try {
            if (curr >= prev) {
                if (prev < 0) {
                    return diff;
                }
                diff = curr - prev;

            }
        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmPoolStatTest Exception occured in getDiffValue() for "
                    + targetHost, ex.toString());
        }
        return diff;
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
            logToErrorFile("Exception :", "GtmPoolStatTest Exception occured in getDoubleValue() for "
                    + targetHost, e.toString());
            return -5;
        }
        return value;
    }

    /**
     * Maps each trimmed lhs index to its trimmed rhs value, storing the string -5 for blank
     * results; a failed walk gives an empty map, which callers treat as having no rows.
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
            logToErrorFile("Exception :", "GtmPoolStatTest Exception occured in getMeasures() for "
                    + targetHost, ex.toString());
        }
        return valHash;
    }

    /**
     * A single command-line run starts with an empty prevHash, so every pool it finds is reported
     * with -5 values.
     */
    public static void main(String[] args) {
        GtmPoolStatTest vst = new GtmPoolStatTest(args);
        vst.computeMeasures(new Hashtable());
    }
}
