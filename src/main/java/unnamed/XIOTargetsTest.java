/*
 * Polls every target named by getTargets for its JSON statistics, turns two successive polls into
 * a 25-value measure list per target, and hands each list to addNewMeasure while keeping five DD
 * strings per target in targetDDHT. getTargetsData parses one target's content object into a
 * 23-entry list, 18 numbers then 5 strings, with portState and targetHealthStatus mapping two text
 * fields to numeric codes. debugComputeMeasures compares that list with the one kept in prevHash
 * from the previous call to derive deltas, rates and ratios, then keeps the current lists as the
 * next baseline, so results depend on calls arriving in sequence. The value -5.0 marks any measure
 * that could not be read or derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Instances carry state across calls: prevHash is the baseline for deltas, and targetDDHT gathers
 * DD strings until freeTest replaces it.
 */
public class XIOTargetsTest extends XtremIOBase {

    /**
     * Target lists from the previous call, keyed by target name; when empty, the next call is
     * treated as a first cycle, which happens on the first call, after a cycle with no data and
     * after any exception in a cycle.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Per target name, a one-element list holding the five DD strings joined by fieldSep; entries
     * are added or overwritten each cycle and only freeTest drops them, so a target that stops
     * appearing keeps its last value.
     */
    public Hashtable targetDDHT = new Hashtable();

    /**
     * Static, so shared by every instance; it starts empty and is filled once from EgTesterInfo,
     * and if that lookup fails it stays empty and the DD fields are joined with nothing between
     * them.
     */
    private static String fieldSep = new String("");
    /**
     * Monitor used only to serialize the one-time separator lookup.
     */
    private static String lock = new String("x");

    /**
     * Matches the measure list layout built below: 8 polled values, 6 derived from the indices
     * 8-11 counters and 11 from the indices 12-17 counters, 8 + 6 + 11 = 25.
     */
    private static final int XTREM_IO_TARGETS_MEASURE_COUNT = 25;

