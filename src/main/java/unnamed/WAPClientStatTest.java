/*
 * Polls an access point over SNMP for per-client counters and reports eleven values per client on
 * each poll. computeMeasures walks fourteen columns with getMeasures, names each row with
 * getSSIDName and getMACAddress, and converts raw strings with getDoubleValue. It stores each
 * client's values in currHash and compares them with prevHash from the last poll, passing each
 * pair through getDiff. It then reports them through addNewMeasure, keyed by the client name. The
 * value -5.0 marks a missing, unparseable or unusable value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WAPClientStatTest extends EgSnmpGenericTest {
    /**
     * Values of the current poll, keyed by the SSID-MAC name. Each value is an 11-entry list of
     * Doubles in the fixed order bmap, cmum, cmuf, cmsj, cmmj, fras, fmas, umas, bmas, WAN,
     * Ethernet.
     */
    private Hashtable currHash = new Hashtable();
    /**
     * Copy of currHash from the last poll that had rows. Its lists supply the previous values for
     * getDiff.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Limits the no-radio log entry to the first empty poll of this instance.
     */
    boolean isFirst = true;

    public WAPClientStatTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // Eleven matches the length of every list passed to addNewMeasure below.
        setMeasureCount(11);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    @Override
    public void computeMeasures(Hashtable sysProperties) {
        // A row's value in counterTable is matched against the values of indxTable, and the
        // matching key picks the name from ssidTable.
        Hashtable counterTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.2");
        Hashtable indxTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.2");
        Hashtable ssidTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.11");

        // The keys of bmapAshTable drive the loop below, so a client row is reported only if it
        // appears in this column. The other columns are looked up by the same index, and a missing
        // entry becomes -5.0 through getDoubleValue.
        Hashtable bmapAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.3");
        Hashtable cmumAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.5");
        Hashtable cmufAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.6");
        Hashtable cmsjAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.7");
        Hashtable cmmjAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.8");
        Hashtable frasAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.14");
        Hashtable fmasAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.13");
        Hashtable umasAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.12");
        Hashtable bmasAshTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.11");
        Hashtable wanTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.24");
        Hashtable ethernetTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.7.1.1.25");

        // getMeasures returns an empty table, never null, when the walk fails or has no rows, so
        // this size check catches both cases.
        if (bmapAshTable != null && bmapAshTable.size() != 0) {

            String ssid;
            String macAddress = "";
            String bmapMeasure = "";
            String cmumMeasure = "";
            String cmufMeasure = "";
            String cmsjMeasure = "";
            String cmmjMeasure = "";
            String frasMeasure = "";
            String fmasMeasure = "";
            String umasMeasure = "";
            String bmasMeasure = "";
            String networkInterfaceWANDetails = "";
            String networkInterfaceEthernetDetails = "";
            currHash.clear();
            Enumeration counterKeys = bmapAshTable.keys();

            while (counterKeys.hasMoreElements()) {
                String counterTableIndx = (String) counterKeys.nextElement();
                // If counterTable has no row for this index, the null BSSID matches nothing and
                // getSSIDName returns an empty name.
                ssid = getSSIDName((String) counterTable.get(counterTableIndx), indxTable, ssidTable);


                if (counterTableIndx != null && counterTableIndx.trim().length() > 0) {
                    macAddress = getMACAddress(counterTableIndx);
                }

                String measureString;

                // getSSIDName returns "" when no BSSID matches, giving a name like
                // "-0:1b:2a:a:ff:1". ssid is null only when a BSSID matches but ssidTable lacks
                // that row, and then the name is the bare MAC.
                if (ssid != null) {
                    measureString = ssid + "-" + macAddress;
                } else {
                    measureString = macAddress;
                }


                bmapMeasure = (String) bmapAshTable.get(counterTableIndx);
                cmumMeasure = (String) cmumAshTable.get(counterTableIndx);
                cmufMeasure = (String) cmufAshTable.get(counterTableIndx);
                cmsjMeasure = (String) cmsjAshTable.get(counterTableIndx);
                cmmjMeasure = (String) cmmjAshTable.get(counterTableIndx);
                frasMeasure = (String) frasAshTable.get(counterTableIndx);
                fmasMeasure = (String) fmasAshTable.get(counterTableIndx);
                umasMeasure = (String) umasAshTable.get(counterTableIndx);
                bmasMeasure = (String) bmasAshTable.get(counterTableIndx);
                networkInterfaceEthernetDetails = (String) ethernetTable.get(counterTableIndx);
                networkInterfaceWANDetails = (String) wanTable.get(counterTableIndx);


                // getDoubleValue maps null, blank or non-numeric text to -5.0, and getMeasures
                // already stored "-5" for blank SNMP values, so every missing value ends up as
                // -5.0.
                double bmapCurrValue = getDoubleValue(bmapMeasure);
                double cmumCurrValue = getDoubleValue(cmumMeasure);
                double cmufCurrValue = getDoubleValue(cmufMeasure);
                double cmsjCurrValue = getDoubleValue(cmsjMeasure);
                double cmmjCurrValue = getDoubleValue(cmmjMeasure);
                double frasCurrValue = getDoubleValue(frasMeasure);
                double fmasCurrValue = getDoubleValue(fmasMeasure);
                double umasCurrValue = getDoubleValue(umasMeasure);
                double bmasCurrValue = getDoubleValue(bmasMeasure);

                double wanDetailsCurrValue = getDoubleValue(networkInterfaceWANDetails);
                double ethernetDetailsCurrValue = getDoubleValue(networkInterfaceEthernetDetails);

                // This order fixes the indexes read from currList and prevList below: 0 is bmap
                // through 8 bmas, 9 is WAN and 10 is Ethernet.
                java.util.ArrayList l = new java.util.ArrayList();
                l.add(new Double(bmapCurrValue));
                l.add(new Double(cmumCurrValue));
                l.add(new Double(cmufCurrValue));
                l.add(new Double(cmsjCurrValue));
                l.add(new Double(cmmjCurrValue));
                l.add(new Double(frasCurrValue));
                l.add(new Double(fmasCurrValue));
                l.add(new Double(umasCurrValue));
                l.add(new Double(bmasCurrValue));
                l.add(new Double(wanDetailsCurrValue));
                l.add(new Double(ethernetDetailsCurrValue));

                System.out.println(entity + " Info :" + measureString + " MeasureList == >" + l);

                // currHash is cleared at the start of each poll, so only clients seen in this poll
                // are reported.
                currHash.put(measureString, l);
            }

            // Deltas need a previous poll. On the first poll with rows, prevHash is empty and
            // every client takes the else branch. Afterwards only names already in prevHash are
            // reported, so a client new since the last poll gets no measure until the following
            // poll.
            if (currHash != null && currHash.size() > 0) {
                Enumeration currKeys = currHash.keys();
                while (currKeys.hasMoreElements()) {
                    String measureString = (String) currKeys.nextElement();
                    java.util.ArrayList currList = (java.util.ArrayList) currHash.get(measureString);
                    if (prevHash != null && prevHash.size() > 0) {
                        java.util.ArrayList prevList = (java.util.ArrayList) prevHash.get(measureString);
                        if (prevList != null && prevList.size() != 0) {

                            // the first entry (bmap) is reported as is, the rest as deltas
                            double cmumCurr = ((Double) currList.get(1)).doubleValue();
                            double cmufCurr = ((Double) currList.get(2)).doubleValue();
                            double cmsjCurr = ((Double) currList.get(3)).doubleValue();
                            double cmmjCurr = ((Double) currList.get(4)).doubleValue();
                            double frasCurr = ((Double) currList.get(5)).doubleValue();
                            double fmasCurr = ((Double) currList.get(6)).doubleValue();
                            double umasCurr = ((Double) currList.get(7)).doubleValue();
                            double bmasCurr = ((Double) currList.get(8)).doubleValue();
                            double wanDetailsCurr = ((Double) currList.get(9)).doubleValue();
                            double ethernetDetailsCurr = ((Double) currList.get(10)).doubleValue();



                            double cmumPrev = ((Double) prevList.get(1)).doubleValue();
                            double cmufPrev = ((Double) prevList.get(2)).doubleValue();
                            double cmsjPrev = ((Double) prevList.get(3)).doubleValue();
                            double cmmjPrev = ((Double) prevList.get(4)).doubleValue();
                            double frasPrev = ((Double) prevList.get(5)).doubleValue();
                            double fmasPrev = ((Double) prevList.get(6)).doubleValue();
                            double umasPrev = ((Double) prevList.get(7)).doubleValue();
                            double bmasPrev = ((Double) prevList.get(8)).doubleValue();
                            double wanDetailsPrev = ((Double) prevList.get(9)).doubleValue();
                            double ethernetDetailsPrev = ((Double) prevList.get(10)).doubleValue();

                            // getDiff returns the increase or -5.0. For example, cmum at 150 now
                            // and 100 before gives 50, while 80 now and 100 before gives -5.0, as
                            // does -5.0 on either side.
                            double cmumDiff = getDiff(measureString, cmumCurr, cmumPrev);
                            double cmufDiff = getDiff(measureString, cmufCurr, cmufPrev);
                            double cmsjDiff = getDiff(measureString, cmsjCurr, cmsjPrev);
                            double cmmjDiff = getDiff(measureString, cmmjCurr, cmmjPrev);
                            double frasDiff = getDiff(measureString, frasCurr, frasPrev);
                            double fmasDiff = getDiff(measureString, fmasCurr, fmasPrev);
                            double umasDiff = getDiff(measureString, umasCurr, umasPrev);
                            double bmasDiff = getDiff(measureString, bmasCurr, bmasPrev);


                            // The WAN and Ethernet deltas are reported without the checks or
                            // scaling below; getDiff already limits them to a delta or -5.0.
                            double wanDiff = getDiff(measureString, wanDetailsCurr, wanDetailsPrev);
                            double ethernetDiff = getDiff(measureString, ethernetDetailsCurr, ethernetDetailsPrev);

                            //Check if counters has been reset

                            if (cmumDiff < 0) {
                                cmumDiff = -5.0;
                            }

                            //Check if counters has been reset
                            if (cmufDiff < 0) {
                                cmufDiff = -5.0;
                            }


                            // Only a real delta is scaled; dividing -5.0 would turn the marker
                            // into a tiny negative number, so the else branch keeps it. For
                            // example, 3145728 / 1048576 = 3.0.
                            if (cmsjDiff >= 0) {
                                //Converting to MB
                                cmsjDiff = cmsjDiff / (1024 * 1024);
                            } else {
                                cmsjDiff = -5.0;
                            }

                            if (cmmjDiff >= 0) {
                                //Converting to MB
                                cmmjDiff = cmmjDiff / (1024 * 1024);
                            } else {
                                cmmjDiff = -5.0;
                            }


                            if (frasDiff < 0) {
                                frasDiff = -5.0;
                            }


                            if (fmasDiff < 0) {
                                fmasDiff = -5.0;
                            }


                            if (umasDiff >= 0) {
                                //Converting to MB
                                umasDiff = umasDiff / (1024 * 1024);
                            } else {
                                umasDiff = -5.0;
                            }

                            if (bmasDiff >= 0) {
                                //Converting to MB
                                bmasDiff = bmasDiff / (1024 * 1024);
                            } else {
                                bmasDiff = -5.0;
                            }



                            java.util.ArrayList l = new java.util.ArrayList();
                            // Entry 0 is the current bmap value, copied as is.
                            l.add(currList.get(0));
                            l.add(new Double(cmumDiff));
                            l.add(new Double(cmufDiff));
                            l.add(new Double(cmsjDiff));
                            l.add(new Double(cmmjDiff));
                            l.add(new Double(frasDiff));
                            l.add(new Double(fmasDiff));
                            l.add(new Double(umasDiff));
                            l.add(new Double(bmasDiff));

                            l.add(new Double(wanDiff));
                            l.add(new Double(ethernetDiff));

                            System.out.println(entity + " MeasureList1 == >" + l);


                            // Keyed by the SSID-MAC name, so each client is reported as its own
                            // row.
                            addNewMeasure(measureString, l);

                        }
                    } else {
                        // No previous values exist yet, so every delta slot is -5.0 while bmap
                        // still reports its current value.
                        java.util.ArrayList l = new java.util.ArrayList();
                        l.add(currList.get(0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        l.add(new Double(-5.0));
                        System.out.println(entity + " MeasureList2 == >" + l);
                        addNewMeasure(measureString, l);
                    }
                }
                // Cloned rather than assigned because currHash is cleared at the start of the next
                // poll, and sharing the table would empty prevHash before the comparison. A poll
                // whose bmap walk is empty never reaches here, so prevHash keeps the last poll
                // that had rows.
                prevHash = (Hashtable) currHash.clone();
            }
        } else {
            // isFirst is never set back to true, so this message is logged at most once per
            // instance.
            if (isFirst) {
                logToErrorFile("Info", "WAPClientStatTest No Radio found for this Accesspoint :", targetHost);
                isFirst = false;
            }
        }
    }

    /**
     * All the processing for finding out the SSIDName
     * corresponding to the NETWORK Bssid
     */
    private String getSSIDName(String bssid, Hashtable indxTable, Hashtable ssidTable) {
        // Starts as "", so a poll with no match, or one that hits an exception, returns an empty
        // name.
        String ssid = "";
        try {
            Enumeration indxKeys = indxTable.keys();

            // Every row is checked and the loop does not stop at a match, so with duplicate BSSIDs
            // the last one enumerated wins. The comparison ignores case, so "ABC" matches "abc".
            while (indxKeys.hasMoreElements()) {
                String counterTableIndx = (String) indxKeys.nextElement();
                String networkBSSID = (String) indxTable.get(counterTableIndx);
                if (networkBSSID.equalsIgnoreCase(bssid)) {
                    ssid = (String) ssidTable.get(counterTableIndx);
                }
            }
        } catch (Exception e) {
            ssid = "";
            e.printStackTrace();
        }
        System.out.println(entity + " SSID == >" + ssid);
        return (ssid);
    }


    /**
     * Returns parsed Measures from the snmpwalk output as hashtable with key and
     * values pairs
     */
    private Hashtable getMeasures(String oid) {
        final String errorString = "";
        final String instance = "";
        String value;
        String key;
        final Hashtable tmpHash = new Hashtable();

        // runSnmpCmdForOid fills the inherited arrays lhs and rhs, which are matched by position:
        // lhs gives the keys and rhs the values. They are read only when it reports success;
        // otherwise the table stays empty.
        boolean isOk = runSnmpCmdForOid(oid);

        try {
            if (isOk) {
                int len = this.lhs.length;
                for (int i = 0; i < len; i++) {
                    key = this.lhs[i];
                    if (this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                        value = this.rhs[i].trim();
                    } else {
                        // Blank values become "-5" so that getDoubleValue later yields -5.0 for
                        // them.
                        value = "-5";
                    }
                    tmpHash.put(key, value);
                }
            }
        } catch (Exception e) {
            // On an error partway through, the rows read so far are still returned.
            logToErrorFile("Error", "WAPClientStatTest error occured in getMeasures for targetHost :", targetHost);
            e.printStackTrace();
        }
        return (tmpHash);
    }


    /**
     * All the processing for finding out the double value
     *
     */
    private double getDoubleValue(String value) {
        double doubleValue = -5.0;
        try {
            if (value != null && value.trim().length() > 0) {
                doubleValue = Double.parseDouble(value);
            } else {
                doubleValue = -5.0;
            }
        } catch (Exception e) {
            doubleValue = -5.0;
            // Unparseable text is logged against targetHost and gives -5.0.
            logToErrorFile("Exception", "WAPClientStatTest Exception occured in Double value conversion for targetHost :", targetHost);
            e.printStackTrace();
        }
        return (doubleValue);
    }

    /**
     * All the processing for finding out the MAC ADDess
     *
     */
    private String getMACAddress(String indx) {
        String macAddress = "";
        String token = "";
        // Splits the dotted decimal index and writes each part in lowercase hex without zero
        // padding, separated by colons: "0.27.42.10.255.1" gives "0:1b:2a:a:ff:1". A non-numeric
        // part throws NumberFormatException, which is not caught here.
        StringTokenizer st = new StringTokenizer(indx, ".");
        StringBuffer myMAC = new StringBuffer();
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            myMAC.append(Integer.toHexString(Integer.parseInt(token)));
            // countTokens counts the parts still unread, so no colon follows the last part.
            if (st.countTokens() > 0) {
                myMAC = myMAC.append(":");
            }
        }
        macAddress = myMAC.toString();
        return macAddress;
    }


    /**
     * Diff of the current and previous value for the
     * specified measureString
     */
    private double getDiff(String measureString, double currValue, double prevValue) {
        double diffMeasure = -5.0;
        System.out.println(entity + "Info :" + measureString + " Current Value :" + currValue + " Previous Value :" + prevValue);
        try {
            // currValue must be strictly positive, so a counter reading 0 gives -5.0 even when the
            // previous reading was also 0. A -5.0 on either side also gives -5.0.
            if (currValue > 0 && prevValue >= 0) {
                // A drop, as after a counter reset, is reported as -5.0 rather than as a negative
                // delta.
                if (currValue >= prevValue) {
                    diffMeasure = currValue - prevValue;
                } else {
                    diffMeasure = -5.0;
                }
            } else {
                diffMeasure = -5.0;
            }
        } catch (Exception e) {
            diffMeasure = -5.0;
            e.printStackTrace();
        }
        System.out.println(entity + "Info :" + measureString + " Diff Value :" + diffMeasure);
        return (diffMeasure);
    }

    public static void main(String[] args) {

        // Runs a single poll, so with no previous poll every delta slot comes out as -5.0.
        EgSnmpGenericTest engine = new WAPClientStatTest(args);
        engine.computeMeasures(new Hashtable());
    }

}
