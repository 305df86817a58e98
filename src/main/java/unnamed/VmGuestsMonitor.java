/*
 * Runs one background thread that regularly finds the virtual machines on an ESX host, either
 * through a VI SDK query or a shell command. Each "Machine Name:" output line is parsed into a
 * VmGuest, and the thread publishes two lists: every parsed guest, and only the guests that pass
 * VmHelper validation. For guests reporting several addresses, it picks a reachable one using
 * static caches of recently working and failing IPs, pooled socket probes on SSH, NetBIOS or WMI
 * ports, and batched fping or nfping runs. ESX settings arrive through setESXInfo and must be
 * present before the thread starts for the exclude and ignore lists to load. Readers copy the
 * lists under the sync lock and can poll isVmGuestsUpdated, which compares list identity, to learn
 * that a refresh replaced them.
 */
package unnamed;

import com.eg.HelperThread;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A singleton: the private constructor starts the thread, so one polling loop runs per process
 * once getVmGuestsMonitor is first called.
 */
public class VmGuestsMonitor extends Thread {   
    
    /**
     * Static cache of IPs that answered a probe or ping, each mapped to the Long time in
     * milliseconds of that success; an entry counts only while younger than workingIpCacheTime and
     * is removed when found older.
     */
    private static Hashtable workingIps=new Hashtable(); 
    /**
     * IPs that got no reply in the batch-ping path, mapped to the time of failure; while fresh
     * they are kept out of the next batch ping, and once older than workingIpCacheTime they are
     * removed and tried again.
     */
    private static Hashtable failedIps=new Hashtable(); 
    /**
     * Age limit for both IP caches and for htFailedHostPortHash; it is compared directly with
     * differences of System.currentTimeMillis, so it is taken in milliseconds.
     */
    private static long workingIpCacheTime=EgMainAgent.workingVmIpCachePeriod;
    /**
     * Upper bound on VmConnectionThread probes held at once in getValidIps; a further IP waits,
     * polling every 20 ms, until one finishes.
     */
    private static int maxThreads=20;
    /**
     * Addresses listed here are never chosen for a guest: both parsing passes in findVmGuests skip
     * them before caching, probing or choosing.
     */
    public static Vector v_SuspectedIps=new Vector(); 
    
    /**
     * Latest published lists: vmGuests holds only guests that passed VmHelper validation,
     * registeredVmGuests every guest parsed; both are replaced together by new list objects under
     * sync, never changed in place.
     */
    private static ArrayList vmGuests = null;
    private static ArrayList registeredVmGuests = null;
    /**
     * Last list objects seen by the is...Updated checks; compared by reference, not by content.
     */
    private static ArrayList refVmGuests = null;
    private static ArrayList refRegisteredVmGuests = null;
    private boolean _bThreadStarted = false;
    /**
     * Keys of the form ip:sshPort for SSH ports that refused a connection, mapped to the failure
     * time; used only when several SSH ports are configured, so a port that failed within
     * workingIpCacheTime is not probed again.
     */
    private static Hashtable htFailedHostPortHash = new Hashtable(); 
    /**
     * Created with new String so the lock object is distinct from any interned "sync" literal
     * elsewhere; it guards the swap and copying of the two guest lists.
     */
    public static String sync = new String("sync");
    /**
     * Lock for replacing esx and for the VmHelper.setESXInfo call, so that call sees one ESXInfo
     * throughout.
     */
    private static String syncForESXInfo = new String("syncForESXInfo");
    /**
     * Time of the last successful refresh pass; 0 makes the first loop iteration refresh at once.
     */
    long lastUpdateTime = 0;
    /**
     * Connection settings for the ESX host, shared by all callers; read without the lock by
     * getESXInfo and by each refresh pass.
     */
    private static ESXInfo esx = null;
    private static VmGuestsMonitor vmGuestsMonitor = null;
    private boolean isWindows = false;
    /**
     * Exclude patterns and ignore patterns, loaded once when the thread starts; null means no VM
     * is matched.
     */
    private ArrayList arrExcludedVms = null;
    private ArrayList arrIgnoreVms = null;
    
    /**
     * Lazily creates the single instance; the method lock keeps two callers from each building
     * one, which would start two polling threads.
     */
    public synchronized  static VmGuestsMonitor getVmGuestsMonitor() {
        if (vmGuestsMonitor == null) {
            vmGuestsMonitor = new VmGuestsMonitor();
        }
        return vmGuestsMonitor;
    }
    
    /**
     * Sets isWindows from the os.name property, which selects nfping.exe versus fping and the
     * batching style, then starts the thread.
     */
    private VmGuestsMonitor() {
        String _osName = System.getProperty("os.name").toLowerCase();        
        if (_osName != null && _osName.indexOf("win") >= 0) {
            isWindows = true;
        } 
        // Starting here means run may begin before the constructor returns; run reads esx right
        // away, so setESXInfo must be called before the first getVmGuestsMonitor call for the
        // exclude and ignore lists to load.
        start();
    }
        
    /**
     * The first ESXInfo wins, checked again inside the lock so two racing first calls install only
     * one; later calls replace it only under the rule below.
     */
    public static void setESXInfo(ESXInfo ei) {
        if (esx == null) { 
            synchronized (syncForESXInfo) {
                if (esx == null) {
                    esx = ei;
                    return;
                }
            }
        }    
        // an inside view info replaces one that did not come from the inside view
        if (ei.fromInsideView == true) { 
            // Example: if a plain info is installed and an info with fromInsideView true arrives,
            // it replaces it; a second inside-view info is then ignored, as is any later plain
            // info.
            synchronized (syncForESXInfo) {
                if (esx.fromInsideView == false) {
                    esx = ei;
                }
            }
        }
    }
    
    public static ESXInfo getESXInfo() {
        return esx;
    }
    
