/*
 * Polls a table of per-class counters over SNMP and turns them into one row of 13 measures per
 * class instance. Each call to computeMeasures walks fourteen OID columns into string maps keyed
 * by instance. It subtracts the previous poll's counter maps to get deltas, scales byte deltas to
 * kilobytes, and reports each row under the instance's description text. The previous-poll maps
 * are the only state kept between calls, so on the first call every counter measure is -5 and only
 * the current rate carries data. Throughout, -5 marks a value that is missing, unparsable or went
 * backwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each computeMeasures call runs start, the walks and diffs, the per-instance rows, and finish, in
 * that order. The order matters because finish overwrites the baseline the diffs read.
 */
public class PsClassDataTest extends EgSnmpGenericTest
{
    /**
     * Column OIDs of the walked table. Each walk yields a map from instance key to value, and the
     * shared instance key is what joins the columns into one row.
     */
    private static String descOid           = ".1.3.6.1.4.1.2334.2.1.4.2.1.2";
    private static String currRateOid       = ".1.3.6.1.4.1.2334.2.1.4.2.1.37";  // Current rate
    private static String LBOid             = ".1.3.6.1.4.1.2334.2.1.4.2.1.5";   // Low_order_bytes_count
    private static String HBOid             = ".1.3.6.1.4.1.2334.2.1.4.2.1.6";   // High_order_bytes_count
    private static String LBReXmitOid       = ".1.3.6.1.4.1.2334.2.1.4.2.1.34";  // Low_order_bytes_rexmit 
    private static String HBReXmitOid       = ".1.3.6.1.4.1.2334.2.1.4.2.1.35";  // High_order_bytes_rexmit 
    private static String nonComBytesOid    = ".1.3.6.1.4.1.2334.2.1.4.2.1.52";  // Non contigious Low-order bytes
    private static String HBNonComBytesOid  = ".1.3.6.1.4.1.2334.2.1.4.2.1.53";  // Non contigious high-order bytes
    private static String beforeComBytesOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.54";  // Before Compression Low-order bytes
    private static String beforeHBComBytesOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.58"; // Before Compression High-order bytes
    private static String afterComBytesOid  = ".1.3.6.1.4.1.2334.2.1.4.2.1.55";  // After Compression Low-order bytes
    private static String afterHBComBytesOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.56"; // After Compression High-order bytes
    private static String LBDropOid         = ".1.3.6.1.4.1.2334.2.1.4.2.1.71";  // Low_order_bytes_rcvd
    private static String HBDropOid         = ".1.3.6.1.4.1.2334.2.1.4.2.1.72";  // Low_order_bytes_xmit

    // variables for storing earlier hash table values
    private Hashtable prevLBCntHT   = new Hashtable();
    /**
     * Each previous-poll map is replaced as a whole by finish, not merged. An instance missing
     * from one poll therefore has no baseline in the next, and its counters are -5 for that poll.
     */
    private Hashtable prevHBCntHT   = new Hashtable();
    private Hashtable prevLBReXmitHT = new Hashtable();
    private Hashtable prevHBReXmitHT = new Hashtable();
    private Hashtable prevNonComBytesHT = new Hashtable();
    private Hashtable prevHBNonComBytesHT = new Hashtable();
    private Hashtable prevBeforeComBytesHT = new Hashtable();
    private Hashtable prevBeforeHBComBytesHT = new Hashtable();
    private Hashtable prevAfterComBytesHT = new Hashtable();
    private Hashtable prevAfterHBComBytesHT = new Hashtable();
    private Hashtable prevLBDropHT = new Hashtable();
    private Hashtable prevHBDropHT = new Hashtable();
   
