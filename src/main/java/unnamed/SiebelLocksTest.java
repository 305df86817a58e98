/*
 * Turns cumulative InitLock and anonSessionLock readings from the collected "locks" table into
 * per-interval measures for each instance name. computeMeasures first regroups each lock entry
 * into a pair of strings (time, count), keyed by the text before the first "/". It then either
 * stores those readings as baselines or subtracts the stored baselines from them. The four prev*
 * tables carry the baselines from one call to the next, so differences can only be reported from
 * the second usable call onward. Each reported list holds six values in a fixed order, with -5 for
 * any value that cannot be derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test collects the lock time and lock count of the "InitLock" and
 * "anonSessionLock" entries of Siebel.
 * <p>
 * On the first run the current values are only stored. On later runs the
 * differences to the stored values are reported, followed by the average
 * lock time for each of the two lock types:
 *	<BR> InitLock Lock Time : 
 *	<BR> anonSessionLock Lock Time : 
 *	<BR> InitLock Lock Count : 
 *	<BR> anonSessionLock Lock Count : 
 *	<BR> Average InitLock Lock Time : 
 *	<BR> Average anonSessionLock Lock Time : 
 * <p>
 * Values that cannot be computed are reported as -5.
 */ 
public class SiebelLocksTest extends SiebelSWSEBase
{
	/**
	 * Six values per report, matching the length of every list passed to addNewMeasure below.
	 */
	private int numMeasures = 6;
	private double initLockTime = 0;
	private double anonSessionLockTime = 0;
	private double initLockCount = 0;
	private double anonSessionLockCount = 0;
	
	/**
	 * Scratch values for the instance being processed inside the loop; only the prev* tables keep
	 * data between calls.
	 */
	private double CurrInitLockTime = 0;
	private double CurrAnonSessionLockTime = 0;
	
	private double CurrInitLockCount = 0;
	private double CurrAnonSessionLockCount = 0;
	
	private double avgInitLockTime = 0;
	private double avgAnonSessionLockTime = 0;
	private double preInitLockTime = 0;
	private double preAnonSessionLockTime = 0;
	private double preInitLockCount = 0;
	private double preAnonSessinLockCount = 0;
	/**
	 * Baselines keyed by instance name. They are written on the first pass and overwritten with
	 * the current readings after each report. A -5 stored here makes the next difference for that
	 * value -5 as well.
	 */
	private Hashtable prevInitLockTime = new Hashtable();
	private Hashtable prevSessionLockTime = new Hashtable();
	private Hashtable prevInitLocks = new Hashtable();
	private Hashtable prevAnonSessionLocks = new Hashtable();
	
