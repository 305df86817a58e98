/*
 * Adds measures from the EXTENDED data set. Each run calls setData, reads the set with getData as
 * lists keyed by name, and stores each list under its key with addNewMeasure. Through main the
 * flag is true, so lists are printed but not stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WsMqQMExtend_cf extends WsMqQMCFBase {

	    public WsMqQMExtend_cf(String[] args) 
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
	    	
	    	Hashtable measureHT = getData("EXTENDED");

	        // When the table is null or has no entries, nothing is stored and a note is printed.
	        if(measureHT != null && !measureHT.isEmpty() && measureHT.size()>0)
	        {
        		Enumeration keys = measureHT.keys();
        		while(null != keys && keys.hasMoreElements())
        		{	
        			String key = ""+keys.nextElement();
        			ArrayList measureArrayList = (ArrayList)measureHT.get(key);
        			// The debug flag decides only whether to store; every entry is printed in both
        			// modes.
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
	    	(new WsMqQMExtend_cf(args)).debugComputeMeasures(new Hashtable(),true);
	    }
	}
