/*
 * Turns the resource block of the shared cstat output into one measure per resource: the rise in
 * its seize count since the previous run. collectValues refreshes the static htResourceTable at
 * most once per period, and each line holding a "-" is parsed into a seize count plus four detail
 * strings. The details go to ddHash for the details display, while prevSeizeTotal carries the
 * counts from run to run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CacheResourceTest extends CacheStatsBase
{
	public Hashtable ddHash = new Hashtable();
	/**
	 * Last seen seize count per instance:resource key, kept across calls to computeMeasures.
	 */
	private Hashtable prevSeizeTotal = new Hashtable();
	private static int numMeasures = 1;

	public CacheResourceTest(String args[] )
    {
		super( args );
		setMeasureCount( numMeasures);

	}

	public void computeMeasures(Hashtable tempArgTable)
	{
		if (!collectValues())
		{
			return;
		}

		if (htResourceTable == null || htResourceTable.size() < 0 )
			return;

		Hashtable tableSeize = new Hashtable();
		Hashtable currSeizeTotal = null;
		String LockName = "";
		double seizeTotal = 0;
		//get the all the instances
		for (Enumeration enumInst = htResourceTable.keys(); enumInst.hasMoreElements(); )
		{
			double seize=0;
			String instance = (String)enumInst.nextElement();
			//get the resource stats for the instance
			ArrayList processStats =(ArrayList) htResourceTable.get(instance);
			//get the stats for each resource
			for(int i=0;i<processStats.size();i++)
			{
				String stats=(String)processStats.get(i);
				if(stats.startsWith(" ")) continue;
				int index=0;
				String resource_Name="";
				// After the "-" that ends the label, the tokens are read in order as resource
				// name, seize count, then four detail values; keys join instance and resource,
				// e.g. "inst1:R1".
				index = stats.indexOf("-");
				if(index!=-1)
				{
					stats=stats.substring(index+1).trim();
					StringTokenizer st=new StringTokenizer(stats," ");
		    		int numTokens=st.countTokens();
		    		if(numTokens<5)
		    			continue; //invalid record so skip
		    		String resrc_name="";
		    		resrc_name=st.nextToken();
		    		double seizecnt =Double.parseDouble(st.nextToken());
		    		ArrayList currArray=new ArrayList();
		    		String availcnt=st.nextToken();
		    		currArray.add(availcnt);
		    		String locks=st.nextToken();
		    		currArray.add(locks);
		    		String unlock=st.nextToken();
		    		currArray.add(unlock);
		    		String mygeCnt=st.nextToken();
		    		resource_Name = instance+":"+resrc_name;
		    		currArray.add(mygeCnt);
		    		tableSeize.put(resource_Name, new Double(seizecnt));
		    		ddHash.put(resource_Name, currArray);
				}
			}
		}

		// On the first run only a baseline is stored and nothing is reported, since no earlier
		// count exists to subtract.
		if (timeSinceLastTest <= 0 )
		{
			Enumeration enumLocks = tableSeize.keys();
			while( enumLocks.hasMoreElements() )
			{
				//get all the resource names
				String curr =(String)enumLocks.nextElement();
				//remember the current seize count for the resource
				Double seizeTemp =(Double) tableSeize.get(curr);
				prevSeizeTotal.put(curr, seizeTemp);
			}
			return;
		}
		ArrayList measureVal = null;
		Enumeration enumLocks = tableSeize.keys();
		double globalRef = -1;
		double usedComp = -1;
		double totalGlobalRef = -1;
		while( enumLocks.hasMoreElements() )
		{
			measureVal = new ArrayList();
			globalRef = 0;
			usedComp = 0;
			totalGlobalRef = 0;
			String name =(String)enumLocks.nextElement();
			//get the current seize count for the resource
			Double currSeize =(Double) tableSeize.get(name);
			double currTemp = currSeize.doubleValue();
			if (prevSeizeTotal.containsKey(name) )
			{
				globalRef = currTemp - ((Double)prevSeizeTotal.get(name)).doubleValue();
				// A drop in the count is reported as zero; prev 100 and curr 130 give 30, prev 130
				// and curr 20 give 0.
				if (globalRef < 0){
					globalRef = 0;
				}
				measureVal.add(new Double(globalRef));
			}
			else
			{
				// A resource seen for the first time reports -5 and starts its baseline here.
				prevSeizeTotal.put(name,currSeize);
				measureVal.add(new Double(-5));
			}
			addNewMeasure(name, measureVal);
			prevSeizeTotal.put(name,currSeize);
		}
	}

	public static void main( String args[] )
    {
		CacheResourceTest rt = new CacheResourceTest( args );
		rt.computeStats();
	}

}
