/*
 * Sends one configured HTTP request to a REST endpoint and returns the response body as a string.
 * Callers first pass settings to setWSParams, which copies them into instance fields.
 * getResponseForRestURL then builds a GET or POST from those fields and calls
 * connectRESTWebService to create the HTTP client. That client carries the target credentials, an
 * optional proxy and, for https, the connection manager from doTheSsl. The request is executed and
 * its body read, and the client lives for that one call only: it is shut down and cleared at the
 * end of getResponseForRestURL, so every call builds a new one.
 */
package unnamed;

import com.eg.EgUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;

public class EgRESTWebServiceConnector

{

	String ws_username = "";

	String ws_pwd = "";

	String restWS_URL = "";

	/**
	 * Used when the URL carries no port of its own; a port written in the URL overrides it in
	 * connectRESTWebService.
	 */
	String restWS_Port = "443"; // 443 is Default SSL port

	/**
	 * Header entries separated by "!^!", each holding a name and a value separated by "$!$";
	 * parsed in getResponseForRestURL.
	 */
	String configuredHeaders = "";

	String rawJsonBody = "";

	/**
	 * Form fields in the same "!^!" and "$!$" layout as configuredHeaders; when present they
	 * become the POST body.
	 */
	String configuredBodyUrlEncoded = "";

	String headerRow = "";

	String widgetId = "";

	String dashboardName = "";

	String dstFilepath = "";

	/**
	 * Created lazily by connectRESTWebService and shut down and cleared after each request.
	 */
	private DefaultHttpClient client = null;

	private String isProxy = "";

	private String proxyHostName = "";

	private String proxyPort = "";

	private String proxyUserName = "";

	private String proxyPassword = "";

	/**
	 * Derived from isProxy in setWSParams; decides both whether a proxy route is configured and
	 * which execute call is used.
	 */
	private boolean isProxyEnabled = false;

	private String isProxyAuthenticated = "";

	private boolean isProxyAuth = false;

	private boolean isSSLProxy = false;

	/**
	 * Set only when a proxy is enabled; executing against it sends the request to the target host
	 * through the proxy route.
	 */
	HttpHost targetHost = null;

	private String httpMethod = "";

