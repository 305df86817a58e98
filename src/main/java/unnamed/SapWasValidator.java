/*
 * Checks whether a server's connection settings work and builds a list of "label$#$status" lines
 * that report each setting. The constructor parses "-name:value" arguments into fields and a
 * name/value array, then runs validate at once. When a SID is given, validate checks the host,
 * opens a JMX connection over the connector port, then checks dispatcher and server IDs through
 * SapWasGenericTest. Without a SID, it sends a SOAP request to the WSDL or central WSDL port
 * instead. The check methods report failures through the "SAPWas_Connectivity" and
 * "SAPWas_Instance" entries of validationErrorMap and through boolean flags, and validate reads
 * these to choose the status lines that getValidationMsgs returns.
 */
package unnamed;

import com.sap.jmx.remote.JmxConnectionFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;

/**
 * The host and port fields and the isIPReachable, isSpecificPortReachable and
 * getStackTraceAsString helpers used here are inherited from EgServerValidator.
 */
public class SapWasValidator extends EgServerValidator {

	/**
	 * getWSDLConnection creates a new one on each call.
	 */
	private SapControlBase sapControlBase = null;
	/**
	 * Built in isSapWasInstanceReachable and given the shared JMX connection before it is queried.
	 */
	private  SapWasGenericTest sapWasGenericTest = null;

	/**
	 * Used for the JMX provider URL and for the SSL port probe; -wsdl_port, -central_wsdl_port and
	 * -connectorport all set it, so whichever comes last in the arguments wins.
	 */
	private String connectorport = "";
	private String username = "";
	private String password = "";
	/**
	 * A non-empty value selects the WSDL port and its operation; otherwise central_wsdl_port and
	 * its operation are used, and the status labels change to match.
	 */
	private String wsdl_port = "";
	private String central_wsdl_port = "";
	private String instanceName = "";
	private String dispatcherID = "";
	private String serverIDs = "";
	/**
	 * getWSDLConnection sets these three flags; validate tests isFaultCode first, then
	 * isWSDLorCWSDLPortFailed, then isWSDLPortFailed.
	 */
	private boolean isWSDLPortFailed = false;
	private boolean isWSDLorCWSDLPortFailed = false;
	private boolean isFaultCode = false;
	private boolean isSSL = false;
	/**
	 * Chooses between the JMX checks (SID given) and the WSDL checks (no SID).
	 */
	private boolean isInstanceBased = true;
	private boolean sslFlag = false;
	private boolean isFromManager = false;
	
	private String wsdlUrl = "";
	
	/**
	 * Keyed by "SAPWas_Connectivity" or "SAPWas_Instance"; a later put overwrites the earlier
	 * text.
	 */
	private Hashtable validationErrorMap = new Hashtable();
	/**
	 * Each entry has the form "label$#$status", where status is OK, NA, Failed or an error text.
	 */
	private ArrayList validationMsgs = null;
	/**
	 * Holds the argument name and then its value, so it needs two slots per argument.
	 */
	private String params[] = null;
	private boolean isAuthenticatedUser = false;
	/**
	 * Set only when a plain HTTP invoke fails under SSL and the connector port still answers;
	 * checkSAPWasWSDLConnectivity then retries over https.
	 */
	private boolean isSSLPort = false;
	private boolean isFoundDispatcherID = false;
	/**
	 * Opened by checkSapWasJMXConnectivity and passed on to SapWasGenericTest.
	 */
	private MBeanServerConnection mbsc = null;

