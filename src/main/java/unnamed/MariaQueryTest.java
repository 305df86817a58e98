/*
 * Reads MariaDB query and handler-read status counters through the inherited
 * getMySqlStatusMeasures call and turns them into eight measures for addNewMeasure. The previous
 * value of each counter is kept in fields between runs. Later runs report the question count as a
 * rate over timeSinceLastTest and the other seven counters as plain deltas. The first run, and the
 * first run after a failed fetch, only stores a baseline and sends -5 in all eight slots. A failed
 * fetch sends -1 in all eight slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaQueryTest extends EGMariaStatTest {

    // default database
    private String st_db         = null;
    // default user name
    private String st_userName     = null;
    // default password
    private String st_password     = null;
    /**
     * Previous samples start at -5, meaning no sample yet, and are set to -1 after a failed fetch;
     * the baseline branch runs only when all eight are negative.
     */
    private double d_pQuestions=-5;
    private double d_pSlow_queries=-5;
    private double d_pHandler_read_first=-5;
    private double d_pHandler_read_key=-5;
    private double d_pHandler_read_next=-5;
    private double d_pHandler_read_prev=-5;
    private double d_pHandler_read_rnd=-5;
    private double d_pHandler_read_rnd_next=-5;

public MariaQueryTest(String args[]) {

	super( args );
	// Every path below sends exactly eight values, in the slot order of the fetched list.
	setMeasureCount(8);
	st_db = getValueForParam("database");
	st_userName =getValueForParam("user");
	st_password =getValueForParam("password");

    // A missing value, or NULL or none in any case, falls back to a default; user and password
    // become empty strings.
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
	ArrayList measuredVals= this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"queryTest",measurePeriod);
	ArrayList allMeasures = new ArrayList();	
	// A null result marks every stored sample -1 and sends eight -1 values, so the next good run
	// starts a new baseline.
	if(measuredVals==null){
	d_pQuestions=-1;
	d_pSlow_queries=-1;
	d_pHandler_read_first=-1;
	d_pHandler_read_key=-1;
	d_pHandler_read_next=-1;
	d_pHandler_read_prev=-1;
	d_pHandler_read_rnd=-1;
	d_pHandler_read_rnd_next=-1;

	for(int i=0;i<8;i++)
	allMeasures.add(new Double(-1));
	addNewMeasure(allMeasures);
	return;
	}

	// Index order is fixed: 0 questions, 1 slow queries, then the six handler-read counters first,
	// key, next, prev, rnd and rnd_next.
	double d_Questions=((Double)measuredVals.get(0)).doubleValue();
	double d_Slow_queries=((Double)measuredVals.get(1)).doubleValue();
	double d_Handler_read_first=((Double)measuredVals.get(2)).doubleValue();
	double d_Handler_read_key=((Double)measuredVals.get(3)).doubleValue();
	double d_Handler_read_next=((Double)measuredVals.get(4)).doubleValue();
	double d_Handler_read_prev=((Double)measuredVals.get(5)).doubleValue();
	double d_Handler_read_rnd=((Double)measuredVals.get(6)).doubleValue();
	double d_Handler_read_rnd_next=((Double)measuredVals.get(7)).doubleValue();




	double Questions_per_sec =0;
	double diff_slow_queries=0;
	double diff_Handler_read_first=0;
	double diff_Handler_read_key=0;
	double diff_Handler_read_next=0;
	double diff_Handler_read_prev=0;
	double diff_Handler_read_rnd=0;
	double diff_Handler_read_rnd_next=0;

	// Baseline run: the counters are stored and nothing is differenced, since there is no earlier
	// sample to subtract.
	if(d_pQuestions<0 && d_pSlow_queries<0 && d_pHandler_read_first<0 && d_pHandler_read_key<0 && d_pHandler_read_next<0 && d_pHandler_read_prev<0 && d_pHandler_read_rnd<0 && d_pHandler_read_rnd_next<0){
		d_pQuestions=d_Questions;
		d_pSlow_queries=d_Slow_queries;
		d_pHandler_read_first=d_Handler_read_first;
		d_pHandler_read_key=d_Handler_read_key;
		d_pHandler_read_next=d_Handler_read_next;
		d_pHandler_read_prev=d_Handler_read_prev;
		d_pHandler_read_rnd=d_Handler_read_rnd;
		d_pHandler_read_rnd_next=d_Handler_read_rnd_next;

		for(int i=0;i<8;i++)
		allMeasures.add(new Double(-5));
	}else{

		//check if the delta value is negative or meaningfull
		if(d_pQuestions >=0 && timeSinceLastTest > 0)
		Questions_per_sec = getDiffVal(d_Questions,d_pQuestions) / timeSinceLastTest;

		// A counter that dropped below its stored value, as after a server restart, yields 0 here
		// instead of a negative delta.
		diff_slow_queries = getDiffVal(d_Slow_queries,d_pSlow_queries);
		diff_Handler_read_first = getDiffVal(d_Handler_read_first,d_pHandler_read_first);
		diff_Handler_read_key = getDiffVal(d_Handler_read_key,d_pHandler_read_key);
		diff_Handler_read_next = getDiffVal(d_Handler_read_next,d_pHandler_read_next);
		diff_Handler_read_prev = getDiffVal(d_Handler_read_prev,d_pHandler_read_prev);
		diff_Handler_read_rnd = getDiffVal(d_Handler_read_rnd,d_pHandler_read_rnd);
		diff_Handler_read_rnd_next = getDiffVal(d_Handler_read_rnd_next,d_pHandler_read_rnd_next);
		
		allMeasures.add(new Double(Questions_per_sec));
		allMeasures.add(new Double(diff_slow_queries));
		allMeasures.add(new Double(diff_Handler_read_first));
		allMeasures.add(new Double(diff_Handler_read_key));
		allMeasures.add(new Double(diff_Handler_read_next));
		allMeasures.add(new Double(diff_Handler_read_prev));
		allMeasures.add(new Double(diff_Handler_read_rnd));
		allMeasures.add(new Double(diff_Handler_read_rnd_next));

		//set the previous value
		d_pQuestions=d_Questions;
		// Stored samples are updated only after the deltas are built, because each delta needs the
		// old value.
		d_pSlow_queries=d_Slow_queries;
		d_pHandler_read_first=d_Handler_read_first;
		d_pHandler_read_key=d_Handler_read_key;
		d_pHandler_read_next=d_Handler_read_next;
		d_pHandler_read_prev=d_Handler_read_prev;
		d_pHandler_read_rnd=d_Handler_read_rnd;
		d_pHandler_read_rnd_next=d_Handler_read_rnd_next;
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
 * Returns current minus previous, or 0 when previous is negative or current is lower. For example,
 * 250 against 200 gives 50, and 30 against 200 gives 0.
 */
private double getDiffVal(double current,double previous){
	double returnVal = 0;
	if(previous >=0 && current >= previous)
	returnVal=current-previous;

	return returnVal;
}

}//end of class
