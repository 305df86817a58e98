package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports JSP service measures per component: active count, completion rate, time per completed
 * request and max time.
 */
public class O9iJspTest extends FEgO9iAS {
	
	private String JspMeasures[] ={"service.active","service.completed","service.time","service.maxTime"};
	
	private Hashtable ht_jsp_previous_metrics = new Hashtable();
	
	private Hashtable  ht_compStatus = new Hashtable();// hold the components status
	
	private String s_oraHomeDir;

	private String requestPort;

	private String opmnUrl;
	
	public O9iJspTest(String[] args) {
		super(args);
		setMeasureCount(JspMeasures.length);
		
		s_oraHomeDir = this.getValueForParam("homeDir");
		String sTemp = this.getValueForParam("autoDiscovery");
		if(sTemp !=null && sTemp.equalsIgnoreCase("true")){
		        // isAuto is set only when autoDiscovery is "true", ignoring case. Otherwise it is
		        // left as the parent set it.
		        isAuto = true;
		}
		requestPort = this.getValueForParam("request_port");
		if(requestPort !=null && !requestPort.equalsIgnoreCase("NULL") && !requestPort.equalsIgnoreCase("none")){
			opmnUrl = "opmn://"+this.targetHost+":"+requestPort;
		}else{
			opmnUrl= "";
		}
		
		
		

}

