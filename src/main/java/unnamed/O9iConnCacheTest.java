package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls the JDBC connection-cache counters of each component, turns the cumulative counts into
 * per-second rates, and reports one merged row per measure key.
 */
public class O9iConnCacheTest extends EgO9iAS {
  
    private Hashtable  ht_jdbccache_previous_metrics = new Hashtable();
    private Hashtable  ht_compStatus = new Hashtable();// hold the components status

  

	
	private String s_oraHomeDir;

	private String requestPort;

	private String opmnUrl;
	
	/**
	 * The order of these names sets the index used by getJdbcCacheFinalMetrics: 0 free size, 1
	 * size, 2 hits, 3 misses.
	 */
	private String connCacheMeasures[] ={
			"CacheFreeSize.value","CacheSize.value","CacheHit.count","CacheMiss.count"};
	
	public O9iConnCacheTest(String[] args) {
		super(args);
		this.setMeasureCount(4);
		
		s_oraHomeDir=this.getValueForParam("homeDir");
		requestPort = this.getValueForParam("request_port");
		if(requestPort !=null && !requestPort.equalsIgnoreCase("NULL") && !requestPort.equalsIgnoreCase("none")){
			// An absent port or the literal "NULL" or "none" leaves opmnUrl empty rather than
			// building a URL with a bogus port.
			opmnUrl = "opmn://"+this.targetHost+":"+requestPort;
		}else{
			opmnUrl= "";
		}
	
	}

  

	@Override
	public void computeMeasures(Hashtable ht) {

		

		//getMetrics
	     Hashtable metricsRaw = getMetrics(s_oraHomeDir,"JDBC_ConnectionSource",connCacheMeasures,measurePeriod,opmnUrl);

	     // A null result drops all stored counters, so the next successful poll starts fresh and
	     // reports -1 for the rates instead of a delta across the gap.
	     if(metricsRaw==null){
	      //we need to empty one hashtable
          Enumeration e =ht_compStatus.keys();
          while(e.hasMoreElements()){
              ht_compStatus.remove(e.nextElement());
          }
          
          e=ht_jdbccache_previous_metrics.keys();
          while(e.hasMoreElements()){
        	  ht_jdbccache_previous_metrics.remove(e.nextElement() );
          }
         
          return;
	     }
	     
	     //now we want to process them
	     Enumeration e = metricsRaw.keys();

	     ArrayList metrics;
	     
	     String componentname;
	     
	     //get the jdbc cache post-processed metrics
	     metrics = null;
	     Hashtable ht_processed = new Hashtable();
	     while(e.hasMoreElements()){
	    	 componentname = (String)e.nextElement();
	    	 metrics = getJdbcCacheFinalMetrics((ArrayList)metricsRaw.get(componentname),componentname);
	    	 ht_processed.put(componentname,metrics);
	     }
	     
	     //now remove the components from the previous metrics table which are not present in current results
	  	  String tempname = "";
	  	  String componentKey = null;
	  	 
	  	  metrics = null;
	  	  // Stored keys are the home dir, the component name, a colon and the counter name;
	  	  // cutting at the last colon gives the component key that getJdbcCacheFinalMetrics put in
	  	  // ht_compStatus on this poll.
	  	  e = ht_jdbccache_previous_metrics.keys();
	    	while(e.hasMoreElements()){
	    		tempname = (String)e.nextElement();
	    		// Cutting at the last colon keeps any colon inside the component name as part of
	    		// the key.
	    		componentKey = tempname.substring(0, tempname.lastIndexOf(":"));
	    		if(!ht_compStatus.containsKey(componentKey)){
	    			// Removing through the Hashtable while walking its keys Enumeration does not
	    			// throw, unlike a fail-fast iterator.
	    			ht_jdbccache_previous_metrics.remove(tempname);
	        	}
	        }

        //now take away measures from table until it is empty
        	String keyToRemove = "";
        	String measureBeingProcessed = "";
    	
        	// Each pass takes one key, gathers every other key with the same text after the first
        	// colon (ignoring case), and averages or sums them into one measure.
        	while(!ht_processed.isEmpty()){
        		
        		//get the current key
        		e = ht_processed.keys();
        		keyToRemove = (String)e.nextElement();
        		//the measure is the part after the first ':'
        		measureBeingProcessed = keyToRemove.substring(keyToRemove.indexOf(":")+1);
        		
            	//get the rest of the array with the same measure
            	metrics = new ArrayList();
        		metrics.add(ht_processed.remove(keyToRemove));
        		//when we do get we should be removing it from the hashtable
        		while(e.hasMoreElements()){
        			keyToRemove = (String)e.nextElement();
        			if(measureBeingProcessed.equalsIgnoreCase(keyToRemove.substring(keyToRemove.indexOf(":")+1))){
        				//get and delete
        				metrics.add(ht_processed.remove(keyToRemove));
        			}
        		}
        		
        		//now we have a list with all the measures we want to process
        		

        	    //now we want to add the measure to the table
        		this.addNewMeasure(measureBeingProcessed, processMetrics(metrics));
        		// The enumeration is fetched again on each pass because the table shrinks while it
        		// is consumed.
        		e = null;
        		metrics= null;
        	}
	  	 
	  	  //we need to empty one hashtable
         e =ht_compStatus.keys();
         while(e.hasMoreElements()){
             ht_compStatus.remove(e.nextElement());
         }
         
         
         

}

  
    /**
     * v must hold four Doubles in the order of connCacheMeasures. The result has the same order,
     * with the two counters replaced by per-second rates.
     */
    private ArrayList getJdbcCacheFinalMetrics(ArrayList v, String name){
  	  double tempD = 0;
  	  
  	  ht_compStatus.put(this.s_oraHomeDir+name,"y");
  //now we want to check the previous metrics hashtable to see if the info
  //is there, if it is add the result to our final metrics hashtable
  	  ArrayList finalMetrics = new ArrayList();
  	  boolean containsNegative = false;

  	  //add the CacheFreeSize value
  	  tempD = ((Double)v.get(0)).doubleValue();
  	  // Integer.MAX_VALUE is reported as -5.
  	  if(tempD == 2147483647){
  		  tempD= -5;//max int value is reported as -5
  	  }
  	  finalMetrics.add(new Double(tempD));
  	  
  	  
  	 //add the CacheSize value
  	  tempD = ((Double)v.get(1)).doubleValue();
  	  finalMetrics.add(new Double(tempD));
  	  
  	  
  	  //CacheHit
  	  if(!ht_jdbccache_previous_metrics.containsKey(this.s_oraHomeDir+name +":CacheHit.count")){
  		  //it doesn't exist we need to put it in.
  		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
  		  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheHit.count",new Double(((Double)v.get(2)).doubleValue()));
  	  }else{
  		  double currentD = ((Double)v.get(2)).doubleValue();
  		  double previousD = ((Double)ht_jdbccache_previous_metrics.get(this.s_oraHomeDir+name+":CacheHit.count")).doubleValue();
  		  double result = -1;
  		  if(this.timeSinceLastTest>0)
  			  result = (currentD-previousD)/this.timeSinceLastTest;
  		  
  		  // A negative rate means the counter went backwards or no time has passed. The baseline
  		  // still moves to the current value so the next poll recovers.
  		  if(result>=0){
  			  finalMetrics.add(new Double(result));
  			  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheHit.count",new Double(currentD));
  		  }else{
  			  containsNegative = true;
  			  finalMetrics.add(new Double("-1")); //to make missing values identifiable
  			  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheHit.count",new Double(currentD));
  		  }
  	  }
  	  
  	  
  	  
  	  //CacheMiss
  	  if(!ht_jdbccache_previous_metrics.containsKey(this.s_oraHomeDir+name +":CacheMiss.count")){
  		  //it doesn't exist we need to put it in.
  		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
  		  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheMiss.count",new Double(((Double)v.get(3)).doubleValue()));
  	  }else{
  		  double currentD = ((Double)v.get(3)).doubleValue();
  		  double previousD = ((Double)ht_jdbccache_previous_metrics.get(this.s_oraHomeDir+name+":CacheMiss.count")).doubleValue();
  		 double result = -1;
  		  if(this.timeSinceLastTest>0)
  			  result = (currentD-previousD)/this.timeSinceLastTest;
  		  // A bad hit rate also forces the miss rate to -1, so a component never reports only one
  		  // of the pair.
  		  if(result>=0&&!containsNegative){
  			  finalMetrics.add(new Double(result));
  			  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheMiss.count",new Double(currentD));
  		  }
  		  else{
  			  finalMetrics.add(new Double("-1")); //to make missing values identifiable
  			  ht_jdbccache_previous_metrics.put(this.s_oraHomeDir+name+":CacheMiss.count",new Double(currentD));
  		  }
  	  }
  	  
  	  
  	  
  	  //return the list
  	  return finalMetrics;
    	  
    }
  
