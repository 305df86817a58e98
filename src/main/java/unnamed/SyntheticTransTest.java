/*
 * Launches an external script through cmd.exe and waits for it to finish writing its logs to the
 * output directory. It then reads the latest run's semicolon-separated CSV logs and one HAR file,
 * and reports 19 measures per transaction plus one summary row. The constructor reads parameters
 * and agent settings and clears the output directory. computeMeasures launches the script, polls
 * with findLogAndLockFilePresence, prunes files with removeIrrelevantFiles, maps page URLs to
 * transaction names from the CSVs and groups HAR entries by page. Measures go to addNewMeasure,
 * and the static tables returned by getDDDInfo, getErrorDDInfo and getFailedTransDD keep detail
 * data, error lines and saved screenshot names.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SyntheticTransTest extends GenericTest
{

	/**
	 * Directory the script writes its CSV, HAR, lock and image files to; unless it is an existing
	 * directory, computeMeasures only logs an error.
	 */
	String outputfiles;
	/**
	 * Run prefix of the last reported CSV set; a later call that finds the same prefix reports
	 * nothing, so this instance never counts one run twice.
	 */
	String lastRunTime = "";
	String appsMonKeyword = "";
	String totalText = "";
	String scriptFile = "";
	/**
	 * Screenshots of failed transactions are copied here under random names, which are recorded in
	 * failedTrans.
	 */
	String outDir = EgInstallInfo.getInstallDir() + "/agent/ImageData/";
	boolean isShowTotalTimeAlways = false;
	boolean deleteLog = false;
	boolean isValidOutputFile = false;
	boolean isValidScriptFile = false;
	/**
	 * False only when os.name mentions xp, 2000 or 2003; then computeMeasures does no polling and
	 * reads the logs as soon as the command returns.
	 */
	boolean isWin7 = true;
	/**
	 * In minutes; a CSV older than this is not taken as part of the latest run. Capped at the
	 * measure period in minutes during configuration.
	 */
	double timeTocheckCsvLog = 5;
	/**
	 * In milliseconds, set to 80% of measurePeriod; the polling loop gives up once its total sleep
	 * exceeds it.
	 */
	long checkIntervalForLockFile = 0;
	boolean useItexisLauncherFlag = false;

	/**
	 * The three tables are static, so all instances share them. computeMeasures replaces ddTable
	 * and failedTrans at its start but errorTable only once a HAR is parsed, so getErrorDDInfo can
	 * still return an earlier call's errors.
	 */
	private static Hashtable ddTable = new Hashtable();
	private static Hashtable errorTable = new Hashtable();
	private static Hashtable failedTrans = new Hashtable();
	/**
	 * Every instance locks this one static string, so within a JVM only one run at a time launches
	 * the script and reads the shared output directory.
	 */
	public static String itexisSync = "itexissync";

	public SyntheticTransTest(String args[])
	{
		super(args);
		// Each list passed to addNewMeasure holds exactly 19 values, matching this count.
		setMeasureCount(19);
		setDefaultMeasures = true;
		scriptFile = getValueForParam("scriptfiles");
		if((scriptFile != null) && (scriptFile.length() > 0))
		{
			isValidScriptFile = true;
		}
		outputfiles = getValueForParam("outputfiles");
		String osName = System.getProperty("os.name").toLowerCase();
		if((osName.indexOf("xp") >= 0) || (osName.indexOf("2000") >= 0) || (osName.indexOf("2003") >= 0))
		{
			isWin7 = false;
		}
		// Must follow the read of outputfiles, since it validates that directory and deletes every
		// file in it.
		loadConfigDetailsForItexis();
	}

	/**
	 * Run as standalone to test/debug the test code.
	 */
	public static void main(String arg[])
	{
		// Builds the test from the command-line arguments and runs one measurement into an empty
		// results table.
		SyntheticTransTest sbt = new SyntheticTransTest(arg);
		Hashtable results = new Hashtable();
		sbt.computeMeasures(results);
	}

	/**
	 * Runs the script, then reads the CSV and HAR logs it wrote and
	 * reports the measures per transaction and for the whole scenario.
	 */
	public void computeMeasures(Hashtable results)
	{

		JSONParser parser = new JSONParser();
		ddTable = new Hashtable();
		failedTrans = new Hashtable();
		FileReader reader = null;
		boolean isValidCsv = false;
		int txnCount = 0;
		List harFiles = new ArrayList();
		Hashtable transPages = new Hashtable();
		Hashtable pageStepWeight = new Hashtable();
		Hashtable pageNameTXN = new Hashtable();
		Hashtable stepTable = new Hashtable();
		String csvTxnName = "";
		String scriptTag = "";

		if(isValidOutputFile)
		{
			try
			{
				if(scriptFile.length() > 0)
				{
					int errorOccurred = 0;
					boolean isFile = true;
					txnCount = 0;
					boolean waitingStatus = true;
					boolean isTestTimeStatus = true;
					ArrayList steps;
					ArrayList filteredPageTimings;
					long sleepTime = 0;
					Hashtable scenarioTimeSummary;
					// scriptTag is the script's file name after the last backslash, without its
					// extension; for C:\runs\Shop.exe it is Shop, and log files are matched by
					// containing it.
					String fileSplitter = scriptFile;
					int lastIndex = fileSplitter.lastIndexOf("\\") + 1;
					fileSplitter = fileSplitter.substring(lastIndex);
					int extPos = fileSplitter.lastIndexOf(".");
					scriptTag = fileSplitter.substring(0, extPos);
					String itexisQuery = "";

					/**
					 * After the script is started, keep polling the output
					 * directory until its log files are written without a
					 * lock file, or until the wait limit is reached.
					 */

					synchronized(itexisSync)
					{
						if(deleteLog)
						{
							// With an empty name, removeIrrelevantFiles deletes every CSV, lock
							// and BMP file, so older logs cannot be read as this run's.
							removeIrrelevantFiles("", outputfiles);
						}
						if(isWin7)
						{
							if(useItexisLauncherFlag)
								itexisQuery = com.eg.EgInstallInfo.getInstallDir() + "/bin/itexislauncher.exe ";
						}
						// The script path is quoted so that spaces survive cmd.exe. When the
						// launcher flag is set on non-legacy Windows, the launcher path goes in
						// front of it. appsMonKeyword and -b follow.
						String cmdtoItexis = "cmd.exe /c " + itexisQuery + "\"" + scriptFile + "\"" + " " + appsMonKeyword + " -b ";
						System.out.println(entity + " :Itexis command :" + cmdtoItexis);
						ArrayList commandOutput = new ArrayList();

						EgUtilities egUtil = EgUtilities.createInstance();

						try
						{
							// A failed launch is only printed; the waiting and log reading still
							// go ahead.
							commandOutput = egUtil.getExecOutputLines(cmdtoItexis);
						} catch(Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							if(isWin7)
							{
								String iniFileName = "eg_tests.ini";
								String iniDir = EgInstallInfo.getInstallDir() + "/agent/config/";
								//check the AppMonWaitingTime

								IniFile iniFile2 = new IniFile(iniDir + iniFileName);
								String waitingTime = iniFile2.getValue("AGENT_SETTINGS", "AppsMonWaitingTime");
								int waitT = 5000;
								if((waitingTime == null) || (waitingTime.length() == 0) || waitingTime.equals(""))
								{
									waitT = 5000;
								}
								try
								{
									// waitT stays 5000 when the setting is missing or not a
									// number, because parseInt then throws and the empty catch
									// keeps the default.
									waitT = Integer.parseInt(waitingTime);
								} catch(Throwable t)
								{
								}
								//checking the log directory every waitT milliseconds
								while(waitingStatus)
								{
									// The loop sleeps before its first check, so it always waits
									// at least one interval. With waitT 5000 and a limit of 240000
									// ms, the 49th sleep brings sleepTime to 245000 and ends the
									// wait as a timeout.
									Thread.sleep(waitT);
									// True means that files named with scriptTag exist and that
									// none of them is a lock file.
									boolean isLockFile = findLogAndLockFilePresence(scriptTag, outputfiles);
									if(isLockFile)
									{
										waitingStatus = false;
									}
									sleepTime += waitT;
									// If the files become ready on the same pass that crosses the
									// limit, the run still counts as timed out.
									if(sleepTime > checkIntervalForLockFile)
									{
										waitingStatus = false;
										isTestTimeStatus = false;
									}
								}
								// If there was a timeout, kill the itexis process in task manager
								if(!isTestTimeStatus)
								{
									ArrayList optList2 = new ArrayList();
									// Kills by image name with its extension, for example
									// Shop.exe; only a reply starting with SUCCESS triggers the
									// second taskkill.
									String scriptTagExe = scriptFile.substring(scriptFile.lastIndexOf("\\") + 1);

									String itexisCmd = "cmd.exe /c taskkill /IM " + scriptTagExe + " /f";
									ArrayList output = null;

									try
									{
										output = egUtil.getExecOutputLines(itexisCmd);
										if((output != null) && (output.size() > 0))
										{
											// The first element of the exec output is cast to a
											// list of output lines, and only the first line is
											// checked.
											optList2 = (ArrayList) output.get(0);
											if(optList2.size() > 0)
											{
												String replyStr = (String) optList2.get(0);
												if((replyStr != null) && replyStr.startsWith("SUCCESS"))
												{
													//killing the firefox window
													egUtil.getExecOutputLines("cmd.exe /c taskkill /IM firefox.exe /f");
												}
											}
										}
									} catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						} catch(Exception e)
						{
							e.printStackTrace();
						}

						// If there was a timeout on Win7, report the error instead of reading the logs
						if(isWin7 && (!isWin7 || !isTestTimeStatus))
						{
							System.out.println(entity + " :Script running time exceed the test period ");
							errorMsg = "Script running time exceed the test period";
							logToErrorFile("ERROR", entity, errorMsg);
						} else
						{
							// Deletes unrelated CSV and lock files and returns what remains: files
							// named with scriptTag plus all HAR files.
							List fileList = removeIrrelevantFiles(scriptTag, outputfiles);
							if((fileList != null) && (fileList.size() > 0))
							{
								// After sorting with TimeComparator, the last entries are taken as
								// the newest.
								Collections.sort(fileList, new TimeComparator());
								List onlyCsvHarFiles = new ArrayList();
								onlyCsvHarFiles.addAll(fileList);
								int index = 0;
								while(index < fileList.size())
								{
									File tempFile = (File) fileList.get(index);
									String tempName = tempFile.getName();
									// Non-CSV, non-HAR files stay in fileList but drop out of the
									// candidates.
									if(!tempName.toLowerCase().endsWith(".csv") && !tempName.toLowerCase().endsWith(".har"))
									{
										onlyCsvHarFiles.remove(tempFile);
									}
									index++;
								}
								List recentList = new ArrayList();
								recentList.addAll(onlyCsvHarFiles);
								if(recentList.size() > 0)
								{
									File recentFile = (File) recentList.get(recentList.size() - 1);
									// When the last candidate is a HAR, the entry before it
									// supplies the run prefix and the age check.
									if(recentFile.getName().endsWith(".har") && (recentList.size() >= 2))
									{
										recentFile = (File) recentList.get(recentList.size() - 2);
									}
									String recentName = recentFile.getName();
									String tempRecent = recentName;
									double lastModTime = recentFile.lastModified();
									double currentTime = System.currentTimeMillis();
									//check whether any files were generated within the configured number of minutes
									if((lastModTime >= (currentTime - (timeTocheckCsvLog * 60 * 1000))) && (lastModTime <= currentTime))
									{
										isValidCsv = true;
									}

									// Drops the last eight characters and takes the text before
									// the first hyphen as the run prefix. For 100-Shop-log1.csv,
									// trimName is 100-Shop- and txnRunTime is 100.
									String trimName = tempRecent.substring(0, tempRecent.length() - 8);
									String txnRunTime = trimName.substring(0, trimName.indexOf("-"));
									// Only a fresh file from a run not yet reported goes further.
									// The prefix is stored before any parsing, so a failure later
									// in this call still marks the run as reported.
									if(isValidCsv && !lastRunTime.equals(txnRunTime))
									{
										lastRunTime = txnRunTime;
										List recentRunCsv = new ArrayList();
										if(recentList.size() > 1)
										{
											index = recentList.size() - 1;
											while(index >= 0)
											{
												File tempRunFile = (File) recentList.get(index);
												String tempRunName = tempRunFile.getName();
												// Scanning from the last entry down, collects every
												// file that shares the run prefix, except the
												// reference file itself, plus every HAR whatever its
												// prefix.
												if((tempRunName.startsWith(trimName) && !recentName.equals(tempRunName)) 
													|| tempRunName.endsWith(".har"))
												{
													recentRunCsv.add(tempRunFile);
												}
												index--;
											}
										}

										if(recentRunCsv.size() >= 1)
										{
											index = 0;
											while(index < recentRunCsv.size())
											{
												String pages1;
												File finalFile = (File) recentRunCsv.get(index);
												if(!finalFile.isDirectory())
												{
													String tempRunName = finalFile.getName();
													if((tempRunName != null) && tempRunName.endsWith(".csv"))
													{
														tempRunName = tempRunName.substring(0, tempRunName.lastIndexOf("."));
														// Names ending in log1 or containing
														// DefaultTransaction are skipped; every other CSV is
														// read line by line and split on semicolons.
														if(!tempRunName.endsWith("log1") && (tempRunName.indexOf("DefaultTransaction") == -1))
														{
															String txnRunTime1 = tempRunName.substring(tempRunName.lastIndexOf("-") + 1);
															int p = 0;
															try
															{
																p = Integer.parseInt(txnRunTime1);
															} catch(Exception ee)
															{
																ee.printStackTrace();
															}

															BufferedReader buff = new BufferedReader(new FileReader(finalFile));
															ArrayList transactions = null;
															ArrayList row = null;
															String line;
															int i = 0;
															while((line = buff.readLine()) != null)
															{
																StringTokenizer split = new StringTokenizer(line, ";");
																row = new ArrayList();
																while(split.hasMoreTokens())
																{
																	String token = split.nextToken();
																	row.add(token);
																}
																int columnCount = row.size();
																// A first line with more than eight columns maps the
																// page URL in column 8 to the transaction name in
																// column 5. If a file's first line is shorter,
																// csvTxnName keeps the name from the previous file.
																if((i == 0) && (columnCount > 8))
																{
																	//page URL mapped to its transaction name
																	pages1 = (String) row.get(8);
																	csvTxnName = (String) row.get(5);
																	transPages.put(pages1.trim(), csvTxnName);
																} else
																{
																	// Every other line, and a short first line, sets the
																	// current transaction's weight. A tenth column of 0
																	// or 1 gives 100; anything else, or no tenth column,
																	// gives 0. Each line overwrites the last, so the
																	// file's final line decides.
																	String stepFailureColumn = "-5";
																	double stepFailureValue = -5;
																	if(columnCount > 9)
																	{
																		stepFailureColumn = (String) row.get(9);
																	}
																	if(stepFailureColumn.equals("0") || stepFailureColumn.equals(
																		"1"))
																	{
																		stepFailureColumn = "100";
																	} else
																	{
																		stepFailureColumn = "0";
																	}
																	try
																	{
																		stepFailureValue = Double.parseDouble(stepFailureColumn);
																		pageStepWeight.put(csvTxnName, new Double(
																			stepFailureValue));
																	} catch(Exception e)
																	{
																	}
																}
																row = null;
																split = null;
																i++;
															}
															try
															{
																buff.close();
																buff = null;
															} catch(Exception eee)
															{
															}
														}
													}
												}
												index++;
											}
											String file1 = null;
											ArrayList allHarFiles = new ArrayList();
											String txnName = "summary";
											double scenarioTimeTaken = 0;
											double scenarioStatus = 0;
											index = recentRunCsv.size() - 1;
											// index runs down to 0, so every entry of
											// recentRunCsv is checked for a HAR file.
											while(index >= 0)
											{
												File tempFile1 = (File) recentRunCsv.get(index);
												if(tempFile1.getName().endsWith(".har"))
												{
													allHarFiles.add(tempFile1);
												}
												index--;
											}

											if((allHarFiles != null) && (allHarFiles.size() > 0))
											{

												// Only the last HAR after sorting is parsed, but
												// every collected HAR is deleted once processing
												// finishes.
												Collections.sort(allHarFiles, new TimeComparator());
												File HarFile = (File) allHarFiles.get(allHarFiles.size() - 1);

												for(index = 0; index < allHarFiles.size(); index++)
												{
													File tempFile1 = (File) allHarFiles.get(index);
												}
												file1 = HarFile.getName();

												if(file1.indexOf("www.softwareishard.com") > -1)
												{
													HarFile = (File) allHarFiles.get(allHarFiles.size() - 2);
													file1 = HarFile.getName();
												}
											}
											if((file1 != null) && file1.endsWith(".har"))
											{
												String newTxnName = null;
												String URLName = null;
												Hashtable output = new Hashtable();
												System.out.println(file1);
												// The same reader is closed again in finally if it
												// is still set.
												reader = new FileReader(outputfiles + "/" + file1);
												JSONObject jsonObject = (JSONObject) parser.parse(reader);
												double finalPageTime = 0;
												JSONObject log = (JSONObject) jsonObject.get("log");
												if(log == null)
												{
													// Returning here still runs the finally block, but
													// this call then adds no summary measure.
													return;
												}

												JSONArray pagesArray = (JSONArray) log.get("pages");
												JSONArray entriesArray = (JSONArray) log.get("entries");
												JSONArray stepOutput = new JSONArray();

												JSONObject stepsOutput = new JSONObject();
												JSONArray outputArray = null;
												// First pass: groups entries by pageref. The
												// stripped entry objects go into stepsOutput, and a
												// table per entry goes into stepTable holding
												// status, URL, method, MIME type, timings and size.
												Iterator entries = entriesArray.iterator();
												JSONObject entryValue = null;
												while(entries.hasNext())
												{
													Hashtable stepAttribs = new Hashtable();
													Object entry = entries.next();
													if(!(entry instanceof JSONObject))
													{
														continue;
													}
													JSONObject entryObject = (JSONObject) entry;
													String key = "";
													key = (String) entryObject.get("pageref");
													stepAttribs.put("pageref", key);
													JSONObject responseObject = (JSONObject) entryObject.get("response");
													double statusValue = ((Long) responseObject.get("status")).doubleValue();
													String statusText = (String) responseObject.get("statusText");
													if(statusText == null)
													{
														statusText = "";
													}
													stepAttribs.put("status", new Double(statusValue));
													stepAttribs.put("statusText", statusText);

													JSONObject contentObject = (JSONObject) responseObject.get("content");
													double bodySizeValue = ((Long) responseObject.get("bodySize")).doubleValue();

													// drop cookies, headers and body text from the kept HAR content
													responseObject.put("cookies", new JSONArray());
													responseObject.put("headers", new JSONArray());
													contentObject.put("text", "");
													responseObject.put("content", contentObject);

													JSONObject reqObject = (JSONObject) entryObject.get("request");
													String url = (String) reqObject.get("url");
													String method = (String) reqObject.get("method");
													// Request cookies, headers and query string are
													// emptied the same way. Because entries are changed
													// in place, the HAR text kept under the summary
													// transaction also lacks these fields.
													reqObject.put("cookies", new JSONArray());
													reqObject.put("headers", new JSONArray());
													reqObject.put("queryString", new JSONArray());
													stepAttribs.put("url", url);
													stepAttribs.put("method", method);
													stepAttribs.put("mimeType", (String) contentObject.get("mimeType"));
													final String blocked = "blocked";
													final String dns = "dns";
													final String connect = "connect";
													final String send = "send";
													final String wait = "wait";
													final String receive = "receive";
													final String ssl = "ssl/tls";
													final String contentSize = "contentSize";

													JSONObject timingsObject = (JSONObject) entryObject.get("timings");
													double blockedValue = ((Long) timingsObject.get(blocked)).doubleValue();
													double dnsValue = ((Long) timingsObject.get(dns)).doubleValue();
													double connectValue = ((Long) timingsObject.get(connect)).doubleValue();
													double sendValue = ((Long) timingsObject.get(send)).doubleValue();
													double waitValue = ((Long) timingsObject.get(wait)).doubleValue();
													double receiveValue = ((Long) timingsObject.get(receive)).doubleValue();
													double sslValue = 0;
													if(timingsObject.get(ssl) != null)
													{
														sslValue = ((Long) timingsObject.get(ssl)).doubleValue();
													}

													// HAR timings are in milliseconds and are turned
													// into seconds. Negative values such as -1, meaning
													// not applicable, are kept as they are and later
													// left out of the sums.
													if(blockedValue > 0)
													{
														// For example, a blocked time of 120 becomes 0.12.
														blockedValue = blockedValue / 1000;
													}
													if(dnsValue > 0)
													{
														dnsValue = dnsValue / 1000;
													}

													if(connectValue > 0)
													{
														connectValue = connectValue / 1000;
													}

													if(sendValue > 0)
													{
														sendValue = sendValue / 1000;
													}
													if(waitValue > 0)
													{
														waitValue = waitValue / 1000;
													}
													if(receiveValue > 0)
													{
														receiveValue = receiveValue / 1000;
													}

													stepAttribs.put("blocked", new Double(blockedValue));
													stepAttribs.put("dns", new Double(dnsValue));
													stepAttribs.put("connect", new Double(connectValue));
													stepAttribs.put("send", new Double(sendValue));
													stepAttribs.put("wait", new Double(waitValue));
													stepAttribs.put("receive", new Double(receiveValue));

													// SSL is stored only when positive, so its later sum
													// needs no clamp, and a page without SSL reports 0.
													if(sslValue > 0)
													{
														sslValue = sslValue / 1000;
														stepAttribs.put("ssl", new Double(sslValue));
													}

													// Size is given in KB. bodySize is used when
													// positive, otherwise the content size: 5120 bytes
													// gives 5.0, and a size of 0 is left out of the page
													// total later.
													if(bodySizeValue <= 0)
													{
														bodySizeValue = ((Long) contentObject.get("size")).doubleValue();
														bodySizeValue = bodySizeValue / 1024;
														stepAttribs.put("contentSize", new Double(bodySizeValue));
													} else
													{
														bodySizeValue = bodySizeValue / 1024;
														stepAttribs.put("contentSize", new Double(bodySizeValue));
													}

													// The first entry of each page records the page URL
													// in pageNameTXN and its HTTP status as stepStatus;
													// later entries are only appended.
													if(stepTable.containsKey(key))
													{
														outputArray = (JSONArray) stepsOutput.get(key);
														outputArray.add(entryObject);
														stepsOutput.put(key, outputArray);

														steps = (ArrayList) stepTable.get(key);
														steps.add(stepAttribs);
														stepTable.put(key, steps);
													} else
													{
														pageNameTXN.put(key, url);
														outputArray = new JSONArray();
														outputArray.add(entryObject);
														stepsOutput.put(key, outputArray);

														steps = new ArrayList();
														stepAttribs.put("stepStatus", new Double(statusValue));
														steps.add(stepAttribs);
														stepTable.put(key, steps);
													}
													stepOutput.add(entryObject);
												}

												// Second pass: each HAR page becomes one
												// transaction's measures. The transaction is found
												// through the page id, then the URL of the page's
												// first entry, then the CSV map from URL to
												// transaction.
												Iterator iterator = pagesArray.iterator();
												outputArray = null;
												errorTable = new Hashtable();
												int index1 = 1;

												// Starts at 100 and drops to 0 for good once any
												// matched transaction has weight 0. If no HAR is
												// parsed, it keeps its initial 0.
												scenarioStatus = 100;
												filteredPageTimings = new ArrayList();
												scenarioTimeSummary = new Hashtable();
												while(iterator.hasNext())
												{
													JSONObject outputObj3 = new JSONObject();
													Object outputObj2 = iterator.next();
													if(outputObj2 instanceof JSONObject)
													{
														newTxnName = "";
														JSONObject row1 = (JSONObject) outputObj2;
														String newPageName = "";
														ArrayList errorList = new ArrayList();
														//check the page status
														String key = (String) row1.get("id");
														newPageName = ((String) pageNameTXN.get(key)).trim();
														URLName = newPageName;
														double pageWeight = 0;
														double onLoadTime = 0;
														double onLoad = -1;
														JSONObject pageValues = (JSONObject) row1.get("pageTimings");
														if(transPages.containsKey(newPageName))
														{
															newTxnName = (String) transPages.get(newPageName);
															pageWeight = ((Double) pageStepWeight.get(newTxnName)).doubleValue();
															onLoad = ((Long) pageValues.get("onLoad")).doubleValue();
															// onLoad is in milliseconds: 2350 becomes 2.35
															// seconds.
															onLoadTime = onLoad / 1000;
															if(pageWeight == 0)
															{
																scenarioStatus = 0;
															}
														}
														Long onContentLoad = (Long) pageValues.get("onContentLoad");
														// pages without a transaction in the CSV files are skipped
														if(onLoad == -1)
														{
															// A page whose HAR onLoad is exactly -1 is skipped
															// as well.
															continue;
														}
														double finalcontentSize = 0;
														double blockedTime = 0;
														double dnsTime = 0;
														double sslTime = 0;
														double connectTime = 0;
														double sendTime = 0;
														double waitTime = 0;
														double receiveTime = 0;
														double imageCount = 0;
														double otherCount = 0;
														double htmlCount = 0;
														double cssCount = 0;
														double flashCount = 0;
														double javascriptCount = 0;
														double errorCount = 0;
														double stepCount = 0;

														boolean firstStep = true;
														Double firstStetpStatusD1 = null;

														steps = (ArrayList) stepTable.get(key);
														Iterator stepIterator = steps.iterator();
														while(stepIterator.hasNext())
														{
															Object obj = stepIterator.next();

															if(obj instanceof Hashtable)
															{
																stepCount++;
																Hashtable stepValues = (Hashtable) obj;

																//for getting the error message
																double statusStep = ((Double) stepValues.get("status")).doubleValue();
																if(statusStep >= 400)
																{
																	errorCount++;
																	String statusText = (String) stepValues.get("statusText");
																	String url = (String) stepValues.get("url");
																	String method = (String) stepValues.get("method");
																	errorList.add(new StringBuffer().append(new Double(statusStep).toString()).append(
																		"~!~").append(statusText).append("~!~").append(url).append("~!~").append(method).toString());
																}

																String mimeValue = (String) stepValues.get("mimeType");
																// Checked in order, first match wins:
																// application/javascript counts as JavaScript, while
																// image/svg+xml falls through to other.
																if(mimeValue.equals("text/html") || mimeValue.equals("text/plain"))
																{
																	htmlCount++;
																} else if(mimeValue.equals("image/jpeg") || mimeValue.equals("image/gif") || mimeValue.equals("image/png"))
																{
																	imageCount++;
																} else if(mimeValue.equals("text/css"))
																{
																	cssCount++;
																} else if(mimeValue.indexOf("javascript") > -1)
																{
																	javascriptCount++;
																} else if(mimeValue.indexOf("flash") > -1)
																{
																	flashCount++;
																} else
																{
																	otherCount++;
																}
																// Negative values, meaning not applicable, are
																// clamped to 0 so they cannot lower the sums.
																blockedTime += Math.max(0, ((Double) stepValues.get("blocked")).doubleValue());
																dnsTime += Math.max(0, ((Double) stepValues.get("dns")).doubleValue());
																connectTime += Math.max(0, ((Double) stepValues.get("connect")).doubleValue());
																sendTime += Math.max(0, ((Double) stepValues.get("send")).doubleValue());
																waitTime += Math.max(0, ((Double) stepValues.get("wait")).doubleValue());
																receiveTime += Math.max(0, ((Double) stepValues.get("receive")).doubleValue());
																if(stepValues.get("ssl") != null)
																{
																	sslTime += ((Double) stepValues.get("ssl")).doubleValue();
																}

																//getting the first step status as step status
																if(firstStep)
																{
																	// Only a page's first entry carries stepStatus, so
																	// this is that entry's HTTP status.
																	firstStetpStatusD1 = (Double) stepValues.get("stepStatus");
																	firstStep = false;
																}
																double contentSize = ((Double) stepValues.get("contentSize")).doubleValue();
																if(contentSize > 0)
																{

																	finalcontentSize += contentSize;
																}
															}
														}
														// Keyed by transaction name; a transaction with no
														// status of 400 or above gets an empty list.
														errorTable.put(newTxnName, errorList);
														outputArray = (JSONArray) stepsOutput.get(key);
														String version = (String) log.get("version");
														JSONObject creator = (JSONObject) log.get("creator");
														JSONObject browser = (JSONObject) log.get("browser");
														JSONArray pageList = new JSONArray();
														pageList.add(row1);
														outputObj3.put("version", version);
														outputObj3.put("creator", creator);
														outputObj3.put("browser", browser);
														outputObj3.put("pages", pageList);
														outputObj3.put("entries", outputArray);
														// The scenario time is the sum of page load times:
														// pages of 2.35 s and 1.2 s give 3.55 s.
														scenarioTimeTaken += onLoadTime;
														txnCount += 1;
														// Measure order: weight, step status, load time,
														// step count, seven timing sums, six content-type
														// counts, error count and total KB, which makes 19
														// values.
														ArrayList measures = new ArrayList();
														if(scenarioStatus == 0)
														{
															measures.add(new Double(pageWeight));
														} else
														{
															measures.add(new Double(pageWeight));
														}
														measures.add(firstStetpStatusD1);
														measures.add(new Double(onLoadTime));
														measures.add(new Double(stepCount)); //number of steps in this transaction
														measures.add(new Double(blockedTime));
														measures.add(new Double(dnsTime));
														measures.add(new Double(connectTime));
														measures.add(new Double(sendTime));
														measures.add(new Double(waitTime));
														measures.add(new Double(receiveTime));
														measures.add(new Double(sslTime));
														measures.add(new Double(htmlCount));
														measures.add(new Double(javascriptCount));
														measures.add(new Double(cssCount));
														measures.add(new Double(imageCount));
														measures.add(new Double(flashCount));
														measures.add(new Double(otherCount));
														measures.add(new Double(errorCount));
														measures.add(new Double(finalcontentSize));

														index1++;
														addNewMeasure(newTxnName, measures);
														new JSONObject().put("log", outputObj3);
														//adding the DD
														Hashtable ddTemp1 = new Hashtable();
														// Per-transaction details hold the page URL, HAR
														// page id and script name; the full HAR text is kept
														// only under summary.
														ddTemp1.put("url", URLName);
														ddTemp1.put("pageId", key);
														ddTemp1.put("scriptName", scriptTag);
														ddTable.put(newTxnName, ddTemp1);
													}
												}
												// Replaces the entries with the stripped objects
												// collected in the first pass, which drops any entry
												// that is not an object.
												log.put("entries", stepOutput);

												jsonObject.put("log", log);

												Hashtable ddTemp = new Hashtable();
												ddTemp.put("url", "-");
												ddTemp.put("pageId", "-");
												ddTemp.put("harContent", jsonObject.toJSONString());
												ddTemp.put("scriptName", scriptTag);
												ddTable.put(txnName, ddTemp);

												log = null;
												try
												{
													reader.close();
													// Deleting every collected HAR stops later calls
													// from picking up this run's HAR again.
													for(index = 0; index < allHarFiles.size(); index++)
													{
														File tempFile11 = (File) allHarFiles.get(index);
														tempFile11.delete();
														tempFile11 = null;
													}
													allHarFiles.clear();
													allHarFiles = null;
												} catch(Exception ex)
												{
													System.out.println(new StringBuffer().append(entity).append(
														" :Exception occur while closing the reader").toString());
												}
											}

											//status, step status and total time of the scenario, the rest unknown
											ArrayList measureTemp11 = new ArrayList();
											// The summary row is the scenario status, -5 for step
											// status, the total load time, then 16 values of -5
											// for measures that do not apply: 19 values again.
											measureTemp11.add(new Double(scenarioStatus));
											if(errorOccurred == 0)
											{
												measureTemp11.add(new Double(-5));
											} else
											{
												measureTemp11.add(new Double(-5));
											}
											measureTemp11.add(new Double(scenarioTimeTaken));

											for(index = 0; index < 16; index++)
											{
												measureTemp11.add(new Double(-5));
											}
											addNewMeasure(txnName, measureTemp11);

											// For each transaction whose CSV weight is 0, adds a
											// row of weight 0 followed by 18 unknown values, then
											// moves its screenshot.
											Enumeration tempEnum = pageStepWeight.keys();
											double stepStatus = 0;
											double unknownStatus = -5;
											while(tempEnum.hasMoreElements())
											{
												info = (String) tempEnum.nextElement();
												double stepWeight = ((Double) pageStepWeight.get(info)).doubleValue();
												if(stepWeight == 0)
												{
													ArrayList measureTemp = new ArrayList();
													measureTemp.add(new Double(stepWeight));
													for(int d = 0; d < 18; d++)
													{
														measureTemp.add(new Double(unknownStatus));
													}
													addNewMeasure(info, measureTemp);
													File file = new File(outputfiles);
													File[] listOfFiles = file.listFiles();

													if(listOfFiles != null)
													{
														List collectedFileList = Arrays.asList(listOfFiles);
														for(int ss = 0; ss < collectedFileList.size(); ss++)
														{
															file = (File) collectedFileList.get(ss);
															String filename = file.getName();
															// A JPG whose name contains neither Expected nor
															// Found is copied to outDir under a fresh UUID and
															// then deleted; other JPG and BMP files are simply
															// deleted. A later zero-weight transaction in the
															// same call therefore finds no images, and if
															// several JPGs match, the last copy's name is the
															// one recorded.
															if(filename.toLowerCase().endsWith(".jpg") && (filename.indexOf(
																	"Expected") == -1) && (filename.indexOf("Found") == -1))
															{
																String newRandomName = UUID.randomUUID().toString();
																File tempFile1 = new File(outputfiles + "/" + filename);
																addNewImage(tempFile1, outDir, newRandomName);
																failedTrans.put(info, newRandomName);
																tempFile1.delete();
															} else if(filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(
																".bmp"))
															{
																file.delete();
															}
														}
													}
												}
											}

										} else
										{
											// Reached when no file shares the run prefix and no
											// HAR exists.
											System.out.println(new StringBuffer().append(entity).append(
												" :No scenario and transaction CSV files found in the AppsMon Log directory for the latest run").toString());
											errorMsg = "No scenario and transaction CSV files found in the AppsMon Log directory for the latest run";
											logToErrorFile("ERROR", entity, errorMsg);
										}
									} else
									{
										// Reached when the reference file is too old or its run
										// prefix equals lastRunTime.
										System.out.println(new StringBuffer().append(entity).append(
											" :No valid/recent CSV files related to the last test run period found in the AppsMon Log directory").toString());
										errorMsg = "No valid/recent CSV files related to the last test run period found in the AppsMon Log directory";
										logToErrorFile("ERROR", entity, errorMsg);
									}
								} else
								{
									System.out.println(new StringBuffer().append(entity).append(
										" :No CSV files found in the AppsMon Log directory ").toString());
									errorMsg = "No CSV files found in the AppsMon Log directory ";
									logToErrorFile("ERROR", entity, errorMsg);
								}
							} else
							{
								System.out.println(new StringBuffer().append(entity).append(
									" :No files found in the AppsMon log directory").toString());
								errorMsg = "No files found in the AppsMon log directory";
								logToErrorFile("ERROR", entity, errorMsg);
							}
						}
					}
				} else
				{
					System.out.println(entity + " :The given script file(s) is not a valid file(s)");
					errorMsg = "The given script file(s)  is not a valid file(s)";
					logToErrorFile("ERROR", entity, errorMsg);
				}
			} catch(Exception ex)
			{
				ex.printStackTrace();
			} finally
			{
				try
				{
					if(reader != null)
					{
						try
						{
							reader.close();
						} catch(Exception e)
						{
							System.out.println(entity + " :Exception occur while closing the reader");
						}
						reader = null;
					}
					// With deleteLog set, CSV, lock and BMP files are removed after every call,
					// including calls that failed.
					if(deleteLog)
					{
						removeIrrelevantFiles("", outputfiles);
					}
				} catch(Exception ex4)
				{
					ex4.printStackTrace();
				}
			}
		} else
		{
			System.out.println(new StringBuffer().append(entity).append(" :The given output file directory(").append(outputfiles).append(
				") is not a valid directory").toString());
			errorMsg = new StringBuffer().append("The given output file directory(").append(outputfiles).append(
				") is not a valid directory ").toString();
			logToErrorFile("ERROR", entity, errorMsg);
		}
	}

	/**
	 * Loads the agent settings used by this test and empties the output directory.
	 */
	private void loadConfigDetailsForItexis()
	{
		//Loading Agent Settings
		String iniFileName = "eg_tests.ini";
		String iniDir = EgInstallInfo.getInstallDir() + "/agent/config/";

		IniFile iniFile = new IniFile(iniDir + iniFileName);
		appsMonKeyword = iniFile.getValue("AGENT_SETTINGS", "AppsMonCode");
		totalText = iniFile.getValue("AGENT_SETTINGS", "TotalDurationText");
		String timeTocheckCsvLog1 = iniFile.getValue("AGENT_SETTINGS", "TimeToCheckCsvLog");
		String showTotalStatus = iniFile.getValue("AGENT_SETTINGS", "ShowTotalTimeAlways");
		if((showTotalStatus != null) && (showTotalStatus.equalsIgnoreCase("yes") || showTotalStatus.equalsIgnoreCase("true")))
		{
			isShowTotalTimeAlways = true;
		}
		iniFile.getVariables("AGENT_SETTINGS");
		// measurePeriod is used in milliseconds here: 300000 gives 240000 ms of polling.
		checkIntervalForLockFile = new Double((measurePeriod * 0.80)).longValue();
		String deleteVal = iniFile.getValue("AGENT_SETTINGS", "DeleteAppsMonLog");
		if((deleteVal != null) && (deleteVal.equalsIgnoreCase("yes") || deleteVal.equalsIgnoreCase("true")))
		{
			deleteLog = true;
		}
		if((outputfiles != null) && (new File(outputfiles).isDirectory()))
		{
			isValidOutputFile = true;
		}
		String tempStr1 = iniFile.getValue("AGENT_SETTINGS", "UseItexisLauncher");
		if((tempStr1 != null) && (tempStr1.equalsIgnoreCase("true") || tempStr1.equalsIgnoreCase("yes")))
		{
			useItexisLauncherFlag = true;
		}
		try
		{
			try
			{
				// A missing or unparsable setting keeps the default of 5 minutes; both the parse
				// failure and the null case land in this catch.
				timeTocheckCsvLog = Double.parseDouble(timeTocheckCsvLog1);
			} catch(Exception e)
			{
				System.out.println(entity + " :Parsing Exception for Time string");
			}
			// Caps the CSV age window at one measure period: with 300000 ms, checkTime is 5.0, so
			// a configured 10 becomes 5.
			double checkTime = (measurePeriod / (1000 * 60.0));
			if(timeTocheckCsvLog > checkTime)
			{
				timeTocheckCsvLog = checkTime;
			}
		} catch(Exception e1)
		{
			System.out.println(entity + " :Time parsing exception");
		}

		File[] txnFiles = null;
		List fileList = new ArrayList();
		File file;
		try
		{
			// Runs at construction and deletes every file in the output directory, so files left
			// from before this instance are never read. If the path is not a directory, listFiles
			// gives null and the resulting exception is only printed.
			txnFiles = new File(outputfiles).listFiles();
			fileList = Arrays.asList(txnFiles);
			for(int k = 0; k < fileList.size(); k++)
			{
				file = (File) fileList.get(k);
				file.delete();
				file = null;
			}
			fileList = null;
			txnFiles = null;
		} catch(Exception d)
		{
			d.printStackTrace();
		}
	}

	/**
	 * Deletes files in utlDir that do not belong to the named script and returns those kept. BMP
	 * files are always deleted. Any non-HAR file whose name lacks scriptName, any lock file, or,
	 * when scriptName is empty, any CSV is dropped from the result and deleted unless it is a JPG.
	 * For Shop: Shop-1.csv stays, Other.csv and Shop.lock are deleted, Other.har stays, and
	 * Other.jpg stays on disk but leaves the list.
	 */
	private List removeIrrelevantFiles(String scriptName, String utlDir)
	{
		File[] finalFiles = null;
		List output = null;
		finalFiles = new File(utlDir).listFiles();
		output = Arrays.asList(finalFiles);
		// Removal works on a copy because the list from Arrays.asList is fixed-size and would
		// reject remove.
		List removeFile = new ArrayList(output);
		try
		{
			for(int k = 0; k < output.size(); k++)
			{
				File removeFileName = (File) output.get(k);
				String rfileName2 = removeFileName.getName();
				if(rfileName2.toLowerCase().endsWith(".bmp"))
				{
					removeFileName.delete();
				}

				if(((rfileName2.indexOf(scriptName) == -1) || (scriptName.equals("") && rfileName2.toLowerCase().endsWith(
					".csv"))) || rfileName2.toLowerCase().endsWith(".lock"))
				{
					if(!rfileName2.toLowerCase().endsWith(".har"))
					{
						if(!rfileName2.toLowerCase().endsWith(".jpg"))
						{
							removeFileName.delete();
						}
						removeFile.remove(removeFileName);
						removeFileName = null;
					}
				}
			}
		} catch(Exception ee)
		{
			ee.printStackTrace();
		}
		return new ArrayList(removeFile);
	}

	/**
	 * Returns true only when some file name contains scriptName and no such name contains .lock.
	 * No match at all, or any matching lock file, gives false, whatever the scan order.
	 */
	private boolean findLogAndLockFilePresence(String scriptName, String utlDir)
	{
		File[] finalFiles = null;
		List output = null;
		boolean isLogFilePresent = false;
		finalFiles = new File(utlDir).listFiles();
		output = new ArrayList();
		output.addAll(Arrays.asList(finalFiles));

		for(int k = output.size() - 1; k >= 0; k--)
		{
			File removeFileName = (File) output.get(k);
			String rfileName2 = removeFileName.getName();
			if((rfileName2.indexOf(scriptName) != -1))
			{
				isLogFilePresent = true;
				if(((rfileName2.indexOf(scriptName) != -1) && (rfileName2.indexOf(".lock") != -1)))
				{
					return false;
				}
			}
		}
		return isLogFilePresent;
	}

	/**
	 * Decodes the image, encodes it as JPEG in memory, decodes that copy and writes it to
	 * outDir/name.jpg, creating outDir one level deep if needed. If decoding fails, the exception
	 * is printed and nothing is written, yet the caller still records the name and deletes the
	 * source.
	 */
	private void addNewImage(File image, String outDir, String name)
	{
		try
		{
			BufferedImage bimg = ImageIO.read(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			ImageIO.write(bimg, "jpg", baos);
			byte[] imageData = baos.toByteArray();
			ByteArrayInputStream byteArrayIN = new ByteArrayInputStream(imageData);
			File outputFile = null;
			File dir = new File(outDir);
			if(!dir.exists())
			{
				dir.mkdir();
			}
			outputFile = new File(outDir + "/" + name + ".jpg");
			ImageIO.write(ImageIO.read(byteArrayIN), "jpg", outputFile);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the hash table of DDD info.
	 */
	public Hashtable getDDDInfo()
	{
		// Returns the shared static table itself: each transaction name, plus summary, maps to
		// url, pageId and scriptName, and only summary also holds harContent.
		return ddTable;
	}

	/**
	 * Maps transaction names to the error lines built in computeMeasures; the live static table is
	 * returned.
	 */
	public Hashtable getErrorDDInfo()
	{
		return errorTable;
	}

	/**
	 * Maps transaction names to the UUID under which their screenshot was saved in outDir as
	 * name.jpg.
	 */
	public Hashtable getFailedTransDD()
	{
		return failedTrans;
	}
}
