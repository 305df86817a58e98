/*
 * Counts stored power-supply trap records per call name and reports each count as a single
 * measure. storeOutputFromFile fills al_StoreOutput beforehand, and callName supplies the measure
 * name at the matching index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ESKMPowerSupplyTrap extends EgLogSnmpTrapd {
	public ESKMPowerSupplyTrap(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable table) {
		ArrayList powerFailureAlNoSupply[] = new ArrayList[oValue.length];
		double val = 0.0;
		storeOutputFromFile();
		for (int i = 0; i < oValue.length; i++) {
			powerFailureAlNoSupply[i] = new ArrayList();
			if (al_StoreOutput != null && al_StoreOutput[i] != null) {
				val = al_StoreOutput[i].size();

			} //end of if
			powerFailureAlNoSupply[i].add(new Double(val));
			addNewMeasure(callName[i], powerFailureAlNoSupply[i]);
		} //end of For
	}
}
