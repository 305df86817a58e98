/*
 * Turns two consecutive drive snapshots into per-drive rates and latencies. Each computeMeasures
 * call runs setData and takes getData(1). The first round, or a round with no baseline, only
 * stores the snapshot. Later rounds diff against it with diffHashtable, swap the baseline and
 * refresh the block size. For each drive, the values of driveKeyArrayList are walked in list order
 * and each key is converted by its group: ro/wo to operations per second, rb/wb to MB per second,
 * re/we to a per-operation average, and pre/pwe/pro/pwo from microseconds to milliseconds. A key
 * in none of the groups adds no value. Because re/we are divided by the ro/wo seen earlier in the
 * same walk, the key order matters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000DriveTest extends IBMV7000Base 
{
	private int statsInterval;

	/**
	 * Ten values, one per key in the four groups below (2+2+2+4).
	 */
	private static final int DRIVE_MEASURE_COUNT = 10;
	/**
	 * Operation counts, turned into per-second rates and kept as divisors for the re/we averages.
	 */
	private static final String driveCheckAttr[] = { "ro", "wo"};
	public static final ArrayList driveCheckKeysArrayList= new ArrayList(Arrays.asList(driveCheckAttr));

	//Bytes to MB 
	private static final String driveBytesToMBAttr[] ={"rb","wb"};
	/**
	 * These counts are multiplied by sizeInUnits before the per-second and MB conversion.
	 */
	public static final ArrayList driveBytesToMBKeysArrayList= new ArrayList(Arrays.asList(driveBytesToMBAttr));;
	//Avg Resopnse in ms
	private static final String driveAvgRespAttr[] ={"re","we"};
	public static final ArrayList driveAvgRespKeysArrayList= new ArrayList(Arrays.asList(driveAvgRespAttr));
	
	//Micro seconds to milliseconds conversion
	private static final String driveMicroToMillisAttrs[] ={"pre","pwe","pro","pwo"};
	public static final ArrayList driveMicroToMillisArrayList= new ArrayList(Arrays.asList(driveMicroToMillisAttrs));


	/**
	 * Baseline snapshot for the next diff; replaced after each successful diff.
	 */
	public Hashtable prevDriveHashtable = new Hashtable();
	/**
	 * Block size used by the rb/wb conversion; 1 until the first diff refreshes it.
	 */
	private int sizeInUnits=1;
	
	public IBMV7000DriveTest(String args[])
	{	
		super(args);
		setMeasureCount(DRIVE_MEASURE_COUNT);
		// Poll period in seconds with integer division, e.g. 300000 gives 300.
		statsInterval = (int) measurePeriod/1000;

		needAgentlessDD = true ;
	}

	public void computeMeasures(Hashtable prevMeasureTable)
	{
		try
		{
			setData();
			ArrayList currMeasureArrayList = new ArrayList();
			Hashtable driveMeasureHashtable = new Hashtable();
			Hashtable subMeasureHashtable = new Hashtable();

			// Without a current data set, the snapshot only seeds the baseline.
			if(!isSetCurr())
			{
				prevDriveHashtable =getData(1);
				return; 
			}

			Hashtable currDriveHashtable = getData(1);

			if (debug){System.out.println(entity + "   currDriveHashtable : "+currDriveHashtable);}
			if (currDriveHashtable == null || currDriveHashtable.isEmpty() || currDriveHashtable.size() == 0)
			{
				System.out.println(entity + "  currDriveHashtable  is null ");
				logToErrorFile("WARNING :", entity , "current Drive Hashtable  is null ");
				return;
			}
			// An empty baseline is replaced by the current snapshot, and nothing is reported until
			// the next round.
			if (prevDriveHashtable == null || prevDriveHashtable.isEmpty() || prevDriveHashtable.size() == 0)
			{
				prevDriveHashtable = currDriveHashtable;
				System.out.println(entity + "  Prev driveMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "prev  Drive Hashtable  is null ");
				return;
			}
			else
			{
				/**
				 * parameters : prev Hash, current Hash, diff key list, isSpecificOnly flag, Specific Key list (true),
				 */
				driveMeasureHashtable = diffHashtable(prevDriveHashtable, currDriveHashtable, driveKeyArrayList,true,driveNoDiffKeyArrayList);
				prevDriveHashtable = currDriveHashtable;
				// The block size is read here, after the diff, so the rb/wb conversion below uses
				// the current value.
				sizeInUnits = getDriveBlockSizeInUnits();
			}
			if(driveMeasureHashtable == null|| driveMeasureHashtable.isEmpty() || driveMeasureHashtable.size() ==0)
			{
				System.out.println(entity + " driveMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "Drive measure Hashtable  is null ");
				return;
			}
			Enumeration driveMeasurekeyEnum = driveMeasureHashtable.keys();
			if (debug){System.out.println(entity + " DriveHashtable   Measures  ");}

			String measureKey="";
			subMeasureHashtable = null;
			double measureValue=0.0;
			
			int keyListSize = driveKeyArrayList.size();
			double RO = 1;
			double WO = 1;
			String sizeStr ="";
			while (driveMeasurekeyEnum.hasMoreElements())
			{
				ArrayList subHashtableMeasureList = new ArrayList(); 
				// Reset per drive so that a drive without ro/wo divides by 1, not by the previous
				// drive's counts.
				RO=1;
				WO=1;
				sizeStr="";
				String driveKey = (String) driveMeasurekeyEnum.nextElement();
				
				Hashtable subHashtable = (Hashtable) driveMeasureHashtable.get(driveKey);
				
				double redPerSecond = 0;
				double wrtPerSecond = 0;

				for(int keyIndex=0;keyIndex<keyListSize;keyIndex++)
				{
					String key = (String) driveKeyArrayList.get(keyIndex);
					measureValue = ((Double)subHashtable.get(key)).doubleValue();
					double value =0;
					
					if (driveCheckKeysArrayList.contains(key))
					{
						if(key.equalsIgnoreCase("ro"))
							RO = measureValue;
						if(key.equalsIgnoreCase("wo"))
							WO = measureValue;
						// A zero or negative difference is reported as 0. Example: ro 600 over 300
						// seconds gives 2.0 per second.
						if(measureValue > 0 )
						{
						value = roundDouble(measureValue/statsInterval,2);
						
						}
						subHashtableMeasureList.add(new Double(value));	
						
					}
					else if(driveBytesToMBKeysArrayList.contains(key))
					{
						if(measureValue > 0 )
						value = roundDouble((measureValue*sizeInUnits)/statsInterval/(double)(1024*1024),2);
						subHashtableMeasureList.add(new Double(value));
					}
					else if(driveAvgRespKeysArrayList.contains(key))
					{
						if(measureValue > 0 )
						{
						if(key.equalsIgnoreCase("re"))
						{
							// Average per read: the re total over the ro difference. Example:
							// 1500/600 = 2.5. If ro comes after re in the key list, RO is still 1.
							// An ro difference of 0 with a positive re gives an infinite value.
							value = measureValue/RO;
							if (debug){System.out.println(entity + "  RE/RO   AttrValue   :"+measureValue+"   Reads   :"+RO+" MeasureValue  "+value);}
						}
						if(key.equalsIgnoreCase("we"))
						{
							value = measureValue/WO;
							if (debug){System.out.println(entity + "   WE/WO   AttrValue   :"+measureValue+"   Writes   :"+WO+" MeasureValue  "+value);}
						}
						
						value = roundDouble(value,2);
						}
						subHashtableMeasureList.add(new Double(value));
						
					}
					else if (driveMicroToMillisArrayList.contains(key))
					{
						value = measureValue;
						// Example: 2500 microseconds becomes 2.5 milliseconds; zero or negative
						// values pass through unchanged.
						if(value> 0)
						{
							// micro seconds to millisecond conversion
							value = roundDouble(value/1000,2);
				        }
							subHashtableMeasureList.add(new Double(value));
					}
				}
				if (debug){System.out.println(entity + "  Info  "+driveKey+"   Measure List  "+subHashtableMeasureList);}
				addNewMeasure(driveKey,subHashtableMeasureList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("[" +
					entity + "]" +
					"    Error   "+e.getMessage());
			logToErrorFile("ERROR  :", entity, e.getMessage());
		}
	}
	public static void main(String []args)
	{
		IBMV7000DriveTest tester =  new IBMV7000DriveTest(args);
		// The stored password is decrypted once before the test loop starts.
		tester.alpassword = EgCrypt.decrypt(tester.alpassword);

		int count=1;
		try
		{
			// Calls computeMeasures repeatedly until an exception escapes, printing a run counter
			// each time.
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
