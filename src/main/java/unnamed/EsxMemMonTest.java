/*
 * Turns the "Memory" part of the collected health data into one numeric measure for each memory
 * type, based on its colour status. computeMeasures keeps that table in the public getAll so
 * EsxMemMonTest_DD can read details from it later, and freeTest empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxMemMonTest extends EsxHealthBaseReal
{
	int measurecount=1;
	public Hashtable getAll = new Hashtable();
	public EsxMemMonTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measurecount);
	}
	
	public void freeTest()
	{
		getAll = new Hashtable();
	}
	public void computeMeasures(Hashtable hashtable)
	{
		// Reset first, so a run that returns early leaves no entries from the previous run for the
		// diagnosis step.
		getAll = new Hashtable();
		if(!isDataCollected())
		{
			return;
		}
		
		Hashtable allData = getHealthData();
		if(allData== null ||allData.size() <=0 || !allData.containsKey("Memory"))
			return;
		
		getAll = (Hashtable) allData.get("Memory");
		if(getAll == null || getAll.size() <=0) return;
		Enumeration getAllkeys = getAll.keys();
		String buffer="";
		int buff = 0;
		while(getAllkeys.hasMoreElements())
		{
			
			// Green maps to 1, Yellow to 2, Red to 3 and Unknown to 0, ignoring case, so "red"
			// gives 3; any other text keeps -5.
			double value = -5;
			String key = (String)getAllkeys.nextElement();   //memtype
			
			ArrayList arrlst = (ArrayList)getAll.get(key);
			if(arrlst == null || arrlst.size() < 1)	continue;
			ArrayList measuresArr =new ArrayList();
			String valToCompare = (String)arrlst.get(0);
			if(valToCompare.equalsIgnoreCase("Green"))
			{
				value = 1;
			}
			else if(valToCompare.equalsIgnoreCase("Yellow"))
			{
				value = 2;
			}
			else if(valToCompare.equalsIgnoreCase("Red"))
			{
				value = 3;
			}
			else if(valToCompare.equalsIgnoreCase("Unknown"))
			{
				value = 0;
			}
		
			
			measuresArr.add(new Double(value));
			
			
			addNewMeasure(key,measuresArr);
		}
		
	}
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		
		new EsxMemMonTest(args).computeMeasures(ht);
	
	}
}
