/*
 * Checks whether an SAP application server can be monitored with the given settings, and records
 * one "Label$#$Status" line per setting in validationMsgs. The constructor parses "-key:value"
 * arguments into fields and a flattened params array, then runs validate at once. With a SID,
 * validate tests host reachability, then a P4 JMX connection, then a cluster lookup over that same
 * MBean connection. Without one, it tests host reachability, then a SOAP GetSystemInstanceList
 * call on the WSDL or central WSDL port. The checks hand failure text to validate through
 * validationErrorMap and flags such as isFaultCode and isSSLPort, so each check must run before
 * validate reads them.
 */
package unnamed;

import com.sap.jmx.remote.JmxConnectionFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;
import javax.naming.Context;

public class SapWasSystemValidator extends EgServerValidator{
	private SapControlBase sapControlBase = null;
	private SapWasGenericTest sapWasGenericTest = null;
	/**
	 * Port used in the JMX provider URL and in the SSL reachability probe. -wsdl_port and
	 * -central_wsdl_port also overwrite it, so whichever of the three keys comes last in the
	 * arguments wins.
	 */
	private String connectorport = "";	
	private String username = "";	
	private String password = "";	
	private String wsdl_port = "";	
	private String central_wsdl_port = "";	
	private String instanceName = "";
	private String dispatcherID = "";	
	private String serverIDs = "";	
	/**
	 * Set by getWSDLConnection when the SOAP call reports an invoke error and no HTTPS retry is
	 * chosen; validate then reports the system as down.
	 */
	private boolean isWSDLPortFailed = false;
	/**
	 * Set when the SOAP fault holds one of two failure texts, which the code reports as a swapped
	 * WSDL and central WSDL port.
	 */
	private boolean isWSDLorCWSDLPortFailed = false;	
	/**
	 * Set only when the SOAP fault contains "Invalid Credentials"; validate tests it before the
	 * other WSDL flags.
	 */
	private boolean isFaultCode = false;	
	/**
	 * Copied from sslFlag at the start of each checkSAPWasWSDLConnectivity call.
	 */
	private boolean isSSL = false;	
	/**
	 * Cleared after parsing when the SID is missing, empty, "none" or "NULL", which selects the
	 * WSDL path in validate.
	 */
	private boolean isInstanceBased = true;	
	private boolean sslFlag = false;	
	private boolean isFromManager = false;
	private String wsdlUrl = "";
	/**
	 * Holds the latest failure text per check under "SAPWas_Connectivity" and "SAPWas_Instance"; a
	 * later put replaces an earlier one.
	 */
	private Hashtable validationErrorMap = new Hashtable();
	private ArrayList validationMsgs = null;	
	/**
	 * Alternating key and value entries, two per argument, passed to SapControlBase and
	 * SapWasGenericTest.
	 */
	private String [] params = null;
	private boolean isAuthenticatedUser = false;
	/**
	 * Set by getWSDLConnection when plain HTTP gave an invoke error but the port still answers
	 * with SSL on; it makes checkSAPWasWSDLConnectivity retry over HTTPS.
	 */
	private boolean isSSLPort = false;
	/**
	 * Set by isSapWasInstanceReachable when neither the given nor the returned dispatcher ID is
	 * "none"; validate adds a Dispatcher ID line only then.
	 */
	private boolean isFoundDispatcherID = false;
	/**
	 * Opened by checkSapWasJMXConnectivity and handed to SapWasGenericTest, so the JMX check must
	 * succeed before the instance check.
	 */
	private MBeanServerConnection mbsc = null;


