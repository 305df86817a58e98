/*
 * Monitors an application-layering service through its log file and reports per-user layer setup
 * time plus counts of INFO, WARN and ERROR lines. Each computeMeasures call checks that the
 * UniService Windows service is running and that ProgramData/unidesk/logs/ulayersvc.log exists,
 * then reads only the bytes appended since the previous call. setAppLayersInformation parses those
 * lines into shared tables of request start and end times and of per-user layers.
 * getAppLayerDurationForUser turns completed requests into an average and discards them. The first
 * successful call only records the file length, so lines already present are never parsed, and
 * open requests are purged after two hours.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXAAppLayerTest extends GenericTest {
	// Actual Log File Related Parameters
	
	private boolean isFirstTime = true;
	
	/**
	 * Modification time and length of the log seen on the previous call; the length is the byte
	 * offset the next read starts from.
	 */
	private long prevTime = 0;
	private long prevLength = 0;
	
	private String encode = "none";
	
	private String programDataPath = "";
	private boolean showInfoDDFlag = false;
	
	/**
	 * Always overwritten by the constructor from the Report_by_domain_name parameter.
	 */
	private boolean isReportByDomainName = true; 
	
	private boolean appLayerAvailability = false;
	
	private long lastCleanUpTime = 0;
	/**
	 * Both the interval between purges and the age after which an unfinished request is dropped.
	 */
	private long cleanUpTimeLimit = 2 * EgConfigInfo.msecPerHour;
	
	// <userName, Hashtable<requestId, Hashtable{"StartingTime", "EndingTime"}>>
	private Hashtable userLayerDurationHash = new Hashtable();
	
	private Hashtable userLayersListHash = new Hashtable(); // <UserName, Hashtable<LayerId, [Revision, Name, File]>>
	
	/**
	 * Keyed by request id alone, so the same id under two users shares one timestamp.
	 */
	private Hashtable requestIdHash = new Hashtable(); // <requestId, time the request was recorded>
	
	// DD Measures
	
	public Hashtable userLayers_DD = new Hashtable(); // DataObject - UserName Key, Value
	
	/**
	 * Each cycle's Summary measure reports the sizes of these three lists.
	 */
	public ArrayList infoLines_DD = new ArrayList(); // DataArray Object - all values not empty
	public ArrayList warnLines_DD = new ArrayList(); // DataArray Object - all values not empty
	public ArrayList errorLines_DD = new ArrayList(); // DataArray Object - all values not empty

	/**
	 * Matches the first two space-separated tokens of a log line, for example "2020-01-01
	 * 10:00:00,125".
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
	
	/**
	 * Both flags accept "yes" or "true" in any case; a missing or other value sets them false.
	 */
	public CtxXcXAAppLayerTest(String[] argus) {
		super(argus);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		if(reportByDomainName != null && (reportByDomainName.equalsIgnoreCase("yes") || reportByDomainName.equalsIgnoreCase("true"))) 
			isReportByDomainName =true;
		else
			isReportByDomainName = false;
		
		String showInfoDD = getValueForParam("dd_for_information");
		 if(showInfoDD != null && (showInfoDD.equalsIgnoreCase("yes") || showInfoDD.equalsIgnoreCase("true"))) 
			 showInfoDDFlag =true;
		 else
			 showInfoDDFlag =false;
		
		lastCleanUpTime = System.currentTimeMillis();
	}

	/**
	 * Free resources held by the test.
	 */
	@Override
	public void freeTest() {
		// Replaces rather than clears the collections, so a list already handed out is left
		// untouched.
		userLayers_DD = new Hashtable();
		infoLines_DD = new ArrayList();
		warnLines_DD = new ArrayList();
		errorLines_DD = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable params) {
		
		// Reset at the start of every call, so the collections hold only this cycle's lines and
		// layers even when the call returns early below.
		userLayers_DD = new Hashtable();
		infoLines_DD = new ArrayList();
		warnLines_DD = new ArrayList();
		errorLines_DD = new ArrayList();
		
		// Agentless Mode
		if (meAgentless) 
			return;

		try {
			// Check Layering Service Check
			appLayerAvailability = checkAppLayerServiceAvailability();
			if(!appLayerAvailability) {
				System.out.println("[CtxXcXAAppLayerTest] AppLayering service is not available. So return!");
				return;
			}
			
			// Get Program Data Folder Check
			if(isFirstTime) programDataPath = System.getenv("ProgramData");
			if(programDataPath == null || programDataPath.trim().length() == 0) {
				System.out.println("[CtxXcXAAppLayerTest] programDataPath is not available. So return!");
				return;
			}
			
			// Check Log File
			String layerLogDir = programDataPath + "/unidesk/logs";
			File layerLogDirFile = new File(layerLogDir);
			if(layerLogDirFile == null || !layerLogDirFile.exists() || !layerLogDirFile.isDirectory()) {
				System.out.println("[CtxXcXAAppLayerTest] unidesk log folder is not available. So return! " + layerLogDir);
				return;
			}
			
			String logFilePath = layerLogDir + "/ulayersvc.log";
			File files = new File(logFilePath);
			// When the log is missing, pending requests and offsets are reset, so a recreated file
			// is read from offset 0 on the next call.
			if(files == null || !files.exists() || !files.isFile()) {
				userLayerDurationHash = new Hashtable();
				prevTime = 0;
				prevLength = 0;
				System.out.println("[CtxXcXAAppLayerTest] ulayersvc log file is not available. So return! " + logFilePath);
				return;
			}
			
			// Read Dynamic Values From Log File
			ArrayList logLinesArray = new ArrayList();
			long modifiedTime = files.lastModified();
			long newLength = files.length();
			// Reads only when the file grew and is newer. With prevLength 1000 and newLength 1500,
			// lines from byte 1000 are read. After a shrink from 1000 to 200, nothing is read, but
			// the offset becomes 200 for the next growth.
			if(!isFirstTime && newLength > prevLength && modifiedTime > prevTime) 
				logLinesArray = readFromLogFile(logFilePath, prevLength);
			
			// Set Previous Time and Length
			prevTime = modifiedTime;
			prevLength = newLength;

			// Return If First Time Running
			if(isFirstTime) {
				isFirstTime = false;
				return; 
			}
			
			if(logLinesArray != null && logLinesArray.size() > 0) {
				setAppLayersInformation(logLinesArray);
			}

			System.out.println("[CtxXcXAAppLayerTest] userLayerDurationHash: " + userLayerDurationHash);
			
			// Metrics
			
			double userCount = -5;
			double layersCount = -5;
			double minUserLayerDuration = -5;
			double maxUserLayerDuration = -5;
			double totalUserLayerDuration = -5;
			
			// Only users whose requests yield a non-negative average get a measure; pending users
			// stay in the table for later cycles.
			if(userLayerDurationHash.size() > 0) {
				Enumeration keys = userLayerDurationHash.keys();
				while(keys.hasMoreElements()) {
					String tmpUserNameKey = (String) keys.nextElement();
					
					String tmpInstanceName = tmpUserNameKey;
					// With domain reporting off, "corp\alice" becomes the instance "alice".
					if(!isReportByDomainName && tmpInstanceName.lastIndexOf("\\") > -1) 
						tmpInstanceName = tmpInstanceName.substring(tmpInstanceName.lastIndexOf("\\") + 1).trim();
					
					// Calculate Average Time
					double tmpAverageTime = getAppLayerDurationForUser(tmpUserNameKey);
					
					if(tmpAverageTime < 0) continue; // skip this user
					
					double tmpLayersCount = 0;
					Hashtable userLayerInformaion = (Hashtable) userLayersListHash.get(tmpUserNameKey);
					// A user's layer list is reported once and then removed. A user skipped above
					// keeps the list until a cycle in which its average is computed.
					if(userLayerInformaion != null && userLayerInformaion.size() > 0) {
						tmpLayersCount = userLayerInformaion.size();
						
						// Add to DD instance
						userLayers_DD.put(tmpInstanceName, userLayerInformaion);
						userLayersListHash.remove(tmpUserNameKey); // Remove from hashtable
					}
					
					// Set Information
					ArrayList timeInfo = new ArrayList();
					timeInfo.add(new Double(tmpAverageTime));
					timeInfo.add(new Double(tmpLayersCount));
					timeInfo.add(new Double(-5)); // tmpMinimumTime
					timeInfo.add(new Double(-5)); // tmpMaxTime
					timeInfo.add(new Double(-5)); // tmpTotalTime
					
					addNewMeasure(tmpInstanceName, timeInfo);
				}
			}
			
			// -5, -5, infLength, warnLength, errLength
			double infoLength = infoLines_DD.size();
			double warnLength = warnLines_DD.size();
			double errLength = errorLines_DD.size();
			
			// The info count is still reported when the info detail list is dropped.
			if(!showInfoDDFlag) infoLines_DD = new ArrayList();
			
			// Set summary information
			ArrayList summaryInfo = new ArrayList();
			summaryInfo.add(new Double(-5));
			summaryInfo.add(new Double(-5));
			summaryInfo.add(new Double(infoLength));
			summaryInfo.add(new Double(warnLength));
			summaryInfo.add(new Double(errLength));
			
			addNewMeasure("Summary", summaryInfo);
			
			long currentTime = System.currentTimeMillis();
			// Purges run at most once per cleanUpTimeLimit and only when requests are pending.
			if(currentTime - lastCleanUpTime >= cleanUpTimeLimit) {
				if(userLayerDurationHash.size() > 0) cleanLongTimeWaitingUsers();
				lastCleanUpTime = System.currentTimeMillis();
			}
			
		} catch (Exception e) {
			System.out.println("[CtxXcXAAppLayerTest] Exception occured while computeMeasure calling time: " + e);
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}

	/**
	 * Sorts each line into one of three kinds: RequestService INFO lines that open or close a
	 * timed request, a Layering Results block listing layers per user, and other lines counted by
	 * level. Records live in userLayerDurationHash and userLayersListHash across calls.
	 */
	private void setAppLayersInformation(ArrayList dataInfo) {
		
		try {
			
			String tmpUserName = "", requestId = "";
			ArrayList tmpArray = null;
			
			int size = dataInfo.size();
			for(int i=0; i<size; i++) {
				String tmpLine = (String) dataInfo.get(i);
				if(tmpLine == null || tmpLine.trim().length() == 0) continue;
				
				tmpLine = tmpLine.trim();
				
				// If it is activity information
				if(tmpLine.indexOf("INFO") > 0 && tmpLine.indexOf("RequestService:") > 0) {
					
					infoLines_DD.add(tmpLine);
					
					// A start only counts when the very next line reports a logon event.
					if(tmpLine.indexOf("Starting request") > 0 && tmpLine.indexOf("on behalf of") > 0) {
						// A start line that ends the batch is skipped, because its following line
						// is not in this read.
						if(size <= (i+1)) continue;
						
						// Check received logon event information
						String nextLine = (String) dataInfo.get(i + 1);
						if(nextLine == null || nextLine.indexOf("Received logon event") == -1) continue;
						
						int indexOne = tmpLine.indexOf("on behalf of");
						// 12 is the length of "on behalf of"; user names are lowercased so start,
						// end and layer lines match.
						tmpUserName = tmpLine.substring(indexOne + 12).trim().toLowerCase();
						if(tmpUserName.length() == 0) continue;
						
						String tmpStartTimeInfo = tmpLine.substring(0, indexOne).trim();
						if(tmpStartTimeInfo.length() == 0) continue;
						
						// Splitting on single spaces keeps empty tokens for repeated spaces, and
						// those count toward the eight required. The first two tokens form the
						// timestamp, and the last one is the request id.
						ArrayList tmpTimeInfo = myTokenizer(tmpStartTimeInfo, " ");
						if(tmpTimeInfo != null && tmpTimeInfo.size() >= 8) {
							String startTime = ((String)tmpTimeInfo.get(0)).trim() + " " + ((String)tmpTimeInfo.get(1)).trim();
							
							requestId = ((String)tmpTimeInfo.get(tmpTimeInfo.size()-1)).trim();
							
							// The id must parse as an int; the same id seen again for a user
							// overwrites its start time.
							if(isNumberOrNot(requestId)) {
							
								Hashtable userLayerInfo = (Hashtable) userLayerDurationHash.get(tmpUserName);
								
								if(userLayerInfo == null) userLayerInfo = new Hashtable();
								
								Hashtable userLayerDurationInfo = new Hashtable();
								userLayerDurationInfo.put("StartingTime", startTime);
								userLayerInfo.put(requestId, userLayerDurationInfo);
								requestIdHash.put(requestId, new Long(System.currentTimeMillis()));
								
								userLayerDurationHash.put(tmpUserName, userLayerInfo);
							}
						}
						
					} else if(tmpLine.indexOf("Ending request") > 0 && tmpLine.indexOf("started on behalf of") > 0) {
						// 20 is the length of "started on behalf of".
						int indexOne = tmpLine.indexOf("started on behalf of");
						tmpUserName = tmpLine.substring(indexOne + 20).trim().toLowerCase();
						if(tmpUserName.length() == 0) continue;
						
						String tmpEndTimeInfo = tmpLine.substring(0, indexOne).trim();
						if(tmpEndTimeInfo.length() == 0) continue;
						
						ArrayList tmpTimeInfo = myTokenizer(tmpEndTimeInfo, " ");
						if(tmpTimeInfo != null && tmpTimeInfo.size() >= 8) {
							String endTime = ((String)tmpTimeInfo.get(0)).trim() + " " + ((String)tmpTimeInfo.get(1)).trim();
							requestId = ((String)tmpTimeInfo.get(tmpTimeInfo.size()-1)).trim();
							
							if(isNumberOrNot(requestId)) {
							
								Hashtable userLayerInfo = (Hashtable) userLayerDurationHash.get(tmpUserName);
								// An end is stored only when a start for the same user and id was
								// recorded, so an ending without a known start is ignored.
								if(userLayerInfo != null) {
									Hashtable userLayerDurationInfo = (Hashtable) userLayerInfo.get(requestId);
									if(userLayerDurationInfo != null && userLayerDurationInfo.size() != 0) {
										userLayerDurationInfo.put("EndingTime", endTime);
										userLayerInfo.put(requestId, userLayerDurationInfo);
										userLayerDurationHash.put(tmpUserName, userLayerInfo);
									}
								}
							}
						}
					}
					
				} 
				// If it is layer activity information
				else if(tmpLine.indexOf("Layering Results") > 0 && tmpLine.indexOf("-----------") > 0) {
					
					tmpUserName = null;
					
					// The inner loop advances the shared index i, so the outer loop resumes after
					// the block's last consumed line.
					while((++i) < size) {
						
						String tmpLayerLine = (String) dataInfo.get(i);
						if(tmpLayerLine == null || tmpLayerLine.trim().length() == 0) continue;
						tmpLayerLine = tmpLayerLine.trim();
						
						// Start New User Information
						if(tmpLayerLine.indexOf("User:") != -1 && tmpLayerLine.indexOf("Machine:") > 0) {
							ArrayList tmpLayersInfo = myTokenizer(tmpLayerLine, " ");
							if(tmpLayersInfo != null && tmpLayersInfo.size() >= 6) {
								tmpUserName = ((String) tmpLayersInfo.get(1)).trim().toLowerCase();
								
								// Layers are kept only for users with pending requests. Breaking
								// here sends the rest of the block through the outer loop as
								// ordinary lines.
								if(!userLayerDurationHash.containsKey(tmpUserName)) // If this user not exists that case not maintain his layered apps
									break;
							}
							
						} else if(tmpLayerLine.indexOf("Id:") > 0 && tmpLayerLine.indexOf("Revision:") > 0 && tmpLayerLine.indexOf("Name:") > 0 && tmpLayerLine.indexOf("File:") > 0) {
							// A layer line appearing before any User line is ignored.
							if(tmpUserName == null) continue; // If Username has not got, skip this layer line
							
							int sIdx = tmpLayerLine.indexOf("Id:");
							int eIdx = tmpLayerLine.indexOf("Revision:");
							int sNIdx = tmpLayerLine.indexOf("Name:");
							int fNClm = tmpLayerLine.indexOf("File:");
							
							try {
								
								String layerId = "";
								// The offsets 3, 9 and 5 skip the labels "Id:", "Revision:",
								// "Name:" and "File:". Fields run from one label to the next.
								if(eIdx > sIdx) layerId = tmpLayerLine.substring(sIdx + 3, eIdx).trim();
								if(layerId.trim().length() == 0) continue;
								
								Hashtable layerInfoList = (Hashtable) userLayersListHash.get(tmpUserName);
								if(layerInfoList == null) layerInfoList = new Hashtable();								
								// The first entry for a layer id wins; later duplicates are
								// skipped.
								if(layerInfoList.containsKey(layerId)) continue;
								
								String layerRevision = tmpLayerLine.substring(eIdx + 9, sNIdx).trim();
								if(layerRevision.indexOf(",") != -1) layerRevision = layerRevision.substring(0, layerRevision.indexOf(",")).trim();
								
								String layerName = tmpLayerLine.substring(sNIdx + 5, fNClm).trim();
								if(layerName.indexOf(",") != -1) layerName = layerName.substring(0, layerName.indexOf(",")).trim();
								
								String layerFileName =  tmpLayerLine.substring(fNClm + 5).trim();
								
								ArrayList layerInfo = new ArrayList();
								layerInfo.add(layerRevision);
								layerInfo.add(layerName);
								layerInfo.add(layerFileName);
								
								layerInfoList.put(layerId, layerInfo);
								
								userLayersListHash.put(tmpUserName, layerInfoList);
							} catch (Exception e) { continue; }
							
						} else if(tmpLayerLine.indexOf("---------------------------------------") != -1)
							break;
					}
					
				} else {
					// Levels are tested in this order, so a line containing both INFO and ERROR
					// counts as INFO.
					if(tmpLine.indexOf("INFO") != -1)
						infoLines_DD.add(tmpLine);
					else if(tmpLine.indexOf("WARN") != -1)
						warnLines_DD.add(tmpLine);
					else if(tmpLine.indexOf("ERROR") != -1)
						errorLines_DD.add(tmpLine);
				}
			}
			
		} catch (Exception e) {
			System.out.println("[CtxXcXAAppLayerTest] output data parsing time got some exception, " + e);
		}
	}
		
	/**
	 * Averages the completed requests of one user in seconds and removes them from both tables.
	 * For example, requests of 3000 ms and 4500 ms give 7500/2 = 3750, then 3.75. Returns -5 when
	 * there is nothing to average.
	 */
	private double getAppLayerDurationForUser(String tmpUserNameKey) {
		double averageInMilliSec = -5;
		
		try {
			Hashtable userInfo = (Hashtable) userLayerDurationHash.get(tmpUserNameKey);
			
			if(userInfo == null || userInfo.size() == 0) {
				userLayerDurationHash.remove(tmpUserNameKey);
				return averageInMilliSec;
			}
			
			long totalTime = 0;
			int requestCount = 0;
				
			Enumeration e = userInfo.keys();
			while(e.hasMoreElements()) {
				String requestId = (String) e.nextElement();
				
				Hashtable requestInfoForUser = (Hashtable) userInfo.get(requestId);
				// An entry with only a StartingTime has size 1 and stays for a later call.
				if(requestInfoForUser == null || requestInfoForUser.size() < 2) continue;
				
				String tmpStartTime = (String) requestInfoForUser.get("StartingTime");
				String tmpEndTime = (String) requestInfoForUser.get("EndingTime");
				
				if((tmpStartTime == null || tmpStartTime.length() == 0) && (tmpEndTime == null || tmpEndTime.length() == 0)) {
					userInfo.remove(requestId);
					requestIdHash.remove(requestId);
					continue;
				}
				
				requestCount++;
				
				// An unparsable time becomes 0. With an end of 0, no duration is added, yet the
				// request still counts in the average.
				long startTime = getTimeInMilliSec(tmpStartTime);
				long endTime = getTimeInMilliSec(tmpEndTime);
				if(startTime < endTime) totalTime = totalTime + (endTime - startTime);
				
				userInfo.remove(requestId);
				requestIdHash.remove(requestId);
			}
			// The long division truncates to whole milliseconds. With requestCount 0 it throws
			// ArithmeticException, the empty catch absorbs it, and -5 is returned.
			averageInMilliSec = totalTime/requestCount;
			averageInMilliSec = averageInMilliSec/1000;
			
			if(averageInMilliSec < 0) averageInMilliSec = -5;
			
			if(userInfo.size() == 0) 
				userLayerDurationHash.remove(tmpUserNameKey);
			else 
				userLayerDurationHash.put(tmpUserNameKey, userInfo);
			
		} catch (Exception e) {}
		
		return averageInMilliSec;
	}

	/**
	 * Returns epoch milliseconds, or 0 when the text does not match sdf.
	 */
	private long getTimeInMilliSec(String tmpStartTime) {
		
		long value = 0;
		try {
			value = sdf.parse(tmpStartTime).getTime();
		} catch (Exception e) { 
			System.out.println("[CtxXcXAAppLayerTest] got some Exception when converting String to date, Given Time: , " + tmpStartTime); 
		}
		
		return value;
	}

	/**
	 * Returns the lines after byte offset lastLengthVal, or null if reading fails; the caller
	 * checks for null.
	 */
	private ArrayList readFromLogFile(String fileName, long lastLengthVal) {
		ArrayList val = null;
		LogFileReader logRdr = null;
		
		try {
			logRdr = new LogFileReader(fileName, lastLengthVal, encode);
			val = logRdr.readAllLines();
		} catch (Exception e) { e.printStackTrace(); }
		
		return val;
	}
	
	/**
	 * Splits on the exact delimiter string and trims each piece while keeping empty ones. "a  b"
	 * with " " gives "a", "", "b"; null or empty input gives an empty list.
	 */
	public static ArrayList myTokenizer(String input, String delimiter) {
		if(input == null || input.length() == 0) return new ArrayList();
		
		ArrayList<String> result = new ArrayList<String>();
		String tmpVal = null;
		
		int startIndex = 0;
		int endIndex = input.indexOf(delimiter);
		
		while(endIndex >= 0) {
			tmpVal = input.substring(startIndex, endIndex);
			result.add(tmpVal.trim());
			
			startIndex = endIndex + delimiter.length();
			endIndex = input.indexOf(delimiter, startIndex);
		}
		
		tmpVal = input.substring(startIndex);
		result.add(tmpVal.trim());
		
		return result;
	}

	/**
	 * Waits up to six minutes for the service states; an empty or null state table counts as not
	 * running.
	 */
	private boolean checkAppLayerServiceAvailability() { 
		boolean val = false; // Default false
		
		// Get all services status
		String serviceName = "UniService";

		EgServiceStates egSS = new EgServiceStates();
		egSS.execute(6L * EgConfigInfo.msecPerMin); // timeout of 6 minutes

		Hashtable statusTable = egSS.getServiceStates();

		if (statusTable == null || statusTable.size() == 0)
			return val; // false

		return isWindowsServiceRunning(serviceName, statusTable);
	}
	
	/**
	 * Values outside the int range are rejected as well.
	 */
	private boolean isNumberOrNot(String requestId) {
		boolean val = true;
		try{ Integer.parseInt(requestId); } catch(Exception e) { val = false; }
		return val;
	}
	
	/**
	 * Drops requests recorded more than cleanUpTimeLimit ago, then drops users with none left. A
	 * request absent from requestIdHash has lastTime 0, so it is always dropped.
	 */
	private void cleanLongTimeWaitingUsers() {
		Enumeration keyValues = userLayerDurationHash.keys();
		
		while(keyValues.hasMoreElements()) {
			String userNameKey = (String) keyValues.nextElement();
			
			Hashtable requestInfoHash = (Hashtable) userLayerDurationHash.get(userNameKey);
			if(requestInfoHash == null || requestInfoHash.size() == 0) {
				userLayerDurationHash.remove(userNameKey);
			}
			
			Enumeration requestIdKeys = requestInfoHash.keys();
			while(requestIdKeys.hasMoreElements()) {
				String requestIdKey = (String) requestIdKeys.nextElement();
				
				long lastTime = 0;
				if(requestIdHash.containsKey(requestIdKey)) lastTime = ((Long) requestIdHash.get(requestIdKey)).longValue();
				
				if((System.currentTimeMillis() - lastTime) > cleanUpTimeLimit) {
					requestInfoHash.remove(requestIdKey);
					requestIdHash.remove(requestIdKey);
				}
			}
			
			if(requestInfoHash.size() == 0) {
				userLayerDurationHash.remove(userNameKey);
				continue;
			}
			
			userLayerDurationHash.put(userNameKey, requestInfoHash);
		}
	}
	
	/**
	 * A single run only stores the baseline offset, so no per-user measures are produced.
	 */
	public static void main(String args[]) {
		CtxXcXAAppLayerTest obj = new CtxXcXAAppLayerTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
