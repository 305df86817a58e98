/*
 * Reports, for each configured entry, how many trap records are stored for it, as one measure
 * named after that entry's callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NimArrayTrapTest extends EgLogSnmpTrapd {
	public NimArrayTrapTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable testResultsHash) {
		// One single-value measure list per oValue entry, sent under the matching callName.
		ArrayList[] measurementArray = new ArrayList[oValue.length];
		double count = 0;
		storeOutputFromFile();

		int i = 0;
		for (i = 0; i < oValue.length; i++) {
			measurementArray[i] = new ArrayList();
			if (al_StoreOutput != null && al_StoreOutput[i] != null) {
				count = al_StoreOutput[i].size();
			}
			measurementArray[i].add(new Double(count));
			addNewMeasure(callName[i], measurementArray[i]);
		}
	}
}
