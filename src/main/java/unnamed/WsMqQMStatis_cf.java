/*
 * Reports the entries of the "STATISTICS" data group as measures: setData first refreshes the
 * inherited store, then each key from getData becomes a measure name with its ArrayList as values.
 * In debug mode, used by main, entries are only printed and never added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WsMqQMStatis_cf extends WsMqQMCFBase{

	public WsMqQMStatis_cf(String []arg){
		super(arg);
	}

	public void computeMeasures(Hashtable h){
		debugComputeMeasures(h, false);
	}	
	
	public void debugComputeMeasures(Hashtable h, boolean debug){		
		setData();
		Hashtable mht = getData("STATISTICS");
		if(mht != null && !mht.isEmpty() && mht.size() > 0) {			
			for(Enumeration ki_args = mht.keys(); ki_args != null && ki_args.hasMoreElements();) {
				String key_name = ""+ki_args.nextElement();
				ArrayList measureArrayList = (ArrayList) mht.get(key_name);
				// The print below runs whether or not debug is set, matching what normal mode
				// reports.
				if(!debug){
					addNewMeasure(key_name, measureArrayList);
				}			
				printOut("[debugComputeMeasures] :"+key_name+"===> measureArrayList :"+measureArrayList);
			}
		} else {
			printOut("[debugComputeMeasures] :measureHT value is null or empty");
		}	
	}

	
	
	public static void main(String [] args){
		WsMqQMStatis_cf temp = new WsMqQMStatis_cf(args);
		Hashtable h = new Hashtable();
		temp.debugComputeMeasures(h, true);		
	}	
	
}
