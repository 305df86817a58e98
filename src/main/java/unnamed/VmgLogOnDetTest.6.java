package unnamed;

import com.eg.EgLangInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgLogOnDetTest extends VmgTestBase {
	
	boolean debugOn = true;
	public Hashtable cesHash_DD = new Hashtable();
	private Hashtable userMappingHash = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	
	public Hashtable userDisc_DD = new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable slowLnkThresh_DD = new Hashtable();
	public Hashtable tot_file_DD = new Hashtable();
	private double ProfileSizeLimit = 100;
	private double thresholdQuota = 10;
	
	
	// vmName => userName~!~userSID of the last reported user
	public static Hashtable alreadyReportedVMHash = new Hashtable();
	
	
	public void addMeasuresforCloudVMs(VmGuest guest)
	{
		try {
			String strDescriptor = getDescriptorToReport(guest);
			String guestName = guest.getVmName();
			
			String userNameWithId="";
			// A descriptor without "_on_" means no user session; clearing the cached entry lets
			// the next logon on this VM be reported even if it is the same user as before.
			if( strDescriptor.indexOf("_on_") < 0 && alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(guestName)){
				System.out.println("[VmglogonDetTest] for CloudVMs there is no users logged in");
				alreadyReportedVMHash.remove(guestName);
				return;
			}			
			if(debugOn) System.out.println("[VmgLogOnDetTest] for CloudVMs strDescriptor ==>"+strDescriptor);
			CommandInfo cmdInfo = VmCommands.getTSClientNamesForLocalhost(guest);
			ArrayList userdataList = null;
			if((guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp")) && guest.isOperatingSystem(0))	
			{
				 userdataList = getVmgTestResult(guest,cmdInfo);
				 System.out.println("[VmgLogOnDetTest] tsclient output userdataList =====>"+userdataList+" for vm- >"+guestName+" reportingname=>"+reportingName);
			}
			
			if( userdataList != null && userdataList.size() >0 )
			{
				userNameWithId = setUsernameWithID(userdataList);
				System.out.println("[VmgCtxXcXAEuemTest]  "+guestName+" userNameWithId --->"+userNameWithId+" reportingname=>"+reportingName);
			}
			
			if( strDescriptor.indexOf("_on_") > 0 && alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(guestName))
			{
				String lastLoggedInUser= (String) alreadyReportedVMHash.get(guestName);
				if( lastLoggedInUser != null && lastLoggedInUser.trim().length() >0 && lastLoggedInUser.trim().equalsIgnoreCase(userNameWithId)) 
				{
					System.out.println("[VmgCtxXcXAEuemTest] the vm is already reported "+guestName+" userNameWithId --->"+userNameWithId+" reportingname=>"+reportingName);
					return;
				}
			}
			
			
			ArrayList EvntlogList = null;
			ArrayList HrznLogList = null;
			ArrayList userProfileList = null;
			
			
			cmdInfo = VmCommands.getVmgUserlogonEventCommand(guest);
			
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				EvntlogList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] EvntlogOutput =>"+EvntlogList+" for the command =>"+cmdInfo.getCommand());
			}					
			
			// Without group policy event output there is nothing to report, so the whole VM is
			// skipped before the log and profile commands run.
			if(EvntlogList == null || EvntlogList.size() == 0)
			{
				System.out.println("There is no Group policy output. May be there is no users recently logged in"); 
				return;
			}
			
			cmdInfo = VmCommands.getVmgUserlogonLogCommand(guest);
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				HrznLogList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] HrznLogOtuput =>"+HrznLogList+" for the command =>"+cmdInfo.getCommand());
			}					
			

			cmdInfo = VmCommands.getVmgUserprofileCommand(guest);
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				userProfileList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] userProfileOut =>"+userProfileList+" for the command =>"+cmdInfo.getCommand());
			}					
			
			double gp_applied = -5;
			double userActDisc = -5;
			double ldapDisc = -5;
			double dcDiscoveryTime = -5;
			double fileAccAclTime = -5;
		
			double fileSysAclCse = -5;
			double gppprCse = -5;
			
			
			double totalBtchCses = -5;
			double totalSucCses = -5;
			double totalWarnCses = -5;
			double totalErrCses = -5;
			double cseExeionTime = -5;
			
			double slowLink = -5;
			double slowLnkBandwdth = -5;
			
			double secLyrGPOApplStatus = -5;
			double secLyrGPOFailStatus = -5;
			
			double itemDiscovryCses = -5;
			
			double appProfilesSize = -5;
			int profFileCount = -5;
			int gt_qty_count = -5;
			
			double cseViewTime =-5;
			double hnzView_DesktopLcnchEvntTime = -5;
			double hnzView_AllotSessionTime = -5;
			double hnzViewAllotSession_ServerStartTime = -5;
			
			
			double actual_LogonTime = -5;
			double launching_desktop = -5;
			double shell_loaded = -5;
			double session_alloted_server = -5;
			double session_start = -5;
			double total_visible_time = -5;
			double displayLogonTime = -5;
			
			
			if(HrznLogList!= null && HrznLogList.size() > 0)
			{
				int eachListSize = HrznLogList.size();
				// The log output must carry at least ten numeric lines in fixed order: logon,
				// launching desktop, shell loaded, session allotted, session start, visible time,
				// file system ACL CSE, GPP CSE, item discovery, display logon; all are in
				// milliseconds. A non-numeric line throws and drops the whole VM through the outer
				// catch.
				if(HrznLogList != null && eachListSize >= 10)
				{						
					double logonTimeInMilSec = Double.parseDouble(((String)HrznLogList.get(0)).trim());
					launching_desktop = Double.parseDouble(((String)HrznLogList.get(1)).trim());
					shell_loaded  = Double.parseDouble(((String)HrznLogList.get(2)).trim());
					session_alloted_server = Double.parseDouble(((String)HrznLogList.get(3)).trim());
					session_start = Double.parseDouble(((String)HrznLogList.get(4)).trim());
					total_visible_time = Double.parseDouble(((String)HrznLogList.get(5)).trim());
					fileSysAclCse = Double.parseDouble(((String)HrznLogList.get(6)).trim());					
					gppprCse = Double.parseDouble(((String)HrznLogList.get(7)).trim());
					itemDiscovryCses = Double.parseDouble(((String)HrznLogList.get(8)).trim());
					displayLogonTime = Double.parseDouble(((String)HrznLogList.get(9)).trim());
					
					double fileSysAclCseInMilSec=0;
					double actual_ltmseconds=0;
					double display_ltmseconds=0;
					double launching_ltmseconds=0;
					double session_start_ltmseconds=0;
					double visible_ltmseconds=0;
					double shell_ltmseconds=0;
					double session_ltmseconds=0;
					double gppprCseInMilSec=0;
					double itemDiscovryTimeInMilSec=0;
					
							
					if(fileSysAclCse > 0)
					{							
						fileSysAclCseInMilSec = fileSysAclCse;
					}
					if(logonTimeInMilSec > 0)
					{
						actual_ltmseconds = logonTimeInMilSec;
					}
					if(displayLogonTime > 0)
					{
						display_ltmseconds = displayLogonTime;
						displayLogonTime = displayLogonTime/1000.0;
					}
					
					// Total logon is the sum of the positive parts only, so a missing part counts
					// as zero; for example 2000 + 15000 + 3000 ms gives 20 seconds for
					// actual_LogonTime.
					double totalLogonTime = fileSysAclCseInMilSec + actual_ltmseconds + display_ltmseconds;
					
					// If every part is zero or negative the VM is not reported at all, and the
					// cached user is not updated.
					if(!(totalLogonTime > 0))
					{
						System.out.println("[VmgLogOnDetTest] Logonduration is zero for this VmName-->"+strDescriptor+"  so return...");
						return;
					}
					actual_LogonTime = totalLogonTime/1000.0;
					cseViewTime = actual_ltmseconds + display_ltmseconds;
					if(cseViewTime > 0)
					{
						cseViewTime = cseViewTime / 1000.0;
					}
					
					if(launching_desktop > 0) 
					{
						launching_ltmseconds = launching_desktop;
					}
					if(session_start > 0) 
					{
						session_start_ltmseconds = session_start;
						session_start = session_start/1000.0;
					}
					if(total_visible_time > 0) 
					{
						visible_ltmseconds = total_visible_time;
						total_visible_time = total_visible_time/1000.0;
					}
					double desktopLaunchTotal = launching_ltmseconds + session_start_ltmseconds + visible_ltmseconds;
					// The desktop launch event time is the logon time less launching, session
					// start and visible time, kept only when that remainder is positive; e.g.
					// 20000 - (4000 + 3000 + 5000) = 8000 ms, later shown as 8 seconds.
					if(desktopLaunchTotal < logonTimeInMilSec && desktopLaunchTotal > 0 && logonTimeInMilSec > 0)
					{
						hnzView_DesktopLcnchEvntTime = logonTimeInMilSec - desktopLaunchTotal;
					}
					if(shell_loaded > 0) 
					{
						shell_ltmseconds = shell_loaded;
						shell_loaded = shell_loaded/1000.0;
					}
					if(session_alloted_server > 0) 
					{
						session_ltmseconds = session_alloted_server;
						session_alloted_server = session_alloted_server/1000.0;
					}
					double allotSessionTotal = shell_ltmseconds + session_ltmseconds;
					// This must compare against launching_desktop while it is still in
					// milliseconds; its division to seconds is deferred until after this step.
					if(allotSessionTotal < launching_desktop && allotSessionTotal > 0 && launching_desktop > 0)
					{
						hnzView_AllotSessionTime = launching_desktop - allotSessionTotal;
					}
					if(gppprCse > 0)
					{							
						gppprCseInMilSec = gppprCse;
						gppprCse = gppprCse / 1000.0;
					}
					if(itemDiscovryCses > 0)
					{							
						itemDiscovryTimeInMilSec = itemDiscovryCses;
						itemDiscovryCses = itemDiscovryCses / 1000.0;
					}
					double cseTotalTime = gppprCseInMilSec + itemDiscovryTimeInMilSec;
					// Because fileSysAclCse is still in milliseconds here, the server start part
					// is fileSysAclCse less GPP and item discovery time, e.g. 9000 - (3000 + 2000)
					// = 4000 ms. The inner first branch can never run, since fileSysAclCse is
					// already above cseTotalTime.
					if(cseTotalTime < fileSysAclCse)
					{
						if(cseTotalTime > 0 && fileSysAclCse <= 0)
						{
							fileSysAclCse = cseTotalTime;
						}
						else if(cseTotalTime > 0 && fileSysAclCse > 0)
						{
							hnzViewAllotSession_ServerStartTime = fileSysAclCse - cseTotalTime;
						}
					}
					// Conversions to seconds happen only after every difference is taken, so the
					// differences stay in milliseconds; negative sentinels such as -5 are never
					// divided.
					if(fileSysAclCse > 0)
					{
						fileSysAclCse = fileSysAclCse / 1000.0;
					}
					if(launching_desktop > 0)
					{
						launching_desktop = launching_desktop/1000.0;
					}
					if(hnzView_DesktopLcnchEvntTime > 0)
					{
						hnzView_DesktopLcnchEvntTime = hnzView_DesktopLcnchEvntTime/1000.0;
					}
					if(hnzView_AllotSessionTime > 0)
					{
						hnzView_AllotSessionTime = hnzView_AllotSessionTime/1000.0;
					}
					if(hnzViewAllotSession_ServerStartTime > 0)
					{
						hnzViewAllotSession_ServerStartTime = hnzViewAllotSession_ServerStartTime/1000.0;
					}
				}				
					
			}
			
			if(EvntlogList!= null && EvntlogList.size() > 0)
			{
				// Only the group policy entries whose user part before ":" matches the whole
				// descriptor, ignoring case, are counted for this VM.
				String localTsClientForUserSID = strDescriptor.toLowerCase();	
				Hashtable outputHash = getformatGPPolicyOut(EvntlogList,guestName);	
				if(debugOn) System.out.println("[VmglogonDetTest] formatted group policy output outputHash ==>"+outputHash);
				if(outputHash != null && outputHash.size() >0)
				{
					Enumeration userKeys = outputHash.keys();
					while(userKeys.hasMoreElements())
					{
						String userNameWithSID = (String) userKeys.nextElement();
						if(userNameWithSID == null || userNameWithSID.trim().length() ==0) continue;						
						userNameWithSID = userNameWithSID.trim();
						StringTokenizer stOut = new StringTokenizer(userNameWithSID,":");															
						String username_sid = "";
						String usernameWrdp = "";
						// Keys are expected as "user-with-SID:rdp-user"; any other shape leaves
						// both parts empty, so the key cannot match a non-empty descriptor.
						if(stOut != null && stOut.countTokens() == 2){
							username_sid = stOut.nextToken();
							usernameWrdp = stOut.nextToken();
						
						}
						if( username_sid.toLowerCase().equalsIgnoreCase(localTsClientForUserSID))
						{
							
							
							ArrayList gppUserLogOutData = (ArrayList)outputHash.get(userNameWithSID);
							if(gppUserLogOutData == null || gppUserLogOutData.size() ==0) continue;
							
							
							//wait for the group policy settings to be completed.
							String gpCompleted = CheckGroupPolicyCompleted(gppUserLogOutData);
							if(debugOn) System.out.println("[VmglogonDetTest] gpCompleted ==>"+gpCompleted);
							// Measures are gathered only once the completion value reads "100";
							// otherwise this user is skipped and looked at again on a later run.
							if(gpCompleted == null || gpCompleted.trim().length() ==0) continue;
							else if( !gpCompleted.trim().equalsIgnoreCase("100")) 
							{
								System.out.println("[VmglogonDetTest] group policy not completed");
								continue;
							}
							else
							{
								ArrayList strExtNameList = new ArrayList();
								ArrayList objFileSizeList = new ArrayList();
								ArrayList cseExtensionNameList = new ArrayList();
								ArrayList cse_ErrorList = new ArrayList();
								ArrayList cse_warningList = new ArrayList();
								Hashtable cseDispNameHash = new Hashtable();								
								ArrayList slowLnkThreshList = new ArrayList();
								int gppUserLogOutDataSize = gppUserLogOutData.size();
								for(int k=0; k < gppUserLogOutDataSize; k++)
								{
										String slowLinkStr = (String)gppUserLogOutData.get(k);
										if(slowLinkStr == null || slowLinkStr.length() ==0) continue;
										ArrayList slowLinkOut = myTokenizer(slowLinkStr.trim(),"~!~");
										// Each event line is split on "~!~" and needs at least 18
										// fields; the 4001 branch reads fields 19 and 20 and other
										// branches read up to field 29, so shorter lines throw and
										// abort the whole VM.
										if(slowLinkOut == null || slowLinkOut.size() <18) continue;
										String evtIdAttrs = (String)slowLinkOut.get(3);
										if(evtIdAttrs == null || evtIdAttrs.length()==0) continue;
										evtIdAttrs = evtIdAttrs.trim();
										int cse_evtId =0;
										try{
											cse_evtId = Integer.parseInt(evtIdAttrs);
										}
										catch(Exception e)
										{
											cse_evtId = 0;
										}										
										if(cse_evtId == 0)continue;										
										// Status codes for both flags are 1 and 2, but their sense
										// is reversed: an applied "true" gives 1, while a failed
										// "true" gives 2, so 1 is the good state in both.
										if(cse_evtId == 4000 || cse_evtId == 4001)
										{									
												if(cse_evtId == 4001)
												{												
													String secLyrGPOAppl = (String)slowLinkOut.get(19);
													if(secLyrGPOAppl != null && secLyrGPOAppl.length() >0)
													{
														secLyrGPOAppl = secLyrGPOAppl.trim();
														if(secLyrGPOAppl.equalsIgnoreCase("true")) secLyrGPOApplStatus =1;
														else if(secLyrGPOAppl.equalsIgnoreCase("false")) secLyrGPOApplStatus =2;														
													}
													
													String secLyrGPOFail = (String)slowLinkOut.get(20);
													if(secLyrGPOFail != null && secLyrGPOFail.length() >0)
													{
														secLyrGPOFail = secLyrGPOFail.trim();
														if(secLyrGPOFail.equalsIgnoreCase("true")) secLyrGPOFailStatus =2;
														else if(secLyrGPOFail.equalsIgnoreCase("false")) secLyrGPOFailStatus =1;														
													}
												}
										}
										else if(cse_evtId == 5017)
										{
											String privKey = (String)slowLinkOut.get(10);
											String privValue = (String)slowLinkOut.get(11);
											
											if(privKey != null && privKey.length() > 0)
											{
												privKey = privKey.trim();
												
												if(privKey.equalsIgnoreCase("%%4118")) userActDisc = getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
												else if(privKey.equalsIgnoreCase("%%4120")) ldapDisc= getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
												else if(privKey.equalsIgnoreCase("%%4132"))
												{
													double fileAcc = getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
													
													if(fileAcc >=0) 
													{
														// ACL times from several 5017 %%4132 events are
														// summed; the -5 sentinel is replaced by the first
														// value rather than added to it.
														if(fileAccAclTime >=0)fileAccAclTime += fileAcc;
														else fileAccAclTime = fileAcc;
													}
													String objectName_File = (String)slowLinkOut.get(25);
													String objectName_Profsize = (String)slowLinkOut.get(11);
													String prof_file_count = (String)slowLinkOut.get(14);
													
													
													objectName_File = EgTest.getValidValue(objectName_File,128);
													objFileSizeList.add(objectName_File + "~!~" + objectName_Profsize + "~!~" + prof_file_count);
												}
												
												if(debugOn)System.out.println("[VmglogonDetTest]userActDisc ==>"+ userActDisc);
												if(debugOn)System.out.println("[VmglogonDetTest]ldapDisc ==>"+ldapDisc);
											}
														
										}
										else if(cse_evtId == 5326)
										{
											String dcDiscMsg =(String)slowLinkOut.get(12);
											
											if(dcDiscMsg != null && dcDiscMsg.length() >0)
											{
												dcDiscoveryTime = getDecimalValue(EgLangInfo.getDoubleValue(dcDiscMsg.trim()),2);
											}
											
											if(debugOn)System.out.println("[VmglogonDetTest]dcDiscoveryTime ==>"+ dcDiscoveryTime);
										}
										else if(cse_evtId == 5314)
										{
											String drvmappingDesc = (String)slowLinkOut.get(29);
											if(debugOn) System.out.println("lnkdec ==============>"+drvmappingDesc);
											
											// drvmappingDesc is used without a null check, so a
											// missing field 29 throws out of the whole method.
											if(drvmappingDesc.equalsIgnoreCase("%%4113") || drvmappingDesc.equalsIgnoreCase("%%4112"))	
											{
												String drvBandWdtTime = (String)slowLinkOut.get(26);
												if(debugOn) System.out.println("bandwidth ==============>"+drvBandWdtTime);
												double drvBandWdtlen = EgLangInfo.getDoubleValue(drvBandWdtTime.trim());
												slowLnkBandwdth = drvBandWdtlen;
												String drvSltLnk = (String)slowLinkOut.get(27);
												if(debugOn) System.out.println("slowlink ==============>"+drvSltLnk);
												if(drvSltLnk != null && drvSltLnk.trim().length() >0)
												{
													drvSltLnk = drvSltLnk.trim();
													if(drvSltLnk.equalsIgnoreCase("true")) slowLink =1;
													else if(drvSltLnk.equalsIgnoreCase("false")) slowLink =2;
												}
												String slwLnkthresh = (String)slowLinkOut.get(28);
												slowLnkThreshList.add(slwLnkthresh);
												if(debugOn) System.out.println("slowLnkThresh ==============>"+slowLnkThreshList);
											}													
										}																	
										else if(cse_evtId == 5310)
										{
											String userDiscName = (String)slowLinkOut.get(21);
											String userDiscAttr1 = (String)slowLinkOut.get(22);
											String userDiscAttr2 = (String)slowLinkOut.get(23);
											String userDiscAttr3 = (String)slowLinkOut.get(24);
											userDiscName = EgTest.getValidValue(userDiscName,128);
											strExtNameList.add(userDiscAttr2 + "~!~" + userDiscAttr3 + "~!~" + userDiscName + "~!~" + userDiscAttr1);
										}
										else if(cse_evtId == 4016)
										{
											// Counters start at the -5 "not available" sentinel,
											// so the first event sets them to 1 rather than -4.
											totalBtchCses = (totalBtchCses < 0 ? 0 : totalBtchCses) + 1;
											String cseName = (String)slowLinkOut.get(16);
											String cseDispName = (String)slowLinkOut.get(18);
											if(debugOn) System.out.println("[VmglogonDetTest]  cse ID ->"+cseName+" and cse Display Name ->"+cseDispName);
											
											if(cseName != null && cseName.length() >0 && cseDispName != null && cseDispName.length() >0)
											{	
												cseDispNameHash.put(cseName,cseDispName);
											}
										}
										else if(cse_evtId == 5016 || cse_evtId == 6016 || cse_evtId == 7016)
										{
											String cseExeTime = (String)slowLinkOut.get(13);
												
												double cseTime = getDecimalValue(EgLangInfo.getDoubleValue(cseExeTime.trim()),2);
												if(cseTime >= 0) 
												{
													// Execution times of success, warning and error CSE
													// events are summed into one total, in the units the
													// event gives.
													if(cseExeionTime >=0)cseExeionTime += cseTime;
													else cseExeionTime = cseTime;
												}
												
												
												String cseExtensionName = (String)slowLinkOut.get(14);
												String cseName = (String)slowLinkOut.get(15);
												String cse_extID = (String)slowLinkOut.get(16);
												
												if(debugOn) System.out.println("[VmglogonDetTest]  cseTime ->"+cseExeTime+" cseExtensionName =>"+cseName+"cse_extID ->"+cse_extID);
												String cse_Status = "";
											if(cse_evtId == 5016)
											{
												totalSucCses = (totalSucCses < 0 ? 0 : totalSucCses) + 1;
												cse_Status="Success";
											}
											else if(cse_evtId == 6016)
											{
												totalWarnCses = (totalWarnCses < 0 ? 0 : totalWarnCses) + 1;
												cse_Status="Warning";
											}
											else if(cse_evtId == 7016)
											{
												totalErrCses = (totalErrCses < 0 ? 0 : totalErrCses) + 1;
												cse_Status="Error";	
											}
											
											if(cse_extID != null && cse_extID.length() >0)
											{
												// Every CSE with an extension id goes into the full
												// list; warnings and errors are also copied to their
												// own lists, keyed later as descriptor plus
												// ":Warning" or ":Error".
												String cse_details = cseName + "~!~"+ cseExeTime +"~!~"+ cse_Status +"~!~"+ cseExtensionName +"~!~"+ cse_extID;
												cseExtensionNameList.add(cse_details);
												if(cse_Status.equalsIgnoreCase("Warning"))cse_warningList.add(cse_details);
												else if(cse_Status.equalsIgnoreCase("Error"))cse_ErrorList.add(cse_details);
											}
										}
										else if(cse_evtId == 6001)
										{
											gp_applied = 2.0;
										}
										else if(cse_evtId == 7001)
										{
											gp_applied = 3.0;
										}
										else if(cse_evtId == 8000 || cse_evtId == 8001)
										{
											gp_applied = 1.0;
										}		
								}
								
								// A counter can only be 0 if it was never raised, which cannot
								// happen from -5; these guards keep zero reported as unavailable.
								if(totalSucCses == 0) 
								{
										totalSucCses = -5;
								}						 
								if(totalWarnCses == 0) 
								{									
									totalWarnCses = -5;
								}							
								if(totalErrCses == 0) 
								{								
									totalErrCses = -5;
								}
								if(totalBtchCses == 0) totalBtchCses = -5;
								
								if(cseExtensionNameList != null && cseExtensionNameList.size() >0)
								{													
									cesHash_DD.put(strDescriptor,cseExtensionNameList);	
								}
								if(cseDispNameHash != null && cseDispNameHash.size() >0)
								{													
									tot_cseDispName.put(strDescriptor,cseDispNameHash);	
								}
								if(strExtNameList != null && strExtNameList.size() >0)
								{													
									userDisc_DD.put(strDescriptor,strExtNameList);	
								}
								if(slowLnkThreshList != null && slowLnkThreshList.size() >0)
								{													
									slowLnkThresh_DD.put(strDescriptor,slowLnkThreshList);
								}
								if(objFileSizeList != null && objFileSizeList.size() >0)
								{
									ObjFileHash_DD.put(strDescriptor,objFileSizeList);
									System.out.println("the ObjFileHash_DD ==>"+ObjFileHash_DD);
								}
								if(cse_warningList != null && cse_warningList.size() >0)
								{													
									cesHash_DD.put(strDescriptor+":"+"Warning",cse_warningList);	
								}
								if(cse_ErrorList != null && cse_ErrorList.size() >0)
								{													
									cesHash_DD.put(strDescriptor+":"+"Error",cse_ErrorList);	
								}
								
								// Once a user's policy data is reported, that RDP user name is
								// taken out of the mapping table.
								if(userMappingHash != null && userMappingHash.containsKey(usernameWrdp))
								{
									if(debugOn) System.out.println("[VmglogonDetTest] userMappingHash before remove ->"+userMappingHash);
									userMappingHash.remove(usernameWrdp);	
									if(debugOn) System.out.println("[VmglogonDetTest] userMappingHash after remove ->"+userMappingHash);
								}
									
							}							
						}
					}
				}
			}
			
			ArrayList numFileList = new ArrayList();
			if(userProfileList!= null && userProfileList.size() > 0)
			{
				// With profile output present, size and counts start at 0 instead of -5, so an
				// empty profile reports zero rather than unavailable.
				appProfilesSize = 0.0;
				profFileCount = 0;
				gt_qty_count = 0;
				int userProfileListSize = userProfileList.size();
				for(int s=0; s <userProfileListSize; s++ )
				{
					String fileList = (String)userProfileList.get(s);
					if(fileList == null || fileList.length() == 0) continue;	
					fileList = fileList.trim();
					
					// each entry is <path>#<size in bytes>
					int ttatalItems = fileList.lastIndexOf("#");
					if(ttatalItems < 0) continue;
					String numfile = fileList.substring(0,ttatalItems);
					String size = fileList.substring(ttatalItems+1);
					
					
					// Every entry with a "#" counts toward the file count, even those with a size
					// of zero that add nothing to the total.
					profFileCount++;
					double fileSize = Double.parseDouble(size);
							
					if(fileSize <= 0) continue;
					// Bytes become megabytes; e.g. 15728640 bytes is 15 MB, which is above the 10
					// MB quota and so is listed with its path.
					fileSize = fileSize/(1024*1024);
					
					if(fileSize > thresholdQuota){
						gt_qty_count++;
						numfile = EgTest.getValidValue(numfile,512);
						String numfile_dir_size = numfile + "~!~"+fileSize;
						numFileList.add(numfile_dir_size);
					}
					
					appProfilesSize = appProfilesSize + fileSize;
				
				}
			}
			if(debugOn) System.out.println("[VmglogonDetTest] Log vm_name ==>"+guest.getVmName()+" and numFileList ==>"+numFileList);
			if(numFileList != null && numFileList.size() > 0)
			{													
				tot_file_DD.put(strDescriptor,numFileList);	
			}
			
			// The order of this list is the measure order the caller expects; the -5 entries hold
			// slots that this VM type never fills.
			ArrayList finalEvntLogOut = new ArrayList();
			finalEvntLogOut.add(new Double(actual_LogonTime));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(launching_desktop));
			finalEvntLogOut.add(new Double(session_start));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(total_visible_time));
			finalEvntLogOut.add(new Double(gp_applied));
			finalEvntLogOut.add(new Double(userActDisc));
			finalEvntLogOut.add(new Double(ldapDisc));
			finalEvntLogOut.add(new Double(dcDiscoveryTime));
			finalEvntLogOut.add(new Double(fileAccAclTime));
			finalEvntLogOut.add(new Double(totalBtchCses));
			finalEvntLogOut.add(new Double(totalSucCses));
			finalEvntLogOut.add(new Double(totalWarnCses));	
			finalEvntLogOut.add(new Double(totalErrCses));	
			finalEvntLogOut.add(new Double(cseExeionTime));
			finalEvntLogOut.add(new Double(slowLnkBandwdth));	
			finalEvntLogOut.add(new Double(slowLink));
			// The oversize flag is 1 when all profile files together reach the 100 MB limit, else
			// -5.
			if(appProfilesSize > 0 && appProfilesSize>=ProfileSizeLimit) 
			{
				finalEvntLogOut.add(new Double(1.0));
			}
			else 
			{
				finalEvntLogOut.add(new Double(-5));
			}
			finalEvntLogOut.add(new Double(appProfilesSize));	
			finalEvntLogOut.add(new Double(profFileCount));
			finalEvntLogOut.add(new Double(gt_qty_count));
			finalEvntLogOut.add(new Double(secLyrGPOApplStatus));	
			finalEvntLogOut.add(new Double(secLyrGPOFailStatus));
			finalEvntLogOut.add(new Double(cseViewTime));	
			finalEvntLogOut.add(new Double(shell_loaded));
			finalEvntLogOut.add(new Double(session_alloted_server));
			finalEvntLogOut.add(new Double(displayLogonTime));
			finalEvntLogOut.add(new Double(itemDiscovryCses));
			finalEvntLogOut.add(new Double(gppprCse));
			finalEvntLogOut.add(new Double(fileSysAclCse));
			finalEvntLogOut.add(new Double(hnzView_DesktopLcnchEvntTime));
			finalEvntLogOut.add(new Double(hnzView_AllotSessionTime));
			finalEvntLogOut.add(new Double(hnzViewAllotSession_ServerStartTime));
			
			// Tests defining more than 35 measures get seven extra -5 values so the list length
			// matches.
			if(measureCount > 35)
			{
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
			}
			 System.out.println("[VmglogonDetTest] strDescriptor =>"+strDescriptor+" and the measureList =>"+finalEvntLogOut);
			 
			 
			 // userName~!~userSid
			 alreadyReportedVMHash.put(guestName, userNameWithId);
			 
			 addNewMeasure(strDescriptor,finalEvntLogOut);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println( "Error message [VmgLogOnDetTest] [addMeasuresforCloudVMs] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLogOnDetTest",errMsg);
		}
	}
	
	/**
	 * Takes the last line of the form "SID;session;user" whose session field is not "-" and whose
	 * text has no "Services", returning "user~!~SID" with the user in lower case, or empty when no
	 * line qualifies.
	 */
	private String setUsernameWithID(ArrayList userdataList) {
		String userNameWithId ="";
		if(userdataList == null || userdataList.size() == 0)
		{	
			System.out.println( "Failed to run TSClientNames.exe");
			return "";
		}
		int userListSize = userdataList.size();
		
		for(int i=0; i<userListSize; i++)
		{
			String userInput = ((String)userdataList.get(i)).trim();
			if(userInput == null || userInput.trim().length() == 0) continue;
			userInput = userInput.trim();
			if(userInput.indexOf("Services") > -1) continue;
			StringTokenizer stForName = new StringTokenizer(userInput,";");
			if(stForName != null && stForName.countTokens() == 3)	
			{									
				String userSid = stForName.nextToken();
				String sessionField = stForName.nextToken();
				// skip entries whose second field is "-"
				if( sessionField.equalsIgnoreCase("-")) continue;
				String username = stForName.nextToken().toLowerCase();
				
				userNameWithId = username+"~!~"+userSid;
			}
		}
		return userNameWithId;
	}

}
