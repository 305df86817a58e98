/*
 * Reports five configuration values from datacoll as one measure. If computeValues fails,
 * configError is set and nothing is reported; an empty datacoll also reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class TibAsInfo_cf extends TibConfigBase {

	public TibAsInfo_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable measuresHash) {

		if (!computeValues()) {
			configError = true;
			return;
		}
		if (!datacoll.isEmpty()) {

			ArrayList measures = new ArrayList();

			// The values are added in this fixed order, which defines the measure positions.
			measures.add(checkNull(((String) datacoll
					.get("AS_WTHR_CNT")), null));

			measures.add(checkNull(((String) datacoll
					.get("AS_PORT")), null));

			measures.add(checkNull(((String) datacoll
					.get("AS_ADDR")), null));

			measures.add(checkNull(((String) datacoll
					.get("AS_DISKSTRING")), null));

			measures.add(checkNull(((String) datacoll
					.get("DISK_PATH")), null));
                        // This simply prints the actual data on output screen
                        System.out.println(this.entity + " Measurelist::" + measures);
			// adding measures to TestExecutor's Object
			addNewMeasure(measures);
		}

	}

	public static void main(String arg[]) {
		Hashtable ht = new Hashtable();
		TibAsInfo_cf t = new TibAsInfo_cf(arg);
		t.computeMeasures(ht);
	}
}
