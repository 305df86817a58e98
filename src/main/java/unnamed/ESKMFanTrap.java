/*
 * Publishes the number of stored fan trap records as one measure per call name. The records are
 * loaded by storeOutputFromFile first, and callName and al_StoreOutput are indexed in step with
 * oValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ESKMFanTrap extends EgLogSnmpTrapd {
	public ESKMFanTrap(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable table) {
		ArrayList fanFailureAlNoFan[] = new ArrayList[oValue.length];
		double val = 0.0;
		storeOutputFromFile();
		for (int i = 0; i < oValue.length; i++) {
			fanFailureAlNoFan[i] = new ArrayList();
			if (al_StoreOutput != null && al_StoreOutput[i] != null) {
				val = al_StoreOutput[i].size();
			}
			fanFailureAlNoFan[i].add(new Double(val));
			addNewMeasure(callName[i], fanFailureAlNoFan[i]);
		}
	}
}
