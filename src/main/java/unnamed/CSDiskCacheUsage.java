package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reports the disk cache size and overall memory used in whole MB, plus the overall disk cache
 * proportion, as three measures. The per-file rows go into totalfilelist.
 */
public class CSDiskCacheUsage extends ContentServerBase{

	// save the file names and their memory usages
    // Store the list of files and their memory usage and % of total
    public Vector totalfilelist = new Vector();

	public CSDiskCacheUsage(String[] params) {
		super(params);
		
		setMeasureCount(3);
		
		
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
	    // Cleared on every run so the list holds only the files from the latest query.
	    totalfilelist.clear();
		String output = executeQuery("/diskCache/consumptionByFile");
	    parseOutput(output);
	}
	
    private void parseOutput(String XMLEgDNT){

	    String [] rows = parse(XMLEgDNT, "file");

	    // the first row holds the disk cache size, the last row the overall usage
	    String rowtoprocess = rows[0];
	    // At least one "file" row is required. With a single row, the size and the overall usage
	    // come from the same row.
	    String lastrow = rows[rows.length - 1];
		
	    String strdisksize = select(rowtoprocess, "diskCacheSize", 2);
	    long disksize  = Long.parseLong(strdisksize);
		
	    String strmemoryused = select(lastrow, "memoryUsed", 2);
	    long memoryused  = Long.parseLong(strmemoryused);
		
	    String strdiskcacheproportion = select(lastrow, "diskCacheProportion", 2);
	    double diskcacheproportion  = Double.parseDouble(strdiskcacheproportion);

	    ArrayList array = new ArrayList();
	    
	    // The division is done in long arithmetic before boxing, so the fraction is dropped:
	    // 5242879 bytes gives 4.0, not 4.99.
	    array.add(new Double(disksize/(1024 * 1024)));
	    array.add(new Double(memoryused/(1024 * 1024)));
	    array.add(new Double(diskcacheproportion));

	    addNewMeasure(array);
		
	    
		// the rows between the first and the last one describe the single files
        for(int i = 1; i < rows.length - 1; i++){
            rowtoprocess = rows[i];
            String name = select(rowtoprocess, "name", 1);
			
            memoryused  = Long.parseLong(select(rowtoprocess, "memoryUsed", 2));            
            diskcacheproportion  = Double.parseDouble(select(rowtoprocess, "diskCacheProportion", 2));
            
            // Per-file memory is reported in whole KB, unlike the MB totals above: 3071 bytes
            // gives 2.
            totalfilelist.add(name + EgTest_DD.fieldSep + memoryused/(1024) + EgTest_DD.fieldSep + diskcacheproportion);
        }
	}
    

	public static void main(String[] args) {
		CSDiskCacheUsage diskCache = new CSDiskCacheUsage(args);		
		diskCache.computeMeasures(new Hashtable());
	}

}
