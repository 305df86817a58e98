/*
 * Reports Tibero optimizer parameters as one measure row of four values, read from datacoll in a
 * fixed order after the inherited computeValues loads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This configuration test shows the 'Optimizer Info' like 'Optimizer_mode','query_rewrite_enabled' etc.
 *
 */
public class TibOptimizerInfo_cf extends TibConfigBase {

    public TibOptimizerInfo_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable tempHash) {

        ArrayList MeasureList = null;

        // When loading fails, configError is set and no row is reported.
        if (!computeValues()) {
            configError = true;
            return;
        }

        if (!datacoll.isEmpty()) {
            MeasureList = new ArrayList();

            // The order of these four adds fixes the column order: optimizer mode, the two query
            // rewrite settings, then star transformation.
            MeasureList.add(checkNull((String) datacoll.get("OPTIMIZER_MODE"),null));
            MeasureList.add(checkNull((String) datacoll.get("QUERY_REWRITE_ENABLED"),null));
            MeasureList.add(checkNull((String) datacoll.get("QUERY_REWRITE_INTEGRITY"),null));
            MeasureList.add(checkNull((String) datacoll.get("STAR_TRANSFORMATION_ENABLED"),null));
            
            addNewMeasure(MeasureList);

        }

    }

    public static void main(String[] args) {

        Hashtable hash = new Hashtable();
        TibOptimizerInfo_cf obj = new TibOptimizerInfo_cf(args);
        obj.computeMeasures(hash);

    }

}
