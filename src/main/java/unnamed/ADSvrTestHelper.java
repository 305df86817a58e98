/*
 * Checks whether an LDAP directory server answers and how long it takes, using JNDI. A constructor
 * builds the connection environment, either with a user@domain principal and password or with no
 * credentials. setConnectionTimeOut then adds a connect timeout to that same environment.
 * executeDiscovery binds, reads a naming-context attribute from the server's root entry and looks
 * up that context. It records found, startTime and endTime, which getResponseTime then turns into
 * seconds. The no-argument executeDiscovery tries the root-domain context first, then the default
 * context, and remembers which one worked for later calls.
 */
package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.PartialResultException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class ADSvrTestHelper
{

	private String targetHost;
	private int portNo;
	
	private Hashtable env  = null;
	private NamingEnumeration ee;
	
	private StringTokenizer token1;
	private StringTokenizer token2;
	private Object obj;
	private String rootDomainNCStr;
	
	
	private String str = "";
	int port ;
	public boolean found = false;
	double startTime;
	double endTime;
	double responseTime;
	String connectTimeOut;
	
	private boolean discovered = false;
	private boolean isRootAuthentication = true;// by default 
	String user;
	String domain;
	public void setConnectionTimeOut(int i){
		// The value is stored as a string of milliseconds under the JNDI LDAP provider's
		// connect-timeout key; it takes effect only for contexts created after this call.
		connectTimeOut = ""+i;
		env.put("com.sun.jndi.ldap.connect.timeout", connectTimeOut);
	}
	public ADSvrTestHelper(String strAddress, int port, String domain, String user, String password, boolean useSSL){
		env = new Hashtable();
		this.user=user;
		this.domain = domain;
		responseTime = -1;
		targetHost = strAddress;
		portNo = port;
		
		this.targetHost = targetHost.trim();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		String strURL = "ldap://"+ this.targetHost + ":" + portNo;
		if(useSSL) {
			strURL = "ldaps://" + this.targetHost + ":" + portNo;
						
			String strJavaHome  = System.getProperty("java.home");
			
			// This sets a JVM-wide system property, so it applies to every SSL connection the
			// process opens, not only this one.
			System.setProperty("javax.net.ssl.trustStore", strJavaHome+"/lib/security/cacerts");

			env.put("java.naming.security.protocol","ssl");

			// The LDAP provider loads the socket factory by this class name when it opens the
			// ldaps connection.
			env.put("java.naming.ldap.factory.socket","com.eg.MySSLSocketFactory");
			
		}
		env.put(Context.PROVIDER_URL, strURL );
		String strUserPrincipal = user+"@" + domain;
		env.put(Context.SECURITY_PRINCIPAL,strUserPrincipal);
		env.put(Context.SECURITY_CREDENTIALS, password);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");    
		env.put(Context.REFERRAL, "follow");
	}
	/**
	 * Same setup as the other constructor, but no principal or credentials are put in the
	 * environment, and user and domain stay null.
	 */
	public ADSvrTestHelper(String strAddress, int port, boolean useSSL){
		env = new Hashtable();
		
		responseTime = -1;
		targetHost = strAddress;
		portNo = port;
		
		this.targetHost = targetHost.trim();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		String strURL = "ldap://"+ this.targetHost + ":" + portNo;
		if(useSSL) {
			strURL = "ldaps://" + this.targetHost + ":" + portNo;
						
			String strJavaHome  = System.getProperty("java.home");
			
			System.setProperty("javax.net.ssl.trustStore", strJavaHome+"/lib/security/cacerts");

			env.put("java.naming.security.protocol","ssl");

			env.put("java.naming.ldap.factory.socket","com.eg.MySSLSocketFactory");
			
		}
		
		
		env.put(Context.PROVIDER_URL, strURL);	
		env.put(Context.SECURITY_AUTHENTICATION, "simple");    
		env.put(Context.REFERRAL, "follow");
	}
	/**
	 * This method returns Availability 
	 * 
	 * @return true if the naming context was found, else false
	 */
	public boolean executeDiscovery(){
		// Once a context type has succeeded, only that attribute is tried again, with no fallback
		// to the other.
		if (discovered){
			if (isRootAuthentication){// ROOT_AUTHENTICATION
				return executeDiscovery("rootDomainNamingContext");
			}
			else if(!isRootAuthentication){	// Normal Authentication
				return executeDiscovery("defaultNamingContext");
			}
		}
		// On the first call, rootDomainNamingContext is tried before defaultNamingContext, and the
		// success flags are set only when one of them works.
		boolean result = executeDiscovery("rootDomainNamingContext");// by default root authentication
		if(result){
			discovered = true;
			isRootAuthentication = true;
		}
		else{
			result = executeDiscovery("defaultNamingContext");
			if (result){
				isRootAuthentication = false;
				discovered = true;
			}
		}
		return result;
	}
	public boolean executeDiscovery(String param){
		
		DirContext ctx = null;
		found = false;
		try
		{
			startTime = System.currentTimeMillis();
			ctx = new InitialDirContext(env);
			
			// The root entry is read with the empty name. Attribute.toString gives "name: value".
			// If the server lacks the attribute, get returns null and the resulting exception ends
			// in the generic catch, returning false.
			rootDomainNCStr = ctx.getAttributes("").get(param).toString();
			if(rootDomainNCStr != null && rootDomainNCStr.length() != 0){
				// attribute text is "name: value"; keep the value part
				token1 = new StringTokenizer(rootDomainNCStr,":");
				token1.nextToken();
				// For "rootDomainNamingContext: DC=corp,DC=local" the second token, trimmed, is
				// "DC=corp,DC=local".
				rootDomainNCStr = token1.nextToken().trim();

				// Reading the context's own attributes confirms that the entry is reachable with
				// these credentials; the result itself is not used.
				ctx.getAttributes(rootDomainNCStr);
				found = true;
			}
		 
			endTime = System.currentTimeMillis(); 	
			
			ctx.close();
		}
		catch (PartialResultException e)	{
			endTime = System.currentTimeMillis();
			e.printStackTrace();
			try	{
				if (ctx != null)
					ctx.close();
			}
			catch (Exception e1) {}
			// A PartialResultException still counts as found, with endTime set, so a response time
			// is reported.
			found = true;
			ctx = null;
			return found;
		}
		catch (Exception e)
		{
			// With the credential-less constructor this prints "null@null".
			System.out.println("UserPrincipalName = "+user+"@" +domain);
			e.printStackTrace();
			try
			{
				if(ctx != null) 
					ctx.close();
			}
			catch (Exception ee){}
			ctx = null;
			found = false;
			return found;
		}
		ctx= null;
		return found;
	}
	
	private double getTimeDiff(){
		if (found){
			// For example, startTime 1000 and endTime 1250 give 0.25 seconds; -1 means the last
			// discovery failed.
			responseTime = endTime - startTime;
			responseTime = responseTime / 1000;
			if(responseTime > 0)
				responseTime = responseTime;
			return responseTime;
		}
		else
			return -1;		
	}
	
	/**
	 * This method returns response time by executing above method
	 * 
	 * @return response time
	 */
	public double getResponseTime(){
		return getTimeDiff();
	}
	public static void main(String args[]){
		// Only five arguments are required; the sixth, the timeout in seconds, is optional and
		// defaults to 5 seconds. The password is read from the environment.
		if(args.length < 5){
			System.out.println("EG_AD_PASSWORD=<password> java ADSvrTestHelper <host> <ldap-port> <domain name> <username> <ssl> <timeout>");
			return;
		}
		String host = args[0];
		int ldapport = 389;
		try{
			// A non-numeric port falls back to 389.
			ldapport = Integer.parseInt(args[1]);
		}
		catch(Exception e){
			ldapport = 389;
		}
		String domain = args[2];
		String user = args[3];
		String password = String.valueOf(System.getenv("EG_AD_PASSWORD"));
		String s = args[4];
		boolean isSSL = false;
		// Only "true" or "yes", in any case, turn on SSL.
		if(s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")))
			isSSL = true;
		ADSvrTestHelper adHelp = null;
		// If any of domain, user or password is "none", the connection is made without
		// credentials.
		if(domain.equals("none") || user.equals("none") || password.equals("none"))
			adHelp = new ADSvrTestHelper(host, ldapport,isSSL);
		else
			adHelp = new ADSvrTestHelper(host,ldapport,domain,user,password,isSSL);
		//timeout
		int t0 = 5000;
		if(args.length >= 6){
			String ts = args[5];
			try{
				if(ts != null && ts.length() > 0){
					t0 = Integer.parseInt(ts);
					// The timeout argument is in seconds, so "10" becomes 10000 ms; an unparsable
					// value resets it to 5000.
					t0 *= 1000;
				}
			}catch(Exception e){
				t0 = 5000;
			}
		}
		// This has to run before executeDiscovery, because the timeout is read when the directory
		// context is created.
		adHelp.setConnectionTimeOut(t0);
		System.out.println("Availability="+adHelp.executeDiscovery());
		System.out.println("ResponseTime="+adHelp.getResponseTime());
	}
}