    // variables for storing the current poll's hash table values
    Hashtable classNamesHT  		= new Hashtable(); 
    /**
     * The current rate has no previous-poll map because it is reported directly, scaled by 1000,
     * rather than diffed.
     */
    Hashtable CurrentRateHT         = new Hashtable();
    Hashtable LBCntHT               = new Hashtable();
    Hashtable HBCntHT               = new Hashtable();
    Hashtable LBReXmitHT            = new Hashtable();
    Hashtable HBReXmitHT            = new Hashtable();
    Hashtable NonComBytesHT         = new Hashtable();
    Hashtable HBNonComBytesHT       = new Hashtable();
    Hashtable BeforeComBytesHT      = new Hashtable();
    Hashtable BeforeHBComBytesHT    = new Hashtable();
    Hashtable AfterComBytesHT       = new Hashtable();
    Hashtable AfterHBComBytesHT     = new Hashtable();
    Hashtable LBDropHT              = new Hashtable();
    Hashtable HBDropHT              = new Hashtable();

    /**
     * Matches the 13 values added to each row's list in computeMeasures.
     */
    private static final int PsClassDataTest_measureCount = 13;
    /**
     * Divisor that turns byte deltas into kilobytes.
     */
    protected static final int bytokb = 1024;

    /**
     * Passes argv to the base class and declares 13 measures per row. It then copies the SNMP
     * port, version and community from named parameters into inherited fields.
     */
    public PsClassDataTest( String argv[] )
    {
        super(argv);
       
        setMeasureCount( PsClassDataTest_measureCount );
        snmpPortNo = getValueForParam("snmpport" );
        snmpVersion = getValueForParam("snmpVersion" );
        community = getValueForParam("snmpCommunity" );
        
        isNewDynamicInfoTest = true;
				
    } //end of constructor

    /**
     * Gives every current-poll map a fresh empty table before the walks. If an earlier step throws
     * before a walk is reached, that map is empty rather than still holding last poll's entries.
     * Fresh tables are also needed because finish handed the old ones over to the previous-poll
     * fields by reference.
     */
    private void start(){
    	classNamesHT  	= new Hashtable(); 
        CurrentRateHT   = new Hashtable();
        LBCntHT         = new Hashtable();
        HBCntHT         = new Hashtable();
        LBReXmitHT      = new Hashtable();
        HBReXmitHT      = new Hashtable();
        NonComBytesHT   = new Hashtable();
        HBNonComBytesHT = new Hashtable();
        BeforeComBytesHT = new Hashtable();
        BeforeHBComBytesHT = new Hashtable();
        AfterComBytesHT  = new Hashtable();
        AfterHBComBytesHT = new Hashtable();
        LBDropHT         = new Hashtable();
        HBDropHT         = new Hashtable();
    }
    /**
     * Makes this poll's raw counter maps the baseline for the next call, by reference and not by
     * copy. It runs after the try block whether or not an exception occurred, so maps filled
     * before a failure still become the baseline.
     */
    private void finish(){
        prevLBCntHT   = LBCntHT;
        prevHBCntHT   = HBCntHT;
        prevLBReXmitHT   = LBReXmitHT;
        prevHBReXmitHT   = HBReXmitHT;
        prevNonComBytesHT   = NonComBytesHT;
        prevHBNonComBytesHT   = HBNonComBytesHT;
        prevBeforeComBytesHT   = BeforeComBytesHT;
        prevBeforeHBComBytesHT   = BeforeHBComBytesHT;
        prevAfterComBytesHT   = AfterComBytesHT;
        prevAfterHBComBytesHT   = AfterHBComBytesHT;
        prevLBDropHT   = LBDropHT;
        prevHBDropHT   = HBDropHT;
    }

