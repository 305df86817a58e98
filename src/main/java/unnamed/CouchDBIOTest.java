/*
 * Reads three values from the "DB_IO_Metrics" list under "Status_Metrics" and reports the
 * per-second rate of change of each since the previous run, whose values are kept in prevList. As
 * in the HTTP test, a null getData result yields -1 for every measure, the first run with data
 * yields -5, and main polls every three seconds with send true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBIOTest extends CouchDBBase
{
			/**
			 * The three values from the previous run, in list order; it is empty until a run finds
			 * DB_IO_Metrics and is replaced by a copy of storeList after each run that doesn't
			 * throw.
			 */
			ArrayList prevList = new ArrayList();

	public CouchDBIOTest(String[] argv){
        super(argv);
    }

	public void debugComputeMeasures(Hashtable t, boolean send) 
    {
    	String mn = "[" + "debugComputeMeasures" + "] ";
		    	
		    	try {
		    			
		    			collectCouchDbMetrics();
		    			Hashtable metricHash = new Hashtable();
		    			
		    			metricHash = getData(reportingName + ":" + targetHost + ":"+ portNo);
		    			ArrayList currList = new ArrayList();
		    			ArrayList storeList = new ArrayList();
		    			
		    			if(metricHash==null){
	     					ArrayList mList =  new ArrayList();
	     					for(int m=0;m<measureCount;m++){
	     						mList.add(new Double(-1));
	     	    			}
	     					addNewMeasure(mList);
	     					String msg = " Data from getData() is null";
	     					putErrorMessageToLogfile(mn +msg);
	     					return;
		    			}			
		    			
		    			if(metricHash !=null && metricHash.size() >0 && metricHash.containsKey("Status_Metrics")){
		    					
		    					Hashtable  diskHash = (Hashtable)metricHash.get("Status_Metrics");
		    					
		    					if(diskHash != null && diskHash.size()>0 && diskHash.containsKey("DB_IO_Metrics")){
		    								// Entries 0, 1 and 2 are cast to Double, so a list
		    								// with fewer than three entries throws
		    								// IndexOutOfBoundsException, which the catch logs.
		    								currList = (ArrayList)diskHash.get("DB_IO_Metrics");
		    					}			

		    					if(currList!=null && currList.size()>0){	
		    				     double currdisk_reads      = 0;
		    				     double curropen_os_files        = 0;
		    				     double currdatabase_writes       = 0;		   	 	   
			   	 	
		    				     currdisk_reads = (Double)currList.get(0);
		    					 curropen_os_files = (Double)currList.get(1);
		    					 currdatabase_writes = (Double)currList.get(2);
		   				    
		    					storeList.add(new Double(currdisk_reads));
					    		storeList.add(new Double(curropen_os_files));
					    		storeList.add(new Double(currdatabase_writes));
		    					}
		    			}
		    			printOut(" currList :" + storeList);
		    			printOut(" prevList :" + prevList);
		    					
		    			ArrayList measureList = new ArrayList();
		    					
		    				// If storeList is empty because the section is missing, no measure is
		    				// added this run and the copy at the end empties prevList, so the next
		    				// run with data gets the -5 list.
		    				if(storeList!=null && storeList.size()>0){
			    				if(prevList!=null && prevList.size()>0){
			    					double prevdisk_reads = 0, prevopen_os_files = 0, prevdatabase_writes = 0;
			    					
			    					prevdisk_reads = (Double)prevList.get(0);
			    					prevopen_os_files = (Double)prevList.get(1);
			    					prevdatabase_writes = (Double)prevList.get(2);
			    					
			    				    double currdisk_reads = 0,curropen_os_files = 0,currdatabase_writes = 0;
	
			    					currdisk_reads = (Double)storeList.get(0);
			    					curropen_os_files = (Double)storeList.get(1);
			    					currdatabase_writes = (Double)storeList.get(2);
			    					
			    					double reads = 0 , writes =0 , total = 0;
			    					// Each rate pairs the same index in both lists, so the three
			    					// measures follow the order of DB_IO_Metrics entries 0, 1 and
			    					// 2.
			    					reads  = perSecCalc(getDiff(currdisk_reads,prevdisk_reads));
			    					writes = perSecCalc(getDiff(curropen_os_files,prevopen_os_files));
			    					total  = perSecCalc(getDiff(currdatabase_writes,prevdatabase_writes));
			    				       
			    					measureList.add(new Double(reads));
			    					measureList.add(new Double(writes));
			    					measureList.add(new Double(total));
			    				    if(!send)
			    				    {
			    					addNewMeasure(measureList);
			    				    }
			    				    printOut(mn + " measurelist " + measureList);
			    				}
				    			else
				    			{
				    				// no previous values yet, nothing to compare against
				    				for(int m=0;m<measureCount;m++)
				    				{
				    					measureList.add(new Double(-5));
				    				}
				    				System.out.println(" measureList :" + measureList);
				    				addNewMeasure(measureList);
				    			}
		    				}
		    			prevList = (ArrayList)storeList.clone();
		    
	    		}catch(Exception e){
	    			e.printStackTrace();
	    			String msg = " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString();
	  		       	putErrorMessageToLogfile(mn + msg);
	    		}
    }

    public void computeMeasures(Hashtable t)
    {
        debugComputeMeasures(t,false);
    }

    /* This is the starting point for this application when running in debug mode */
    public static void main(String argv[])
    {
        CouchDBIOTest couch = new CouchDBIOTest(argv);        

        // repeatedly call debugComputeMeasures()
		while (true) {
            // Here an interrupted sleep is ignored without printing.
            try { Thread.sleep(3 * 1000); } catch (Exception ex) {}
            couch.debugComputeMeasures(new Hashtable(),true);
        }
    }
}
