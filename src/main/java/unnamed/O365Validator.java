/*
 * Validates Office 365 connectivity from manager-supplied arguments. The constructor parses
 * "-Key:value" arguments, decrypts the password values and builds the RunAs prefix. It then calls
 * validate, which may run the IE proxy script once per process and then runs O365Validate.ps1.
 * Exactly one "O365 Connectivity$#$<result>" message is recorded, whether the result is OK, an
 * authentication error or a failure to validate.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class O365Validator extends EgServerValidator {
	/*==========================================================================================
	 * 
	 *  O365 validator class
	 *  
	 * ========================================================================================*/
	
	public boolean  isFromManager=false;

	/* Messages resulting from the validations done by this validator.
	 * 
	 * Each element is a string of the format
	 * 	 <RuleLabelName>$#$<TEST_RESULT>
	 * where TEST_RESULT is "OK" or a failure reason. */ 
	public ArrayList validationMsgs = null;
	String o365UserNam ="";
	String o365Passwrd="";
	String domainUsr="";
	String domainPass="";
	String domainNam="";
	String proxyHst="";
	String proxyPrt="";
	String proxyUsr="";
	String proxyPass="";
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util Outil = O365Util.getInstance();
	String runAs;
	
	/**
	 * Each argument must contain a colon. The key is the text before the first colon, trimmed and
	 * matched ignoring case; the value is the untrimmed remainder, so it may itself contain
	 * colons.
	 */
	public O365Validator(String [] args, Boolean fromManager)
	{
		super(args);
		if(args!=null && args.length>0)
		{
			for(int i=0;i<args.length;i++)
			{
				String param=args[i];
				String key=param.substring(0,param.indexOf(":"));
				String values=param.substring(param.indexOf(":")+1);
				String getKey=key.trim();
				if(getKey!=null && getKey.equalsIgnoreCase("-O365_User_Name"))
				{
					o365UserNam=values;							
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-O365_Password"))
				{
					o365Passwrd=getDecrypt(values);				
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Domain_User_Name"))
				{
					domainUsr=values;								
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Domain_Password"))
				{
					domainPass=getDecrypt(values);				
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Domain_Name"))
				{
					domainNam=values;							
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Proxy_Host"))
				{
					proxyHst=values;				
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Proxy_Port"))
				{
					proxyPrt=values;							
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Proxy_User_Name"))
				{
					proxyUsr=values;								
				}
				if(getKey!=null && getKey.equalsIgnoreCase("-Proxy_Password"))
				{
					proxyPass=getDecrypt(values);				
				}
			}
		}
		// Must be built before validate runs, because validate uses runAs when domain credentials
		// are present.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
		validationMsgs = new ArrayList();
		/*	Run all the validations ( methods that add messages to validationMsgs List )
		 */
		validate();
		isFromManager = fromManager; 
	}
	/**
	 * Decrypts the value and keeps only the text before the first '~'; for example, "secret~x"
	 * gives "secret".
	 */
	private String getDecrypt(String key) {
		String decrypt=EgCrypt.decrypt(key);
		StringTokenizer st=new StringTokenizer(decrypt,"~");
		String getValue=st.nextToken();
		return getValue;
	}
	/**
	 *  Checks O365 connectivity with the configured credentials and proxy settings.
	 */  
	public void validate(){
		try {
			// These fields default to empty rather than "none", so only an explicit "none" value
			// (any case) skips the IE proxy step.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
			String IEShellPath =new StringBuilder().append(EgInstallInfo.getInstallDir()).append("/lib/UpdateIEProxySettings.ps1").append(" ").append(proxyHst).append(":").append(proxyPrt).toString();   
			String command =  "powershell.exe \"" + IEShellPath;
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none") ){
				command = new StringBuilder().append(runAs).append(" ").append("\"-file ").append(IEShellPath).append("\"").toString();
			}
			egUtil.getExecOutputLinesFromeGRunas(command); 
			O365Util.isFrstRunIE=false;
			}
			// Argument order for this script is user, encoded password, proxy host, proxy port,
			// proxy user and encoded proxy password, each as a separate argument.
			String shellpath = new StringBuilder().append(EgInstallInfo.getInstallDir()).append("\\lib\\O365Validate.ps1").append(" ").append(o365UserNam).append(" ").append(O365Util.O365Encrypt(o365Passwrd)).append(" ").append(proxyHst).append(" ").append(proxyPrt).append(" ").append(proxyUsr).append(" ").append(O365Util.O365Encrypt(proxyPass)).toString();
			if(EgMainAgent.isPSSignedScriptEnabled) {
			shellpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365Validate.ps1 " + o365UserNam + " " + O365Util.O365Encrypt(o365Passwrd) + " " + proxyHst + " " + proxyPrt + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass);
			}			
			String VLallcommand = "powershell.exe " + "\"" + shellpath
					;
	    	if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
	    	{
	    		VLallcommand = new StringBuilder().append(runAs).append(" ").append("\"-file ").append(shellpath).append("\"").toString();      		
	    	}
			ArrayList ValErr=egUtil.getExecOutputLinesFromeGRunas(VLallcommand);
			// Success means the first stdout line equals "success", ignoring case; any other first
			// line records the authentication error. Missing or empty output throws and records
			// the "Unable to validate" message instead.
			Boolean isSccss=Boolean.valueOf(((ArrayList)ValErr.get(0)).get(0).toString().equalsIgnoreCase("success"));
			if (isSccss==true) {
				validationMsgs.add("O365 Connectivity"+ "$#$"
						+ "OK");
			} else {
				validationMsgs.add("O365 Connectivity"
						+ "$#$"
						+ "Authentication Error: Bad username or "
						+ "password.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			validationMsgs.add("O365 Connectivity" + "$#$"
					+ "Unable to validate O365 connectivity.");
		}
	}
	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList getValidationMsgs(){
		return validationMsgs;
	}
}