    /**
     * Returns true once for each list object published by a refresh and false until the next one;
     * the reference is static, so one caller's check consumes the change for every caller.
     */
    public boolean isVmGuestsUpdated() {        
        if (vmGuests == refVmGuests) {
            return false;
        }       
        refVmGuests = vmGuests;
        return true;
    }
    
    public boolean isRegisteredVmGuestsUpdated() {        
        if (registeredVmGuests == refRegisteredVmGuests) {
            return false;
        }       
        refRegisteredVmGuests = registeredVmGuests;
        return true;
    }
    
    /**
     * True once run has begun on the thread.
     */
    public boolean isThreadStared() {
        return this._bThreadStarted;
    }
    
    /**
     * Returns a shallow copy, so callers may add or remove entries without touching the cache,
     * though the VmGuest objects are shared; null until the first pass publishes a list.
     */
    public ArrayList getVmGuests() {
        synchronized(sync) {            
            if (vmGuests == null) {                
                return null;
            }            
            return (ArrayList)vmGuests.clone();
        }
    }
    
    public ArrayList getRegisteredVmGuests() {
        synchronized(sync) {            
            if (registeredVmGuests == null) {                
                return null;
            }            
            return (ArrayList)registeredVmGuests.clone();
        }
    }
    
    /**
     * Polls every 10 seconds and refreshes when forced or when the period has passed; an exception
     * in a pass is printed and the loop goes on.
     */
    public void run() {                
        _bThreadStarted = true;
        // Half the guest-info cache period, in minutes since it is scaled by msecPerMin below; for
        // example a period of 10 gives a refresh about every 5 minutes, up to 10 s late because of
        // the sleep.
        long refreshPeriod = VmInfo.CACHE_PERIOD_getVmGuestsInfo/2;
        if (esx != null) {
            this.arrExcludedVms = esx.getExcludeVms();
            String ignoreVmsStr = esx.getIgnoreVms();
            // The ignore list is a comma-separated string; empty or "none" leaves arrIgnoreVms
            // null. Example: "web*,db01" gives the two patterns web* and db01.
            if(ignoreVmsStr != null && ignoreVmsStr.length() > 0 && !(ignoreVmsStr.equalsIgnoreCase("none"))) {
                this.arrIgnoreVms = new ArrayList();
                StringTokenizer st = new StringTokenizer(ignoreVmsStr, ",");
                if(st.countTokens() > 0) {
                    while(st.hasMoreTokens()) {
                        String temp = st.nextToken();
                        if(temp != null) {
                            this.arrIgnoreVms.add(temp);
                        }
                    }
                }
            }
        }	
        while (true) {                
                try {       
                    long currentTime = System.currentTimeMillis();
                    // isToRefreshCache lets other code force a pass at the next wake-up.
                    if (VmInfo.isToRefreshCache  || (currentTime - lastUpdateTime) > (refreshPeriod*EgConfigInfo.msecPerMin)) 
                    {
                        findVmGuests();
                        lastUpdateTime = currentTime;
                        // The flag and lastUpdateTime are reset only after findVmGuests returns;
                        // if it throws, both stay as they were, so the pass is retried after the
                        // 10 s sleep.
                        VmInfo.isToRefreshCache = false;
                    }                                      
                } catch(Exception e) {
                    e.printStackTrace();
                }    
            try {
                Thread.sleep(10000);
            } catch (Exception e) {}
        }
    }
    
