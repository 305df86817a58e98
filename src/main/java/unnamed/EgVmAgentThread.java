/*
 * Tells each known VM agent how to reach the manager. A single instance from getInstance loops
 * forever, building a manager descriptor from the main agent given to setMainAgent and writing it
 * to every address given to setVmAgents. Each address gets its own connection, and the helpers run
 * in the order connect, open, send, close, sharing the vmAgent, vmAgentOutStream and isConnected
 * fields. Between rounds the thread sleeps for the configured reconnect period, or for five
 * minutes while the list is empty.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgManagerObject;
import unnamed.EgTesterInfo;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

class EgVmAgentThread extends Thread {
	
	public int connTimeOut = 10000;
	public long reconnectTimePeriod = 1000 * 60 * 60 * 6; //60 min * 60 sec * 6
	public boolean isConnected = false;

	//Agent data
	private int vmAgentPort = 60001;
	private Socket vmAgent;	
	private Vector aListAvailVmAgents = new Vector();
	
	//Managar data streams - cache only connecting to remote vmAgent
	private ObjectOutputStream vmAgentOutStream;

	private EgManagerObject managerObject = null;
	
	/**
	 * These are distinct String objects built with new, so the locks are not shared with equal
	 * literals elsewhere.
	 */
	static String strSyc = new String("managerObject");
	static String strSycMainAgent = new String("MainAgentObject");
	static EgVmAgentThread thread = null;
	EgMainAgent parentObj = null;
	private EgVmAgentThread(){		
	}
	public static EgVmAgentThread getInstance() {

		if (thread == null) {
			thread = new EgVmAgentThread();
		}
		return thread;
	}

	public void setVmAgentPort(int port){
		vmAgentPort = port;
	}
	
	public void setManagerObject(EgManagerObject mgrObject){
		synchronized (strSyc) {
			managerObject = mgrObject;
		}		
	}
	public void setMainAgent(EgMainAgent mgrAgent){
		synchronized (strSycMainAgent) {
			parentObj = mgrAgent;
		}		
	}
	/**
	 * A null or empty list is ignored and the previous list is kept. Otherwise a copy is stored,
	 * so later additions or removals by the caller are not seen.
	 */
	public void setVmAgents(Vector aListVmAgents){
		synchronized (strSyc) {				
			//Clean the list of ips received
			if ( aListVmAgents != null && aListVmAgents.size() > 0) 
				aListAvailVmAgents = (Vector)aListVmAgents.clone();
		}
	}
	/**
	 * Returns a copy, or null when no agents are known, so the run loop can iterate without
	 * holding the lock.
	 */
	public Vector getVmAgents(){
		synchronized (strSyc) {		
			if ( aListAvailVmAgents != null && aListAvailVmAgents.size() > 0) 
				return (Vector)aListAvailVmAgents.clone();
			else
				return null;
		}
	}

	
	/**
	 * Replaces any object given through setManagerObject. With no main agent set it becomes null,
	 * and that round sends nothing. The servlet URL is built from the main agent's address and
	 * port.
	 */
	private void prepareManagerObject(){
		if(parentObj != null ){
		
		String mgrURL = EgInstallInfo.urlPrefix+"//"+parentObj.mgrIp+":"+parentObj.port+ "/final/servlet";
		boolean isSSL = false;
		
		if(parentObj.sslFlag != null && parentObj.sslFlag.equalsIgnoreCase("true")){
			isSSL= true;
		}
		managerObject = new EgManagerObject(parentObj.mgrIp,parentObj.isAuthenticationRequired,parentObj.highSecurity,parentObj.isProxySet,isSSL,parentObj.isEncryptionRequired,mgrURL,parentObj.proxyHost,parentObj.proxyPort,parentObj.proxyUsername,parentObj.proxyPassword);
		}
		else
			managerObject = null;
	}

	public void run() {

		EgManagerObject tempManagerObject = null;
		while (true) {
			
			//VM Agent port only for WMI connect
			vmAgentPort = (int) EgMainAgent.WmiInsideViewPort;

			//check for agent re-connaction time period
			String reconnectProp = new EgTesterInfo("agent").getValueFor("AGENT_SETTINGS", "VmAgentsReconnectPeriod");
			// The setting is in seconds and is reread every round, so 3600 gives 3,600,000 ms. An
			// unparsable value falls back to six hours, and an absent one keeps the previous
			// period.
			if (reconnectProp != null && reconnectProp.length() > 0) {
				try {
					reconnectTimePeriod = Long.parseLong(reconnectProp) * 1000;
				} catch (Exception e) {
					reconnectTimePeriod = 1000 * 60 * 60 * 6; // 6 hours;									
				}
			}

			try {     
				
				Vector availVmAgents = getVmAgents();
				
				if (availVmAgents != null && availVmAgents.size() > 0) {				

					//prepare and send to vmAgents
					prepareManagerObject();					

					if (managerObject != null) {
						for (int i = 0; i < availVmAgents.size(); i++) {
							// Each failure is confined to its own address, and closeAll runs again
							// so the next address starts with no open socket.
							try {
								String ip = (String) availVmAgents.get(i);
								connectToVmAgent(ip, vmAgentPort, connTimeOut);
								if (isConnected && openStreams()) {
									sendManagerInfo();
								}
								closeAll();
							} catch (Exception e) {
								e.printStackTrace();
								try {closeAll();} catch (Exception e1) {e1.printStackTrace();}
							}
						}
					}
					threadSleep(reconnectTimePeriod);

				} else {				
					threadSleep(5 * 60 * 1000); // 5min Check for list after some time
				}

			} catch (Exception e) {
				//Catch all errors
				e.printStackTrace();
				threadSleep(reconnectTimePeriod);
			}

		}
	}

	private void connectToVmAgent(String ip, int port, int time) {
		try {
			// The read timeout is half the given time with a floor of one second: 10000 gives 5000
			// ms, and 1500 gives 1000 ms.
			int vmConTime = time/2;
			vmConTime = (vmConTime < 1000)?1000:vmConTime;
			vmAgent = new Socket(ip, port);
			vmAgent.setSoTimeout(vmConTime);
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}
	}

	private boolean openStreams() {
		try {
			if (isConnected == false)
				return false;
			vmAgentOutStream = new ObjectOutputStream(vmAgent.getOutputStream());
			if (vmAgentOutStream == null)
				return false;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	private void sendManagerInfo(){
		try {
			if (isConnected){
				// writeUTF limits the encoded text to 65535 bytes; a longer descriptor raises an
				// exception, which is printed here.
				vmAgentOutStream.writeUTF("ManagerInfo:"+managerObject.toString());				
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}		
	}
	/**
	 * The stream is closed before the socket, and each field is nulled only after its close
	 * succeeds. A failure is rethrown to the caller.
	 */
	private void closeAll() throws Exception {
		if (vmAgentOutStream != null )
		try {
			vmAgentOutStream.close();
			vmAgentOutStream = null;
		} catch (Exception e) {
			throw e;
		}
		if (vmAgent != null)
		try {
			vmAgent.close();
			vmAgent = null; 
		} catch (Exception e) {
			throw e;
		}
	}

	public void threadSleep(long s) {
		try {
			Thread.currentThread().sleep(s);
		} catch (Exception ex) {
		}
	}
	
	public static void main(String args[]) throws Exception
	{
		EgManagerObject mgr = new EgManagerObject("192.168.10.79",false,false,false,false,false,"http://192.168.10.79:911/final/servlet","none","none","none","none");
		Vector v = new Vector();
		v.add("192.168.10.79");
		EgVmAgentThread t =  EgVmAgentThread.getInstance(); 
		t.setManagerObject(mgr);
		t.setVmAgents(v);
		t.start();
	}
}
