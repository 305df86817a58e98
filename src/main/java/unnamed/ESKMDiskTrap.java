/*
 * Reports, for each configured call name, how many disk trap records are stored.
 * storeOutputFromFile runs first to load al_StoreOutput, and index i of oValue, al_StoreOutput and
 * callName refers to the same call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ESKMDiskTrap extends EgLogSnmpTrapd {
	public ESKMDiskTrap(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable table) {
		ArrayList diskFailureAlNoCertificate[] = new ArrayList[oValue.length];

		double val = 0.0;
		storeOutputFromFile();
		for (int i = 0; i < oValue.length; i++) {
			diskFailureAlNoCertificate[i] = new ArrayList();
			if (al_StoreOutput != null && al_StoreOutput[i] != null) {
				val = al_StoreOutput[i].size();
			}
			diskFailureAlNoCertificate[i].add(new Double(val));
			addNewMeasure(callName[i], diskFailureAlNoCertificate[i]);
		}
	}

}
