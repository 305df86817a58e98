/*
 * Collects seven DB2 workload configuration values, for DB2 10.5 and later only, and passes them
 * on as one measure row. computeMeasures() checks the server version once and calls the inherited
 * computeValues() to fill datacoll. It then reads the values in a fixed order that matches the
 * seven measures set in the constructor.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Workload_cf extends IBMDb2ConfigBase {

	private double db2Version = 10;

	private boolean checkDB2Version = true;

	public Db2Workload_cf(String[] argv) {
		super(argv);
		setMeasureCount(7);
		setConfigInfoTestFlag(false);
	}
	
	@Override
	public void computeMeasures(java.util.Hashtable pHashTable) {
		
		
		// The version is fetched on the first call only and reused afterwards; below 10.5, every
		// call logs an INFO line and reports nothing.
		if (checkDB2Version){
			db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName, index);
			checkDB2Version = false;
		}
		
		if(db2Version<10.5){
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
			return;
		}
		
		ArrayList vecMeasures = null;
		
		boolean commitTransaction = computeValues();
		
		if(!commitTransaction){
			configError = true;
			return;
		}
		
		if (!datacoll.isEmpty()) {
			vecMeasures = new ArrayList();

			String str = (String)datacoll.get("comm_bandwidth");
			str = checkNull(str,null);
			// comm_bandwidth may come in exponent form, so it is reformatted unless it holds the
			// "-" placeholder.
			if(!str.equalsIgnoreCase("-")){
				str = removeExpAndRound(str);
			}
			vecMeasures.add(str);
			
			
			vecMeasures.add(checkNull((String)datacoll.get("spm_log_file_sz"),null));
			vecMeasures.add(checkNull((String)datacoll.get("util_impact_lim"),null));
			vecMeasures.add(checkNull((String)datacoll.get("wlm_dispatcher"),null));
			vecMeasures.add(checkNull((String)datacoll.get("wlm_disp_concur"),null));
			vecMeasures.add(checkNull((String)datacoll.get("wlm_disp_cpu_shares"),null));
			vecMeasures.add(checkNull((String)datacoll.get("wlm_disp_min_util"),null));

			addNewMeasure(vecMeasures);
		}
	}
	
	/**
	 * Parses through BigDecimal so exponent notation is accepted, then formats with the
	 * default-locale DecimalFormat. For example, "1.23456E3" becomes "1,234.56" in an English
	 * locale, and unparseable text yields "0.0".
	 */
	private String removeExpAndRound(String str){
		
		String result = "0.0";
		try{
			DecimalFormat df = new DecimalFormat();
			BigDecimal bd = new BigDecimal(str);
			double dd = bd.doubleValue();
			result = (df.format(dd)).toString();
		}catch(Exception ee){
			return result;
		}
		return result;
	}

	public static void main(String[] argv) throws Exception{
		Hashtable data_h = new Hashtable();
		Db2Workload_cf sd = new Db2Workload_cf(argv);
		sd.computeMeasures(data_h);
	}
}
