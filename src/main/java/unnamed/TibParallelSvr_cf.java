/*
 * Reports the Tibero PARALLEL_THREADS_PER_CPU parameter as a one-value measure row, read from
 * datacoll after the inherited computeValues loads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This configuration test shows the 'Parallel Server Info' like 'parallel_threads_per_cpu'
 *
 */
public class TibParallelSvr_cf extends TibConfigBase {

    public TibParallelSvr_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable tempHash) {

        ArrayList MeasureList = null;

        if (!computeValues()) {
            configError = true;
            return;
        }

        if (!datacoll.isEmpty()) {
            MeasureList = new ArrayList();

            // Unlike the other configuration tests, the value is added as read, without going
            // through checkNull.
            MeasureList.add((String) datacoll.get("PARALLEL_THREADS_PER_CPU"));
            
            addNewMeasure(MeasureList);

        }

    }

    public static void main(String[] args) {

        Hashtable hash = new Hashtable();
        TibParallelSvr_cf obj = new TibParallelSvr_cf(args);
        obj.computeMeasures(hash);

    }

}
