/*
 * Checks on a separate thread, started by the constructor, whether the Xen server described by an
 * ESX3iInfo can be connected to. run calls isConnectedToXen, which opens a connection through
 * XenVMInfo.getConnection within maxTime. It copies the master flag and connected-to host from the
 * pool and then disconnects. Callers poll done, then read success, isMaster and isConnectedTo.
 */
package unnamed;

import java.util.Hashtable;

/**
 * This thread is used to connect to xen
 * server for running isConnectedToXen.
 */
public class XenDiscoveryThread extends Thread {
     /**
      * Set true on both the success and exception paths of run, so a poller always sees completion
      * once run ends.
      */
     public boolean done = false;
     public String rpName = null;
     public ESX3iInfo esx  = null;
     public boolean success = false;
     public boolean isMaster = false;
  	 public String isConnectedTo = null;
  	 public long maxTime = 300000l;
  	
     public XenDiscoveryThread(ESX3iInfo esx, String rpName,long maxTime){
         this.esx = esx;
         this.rpName = rpName;
         this.maxTime = maxTime;
         // Fields are assigned before start(), so run sees them.
         start();
     }
     
     public void run() {
     	try {
			success = isConnectedToXen();
			done = true;
    	} catch(Exception e) {
         	success = false;
         	System.out.println("Failed to connect to xenserver "+e);
         	done = true;
         }
     }
     
     public boolean isConnectedToXen() {
    	 boolean isFound = false;
    	 Hashtable serverHash = new Hashtable();
    	 XenConnectionPool con = null;
    	 try {
    		 XenVMInfo conn = new XenVMInfo();
    		 Hashtable hostHash = conn.getConnection(esx,maxTime);
    		 con = (XenConnectionPool)hostHash.get("conObj");
    		 // A missing "conObj" entry counts as not connected.
    		 if(con == null){
    			 return isFound;
    		 }
    		 if(con != null){
    			 isFound = true;
    			 isMaster = con.isMaster;
    			 isConnectedTo = con.connectedTo;
    			 // Only reachability is needed, so the pool is closed right after copying isMaster
    			 // and connectedTo.
    			 con.disConnect();
    		 }
    	 }catch(Exception e) {
    		 System.out.println("Error in establishing connection to Xen_server [" + esx.getEsxHostIp() +
    		 			"] "+e);
    	 }
    	 return isFound;
     }
}
