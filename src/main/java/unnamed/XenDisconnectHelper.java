/*
 * Shuts down or reboots the running virtual desktops behind each pool server in a map of requested
 * desktop IP addresses, and counts the outcomes. The constructor takes that map plus parallel user
 * and password lists. xenRebootVDs then walks each pool server, logs in with the first credential
 * pair that works and lists every VM. It matches each eligible running VM's guest IP string
 * against the requested addresses before calling cleanShutdown or cleanReboot. A login to a pool
 * member that is not the master is retried against the master address reported in the error, and
 * callers read rebootSuccess and rebootFailure after xenRebootVDs returns.
 */
package unnamed;

import com.eg.EgSSL;
import com.xensource.xenapi.APIVersion;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Session;
import com.xensource.xenapi.Types;
import com.xensource.xenapi.VM;
import com.xensource.xenapi.VMGuestMetrics;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class XenDisconnectHelper {
	/**
	 * Keyed by pool server URL; each value is a Hashtable whose keys are desktop IP addresses, and
	 * only VMs whose guest IP string equals one of those keys are acted on.
	 */
	private Hashtable xenHash =null;
	private ArrayList domain = null;
	/**
	 * Paired by index with password; logins are attempted only when both lists have the same size.
	 */
	private ArrayList username = null;
	private ArrayList password = null;
	
	private boolean isShutdown = false;//for vd shutdown
	private boolean isReboot = false;//for vd reboot
	/**
	 * Count of clean shutdown or reboot calls that returned normally and that threw; both keep
	 * accumulating across calls to xenRebootVDs on the same instance.
	 */
	public double rebootSuccess = 0.0;	
	public double rebootFailure = 0.0;
	
	private String user = "";
	private String pass = "";

	//constructor
	public XenDisconnectHelper(Hashtable xenHash,ArrayList domain,ArrayList username,ArrayList password,boolean isShutdown ,boolean isReboot){
		this.xenHash =  xenHash;
		this.domain = domain;
		this.username = username;
		this.password = password;
		this.isShutdown = isShutdown;
		this.isReboot = isReboot;
	}

	public void xenRebootVDs(){
		Connection con = null;

		try{
			Enumeration e  = xenHash.keys();
			while(e.hasMoreElements()){
				String poolServerIP = (String)e.nextElement();
				Hashtable	poolHash = (Hashtable)xenHash.get(poolServerIP);
				// Servers with no requested desktops are skipped without logging in.
				if(poolHash == null || poolHash.size()== 0) continue;

				// multiple authentication
				if(username!=null&&username.size() == password.size()){
					// Stops at the first pair for which getConnection returns a logged-in
					// connection.
					for(int a=0;a<username.size();a++){
						try{
							con = getConnection(poolServerIP,(String)username.get(a),(String)password.get(a));
							if(con != null) break;
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}

				if(con == null) continue;//next server connection
				Set alVMs = getVDs(con);
				if(alVMs == null || alVMs.size() == 0) continue;

				Iterator it = alVMs.iterator();
				while(it.hasNext()){
					try{
						VM vmObj= (VM)it.next();
						// Templates, the control domain and snapshots are excluded, so only
						// ordinary guest VMs in the running state are candidates.
						if(vmObj == null || vmObj.getIsATemplate(con) || vmObj.getIsControlDomain(con) || vmObj.getIsASnapshot(con)) continue;
						if(vmObj.getPowerState(con) != Types.VmPowerState.RUNNING) continue;
						VMGuestMetrics vmGuestMetrics = vmObj.getGuestMetrics(con); 
						// A VM without guest metrics reports no networks, so it cannot be matched
						// by address.
						if(vmGuestMetrics == null) continue;

						String machine_name ="";
						try{
							Map	ipHash = vmGuestMetrics.getNetworks(con);
							if(ipHash == null || ipHash.size()== 0) continue;
							String ip_address = getIpAddress(ipHash);
							//only the desktops requested for this pool server
							if(ip_address == null || ip_address.length() == 0) continue;
							// The match uses the whole string from getIpAddress, so a VM reporting
							// two distinct addresses matches only a key of the form "a,b".
							if(!poolHash.containsKey(ip_address)) continue;
							try{
								// Shutdown is checked first, so when both flags are set a matched
								// VM is shut down and never rebooted; with neither set nothing is
								// done or counted.
								if(isShutdown){
									vmObj.cleanShutdown(con);
									rebootSuccess += 1.0;
								}else if(isReboot){
									vmObj.cleanReboot(con);
									rebootSuccess += 1.0;
								}
							}catch(Exception ex){
								// Only failures of the shutdown or reboot call itself are counted;
								// errors while reading networks or VM fields are printed and not
								// counted.
								rebootFailure += 1.0;
							}
						}catch(Exception ex){
							System.out.println("[XenDisconnectHelper] Exception occured to Reboot VM :"+ex);
						}
					}catch(Exception ex){
						System.out.println("[XenDisconnectHelper] Exception occured to get VM Info : "+ex);
					}
				}
				// Logs out once every VM of this server has been visited, before moving to the
				// next server.
				disconnect(con);
			}
		}catch(Exception ex){
			// An exception outside the per-VM handlers ends the whole run; the current session is
			// logged out and later servers are not visited.
			disconnect(con);
			System.out.println("[XenDisconnectHelper] Exception occured to get xenRebootVDs : "+ex);
		}
	}

	//get all virtual desktops
	private Set getVDs(Connection con){
		Set VMs = null;
		try{
			// Null is returned when listing fails, which the caller treats like an empty set.
			VMs	= VM.getAll(con);
		}catch(Exception e){
			System.out.println("[XenDisconnectHelper] Exception occured to get all VDs : "+e);
		}
		return VMs;
	}

	private Connection getConnection(String server,String userName,String pass){
		Connection con = null;

		String ip="";
		String protocol="";
		String contextRoot="";
		int port = 80;
		String url = "";
		try{
			if(server.indexOf(":") > -1){//http://IP_ADDRESS:8080/
				int colon = server.indexOf(":");
				protocol = server.substring(0,colon);
				// Skips the colon and the two slashes that follow the protocol.
				ip = server.substring(colon+3);
			}
			if(ip.indexOf(":") > -1){//Port Number
				int colon = ip.indexOf(":");
				url = ip.substring(0,colon);
				String p = ip.substring(colon+1);
				// Drops any path after the port.
				if(p.indexOf("/") > -1) p = p.substring(0,p.indexOf("/"));
				try{
					port = Integer.parseInt(p.trim());
				}catch(Exception e1){
					e1.printStackTrace();
					port = 80; //default
				}//end of catch
			}else{
				url = ip;
			}
			if(protocol.equalsIgnoreCase("https")){
				// Sets the process-wide HTTPS defaults before the connection is opened.
				installSSL();
				port = 443;
			}
			url = protocol+"://"+url+":"+port+contextRoot;
			con = new Connection(new URL(url));
			// login failure is handled by the catch below
			Session.loginWithPassword(con,userName,pass, APIVersion.latest().toString());
		}catch(Exception e){
			try{
				// The HostIsSlave class is resolved once and cached in a static field shared by
				// all instances.
				if(hostIsSlaveClass == null) hostIsSlaveClass = loadClass("com.xensource.xenapi.Types$HostIsSlave");
				// Any other failure, such as a malformed URL or rejected credentials, yields null
				// and discards the connection object.
				if(!hostIsSlaveClass.getName().equals(e.getClass().getName()))  return null;
				String masterServer = ((Types.HostIsSlave)e).masterIPAddress.trim();

				// Retries against the pool master with the same protocol, port and credentials.
				con = getConnection(protocol+"://"+masterServer+":"+port+contextRoot,userName,pass,true);
			}catch(Exception e1){
				System.out.println("[XenDisconnectHelper] connection failed "+e1);
			}
		}
		return con;
	}

	/**
	 * Logs in to an already built URL; unlike the other overload it does not follow a HostIsSlave
	 * redirect, and it returns null on any failure.
	 */
	private Connection getConnection(String server,String userName,String pass,boolean fromMaster){
		Connection con = null;
		try{
			con = new Connection(new URL(server));
			Session.loginWithPassword(con,userName,pass, APIVersion.latest().toString());
		}catch(Exception e){
			con = null;
			System.out.println("[XenDisconnectHelper] connection failed in Xen Pool Master Server : "+e);
		}
		return con;
	}

	/**
	 * Null connections are ignored, and logout exceptions are printed rather than thrown, so
	 * cleanup does not abort the caller.
	 */
	private void disconnect(Connection con){
		try{
			if(con != null){
				Session.logout(con);
			}
		}catch(Exception e){
			System.out.println("[XenDisconnectHelper] Exception occured in Session Logout : "+e);
		}
	}
	/**
	 * Builds one string from all distinct values in the guest network map: a single address is
	 * returned as is, several are joined with commas in iteration order, and an empty map gives an
	 * empty string.
	 */
	private String getIpAddress(Map xenIPMap){
		String ip_addressStr = "";
		ArrayList al = getIpAddrlist(xenIPMap.values().iterator());

		if(al.size() == 1) return (String)al.get(0);
		for(int a=0;a<al.size();a++){
			if(ip_addressStr.length() == 0){
				ip_addressStr = (String)al.get(a);
			}else{
				ip_addressStr = ip_addressStr+","+(String)al.get(a);
			}
		}
		return ip_addressStr;
	}

	/**
	 * Keeps the first occurrence of each value and preserves iteration order.
	 */
	private ArrayList getIpAddrlist(Iterator it){

		ArrayList al = new ArrayList();
		while(it.hasNext()){
			String ip = (String)it.next();
			if(al.contains(ip)) continue;
			al.add(ip);
		}
		return al;
	}

	//--SSL related start
	public void installSSL() {
		try {
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory  sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			SSLContext ctx = null;
			MyX509TrustManager mjz = new MyX509TrustManager();
			KeyManager[] keyManagers = null;
			TrustManager[] trustManagers = new TrustManager[]{mjz};

			ctx = SSLContext.getInstance("SSL");
			ctx.init(keyManagers, trustManagers, new SecureRandom());

			//set SSL mangers....
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//-SSL Related end

	public static void main(String args[]){
	}

	/**
	 * Filled lazily by getConnection the first time a login fails.
	 */
	static Class hostIsSlaveClass;
	//loads the HostIsSlave exception class by name
	static  Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}//end of class