	/**
	 * Copies each recognised key from params into its field; an absent key leaves the earlier
	 * value in place, so repeated calls merge settings. A null or empty table changes nothing.
	 * Each value is cast to String, so a non-String value throws, is caught below, and leaves set
	 * only the fields assigned before it.
	 */
	public void setWSParams(Hashtable params)
	{
		if(params != null && !params.isEmpty ())
		{
			try
			{
				if(params.containsKey ("ExtrnalDataSource_ws_username"))
				{
					ws_username = (String)params.get ("ExtrnalDataSource_ws_username");
				}
				if(params.containsKey ("ExtrnalDataSource_ws_pwd"))
				{
					ws_pwd = (String)params.get ("ExtrnalDataSource_ws_pwd");
				}
				if(params.containsKey ("ExtrnalDataSource_restWS_URL"))
				{
					restWS_URL = (String)params.get ("ExtrnalDataSource_restWS_URL");
				}
				if(params.containsKey ("ExtrnalDataSource_restWS_Port"))
				{
					restWS_Port = (String)params.get ("ExtrnalDataSource_restWS_Port");

				}
				if(params.containsKey ("ExtrnalDataSource_configuredHeaders"))
				{
					configuredHeaders = (String)params.get ("ExtrnalDataSource_configuredHeaders");
				}
				if(params.containsKey ("ExtrnalDataSource_rawJsonBody"))
				{
					rawJsonBody = (String)params.get ("ExtrnalDataSource_rawJsonBody");
				}
				if(params.containsKey ("ExtrnalDataSource_configuredBodyUrlEncoded"))
				{
					configuredBodyUrlEncoded = (String)params.get ("ExtrnalDataSource_configuredBodyUrlEncoded");
				}

				if(params.containsKey ("ExtrnalDataSource_isProxy"))
				{
					isProxy = (String)params.get ("ExtrnalDataSource_isProxy");
				}
				if(params.containsKey ("ExtrnalDataSource_proxyHostName"))
				{
					proxyHostName = (String)params.get ("ExtrnalDataSource_proxyHostName");
				}
				if(params.containsKey ("ExtrnalDataSource_proxyPort"))
				{
					proxyPort = (String)params.get ("ExtrnalDataSource_proxyPort");

				}
				if(params.containsKey ("ExtrnalDataSource_proxyUserName"))
				{
					proxyUserName = (String)params.get ("ExtrnalDataSource_proxyUserName");
				}
				if(params.containsKey ("ExtrnalDataSource_proxyPassword"))
				{
					proxyPassword = (String)params.get ("ExtrnalDataSource_proxyPassword");
				}
				if(params.containsKey ("ExtrnalDataSource_isProxyAuthenticated"))
				{
					isProxyAuthenticated = (String)params.get ("ExtrnalDataSource_isProxyAuthenticated");
				}
				if(params.containsKey ("ExtrnalDataSource_httpMethod"))
				{
					httpMethod = (String)params.get ("ExtrnalDataSource_httpMethod");
				}
				if(params.containsKey ("headerRow"))
				{
					headerRow = (String)params.get ("headerRow");
				}
				if(params.containsKey ("widgetId"))
				{
					widgetId = (String)params.get ("widgetId");
				}
				if(params.containsKey ("dashboardName"))
				{
					dashboardName = (String)params.get ("dashboardName");
				}
				if(params.containsKey ("dstFilepath"))
				{
					dstFilepath = (String)params.get ("dstFilepath");
				}

				// A proxy is used only when isProxy is "yes" in any case after trimming. Host,
				// port and the auth flag are then reread from the unprefixed keys, replacing the
				// prefixed values read above; an absent unprefixed key sets the field to null.
				if(isProxy != null && isProxy.trim ().equalsIgnoreCase ("yes"))
				{
					isProxyEnabled = true;
					proxyHostName = (String)params.get ("proxyHostName");
					proxyPort = (String)params.get ("proxyPort");
					isProxyAuthenticated = (String)params.get ("isProxyAuthenticated");

					if(isProxyAuthenticated != null && isProxyAuthenticated.trim ().equalsIgnoreCase ("yes"))
					{
						isProxyAuth = true;
						proxyUserName = (String)params.get ("proxyUserName");
						proxyPassword = (String)params.get ("proxyPassword");
					}
					else
					{
						isProxyAuth = false;
					}
				}
				else
				{
					isProxyEnabled = false;
				}

			}
			catch(Throwable th)

			{
				th.printStackTrace ();
			}

		}

	}

