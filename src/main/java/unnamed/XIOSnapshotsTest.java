/*
 * Polls a storage array's REST interface once per measure cycle for each snapshot returned by
 * getSnapShots, turns each snapshot's JSON into a 20-slot list of doubles, and reports one
 * 20-value row per snapshot through addNewMeasure. Slots 14 to 17 of a fetched list are running
 * counters, so prevHash keeps the previous cycle's lists and the reported row carries per-second
 * rates and per-operation sizes computed from the difference between cycles instead of the raw
 * counters. A snapshot gets real values in those six output slots only from its second consecutive
 * collected cycle on; until then they hold -5.0, the sentinel used throughout for a missing value.
 * Alongside the rows, snapShotsDestDDHT is filled with one detail line per snapshot, which
 * XIOSnapshotsTest_DD reads and uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSnapshotsTest extends XtremIOBase {
    /**
     * Snapshot name to the 20-slot list fetched in the previous cycle. It is replaced by the
     * current table after each cycle that collected data, and reset to empty when nothing was
     * collected or the cycle threw, so the next cycle then behaves like a first one.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Snapshot name to a one-element list holding that snapshot's detail line, read by
     * XIOSnapshotsTest_DD. Cycles only add or overwrite entries and freeTest empties it, so a name
     * that stops appearing keeps its last line until freeTest runs.
     */
    public Hashtable snapShotsDestDDHT = new Hashtable();

    /**
     * Separator placed between the two fields of every detail line, shared by all instances and
     * filled from EgTesterInfo by the first constructor that finds it empty.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    /**
     * Size of every reported row: 14 slots copied from the fetch plus 6 derived values.
     */
    private static final int XTREM_IO_SNAPSHOTS_MEASURE_COUNT = 20;

    /**
     * Any exception here, including from the separator lookup, is only printed and logged, so the
     * object is still built; if the lookup failed, fieldSep stays empty and the next constructor
     * call tries again.
     */
    public XIOSnapshotsTest(String[] args) {
        super(args);
        try {
            this.setMeasureCount( XTREM_IO_SNAPSHOTS_MEASURE_COUNT );

            // initialize DD separator
            if (fieldSep.length() == 0) {
                // The length is checked again inside the lock so that two constructors passing the
                // outer check together fetch the separator only once.
                synchronized (sync0) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo tester = new EgTesterInfo("agent");
                        fieldSep = tester.getDDSeparator1();
                    }
                }
            }
        } catch (Exception e) {
            this.printOut("Error in constructor " + e.toString());
            this.putErrorMessageToLogfile("Error in constructor " + e.toString());
        }
    }

    @Override
    public void freeTest() {
        // Only the detail lines are dropped; prevHash is kept, so delta computation carries on
        // across this call.
        snapShotsDestDDHT = new Hashtable();
    }

    /**
     * Runs one measure cycle: fetch each snapshot, choose the delta, baseline-only or no-data
     * path, then hand the rows on. With isDryRun true the rows are only printed when debug is set
     * and never reach addNewMeasure, and the detail table is still filled.
     */
    public void debugComputeMeasures(java.util.Hashtable measures, boolean isDryRun) {
        try {
            long startTimeMillis = System.currentTimeMillis();

            Hashtable snapShotsHashtable = this.getSnapShots();
            Hashtable measureHashtable = new Hashtable();

            Hashtable snapShotsDataHashtable = new Hashtable();

            double bandWidth = 0;
            double readBandWidth = 0;
            double writeBandWidth = 0;

            double iOPS = 0;
            double readIOPS = 0;
            double writeIOPS = 0;

            double readLatency = 0;
            double writeLatency = 0;
            double averageLatency = 0;

            double currentReads = 0;
            double currentWrites = 0;
            double currentReadsSize = 0;
            double currentWritesSize = 0;

            double readMbPerSec = 0;
            double writeMbPerSec = 0;

            double readKbPerIOPS = 0;
            double writeKbPerIOPS = 0;


            String ddString = "";

            // Sentinel written into any slot whose value could not be read or derived.
            double value = -5.0;
            printOut("snapShotsHashtable" + snapShotsHashtable, false);
            Enumeration enum1 = snapShotsHashtable.keys();
            ArrayList tmpL = new ArrayList();

            while (enum1 != null && enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                String href = (String) snapShotsHashtable.get(key);

                // For API versions above 1.0 the per-object href is swapped for a query on its
                // parent collection: a href ending in /snapshots/7 for snapshot snapA becomes
                // .../snapshots?name=snapA&cluster-name= followed by the encoded monitoredCluster.
                // A href without a slash, or an older API version, is used unchanged.
                if (href.lastIndexOf("/") > -1 && xioAPIVersion>1.0) {
                    String tempHref = href;
                    tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
                    printOut("Temp href :" + tempHref);
                    href = tempHref + "?name=" + urlEncode(key) + "&cluster-name=" + urlEncode(monitoredCluster);
                }

                printOut("snapShot Name  :" + key + " href  :" + href);

                ArrayList arrayList = this.getSnapShotData(href);

                // A snapshot whose fetch produced an empty list is left out of this cycle: it gets
                // no row now and, because prevHash is replaced by this table, no baseline in the
                // next cycle either.
                if(arrayList!= null && !arrayList.isEmpty() && arrayList.size() >0){
                    snapShotsDataHashtable.put(key, arrayList);

                }
            }
            printOut("snapShotsDataHashtable" + snapShotsDataHashtable, true);
            // Three outcomes follow: deltas against prevHash, a baseline-only first cycle, or no
            // data at all.
            if (snapShotsDataHashtable!= null && !snapShotsDataHashtable.isEmpty() && snapShotsDataHashtable.size() > 0) {
                if (prevHash!= null && !prevHash.isEmpty() && (prevHash.size() != 0)) {
                    Enumeration dataEnumeration = null;
                    String key = "";
                    ArrayList valueArray = new ArrayList();
                    String snapShotName = "";

                    dataEnumeration = snapShotsDataHashtable.keys();
                    while (dataEnumeration != null && dataEnumeration.hasMoreElements()) {

                        ArrayList<Double> key2Arr = new ArrayList();;
                        key =(String)dataEnumeration.nextElement();

                        snapShotName = key;


                        // A snapshot missing from the previous table has no baseline and falls to
                        // the else branch, which gives it a row of twenty -5.0 values.
                        ArrayList prevArray = (ArrayList)prevHash.get(key);
                        ArrayList currArray = (ArrayList)snapShotsDataHashtable.get(key);

                        if (prevArray!= null && !prevArray.isEmpty() && (prevArray.size() != 0)) {
                            // Slots 0 to 13 are passed on as fetched; an index beyond a short
                            // list, or an entry that is not a Double, becomes -5.0 instead of
                            // failing the whole row.
                            for (int i = 0; i<14;i++){
                                try {
                                    key2Arr.add((Double) currArray.get(i));
                                } catch (Exception e) {
                                    key2Arr.add( new Double( value ));
                                }

                            }
                            double prevVal = -5.0;
                            double currValue = -5.0;
                            double deltaCurrentReads = -5.0;
                            // accumulated number of reads at position 14
                            try{
                                prevVal = ((Double)prevArray.get(14)).doubleValue();
                            }catch(Exception e){
                                prevVal = -5.0;
                            }
                            try{
                                currValue = ((Double)currArray.get(14)).doubleValue();
                            }catch(Exception e){
                                currValue = -5.0;
                            }
                            // A delta is formed only when both counters are above zero, so a zero
                            // or unreadable counter on either side yields -5.0. A counter that
                            // went down still passes, for example prev 900 and curr 400 gives
                            // -500, which the rate checks below then leave as -5.0 because they
                            // all need a positive delta.
                            if(prevVal>0.0 && currValue>0.0){
                                deltaCurrentReads = currValue - prevVal;
                            }else{
                                deltaCurrentReads = -5.0;
                            }

                            double prevCurrentWrites = 0;
                            double currCurrentWrites = 0;
                            double deltaCurrentWrites = -5.0;
                            // accumulated number of writes at position 15
                            try{
                                prevCurrentWrites = ((Double)prevArray.get(15)).doubleValue();
                            }catch(Exception e){
                                prevCurrentWrites = -5.0;
                            }
                            try{
                                currCurrentWrites = ((Double)currArray.get(15)).doubleValue();
                            }catch(Exception e){
                                currCurrentWrites = -5.0;
                            }

                            if(prevCurrentWrites>0.0 && currCurrentWrites>0.0){
                                deltaCurrentWrites = currCurrentWrites - prevCurrentWrites;
                            }else{
                                deltaCurrentWrites = -5.0;
                            }

                            // Slots 16 and 17 hold accumulated read and write sizes and follow the
                            // same both-positive rule as the counts.
                            double prevCurrentReadsSize = 0;
                            double currCurrentReadsSize = 0;
                            double deltaCurrentReadsSize = -5.0;
                            try{
                                prevCurrentReadsSize = ((Double)prevArray.get(16)).doubleValue();
                            }catch(Exception e){
                                prevCurrentReadsSize = -5.0;
                            }
                            try{
                                currCurrentReadsSize = ((Double)currArray.get(16)).doubleValue();
                            }catch(Exception e){
                                currCurrentReadsSize = -5.0;
                            }

                            if(prevCurrentReadsSize>0.0 && currCurrentReadsSize>0.0){
                                deltaCurrentReadsSize = currCurrentReadsSize- prevCurrentReadsSize;
                            }else{
                                deltaCurrentReadsSize = -5.0;
                            }

                            double prevCurrentWriteSize = 0;
                            double currentWriteSize = 0;
                            double deltaCurrentWriteSize = -5.0;
                            try{
                                prevCurrentWriteSize = ((Double)prevArray.get(17)).doubleValue();
                            }catch(Exception e){
                                prevCurrentWriteSize = -5.0;
                            }
                            try{
                                currentWriteSize = ((Double)currArray.get(17)).doubleValue();
                            }catch(Exception e){
                                currentWriteSize = -5.0;
                            }

                            if(prevCurrentWriteSize>0.0 && currentWriteSize>0.0){
                                deltaCurrentWriteSize = currentWriteSize- prevCurrentWriteSize;
                            }else{
                                deltaCurrentWriteSize = -5.0;
                            }

                            double deltaReadBandwidth = -5.0;
                            double deltaWriteBandwidth = -5.0;
                            double deltaReadMBperSec = -5.0;
                            double deltaWriteMBperSec = -5.0;
                            double deltaReadKBperIOPS = -5.0;
                            double deltaWriteKBperIOPS = -5.0;

                            // Per-second values need a positive timeSinceLastTest, otherwise all
                            // four stay -5.0. Worked example: reads go from 1000 to 1600 with
                            // timeSinceLastTest 60, so 600/60 = 10; a read-size delta of 61440
                            // gives 61440/1024/60 = 1.0 after rounding to two places.
                            if(timeSinceLastTest >0){
                                if(deltaCurrentReads>0){
                                    deltaReadBandwidth = deltaCurrentReads/timeSinceLastTest;
                                }
                                if(deltaCurrentWrites>0){
                                    deltaWriteBandwidth = deltaCurrentWrites/timeSinceLastTest;
                                }
                                if(deltaCurrentReadsSize>0){
                                    deltaReadMBperSec = roundDouble(((deltaCurrentReadsSize/1024)/timeSinceLastTest), 2);
                                }
                                if(deltaCurrentWriteSize>0){
                                    deltaWriteMBperSec = roundDouble(((deltaCurrentWriteSize/1024)/timeSinceLastTest), 2);
                                }
                            }

                            // Size per operation does not use the elapsed time: with the same
                            // numbers, 61440/1024/600 = 0.1, rounded to four places. Both the
                            // count delta and the size delta must be positive.
                            if(deltaCurrentReads>0){
                                if(deltaCurrentReadsSize>0){
                                    deltaReadKBperIOPS = roundDouble(((deltaCurrentReadsSize/1024)/deltaCurrentReads), 4);
                                }
                            }
                            if(deltaCurrentWrites>0){
                                if(deltaCurrentWriteSize>0){
                                    deltaWriteKBperIOPS = roundDouble(((deltaCurrentWriteSize/1024)/deltaCurrentWrites), 4);
                                }
                            }

                            // These six values fill slots 14 to 19, bringing the row to
                            // XTREM_IO_SNAPSHOTS_MEASURE_COUNT entries; the raw counters fetched
                            // into slots 14 to 17 are not reported.
                            key2Arr.add(new Double(deltaReadBandwidth));
                            key2Arr.add(new Double(deltaWriteBandwidth));
                            key2Arr.add(new Double(deltaReadMBperSec));
                            key2Arr.add(new Double(deltaWriteMBperSec));
                            key2Arr.add(new Double(deltaReadKBperIOPS));
                            key2Arr.add(new Double(deltaWriteKBperIOPS));
                            measureHashtable.put(key, key2Arr);

                            //creating the arraylist for DD data at key snapShotKey
                            ArrayList snapShotsArray = new ArrayList();

                            // The detail line takes slots 18 and 19 of the fetched list, which
                            // getSnapShotData fills from num-of-lun-mappings and lb-size. Each is
                            // written in Double form such as 2.0, or as - when the slot is missing
                            // or not a Double.
                            String destSnapShotName = "";
                            try{
                                Double dataName = (Double)currArray.get(18);
                                destSnapShotName = dataName+"";
                            }catch(Exception e){
                                destSnapShotName = "-";
                            }

                            String destSnapShotModTime = "";
                            try{
                                Double databin = (Double)currArray.get(19);
                                destSnapShotModTime = databin+"";
                            }catch(Exception e){
                                destSnapShotModTime = "-";
                            }


                            // Example: 2.0 and 4.0 become one string with fieldSep between them,
                            // stored as the single element of this snapshot's list, replacing any
                            // line from an earlier cycle.
                            String temp = destSnapShotName+fieldSep+destSnapShotModTime;
                            snapShotsArray.add(temp);

                            snapShotsDestDDHT.put(key, snapShotsArray);
                        }else{
                            // No baseline for this snapshot: all 20 slots, including the fetched 0
                            // to 13, are -5.0, and its detail line is not refreshed this cycle.
                            this.putErrorMessageToLogfile("  key :["+key+"] missing this measure cycle so assinging default values ");

                            for (int i = 0; i<XTREM_IO_SNAPSHOTS_MEASURE_COUNT;i++){
                                key2Arr.add(  new Double( value ) );
                            }
                            measureHashtable.put(key, key2Arr);
                        }
                    }
                    // Replaced only after the loop, so every snapshot in this cycle is compared
                    // with the same previous table.
                    prevHash = snapShotsDataHashtable;
                } else {
                    // First collected cycle, or the first after a reset: this table becomes the
                    // baseline, and rows carry fetched slots 0 to 13 with -5.0 in 14 to 19, since
                    // no difference exists yet.
                    prevHash = snapShotsDataHashtable;
                    Enumeration dataEnumeration = snapShotsDataHashtable.keys();
                    ArrayList tempArray = new ArrayList();

                    double defaultValue = -5.0;
                    while (dataEnumeration != null && dataEnumeration.hasMoreElements()) {
                        ArrayList<Double> key2Arr = new ArrayList();;
                        String key = "";
                        key =(String)dataEnumeration.nextElement();

                        ArrayList currArray = (ArrayList)snapShotsDataHashtable.get(key);
                        int currentLogicalBlockSize = 0;
                        // Indices 0 to 13 are copied with the same -5.0 fallback as in the delta
                        // path.
                        for (currentLogicalBlockSize=0;currentLogicalBlockSize<14;currentLogicalBlockSize++){
                            try{
                                key2Arr.add((Double)currArray.get(currentLogicalBlockSize));
                            }catch(Exception e){
                                key2Arr.add(new Double(defaultValue));
                            }
                        }

                        for(int i =14; i<20;i++){
                            key2Arr.add(new Double(defaultValue));
                        }
                        measureHashtable.put(key, key2Arr);
                        String snapShotKey = key;
                        //creating the arraylist for DD data at key snapShotKey
                        ArrayList snapShotsArray = new ArrayList();


                        // The detail line is built exactly as in the delta path.
                        String destSnapShotName = "";
                        try{
                            Double dataName = (Double) currArray.get(18);
                            destSnapShotName = dataName+"";
                        }catch(Exception e){
                            destSnapShotName = "-";
                        }

                        String destSnapShotModTime = "";
                        try{
                            Double databin =(Double) currArray.get(19);
                            destSnapShotModTime = databin+"";
                        }catch(Exception e){
                            destSnapShotModTime = "-";
                        }


                        String temp = destSnapShotName+fieldSep+destSnapShotModTime;
                        snapShotsArray.add(temp);
                        snapShotsDestDDHT.put(snapShotKey, snapShotsArray);
                    }
                    printOut("prevHashtable is null ");
                    this.putWarningMessageToLogfile("prevHashtable is null ");
                }

            } else {
                // Nothing collected: clearing prevHash makes the next collecting cycle
                // baseline-only, so no rate spans the gap.
                prevHash = new Hashtable();
                printOut("Could not collect the data  ");
                this.putWarningMessageToLogfile("Could not collect the data  ");
            }
            // An empty table only logs a warning; the loop below then reports nothing.
            if (measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0 ){
                this.putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
            }

            String xioLunKey = "";
            // Hashtable enumeration order is unspecified, so rows reach addNewMeasure in no fixed
            // snapshot order.
            Enumeration enum3 = measureHashtable.keys();
            while (enum3 != null && enum3.hasMoreElements()) {
                xioLunKey = (String) enum3.nextElement();
                ArrayList values = (ArrayList) measureHashtable.get(xioLunKey);
                if (this.debug) {
                    this.printOut("Key   :" + xioLunKey);
                    this.printOut("Value :" + values);
                }

                if (!isDryRun) {
                    this.addNewMeasure(xioLunKey, values);
                }
            }

            this.printOut("DD data ");
            // Prints the detail table for inspection when debug is set; nothing is uploaded from
            // here.
            Enumeration tempKeys = snapShotsDestDDHT.keys();
            while (enum3 != null && tempKeys.hasMoreElements()) {
                xioLunKey = (String) tempKeys.nextElement();
                ArrayList values = (ArrayList) snapShotsDestDDHT.get(xioLunKey);
                if (this.debug) {
                    this.printOut("Key   :" + xioLunKey);
                    this.printOut("Value :" + values);
                }

            }

            long endMillis = System.currentTimeMillis();
            this.printOut("Total time(millis) took to this computeMeasure call :" + (endMillis - startTimeMillis));

        } catch (Exception e) {
            // Any failure discards the baseline, so the next cycle starts over without deltas
            // instead of comparing against a table from before the failure.
            prevHash = new Hashtable();
            this.printOut("Error in debugComputeMeasure " + e.toString());
            this.putErrorMessageToLogfile("Error in debugComputeMeasure " + e.toString());
        }
    }

    @Override
    public void computeMeasures(Hashtable measures) {
        // Normal entry point: one full cycle with rows passed on to addNewMeasure.
        this.debugComputeMeasures(measures, false);
    } // computeMeasures

    /**
     * Stand-alone run: four dry-run cycles (i takes 1 to 4) two seconds apart, enough for the
     * second and later cycles to reach the delta path when data is collected.
     */
    public static void main(String args[]) {
        XIOSnapshotsTest testSnaps = new XIOSnapshotsTest(args);

        int i = 0;

        while(++i<5){
            testSnaps.debugComputeMeasures(new Hashtable(),true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one snapshot's JSON and returns its values in fixed slot order: 0 num-of-dest-snaps,
     * 1 vol-size through kbToGB, 2 to 4 the -5 sentinel, 5 to 7 bw, rd-bw, wr-bw, 8 to 10 iops,
     * rd-iops, wr-iops, 11 to 13 the three latencies, 14 to 17 accumulated read and write counts
     * and sizes, 18 num-of-lun-mappings, 19 lb-size. An empty response gives an empty list, and an
     * exception part way through returns the slots added so far, which callers read with -5.0 for
     * the rest.
     */
    private ArrayList getSnapShotData(String href){
        ArrayList groupData = new ArrayList();

        try{
            String xioSnapShotDataJSON = this.getJSONDataFromURL(href);

            JSONObject snapJSONObj = null;

            if(xioSnapShotDataJSON!= null && xioSnapShotDataJSON.length()>0){

                JSONParser parser = new JSONParser();

                try {
                    // A parse error is only printed; snapJSONObj stays null, the next line throws,
                    // and the outer catch returns the still empty list.
                    snapJSONObj = (JSONObject) parser.parse(xioSnapShotDataJSON);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                JSONObject contentObject = (JSONObject)snapJSONObj.get("content");
                double noOfSourceSnaps = getValueFromJSONObject(contentObject, "num-of-dest-snaps", true);
                printOut("No Of Destination Snaps :" + noOfSourceSnaps);
                groupData.add(new Double(noOfSourceSnaps));

                double snapShotSize = kbToGB(getValueFromJSONObject(contentObject, "vol-size"));
                printOut("Shapshot Size" + snapShotSize);

                double logicalSpaceInUse = kbToGB(getValueFromJSONObject(contentObject, "logical-space-in-use")); //logicalSpaceInUse
                printOut("Logical Space In Use  :" + logicalSpaceInUse);

                double snapArrayUtilization = roundDouble((snapShotSize - logicalSpaceInUse),2);//space being used by the snapshot
                double snapVolumeSpaceUtilization = roundDouble(logicalSpaceInUse,2);

                groupData.add(new Double(snapShotSize));
                groupData.add(new Double(-5));
                double arrayPecentage = (snapArrayUtilization/ snapShotSize) * 100;
                double volPecent = (snapVolumeSpaceUtilization/snapShotSize) * 100;

                arrayPecentage = this.roundDouble(arrayPecentage,2);
                volPecent = this.roundDouble(volPecent,2);

                groupData.add(new Double(-5));
                groupData.add(new Double(-5));

                double bandWidth = getValueFromJSONObject(contentObject, "bw");
                printOut("Bandwidth :" + bandWidth);
                groupData.add(new Double(bandWidth));

                double readBandWidth = getValueFromJSONObject(contentObject, "rd-bw");
                printOut("Read bandwidth :" + readBandWidth);
                groupData.add(new Double(readBandWidth));

                double writeBandWidth = getValueFromJSONObject(contentObject, "wr-bw");
                printOut("Write bandwidth :" + writeBandWidth);
                groupData.add(new Double(writeBandWidth));

                double iOPS = getValueFromJSONObject(contentObject, "iops");
                printOut("IOPS :" + iOPS);
                groupData.add(new Double(iOPS));

                double readIOPS = getValueFromJSONObject(contentObject, "rd-iops");
                printOut("Read IOPS :" + readIOPS);
                groupData.add(new Double(readIOPS));

                double writeIOPS = getValueFromJSONObject(contentObject, "wr-iops");
                printOut("Write IOPS :" + writeIOPS);
                groupData.add(new Double(writeIOPS));

                // Each latency is stored as the JSON value divided by 1000, so 2500 becomes 2.5.
                double readLatency = getValueFromJSONObject(contentObject, "rd-latency") / 1000; //readLatency
                printOut("Read latency :" + readLatency);
                groupData.add(new Double(readLatency));

                double writeLatency = getValueFromJSONObject(contentObject, "wr-latency") / 1000; //writeLatency
                printOut("Write latency :" + writeLatency);
                groupData.add(new Double(writeLatency));

                double averageLatency = getValueFromJSONObject(contentObject, "avg-latency") / 1000; //averageLatency
                printOut("Average latency :" + averageLatency);
                groupData.add(new Double(averageLatency));

                // Slots 14 to 17 are running totals; debugComputeMeasures never reports them
                // directly but subtracts the previous cycle's values.
                double currentReads = getValueFromJSONObject(contentObject, "acc-num-of-rd");
                printOut("Current reads :" + currentReads);
                groupData.add(new Double(currentReads));

                // Current writes
                double currentWrites = getValueFromJSONObject(contentObject, "acc-num-of-wr");
                printOut("Current writes :" + currentWrites);
                groupData.add(new Double(currentWrites));

                // Current reads size
                double currentReadsSize = getValueFromJSONObject(contentObject, "acc-size-of-rd");
                printOut("Current read size :" + currentReadsSize);
                groupData.add(new Double(currentReadsSize));

                // Current writes size
                double currentWritesSize = getValueFromJSONObject(contentObject, "acc-size-of-wr");
                printOut("Current write size :" + currentWritesSize);
                groupData.add(new Double(currentWritesSize));

                double numOfLunMappings = getValueFromJSONObject(contentObject, "num-of-lun-mappings", true);
                printOut("No Of LUN Mappings :" + numOfLunMappings);
                groupData.add(new Double(numOfLunMappings));

                double lbsize = getValueFromJSONObject(contentObject, "lb-size", true);
                groupData.add(new Double(lbsize));
                printOut("Logical block size :" + lbsize);

            }
        }catch(Exception e){
            this.printOut("Error in  getSnapShotData " + e.toString());
            this.putErrorMessageToLogfile("Error in getSnapShotData " + e.toString());
        }

        return groupData;
    }
}
