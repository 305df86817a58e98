/*
 * Counts short dumps in the "Entire System" status list and reports two measures: total short-dump
 * lines and those not seen in any earlier run. al_prevDumps lives as long as the instance, so
 * "new" is judged against every dump seen since construction. al_dumps is rebuilt on each call and
 * holds only this run's new dumps, which R3DumpsTest_DD reads afterwards. With no status data, two
 * -5 values are reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class R3DumpsTest extends EgSapGenericTest {

		public Hashtable ht_StatusValues = null;
		ArrayList al_prevDumps,al_dumps;
		private double defValue = -5;
		// static dummy measure list used when no status values are available
		static ArrayList dummyMeasList = new ArrayList();
		static{
			dummyMeasList.add(new Double(-5));
			dummyMeasList.add(new Double(-5));
			
		}

		
		public R3DumpsTest(String args[]) {
			super(args);
			setMeasureCount(2);
			al_prevDumps = new ArrayList();
		}

		public void computeMeasures(Hashtable ht) {
			ArrayList  al_measures;
			setData();
			int totalDumps,newDumps;
			al_dumps= new ArrayList();

			try {
				ht_StatusValues = getStatus();
				if( (ht_StatusValues == null) || (ht_StatusValues.size() <= 0) ){
					
					printOut("Adding dummy meas : "+dummyMeasList);
					// dummyMeasList is static and shared by all instances, so it must stay
					// unchanged.
					addNewMeasure(dummyMeasList);
					return;
				}
				
				// short dumps are only counted for the entire system values
				al_measures = new ArrayList();
				String key = "Entire System";
				// Without an "Entire System" entry the method returns and adds no measure at all.
				if(!ht_StatusValues.containsKey(key)){
					return;
				}
				ArrayList al_temp = (ArrayList) ht_StatusValues.get(key);
				if(al_temp != null){
					totalDumps = 0;
					newDumps = 0;
					for(int i = 0 ; i < al_temp.size(); i++){
						String dummp = (String) al_temp.get(i);
						if(dummp.indexOf("Short dump") >= 0){
							// Only new dumps go into al_dumps, so only their repeats are skipped.
							// Lines A,A where A was seen earlier give total 2 and new 0; where A
							// is unseen, they give total 1 and new 1.
							if(! al_dumps.contains(dummp)){
								totalDumps ++;
							}
							System.out.println("prevdumps:"+al_prevDumps);
							if((al_prevDumps != null) &&	(!al_prevDumps.contains(dummp))){
								newDumps ++  ;
								al_prevDumps.add(dummp);
								al_dumps.add(dummp);
							}
						}					
					}                            												
					al_measures.add(new Double(totalDumps));
					al_measures.add(new Double(newDumps));
					printOut("Adding meas : total dumps : "+totalDumps);
					printOut("Adding meas : new dumps : "+newDumps);
					printOut("total DD : "+al_prevDumps);
					printOut("new DD : "+al_dumps);
					addNewMeasure(al_measures);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public static void main(String[] args) {
			for (int i =0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-password")) {
					args[i+1] = EgCrypt.decrypt(args[i+1]);
					break;
				}
			}
			// computeMeasures does not read its Hashtable argument, so an empty one is enough.
			new R3DumpsTest(args).computeMeasures(new Hashtable());
		}
	}
