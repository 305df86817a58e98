/*
 * Turns Elasticsearch per-index statistics into search measures for each index and for the _all
 * total. computeMeasures fetches the JSON for the entity and lists the paths under $.indices.
 * jsonBuilder maps each index to its descriptor JSON paths, getESSearchDiscriptors reads those
 * paths, and getESSearchFinalMeasures places the values by position. Cumulative counters are then
 * turned into per-cycle differences using four tables that are keyed by index and keep the
 * previous cycle's values. Differences therefore only make sense when the same instance runs every
 * cycle.
 */
package unnamed;

import com.eg.EgUtils;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.PathNotFoundException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ESSearchTest extends ElasticSearchBase {

    /**
     * Holds the previous raw counter per index key for position 1. The other three tables do the
     * same for positions 0, 4 and 2. Entries survive across cycles and are overwritten on each
     * cycle.
     */
    Hashtable searchRateTable = new Hashtable();  
    Hashtable queryLaterncyTable = new Hashtable();
    Hashtable fieldDataEvitionTable = new Hashtable();
    Hashtable queryEvitionTable = new Hashtable();
    
    /**
     * Set true at the end of the constructor and cleared after the first cycle whose loop
     * completes. While it is true, counters are stored as baselines and reported from their raw
     * totals.
     */
    boolean firstTime = false;
    /**
     * Rounds to at most two decimals with a '.' separator whatever the default locale is, so new
     * Double(String) can parse the formatted text back. For example, 2.3456 becomes "2.35".
     */
    DecimalFormat formatter2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    
    public ESSearchTest(String[] args) {
    	super(args);
 
	    isNewDynamicInfoTest = true;
	    try{
	    	 logger.info(logPrefix + " Initializing ElasticSearchSearchTest ...");
	         setMeasureCount(measureCount); 
	         logger.info(logPrefix + " ElasticSearchSearchTest initialized successfully");
	    }catch (Exception e) {
	    	logger.error(logPrefix + " Exception while initializing ElasticSearchSearchTest",e);
	    }
	    firstTime = true;
	    
	}//end constructor
	
	
	@Override
	public void computeMeasures(Hashtable dynamicInfoTbl) {
		try {
			logger.debug(logPrefix + " ElasticSearchIndexingTest - Test cycle START ");
	       
			String ES_URL = getElasticSearchRestURLForTest(entity);
			logger.debug(logPrefix + " [computeMeasures] the URL is :" + ES_URL);
			String jsonData = getElasticsearchJSONData(ES_URL);
			logger.debug(logPrefix + " [computeMeasures] the jsonData is :" + jsonData);
			
			Configuration conf1 = Configuration.builder()
			.options(Option.AS_PATH_LIST)
			.build();
			List<String> pathList1=null;
			ArrayList resArray = null;
			// Responses of four characters or fewer, such as "null" or "{}", are treated as empty.
			if(jsonData==null || jsonData.length() <=4){
				logger.warn(logPrefix + " [computeMeasures] JSON data is NULL or Empty.  jsonData : "+ jsonData );
				return;
			}
			try {
				// With AS_PATH_LIST the wildcard returns the path of each index object rather than
				// its content, such as "$['indices']['logs']". The _all path is appended so the
				// totals are measured as one more key.
				resArray = JsonPath.using(conf1).parse(jsonData).read("$['indices'].* ");
				resArray.add("$['_all']");
				
			}catch (PathNotFoundException e) {
				logger.debug(logPrefix + " [computeMeasures] No indices found");
				return;
			}catch (Exception e) {
				logger.warn(logPrefix + " [computeMeasures] Unable to get JSON paths from JSON Data" + e.getMessage() + e.getCause());
				return;
			}
			
			// Both lookups use the upper-cased entity. The first maps each index key to a table of
			// descriptor names and JSON paths; the second maps descriptor names to positions in
			// the measure list.
			Hashtable indiceNames = jsonBuilder(jsonData, entity.toUpperCase()+"_JSONPATH", resArray);
			Hashtable SysHt = getElasticSearchIndexMappingTable(entity.toUpperCase()+"_INDEX");
			Hashtable discAllHt = null;
			discAllHt = getESSearchDiscriptors(jsonData, indiceNames);
			
			if(discAllHt == null){
				return;
			}
			
	   		Iterator cmn2 = (Iterator) indiceNames.keys();
	   		
	   		// Declared outside the loop; each index reassigns the two diffs at positions 0 and 1
	   		// before the latency is derived from them.
	   		double queryTime_Diff=0.0;
    		double searchRate_Diff=0.0;
    		double totalSearchRate_Diff=0.0;
    		double latency = 0.0;
    		double totalLatency = 0.0;
    		
    		   while(cmn2.hasNext()){
	   			String key5=(String)cmn2.next();
	 	  		ArrayList measureList = getESSearchFinalMeasures(key5, discAllHt,SysHt);
	 	  		
	 	  		for(int i=0; i < measureList.size(); i++){
	 	  			
	 	  			String val = measureList.get(i).toString();
	 	  			// Every entry must parse as a number. A non-numeric entry throws, ends the
	 	  			// cycle in the outer catch and leaves firstTime unchanged.
	 	  			double currentValue = Double.parseDouble(val);
	 	  			
	 	  			if(i==0){
	 	  				
	 	  				double firstQueryEpoch = currentValue;
	 	  				// On the first cycle the raw total is both stored and used as the
	 	  				// difference, so the first latency is total query time divided by total
	 	  				// searches.
	 	  				if(firstTime){
	 	  					queryLaterncyTable.put(key5, currentValue);
		  					logger.debug(logPrefix+"The first queryTime value is : "+currentValue);
		  					queryTime_Diff = currentValue;
		  					measureList.set(i ,new Double(queryTime_Diff));	
	 	  				}
	  					else{
	  					
		  					// A missing previous value, or one larger than the current value
		  					// because the counter went down, goes to the else branch. That branch
		  					// reports the raw current value and restarts the baseline from it.
		  					// Otherwise, for example, previous 5000 and current 6200 give 1200.
		  					if(queryLaterncyTable.get(key5)!= null && ((Double)queryLaterncyTable.get(key5) <= currentValue)){
			  					
		  						double previousQueryEpoch = (Double)queryLaterncyTable.get(key5);
			  		  				queryTime_Diff = currentValue-previousQueryEpoch;
			  		  				logger.debug(logPrefix+"The current queryTime value is : "+currentValue);
			  		  				logger.debug(logPrefix+"The previous queryTime value is : "+previousQueryEpoch);
			  		  				logger.debug(logPrefix+"The queryTime difference value is : "+queryTime_Diff);
			  		  				queryLaterncyTable.put(key5, currentValue);
			  		  		}//end if
		  					else{
			  		  			queryLaterncyTable.put(key5, currentValue);
			  		  			queryTime_Diff = currentValue;
			  		  			logger.debug(logPrefix+"The current queryTime value is : "+queryTime_Diff);
			  		  		}//end else
	  		  			
	  					}//end else			  	
	 	  			}//end if
			  		
		  			if(i==1){
			  				
		  				if(firstTime){
		  					searchRateTable.put(key5, currentValue);
		  					logger.debug(logPrefix+"The first search rate value is : "+currentValue);
		  					searchRate_Diff = currentValue;
		  					// On the first cycle the whole raw count is spread over a single
		  					// measurePeriod.
		  					double currentSearchRate =(currentValue / measurePeriod)*1000;
		  					logger.debug(logPrefix+"The index rate value per Measure Period is : \n"+"("+val+"/"+measurePeriod+")*1000"+" = "+currentSearchRate);
		  					measureList.set(i, new Double(formatter2.format(currentSearchRate)));	
		  				}
		  				else{
		  					if(searchRateTable.get(key5)!= null && ((Double)searchRateTable.get(key5) <= currentValue)){
		  							double previousSearchRate = (Double)searchRateTable.get(key5);
			  		  				searchRate_Diff = currentValue-previousSearchRate;
			  		  				logger.debug(logPrefix+"The current search rate value is : "+currentValue);
			  		  				logger.debug(logPrefix+"The previous search rate value is : "+previousSearchRate);
			  		  				logger.debug(logPrefix+"The search rate difference value is : "+searchRate_Diff);
			  		  			
			  		  				// The rate is the per-cycle count divided by measurePeriod,
			  		  				// times 1000. For example, previous 1000, current 1600 and
			  		  				// measurePeriod 300000 give (600 / 300000) * 1000 = 2.0.
			  		  				double currentSearchRate =(searchRate_Diff / measurePeriod)*1000;
			  		  				logger.debug(logPrefix+"The index rate value per Measure Period is : \n"+"("+val+"/"+measurePeriod+")*1000"+" = "+currentSearchRate);
			  		  				measureList.set(i ,new Double(formatter2.format(currentSearchRate)));
			  		  				searchRateTable.put(key5, currentValue);
			  		  		}//end if
		  					else{
			  		  			 searchRateTable.put(key5, currentValue);
			  		  			 searchRate_Diff = currentValue;
			  		  			 double currentSearchRate =(currentValue / measurePeriod)*1000;
				  		  		 logger.debug(logPrefix+"The current search rate value is : "+currentValue);
		  						 logger.debug(logPrefix+"The index rate value per Measure Period is : \n"+"("+val+"/"+measurePeriod+")*1000"+" = "+currentSearchRate);
			  		  			 measureList.set(i ,new Double(formatter2.format(currentSearchRate)));
			  		  		}//end else  		  			
		  				}//end else		  		
		  			}//end if

			  		
		  			else if(i==3 || i==5){
		  				// Positions 3 and 5 hold byte counts and are converted to MB by
		  				// EgUtils.convertMemoryValues; they are not differenced.
		  				double indicesStoreSizeinBytes = Double.parseDouble(EgUtils.convertMemoryValues(val, "B", "MB"));
		  				
		  				measureList.set(i,new Double(indicesStoreSizeinBytes));
		  			}
		  			else if(i==2){
		  				// Position 2 follows the same rule as position 0: the raw value is stored
		  				// on the first cycle, and later cycles report the difference from the
		  				// stored value. A drop or a missing entry reports the raw value instead.
		  				if(firstTime){
    		  				queryEvitionTable.put(key5, currentValue);
    		  				logger.debug(logPrefix+"The first query eviction value is : "+currentValue);
    		  				
    		  				measureList.set(i,new Double(currentValue));
		  				}
		  				else{
    		  				if(queryEvitionTable.get(key5)!= null && ((Double)queryEvitionTable.get(key5) <= currentValue)){
    		  					double previousQueryEvition = (Double)queryEvitionTable.get(key5);
    		  					double queryEvition_Diff = currentValue - previousQueryEvition;
    		  					logger.debug(logPrefix+"The current query Evition value is : "+currentValue);
    		  					logger.debug(logPrefix+"The previous query Evition value is : "+previousQueryEvition);
    		  					logger.debug(logPrefix+"The query Evition difference value is : "+queryEvition_Diff);
    		  					measureList.set(i,new Double(queryEvition_Diff));
    		  					queryEvitionTable.put(key5, currentValue);
    		  				}
    		  				else{
			  		  			queryEvitionTable.put(key5, currentValue);
			  		  			logger.debug(logPrefix+"The current query Evition value is : "+currentValue);
			  		  			measureList.set(i,new Double(currentValue));
			  		  		}//end else
    		  				}
		  			}
		  			else if(i==4){
		  				// The same baseline and difference rule applies to position 4, kept in
		  				// fieldDataEvitionTable.
		  				if(firstTime){
    		  				fieldDataEvitionTable.put(key5, currentValue);
    		  				logger.debug(logPrefix+"The first field evition value is : "+currentValue);
    		  				measureList.set(i,new Double(currentValue));
		  				}//end if
		  				else{
    		  				if(fieldDataEvitionTable.get(key5)!= null && ((Double)fieldDataEvitionTable.get(key5) <= currentValue)){
    		  					double previousFieldEvition = (Double)fieldDataEvitionTable.get(key5);
    		  					double fieldDataEvition_Diff = currentValue - previousFieldEvition;
    		  					logger.debug(logPrefix+"The current field evition value is : "+currentValue);
    		  					logger.debug(logPrefix+"The previous field evition value is : "+previousFieldEvition);
    		  					logger.debug(logPrefix+"The field evition difference value is : "+fieldDataEvition_Diff);
    		  					measureList.set(i,new Double(fieldDataEvition_Diff));
    		  					fieldDataEvitionTable.put(key5, currentValue);
    		  				}
    		  				else{
			  		  			fieldDataEvitionTable.put(key5, currentValue);
			  		  			logger.debug(logPrefix+"The current field evition value is : "+currentValue);
			  		  			measureList.set(i,new Double(currentValue));
			  		  		}//end else
		  				}//end else
		  			}//end else if
	 	  		}//end inner for
	 	  		
	 	  		// Position 0 becomes the query time difference divided by the search count
	 	  		// difference, for example 1200 / 600 = 2.0. When no searches happened in the cycle
	 	  		// the value stays 0, which also avoids a division by zero.
	 	  		double latencyMeasure = 0;
	 	  		if(searchRate_Diff>0){
	 	  			logger.debug(logPrefix+"The current query Time value is : "+queryTime_Diff);
	 	  			logger.debug(logPrefix+"The current search rate value is : "+searchRate_Diff);
	 	  			latencyMeasure =queryTime_Diff/searchRate_Diff;
	 	  			logger.debug(logPrefix+"The latency value is : "+latencyMeasure);
	 	  			latency = latency+latencyMeasure;
		  		}//end if
	 	  		
	 	  	// Rounded to two decimals like the rate. This overwrites the query time difference
	 	  	// that the inner loop stored at position 0.
	 	  	measureList.set(0, new Double(formatter2.format(latencyMeasure)));
  		
	 	  	logger.info(logPrefix+"  [computeMeasures]  "+key5+" - measure contains \n" + measureList);
	 	  	// Each index key, and the _all key, is reported as its own row.
	 	  	addNewMeasure(key5, measureList);
		 	    		
	   		}//end of while
    		// Cleared only after every key has been processed. An exception earlier in the cycle
    		// leaves it true, so the next cycle stores baselines again.
    		if(firstTime){
    			firstTime = false;
    		}
		}catch (Exception e) {
			logger.error(logPrefix+" [computeMeasures]" + "Exception occured in computeMeasures method", e);
		}finally{
			logger.debug(logPrefix+" ElasticSearchSearchTest - Test cycle END ");
		}
	}//end method 
	
	 /**
	  * Evaluates every descriptor path of every index against the same JSON and returns a table
	  * from index key to a table of descriptor values. Paths that are missing or fail are logged
	  * and left out, and null results are skipped, so an inner table can hold fewer descriptors
	  * than indiceNames gave. Returns null only when jsonData is null.
	  */
	 public Hashtable getESSearchDiscriptors(String jsonData, Hashtable indiceNames){
		  
		  String path = "";
		  
		 	if(jsonData == null){
		 		return null;
		 	}//end if
		  
			Iterator keys = (Iterator) indiceNames.keys();
			Hashtable discAllHt = new Hashtable();
				while(keys.hasNext()){
					Object propObj;
					String key = (String)keys.next();
					Hashtable individualDisciptorsHt = (Hashtable)indiceNames.get(key);
					Iterator discKeys = (Iterator) individualDisciptorsHt.keys();
					Hashtable discriptorPathHt = new Hashtable(); 
					while(discKeys.hasNext()){
						String discKey = (String)discKeys.next();
						propObj = individualDisciptorsHt.get(discKey);
						path = propObj.toString();
						try {
							    Object obj = JsonPath.read(jsonData, path);
							    if(obj != null){
							    	discriptorPathHt.put(discKey, obj);
							    }//end if
							} catch (PathNotFoundException e) {
								logger.warn(logPrefix+" [getValueForKeyFromJSON_NonInfoBased] Path {} not found in JsonData {}",path,jsonData);
							}catch(Exception e){
								logger.error(logPrefix + " [getESSearchDiscriptors] Exception Occurred while geting Discriptors", e);
							}//end catch
					}//end while
						
					discAllHt.put(key,discriptorPathHt);
				}//end while
			logger.debug(logPrefix+"  [getESSearchDiscriptors]"+" finalTable contains \n" + discAllHt);
			return discAllHt;
		}//end method
		
	

	 /**
	  * Starts from the list returned by finalMeasures(measureCount) and writes each descriptor
	  * value at the position SysHt gives for it; for example, a descriptor mapped to "1" fills
	  * position 1. Descriptors that SysHt does not list are ignored, and unfilled positions keep
	  * what finalMeasures put there. Each value must parse as a Double.
	  */
	 public ArrayList getESSearchFinalMeasures(String key5,Hashtable discAllHt,Hashtable SysHt){
		 	ArrayList measure = finalMeasures(measureCount);
		 	Hashtable hhh = (Hashtable)discAllHt.get(key5);
		 	Iterator cmn = (Iterator) hhh.keys();
		 	while(cmn.hasNext()){
		 		String key6=(String)cmn.next();
		 		String v = hhh.get(key6).toString();
		 		if(SysHt.containsKey(key6)){
		 			measure.set(Integer.parseInt(SysHt.get(key6).toString()),new Double(v));
		 		}
		 	}//end of while
		 	logger.debug(logPrefix+"  [getESSearchFinalMeasures]  "+key5+" - measure contains \n" + measure);
		 	return measure;
	 }
	 

	
	/**
	 * Runs one cycle with the command-line arguments, then waits five seconds before returning.
	 */
	public static void main(String[] args) {
		new ESSearchTest(args).computeMeasures(new Hashtable());
		try{
			Thread.sleep(5000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}//end main

}//end class
