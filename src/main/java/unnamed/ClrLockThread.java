/*
 * Samples five counters of the ".NET CLR LocksAndThreads" object for each discovered instance
 * except the global one, and reports five measures per instance. The first three counters are
 * passed through as read. The last two are running totals: the previous total for each instance is
 * kept in two tables, and the growth since the last call is reported, with -5 the first time an
 * instance is seen.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClrLockThread extends GenericTest {
	private static final String obj = ".NET CLR LocksAndThreads";
	private static final String[] counters={"Queue Length / sec","rate of recognized threads / sec","Queue Length Peak","# of total recognized threads","Total # of Contentions"};
	/**
	 * Last "# of total recognized threads" value for each instance name; it is the baseline for
	 * the next delta.
	 */
	private Hashtable totalRecThreads=null;
	private Hashtable totalContentions=null;
	private EgJNIUtil util=new EgJNIUtil();
	
	
	public ClrLockThread(String[] args) {
		super(args);
		setMeasureCount(5);
		totalRecThreads=new Hashtable();
		totalContentions=new Hashtable();
		isDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable initParams) {
		double totalInst=0;
		
		String instances[]=EgJNIUtil.discoverInstances(obj);
		
		if(instances==null || instances.length==0)
		{
			stopTest();
			return;
		}
		// stopTest nulls util, so the run after a failed discovery or read builds a fresh helper
		// here.
		if(util==null)
			util=new EgJNIUtil();
		
		double[][] values=util.getCounterValue(obj,instances,counters);
		if(values==null)
		{
			stopTest();
			return;
		}
		double val=0;
		// To remove the old instances from the existing Hashtables
		removeOldInstances(totalRecThreads, instances);
		removeOldInstances(totalContentions, instances);
		
		for(int i=0;i<instances.length;i++)
		{
			// Instances equal, ignoring case, to the name EgLangInfo.getPerfmonInstance gives for
			// "_Global_" are skipped.
			if(instances[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_")))
				continue;
			ArrayList measuresList=new ArrayList();
			
			measuresList.add(new Double(values[i][0])); // Queue Length / Sec Direct Measure
			measuresList.add(new Double(values[i][1])); // Rate of recognized threads /Sec
			measuresList.add(new Double(values[i][2])); // Queue Length Peak
			
			val=0;
			if(totalRecThreads.containsKey(instances[i])) // need to find out the delta
			{
				val=(Double)totalRecThreads.get(instances[i]);
				double newVal=values[i][3]-val;
				
				// E.g. totals of 120 then 150 give 30; 150 then 40 after a counter reset gives
				// -110, which is reported as -5.
				if(newVal<0)  // for counter reset
					newVal=-5;
				measuresList.add(new Double(newVal));
			}
			else
			{
				totalRecThreads.put(instances[i],new Double(values[i][3]));
				measuresList.add(new Double(-5));
			}
			val=0;
			if(totalContentions.containsKey(instances[i])) // need to find out the delta
			{
				val=(Double)totalContentions.get(instances[i]);
				double newVal=values[i][4]-val;
				
				if(newVal<0)  // for counter reset
					newVal=-5;
				measuresList.add(new Double(newVal));
			}
			else
			{
				totalContentions.put(instances[i],new Double(values[i][4]));
				measuresList.add(new Double(-5));
			}
			
			// Remember the current totals for the next delta
			totalRecThreads.put(instances[i],new Double(values[i][3]));
			totalContentions.put(instances[i],new Double(values[i][4]));
			addNewMeasure(instances[i], measuresList);
		}
		
		
		

	}
	public void stopTest ()
	{
		
		if(util!=null)
		{
			util.stop();
			util=null;
		}
		
	}
	
	public static void main(String args[])
	{
		ClrLockThread cp=new ClrLockThread(args);
		Hashtable h=new Hashtable();
		// The second call is the first to report real deltas for the two cumulative counters.
		cp.computeMeasures(h);
		cp.computeMeasures(h);

	}	
	/**
	 * Removes every key that no entry of instances matches case-sensitively.
	 */
	static public void removeOldInstances(Hashtable table, String[] instances) {
		Enumeration keys=table.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (!isKeyExist(instances, key)) 
			{
				table.remove(key);
			
			}
		}
	}
	
	private static boolean isKeyExist(String[] instances, String key) {
		for (int i = 0; i< instances.length; i++) {
			if (instances[i].equals(key)) 
				return true;
		}
		return false;
	}

}
