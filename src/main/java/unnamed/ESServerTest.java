/*
 * Reports whether the Elasticsearch server answers, as a single value of 1 or 0. computeMeasures
 * fetches the root JSON from the URL built by formValidElasticsearchRestURL and checks its tagline
 * or top-level keys. The finally block always hands the one-value list to addNewMeasure, including
 * after a caught exception.
 */
package unnamed;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.PathNotFoundException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ESServerTest extends ElasticSearchBase {
	
	Hashtable statusMsgReportTable = new Hashtable();
	
	public ESServerTest(String[] args) {
		super(args);
		
		 try{
			 logger.info(logPrefix + " Initializing ESServerTest ...");
		     setMeasureCount(measureCount);
		     logger.info(logPrefix + " ESServerTest initialized successfully");
		 }catch (Exception e) {
			 logger.error(logPrefix + " Exception while initializing ESServerTest",e);
		 }
	}//end constructor
	
	@Override
	public void computeMeasures(Hashtable infTbl) {
		// Created before the try so the finally block can report it whichever path is taken.
		ArrayList measure = finalMeasures(measureCount);
		try {
			logger.debug(logPrefix +" ESServerTest - Test cycle START ");
			String ES_URL = formValidElasticsearchRestURL();
			logger.debug(logPrefix + " [computeMeasures] the URL is :" + ES_URL);
			String jsonData = getElasticsearchJSONData(ES_URL);
			if(jsonData!=null && jsonData.length() > 4){
				logger.debug(logPrefix + " [computeMeasures] the JSON Data is :" + jsonData);
				Configuration conf1 = Configuration.builder()
					.options(Option.AS_PATH_LIST)
					.build();
				List<String> pathList1 = null;

				// A definite path such as $.tagline throws PathNotFoundException when the key is
				// absent. A response without a tagline therefore reports 0 through the catch, even
				// if it has a name or version key.
				String tagline = (String)JsonPath.read(jsonData, "$.tagline");
				// With AS_PATH_LIST the wildcard yields the top-level key paths, such as
				// "$['name']", which the second check looks for.
				ArrayList pathArray = (ArrayList)JsonPath.using(conf1).parse(jsonData).read("*");
				if(tagline != null && pathArray.size()>0){
					// The known tagline is matched ignoring case. Otherwise the presence of a
					// name, cluster_name or version key still counts as reachable.
					if(tagline.equalsIgnoreCase("You Know, for Search")){
						measure.set(0, new Double(1));
						logger.debug(logPrefix+" [computeMeasures] Able to connect Elastic search server. Tagline mached with [You Know, for Search].");
					}else if(pathArray.contains("$['name']") || pathArray.contains("$['cluster_name']") || pathArray.contains("$['version']")){
						logger.debug(logPrefix+" [computeMeasures] Able to connect Elastic search server.");
						measure.set(0, new Double(1));
					}else{
						measure.set(0, new Double(0));
					}
				}else{
					measure.set(0, new Double(0));
				}
			}else{
				logger.warn(logPrefix + " [computeMeasures] JSON data is NULL or Empty.  jsonData : "+ jsonData );
				measure.set(0, new Double(0));
			}
		}catch(PathNotFoundException e){
			measure.set(0, new Double(0));
			logger.error(logPrefix+" [computeMeasures]"+ "Exception occurred in computeMeasures method", e);
			return;
		}catch(Exception e){
			measure.set(0, new Double(0));
			logger.error(logPrefix+" [computeMeasures]"+ "Exception occurred in computeMeasures method", e);
			return;
		}finally{
			addNewMeasure(measure);
			logger.info(logPrefix+" [computeMeasures] - measure contains : " +measure);
			logger.debug(logPrefix+" ESServerTest - Test cycle END ");
		}
	 
	}//end  computemeasure
	
	public static void main(String[] args) {
		new ESServerTest(args).computeMeasures(new Hashtable());
	}//end main


}//end class
