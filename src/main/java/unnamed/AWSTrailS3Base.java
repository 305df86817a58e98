/*
 * Collects CloudTrail events for each reporting name. For each configured region it lists the
 * trails and keeps those that are logging, then lists their gzipped log objects in S3 under the
 * account and region folder and turns each record of each new object into a Hashtable. Instances
 * that share a reporting name share state through static Hashtables keyed by that name, registered
 * once in the constructor. collectAWSTrailData makes these instances take turns by locking one
 * String per name. The first due call only stamps a start time; later due calls run getData for
 * objects modified since that stamp and store the result, which getTrailData hands out as a copy.
 */
package unnamed;

import com.amazonaws.services.cloudtrail.AWSCloudTrailClient;
import com.amazonaws.services.cloudtrail.model.DescribeTrailsRequest;
import com.amazonaws.services.cloudtrail.model.DescribeTrailsResult;
import com.amazonaws.services.cloudtrail.model.GetTrailStatusRequest;
import com.amazonaws.services.cloudtrail.model.GetTrailStatusResult;
import com.amazonaws.services.cloudtrail.model.Trail;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AWSTrailS3Base {
	
	/**
	 * Latest collected result per reporting name, mapping "region:trailName" to that trail's list
	 * of event Hashtables; it is replaced whole on each successful collection, never merged.
	 */
	public static  Hashtable ht_Trail_data = new Hashtable() ;
  
    /**
     * Lock guarding the one-time registration of a reporting name in the static tables, so two
     * constructors for the same new name cannot both create its entries.
     */
    private static String sync = new String("awss3");
			   
    /**
     * Replaced in the constructor by the single String stored for this reporting name, so every
     * instance with that name locks the same object in collectAWSTrailData.
     */
    public  String syncString = new String("aws");

    /**
     * Maps each reporting name to its shared lock String; the presence of a key marks the name as
     * registered.
     */
    private static Hashtable syncStringHash = new Hashtable();
	
	/**
	 * Start of the next S3 time window: getData sets it to one past its own start time, and
	 * collectAWSTrailData then copies it into lastTrailS3UpdateTime.
	 */
	private long lastTestRunTime = -1;
	
	private boolean firstTime = true;

	private long lastTime = 0;
	
	/**
	 * Per reporting name, true until the first due collection has stamped the start time.
	 */
	public static Hashtable ht_firstTimeHash = new Hashtable();
	
	/**
	 * Per reporting name, the inclusive lower bound in ms for the last-modified time of S3 objects
	 * still to be read.
	 */
	public static Hashtable lastTrailS3UpdateTime = new Hashtable();
	
	/**
	 * Per reporting name, wall-clock ms of the last due collection; it drives the measure-time
	 * throttle.
	 */
	public static Hashtable  lastTimeHash = new Hashtable();
	
	private CloudInfo cInfo = null;
	
	CloudConnection cloudConn = null;
	
	private  String reportingName = "";
	
	AmazonS3Client s3Client = null;
	
	AWSCloudTrailClient trailClient = null;

	public  AWSTrailS3Base(CloudInfo cInfo, String reportingName){
		
		this.cInfo = cInfo ;
		
		this.reportingName = reportingName;
		
		// Registration and the lookup of the lock String happen under one lock, so all tables for
		// a new name exist before any instance with that name can collect.
		synchronized(sync){
			
			if((String)syncStringHash.get(reportingName)==null){
				// A new String object is stored, so the lock is not the caller's own string
				// instance.
				String temp = new  String(reportingName);
				syncStringHash.put(reportingName,temp) ;
				ht_Trail_data.put(reportingName,new Hashtable());
				lastTimeHash.put(reportingName,new Long(0));
				lastTrailS3UpdateTime.put(reportingName,new Long(0));
				ht_firstTimeHash.put(reportingName,new Boolean(true));
				
			}			
			syncString = (String)syncStringHash.get(reportingName);
			
		} // End of synchronized(sync)
	}
	
	
	public Hashtable getTrailData(){
		
		Hashtable data = null;
		
		if(ht_Trail_data!=null && ht_Trail_data.containsKey(reportingName)) {
			
		  data = (Hashtable)ht_Trail_data.get(reportingName);
			
		}

		// The copy is shallow: callers may add or remove keys without touching the shared table,
		// but the event lists inside are shared. Null is returned when nothing is stored for this
		// name.
		if(data != null) {
			return (Hashtable)data.clone();
		}
		else {
			return null;
		}
	}
	
	/*****
	*  Method : collectAWSTrailData
	*  param  : 
	*  return : boolean
	****/
	
	public boolean collectAWSTrailData(){  
		
		// Holding the per-name lock stops two instances with the same reporting name from
		// collecting at once or from reading half-updated timestamps.
		synchronized(syncString) {
			
			/**
			*  Collect only when at least 90% of the measure time has passed
			*  since the last collection for this reporting name.
			***/
			
			Long pVal =(Long)lastTimeHash.get(reportingName);
			
			if(pVal !=  null){
				
				lastTime = pVal.longValue();
			}
			
			long currentTime = System.currentTimeMillis();	     
	     
	        boolean shouldIScollect = false;
	     
	        long diff = currentTime - lastTime;
	     
	        long ts = (cInfo.getMeasureTime());
	      
	        // Example: with a measure time of 300000 ms the threshold is 270000 ms, so a call
	        // 269000 ms after the last one skips collection and still returns true.
	        if (diff < ts * 0.9) {
	    
	          shouldIScollect = false;
	          
	        } else {
	          
	          shouldIScollect = true;
	        }
							
			if(shouldIScollect){
			
			  // Read from the shared table, not the instance field, because another instance with
			  // the same name may already have done the first run.
			  firstTime = ((Boolean)ht_firstTimeHash.get(reportingName)).booleanValue(); 
			
			  // The first due call reads no S3 data. It only records now as the window start, so
			  // the next call fetches objects modified after this moment rather than every earlier
			  // log.
			  if(firstTime ) {    
			     
				lastTestRunTime = System.currentTimeMillis(); 
				
				System.out.println(reportingName+ " AWSTrailS3Base it cum in first time lastTestRunTime : " +lastTestRunTime); 
				
				firstTime = false ;
				
				lastTrailS3UpdateTime.put(reportingName,new Long(lastTestRunTime));

				lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
			    
	            ht_firstTimeHash.put(reportingName,new Boolean(firstTime));
	                        
	            return true ;
			  }
			  
			  System.out.println(reportingName+" AWSTrailS3Base Start to collect event data : " +new Date()); 			
			  
			  // getData also advances lastTestRunTime, which is stored below as the next window
			  // start.
			  Hashtable trailData = getData();
			  
			  // When getData returns null the previous result is kept, but the window start still
			  // advances below, so objects modified in that window are not read again.
			  if(trailData != null) {
			  
			     ht_Trail_data.put(reportingName,trailData);
			     			  
			  }
			  System.out.println(reportingName+ " AWSTrailS3Base end to collect event data : " +new Date()); 

			  lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
			  
			  lastTrailS3UpdateTime.put(reportingName,new Long(lastTestRunTime));
			  
	      }
		  // Returns true whether or not collection was due.
		  return true ;
		
		} // End of synchronized(syncString)
	}
		
	
   /**
    * Builds the event map for objects whose last-modified time falls in [lastUpdateTime,
    * presentTime). The path runs from regions to trails, then logging status, S3 listing, download
    * and parse. Returns an empty map when nothing qualifies, and null when no region is configured
    * or an exception escapes the region loop.
    */
   private Hashtable getData(){

	  try {
		  
		Long pVal = (Long)lastTrailS3UpdateTime.get(reportingName);
			
		long lastUpdateTime = 0;

        if( pVal != null ) 
          lastUpdateTime = pVal.longValue();
           
		long presentTime = System.currentTimeMillis();
		
        // The next window starts one ms after this call's start.
        lastTestRunTime = presentTime+1;
        
        Hashtable gData = new Hashtable();
	  
	     String regionName = cInfo.getEc2RegionName();
	   
		 ArrayList regionArr = new ArrayList();
		 
		 // The value "all", in any case, expands to the region list from CloudConstants; any other
		 // value is taken as a single region name.
		 if(regionName.equalsIgnoreCase("all")){
		 
		    regionArr = CloudConstants.getAWSRegions();
	  
		 } else {
	  
			regionArr.add(regionName) ;
	  
		 }
		 
		 if(regionArr == null || regionArr.size() == 0){
		 
		   return null ;		   
		} 
		
		int regSize = regionArr.size(); 
		
		// One connection object is created per collection and supplies every region's CloudTrail
		// and S3 clients.
		cloudConn = new CloudConnection(cInfo); 
		
		for(int i = 0; i< regSize; i++){
			
			 String reg = (String)regionArr.get(i);
			 
			 Hashtable trailDetailData = new Hashtable();
			 
			 if(reg != null) { 			
						
				trailClient = cloudConn.getAWSCloudTrailConnection(reg);
												 
				if(trailClient != null) {
						
				   try {
							
					 DescribeTrailsRequest dtr = new DescribeTrailsRequest();
				      
					 DescribeTrailsResult dt =  trailClient.describeTrails(dtr); 
					
					 // A region whose describe call returns nothing is skipped, and its trail
					 // client is released first.
					 if(dt == null) {
						 
						cloudConn.disconnectWebClient(trailClient);
						continue;
					}	
															
					ArrayList trailArrToCheck = new ArrayList(); 
																		
				    if(dt != null) {
				    	 
				        java.util.List trailList = dt.getTrailList();
				        				        				        				        				        
				        if(trailList == null || trailList.size() == 0){
				        	
				            System.out.println(reportingName+" [AWSTrailS3Base] No Trail So it will continue for this region ==> "+reg);
				            		
				        	cloudConn.disconnectWebClient(trailClient);
				        	continue ;
					    }
				        
				        for(int paramInd = 0; paramInd < trailList.size(); paramInd++) {
				        	
				        	Trail trailObj = (Trail)trailList.get(paramInd);				        				        									
																												
							if(trailObj != null){
								 
								String trailName = "";
							   
							     trailObj.getCloudWatchLogsLogGroupArn();							     
							     
							     trailObj.getCloudWatchLogsRoleArn();
							     
							     trailObj.getKmsKeyId();
							     
							     trailObj.getHasCustomEventSelectors();
							     
							     String HomeRegion = trailObj.getHomeRegion();
							     							    
							     boolean isMultiRegionTrail = trailObj.getIsMultiRegionTrail();							    							     
							         
							     trailObj.getLogFileValidationEnabled();
							     
							     trailName = trailObj.getName();
							     
							     String S3BucketName = trailObj.getS3BucketName();
							     							     
							     String S3KeyPrefix = trailObj.getS3KeyPrefix();
							     			     
							     trailObj.getSnsTopicARN();
							    
							     trailObj.getSnsTopicName();
							     
							     String accountNo = "";
							     
							     String arnStr = trailObj.getTrailARN();
							     
							     boolean isTracking = false ;
							     
							     if(trailName != null) {
							    
							    	// A trail whose status call throws or returns null counts as
							    	// not logging and is skipped.
							    	try {
							     
										GetTrailStatusRequest statusRequest = new GetTrailStatusRequest().withName(trailName);
											     
										GetTrailStatusResult statusResult = trailClient.getTrailStatus(statusRequest);
											     
										if(statusResult != null) {
											     	 
										   isTracking = statusResult.getIsLogging();
											     
										}	
							    	} catch(Exception e) {
							    		
							    		
							    	}
							     }			     
							     
							     if(isTracking) {
							     
								     // account number is the second last ':' separated part of the trail ARN
								     if(arnStr != null && arnStr.indexOf(":") > 0 ) {
								    	 
								    	 // Example:
								    	 // "arn:aws:cloudtrail:us-east-1:123456789012:trail/x"
								    	 // first loses ":trail/x", then the text after the new
								    	 // last ':' gives "123456789012".
								    	 arnStr = arnStr.substring(0,arnStr.lastIndexOf(":"));
								    	 							    
								    	 accountNo = arnStr.substring(arnStr.lastIndexOf(":")+1);
								    	 							    	 
								     }
								     											     
								     if(S3BucketName != null) {
	
										s3Client = cloudConn.getAWSS3ConnectionWithoutUrl();
										
                                        ArrayList alList = new ArrayList();
																				
										if(s3Client != null) {
											
											Date today = new Date();
											// Today's UTC date as a yyyy/MM/dd path segment,
											// shortened to the part shared with the UTC date of
											// the last collection so that earlier days in the
											// window are listed too. A first collection lists
											// only today's folder.
											SimpleDateFormat folderFormat = new SimpleDateFormat("yyyy/MM/dd");
											folderFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
											String folderStructure = folderFormat.format(today);
											String lastFolder = folderFormat.format(lastUpdateTime > 0 ? new Date(lastUpdateTime) : today);
											// Both strings drop their last segment until they are
											// equal. Two dates in the same month end as yyyy/MM,
											// in the same year as yyyy, and in different years as
											// the empty string, which lists the whole region
											// folder. Math.max keeps substring valid once no '/'
											// is left, so the loop ends at the empty string at the
											// latest.
											while(!folderStructure.equals(lastFolder)) {
												folderStructure = folderStructure.substring(0, Math.max(folderStructure.lastIndexOf('/'), 0));
												lastFolder = lastFolder.substring(0, Math.max(lastFolder.lastIndexOf('/'), 0));
											}
											
									       ArrayList regionToFetchTrailData = new ArrayList();
									      
									       // A multi-region trail is searched under every region
									       // in this collection's list; any other trail only under
									       // its home region.
									       if(isMultiRegionTrail) {
									    	   
									    	   regionToFetchTrailData = regionArr;     			             			             
									       } 
											 
									      else {
									    	  
									    	  regionToFetchTrailData.add(HomeRegion);
									      }
									      									    
									      if(regionToFetchTrailData != null && regionToFetchTrailData.size() > 0) {
									    	   
									        for(int regCnt = 0; regCnt < regionToFetchTrailData.size(); regCnt++) {
									    	   
									      	   String maintainedRegion = (String)regionToFetchTrailData.get(regCnt);
									      	  
									      	   String strBuilder  = "";
									      	   
									      	   if(S3KeyPrefix != null && S3KeyPrefix.length() > 0) {
							
									             // A '/' is added after the prefix unless it already
									             // ends with one. Example: prefix "logs"
									             // gives
									             // "logs/AWSLogs/123456789012/CloudTrail/us-east-1/2024/01/31".
									             strBuilder  = S3KeyPrefix+(S3KeyPrefix.endsWith("/") ? "" : "/")+"AWSLogs/"+accountNo+"/CloudTrail/"+maintainedRegion+"/"+folderStructure ;
									      	   } 
									      	   
									      	   else {
									      		   
									      	     strBuilder  = "AWSLogs/"+accountNo+"/CloudTrail/"+maintainedRegion+"/"+folderStructure ; 
									      	   }
										      	   
										      	   List<S3ObjectSummary> objectsList = new ArrayList<S3ObjectSummary>();
										      	   
										      	   ArrayList alAllEvents = new ArrayList();
										      	   																	
										           try {
										        	   
										        	   ListObjectsRequest lor = new ListObjectsRequest().withBucketName(S3BucketName).withPrefix(strBuilder);
											  	       
									      		  	 ObjectListing objectListing = s3Client.listObjects(lor);
									      		  	 
									      		  	 if(objectListing != null) {
									      		  	 
									      		  	   objectsList = objectListing.getObjectSummaries();
									      		  	 
									      		  	   // S3 returns listings in pages. Following each
									      		  	   // truncated listing appends the next page's
									      		  	   // summaries to the first page's list, so every key
									      		  	   // under the prefix is seen.
									      		  	   while(objectListing.isTruncated()) {
									      		  		 
									      		  		   objectListing = s3Client.listNextBatchOfObjects (objectListing);
									      		  		   
									      		  		   objectsList.addAll (objectListing.getObjectSummaries());
									      		  	   }	
									      		  	 }
									      		  	
									      		  	 if(objectsList != null) {
									      		    
									      		    for(int apa = 0; apa < objectsList.size(); apa++) {
							
									      		       S3ObjectSummary s3Objects = objectsList.get(apa);
									      		      
									      		       String keyName = s3Objects.getKey();
									      		      
									      		       long timemillis =  s3Objects.getLastModified().getTime();  
									      		    
									      		       // only objects modified since the last collection
									      		       boolean findoutnew = lastUpdateTime <= timemillis && presentTime > timemillis ? true : false;                    					
											      		 
									      		       if(findoutnew){ 									      		    
									      		       
									      		         S3Object s3Object = s3Client.getObject(new GetObjectRequest(S3BucketName,keyName));
																      
									      		         // The body is read as gzip text; a null result skips
									      		         // the object.
									      		         String objContentStr = displayTextInputStream(s3Object.getObjectContent());
									      		    
									      		         if(objContentStr != null) {
									      		        
									      			       // Each object contributes every record of its
									      			       // Records array to this region's list.
									      			       Vector eventData = parseTrailData(objContentStr);
								     
									      		           if(eventData != null) {

									      		             alAllEvents.addAll(eventData);

									      		           }
									      		         }    
									      		       }
									      		    }
									      		    
									      		    System.out.println(" ALL Events for Trail ==> "+alAllEvents);

									      		  }
										     
										     String actualName = "";
										   
										     // Results are keyed "region:trailName", for example
										     // "us-east-1:main", and a later put under the same
										     // key replaces the earlier list. An exception
										     // anywhere in this region's listing skips the put, so
										     // that region gets no entry.
										     if(trailName != null && maintainedRegion != null) {
										   										     
										       actualName = maintainedRegion+":"+trailName;
										     }
										     
										     if(actualName != null && alAllEvents != null) {
										    	 
										       gData.put(actualName,alAllEvents);
										     }	
								     
										         } catch(Exception e) {
						     					 					
							        		          
								                   }										     
									      	}	
									    }
									 }
								  }
							   }
						     }						     							     			        							
					     }					
				       }
					   
					}catch(Exception e) {
							   
						e.printStackTrace();
					} 						
				} // End of if(trailClient != null)	
					
			 } // End of if(reg != null)	
			
			// Reached only for regions not left by continue; those paths release the trail client
			// themselves.
			cloudConn.disconnectWebClient(trailClient);
			
			cloudConn.disconnectWebClient(s3Client);
		  }// End of for(int i = 0; i< regSize; i++)
		  		  
		  return gData;
		 
        } catch(Exception e){
        	
        	e.printStackTrace();
        	
			// On an escaping exception the clients are still released, and null is returned so the
			// caller keeps its previous data.
			cloudConn.disconnectWebClient(trailClient);
			
			cloudConn.disconnectWebClient(s3Client);
		  }
        
        return null;
        
     }	  

	   /**
	    * Decompresses the gzip stream and joins its lines with no separator. JSON allows line
	    * breaks only between tokens, where they carry no meaning. Returns null, after printing the
	    * stack trace, if the stream is not gzip or reading fails.
	    */
	   private static String displayTextInputStream(InputStream input) throws IOException {
				
	    try{
				
		 BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(input)));
			 			
		 StringBuilder sb = new StringBuilder();
			 			
		 String line = "";
			 			
		 while ((line = reader.readLine()) != null) {
	 						
		   sb.append(line);
					
		 }
			 			
		 if (reader != null) {
	 					
			try {
	 							
				reader.close();
					
			} catch (Exception e) {
	 							
			}
		 }
			
	     return sb.toString();
	     
	       }catch(Exception e){
	    	   
	    	e.printStackTrace();
	    	
	       }
	       
	       return null;
		}
	   
	   
	  /**
	   * Recursively copies a json-simple map into a Hashtable. Whole numbers become Long, booleans
	   * Boolean, decimals Double, objects nested Hashtables, arrays ArrayLists, and anything else
	   * a String. Returns null for a null or empty map, and for any map whose conversion throws.
	   */
	  public static Hashtable getKeyValuePair(Map jsonData) {
		
	   /**
		* jsonData can be null or empty here
	    **/		
		try {
			
		  if(jsonData == null || jsonData.size() == 0) {
			  
		     return null;		    
		  }
		
		 Hashtable dataForVector = new Hashtable();
		
		 Set keySet = jsonData.keySet();
		
		 if(keySet == null) {
			
		  return null;
	 	}
		
		 for(Iterator iterator = keySet.iterator(); iterator.hasNext();) {		   		  		  
			
			String key = (String)iterator.next() ;
			
			// json-simple parses whole numbers as Long and decimals as Double; Integer and Float
			// are also accepted.
			if(jsonData.get(key) instanceof  Integer || jsonData.get(key) instanceof  Long) {
				
				long child = ((Number)jsonData.get(key)).longValue();
				
				Long pString = new Long(child);
				
				dataForVector.put(key,pString);
				
			} else if(jsonData.get(key) instanceof  Boolean) {
				
				boolean child = ((Boolean)jsonData.get(key)).booleanValue();
				
				Boolean pString = new Boolean(child);
				
				dataForVector.put(key,pString);
				
			} else if(jsonData.get(key) instanceof  Float || jsonData.get(key) instanceof  Double) {
						
				double child = ((Number)jsonData.get(key)).doubleValue();
				
				Double pString = new Double(child);
				
				dataForVector.put(key,pString);
										
			} else if(jsonData.get(key) instanceof  JSONObject) {
			
				JSONObject child = (JSONObject)jsonData.get(key);
				
			    Hashtable retur = getKeyValuePair(child);
					
				// An empty nested object yields null from the recursive call and is left out.
				if(retur != null && retur.size() > 0) {						
						
				   dataForVector.put(key,retur);										
				}
			    
			} else if(jsonData.get(key) instanceof  JSONArray) {
							    
				JSONArray arr = (JSONArray)jsonData.get(key);
				
				ArrayList alFirst = new ArrayList();					
				
				for(int iterator1 = 0 ; iterator1 < arr.size() ; iterator1++) {
					
					if(arr.get(iterator1) instanceof JSONObject) {
												
						Hashtable ret = getKeyValuePair((JSONObject)arr.get(iterator1));
						
						// An empty object inside an array yields null, which is added to the list
						// as is.
						alFirst.add(ret);
						
					} else {										
						alFirst.add((String)arr.get(iterator1));
					}					
				}
				dataForVector.put(key,alFirst);												  
			}							
			else {  
			
				String child = (String)jsonData.get(key);
				
				// A JSON null arrives as a null value and, like the text "null" in any case, is
				// left out; Hashtable rejects null values, so they cannot be put.
				if(child != null && !child.equalsIgnoreCase("null")) {
					
					dataForVector.put(key,child);
				}	
			}  
		}
		return dataForVector;
		
	  } catch(Exception e) {
		
		e.printStackTrace();
	  }
	  
	  return null;
	}
	 	
	/*****
	*  Method : parseTrailData
	*  param  : 
	*  return : Vector<Hashtable>
	****/
	public Vector parseTrailData(String objString){
	   
	   try {
		   
	    if(objString == null || objString.length() == 0){
	    	
	       return null;	
	    }
	    
	    org.json.simple.JSONObject objJson = (org.json.simple.JSONObject)stringToJSON(objString);	            
		      
	    org.json.simple.JSONArray userIdentityArr = null; 
	    
		java.util.Iterator iterators = null;
	    
		org.json.simple.JSONArray jsArr = (org.json.simple.JSONArray)objJson.get("Records");
		
		iterators = jsArr.iterator();
		
		org.json.simple.JSONObject jobj = null;
		
		Vector returnVector = new Vector();
           
		while (iterators.hasNext()) {
        		        
			jobj = (org.json.simple.JSONObject)iterators.next();
            
			java.util.Map newMap = (java.util.Map)jobj ;
        	
			Hashtable ret = getKeyValuePair(newMap);
			                  
			returnVector.add(ret);
		}  	
		  
		return  returnVector;
		
		} catch(Exception e){
		   
	     e.printStackTrace();
		} 
		
		return null;
	}
	   
	   
	 /**
	  * Returns the parsed top-level object, or null when the text is not valid JSON. A valid
	  * top-level value that is not an object makes the cast throw ClassCastException to the
	  * caller.
	  */
	 public static  Map stringToJSON(String objString) {
		    
		 JSONParser jsonParser =  new JSONParser();
		    
		 Object obj = null;
		 
		 try {
		    
          obj = jsonParser.parse(objString);
            
		} catch(ParseException pe) {
		 	
			return null;
		}  
		   
		return (JSONObject)obj;  	   
	}


	 public static void main(String[] args){
				
		 System.out.println( "Hello World!" );
	 }
}
