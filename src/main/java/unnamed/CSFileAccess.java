/*
 * Polls a file-access query and turns the reply into two summary measures, an access count and an
 * average duration, plus one text entry per file in totalfilelist. The constructor sets the
 * measure count and keeps host, port, user and password only when each is present and not "NULL"
 * or "none". Each computeMeasures call clears the list, runs the query with the first-call flag,
 * parses the reply, then clears the flag, so the list holds only the latest poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CSFileAccess extends ContentServerBase{

    // save the file names and their access counts
    // Store the list of files and their access count and average duration
    public Vector totalfilelist = new Vector();
	
    /**
     * True until the first computeMeasures call completes; only that first executeQuery call
     * receives true.
     */
    private boolean firsttime = true;

    public CSFileAccess(String[] params){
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
        totalfilelist.clear();
        // The flag is cleared after parsing, so if parsing throws, the next poll sends the
        // first-call flag again.
        String output = executeQuery("/database/Manuals/fileAccess", firsttime);
        parseOutput(output);
        firsttime = false;
    }
	
    private void parseOutput(String XMLEgDNT){

        // An empty reply still yields one measure, with both values set to -5.0, so the two-value
        // measure count is kept.
        if(XMLEgDNT.length()==0){
            ArrayList array = new ArrayList();
	    
            array.add(new Double(-5.0));
            array.add(new Double(-5.0));
	    
            addNewMeasure(array);
        } else {
            String [] rows = parse(XMLEgDNT, "file");
            int i;
            int j;
            j = rows.length;
    		
            // The last row holds the totals for the summary measure; row 0 is never read, and the
            // per-file loop below skips both ends.
            String rowtoprocess = rows[j-1];
    		
            String strcount = select(rowtoprocess, "count", 2);
            int count  = Integer.parseInt(strcount);
    		
            String straverageDuration = select(rowtoprocess, "averageDuration", 2);
            double averageDuration  = Double.parseDouble(straverageDuration);
	    
            ArrayList array = new ArrayList();
            array.add(new Double(count));
    		
            array.add(new Double(averageDuration));
    	    
            addNewMeasure(array);
    		
            // the rows between the first and the last one describe the single files
            for(i = 1; i < rows.length - 1; i++){
                rowtoprocess = rows[i];
                String name = select(rowtoprocess, "name", 1);
    			
                strcount = select(rowtoprocess, "count", 2);
                count  = Integer.parseInt(strcount);
    			
                straverageDuration = select(rowtoprocess, "averageDuration", 2);
                averageDuration  = Double.parseDouble(straverageDuration);
	            
                // Each entry joins name, count and average duration with EgTest_DD.fieldSep; for
                // example, a file with count 12 and duration 3.5 becomes name, "12" and "3.5" as
                // three fields of one string.
                totalfilelist.add(name + EgTest_DD.fieldSep + count + EgTest_DD.fieldSep + averageDuration);
            }
        }
    }

    public static void main(String[] args) {
        CSFileAccess fileaccess = new CSFileAccess(args);		
        fileaccess.computeMeasures(new Hashtable());
    }
}
