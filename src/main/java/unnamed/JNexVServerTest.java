/*
 * Polls ten SNMP columns per virtual server, joins them by instance id into a nine-value row keyed
 * by server name, and reports each row through addNewMeasure. A first pass builds rows of raw
 * numbers plus a state code. A second pass compares each row with the row stored under the same
 * name on the previous call, and turns positions 1, 2, 3, 6 and 7 into per-interval differences
 * through getDiffValue. prevHash carries the raw rows between calls, so computeMeasures must run
 * repeatedly on one instance before differences appear. Missing or unparsable numbers become -5
 * throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is <code>JNexVServerTest</code> which pulls out the instance specific measures of
 * virtual servers.
 *
 */
public class JNexVServerTest extends EgSnmpGenericTest {

    /**
     * Lets the "no virtual server" message be logged only on the first empty poll of this
     * instance, not on every one.
     */
    private boolean isFirst = true;
    /**
     * Raw first-pass rows from the last call that produced results, keyed by server name and
     * replaced by a clone of hResult at the end of such a call; empty means no baseline yet.
     */
    Hashtable prevHash = new Hashtable();

    public JNexVServerTest(String args[]) {

        super(args);
        // Nine matches the nine entries placed in every list handed to addNewMeasure below.
        this.setMeasureCount(9);
        this.isNewDynamicInfoTest = true;
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");

    }

