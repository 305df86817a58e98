/*
 * Sets up a three-measure EgRegBase test with the config-info test flag on. Each computeMeasures
 * call adds the values under DOMAIN_CONTROLLER only when computeValues reports success.
 */
package unnamed;

import java.util.Hashtable;

public class DomainCtrlReg_cf extends EgRegBase {

	private int measureCount = 3;

	public DomainCtrlReg_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable h) {
		boolean success = computeValues();
		if (!success) {
			return;
		}
		
		addMeasuresToTable("DOMAIN_CONTROLLER");
		
	}

	public static void main(String[] args){
		DomainCtrlReg_cf dg= new DomainCtrlReg_cf(args);
		Hashtable hm = new Hashtable();
		dg.computeMeasures(hm);
	}
}