    /**
     * Any exception inside the try ends the poll at that point. Rows already passed to
     * addNewMeasure stay reported, later instances get none, and finish still runs.
     */
    @Override
    public void computeMeasures( Hashtable subAttributes )
    {
        start();
        
        try {
            // Each call walks one column and yields a map, empty when the walk fails or returns
            // nothing, so the later lookups need no null checks.
            classNamesHT = getStringFromSnmp(descOid);
            CurrentRateHT = getStringFromSnmp(currRateOid);
            LBCntHT      = getStringFromSnmp(LBOid);
            HBCntHT       = getStringFromSnmp(HBOid);
            LBReXmitHT    = getStringFromSnmp(LBReXmitOid);
            HBReXmitHT    = getStringFromSnmp(HBReXmitOid);
            NonComBytesHT = getStringFromSnmp(nonComBytesOid);
            HBNonComBytesHT = getStringFromSnmp(HBNonComBytesOid);
            BeforeComBytesHT = getStringFromSnmp(beforeComBytesOid);
            BeforeHBComBytesHT = getStringFromSnmp(beforeHBComBytesOid);
            AfterComBytesHT = getStringFromSnmp(afterComBytesOid);
            AfterHBComBytesHT = getStringFromSnmp(afterHBComBytesOid);
            LBDropHT = getStringFromSnmp(LBDropOid);
            HBDropHT = getStringFromSnmp(HBDropOid);

           
            if (debug) {
            	System.out.println();
                 System.out.println("SNMP WALK Output Hashtable values");
                 System.out.println();
                 System.out.println("[PsClassDataTest] Descriptor value "+classNamesHT);
                 System.out.println("[PsClassDataTest] CurrentRateHT "+CurrentRateHT);
                 System.out.println("[PsClassDataTest] Low_order_bytes_count value "+LBCntHT);
                 System.out.println("[PsClassDataTest] High_order_bytes_count value "+HBCntHT);
                 System.out.println("[PsClassDataTest] Low_order_bytes_rexmit value "+LBReXmitHT);
                 System.out.println("[PsClassDataTest] High_order_bytes_rexmit value "+HBReXmitHT); 
                 System.out.println("[PsClassDataTest] Low_order_bytes_rcvd value "+LBDropHT);
                 System.out.println("[PsClassDataTest] Low_order_bytes_xmit value "+HBDropHT);
                 System.out.println("[PsClassDataTest] NonComBytesHT value "+NonComBytesHT);
                 System.out.println("[PsClassDataTest] HBNonComBytesHT value "+HBNonComBytesHT);
                 System.out.println("[PsClassDataTest] BeforeComBytesHT value "+BeforeComBytesHT);
                 System.out.println("[PsClassDataTest] BeforeHBComBytesHT value "+BeforeHBComBytesHT);
                 System.out.println("[PsClassDataTest] AfterComBytesHT value "+AfterComBytesHT);
                 System.out.println("[PsClassDataTest] AfterHBComBytesHT value "+AfterHBComBytesHT);
                 System.out.println();
            }
            // Deltas for all instances are computed once, before the per-instance loop. Each map
            // holds a non-negative Double or -5 for an instance whose current value was present.
            Hashtable LBDropHTDiff = getDiff(LBDropHT, prevLBDropHT);
            Hashtable HBDropHTDiff = getDiff(HBDropHT, prevHBDropHT);
            Hashtable LBHTDiff = getDiff(LBCntHT, prevLBCntHT);
            
            Hashtable HBHTDiff = getDiff(HBCntHT, prevHBCntHT);
            
            Hashtable NBHDiff = getDiff(NonComBytesHT, prevNonComBytesHT);
            Hashtable NHBHDiff = getDiff(HBNonComBytesHT, prevHBNonComBytesHT);
            Hashtable NBeforeHDiff = getDiff(BeforeComBytesHT, prevBeforeComBytesHT);
            Hashtable NBeforeHBHDiff = getDiff(BeforeHBComBytesHT, prevBeforeHBComBytesHT);
            Hashtable NAfterHDiff = getDiff(AfterComBytesHT, prevAfterComBytesHT);
            Hashtable NAfterHBHDiff = getDiff(AfterHBComBytesHT, prevAfterHBComBytesHT);
            Hashtable LBReXmitHTDiff = getDiff(LBReXmitHT, prevLBReXmitHT);
            Hashtable HBReXmitHTDiff = getDiff(HBReXmitHT, prevHBReXmitHT);
        
           

            // Rows are driven by the description column. An instance that has counters but no
            // description produces no row.
            Enumeration elems = classNamesHT.keys();
            
            while (elems != null && elems.hasMoreElements()) {
            	String classInstance = (String)elems.nextElement();
                // Keys that begin with a dot are skipped and produce no row.
                if (classInstance.startsWith("."))
                	continue;
               
                String entity = (String)classNamesHT.get(classInstance); // class name
                String entityCurrentRateString = (String)CurrentRateHT.get(classInstance);
                // A missing or blank rate becomes the string -5, which parses as negative and
                // takes the -5 branch. A non-numeric rate makes parseDouble throw, which leaves
                // the loop through the outer catch. Example: a raw rate of 250000 is reported as
                // 250000/1000 = 250.0.
                double entityCurrentRate = -5;
                if (entityCurrentRateString  == null || entityCurrentRateString.trim().length() == 0)
                    entityCurrentRateString = "-5";
                
                double entityCurrentRateValue = Double.parseDouble(entityCurrentRateString);
                
                if (entityCurrentRateValue >= 0){
                    entityCurrentRate = entityCurrentRateValue/1000;
                }else{
                    entityCurrentRate = -5;
                }
                

                // These starting values are overwritten by the lookups below. They only matter if
                // the lookups are removed.
                double LB = -5;
                double HB = -5;
                double LBXmit = -5;
                double HBXmit =-5;
                double NBh_non = -5;
                double NBh_HBnon =-5;
                double NBh_Before = -5;
                double NBh_HBefore =-5;
                double NBh_After =-5;
                double NBh_HAfter =-5;
                double LBReXmit = -5;
                double HBReXmit =-5;
                
                // Each lookup reads the entry for this instance in the delta table. When one is
                // absent, that counter is reported as -5.
                LB  = getDiffValue(LBHTDiff, classInstance);
                HB  = getDiffValue(HBHTDiff, classInstance);
                
                LBReXmit   = getDiffValue(LBReXmitHTDiff, classInstance);
               
                HBReXmit = getDiffValue(HBReXmitHTDiff, classInstance);
                
                NBh_non = getDiffValue(NBHDiff, classInstance);
                NBh_HBnon = getDiffValue(NHBHDiff, classInstance);
                NBh_Before = getDiffValue(NBeforeHDiff, classInstance);
                NBh_HBefore = getDiffValue(NBeforeHBHDiff, classInstance);
                NBh_After = getDiffValue(NAfterHDiff, classInstance);
                NBh_HAfter = getDiffValue(NAfterHBHDiff, classInstance);
                LBXmit = getDiffValue(LBDropHTDiff, classInstance);
                HBXmit = getDiffValue(HBDropHTDiff, classInstance);
               
                // getDiff yields only non-negative deltas or -5, so this branch keeps -5 as is and
                // scales everything else. Example: a delta of 3072 bytes becomes 3072/1024 = 3.0.
                // The same rule applies to each counter below.
                if (LB < 0)
                    LB= -5;
                else
                 LB = LB/bytokb;
                
                if (HB < 0)
                    HB= -5;
                else
                    HB = HB/bytokb;
                
                if (NBh_non < 0)
                    NBh_non= -5;
                else
                    NBh_non = NBh_non/bytokb; // convert byters to kb
                
                if (NBh_HBnon < 0)
                    NBh_HBnon= -5;
                else
                    NBh_HBnon = NBh_HBnon/bytokb; // convert byters to kb
                
                if (NBh_Before < 0)
                    NBh_Before= -5;
                else
                    NBh_Before = NBh_Before/bytokb;
                
                if (NBh_HBefore < 0)
                    NBh_HBefore= -5;
                else
                    NBh_HBefore = NBh_HBefore/bytokb;
                
                if (NBh_After < 0)
                    NBh_After= -5;
                else
                    NBh_After = NBh_After/bytokb;
                
                if (NBh_HAfter < 0)
                    NBh_HAfter= -5;
                else
                    NBh_HAfter = NBh_HAfter/bytokb;
                
                if (LBXmit < 0)
                    LBXmit= -5;
                else
                    LBXmit = LBXmit/bytokb;
                
                if (HBXmit < 0)
                    HBXmit= -5;
                else
                    HBXmit = HBXmit/bytokb;
                
                
                if (LBReXmit < 0)
                    LBReXmit= -5;
                else
                    LBReXmit = LBReXmit/bytokb;
                
                if (HBReXmit < 0)
                    HBReXmit= -5;
                else
                    HBReXmit = HBReXmit/bytokb;
                
                if (debug) {
                	System.out.println();
                    System.out.println("[PsClassDataTest] Differential value of previous & current measure");
                    System.out.println();
                    System.out.println("[PsClassDataTest] CurrentRate "+entityCurrentRate);
                    System.out.println("[PsClassDataTest] Low_order_bytes_count Diff value "+LB);
                    System.out.println("[PsClassDataTest] High_order_bytes_count Diff value "+HB);
                    System.out.println("[PsClassDataTest] Low_order_bytes_rexmit Diff value "+LBReXmit);
                    System.out.println("[PsClassDataTest] High_order_bytes_rexmit Diff value "+HBReXmit);
                    System.out.println("[PsClassDataTest] Low_order_bytes_rcvd Diff value "+LBXmit);
                    System.out.println("[PsClassDataTest] Low_order_bytes_xmit Diff value "+HBXmit);
                    System.out.println("[PsClassDataTest] nonComBytes Diff value "+NBh_non); 
                    System.out.println("[PsClassDataTest] HBNonComBytes Diff value "+NBh_HBnon); 
                    System.out.println("[PsClassDataTest] beforeComBytes Diff value "+NBh_Before);
                    System.out.println("[PsClassDataTest] HBBeforeComBytes Diff value "+NBh_HBefore);
                    System.out.println("[PsClassDataTest] afterComBytes Diff value "+NBh_After); 
                    System.out.println("[PsClassDataTest] HBAfterComBytes Diff value "+NBh_HAfter); 
                    System.out.println();
                }
                // The position of each value in this list fixes which measure it is in the
                // reported row. Its length of 13 matches PsClassDataTest_measureCount.
                ArrayList mList = new ArrayList();
                mList.add(new Double(entityCurrentRate));//Current Rate
                mList.add(new Double(LB));// Low_order_bytes_count value
                mList.add(new Double(HB));// High_order_bytes_count value 
                mList.add(new Double(LBReXmit));//Low_order_bytes_rexmit value
                mList.add(new Double(HBReXmit));//High_order_bytes_rexmit value
                mList.add(new Double(LBXmit));//Low_order_bytes_rcvd
                mList.add(new Double(HBXmit));//Low_order_bytes_xmit 
                mList.add(new Double(NBh_non));//Non contiguous low-order bytes sent
                mList.add(new Double(NBh_HBnon));//Non contiguous high-order bytes sent
                mList.add(new Double(NBh_Before));//Before compression low-order bytes sent
                mList.add(new Double(NBh_HBefore));//Before compression high-order bytes sent
                mList.add(new Double(NBh_After));//After compression low-order bytes sent 
                mList.add(new Double(NBh_HAfter));//After compression high-order bytes sent
               
                
                if (debug)
                	System.out.println("[PsClassDataTest] ===>"+entity+" ===> "+mList);
                // The row is reported under the description text, not under the instance key.
                addNewMeasure(entity, mList);
             }
        } catch (Exception e) {        
            logToErrorFile("Error:", entity+",error occur in computeMeasure" , e.toString());
            e.printStackTrace();
       }
        finish();
    }

