/*
 * Runs a per-guest session-measurement test: the constructor reads limits and exclusions from test
 * parameters and an ini file, computeMeasuresFor decides whether a guest qualifies, and finishWork
 * prunes state afterwards. For each qualifying guest, computeMeasuresFor lists the user sessions
 * and runs group-policy queries. It then usually runs one main data command and hands every output
 * to a VmgCtxXcXAEuemTestHelper built around this instance. Guests are keyed by their lowercased
 * VM name in several tables. The static alreadyReportedVMHash is compared with the current
 * "username~!~sessionId" string to skip sessions that were already reported. finishWork drops
 * entries for guests that are not running, and geo-location entries not refreshed for thirty
 * minutes.
 */
package unnamed;

import com.eg.IniFile;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxXcXAEuemTest extends VmgTestBase
{
	/**
	 * Enabled only by the Report_Using_ManagerTime parameter and passed through to
	 * parseWindowsOutput.
	 */
	private boolean showMgrTime = false;
	/**
	 * Replaced in the constructor by three measure periods.
	 */
	private long maxTime = EgConfigInfo.msecPerMin * 15;
	/**
	 * Static, so it is shared by every instance of this test; keys are lowercased VM names and
	 * values are compared with the username~!~sessionId string built by setUsernameWithID.
	 */
	public static Hashtable alreadyReportedVMHash = new Hashtable();
	/**
	 * Lowercased VM name to the wall-clock millis of its most recent computeMeasuresFor call;
	 * finishWork removes names of guests that are not running.
	 */
	public Hashtable runningVMTimeHash = new Hashtable();
	/**
	 * Replaced with an empty table on every freeTest call.
	 */
	public Hashtable CSEListHash_dd = new Hashtable();  
	public Hashtable ddHash = new Hashtable();
	/**
	 * Seconds; static, so a value read by any instance applies to all, and a missing ini key keeps
	 * whatever value is already there.
	 */
	public static long maxLogonDuration = 900;
	public static long maxSCSD = -1;
	/**
	 * Presence of a VM's key selects the next-time group-policy query with the stored id instead
	 * of the first-time query.
	 */
	public Hashtable idValHash = new Hashtable();
	public Hashtable tot_file_DD = new Hashtable();
	public boolean isDebugOn = true;
	public Hashtable previousHashTable = new Hashtable();
	/**
	 * Both geo tables are static and keyed by host; finishWork removes a host from both once its
	 * last-update time is thirty minutes old.
	 */
	public static Hashtable geoInfoHash = new Hashtable();
	public static Hashtable geoInfoHashLastUpdateTime = new Hashtable();
	public double thresholdQuota = 10;
	public double ProfileSizeLimit = 100;
	/**
	 * Lowercased folder names joined by "~!~", empty when nothing is excluded.
	 */
	public String excludeProfileDir = "";
	public Hashtable reconnectHash = new Hashtable();
	
	 /**
	  * Reads every setting once; each numeric setting falls back to its default when it is absent,
	  * marked none, or unparseable.
	  */
	 public VmgCtxXcXAEuemTest(String cmdLineArgs[]) 
	 {
    	 super(cmdLineArgs);
    	 
    	 setMeasureCount(measureCount);
    	 
    	 // Only "yes" or "true", in any case, turns manager time on; any other value or a missing
    	 // parameter leaves it off.
    	 String useMgrTime = getValueForParam("Report_Using_ManagerTime");
    	 if (useMgrTime != null && (useMgrTime.equalsIgnoreCase("yes") || useMgrTime.equalsIgnoreCase("true")))
    		 showMgrTime = true;
    	 else
    		 showMgrTime = false;
    	 // For example, a measure period of 300000 ms gives 900000 ms.
    	 maxTime = 3L * measurePeriod;
    	 IniFile iniF = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
    	 // The value is trimmed and parsed as an int, so "15m" fails and resets the limit to 900
    	 // seconds.
    	 String maxLn = iniF.getValue("AGENT_SETTINGS", "CitrixEuemMaxLogonDuration");
    	 if (maxLn != null)
    	 {
    		 try
    		 {
    			 maxLogonDuration = Integer.parseInt(maxLn.trim());
    		 }
    		 catch (Exception e)
    		 {
    			 maxLogonDuration = 900;
    		 }
    	 }
    	 
    	 // Same handling as the logon limit, with -1 as the fallback.
    	 String maxSCSDVal = iniF.getValue("AGENT_SETTINGS", "CitrixEuemMaxSCSD");
    	 if (maxSCSDVal != null)
    	 {
    		 try
    		 {
    			 maxSCSD = Integer.parseInt(maxSCSDVal.trim());
    		 }
    		 catch (Exception e)
    		 {
    			 maxSCSD = -1;
    		 }
    	 }
    	 
    	 String profileSizeLimit_str = getValueForParam("ProfileSizeLimit");
    	 
    	 // The null test must come first, because equalsIgnoreCase and length would throw on a
    	 // missing parameter.
    	 if(profileSizeLimit_str == null || profileSizeLimit_str.equalsIgnoreCase("none") || profileSizeLimit_str.length() == 0)
    	 {
    		 ProfileSizeLimit = 100;
    	 }
    	 else
    	 {
    		 try
    		 {
    			 ProfileSizeLimit = Double.parseDouble(profileSizeLimit_str);
    		 }
    		 catch (Exception e)
    		 {
    			 ProfileSizeLimit = 100;
    		 }
    	 }
		 System.out.println("[VmgLogOnDetTest] ProfileSizeLimit is "+ProfileSizeLimit);
		 
		 // FileSizeLimit feeds thresholdQuota, with a default of 10.
		 String quotaThreshold_str = getValueForParam("FileSizeLimit");
    	 
    	 if(quotaThreshold_str == null || quotaThreshold_str.equalsIgnoreCase("none") || quotaThreshold_str.length() == 0)
    	 {
    		 thresholdQuota = 10;
    	 }
    	 else
    	 {
    		 try
    		 {
    			 thresholdQuota = Double.parseDouble(quotaThreshold_str);
    		 }
    		 catch (Exception e)
    		 {
    			 thresholdQuota = 10;
    		 }
    	 }
		 System.out.println("[VmgLogOnDetTest] thresholdQuota is "+thresholdQuota);
		 
		 String excludeFolders = getValueForParam("Exclude_folders");
		 
		 // "none" and "null" in any case mean no exclusions, leaving excludeProfileDir empty.
		 if (excludeFolders != null && !excludeFolders.equalsIgnoreCase("none") && !excludeFolders.equalsIgnoreCase("null"))
		 {
			 // The list is lowercased before splitting on commas, so later comparisons see
			 // lowercase names.
			 ArrayList tokenList = myTokenizer(excludeFolders.trim().toLowerCase(),",");
			  
			 if (tokenList != null && tokenList.size() > 0)
			 {
				 int size = tokenList.size();
				  
				 for(int i = 0 ; i < size ;  i++)
				 {
					 String folderName = (String)tokenList.get(i);
					 
					 if(folderName == null || (folderName.trim()).length() == 0)
					 {
						 continue;
					 }
					 
					 folderName = folderName.trim();
					 
					 // This matches "recycle.bin" after lowercasing and stores it as
					 // "$recycle.bin".
					 if(folderName.equalsIgnoreCase("Recycle.Bin"))
					 {
						 folderName = "$"+folderName;
					 }
					 
					 // Example: "AppData, Downloads" becomes "appdata~!~downloads".
					 if(i == 0)
					 {
						 excludeProfileDir = folderName;
					 }
					 else
					 {
						 excludeProfileDir += "~!~"+folderName;
					 }
				 }
			 }
		 }
		 System.out.println("[VmgLogOnDetTest] excludeProfileDir is "+excludeProfileDir);
	 }
	 
	 @Override
	 public void freeTest()
	 {
		 // Only these three tables are reset between runs; the VM and geo tables persist across
		 // runs.
		 ddHash = new Hashtable();
		 CSEListHash_dd = new Hashtable();
		 reconnectHash = new Hashtable();
	 }
	 
	 /**
	  * Logs and rejects a null guest; any non-null guest passes.
	  */
	 public boolean validateVmGuest(VmGuest vmg) 
	 {
	    if (vmg == null)
	    {
	    	System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
	    	return false;
	    }
	    return true;
	 }
	
	 @Override
	 public void computeMeasuresFor(VmGuest vmg) 
	 {
		 // Any exception from a command or a number parse is printed and ends work for this guest.
		 // runningVMTimeHash may already have been updated at that point.
		 try
		 {
			 if (!validateVmGuest(vmg)) 
			 {
				 return;
		     }

			 if (!vmg.isOperatingSystem(0)) 
			 {
				 return;
		     }
		      
		     // Stays "Unknown" when the guest has no OS info, which makes the broker check below
		     // return.
		     String brokeredByName = "Unknown";
		     String osArch = null;
		     if (vmg.getOsInfo() != null)
		     {
		    	 osArch = vmg.getOsInfo().getOsArch();
		    	 brokeredByName = vmg.getOsInfo().getBrokeredBy();
		     }
			 
			 // A missing, blank or "-" architecture means guest details are unavailable, so the
			 // guest is skipped.
			 if(osArch == null || osArch.trim().length() == 0 || osArch.trim().equals("-"))
			 {
				 System.out.println("[VmgCtxXcXAEuemTest] osArch is : "+osArch+" for "+vmg.getVmName());
				 return;
			 }
		      
		      if (isDebugOn)
		    	  System.out.println("[VmgCtxXcXAEuemTest] brokered by ->" + brokeredByName+"  vmname ->"+vmg.getVmName());
		      
		      if (brokeredByName.equalsIgnoreCase("Unknown") || brokeredByName.equalsIgnoreCase("vmware"))
		    	  return;
		      
		      // The trimmed, lowercased VM name is the key for runningVMTimeHash,
		      // alreadyReportedVMHash and idValHash.
		      String strVmName = vmg.getVmName().trim().toLowerCase();
		      String reportedName = getDescriptorToReport(vmg);
		      long systemTimeMillis = System.currentTimeMillis();
		      
		      // Recorded before the skip checks below, so a guest counts as seen even when nothing
		      // is measured.
		      runningVMTimeHash.put(strVmName, new Long(systemTimeMillis));
		      
		      // For a descriptor without "_on_", an existing entry is consumed and this call
		      // returns, so the next call proceeds.
		      if(reportedName.indexOf("_on_") == -1)
		      {
		    	  
		    	  if(alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(strVmName))
		    	  {
		    		  alreadyReportedVMHash.remove(strVmName);
		    		  return;
		    	  }
		      }
		      
		      ArrayList reportList = null;
		      ArrayList username_id_list = null;
		      String username_Id = "";
		          
		      String address = vmg.getIpAddress(); 
		      
		      // When the agent runs on Windows and the guest's IP is one of the agent's own
		      // addresses, the localhost form of the session command is used. esx being set
		      // selects VmHelper; otherwise EsxHelper runs it against esxi.
		      if(isMyOsWindows && eGAgentIpAddressList != null && address != null && eGAgentIpAddressList.contains(address) &&
		         vmg.isOperatingSystem(0))
		      {
		    	  CommandInfo tsclientNamesCMDLocalhost = VmCommands.getTSClientNamesForLocalhost(vmg);
		    	  
		    	  if(esx != null)
		    	  {
		    		  VmHelper helper = VmHelper.getVmHelper();    		  
			          username_id_list = helper.getCommandOutput(tsclientNamesCMDLocalhost.getCommand()); 
		    	  }
		    	  else
		    	  {
		    		  EsxHelper helper = EsxHelper.getEsxHelper();

		    		  username_id_list = helper.getCommandOutput(esxi,vmg,tsclientNamesCMDLocalhost);
		    	  }
		      }
		      else
		      {
		    	  CommandInfo tsclientNamesCMD = VmCommands.getTSClientNames(vmg);
		    	  // Guests seen through wmi or tcp run the command through getVmgTestResult;
		    	  // others go through the esx or esxi helper.
		    	  if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) &&
		    	     vmg.isOperatingSystem(0))
		    	  {
		    		  username_id_list = getVmgTestResult(vmg,tsclientNamesCMD);
		    	  }
		    	  else
		    	  {
		    		  if(esx != null)
		    		  {
		    			  username_id_list = VmHelper.getVmHelper().getCommandOutput(tsclientNamesCMD.getCommand());
		    		  }
		    		  else
		    		  {
		    			  username_id_list = EsxHelper.getEsxHelper().getCommandOutput(vmg, tsclientNamesCMD);
		    		  }
		    	  }
		    	  
		      }
		      
		      if(username_id_list != null && username_id_list.size() > 0)
	    	  {
		    	  // Reduced to a single "username~!~sessionId" string, or "" when no line
		    	  // qualifies.
		    	  username_Id = setUsernameWithID(username_id_list);
		    	  System.out.println("[VmgCtxXcXAEuemTest]  "+strVmName +" userNameWithId --->"+username_Id+" reportingname=>"+reportingName);
	    	  }
		      
		      // A descriptor starting exactly with "_on_" (index 0) takes neither this branch nor
		      // the == -1 branch above.
		      if(reportedName.indexOf("_on_") > 0)
		      {    
		    	  if (alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(strVmName)) 
		    	  {
		    		  String reportedValue = (String)alreadyReportedVMHash.get(strVmName);
		    		  // The same user and session already reported means nothing new, so the guest
		    		  // is skipped.
		    		  if(reportedValue != null && reportedValue.trim().length() > 0 && reportedValue.trim().equalsIgnoreCase(username_Id))
		    		  {
		    			  return;
			    	  }
		    	  } 
		      }
		      
		      reportList = null;
		     
		      ArrayList ddOutput = null;
		      
		      // A new helper per guest call; it receives this instance so it can work with the
		      // test's tables and settings.
		      VmgCtxXcXAEuemTestHelper helper1 = new VmgCtxXcXAEuemTestHelper(this);
		      if(isMyOsWindows && eGAgentIpAddressList != null && address != null && eGAgentIpAddressList.contains(address) &&
				 vmg.isOperatingSystem(0))
			  {
			      	  CommandInfo CSECMD_xcxa_lh = VmCommands.getVmgCtxEuemTestCmdForLocalhost(vmg);
			      	  if(esx != null)
			      	  {
			      		  VmHelper helper = VmHelper.getVmHelper();
					       
						   // The main command runs only for an "_on_" descriptor not yet reported;
						   // otherwise reportList stays null and the parser receives null.
						   if(reportedName.indexOf("_on_") > 0 && !alreadyReportedVMHash.containsKey(strVmName))
					       {
						       reportList = helper.getCommandOutput(CSECMD_xcxa_lh.getCommand());
					       }
					       else
					       {
					    	   if(reportedName.indexOf("_on_") == -1)
					    	   {
					    		   alreadyReportedVMHash.remove(strVmName);
					    	   }
					       } 
					       if(isDebugOn)
					    	   System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+reportList);
					       
					       // A stored id selects the next-time query parsed by parseOutNextTime.
					       // With no key, the first-time query runs and parseOutFirstTime handles
					       // it. A key holding an empty id runs neither query.
					       if(idValHash != null && idValHash.containsKey(strVmName))
					       {
					    	   String id_val = (String) idValHash.get(strVmName);
					    	   
							   if(id_val != null && id_val.length() > 0)
							   {
								   CommandInfo CSECMD = VmCommands.getVmgEuemGPCmdForNextTime(vmg,id_val.trim());
								   ddOutput = helper.getCommandOutput(CSECMD.getCommand());
								   helper1.parseOutNextTime(ddOutput,strVmName,reportedName,username_Id);
							   }
					       }
					       else
					       {
					    	   CommandInfo CSECMD = VmCommands.getVmgEuemGPCmdForFirstTime(vmg);	
							   ddOutput = helper.getCommandOutput(CSECMD.getCommand());
							   
							   helper1.parseOutFirstTime(ddOutput,strVmName);
					       }
			      	  }
			      	  else
			      	  {
			      		  // Mirrors the branch above, using EsxHelper's command runner instead of
			      		  // VmHelper's.
			      		  EsxHelper helper = EsxHelper.getEsxHelper();
					       
						   if(reportedName.indexOf("_on_") > 0 && !alreadyReportedVMHash.containsKey(strVmName)) 
					       {
					    	   reportList = helper.getCommandOutput(CSECMD_xcxa_lh.getCommand());
					       }
					       else
					       {
					    	   if(reportedName.indexOf("_on_") == -1)
					    	   {
					    		   alreadyReportedVMHash.remove(strVmName);
					    	   }
					       } 
					       if(isDebugOn)
					    	   System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+reportList);
					       
					       if(idValHash != null && idValHash.containsKey(strVmName))
					       {
					    	   String id_val = (String) idValHash.get(strVmName);
					    	   
							   if(id_val != null && id_val.length() > 0)
							   {
								   CommandInfo CSECMD = VmCommands.getVmgEuemGPCmdForNextTime(vmg,id_val.trim());
								   ddOutput = helper.getCommandOutput(CSECMD.getCommand());
								   helper1.parseOutNextTime(ddOutput,strVmName,reportedName,username_Id);
							   }
					       }
					       else
					       {
					    	   CommandInfo CSECMD = VmCommands.getVmgEuemGPCmdForFirstTime(vmg);	
							   ddOutput = helper.getCommandOutput(CSECMD.getCommand());
							   
							   helper1.parseOutFirstTime(ddOutput,strVmName);
					       }
			      	  }
			  }
			  else
			  {		     
			      CommandInfo CSECMD = VmCommands.getVmgCtxEuemTestCommand(vmg);
			      if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) &&
			         vmg.isOperatingSystem(0))
			      {
			    	  // Stays empty unless the group-policy log yields an id, and in that case the
			    	  // next-time query below is skipped.
			    	  String id_val = "";
			    	  
				      long vmSystemTime = 0l;
				      long guestDateToLong = 0l;
				      
				      CommandInfo ddCMD =  VmCommands.callGPQueryFirstTimeForEuem(vmg);
				      
				      if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
				      {
				    	  if(vmg.isOperatingSystem(0))
				    	  {
				    		  try
				    		  {
				    			  // A failure here is written to the error file and leaves
				    			  // ddOutput null, which leads to the "no output" message.
				    			  ddOutput = getVmgTestResult(vmg,ddCMD);
				    		  }
				    		  catch(Exception e)
				    		  {
				    			  String logMessage = EgInstallInfo.getStackTraceAsString(e);
				        		  logToErrorFile("ERROR",entity,logMessage); 
				    		  }
				    	  }
				      }
				      
				      if(ddOutput != null && ddOutput.size() != 0)
				      {  
				    	  String guestDate = helper1.getParsedGPQueryFirstTime(ddOutput);
				    	  
				    	  if(guestDate != null && guestDate.trim().length() != 0)
				    	  {
				    		  String gp_date = guestDate.trim();
				    		  System.out.println("["+ entity + " ] gp_date ---> " + gp_date+"  for the VM ->"+strVmName);
				    		  
				    		  CommandInfo systemTimeCMD = VmCommands.getVMSystemTime(vmg,gp_date);
				    		  ArrayList systemTime = getVmgTestResult(vmg,systemTimeCMD);
				    		  System.out.println("["+ entity + " ] systemTime is "+systemTime+"  for the VM ->"+strVmName);
				    		  
				    		  long vmSystemTime_long = 0l;
				    		  long guestDateToLong_long = 0l;
				    		  
				    		  if(systemTime != null && systemTime.size() >= 2)
				    		  {
				    			  String system_time_str = (String) systemTime.get(0);
				    			  
				    			  if(system_time_str != null && system_time_str.length() > 0)
				    			  {
				    				  vmSystemTime_long = Long.parseLong(system_time_str.trim());
				    			  }
				    			  
				    			  String guestDate_str = (String) systemTime.get(1);
				    			  
				    			  if(guestDate_str != null && guestDate_str.trim().length() > 0)
				    			  {
				    				  guestDateToLong_long =  Long.parseLong(guestDate_str.trim());
				    			  }
				    		  }
				    		  
				    		  vmSystemTime = vmSystemTime_long;
				    		  guestDateToLong = guestDateToLong_long;
				    		  
				    		  System.out.println("["+ entity + " ] vmSystemTime ---> "+vmSystemTime+", gpLogTime--->"+guestDateToLong+" for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				    		 
				    		  // The next steps need both times to be non-negative, with the system
				    		  // time not earlier than the policy time.
				    		  if(guestDateToLong_long >= 0 && vmSystemTime_long >= 0 && vmSystemTime_long >= guestDateToLong_long)
				    		  {
				    			  long diff = vmSystemTime_long - guestDateToLong_long;
				    			  
				    			  if(diff <= 0)
				    			  {
				    				  System.out.println("["+ entity + " ] diff value of system time and group policy time is lesser then zero for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				    			  }
				    			  else
				    			  {
				    				  // difference in minutes
				    				  diff = diff / (1000 * 60);
				    				  if(isDebugOn)
				    					  System.out.println("["+ entity + "]diffValue =>"+diff + " strVmName =>"+strVmName+"for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				    				  
				    				  // Only gaps of 1 to 15 whole minutes continue. 600000 ms
				    				  // gives 10 and proceeds; 1200000 ms gives 20 and 30000 ms
				    				  // gives 0, and both are skipped.
				    				  if(diff <= 0 || diff > 15)
						    		  {
						    			  System.out.println("["+ entity + " ] diff value of system time and group policy time is zero of greater then 15 sec for the strVmName:reportingName =>"+strVmName+":"+reportingName);
						    		  }
						    		  else 
						    		  {
						    			  ArrayList ddOutput_gppolicy = null;
						    			  // The same first-time query is issued again, this time
						    			  // to read the policy log entries.
						    			  CommandInfo ddCMD_gppolicy =  VmCommands.callGPQueryFirstTimeForEuem(vmg);
						    			  
						    			  if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
						    			  {
						    				  if(vmg.isOperatingSystem(0))
						    				  {
						    					  try
						    					  {
						    						  ddOutput_gppolicy = getVmgTestResult(vmg,ddCMD_gppolicy);
						    					  }
						    					  catch(Exception e)
						    					  {
						    						  // A failure here returns from computeMeasuresFor
						    						  // before any report is parsed.
						    						  e.printStackTrace();
						    						  return;
						    					  }
						    				  }
						    			  }
						    			  
						    			  if(ddOutput_gppolicy != null && ddOutput_gppolicy.size() != 0)
						    			  {
						    				  if(isDebugOn)
						    					  System.out.println("["+ entity + " ] the gpolicy output with XML =>"+ddOutput_gppolicy+" for the strVmName:reportingName =>"+strVmName+":"+reportingName);
						    				  
						    				  ArrayList opArray_ddCMD = helper1.getParsedGPLogOutput(ddOutput_gppolicy);
						    				  
						    				  if(isDebugOn)
						    					  System.out.println("["+ entity + " ] the the gpolicy parsed output =>"+opArray_ddCMD+" for the strVmName:reportingName =>"+strVmName+":"+reportingName);
						    					  
		    								  // An empty parsed list makes get(0) throw, which the
		    								  // outer handler catches.
		    								  String tempLine = (String) opArray_ddCMD.get(0);
							    			  if(tempLine == null || (tempLine.trim()).length() == 0 )
							    			  {
							    				  System.out.println("["+ entity + " ] there is no output from Group policy tempLine. So break the loop for the strVmName:reportingName =>"+strVmName+":"+reportingName);
							    				  
							    			  }
							    			  else
							    			  {
							    				  // The line needs at least 18 "~!~" fields. Field 0
							    				  // is a numeric id that is decremented, so "42"
							    				  // becomes "41"; a non-numeric field 0 throws.
							    				  ArrayList val_list = myTokenizer(tempLine.trim(),"~!~");
									    	  
							    				  if(val_list != null && val_list.size() > 17)
							    				  {
							    					  id_val = (String) val_list.get(0);
							    					  int id_int      = (Integer.parseInt(id_val)) - 1;
							    					  id_val   = "" + id_int;
							    				  }
							    			  }
						    			  }
										  else
										  {
											  System.out.println("["+ entity + " ] there is no output from Group policy with XML. So break the loop for the strVmName:reportingName =>"+strVmName+":"+reportingName);
										  }
				    				  }
				    			  }
				    		  }
				    		  else
				    		  {
				    			  System.out.println("["+ entity + " ] GroupPolicy or System time is less than zero or system time is lesser then the GroupPolicy time for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				    		  }
				    	  }
				    	  else
				    	  {
				    		  System.out.println("["+ entity + " ] there is no group policy date available for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				    	  }
				      }
				      else 
				      {
				    	  System.out.println("["+ entity + " ] there is no output from Group policy. So break the loop for the strVmName:reportingName =>"+strVmName+":"+reportingName);
				      }
			      // With an id, the next-time query fetches entries from that id onward and
			      // parseOutNextTime handles them.
			      if(id_val != null && id_val.trim().length() > 0)
				     {  
				    	   CommandInfo CSECMD_next = VmCommands.getVmgEuemGPCmdForNextTime(vmg,id_val.trim());
				    	    
					   ddOutput = getVmgTestResult(vmg,CSECMD_next);
					   if(isDebugOn)
				    	   System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  ddOutput next Time   -->"+ddOutput);
					   helper1.parseOutNextTime(ddOutput,strVmName,reportedName,username_Id);
				     }
			      
					System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  alreadyReportedVMHash   -->"+alreadyReportedVMHash);
					if(reportedName.indexOf("_on_") > 0 && !alreadyReportedVMHash.containsKey(strVmName))
				    {
				    	reportList = getVmgTestResult(vmg,CSECMD);  
				    } 
					if(isDebugOn)
						System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+reportList);
			      }	
			      else
			      {
					  // Without wmi or tcp, the stored value is compared with the current user and
					  // session; a match skips the guest before the command runs.
					  String existUserName = (String) alreadyReportedVMHash.get(strVmName);
				    
				      if(existUserName != null && existUserName.trim().length() > 0 && username_Id != null && username_Id.equalsIgnoreCase(existUserName))
					  {
				    	  System.out.println("[VmgCtxXcXAEuemTest] VM: "+strVmName+" is already reported. So return.");
				    	  return;
					  }
				       
			    	    if(esx != null)
						{
						   reportList = VmHelper.getVmHelper().getCommandOutput(esx,vmg,CSECMD);
						}
						else
						{
					       reportList = EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,CSECMD);
						}
					       
			      }
			  }
		      
		      // The parser receives the guest inside this table under the key "vmg".
		      Hashtable hashtbl = new Hashtable();
		      hashtbl.put("vmg",vmg);
		      
		      // reportList may be null here whenever the main command was not run.
		      helper1.parseWindowsOutput(reportList,hashtbl,showMgrTime,reportedName,strVmName,username_Id,excludeProfileDir); 
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	}
	 
     @Override
     public void finishWork()
     {	
    	// Guests registered on esxi are compared against the tables so that state for guests that
    	// are not running can be dropped.
    	ArrayList vmgList= EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
    	
	    System.out.println("[VmgCtxXcXAEuemTest] vmgList =>"+vmgList+" for the reporting name =>"+reportingName);
	    System.out.println("[VmgCtxXcXAEuemTest] alreadyReportedVMHash at start: " + alreadyReportedVMHash 
			+ " alreadyReportedVMHash size: " + alreadyReportedVMHash.size()+" for the reporting name =>"+reportingName);
	    
	     if(vmgList == null || vmgList.size() == 0)
	     {
	    	 // With no registered guests, both tables are replaced. Because alreadyReportedVMHash
	    	 // is static, this clears it for every instance.
	    	 alreadyReportedVMHash   = new Hashtable();
	    	 runningVMTimeHash       = new Hashtable();
	     }
	     
	     if(vmgList != null)
	     {
    		 int vmgSize = vmgList.size();
	    	 for(int i = 0; i<vmgSize; i++)
	    	 {
	    		 VmGuest vmg = (VmGuest) vmgList.get(i);
	    		 	    		 
	    		 String vm_state = vmg.getState();
	    		 System.out.println("[VmgCtxXcXAEuemTest] vmState =>"+vm_state+"  for the reporting name =>"+reportingName);
	    		 
	    		 // Running guests keep their entries; only guests in any other state are pruned.
	    		 if (vm_state.equalsIgnoreCase("VM_EXECUTION_STATE_ON")) 
	    			continue;
	    		 
	    		 String strVmName = vmg.getVmName();
	    		 
	    		 System.out.println("[VmgCtxXcXAEuemTest] vmName ==>" + strVmName+" for the reporting name =>"+reportingName);
	    		    
	    		 // Lowercased to match the keys used in computeMeasuresFor.
	    		 strVmName = strVmName.toLowerCase();    		 
	    		 
	    		 if (alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(strVmName)) 
	    		 {
	    		    // The running-time entry is removed only when the guest also had a reported
	    		    // entry.
	    		    alreadyReportedVMHash.remove(strVmName);
	    		    System.out.println("[VmgCtxXcXAEuemTest]  alreadyReportedVMHash removed this VM 333=>" + strVmName);
	    		    runningVMTimeHash.remove(strVmName);
	    		 }
	    	 }
	     }
	     
	     System.out.println("[VmgCtxXcXAEuemTest] alreadyReportedVMHash: " + alreadyReportedVMHash 
	 	    		+ " alreadyReportedVMHash size: " + alreadyReportedVMHash.size()+" for the reporting name =>"+reportingName);
	     System.out.println("[VmgCtxXcXAEuemTest] runningVMTimeHash: " + runningVMTimeHash 
		    		+ " runningVMTimeHash size: " + runningVMTimeHash.size()+" for the reporting name =>"+reportingName);
	     System.out.println("[VmgCtxXcXAEuemTest] calling at "+(new Date())+" for the reporting name =>"+reportingName);
	     
	     //Removing the unwanted GeoLocation info if it is not updated from the last half an hour
    	 long currentTime = System.currentTimeMillis();
    	 
    	 for(Enumeration e = geoInfoHashLastUpdateTime.keys(); e.hasMoreElements();)
    	 {
    		 String host = (String) e.nextElement();
    		 Long lastUpdateLong = (Long) geoInfoHashLastUpdateTime.get(host);
    		 
    		 if(lastUpdateLong == null)
    		 {
    			 continue;
    		 }
    		 
    		 // 1800000 ms is thirty minutes; hosts with no recorded time are kept.
    		 if(currentTime - lastUpdateLong < 1800000L)
    		 {
    			 continue;
    		 }
    		 
    		 geoInfoHashLastUpdateTime.remove(host);
    		 geoInfoHash.remove(host);
    	 }
     }
    
	 @Override
	 public boolean parse(ArrayList rawOutput,Hashtable params)
	 {
		 // Always succeeds; output parsing is done by the helper inside computeMeasuresFor.
		 return true;
	 }
	 
	 public static void main(String args[])
	 {
		 // Runs one measurement cycle from the command line with an empty parameter table.
		 VmgCtxXcXAEuemTest monitor = new VmgCtxXcXAEuemTest(args);
		 monitor.computeMeasures(new Hashtable());	
	 }
	    
	 /**
	  * Parses a local-time "yyyy-MM-dd'T'HH:mm:ss.SSS" string into epoch millis. Unparseable text
	  * returns -1, while a null argument throws at trim. DateFormat.parse may ignore trailing text
	  * after the milliseconds.
	  */
	 private long cvtDateToLong(String date_str)
	 {
	    try
	    {
	     date_str = date_str.trim();
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	     ParsePosition pos = new ParsePosition(0);
	      
	     return sdf.parse(date_str).getTime();
	    }
	    catch(ParseException pe)
	    {
	      System.out.println(pe);
	      return -1L;
	    }
	 }
	 
	 /**
	  * Runs the reconnect query for session id only on wmi or tcp guests; for others the list
	  * stays null and the result is false. The first output line counts as true only when it reads
	  * "true" in any case, and any exception is logged with false returned.
	  */
	 public boolean checkReconnectedSession(VmGuest  vmg,String id)
	 {
		 boolean doesExist = false;
		 try 
		 {
			 ArrayList reconnectList = null;
			 CommandInfo reconnectCMD = VmCommands.getReconnectSessCommand(vmg,id);
			 
			 if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
	    	 {
	    		  if(vmg.isOperatingSystem(0))
	    		  {
	    			  reconnectList = getVmgTestResult(vmg, reconnectCMD);
	    		  }
	    	 }
			 
			 System.out.println("[VmgCtxXcXAEuemTest] reconnectList--->"+reconnectList+" for the VM =>"+vmg.getVmName());
			     
			 if(reconnectList == null || reconnectList.size() == 0)
			 {
			    return false;
			 }
		  
			 String reconn = (String) reconnectList.get(0);
			  
			 if(reconn != null && reconn.trim().length() > 0)
			 {
				 doesExist = Boolean.parseBoolean(reconn.trim());
			 }
		 } 
		 catch (Exception e) 
		 {
			 String logMessage = EgInstallInfo.getStackTraceAsString(e);
    		 
    		 logToErrorFile("Error",entity,logMessage);
		 }
		 
		 return doesExist;
	 }
	 
	 /**
	  * Each line is expected as "sessionId;text;username". Lines containing "Services", lines
	  * without exactly three tokens, and lines whose middle token is "-" are skipped. Each later
	  * qualifying line overwrites the result, so the last one wins; for example "3;tcp#1;Alice"
	  * gives "alice~!~3".
	  */
	 private String setUsernameWithID(ArrayList username_id_list)
	 {
	    String tokens = "";
	    
	    if(username_id_list == null || username_id_list.size() == 0)
	    {
	    	System.out.println("Failed to run TSClientNames.exe");
	    	return "";
	    }
	    
	    int size = username_id_list.size();
	    
	    for(int i = 0; i < size; i++)
	    {
	    	String line = ((String)username_id_list.get(i)).trim();
	    	
	    	if(line == null || (line.trim()).length() == 0)
	    	{
	    		continue; 
	    	}
	    	
	    	 line = line.trim();
	    	    
		    if(line.indexOf("Services") > -1)
		    {
		    	continue;
		    }
		    
		    // StringTokenizer merges empty fields, so "3;;Alice" yields two tokens and is skipped.
		    StringTokenizer comma_delimited_tokens = new StringTokenizer(line,";");
		    
		    if(comma_delimited_tokens.countTokens() != 3)
		    {
		    	continue;
		    }
		    
		    String session_id = comma_delimited_tokens.nextToken();
		    String txt = comma_delimited_tokens.nextToken();
		    
		    if(txt.equalsIgnoreCase("-"))
		    {
		    	continue;
		    }
		    
		    String username = comma_delimited_tokens.nextToken();
		    
		    username = username.toLowerCase();
		    
		    tokens = username+"~!~"+session_id;
	    }
	    
	    return tokens;
	 }
}
