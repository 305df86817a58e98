package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reports one measure list per event source, where each value is the number of entries in one
 * filtered group.
 */
public class WinEventsTest extends EventLogsReader {
	
    public Hashtable results = new Hashtable();	// store the last computed results for each event source 
													
	public WinEventsTest(String[] str) {
		super(str);
	}

	// Function that will get executed at every scheduled time	
	public void computeMeasures(Hashtable data_hash) {		
		runOnce();
		// Replaced on every run, so it holds only the latest filtered lists for each source.
		results = new Hashtable();
	
		for(int i=0;i<evntSourceVec.size();i++){	
			String str = (String)evntSourceVec.get(i);		
			ArrayList disText = new ArrayList();
			disText = filter(str);   
     	    results.put(str,disText);
			ArrayList list = new ArrayList();
			for(int j = 0;j < disText.size();j++) {
			    Vector v = (Vector)disText.get(j);
			    list.add(new Double(v.size()));
			}
    		addNewMeasure(str, list);
		}
	}
}
