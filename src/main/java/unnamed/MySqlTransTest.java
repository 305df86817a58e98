/*
 * Turns two cumulative counters from getMySqlStatusMeasures into three per-interval measures: the
 * commit delta, the rollback delta and the rollback share of their sum. The previous sample lives
 * in two fields, so each call depends on the one before it. A failed fetch reports -1.0 for all
 * three and clears the baseline, and the next good fetch reports -5.0 while it stores a new
 * baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlTransTest extends EGMySqlStatTest {

	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	/**
	 * -1.0 marks "no baseline", and the check below needs both fields to hold it at once.
	 */
	private double d_prevHandlerCommit = -1.0;
	private double d_prevHandlerRollback = -1.0;
	
	public MySqlTransTest(String args[]) {
		super(args);
		setMeasureCount(3);
		st_db = getValueForParam("db");
		st_userName = getValueForParam("userName");
		st_password = getValueForParam("password");
	}

	public void computeMeasures(Hashtable binds){
		ArrayList tempList = getMySqlStatusMeasures( targetHost, portNo, st_db, st_userName, st_password, "TransTest", measurePeriod );
		ArrayList measureList = new ArrayList();
		if ( tempList == null ){
			double tempD = -1.0;
			d_prevHandlerCommit = tempD;
			d_prevHandlerRollback = tempD;
			// Clearing both baselines here makes the next successful call report the -5.0
			// first-sample values instead of a delta taken across the gap.
			for ( int i1 = 0; i1 < 3 ; i1++ )measureList.add( new Double( -1.0 ) );
			addNewMeasure( measureList );
			return;
		}
		double d_handlerCommit = ( (Double)tempList.get(0) ).doubleValue();
		double d_handlerRollback = ( (Double)tempList.get(1) ).doubleValue();
	
		// First sample after start or failure: no previous values to diff against
		if ( d_prevHandlerCommit == -1.0 & d_prevHandlerRollback == -1.0 ){
			for ( int i1 = 0; i1 < 3 ; i1++ )measureList.add( new Double( -5.0 ) );
			
			d_prevHandlerCommit = d_handlerCommit; 
			d_prevHandlerRollback = d_handlerRollback; 
		} else {
			double diffCommit = d_handlerCommit - d_prevHandlerCommit;
			// A counter that went down gives a negative delta, which is reported as -1.0, but the
			// new value still becomes the baseline.
			if ( diffCommit >= 0 )
				measureList.add( new Double( diffCommit ) );
			else
				measureList.add( new Double( -1.0 ) );
			d_prevHandlerCommit = d_handlerCommit; 
			
			double diffRollback = d_handlerRollback - d_prevHandlerRollback;		
			if ( diffRollback >= 0 )
				measureList.add( new Double( diffRollback ) );
			else
				measureList.add( new Double( -1.0 ) );
			d_prevHandlerRollback = d_handlerRollback; 

			// With a commit delta of 8 and a rollback delta of 2, the share is 2/(8+2) = 0.2, and
			// zero activity gives 0 rather than a division by zero.
			if ( ( diffCommit + diffRollback ) == 0 ) 
				measureList.add( new Double( 0 ) );
			else measureList.add( new Double( diffRollback/( diffCommit + diffRollback ) ) );

		}

		addNewMeasure(  measureList );
		
		measureList = null;
		tempList = null;
		
	}
}
