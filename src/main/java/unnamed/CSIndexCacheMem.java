/*
 * Reads the index cache memory limit and the memory in use from one query reply and reports both,
 * in MB, as a single two-value measure. computeMeasures runs the query and hands the reply
 * straight to parseOutput, which also prints both raw strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSIndexCacheMem extends ContentServerBase{

	
    public CSIndexCacheMem(String[] params) {
	super(params);
		
	setMeasureCount(2);
		
	String u_name = getValueForParam("user");
        String pass = getValueForParam("password");


		//Get the host name and port number
        if (targetHost!=null && (!targetHost.equalsIgnoreCase("NULL")) && (!targetHost.equalsIgnoreCase("none")))
        	host = targetHost;
        if (portNo != null && (!portNo.equalsIgnoreCase("NULL")) && (!portNo.equalsIgnoreCase("none")))
        	port = Integer.parseInt(portNo);

	    if (u_name != null && (!u_name.equalsIgnoreCase("NULL")) && (!u_name.equalsIgnoreCase("none"))) 
	    	user = u_name;
	    if (pass != null && (!pass.equalsIgnoreCase("NULL")) && (!pass.equalsIgnoreCase("none"))) 
	    	passwd = pass;
	}
	
	public void computeMeasures(Hashtable htable){
	        String output = executeQuery("/indexCache/memoryUsage");
		parseOutput(output);
	}
	
        private void parseOutput(String XMLEgDNT){
			
	    //get the Memory Limit
	    String strindexCacheMemoryLimit = select(XMLEgDNT, "indexCacheMemoryLimit", 2);
	    System.out.println("Memory Limit: "+strindexCacheMemoryLimit);
	    // A missing or non-numeric value makes Long.parseLong throw before addNewMeasure, so that
	    // poll adds no measure.
	    long indexCacheMemoryLimit  = Long.parseLong(strindexCacheMemoryLimit);
			

	    //parse the Memory Used
            String strmemoryUsed = select(XMLEgDNT, "memoryUsed", 2);
            System.out.println("Memory Used: "+strmemoryUsed);
            long memoryUsed  = Long.parseLong(strmemoryUsed);
		
	    ArrayList array = new ArrayList();
	    
	    // The division is on longs, so values are cut to whole MB before being boxed: 3,500,000
	    // bytes gives 3.0, and anything under 1,048,576 gives 0.0.
	    array.add(new Double(indexCacheMemoryLimit/(1024 * 1024)));
	    array.add(new Double(memoryUsed/(1024 * 1024)));
 	    addNewMeasure(array);

	}
	
	
	public static void main(String[] args) {
		CSIndexCacheMem indexCacheMem = new CSIndexCacheMem(args);		
		indexCacheMem.computeMeasures(new Hashtable());
	}
}
