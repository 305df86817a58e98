/*
 * Gives each status key except "Entire System" one availability measure. The value is 100 when
 * every status in the key's list ends with "Ok" and 0 as soon as one does not. The fetched map
 * stays in the public ht_StatusValues for R3StatusTest_DD. Missing or empty status data adds no
 * measures at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class R3StatusTest extends EgSapGenericTest {

		public Hashtable ht_StatusValues = null;

		public R3StatusTest(String args[]) {
			super(args);
			setMeasureCount(1);
		}

		/**
		* Method to set all the measures
		*/
		public void computeMeasures(Hashtable ht) {
			setData();
			ArrayList al_measures, al_temp;
			Enumeration enumeration;
			boolean temp;

			try {
				ht_StatusValues = getStatus();
				if( (ht_StatusValues != null) && (ht_StatusValues.size() > 0) ){
					enumeration = ht_StatusValues.keys();
					while(enumeration.hasMoreElements()){
						temp = true;
						al_measures = new ArrayList();
						String key = (String) enumeration.nextElement();
						if(key.equalsIgnoreCase("Entire System") ){
							continue;
						}
						al_temp = (ArrayList) ht_StatusValues.get(key);
						if(al_temp == null){
							continue;
						}
						for(int i = 0 ; i < al_temp.size(); i++){
							String status = (String) al_temp.get(i);
							System.out.println("status:"+status);
							if(! status.endsWith("Ok")){
								System.out.println("in not ok status");
								al_measures.add(new Double(0));
								temp = false;
								// Stopping at the first non-Ok status keeps the measure list at
								// one value. An empty list leaves temp true and gives 100.
								break;
							}					
						}
						if(temp){
							al_measures.add(new Double(100));
						}
						addNewMeasure(key,al_measures);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
