/*
 * Finds the hosts of a XenServer resource pool and sorts each one into a virtual-server or
 * desktop-server group, keyed by host name with its IP address as value. getXenPoolServers drives
 * the work. It opens a session through getConnection, which installs process-wide SSL defaults
 * when SSL is on and retries against the pool master when the first host reports that it is a
 * slave. It then reads every host record and every resident VM's OS name, and logs out before it
 * returns. Both getConnection overloads write the shared connObj and connectionString fields.
 * isConnected reports whether the last discovery obtained a connection.
 */
package unnamed;

import com.eg.EgSSL;
import com.xensource.xenapi.APIVersion;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.Session;
import com.xensource.xenapi.Types;
import com.xensource.xenapi.VM;
import com.xensource.xenapi.VMGuestMetrics;

import java.net.URL;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/***
 * CitrixXenServerPoolDiscovery class discovers the hosts of a Xen Resource
 * Pool and groups them into virtual servers and desktop servers
 */
public class CitrixXenServerPoolDiscovery
{
    private String ipAddress = null;
    private int portNo = 80;
    private boolean isSSL = false;
    private String username = null;
    private String password = null;
    /**
     * Shared by both getConnection overloads: the master-IP retry overwrites it, and the
     * no-argument overload returns whatever it holds at the end.
     */
    private Connection connObj = null;
    /**
     * Holds the last URL tried, so the error messages in getConnection name the address that
     * actually failed, including a pool master's.
     */
    private String connectionString = "";
    /**
     * Lock object for installSSL; a fresh String per instance, so only calls on the same instance
     * are serialized by it.
     */
    public String sync = new String("ssl_sync");

    /**
     * Starts true and is reset at the start of every getXenPoolServers call, so isConnected
     * reflects only the latest discovery.
     */
    public boolean xenServerConn = true;

    /**
     * Constructor to set the XenServer connection details;
     * the password is passed encrypted
     */
    public CitrixXenServerPoolDiscovery(String ipAddress, int portNo, boolean isSSL, String username,
            String password)
    {
        this.ipAddress = ipAddress;
        this.portNo = portNo;
        this.isSSL = isSSL;
        this.username = username;
        // The stored password is the output of EgCrypt.decrypt, so callers must pass the encrypted
        // form; main forwards its fifth argument unchanged.
        this.password = com.eg.EgCrypt.decrypt(password);
      
    }

