/*
 * Polls a gateway's REST interface for monitor statistics as XML and configuration settings as
 * JSON, parses each into lists, and publishes them in the static measureHashTable under
 * reportingName. The constructor reads the credentials and the ssl parameter and, for https,
 * installs JVM-wide SSL defaults. getMeasureValues throttles fetches per reportingName and calls
 * readingOutput for both URLs. It hands the XML to parsingValues, which walks each matched element
 * with Recra into the shared dd map, and the JSON to parseJsonOut. The static maps and the mySync
 * lock are shared by all instances in the JVM.
 */
package unnamed;

import com.eg.EgSSL;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class HrznAccGateTestBase extends GenericTest {
	private String name = "";
	private String urlString = "";	
	private String pwd = "";
	private String ssl = "https";
	/**
	 * Fixed port used in both request URLs; nothing in this class changes it.
	 */
	private int portNo = 9443;
	/**
	 * Static lock object shared by all instances, so the throttle check and the two fetches in
	 * getMeasureValues run for one instance at a time.
	 */
	private static String mySync = new String("sr");
	/**
	 * Starts at 0, so the first throttle check passes unless ht_lastTime already holds a time for
	 * this reportingName.
	 */
	private long lastUpdatedTime = 0;
	/**
	 * Maps reportingName to the Long time in milliseconds of its last fetch, so instances that
	 * share a reportingName also share one throttle.
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Results keyed by reportingName plus a suffix (AccessGateway, ConfigAccessGateway or
	 * BrokerHash); a later put for the same key replaces the earlier list.
	 */
	public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Scratch map that Recra fills; parsingValues swaps in a new Hashtable for each matched
	 * element under the class lock, so each list entry is a separate map.
	 */
	public static Hashtable dd = new Hashtable();
	public boolean isDebugOn = true;
	
	/**
	 * Returns early, before ssl is read, when username or password is blank or "none"; ssl then
	 * keeps its default of https, and installSSL is not called.
	 */
	public HrznAccGateTestBase(String[] arg){
		super(arg);
		this.needAgentlessDD = true;
		 
		name = getValueForParam("username");
		pwd = getValueForParam("password");
		
		if (name == null || name.trim().length() == 0 || pwd == null || pwd.trim().length() == 0) {
			System.out.println("HrznAccGateTestBase Admin console username and password is empty. So called return !!!");
			return;
		}
		name = name.trim();
		pwd = pwd.trim();
		if(name.equalsIgnoreCase("none") || pwd.equalsIgnoreCase("none")) {
			System.out.println("HrznAccGateTestBase Admin console username and password is none. So called return.");  
			return;
		}
		
		// A missing ssl parameter means https, "true" or "yes" in any case means https, and any
		// other non-blank value means http.
		ssl = getValueForParam("ssl");
		if(ssl == null) {
			ssl = "https";
		}
		else if(ssl.trim().length() > 0) {
			ssl = ssl.trim();	
			if(ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) {		
				ssl = "https";
			}
			else {
				ssl = "http";	
			}
		}
		if(ssl.equalsIgnoreCase("https")){
			installSSL();
		}
		
	}
	/**
	 * Sets JVM-wide defaults for every HttpsURLConnection: a socket factory from an SSLContext
	 * built with MyX509TrustManager and no key managers, and MyHostnameVerifier. An exception is
	 * only printed, and the earlier defaults stay in place.
	 */
	public void installSSL(){
		try { 
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
			Object oHostNameToBeVerified = null;
			MyX509TrustManager trustMgr = new MyX509TrustManager();
			KeyManager[] keyMgr = null;
			TrustManager[] tlstrustMgr = { trustMgr };

			SSLContext tlsContext = SSLContext.getInstance("SSL");
			tlsContext.init(keyMgr, tlstrustMgr, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(tlsContext.getSocketFactory());
			
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getMeasureValues() {
		 
		String xml_output = "";
		String json_output = "";
		
		String xml_url = ssl + "://"+ targetHost + ":" + portNo + "/rest/v1/monitor/stats";
 		String json_url = ssl + "://" + targetHost + ":" + portNo + "/rest/v1/config/settings";
	
		synchronized(mySync){	
			long currentTimeMillis = System.currentTimeMillis();
			Long  l = null; 
			try { 
				l = (Long)ht_lastTime.get(reportingName);
			}catch (Exception e) {
				e.printStackTrace();
			} 
			if(l != null){
				lastUpdatedTime = (l).longValue();
			}
			// Fetches only when at least 90% of measurePeriod has passed, compared in
			// milliseconds. With measurePeriod 60000, a call 50000 ms after the last fetch gets
			// nothing and leaves both outputs empty, while a call at 54000 ms fetches.
			if(currentTimeMillis - lastUpdatedTime >= (0.9 * measurePeriod)){	
				// The time is stored before fetching, so a failed fetch still counts as the last
				// one for this reportingName.
				lastUpdatedTime = currentTimeMillis ;
				ht_lastTime.put(reportingName,new Long(lastUpdatedTime));
				// A non-200 response makes readingOutput throw a RuntimeException, which leaves
				// this method and releases the lock.
				xml_output = readingOutput(xml_url);
				json_output = readingOutput(json_url);
			}
		}
		
		// Only a non-empty result replaces the stored list, so a throttled or failed fetch keeps
		// the previous values in measureHashTable.
		if(xml_output != null && xml_output.length() > 0) {
			ArrayList proxyEnabledDetailsList = parsingValues(xml_output, "accessPointStatusAndStats");
			if(proxyEnabledDetailsList !=null && proxyEnabledDetailsList.size() > 0) {
				measureHashTable.put(reportingName+":"+"AccessGateway", proxyEnabledDetailsList);	
			}
		}
		if(json_output != null && json_output.length() > 0) {	
			ArrayList systemSettingDetailsList = parseJsonOut(json_output);
			if(systemSettingDetailsList !=null && systemSettingDetailsList.size() > 0) {
				measureHashTable.put(reportingName+":"+"ConfigAccessGateway", systemSettingDetailsList);	
			}
		}
	}
	
	/**
	 * Returns the body with its lines joined without separators. A malformed URL or an IOException
	 * gives an empty string, and any status other than 200 throws a RuntimeException.
	 */
	public String readingOutput(String urlString){
		String output ="";
		String parameter = "";
		try {
			URLConnection.setDefaultAllowUserInteraction(true);
			
			// Authenticator.setDefault replaces the process-wide authenticator, so the credentials
			// of the last caller answer every authentication challenge in the JVM.
			ReportAuthenticator repAuth = new ReportAuthenticator();
			repAuth.setCredentials(name,pwd);
			Authenticator.setDefault(repAuth);

			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("Authorization", "");
			conn.setRequestProperty("Cache-control", "no-cache");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			int tl = urlString.indexOf("monitor");
			int tl1 = urlString.indexOf("config");
			// Content-Type is chosen by substring: a URL containing "monitor" gets text/xml,
			// otherwise one containing "config" gets application/json, and any other URL gets
			// none.
			if(tl >-1)
				conn.setRequestProperty("Content-Type", "text/xml");
			else if(tl1 >-1)
				conn.setRequestProperty("Content-Type", "application/json");

			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					(conn.getInputStream())));
			while (true) {
				try {
					parameter = br.readLine();
					if (parameter == null)
						break;
					output = output+""+parameter ;
				} 
				catch (Exception e) {
					break;
				}
			}
			try {
				br.close();
			} 
			catch (Exception e) {
			}

			conn.disconnect();
			
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Parses the XML without resolving external entities and returns one Hashtable per element
	 * named NodeName, in document order. On any exception it logs the error and returns the
	 * entries collected so far.
	 */
	public ArrayList parsingValues(String xmlRecords, String NodeName){
		Document doc;
		ArrayList ll = new ArrayList();
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the response comes from a remote host, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlRecords));
			doc = builder.parse(is);
			NodeList nodes = doc.getElementsByTagName(NodeName);
			ArrayList finalList = new ArrayList();
			if (nodes != null){
				int length  = nodes.getLength();
				for(int i=0;i<nodes.getLength();i++){
					Node n =nodes.item(i);
					Hashtable xd;
					// Resetting dd and walking the element under the class lock keeps concurrent
					// parses from writing into the same map.
					synchronized (HrznAccGateTestBase.class) {
						dd = new Hashtable();
						xd = Recra(n,"");
					}
					ll.add(xd);
				}
			}
		} 
		catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity,"Error",error);
		}
		return ll;
	}
	
	/**
	 * Walks the subtree depth-first, writing into the static dd and returning it; the values
	 * returned by the recursive calls are not used. An attribute goes under "tag:attr", or under
	 * "parent:tag:attr" when that key already exists. The name attribute of a protocol element is
	 * passed down to its children instead of being stored. Non-blank text is keyed
	 * "parentOfElement:element", with the pending protocol name as a prefix when there is one.
	 */
	public Hashtable Recra(Node node,String protcolName){
		int nodetype = node.getNodeType();

		if (nodetype == Node.ELEMENT_NODE){
			Element toks = (Element) node;
			NamedNodeMap attr = toks.getAttributes();
			StringBuffer sb = new StringBuffer();
			for(int k=0;k<attr.getLength();k++){
				Node item = attr.item(k);
				if(toks.getTagName().equalsIgnoreCase("protocol")){							
					if(item.getNodeName().equalsIgnoreCase("name")) {
						protcolName = item.getNodeValue();
					}
				}
				else {
					if(dd.containsKey(toks.getTagName()+":"+item.getNodeName()))
					{
						Node parentNode = node.getParentNode();
						dd.put(parentNode.getNodeName()+":"+toks.getTagName()+":"+item.getNodeName(),item.getNodeValue());
					}
					else
						dd.put(toks.getTagName()+":"+item.getNodeName(),item.getNodeValue());
				}
			}
			Node sibChild =toks.getFirstChild();
			while(sibChild!=null)
			{
				String dataStr="";
				int nodetype1 = sibChild.getNodeType();
				if(nodetype1==Node.TEXT_NODE)
				{
					Text t=(Text)sibChild;
					String data=t.getData().trim();
					if(data!=null && data.trim().length()!=0)
					{
						dataStr=sibChild.getParentNode().getParentNode().getNodeName()+":"+toks.getNodeName();
						data=t.getData().trim();
												
						// For <protocol name="P"><x><s>up</s></x></protocol>, the walk reaches s
						// with protcolName P and stores P:x:s = up. The name is then cleared only
						// for the later children of s.
						if(protcolName!=null && protcolName.length()>0)
						{
							dd.put(protcolName+":"+sibChild.getParentNode().getParentNode().getNodeName()+":"+toks.getNodeName(),data);
							protcolName ="";
						}
						else
						{
							dd.put(sibChild.getParentNode().getParentNode().getNodeName()+":"+toks.getNodeName(),data);
						}
					}
				}
				Recra(sibChild,protcolName );		
				sibChild = sibChild.getNextSibling();
			}
		}
		return dd;		
	}


	/**
	 * Returns the value of the first child of the first descendant named tagName, or null when
	 * there is no such element.
	 */
	private String getTextValue(Element ele, String tagName){
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if(nl != null && nl.getLength() > 0) {
			Element el = (Element)nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}
		return textVal;
	}
	
	/**
	 * Returns twelve strings in a fixed order. The first five are enabled, pcoipEnabled,
	 * blastEnabled, tunnelEnabled and udpTunnelServerEnabled from the first edge entry, followed
	 * by the enabled flags of the second and third entries. The last five are honorCipherOrder,
	 * ssl30Enabled and tls10/11/12Enabled from systemSettings. Absent values stay empty strings.
	 * An exception while reading the JSON, such as input that is not an object, is logged and
	 * gives an empty list.
	 */
	private ArrayList parseJsonOut(String json_output){
		String social_media = "";
		String final_str = "";
		ArrayList measurelist = new ArrayList();
		ArrayList proxyDestinationUrlArrayLst = new ArrayList();
		try {

			String honorCipherOrder = "";
			String ssl30Enabled = "";
			String tls10Enabled = "";
			String tls11Enabled = "";
			String tls12Enabled = "";
			String enabled = "";
			String pcoipEnabled = "";
			String blastEnabled = "";
			String tunnelEnabled = "";
			String udpTunnelServerEnabled = "";
			String proxyDestinationUrl = "";
			String udpTunnelServerEnabled1 = "";
			String udpTunnelServerEnabled2 = "";
		
			JsonParser parser = new JsonParser();
			JsonObject obj = (JsonObject) parser.parse(json_output);
			String val = "";
			if (obj != null) {
				if (obj.has("systemSettings")) {
					JsonObject jsonobj = obj.get("systemSettings").getAsJsonObject();
					if(jsonobj.has("honorCipherOrder")){
						// toString gives the JSON text, so a string value keeps its quotes, and
						// replace strips them; "true" becomes true.
						val = jsonobj.get("honorCipherOrder").toString();
						honorCipherOrder = replace(val, "\"", "");
					}	
					if(jsonobj.has("ssl30Enabled")){
						val = jsonobj.get("ssl30Enabled").toString();
						ssl30Enabled  = replace(val, "\"", "");
					}	
					if(jsonobj.has("tls10Enabled")){
						val = jsonobj.get("tls10Enabled").toString();
						tls10Enabled  = replace(val, "\"", "");
					}	
					if(jsonobj.has("tls11Enabled")){
						val = jsonobj.get("tls11Enabled").toString();
						tls11Enabled  = replace(val, "\"", "");
					}	
					if(jsonobj.has("tls12Enabled")){
						val = jsonobj.get("tls12Enabled").toString();
						tls12Enabled  = replace(val, "\"", "");
					}		
				}


				if (obj.has("edgeServiceSettingsList")) {
					JsonObject jsonobj = obj.get("edgeServiceSettingsList").getAsJsonObject();
					// The settings list is an object that wraps an array of the same name. An
					// empty or missing array returns an empty list at once, so the systemSettings
					// values read above are dropped and BrokerHash is not updated.
					JsonArray jsonArr = (JsonArray) jsonobj.get("edgeServiceSettingsList");
					if(jsonArr == null || jsonArr.size() == 0) {
						if (isDebugOn) {
							System.out.println("[" + this.entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
						}
						return measurelist;
					}
					int len = jsonArr.size();
					System.out.println("[" + this.entity + "] len =>" + len);
					
					JsonObject jsonObj1 = null;
					JsonObject jsonObj2 = null;
					JsonObject jsonObj3 = null;
					// Only the first three entries are read; with a single entry, the second and
					// third flags stay empty.
					if(len >=3) {
						jsonObj1= (JsonObject)jsonArr.get(0); 
						jsonObj2= (JsonObject)jsonArr.get(1); 
						jsonObj3= (JsonObject)jsonArr.get(2); 
					}else if(len >=2) {
						jsonObj1= (JsonObject)jsonArr.get(0); 
						jsonObj2= (JsonObject)jsonArr.get(1); 
					} 
					else {
						jsonObj1= (JsonObject)jsonArr.get(0); 
					}
 
					if(jsonObj1 != null) {	
						if(jsonObj1.has("enabled")){
							enabled = jsonObj1.get("enabled").toString();
							enabled = replace(enabled, "\"", "");
						}
						if(jsonObj1.has("pcoipEnabled")){
							pcoipEnabled = jsonObj1.get("pcoipEnabled").toString();
							pcoipEnabled = replace(pcoipEnabled, "\"", "");
						}
						if(jsonObj1.has("blastEnabled")){
							blastEnabled = jsonObj1.get("blastEnabled").toString();
							blastEnabled = replace(blastEnabled, "\"", "");
						}
						if(jsonObj1.has("tunnelEnabled")){
							tunnelEnabled = jsonObj1.get("tunnelEnabled").toString();
							tunnelEnabled = replace(tunnelEnabled, "\"", "");
						}
						if(jsonObj1.has("udpTunnelServerEnabled")){
							udpTunnelServerEnabled = jsonObj1.get("udpTunnelServerEnabled").toString();
							udpTunnelServerEnabled = replace(udpTunnelServerEnabled, "\"", "");
						}
						
						// Only the first entry's non-blank proxyDestinationUrl is collected, so
						// the BrokerHash list holds at most one URL.
						if(jsonObj1.has("proxyDestinationUrl")) {
							proxyDestinationUrl = jsonObj1.get("proxyDestinationUrl").toString();
							proxyDestinationUrl  = replace(proxyDestinationUrl, "\"", "");
							if(proxyDestinationUrl != null && proxyDestinationUrl.trim().length() >0){
								proxyDestinationUrlArrayLst.add(proxyDestinationUrl);
							} 
						}
					}
					if(jsonObj2 != null && jsonObj2.has("enabled")){
						udpTunnelServerEnabled1 = jsonObj2.get("enabled").toString();
						udpTunnelServerEnabled1 = replace(udpTunnelServerEnabled1, "\"", "");
					} 	
					
					if(jsonObj3 != null && jsonObj3.has("enabled")){
						udpTunnelServerEnabled2 = jsonObj3.get("enabled").toString();
						udpTunnelServerEnabled2 = replace(udpTunnelServerEnabled2, "\"", "");
					} 	
				} 	
				
				measurelist.add(enabled);
				measurelist.add(pcoipEnabled);
				measurelist.add(blastEnabled);
				measurelist.add(tunnelEnabled);
				measurelist.add(udpTunnelServerEnabled);
				measurelist.add(udpTunnelServerEnabled1);
				measurelist.add(udpTunnelServerEnabled2);
				measurelist.add(honorCipherOrder);
				measurelist.add(ssl30Enabled);
				measurelist.add(tls10Enabled);
				measurelist.add(tls11Enabled);
				measurelist.add(tls12Enabled);
							
				// Stored even when empty, replacing the previous BrokerHash list whenever a parse
				// gets this far.
				measureHashTable.put(reportingName+":"+"BrokerHash", proxyDestinationUrlArrayLst);
			} 
			if (obj == null) {
				if (isDebugOn) {
					System.out.println("[" + this.entity +"] parseJsonOut(-) json object is null. So return empty list");
				}
				return measurelist;
			}
		} 
		catch (Exception e) {
			final_str = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, final_str);
		}
		if(isDebugOn) {
			System.out.println("[" + this.entity + "] parseJsonOut(-) measurelist: " + measurelist);
		} 
		return measurelist;
	}
	
	/**
	 * Replaces each occurrence of oldPatt by scanning from the left and keeping the remainder
	 * after each match. replace("a-b-c", "-", "+") appends "a+", then "b+", then the leftover "c",
	 * giving "a+b+c".
	 */
	public static String replace(String inString, String oldPatt, String newPatt) {
		StringBuffer outString = new StringBuffer();
		int qq = -1;
		while (inString.indexOf(oldPatt) > qq) {
			String bString = inString.substring(0, inString.indexOf(oldPatt));
			outString.append(bString + newPatt);
			String rString = inString.substring(inString.indexOf(oldPatt)
					+ oldPatt.length(), inString.length());
			inString = rString;
		}
		if (inString.length() > 0) {
			outString.append(inString);
		}
		return outString.toString();
	}
	
	/**
	 * Splits on each occurrence of delim and trims every piece, keeping empty pieces; "a, b," with
	 * "," gives [a, b, ""]. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String org,String delim)
	{
		if(org == null || org.length() == 0) {
			return new ArrayList();
		}
		ArrayList result = new ArrayList();
		int i = 0;
		int pos = -1; 
		try{
			pos = org.indexOf(delim);
			while (pos>=0)
			{
				result.add(org.substring(i,pos).trim());
				i = pos+delim.length();
				pos = org.indexOf(delim,i);
			}
			result.add(org.substring(i).trim()); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
