/*
 * Scans an agent config directory for files whose names start with "webadapter.", reads each
 * file's ShmId and Listen values, and maps the id to the listen text. populatePortIps rebuilds
 * that map, copies it into the parallel arrays sharedIds and portIps, and then calls
 * checkForNewServer to compare the new ids with the snapshot from the previous call. validateTest
 * searches portIps for an entry that listens on a port for a given host, so populatePortIps must
 * run first because portIps is null until then.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the web adapter configuration files and maps shared memory ids
 * to the listen addresses they serve.
 */

class ApacheAdapterTest {

	
	/**
	 * Prefixed directly to each file name, so it must end with a path separator.
	 */
	String agentConfigDir = null;
	Hashtable sharedIdPortIp = new Hashtable();
	public static void main(String args[]) {
		ApacheAdapterTest ad = new ApacheAdapterTest("d:\\program Files\\acme\\agent\\config\\");				
		if(!ad.populatePortIps()) {
			System.out.println("error");
		}						
	}

    public ApacheAdapterTest(String agentConfigDir) {		 
		this.agentConfigDir = agentConfigDir;
	}

	String[] sharedIds = null;
	String[] portIps;
	/**
	 * Starts empty, so the first checkForNewServer call compares against no ids.
	 */
	String[] oldSharedIds = new String[0];
	ArrayList existingOldSharedIds = new ArrayList();
	public boolean populatePortIps() {
		
		File config = new File(agentConfigDir);
		if(!config.exists()) {				
			return false;
		}
		
		String [] dirContents = config.list();
		int len = dirContents.length;
		
		// The previous ids are snapshotted before the arrays are reset.
		if(this.sharedIds != null) {
			this.oldSharedIds = new String[sharedIds.length];
			for(int i = 0 ; i < sharedIds.length ; i++ ) {
				oldSharedIds[i] = sharedIds[i];
			}
		}
		
		sharedIdPortIp.clear();
		this.sharedIds = new String[0];
		this.portIps = new String[0];

		DataInputStream din = null;

		for(int i = 0 ; i < len ; i++) {
			if(dirContents[i].startsWith("webadapter.")) {
				try {
					String fileName = agentConfigDir + dirContents[i].trim();
					String listenChild = null;
					String childId = null;						

					din = new DataInputStream(new BufferedInputStream(
											  new FileInputStream(
											  fileName)));
					String line;						
					// A later Listen or ShmId line in the same file overrides an earlier one, and
					// a file that has only one of the two adds nothing.
					while((line = din.readLine()) != null) {
						if(line.startsWith("Listen")) {
							line = line.substring(line.indexOf("=")+1);
							listenChild = line.trim();
						}
						if(line.startsWith("ShmId")) {
							line = line.substring(line.indexOf("=")+1);
							childId = line.trim();
						}
					}
					din.close();
					if(listenChild != null && childId != null) {
						// A ShmId repeated in another file replaces the earlier listen text.
						sharedIdPortIp.put(childId,listenChild);
					}												
				}catch(IOException e) {						
					e.printStackTrace();
				}
			}
		}
		int idx = 0;
		String sharedId;
		String portIp;
		int size= sharedIdPortIp.size();
		sharedIds = new String[size];
		portIps = new String[size];
		// Array order follows Hashtable enumeration, not file order.
		for(Enumeration e = sharedIdPortIp.keys() ; e.hasMoreElements() ;) {
			sharedId = (String)e.nextElement();
			portIp = (String)sharedIdPortIp.get(sharedId);				
			System.out.println(sharedId+" = "+portIp);
			sharedIds[idx] = sharedId;
			portIps[idx] = portIp;
			idx++;
		}
		return checkForNewServer();
	}
	public boolean checkForNewServer() {

		boolean newServer = false;
		if(this.oldSharedIds.length == 0 && this.sharedIds.length == 0) {
			return newServer;
		}
		existingOldSharedIds.clear();
		// With equal counts the ids are compared by position, so the same ids in a different order
		// still count as new. Old [a,b] and new [a,c] give true, with existing [a].
		if(this.sharedIds.length == this.oldSharedIds.length) {			
			int len = this.sharedIds.length;				
				for(int k = 0 ; k < len ; k++) {
						if(!this.sharedIds[k].equals(this.oldSharedIds[k])) {
							newServer = true;							
						} else {							
							if(!this.existingOldSharedIds.contains(this.sharedIds[k])) {
								existingOldSharedIds.add(this.sharedIds[k]);
							}
						}
				}
		} else {
			// A different count always means new; existingOldSharedIds collects the ids found in
			// both arrays.
			newServer = true;			
			for(int k = 0 ; k < this.sharedIds.length ; k++) {
				for(int l = 0 ; l < this.oldSharedIds.length; l++) {
					if(this.sharedIds[k].equals(this.oldSharedIds[l])){ 
						if(!this.existingOldSharedIds.contains(this.sharedIds[k])) {
							existingOldSharedIds.add(this.sharedIds[k]);
						}
					} 
				}
			}
		}		
		return newServer;	

	}

	public int validateTest(String fqn, String port) {
			
		int len = this.portIps.length;
		for(int k = 0 ; k < len ; k++) {
			// The substring test is only a pre-filter: "8080" contains "80", but the exact port
			// check below rejects it.
			if(portIps[k].indexOf(port) != -1) {	

				StringTokenizer ip  = new StringTokenizer(portIps[k],",");
				int ipSize = ip.countTokens();								
				int flag = -1;
				for(int l = 0 ; l < ipSize ; l++ ) { 
					String host = ip.nextToken();
					int index = host.indexOf(":");							
					String ipHost = host.substring(0,index);
					String ipPort = host.substring(index+1);												
					String ipHostTrimmed = ipHost.trim();
					String ipPortTrimmed = ipPort.trim();					
					// A host of "*", "_default_" or fqn must have an exactly equal port; the first
					// match returns that portIps index.
					if((ipHostTrimmed.equals("*") && ipPortTrimmed.equals(port)) || ipHostTrimmed.equals("_default_") && ipPortTrimmed.equals(port) || ipHostTrimmed.equals(fqn) && ipPortTrimmed.equals(port)) {
						flag = k;
						return flag;
					}
				}
				
			}
		}		
		return -1;
	}
}
