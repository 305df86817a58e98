/*
 * Checks whether a Nutanix Prism endpoint can be reached and logged into, and records the outcome
 * as three "label$#$status" messages. The constructor parses "-name:value" arguments into the
 * public fields, creates the message list and then runs validate at once, so a caller only needs
 * to construct the object and read getValidationMsgs. validate calls getConnection, which sends
 * one authenticated GET to the clusters REST path and closes it. Only when that fails does
 * validate probe the host and the web port to say which step broke.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgSpecsInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

class NutanixServerValidator extends EgServerValidator 
{
	/**
	 * Holds only the most recent request; getConnection replaces it and disconnect closes it, but
	 * the reference is kept afterwards.
	 */
	public HttpURLConnection connection = null;
	public String reportingName		= "";
	public String test				= "";
	public String host    			= "";
	public String port    			= "";
	public String webport           = "";
	public String PrismUser        = "";
	public String PrismPassword    = "";
	public String domain			= "";
	public String isAgentLess		= "";
	public boolean isSSL			= false;
	
	public String alMode = "";
	public String alUser = "";
	public String alPassword ="";
		
	public String sshPort         = "";
	
	public String validationErrorMessage = "";
	
	 /**
	  * getConnection appends "clusters" directly after this path, so the trailing slash must stay.
	  */
	 public String prefix = "/PrismGateway/services/rest/v1/";
	 /**
	  * Stays null until the argument loop ends; each validate run appends three label/status
	  * strings.
	  */
	 public ArrayList validationMsgs = null;
	 
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	public NutanixServerValidator(String[] argsT, Boolean isRequestOnConsole)
	{
		super(argsT);
		
		// Each argument must contain a colon, or substring throws. The name is the text before the
		// first colon, trimmed and matched case-insensitively. The value is everything after it,
		// untrimmed, so it may itself contain colons. A repeated name overwrites the earlier
		// value, and unknown names are ignored.
		if (argsT != null && argsT.length > 0)
		{
			for (int i = 0; i < argsT.length; i++)
			{
				String paramString = argsT[i];
				String runtimeParamName = paramString.substring(0, paramString.indexOf(":"));
				String runtimeParamValue = paramString.substring(paramString.indexOf(":") + 1);
				runtimeParamName = runtimeParamName.trim();
				if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-host")) 
				{
					host = runtimeParamValue;
					
				} 
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-port"))
				{
					port = runtimeParamValue;
				
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-webport")) 
				{
					webport = runtimeParamValue;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-ssl")) 
				{
					String str_ssl = runtimeParamValue;
					
					// "true" or "yes" in any case turns SSL on; any other value, such as "1",
					// leaves it off.
					if (str_ssl != null && (str_ssl.equalsIgnoreCase("true") || str_ssl.equalsIgnoreCase("yes"))) 
					{
						isSSL = true;
					} else
					{
						isSSL = false;
					}
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-rptname")) 
				{
					reportingName = runtimeParamValue;
				} 
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-test"))
				{
					test = runtimeParamValue;
				}
				
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-Prism_IP")) 
				{
					vCenterIp = runtimeParamValue;
				}	
				else if (runtimeParamName != null && (runtimeParamName.equalsIgnoreCase("-Prism_user") || runtimeParamName.equalsIgnoreCase("-Nutanix_prism_user"))) 
				{
					PrismUser = runtimeParamValue;
				}
				else if (runtimeParamName != null && (runtimeParamName.equalsIgnoreCase("-Prism_password") || runtimeParamName.equalsIgnoreCase("-Nutanix_prism_password"))) 
				{
					String str_password = runtimeParamValue;
					// The value arrives encrypted; after decryption only the text before the first
					// "~EG~" marker is kept, and text without the marker is used whole.
					str_password = EgCrypt.decrypt(str_password);
					if (str_password.indexOf("~EG~") != -1) 
					{
						str_password = str_password.substring(0, str_password.indexOf("~EG~"));
					}
					PrismPassword = str_password;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-domain")) 
				{
					domain = runtimeParamValue;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-agentless")) 
				{
					isAgentLess = runtimeParamValue;
					// Only "y" or "Y" maps to "true"; "yes" maps to "false".
					if (isAgentLess != null && (isAgentLess.equalsIgnoreCase("y"))) 
					{
						isAgentLess = "true";
					} 
					else 
					{
						isAgentLess = "false";
					}
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-sshPort")) 
				{
					sshPort = runtimeParamValue;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-almode"))
				{
					alMode = runtimeParamValue;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-aluser"))
				{
					alUser = runtimeParamValue;
				}
				else if (runtimeParamName != null && runtimeParamName.equalsIgnoreCase("-alpassword"))
				{
					String str_password = runtimeParamValue;
					str_password = EgCrypt.decrypt(str_password);
					if (str_password.indexOf("~EG~") != -1) 
					{
						str_password = str_password.substring(0,
								str_password.indexOf("~EG~"));
					}
					alPassword = str_password;
				}

		}
			
	}
		// The list must exist before validate runs, because validate appends to it without a null
		// check.
		validationMsgs = new ArrayList();
		validate();
  }
	
	public void validate()
	{
		  try
		  {
		  	   specsInfo.isPortRelevantForTest(test);
               // A successful login already proves host and port are fine, so the probes run only
               // after a failure, narrowing the cause from host to web port to credentials.
               if(!getConnection())
	           {
		          if (!isIPReachable())
		          {
		          	validationMsgs.add("Nutanix Prism Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$Nutanix Prism IP/Name '"+vCenterIp+"' is invalid or Nutanix Prism IP/Name is unreachable");
					validationMsgs.add("Web Port$#$NA");
		          }
		          else if(!isSpecificPortReachable(webport))
		          {
		          	validationMsgs.add("Nutanix Prism Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Web Port$#$Nutanix Prism Webport settings is incorrect");
					
		          }
		          else
		          {
		          	validationMsgs.add("Nutanix Prism Connectivity$#$Invalid username/password; logon denied");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Web Port$#$OK");
		          }		                
	     }
	    else
	     	 {
	       	   validationMsgs.add("Nutanix Prism Connectivity$#$OK");
			   validationMsgs.add("Host IP/Name$#$OK");
			   validationMsgs.add("Web Port$#$OK");
	       	}
		  }
		  catch (Exception e) 
		  {
				// Exceptions are only printed, so the list may then hold fewer than three
				// messages.
				e.printStackTrace();
		  }
		}
	
	
	public boolean getConnection()
	{
		String targetHost = "";
		String cli = "";
		
		// The Prism IP from -Prism_IP takes priority over -host unless it is empty or "none" in
		// any case, and choosing it also sets isUsingVC.
		if(this.vCenterIp != null && this.vCenterIp.length() > 0 && !this.vCenterIp.equalsIgnoreCase("none"))
		{	
			targetHost = this.vCenterIp;
			this.isUsingVC = true;
		}	
	    else
		{	
		    targetHost = host;
		}
	
        //Check for SSL	
		if(this.isSSL)	
		{
			cli = "https://" + targetHost + ":" + webport + prefix + "clusters";
		}		
		else	    
		{	
		    cli = "http://" + targetHost + ":" + webport + prefix + "clusters";
		 }
		
		if(cli != null && !cli.equalsIgnoreCase("")){		
			try
			{
				//Check for SSL		
				if (cli.startsWith("https")) 
				{
					// A failure here is only printed, and the request is still attempted.
					EgSSL.getInstance();
					EgSSL.enableSSL();
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
					// User and password are joined by a colon, turned into bytes with the platform
					// default charset, then Base64-encoded for the Basic header.
					String authString = PrismUser+":"+PrismPassword;
					byte[] authEncBytes = Base64.encodeBase64(authString.getBytes());
					String authStringEnc = new String(authEncBytes); 		
					URL url = new URL(cli);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					// The connection must open within 500 ms, but the response may take up to
					// 180000 ms, three minutes.
					connection.setConnectTimeout(500);					
					connection.setReadTimeout(180000);
					connection.setRequestProperty("Authorization", "Basic " + authStringEnc);		
					connection.setRequestProperty("Cache-Control", "no-cache");
					connection.connect();
					// Only status 200 counts as a valid login; any other code, redirects included,
					// returns false.
					if (connection.getResponseCode()!=200){
					   disconnect();
					   return false;
					}
					else
					{
						disconnect();
						return true; 
					}
			
			}
			catch(Exception ex)
			{
				disconnect();
				ex.printStackTrace();
				return false;
			}
		}
		return false;
    }	
	
	/**
	 * Ignores any error so that every exit path of getConnection can call it.
	 */
	public void disconnect()
	{
		try
		{
			if(connection != null)
				connection.disconnect();
		}
		catch(Exception ex){}
	}
	
	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}
	
	public static void main(String[] args)
	{
		// Validation runs inside the constructor; the messages are collected but not printed.
		NutanixServerValidator nutanixServerValidator = new NutanixServerValidator(args, new Boolean(true));
	}
}
