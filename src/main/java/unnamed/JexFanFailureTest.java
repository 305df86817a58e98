/*
 * Reports one measure per configured item: the number of entries stored for it by
 * storeOutputFromFile, as a Double, under that item's callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JexFanFailureTest extends EgLogSnmpTrapd
{
	
public JexFanFailureTest(String [] cmdLineArgs)
{
	super(cmdLineArgs);
	setMeasureCount(1);
	isNewDynamicInfoTest = true;
}

public  void computeMeasures(Hashtable oidsHashtable)
{
	ArrayList[] measure = new ArrayList[oValue.length];
	double val = 0;
	// Must run before the loop, which reads al_StoreOutput.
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
