/*
 * Queries a Kubernetes API server's component-status endpoint over HTTP or HTTPS and prints the
 * status code and response body to standard output. The constructor parses the port and reduces
 * the SSL flag to the scheme name "https" or "http". For https it also installs JVM-wide SSL
 * defaults before any request is sent. executeCommands then builds an Apache HttpClient whose
 * connection manager has socket factories registered for both schemes, sends a bearer-token GET to
 * the given host and port, and joins the lines of a 200 response. main passes the command-line
 * arguments to these two steps.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class EgKubernetReport {

	/**
	 * The 6443 default is always replaced, because the constructor assigns the parsed port
	 * argument.
	 */
	int kubernetPortNo=6443;
	private String kubernetIp="";
	private String portNo="";
	/**
	 * The constructor reuses this field as the scheme passed to HttpHost, so afterwards it holds
	 * exactly "http" or "https".
	 */
	private String isKubernetSslBased="yes";
	private String autherizationToken="";

	public EgKubernetReport(String kubernetIp,String portNo,String isKubernetSslBased,String autherizationToken) {
		this.kubernetIp=kubernetIp;
		this.isKubernetSslBased=isKubernetSslBased;
		this.autherizationToken=autherizationToken;
		this.portNo=portNo;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric port, so
		// construction fails before any SSL setup runs.
		this.kubernetPortNo=Integer.parseInt(this.portNo);
		// Only "true", "yes" and "https" are accepted, ignoring case; anything else selects plain
		// http, including null, "" or "SSL".
		if(this.isKubernetSslBased!=null && this.isKubernetSslBased.trim().length()>0 && (this.isKubernetSslBased.equalsIgnoreCase("true") || this.isKubernetSslBased.equalsIgnoreCase("yes") || this.isKubernetSslBased.equalsIgnoreCase("https"))){
			this.isKubernetSslBased="https";
			// installSSL changes the process-wide HttpsURLConnection defaults; the HttpClient
			// built in executeCommands uses its own SSLContext instead.
			installSSL();
		}else{
			this.isKubernetSslBased="http";
		}
	}

	public void executeCommands()
	{
		InputStream instream =null;
		BufferedReader reader =null;
		// This path is relative; execute resolves it against the scheme, host and port in target.
		String api_version_api="/api/v1/componentstatuses";
		// The result stays empty when the status is not 200, when there is no entity, or when an
		// exception occurs, so the final line then prints nothing after the arrow.
		String result="";
		try{
			HttpHost target = new HttpHost(kubernetIp, kubernetPortNo, isKubernetSslBased);
			
					 HttpClientBuilder client = HttpClientBuilder.create();
					    SSLContext sslContext = new SSLContextBuilder().build();
					    client.setSslcontext( sslContext);
					 
					 // SSLConnectionSocketFactory
					 @SuppressWarnings("deprecation")
					X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
					 
					SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
							        sslContext, hostnameVerifier);
					    // The registry is keyed by scheme name, so the scheme string in target
					    // selects which factory opens the socket.
					    Registry<ConnectionSocketFactory> socketFactoryRegistry =
					            RegistryBuilder.<ConnectionSocketFactory> create()
					            .register("http", PlainConnectionSocketFactory.getSocketFactory())
					            .register("https", sslSocketFactory)
					            .build();
					    
					    // now, we create connection-manager using our Registry.
					    //      -- allows multi-threaded use
					    PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager( socketFactoryRegistry);
					    client.setConnectionManager( connMgr);
		
			HttpClient httpClient=  client.build();
			
			HttpGet getKubernetesVersion = new HttpGet(api_version_api);
			
			getKubernetesVersion.setHeader("Authorization","Bearer "+autherizationToken);
			
			  HttpResponse response1 = httpClient.execute(target,getKubernetesVersion);
			    int responseCode = response1.getStatusLine().getStatusCode();
			    System.out.println("responsecode ==> "+responseCode);
			    // Only a 200 response has its body read; any other code is printed and then
			    // ignored.
			    if(responseCode==200)
			    {
			        HttpEntity entity = response1.getEntity();
					if (entity != null) 
					{
						instream = entity.getContent();
						reader = null;
					    try {
					    	reader = new BufferedReader(new InputStreamReader(instream));
					      // read a line of the request body sent from the server
					      
					      String line = "" , previous="";
					      // Each line is trimmed and appended with no separator, so a body of " a
					      // \n b " becomes "ab".
					      while ((line = reader.readLine()) != null) {
					    	  line = line.trim();
					    	  result=result+""+line;
					      }
					    } catch(IOException ex) {
					      throw ex;
					    } catch(RuntimeException ex){
					      // Aborting the request drops the underlying connection rather than
					      // returning it to the pool, and the exception is then rethrown.
					      getKubernetesVersion.abort();
					      throw ex;
					    } finally {				      
					    	reader.close();
					    	instream.close();		    	
					    	// Shutting down the manager closes its pooled connections once the
					    	// body has been read or reading has failed.
					    	httpClient.getConnectionManager().shutdown();
					    }				      
				  }
			    }
			
		} catch (Exception e) {
			// The rethrown exceptions land here and are only printed, so the method still prints
			// whatever was collected in result.
			e.printStackTrace();
		}
		
		System.out.println("result ==> "+result);
		
	}
	public void installSSL(){
		try{
			
			// For SSL, if this object has not bet created, then create it.
			EgSSL.getInstance();
			EgSSL.enableSSL();
		
			@SuppressWarnings("unused")
			javax.net.ssl.SSLSocketFactory sslFactory =	(javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
			
			
		    HostnameVerifier	hostnameVerifier=null;
			
		    
		    // The socket factory of an "SSL" context with no key managers and MyX509TrustManager
		    // as its only trust manager becomes the default for every HttpsURLConnection in the
		    // JVM.
		    TrustManager trust=new MyX509TrustManager();
		    KeyManager[] km=null;
		    TrustManager[] ttm=new TrustManager[]{trust};
		    SSLContext sslc=SSLContext.getInstance("SSL");
		    sslc.init(km, ttm,new SecureRandom());
		    HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
		    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

			
		}catch (Exception e) {
			// A failure here is only printed, so the constructor still finishes with the scheme
			// set to "https".
			e.printStackTrace();
		}
	}

	public static void main(String args[])
	{
		// Fewer than four arguments print the usage line; any extra arguments are ignored.
		if(args.length<4){
			System.out.println("Please Enter This Format :java EgKubernetReport <LoadBalancerIp/MasterNodeIp>  <PortNo> <SSL> <AuthenticationToken>");
		}else{
			EgKubernetReport egKubernetReport=new EgKubernetReport(args[0],args[1],args[2],args[3]);
			egKubernetReport.executeCommands();
		}
		
	}

}
