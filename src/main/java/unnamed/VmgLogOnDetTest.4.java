package unnamed;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgLogOnDetTest extends VmgTestBase{
	
	boolean debugOn = true;
	private Hashtable userMappingHash = new Hashtable();
	public long timeOut = EgConfigInfo.msecPerMin * 1L ;		
    Hashtable alreadyCollectedHash = new Hashtable() ;
	
	/**
	 * Sums the differences of all "first~second" time pairs in the list.
	 */
	private double getDiffValue(ArrayList list) {
		double diffValue=0;
		try {
			if(list!=null && list.size()>0) {
				int sz = list.size();
				for(int i=0;i<sz; i++ ) {
					String myRec = (String)list.get(i);
					if(myRec==null || myRec.length()==0) continue;
					myRec = myRec.trim();
					StringTokenizer st = new StringTokenizer(myRec,"~");
					// Entries that do not have exactly two tokens are skipped silently. Each pair
					// adds first minus second, so the sum goes negative when the second time is
					// the later one. A parse failure stops the sum, which is then returned
					// unrounded.
					if(st.countTokens()==2) {
						long time1 = Long.parseLong(st.nextToken().trim());
						long time2 = Long.parseLong(st.nextToken().trim());
						diffValue+= (time1 - time2);						
					}
				}
				diffValue = getDecimalValue(diffValue,2);		
			}
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		
		return diffValue;
	}
	 
	
	/**
	 * Computes the delays between the logon stages. Each list entry holds "~"-separated times;
	 * when a stage has no time, the start time of the previous stage is passed on.
	 */
	private String getInterimDelay(String typeOfLogon, ArrayList LoginTimeList,
			ArrayList scriptStartTimeList,
			ArrayList userLogonTimeList,
			String shellLoadTime,
			ArrayList userProfileTimeList,
			ArrayList userPolicyTimeList) {		
		
		String retList = "";		
		try {
			if(LoginTimeList==null || LoginTimeList.size()==0) return "";
			double machineActivity=0;
			double scriptExecution=0;
			double userlogon=0;
			double shellLoadDelay=0;
			double userProfileDelay=0;
			double userProfilePolicy=0;
			
			int sz = LoginTimeList.size();
			for(int i=0;i<sz;i++) {
				Long logOnTime = (Long)LoginTimeList.get(i);
				if(logOnTime==null) continue;
				long machineActivityTime = logOnTime.longValue();	
				// Calculate machineActivity				
				long scriptStartTime =0;
				long scriptEventTime =0;
				if(scriptStartTimeList!=null && scriptStartTimeList.size()>0) {
					int sz2 = scriptStartTimeList.size();
					for(int j=0;j<sz2;j++) {
						String scriptTimeVal = (String)scriptStartTimeList.get(j);
						if(scriptTimeVal==null || scriptTimeVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(scriptTimeVal,"~");
						// Each time list is walked to its end and keeps only its last non-empty
						// entry. An entry with fewer than two "~" tokens throws here, and the
						// whole method then returns whatever retList held before the throw.
						scriptStartTime = Long.parseLong(st.nextToken().trim());
						scriptEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
								
				if(scriptEventTime>0 && machineActivityTime>0) {					
					machineActivity = getDecimalValue(scriptEventTime - machineActivityTime , 2);
				} else {
					// With no script event, the logon time becomes the start of the next stage.
					// That way scriptExecution is still measured from a known time.
					scriptStartTime = machineActivityTime;
				}
				
				// Calculate scriptExecution
				long userLogonTime =0;
				long userLogonEventTime =0;
				if(userLogonTimeList!=null && userLogonTimeList.size()>0) {
					int sz2 = userLogonTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userLogonVal = (String)userLogonTimeList.get(j);
						if(userLogonVal==null || userLogonVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(userLogonVal,"~");
						userLogonTime = Long.parseLong(st.nextToken().trim());
						userLogonEventTime = Long.parseLong(st.nextToken().trim());				
					}
				}
				
				if(userLogonEventTime > 0 && scriptStartTime >0) {					
					scriptExecution = getDecimalValue(userLogonEventTime - scriptStartTime , 2);
				} else {
					// The same fallback happens at each later stage, so a missing stage passes the
					// previous start time down the chain.
					userLogonTime = scriptStartTime;
				}
				
				// Calculate userlogon				
				long shellStartTime=0;				
				long shellEventTime=0;				
				if(shellLoadTime!=null && shellLoadTime.length()>0) {
					StringTokenizer st = new StringTokenizer(shellLoadTime,"~");
					shellStartTime = Long.parseLong(st.nextToken().trim());
					shellEventTime = Long.parseLong(st.nextToken().trim());												
				}
				if (shellEventTime > 0 && userLogonTime > 0 )  {
					userlogon = getDecimalValue(shellEventTime - userLogonTime, 2);
				} else {
					shellStartTime = userLogonTime;				
				}

				// Calculate shellLoadDelay 
				long profileStart=0;
				long profileEventTime=0;
				if(userProfileTimeList!=null && userProfileTimeList.size()>0) {
					int sz2 = userProfileTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userProfileVal = (String)userProfileTimeList.get(j);
						if(userProfileVal==null || userProfileVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(userProfileVal,"~");
						profileStart = Long.parseLong(st.nextToken().trim());
						profileEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
				
				if (profileEventTime > 0 && shellStartTime > 0 )  {
					shellLoadDelay = getDecimalValue(profileEventTime - shellStartTime, 2);
				} else {
					profileStart = shellStartTime;
				}
			
				// Calculate userProfileDelay and userProfilePolicy
				long profileEnd =0;				
				long policyStartTime =0;				
				long policyEndTime =0;				
				if(userPolicyTimeList!=null && userPolicyTimeList.size()>0) {
					int sz2 = userPolicyTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userPolicyVal = (String)userPolicyTimeList.get(j);
						if(userPolicyVal==null || userPolicyVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(userPolicyVal,"~");
						// Policy entries need four "~" tokens: profile end, policy start, policy
						// end, and a fourth that is parsed only as a check and then dropped. An
						// entry with fewer tokens throws.
						profileEnd = Long.parseLong(st.nextToken().trim());
						policyStartTime = Long.parseLong(st.nextToken().trim());
						policyEndTime = Long.parseLong(st.nextToken().trim());
						Long.parseLong(st.nextToken().trim());
					}
				}
				// With no profile end time, the profile start is passed on as the policy start.
				// Then userProfilePolicy is measured from it, but only if a policy end time
				// exists.
				if (profileEnd > 0 && profileStart > 0 )  {
					userProfileDelay= getDecimalValue(profileEnd - profileStart, 2);
				} else {
					policyStartTime = profileStart;
				}
				if (policyStartTime > 0 && policyEndTime > 0 )  {
					userProfilePolicy= getDecimalValue(policyEndTime - policyStartTime, 2);
				}			
				
				// This string is rebuilt on every pass of the outer loop, so only the last
				// non-null logon time decides the result. The values that are not reassigned in a
				// pass keep their value from the pass before.
				retList =machineActivity+"~"+scriptExecution+"~"+userlogon+"~"+shellLoadDelay+"~"+userProfileDelay+"~"+userProfilePolicy;
			}		
						
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return retList;
	}
	
	/**
	 * Fills userMappingHash with user name to display name for the records with code 4001 or 8001.
	 */
	private void getUserMappingValues(ArrayList list, String appendFile) {
		try {
			int sz = list.size();
			for(int i=0;i<sz;i++) {
				String myRec = (String)list.get(i);
				if(myRec==null || myRec.trim().length()==0) continue;
				ArrayList tRecList = myTokenizer(myRec.trim(),"~!~");
				// Records need at least 18 "~!~" fields; the code reads field 3 as the logon code,
				// field 4 as the user name and field 7 as the display name.
				if(tRecList== null || tRecList.size() < 18) continue;
				int LogonCode=0;
				String sLogonCode = (String)tRecList.get(3);
				if(sLogonCode==null || sLogonCode.length()==0) continue;
				sLogonCode = sLogonCode.trim();
				try {
					// When the code does not parse, LogonCode stays 0 and the record is dropped by
					// the check below.
					LogonCode = Integer.parseInt(sLogonCode);
				}catch(Exception excep) {
					String errMsg = EgInstallInfo.getStackTraceAsString(excep);
					logToErrorFile(entity, "Error",errMsg);
				}	
				if(LogonCode<=0) continue;
				
				// put username , display name
				
				if(LogonCode == 4001 || LogonCode == 8001) {
					String userDispName = (String)tRecList.get(7);
					String userName = (String)tRecList.get(4);
					if(appendFile!=null && appendFile.trim().length()>0) {
						// The suffix makes display names unique per appendFile. With several
						// matching records for one user name, the last one wins.
						userDispName +="_on_"+appendFile;
					}
					userMappingHash.put(userName, userDispName);
				}			
			}	
			if(debugOn)System.out.println("["+entity+"] [getUserMappingValues] userMappingHash ==>"+userMappingHash);
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		
	}
	
	
	/**
	 * Groups the records of the listed logon codes by "displayName:userName".
	 */
	private Hashtable getformatGPPolicyOut(ArrayList list, String appendFile) {
		Hashtable retHash = new Hashtable(); 
		try {
			// get User name mapping
			getUserMappingValues(list,appendFile);
			if(userMappingHash == null || userMappingHash.size() ==0) return null;
			int sz = list.size();
			for(int i=0;i<sz;i++) {
				String myRec = (String)list.get(i);
				if(myRec==null || myRec.trim().length()==0)continue;
				myRec = myRec.trim();
				ArrayList tRecList = myTokenizer(myRec,"~!~");
				if(tRecList== null || tRecList.size() < 18) continue;
				int LogonCode=0;
				String sLogonCode = (String)tRecList.get(3);
				if(sLogonCode==null || sLogonCode.length()==0) continue;
				sLogonCode = sLogonCode.trim();
				try {
					LogonCode = Integer.parseInt(sLogonCode);
				}catch(Exception excep) {
					String errMsg = EgInstallInfo.getStackTraceAsString(excep);
					logToErrorFile(entity, "Error",errMsg);
				}	
				if(LogonCode<=0) continue;
				if( LogonCode != 4000  && LogonCode !=4001  && LogonCode !=8000 && LogonCode != 8001 
						&& LogonCode!=6001 && LogonCode!= 7001 && LogonCode!=4016 && LogonCode!=5016
						&& LogonCode!=5017 && LogonCode!=5326 && LogonCode!=6016 && LogonCode!=7016 
						&& LogonCode!=5310 && LogonCode!=5314) continue;
				
				String userName = (String)tRecList.get(4);
				if(userMappingHash!=null && userMappingHash.containsKey(userName)) {
					String displayName =(String)userMappingHash.get(userName);
					if(displayName==null || displayName.length()==0) continue;
					displayName = displayName.trim();
					ArrayList tempList =null;
					// Records of one user are kept in list order under the key
					// "displayName:userName". Records whose user name has no mapping are left out.
					if(retHash!=null && retHash.containsKey(displayName+":"+userName)) {
						tempList = (ArrayList)retHash.get(displayName+":"+userName);	
						if(tempList==null) {
							tempList = new ArrayList();
						}	
						tempList.add(myRec);		
						retHash.put(displayName+":"+userName,tempList);
					}else {
						tempList = new ArrayList();
						tempList.add(myRec);		
						retHash.put(displayName+":"+userName,tempList);
					}	
				}	
			}
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return retHash;
	}
	
	@Override
	public ArrayList myTokenizer(String tString ,String delim) {
		
		// Null or empty input gives an empty list, which callers then drop through their size
		// check.
		if(tString==null || tString.length()==0) return new ArrayList();
		ArrayList list = new ArrayList();
		int indexFirst = 0;
		try {
			indexFirst = tString.indexOf(delim);
			int nextIndex = 0;
			while(indexFirst >=0) {
				// Each field is trimmed. A delimiter at the very end gives a trailing empty field,
				// e.g. "a~!~b~!~" gives [a, b, ""].
				list.add(tString.substring(nextIndex,indexFirst).trim());
				nextIndex = indexFirst+delim.length();
				indexFirst = tString.indexOf(delim,nextIndex);
			}
			list.add(tString.substring(nextIndex).trim());
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return list;
	}
	
	/**
	 * Cuts the fraction to milliseconds and parses the UTC time stamp; returns -1 on failure.
	 */
	private long convertTimeToLong(String StrDate) {		
		long timeinMillies = 0;		
		try{
			// Keeps the text up to three digits after the last '.', so a fraction of any length is
			// cut to milliseconds, e.g. "2021-01-01T10:00:00.1234567Z" becomes
			// "2021-01-01T10:00:00.123". With no '.', lastIndexOf gives -1 and the cut keeps the
			// first three characters.
			String StrDate2 = StrDate.substring(0,StrDate.lastIndexOf(".")+4);
			
			// Takes everything from the first 'Z' on, so the 'Z' can be added back after the
			// shortened fraction. With no 'Z', indexOf gives -1, substring throws, and the outer
			// catch returns -1.
			String StrDate3 = StrDate.substring(StrDate.indexOf("Z"));
			
			StrDate = StrDate2+ StrDate3;
			
			if(StrDate==null) return timeinMillies;
			
			// The 'Z' is a quoted literal, so the zone is not read from the text. The stamp is
			// parsed in the JVM's default time zone, not in UTC.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = null;
			try {
				date = df.parse(StrDate);
			}catch(Exception extep) {
				extep.printStackTrace();
			}
			// When parse fails its exception is only printed and date stays null, so this line
			// throws and the outer catch returns -1. Failure always comes back as -1, never as 0.
			timeinMillies = date.getTime();
		}catch(Exception e){
			System.out.println(e);
			timeinMillies=-1;
		}
		return timeinMillies;
	}
	
	
	/*
	  Waits until
	  i) the timeout has elapsed, or 
	  ii) the thread reports that it is done.
	  If the thread is not done at the end of this period it is interrupted and stopped.
	*/
	private boolean checkForTimeout(VmgUserLogOnThread obj) {
	    long sleepTime   = 250;   // .25 seconds  
	    long totalSleepTime = 0;
	    do {
	      // The poll interval is never shorter than EgAgentCommon.minimumSleep.
	      if ( sleepTime < EgAgentCommon.minimumSleep )
		sleepTime = EgAgentCommon.minimumSleep; 
	      suspendForPeriod(sleepTime);
	      if ( obj.done ) return true; // Ok
	      totalSleepTime +=  sleepTime;
	      /*
		Don't sleep more than what is left of the timeout period
	      */
	      if(totalSleepTime >= timeOut){
	        // The worker is interrupted and then stopped outright, so a query that hangs cannot
	        // hold this thread past timeOut.
	        obj.interrupt();
	        Thread.currentThread().yield();
	        obj.stop();
	        System.err.println(" [VmgUserLogOnQueryParser] totalSleepTime -:"+ totalSleepTime + " sleepTime :"+ sleepTime + " timeOut :"+ timeOut + " for thread ->"+obj.getName()  );
		return false;
	      }
	      // The last sleep is cut short so the total wait ends at timeOut. With a timeOut of one
	      // minute, the loop stops after 240 polls of 250 ms.
	      if ( (timeOut - totalSleepTime) < sleepTime )
		sleepTime = timeOut - totalSleepTime;
	     
	    } while ( sleepTime > 0 );
	    
	    obj.interrupt();
	    Thread.currentThread().yield();
	    obj.stop();
	    
	    return false;
	}
	
	private void suspendForPeriod(long periodInRealMilliseconds){
	    long endTime = System.currentTimeMillis() + periodInRealMilliseconds;
	    long periodStillToGo = periodInRealMilliseconds;
	    // Sleeps again until the wall-clock end time is reached, so an interrupted or early
	    // wake-up still waits out the full period.
	    while(periodStillToGo > 0) {
	      try {
		Thread.sleep(periodStillToGo);
	      } catch (Exception excep) {
	      }
	      periodStillToGo = endTime - System.currentTimeMillis();
	    }
	}
	
	private long  cvtDateToLong(String dateStr) {
		long retVal= -1;
		try {
			 dateStr = dateStr.trim();
			 SimpleDateFormat dayformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			 ParsePosition pos = new ParsePosition(0);
			 // The pattern has no zone, so the time is read in the default time zone. Text after
			 // the milliseconds is ignored by this parse. A null dateStr throws
			 // NullPointerException, which this catch does not cover.
			 Date date = dayformatter.parse(dateStr);
			 retVal = date.getTime();
		}catch(ParseException e) {
			System.out.println(e);
		}
		return retVal;
	}
	
	@Override
	public boolean parse(ArrayList arrList, Hashtable resultHash) throws Exception {
		return false;
	}
	
	
	/**
	 * Runs the logon-from-log policy query on Windows guests.
	 */
	private ArrayList getUserLogOnFromLog(VmGuest vmGuest, String cmdType) {
		ArrayList outList = null;		
		try {			
			CommandInfo comObj = VmCommands.policyQueryCommand(vmGuest,"UserLogOnFromLog",cmdType);
			// The command runs only for Windows-type guests, that is operating system 0, seen
			// through wmi or tcp. Any other guest returns null.
			if(( ((vmGuest.getInsideView().equalsIgnoreCase("wmi")) 
					|| (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) 
					&& vmGuest.isOperatingSystem(0))) {
					String mycmd = (String)comObj.getCommand();
					System.out.println("[VmgUserLogVmcommands] mycmd-->"+mycmd+" Date -->"+new Date());
					outList = (ArrayList)getVmgTestResult(vmGuest,comObj);	
					System.out.println("[VmgUserLogVmcommands]  Date -->"+new Date()+" mycmd-->"+mycmd+"  outList==>"+outList);		    
			}		    
		} catch (Exception excep) {
			String errMsg = EgInstallInfo.getStackTraceAsString(excep);
			System.err.println("Error message [VmgLOgOnDetTest] [getUserLogOnFromLog] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLOgOnDetTest", errMsg);
		}	
		return outList;
	}
	
	private ArrayList getUserLogonFromRegistry(VmGuest vmgGuest, String strDescriptor) {
		
		ArrayList outList = null;
		ArrayList dataList = new ArrayList();
		try {
			CommandInfo comObj = VmCommands.getLogonFrmRegistryCmd(vmgGuest);
			
			if(( ((vmgGuest.getInsideView().equalsIgnoreCase("wmi")) 
					|| (vmgGuest.getInsideView().equalsIgnoreCase("tcp"))) 
					&& vmgGuest.isOperatingSystem(0))) {
					String mycmd = (String)comObj.getCommand();
					System.out.println("[VmgUserLogVmcommands] mycmd-->"+mycmd+" Date -->"+new Date());
					outList = (ArrayList)getVmgTestResult(vmgGuest,comObj);	
					System.out.println("[VmgUserLogVmcommands]  Date -->"+new Date()+" mycmd-->"+mycmd+"  out==>"+outList);		    
			}			
			
			if(debugOn) System.out.println("["+entity+"] outList --->"+outList);
			// No output gives an empty list. Otherwise only the last session line that parses
			// decides the result, and that result may be null.
			if(outList==null || outList.size()==0) return dataList;
			
			String sessionLine,sessionId, sessionData="";
			int sz= outList.size();
			for(int i=0;i<sz;i++) {
				sessionLine =(String)outList.get(i);	
				if(debugOn) System.out.println("["+entity+"] sessionLine --->"+sessionLine);
				if(sessionLine==null || sessionLine.trim().length()==0) continue;
				// each line is "sessionId=sessionData"
				sessionLine = sessionLine.trim();
				int initialIndx = sessionLine.indexOf("=");
				if(initialIndx==-1) continue;
				sessionId = sessionLine.substring(0,initialIndx);
				if(debugOn) System.out.println("["+entity+"] sessionId --->"+sessionId);
				sessionData = sessionLine.substring(initialIndx+1);
				if(debugOn) System.out.println("["+entity+"] sessionData --->"+sessionData);
				if(sessionId==null || sessionData==null || sessionId.trim().length()==0 ||sessionData.trim().length()==0)continue;	
				// A line with a bad session sets dataList to null, which overwrites the result of
				// the lines before it.
				dataList = getParsedSessionData(strDescriptor,sessionData,sessionId);
			}
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgLOgOnDetTest] [getUserLogOnFromLog] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLOgOnDetTest", errMsg);
		}
		return dataList;
	}
	
	private ArrayList getParsedSessionData(String strDescriptor, String outputString, String sessionId) {
		ArrayList dataList = null;
		try {
			System.out.println("["+entity+"] enter here ->"+strDescriptor+" with output ->"+outputString+" and sessionId =>"+sessionId );
			JsonParser parser = new JsonParser();
			JsonReader reader = new JsonReader(new StringReader(outputString));
			// Lenient mode accepts JSON that is not strictly well formed, as found in these
			// registry values.
			reader.setLenient(true);			
			JsonObject obj = (JsonObject)parser.parse(reader);
			JsonObject logOnObj  = (JsonObject)obj.get("v1").getAsJsonObject();
			JsonElement startEle = logOnObj.get("s");
			if(!startEle.isJsonPrimitive()) {
				System.out.println("["+entity+"]  start date not available for the strDescriptor =>"+strDescriptor);
				return dataList;
			}
			// toString keeps the JSON quotes, so the stored and compared start date includes them.
			// Keep both sides in the same form, or the duplicate check will never match.
			String startDate = startEle.toString();
			String logOnDurat =logOnObj.get("d").toString();
			if(logOnDurat==null || logOnDurat.trim().length()==0) logOnDurat ="0.0";
			
			if(debugOn)System.out.println("["+entity+"] logOnDurat --->"+logOnDurat+" strDescriptor =>"+strDescriptor);
			if(debugOn)System.out.println("["+entity+"] startDate --->"+startDate+" strDescriptor =>"+strDescriptor);
			if(debugOn)System.out.println("["+entity+"] alreadyCollectedHash --->"+alreadyCollectedHash+"strDescriptor ="+strDescriptor);
			
			//check if this is already collected
			if(alreadyCollectedHash!=null && alreadyCollectedHash.containsKey(strDescriptor+""+sessionId)) {
				String prevStartDate =(String) alreadyCollectedHash.get(strDescriptor+""+sessionId);
				if(prevStartDate!=null && prevStartDate.trim().length()>0 
						&& prevStartDate.trim().equalsIgnoreCase(startDate)) {
					// log on data extracted and added already
					dataList = new ArrayList();
					return dataList;
				}
			}			
			
			// A missing "broker" or "agent" member gives null here. A "broker" that is not an
			// object throws the cast, and then the session returns null.
			JsonObject agentObj = (JsonObject)logOnObj.get("agent");
			System.out.println("[UserLogOnDetTest] agentObj ==>"+agentObj);
			
			//Initialize all variables
			String connectTime = "0.0";
			String clientLogonTime = "0.0";
			String userPolicyTime = "0.0";
			String shellLoadTime ="0.0";
			String userProfileLoadtime ="0.0";
			String hiveLoadTime ="0.0";
			String userProfileSyncTime ="0.0";
			String diffFileList="0.0";
			String autoResetTime = "0.0";
			String resolutionAdjTime ="0.0";
			String fslogixAppStarttime ="0.0";
			String printInitTime="0.0";
			String networkShareTime="0.0";
			String connectGedInfo ="0.0";
			String capInitInfo ="0.0";
			String netShareInfo ="0.0";
			
			if(agentObj!=null) {
				connectTime = getValueFromInnerObject(agentObj, "clientConnectWait","d");
				JsonObject clientLogonObj = getObjectFrmElement(agentObj,"clientLogon");
				clientLogonTime = getValueFromObject(clientLogonObj,"d");
				
				userPolicyTime = getValueFromInnerObject(clientLogonObj,"userGpo","d");
			
				shellLoadTime = getValueFromInnerObject(clientLogonObj,"shellLoad","d");
				
				JsonObject userProfileLoadObj = getObjectFrmElement(clientLogonObj,"userProfile");
				userProfileLoadtime = getValueFromObject(userProfileLoadObj,"d");
				
				hiveLoadTime  = getValueFromInnerObject(userProfileLoadObj,"hiveLoad","d");
				userProfileSyncTime = getValueFromInnerObject(userProfileLoadObj,"profileSync","d");
			}
			JsonObject brokerObj = (JsonObject)logOnObj.get("broker");
			String brokerLogonTime = getValueFromObject(brokerObj,"d");
			
			JsonObject brokerLaunchObj = getObjectFrmElement(brokerObj,"brokerLaunch");
			String brokerLaunchTime = getValueFromObject(brokerLaunchObj,"d");
			String brokerSelectTime = getValueFromInnerObject(brokerLaunchObj,"machineSelection","d");
			String sessinScriptTime = getValueFromInnerObject(brokerLaunchObj,"sessionScript","d");			
			
			JsonObject machinePrepareObj = getObjectFrmElement(brokerLaunchObj,"machinePrepare");
			String machinePrepareTime = getValueFromObject(machinePrepareObj,"d");
			JsonObject agentPrepareObj = getObjectFrmElement(machinePrepareObj,"agentPrepare");
			String agentPrepare = getValueFromObject(agentPrepareObj,"d");
			String userScriptTime = getValueFromInnerObject(agentPrepareObj,"userScript","d");
			String protocolStartTime = getValueFromInnerObject(agentPrepareObj,"protocolStartup","d");
			String authentication = getValueFromInnerObject(brokerObj,"authentication","d");
			
			if(debugOn)   {
				System.out.println("logOnDurat --->"+logOnDurat);
				System.out.println("connectWait --->"+ connectTime);				
				System.out.println("clientLogon --->"+ clientLogonTime);			
				System.out.println("userGpo --->"+userPolicyTime);
				System.out.println("shellLoad --->"+shellLoadTime);
				System.out.println("userProfileTime --->"+ userProfileLoadtime);
				System.out.println("hiveLoad --->"+hiveLoadTime);				
				System.out.println("connectWait --->"+ connectTime);				
				System.out.println("brokerTime --->"+ brokerLogonTime);
				System.out.println("brokerLaunchTime --->"+ brokerLaunchTime);
				System.out.println("machineSelection --->"+ brokerSelectTime);
				System.out.println("sessionScript --->"+ sessinScriptTime);
				System.out.println("machinePrepare --->"+ machinePrepareTime);
				System.out.println("agentPrepare --- >"+agentPrepare);
				System.out.println("userScript --->"+ userScriptTime);
				System.out.println("protocolStartup --->"+ protocolStartTime);				
				System.out.println("authentication --->"+ authentication);
			}
			// The order of these 17 values is the record layout: client logon, profile, profile
			// sync, hive, user policy, shell, agent prepare, user script, protocol start, connect
			// wait, broker, broker launch, machine prepare, machine selection, session script,
			// authentication, and total duration last.
			dataList = new ArrayList();
			dataList.add(new String(clientLogonTime));
			dataList.add(new String(userProfileLoadtime));
			dataList.add(new String(userProfileSyncTime));
			dataList.add(new String(hiveLoadTime));
			dataList.add(new String(userPolicyTime));
			dataList.add(new String(shellLoadTime));
			dataList.add(new String(agentPrepare));
			
			dataList.add(new String(userScriptTime));
			
			dataList.add(new String(protocolStartTime));
			
			dataList.add(new String(connectTime));
			
			dataList.add(new String(brokerLogonTime));
			dataList.add(new String(brokerLaunchTime));
			
			dataList.add(new String(machinePrepareTime));
			
			dataList.add(new String(brokerSelectTime));
			
			dataList.add(new String(sessinScriptTime));
			dataList.add(new String(authentication));
			
			dataList.add(new String(logOnDurat));
			
			// The start date is stored only after a full parse, so a failed parse is tried again
			// on the next run.
			alreadyCollectedHash.put(strDescriptor+""+sessionId, new String(startDate));
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,errMsg);
		}
		System.out.println("["+entity+"] dataList --->"+dataList +" for the strDescriptor =>"+strDescriptor);
		return dataList;
	}
	
}
