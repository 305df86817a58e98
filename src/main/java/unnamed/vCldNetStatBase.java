/*
 * Keeps state shared by every test instance with the same reportingName in static tables: a lock
 * string, the vCloud connection info, the last refresh time, the netstat output, and the
 * discovered ESX, vCenter and LDAP hosts. The constructor creates these entries once per name and
 * fills the connection info from parameters. isNetstatExecuted refreshes them at most about once
 * per measure period and publishes the results under the per-name lock. The getters then read the
 * published tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldNetStatBase extends RunNetstat {
	private static String sync = new String("vcloudSt") ;
	private static final Object netstatLock = new Object() ;
	public String syncString = new String("vcloudStComp") ;
	
	public static Hashtable syncStringHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable() ;
	public static ArrayList processingvCloudDir = new ArrayList() ;
	
	private vCloudInfo vcldInfo = null ;
	public static Hashtable vcldInfoHash = new Hashtable() ;
	
	public static Hashtable ht_Netstatoutput = new Hashtable();
	public static ArrayList al_Netstatoutput = new ArrayList() ;
	
	private Hashtable ht_EsxHosts = new Hashtable() ;
	private Hashtable ht_VCHosts = new Hashtable() ;
	private Hashtable ht_LdapHosts = new Hashtable() ;
	
	private static Hashtable ht_EsxHostsHash = new Hashtable() ;
	private static Hashtable ht_VCHostsHash = new Hashtable() ;
	private static Hashtable ht_LdapHostsHash = new Hashtable() ;
	
	
	public vCldNetStatBase(String[] params) {
		super(params);
		
		needAgentlessDD = true ;
		
		String adminUser = "";
		String adminPassword = "";
		String ssl = ""; 
		
		adminUser = getValueForParam("vCloud_director_user");
		adminPassword = getValueForParam("vCloud_director_pass");
		ssl = 	getValueForParam("ssl");
		

		// The global sync lock makes the check-and-create of per-name entries atomic, so two
		// instances for one name end up sharing the same lock string and the same vCloudInfo
		// object.
		synchronized(sync) { 
			String sync_st = (String) syncStringHash.get(reportingName) ;
			if(sync_st == null) {
				sync_st = new String(reportingName) ;
				syncStringHash.put(reportingName, sync_st) ;
				
				vcldInfoHash.put(reportingName, new vCloudInfo(reportingName)) ;
				ht_Netstatoutput.put(reportingName, new ArrayList());
				
				lastTimeHash.put(reportingName, new Long(0)) ;
				
				ht_EsxHostsHash.put(reportingName, new Hashtable()) ;
				ht_VCHostsHash.put(reportingName, new Hashtable()) ;
				ht_LdapHostsHash.put(reportingName, new Hashtable()) ;
			}
			syncString = (String) syncStringHash.get(reportingName);
		}
		
		synchronized(syncString) { vcldInfo = (vCloudInfo) vcldInfoHash.get(reportingName) ; }
		
		if( ! (targetHost == null || targetHost.length() == 0 || targetHost.equalsIgnoreCase("none")) ) 
			vcldInfo.setvCloudDirectorIp(targetHost);
		
		if(! (adminUser == null || adminUser.length() == 0 || adminUser.equalsIgnoreCase("none"))){
			// The user name is stored with the "@System" suffix, so "admin" becomes
			// "admin@System", while a name that already ends in it is kept as is.
			if(!adminUser.endsWith("@System")){
				adminUser = adminUser +("@System") ;
			}
			vcldInfo.setAdminUser(adminUser);
		}			

		if(! (adminPassword == null || adminPassword.length() == 0 || adminPassword.equalsIgnoreCase("none"))){
			adminPassword = EgCrypt.decrypt(adminPassword) ;

			vcldInfo.setAdminPassword(adminPassword);
		} 
		
		if(! (ssl == null || ssl.length() == 0 || ssl.equalsIgnoreCase("none")))
			vcldInfo.setSsl(ssl);
		
		// The scheme follows the ssl setting held in vcldInfo. If this instance got no ssl
		// parameter, that setting may come from an earlier instance with the same name.
		String apiURL ="";
		if(vcldInfo.isSsl()){
		 apiURL = "https://" + vcldInfo.getvCloudDirectorIp();	
		}else{
		 apiURL = "http://" + vcldInfo.getvCloudDirectorIp();
		}
		
		if(! (apiURL == null || apiURL.length() == 0 || apiURL.equalsIgnoreCase("none")))
			vcldInfo.setApiURL(apiURL);
		
	}
	
	public boolean isNetstatExecuted() {
		boolean run = false ;
		
		synchronized(syncString) {
			long lastTime = 0 ;
			Long lastTime_lng = (Long) lastTimeHash.get(reportingName) ;
			if(lastTime_lng != null) lastTime = lastTime_lng.longValue();
			
			long cTime = System.currentTimeMillis() ;
			
			// With measurePeriod 300000, a new run starts only once 270000 ms have passed since
			// the last start. The start time is stored before any work, so a run that throws still
			// waits a full interval.
			if( (double) ( cTime - lastTime ) >= 0.9 * measurePeriod) {
				// A name already being refreshed by another thread is skipped. Like the throttled
				// case, this returns true, so callers read whatever tables were last published.
				if(processingvCloudDir.contains(reportingName)) {
					System.out.println(reportingName+"\t[vCloudCellBase] already processing for "+vcldInfo.getvCloudDirectorIp()+"\tso return");
					return true ;
				}
				
				processingvCloudDir.add(reportingName) ;
				run = true ;
				lastTimeHash.put(reportingName, new Long(cTime)) ;
			}
		}
		
		if(! run) return true ; 
		
		try {
		ArrayList netstatOutput = null ;
		// al_Netstatoutput is a static field shared by all names. Resetting it, running netstat
		// and reading it back therefore happen inside one global lock, which keeps runs for
		// different names from swapping lists.
		synchronized(netstatLock) {
			al_Netstatoutput = new ArrayList() ; 
			runNetstat();
			netstatOutput = al_Netstatoutput ;
		}
		
		vCloudResourceDetails discovery = new vCloudResourceDetails(vcldInfo);
		ht_EsxHosts = discovery.getEsxHosts();
		ht_VCHosts = discovery.getVCHosts();
		
		vCloudOrganizationDiscovery orgDiscovery = new vCloudOrganizationDiscovery(vcldInfo);
		
		ArrayList orgList = orgDiscovery.getAllOrganizations();
		ht_LdapHosts = new Hashtable() ;
		
		if(orgList != null && orgList.size() > 0) {
			
			vCloudOrganization org = null;
			int size = orgList.size();
			
			for(int i =0 ; i < size ; i++){
				org = (vCloudOrganization)orgList.get(i);
				if(org == null) continue;
				
				String ldapHost_str = org.getLdapHostName();
				if (ldapHost_str == null || ldapHost_str.length() == 0) continue ;
				
				int ldapPort_int = org.getLdapPort() ;
				// LDAP ports are stored as strings keyed by host name. If two organizations use
				// the same host, only the last port seen is kept.
				ht_LdapHosts.put(ldapHost_str, ldapPort_int+"");
			}
		}
		
		synchronized(syncString) {
			// Results are published under the per-name lock with nulls replaced by empty tables;
			// the in-progress mark is cleared in the finally below.
			if(netstatOutput == null) netstatOutput = new ArrayList() ;
			if(ht_EsxHosts == null) ht_EsxHosts = new Hashtable() ;
			if(ht_VCHosts == null) ht_VCHosts = new Hashtable() ;
			if(ht_LdapHosts == null) ht_LdapHosts = new Hashtable() ;
			
			ht_Netstatoutput.put(reportingName, netstatOutput) ;
			
			ht_EsxHostsHash.put(reportingName, ht_EsxHosts) ;
			ht_VCHostsHash.put(reportingName, ht_VCHosts) ;
			
			ht_LdapHostsHash.put(reportingName, ht_LdapHosts) ;
		}
		} finally {
			// Clearing the in-progress mark in finally lets later calls run again even if
			// discovery throws.
			synchronized(syncString) { processingvCloudDir.remove(reportingName) ; }
		}
		
		return true ;
	}
	
	/**
	 * The getters read without locking and return the tables last published. Before the first run
	 * these are the empty ones made in the constructor, so vCldLdopConnTest sees an empty output
	 * list.
	 */
	public ArrayList getNetStatOutput() {
		return (ArrayList)ht_Netstatoutput.get(reportingName) ;
	}
	
	
	public Hashtable getEsxHosts() {
		return (Hashtable) ht_EsxHostsHash.get(reportingName) ;
	}
	
	public Hashtable getVCHosts() {
		return (Hashtable) ht_VCHostsHash.get(reportingName) ;
	} 
	
	public Hashtable getLdapHosts() {
		return (Hashtable) ht_LdapHostsHash.get(reportingName) ;
	}
	
	public static void main(String[] args) {
		
	}
}
