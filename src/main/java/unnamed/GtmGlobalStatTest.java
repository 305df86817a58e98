/*
 * Polls nine scalar SNMP counters on each run and reports them as one row of nine measures, each
 * formed as the difference from the previous run's raw value. computeMeasures reads each OID
 * through getMeasures, builds the current list in a fixed order and, once earlier values exist,
 * passes each pair through getDiffValue. On the first run it reports nine -5 values, the marker
 * the class uses throughout for an unavailable value. The raw list is then kept in prevList, so
 * computeMeasures must be called repeatedly on the same instance before real deltas appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GtmGlobalStatTest extends EgSnmpGenericTest {
    /**
     * Raw values from the previous computeMeasures call, in the same order as the current list;
     * while it is empty, computeMeasures takes the all -5 branch.
     */
    private ArrayList prevList = new ArrayList();

    public GtmGlobalStatTest(String[] strings) {
        super(strings);
        setMeasureCount(9);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {
            // Each read yields -5 on a failed or empty poll; in the delta step a -5 on either side
            // makes that delta -5 as well.
            double drpno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.2");
            double crqno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.3");
            double dqno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.4");
            double nqno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.12");
            double nrno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.13");
            double fqno = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.15");
            double bpo = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.10");
            double nxo = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.20");
            double ero = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.1.21");

            // Position in this list fixes which measure each value becomes, and the delta step and
            // prevList rely on the same order.
            ArrayList list = new ArrayList();
            list.add(new Double(drpno));
            list.add(new Double(crqno));
            list.add(new Double(dqno));
            list.add(new Double(nqno));
            list.add(new Double(nrno));
            list.add(new Double(fqno));
            list.add(new Double(bpo));
            list.add(new Double(nxo));
            list.add(new Double(ero));
            System.out.println("[" + entity + "] " + reportingName + " Current List :" + list);

            if (list != null && list.size() > 0) {
                if (prevList != null && prevList.size() > 0) {
                    double dpno = ((Double) list.get(0)).doubleValue();
                    double cpno = ((Double) list.get(1)).doubleValue();
                    double seqno = ((Double) list.get(2)).doubleValue();
                    double tbsno = ((Double) list.get(3)).doubleValue();
                    double pvrno = ((Double) list.get(4)).doubleValue();
                    double bssno = ((Double) list.get(5)).doubleValue();
                    double wno = ((Double) list.get(6)).doubleValue();
                    double uno = ((Double) list.get(7)).doubleValue();
                    double wmno = ((Double) list.get(8)).doubleValue();

                    double pdpno = ((Double) prevList.get(0)).doubleValue();
                    double pcpno = ((Double) prevList.get(1)).doubleValue();
                    double pseqno = ((Double) prevList.get(2)).doubleValue();
                    double ptbsno = ((Double) prevList.get(3)).doubleValue();
                    double ppvrno = ((Double) prevList.get(4)).doubleValue();
                    double pbssno = ((Double) prevList.get(5)).doubleValue();
                    double pwno = ((Double) prevList.get(6)).doubleValue();
                    double puno = ((Double) prevList.get(7)).doubleValue();
                    double pwmno = ((Double) prevList.get(8)).doubleValue();

                    // Indices 0-2 and 6-8 are reported as plain differences, while 3-5 pass true
                    // and are also divided by timeSinceLastTest; for example current 1200,
                    // previous 1000 and timeSinceLastTest 100 give 200 for a plain measure and 2
                    // for a divided one.
                    dpno = getDiffValue(dpno, pdpno, false);
                    cpno = getDiffValue(cpno, pcpno, false);
                    seqno = getDiffValue(seqno, pseqno, false);
                    tbsno = getDiffValue(tbsno, ptbsno, true);
                    pvrno = getDiffValue(pvrno, ppvrno, true);
                    bssno = getDiffValue(bssno, pbssno, true);
                    wno = getDiffValue(wno, pwno, false);
                    uno = getDiffValue(uno, puno, false);
                    wmno = getDiffValue(wmno, pwmno, false);

                    ArrayList list1 = new ArrayList();
                    list1.add(new Double(dpno));
                    list1.add(new Double(cpno));
                    list1.add(new Double(seqno));
                    list1.add(new Double(tbsno));
                    list1.add(new Double(pvrno));
                    list1.add(new Double(bssno));
                    list1.add(new Double(wno));
                    list1.add(new Double(uno));
                    list1.add(new Double(wmno));
                    System.out.println("[" + entity + "] " + reportingName + " Measure List :" + list1);
                    addNewMeasure(list1);
                } else {
                    ArrayList list1 = new ArrayList();
                    // Without a previous sample no difference can be formed, so all nine measures
                    // are reported as -5 on this run.
                    for (int i = 0; i < 9; i++) {
                        list1.add(new Double(-5));
                    }
                    System.out.println("[" + entity + "] " + reportingName + " Measure List :" + list1);
                    addNewMeasure(list1);
                }
                // Raw values, not deltas, are stored so the next run again compares counter to
                // counter; a failed read kept here as -5 makes the next delta at that position -5.
                prevList = (ArrayList) list.clone();
            }

        } catch (Exception e) {
            // An exception thrown before prevList is replaced leaves the stored values from the
            // earlier run in place.
            logToErrorFile("Exception :", "GtmGlobalStatTest Exception occured in computeMeasures() for " + targetHost, e.toString());
        }
    }

    /**
     * Returns curr minus prev, optionally divided by timeSinceLastTest; when curr is below prev,
     * or prev is negative as after a failed read, the -5 default is returned instead.
     */
    private double getDiffValue(double curr, double prev, boolean isDivide) {
        double diff = -5;
        try {
            if (curr >= prev) {
                if (prev < 0) {
                    return diff;
                }
                diff = curr - prev;
                if (diff >= 0) {
                    if (isDivide) {
                        diff = diff / timeSinceLastTest;
                    }
                }

            }
        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmGlobalStatTest Exception occured in getDiffValue() for " + targetHost, ex.toString());
        }
        return diff;
    }

    /**
     * Polls one OID and parses the first entry of the inherited rhs array; a failed poll, a null
     * or blank entry or unparsable text gives -5, the last also being logged.
     */
    private double getMeasures(String oid) {
        double value = -5;
        try {
            boolean flag = runSnmpCmdForOid(oid);
            if (!flag || rhs[0] == null || rhs[0].trim().length() <= 0) {
                return value;
            }
            String val = rhs[0].trim();
            if (val != null && val.length() > 0) {
                value = Double.parseDouble(val);
            } else {
                value = -5; /* error */
            }
        } catch (Exception ex) {
            logToErrorFile("Exception :", "GtmGlobalStatTest Exception occured in getMeasures() for " + targetHost, ex.toString());
        }
        return value;
    }

    /**
     * A single command-line run starts with an empty prevList, so it reports nine -5 values.
     */
    public static void main(String[] args) {
        GtmGlobalStatTest vst = new GtmGlobalStatTest(args);
        vst.computeMeasures(new Hashtable());
    }
}
