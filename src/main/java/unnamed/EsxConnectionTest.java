/*
 * Measures whether the vSphere web service accepts a login and how long that takes, reporting
 * availability and response time in seconds as the test's two measures. computeMeasures calls
 * isConnectedToEsx, which builds the SDK URL and connects. On failure it diagnoses the cause with
 * isIPReachable and isSpecificPortReachable, storing a text in validationErrorMessage for the
 * detail-upload class to read. When connecting through vCenter, a successful login also requires
 * that vCenter can find the target host. respTime and validationErrorMessage are state written by
 * each run and read afterwards.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;
import com.vmware.vim25.ManagedObjectReference;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

class EsxConnectionTest extends VmEsx3iBase{

	int measureCount = 2;
	
	/**
	 * Seconds taken by the last check, or -5 until isConnectedToEsx first completes without an
	 * exception.
	 */
	private double respTime = -5;
	

	public final double SECS = 1000.0;

	public String validationErrorMessage = null;

	Vm25Connection vc ;

	public EsxConnectionTest(String args[])  
	{
	  super(args);
	  setMeasureCount(measureCount);

	}

public void freeTest(){
	validationErrorMessage = "";
}

	/**
	*
	* This method of EgTest to compute the Measures for that Particular Test
	*
	* @param targetNodeParametersReadIn  
	*/
	public void computeMeasures(Hashtable targetNodeParametersReadIn)
	{
		// Cleared first so a message from an earlier run is not reported again.
		validationErrorMessage = "";
		boolean isconnected = isConnectedToEsx();
		ArrayList rows = new ArrayList();
		// On failure availability is 0 and response time -5; on success they are 100 and the
		// measured time.
		if(!isconnected){			
			rows.add(new Double(0));			
			rows.add(new Double(-5));			
		}else{
			rows.add(new Double(100));			
			rows.add(new Double(respTime));
		}
		addNewMeasure(rows);

	}

	/*
	 * Connect Esx and Disconnection
	 */

	public boolean isConnectedToEsx(){

	boolean connected = false;
	String cmd = "";
	try{     
		  
		  boolean isSsl = false;
		  
		  String esxIp = esx.getEsxHostIp();
		  String vcIp = esx.getVirtualCenterHostIp();
		  String webPort = esx.getWebPort();
		  isSsl = esx.isSsl();
		
		
		
		// An empty port is treated as "default", which leaves the port out of the URL.
		if(webPort == null || webPort.length() == 0) webPort = "default";
		
		String ip = "";
		
		// A configured vCenter address takes precedence over the ESX host address.
		if(vcIp != null && vcIp.length() > 0){
			ip = vcIp;
		}else{
			ip = esxIp;
		}					
		
			if(isSsl){
				if(webPort.equalsIgnoreCase("default")){
					cmd = "https://" + ip + "/sdk/vimService";
				}else{
					cmd = "https://" + ip + ":" + webPort + "/sdk/vimService";
				}
			}else{
				if(webPort.equalsIgnoreCase("default")){
					cmd = "http://" + ip + "/sdk/vimService";
				}else{
					cmd = "http://" + ip + ":" + webPort + "/sdk/vimService";
				}
			}
		
		URL url = new URL(cmd);  
		// Timing starts before the login, so the response time covers the login and, through
		// vCenter, the host lookup.
		long start = System.currentTimeMillis();
		vc = new Vm25Connection();
		connected = vc.getEsxConnection(url, esx.getRootUser(), esx.getRootPassword());	
		
		// The cause is narrowed in order: address unreachable, then web port closed, then the
		// reason reported by the connection itself.
		if(!connected){
			boolean isReachable = isIPReachable();
			if(!isReachable){											
				if(isConnectedThroughVC){
					validationErrorMessage = "vCenter  IP/Name "+ip+" is invalid or vCenter  IP/Name is unreachable";  
				}else{
					validationErrorMessage = "vSphere  IP/Name "+ip+" is invalid or vSphere  IP/Name is unreachable";  
				}			
			}else{
				boolean pingResult = isSpecificPortReachable(webPort);
				if(!pingResult){
					if(isConnectedThroughVC){
						validationErrorMessage = "vCenter Webport "+webPort+" is incorrect";											
					}else{
						validationErrorMessage = "vSphere Webport "+webPort+" is incorrect";
					}
				}else{
					validationErrorMessage = vc.validateMsg;
					if(isConnectedThroughVC){
						validationErrorMessage = "vCenter connectivity is failed because "+validationErrorMessage;																		
					}else{
						validationErrorMessage = "vSphere connectivity is failed because "+validationErrorMessage;						
					}
				}
			}
		}
		if(isConnectedThroughVC && connected){
			VCHelper vh = new VCHelper(vc);
			if(vh != null && vh.getServiceContent() != null){
				ManagedObjectReference SearchIndex = vh.getServiceContent().getSearchIndex();
				ManagedObjectReference vmmor = null;		    			
				if(SearchIndex != null){
					try{
						if(vh.getService() != null){
							// A host name is resolved to an address first; if resolution fails,
							// the name is kept and the lookup is done by lower-case DNS name.
							String ip_address=targetHost;
							boolean isvalidIp = isIpAddress(ip_address);  
							if(!isvalidIp){
								try{
									ip_address = InetAddress.getByName(ip_address).getHostAddress();
								}catch(Exception e){
									e.printStackTrace();
								}
								isvalidIp = isIpAddress(ip_address);
							}
							if(isvalidIp){ 
								vmmor = vh.getService().findByIp(SearchIndex, null, ip_address, false);
							}else{  
								vmmor = vh.getService().findByDnsName(SearchIndex, null, ip_address.toLowerCase(), false);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					} 

				}
				// A target that the vCenter search cannot find counts as a failed connection, so
				// the session is closed here because the success path below is not taken.
				if(vmmor == null){
					validationErrorMessage = "This host "+targetHost+" is not managed in this configured vCenter "+vcIp;
					connected = false;
					vc.disconnectEsx();
				}
			} 
		}
			
		// Milliseconds divided by 1000.0, so 2350 ms becomes 2.35 seconds.
		double responseTime = (System.currentTimeMillis() - start)/SECS;
		respTime = responseTime;

		// The session is closed on success, and the connection references are cleared on each
		// return.
		if(connected){
			vc.disconnectEsx();
			vc = null;
			vcHelper = null;	
			return true;
		}
		vc = null;
		vcHelper = null;	
		return false;

	}catch(Exception e){
		// Any exception, including a malformed URL, reports not connected and leaves respTime
		// unchanged.
		System.out.println("Error in establishing connection to server ["+cmd+"]");
		e.printStackTrace();
		if(vc != null){
			vc.disconnectEsx();
		}
		vc = null;
		vcHelper = null;	
		return false;
	}   
}

public boolean isIPReachable(){
	try{
		EgUtilities egu = EgUtilities.createInstance();
		String os = "";
		
		String command = "";
		boolean isAvailabilityAlt 			= false;
		boolean isReachable = false;
		os = EgUtilities.getOSName().toLowerCase();
		
		String esxIp = esx.getEsxHostIp();
		String vcIp = esx.getVirtualCenterHostIp();
		isAvailabilityAlt = isConnectedThroughVC;
		String pingIP = "";
		// Pings the vCenter address when connected through vCenter, otherwise the ESX host; a
		// blank address returns false without pinging.
		if(isAvailabilityAlt){
			pingIP = vcIp;
		}else{
			pingIP = esxIp;
		}
		if(pingIP == null || pingIP.trim().length() == 0){
			return false;
		}
		// Resolving first lets an IPv6 address be detected so that fping6 is chosen.
		pingIP = InetAddress.getByName(pingIP.trim()).getHostAddress();
		
		if(os!=null && (os.startsWith("win") || os.startsWith("microsoft") || os.indexOf("win")>0)){
			command = "cmd.exe /c  " + EgInstallInfo.getInstallDir() + "/bin/nfping "+pingIP;
		}else if(os != null && (os.indexOf("linux") > -1 || os.indexOf("sunos") > -1 || os.indexOf("hpux") > -1 || os.indexOf("aix") > -1 || os.indexOf("osf1") > -1)){
			if(IPV6Helper.validateIPV6(pingIP)){
				command = EgInstallInfo.getInstallDir()+"/bin/fping6 " +pingIP;
			}
			else{
				command = EgInstallInfo.getInstallDir()+"/bin/fping " +pingIP;
			}
		}
		
		// Only the first row of output is checked; a token containing "alive" after its start, or
		// starting with "reply", marks the address reachable.
		ArrayList data = egu.getExecOutputLines(command);
		if(data!=null && !data.isEmpty()){
			ArrayList row =(ArrayList)data.get(0);
			if((row != null) && (!row.isEmpty())){			
				for(int i=0;i<row.size();i++){
					String oString = (String)row.get(i);			
					oString = oString.toLowerCase();				
					if((oString!= null) && (oString.length() > 0)){				
						if((oString.indexOf("alive")) > 0){
							isReachable = true;						
							break;
						}else if(oString.startsWith("reply")){
							isReachable = true;						
							break;
						}				 
					}
				}
			}
		}
		
		return isReachable;
	}catch(Exception e){		
	}
	// Any exception, such as a name that cannot be resolved, reports unreachable.
	return false;
}

public boolean isSpecificPortReachable(String webPort){
	// The port is taken from the configured web port; the argument is not consulted.
	String esxIp = esx.getEsxHostIp();
	String vcIp = esx.getVirtualCenterHostIp();
	String configuredPort = esx.getWebPort();
	// Port 443 is kept when the configured port is null, NONE, or not a number such as "default".
	int portNo = 443;
	try{
		if((configuredPort != null) && (!configuredPort.equalsIgnoreCase("NONE"))){
			portNo = Integer.parseInt(configuredPort);
		}
	}catch(Exception e){
	}
	
	String ip = "";
	if(isConnectedThroughVC){
		ip = vcIp;
	}else{
		ip = esxIp;
	}	
	
	Socket s = null;
	// Opening a TCP connection counts as reachable; the socket is closed at once in the finally
	// block.
	try{
		s = new Socket(ip, portNo);
		return true;
	}catch(Exception e){
	}finally{
		if(s != null){
			try{
				s.close();
				s = null;
			}catch(Exception e){				
			}
		}
	}
	return false;
}



	public static void main(String[] args)
	{
	  new EsxConnectionTest(args).computeMeasures(new Hashtable());
	}


}
