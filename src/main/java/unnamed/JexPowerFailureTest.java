/*
 * Reports, for each configured item, a count of the entries stored for it by storeOutputFromFile.
 * The count is a Double measure named by the item's callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JexPowerFailureTest extends EgLogSnmpTrapd
{
	
public JexPowerFailureTest(String [] cmdLineArgs)
{
	super(cmdLineArgs);
	setMeasureCount(1);
	isNewDynamicInfoTest = true;
}

public  void computeMeasures(Hashtable oidsHashtable)
{
	ArrayList[] measure = new ArrayList[oValue.length];
	double val = 0;
	// Loads al_StoreOutput, which the loop below reads.
	storeOutputFromFile();	
	for(int i=0; i<oValue.length; i++)
	{
		measure[i] = new ArrayList();
		if(al_StoreOutput != null && al_StoreOutput[i] != null)
		{
			val = al_StoreOutput[i].size();
		}
		measure[i].add(new Double(val));
		addNewMeasure(callName[i], measure[i]);
	}
}

}
