/*
 * For each configured trap entry, reports one measure under callName[j]: the number of items
 * storeOutputFromFile collected for that entry, or 0.0 when there are none. For example, three
 * stored items give 3.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeTrapTest  extends EgLogSnmpTrapd{

	public McfeeTrapTest(String[] args) {
		super(args);
		setMeasureCount(1);
	
	}
	public void computeMeasures(java.util.Hashtable params) 
	{
		
		ArrayList temp[] = new ArrayList [oValue.length];
		// Must run before the loop, because the counts are read from al_StoreOutput.
		storeOutputFromFile();
		for(int j=0;j<oValue.length;j++){
			temp[j]=new ArrayList();
			// Set for each entry, so an entry with no stored output reports 0.0.
			double value=0.0;

			if(al_StoreOutput != null &&  al_StoreOutput[j] != null            )
			{
				value=(double)al_StoreOutput[j].size();

			}

			temp[j].add(new Double(value));

			addNewMeasure(callName[j],temp[j]);	
		}
		
	}

}
