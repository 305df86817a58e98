/*
 * Fetches inventory from a virtualization manager's REST API over HTTP or HTTPS and caches the
 * parsed results in process-wide tables for subclasses to read. The constructor reads user,
 * password, domain, ssl and port settings and registers shared objects per reportingName: a lock
 * string, an ESX3iInfo, a generated name and a last-fetch time. Under that per-reportingName lock,
 * collectMeasures calls connectHttpClientAndExecuteCmd at most about once per measure period. That
 * method issues five GETs through executeCommands and turns each XML reply into a list of flat
 * tables with parsingValues and Recra. The lists are stored in measureHashTable under keys such as
 * "ClusterOutput:" plus reportingName.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class RHEVTestBase		extends		GenericTest {
		
	String user=null;
	String password=null;
	String domain=null;
	String userWithDmn=null;

	/**
	 * Process-wide lock guarding the first-time setup of the per-reportingName entries in
	 * syncHash, vmHash and esxHash.
	 */
	private static  String globalSync = new String("RHEVMServer");

	/**
	 * Maps reportingName to one String used as that manager's lock, so every instance for the same
	 * reportingName synchronizes on the same object.
	 */
	public static Hashtable syncHash = new Hashtable();
	public static Hashtable esxHash = new Hashtable();
	/**
	 * The constructor replaces this with the shared lock string for reportingName taken from
	 * syncHash.
	 */
	public String sync = new String("Rhevm");
	/**
	 * Parsed API results shared by all instances, keyed by a kind prefix plus reportingName, e.g.
	 * "HostOutput:" plus reportingName; subclasses read from it.
	 */
	public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Time in milliseconds of the last fetch per reportingName, copied to and from lastTime by
	 * fillObjects and getObjects.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	public ESX3iInfo esx=null;
	public static Hashtable vmHash = new Hashtable();

	/**
	 * Counter behind the generated names in vmHash: the first new reportingName gets "Rhev_mgr_0",
	 * the next "Rhev_mgr_1".
	 */
	public static int rhevmgrcount=0;
	private long lastTime = 0;
	/**
	 * Used when the port setting is missing or not a number.
	 */
	int rhelPortNo=443;

	String isRhelSslBased = "";
	
	// Data details table
	private Hashtable  dd = new Hashtable();

	public boolean isDebugOn = false;		

	private static boolean isSslDone = false;			

	public RHEVTestBase(String[] args) {		
		super(args);

		needAgentlessDD = true;
				
		user=getValueForParam("Rhel_manager_user");
		if(user!=null&& user.trim().length()>0)
			user=user.trim();
	
		password=getValueForParam("Rhel_manager_password");
		if(password!=null&& password.length()>0)
			password=password.trim();
	
		domain=getValueForParam("Rhel_manager_domain");
		// user@domain is built only when the user is non-blank and not "null" or "none" and the
		// domain is non-empty; otherwise userWithDmn stays null, the error is only logged, and
		// executeCommands still passes it into its credentials.
		if(user!=null&&user.trim().length()>0&&!user.equalsIgnoreCase("null")&&!user.equalsIgnoreCase("none")&&domain!=null&&domain.length()>0)
		{
			user=user.trim();
			domain=domain.trim();
			userWithDmn= user+"@"+domain;
		}
		else
		{
			String messge = "you arg not giving proper domain and user for RHEL manager. Please give correct user and domain...";
			System.err.println("You have given the user name ["+user+"]  and domain name ["+domain+"]"+ " for RHEL manager in ["+entity+"]");
			logToErrorFile(entity, "Error",messge);		
		}

		// The first instance for a reportingName creates its lock string, generated name and
		// ESX3iInfo, and later ones reuse them; holding globalSync makes the check and the puts
		// one step across threads.
		synchronized(globalSync)//global synchronized block start
		{
			String keyValue =(String)syncHash.get(reportingName);
			if(keyValue==null)
			{
				keyValue =new String(reportingName);
				syncHash.put(reportingName,keyValue);

				String vmName="Rhev_mgr_"+rhevmgrcount;
				rhevmgrcount++;
				vmHash.put(reportingName,vmName);
				esxHash.put(reportingName,new ESX3iInfo(reportingName));
			}
			sync = (String)syncHash.get(reportingName);
		}	
		
		// Reads the shared ESX3iInfo under the per-manager lock.
		synchronized ( sync )//key based synchronized block start
		{
			esx =(ESX3iInfo)esxHash.get(reportingName);
		}

		String sslValue = getValueForParam("ssl");
		
		// Only "true" or "yes", in any case, select https; anything else, including a missing
		// value, selects http.
		if(sslValue!=null&&sslValue.length()>0&&(sslValue.equalsIgnoreCase("true")||sslValue.equalsIgnoreCase("yes") ) ) {
			isRhelSslBased= "https";
			if(!isSslDone) {}
		} else { 
			isRhelSslBased= "http";
		}

		// A non-numeric port logs the stack trace and falls back to 443; a missing, "none" or
		// "null" port logs an error and keeps the default 443.
		if(portNo!=null&&portNo.trim().length()>0&&!portNo.equalsIgnoreCase("none")&&!portNo.equalsIgnoreCase("null")) {
			portNo=portNo.trim();
			try {
				rhelPortNo= Integer.parseInt(portNo);
			} catch(Exception e) {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "ERROR", errMsg);
				rhelPortNo=443;
			}
		} else {
			String messge = "You are not giving correct port number for RHEL Mamanager. Please give correct port number..";
			System.err.println("You have given the port number ["+portNo+"] for RHEL manager in ["+entity+"]");
			logToErrorFile( entity, "Error",messge);		
		} 

		// Publishes lastTime, still 0, so constructing another instance for the same reportingName
		// resets the shared fetch time and the next collectMeasures fetches at once.
		fillObjects();

	}
	
	private void fillObjects() {
		lastTimeHash.put(reportingName,new Long(lastTime));
		esxHash.put(reportingName,esx);
	}

	/**
	 * Requires fillObjects to have run for this reportingName, as the constructor does; otherwise
	 * the Long lookup is null and unboxing it throws.
	 */
	private void getObjects() {
		lastTime=((Long)lastTimeHash.get(reportingName)).longValue();
		esx=(ESX3iInfo)esxHash.get(reportingName);	
	}
	
	//method to get values from the commands in api
	public void collectMeasures() {

		// Instances sharing a reportingName share this lock, so one fetches while the others wait
		// and then see the updated time and skip.
		synchronized(sync)//key based synchronized block start
		{	

			try {
										
				getObjects();
		
				long now =System.currentTimeMillis();
				// Refreshes only when at least 90% of measurePeriod has passed, e.g. with 300000
				// ms the next fetch waits 270000 ms, so a run starting up to 10% early still
				// fetches.
				if(now-lastTime >=(long)(0.9*measurePeriod)) {	

					if(isDebugOn)
						System.err.println("["+reportingName+"] [RHEVTestBase] connectHttpClientAndExecuteCmd start time ->"+new Date());
						
					connectHttpClientAndExecuteCmd();
				
					if(isDebugOn)
						System.err.println("["+reportingName+"] [RHEVTestBase] connectHttpClientAndExecuteCmd end time ->"+new Date());
		
						// The time advances only after the fetch returns;
						// connectHttpClientAndExecuteCmd catches its own errors, so a failed fetch
						// still counts as done for this period.
						lastTime=now;

						fillObjects();
				}	//end of if(now-lastTime >=(long)(0.9*measurePeriod))

			} catch(Exception e) {
				logToErrorFile("ERROR","RHEVTestBase", EgInstallInfo.getStackTraceAsString(e));
				// Republishes the unchanged time, so the next call tries again.
				fillObjects();
			} //end of catch(Exception e)
		}//end of key based synchronized block
	}//end of collectMeasures()

		
	public void connectHttpClientAndExecuteCmd() {
						
		// API paths relative to the target host; all five are fetched, in this order, before any
		// reply is parsed.
		String cmd1 = "/ovirt-engine/api/datacenters";		
		String cmd2 = "/ovirt-engine/api/clusters";			
		String cmd3 = "/ovirt-engine/api/hosts";
		String cmd4 = "/ovirt-engine/api/vms";						
		String cmd5 = "/ovirt-engine/api/networks";
		
		try {
			String resp1 = executeCommands(cmd1);

			String resp2 = executeCommands(cmd2);

			String resp3 = executeCommands(cmd3);

			String resp4 = executeCommands(cmd4);	

			String resp5 = executeCommands(cmd5);		
					
			// A non-empty reply replaces the stored list only if it parses to at least one
			// element; an empty reply, which executeCommands returns on any failure, removes the
			// stored entry so old data is not read as current.
			if(resp1 != null && resp1.length() > 0 ) {				
				ArrayList datacenterValues = parsingValues(resp1.trim(),"data_center");				
				if(isDebugOn)
					System.out.println("[RHEVTestBase] ["+reportingName+"] datacenter Values: "+datacenterValues);
				if(datacenterValues != null && datacenterValues.size() > 0) {						
					measureHashTable.put("DataCenterOutput:"+reportingName,datacenterValues);
				}		
			}  else if(measureHashTable.containsKey("DataCenterOutput:"+reportingName)) {
				measureHashTable.remove("DataCenterOutput:"+reportingName);
			}
						
			if(resp2 != null && resp2.length() > 0 ) {				
				ArrayList clusterValues = parsingValues(resp2.trim(), "cluster");				
				if(isDebugOn)
					System.out.println("[RHEVTestBase] ["+reportingName+"] clusterValues: "+clusterValues);
				if(clusterValues != null && clusterValues.size() > 0 ) {						
					measureHashTable.put("ClusterOutput:"+reportingName,clusterValues);
				}
			} else if(measureHashTable.containsKey("ClusterOutput:"+reportingName))	{
				measureHashTable.remove("ClusterOutput:"+reportingName);
			}
						
			if(resp3 != null && resp3.length() > 0 ) {				
				ArrayList hostsValues = parsingValues(resp3.trim(), "host");				
				if(isDebugOn)
					System.out.println("[RHEVTestBase] ["+reportingName+"] hostsValues: "+hostsValues);
					if(hostsValues != null && hostsValues.size() > 0 ) {						
						measureHashTable.put("HostOutput:"+reportingName,hostsValues);
					}
			} else if(measureHashTable.containsKey("HostOutput:"+reportingName)) {
				measureHashTable.remove("HostOutput:"+reportingName);
			}
			
			if(resp4 != null && resp4.length() > 0 ) {				
				ArrayList vmsValues = parsingValues(resp4.trim(),"vm");				
				if(isDebugOn)
					System.out.println("[RHEVTestBase] ["+reportingName+"] vmsValues: "+vmsValues);				
				if(vmsValues != null && vmsValues.size() > 0 ) {						
					measureHashTable.put("VmsOutput:"+reportingName,vmsValues);
				}
			} else if(measureHashTable.containsKey("VmsOutput:"+reportingName))	{
				measureHashTable.remove("VmsOutput:"+reportingName);
			}
			
			if(resp5 != null && resp5.length() > 0 ) {				
				ArrayList netValues = parsingValues(resp5.trim(),"network");				
				if(isDebugOn)
					System.out.println("[RHEVTestBase] ["+reportingName+"] netValues: "+netValues);				
				if(netValues != null && netValues.size() > 0 ) {						
					measureHashTable.put("NetworkOutput:"+reportingName,netValues);
				}
			} else if(measureHashTable.containsKey("NetworkOutput:"+reportingName))	{
				measureHashTable.remove("NetworkOutput:"+reportingName);
			}
								
		} catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}	

	}//end of  connectHttpClientAndExecuteCmd
	

		// function for parsing the values from xml and add values in arraylist
		public ArrayList parsingValues(String value,String tagName) {			
			
			// Returns one table per element named tagName anywhere under the root, in document
			// order; on a failure it returns the tables gathered so far, which is none when
			// parsing itself fails.
			ArrayList valuesList = new ArrayList();
			try {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// no external entities or DTDs from the server response
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
	
				// The reply text is parsed as UTF-8 bytes.
				byte[] bytes = value.getBytes("UTF-8");
				InputStream inputStream = new ByteArrayInputStream(bytes);
				Document doc = builder.parse(inputStream);

				Element root = doc.getDocumentElement();
				NodeList dataNodeList = root.getElementsByTagName(tagName);

				if ( dataNodeList != null) {		
					for (int i = 0; i < dataNodeList.getLength(); i++) {
						Node dataNode = dataNodeList.item(i);
						// dd must be reset before each Recra call because Recra writes into this
						// field rather than a local table; without it every element would share
						// one table.
						dd = new Hashtable();	
						dd = Recra(dataNode);						
						valuesList.add(dd);						
					}  
				} 
			} catch(Exception e) {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "Error", errMsg);
			}
			return valuesList;
		}//end of parsingValues
		
		// function for store and retrive data from xml
		// child nodes have to be retrived from rexursive function
		public Hashtable Recra(Node dataNode) {

         // Non-element nodes, such as the text nodes passed in by the recursion below, add nothing
         // and return dd unchanged.
         if(dataNode.getNodeType() == Node.ELEMENT_NODE) {
		
            Element elmnt = (Element) dataNode;
            NamedNodeMap nodeMap = elmnt.getAttributes();
			String key = "";
			
               for (int i = 0; i < nodeMap.getLength(); i++) {
                  Node node = nodeMap.item(i);
				  // For link elements, each attribute other than rel whose value contains "/" is
				  // stored under link, the attribute name and the last path segment, e.g.
				  // href="/a/hosts/7/nics" gives key "link:href:nics"; values without a slash are
				  // skipped.
				  if(elmnt.getTagName().equalsIgnoreCase("link")) {
					
					if(!node.getNodeName().equalsIgnoreCase("rel")) {
					
						String rstr = node.getNodeValue();
						int lastinx = rstr.lastIndexOf("/");
						if(lastinx > -1) {
							rstr = node.getNodeValue().substring(lastinx+1);
							rstr = rstr.trim();						
							key = elmnt.getTagName()+":"+node.getNodeName()+":"+rstr;
							dd.put(key,node.getNodeValue());
						}
					}
					 
				 } else {

					// Other attributes are keyed as tag:attribute, e.g. an id on host_nic becomes
					// "host_nic:id"; if that key already exists the parent's name is prefixed,
					// e.g. "host:host_nic:id", and a later repeat under the same parent overwrites
					// it.
					if(dd.containsKey(elmnt.getTagName()+":"+node.getNodeName())) {
					
						Node perNode = dataNode.getParentNode();
						key = perNode.getNodeName()+":"+elmnt.getTagName()+":"+node.getNodeName();
						dd.put(key,node.getNodeValue());	
					} else {
						key = elmnt.getTagName()+":"+node.getNodeName();
						dd.put(key,node.getNodeValue());
					}					
				 }
               }
            
            Node node = elmnt.getFirstChild();
            while (node != null) {
               // Non-blank text is stored under the element's parent name and its own name, e.g.
               // <host_nic><name>eth0</name></host_nic> gives "host_nic:name" = "eth0"; a later
               // element with the same pair overwrites the earlier value.
               if (node.getNodeType() == Node.TEXT_NODE) {
                  Text Txtchild = (Text) node;
                  String value = Txtchild.getData();
                  value = value.trim();
                  if(!value.equals("")) {
					Node perNode = node.getParentNode().getParentNode();				 
                    dd.put(perNode.getNodeName()+":"+elmnt.getNodeName(),value);
				  }
               }
               // Every child is walked depth first, all writing into the same dd, so the result is
               // one flat table for the whole subtree.
               Recra(node);
               node = node.getNextSibling();
            }
         }
		return dd;
      } 

	  public String executeCommands(String cmd) { 

		// Stays empty when the request fails or the reply has no body; callers treat an empty
		// string as no data.
		String responseBuffer="";
	
		try {		
			if(isDebugOn)
				System.err.println("[RHEVTestBase][executeCommands] ["+reportingName+"] start time -> "+new Date()+" for command -> "+cmd);
				
			// Scheme is http or https as chosen in the constructor; a new client and connection
			// pool are built for every call.
			HttpHost target = new HttpHost(targetHost,rhelPortNo,isRhelSslBased );
			org.apache.http.impl.client.HttpClientBuilder builderHttps = org.apache.http.impl.client.HttpClientBuilder.create();		
			
			 // The JVM's default SSL context serves https connections, registered alongside plain
			 // http.
			 SSLContext sslContext = SSLContext.getDefault();
			builderHttps.setSslcontext(sslContext); 
			X509HostnameVerifier hostnameVerifierHttps = org.apache.http.conn.ssl.SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER; 
            SSLConnectionSocketFactory sslsfHttps = new SSLConnectionSocketFactory( sslContext , hostnameVerifierHttps);

			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", sslsfHttps)
				.build();
			
			PoolingHttpClientConnectionManager poolingConnManager = 
				new PoolingHttpClientConnectionManager ( socketFactoryRegistry );

			builderHttps.setConnectionManager(poolingConnManager);			

			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// Basic credentials of user@domain and the password, offered for any host, port and
			// realm.
			UsernamePasswordCredentials defaultcreds = new UsernamePasswordCredentials(userWithDmn, password);
			AuthScope defaultScope = new AuthScope(AuthScope.ANY);
			credsProvider.setCredentials(defaultScope, defaultcreds);
			builderHttps.setDefaultCredentialsProvider(credsProvider);
			
			HttpClient httpclient = builderHttps.build(); 				
			// cmd is only a path; host, port and scheme come from target.
			HttpGet httpget = new HttpGet(cmd);
			
			HttpResponse response = httpclient.execute(target, httpget);

			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				InputStream inputStream = resEntity.getContent();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(inputStream));
					String trimed="";
					String line="";
					// Each line is trimmed and appended with no separator, so indentation between
					// XML tags disappears and text split across lines is joined directly.
					while ((line = reader.readLine()) != null) {
						trimed=line.trim();
						responseBuffer+=""+trimed;
					}
				} catch (IOException ex) {
					throw ex;
				} catch (RuntimeException ex) {
					// On a runtime failure while reading, the request is aborted before
					// rethrowing; the finally block closes the reader and stream either way.
					httpget.abort();
					throw ex;
				} finally {
					reader.close();
					inputStream.close();
				}

				// The pool is shut down after each reply is read, since each call builds its own.
				ClientConnectionManager clientManager = httpclient.getConnectionManager();
				clientManager.shutdown();
			} // if(resEntity != null)
		} catch(Exception e) {
			// Any failure is printed and swallowed, and whatever text was read before it is
			// returned.
			e.printStackTrace();
		}
		if(isDebugOn)
			System.err.println("[RHEVTestBase] [executeCommands] ["+reportingName+"] end time -> "+new Date()+" for command -> "+cmd);
		return responseBuffer;	                  
	}

	public static void main(String[] args) {
     
   }
}
