/*
 * Turns vSAN performance query results into one row of numeric measures per disk group. For each
 * cluster it walks the disk-group entries and resets a shared array to the -5.0 no-value marker.
 * For each reported metric label it puts the parsed value at that label's position in the metrics
 * list. addValueForLabel takes the last sample of the comma-separated series and rescales it by
 * the label's prefix or suffix; oio counters become differences from the previous call, kept in
 * previousMapOfAllInfo.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class VsanDiskGroupTest extends VsanTestBase
{
	/**
	 * Keyed by disk group name, then by oio label. As an instance field it keeps the last raw oio
	 * sample between computeMeasures calls.
	 */
	HashMap<String, HashMap<String, Double>> previousMapOfAllInfo = new HashMap();
	public VsanDiskGroupTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		setMeasureCount(measureCount);
	}

	public void freeTest()
	{
		//forcibly left empty
	}
	public void computeMeasures(Hashtable resultInfo)
	{
		if (isDataCollected())
		{
			// A label's position in this array is the column it fills in every row. Labels not
			// listed here get index -1 and are ignored.
			String[] metrics = {  "iopsRead",  "iopsWrite",  "iopsRcRead",  "iopsRcWrite",  "iopsWbRead",  "iopsWbWrite",  "throughputRead",  "throughputWrite",  "latencyAvgRead",
					"latencyAvgWrite",  "latencyRcRead",  "latencyRcWrite",  "latencyWbRead",  "latencyWbWrite",  "rcHitRate",  "warEvictions",  "quotaEvictions",
					"wbFreePct",  "capacity",  "capacityUsed",  "capacityReserved",  "rcSize",  "wbSize",  "ssdBytesDrained",  "zeroBytesDrained",  "memCongestion",
					"slabCongestion",  "ssdCongestion",  "iopsCongestion",  "logCongestion",  "compCongestion",  "oioWrite",  "oioRecWrite",  "oioWriteSize",  "oioRecWriteSize",
					"iopsResyncReadPolicy",  "iopsResyncWritePolicy",  "iopsResyncReadDecom",  "iopsResyncWriteDecom",  "iopsResyncReadRebalance",  "iopsResyncWriteRebalance",  "iopsResyncReadFixComp",  "iopsResyncWriteFixComp",
					"tputResyncReadPolicy",  "tputResyncWritePolicy",  "tputResyncReadDecom",  "tputResyncWriteDecom",  "tputResyncReadRebalance",  "tputResyncWriteRebalance",  "tputResyncReadFixComp",  "tputResyncWriteFixComp",
					"latResyncReadPolicy",  "latResyncWritePolicy",  "latResyncReadDecom",  "latResyncWriteDecom",  "latResyncReadRebalance",  "latResyncWriteRebalance",  "latResyncReadFixComp",  "latResyncWriteFixComp"
			};

			ArrayList metricList = new ArrayList(Arrays.asList(metrics));
			// This single array is shared by all disk groups in the loop and is refilled with
			// the sentinel for each group, so a metric missing for one group reports no value.
			double measures[] = fillEmptyMeasure(new double[metricList.size()]);
			// per cluster: entity type -> list of disk group entries
			String entityType = "disk-group";
			HashMap interfaceLevel = getVsanQueryPerfInfo(reportingName);
			if(interfaceLevel != null)
			{
				for(String clusterId: (Set<String>)interfaceLevel.keySet())
				{
					// The row name starts as the cluster id and is replaced by the part after the
					// colon of a two-part entityRefId, so disk-group:abc gives abc. It is not
					// reset between disk groups, so an entry without such an id reuses the
					// previous name.
					String entityRefIdLebel = clusterId;
					HashMap perfInfo = (HashMap)interfaceLevel.get(clusterId);
					if(perfInfo != null)
					{
						ArrayList diskGroupMap = (ArrayList)perfInfo.get(entityType);
						if(diskGroupMap != null)
						{
							for(int j = 0 ; j< diskGroupMap.size() ; j++)
							{
							 HashMap oneDiskGroup = (HashMap)diskGroupMap.get(j);
							 fillEmptyMeasure(measures);
							 if(oneDiskGroup != null)
							 {
							 ArrayList values = (ArrayList)oneDiskGroup.get("value");
							 String entityRefId = (String)oneDiskGroup.get("entityRefId");

							 if(entityRefId != null)
							 {
								 String entityRefIds[]= entityRefId.split(":");
								 String diskGroupName = null;
								 if(entityRefIds != null && entityRefIds.length == 2)
								 {
									 entityRefIdLebel = entityRefIds[1];
								 }


							 if(values != null)
							 {
								for(int z= 0 ; z< values.size(); z++)
								{
									HashMap value = (HashMap)values.get(z);
									if(value != null)
									{

									     HashMap metricId = (HashMap)value.get("metricId");
									     if(metricId != null)
									     {
										   String label = (String)metricId.get("label");
										   int index = -1;
										   if(label != null)
										   {
										       index = metricList.indexOf(label);
										       addValueForLabel(index, value, measures, label,entityRefIdLebel);

										   }

									      }
							          }
								}
							 }
						   }

						  }
							  // Called for every entry, including a null one or one without an
							  // entityRefId, whose row then holds only -5.0. fillActualMeasure
							  // copies the values, so refilling the shared array later does not
							  // change this row.
							  addNewMeasure(entityRefIdLebel,fillActualMeasure(measures,new ArrayList()));
						 }

				  }

				}
		   }

		}
		}
		}

	/**
	 * Writes -5.0 into every slot and returns the same array.
	 */
	public double[] fillEmptyMeasure(double measures[])
	{
		for(int x =0; x< measures.length;x++ )
		{
			measures[x] = -5.0;
		}

		return measures;
	}

	public ArrayList fillActualMeasure(double measures[],ArrayList newMeasures)
	{
		for(int a =0; a< measures.length; a++)
		{
			newMeasures.add(new Double(measures[a]));
		}

		return newMeasures;
	}

	public void addValueForLabel(int index, HashMap value,double measures[],String label,String entityRefIdLebel)
	{
		if(index > -1)
		{
			String valueStr = (String)value.get("values");
			if(valueStr != null)
			{

				String values[] = valueStr.split(",");
				double doubleValue = -5.0;
				int length = values.length;

				// A series with a single element is left at -5.0. Otherwise only the last element
				// is used, so values 10,20,30 report 30.
				if(values.length > 1)
				{
					String singleValue = values[length-1].trim();
					try
					{
						doubleValue = Double.parseDouble(singleValue);
						if(label.startsWith("lat"))
						{
							// Labels starting with lat, which includes every latency label, are
							// divided by 1,000,000, so 2500000 becomes 2.5. Throughput and drained
							// byte counts are divided by 1,048,576.
							doubleValue = doubleValue/1000000;
						}
						else if(label.startsWith("tput") || label.startsWith("throughput") || label.startsWith("ssdBytes") || label.startsWith("zeroBytes"))
						{
							doubleValue = doubleValue/(1024*1024);
						}
						else if(label.startsWith("oio"))
						{
							// oio counters are cumulative; report the delta against the previous sample
							HashMap pairValue = (HashMap)previousMapOfAllInfo.get(entityRefIdLebel);

							// A later sample reports the difference from the stored one and stores
							// the new value; for example, 160 after 100 gives 60. If either sample
							// is -5.0 or lower, the row gets -5.0.
							if(pairValue != null)
							{
								double originalVal = (Double)pairValue.get(label);
								if(originalVal > -5.0 && doubleValue > -5.0)
								{
									pairValue.put(label,doubleValue);
									previousMapOfAllInfo.put(entityRefIdLebel,pairValue);

									doubleValue = (doubleValue - originalVal);

								}
								else
								{
									 pairValue.put(label,doubleValue);
									 previousMapOfAllInfo.put(entityRefIdLebel,pairValue);
									 doubleValue = -5.0;


								}
								// Positive size differences are divided by 1,073,741,824; a zero
								// or negative difference is left unscaled.
								if(label.endsWith("Size") && doubleValue > 0)
								{
									doubleValue = doubleValue/(1024*1024*1024);
								}

							}
							else
							{

								// The first sample for a disk group only seeds the map, with all
								// four oio labels at -5.0 so that later lookups find a value. This
								// call reports -5.0.
								HashMap pairVal = new HashMap();
								pairVal.put("oioWrite", new Double(-5.0));
								pairVal.put("oioRecWrite", new Double(-5.0));
								pairVal.put("oioWriteSize", new Double(-5.0));
								pairVal.put("oioRecWriteSize", new Double(-5.0));
								pairVal.put(label, new Double(doubleValue));
								previousMapOfAllInfo.put(entityRefIdLebel,pairVal);
								doubleValue = -5.0;
							}



						}
						else
						{
							// Capacity labels and the remaining size labels, such as rcSize and
							// wbSize, are divided by 1,073,741,824.
							if(label.startsWith("capacity") || label.endsWith("Size"))
							{
								doubleValue = doubleValue/(1024*1024*1024);
							}
						}

					}
					catch(Exception e)
					{
						// If the last element is not numeric, the value stays at -5.0.
						e.printStackTrace();
					}

				}
				measures[index] = doubleValue;
			}

		}
	}
	public static void main(String args[])
	{
		VsanDiskGroupTest n = new VsanDiskGroupTest(args);
		Hashtable result = new Hashtable();
		n.computeMeasures(result);
	}
}
