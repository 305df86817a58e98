/*
 * Reads MariaDB query-cache status counters through the inherited getMySqlStatusMeasures call and
 * turns them into nine measures for addNewMeasure. The object keeps the previous sample of four
 * cache counters and a query total between runs, so each run reports the change since the last
 * one. The first run after start-up or after a failed fetch only stores a baseline and reports -5
 * in its delta slots. A failed fetch reports -1 in all nine slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaQCacheTest extends EGMariaStatTest {

    // default database
    private String st_db         = null;
    // default user name
    private String st_userName     = null;
    // default password
    private String st_password     = null;
    /**
     * Previous samples start at -5, meaning no sample yet, and are set to -1 after a failed fetch;
     * any negative value here sends the next run down the baseline branch.
     */
    private double d_prevQcache_inserts=-5;
    private double d_prevQcache_hits=-5;
    private double d_prevQcache_lowmem_prunes=-5;
    private double d_prevQcache_not_cached=-5;
    private double d_prevTotalQueries=-5;

public MariaQCacheTest(String args[]) {

	super( args );
	// Every path below sends exactly nine values, in the same slot order.
	setMeasureCount(9);
	st_db = getValueForParam("database");
	st_userName =getValueForParam("user");
	st_password =getValueForParam("password");

    // A missing value, or the words NULL or none in any case, is replaced by a default; user name
    // and password fall back to empty strings.
    if(st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none") ){
        st_db = "Performance_schema";
    }
	if(st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none") ){
        st_userName = "";
    }
	if(st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none") ){
        st_password = "";
    }


}


    /* Description: This function implements the short logic for
     * calculating a particular measures value. The results are
     * passed to addNewMeasure so that they will be sent to the core class.
     */
public void computeMeasures( Hashtable cmdLineArgs ) {

	try{
	ArrayList measuredVals= this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"queryCacheTest",measurePeriod);
	ArrayList allMeasures = new ArrayList();
	// A failed fetch resets every stored sample to -1, so the next good run stores a baseline
	// instead of taking a delta against stale values.
	if(measuredVals==null){
	d_prevQcache_inserts=-1;
	d_prevQcache_hits=-1;
	d_prevQcache_lowmem_prunes=-1;
	d_prevQcache_not_cached=-1;
	d_prevTotalQueries=-1;

	for(int i=0;i<9;i++)
	allMeasures.add(new Double(-1));
	addNewMeasure(allMeasures);
	return;
	}

	// Index order is fixed: 0 uptime, 1 inserts, 2 hits, 3 low-memory prunes, 4 not cached, 5 free
	// memory, 6 size, 7 free blocks.
	double d_Uptime=((Double)measuredVals.get(0)).doubleValue();
	double d_Qcache_inserts=((Double)measuredVals.get(1)).doubleValue();
	double d_Qcache_hits=((Double)measuredVals.get(2)).doubleValue();
	double d_Qcache_lowmem_prunes=((Double)measuredVals.get(3)).doubleValue();
	double d_Qcache_not_cached=((Double)measuredVals.get(4)).doubleValue();
	double d_Qcache_free_memory=((Double)measuredVals.get(5)).doubleValue();
	double d_Qcache_size=((Double)measuredVals.get(6)).doubleValue();
	double d_Qcache_free_blocks=((Double)measuredVals.get(7)).doubleValue();


	double diff_qcache_inserts=0;
	double diff_qcache_hits=0;
	double diff_qcache_lowmem_prunes=0;
	double diff_qcache_not_cached=0;
	double diff_qcache_free_memory=0;
	double total_queries=0;
	double diff_total_queries=0;

	// Baseline run: uptime, memory and block values are sent as read, and the four delta slots
	// plus the final total slot carry -5.
	if(d_prevQcache_inserts <0 && d_prevQcache_hits<0 && d_prevQcache_lowmem_prunes<0 && d_prevQcache_not_cached<0 && d_prevTotalQueries <0){
		allMeasures.add(new Double(d_Uptime));
		for(int i=0;i<4;i++)
		allMeasures.add(new Double(-5));

		// Free memory is divided by 1048576, so 2097152 becomes 2.0.
		allMeasures.add(new Double(d_Qcache_free_memory/(1024*1024)));
		allMeasures.add(new Double(d_Qcache_size));
		allMeasures.add(new Double(d_Qcache_free_blocks));
		allMeasures.add(new Double(-5));

		d_prevQcache_inserts=d_Qcache_inserts;
		d_prevQcache_hits=d_Qcache_hits;
		d_prevQcache_lowmem_prunes=d_Qcache_lowmem_prunes;
		d_prevQcache_not_cached=d_Qcache_not_cached;
		// The query total is inserts plus hits plus not-cached, for example 100 + 400 + 50 = 550.
		d_prevTotalQueries= d_Qcache_inserts+d_Qcache_hits+d_Qcache_not_cached;
	}else{

		//only take the delta when it is not negative
		diff_qcache_inserts = getDiffVal(d_Qcache_inserts,d_prevQcache_inserts);
		diff_qcache_hits = getDiffVal(d_Qcache_hits,d_prevQcache_hits);
		diff_qcache_lowmem_prunes = getDiffVal(d_Qcache_lowmem_prunes,d_prevQcache_lowmem_prunes);
		diff_qcache_not_cached = getDiffVal(d_Qcache_not_cached,d_prevQcache_not_cached);
		
		total_queries = d_Qcache_inserts+d_Qcache_hits+d_Qcache_not_cached;

		// Unlike the four counters, the total delta is a plain subtraction: a previous 550 and a
		// current 700 give 150.
		diff_total_queries=total_queries-d_prevTotalQueries;

		allMeasures.add(new Double(d_Uptime));
		allMeasures.add(new Double(diff_qcache_inserts));
		allMeasures.add(new Double(diff_qcache_hits));
		allMeasures.add(new Double(diff_qcache_lowmem_prunes));
		allMeasures.add(new Double(diff_qcache_not_cached));
		allMeasures.add(new Double(d_Qcache_free_memory/(1024*1024)));
		allMeasures.add(new Double(d_Qcache_size));
		allMeasures.add(new Double(d_Qcache_free_blocks));
		allMeasures.add(new Double(diff_total_queries));
		//set the previous value
		d_prevQcache_inserts=d_Qcache_inserts;
		d_prevQcache_hits=d_Qcache_hits;
		d_prevQcache_lowmem_prunes=d_Qcache_lowmem_prunes;
		d_prevQcache_not_cached=d_Qcache_not_cached;
		d_prevTotalQueries= d_Qcache_inserts+d_Qcache_hits+d_Qcache_not_cached;

	}


	addNewMeasure(allMeasures);		

	measuredVals= null;
	allMeasures = null;
	}catch(Exception e){
	String appErr = EgInstallInfo.getStackTraceAsString(e);
	logToErrorFile("ERROR",entity," Exception occurred in computeMeasures() for "+" targetHost :"+targetHost+"Port number :"+portNo+"Reporting Name :"+reportingName+"Error :"+appErr);
			e.printStackTrace();	
	}

}

/**
 * Returns current minus previous, or 0 when previous is negative or current has dropped below it.
 * For example, 150 against 100 gives 50, and 40 against 100 gives 0.
 */
private double getDiffVal(double current,double previous){
	double returnVal = 0;
	if(previous >=0 && current >= previous)
	returnVal=current-previous;

	return returnVal;
}

}//end of class