	/**
	 * Each argument must contain a colon. The text before the first colon, trimmed, is the key and
	 * the rest is the value, so "-host:srv1" gives key "-host" and value "srv1". Keys match
	 * without regard to case, and unknown keys are only copied into params. An argument with no
	 * colon makes substring throw out of the constructor.
	 */
	public SapWasSystemValidator(String[] args,Boolean isFromManager){
		super(args);
		int length = -1;	
		int len = -1; 
		if(args != null ) {
			len = args.length;
		}
		if(len>0){
			// Two slots per argument: three arguments give a six-entry params array.
			length = 2 * len;
			params = new String[length];
			int idx = 0;
			for(int i = 0; i < len; i++) {
				String inputparam = args[i];
				String key = inputparam.substring(0, inputparam.indexOf(":"));
				String value = inputparam.substring(inputparam.indexOf(":") + 1);
				key = key.trim();
				if((key != null) && key.equalsIgnoreCase("-host")){
					this.host =value;
				}else if((key != null) && key.equalsIgnoreCase("-wsdl_port")){
					this.wsdl_port = value;
					this.connectorport = value;
				}else if((key != null) && key.equalsIgnoreCase("-port")){
					this.port =value;
				}else if((key != null) && key.equalsIgnoreCase("-connectorport")){
					this.connectorport = value;
				}else if((key != null) && key.equalsIgnoreCase("-central_wsdl_port")){
					this.central_wsdl_port = value;
					this.connectorport = value;
				}else if((key != null) && key.equalsIgnoreCase("-username")){
					this.username = value;
				}else if((key != null) && key.equalsIgnoreCase("-password")){
					// The value is decrypted, and the text is cut at the first "~EG~" when it ends
					// with that marker, so a decrypted "abc~EG~" becomes "abc".
					this.password = com.eg.EgCrypt.decrypt(value);
					if(password != null && password.length() > 0){
						if(password.endsWith("~EG~")){
							password = password.substring(0,password.indexOf("~EG~"));
						}
					}
				}else if((key != null) && key.equalsIgnoreCase("-os_username")){
					this.username = value;
				}else if((key != null) && key.equalsIgnoreCase("-os_password")){
					this.password = com.eg.EgCrypt.decrypt(value);
					if(password != null && password.length() > 0){
						if(password.endsWith("~EG~")){
							password = password.substring(0,password.indexOf("~EG~"));
						}
					}
				}else if((key != null) && key.equalsIgnoreCase("-SID")){
					instanceName = value;
				}else if((key != null) && key.equalsIgnoreCase("-ssl")){
					// Only a case-insensitive "true" turns SSL on; any other value leaves it off.
					if(value.equalsIgnoreCase("true")){
						sslFlag = true;
					}
				}else if((key != null) && key.equalsIgnoreCase("-DispatcherID")){
					dispatcherID = value;
				}else if((key != null) && key.equalsIgnoreCase("-ServerIDs")){
					serverIDs = value;
				}				
				// A non-default ServerIDs value is stored in params as "default", so helpers built
				// from params see "default"; the given list is kept only in serverIDs and is
				// matched in isSapWasInstanceReachable.
				if((key != null) && key.equalsIgnoreCase("-ServerIDs") && !value.equalsIgnoreCase("default")){
					params[idx] = key;
					idx++;
					params[idx] = "default";
				}else if((key != null) && (key.equalsIgnoreCase("-password") || key.equalsIgnoreCase("-os_password"))){
					params[idx] = key;
					idx++;
					params[idx] = password;
				}else{
					params[idx] = key;
					idx++;
					params[idx] = value;
				}
				// The list is created inside the loop, so it exists only when at least one
				// argument is given; each pass replaces it with a new empty list before any
				// message is added.
				this.validationMsgs = new ArrayList();
				idx++;
			}
			// With a null args array this test is skipped and isInstanceBased stays true.
			if (((this.instanceName == null) || this.instanceName.equalsIgnoreCase("NULL")) || ((this.instanceName.equalsIgnoreCase("none") || (this.instanceName.length() == 0)))) {
				this.isInstanceBased = false;
			}
		}
			// Validation runs inside the constructor, so building the object performs the network
			// checks; isFromManager is stored only after that.
			validate();
			this.isFromManager = isFromManager;
	}

	
	/**
	 * Each branch adds lines in display order, one per setting, and marks NA any setting not
	 * reached because an earlier check failed. Any exception is swallowed, which leaves whatever
	 * lines were already added.
	 */
	public void validate(){
		try{
			if(isInstanceBased){
				if(!isIPReachable()){
					validationMsgs.add("SAP WAS Connectivity$#$Failed");							
					validationMsgs.add(new StringBuffer().append("Host IP/Name$#$Host IP/Name  '").append(host).append("' is invalid or unreachable").toString());
					validationMsgs.add("Connector Port$#$NA");
					validationMsgs.add("Instance Name$#$NA");			
				}else if(!checkSapWasJMXConnectivity()){
					// The branch is picked by phrases in the stored text. For example, a
					// DestinationException yields "Connector Port is down or unavailable", which
					// matches the third test and marks the host OK. Text that matches none of the
					// phrases, such as the empty string stored for an unrecognised exception,
					// falls to the last branch.
					String errMSG = (String)validationErrorMap.get("SAPWas_Connectivity");
					if(errMSG != null && (errMSG.indexOf("Cannot open connection") > -1)){
						validationMsgs.add(new StringBuffer().append("Host IP/Name or Connector Port$#$").append(errMSG).toString());
						validationMsgs.add("Username/Password$#$NA");
						validationMsgs.add("SID$#$NA");
						validationMsgs.add("SAP WAS Connectivity$#$Failed");
					}else if(errMSG != null && errMSG.indexOf("Cannot authenticate the user") >  -1){
						validationMsgs.add("Host IP/Name $#$OK");
						validationMsgs.add("Connector Port$#$OK");
						validationMsgs.add(new StringBuffer().append("Username/Password$#$").append(errMSG).toString());
						validationMsgs.add("SID$#$NA");
						validationMsgs.add("SAP WAS Connectivity$#$Failed");
					}else if(errMSG != null && errMSG.indexOf("Connector Port is down") > -1){
						validationMsgs.add("Host IP/Name$#$OK");	
						validationMsgs.add(new StringBuffer().append("Connector Port$#$").append(errMSG).toString());
						validationMsgs.add("Username/Password$#$NA");
						validationMsgs.add("SID$#$NA");	
						validationMsgs.add("SAP WAS Connectivity$#$Failed");
					}else if(errMSG != null && errMSG.indexOf("missing for JMX Connection") >  -1){
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Connector Port$#$NA");
						validationMsgs.add("Username/Password$#$NA");
						validationMsgs.add("SID$#$NA");
						validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(errMSG).toString());								
					}else{
						validationMsgs.add("Host IP/Name$#$OK");	
						validationMsgs.add("Connector Port$#$OK");	
						validationMsgs.add("Username/Password$#$NA");
						validationMsgs.add("SID$#$NA");
						validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(errMSG).toString());								
					}
				}else if(!isSapWasInstanceReachable()){
					// Text containing "SAP WAS Instance" means the lookup itself failed, and
					// "Dispatcher ID" means a dispatcher mismatch; anything else is treated as a
					// Server IDS mismatch.
					String errMSG = (String)validationErrorMap.get("SAPWas_Instance");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Connector Port$#$OK");
					validationMsgs.add("Username/Password$#$OK");

					if(errMSG != null && (errMSG.indexOf("SAP WAS Instance") > -1)){
						validationMsgs.add(new StringBuffer().append("SID$#$").append(errMSG).toString());
					}else if(errMSG != null && (errMSG.indexOf("Dispatcher ID") > -1)){
						validationMsgs.add("SID$#$OK");
						validationMsgs.add(new StringBuffer().append("Dispatcher ID$#$").append(errMSG).toString());
						validationMsgs.add("Server IDS$#$NA");
					}else{
						validationMsgs.add("SID$#$OK");
						if(isFoundDispatcherID){
							validationMsgs.add("Dispatcher ID$#$OK");	
						}							
						validationMsgs.add(new StringBuffer().append("Server IDS$#$").append(errMSG).toString());
					}
					// Connectivity is reported OK here because the JMX connection already
					// succeeded; only the instance settings failed.
					validationMsgs.add("SAP WAS Connectivity$#$OK");							
				}else{
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Connector Port$#$OK");
					validationMsgs.add("Username/Password$#$OK");
					validationMsgs.add("SID$#$OK");
					if(isFoundDispatcherID){
						validationMsgs.add("Dispatcher ID$#$OK");	
					}							
					// A Server IDS line appears only when specific IDs were requested.
					if(!serverIDs.equalsIgnoreCase("default")){
						validationMsgs.add("Server IDS$#$OK");	
					}							
					validationMsgs.add("SAP WAS Connectivity$#$OK");							
				}
			}else{
				if(!isIPReachable()){					
					validationMsgs.add(new StringBuffer().append("Host IP/Name$#$Host IP/Name  '").append(host).append("' is invalid or unreachable").toString());
					// The port label follows the configured port: a non-blank WSDL port is
					// reported, and otherwise the central one.
					if((wsdl_port != null) && (wsdl_port.trim().length() > 0)){
						validationMsgs.add("WSDL Port$#$NA");
					}else{
						validationMsgs.add("Central WSDL Port$#$NA");
					}

					validationMsgs.add("OS Username/Password$#$NA");	
					validationMsgs.add("SAP WAS Connectivity$#$Failed");							
				}else if(!checkSAPWasWSDLConnectivity()){
					String errMSG = (String)validationErrorMap.get("SAPWas_Connectivity");
					String wsdlMSG = "";
					// The default text gives every branch below a message, so the final else
					// always adds its lines.
					if(errMSG == null){
						errMSG = "Something went wrong.";
					}
					// Flags are tested in this order, so a credentials fault hides any port flag
					// set in the same run.
					if(isFaultCode){
						validationMsgs.add("Host IP/Name$#$OK");

						if((wsdl_port != null) && (wsdl_port.length() > 0)){
							validationMsgs.add("WSDL Port$#$NA");
						}else{
							validationMsgs.add("Central WSDL Port$#$NA");
						}

						validationMsgs.add(new StringBuffer().append("OS Username/Password$#$").append(errMSG).toString());	
						validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(errMSG).toString());								
					}else if(isWSDLorCWSDLPortFailed){
						validationMsgs.add("Host IP/Name$#$OK");

						if((wsdl_port != null) && (wsdl_port.length() > 0)){
							validationMsgs.add("WSDL Port$#$Failed");
						}else{
							validationMsgs.add("Central WSDL Port$#$Failed");
						}

						validationMsgs.add("OS Username/Password$#$OK");	
						validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(errMSG).toString());								
					}else if(isWSDLPortFailed){
						if((wsdl_port != null) && (wsdl_port.length() > 0)){
							wsdlMSG = "SAP System is down";
						}else{
							wsdlMSG = "SAP System is down";
						}	
						validationMsgs.add("Host IP/Name$#$OK");

						if((wsdl_port != null) && (wsdl_port.length() > 0)){
							validationMsgs.add("WSDL Port$#$OK");
						}else{
							validationMsgs.add("Central WSDL Port$#$OK");
						}

						// This path covers a port that took the connection but gave an invoke
						// error, so the port is OK and the system-up line fails.
						validationMsgs.add("SAP System up$#$Failed");							
						validationMsgs.add("OS Username/Password$#$NA");
						validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(wsdlMSG).toString());
					}else{
						if(errMSG != null){
							validationMsgs.add("Host IP/Name$#$OK");							
							validationMsgs.add("OS Username/Password$#$NA");
							validationMsgs.add(new StringBuffer().append("SAP WAS Connectivity$#$").append(errMSG).toString());
						}
					}
				}else{
					validationMsgs.add("Host IP/Name$#$OK");

					if((wsdl_port != null) && (wsdl_port.trim().length() > 0)){
						validationMsgs.add("WSDL Port$#$OK");
					}else{
						validationMsgs.add("Central WSDL Port$#$OK");
					}

					validationMsgs.add("OS Username/Password$#$OK");
					validationMsgs.add("SAP WAS Connectivity$#$OK");
				}
			}
			if(isFromManager){
			}
		}catch(Exception E){
		}
	}
	
	/**
	 * Tries plain HTTP first. If the ssl option sets isSSL, the outcome then depends on isSSLPort:
	 * when it is false the port is reported as down; otherwise the same port is retried over HTTPS
	 * and that result is returned.
	 */
	public boolean checkSAPWasWSDLConnectivity(){
		String HTTP = "http://";
		String HTTPS = "https://";
		String url = "";
		if((wsdl_port != null) && (wsdl_port.length() > 0)){
			url = new StringBuffer().append(HTTP).append(host).append(":").append(wsdl_port).append("/?wsdl").toString();
		}else{
			url = new StringBuffer().append(HTTP).append(host).append(":").append(central_wsdl_port).append("/?wsdl").toString();
		}
		
		isSSL = sslFlag;
		// This first call may set isSSLPort, which the branch below reads.
		boolean flag = getWSDLConnection(url);
		if(isSSL){
			if(!isSSLPort){
				String msg = "";
				if((wsdl_port != null) && (wsdl_port.length() > 0)){
					msg = "WSDL Port is down or unavailable";
				}else{
					msg = "Central WSDL Port is down or unavailable";
				}
				validationErrorMap.put("SAPWas_Connectivity",msg);
				return false;
			}else{
				url = "";
				if((wsdl_port != null) && (wsdl_port.length() > 0)){
					url = new StringBuffer().append(HTTPS).append(host).append(":").append(wsdl_port).append("/?wsdl").toString();
				}else{
					url = new StringBuffer().append(HTTPS).append(host).append(":").append(central_wsdl_port).append("/?wsdl").toString();
				}
				flag = getWSDLConnection(url);				
			}
		}		
		return flag;
	}

	/**
	 * Returns true only for a non-blank SOAP response that holds neither a fault nor the invoke
	 * error marker. Faults, exceptions and invoke errors store a message under
	 * "SAPWas_Connectivity", except when an invoke error only selects an HTTPS retry. An empty
	 * response returns false with nothing stored.
	 */
	public boolean getWSDLConnection(String url){
		try{
			sapControlBase = new SapControlBase(params);
			String operation = "";
			if((wsdl_port != null) && (wsdl_port.length() > 0)){
				operation = "GetSystemInstanceList";
			}else{
				operation = "GetSystemInstanceList";
			}
			
			String soapRequest =  sapControlBase.getSoapRequest(operation);
			String soapResponse = SapControlBase.invokeOperation(soapRequest,operation,url,username,password);
			ArrayList finalrow = new ArrayList();

			if(soapResponse != null && soapResponse.trim().length() > 0){
				if(soapResponse != null){				
					String error = "";
					// Credentials are recognised first, then the two texts taken as a swapped
					// port; any other fault is reported as the port being down.
					if(soapResponse.indexOf("faultcode") >= 0 || soapResponse.indexOf("faultstring") >= 0){
						if(soapResponse.indexOf("Invalid Credentials") > 0){
							error = "Invalid Username/Password; logon denied";
							isFaultCode = true;
						}else if(soapResponse.indexOf("EnqMon_GetTable failed") > 0 || soapResponse.indexOf("JsfOpenShm failed: object not found") > 0){
							isWSDLorCWSDLPortFailed = true;
							if((wsdl_port != null) && (wsdl_port.length() > 0)){
								// The message names the other port type: a fault seen on the WSDL
								// port says it holds the central WSDL port value, and the reverse.
								error = "Central WSDL port value configured for WSDL port";
							}else{
								error = "WSDL port value configured for Central WSDL port";
							}
						}else{
							if((wsdl_port != null) && (wsdl_port.length() > 0)){
								error = "WSDL Port is down or unavailable";
							}else{
								error = "Central WSDL Port is down or unavailable";
							}
						}
						validationErrorMap.put("SAPWas_Connectivity",error);
						return false;
					}
					
					// With SSL on, a first invoke error on a port that still answers is taken as
					// an HTTPS port, so isSSLPort is set and no message is stored. An error after
					// that, SSL off, or a closed connector port sets isWSDLPortFailed instead.
					if(soapResponse.indexOf("ERROR in Invoke Operation >") >  -1){
						if((isSSLPort) || (!(isSSL)) || (!(isSpecificPortReachable(connectorport)))){
							if((wsdl_port != null) && (wsdl_port.length() > 0)){
								isWSDLPortFailed = true;
								error = "WSDL Port is down or unavailable";
							}else{
								isWSDLPortFailed = true;
								error = "Central WSDL Port is down or unavailable";
							}
							validationErrorMap.put("SAPWas_Connectivity",error);
						}else{
							isSSLPort = true;
						}
						return false;
					}												
				}
			}else{
				return false;
			}
		}catch(Exception e){
			String msg = "";
			String exc = e.getMessage();
			// The exception message is appended as is, so a null message shows as "null".
			msg = new StringBuffer().append("SAP Connectivity failue due to ").append(exc).toString();
			validationErrorMap.put("SAPWas_Connectivity",msg); 
			return false;
		}
		return true;
	}


	/**
	 * Builds JNDI properties for the SAP P4 JMX connector from username, password and
	 * host:connectorport, and keeps the connection in mbsc for the instance check. Missing classes
	 * and other failures become short texts under "SAPWas_Connectivity", which validate matches by
	 * phrase.
	 */
	public boolean checkSapWasJMXConnectivity(){
		Properties config = new Properties();
		try{
			config.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.services.jndi.InitialContextFactoryImpl");
			config.setProperty(Context.SECURITY_PRINCIPAL, username);
			config.setProperty(Context.SECURITY_CREDENTIALS, password);
			// Example: host "srv1" and connector port "50004" give the provider URL "srv1:50004".
			config.setProperty(Context.PROVIDER_URL, new StringBuffer().append(host).append(":").append(connectorport).toString());
			mbsc = JmxConnectionFactory.getMBeanServerConnection("service:jmx:com.sap.engine.services.jmx.connector.p4:", config);
			if(mbsc != null){
			}else{
				return false;
			}
		}catch(NoClassDefFoundError e){
			String msg = e.getMessage();
			String supported = "SAP WAS supported jars are missing for JMX Connection";
			// The missing class name in the error picks which jar is named; an unmatched name
			// keeps the generic text.
			if(msg.indexOf("JmxConnectionFactory") > -1){
				supported = "SAP WAS supported jar file 'com_sap_pj_jmx.jar' is missing for JMX Connection";
			}else if(msg.indexOf("SAPIOException") > -1){
				supported = "SAP WAS supported jar file 'exception.jar' is missing for JMX Connection";
			}else if(msg.indexOf("InitialContextFactoryImpl") > -1){
				supported = "SAP WAS supported jar file 'logging.jar' is missing for JMX Connection";
			}
			validationErrorMap.put("SAPWas_Connectivity", supported);
			return false;
		}catch(Exception e){
			// Pull the root cause message out of the SAP client's stack trace
			String p4Msg = "";
			String IOEx = "Caused by: com.sap.engine.services.rmi_p4.P4IOException: ";
			String LoginEx = "Caused by: com.sap.engine.services.security.exceptions.BaseLoginException: ";
			// The whole trace text is searched because the SAP cause is nested. The cause text
			// runs from just after the prefix to the next "at ", which begins the following stack
			// frame line.
			String msg = getStackTraceAsString(e);
			if(msg.indexOf(IOEx) >  -1){
				p4Msg = msg.substring(msg.indexOf(IOEx) + IOEx.length());
				p4Msg = p4Msg.substring(0,p4Msg.indexOf("at ")).trim();
			}else if(msg.indexOf(LoginEx) >  -1){
				p4Msg = msg.substring(msg.indexOf(LoginEx) + LoginEx.length());
				p4Msg = p4Msg.substring(0,p4Msg.indexOf("at ")).trim();
			}else if(msg.indexOf("DestinationException") > 0){
				p4Msg = "Connector Port is down or unavailable";
			}else if(msg.indexOf("NoPermissionException") > 0){
				p4Msg =  "Invalid Username/Password logon denied";
			}else if(msg.indexOf("ConnectorFactory") > -1){
				p4Msg = "SAP WAS supported jar file 'sapj2eeclient.jar' is missing for JMX Connection";
			}
			validationErrorMap.put("SAPWas_Connectivity", p4Msg);
			return false;
		}
		return true;
	}

	
	/**
	 * Returns false, with a message under "SAPWas_Instance", on a dispatcher mismatch, on
	 * unmatched server IDs, or on an exception that is not excused. Returns true when the cluster
	 * lookup yields nothing.
	 */
	public boolean isSapWasInstanceReachable(){
		try{
			ArrayList InstList = new ArrayList();
			boolean isFound = false;
			String operation = "";
			sapWasGenericTest = new SapWasGenericTest(params);			
			sapWasGenericTest.mbsc = mbsc;
			// The lookup result is read as a dispatcher ID, a "|", then comma-separated entries
			// whose part after the first ":" is a server ID. Example: "1|a:100,b:200" gives
			// dispatcher "1" and server IDs ["100", "200"].
			String clusterIDs = sapWasGenericTest.populateClusterIDs(dispatcherID,"default");
			if(clusterIDs != null && clusterIDs.length() > 0){			
				String notFoundIDs = "";
				String ID = clusterIDs.substring(0,clusterIDs.indexOf("|"));
				clusterIDs = clusterIDs.substring(clusterIDs.indexOf("|") + 1);	
				StringTokenizer st = new StringTokenizer(clusterIDs,",");			
				// The dispatcher test is skipped when either side is "none"; otherwise the IDs
				// must match ignoring case.
				if(!dispatcherID.equalsIgnoreCase("none")){
					if(!ID.equalsIgnoreCase("none")){
						isFoundDispatcherID = true;
						if(!ID.equalsIgnoreCase(dispatcherID)){
							String msg = new StringBuffer().append("Invalid Dispatcher ID: ").append(dispatcherID).toString();
						    validationErrorMap.put("SAPWas_Instance",msg);
							return false;
						}
					}
				}
				while(st.hasMoreTokens()){
					String str = st.nextToken();
					str = str.substring(str.indexOf(":") + 1);
					InstList.add(str);
				}
				if(serverIDs.equalsIgnoreCase("default")){
					isFound = true;
				}else{
					ArrayList IndisInstList = new ArrayList();
					// Several requested IDs are separated by "$", and each is compared by its part
					// after the first ":". Example: with server IDs ["100", "200"], "x:100$y:300"
					// leaves notFoundIDs as "y:300"; "default" entries and repeats are not listed.
					if(serverIDs.indexOf("$") > -1){
						StringTokenizer dst = new StringTokenizer(serverIDs,"$");
						while(dst.hasMoreTokens()){
							String str = dst.nextToken();
							String clusterID = str;
							if(str.indexOf(":") > -1){
								clusterID = str.substring(str.indexOf(":") + 1);
							}
							
							if(!InstList.contains(clusterID)){
								if(!IndisInstList.contains(str)){
									if(!str.equalsIgnoreCase("default")){
										if(notFoundIDs.length() > 0){
											notFoundIDs = new StringBuffer().append(notFoundIDs).append(",").toString();
										}
										notFoundIDs = new StringBuffer().append(notFoundIDs).append(str).toString();
										IndisInstList.add(str);								
									}
								}
							}
						}
						if(notFoundIDs.length() == 0){
							isFound = true;
						}
					}else{
						// A single requested ID is matched the same way, by its part after the
						// first ":".
						String clusterID = serverIDs;
						if(serverIDs.indexOf(":") > -1){
							clusterID = serverIDs.substring(serverIDs.indexOf(":") + 1);
						}
						if(InstList.contains(clusterID)){
							isFound = true;
						}else{
							notFoundIDs = new StringBuffer().append(notFoundIDs).append(serverIDs).toString();
						}
					}

				}
				if(!isFound){
					String msg = "Invalid Server IDS: " + notFoundIDs;
					validationErrorMap.put("SAPWas_Instance",msg);
					return false;							
				}
			}			
		}catch(Exception e){
			// Once the helper exists, an exception with a non-null message that has no
			// "InstanceNotFoundException" after position zero counts as reachable; otherwise the
			// instance is reported as not running.
			String exc = e.getMessage();
			if((sapWasGenericTest != null) && (exc != null)){
				if(exc.indexOf("InstanceNotFoundException") > 0){
				}else{
					return true;
				}
			}
			String msg = new StringBuffer().append("SAP WAS Instance '").append(instanceName).append("' is not running or unavailable").toString();
			validationErrorMap.put("SAPWas_Instance",msg);
			return false;
		}
		return true;
	}
	
	/**
	 * Null when the validator was built with no arguments.
	 */
	public ArrayList getValidationMsgs(){
		return validationMsgs;
	}
	public static void main(String[] args){
		try{
			// Construction alone runs the checks; the collected messages are not read here and
			// exceptions are ignored.
			SapWasSystemValidator sapws = new SapWasSystemValidator(args,new Boolean(false));
    
		}catch(Exception e){
		}
	}
}
