/*
 * Reports growth in CouchDB document count, a fragmentation figure and the change in deleted
 * documents. Counts come from "DB_Stats_Metrics" under "Status_Metrics", and the compaction
 * minimum-free value from "Couchdb_Config_Details" under "Config_Metrics". The current sample is
 * compared with prevList, and deltas are reported only when both samples have the same size. The
 * first sample reports -5 for every measure; null data reports -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBStatsTest extends CouchDBBase {
	
	/**
	 * Previous sample: docs, deleted count and, when config was present, the minimum-free value.
	 */
	public ArrayList prevList = new ArrayList() ;

	public CouchDBStatsTest(String[] args) {
		 super(args);
	}
	
	public void debugComputeMeasures(Hashtable mdata,boolean debugMode) {
		String METHOD = "[debugComputeMeasures] ";
		Hashtable metricsHashtable = new Hashtable();
		ArrayList metricsList = new ArrayList();
		
		try {
				collectCouchDbMetrics();
	
				ArrayList currList = new ArrayList();
				Hashtable dataHashtable = new Hashtable();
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
					if  (dataHashtable.containsKey("Status_Metrics")) {
							Hashtable  dbStatusHashtable = new Hashtable();
							dbStatusHashtable = (Hashtable) dataHashtable.get("Status_Metrics");
							if (dbStatusHashtable !=null && dbStatusHashtable.size() >0) {
					            if (dbStatusHashtable.containsKey("DB_Stats_Metrics")) {
						            metricsList = (ArrayList) dbStatusHashtable.get("DB_Stats_Metrics");
						         }
					        }

							if (metricsList !=null && metricsList.size() >0) {
								// Positions 0 and 1 are the document count and deleted-document
								// count.
								double  docs	=  ((Double) metricsList.get(0)).doubleValue();
								double  delOcc	=  ((Double) metricsList.get(1)).doubleValue();
								currList.add(new Double(docs));
								currList.add(new Double(delOcc));
							}

					      }
					      // Cleared so the stats list from above is not taken as config details
					      // when "Config_Metrics" is absent.
					      metricsList = null;
					      if ( dataHashtable.containsKey("Config_Metrics") ) {
                                    Hashtable  configHashtable = new Hashtable();
									configHashtable = (Hashtable) dataHashtable.get("Config_Metrics");
									if (configHashtable !=null && configHashtable.size() >0) {
							            if (configHashtable.containsKey("Couchdb_Config_Details")) {
								            metricsList = (ArrayList) configHashtable.get("Couchdb_Config_Details");
								         }
							        }
                         }

					      // without config details no minimum free value is added
					      if (metricsList !=null && metricsList.size() >0) {
								double  compaction_daemon_min_free 	=  ((Double) metricsList.get(0)).doubleValue();
								currList.add(new Double(compaction_daemon_min_free));
					      }
				}

						
						printOut(" currList :" + currList);
						printOut(" prevList :" + prevList);
						if (currList !=null && currList.size() > 0) {
							if (prevList !=null && prevList.size() > 0){
								// If config appeared or disappeared between samples, the sizes
								// differ and nothing is reported, but prevList is still updated
								// below.
								if (currList.size() == prevList.size()) {
								//Previous List
								double  pdocs	=  ((Double) prevList.get(0)).doubleValue();
								double  pdelOcc	=  ((Double) prevList.get(1)).doubleValue();
								//Current List
								double  cdocs	=  ((Double) currList.get(0)).doubleValue();
								double  cdelOcc	=  ((Double) currList.get(1)).doubleValue();
								// Needs the config value at index 2. With two-entry samples this
								// throws, and the catch logs it.
								double  minFreeMB	=  ((Double) currList.get(2)).doubleValue();
								
								double  docs =   0;
								double fragNum	=  0;
								double fragDen	=  0;
								double fragValue	=  0;
								double  deletec	=  0;

                                // Only growth counts: if the document count stayed the same or
                                // fell, docs stays 0.
                                if (cdocs > pdocs)
								   docs =  getDiff(cdocs,pdocs);
								fragNum =  docs;
								fragDen =  minFreeMB;
								// 50 new docs with minFreeMB 200 gives 50/200*100 = 25. Double
								// division means a zero minFreeMB gives Infinity, or NaN when docs
								// is also 0.
								fragValue = fragNum/fragDen  ;
								fragValue = fragValue * 100 ;
								// The deleted count uses getDiff with no growth check, unlike
								// docs.
								deletec =  getDiff(cdelOcc,pdelOcc);
								
		
								
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(docs));
								measureList.add(new Double(fragValue));
								measureList.add(new Double(deletec));
								if ( ! debugMode ) 	addNewMeasure(measureList);
								printOut(METHOD +"Adding measureList :"+measureList);
								}
							}  else	{
									ArrayList tmplist = new ArrayList();
									for (int i = 0; i < measureCount; i++)
									{
										    tmplist.add(new Double(-5));
									}
									// -5 marks a sample with no baseline yet.
									addNewMeasure(tmplist);
							}
		                   
		             }
		             
		            // Stored even when empty or when sizes differed. An exception skips this and
		            // keeps the older baseline.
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
		CouchDBStatsTest couchdbStatsTest = new CouchDBStatsTest(args);
		int loop=0;
		while(true) {
			loop++;
			try {
				// 3 s pause between dry runs so consecutive samples differ in time.
				Thread.sleep(3000);
			}
			catch(Exception e) {
				
			}
			couchdbStatsTest.debugComputeMeasures(new Hashtable(),dryRun);
		}
	}

}
