/*
 * Reads the three "Cluster Resource Control Manager" counters as a single row with no instances
 * and reports it once per run. Before collecting, it applies the same active-node check on the
 * cluster status records. It reads locally through JNI or, when agentless with perfmon, from
 * targetHost, and releases the EgJNIUtil handle through stopTest when no values come back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCResouCntrlTest extends FailOverClusterBase
{
	private EgJNIUtil egPerfUtil = null;

	private boolean flag = false;
	
	private static final String object = "Cluster Resource Control Manager";

	private static final String[] counters = {
		"Groups Online", "RHS Processes", "RHS Restarts" };


	public FCResouCntrlTest (String args[])
	{
		super(args);
		setMeasureCount(3);
		isDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable table)
	{				
		collectMetrics();
				
		ArrayList ADfsReplicationRGs = getClusterVauleForKey ("ClusterStatus", reportingName) ; 
		if ( ADfsReplicationRGs == null || ADfsReplicationRGs.size() == 0 ) return ;
		
		int cSize = ADfsReplicationRGs.size () ;
		for ( int jk = 0 ; jk<cSize; jk++)
		{
			String temp = (String) ADfsReplicationRGs.get(jk) ;
	
			// A null or empty record ends the run; the fourth token of an "ActiveNode" record is
			// the active flag checked below.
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
					if ( isPassive.equalsIgnoreCase("no") && active.equalsIgnoreCase("False"))
						return ;				
				}			
			}
		}
		
		try
		{			
			double valueArr[] = null;
			// Agentless mode without perfmon leaves valueArr null, so the test is stopped below.
			if(!meAgentless)
			{
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				valueArr = egPerfUtil.getCounterValue(object, counters);
			}
			else if (isPerfmon)
			{					
				checkNbt();			
				
				if(nbtName == null || nbtName.length() == 0)
				{
					System.out.println("[FCResouCntrlTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}	

				if (egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable (nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				valueArr = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");				
			}
			
			if(valueArr == null)
			{
				stopTest();
				return;				
			}
	
			ArrayList aList = new ArrayList();
			// Reads numOutputFields values by position, so that count must not exceed the three
			// counters requested; negative readings become -5.
			for(int c1=0;c1<this.numOutputFields;c1++)
			{
				double tempMeasureVal = valueArr[c1];
				if (tempMeasureVal < 0.0)
					tempMeasureVal = -5;
				aList.add(new Double(tempMeasureVal));
			}
			addNewMeasure(aList);
		}
		catch(Exception epu)
		{
			System.out.println("Exception occured while [FCResouCntrlTest] compute measures calling : "+epu.getMessage());
			epu.printStackTrace(System.err);
		}
	}
	
	/**
	 * Stops and drops the handle so the next run creates a fresh one.
	 */
	public void stopTest()
	{		
		if(egPerfUtil != null)
			egPerfUtil.stop();
			
		egPerfUtil = null;			
	}
}
