/*
 * Reports six Connector Service stand-alone connection-pool values per pool descriptor by
 * comparing polls. Each poll fetches a nested hash of server key to (metric path to value string).
 * It groups the metric paths by pool path into six-slot lists, each slot starting at -5 and placed
 * by the metric's position in refTbl. The first poll that finds data stores these lists in
 * prevHash and returns. Later polls diff each known descriptor with returnDiffMeasures, scale the
 * timed-out request delta at index 4 by procMin, and optionally add the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasStdAloTest extends SapWasGenericTest {
    private Hashtable prevHash = new Hashtable();
    private ArrayList skippedIndicesList;
    /**
     * The prefix starts with a quote and ends with a slash; its length is what gets cut from each
     * metric key.
     */
    private static final String STAND_ALONE_BASE = "\"/Services/Connector Service/Stand Alone/";
    /**
     * Keys keep the trailing quote of the metric path, so lookups must use the last path segment
     * exactly as fetched.
     */
    public static Hashtable refTbl = new Hashtable();
    int numOfProcessor;
    /**
     * Processor-minutes in one measure period, set once in the constructor from the values at that
     * time.
     */
    double procMin;


    static {
        refTbl.put("FreeManagedConnectionsCount\"", "0");
        refTbl.put("UsedManagedConnectionsCount\"", "1");
        refTbl.put("MaxManagedConnectionsNumber\"", "2");
        refTbl.put("ManagedConnectionsUsageRate\"", "3");
        refTbl.put("TimedOutConnectionRequests\"", "4");
        refTbl.put("WaitingForManagedConnectionCount\"", "5");


    }

    public SapWasStdAloTest(String[] args) {
        super(args);

        setMeasureCount(6);
        isDynamicInfoTest = true;

        if ((skippedIndicesList == null) || (skippedIndicesList.isEmpty()) || (skippedIndicesList.size() == 0)) {
            skippedIndicesList = new ArrayList();

            skippedIndicesList.add(new Integer(0));
            skippedIndicesList.add(new Integer(1));
            skippedIndicesList.add(new Integer(2));
            skippedIndicesList.add(new Integer(3));
            // Index 4, the timed-out requests, is the only one of the six indices left out.
            skippedIndicesList.add(new Integer(5));
        }
        numOfProcessor = findNumProcessors(false, targetHost);
        // The division is done in floating point; e.g. 300000 ms times 2 processors divided by 60000
        // gives 10, and 30000 ms times 1 processor gives 0.5.
        procMin = ((double) measurePeriod * numOfProcessor) / 60000.0;
        printOut("measurePeriod = " + measurePeriod);
        printOut("procMin = " + procMin);
    }

    /**
     * Computes the measures and adds them.
     */
    public void computeMeasures(Hashtable behaviorHash) {

        debugComputeMeasures(behaviorHash, true);

    }

    public void debugComputeMeasures(Hashtable behaviorHash, boolean addMeasures) {
        ArrayList list = null;
        Hashtable allServerResponseCountHash = null;

        try {
            storeMeasures();
            allServerResponseCountHash = getMeasures(STAND_ALONE_BASE);
            printOut("allServerResponseCountHash   : " + allServerResponseCountHash);
            Enumeration allServerResponseCountEnum = allServerResponseCountHash.keys();

            ArrayList innerValList = null;
            String key = null;
            Hashtable tempHash = null;
            Hashtable tempHash1 = new Hashtable();

            while (allServerResponseCountEnum != null && allServerResponseCountEnum.hasMoreElements()) {

                key = (String) allServerResponseCountEnum.nextElement();
                tempHash = (Hashtable) allServerResponseCountHash.get(key);
                Enumeration innerEnum = tempHash.keys();

                while (innerEnum != null && innerEnum.hasMoreElements()) {
                    String innerKey = (String) innerEnum.nextElement();
                    String value = (String) tempHash.get(innerKey);
                    printOut("Key For REf :" + innerKey);

                    if (innerKey != null && innerKey.trim().length() > 0) {


                        // Opened-connection counts are not in refTbl and are left out here.
                        if (innerKey.indexOf("Opened connections count") < 0 && innerKey.indexOf("OpenedManagedConnectionsCount") < 0) {

                            // Example: key "srv" and inner key STAND_ALONE_BASE +
                            // "Pool1/UsedManagedConnectionsCount\"" give tempKey
                            // "srv/Pool1/UsedManagedConnectionsCount\"". tempStr is then
                            // "srv/Pool1", the descriptor shared by all six metrics of that pool.
                            String tempKey = innerKey.substring(STAND_ALONE_BASE.length());
                            printOut("tempKey  :" + tempKey);
                            String tempStr = tempKey;
                            tempKey = key + "/" + tempKey;
                            tempStr = tempKey.substring(0, tempKey.lastIndexOf("/"));
                            printOut("Key only tempStr  :" + tempStr);
                            if (tempHash1.containsKey(tempStr)) {
                                int refCount = getPosition(innerKey);
                                innerValList = (ArrayList) tempHash1.get(tempStr);
                                if (refCount >= 0) {
                                    // A non-numeric value throws here; the catch then ends the
                                    // poll without updating prevHash.
                                    innerValList.set(refCount, new Double(value));
                                    tempHash1.put(tempStr, innerValList);
                                }
                            } else {
                                // A new descriptor gets six slots set to -5, so a metric missing
                                // from this poll stays -5. The list is stored only if this metric
                                // is known to refTbl; otherwise the next known metric creates it.
                                int refCount = getPosition(innerKey);
                                innerValList = new ArrayList();
                                for (int ii = 0; ii < measureCount; ii++) {
                                    innerValList.add(new Double(-5));
                                }
                                if (refCount >= 0) {
                                    innerValList.set(refCount, new Double(value));
                                    tempHash1.put(tempStr, innerValList);
                                }
                            }
                        }
                    }

                }
            }
            // The first poll that returns data only sets the baseline.
            if (prevHash == null || prevHash.isEmpty() || prevHash.size() == 0) {
                prevHash = tempHash1;
                printOut("Set prevHash for first time. Returning....");
                return;
            }
            ArrayList diffList = null;
            String curDescr = null;
            ArrayList curList = null;
            Enumeration descriptorEnum = tempHash1.keys();
            while (descriptorEnum.hasMoreElements()) {
                curDescr = (String) descriptorEnum.nextElement();
                // Descriptors not seen in the last poll report nothing this time.
                if (prevHash.containsKey(curDescr)) {
                    ArrayList prevList = (ArrayList) prevHash.get(curDescr);
                    curList = (ArrayList) tempHash1.get(curDescr);
                    diffList = returnDiffMeasures(prevList, curList, skippedIndicesList);

                    // Divide the timed-out connection requests delta by procMin.
                    double tmpDiv = ((Double) diffList.get(4)).doubleValue() / procMin;
                    diffList.set(4, new Double(tmpDiv));
                    if (addMeasures) {
                        addNewMeasure(curDescr, diffList);
                    }
                }
            }
            // Replaced only after every descriptor was processed without an exception.
            prevHash = tempHash1;

        } catch (Exception ex) {
            printOut("ERROR : Error in computeMeasures() : " + ex.toString());
            logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {

        SapWasStdAloTest dfcre = new SapWasStdAloTest(args);
        dfcre.decryptPassword();


        // A single run only sets the baseline, so nothing is added even with addMeasures true.
        dfcre.debugComputeMeasures(new Hashtable(), true);


    }

    /**
     * Returns the list slot for a metric path by looking up its last segment in refTbl, or -1 when
     * it is not listed. For example, a path ending in "MaxManagedConnectionsNumber\"" gives 2.
     */
    private int getPosition(String key) {
        int afterIndex = key.lastIndexOf("/");
        int refCount = 0;
        String subKey = key.substring(afterIndex + 1, key.length());
        printOut("Original key is :" + subKey);
        printOut("refTbl: " + refTbl);
        try {
            String str = (String) refTbl.get(subKey);
            if (str != null) {
                refCount = Integer.parseInt(str);
            } else {
                refCount = -1;
            }
        } catch (Exception ex) {
            printOut("ERROR : Error in getting Position() : " + ex.toString());
            logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());
            ex.printStackTrace();
        }

        return refCount;
    }
}
