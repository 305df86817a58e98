/*
 * Polls ten SNMP columns and reports seven per-key deltas against the previous poll, keyed by the
 * value of the first column. computeMeasures gathers each column through getMeasure and builds a
 * nine-entry row per key. Until preHash holds rows it reports -5 for every measure; after that it
 * diffs against preHash and stores a direction and state text per key in partStDDHT. preHash is
 * replaced only after a poll finishes its loop, so deltas appear only when the same instance is
 * reused across polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keep one instance across polls: preHash carries one poll's rows to the next.
 */
class PKTSSPartStTest extends EgSnmpGenericTest
{
    /**
     * Set false after the first poll that finds the bytes column empty, so that info log is
     * written once per instance.
     */
    boolean isFirst = true;

    // values of the previous poll, keyed by rule
    private Hashtable preHash = new Hashtable();
    
    
   /**
    * Replaced for each key in the second loop; each partStDDHT entry keeps the list that was
    * current when it was put.
    */
   public ArrayList ddList = new ArrayList();
   
   /**
    * Key to a one-element list holding direction and state text; emptied at the start of each
    * computeMeasures and filled only on polls made after preHash has rows.
    */
   public Hashtable partStDDHT = new Hashtable();

    /**
     * Equals the seven deltas passed to addNewMeasure; the state and direction kept in each row
     * are not measures.
     */
    private static final int PKTSSPARTTEST_MEASURECOUNT = 7;
    
    protected static final double BYTES_TO_MB = (1024 * 1024);
    
    /**
     * Shared separator for the text, set up by the first constructor as in PKTSSLinkStTest, but
     * under this class's own lock object.
     */
    private static String fieldSep =new String("");
    private static String sync0 = new String("x");
    
    
    /**
     * Reads SNMP connection parameters and sets the measure count before the first poll; the
     * separator setup below runs only while the shared field is still empty.
     */
    public PKTSSPartStTest(String[] args)
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        setMeasureCount(PKTSSPARTTEST_MEASURECOUNT);

