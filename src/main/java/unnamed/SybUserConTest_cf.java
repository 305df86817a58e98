/*
 * Collects four connection and login configuration values from a Sybase server, but only when the
 * server is version 15.7 or later. The first run fetches the version, parses it as a number and
 * keeps that decision for later runs. On an older or unparsable version, each run stops early and
 * an info message is logged every fourth run. Otherwise computeValues fills datacoll, and four
 * named entries from it are added as one measure unless dryRun is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// measure test class
public class SybUserConTest_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	/**
	 * Counts skipped runs on older servers so the info message is not written on every run.
	 */
	private int msgLogCounter = 0;
	

	// constructor
	public SybUserConTest_cf(String[] params) {

		super(params);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);

	}

	// computes the measures of this test
	@Override
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(params,false);

	}

	// dryRun skips adding the computed measures
	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		// debug indicator
		String dbgStr = "[ComputeMeasures]:";

		try {
			
		    if(!validCheckDone) {
		    	
		    	String ver = getSybaseVersion(strDbHost,
																strDbPort,
																strUserName,
																strPassword,
	                                                            defaultCharSet,
	                                                            strEncryptPassword);
		    	
		    	System.out.println(entity+"aseEdition :"+ ver);
		    	
		    	// Returns without setting validCheckDone, so the version is fetched again on the
		    	// next run.
		    	if( ver == null || ver.trim().length() <= 0 ) {
		    		// no version returned
		    		logToErrorFile("Error  :",entity, "Failed to find version for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );
		    		
		    		return;
		    		
		    	}
		    	
		    	// Check for version 15.7 or above
		    	double version = 0.0;
		    	
		    	try{
		    	 // A version such as "16.0" parses to 16.0 and passes the check. A string Double
		    	 // cannot read, such as one with two dots, becomes 0.0 and is treated as below
		    	 // 15.7.
		    	 version = Double.parseDouble(ver);
		    	}catch(Exception e) {
		    		version = 0.0;
		    	}
		    	
		    	if( version >= 15.7 ) 
		    		isASE15Point7AndAbove = true;
		    		
		    	validCheckDone = true;
		    }
		    
		    if( !isASE15Point7AndAbove ) {
		    	
		    	// Example: runs 1 to 4 see the counter at 0, 1, 2, 3, so only run 1 logs. Run 5
		    	// sees 4, logs and resets, so messages appear on runs 1, 5, 9 and so on.
		    	if( msgLogCounter > 3 || msgLogCounter == 0 ) {
		    		logToErrorFile("Info :", " SybUserConTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName );
		    		msgLogCounter = 0;
		    	}
		    	
		    	msgLogCounter++;
		    	return;
		    	
		    }
		    
			// A failed configuration read sets configError and skips the measure for this run.
			if(!computeValues()) {
					configError = true;
					return;

			}

			// if data values returned
			if (!this.datacoll.isEmpty()) {

				// create list of measures
				ArrayList datalist = new ArrayList();

				// The order of these four entries is the order of values in the measure.
				datalist.add(checkNull((String)this.datacoll.get("number of backup connections"), null));
				datalist.add(checkNull((String)this.datacoll.get("number of remote connections"), null));
				datalist.add(checkNull((String)this.datacoll.get("number of remote logins"), null));
				datalist.add(checkNull((String)this.datacoll.get("number of user connections"), null));

				printOut(dbgStr + "measureList::" + datalist);

				// add new measures
				if (!dryRun) {
					
					addNewMeasure(datalist);

				}
			} // end if data values returned

		} catch (Exception e) {
			configError = true;
			e.printStackTrace();
		}
		return;

	}// end debugComputeMeasures

	// for debugging
	public static void main(String[] args) {

		Hashtable hashtable = new Hashtable();

		SybUserConTest_cf t = new SybUserConTest_cf(args);
		// Runs one pass with the command-line arguments as test parameters and an empty parameter
		// table.
		t.computeMeasures(hashtable);

	}// end main

}// end class
