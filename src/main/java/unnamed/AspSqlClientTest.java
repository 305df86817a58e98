/*
 * Reports five SqlClient connection-pool counters for every instance of the .NET CLR Data object,
 * keyed by instance name. One JNI utility serves the whole test and is recreated after stopTest
 * releases it. genFiveColl keeps the last failed-connects total per instance so that counter can
 * be reported as a delta.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AspSqlClientTest extends GenericTest
{
	private static final String  obj=".NET CLR Data";
	private static final String[] counters =new String[]{"SqlClient: Current # connection pools",//NO I18N 
                                      		      	  "SqlClient: Current # pooled and nonpooled connections",//NO I18N
                                      		      	  "SqlClient: Current # pooled connections",//NO I18N
                                      		      	  "SqlClient: Peak # pooled connections", //NO I18N
                                      		      	  "SqlClient: Total # failed connects"};//NO I18N
	
	/**
	 * Previous Total # failed connects per instance. Keys for instances that are no longer
	 * discovered are dropped each pass.
	 */
	private Hashtable genFiveColl;
	private EgJNIUtil util;
	public AspSqlClientTest(String a[])
	{
		super(a);
		util = new EgJNIUtil();
		setMeasureCount(5);
		genFiveColl = new Hashtable();
		isDynamicInfoTest = true;

	}
	/**
	 * No instances or a null reading release the utility. Columns 0 to 3 are reported raw. Column
	 * 4 is current minus previous: 7 then 9 gives 2, a drop gives -5, and an unseen instance gives
	 * -5.
	 */
	public void computeMeasures(Hashtable propHash)
	{
		String[] instance = EgJNIUtil.discoverInstances(AspSqlClientTest.obj);
		double diff = 0.0;
		if(instance == null || instance.length == 0)
		{
			stopTest();
			return; 
		}
		if(util == null)
			util = new EgJNIUtil();
		double[][] val = util.getCounterValue(AspSqlClientTest.obj, instance, counters);
		if(val == null)
		{
			stopTest();
			return;
		}
		removeOldInstances(genFiveColl,instance);
		for(int i=0;i<val.length;++i)
		{
			measures = new ArrayList();
			measures.add(new Double(val[i][0]));
			measures.add(new Double(val[i][1]));
			measures.add(new Double(val[i][2]));
			measures.add(new Double(val[i][3]));
			double prev5 = 0;
		
			if(genFiveColl.containsKey(instance[i]))
			{
				prev5 = ((Double)genFiveColl.get(instance[i])).doubleValue();
				diff = val[i][4] - prev5;
				if(diff < 0)
					diff =-5;
				measures.add(new Double(diff));
				
			}
			else
			{
				genFiveColl.put(instance[i], new Double(val[i][4]));
				measures.add(new Double(-5));
			}
			genFiveColl.put(instance[i], new Double(val[i][4]));
			
			addNewMeasure(instance[i], measures);
		}
	}
	public void stopTest()
	{
       if(util!= null)
		{
			util.stop();
			util =null;
		}


	}
  /**
   * Keeps only the keys that match an instance discovered in this pass.
   */
  public static void removeOldInstances(Hashtable currentHash, String[] instances)
  {
    Enumeration liveElms = currentHash.keys();
    String instance = null;
    while(liveElms.hasMoreElements())
    {
      instance = (String)liveElms.nextElement();
      if(!isKeyExist(instances, instance))
      {
        currentHash.remove(instance);
      }
    }
  }

  private static boolean isKeyExist(String[] instances, String key)
  {
    for(int i=0; i < instances.length; i++)
    {
      if(instances[i].equals(key))
      {
        return true;
      }
    }
    return false;
  }
	/**
	 * Runs two passes, so the second reports failed-connect deltas against the first.
	 */
	public static void main(String a[])
	{
		AspSqlClientTest test = new AspSqlClientTest(a);
		Hashtable hash = new Hashtable();
		test.computeMeasures(hash);
		test.timeSinceLastTest = 100;
		test.computeMeasures(hash);
	}

}