        isNewDynamicInfoTest = true;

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
     * One poll. A row value that new Double cannot parse throws, and the outer catch then ends the
     * poll before preHash is replaced.
     */
    @Override
    public void computeMeasures(Hashtable param_Hashtable)
    {

        // Rows of this poll only; preHash is not touched until every key has been reported.
        Hashtable partStrDataHt = new Hashtable();
        partStDDHT = new Hashtable();


        try{

            // Each call is a separate SNMP request; a failed one yields an empty table, whose
            // lookups below return null and fall back to -5.
            Hashtable cdIfRuleTableBytesHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.2");
            Hashtable cdIfRuleTableBandwidthHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.4");
            Hashtable cdIfRuleTableNameHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.40");
            Hashtable cdIfRuleTableRxDropsHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.6");
            Hashtable cdIfRuleTableRxDscdsHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.8");


            Hashtable cdIfRuleTableTxDropsHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.10");
            Hashtable cdIfRuleTableTxDscdsHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.46");
            Hashtable cdIfRuleTableFlowsCurrentHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.48");   
            Hashtable cdIfRuleTableDirectionHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.3");     
            Hashtable cdIfRuleTableStateHT = getMeasure(".1.3.6.1.4.1.14501.11.2.1.2.2.1.35");

         
            // Only the bytes column defines keys; if it is empty the poll returns before any row
            // is built.
            if(cdIfRuleTableBytesHT == null || cdIfRuleTableBytesHT.isEmpty() || cdIfRuleTableBytesHT.size() == 0){
                if ( isFirst ) {
                    logToErrorFile("Info:", entity + "," +  "No data available for info"  ,targetHost);
                    isFirst = false;
                }
                return;
            }


            Enumeration cdIfRuleTableBytesHTHTEn = cdIfRuleTableBytesHT.keys();

            while(cdIfRuleTableBytesHTHTEn.hasMoreElements()) {   

                String eachInterfaceName  = (String)cdIfRuleTableBytesHTHTEn.nextElement();

                if(eachInterfaceName == null || eachInterfaceName.trim().length() == 0) continue;

                String cdIfRuleTableBytes = (String)cdIfRuleTableBytesHT.get(eachInterfaceName);
                String cdIfRuleTableBandwidth = (String)cdIfRuleTableBandwidthHT.get(eachInterfaceName);
                String cdIfRuleTableName = (String)cdIfRuleTableNameHT.get(eachInterfaceName);
                String cdIfRuleTableRxDrops = (String)cdIfRuleTableRxDropsHT.get(eachInterfaceName);
                String cdIfRuleTableRxDscds = (String)cdIfRuleTableRxDscdsHT.get(eachInterfaceName);

                String cdIfRuleTableTxDrops = (String)cdIfRuleTableTxDropsHT.get(eachInterfaceName);
                String cdIfRuleTableTxDscds = (String)cdIfRuleTableTxDscdsHT.get(eachInterfaceName);
                String cdIfRuleTableFlowsCurrent = (String)cdIfRuleTableFlowsCurrentHT.get(eachInterfaceName);   
                String cdIfRuleTableDirection = (String)cdIfRuleTableDirectionHT.get(eachInterfaceName);
                String cdIfRuleTableState = (String)cdIfRuleTableStateHT.get(eachInterfaceName);   

                // A key is dropped if its bytes value is missing or is the -5 placeholder. That
                // value also becomes the key, so rows with equal bytes values share one key and
                // the one enumerated last is kept.
                if(cdIfRuleTableBytes == null || cdIfRuleTableBytes.trim().length() == 0 || cdIfRuleTableBytes.trim().equals("-5")) continue;


                // Missing secondary columns become -5 so the row still forms; -5 later parses to
                // -5.0 and yields -5 deltas or "-" text.
                if(cdIfRuleTableBandwidth == null || cdIfRuleTableBandwidth.trim().length() == 0) cdIfRuleTableBandwidth = "-5";
                if(cdIfRuleTableName == null || cdIfRuleTableName.trim().length() == 0) cdIfRuleTableName = "-5";
                if(cdIfRuleTableRxDrops == null || cdIfRuleTableRxDrops.trim().length() == 0) cdIfRuleTableRxDrops = "-5";
                if(cdIfRuleTableRxDscds == null || cdIfRuleTableRxDscds.trim().length() == 0) cdIfRuleTableRxDscds = "-5";
                if(cdIfRuleTableTxDrops == null || cdIfRuleTableTxDrops.trim().length() == 0) cdIfRuleTableTxDrops = "-5";
                if(cdIfRuleTableTxDscds == null || cdIfRuleTableTxDscds.trim().length() == 0) cdIfRuleTableTxDscds = "-5";
                if(cdIfRuleTableFlowsCurrent == null || cdIfRuleTableFlowsCurrent.trim().length() == 0) cdIfRuleTableFlowsCurrent = "-5";
                if(cdIfRuleTableDirection == null || cdIfRuleTableDirection.trim().length() == 0) cdIfRuleTableDirection = "-5";
                if(cdIfRuleTableState == null || cdIfRuleTableState.trim().length() == 0) cdIfRuleTableState = "-5";
               



                // Row layout by index: 0 bandwidth, 1 name, 2 RxDrops, 3 RxDscds, 4 TxDrops, 5
                // TxDscds, 6 FlowsCurrent, 7 state, 8 direction; 0 to 6 are diffed, 7 and 8 only
                // become text, and the reads below depend on this order.
                ArrayList partStrData = new ArrayList();


                partStrData.add(new Double(cdIfRuleTableBandwidth));
                partStrData.add(new Double(cdIfRuleTableName));
                partStrData.add(new Double(cdIfRuleTableRxDrops));
                partStrData.add(new Double(cdIfRuleTableRxDscds));
                partStrData.add(new Double(cdIfRuleTableTxDrops));
                partStrData.add(new Double(cdIfRuleTableTxDscds));
                partStrData.add(new Double(cdIfRuleTableFlowsCurrent));
                partStrData.add(new Double(cdIfRuleTableState));
                // Direction stays a String, unlike every other entry, and is cast back to String
                // at index 8 below.
                partStrData.add(cdIfRuleTableDirection);
                // the first column's value identifies the rule
                partStrDataHt.put(cdIfRuleTableBytes,partStrData);            



            }



            // False when every key was filtered out, in which case preHash keeps the earlier rows.
            if(partStrDataHt != null && !partStrDataHt.isEmpty() && partStrDataHt.size() > 0) {

                Enumeration partStrDataHTEn = partStrDataHt.keys();

                while(partStrDataHTEn.hasMoreElements()){

                    String eachInterfaceName = (String)partStrDataHTEn.nextElement();
                
                    if(eachInterfaceName == null || eachInterfaceName.trim().length() == 0) continue;
                
                    String supportToolURL = "";
                    ddList  = new ArrayList();
                
                    ArrayList tempPartLst = (ArrayList)partStrDataHt.get(eachInterfaceName);

                    // Read for every key, though only the text built in the branch below uses
                    // them.
                    double partState     = (Double)tempPartLst.get(7);
                    String partDirection = (String)tempPartLst.get(8);

                    // Empty until a poll has completed this loop; after that, a key new in this
                    // poll still enters here and gets -5 for each delta.
                    if(preHash != null && !preHash.isEmpty() && preHash.size() > 0) {

                        double partBandWidth   = (Double)tempPartLst.get(0);
                        double partName        = (Double)tempPartLst.get(1);
                        double partRxDrops     = (Double)tempPartLst.get(2);
                        double partRxDscds     = (Double)tempPartLst.get(3);
                        double partTxDrops     = (Double)tempPartLst.get(4);
                        double partTxDscds     = (Double)tempPartLst.get(5);
                        double partFlowCurrent = (Double)tempPartLst.get(6);

                        // A negative previous value makes getDiff return -5, so these defaults
                        // cover keys not seen in the last poll.
                        double partBandWidth1   = -5.0;
                        double partName1        = -5.0;
                        double partRxDrops1     = -5.0;
                        double partRxDscds1     = -5.0;
                        double partTxDrops1     = -5.0;
                        double partTxDscds1     = -5.0;
                        double partFlowCurrent1 = -5.0;

                        if(preHash.containsKey(eachInterfaceName)){
                            ArrayList prePartLst = (ArrayList)preHash.get(eachInterfaceName);

                            partBandWidth1   = (Double)prePartLst.get(0);
                            partName1        = (Double)prePartLst.get(1);
                            partRxDrops1     = (Double)prePartLst.get(2);
                            partRxDscds1     = (Double)prePartLst.get(3);
                            partTxDrops1     = (Double)prePartLst.get(4);
                            partTxDscds1     = (Double)prePartLst.get(5);
                            partFlowCurrent1 = (Double)prePartLst.get(6);
                        }

                        String partStateText;
                        // Negative state, including -5, shows "-"; otherwise it is divided by
                        // 8192, so 8192 shows "1.0" and 4096 shows "0.5".
                        if(partState >= 0.0){
                            try{
                                partStateText = String.valueOf(partState / 8192.0);
                            }catch(Exception ex){
                                partStateText = "-";
                                ex.printStackTrace();
                            }
                        }else{
                            partStateText = "-";
                        }

                        if(partStateText == null || partStateText.trim().length() == 0) partStateText = "-";

                        // Turns a missing direction into "-", so the trims below never run on
                        // null.
                        if(partDirection == null || partDirection.trim().length() == 0 || partDirection.trim().equals("-5")) partDirection = "-";

                        // Only the exact strings "1" and "2" get labels; "-" and any other value
                        // show "-".
                        String directionText;
                        if(partDirection.trim().equals("1")) directionText = "Inbound";
                        else if(partDirection.trim().equals("2")) directionText = "OutBound";
                        else directionText = "-";

                        // Example: direction "2" and state 16384 give OutBound and 2.0 joined by
                        // the separator.
                        String ddText = directionText + fieldSep + partStateText;

                        if(ddText != null && ddText.trim().length() > 0){
                            ddList.add(ddText);
                            partStDDHT.put(eachInterfaceName,ddList);
                        }

                        // The flag true divides a positive delta by 1048576, for indexes 0, 1 and
                        // 6; the rest stay raw. Example: bandwidth going from 1048576 to 3145728
                        // reports 2.0, while RxDrops going from 10 to 7 reports -5.
                        double dspartBandWidth   = getDiff(partBandWidth, partBandWidth1, true);
                        double dspartName        = getDiff(partName, partName1, true);
                        double dspartRxDrops     = getDiff(partRxDrops, partRxDrops1, false);
                        double dspartRxDscds     = getDiff(partRxDscds, partRxDscds1, false);
                        double dspartTxDrops     = getDiff(partTxDrops, partTxDrops1, false);
                        double dspartTxDscds     = getDiff(partTxDscds, partTxDscds1, false);
                        double dspartFlowCurrent = getDiff(partFlowCurrent, partFlowCurrent1, true);

                        ArrayList tempPartStAList = new ArrayList();
                
                        tempPartStAList.add(new Double(dspartBandWidth));
                        tempPartStAList.add(new Double(dspartName));
                        tempPartStAList.add(new Double(dspartRxDrops));
                        tempPartStAList.add(new Double(dspartRxDscds));
                        tempPartStAList.add(new Double(dspartTxDrops));
                        tempPartStAList.add(new Double(dspartTxDscds));
                        tempPartStAList.add(new Double(dspartFlowCurrent));

                        // Seven deltas in row order, reported under the bytes value that keyed the
                        // row.
                        addNewMeasure( eachInterfaceName, tempPartStAList);

                        continue;
                    }

                    // first poll: no previous values to diff against
                    ArrayList tempPartStAList = new ArrayList();

                    // Placeholder row used until preHash holds rows: every measure is -5.
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));
                    tempPartStAList.add(new Double(-5.0));

                    addNewMeasure( eachInterfaceName, tempPartStAList);

                }
            
                // Shallow copy taken after all keys were reported; the row lists are shared but
                // not changed afterwards in this method.
                preHash = (Hashtable)partStrDataHt.clone();
            }



        }catch(Exception ex){
            // The exception is logged and not rethrown; partStDDHT may keep entries added before
            // the failure.
            logToErrorFile("Error:", entity + "," + "Error occur in computeMeasure" , ex.toString());
            ex.printStackTrace();

        }

    }
    
    
    // difference to the previous value, -5 if unavailable; optionally scaled to MB
    private double getDiff(double current, double previous, boolean toMB)
    {
        // -5 stands for no valid delta.
        double diff = -5.0;
        // Requires previous >= 0 and no drop: 40 then 40 gives 0, and 40 then 30 gives -5.
        if(previous >= 0.0 && current >= previous) diff = current - previous;
        // Scaling skips 0 and -5; a delta of 1572864 becomes 1.5.
        if(toMB && diff > 0.0) diff /= BYTES_TO_MB;
        return diff;
    }

    

    /**
     * Same mapping as in PKTSSLinkStTest: after a successful runSnmpCmdForOid it reads the
     * inherited lhs and rhs arrays in parallel, and on failure it returns an empty table.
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
                // Left sides that start with a dot are not keys; others are kept untrimmed, and a
                // repeated one keeps the last value.
                if( !lhs[incr].startsWith("."))
                {
                    lhsStr = lhs[incr];
                    if( rhs[incr] != null && rhs[incr].trim().length() > 0 )
                    {
                        rhsStr = rhs[incr].trim();
                    }
                    else
                    {
                        // Blank values become the -5 placeholder that computeMeasures filters on
                        // and parses.
                        rhsStr = "-5";
                    }
                    oidHash.put(lhsStr,rhsStr);
                }
            }
        }
        return oidHash;
    }

    /**
     * One poll with empty parameters; preHash starts empty, so at most -5 rows are reported.
     */
    public static void main(String[] args)
    {
        PKTSSPartStTest thisObj = new PKTSSPartStTest(args);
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
