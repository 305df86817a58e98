/*
 * Derives per-node I/O rates, throughput and scaled latencies from two successive node statistics
 * samples. computeMeasures fetches the sample through the inherited setData and getData(4) and
 * diffs it against prevNodeHashtable, which is kept between calls. For each node it walks
 * nodeNodeKeyArrayList in order and turns each counter into one value according to its name. The
 * first call, or any call after an empty baseline, only stores the sample. main loops the cycle
 * after decrypting the agentless password.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000NodeTest extends IBMV7000Base{
	
	private static final int NODE_MEASURE_COUNT		=	8;
	/**
	 * Seconds per period; a 300000 ms measurePeriod gives 300.
	 */
	private int statsInterval	=	0;
	/*
	** Physical Node stats
	**  rb, wb : converted to MB per second (/1048576)
	**  ro, wo : per second rates
	**  re, rq : scaled by 1000 and divided by ro
	**  we, wq : scaled by 1000 and divided by wo
	*/
	
	private static final String[] nodeCheckAttr		=	{"re","we","rq","wq"};
	public	static final ArrayList nodeCheckKeysArrayList		=	new ArrayList(Arrays.asList(nodeCheckAttr));
	
	private Hashtable prevNodeHashtable	=	new Hashtable();
	
	public IBMV7000NodeTest(String args[])
	{
		super(args);
		setMeasureCount(NODE_MEASURE_COUNT);
		statsInterval	=	(int)measurePeriod/1000;
	}
	
	@Override
	public void computeMeasures(Hashtable h)
	{
		try
		{
			setData();
			ArrayList oneMeasureList	=	new ArrayList();
			Hashtable nodeHashtable		=	new Hashtable();
			Hashtable nodeMeasureHashtable	=	new Hashtable();
			// Until isSetCurr is true, the fetched sample only becomes the baseline.
			if(!isSetCurr())
			{
				prevNodeHashtable	=	getData(4);
				return;
			}
			Hashtable currNodeHashtable	=	getData(4);

			if((currNodeHashtable == null || currNodeHashtable.isEmpty() || currNodeHashtable.size() == 0))
			{
				System.out.println(entity + " currNodeHashtable  is null ");
				logToErrorFile("WARNING :", entity, "current Node Hashtable  is null ");
				return;
			}
			if(prevNodeHashtable == null || prevNodeHashtable.isEmpty() || prevNodeHashtable.size() == 0)
			{
				prevNodeHashtable	=	currNodeHashtable;
				System.out.println(entity +"  Prev nodeMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "prev  Node Hashtable  is null ");
				return;
			}

			// Called with false and no no-diff list, unlike the managed-disk diff; the baseline
			// advances even when the result is empty.
			nodeMeasureHashtable	=	diffHashtable(prevNodeHashtable, currNodeHashtable, nodeNodeKeyArrayList, false, null);
			prevNodeHashtable	=	currNodeHashtable;
			if(nodeMeasureHashtable == null || nodeMeasureHashtable.isEmpty() || nodeMeasureHashtable.size() == 0)
			{
				System.out.println(entity + " nodeMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "Node measure Hashtable  is null ");
				return;
			}
			
			
			Enumeration nodeHashEnum	=	nodeMeasureHashtable.keys();
			// Printed on every cycle, whatever the debug setting.
			System.out.println(entity + " Node Hashtable   Measures  ");
			// Divisors for the latency and queue values; they are reset to 1 per node, so they
			// hold the ro and wo deltas only when ro and wo come before re, rq, we and wq in
			// nodeNodeKeyArrayList.
			double readOps				=	1;
			double writeOps				=	1;
			
			int keyArrayListSize	=	nodeNodeKeyArrayList.size();
			
			while(nodeHashEnum.hasMoreElements())
			{
				ArrayList oneList	=	new ArrayList();
				readOps				=	1;
				writeOps			=	1;
				String nodeKey		=	(String) nodeHashEnum.nextElement();
				Hashtable currKeyHT	=	(Hashtable) nodeMeasureHashtable.get(nodeKey);
				if(debug)
					System.out.println("Key  "   +  nodeKey +  "  Hashtable    "  + currKeyHT);
				
				
				String attrName			=	"";
				double attrValue		=	0.0;
				double measureValue		=	0.0;
				
				for (int j = 0; j < keyArrayListSize; j++) 
				{
					attrName			=	(String) nodeNodeKeyArrayList.get(j);
					// The cast needs every listed attribute to be present as a Double.
					attrValue			=	(Double) currKeyHT.get(attrName);
					if(nodeCheckKeysArrayList.contains(attrName))
					{
						measureValue	=	0.0;
						if(attrValue > 0)
						{
							// Example: an re delta of 6 with an ro delta of 3000 gives 6*1000/3000
							// = 2.0; rq and wq work the same way against ro and wo.
							if(attrName.equalsIgnoreCase("re"))
							{
								measureValue	=	 (attrValue*1000) / readOps;
								if(debug)
									System.out.println(entity + "   RE/RO   AttrValue   :"+ attrValue +  "   Reads   :"+readOps + " MeasureValue  " + measureValue);
							}
							if(attrName.equalsIgnoreCase("we"))
							{
								measureValue	=	 (attrValue*1000) / writeOps;
								if(debug)
									System.out.println(entity + "   WE/WO   AttrValue   :"+ attrValue +  "   Writes   :"+writeOps + " MeasureValue  " + measureValue);
	
							}
							if(attrName.equalsIgnoreCase("rq"))
							{
								measureValue	=	 (attrValue*1000) / readOps;
								if(debug)
									System.out.println(entity + "   RQ/RO   AttrValue   :"+ attrValue +  "   Reads   :"+readOps + " MeasureValue  " + measureValue);
							}
							if(attrName.equalsIgnoreCase("wq"))
							{
								measureValue	=	 (attrValue*1000) / writeOps;
								if(debug)
									System.out.println(entity + "   WQ/WO   AttrValue   :"+ attrValue +  "   Writes   :"+writeOps + " MeasureValue  " + measureValue);

							}
							measureValue	=	roundDouble(measureValue,2);
						}
						oneList.add(new Double(measureValue));
						continue;
					}
					// Unlike managed disks, no block-size factor is applied, so 314572800 over 300
					// s gives 1.0 MB/s.
					if(attrName.equalsIgnoreCase("rb") || attrName.equalsIgnoreCase("wb"))
					{
						measureValue	=	0.0;
						if(attrValue > 0)
							measureValue		=	roundDouble(attrValue / statsInterval / 1048576.0,2);
						oneList.add(new Double(measureValue));
						continue;
					}
					// Stores the raw delta as the divisor before converting it; 3000 over 300 s
					// reports 10.0.
					if(attrName.equalsIgnoreCase("ro") || attrName.equalsIgnoreCase("wo"))
					{
						if(attrName.equalsIgnoreCase("ro"))
							readOps			=	attrValue;
						if(attrName.equalsIgnoreCase("wo"))
							writeOps		=	attrValue;

						measureValue	=0.0;
						if(attrValue > 0)
							measureValue		=	roundDouble(attrValue /statsInterval,2);
						oneList.add(new Double(measureValue));
						continue;
					}
					
					
				}
				if(debug)
					System.out.println(entity + " Info  "  +  nodeKey + "   Measure List  "+oneList);
				// Attributes outside the three groups add no value, so the list length depends on
				// what the key list contains.
				addNewMeasure(nodeKey, oneList);
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("["+entity+"]    Error   "+e.getMessage());	
			logToErrorFile("ERROR  :", entity, e.getMessage());
		}

	}
	
	public static void main(String args[])
	{
		IBMV7000NodeTest obj = new IBMV7000NodeTest(args);
		obj.alpassword		=	EgCrypt.decrypt(obj.alpassword);
		int							count			=	1;
		try
		{
			// Runs back to back with no pause between cycles.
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