    @Override
    public void computeMeasures(Hashtable ht) {
        
        ArrayList metrics ;

        //getMetrics
        Hashtable metricsRaw = getMetrics(s_oraHomeDir,"Jsps",JspMeasures,this.measurePeriod,this.opmnUrl);

        
        // A failed fetch drops every stored baseline, so the first good poll afterwards reports -1
        // for the derived values.
        if(metricsRaw==null){
            System.out.println("O9iJspTest-----> hashtable is null");
                //we need to empty one hashtable
                Enumeration e =ht_compStatus.keys();
                while(e.hasMoreElements()){
                    ht_compStatus.remove(e.nextElement());
                }
                
                e=ht_jsp_previous_metrics.keys();
                while(e.hasMoreElements()){
                    ht_jsp_previous_metrics.remove(e.nextElement() );
                }
               
                
                return;
           }
        
        //now we want to process them
            Enumeration e = metricsRaw.keys();
    		String componentname;
          
    		//get the jsp post-processed metrics
    		metrics = null;
    		Hashtable ht_processed = new Hashtable();
    		while(e.hasMoreElements()){
                componentname = (String)e.nextElement();
                metrics = getJspsFinalMetrics((ArrayList)metricsRaw.get(componentname),componentname);
        		ht_processed.put(componentname,metrics);
    		}
    		
    //now remove the components from the previous metrics table which are not present in current results
  	  String tempname = "";
  	  String componentKey = null;
  	 
  	  metrics = null;
  	  e = ht_jsp_previous_metrics.keys();
    	// This prunes the baselines of components not seen on this poll; the component key is
    	// everything before the last colon of the stored key.
    	while(e.hasMoreElements()){
    		tempname = (String)e.nextElement();
    		componentKey = tempname.substring(0, tempname.lastIndexOf(":"));
    		if(!ht_compStatus.containsKey(componentKey)){
    			ht_jsp_previous_metrics.remove(tempname);
        	}
        }

 //now take away measures from table until it is empty
        	String keyToRemove = "";
        	String measureBeingProcessed = "";
    	
        	// Result lists with the same text after the first colon, ignoring case, are combined
        	// by processMetrics into one row per measure.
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
 * v holds four Doubles in the order of JspMeasures. Index 1 becomes a per-second completion rate
 * and index 2 the time per completed request.
 */
private ArrayList getJspsFinalMetrics(ArrayList v, String name){
	  double tempD = 0;
	  ArrayList finalMetrics;
	  
	  ht_compStatus.put(s_oraHomeDir+name,new String("y"));
	//now we want to check the previous metrics hashtable to see if the info
	//is there, if it is add the result to our final metrics hashtable
	  finalMetrics = new ArrayList();

	  //add the Active value
	  tempD = ((Double)v.get(0)).doubleValue();
	  finalMetrics.add(new Double(tempD));
	  
	  //service.completed
	  if(!ht_jsp_previous_metrics.containsKey(s_oraHomeDir+name +":service.completed")){
		  //it doesn't exist yet; it is stored with service.time below
		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
	  }else{
		  // This rate reads the completed baseline without updating it. The service.time branch
		  // below is the only place that stores it, so that block must stay after this one.
		  double currentD = ((Double)v.get(1)).doubleValue();
		  double previousD = ((Double)ht_jsp_previous_metrics.get(s_oraHomeDir+name+":service.completed")).doubleValue();
		  double result = -1;
		  if(this.timeSinceLastTest>0)
			  result = (currentD-previousD)/this.timeSinceLastTest;
		  if(result>=0){
			  finalMetrics.add(new Double(result));
		  }else{
			  finalMetrics.add(new Double(-1)); //to make missing values identifiable
			 
		  }
	  }
	  
	  //service.time
	  if(!ht_jsp_previous_metrics.containsKey(s_oraHomeDir+name +":service.time")){
		  //it doesn't exist we need to put it in.
		  finalMetrics.add(new Double(-1)); //to make missing values identifiable
		  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.time", new Double(((Double)v.get(2)).doubleValue()));
		  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.completed", new Double(((Double)v.get(1)).doubleValue()));
	  }else{
		  double count =  ((Double)v.get(1)).doubleValue();
		  double previousCount = ((Double)ht_jsp_previous_metrics.get(s_oraHomeDir+name+":service.completed")).doubleValue();
		  double c = count-previousCount;
		  // With no new completions the time per request is 0, and only the time baseline moves.
		  if(c == 0){
			  finalMetrics.add(new Double(0));
			  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.time",new Double(((Double)v.get(2)).doubleValue()));
		  }else {
		  
		  
		  double time = ((Double)v.get(2)).doubleValue();
		  double previousTime = ((Double)ht_jsp_previous_metrics.get(s_oraHomeDir+name+":service.time")).doubleValue();
		  double timeRes = time-previousTime;
		  // For example, time going from 1000 to 1600 over 4 new completions gives 150. Any
		  // backward step gives -1 and re-seeds both baselines.
		  if(timeRes>=0 && c > 0 ){
			  finalMetrics.add(new Double(timeRes/c));
			  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.time",new Double(time));
			  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.completed", new Double(((Double)v.get(1)).doubleValue()));
		  }
		  else{
			  finalMetrics.add(new Double(-1)); //to make missing values identifiable
			  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.time",new Double(time));
			  ht_jsp_previous_metrics.put(s_oraHomeDir+name+":service.completed",new Double(((Double)v.get(1)).doubleValue()));
		  }
		  }
	  }
	  
	  //maxTime --we can just report this as one value
	  tempD = ((Double)v.get(3)).doubleValue();
	  finalMetrics.add(new Double(tempD));
	  
	  //return the list
	  return finalMetrics;
	  
}

/**
 * Column 0 is summed. Columns 1 to 3 are averaged over their non-negative values, or -1 when there are none;
 * the time columns 2 and 3 are first multiplied by 0.001 when positive.
 */
private ArrayList processMetrics(ArrayList v){
	int size = v.size();
	ArrayList[] vectors = new ArrayList[size];
	
	//load the list array
	for(int x=0; x<v.size();x++){
		vectors[x] = (ArrayList)v.get(x); 
	}
	ArrayList toReturn = new ArrayList(vectors[0].size());
	
	//metrics to add
	for(int x=0; x<1; x++){
		double temp = 0;
		for(int y=0; y<size;y++){
			temp= temp + ((Double)vectors[y].get(x)).doubleValue();
		}
		toReturn.add(new Double(temp));
	}

	for(int x=1; x<4; x++){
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
		if(size >0){ //guard against an empty list
		
			// For example, time sums of 300 and 500 across two components give 0.8, then 0.4.
			if(x>1){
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
