/*
 * Discovers the guest VMs of one virtualization host, picks a usable IP address for each guest,
 * and caches the results per reporting name in static tables shared by every instance. The
 * constructor checks whether a refresh is due and, if so, runs findVmGuests under a per-host lock.
 * findVmGuests reads "Machine Name:" lines from a source chosen by the host type and parses them
 * into VmGuest objects. getValidIps and getValidIpForGuest then probe candidate addresses with TCP
 * connects or fping batches. Probe outcomes are timestamped in workingIps and failedIps, so later
 * refreshes skip re-probing within workingIpCacheTime; getVmGuests and getRegisteredVmGuests
 * return copies of the results.
 */
package unnamed;

import com.eg.HelperThread;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EsxGuestsMonitor {
	
	/**
	 * Maps an IP string to the millis when it last proved reachable; an entry older than
	 * workingIpCacheTime is removed the next time it is looked up.
	 */
	private static Hashtable workingIps = new Hashtable();
	/**
	 * Maps an IP string to the millis of a failed fping check; such an IP is queued for fping
	 * again only after its entry is older than workingIpCacheTime.
	 */
	private static Hashtable failedIps = new Hashtable();
	/**
	 * Read once when the class loads and compared directly with millisecond differences.
	 */
	private static long workingIpCacheTime = EgMainAgent.workingVmIpCachePeriod;
	/**
	 * Upper bound on VmConnectionThread probes tracked at once in getValidIps; when it is reached,
	 * the loop reaps finished threads before creating another.
	 */
	private static int maxThreads = 20;
	
	/**
	  * Suspected Ips, this vector used for put the Suspected ips or bad (invalid ips) 
	  * it is helpful to keep the invalid IPs in this vector to avoid the repeated specific ips in getting validips
	  */
	public static Vector v_SuspectedIps = new Vector();
	
	/**
	 * Guests that passed esxHelper.validateVmGuestInfo, with excluded and ignored VMs left out;
	 * the constructor starts it from the cached list for this reporting name.
	 */
	public ArrayList vmGuests=null;
	/**
	 * Every well-formed parsed guest, including excluded and ignored VMs and guests that failed
	 * validation.
	 */
	public ArrayList registeredVmGuests=null;
	
	/**
	 * Keyed by reporting name: millis of the most recent refresh of that host.
	 */
	public static Hashtable lastUpdateHash=new Hashtable();
	public static Hashtable vmGuestsHash=new Hashtable();
	public static Hashtable registeredVmGuestsHash=new Hashtable();
	/**
	 * Keyed by reporting name: the String each refresh locks on, so refreshes of one host run one
	 * at a time while different hosts run in parallel.
	 */
	public static Hashtable syncHash=new Hashtable();
	private boolean isXenServer = false;
	private boolean isLdoms=false;
	private boolean isHyperV=false;
	private boolean isConnected=false;
	private boolean isLpar=false;
	private boolean isOraHypervisor=false;
	private boolean isRHELHyperV=false;
	private boolean isQVD=false;
	private boolean isKVM=false;
	private boolean isOVMServer = false;
	private boolean isAcropolisServer = false;
	private boolean isCloudVM = false;
	private boolean isProxmox = false;
	private ESX3iInfo esx=null;
	private String me="";
	public static String sync=new String("x");
	private boolean isWindows = false; 
	private ArrayList arrExcludedVms = null;
   private ArrayList arrIgnoreVms = null;
	private ArrayList al_excludeIPList = null;
   /**
    * Maps "ip:port" to the millis of a failed SSH connect; it is read and written only when more
    * than one SSH port is configured.
    */
   private static Hashtable htFailedHostPortHash = new Hashtable();
	/**
	 * Reporting names whose refresh is in progress; a constructor that finds its name here returns
	 * at once and keeps the cached lists.
	 */
	private static Vector vProcessingServers = new Vector();
	
   public EsxGuestsMonitor(ESX3iInfo esx) {		
		me=esx.reportingName;	
		this.esx=esx;
		arrExcludedVms = this.esx.getExcludeVms();
      String excvms = this.esx.getIgnoreVms();
		// A comma-separated list of VM names; an empty value or "none" leaves arrIgnoreVms null,
		// and isITExcludeOrIgnoredVmList then returns false for every VM.
		if (excvms != null && excvms.length() > 0 && !(excvms.equalsIgnoreCase("none"))) {
			arrIgnoreVms = new ArrayList();
			StringTokenizer stz = new StringTokenizer(excvms, ",");		
			if (stz.countTokens() > 0) {
				while (stz.hasMoreTokens()) {
					String temp = stz.nextToken();
					if (temp != null) {
						arrIgnoreVms.add(temp);
					}
				}
			}
		}
		String excludeIps = this.esx.getExcludeIps();
		if(excludeIps != null && excludeIps.length() > 0 && !(excludeIps.equalsIgnoreCase("none"))){
			al_excludeIPList = new ArrayList();
			StringTokenizer stz = new StringTokenizer(excludeIps, ",");
			while(stz.hasMoreTokens()){
				String excludeVM = stz.nextToken();
				if(excludeVM != null){
					al_excludeIPList.add(excludeVM);
				}
			}
		}
      // isWindows selects nfping.exe over fping in getValidIpForGuest and selects the index-based
      // batching in getValidIps.
      String os=System.getProperty("os.name").toLowerCase();
		if(os!=null && os.indexOf("win")>=0){
			isWindows=true;
		}
		// Starting from the cached lists means the getters still return the previous results when
		// no refresh runs below.
		vmGuests=(ArrayList)vmGuestsHash.get(me);
		registeredVmGuests=(ArrayList)registeredVmGuestsHash.get(me);
		Long tempLastUpdate=(Long)lastUpdateHash.get(me);
		long lastUpdate=0;
		long currentTime = System.currentTimeMillis();
		
		if(tempLastUpdate==null){
			lastUpdate=0;
		}
		else{
			lastUpdate=tempLastUpdate.longValue();
		}
		// Double-checked creation of the lock object: the second get inside synchronized(syncHash)
		// keeps two threads from each storing a different lock for the same name.
		String syncStr=(String)syncHash.get(me);
		if(syncStr==null){
			synchronized(syncHash){
				syncStr=(String)syncHash.get(me);
				if(syncStr==null){
					syncHash.put(me,new String(me));
					syncStr=(String)syncHash.get(me);
				}
			}
		}
		// isToRunThread is cleared only for inside-view tests, so for every other caller the age
		// test in the refresh condition is bypassed.
		boolean isToRunThread=true;
		long diff=0;
    long CACHE_PERIOD=VmInfo.CACHE_PERIOD_getVmGuestsInfo;
    // One minute in milliseconds; a Hyper-V host is not refreshed again until at least this much
    // time has passed since its last refresh.
    long nextTime= (int) EgConfigInfo.msecPerMin;
		
		isXenServer = this.esx.isXenServer ;
		isLdoms = this.esx.isLdoms ;
		
		if(esx.isItInsideViewTest){
			isToRunThread = false;
		}
		isHyperV = this.esx.isHyperV;
		isLpar=this.esx.isLpar ;
		isOraHypervisor = this.esx.isOraHypervisor;
		isRHELHyperV = this.esx.isRHELHyperV;
		isQVD = this.esx.isQVD;
		isKVM = this.esx.isKVM;
		isOVMServer = this.esx.isOVMServer;
		isAcropolisServer = this.esx.isAcropolisServer;		
		isCloudVM = this.esx.isCloudVM;
		isProxmox = this.esx.isProxmox;
		long vmTime = 0;
		// Half of the cache period, in minutes. For example, a CACHE_PERIOD of 10 gives 5, so an
		// inside-view test refreshes only once the last refresh is more than 5 * msecPerMin old.
		vmTime = CACHE_PERIOD/2;
		
		// This check is made without holding the lock, so two callers can both pass it; the lock
		// below then makes the second caller wait for the first.
		if(vProcessingServers.contains(me)){
			return;
		}
		// Refresh when isToRunThread is set or the last refresh is older than vmTime minutes.
		// Hyper-V additionally needs a full minute since the last refresh, so a Hyper-V refresh 30
		// seconds after the previous one is skipped even with isToRunThread set.
		if((isToRunThread || ( currentTime - lastUpdate > vmTime * EgConfigInfo.msecPerMin )) && (!isHyperV || (currentTime-lastUpdate)>=nextTime ) ){
			synchronized(syncStr){
				vProcessingServers.add(me);
				try{
				long now=System.currentTimeMillis();
				if(isToRunThread || (now-lastUpdate)>vmTime*EgConfigInfo.msecPerMin){
					// The time is stamped before discovery, so constructors for this name that
					// read lastUpdateHash while discovery runs treat the data as recent.
					lastUpdateHash.put(me,new Long(now));
					findVmGuests();
					lastUpdate=now;
					Boolean isToResfresh=new Boolean(false);
					// Marks the ESX cache of this reporting name as not needing a refresh.
					VmInfo.isToRefreshEsxCache.put(me,isToResfresh);
					lastUpdateHash.put(me,new Long(lastUpdate));
					// A null result leaves the previous table entry in place instead of erasing
					// it.
					if(vmGuests!=null){
						vmGuestsHash.put(me,vmGuests);
					}
					if(registeredVmGuests!=null){
						registeredVmGuestsHash.put(me,registeredVmGuests);
					}
				}
				}finally{
				// The finally block clears the in-progress mark even when findVmGuests throws;
				// otherwise every later constructor for this name would return early.
				vProcessingServers.remove(me);
				}
			}
		}
	}
	/**
	 * Returns a shallow copy, so a caller that adds or removes entries does not change the cached
	 * list; the VmGuest objects themselves are shared.
	 */
	public ArrayList getVmGuests() {
		if(vmGuests==null){
			return null;
		}
		else{
			return (ArrayList)vmGuests.clone();
		}
	}
	/**
	 * Same shallow-copy contract as getVmGuests, for the list of all registered guests.
	 */
	public ArrayList getRegisteredVmGuests() {
		if(registeredVmGuests==null){
			return null;
		}
		else{
			return (ArrayList)registeredVmGuests.clone();
		}
	}
	/**
	 * Collects raw guest lines from the source matching the host type, parses them into VmGuest
	 * objects, resolves an IP for each, and finally replaces vmGuests and registeredVmGuests.
	 */
	private void findVmGuests() {
		String password="";
		String user="";
		boolean isHmc;
		boolean isIvm;
      boolean isHMCHighSecure;
		
		EsxHelper esxHelper=EsxHelper.getEsxHelper();
		// Either a shell command or the marker "getinfo.class"; the default branch below uses it
		// to choose between the SDK query and command output.
		String vmInfo = VmCommands.getVmInfo();
		ArrayList regguests = null;

		String vCenterIp = ""; 
		String webPort = "";
                
                // The type flags are tested in a fixed order, and only the first flag that is true
                // picks the source.
                if(isXenServer){
			regguests = XenHelper.getInstance().VMguestInfo(esx);
			// isConnected is updated only on the Xen path.
			if(regguests != null){
				isConnected=true;
			}else
				isConnected=false;
		}else if(isLdoms){
			LdomsGuestInfo dodms = new LdomsGuestInfo(); 
			dodms.setESXInfoObj(esx);		
			dodms.setRpNameObj(me);
			ArrayList ldomsCmdOP = dodms.fillGuestObjs();		
			regguests = dodms.buildData(ldomsCmdOP);		
			System.out.println("[EsxGuestsMonitor] From LDoms ldm command out   O/p :"+regguests);
		}else if(isHyperV){
			String ip = esx.getEsxHostIp();
			boolean isAgentless = esx.meAgentless;		
			HypervGuestInfo hvdata = new HypervGuestInfo(ip,isAgentless);
			regguests = hvdata.getGuestDetails();
			System.out.println("[EsxGuestsMonitor] From Hyperv command out   O/p :"+regguests);
		}else if(isLpar){
			String userName ="";
			String password1 = "";
			String serverName = "";
			String ipAddress = "";
			int port = 0;
			LparGuestInfo lp ;
			LparGuestInfoUsingIvm lpwithivm;
			serverName = esx.getRealServerName();
			ipAddress = esx.getEsxHostIp();
			userName = esx.getRootUser();
			password1 = esx.getRootPassword();
			port = esx.getSSHPort();
			isHmc=esx.isHmc;
			isIvm=esx.isIvm;
         isHMCHighSecure=esx.isHMCHighSecure;    
         System.out.println("[EsxGuestsMonitor]  isHMCHighSecure ===>"+isHMCHighSecure);
         if(isHmc){				
				lp = new LparGuestInfo(serverName,ipAddress,port,userName,password1,isHMCHighSecure);
				regguests = lp.getGuestDetails();
            System.out.println("[EsxGuestsMonitor] From lpar command out using HMC   O/p :"+regguests);
			}
			// When both isHmc and isIvm are set, the IVM result replaces the HMC result.
			if(isIvm){						
				lpwithivm = new LparGuestInfoUsingIvm(serverName,ipAddress,port,userName,password1);
				regguests = lpwithivm.getGuestDetails();
				System.out.println("[EsxGuestsMonitor] From lpar command out using IVM  O/p :"+regguests);
			}			
		}else if(isOraHypervisor){
			String userName = "";
			String password1 = "";
			String ipAddress = "";
			int port = 22;			
			ipAddress = esx.getEsxHostIp();
			userName = esx.getRootUser();
			password1 = esx.getRootPassword();
			port = esx.getSSHPort();			
			String sudoCmd = ESX3iInfo.getSudoCmd();
		
			OraVMBoxGuestInfo orainfo = new OraVMBoxGuestInfo(ipAddress,port,userName,password1,sudoCmd,this.esx.meAgentless);
			regguests =orainfo.getTotalVms();
			System.out.println("[EsxGuestsMonitor] From Oracle hypervisor command O/p :"+regguests);				
		}else if (isRHELHyperV ){	
			String ip1="";
			String userName ="";
			String password1 ="";
			int port=0;
			ip1 = esx.getEsxHostIp();
			String ip2 = esx.getRhelMgrHostIp();
			userName = esx.getRootUser();
			password1 =esx.getRootPassword();
			String domain = esx.getRhelDomain();
			RHELHypGuestInfo rhel;
			boolean isSSL=esx.isSsl();
			// The scheme starts as https and becomes http only when isSsl() is false.
			String rhelHttp = "https";
         if(isSSL){
				rhelHttp = "https";
			}else{
				rhelHttp = "http";
			}
			port = esx.getRhelPort();			
			rhel = new RHELHypGuestInfo(ip2,ip1,userName,password1,domain,rhelHttp,port);
			regguests = rhel.getTotalVms();
			System.out.println("[EsxGuestsMonitor] From rhel out -- >"+regguests);	
		} else if(isAcropolisServer) {
			NutanixVmInfo nuvmInfo = new NutanixVmInfo(esx);
			nuvmInfo.updateNutanixVmInfo(false);
			regguests = nuvmInfo.getVmDataForInsideView();
			System.out.println("[EsxGuestsMonitor] From Acropolis hypervisor O/p :"+regguests);
		}else if(isQVD){
			QVDVMInfo qvdvm = new QVDVMInfo(esx.reportingName);
			regguests = qvdvm.getVmInfo();
			System.out.println("[EsxGuestsMonitor] From QVD out -- >"+regguests);
		}else if(isKVM){            
            String ip1 = esx.getEsxHostIp();
            boolean isAgentless = this.esx.meAgentless ;
            KVMGuestInfo kvm = new KVMGuestInfo(this.esx.reportingName,ip1, isAgentless);
            regguests = kvm.getVMsDetails();
            System.out.println("[EsxGuestsMonitor] From KVM output -- >"+regguests);
        } else if (isOVMServer) {
			OVMGuestInfo ovm = new OVMGuestInfo(esx);
			ovm.updateOVmGuestInfo(false);
			regguests = ovm.getVmDetails();
			System.out.println("[EsxGuestsMonitor] From Oracle VM server output -- >"+regguests);
		}else if(isCloudVM){
			CloudVmHelper cvmhe = new CloudVmHelper(this.esx.reportingName);
			regguests = cvmhe.getVMsDetails();
		}else if(isProxmox){
			String userName = "";
			String password1 = "";
			String ipAddress = "";
			int port = 22;			
			ipAddress = esx.getEsxHostIp();
			userName = esx.getRootUser();
			password1 = esx.getRootPassword();
			String nodeName = esx.getNodeName();
			port = esx.getSSHPort();			
		
			ProxmoxGuestInfo prminfo = new ProxmoxGuestInfo(ipAddress,port,userName,password1,this.esx.meAgentless,this.esx.reportingName,nodeName);
			regguests =prminfo.getVMsDetails();
			System.out.println("[EsxGuestsMonitor] From Proxmox output -- >"+regguests);		
	   }else{
			boolean ssl=false;
			
			String vmMachineName="";
			if(esx!=null){
				vmMachineName=esx.getEsxHostIp();
				user=esx.getRootUser();
				password=esx.getRootPassword();
				ssl=esx.isSsl();
				vCenterIp = esx.getVirtualCenterHostIp(); 
				webPort = esx.getWebPort();
			}
			// The SDK query runs only when the host is ESX 3i or vmInfo is "getinfo.class", and
			// both the user and the password are non-empty; otherwise a command is run and its
			// output lines are used.
			if((esx.isEsx3i || vmInfo.equals("getinfo.class"))&&(user!=null&&user.length()>0&&password!=null&&password.length()>0)){
				VmGetInfo getInfo = new VmGetInfo(vmMachineName,user,password,ssl, vCenterIp, this.esx.meAgentless,webPort);
				regguests = getInfo.getGuestInfo();
				System.out.println("From VI SDK: VmGetInfo   O/p :"+regguests);
			}else{				
				// With "getinfo.class" but missing credentials, the command becomes the getinfo.sh
				// script under the install directory, prefixed with the sudo command.
				if(vmInfo.equals("getinfo.class") && (user==null||user.length()==0||password==null||password.length()==0)){
					vmInfo = ESXInfo.getSudoCmd()+" "+ EgInstallInfo.getInstallDir() + "/lib" + "/vmgfiles"
					+"/" + "getinfo.sh";
				}
				System.out.println("From Command "+vmInfo);
				regguests = esxHelper.getCommandOutput(vmInfo);
			}
				   
			 
			if(regguests==null || regguests.size()<0){
				
				EgDateInfo egdate=new EgDateInfo();
				System.out.println("[VmHelper][getVmGuestsInfo]output of "+vmInfo+" is null "+egdate.egetDate(false));
			}
			
		}
		
		// A null result becomes an empty list, so the parsing loop runs zero times and both guest
		// lists end up empty rather than null.
		if(regguests == null) {
			regguests = new ArrayList();
		}
		if(regguests==null||regguests.size()<0){
			EgDateInfo egdate=new EgDateInfo();
			registeredVmGuests=null;
			vmGuests=null;
			System.out.println("[EsxGuestsMonitor] Discovered VMs output is null "+egdate.egetDate(false));
			return;
		}
		int lines=regguests.size();
		if(lines<0){
			return;
		}
		if(registeredVmGuests==null){
			registeredVmGuests=new ArrayList();
		}
		if(vmGuests==null){
			vmGuests=new ArrayList();
		}
		ArrayList vmguests=new ArrayList();	
		ArrayList regVmGuests = new ArrayList();
		ArrayList validIpForGuest = null;
		// A guest line must split into at least this many "~!~" fields; a shorter line is logged
		// and skipped.
		int maxLineTokenCount=4;
		// "os#ip" keys of the guests whose ips still have to be validated
		ArrayList insideview = new ArrayList();
			
		for(int i=0;i<lines;i++){
			String line=(String)regguests.get(i);
			line=line.trim();
			System.out.println(new Date()+" VM["+i+"]: "+line);
			if(line.startsWith("Machine Name:")){
				String strName=null;
				String strValue=null;
				if(VmConstants.isDebugEnabled()){
					System.out.println("[getVmGuestsInfo]line="+line);
				}
				ArrayList lineTokens = myTokenizer(line,"~!~");
				int lineTokensCount=-1;
				if(lineTokens!=null){
					lineTokensCount = lineTokens.size();
				}
				boolean tokenCountMismatch=false;
				if(lineTokensCount<maxLineTokenCount){
					tokenCountMismatch=true;
					System.out.println("[VmHelper][getVmGuestsInfo]Number of tokens is not equal to maxLineTokenCount");
				}
				if(tokenCountMismatch==false ){
					VmGuest vmGuest = new VmGuest(esx.reportingName);
					vmGuest.setInsideView(esx.getInsideView());
					String tempIps="";
					String multipleIps="";
					boolean isValidSet=false;
               ArrayList validIps = new ArrayList();
               ArrayList guestInsideviewIps = new ArrayList();
					for(int j=0;j<lineTokensCount;j++){						
						String strToken=(String)lineTokens.get(j);						
						// Each field is split at its first colon, so "IP Address:fe80::1" keeps
						// "fe80::1" as the value; a field with no colon, or one that starts with a
						// colon, is ignored.
						int index=strToken.indexOf(":");
						if(index>0){
							strName=strToken.substring(0,index);
							strValue=strToken.substring(index+1);
							if(VmConstants.isDebugEnabled()){
								System.out.println("[getVmGuestsInfo]strName="+strName);
								System.out.println("[getVmGuestsInfo]strValue="+strValue);
							}
							if(strName.equals("Machine Name")){
								// The machine-name value may carry a prefix marking a template,
								// orphaned, not-connected or LPAR VM; without a prefix the whole
								// value becomes the VM name.
								if(strValue.startsWith("TemplateVm:")==true){
									int tValLen="TemplateVm:".length();
									if(strValue.length()>tValLen){
										vmGuest.setTemplateVmName(strValue.substring(tValLen));
									}
								}
								else if (strValue.startsWith("OrphanedVm:") == true) {
									int tValLen = "OrphenedVm:".length();
									
									if (strValue.length() > tValLen) {
										vmGuest.setOrphenedVmName(strValue.substring(tValLen).trim());
									}									
								}
								else if(strValue.startsWith("VmConnState:")){
									// The text after the prefix is "state:name". For example,
									// "VmConnState:disconnected:vm7" sets the state "disconnected"
									// and the name "vm7"; without a colon, no state is set and the
									// whole text becomes the name.
									int tValLen="VmConnState:".length();
									if(strValue.length()>tValLen){
										String valStr = strValue.substring(tValLen).trim(); 
										int ind=valStr.indexOf(":");
										if(ind>0){
											vmGuest.setVmConnectionState(valStr.substring(0,ind));
											if(valStr.length()>ind+1){
												valStr = valStr.substring(ind+1,valStr.length());
											}
										}
										vmGuest.setNotConnectedVmName(valStr);										
									}
								}
								else if(strValue.startsWith("LparVms:")){
									int tValLen="LparVms:".length();
								
									if(strValue.length()>tValLen){
										String valStr = strValue.substring(tValLen).trim(); 
										
										// StringTokenizer treats '*' and '~' as separate delimiter
										// characters, not as the sequence "*~*". "lp1*~*prod"
										// yields "lp1" and "prod"; anything other than exactly two
										// tokens sets neither value.
										StringTokenizer sttt = new StringTokenizer(valStr, "*~*");
										
										if(sttt.countTokens() == 2)
										{
											vmGuest.setVmName(sttt.nextToken());
											vmGuest.setLparEnvi(sttt.nextToken());
										}
									}
								}
								else{
									vmGuest.setVmName(strValue);
									
								}                 
								if(isCloudVM){
									vmGuest.setCloudVm(true);
								}
								
							}
							else if(strName.equals("IP Address")){
								// getVmName is read from vmGuest, so exclusion depends on the
								// "Machine Name" field coming before "IP Address" in the line.
								String ipAddresses = "";
								if(strValue != null && strValue.length() > 0){
									// The shared failed-target table is used when present;
									// otherwise an empty one is used, so that no address counts as
									// failed.
									Hashtable failedTarget=Command.failedTargets;
									if(failedTarget==null){
						            	failedTarget=new Hashtable();
									}
                  				StringTokenizer ipst = new StringTokenizer(strValue,",");
                  				
                  				String vmName = vmGuest.getVmName();
                  				boolean isITExc = false;
									
                                                boolean isITIgnore = false;
									
									// The ignore list is consulted only when the VM is not already
									// excluded.
									isITExc = isITExcludeOrIgnoredVmList(arrExcludedVms,vmName);
									if(!isITExc)
										isITIgnore = isITExcludeOrIgnoredVmList(arrIgnoreVms,vmName);		
									
									String vguestIp = "";
                  				while(ipst.hasMoreTokens()){
										String listOfips = ipst.nextToken().trim(); 
										if(listOfips.equals("0.0.0.0") || listOfips.equals("127.0.0.1")){
											continue;
										} // if exclude ip is not null and exclude ip list contains ip which exists then continue
								
										if(al_excludeIPList != null && al_excludeIPList.contains(listOfips))
										{
											System.out.println(me+" EsxGuestsMonitor exclude ip list contains "+listOfips+" so continue.." );
											continue;
										}
                                        // skip ips already known to be suspected (invalid)
                                        if(v_SuspectedIps.contains(listOfips)){
											System.out.println(me+" EsxGuestsMonitor Suspected Ip list contains "+listOfips+"\tso continue for "+vmGuest.getVmName());
											continue;
										}
										ipAddresses = ipAddresses+listOfips+",";
										// If the failed targets contains this ip then continue
										if(failedTarget.containsKey(listOfips)){
											System.out.println(me+" EsxGuestsMonitor failedtarget  contains "+listOfips+"\tso continue for "+vmGuest.getVmName());
											continue ;									
										}										
										vguestIp = vguestIp+listOfips+",";
										//Added for List of ips is added as validips & check with existing in cache 
										if(workingIps.containsKey(listOfips)){				
											// Compare with current timestamp
											Long datetime = (Long)workingIps.get(listOfips);
											if(datetime == null)
												continue;
				
											// A difference above workingIpCacheTime drops the
											// stale entry; the address then goes through the
											// probing path as an unknown IP.
											long timediff = System.currentTimeMillis() - datetime;
											if(timediff > workingIpCacheTime){
												workingIps.remove(listOfips);
											}else{
												// The later setIpAddress(vguestIp) overwrites this
												// value, so the cached hit survives only through
												// validIps and isValidSet.
												vmGuest.setIpAddress(listOfips);
												isValidSet = true;
												validIps.add(listOfips);
											}
										}	

						               if(isITExc || isITIgnore || !EgMainAgent.isInsideviewEnabled){
                                       	System.out.println(" [EsxGuestsMonitor] vm "+vmName+"\tis in exclude or ignorelist or insideview is not enabled so we dont check ip validation for "+listOfips);
								        	 continue;
   								     }
										if(!guestInsideviewIps.contains(listOfips)){
											guestInsideviewIps.add(listOfips);
		                           }
									}
									if(vguestIp != null && vguestIp.endsWith(",")){
										vguestIp = vguestIp.substring(0,vguestIp.lastIndexOf(","));
									}
					            vmGuest.setIpAddress(vguestIp);												
								}else{ // no ip reported so nothing has to be validated
									// A guest with no reported address has nothing to probe, so it
									// counts as resolved.
									isValidSet = true;
								}
								
								// If every address was filtered out, the raw reported value is
								// stored as the address list instead.
								if(ipAddresses != null && ipAddresses.length() > 0){
									if(ipAddresses.endsWith(",")){
										ipAddresses = ipAddresses.substring(0,ipAddresses.length()-1);
									}
									vmGuest.setIpAddresses(ipAddresses);
								}else
									vmGuest.setIpAddresses(strValue);

								// The multiple-IP flag is set here only when more than one cached
								// working IP was found.
								if(validIps != null && validIps.size() > 1){
									vmGuest.setValidIps(validIps);
									vmGuest.setMultipleIps(true);
								}
								
							}
							else if(strName.equals("State")){
								vmGuest.setState(strValue);
							}
							else if(strName.equals("OS")){
								vmGuest.setOs(strValue);
							} 
							else if(strName.equals("DNSname")){
								vmGuest.setDnsName(strValue);
							}else if(strName.equals("QVDVM")){
								vmGuest.setQVDVm(true);
							}
						}
					}
					// no cached working ip found, so queue the guest's ips for validation
					if(!isValidSet){
						// Keys are "os#ip" and are de-duplicated across all guests, so an address
						// shared by two guests is probed once; the key is built after all fields
						// are read, so it uses the OS from whichever field position it appeared
						// in.
						for(int k=0;k<guestInsideviewIps.size();k++){
							String ip = (String)guestInsideviewIps.get(k);
							String key = vmGuest.getOs()+"#"+ip;
							if(!insideview.contains(key)){
								insideview.add(key);
                     }
						}
				}
					// Every well-formed guest is registered, whether or not it passes validation
					// later.
					regVmGuests.add(vmGuest);
				}
			}
			
		}
		// All queued addresses from every guest are probed in one pass; the result is the set of
		// reachable IPs used below.
		validIpForGuest = getValidIps(insideview);
		String invfpValidation = esx.getInsideView();
                String adminUser = esx.getAdminUser();
		// Second pass: picks one IP per guest from the probe results and keeps the guests that
		// pass validation.
		for(int i=0;i<regVmGuests.size();i++){
			VmGuest vmGst = (VmGuest)regVmGuests.get(i);
			String ipaddress = vmGst.getIpAddress();
			String addresses = "";
			String firstValidIp = null;
			String vname = vmGst.getVmName();
			boolean isITExc = false;
			boolean isITIgnore = false;
			isITExc = isITExcludeOrIgnoredVmList(arrExcludedVms,vname);
			if(!isITExc)
				isITIgnore = isITExcludeOrIgnoredVmList(arrIgnoreVms,vname);
			
         // Excluded and ignored VMs stay in registeredVmGuests but never reach vmguests.
         if(isITExc || isITIgnore){
				continue;
			}
			boolean addGotIp=false;
                        ArrayList validIps = new ArrayList();
			// Only comma-separated lists, meaning at least two addresses, are resolved here; a
			// single address is kept as reported.
			if(ipaddress != null && ipaddress.indexOf(",") >= 0){
				StringTokenizer ipst = new StringTokenizer(ipaddress,",");
				while(ipst.hasMoreTokens()){
					String ip=ipst.nextToken().trim();
					// skip ips already known to be suspected (invalid)
					if(v_SuspectedIps.contains(ip)){
						System.out.println(vmGst+" 11 EsxGuestsMonitor Suspected Ip list contains "+ipaddress+"\tso continue for "+vmGst.getVmName());
						continue;
					}
					if(ip.equals("0.0.0.0") || ip.equals("127.0.0.1")){
						continue;		
	         			}	
					if(firstValidIp == null)
						firstValidIp = ip;					
					addresses = addresses+ip+",";
					// Each reachable address overwrites the guest IP, so the last reachable one in
					// list order wins.
					if(validIpForGuest.contains(ip)){
						vmGst.setIpAddress(ip);
						addGotIp=true;
						validIps.add(ip);
					}
				}
				if(validIps != null && validIps.size() > 1){
					System.out.println(vmGst+" EsxGuestsMonitor  vm "+vmGst.getVmName()+" multiple valid ips ="+validIps);
					vmGst.setValidIps(validIps);
					vmGst.setMultipleIps(true);
				}
				if(addresses != null && addresses.endsWith(",")){
					addresses = addresses.substring(0,addresses.length()-1);
				}
				vmGst.setIpAddresses(addresses);
				if(addGotIp==false){

					// With an inside-view mode other than tcp, wmi or exe and no admin user, the
					// fallback address is used without probing. Otherwise the reported addresses
					// are split into IPv4 and IPv6 lists and pinged, with IPv4 preferred.
					if(!invfpValidation.equalsIgnoreCase("tcp") && !invfpValidation.equalsIgnoreCase("wmi") && !invfpValidation.equalsIgnoreCase("exe")&&(adminUser==null || adminUser.length()<=0 || adminUser.equalsIgnoreCase("none"))){
						vmGst.setIpAddress(firstValidIp);
					}else{
						System.out.println(vmGst+" EsxGuestsMonitor going to check valid ip using ping  for vm "+vmGst.getVmName());
						StringTokenizer st = new StringTokenizer(ipaddress,",");
						String ipverion4="";
						String ipversion6="";
						while(st.hasMoreTokens()){
							String ipv=st.nextToken().trim();
							if(IPV6Helper.validateIPV6(ipv)){
								if(ipversion6.length()==0)
									ipversion6=ipv;
								else
									ipversion6=ipversion6+" "+ipv;
							}else{
								if(ipverion4.length()==0)
									ipverion4=ipv;
								else
									ipverion4=ipverion4+" "+ipv;

							}
						}
						if(ipverion4 != null && ipverion4.length() > 0){
							// Each IPv4 hit is stamped in workingIps and becomes the guest IP in
							// turn; if there is no hit, the fallback address is used.
							ArrayList validIPForGuest=getValidIpForGuest(ipverion4,false);
							if(validIPForGuest!=null && validIPForGuest.size() > 0){
								for(int j=0;j<validIPForGuest.size();j++){
									String ip = (String)validIPForGuest.get(j);
									if(ip != null){
										workingIps.put(ip, new Long(System.currentTimeMillis()));
										vmGst.setIpAddress(ip);
										validIps.add(ip);
									}
								}
							}else{
								vmGst.setIpAddress(firstValidIp);
							}
						}else if(ipversion6 != null && ipversion6.length() > 0){
							// IPv6 is probed only when no IPv4 address was reported; its hits are
							// stamped and set as the guest IP but are not added to validIps.
							ArrayList validIPForGuest=getValidIpForGuest(ipversion6,true);
							if(validIPForGuest != null && validIPForGuest.size() > 0){
								for(int j=0;j<validIPForGuest.size();j++){
									String ip = (String)validIPForGuest.get(j);
									if(ip != null){
										workingIps.put(ip, new Long(System.currentTimeMillis()));
										vmGst.setIpAddress(ip);
									}
								}
							}else{
								vmGst.setIpAddress(firstValidIp);
							}
						}else{
							vmGst.setIpAddress(firstValidIp);

						}	
				    }
					if(validIps != null && validIps.size() > 1){
						System.out.println(vmGst+" EsxGuestsMonitor 22 vm "+vmGst.getVmName()+" multiple valid ips ="+validIps);
						vmGst.setValidIps(validIps);
						vmGst.setMultipleIps(true);
					}
				}
			}
			// Only guests accepted by validateVmGuestInfo go into the monitored list.
			if(esxHelper.validateVmGuestInfo(vmGst)==true){
				vmguests.add(vmGst);
				if(VmConstants.isDebugEnabled()){
					System.out.println("[name="+vmGst.getVmName()+"][ip="+vmGst.getIpAddress()+"]");
				}
			}
			else{
				if(VmConstants.isDebugEnabled()){
					System.out.println("[name="+vmGst.getVmName()+"]Validation failed.");
				}
			}
			
		}	
		// OS and host details are applied only to the validated guests, before both fields are
		// replaced with the new lists.
		esxHelper.setESXInfo(vmguests,esx);		
		esxHelper.findAndSetOsInfo(vmguests,esx.reportingName);		
		vmGuests=vmguests;
		registeredVmGuests=regVmGuests;
		
	}
	
	/**
	 * Takes "os#ip" keys and returns the IPs considered reachable: fresh cache hits, successful
	 * SSH or TCP connections, and fping replies (fping only in exe mode without an admin user).
	 * Probe outcomes update workingIps, failedIps and htFailedHostPortHash.
	 */
	private ArrayList getValidIps(ArrayList vmguests){
		if(vmguests == null || vmguests.size() == 0){
			return new ArrayList();
		}
            ArrayList validIps = new ArrayList();
            ArrayList threads = new ArrayList();
            ArrayList uniquePoches = new ArrayList();
		String adminUser = esx.getAdminUser();
		String invfpValidation = esx.getInsideView();
            ArrayList guestIps = new ArrayList(); 
		for(int i=0;i<vmguests.size();i++){
			String nameIp = (String)vmguests.get(i);
			
			// The key is split at the first '#'; an entry without '#' is skipped.
			int indexOf = nameIp.indexOf("#");
			if(indexOf >= 0){
				String osName = nameIp.substring(0,indexOf);
				String ipAdress = nameIp.substring(indexOf+1);
				// An IP already found valid through another key is not checked again.
				if(!validIps.contains(ipAdress))
				{
					// A fresh working entry makes the IP valid without probing; a stale one is
					// removed, and the IP falls through to probing.
					if(workingIps.containsKey(ipAdress)){
						// Compare with current timestamp
						Long datetime = (Long)workingIps.get(ipAdress);
						if(datetime == null)
							continue;
                    	long timediff = System.currentTimeMillis() - datetime;
                      if(timediff <= workingIpCacheTime){
                      	validIps.add(ipAdress);
                        	continue;
							}else{
                          workingIps.remove(ipAdress);

                        }
					}
					// guestIps collects IPs for the fping stage: those not in failedIps, or whose
					// failure is older than workingIpCacheTime. A recently failed IP is left out
					// of fping but still continues to the connection checks below.
					if(!validIps.contains(ipAdress)){
						if(failedIps.containsKey(ipAdress)){ // if failed ips contains the ip and if it is greater than worki ip cache time then we are going to verify again
							Long dt = (Long)failedIps.get(ipAdress);
							if(dt != null){
								long timediff = System.currentTimeMillis() - dt;
								if(timediff > workingIpCacheTime){
									failedIps.remove(ipAdress);
									guestIps.add(ipAdress);
								}
							}else
								guestIps.add(ipAdress);
						}else
							guestIps.add(ipAdress); // not yet known as working or failed, so it has to be validated
					}
					// get the corresponding port of the insdie view test and check with connecion thread
					int port = 22;
					if(osName != null && osName.toLowerCase().indexOf("win") >= 0){
						port = 139;
					}else{
						int[] sshPorts = EgMainAgent.Ssh_Port;
                        if(sshPorts == null){
                        	port = 22;
                        }else{
                        	int totalPorts = sshPorts.length;
                           int origPort = 22;	
                           boolean workingport = false;
                           if(totalPorts == 1){
                           	port = sshPorts[0];
                           }else if(adminUser != null && adminUser.length() > 0 && !adminUser.equalsIgnoreCase("none")){ // all ssh ports will be checked
                           	for(int j=0;j<totalPorts;j++){
                                 port = sshPorts[j];
										String hostport = ipAdress+":"+port;
										// A port that failed less than workingIpCacheTime ago is
										// skipped; an older failure is removed and the port is
										// retried.
										if(totalPorts > 1 && htFailedHostPortHash.containsKey(hostport)){
											Long dt = (Long)htFailedHostPortHash.get(hostport);
											if(dt == null)
												dt = new Long(0);
											long dff = System.currentTimeMillis()-dt.longValue();
											if(dff < workingIpCacheTime){
                                          continue;
                                       }else{
                                          htFailedHostPortHash.remove(hostport);                    
                                       }
                                    }
                                    if(doesSocketExist(ipAdress,port)){ // a reachable port makes the ip valid
                                    	if(!validIps.contains(ipAdress)){
									             validIps.add(ipAdress);
								            }
                                       workingport = true;
                                       break;
                                    }else{
                                    	if(totalPorts > 1)
                                          htFailedHostPortHash.put(hostport,new Long(System.currentTimeMillis()));
                                    }    
                              }
                              if(!workingport){
										port = origPort;
                              }
                           }
                        }
                     }
					// In wmi and tcp modes the Windows port 139 is replaced with the configured
					// WMI inside-view port.
					if((invfpValidation.equalsIgnoreCase("wmi") || invfpValidation.equalsIgnoreCase("tcp"))){
						if(port == 139)
							port = (int)EgMainAgent.WmiInsideViewPort;
					}
					// "ip:port" pairs are de-duplicated, so two keys with the same IP and port
					// start only one connection thread.
					if(!validIps.contains(ipAdress)){
						 String tmp = ipAdress+":"+port;
                   if(uniquePoches.contains(tmp))
                   	continue;
                   uniquePoches.add(tmp);
						// In exe mode without an admin user no thread is created, because fping
						// handles those IPs later. In tcp or wmi mode, non-Windows guests without
						// an admin user are skipped. Otherwise a thread is added if below
						// maxThreads; if not, finished threads are reaped and their hits
						// collected, with 50 ms sleeps until a slot frees.
						while(true){
							if(invfpValidation.equalsIgnoreCase("exe") && (adminUser == null || adminUser.length() == 0 || adminUser.equalsIgnoreCase("none"))){
								break;
							}
							if((invfpValidation.equalsIgnoreCase("tcp") || invfpValidation.equalsIgnoreCase("wmi")) && osName != null && osName.toLowerCase().indexOf("win") < 0 && (adminUser == null || adminUser.length() == 0 || adminUser.equalsIgnoreCase("none"))){
								System.out.println(esx.reportingName+" EsxGuestsMonitor - Insideview monitored by VMAgent so don't check the valid IP for Non Windows OS - IP is "+ipAdress+" Port is "+port);
								break;
							}
							if(threads.size() < maxThreads){
								VmConnectionThread vconth = new VmConnectionThread(ipAdress,port);
								threads.add(vconth);
								break;
							}else{ // max threads are running
								for(int m=0;m<threads.size();m++){
									VmConnectionThread th = (VmConnectionThread)threads.get(m);
									// Decrementing m after removal keeps the loop from skipping
									// the element that shifted into index m.
									if(th.isDone()){
										threads.remove(m);
										m--;
										if(th.isSocketExist()){
											String vip = th.getGuestValidIp();
											if(vip != null){
												// Added for  List of ips is added as validips
                                       workingIps.put(vip, new Long(System.currentTimeMillis()));
												if(!validIps.contains(vip)){
													validIps.add(vip);
												}
                                    	}
                                    }
                               }
                        	}
                           if(threads.size() < maxThreads){
                           	continue;
                           }
                           try{
                           	Thread.currentThread().sleep(50);
                           }catch(Exception e){
                           	e.printStackTrace();
                           }
                        }
                     }
                  }
               }
         }
		}
		// Waits for every remaining thread, polling every 50 ms; the loop ends only once each
		// tracked thread reports done.
		while(threads.size() > 0){
         for(int i=0;i<threads.size();i++){
         	VmConnectionThread th = (VmConnectionThread)threads.get(i);
            if(th.isDone()){
            	threads.remove(i);
               i--;
               if(th.isSocketExist()){
               	String vip = th.getGuestValidIp();
                  if(vip != null){
                  	workingIps.put(vip, new Long(System.currentTimeMillis()));
                     if(!validIps.contains(vip)){
                     	validIps.add(vip);
                     }
						}
             	}
         	}
      	}
      	if(threads.size() == 0)
      		break;
      	try{
      		Thread.currentThread().sleep(50);
      	}catch(Exception e){
      		e.printStackTrace();
      	}
		}
		// ping the ips that still have to be validated with fping, in batches
		if(invfpValidation.equalsIgnoreCase("exe") && (adminUser == null || adminUser.length() == 0 || adminUser.equalsIgnoreCase("none")) && guestIps != null && guestIps.size() > 0){
			int ips = guestIps.size();
			String ip = ""; 
			int count = 0;
			// Off Windows, IPv4 and IPv6 addresses have separate counters, and a batch closes when
			// its counter reaches 24. For example, 30 IPv4 addresses give one batch of 24 at the
			// 24th address and one batch of 6 at the last index.
			int batchCount = 24; // ips per fping batch
			ArrayList ipBatches = new ArrayList();
			ArrayList ip6Batches = new ArrayList();
			String ip6 = "";
                	int ip6Count = 0;
			for(int i=0;i<ips;i++){
				String ipIn = (String)guestIps.get(i);
				if(ipIn != null){
					if(!isWindows){ 
						if(IPV6Helper.validateIPV6(ipIn)){
							if(ip6Count <= batchCount){
								ip6 = ip6+ipIn+" ";
								ip6Count++;
							}
							if(ip6Count == batchCount){
								ip6Batches.add(ip6);
								ip6 = "";
								ip6Count = 0;
							}
							
					     }else{		
							if (count <= batchCount) {
								ip = ip + ipIn + " ";
								count++;
							}
							if (count == batchCount) {
								ipBatches.add(ip);
								ip = "";
								count = 0;
							}
						}
						if (i == (ips - 1)) {
							if (ip6Count != batchCount && ip6.length() > 0)
								ip6Batches.add(ip6);
							if (count != batchCount && ip.length() > 0)
								ipBatches.add(ip);
						}
					} else{
						// On Windows, batches are cut by list index and IPv6 is not separated.
						// With 30 addresses, indexes 0 to 24 (25 addresses) form the first batch,
						// the limit then moves to 49, and indexes 25 to 29 are added at the last
						// index.
						if (i <= batchCount)
							ip = ip + ipIn + " ";
						if (i == batchCount) {
							ipBatches.add(ip);
							ip = "";
							batchCount = batchCount + 25;
						}
						if (i == (ips - 1) && i != batchCount)
							ipBatches.add(ip);
					}
				}
			}
			// Added to check for all ips now from the fping command
			ArrayList<String> validIP=new ArrayList<String>();
			for(int i=0;i<ipBatches.size();i++){
				String ipb = (String)ipBatches.get(i);
				if(ipb != null){
					// Added to check with the fping 
					ArrayList<String> validIPForGuest=getValidIpForGuest(ipb,false);
					if(validIPForGuest != null && validIPForGuest.size() > 0){
						validIP.addAll(validIPForGuest);
						for(int j=0;j<validIPForGuest.size();j++){
                                       	String vip = validIPForGuest.get(j);
                                   		if(vip != null){
                                       		workingIps.put(vip, new Long(System.currentTimeMillis()));
                                       		if(!validIps.contains(vip)){
                                          		validIps.add(vip);
                                       		}	
						    }
						}
			    		}
				}
			}
			if(ip6Batches != null && ip6Batches.size() > 0){
				int nNo = ip6Batches.size();
				for(int ij=0;ij<nNo;ij++){
				   	String ip6Ba = (String)ip6Batches.get(ij);
					if(ip6Ba != null){
						// Added to check with the fping6
						ArrayList validIPForGuest=getValidIpForGuest(ip6Ba,true);
						if(validIPForGuest != null && validIPForGuest.size() > 0){
                                                	validIP.addAll(validIPForGuest);
                                                	for(int j=0;j<validIPForGuest.size();j++){
                                                        	String vip = (String)validIPForGuest.get(j);
                                                        	if(vip != null){
                                                                	workingIps.put(vip, new Long(System.currentTimeMillis()));
                                                                	if(!validIps.contains(vip)){
                                                                        	validIps.add(vip);
                                                                	}
                                                        	}
                                                	}
                                        	}
					}
				}			   	
			}	
			// Each queued IP with no reply from any batch is stamped in failedIps, which keeps it
			// out of fping until workingIpCacheTime has passed.
			if(guestIps != null && guestIps.size() > 0){
				for(int m=0;m<guestIps.size();m++){
					String failedIP = (String)guestIps.get(m);
                	        	if(failedIP != null){
                        	                if(validIP == null || !validIP.contains(failedIP))
                                                     failedIps.put(failedIP,new Long(System.currentTimeMillis()));
                        	        }
				}
			}

		}
		// The union of cache hits, connection successes and fping replies, without duplicates.
		return validIps;
	}
      /* Checks whether a connection to hostname:port succeeds within 10 seconds,
	 * polling a HelperThread with growing intervals
	 */
	public boolean doesSocketExist(String hostname,int port){
		// The connection is started by HelperThread, whose done flag is polled with waits of 5,
		// 10, 20 and then 30 ms, up to 10 s in total. If done is set, its status is returned;
		// otherwise the thread is interrupted and false is returned.
		long timeout = 10*1000;
		HelperThread ht = new HelperThread(hostname,port,(int)timeout);
		boolean status = false;
		int checktime = 5;
		long waitTime = 0;
		while(true){
			if(checktime > 0)
				suspendForPeriod(checktime);
			if(ht.done){ // thread done
				status = ht.status;
				break;
			}
			waitTime = waitTime + checktime;
			if(waitTime >= timeout){ // stop the thread if total wait time is more than timeout
				status = false;
				ht.interrupt();
				Thread.currentThread().yield();
				ht = null;
				break;
			}
			// Doubling is capped at 30 ms, so after 5 + 10 + 20 = 35 ms the checks come every 30
			// ms.
			checktime = checktime * 2;
			if(checktime > 30)
				checktime = 30;
			// The last wait is shortened so the total waiting stops exactly at the timeout.
			if((timeout-waitTime)<checktime)
				checktime = (int)(timeout - waitTime);		
		}
			
		return status;
	}

	/**
	 * Introduce waiting for a bit
	 *
	 * @param waitTime in msec
	 */
	private void suspendForPeriod(long waitTime) {
		// The deadline is fixed before sleeping, so an early wake-up sleeps again for the
		// remaining time; interruptions are swallowed, so the method returns only after the full
		// period has passed.
		long timeBaseLine = (System.currentTimeMillis() + waitTime);
		// Now since the sleep may get disturbed prematurely
		// return from sleep only after time is elapsed
		long lTimeToSleep = waitTime;
		while (lTimeToSleep > 0L) {
			try {
				Thread.currentThread().sleep(lTimeToSleep);
			} catch (Exception e){
			}
			lTimeToSleep = timeBaseLine - System.currentTimeMillis();
		}	
	}
	
	/**
	 * Takes a space-separated address list, runs nfping.exe on Windows or fping/fping6 elsewhere
	 * with a 100 ms timeout, and returns the addresses reported as reachable; it returns null only
	 * for null input.
	 */
	private ArrayList getValidIpForGuest(String ipAddress,boolean ipv6){
		if(ipAddress == null)
			return null;
		// Tokens that do not look like addresses are removed before the command line is built; if
		// none remain, an empty list is returned and no command runs.
		ipAddress = getAddressList(ipAddress);
		if(ipAddress.length() == 0)
			return new ArrayList();
		String command = "";
		ArrayList validIP = new ArrayList();
		String binDir = EgInstallInfo.getInstallDir();
		if(isWindows){
			command = binDir+"\\bin\\nfping.exe "+ipAddress+" -t 100";
			ArrayList oputput = getMeasures(command);
			if(oputput != null && oputput.size() > 0){
				int size = oputput.size();
				for(int i=0;i<size;i++){
					String op = (String)oputput.get(i);
					if(op != null && op.startsWith("Reply")){
						StringTokenizer st = new StringTokenizer(op);
						if(st.countTokens() >= 3){
							st.nextToken().trim();
							st.nextToken().trim();
							String ip = st.nextToken().trim();
							if(ip != null){
								if(ip.endsWith(":")){
                                       			ip = ip.substring(0,ip.length()-1);
                                           	}	                                 		
						            validIP.add(ip);
							}	
						}
					}
				}
			}
		}else{
			command = new String(binDir+"/bin/fping -t "+100+" "+ipAddress);
			if(ipv6)
				command = new String(binDir+"/bin/fping6 -t "+100+" "+ipAddress);
			ArrayList oputput = getMeasures(command);
			double avg = 0;
			if(oputput != null && oputput.size() > 0){
				int size = oputput.size();
				for(int i=0;i<size;i++){
					String op = (String)oputput.get(i);
					if(op != null){
						StringTokenizer st = new StringTokenizer(op);
						if(st.countTokens() >= 3){
							String ip = st.nextToken();
							st.nextToken();
							String status = st.nextToken();
							if(status.equalsIgnoreCase("alive"))
								validIP.add(ip);
						}
					}	
				}
			}
		}
		// Passing the hits through a HashSet removes duplicates but does not keep their order.
		return new ArrayList(new HashSet(validIP));
	}

	/* Keeps only the space separated entries that consist of address characters
	 * (letters, digits, '.', ':', '-', '%') and do not start with '-'
	 */
	private static String getAddressList(String ipAddress){
		StringBuilder list = new StringBuilder();
		StringTokenizer st = new StringTokenizer(ipAddress);
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			boolean isAddress = !token.startsWith("-");
			for(int i=0;isAddress && i<token.length();i++){
				char c = token.charAt(i);
				isAddress = (c < 128 && Character.isLetterOrDigit(c)) || c == '.' || c == ':' || c == '-' || c == '%';
			}
			if(isAddress){
				if(list.length() > 0)
					list.append(' ');
				list.append(token);
			}
		}
		return list.toString();
	}
        
       /**
        * Splits on the whole delimiter string, not on its separate characters, and trims each
        * piece. Null or empty input gives an empty list, and input without a delimiter gives one
        * element. Adjacent delimiters give an empty string, for example "a ~!~ b~!~~!~c" gives
        * "a", "b", "", "c".
        */
       private static ArrayList myTokenizer(String tokens,String delimeter)
	{
		if(tokens== null || tokens.length()==0){
			return new ArrayList();
		}
		
		ArrayList tokensList=new ArrayList();
		String tempToken=null;
		int tokenPos=0;
		int deliPos=tokens.indexOf(delimeter);
		while(deliPos>=0){
			tempToken=tokens.substring(tokenPos,deliPos);
			tokensList.add(tempToken.trim());
			tokenPos=deliPos+delimeter.length();
			deliPos=tokens.indexOf(delimeter,tokenPos);
		}
		tempToken=tokens.substring(tokenPos);
		tokensList.add(tempToken.trim());
	
	return tokensList;
	}
   /**
    * Returns true when the lowercase VM name matches any non-null entry under EgUtilities.isMatch.
    * A null or empty list returns false before the name is used; otherwise vmName must be non-null
    * because toLowerCase is called on it.
    */
   private  boolean isITExcludeOrIgnoredVmList(ArrayList list, String vmName){

		if (list == null || list.size() == 0) {
			return false;
		}

		boolean isAvail = false;

		int len = list.size();

		for (int i = 0; i < len; i++) {

			String str = (String) list.get(i);

			if (str != null) {

				if (EgUtilities.isMatch(vmName.toLowerCase(), str.toLowerCase())) {

					isAvail = true;
					break;

				}

			}

		}

		return isAvail;

	}
   /**
    * Expects getExecOutputLines to return at least two elements, the first being the list of
    * output lines, and returns that list. It returns null when fewer elements come back or the
    * line list is empty, and callers treat null as no reachable address.
    */
   private ArrayList getMeasures(String command){
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(command);
		if(output != null && output.size() >= 2){
			ArrayList regguests = (ArrayList)output.get(0);
			if(regguests !=null && regguests.size()>0){
				return regguests;
			}else{
				System.out.println("In EsxGuestsMonitor the command  "+command+" is not in expected format");
				return null;
			}
		}else{ // command not executed
			System.out.println("EsxGuestsMonitor  "+command+"command failed to execute");
			return null;
		}
	}
 }
