/*
 * Checks whether a vSphere endpoint described by "-name:value" arguments can be reached and logged
 * into, and records the outcome as "label$#$status" strings in validationMsgs. The constructor
 * fills the public fields and then calls validate, which first calls getConnection; that method
 * builds the SDK URL, sets the inherited isUsingVC flag and validationErrorMessage, logs in and,
 * for a vCenter, looks up the host. validate reads those results, and on failure uses the
 * inherited reachability checks to tell an unreachable address from a closed web port. disConnect
 * logs out and clears the shared _service and _sic references, and getValidationMsgs hands the
 * list back.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.ws.BindingProvider;

/**
 * This validator is for vSphere (vCenter and Esx). This will check for VC and then for host
 * @see EgServerValidator
 */
public class vSphereServerValidator extends EgServerValidator {
	
	public String reportingName = "";
	public String test = "";
	public String host = "";
	public String port = "";
	public String webport = "";
	public String ssl = "";
	public String vSphereUser = "";
	public String vSpherePassword = "";
	public String domain = "";
	public String isAgentLess = "";
	public String alMode = "";
	public String alUser = "";
	public String alPassword = "";
	public String sshPort = "";
	/**
	 * Written only by getConnection. After a successful vCenter login it holds a complete "Host
	 * IP/Name$#$..." pair, and after a failure it holds a bare reason, so validate uses it as a
	 * whole message in one case and as a status suffix in the other.
	 */
	public String validationErrorMessage = "";
	/**
	 * Stays null until the end of the constructor, which creates it just before validate appends
	 * to it.
	 */
	public ArrayList validationMsgs = null;
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	/**
	 * Set by getConnection and reset to null by disConnect, but only after a logout call that does
	 * not throw.
	 */
	public VimPortType _service;
	public ServiceContent _sic;
	public ManagedObjectReference _svcRef;
	/**
	 * Set after the first setSSL call even if that call failed, so the socket factory is not
	 * replaced again on this instance.
	 */
	public boolean isSslDone = false;
	
