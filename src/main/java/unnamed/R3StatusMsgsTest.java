/*
 * For each status key except "Entire System" and "Operating System", reports how many non-"Ok"
 * statuses appear and how many have not been seen under that key before. ht_prevStats keeps the
 * history of non-Ok statuses per key across calls on the same instance. ht_Stats is rebuilt on
 * each call with only this run's new ones, for R3StatusMsgsTest_DD to read. Each key gets its own
 * pair of measures. Missing or empty status data yields one pair of -5 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class R3StatusMsgsTest extends EgSapGenericTest {

		public Hashtable ht_StatusValues = null;
		Hashtable ht_prevStats, ht_Stats;
		private double defValue = -5;
		// static dummy measure list used when no status values are available
		static ArrayList dummyMeasList = new ArrayList();
		static{
			dummyMeasList.add(new Double(-5));
			dummyMeasList.add(new Double(-5));
			
		}

		
		public R3StatusMsgsTest(String args[]) {
			super(args);
			setMeasureCount(2);
			ht_prevStats = new Hashtable();
		}

		/**
		* Method to set all the measures
		*/
		public void computeMeasures(Hashtable ht) {
			setData();
			ArrayList al_measures, al_temp, al_current;
			Enumeration enumeration;
			int totalStats,newStats;
			ht_Stats = new Hashtable();

			try {
				ht_StatusValues = getStatus();
				if( (ht_StatusValues != null) && (ht_StatusValues.size() > 0) ){
					enumeration = ht_StatusValues.keys();
					while(enumeration.hasMoreElements()){
						totalStats = 0;
						newStats = 0;
						al_measures = new ArrayList();
						String key = (String) enumeration.nextElement();
						if(key.equalsIgnoreCase("Entire System") || key.equalsIgnoreCase("Operating System") ){
							continue;
						}

						al_temp = (ArrayList) ht_StatusValues.get(key);
						// al_current is the list already stored in ht_prevStats for this key, so
						// adding to it updates the history in place; only a freshly created list
						// needs the put further down.
						al_current = (ArrayList)ht_prevStats.get(key);
						ArrayList al_tempStats = new ArrayList();
						ArrayList al_seenStats = new ArrayList();
						if(al_current == null){
							al_current = new ArrayList();
						}
						if(al_temp == null){
							// A key with a null list is skipped and adds no measures.
							continue;
						}
						// Example: ["A Ok","Y fail","Y fail"] with Y unseen gives total 1 and new
						// 1. The second Y is already in al_current, so it is not new again; if Y
						// was seen earlier, the result is total 1 and new 0.
						for(int i = 0 ; i < al_temp.size(); i++){
							String status = (String) al_temp.get(i);
							if(! status.endsWith("Ok")){
								// al_tempStats only gets statuses that are new. al_seenStats holds every
								// status seen in this run, so each status is counted once in totalStats.
								if(! al_seenStats.contains(status)){
									al_seenStats.add(status);
									totalStats ++  ;
								}
								if((ht_prevStats != null) &&
									(!al_current.contains(status)) ){
									newStats ++  ;
									al_current.add(status);
									al_tempStats.add(status);
									printOut("in not ok status");
								}
							}					
						}
						if(al_current != null){
							ht_prevStats.put(key,al_current);
						}
						if(al_tempStats != null){
							// Every processed key gets an entry, even an empty list when nothing
							// was new.
							ht_Stats.put(key, al_tempStats);
						}
						al_measures.add(new Double(totalStats));
						al_measures.add(new Double(newStats));
						printOut("Adding measures for key :"+key+" : "+al_measures);
						addNewMeasure(key,al_measures);
					}
				}
				else{
					printOut("Adding dummy measures : "+dummyMeasList);
					addNewMeasure(dummyMeasList);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


	}
