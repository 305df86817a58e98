/*
 * Reads the AppFabric Caching host-level counters, one value per counter for the whole host, and
 * converts the running totals into per-poll deltas, rates, a miss percentage, seconds and
 * megabytes. computeMeasures fetches the twenty-four counters through EgJNIUtil, locally or
 * through perfmon by nbtName, copies them into currList and, when prevList holds the previous
 * poll's twenty-four totals, derives thirty-nine measures for addNewMeasure. prevList is the only
 * state carried between calls: it becomes the current totals after each successful poll and is
 * cleared on every failure, so the poll after a failure reports -5 throughout. stopTest releases
 * the native handle, and the next poll creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppFabricHostTest extends GenericTest {

    private static final String object = "AppFabric Caching:Host";
    /**
     * Index k in this array is counter k of counterValues and of currList; the delta block below
     * reads prevList by these same indices, so inserting or moving a name shifts every later
     * pairing, and changing the count breaks the size check of 24.
     */
    private static final String[] counters = 
    {
                                             "Average Quorum Response Time / operation Microsecond",
                                             "Average Secondary Response Time / operation Microsecond",
                                             "Total Cache Misses",
                                             "Total Data Size Bytes",
                                             "Total Evicted Objects",
                                             "Total Eviction Runs",
                                             "Total Expired Objects",
                                             "Total Memory Evicted",
                                             "Total Primary Data Size Bytes",
                                             "Total Secondary Data Size Bytes",
                                             "Total Failure Exceptions",
                                             "Total Retry Exception",
                                             "Total Client Requests",
                                             "Total Get Misses",
                                             "Total Get Requests",
                                             "Total GetAndLock Requests",
                                             "Total Successful GetAndLock Requests",
                                             "Total Read Requests",
                                             "Total Write Operations",
                                             "Total Requests Served",
                                             "Total Object Count",
                                             "Total Objects Returned",
                                             "Total Notification Delivered",
                                             "Total Notification Poll Requests"
    };
    /**
     * Created lazily on the first poll that needs it; stopTest stops and nulls it only when it was
     * set.
     */
    private EgJNIUtil egPerfUtil = null;
    /**
     * Raw totals from the last successful poll, in counters order; an empty list means there is no
     * baseline yet.
     */
    private ArrayList prevList = new ArrayList();


    public AppFabricHostTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable list) {
    	
        double counterValues[] = null;
        try {
            // Local path reads the counters on this host with no instance list, getting one value
            // per counter.
            if (!meAgentless) {
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                counterValues = egPerfUtil.getCounterValue(object, counters);
            } else if (isPerfmon) {
                checkNbt();
                // Only a null name is rejected here, not an empty one; on failure the baseline is
                // cleared and the handle released.
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    prevList.clear();
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                // The perfmon read addresses nbtName rather than targetHost.
                counterValues = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
            }
            // Also reached when meAgentless is set but isPerfmon is not, since counterValues then
            // stays null; the case is logged as an error, the baseline cleared and the handle
            // stopped.
            if (counterValues == null || counterValues.length == 0) {
                errorMsg = "No counter values are available for object " + object + " and the host " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                prevList.clear();
                stopTest();
                return;
            }
            double quoResTime, secResTime, totCachMiss, totDataSize, totEvictObj, totEvRun, totExpObj, totMemEvict, totPrimDataSize,
                   totScDataSize, totFailEx, totRetryEx, totClReq, totGetMiss, totGetReq, totGetAndLockReq, totSysGetReq, totReadReq,
                   totWriOpr, totReqServed, totObjCount, totObjRet, totNotiDel, totNotiRetReq;

            quoResTime = secResTime = totCachMiss = totDataSize = totEvictObj = totEvRun = totExpObj = totMemEvict = totPrimDataSize =
                    totScDataSize = totFailEx = totRetryEx = totClReq = totGetMiss = totGetReq = totGetAndLockReq = totSysGetReq =
                            totReadReq = totWriOpr = totReqServed = totObjCount = totObjRet = totNotiDel = totNotiRetReq = -5.0D;
            // counterValues is assumed to have at least twenty-four entries; a shorter array
            // throws here and the catch clears the baseline.
            quoResTime = counterValues[0];
            secResTime = counterValues[1];
            totCachMiss = counterValues[2];
            totDataSize = counterValues[3];
            totEvictObj = counterValues[4];
            totEvRun = counterValues[5];
            totExpObj = counterValues[6];
            totMemEvict = counterValues[7];
            totPrimDataSize = counterValues[8];
            totScDataSize = counterValues[9];
            totFailEx = counterValues[10];
            totRetryEx = counterValues[11];
            totClReq = counterValues[12];
            totGetMiss = counterValues[13];
            totGetReq = counterValues[14];
            totGetAndLockReq = counterValues[15];
            totSysGetReq = counterValues[16];
            totReadReq = counterValues[17];
            totWriOpr = counterValues[18];
            totReqServed = counterValues[19];
            totObjCount = counterValues[20];
            totObjRet = counterValues[21];
            totNotiDel = counterValues[22];
            totNotiRetReq = counterValues[23];
            // Boxed totals kept in counters order so the next poll can diff against them by index.
            ArrayList currList = new ArrayList();
            currList.add(new Double(quoResTime));
            currList.add(new Double(secResTime));
            currList.add(new Double(totCachMiss));
            currList.add(new Double(totDataSize));
            currList.add(new Double(totEvictObj));
            currList.add(new Double(totEvRun));
            currList.add(new Double(totExpObj));
            currList.add(new Double(totMemEvict));
            currList.add(new Double(totPrimDataSize));
            currList.add(new Double(totScDataSize));
            currList.add(new Double(totFailEx));
            currList.add(new Double(totRetryEx));
            currList.add(new Double(totClReq));
            currList.add(new Double(totGetMiss));
            currList.add(new Double(totGetReq));
            currList.add(new Double(totGetAndLockReq));
            currList.add(new Double(totSysGetReq));
            currList.add(new Double(totReadReq));
            currList.add(new Double(totWriOpr));
            currList.add(new Double(totReqServed));
            currList.add(new Double(totObjCount));
            currList.add(new Double(totObjRet));
            currList.add(new Double(totNotiDel));
            currList.add(new Double(totNotiRetReq));
            double mQuoResTime, mSecResTime, totMisRate, mMissCountSec, mMissCountRate, mDataSize, mEvictObjSec, mEvictRunCountSec,
                   mExpObjSec, mMemEvictObjSec, mPrimDataSize, mScDataSize, mFailEx, mFailExRate, mRetrExp, mRetrExpRate, mClReq, mClReqRate,
                   mGetSec, mGetSecRate, mGetlockSec, mGetlockSecRate, mSusGetLockSec, mSusGetLockRate, mReadReqSec, mReadReqRate,
                   mWriOprRate, mWriOprSec, mReqServSec, mReqServRate, mObjCount, mObjCountRate, mObjRet, mObjRetSec, mObjRetRate,
                   mNotiDelSec, mNotiDelRate, mNotiRetSec, mNotiRetRate;
            // Every derived measure defaults to -5, the value reported when it cannot be computed,
            // which is what all thirty-nine positions carry on the first poll.
            mQuoResTime = mSecResTime = totMisRate = mMissCountSec = mMissCountRate = mDataSize = mEvictObjSec = mEvictRunCountSec =
                    mExpObjSec = mMemEvictObjSec = mPrimDataSize = mScDataSize = mFailEx = mFailExRate = mRetrExp = mRetrExpRate = mClReq =
                            mClReqRate = mGetSec = mGetSecRate = mGetlockSec = mGetlockSecRate = mSusGetLockSec = mSusGetLockRate =
                                    mReadReqSec = mReadReqRate = mWriOprRate = mWriOprSec = mReqServSec = mReqServRate = mObjCount =
                                            mObjCountRate = mObjRet = mObjRetSec = mObjRetRate = mNotiDelSec = mNotiDelRate =
                                                    mNotiRetSec = mNotiRetRate = -5D;
            // Deltas need a positive interval and exactly twenty-four saved totals. Each delta
            // pairs a current total with prevList at the same index, and each rate divides that
            // delta by timeSinceLastTest: a total going from 1000 to 1600 with timeSinceLastTest
            // 300 gives 600 and 2.0.
            if (timeSinceLastTest > 0.0D && prevList != null && prevList.size() == 24) {
                // Response-time counters are not diffed; the current value is divided by
                // 1,000,000, so 2500000 becomes 2.5.
                mQuoResTime = quoResTime / 1000000D;
                mSecResTime = secResTime / 1000000D;
                mMissCountSec = diffMeasures(totCachMiss, prevList.get(2));
                mMissCountRate = mMissCountSec / timeSinceLastTest;
                // Sizes are current bytes over 1048576: 5242880 becomes 5.0.
                mDataSize = totDataSize / 1048576D;
                // The four eviction and expiry deltas are reported without a matching rate.
                mEvictObjSec = diffMeasures(totEvictObj, prevList.get(4));
                mEvictRunCountSec = diffMeasures(totEvRun, prevList.get(5));
                mExpObjSec = diffMeasures(totExpObj, prevList.get(6));
                mMemEvictObjSec = diffMeasures(totMemEvict, prevList.get(7));
                mPrimDataSize = totPrimDataSize / 1048576D;
                mScDataSize = totScDataSize / 1048576D;
                mFailEx = diffMeasures(totFailEx, prevList.get(10));
                mFailExRate = mFailEx / timeSinceLastTest;
                mRetrExp = diffMeasures(totRetryEx, prevList.get(11));
                mRetrExpRate = mRetrExp / timeSinceLastTest;
                mClReq = diffMeasures(totClReq, prevList.get(12));
                mClReqRate = mClReq / timeSinceLastTest;
                // For each line below, the counter being diffed is the one at the prevList index
                // shown; the variable names do not change that pairing.
                mGetSec = diffMeasures(totGetMiss, prevList.get(13));
                mGetSecRate = mGetSec / timeSinceLastTest;
                mGetlockSec = diffMeasures(totGetReq, prevList.get(14));
                mGetlockSecRate = mGetlockSec / timeSinceLastTest;
                mSusGetLockSec = diffMeasures(totGetAndLockReq, prevList.get(15));
                mSusGetLockRate = mSusGetLockSec / timeSinceLastTest;
                mReadReqSec = diffMeasures(totSysGetReq, prevList.get(16));
                mReadReqRate = mReadReqSec / timeSinceLastTest;
                mWriOprSec = diffMeasures(totReadReq, prevList.get(17));
                mWriOprRate = mWriOprSec / timeSinceLastTest;
                mReqServSec = diffMeasures(totWriOpr, prevList.get(18));
                mReqServRate = mReqServSec / timeSinceLastTest;
                mObjCount = diffMeasures(totReqServed, prevList.get(19));
                mObjCountRate = mObjCount / timeSinceLastTest;
                // mObjRet is the Total Object Count delta and has no rate, while mObjRetSec and
                // mObjRetRate come from Total Objects Returned.
                mObjRet = diffMeasures(totObjCount, prevList.get(20));
                mObjRetSec = diffMeasures(totObjRet, prevList.get(21));
                mObjRetRate = mObjRetSec / timeSinceLastTest;
                mNotiDelSec = diffMeasures(totNotiDel, prevList.get(22));
                mNotiDelRate = mNotiDelSec / timeSinceLastTest;
                mNotiRetSec = diffMeasures(totNotiRetReq, prevList.get(23));
                mNotiRetRate = mNotiRetSec / timeSinceLastTest;
                // Miss percentage is the Total Cache Misses delta over mWriOprSec, which holds the
                // Total Read Requests delta, computed only when both are positive; 30 misses over
                // 120 gives 25, and anything above 100 is capped.
                totMisRate = mMissCountSec > 0.0D && mWriOprSec > 0.0D ? (mMissCountSec / mWriOprSec) * 100D : -5D;
                if (totMisRate > 100D)
                    totMisRate = 100D;
            }
            // Thirty-nine values in the order addNewMeasure receives them; moving one moves it to
            // another measure position.
            ArrayList tmpList = new ArrayList();
            tmpList.add(new Double(mQuoResTime));
            tmpList.add(new Double(mSecResTime));
            tmpList.add(new Double(totMisRate));
            tmpList.add(new Double(mMissCountSec));
            tmpList.add(new Double(mMissCountRate));
            tmpList.add(new Double(mDataSize));
            tmpList.add(new Double(mEvictObjSec));
            tmpList.add(new Double(mEvictRunCountSec));
            tmpList.add(new Double(mExpObjSec));
            tmpList.add(new Double(mMemEvictObjSec));
            tmpList.add(new Double(mPrimDataSize));
            tmpList.add(new Double(mScDataSize));
            tmpList.add(new Double(mFailEx));
            tmpList.add(new Double(mFailExRate));
            tmpList.add(new Double(mRetrExp));
            tmpList.add(new Double(mRetrExpRate));
            tmpList.add(new Double(mClReq));
            tmpList.add(new Double(mClReqRate));
            tmpList.add(new Double(mGetSec));
            tmpList.add(new Double(mGetSecRate));
            tmpList.add(new Double(mGetlockSec));
            tmpList.add(new Double(mGetlockSecRate));
            tmpList.add(new Double(mSusGetLockSec));
            tmpList.add(new Double(mSusGetLockRate));
            tmpList.add(new Double(mReadReqSec));
            tmpList.add(new Double(mReadReqRate));
            tmpList.add(new Double(mWriOprSec));
            tmpList.add(new Double(mWriOprRate));
            tmpList.add(new Double(mReqServSec));
            tmpList.add(new Double(mReqServRate));
            tmpList.add(new Double(mObjCount));
            tmpList.add(new Double(mObjCountRate));
            tmpList.add(new Double(mObjRet));
            tmpList.add(new Double(mObjRetSec));
            tmpList.add(new Double(mObjRetRate));
            tmpList.add(new Double(mNotiDelSec));
            tmpList.add(new Double(mNotiDelRate));
            tmpList.add(new Double(mNotiRetSec));
            tmpList.add(new Double(mNotiRetRate));
            addNewMeasure(tmpList);
            // The current totals become the baseline for the next poll.
            prevList = currList;
            currList = new ArrayList();
        }
        catch (Exception e) {
            String sw = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, sw);
            // Any exception discards the baseline so no delta spans the failed poll; the native
            // handle is kept.
            prevList.clear();
        }
    }

    // Returns -5 when either value is invalid or the counter went backwards
    private double diffMeasures(double currValue, Object prevValue) {
        // prevValue must be a boxed Double from an earlier currList; other types throw on the cast
        // and end up in computeMeasures' catch. Current 900 with previous 1000 gives -5, as a
        // reset counter would.
        double delta = (Double) prevValue;
        return currValue >= 0.0D && delta >= 0.0D && currValue >= delta ? currValue - delta : -5.0D;
    }

    public void stopTest() {
        // Only an existing handle is stopped and cleared; a later poll builds a new one.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    /**
     * Runs a single poll with the given arguments and an empty Hashtable; with no earlier
     * baseline, any derived measure it reports is -5.
     */
    public static void main(String[] args) {
        AppFabricHostTest obj = new AppFabricHostTest(args);
        obj.computeMeasures(new Hashtable());
    }

}
