/*
 * Samples one perfmon counter, the SMTP Server categorizer queue length for the _Total instance,
 * and reports it as the test's single measure. Each computeMeasures call opens a fresh EgJNIUtil
 * and reads either locally or, in agentless perfmon mode, from the NetBIOS host. It always ends by
 * calling stopTest to release that EgJNIUtil, and main repeats the cycle every three seconds.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgCatQueueTest extends GenericTest {
  private static int i_measures_count        = 1;
  EgJNIUtil          jni_cat                 = null;
  
  private static String s_object                    = "SMTP Server";
  private static String s_instances[]               = {EgLangInfo.getPerfmonInstance ("_Total")};
  private static String s_counters[]                = {"Categorizer Queue Length"};

  public static void main(String[] args) {
    XchgCatQueueTest xchgcatque = new XchgCatQueueTest(args);
    for(;;) {
      try {        
	xchgcatque.computeMeasures( new Hashtable());
	Thread.sleep(3000);
      } catch(Exception ex) {
      }
    }
  }

  public XchgCatQueueTest(String[] args) {
    super(args);    
    setMeasureCount(i_measures_count);
    isDynamicInfoTest = true;
  }

  public void computeMeasures( Hashtable htData)
  {
    ArrayList ALResult = new ArrayList();
    double [][] temp = null;
    // In agentless mode without perfmon, temp stays null and nothing is reported for this sample.
    if(!meAgentless)
    {
      jni_cat = new EgJNIUtil();
      temp  = jni_cat.getCounterValue(s_object,s_instances,s_counters);
    }
    else
    {
      if(isPerfmon)
      {
        checkNbt();
        if(nbtName == null)
        {
          errorMsg = "Failed to get the NETBios name for  "+targetHost;
          setErrorMessage(errorMsg);
          return;
        }
        EgJNIUtil.isHostAvailable(nbtName);
        jni_cat = new EgJNIUtil();
        temp = jni_cat.getCounterValue(s_object,s_instances,s_counters,nbtName,"perfmon");
      }
    }
    if(temp != null)
    {
      // temp is indexed by instance then counter, so [0][0] is the _Total queue length.
      ALResult.add(
          new Double(temp[0][0])
          );
      addNewMeasure( ALResult );
    } 
    stopTest();
  }

  public void stopTest()
  {
    if(jni_cat != null)
    {
      jni_cat.stop();
      jni_cat = null;
    }
  }
}
