/*
 * Opens and closes a SOAP session with the VM manager's web service through OvmWsClient, using
 * settings read from an ESX3iInfo object. The constructor copies the host, user, decrypted
 * password, port and SSL flag. getConnection installs a TLS default context, creates the client,
 * logs in and records the connect time. getOvmWsClient then hands out the logged-in client until
 * disConnect logs out and drops it. main builds the settings from command-line flags to try one
 * connection.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.client.OvmWsClientFactory;

import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/** 
 * Creates  the connection with Oracle Virtual Manager to get required details
 **/
public class OVMServerConnection {
	
	private String dialect = "XML";
	private String OvmMgrIp="";
	private String OvmMgrPort = "7002";
	private String OvmMgrUser = "";
	private String OvmMgrPass = "";
	private boolean isSsl=true;
	
	private OvmWsClient api = null;
	public boolean isServerConnected = false;
	public long startTime=0;
	
	
	public OVMServerConnection(ESX3iInfo tester) {
			this.OvmMgrIp = tester.getOVMMgrHostIP();
			this.OvmMgrUser = tester.getRootUser();
			this.OvmMgrPass = tester.getRootPassword();
			this.OvmMgrPass = com.eg.EgCrypt.decrypt(OvmMgrPass);
			this.OvmMgrPort = tester.getWebPort();
			this.isSsl=  tester.isSsl();
			// A null port, or the word "default" in any case, falls back to 7002.
			if(this.OvmMgrPort==null || this.OvmMgrPort.equalsIgnoreCase("default")){
				this.OvmMgrPort = "7002";
			}
	}

	/**
	 * Returns true only when setSSl, client creation, initialize and login all complete; any
	 * exception is printed and yields false, and startTime is set only on success.
	 */
	public boolean getConnection() {
		try {
			// Runs first so the new default context is in place before the client is created and
			// initialized.
			setSSl();
			
			api = OvmWsClientFactory.getOvmWsClient("SOAP");
		
			api.setDialect(dialect);
			// Passes the configured isSsl setting to the client.
			api.initialize(OvmMgrIp, OvmMgrPort, isSsl); //initializes client
			api.login(OvmMgrUser, OvmMgrPass, Locale.getDefault());
			
			startTime = System.currentTimeMillis();
			isServerConnected= true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return isServerConnected;
	}
	
	/**
	 * Disconnect the connection from  Oracle Virtual Manager.
	*/
	public void disConnect(){
		try {
			startTime=0;
			// Logout is attempted only when a client exists, so calling disConnect twice, or
			// before getConnection, just clears the state.
			if(api!=null){
				api.logout();
			}
			api = null;
		} catch (Exception e) {
			System.out.println("Exception in ["+OVMServerConnection.class.getSimpleName()+"] while calling disConnect");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * to get the OvmWsClient
	 * @return
	 */
	public OvmWsClient getOvmWsClient(){
		return api;
	}

	
	/**
	 * Replaces the JVM-wide default SSLContext with a TLS context that has no key managers, so no
	 * client certificate is offered, and null trust managers, so the installed default trust store
	 * is used; a failure is only printed and the previous default stays.
	 */
	public void setSSl(){
		try{
		       SSLContext sc = SSLContext.getInstance("TLS");
		       sc.init(new KeyManager[0], null, new SecureRandom());
		       SSLContext.setDefault(sc);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		String OvmMgrhostIp = "";
		String OvmMgrPort = "7002";
		String OvmMgrUser="";
		String OvmMgrPass="";
		String ssl="";
		// Flags are matched ignoring case and surrounding spaces, unknown tokens are skipped, and
		// a flag given last without a value is ignored.
		if (args ==null || args.length < 5){
			System.out.println("Format should be :java OVMServerConnection -host <OVM_MGR_IP> -user <OVM_MGR_USER> -pass <OVM_MGR_PASS> -webPort <7002> -ssl <TRUE/FALSE>");
			return ;	
		}
		for(int i=0;i < args.length;i++){
			if(args[i].trim().equalsIgnoreCase("-host")){
				i++;
				if(i < args.length){
					OvmMgrhostIp =args[i] ;
					continue;
				}
			}
			if(args[i].trim().equalsIgnoreCase("-user")){
				i++;
				if(i < args.length){
					OvmMgrUser =args[i] ;
					continue;
				}
			}
			if(args[i].trim().equalsIgnoreCase("-pass")){
				i++;
				if(i < args.length){
					OvmMgrPass =args[i] ;
					// The password on the command line is expected in encrypted form, and the
					// constructor decrypts it.
					continue;
				}
			}
			if(args[i].trim().equalsIgnoreCase("-webPort")){
				i++;
				if(i < args.length){
					OvmMgrPort =args[i] ;
					continue;
				}
			}
			if(args[i].trim().equalsIgnoreCase("-ssl")){
				i++;
				if(i < args.length){
					ssl =args[i] ;
				}
			}
		
		}

		ESX3iInfo tester = new ESX3iInfo("test");
		tester.setOVMMgrHostIP(OvmMgrhostIp);
		tester.setRootUser(OvmMgrUser);
		tester.setRootPassword(OvmMgrPass);
		tester.setWebPort(OvmMgrPort);
		// The ssl text is passed to ESX3iInfo unchanged and stays empty when -ssl is absent.
		tester.setSsl(ssl);
		OVMServerConnection serConn = new OVMServerConnection(tester);
		boolean isConnecetd = serConn.getConnection();
		System.out.println("Is connected ="+isConnecetd);
	}
	
}
