/*
 * Reports nine optimizer and query-rewrite parameters as one measure row, read from datacoll after
 * computeValues fills it. If computeValues fails, configError is set and no row is added, and an
 * empty datacoll adds nothing. The order in which values are added decides which measure each
 * parameter lands in. That order must therefore stay fixed, and the count must match the measure
 * count set in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraOptimizerInfo_cf extends OraServerBase {
	public OraOptimizerInfo_cf(String[] sParams) {
		super( sParams );
		// Nine measures, matching the nine values added in computeMeasures.
		setMeasureCount(9);
		setConfigInfoTestFlag(false);
	    // The SID comes from the "info" parameter.
	    setSid(getValueForParam("info"));
	}

	public void computeMeasures(Hashtable hash) {
	    Object element;
		if(!computeValues())
		{
			configError = true;
			return;
		}
		if(!datacoll.isEmpty()){
			ArrayList al = new ArrayList();
		  	al.add(checkNull((String)datacoll.get("optimizer_dynamic_sampling"),null));
		  	al.add(checkNull((String)datacoll.get("optimizer_features_enable"),null));
		  	al.add(checkNull((String)datacoll.get("optimizer_index_caching"),null));
		  	al.add(checkNull((String)datacoll.get("optimizer_index_cost_adj"),null));
		  	al.add(checkNull((String)datacoll.get("optimizer_mode"),null));
		  	al.add(checkNull((String)datacoll.get("optimizer_use_sql_plan_baselines"),null));
		  	al.add(checkNull((String)datacoll.get("query_rewrite_enabled"),null));
		  	al.add(checkNull((String)datacoll.get("query_rewrite_integrity"),null));
		  	al.add(checkNull((String)datacoll.get("star_transformation_enabled"),null));
			addNewMeasure(al);
		}
	}

	public static void main(String[] args)throws Exception {
		Hashtable args_hashtable = new Hashtable();
		OraOptimizerInfo_cf testclass = new  OraOptimizerInfo_cf(args);
		testclass.computeMeasures(args_hashtable);
	}
}
