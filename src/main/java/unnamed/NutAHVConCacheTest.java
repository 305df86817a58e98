/*
 * Reads a stats table of string values for a content cache and reports a single row of nine
 * numbers. collectMeasures runs first, and nothing is reported if ahvSrvObj is still null or
 * isConnected is false. Each recognised key is parsed and range-checked into its own local
 * variable. Byte counts are divided by 1024*1024 into megabytes, and the hit ppm is divided by
 * 10000 into a percentage. Any parse or cast failure lands in the outer catch, which prints the
 * stack trace and reports no row for that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutAHVConCacheTest extends NutanixAcropolisBase {
  private boolean isCollectData = false;
  
  public NutAHVConCacheTest(String[] args) {
  	super(args);
  }
  @Override
  public void computeMeasures(Hashtable params){
    // Every value starts at -5.0 and stays there when its key is absent from stats or its value is
    // null.
    double content_cache_num_lookups = -5.0;
    double content_cache_saved_ssd_usage_bytes = -5.0;
    double content_cache_num_hits = -5.0;
    double content_cache_logical_memory_usage_bytes = -5.0;
    double content_cache_physical_ssd_usage_bytes = -5.0;
    double content_cache_saved_ssd_usage_mb = -5.0; 
    double content_cache_hit_ppm = -5.0;
    double content_cache_logical_ssd_usage_bytes = -5.0;
    double content_cache_physical_memory_usage_bytes = -5.0;
    double content_cache_physical_ssd_usage_mb = -5.0;
    double content_cache_saved_memory_usage_mb = -5.0;
   
    try{
   	// Runs before ahvSrvObj and isConnected are read, because the checks below use whatever state
   	// it leaves.
   	collectMeasures();
	if (ahvSrvObj == null) return;
	// A dropped connection logs to stderr and returns without adding any row.
	if (!isConnected) {
		System.err.println(new Date() + ":" + this.reportingName
		 + ": NutAHVConCacheTest : Connection with " 
		 + "nutanix fails hence returning");
		return;
	}
	if(ahvSrvObj!=null){
	    Hashtable stats = ahvSrvObj.getStats();
	    if (stats != null) {
	      Enumeration eNum = stats.keys();
	      // Enumeration order does not matter, since each matched key writes only its own
	      // variable.
	      while(eNum.hasMoreElements()){
	        String key = (String) eNum.nextElement();
	        if(key == null) return;
	        if(key.equalsIgnoreCase("content_cache_num_hits")){
	      	  if(stats.get(key) != null){
	      	  // A non-numeric value throws NumberFormatException here, which the outer catch
	      	  // handles by dropping the whole row.
	      	  content_cache_num_hits = Double.parseDouble((((String)stats.get("content_cache_num_hits")).toString()));
	      	  }
	      	  
	      	  if(content_cache_num_hits < 0.0) content_cache_num_hits = -5.0;
	        }else if(key.equalsIgnoreCase("content_cache_hit_ppm")){
	          if(stats.get(key) != null){
	            // Parts per million become a percentage: 250000 / 10000 = 25.0. A zero or negative
	            // ppm is reported as -5.0.
	            content_cache_hit_ppm = Double.parseDouble((((String)stats.get("content_cache_hit_ppm")).toString()));
		    if(content_cache_hit_ppm >= 0.0) {
		    content_cache_hit_ppm = content_cache_hit_ppm / 10000; }
	            if(content_cache_hit_ppm <= 0.0) 
                      content_cache_hit_ppm = -5.0;
	      	  }
	        }else if(key.equalsIgnoreCase("content_cache_physical_memory_usage_bytes")){
	          if(stats.get(key) != null){
	            content_cache_physical_memory_usage_bytes = 
                      Double.parseDouble((((String)stats.get("content_cache_physical_memory_usage_bytes")).toString()));
		      // Bytes become megabytes: 52428800 / 1048576 = 50.0. Only negative values fall back
		      // to -5.0, so zero is reported as 0.0.
		      if(content_cache_physical_memory_usage_bytes >= 0.0)
		         content_cache_physical_memory_usage_bytes = content_cache_physical_memory_usage_bytes / (1024 * 1024);
		      if(content_cache_physical_memory_usage_bytes < 0.0) 
                content_cache_physical_memory_usage_bytes = -5.0;
	          }
	        }else if(key.equalsIgnoreCase("content_cache_num_lookups")){
	          if(stats.get(key) != null){
	            content_cache_num_lookups = Double.parseDouble((((String)stats.get("content_cache_num_lookups")).toString()));
	            if(content_cache_num_lookups < 0.0) {
	            content_cache_num_lookups = -5.0; }
	          }
	        }else if(key.equalsIgnoreCase("content_cache_saved_memory_usage_bytes")){
	          if(stats.get(key) != null){
	            // This key is stored in the variable named for megabytes and goes through the same
	            // 1048576 division.
	            content_cache_saved_memory_usage_mb = 
                Double.parseDouble((((String)stats.get("content_cache_saved_memory_usage_bytes")).toString()));
		if(content_cache_saved_memory_usage_mb >= 0.0) {
	        content_cache_saved_memory_usage_mb = content_cache_saved_memory_usage_mb / (1024 * 1024);}
	        if(content_cache_saved_memory_usage_mb < 0.0) 
                content_cache_saved_memory_usage_mb = -5.0;
	          }
	        }else if(key.equalsIgnoreCase("content_cache_logical_ssd_usage_bytes")){
	          if(stats.get(key) != null){
	            content_cache_logical_ssd_usage_bytes = 
                Double.parseDouble((((String)stats.get("content_cache_logical_ssd_usage_bytes")).toString()));
				if(content_cache_logical_ssd_usage_bytes >= 0.0) 
		   content_cache_logical_ssd_usage_bytes = content_cache_logical_ssd_usage_bytes / (1024 * 1024);
	            if(content_cache_logical_ssd_usage_bytes < 0.0) 
               content_cache_logical_ssd_usage_bytes = -5.0;
	          }
	        }else if(key.equalsIgnoreCase("content_cache_logical_memory_usage_bytes")){
	          if(stats.get(key) != null){
	            content_cache_logical_memory_usage_bytes = 
                      Double.parseDouble((((String)stats.get("content_cache_logical_memory_usage_bytes")).toString()));
	            if(content_cache_logical_memory_usage_bytes >= 0.0) 
                content_cache_logical_memory_usage_bytes = content_cache_logical_memory_usage_bytes / (1024 * 1024);
	            if(content_cache_logical_memory_usage_bytes < 0.0) 
               content_cache_logical_memory_usage_bytes = -5.0;
	          }
	        }else if(key.equalsIgnoreCase("content_cache_physical_ssd_usage_bytes")){
	          if(stats.get(key) != null){
	            // The physical SSD bytes go into the variable named for megabytes, not the
	            // bytes-named variable declared above. The bytes-named one stays at -5.0.
	            content_cache_physical_ssd_usage_mb = 
              Double.parseDouble((((String)stats.get("content_cache_physical_ssd_usage_bytes")).toString()));
	            if(content_cache_physical_ssd_usage_mb >= 0.0) 
                    content_cache_physical_ssd_usage_mb = content_cache_physical_ssd_usage_mb / (1024 * 1024);
	            if(content_cache_physical_ssd_usage_mb < 0.0) 
                content_cache_physical_ssd_usage_mb = -5.0;
	          }
	        }else if(key.equalsIgnoreCase("content_cache_saved_ssd_usage_bytes")){
	          if(stats.get(key) != null){
	            content_cache_saved_ssd_usage_mb = 
                Double.parseDouble((((String)stats.get("content_cache_saved_ssd_usage_bytes")).toString()));
	            if(content_cache_saved_ssd_usage_mb >= 0.0) 
                    content_cache_saved_ssd_usage_mb = content_cache_saved_ssd_usage_mb / (1024 * 1024);
	            if(content_cache_saved_ssd_usage_mb < 0.0) 
                content_cache_saved_ssd_usage_mb = -5.0;
	          }
	        }
	      }
	    }
	  }
      // The nine values are added in a fixed order that does not depend on key order. The physical
      // SSD value added here is the megabyte one.
      ArrayList ops = new ArrayList();
      ops.add(new Double(content_cache_num_hits));
      ops.add(new Double(content_cache_hit_ppm));
      ops.add(new Double(content_cache_physical_memory_usage_bytes));
      ops.add(new Double(content_cache_num_lookups));
      ops.add(new Double(content_cache_saved_memory_usage_mb));
      ops.add(new Double(content_cache_logical_ssd_usage_bytes));
      ops.add(new Double(content_cache_logical_memory_usage_bytes));
      ops.add(new Double(content_cache_physical_ssd_usage_mb));
      ops.add(new Double(content_cache_saved_ssd_usage_mb));
      addNewMeasure(ops);
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  public static void main(String[] args) {
    System.out.println("Hello World!");
  }
}
