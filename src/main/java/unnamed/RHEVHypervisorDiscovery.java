/*
 * Queries a RHEV-M engine's REST hosts listing over HTTP or HTTPS with basic credentials and turns
 * the XML reply into a table of hypervisors. getRHEVHypervisorInfo builds a pooled client, fetches
 * /ovirt-engine/api/hosts into one string and hands it to parseXmlOutputs. parseXmlOutputs reads
 * each host element's fields through getTextValue. parseXmlOutputs also sets the shared
 * connectionState flag that isConnected reports. That flag reflects the last parse done by this
 * instance, not whether the request itself succeeded.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RHEVHypervisorDiscovery {

	/**
	 * Starts true and is changed only by parseXmlOutputs: set to false when parsing throws, and
	 * set back to true once host elements have been queried.
	 */
	public boolean connectionState = true;
	
	
	/**
	 * This method will give RHEV-M hypervisor Information. 
	 * @param host
	 * @param userName
	 * @param password
	 * @param domain
	 * @param port
	 * @param sslMode(https - true,http - false)
	 * @return Hashtable (hypervisor name, address,port)
	 */
	public Hashtable getRHEVHypervisorInfo(String host,String userName,String password,String domain,int port,boolean sslMode)
	{
		// Returns null when building the client or running the request throws, and an empty table
		// when the reply body is empty. Otherwise it returns the parsed table, keyed by host name,
		// holding a two-item list of address and port.
		HttpClient httpclient =null;
		HttpContext localContext =null;
		String protocol = "https";
		HttpResponse response =null;
		HttpEntity responseEntity =null;
		String xmlData ="";
		InputStream instream=null;
		Hashtable dataTable = new Hashtable();
		HttpHost targetHost =null; 
		BufferedReader reader=null;
		
		// Only the scheme of the target depends on sslMode; the registry below maps both schemes,
		// so the same client setup serves either one.
		if(!sslMode){
			protocol = "http";
		}
		
		try
		{
			// The engine login is the user and domain joined by '@', so user admin in domain
			// internal gives admin@internal.
			String loginName = userName+"@"+domain;
			targetHost = new HttpHost(host, port, protocol);
					
			if (targetHost != null) {
			
			//Initialize the client builder
			HttpClientBuilder clientBuilder = HttpClientBuilder.create();
			SSLContextBuilder  sslcontextBuilder = null;
			SSLContext sslContext =null;
			
			//Configure the client builder
			sslcontextBuilder =  new SSLContextBuilder();
			
			// The builder gets no key or trust material before build, so the context is built from
			// its defaults.
			sslContext = sslcontextBuilder.build();
			clientBuilder.setSslcontext(sslContext);
			
			X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			//Configure the factory.
			SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

			Registry r = RegistryBuilder.create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", factory)
					.build();
			
			// The pooled manager uses the scheme registry for every connection; it is shut down at
			// the end of the method.
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(r);
			clientBuilder.setConnectionManager(cm);
			
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// AuthScope.ANY offers these credentials to whatever host and realm challenge the
			// request.
			credsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(loginName, password));
			clientBuilder.setDefaultCredentialsProvider(credsProvider);
			
			httpclient = clientBuilder.build();
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		try
		{
			// The path is relative; the scheme, host and port come from targetHost, which is
			// passed to execute.
			HttpGet httpget = new HttpGet("/ovirt-engine/api/hosts");
			
			if (httpget != null && targetHost !=null) {
				// localContext stays null, so the client creates a fresh context for this single
				// request.
				response = httpclient.execute(targetHost,httpget, localContext);
				if(response != null){
					responseEntity = response.getEntity();
					if (responseEntity != null) {
						HttpEntity nonBufferedEntity = responseEntity;
						instream = nonBufferedEntity.getContent();
						reader = new BufferedReader(new InputStreamReader(instream));
						String line="";
						// Lines are concatenated without separators, so newlines in the reply are
						// dropped; the XML markup survives this, but text spanning lines is
						// joined.
						while ((line = reader.readLine()) != null) {
							 xmlData+=line;
						}
					}
					// Consuming the entity releases the pooled connection back to the manager.
					EntityUtils.consume(responseEntity);
				}
			}
		}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		
		try {
			if(reader!=null)
				reader.close();
		} catch (Exception ex) {
			// close failures are ignored
		}
		
		// An empty body skips parsing, which leaves dataTable as the empty table created above and
		// leaves connectionState as it was.
		if(xmlData != null && xmlData.length() > 0){
			dataTable = parseXmlOutputs(xmlData);
		}
		try
		{
			if(httpclient!=null)
			{
				// Shutting down the connection manager closes its pooled connections; the client
				// is local and is not used after this.
				httpclient.getConnectionManager().shutdown();
			}
			return dataTable;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}
	

	/**
	 * Parses the hosts XML into a table mapping host name to [address, port], skipping any host
	 * that lacks a non-blank name, address or port. A later host with the same trimmed name
	 * replaces the earlier one. A parse failure sets connectionState to false and returns whatever
	 * was collected before it.
	 */
	private Hashtable parseXmlOutputs(String data)
	{
		Hashtable hypervisor_Table = new Hashtable();
		try
		{
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			byte [] byteArray = data.getBytes("UTF-8");
			ByteArrayInputStream bais  = new ByteArrayInputStream(byteArray);	
			Document doc      = docBuilder.parse(bais);
			Element topElement = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, not only direct children, so any
			// element named host at any depth is included.
			NodeList rootNL = topElement.getElementsByTagName("host");
			
			if(rootNL == null && rootNL.getLength() == 0){
				return hypervisor_Table; 
			}
			connectionState = true;
			int length = rootNL.getLength();
			for(int i=0; i< length; i++){
				Element element = (Element)rootNL.item(i);
				if(element != null){
					String hypervisiorName = getTextValue(element,"name");
					if(hypervisiorName == null || hypervisiorName.trim().length() == 0 ){
						continue;
					}
					
					String address = getTextValue(element,"address");
					if(address == null || address.trim().length() ==0){
						continue;
					}
					
					String port = getTextValue(element,"port");
					if(port == null || port.trim().length() == 0){
						continue;
					}
					ArrayList values =new ArrayList();
					values.add(address.trim());
					values.add(port.trim());
					// Values are stored trimmed; for example name ' h1 ' with port ' 54321 ' is
					// stored under key 'h1' with port '54321'.
					hypervisor_Table.put(hypervisiorName.trim(), values);
				}
			}
		}
		catch(Exception e){
			connectionState = false;
			e.printStackTrace();
		}
		
		return hypervisor_Table;
		
	}
	

	  /**
	   * Returns the node value of the first child of the first descendant named tagName, taken in
	   * document order, or null when there is no such element. If that element has no children,
	   * getFirstChild gives null and the resulting exception is printed. In that case null is
	   * returned, so the caller skips the host.
	   */
	  private String getTextValue(Element ele,String tagName){
		  String textVal = null;
		  try
          {
              NodeList nl = ele.getElementsByTagName(tagName);
              if(nl != null && nl.getLength() > 0)
              {
                  Element el = (Element)nl.item(0);
                  textVal = el.getFirstChild().getNodeValue();
                  return textVal;
              }
          }
          catch(Exception e)
          {
              e.printStackTrace();
          }
          return null;
		  
	  }
	public  boolean isConnected(){
		return connectionState;
	}
	
	
	public static void main(String[] args) {
		
		RHEVHypervisorDiscovery rhev = new RHEVHypervisorDiscovery();
		// Runs one discovery with fixed arguments and discards the returned table.
		rhev.getRHEVHypervisorInfo("192.168.10.31","monitoruser","<password>","corp.example",443,true);
		
	}

}
