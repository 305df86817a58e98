/*
 * Turns event log entries into one health measure, which is 1 when no event ID has errors or
 * warnings and 0 otherwise, and keeps the descriptions of an offending event ID in ddAlt_desc for
 * the detail class to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class GrpAppHealthTest extends EventFilterBase {
	
	public ArrayList ddAlt_desc = null;

	public GrpAppHealthTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		logType = "\"" + logType + "\"";
	}

    public void computeMeasures(Hashtable entities) {
	    // Reset at the start of every run so the detail class does not see descriptions left over
	    // from an earlier run.
	    ddAlt_desc = new ArrayList();
	    double grpPol_Health = 1;
	    Vector vec = null;
	
	    if(readLog() == false)
		return;

	    Hashtable hashTab = getLogEntries();
	    Enumeration e = hashTab.keys();
	    while (e.hasMoreElements()) {
		String evtId = (String)e.nextElement();
		vec = filterType(hashTab, evtId);
		if (vec != null && vec.size() > 0) {
			int error = 0;
			int warning  = 0;
			
			Double dObj = (Double)vec.get(0);
			if(dObj != null) 
			    error=(int)dObj.doubleValue();
		
			dObj = (Double)vec.get(1);
			if(dObj != null) 
			    warning=(int)dObj.doubleValue();

			// Health stays 0 once any event ID enumerated has errors or warnings.
			if( (error >0) || (warning >0)) {
				grpPol_Health = 0;
				// Each offending event ID replaces the list, so only the last one in Hashtable
				// enumeration order, which is unspecified, is kept.
				Vector descAry = (Vector)hashTab.get(evtId);
				ddAlt_desc = new ArrayList(descAry);
			}
		}
	 }

	 ArrayList metrics = new ArrayList();
         metrics.add(new Double(grpPol_Health));
         addNewMeasure(metrics);
    }
    public static void main(String args[]) { 
        System.out.println("Hello World!");
    }
}
