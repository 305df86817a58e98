/*
 * Reports three configuration values from datacoll as one measure and prints them. A failed
 * computeValues sets configError and returns early, and nothing is added when datacoll is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class TibClusterInfo_cf extends TibConfigBase {

    public TibClusterInfo_cf(String args[]) {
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

            // The measure positions follow this order of keys.
            measures.add(checkNull(((String) datacoll
                    .get("CLUSTER_DATABASE")), null));

            measures.add(checkNull(((String) datacoll
                    .get("INSTANCE_NUMBER")), null));

            measures.add(checkNull(((String) datacoll
                    .get("THREAD")), null));
                        
                        // This simply prints the actual data on output screen
                        System.out.println(this.entity + " Measurelist::" + measures);
                        
			// adding measures to TestExecutor's Object
			addNewMeasure(measures);
		}

	}

	public static void main(String arg[]) {
		Hashtable ht = new Hashtable();
		TibClusterInfo_cf t = new TibClusterInfo_cf(arg);

		t.computeMeasures(ht);
	}
}