    /**
     * Returns a table with two entries, "Xen_virtual_server" and "Xen_desktop_server", each a
     * Hashtable of host name to host address. When no session can be opened, it returns an empty
     * table and clears xenServerConn. Each call opens its own session and logs it out afterwards.
     */
    public Hashtable getXenPoolServers()
    {        
             
        Hashtable allServersHash  = new Hashtable();
        Hashtable vservrHash  = new Hashtable();
        Hashtable desktpHash  = new Hashtable();
        
        // Reset before connecting so a failure on this call is visible through isConnected even if
        // an earlier call succeeded.
        xenServerConn = true;
        Connection connectionObj = getConnection();        
        if (connectionObj == null)
        {
        	xenServerConn = false;
            System.out.println("[CitrixXenServerPoolDiscovery] Connection object is NULL!");
            return allServersHash;
        }

        try
        {
            // One record per host in the pool. Because the session may be on the pool master after
            // a slave redirect, this still covers the whole pool.
            Map hostsMap = Host.getAllRecords(connectionObj);
            if (hostsMap == null)
            {
                return allServersHash;
            }
  
            Iterator iterator = hostsMap.values().iterator();
            for (; iterator.hasNext();)
            {
                Host.Record hostRecord = (Host.Record) iterator.next();
                if (hostRecord == null)
                {
                    continue;
                }

                String hostName = hostRecord.hostname;
                // Hosts without a name or address are dropped entirely, because they could not
                // serve as key or value in the result tables; a duplicate host name overwrites the
                // earlier entry.
                if ((hostName == null) || (hostName.length() == 0))
                {
                    continue;
                }
                String hostIp = hostRecord.address;
                if ((hostIp == null) || (hostIp.length() == 0))
                {
                    continue;
                }

                Set vms = hostRecord.residentVMs;
                //If no VM's running on the Xen Server
                if ((vms == null) || (vms.size() == 0))
                {                   
                    vservrHash.put(hostName, hostIp);
                    continue;
                }
                
                int virtualServers = 0;
                int desktopServers = 0;
                boolean isVirServer = false;

                Iterator vmsIter = vms.iterator();
                for (; vmsIter.hasNext();)
                {
                    VM vmObj = (VM) vmsIter.next();
                    if (vmObj == null)
                    {
                        continue;
                    }
                    // VMs lacking guest metrics, OS version data or an OS name are skipped and
                    // counted in neither tally.
                    VMGuestMetrics guestMetr = vmObj.getGuestMetrics(connectionObj);
                    if (guestMetr == null)
                    {
                        continue;
                    }
                    Map map = null;
                    try
                    {
                        // A failure reading the OS version is swallowed here so one bad VM does
                        // not abort the whole host; map stays null and the VM is skipped below.
                        map = guestMetr.getOsVersion(connectionObj);
                    }
                    catch (Exception e)
                    {
                        // OS version not available, the VM is skipped
                    }
                    if ((map == null) || (map.size() == 0))
                    {
                        continue;
                    }
                    String osName = (String) map.get("name");
                    if ((osName == null) || (osName.length() == 0))
                    {
                        continue;
                    }
                    osName = osName.toLowerCase();
                    // The year strings and "server" must appear after position 0, while the
                    // Linux-family words and "other" may start the name. For example, "microsoft
                    // windows server 2016 standard" counts as a server and "microsoft windows 10
                    // pro" as a desktop.
                    if ((osName != null) && (osName.indexOf("2008") > 0 || osName.indexOf("2012") > 0
                            || osName.indexOf("2016") > 0 || osName.indexOf("2019") > 0 || osName.indexOf("linux") >= 0
                            || osName.indexOf("centos") >= 0 || osName.indexOf("server") > 0 || osName.indexOf("other") >= 0
                            || osName.indexOf("freebsd") >= 0))                         
                    {
                        virtualServers++;
                    }
                    else
                    {
                        desktopServers++;
                    }

                }
                // The host is a virtual server when server OS VMs are at least as many as desktop VMs
                isVirServer = (virtualServers >= desktopServers);
                // Ties favour the virtual group: a host whose VMs were all skipped has 0 against 0
                // and lands here, as does one with 2 server and 2 desktop VMs.
                if (isVirServer)
                { 
                    vservrHash.put(hostName, hostIp);
                }
                else
                {
                    desktpHash.put(hostName, hostIp);
                } 
            }
        }
        catch (Exception e)
        {
            // Any API failure ends the host loop early, but the hosts classified so far are still
            // returned and the session is still logged out.
            e.printStackTrace();
        }
        // Logout runs on both the success and the caught-failure paths, before the result is
        // assembled.
        logout(connectionObj);
        allServersHash.put("Xen_virtual_server", vservrHash);
        allServersHash.put("Xen_desktop_server", desktpHash);  
        System.out.println("[CitrixXenServerPoolDiscovery] allServersHash is ==>" + allServersHash);
       return allServersHash;
      
    }

