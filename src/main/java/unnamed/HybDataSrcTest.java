/*
 * Reports eight connection-pool measures per tenant from the DataSources attributes. They are the
 * Active value, a per-minute rate for Connections, the open, in-use and maximum-allowed counts,
 * the open and in-use counts as percentages of that maximum, and the wait time.
 * debugComputeMeasures fetches six attributes and builds each tenant's list in that order. It then
 * saves the fetched table in oldTenantList, so the next call's getDiffList can compare against it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybDataSrcTest extends HybrisBase{
	private static final int HYBDATASRCTEST_MEASURE_COUNT = 8;
	private static final String TOPOLOGY_TYPE = "*";
	private static final ArrayList    attrArrayList = new ArrayList();
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	private Hashtable oldTenantList = new Hashtable();
	/**
	 * Holds whole minutes in the measure period from integer division, so 300000 gives 5.0;
	 * getDiffList divides by it and skips the rate when it is not positive.
	 */
	Double MeasurePeriodMin = null;
	
	
	static {
		attrArrayList.add("Active");  			//1
		attrArrayList.add("Connections");		//2
		attrArrayList.add("NumPhysicalOpen");	//3		
		attrArrayList.add("NumInUse");			//4
		attrArrayList.add("MaxAllowedPhysicalOpen");//5
		attrArrayList.add("MillisWaitedForConnection");//6		
        
		for (int i = 0; i < HYBDATASRCTEST_MEASURE_COUNT; i++)  {   // works only if we have 8 measures
           dummymeasureArrayList.add(new Double(-5));
           }
	}
	
	public HybDataSrcTest (String []argv) 
	{
		super(argv);   
		setMeasureCount(HYBDATASRCTEST_MEASURE_COUNT);
		

		long lq = measurePeriod/60000;
		MeasurePeriodMin =  new Double(lq/1L);   

	}
    
	public void debugComputeMeasures(Hashtable initInfo, boolean debug) {
		
		Hashtable hshAttrValue = null; 
		final String queryFilter = "hybris:tenantscope="+TOPOLOGY_TYPE+",datasource=DataSources";
		printOut("Query Filter :"+queryFilter);
		hshAttrValue = getAttrs(queryFilter, attrArrayList);
         
         // With no data, a single nameless list of eight -5 values is added.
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
      				double retValue = -5;
      				ArrayList datasrcArrayList = new ArrayList();
      				
    				printOut("Info :"+TenantName);
    				
    				// Six attributes yield eight values because the two percentages are inserted
    				// before the last attribute. The order is Active, Connections rate,
    				// NumPhysicalOpen, NumInUse, MaxAllowedPhysicalOpen, the two percentages, then
    				// MillisWaitedForConnection.
    				for(int i = 0; i < attrArrayList.size(); i++) {
    					String attr = (String) attrArrayList.get(i);
    					try
    					{
    						if(i==5)
    						{
    							// physical-open and in-use percentages of the allowed maximum
    							double val1= getHashtableData(tempHashtable,"NumPhysicalOpen");
    							double val2= getHashtableData(tempHashtable,"MaxAllowedPhysicalOpen");
    							// For example, 30 open of 120 allowed gives 25.0 and 12 in use
    							// gives 10.0, each rounded to two places.
    							double tagvalI = val1/val2*100;
    							tagvalI = roundDouble(tagvalI,2);
    	    
    							double val3= getHashtableData(tempHashtable,"NumInUse");
    							double val4= getHashtableData(tempHashtable,"MaxAllowedPhysicalOpen");
    							double tagvalII = val3/val4*100;
    							tagvalII = roundDouble(tagvalII,2);
    	    

    							datasrcArrayList.add(new Double(tagvalI));
    							datasrcArrayList.add(new Double(tagvalII));
    						}
    						if(i==1)
							{
                               retValue = getDiffList(hshAttrValue,oldTenantList,TenantName,attr);
							}
    						else
    						{
    							 retValue = getHashtableData(tempHashtable,attr);
    						}
    					}
    					catch (Exception pee) {
    						retValue = -5;
    						// If the failure came before the percentages were added, the list has
    						// exactly five entries, so two -5 placeholders keep the later values
    						// in their positions.
    						if(i==5 && datasrcArrayList.size() == i)
    						{
    							datasrcArrayList.add(new Double(-5));
    							datasrcArrayList.add(new Double(-5));
    						}
    						
    					    }
    					datasrcArrayList.add(new Double(retValue));
                       }
               
				if (!debug) {
   					addNewMeasure(TenantName, datasrcArrayList); 
   				}
   				printOut("Info  :"+TenantName+"  ,Measure ArrayList  :"+datasrcArrayList);
   		   			     
             }
         
        // Kept for the next pass's rate; an early return on empty data leaves the earlier snapshot
        // in place.
        oldTenantList = hshAttrValue;
        
	} 

	public void computeMeasures(Hashtable initInfo) {
		debugComputeMeasures(initInfo, false);
	}


	
	/**
	 * Returns (current - previous) / MeasurePeriodMin rounded to two places, so 1500 now, 1200
	 * before and 5 minutes give 60.0. It returns 0 when either value is 0 or -5, when the tenant
	 * or its table is missing or empty, or when MeasurePeriodMin is not positive. That includes
	 * the first pass, when oldTenantList is still empty.
	 */
	public double getDiffList(Hashtable curhshAttrValueList, Hashtable prevHshAttrValueList, String TenantName, String attr)
	{
		// added the function to get the difference between preivious and current values.
		double dblcurAttr = 0d;
		double dblprvAttr = 0d;
		double dblDiffattr= 0d;
		
		//get the current value and prev Value
		Hashtable curHashtable = (Hashtable)curhshAttrValueList.get(TenantName);
		if(curHashtable!=null)
  		{
  			if(curHashtable.size()>0)
  				dblcurAttr = getHashtableData(curHashtable,attr);
  		}
		Hashtable prevHashtable = (Hashtable)prevHshAttrValueList.get(TenantName);
		if(prevHashtable!=null)
  		{
  			if(prevHashtable.size()>0)
				dblprvAttr = getHashtableData(prevHashtable,attr);
  		}
		if((dblcurAttr!=-5)&&(dblprvAttr!=-5)&&(dblcurAttr!=0)&&(dblprvAttr!=0))
		{
			if(MeasurePeriodMin >0)
			{
				dblDiffattr = (dblcurAttr -dblprvAttr);
				dblDiffattr = dblDiffattr/MeasurePeriodMin;
				dblDiffattr = roundDouble(dblDiffattr,2);

				printOut("dblDiffattr  :"+dblDiffattr+"  ,MeasureperMin  :"+MeasurePeriodMin.toString());
			}
		}
		return dblDiffattr;
	}

	public static void main(String args[]) {
		HybDataSrcTest temp = new HybDataSrcTest(args);

		for (int i = 0; i < 5; i++)
        {
            try 
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ie) 
            { ie.printStackTrace(); }
            
            // Runs five debug passes 10 ms apart; from the second pass on, getDiffList has a
            // previous snapshot to compare against.
            temp.debugComputeMeasures(new Hashtable(), true);
            
        }
	}
}
