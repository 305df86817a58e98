/*
 * Turns the per-server counters in serviceHash under reportingName into one row of 18 numbers per
 * server, passed to addNewMeasure with the server name. Each computeMeasures call rebuilds ddHash
 * with each server's message, retry count and error codes, which CtxNsServiceTest_DD reads when it
 * writes the detailed diagnosis line. Eight cumulative counters per server are saved in
 * prevValueHash at the end of a run and subtracted from the next run's values to give differences.
 * Missing numbers are reported as -5.0, and the Show_up_server_only parameter drops servers whose
 * state maps above zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    This test reports the state of the servers (UP, DOWN, Out Of Service etc)
    along with their load, connection, error and traffic statistics.

    Properties:-
    Show_up_server_only :=  To report only up servers

 */

public class CtxNsServiceTest extends CtxNsTestBase
{
    // this field gets instantiated frequently, as this is a dynamic info test
    public Hashtable ddHash = new Hashtable();

    /**
     * Server name to a list of eight Doubles taken from positions 10 to 17 of that server's
     * previous input, in that order; it is replaced as a whole at the end of each completed run
     * and cleared when no data arrives, so the run after a gap has no baseline.
     */
    private Hashtable prevValueHash = new Hashtable();

    /**
     * Set only from the Show_up_server_only parameter; stays false when the parameter is absent.
     */
    private boolean isShowOnlyUpServer = false;

    public CtxNsServiceTest(String[] params)
    {
    	super(params);
    	setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Trimmed and compared ignoring case, so "true" or " YES " turn the filter on, while any
        // other value, such as "1", turns it off.
        String obj = getValueForParam("Show_up_server_only");
        if(obj != null){
            if(obj.trim().equalsIgnoreCase("True") || obj.trim().equalsIgnoreCase("Yes")){
                isShowOnlyUpServer = true;
            }else{
                isShowOnlyUpServer = false;
            }
        }
    }