	public SiebelLocksTest(String[] args)
	{
		super(args);
		// Registers the six-value measure count with the base class before any computeMeasures
		// call.
		setMeasureCount(numMeasures);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable config)
	{
		Hashtable SiebelInfo = collectValues();
		// When nothing is collected, no measure is added for this call, not even the default list.
		if (SiebelInfo == null || SiebelInfo.isEmpty() || SiebelInfo.size() == 0 )
			return;
		
		Hashtable locks = (Hashtable)SiebelInfo.get("locks");
		// Holds the name from the last key that reached the tokenizer; it is reassigned for each
		// such entry.
		String iName ="";
		
		Enumeration e = locks.keys();
		String key = null;
		// ht_Temp1 and ht_Temp2 map instance name to [time, count] strings for InitLock and
		// anonSessionLock entries respectively.
		Hashtable ht_Temp1=new Hashtable();
		Hashtable ht_Temp2=new Hashtable();

		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			ArrayList al_temp1 = new ArrayList();
			ArrayList al_temp2 = new ArrayList();
					
			if (key.endsWith("InitLock"))
			{
				// Start InitLock....................				
				ArrayList al = (ArrayList)locks.get(key);
				
				// A missing time becomes "-1", which parses to a negative number and is later
				// reported as -5.
				String tmp_Str_0 = (String)al.get(0);
				if ( tmp_Str_0 == null)
					tmp_Str_0 = "-1";
				al_temp1.add(tmp_Str_0);
			
				// The instance name is the text before the first "/", so InitLock and
				// anonSessionLock keys sharing that prefix pair up under one name across the two
				// tables.
				StringTokenizer st = new StringTokenizer(key, "/");
				if (st.hasMoreTokens())
					iName = st.nextToken();
				else
					continue;
				
				tmp_Str_0 = (String)al.get(1);
				// The second element must split on "+" into at least two parts, and only the first
				// part is kept as the count. For example, "12+3" gives "12", while a plain "12"
				// skips the entry, so no list is stored for it.
				st = new StringTokenizer(tmp_Str_0, "+");
				if (st.countTokens() < 2)
					continue;
				 tmp_Str_0 = st.nextToken();
				 if ( tmp_Str_0 == null)
				 	tmp_Str_0 = "-1";
				 al_temp1.add(tmp_Str_0);
				 ht_Temp1.put(iName, al_temp1);
				// End InitLock				
				
			}
			else if (key.endsWith("anonSessionLock"))
			{
				// Start AnonSessionLock
				ArrayList al = (ArrayList)locks.get(key);
				
				String tmp_Str_11 = (String)al.get(0);
				if ( tmp_Str_11 == null)
					tmp_Str_11 = "-1";
				al_temp2.add(tmp_Str_11);
			
				StringTokenizer st = new StringTokenizer(key, "/");
				if (st.hasMoreTokens())
					iName = st.nextToken();
				else
					continue;
				tmp_Str_11 = (String)al.get(1);
				st = new StringTokenizer(tmp_Str_11, "+");
				if (st.countTokens() < 2)
					continue;
				 tmp_Str_11 = st.nextToken();
				 if ( tmp_Str_11 == null)
				 	tmp_Str_11 = "-1";
				 al_temp2.add(tmp_Str_11);
				 ht_Temp2.put(iName, al_temp2);
				// End AnonSessionLock
			}
		}
		
