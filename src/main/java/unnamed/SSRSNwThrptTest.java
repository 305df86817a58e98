/*
 * Reads the Report Server's cumulative bytes-sent and bytes-received performance counters and
 * reports them as per-second throughput in MB. A read goes through the host's NetBIOS name when
 * isPerfmon is set, runs locally when meAgentless is not set, and is skipped otherwise. Each
 * computeMeasures call converts the totals to MB and differences them against prevList, the totals
 * from the previous successful call. It then divides by timeSinceLastTest. A failed read reports
 * defValue for both measures and drops the EgJNIUtil handle, so the next call creates a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSNwThrptTest extends GenericTest {

    EgJNIUtil egPerfUtil;
    private static String obj="ReportServer:Service";
    /**
     * Performance object that is queried; it is rebuilt on every call until a read succeeds.
     */
    private String realobj=obj;
    private static final String firstobj="ReportServer$";
    private static final String restobj=":Service";
	/**
	 * Once true, realobj is no longer rebuilt, so a fallback to the default object becomes
	 * permanent.
	 */
	private boolean discovered=false;
    private static final String[] counters={"Bytes Sent Total","Bytes Received Total"};

    private String instanceName="default";
    /**
     * Divisor that turns bytes into MB, so 5242880 bytes becomes 5.0.
     */
    private double bytesToMb=1024*1024;

    /**
     * Value reported for both measures when no counters could be read; -5 instead of -1 when the
     * test is passive.
     */
    private int defValue=-1;
    /**
     * Holds the MB totals from the last successful read; it stays empty until then, so the first
     * reading reports -5.
     */
    private ArrayList prevList=new ArrayList();
	
	public SSRSNwThrptTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
        String inst=getValueForParam("instance");
        // "default" or "none", in any case, keeps the unnamed object; any other name is placed
        // between the localized firstobj and restobj parts.
        if(!(inst.equalsIgnoreCase("default")||inst.equalsIgnoreCase("none"))){
            instanceName=inst;
            realobj=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
        }
        portNo=getValueForParam("port");
        if(isPassive)
            defValue=-5;
	}
    @Override
	public void computeMeasures(Hashtable prevMeasureTable) {
        String lastBatDump=null;
        double result[]=null;
        String reply=null;
        // Rebuilding here undoes an earlier fallback to obj, so the instance-specific object is
        // tried again on each call until one read succeeds.
        if(!discovered) {
            if (!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))) {
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
            } else {
                realobj = obj;
            }
        }
        if(isPerfmon){
            checkNbt();

            // Without a NetBIOS name, both measures get defValue and the handle is stopped and
            // discarded; prevList is kept as it was.
            if(nbtName==null){
                errorMsg=entity+": Failed to get the NETBios name for  "+targetHost;
                setErrorMessage(errorMsg);
                ArrayList al=new ArrayList();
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
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil=new EgJNIUtil();
            }
            result=egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon");

            // A named instance whose object returned nothing is retried once with the default
            // object on a fresh handle, but only before any read has succeeded.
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
       // Fewer values than measureCount counts as a failure too, and the handle is reset just as
       // on a null result.
       if(result==null || result.length<measureCount){
           ArrayList results=new ArrayList();
           results.add(new Double(defValue));
           results.add(new Double(defValue));
           addNewMeasure(results);
           if(egPerfUtil!=null){
               egPerfUtil.stop();
           }
           egPerfUtil=null;
           return ;
       }

       // Negative counter values are replaced by -5 before any conversion.
       result[0]=(result[0]<0)?-5:result[0];
       result[1]=(result[1]<0)?-5:result[1];
        double rawVal0=result[0];
        double rawVal1=result[1];

        double totalBytesSent=result[0];
        double totalBytesReceived=result[1];
        // Only positive totals are scaled, so a -5 marker passes through unchanged.
        if(totalBytesSent>0)
          totalBytesSent=totalBytesSent/bytesToMb;
        if(result[1]>0)
          totalBytesReceived=totalBytesReceived/bytesToMb;

        ArrayList currentList=new ArrayList();
        double currTotalBytesSent=totalBytesSent;
        double currTotalBytesReceived=totalBytesReceived;
        currentList.add(new Double(currTotalBytesSent));
        currentList.add(new Double(currTotalBytesReceived));
        ArrayList resultSet=new ArrayList();
        if(currentList!=null && currentList.size()>0){
           // The first successful reading after construction has no baseline, so both rates are
           // -5.
           if(prevList!=null && prevList.size()>0){

               double prevTotalBytesSent=0,prevTotalBytesReceived=0;
               double currBytesSent=0,currBytesReceived=0;

                prevTotalBytesSent=((Double)prevList.get(0)).doubleValue();
                prevTotalBytesReceived=((Double)prevList.get(1)).doubleValue();
                // For example, a previous total of 10 MB and a current total of 13 MB with
                // timeSinceLastTest at 60 gives 0.05.
                currBytesSent=getDiff(currTotalBytesSent,prevTotalBytesSent);
                currBytesReceived=getDiff(currTotalBytesReceived,prevTotalBytesReceived);

                resultSet.add(new Double(currBytesSent));
                resultSet.add(new Double(currBytesReceived));
           }else{
              resultSet.add(new Double(-5));
              resultSet.add(new Double(-5));
           }
       }else{
               resultSet.add(new Double(-5));
               resultSet.add(new Double(-5));
       }


       addNewMeasure(resultSet);
       // A copy of this call's totals becomes the baseline for the next call, including any -5
       // markers, which make the next rate -5.
       prevList=(ArrayList)currentList.clone();

    }
    /**
     * Returns -5 when either total is negative or no time has elapsed; a total lower than the
     * previous one gives a negative rate.
     */
    private double getDiff(double curr,double prev){
		  double diff=-5;
		  if(curr>=0 && prev>=0 && timeSinceLastTest>0){
		     diff=(curr-prev)/timeSinceLastTest;
		  }
		  return diff;
    }

	
	/**
	 * Builds the test from the command-line arguments and runs one measurement with an empty
	 * previous-measure table.
	 */
	public static void main(String args[]){
		
		SSRSNwThrptTest test=new SSRSNwThrptTest(args);
        Hashtable prevTable=new Hashtable();
        test.computeMeasures(prevTable);
	}
}
