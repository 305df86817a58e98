/*
 * Reads the list held in the RunningCronJobs attribute for each tenant and reports the list's size
 * as the single measure. It also keeps each tenant's list as text in hshDDList, where
 * HybCronJobTest_DD reads it for detail. getAttrs returns a table keyed by tenant whose values map
 * attribute names to values. debugComputeMeasures walks that table once per call, and
 * computeMeasures is the same walk with measures enabled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybCronJobTest extends HybrisBase{
	private static final int HybCronJobTest_MEASURE_COUNT = 1;
	private static final String TOPOLOGY_TYPE = "*";
	private static final ArrayList    attrArrayList = new ArrayList();
	/**
	 * Holds one -5 per measure; this list is added as a nameless measure when no attribute data
	 * comes back.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	private Hashtable oldTenantList = new Hashtable(); 
	/**
	 * Keyed by tenant name; entries are replaced on each pass, and a tenant whose list is empty
	 * has its entry removed.
	 */
	public Hashtable hshDDList = new Hashtable();
	Double MeasurePeriodMin = null;
	
	static {
		attrArrayList.add("RunningCronJobs");
		
        for (int i = 0; i < HybCronJobTest_MEASURE_COUNT; i++)  {
           dummymeasureArrayList.add(new Double(-5));
           }
	}
	
	public HybCronJobTest (String []argv) 
	{
		super(argv);   
		setMeasureCount(HybCronJobTest_MEASURE_COUNT);
	
		// Holds whole minutes in the measure period from integer division: 300000 gives 5.0 and
		// 90000 gives 1.0. Dividing by 1L leaves the value unchanged.
		long lq = measurePeriod/60000;
		MeasurePeriodMin =  new Double(lq/1L);
	}
    
	public void debugComputeMeasures(Hashtable initInfo, boolean debug) {
		
		Hashtable hshAttrValue = null; 
		final String queryFilter = "hybris:tenantscope="+TOPOLOGY_TYPE+",cronjob=CronJobs";
		printOut("Query Filter :"+queryFilter);
		hshAttrValue = getAttrs(queryFilter, attrArrayList);
         
         if(hshAttrValue==null || hshAttrValue.size() == 0 || hshAttrValue.isEmpty())  {
         	logToErrorFile("WARNING", reportingName+":"+entity, "Attributes data hashtable value is null");
         	addNewMeasure(dummymeasureArrayList);
         	return;
         }
         
         //iterate over the tenant list from tenantscope
         Enumeration e1 = hshAttrValue.keys();
         while(e1.hasMoreElements()) {
        	        String TenantName = (String)e1.nextElement();
      				Hashtable tempHashtable = (Hashtable)hshAttrValue.get(TenantName);
      				double retValue = 0;
      				ArrayList cronjobArrayList = new ArrayList();
      				// Removing the entry first means a list from an earlier pass is not shown when
      				// this pass finds none.
      				hshDDList.remove(TenantName);
      				
    				printOut("Info :"+TenantName);
    				
    				for(int i = 0; i < attrArrayList.size(); i++) {
    					String attr = (String) attrArrayList.get(i);
    				
    					try {
    						
    						// A missing attribute, or a value that is not an ArrayList, throws
    						// here and makes the measure -5; an empty list leaves it at 0.
    						ArrayList  templist  = (ArrayList)tempHashtable.get(attr);
    						
                      	 if (templist.size() > 0) {
                      		 retValue = new Double((templist.size()));
    						         String demoValue = templist.toString();
     						         hshDDList.put(TenantName, demoValue);
    					     }
    						 
    					}
    					catch (Exception pee) {
    						retValue = -5;
    						
    					    }
    					cronjobArrayList.add(new Double(retValue));
                       }
               
				// In debug mode the values are only printed, not reported.
				if (!debug) {
   					addNewMeasure(TenantName, cronjobArrayList); 
   				}
   				printOut("Info  :"+TenantName+"  ,Measure ArrayList  :"+cronjobArrayList);
    				
             } 
        oldTenantList = hshAttrValue;
        
	} 

	public void computeMeasures(Hashtable initInfo) {
		debugComputeMeasures(initInfo, false);
	}

	/**
	 * Runs five debug passes 10 ms apart, printing values without adding measures.
	 */
	public static void main(String args[]) {
		HybCronJobTest temp = new HybCronJobTest(args);
		
		for (int i = 0; i < 5; i++)
        {
            try 
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ie) 
            { ie.printStackTrace(); }
            
            temp.debugComputeMeasures(new Hashtable(), true);
            
        }
	}
}