    /**
     * Columns 0 and 1 are summed across components and columns 2 and 3 are averaged over the
     * components that have a rate. For example, hit rates 4 and -1 average to 4; -1 when none has.
     */
    private ArrayList processMetrics(ArrayList v){
    	int size = v.size();
    	ArrayList[] vectors = new ArrayList[size];
    	
    	//load the list array
    	for(int x=0; x<v.size();x++){
    		vectors[x] = (ArrayList)v.get(x); 
    	}
    	
    	// An empty v would throw here, but computeMeasures always passes at least one list.
    	ArrayList toReturn = new ArrayList(vectors[0].size());
    	
    	//metrics to add
    	//CacheFreeSize(0)--add
    	//CacheSize(1)-- add
    	for(int x=0; x<2; x++){
    		double temp = 0;
    		for(int y=0; y<size;y++){
    			temp= temp + ((Double)vectors[y].get(x)).doubleValue();
    		}
    		toReturn.add(new Double(temp));
    	}
    	
    	//metrics to average
    	//CacheHit(2)-- average
    	//CacheMiss.count(3)--average
    	for(int x=2; x<4; x++){
    		double temp = 0;
    		int valid = 0;
    		for(int y=0; y<size;y++){
    			double val = ((Double)vectors[y].get(x)).doubleValue();
    			if(val >= 0){
    				temp= temp + val;
    				valid++;
    			}
    		}
    		toReturn.add(new Double(valid > 0 ? temp/valid : -1));
    	}
    	
    	return toReturn;
    
    }
	
}
