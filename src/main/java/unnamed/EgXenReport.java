/*
 * Logs in to a XenServer host through the XenAPI bindings, prints CPU, storage, memory, network
 * and pool-membership figures, then logs out. main fills the static connection settings from the
 * command line, calls getConnection, runs collectMetrics only when login succeeded, and calls
 * disConnect either way. When the contacted host reports that it is a pool member rather than the
 * master, getConnection retries against the master's address through getConnection(String). Both
 * login paths store the session in connObj, which collectMetrics and disConnect read, so a
 * successful getConnection must come first. Other login failures are matched by XenAPI exception
 * class name and logged.
 */
package unnamed;

import com.eg.EgSSL;
import com.xensource.xenapi.APIVersion;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.HostCpu;
import com.xensource.xenapi.HostMetrics;
import com.xensource.xenapi.PIF;
import com.xensource.xenapi.SR;
import com.xensource.xenapi.Session;
import com.xensource.xenapi.Types;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgXenReport {

    public java.net.URL url;
    /**
     * Connection settings are static so main can set them before any instance exists; every
     * instance shares them, and both getConnection variants read them at call time. The port stays
     * text and is concatenated into the URL unchanged.
     */
    public static String port = null;
    public static String userName = null;
    public static String passwrd = null;
    public static String ipAddress = null;

    /**
     * Chooses the https scheme over http in both login paths; main sets it from the fifth
     * argument.
     */
    public static boolean isSSL = false;
    /**
     * Holds the last URL tried; the master retry overwrites it, so after a redirect the error
     * messages print the master URL.
     */
    public String connectionString = null;
    /**
     * Session connection shared by collectMetrics and disConnect; null until a login attempt, and
     * reset to null when the master login fails.
     */
    private Connection connObj = null;

    /**
     * The host:port that actually accepted the login, e.g. the master's address with the same port
     * after a redirect; stays null when every attempt fails.
     */
    public String connectedTo = null;

    public EgXenReport(){
    }

    /**
     * Returns true only when a login succeeds, either directly or through the pool master; the
     * flag is set only after loginWithPassword returns without throwing.
     */
    public boolean getConnection(){
        boolean flag = false;
        try {
            connectionString = "http://" + ipAddress + ":" + port + "";
            if(isSSL){
                connectionString = "https://" + ipAddress + ":" + port + "";
            }
            // The Connection is created before login, so connObj is non-null even if login throws,
            // and disConnect will then still attempt a logout.
            connObj = new Connection(new URL(connectionString));
            // Requests the newest API version the bindings know of.
            Session.loginWithPassword(connObj, userName, passwrd, APIVersion.latest().toString());

            System.out.println("[EgXenReport] generated sessionid is ==>" + connObj.getSessionReference());
            flag = true;
            connectedTo = ipAddress+":"+port;
        }catch(Exception ex){

            // XenAPI failures are told apart by comparing class names; each class is resolved once
            // through classForName and cached in a static field, the checks run in a fixed order
            // and the first match decides the message.
            try{
                if(hostIsSlaveClass == null) {
                    hostIsSlaveClass = classForName("com.xensource.xenapi.Types$HostIsSlave");
                }
                // A HostIsSlave failure means the contacted host is a pool member; the exception
                // carries the master's address.
                if(hostIsSlaveClass.getName().equals(ex.getClass().getName())) {
                    Types.HostIsSlave hs = (Types.HostIsSlave)ex;
                    String masterIpAddress = hs.masterIPAddress;
                    // Whitespace is trimmed because the address is pasted straight into the retry
                    // URL.
                    masterIpAddress = masterIpAddress.trim();

                    // The retry reuses the same port, credentials and scheme; a null result leaves
                    // the flag false and connectedTo unset.
                    if(getConnection(masterIpAddress) != null) {
                        connectedTo = masterIpAddress+":"+port;
                        flag = true;
                    }
                }
                else {
                    if(sessionAuthenticationFailedClass == null) {
                        sessionAuthenticationFailedClass = classForName("com.xensource.xenapi.Types$SessionAuthenticationFailed");
                    }
                    if(sessionAuthenticationFailedClass.getName().equals(ex.getClass().getName())) {
                        System.out.println("[EgXenReport] Invalid credentials  "+ ex);
                    }
                    else {
                        if(sessionInvalidClass == null) {
                            sessionInvalidClass = classForName("com.xensource.xenapi.Types$SessionInvalid");
                        }
                        if(sessionInvalidClass.getName().equals(ex.getClass().getName())) {
                            System.out.println("[EgXenReport] Invalid session "+ ex);
                        }
                        else {
                            if(hostDisabledClass == null) {
                                hostDisabledClass = classForName("com.xensource.xenapi.Types$HostDisabled");
                            }
                            if(hostDisabledClass.getName().equals(ex.getClass().getName())) {
                                System.out.println("[EgXenReport] Hostname is disabled "+ ex);
                            }
                            else {
                                if(hostNameInvalidClass == null) {
                                    hostNameInvalidClass = classForName("com.xensource.xenapi.Types$HostNameInvalid");
                                }
                                if(hostNameInvalidClass.getName().equals(ex.getClass().getName())) {
                                    System.out.println("[EgXenReport] Hostname is invalid "+ ex);
                                }
                                else {
                                    if(hostDisabledUntilRebootClass == null) {
                                        hostDisabledUntilRebootClass = classForName("com.xensource.xenapi.Types$HostDisabledUntilReboot");
                                    }
                                    if(hostDisabledUntilRebootClass.getName().equals(ex.getClass().getName())) {
                                        System.out.println("[EgXenReport] Host is disabled until restart "+ ex);
                                    }
                                    else {
                                        if(hostNotEnoughFreeMemoryClass == null) {
                                            hostNotEnoughFreeMemoryClass = classForName("com.xensource.xenapi.Types$HostNotEnoughFreeMemory");
                                        }
                                        if(hostNotEnoughFreeMemoryClass.getName().equals(ex.getClass().getName())) {
                                            System.out.println("[EgXenReport] Host is not enough memory "+ ex);
                                        }
                                        else {
                                            if(hostNotLiveClass == null) {
                                                hostNotLiveClass = classForName("com.xensource.xenapi.Types$HostNotLive");
                                            }
                                            if(hostNotLiveClass.getName().equals(ex.getClass().getName())) {
                                                System.out.println("[EgXenReport] Host is not live "+ ex);
                                            }
                                            else {
                                                if(hostOfflineClass == null) {
                                                    hostOfflineClass = classForName("com.xensource.xenapi.Types$HostOffline");
                                                }
                                                if(hostOfflineClass.getName().equals(ex.getClass().getName())) {
                                                    System.out.println("[EgXenReport] Host is Offline "+ ex);
                                                }
                                                else {
                                                    if(hostInEmergencyModeClass == null) {
                                                        hostInEmergencyModeClass = classForName("com.xensource.xenapi.Types$HostInEmergencyMode");
                                                    }
                                                    if(hostInEmergencyModeClass.getName().equals(ex.getClass().getName())) {
                                                        System.out.println("[EgXenReport] Host is in emergency mode "+ ex);
                                                    }
                                                    else {
                                                        if(hostHasNoManagementIpClass == null) {
                                                            hostHasNoManagementIpClass = classForName("com.xensource.xenapi.Types$HostHasNoManagementIp");
                                                        }
                                                        if(hostHasNoManagementIpClass.getName().equals(ex.getClass().getName())) {
                                                            System.out.println("[EgXenReport] Host has no management ip "+ ex);
                                                        }
                                                        else {
                                                            if(hostUnknownToMasterClass == null) {
                                                                hostUnknownToMasterClass = classForName("com.xensource.xenapi.Types$HostUnknownToMaster");
                                                            }
                                                            if(hostUnknownToMasterClass.getName().equals(ex.getClass().getName())) {
                                                                System.out.println("[EgXenReport] The master says the host is not known to it "+ ex);
                                                            }
                                                            else {
                                                                // Any failure not matched above ends here, with URL,
                                                                // user and stack trace.
                                                                System.err.println("EgXenReport failed for URL "+connectionString+" with user "+userName+" Reason: "+ex);
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
            catch(Exception e){
                // Reached when the redirect handling itself throws, e.g. a null master address at
                // trim; NoClassDefFoundError from classForName is an Error and is not caught here.
                System.err.println("EgXenReport failed for URL "+connectionString+" with user "+userName+" Reason: "+e);
                e.printStackTrace();
                System.out.println("[EgXenReport] connection failed "+e);
            }
        }

        return flag;

    }

    /**
     * Logs in to the given address with the static port, credentials and scheme, replacing
     * connectionString and connObj. Returns the live connection, or null on any failure.
     */
    public Connection getConnection(String masterIp){
        try {
            connectionString = "http://" + masterIp + ":" + port + "";
            if(isSSL){
                connectionString = "https://" + masterIp + ":" + port + "";
            }

            connObj = new Connection(new URL(connectionString));
            Session.loginWithPassword(connObj, userName, passwrd, APIVersion.latest().toString());

            System.out.println("[EgXenReport] Xen Pool Master generated sessionid is ==>" + connObj.getSessionReference());
        }catch(Exception e){
            // Clearing connObj tells the caller the retry failed and makes disConnect skip the
            // logout.
            connObj = null;
            e.printStackTrace();
            System.out.println("[EgXenReport] connection failed in Xen Pool Master Server : " + e);
        }

        return connObj;

    }

    /**
     * Ends the session in connObj, does nothing when it is null, and only prints failures, so main
     * can call it whether or not login worked.
     */
    public void disConnect(){
        try{
            if (connObj!=null) Session.logout(connObj);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Initialises EgSSL, then builds an SSLContext around MyX509TrustManager and installs it, with
     * MyHostnameVerifier, as the JVM-wide HttpsURLConnection defaults, so every later HTTPS
     * connection in the process uses them. Any exception is printed and the remaining steps are
     * skipped.
     */
    public void installSSL(){
        try{
            EgSSL.getInstance();
            EgSSL.enableSSL();

            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLContext sc = null;
            MyX509TrustManager x509TrustManager = new MyX509TrustManager();
            // A null key-manager array lets SSLContext.init fall back to the installed providers'
            // default.
            KeyManager[] keyManagers = null;
            TrustManager[] wrappedTrustManagers = new TrustManager[] { x509TrustManager };
            sc = SSLContext.getInstance("SSL");
            sc.init(keyManagers, wrappedTrustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs connObj from a successful getConnection. Each section has its own try block, so a
     * failure prints one line and the next section still runs.
     */
    public void collectMetrics(){

        //collect cpu details
        try{
            System.out.println("\nHost Cpu Details");
            System.out.println("=================");
            // One record per CPU across every host the session can see; utilisation is printed as
            // the API returns it.
            Map <HostCpu, HostCpu.Record> hostcpus = HostCpu.getAllRecords(connObj);

            for (HostCpu.Record rec :  hostcpus.values()){
                System.out.println("cpu "+rec.number+" Util: " + rec.utilisation);
            }
        }catch (Exception ex){
            System.out.println("Exception in Host cpu "+ex);
        }

        //Collect Diskspace details
        try{
            System.out.println("\nHost DiskSpace Details");
            System.out.println("========================");

            Map <SR, SR.Record> SRs = SR.getAllRecords(connObj);

            for (SR.Record rec :  SRs.values()){
                // Byte sizes are divided by 1073741824 (1024 cubed), e.g. 2147483648 prints 2.0;
                // the label is printed with no separator before "Total:".
                System.out.println(rec.nameLabel +"Total:"+(double)(rec.physicalSize) /1073741824 +" Used:"+ (double)(rec.physicalUtilisation) /1073741824 );
            }
        }catch (Exception ex){
            System.out.println("Exception in Host Diskspace "+ex);
        }

        //Collect Memory details
        try {
            System.out.println("\nHost Memory Details");
            System.out.println("===================");

            // Each host's metrics is a reference, so total and free memory each take a further API
            // call.
            Map <Host, Host.Record> hosts = Host.getAllRecords(connObj);
            for (Host.Record rec : hosts.values()){
                HostMetrics hm = rec.metrics;
                long total = hm.getMemoryTotal(connObj);
                long free = hm.getMemoryFree(connObj);
                // Values are divided by 1048576, e.g. 4294967296 prints 4096.0.
                System.out.println("Total: "+(double)total/(1024*1024)+" Free: "+(double)free/(1024*1024));
            }
        } catch (Exception ex){
            System.out.println("Exception in Host Memory "+ex);
        }


        //Collect network details
        try {
            System.out.println("\nHost Network Details");
            System.out.println("====================");

            Map <PIF, PIF.Record> networks = PIF.getAllRecords(connObj);
            for (PIF.Record rec : networks.values()){
                // only physical interfaces (no VLAN)
                if (rec.VLAN == -1){
                    Double kbpsIn = rec.metrics.getIoReadKbs(connObj);
                    Double kbpsOut = rec.metrics.getIoWriteKbs(connObj);
                    // Each rate is divided by 1024 and then by 128, 131072 in all: 262144.0
                    // becomes 256.0 and then 2.0. A null rate would throw on unboxing and end the
                    // network section.
                    double mbsIn = kbpsIn / 1024;
                    double mbpsIn = mbsIn / 128;
                    double mbsOut = kbpsOut / 1024;
                    double mbpsOut = mbsOut / 128;
                    System.out.println (rec.device + " Read: "+mbpsIn+" Write: "+mbpsOut);
                }
            }
        } catch (Exception ex){
            System.out.println("Exception in Host Network "+ex);
        }

        //Collect IPAddress details for all hosts in Pool
        try {
            System.out.println("\nHosts in XenPool");
            System.out.println("==================");
            System.out.println("HostName=IPAddress");
            System.out.println("******************");
            // Host records are fetched again because this section stands alone from the memory
            // section.
            Map <Host, Host.Record> hosts = Host.getAllRecords(connObj);
            String hostName = "";
            String address = "";
            // Collects each host's address in map iteration order for the membership check below.
            ArrayList al = new ArrayList();
            for (Host.Record rec : hosts.values()){
                hostName = rec.nameLabel;
                address = rec.address;
                al.add(address);
                System.out.println(hostName+" = "+address);
            }
            // Exact string match against the command-line address, so a hostname or padded value
            // does not match; after a master redirect it still checks the original address.
            if(al.contains(ipAddress)) {
                System.out.println("Available IPAddresses in XenPool "+al);
            }
            else {
                System.out.println("The given IP Address( "+ipAddress+" )is not available in XenPool. Available IPAddresses "+al);
            }

        } catch (Exception ex){
            System.out.println("Exception in Pool Servers "+ex);
        }


    }

    /**
     * Expects ipaddress, port, user, password and ssl; with fewer than five arguments it prints
     * usage and exits, and any extra arguments are ignored.
     */
    public static void main(String args[]){

        if (args.length < 5){
            System.out.println("============================================================================");
            System.out.println("Please provide the required parameters !!!");
            System.out.println("Syntax : java EgXenReport <ipaddress> <port> <user> <password> <ssl>");
            System.out.println("Example : java EgXenReport 192.168.10.156 80 root C13120CB9E5D4B1423419897808BAE65 false");
            System.out.println("=============================================================================");
            return;
        }
        ipAddress = args[0];
        port = args[1];
        userName = args[2];
        passwrd = args[3];
        // The password argument is passed through EgCrypt.decrypt, and its result is what login
        // uses.
        passwrd = EgCrypt.decrypt(passwrd);
        String ssl = args[4];
        // Only "true" or "yes", in any case, turn on https; any other value leaves http.
        if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
            isSSL = true;
        }

        // t1 is taken before construction, so the timing covers login including any master retry;
        // 1500 ms prints 1.5.
        long t1 = System.currentTimeMillis();

        EgXenReport report=new EgXenReport();

        boolean isAlive = report.getConnection();
        if(isAlive){
            System.out.println("[EgXenReport] Successfully Connected!");
            long t2 = System.currentTimeMillis();
            double timetaken = (double)(t2-t1)/1000;
            System.out.println("[EgXenReport] Time took to establish connection to XenServer "+timetaken+" Secs");
            report.collectMetrics();
        }else{
            System.out.println("[EgXenReport] Could not establish connection to XenServer !");
        }
        // Called on both outcomes so a session opened by a partial login is closed.
        report.disConnect();



    }
    /**
     * Lazily filled cache of XenAPI exception classes used by getConnection; static, so it is
     * shared by every instance for the life of the JVM.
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
     * Converts ClassNotFoundException into NoClassDefFoundError with the same message. That Error
     * escapes the catch(Exception) blocks in getConnection and reaches its caller.
     */
    static Class classForName(String className){
		try{
			return Class.forName(className);

		}catch(ClassNotFoundException cnfException)
		{
			throw new NoClassDefFoundError(cnfException.getMessage());
		}
	}

}