    /**
     * This method fetches the measures from the remote host in raw values and performs
     * processing on those raw values to derive the processed values. Counter values are
     * reported as differences against the previous run.
     */
    @Override
    public void computeMeasures(Hashtable arg1) {

        try {
            // hIndex supplies the server names as values, and its keys are the instance ids used
            // to look up every other column. getMeasures returns an empty table, never null, when
            // a query fails, so lookups into such a column yield null.
            Hashtable hIndex = getMeasures(".1.3.6.1.4.1.38370.1.2.1.2");
            Hashtable hState = getMeasures(".1.3.6.1.4.1.38370.1.2.1.11");
            Hashtable hRequests = getMeasures(".1.3.6.1.4.1.38370.1.2.1.3");
            Hashtable hrequestrate = getMeasures(".1.3.6.1.4.1.38370.1.2.1.4");
            Hashtable hsurgecount = getMeasures(".1.3.6.1.4.1.38370.1.2.1.5");
            Hashtable htotalclients = getMeasures(".1.3.6.1.4.1.38370.1.2.1.6");
            Hashtable htotalresponses = getMeasures(".1.3.6.1.4.1.38370.1.2.1.7");
            Hashtable htotalserviceclients = getMeasures(".1.3.6.1.4.1.38370.1.2.1.8");
            Hashtable hbinreceived = getMeasures(".1.3.6.1.4.1.38370.1.2.1.9");
            Hashtable hbinsent = getMeasures(".1.3.6.1.4.1.38370.1.2.1.10");

            String iCnt;
            String name;
            String state;
            String requests;
            String rate;
            String surge;
            String totalclients;
            String totalresponses;
            String totalservice;
            String receivedbytes;
            String sentbytes;
            Hashtable hResult = new Hashtable();

            // -5 is the sentinel for an unavailable value in this test and in getDiffValue,
            // getDoubleValue and getMeasures.
            double dState = -5;
            double dReceivedbytes = -5;
            double dSurgecount = -5;
            double dRateperiod = -5;
            double dSentbytes = -5;
            double dTotalclients = -5;
            double dTotalresponces = -5;
            double dTotalservice = -5;
            double dRequests = -5;

            // Check if the current measurements of the test are not null    

            if (hIndex == null || hIndex.size() == 0) {
                if(isFirst){
                    this.logToErrorFile("Info :", "JNexVServerTest No virtual server configured for ", this.targetHost);
                    isFirst = false;
                }
                // Returning here leaves prevHash untouched, so the last baseline survives an empty
                // poll.
                return;
            }
            Enumeration enu = hIndex.keys();
            while (enu.hasMoreElements()) {
                iCnt = (String) enu.nextElement();
                name = (String) hIndex.get(iCnt);
                // Any column that lacks this instance id gives null here; getDoubleValue turns
                // null into -5.
                state = (String) hState.get(iCnt);
                requests = (String) hRequests.get(iCnt);
                rate = (String) hrequestrate.get(iCnt);
                surge = (String) hsurgecount.get(iCnt);
                totalclients = (String) htotalclients.get(iCnt);
                totalresponses = (String) htotalresponses.get(iCnt);
                totalservice = (String) htotalserviceclients.get(iCnt);
                receivedbytes = (String) hbinreceived.get(iCnt);
                sentbytes = (String) hbinsent.get(iCnt);

                dRequests = getDoubleValue(requests);
                dRateperiod = getDoubleValue(rate);
                dSurgecount = getDoubleValue(surge);
                dTotalclients = getDoubleValue(totalclients);
                dTotalresponces = getDoubleValue(totalresponses);
                dReceivedbytes = getDoubleValue(receivedbytes);
                dTotalservice = getDoubleValue(totalservice);
                dSentbytes = getDoubleValue(sentbytes);
                // A null state is treated as empty, so it falls through to the unmatched case below.
                state = (state == null || state.trim().length() <= 0) ? "" : state.toLowerCase().trim();

                // The first substring that matches wins, so order matters: "standby online" yields
                // 2, not 3. For example "Online" becomes "online" and yields 3, and a null or
                // blank state yields 8. The value 5 is never assigned.
                if (state.indexOf("offline") > -1) {
                    dState = 0;
                } else if (state.indexOf("attention") > -1) {
                    dState = 1;
                } else if (state.indexOf("standby") > -1) {
                    dState = 2;
                } else if (state.indexOf("connected") > -1 || state.indexOf("online") > -1) {
                    dState = 3;
                } else if (state.indexOf("secondaray") > -1) {
                    dState = 4;
                } else if (state.indexOf("finding status") > -1) {
                    dState = 6;
                } else if (state.indexOf("not licenced") > -1) {
                    dState = 7;
                } else {
                    dState = 8;  
                }
             
                // Row order is state, requests, rate, surge, total clients, total responses,
                // received bytes, total service, sent bytes; the second pass reads positions 0 to
                // 8 of this order.
                ArrayList listObj = new ArrayList();
                // Set all values to listObj.
                listObj.add(new Double(dState));
                listObj.add(new Double(dRequests));
                listObj.add(new Double(dRateperiod));
                listObj.add(new Double(dSurgecount));
                listObj.add(new Double(dTotalclients));
                listObj.add(new Double(dTotalresponces));
                listObj.add(new Double(dReceivedbytes));
                listObj.add(new Double(dTotalservice));
                listObj.add(new Double(dSentbytes));

                System.out.println(entity + " Value List :" + listObj);

                // Rows are keyed by name, so if two instance ids share a name only the one
                // enumerated last is kept.
                hResult.put(name, listObj); 
            }

            //Calculate Current Measures For Instance ID in Result Collection.

            if (hResult != null && hResult.size() > 0) {
                // Second pass: positions 0, 4, 5 and 8 of each row are copied as they are, and
                // positions 1, 2, 3, 6 and 7 are differenced against the previous row.
                double currRecByte;
                double preRecByte;
                double currSentByte;
                double preSentByte;
                double dCurrDiff;
                double dPreDiff;
                Enumeration enu1 = hResult.keys();
                while (enu1.hasMoreElements()) {
                    iCnt = (String) enu1.nextElement();
                    ArrayList listRes = (ArrayList) hResult.get(iCnt);
                    double dCnt = ((Double) listRes.get(0)).doubleValue();
                    double dRequest = ((Double) listRes.get(4)).doubleValue();
                    double dRate = ((Double) listRes.get(5)).doubleValue();
                    double dTotal = ((Double) listRes.get(8)).doubleValue();

                    // The whole-table emptiness check means that once any baseline exists, a name
                    // missing from prevHash matches neither branch and is not reported on this
                    // call; it gets a baseline for the next one.
                    if (prevHash == null || prevHash.size() <= 0) {
                        dCurrDiff = -5;
                        dPreDiff = -5;
                        ArrayList listObj = new ArrayList();
                        //Set all values to listObj.
                        listObj.add(new Double(dCnt));
                        listObj.add(new Double(dCurrDiff));
                        listObj.add(new Double(dPreDiff));
                        listObj.add(new Double(dCurrDiff));
                        listObj.add(new Double(dRequest));
                        listObj.add(new Double(dRate));
                        listObj.add(new Double(dCurrDiff));
                        listObj.add(new Double(dCurrDiff));
                        listObj.add(new Double(dTotal));

                        System.out.println(entity + " measureList2 :" + listObj);
                        this.addNewMeasure(iCnt, listObj);
                    } else if (prevHash.containsKey(iCnt)) {

                        // arrList is the raw row from the previous call, because prevHash stores
                        // hResult rather than the differenced lists.
                        ArrayList arrList = (ArrayList) prevHash.get(iCnt);
                        currRecByte = ((Double) listRes.get(1)).doubleValue();
                        currSentByte = ((Double) listRes.get(2)).doubleValue();
                        dCurrDiff = ((Double) listRes.get(3)).doubleValue();
                        double dCurrDiff2 = ((Double) listRes.get(6)).doubleValue();
                        double dCurrDiff3 = ((Double) listRes.get(7)).doubleValue();
                        preRecByte = ((Double) arrList.get(1)).doubleValue();
                        preSentByte = ((Double) arrList.get(2)).doubleValue();
                        dPreDiff = ((Double) arrList.get(3)).doubleValue();
                        double dPreDiff2 = ((Double) arrList.get(6)).doubleValue();
                        double dPreDiff3 = ((Double) arrList.get(7)).doubleValue();

                        //Calculate differences of current and previous values.

                        currRecByte = getDiffValue(currRecByte, preRecByte, true, true);
                        // Positions 1 to 3 are divided by 1024 and by timeSinceLastTest. For
                        // example current 3072, previous 1024 and an interval of 2 give (2048 /
                        // 1024) / 2 = 1.0. Positions 6 and 7 are plain differences.
                        currSentByte = getDiffValue(currSentByte, preSentByte, true, true);
                        dCurrDiff = getDiffValue(dCurrDiff, dPreDiff, true, true);
                        dCurrDiff2 = getDiffValue(dCurrDiff2, dPreDiff2, false, false);
                        dCurrDiff3 = getDiffValue(dCurrDiff3, dPreDiff3, false, false);

                        ArrayList listObj = new ArrayList();
                        //Set current values to listObj.

                        listObj.add(new Double(dCnt));
                        listObj.add(new Double(currRecByte));
                        listObj.add(new Double(currSentByte));
                        listObj.add(new Double(dCurrDiff));
                        listObj.add(new Double(dRequest));
                        listObj.add(new Double(dRate));
                        listObj.add(new Double(dCurrDiff2));
                        listObj.add(new Double(dCurrDiff3));
                        listObj.add(new Double(dTotal));

                        System.out.println(entity + " MeasureList1 :" + listObj);

                        this.addNewMeasure(iCnt, listObj);
                    }
                }
                //Set current result values to previous values.
                prevHash = (Hashtable) hResult.clone();
            }
        } catch (Exception ex) {
            // Any exception ends the call. Measures already added stay, and prevHash is not
            // replaced, because the clone comes after both loops.
            this.logToErrorFile("Exception :", "JNexVServerTest Exception occured in computeMeasures() for " + this.targetHost,
                    ex.toString());
        }

    }

