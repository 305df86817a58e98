/*
 * Reports MongoDB memory measures from the "mem" and "extra_info" lists that getData returns after
 * collectMetrics. The first successful poll reads "version" and "storageEngine" to choose how
 * total and used memory are derived. Until that detection succeeds, polls return without adding a
 * measure. Later polls report total, free and used memory with their percentages, heap usage, and
 * the change in page faults since the previous poll, which is tracked in prevPageFaults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoMemoryTest extends MongoDbBaseTest {
	/**
	 * -5.0 means there is no earlier count, so the first delta is reported as -5.0.
	 */
	double prevPageFaults=-5.0;
    private boolean isFirstTime=true;
    private String engineType="";
    /**
     * True makes mapped memory the total; set false only for wiredTiger on version 3.0 or later.
     */
    private boolean isMMAPEngineType=true;
    /**
     * Major.minor version as a number; stays 1.0 when the server reports no version, which takes
     * the pre-3.0 path.
     */
    private double versionNumber=1.0;
	public MongoMemoryTest(String[] args) {
		
		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
		 public void computeMeasures( Hashtable fullResult ) {
			 		 
			
			 try{
			 
			 collectMetrics();
				Hashtable dataHash=getData();
            
		            if(dataHash==null || dataHash.size()==0){
		         	    return;
		            }
      
     
               if(isFirstTime){
            	  
            	   
            	   // Each early return below leaves isFirstTime true, so detection is retried on
            	   // the next poll.
            	   if(!dataHash.containsKey("version")){
            		   
            		   isFirstTime=true;
            		   return;
            		   
            	   }
            	   
                	String subVersion="";
                	String version=(String)dataHash.get("version");
                	engineType=(String)dataHash.get("storageEngine");
                    if(version != null && version.length() >0){
                    	// Drops the last dotted part, e.g. "3.4.2" becomes "3.4" and parses to
                    	// 3.4; a version with no dot makes substring throw, which the outer catch
                    	// absorbs, so that poll reports nothing.
                    	subVersion=version.substring(0,version.lastIndexOf("."));                    	
                    	try{
                    		versionNumber=Double.parseDouble(subVersion);
                    	}catch(Exception e){
                    		isFirstTime=true;
                    		return;
                    	}
                    }
                    
                    // A 3.0 or later server without a storageEngine entry has no engine known yet, so the
                    // read is retried on the next poll.
                    if(versionNumber >= 3.0 && engineType == null){
                    	isFirstTime=true;
                    	return;
                    }
                    isFirstTime=false;
                    // The MMAP-style accounting is used for anything that is not wiredTiger on 3.0
                    // or later.
                    if(versionNumber >= 3.0 && engineType.equalsIgnoreCase("wiredTiger")){
                    	isMMAPEngineType=false;                    	
                    }
                    	
                   
               }
                
			
	      
	       ArrayList memoryMetricsList= (ArrayList)dataHash.get("mem");
	       ArrayList extra_info= (ArrayList)dataHash.get("extra_info");
	       
			double mem_total=0.0;
			double mem_free=0.0;
			double mem_used=0.0;
			double mem_used_percent=-5.0;
			double mem_free_percent=-5.0;
			double mongo_mapped=-5.0;
	      
	       // The list needs exactly six entries; otherwise total, free and used stay 0.0 and the
	       // percentages and mapped value stay -5.0.
	       if(memoryMetricsList!=null && memoryMetricsList.size()==6){
	    	   
	    	   double mem_resident=getDoubleValue((String)memoryMetricsList.get(1));
	    	   double mem_virtual=getDoubleValue((String)memoryMetricsList.get(2));
	    	   double mmap_mapped=getDoubleValue((String)memoryMetricsList.get(4));
	    	   mongo_mapped=getDoubleValue((String)memoryMetricsList.get(5));
	    	   
	    	   // Only positive values are divided by 1024; zero and the -5.0 failure value are
	    	   // left unchanged.
	    	   if(mem_resident > 0)
	    		   mem_resident=mem_resident/1024.0;
	    	   
	    	   if(mem_virtual > 0)
	    		   mem_virtual=mem_virtual/1024.0;
	    	   
	    	   if(mmap_mapped > 0)
	    		   mmap_mapped=mmap_mapped/1024.0;
	    	   
	    	   if(mongo_mapped > 0)
	    		   mongo_mapped=mongo_mapped/1024.0;
	    	   
	    	   if(isMMAPEngineType){
	    		   mem_total=mmap_mapped;
	    		   mem_used=mem_resident;
	    	   }else{
	    		   mem_total=mem_virtual;
	    		   mem_used=mem_resident;
	    		   mongo_mapped=-5.0;	    		   
	    	   }
	    	   
	    	   // Example: total 4.0 and used 1.0 give free 3.0, used 25% and free 75%; a total of
	    	   // 0 yields NaN or Infinity percentages, since double division does not throw.
	    	   mem_free= mem_total - mem_used;
	    	   mem_used_percent = (mem_used / mem_total) * 100;
	    	   mem_free_percent = (mem_free / mem_total) * 100;
	    		   
	       }
	       
	       double mongo_heap_usage=-5.0;
	       double mongo_page_faults=-5.0;
	       
	       // Entry 1 is heap usage in bytes and entry 2 the cumulative page fault count; a list of
	       // any other size leaves both at -5.0.
	       if(extra_info!=null && extra_info.size()==3){
		    	   
		    	   mongo_heap_usage=getDoubleValue((String)extra_info.get(1));
		    	   mongo_page_faults=getDoubleValue((String)extra_info.get(2));
		    	   
		    	   
		   }
		       
		   double mongo_delta_page_faults;
		   // Example: previous 100 and current 130 give 30; a negative value on either side gives
		   // -5.0.
		   if(prevPageFaults >= 0.0 && mongo_page_faults >= 0.0 ){
		    		   mongo_delta_page_faults=mongo_page_faults - prevPageFaults;
		   }else{
		    		   mongo_delta_page_faults=-5.0;
		   }
	       
	       
	       // bytes to GB
	       if(mongo_heap_usage > 0){
	    	   mongo_heap_usage=mongo_heap_usage/(1024.0 * 1024.0 * 1024.0);
             }
	       
	       
	        // Measure order: total, free, used, used %, mapped, heap, page-fault delta, free %.
	        ArrayList measureList = new ArrayList();
			
			 measureList.add(new Double(mem_total));				
			 measureList.add(new Double( mem_free ) );
			 measureList.add(new Double( mem_used ) );				
			 measureList.add( new Double(mem_used_percent) );
			 measureList.add(new Double(mongo_mapped) );
			 measureList.add(new Double(mongo_heap_usage) );
			 measureList.add(new Double(mongo_delta_page_faults) );
			 measureList.add(new Double(mem_free_percent) );
			 
		 		 
			 System.out.println("MongoMemoryTest ReportingName:::"+reportingName+"  measureList-----"+measureList);
			 addNewMeasure(measureList);
			 // Stored only after the measure is added, so a poll that throws earlier keeps the
			 // older count as the base.
			 prevPageFaults=mongo_page_faults;
					
			
			
			
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			
			
	 }
	 /**
	  * Returns -5.0 when the string is null or not a number.
	  */
	 private double getDoubleValue(String value){
			
			double mValue=-5.0;
			
			try{
				
			  mValue=Double.parseDouble(value);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return mValue;
			
		
		}
	 /**
	  * Runs one poll with the given arguments.
	  */
	 public static void main (String [] args) {
		    MongoMemoryTest test = new MongoMemoryTest (args);
		    test.computeMeasures (new Hashtable ());
		   
		}

}
