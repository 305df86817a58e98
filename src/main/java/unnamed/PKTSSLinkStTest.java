/*
 * Polls fourteen SNMP columns for each link and turns each poll into eight per-link deltas against
 * the previous poll, plus one line of text per link for PKTSSLinkStTest_DD. computeMeasures calls
 * getMeasure once per column and builds a twelve-number row for each key found in the status
 * column. It then compares the first eight numbers with the row saved in preHash on the previous
 * call and reports the deltas through addNewMeasure. The other four numbers become the text stored
 * in linkStDDHT, which dataTransmit_dd looks up by key. preHash is replaced only after a poll
 * finishes its loop, so deltas appear only when the same instance runs more than one poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keep one instance across polls: preHash carries rows from one computeMeasures call to the next,
 * and linkStDDHT holds text for the uploader between a poll and its upload.
 */
class PKTSSLinkStTest extends EgSnmpGenericTest
{
    /**
     * Limits the info log to the first poll that finds the status column empty; it is never set
     * back to true, so later empty polls return silently.
     */
    boolean isFirst = true;

    // values of the previous poll, keyed by link
    private Hashtable preHash = new Hashtable();


    /**
     * Replaced with a new list for each key in the second loop, so each linkStDDHT entry keeps the
     * list that was current when it was put; replacing the field later does not change stored
     * entries.
     */
    public ArrayList ddList = new ArrayList();

    /**
     * Key to a one-element list of separator-joined text, emptied at the start of every
     * computeMeasures and read by PKTSSLinkStTest_DD. Text is built only when preHash already has
     * rows, so the first poll that produces rows leaves this empty.
     */
    public Hashtable linkStDDHT = new Hashtable();

    /**
     * Must match the eight deltas passed to addNewMeasure for each key; the four extra numbers
     * kept in each row become text, not measures.
     */
    private static final int PKTSSLINKSTTEST_MEASURECOUNT = 8;

    /**
     * 1024 * 1024 = 1048576; getDiff divides by it when asked to scale, so a delta of 2097152
     * becomes 2.0.
     */
    protected static final double BYTES_TO_MB = (1024 * 1024);

    /**
     * Shared by all instances; it starts empty and is filled from EgTesterInfo by the first
     * constructor that finds it empty. If the looked-up separator is itself empty, every later
     * constructor looks it up again.
     */
    private static String fieldSep =new String("");
    /**
     * Serves only as the lock for the one-time separator setup; its content is not read.
     */
    private static String sync0 = new String("x");


    /**
     * Reads the SNMP port, version and community from the test parameters and declares the measure
     * count, all before any poll can run.
     */
    public PKTSSLinkStTest(String[] args)
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        setMeasureCount(PKTSSLINKSTTEST_MEASURECOUNT);

        isNewDynamicInfoTest = true;

