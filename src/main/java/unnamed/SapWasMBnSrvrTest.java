/*
 * Gathers four groups of keys through getMeasures after one storeMeasures call and merges them per
 * descriptor into one seven-value list. The groups are the JMX notification queue, the object-name
 * cache hit rate, MBean registry sizes and JNDI registry values. The hit rate is derived across
 * polls: prevHash keeps the last tokenized values per descriptor, and each later poll turns the
 * differences into a percentage. The first poll gives NADbl for that rate. Only descriptors found
 * in the JMX notification table are reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class
SapWasMBnSrvrTest extends SapWasGenericTest {

	private static final String ACTIVE_THREADS = "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"";
	private static final String QUEUE_SIZE = "\"/Services/JMX Adapter/NotificationQueue/Size\"";

	private static final String HIT_RATE = "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"";

	private static final String CLUSTERWIDE_NOTIFY_LISTENERS = "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"";
	private static final String REPOSITORY_SIZE = "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"";

	private static final String BOUND_OBJECTS = "JNDI/BoundObjs";
	private static final String CACHE_SIZE = "JNDI/ByteCacheSize";
	private static final double SECS = 1000.0;

	ArrayList JmxNotifykeysList = null;
	ArrayList MBeanCacheKeysList = null;
	ArrayList MBeansRegisterKeysList = null;
	ArrayList WasJndiRegistryKeysList = null;
	/**
	 * Null until the first getMBeanCacheMeasures call; after it, it holds the last tokenized
	 * values by descriptor.
	 */
	Hashtable prevHash = null;
	
	public
	SapWasMBnSrvrTest(String[] argv)
	{
		super(argv);
		// Seven is the sum of the four groups' key counts: 2 + 1 + 2 + 2.
		setMeasureCount(7);
		isDynamicInfoTest = true;
		JmxNotifykeysList = new ArrayList();
		JmxNotifykeysList.add(ACTIVE_THREADS);
		JmxNotifykeysList.add(QUEUE_SIZE);

		MBeanCacheKeysList = new ArrayList();
		MBeanCacheKeysList.add(HIT_RATE);

		MBeansRegisterKeysList = new ArrayList();
		MBeansRegisterKeysList.add(CLUSTERWIDE_NOTIFY_LISTENERS);
		MBeansRegisterKeysList.add(REPOSITORY_SIZE);

		WasJndiRegistryKeysList = new ArrayList();
		WasJndiRegistryKeysList.add(BOUND_OBJECTS);
		WasJndiRegistryKeysList.add(CACHE_SIZE);

	}

	public void computeMeasures(Hashtable conftbl) {

		debugComputeMeasures(true);
	}

	public void debugComputeMeasures(boolean isAddNewMeasure) {
		Hashtable jmxHash = null;
		/* Merge the measures of the other hashtables into the JMX notification hashtable */

		storeMeasures();

		// Every descriptor in this table must also be in the other three, since addAll of a null
		// list throws. Each merge appends, so the final list holds the notification values, the
		// cache value, the registry values and the JNDI values, in that order.
		Hashtable JmxNotifyHash = getJMXNotifyMeasures();
		Hashtable MBeanCacheHash = getMBeanCacheMeasures();
		Enumeration KEYS = JmxNotifyHash.keys();
		String entName = null;
		ArrayList newMeasures = null;
		ArrayList oldMeasures = null;
		while (KEYS.hasMoreElements()) {
			entName = (String) KEYS.nextElement();
			oldMeasures = (ArrayList)JmxNotifyHash.get(entName);
			newMeasures = (ArrayList)MBeanCacheHash.get(entName);
			oldMeasures.addAll(newMeasures);
		}

		Hashtable MBeansRegistryHash = getMBeansRegistryMeasures();
		KEYS = JmxNotifyHash.keys();
		while (KEYS.hasMoreElements()) {
			entName = (String) KEYS.nextElement();
			oldMeasures = (ArrayList)JmxNotifyHash.get(entName);
			newMeasures = (ArrayList)MBeansRegistryHash.get(entName);
			oldMeasures.addAll(newMeasures);
		}

		Hashtable WasJndiRegistryHash = getWasJndiRegistryMeasures();
		KEYS = JmxNotifyHash.keys();
		while (KEYS.hasMoreElements()) {
			entName = (String) KEYS.nextElement();
			oldMeasures = (ArrayList)JmxNotifyHash.get(entName);
			newMeasures = (ArrayList)WasJndiRegistryHash.get(entName);
			oldMeasures.addAll(newMeasures);
		}

		KEYS = JmxNotifyHash.keys();

		ArrayList values = null;
		while (KEYS.hasMoreElements()) {
			entName = (String) KEYS.nextElement();
			values = (ArrayList) JmxNotifyHash.get(entName);
			printOut("Adding measures for descriptor " + entName + " : " + values);
			if (isAddNewMeasure)
				addNewMeasure(entName,values);
		}

	}

	public Hashtable getJMXNotifyMeasures()
	{

		ArrayList values = null;
		Hashtable hash = getMeasures(JmxNotifykeysList, 0);

		Enumeration KEYS = hash.keys();
		String absDesc = null;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();
			values = (ArrayList) hash.get(absDesc);
			// procList updates the list in place; the put stores the same list back.
			procList(values,true);
			hash.put(absDesc,values);
			printOut("Got new measure for descriptor " + absDesc + " measures : " + values);
		}
		printOut("getJMXNotifyMeasures measures : " + hash);
		return hash;
	}

	public Hashtable getMBeanCacheMeasures()
	{
		Hashtable hash = null;
		Hashtable retHash = null;
		Enumeration KEYS = null;
		ArrayList newArrayList = null;
		ArrayList diff2 = null;
		ArrayList oldArrayList = null;
		ArrayList diff = null;

		hash = getMeasures(MBeanCacheKeysList, 0);
		// The first call stores a baseline and returns NADbl for every descriptor, because a rate
		// needs two samples.
		if (prevHash==null)
		{

			KEYS = hash.keys();
			String absDesc = null;
			retHash = new Hashtable();
			ArrayList naList = new ArrayList();
			naList.add(NADbl);
			while(KEYS.hasMoreElements())
			{
				absDesc = (String) KEYS.nextElement();
				// Cache values arrive as '#'-joined strings and are split before storing.
				newArrayList = tokenizeAndProcList((ArrayList)hash.get(absDesc),'#',false);
				printOut("processed Measures : " + newArrayList);
				hash.put(absDesc,newArrayList);
				retHash.put(absDesc,naList);
			}

			prevHash = hash;
			printOut("Created previous hash. Returning.");
			return retHash;
		}

		KEYS = hash.keys();
		String absDesc = null;
		retHash = new Hashtable();
		newArrayList = null;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();

			oldArrayList = (ArrayList)prevHash.get(absDesc);
			// A descriptor first seen after the baseline gets NADbl here, as on the first poll,
			// and its values become its baseline.
			if (oldArrayList == null)
			{
				newArrayList = tokenizeAndProcList((ArrayList)hash.get(absDesc),'#',false);
				prevHash.put(absDesc, newArrayList);
				ArrayList naList = new ArrayList();
				naList.add(NADbl);
				retHash.put(absDesc, naList);
				printOut("Stored first measure for new descriptor : " + absDesc);
				continue;
			}

			newArrayList = tokenizeAndProcList((ArrayList)hash.get(absDesc),'#',false);
			// The change since the last poll is taken first, then reduced to percentages; the
			// current values then become the new baseline.
			diff2 = returnDiffMeasures(oldArrayList, newArrayList);
			diff = convertMeasures(diff2);
			retHash.put(absDesc, diff);
			prevHash.put(absDesc,newArrayList);
			printOut("Added new measure for descriptor " + absDesc + " measures : " + diff);
		}

		printOut("getMBeanCacheMeasures measures : " + retHash);
		return retHash;
	}

	/**
	 * Reads the list as (numerator, denominator) pairs, so its length must be even. E.g. deltas 45
	 * and 50 give 90.0, and a zero denominator gives -5.0.
	 */
	private ArrayList convertMeasures(ArrayList list)
	{
		ArrayList retList = new ArrayList();

		for (int i = 0; i<list.size() ; i+=2)
		{
			double num = ((Double)list.get(i)).doubleValue();
			double denom = ((Double)list.get(i+1)).doubleValue();
			double res = (denom != 0 ? (num/denom)*100.0 : -5.0);
			retList.add(new Double(res));
			
		}
		return retList;
	}
	public Hashtable getMBeansRegistryMeasures()
	{
		Hashtable hash = getMeasures(MBeansRegisterKeysList, 0);
		
		Enumeration KEYS = hash.keys();
		String absDesc = null;
		ArrayList values = null;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();
			values = (ArrayList) hash.get(absDesc);
			procList(values,true);
			hash.put(absDesc, values);
			printOut("Added new measure for descriptor " + absDesc + " measures : " + values);
		}
		printOut("getMBeansRegistryMeasures measures : " + hash);
		return hash;
	}

	public Hashtable getWasJndiRegistryMeasures()
	{
		// Unlike the other groups, the JNDI keys are read with 2 as getMeasures' second argument.
		Hashtable hash = getMeasures(WasJndiRegistryKeysList, 2);
		
		Enumeration KEYS = hash.keys();
		String absDesc = null;
		ArrayList values = null;
		double temp = -5;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();
			values = (ArrayList) hash.get(absDesc);
			procList(values,false);
			// The second value must exist; a positive value is divided by 1024, e.g. 20480 becomes
			// 20.0, and zero or negative values pass unchanged.
			temp = ((Double)values.get(1)).doubleValue();
			if (temp > 0)
				values.set(1, new Double(temp/1024.0));
			hash.put(absDesc, values);
			printOut("Added new measure for descriptor " + absDesc + " measures : " + values);
		}
		printOut("getWasJndiRegistryMeasures : " + hash);
		return hash;
	}
	public static void
	main(String[] argv)
	{

		int times=0;
		String test = "false";
		SapWasMBnSrvrTest cp = new SapWasMBnSrvrTest(argv);
		cp.decryptPassword();
		boolean isDebug = Boolean.valueOf(cp.getValueForParam("debug")).booleanValue();
		cp.printOut("debug value is "+ isDebug);
		// Three passes on one instance show the first-poll NADbl hit rate followed by real deltas;
		// isDebug is only printed.
		for (int temp =0; temp<3; temp++)
		{
			cp.printOut("------ Try # " + (temp+1) + "------------");
			cp.debugComputeMeasures(false);
		}
	}
}
