/*
 * Reports two Epoxy output queue lengths per discovered instance. computeMeasures first runs
 * exchangeDiscovery, which probes the _Total instance with each of two counter name sets to decide
 * which set the host exposes. Every call then rediscovers the instances and reads both counters
 * for each with an EgJNIUtil that stopTest releases. If neither name set answers, discovery is
 * retried on the next call and nothing is reported.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgEpoxyTest extends GenericTest {
  private static int i_measures_count        = 2;
  EgJNIUtil          jni_epoxy               = null;

  private static String s_object                    = "Epoxy";
  private static String s_counters1[]               = {"Client Out Que Len",
      "Store Out Que Len"};
  private static String s_counters2[]               = {"Client Out Queue Length",
      "Store Out Queue Length"};
  private boolean discoveryDone = false;
  private boolean isExchange2000 = false;

  /**
   * Static, so it is shared by every instance of this test and overwritten by each call to
   * discoverInstances.
   */
  private static String[] s_instances=null; 

  public static void main(String[] args) {
    XchgEpoxyTest xchgMbox = new XchgEpoxyTest(args);
    for(;;) {
      try {        
	xchgMbox.computeMeasures( new Hashtable());
	Thread.sleep(3000);
      } catch(Exception ex) {
      }
    }
  }

  private void exchangeDiscovery() {
    String strInstance[] = { "_Total"};
    if(discoveryDone) {
      return;
    }
    String out_queue_counters[] = {"Client Out Que Len" };
    String out_queue_counters2[] = {"Client Out Queue Length" };
    EgJNIUtil eg = new EgJNIUtil();
    double[][] measure= null;
    if(!meAgentless) {
      measure = eg.getCounterValue(s_object,strInstance, out_queue_counters);
    } else if(isPerfmon && nbtName != null)  {
      measure = eg.getCounterValue(s_object,strInstance, out_queue_counters,
				   nbtName,"perfmon");
    }
    eg.stop();
    // A reading of -1 is taken as the counter not existing; measure[0][0] is the _Total value of
    // the single probed counter.
    if(measure != null && measure[0][0] != -1) {
      discoveryDone = true;
      System.out.println("EXCHANGE 2000!!!");
      isExchange2000 = true;
      return;
    }
    System.out.println("NOT EXCHANGE 2000!");
    eg = new EgJNIUtil();
    if(!meAgentless) {
      measure = eg.getCounterValue(s_object,strInstance, out_queue_counters2);
    } else if(isPerfmon && nbtName != null)  {
      measure = eg.getCounterValue(s_object,strInstance, out_queue_counters2,
				   nbtName,"perfmon");
    }
    eg.stop();
    if(measure != null && measure[0][0] != -1) {
      discoveryDone = true;
      isExchange2000 = false;
      System.out.println("EXCHANGE 2003 found!");
      return;
    }
    System.out.println("DISCOVERY FAILED!");
    discoveryDone = false;
    return;
  }
  
  private void discoverInstances() {
    if(!meAgentless) {
      s_instances = EgJNIUtil.discoverInstances(s_object);
    } else if (isPerfmon) {
      s_instances = EgJNIUtil.
	discoverPdhInstancesWithTotal(s_object,nbtName);
    }
  }

  public XchgEpoxyTest(String[] args) {
    super(args);
    setMeasureCount(i_measures_count);
    isDynamicInfoTest = true;
  }

  public void computeMeasures( Hashtable htData)
  {
    ArrayList ALResult = null;
    double [][] temp = null;
    
    // In agentless perfmon mode the NetBIOS name must be resolved before discovery, since both
    // probes and reads go to that host.
    if(meAgentless && isPerfmon) {
       checkNbt();
       if(nbtName == null) {
         stopTest();
         return;
       }
    }
    
    if(!discoveryDone) {
      exchangeDiscovery();
    }
    if(!discoveryDone) {
      System.out.println(
       "Cannot decide If it is Xchange 2000 or Xchange 2003");
      return;
    }
    // Instances are rediscovered on every sample, so instances that appear or vanish show up in
    // the next report.
    discoverInstances();
    
    if(s_instances == null || s_instances.length == 0) {
      System.out.println("FROM XchgEpoxyTest No Instances Discovered");
      stopTest();
      return;
    }
    
    if(jni_epoxy == null) {
    jni_epoxy = new EgJNIUtil();
      if(jni_epoxy == null) {
        stopTest();
        return;
      }
    }
        
    // isExchange2000 selects the shorter "Que Len" counter names and is set only when the first
    // probe succeeded.
    if(isExchange2000) {
      if(! meAgentless) {
	temp  = jni_epoxy.getCounterValue(s_object,s_instances,s_counters1);
      } else if(isPerfmon) {
	temp  = jni_epoxy.getCounterValue(s_object,s_instances,s_counters1,
					  nbtName,"perfmon");
	
      }
    } else {
      if(! meAgentless) {
	    temp  = jni_epoxy.getCounterValue(s_object,s_instances,s_counters2);
      } else if(isPerfmon) {
        temp  = jni_epoxy.getCounterValue(s_object,s_instances,s_counters2,
					  nbtName,"perfmon");
	    
      }
    }

    if(temp == null) {
      stopTest();
      return;
    }
    // temp rows follow s_instances order and columns follow the counter array, so [i][0] is the
    // client queue and [i][1] the store queue.
    for(int i=0; i < s_instances.length;i++) {
      ALResult = new ArrayList();
      ALResult.add(new Double(temp[i][0]));	
      ALResult.add(new Double(temp[i][1]));
      addNewMeasure(s_instances[i],ALResult);
    }

    stopTest();
  }

  public void stopTest()
  {
    if(jni_epoxy != null)
    {
      jni_epoxy.stop();
      jni_epoxy = null;
    }
  }
}
