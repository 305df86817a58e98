/*
 * Turns the helper's cache data into two measures per instance: write-pending rate first, then
 * cache-usage rate. setData is called before getVSPGxCacheData on every run. The two nested tables
 * are read under fixed keys and joined on the write-pending table's keys. Instance names are
 * rewritten through the helper before being reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxCPRateTest extends GenericTest {
	HitachiVSPGxHelper vspGxHelper = null;

	public HiVSPGxCPRateTest(String[] options) {
		super(options);
		vspGxHelper = new HitachiVSPGxHelper(options);
		// Two values per instance, in the order they are added below.
		setMeasureCount(2);
	}

	@Override
	public void computeMeasures(Hashtable eData) {
		vspGxHelper.setData();
		String infoVal = null;
		Hashtable cacheVals = null;
		Hashtable wrPendRateVals = null;
		Hashtable cacheUsageRateVals = null;
		try{
		cacheVals = vspGxHelper.getVSPGxCacheData();
		// A null result is logged, and the run ends with no measures.
		if ( cacheVals == null ) {
			logToErrorFile("Error", "HiVSPGxCPRateTest.computeMeasures", "Hitachi VSPGx Cache pending rate Information not available");
			return;
		}
		}
		catch( NullPointerException npExp ) {
			logToErrorFile("Error", "HiVSPGxCPRateTest.computeMeasures", npExp.toString());
			return;
		}
		try{
			wrPendRateVals = (Hashtable)cacheVals.get("PHY_Write_Pending_Rate");
			cacheUsageRateVals = (Hashtable)cacheVals.get("PHY_Cache_Usage_Rate");
		} catch (Exception exp) {
			logToErrorFile("Error", "HiVSPGxCPRateTest.computeMeasures", exp.toString());
		}
		String field_1 = "";
		String field_2 = "";
		String metricNm = "";
		// Only keys in the write-pending table are reported, so an instance present only in the
		// cache-usage table produces no measure.
		for (Enumeration e = wrPendRateVals.keys(); e.hasMoreElements(); ){
			  ArrayList vals = new ArrayList();
              metricNm = (String)e.nextElement();
			  try{
			  field_1 = (String)wrPendRateVals.get(metricNm);
				vals.add(new Double(field_1));
              }
              catch( Exception ee ) {
              	// -5 marks a value that is absent or not numeric, so the second value keeps its
              	// position in the list.
              	vals.add(new Double("-5"));
              }
              
			  try{
			  field_2 = (String)cacheUsageRateVals.get(metricNm);
				vals.add(new Double(field_2));
              }
              catch( Exception ee ) {
              	vals.add(new Double("-5"));
              }
			// The helper's replaceAll is called with "(" and ":", then with ")" and "", and the
			// result is trimmed.
			if ( metricNm.indexOf("(") > -1 )
				metricNm = vspGxHelper.replaceAll(metricNm, "(", ":");
			
			if ( metricNm.indexOf(")") > -1 )
				metricNm = vspGxHelper.replaceAll(metricNm, ")", "");
			
			metricNm = metricNm.trim();
            System.out.println("["+this.getClass().getName()+"]=Hitachi VSPGx Cache usage FINAL=> "+metricNm+"==>"+vals);
            addNewMeasure(metricNm, vals);
		} 
	}

	public static void main(String[] args) {
		Hashtable h = new Hashtable();
		HiVSPGxCPRateTest mds = new HiVSPGxCPRateTest(args);
		mds.computeMeasures(h);
	}
}
