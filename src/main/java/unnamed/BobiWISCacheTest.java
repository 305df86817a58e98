package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Title:Web Intelligence Cache Checks
 * Description: This class is responsible for monitoring the cache usage of the Web Intelligence servers.
 * Responsible for monitoring ::
 * Cache size (Kb)
 * Number of out_of_date documents in cache
 * Cache high mark count
 * Number of documents opened from cache
 * Number of documents
 * Number of document swap
 * Number of swapped documents
 */
public class BobiWISCacheTest extends BobiBase {

    /**
     * This value reflects the count of Web Intelligence Server Cache Measurments to be spooled .
     */
    private static final int WEB_INTELLIGENCE_SERVER_CACHE_MEASURE_COUNT = 8;

    /**
     * This value reflects the type of Bobi system.
     */
    private static final String SERVER_TYPE = "webiserver";

    /**
     * This Map holds the attributes of the previous sample, used to compute the rates.
     */
    public Hashtable prevHash = new Hashtable();

    /**
     * Attribute name for the cache size (Kb).
     */
    private static final String CACHE_SIZE_KB = "Cache size _Kb_";

    /**
     * Attribute name for the number of out_of_date documents in cache.
     */
    private static final String OUT_DATE_DOCS_IN_CACHE = "Number of out_of_date documents in cache";

    /**
     * Attribute name for the cache high mark count.
     */
    private static final String CACHE_HIGH_MARK = "Cache high mark count";

    /**
     * Attribute name for the number of documents opened from cache.
     */
    private static final String DOCS_OPENED_FROM_CACHE = "Number of documents opened from cache";

    /**
     * Attribute name for the number of documents.
     */
    private static final String NO_OF_DOCS = "Number of documents";

    /**
     * Attribute name for the number of document swap.
     */
    private static final String NO_OF_DOCS_WITH_SWAP_REQUESTS = "Number of document swap";

    /**
     * Attribute name for the number of swapped documents.
     */
    private static final String SWAPPED_DOCUMENTS = "Number of swapped documents";

    /**
     * This ArrayList will has all the attributes to be queried.
     */
    private static final ArrayList attrArrayList = new ArrayList();

    /**
     * This ArrayList holds the placeholder measure values used when no attributes are available.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    static {
        // The order of this list matters only to the attribute query; the measure order is fixed
        // by the order of the adds to MeasureArrayList further down, not by this list.
        attrArrayList.add(BobiWISCacheTest.CACHE_SIZE_KB);
        attrArrayList.add(BobiWISCacheTest.OUT_DATE_DOCS_IN_CACHE);
        attrArrayList.add(BobiWISCacheTest.CACHE_HIGH_MARK);
        attrArrayList.add(BobiWISCacheTest.DOCS_OPENED_FROM_CACHE);
        attrArrayList.add(BobiWISCacheTest.NO_OF_DOCS);
        attrArrayList.add(BobiWISCacheTest.NO_OF_DOCS_WITH_SWAP_REQUESTS);
        attrArrayList.add(BobiWISCacheTest.SWAPPED_DOCUMENTS);

        // initializing measure array list with -5.0.
        for (int i = 0; i < BobiWISCacheTest.WEB_INTELLIGENCE_SERVER_CACHE_MEASURE_COUNT; i++) {
            // Eight placeholders, one per measure slot, so that a failed query still spools a full
            // row; -5.0 is the value this class uses for "not available" throughout.
            BobiWISCacheTest.dummymeasureArrayList.add(new Double(-5.0));
        }
    }

    /**
     * Constructor for the test class.
     * 
     * @param configArgs the configuration arguments passed to test.
     */
    public BobiWISCacheTest(String[] configArgs) {
        super(configArgs);
        // Must match the eight values added per server below; a different count would misalign the
        // spooled measures.
        setMeasureCount(BobiWISCacheTest.WEB_INTELLIGENCE_SERVER_CACHE_MEASURE_COUNT);
        isDynamicInfoTest = true;
    }

