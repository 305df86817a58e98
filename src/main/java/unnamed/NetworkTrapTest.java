/*
 * Reports, for each measure in oValue, how many stored trap entries exist, reloading stored output
 * first and using 0 when a list is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NetworkTrapTest extends EgLogSnmpTrapd
{

public NetworkTrapTest(String[] args)
{
	super(args);
	setMeasureCount(1);
}

public void computeMeasures(Hashtable trapX)
	{
	ArrayList[] values = new ArrayList[oValue.length];
	double cellVal = 0;
	storeOutputFromFile();
	
	for(int i = 0; i < oValue.length; i++)
	{
		values[i] = new ArrayList();
		if (al_StoreOutput == null || al_StoreOutput[i] == null)
			cellVal = 0;
		else
			cellVal = al_StoreOutput[i].size();

		values[i].add(new Double(cellVal));

		addNewMeasure(callName[i], values[i]);
	}

	}
}
