/*
 * Runs a single connection check on its own thread, which starts as soon as it is constructed.
 * isConnectedToEsx works with a VmGetInfoReal or a VCVmGetInfoReal reference. It builds a
 * /sdk/vimService URL from the reference's fields, connects, has the reference load its VM
 * details, and disconnects. run stores the result in status and sets done so a waiting caller can
 * read them.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

//This is a thread created for getting the connection status to vmware esx server

public class VmGetInfoConnectionThread extends Thread {

	/**
	 * Volatile flag polled by the caller. On success, status is written before done, so a reader
	 * that sees done true also sees that status.
	 */
	public volatile boolean done = false;
	public boolean status = false;
	/**
	 * Its runtime type picks the branch in isConnectedToEsx; any other type gives false.
	 */
	private Object getInfoReference = null;

	/**
	 * constructor accepting the classobject whose variables needed
	 * 
	 * @param getInfoReference
	 */
	public VmGetInfoConnectionThread(Object getInfoReference) {
		super();
		this.getInfoReference = getInfoReference;
		// The thread starts inside the constructor, so getInfoReference must be assigned before
		// this call.
		start();
	}

	/**
	 * run method to create connection and to set data
	 * 
	 */
	public void run() {
		try {
			status = isConnectedToEsx();
			done = true;
		} catch (Exception e) {
			System.out.println("Failed to connect to esxserver " + e);
			done = true;
			status = false;
		}
	}

	/**
	 * to connect esxserver
	 * 
	 * @return true if the connection succeeded and the vm details were set
	 */
	public boolean isConnectedToEsx() {
		// This local hides the status field; run copies the return value into the field.
		boolean status = false;
		String strUrlType = "";
		try {
			if ( getInfoReference instanceof VmGetInfoReal) {
				VmGetInfoReal vmGetInfoReferenceReal = (VmGetInfoReal)getInfoReference;
				strUrlType = "";
				String strVC=vmGetInfoReferenceReal.strVirtualCenterIp;
				String strWebPort = vmGetInfoReferenceReal.strWebPort;
				// A null or empty port is treated as "default", which leaves the port out of the
				// URL.
				if(strWebPort == null || strWebPort.length() == 0){
					strWebPort = "default";
				}
				if(strVC !=null && strVC.length()>0){
					strVC = IPV6Helper.getValidIPAddress(strVC);
				    if (vmGetInfoReferenceReal.isSsl) { // For SSL connections
				    	if(strWebPort.equalsIgnoreCase("default")) {
				    		strUrlType = "https://" + strVC + "/sdk/vimService";
				    	} else {
						    strUrlType = "https://" + strVC +":"+strWebPort+ "/sdk/vimService";
				    	}
				    } else {
				    	if(strWebPort.equalsIgnoreCase("default")) {
				    		strUrlType = "http://" + strVC + "/sdk/vimService";
				    	} else {
				    		strUrlType = "http://" + strVC +":"+strWebPort+ "/sdk/vimService";
				    	}
				    }
				} else {
					String hostAddress = "";
					String ip = vmGetInfoReferenceReal.host;
					hostAddress = IPV6Helper.getValidIPAddress(ip);
					if (vmGetInfoReferenceReal.isSsl) { // For SSL connections
						strUrlType = "https://";
						if(strWebPort.equalsIgnoreCase("default")) {
							strUrlType += hostAddress + "/sdk/vimService";
				    	} else {
				    		strUrlType += hostAddress +":"+strWebPort+ "/sdk/vimService";
				    	}				    	
					} else { // For non-SSL connections
						strUrlType = "http://";
						if(strWebPort.equalsIgnoreCase("default")) {
							strUrlType += hostAddress + "/sdk/vimService";
				    	} else {
				    		strUrlType += hostAddress +":"+strWebPort+ "/sdk/vimService";
				    	}
					}
				}
				// A malformed URL throws here; the outer catch prints it and the method returns
				// false.
				URL url = new URL(strUrlType);
				try {
					status = vmGetInfoReferenceReal.getEsxConnection(url, vmGetInfoReferenceReal.userName, vmGetInfoReferenceReal.password);
					// No connection was made, so nothing needs disconnecting.
					if(status == false){
						return false;
					}
					// The details are loaded while the connection is open, and only then is it
					// closed.
					vmGetInfoReferenceReal.toSetVmDetailsOfEsxServer();
					vmGetInfoReferenceReal.disconnectEsx();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// Disconnects only if the connection had succeeded before the failure.
					if (status) {
						vmGetInfoReferenceReal.disconnectEsx();
					}
					System.out.println("Error in establishing connection to server [" + strUrlType + "] " + e);
					return false;
				}
			} else if (getInfoReference instanceof VCVmGetInfoReal){
				VCVmGetInfoReal vmGetInfoReferenceReal = (VCVmGetInfoReal)getInfoReference;
				strUrlType = "";
				String strVC=vmGetInfoReferenceReal.strVirtualCenterIp;
				String strWebPort = vmGetInfoReferenceReal.strWebPort;
				if(strWebPort == null || strWebPort.length() == 0){
					strWebPort = "default";
				}
				// This branch always uses strVirtualCenterIp and never falls back to host.
				strVC = IPV6Helper.getValidIPAddress(strVC);
			    if (vmGetInfoReferenceReal.isSsl) { // For SSL connections
			    	if(strWebPort.equalsIgnoreCase("default")) {
			    		strUrlType = "https://" + strVC + "/sdk/vimService";
			    	} else {
					    strUrlType = "https://" + strVC +":"+strWebPort+ "/sdk/vimService";
			    	}
			    } else {
			    	if(strWebPort.equalsIgnoreCase("default")) {
			    		strUrlType = "http://" + strVC + "/sdk/vimService";
			    	} else {
			    		strUrlType = "http://" + strVC +":"+strWebPort+ "/sdk/vimService";
			    	}
			    }
				URL url = new URL(strUrlType);
				try {
					status = vmGetInfoReferenceReal.getEsxConnection(url, vmGetInfoReferenceReal.userName, vmGetInfoReferenceReal.password);
					if(status == false){
						return false;
					}
					vmGetInfoReferenceReal.toSetVmDetailsOfEsxServer();
					vmGetInfoReferenceReal.disconnectEsx();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					if (status) {
						vmGetInfoReferenceReal.disconnectEsx();
					}
					System.out.println("Error in VmGetInfoConnectionThread while establishing connection to server [" + strUrlType + "] " + e);
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for reference types other than the two handled, or after an exception caught by
		// the outer catch.
		return false;
	}
}
