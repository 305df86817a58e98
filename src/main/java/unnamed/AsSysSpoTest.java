/*
 * Reports two spool measures, WaitTime then UsedNumbers, from system-wide rows of the form
 * "first|name|value". getOutput keeps rows whose first token is "Frontend" or "SpoolNumbers",
 * ignoring case, and maps each name to its parsed value. debugComputeMeasures reads both names,
 * defaulting each to -5. With no usable data it adds the two-entry dummy list instead, and main
 * passes false so nothing is recorded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

@SuppressWarnings("unchecked")
public class AsSysSpoTest extends EgSapGenericTest
{
	/**
	 * -5 serves as the not-available marker; the dummy list holds one per measure.
	 */
	public static final Double NaDbl = new Double(-5);
	public static final ArrayList dummyMeasList = new ArrayList();
	
	static
	{
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	
	public AsSysSpoTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable methodName)
	{
		debugComputeMeasures(methodName, true);
	}

	public void debugComputeMeasures(Hashtable methodName, boolean check)
	{
		setDataForSystem(true);
		
		Hashtable resultHash = getOutput("Spool System", "Frontend", "SpoolNumbers");
		
		printOut("getOutput returned : " + resultHash);
		
		ArrayList vals = new ArrayList();
		
		if (resultHash == null || resultHash.size() == 0)
		{
			printOut("Adding dummy measures : " + dummyMeasList);
			if (check)
				addNewMeasure(dummyMeasList);
			return;
		}
		
		Double waitTime = getValue("WaitTime", resultHash);
		Double goodValue = getValue("UsedNumbers", resultHash);
		
		vals.add(waitTime);
		vals.add(goodValue);
		
		printOut("Adding measures : " + vals.toString());
		if (check)
			addNewMeasure(vals);
	}
	
	private Hashtable getOutput(String mapKey, String key1, String key2)
	{
		ArrayList list = getSystemWideData(mapKey);
		printOut("Got data from base : " + list);
		
		String res1 = null;
		String res2 = null;
		
		String res3 = null;
		
		Hashtable responseHash = new Hashtable();
		
		if (list != null)
		{
			boolean existed = false;
			int count = 0;
			
			for (int h=0; h<list.size(); h++)
			{
				String test = (String)list.get(h);
				
				if (test != null)
				{
					StringTokenizer doStr = new StringTokenizer(test, "|");
				
					count = doStr.countTokens();
					
					// StringTokenizer skips empty tokens, so a row like "Frontend||5" counts two
					// tokens and is dropped.
					if (count == 3)
					{	
						res1 = doStr.nextToken();	
						
						if (res1 != null && (res1.equalsIgnoreCase(key1) || res1.equalsIgnoreCase(key2)))
						{
							res2 = doStr.nextToken();
							res3 = doStr.nextToken();
							
							Double d1;
							
							if (res2 != null)
							{
								existed = false;
								// The first row for a name wins; later duplicates are ignored.
								if (responseHash.containsKey(res2))
									existed = true;
								
								if (!existed)
								{
									try
									{
										d1 = new Double(Double.parseDouble(res3));
									}
									catch (NumberFormatException ne)
									{
										// An unparsable value is stored as -5, e.g.
										// "Frontend|WaitTime|abc" gives WaitTime = -5.
										d1 = new Double(-5);
									}
									
									responseHash.put(res2, d1);
								}
							}
						}
					}
				}
			}
			
			return responseHash;
		}
		else
		{
			// A null list returns null, while a list with no matching rows returns an empty table;
			// debugComputeMeasures treats both as the dummy case.
			printOut("ArrayList is null");
			return null;
		}	
	}
	
	private Double getValue(String key, Hashtable response)
	{
		Double temp = (Double)response.get(key);
		
		if (temp == null)
			temp = new Double(-5);
			
		return temp;
	}
	
	public static void main(String[] args)
	{
		AsSysSpoTest instance = new AsSysSpoTest(args);
		instance.debugComputeMeasures(new Hashtable(), false);
		
	}

}
