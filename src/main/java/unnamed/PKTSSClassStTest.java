/*
 * Polls fourteen SNMP table columns on each run and joins them by instance key into one record per
 * class, keyed by the class's rule name. It then compares nine counters of each record with the
 * record kept from the previous run in preHash, and passes the nine differences to addNewMeasure
 * under the rule name. It also builds one detail line per class into classStDDHT, which
 * PKTSSClassStTest_DD reads by rule name. Because deltas need a baseline, the first successful run
 * reports -5 for every measure and builds no detail lines; later runs report real differences.
 * Missing values are carried as -5 throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Collects the per-class statistics over SNMP and reports the change of each
 * counter since the previous poll, together with the detail lines for every class.</p>
 */
class PKTSSClassStTest extends EgSnmpGenericTest {
    /**
     * Lets the "No data available" message be written only once for the life of this object,
     * however many polls come back empty.
     */
    boolean isFirst = true;
    /**
     * Maps each rule name to the 13-element record of the last poll that finished. It is replaced
     * only at the end of a poll that produced at least one class.
     */
    private Hashtable preHash = new Hashtable();
    //      This is used to store the details of DD
    public ArrayList ddList = new ArrayList();

    //       used to store String as key and ArrayList as value.
    public Hashtable classStDDHT = new Hashtable();
    /**
     * Matches the nine differences passed to addNewMeasure for each class.
     */
    private static final int PKTSSCLASSTEST_MEASURECOUNT = 9;
    /**
     * 1024 * 1024 = 1048576, the divisor getDiff uses when asked to convert.
     */
    protected static final double BYTES_TO_MB = 1024.0 * 1024.0;
    /**
     * Shared by all instances and set once from the tester's detail separator. It joins the four
     * fields of each detail line.
     */
    private static String fieldSep = new String("");
    /**
     * Serves only as the lock object for the one-time lookup of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * Constructor with String[] arguments
     * @param args String[]
     */
    public PKTSSClassStTest(String[] args) {
        super(args);
        super.snmpPortNo = getValueForParam("snmpPort");
        super.snmpVersion = getValueForParam("snmpVersion");
        super.community = getValueForParam("snmpCommunity");
        setMeasureCount(PKTSSCLASSTEST_MEASURECOUNT);
        this.isNewDynamicInfoTest = true;
        // The separator is looked up only while the field is still unset. The second check inside
        // the lock stops two constructors running at once from both loading it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
    }

