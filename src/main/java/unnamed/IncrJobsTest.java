/*
 * Samples five cumulative counters from a performance counter object and reports per-interval job
 * activity. Each computeMeasures call reads the counters either locally through EgJNIUtil or, in
 * agentless perfmon mode, from the host named by nbtName. It then takes the difference from the
 * values kept by the previous successful call. The result is the new job count followed by the
 * average of each time counter per new job. The first successful call only sets the baseline and
 * reports -5.0 throughout; a read with no values sets an error and releases the counter reader.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the incremental job counters of the "BE Engine" performance object
 * and reports the job count and the average times per job.
 */
public class IncrJobsTest extends GenericTest
{
    EgJNIUtil egPerfUtil=null;
    private static String object = "BE Engine";
    private static String counters[] ={"Incremental Job Count",
                                                        "Incremental Job DBCC Time",
                                                       "Incremental Job Pre Scan Time",
                                                       "Incremental Job Run Time",
                                                       "Incremental Job Verify Time"};
    /**
     * Holds the latest raw count and the four time counters divided by 60.0; the prev fields keep
     * the same values from the last successful call.
     */
    private double incrementalJobCount=-5.0;
    private double incrementalJobDBCCTime=-5.0;
    private double incrementalJobPreScanTime=-5.0;
    private double incrementalJobRunTime=-5.0;
    private double incrementalJobVerifyTime=-5.0;
    private double prevIncrementalJobCount=0.0;
    private double prevIncrementalJobDBCCTime=0.0;
    private double prevIncrementalJobPreScanTime=0.0;
    private double prevIncrementalJobRunTime=0.0;
    private double prevIncrementalJobVerifyTime=0.0;
    private double currIncrementalJobCount=-5.0;
    private double currIncrementalJobDBCCTime =-5.0;
    private double currIncrementalJobPreScanTime=-5.0;
    private double currIncrementalJobRunTime=-5.0;
    private double currIncrementalJobVerifyTime=-5.0;
   /**
    * Stays true until the first successful sample, so the first deltas are -5.0 instead of a
    * difference from zero.
    */
   private boolean flag = true ;
    
   public IncrJobsTest(String[] args)
   {
      super(args);
      setMeasureCount(5);
      isDynamicInfoTest = true;
   }
 
   public void computeMeasures(Hashtable cache)
   {
       double[] values = null ;       
      // Agentless mode that is not perfmon leaves values null, which falls into the error branch
      // below.
      if(!meAgentless) 
      {
          if(egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
          values = egPerfUtil.getCounterValue(object,counters);
      } 
      else if(isPerfmon)
      {
          checkNbt();
        if(nbtName==null){
                System.out.println("Failed to get NbtName for "+targetHost);
                stopTest();
                return;
            }
           
         if(egPerfUtil == null)
          {
              EgJNIUtil.isHostAvailable(nbtName);
              egPerfUtil = new EgJNIUtil();
          }
          if(egPerfUtil != null)
              values = egPerfUtil.getCounterValue(object,counters,nbtName,"perfmon");
      }     
      // The code reads values[0] to values[4], so the reader must return the counters in the order
      // of the counters array.
      if(values!=null && values.length!=0 )
      {   
          ArrayList perfCounterValues = new ArrayList();
          
          incrementalJobCount     =  values[0];
          incrementalJobDBCCTime      =  (values[1]/60.0);
          incrementalJobPreScanTime =  (values[2]/60.0);
          incrementalJobRunTime =  (values[3]/60.0);
          incrementalJobVerifyTime =  (values[4]/60.0);
          
          // Each prev field is updated right after its delta is taken, so the next call measures
          // the change from this sample.
          currIncrementalJobCount = flag?-5.0 : (incrementalJobCount-prevIncrementalJobCount);
           prevIncrementalJobCount = incrementalJobCount;
          currIncrementalJobDBCCTime = flag?-5.0 : (incrementalJobDBCCTime-prevIncrementalJobDBCCTime);
           prevIncrementalJobDBCCTime = incrementalJobDBCCTime;
          currIncrementalJobPreScanTime = flag?-5.0 : (incrementalJobPreScanTime-prevIncrementalJobPreScanTime);
           prevIncrementalJobPreScanTime = incrementalJobPreScanTime;
          currIncrementalJobRunTime = flag?-5.0 : (incrementalJobRunTime-prevIncrementalJobRunTime);
           prevIncrementalJobRunTime = incrementalJobRunTime;
          currIncrementalJobVerifyTime = flag?-5.0 : (incrementalJobVerifyTime - prevIncrementalJobVerifyTime);
           prevIncrementalJobVerifyTime =   incrementalJobVerifyTime;
        
        perfCounterValues.add(new Double(currIncrementalJobCount));
        // Averages need at least one new job; zero new jobs, or the first sample, gives -5.0 for
        // all four. Example: a count of 10 then 13 and a run time of 1200 then 1560 gives 20 then
        // 26 after dividing by 60, so 3 jobs and an average run time of 6/3 = 2.0.
        if(currIncrementalJobCount != -5.0 && currIncrementalJobCount != 0.0)
        {
            perfCounterValues.add(new Double(currIncrementalJobDBCCTime/ currIncrementalJobCount));
            perfCounterValues.add(new Double(currIncrementalJobPreScanTime/  currIncrementalJobCount));
            perfCounterValues.add(new Double(currIncrementalJobRunTime/ currIncrementalJobCount));
            perfCounterValues.add(new Double(currIncrementalJobVerifyTime/ currIncrementalJobCount));
        }
        else
        {
            perfCounterValues.add(new Double(-5.0));
            perfCounterValues.add(new Double(-5.0));
            perfCounterValues.add(new Double(-5.0));
            perfCounterValues.add(new Double(-5.0));
        }
          addNewMeasure(perfCounterValues);
          flag = false;
       }
       else
       {
          setErrorMessage("No counter values are available ..."+targetHost);
          stopTest();
       }
   }
 
   /**
    * Clearing egPerfUtil makes the next computeMeasures build a new reader.
    */
   public void stopTest()
   {   
      if(egPerfUtil!=null)
         egPerfUtil.stop();
      egPerfUtil=null;
   }
  
 public static void main(String[] args) throws Exception
 {    
     IncrJobsTest bJobsTest  = new IncrJobsTest(args);
    
     Hashtable cache = new Hashtable();    
     // Samples once per second until the process is stopped.
     while(true)
     {
         bJobsTest.computeMeasures(cache);
         Thread.sleep(1000);    
     }
    
 }
}