    /**
     * This method provides the xen connection details
     * 
     * @return
     * connection object
     */
    private Connection getConnection()
    {
        try
        {
            connectionString = "http://" + ipAddress + ":" + portNo + "";
            if (isSSL)
            {
                // SSL defaults must be installed before the Connection is created so the HTTPS
                // requests it makes use them.
                installSSL();
                connectionString = "https://" + ipAddress + ":" + portNo + "";
            }
            
          connObj = new Connection(new URL(connectionString));

                                // Login asks for the newest API version the library knows; any
                                // failure, including a slave redirect, lands in the catch below.
                                Session.loginWithPassword(connObj, username, password,
                                        APIVersion.latest().toString());
                                System.out.println(
                                        "[CitrixXenServerPoolDiscovery] generated sessionid is ==>"+ connObj.getSessionReference());
           
       
        }
        catch (Exception exception)
        {
            // Cleared first so every branch other than the slave retry returns null.
            connObj = null;
            try
            {
                //If the host is a pool slave, connect to the pool master Ip address instead
                if ((hostIsSlaveClass == null
                        ? (hostIsSlaveClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostIsSlave"))
                        : hostIsSlaveClass).getName().equals(exception.getClass().getName()))
                {
                    // The retry's return value is not used here; it works because that overload
                    // stores its connection, or null, in connObj, which this method returns.
                    getConnection(((Types.HostIsSlave) exception).masterIPAddress.trim());
                }
                // If session authentication is failed
                else if ((sessionAuthenticationFailedClass == null
                        ? (sessionAuthenticationFailedClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$SessionAuthenticationFailed"))
                        : sessionAuthenticationFailedClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Invalid credentials  " +
                            exception);
                }
                // If session is invalid
                else if ((sessionInvalidClass == null
                        ? (sessionInvalidClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$SessionInvalid"))
                        : sessionInvalidClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Invalid session " +
                            exception);
                }

                else if ((hostDisabledClass == null
                        ? (hostDisabledClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostDisabled"))
                        : hostDisabledClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Hostname is disabled "
                            + exception);
                }

                else if ((hostNameInvalidClass == null
                        ? (hostNameInvalidClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostNameInvalid"))
                        : hostNameInvalidClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Hostname is invalid "
                            + exception);
                }
                // If host is disabled until reboot
                else if ((hostDisabledUntilRebootClass == null
                        ? (hostDisabledUntilRebootClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostDisabledUntilReboot"))
                        : hostDisabledUntilRebootClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host is disabled until restart " +
                            exception);
                }
                // If HostNotEnoughFreeMemory exception
                else if ((hostNotEnoughFreeMemoryClass == null
                        ? (hostNotEnoughFreeMemoryClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostNotEnoughFreeMemory"))
                        : hostNotEnoughFreeMemoryClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host is not enough memory "
                            + exception);
                }
                // If HostNotLive exception
                else if ((hostNotLiveClass == null
                        ? (hostNotLiveClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostNotLive"))
                        : hostNotLiveClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host is not live " +
                            exception);
                }
                // If HostOffline exception
                else if ((hostOfflineClass == null
                        ? (hostOfflineClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostOffline"))
                        : hostOfflineClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host is Offline "
                            + exception);
                }
                // If host is in emergency mode
                else if ((hostInEmergencyModeClass == null
                        ? (hostInEmergencyModeClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostInEmergencyMode"))
                        : hostInEmergencyModeClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host is in emergency mode "
                            + exception);
                }

                else if ((hostHasNoManagementIpClass == null
                        ? (hostHasNoManagementIpClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostHasNoManagementIp"))
                        : hostHasNoManagementIpClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] Host has no management ip "
                            + exception);
                }
                // If host is unknown to master
                else if ((hostUnknownToMasterClass == null
                        ? (hostUnknownToMasterClass = CitrixXenServerPoolDiscovery.loadClass("com.xensource.xenapi.Types$HostUnknownToMaster"))
                        : hostUnknownToMasterClass).getName().equals(
                        exception.getClass().getName()))
                {
                    System.out.println("[CitrixXenServerPoolDiscovery] The master says the host is not known to it "
                            + exception);
                }

                else
                {
                    // Unrecognised failures go to standard error with the URL and user name, plus
                    // a stack trace.
                    System.err.println("[CitrixXenServerPoolDiscovery] failed for URL "
                            + connectionString + " with user " + username + " Reason: " + exception);
                    
                    exception.printStackTrace();
                }
            }
            catch (Exception handlingException)
            {
                // Reached when the classification itself throws an Exception; a
                // NoClassDefFoundError from loadClass is an Error and is not caught here.
                System.err.println("[CitrixXenServerPoolDiscovery] XenConnection failed for URL "
                        + connectionString + " with user " + username + " Reason: " + handlingException);
                handlingException.printStackTrace();
                System.out.println("[CitrixXenServerPoolDiscovery] connection failed " + handlingException);
            }
        }
        return connObj;
    }
    
    /**
     * Connects to the given pool master using the same port, scheme and credentials. It does not
     * install SSL itself, so with SSL on it relies on defaults set by an earlier installSSL call.
     * On failure it returns null and leaves connObj null.
     */
    public Connection getConnection(String masterIP)
    {
        try
        {
            connectionString = "http://" + masterIP + ":" + portNo + "";
            if (isSSL)
            {
               
                connectionString = "https://" + masterIP + ":" + portNo + "";
            }
            
                connObj = new Connection(new URL(connectionString));

                Session.loginWithPassword(connObj, username,
                        password, APIVersion.latest().toString());

                System.out.println(
                        "[CitrixXenServerPoolDiscovery] generated sessionid from pool master ip is ==>"+ masterIP + " "
                        + connObj.getSessionReference());    
           
        }
        catch (Exception e)
        {
            // Clearing the shared field makes the no-argument overload also return null when the
            // master login fails.
            connObj = null;
            e.printStackTrace();
            System.out.println("[CitrixXenServerPoolDiscovery] connection failed in Xen Pool Master Server : "
                    + e);
        }
        return connObj;
    }

    /**
     * This method is used to logout from connection
     * 
     * @param connectionObj
     * connection object
     */
    private void logout(Connection connectionObj)
    {
        try
        {
            // Null is skipped so callers can pass the result of a failed connect; logout errors
            // are printed and swallowed.
            if (connectionObj != null)
            {
                Session.logout(connectionObj);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * This method will initialize all objects that required to establish a
     * connection.
     */
    public void installSSL()
    {
        // Setup runs under the instance's sync lock; the defaults it sets apply to every
        // HttpsURLConnection created afterwards in the process.
        synchronized (sync)
        {
            try
            {
                EgSSL.getInstance();
                EgSSL.enableSSL();           

              
                SSLSocketFactory defaultSLLSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                KeyManager[] km = null;
                unnamed.MyX509TrustManager x509xm = new unnamed.MyX509TrustManager();
                TrustManager tm[] = new TrustManager[]{x509xm};
                // The context trusts servers according to MyX509TrustManager, and the null key
                // manager array supplies no client keys of this class's own.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                /* Initialize SSL Context */
                sslContext.init(km, tm, new SecureRandom());
                /* set socket factory */
                defaultSLLSocketFactory = sslContext.getSocketFactory();
                /* Overrite HttpsURLconnection socket factory */
                HttpsURLConnection.setDefaultSSLSocketFactory(defaultSLLSocketFactory);
                // Both the socket factory and the hostname verifier are process-wide defaults, not
                // settings on one connection.
                HttpsURLConnection.setDefaultHostnameVerifier(new unnamed.MyHostnameVerifier());
                
               
               
            }
            catch (Exception se)
            {
                // Failures are printed and swallowed, so the connection attempt proceeds with
                // whatever HTTPS defaults were already in place.
                se.printStackTrace();
            }

        }

    }

    public boolean isConnected()
    {
    	// True before any discovery and after any discovery that obtained a session, even if
    	// reading hosts then failed.
    	return xenServerConn;
    }

    public static void main(String args[])
    {
        // Requires all five arguments; the password argument must be in the encrypted form the
        // constructor decrypts.
        if (args.length < 5)
        {
            System.out.println(
                    "============================================================================");
            System.out.println("Please provide the required parameters !!!");
            System.out.println(
                    "Syntax : java CitrixXenServerPoolDiscovery <ipaddress> <port> <ssl> <user> <password> ");
            System.out.println(
                    "Example : java CitrixXenServerPoolDiscovery 192.168.10.156 80 false root C13120CB9E5D4B1423419897808BAE65");
            System.out.println(
            "=============================================================================");
            return;
        }
        String ip = args[0];
        String port = args[1];
        String ssl = args[2];
        String username = args[3];
        String password = args[4];

        boolean useSSL = false;
        // SSL is on only for "true" or "yes", ignoring case and surrounding spaces; anything else
        // means plain HTTP.
        if (ssl != null &&
                (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
        {
            useSSL = true;
        }

        int portNo = 80;
        try
        {
            portNo = Integer.parseInt(port);
        }
        catch (Exception ex)
        {
            // An unparsable port falls back to 80, or 443 when SSL is on; for example, port "abc"
            // with ssl "yes" gives 443.
            portNo = 80;
            if (useSSL)
            {
                portNo = 443;
        }
        }

        CitrixXenServerPoolDiscovery discovery = new CitrixXenServerPoolDiscovery(ip, portNo, useSSL,
                username, password);
        Hashtable serversList = discovery.getXenPoolServers();
        System.out.println("Final output is " + serversList);
    }
    
    
    /**
     * Cached exception classes, compared by name in getConnection()
     */
   static Class hostIsSlaveClass;
   static Class sessionAuthenticationFailedClass;
   static Class sessionInvalidClass;
   static Class hostDisabledClass;
   static Class hostNameInvalidClass;
   static Class hostDisabledUntilRebootClass;
   static Class hostNotEnoughFreeMemoryClass;
   static Class hostNotLiveClass;
   static Class hostOfflineClass;
   static Class hostInEmergencyModeClass;
   static Class hostHasNoManagementIpClass;
   static Class hostUnknownToMasterClass;
   
   /**
    * Loads a class by name for the name comparisons in getConnection, turning a missing class into
    * NoClassDefFoundError, which is not an Exception.
    */
   static Class loadClass(String className) 
   {
       try 
       {
           return Class.forName(className);
       }
       catch (ClassNotFoundException e) 
       {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
  
}
