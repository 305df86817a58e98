/*
 * Reads four counters of the ".NET CLR Security" object for each discovered instance and reports
 * four measures per instance. "% Time in RT checks" and "Stack Walk Depth" are passed through. The
 * link-time and runtime check counts are running totals, turned into per-call deltas against the
 * previous total kept for each instance. These deltas are -5 the first time an instance is seen or
 * when a total drops.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClrSecurityTest extends GenericTest {
	private static final String obj = ".NET CLR Security";
	private static final String[] counters={"% Time in RT checks","Stack Walk Depth","# Link Time Checks","Total Runtime Checks"};
	/**
	 * Previous "# Link Time Checks" total for each instance, updated after each delta.
	 */
	private Hashtable totalLinkTimeChecks=null;
	private Hashtable totalRuntimeChecks=null;
	private EgJNIUtil util=new EgJNIUtil();
	
	public ClrSecurityTest(String[] args) {
		super(args);
		setMeasureCount(4);
		totalLinkTimeChecks=new Hashtable();
		totalRuntimeChecks=new Hashtable();
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable initParams) {
		double totalInst=0;
		
		String instances[]=EgJNIUtil.discoverInstances(obj);
		
		if(instances==null || instances.length==0)
		{
			stopTest();
			return;
		}
		// A null util means stopTest ran earlier, so a new helper is created and sampling can
		// resume.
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
		removeOldInstances(totalLinkTimeChecks, instances);
		removeOldInstances(totalRuntimeChecks, instances);
		
		for(int i=0;i<values.length;i++)
		{
			
			ArrayList measuresList=new ArrayList();
			
			measuresList.add(new Double(values[i][0])); // % Time in RT checks
			measuresList.add(new Double(values[i][1])); // Stack Walk Depth
			
			val=0;
			if(totalLinkTimeChecks.containsKey(instances[i])) // need to find out the delta
			{
				val=(Double)totalLinkTimeChecks.get(instances[i]);
				double newVal=values[i][2]-val;
				
				if(newVal<0)  // for counter reset
					newVal=-5;
				measuresList.add(new Double(newVal));
			}
			else
			{
				// On first sighting the total only becomes the baseline, so -5 marks this cycle as
				// having no delta.
				totalLinkTimeChecks.put(instances[i],new Double(values[i][2]));
				measuresList.add(new Double(-5));
			}
			val=0;
			if(totalRuntimeChecks.containsKey(instances[i])) // need to find out the delta
			{
				val=(Double)totalRuntimeChecks.get(instances[i]);
				double newVal=values[i][3]-val;
				
				// E.g. 500 then 520 runtime checks give 20; 520 then 10 gives a negative value,
				// which is replaced by -5.
				if(newVal<0)  // for counter reset
					newVal=-5;
				measuresList.add(new Double(newVal));
			}
			else
			{
				totalRuntimeChecks.put(instances[i],new Double(values[i][3]));
				measuresList.add(new Double(-5));
			}
			
			// Remember the current totals for the next delta
			totalLinkTimeChecks.put(instances[i],new Double(values[i][2]));
			totalRuntimeChecks.put(instances[i],new Double(values[i][3]));
			
			addNewMeasure( instances[i], measuresList);
			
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
		ClrSecurityTest cp=new ClrSecurityTest(args);
		Hashtable h=new Hashtable();
		// Calls twice in a row, so the second call shows deltas.
		cp.computeMeasures(h);
		cp.computeMeasures(h);

	}	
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
