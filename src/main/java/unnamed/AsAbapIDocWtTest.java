/*
 * Collects IDoc counts from the "Communications" tree and reports them as one row of up to eight
 * values. getOutput keeps only lines whose first field contains "1 hour waited" and sums the third
 * field per name in the second field. debugComputeMeasures then reads those sums in the fixed
 * order of measureNameArrayList. When there is no data, or any line is malformed, the eight-value
 * dummy row is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapIDocWtTest extends EgSapGenericTest
{
	/**
	 * Measure names in reporting order; they are also the keys looked up in getOutput's table.
	 */
	private static final ArrayList measureNameArrayList = new ArrayList();
	private static final ArrayList dummyMeasureList = new ArrayList();
	/**
	 * -5, reported in every position of the dummy row when no real values exist.
	 */
	private static final Double NaDbl = new Double(-5);
	
	static
	{
		measureNameArrayList.add("open changepointers");
		
		measureNameArrayList.add("Outbound: IDoc ready for dispatch");
		measureNameArrayList.add("Outbound: IDoc in external system");
		measureNameArrayList.add("Outbound: Error in IDoc interface");
		measureNameArrayList.add("Outbound: Error in external system");
		
		measureNameArrayList.add("Inbound: IDoc generated");
		measureNameArrayList.add("Inbound: Error in IDoc interface");
		measureNameArrayList.add("Inbound: Error in application");
		
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
		
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
		dummyMeasureList.add(NaDbl);
	}
	
	public AsAbapIDocWtTest(String[] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht,true);
	}
		
	public void debugComputeMeasures(Hashtable ht,boolean f)
	{			
		// setData must run before getData.
		setData();						
		ArrayList matchingLines = getData("Communications");
		if(matchingLines == null || matchingLines.size() == 0)
		{
			printOut("Output for Communications tree is empty or null");
			if(f){
				addNewMeasure(dummyMeasureList);
			}
			return;
		}
		Hashtable outputHashtable = getOutput(matchingLines);
		
		if(outputHashtable != null && outputHashtable.size() > 0)
		{
			printOut("measure Hashtable value  :" + outputHashtable);
			ArrayList tmpMeasureList = new ArrayList();						
			// Names absent from the table are skipped, so the list can be shorter than eight and
			// later values shift left.
			for(int i=0;i<measureNameArrayList.size();i++)
			{
				String key = (String)measureNameArrayList.get(i);
				if(outputHashtable.containsKey(key))
				{
					Double measure = (Double)outputHashtable.get(key);
					printOut("DEBUG : Measure Name "+key+", Value is  :"+measure);
					tmpMeasureList.add(measure);
				}
			}
	
			if(tmpMeasureList.size() == 0)
			{
				printOut("Adding dummy measure list : "+ dummyMeasureList);
				// The shared static list is reported as it is.
				tmpMeasureList = dummyMeasureList;
			}
			else
			{
				printOut("Adding measure : "+ tmpMeasureList);
				
			}
			if(f){
				addNewMeasure(tmpMeasureList);
			}
		}
		else
		{
			printOut("Adding dummy measure : "+ dummyMeasureList);
			if(f){
				addNewMeasure(dummyMeasureList);
			}
		}
		return;
	}
	
	/**
	 * Splits each line on "|" and sums its count into a table keyed by the second field. For
	 * example, "x 1 hour waited|Inbound: IDoc generated|3" followed by a line with 5 gives 8.0 for
	 * that key.
	 */
	private Hashtable getOutput(ArrayList matchingLines) 
	{
		
		Hashtable outputHashtable = new Hashtable();		
		double measure = 0.0;
		Double previousCountObj;
		
		for(int i=0;i<matchingLines.size();i++)
		{
			String line = (String)matchingLines.get(i);	
			if(line == null)
				continue;										
			StringTokenizer tokenizer = new StringTokenizer(line,"|");									
			int counttokens = tokenizer.countTokens();
			// One line with other than three fields voids the whole result. StringTokenizer drops
			// empty fields, so "a||3" counts as two and is rejected.
			if (counttokens != 3)
			{
				return null;
			} 

			String messageException = tokenizer.nextToken();
			if(messageException == null || messageException.indexOf("1 hour waited") == -1)
			{
				continue;
			}
			String key = tokenizer.nextToken();			
			if(key == null)
				continue;
			
			String countString = tokenizer.nextToken();
			if(countString == null)
			{
				countString = "0";
			}			
			
			measure = 0;
		
			try
			{
				measure = Double.parseDouble(countString);
			}
			catch(Exception ex)
			{
				// An unparseable count is treated as 0.
				printOut("Exception parsing value "+ countString+ " : "+ex.toString());				
			}
			
			Double previousMeasure = (Double)outputHashtable.get(key);
			// The key is stored with 0 even when its count is 0 or negative, so it still appears
			// in the result.
			if(previousMeasure == null)
			{
				previousMeasure = new Double(0);
				outputHashtable.put(key,previousMeasure);
			}
			// Only positive counts are added.
			if(measure > 0)
			{
				previousCountObj = new Double(previousMeasure.doubleValue() + measure);
				outputHashtable.put(key,previousCountObj);
				printOut("Debug : updated "+ key + " value. Added "+measure+" to get "+(previousCountObj).toString());
			}
		}					
		return outputHashtable;
	}
		
	public static void main(String[] args)
	{
		for(int k=0;k<args.length;k++)
		{
			if(args[k].equalsIgnoreCase("-password")){
			     // The value after "-password" is replaced with the output of EgCrypt.decrypt.
			     args[k+1]=EgCrypt.decrypt(args[k+1]);
			     break;
			}
		}
		new AsAbapIDocWtTest(args).debugComputeMeasures(new Hashtable(),false);
	}
}
