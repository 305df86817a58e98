package unnamed;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for storage-array tests. Each collector opens its own session from apiToken and the API
 * version URL, and removes it after parsing.
 */
public class PureStorageBase extends  GenericTest  {
	protected String apiToken =null;
	protected String logMessage =null;

	 /**
	  * Collects per-host-group performance. It returns null if there is no version URL, no session
	  * or an empty response. Otherwise it returns a table whose "measures" entry maps each
	  * host-group name to six doubles in this order: output_per_sec, input_per_sec, reads_per_sec,
	  * writes_per_sec, usec_per_read_op, usec_per_write_op. The debugEnabled argument is not read;
	  * logging uses the debug field.
	  */
	 protected Hashtable<String , Object> getHostGroupPerformance(String versionURL, boolean debugEnabled)
	 {
		 String methodName ="[getHostGroupPerformance] :";
		 String responseString = null;
		 JSONArray jsonArrays =null;
		 JSONObject jsonObject = null;

		 String dateString = "";
		 String greateWidth = "";
		 String leastWidth = "";
		 String averageWidth = "";
		 String quorumsDetails="";
		 String modelString ="";
		 
		 String sessionID = null;
	       

		 Hashtable<String, ArrayList<String> > finalResult = new Hashtable<String, ArrayList<String>>();
		 Hashtable<String, Object> outputHashtable=new Hashtable<String, Object>();
		 Hashtable<String, ArrayList<Double>> outputData  =  new Hashtable<String, ArrayList<Double>>();
		 
		 try
		 {
		  if(versionURL==null||versionURL.trim().length()==0)
          {
			 logMessage= methodName+"Could not get the API Version,Could not proceed further ,So test returning";
			 printOut(logMessage,debug);
			 putWarningMessageToLogfile(logMessage);
			 return null;
          }
		 /********************Get session ID**********************/
           
		  sessionID =startSession( apiToken,versionURL);
		  if(sessionID ==null ||sessionID.trim().length()==0)
		  {
			 logMessage= methodName+"Could not get session ID ,Could not proceed further ,So test returning";
			 printOut(logMessage,debug);
			 putWarningMessageToLogfile(logMessage);
			 return null;
		  }

	      String actionDetails ="hgroup?action=monitor";
	  
          // From here on, every path that reaches the end of the method calls deleteSession,
          // including paths through the outer catch.
          responseString= getURLDetails(versionURL,sessionID,actionDetails);
      
          if(responseString==null || responseString.trim().length()==0)
          {
				 logMessage= methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 logMessage="";
				 return null;
          }
  		
          /********************Parsing Outputs**********************/
    		try
			{
				// If parsing fails, jsonArrays stays null. The length call below then throws into
				// the outer catch, so the returned table has no "measures" entry.
				jsonArrays =new JSONArray(responseString);
				
			}
		  catch(JSONException je)
			{
			 logMessage =methodName+" JSONException while parsing responseString :";
			 printOutStackTrace(logMessage,je);
			 logMessage="";
			 je.printStackTrace();

			}
			
		  	jsonObject=null;

			
			printOut(methodName+" jsonArrays.length() :"+jsonArrays.length(),debug);
			
			for(int i=0;i < jsonArrays.length();i++)
			{
				try
				{
           
				 // A bad element is logged and skipped, and the remaining elements are still read.
				 jsonObject =jsonArrays.getJSONObject(i);
				 printOut(methodName+" API Result for individual from Host group performance: "+jsonObject,debug);
				 
				  String hostGroupName =  getValueFromJSONObject(jsonObject,"name");
				  String writeBytes = getValueFromJSONObject(jsonObject,"output_per_sec");
				  String readBytes = getValueFromJSONObject(jsonObject,"input_per_sec");
				  String readOperations = getValueFromJSONObject(jsonObject,"reads_per_sec");
				  String writeOperations = getValueFromJSONObject(jsonObject,"writes_per_sec");
				  String readLatency = getValueFromJSONObject(jsonObject,"usec_per_read_op");
				  String writeLatency = getValueFromJSONObject(jsonObject,"usec_per_write_op");
				 
				  // The list position is the meaning of each value. The second loop reads indexes
				  // 0 to 5 in this same order, so both loops must change together.
				  ArrayList<String> al = new ArrayList<String>();
				  
				  al.add(writeBytes);
				  al.add(readBytes);
				  al.add(readOperations);
				  al.add(writeOperations);
				  al.add(readLatency);
				  al.add(writeLatency);
				  
				  // The name is the key, so if two elements share a name, the later one replaces
				  // the earlier.
				  finalResult.put(hostGroupName, al);
				  
				 
				}
				catch(JSONException je)
				{
				 logMessage =methodName+"JSONException while parsing JSONObjects :";
				 printOutStackTrace(logMessage,je);
				 logMessage="";
				 je.printStackTrace();

				}
			}
	  
			 
			
			 String hostGroupName ="";
			 String writeBytesString = ""; double writeBytesLongValue =0.0;
			 String readByteString = "";     double readByteLongValue =0.0;
			 String readOperationString = "";     double readOperationLongValue =0.0;
			 String writeOperationString = "";     double writeOperationLongValue =0.0;
			 String readLatencyString = "";     double readLatencyLongValue =0.0;
			 String writeLatencyString = "";     double writeLatencyLongValue =0.0;

			 Enumeration<String> en=null;
			// With an empty result, outputData stays empty and "measures" is still stored.
			if(finalResult !=null && !finalResult.isEmpty() && finalResult.size() > 0)
			{
				outputData = new Hashtable<String, ArrayList<Double>>();
				en =finalResult.keys();
				 while(en!=null && en.hasMoreElements())
				 {
					 writeBytesString ="";
					 readByteString ="";
					 readOperationString ="";
					 writeOperationString ="";
					 readLatencyString ="";
					 writeLatencyString ="";
					 
					 hostGroupName =(String)en.nextElement();
					 // Blank names are skipped and left out of the output.
					 if(hostGroupName ==null ||hostGroupName.trim().length()==0)
					 {
						 logMessage =methodName+" Host group name  null or empty ,"+",Could not proceed further ,So test returning";
						 printOut(logMessage,debug);
						 putErrorMessageToLogfile(logMessage);
						 logMessage="";
						 continue;
					}
					  
					 
					 ArrayList<String> arl =finalResult.get(hostGroupName);
					 ArrayList<Double> finalValues = new ArrayList<Double>();
					 // No values for this host group: store placeholder values
					 if(arl ==null || arl.size()<=0)
					 {
						 // Six entries keep the placeholder list the same length as a real one, so
						 // consumers can index it the same way.
						 for(int i=0;i<6;i++)
						 {
							 finalValues.add(new Double(-5.0));
						 }
						 outputData.put(hostGroupName,finalValues);
						 continue;
					}
					
					  // The log labels below say read for index 0 and write for index 1, which is
					  // the reverse of the API fields stored there. Go by the index order, not the
					  // labels.
					  writeBytesString =(String)arl.get(0);
					
					  writeBytesLongValue =convertToDouble(writeBytesString);
					  
					  
					  printOut(methodName+" Read bytes in String :"+writeBytesString);
					  printOut(methodName+" Read bytes     :"+writeBytesLongValue);
					  

					  readByteString =(String)arl.get(1);
					  readByteLongValue=convertToDouble(readByteString);
					  printOut(methodName+" Write bytes in String :"+readByteString);
					  printOut(methodName+" Write bytes "+readByteLongValue);
					  

					  readOperationString =(String)arl.get(2);
					  readOperationLongValue=convertToDouble(readOperationString);
					  printOut(methodName+" Read operations in String :"+readOperationString);
					  printOut(methodName+" Read operations :"+readOperationLongValue);
					 

					  writeOperationString =(String)arl.get(3);
					  writeOperationLongValue=convertToDouble(writeOperationString);
					  printOut(methodName+"  Write operations in String :"+writeOperationString);
					  printOut(methodName+"  Write operations :"+writeOperationLongValue);
					 
						
					readLatencyString =(String)arl.get(4);
					readLatencyLongValue=convertToDouble(readLatencyString);
					printOut(methodName+"  Read latency in String :"+readLatencyString);
					printOut(methodName+"  Read latency :"+readLatencyLongValue);

					writeLatencyString =(String)arl.get(5);
					writeLatencyLongValue=convertToDouble(writeLatencyString);
					printOut(methodName+" Write latency in String :"+writeLatencyString);
					printOut(methodName+" Write latency  :"+writeLatencyLongValue);
					  
					
					  finalValues = new ArrayList<Double>();
					
					  finalValues.add(new Double(writeBytesLongValue));
					  finalValues.add(new Double(readByteLongValue));
					  finalValues.add(new Double(readOperationLongValue));
					  finalValues.add(new Double(writeOperationLongValue));
					  finalValues.add(new Double(readLatencyLongValue));
					  finalValues.add(new Double(writeLatencyLongValue));
					  
					  outputData.put(hostGroupName, finalValues);
	
				 }
			}

			// The output holds only the "measures" entry. It is missing when an exception ended
			// the try block before this point.
			outputHashtable.put("measures", outputData);
		}
		catch(Exception e)
		{
			logMessage =methodName+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
		}

		
		printOut(methodName+"  Output Hashtable :"+outputHashtable);
		printOut(methodName+"Calling session invalidate process after collecting informations");
		
		deleteSession(sessionID,versionURL);
		
		return outputHashtable;
	   }
	   
