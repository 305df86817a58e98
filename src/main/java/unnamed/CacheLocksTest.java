/*
 * Counts, for each instance that collectValues places in htLocksTable, the lines that contain "
 * X:1" and reports that count as the instance's single measure. The matching lines are kept in the
 * public ddList, which CacheLocksTest_DD reads after a poll. ddList is replaced for each instance,
 * so after the loop it holds only the lines of whichever instance was enumerated last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheLocksTest extends CacheStatsBase
{

		private int numMeasures = 1;
		private boolean flag = true; 
		private String info = "";
		/**
		 * Marker searched for anywhere in a line. The leading space keeps it from matching inside
		 * a longer word.
		 */
		private String deLimit = " X:1";
		public ArrayList ddList = new ArrayList();
		
	public CacheLocksTest(String[] params) 
	{
		
		super(params);

		setMeasureCount(numMeasures);
	}

	public void computeMeasures(Hashtable h) 
	{


		boolean v = collectValues();

		if (v == false)
			return;

		// No table or an empty one means there are no instances, so no measures are added.
		if (htLocksTable == null || htLocksTable.size() == 0)	return;

		Enumeration enumeration = htLocksTable.keys();
		while (enumeration.hasMoreElements()) {

                    int measureValue = 0;
                    // A fresh list for each instance, so lines from different instances are not
                    // mixed.
                    ddList = new ArrayList();

                    String instance = (String) enumeration.nextElement();

                    ArrayList infoList= (ArrayList) htLocksTable.get(instance);
                    // Instances with a null or empty line list get no measure at all, not a zero.
                    if (infoList != null && infoList.size() != 0) {
                        for (int i = 0; i< infoList.size(); i++) {
                            String tempLine = (String) infoList.get(i);

                            int deadLockFlag = 0;

                            int ix = tempLine.indexOf(deLimit);

                            if (ix != -1) {
                            	measureValue++;
                            	ddList.add(tempLine);
                            }
                        }

                        ArrayList m = new ArrayList();
                        m.add(new Double(measureValue));
                        addNewMeasure(instance,m);
	
                    }
                
                    

		}
          
    }

	/**
	 * Runs one poll with the command-line arguments as test parameters.
	 */
	public static void main(String[] params) {
        String[] args  = params;

        CacheLocksTest temp = new CacheLocksTest(args);
        Hashtable ht = new Hashtable();
        temp.computeMeasures(ht);

    }

	

}
