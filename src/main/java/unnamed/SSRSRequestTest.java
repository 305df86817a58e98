/*
 * Reads six Report Server request and task performance counters, either remotely through the
 * host's NetBIOS name or locally, and reports them as six measures in the order of counters.
 * Requests/sec, Requests Executing and Tasks Queued are reported as read. Not Authorized, Rejected
 * and Disconnected are differenced against the values kept in prevList from the previous
 * successful call, giving per-interval figures. These three are -5 on the first successful read.
 * Object selection, the fallback to the default object and failure handling work the same way as
 * in the throughput test: a failed read reports defValue for all six measures and drops the
 * EgJNIUtil handle.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSRequestTest extends GenericTest {

    EgJNIUtil egPerfUtil;
    private static String obj="ReportServer:Service";
    /**
     * Performance object that is queried; it is rebuilt on every call until a read succeeds.
     */
    private String realobj=obj;
    private static final String firstobj="ReportServer$";
    private static final String restobj=":Service";
	/**
	 * Once true, realobj is no longer rebuilt, so a fallback to the default object stays in place.
	 */
	private boolean discovered=false;
    /**
     * Index positions 0 to 5 used throughout computeMeasures follow this order.
     */
    private static final String[] counters={"Requests/sec","Requests Executing","Requests Not Authorized","Requests Rejected","Requests Disconnected","Tasks Queued"};

    private String instanceName="default";
    /**
     * Holds all six clamped values from the last successful read, although only indices 2 to 4 are
     * read back; it stays empty until the first success.
     */
    private ArrayList prevList=new ArrayList();
    private double bytesToMb=1024*1024;

    /**
     * Value reported for all six measures when no counters could be read; -5 when the test is
     * passive.
     */
    private int defValue=-1;
	
	public SSRSRequestTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
        String inst=getValueForParam("instance");
        // "default" or "none", in any case, keeps the unnamed object; any other name is placed
        // between the localized firstobj and restobj parts.
        if(!(inst.equalsIgnoreCase("default")||inst.equalsIgnoreCase("none"))){
            instanceName=inst;
            realobj=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
        }
        if(isPassive)
            defValue=-5;
	}
    @Override
	public void computeMeasures(Hashtable prevMeasureTable) {
        String lastBatDump=null;
        double result[]=null;
        String reply=null;
        // Rebuilding here undoes an earlier fallback to obj, so the instance-specific object is
        // retried on each call until one read succeeds.
        if(!discovered) {
            if (!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))) {
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
            } else {
                realobj = obj;
            }
        }
        if(isPerfmon){
            checkNbt();

            // Without a NetBIOS name, all six measures get defValue and the handle is discarded,
            // while prevList keeps its previous values.
            if(nbtName==null){
                errorMsg=entity+": Failed to get the NETBios name for  "+targetHost;
                setErrorMessage(errorMsg);
                ArrayList al=new ArrayList();
                al.add(new Double(defValue));
                al.add(new Double(defValue));
                al.add(new Double(defValue));
                al.add(new Double(defValue));
                al.add(new Double(defValue));
                al.add(new Double(defValue));
                addNewMeasure(al);
                if(egPerfUtil!=null){
                    egPerfUtil.stop();
                }
                egPerfUtil=null;
                return;
            }
            if(egPerfUtil==null){
                // The availability result is not checked; the handle is created regardless.
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil=new EgJNIUtil();
            }
            result=egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon");

            // A named instance whose object returned nothing is retried once with the default
            // object on a fresh handle, but only before the first successful read.
            if(result==null && !discovered && !(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))){
                realobj=obj;
                egPerfUtil.stop();
                egPerfUtil=new EgJNIUtil();
                result=egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon");
            }
            if(result!=null){
                discovered=true;
            }
        }
        else if(!meAgentless){

            if(egPerfUtil==null){
                egPerfUtil=new EgJNIUtil();
            }
            result=egPerfUtil.getCounterValue(realobj,counters);
            if(result==null && !discovered && !(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))){
                realobj=obj;
                egPerfUtil.stop();
                egPerfUtil=new EgJNIUtil();
                result=egPerfUtil.getCounterValue(realobj,counters);
            }
            if(result!=null){
                discovered=true;
            }

       }
       // A null or short result is treated as a failure: six defValue entries are reported and the
       // handle is reset, so the next call starts a new one.
       if(result==null || result.length<measureCount){
           ArrayList results=new ArrayList();
           results.add(new Double(defValue));
           results.add(new Double(defValue));
           results.add(new Double(defValue));
            results.add(new Double(defValue));
            results.add(new Double(defValue));
            results.add(new Double(defValue));
           addNewMeasure(results);
           if(egPerfUtil!=null){
               egPerfUtil.stop();
           }
           egPerfUtil=null;
           return ;
       }

       // Any negative counter value becomes -5, so later steps see either a real reading or the -5
       // marker.
       result[0]=(result[0]<0)?-5:result[0];
       result[1]=(result[1]<0)?-5:result[1];
       result[2]=(result[2]<0)?-5:result[2];
       result[3]=(result[3]<0)?-5:result[3];
       result[4]=(result[4]<0)?-5:result[4];
       result[5]=(result[5]<0)?-5:result[5];
        double rawVal0=result[0];
        double rawVal1=result[1];
        double rawVal2=result[2];
        double rawVal3=result[3];
        double rawVal4=result[4];
        double rawVal5=result[5];
        ArrayList currentList=new ArrayList();
        double currReqPerSec=rawVal0;
        double currReqExecuting=rawVal1;
        double currReqNotAuth=rawVal2;
        double currReqRejected=rawVal3;
        double currReqDisc=rawVal4;
        double currTaksQueued=rawVal5;
        currentList.add(new Double(currReqPerSec));
        currentList.add(new Double(currReqExecuting));
        currentList.add(new Double(currReqNotAuth));
        currentList.add(new Double(currReqRejected));
        currentList.add(new Double(currReqDisc));
        currentList.add(new Double(currTaksQueued));
        ArrayList resultSet=null;
        if(currentList!=null && currentList.size()>0){
            resultSet=new ArrayList();
           // With no baseline yet, the three differenced counters report -5, while the other three
           // are passed through unchanged.
           if(prevList!=null && prevList.size()>0){

               double prevReqExecuting=0,prevReqNotAuth=0,prevReqRejected=0,prevReqDis=0;
               double currReqExecutingRate=0,currReqNotAuthRate=0,currReqRejectedRate=0,currReqDisRate=0;

                // Indices 2 to 4 are the Not Authorized, Rejected and Disconnected counters, the
                // only ones differenced.
                prevReqNotAuth=((Double)prevList.get(2)).doubleValue();
                prevReqRejected=((Double)prevList.get(3)).doubleValue();
                prevReqDis=((Double)prevList.get(4)).doubleValue();
                // For example, a previous value of 100, a current value of 130 and
                // timeSinceLastTest of 60 give 0.5.
                currReqNotAuthRate=getDiff(currReqNotAuth,prevReqNotAuth);
                currReqRejectedRate=getDiff(currReqRejected,prevReqRejected);
                currReqDisRate=getDiff(currReqDisc,prevReqDis);


                resultSet.add(new Double(currReqPerSec));
                resultSet.add(new Double(currReqExecuting));
                resultSet.add(new Double(currReqNotAuthRate));
                resultSet.add(new Double(currReqRejectedRate));
                resultSet.add(new Double(currReqDisRate));
                resultSet.add(new Double(currTaksQueued));
           }else{
               resultSet.add(new Double(currReqPerSec));
               resultSet.add(new Double(currReqExecuting));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(currTaksQueued));
           }
       }else{
               resultSet=new ArrayList();
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
       }


        // Every reported list is also printed to standard output, prefixed with the entity.
        System.out.println(entity +" :: measureList::"+resultSet);

        addNewMeasure(resultSet);
        // A copy of this call's six values becomes the baseline for the next call, so a -5 stored
        // here makes the next differenced value -5.
        prevList=(ArrayList)currentList.clone();

    }
    /**
     * Returns -5 if either value is negative or no time has elapsed, and divides only a positive
     * difference. Equal values give 0, and a drop returns the raw difference without dividing: 130
     * followed by 100 gives -30.
     */
    private double getDiff(double curr,double prev){
		  double diff=-5;
		  if(curr>=0 && prev>=0 && timeSinceLastTest>0){
		     diff=(curr-prev);
             if(diff>0)
               diff=(diff)/timeSinceLastTest;
		  }
		  return diff;
    }

	
	/**
	 * Builds the test from the command-line arguments and runs one measurement with an empty
	 * previous-measure table.
	 */
	public static void main(String args[]){
		
		SSRSRequestTest test=new SSRSRequestTest(args);
        Hashtable prevTable=new Hashtable();
        test.computeMeasures(prevTable);
	}
}
