/*
 * Checks whether a Kubernetes API server can be reached and accepts a bearer token, and records
 * the outcome as label/status strings. The constructor parses name:value arguments into a host
 * list, port, token and ssl flag, then calls validate, so all checking happens during
 * construction. validate asks getConnection to try each listed host with a GET on the namespaces
 * endpoint. It then uses the shared message field and the parent's isIPReachable to pick which
 * messages to add. getValidationMsgs returns the collected list afterwards.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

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

public class KubernetValidator extends EgServerValidator
{
    private String host = "";
    private int portNo = 6443;
    private String authenticationToken = "";
    private String ssl = "";
	private String message = "";
	/**
	 * Holds entries of the form label + "$#$" + status, added only by validate.
	 */
	private ArrayList validationMsgs = new ArrayList();
	/**
	 * Hosts split from the -Load_balancer/Master_node_ip value, kept in argument order;
	 * getConnection tries each of them.
	 */
	private ArrayList kuber_IpList = new ArrayList();
	
 
	
	public KubernetValidator(String[] args, Boolean isExternalValidationStatus)
	{
		super(args);

		if(args != null && args.length > 0)
		{
			for(int i=0; i<args.length; i++)
			{
				String str = args[i];
		
				// Each argument must contain a colon; with none, indexOf returns -1 and
				// substring(0, -1) throws. Only the first colon splits, so "-ssl:a:b" gives the
				// value "a:b".
				String name = str.substring(0, str.indexOf(":"));
				String value = str.substring(str.indexOf(":")+1);
				
				if(name != null && name.trim().equalsIgnoreCase("-Load_balancer/Master_node_ip"))
				{
					host = value;
					StringTokenizer st = new StringTokenizer(host, "~|~");
					
					while(st.hasMoreTokens())
					{
						String token = st.nextToken();
						if(token != null && token.trim().length() != 0)
						{
							String ipName = token.trim();
							kuber_IpList.add(ipName);
						}
					}
				}
				else if(name != null && name.trim().equalsIgnoreCase("-port"))
				{
					// A non-numeric value throws NumberFormatException out of the constructor;
					// without -port the default 6443 stays.
					portNo = Integer.parseInt(value);
				}
				else if(name != null && name.trim().equalsIgnoreCase("-Authentication_token"))
				{
					authenticationToken = value;
				}
				else if(name != null && name.trim().equalsIgnoreCase("-ssl"))
				{
					ssl = value;
				}
			}
		}

		validationMsgs = new ArrayList();
			 
		// Runs after parsing so that getConnection sees the host list, port, token and ssl flag.
		validate();
	}
	
	
	public void validate()
	{
		try
		{
			boolean isValid = getConnection(kuber_IpList, portNo, authenticationToken);
            if(!isValid)
			{
				
				// The failure report is split by the parent's reachability check, which decides
				// whether the host line says OK.
				if(!isIPReachable())
				{
					validationMsgs.add("Kubernetes Connectivity" + "$#$" + "Failed" + " - " + message); 
					validationMsgs.add("Host IP/Name" + "$#$" + "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
				}
				else
				{
				
					validationMsgs.add("Kubernetes Connectivity" + "$#$" + "Failed" + " - " + message); 
					validationMsgs.add("Host IP/Name" + "$#$" + "OK");
				}
			}
			else
			{
				validationMsgs.add("Kubernetes Connectivity" + "$#$" + "OK"); 
				validationMsgs.add("Host IP/Name" + "$#$" + "OK");
				// At this point host is the last address that answered 200, stored by
				// getConnection.
				validationMsgs.add("Kubernetes Host IP/Name" + "$#$" + host);

                
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace(); 
			
        }
    }
    
    public boolean getConnection(ArrayList kuber_IpArrayList, int kuber_port, String authenticationToken)
	{
		boolean isValid = false;
        String protocol = "http";

        // Only "true" or "yes", in any case, select https and install the process-wide SSL
        // defaults.
        if((ssl != null && ssl.equalsIgnoreCase("true")) || (ssl.equalsIgnoreCase("yes"))) 
        {
        	protocol = "https";
            installSSL();
		}
		else
		{
			message = "SSL handshake exception";
		}
		
		try
		{
			if(kuber_IpArrayList != null && kuber_IpArrayList.size() > 0)
			{
				int size = kuber_IpArrayList.size();
				
				// The loop does not stop on success. Every host is tried, isValid stays true once
				// set, and message and this.host reflect the later attempts.
				for(int loop = 0; loop < size; loop++)
				{
					String kuber_ip = (String)kuber_IpArrayList.get(loop);
					if(kuber_ip != null && kuber_ip.trim().length() != 0)
					{
						String kuber_host = kuber_ip.trim();
						
						HttpClient client = null;
						String url = "/api/v1/namespaces";
						// This local shadows the field, so the field is reached as this.host.
						HttpHost host = null;
						HttpResponse response = null;
						
						try
						{ 
							host = new HttpHost(kuber_host, kuber_port, protocol);
							HttpClientBuilder builder = HttpClientBuilder.create();
							 
							SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy()
							{
								public boolean isTrusted(X509Certificate[] certificates, String authType)
								{
									return false; // the default trust managers decide
								}
							}).build();
							
							builder.setSslcontext(sslContext);
							X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
							SSLConnectionSocketFactory sslSf = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
								            
							// Both schemes are registered, so the protocol given to HttpHost
							// decides which socket factory the pooled manager uses.
							Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", sslSf)
							.build();
								 
							PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
								
							builder.setConnectionManager(connectionManager);
							client = builder.build();
								
							HttpGet getRequest = new HttpGet(url);
							getRequest.setHeader("Authorization", "Bearer " + authenticationToken);							
							response = client.execute(host, getRequest);
							
							// Any other status, such as 401 for a rejected token, leaves isValid
							// and message unchanged.
							if (response.getStatusLine().getStatusCode() == 200)
							{
								message = "Connected";
								
								isValid = true;
								
								this.host = kuber_host;
							}        
						}
						catch (ConnectException connectError) 
						{
							connectError.printStackTrace();
							message = "Host IP/Name" + "$#$" + "Host IP/Name  '" + this.host + "' is invalid or Host IP/Name is unreachable";
						}
						catch (UnknownHostException unknownError) 
						{
							unknownError.printStackTrace();
							message = "Host IP/Name" + "$#$" + "Host IP/Name  '" + this.host + "' is invalid or Host IP/Name is unreachable";
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			message = getStackTraceAsString(e);
		}	      
				        
		if(message == null || message.trim().length() == 0)
		{
			// Reached when no attempt set a message, for example over https when every host
			// answers a non-200 status without throwing.
			message = "Invalid kubernetes authentication token";
		}	
		return isValid;
    }


    public void installSSL()
	{
		try
		{
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory def = (SSLSocketFactory) SSLSocketFactory.getDefault();
			TrustManager[] trust = null;
			KeyManager[] key = null;

			SSLContext context = SSLContext.getInstance("SSL");

			MyX509TrustManager trustman = new MyX509TrustManager();
			trust = new TrustManager[] { trustman };
			context.init(key, trust, new SecureRandom());
			// These defaults apply to HttpsURLConnection across the JVM; the HttpClient in
			// getConnection is built with its own SSLContext.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch(Exception e)
		{
            e.printStackTrace();
		}
	  }

    public ArrayList getValidationMsgs() 
    { 
		// Returns the field itself, which was filled during construction.
		return validationMsgs;
    }
     
    public static void main(String a[]) 
    {
		KubernetValidator validator = new KubernetValidator(a, new Boolean(true));
		// Validation already ran inside the constructor, so the list is complete when it is read
		// back here.
		ArrayList validationMsgs = validator.getValidationMsgs();
    }
}
