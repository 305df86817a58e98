package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Like the cache test, but for JDBC driver counters. It reports five values: active, create time
 * per completed connection, max time, open rate and close rate.
 */
public class O9iDriverTest extends EgO9iAS {
     
    /**
     * v.get(i) in getJDBCFinalMetrics depends on this order. The six raw values collapse to the
     * five reported measures.
     */
    String driverMeasures[] ={
			"ConnectionCreate.active","ConnectionCreate.completed","ConnectionCreate.time","ConnectionCreate.maxTime",
    		"ConnectionOpenCount.count","ConnectionCloseCount.count"};
	
    private String s_oraHomeDir;
    private String requestPort;
    private String opmnUrl;
    
	private Hashtable ht_jdbc_previous_metrics = new Hashtable();
		
	private Hashtable  ht_compStatus = new Hashtable();// hold the components status
	
	public O9iDriverTest(String[] args) {
		super(args);
		this.setMeasureCount(5);
	
		s_oraHomeDir = this.getValueForParam("homeDir");
	    requestPort = this.getValueForParam("request_port");
	
	    if(requestPort !=null && !requestPort.equalsIgnoreCase("NULL") && !requestPort.equalsIgnoreCase("none")){
			opmnUrl = "opmn://"+this.targetHost+":"+requestPort;
		}else{
			opmnUrl= "";
		}
		
		
	
		
	}




	@Override
	public void computeMeasures(Hashtable ht) {
		
		ArrayList metrics;

		Hashtable metricsRaw = null;
		
		
		//getMetrics
	     metricsRaw = getMetrics(s_oraHomeDir,"JDBC_Driver",driverMeasures,this.measurePeriod,this.opmnUrl);
	     
	        // Clearing both tables on a failed fetch means the next successful poll re-seeds its
	        // baselines instead of diffing against stale counts.
	        if(metricsRaw==null){
	            System.out.println("O9iDriverTest-----> hashtable is null");
	                //we need to empty one hashtable
	                Enumeration e =ht_compStatus.keys();
	                while(e.hasMoreElements()){
	                    ht_compStatus.remove(e.nextElement());
	                }
	                
	                e=ht_jdbc_previous_metrics.keys();
	                while(e.hasMoreElements()){
	                	ht_jdbc_previous_metrics.remove(e.nextElement() );
	                }
	               
	                
	                return;
	           }
	        
	        //now we want to process them
	    	 Enumeration e = metricsRaw.keys();
	         String componentname;
	         //get the jdbc post-processed metrics
	         metrics = null;
	         Hashtable ht_processed = new Hashtable();
	         while(e.hasMoreElements()){
	            componentname = (String)e.nextElement();
	            metrics = getJDBCFinalMetrics((ArrayList)metricsRaw.get(componentname),componentname);
	        	ht_processed.put(componentname,metrics);
	            }
	         
	   //now remove the components from the previous metrics table which are not present in current results
	   	  String tempname = "";
	   	  String componentKey = null;
	   	 
	   	  metrics = null;
	   	  e = ht_jdbc_previous_metrics.keys();
	     	// This drops baselines of components absent from this poll, keyed by everything before
	     	// the last colon.
	     	while(e.hasMoreElements()){
	     		tempname = (String)e.nextElement();
	     		componentKey = tempname.substring(0, tempname.lastIndexOf(":"));
	     		if(!ht_compStatus.containsKey(componentKey)){
	     			ht_jdbc_previous_metrics.remove(tempname);
	         	}
	         }
	         
	    //now take away measures from table until it is empty
		     	String keyToRemove = "";
		      String measureBeingProcessed = "";
		         ArrayList toProcess;
		 	
		     	// Keys that share the text after the first colon, compared without case, are
		     	// merged into one measure row.
		     	while(!ht_processed.isEmpty()){
		     		
		     		//get the current key
		     		e = ht_processed.keys();
		     		keyToRemove = (String)e.nextElement();
		     		//the measure is the part after the first ':'
		     		measureBeingProcessed = keyToRemove.substring(keyToRemove.indexOf(":")+1);
		     				
		         	//get the rest of the array with the same measure
		         	toProcess = new ArrayList();
		     		toProcess.add(ht_processed.remove(keyToRemove));
		     		//when we do get we should be removing it from the hashtable
		     		while(e.hasMoreElements()){
		     			keyToRemove = (String)e.nextElement();
		     			if(measureBeingProcessed.equalsIgnoreCase(keyToRemove.substring(keyToRemove.indexOf(":")+1))){
		     				//get and delete
		     				toProcess.add(ht_processed.remove(keyToRemove));
		     			}
		     		}
		     				     		
		     		//now we have a list with all the measures we want to process
		     		

		     	    //now we want to add the measure to the table
		         	this.addNewMeasure(measureBeingProcessed,processMetrics(toProcess));
		     		e = null;
		     		toProcess= null;
		     	}
	   	 
	   	  //we need to empty one hashtable
	         e =ht_compStatus.keys();
	         while(e.hasMoreElements()){
	             ht_compStatus.remove(e.nextElement());
	         }
	         
	         
}

