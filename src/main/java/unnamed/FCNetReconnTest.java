/*
 * Collects the "Cluster Network Reconnections" counters for each discovered instance and reports
 * one row of values per instance. computeMeasures first scans the cluster status records and ends
 * the run when this node is inactive and passive reporting is off. It then reads the counters
 * either locally or, in agentless perfmon mode, from targetHost. The EgJNIUtil handle is created
 * lazily and kept between runs; stopTest releases it whenever discovery or reading fails, so the
 * next run builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCNetReconnTest extends FailOverClusterBase
{
	private EgJNIUtil egPerfUtil = null;

	private boolean flag = false;

	private static final String object = "Cluster Network Reconnections";

	private static final String[] counters2008 = {
		"Normal Message Queue Length Delta", "Reconnect Count", "Unacknowledged Message Queue Length Delta", "Urgent Message Queue Length Delta" };

	private static final String[] counters2012 = {
		"Normal Message Queue Length", "Reconnect Count", "Unacknowledged Message Queue Length", "Urgent Message Queue Length" };

	public FCNetReconnTest (String args[])
	{
		super(args);
		setMeasureCount(this.measureCount);
		isDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable table)
	{		
		collectMetrics();
				
		// Each record is split by StringTokenizer, which treats '~' and '!' as separate
		// delimiters, so empty fields between them are not counted as tokens. A null or empty
		// record ends the whole run rather than skipping to the next record.
		ArrayList ADfsReplicationRGs = getClusterVauleForKey ("ClusterStatus", reportingName) ; 
		if ( ADfsReplicationRGs == null || ADfsReplicationRGs.size() == 0 ) return ;
		
		int cSize = ADfsReplicationRGs.size () ;
		for ( int jk = 0 ; jk<cSize; jk++)
		{
			String temp = (String) ADfsReplicationRGs.get(jk) ;
	
			if ( temp == null || temp.length() == 0 ) return ;
			temp = temp.trim();
			if ( temp.startsWith("ActiveNode"))
			{
				StringTokenizer stkIn = new StringTokenizer(temp, "~!~");	
				if ( stkIn.countTokens() >= 5 )
				{
					stkIn.nextToken() ;// contstaint
					stkIn.nextToken() ;// node  name
					stkIn.nextToken() ; // Status
					String active =stkIn.nextToken() ; //Active node
					stkIn.nextToken() ;// node  id
					// The fourth token is the active flag; with isPassive "no", an inactive node
					// reports nothing.
					if ( isPassive.equalsIgnoreCase("no") && active.equalsIgnoreCase("False"))
						return ;				
				}			
			}
		}
		
		try
		{			
			double valueArr[][] = null;
			String[] instances = null;			
			if(!meAgentless)
			{
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				
				instances = EgJNIUtil.discoverInstances (object);																				
				if(instances == null || instances.length == 0)
				{
					stopTest();
					return;
				}
								
				// The 2008 counter names carry a "Delta" suffix, so the name set is picked by
				// whether osName contains "2008".
				if(osName.indexOf("2008") != -1)
					valueArr = egPerfUtil.getCounterValue(object, instances, counters2008);
				else
					valueArr = egPerfUtil.getCounterValue(object, instances, counters2012);
			}
			else if (isPerfmon)
			{	
				checkNbt();			
				
				if(nbtName == null || nbtName.length() == 0)
				{
					System.out.println("[FCNetReconnTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}	

				if (egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable (nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);																				
				if(instances == null || instances.length == 0)
				{
					stopTest();
					return;
				}				
								
				if(osName.indexOf("2008") != -1)
					valueArr = egPerfUtil.getCounterValue(object, instances, counters2008, targetHost, "perfmon");
				else
					valueArr = egPerfUtil.getCounterValue(object, instances, counters2012, targetHost, "perfmon");
			}

			
			if(valueArr == null)
			{
				stopTest();
				return;				
			}
	
			// Rows of valueArr follow the order of instances, so index e selects both the name and
			// its counter row; the "_total" instance is not reported.
			for(int e=0;e<instances.length;e++)
			{
				String tempName=instances[e];
		
				if (tempName == null || tempName.length() == 0 || tempName.trim().equals("")) continue;
				tempName = tempName.trim();	
				if(tempName.equalsIgnoreCase("_total")) continue;
				
				ArrayList aList = new ArrayList();				
								
				for(int c1=0;c1<this.measureCount;c1++)
				{
					double tempMeasureVal = valueArr[e][c1];
					// Any negative reading is reported as -5.
					if (tempMeasureVal < 0.0)
						tempMeasureVal = -5;
					aList.add(new Double(tempMeasureVal));
				}
				addNewMeasure(tempName,aList);												
			}
		}
		catch(Exception epu)
		{
			System.out.println("Exception occured while [FCNetReconnTest] compute measures calling : "+epu.getMessage());
			epu.printStackTrace(System.err);
		}
	}
	
	public void stopTest()
	{		
		if(egPerfUtil != null)
			egPerfUtil.stop();
			
		egPerfUtil = null;			
	}
}
