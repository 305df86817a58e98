/*
 * For each call name, counts the entries that storeOutputFromFile loaded into the inherited output
 * lists and reports that count as the call name's single measure; a call name with no stored list
 * reports 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements the methods for Mail Virus Scanner Test in EG_LOG_MBEAN category 
 **/

public class VirusScannerTest extends EgLogSnmpTrapd
{
	public VirusScannerTest(String[] args)
	{
		super(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable results)
	{
		ArrayList dataToStore[] = new ArrayList[oValue.length];

		storeOutputFromFile();

		for (int index = 0; index < oValue.length; index++)
		{
			dataToStore[index] = new ArrayList();
			double tot = 0;

			if (al_StoreOutput != null && al_StoreOutput[index] != null)
			{
				tot = al_StoreOutput[index].size();
			}

			dataToStore[index].add(new Double(tot));

			addNewMeasure(callName[index], dataToStore[index]);
		}
	}
}
