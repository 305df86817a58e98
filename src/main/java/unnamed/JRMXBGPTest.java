/*
 * Polls four SNMP columns per peer and joins them by instance id. For each peer address it reports
 * a queue count as is, plus two counters as differences since the previous call. The address comes
 * from inetToIPConvert, which turns the first column's space-separated hex octets into dotted
 * decimal. preHash keeps the raw rows between calls, and until it holds data every peer reports -5
 * for both differences. getMeasure drops ids beginning with a dot and substitutes "-5" for blank
 * values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Generic snmp test for JRMXBGPTest
 */
class JRMXBGPTest extends EgSnmpGenericTest {

    /**
     * Limits the "no data" message to the first empty poll.
     */
    boolean isFirst = true;
    /**
     * Raw rows of queue count and the two counters, keyed by dotted address, from the last call
     * that reached the end of computeMeasures.
     */
    private Hashtable preHash = new Hashtable();
    /**
     * Three matches the three entries in each list passed to addNewMeasure.
     */
    private static final int JRMXBGPTEST_MEASURECOUNT = 3;

    public JRMXBGPTest(String[] args) {
        super(args);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.setMeasureCount(JRMXBGPTEST_MEASURECOUNT);
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Fetches the BGP peer values from the remote host and computes the measures per peer address.
     */
    @Override
    public void computeMeasures(Hashtable h) {
        Hashtable hResult = new Hashtable();
        try {
            // All four tables are looked up with the same instance id key taken from this first
            // column.
            Hashtable hBGPRemoteAddr = this.getMeasure(".1.3.6.1.4.1.2636.5.1.1.2.1.1.1.11");
            Hashtable hBGPInputQueueCnt = this.getMeasure(".1.3.6.1.4.1.2636.5.1.1.2.1.1.1.2");

            Hashtable hBGPTotalPreRecv = this.getMeasure(".1.3.6.1.4.1.2636.5.1.1.2.6.1.1.3");
            Hashtable hBGPTotalPreISNT = this.getMeasure(".1.3.6.1.4.1.2636.5.1.1.2.6.1.1.4");

            String sIRouterAddr;
            String sOutputQueueCnt;
            String sTotalPreRecvCnt;
            String sTotalPreISNTCnt;

            double InputQueueCnt;
            double TotalPreRecv;
            double TotalPreISNT;

            // Check if BGPRouterAddress is empty 
            if (hBGPRemoteAddr == null || hBGPRemoteAddr.isEmpty() || hBGPRemoteAddr.size() == 0) {
                 if(isFirst){
           
                this.logToErrorFile("Info:", entity + ",No data available for info", this.targetHost);
                isFirst = false;
                   }
                // Returning here keeps the previous baseline for the next call.
                return;
            }

            Enumeration enu = hBGPRemoteAddr.keys();
            while (enu != null && enu.hasMoreElements()) {
                sIRouterAddr = (String) enu.nextElement();
                if (sIRouterAddr == null || sIRouterAddr.trim().length() == 0) {
                    continue;
                }
                String sHexAddr = (String) hBGPRemoteAddr.get(sIRouterAddr);
                sOutputQueueCnt = (String) hBGPInputQueueCnt.get(sIRouterAddr);
                sTotalPreRecvCnt = (String) hBGPTotalPreRecv.get(sIRouterAddr);
                sTotalPreISNTCnt = (String) hBGPTotalPreISNT.get(sIRouterAddr);
                sIRouterAddr = this.inetToIPConvert(sHexAddr);
                if (sIRouterAddr == null || sIRouterAddr.trim().length() == 0) {
                    continue;
                }
                // Blanks become "-5" so that new Double can parse them below. A non-numeric value
                // throws NumberFormatException to the outer catch, which ends the call before
                // preHash is updated.
                sOutputQueueCnt = (sOutputQueueCnt == null || sOutputQueueCnt.trim().length() == 0) ? "-5" : sOutputQueueCnt;
                sTotalPreRecvCnt = (sTotalPreRecvCnt == null || sTotalPreRecvCnt.trim().length() == 0) ? "-5" : sTotalPreRecvCnt;
                sTotalPreISNTCnt = (sTotalPreISNTCnt == null || sTotalPreISNTCnt.trim().length() == 0) ? "-5" : sTotalPreISNTCnt;
                ArrayList listRes = new ArrayList();
                listRes.add(new Double(sOutputQueueCnt));
                listRes.add(new Double(sTotalPreRecvCnt));
                listRes.add(new Double(sTotalPreISNTCnt));
                // If two instance ids convert to the same address, the later one overwrites the
                // earlier.
                hResult.put(sIRouterAddr, listRes);
            }
            //Compute the Measures for Previous Values.
            if (hResult == null || hResult.isEmpty() || hResult.size() <= 0) {
                return;
            }
            enu = hResult.keys();
            while (enu != null && enu.hasMoreElements()) {
                sIRouterAddr = (String) enu.nextElement();
                if (sIRouterAddr == null || sIRouterAddr.trim().length() == 0) {
                    continue;
                }
                ArrayList listRes = (ArrayList) hResult.get(sIRouterAddr);
                //Get InputQueue Value for BGPRemoteAddr.
                InputQueueCnt = ((Double) listRes.get(0)).doubleValue();
                // Without a baseline, only the queue count is real and both counters are reported
                // as -5.
                if (preHash == null || preHash.isEmpty() || preHash.size() <= 0) {
                    ArrayList listObj = new ArrayList();
                    listObj.add(new Double(InputQueueCnt));
                    listObj.add(new Double(-5));
                    listObj.add(new Double(-5));
                    this.addNewMeasure(sIRouterAddr, listObj);
                    continue;
                }
                //Get TotalPreRecv, TotalPreISNT for BGPRemoteAddr.
                TotalPreRecv = ((Double) listRes.get(1)).doubleValue();
                TotalPreISNT = ((Double) listRes.get(2)).doubleValue();

                // A peer absent from the previous call keeps -5 as its previous value, which makes
                // getDiff return -5.
                double PreTotalPreRecv = -5;
                double PreTotalPreISNT = -5;

                if (preHash.containsKey(sIRouterAddr)) {
                    ArrayList listPreRes = (ArrayList) preHash.get(sIRouterAddr);
                    //Get previous BGPRouterAddress TotalPreRecv and TotalPreISNT.
                    PreTotalPreRecv = ((Double) listPreRes.get(1)).doubleValue();
                    PreTotalPreISNT = ((Double) listPreRes.get(2)).doubleValue();
                }
                double TotalPreRecvValue = -5;
                double TotalPreISNTValue = -5;
                //Compute BGPRouterAddress Values.
                TotalPreRecvValue = this.getDiff(TotalPreRecv, PreTotalPreRecv);
                TotalPreISNTValue = this.getDiff(TotalPreISNT, PreTotalPreISNT);

                //Check Calculated Value.

                TotalPreRecvValue = (TotalPreRecvValue < 0) ? -5 : TotalPreRecvValue;
                TotalPreISNTValue = (TotalPreISNTValue < 0) ? -5 : TotalPreISNTValue;

                ArrayList lstMeasures = new ArrayList();
                lstMeasures.add(new Double(InputQueueCnt));
                lstMeasures.add(new Double(TotalPreRecvValue));
                lstMeasures.add(new Double(TotalPreISNTValue));
                this.addNewMeasure(sIRouterAddr, lstMeasures);
            }
            //Set current result values to previous values.
            preHash = (Hashtable) hResult.clone();
        } catch (Exception ex) {
            // Any exception ends the call after logging, so preHash keeps its older contents.
            this.logToErrorFile("Error:", entity + ",Error occur in computeMeasure", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to Convert BGPRouterAddress InetAddress Hex Value to String.
     *
     * @param str space separated hex octets
     * @return dotted decimal address, or the input if it can't be parsed
     */
    private String inetToIPConvert(String str) {
        // Parses each whitespace-separated token as base 16 and joins the results with dots. Token
        // count is not checked, so six tokens give six parts. Null or blank input returns null,
        // and any non-hex token returns the input unchanged.
        String sResult = null;
        try {
            if (str == null || str.trim().length() <= 0) {
                return sResult;
            }
            StringTokenizer StToken = new StringTokenizer(str.trim());
            while (StToken.hasMoreTokens()) {
                String strValue = StToken.nextToken();
                int iCnt = Integer.parseInt(strValue, 16);
                if (sResult == null || sResult.trim().length() == 0) {
                    sResult = "" + iCnt;
                } else {
                    sResult += "." + iCnt;
                }
            }
        } catch (Exception ex) {
            sResult = str;
            ex.printStackTrace();
        }
        return sResult;
    }

    /**
     * This method is used to calcualte Current Measures minus Previous Measures
     *
     * @param dCur current value
     * @param dPre previous value
     * @return the difference, or -5 if it can't be computed
     */
    private double getDiff(double dCur, double dPre) {
        // Returns -5 when the previous value is negative (the sentinel) or when the current value
        // has dropped below it, and otherwise returns the plain difference, which is never
        // negative.
        double result = -5;
        if (dPre < 0 || dCur < dPre) {
            result = -5;
        } else {
            result = dCur - dPre;
        }
        return result;
    }

    /**
     * This method is used to get Measures for given oid.
     *
     * @param oid
     * @return instance id to value map
     */
    public Hashtable getMeasure(String oid) {
        // Skips rows whose id starts with a dot and keeps other ids untrimmed. Values are trimmed,
        // and blank ones become "-5".
        String resStr = "";
        String temp = "";
        Hashtable oidHt = new Hashtable();
        boolean isSet = this.runSnmpCmdForOid(oid);
        if (isSet) {
            for (int i = 0; i < lhs.length; i++) {
                if (lhs[i].startsWith(".")) {
                    continue;
                }
                String instID = lhs[i];
                String value = (rhs[i] == null || rhs[i].trim().length() <= 0) ? "-5" : rhs[i].trim();
                oidHt.put(instID, value);
            }
        }
        return oidHt;
    }

    /**
     * A single run has no baseline, so both counter measures come out as -5.
     */
    public static void main(String[] args) {
        new JRMXBGPTest(args).computeMeasures(new Hashtable());
    }
}