    /**
     * To compute measures
     * @param info Hashtable
     */
    public void computeMeasures(Hashtable info) {
        Hashtable DDHT = new Hashtable();
        // Reset on every poll so detail lines from an earlier poll never survive into this one.
        classStDDHT = new Hashtable();
        String snmpOid1 = "";
        String snmpOid2 = "";
        try {
            // Each getMeasure call walks one column and returns a map from instance key to trimmed
            // value. The fourteen walks run one after another before any joining starts.
            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.41";
            snmpOid2 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.32";
            Hashtable classtblRuleName = getMeasure(snmpOid1);
            Hashtable classtblPermitHit = getMeasure(snmpOid2);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.34";
            Hashtable classTblClassnumberHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.5";
            Hashtable rtclsStatusIdxHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.39";
            Hashtable rtDroppedHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.7";
            Hashtable rtInboundPermitPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.9";
            Hashtable rtOutboundPermitPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.11";
            Hashtable rtInboundDropPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.47";
            Hashtable rtOutboundDropPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.48";
            Hashtable rtInboundMatchedPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.3";
            Hashtable rtInDrpPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.4";
            Hashtable rtOutDrpPcktsHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.36";
            Hashtable rtMatchedByCliInBoundHT = getMeasure(snmpOid1);

            snmpOid1 = ".1.3.6.1.4.1.14501.11.2.1.3.2.1.42";
            Hashtable rtMatchedByCliOutBoundHT = getMeasure(snmpOid1);


            // Without rule names there is nothing to key records by, so the poll ends here and
            // preHash keeps its older baseline.
            if (classtblRuleName == null || classtblRuleName.isEmpty() || classtblRuleName.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info:", entity + ",No data available for info", targetHost);
                    isFirst = false;
                }
                return;
            }

            // Rows are driven by the rule-name column. Every other column is looked up with the
            // same instance key, and a key missing from a column yields null.
            Enumeration enm = classtblRuleName.keys();
            while (enm.hasMoreElements()) {
                String instance = (String) enm.nextElement();
                if (instance == null || instance.trim().length() == 0) {
                    continue;
                }

                String classTblRuleName = "";
                classTblRuleName = (String) classtblRuleName.get(instance);

                String rtClassPermitCount = (String) classtblPermitHit.get(instance);
                String rtclassnumberCount = (String) classTblClassnumberHT.get(instance);
                String rtclsStatusIdxCount = (String) rtclsStatusIdxHT.get(instance);
                String rtDroppedCount = (String) rtDroppedHT.get(instance);
                String rtInboundPermitPcktsCount = (String) rtInboundPermitPcktsHT.get(instance);
                String rtOutboundPermitPcktsCount = (String) rtOutboundPermitPcktsHT.get(instance);
                String rtInboundDropPcktsCount = (String) rtInboundDropPcktsHT.get(instance);
                String rtOutboundDropPcktsCount = (String) rtOutboundDropPcktsHT.get(instance);
                String rtInboundMatchedPcktsCount = (String) rtInboundMatchedPcktsHT.get(instance);

                String rtInDrpPcktsCount = (String) rtInDrpPcktsHT.get(instance);
                String rtOutDrpPcktsCount = (String) rtOutDrpPcktsHT.get(instance);
                String rtMatchedByCliInBoundCount = (String) rtMatchedByCliInBoundHT.get(instance);
                String rtMatchedByCliOutBoundCount = (String) rtMatchedByCliOutBoundHT.get(instance);


                // The rule name becomes the record key, so rows with a blank name or the "-5"
                // placeholder from getMeasure are dropped entirely.
                if (classTblRuleName == null || classTblRuleName.trim().length() == 0 || classTblRuleName.trim().equals("-5")) {
                    continue;
                }
                // Missing or blank values are replaced by "-5" so that the Double parsing below
                // succeeds and getDiff treats them as unavailable.
                if (rtClassPermitCount == null || rtClassPermitCount.trim().length() == 0) {
                    rtClassPermitCount = "-5";
                }
                if (rtclassnumberCount == null || rtclassnumberCount.trim().length() == 0) {
                    rtclassnumberCount = "-5";
                }
                if (rtclsStatusIdxCount == null || rtclsStatusIdxCount.trim().length() == 0) {
                    rtclsStatusIdxCount = "-5";
                }
                if (rtDroppedCount == null || rtDroppedCount.trim().length() == 0) {
                    rtDroppedCount = "-5";
                }
                if (rtInboundPermitPcktsCount == null || rtInboundPermitPcktsCount.trim().length() == 0) {
                    rtInboundPermitPcktsCount = "-5";
                }
                if (rtOutboundPermitPcktsCount == null || rtOutboundPermitPcktsCount.trim().length() == 0) {
                    rtOutboundPermitPcktsCount = "-5";
                }
                if (rtInboundDropPcktsCount == null || rtInboundDropPcktsCount.trim().length() == 0) {
                    rtInboundDropPcktsCount = "-5";
                }
                if (rtOutboundDropPcktsCount == null || rtOutboundDropPcktsCount.trim().length() == 0) {
                    rtOutboundDropPcktsCount = "-5";
                }
                if (rtInboundMatchedPcktsCount == null || rtInboundMatchedPcktsCount.trim().length() == 0) {
                    rtInboundMatchedPcktsCount = "-5";
                }

                if (rtInDrpPcktsCount == null || rtInDrpPcktsCount.trim().length() == 0) {
                    rtInDrpPcktsCount = "-5";
                }
                if (rtOutDrpPcktsCount == null || rtOutDrpPcktsCount.trim().length() == 0) {
                    rtOutDrpPcktsCount = "-5";
                }
                if (rtMatchedByCliInBoundCount == null || rtMatchedByCliInBoundCount.trim().length() == 0) {
                    rtMatchedByCliInBoundCount = "-5";
                }
                if (rtMatchedByCliOutBoundCount == null || rtMatchedByCliOutBoundCount.trim().length() == 0) {
                    rtMatchedByCliOutBoundCount = "-5";
                }

                // 0-8: counters for the deltas, 9-10: values for the detail line, 11-12: class number and direction
                ArrayList dataObj = new ArrayList();
                // new Double(String) throws NumberFormatException on a non-numeric value. That
                // exception ends the whole poll in the outer catch, with preHash left unchanged.
                dataObj.add(new Double(rtClassPermitCount));
                dataObj.add(new Double(rtclassnumberCount));
                dataObj.add(new Double(rtclsStatusIdxCount));
                dataObj.add(new Double(rtDroppedCount));
                dataObj.add(new Double(rtInboundPermitPcktsCount));
                dataObj.add(new Double(rtOutboundPermitPcktsCount));
                dataObj.add(new Double(rtInboundDropPcktsCount));
                dataObj.add(new Double(rtOutboundDropPcktsCount));
                dataObj.add(new Double(rtInboundMatchedPcktsCount));
                dataObj.add(new Double(rtMatchedByCliInBoundCount));
                dataObj.add(new Double(rtMatchedByCliOutBoundCount));
                // Indices 11 and 12 stay as strings. They are read back as classNumber and
                // classStatIndex when the detail line is built.
                dataObj.add(rtInDrpPcktsCount);
                dataObj.add(rtOutDrpPcktsCount);

                // Two instances with the same rule name share one key, so the one enumerated later
                // overwrites the earlier record.
                DDHT.put(classTblRuleName, dataObj);

            }
            // Reached empty when every row was skipped. The poll then ends with no measures, an
            // empty classStDDHT, and the old preHash.
            if (DDHT == null || DDHT.isEmpty() || DDHT.size() <= 0) {
                return;
            }
            Enumeration enuDD = DDHT.keys();
            while (enuDD.hasMoreElements()) {
                String ddname = (String) enuDD.nextElement();
                if (ddname == null || ddname.trim().length() == 0) {
                    continue;
                }
                String ddLine = "";
                // A fresh list for each class, so each key in classStDDHT maps to a list holding
                // that class's single detail line.
                ddList = new ArrayList();
                ArrayList arrlst = (ArrayList) DDHT.get(ddname);
                // Indices 9 and 10 feed the two quotient fields of the detail line. Indices 11 and
                // 12 feed its first field and the direction field.
                Double totalHits = (Double) arrlst.get(9);
                Double droppedByHits = (Double) arrlst.get(10);
                String classNumber = (String) arrlst.get(11);
                String classStatIndex = (String) arrlst.get(12);

                // Checks the whole baseline, not this class. On the first completed poll every
                // class gets nine -5 values and no detail line.
                if (preHash == null || preHash.isEmpty() || preHash.size() <= 0) {
                    // no previous poll yet, so no deltas can be computed
                    ArrayList dataNAList = new ArrayList();
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    dataNAList.add(new Double(-5));
                    addNewMeasure(ddname, dataNAList);
                    continue;
                } else {
                    Double currTotal = (Double) arrlst.get(0);
                    Double currDroppedBy = (Double) arrlst.get(1);
                    Double currRedSpeed = (Double) arrlst.get(2);
                    Double currGreenSpeed = (Double) arrlst.get(3);
                    Double currClassStIndx = (Double) arrlst.get(4);
                    Double currRXPrimaryPower = (Double) arrlst.get(5);
                    Double currRXRedAvgPower = (Double) arrlst.get(6);
                    Double currRXPrevPower = (Double) arrlst.get(7);
                    Double currRXAlarmPower = (Double) arrlst.get(8);
                    // A class absent from the previous poll keeps these -5 defaults, so getDiff
                    // returns -5 for every counter of that class on this poll.
                    Double lastTotal = new Double(-5.0);
                    Double lastDroppedBy = new Double(-5.0);
                    Double lastRedSpeed = new Double(-5.0);
                    Double lastGreenSpeed = new Double(-5.0);
                    Double lastClassStIndx = new Double(-5.0);
                    Double lastRXPrimaryPower = new Double(-5.0);
                    Double lastRXRedAvgPower = new Double(-5.0);
                    Double lastRXPrevPower = new Double(-5.0);
                    Double lastRXAlarmPower = new Double(-5.0);
                    if (preHash.containsKey(ddname)) {
                        ArrayList preArr = (ArrayList) preHash.get(ddname);
                        lastTotal = (Double) preArr.get(0);
                        lastDroppedBy = (Double) preArr.get(1);
                        lastRedSpeed = (Double) preArr.get(2);
                        lastGreenSpeed = (Double) preArr.get(3);
                        lastClassStIndx = (Double) preArr.get(4);
                        lastRXPrimaryPower = (Double) preArr.get(5);
                        lastRXRedAvgPower = (Double) preArr.get(6);
                        lastRXPrevPower = (Double) preArr.get(7);
                        lastRXAlarmPower = (Double) preArr.get(8);
                    }
                    String classStatusIndex = "";
                    String ddClassNumber = "";
                    // A -5 placeholder fails this test and shows as "-". Otherwise the value is
                    // divided by 8192, for example 16384 / 8192 gives "2.0".
                    if (totalHits >= 0) {
                        try {
                            double temp1 = 0;
                            temp1 = totalHits / 8192;
                            classStatusIndex = String.valueOf(temp1);
                        } catch (Exception e) {
                            classStatusIndex = "-";
                            e.printStackTrace();
                        }
                    } else {
                        classStatusIndex = "-";
                    }
                    if (droppedByHits >= 0) {
                        try {
                            double temp2 = 0;
                            temp2 = droppedByHits / 8192;
                            ddClassNumber = String.valueOf(temp2);
                        } catch (Exception e) {
                            ddClassNumber = "-";
                            e.printStackTrace();
                        }
                    } else {
                        ddClassNumber = "-";
                    }
                    // The placeholder "-5" or a blank value is shown as "-" in the detail line.
                    if (classNumber == null || classNumber.trim().length() == 0 || classNumber.trim().equals("-5")) {
                        classNumber = "-";
                    }
                    if (classStatIndex == null || classStatIndex.trim().length() == 0 || classStatIndex.trim().equals("-5")) {
                        classStatIndex = "-";
                    }
                    String classStatusVal = "";
                    // Only the exact trimmed values "1" and "2" map to a direction; any other
                    // value, including "-", gives "-".
                    if (classStatIndex.trim().equals("1")) {
                        classStatusVal = "InBound";
                    } else if (classStatIndex.trim().equals("2")) {
                        classStatusVal = "OutBound";
                    } else {
                        classStatusVal = "-";
                    }
                    if (classStatusIndex == null || classStatusIndex.trim().length() == 0 || classStatusIndex.trim().equals("-5")) {
                        classStatusIndex = "-";
                    }
                    if (ddClassNumber == null || ddClassNumber.trim().length() == 0 || ddClassNumber.trim().equals("-5")) {
                        ddClassNumber = "-";
                    }

                    // The four fields are joined with fieldSep. For example, index 11 = "7", index
                    // 12 = "1", index 9 = 16384 and index 10 = 8192 give "7", "InBound", "2.0" and
                    // "1.0".
                    ddLine = classNumber + fieldSep + classStatusVal;

                    ddLine = ddLine + fieldSep + classStatusIndex + fieldSep + ddClassNumber;

                    if (ddLine != null && ddLine.trim().length() > 0) {
                        ddList.add(ddLine);
                        // PKTSSClassStTest_DD looks up this entry by the rule name that follows a
                        // leading "+" in its info argument.
                        classStDDHT.put(ddname, ddList);
                    }

                    Double ChangInTotal = new Double(-5);
                    Double ChangInDroppedByA = new Double(-5);
                    Double ChangInTxRedThrougputSpeedA = new Double(-5);
                    Double ChangInTxGreenThrougputSpeedA = new Double(-5);
                    Double ChangInRxClassStatus = new Double(-5);
                    Double ChangInRXCarrierPower = new Double(-5);
                    Double ChangInRXRedAvgPower = new Double(-5);
                    Double ChangInRXPrevPower = new Double(-5);
                    Double ChangInRXAlarmNo = new Double(-5);

                    // Each difference pairs the same index of the current and previous records.
                    // Only indices 2 and 3 pass true, so only those two are divided by
                    // BYTES_TO_MB.
                    double ChangInTotalVal = getDiff(currTotal.doubleValue(), lastTotal.doubleValue(), false);
                    double ChangInDroppedByVal = getDiff(currDroppedBy.doubleValue(), lastDroppedBy.doubleValue(), false);
                    double ChangInRedSpeedVal = getDiff(currRedSpeed.doubleValue(), lastRedSpeed.doubleValue(), true);
                    double ChangInGreenSpeedVal = getDiff(currGreenSpeed.doubleValue(), lastGreenSpeed.doubleValue(), true);
                    double ChangInClassStIndx = getDiff(currClassStIndx.doubleValue(), lastClassStIndx.doubleValue(), false);
                    double ChangInRXPrimaryPowerVal = getDiff(currRXPrimaryPower.doubleValue(), lastRXPrimaryPower.doubleValue(), false);
                    double ChangInRXRedAvgPowerVal = getDiff(currRXRedAvgPower.doubleValue(), lastRXRedAvgPower.doubleValue(), false);
                    double ChangInRXPrevPowerVal = getDiff(currRXPrevPower.doubleValue(), lastRXPrevPower.doubleValue(), false);
                    double ChangInRXAlarmPowerVal = getDiff(currRXAlarmPower.doubleValue(), lastRXAlarmPower.doubleValue(), false);

                    ArrayList deltaSpCalClassStsList = new ArrayList();
                    deltaSpCalClassStsList.add(new Double(ChangInTotalVal));
                    deltaSpCalClassStsList.add(new Double(ChangInDroppedByVal));
                    deltaSpCalClassStsList.add(new Double(ChangInRedSpeedVal));
                    deltaSpCalClassStsList.add(new Double(ChangInGreenSpeedVal));
                    deltaSpCalClassStsList.add(new Double(ChangInClassStIndx));
                    deltaSpCalClassStsList.add(new Double(ChangInRXPrimaryPowerVal));
                    deltaSpCalClassStsList.add(new Double(ChangInRXRedAvgPowerVal));
                    deltaSpCalClassStsList.add(new Double(ChangInRXPrevPowerVal));
                    deltaSpCalClassStsList.add(new Double(ChangInRXAlarmPowerVal));

                    // The nine differences, in index order 0 to 8, are passed with the rule name.
                    // The count matches PKTSSCLASSTEST_MEASURECOUNT.
                    addNewMeasure(ddname, deltaSpCalClassStsList);
                }
            }
            // The whole record map of this poll becomes the baseline for the next. This is skipped
            // if an exception or an early return ends the poll.
            preHash = (Hashtable) DDHT.clone();
        } catch (Exception e) {
            // Any failure during the walks, parsing or delta work ends the poll here. Measures
            // already added for earlier classes in this poll stay added.
            logToErrorFile("Error:", entity + ",Error occur in computeMeasure:::", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns current minus previous only when both are usable and the counter did not go down.
     * Otherwise it returns -5.
     */
    private double getDiff(double currentVal, double previousVal, boolean convertToMB) {
        double retdbl = -5.0;
        // For example, previous 1048576 and current 3145728 give 2097152. Previous -5, or current
        // 100 after previous 200, gives -5.
        if (previousVal >= 0 && currentVal >= previousVal) {
            retdbl = currentVal - previousVal;
        } else {
            retdbl = -5.0;
        }
        // A positive difference is scaled, so the 2097152 above becomes 2.0. A zero or -5 result
        // is returned unscaled.
        if (convertToMB && retdbl > 0) {
            retdbl = retdbl / BYTES_TO_MB;
        }
        return retdbl;
    }

    /**
     * Walks one OID with runSnmpCmdForOid and pairs the lhs and rhs arrays it leaves behind by
     * index. A failed walk returns an empty map.
     */
    public Hashtable getMeasure(String snmpOid1) {
        boolean resultFlag = runSnmpCmdForOid(snmpOid1);
        String sTemp = "";
        String sOid = "";
        Hashtable snmpHHT = new Hashtable();
        if (resultFlag) {
            for (int instCnt = 0; instCnt < lhs.length; instCnt++) {
                // Left-hand entries that begin with a dot are skipped and never become keys in the
                // map.
                if (lhs[instCnt].startsWith(".")) {
                    continue;
                }
                // Blank or null right-hand values are stored as "-5", so callers can tell a
                // present-but-empty value from a key that is absent.
                if (rhs[instCnt] != null && rhs[instCnt].trim().length() > 0) {
                    sTemp = rhs[instCnt].trim();
                } else {
                    sTemp = "-5";
                }

                snmpHHT.put(lhs[instCnt], sTemp);
            }
        }
        return snmpHHT;
    }

    /**
     * Runs the test once from the command line.
     * @param args String[]
     */
    public static void main(String args[]) {
        // A single poll run from here has no earlier baseline. It therefore ends in the first-poll
        // branch, with -5 for every measure and no detail lines.
        PKTSSClassStTest obj1 = new PKTSSClassStTest(args);
        try {
            Hashtable h = new Hashtable();
            obj1.computeMeasures(h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
