/*
 * Reports one value per call name: the size of the al_StoreOutput list at the same index, after
 * storeOutputFromFile has filled it. A null list counts as zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BSGSensorTrap extends EgLogSnmpTrapd
{

	public BSGSensorTrap(String args[])
	{
		super(args);

		setMeasureCount(1) ;
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable h)
	{
			ArrayList[] alNoLines = new ArrayList[oValue.length];
			double numOfLines = 0;
			storeOutputFromFile() ;
			for (int i =0; i<oValue.length;i++)
			{
						numOfLines = 0;
						alNoLines[i] = new ArrayList();
						if(al_StoreOutput != null && al_StoreOutput[i] != null )
								numOfLines = al_StoreOutput[i].size();						
						alNoLines[i].add(new Double(numOfLines));
						addNewMeasure(this.callName[i],alNoLines[i]);
			}
	}

}
