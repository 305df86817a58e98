/*
 * Reports the internal and external beacon entries from the shared parsed script output as one row
 * of two trimmed text measures. A beacon that is absent or has a blank value is reported as "-".
 * Errors are logged instead of being thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFBeacon_cf extends CtxSFConfigTestBase {

	public CtxSFBeacon_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		
		try{
			
				collectMetrics();
				
				// This list is empty after an agentless call or a failed parse, so the method
				// returns without a measure.
				ArrayList serverInfo = (ArrayList)(outputHash.get(reportingName +  ":Beacons"));
				if((serverInfo == null) || (serverInfo.size() == 0))
					return;

				String internal = "-";
				String external = "-";
				int logsize = serverInfo.size(); 
								
				for(int i = 0; i < logsize; i++) 
				{
	    			String strLine = (String)serverInfo.get(i);
	    			
	    			if((strLine == null) || (strLine.trim().length() == 0))
	    			{
	    				continue;
	    			}
	    			strLine = strLine.trim();
		    		
		    		int index = strLine.indexOf(":");	
		    		
		    		if(index == -1)
		    			continue;
		    		
		    		// The value is everything after the first colon, trimmed, so any colons inside
		    		// the value are kept. "Internal:" is tested first, so a line containing both
		    		// labels counts as internal.
		    		if(strLine.indexOf("Internal:") > -1)
		    		{
		    			String intrl = strLine.substring(strLine.indexOf(":") + 1);
		    			if((intrl != null) && (intrl.trim().length() > 0))
		    			{
		    				internal = intrl.trim();
		    			}
		    		}
		    		else if(strLine.indexOf("External:") > -1)
		    		{
		    			String extrl = strLine.substring(strLine.indexOf(":") + 1);
		    			if((extrl != null) && (extrl.trim().length() > 0))
		    			{
		    				external = extrl.trim();
		    			}
		    		}	
				}
				// Internal comes first and external second; this order is the measure layout.
				ArrayList<String> vector = new ArrayList<String>();
				
				vector.add(internal);
				vector.add(external);
				
				addNewMeasure(vector);
			}catch(Exception e){
				String message = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity, message);			
			}
	}

	public static void main(String[] args) {
		Hashtable<String,Object> htSharedObjects = new Hashtable<String,Object>();
		CtxSFBeacon_cf testObj = new CtxSFBeacon_cf(args);
		testObj.computeMeasures(htSharedObjects);
	}

}
