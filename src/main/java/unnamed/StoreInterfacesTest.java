/*
 * Collects per-instance counters for one performance object, either locally through EgJNIUtil or,
 * in agentless perfmon mode, from a remote host reached by its NetBIOS name, and reports nine
 * measures per instance. computeMeasures discovers instances, fetches a value array indexed by
 * instance then counter, reshapes each row and passes it to addNewMeasure. stopTest releases the
 * EgJNIUtil handle held in egPerfUtil, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class StoreInterfacesTest extends GenericTest
	{
		private EgJNIUtil egPerfUtil = null;
		private static String object ="MSExchange Store Interface";
		private static String []counters = {"ConnectionCache active connections","ConnectionCache idle connections",
		       "RPC Requests outstanding","RPC Bytes sent average",
		       "RPC Bytes received average","RPC Latency average (msec)",
		       "RPC Slow requests (%)","RPC Requests failed (%)",
		       "RPC Requests succeeded","RPC Requests sent"};
		private boolean debug = false;
		private String[] instances = null;
	   	public StoreInterfacesTest(String[] args)
			{
				super(args);
				// Nine measures: the first eight counters as read, plus one percentage built from
				// the last two.
				setMeasureCount(9);
				isDynamicInfoTest = true;
				String debugParameter = getValueForParam("debug");
				if(debugParameter == null || "false".equalsIgnoreCase(debugParameter))
				{
					debug = false;
				}else
				{
					debug = true;
				}
			}
		public void computeMeasures(Hashtable h)
			  {
					if(!meAgentless)
					{
						if(egPerfUtil == null)
						{
							egPerfUtil = new EgJNIUtil();
						}
						instances = EgJNIUtil.discoverInstances(object);
					}else if(isPerfmon)
					{
						checkNbt();
						// When nbtName is still null after checkNbt, the run ends before any
						// remote discovery or query.
						if(nbtName == null)
						{
							errorMsg = "Failed to get the NETBios name for  "+targetHost;
							setErrorMessage(errorMsg);
							stopTest();
							return;
						}
						if(egPerfUtil == null)
						{
							EgJNIUtil.isHostAvailable(nbtName);
							egPerfUtil = new EgJNIUtil();
						}
						instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);

					}
					// With no instances there is nothing to query, so the handle is released and
					// the run ends.
					if(instances == null || instances.length == 0)
					{
						stopTest();
						setErrorMessage("Instances are null");
						return;
					}
					double[][] counterValue = null;
					if(!meAgentless)
					{
						counterValue = egPerfUtil.getCounterValue(object,instances,counters);
					}else if(isPerfmon)
					{
						counterValue = egPerfUtil.getCounterValue(object,instances,counters,nbtName,"perfmon");
					}
					if(counterValue == null || counterValue.length == 0)
					{
						setErrorMessage("No counter values are available in XChgStoreInterfaceTest_ex for "+targetHost);
						stopTest();
						return;
					}
					for(int i = 0;i<instances.length;i++)
					{
						ArrayList arrList = new ArrayList();
						// the last two counters are combined into a success percentage below
						for(int j = 0;j<counters.length-2;j++)
						{
							// The sixth counter is divided by 1000 when positive, so 250 becomes
							// 0.25; zero and negative values pass through unchanged.
							if(j==5)
							{
								if(counterValue[i][j] > 0)
								{
									counterValue[i][j] = counterValue[i][j]/1000;
								}
							}
							arrList.add(new Double(counterValue[i][j]));
						}
						// Ninth measure is the second-last counter over the last counter, times
						// 100; for example, 45 over 50 gives 90.
						double value = (counterValue[i][counters.length-2]/counterValue[i][counters.length-1])*100;
						arrList.add(new Double(value));
						String inst = instances[i];
						// The name is cut at its last hyphen once before the total check and once
						// after it, so "a-b-c" reports as "a". "_total" in any letter case becomes
						// "Total".
						int index = inst.lastIndexOf("-");
						if(index >= 0)
						{
							inst = inst.substring(0,index);
						}
						if(inst.equalsIgnoreCase("_total"))
						{
							inst = "Total";
						}
						index = inst.lastIndexOf("-");
						if(index >= 0)
						{
							inst = inst.substring(0,index);
						}
						addNewMeasure(inst,arrList);
					}
				}

			public void stopTest()
				{
					if(egPerfUtil != null)
					{
						egPerfUtil.stop();
						egPerfUtil = null;
					}
				}
	}
