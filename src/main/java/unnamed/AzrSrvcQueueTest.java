/*
 * Collects per-queue measures for the Service Bus queues of resource groups whose key in
 * resGrpTable contains reportingName. computeMeasures walks those groups, requests each group's
 * namespaces and then each namespace's queues, and turns every queue into one "~!~"-joined record
 * through parseJson3. It splits each record back with myTokenizer, derives status codes and size
 * figures, and hands an 11-value list to addNewMeasure. It also stores descriptive text in ddHash
 * under the same resGrpId:resGrpName:namespace:queue key. ddHash is rebuilt on every
 * computeMeasures and freeTest, so it only reflects the latest run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Relies on inherited state (resGrpTable, entity, reportingName, isDebugOn, measureCount) and
 * inherited helpers for HTTP calls, JSON parsing and logging.
 */
public class AzrSrvcQueueTest extends AzureARMTestBase
{
	/**
	 * Maps each queue key given to addNewMeasure to a "~!~"-joined detail string in this order:
	 * location, createdAt, updatedAt, lock duration, default TTL, duplicate-detection window, max
	 * delivery count, dead-lettering flag.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Forwards the arguments to the superclass before setting the measure count and the
	 * dynamic-info flag; the list built per queue in computeMeasures holds 11 values.
	 */
	public AzrSrvcQueueTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces ddHash with an empty table, dropping the details gathered by the previous
	 * computeMeasures run.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable measureParams)
	{  
		// Reset first so that a run that returns early or fails leaves no entries from an earlier
		// run.
		ddHash = new Hashtable();
		try
		{	
			// Runs before any request; resGrpTable is only read after this call returns.
			getAuthendication();
			// With no resource groups the run ends here, with no measures added and ddHash left
			// empty.
			if(resGrpTable == null || resGrpTable.size() == 0)
			{
				if(isDebugOn)
					System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
				return;
			}
			Enumeration enm = resGrpTable.keys();
			ArrayList resGroupInfo = null;
			String keyInfo = "";
			String resGrpName = "";
			String resGrpStatus = "";
			String resGrpId = "";
			String cmd1 = "";
			String QueueMetric = "";
			ArrayList qListFromSrvcBus = null;
			String cmd2 = "";
			String QueueMetricOutput = "";
			ArrayList QueueMetricList = null;
			while(enm.hasMoreElements())
			{
				keyInfo = (String)enm.nextElement();
				// Substring match, so reportingName "prod" selects both "prod" and "app-prod-2".
				if (keyInfo !=null && keyInfo.length() != 0 && keyInfo.indexOf(reportingName) >= 0 )
				{
					// Only non-emptiness is checked, yet indexes 1 and 2 are read, so each list
					// needs at least three entries (id, name, status); otherwise the outer catch
					// ends the whole run.
					resGroupInfo = (ArrayList)resGrpTable.get(keyInfo);
					if(resGroupInfo != null && resGroupInfo.size() != 0)
					{
						// The group id goes along with every request made for this group, as the
						// second argument of connectHttpClientAndExecuteCmd.
						resGrpId = (String)resGroupInfo.get(0);
						resGrpName = (String)resGroupInfo.get(1);
						resGrpStatus = (String)resGroupInfo.get(2);
						if(isDebugOn)
							System.out.println("[" + entity + "] resGrpName-->" + resGrpName + " and status ->" + resGrpStatus);

						
						//all service bus namespaces of the resource group
						cmd1 = "resourcegroups/" + resGrpName + "/providers/Microsoft.ServiceBus/namespaces?api-version=2015-08-01";
						QueueMetric = connectHttpClientAndExecuteCmd(cmd1,resGrpId);
						if(isDebugOn)
							System.out.println("[" + entity + "] QueueMetric-->" + QueueMetric);

						if (QueueMetric != null && QueueMetric.length() != 0)
						{
							// parseJsonOut0 yields one name per "value" item that has an "id"; it
							// never returns null.
							qListFromSrvcBus = parseJsonOut0(QueueMetric.trim());
							if(isDebugOn)
								System.out.println("[" + entity + "] srvcBusDataList-->" + qListFromSrvcBus);

							if (qListFromSrvcBus != null && qListFromSrvcBus.size() != 0)
							{
								int noOfQueue = qListFromSrvcBus.size();
								String qInfo = "";
								String qName = "";
								for (int i=0; i<noOfQueue; i++)
								{ 
									qInfo = (String) qListFromSrvcBus.get(i);
									// parseJsonOut0 adds "" for an item with an id but no name,
									// and such entries are skipped here.
									if (qInfo != null && qInfo.length() != 0)
									{
										qName = qInfo.trim();
										//queues of the namespace
										cmd2 = "resourcegroups/"+resGrpName+"/providers/Microsoft.ServiceBus/namespaces/"+qName+"/queues?api-version=2015-08-01";
										if(isDebugOn)
										{
											System.out.println("[" + entity + "]out cmd2-->" + cmd2);
											System.out.println("[" + entity + "]Filter Command starts-->" + new Date());
										}
										QueueMetricOutput = connectHttpClientAndExecuteCmd(cmd2,resGrpId);
										if(isDebugOn)
											System.out.println("[" + entity + "]Filter Command ends-->" + new Date());

										// Cleared for each namespace so that a null or empty
										// response cannot reuse the queue list of the namespace
										// before it.
										QueueMetricList = null;
										if(isDebugOn)
											System.out.println("[" + entity + "]out QueueMetricOutput-->" + QueueMetricOutput);
										
										if(QueueMetricOutput != null && QueueMetricOutput.length() > 0)
										{
											// parseJson3 returns null when the response has no or
											// an empty "value" array; the check below covers that
											// case.
											QueueMetricList = parseJson3(QueueMetricOutput);
											if(isDebugOn)
												System.out.println("[" + entity + "]out QueueMetricList-->" + QueueMetricList);
										}
										
										if(QueueMetricList != null && QueueMetricList.size() != 0)
										{
											int QListSize = QueueMetricList.size();
											int q_current_status = 0;
											String q_state_str = "";
											String q_creation_time_str = "";
											String q_lastupdated_time_str = "";
											String q_element_count_str = "";
											String q_expected_count_str = "";
											String q_max_message_size_str = "";
											String q_max_message_bytes = "";
											String q_modify_time_str = "";
											String q_access_time_str = "";
											String q_back_in_positive_time_str = "";
											String q_polling_interval_in_minutes_str = "";
											String q_size_str = "";

											// -5 marks a value that was not computed; it reaches
											// the measure list unchanged whenever the guard that
											// would set it fails.
											double q_queue_length_owned = -5;
											double q_array_size = -5;
											double q_queue_size = -5;
											double q_max_message_size_pre = -5;
											double q_number_of_bins = -5;
											double q_max_expected_message_size_kb = -5;
											double q_max_message_size_kb_configured = -5;
											double elapse_time = -5;
											double d_elapse_time = -5;
											double updated_elapse_time = -5;
											double q_polling_freq = -5;
											String qDataRec = "";
											
											for (int j=0; j<QListSize; j++)
											{
												qDataRec = (String)QueueMetricList.get(j);
												if(qDataRec != null && qDataRec.trim().length()!=0)
												{
													// Every per-record value is reset so nothing from
													// the previous queue leaks into this one.
													q_creation_time_str = "";
													q_lastupdated_time_str = "";
													q_element_count_str = "";
													q_expected_count_str = "";
													q_max_message_size_str = "";
													q_max_message_bytes = "";
													q_modify_time_str = "";
													q_access_time_str = "";
													q_back_in_positive_time_str = "";
													q_polling_interval_in_minutes_str = "";
													q_size_str = "";

													elapse_time = -5;
													d_elapse_time = -5;
													updated_elapse_time = -5;
													q_queue_length_owned = -5;
													q_array_size = -5;
													q_queue_size = -5;
													q_max_message_size_pre = -5;
													q_number_of_bins = -5;
													q_max_expected_message_size_kb = -5;
													q_max_message_size_kb_configured = -5;
													// The status stays -5 when the state text matches
													// none of the nine names below.
													q_current_status = -5;
													q_polling_freq = -5;

													// myTokenizer keeps empty fields, so a record from
													// parseJson3 always splits into 18 entries even when
													// trailing values are blank; a shorter list is
													// skipped without a measure.
													ArrayList qTempList1 = myTokenizer(qDataRec.trim(),"~!~");
													if(qTempList1 != null && qTempList1.size() >= 18)
													{
														// Field positions follow the order in which
														// parseJson3 joins them: 0 name, 1 location, 2
														// status, 3 createdAt, 4 updatedAt, 5
														// maxSizeInMegabytes, 6 sizeInBytes, 7 messageCount,
														// 8-12 count details, 13-17 text settings.
														String queueName = ((String)qTempList1.get(0)).trim();
														String q_location = ((String)qTempList1.get(1));
														String q_state = ((String)qTempList1.get(2));
														String q_creation_time = ((String)qTempList1.get(3));
														String q_lastupdated_time = ((String)qTempList1.get(4));
														
														// Index 5 holds maxSizeInMegabytes and index 6 holds
														// sizeInBytes; how a blank field converts is decided
														// by EgLangInfo.getDoubleValue.
														double q_max_message_size = EgLangInfo.getDoubleValue((String)qTempList1.get(5)); 
														double q_current_elem_count = EgLangInfo.getDoubleValue((String)qTempList1.get(6)); 
														double q_expected_machine_count = EgLangInfo.getDoubleValue((String)qTempList1.get(7));
														double activeCount = EgLangInfo.getDoubleValue((String)qTempList1.get(8));
														double deadLetterMsgCount = EgLangInfo.getDoubleValue((String)qTempList1.get(9));
														double scheduledMsgCount = EgLangInfo.getDoubleValue((String)qTempList1.get(10));
														double transferMsgCount = EgLangInfo.getDoubleValue((String)qTempList1.get(11));
														double transferDeadLetterMsgCount = EgLangInfo.getDoubleValue((String)qTempList1.get(12));
														String lockDuration = ((String)qTempList1.get(13));
														String defaultMessageTimeToLive = ((String)qTempList1.get(14));
														String deadLetteringOnMsgExpiration  = ((String)qTempList1.get(15));
														String dupeDetectionHistoryTimeWindow = ((String)qTempList1.get(16));
														String maxDeliveryCount = ((String)qTempList1.get(17));
															
														// Overwrites the outer loop variable; the
														// enumeration reassigns it before the next group is
														// examined.
														keyInfo = resGrpId + ":" + resGrpName + ":" + qName + ":" + queueName;
														
														// Case-insensitive mapping of the status text to
														// codes 1 to 9, e.g. "SendDisabled" gives 8.
														if (q_state != null && q_state.equalsIgnoreCase("Active"))
															q_current_status = 1;
														else if (q_state != null && q_state.equalsIgnoreCase("Creating"))
															q_current_status = 2;
														else if (q_state != null && q_state.equalsIgnoreCase("Deleting"))
															q_current_status = 3;
														else if (q_state != null && q_state.equalsIgnoreCase("Disabled"))
															q_current_status = 4;
														else if (q_state != null && q_state.equalsIgnoreCase("ReceiveDisabled"))
															q_current_status = 5;
														else if (q_state != null && q_state.equalsIgnoreCase("Renaming"))
															q_current_status = 6;
														else if (q_state != null && q_state.equalsIgnoreCase("Restoring"))
															q_current_status = 7;
														else if (q_state != null && q_state.equalsIgnoreCase("SendDisabled"))
															q_current_status = 8;
														else if (q_state != null && q_state.equalsIgnoreCase("Unknown"))
															q_current_status = 9;
														
														// This order differs from the parsed record, which
														// places the dead-lettering flag before the
														// duplicate-detection window.
														q_creation_time_str = q_location + "~!~" + q_creation_time + "~!~" + q_lastupdated_time + "~!~" + lockDuration + "~!~" +  defaultMessageTimeToLive + "~!~" + dupeDetectionHistoryTimeWindow + "~!~" +  maxDeliveryCount + "~!~" +  deadLetteringOnMsgExpiration;
														
														// Example: 1024 MB max and 104857600 bytes give
														// 1048576 KB configured and 102400 KB used. That is
														// 9.765625 percent used, reported as 90.234375
														// percent free, and 946176 KB left.
														if(q_max_message_size > 0 && q_current_elem_count >= 0)
														{
															q_max_message_size_kb_configured = (q_max_message_size*1024);
															double q_current_elem_count_kb = q_current_elem_count/1024.0;
															q_max_message_size_pre = (q_current_elem_count_kb/q_max_message_size_kb_configured)*100;
															if(q_max_message_size_pre > 0)
																q_max_message_size_pre = 100 - q_max_message_size_pre;
															q_max_message_size_kb_configured = q_max_message_size_kb_configured - q_current_elem_count_kb;
														}
														// Converted to MB only after the block above, which
														// needs the raw byte count; 104857600 bytes become
														// 100.
														if (q_current_elem_count > 0)
															q_current_elem_count =  q_current_elem_count/(1024*1024.0);
														
														// Measure order: status code, max size MB, size MB,
														// percent free, message count, active, dead-letter,
														// scheduled, transfer, transfer dead-letter, free
														// KB.
														ArrayList measureVect = new ArrayList();
														
														measureVect.add(new Double(q_current_status));
														measureVect.add(new Double(q_max_message_size));
														measureVect.add(new Double(q_current_elem_count));//Queue size in MB
														measureVect.add(new Double(q_max_message_size_pre));//percentage of free size
														measureVect.add(new Double(q_expected_machine_count));//message count
														measureVect.add(new Double(activeCount));
														measureVect.add(new Double(deadLetterMsgCount));
														measureVect.add(new Double(scheduledMsgCount));
														measureVect.add(new Double(transferMsgCount));
														measureVect.add(new Double(transferDeadLetterMsgCount));
														measureVect.add(new Double(q_max_message_size_kb_configured));
														if(isDebugOn)
															System.out.println("[" + entity + "]keyInfo -->" + keyInfo + " measureList-->" + measureVect);
														addNewMeasure(keyInfo, measureVect);
														// Stored under the same key as the measure so the
														// details line up with it.
														ddHash.put(keyInfo,q_creation_time_str);
														if(isDebugOn)
															System.out.println("[" + entity + "]ddHash -->" + ddHash);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}                
		}
		catch(Exception e) 
		{
			// Any exception ends the whole run; measures already passed to addNewMeasure and
			// ddHash entries already stored remain.
			String errorStr= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errorStr);
		}
	}
	

	/**
	 * Turns a queue-list JSON response into one 18-field "~!~"-joined string per queue and
	 * rewrites three duration settings as readable text. It returns null when there is no "value"
	 * array or it is empty. After an exception it returns the records collected so far.
	 */
	private ArrayList parseJson3(String jsonStr) 
	{
		ArrayList srvcMetricList = new ArrayList();
		try 
		{
			JsonObject jsonObject1 = getParsedJsonObject(jsonStr);
			// Gson's get returns null for a missing member, which the check below handles; a
			// non-array value fails the cast and lands in the catch.
			JsonArray jsonArr = (JsonArray) jsonObject1.get("value");
			if(jsonArr == null || jsonArr.size() == 0) 
				return null;
			int listSize = jsonArr.size();

			JsonObject jsonOut = null;
			String q_name = "";
			String q_state = "";
			String q_creation_time = "";
			String q_lastupdated_time = "";
			String q_max_message_size = "";
			String q_current_elem_count = "";
			String q_expected_machine_count = "";
			String q_location = "";
			String activeCount = "";
			String deadLetterMsgCount = "";
			String scheduledMsgCount = "";
			String transferMsgCount = "";
			String transferDeadLetterMsgCount = "";
			
			String lockDuration = "";
			String defaultMessageTimeToLive = "";
			String deadLetteringOnMsgExpiration  = "";
			String dupeDetectionHistoryTimeWindow = "";
			String maxDeliveryCount = "";

			for(int i=0; i<listSize; i++) 
			{
				jsonOut = (JsonObject) jsonArr.get(i);
				// Items without an "id" produce no record.
				if(jsonOut != null && jsonOut.has("id")) {
					// Cleared for each item so a missing property yields an empty field instead of
					// the previous queue's value.
					q_name = "";
					q_state = "";
					q_creation_time = "";
					q_lastupdated_time = "";
					q_max_message_size = "";
					q_current_elem_count = "";
					q_expected_machine_count = "";
					q_location = "";
					activeCount = "";
					deadLetterMsgCount = "";
					scheduledMsgCount = "";
					transferMsgCount = "";
					transferDeadLetterMsgCount = "";

					lockDuration = "";
					defaultMessageTimeToLive = "";
					deadLetteringOnMsgExpiration  = "";
					dupeDetectionHistoryTimeWindow = "";
					maxDeliveryCount = "";

					if(jsonOut.has("name"))
						q_name = replace(jsonOut.get("name").toString(),"\"","");
					if(jsonOut.has("location"))
						q_location = replace(jsonOut.get("location").toString(),"\"","");

					// An item with no name is skipped entirely, even if it has an id.
					if(q_name == null || q_name.length() == 0) 
						continue;

					// Without "properties" a record is still added, carrying only name and
					// location and 16 empty fields.
					if(jsonOut.has("properties")) {
						JsonObject json_properties = jsonOut.get("properties").getAsJsonObject();	
						if(json_properties.has("status"))
							q_state = replace(json_properties.get("status").toString(),"\"","");
						if(json_properties.has("createdAt"))
							q_creation_time = replace(json_properties.get("createdAt").toString(),"\"","");
						if(json_properties.has("updatedAt"))
							q_lastupdated_time = replace(json_properties.get("updatedAt").toString(),"\"","");
						if(json_properties.has("maxSizeInMegabytes"))
							q_max_message_size = replace(json_properties.get("maxSizeInMegabytes").toString(),"\"","");
						if(json_properties.has("sizeInBytes"))
							q_current_elem_count = replace(json_properties.get("sizeInBytes").toString(),"\"","");
						if(json_properties.has("messageCount"))
							q_expected_machine_count = replace(json_properties.get("messageCount").toString(),"\"","");
						if(json_properties.has("countDetails")) 
						{
							JsonObject json_countDetails = json_properties.get("countDetails").getAsJsonObject();
							if(json_countDetails.has("activeMessageCount"))
								activeCount = replace(json_countDetails.get("activeMessageCount").toString(),"\"","");
							if(json_countDetails.has("deadLetterMessageCount"))
								deadLetterMsgCount = replace(json_countDetails.get("deadLetterMessageCount").toString(),"\"","");
							if(json_countDetails.has("scheduledMessageCount"))
								scheduledMsgCount = replace(json_countDetails.get("scheduledMessageCount").toString(),"\"","");
							if(json_countDetails.has("transferMessageCount"))
								transferMsgCount = replace(json_countDetails.get("transferMessageCount").toString(),"\"","");
							if(json_countDetails.has("transferDeadLetterMessageCount"))
								transferDeadLetterMsgCount = replace(json_countDetails.get("transferDeadLetterMessageCount").toString(),"\"","");
						}
						if(json_properties.has("lockDuration"))
							lockDuration = replace(json_properties.get("lockDuration").toString(),"\"","");
						String durationInfo = "";
						// Read as hh:mm:ss with the hour part ignored; "00:01:30" becomes "1
						// minute 30.0 seconds", and a non-numeric part makes parseInt throw, which
						// ends the whole parse.
						if(lockDuration != null && lockDuration.trim().length() > 0)
						{
							lockDuration = lockDuration.trim();
							StringTokenizer strToken =  new StringTokenizer(lockDuration,":");
							if(strToken.countTokens() >= 3)
							{
								strToken.nextToken();
								int minute = Integer.parseInt(strToken.nextToken().trim());
								double sec = Double.parseDouble(strToken.nextToken().trim());
								if(minute > 1)
									durationInfo = durationInfo + minute + " minutes ";
								else if(minute == 1)
									durationInfo = durationInfo + minute + " minute ";
								if(sec > 0)
									durationInfo = durationInfo + sec + " seconds";
							}
						}
						// When every part is zero the text stays empty and the raw value is kept;
						// otherwise the text replaces it, trailing space included, as in "5
						// minutes ".
						if(durationInfo.trim().length() > 0) 
							lockDuration = durationInfo;

						if(json_properties.has("defaultMessageTimeToLive"))
							defaultMessageTimeToLive = replace(json_properties.get("defaultMessageTimeToLive").toString(),"\"","");
						durationInfo = "";
						// The first part may carry days as "d.hh", so "1.02:00:00" becomes "1 day
						// 2 hours".
						if(defaultMessageTimeToLive != null && defaultMessageTimeToLive.trim().length() > 0)
						{
							defaultMessageTimeToLive = defaultMessageTimeToLive.trim();
							StringTokenizer strToken =  new StringTokenizer(defaultMessageTimeToLive,":");
							if(strToken.countTokens() >= 3)
							{
								String durationInfo1 = strToken.nextToken().trim();
								if(durationInfo1.indexOf(".") > -1 )
								{
									int days = Integer.parseInt(durationInfo1.substring(0, durationInfo1.indexOf(".")));
									int hours = Integer.parseInt(durationInfo1.substring((durationInfo1.indexOf(".")+1)));
									if(days > 1)
										durationInfo = durationInfo + days + " days ";
									else if(days == 1)
										durationInfo = durationInfo + days + " day ";
									if(hours > 1)
										durationInfo = durationInfo + hours + " hours";
									else if(hours == 1)
										durationInfo = durationInfo + hours + " hour ";

								}
								else
								{
									// Without a dot the first part is read as hours only, so
									// "02:00:00" gives "2 hours".
									int hours = Integer.parseInt(durationInfo1);
									if(hours > 1)
										durationInfo = durationInfo + hours + " hours";
									else if(hours == 1)
										durationInfo = durationInfo + hours + " hour ";
								}
								int minute = Integer.parseInt(strToken.nextToken().trim());
								double sec = Double.parseDouble(strToken.nextToken().trim());
								if(minute > 1)
									durationInfo = durationInfo + minute + " minutes ";
								else if(minute == 1)
									durationInfo = durationInfo + minute + " minute ";
								if(sec > 0)
									durationInfo = durationInfo + sec + " seconds";
							}
						}
						if(durationInfo.trim().length() > 0) 
							defaultMessageTimeToLive = durationInfo;

						if(json_properties.has("deadLetteringOnMessageExpiration"))
							deadLetteringOnMsgExpiration = replace(json_properties.get("deadLetteringOnMessageExpiration").toString(),"\"","");

						if(json_properties.has("duplicateDetectionHistoryTimeWindow"))
							dupeDetectionHistoryTimeWindow = replace(json_properties.get("duplicateDetectionHistoryTimeWindow").toString(),"\"","");
						durationInfo = "";
						// duplicateDetectionHistoryTimeWindow is read as hh:mm:ss, with an optional
						// day prefix as in "d.hh:mm:ss". For example, "00:10:00" becomes "10 minutes ".
						if(dupeDetectionHistoryTimeWindow != null && dupeDetectionHistoryTimeWindow.trim().length() > 0)
						{
							dupeDetectionHistoryTimeWindow = dupeDetectionHistoryTimeWindow.trim();
							StringTokenizer strToken =  new StringTokenizer(dupeDetectionHistoryTimeWindow,":");
							if(strToken.countTokens() >= 3)
							{	
								String hoursInfo = strToken.nextToken().trim();
								int days = 0;
								if(hoursInfo.indexOf(".") > -1)
								{
									// Days are split off before the hours are parsed, so
									// "1.00:10:00" gives "1 day 10 minutes ".
									days = Integer.parseInt(hoursInfo.substring(0, hoursInfo.indexOf(".")));
									hoursInfo = hoursInfo.substring(hoursInfo.indexOf(".")+1);
								}
								int hours = Integer.parseInt(hoursInfo);
								int minute = Integer.parseInt(strToken.nextToken().trim());
								double sec = Double.parseDouble(strToken.nextToken().trim());
								if(days > 1)
									durationInfo = durationInfo + days + " days ";
								else if(days == 1)
									durationInfo = durationInfo + days + " day ";
								if(hours > 1)
									durationInfo = durationInfo + hours + " hours ";
								else if(hours == 1)
									durationInfo = durationInfo + hours + " hour ";
								if(minute > 1)
									durationInfo = durationInfo + minute + " minutes ";
								else if(minute == 1)
									durationInfo = durationInfo + minute + " minute ";
								if(sec > 0)
									durationInfo = durationInfo + sec + " seconds";
							}
						}
						if(durationInfo.trim().length() > 0) 
							dupeDetectionHistoryTimeWindow = durationInfo;

						if(json_properties.has("maxDeliveryCount"))
							maxDeliveryCount = replace(json_properties.get("maxDeliveryCount").toString(),"\"","");
					}
					// The field order here fixes the indexes that computeMeasures reads; changing
					// one side requires changing the other.
					srvcMetricList.add( 
							q_name + "~!~" + q_location + "~!~" + q_state + "~!~" +
							q_creation_time + "~!~" + q_lastupdated_time + "~!~" +
							q_max_message_size + "~!~" + q_current_elem_count + "~!~" +
							q_expected_machine_count + "~!~" + 
							activeCount + "~!~" + deadLetterMsgCount + "~!~" +
							scheduledMsgCount + "~!~" + transferMsgCount + "~!~" +
							transferDeadLetterMsgCount + "~!~" +
							lockDuration + "~!~" +  defaultMessageTimeToLive + "~!~" + 
							deadLetteringOnMsgExpiration + "~!~" +
							dupeDetectionHistoryTimeWindow + "~!~" + maxDeliveryCount);
				} 
			}
		} 
		catch (Exception exp)
		{
			// The partial list is still returned after the log call, so records built before the
			// failure are kept.
			exp.printStackTrace();
			String errorStr= EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile(entity, "Error", errorStr);
		}
		if(isDebugOn)
			System.out.println("[" + entity + "]srvcMetricList-->" + srvcMetricList);
		return srvcMetricList;
	}




	/**
	 * Builds a URL-encoded metric filter for eleven metric names with Total or Maximum aggregation
	 * and a PT5M grain. The window starts seven and ends two minutes before now, in UTC. Now at
	 * 10:00:00.000Z gives start 09:53:00.000Z and end 09:58:00.000Z, one five-minute grain.
	 */
	private String getFilter()
	{
		String filter = "";
		try
		{
			Date currentDate = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			// The pattern quotes T and Z as literals; setTimeZone makes the printed time UTC to
			// match that Z.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(tz);
			// Calendar.add changes the instance, so each bound starts from a fresh calendar.
			Calendar calendar = Calendar.getInstance(tz);
			calendar.add(Calendar.MINUTE, -2);//2 minutes before the current time
			String endTime = df.format(calendar.getTime());
			calendar = Calendar.getInstance(tz);//reinitiating the calendar date
			calendar.add(Calendar.MINUTE, -7);//7 minutes before the current time
			String startTime = df.format(calendar.getTime());				
			filter = "(name.value eq 'SuccessfulRequests' or name.value eq 'ServerErrors' or name.value eq 'UserErrors' or name.value eq 'ThrottledRequests' or name.value eq 'IncomingRequests' or name.value eq 'IncomingMessages' or name.value eq 'OutgoingMessages' or name.value eq 'ActiveConnections' or name.value eq 'Size' or name.value eq 'Messages' or name.value eq 'ActiveMessages') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) and timeGrain eq duration'PT5M' and startTime eq " + startTime + " and endTime eq " + endTime;
			// If encoding throws, the unencoded filter assigned above is returned.
			filter=URLEncoder.encode(filter, "UTF-8");
			
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			String errorStr= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errorStr);
		}
		if(isDebugOn)
			System.out.println("[" + entity + "]filter-->" + filter);
		return filter;
	}

	/**
	 * Returns the name of each "value" item that has an "id", with "" when the name is missing. It
	 * returns an empty list when the array is missing or empty, and the names gathered so far
	 * after an exception.
	 */
	private ArrayList parseJsonOut0(String jsonStr)
	{
		ArrayList name_list = new ArrayList();
		try 
		{
			JsonObject jsonObject1 = getParsedJsonObject(jsonStr);
			JsonArray jsonArr = (JsonArray) jsonObject1.get("value");

			if(jsonArr == null || jsonArr.size() == 0)
			{
				if(isDebugOn)
					System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
				return name_list;
			}
			int listSize = jsonArr.size();
			String name = "";
			JsonObject jsonOut = null;
			for(int i=0; i<listSize; i++) 
			{
				jsonOut = (JsonObject) jsonArr.get(i);
				if(jsonOut != null && jsonOut.has("id")) 
				{
					name = "";
					if(jsonOut.has("name"))
						name = replace(jsonOut.get("name").toString(),"\"","");
					name_list.add(name); 
				} 
			}
		}
		catch(Exception e)
		{
			String errorStr= com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);
		}
		if(isDebugOn)
			System.out.println("["+ entity + "] parseJsonOut0 list: " + name_list);
		return name_list;
	}

	/**
	 * Splits on the whole separator string, unlike StringTokenizer, which splits on single
	 * characters and drops empty fields. Each piece is trimmed, and n separators give n+1 entries,
	 * so "a~!~~!~b" gives "a", "", "b". Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String readLine,String sep)
	{
		if(readLine == null || readLine.length() == 0)
			return new ArrayList();
		ArrayList list = new ArrayList();
		try
		{
			String temp = null;
			int startIndex = 0;
			int index = readLine.indexOf(sep);
			while(index >= 0)
			{
				temp = readLine.substring(startIndex, index);
				temp = temp.trim();
				list.add(temp);      
				// Moving past the full separator length keeps "~!~" from being matched again
				// inside itself.
				startIndex = index + sep.length();
				index = readLine.indexOf(sep, startIndex);   
			}
			// The text after the last separator is always added, so a trailing separator yields a
			// final empty entry.
			temp = readLine.substring(startIndex);
			temp = temp.trim();
			list.add(temp);
		}
		catch(Exception e)
		{
			String errorStr= EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errorStr);
		}
		return list;
	}



	/**
	 * Builds the test from command-line arguments and runs a single measurement pass with an empty
	 * parameter table.
	 */
	public static void main(String s[])
	{
		final AzrSrvcQueueTest mobj=new AzrSrvcQueueTest(s);
		mobj.computeMeasures(new Hashtable());
	}
}