    // subtracting previous & current values to compute delta values.
    private Hashtable getDiff(Hashtable currenttH, Hashtable prevtH) {
        // Builds a map from each key of the current map to a Double delta against the previous
        // map.
        Hashtable dH = new Hashtable();
        
        // If either map is null, an empty delta map is returned, and every lookup for that column
        // then yields -5.
        if(currenttH == null || prevtH == null)
            return dH;

        Enumeration elems = currenttH.keys();
       
            
        while (elems != null && elems.hasMoreElements()) {
                String classInstance = (String)elems.nextElement();
                String currentValue = (String) currenttH.get(classInstance);
                String prevValue = (String) prevtH.get(classInstance);
                double cVal = -5;
                double lVal = -5;
                
        try{
          	 // With no usable previous value, as on the first poll or for a newly appeared
          	 // instance, -5 is recorded explicitly for the key.
          	 if (prevValue == null || prevValue.trim().length() <= 0) {
                    dH.put(classInstance, new Double(-5));
                    continue;
                 }
          	lVal = Double.parseDouble(prevValue); 
                // A blank or absent current value adds no entry at all. getDiffValue reads that
                // absence as -5, the same as an explicit sentinel.
                if (currentValue != null && currentValue.trim().length() > 0) {
                     cVal  = Double.parseDouble(currentValue);
                } else{ continue;}
                double deltaVal = -5;
                // A delta is produced only when the baseline is non-negative and the current value
                // has not fallen below it. Example: previous 1000 and current 4072 give 3072,
                // while previous 5000 and current 100, a counter that went down, leave -5.
                if (lVal >= 0 && cVal >= lVal) {
                   deltaVal = cVal - lVal;
                }
                if (deltaVal < 0) deltaVal = -5;
                dH.put(classInstance, new Double(deltaVal));
            } catch (Exception e) {
                // A value that fails to parse loses only this key, which gets no entry. The loop
                // then carries on with the remaining keys.
                logToErrorFile("Error:", entity+",error occur in getDiff" , e.toString());
                e.printStackTrace();
           }
        }
        return dH;
    }