	   /**
	    * Collects per-host space figures. It returns null on a missing version URL, session or
	    * response. "measures" maps each trimmed host name to seven doubles: size, volumes,
	    * snapshots and total (each passed through convertBytesToMB), then free, used % and free %.
	    * "ddMeasures" maps the same name to thin_provisioning, data_reduction and total_reduction,
	    * each rounded to two places. The debugEnabled argument is not read.
	    */
	   public Hashtable<String, Object> getPureHostCapacity(String versionURL, boolean debugEnabled)
	   {
		   String methodName ="[getPureHostCapacity] :";
			 String responseString = null;
			 JSONArray jsonArrays =null;
			 JSONObject jsonObject = null;

			 String dateString = "";
			 String greateWidth = "";
			 String leastWidth = "";
			 String averageWidth = "";
			 String quorumsDetails="";
			 String modelString ="";
			 
			 String sessionID = null;
		       

			 Hashtable<String, Object> outputHashtable=new Hashtable<String, Object>();
			 
			 String capacityString ="";
			   String thinProvisioningString ="";
			   String dataReductionString ="";
			   String totalReductionString ="";
			   String volumesString ="";
			   String snapShotsString ="";
			   String totalString ="";
			 
		    Hashtable<String, ArrayList<String> > finalResult = new Hashtable<String, ArrayList<String>>();
			 Hashtable<String, ArrayList<Double>> outputData  =  new Hashtable<String, ArrayList<Double>>();
			 Hashtable<String, ArrayList<Double>> ddOutputData  =  new Hashtable<String, ArrayList<Double>>();
			 
			 
			 try
			 {
			  if(versionURL==null||versionURL.trim().length()==0)
	          {
				 logMessage= methodName+"Could not get the API Version,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 return null;
	          }
			 /********************Get session ID**********************/
	           
			  sessionID =startSession( apiToken,versionURL);
			  if(sessionID ==null ||sessionID.trim().length()==0)
			  {
				 logMessage= methodName+"Could not get session ID ,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 return null;
			  }
	  
		      String actionDetails ="host?space=true";
		  
	          // From here on, every path that reaches the end of the method calls deleteSession.
	          responseString= getURLDetails(versionURL,sessionID,actionDetails);
	      
	          if(responseString==null || responseString.trim().length()==0)
	          {
					 logMessage= methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
					 printOut(logMessage,debug);
					 putWarningMessageToLogfile(logMessage);
					 logMessage="";
					 return null;
	          }
	  
	          /********************Parsing Outputs**********************/
		  		try
				{
					// If parsing fails, the length call below throws into the outer catch, and
					// neither output entry is stored.
					jsonArrays =new JSONArray(responseString);
				}
			  catch(JSONException je)
				{
				 logMessage =methodName+" JSONException while parsing responseString :";
				 printOutStackTrace(logMessage,je);
				 logMessage="";
				 je.printStackTrace();
				}
				
			  	jsonObject=null;
				printOut(methodName+" jsonArrays.length() :"+jsonArrays.length());
				
				for(int i=0;i < jsonArrays.length();i++)
				{
					try
					{
	           
					 jsonObject =jsonArrays.getJSONObject(i);
					 printOut(methodName+" API Result for individual from Host  : "+jsonObject,debug);
					 
					  String hostName =  getValueFromJSONObject(jsonObject,"name");
					  String capacitys = getValueFromJSONObject(jsonObject,"size");
					  String thinProvisionings = getValueFromJSONObject(jsonObject,"thin_provisioning");
					  String dataReductions = getValueFromJSONObject(jsonObject,"data_reduction");
					  String totalReductions = getValueFromJSONObject(jsonObject,"total_reduction");
					  String volumeCapacity = getValueFromJSONObject(jsonObject,"volumes");
					  String snapshotCapacity = getValueFromJSONObject(jsonObject,"snapshots");
					  String totalCapacity = getValueFromJSONObject(jsonObject,"total");
					  
						  // Seven values in a fixed order. The second loop reads indexes 0 to 6 by
						  // position, so both loops must change together.
						  ArrayList<String> al = new ArrayList<String>();
						  
						  al.add(capacitys);
						  al.add(thinProvisionings);
						  al.add(dataReductions);
						  al.add(totalReductions);
						  al.add(volumeCapacity);
						  al.add(snapshotCapacity);
						  al.add(totalCapacity);
						  // If two hosts share a name, the later one overwrites the earlier.
						  finalResult.put(hostName, al);
						  
					  printOut(methodName+"  Host  Name  \t\t:"+hostName);
						 printOut(methodName+"  Capacity\t\t\t:"+capacitys);
						 printOut(methodName+"  ThinProvisioning :"+thinProvisionings);
						 printOut(methodName+"  DataReduction \t:"+dataReductions);
						 printOut(methodName+"  TotalReduction \t:"+totalReductions);
						 printOut(methodName+"  Volumes \t\t\t:"+volumeCapacity);
						 printOut(methodName+"  Snapshots \t\t:"+snapshotCapacity);
						 printOut(methodName+"  Total \t\t\t:"+totalCapacity);
					  
					}
					catch(JSONException je)
					{
					 logMessage =methodName+"JSONException while parsing JSONObjects :";
					 printOutStackTrace(logMessage,je);
					 logMessage="";
					 je.printStackTrace();
	
					}
				}
				
				String hostName = "";
				ArrayList<String> arl = null;
				
				
				capacityString ="";
				double capacityLongValue=0.0;
				double volumeLongValue=0.0;
				double snapShotsLongValue=0.0;
				
				double totalLongValue=0.0;
				totalString="";
				ArrayList<Double> arld = new ArrayList<Double>();
				
				
				Enumeration<String> en = finalResult.keys();
				while(en!=null && en.hasMoreElements())
				{
				    hostName = en.nextElement();
				    if(hostName ==null ||hostName.trim().length()==0)
				    {
				    	logMessage =methodName+" Host  name null or empty ,"+",Could not proceed further ,So test returning";
				    	printOut(logMessage,debug);
				    	putErrorMessageToLogfile(logMessage);
				    	logMessage="";
				    	continue;
				    }
				    arl = finalResult.get(hostName);
				    
				    // Concatenating with "" turns a null list entry into the text "null" instead
				    // of throwing at this point.
				    capacityString =""+arl.get(0);
				    thinProvisioningString =""+arl.get(1);
				    dataReductionString =""+arl.get(2);
				    totalReductionString =""+arl.get(3);
				    volumesString =""+arl.get(4);
				    snapShotsString =""+arl.get(5);
				    totalString =""+arl.get(6);
				    
				    printOut(methodName+" Host  name "+hostName);
				    
				    capacityLongValue=0.0;
				    capacityLongValue=convertBytesToMB(capacityString);
					printOut(methodName+"  Capacity in MB :"+capacityLongValue);
					
					volumeLongValue=0.0;
					volumeLongValue =convertBytesToMB(volumesString);
					printOut(methodName+"  Volume Capacity in MB :"+volumeLongValue);
					
					snapShotsLongValue=0.0;
					snapShotsLongValue =convertBytesToMB(snapShotsString);
					printOut(methodName+"  SnapShot Capacity in MB :"+snapShotsLongValue);
					
					totalLongValue =0.0;
					printOut(methodName+"  Total   :"+totalString);
				    totalLongValue =convertBytesToMB(totalString);
					
					arld = new ArrayList<Double>();
				    
					arld.add(new Double(capacityLongValue));
					arld.add(new Double(volumeLongValue));
					arld.add(new Double(snapShotsLongValue));
					arld.add(new Double(totalLongValue));
					
					// Free space is size minus total. Example: size 1000 MB and total 250 MB give
					// free 750, used 25.0 % and free 75.0 %.
					double finFreeCapacity= capacityLongValue- totalLongValue;
					double usedCapacity=0;
					double freeCapacity=0;
					// The percentages are computed only for a positive size, to avoid dividing by
					// zero. With a size of 0, both percentages stay 0 and free is left unrounded
					// at minus the total.
					if(capacityLongValue > 0)
					{
						finFreeCapacity= roundDouble(finFreeCapacity,2);
					 usedCapacity=  roundDouble((totalLongValue/capacityLongValue) * 100,2);
					  freeCapacity=  roundDouble((finFreeCapacity/capacityLongValue) * 100,2);
					}
					printOut(methodName+"  Free Capacity       :"+finFreeCapacity);
					printOut(methodName+"  Used Capacity in %  :"+usedCapacity);
					printOut(methodName+"  Free Capacity in %  :"+freeCapacity);
					
					// These three values extend arld to seven entries, after the four capacity
					// values added above.
					arld.add(new Double(finFreeCapacity));
					arld.add(new Double(usedCapacity));
					arld.add(new Double(freeCapacity));
					
					printOut(methodName+"  Thin Provisioning  :"+thinProvisioningString);
					printOut(methodName+"  Data Reduction     :"+dataReductionString);
					printOut(methodName+"  Total Reduction    :"+totalReductionString);
					
					ArrayList<Double> darld = new ArrayList<Double>();
					double freeCapacityValue=0.0;
					double thinProvisioningValue=0.0;
					double dataReductionValue=0.0;
					double totalReductionValue=0.0;
					
					thinProvisioningValue=convertToDouble(thinProvisioningString);
					dataReductionValue=convertToDouble(dataReductionString);
					totalReductionValue=convertToDouble(totalReductionString);
					
					thinProvisioningValue = roundDouble(thinProvisioningValue,2);
					dataReductionValue = roundDouble(dataReductionValue,2);
					totalReductionValue = roundDouble(totalReductionValue,2);
						
					darld.add(new Double(thinProvisioningValue));
					darld.add(new Double(dataReductionValue));
					darld.add(new Double(totalReductionValue));
					
					// The raw name is the key in finalResult, but the output is keyed by the
					// trimmed name. Two names that differ only by surrounding spaces therefore
					// collapse into one output entry.
					if(hostName !=null &&hostName.trim().length() >0)
					{
						hostName =hostName.trim();
						outputData.put(hostName,arld);
						ddOutputData.put(hostName,darld);
					}
				}
			
					// Both entries are stored even when no host was parsed. In that case each maps
					// to an empty table.
					outputHashtable.put("measures", outputData);
				
					outputHashtable.put("ddMeasures", ddOutputData);
				
			}
			catch(Exception e)
			{
				logMessage =methodName+"Exception happened while  parsing the outputs :";
				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
			}

			
			printOut(methodName+"  Output Hashtable :"+outputHashtable);
			printOut(methodName+"Calling session invalidate process after collecting informations");
			
			deleteSession(sessionID,versionURL);
			
			return outputHashtable;
		   
		
				}
}