	/**
	 * Builds the client only if none exists. The port comes from restWS_Port first, then from the
	 * URL authority if it has one, and that host and port scope the target credentials and, with a
	 * proxy, the target HttpHost. Any failure is only printed.
	 */
	private void connectRESTWebService()
	{

		try

		{
			if(client == null)
			{
				UsernamePasswordCredentials creds = new UsernamePasswordCredentials(ws_username, ws_pwd);

				String protocol = "https";

				String hostName = restWS_URL;

				int rest_ws_port = 443;

				// An empty or non-numeric port setting leaves the default 443.
				if(restWS_Port != null && !restWS_Port.equals (""))
				{
					try
					{
						rest_ws_port = Integer.parseInt (restWS_Port);
					}
					catch(NumberFormatException e)
					{
						System.out.println ("Error:  Port should be Number. Given  Port is " + restWS_Port);
					}
				}

				if(restWS_URL != null && restWS_URL.indexOf (":") > 0 && restWS_URL.length () > restWS_URL.indexOf (":") + 3)
				{
					protocol = restWS_URL.substring (0, restWS_URL.indexOf (":"));
					hostName = restWS_URL.substring (restWS_URL.indexOf (":") + 3);
					if(hostName.indexOf ("/") >= 0)
					{
						hostName = hostName.substring (0, hostName.indexOf ("/"));
					}
					if(hostName.indexOf ("?") >= 0)
					{
						hostName = hostName.substring (0, hostName.indexOf ("?"));
					}
					if(hostName.indexOf (":") > 0)
					{
						try
						{
							rest_ws_port = Integer.parseInt (hostName.substring (hostName.indexOf (":") + 1));
						}
						catch(NumberFormatException e)
						{
							System.out.println ("Error:  Port should be Number. Given URL is " + restWS_URL);
						}
						hostName = hostName.substring (0, hostName.indexOf (":"));
					}
				}

				// Only https gets the custom connection manager; if doTheSsl returns null, or the
				// scheme is anything else, a default client is used.
				if(protocol != null && protocol.equalsIgnoreCase ("https"))
				{
					ClientConnectionManager httpsCcm = doTheSsl ();

					if(httpsCcm != null)
					{
						client = new DefaultHttpClient (httpsCcm);
					}
					else
					{
						client = new DefaultHttpClient ();
					}
				}
				else
				{
					client = new DefaultHttpClient ();
				}

				// Sets the authscope for the Http Request through Target HostName and Port
				client.getCredentialsProvider ().setCredentials (new AuthScope (hostName, rest_ws_port), creds);

				if(isProxyEnabled)	// For Proxy passing the Credentials and setting it in client
				{
					targetHost = new HttpHost (hostName, rest_ws_port, protocol);

					// An empty or non-numeric proxy port leaves 0 here.
					int proxyPortNum = 0;
					if(proxyPort != null && !proxyPort.equals (""))
					{
						try
						{
							proxyPortNum = Integer.parseInt (proxyPort);
						}
						catch(NumberFormatException e)
						{
							System.out.println ("Error: Proxy port should be number. Given proxy port is " + proxyPort);
						}
					}
					// A scheme prefix is stripped from the proxy host the same way as from the
					// target URL, but any port or path after it stays in the host name.
					if(proxyHostName != null && proxyHostName.indexOf (":") > 0 && proxyHostName.length () > proxyHostName.indexOf (":") + 3)
					{
						proxyHostName = proxyHostName.substring (proxyHostName.indexOf (":") + 3);
					}

					HttpHost proxy = new HttpHost (proxyHostName, proxyPortNum);
					client.getParams ().setParameter (ConnRoutePNames.DEFAULT_PROXY, proxy);

					if(isProxyAuth)
					{
						UsernamePasswordCredentials prxCreds = new UsernamePasswordCredentials(proxyUserName, proxyPassword);

						// Scoped to the proxy host and port, so these credentials are matched only
						// for the proxy rather than the target.
						client.getCredentialsProvider ().setCredentials (new AuthScope (proxyHostName, proxyPortNum), prxCreds); // sets the proxy credentials
					}
				}
			}

		}
		catch(Throwable e)

		{
			e.printStackTrace ();
		}

	}

