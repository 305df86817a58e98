/*
 * Reports open_links and open_links_per_instance from datacoll, which computeValues fills, as two
 * measures in that order. If computeValues fails, configError is set and nothing is reported. An
 * empty datacoll also adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraOpenLinks_cf extends OraServerBase {
	public OraOpenLinks_cf(String[] sParams) {
		super( sParams );
		setMeasureCount(2);
		setConfigInfoTestFlag(false);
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
		  	// These values go in as collected, without the checkNull call that OraOptimizerInfo_cf
		  	// applies.
		  	al.add((String)datacoll.get("open_links"));
		  	al.add((String)datacoll.get("open_links_per_instance"));
			addNewMeasure(al);
		}
	}

	public static void main(String[] args)throws Exception {
		Hashtable args_hashtable = new Hashtable();
		OraOpenLinks_cf testclass = new  OraOpenLinks_cf(args);
		testclass.computeMeasures(args_hashtable);
	}
}
