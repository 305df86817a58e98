/*
 * Produces per-node CPU figures from the change between two consecutive snapshots. Each
 * computeMeasures call runs setData, then takes the snapshot returned by getData(3). When
 * isSetCurr is false, or no previous snapshot exists, the snapshot is only stored as the baseline.
 * Otherwise diffHashtable compares the previous and current snapshots over nodeCPUKeyArrayList,
 * and the current snapshot becomes the new baseline. For each node, every key yields two values,
 * the raw difference and that difference divided by statsInterval*10. main runs the test in an
 * endless loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000CPUTest extends IBMV7000Base 
{

	private static final int CPU_MEASURE_COUNT = 2;
	/**
	 * Poll period in seconds with integer division, e.g. a measurePeriod of 300000 gives 300 and
	 * 1500 gives 1.
	 */
	private int statsInterval=1;
	/**
	 * Snapshot carried between calls; each diff is taken against it and it is then replaced.
	 */
	Hashtable prevCPUHashtable = new Hashtable();
	public IBMV7000CPUTest(String args[])
	{	
		super(args);
		setMeasureCount(CPU_MEASURE_COUNT);
		statsInterval = (int) measurePeriod/1000;
	}


	public  void computeMeasures(Hashtable prevMeasureTable)
	{
		try
		{
			setData();
			ArrayList currMeasureArrayList = new ArrayList();
			Hashtable cpuMeasureHashtable = new Hashtable();
			Hashtable subMeasureHashtable = new Hashtable();

			// Without a current data set, the snapshot only becomes the baseline and nothing is
			// reported this round.
			if(!isSetCurr())
			{
				prevCPUHashtable =getData(3);
				return; 
			}

			Hashtable currCPUHashtable = getData(3);

			if (debug){System.out.println(entity + "  currCPUHashtable : "+currCPUHashtable);}
			if (currCPUHashtable == null || currCPUHashtable.isEmpty() || currCPUHashtable.size() == 0)
			{
				System.out.println(entity + "  currCPUHashtable  is null ");
				logToErrorFile("WARNING :", entity, "current CPUHashtable  is null ");
				return;
			}
			// An empty baseline is replaced by the current snapshot, so the first usable round
			// reports nothing and the next one diffs.
			if (prevCPUHashtable == null || prevCPUHashtable.isEmpty() || prevCPUHashtable.size() == 0)
			{
				prevCPUHashtable = currCPUHashtable ;
				logToErrorFile("WARNING :", entity, "Prev CPUHashtable  is null ");
				return;
			}
			else
			{
				/**
				 * parameters : prev Hash, current Hash, diff key list, isSpecificOnly flag, Specific Key list (true),
				 */
				cpuMeasureHashtable = diffHashtable(prevCPUHashtable, currCPUHashtable, 
						nodeCPUKeyArrayList, false ,null);		
				// Replacing the baseline only after the diff makes each round measure the change
				// since the previous call.
				prevCPUHashtable = currCPUHashtable;
			}

			if(cpuMeasureHashtable ==null || cpuMeasureHashtable.isEmpty() || cpuMeasureHashtable.size() ==0)
			{
				System.out.println(entity + " cpuMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "CPUHashtable  is null ");
				return;
			}
			Enumeration cpuMeasurekeyEnum = cpuMeasureHashtable.keys();
			if (debug){System.out.println(entity + "  CPU Hashtable   Measures  :");}

			String measureKey="";
			subMeasureHashtable = new Hashtable();
			double measureValue=0.0;
			int keyListSize = nodeCPUKeyArrayList.size();
			while (cpuMeasurekeyEnum.hasMoreElements())
			{
				String cpuKey = (String) cpuMeasurekeyEnum.nextElement();
				Hashtable subHashtable = (Hashtable) cpuMeasureHashtable.get(cpuKey);
				if (debug){System.out.println("Key  "+cpuKey+"  Hashtable    "+ subHashtable);}
				ArrayList subHashtableMeasureList = new ArrayList(); 
				for(int keyIndex=0;keyIndex<keyListSize;keyIndex++)
				{
					String key = (String) nodeCPUKeyArrayList.get(keyIndex);
					// A key missing from a node's diff table makes this cast throw, and the catch
					// ends the whole round.
					measureValue = ((Double)subHashtable.get(key)).doubleValue();

					// Example: a difference of 6000 with statsInterval 300 gives 6000/(300*10) =
					// 2.0, rounded to two decimals.
					double mhz=roundDouble(measureValue/(statsInterval*10),2);	

					subHashtableMeasureList.add(new Double(measureValue));
					subHashtableMeasureList.add(new Double(mhz));
				}
				if (debug){System.out.println(entity + "Info  "+cpuKey+"   Measure List  "+subHashtableMeasureList);}
				addNewMeasure(cpuKey,subHashtableMeasureList);
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("[" +
					entity + "]" +
					"    Error   "+e.getMessage());
			logToErrorFile("ERROR  :", entity, e.getMessage());
		}
	}
	public static void main(String []args)
	{
		IBMV7000CPUTest tester =  new IBMV7000CPUTest(args);
		// The stored password is decrypted once before the loop uses it.
		tester.alpassword = EgCrypt.decrypt(tester.alpassword);

		int count=1;
		try
		{
			// Repeats computeMeasures until an exception escapes, printing a run counter each
			// time.
			while (true)
			{
				System.out.println(tester.entity + "   test running "+count++ +"  time");
				tester.computeMeasures(new Hashtable());
			}
		}catch (Exception e)
		{
			System.out.println("Main method : "+e.toString()+"   "+e.getMessage());
			e.printStackTrace();
		}
	}
}