    /**
     * Returns the delta for a key as a primitive double. An absent key maps to -5, so callers
     * treat missing and invalid values alike.
     */
    private double getDiffValue(Hashtable dH, String key) {
        Double d = (Double) dH.get(key);
        return d == null ? -5 : d.doubleValue();
    }
    /**
     * Walks one OID with the inherited runSnmpCmdForOid and pairs the lhs and rhs arrays it leaves
     * behind into a map. Each key is an lhs entry and each value is its trimmed rhs string.
     */
    private Hashtable getStringFromSnmp(String oid) {
        Hashtable Hash = new Hashtable();
        // A failed command returns an empty map. That empty map makes every diff for the column -5
        // and, for the description column, yields no rows at all.
        if (runSnmpCmdForOid(oid) == false)
        {
            return Hash;
        }
	
        // A null or empty lhs also returns an empty map, so no index into rhs is attempted.
        if (lhs == null || lhs.length == 0) {
            return Hash;
        }
		
        // Get the attributes and their values
        for (int i = 0; i < lhs.length; i++) {
            // If rhs is shorter than lhs or an entry fails in another way, the error is logged and
            // only that entry is lost.
            try{
                String value = rhs[i];
		
                // Blank values are dropped, so later steps treat them the same as an instance that
                // was never returned.
                if (value == null || value.trim().length() == 0)
                    continue;
                // If lhs repeats a key, the later value replaces the earlier one.
                Hash.put(lhs[i], value.trim());
            }
            catch(Exception e)
            {
                logToErrorFile("Error:", entity+",error occur in getStringFromSnmp" , e.toString());
                e.printStackTrace();
            }
        }
        return Hash;
    }

    /**
     * Runs a single poll from the command line with empty sub-attributes. Since there is no
     * earlier poll, every counter measure comes out -5, and only the current rate reflects the
     * device.
     */
    public static void main( String[] argv )
    {
        PsClassDataTest batch = new PsClassDataTest( argv );
        Hashtable attrs = new Hashtable();
        batch.computeMeasures( attrs );
    }

}
