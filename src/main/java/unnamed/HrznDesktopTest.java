/*
 * Turns desktop session-launch log lines into per-desktop launch measures. computeMeasures gathers
 * log lines through the inherited collectMeasures, takes the list stored under reportingName and
 * hands it to readLogFile. readLogFile pairs each successful or failed "[SessionLaunchContext]"
 * request line with a detail line that follows it, and files the result under the desktop name in
 * desktopLaunchHash_DD. It then reports through addNewMeasure a four-value list (success count,
 * maximum time, average time, failure count) for each desktop, plus a "Total" row. readLogFile
 * adds to the two tables and never clears them, so records from earlier calls stay in the counts
 * until freeTest replaces the tables.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps its parsed state in the two public tables below, and reports its results through the
 * inherited addNewMeasure.
 */
public class HrznDesktopTest extends HrznTestLogBase
{

	/**
	 * Maps a desktop name to an inner Hashtable with up to two keys. "SuccessDesktop" holds a list
	 * of seven-element success records and "FailedDesktop" holds a list of three-element failure
	 * records.
	 */
	public Hashtable desktopLaunchHash_DD = new Hashtable();
	/**
	 * Maps a desktop name to the success record with the largest launch time seen in the latest
	 * aggregation pass for that desktop.
	 */
	public Hashtable maxTimeLaunchDesktopHash_DD = new Hashtable();


	// -------------------------
	// Constructor
	// --------------------------
	public HrznDesktopTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	// ************************************************************
	//             Free Test Method
	// ************************************************************
	public void freeTest()
	{
		// Replacing both tables drops every stored record, so the next readLogFile counts only the
		// lines it is given.
		desktopLaunchHash_DD = new Hashtable();
		maxTimeLaunchDesktopHash_DD = new Hashtable();		
	}	


