/*
 * Reads two performance counters through a native helper and records them as a single measure, or
 * as one measure per discovered instance. computeMeasures discovers instances first. With none, it
 * reads object-level values and adds an unnamed measure; otherwise it reads one row per instance,
 * keyed by instance name. A null read calls stopTest, which releases the helper so that the next
 * call creates a new one. main runs a single pass from the command line.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ClnTraceTest extends GenericTest {

  private static final String objectName = "CORILLIAN-TRACE";

  /**
   * This order fixes the measure layout: index 0 is queue length and index 1 is thread count,
   * matching setMeasureCount(2).
   */
  private static final String[] counterNames = 
    {"Logging Queue Len", "Logging Thread Count"};
  private EgJNIUtil jniUtil = null;

  public ClnTraceTest (String[] parameters) {
    super(parameters);
    setMeasureCount(2);
  }

  public static void main(String[] parameters) {
     System.out.println("In ClnTraceTest!");
     ClnTraceTest test = new ClnTraceTest(parameters);
     Hashtable testResults = new Hashtable();
     test.computeMeasures(testResults);
  }

  public void computeMeasures(Hashtable testResults) {

      String[] instanceNames = EgJNIUtil.discoverInstances (objectName);
      //////////////////////////////////////////////////////////////////////////
      // The JNI helper is created on first use and released in stopTest
      //////////////////////////////////////////////////////////////////////////
      if (jniUtil == null)
      {
        jniUtil = new EgJNIUtil ();
      }

	  double[] dHolder = null;
      double[][] dHolder2 = null;

      if (instanceNames == null || instanceNames.length == 0)
      {
        dHolder = jniUtil.getCounterValue (objectName, counterNames);
        if (dHolder == null)
	    {
          stopTest ();
          return;
	    }
		  ArrayList valueList = new ArrayList();
		  valueList.add(new Double(dHolder[0]));
		  valueList.add(new Double(dHolder[1]));
		  System.out.println(valueList);
		  addNewMeasure(valueList);
      }
      else
      {
        dHolder2 = jniUtil.getCounterValue (objectName,
                                            instanceNames, counterNames);
	
        if (dHolder2 == null)
	    {
            stopTest ();
            return;
	    }
		  // Row i of the returned array belongs to instanceNames[i].
		  for (int i = 0; i < instanceNames.length; i ++)
		  {
		  ArrayList valueList = new ArrayList();
		  valueList.add(new Double(dHolder2[i][0]));
		  valueList.add(new Double(dHolder2[i][1]));
		  System.out.println(instanceNames[i]+" "+valueList);
		  addNewMeasure(instanceNames[i],valueList);
	      }
      }
  }


  public void stopTest() {
    if (jniUtil != null)
    {
      jniUtil.stop ();
      jniUtil = null;
    }
  }
}