    private void findVmGuests() {                
        VmHelper vmHelper = VmHelper.getVmHelper();
        EgDateInfo edi = new EgDateInfo();
        String vmInfo = VmCommands.getVmInfo();
        ArrayList lst = null;
        
        String mIp="";
        String userName="";
        String passwd="";
        String vIp = "";
        boolean isSSL = false;
        String port ="";
        // With no ESXInfo all settings stay empty strings, so the SDK path below is never taken.
        if(esx != null) {
            mIp = esx.getEsxHostIp();
            userName=esx.getRootUser();
            passwd=esx.getRootPassword();
            isSSL = esx.isSsl();
            vIp = esx.getVirtualCenterHostIp();
            port = esx.getWebPort();
        }        
        // The SDK query is used for ESX 3i or when the configured command is getinfo.class, but
        // only if both root user and password are non-empty.
        if((ESXInfo.isEsx3i || vmInfo.equals("getinfo.class")) && (userName != null && 
                    userName.length() > 0) && (passwd != null && passwd.length() > 0)) {
            VmGetInfo vmInfoObj = new VmGetInfo(mIp, userName, passwd, isSSL, vIp, esx.meAgentless, port);
            lst = vmInfoObj.getGuestInfo();                        
            System.out.println("From VI SDK: VmGetInfo   O/p :"+lst);
        } else {
            // getinfo.class without credentials falls back to running getinfo.sh from the
            // install's lib/vmgfiles folder behind the sudo prefix; any other vmInfo value is run
            // as a command as given.
            if (vmInfo.equals("getinfo.class") && (userName == null || 
                    userName.length() == 0 || passwd == null 
                    || passwd.length() == 0)) {
                vmInfo = new StringBuilder().append(ESXInfo.getSudoCmd()).append(" ").append(EgInstallInfo.getInstallDir()).append("/lib").append("/vmgfiles").append("/").append("getinfo.sh").toString();	           
            }   
            lst = vmHelper.getCommandOutput(vmInfo);
        }               
        // No output means no change: the previously published lists stay in place.
        if (lst == null || lst.size() <= 0) {
            System.out.println("[VmHelper][getVmGuestsInfo]output of "+vmInfo+" is null "+edi.egetDate(false));
            return;
        }
        int arrSize = lst.size();
        if (arrSize <= 0) {
            return;
        }
        // Built locally and published only at the end, so readers never see a half-filled list.
        ArrayList volatileVmGuestsObjs = new ArrayList();//vmGuests ArrayList
        ArrayList volatileRegisteredVmGuestsObjs = new ArrayList();//RegisteredvmGuests arraylist
        // A guest line needs at least four ~!~ separated fields or it is skipped.
        int maxLineTokenCount = 4;
        int i = 0;
        String strLine = null;        
        VmGuest guest = null;
        Object retVal = null;
        // Collects os#ip entries for every candidate IP of guests not yet resolved, without
        // duplicates across guests; getValidIps probes these, and its result decides each guest's
        // address in the second pass.
        ArrayList guestInfoSameAsCli = new ArrayList();
        for (i=0; i < arrSize; ++i) {
            strLine = ((String)lst.get(i)).trim(); 
            System.out.println( "VM["+i+"]: "+strLine);
            // Only lines starting with Machine Name: describe guests; other output lines are only
            // logged.
            if (strLine.startsWith("Machine Name:")) {
                guest = null;
                retVal = null;                
                if (VmConstants.isDebugEnabled()) {
                    System.out.println("[getVmGuestsInfo]line="+strLine);
                }                                
                retVal = myTokenizer(strLine, "~!~");
                int count = -1;
                if (retVal != null) {
                    count = ((ArrayList)retVal).size();
                }                
                if (count < maxLineTokenCount) {
                    System.out.println("[VmHelper][getVmGuestsInfo]Number of tokens is not equal to maxLineTokenCount");
                    continue;
                }
                guest = new VmGuest();
                String strName = null, strValue = null;
                String state = "";
                // set when the guest's ip is already known, so its ips need no validation
                boolean isIpResolved = false;
                ArrayList guestsToResolveIps = new ArrayList();
                // Each field is name:value split at the first colon, so the value may itself
                // contain colons, as in IPv6 addresses or VmConnState:off:web01. A field with no
                // colon or a leading colon is skipped.
                for (int j=0; j < count; ++j) {
                    String pair = (String)((ArrayList)retVal).get(j);
                    int index = pair.indexOf(":");
                    if (index <= 0) {
                        continue;
                    }
                    strName = pair.substring(0,index);
                    strValue = pair.substring(index+1);

                    if (VmConstants.isDebugEnabled()) {
                        System.out.println("[getVmGuestsInfo]strName="+strName);
                        System.out.println("[getVmGuestsInfo]strValue="+strValue);
                    }                                                                
                    // The Machine Name value may carry a prefix that routes the name to another
                    // property; without one it is the VM name.
                    if (strName.equals("Machine Name")) {
                        int len = "TemplateVm:".length();
                        if(strValue.startsWith("TemplateVm:")){
                            if (strValue.length() > len) {
                                guest.setTemplateVmName(strValue.substring(len));
                            }                            
                        } else if(strValue.startsWith("OrphanedVm:")){
                            len = "OrphenedVm:".length();
                            if (strValue.length() > len) {
                                guest.setOrphenedVmName(strValue.substring(len).trim());
                            }                            
                        } else if(strValue.startsWith("VmConnState:")){
                            len = "VmConnState:".length();
                            if (strValue.length() > len) {
                                strValue = strValue.substring(len).trim();
                                int cc = strValue.indexOf(":");
                                if(cc > 0) {
                                    guest.setVmConnectionState(strValue.substring(0,cc));
                                    if(strValue.length() > cc+1) {
                                        strValue = strValue.substring(cc+1, strValue.length());
                                    }
                                } 
                                guest.setNotConnectedVmName(strValue);
                            }                            
                        } else {
                            guest.setVmName(strValue);
                        }
                    } else if(strName.equals("IP Address")) { 
                        guest.setIpAddress(strValue);
                        String nonSoftwareIps = "";
                        // A single address needs no choice and is marked resolved in the else
                        // branch; only a comma-separated list is examined.
                        if (strValue.indexOf(",") >= 0) {
                            StringTokenizer st = new StringTokenizer(strValue, ",");                            					
                            String vmName = guest.getVmName();
                            // Uses the VM name set by a Machine Name field earlier on the same
                            // line; the ignore list is checked only when the exclude list did not
                            // match.
                            boolean isITExcludeVm = isITExcludeOrIgnoredVmList(arrExcludedVms, vmName);
                            boolean isITIgnoreVm = false;
                            if(!isITExcludeVm) {
                                isITIgnoreVm = isITExcludeOrIgnoredVmList(arrIgnoreVms, vmName);
                            }
                            while (st.hasMoreTokens()) {                                                          
                                String tstr = st.nextToken().trim();
                                if (tstr.equals("0.0.0.0") || tstr.equals("127.0.0.1")) {
                                    continue;// skip 0.0.0.0 and 127.0.0.1, if seen among other ips                                    
                                }
                                if(VmGuestsMonitor.v_SuspectedIps.contains(tstr)) {
                                    System.out.println(" VmGuestsMonitor Suspected Ip list contains "+tstr+"\tso continue for "+guest.getVmName());
                                    continue;
                                }
                                // Every address that survives the filters above, including one
                                // found in the cache, goes into the comma list stored by
                                // setIpAddresses.
                                nonSoftwareIps = nonSoftwareIps + tstr+",";
                                // A cached success younger than workingIpCacheTime settles the
                                // guest's address without probing; if several candidates are
                                // cached, the last one in list order wins. A stale entry is
                                // dropped here.
                                if (this.workingIps.containsKey(tstr)) {
                                    Long l_WorkingTime = (Long)this.workingIps.get(tstr);
                                    if (l_WorkingTime == null) {
                                        continue;
                                    }
                                    if ((System.currentTimeMillis() - l_WorkingTime.longValue()) > this.workingIpCacheTime) {
                                        this.workingIps.remove(tstr);
                                    } else {
                                        guest.setIpAddress(tstr);
                                        isIpResolved = true;
                                    }
                                }                                
                                // Excluded or ignored VMs still get cached addresses applied but
                                // never add candidates for probing.
                                if(isITExcludeVm || isITIgnoreVm) {
                                    System.out.println(" [VmGuestsMonitor] vm "+vmName+"\tis in exclude or ignorelist so we dont check ip validation for "+tstr);                                        
                                    continue;
                                }
                                // Candidates are collected even after a cached hit, but are used
                                // only when isIpResolved stays false.
                                if(!guestsToResolveIps.contains(tstr)) {
                                    guestsToResolveIps.add(tstr);   
                                }
                            }                                                        							
                        } else {
                            isIpResolved = true;
                        }
                        if(nonSoftwareIps != null && nonSoftwareIps.length() > 0) {
                            if(nonSoftwareIps.endsWith(",")) {
                                nonSoftwareIps = nonSoftwareIps.substring(0, nonSoftwareIps.length()-1);                                                            
                            }
                            guest.setIpAddresses(nonSoftwareIps);
                        } else {
                            guest.setIpAddresses(strValue);
                        }                        
                    } else if (strName.equals("State")) { 
                        state = strValue;
                        guest.setState(state);
                    } else if (strName.equals("OS")) { 
                        guest.setOs(strValue);
                    } else if (strName.equals("DNSname")) {
                        guest.setDnsName(strValue);				
                    } else if (strName.equals("QVDVM")) {
                        guest.setQVDVm(true);
                    }             
                }
                // Runs after all fields are read, so getOs reflects an OS field anywhere on the
                // line. Example entry: Linux#10.0.0.5. The OS part later selects the probe port.
                if(!isIpResolved) {
                    for (int cc=0; cc < guestsToResolveIps.size(); cc++) {
                        String temp = (String)guestsToResolveIps.get(cc);
                        String _originial = guest.getOs()+"#"+temp;
                        if(!guestInfoSameAsCli.contains(_originial)) {
                            guestInfoSameAsCli.add(_originial);
                        }
                    }
                }
                // Every parsed guest is registered, whether or not it is later validated.
                volatileRegisteredVmGuestsObjs.add(guest);
                guest = null;
            }
        }
        // Probes all unresolved candidates in one call, so the probe pool in getValidIps is shared
        // across guests.
        ArrayList validIps = getValidIps(guestInfoSameAsCli);
        // Requires esx to be set by this point; an exception here ends the pass in run's catch and
        // is retried later.
        String insideViewType = (esx).getInsideView();
        String adminuser = (esx).getAdminUser();
        VmGuest tempGuest = null;
        for(i=0; i< volatileRegisteredVmGuestsObjs.size(); i++) {
            tempGuest = (VmGuest)volatileRegisteredVmGuestsObjs.get(i);
            String temp = tempGuest.getIpAddress();
            if(temp != null) {
                // Only guests whose address is still the raw comma list need a choice; a guest
                // resolved from the cache already holds one address.
                if(temp.indexOf(",") >= 0) {
                    StringTokenizer st = new StringTokenizer(temp, ",");
                    boolean isValid = false;
                    String _oldIp = null;
                    String nonSoftwareIps = "";
                    while(st.hasMoreTokens()) {
                        String tstr = st.nextToken().trim();
                        if(v_SuspectedIps.contains(tstr)) {
                            System.out.println(tempGuest+" - VmGuestsMonitor Suspected Ip list contains "+temp+"\tso continue for "+tempGuest.getVmName());
                            continue;
                        }
                        if (tstr.equals("0.0.0.0") || tstr.equals("127.0.0.1")) {
                            continue;// skip 0.0.0.0 and 127.0.0.1, if seen among other ips
                        }
                        // The first usable address is the fallback when no candidate proves
                        // reachable.
                        if(_oldIp == null) {
                            _oldIp = tstr;
                        }
                        // If several candidates are valid, the last one in list order is kept.
                        if(validIps.contains(tstr)) {
                            tempGuest.setIpAddress(tstr);
                            isValid = true;
                        }
                        nonSoftwareIps = nonSoftwareIps + tstr + ",";
                    }
                    if(!isValid) {
                        // With a TCP or WMI inside view, or an admin user other than none, a
                        // direct ping of this guest's addresses is tried before falling back.
                        if(insideViewType.equalsIgnoreCase("tcp") 
                            || insideViewType.equalsIgnoreCase("wmi") || (adminuser != null && adminuser.length() > 0 && !adminuser.equalsIgnoreCase("none"))) {
                            // Splits the raw list by IPV6Helper.validateIPV6 into space-separated
                            // IPv4 and IPv6 groups, the form getValidIpForGuest expects.
                            StringTokenizer st2 = new StringTokenizer(temp, ",");
                            String tempIpv4Ips = "";
                            String tempIpv6Ips = "";
                            while(st2.hasMoreTokens()) {
                                String tst = st2.nextToken().trim();
                                if(IPV6Helper.validateIPV6(tst)) {
                                    if(tempIpv6Ips.length() == 0) {
                                        tempIpv6Ips = tst;
                                    } else {
                                        tempIpv6Ips = tempIpv6Ips + " " + tst;
                                    }
                                } else {
                                    if(tempIpv4Ips.length() == 0) {
                                        tempIpv4Ips = tst;
                                    } else {
                                        tempIpv4Ips = tempIpv4Ips + " " + tst;
                                    }
                                }
                            }
                            // IPv4 addresses are pinged first; IPv6 only when the list had no IPv4
                            // at all. Each reply is applied in turn, so the last wins, and that
                            // list comes from a HashSet so its order is not fixed. No reply falls
                            // back to _oldIp.
                            if(tempIpv4Ips != null && tempIpv4Ips.length() > 0) {
                                ArrayList _ar = getValidIpForGuest(tempIpv4Ips, false);
                                if(_ar != null && _ar.size() > 0) {
                                    for(int g=0; g<_ar.size(); g++) {
                                        tempGuest.setIpAddress((String)_ar.get(g));
                                    }
                                } else {
                                    tempGuest.setIpAddress(_oldIp);
                                }
                            } else if(tempIpv6Ips != null && tempIpv6Ips.length() > 0) {
                                ArrayList _ar = getValidIpForGuest(tempIpv6Ips, true);
                                if(_ar != null && _ar.size() > 0) {
                                    for(int g=0; g<_ar.size(); g++) {
                                        tempGuest.setIpAddress((String)_ar.get(g));
                                    }
                                } else {
                                    tempGuest.setIpAddress(_oldIp);
                                }
                            } else {
                                tempGuest.setIpAddress(_oldIp);
                            }
                        } else {
                            tempGuest.setIpAddress(_oldIp);                            
                        }
                    }                    
                    if(nonSoftwareIps.endsWith(",")) {
                        nonSoftwareIps = nonSoftwareIps.substring(0, nonSoftwareIps.length()-1);                                                            
                    }
                    tempGuest.setIpAddresses(nonSoftwareIps);
                }
            }
            // Only guests passing VmHelper's check reach vmGuests; the rest remain only in the
            // registered list.
            if(vmHelper.validateVmGuestInfo(tempGuest)) {
                volatileVmGuestsObjs.add(tempGuest);
                if (VmConstants.isDebugEnabled()) {
                    System.out.println("[name="+tempGuest.getVmName()+"]"+"[ip="+tempGuest.getIpAddress()+"]");
                }
            } else {
                if (VmConstants.isDebugEnabled()) {
                    System.out.println("[name="+tempGuest.getVmName()+"]Validation failed.");
                }
            }
        }        
        // Held so that setESXInfo cannot swap esx while VmHelper applies it to the new guests.
        synchronized (syncForESXInfo) {
            vmHelper.setESXInfo(volatileVmGuestsObjs, esx);
        }
        vmHelper.findAndSetOsInfo(volatileVmGuestsObjs);
        // Both references change in one locked step, so getVmGuests and getRegisteredVmGuests copy
        // lists from the same pass, and the new objects make the is...Updated checks return true.
        synchronized(sync) {
            vmGuests = volatileVmGuestsObjs;
            registeredVmGuests = volatileRegisteredVmGuestsObjs;
        }
    }
    