		// Baseline pass, taken when no time has elapsed since the last test or nothing is stored
		// yet. Only names present in ht_Temp1 are visited, in both branches, so an instance with
		// just an anonSessionLock entry is never tracked.
		if ((timeSinceLastTest <= 0) || (prevInitLockTime.size() == 0))
		{
			Enumeration e_cur = ht_Temp1.keys();
			System.out.println(entity+":"+reportingName+" ht_Temp1 size when prevInitLockTime zero :"+ht_Temp1.size());
			if ((e_cur != null) && (e_cur.hasMoreElements()))
			{
				while ((e_cur != null) && (e_cur.hasMoreElements()))
				{
					key = (String)e_cur.nextElement();
					ArrayList ali_temp1 = (ArrayList)ht_Temp1.get(key);
					ArrayList ali_temp2 = (ArrayList)ht_Temp2.get(key);
							
					if ((ali_temp1 != null) && (ali_temp1.size() >= 2)) {
						initLockTime = Double.parseDouble((String)ali_temp1.get(0));
						initLockCount = Double.parseDouble((String)ali_temp1.get(1));
					} else {
						initLockTime = -5.0;
						initLockCount = -5.0;
					}
					
					if ((ali_temp2 != null) && (ali_temp2.size() >=  2)) {
						anonSessionLockTime = Double.parseDouble((String)ali_temp2.get(0));
						anonSessionLockCount = Double.parseDouble((String)ali_temp2.get(1));
					} else {
						anonSessionLockTime = -5.0;
						anonSessionLockCount = -5.0;
					}
					
					prevInitLockTime.put(key,new Double(initLockTime));
					prevSessionLockTime.put(key,new Double(anonSessionLockTime));
					prevInitLocks.put(key,new Double(initLockCount));
					prevAnonSessionLocks.put(key,new Double(anonSessionLockCount));
					
					System.out.println(entity+":"+reportingName+"  At First time data processing ... : info: "+key);
				}
			}
			else
				System.out.println(entity+":"+reportingName+" There is no data in ht_Temp1  ");
			
			// If there are still no baselines, one keyless default list is reported. In the order
			// time, time, count, count, average, average, the counts default to 0 and the rest to
			// -5.
			if (prevInitLockTime.size() == 0) {
				ArrayList dInfoAL = new ArrayList();
					dInfoAL.add(new Double(-5));
					dInfoAL.add(new Double(-5));
					dInfoAL.add(new Double(0));
					dInfoAL.add(new Double(0));
					dInfoAL.add(new Double(-5));
					dInfoAL.add(new Double(-5));
					System.out.println(entity+":"+reportingName+" prevInitLockTime size is zero , There is no locks info found and passing with default values "+dInfoAL);
					addNewMeasure(dInfoAL);
			}

			// Returns without per-instance measures; differences start on a later call.
			return;
		} else {
			Enumeration e_cur = ht_Temp1.keys();
			if ((e_cur != null) && (e_cur.hasMoreElements()))
			{
				System.out.println(entity+":"+reportingName+" Test running second cycle or after second cycle and ht_Temp1 size :"+ht_Temp1.size());
				while ((e_cur != null) && (e_cur.hasMoreElements()))
				{
					key = (String)e_cur.nextElement();
					ArrayList ml_temp =new ArrayList();
					// Reset so that values left from the previous instance cannot leak into this
					// instance's averages.
					initLockTime = -5.0;
					anonSessionLockTime = -5.0;
					initLockCount = -5.0;
					anonSessionLockCount = -5.0;
					//Diff for counters...

					ArrayList al_temp1 = (ArrayList)ht_Temp1.get(key);
					ArrayList al_temp2 = (ArrayList)ht_Temp2.get(key);
							
					if ((al_temp1 != null) && (al_temp1.size() >=  2))
					{
						CurrInitLockTime = Double.parseDouble((String)al_temp1.get(0));
						CurrInitLockCount = Double.parseDouble((String)al_temp1.get(1));
					} else {
						CurrInitLockTime = -5.0;
						CurrInitLockCount = -5.0;
					}

					if ((al_temp2 != null) && (al_temp2.size() >= 2))
					{
						CurrAnonSessionLockTime = Double.parseDouble((String)al_temp2.get(0));
						CurrAnonSessionLockCount = Double.parseDouble((String)al_temp2.get(1));
					} else {
						CurrAnonSessionLockTime = -5.0;
						CurrAnonSessionLockCount = -5.0;
					}
				
					// Each difference is -5 when either reading is negative or when the current
					// reading falls below its baseline. For example, a time going from 100 to 160
					// gives 60.
					if (prevInitLockTime.containsKey(key))
					{
						preInitLockTime = ((Double)prevInitLockTime.get(key)).doubleValue();

						if ((CurrInitLockTime < 0) || (preInitLockTime < 0))
						{
							initLockTime = -5.0;
						} else {
							initLockTime = CurrInitLockTime - preInitLockTime;
							if (initLockTime < 0) {
								initLockTime = -5.0;
							}
						}
						ml_temp.add(new Double(initLockTime));
						
					} else {
						ml_temp.add(new Double(-5));
					}

					
					if (prevSessionLockTime.containsKey(key))
					{
						preAnonSessionLockTime = ((Double)prevSessionLockTime.get(key)).doubleValue();
						if ((CurrAnonSessionLockTime < 0) || (preAnonSessionLockTime < 0))
						{
							anonSessionLockTime = -5.0;
						} else {
							anonSessionLockTime = CurrAnonSessionLockTime - preAnonSessionLockTime;
							if (anonSessionLockTime < 0) {
								anonSessionLockTime = -5.0;
							}
						}
						ml_temp.add(new Double(anonSessionLockTime));
						
					} else {
						ml_temp.add(new Double(-5));
					}

					if (prevInitLocks.containsKey(key))
					{
						preInitLockCount = ((Double)prevInitLocks.get(key)).doubleValue();
						if ((CurrInitLockCount < 0) || (preInitLockCount < 0))
						{
							initLockCount = -5.0;
						} else {
							initLockCount = CurrInitLockCount - preInitLockCount;
							if (initLockCount < 0) {
								initLockCount = -5.0;
							}
						}
						ml_temp.add(new Double(initLockCount));
						
					} else {
						ml_temp.add(new Double(-5));
					}

					if (prevAnonSessionLocks.containsKey(key))
					{
						preAnonSessinLockCount = ((Double)prevAnonSessionLocks.get(key)).doubleValue();
						if ((CurrAnonSessionLockCount < 0) || (preAnonSessinLockCount < 0))
						{
							anonSessionLockCount = -5.0;
						} else {
							anonSessionLockCount = CurrAnonSessionLockCount - preAnonSessinLockCount;
							if (anonSessionLockCount < 0) {
								anonSessionLockCount = -5.0;
							}
						}
						ml_temp.add(new Double(anonSessionLockCount));
						
					} else {
						ml_temp.add(new Double(-5));
					}

					// Average time per lock over the interval: times 100 to 160 and counts 10 to
					// 13 give 60 / 3 = 20. A zero or -5 count yields 0. A -5 time with a positive
					// count gives a negative average, which is reported as -5.
					if (initLockCount > 0) {
						avgInitLockTime = initLockTime / initLockCount;
					} else {
						avgInitLockTime = 0;
					}
					if (anonSessionLockCount > 0) {
						avgAnonSessionLockTime = anonSessionLockTime / anonSessionLockCount;
					} else {
						avgAnonSessionLockTime = 0;
					}

					if (avgInitLockTime < 0)
					{
						ml_temp.add(new Double(-5));
					} else {
						ml_temp.add(new Double(avgInitLockTime));	
					}
					if (avgAnonSessionLockTime < 0)
					{
						ml_temp.add(new Double(-5));
					} else {
						ml_temp.add(new Double(avgAnonSessionLockTime));
					}

					System.out.println(entity+":"+reportingName+" info: "+key+" MeasureList: "+ml_temp);
					// Baselines are replaced only after the measure is added. They take the
					// current readings even when those are -5, so the next call measures its
					// differences against this one.
					addNewMeasure(key,ml_temp);
					prevInitLockTime.put(key,new Double(CurrInitLockTime));
					prevSessionLockTime.put(key,new Double(CurrAnonSessionLockTime));
					prevInitLocks.put(key,new Double(CurrInitLockCount));
					prevAnonSessionLocks.put(key,new Double(CurrAnonSessionLockCount));
				}
			}
			else
			{
				// Baselines already exist but no InitLock readings arrived now, so the same
				// keyless default list is reported and the old baselines are kept.
				ArrayList dInfoAL = new ArrayList();
				dInfoAL.add(new Double(-5));
				dInfoAL.add(new Double(-5));
				dInfoAL.add(new Double(0));
				dInfoAL.add(new Double(0));
				dInfoAL.add(new Double(-5));
				dInfoAL.add(new Double(-5));
				System.out.println(entity+":"+reportingName+" There is no locks info found and passing default values(After first time) "+dInfoAL);
				addNewMeasure(dInfoAL);
			}
		}
	}
	
	/**
	 * The first call can only store baselines; the second is the one that may report differences.
	 */
	public static void main(String[] args)
	{
		SiebelLocksTest sl = new SiebelLocksTest(args);
		sl.computeMeasures(new Hashtable());
		sl.computeMeasures(new Hashtable());
	}
}
