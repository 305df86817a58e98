/*
 * Turns newly read syslog lines into one count measure per matched key, and keeps every key seen
 * before alive by reporting it as zero. computeMeasures asks the base class for new lines, groups
 * them through getMatchedLines and publishes each key's count. It then compares the keys with
 * allEntries, which persists across calls, to find keys that are absent this round. getDDContents
 * hands the latest map to the diagnosis class, so that class sees only the result of the most
 * recent computeMeasures call.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EgSysLogSvrTest extends EgSysLogBase {

   private Hashtable measuresMap; //measures
   private ArrayList allEntries;  //All the active entries
   private ArrayList missingEntries; //the list of entries missing from the current list of entries
   private ArrayList currentEntries;

   public EgSysLogSvrTest(String[] args) {

      super(args);
      // Setting dd makes getDDContents return the result map instead of null.
      dd = true;
      fixedTestPeriod = true;
      setMeasureCount(1);
      allEntries = new ArrayList();
   }


   /**
     * Implementation of computeMeasures of EgTest.
     * <P>
     *
     *
     * @param currentData not used by this test
     *
     * @see EgTest#computeMeasures
     */
   
    @Override
    public void computeMeasures(Hashtable currentData) {

	  try {
		 BufferedReader reader = null;
		
		 computeNow();
		 
		 // Each value in the returned map is a list whose element 0 is an Integer count; the
		 // diagnosis class reads element 1.
		 this.measuresMap = getMatchedLines(getNewLines(),1);

		 Enumeration enu = measuresMap.keys();
		 currentEntries = new ArrayList();
		 int count = 0;
		 while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			this.currentEntries.add(key);
			ArrayList m = new ArrayList();
		 	count = ((Integer)((ArrayList)measuresMap.get(key)).get(0)).intValue();
			m.add(new Double(count));
			addNewMeasure(key,m);
		 }
		 // Example: allEntries [A, B] with this round's keys [B, C] gives missingEntries [A] and
		 // allEntries [A, B, C], so A is published as 0.
		 missingEntries = new ArrayList();
		 if (currentEntries == null || currentEntries.size() == 0){
		    // With no keys this round, every known key is published as 0, and missingEntries
		    // shares the allEntries list.
		    missingEntries = allEntries;
		 }else{
			String key;
			if (allEntries == null || allEntries.size() == 0){
				// First round with keys: allEntries takes this round's list, so nothing is missing
				// yet.
				allEntries = currentEntries;
			}else{
				for (int i = 0; i < allEntries.size(); i++){
					key = (String)allEntries.get(i);
					if (currentEntries.contains(key) == false){
						missingEntries.add(key);
					}
				}

				for (int i = 0; i < currentEntries.size(); i++){
					key = (String)currentEntries.get(i);
					if (allEntries.contains(key) == false){
						allEntries.add(key);
					}
				}
		 	}
		 }
		 String key;
		 for (int i = 0; i < missingEntries.size(); i++){
			key = (String)missingEntries.get(i);
			ArrayList m = new ArrayList();
			m.add(new Double(0));
			addNewMeasure(key,m);		
		 }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
  public Hashtable getDDContents() {
    if (dd)
      return measuresMap;
    else
      return null;
  }
   
}
