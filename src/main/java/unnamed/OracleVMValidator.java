/*
 * Parses "-key:value" arguments into public fields and validates at construction by trying a login
 * to Oracle VM Manager. The outcome is recorded as three "label$#$result" messages, which callers
 * read through getValidationMsgs. When the login fails, validate narrows the cause in a fixed
 * order: first an unreachable IP, then an unreachable web port, and otherwise rejected
 * credentials. The manager address falls back to -host when -Oracle_vm_mgr is empty or "none". A
 * short reason is also left in validationErrorMessage when the login throws.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.client.OvmWsClientFactory;
import com.oracle.ovm.mgr.ws.model.WsException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

class OracleVMValidator extends EgServerValidator
{
	public	String reportingName 		= "";
	public	String test					= "";
	public	String host					= "";
	public	String port					= "";
	public	String webport				= "";
	public	String OvmMgrIp				= "";
	public	String OvmMgrUser			= "";
	public	String	OvmMgrPass			= "";
	public	String domain				= "";

	public	String isAgentLess  		= "";
	public	boolean isSSL               = false;

	public	String alMode  				= "";
	public	String alUser				= "";
	public	String alPassword			= "";
	public	String	sshPort				= "";

	public	String validationErrorMessage="";
	/**
	 * A completed validate adds exactly three entries in the order connectivity, host, web port.
	 * The list stays empty if an exception occurs before the first add.
	 */
	public ArrayList validationMsgs		  =null;
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	/**
	 * Client held only for the duration of one getConnection call.
	 */
	private OvmWsClient 		api 			= null;

	/**
	 * Each argument must contain a colon, or substring throws. The key before the first colon is
	 * trimmed and matched ignoring case, while the value is kept untrimmed. Unknown keys are
	 * ignored, and a repeated key overwrites the earlier value.
	 */
	public OracleVMValidator(String[] args,Boolean isGUI)
	{
		super( args );
		if(args != null && args.length > 0)
		{
			for(int i=0;i<args.length;i++)
			{
				String arg=	args[i];
				String key	= arg.substring(0, arg.indexOf(":"));
				String value= arg.substring(arg.indexOf(":")+1);

				key	= key.trim();

				if(key != null && key.equalsIgnoreCase("-host") )
					host = value;
				else if(key != null && key.equalsIgnoreCase("-port") )
					port = value;
				else if(key != null && key.equalsIgnoreCase("-webport") )
					webport = value;
				else if(key != null && key.equalsIgnoreCase("-ssl") )
				{
					String ssl = value;
					// Only "true" or "yes", in any case, enable SSL, and any other value sets
					// false.
					if(ssl!= null &&(ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
						isSSL = true;
					else
						isSSL = false;
				}
				else if(key != null && key.equalsIgnoreCase("-rptname") )
					reportingName = value;
				else if(key != null && key.equalsIgnoreCase("-test") )
					test = value;
				else if(key != null && key.equalsIgnoreCase("-Oracle_vm_mgr") )
					OvmMgrIp = value;
				else if(key != null && key.equalsIgnoreCase("-Oracle_vm_mgr_user") )
					OvmMgrUser = value;
				else if(key != null && key.equalsIgnoreCase("-Oracle_vm_mgr_pass") )
				{
					String pass = EgCrypt.decrypt( value );
					// The decrypted text is cut at the first "~EG~", so "abc~EG~123" becomes
					// "abc", and text without the marker is kept whole.
					if ( pass.indexOf( "~EG~" ) != -1 )
						pass = pass.substring( 0, pass.indexOf( "~EG~" ) );
					OvmMgrPass =pass;
				}
				else if(key != null && key.equalsIgnoreCase("-domain") )
					domain = value;
				else if(key != null && key.equalsIgnoreCase("-agentless") )
				{
					isAgentLess = value;
					// Only "y" maps to "true", so a value of "yes" becomes "false".
					if(isAgentLess !=null && isAgentLess.equalsIgnoreCase("y"))
						isAgentLess = "true";
					else isAgentLess = "false";
				}
				else if(key != null && key.equalsIgnoreCase("-sshPort") )
					sshPort = value;
				else if(key != null && key.equalsIgnoreCase("-almode") )
					alMode = value;
				else if(key != null && key.equalsIgnoreCase("-aluser") )
					alUser = value;
				else if(key != null && key.equalsIgnoreCase("-alpassword") )
				{
					String pass = EgCrypt.decrypt(value);
	            	if(pass.indexOf("~EG~") != -1)
	            		pass = pass.substring(0,pass.indexOf("~EG~"));
	            	alPassword = pass;
				}
			}
		}
		// Created before validate runs so that validate can add to it.
		validationMsgs = new ArrayList();
		validate();

	}


	public void validate()
	{
		try
		{

			specsInfo.isPortRelevantForTest(test);
			if(!getConnection())
			{
				// The IP check comes first because a closed port or a login result means nothing
				// when the host cannot be reached.
				if (!isIPReachable() ) //if IP is not reachable
				{
					validationMsgs.add("Oracle VM Connectivity$#$Failed");
	   				validationMsgs.add("Host IP/Name$#$Oracle VM IP/Name '"+OvmMgrIp+"' is invalid or Oracle VM IP/Name is unreachable");
					validationMsgs.add("Web Port$#$NA");
					return;
				}
				else if (!isSpecificPortReachable( webport ))
				{
					validationMsgs.add("Oracle VM Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Web Port$#$Oracle VM Webport settings is incorrect");
					return;
				}
				else
				{
					// Reached when both the host and the web port answer but the login still
					// failed, so the credentials are reported as the cause.
					validationMsgs.add("Oracle VM Connectivity$#$Invalid username/password; logon denied");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Web Port$#$OK");
					return;
				}

			}
			else
			{
				validationMsgs.add("Oracle VM Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Web Port$#$OK");
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns true only when login completes without throwing, and any exception returns false.
	 * The session is logged out on every path.
	 */
	public boolean getConnection( )
	{
		try
		{


			setSSl();

			String ovmHost = "";
			// An explicit manager address other than "none" takes precedence over -host.
			if ( OvmMgrIp != null && OvmMgrIp.length() > 0 && !OvmMgrIp.equalsIgnoreCase( "none" ) )
				ovmHost = OvmMgrIp;
			else
				ovmHost = host;

			String dialect = "XML";

			api = OvmWsClientFactory.getOvmWsClient("SOAP");
			api.setDialect( dialect  );
			// The web port, not -port, is the port the client connects to.
			api.initialize(ovmHost,webport,true);
			api.login( OvmMgrUser, OvmMgrPass, Locale.getDefault() );


			if(api == null)
			{
				System.out.println(" [OracleVMValidator] OvmWsClient is "+api+" so return");
				disConnect();
				return false;
			}

			disConnect();
			return true;
		}
		catch (Exception e)
		{
			try
			{
				// A WsException is read as credential rejection, and any other exception as an
				// unreachable manager.
				if ( (Object) e instanceof WsException )
					 validationErrorMessage= "Invalid username/password; logon denied";
				else
				{
					validationErrorMessage= "OracleVMValidator ip invalid or Oracle VM IP/Name is unreachable";
					e.printStackTrace();
				}
				disConnect();
			}
			catch (Exception e1)
			{
				validationErrorMessage= "OracleVMValidator ip invalid or Oracle VM IP/Name is unreachable";
				disConnect();
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Logout failures are printed and swallowed, and api is set to null only when logout returns
	 * normally.
	 */
	public void disConnect( )
	{
		try
		{
			if ( api != null )
				api.logout();
			api = null;
		}
		catch (Exception e)
		{
			System.out.println( "Exception in [OracleVMValidator] while calling disConnect" );
			e.printStackTrace();
		}
	}


	/**
	 * Installs a TLS context with no key managers and the default trust managers as the JVM-wide
	 * default. Errors are printed and leave the previous default active.
	 */
	public void setSSl()
	{
		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init( new KeyManager[0], null, new SecureRandom());
			SSLContext.setDefault(sc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Returns the list itself, so a caller sees and can change the same entries.
	 */
	public ArrayList getValidationMsgs()
	{
		return validationMsgs;
	}


	/**
	 * Construction alone runs the whole validation, and the resulting messages are not printed
	 * here.
	 */
	public static void main(String[] args)
	{
		new OracleVMValidator(args,new Boolean(true));
	}
}