    /**
     * Returns -5 unless cur >= pre and pre >= 0, so a counter that went down, or a previous -5
     * sentinel, gives -5; for example cur 5 and pre 8 give -5. flag divides the difference by
     * 1024, and flag2 divides it by timeSinceLastTest only when that is positive.
     */
    private double getDiffValue(double cur, double pre, boolean flag, boolean flag2) {

        double result = -5.0;
        try {
            if (cur >= pre && pre >= 0) {
                result = cur - pre;
                if (flag) {
                    if (result >= 0) {
                        result /= 1024;
                    }
                }
                if (flag2) {
                    if (this.timeSinceLastTest > 0) {
                        result /= this.timeSinceLastTest;
                    }
                }

            }
        } catch (Exception e) {
            this.logToErrorFile("Exception :", "JNexSysThruputTest Exception occured in getDiffValue() for " + this.targetHost,
                    e.toString());
            result = -5.0;
        }
        return result;
    }

    /**
     * Null or blank input gives -5. Unparsable input is logged and also gives -5, because
     * parseDouble throws before result is reassigned. The "-5" placeholder from getMeasures parses
     * to -5.0.
     */
    private double getDoubleValue(String data) {

        double result = -5.0;
        try {
            if (data == null || data.trim().length() <= 0) {
                result = -5;
            } else {
                result = Double.parseDouble(data);
            }

        } catch (Exception e) {
            this.logToErrorFile("Exception :", "JNexVServerTest Exception occured in getDoubleValue() for " + this.targetHost,
                    e.toString());
        }

        return result;
    }

    /**
     * Runs the query for one column and pairs lhs[i], trimmed, as the instance id with rhs[i] as
     * its value. Blank values become "-5", and a failed query leaves the table empty.
     */
    private Hashtable getMeasures(String strOid) {

        String tempRes = "";
        String tempval = "";
        Hashtable labelValue = new Hashtable();
        boolean bflag = this.runSnmpCmdForOid(strOid);
        try {
            if (bflag) {
                for (int i = 0; i < lhs.length; i++) {
                    String id = lhs[i].trim();
                    String name = (rhs[i] == null || rhs[i].trim().length() <= 0) ? "-5" : rhs[i].trim();
                   
                    labelValue.put(id, name);
                }
            }
        } catch (Exception ex) {
            this.logToErrorFile("Exception :", "JNexVServerTest Exception occured in getMeasures() for " + this.targetHost,
                    ex.toString());
        }
        return labelValue;
    }
    
    /**
     * A single call has no baseline, so it only ever shows -5 in the differenced positions.
     */
    public static void main(String[] args) {
        new JNexVServerTest(args).computeMeasures(new Hashtable());
    }
}