    /**
     * Queries the attributes and computes the measures.
     * @param hashtable not used.
     * @param isTest Boolean to indicate if it is a test
     */
    public void debugComputeMeasures(Hashtable hashtable, boolean isTest) {

        Hashtable attrs = null;
        ArrayList measurecheckar = new ArrayList();

        printOut("Node name :" + nodeName);
        // The trailing "*" makes the name a prefix match, so one node can return several server
        // entries, each keyed by its own info string.
        final String filter = "Servers:name=" + nodeName + "*,type=" + BobiWISCacheTest.SERVER_TYPE;
        printOut("Query Filter :" + filter);
        attrs = getAttrs(filter, attrArrayList);
        // Verify the retrieved value

        if (attrs != null && attrs.size() != 0 && !attrs.isEmpty()) {

            Enumeration attrsEnum = attrs.keys();
            // These are declared outside the loop, so a value not reset at the end of one server's
            // pass carries into the next server's row.
            double outOfDateDocsInCacheRate = -5.0;
            double maxCacheReachedRate = -5.0;
            double cacheSizeKB = -5.0;
            double docsOpenedFromCache = -5.0;
            double totalDocs = -5.0;
            double docsOpenedFromCachePercent = -5.0;
            double swapDocs = -5.0;
            double swappedDocs = -5.0;
            double pctPendingShutdown = -5.0;

            while (attrsEnum.hasMoreElements()) {
                ArrayList MeasureArrayList = new ArrayList();
                String info = (String) attrsEnum.nextElement();
                printOut("Info  :" + info);
                Hashtable attrsAttrs = (Hashtable) attrs.get(info);

                cacheSizeKB = getHashtableData(attrsAttrs, BobiWISCacheTest.CACHE_SIZE_KB);
                docsOpenedFromCache = getHashtableData(attrsAttrs, BobiWISCacheTest.DOCS_OPENED_FROM_CACHE);
                totalDocs = getHashtableData(attrsAttrs, BobiWISCacheTest.NO_OF_DOCS);
                swapDocs = getHashtableData(attrsAttrs, BobiWISCacheTest.NO_OF_DOCS_WITH_SWAP_REQUESTS);
                swappedDocs = getHashtableData(attrsAttrs, BobiWISCacheTest.SWAPPED_DOCUMENTS);
                // Guards the division; with zero or missing documents the percentage stays at
                // -5.0. For example, 30 opened from cache out of 120 documents gives 25.0.
                if (totalDocs > 0) {
                    docsOpenedFromCachePercent = (docsOpenedFromCache / totalDocs) * 100.00;
                    docsOpenedFromCachePercent = roundDouble(docsOpenedFromCachePercent, 2);
                }

                // Guards the division by the swapped count; for example, 3 swap requests over 12
                // swapped documents gives 25.0.
                if (swappedDocs > 0) {
                    pctPendingShutdown = (swapDocs / swappedDocs) * 100.00;
                    pctPendingShutdown = roundDouble(pctPendingShutdown, 2);
                }

                // Rates need two samples, so on the first call, while prevHash is still empty,
                // both rate slots are reported as -5.0.
                if ((prevHash != null) && (prevHash.size() > 0) && !prevHash.isEmpty()) {

                    Hashtable prevAttrsAttrs = (Hashtable) prevHash.get(info);
                    // A server absent from the previous sample skips the rest of the loop, so no
                    // measure row is added for it in this pass; it is picked up on the next call.
                    if ((prevAttrsAttrs == null) || (prevAttrsAttrs.size() == 0) || prevAttrsAttrs.isEmpty()) {
                        continue;
                    }

                    if ((attrsAttrs == null) || (attrsAttrs.size() == 0) || attrsAttrs.isEmpty()) {
                        continue;
                    }
                    double currOutOfDateDocsInCache = getHashtableData(attrsAttrs, BobiWISCacheTest.OUT_DATE_DOCS_IN_CACHE);
                    double prevOutOfDateDocsInCache = getHashtableData(prevAttrsAttrs, BobiWISCacheTest.OUT_DATE_DOCS_IN_CACHE);

                    double currCacheHighMark = getHashtableData(attrsAttrs, BobiWISCacheTest.CACHE_HIGH_MARK);
                    double prevCacheHighMark = getHashtableData(prevAttrsAttrs, BobiWISCacheTest.CACHE_HIGH_MARK);

                    // These counters are cumulative, so the change since the last sample is what
                    // gets turned into a rate.
                    double outOfDateDocsInCache = (currOutOfDateDocsInCache - prevOutOfDateDocsInCache);
                    double cacheHighMark = (currCacheHighMark - prevCacheHighMark);

                    if (isTest) {
                        // Forces a divisor of 1 in test runs so the rate equals the raw
                        // difference.
                        timeSinceLastTest = 1;
                    }

                    if (debug) {
                        printOut("currOutOfDateDocsInCache  :" + currOutOfDateDocsInCache);
                        printOut("prevOutOfDateDocsInCache  :" + prevOutOfDateDocsInCache);
                        printOut("currCacheHighMark  :" + currCacheHighMark);
                        printOut("prevCacheHighMark  :" + prevCacheHighMark);
                        printOut("outOfDateDocsInCache :" + outOfDateDocsInCache);
                        printOut("cacheHighMark  :" + cacheHighMark);
                    }

                    // A negative difference means the counter went backwards, so the rate is
                    // reported as unavailable rather than negative.
                    if (outOfDateDocsInCache < 0) {
                        outOfDateDocsInCache = -5.0;
                        outOfDateDocsInCacheRate = -5.0;
                    }
                    else {
                        // For example, a change of 10 over a timeSinceLastTest of 5 gives 2.0 per
                        // unit of that interval.
                        outOfDateDocsInCacheRate = (outOfDateDocsInCache / timeSinceLastTest);
                        outOfDateDocsInCacheRate = roundDouble(outOfDateDocsInCacheRate, 2);
                    }
                    if (cacheHighMark < 0) {
                        cacheHighMark = -5.0;
                        maxCacheReachedRate = -5.0;
                    }
                    else {
                        maxCacheReachedRate = (cacheHighMark / timeSinceLastTest);
                        maxCacheReachedRate = roundDouble(maxCacheReachedRate, 2);
                    }

                    // for testing
                    if (isTest || debug) {
                        printOut("Out Of Date Docs In Cache Rate  :" + outOfDateDocsInCacheRate);
                        printOut("Max Cache Reached Rate   :" + maxCacheReachedRate);
                    }
                }
                // Slot order here defines the meaning of each of the eight measures; slot 7 holds
                // the raw swap-request count, not the swapped-documents count.
                MeasureArrayList.add(new Double(cacheSizeKB));
                MeasureArrayList.add(new Double(outOfDateDocsInCacheRate));
                MeasureArrayList.add(new Double(maxCacheReachedRate));
                MeasureArrayList.add(new Double(docsOpenedFromCache));
                MeasureArrayList.add(new Double(totalDocs));
                MeasureArrayList.add(new Double(docsOpenedFromCachePercent));
                MeasureArrayList.add(new Double(swapDocs));
                MeasureArrayList.add(new Double(pctPendingShutdown));

                printOut("Info :" + info + "  MeasureArrayList  :" + MeasureArrayList);
                if (!isTest) {
                    // Test runs only print the row; nothing is spooled.
                    addNewMeasure(info, MeasureArrayList);
                }

                // Resets the rate and percentage values before the next server; cacheSizeKB,
                // totalDocs, swapDocs and swappedDocs are overwritten on every pass anyway.
                outOfDateDocsInCacheRate = -5.0;
                maxCacheReachedRate = -5.0;
                docsOpenedFromCache = -5.0;
                docsOpenedFromCachePercent = -5.0;
                docsOpenedFromCache = -5.0;
                docsOpenedFromCache = -5.0;
                pctPendingShutdown = -5.0;
            }
            // copy the current hashtable is previous hashtable
            prevHash = attrs;
        } // close for the if part check if the attrs hashtable should should valid
        // Else set the Logging entry into Error Log and Add the measure aarylist placeholder values
        else {
            this.logToErrorFile("WARNING", this.reportingName + ":" + this.entity, "Attributes data hashtable value is null");
            // With no data, one placeholder row is added without a server key, and prevHash is
            // left unchanged.
            addNewMeasure(BobiWISCacheTest.dummymeasureArrayList);
        }
    }

    /**
     * Computes the measures for this sample.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        debugComputeMeasures(hashtable, false);
    }

    /**
     * Test Main Method
     * @param argv Arguements
     */
    public static void main(String[] argv) {
        // Runs three test samples five seconds apart, so the second and third calls have a
        // previous sample to compute rates from.
        BobiWISCacheTest Bobiperftest = new BobiWISCacheTest(argv);
        int count = 0;
        int limit = 3;
        while (count < limit) {
            ++count;
            Bobiperftest.debugComputeMeasures(new Hashtable(), true);
            try {
                Thread.sleep(1000 * 5);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

} // End of Class
