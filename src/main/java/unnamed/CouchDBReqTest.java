/*
 * Reports per-second rates for four watchdog abort counters and a request count, read from
 * "DB_REQ_Metrics" under "Status_Metrics". prevList holds the previous sample, so calls must run
 * one after another on the same instance. The first sample has nothing to compare with and reports
 * -5 for every measure. Later samples report perSecCalc(getDiff(current, previous)) per counter.
 * Null data reports -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBReqTest extends CouchDBBase {
	
	/**
	 * Last sample's five counters; empty until the first sample, and replaced at the end of each
	 * call that does not throw.
	 */
	ArrayList prevList = new ArrayList() ;

	public CouchDBReqTest(String[] args) {
		 super(args);
	}
	
	public void debugComputeMeasures(Hashtable mdata,boolean debugMode) {
		String METHOD = "[debugComputeMeasures] ";
		Hashtable metricsHashtable = new Hashtable();
		ArrayList reqList = new ArrayList();
		ArrayList currList = new ArrayList();
		
		try {
				collectCouchDbMetrics();
				Hashtable dataHashtable = new Hashtable();
				// Same colon-joined key form as the other CouchDB tests, so it must match what
				// collectCouchDbMetrics stored.
				dataHashtable = getData(reportingName + ":" + targetHost + ":" + portNo);
				if (dataHashtable == null) {
					ArrayList tmplist = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						tmplist.add(new Double(-1));
					}
					addNewMeasure(tmplist);
					putErrorMessageToLogfile(METHOD + " Data from getData() is null");
					return;
				}

				if (dataHashtable != null && dataHashtable.size() > 0) {
					if (dataHashtable.containsKey("Status_Metrics")) {
						Hashtable  dbStatusHashtable = (Hashtable) dataHashtable.get("Status_Metrics");
						if (dbStatusHashtable !=null && dbStatusHashtable.size() >0) {
							if (dbStatusHashtable.containsKey("DB_REQ_Metrics")) {
								reqList = (ArrayList) dbStatusHashtable.get("DB_REQ_Metrics");
							}	
							// Positions 0 to 3 are the abort counters (timeout, periodic,
							// sourceFailed, jobstate) and 4 is the request count; each must be a
							// Double.
							if (reqList !=null && reqList.size() > 0) {
								double  dbNET_watchdog_aborts_timeout	=  ((Double) reqList.get(0)).doubleValue();
								double  dbNET_watchdog_aborts_periodic	=  ((Double) reqList.get(1)).doubleValue();
								double  dbNET_watchdog_aborts_sourceFailed	=  ((Double) reqList.get(2)).doubleValue();
								double  dbNET_watchdog_aborts_jobstate	=  ((Double) reqList.get(3)).doubleValue();
								double  dbReq_count	=  ((Double) reqList.get(4)).doubleValue();
								currList.add(new Double(dbNET_watchdog_aborts_timeout));
								currList.add(new Double(dbNET_watchdog_aborts_periodic));
								currList.add(new Double(dbNET_watchdog_aborts_sourceFailed));
								currList.add(new Double(dbNET_watchdog_aborts_jobstate));
								currList.add(new Double(dbReq_count));

							}
						} 
					}
				}


				printOut(" currList :" + currList);
				printOut(" prevList :" + prevList);

				// When no request metrics came back, currList is empty and nothing is reported.
				// prevList still becomes empty below, so the next sample starts over with -5.
				if (currList !=null && currList.size() > 0) {
					if (prevList !=null && prevList.size() > 0){
						//Previous List
						double  pdbNET_watchdog_aborts_timeout	=  ((Double) prevList.get(0)).doubleValue();
						double  pdbNET_watchdog_aborts_periodic	=  ((Double) prevList.get(1)).doubleValue();
						double  pdbNET_watchdog_aborts_sourceFailed	=  ((Double) prevList.get(2)).doubleValue();
						double  pdbNET_watchdog_aborts_jobstate	=  ((Double) prevList.get(3)).doubleValue();
						double  pdbReq_count	=  ((Double) prevList.get(4)).doubleValue();
						//Current List
						double  cdbNET_watchdog_aborts_timeout	=  ((Double) currList.get(0)).doubleValue();
						double  cdbNET_watchdog_aborts_periodic	=  ((Double) currList.get(1)).doubleValue();
						double  cdbNET_watchdog_aborts_sourceFailed	=  ((Double) currList.get(2)).doubleValue();
						double  cdbNET_watchdog_aborts_jobstate	=  ((Double) currList.get(3)).doubleValue();
						double  cdbReq_count	=  ((Double) currList.get(4)).doubleValue();

						
						double  dbNET_watchdog_aborts_timeout =   0;
						double  dbNET_watchdog_aborts_periodic	=  0;
						double  dbNET_watchdog_aborts_sourceFailed	=  0;
						double  dbNET_watchdog_aborts_jobstate	=  0;
						double  dbReq_count	=  0;

						// Each counter's current and previous values go through getDiff then
						// perSecCalc. Output order matches input order: timeout, periodic,
						// sourceFailed, jobstate, request count.
						dbNET_watchdog_aborts_timeout =  perSecCalc(getDiff(cdbNET_watchdog_aborts_timeout,pdbNET_watchdog_aborts_timeout));
                        dbNET_watchdog_aborts_periodic	=  perSecCalc(getDiff(cdbNET_watchdog_aborts_periodic,pdbNET_watchdog_aborts_periodic));
                        dbNET_watchdog_aborts_sourceFailed	=  perSecCalc(getDiff(cdbNET_watchdog_aborts_sourceFailed,pdbNET_watchdog_aborts_sourceFailed));
                        dbNET_watchdog_aborts_jobstate	=  perSecCalc(getDiff(cdbNET_watchdog_aborts_jobstate,pdbNET_watchdog_aborts_jobstate));
                        dbReq_count	=  perSecCalc(getDiff(cdbReq_count,pdbReq_count));

						ArrayList measureList = new ArrayList();
				        measureList.add(new Double(dbNET_watchdog_aborts_timeout));
				        measureList.add(new Double(dbNET_watchdog_aborts_periodic));
				        measureList.add(new Double(dbNET_watchdog_aborts_sourceFailed));
				        measureList.add(new Double(dbNET_watchdog_aborts_jobstate));
				        measureList.add(new Double(dbReq_count));

				        // In debug mode the rates are only printed, and prevList still advances.
				        if ( ! debugMode ) addNewMeasure(measureList);
				        printOut(METHOD +" measurelist "+measureList);
					}  else	{
							ArrayList tmplist = new ArrayList();
							for (int i = 0; i < measureCount; i++)
							{
								    // -5 marks a first sample with no baseline, unlike the -1 for
								    // missing data.
								    tmplist.add(new Double(-5));
							}
							addNewMeasure(tmplist);
					}
                   
                }

			   // The baseline is stored even when empty. If an exception is thrown above, this
			   // step is skipped and the older baseline is kept.
			   prevList = (ArrayList) currList.clone();
				
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			putErrorMessageToLogfile(METHOD + " Exception while uploading targetHost:"+reportingName+":"+targetHost+":"+portNo + e.toString());
		}
	}
	
	@Override
	public void computeMeasures(Hashtable mdata) {
		debugComputeMeasures(mdata,false);
	}
	
	public static void main(String[] args) {
		boolean dryRun=true;
		CouchDBReqTest couchdbStatusTest = new CouchDBReqTest(args);
		int loop=0;
		while(true) {
			loop++;
			try {
				// Waits 3 s between dry runs so consecutive samples have a gap to difference.
				Thread.sleep(3000);
			}
			catch(Exception e) {
				
			}
			couchdbStatusTest.debugComputeMeasures(new Hashtable(),dryRun);
		}
	}

}
