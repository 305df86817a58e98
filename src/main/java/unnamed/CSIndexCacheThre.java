/*
 * Queries the index cache thread count and reports it as a single one-value measure.
 * computeMeasures runs the query, and parseOutput pulls the count out of the reply with select,
 * prints it and adds it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSIndexCacheThre extends ContentServerBase{

	
	public CSIndexCacheThre(String[] params) {
		super(params);
		
		// One value per measure, matching the single Double that parseOutput adds.
		setMeasureCount(1);
		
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
	        String output = executeQuery("/indexCache/threadCount");
		parseOutput(output);
	}
	
        private void parseOutput(String XMLEgDNT){            
	    //parse the thread count
            String strcount = select(XMLEgDNT, "count", 2);
	    System.out.println("count: "+strcount);
            // The count is parsed as a long and stored as a Double; a non-numeric value throws
            // here, so no measure is added for that poll.
            long count  = Long.parseLong(strcount);		
            ArrayList array = new ArrayList();
            array.add(new Double(count));
	    addNewMeasure(array);
        }
	
	public static void main(String[] args) {
		CSIndexCacheThre indexCacheThre = new CSIndexCacheThre(args);		
		indexCacheThre.computeMeasures(new Hashtable());
	}

}
