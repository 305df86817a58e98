/*
 * Collects values from the "MSExchangeIS Public" performance object, either locally or through
 * perfmon against a remote NetBIOS name, and reports eight measures for each discovered instance.
 * On every call computeMeasures rediscovers instances. When discoveryDone is false, it first
 * probes the _Total "Send Queue Size" counter to choose between the two counter lists. The
 * EgJNIUtil handle in jni_mailbox is kept across calls. stopTest stops it and nulls it, so a later
 * call creates a fresh one. Each failure path clears discoveryDone, so the next call probes again.
 * main calls computeMeasures every three seconds.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgPublicStoreTest extends GenericTest
{
	private static int i_measures_count = 8;
	EgJNIUtil jni_mailbox = null;

	private static String s_object = "MSExchangeIS Public";
	private boolean isXchg2007 = false;
	private boolean discoveryDone = false;

	private String s_counters1[] = { "Active Client Logons", 
							   "Client Logons",
							   "Send Queue Size",
							   "Receive Queue Size",
							   "Messages Sent/min",
							   "Message Opens/sec",
							   "Average Delivery Time",
							   "Average Local Delivery Time"};

	private String s_counters2[] = { "Active Client Logons", 
							   "Client Logons",
							   "Messages Queued for Submission",
							   "Receive Queue Size",
							   "Messages Submitted/sec",
							   "Message Opens/sec",
							   "Average Delivery Time",
							   "Average Local Delivery Time"};

	/**
	 * Active counter list. It is swapped in the discovery block, and its order must match the
	 * column indexes 0 to 7 read back from results when measures are built.
	 */
	private String s_counters[] = s_counters1;

	private String s_instances[] = null;
	
	public static void main(String[] args)
	{
		XchgPublicStoreTest t1 = new XchgPublicStoreTest(args);
		while(true)
		{
			try
			{
				t1.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			}
			catch(Exception e){}
		}
	}
	
	private void discoverInstances()
	{
		if (!meAgentless)
		{
			s_instances = EgJNIUtil.discoverInstances(s_object);			
		}
		else if (isPerfmon)
		{
			s_instances = EgJNIUtil.discoverPdhInstancesWithTotal(s_object, nbtName);					
		}
	}
	
	/**
	 * Constructor
	 */
	public XchgPublicStoreTest(String[] args)
	{
		super(args);
		setMeasureCount(i_measures_count);
	}
	
	public void computeMeasures(Hashtable config)
	{
		double results[][] = null;
		isDynamicInfoTest = false;

		if (meAgentless && isPerfmon)
		{
			checkNbt();
			if (nbtName == null)
			{
				discoveryDone = false;
				stopTest();
				return;
			}
		}

		discoverInstances();

		// With no instances nothing is reported for this call; in passive mode the test is flagged
		// as a dynamic-info test.
		if (s_instances == null || s_instances.length == 0)
		{
			System.out.println("FROM XchgPublicStoreTest No Instances Discovered");
			discoveryDone = false;
			if(isPassive) isDynamicInfoTest = true;
			stopTest();
			return;
		}
		
        if (jni_mailbox == null)
        {
			jni_mailbox = new EgJNIUtil();
			if (jni_mailbox == null)
			{
				discoveryDone = false;
				stopTest();
				return;
			}
        }

		//discover exchange version

			if(!discoveryDone)
			{
				isXchg2007 = false;

				String discoveryInstance[] = {"_Total"};
				String discoveryCounter[] = {"Send Queue Size"};
				if (!meAgentless)
				{
					results = jni_mailbox.getCounterValue(s_object, discoveryInstance, discoveryCounter);
				}
				else if (isPerfmon)
				{						
					results = jni_mailbox.getCounterValue(s_object, discoveryInstance, discoveryCounter, nbtName, "perfmon");
				}

				discoveryDone = true;
				// A null result or a negative probe value selects the second counter list, which
				// replaces "Send Queue Size" and "Messages Sent/min".
				if((results == null) || (results[0][0]<0)) isXchg2007 = true;

				// The handle used for the probe is released and a new EgJNIUtil is created for the
				// instance query that follows.
				stopTest();
				jni_mailbox = new EgJNIUtil();
				if(jni_mailbox == null)
				{
					stopTest();
					return ;
				}

				if(isXchg2007)
					s_counters = s_counters2;
				else
					s_counters = s_counters1;
			}
			


		// get the instance data

		if (!meAgentless)
		{
			results = jni_mailbox.getCounterValue(s_object, s_instances, s_counters);
		}
		else if (isPerfmon)
		{						
			results = jni_mailbox.getCounterValue(s_object, s_instances, s_counters, nbtName, "perfmon");
		}

			
		// Clearing discoveryDone here means the version probe runs again on the next call.
		if(results == null)
		{
			if(isPassive) isDynamicInfoTest = true;
			discoveryDone = false;
			stopTest();
			return;
		}
		
		for(int instCount = 0; instCount < s_instances.length; instCount++)
		{
			ArrayList tmp_measures = new ArrayList();

			tmp_measures.add(new Double(results[instCount][0]));
			tmp_measures.add(new Double(results[instCount][1]));
			tmp_measures.add(new Double(results[instCount][2]));
			tmp_measures.add(new Double(results[instCount][3]));
			// With the second list, column 4 is a per-second counter, so it is scaled to per
			// minute, e.g. 2.5 becomes 150. Only positive values are scaled, so negative values
			// pass through unchanged.
			if(isXchg2007 && results[instCount][4]>0) //Multiply by 60 to get per min
			{
				results[instCount][4] = results[instCount][4] * 60;
			}

			tmp_measures.add(new Double(results[instCount][4]));
			tmp_measures.add(new Double(results[instCount][5]));

			double tmp_value1 = results[instCount][6];
			double tmp_value2 = results[instCount][7];

			// Maps the two delivery-time columns. Both negative gives -1 and -1. If only the first
			// is valid, the second becomes the first divided by 1000 and the first becomes -5,
			// e.g. 4200 gives -5 and 4.2. If both are valid, each is divided by 100, e.g. 350
			// becomes 3.5. Otherwise a negative first value becomes -1 and a valid second value is
			// kept unscaled.
			if(tmp_value1<0 && tmp_value2<0)
			{
				tmp_value1 = -1;
				tmp_value2 = -1;
			}
			else if(tmp_value2<0 && tmp_value1>=0)
			{
				tmp_value2 = tmp_value1/(1000);
				tmp_value1 = -5;
			}
			else if(tmp_value2>=0 && tmp_value1>=0)
			{
				tmp_value2 /= (100);
				tmp_value1 /= (100);		
			}
			else
			{
				if(tmp_value1<0)
					tmp_value1 = -1;
				
				if(tmp_value2<0)
					tmp_value2 = -1;		
			}

			tmp_measures.add(new Double(tmp_value1));
			tmp_measures.add(new Double(tmp_value2));

			addNewMeasure(s_instances[instCount], tmp_measures);
		}
	}
	
	/**
	 * Safe to call repeatedly: after the first call jni_mailbox is null and nothing happens.
	 */
	public void stopTest()
	{
		if (jni_mailbox != null)
		{
			jni_mailbox.stop();
			jni_mailbox = null;
		}
	}
}
