/*
 * Checks whether the monitoring settings passed as "-name:value" arguments can reach an SAP ABAP
 * instance, and builds a list of "label$#$status" rows describing each check. The constructor
 * parses the arguments, then calls validate, which pings the host first. When an instance name is
 * given, validate tests an RFC logon through JCo 2.x or 3.x. Otherwise it calls a SAPControl SOAP
 * operation over HTTP, or over HTTPS when SSL is on. The check methods record failure flags and
 * messages in shared fields and validationErrorMap, and validate reads these to decide which rows
 * to add. A caller only needs getValidationMsgs afterwards.
 */
package unnamed;

import com.eg.EgExternalInfo;
import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapAbapInstanceValidator extends EgServerValidator
{
	
	EgSpecsInfo specsInfo = new EgSpecsInfo("agent");
	/**
	 * Only used to ask isRemoteBased about the reporting name, which forces meAgentLess to true.
	 */
	EgExternalInfo extInfo = new EgExternalInfo("agent");
	public String reportingName ="";
	public String test="";
	public String host="";
	public String appServer="";
	public String port="";
	/**
	 * Starts as a copy of port; a later -sysno argument replaces everything after its first two
	 * characters with the system number.
	 */
	public String msgsrvPort="";
	public String user="";
	public String password="";
	public String domain="";
	public String isAgentLess="";
	public String alMode="";
	public String alUser="";
	public String alPassword="";
	public String validationMsg = "";
	public String validationErrorMsg = "";
	private String instanceName= "";
	private String timeout;
	private String sapuser="";
	private String sysNo="";
	private String clientName="";
	private String router = "";
	private String isPassive = "";
	private String almode="";
	private String os="";
	private String rptName="";
	private String mCount = "";
	private String egMeasHost ="";
	private String egMeasPeriod ="";
	/**
	 * Whenever wsdl_port is non-empty it wins over central_wsdl_port, both for the URL and for the
	 * SOAP operation that is called.
	 */
	private String central_wsdl_port;
	private String wsdl_port;
	private String ssl="";
	private String os_Username="";
	private String os_Password="";
	private String jco_Version  = "";
	/**
	 * Holds whichever of -central_wsdl_port or -wsdl_port came last in the arguments; this is the
	 * port probed when deciding whether an SSL retry is worth making.
	 */
	private String connectorport  = "";
	private boolean isFromManager=false;
	private boolean isTargetIp =true;
	/**
	 * False sends validate down the SAPControl web service path instead of the JCo path.
	 */
	private boolean isInstanceBased =true;
	private boolean isSSL =false;
    public boolean meAgentLess=false;
	/**
	 * These flags start false, are set by the check methods, and are read by validate to choose
	 * which rows to report; a fresh instance is needed for each validation.
	 */
	private boolean isSAPAuthFailed =false;
	private boolean isSysnoFailed =false;
	private boolean isClientNameFailed =false;
	private boolean isClientNameFailedorUserlocked =false;
	private boolean isSysnoORrouterFailed =false;
	private boolean isWSDLPortFailed =false;
	private boolean isWSDLorCWSDLPortFailed =false;
	private boolean isFaultCode=false;
	/**
	 * Set only by getWSDLConnection when the plain HTTP call failed but the connector port is
	 * still reachable; checkSapAbapWSDLConnectivity needs it before it tries HTTPS.
	 */
	private boolean isSSLPort=false;
	private boolean isSupportedFilesMissing = false;
    
	/**
	 * Rows are "label$#$status", for example "Sysno$#$OK"; the list is created in the constructor
	 * just before validate fills it.
	 */
	public ArrayList validationMsgs=null;
	/**
	 * Keys in use are SAP_ABAP_CONNECTIVITY and INSTANCE_NAME for the JCo checks, and
	 * SAP_WSDL_CONNECTIVITY for the web service check; a later put for the same key replaces the
	 * earlier message.
	 */
	public Hashtable validationErrorMap = new Hashtable();
	public SapControlBase sapCntrlBase = null;
	
    /**
     * Switched to "ERROR_TESTS" only when a JCo connectivity check fails; the web service path
     * leaves it unchanged.
     */
    public String subject="WORKING_TESTS";
    /**
     * Built in the constructor as test#~#reportingName:port.
     */
    public String key="";
    /**
     * Holds the last message from a JCo check, or "SUCCESS"; the web service path never writes it.
     */
    public String errorMessage="";

	/**
	 * All work happens here. The arguments are parsed into fields and a rebuilt argument array,
	 * then the derived flags are set, then the SapControlBase is built, and then validate runs.
	 * Any exception from parsing escapes the constructor, but validate catches its own.
	 */
	public SapAbapInstanceValidator(String[] args, Boolean rFid) {
		super(args);
		System.out.println("SapAbapInstanceValidator method called");
		
		// Sized for one name and one value per input argument, which is exactly how many the loop
		// below writes.
		String[] tempArgs = new String[(args.length*2)];

		if(args!=null && args.length>0)
		{
			int index=0;
			for(int j=0;j<args.length;j++)
			{
				String val = args[j];
				// Each argument must contain a colon, or substring(0, -1) throws and construction
				// fails. Only the first colon splits, so "-host:fe80::1" gives the value
				// "fe80::1".
				String paramName=val.substring(0,val.indexOf(":"));
				String paramValue=val.substring(val.indexOf(":") +1);
				
				paramName=paramName.trim();

				// Names match case-insensitively. A name that matches no branch is still copied
				// into tempArgs below, so it reaches SapControlBase and the JCo classes unchanged.
				if ( paramName!=null && paramName.equalsIgnoreCase("-rptname")){
					reportingName =paramValue;
				}else if ( paramName!=null && paramName.equalsIgnoreCase("-test")){
					test =paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-host")){
					host =paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-Application_server")){
					appServer =paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-port")){
					// The message server port starts equal to the port, and -sysno may rewrite it
					// later.
					port=paramValue;
					msgsrvPort=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-agentless")){
					isAgentLess=paramValue;
					if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y")){
					meAgentLess=true;
					}
				}else if (paramName!=null && paramName.equalsIgnoreCase("-instancename")){
					 instanceName=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-timeout")){
					 timeout=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-sapuser")){
					 sapuser=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-password")){
					// The value arrives encrypted. After decryption, everything from the first
					// "~EG~" onward is cut off when the text ends with that marker.
					password=com.eg.EgCrypt.decrypt(paramValue);
					if ((password != null) && (password.length() > 0) && (password.endsWith("~EG~"))){
						password = password.substring(0, password.indexOf("~EG~"));
					}
				}else if (paramName!=null && paramName.equalsIgnoreCase("-sysno")){
					 sysNo=paramValue;
					 
					 // Depends on argument order: with "-port:3600" before "-sysno:01", msgsrvPort
					 // becomes "36"+"01" = "3601". If -sysno comes first, msgsrvPort is still
					 // empty here and keeps the raw port later.
					 if(msgsrvPort.length()>2)
					 {
						 msgsrvPort = msgsrvPort.substring(0,2)+paramValue;
					 }
				}else if (paramName!=null && paramName.equalsIgnoreCase("-clientname")){
					 clientName=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-router")){
					 router=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-isPassive")){
					 isPassive=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-almode")){
					 almode=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-os")){
					 os=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-sshPort")){
					// -sshPort is not used by this validator
				}else if (paramName!=null && paramName.equalsIgnoreCase("-rptName")){
					reportingName=paramValue;
					System.currentTimeMillis();
					paramValue =reportingName+"_validation";
				}else if (paramName!=null && paramName.equalsIgnoreCase("-mCount")){
					mCount=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-egMeasHost")){
					egMeasHost=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-egMeasPeriod")){
					egMeasPeriod=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-central_wsdl_port")){
					central_wsdl_port=paramValue;
					connectorport=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-wsdl_port")){
					wsdl_port=paramValue;
					connectorport=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-ssl")){
					// Any value other than "true" (case-insensitive) leaves SSL off.
					if (paramValue.equalsIgnoreCase("true")){
						isSSL=true;
					}
				}else if (paramName!=null && paramName.equalsIgnoreCase("-os_username")){
					 os_Username=paramValue;
				}else if (paramName!=null && paramName.equalsIgnoreCase("-os_password")){
					os_Password=com.eg.EgCrypt.decrypt(paramValue);
					if ((os_Password != null) && (os_Password.length() > 0) && (os_Password.endsWith("~EG~"))){
						os_Password = os_Password.substring(0, os_Password.indexOf("~EG~"));
					}
				}else if (paramName!=null && paramName.equalsIgnoreCase("-Jco_version")){
					jco_Version=paramValue;
				}

				// Writes the name at an even index and the value at the next odd index. For the
				// two password arguments the decrypted text is stored instead of the raw value, so
				// downstream code gets plain passwords.
				tempArgs[index] = paramName;
				if(paramName!=null && paramName.equalsIgnoreCase("-password")){
					index++;
					tempArgs[index] = password;
				} else if(paramName!=null && paramName.equalsIgnoreCase("-os_password")){
					index++;
					tempArgs[index] = os_Password;
				} else{
					index++;
					tempArgs[index] = paramValue;
				}
				index=index+1;
				
			}
		}
		
		// Only a dotted IPv4 literal counts as an IP address here; host names and IPv6 addresses
		// set isTargetIp to false.
		if(!isIpAddress(host))
		{
			isTargetIp=false;
		}
		// Example: test "T", reportingName "r" and port "3200" give "T#~#r:3200".
		key=test+"#~#"+reportingName+":"+port;
		validationMsgs = new ArrayList();

		// A missing instance name, or "NULL", "none" or blank text in any case, selects the web
		// service checks.
		if (instanceName == null || instanceName.equalsIgnoreCase("NULL") 
				|| instanceName.equalsIgnoreCase("none") || instanceName.trim().length()==0){
			isInstanceBased=false;
		}

		if (extInfo.isRemoteBased(reportingName)){
			meAgentLess=true;
		}
		
		// Must be built before validate, because getWSDLConnection uses it to build the SOAP
		// request body.
		sapCntrlBase = new SapControlBase(tempArgs);
			
		// Receives the rebuilt array with decrypted passwords, not the raw arguments.
		validate(tempArgs);
		
		// Assigned after validate, so validation always runs with isFromManager still false.
		isFromManager=rFid.booleanValue();
		
	}

	/**
	 * Pings by running the bundled fping, fping6 or nfping tool for the agent OS and scanning its
	 * output. When isUsingVC or isWebLogic is set, the given host is replaced by vCenterIp or
	 * admin_host, with admin_host winning when both are set.
	 */
	public boolean isIPReachable(String host){

		EgUtilities utility = null;
		utility = EgUtilities.createInstance();
		String utCmd = "";
		agentOS = agentOS.toLowerCase();
		
		if (isUsingVC)
			host = vCenterIp;
		if (isWebLogic)
			host = admin_host;
		// The host is appended to a command line. A name with characters outside the allowed set,
		// or a leading '-' that the ping tool could read as an option, is reported as unreachable
		// without running anything.
		if (!isHostNameOrAddress(host)){
			return false;
		}
		// Windows runs nfping through cmd.exe. The listed Unix systems pick fping6 for an IPv6
		// address and fping otherwise. For any other OS utCmd stays empty.
		if ((agentOS != null) && (agentOS.indexOf("windows") > -1)){
			utCmd = "cmd.exe /c  "+com.eg.EgInstallInfo.getInstallDir()+"/bin/nfping "+host;
		}else if ((agentOS != null) && ((agentOS.indexOf("linux") > -1) || 
						(agentOS.indexOf("sunos") > -1) || (agentOS.indexOf("hpux") > -1) ||
						(agentOS.indexOf("aix") > -1) || (agentOS.indexOf("osf1") > -1))){
			 if(IPV6Helper.validateIPV6(host)){
				utCmd = com.eg.EgInstallInfo.getInstallDir()+"/bin/fping6 "+host;
		     }else{	
			    utCmd = com.eg.EgInstallInfo.getInstallDir()+"/bin/fping "+host;
		     }	
		} 
		// Reset on every call, so a result from an earlier ping never carries over.
		isIPReachable = false;
        ArrayList retList = utility.getExecOutputLines(utCmd);
        if (retList != null && !retList.isEmpty()){
        	// The first returned list holds the command's output lines. The host counts as alive
        	// when a lowercased line contains "alive" after its first character or starts with
        	// "reply".
        	ArrayList tList = (ArrayList)retList.get(0);
        	if ((tList != null) && (!tList.isEmpty())){
        		for (int j = 0; j < tList.size(); j++){
        			String tlLne = (String)tList.get(j);
        			tlLne = tlLne.toLowerCase();
        			if ((tlLne != null) && (tlLne.length() > 0) && 
        					((tlLne.indexOf("alive") > 0) || (tlLne.startsWith("reply")))){
        				isIPReachable = true;
        				break;
        			}
        		}
				// On failure, the first line of the second returned list, when present, is kept in
				// ipStacktrace.
				if ((!isIPReachable) && (retList.size() >= 2)){
	        		ArrayList skList = (ArrayList)retList.get(1);
	        		if ((skList != null) && (!skList.isEmpty())){
	        			ipStacktrace = (String)skList.get(0);
	        		}
				}
        	}
        }
		return isIPReachable;
	}

	/**
	 * Returns false for null, empty text or a leading '-'. Otherwise the whole string must use
	 * only letters, digits, '.', '_', ':', '%' and '-', which admits host names and IPv4 or IPv6
	 * literals with a zone suffix.
	 */
	private static boolean isHostNameOrAddress(String host) {
		if (host == null || host.length() == 0 || host.charAt(0) == '-') {
			return false;
		}
		return host.matches("[A-Za-z0-9._:%-]+");
	}

	public boolean isIpAddress(String host) {
		
		StringTokenizer st = new StringTokenizer(host, ".");
		if (st.countTokens() != 4) {
			return false;
		}
		   
		// Counted again before any token is consumed, so len is 4 here.
		int len = st.countTokens();
		   
		for (int j = 0; j < len; j ++) {
		      
			try {
				int eli = Integer.parseInt(st.nextToken());
				if (eli > 255 || eli < 0) {
					return false;
			   }
			} catch(Throwable e) {
					return false;
			}
		}
		return true;
	}

	/**
	 * Every branch pings first. An unreachable host yields rows marked "NA" plus a failed
	 * connectivity row, and no SAP call is made. Any Throwable is printed and swallowed, leaving
	 * whatever rows were already added.
	 */
	public void validate(String[] arguments){
		try
		{
			// instance based targets are checked over JCO (2.x or 3.x), the others over the SAPControl web service
			if(isInstanceBased){

				// A non-empty application server replaces host for the ping and for the messages
				// on the JCo path.
				if (appServer == null) appServer = "";
				if (!appServer.equalsIgnoreCase("")) {
					host = appServer;
				}

				// validate based on JCO3.x
				if(jco_Version !=null && jco_Version.equalsIgnoreCase("3.x")){

					if (!isIPReachable(host)){
						validationMsgs.add("Host IP/Name" + "$#$" + "Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("JCO Implementation" + "$#$" + "NA");
						validationMsgs.add("Sysno" + "$#$" + "NA");
						validationMsgs.add("Client Name" + "$#$" + "NA");
						validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
						validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + "Failed");
					}else{
						
						if(!checkSapAbapJCO3Connectivity(arguments)){
							subject="ERROR_TESTS";
							System.out.println("Debug: JCO3 Connectivity failed ");
							// The check method stores its reason under SAP_ABAP_CONNECTIVITY;
							// without one, a generic text is shown.
							String errorMsg = (String) validationErrorMap.get("SAP_ABAP_CONNECTIVITY");
							if(errorMsg == null){
								errorMsg = "Something went wrong.";
							}

							// The flags are tested in a fixed order: sysno, then client, then
							// credentials, then missing libraries. When none is set, for example
							// after an ERROR_PROGRAM reply, only the final connectivity row is
							// added.
							if(isSysnoFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno/SAP System up" + "$#$" + "Failed");
								validationMsgs.add("Client Name" + "$#$" + "NA");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}else if(isClientNameFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno" + "$#$" + "OK");
								validationMsgs.add("Client Name" + "$#$" + "Failed");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}else if(isSAPAuthFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno" + "$#$" + "OK");
								validationMsgs.add("Client Name" + "$#$" + "OK");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "Failed");
							}else if(isSupportedFilesMissing){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "Failed");
								validationMsgs.add("Sysno" + "$#$" + "NA");
								validationMsgs.add("Client Name" + "$#$" + "NA");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}
							
							validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + errorMsg);
	
						}else{
							System.out.println("Debug: JCO3 Connectivity success ");
							validationMsgs.add("Host IP/Name" + "$#$" + "OK");
							validationMsgs.add("JCO Implementation" + "$#$" + "OK");
							validationMsgs.add("Sysno" + "$#$" + "OK");
							validationMsgs.add("Client Name" + "$#$" + "OK");
							validationMsgs.add("SAP UserName/Password" + "$#$" + "OK");
							
							// The instance name row appears only for names other than "none" and
							// "default"; the INSTANCE_NAME entry is written by isValidInstance
							// during the check.
							if(instanceName!=null && !instanceName.equalsIgnoreCase("none") && !instanceName.equalsIgnoreCase("default")){
								String errorMsg = (String) validationErrorMap.get("INSTANCE_NAME");
								if(errorMsg!=null){
									validationMsgs.add("Instance name" + "$#$" + errorMsg);
								}else{
									validationMsgs.add("Instance name" + "$#$" + "OK");
								}
							}
							validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + "OK");
							
						}

					}

				}else{ // validate based on JCO2.x 

					// Same row layout as the JCo 3 branch, but driven by
					// checkSapAbapJCO2Connectivity.
					if (!isIPReachable(host)){
						validationMsgs.add("Host IP/Name" + "$#$" + "Host IP/Name  '"+host+"' is invalid or unreachable");
						validationMsgs.add("JCO Implementation" + "$#$" + "NA");
						validationMsgs.add("Sysno" + "$#$" + "NA");
						validationMsgs.add("Client Name" + "$#$" + "NA");
						validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
						validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + "Failed");
					}else{
						if(!checkSapAbapJCO2Connectivity(arguments)){

							subject="ERROR_TESTS";
							System.out.println("Debug: JCO2.x Connectivity failed ");
							String errorMsg = (String) validationErrorMap.get("SAP_ABAP_CONNECTIVITY");
							if(errorMsg == null){
								errorMsg = "Something went wrong.";
							}

							if(isSysnoFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno/SAP System up" + "$#$" + "Failed");
								validationMsgs.add("Client Name" + "$#$" + "NA");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}else if(isClientNameFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno" + "$#$" + "OK");
								validationMsgs.add("Client Name" + "$#$" + "Failed");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}else if(isSAPAuthFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "OK");
								validationMsgs.add("Sysno" + "$#$" + "OK");
								validationMsgs.add("Client Name" + "$#$" + "OK");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "Failed");
							}else if(isSupportedFilesMissing){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("JCO Implementation" + "$#$" + "Failed");
								validationMsgs.add("Sysno" + "$#$" + "NA");
								validationMsgs.add("Client Name" + "$#$" + "NA");
								validationMsgs.add("SAP UserName/Password" + "$#$" + "NA");
							}
							
							validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + errorMsg);

						}else{
							System.out.println("Debug: JCO2.x Connectivity success ");
							validationMsgs.add("Host IP/Name" + "$#$" + "OK");
							validationMsgs.add("JCO Implementation" + "$#$" + "OK");
							validationMsgs.add("Sysno" + "$#$" + "OK");
							validationMsgs.add("Client Name" + "$#$" + "OK");
							validationMsgs.add("SAP UserName/Password" + "$#$" + "OK");
							
							if(instanceName!=null && !instanceName.equalsIgnoreCase("none") && !instanceName.equalsIgnoreCase("default")){
								String errorMsg = (String) validationErrorMap.get("INSTANCE_NAME");
								if(errorMsg!=null){
									validationMsgs.add("Instance name" + "$#$" + errorMsg);
								}else{
									validationMsgs.add("Instance name" + "$#$" + "OK");
								}
							}

							validationMsgs.add("SAP ABAP Instance Connectivity" + "$#$" + "OK");
						}
					}
				}
				
	
			}else{	 //--------------SAPControl web service validation---------------------
				
				// Web service path, used when no instance name was configured.
				if (!isIPReachable(host)){
					validationMsgs.add("Host IP/Name" + "$#$" + "Host IP/Name  '"+host+"' is invalid or unreachable");
					
					// The port row is labelled "WSDL Port" when a wsdl_port is set, and "Central
					// WSDL port" otherwise.
					if(wsdl_port !=null && wsdl_port.trim().length()>0){
						validationMsgs.add("WSDL Port" + "$#$" + "NA");
					}else{
						validationMsgs.add("Central WSDL port" + "$#$" + "NA");
					}
					
					validationMsgs.add("OS UserName/Password" + "$#$" + "NA");
					validationMsgs.add("SAPControl Web service connectivity" + "$#$" + "Failed");
				}else{
					
					
					if(!checkSapAbapWSDLConnectivity()){
						
						String errorMsg = (String) validationErrorMap.get("SAP_WSDL_CONNECTIVITY");
						if(errorMsg == null){
							errorMsg = "Something went wrong.";
						}

						// isFaultCode is set only for an "Invalid Credentials" SOAP fault, so the
						// credential row carries the error text.
						if(isFaultCode){
							validationMsgs.add("Host IP/Name" + "$#$" + "OK");
							if(wsdl_port !=null && wsdl_port.length()>0){
								validationMsgs.add("WSDL Port" + "$#$" + "NA");
							}else{
								validationMsgs.add("Central WSDL Port" + "$#$" + "NA");
							}
							
							validationMsgs.add("OS UserName/Password" + "$#$" + errorMsg);
							validationMsgs.add("SAPControl Web service connectivity" + "$#$" + errorMsg);
						}else{
							// A port of the wrong kind answered, so the port row is reported as
							// failed even though a service replied.
							if(isWSDLorCWSDLPortFailed){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								if(wsdl_port !=null && wsdl_port.length()>0){
									validationMsgs.add("WSDL Port" + "$#$" + "Failed");
								}else{
									validationMsgs.add("Central WSDL Port" + "$#$" + "Failed");
								}
								
								validationMsgs.add("OS UserName/Password" + "$#$" + "OK");
								validationMsgs.add("SAPControl Web service connectivity" + "$#$" + errorMsg);
							}
							else if(isWSDLPortFailed){
								String WSDLerrorMsg="";
								if(wsdl_port !=null && wsdl_port.length()>0){
									WSDLerrorMsg = "SAP System is down";
								}else{
									WSDLerrorMsg = "SAP System is down";
								}
								
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								
								if(wsdl_port !=null && wsdl_port.length()>0){
									validationMsgs.add("WSDL Port" + "$#$" + "OK");
								}else{
									validationMsgs.add("Central WSDL Port" + "$#$" + "OK");
								}
								
								validationMsgs.add("SAP System up" + "$#$" + "Failed");
								validationMsgs.add("OS UserName/Password" + "$#$" + "NA");
								validationMsgs.add("SAPControl Web service connectivity" + "$#$" + WSDLerrorMsg);
							}else if(errorMsg!=null){
								validationMsgs.add("Host IP/Name" + "$#$" + "OK");
								validationMsgs.add("OS UserName/Password" + "$#$" + "NA");
								validationMsgs.add("SAPControl Web service connectivity" + "$#$" + errorMsg);
							}
						}

					}else{
						// On success there is one row per check, with the port label chosen the
						// same way as above.
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						if(wsdl_port !=null && wsdl_port.trim().length()>0){
							validationMsgs.add("WSDL Port" + "$#$" + "OK");
						}else{
							validationMsgs.add("Central WSDL Port" + "$#$" + "OK");
						}
						
						validationMsgs.add("OS UserName/Password" + "$#$" + "OK");
						validationMsgs.add("SAPControl Web service connectivity" + "$#$" + "OK");
					}
					
				}
			}
		}catch(Throwable th){
			th.printStackTrace();
		}
	}
	
	/**
	 * Only returns the list that the constructor filled; it runs no checks itself.
	 */
	public ArrayList getValidationMsgs() {
		System.out.println("SapAbapInstanceValidator validationMsgs : "+validationMsgs);
		return validationMsgs;
	}

	/**
	 * Opens a JCo 2 client from the rebuilt arguments. A missing client's reason text is mapped to
	 * one of the failure flags plus a short message under SAP_ABAP_CONNECTIVITY. Errors from
	 * loading the native layer or the JCo classes become missing-library messages.
	 */
	public boolean checkSapAbapJCO2Connectivity(String[] arguments){
		boolean result = false;
		try {
			
			
				AsAbapJco2Base asBase  = null;
				JCO.Client client = null;
				// Stays "SUCCESS" whenever a client was obtained, so the result below is then true
				// whatever executeCommand returned.
				String errorString = "SUCCESS";

				asBase = new AsAbapJco2Base(arguments);
				
				client = asBase.getConnection();
				
				if(client == null) {
					errorString = asBase.getErrorMsgForValidation();
				}
				
				if(client!=null){
					result = asBase.executeCommand(client);
					if(result){
						System.out.println("Debug: Got JCO2.x connection from validation framework");
					}
				}

				// On success the instance name that SAP reports is compared with the configured
				// one, unless the configured name is "none" or "default".
				if(errorString!=null && errorString.equalsIgnoreCase("SUCCESS")){
					if(instanceName!=null && !instanceName.equalsIgnoreCase("none") && !instanceName.equalsIgnoreCase("default")){
						isValidInstance(asBase.getInstanceNameForValidation());
					}
					errorMessage="SUCCESS";
					result=true;
				}else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Client")>-1){
					isClientNameFailed=true;
					errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
					errorMessage=errorString;
					result=false;
				}
				else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Name")>-1){
					isSAPAuthFailed=true;
					errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
					errorMessage=errorString;
					result=false;
				}
				else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Password")>-1){
					isSAPAuthFailed=true;
					errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
					errorMessage=errorString;
					result=false;
				} else if(errorString!=null && errorString.indexOf("ERROR_COMMUNICATION:")>-1){
					String errorMsg = "Invalid sysno or SAP is down, connect to SAP gateway failed.";
					isSysnoFailed=true;
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorMsg);
					errorMessage=errorMsg;
					result=false;
				} else if(errorString!=null && errorString.indexOf("ERROR_PROGRAM:")>-1){
					errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
					errorMessage=errorString;
					result=false;
				} else {
					// unrecognised errors are treated as failures
					result=false;
				}

			
			
		}catch (ExceptionInInitializerError er){
			System.out.println("We are in ExceptionInInitializerError block "+er.getMessage());
			String msg = er.getMessage();
			String msg1="";
			isSupportedFilesMissing=true;
			if(msg!=null && msg.indexOf("JCO.nativeInit():")>-1){
				msg1 = "JCO.nativeInit():";
				// Keeps the text after the last "JCO.nativeInit():" and appends it to the fixed
				// message. This branch, unlike the other two, leaves errorMessage unchanged.
				msg1 =msg.substring(msg.lastIndexOf(msg1)+msg1.length());
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Missing or Wrong RFC files placed for JCO2.x. Could not load middleware layer."+msg1);
				result=false;
			}else if(msg!=null && msg.indexOf("Could not load middleware layer 'com.sap.mw.jco.rfc.MiddlewareRFC'")>-1){
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Missing or Wrong RFC files placed for JCO2.x. Could not load middleware layer.");
				errorMessage="Missing or Wrong RFC files placed for JCO 2.x. Could not load middleware layer.";
				result=false;
			}else{
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Missing or Wrong RFC files placed for JCO2.x. Could not load middleware layer.");
				errorMessage="Missing or Wrong RFC files placed for JCO 2.x. Could not load middleware layer.";
				result=false;
			}
				
		}
		catch(NoClassDefFoundError er){
			isSupportedFilesMissing=true;
			System.out.println("We are in NoClassDefFoundError block "+er.getMessage());
			if("com/sap/mw/jco/JCO$Client".equalsIgnoreCase(er.getMessage())){
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","JCO2.x supported jar file is missing.");
				errorMessage="SAP ABAP JCO2.x supported jars are missing..";
				result=false;
			}else{
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","JCO2.x supported jar file is missing.");
				errorMessage="SAP ABAP JCO2.x supported jar or dll files are missing..";
				result=false;
			}
		}
		catch(Throwable th){
			validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Something went wrong. Error: "+th.getMessage());
			th.printStackTrace();
			result=false;
		}

		return result;
	}
	/**
	 * This mirrors the JCO2 check but uses the JCO 3 classes. When no connection is obtained it
	 * returns false at once, so validate reports the connectivity as failed.
	 */
	public boolean checkSapAbapJCO3Connectivity(String[] arguments){
		AsAbapJco3Base jco3Base =  null;
		boolean result = false;

		try {
		
		
			jco3Base = new AsAbapJco3Base(arguments);
			
			// When getConnection returns false the method returns false at once. No flag or map
			// entry is set, so validate shows the generic "Something went wrong." row.
			if ((jco3Base == null) || (!jco3Base.getConnection()) ){
				System.out.println("Debug: Didn't get JCO3.x connection");
				result = false;
				return result;
			}else {
				jco3Base.executeCommand();
			}


			// Read after executeCommand; the same ordered message tests as in the JCo 2 check
			// follow.
			String errorString = jco3Base.getErrorMsgForValidation();
			if(errorString!=null && errorString.equalsIgnoreCase("SUCCESS")){
				if(instanceName!=null && !instanceName.equalsIgnoreCase("none") && !instanceName.equalsIgnoreCase("default")){
					isValidInstance(jco3Base.getInstanceNameForValidation());
				}
				result=true;
				errorMessage=errorString;
			}else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Client")>-1){
				isClientNameFailed=true;
				errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
				errorMessage=errorString;
				result=false;
			}
			else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Name")>-1){
				isSAPAuthFailed=true;
				errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
				errorMessage=errorString;
				result=false;
			}
			else if(errorString!=null && errorString.indexOf("ERROR_LOGON_FAILURE:")>-1 && errorString.indexOf("Password")>-1){
				isSAPAuthFailed=true;
				errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
				errorMessage=errorString;
				result=false;
			} else if(errorString!=null && errorString.indexOf("ERROR_COMMUNICATION:")>-1){
				
				// the error text sits between the "ERROR" and "TIME" entries of the JCo message
				String errorMsg = errorString.substring(errorString.lastIndexOf("ERROR       ")+12,errorString.lastIndexOf("TIME"));
				isSysnoFailed=true;
				errorMsg=errorMsg.trim();
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorMsg);
				errorMessage=errorMsg;
				result=false;

			} 
			else if(errorString!=null && errorString.indexOf("ERROR_PROGRAM:")>-1){
				errorString  = errorString.substring(errorString.lastIndexOf(":")+1);
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorString);
				errorMessage=errorString;
				result=false;
			} else {
				// unrecognised errors are treated as failures
				result=false;
			}


		}catch (ExceptionInInitializerError er){
			isSupportedFilesMissing=true;
			System.out.println("JCO3.x We are in ExceptionInInitializerError block "+er.getMessage());
			errorMessage=er.getMessage();

			if(errorMessage!=null && errorMessage.indexOf("java.lang.UnsatisfiedLinkError:")>-1){
				if(errorMessage!=null && errorMessage.indexOf("JCo initialization failed")>-1){
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY","rfc file is missing for JCO3.x ");
					result = false;
				}else if(errorMessage!=null && errorMessage.indexOf("Error getting the version of the native layer")>-1){
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Wrong rfc file is placed for JCO3.x.(please check you may placed wrong OS bit version)");
					result = false;
				}else{
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Missing or Wrong RFC files placed for JCO3.x.");
					result = false;
				}
			}else{
				if(errorMessage!=null){
					validationErrorMap.put("SAP_ABAP_CONNECTIVITY",errorMessage);
				}
				result=false;
			}


		}
		catch(UnsatisfiedLinkError er){
			System.out.println("We are in UnsatisfiedLinkError block "+er.getMessage());
			isSupportedFilesMissing=true;
			validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Missing or Wrong RFC files placed for JCO3.x.");
			result=false;
			errorMessage="Missing or Wrong RFC files placed for JCO3.x";

		}catch(NoClassDefFoundError er){
			System.out.println("We are in NoClassDefFoundError block "+er.getMessage());
			isSupportedFilesMissing=true;
			if("com/sap/conn/jco/JCoException".equalsIgnoreCase(er.getMessage())){
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","JCO3.x supported jar file is missing.");
				errorMessage="Missing or Wrong jar files placed for JCO 3.x";
				result=false;
			}else{
				validationErrorMap.put("SAP_ABAP_CONNECTIVITY","JCO3.x supported jar file is missing.");
				errorMessage="Missing or Wrong jar files placed for JCO 3.x";
				result=false;
			}
		}
		catch(Throwable th){
			validationErrorMap.put("SAP_ABAP_CONNECTIVITY","Something went wrong. Error: "+th.getMessage());
			th.printStackTrace();
			result=false;
		}

		return result;
	}


	/**
	 * Only a non-null name that differs from the configured one (ignoring case) fails, and it
	 * records INSTANCE_NAME in the map. A null name counts as valid. Callers ignore the return
	 * value and rely only on the map entry.
	 */
	public boolean isValidInstance(String str){ // compares the instance name reported by SAP with the configured one
		boolean result=true;
		if(str!=null && !str.equalsIgnoreCase(instanceName)){
			validationErrorMap.put("INSTANCE_NAME","Invalid instance name");
			result = false;
		}

		return result;
	}

	/**
	 * Always tries plain HTTP first. With SSL on, HTTPS is tried only when that first attempt set
	 * isSSLPort, meaning it failed at invocation while the port was still reachable. The HTTPS
	 * result then replaces the HTTP result.
	 */
	public boolean checkSapAbapWSDLConnectivity(){
		
		boolean result=false;
		String URLPrefix="http://";
		String wsdlURL = "";
		wsdlURL=""; 
		
		if((wsdl_port !=null && wsdl_port.length()>0))
		{
			wsdlURL=URLPrefix+host+":"+wsdl_port+"/?wsdl";
		}else{
			wsdlURL=URLPrefix+host+":"+central_wsdl_port+"/?wsdl";
		}
		
		
		result=getWSDLConnection(wsdlURL);
		if(isSSL){
			
			// Reached when HTTP did not mark the port as SSL-capable, for example because HTTP
			// already succeeded or got a SOAP fault. The method returns false with a port-down
			// message even when HTTP worked.
			if(!isSSLPort){
				String WSDLerrorMsg="";
				if(wsdl_port!=null && wsdl_port.length()>0){
					WSDLerrorMsg="WSDL Port is down or unavailable";
				}else{
					WSDLerrorMsg="Central WSDL Port is down or unavailable";
				}
				validationErrorMap.put("SAP_WSDL_CONNECTIVITY",WSDLerrorMsg);
				return false;
			}
			
			URLPrefix="https://";
			wsdlURL="";
			if((wsdl_port !=null && wsdl_port.length()>0))
			{
				wsdlURL=URLPrefix+host+":"+wsdl_port+"/?wsdl";
			}else{
				wsdlURL=URLPrefix+host+":"+central_wsdl_port+"/?wsdl";
			}

			result=getWSDLConnection(wsdlURL);
		}
		
		return result;
		
	}
	
	/**
	 * Sends one SOAP operation to the URL and sorts the reply. A fault reply sets a message and
	 * possibly isFaultCode or isWSDLorCWSDLPortFailed. An invoke error either marks the port for
	 * an SSL retry or marks it failed. Any other non-empty reply counts as success.
	 */
	public boolean getWSDLConnection(String urlname){
		boolean result=false;
		String errMsg="";
		try{
			String correctOperation="";
			// The queue statistic operation is used for an instance WSDL port, and the enqueue
			// statistic operation for the central port. A reply saying the service is unsupported
			// therefore shows the two port values were swapped.
			if(wsdl_port !=null && wsdl_port.length()>0){
				correctOperation = "GetQueueStatistic";
			}
			else{
				correctOperation = "EnqGetStatistic";
			}

			String soapRequest=sapCntrlBase.getSoapRequest(correctOperation);
			String response=SapControlBase.invokeOperation(soapRequest,correctOperation,urlname,os_Username,os_Password);

			// An empty reply returns false without writing a map entry, so validate falls back to
			// its generic message.
			if(response==null || response.trim().length()==0){
				result=false;
			}else{

				if(response==null){
					result=false;
				}else{
					
					
					if(response.indexOf("faultcode")>=0 || response.indexOf("faultstring")>=0){
						
						String WSDLerrorMsg="";
						// The strings are tested with indexOf(...) > 0, so text at the very start
						// of the reply is not matched.
						if(response.indexOf("Invalid Credentials")>0){
							WSDLerrorMsg="Invalid username/password; logon denied";
							isFaultCode=true;
						}else if(response.indexOf("Enqueue service not supported")>0 || response.indexOf("No queue information available")>0){
							if((wsdl_port !=null && wsdl_port.length()>0)){
								WSDLerrorMsg="Central WSDL port value configured for WSDL port";
							}else{
								WSDLerrorMsg="WSDL port value configured for Central WSDL port";
							}
							isWSDLorCWSDLPortFailed=true;
						}else{
							if((wsdl_port !=null && wsdl_port.length()>0)){
								WSDLerrorMsg="WSDL Port is down or unavailable";
							}else{
								WSDLerrorMsg="Central WSDL Port is down or unavailable";
							}
						}
						
						validationErrorMap.put("SAP_WSDL_CONNECTIVITY",WSDLerrorMsg);
						result=false;
					}
					else if(response.indexOf("ERROR in Invoke Operation >")>-1){
						
						// On the first invoke error with SSL on, a reachable connector port marks
						// the port for the HTTPS retry and stores no message. Otherwise the port
						// is recorded as down.
						if(!isSSLPort && isSSL && isSpecificPortReachable(connectorport)){
							isSSLPort=true;
						}else{
							
							String WSDLerrorMsg="";
							if(wsdl_port!=null && wsdl_port.length()>0){
								WSDLerrorMsg="WSDL Port is down or unavailable";
								isWSDLPortFailed=true;
							}else{
								WSDLerrorMsg="Central WSDL Port is down or unavailable";
								isWSDLPortFailed=true;
							}
							validationErrorMap.put("SAP_WSDL_CONNECTIVITY",WSDLerrorMsg);
						}
						
						result=false;
					}
					else{
						result=true;
					}

				}
			}
		}catch(Throwable th){
			errMsg="";
			errMsg=getStackTraceAsString(th);
			String WSDLerrorMsg="";
			if(errMsg.indexOf("DestinationException")>0){
				WSDLerrorMsg="WSDL port is down or listener is down";
			}else if(errMsg.indexOf("NoPermissionException")>0){
				WSDLerrorMsg="Invalid username/password; logon denied";
			}else{
				WSDLerrorMsg="Listener refused the connection due to 'Unknown  WSDL Port'";
			}

			validationErrorMap.put("SAP_WSDL_CONNECTIVITY",WSDLerrorMsg);
			result=false;
		}


		return result;

	}
	
	/**
	 * Runs one validation from the command line, with rFid false, and prints the resulting rows
	 * through getValidationMsgs.
	 */
	public static  void main(String arg[]){
		
		new SapAbapInstanceValidator(arg, new Boolean(false)).getValidationMsgs();
	}

}
