/*
 * Computes per work-process-type measures across the instances of a system and builds the
 * drill-down rows that the companion DD class prints. debugComputeMeasures fetches the "Entire
 * System" data per instance, and getOutput groups each instance's "name|field|value" rows into
 * name, then field, then string. Every element is converted, labelled "High-" or "Low-", summed
 * across instances through addToInfo and addList, and counted in a parallel table. The sums then
 * become averages reported per label. The public ddTbl keeps the drill-down rows per label between
 * calls until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsSysUpdPerfTest extends EgSapGenericTest
{
	/**
	 * Holds four -5 entries, -5 being the not-available marker used throughout.
	 */
	public static final Double NaDbl = new Double(-5);
	public static final ArrayList dummyMeasList = new ArrayList();
	
	public Hashtable ddTbl = new Hashtable();	
	
	static
	{
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	
	public AsSysUpdPerfTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable methodName)
	{
		debugComputeMeasures(methodName, true);
	}

	public void debugComputeMeasures(Hashtable methodName, boolean newCheck)
	{
		ArrayList resultHash = new ArrayList();
		
		Hashtable resultHash2 = null;
				
		setDataForSystem(true);
		
		Hashtable instanceTbl = getSystemData("Entire System");
		System.out.println("instanceTbl " + instanceTbl);
		
		if (instanceTbl !=null && instanceTbl.size() > 0)
		{
			resultHash2 = new Hashtable();
			
			Enumeration ens = instanceTbl.keys();
			while (ens.hasMoreElements())
			{
				String key = (String)ens.nextElement();
				// Each instance's raw string list becomes a nested table keyed by the first token.
				resultHash2.put(key, getOutput("Performance", (ArrayList)instanceTbl.get(key)));
			}
		}
		
		if (resultHash2 == null || resultHash2.size() == 0)
		{
			printOut("Adding dummy measures : " + dummyMeasList);
			if (newCheck)
				addNewMeasure(dummyMeasList);
			
			return;
		}
		
		Enumeration en =  resultHash2.keys();
		String tempInstance = null;
		Hashtable tempCurInstance;
		Hashtable resultHash4 = new Hashtable();
		Hashtable countTbl = new Hashtable();
		while (en.hasMoreElements())
		{
			tempInstance = (String)en.nextElement();
			if (tempInstance != null && tempInstance.length() != 0)
			{
				tempCurInstance = new Hashtable();
				tempCurInstance = (Hashtable)resultHash2.get(tempInstance);
				
				ArrayList vals = null;
				
				ArrayList ddList = null;
				
				String elementKey = null;
				String actual_wp_name = null;
				
				String keyPart = "Performance";
				String ud1CountKey = "NumberOfWpUD1";
				String ud2CountKey = "NumberOfWpUD2";
				
				// Labels come from cutting this prefix's length off the element key, e.g.
				// "PerformanceDIA" gives "DIA".
				int keyLen = keyPart.length();
				
				if (tempCurInstance != null && tempCurInstance.size() != 0)
				{
					 Enumeration en12 = tempCurInstance.keys();
					 Hashtable element = null;
					 
					 while (en12.hasMoreElements())
					 {
					 	double responseTime = 0;
						double queueTime = 0;
					 	elementKey = (String)en12.nextElement();
					 	element = (Hashtable)tempCurInstance.get(elementKey);
					 	if (element != null && element.size() != 0)
					 	{
					 		vals = new ArrayList();
					 		printOut("key = " + elementKey);
					 		printOut("ResponseTime = " + getFromHash(element, "ResponseTime"));
							printOut("QueueTime = " + getFromHash(element, "QueueTime"));
							responseTime = getFromHash(element, "ResponseTime");
							// A missing or non-positive time becomes -5, and a positive one is
							// divided by 1000, e.g. 2500 gives 2.5.
							if (responseTime > 0)
								responseTime = responseTime/1000;
							else
								responseTime = -5;
				
							queueTime = getFromHash(element, "QueueTime");
							if (queueTime > 0)
								queueTime = queueTime/1000;
							else
								queueTime = -5;
							
							double utilisation = getFromHash(element, "Utilisation");
							double numberOfWp = -5;
							double errFreq = -5;
							
							actual_wp_name = elementKey.substring(keyLen);
							if (element.containsKey(ud1CountKey))
							{
								numberOfWp = getFromHash(element, ud1CountKey);
								actual_wp_name = "High-" + actual_wp_name;
								errFreq = getFromHash(element, "ErrorFreqInWpUD1");
							}
							
							// If both count keys are present this branch runs last, so UD2 values
							// overwrite UD1 ones and the label becomes e.g. "Low-High-DIA".
							if (element.containsKey(ud2CountKey))
							{
								numberOfWp = getFromHash(element, ud2CountKey);
								actual_wp_name = "Low-" + actual_wp_name;
								errFreq = getFromHash(element, "ErrorFreqInWpUD2");
							}
						
							vals.add(new Double(responseTime));
							vals.add(new Double(queueTime));
							vals.add(new Double(errFreq));
							
							ArrayList cnts = new ArrayList();
							// Each present value contributes 1, so summing through addList yields
							// the number of instances that reported it; the third slot stays -5 to
							// keep the list the same length as vals.
							cnts.add(new Double(responseTime != -5 ? 1 : -5));
							cnts.add(new Double(queueTime != -5 ? 1 : -5));
							cnts.add(new Double(-5));
							addToInfo(countTbl, actual_wp_name, cnts);
							
							ddList = new ArrayList();
							ddList.add(tempInstance);
							ddList.add(new Double(responseTime));
							ddList.add(new Double(queueTime));
							ddList.add(new Double(utilisation));
							ddList.add(new Double(errFreq));
							ddList.add(new Double(numberOfWp));
							
							// ddList is passed to addToSortedList together with this label's
							// existing list, which is then stored back under the label.
							ArrayList existingDDList = (ArrayList) ddTbl.get(actual_wp_name);
							if (existingDDList == null)
								existingDDList = new ArrayList();
							
							addToSortedList(existingDDList, 1, ddList, 5);
							ddTbl.put(actual_wp_name, existingDDList);
							
							addToInfo(resultHash4, actual_wp_name, vals);		//we'll set the real values afterwards
						}
					}
				}
				else
				{
					// An instance without data adds the dummy list at once, while the other
					// instances are still processed.
					printOut("Adding dummy measure : " + dummyMeasList);
					if (newCheck)
						addNewMeasure(dummyMeasList);
				}
			}
		}
		
		// sums across all instances are turned into per-instance averages
		Enumeration en2 = resultHash4.keys();
		
		String tmpkey = null;
		ArrayList ddListRow = null;
		
		Double av1 = null;
		Double av2 = null;
		Double av3 = null;
		
		ArrayList tempAverages;
		
		while (en2.hasMoreElements())
		{
			tmpkey = (String)en2.nextElement();
			ArrayList vals = (ArrayList)resultHash4.get(tmpkey);
			tempAverages = new ArrayList();
			
			if (vals == null)
				continue;
			
			double responseTimeSum = ((Double)vals.get(0)).doubleValue();
			double queueTimeSum = ((Double)vals.get(1)).doubleValue();
			double errFreqSum = ((Double)vals.get(2)).doubleValue();		//errFreq		
			
			// A sum of -5 means no instance reported a value; otherwise the sum is divided by the
			// instance count, e.g. response times 2.0 and -5 from two instances give sum 2.0,
			// count 1, average 2.0.
			if (responseTimeSum != -5)
				av1 = new Double(calcAvg(responseTimeSum, ((Double)((ArrayList)countTbl.get(tmpkey)).get(0)).doubleValue()));
			else
				av1 =  new Double(-5);
			
			if (queueTimeSum != -5)
				av2 = new Double(calcAvg(queueTimeSum, ((Double)((ArrayList)countTbl.get(tmpkey)).get(1)).doubleValue()));
			else
				av2 =  new Double(-5);
			
			// Error frequency is reported as the summed value, not averaged.
			av3 = new Double(errFreqSum);
			
			tempAverages.add(av1);
			tempAverages.add(av2);
			tempAverages.add(av3);
			
			printOut("Update name : " + tmpkey + " and its values : " + tempAverages);
			
			
			ddListRow = (ArrayList) ddTbl.get(tmpkey);
			// The accumulated rows are replaced by makeDDList's result, whose elements the DD
			// class reads as Strings.
			ddTbl.put(tmpkey,makeDDList(ddListRow));
			
			if (newCheck)							
				addNewMeasure(tmpkey, tempAverages);
		}
		printOut("DD table is : " + ddTbl);
	}
	
	public void freeTest()
	{
		ddTbl = new Hashtable();
	}
	
	/**
	 * Values arrive as strings; a null table, a missing key or unparsable text all give -5, which
	 * cannot be told apart from a real value of -5.
	 */
	private double getFromHash(Hashtable response, String key)
	{
		double result = -5;
		
		if (response == null)
			return result;
		
		String temp = null;
			
		temp = (String )response.get(key);
		
		if (temp == null)
			return result;
		
		try
		{
			result = Double.parseDouble(temp);
		}
		catch (Exception e)
		{
			result = -5;
		}
		
		return result;
	}
	
	public double calcAvg(double a1, double a2)
	{
		double av = a1/a2;
		return av;
	}
	
	/**
	 * Keeps only three-token rows whose first token contains mapKey anywhere, storing the value
	 * string under the first and second tokens; a repeated pair keeps the last value. For example
	 * "PerformanceDIA|ResponseTime|2500" yields {PerformanceDIA={ResponseTime=2500}}.
	 */
	private Hashtable getOutput(String mapKey, ArrayList list)
	{
		String res1 = null;
		String res2 = null;
		String res3 = null;
		
		Hashtable responseHash = new Hashtable();
		
		if (list != null)
		{
			int count = 0;
			
			for (int h=0; h<list.size(); h++)
			{
				String test = (String)list.get(h);
				
				if (test != null)
				{
					StringTokenizer doStr = new StringTokenizer(test, "|");
				
					count = doStr.countTokens();
					
					if (count == 3)
					{	
						res1 = doStr.nextToken();	
						
						if (res1 != null && (res1.indexOf(mapKey) > -1))
						{
							res2 = doStr.nextToken();
							res3 = doStr.nextToken();
							
							if (res3 == null)
								res3 = "-5";
							
							if (res2 != null)
							{
								Hashtable internalHash = (Hashtable)responseHash.get(res1);
								if (internalHash == null)
									internalHash = new Hashtable();
								
								internalHash.put(res2, res3);
								responseHash.put(res1, internalHash);
							}
										
						}
					}
				}
			}
			
			return responseHash;
		}
		else
		{
			printOut("ArrayList is null");
			return null;
		}	
	}
	
	public static void main(String[] args)
	{
		AsSysUpdPerfTest instance = new AsSysUpdPerfTest(args);
		instance.debugComputeMeasures(new Hashtable(), false);
	}

	/**
	 * The first list for a key is stored as the same object; later ones are combined with it
	 * element-wise through addList, and a size mismatch stores null.
	 */
	public void addToInfo(Hashtable rawTbl, String key, ArrayList valsArrList)
	{
		if (rawTbl.containsKey(key))
		{
			ArrayList replaceList = addList((ArrayList)rawTbl.get(key), valsArrList);
			rawTbl.put(key, replaceList);
		}
		else
		{
			if (valsArrList == null)
				valsArrList = new ArrayList();
			
			rawTbl.put(key, valsArrList);
		}
	}
	
	/**
	 * Sums element-wise while treating -5 as absent: (-5, -5) gives -5, (-5, 3) gives 3 and (2, 3)
	 * gives 5; a null argument or differing sizes return null.
	 */
	public ArrayList addList(ArrayList d1, ArrayList d2)
	{
		if (d1 !=null && d2 !=null)
		{
			if (d1.size() !=d2.size())
				return null;
			
			ArrayList list = new ArrayList();
			
			double a1;
			double b1;
			
			for (int i=0; i<d1.size(); i++)
			{
				a1 = ((Double)d1.get(i)).doubleValue();
				b1 = ((Double)d2.get(i)).doubleValue();
				
				if (a1 == -5 && b1 == -5)
					list.add(new Double(-5));
				
				else if (a1 == -5 && b1 != -5)
					list.add(new Double(b1));
				
				else if (b1 == -5 && a1 != -5)
					list.add(new Double(a1));
				
				else
					list.add(new Double(a1 + b1));
			}
			
			return list;
		}
		else
			return null;
	}
	

}
