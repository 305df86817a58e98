package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the Xen guest configuration details found in the measure cache
 * under the reportingName + ":XenInfo" key.
 */
public class XenGuestInfo_cf extends  XenConfigTestBase {
	/**
	 * Cleared after the first call, so the first call reports nothing and later calls read the
	 * cache.
	 */
	private boolean isFirstTime = true;

	/**
	 * Constructor, sends the args to super class to parse them.
	 */
	public XenGuestInfo_cf(String[] args) {
		super(args);
		setMeasureCount(14);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Adds one measure per cached configuration entry; skips the first run.
	 */
	@Override
	public void computeMeasures(Hashtable measureParams) {
		if(collectMetrics()) {
			if (isFirstTime) {
				isFirstTime = false;
				// Setting configError on the first pass suppresses output while the cache is still
				// being filled.
				configError = true;	// Avoid printing the measures here; we need to return.
				return;				// Come again next time.
			}
			// Each cache key becomes the measure name, and its list of values becomes that
			// measure's values.
			Hashtable measures = (Hashtable)cacheMeasures.get(this.reportingName + ":XenInfo");
			if ((measures != null) && (measures.size() > 0 )) {
				for(Enumeration hashEnum = measures.keys(); hashEnum.hasMoreElements();) {
					String statement = (String) hashEnum.nextElement();
					ArrayList values =  (ArrayList)measures.get(statement); 
					if((values != null) && (values.size() > 0)) {
						addNewMeasure(statement,values);
					}
				}
			}
			else {
				configError = true;
			}
		}
		else {	
			System.out.println("XenGuestInfo_cf test could not collect the metrics");
			configError = true;
		}
	}

	/**
	 *	UnitTest
	 */
	public static void main(String[] args) {
		new XenGuestInfo_cf(args).computeMeasures(new Hashtable());
	}
}
