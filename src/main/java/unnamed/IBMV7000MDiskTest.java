/*
 * Turns two successive samples of managed-disk statistics into per-disk rates, throughput and
 * latencies. computeMeasures pulls the current sample through the inherited setData and getData(2)
 * and diffs it against prevMDiskHashtable, which is kept between calls. For each disk it then
 * walks managedDiskKeyArrayList in order and converts each counter according to the group its name
 * falls in. The first call, or any call after an empty previous sample, only stores a baseline and
 * reports nothing. main repeats the cycle in a loop after decrypting the agentless password.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000MDiskTest extends IBMV7000Base{
	
	private static final int MDISK_MEASURE_COUNT				=		10;
	/**
	 * Seconds per polling period; the cast binds to measurePeriod before the division, so a 300000
	 * ms period gives 300.
	 */
	private int statsInterval					=	0;
	/*
	**  ro, wo        : per second rates
	**  rb, wb        : scaled by the block size and converted to MB per second (/1048576)
	**  re/ro, we/wo  : average response times
	**  pre, pwe, pro, pwo : microseconds to milliseconds
	*/
	private static final String[] mDiskCheckAttr				=		{"ro","wo"};
	public static final ArrayList mDiskCheckKeysArrayList		= 		new ArrayList(Arrays.asList(mDiskCheckAttr));

	private	static final String[] mDiskBytesToMBAttr			=		{"rb","wb"};
	public	static final ArrayList mDiskBytesToMBKeysArrayList	=		new ArrayList(Arrays.asList(mDiskBytesToMBAttr));
	
	private	static final String[] mDiskAvgRespAttr				=		{"re" , "we"};
	public	static final ArrayList mDiskAvgRespKeysArrayList	=		new ArrayList(Arrays.asList(mDiskAvgRespAttr));

	private	static final String[] mDiskMicroToMillisAttrs		=		{"pre" , "pwe" , "pro" , "pwo"};
	public	static final ArrayList mDiskMicroToMillisArrayList	=		new ArrayList(Arrays.asList(mDiskMicroToMillisAttrs));
	
	/**
	 * Block size fetched each cycle from getMDiskBlockSizeInUnits; it multiplies the rb and wb
	 * counts before conversion to MB.
	 */
	private int sizeInUnits = 1;
	/**
	 * Baseline for the next diff; it is replaced by the current sample right after each diff.
	 */
	private Hashtable prevMDiskHashtable			=		new Hashtable();
	
	
	public IBMV7000MDiskTest(String[] args) {
		super(args);
		setMeasureCount(MDISK_MEASURE_COUNT);
		statsInterval = (int) measurePeriod/ 1000;
		needAgentlessDD =	true;
		
	}

	@Override
	public void computeMeasures(Hashtable h) 
	{
		try
		{	
			setData();
			ArrayList oneMeasureList	=	new ArrayList();
			Hashtable mDiskHashtable		=	new Hashtable();
			Hashtable mDiskMeasureHashtable	=	new Hashtable();
			// Until isSetCurr reports a current sample, the fetched table only seeds the baseline.
			if(!isSetCurr())
			{
				prevMDiskHashtable	=	getData(2);
				return;
			}
			Hashtable currMDiskHashtable	=	getData(2);
			
			if(debug)
				System.out.println(entity + "   currMDiskHashtable   "+currMDiskHashtable);
			
			sizeInUnits			=	getMDiskBlockSizeInUnits();
			
			if((currMDiskHashtable == null || currMDiskHashtable.isEmpty() || currMDiskHashtable.size() == 0))
			{
				System.out.println("currMDiskHashtable  is null ");
				logToErrorFile("WARNING :", entity, "current MDisk Hashtable  is null ");
				return;
			}
			if((prevMDiskHashtable == null) || (prevMDiskHashtable.isEmpty()) || (prevMDiskHashtable.size() == 0))
			{
				prevMDiskHashtable	=	currMDiskHashtable;
				System.out.println("prevMDiskHashtable  is null ");
				logToErrorFile("WARNING :", entity, "Prev MDisk Hashtable  is null ");
				return;
			}
			
			// The baseline is swapped straight after the diff, so an empty diff result still
			// advances it.
			mDiskMeasureHashtable	=	diffHashtable(prevMDiskHashtable, currMDiskHashtable, managedDiskKeyArrayList, true, managedDiskNoDiffKeyArrayList);
			prevMDiskHashtable	=	currMDiskHashtable;
			if(mDiskMeasureHashtable == null || mDiskMeasureHashtable.isEmpty() || mDiskMeasureHashtable.size() == 0)
			{
				System.out.println(entity + " mDiskMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, " MDisk Hashtable  is null ");
				return;
			}
			Enumeration mdiskMeasureEnum	=	mDiskMeasureHashtable.keys();
			
			if(debug)
				System.out.println(entity + " ManagedDisk  Measures  ");
			
			int keyArrayListSize	=	managedDiskKeyArrayList.size();
			
			// Divisors for re and we; they are reset to 1 per disk, so a disk whose ro or wo has
			// not been seen yet divides by 1.
			double readRequests			=	1;
			double writeRequests		=	1;
			String key					=	"";
			Object value				=	null;
			
			while(mdiskMeasureEnum.hasMoreElements())
			{
				ArrayList oneList		=	new ArrayList();
				readRequests			=	1;
				writeRequests			=	1;
				key						=	(String) mdiskMeasureEnum.nextElement();
				Hashtable currKeyHT		=	(Hashtable) mDiskMeasureHashtable.get(key);
				
				if(debug)
					System.out.println(entity + "   Key  "+key + "  Hashtable    " + currKeyHT);
				
				String attrName			=	"";
				double attrValue		=	0.0;
				double measureValue     =   0.0;
				for (int j = 0; j < keyArrayListSize; j++) 
				{
					attrName			=	(String) managedDiskKeyArrayList.get(j);
					// Each diffed value must be a Double for this cast.
					attrValue			=	(Double) currKeyHT.get(attrName);
					measureValue		=	0.0;
					
					// A ro or wo delta of 3000 over a 300 s interval gives 10.0 per second; zero
					// or negative deltas report 0.
					if(mDiskCheckKeysArrayList.contains(attrName))
					{
						if(attrName.equalsIgnoreCase("ro"))
							readRequests		=	attrValue;
						if(attrName.equalsIgnoreCase("wo"))
							writeRequests		=	attrValue;
						
						measureValue			=	0.0;
						if(attrValue > 0)
							measureValue		=	roundDouble(attrValue / statsInterval,2);
						oneList.add(new Double(measureValue));
						continue;
					}
					if(mDiskBytesToMBKeysArrayList.contains(attrName))
					{
						measureValue			=	0.0;
						// Example: an rb delta of 614400 blocks with 512-byte blocks over a 300 s
						// interval gives 614400*512/300/1048576 = 1.0 MB/s.
						if(attrValue > 0)
							measureValue		=	roundDouble((attrValue*sizeInUnits)/ statsInterval/ 1048576.0,2);
						oneList.add(new Double(measureValue));
						continue;
					}
					if(mDiskAvgRespKeysArrayList.contains(attrName))
					{
						measureValue			=	0.0;
						if(attrValue > 0)
						{
							// re and we divide by the ro or wo delta captured earlier in this
							// disk's pass, so they use real counts only when the key list places
							// ro before re and wo before we.
							if(attrName.equalsIgnoreCase("re"))
							{
								measureValue	=	attrValue / readRequests;
								if(debug)
									System.out.println(entity + "   RE/RO   AttrValue   :"+ attrValue +  "   Reads   :"+readRequests + " MeasureValue  " + measureValue);
							}
							if(attrName.equalsIgnoreCase("we"))
							{
								measureValue	=	attrValue / writeRequests;
								if(debug)
									System.out.println(entity + "   WE/WO   AttrValue   :"+ attrValue +  "   Writes   :"+writeRequests + " MeasureValue  " + measureValue);

							}
							measureValue		=	roundDouble(measureValue,2);
						}
						oneList.add(new Double(measureValue));
						continue;
					}
					if(mDiskMicroToMillisArrayList.contains(attrName))
					{
						// These four are not divided by the interval, so 2500 becomes 2.5; values
						// at or below zero are added unchanged.
						if(attrValue > 0)
							attrValue		=	roundDouble((attrValue / 1000),2);
						oneList.add(new Double(attrValue));
						continue;
					}
				}
				if(debug)
					System.out.println(entity +  " Info  "  +  key + "   Measure List  "+oneList);
				// The list gets one value per grouped attribute in key-list order, and names
				// outside all four groups add nothing.
				addNewMeasure(key, oneList);
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("["+entity+"]    Error   "+e.getMessage());		
			logToErrorFile("ERROR  :", entity, e.getMessage());
		}

	}
	
	public static void main(String args[])
	{
		IBMV7000MDiskTest obj = new IBMV7000MDiskTest(args);
		obj.alpassword		=	EgCrypt.decrypt(obj.alpassword);
		int							count			=	1;
		try
		{
			// Runs computeMeasures back to back with no pause.
			while(true)
			{
				System.out.println(obj.entity + "   test running " + count + "  time");
				count++;
				Hashtable h = new Hashtable();
				obj.computeMeasures(h);
			}
		}catch(Exception e)
		{
			System.out.println("Main method : " + e.toString() + "   " + e.getMessage());
			e.printStackTrace();
		}
	}
}
