/*
 * Sends authenticated GET requests to a RHEV manager's REST interface and prints each response.
 * The constructor turns its string arguments into a user name with domain, a decrypted password, a
 * port and a scheme; init must then build the client, target host and context that every getOutput
 * call reuses, and release shuts the client's connections down at the end. main runs this sequence
 * against a fixed set of API paths.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;

public class EgRhevReport {    

    HttpClient httpclient  = null;
    HttpHost connHost      = null;
    String rhev_mgr_ip     = null;
    String rhev_mgr_user   = null;
    String rhev_mgr_pwd    = null;
    int   rhev_port        = 8443;
    String sslURL          = "https"; 
    BasicHttpContext localcontext = null;
    
    public EgRhevReport(String rhev_mgr_ip, String userName, String passwd, String domainName, String port, String isSSL)
    {
    	this.rhev_mgr_ip = rhev_mgr_ip;
    	// "none" or "null" in any case maps to internal, so user admin with domain none becomes
    	// admin@internal.
    	if( domainName.equalsIgnoreCase("none") || domainName.equalsIgnoreCase("null")) domainName = "internal" ;
    	this.rhev_mgr_user = userName+"@"+domainName;
    	this.rhev_mgr_pwd = EgCrypt.decrypt(passwd);
    	int connPort = 8443;
    	try
    	{
    		// A port that is not a number keeps 8443: "abc" gives 8443, "443" gives 443.
    		connPort = Integer.parseInt(port);
    	}
    	catch(Exception e)
    	{
    	}
    	this.rhev_port = connPort;
    	// A null or blank flag keeps the https default; "true" or "yes" in any case gives https
    	// and every other value gives http.
    	if( null != isSSL && isSSL.trim().length() > 0 )
    	{
    		isSSL = isSSL.trim();
    		if(isSSL.equalsIgnoreCase("true") || isSSL.equalsIgnoreCase("yes"))
    		{
    			this.sslURL = "https";
    		}
    		else
    		{
    			this.sslURL = "http";
    		}
    	}
    }
    public void init()
    {
    	try
    	{
    		connHost = new HttpHost(this.rhev_mgr_ip, this.rhev_port, this.sslURL);
    		localcontext = new BasicHttpContext();
    		HttpClientBuilder httpclientbuilder = HttpClientBuilder.create();
    		SSLContext sslcontext = SSLContext.getDefault();
    		httpclientbuilder.setSslcontext( sslcontext);
    		X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    		SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslcontext, hostnameVerifier);
    		// The registry lets the pooled connection manager open either plain or TLS sockets, so
    		// the scheme chosen in the constructor decides which factory serves connHost.
    		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();
    		PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
    		httpclientbuilder.setConnectionManager(connMgr);
    		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(this.rhev_mgr_user, this.rhev_mgr_pwd);
            // AuthScope.ANY offers the same credentials to whatever host and realm challenges the
            // client.
            credentialsProvider.setCredentials(AuthScope.ANY, credentials);  
            httpclientbuilder.setDefaultCredentialsProvider(credentialsProvider);
            httpclient = httpclientbuilder.build();
    	}
    	catch (Exception e)
    	{
    		// If any step fails, httpclient stays null; a later getOutput then fails inside its
    		// own try and prints the refusal message, and release throws.
    		System.out.println("Connection is not estabilished with RHEV manager. User credentials may be incorrect");
    		e.printStackTrace();
    	}
    }
    public void getOutput(String cmd) 
    {
    	String result_str = "";
    	try
    	{
    		// cmd is a path such as /api/hosts; it is resolved against connHost, and the shared
    		// context carries authentication state between calls.
    		HttpGet httpget = new HttpGet(cmd);
    		HttpResponse response = httpclient.execute( connHost, httpget, localcontext);
    		HttpEntity entity = response.getEntity();
			if (entity != null)
			{
				InputStream instream = entity.getContent();
	    		String str			= ""; 
				BufferedReader input = new BufferedReader( new InputStreamReader(instream) );
				while (null != (str = input.readLine()) )
				{
					str = str.trim();
					// Lines are trimmed and joined with no separator, so "  <a>" and "<b/>  "
					// become <a><b/>.
					result_str = result_str + "" + str;
				}
				try
				{
					input.close() ;
				}
				catch(Exception e) 
				{
				} 
			}
			// The body is only printed; nothing is returned to the caller.
			System.out.println("The command -- >"+cmd+"   and the output -->"+result_str);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Connection with RHEV manager URL : "+connHost+"  is refused. Please try this URL with browser !!!");
    		e.printStackTrace();
    	}
    }
    public void release() throws Exception
    {
        // Must follow a successful init, since httpclient is dereferenced here.
        httpclient.getConnectionManager().shutdown(); 
    }
    
    public static void main(String[] args)
    {
    	try
    	{
    		// All six arguments are needed: manager address, user, password, domain, port and SSL
    		// flag; fewer prints the usage and exits with -1.
    		if(args.length < 6)
    		{
    			System.out.println("Usage: java EgRhevReport <RHEV Manager ip> <UserName> <Password> <Domain[internal when it is local domain or domain_name]> <Port[8443 or RHEV_manager_connection_port] > <isSSL [true/false]>");
    			System.out.println(" ");
    			System.out.println("Example: java EgRhevReport 192.168.8.8 root root internal 8443 true");
    			System.exit(-1);
    		}
    		EgRhevReport ehm = new EgRhevReport(args[0], args[1], args[2], args[3], args[4],args[5]);
    		// The manager's own address is reused as the host address in the search filters below.
    		String hypervisor_ip = args[0];
    		ehm.init();
    		System.out.println("***** RHEV manager connection is established *****");    		
    		System.out.println("Execute RHEV Manager commands");
    		System.out.println("---------------------");
    		ehm.getOutput("/api/datacenters");
    		ehm.getOutput("/api/clusters");
    		ehm.getOutput("/api/hosts");
    		ehm.getOutput("/api/vms");
    		ehm.getOutput("/api/networks");
    		System.out.println("RHEV Manager outputs end here !!!!!!");
    		System.out.println(" ");
    		
    		String urlExt = "Host.address = "+hypervisor_ip;
    		// The one-argument encode uses the platform default charset; "Host.address = h1"
    		// becomes Host.address+%3D+h1, which is appended as the search query.
    		urlExt = URLEncoder.encode(urlExt);
    		System.out.println("Excute RHEL Hypervisor commands");
    		System.out.println("------------------------");
    		ehm.getOutput("/api/vms"+"?search="+urlExt);
    	    ehm.getOutput("/api/hosts"+"?search="+urlExt);
    	    ehm.getOutput("/api/networks");
    	    ehm.getOutput("/api/users");
    	    System.out.println("RHEL Hypervisor outputs end here !!!!");
    	    
    		ehm.release();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
