/*
 * Collects the "Cluster Resources" counters for each instance into a table keyed by instance name,
 * then reports them against the table kept from the previous run. No rows are reported on a run
 * whose previous table is empty, which includes the first run, so values appear from the second
 * run on. The early returns taken when this node is inactive, or when discovery or reading fails,
 * leave previousHash unchanged. Counter names carry a "Delta" suffix when osName contains "2008".
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports per-resource counters, turning all but "Resources online" (a current count, reported as
 * read) into per-interval differences against the previous run's raw values.
 */
public class FCResourceTest extends FailOverClusterBase
{
	private EgJNIUtil egPerfUtil = null;

	/**
	 * Raw values of the last completed run, keyed by trimmed instance name; each value is a list
	 * in counter order.
	 */
	private Hashtable previousHash = new Hashtable();
	
	private boolean flag = false;

	private static final String object = "Cluster Resources";

	private static final String[] counters2008 = {
		"Resource Controls Delta", "Resource Failure", "Resource Failure Access Violation", "Resource Failure Deadlock", "Resource Type Controls Delta",
"Resources online"};

	private static final String[] counters2012 = {
		"Resource Controls", "Resource Failure", "Resource Failure Access Violation", "Resource Failure Deadlock", "Resource Type Controls",
"Resources online"};

	public FCResourceTest (String args[])
	{
		super(args);
		setMeasureCount(this.measureCount);
		isDynamicInfoTest=true;
	}

	/**
	 * In this method, we get the values of all the counters and store them in a Hashtable.
	 */

	public void computeMeasures(Hashtable table)
	{		
		collectMetrics();
				
		ArrayList ADfsReplicationRGs = getClusterVauleForKey ("ClusterStatus", reportingName) ; 
		if ( ADfsReplicationRGs == null || ADfsReplicationRGs.size() == 0 ) return ;
		
		int cSize = ADfsReplicationRGs.size () ;
		for ( int jk = 0 ; jk<cSize; jk++)
		{
			String temp = (String) ADfsReplicationRGs.get(jk) ;
	
			// A null or empty status record ends the run; with isPassive "no", an "ActiveNode"
			// record whose fourth token is "False" also ends it.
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
		
		// Filled with raw values (negatives already set to -5) so the next run can take
		// differences from them.
		Hashtable hash = new Hashtable();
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
					System.out.println("[FCResourceTest] Failed to get NbtName for : "+targetHost);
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
	
			for(int e=0;e<instances.length;e++)
			{
				String tempName=instances[e];
		
				if (tempName == null || tempName.length() == 0 || tempName.trim().equals("")) continue;
				tempName = tempName.trim();	
				// The total row is kept and reported under the name "Summary".
				if(tempName.equalsIgnoreCase("_total"))
					tempName = "Summary";
		
					//  Storing the measures values
				
				ArrayList aList = new ArrayList();				
								
				// Reads measureCount columns per row; the comparison below reads six positions
				// from each list.
				for(int c1=0;c1<this.measureCount;c1++)
				{
					double tempMeasureVal = valueArr[e][c1];
					if (tempMeasureVal < 0.0)
						tempMeasureVal = -5;
					aList.add(new Double(tempMeasureVal));
				}
				hash.put(tempName,aList);												
			}
		}
		catch(Exception epu)
		{
			System.out.println("Exception occured while [FCResourceTest] compute measures calling : "+epu.getMessage());
			epu.printStackTrace(System.err);
		}
	
		// An exception during collection still reaches this point, with whatever instances were
		// stored before it.
		if(previousHash != null && previousHash.size() > 0 && hash!=null && hash.size() > 0)
		{
					//  As the previousHash is available we will put the values calculated depending upon the previous values else no previous hash available we will have the actuals
			double measureVal1 = -5;
			double measureVal2 = -5;
			double measureVal3 = -5;
			double measureVal4 = -5;
			double measureVal5 = -5;
			double measureVal6 = -5;
			
			Enumeration enu = hash.keys();
			while(enu.hasMoreElements())
			{
				String tempName = (String)enu.nextElement();
			
				if (tempName == null || tempName.length() == 0) continue;
				tempName = tempName.trim();
				
				ArrayList aList = new ArrayList();
					
				// Instances seen in both runs get differences for the first five counters.
				if(previousHash.containsKey(tempName))
				{
					
					ArrayList previousList = (ArrayList)previousHash.get(tempName);
					ArrayList actualList= (ArrayList)hash.get(tempName);
	
					// Returning here also skips the replacement of previousHash at the end.
					if(previousList == null || actualList == null) return;
	
					// Lists with fewer than six values are skipped because six positions are read
					// below.
					if (actualList.size()<6) continue;

					measureVal1 = diffMeasures(((Double) actualList.get(0)).doubleValue(), ((Double) previousList.get(0)).doubleValue());
					measureVal2 = diffMeasures(((Double) actualList.get(1)).doubleValue(), ((Double) previousList.get(1)).doubleValue());
					measureVal3 = diffMeasures(((Double) actualList.get(2)).doubleValue(), ((Double) previousList.get(2)).doubleValue());								
					measureVal4 = diffMeasures(((Double) actualList.get(3)).doubleValue(), ((Double) previousList.get(3)).doubleValue());																
					measureVal5 = diffMeasures(((Double) actualList.get(4)).doubleValue(), ((Double) previousList.get(4)).doubleValue());								
					measureVal6 = ((Double) actualList.get(5)).doubleValue();
				}
				else
				{
					// An instance that is new since the previous run reports its raw values as
					// read; six values are expected in each list.
					ArrayList actualList= (ArrayList)hash.get(tempName);
					measureVal1 = ((Double) actualList.get(0)).doubleValue();
					measureVal2 = ((Double) actualList.get(1)).doubleValue();
					measureVal3 = ((Double) actualList.get(2)).doubleValue();								
					measureVal4 = ((Double) actualList.get(3)).doubleValue();																
					measureVal5 = ((Double) actualList.get(4)).doubleValue();																
					measureVal6 = ((Double) actualList.get(5)).doubleValue();																
				}
				
				aList.add(new Double(measureVal1));
				aList.add(new Double(measureVal2));						
				aList.add(new Double(measureVal3));	
				aList.add(new Double(measureVal4));				
				aList.add(new Double(measureVal5));						
				aList.add(new Double(measureVal6));						
	
				addNewMeasure(tempName,aList);																				
			}
		}
			
		
		// The new table replaces the old one even when empty, so a run that collects nothing makes
		// the following run report nothing.
		previousHash = null;
		previousHash = hash;
	}
	
	public void stopTest()
	{		
		if(egPerfUtil != null)
			egPerfUtil.stop();
			
		egPerfUtil = null;			
	}

	/**
	 * Returns the increase from b to a when a is not negative. For a = 12, b = 9 the result is 3.
	 * When a falls below b, as with a = 4, b = 9, a itself is returned, and a negative a such as
	 * -5 is passed through unchanged.
	 */
	private double diffMeasures(double a, double b)
	{
		double measureVal = -5;
		
		if (a < 0)
			measureVal = a;
		else
			if (a >= b)
				measureVal = a - b;
			else
				measureVal = a;
		return measureVal;
	}
}
