package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * EgTrendLogTest with Dynamic Dispatch support <br>
 */


public class EgTrendLogTest_DD extends EgTest_DD  {

	boolean uploadStatus = false ;
	
	public EgTrendLogTest_DD ( String parameters ) {
	
		super ( parameters ) ;
	
	}

	/*
	Dynamic dispatch entry for the Num_recent_messages measure; the name follows the <measure name>_dd pattern.
	*/

	public void Num_recent_messages_dd ( String methodName , String measureName , String targetHost , String reportingName , String portNo , String siteName , String info , String msmtHost , String msmtTime , String state , EgTest objDynamicDispatchTest ) {

		// The caller passes the owning test as EgTest; this cast assumes it is always an
		// EgTrendLogTest, otherwise a ClassCastException ends the dispatch.
		EgTrendLogTest dynamicDispatchTest  = ( EgTrendLogTest ) objDynamicDispatchTest ;

		Hashtable h_patternsAL =  dynamicDispatchTest.h_patternsAL ;
		// With no pattern table, or no entry for this entity, nothing is buffered and no upload is
		// attempted.
		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;

		if ( !dynamicDispatchTest.h_patternsAL.containsKey ( info ) )
			return;
			
		ArrayList al_vals =  ( ArrayList ) dynamicDispatchTest.h_patternsAL.get ( info ) ;			
		if (al_vals == null) {
			return;
		}	
				

		int m = al_vals.size();

		for (int k=0; k < m; k++){
			// Each element of al_vals is one run's list of values; null runs are skipped rather
			// than ending the whole upload.
			ArrayList al_vals1 = (ArrayList) al_vals.get (k);
			if (al_vals1 == null) {
				continue; // skip this iteration of the outside loop
			}

			int tsize = al_vals1.size () ;
			
			for (int i=0; i < tsize; i++ ) {

				String token = ( String ) al_vals1.get ( i ) ;
				token = token.trim ( ) ;
				if ( token.length ( ) > 0 ) {
					
					/*
					Each non-empty value is buffered here; the buffered values are
					uploaded once, after all runs have been processed.
					*/

					addLine ( token ) ;
				}
			} // upload values for a particular run
		} // all runs

		try{
			// A single upload covers every line buffered across all runs, so it must come after
			// both loops.
			uploadStatus = uploadResults ( methodName , measureName , reportingName , portNo , siteName , info , msmtHost , msmtTime , state ) ;
			if ( !uploadStatus )
				return ;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile ("Error","Exception while uploading");
		}	
		
	}
}
