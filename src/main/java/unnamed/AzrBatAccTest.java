/*
 * Turns Azure Batch account data into per-account measures and descriptive text for each resource
 * group in resGrpTable whose key contains reportingName. computeMeasures lists the batch accounts
 * of each such group over REST, and parseJsonOut0 flattens each account into a "~!~"-joined record
 * that myTokenizer splits again. getFilter builds the metric query, and parseJson3 reduces the
 * reply to 24 metric strings. Each account's values go to addNewMeasure, and its descriptive text
 * goes into ddHash under the same "subscription:group:account" key. AzrBatAccTest_DD reads ddHash
 * afterwards, so it only sees data after computeMeasures has run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

// Collects status and metrics of Azure Batch accounts.
public class AzrBatAccTest extends AzureARMTestBase {

    /**
     * Maps each "sId:resGrpName:accName" key to the account's seven "~!~"-joined descriptive
     * fields; AzrBatAccTest_DD reads this table directly through the test object, which is why it
     * is public.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * When true, every stage prints its intermediate strings and lists to standard output,
     * prefixed with the entity name.
     */
    public boolean isDebugOn = false;

    /**
     * Passes the command-line arguments to the base class before the measure count and
     * dynamic-info flag are set on it.
     */
    public AzrBatAccTest(String[] args) {
    	
        super(args);

        setMeasureCount(measureCount);        
        isNewDynamicInfoTest = true;
    }
    

    /**
     * Drops the descriptive data of the last run so it is not kept between runs.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * The per-run entry point: one pass over every matching resource group and every batch account
     * in it, adding one measure row and one ddHash entry per account that has a non-empty name.
     */
    public void computeMeasures(Hashtable measures) {
    	
        // Starts from an empty table so accounts that vanished since the last run leave no stale
        // descriptive lines.
        ddHash = new Hashtable();
        try {
        	
        	// Called before resGrpTable is read and before any REST call, so every later request
        	// in this run goes out after it.
        	getAuthendication();
  		
			// With no resource groups there is nothing to query, so no measure is added and ddHash
			// stays empty.
			if (resGrpTable == null || resGrpTable.size() == 0) {
								
				   if (isDebugOn) System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
				 return;
			}

      
			// -5 is the value a metric keeps when no number could be read for it, both here and in
			// the per-account reset below.
			double measureValue = -5;
			double measureValue1 = -5;
			double measureValue2 = -5;
			double measureValue3 = -5;
			double measureValue4 = -5;
			double measureValue5 = -5;
			double measureValue6 = -5;
			double measureValue7 = -5;
			double measureValue8 = -5;
			double measureValue9 = -5;
			double measureValue10 = -5;
            double measureValue11 = -5;
            double measureValue12 = -5;
            double measureValue13 = -5;
            double measureValue14 = -5;
            double measureValue15 = -5;
            double measureValue16 = -5;
            double measureValue17 = -5;            
            double measureValue18 = -5;
            double measureValue19 = -5;
            double measureValue20 = -5;
            double measureValue21 = -5;
            double measureValue22 = -5;
            double measureValue23 = -5;
            
            
            Enumeration keys = resGrpTable.keys();
            
             while (keys.hasMoreElements()) {
            
            		// Reset for each resource group key, so values never leak from one group into
            		// the next.
            		measureValue=-5;
            		measureValue1=-5;
            		measureValue2=-5;
            		measureValue3=-5;
            		measureValue4=-5;
            		measureValue5=-5;
            		measureValue6=-5;
            		measureValue7=-5;
            		measureValue8=-5;
                    measureValue9=-5;
                    measureValue10=-5;
                    measureValue11=-5;
                    measureValue12=-5;
                    measureValue13=-5;
                    measureValue14=-5;
                    measureValue15=-5;
                    measureValue16=-5;
                    measureValue17=-5;
                    measureValue18=-5;
                    measureValue19=-5;
                    measureValue20=-5; 
                    measureValue21=-5;
                    measureValue22=-5;
                    measureValue23=-5;
            		
                  String resGroupKey = (String) keys.nextElement();

               // Only keys containing reportingName as a substring are processed; for example a
               // key holding "prod" also matches a reportingName of "pro".
               if(resGroupKey !=null && resGroupKey.length()!=0 && resGroupKey.indexOf(reportingName) >= 0) {


				// The entry is read positionally: index 0 is the subscription id, 1 the group name
				// and 2 its status. An entry with one or two elements throws here and ends the
				// whole run in the outer catch.
				ArrayList resGroupInfo = (ArrayList) resGrpTable.get(resGroupKey);

				if (resGroupInfo == null || resGroupInfo.size() == 0) {
					continue;
				}

				String sId = (String) resGroupInfo.get(0);
				String resGrpName = (String) resGroupInfo.get(1);
				String resourceGrpStatus = (String) resGroupInfo.get(2);

				if (isDebugOn) System.out.println("["+entity+"] resGrpName-->" + resGrpName + " and status ->" + resourceGrpStatus);
				
				// Lists every batch account in the group; the subscription id is passed separately
				// and is part of every request.
				String batchOutput = connectHttpClientAndExecuteCmd("resourcegroups/"+resGrpName+"/providers/Microsoft.Batch/batchAccounts?api-version=2017-05-01", sId);
		
				
				// An empty reply skips only this group; the other groups are still processed.
				if(batchOutput==null || batchOutput.length()==0) continue;
	    		    	  
				ArrayList batchDataList = parseJsonOut0(batchOutput.trim());
				
				if (isDebugOn) System.out.println("["+entity+"]BatchDataList" + batchDataList);
				
				  
				if (batchDataList == null || batchDataList.size() == 0)  continue;
				
				
				
	    		// Each element is one account record built by parseJsonOut0, in the field order it
	    		// appends.
	    		for(int zz =0; zz <batchDataList.size();zz++)
				{
						String temp = (String) batchDataList.get(zz);
						
						if (isDebugOn) System.out.println("["+entity+"]temp" + temp);
	
						if(temp==null || temp.trim().length()==0) continue;
						
						// Splitting on "~!~" gives exactly nine fields for a record from
						// parseJsonOut0, because missing fields there are empty strings rather
						// than absent. A field that itself contains "~!~" would shift the later
						// positions.
						ArrayList tempList =	myTokenizer(temp.trim(),"~!~");
						
					  	// Records with fewer than nine tokens are skipped so that the positional
					  	// reads below stay in range.
					  	if(tempList==null || tempList.size() <9) continue;
			
					  	if (isDebugOn) System.out.println("["+entity+"]BatchList" + tempList);
					  	 String accName = (String) tempList.get(0);
					  	 String location = (String) tempList.get(1);
					  	 String provisioning_state = (String) tempList.get(2);
					  	 String accountEndpoint = (String) tempList.get(3);
					  	 String dedicatedCoreQuota = (String) tempList.get(4);
					  	 String lowPriorityCoreQuota = (String) tempList.get(5);
					  	 String poolQuota = (String) tempList.get(6);
					  	 String activeJobAndJobScheduleQuota = (String) tempList.get(7);
					  	 String poolAllocationMode = (String) tempList.get(8);
					  	 
					  	if(accName==null || accName.trim().length()==0) continue;
					  	  
					  	// Key shared by the measure row and ddHash, for example
					  	// "sub1:rgA:batch01"; AzrBatAccTest_DD must be given the same string to
					  	// find the descriptive line.
					  	String keyInfo = sId+":"+resGrpName+":"+accName;
					  	   
				
					   // The metrics request ends in "$filter=", so the filter text must be
					   // appended last.
					   String batchMetricApi = "resourcegroups/"+resGrpName+"/providers/Microsoft.Batch/batchAccounts/"+accName+"/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter=";
					   // getFilter returns text that is already URL-encoded, with a fresh time
					   // window for each account; it returns an empty filter if encoding failed.
					   String netfilter =	getFilter().trim();
					   
					   batchMetricApi =batchMetricApi+ netfilter;
					   
					   if (isDebugOn) System.out.println("["+entity+"]out cmd2-->" + batchMetricApi);
					   String batchMetricOutput= connectHttpClientAndExecuteCmd(batchMetricApi,sId);
					  
					   
					   ArrayList batchMetricList = null;
					   	  		   
					   if (isDebugOn) System.out.println("["+entity+"]out batchMetricOutput-->" + batchMetricOutput);


					  // A null or empty metrics reply leaves batchMetricList null, so all 24
					  // metrics for this account stay -5.
					  if(batchMetricOutput!=null && batchMetricOutput.length()>0)
					  {
						  batchMetricList=  parseJson3(batchMetricOutput);
						  if (isDebugOn) System.out.println("["+entity+"]out batchMetricList-->" + batchMetricList);

					  }
					  

					  // All 24 values are read only when parseJson3 returned a full list;
					  // otherwise every metric for this account keeps -5. The values are reset
					  // for each account, so an account without data never carries the
					  // previous account's numbers.
					  measureValue=measureValue1=measureValue2=measureValue3=measureValue4=measureValue5=measureValue6=measureValue7=measureValue8=measureValue9=measureValue10=measureValue11=measureValue12=measureValue13=measureValue14=measureValue15=measureValue16=measureValue17=measureValue18=measureValue19=measureValue20=measureValue21=measureValue22=measureValue23=-5;
					  if(batchMetricList!=null && batchMetricList.size() >=24)
					  {
						  // Index i of the list holds the i-th metric named in getFilter and
						  // matched in parseJson3: index 0 is CoreCount, 1 TotalNodeCount, and so
						  // on up to index 23, PoolDeleteCompleteEvent.
						  measureValue  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(0));
						  measureValue1  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(1));
						  measureValue2  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(2));
						  measureValue3  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(3));
						  measureValue4  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(4));
						  measureValue5  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(5));
						  measureValue6  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(6));
						  measureValue7  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(7));
						  measureValue8  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(8));
						  measureValue9  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(9));
						  measureValue10  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(10));
						  measureValue11  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(11));
						  measureValue12  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(12));
						  measureValue13  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(13));
						  measureValue14  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(14));
						  measureValue15  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(15));
						  measureValue16  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(16));
						  measureValue17  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(17));
						  measureValue18  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(18));
						  measureValue19  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(19));
						  measureValue20  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(20));
						  measureValue21  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(21));
						  measureValue22  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(22));
						  measureValue23  =  EgLangInfo.getDoubleValue((String) batchMetricList.get(23));
						  
					  }
					  
					  // Provisioning state code: 1 Succeeded, 2 Updating, 3 Error, and 0 for any
					  // other text or a missing state. The comparison ignores case, so "succeeded"
					  // also gives 1.
					  double measureValue26 = 0.0;
					 
					  if(provisioning_state!=null && provisioning_state.equalsIgnoreCase("Succeeded")) { measureValue26 = 1.0; }
						else if(provisioning_state!=null && provisioning_state.equalsIgnoreCase("Updating")) { measureValue26 = 2.0; }
						else if(provisioning_state!=null && provisioning_state.equalsIgnoreCase("Error")) { measureValue26 = 3.0; }
						else { measureValue26  = 0;}
					  
					  
					  // The seven descriptive fields are joined in a different order from the
					  // parsed record; the account name and provisioning state are left out
					  // because they already appear in the key and the state measure.
					  String ddInfo = accountEndpoint+"~!~"+poolAllocationMode+"~!~"+location+"~!~"+dedicatedCoreQuota+"~!~"+lowPriorityCoreQuota+"~!~"+poolQuota+"~!~"+activeJobAndJobScheduleQuota;
					  
					  // Twenty-five values per account: the state code first, then the 24 metrics
					  // in parseJson3's order. A consumer indexing this row depends on that order.
					  ArrayList  measureList = new ArrayList();				
					  measureList.add(new Double(measureValue26));
					  measureList.add(new Double(measureValue));
					  measureList.add(new Double(measureValue1));
					  measureList.add(new Double(measureValue2));
					  measureList.add(new Double(measureValue3));
					  measureList.add(new Double(measureValue4));
					  measureList.add(new Double(measureValue5));
					  measureList.add(new Double(measureValue6));
					  measureList.add(new Double(measureValue7));
					  measureList.add(new Double(measureValue8));
					  measureList.add(new Double(measureValue9));
					  measureList.add(new Double(measureValue10));
					  measureList.add(new Double(measureValue11));
					  measureList.add(new Double(measureValue12));
					  measureList.add(new Double(measureValue13));
					  measureList.add(new Double(measureValue14));
					  measureList.add(new Double(measureValue15));
					  measureList.add(new Double(measureValue16));
					  measureList.add(new Double(measureValue17));
					  measureList.add(new Double(measureValue18));
					  measureList.add(new Double(measureValue19));
					  measureList.add(new Double(measureValue20));
					  measureList.add(new Double(measureValue21));
					  measureList.add(new Double(measureValue22));
					  measureList.add(new Double(measureValue23));
					  
	
					  if (isDebugOn) System.out.println("["+entity+"]keyInfo -->" +keyInfo+" measureList-->"+measureList);				 
					  // The measure row and the ddHash entry use the same key, so each measured
					  // account can be matched to its descriptive line.
					  addNewMeasure(keyInfo, measureList);
			
					  ddHash.put(keyInfo, ddInfo);
					  
					  if (isDebugOn) System.out.println("["+entity+"]ddHash -->" +ddHash);	
			  }//for Batch loop
	
				}
            }//for main loop
           
     } catch (Exception e) {
        	
           // Any exception ends the rest of the run, but rows already added and ddHash entries
           // already stored stay in place.
           String ermsg = EgInstallInfo.getStackTraceAsString(e);
           logToErrorFile(entity, "Error", ermsg);
        }
    }
   
    

    /**
     * Returns 24 metric strings in a fixed order, null when the reply has no "value" entries or
     * when any metric entry lacks data, or a list shorter than 24 if parsing throws part-way
     * through.
     */
    private ArrayList parseJson3(String batchOutput) {
    	
    	ArrayList replyData = new ArrayList();

        try {   
        	
        	JsonObject jsonObj = getParsedJsonObject(batchOutput);
        
    		// The cast assumes "value" is a JSON array; another JSON type throws and is handled by
    		// the catch below.
    		JsonArray valueArr = (JsonArray) jsonObj.get("value");

      
             // Null, not an empty list, tells the caller there is nothing to read, and every
             // metric then stays -5.
             if(valueArr == null || valueArr.size() == 0) return null;

                     String v1 = "";
                    	String  v2 = "";
                    	String v3 = "";
                    	String v4 = "";
                    	String v5 = "";
                    	String v6 = "";
                    	String v7 = "";
                    	String  v8 = "";
                    	String v9 = "";
                    	String  v10 = "";
                    	String v11 = "";
                    	String v12 = "";
                    	String  v13 = "";
                    	String v14= "";
                    	String  v15 = "";
                    	String v16 = "";
                    	String v17 = "";
                    	String  v18 = "";
                    	String v19 = "";
                    	String  v20 = "";
                    	String v21 = "";
                    	String v22 = "";
                    	String  v23 = "";
                    	String v24 = "";


                    	String ts = "";
                    	String minVal= "";
                    	String maxVal = "";

                    	JsonObject tempObj =null;

                    	// The reply holds one entry per metric; its name.value selects which of
                    	// the 24 slots it fills.
                    	for(int i=0;i< valueArr.size();i++) {

                    		tempObj = (JsonObject) valueArr.get(i);

                    		JsonElement jE1 = null;

                    		if (tempObj.has("name"))  	jE1 = tempObj.get("name");
                    	    if(jE1==null) continue;

                     	    JsonObject nameObj = jE1.getAsJsonObject();

                      	   if(nameObj==null) continue;

                    		String tmplab = "";

                    		// The label is read from JSON text with its quotes stripped, for
                    		// example "\"CoreCount\"" becomes CoreCount, and it is then compared
                    		// ignoring case.
                    		if(nameObj.has("value")) tmplab = replace(nameObj.get("value").toString(), "\"", "");



                    		JsonArray jE2 = null;

                    		if (tempObj.has("data"))  	jE2 = (JsonArray) tempObj.get("data");


                    		 // One metric entry without data points makes the whole reply count as
                    		 // empty, even if other metrics already filled their slots.
                    		 if(jE2==null || jE2.size() == 0) return null;

                    		 // Each data point overwrites the slot, so the last point in the array
                    		 // supplies the value. For points with totals 3 and then 5, the slot
                    		 // ends up "5".
                    		 for(int j=0;j< jE2.size();j++) {

                    			 JsonObject cpuObj = (JsonObject) jE2.get(j);

                    			 if(cpuObj==null) continue;

                    			 ts = "";
                        			minVal= "";
                        			maxVal = "";


                        			// A point without "total" gives "0.0", so a metric whose
                        			// points all lack totals reports 0 rather than -5.
                        			if(cpuObj.has("total")) ts = replace(cpuObj.get("total").toString(), "\"", "");
                        			else ts = "0.0";

                        			if(cpuObj.has("maximum")) maxVal = replace(cpuObj.get("maximum").toString(), "\"", "");
                        			else maxVal = "0.0";



                        			// A metric name that none of the branches below matches leaves
                        			// every slot unchanged; slots never matched stay "".
                        			if(ts==null  || ts.length()==0) continue;

                             		if(tmplab.equalsIgnoreCase("CoreCount")) {
                             			v1 = ts;

                             		}

                             		else if(tmplab.equalsIgnoreCase("TotalNodeCount")) {
                             			v2 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("LowPriorityCoreCount")) {
                             			v3 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("TotalLowPriorityNodeCount")) {
                             			v4 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("CreatingNodeCount")) {
                             			v5 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("StartingNodeCount")) {
                             			v6 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("WaitingForStartTaskNodeCount")) {
                             			v7 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("StartTaskFailedNodeCount")) {
                             			v8 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("IdleNodeCount")) {
                             			v9 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("OfflineNodeCount")) {
                             			v10 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("RebootingNodeCount")) {
                             			v11 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("ReimagingNodeCount")) {
                             			v12 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("RunningNodeCount")) {
                             			v13 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("LeavingPoolNodeCount")) {
                             			v14 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("UnusableNodeCount")) {
                             			v15 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PreemptedNodeCount")) {
                             			v16 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("TaskStartEvent")) {
                             			v17 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("TaskCompleteEvent")) {
                             			v18 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("TaskFailEvent")) {
                             			v19 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PoolCreateEvent")) {
                             			v20 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PoolResizeStartEvent")) {
                             			v21 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PoolResizeCompleteEvent")) {
                             			v22 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PoolDeleteStartEvent")) {
                             			v23 = ts;

                             		}
                             		else if(tmplab.equalsIgnoreCase("PoolDeleteCompleteEvent")) {
                             			v24 = ts;

                             		}


                    		 }//data loop

                    	}//for value loop

                 	  // This order must match the indices the caller reads and the metric names
                 	  // requested in getFilter.
                 	  replyData.add(v1);
	                   	replyData.add(v2);
	                   	replyData.add(v3);
	                   	replyData.add(v4);
	                   	replyData.add(v5);
	                   	replyData.add(v6);
	                   	replyData.add(v7);
	                   	replyData.add(v8);
	                   	replyData.add(v9);
	                   	replyData.add(v10);
	                   	replyData.add(v11);
	                   	replyData.add(v12);
	                   	replyData.add(v13);
	                   	replyData.add(v14);
	                   	replyData.add(v15);
	                   	replyData.add(v16);
	                   	replyData.add(v17);
	                   	replyData.add(v18);
	                   	replyData.add(v19);
	                   	replyData.add(v20);
	                   	replyData.add(v21);
	                   	replyData.add(v22);
	                   	replyData.add(v23);
	                   	replyData.add(v24);



        } catch (Exception e) {
        	// After an exception the list holds only the values added before it, so the caller's
        	// size check of at least 24 treats the account as having no metrics.
        	e.printStackTrace();

            String ermsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", ermsg);
        }

        if (isDebugOn) System.out.println("["+entity+"]batchMetricList-->" +replyData);


        return replyData;
    }

    /**
     * Builds the URL-encoded metric query for a five-minute window that ends two minutes before
     * now, in UTC with millisecond precision, at a five-minute grain.
     */
    private String getFilter() {

    	String filter="";


    	 try {

    		 Date d1 = new Date();

            TimeZone zone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(zone);

    		  // Both calendars start from the current moment in UTC, matching the formatter's
    		  // zone, so the trailing "Z" in the pattern is accurate.
    		  Calendar calendar1 = Calendar.getInstance(zone);
                 calendar1.add(Calendar.MINUTE, -2);

                 Date date1 = calendar1.getTime();
                 String endTime = sdf.format(date1);

                 Calendar calendar2 = Calendar.getInstance(zone);
                 // For a current time of 10:00:00.000Z this gives a start of 09:53:00.000Z and an
                 // end of 09:58:00.000Z, exactly one PT5M grain.
                 calendar2.add(Calendar.MINUTE, -7);
                 Date date2 = calendar2.getTime();
                 String startTime = sdf.format(date2);



    		 // Requests the same 24 metric names that parseJson3 matches, with both Total and
    		 // Maximum aggregations; only the total of each point is kept.
    		 String finalFilter = "(name.value eq 'CoreCount' or name.value eq 'TotalNodeCount' or name.value eq 'LowPriorityCoreCount' or name.value eq 'TotalLowPriorityNodeCount' or name.value eq 'CreatingNodeCount' or name.value eq 'StartingNodeCount' or name.value eq 'WaitingForStartTaskNodeCount' or name.value eq 'StartTaskFailedNodeCount' or name.value eq 'IdleNodeCount' or name.value eq 'OfflineNodeCount' or name.value eq 'RebootingNodeCount' or name.value eq 'ReimagingNodeCount' or name.value eq 'RunningNodeCount' or name.value eq 'LeavingPoolNodeCount' or name.value eq 'UnusableNodeCount' or name.value eq 'PreemptedNodeCount' or name.value eq 'TaskStartEvent' or name.value eq 'TaskCompleteEvent' or name.value eq 'TaskFailEvent' or name.value eq 'PoolCreateEvent' or name.value eq 'PoolResizeStartEvent' or name.value eq 'PoolResizeCompleteEvent' or name.value eq 'PoolDeleteStartEvent' or name.value eq 'PoolDeleteCompleteEvent') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) and timeGrain eq duration'PT5M' and startTime eq "+ startTime + " and endTime eq "+ endTime;



       	  // The whole filter, including spaces and quotes, is form-encoded so that it can follow
       	  // "$filter=" directly in the request path.
       	  filter = URLEncoder.encode(finalFilter,"UTF-8");

    	 } catch (Exception e) {
         	e.printStackTrace();
             String ermsg = EgInstallInfo.getStackTraceAsString(e);
	            logToErrorFile(entity, "Error", ermsg);
        }


    	 if (isDebugOn) System.out.println("["+entity+"]filter-->" +filter);


    	 return filter;

    }



	/**
	 * Flattens the batch-account listing into one nine-field "~!~" string per account, in the
	 * order the caller reads positionally: name, location, provisioning state, endpoint, dedicated
	 * core quota, low-priority core quota, pool quota, active job quota and pool allocation mode.
	 */
	private ArrayList parseJsonOut0(String iBatchOutput) {

		ArrayList resModifiedList = new ArrayList();

		try {

			JsonObject jsonArr = getParsedJsonObject(iBatchOutput);

			// An empty or missing "value" array returns an empty list, which the caller skips just
			// as it skips a null list.
			JsonArray jsonObj0 = (JsonArray) jsonArr.get("value");

			if (jsonObj0 == null || jsonObj0.size() == 0) {
				if (isDebugOn) System.out.println("["+entity+"] jsonArr object is null. So return empty list");
				return resModifiedList;
			}
			
			JsonObject tempObj = null;

			for (int i = 0; i < jsonObj0.size(); i++) {
				

				tempObj = (JsonObject) jsonObj0.get(i);
		

				if(tempObj==null) continue;
				// Entries without an "id" are ignored even if they have a name.
				if(!tempObj.has("id")) continue;


				String accName="";
				
				String location = "";
				String accountEndpoint = "";
				String provisioningState = "";
				String dedicatedCoreQuota = "";
				String lowPriorityCoreQuota = "";
				String poolQuota = "";
				String activeJobAndJobScheduleQuota = "";
				String poolAllocationMode = "";
				
				
				// JSON strings lose their quotes; numbers such as quotas are taken as their JSON
				// text, for example 20.
				if(tempObj.has("name"))
			   		 accName = replace(tempObj.get("name").toString(), "\"", "");
				
				
				if(tempObj.has("location"))
			   		 location = replace(tempObj.get("location").toString(), "\"", "");
				
				
				
				  // Accounts without a name are dropped here, since the name is part of the
				  // measure key.
				  if(accName==null || accName.length()==0) continue;

					// Without "properties" all seven property fields stay empty, but the account
					// is still listed and so still measured.
					if (tempObj.has("properties")) {
					JsonObject jsonObj = (tempObj.get("properties")).getAsJsonObject();
						
					if (jsonObj.has("accountEndpoint"))
						accountEndpoint = replace(jsonObj.get("accountEndpoint").toString(), "\"", "");
					
					if (jsonObj.has("provisioningState"))
						provisioningState = replace(jsonObj.get("provisioningState").toString(), "\"", "");
					
					if (jsonObj.has("dedicatedCoreQuota"))
					dedicatedCoreQuota = replace(jsonObj.get("dedicatedCoreQuota").toString(), "\"", "");
			
					if (jsonObj.has("lowPriorityCoreQuota"))
					lowPriorityCoreQuota = replace(jsonObj.get("lowPriorityCoreQuota").toString(), "\"", "");
					
					if (jsonObj.has("poolQuota"))
					poolQuota = replace(jsonObj.get("poolQuota").toString(), "\"", "");
					
					if (jsonObj.has("activeJobAndJobScheduleQuota"))
					activeJobAndJobScheduleQuota = replace(jsonObj.get("activeJobAndJobScheduleQuota").toString(), "\"", "");
					
					if (jsonObj.has("poolAllocationMode"))
					poolAllocationMode = replace(jsonObj.get("poolAllocationMode").toString(), "\"", "");
					
					
				
				} 
				

					
		
				 
				// Empty fields keep their place between delimiters, so the record always splits
				// into nine tokens unless a value contains "~!~".
				resModifiedList.add(accName+"~!~"+location+"~!~"+provisioningState+"~!~"+accountEndpoint+"~!~"+dedicatedCoreQuota+"~!~"+lowPriorityCoreQuota+"~!~"+poolQuota+"~!~"+activeJobAndJobScheduleQuota+"~!~"+poolAllocationMode);

			}//for value loop

		} catch (Exception e) {

            // On an exception the accounts parsed before it are still returned, so the run
            // continues with a partial list.
            String ermsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, ermsg);
        }

        if (isDebugOn) System.out.println("["+entity+"] parseJsonOut0 list: " + resModifiedList);

        return resModifiedList;
    }

	
	
	

    /**
     *
     * @param line
     * @param delimiter
     * @return an array list tokenized by the delimiter string
     */

    public ArrayList myTokenizer(String line, String delimiter) {
        // Splits a line on every occurrence of the delimiter and trims each token; empty tokens
        // are kept. For example "a ~!~~!~b~!~" gives "a", "", "b" and "".
        if (line == null || line.length() == 0) {
            return new ArrayList();
        }
        ArrayList list = new ArrayList();
        int i = 0;
        String temp = null;

        try {
            int endIndex = line.indexOf(delimiter);
            while (endIndex >= 0) { // while delimiter is found
                temp = line.substring(i, endIndex);
                temp = temp.trim();
                list.add(temp);
                // The search resumes after the whole delimiter, so delimiters of more than one
                // character such as "~!~" are skipped entirely.
                i = endIndex + delimiter.length();
                endIndex = line.indexOf(delimiter, i);
            }
            // add the last bit
            temp = line.substring(i);
            temp = temp.trim();
            list.add(temp);
        } catch (Exception e) {
            String ermsg = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("[CtxXcXAEuemTest_DD] error message ->" + ermsg);
        }
        return list;
    }

    /**
     * Runs a single measurement pass with the given arguments; the empty table passed in is not
     * used by computeMeasures.
     */
    public static void main(String[] args) {
    	
        AzrBatAccTest test = new AzrBatAccTest(args);
        test.computeMeasures(new Hashtable());
    }
}
