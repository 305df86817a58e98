/*
 * Builds eight performance measures per EC2 instance from the performance table the base class
 * supplies, plus a state value taken from the region's instance details. Each key of that table is
 * matched to a CloudInstances entry, whose state gives 1 for running and 0 otherwise. Its metric
 * table is converted into a fixed-order list passed to addNewMeasure. Values that can't be found
 * stay at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEc2VmPerfTest extends AWSEc2RegionBase
{
	public AWSEc2VmPerfTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	/**
	 * Returns with no measures when getPerformanceData reports failure or the performance table is
	 * empty; otherwise it calls addNewMeasure once per non-null performance key.
	 */
	public void computeMeasures(Hashtable ht_Measures)
	{
		if ( getPerformanceData() == false )
			return;
		Hashtable h =  getInstancePerformance();
		if ( (h == null) || (h.size() == 0) )
		{
			System.out.println(reportingName+" [AWSEc2VmPerfTest] performance data is not available");
			return;
		}

		String ec2RegionName = cInfo.getEc2RegionName(); 
		CloudEc2Helper cloudEc2 = CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionNamesId = cloudEc2.getRegionDetails(cInfo);
		// Instance details are grouped by region name; only this region's list is used, so a key
		// not found there gets a state of -5.
		Hashtable instFromHT = cloudEc2.getInstanceDetails(cInfo,regionNamesId);
		ArrayList al_InstFromHT = null;
		if ( (instFromHT != null) && (instFromHT.size() > 0) && (ec2RegionName != null) )
		{
			al_InstFromHT = (ArrayList) instFromHT.get(ec2RegionName);
		}
		int cntegam = 0;
		if ( (al_InstFromHT != null) && (al_InstFromHT.size() > 0) )
		{
			cntegam = al_InstFromHT.size();
		}
		
		for (Enumeration e = h.keys();e.hasMoreElements() ; )
		{
			String s_InstEC2 = (String)e.nextElement();

			double instState = -5; //running(1) or stopped(0)
			double cpuUtil = -5; //CPU util percent
			double netIn = -5; //Network Recv Kbytes
			double netOut = -5; //Network Send Kbytes
			double diskReadBytes = -5; //Disk Read KBytes
			double diskWriteBytes = -5; //Disk Write KBytes
			double diskReadOps  = -5; //Disk Read operations/sec
			double diskWriteOps = -5; //Disk Write operations/sec
			
			if ( s_InstEC2 == null )
				continue;

			if ( cntegam > 0 )
			{
				
				for (int k=0;k<cntegam;k++)
				{
					CloudInstances cinst = (CloudInstances)al_InstFromHT.get(k);
					String s_instanceId = cinst.getInstanceId();
					// A performance key may be either the bare instance id or "Name:id", so it
					// must contain the id before the exact comparison below is tried.
					if ( (s_instanceId != null) && (s_InstEC2.indexOf(s_instanceId) >= 0) )
					{
						String instanceState = cinst.getInstanceState();
						Hashtable tagkeyval = cinst.getTagKeyPairValue();
						String s_instanceName = "-";
						String s_instanceKey = s_instanceId;
						if ( (tagkeyval != null) && (tagkeyval.size() > 0) )
						{
							for (Enumeration tkv = tagkeyval.keys(); tkv.hasMoreElements();)
							{
								String s_tagKey = (String) tkv.nextElement();
								if ( s_tagKey == null )
									continue;
								// The first tag key equal to "name", in any case, supplies the
								// display name; a null tag value leaves the key as the bare id.
								if ( s_tagKey.equalsIgnoreCase("name") )
								{
									s_instanceName = (String) tagkeyval.get(s_tagKey);
									break;
								}
							}
							if ( (s_instanceName != null) && !s_instanceName.equals("-") )
							{
								// For a Name tag of web1 and an id of i-1, the key is web1:i-1.
								s_instanceKey = s_instanceName+":"+s_instanceId;
							}
						}//tag key value pair and a valid value
						
						// Only an exact case-insensitive key match sets the state and ends the
						// scan; a partial match keeps checking the remaining entries.
						if ( s_instanceKey.equalsIgnoreCase(s_InstEC2) )
						{
							if ( instanceState != null )
							{
								if ( instanceState.equalsIgnoreCase("running") )
									instState = 1;
								else instState = 0;
							}
							break;
						}
					}
				}//for k=0...
			}//cntegam > 0

			Hashtable htMetric = (Hashtable) h.get(s_InstEC2);
			// An instance with no metrics still gets a full eight-value list, holding only its
			// state.
			if ( (htMetric == null) || (htMetric.size() == 0) )
			{
				ArrayList al_NewMeasure = new ArrayList(measureCount);
				al_NewMeasure.add(new Double(instState));
				al_NewMeasure.add(new Double(cpuUtil));
				al_NewMeasure.add(new Double(netIn));
				al_NewMeasure.add(new Double(netOut));
				al_NewMeasure.add(new Double(diskReadBytes));
				al_NewMeasure.add(new Double(diskWriteBytes));
				al_NewMeasure.add(new Double(diskReadOps));
				al_NewMeasure.add(new Double(diskWriteOps));
				addNewMeasure(s_InstEC2, al_NewMeasure);
				continue;
			}
			for (Enumeration e1 = htMetric.keys();e1.hasMoreElements() ; )
			{
				String s_MetricId = (String) e1.nextElement();
				if ( s_MetricId == null )
					continue;

				Double dval = (Double) htMetric.get(s_MetricId);

				if ( s_MetricId.equalsIgnoreCase("CPUUtilization") )
				{
					if ( dval != null )
						cpuUtil = dval;
				}
				else if ( s_MetricId.equalsIgnoreCase("NetworkIn") )
				{
					if ( dval != null )
					{
						netIn = dval;
						if ( netIn >= 0 )
							netIn = (netIn/61440.0); //in kbytes 
					}
				}
				else if ( s_MetricId.equalsIgnoreCase("NetworkOut") )
				{
					if ( dval != null )
					{
						netOut = dval;
						if ( netOut >= 0 )
							netOut = (netOut/61440.0);
					}
				}
				else if ( s_MetricId.equalsIgnoreCase("DiskReadBytes") )
				{
					if ( dval != null )
					{
						diskReadBytes = dval;
						if ( diskReadBytes >= 0 )
							diskReadBytes = diskReadBytes/61440.0;
					}
				}
				else if ( s_MetricId.equalsIgnoreCase("DiskWriteBytes") )
				{
					if ( dval != null )
					{
						diskWriteBytes = dval;
						if ( diskWriteBytes >= 0 )
							diskWriteBytes = diskWriteBytes/61440.0;
					}
				}
				else if ( s_MetricId.equalsIgnoreCase("DiskReadOps") )
				{
					if ( dval != null )
					{
						diskReadOps = dval;
						if ( diskReadOps >= 0 )
							diskReadOps = diskReadOps/60;
					}
				}
				else if ( s_MetricId.equalsIgnoreCase("DiskWriteOps") )
				{
					if ( dval != null )
					{
						diskWriteOps = dval;
						if ( diskWriteOps >= 0 )
							diskWriteOps = diskWriteOps/60;
					}
				}
			}//for each metric

			// Each measure is identified by its position, so this order must stay the same as in
			// the list built for instances without metrics.
			ArrayList al_MeasureList = new ArrayList(measureCount);
			al_MeasureList.add(new Double(instState)); //0
			al_MeasureList.add(new Double(cpuUtil));  //1
			al_MeasureList.add(new Double(netIn));    //2 
			al_MeasureList.add(new Double(netOut));   //3
			al_MeasureList.add(new Double(diskReadBytes)); //4
			al_MeasureList.add(new Double(diskWriteBytes)); //5
			al_MeasureList.add(new Double(diskReadOps)); //6
			al_MeasureList.add(new Double(diskWriteOps)); //7
			addNewMeasure(s_InstEC2, al_MeasureList);
		}//for each host

		return;
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement cycle.
	 */
	public static void main(String args[]) 
	{
		Hashtable ht_Measures = new Hashtable();
		AWSEc2VmPerfTest test = new AWSEc2VmPerfTest(args);
		test.computeMeasures(ht_Measures);
	}
	
}