	/**
	 * Builds the request from the current fields, runs it and returns the body for status 200 or
	 * 201. Any other status, or any exception, returns an empty string. Everything is torn down in
	 * finally, so the same instance can run again after further setWSParams calls.
	 */
	public String getResponseForRestURL()
	{

		String response = "";

		StringBuffer responseBuffer = null;

		BufferedReader rd = null;

		try
		{

			Hashtable additionalHeader = new Hashtable();

			Hashtable formParam = new Hashtable();

			HttpResponse httpResponse = null;

			HttpRequestBase httpReq = null;

			// Any other method value, including an empty one, produces a POST.
			if(httpMethod != null && httpMethod.equalsIgnoreCase ("GET"))
			{
				httpReq = new HttpGet(restWS_URL);

			}
			else
			{
				httpReq = new HttpPost(restWS_URL);
			}

			httpReq.setHeader ("Accept", "application/json");

			if(configuredHeaders != null && !configuredHeaders.equals (""))
			{
				// Each tokenized entry is read as alternating name and value. Headers are
				// collected in a Hashtable, so a repeated name keeps its last value and the
				// headers are sent in no set order.
				ArrayList<String> configuredHdrList = EgUtils.egTokenizer (configuredHeaders, "!^!", false, false, false);

				for(String configuredHdr : configuredHdrList)
				{
					ArrayList<String> configuredHdrKeyVal = EgUtils.egTokenizer (configuredHdr, "$!$", false, false, false);

					Iterator confiHdrItr = configuredHdrKeyVal.iterator ();

					while(confiHdrItr.hasNext ())
					{
						additionalHeader.put (confiHdrItr.next (), confiHdrItr.next ());
					}

				}
			}

			// setHeader replaces an earlier header of the same name, so a configured Accept header
			// overrides the JSON default set above.
			if(additionalHeader != null && !additionalHeader.isEmpty ())
			{
				Set<Map.Entry<String, String>> addHeaderKV = additionalHeader.entrySet ();

				for(Map.Entry<String, String> entry : addHeaderKV)
				{
					String key = entry.getKey ();
					String value = entry.getValue ();
					httpReq.setHeader (key, value);
				}
			}

			if(rawJsonBody != null && !rawJsonBody.equals (""))
			{

				StringEntity params = new StringEntity(rawJsonBody);

				((HttpPost)httpReq).setEntity (params);
			}

			if(configuredBodyUrlEncoded != null && !configuredBodyUrlEncoded.equals (""))
			{
				ArrayList<String> configuredBodyUrlEncodedList = EgUtils.egTokenizer (configuredBodyUrlEncoded, "!^!", false, false, false);

				for(String configuredBodyUrlEncode : configuredBodyUrlEncodedList)
				{
					ArrayList<String> formParamKeyVal = EgUtils.egTokenizer (configuredBodyUrlEncode, "$!$", false, false, false);

					Iterator formParamItr = formParamKeyVal.iterator ();

					while(formParamItr.hasNext ())
					{
						formParam.put (formParamItr.next (), formParamItr.next ());
					}

				}
			}

			// Set after the JSON body, so when both are configured the form entity replaces it.
			if(formParam != null && !formParam.isEmpty ())
			{
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				Set<Map.Entry<String, String>> formParamKV = formParam.entrySet ();

				for(Map.Entry<String, String> entry : formParamKV)
				{
					String key = entry.getKey ();
					String value = entry.getValue ();
					parameters.add (new BasicNameValuePair(key, value));
				}

				((HttpPost)httpReq).setEntity (new UrlEncodedFormEntity(parameters));

			}

			// Must run after the request is built and before execute, because client is null at
			// this point on every call.
			connectRESTWebService ();

			if(isProxyEnabled)
			{

				httpResponse = client.execute (targetHost, (HttpRequest)httpReq);
			}
			else
			{

				httpResponse = client.execute ((HttpUriRequest)httpReq);

			}

			// Only the last Content-Encoding header counts; gzip is unwrapped and any other
			// encoding is read as is.
			Header header = httpResponse.getLastHeader ("Content-Encoding");
			String encode = "";
			if(header != null)
			{
				encode = header.getValue ();
			}

			int statusCode = httpResponse.getStatusLine ().getStatusCode ();

			String line = "";

			responseBuffer = new StringBuffer();

			if(encode.equalsIgnoreCase ("gzip"))
			{

				GZIPInputStream dataInputStream = new GZIPInputStream(httpResponse.getEntity ().getContent ());

				rd = new BufferedReader(new InputStreamReader(dataInputStream));

				// readLine drops line breaks, so a multi-line body is joined into one string
				// without separators.
				while((line = rd.readLine ()) != null)
				{
					responseBuffer.append (line);
				}
			}
			else
			{

				rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity ().getContent ()));

				while((line = rd.readLine ()) != null)
				{
					responseBuffer.append (line);
				}

			}

			// The body is read for every status but returned only for 200 and 201.
			if((statusCode == 201 || statusCode == 200) && responseBuffer != null)
			{

				response = responseBuffer.toString ();
			}

		}
		catch(Throwable e)

		{
			e.printStackTrace ();

			System.out.println ("Exception in wsconnector---->>" + e);

		}
		finally
		{

			try
			{
				if(rd != null)
					rd.close ();
			}
			catch(Exception e)
			{

			}

			rd = null;

			responseBuffer = null;

			// Shutting down the manager releases its connection; clearing client makes the next
			// call rebuild it from the current settings.
			if(client != null)
				client.getConnectionManager ().shutdown ();

			client = null;
		}
		return response;
	}

	/**
	 * Returns a single-connection manager whose https scheme on 443 uses the default key and trust
	 * material with browser-compatible host name checks, and which also has plain http on 80.
	 * Returns null if any step throws.
	 */
	private ClientConnectionManager doTheSsl() {
		SingleClientConnManager mgr = null;
		
		try {
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SSLContext sslcontext = SSLContext.getInstance("SSL");
			// Default trust managers: the server certificate is checked against the JVM trust store
			sslcontext.init(null, null, new SecureRandom());

			SSLSocketFactory sf = new SSLSocketFactory(sslcontext);
			sf.setHostnameVerifier(hostnameVerifier);
			Scheme https = new Scheme("https", 443, sf);
			SchemeRegistry sr = new SchemeRegistry();
			sr.register(https);
			sr.register(new Scheme("http", 80, PlainSocketFactory
					.getSocketFactory()));
			
				mgr = new SingleClientConnManager(sr);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		return mgr;
	}

	
}
