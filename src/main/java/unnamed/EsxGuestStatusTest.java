/*
 * Computes guest-status measures for one ESX host on each computeMeasures call. It fetches the
 * registered guests through EsxHelper, counts registered, powered-on, powered-off, template,
 * orphaned and other-state guests, and builds per-guest tables of IP address, OS name and DNS
 * name. getVMNames must run first in each pass, because it fills vm_os_hash and
 * serverOSWithDesktopExpHash, which the logged-on user section reads later. State kept across
 * calls in prevVmNames, prevPoweredGuestOsDt and firstTime lets each pass report which guests were
 * added or removed since the last one, and the logged-on user table is also published to
 * VmgGeoTestBase under reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EsxGuestStatusTest extends VmEsx3iBase {
	public boolean isVdiServer=false;
	/**
	 * Maps a guest name to a three-element list [IP address, OS name, DNS name] for guests in the
	 * powered-on state; it is rebuilt on each pass that has registered guests.
	 */
	public Hashtable poweredGuestOsDt=null;
	/**
	 * Uses the same [IP, OS, DNS] layout as poweredGuestOsDt, for guests in the powered-off state.
	 */
	public Hashtable poweredOffGuestOdDt=null;
	/**
	 * Maps every name in the current registered list to [IP, OS, DNS], with "N/A" in all three
	 * slots when no guest data matched the name.
	 */
	public Hashtable registeredGuestOsDt=null;
	/**
	 * Maps a guest name to [comma-joined user names, IP, OS, DNS], and is filled only when
	 * isVdiServer is set.
	 */
	public Hashtable userLoginGuestOsDt=null;
	/**
	 * Registered names from the last pass that had any; they are compared with the current list to
	 * find added and removed guests, and the list is emptied once a pass finds none.
	 */
	private Vector prevVmNames=null;
	/**
	 * Guests that appeared (addedGuests) or disappeared (removedGuests) since the last pass, each
	 * mapped to an info list; both tables are recreated at the start of every computeMeasures
	 * call.
	 */
	public Hashtable addedGuests=null;
	public Hashtable removedGuests=null;
	/**
	 * Shallow copy of poweredGuestOsDt from the previous pass, used to give removed guests their
	 * last known IP, OS and DNS.
	 */
	public Hashtable prevPoweredGuestOsDt=null;
	/**
	 * Stays true until the first pass that gets past getData; on a first pass that has guests,
	 * added and removed are reported as 0 because there is nothing to compare against.
	 */
	private boolean firstTime=true;
	private String server=null;
	/**
	 * Holds the result of the latest getData call; the later steps run only when it is true.
	 */
	boolean available=false;
	/**
	 * These hold the template names, orphaned names and name-to-connection-state map from the
	 * latest getVMNames result, and keep their old values when a pass returns no usable list.
	 */
	public Vector templateVmNames=null;
	public Vector orphanedVmNames=null;
	public Hashtable otherStateVms=null;
	/**
	 * These flags are parsed in the constructor: registered and powered-off default to false and
	 * need "yes" or "true", while powered-on defaults to true and is turned off only by "no" or
	 * "false".
	 */
	public boolean isRegister_dd_report=false;
	public boolean isPoweron_dd_report=true;
	/**
	 * Maps a guest name, as the guest reports it before any lowercasing, to its OS name;
	 * getVMNames rebuilds it.
	 */
	Hashtable vm_os_hash= null;
	/**
	 * Maps a guest name to whether desktop experience is enabled; getVMNames rebuilds it, and a
	 * guest without OS info maps to false.
	 */
	private Hashtable serverOSWithDesktopExpHash= null;

	public boolean isPoweroff_dd_report=false; 
	
	/**
	 * Clears the stored powered-on count for this host and resets the download thread's static
	 * state, so a later computeMeasures with Citrix geo enabled constructs a new
	 * CtxNsInfoXDDownloadThread.
	 */
	@Override
	public void stopTest(){
		deleteVmInfo("Physical_server_VMs_poweredOn","VMware#~#"+reportingName , false);
		CtxNsInfoXDDownloadThread.isThreadStarted=false;
		CtxNsInfoXDDownloadThread.previousUsersList = new ArrayList<>();
	}
	/**
	 * Reads the test parameters once; any value other than the accepted words, compared ignoring
	 * case, leaves a flag at its default.
	 */
	public EsxGuestStatusTest(String[] args){
		super(args);
		prevVmNames=new Vector();
		prevPoweredGuestOsDt=new Hashtable();
		server=getValueForParam("IsVdiServer");
		if(server!=null && (server.equalsIgnoreCase("yes") || server.equalsIgnoreCase("true"))){ 
			isVdiServer=true;
		}else{
			isVdiServer=false;
		}

		String isDdParam = getValueForParam("dd_for_registered_vm"); 
		
		if(isDdParam!=null && (isDdParam.equalsIgnoreCase("yes") || isDdParam.equalsIgnoreCase("true") ) ){
			this.isRegister_dd_report = true ;
		}else{
			this.isRegister_dd_report = false ;
		}

		isDdParam = getValueForParam("dd_for_poweredon_vm");

		if(isDdParam!=null && (isDdParam.equalsIgnoreCase("no") || isDdParam.equalsIgnoreCase("false") ) ){
			this.isPoweron_dd_report= false ;
		}else{
			this.isPoweron_dd_report= true ;
		}
		
		isDdParam = getValueForParam("dd_for_poweredoff_vm");

		if(isDdParam!=null && (isDdParam.equalsIgnoreCase("yes") || isDdParam.equalsIgnoreCase("true") ) ){
			this.isPoweroff_dd_report = true ;
		}else{
			this.isPoweroff_dd_report = false ;
		}
			
		isNewDynamicInfoTest=true;
		esx.fromInsideView=true;
		
		// An absent, empty or "none" Exclude_IP passes null to setExcludeIps; any other value is
		// passed as the raw parameter string.
		String excludeIPParam=getValueForParam("Exclude_IP");
		if(excludeIPParam == null || excludeIPParam.length() <= 0 || excludeIPParam.equalsIgnoreCase("none")){
			esx.setExcludeIps(null);
		}else{
			esx.setExcludeIps(excludeIPParam);
		}
		setMeasureCount(measureCount);
	}
	/**
	 * Returns null for a null list, an empty Vector for an empty list, and otherwise a
	 * four-element Vector [names, template names, orphaned names, name-to-connection-state
	 * Hashtable]. Orphaned and other-state names also go into the main name list, template names
	 * do not, and duplicates are dropped within each list. Example: a guest named "A", an orphaned
	 * "B" and a template "T" give names [A, B], templates [T] and orphaned [B].
	 */
	public Vector getVMNames(ArrayList registeredVmGuests){
		Vector vmNames=new Vector();
		Vector templateVmNames=new Vector();
		Vector orphenedVmNames=new Vector();
		Hashtable otherStateVmHash=new Hashtable();
		// The two side tables are reset before the null and empty checks, so even a null result
		// leaves them empty rather than stale.
		vm_os_hash= new Hashtable();
		this.serverOSWithDesktopExpHash= new Hashtable();
		if(registeredVmGuests==null) return null;
		else if(registeredVmGuests.size()==0) return vmNames;
		int size=registeredVmGuests.size();
		for(int i=0;i<size;i++){
			VmGuest vmGuest=(VmGuest)registeredVmGuests.get(i);
			String vmName=vmGuest.getVmName();
			String templateVmName=vmGuest.getTemplateVmName();


			String orphenedVmName=vmGuest.getOrphenedVmName();
			String otherStateVmName=vmGuest.getNotConnectedVmName();
			if(vmName !=null && vmName.length()>0){
				if(EgMainAgent.bReportVmNameInLowerCase) vmName=vmName.toLowerCase();
				if(!vmNames.contains(vmName))
				vmNames.add(vmName);
			}
			if(templateVmName !=null && templateVmName.length()>0){
				if(EgMainAgent.bReportVmNameInLowerCase) templateVmName=templateVmName.toLowerCase();
				if(!templateVmNames.contains(templateVmName))
				templateVmNames.add(templateVmName);
			}
			
			if(orphenedVmName !=null && orphenedVmName.length()>0){
				if(EgMainAgent.bReportVmNameInLowerCase) orphenedVmName=orphenedVmName.toLowerCase();
				if(!orphenedVmNames.contains(orphenedVmName))
					orphenedVmNames.add(orphenedVmName);
				if(!vmNames.contains(orphenedVmName))
					vmNames.add(orphenedVmName);
			}
			// Only the first connection state seen for a name is kept.
			if(otherStateVmName !=null && otherStateVmName.length()>0){
				if(EgMainAgent.bReportVmNameInLowerCase) otherStateVmName=otherStateVmName.toLowerCase();
				if(!otherStateVmHash.containsKey(otherStateVmName))
					otherStateVmHash.put(otherStateVmName, vmGuest.getVmConnectionState());
				if(!vmNames.contains(otherStateVmName))
					vmNames.add(otherStateVmName);
			}
			VmGuestOsInfo os_info_obj= vmGuest.getOsInfo();
			String os_name= "";
			boolean isDesktopExpEnabled= false;
			if(os_info_obj!=null) {
				
				os_name= os_info_obj.getOsName();
				isDesktopExpEnabled = os_info_obj.getDesktopExperienceEnabled();
			}
			// Guests with no OS name get no entry here, so the logged-on section later tests them
			// with an empty OS string.
			if(os_name!=null && os_name.length()>0){
				vm_os_hash.put(vmName, os_name);

			}
			serverOSWithDesktopExpHash.put(vmName, isDesktopExpEnabled);
		}
		Vector vecList=new Vector();
		vecList.add(vmNames);
		vecList.add(templateVmNames) ;
		vecList.add(orphenedVmNames);
		vecList.add(otherStateVmHash);
		return vecList;
	}
	
	/**
	 * Empties the per-pass result tables but leaves prevVmNames, prevPoweredGuestOsDt and
	 * firstTime alone, so added and removed detection carries on across it.
	 */
	@Override
	public void freeTest(){
		poweredGuestOsDt=new Hashtable();
		poweredOffGuestOdDt=new Hashtable();
		addedGuests=new Hashtable();
		removedGuests=new Hashtable();
		registeredGuestOsDt=new Hashtable();
		userLoginGuestOsDt=new Hashtable();
		templateVmNames=new Vector();
		orphanedVmNames=new Vector();
		otherStateVms=new Hashtable();
	}
	/**
	 * Builds the test from command-line arguments and runs a single pass with an empty blackboard.
	 */
	public static void main(String[] args){
		EsxGuestStatusTest test=new EsxGuestStatusTest(args);
		test.computeMeasures(new Hashtable());
	}
	/**
	 * Emits one measure list in this order: registered, powered on, added, removed, logged on,
	 * available, then template, orphaned and other-state counts when measureCount is at least 9,
	 * and powered off when it is at least 10. Counts start at -5 and keep that value when their
	 * section does not run, for example logged on and available when the host is not a VDI server.
	 */
	@Override
	public void computeMeasures(Hashtable blackboard){
		// When Citrix geo support is on and no download thread has started, one is constructed
		// here; stopTest clears the started flag.
		if(EgMainAgent.isCitrixGeoEnabled){
			if (!CtxNsInfoXDDownloadThread.isThreadStarted){
				new CtxNsInfoXDDownloadThread();
			}
		}
		double loggedOnCount=-5.0d;
		double availableCount=-5.0d;
		double poweredOffCount=-5.0d;
		
		double registeredCount=-5.0d;
		double poweredOnCount=-5.0d;
		double addedCount=-5.0d;
		double removedCount=-5.0d;
		ArrayList measureList=new ArrayList(measureCount);
		// These tables are reset before getData, so a pass that returns early carries no added,
		// removed or registered entries over from an earlier pass.
		addedGuests=new Hashtable();
		removedGuests=new Hashtable();
		registeredGuestOsDt=new Hashtable();
		VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));
			
		// When getData fails, the method returns without adding a measure and without touching
		// prevVmNames or firstTime.
		available=getData();
		if(!available){
			return;
		}
		// When it is time to refresh, the stored powered-on count is deleted here and written
		// again with the new count further down.
		boolean bTimeVmInfoUpdate=isItVmInfoTime();
		
		if(bTimeVmInfoUpdate){
			deleteVmInfo("Physical_server_VMs_poweredOn","VMware#~#"+reportingName ,false);
		}
		
		EsxHelper esxHelper=EsxHelper.getEsxHelper();
		ArrayList registeredVmGuests=esxHelper.getRegisteredVmGuests(esx);
		Vector vmNames=getVMNames(registeredVmGuests);

		Vector vmNamesVec=null;
		Hashtable vm_config_details_hash= getVMConfigDetails();
		
		// Only a four-element result is unpacked; a null or empty result leaves vmNamesVec null,
		// which sends control to the firstTime or zero-count branch near the end.
		if(vmNames!=null && vmNames.size() >=4){
			vmNamesVec=(Vector) vmNames.get(0);
			templateVmNames=(Vector) vmNames.get(1);	
			orphanedVmNames=(Vector) vmNames.get(2);
			otherStateVms=(Hashtable) vmNames.get(3);
			
		}
		
		if(vmNamesVec!=null && vmNamesVec.size()!=0){
			if((vmNamesVec!=null && vmNamesVec.size()!=0) || (prevVmNames!=null && prevVmNames.size()!=0)){
				if(registeredVmGuests!=null && registeredVmGuests.size()==0){
					poweredOnCount=0;
					poweredOffCount=0;
				}
				if(registeredVmGuests!=null && registeredVmGuests.size()>0){
					// Both power-state tables and counts are rebuilt from scratch, so a guest that
					// left a state in this pass is no longer listed under it.
					poweredGuestOsDt=new Hashtable();
					poweredOnCount=0;
					poweredOffGuestOdDt=new Hashtable();
					poweredOffCount=0;
					for(int i=0;i<registeredVmGuests.size();i++){
						VmGuest vmGuest=(VmGuest)registeredVmGuests.get(i);
						String state=vmGuest.getState();
						String vmName=vmGuest.getVmName();
						String ipAddress=vmGuest.getIpAddresses();
						String dnsName="";
						String orphenedVmName=vmGuest.getOrphenedVmName();
						String otherStateVmName=vmGuest.getNotConnectedVmName();
						String templateVmName=vmGuest.getTemplateVmName();
						// guests that are only templates are skipped
						if((vmName!=null && vmName.length()!=0 && !vmName.equals("-")) || templateVmName==null || templateVmName.length()<=0){
							// A guest with no usable name takes its orphaned name, or failing that
							// its not-connected name; "-" counts as no name.
							if(vmName==null || vmName.length()==0 || vmName.equals("-")){
								if(orphenedVmName!=null && orphenedVmName.length()>0 && !orphenedVmName.equals("-")){
									vmName=orphenedVmName;
								}else if(otherStateVmName!=null && otherStateVmName.length()>0 && !otherStateVmName.equals("-")){
									vmName=otherStateVmName;
								}
							}
							VmGuestOsInfo os_info_obj=vmGuest.getOsInfo();
							String os_name;
							if(os_info_obj==null){
								os_name="";
							}else{
								os_name=os_info_obj.getOsName();
							}
							String configOsName=null;
							// Config lines look like "Guest_os_name : value" and "dnsName :
							// value". Splitting on ":" and taking the second token keeps only the
							// text between the first and second colon, so "dnsName : h1" yields
							// "h1".
							if(vm_config_details_hash!=null && vm_config_details_hash.containsKey(vmName)){
								ArrayList configList=(ArrayList)vm_config_details_hash.get(vmName);
								if(configList!=null && configList.size()>0){
									int configSize=configList.size();
									for(int j=0;j<configSize;j++){
										String configLine=(String)configList.get(j);
										if(configLine!=null){
											if(configLine.startsWith("Guest_os_name :")){
												StringTokenizer tokenizer=new StringTokenizer(configLine, ":");
												if(tokenizer.countTokens()>=2){
													tokenizer.nextToken();
													configOsName=tokenizer.nextToken().trim();
												}
											}else if(configLine.startsWith("dnsName :")){
												StringTokenizer tokenizer=new StringTokenizer(configLine, ":");
												if(tokenizer.countTokens()>=2){
													tokenizer.nextToken();
													dnsName=tokenizer.nextToken().trim();
												}
											}
										}
									}
								}
							}
							// The OS name comes from the guest first, then from the config lines,
							// and is "N/A" when neither has one.
							if(os_name==null || os_name.length()<=0){
								if(configOsName!=null && configOsName.length()>0)
									os_name=configOsName;
								else
									os_name="N/A";
							}
							if(ipAddress==null || ipAddress.length()<=0){
								ipAddress="N/A";
							}
							if(dnsName==null){
								dnsName="";
							}
							if(EgMainAgent.bReportVmNameInLowerCase) vmName=vmName.toLowerCase();
							// The registered table gets an entry only when the name matches a
							// registered name ignoring case; registered names left unmatched are
							// filled with "N/A" later.
							for(int j=0;j<vmNamesVec.size();j++){
								String registeredName=(String)vmNamesVec.get(j);
								if(registeredName!=null && registeredName.equalsIgnoreCase(vmName)){
									ArrayList list=new ArrayList();
									list.add(ipAddress);
									list.add(os_name);
									list.add(dnsName);
									registeredGuestOsDt.put(vmName, list);
									break;
								}
							}
							// A state other than the two exact strings below counts as neither on
							// nor off, though the guest can still appear in the registered table.
							if(state.equals("VM_EXECUTION_STATE_ON")){
								poweredOnCount+=1;
								ArrayList list=new ArrayList();
								list.add(ipAddress);
								list.add(os_name);
								list.add(dnsName);
								poweredGuestOsDt.put(vmName, list);
							}
							if(state.equals("VM_EXECUTION_STATE_OFF")){
								poweredOffCount+=1;
								ArrayList list=new ArrayList();
								list.add(ipAddress);
								list.add(os_name);
								list.add(dnsName);
								poweredOffGuestOdDt.put(vmName, list);
							}
						}
					}
				}
				if(isVdiServer){
					// The getLoggedOnUsers result is read as a map from guest name to a list of
					// user names.
					Hashtable vmHostUserHash=esxHelper.getLoggedOnUsers(registeredVmGuests, reportingName);
					loggedOnCount=0d;
					availableCount=0d;
					userLoginGuestOsDt=new Hashtable();
					if(vmHostUserHash!=null && vmHostUserHash.size() > 0){	
						Enumeration enumerate=vmHostUserHash.keys();
						while(enumerate.hasMoreElements()){
							String key=(String)enumerate.nextElement();
							ArrayList vmList=(ArrayList)vmHostUserHash.get(key);
							if(vmList!=null && vmList.size()>0){
								// A list whose first element is "No one is" is treated as having
								// no user, so the guest is not counted.
								if( vmList.get(0).equals("No one is"))
									continue;
								// With this flag set, a guest whose OS is not a desktop OS is
								// skipped unless desktop experience was reported enabled for it; a
								// guest missing from vm_os_hash is tested with an empty OS string.
								if(EgMainAgent.isReportVmWithoutUserName){
									String OS= "" ;
									if(vm_os_hash!=null && vm_os_hash.containsKey(key))OS = (String)vm_os_hash.get(key);
									if(isDesktopOperatingSystem(OS)==false)
									{
										boolean isDesktopExpEnabled= false;
										Boolean isDesktopExpEnabledBool= (Boolean)serverOSWithDesktopExpHash.get(key);
										if(isDesktopExpEnabledBool!=null && !isDesktopExpEnabledBool.toString().equalsIgnoreCase("null")) isDesktopExpEnabled=isDesktopExpEnabledBool.booleanValue();
										if(isDesktopExpEnabled==false) continue;
									}
								}	
								
								// Counts guests with at least one user, not users, so a guest with
								// three users adds 1.
								loggedOnCount+=1;
								for(int i=0; i<vmList.size(); i++){
									
									String userName=(String)vmList.get(i);
									
									// userLoginGuestOsDt keys are matched ignoring case, so the
									// user names for one guest are gathered under the first
									// spelling seen.
									String foundkey=null;
									Enumeration enumerate1=userLoginGuestOsDt.keys();
									while(enumerate1.hasMoreElements())
									{
										String userKey=(String)enumerate1.nextElement();
										if(userKey.equalsIgnoreCase(key)){
											foundkey=userKey;
											break;
										}
									}
									if(foundkey==null){
										ArrayList userNames= new ArrayList();
										userNames.add(userName);
										// IP, OS and DNS are copied from the powered-on entry
										// whose key matches ignoring case. With no match the list
										// stays one element long, and with an empty powered-on
										// table three "N/A" values are added.
										if(poweredGuestOsDt!=null && poweredGuestOsDt.size() > 0 ){
											Enumeration enumerate2=poweredGuestOsDt.keys();
											while(enumerate2.hasMoreElements()){
												String powerOnDtKey= (String)enumerate2.nextElement();
												if(powerOnDtKey.equalsIgnoreCase(key))
												{	
													ArrayList powerOnList= (ArrayList)poweredGuestOsDt.get(powerOnDtKey);
													if(powerOnList!=null && powerOnList.size() > 2 )
													{
														userNames.add(powerOnList.get(0));
														userNames.add(powerOnList.get(1));
														userNames.add(powerOnList.get(2));
													}	
													else{
														userNames.add("N/A");
														userNames.add("N/A");
														userNames.add("N/A");
													}
													break;
												}
											}
										}	
										else{
											userNames.add("N/A");
											userNames.add("N/A");
											userNames.add("N/A");
										}	
										userLoginGuestOsDt.put(key, userNames);
									}
									else{
										ArrayList list = (ArrayList)userLoginGuestOsDt.get(foundkey);
										String val=(String)list.get(0);
										
										
										// Users are appended to the joined string in slot 0, so
										// users "u1" then "u2" give "u1, u2"; a user equal to the
										// whole existing string is not appended again.
										if(val.length()>0 && !val.equals(userName)){
											userName=val+", "+userName;
										}
										
										ArrayList userNames= new ArrayList();
										userNames.add(userName);
										if(poweredGuestOsDt!=null && poweredGuestOsDt.size() > 0 ){
											Enumeration enumerate2=poweredGuestOsDt.keys();
											while(enumerate2.hasMoreElements()){
												String powerOnDtKey= (String)enumerate2.nextElement();
												if(powerOnDtKey.equalsIgnoreCase(key))
												{	
													ArrayList powerOnList= (ArrayList)poweredGuestOsDt.get(powerOnDtKey);
													if(powerOnList!=null && powerOnList.size() > 2 )
													{
														userNames.add(powerOnList.get(0));
														userNames.add(powerOnList.get(1));
														userNames.add(powerOnList.get(2));
													}	
													else{
														userNames.add("N/A");
														userNames.add("N/A");
														userNames.add("N/A");
													}
													break;
												}
											}
										}	
										else{
											userNames.add("N/A");
											userNames.add("N/A");
											userNames.add("N/A");
										}	
										userLoginGuestOsDt.put(foundkey, userNames);
									}
								}
							}
						}
					}
					// Available is powered on minus logged on, for example 10 minus 3 gives 7; if
					// more guests are logged on than are powered on, it stays 0.
					if(poweredOnCount >=loggedOnCount && poweredOnCount >=0 && loggedOnCount >=0)
					availableCount=poweredOnCount-loggedOnCount;				
				}
				if(vmNamesVec!=null)
				{
					// registeredCount includes orphaned and other-state names, since getVMNames
					// added them to this list.
					registeredCount=vmNamesVec.size();
					int registeredvmSize= vmNamesVec.size();
					for(int i=0; i< registeredCount; i++){
						String vmName=(String)vmNamesVec.get(i);
						
						if(EgMainAgent.bReportVmNameInLowerCase) vmName=vmName.toLowerCase();
						if(!registeredGuestOsDt.containsKey(vmName)){
							ArrayList list=new ArrayList();
							list.add("N/A");
							list.add("N/A");
							list.add("N/A");
							registeredGuestOsDt.put(vmName, list);
						}
					}
					if(firstTime==false){
						addedCount=0;removedCount=0;
					}
					if(prevVmNames!=null){
						int size=prevVmNames.size();
						// On the first pass added and removed stay 0. Later passes compute them
						// only when the name sets differ and the registered count is at least the
						// powered-on count.
						addedCount=0;removedCount=0;
						if(firstTime==false){
							//compute the diff
							boolean b1=vmNamesVec.containsAll(prevVmNames);
							boolean b2=prevVmNames.containsAll(vmNamesVec);
							if((b1==false || b2==false) && (registeredvmSize>=poweredOnCount)){
								addedCount=0;
						
								// Each new name counts once. Its info comes from the powered-on
								// table matched ignoring case, or is three "N/A" values when the
								// guest is not powered on. Example: previous [A, B] and current
								// [A, C] give added C and removed B.
								for(int i=0;i<registeredvmSize;i++){
									String vm=(String)vmNamesVec.get(i);
									if(!prevVmNames.contains(vm)){
										addedCount=addedCount+1;
										if(poweredGuestOsDt!=null){
											Enumeration enumerate=poweredGuestOsDt.keys(); boolean isVmFound=false;
											while(enumerate.hasMoreElements())
											{
												String userIPKey=(String)enumerate.nextElement();
												
												if(!userIPKey.equalsIgnoreCase(vm)) continue;
												ArrayList userIPList= (ArrayList)poweredGuestOsDt.get(userIPKey);
												if(userIPList!=null && userIPList.size() > 0 ){
													String ipAddress= (String)userIPList.get(0);
													
													isVmFound=true;
													addedGuests.put(vm, userIPList) ;
													break; 
												}else{
													ArrayList list = new ArrayList();
													list.add("N/A"); list.add("N/A");list.add("N/A");
													addedGuests.put(vm,list);
													isVmFound=true;
													break;
												}
											}
											if(!isVmFound){
												ArrayList list = new ArrayList();
												list.add("N/A"); list.add("N/A");list.add("N/A");
												addedGuests.put(vm,list);
											}
										}
										else{
											ArrayList list = new ArrayList();
											list.add("N/A"); list.add("N/A");list.add("N/A");
											addedGuests.put(vm, list);
										}
									}	
								}
							}
							// Removed guests take their info from the previous pass's powered-on
							// snapshot, since they are absent from the current tables.
							if((b1==false || b2==false)&& (registeredvmSize>=poweredOnCount)){
								removedCount=0;
								for(int i=0;i< size;i++){
									String vm= (String)prevVmNames.get(i);
									if(!vmNamesVec.contains(vm )){
										removedCount=removedCount+1;
										if(prevPoweredGuestOsDt!=null ){
											Enumeration enumerate=prevPoweredGuestOsDt.keys(); boolean isVmFound=false;
											while(enumerate.hasMoreElements())
											{
												String userIPKey=(String)enumerate.nextElement();
												
												if(!userIPKey.equalsIgnoreCase(vm)) continue;
												ArrayList userIPList= (ArrayList)prevPoweredGuestOsDt.get(userIPKey);
												if(userIPList!=null && userIPList.size() > 0 ){
													String ipAddress= (String)userIPList.get(0);
													
													isVmFound=true;
													removedGuests.put(vm, userIPList) ;
													break; 
												}else{
													ArrayList list = new ArrayList();
													list.add("N/A"); list.add("N/A");list.add("N/A");
													removedGuests.put(vm,list);
													isVmFound=true;
													break;
												}
											}
											if(!isVmFound){
												ArrayList list = new ArrayList();
												list.add("N/A"); list.add("N/A");list.add("N/A");
												removedGuests.put(vm,list);
											}
										}
										else{
											ArrayList list = new ArrayList();
											list.add("N/A"); list.add("N/A");list.add("N/A");
											removedGuests.put(vm, list);
										}
									}	
								}
							}
						}
					}
				}
				else if(firstTime==false && available){
					registeredCount=0;poweredOnCount=0;poweredOffCount=0;
				}
				measureList.add(new Double(registeredCount));
				// setVmInfo stores the integer powered-on count as a string, under the same key
				// that was deleted earlier in this pass.
				if(bTimeVmInfoUpdate){
					setVmInfo("Physical_server_VMs_poweredOn","VMware#~#"+reportingName , (int)poweredOnCount+"");
					setVmInfoTime();
				}
				measureList.add(new Double(poweredOnCount));
				measureList.add(new Double(addedCount));
				measureList.add(new Double(removedCount));
				measureList.add(new Double(loggedOnCount));
				measureList.add(new Double(availableCount));
				if(measureCount>=9){
					if(templateVmNames!=null)
						measureList.add(new Double(templateVmNames.size()));
					else
						measureList.add(new Double(-5d));
					if(orphanedVmNames!=null)
						measureList.add(new Double(orphanedVmNames.size()));
					else
						measureList.add(new Double(-5d));
					if(otherStateVms!=null)
						measureList.add(new Double(otherStateVms.size()));	
					else
						measureList.add(new Double(-5d));
				}
				if(measureCount>=10)
					measureList.add(new Double(poweredOffCount));

				addNewMeasure(measureList);
				// The current names and powered-on table become the baseline for the next pass.
				// Hashtable.clone is shallow, but each pass builds new lists rather than changing
				// old ones.
				prevVmNames=(Vector)vmNamesVec.clone();
				firstTime=false;
				if(poweredGuestOsDt !=null){
					prevPoweredGuestOsDt=(Hashtable)poweredGuestOsDt.clone();
				}
				// An empty Hashtable is published when no user logins were found, replacing any
				// earlier table for this host, together with the current time in milliseconds.
				Hashtable toAdd=new Hashtable();
				if(userLoginGuestOsDt!=null && userLoginGuestOsDt.size() > 0 ){
					toAdd=(Hashtable)userLoginGuestOsDt.clone();
				}
				long timeNow=System.currentTimeMillis();
				VmgGeoTestBase.loggedInUsersHash.put(reportingName, toAdd);
				VmgGeoTestBase.loggedInUsersLastUpdateTimeHash.put(reportingName, new Long(timeNow));
				return;
			}
			measureList.add(new Double(0d));
			measureList.add(new Double(0d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			if(measureCount>=9){
				measureList.add(new Double(-5d));
				measureList.add(new Double(-5d));
				measureList.add(new Double(-5d));
			}
			if(measureCount>=10)
			measureList.add(new Double(0d));
			addNewMeasure(measureList);
			return;
		}
		// On a first pass with no registered names every value is -5. The list gets six values,
		// plus two when measureCount is at least 8, one more at 9 and one more at 10. firstTime is
		// then cleared, so the next empty pass takes the zero-count branch.
		if(firstTime){
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			measureList.add(new Double(-5d));
			if(measureCount>=8){
				measureList.add(new Double(-5d));
				measureList.add(new Double(-5d));
			}
			if(measureCount>=9)
				measureList.add(new Double(-5.0d));
			if(measureCount>=10)
				measureList.add(new Double(-5.0d));
			addNewMeasure(measureList);
			firstTime=false;
			return;
		}
		
		// Later passes with no registered names report 0 for registered, powered on and added, the
		// previous name count as removed, and -5 for logged on and available. Example: 5 names
		// last pass and none now gives removed 5; because the baseline is emptied at the end, a
		// further empty pass gives removed 0.
		measureList.add(new Double(0d));
		if(bTimeVmInfoUpdate){
			setVmInfo("Physical_server_VMs_poweredOn","VMware#~#"+reportingName ,"0");
			setVmInfoTime();
		}
		measureList.add(new Double(0d));
		measureList.add(new Double(0d));
		if(prevVmNames==null)
			measureList.add(new Double(-5d));
		else if(available)
			measureList.add(new Double(prevVmNames.size()));
		measureList.add(new Double(-5d));
		measureList.add(new Double(-5d));
		if(measureCount>=9){
			if(templateVmNames!=null)
				measureList.add(new Double(templateVmNames.size()));
			else
				measureList.add(new Double(-5d));
			if(orphanedVmNames!=null)
				measureList.add(new Double(orphanedVmNames.size()));
			else
				measureList.add(new Double(-5d));
			if(otherStateVms!=null)
				measureList.add(new Double(otherStateVms.size()));	
			else
				measureList.add(new Double(-5d));
		}
		if(measureCount>=10)
			measureList.add(new Double(0d));
		addNewMeasure(measureList);
		// no VMs are registered any more, so every previously known VM is reported as removed
		if(available && prevVmNames !=null){
			// Each previous name is reported as removed, with its last powered-on info when the
			// snapshot has a key matching it ignoring case, and "N/A" placeholders otherwise.
			for(int i=0;i<prevVmNames.size();i++){
				String vm=(String)prevVmNames.get(i);
				if(prevPoweredGuestOsDt!=null){
					Enumeration enumerate=prevPoweredGuestOsDt.keys(); boolean isVmFound=false;
					while(enumerate.hasMoreElements())
					{
						if(!((String)enumerate.nextElement()).equalsIgnoreCase(vm)) continue;
						ArrayList userIPList= (ArrayList)prevPoweredGuestOsDt.get(vm);
						if(userIPList!=null && userIPList.size() > 0 ){
							String ipAddress= (String)userIPList.get(0);
							removedGuests.put(vm, userIPList) ;
							isVmFound=true;
						}else{
							ArrayList list = new ArrayList();
							list.add("N/A"); list.add("N/A");list.add("N/A");
							removedGuests.put(vm,list);
							isVmFound=true;
						}
						break;
					}
					if(!isVmFound){
						ArrayList list = new ArrayList();
						list.add("N/A"); list.add("N/A");
						removedGuests.put(vm,list);
					}
				}
				else{
					ArrayList list = new ArrayList();
					list.add("N/A"); list.add("N/A");
					removedGuests.put(vm, list);
				}
			}
		}
		// With the baseline cleared, the next pass counts every name it finds as added, provided
		// its registered count is at least its powered-on count.
		prevVmNames=new Vector();
		prevPoweredGuestOsDt=new Hashtable();
	}
}
