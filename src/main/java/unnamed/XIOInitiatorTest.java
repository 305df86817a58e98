/*
 * Collects per-initiator performance measures once per cycle and reports 16 values for each
 * initiator. getInitiators supplies a map from initiator name to href, and getInitiatorsData turns
 * each fetched JSON document into 14 raw values. The first ten raw values are reported as they
 * are. The last four are accumulated counters, and they are turned into per-second rates and
 * per-operation sizes by subtracting the previous cycle's counters. prevHash is the only state
 * kept between calls. Each cycle that collects data replaces it, and an empty collection or any
 * exception clears it, so the next cycle starts over without deltas. computeMeasures runs the same
 * path with reporting enabled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOInitiatorTest extends XtremIOBase {

    /**
     * Holds the previous cycle's raw lists, keyed by initiator name, as the baseline for counter
     * deltas. While it is empty, the next cycle reports only raw values and stores a new baseline.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Ten raw values (connection state, three bandwidths, three IOPS, three latencies) plus six
     * derived values (reads/sec, writes/sec, read and write KB/sec, size per read and per write).
     */
    private static final int XTREM_IO_INITIATORS_MEASURE_COUNT = 16;

    public XIOInitiatorTest(String[] args) {
        super(args);
        try {
            // If this throws, the error is only printed and logged, so the object is still built.
            setMeasureCount(XTREM_IO_INITIATORS_MEASURE_COUNT);
        } catch (Exception exp) {
            printOut("Error in constructor " + exp.toString());
            putErrorMessageToLogfile("Error in constructor " + exp.toString());
        }

    }

    /**
     * Computes the initiator measures. Rates are derived from the difference to the previous cycle's counters.
     * When testOnly is set, the values are only printed and not reported.
     */
    public void debugComputeMeasures(Hashtable measureParams, boolean testOnly) {
        try {
            long start = System.currentTimeMillis();

            // Maps each initiator name to its href string; both are cast to String below.
            Hashtable initiatorsHashtable = getInitiators();
            Hashtable measureHashtable = new Hashtable();
            Hashtable intiatorDataHashtable = new Hashtable();
            ArrayList initatorsKeysArrayList = null;
            String key = null;
            double initiatorConnectionState = 0, bandWidth = 0, readBandwidth = 0, writeBandwidth = 0;
            double iops = 0, readIOPS = 0, writeIOPS = 0, readLatency = -5, writeLatency = -5, avgLatency = 0;
            double currentRead = 0, currentWrite = 0, currentReadSize = -5, currentWriteSize = 0;
            double measureRead = 0, measureWrite = 0, measureReadSize = 0, measureWriteSize = 0;
            double readPerSecond = -5, writePerSeconds = 0, readBandWidthInKBPerSeconds = 0, writeBandWidthInKBPerSeconds = 0;
            double sizePerRead = -5, sizePerWrite = 0, timeDiff = 0;

            printOut("initiatorsHashtable" + initiatorsHashtable, false);

            Enumeration initiatorEnumaration = initiatorsHashtable.keys();
            ArrayList intiatorsDataList = new ArrayList();
            while (initiatorEnumaration != null && initiatorEnumaration.hasMoreElements()) {
                String initiatorName = (String) initiatorEnumaration.nextElement();
                String href = (String) initiatorsHashtable.get(initiatorName);

                // Newer API versions look the initiator up by name and cluster
                if (href.lastIndexOf("/") > -1  && xioAPIVersion  >1.0) {
                    String tempHref = href;
                    // Drops the last path segment and queries by name and cluster instead. For
                    // example, a href ending in /initiators/7 becomes .../initiators?name=<encoded
                    // name>&cluster-name=<encoded cluster>.
                    href = tempHref.substring(0, tempHref.lastIndexOf("/"));
                    printOut("Temp href :"+href);

                    href = href + "?name="+urlEncode(initiatorName) +"&cluster-name=" +urlEncode(monitoredCluster);
                }

                printOut("Initiator Name  :" + initiatorName + " href  :" + href);
                // An empty list means the fetch failed or the body was empty. Such initiators
                // never enter intiatorDataHashtable, so nothing is reported for them this cycle.
                intiatorsDataList = getInitiatorsData(href);

                if (intiatorsDataList != null && !intiatorsDataList.isEmpty() && intiatorsDataList.size() > 0)
                    intiatorDataHashtable.put(initiatorName, intiatorsDataList);

            }
            printOut("Intiators DataHashtable" + intiatorDataHashtable, true);
            // If no initiator produced data, the else branch clears the baseline and reports
            // nothing.
            if (intiatorDataHashtable != null && !intiatorDataHashtable.isEmpty()&& intiatorDataHashtable.size() >0) {
                // A non-empty baseline means counter deltas can be computed; otherwise this is
                // treated as a first cycle.
                if (prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0) {
                    initatorsKeysArrayList = new ArrayList();
                    Enumeration initiatorEnumatration = intiatorDataHashtable.keys();
                    while (initiatorEnumatration != null && initiatorEnumatration.hasMoreElements()) {
                        intiatorsDataList = new ArrayList();
                        key = (String) initiatorEnumatration.nextElement();
                        ArrayList prevList = (ArrayList) prevHash.get(key);
                        // An initiator with no baseline entry (for example, newly seen) gets all
                        // 16 values as -5, even its raw ones. Its current data still becomes part
                        // of the new baseline at the end of the cycle.
                        if (prevList == null || prevList.isEmpty() || prevList.size() == 0) {
                            putErrorMessageToLogfile("  key :[" + key + "] missing this measure cycle so assinging default values ");
                            
                            for (int i = 0; i < XTREM_IO_INITIATORS_MEASURE_COUNT; i++)
                                intiatorsDataList.add(new Double(-5));
                            measureHashtable.put(key, intiatorsDataList);
                            continue;
                        }
                        ArrayList currList = (ArrayList) intiatorDataHashtable.get(key);                        
                        // Copies raw indexes 0-9. A missing index or a non-Double element is
                        // caught and becomes -5, so the list always reaches ten entries.
                        for (int i = 0; i < 10; i++) {
                            try {
                                intiatorsDataList.add((Double) currList.get(i));
                            } catch (Exception exp) {
                                intiatorsDataList.add(new Double(-5));
                            }

                        }
                        // Counter deltas work like this: with 1000 reads in the baseline and 1600
                        // now, measureRead becomes 600. If either counter is missing or not
                        // positive, the delta is -5. The same rule applies to writes and to both
                        // size counters (indexes 11-13).
                        try {
                            currentRead = (Double) prevList.get(10);
                        } catch (Exception exp) {
                            currentRead = -5;
                        }
                        
                        try { 
                            measureRead = (Double) currList.get(10);
                        } catch (Exception exp) {
                            measureRead = -5;

                        }
                        // A counter that went down gives a negative delta. It fails every > 0
                        // check below, so its derived values stay -5.
                        if (currentRead > 0 && measureRead > 0)
                            measureRead = measureRead - currentRead;
                        else
                            measureRead = -5;
                        
                        try {
                            currentWrite = (Double) prevList.get(11);
                        } catch (Exception exp) {
                            currentWrite = -5;
                        }
                        try {
                            measureWrite = (Double) currList.get(11);
                        } catch (Exception exp) {
                            measureWrite = -5;
                        }
                        
                        
                        if (currentWrite > 0 && measureWrite > 0)
                            measureWrite = measureWrite - currentWrite;
                        else
                            measureWrite = -5;
                       
                        
                        try {
                            currentReadSize = (Double) prevList.get(12);
                        } catch (Exception exp) {
                            currentReadSize = -5;
                        }
                        try {
                            measureReadSize = (Double) currList.get(12);
                        } catch (Exception exp) {
                            measureReadSize = -5;
                        }
                        if (currentReadSize > 0 && measureReadSize > 0)
                            measureReadSize = measureReadSize - currentReadSize;
                        else
                            measureReadSize = -5;
                        
                        
                        try {
                            currentWriteSize = (Double) prevList.get(13);
                        } catch (Exception exp) {
                            currentWriteSize = -5;
                        }
                        try {
                            measureWriteSize = (Double) currList.get(13);
                        } catch (Exception exp) {
                            measureWriteSize = -5;
                        }
                        if (currentWriteSize > 0 && measureWriteSize > 0)
                            measureWriteSize = measureWriteSize - currentWriteSize;
                        else
                            measureWriteSize = -5;
                       
                        // These variables are declared once outside the loop. Resetting them here
                        // keeps one initiator's derived values from carrying over to the next
                        // initiator that lacks valid deltas.
                        readPerSecond = -5;
                        writePerSeconds = -5;
                        readBandWidthInKBPerSeconds = -5;
                        writeBandWidthInKBPerSeconds = -5;
                        sizePerRead = -5;
                        sizePerWrite = -5;

                        // Rates divide the deltas by timeSinceLastTest from the base class. For
                        // example, 600 reads over 60 gives 10 reads per second. A size delta of
                        // 6,144,000 gives 6,144,000 / 1024 / 60 = 100.0, rounded to two places.
                        if (timeSinceLastTest > 0) {
                            if (measureRead > 0)
                                readPerSecond = measureRead / timeSinceLastTest;
                            if (measureWrite > 0)
                                writePerSeconds = measureWrite / timeSinceLastTest;
                            
                            if (measureReadSize > 0)
                                readBandWidthInKBPerSeconds = roundDouble((measureReadSize / 1024) / timeSinceLastTest, 2);
                           
                            
                            if (measureWriteSize > 0)
                                writeBandWidthInKBPerSeconds = roundDouble((measureWriteSize / 1024) / timeSinceLastTest, 2);
                        }
                        // Size per operation does not depend on time. For example, 6,144,000 /
                        // 1024 / 600 reads = 10.0, rounded to four places. It stays -5 unless both
                        // deltas are positive.
                        if (measureRead > 0 && measureReadSize > 0)
                            sizePerRead = roundDouble((measureReadSize / 1024) / measureRead, 4);
                        if (measureWrite > 0&& measureWriteSize > 0)
                            sizePerWrite = roundDouble((measureWriteSize / 1024) / measureWrite, 4);
                        
                        // These six values fill indexes 10-15 after the ten raw values. The order
                        // must stay the same so each list keeps all 16 measures in place.
                        intiatorsDataList.add(new Double(readPerSecond)); // Reads per second
                        intiatorsDataList.add(new Double(writePerSeconds)); // Writes per second
                        intiatorsDataList.add(new Double(readBandWidthInKBPerSeconds)); // Read BW kb/sec
                        intiatorsDataList.add(new Double(writeBandWidthInKBPerSeconds)); // Write BW kb/sec
                        intiatorsDataList.add(new Double(sizePerRead));     // Size per read
                        intiatorsDataList.add(new Double(sizePerWrite));    // Size per write
                        measureHashtable.put(key, intiatorsDataList);
                    }
                    // The whole current table becomes the baseline, raw counters included.
                    // Initiators missing this cycle drop out of it.
                    prevHash = intiatorDataHashtable;
                } else {
                    // First cycle after start or a reset: this data becomes the baseline. Each
                    // initiator reports its ten raw values plus six -5 placeholders for the
                    // derived measures.
                    prevHash = intiatorDataHashtable;
                    initiatorEnumaration = intiatorDataHashtable.keys();
                    intiatorsDataList = new ArrayList();
                    while (initiatorEnumaration != null && initiatorEnumaration.hasMoreElements()) {
                        intiatorsDataList = new ArrayList();
                        String name = (String) initiatorEnumaration.nextElement();
                        String keyName = name;
                        ArrayList dataList = (ArrayList) intiatorDataHashtable.get(keyName);
                        
                        for (int i = 0; i < 10; i++) {
                            try {
                                intiatorsDataList.add((Double) dataList.get(i));
                            } catch (Exception exp) {
                                intiatorsDataList.add(new Double(-5));
                            }
                        }
                        // Adding default for Read per second ,Write per second ,Read bandwith ,Write bandwidth,Size per Read ,Size per Write
                        for (int i = 10; i < XTREM_IO_INITIATORS_MEASURE_COUNT; i++)
                            intiatorsDataList.add(new Double(-5));
                        measureHashtable.put(name, intiatorsDataList);
                    }
                    printOut("prevHashtable is null ");
                    putWarningMessageToLogfile("prevHashtable is null ");
                }

            } else  {
                  // Clearing the baseline means the next successful cycle reports no deltas. This
                  // avoids rates computed across a gap with no data.
                  prevHash = new Hashtable();
                  printOut("Could not collect the data  ");
                  putWarningMessageToLogfile("Could not collect the data  ");
            }

            // Only a warning; with an empty table the loop below reports nothing.
            if (measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0)
                putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
            Enumeration measureeEnumaration = measureHashtable.keys();
            while (measureeEnumaration != null && measureeEnumaration.hasMoreElements()) {
                String name = (String) measureeEnumaration.nextElement();
                String keyName = name;
                ArrayList dataList = (ArrayList) measureHashtable.get(keyName);
                printOut("Key   :" + name);
                printOut("Value :" + dataList);
                // In test mode, values are printed only and never passed to addNewMeasure.
                if (!testOnly)
                    addNewMeasure(name, dataList);
            }

            long end = System.currentTimeMillis();
            printOut("Total time(millis) took to this computeMeasure call :" + (end - start));

        } catch (Exception exp) {
            // Any unexpected exception clears the baseline, so the next cycle starts over as a
            // first cycle. Measures not yet added in this cycle are not reported.
            prevHash = new Hashtable();
            printOut("Error in debugComputeMeasure  " + exp.toString());
            putErrorMessageToLogfile("Error in debugComputeMeasure  " + exp.toString());
        }
    }

    @Override
    public void computeMeasures(Hashtable memoryObject) {
        // Scheduled entry point: the same computation with reporting enabled.
        debugComputeMeasures(memoryObject, false);
    }

    /**
     * For debugging only: runs a few measure cycles in test mode and prints the results.
     *
     * @param args Space-delimited set of strings from the command line
     */
    public static void main(String[] args) {
        // The pre-increment test runs four cycles, two seconds apart, in test mode. From the
        // second cycle on, the delta path can run.
        int countInt = 0;
        XIOInitiatorTest test = new XIOInitiatorTest(args);
        while (++countInt < 5) {
            test.debugComputeMeasures(new Hashtable(), true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Builds the raw list in a fixed order: 0 connection state, 1-3 bw/rd-bw/wr-bw, 4-6
     * iops/rd-iops/wr-iops, 7-9 read/write/average latency, 10-13 accumulated read and write
     * counts and sizes. An empty body gives an empty list. An exception partway through is logged
     * and the partial list is returned; the caller fills any missing indexes with -5.
     */
    private ArrayList getInitiatorsData(String href) {
        ArrayList dataList = new ArrayList();
        try {
            String data = getJSONDataFromURL(href);
            JSONObject jSONObject = null;
            if (data != null && data.length() > 0) {
                JSONParser parser = new JSONParser();
                try {
                    jSONObject = (JSONObject) parser.parse(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // All fields read below sit under the top-level "content" object.
                JSONObject contentJSONObj = (JSONObject) jSONObject.get("content");

                double state = initiatorsConnectionStatus((String) contentJSONObj.get("initiator-conn-state"));
                printOut("Initiator connection state  :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "bw");
                printOut("Bandwidth :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "rd-bw");
                printOut("Read bandwidth :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "wr-bw");
                printOut("Write bandwidth :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "iops");
                printOut("IOPS :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "rd-iops");
                printOut("Read IOPS :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "wr-iops");
                printOut("Write IOPS :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "rd-latency");
                // Each of the three latency values is divided by 1000 before it is stored.
                state = state / 1000;
                printOut("Read latency :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "wr-latency");
                state = state / 1000;
                printOut("Write latency :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "avg-latency");
                state = state / 1000;
                printOut("Average latency :" + state);
                dataList.add(new Double(state));

                // Indexes 10-13 are running totals. They are never reported directly;
                // debugComputeMeasures uses them only to compute deltas against the previous
                // cycle.
                state = getValueFromJSONObject(contentJSONObj, "acc-num-of-rd");
                printOut("Current reads :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "acc-num-of-wr");
                printOut("Current writes :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "acc-size-of-rd");
                printOut("Current read size :" + state);
                dataList.add(new Double(state));

                state = getValueFromJSONObject(contentJSONObj, "acc-size-of-wr");
                printOut("Current write size :" + state);
                dataList.add(new Double(state));
            }
        } catch (Exception exp) {
            printOut("Error in getInitiatorsData  " + exp.toString());
            putErrorMessageToLogfile("Error in getInitiatorsData  " + exp.toString());
        }
        return dataList;
    }

    /**
     * Maps the initiator connection state: connected 0, disconnected 1, other 2, missing -5.
     *
     * @param status
     * @return
     */
    private double initiatorsConnectionStatus(String status) {
        // The match ignores case, but the trim is only used for the emptiness test. A
        // whitespace-only value gives -5, while "connected " with a trailing space matches neither
        // name and gives 2.
        double state = -5;
        try {
            if (status != null && status.trim().length() != 0) {
                if (status.equalsIgnoreCase("connected"))
                    state = 0;
                else if (status.equalsIgnoreCase("disconnected"))
                    state = 1;
                else
                    state = 2;
            } else
                state = -5;
        } catch (Exception exp) {
            printOut("Error in initiatorsConnectionStatus  " + exp.toString());
            putErrorMessageToLogfile("Error in initiatorsConnectionStatus  " + exp.toString());
        }
        return state;
    }
}