    /**
       This method frees up the Test specific resources.
    */
    @Override
    public void freeTest()
    {
        // Only the diagnosis table is reset; prevValueHash keeps the last counters so the next run
        // can still compute differences.
        ddHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable currentSnapshot)
    {
    	try{
    		// serviceHash is read only after this call.
    		collectMetrics();
            Hashtable sHash = null;
            if(serviceHash!=null){
                // sHash maps each server name to a list of at least 21 values: a state string,
                // seventeen Long counters, a message string, an Integer retry count and an error
                // code string.
                if(serviceHash.containsKey(reportingName))
                sHash = (Hashtable) serviceHash.get(reportingName);
            }
            // if problem with the data collected, return
            if(sHash == null || sHash.size() == 0){
                // With the baseline dropped, the run after empty data has no counters to subtract
                // and reports every difference as missing.
                prevValueHash = new Hashtable();
                ddHash = new Hashtable();
                return;
            }
            // instantiate this as each time data collected will be different
            ddHash = new Hashtable();
    		// Service Data is available at the sHash hashtable
            // Iterate through sHash
            Hashtable temp = new Hashtable();
            // temp collects this run's eight counters per server and becomes prevValueHash only
            // after the loop finishes, so an exception inside the loop leaves the old baseline as
            // it was.
            Enumeration keys = sHash.keys();
            while (keys.hasMoreElements()){
                // here k will be the server name
                String k = (String) keys.nextElement();
                ArrayList al = (ArrayList) sHash.get(k);
                // Rows with fewer than 21 entries are skipped entirely: no diagnosis entry, no
                // measures, and no place in temp, so the server also loses its baseline for the
                // next run.
                if(al==null || al.size()<21)
                    continue;
                // The casts below throw ClassCastException if a position holds another type, and
                // the catch at the end then abandons the rest of the run.
                String serverStateVal = (String) al.get(0);
                Long dispLoadVal = (Long)al.get(1);
                Long timeSinceLastVal = (Long)al.get(2);
                Long errorPercentVal = (Long)al.get(3);
                Long totalConnectVal = (Long)al.get(4);
                Long nbrConnVal = (Long)al.get(5);
                Long totalErrReqVal = (Long)al.get(6);
                Long totalErrRespVal = (Long)al.get(7);
                Long totalReqSndVal = (Long)al.get(8);
                Long totalRespRecvVal = (Long)al.get(9);
                Long totalBytesSendVal = (Long)al.get(10);
                Long totalBytesRecvVal = (Long)al.get(11);
                Long counter12Val = (Long)al.get(12);
                Long counter13Val = (Long)al.get(13);
                Long responseTimeVal = (Long)al.get(14);
                Long throughputVal   = (Long)al.get(15);
                Long idleTimeoutVal = (Long)al.get(16);
                Long counter17Val = (Long)al.get(17);
                String servMessage      = (String)al.get(18);
                Integer numRetries =  (Integer)al.get(19);
                String errorCodes = (String)al.get(20);
                // adding to the ddHash hash table
                ArrayList arr = new ArrayList();
                arr.add(servMessage);
                arr.add(numRetries);
                arr.add(errorCodes);
                // The diagnosis entry is stored before the state filter, so a server skipped for
                // not being UP still has a detailed diagnosis line available.
                ddHash.put(k,arr);
                // Each counter falls back to -5.0 when its Long is null; for example, a null load
                // reports -5.0 while 0L reports 0.0.
                double valLoad = -5.0;
                if(dispLoadVal != null)
                    valLoad = (double)dispLoadVal.longValue();
                double valTimeSinceLastConn = -5.0;
                if(timeSinceLastVal != null)
                    valTimeSinceLastConn = (double)timeSinceLastVal.longValue();
                double valTotalConnAtt = -5.0;
                if(errorPercentVal != null)
                    valTotalConnAtt = (double)errorPercentVal.longValue();
                double valTotalConn = -5.0;
                if(totalConnectVal != null)
                    valTotalConn = (double)totalConnectVal.longValue();
                double valCurrConn = -5.0;
                if(nbrConnVal != null)
                    valCurrConn = (double)nbrConnVal.longValue();
                double valTotalErr = -5.0;
                if(totalErrReqVal != null)
                    valTotalErr = (double)totalErrReqVal.longValue();
                double valTotalErrResp = -5.0;
                if(totalErrRespVal != null)
                    valTotalErrResp = (double)totalErrRespVal.longValue();
                double valTotalReqSnd = -5.0;
                if(totalReqSndVal != null)
                    valTotalReqSnd = (double)totalReqSndVal.longValue();
    			double valTransactionCount = -5.0;
                if(totalRespRecvVal != null)
                    valTransactionCount = (double)totalRespRecvVal.longValue();
                double valBytesSend = -5.0;
                if(totalBytesSendVal != null)
                    valBytesSend = (double)totalBytesSendVal.longValue();
                double valBytesRecv = -5.0;
                if(totalBytesRecvVal != null)
                    valBytesRecv = (double)totalBytesRecvVal.longValue();
                double valCounter12 = -5.0;
                if(counter12Val != null)
                    valCounter12 = (double)counter12Val.longValue();
                double valCounter13 = -5.0;
                if(counter13Val != null)
                    valCounter13 = (double)counter13Val.longValue();
                double valResponseTime = -5.0;
                if(responseTimeVal != null)
                    valResponseTime = (double)responseTimeVal.longValue();
                double valThroughput = -5.0;
                if(throughputVal != null)
                    valThroughput = (double)throughputVal.longValue();
                double valIdleTimeout = -5.0;
                if(idleTimeoutVal != null)
                    valIdleTimeout = (double)idleTimeoutVal.longValue();
                double valCounter17 = -5.0;
                if(counter17Val != null)
                    valCounter17 = (double)counter17Val.longValue();

                // counters of the previous snapshot, -1 when not available
                double prevVal1 = -1.0;
                double prevVal2 = -1.0;
                double prevVal3 = -1.0;
                double prevVal4 = -1.0;
                double prevVal5 = -1.0;
                double prevVal6 = -1.0;
                double prevVal7 = -1.0;
                double prevVal8 = -1.0;
                // The saved list must hold exactly eight Doubles, as built from tempArr; any other
                // size keeps all previous values at -1.0, so every difference below counts as
                // unavailable.
                if (prevValueHash !=null && prevValueHash.containsKey(k) ){
                    ArrayList pVals = (ArrayList) prevValueHash.get(k);
                    if(pVals!=null && pVals.size()==8){
                        prevVal1 = (Double)pVals.get(0);
                        prevVal2 = (Double)pVals.get(1);
                        prevVal3 = (Double)pVals.get(2);
                        prevVal4 = (Double)pVals.get(3);
                        prevVal5 = (Double)pVals.get(4);
                        prevVal6 = (Double)pVals.get(5);
                        prevVal7 = (Double)pVals.get(6);
                        prevVal8 = (Double)pVals.get(7);
                    }
                }

                double valServerVal = -5.0;
                // state value based on whether the server is up, down etc..
                if(serverStateVal != null) {
                    // Matching ignores case; UP gives 0, DOWN 1, the three out-of-service forms
                    // (long or short spelling) 2 to 4, UNKNOWN -1, and any other text keeps -5.0.
                    if(serverStateVal.equalsIgnoreCase("UP"))
                        valServerVal = 0.0;
                    else if(serverStateVal.equalsIgnoreCase("DOWN"))
                        valServerVal = 1.0;
                    else if(serverStateVal.equalsIgnoreCase("Out of Service") || serverStateVal.equalsIgnoreCase("OFS"))
                        valServerVal = 2.0;
                    else if(serverStateVal.equalsIgnoreCase("Transition Out of Service") || serverStateVal.equalsIgnoreCase("TROFS"))
                        valServerVal = 3.0;
                    else if(serverStateVal.equalsIgnoreCase("Down When going Out of Service") || serverStateVal.equalsIgnoreCase("TROFS_DOWN"))
                        valServerVal = 4.0;
                    else if(serverStateVal.equalsIgnoreCase("UNKNOWN"))
                        valServerVal = -1.0;

                    // Skipping the servers that are not up, only if the property is set
                    if(isShowOnlyUpServer && valServerVal > 0.0){
                        // Only states mapped above zero are skipped, so UNKNOWN (-1), unrecognised
                        // text (-5) and a null state are still reported; a skipped server is also
                        // left out of temp and loses its baseline.
                        System.out.println("[CtxNsServiceTest] This server is not UP state " + k);
                        continue;
                    }
                }

                double valRecvBaseline = -1.0;
                double valSendBaseline = -1.0;
    			double valRecv = -1.0;
    			double valSend = -1.0;
                double errPerSec = -5.0;
                double srvErrPerSec = -5.0;
                double reqRspRate = -1.0;
                double timeoutPerSec = -1.0;
                // the differences are computed only if a previous snapshot is available, and the four
                // that are not clamped below only if the current value is known too
                boolean isFirstTime = timeSinceLastTest < 0;
                // Example: previous bytes 1048576 and current 3145728 give valRecvBaseline
                // 2097152, which the MB step below turns into 2.0.
                if(!isFirstTime){
                    if(prevVal1>=0)
                        valRecvBaseline = valBytesSend - prevVal1;
                    if(prevVal2>=0)
                        valSendBaseline = valBytesRecv - prevVal2;
                    // The four differences guarded on both sides stay -1.0 when either value is
                    // missing; they are not clamped afterwards, so a counter that went down gives
                    // a negative result, e.g. 10 then 4 gives -6.0.
                    if(prevVal3>=0 && valCounter12>=0)
                        valRecv = valCounter12 - prevVal3;
                    if(prevVal4>=0 && valCounter13>=0)
                        valSend = valCounter13 - prevVal4;
                    // These differences check only the previous value: a current -5.0 against a
                    // previous 7 gives -12.0, which the clamp below turns into -5.0.
                    if(prevVal5>=0)
                        errPerSec = valResponseTime - prevVal5;
                    if(prevVal6>=0)
                        srvErrPerSec = valThroughput - prevVal6;
                    if(prevVal7>=0 && valIdleTimeout>=0)
                        reqRspRate = valIdleTimeout - prevVal7;
                    if(prevVal8>=0 && valCounter17>=0)
                        timeoutPerSec = valCounter17 - prevVal8;
                }

                // Any negative result, including a counter that went down, is reported as -5.0 for
                // these four measures.
                if(errPerSec<0)
                    errPerSec = -5.0;
                if(srvErrPerSec<0)
                    srvErrPerSec = -5.0;
                if(valRecvBaseline<0)
                    valRecvBaseline = -5.0;
                if(valSendBaseline<0)
                    valSendBaseline = -5.0;
                // byte counts are reported in MB
                if(valRecvBaseline>0)
                    valRecvBaseline = valRecvBaseline/(1024.0 * 1024.0);
                // The division by 1024*1024 runs only on positive differences, so the -5.0 marker
                // and a zero are kept as they are.
                if(valSendBaseline>0)
                    valSendBaseline = valSendBaseline/(1024.0 * 1024.0);

                // The order here must match the reads of pVals above: index 0 is the bytes-sent
                // counter, through index 7 for counter17.
                ArrayList tempArr = new ArrayList();
                tempArr.add(new Double(valBytesSend));
                tempArr.add(new Double(valBytesRecv));
                tempArr.add(new Double(valCounter12));
                tempArr.add(new Double(valCounter13));
                tempArr.add(new Double(valResponseTime));
                tempArr.add(new Double(valThroughput));
                tempArr.add(new Double(valIdleTimeout));
                tempArr.add(new Double(valCounter17));
                // The raw current counters are stored rather than the differences, even when they
                // are -5.0; a stored -5.0 fails the prevVal>=0 test on the next run, so that
                // difference is skipped.
                temp.put(k,tempArr);

                    // Eighteen values in fixed order: state, nine raw counters from load through
                    // transaction count, the two MB differences, then the six other differences.
                    ArrayList arr1 = new ArrayList();
                    arr1.add(new Double(valServerVal));                       //Server State
                    arr1.add(new Double(valLoad));
                    arr1.add(new Double(valTimeSinceLastConn));
                    arr1.add(new Double(valTotalConnAtt));
                    arr1.add(new Double(valTotalConn));
                    arr1.add(new Double(valCurrConn));
                    arr1.add(new Double(valTotalErr));
                    arr1.add(new Double(valTotalErrResp));
                    arr1.add(new Double(valTotalReqSnd));
                    arr1.add(new Double(valTransactionCount));
                    arr1.add(new Double(valRecvBaseline));
                    arr1.add(new Double(valSendBaseline));
                    arr1.add(new Double(valRecv));
                    arr1.add(new Double(valSend));
                    arr1.add(new Double(errPerSec));
                    arr1.add(new Double(srvErrPerSec));
                    arr1.add(new Double(reqRspRate));
                    arr1.add(new Double(timeoutPerSec));
                	addNewMeasure(k,arr1);
                }
                // Replacing the whole table drops servers absent from this run, so a server that
                // reappears later starts with no baseline.
                prevValueHash = temp;

            }
            catch(Exception e)
            {
                // Exception has occured, so print the error to standard output
                // and to the Error Log file.
                System.out.println("[CtxNsServiceTest] Exception occured while calling the computeMeasures method " + e);
                // Measures already added for earlier servers stay, and prevValueHash keeps its old
                // contents because the swap above was not reached.
                logToErrorFile("ERROR", "CtxNsServiceTest", EgInstallInfo.getStackTraceAsString(e));
                e.printStackTrace();
            }
        }
}
