/*
 * Polls the per-instance cache counters of the AppFabric Caching performance object and turns the
 * raw running totals into per-poll deltas, rates, a miss percentage and megabyte sizes. Each
 * computeMeasures call discovers instances, reads eleven counters per instance through EgJNIUtil,
 * either locally or in agentless perfmon mode against targetHost, and compares each total with the
 * one saved for the same instance on the previous call. prevTableHash carries those totals from
 * one call to the next, so values other than -5 appear only from an instance's second successful
 * poll, and every failure path empties it so no delta spans a gap. stopTest releases the EgJNIUtil
 * handle, and computeMeasures builds a new one whenever the field is null.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppFabricCacheTest extends GenericTest {

    /**
     * Created lazily on the first poll that needs it and dropped by stopTest; computeMeasures
     * constructs a new one whenever this is null.
     */
    private EgJNIUtil egPerfUtil = null;
    private static final String object = "AppFabric Caching:Cache";
    /**
     * Order matters: column k of each counterValues row is read as counter k here, and currList
     * stores the totals in this same order so that prevList.get(k) on the next poll refers to the
     * same counter.
     */
    private static final String[] counters = {"Total Cache Misses",
                                             "Total Data Size Bytes",
                             				 "Total Primary Data Size Bytes",
                                             "Total Secondary Data Size Bytes",
                                             "Total Object Count",
                                             "Total Client Requests",
                                             "Total Read Requests",
                                             "Total Objects Returned",
                                             "Total Write Operations",
                                             "Total GetAndLock Requests",
                                             "Total Successful GetAndLock Requests"
                                       };
    /**
     * Maps each instance name to the ArrayList of its eleven raw totals from the last successful
     * poll; it is replaced wholesale at the end of each poll, so instances that disappear are
     * forgotten and new ones start with no baseline.
     */
    private Hashtable prevTableHash = new Hashtable();


    public AppFabricCacheTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable list) {
        double counterValues[][] = (double[][]) null;
        String[] arrInstances = null;
        try {
            // Local path discovers instances and reads counters on this host. If meAgentless is
            // set but isPerfmon is not, neither branch runs and counterValues stays null, which
            // the null check below turns into a silent return.
            if (!meAgentless) {
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                arrInstances = egPerfUtil.discoverInstances(object);
                if (arrInstances == null || arrInstances.length == 0) {
                    errorMsg = "No instance available for object " + object + " and the host " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    prevTableHash = new Hashtable();
                    // No instances: the baseline is discarded and the native handle released
                    // before returning, so nothing is reported for this poll.
                    stopTest();
                    return;
                }

                counterValues = egPerfUtil.getCounterValue(object, arrInstances, counters);
            } else if (isPerfmon) {
                checkNbt();
                // The perfmon path needs a non-empty nbtName; without one the poll ends with the
                // same reset and release as the no-instance case, logging only to standard output.
                if (nbtName == null || nbtName.length() == 0) {                    
                    System.out.println("[" + entity + "] Failed to get NbtName for : " + targetHost);
                    prevTableHash = new Hashtable();
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                // Instances are discovered on targetHost, and the counter read below also
                // addresses targetHost with the "perfmon" mode string.
                arrInstances = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
                if (arrInstances == null || arrInstances.length == 0) {
                    errorMsg = "No instance available for object " + object + " and the host " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    prevTableHash = new Hashtable();
                    stopTest();
                    return;
                }

                counterValues = egPerfUtil.getCounterValue(object, arrInstances, counters, targetHost, "perfmon");
            }
            // A null result gives no measures and no error log, only a cleared baseline.
            if (counterValues == null) {
                prevTableHash = new Hashtable();
                return;
            }
            // counterValues is assumed to hold one row per discovered instance, each with at least
            // eleven columns; a shorter array throws, and the catch below clears the baseline.
            int instLen = arrInstances.length;
            Hashtable instHashTbl = new Hashtable();
            for (int instCount = 0; instCount < instLen; instCount++) {
                double mMisses, mMissesRate, totMisRate, mDataSize, mPrimDataSize, mSecDataSize, mObjCount, mClReqSec,
                       mClReqRate, mReadReqSec, mReadReqRate, mObjRetSec, mObjRetRate, mWriOprSec, mWriOprRate, mGetLockSec,
                       mGetLockRate, mSusGetLockSec, mSusGetLockRate, mxferDataSec, mxferSizeSec;

                // -5 is the value reported for anything that cannot be computed, so on an
                // instance's first poll every measure, sizes included, goes out as -5.
                mMisses = mMissesRate = totMisRate = mDataSize = mPrimDataSize = mSecDataSize = mObjCount = mClReqSec = mClReqRate
                        = mReadReqSec = mReadReqRate = mObjRetSec = mObjRetRate = mWriOprSec = mWriOprRate = mGetLockSec
                        = mGetLockRate = mSusGetLockSec = mSusGetLockRate = mxferDataSec = mxferSizeSec = -5.0D;
                String instance = arrInstances[instCount];
                double totCacheMiss = counterValues[instCount][0];
                double totDataSize = counterValues[instCount][1];
                double totPrimDataSize = counterValues[instCount][2];
                double totSecDataSize = counterValues[instCount][3];
                double totObjCount = counterValues[instCount][4];
                double totClReq = counterValues[instCount][5];
                double totReadReq = counterValues[instCount][6];
                double totObjRet = counterValues[instCount][7];
                double totWriOpr = counterValues[instCount][8];
                double totGetLock = counterValues[instCount][9];
                double totSusGetLock = counterValues[instCount][10];

                ArrayList currList = new ArrayList();
                currList.add(new Double(totCacheMiss));
                currList.add(new Double(totDataSize));
                currList.add(new Double(totPrimDataSize));
                currList.add(new Double(totSecDataSize));
                currList.add(new Double(totObjCount));
                currList.add(new Double(totClReq));
                currList.add(new Double(totReadReq));
                currList.add(new Double(totObjRet));
                currList.add(new Double(totWriOpr));
                currList.add(new Double(totGetLock));
                currList.add(new Double(totSusGetLock));

                ArrayList prevList = (ArrayList) prevTableHash.get(instance);
                // Deltas need a positive interval and a full previous list for this instance. Each
                // rate is the delta divided by timeSinceLastTest: misses going from 100 to 160
                // with timeSinceLastTest 30 give mMisses 60 and mMissesRate 2.
                if (timeSinceLastTest > 0.0D && prevList != null && prevList.size() >= 11) {
                    mMisses = diffMeasures(totCacheMiss, prevList.get(0));
                    mMissesRate = mMisses / timeSinceLastTest;
                    // Sizes are not deltas but current bytes over 1048576, so 3145728 bytes
                    // becomes 3.0.
                    mDataSize = totDataSize / 1048576.0D;
                    mPrimDataSize = totPrimDataSize / 1048576.0D;
                    mSecDataSize = totSecDataSize / 1048576.0D;
                    // The object count is reported as a delta only, with no rate.
                    mObjCount = diffMeasures(totObjCount, prevList.get(4));
                    mClReqSec = diffMeasures(totClReq, prevList.get(5));
                    mClReqRate = mClReqSec / timeSinceLastTest;
                    mReadReqSec = diffMeasures(totReadReq, prevList.get(6));
                    mReadReqRate = mReadReqSec / timeSinceLastTest;
                    mObjRetSec = diffMeasures(totObjRet, prevList.get(7));
                    mObjRetRate = mObjRetSec / timeSinceLastTest;
                    mWriOprSec = diffMeasures(totWriOpr, prevList.get(8));
                    mWriOprRate = mWriOprSec / timeSinceLastTest;
                    mGetLockSec = diffMeasures(totGetLock, prevList.get(9));
                    mGetLockRate = mGetLockSec / timeSinceLastTest;
                    mSusGetLockSec = diffMeasures(totSusGetLock, prevList.get(10));
                    mSusGetLockRate = mSusGetLockSec / timeSinceLastTest;

                    // Miss percentage of the read requests in this interval, computed only when
                    // both deltas are positive: 60 misses over 240 reads gives 25. The cap keeps
                    // it at 100 when misses outnumber reads.
                    totMisRate = mMisses > 0.0D && mReadReqSec > 0.0D ? (mMisses / mReadReqSec) * 100.0D : -5.0D;
                    if (totMisRate > 100.0D) {
                        totMisRate = 100.0D;
                    }

                }

                // Nineteen values in the order addNewMeasure receives them for this instance;
                // changing the order moves values between measure positions.
                ArrayList tmpList = new ArrayList();
                tmpList.add(new Double(mMisses));
                tmpList.add(new Double(totMisRate));
                tmpList.add(new Double(mMissesRate));
                tmpList.add(new Double(mDataSize));
                tmpList.add(new Double(mPrimDataSize));
                tmpList.add(new Double(mSecDataSize));
                tmpList.add(new Double(mObjCount));
                tmpList.add(new Double(mClReqSec));
                tmpList.add(new Double(mClReqRate));
                tmpList.add(new Double(mReadReqSec));
                tmpList.add(new Double(mReadReqRate));
                tmpList.add(new Double(mObjRetSec));
                tmpList.add(new Double(mObjRetRate));
                tmpList.add(new Double(mWriOprSec));
                tmpList.add(new Double(mWriOprRate));
                tmpList.add(new Double(mGetLockSec));
                tmpList.add(new Double(mGetLockRate));
                tmpList.add(new Double(mSusGetLockSec));
                tmpList.add(new Double(mSusGetLockRate));

                addNewMeasure(instance, tmpList);
                // Saved under the instance name as the next poll's baseline; only instances seen
                // in this poll end up in the new table.
                instHashTbl.put(instance, currList);
            }

            prevTableHash = instHashTbl;
        } catch (Exception e) {
            String sw = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, sw);
            // Any exception, including a malformed counter array, drops every baseline, so the
            // next poll reports -5 rather than deltas across the failure.
            prevTableHash = new Hashtable();
        }
    }

    // Returns -5 when either value is invalid or the counter went backwards
    private double diffMeasures(double currValue, Object prevValue) {
        // prevValue must be a Double from an earlier currList; the unboxing cast throws on
        // anything else, and computeMeasures' catch handles it. Example: current 80, previous 50
        // gives 30; current 50, previous 80 gives -5.
        double delta = (Double) prevValue;
        return currValue >= 0.0D && delta >= 0.0D && currValue >= delta ? currValue - delta : -5.0D;
    }


    public void stopTest() {
        // Stops the native handle if one exists and always clears the field, so the next
        // computeMeasures constructs a fresh EgJNIUtil.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
