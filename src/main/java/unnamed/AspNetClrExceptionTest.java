/*
 * Reports "# of Exceps Thrown / sec" from ".NET CLR Exceptions" for each instance, keyed by
 * instance name. It skips the instance matching EgLangInfo.getPerfmonInstance("_Global_"). One
 * reader in util is reused across calls; stopTest releases it after any failed discovery or read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AspNetClrExceptionTest extends GenericTest {


	/**
	 * Kept between computeMeasures calls and made again only after stopTest has set it to null.
	 */
	private EgJNIUtil util;

	private static final String obj = ".NET CLR Exceptions";
	private static final String[] counters = {
		"# of Exceps Thrown / sec"
	};

	public AspNetClrExceptionTest(String[] var) {
		super(var);

		setMeasureCount(counters.length);
		isDynamicInfoTest = true;
		
	}
	
	public void computeMeasures(Hashtable cpu) {
		double[][] values = null;
		String[] instances = null;

		if(!meAgentless) {

			instances = EgJNIUtil.discoverInstances(obj);
			if(instances == null || instances.length == 0) {
				stopTest();
				return;
			}

			if(util == null) {				
				util = new EgJNIUtil();
			} 

			values = util.getCounterValue(obj, instances, counters);
		
		} else if(isPerfmon){
			checkNbt();
			if(nbtName == null) {
				stopTest();
				return;
			}
			if(util == null) {				
				util.isHostAvailable(nbtName);
				util = new EgJNIUtil();
			} 
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
			if(instances == null || instances.length == 0) {
				stopTest();
				return;
			}
			values = util.getCounterValue(obj, instances, counters, nbtName, "perfmon");
		}
		if(values == null) {
			stopTest();
			return;
		}
	
		for(int i = 0; i < values.length; i++) {
			ArrayList a = new ArrayList();
			// The comparison ignores case, and the skipped instance still occupies its row, so
			// values[i] stays aligned with instances[i].
			if(instances[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_")))
				continue;
			a.add(new Double(values[i][0]));
			addNewMeasure(instances[i], a);
		}
	}
	
	public void stopTest() {
		if(util != null) {
			util.stop();
			util = null;
		}
	}

}
