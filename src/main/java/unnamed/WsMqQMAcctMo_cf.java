/*
 * Reports queue-manager measures from the ACCOUNTING_MONITORING data set. Each run calls setData,
 * then gets that set from getData as a table of measure lists keyed by name, and passes each list
 * to addNewMeasure. main runs the same path with isDebugging true, which prints the lists but
 * stores none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WsMqQMAcctMo_cf extends WsMqQMCFBase {

	    public WsMqQMAcctMo_cf(String[] args) 
	    {
	        super(args);	        
	    }

	    public void computeMeasures(Hashtable arg0) 
	    {
	        debugComputeMeasures(arg0, false);
	    }	
	    
	    public void debugComputeMeasures(Hashtable arg0, boolean isDebugging)
	    {
	    	setData();		    		    	
	    	
	    	Hashtable measureHT = getData("ACCOUNTING_MONITORING");

	        // A null or empty table stores nothing, and the run ends after printing a note.
	        if(measureHT != null && !measureHT.isEmpty() && measureHT.size()>0)
	        {
        		Enumeration keys = measureHT.keys();
        		while(null != keys && keys.hasMoreElements())
        		{	
        			// Joining with an empty string turns any key type into a measure name.
        			String key = ""+keys.nextElement();
        			ArrayList measureArrayList = (ArrayList)measureHT.get(key);
        			if(!isDebugging)
        				addNewMeasure(key,measureArrayList);//STORE DATA and DISPLAY DATA
        			printOut("[debugComputeMeasures] :"+key+"===> measureArrayList :"+measureArrayList);
        		}
	        }
	        else
	        {
	        	printOut("[debugComputeMeasures] :measureHT value is null or empty");
	        }						
	    }
	    
	    public static void main(String[] args) 
	    {
	    	(new WsMqQMAcctMo_cf(args)).debugComputeMeasures(new Hashtable(),true);
	    }
	}