	/**
	 * Each argument must contain a colon. The name is the trimmed text before the first colon and
	 * the value is everything after it, untrimmed; for example "-port:50000" gives name "-port"
	 * and value "50000".
	 */
	public SapWasValidator(String[] commandParams ,Boolean isFromManager)
	{
		super(commandParams);

		if(commandParams != null && commandParams.length > 0)
		{
			params = new String[commandParams.length * 2];
			int count = 0;
			for ( int i=0; i < commandParams.length; i++)
			{
				String str = commandParams[i];

				String param = str.substring( 0, str.indexOf(":"));
				// The split is at the first colon only, so a value such as "a:1$b:2" keeps its own
				// colons.
				String value = str.substring( str.indexOf(":") + 1);
	
				param = param.trim();

				if ( param != null && param.equalsIgnoreCase("-host"))
				{
					host = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-wsdl_port"))
				{
					wsdl_port = value;
					// A WSDL port also serves as the connector port unless a later argument
					// replaces it.
					connectorport = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-port"))
				{
					port = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-connectorport"))
				{
					connectorport = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-central_wsdl_port"))
				{
					central_wsdl_port = value;
					connectorport = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-username"))
				{
					username = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-password"))
				{
					// The value arrives encrypted and is stored here in its decrypted form.
					password = com.eg.EgCrypt.decrypt ( value);

					// strip the ~EG~ marker from the decrypted password
					if ( password != null && password.length() > 0)
					{
						if ( password.endsWith("~EG~"))
						{
							// The cut is made at the first "~EG~"; for example "abc~EG~" becomes
							// "abc".
							int index = password.indexOf("~EG~");
							password = password.substring(0, index);
						}
					}
				}
				else if ( param != null && param.equalsIgnoreCase("-os_username"))
				{
					// Shares the username field with -username, so the later argument wins;
					// -os_password below works the same way.
					username = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-os_password"))
				{
					password = com.eg.EgCrypt.decrypt ( value);

					if ( password != null && password.length() > 0)
					{
						if ( password.endsWith("~EG~"))
						{
							int index = password.indexOf("~EG~");
							password = password.substring(0, index);
						}
					}
				}
				else if ( param != null && param.equalsIgnoreCase("-SID"))
				{
					instanceName = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-ssl"))
				{
					// Only "true", in any case, turns SSL on; any other value leaves the default
					// of false.
					if(value.equalsIgnoreCase("true")) 
					{
						sslFlag = true;
						isSSL = true;
					}
				}
				else if ( param != null && param.equalsIgnoreCase("-DispatcherID"))
				{
					dispatcherID = value;
				}
				else if ( param != null && param.equalsIgnoreCase("-ServerIDs"))
				{
					serverIDs = value;
				}

				// params holds name/value pairs; server IDs are always passed on as "default"
				if ( param != null && param.equalsIgnoreCase("-ServerIDs") && ! value.equalsIgnoreCase("default"))
				{
					// The real list stays in serverIDs for the check in isSapWasInstanceReachable.
					params[count++] = param;
					params[count] = "default";
				}
				else if ( param != null && (param.equalsIgnoreCase("-password") || param.equalsIgnoreCase("-os_password")))
				{
					// The decrypted password, not the encrypted argument, is passed on to
					// SapControlBase and SapWasGenericTest.
					params[count++] = param;
					params[count] = password;
				}
				else
				{
					params[count++] = param;
					params[count] = value;
				}

				// The list must exist before validate adds lines to it; nothing is added inside
				// this loop.
				validationMsgs = new ArrayList();
				// Moves past the value slot, so after i arguments count equals 2*i.
				count++;
			}

			// "NULL", "none" and an empty SID, in any case, all count as no SID and select the
			// WSDL checks.
			if ( instanceName == null || instanceName.equalsIgnoreCase("NULL") || instanceName.equalsIgnoreCase("none") || instanceName.length() == 0)
			{
				isInstanceBased = false;
			}

		}

		validate();
		this.isFromManager = isFromManager.booleanValue();
	}

	/**
	 * Adds one status line per setting in a fixed order, picked by the outcome of each check. Any
	 * exception is caught, and the lines added up to that point remain.
	 */
	public void validate()
	{
		try
		{
			if ( isInstanceBased)
			{
				boolean isIpReachable = isIPReachable();

				if ( !isIpReachable )
				{
					validationMsgs.add("SAP WAS Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + host + "' is invalid or unreachable");
					validationMsgs.add("Connector Port$#$NA");
					validationMsgs.add("Instance Name$#$NA");
				}
				else
				{
					boolean isJMXconnectionEstablished = checkSapWasJMXConnectivity();

					if ( !isJMXconnectionEstablished)
					{
						// Picks a branch by phrases in the text from checkSapWasJMXConnectivity;
						// for example, "Connector Port is down or unavailable" matches the third
						// test, so it is reported against the connector port.
						String msg = (String)validationErrorMap.get("SAPWas_Connectivity");

						if ( (msg != null) && (msg.indexOf("Cannot open connection") > -1))
						{
							validationMsgs.add("Host IP/Name or Connector Port$#$" + msg);
							validationMsgs.add("Username/Password$#$NA");
							validationMsgs.add("SID$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$Failed");
						}
						else if ( (msg != null) && (msg.indexOf("Cannot authenticate the user") > -1))
						{
							validationMsgs.add("Host IP/Name $#$OK");
							validationMsgs.add("Connector Port$#$OK");
							validationMsgs.add("Username/Password$#$" + msg);
							validationMsgs.add("SID$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$Failed");
						}
						else if ( (msg != null) && (msg.indexOf("Connector Port is down") > -1))
						{
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Connector Port$#$" + msg);
							validationMsgs.add("Username/Password$#$NA");
							validationMsgs.add("SID$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$Failed");
						}
						else if ( (msg != null) && (msg.indexOf("missing for JMX Connection") > -1))
						{
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Connector Port$#$NA");
							validationMsgs.add("Username/Password$#$NA");
							validationMsgs.add("SID$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$" + msg);
						}
						else
						{
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Connector Port$#$OK");
							validationMsgs.add("Username/Password$#$NA");
							validationMsgs.add("SID$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$" + msg);
						}
					}
					else
					{
						// The JMX connection is up, so the dispatcher and server IDs are checked
						// next.
						boolean isInstanceReachable = isSapWasInstanceReachable();

						if ( isInstanceReachable )
						{
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Connector Port$#$OK");
							validationMsgs.add("Username/Password$#$OK");
							validationMsgs.add("SID$#$OK");
							
							if ( isFoundDispatcherID )
							{
								validationMsgs.add("Dispatcher ID$#$OK");
							}
							// The Server IDS line appears only when specific IDs were requested.
							if ( ! serverIDs.equalsIgnoreCase("default"))
							{
								validationMsgs.add("Server IDS$#$OK");
							}
							
							validationMsgs.add("SAP WAS Connectivity$#$OK");
						}
						else
						{
							// Set by isSapWasInstanceReachable. "SAP WAS Instance" marks a stopped
							// instance, "Dispatcher ID" marks a mismatched dispatcher, and
							// anything else is taken as a server ID message.
							String msg = (String)validationErrorMap.get("SAPWas_Instance");

							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Connector Port$#$OK");
							validationMsgs.add("Username/Password$#$OK");

							if ( (msg != null) && (msg.indexOf("SAP WAS Instance") > -1))
							{
								validationMsgs.add("SID$#$" + msg);
							}
							else if ( (msg != null) && (msg.indexOf("Dispatcher ID") > -1))
							{
								validationMsgs.add("SID$#$OK");
								validationMsgs.add("Dispatcher ID$#$" + msg);
								validationMsgs.add("Server IDS$#$NA");
							}
							else
							{
								validationMsgs.add("SID$#$OK");
								if ( isFoundDispatcherID )
								{
									validationMsgs.add("Dispatcher ID$#$OK");
								}
								validationMsgs.add("Server IDS$#$" + msg);
							}
							
							// Overall connectivity is reported OK even when an ID check failed,
							// because the JMX connection itself succeeded.
							validationMsgs.add("SAP WAS Connectivity$#$OK");
						}
					}
				}
			}
			else
			{
				boolean isIpReachable = isIPReachable();

				if ( !isIpReachable )
				{
					validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + host + "' is invalid or unreachable");

					// The label names whichever port kind was configured.
					if (wsdl_port != null && wsdl_port.trim().length() > 0)
					{
						validationMsgs.add("WSDL Port$#$NA");
					}
					else
					{
						validationMsgs.add("Central WSDL Port$#$NA");
					}

					validationMsgs.add("OS Username/Password$#$NA");
					validationMsgs.add("SAP WAS Connectivity$#$Failed");
				}
				else
				{
					boolean isWSDLconnectionEstablished = checkSAPWasWSDLConnectivity();

					if ( !isWSDLconnectionEstablished)
					{
						String msg = (String)validationErrorMap.get("SAPWas_Connectivity");
						// Used when no check stored an error text.
						String msg1 = "Something went wrong.";

						if ( msg != null)
						{
							msg1 = msg;
						}

						// The order of these tests ranks a credential fault above a swapped port
						// kind, and that above an invoke error.
						if ( isFaultCode)
						{
							validationMsgs.add("Host IP/Name$#$OK");

							if (wsdl_port != null && wsdl_port.length() > 0)
							{
								validationMsgs.add("WSDL Port$#$NA");
							}
							else
							{
								validationMsgs.add("Central WSDL Port$#$NA");
							}

							validationMsgs.add("OS Username/Password$#$" + msg1);
							validationMsgs.add("SAP WAS Connectivity$#$" + msg1);
						}
						else if ( isWSDLorCWSDLPortFailed)
						{
							validationMsgs.add("Host IP/Name$#$OK");

							if (wsdl_port != null && wsdl_port.length() > 0)
							{
								validationMsgs.add("WSDL Port$#$Failed");
							}
							else
							{
								validationMsgs.add("Central WSDL Port$#$Failed");
							}

							validationMsgs.add("OS Username/Password$#$OK");
							validationMsgs.add("SAP WAS Connectivity$#$" + msg1);
						}
						else if ( isWSDLPortFailed)
						{
							// An invoke error after the host answered is reported as the port OK
							// but the system itself down.
							String message = "SAP System is down";

							if (wsdl_port != null && wsdl_port.length() > 0)
							{
								message = "SAP System is down";
							}
							else
							{
								message = "SAP System is down";
							}

							validationMsgs.add("Host IP/Name$#$OK");

							if (wsdl_port != null && wsdl_port.length() > 0)
							{
								validationMsgs.add("WSDL Port$#$OK");
							}
							else
							{
								validationMsgs.add("Central WSDL Port$#$OK");
							}

							validationMsgs.add("SAP System up$#$Failed");
							validationMsgs.add("OS Username/Password$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$" + message);
						}
						else if ( msg1 != null)
						{
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("OS Username/Password$#$NA");
							validationMsgs.add("SAP WAS Connectivity$#$" + msg1);
						}
					}
					else
					{
						validationMsgs.add("Host IP/Name$#$OK");
						if (wsdl_port != null && wsdl_port.trim().length() > 0)
						{
							validationMsgs.add("WSDL Port$#$OK");
						}
						else
						{
							validationMsgs.add("Central WSDL Port$#$OK");
						}
						validationMsgs.add("OS Username/Password$#$OK");
						validationMsgs.add("SAP WAS Connectivity$#$OK");
					}
				}
			}

			if ( isFromManager )
			{
			}
		}
		catch ( Exception e)
		{

		}
	}

	public boolean checkSAPWasWSDLConnectivity()
	{
		String prefix = "http://";
		String url = "";

		if (wsdl_port != null && wsdl_port.length() > 0)
		{
			url = prefix + host + ":" + wsdl_port + "/?wsdl";
		}
		else
		{
			url = prefix + host + ":" + central_wsdl_port + "/?wsdl";
		}

		boolean isWSDLConnection = getWSDLConnection(url);

		if ( isSSL)
		{
			//check whether connector port is up

			if ( ! isSSLPort )
			{
				url = "";
				String msg = "";

				if (wsdl_port != null && wsdl_port.length() > 0)
				{
					msg = "WSDL Port is down or unavailable";
				}
				else
				{
					msg = "Central WSDL Port is down or unavailable";
				}

				// Replaces any text the first attempt stored.
				validationErrorMap.put("SAPWas_Connectivity", msg);

				return false;
			}
			else
			{
				//check SSL wsdl connection

				prefix = "https://";

				if (wsdl_port != null && wsdl_port.length() > 0)
				{
					url = prefix + host + ":" + wsdl_port + "/?wsdl";
				}
				else
				{
					url = prefix + host + ":" + central_wsdl_port + "/?wsdl";
				}

				isWSDLConnection = getWSDLConnection(url);
			}

			return isWSDLConnection;
		}
		else
		{
			return isWSDLConnection;
		}
	}

	/**
	 * Sends one SOAP request and returns true only when the response is non-blank and contains
	 * neither a fault marker nor "ERROR in Invoke Operation >". Every other outcome returns false,
	 * and most of them also leave a message and a flag for validate.
	 */
	public boolean getWSDLConnection(String url)
	{
		try
		{
			String errMsg = "";
			sapControlBase = new SapControlBase(params);
			String opName = "";

			if (wsdl_port != null && wsdl_port.length() > 0)
			{
				// The WSDL port is tested with J2EEGetApplicationAliasList and the central WSDL
				// port with EnqGetLockTable.
				opName = "J2EEGetApplicationAliasList";
			}
			else
			{
				opName = "EnqGetLockTable";
			}

			String soapmsg = sapControlBase.getSoapRequest(opName);
			// The credentials come from -username/-password or from their -os_ forms.
			String response = SapControlBase.invokeOperation(soapmsg, opName, url, username, password);

			ArrayList retList = new ArrayList();

			// A blank response stores no message and sets no flag, so validate shows the fallback
			// text unless an earlier attempt stored a message.
			if ( response == null || response.trim().length() == 0)
			{
				return false;
			}

			if ( response == null)
			{
				return false;
			}

			errMsg = "";

			if ( response != null && (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0))
			{
				if (response.indexOf("Invalid Credentials") > 0)
				{
					errMsg = "Invalid Username/Password; logon denied";
					isFaultCode = true;
				}
				else if (response.indexOf("EnqMon_GetTable failed") > 0 || response.indexOf("JsfOpenShm failed: object not found") > 0)
				{
					if (wsdl_port != null && wsdl_port.length() > 0)
					{
						errMsg = "Central WSDL port value configured for WSDL port";
					}
					else
					{
						errMsg = "WSDL port value configured for Central WSDL port";
					}

					isWSDLorCWSDLPortFailed = true;
				}
				else
				{
					if (wsdl_port != null && wsdl_port.length() > 0)
					{
						errMsg = "WSDL Port is down or unavailable";
					}
					else
					{
						errMsg = "Central WSDL Port is down or unavailable";
					}
				}

				validationErrorMap.put("SAPWas_Connectivity", errMsg);

				return false;
			}
			else if ( response != null && response.indexOf("ERROR in Invoke Operation >") > -1)
			{
				//need to check ssl connector port

				if ( isSSLPort || ! isSSL )
				{
					if (wsdl_port != null && wsdl_port.length() > 0)
					{
						errMsg = "WSDL Port is down or unavailable";
					}
					else
					{
						errMsg = "Central WSDL Port is down or unavailable";
					}

					isWSDLPortFailed = true;
					validationErrorMap.put("SAPWas_Connectivity", errMsg);

					return false;
				}
				else
				{
					// Under SSL, the connector port is probed directly. If it answers, isSSLPort
					// lets the caller retry over https; the result is false either way.
					boolean isReachable = isSpecificPortReachable(connectorport);

					if ( isReachable)
					{
						isSSLPort = true;
					}
					else
					{
						if (wsdl_port != null && wsdl_port.length() > 0)
						{
							errMsg = "WSDL Port is down or unavailable";
						}
						else
						{
							errMsg = "Central WSDL Port is down or unavailable";
						}

						isWSDLPortFailed = true;
						validationErrorMap.put("SAPWas_Connectivity", errMsg);
					}

					return false;
				}
			}

			return true;
		}
		catch ( Exception e)
		{
			String errMsg = "";
			String errorMsg = e.getMessage();

			// Any exception's message is kept with a prefix as the connectivity error.
			errMsg = "SAP Connectivity failue due to " + errorMsg;
			validationErrorMap.put("SAPWas_Connectivity", errMsg);

			return false;
		}
	}

	/**
	 * Builds JNDI properties and asks JmxConnectionFactory for an MBeanServerConnection over the
	 * P4 connector. The result is kept in mbsc for the instance checks. Returns true only when a
	 * non-null connection comes back; on failure it stores a reason under "SAPWas_Connectivity".
	 */
	public boolean checkSapWasJMXConnectivity()
	{
		boolean isJMXConnectionEstablished = false;

		try
		{
			Properties jmxProps = new Properties();
			// factory java class
			jmxProps.setProperty("java.naming.factory.initial","com.sap.engine.services.jndi.InitialContextFactoryImpl");
			// credentials are used to connect to the server
			jmxProps.setProperty("java.naming.security.principal", username);
			jmxProps.setProperty("java.naming.security.credentials", password);

			// host and connector port of the SAP WAS server
			jmxProps.setProperty("java.naming.provider.url", host + ":" + connectorport);

			// SAP WAS implementation of JSR 160
			mbsc = JmxConnectionFactory.getMBeanServerConnection("service:jmx:com.sap.engine.services.jmx.connector.p4:",jmxProps);

			if ( mbsc != null)
			{
				isJMXConnectionEstablished = true;
			}
		}
		catch(NoClassDefFoundError e)
		{
			isJMXConnectionEstablished = false;

			String errorMsg = e.getMessage();

			String errMsg = "SAP WAS supported jars are missing for JMX Connection";

			if ( errorMsg.indexOf("JmxConnectionFactory") > -1)
			{
				errMsg = "SAP WAS supported jar file 'com_sap_pj_jmx.jar' is missing for JMX Connection";
			}
			else if ( errorMsg.indexOf("SAPIOException") > -1)
			{
				errMsg = "SAP WAS supported jar file 'exception.jar' is missing for JMX Connection";
			}
			else if ( errorMsg.indexOf("InitialContextFactoryImpl") > -1)
			{
				errMsg = "SAP WAS supported jar file 'logging.jar' is missing for JMX Connection";
			}

			validationErrorMap.put("SAPWas_Connectivity", errMsg);

			return isJMXConnectionEstablished;
		}
		catch ( Exception e)
		{
			isJMXConnectionEstablished = false;

			String errorMsg = "";
			String pattern = "";
			// The whole stack trace is searched, because the useful cause appears in its "Caused
			// by:" lines.
			String errMsg = getStackTraceAsString(e);	

			pattern = "Caused by: com.sap.engine.services.rmi_p4.P4IOException: ";
			String pattern_2 = "Caused by: com.sap.engine.services.security.exceptions.BaseLoginException: ";

			if ( errMsg.indexOf(pattern) > -1)
			{
				int a = errMsg.indexOf(pattern);
				// Keeps the text after the pattern up to the first "at ", trimmed. For example,
				// "...P4IOException: Cannot open connection on host h1\n\tat ..." gives "Cannot
				// open connection on host h1". The cut falls at the first "at " anywhere, even
				// inside the message.
				String str = errMsg.substring(a + pattern.length());

				a = str.indexOf("at ");
				errorMsg = str.substring(0, a).trim();
			}
			else if ( errMsg.indexOf(pattern_2) > -1)
			{
				int a = errMsg.indexOf(pattern_2);
				String str = errMsg.substring(a + pattern_2.length());

				a = str.indexOf("at ");
				errorMsg = str.substring(0, a).trim();
			}
			else if ( errMsg.indexOf("DestinationException") > 0)
			{
				errorMsg  = "Connector Port is down or unavailable";
			}
			else if ( errMsg.indexOf("NoPermissionException") > 0)
			{
				errorMsg  = "Invalid Username/Password logon denied";
			}
			else if ( errMsg.indexOf("ConnectorFactory") > -1)
			{
				errorMsg  = "SAP WAS supported jar file 'sapj2eeclient.jar' is missing for JMX Connection";
			}


			// When no pattern matched, an empty string is stored. No phrase in validate then
			// matches, so it takes its last branch.
			validationErrorMap.put("SAPWas_Connectivity", errorMsg);

			return isJMXConnectionEstablished;
		}

		return isJMXConnectionEstablished;
	}

	/**
	 * Asks SapWasGenericTest, over the shared connection, for the cluster IDs of the configured
	 * dispatcher. It then checks the dispatcher ID it found and the requested server IDs against
	 * them. Returns true when no IDs come back or when all checks pass; otherwise it stores the
	 * reason under "SAPWas_Instance".
	 */
	public boolean isSapWasInstanceReachable()
	{
		boolean isInstanceReachable = false;

		try
		{
			ArrayList instanceServerIds = null;
			String msg = "";
			StringTokenizer stok = null;
			String serverId = "";
			boolean isServerIdsOk = false;

			ArrayList checkedServerIds = null;

			instanceServerIds = new ArrayList();

			sapWasGenericTest = new SapWasGenericTest(params);
			sapWasGenericTest.mbsc = mbsc;
			// result has the form "<dispatcherId>|<prefix>:<serverId>,<prefix>:<serverId>,..."
			String str = sapWasGenericTest.populateClusterIDs(dispatcherID, "default");

			if ( str != null && str.length() > 0)
			{
				String foundDispatcherId = str.substring(0, str.indexOf("|"));

				str = str.substring(str.indexOf("|") + 1);
				StringTokenizer st = new StringTokenizer(str, ",");

				msg = "";

				// The comparison happens only when neither the configured nor the found dispatcher
				// ID is "none". isFoundDispatcherID is set even when they differ.
				if ( ! dispatcherID.equalsIgnoreCase("none") && ! foundDispatcherId.equalsIgnoreCase("none") )
				{
					isFoundDispatcherID = true;
					if ( ! foundDispatcherId.equalsIgnoreCase(dispatcherID))
					{
						msg = "Invalid Dispatcher ID: " + dispatcherID;
						validationErrorMap.put("SAPWas_Instance", msg);

						return false;
					}
				}

				while ( st.hasMoreTokens())
				{
					String innerstr = st.nextToken();

					// A token such as "x:123" keeps "123"; a token with no colon is kept whole,
					// because indexOf gives -1 and the substring starts at 0.
					innerstr = innerstr.substring(innerstr.indexOf(":") + 1);
					instanceServerIds.add(innerstr);
				}

				if ( serverIDs.equalsIgnoreCase("default"))
				{
					isServerIdsOk = true;
				}
				else
				{
					checkedServerIds = new ArrayList();

					// Several IDs are separated by "$" and compared by their part after any colon;
					// missing ones are listed once each, and "default" is skipped. For example,
					// "s:1$s:2$s:2" against found IDs [1] gives "Invalid Server IDS: s:2".
					if (serverIDs.indexOf("$") > -1)
					{
						stok = new StringTokenizer(serverIDs, "$");

						while ( stok.hasMoreTokens())
						{
							serverId = stok.nextToken();

							String serverIdName = serverId;

							if (serverId.indexOf(":") > -1)
							{
								serverIdName = serverId.substring(serverId.indexOf(":") + 1);
							}

							if ( ! instanceServerIds.contains(serverIdName) && ! checkedServerIds.contains(serverId) && ! serverId.equalsIgnoreCase("default"))
							{
								if (msg.length() > 0)
								{
									msg += ",";
								}
								msg += serverId;

								checkedServerIds.add(serverId);
							}
						}

						if ( msg.length() == 0)
						{
							isServerIdsOk = true;
						}
					}
					else
					{
						// A single ID is compared by its part after any colon but reported in full
						// when missing.
						String remServerId = serverIDs;

						if (serverIDs.indexOf(":") > -1)
						{
							remServerId = serverIDs.substring(serverIDs.indexOf(":") + 1);
						}

						if ( instanceServerIds.contains(remServerId))
						{
							isServerIdsOk = true;
						}
						else
						{
							isServerIdsOk = false;
							msg += serverIDs;
						}
					}
				}

				if ( isServerIdsOk)
				{
					return true;
				}
				else
				{
					msg = "Invalid Server IDS: " + msg;
					validationErrorMap.put("SAPWas_Instance", msg);

					return false;
				}
			}

			return true;
		}
		catch ( Exception e)
		{
			isInstanceReachable = false;

			String msg = "";
			String errMsg = e.getMessage();

			// An exception counts as reachable unless its message is null or contains
			// "InstanceNotFoundException" after position 0.
			if ( sapWasGenericTest != null && errMsg != null && errMsg.indexOf("InstanceNotFoundException") <= 0)
			{
				isInstanceReachable = true;
			}
			else
			{
				msg  = "SAP WAS Instance '" + instanceName + "' is not running or unavailable";
				validationErrorMap.put("SAPWas_Instance", msg);
			}
		}

		return isInstanceReachable;
	}

	/**
	 * Prints the list to standard output and returns the validator's own list, not a copy.
	 */
	public ArrayList getValidationMsgs()
	{
		System.out.println("validationMsgs : " + validationMsgs);
		
		return validationMsgs;
	}

	/**
	 * Runs a sample JMX-path validation. The SID is set, so the JMX checks run, and unrecognised
	 * arguments such as -rptName still go into params. Exceptions are ignored.
	 */
	public static void main(String str[])
	{
		try
		{
			SapWasValidator ege = null;
			
			String[] commandParams = new String[] {"-host:192.168.9.207", "-port:50000", "-username:p4user", "-password:ENCRYPTED_PASSWORD_PLACEHOLDER", "-connectorport:50004", "-SID:EPA", "-DispatcherID:none", "-ServerIDs:default", "-rptName:SAP_WAS", "-agentless:y", "-aluser:None", "-alpassword:ENCRYPTED_PASSWORD_PLACEHOLDER", "-almode:Perfmon", "-os:win7", "-sshPort:22", "-alencrypt:None", "-alkeyfile:None", "-egMeasPeriod:300"};
			
			ege = new SapWasValidator(commandParams , new Boolean(false));
			ArrayList validationMsgs = ege.getValidationMsgs();
		}
		catch(Exception e)
		{
			
		}
	}
}
