/*
 * Gathers provisioning state and request metrics for each Azure Key Vault in the resource groups
 * listed in resGrpTable, using the resource manager REST endpoints. computeMeasures lists the
 * vaults of each matching group through parseJsonOut0. For each vault it then calls the Insights
 * metrics endpoint in two ways. The first is one filtered query built by getFilter and read by
 * parseJson3. The second is one query per metric name inside getDimnsnMetrics, split by activity
 * type (parseJson6) or status code (parseJson7). parseJson3 must run before getDimnsnMetrics,
 * because it refills InsightmetricList, the field that decides which metric names getDimnsnMetrics
 * asks for. Each vault ends up as a 17-value measure list, with descriptive text in ddHash and
 * per-status-code lines in operationHash.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Uses inherited state such as resGrpTable, entity, reportingName and isDebugOn, and inherited
 * helpers for HTTP calls, JSON parsing, logging and measure reporting; the fields below carry
 * results between computeMeasures and the parsers.
 */
public class AzrKeyVaultTest extends AzureARMTestBase {

       /**
        * Maps each vault key (sessionId:group:vault) to a "~!~"-joined string of seven descriptive
        * fields; replaced with an empty table at the start of every computeMeasures run.
        */
       public Hashtable ddHash = new Hashtable();
       /**
        * Maps vault key plus ":success", ":failure" or ":other" to the raw "code~!~count" lines of
        * that class; computeMeasures only overwrites entries, so old keys stay until freeTest
        * replaces the table.
        */
       public Hashtable operationHash = new Hashtable();
       /**
        * Metric names seen by the latest parseJson3 call, which getDimnsnMetrics then queries one
        * by one; it is shared mutable state, so its contents depend on which vault was parsed
        * last.
        */
       ArrayList InsightmetricList = new ArrayList();
   /**
    * Passes the command-line arguments to the base class and marks the test as one that reports
    * dynamic descriptive information.
    */
   public AzrKeyVaultTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
    }
	
	/**
	 * Drops the descriptive and per-status-code tables by replacing both with empty ones.
	 */
	public void freeTest() 
	{  
		ddHash = new Hashtable();
		operationHash = new Hashtable();
	}
	
   /**
    * The hashtable argument is not read; all input comes from resGrpTable and the REST responses.
    * Any exception ends the whole run and is logged, so vaults after the failing one in that run
    * report nothing.
    */
   public void computeMeasures(Hashtable hashtable)
    {

		// Starts from an empty metric-name list so the first vault cannot reuse names from a
		// previous run.
		InsightmetricList =new ArrayList();  
		ddHash = new Hashtable();
        try
        {
			getAuthendication();			
			
			if(resGrpTable == null || resGrpTable.size()== 0)
			{
				if ( isDebugOn)
					System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
				return;
			}			
		   
		   // Each resGrpTable entry is a list whose first three items are session id, resource
		   // group name and group status.
		   Enumeration e = resGrpTable.keys();
           while(e.hasMoreElements()) 
			{
               String resGrpKey = (String)e.nextElement();
				
				// Only groups whose key contains reportingName belong to this test instance; other
				// keys are skipped.
				if(resGrpKey == null || resGrpKey.length()== 0 ||  resGrpKey.indexOf(reportingName) < 0)
					continue;
					
			   ArrayList resGrpList = (ArrayList)resGrpTable.get(resGrpKey);
			   if(resGrpList == null || resGrpList.size() == 0)
					continue;
					
			   // The list must hold at least three items; only the session id and group name feed
			   // the later calls, the status is just logged.
			   String sessionId = (String) resGrpList.get(0);
			   String resGrpName =(String) resGrpList.get(1);
			   String resGrpStatus = (String) resGrpList.get(2);
			if ( isDebugOn)
				System.out.println("[" + entity + "] resGrpName-->"+resGrpName+" and status ->"+resGrpStatus); 
			
			
			// Lists every Key Vault in the group; an empty or missing response skips the group.
			String cmd1 = "resourcegroups/"+resGrpName+"/providers/Microsoft.KeyVault/vaults?api-version=2016-10-01";			
			String keyVltOutput = connectHttpClientAndExecuteCmd(cmd1,sessionId);
			
			if(keyVltOutput == null || keyVltOutput.length()== 0 )
					continue;
				
				
			keyVltOutput=keyVltOutput.trim();
			// Turns the vault list into strings of nine "~!~"-separated fields, one per vault.
			ArrayList keyVltDataList = parseJsonOut0(keyVltOutput);
			
			if ( isDebugOn)
				System.out.println("[" + entity + "] keyVltDataList-->"+keyVltDataList); 	

			if(keyVltDataList == null || keyVltDataList.size()== 0 )
				continue;
				
			int len0 = keyVltDataList.size();
			for(int i=0; i<len0; i++)
			{
				String keyVltData = (String)keyVltDataList.get(i);
				
				if(keyVltData == null || keyVltData.length()== 0 )
					continue;
					
				keyVltData = keyVltData.trim();	
				   // -5.0 is the same "no data" value getDoubleValue returns for empty or
				   // unparseable text, so a metric that never arrives is reported as -5.
				   double apiHits = -5.0;
				   double apiLatency = -5.0;
				   double apiResult = -5.0;
				   
				   double hitsone = -5.0;
				   double hitstwo = -5.0;
				   double hitsthree = -5.0;
				   double hitsfour = -5.0;
				   double hitsone2 = -5.0;
				   double latencyone = -5.0;
				   double latencytwo = -5.0;
				   double latencythree = -5.0;
				   double latencyfour = -5.0;
				   double latencyone2 = -5.0;
				   
				   // The status-class totals start at zero rather than -5, because they are built
				   // by adding counts and negative counts are clamped to zero.
				   double successCount = 0.0;
				   double failureCount = 0.0;
				   double otherCount = 0.0;
				   
				   // myTokenizer keeps empty fields, so a vault with missing properties still
				   // yields nine tokens; for example "kv1~!~eastus~!~~!~..." keeps an empty third
				   // token.
				   ArrayList  keyVltDetailList1 = myTokenizer(keyVltData,"~!~");
				   
				   if(keyVltDetailList1 != null && keyVltDetailList1.size()>=9 )
				   {
					   if ( isDebugOn)
							System.out.println("[" + entity + "]keyVaultList"+keyVltDetailList1);
					   String name_Key0 = (String)keyVltDetailList1.get(0);
					   String location_Key0 = (String)keyVltDetailList1.get(1);
					   String family_Key0 = (String)keyVltDetailList1.get(2);
					   String name1_Key0 = (String)keyVltDetailList1.get(3);
					   String provisioningState_Key0 = (String)keyVltDetailList1.get(4);
					   String vaultUri_Key0 = (String)keyVltDetailList1.get(5);
					   String enabledForDeployment_Key0 = (String)keyVltDetailList1.get(6);
					   String enabledForDiskEncryption_Key0 = (String)keyVltDetailList1.get(7);
					   String enabledForTemplateDeployment_Key0 = (String)keyVltDetailList1.get(8);
					   
					   // A vault without a name cannot form a key or a metrics URL, so it is
					   // skipped.
					   if(name_Key0 == null || name_Key0.trim().length() == 0 )
							continue;
						// The vault key joins session id, group and vault name, for example
						// "s1:rg1:kv1"; it is the key for measures, ddHash and operationHash
						// alike.
						String InsightKey=sessionId+":"+resGrpName+":"+name_Key0;
						
						// The filter comes back URL-encoded, or empty if encoding failed.
						String filter1 = getFilter();
						filter1 = filter1.trim();
					    String cmd2 = "resourcegroups/"+resGrpName+"/providers/Microsoft.KeyVault/vaults/"+name_Key0+"/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter="+filter1+"";
						
					if ( isDebugOn)
						System.out.println("[" + entity + "]out cmd2-->"+cmd2);

					  if ( isDebugOn)
							System.out.println("[" + entity + "]Filter Command starts-->"+new Date());

					   String keyVltMetricOutput = connectHttpClientAndExecuteCmd(cmd2,sessionId);

					   if ( isDebugOn)
						   System.out.println("[" + entity + "]Filter Command ends-->"+new Date());

					   ArrayList keyVltMetricList=null;

						if ( isDebugOn)
						   System.out.println("[" + entity + "]out keyVltMetricOutput-->"+keyVltMetricOutput); 
					  
					   // parseJson3 is only called for a non-empty response, so after an empty
					   // response InsightmetricList still holds the names from the previous vault
					   // in this run.
					   if(keyVltMetricOutput != null && keyVltMetricOutput.length()>0)
					   {
						   keyVltMetricList = parseJson3(keyVltMetricOutput);

							if ( isDebugOn)
						   System.out.println("[" + entity + "]out keyVltMetricList-->"+keyVltMetricList);
					   }

						// parseJson3 gives exactly three values (hits count, largest average
						// latency, result count) when it gets to the end; on null or a shorter
						// list the -5 values stay.
						if(keyVltMetricList != null && keyVltMetricList.size()>=3)
						{			
	
							apiHits = getDoubleValue((String)keyVltMetricList.get(0));
							apiLatency = getDoubleValue((String)keyVltMetricList.get(1));
							apiResult = getDoubleValue((String)keyVltMetricList.get(2));						
						}						
						
						ArrayList successArray = new ArrayList();
						ArrayList failureArray = new ArrayList();
						ArrayList otherArray = new ArrayList();
						// Relies on InsightmetricList having been refreshed by parseJson3 just
						// above; the returned table maps metric names to their split values.
						Hashtable dimensionHash = getDimnsnMetrics(sessionId,resGrpName,name_Key0,InsightmetricList); 
						
						
						if ( isDebugOn)
						   System.out.println("[" + entity + "]dimensionHash -->"+dimensionHash); 
						
						// An empty table leaves the ten per-dimension values at -5 and the three
						// status totals at 0.
						if(dimensionHash != null && dimensionHash.size()>0)
						{
							Enumeration  metricNameEnum = dimensionHash.keys();
							 while(metricNameEnum.hasMoreElements()) 
							{
								String metricValue = (String)metricNameEnum.nextElement();
							 if ( isDebugOn)
							   System.out.println("[" + entity + "]metricValue -->"+metricValue);  
								
							 if(metricValue == null || metricValue.trim().length() == 0 )
									continue;
									
							  ArrayList metricLIst = (ArrayList)dimensionHash.get(metricValue);							
				
								if(metricLIst == null || metricLIst.size() == 0 )
									continue;
							   // For hits and latency the list order is secret, vault, key,
							   // certificate, auxiliary, as built by parseJson6.
							   if(metricValue.equalsIgnoreCase("ServiceApiHit"))
								{								

									// A shorter list leaves all five values at -5.
									if(metricLIst.size()>=5)
									{
										hitsone = getDoubleValue ((String)metricLIst.get(0));

										hitstwo = getDoubleValue ((String)metricLIst.get(1));
										hitsthree = getDoubleValue ((String)metricLIst.get(2));

										hitsfour = getDoubleValue ((String)metricLIst.get(3));
										hitsone2 = getDoubleValue ((String)metricLIst.get(4));
									}	
								}							
								
								else if(metricValue.equalsIgnoreCase("ServiceApiLatency"))
								{									

									if(metricLIst.size()>=5)
									{
										latencyone = getDoubleValue ((String)metricLIst.get(0));
										latencytwo = getDoubleValue ((String)metricLIst.get(1));
										latencythree = getDoubleValue ((String)metricLIst.get(2));
										latencyfour = getDoubleValue ((String)metricLIst.get(3));
										latencyone2 = getDoubleValue ((String)metricLIst.get(4));
									}
								}								

								else if(metricValue.equalsIgnoreCase("ServiceApiResult"))
								{
									// Each entry is a "statusCode~!~count" line from parseJson7.
									if(metricLIst != null && metricLIst.size() > 0)
									{										
										int len7 = metricLIst.size();

										for(int b=0; b<len7; b++)
										{
											String outOutputLine = (String)metricLIst.get(b);
											
											if(outOutputLine == null || outOutputLine.trim().length()== 0)
												continue;
											// StringTokenizer treats each character of "~!~" as a
											// delimiter and skips empty tokens, so "200~!~12.0"
											// still splits into "200" and "12.0".
											StringTokenizer st3  = new StringTokenizer(outOutputLine,"~!~");
											if(st3.countTokens()>=2)
											{
												String outOutputName = st3.nextToken();
												outOutputName = outOutputName.trim();
												
												// An unparseable count comes back as -5; it is
												// clamped to zero so it cannot lower a total.
												double count = getDoubleValue(st3.nextToken().trim());
												if(count < 0)
													count = 0;
												
												// status codes: 2xx success, 4xx/5xx failure, rest other
												if(outOutputName.startsWith("2"))
													{
														// For example, lines "200~!~12" and "204~!~3" give a
														// success total of 15, while "429~!~2" adds 2 to
														// failures.
														successCount += count;
														successArray.add(outOutputLine);
													}
													else if(outOutputName.startsWith("4") || outOutputName.startsWith("5"))
													{
														failureCount += count;
														failureArray.add(outOutputLine);
													}
													else
													{
														otherCount += count;
														otherArray.add(outOutputLine);
													}
											}
										}
									}
								}
							}
						}							
					   
						// Maps the provisioning state text, ignoring case: Succeeded 1, Updating
						// 2, Error 3, any other value or null 0.
						double currentValue11 = 0;
							if(provisioningState_Key0 != null && provisioningState_Key0.equalsIgnoreCase("Succeeded"))
                                currentValue11 = 1;
							else if(provisioningState_Key0 != null && provisioningState_Key0.equalsIgnoreCase("Updating"))
                                currentValue11 = 2;
							else if(provisioningState_Key0 != null && provisioningState_Key0.equalsIgnoreCase("Error"))
                                currentValue11 = 3;
							else
                                currentValue11 = 0;
						
							
							// Holds seven of the nine parsed fields; the vault name is already in
							// the key and the provisioning state is reported as a measure.
							String ddStr=location_Key0+"~!~"+family_Key0+"~!~"+name1_Key0+"~!~"+vaultUri_Key0+"~!~"+enabledForDeployment_Key0+"~!~"+enabledForDiskEncryption_Key0+"~!~"+enabledForTemplateDeployment_Key0;
							
							if ( isDebugOn)
								System.out.println("[" + entity + "]ddStr -->"+ddStr);  
							
							// The three lists are stored even when empty, so each vault key gets
							// all three entries.
							operationHash.put(InsightKey+":success", successArray);
							operationHash.put(InsightKey+":failure", failureArray);
							operationHash.put(InsightKey+":other", otherArray);
		
							if ( isDebugOn)
							{								
								System.out.println("[" + entity + "]operationHash -->"+operationHash);
								System.out.println("[" + entity + "]successList -->"+successArray);
								System.out.println("[" + entity + "]failureList -->"+failureArray);
								System.out.println("[" + entity + "]otherList -->"+otherArray);
							}
						
							// Reuses the variable for the output list; the order of the 17 values
							// (state, three filtered metrics, five hits, five latencies, three
							// status totals) must match what the reporting side expects.
							keyVltDetailList1 = new ArrayList();					
							keyVltDetailList1.add(new Double(currentValue11));                              
							keyVltDetailList1.add(new Double(apiHits));
							keyVltDetailList1.add(new Double(apiLatency));
							keyVltDetailList1.add(new Double(apiResult));
							keyVltDetailList1.add(new Double(hitsone));
							keyVltDetailList1.add(new Double(hitstwo));
							keyVltDetailList1.add(new Double(hitsthree));
							keyVltDetailList1.add(new Double(hitsfour));
							keyVltDetailList1.add(new Double(hitsone2));
							keyVltDetailList1.add(new Double(latencyone));
							keyVltDetailList1.add(new Double(latencytwo));
							keyVltDetailList1.add(new Double(latencythree));
							keyVltDetailList1.add(new Double(latencyfour));							
							keyVltDetailList1.add(new Double(latencyone2));
							keyVltDetailList1.add(new Double(successCount));
							keyVltDetailList1.add(new Double(failureCount));
							keyVltDetailList1.add(new Double(otherCount));
							

							if ( isDebugOn)
								System.out.println("[" + entity + "]keyInfo -->"+InsightKey+" measureList-->"+keyVltDetailList1);
														
							// The measure key and the ddHash key are the same string, which ties
							// the descriptive text to the measures.
							addNewMeasure(InsightKey, keyVltDetailList1); 
							ddHash.put(InsightKey, ddStr);

							if ( isDebugOn)
								System.out.println("[" + entity + "]ddHash -->"+ddHash);
					  }
				}						
			}
		   
		   
        }
      catch(Exception exception)
        {	
          // This catch surrounds the loop over all groups, so one failure stops the rest of the
          // run.
          String logContxt = EgInstallInfo.getStackTraceAsString(exception);			
		logToErrorFile(entity,"Error",logContxt);
          }

    }
	
	/**
	 * Makes one request per name in InsightmetricList and returns name-to-list entries. Names
	 * whose response is empty get no entry, and names whose parse gives nothing get an empty list.
	 * An exception stops the loop but still returns the entries gathered so far.
	 */
	private Hashtable getDimnsnMetrics(String sessionId, String resGrpName, String name_Key0, ArrayList InsightmetricList) 
	{
		Hashtable dimnsnMetricHash = new Hashtable();
		try
		{
			if(InsightmetricList == null || InsightmetricList.size() == 0)
				return (new Hashtable());

			int len = InsightmetricList.size();

			// The window runs from seven to two minutes before now in UTC; at 10:00 UTC it is
			// 09:53 to 09:58, one five-minute bucket matching interval PT5M.
			Date timeNow = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			java.text.SimpleDateFormat dt2 = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dt2.setTimeZone(tz);
			Calendar cal = Calendar.getInstance(tz);
			cal.add(Calendar.MINUTE,-2);
			String startTime = dt2.format(cal.getTime());
			Calendar cal1 = Calendar.getInstance(tz);
			cal1.add(Calendar.MINUTE,-7);
			String endtTime = dt2.format(cal1.getTime());			
			
			String operation="ActivityType";
			int flag=0;
			for(int i=0; i<len; i++)
			{
				String metricName1 = (String)InsightmetricList.get(i);
				
				if(metricName1 == null || metricName1.trim().length()  == 0)
					continue;

				metricName1 = metricName1.trim();
				// ServiceApiResult is split by status code, the others by activity type
				if(metricName1.equalsIgnoreCase("ServiceApiResult"))
				{
					// ServiceApiResult switches both the split dimension and the parser, to
					// parseJson7, which keeps each status code as its own line.
					flag=1;
					operation="StatusCode";
				}

				// The "$filter=<dimension> eq '*'" part asks the service for one time series per
				// value of that dimension.
				String cmd3= "resourcegroups/"+resGrpName+"/providers/Microsoft.KeyVault/vaults/"+name_Key0+"/providers/microsoft.insights/metrics?metric="+metricName1+"&timespan="+endtTime+"/"+startTime+"&interval=PT5M&aggregation=Average,Count,Total&$filter="+operation+" eq \'*\'&api-version=2017-05-01-preview";

				 if ( isDebugOn)
					System.out.println("[" + entity + "] dimnsionCmd-->"+cmd3);

				String dimnsnOutput = connectHttpClientAndExecuteCmd(cmd3,sessionId);

				ArrayList dimnsnMetricList = null;

				if(dimnsnOutput !=null && dimnsnOutput.length()>0)
				{
					// A non-zero flag means this name is ServiceApiResult.
					if(flag!=0)
					{
						dimnsnMetricList = parseJson7(dimnsnOutput);
					}
					else
						dimnsnMetricList= parseJson6(dimnsnOutput,metricName1);
					

					// Storing an empty list lets computeMeasures tell a parsed but empty metric
					// from one that was never fetched.
					if(dimnsnMetricList==null || dimnsnMetricList.size()==0 )
					{
						dimnsnMetricHash.put(metricName1,new ArrayList());
						continue;
					}	
					
					 if ( isDebugOn)
						System.out.println("[" + entity + "]out dimnsnMetricList-->"+dimnsnMetricList); 
					
					dimnsnMetricHash.put(metricName1, dimnsnMetricList); 
					
				}
				operation="ActivityType";
				flag=0;
				
			}			
		}
        catch (Exception exception)
		{
            String logContxt = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR",entity,logContxt);
		}
		return dimnsnMetricHash ;
	}
	
	
	/**
	 * Returns three strings in the order hits count, largest latency average, result count, and
	 * empty strings for metrics not present. As a side effect it replaces InsightmetricList with
	 * the names of metrics that had data, which getDimnsnMetrics later reads. It returns null when
	 * the "value" array is empty, and an empty list if parsing throws.
	 */
	private ArrayList parseJson3(String cmdOut )
	{
		// The list is reset before parsing, so a response without metrics leaves it empty rather
		// than stale.
		InsightmetricList = new ArrayList();
		ArrayList tempList2 = new ArrayList();
		
		try
			{
			JsonObject jobject = getParsedJsonObject(cmdOut);
			
            JsonArray dimnsnMetricArray2 = (JsonArray)jobject.get("value");
			
			if(dimnsnMetricArray2==null || dimnsnMetricArray2.size() ==0)
				return null;
			
			int size = dimnsnMetricArray2.size();

			String count="";
			String maximum="";
			String average="";

			String metricNameOne="";
			String metricNameTwo="";
			String metricNameThree="";
			
			
			for(int i=0; i<size; i++)
			{

				JsonObject jsonObj2 = (JsonObject)dimnsnMetricArray2.get(i);

				String metricName2  = "";		 
				JsonArray jsonArr5=null; 
				JsonElement jelement=null;
				// Each metric object carries its name as {"name":{"value":...}}; without it
				// metricName2 stays empty and matches no branch.
				if(jsonObj2.has("name"))
				{
					jelement = jsonObj2.get("name");
				}
			
				if(jelement!=null)
				{
					JsonObject jsonObjdata = jelement.getAsJsonObject();
					if(jsonObjdata!=null)
					{							
						if(jsonObjdata.has("value"))
							metricName2  = replace((jsonObjdata.get("value")).toString(),"\"","");

						// A metric with no data points is skipped and does not get into
						// InsightmetricList.
						if(jsonObj2.has("data"))
							jsonArr5=(JsonArray)jsonObj2.get("data");
				
						if(jsonArr5 ==null || jsonArr5.size()==0)
								continue;

						int size1 = jsonArr5.size();
						for(int j=0; j<size1; j++)
						{
							JsonObject jsonObj4 = (JsonObject)jsonArr5.get(j);
							if(jsonObj4!=null)
							{
								count="";
								maximum="";
								average="";

								// Missing aggregations default to "0.0"; the later empty-count
								// check only catches a count that is present but empty.
								if(jsonObj4.has("count"))
									count  = replace(jsonObj4.get("count").toString(),"\"","");
								else
									count = "0.0";
						
								if(jsonObj4.has("maximum"))
									maximum  = replace(jsonObj4.get("maximum").toString(),"\"","");
								else
									maximum = "0.0";
						
								if(jsonObj4.has("average"))
									average  = replace(jsonObj4.get("average").toString(),"\"","");
								else
									average = "0.0";
													
								if(count==null || count.length()==0)
									continue;	
									
								// For hits and results the last data point's count wins, since
								// each point overwrites the previous one.
								if(metricName2.equalsIgnoreCase("ServiceApiHit"))
								{
									metricNameOne=count;
								}
								
								else if(metricName2.equalsIgnoreCase("ServiceApiLatency"))
								{	
									// Keeps the largest average seen so far, compared as
									// numbers.
									if(getDoubleValue(average) > getDoubleValue(metricNameTwo))
										metricNameTwo=average;
									
								}

								else if(metricName2.equalsIgnoreCase("ServiceApiResult"))
								{
									metricNameThree=count;
								}
									
							}
						}							

						// Names are added only for metrics that reached this point, so the order
						// follows the response.
						InsightmetricList.add(metricName2);
					}
				}
			}	
				tempList2.add(metricNameOne);
				tempList2.add(metricNameTwo);
				tempList2.add(metricNameThree);
			}
			catch(Exception exception)
			{	
				exception.printStackTrace();
				String errorString = EgInstallInfo.getStackTraceAsString(exception);			
				logToErrorFile(entity,"Error",errorString);
			}

			if ( isDebugOn)
				System.out.println("[" + entity + "]keyVaultMetricList-->"+tempList2); 
			
			return tempList2;
	}	
	
	/**
	 * Builds the OData filter for the three Key Vault metrics, the Count, Average and Total
	 * aggregations, and a five-minute grain over the same seven-to-two-minutes-ago UTC window used
	 * by getDimnsnMetrics. It returns the URL-encoded form, or an empty string if encoding throws.
	 */
	private String getFilter() 
	{
		String filter="";

		try{
		 Date timeNow = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			java.text.SimpleDateFormat dt2 = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dt2.setTimeZone(tz);
			Calendar cal = Calendar.getInstance(tz);
			cal.add(Calendar.MINUTE,-2);
			String startTime = dt2.format(cal.getTime());
			Calendar cal1 = Calendar.getInstance(tz);
			cal1.add(Calendar.MINUTE,-7);
			String endtTime = dt2.format(cal1.getTime());

		// Both times are inserted as bare ISO timestamps, endtTime as the start and startTime as
		// the end, because of how the two variables were named when computed.
		String filter1 ="(name.value eq \'ServiceApiHit\' or name.value eq \'ServiceApiLatency\' or name.value eq \'ServiceApiResult\') and (aggregationType eq \'Count\' or aggregationType eq \'Average\' or aggregationType eq \'Total\') and timeGrain eq duration\'PT5M\' and startTime eq "+endtTime+" and endTime eq "+startTime;
		
			// Encoding is needed because the filter holds spaces, quotes and parentheses that are
			// placed straight into the query string.
			filter	= URLEncoder.encode(filter1, "UTF-8");
			
		}
        catch(Exception exception)
        {
			exception.printStackTrace();
             String errorString = EgInstallInfo.getStackTraceAsString(exception);			
			logToErrorFile(entity,"Error",errorString); 
        }

		 if ( isDebugOn)
			System.out.println("[" + entity + "]filter-->"+filter);

		return 	filter;		
	}
	
	/**
	 * Reads the vault list response and returns one string per vault. Each string joins nine
	 * fields with "~!~": name, location, SKU family, SKU name, provisioning state, vault URI and
	 * the three enabledFor flags. Missing fields stay empty, so the count of fields does not
	 * change. A failure logs and returns the vaults parsed so far.
	 */
	private ArrayList parseJsonOut0(String outputString)
	{
		ArrayList list0 = new ArrayList();

		try
		{			
			JsonObject jobject = getParsedJsonObject(outputString);
			
            JsonArray jsonArr = (JsonArray)jobject.get("value");
			
			if(jsonArr==null ||jsonArr.size()==0)
			{
				if ( isDebugOn)
					System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
				
				return list0;
			}

			int len = jsonArr.size();
			for(int idx=0; idx < len; idx++)
			{
				JsonObject jsonObj1 = (JsonObject)jsonArr.get(idx);

				if(jsonObj1 == null)
					continue;
				// Entries without an "id" or with an empty name are skipped.
				if(!jsonObj1.has("id"))
					continue;

				String name="";
				String location = "";
				String family = "";
				String name1 = "";
				String provisioningState = "";
				String vaultUri = "";
				String enabledForDeployment = "";
				String enabledForDiskEncryption = "";
				String enabledForTemplateDeployment = "";
				String namespaceType="";
				
				if(jsonObj1.has("name"))
					name = replace(jsonObj1.get("name").toString(),"\"","");
				if(jsonObj1.has("location"))
					location = replace(jsonObj1.get("location").toString(),"\"","");

				if(name == null || name.length()== 0 )
				{	
					continue;
				}	
				
				if(jsonObj1.has("properties"))
				{
					JsonObject jsonObj2 = jsonObj1.get("properties").getAsJsonObject();

					if(jsonObj2.has("sku"))
					{	
						JsonObject jsonObj3 = jsonObj2.get("sku").getAsJsonObject();		
						if(jsonObj3.has("family"))						
							family = replace(jsonObj3.get("family").toString(),"\"","");
						if(jsonObj3.has("name"))						
							name1 = replace(jsonObj3.get("name").toString(),"\"","");
						
					}

					if(jsonObj2.has("provisioningState"))						
							provisioningState = replace(jsonObj2.get("provisioningState").toString(),"\"","");
					if(jsonObj2.has("vaultUri"))						
							vaultUri = replace(jsonObj2.get("vaultUri").toString(),"\"","");
					if(jsonObj2.has("enabledForDeployment"))						
							enabledForDeployment = replace(jsonObj2.get("enabledForDeployment").toString(),"\"","");
					if(jsonObj2.has("enabledForDiskEncryption"))						
							enabledForDiskEncryption = replace(jsonObj2.get("enabledForDiskEncryption").toString(),"\"","");
					if(jsonObj2.has("enabledForTemplateDeployment"))						
							enabledForTemplateDeployment = replace(jsonObj2.get("enabledForTemplateDeployment").toString(),"\"","");
					
					if(jsonObj2.has("namespaceType"))						
							namespaceType = replace(jsonObj2.get("namespaceType").toString(),"\"","");
				}

				// The field order here is the order computeMeasures reads by index 0 to 8, so both
				// must change together.
				String list1String = name+"~!~"+location+"~!~"+family+"~!~"+name1+"~!~"+provisioningState+"~!~"+vaultUri+"~!~"+enabledForDeployment+
										"~!~"+enabledForDiskEncryption+"~!~"+enabledForTemplateDeployment;
				
				 list0.add(list1String);

			}
			}
		catch(Exception exception)
        {	
          String logContxt = com.eg.EgInstallInfo.getStackTraceAsString(exception);
		  logToErrorFile("ERROR",entity,logContxt);
        }		

		 if ( isDebugOn)
			System.out.println("[" + entity + "] parseJsonOut0 list: "+list0);
		
		return list0;
	}
	
	/**
	 * Splits on the whole delimiter string, trims each piece and keeps empty pieces, so n
	 * delimiters always give n+1 tokens; "a~!~~!~b" gives "a", "", "b". Null or empty input gives
	 * an empty list.
	 */
	public ArrayList myTokenizer(String  inputLine, String delimiter)
	{
	   
		if(inputLine==null || inputLine.length()==0)
			return (new ArrayList());

		ArrayList tempList = new ArrayList();

		int pos = 0;
		int nextIdx = 0;
		try
		{
			// The search resumes just past the previous delimiter, so overlapping matches are not
			// possible.
			pos = inputLine.indexOf(delimiter);
			while(pos >= 0)
			{	
				String str = inputLine.substring(nextIdx, pos).trim();
				tempList.add(str);
				nextIdx = pos+delimiter.length();
				pos = inputLine.indexOf(delimiter,nextIdx);
			}
			String lastTokenStr = inputLine.substring(nextIdx).trim();	
			tempList.add(lastTokenStr);
		}
		catch(Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);	
			System.err.println("[CtxXcXAEuemTest_DD] error message ->"+errMsg);			
		}	
		
		return tempList;
	}
	
	/**
	 * Converts metric text to a double, with -5 as the "no value" result for null, blank or
	 * unparseable input.
	 */
	public double getDoubleValue(String str)
	{
		if(str==null || str.trim().length()==0)
			return -5;
		double metricValue = -5;
		try
		{
			// may be metricValue is properly coming here and let double.parse works fine
			metricValue = Double.parseDouble(str);
		}
		catch(Exception e1)
		{
			// may be decimal point value is wrong here. change it to Locale based decimal point and again do the double conversion
			if(str.indexOf(",")>=0) //some locale may use , as decimal point
			{
				// Handles a comma decimal separator; "3,5" is retried as "3.5" and gives 3.5.
				String correctedStr = str.replace(',','.');

				try
				{
					metricValue = Double.parseDouble(correctedStr);
				}
				catch(Exception e2)
				{
					e2.printStackTrace();			
				}
			}
			else
			{
				// If the retry also fails, metricValue keeps -5 and only a stack trace is printed.
				String correctedStr = str.replace('.',',');

				try
				{
					metricValue = Double.parseDouble(correctedStr);
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
				}
			}		
		}
		return metricValue;
	}
	
	/**
	 * Reads a metric split by activity type and returns five strings in the order secret, vault,
	 * key, certificate, auxiliary. For ServiceApiLatency each holds an average and for other
	 * metrics a count, taken from the last data point of that series. Activity types not in the
	 * response stay empty, which getDoubleValue turns into -5. Returns null when "value" is empty
	 * or when any series with a name has no data points.
	 */
	private ArrayList parseJson6(String cmdOut,String metricName1 )
	{
		ArrayList tempList = new ArrayList();
		
		try
			{
			JsonObject jobject = getParsedJsonObject(cmdOut);
			
            JsonArray jsonArr1 = (JsonArray)jobject.get("value");
			
			if(jsonArr1==null || jsonArr1.size() ==0)
			{				
				 return null;
			}
			int len = jsonArr1.size();
			String count="";
			String average="";
			String itemName="";

			String secretName="";
			String vaultName="";
			String keyName="";
			String certificateName="";
			String auxiliaryName="";
			
			for(int i=0; i<len; i++)
			{
				JsonObject jsonObj1 = (JsonObject)jsonArr1.get(i);
				 
				JsonArray jsonArr3=null; 
				
				// Each series is one dimension value; its name sits in metadatavalues.
				if(jsonObj1.has("timeseries"))
					jsonArr3=(JsonArray)jsonObj1.get("timeseries");

				if(jsonArr3 ==null || jsonArr3.size()==0)
							continue;

					int len1 = jsonArr3.size();
					for(int a=0; a<len1; a++)
					{
						JsonObject jsonObj3 = (JsonObject)jsonArr3.get(a);
						if(jsonObj3==null)
									continue;						
										
						JsonArray jsonArr4=null;
						if(jsonObj3.has("metadatavalues"))
							jsonArr4 = (JsonArray)jsonObj3.get("metadatavalues");

						if(jsonArr4 == null || jsonArr4.size() ==0)
								continue;

						int len2 = jsonArr4.size();
						
						// When metadatavalues has several entries, the last one with a "value"
						// gives the activity type.
						String itemName1="";
						for(int k=0; k<len2; k++)
						{
							JsonObject jsonObj5 = (JsonObject)jsonArr4.get(k);
							if(jsonObj5!=null && jsonObj5.has("value"))
								itemName1 = replace(jsonObj5.get("value").toString(),"\"","");
						}		
						
						if(itemName1.trim().length()==0)
							continue;
						itemName=itemName1.trim();

						JsonArray jsonArr2=null;
						if(jsonObj3.has("data"))
							jsonArr2 = (JsonArray)jsonObj3.get("data");
				
						// This returns from the whole method, discarding series already read, and
						// getDimnsnMetrics then stores an empty list for the metric.
						if(jsonArr2 ==null || jsonArr2.size()==0)
								return null;

						int size = jsonArr2.size();

						for(int j=0; j<size; j++)
						{
							JsonObject jsonObj4 = (JsonObject)jsonArr2.get(j);
							if(jsonObj4!=null)
							{
								count="";
								average="";

								if(jsonObj4.has("count"))
									count  = replace(jsonObj4.get("count").toString(),"\"","");
								else
									count = "0.0";
							
								if(jsonObj4.has("average"))
									average  = replace(jsonObj4.get("average").toString(),"\"","");
								else
									average = "0.0";
													
								if(count==null || count.length()==0)
									continue;	
									
								// Latency is a time, so the average is used; the other metrics are
								// event counts.
								if(metricName1.equalsIgnoreCase("ServiceApiLatency"))
								{
									if(itemName.equalsIgnoreCase("secret"))
										secretName=average;
									else if(itemName.equalsIgnoreCase("vault"))
										vaultName=average;
									else if(itemName.equalsIgnoreCase("key"))
										keyName=average;
									else if(itemName.equalsIgnoreCase("certificate"))
										certificateName=average;
									else if(itemName.equalsIgnoreCase("auxiliary"))
										auxiliaryName=average;
								}
								
								else
								{
									if(itemName.equalsIgnoreCase("secret"))
									{
										secretName=count;
									}
									else if(itemName.equalsIgnoreCase("vault"))
									{
										vaultName=count;
									}
									else if(itemName.equalsIgnoreCase("key"))
									{
										keyName=count;
									}
									else if(itemName.equalsIgnoreCase("certificate"))
									{
										certificateName=count;
									}
									else if(itemName.equalsIgnoreCase("auxiliary"))
									{
										auxiliaryName=count;
									}
								}
									
							}
						}						
					

				}
			}	
				// Positions here must match the indexes 0 to 4 read in computeMeasures.
				tempList.add(secretName);
				tempList.add(vaultName);
				tempList.add(keyName);
				tempList.add(certificateName);
				tempList.add(auxiliaryName);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				String str48 = EgInstallInfo.getStackTraceAsString(exception);			
				logToErrorFile(entity,"Error",str48);
			}

			if ( isDebugOn)
				System.out.println("[" + entity + "]dmnsnMetricList-->"+tempList); 
			
			return tempList;
	}
	
	/**
	 * Reads ServiceApiResult split by status code and returns one "statusCode~!~count" line per
	 * series, such as "200~!~12.0", in response order. Returns null when "value" is empty or when
	 * a named series has no data points. A parse failure logs and returns the lines built so far.
	 */
	private ArrayList parseJson7(String cmdOut )
	{
		ArrayList tempList = new ArrayList();
		
		try
			{
			JsonObject jobject = getParsedJsonObject(cmdOut);
			
            JsonArray jsonArr1 = (JsonArray)jobject.get("value");
			
			if(jsonArr1==null || jsonArr1.size() ==0)
			{				
				 return null;
			}
			int len = jsonArr1.size();

			for(int i=0; i<len; i++)
			{
				JsonObject jsonObj1 = (JsonObject)jsonArr1.get(i);
				 
				JsonArray jsonArr3=null; 
				
				if(jsonObj1.has("timeseries"))
					jsonArr3=(JsonArray)jsonObj1.get("timeseries");

				if(jsonArr3 ==null || jsonArr3.size()==0)
							continue;

					int len1 = jsonArr3.size();
					for(int a=0; a<len1; a++)
					{
						JsonObject jsonObj3 = (JsonObject)jsonArr3.get(a);
						if(jsonObj3==null)
									continue;						
										
						JsonArray jsonArr4=null;
						if(jsonObj3.has("metadatavalues"))
							jsonArr4 = (JsonArray)jsonObj3.get("metadatavalues");

						if(jsonArr4 == null || jsonArr4.size() ==0)
								continue;

						int len2 = jsonArr4.size();
						
						// As in parseJson6, the last metadata value names the series, here a
						// status code.
						String itemName1="";
						for(int k=0; k<len2; k++)
						{
							JsonObject jsonObj5 = (JsonObject)jsonArr4.get(k);
							if(jsonObj5!=null && jsonObj5.has("value"))
								itemName1 = replace(jsonObj5.get("value").toString(),"\"","");
						}
						
						if(itemName1.trim().length()==0)
							continue;
						itemName1=itemName1.trim();

							JsonArray jsonArr2=null;
							if(jsonObj3.has("data"))
								jsonArr2 = (JsonArray)jsonObj3.get("data");
					
							// This ends the method for all series, not just this one.
							if(jsonArr2 ==null || jsonArr2.size()==0)
									return null;

							int size = jsonArr2.size();

							// the last data point's count is kept
							String count="";
							for(int j=0; j<size; j++)
							{
								JsonObject jsonObj4 = (JsonObject)jsonArr2.get(j);
								if(jsonObj4!=null)
								{
									if(jsonObj4.has("count"))
										count  = replace(jsonObj4.get("count").toString(),"\"","");
									else
										count = "0.0";
								}
							}
						
						// The count is written as received, so computeMeasures converts it and
						// clamps negatives.
						tempList.add(itemName1+"~!~"+count);
					}		
					

				
			}	
				
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				String str48 = EgInstallInfo.getStackTraceAsString(exception);			
				logToErrorFile(entity,"Error",str48);
			}

			if ( isDebugOn)
				System.out.println("[" + entity + "]dmnsnMetricList-->"+tempList); 
			
			return tempList;
	}
	

    /**
     * Runs one collection pass with the given arguments; the empty hashtable only fills the
     * computeMeasures parameter.
     */
    public static void main(String[] strArray)
    {
		
        AzrKeyVaultTest test = new AzrKeyVaultTest(strArray);
        Hashtable hashtable = new Hashtable();
        test.computeMeasures(hashtable);
    }

}