    private ArrayList getValidIps(ArrayList validguestInfo) {
        if(validguestInfo == null || validguestInfo.size() == 0) {
            return new ArrayList();
        }
        ArrayList returnArray = new ArrayList();
        ArrayList _validateIpsinThreads = new ArrayList();
        ArrayList currentExecuted = new ArrayList();
        String tstr = esx.getAdminUser();
        String insideViewType = (esx).getInsideView();
        ArrayList unValidatedIps = new ArrayList();
        for(int u=0; u < validguestInfo.size(); u++) {
            String temp = (String)validguestInfo.get(u);
            // Entries without # are skipped; the OS is the text before the first #, the IP
            // everything after it.
            int index = temp.indexOf("#");
            if(index >= 0) {
                String os = temp.substring(0, index);
                String t = temp.substring(index+1);
                // Skips an IP already returned, for example when two guests report it.
                if (returnArray.contains(t)) {
                    continue;
                }
                if (this.workingIps.containsKey(t)) {
                    Long l_WorkingTime = (Long) this.workingIps.get(t);
                    if (l_WorkingTime == null) {
                        continue;
                    }
                    if ((System.currentTimeMillis() - l_WorkingTime) > this.workingIpCacheTime) {
                        this.workingIps.remove(t);
                    } else {
                        returnArray.add(t);
                        continue;
                    }
                }
                // unValidatedIps feeds only the batch ping at the end; a failure younger than
                // workingIpCacheTime keeps the IP out of it, while the socket probes below still
                // run for it.
                if (!returnArray.contains(t)) {
                    if (this.failedIps.containsKey(t)) { // failed ips are checked again once the cache period expires
                        Long l_FailedTime = (Long) this.failedIps.get(t);
                        if (l_FailedTime != null) {
                            if ((System.currentTimeMillis() - l_FailedTime) > this.workingIpCacheTime) {
                                this.failedIps.remove(t);
                                unValidatedIps.add(t);
                            }
                        } else {
                            unValidatedIps.add(t);
                        }
                    } else {
                        unValidatedIps.add(t);
                    }
                }
                // Port choice: an OS name containing win uses 139; otherwise an SSH port from
                // EgMainAgent.Ssh_Port, or 22 when none is configured.
                int socketPort = 22;
                if(os != null && os.toLowerCase().indexOf("win") >= 0) {
                    socketPort = 139;
                } else {
                    int[] allowedSshPorts = EgMainAgent.Ssh_Port;
                    int sshPort = 0;
                    if (allowedSshPorts == null) {
                        socketPort = 22;
                    } else if (allowedSshPorts.length == 1) {
                        socketPort = allowedSshPorts[0];
                    } else {
                        boolean isFound = false;
                        if (tstr != null && (tstr.length() > 0) && !(tstr.equalsIgnoreCase("none"))) {
                            for (int x = 0; x < allowedSshPorts.length; x++) {
                                sshPort = allowedSshPorts[x];
                                String str = t + ":" + sshPort;
                                // A port that failed within workingIpCacheTime for this IP is
                                // skipped; an older failure is forgotten and the port tried again.
                                if (allowedSshPorts.length > 1 && htFailedHostPortHash.containsKey(str)) {
                                    long lastFailedTime = 0;
                                    Long tLong = (Long)htFailedHostPortHash.get(str);
                                    if(tLong != null) {
                                        lastFailedTime = tLong.longValue();
                                    }
                                    if ((System.currentTimeMillis() - lastFailedTime) < workingIpCacheTime) {
                                        continue;
                                    }
                                    htFailedHostPortHash.remove(str);
                                }
                                boolean isSshExist = doesSocketExist(t, sshPort);
                                if (isSshExist) {
                                    isFound = true;
                                    if(!returnArray.contains(t)) {
                                        returnArray.add(t);
                                    }
                                    break;
                                } else {
                                    if (allowedSshPorts.length > 1) {
                                        htFailedHostPortHash.put(str, new Long(System.currentTimeMillis()));
                                    }
                                }
                            }
                            if (isFound) {
                                socketPort = sshPort;
                            } else {
                                socketPort = 22;
                            }                            						
                        }
                    }
                }                
                // For TCP or WMI inside views a Windows guest is probed on the WMI inside-view
                // port instead of 139.
                if(((insideViewType.equalsIgnoreCase("wmi")) || (insideViewType.equalsIgnoreCase("tcp"))) && (socketPort == 139)) {
                    socketPort = (int) EgMainAgent.WmiInsideViewPort;
                }
                if(!returnArray.contains(t)) {
                    String str = t + ":" + socketPort;
                    // Keyed by ip:port, so the same pair is queued only once per call.
                    if(!currentExecuted.contains(str)) {
                        currentExecuted.add(str);
                    } else {
                        continue;
                    }
                    // Loop that waits for a free probe slot; skipped entirely for the exe inside
                    // view without an admin user, leaving such IPs to the batch ping below. Each
                    // path through the body either queues a probe, skips the IP, or waits.
                    while (!insideViewType.equalsIgnoreCase("exe") || (tstr != null && tstr.length() != 0 && !(tstr.equalsIgnoreCase("none")))) {
                        // Non-Windows guests under a TCP or WMI inside view with no admin user are
                        // not probed.
                        if ((insideViewType.equalsIgnoreCase("tcp") || insideViewType.equalsIgnoreCase("wmi"))
                                && (os != null && os.toLowerCase().indexOf("win") < 0) && (tstr == null || tstr.length() == 0 || tstr.equalsIgnoreCase("none"))) {
                            System.out.println("VmGuestsMonitor - Insideview monitored by VMAgent so don't check the valid IP for Non Windows OS - IP is " + t+" Port is "+socketPort);
                            break;
                        }
                        // A free slot: the probe is recorded and the loop left; its result is read
                        // once the thread reports done.
                        if(_validateIpsinThreads.size() < maxThreads) {
                            VmConnectionThread th = new VmConnectionThread(t, socketPort);
                            _validateIpsinThreads.add(th);                                    
                            break;                                    
                        } else {
                            // All slots busy: finished probes are removed, with the index stepped
                            // back after each removal, and successful IPs are stamped in
                            // workingIps and added to the result.
                            for(int w=0; w < _validateIpsinThreads.size(); w++) {
                                VmConnectionThread th = (VmConnectionThread)_validateIpsinThreads.get(w);
                                if(th.isDone()) {
                                    _validateIpsinThreads.remove(w);
                                    w--;
                                    if(th.isSocketExist()) {
                                        String _tempIp = th.getGuestValidIp();
                                        if(_tempIp != null) {
                                            this.workingIps.put(_tempIp, new Long(System.currentTimeMillis()));
                                            if(!returnArray.contains(_tempIp)) {
                                                returnArray.add(_tempIp);
                                            }
                                        }
                                    }                                    
                                }
                            }
                            // A freed slot sends control back to the top to queue this IP;
                            // otherwise it waits 20 ms and checks again.
                            if (_validateIpsinThreads.size() < maxThreads) {
                                continue;
                            }else{
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(20);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }     
                        }
                    }
                }
            }
        }        
        // wait for the connection threads that are still running
        while(_validateIpsinThreads.size() > 0) {
            // Drains the remaining probes, polling every 20 ms, so the result includes every probe
            // queued above before it is returned.
            for(int v=0; v < _validateIpsinThreads.size(); v++) {
                VmConnectionThread th = (VmConnectionThread)_validateIpsinThreads.get(v);
                if(th.isDone()) {
                    _validateIpsinThreads.remove(v);
                    v--;
                    if(th.isSocketExist()) {
                        String _tempIp = th.getGuestValidIp();
                        if(_tempIp != null) {
                            this.workingIps.put(_tempIp, new Long(System.currentTimeMillis()));
                            if(!returnArray.contains(_tempIp))
                                returnArray.add(_tempIp);
                        }
                    }
                }
            }
            if(_validateIpsinThreads.size() == 0) {
                break;
            }
            try {
                Thread.currentThread();
                Thread.sleep(20);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Batch ping path: only for the exe inside view without an admin user, where no socket
        // probe was queued.
        if(insideViewType.equalsIgnoreCase("exe") && (tstr == null || tstr.length() == 0 || tstr.equalsIgnoreCase("none"))) {
            if(unValidatedIps != null && unValidatedIps.size() > 0) {
                int curArrayUnCheckedSize = unValidatedIps.size();
                int currentVar = 0;
                // On non-Windows each batch takes 24 addresses, and IPv4 and IPv6 are batched
                // apart for fping and fping6. Example: 30 IPv4 addresses give batches of 24 and 6.
                int currMax = 24;
                String tStr = "";
                ArrayList batchStmt = new ArrayList();
                ArrayList batchStmtforIpV6 = new ArrayList();
                String tempIpV6 = "";
                int currIpV6Var = 0;
                boolean isIpV6=false;
                // group the ips into batches for a single ping command each
                for(int y=0; y<curArrayUnCheckedSize; y++) {
                    String str = (String)unValidatedIps.get(y);
                    if(str == null) {
                        continue;
                    }
                    if(!isWindows) {
                        isIpV6 = IPV6Helper.validateIPV6(str);
                        if(isIpV6) {
                            if(currIpV6Var <= currMax) {
                                tempIpV6 = tempIpV6 + str + " ";
                                ++currIpV6Var;
                            }                                
                            // A full batch is closed and the counter restarted, so the currentVar
                            // <= currMax test above always holds.
                            if(currIpV6Var == currMax) {
                                batchStmtforIpV6.add(tempIpV6);
                                tempIpV6 = "";
                                currIpV6Var = 0;
                            }
                        } else {
                            if(currentVar <= currMax) {
                                tStr = tStr + str+ " ";
                                ++currentVar;
                            }
                            if(currentVar == currMax) {
                                batchStmt.add(tStr);
                                tStr = "";
                                currentVar = 0;
                            }                                
                        }
                        // At the last entry, partly filled batches are flushed; a batch that
                        // closed exactly at the end is already stored.
                        if(y == (curArrayUnCheckedSize - 1)) {
                            if(currIpV6Var != currMax && tempIpV6.length() > 0) {
                                batchStmtforIpV6.add(tempIpV6);
                            }
                            if(currentVar != currMax && tStr.length() > 0) {
                                batchStmt.add(tStr);
                            }
                        }
                    } else {
                        // On Windows the batch limit moves up by 25 each time, giving batches of
                        // 25 addresses by index, all in one list whatever the address family.
                        // Example: 30 addresses give indices 0 to 24 and 25 to 29.
                        if(y <= currMax) {
                            tStr = tStr + str+ " ";                                
                        }                            
                        if(y == (currMax)) {
                            batchStmt.add(tStr);
                            tStr = "";
                            currMax = currMax + 25;
                        }                            
                        if(y == (curArrayUnCheckedSize - 1) && y != (currMax)) {
                            batchStmt.add(tStr);
                        }
                    }                        
                }                    
                // Collects every address that answered, so failures can be decided afterwards.
                ArrayList _validIpsfromExePing = new ArrayList();
                for (int qq = 0; qq < batchStmt.size(); qq++) {
                    String _allIps = (String) batchStmt.get(qq);
                    if (_allIps == null) {
                        continue;
                    }
                    // Windows batches may hold IPv6 too; getValidIpForGuest then runs nfping.exe
                    // regardless of the flag.
                    ArrayList arrValidIps = getValidIpForGuest(_allIps, false);
                    if (arrValidIps != null && arrValidIps.size() > 0) {
                        _validIpsfromExePing.addAll(arrValidIps);
                        for (int s = 0; s < arrValidIps.size(); s++) {
                            String _cc = (String) arrValidIps.get(s);
                            if (_cc == null) {
                                continue;
                            }
                            workingIps.put(_cc, new Long(System.currentTimeMillis()));
                            if (!returnArray.contains(_cc)) {
                                returnArray.add(_cc);
                            }
                        }
                    }
                }
                if(batchStmtforIpV6 != null && batchStmtforIpV6.size() > 0) {
                    int tSize = batchStmtforIpV6.size();                    
                    for(int rr=0; rr < tSize; rr++) {
                        String _allIps = (String)batchStmtforIpV6.get(rr);
                        if(_allIps == null){
                            continue;
                        }
                        ArrayList ar = getValidIpForGuest(_allIps, true);
                        if(ar != null && ar.size() > 0) {
                            _validIpsfromExePing.addAll(ar);
                            for (int s = 0; s < ar.size(); s++) {
                                String _cc = (String) ar.get(s);
                                if (_cc == null) {
                                    continue;
                                }
                                workingIps.put(_cc, new Long(System.currentTimeMillis()));
                                if (!returnArray.contains(_cc)) {
                                    returnArray.add(_cc);
                                }
                            }
                        }
                    }
                }
                // Each batch-pinged address that did not reply is stamped in failedIps, so it
                // stays out of the next batch ping until workingIpCacheTime has passed.
                if(unValidatedIps != null && unValidatedIps.size() > 0) {
                    for(int e=0; e<unValidatedIps.size(); e++) {
                        String ip = (String)unValidatedIps.get(e);
                        if(ip != null) {
                            if(_validIpsfromExePing != null) {
                                if(!_validIpsfromExePing.contains(ip)) {
                                    failedIps.put(ip, new Long(System.currentTimeMillis()));
                                }
                            } else {
                                failedIps.put(ip, new Long(System.currentTimeMillis()));
                            }                                
                        }
                    }
                }
            }            
        }
        return returnArray;
    }
    
    /**
     * Creates a HelperThread for ip and port with a 10 s limit and polls its done flag, returning
     * its status when done, and false on timeout after interrupting the helper.
     */
    public boolean doesSocketExist(String ip, int port) {
        long maxWaitTimeInMillis = 10000;
        long timeSpent = 0;
        long timeToSleep = 5;
        long timeSlice;
        HelperThread helper = new HelperThread(ip, port, (int)maxWaitTimeInMillis);
        while (true) {
            // Slices grow 5, 10, 20, then stay at 30 ms; the last slice is cut to what is left of
            // the 10 s budget, so the total never passes it. Example: after 9990 ms only 10 ms
            // more is slept.
            if((maxWaitTimeInMillis - timeSpent) < timeToSleep) {
                timeSlice = maxWaitTimeInMillis - timeSpent;
            } else {
                timeSlice = timeToSleep;
            }
            suspendForPeriod(timeSlice);
            // done is checked after the sleep, so even a fast answer costs at least the first 5
            // ms.
            if (helper.done) {
                if (helper.status) {
                    return true;
                }
                return false;
            }
            timeSpent += timeSlice;
            if (timeSpent >= maxWaitTimeInMillis) {
                helper.interrupt();
                Thread.currentThread();
                Thread.yield();
                helper = null;                
                return false;
            }
            timeToSleep += timeToSleep;
            if (timeToSleep > 30) {
                timeToSleep = 30;
            }
        }        
    }
    
    /**
     * Sleeps until the wall-clock end time, resuming after an interrupt or early wake-up; zero or
     * negative input returns at once.
     */
    private void suspendForPeriod(long pendingTimeInMillis) {

        long currentTimeInMillis;

        // Fixing the end time up front makes repeated sleeps add up to the requested period rather
        // than restarting it.
        long endTimeInMillis = System.currentTimeMillis() + pendingTimeInMillis;

        while (pendingTimeInMillis > 0) {

            try {

                Thread.sleep(pendingTimeInMillis);

            }            catch (Exception e) {
                /* ignore */


            }

            currentTimeInMillis = System.currentTimeMillis();

            pendingTimeInMillis = endTimeInMillis - currentTimeInMillis;

        }

    }
    
    /**
     * Pings a space-separated address list once and returns the addresses that replied, without
     * duplicates; tokens failing isAddressToken are dropped first, and if none remain an empty
     * list is returned without running a command.
     */
    private ArrayList getValidIpForGuest(String str, boolean isIpV6) {
        if(str == null)
            return null;
        StringBuilder addressList = new StringBuilder();
        StringTokenizer addressTokens = new StringTokenizer(str);
        while (addressTokens.hasMoreTokens()) {
            String address = addressTokens.nextToken();
            if (isAddressToken(address)) {
                if (addressList.length() > 0) {
                    addressList.append(" ");
                }
                addressList.append(address);
            }
        }
        if (addressList.length() == 0) {
            return new ArrayList();
        }
        str = addressList.toString();
        ArrayList returnAr = new ArrayList();
        String installDIR = EgInstallInfo.getInstallDir();
        if(isWindows){
            str = installDIR+"\\bin\\nfping.exe "+str+" -t 100";
            Object retVal = null;
            ArrayList measures = getMeasures(str);
            if (measures != null && measures.size() > 0) {
                int pingCount = measures.size();
                for (int i = 0; i < pingCount; ++i) {
                    str = (String) measures.get(i);
                    if (str != null && str.startsWith("Reply")) {
                        StringTokenizer st = new StringTokenizer(str);
                        int counter = st.countTokens();
                        if (counter >= 3) {
                            String token = st.nextToken().trim();// Reply
                            token = st.nextToken().trim();// from
                            token = st.nextToken().trim();// ip:
                            if(token != null){
                                // The trailing colon after the address is stripped.
                                if(token.endsWith(":")){
                                    token = token.substring(0, token.length()-1);
                                }
                                returnAr.add(token);
                            }                            
                        }
                    }
                }
            }
        } else {
            str = new String(installDIR + "/bin/fping -t 100 "+str);
            if(isIpV6) {
                str = new String(installDIR + "/bin/fping6 -t 100 "+addressList.toString());
            }
            Object retVal = null;
            ArrayList measures = getMeasures(str);
            double rtt=0.0;
            if (measures != null && measures.size() > 0) {
                int pingCount = measures.size();
                for (int i = 0; i < pingCount; ++i) {
                    str = (String) measures.get(i);
                    if (str != null) {
                        StringTokenizer st = new StringTokenizer(str);
                        int counter = st.countTokens();
                        if (counter >= 3) {
                            String ip = st.nextToken();// ip
                            String token = st.nextToken().trim();
                            token = st.nextToken().trim();
                            if(token.equalsIgnoreCase("alive")){
                               returnAr.add(ip);
                            }
                        }
                    }
                }
            }
        }
        // The HashSet drops repeats but does not keep reply order.
        return new ArrayList(new HashSet(returnAr));
    }
    
    private static boolean isAddressToken(String token) {
        if (token == null || token.length() == 0) {
            return false;
        }
        for (int k = 0; k < token.length(); k++) {
            char c = token.charAt(k);
            boolean alnum = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (k == 0 && !(alnum || c == ':')) {
                return false;
            }
            if (!(alnum || c == '.' || c == ':' || c == '%' || c == '-' || c == '_')) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Splits on the whole delimiter string rather than on its characters and trims each piece;
     * empty pieces are kept. Example: a ~!~ ~!~b gives a, an empty string and b; a string without
     * the delimiter gives one token, and empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String str, String delim) {
        if (str == null || str.length() == 0) {
            return new ArrayList();
        }
        ArrayList alTokens = new ArrayList();
        String token = null;
        int index = 0;
        int from = 0;
        index = str.indexOf(delim);
        while (index >= 0) {
            token = str.substring(from, index).trim();
            alTokens.add(token);
            from = index + delim.length();
            index = str.indexOf(delim, from);
        }
        token = str.substring(from).trim();
        alTokens.add(token);
        return alTokens;
    }
    
    /**
     * True when vmName matches any non-null pattern in the list under EgUtilities.isMatch, with
     * both sides lowercased; an empty or null list matches nothing.
     */
    private boolean isITExcludeOrIgnoredVmList(ArrayList arrList, String vmName){
        if(arrList == null || arrList.size() == 0) {
            return false;
        }
        boolean isMatch = false;
        int nCount = arrList.size();
        for(int n=0; n<nCount; n++) {
            String temp = (String)arrList.get(n);
            if(temp == null) {
                continue;
            }
            if(EgUtilities.isMatch(vmName.toLowerCase(), temp.toLowerCase())) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }
    
    /**
     * Runs the command through EgUtilities and returns the first element of its result, which must
     * be a non-empty list of output lines; a result with fewer than two elements, or an empty
     * first element, is logged and gives null.
     */
    private ArrayList getMeasures(final String str) {
        ArrayList lines = EgUtilities.createInstance().getExecOutputLines(str);
        if (lines == null || lines.size() < 2) {
            System.out.println("EsxGuestsMonitor  " + str + "command failed to execute");
            return null;
        }
        ArrayList measures = (ArrayList) lines.get(0);
        if (measures == null || measures.size() <= 0) {
            System.out.println("In EsxGuestsMonitor the command  " + str + " is not in expected format");
            return null;
        }
        return measures;
    }
}