        // The outer check skips the lock once the separator is set; the inner check repeats it
        // under the lock, so a constructor that waited does not fetch it a second time.
        if ( fieldSep.length() == 0 ) {    
            synchronized ( sync0 ) {
                if ( fieldSep.length() == 0 ) {
                    EgTesterInfo tInfo = new EgTesterInfo ("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }                        



    }



    /**
     * Runs one poll. param_Hashtable is not read, and any exception inside the try is logged by
     * the outer catch and does not reach the caller.
     */
    @Override
    public void computeMeasures(Hashtable param_Hashtable) 
    {

        // Rows of this poll only, each a key mapped to twelve Doubles; a poll that fails or finds
        // nothing leaves preHash unchanged.
        Hashtable linkStrDataHt = new Hashtable();
        // Emptied before any early return, so a poll that finds no data leaves no text from the
        // previous poll for the uploader.
        linkStDDHT = new Hashtable();


        try{

            // Each getMeasure call is a separate SNMP request and returns an empty table, not
            // null, when it fails; lookups in such a table return null, which the fallbacks below
            // turn into -5.
            Hashtable linkstatusHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.2");
            Hashtable linkStatus64HT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.65");
            Hashtable cdLinkIfOpStatusHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.63");
            Hashtable rxTotalBytesHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.39");
            Hashtable rxTotalBytes64HT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.37");

            Hashtable txTotalBytesHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.61");
            Hashtable txTotalBytes64HT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.69");
            Hashtable otherFlowsOutHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.49");
            Hashtable otherFlowsOut64HT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.47");

            Hashtable cdLinkIfSpeedHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.57");   
            Hashtable cdLinkIfSpeed64HT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.58");     
            Hashtable cdLinkIfTypeHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.30");      
            Hashtable cdIfRuleTableStateHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.1.2.1.32");


            // Only the status column decides which keys exist; with no rows there is nothing to
            // key on, so the poll stops here and preHash keeps the previous rows.
            if(linkstatusHT == null || linkstatusHT.isEmpty() || linkstatusHT.size() == 0){
                if ( isFirst ) {
                    logToErrorFile("Info:", entity + "," +  "No data available for info"  ,targetHost);
                    isFirst = false;
                }
                return;
            }


            // Hashtable enumeration order is unspecified, so rows are built, and later reported,
            // in no fixed order.
            Enumeration linkstatusEn = linkstatusHT.keys();

            while(linkstatusEn.hasMoreElements()) {   

                String eachLinkName = (String)linkstatusEn.nextElement();

                if(eachLinkName == null || eachLinkName.trim().length() == 0) continue;

                String linkstatus = (String)linkstatusHT.get(eachLinkName);
                String linkStatus64 = (String)linkStatus64HT.get(eachLinkName);
                String cdLinkIfOpStatus = (String)cdLinkIfOpStatusHT.get(eachLinkName);
                String rxTotalBytes = (String)rxTotalBytesHT.get(eachLinkName);
                String rxTotalBytes64 = (String)rxTotalBytes64HT.get(eachLinkName);

                String txTotalBytes = (String)txTotalBytesHT.get(eachLinkName);
                String txTotalBytes64 = (String)txTotalBytes64HT.get(eachLinkName);
                String otherFlowsOut = (String)otherFlowsOutHT.get(eachLinkName);
                String otherFlowsOut64 = (String)otherFlowsOut64HT.get(eachLinkName);

                String cdLinkIfSpeed = (String)cdLinkIfSpeedHT.get(eachLinkName);
                String cdLinkIfSpeed64 = (String)cdLinkIfSpeed64HT.get(eachLinkName);
                String cdLinkIfType = (String)cdLinkIfTypeHT.get(eachLinkName);
                String cdIfRuleTableState = (String)cdIfRuleTableStateHT.get(eachLinkName);

                // A key is dropped when its status value is missing or is the -5 that getMeasure
                // writes for a blank reading; every other column only falls back to -5 and keeps
                // the row.
                if(linkstatus == null || linkstatus.trim().length() == 0 || linkstatus.trim().equals("-5")) continue;

                // -5 marks an absent reading; it parses to -5.0 below, and getDiff returns -5 for
                // any delta whose previous value is negative.
                if(linkStatus64 == null || linkStatus64.trim().length() == 0) linkStatus64 = "-5";
                if(cdLinkIfOpStatus == null || cdLinkIfOpStatus.trim().length() == 0) cdLinkIfOpStatus = "-5";
                if(rxTotalBytes == null || rxTotalBytes.trim().length() == 0) rxTotalBytes = "-5";
                if(rxTotalBytes64 == null || rxTotalBytes64.trim().length() == 0) rxTotalBytes64 = "-5";
                if(txTotalBytes == null || txTotalBytes.trim().length() == 0) txTotalBytes = "-5";
                if(txTotalBytes64 == null || txTotalBytes64.trim().length() == 0) txTotalBytes64 = "-5";
                if(otherFlowsOut == null || otherFlowsOut.trim().length() == 0) otherFlowsOut = "-5";
                if(otherFlowsOut64 == null || otherFlowsOut64.trim().length() == 0) otherFlowsOut64 = "-5";
                if(cdLinkIfSpeed == null || cdLinkIfSpeed.trim().length() == 0) cdLinkIfSpeed = "-5";
                if(cdLinkIfSpeed64 == null || cdLinkIfSpeed64.trim().length() == 0) cdLinkIfSpeed64 = "-5";
                if(cdLinkIfType == null || cdLinkIfType.trim().length() == 0) cdLinkIfType = "-5";
                if(cdIfRuleTableState == null || cdIfRuleTableState.trim().length() == 0) cdIfRuleTableState = "-5";



                // Row layout by index: 0 linkStatus64 through 7 otherFlowsOut64 are diffed each
                // poll, 8 cdLinkIfSpeed, 9 cdLinkIfSpeed64, 10 cdLinkIfType, 11
                // cdIfRuleTableState; the second loop reads by these indexes, so this order must
                // not change. Rows whose status values are equal share one key, and the one
                // enumerated last is kept.
                ArrayList linkstrData = new ArrayList();

                // new Double throws NumberFormatException for non-numeric text; the outer catch
                // then ends the whole poll before preHash is replaced.
                linkstrData.add(new Double(linkStatus64));
                linkstrData.add(new Double(cdLinkIfOpStatus));
                linkstrData.add(new Double(rxTotalBytes));
                linkstrData.add(new Double(rxTotalBytes64));
                linkstrData.add(new Double(txTotalBytes));
                linkstrData.add(new Double(txTotalBytes64));
                linkstrData.add(new Double(otherFlowsOut));
                linkstrData.add(new Double(otherFlowsOut64));
                linkstrData.add(new Double(cdLinkIfSpeed));
                linkstrData.add(new Double(cdLinkIfSpeed64));
                linkstrData.add(new Double(cdLinkIfType));
                linkstrData.add(new Double(cdIfRuleTableState));
                // the first column's value identifies the link
                linkStrDataHt.put(linkstatus,linkstrData);            



            }



            // False when every key was filtered out; preHash then keeps the earlier rows.
            if(linkStrDataHt != null && !linkStrDataHt.isEmpty() && linkStrDataHt.size() > 0) {

                Enumeration linkStrDataHtKey = linkStrDataHt.keys();

                while(linkStrDataHtKey.hasMoreElements()){

                    String eachLinkName = (String)linkStrDataHtKey.nextElement();

                    if(eachLinkName == null || eachLinkName.trim().length() == 0) continue;

                    String supportToolURL = "";
                    // A fresh list for each key, so no two linkStDDHT entries share a list.
                    ddList  = new ArrayList();

                    ArrayList tempLinkLst = (ArrayList)linkStrDataHt.get(eachLinkName);

                    // Read for every key but used only in the branch below, which runs once a
                    // previous poll exists.
                    double ifSpeedState      = (Double)tempLinkLst.get(8);
                    double ifSpeed64State    = (Double)tempLinkLst.get(9);
                    double ifTypeValue       = (Double)tempLinkLst.get(10);
                    double ruleTableStateValue = (Double)tempLinkLst.get(11);

                    // preHash is empty until a poll that produced rows has finished; until then
                    // every key gets the all -5 row further down and no text. After that, every
                    // key takes this branch, including one that is new in this poll.
                    if(preHash != null && !preHash.isEmpty() && preHash.size() > 0) {

                        double curLinkStatus64     = (Double)tempLinkLst.get(0);
                        double curCdLinkIfOpStatus = (Double)tempLinkLst.get(1);
                        double curRxTotalBytes     = (Double)tempLinkLst.get(2);
                        double curRxTotalBytes64   = (Double)tempLinkLst.get(3);
                        double curTxTotalBytes     = (Double)tempLinkLst.get(4);
                        double curTxTotalBytes64   = (Double)tempLinkLst.get(5);
                        double curOtherFlowsOut    = (Double)tempLinkLst.get(6);
                        double curOtherFlowsOut64  = (Double)tempLinkLst.get(7);

                        // Defaults for a key missing from the previous poll; a negative previous
                        // value makes every getDiff below return -5.
                        double preLinkStatus64     = -5.0;
                        double preCdLinkIfOpStatus = -5.0;
                        double preRxTotalBytes     = -5.0;
                        double preRxTotalBytes64   = -5.0;
                        double preTxTotalBytes     = -5.0;
                        double preTxTotalBytes64   = -5.0;
                        double preOtherFlowsOut    = -5.0;
                        double preOtherFlowsOut64  = -5.0;

                        if(preHash.containsKey(eachLinkName)){
                            ArrayList preLinkLst = (ArrayList)preHash.get(eachLinkName);

                            preLinkStatus64     = (Double)preLinkLst.get(0);
                            preCdLinkIfOpStatus = (Double)preLinkLst.get(1);
                            preRxTotalBytes     = (Double)preLinkLst.get(2);
                            preRxTotalBytes64   = (Double)preLinkLst.get(3);
                            preTxTotalBytes     = (Double)preLinkLst.get(4);
                            preTxTotalBytes64   = (Double)preLinkLst.get(5);
                            preOtherFlowsOut    = (Double)preLinkLst.get(6);
                            preOtherFlowsOut64  = (Double)preLinkLst.get(7);
                        }

                        String ifTypeText;
                        // Negative values, including the -5 placeholder, show "-"; other values
                        // are divided by 8192, so 16384 gives "2.0" and 12288 gives "1.5".
                        if(ifTypeValue >= 0.0){
                            try{
                                ifTypeText = String.valueOf(ifTypeValue / 8192.0);
                            }catch(Exception ex){
                                ifTypeText = "-";
                                ex.printStackTrace();
                            }
                        }else{
                            ifTypeText = "-";
                        }

                        String ruleTableStateText;
                        if(ruleTableStateValue >= 0.0){
                            try{
                                ruleTableStateText = String.valueOf(ruleTableStateValue / 8192.0);
                            }catch(Exception ex){
                                ruleTableStateText = "-";
                                ex.printStackTrace();
                            }
                        }else{
                            ruleTableStateText = "-";
                        }

                        String ifSpeedStateText;
                        // Only the exact values 1, 2 and 4 get labels; anything else, including
                        // -5, shows "-".
                        if(ifSpeedState == 1.0) ifSpeedStateText = "Off";
                        else if(ifSpeedState == 2.0) ifSpeedStateText = "On";
                        else if(ifSpeedState == 4.0) ifSpeedStateText = "Watch";
                        else ifSpeedStateText = "-";

                        String ifSpeed64StateText;
                        // Same mapping without the value 4, which here falls to "-".
                        if(ifSpeed64State == 1.0) ifSpeed64StateText = "Off";
                        else if(ifSpeed64State == 2.0) ifSpeed64StateText = "On";
                        else ifSpeed64StateText = "-";

                        if(ifTypeText == null || ifTypeText.trim().length() == 0) ifTypeText = "-";
                        if(ruleTableStateText == null || ruleTableStateText.trim().length() == 0) ruleTableStateText = "-";
                        if(ifSpeedStateText == null || ifSpeedStateText.trim().length() == 0) ifSpeedStateText = "-";
                        if(ifSpeed64StateText == null || ifSpeed64StateText.trim().length() == 0) ifSpeed64StateText = "-";

                        // Example: speed 2, speed64 1, type 16384 and rule state -5 give On, Off,
                        // 2.0 and - joined by the separator in that order, which the uploader adds
                        // as one line.
                        String ddText = ifSpeedStateText + fieldSep + ifSpeed64StateText + fieldSep + ifTypeText + fieldSep + ruleTableStateText;

                        if(ddText != null && ddText.trim().length() > 0){
                            ddList.add(ddText);
                            linkStDDHT.put(eachLinkName,ddList);
                        }

                        // The flag true divides a positive delta by 1048576; here it applies to
                        // indexes 0, 1 and 5, while 2, 3, 4, 6 and 7 stay raw. Example:
                        // txTotalBytes64 going from 1048576 to 4194304 reports 3.0.
                        double diffLinkStatus64     = getDiff(curLinkStatus64, preLinkStatus64, true);
                        double diffCdLinkIfOpStatus = getDiff(curCdLinkIfOpStatus, preCdLinkIfOpStatus, true);
                        // Example: rxTotalBytes going from 1000 to 1500 reports 500; going from
                        // 1500 to 1200 reports -5.
                        double diffRxTotalBytes     = getDiff(curRxTotalBytes, preRxTotalBytes, false);
                        double diffRxTotalBytes64   = getDiff(curRxTotalBytes64, preRxTotalBytes64, false);
                        double diffTxTotalBytes     = getDiff(curTxTotalBytes, preTxTotalBytes, false);
                        double diffTxTotalBytes64   = getDiff(curTxTotalBytes64, preTxTotalBytes64, true);
                        double diffOtherFlowsOut    = getDiff(curOtherFlowsOut, preOtherFlowsOut, false);
                        double diffOtherFlowsOut64  = getDiff(curOtherFlowsOut64, preOtherFlowsOut64, false);

                        ArrayList tempLinkStAList = new ArrayList();

                        tempLinkStAList.add(new Double(diffLinkStatus64));
                        tempLinkStAList.add(new Double(diffCdLinkIfOpStatus));
                        tempLinkStAList.add(new Double(diffRxTotalBytes));
                        tempLinkStAList.add(new Double(diffRxTotalBytes64));
                        tempLinkStAList.add(new Double(diffTxTotalBytes));
                        tempLinkStAList.add(new Double(diffTxTotalBytes64));
                        tempLinkStAList.add(new Double(diffOtherFlowsOut));
                        tempLinkStAList.add(new Double(diffOtherFlowsOut64));

                        // Eight values in row order, matching the measure count set in the
                        // constructor, reported under the status value that keyed the row.
                        addNewMeasure( eachLinkName, tempLinkStAList);

                        // Skips the placeholder row below, which only polls without a previous row
                        // set reach.
                        continue;
                    }

                    // first poll: no previous values to diff against
                    ArrayList tempLinkStAList = new ArrayList();

                    // Every measure reports -5 for every key until a previous poll exists, since a
                    // delta needs two polls; a single run from main therefore only produces these
                    // rows.
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));
                    tempLinkStAList.add(new Double(-5.0));

                    addNewMeasure( eachLinkName, tempLinkStAList);

                }

                // Taken only after every key was processed. Hashtable.clone copies the table but
                // shares the row lists, which this method does not change after storing them.
                preHash = (Hashtable)linkStrDataHt.clone();
            }




        }catch(Exception ex){
            // The error is logged and not rethrown; text put into linkStDDHT before the failure
            // stays there.
            logToErrorFile("Error:", entity + "," + "Error occur in computeMeasure" , ex.toString());
            ex.printStackTrace();

        }

    }


    // difference to the previous value, -5 if unavailable; optionally scaled to MB
    private double getDiff(double current, double previous, boolean toMB)
    {
        // -5 is returned whenever no valid delta exists.
        double diff = -5.0;
        // Needs a non-negative previous value and no drop: previous 800 and current 500 give -5,
        // while previous 500 and current 500 give 0.
        if(previous >= 0.0 && current >= previous) diff = current - previous;
        // Only positive deltas are scaled, so 0 and -5 pass through unchanged, while 524288 with
        // toMB becomes 0.5.
        if(toMB && diff > 0.0) diff /= BYTES_TO_MB;
        return diff;
    }




    /**
     * Maps each returned index to its trimmed value for one column: after runSnmpCmdForOid
     * succeeds, the inherited lhs and rhs arrays are read in parallel, position by position.
     */
    public Hashtable getMeasure(String oid)
    {

        boolean snmpSuccess = runSnmpCmdForOid(oid);
        Hashtable oidHash = new Hashtable();
        String lhsStr = "";
        String rhsStr = "";

        if ( snmpSuccess )
        {
            for ( int incr = 0; incr < lhs.length; incr++ )
            {
                // Left sides that start with a dot are not used as keys; every other left side is
                // kept as given, untrimmed.
                if( !lhs[incr].startsWith("."))
                {
                    lhsStr = lhs[incr];
                    if( rhs[incr] != null && rhs[incr].trim().length() > 0 )
                    {
                        rhsStr = rhs[incr].trim();
                    }
                    else
                    {
                        // A blank reading becomes -5, the placeholder that computeMeasures filters
                        // on and parses.
                        rhsStr = "-5";
                    }
                    // A repeated left side overwrites the value stored earlier for it.
                    oidHash.put(lhsStr,rhsStr);
                }
            }
        }
        // On SNMP failure the table is empty rather than null, so callers can call get on it.
        return oidHash;
    }


    /**
     * Runs a single poll with an empty parameter table; because preHash starts empty, it can only
     * report the all -5 row for each key.
     */
    public static void main(String[] args)
    {
        PKTSSLinkStTest thisObj = new PKTSSLinkStTest(args);
        try
        {
            thisObj.computeMeasures(new Hashtable());
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

}
