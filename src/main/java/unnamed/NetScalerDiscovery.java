/*
 * Logs in to an appliance through a nitro_service session and gathers the servers it fronts into
 * four category tables. Each table maps a host key to a list of address and port. getNetScalerInfo
 * calls one helper per category on the same logged-in session: session action StoreFront URLs,
 * cluster and HA node addresses, STA servers bound to VPN virtual servers, and LDAP actions of
 * type AD. Each helper catches its own errors and returns what it found so far, so one failed
 * query leaves its table partial or empty without stopping the others.
 */
package unnamed;

import com.citrix.netscaler.nitro.resource.config.authentication.authenticationldapaction;
import com.citrix.netscaler.nitro.resource.config.basic.servicegroup_servicegroupmember_binding;
import com.citrix.netscaler.nitro.resource.config.cluster.clusternode;
import com.citrix.netscaler.nitro.resource.config.ha.hanode;
import com.citrix.netscaler.nitro.resource.config.lb.lbvserver_servicegroup_binding;
import com.citrix.netscaler.nitro.resource.config.vpn.vpnsessionaction;
import com.citrix.netscaler.nitro.resource.config.vpn.vpnvserver;
import com.citrix.netscaler.nitro.resource.config.vpn.vpnvserver_staserver_binding;
import com.citrix.netscaler.nitro.resource.stat.lb.lbvserver_stats;
import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class NetScalerDiscovery {
	/**
	 * Set false when getNetScalerInfo catches an exception and true when it completes; read back
	 * through isConnected.
	 */
	public boolean NS_ConnectionState = true;

	/**
	 * Method to discover resources of NetScaler
	 * 
	 * @return hashtable to contain list of resources
	 */
	public Hashtable getNetScalerInfo(String hostName, String userName, String password, boolean isSSLEnabled) {
		
		// Each table starts empty so the result holds all four keys even when login fails.
		Hashtable discoveryHash = new Hashtable();
		Hashtable xenDesktopDiscoveryHash = new Hashtable();
		Hashtable storefront_hash = new Hashtable(); // For Storefront
		Hashtable xenApp =  new Hashtable();
		Hashtable adServer =  new Hashtable();
		nitro_service service = null;
		
		try {
			String protocol = "http";
			// installSSL changes the static HttpsURLConnection defaults, so it runs before the
			// session is created.
			if (isSSLEnabled) {
				installSSL();
				protocol = "https";
			}
			service = new nitro_service(hostName, protocol);
			service.set_certvalidation(new Boolean(false));
			service.set_hostnameverification(new Boolean(false));
			// Login must succeed before any helper query; a failure here skips all of them and
			// sets the state to false.
			service.login(userName, password, new Long(300));
			
			// Getting resources from VPN Session Action (storefront url)
			storefront_hash = getVPNSessionAction(service);

			xenApp = getClusterNodesInfo(service);
			xenDesktopDiscoveryHash = getDeliveryControllersInfo(service);
			adServer = getActiveDirectoryInfo(service);
			
			// Adding the NetScaler host itself if no cluster or HA nodes were found
			ArrayList storeFrontList = new ArrayList();
			// The host itself becomes the single entry, with port "NULL", when no cluster or HA
			// nodes were returned, so this table is non-empty after a run that reaches this point.
			storeFrontList.add(hostName);
			storeFrontList.add("NULL");
			if (xenApp != null && xenApp.size() == 0) {
				xenApp.put(hostName, storeFrontList);
			}
			NS_ConnectionState = true;
			if (service != null) {
				service.logout();
			}
		} catch (Exception e) {
			NS_ConnectionState = false;
			// Logout is also attempted on failure, and its own exception is ignored so the
			// original one is the one printed.
			try {
				if (service != null) {
					service.logout();
				}
			} catch (Exception ex) {
			}
			e.printStackTrace();
		}
		
		discoveryHash.put("Citrix_StoreFront_server", storefront_hash);
		discoveryHash.put("Citrix_NetScaler", xenApp);
		discoveryHash.put("Citrix_XcXenDesktop_server", xenDesktopDiscoveryHash);
		discoveryHash.put("ActiveDirectory_server", adServer);
		System.out.println("discoveryHash " + discoveryHash);
		return discoveryHash;
	}

	/**
	 * Builds the StoreFront table from session actions that have both a StoreFront URL and a web
	 * interface home, splitting the URL into host and port. When load balancing members are found
	 * for the resolved address, they replace the single entry for that action.
	 */
	private Hashtable getVPNSessionAction(nitro_service service) {
		Hashtable storefrontHash = new Hashtable();
		vpnsessionaction[] vpnsessionactions = null;
		try {
			vpnsessionactions = vpnsessionaction.get(service);
			if (vpnsessionactions == null || vpnsessionactions.length == 0) {
				return storefrontHash;
			}
			int vpnsessionactionlen = vpnsessionactions.length;
			for (int i = 0; i < vpnsessionactionlen; i++) {
				vpnsessionaction currentVpnsessionaction = vpnsessionactions[i];
				if (currentVpnsessionaction == null) {
					continue;
				}
				String storefronturl = currentVpnsessionaction.get_storefronturl();
				
				if (storefronturl == null || storefronturl.trim().length() == 0) {
					continue;
				}
				String webInterfaceUrl_p = currentVpnsessionaction.get_wihome();
				if (webInterfaceUrl_p != null && webInterfaceUrl_p.trim().length() != 0) {
					// A URL with no colon, or with one at position 0, is skipped; one colon means
					// only a scheme, and two mean a scheme and a port.
					int colonIndex_p = storefronturl.indexOf(":");
					int lastIndexOf_p = storefronturl.lastIndexOf(":");
					if(colonIndex_p <= 0 || lastIndexOf_p <= 0){
						continue;
					}
					String ipAddress = "";
					String port = "443";
					if(colonIndex_p == lastIndexOf_p){
						//this has no port
						ipAddress = storefronturl.substring(colonIndex_p + 3);
						String prefix = storefronturl.substring(0, colonIndex_p);
						if(prefix.equalsIgnoreCase("http")){
							port = "80";
						}else if(prefix.equalsIgnoreCase("https")){
							port = "443";
						}
					}else if(lastIndexOf_p > colonIndex_p){
						String ipAddressWithPrefix = storefronturl.substring(0, lastIndexOf_p);
						String portString = storefronturl.substring(lastIndexOf_p + 1);
						long portNUmber = 443;
						if(portString != null && portString.trim().length() > 0){
							try{
								portNUmber = Long.parseLong(portString.trim());
								port = portNUmber +"";
							}catch(Exception ex){
								port = "443";
							}
						}else{
							// An empty port after the trailing colon falls back to the default for
							// the scheme.
							String prefix = storefronturl.substring(0, colonIndex_p);
							if(prefix.equalsIgnoreCase("http")){
								port = "80";
							}else if(prefix.equalsIgnoreCase("https")){
								port = "443";
							}
						}
						ipAddress = ipAddressWithPrefix.substring(colonIndex_p + 3);
						
					}
					// The lowercase host is the table key, while the resolved address goes into
					// the list.
					ipAddress = ipAddress.toLowerCase();
					String ipAdd = getIPAddress(ipAddress);
					
					// To get multiple storefronts associated with a storefront cluster
					Hashtable serverHash = getStoreFrontInfo1(service, ipAdd);
					// Member entries merge into the table by key, so they can overwrite entries
					// added for earlier actions.
					if (serverHash != null && serverHash.size() > 0) {
						storefrontHash.putAll(serverHash);
					} else { // not cluster
						ArrayList list1_p = new ArrayList();
						list1_p.add(ipAdd);
						list1_p.add(port);
						storefrontHash.put(ipAddress, list1_p);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return storefrontHash;
	}

	/**
	 * Finds load balancing virtual servers whose primary address equals NSIPAddress and walks
	 * their service group bindings down to member addresses. Each member is keyed by its lowercase
	 * resolved host name and stored with its address and port.
	 */
	private Hashtable getStoreFrontInfo1(nitro_service service, String NSIPAddress) {
		Hashtable storeFrontHash = new Hashtable();
		lbvserver_stats[] stats = null;
		try {
			stats = lbvserver_stats.get(service);
			if (stats == null || stats.length == 0 ) {
				System.out.println("lbvserver_stat is null so return!, " + storeFrontHash);
				return storeFrontHash;
			}
			Hashtable lbvserver = new Hashtable();
			for(int i=0; i< stats.length; i++) {
				lbvserver_stats eachLbvserver = stats[i];
				if(eachLbvserver == null) {
					continue;
				}
				String vsName = eachLbvserver.get_name();
				String ipAddress = eachLbvserver.get_primaryipaddress();
				// Only an exact string match passes; getIPAddress returns its input unchanged when
				// resolution fails, so such a value matches only an identical primary address
				// string.
				if(!ipAddress.equals(NSIPAddress)){
					continue;
				}
				String svGroupName = "";
				lbvserver_servicegroup_binding[] lbvserver_servicegroup_binding = com.citrix.netscaler.nitro.resource.config.lb.lbvserver_servicegroup_binding.get(service,vsName);
				if(lbvserver_servicegroup_binding != null && lbvserver_servicegroup_binding.length > 0){
					int svGroupCount = lbvserver_servicegroup_binding.length;
					for(int j =0; j<svGroupCount; j++){
						lbvserver_servicegroup_binding eachSVGroupBinding = lbvserver_servicegroup_binding[j];
						if(eachSVGroupBinding == null){
							continue;
						}
						// The binding's service name is used as the service group name in the
						// member lookup.
						String serviceName = eachSVGroupBinding.get_servicename();
						if(serviceName == null || serviceName.length() == 0){
							continue;
						}
						servicegroup_servicegroupmember_binding[] servicegroup_servicegroupmember_binding = com.citrix.netscaler.nitro.resource.config.basic.servicegroup_servicegroupmember_binding.get(service,serviceName);
						if(servicegroup_servicegroupmember_binding != null && servicegroup_servicegroupmember_binding.length > 0){
							int servicegroupmberCount = servicegroup_servicegroupmember_binding.length;
							for(int k =0; k<servicegroupmberCount; k++){
								servicegroup_servicegroupmember_binding eachServicegroupmember = servicegroup_servicegroupmember_binding[k];
								if(eachServicegroupmember == null){
									continue;
								}
								String memIp = eachServicegroupmember.get_ip();
								Integer port = eachServicegroupmember.get_port();
								// A null port keeps 443; any non-negative port, including 0, is
								// used as given, and a negative one falls back to "443".
								String port_str = "443";
								int port_int = 443;
								if(port != null){
									port_int = port.intValue();
								}
								if(port_int >= 0){
									port_str = port_int+"";
								}
								// Reverse lookup for the key; getHostName returns the address
								// itself when the lookup fails.
								String memHostName = getHostName(memIp).toLowerCase();
								ArrayList list1 = new ArrayList();
								list1.add(memIp);
								list1.add(port_str);
								storeFrontHash.put(memHostName, list1);
							}
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return storeFrontHash;
	}

	/**
	 * Collects STA servers bound to VPN virtual servers, keyed by lowercase host, with the
	 * resolved address and a port taken from the scheme.
	 */
	private Hashtable getDeliveryControllersInfo(nitro_service service) {
		Hashtable xenDesktopDiscoveryHash = new Hashtable();
		vpnvserver[] vpnvservers;
		try {
			vpnvservers = vpnvserver.get(service);
			if(vpnvservers == null || vpnvservers.length == 0){
				return xenDesktopDiscoveryHash;
			}
			int vpnvserverLen = vpnvservers.length;
			// this datastructure is used for avoid duplicates
			ArrayList hostNamesList = new ArrayList();
			for (int i = 0; i < vpnvserverLen; i++) {
				vpnvserver vpnvserver = vpnvservers[i];
				String vsName = vpnvserver.get_name();
				if(vsName == null || vsName.length() == 0){
					continue;
				}
				// Calls get_deploymenttype through reflection, so a client without that getter
				// throws and ends the whole scan with whatever was already collected.
				String deployMentType = (String) vpnvserver.getClass().getMethod("get_deploymenttype").invoke(vpnvserver);
				if(!deployMentType.equalsIgnoreCase("ICA_STOREFRONT")
						|| deployMentType.equalsIgnoreCase("ICA_WEBINTERFACE")){
					continue;
				}
				
				// Check the existeance of Desktop Controller and Local App server
				vpnvserver_staserver_binding[] vpnvserver_staserver_binding = com.citrix.netscaler.nitro.resource.config.vpn.vpnvserver_staserver_binding.get(service,vsName);
				if(vpnvserver_staserver_binding == null || vpnvserver_staserver_binding.length == 0){
					continue;
				}
				int bindingLen = vpnvserver_staserver_binding.length;
				for(int j =0; j< bindingLen; j++){
					vpnvserver_staserver_binding eachStaBiding = vpnvserver_staserver_binding[j];
					if(eachStaBiding == null){
						continue;
					}
					String ipAddressWithPrefix_p = eachStaBiding.get_staserver();
					int colonIndex = ipAddressWithPrefix_p.indexOf(":");
					if(colonIndex == -1){
						continue;
					}
					String ipAddress = "";
					String port = "80";
					String prefix = ipAddressWithPrefix_p.substring(0,colonIndex);
					ipAddress = ipAddressWithPrefix_p.substring(colonIndex + 3);
					ipAddress = ipAddress.toLowerCase();
					// The duplicate check runs before the port is set, so a host seen first under
					// http keeps port 80 even if it is later bound under https.
					if(hostNamesList.contains(ipAddress)){
						continue;
					}
					hostNamesList.add(ipAddress);
					if (prefix.equalsIgnoreCase("http")) {
						port = "80";
					} else if (prefix.equalsIgnoreCase("https")) {
						port = "443";
					}
					ipAddress = ipAddress.toLowerCase();
					String ipAdd = getIPAddress(ipAddress);
					ArrayList list1_p = new ArrayList();
					list1_p.add(ipAdd);
					list1_p.add(port);
					xenDesktopDiscoveryHash.put(ipAddress, list1_p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xenDesktopDiscoveryHash;
	}

	/**
	 * Lists cluster node and HA node addresses, each keyed by itself with port "NULL"; an address
	 * found in both sets gives a single entry.
	 */
	private Hashtable getClusterNodesInfo(nitro_service service) {
		Hashtable serverHash = new Hashtable();
		try {
			clusternode[] clusternodeRes = clusternode.get(service);
			if(clusternodeRes != null && clusternodeRes.length > 0){
				int clusternodeResLen = clusternodeRes.length;
				for(int i=0 ; i<clusternodeResLen; i++){
					// The per-node try lets one bad node be skipped without losing the rest.
					try{
						clusternode clusternode = clusternodeRes[i];
						if(clusternode == null){
							continue;
						}
						String ipAddress = clusternode.get_ipaddress();
						if(ipAddress == null || ipAddress.trim().length() ==0){
							continue;
						}
						ArrayList list1 = new ArrayList();
						list1.add(ipAddress);
						list1.add("NULL");
						serverHash.put(ipAddress, list1);
					}catch(Exception ex){
					}
				}
			}
			// HA nodes are queried even when the cluster query returned nothing, but an exception
			// from the cluster query skips them.
			hanode[] hanodeRes = hanode.get(service);
			if(hanodeRes != null && hanodeRes.length > 0){
				int hanodeResLen = hanodeRes.length;
				for(int i=0 ; i<hanodeResLen; i++){
					try{
						hanode hanode = hanodeRes[i];
						if(hanode == null){
							continue;
						}
						String ipAddress = hanode.get_ipaddress();
						if(ipAddress == null || ipAddress.trim().length() ==0){
							continue;
						}
						ArrayList list1 = new ArrayList();
						list1.add(ipAddress);
						list1.add("NULL");
						serverHash.put(ipAddress, list1);
					}catch(Exception ex){
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverHash;
	}

	/**
	 * Keeps only LDAP actions whose server type is AD, keyed by the lowercase host name of the
	 * server address, with the address and port in the list. A null or negative port gives 389.
	 */
	private Hashtable getActiveDirectoryInfo(nitro_service service) {
		Hashtable serverHash = new Hashtable();
		try {
			authenticationldapaction[] autenticationldapaction = authenticationldapaction.get(service);
			if(autenticationldapaction == null || autenticationldapaction.length == 0){
				return serverHash;
			}
			int autenticationldapactionlen = autenticationldapaction.length;
			for(int i=0 ; i<autenticationldapactionlen; i++){
				authenticationldapaction eachObj = autenticationldapaction[i];
				if(eachObj == null){
					continue;
				}
				String svrType = eachObj.get_svrtype();
				if(svrType == null || svrType.trim().length() ==0 || !svrType.equalsIgnoreCase("AD")){
					continue;
				}
				String serverIp = eachObj.get_serverip();
				if(serverIp == null || serverIp.trim().length() ==0){
					continue;
				}
				String ipAddress = getHostName(serverIp);
				ipAddress = ipAddress.toLowerCase();
				Integer port = eachObj.get_serverport();
				String port_str = "389";
				int port_int = 389;
				if(port != null){
					port_int = port.intValue();
				}
				if(port_int >= 0){
					port_str = port_int+"";
				}
				ArrayList list1_p = new ArrayList();
				list1_p.add(serverIp);
				list1_p.add(port_str);
				serverHash.put(ipAddress, list1_p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverHash;
	}

	
	/**
	 * Forward lookup that returns the numeric address, or the input unchanged when resolution
	 * throws.
	 */
	private String getIPAddress(String hostName) {
		String ipAddress = hostName;
		try {
			ipAddress = InetAddress.getByName(hostName).getHostAddress();
		} catch (Exception e) {
			ipAddress = hostName;
		}
		return ipAddress;
	}

	/**
	 * Reverse of getIPAddress: yields the host name, or the input itself when the lookup throws.
	 */
	private String getHostName(String ipAddress) {
		String hostname = "";
		try {
			hostname = InetAddress.getByName(ipAddress).getHostName();
		} catch (Exception e) {
			hostname = ipAddress;
		}
		return hostname;
	}

	/**
	 * Installs the SSL socket factory and hostname verifier used for
	 * HTTPS connections to the NetScaler.
	 */
	private void installSSL() {
		try {
			// Sets the default socket factory and hostname verifier of HttpsURLConnection for the
			// whole JVM; any failure is printed, and login is still attempted afterwards.
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory sslFactory_p = (SSLSocketFactory) SSLSocketFactory.getDefault();

			KeyManager[] kms = null;
			NsX509TrustManager myX509TrustManager_p = new NsX509TrustManager();
			TrustManager[] tm_p = { myX509TrustManager_p };

			SSLContext sc_p = SSLContext.getInstance("SSL");
			sc_p.init(kms, tm_p, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc_p.getSocketFactory());

			HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isConnected() {
		return this.NS_ConnectionState;
	}

	/**
	 * Command-line entry that takes host, user, password and an SSL flag. It passes the password
	 * through EgCrypt.decrypt and runs one discovery; "true" or "yes" in any case enables SSL.
	 */
	public static void main(String[] args) {
		int kk0 = 0;
		// Fewer than four arguments prints the usage text and returns without connecting.
		if (args.length < 4) {
			System.out.println(
					"Usage   : java com.eg.NetScalerDiscovery <NetScalerIPAddress/Hostname> <NetScalerUsername> <NetScalerPassword> <SSLEnabled>");
			System.out.println("Example : java com.eg.NetScalerDiscovery 10.23.7.12 nsroot nsroot false");
			return;
		}
		String hostName = args[kk0++];
		String userName = args[kk0++];
		String password = args[kk0++];
		String sslEnabled = args[kk0++];
		password = EgCrypt.decrypt(password);
		boolean isSSLEnabled = false; // Default value is false
		if (sslEnabled.equalsIgnoreCase("true") || sslEnabled.equalsIgnoreCase("yes")) {
			isSSLEnabled = true;
		}
		NetScalerDiscovery netScalerDiscovery = new NetScalerDiscovery();
		netScalerDiscovery.getNetScalerInfo(hostName, userName, password, isSSLEnabled);
	}
}