	/**
	* Constructor.
	* @param arr the array contains the command line arguments.
	* @param unique a dummy variable to have unique constructor
	* 
	*/	
	public vSphereServerValidator(String[] arr,Boolean unique) {
		super(arr);
		// Each argument must contain a colon: with none, indexOf returns -1 and substring(0, -1)
		// throws, which aborts the constructor. Only the first colon splits, so "-host:fe80::1"
		// gives the value "fe80::1". Names are matched without regard to case, and unknown names
		// are ignored.
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];				
				String argName = str.substring(0,str.indexOf(":"));
				String argValue = str.substring(str.indexOf(":")+1);				
				// Only the name is trimmed, so any spaces after the colon stay in the value.
				argName = argName.trim();
				if(argName != null && argName.equalsIgnoreCase("-host"))
				{
					host = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-port"))
				{
					port = argValue;
				} else if(argName != null && argName.equalsIgnoreCase("-webport"))
				{
					webport = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-ssl"))
				{
					ssl = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-rptname"))
				{
					reportingName = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-test"))
				{
					test = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-virtual_center"))
				{
					vCenterIp = argValue;	
				}else if(argName != null && argName.equalsIgnoreCase("-Esx_user"))
				{
					vSphereUser = argValue;	
				}else if(argName != null && argName.equalsIgnoreCase("-Esx_password"))
				{
					// The decrypted text is cut at the first "~EG~" marker if one is present: a
					// result of "secret~EG~xyz" is stored as "secret".
					String decTemp = EgCrypt.decrypt(argValue);
					if (decTemp.indexOf("~EG~") != -1) {
						decTemp = decTemp.substring(0, decTemp.indexOf("~EG~"));
					}
					vSpherePassword = decTemp;
				}else if(argName != null && argName.equalsIgnoreCase("-domain"))
				{
					domain = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-agentless"))
				{
					// Normalised to a flag string: "y" or "Y" becomes "true" and any other value
					// becomes "false".
					isAgentLess = argValue;
					if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y")) {
						isAgentLess = "true";
					} else {
						isAgentLess = "false";
					}
				}else if(argName != null && argName.equalsIgnoreCase("-sshPort"))
				{
					sshPort = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-almode"))
				{
					alMode = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-aluser"))
				{
					alUser = argValue;
				}else if(argName != null && argName.equalsIgnoreCase("-alpassword"))
				{
					String decTemp = EgCrypt.decrypt(argValue);
					if (decTemp.indexOf("~EG~") != -1) {
						decTemp = decTemp.substring(0, decTemp.indexOf("~EG~"));
					}
					alPassword = decTemp;
				}
			}
		}
		// The list must exist before validate runs, because validate appends to it.
		validationMsgs = new ArrayList();
		validate();
	}
	
	/**
	* This method is called externally to validate the args.
	* The validation result is moved to an ArrayList validationMsgs
	* 
	*/	
	public void validate() {
		try {
			specsInfo.isPortRelevantForTest(test);
			// Must come before any read of isUsingVC, because getConnection is what sets that flag
			// from vCenterIp.
			boolean conStat = getConnection();
			if (conStat == false) {
				// The connection failed, so the code narrows down the cause: first whether the
				// address answers at all, then whether the web port is open.
				boolean ipStat  = isIPReachable();
				if (ipStat == false) {
					if(isUsingVC) {
						validationMsgs.add("vCenter  Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$vCenter  IP/Name  '"+vCenterIp+"' is invalid or vCenter  IP/Name is unreachable");		
					}else {
						validationMsgs.add("vSphere  Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$ vSphere IP/Name  '"+host+"' is invalid or vSphere IP/Name is unreachable");	
					}
					// The port is reported as NA because it cannot be tested once the address is
					// unreachable.
					validationMsgs.add("Web Port$#$NA");
					return;
				} else {
					boolean isSocketOpen = isSpecificPortReachable(webport);
					if (isSocketOpen == false) {
						if(isUsingVC) {
							validationMsgs.add("vCenter Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Web Port$#$vCenter Webport settings is incorrect");
						} else {
							validationMsgs.add("vSphere Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Web Port$#$vSphere Webport settings is incorrect");
							
						}	
						return;
					} else {
						// Address and port are both reachable, so the failure lies in the SDK call
						// or the login, and the reason stored by getConnection becomes the status.
						// If getConnection returned false without an exception, that reason is
						// still empty.
						if(isUsingVC) {
							validationMsgs.add("vCenter  Connectivity$#$"+validationErrorMessage);					
						} else {
							validationMsgs.add("vSphere  Connectivity$#$"+validationErrorMessage);	
						}
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Web Port$#$OK");
					}
				}
			} else {
				// Logging out comes first because the session is needed only to prove that login
				// works.
				disConnect();
				if(isUsingVC) {
					validationMsgs.add("vCenter  Connectivity$#$OK");
					// In the vCenter case this already holds the host-lookup result, such as "Host
					// IP/Name$#$OK".
					validationMsgs.add(validationErrorMessage);					
					validationMsgs.add("Web Port$#$OK");
				} else {
					validationMsgs.add("vSphere  Connectivity$#$OK");
					validationMsgs.add("Host IP/Name$#$OK");					
					validationMsgs.add("Web Port$#$OK");
				}
			}			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	* This method is for making https connection (Vsphere can be on https/http).
	* 
	*/	
	public void setSSL() {
		try {
            // init with null arguments uses the default key and trust managers, and a session
            // timeout of 0 means cached sessions never expire. The resulting factory replaces the
            // default for every HttpsURLConnection in the JVM, not only for this instance.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.getServerSessionContext().setSessionTimeout(0);
            sslcontext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
		} catch(Exception e) {
			e.printStackTrace();
		}
		isSslDone = true;
	}
	
	/**
	* This method is for making connection to vsphere(VC or Host).
	* 
	*/	
	public boolean getConnection() {
		String strUrl = "";
		try {
			String ip   = "";
			boolean needToCheckHost = true;
			// A vCenter address that is non-empty and not "none" takes priority, and the login
			// goes to it instead of to the host.
			if(vCenterIp != null && (vCenterIp.length() > 0) && (vCenterIp.equalsIgnoreCase("none") == false)) {
				ip = vCenterIp;
				isUsingVC = true;
				// The host lookup is skipped when the host is "none" or is the vCenter itself.
				if (host != null && (host.equalsIgnoreCase("none") || host.equalsIgnoreCase(vCenterIp))) {
					needToCheckHost = false;
				}
			} else {
				ip = host;
			}
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if (webport.equalsIgnoreCase("default")) {
					strUrl = "https://" + ip + "/sdk/vimService";
				} else {
					strUrl = "https://" + ip + ":" + webport + "/sdk/vimService";
				}
				if (!isSslDone) {
					setSSL();
				}
			} else {
				if (webport.equalsIgnoreCase("default")) {
					strUrl = "http://" + ip + "/sdk/vimService";
				} else {
					strUrl = "http://" + ip + ":" + webport + "/sdk/vimService";
				}
			}
			// "ServiceInstance" is the fixed root object of the vSphere API, and
			// retrieveServiceContent on it returns the session manager and the search index.
			ManagedObjectReference svcRef = new ManagedObjectReference();
			svcRef.setType("ServiceInstance");
			svcRef.setValue("ServiceInstance");
			_service = new VimService().getVimPort();
			if(_service == null) {
				return false;
			}
			Map ctxt = ((BindingProvider) _service).getRequestContext();
			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, strUrl);
			// Keeps the HTTP session, so the login below also applies to the later findByIp and
			// findByDnsName calls.
			ctxt.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, new Boolean(true));
			_sic = _service.retrieveServiceContent(svcRef);
			if(_sic == null) {
				return false;
			}
			// If there is no session manager, the method returns true without logging in and
			// leaves validationErrorMessage unchanged.
			if(_sic.getSessionManager() != null) {
				_service.login(_sic.getSessionManager(), vSphereUser, vSpherePassword, null);  	
				if (isUsingVC) {					
					if (needToCheckHost) {					
						ManagedObjectReference searchIndex = null;
						if (_sic != null) {
							searchIndex = _sic.getSearchIndex();
						}
						ManagedObjectReference host_ref = null;
						if (searchIndex != null) {
							try {
								if (_service != null) {
									// Any name that is not a dotted IPv4 address is resolved
									// through DNS, and the host field is overwritten with the
									// address. If resolution fails, the name is kept as it is.
									boolean ipCheck = isIpAddress(host);
									if (!ipCheck) {
										try {
											InetAddress addr = InetAddress.getByName(host);
											host = addr.getHostAddress();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// Searches by IP first and then by lowercased DNS name. Lookup
									// errors are only printed, so they end up as "not managed"
									// below.
									host_ref = _service.findByIp(searchIndex, null, host, false);
									if(host_ref == null) {
										host_ref = _service.findByDnsName(searchIndex, null, host.toLowerCase(), false);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (host_ref == null) {
							validationErrorMessage = "Host IP/Name$#$This host is not managed in this configured vCenter.";
						} else {
							validationErrorMessage = "Host IP/Name$#$OK";
						}
					} else {
						validationErrorMessage = "Host IP/Name$#$OK";
					}
				}
			} 
			return true;
		} catch(Exception e) {
			try {
				// Known vSphere faults get fixed messages, and any other exception reports the
				// URL, the user and the exception. A failed login still leaves _sic set, so
				// disConnect tries a logout.
				if(e instanceof InvalidLoginFaultMsg) {
					validationErrorMessage = " Invalid username/password; logon denied";
				} else if(e instanceof InvalidLocaleFaultMsg) {
					validationErrorMessage = "The locale is invalid or unknown to the server";
				}else if(e instanceof RuntimeFaultFaultMsg) {
					validationErrorMessage = "Runtime fault";
				} else {
					validationErrorMessage = "vSphere connection failed for URL "+strUrl+" with user "+vSphereUser+" Reason: "+e;
					e.printStackTrace();
				}
				disConnect();
			} catch(Exception er) {
				validationErrorMessage = "vSphere connection failed for URL "+strUrl+" with user "+vSphereUser+" Reason: "+er;
				disConnect();
				er.printStackTrace();
			}		
		}	
		return false;
	}
	
	/**
	* This method is for making disconnect the vsphere connection
	* 
	*/
	public void disConnect() {
		try {
			// The method does nothing unless both references are set. If logout throws, both
			// fields keep their values.
			if(_service != null && _sic != null) {
				_service.logout(_sic.getSessionManager());
				_service = null;
				_sic = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	* This method is called internally. This will check if the passed string is of IP format
	* 
	* @param ip containing the string value
	* 
	*/	
	private boolean isIpAddress(String ip) {
		StringTokenizer toke = new StringTokenizer(ip, ".");		
		if (toke.countTokens() != 4) {			
			return false;
		}
		int count = toke.countTokens();
		for (int i = 0; i < count; i++) {
			try {
				int loop = Integer.parseInt(toke.nextToken());								
				if (loop > 255 || loop < 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	* This method is called externally and will return the validation status.
	* 
	*/	
	public ArrayList getValidationMsgs() {
    	// Returns the list itself, so a caller sees or changes the same messages that validate
    	// wrote.
    	return validationMsgs;
    }

	/**
	* Main method for testing
	* 
	*/
	public static void main(String args[]) {
		// Construction alone runs the whole validation. The messages remain in the discarded
		// instance and are not printed.
		new vSphereServerValidator(args,new Boolean(true));
	}
}