    public XIOTargetsTest(String[] argsx) {
        super(argsx);
        try {

            // setting measure count
        	setMeasureCount(XTREM_IO_TARGETS_MEASURE_COUNT);
        	
        	// Initialise the shared DD separator only once
        	if (fieldSep.length() == 0) {
        		// The emptiness test is repeated under the lock so that two constructors passing
        		// the outer test together make only one lookup; the outer test spares later
        		// constructions the lock.
        		synchronized (lock){
        			if (fieldSep.length() == 0) {
        				EgTesterInfo agentInfo = new EgTesterInfo("agent");
        		     
        		       fieldSep = agentInfo.getDDSeparator1();
        			}
        		}
        	}              
        } 
        catch (Exception e)
        {
            // Failures are only logged; the object is still built, with whatever separator is
            // already set.
            printOut("Error in constructor " + e.toString());
            putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }


    /** Empties the DD data collected for the targets. */
    @Override
    public void freeTest() {
        // Replaces the table rather than clearing it, so a caller holding the old table keeps its
        // contents; prevHash is left alone, so deltas continue across this call.
        this.targetDDHT = new Hashtable();
    }

    /**
     * Runs one measure cycle: fetch the target list, poll each target, derive measures against
     * prevHash, then pass each list to addNewMeasure unless computeMeasureNotCalled is true.
     */
    public void debugComputeMeasures(Hashtable debugHash,boolean computeMeasureNotCalled ){
        try
        {
        	long t1 = System.currentTimeMillis();
        	printOut("Before getTargets API call ");
            //To get Hashtable with targethref and name details
            Hashtable targetsHashtable = getTargets();
            long t2 = System.currentTimeMillis();            
        	// The elapsed time printed here covers only the getTargets call.
        	printOut("After getTargets API call and total time took for this API call (millis):"+ (t2-t1));
            
                Hashtable measureHash = new Hashtable();
	            Hashtable targetDataHashtable =  new Hashtable();
	            Enumeration e = null;
	            String eKey = "";
	            ArrayList entitiesList = new ArrayList();
	            ArrayList targetData = null;
	            double l = 0.0;
	            double tcd = 0.0;
	            double twd = 0.0;
	            double tkbcd =0.0;
	            double tkbwd = 0.0;
	            double kiops =0.0;
	            double kbpsri =0.0;
	            double kbpswi =0.0;
	            double kbprri =0.0;
	            double kbpsrw =0.0;
	            double kbpsww =0.0;
	            double kbprrw =0.0;
	            double wkbr =0.0;
	            double wr =0.0;
	            double wrkb =0.0;
	            double wreqkb =0.0;
	            double rkb =0.0;
	            double fckwc =0.0;
	            double fckwpc=0.0;
	            double fminorfcc =0.0;
	            double fcinvbadframes = 0.0;
	            double fcinvcrc =0.0;
	            double fcframepersec=0.0;
	            double fcdiscbadframes =0.0;
	            double fcdiscctdframes =0.0;
	            double fcwebwr =0.0;
	            String mse = "";
	            String psi = "";
	            String mtuv = "";
	            String jev = "";
	            String ptt = "";
            
	            printOut("targetsHashtable"+ targetsHashtable,false);
	            // Targets are polled one at a time; one whose poll yields an empty list is left
	            // out of targetDataHashtable and so gets no measures and no DD update this cycle.
	            for (e = targetsHashtable.keys(); e != null && e.hasMoreElements();)
	            {              
	            	String key = (String) e.nextElement();
	                String hrefValue = (String) targetsHashtable.get(key);
	                // Above API version 1.0 the last path segment is swapped for a name query,
	                // e.g. ".../targets/5" becomes ".../targets?name=<encoded
	                // key>&cluster-name=<encoded monitoredCluster>"; an href without a slash is
	                // used unchanged.
	                if (hrefValue.lastIndexOf("/") > -1 && xioAPIVersion > 1.0)
	                {
	                    String tempStr = hrefValue.substring(0, hrefValue.lastIndexOf("/"));
	                    printOut("Temp href :" +tempStr);
	                    hrefValue = tempStr + "?name=" + urlEncode(key) + "&cluster-name=" + urlEncode(monitoredCluster);
	                }
	                printOut("Target Name  :" + key + " href  :" + hrefValue);
	                targetData = getTargetsData(hrefValue);
	                if (targetData !=null && !targetData.isEmpty() && targetData.size()>0)
	                {
	                    targetDataHashtable.put(key,targetData);
	                }
	            }
	            printOut("targetDataHashtable"+targetDataHashtable,true);
	            // With no target data at all, the else branch below empties prevHash so the next
	            // cycle starts over as a first cycle.
	            if (targetDataHashtable != null && !targetDataHashtable.isEmpty() && targetDataHashtable.size() > 0)
	            {
	                // A non-empty baseline means deltas can be taken; the loop runs over current
	                // targets only, so a target seen last cycle but absent now gets no measures.
	                if (prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0)
	                {
	                    ArrayList measureList = new ArrayList();
	                    Enumeration e1 = targetDataHashtable.keys();
	                    for (e1 = targetDataHashtable.keys(); e1 != null && e1.hasMoreElements();)
	                    {
	                        // 2. measure data
	                        measureList = new ArrayList();
	                        String key = (String) e1.nextElement();
	                        // Null for a target not in the baseline, which sends it to the else
	                        // branch that fills all 25 slots with -5.0.
	                        ArrayList prevList =  (ArrayList) prevHash.get(key);
	                        ArrayList curList = (ArrayList) targetDataHashtable.get(key);
	                        if( prevList !=null && !prevList.isEmpty() && prevList.size() !=0)
	                        {
	                            // add current values to measureList(0 to 7 index)
	                            for( int i=0;i<8;i++)
	                            {
	                                // Slots 0-7 are the polled values as read; a list cut short by
	                                // a failed poll, or a non-Double entry, gives -5.0 for that
	                                // slot.
	                                try {
	                                    measureList.add((Double)curList.get(i));
	                                }catch(Exception ex){
	                                    measureList.add(new Double(-5.0));
	                                }
	                            }

	                            // calculate calculate twd values
	                            double prevTwd = -5.0;
	                            double curTwd =  -5.0;
	                            double twdCalc = -5.0;
	                            // Each try leaves the -5.0 default when the index is absent or not
	                            // a Double.
	                            try { prevTwd =  (Double) prevList.get(8); }catch(Exception ex){}
	                            try { curTwd =  (Double) curList.get(8); }catch(Exception ex){}
	                            // Both readings must be strictly positive, so a zero counter also
	                            // leaves -5.0; prev 100 and cur 160 give 60, while prev 160 and
	                            // cur 100 give -60, which the positive checks below then ignore.
	                            if( prevTwd >0 && curTwd >0)
	                            {
	                            	twdCalc= curTwd-prevTwd;
	                            }

	                            // calculate calculate tkbcd values
	                            double prevTkbcd = -5.0;
	                            double curTkbcd =  -5.0;
	                            double tkbcdCalc = -5.0;
	                            try { prevTkbcd =  (Double) prevList.get(9); }catch(Exception ex){}
	                            try { curTkbcd =  (Double) curList.get(9); }catch(Exception ex){}
	                            if( prevTkbcd >0 && curTkbcd >0)
	                            {
	                            	tkbcdCalc= curTkbcd-prevTkbcd;
	                            }

	                            // calculate calculate tkbwd values
	                            double prevTkbwd = -5.0;
	                            double curTkbwd =  -5.0;
	                            double tkbwdCalc = -5.0;
	                            try { prevTkbwd =  (Double) prevList.get(10); }catch(Exception ex){}
	                            try { curTkbwd =  (Double) curList.get(10); }catch(Exception ex){}
	                            if( prevTkbwd >0 && curTkbwd >0)
	                            {
	                            	tkbwdCalc= curTkbwd-prevTkbwd;
	                            }

	                            // calculate calculate fcinvbadframes values
	                            double prevFcinvbadframes = -5.0;
	                            double curFcinvbadframes =  -5.0;
	                            double fcinvbadframesCalc = -5.0;
	                            try { prevFcinvbadframes =  (Double) prevList.get(11); }catch(Exception ex){}
	                            try { curFcinvbadframes =  (Double) curList.get(11); }catch(Exception ex){}
	                            if( prevFcinvbadframes >0 && curFcinvbadframes >0)
	                            {
	                            	fcinvbadframesCalc= curFcinvbadframes-prevFcinvbadframes;
	                            }

	                            double tcdpsec = -5.0;
	                            double twdpsec = -5.0;
	                            double twdpsecres = -5.0;
	                            double fcinvbadframesRes = -5.0;
	                            double tkbwdpseckbres = -5.0;
	                            double tkbcdpseckbres = -5.0;

	                            // Rates need a positive elapsed time and a positive delta: a delta
	                            // of 60 over timeSinceLastTest 30 gives 2.0; the index-10 and
	                            // index-11 deltas are first divided by 1024 and rounded to 2
	                            // places, so 2048 over 10 gives 0.2.
	                            if( timeSinceLastTest >0)
	                            {
	                                if (twdCalc > 0)
	                                {
	                                    tcdpsec = twdCalc/timeSinceLastTest;
	                                }

	                                if (tkbcdCalc > 0)
	                                {
	                                    twdpsec = tkbcdCalc/timeSinceLastTest;
	                                }

	                                if (tkbwdCalc > 0)
	                                    tkbwdpseckbres = roundDouble(((tkbwdCalc/1024)/timeSinceLastTest),2);
	                                if (fcinvbadframesCalc > 0)
	                                    tkbcdpseckbres = roundDouble(((fcinvbadframesCalc/1024)/timeSinceLastTest),2);
	                            }

	                            // Ratio of deltas, (index-10 delta / 1024) / index-8 delta rounded
	                            // to 4 places, e.g. 4096 and 8 give 0.5; the next block does the
	                            // same with index 11 over index 9, and a non-positive delta on
	                            // either side leaves -5.0.
	                            if (twdCalc > 0){

	                                if (tkbwdCalc > 0)
	                                {
	                                    twdpsecres = roundDouble(((tkbwdCalc/1024)/twdCalc),4);
	                                }
	                            }

	                            if (tkbcdCalc > 0){

	                                if (fcinvbadframesCalc > 0)
	                                {
	                                    fcinvbadframesRes = roundDouble(((fcinvbadframesCalc/1024)/tkbcdCalc),4);
	                                }
	                            }

	                            // Slots 8-13 of the measure list; only these rates and ratios go
	                            // out, never the raw deltas of indices 8-11.
	                            measureList.add(new Double(tcdpsec));
	                            measureList.add(new Double(twdpsec));
	                            measureList.add(new Double(tkbwdpseckbres));
	                            measureList.add(new Double(tkbcdpseckbres));
	                            measureList.add(new Double(twdpsecres));
	                            measureList.add(new Double(fcinvbadframesRes));

	                            double kiopspsec = -5.0;
	                            double wkbpsec = -5.0;
	                            double wpsec = -5.0;
	                            double wrpsec = -5.0;
	                            double rpsec = -5.0;

	                            double prevKiops = -5.0;
	                            double curKiops =  -5.0;
	                            double kiopsCalc = -5.0;
	                            try { prevKiops =  (Double) prevList.get(12); }catch(Exception ex){}
	                            try { curKiops =  (Double) curList.get(12); }catch(Exception ex){}
	                            // Unlike the blocks above, zero readings are accepted here, and a
	                            // negative delta, as when a counter restarts, falls back to the
	                            // current reading: prev 100 and cur 40 give 40, prev 40 and cur
	                            // 100 give 60.
	                            if( prevKiops >=0 && curKiops >=0)
	                            {
	                                kiopsCalc = curKiops-prevKiops;
	                                if( kiopsCalc < 0 )
	                                    kiopsCalc = curKiops;
	                            }

	                            double prevwkb = -5.0;
	                            double curwkb =  -5.0;
	                            double wkbCalc = -5.0;
	                            try { prevwkb =  (Double) prevList.get(13); }catch(Exception ex){}
	                            try { curwkb =  (Double) curList.get(13); }catch(Exception ex){}
	                            if( prevwkb >=0 && curwkb >=0)
	                            {
	                                wkbCalc = curwkb-prevwkb;
	                                if( wkbCalc < 0 )
	                                    wkbCalc = curwkb;
	                            }

	                            double prevW = -5.0;
	                            double curW =  -5.0;
	                            double wCalc = -5.0;
	                            try { prevW =  (Double) prevList.get(14); }catch(Exception ex){}
	                            try { curW =  (Double) curList.get(14); }catch(Exception ex){}
	                            if( prevW >=0 && curW >=0)
	                            {
	                                wCalc = curW-prevW;
	                                if( wCalc < 0 )
	                                    wCalc = curW;
	                            }

	                            double prevWR = -5.0;
	                            double curWR =  -5.0;
	                            double wrCalc = -5.0;
	                            try { prevWR =  (Double) prevList.get(15); }catch(Exception ex){}
	                            try { curWR =  (Double) curList.get(15); }catch(Exception ex){}
	                            if( prevWR >=0 && curWR >=0)
	                            {
	                                wrCalc = curWR-prevWR;
	                                if( wrCalc < 0 )
	                                    wrCalc = curWR;
	                            }

	                            double prevR = -5.0;
	                            double curR =  -5.0;
	                            double rCalc = -5.0;
	                            try { prevR =  (Double) prevList.get(16); }catch(Exception ex){}
	                            try { curR =  (Double) curList.get(16); }catch(Exception ex){}
	                            if( prevR >=0 && curR >=0)
	                            {
	                                rCalc = curR-prevR;
	                                if( rCalc < 0 )
	                                    rCalc = curR;
	                            }

	                            double prevFC = -5.0;
	                            double curFC =  -5.0;
	                            double fcCalc = -5.0;
	                            try { prevFC =  (Double) prevList.get(17); }catch(Exception ex){}
	                            try { curFC =  (Double) curList.get(17); }catch(Exception ex){}
	                            if( prevFC >=0 && curFC >=0)
	                            {
	                                fcCalc = curFC-prevFC;
	                                if( fcCalc < 0 )
	                                    fcCalc = curFC;
	                            }

	                            // Zero deltas pass these checks, so an idle counter reports a rate
	                            // of 0.0 rather than -5.0, while a -5.0 delta from a missing
	                            // reading leaves its rate at -5.0.
	                            if( timeSinceLastTest >0)
	                            {
	                                if (kiopsCalc >= 0)
	                                {
	                                    kiopspsec = kiopsCalc/timeSinceLastTest;
	                                }

	                                if (wkbCalc >= 0)
	                                {
	                                    wkbpsec = wkbCalc/timeSinceLastTest;
	                                }

	                                if (wCalc >= 0)
	                                {
	                                    wpsec = wCalc/timeSinceLastTest;
	                                }

	                                if (wrCalc >= 0)
	                                    wrpsec = wrCalc/timeSinceLastTest;
	                                if (rCalc>= 0)
	                                    rpsec = rCalc/timeSinceLastTest;

	                            }


	                            // Slots 14-24: delta and rate pairs for indices 12-16, then only
	                            // the delta for index 17, which brings the list to 25.
	                            measureList.add(new Double(kiopsCalc));
	                            measureList.add(new Double(kiopspsec));
	                            measureList.add(new Double(wkbCalc));
	                            measureList.add(new Double(wkbpsec));
	                            measureList.add(new Double(wCalc));
	                            measureList.add(new Double(wpsec));
	                            measureList.add(new Double(wrCalc));
	                            measureList.add(new Double(wrpsec));
	                            measureList.add(new Double(rCalc));
	                            measureList.add(new Double(rpsec));
	                            measureList.add(new Double(fcCalc));
	                            // Stored only after all 25 slots are added, so every reported list
	                            // has the full count.
	                            measureHash.put(key,measureList);

	                            // DD data starts here
	                            String targErrReason = "-";
	                            String portSpeed = "-";
	                            String maxTransUnit = "-";
	                            String jumboEnabled = "-";
	                            String portType = "-";
	                            // Indices 18-22 hold the five strings from getTargetsData; a
	                            // shorter list leaves "-" in place, while a null entry from an
	                            // absent JSON key is concatenated as the text null.
	                            try {  targErrReason = (String) curList.get(18); }catch(Exception ex){}
	                            try {  portSpeed = (String) curList.get(19); }catch(Exception ex){}
	                            try {  maxTransUnit = (String) curList.get(20); }catch(Exception ex){}
	                            try {  jumboEnabled = (String) curList.get(21); }catch(Exception ex){}
	                            try {  portType = (String) curList.get(22); }catch(Exception ex){}

	                            // Field order is error reason, speed, MTU, jumbo flag, port type.
	                            String dataDomainValue = targErrReason + fieldSep + portSpeed + fieldSep + maxTransUnit + fieldSep + jumboEnabled + fieldSep + portType;

	                            ArrayList tlist = new ArrayList();
	                            tlist.add(dataDomainValue);
	                            // Overwrites this target's entry from the previous cycle.
	                            targetDDHT.put(key,tlist);
	                            // DD data ends here

	                        }
	                        else //if key is missing this cycle so assinging default values to all 25 measures
	                        {
	                            // Reached for a target absent from the baseline, such as one new
	                            // this cycle; all 25 slots, even the polled 0-7, are -5.0, and its
	                            // targetDDHT entry is not updated.
	                            putErrorMessageToLogfile("  key :["+key+"] missing this measure cycle so assinging default values " );
	                            for( int i=0;i<XTREM_IO_TARGETS_MEASURE_COUNT;i++)
	                                measureList.add(new Double(-5.0));
	                            measureHash.put(key, measureList);
	                        }
	                    }
	                    // The current poll becomes the baseline only after every target is
	                    // processed, so each target in the loop is compared against the previous
	                    // cycle.
	                    prevHash = targetDataHashtable;
	                }
                    else // 	1. first cycle: no previous data yet
	                {
	                	// First cycle: with no earlier poll no deltas exist, so only slots 0-7
	                	// carry values and slots 8-24 are padded with -5.0.
	                	prevHash = targetDataHashtable;
	                    ArrayList measureList = new ArrayList();

	                    Enumeration e1 = targetDataHashtable.keys();
	                    ArrayList tData = null;
	                    for (e1 = targetDataHashtable.keys(); e1 != null && e1.hasMoreElements();)
	                    {
	                        // 2. measure data
	                        measureList = new ArrayList();
	                        String key = (String) e1.nextElement();
	                        tData = (ArrayList) targetDataHashtable.get(key);
	                        
	                        // Add current values to measureList(0 to 7 index)
	                        for( int i=0;i<8;i++)
	                        {
	                            try {
	                                measureList.add((Double)tData.get(i));
	                            }catch(Exception ex){
	                                measureList.add(new Double(-5.0));
	                            }
	                        }
	                        
	                        // remaining measures get default values
	                        for( int i=8;i<XTREM_IO_TARGETS_MEASURE_COUNT;i++) measureList.add(new Double(-5.0));
	                        // The list has 25 entries: 8 read or defaulted, plus 17 defaults from
	                        // the loop above.
	                        measureHash.put(key, measureList);

	                        // DD data starts here
	                        String dataDomainValue = "";
	                        String targErrReason = "-";
	                        String portSpeed = "-";
	                        String maxTransUnit = "-";
	                        String jumboEnabled = "-";
	                        String portType = "-";
	                        // DD strings are taken on the first cycle too, so targetDDHT is filled
	                        // before any delta can be computed.
	                        try { targErrReason = (String) tData.get(18);} catch(Exception ex){}
	                        try { portSpeed = (String) tData.get(19);} catch(Exception ex){}
	                        try { maxTransUnit = (String) tData.get(20);} catch(Exception ex){}
	                        try { jumboEnabled = (String) tData.get(21);} catch(Exception ex){}
	                        try { portType = (String) tData.get(22);} catch(Exception ex){}

	                        dataDomainValue = targErrReason + fieldSep + portSpeed + fieldSep + maxTransUnit + fieldSep + jumboEnabled + fieldSep + portType;

	                        ArrayList tlist = new ArrayList();
	                        tlist.add(dataDomainValue);
	                        targetDDHT.put(key,tlist);
	                        // DD data ends here
	                    }
	                    // Logged as a warning on every first cycle, including the very first call.
	                    printOut("prevHashtable is null ");
	                    putWarningMessageToLogfile("prevHashtable is null ");
	                }
	            }
	            else
	            {
	                // Dropping the baseline makes the next cycle with data a first cycle again.
	                prevHash = new Hashtable();
	                printOut("Could not collect the data  ");
	                putWarningMessageToLogfile("Could not collect the data  ");
	            }

            // Only a warning; the loop below then does nothing.
            if(  measureHash ==null || measureHash.isEmpty() || measureHash.size() ==0)
            {
                putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
            }
            Enumeration e1 = null;
            String eKey1 = "";
            ArrayList list = new ArrayList();
            // Hashtable enumeration order is unspecified, so targets reach addNewMeasure in no
            // fixed order.
            for( e1 = measureHash.keys();e1!=null && e1.hasMoreElements();)
            {
                eKey1 = (String)e1.nextElement();
                list = (ArrayList)measureHash.get(eKey1);
                if( debug){
                    printOut("Key   :"+eKey1);
                    printOut("Value :"+list);
                }
                // main passes true, so measures are only computed and printed, never added.
                if (!computeMeasureNotCalled)
                	addNewMeasure(eKey1,list);
                
            }

            // DD entries are printed only in debug mode and include ones kept from earlier cycles.
            if( debug){
                printOut("DD data ");
                e1 = null;
                eKey1 = "";

                for( e1 = targetDDHT.keys();e1!=null && e1.hasMoreElements();)
                {
                    eKey1 = (String)e1.nextElement();
                    list = (ArrayList)targetDDHT.get(eKey1);
                        printOut("Key   :"+eKey1);
                        printOut("Value :"+list);
                }
            }
            long t3 = System.currentTimeMillis();            
        	// Timing runs from before the getTargets call, so it includes every target poll.
        	printOut("Total time(millis) took to this computeMeasure call :"+ (t3-t1));
        }catch(Exception ex){
            // Any failure drops the baseline, so the next cycle starts over with only slots 0-7
            // filled.
            prevHash = new Hashtable();
            printOut("Error in debugComputeMeasure "+ex.toString());
            putErrorMessageToLogfile("Error in debugComputeMeasure "+ex.toString());
        }
    }
    /** Computes the target measures and adds them via addNewMeasure. */
    @Override
    public void computeMeasures(Hashtable regDescHT) { 
        // Passes false so each target's list reaches addNewMeasure; regDescHT is forwarded as
        // debugHash.
        debugComputeMeasures(regDescHT,false);
    }

    public static void main(String[] args)
    {
        // Runs four cycles two seconds apart, as ii goes 1 through 4, with computeMeasureNotCalled
        // true; from the second cycle on, deltas are taken against the cycle before.
        XIOTargetsTest tObj = new XIOTargetsTest(args);

        int ii=0;
        // for testing only
        while (++ii < 5) {
            Hashtable t = new Hashtable();
            tObj.debugComputeMeasures(t,true );
            try
            {
                Thread.sleep(2000);
            }
            catch(InterruptedException e)
            {
               // An interrupt is only printed and the loop goes on to its next cycle.
               e.printStackTrace();
            }
        }
    }

    /**
     * Reads the JSON data of one target and collects its values.
     * @param fromUrl
     * @return list of collected values, empty if nothing could be read
     */
    private ArrayList getTargetsData(String fromUrl){
        // Stays empty and is returned as is when the fetch returns null or empty content, or when
        // the first read fails.
        ArrayList tDataList = new ArrayList();
        try
        {
            String jsonContent = getJSONDataFromURL(fromUrl);

            JSONObject topJObj = null;
            if( jsonContent !=null && jsonContent.length()>0)
            {
                JSONParser parser = new JSONParser();
                try
                {
                    // On a parse failure the trace is printed and topJObj stays null, so the next
                    // line throws and the outer catch returns the list still empty.
                    topJObj = (JSONObject) parser.parse(jsonContent);
                } catch (ParseException e){
                    e.printStackTrace();
                }

                // Every value below comes from the "content" object; entries are added in a fixed
                // order that debugComputeMeasures reads by index.
                JSONObject cObj = (JSONObject) topJObj.get("content");
                double temp = 0.0;

                //1. port state
                String tmpStr = (String) cObj.get("port-state");
                // Index 0: port state code from portState.
                temp = portState(tmpStr);
                printOut("Port state :"+temp);
                tDataList.add(new Double(temp));
                
                
                //2. target health status
                tmpStr = (String) cObj.get("port-health-level");
                // Index 1: health code from targetHealthStatus.
                temp = targetHealthStatus(tmpStr);
                printOut("Target health :"+temp);
                tDataList.add(new Double(temp));
                

                //3. "bw"
                temp = getValueFromJSONObject(cObj,"bw");
                printOut("Bandwidth :"+temp);
                tDataList.add(new Double(temp));                

                // 4. rd-bw
                temp = getValueFromJSONObject(cObj,"rd-bw");
                printOut("Read bandwidth :"+temp);
                tDataList.add(new Double(temp));      
                
                
                //5. wr-bw
                temp = getValueFromJSONObject(cObj,"wr-bw");
                printOut("Write bandwidth :"+temp);
                tDataList.add(new Double(temp));      

                //6. iops
                temp = getValueFromJSONObject(cObj,"iops");
                printOut("IOPS :"+temp);
                tDataList.add(new Double(temp));      

                //7. rd-iops
                temp = getValueFromJSONObject(cObj,"rd-iops");
                printOut("Read IOPS :"+temp);
                tDataList.add(new Double(temp));      

                
                //8. wr-iops
                temp = getValueFromJSONObject(cObj,"wr-iops");
                printOut("Write IOPS :"+temp);
                tDataList.add(new Double(temp));      

                
                //9. acc-num-of-rd
                temp = getValueFromJSONObject(cObj,"acc-num-of-rd");
                // Indices 8-11 are accumulated counters; debugComputeMeasures reports only rates
                // and ratios of their deltas, never the values themselves.
                printOut("Current reads :"+temp);
                tDataList.add(new Double(temp));              
                
                
                //10. acc-num-of-wr
                temp = getValueFromJSONObject(cObj,"acc-num-of-wr");
                printOut("Current writes :"+temp);
                tDataList.add(new Double(temp));     
                

                //11. acc-size-of-rd
                temp = getValueFromJSONObject(cObj,"acc-size-of-rd");
                printOut("Current read size :"+temp);
                tDataList.add(new Double(temp));     
                          
                
                //12. acc-size-of-wr
                temp = getValueFromJSONObject(cObj,"acc-size-of-wr");
                printOut("Current write size :"+temp);
                tDataList.add(new Double(temp));      

                //13. "fc-loss-of-signal-count"
                temp = getValueFromJSONObject(cObj,"fc-loss-of-signal-count");
                // Indices 12-17 are fc counters, reported as deltas and per-second rates.
                printOut("curr Loss Of Signal Count :"+temp);
                tDataList.add(new Double(temp));    
                
                
                //14. "fc-loss-of-sync-count"
                temp = getValueFromJSONObject(cObj,"fc-loss-of-sync-count");
                printOut("curr Loss Of Sync Count :"+temp);
                tDataList.add(new Double(temp));    

                //15. "fc-invalid-crc-count"
                temp = getValueFromJSONObject(cObj,"fc-invalid-crc-count");
                printOut("curr Invalid CRC Count :"+temp);
                tDataList.add(new Double(temp));    
               
                //16.  fc-prim-seq-prot-err-count
                temp = getValueFromJSONObject(cObj,"fc-prim-seq-prot-err-count");
                printOut("curr Primitive Seqential Protocol Error Count :"+temp);
                tDataList.add(new Double(temp));    

                //17."fc-link-failure-count"
                temp = getValueFromJSONObject(cObj,"fc-link-failure-count");
                printOut("curr Link Failure Count :"+temp);
                tDataList.add(new Double(temp));    
                

                //18. fc-dumped-frames
                temp = getValueFromJSONObject(cObj,"fc-dumped-frames");
                printOut("curr Dumped Frames :"+temp);
                tDataList.add(new Double(temp));    

                //19."tar-error-reason"
                tmpStr = (String) cObj.get("tar-error-reason");
                printOut("targerErrReason :"+tmpStr);
                // Index 18 onward holds strings, not Doubles; an absent key adds null.
                tDataList.add(tmpStr);
               
                
                // port speed DD
                tmpStr = (String) cObj.get("port-speed");
                // Index 19.
                printOut("portSpeed :"+tmpStr);
                tDataList.add(tmpStr);
                
                // MAX transmission Unit DD
                tmpStr = "" + getValueFromJSONObject(cObj,"mtu",true);
                printOut("maxTransUnit :"+tmpStr);
                tDataList.add(tmpStr);
                
                // Jumbo enabled DD
                tmpStr = "" + (Boolean) cObj.get("jumbo-enabled");
                printOut("jumboEnabled :"+tmpStr);
                tDataList.add(tmpStr);
                
                // port type
                tmpStr = (String) cObj.get("port-type");
                // Index 22, the last entry, making 23 on a full read.
                printOut("portType :"+tmpStr);
                tDataList.add(tmpStr);
            }
            
        }catch (Exception ex){
            // A failure midway returns the entries gathered so far; debugComputeMeasures fills the
            // missing indices with -5.0 or "-".
            printOut("Error in  getTargetsData "+ex.toString());
            putErrorMessageToLogfile("Error in getTargetsData "+ex.toString());
        }
        return tDataList;
    }

    /**
     * Maps the port-state text case-insensitively: null or blank gives -5.0, "up" gives 0.0,
     * "down" gives 1.0 and any other text gives 2.0.
     */
    private double portState(String portStatus){
        double portStatusD  = -5.0;
        try {
            // The null test comes first so that trim and equalsIgnoreCase are never called on
            // null.
            if( portStatus ==null || (portStatus.trim().length()==0))
                portStatusD = -5.0;
            else if (portStatus.equalsIgnoreCase("up"))
                portStatusD = 0.0;
            else if (portStatus.equalsIgnoreCase("down"))
                portStatusD = 1.0;
            else
                portStatusD = 2.0;
        }catch (Exception ex){
            printOut("Error in portState "+ex.toString());
            putErrorMessageToLogfile("Error in portState "+ex.toString());
        }
        return portStatusD;
    }

    /**
     * Maps the health text case-insensitively: null or blank gives -5.0, "level_1_clear" gives 0.0
     * and any other text gives 1.0.
     */
    private double  targetHealthStatus(String portStatus){
        double targStatusD  = -5.0;
        try {
            // Blank text such as "  " counts as missing because of the trim.
            if( portStatus ==null || (portStatus.trim().length()==0))
                targStatusD =-5.0;
            else if (portStatus.equalsIgnoreCase("level_1_clear"))
                targStatusD = 0.0;
            else
                targStatusD = 1.0;

        }catch (Exception ex){

            printOut("Error in targetHealthStatus "+ex.toString());
            putErrorMessageToLogfile("Error in targetHealthStatus "+ex.toString());
        }
        // With the null and blank test first, the catch is not reached for a plain String input.
        return targStatusD;
    }



}