    /**
     * v holds the six driver values in the order of driverMeasures. Index 1 of the result is the
     * average create time per newly completed connection, not a rate per second.
     */
    private ArrayList getJDBCFinalMetrics(ArrayList v, String name){
    	  double tempD = 0;
    	  ArrayList finalMetrics;
    	  
    	  ht_compStatus.put(s_oraHomeDir+name,new String("y"));
    	  
    	  finalMetrics = new ArrayList();

    	  //add the ConnectionCreate.active value
    	  tempD = ((Double)v.get(0)).doubleValue();
    	  finalMetrics.add(new Double(tempD));
    	  
    	  //ConnectionCreate.time per completed connection
    	  if(!ht_jdbc_previous_metrics.containsKey(s_oraHomeDir+name +":ConnectionCreate.completed")){
    		  //it doesn't exist we need to put it in.
    		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
    		  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.completed", new Double(((Double)v.get(1)).doubleValue()));
    		  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.time", new Double(((Double)v.get(2)).doubleValue()));
    	  }else{
    		  
    		  double count = ((Double)v.get(1)).doubleValue();
    		  double previousCount = ((Double)ht_jdbc_previous_metrics.get(s_oraHomeDir+name+":ConnectionCreate.completed")).doubleValue();
    		  double countRes = count - previousCount;
    		  
    		  // With no new completions the result is 0 and only the time baseline moves, so the
    		  // completed baseline stays unchanged.
    		  if(countRes == 0){
    			  finalMetrics.add(new Double(0));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.time",new Double(((Double)v.get(2)).doubleValue()));
    		  }else {
    		  
    		  
    		  double time = ((Double)v.get(2)).doubleValue();
    		  double previousTime = ((Double)ht_jdbc_previous_metrics.get(s_oraHomeDir+name+":ConnectionCreate.time")).doubleValue();
    		  double timeRes = time-previousTime;
    		  // For example, time going from 500 to 800 and completed from 10 to 13 gives 300/3 =
    		  // 100 per connection. A time or count that goes backwards gives -1 and re-seeds both
    		  // baselines.
    		  if(timeRes>=0 && countRes >0  ){
    			  finalMetrics.add(new Double(timeRes/countRes));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.time",new Double(time));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.completed", new Double(((Double)v.get(1)).doubleValue()));
    		  }
    		  else{
    			  finalMetrics.add(new Double(-1)); //to make missing values identifiable
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.time",new Double(time));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCreate.completed",new Double(((Double)v.get(1)).doubleValue()));
    		  }
    		  }
    	  }
    	  
    	
    	  //maxTime --we can just report this as one value
    	  tempD = ((Double)v.get(3)).doubleValue();
    	  finalMetrics.add(new Double(tempD));
    	  
    	  
    	  //ConnectionOpenCount
    	  if(!ht_jdbc_previous_metrics.containsKey(s_oraHomeDir+name +":ConnectionOpenCount.count")){
    		  //it doesn't exist we need to put it in.
    		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
    		  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionOpenCount.count",new Double(((Double)v.get(4)).doubleValue()));
    	  }else{
    		  double currentD = ((Double)v.get(4)).doubleValue();
    		  double previousD = ((Double)ht_jdbc_previous_metrics.get(s_oraHomeDir+name+":ConnectionOpenCount.count")).doubleValue();
    		  double resultD  = -1;
    		  if(this.timeSinceLastTest>0)
    			  resultD = (currentD-previousD)/this.timeSinceLastTest;
    		  if(resultD>=0){
    			  finalMetrics.add(new Double(resultD));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionOpenCount.count",new Double(currentD));
    		  }else{
    			  finalMetrics.add(new Double("-1")); //to make missing values identifiable
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionOpenCount.count",new Double(currentD));
    		  }
    	  }
    	  
    	  //ConnectionCloseCount.count
          if(!ht_jdbc_previous_metrics.containsKey(s_oraHomeDir+name +":ConnectionCloseCount.count")){
    		  //it doesn't exist we need to put it in.
    		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
    		  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCloseCount.count",new Double(((Double)v.get(5)).doubleValue()));
    	  }else{
    		  double currentD = ((Double)v.get(5)).doubleValue();
    		  double previousD = ((Double)ht_jdbc_previous_metrics.get(s_oraHomeDir+name+":ConnectionCloseCount.count")).doubleValue();
    		  double resultD  = -1;
    		  if(this.timeSinceLastTest>0)
    			  resultD = (currentD-previousD)/this.timeSinceLastTest;
    		  if(resultD>=0){
    			  finalMetrics.add(new Double(resultD));
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCloseCount.count",new Double(currentD));
    		  }else{
    			  finalMetrics.add(new Double("-1")); //to make missing values identifiable
    			  ht_jdbc_previous_metrics.put(s_oraHomeDir+name+":ConnectionCloseCount.count",new Double(currentD));
    		  }
    	  }
    	  
    	  
    	  return finalMetrics;

      }
    
    
	private ArrayList processMetrics(ArrayList v){
	    	int size = v.size();
	    	ArrayList[] vectors = new ArrayList[size];
	    	
	    	//load the list array
	    	for(int x=0; x<v.size();x++){
	    		vectors[x] = (ArrayList)v.get(x); 
	    	}
	    	// Column 0 (active) is summed. Columns 1 to 4 are averaged over the components with a
	    	// value (-1 is none); with none, -1 is passed on as is.
	    	ArrayList toReturn = new ArrayList(vectors[0].size());
	    	
	    	//metrics to add
	    	for(int x=0; x<1; x++){
	    		double temp = 0;
	    		for(int y=0; y<size;y++){
	    			temp= temp + ((Double)vectors[y].get(x)).doubleValue();
	    		}
	    		toReturn.add(new Double(temp));
	    	}
	    
	    	for(int x=1; x<5; x++){
	    		double temp = 0;
	    		int valid = 0;
	    		for(int y=0; y<size;y++){
	    			double val = ((Double)vectors[y].get(x)).doubleValue();
	    			if(val >= 0){
	    				temp= temp + val;
	    				valid++;
	    			}
	    		}
	    		if(valid == 0)
	    			temp = -1;
	    		// The size check cannot fail once vectors[0] has been read, since an empty list
	    		// would already have thrown there.
	    		if(size >0){ //guard against an empty list
	    		
	    			// Columns 1 and 2 are the two time columns, i.e. create time per connection
	    			// and max time. A positive sum is multiplied by 0.001 before averaging. For
	    			// example, 1200 and 800 give 2.0, then 1.0.
	    			if(x==1||x==2){
	    				//scale positive time values by 0.001
	    				if(temp>0){
	    					temp = temp*.001;
	    				}
	    				if(temp >=0)
	    					toReturn.add(new Double(temp/valid));
	    				else
	    					toReturn.add(new Double(temp));
	    			}
	    			else{
	    				
	    				//negative sums are passed on unaveraged
	    				if(temp >= 0){
	    					toReturn.add(new Double(temp/valid));
	    				}else{
	    					toReturn.add(new Double(temp));
	    				}
	    			}
	    		}else
	    			toReturn.add(new Double(0));
	    			
	    	}
	    	
	    	return toReturn;
	    	
	    	}

	
}