	//---------------------------------------------------------
	//  Compute Measures method
	//---------------------------------------------------------		
	public void computeMeasures(Hashtable loginfoHash)
	{
		try
		{
			// Runs first because the check below reads measureLogLinesHash, which this inherited
			// call is expected to have filled.
			collectMeasures();

			if (isDebugOn)
			{
				System.out.println("["+entity+"] measureLogLinesHash --->"+measureLogLinesHash);
			}

			// When no lines exist for reportingName, nothing is reported at all, not even a
			// "Total" row. readLogFile, by contrast, reports a zero "Total" for an empty or null
			// list.
			if(measureLogLinesHash == null || measureLogLinesHash.size() == 0 || (! measureLogLinesHash.containsKey(reportingName)))
			{
				//do nothing				
			}
			else
			{
				// The lines for this test are stored as an ArrayList of Strings under
				// reportingName.
				ArrayList logFileLines_List = (ArrayList) measureLogLinesHash.get(reportingName);


				if (isDebugOn)
				{
					System.out.println("["+entity+"] logFileLines_List --->"+logFileLines_List);
				}

				//PARSE LOG HERE.
				readLogFile(logFileLines_List);
			}
		}
		catch(Exception e)
		{
			// Any exception from collecting or parsing ends up here and is written with the stack
			// trace to the error file. No measures are added in that case.
			String stk = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stk);				
		}
	}

	//*****************************************************************************/
	void readLogFile(ArrayList logFileLines_List)
	{
		try
		{			
			// A null or empty list skips parsing and falls through to the zero "Total" row at the
			// end of the method.
			if(logFileLines_List != null && logFileLines_List.size()>0)
			{
				int logFileLinesListSize = logFileLines_List.size();
				for(int i=0;i<logFileLinesListSize;i++)
				{	
					// Lines are read by index rather than iterated, because both branches below
					// look ahead to lines after i.
					String line = (String)logFileLines_List.get(i);
					if(line == null || line.length() == 0)
						continue;

					// Whitespace-only lines become empty here but still go on. They fail the
					// substring checks below and are ignored.
					line = line.trim();					
					/* 
					11/21/2013 11:27:33,751 INFO  [Term:1] [SessionLaunchContext] Session request was successful: Application=2d6398000000000000000002[1];  Desktop=86506000000000000000001.Desktops(86506000000000040b46b).71b88000000000000000001(110ms)
   	
					11/21/2013 11:15:03,548 INFO  [Term:3] [SessionLaunchContext] Session request was successful: Application=2d6398000000000000000001[1];  Desktop=7c27e000000000000000001.Desktops(7c27e000000000040b46b).71b88000000000000000001(17320ms)
					Start application map:[Application=2d6398000000000000000001,[ProtocolType='ica']{serverAddress=10.160.17.8,serverDn=cn=serverlb.dc=example.dc=local.ou=Servers,serverPort=1494,serverProtocol=ica,},(17320ms)]

					TTF_Detail_10=Bitmap network transmission time on socket 4 (0ms)(0%) on server

					*/					

					if(line.indexOf("[SessionLaunchContext]") >= 0 && line.indexOf("Desktop=") >= 0 && line.indexOf("Session request was successful") >= 0 )
					{						
						if(isDebugOn)
						{
							System.out.println("["+entity+"] Desktop successfull line==>"+line);
						}						
						//appl name here
						String applName_desktop = "";						

						// Everything after the "[SessionLaunchContext]" tag and its trailing space
						// is kept for the application-name search.
						int lastindex = line.length();
						
						int principle_int = 23; // tag length plus the following space
						
						int start = (line.indexOf("[SessionLaunchContext]") + principle_int);
						int end = (lastindex);						
						String afterWordline = line.substring(start,end);												

						if(afterWordline != null && afterWordline.length() != 0 )
						{
							afterWordline = afterWordline.trim();
							
							// Only the first "(" and the first ")" after the tag are used. If ")"
							// comes before "(", the substring throws and the outer catch ends the
							// whole pass.
							int appBrkt_St_Index = afterWordline.indexOf("(");
							int appBrkt_Ed_Index = afterWordline.indexOf(")");

							if(appBrkt_St_Index>=0 && appBrkt_Ed_Index>=0)
							{
								String appline = afterWordline.substring(appBrkt_St_Index,(appBrkt_Ed_Index+1));
								appline = appline.trim();
								if(appline != null && appline.length() != 0)
								{
									// The name is the text after the first ":" inside the
									// parentheses, up to the ")". With no ":", indexOf gives -1,
									// so the substring starts at 0 and keeps the "(" itself.
									int index1 = appline.indexOf(":");
									int index2 = appline.indexOf(")");
									applName_desktop = appline.substring((index1+1),index2);
									
									if(applName_desktop != null)
									{
										applName_desktop = applName_desktop.trim();
										// A trailing "]" left from a bracketed index is removed,
										// so the name can be matched in the next line.
										if(applName_desktop.endsWith("]"))
											applName_desktop = applName_desktop.substring(0,applName_desktop.length()-1);
									}

									// lets parse next line.
									if(i + 1 >= logFileLinesListSize)
										continue;

									// For a success, only the line right after the request line is
									// checked. A success request on the last line of the list is
									// skipped.
									String ToNextLine = (String)logFileLines_List.get(i+1);

									if((ToNextLine.indexOf(applName_desktop) >= 0) && (ToNextLine != null) && (ToNextLine.length()!=0))
									{
										// The next line must mention the application name and
										// contain "serverSessionState=Connected". Otherwise this
										// success is not recorded.
										if(ToNextLine.indexOf("serverSessionState=Connected") >= 0)
										{
											ToNextLine = ToNextLine.trim();

											// The text taken from the next line starts one
											// character past the end of the first occurrence of
											// the application name.
											int start1 = (applName_desktop.length() + 1);
											int end1 = (ToNextLine.length());	

											if(start1 <0 || end1 <0 || start1 > end1 )
												continue;
											
											String afterSecondWordline = ToNextLine.substring((ToNextLine.indexOf(applName_desktop)+start1),(end1));
											
											if(afterSecondWordline != null && afterSecondWordline.length() != 0 )
											{
												afterSecondWordline = afterSecondWordline.trim();
												// The rest is cut at "Start application map:".
												// Element 0 is then read for the bracketed protocol
												// and desktop pair and the time in parentheses, and
												// element 1 for the server map in braces.
												ArrayList launchApplTempList = myTokenizer(afterSecondWordline,"Start application map:");

												if(launchApplTempList != null && launchApplTempList.size() >=2)
												{
													String applTime = ((String)launchApplTempList.get(0)).trim();

													if(applTime != null && applTime.length() != 0 )
													{
														// The first "[...]" in that part must hold at least
														// two comma-separated values: a protocol first and
														// the desktop name second.
														int clsIndex_1 = applTime.indexOf("[");
														int clsIndex_2 = applTime.indexOf("]");

														if(clsIndex_1 >= 0 && clsIndex_2 >= 0)
														{
															String egString = applTime.substring((clsIndex_1+1),clsIndex_2);

															if(egString != null && egString.length() != 0 )
															{															
																ArrayList serverTokenizerList = myTokenizer(egString,",");

																if(serverTokenizerList != null && serverTokenizerList.size() >=2)
																{
																	String serverLogfile_protocol = (String)serverTokenizerList.get(0);
																	serverLogfile_protocol = serverLogfile_protocol.trim();
																	String desktopName_fromApplbody = (String)serverTokenizerList.get(1);
																	// The desktop name passes through myStrTokonizer
																	// before it becomes the key in desktopLaunchHash_DD.
																	desktopName_fromApplbody = myStrTokonizer(desktopName_fromApplbody.trim());

																	if((serverLogfile_protocol != null && serverLogfile_protocol.length() != 0 ) && (desktopName_fromApplbody != null && desktopName_fromApplbody.length() != 0 ))																
																	{
																		desktopName_fromApplbody = desktopName_fromApplbody.trim();
																		// The protocol is lowercased so that different
																		// casings of the same protocol read alike in the
																		// stored record.
																		serverLogfile_protocol = serverLogfile_protocol.toLowerCase();
																		// The time stays 0.0 seconds when no "(...)" is
																		// found, when the unit is not "ms", or when parsing
																		// fails. The record is still stored with that 0.0.
																		double current_Appltime = 0.0;

																		int ms_bracket1 = applTime.indexOf("(");
																		int ms_bracket2 = applTime.indexOf(")");

																		if(ms_bracket1 >=0 && ms_bracket2 >=0)
																		{
																			String applTime_ms = applTime.substring((ms_bracket1 + 1),ms_bracket2);
																			applTime_ms = applTime_ms.trim();

																			// The last two characters are split off as the unit.
																			// For "(17320ms)", the number part is "17320" and
																			// the unit is "ms". A value shorter than two
																			// characters makes substring throw into the outer
																			// catch.
																			String applTime_string = applTime_ms.substring(0,(applTime_ms.length() - 2));
																			// check ms 
																			String millisecond_String = applTime_ms.substring((applTime_ms.length() - 2),applTime_ms.length());
																			if(millisecond_String.equalsIgnoreCase("ms"))
																			{
																				try
																				{
																					current_Appltime = EgLangInfo.getDoubleValue(applTime_string);																	
																					// Milliseconds become seconds, so 17320 ms is stored
																					// as 17.32.
																					current_Appltime = (current_Appltime/1000.0);
																				}
																				catch(NumberFormatException ne)
																				{
																					// A bad number only logs the error. Parsing
																					// continues with the time left at 0.0.
																					ne.printStackTrace();
																					
																					String stk = EgInstallInfo.getStackTraceAsString(ne);
																					logToErrorFile("ERROR",entity,stk);				
																				}
																			}
																		}

																		// Element 1 is the text after "Start application
																		// map:", where the server details are searched.
																		String serverString = ((String)launchApplTempList.get(1)).trim();

																		if(serverString != null && serverString.length() != 0 )
																		{
																			int sBrkt1 = serverString.indexOf("{");
																			int sBrkt2 = serverString.indexOf("}");
																			
																			// Both braces are needed; a map with just "{" or
																			// just "}" is skipped.
																			if(sBrkt1>=0 && sBrkt2>=0)
																			{
																				String mp_String = serverString.substring((sBrkt1+1),sBrkt2);
																																												

																				// The text between the first "{" and the first "}"
																				// is split on commas. Each server field keeps ""
																				// when its key is missing.
																				StringTokenizer mp_StringTokenizer = new StringTokenizer(mp_String,",");

																				String srvrAdd = "";
																				String srvrProtcol = "";
																				String srvrPort = "";
																				String serverDN = "";
																				
																				while(mp_StringTokenizer.hasMoreTokens())
																				{
																					String token = mp_StringTokenizer.nextToken();
																					token = token.trim();

																					if(token.startsWith("serverAddress="))
																					{
																						srvrAdd = myStrTokonizer(token);																					
																					}
																					else if(token.startsWith("serverProtocol="))
																					{
																						srvrProtcol = myStrTokonizer(token);																					
																					}
																					else if(token.startsWith("serverPort="))
																					{
																						srvrPort = myStrTokonizer(token);																					
																					}
																					else if(token.startsWith("serverDn=cn="))
																					{
																						// For the DN, the token is split on "=" and the
																						// third piece is kept. This needs at least three
																						// pieces, or get(2) throws into the outer catch.
																						ArrayList tk_List = myTokenizer(token,"=");
																						serverDN = (String)tk_List.get(2);																																														
																					}
																				}

																				// A success record holds seven values in this order:
																				// application name, lowercased protocol, time in
																				// seconds as a Double, server DN, address, port and
																				// server protocol. The aggregation below reads the
																				// time at index 2.
																				ArrayList success_DesktopList = new ArrayList();																				
																				success_DesktopList.add(applName_desktop);
																				success_DesktopList.add(serverLogfile_protocol);
																				success_DesktopList.add(new Double(current_Appltime));
																				success_DesktopList.add(serverDN);
																				success_DesktopList.add(srvrAdd);
																				success_DesktopList.add(srvrPort);																				
																				success_DesktopList.add(srvrProtcol);																																																												
																											

																				// The table can be null only if it was set to null
																				// from outside, since the constructor and freeTest
																				// always assign a new one.
																				if(desktopLaunchHash_DD== null)
																				{																
																					desktopLaunchHash_DD = new Hashtable();																									
																				}

																				// For a desktop already in the table, the new record
																				// is appended to the existing SuccessDesktop list. A
																				// fresh inner table holding that list and any
																				// FailedDesktop list then replaces the old one, so
																				// both kinds of record survive.
																				if(desktopLaunchHash_DD != null && desktopLaunchHash_DD.size()>0 && desktopLaunchHash_DD.containsKey(desktopName_fromApplbody))
																				{
																					Hashtable successFailed_DD = (Hashtable)desktopLaunchHash_DD.get(desktopName_fromApplbody);
																					if(successFailed_DD != null && successFailed_DD.size()>0 && successFailed_DD.containsKey("SuccessDesktop"))
																					{
																						ArrayList succDD_List = (ArrayList)successFailed_DD.get("SuccessDesktop");
																						if(succDD_List == null)
																						{
																							succDD_List = new ArrayList();
																						}
																						succDD_List.add(success_DesktopList);

																						Hashtable succ_HashDD = new Hashtable();
																						succ_HashDD.put("SuccessDesktop",succDD_List);

																						if(successFailed_DD.containsKey("FailedDesktop"))
																						{
																							succ_HashDD.put("FailedDesktop",(ArrayList)successFailed_DD.get("FailedDesktop"));
																						}

																						desktopLaunchHash_DD.put(desktopName_fromApplbody,succ_HashDD);
																					}
																					else
																					{
																						// The desktop so far has only failure records. A new
																						// success list is started and the existing
																						// FailedDesktop list is carried over.
																						ArrayList succDD_List = new ArrayList();
																						succDD_List.add(success_DesktopList);

																						Hashtable succ_HashDD = new Hashtable();
																						succ_HashDD.put("SuccessDesktop",succDD_List);

																						if(successFailed_DD != null && successFailed_DD.containsKey("FailedDesktop"))
																						{
																							succ_HashDD.put("FailedDesktop",(ArrayList)successFailed_DD.get("FailedDesktop"));
																						}

																						desktopLaunchHash_DD.put(desktopName_fromApplbody,succ_HashDD);
																					}
																				}			
																				else
																				{
																					// This is the first record for this desktop, so its
																					// inner table holds only the SuccessDesktop list.
																					ArrayList succDD_List = new ArrayList();
																					succDD_List.add(success_DesktopList);

																					Hashtable succ_HashDD = new Hashtable();
																					succ_HashDD.put("SuccessDesktop",succDD_List);

																					desktopLaunchHash_DD.put(desktopName_fromApplbody,succ_HashDD);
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
								}							
							}					
						}					
					}
					else if(line.indexOf("[SessionLaunchContext]") >= 0 && line.indexOf("Desktop=") >= 0 && line.indexOf("Session request failed") >= 0 )
					{						
						// A failed request is recorded only if one of the following lines gives
						// the launch failure detail for the same application.
						if(isDebugOn)
						{
							System.out.println("["+entity+"] Desktop failed line==>"+line);
						}						
						//appl name here
						String applName_desktop = "";						

						int lastindex = line.length();
						
						int principle_int = 23; // tag length plus the following space
						
						// The same 23-character offset and application-name extraction as in the
						// success branch apply here.
						int start = (line.indexOf("[SessionLaunchContext]") + principle_int);
						int end = (lastindex);						
						String afterWordline = line.substring(start,end);												

						if(afterWordline != null && afterWordline.length() != 0 )
						{
							afterWordline = afterWordline.trim();
							
							int appBrkt_St_Index = afterWordline.indexOf("(");
							int appBrkt_Ed_Index = afterWordline.indexOf(")");

							if(appBrkt_St_Index>=0 && appBrkt_Ed_Index>=0)
							{
								String appline = afterWordline.substring(appBrkt_St_Index,(appBrkt_Ed_Index+1));
								appline = appline.trim();
								if(appline != null && appline.length() != 0)
								{
									int index1 = appline.indexOf(":");
									int index2 = appline.indexOf(")");
									applName_desktop = appline.substring((index1+1),index2);
									
									if(applName_desktop != null)
									{
										applName_desktop = applName_desktop.trim();
										if(applName_desktop.endsWith("]"))
											applName_desktop = applName_desktop.substring(0,applName_desktop.length()-1);
									}

									// scan the next six lines for the matching launch failure
									int rc = i + 1;

									// The scan covers lines i+1 through i+6, stops at the end of
									// the list, and ends early at the break once a failure is
									// stored.
									for(int l = rc;l<(rc+6) && l<logFileLinesListSize;l++)
									{
										String ToNextLine = (String)logFileLines_List.get(l);

										if( ToNextLine == null || ToNextLine.length()== 0)
											continue;

										ToNextLine = ToNextLine.trim();

										// A candidate line needs all four pieces: the application
										// name, "Desktop=", "Application launch failed" and
										// "exception was:". Lines that miss any of them are
										// skipped and the scan goes on.
										if((ToNextLine.indexOf(applName_desktop) >= 0) && (ToNextLine.indexOf("Desktop=") >= 0) && (ToNextLine.indexOf("Application launch failed") >= 0) && (ToNextLine.indexOf("exception was:") >= 0) )
										{
											if(ToNextLine == null || ToNextLine.length() == 0 )
												continue;

											ToNextLine = ToNextLine.trim();
											int start1 = (applName_desktop.length() + 1);
											int end1 = (ToNextLine.length());	

											if(start1 <0 || end1 <0 || start1 > end1 )
												continue;
											
											String afterSecondWordline = ToNextLine.substring((ToNextLine.indexOf(applName_desktop)+start1),(end1));
											
											if(afterSecondWordline == null || afterSecondWordline.length() == 0 )
												continue;

											afterSecondWordline = afterSecondWordline.trim();
																								
											// As on the success path, the first "[...]" after the
											// application name must give the protocol first and
											// the desktop name second.
											int clsIndex_1 = afterSecondWordline.indexOf("[");
											int clsIndex_2 = afterSecondWordline.indexOf("]");

											if(clsIndex_1 >= 0 && clsIndex_2 >= 0)
											{
												String egString = afterSecondWordline.substring((clsIndex_1+1),clsIndex_2);

												if(egString != null && egString.length() != 0 )
												{												
													ArrayList serverTokenizerList = myTokenizer(egString,",");

													if(serverTokenizerList != null && serverTokenizerList.size() >=2)
													{
														String serverLogfile_protocol = (String)serverTokenizerList.get(0);
														serverLogfile_protocol = serverLogfile_protocol.trim();
														String desktopName_fromApplbody = (String)serverTokenizerList.get(1);																												
														desktopName_fromApplbody = myStrTokonizer(desktopName_fromApplbody.trim());

														String exception_string = "";

														// The exception text is taken from
														// afterSecondWordline, which starts after the
														// application name, and stays empty when the marker
														// is missing.
														int instant1 = afterSecondWordline.indexOf("exception was:");
														int ld_1 = (afterSecondWordline.length());

														if(instant1 >= 0 && (instant1+15) <= ld_1)
														{
															// 15 is the length of "exception was:" plus one
															// space, so the message text starts right after it;
															// if the line ends at the colon, the text stays empty.
															exception_string = afterSecondWordline.substring((instant1+15),ld_1);
															exception_string = exception_string.trim();
														}														

														if((serverLogfile_protocol != null && serverLogfile_protocol.length() != 0 ) && (desktopName_fromApplbody != null && desktopName_fromApplbody.length() != 0 ))																
														{
															desktopName_fromApplbody = desktopName_fromApplbody.trim();
															serverLogfile_protocol = serverLogfile_protocol.toLowerCase();																																	
																											

															// A failure record holds three values: application
															// name, lowercased protocol and exception text. Only
															// the count of these records reaches the measures.
															ArrayList failed_DesktopList = new ArrayList();																				
															failed_DesktopList.add(applName_desktop);
															failed_DesktopList.add(serverLogfile_protocol);
															failed_DesktopList.add(exception_string);																																																																																	

															if(desktopLaunchHash_DD== null)
															{																
																desktopLaunchHash_DD = new Hashtable();																									
															}

															// The merge mirrors the success path: the
															// FailedDesktop list is appended or started, and any
															// SuccessDesktop list is carried into the replacing
															// inner table.
															if(desktopLaunchHash_DD != null && desktopLaunchHash_DD.size()>0 && desktopLaunchHash_DD.containsKey(desktopName_fromApplbody))
															{
																Hashtable successFailed_DD = (Hashtable)desktopLaunchHash_DD.get(desktopName_fromApplbody);
																if(successFailed_DD != null && successFailed_DD.size()>0 && successFailed_DD.containsKey("FailedDesktop"))
																{
																	ArrayList failedDD_List = (ArrayList)successFailed_DD.get("FailedDesktop");
																	if(failedDD_List == null)
																	{
																		failedDD_List = new ArrayList();
																	}
																	failedDD_List.add(failed_DesktopList);

																	Hashtable failed_HashDD = new Hashtable();
																	failed_HashDD.put("FailedDesktop",failedDD_List);

																	if(successFailed_DD.containsKey("SuccessDesktop"))
																	{
																		ArrayList succDD_List = (ArrayList)successFailed_DD.get("SuccessDesktop");
																		failed_HashDD.put("SuccessDesktop",succDD_List);
																	}

																	desktopLaunchHash_DD.put(desktopName_fromApplbody,failed_HashDD);																																																		
																}
																else
																{
																	ArrayList failedDD_List = new ArrayList();
																	failedDD_List.add(failed_DesktopList);

																	Hashtable failed_HashDD = new Hashtable();
																	failed_HashDD.put("FailedDesktop",failedDD_List);

																	if(successFailed_DD != null && successFailed_DD.size()>0 && successFailed_DD.containsKey("SuccessDesktop"))
																	{
																		ArrayList succDD_List = (ArrayList)successFailed_DD.get("SuccessDesktop");
																		failed_HashDD.put("SuccessDesktop",succDD_List);
																	}

																	desktopLaunchHash_DD.put(desktopName_fromApplbody,failed_HashDD);
																}
															}			
															else
															{
																ArrayList failedDD_List = new ArrayList();
																failedDD_List.add(failed_DesktopList);

																Hashtable failed_HashDD = new Hashtable();
																failed_HashDD.put("FailedDesktop",failedDD_List);

																desktopLaunchHash_DD.put(desktopName_fromApplbody,failed_HashDD);
															}
															// The scan stops only after a record is stored. A
															// matching line with an empty protocol or desktop
															// name lets it continue to the next line.
															break;
														}

													}													
												}													
											}																			
										}	

									}// for loop																										
								}							
							}					
						}					
					}
				}// for loop ends here

				if(isDebugOn)
				{
					System.out.println("["+entity+"] desktopLaunchHash_DD-->"+desktopLaunchHash_DD);
				}

				// The table may also hold records from earlier calls, because it is cleared only
				// by freeTest.
				if(desktopLaunchHash_DD != null && desktopLaunchHash_DD.size() >0)
				{
					double main_succ = 0.0;
					double main_failed = 0.0;
					
					Enumeration mainEnum = desktopLaunchHash_DD.keys();
					while(mainEnum.hasMoreElements())
					{
						// Each desktop starts with zero counts, and with -5.0 for maximum and
						// average, which are kept when no time is computed.
						double succ_m = 0.0;
						double failed_m = 0.0;
						double avg_m = -5.0;
						double max_m = -5.0;
						double allDesktop_app = 0.0;

						String desktopName_m = (String) mainEnum.nextElement();
						if(desktopName_m == null || desktopName_m.length() == 0)
							continue;

						Hashtable succ_FailPerDesktop = (Hashtable)desktopLaunchHash_DD.get(desktopName_m);
						if(succ_FailPerDesktop == null || succ_FailPerDesktop.size() == 0)
							continue;

						if(succ_FailPerDesktop != null && succ_FailPerDesktop.size() >0 && succ_FailPerDesktop.containsKey("SuccessDesktop"))
						{
							ArrayList succ_DesktopList = (ArrayList)succ_FailPerDesktop.get("SuccessDesktop");
							if(succ_DesktopList != null && succ_DesktopList.size() >0)
							{
								// succ_m counts every success record, while only records with at
								// least seven values feed the time sum and the maximum.
								succ_m = succ_DesktopList.size();
								for(int s=0;s<succ_m;s++)
								{
									ArrayList arr_value = (ArrayList)succ_DesktopList.get(s);
									if(arr_value != null && arr_value.size() >= 7)
									{
										// Index 2 is the seconds value stored by the success
										// branch. The Double is unboxed here.
										double timeperAppl = (Double)arr_value.get(2);
										allDesktop_app += timeperAppl;

										// The comparison is strict, so the first of equal maxima
										// is kept. Because max_m starts at -5.0, even a record
										// with time 0.0 sets it.
										if(timeperAppl > max_m)
										{
											max_m = timeperAppl;

											// The record with the largest time replaces any
											// earlier entry for this desktop, including one left
											// from an earlier call.
											maxTimeLaunchDesktopHash_DD.put(desktopName_m,arr_value);
										}
									}
								}
							}							
						}

						if(succ_FailPerDesktop != null && succ_FailPerDesktop.containsKey("FailedDesktop"))
						{
							ArrayList _failDesktopList = (ArrayList)succ_FailPerDesktop.get("FailedDesktop");

							if(_failDesktopList != null && _failDesktopList.size() >0)
							{
								failed_m = _failDesktopList.size();
							}						
						}

						// Two launches of 17.32 s and 0.11 s give a sum of 17.43 and an average of
						// 8.715, with a maximum of 17.32. If every time is 0.0, the average stays
						// -5.0 while the maximum becomes 0.0.
						if(allDesktop_app >0 && succ_m>0)
						{
							avg_m = (allDesktop_app/succ_m);
						}
						
						// The measure order is success count, maximum seconds, average seconds,
						// failure count. The "Total" rows below use the same four positions.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(succ_m));						
						measureList.add(new Double(max_m));
						measureList.add(new Double(avg_m));
						measureList.add(new Double(failed_m));

						// The grand totals add the counts only. Timing values are not combined
						// across desktops.
						if(succ_m >0)
						{
							main_succ +=succ_m;
						}

						if(failed_m >0)
						{
							main_failed +=failed_m;
						}

						if(isDebugOn)
						{
							System.out.println("["+entity+"] desktopName==>"+desktopName_m + " measureList-->"+measureList);
						}

						addNewMeasure(desktopName_m,measureList);
					}// while end..


					// "Total" carries the summed counts, with -5.0 in both timing positions.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(main_succ));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(main_failed));
					
					addNewMeasure("Total",measureList);

					if(isDebugOn)
					{
						System.out.println("["+entity+"] maxTimeLaunchAppHash_DD-->"+maxTimeLaunchDesktopHash_DD);
					}																																				

				}
				else
				{
					// With no stored records, a zero "Total" is still reported, so the test always
					// gives at least one row after a successful pass.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(0.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(0.0));

					if(isDebugOn)
					{
						System.out.println("["+entity+"] if desktopLaunchHash_DD null, so report only total -->"+measureList);
					}

					addNewMeasure("Total",measureList);
				}
			}
			else
			{
				// This path is taken for a null or empty line list and reports the same zero
				// "Total" row.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(0.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(0.0));

				if(isDebugOn)
				{
					System.out.println("["+entity+"] if log list null, so report only total-->"+measureList);
				}

				addNewMeasure("Total",measureList);
			}

		}
		catch(Exception e)
		{
			// A failure anywhere in the pass lands here, after any measures already added, and
			// skips the measures that would have followed.
			e.printStackTrace();
			String stk = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stk);				
		}

	}// method end.		


	
	//****************************************main*******************************************								
	// Main method 
	public static void main(String[] args)
	{
		// main builds the test from the command-line arguments and runs one computeMeasures pass
		// with an empty info table.
		Hashtable loginfoHash = new Hashtable();

		HrznDesktopTest hrznDktopLaunchTst = new HrznDesktopTest(args);	
		hrznDktopLaunchTst.computeMeasures(loginfoHash);
	}

}
