/*
 * Tests whether a vSphere server or vCenter named in "-name:value" arguments accepts an SDK login,
 * and stores the result as "label$#$status" messages. The constructor parses the arguments into
 * public fields and calls validate. validate calls getConnection, which sets isUsingVC and
 * validationErrorMessage, logs in and checks that the host is managed by the vCenter. If that
 * fails, validate falls back to the inherited address and port reachability checks to choose its
 * messages. disConnect ends the session and clears _service and _sic, and getValidationMsgs
 * exposes the list.
 */
package unnamed;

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
public class vSphereServerValidator2 extends EgServerValidator {
	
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
	 * getConnection fills this with either a full "Host IP/Name$#$..." message after a successful
	 * vCenter login or a plain failure reason, and validate treats the two differently.
	 */
	public String validationErrorMessage = "";
	/**
	 * Created by the constructor just before validate, which appends to it.
	 */
	public ArrayList validationMsgs = null;
	/**
	 * Filled in by getConnection and set back to null by disConnect, but only after a successful
	 * logout.
	 */
	public VimPortType _service;
	public ServiceContent _sic;
	public ManagedObjectReference _svcRef;
	/**
	 * Becomes true after the first setSSL call whether or not that call succeeded, which prevents
	 * a second replacement of the socket factory.
	 */
	public boolean isSslDone = false;
	
	/**
	* Constructor.
	* @param arr the array contains the command line arguments.
	* @param unique a dummy variable to have unique constructor
	* 
	*/	
	public vSphereServerValidator2(String[] arr,Boolean unique) {
		super(arr);
		// An argument with no colon makes substring(0, -1) throw and the constructor fail. The
		// split is at the first colon, so "-webport:443" gives the name "-webport" and the value
		// "443". Names match regardless of case, and unrecognised names are skipped.
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];				
				String argName = str.substring(0,str.indexOf(":"));
				String argValue = str.substring(str.indexOf(":")+1);				
				// Only the name is trimmed, so spaces in the value are kept.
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
					// Whatever follows the first "~EG~" in the decrypted text is dropped:
					// "pw~EG~abc" becomes "pw".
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
					// Any value other than "y" (in any case) is stored as "false".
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
		// The list has to be created here because validate writes into it.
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
			// isUsingVC is read only after this call, because getConnection is where it gets set.
			boolean conStat = getConnection();
			if (conStat == false) {
				// When the login fails, the cause is isolated in two steps: first the reachability
				// of the address, then that of the web port.
				boolean ipStat  = isIPReachable();
				if (ipStat == false) {
					if(isUsingVC) {
						validationMsgs.add("vCenter  Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$vCenter  IP/Name  '"+vCenterIp+"' is invalid or vCenter  IP/Name is unreachable");		
					}else {
						validationMsgs.add("vSphere  Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$ vSphere IP/Name  '"+host+"' is invalid or vSphere IP/Name is unreachable");	
					}
					// The port is not tested when the address itself does not answer.
					validationMsgs.add("Web Port$#$NA");
					return;
				} else {
					boolean isSocketOpen = isSpecificPortReachable(webport);
					if (isSocketOpen == false) {
						if(isUsingVC)
						{
							validationMsgs.add("vCenter Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Web Port$#$vCenter Webport settings is incorrect");
						}else {
							validationMsgs.add("vSphere Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Web Port$#$vSphere Webport settings is incorrect");
							
						}	
						return;
					} else {
						// Both checks passed, so the reason stored by getConnection becomes the
						// status. That reason is empty when getConnection returned false on a null
						// service or null content.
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
				// The session is closed at once, because validation only needs to know that login
				// works.
				disConnect();
				if(isUsingVC) {
					validationMsgs.add("vCenter  Connectivity$#$OK");
					// For a vCenter this is the host-lookup message that getConnection built.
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
            // Null managers make init use the JVM defaults, and a timeout of 0 means no session
            // expiry. Setting the default factory affects all later HttpsURLConnection use in the
            // process.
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
			// A vCenter address that is non-empty and not "none" becomes the login target instead
			// of the host.
			if(vCenterIp != null && (vCenterIp.length() > 0) && (vCenterIp.equalsIgnoreCase("none") == false)) {
				ip = vCenterIp;
				isUsingVC = true;
				// There is no host to check when the host is "none" or the same as the vCenter.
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
			// The fixed root object of the vSphere API, from which the service content is fetched.
			ManagedObjectReference svcRef = new ManagedObjectReference();
			svcRef.setType("ServiceInstance");
			svcRef.setValue("ServiceInstance");
			_service = new VimService().getVimPort();
			if(_service == null) {
				return false;
			}
			Map ctxt = ((BindingProvider) _service).getRequestContext();
			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, strUrl);
			// Keeps the session cookie, so later calls run as the user who logged in.
			ctxt.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, new Boolean(true));
			_sic = _service.retrieveServiceContent(svcRef);
			if(_sic == null) {
				return false;
			}
			// Without a session manager, no login takes place and the method still returns true.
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
									// A name that is not in dotted IPv4 form is resolved, and the
									// host field is replaced by its address. It stays as it was if
									// resolution throws.
									boolean ipCheck = isIpAddress(host);
									if (!ipCheck) {
										try {
											InetAddress addr = InetAddress.getByName(host);
											host = addr.getHostAddress();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// Tries an IP match, then a lowercase DNS-name match. Any
									// exception here leaves host_ref null and yields the "not
									// managed" message.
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
				// Login, locale and runtime faults get short messages, and anything else records
				// the URL, the user and the exception text.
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
			// If logout throws, _service and _sic are not cleared.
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
		// StringTokenizer ignores empty parts, so "1..2.3" has three tokens and fails. Each of the
		// four parts must parse as an int from 0 to 255.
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
    	// The live list is returned, not a copy made here.
    	return validationMsgs;
    }

	/**
	* Main method for testing
	* 
	*/
	public static void main(String args[]) {
		// The constructor runs validate, and the results stay in the unused instance.
		new vSphereServerValidator2(args,new Boolean(true));
	}
}
