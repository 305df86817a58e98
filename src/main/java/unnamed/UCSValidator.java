/*
 * Checks whether a UCS manager can be reached and logged into, and records the outcome as three
 * 'label$#$value' messages. The constructor parses '-name:value' arguments into host, credentials,
 * SSL flag and port, reads an optional API timeout from the agent's ini file, then calls
 * validate(). validate() tries getConnection(), which posts an aaaLogin request to the /nuova
 * endpoint and logs out again on success. If that fails, it checks host reachability and then port
 * reachability to tell the three failure cases apart. Every request goes through
 * getXmlResponseFromUCS, which bounds the wait by xmlQueryTimeout through checkForTimeout.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class UCSValidator extends EgServerValidator{

	public String host = "";
	private String ucsUrl = "";
	private String ucsUser = "";
	private String ucsPwd = "";
	/**
	 * Defaults to 80; the constructor changes it to 443 when SSL is on and no numeric -webPort
	 * value was parsed.
	 */
	private int ucsPort = 80;
	private boolean isSSL = false;

	// API query timeout in milliseconds
	private long xmlQueryTimeout = 60000;

	/**
	 * Filled by validate(), where each branch adds three entries, each a label and a value joined
	 * by '$#$', such as 'Web Port$#$OK'.
	 */
	private ArrayList validationMsgs = null;

	/**
	 * Set by getConnection() when login fails; validate() reports it only when both the host and
	 * the port are reachable.
	 */
	private String validationErrorMessage = "";

	public UCSValidator(String args[],Boolean flag)
	{
		super(args);
		boolean webPortGiven = false;

		if(args != null && args.length > 0)
		{

			for(int i =0;i < args.length;i++)
			{
				 String eachInput = args[i];
				 // Each argument must contain a colon. The name is the trimmed text before the
				 // first colon and the value is everything after it, untrimmed, so
				 // '-ucs_Password:a:b' gives the value 'a:b'.
				 String paramName1 = eachInput.substring(0, eachInput.indexOf(":"));
				 String paramValue = eachInput.substring(eachInput.indexOf(":") + 1);

				 String paramName = paramName1.trim();

				 if(paramName != null && paramName.equalsIgnoreCase("-host"))
				  {
					host = paramValue;
				  }
				  else if (paramName != null && paramName.equalsIgnoreCase("-ucs_User"))
				  {
					ucsUser = paramValue;
				  }
				  else if (paramName != null && paramName.equalsIgnoreCase("-ucs_Password"))
				  {
					ucsPwd = paramValue;
				  }
				  else if (paramName != null && paramName.equalsIgnoreCase("-ssl"))
				  {
					// Only 'true' or 'yes', in any case, turn SSL on; any other value, including
					// an empty one, turns it off.
					if(paramValue != null && paramValue.length() != 0 && (paramValue.equalsIgnoreCase("True") || paramValue.equalsIgnoreCase("Yes")))
					{
						isSSL = true;
					}
				    else
				    {
					    isSSL = false;
				     }
				  }
				  else if (paramName != null && paramName.equalsIgnoreCase("-webPort") && paramValue != null && paramValue.length() != 0)
				  {

					// "default" or an unparsable port gives 443 with SSL and 80 without; with SSL
					// this is settled after all arguments are read, so the order does not matter.
					if(paramValue.equalsIgnoreCase("default"))
					 {
						if(isSSL)
						  {
							ucsPort = 443;
						   }
						 else
						  {
							ucsPort = 80;
						   }
					 }
					else
					 {
						int i_port = 0;
						try{
								// Only a value that parses as an integer counts as a given port.
								// For example, '-webPort:8443' with '-ssl:true' keeps 8443, while
								// '-webPort:abc' falls back to the default.
								i_port = Integer.parseInt(paramValue);
								webPortGiven = true;

							}
							catch(Exception e)
							{
									if(isSSL)
									{
										i_port = 443;
									}
									else
									{
										i_port = 80;
									}
							}
							ucsPort = i_port;
					 }
				}
			}
		}
		// With SSL and no parsed port, 443 overrides whatever an earlier 'default' or unparsable
		// value set. For example, '-webPort:default' read before '-ssl:true' first yields 80 and
		// ends as 443.
		if(isSSL && !webPortGiven)
		{
			ucsPort = 443;
		}
		IniFile ini_file =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		// The ini value is in seconds, so '90' becomes 90000 ms. A missing, blank or non-numeric
		// value leaves the 60000 ms default.
		String xmlQueryTimeOutValue = ini_file.getValue("AGENT_SETTINGS", "UCSAPITimeout");

		if(xmlQueryTimeOutValue != null && xmlQueryTimeOutValue.trim().length() > 0)
		{
			try
			{
				long l_xmlQueryTimeOutValue = Long.parseLong(xmlQueryTimeOutValue);
				xmlQueryTimeout = l_xmlQueryTimeOutValue * 1000;
			}
			catch(Exception e)
			 {
				EgInstallInfo.getStackTraceAsString(e);
			 }
		}

		validationMsgs = new ArrayList();

		// validate() runs from the constructor, so validationMsgs is already filled when
		// construction returns.
		validate();

	}

	public static void main(String argv[])
	{
		String args[] = {"-host:192.168.9.98","-ucs_User:sample_user","-ucs_Password:<password>","-ssl:false"} ;
		new UCSValidator(args,new Boolean(true));
	}

	public void validate()
	{

		try
		{

			// Login is tried first; the reachability probes below run only to explain a failed
			// login.
			boolean isUcsConnectable = getConnection();
			if(!isUcsConnectable)
			{
				boolean isIpReachable = isIPReachable();
				if(!isIpReachable)
				{
					String msg = "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable";
					validationMsgs.add("UCS Connectivity" + "$#$" + "Failed");
					validationMsgs.add("Host IP/Name" + "$#$" + msg);
					validationMsgs.add("Web Port" + "$#$" + "NA");

				}
				else
				{

					// The port is probed only after the host answers, so an unreachable host is
					// reported as a host failure with the port marked NA.
					boolean isSpecificPortReachable = isSpecificPortReachable(ucsPort+"");

					if(!isSpecificPortReachable)
					{
						String msg = "WebPort is down";
						validationMsgs.add("UCS Connectivity" + "$#$" + "Failed");
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Web Port" + "$#$" + msg);

					}
					else
					{
						// Host and port both respond here, so the login itself failed and the
						// reason recorded by getConnection() is reported.
						String msg = validationErrorMessage;
						validationMsgs.add("UCS Connectivity" + "$#$" + msg);
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Web Port" + "$#$" + "OK");
					}
				}
			}
			else
			{
					String msg = "OK";
					validationMsgs.add("UCS Connectivity" + "$#$" + msg);
					validationMsgs.add("Host IP/Name" + "$#$" + "OK");
					validationMsgs.add("Web Port" + "$#$" + "OK");

			}

		}
		catch(Exception e)
		{
			// An exception here leaves validationMsgs with only the entries added before it.
			e.printStackTrace();
		}
	}

	public boolean getConnection() {

		boolean status = false;

		if(isSSL)
		{
			// installSSL runs before any request so that the HTTPS default socket factory is in
			// place when getXmlResponseFromUCS opens the connection.
			installSSL();

			ucsUrl = "https://" + host + ":" + ucsPort + "/nuova";
		}
		else
		{
			ucsUrl = "http://" + host + ":" + ucsPort + "/nuova";
		}
		try
		{
		String cookie = getCookie();
		// A missing cookie, or one shorter than 47 characters, counts as a failed login.
		if(cookie == null || cookie.length() < 47)
		   {
			validationErrorMessage =  "UCS manager login failed for URL " + ucsUrl;
		   }
		else
		  {
			status = true;
			// The cookie from a successful login is passed straight to aaaLogout; the logout reply
			// does not affect the returned status.
			logoutCookie(cookie);
		  }
	  }
	  catch (Exception err)
	  {
			status = false;
			validationErrorMessage =  "UCS manager login failed for URL " + ucsUrl + " Reason: " + err ;
			err.printStackTrace();
	  }

	  return status;

	}

  private String getCookie()
  {

	  // Returns the empty string, never null, when there is no response, no aaaLogin element or no
	  // outCookie attribute; only the first aaaLogin element is read.
	  String cookie = "";

	  // A password such as a"b&c is sent as a&quot;b&amp;c, so it cannot end the attribute early.
	  String xmlCall =  "<aaaLogin inName=\"" + escapeXmlAttribute(ucsUser) + "\" inPassword=\"" + escapeXmlAttribute(ucsPwd) + "\" />";

   	  String xmlResp = getXmlResponseFromUCS(ucsUrl, xmlCall);

	  if(xmlResp == null || xmlResp.length() == 0)
		return cookie;

	  ArrayList infoLines = getAttributes(xmlResp,"aaaLogin");


	  if(infoLines == null || infoLines.size() == 0)
		 return cookie;

	  Hashtable eachEntry = (Hashtable)infoLines.get(0);

	  if(eachEntry == null || eachEntry.size() == 0)
		return cookie;

	  if(eachEntry.containsKey("outCookie"))
		  cookie = (String)eachEntry.get("outCookie");

	  return cookie;

  }

  // escapes a value for use inside a double-quoted XML attribute
  private static String escapeXmlAttribute(String value)
  {
	  if(value == null)
		return null;

	  // '&' is replaced first, so the '&' inside entities added by the later replacements is not
	  // escaped a second time.
	  return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }

  private void logoutCookie(String cookie)
  {

	  String xmlCall = "<aaaLogout inCookie=\"" + cookie + "\" />";

	  getXmlResponseFromUCS(ucsUrl,xmlCall);

  }

  private String getXmlResponseFromUCS(String url_Str, String xmlReq_str)
  {
	// retval is returned only when openConnection yields null; timeouts, empty data and exceptions
	// all give null instead.
	String retval = "";

	int responseCode = 0;
	HttpURLConnection urlConn = null;
	OutputStream out = null;

	try
	{
		// send the data across the given url
		URL pg = new URL(url_Str);

		urlConn = (HttpURLConnection)pg.openConnection();
		if(urlConn != null)
		{

				urlConn.setDoOutput( true );
				urlConn.setDoInput( true );
				urlConn.setUseCaches( false );
				urlConn.setDefaultUseCaches( false );
				urlConn.setRequestProperty("Content-Type", "text/xml");
				urlConn.setRequestProperty ( "Content-length", String.valueOf (0) );
				urlConn.setRequestMethod ( "POST" );
				out = urlConn.getOutputStream();
				out.write(xmlReq_str.getBytes("UTF-8"));

				out.flush();

				urlConn.connect();

				// The response is taken from ConnectionThread's code and data fields, which are
				// read only when checkForTimeout reports the thread done within xmlQueryTimeout.
				ConnectionThread connThread = new ConnectionThread(urlConn,false);
				// test for timeout.
				ArrayList xmlQueryData  = null;

				if(checkForTimeout(connThread))
				{

					responseCode = connThread.code;

					xmlQueryData = connThread.data;

				}

				urlConn.disconnect();

				if(xmlQueryData == null || xmlQueryData.size() == 0)
				 return null;

				// Only the first element of the returned data is used, as the whole XML reply.
				return (String)xmlQueryData.get(0);

		 }// end if(urlConn != null)
	}
	catch(Exception ioe)
	{
		if(urlConn != null)
				urlConn.disconnect();
		return null;
	}
		return retval;
	}

	/**
	 * Returns one Hashtable per element named tagName, mapping each attribute name to its value.
	 * For example, '<aaaLogin outCookie="x"/>' with tag 'aaaLogin' gives [{outCookie=x}]. Any
	 * parse error is swallowed and yields the list built so far, usually empty.
	 */
	private ArrayList getAttributes(String xStr, String tagName)
	{


			ArrayList retArray = new ArrayList();


			ByteArrayInputStream bais = null;
			Document document = null;

			try
			{
				// parse through the given string
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// With this feature set, a reply carrying a DOCTYPE declaration fails to parse and
				// produces an empty list.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();

				// parse the XML and build the tree
				byte[] xmlBytes = xStr.getBytes("UTF-8");
				bais = new ByteArrayInputStream(xmlBytes);
				document = builder.parse(bais);


				// check the document
				if(document == null)
						return retArray;

				document.getDocumentElement().normalize();

				String parentNode = document.getDocumentElement().getNodeName();

				NodeList nl = null;

				// get all the nodes with the tag name
				nl = document.getElementsByTagName(tagName);
				// check for the node list
				if(nl == null)
						return retArray;

				// check for the number of node elements
				for(int i = 0; i < nl.getLength(); i++)
				{
						// get each node element
						Node eachNode = nl.item(i);

						if(eachNode == null || eachNode.getNodeType() != Node.ELEMENT_NODE)
								continue;

						// add this one to the list
						Hashtable eachLineHash = new Hashtable();

						// get the attributes
						Element childElement = (Element)eachNode;

						if(childElement == null)
								continue;

						NamedNodeMap attrMap = childElement.getAttributes();
						if(attrMap == null)
						{
								continue;
						}

						// iterate through and get the attributes names and values
						int numTokens = attrMap.getLength();
						for(int j = 0; j < numTokens; j++)
						{
								// get the attribute
								Node anode = attrMap.item(j);
								if(anode == null)
										continue;

								eachLineHash.put(anode.getNodeName(), anode.getNodeValue());

						}

						retArray.add(eachLineHash);

				}
			}
			catch (Exception ee)
			{

			}

			if(bais != null)
			{

				try {bais.close();} catch (Exception ignoree){};
			}

			return retArray;


	}

  /**
   * Polls the thread's done flag every 250 ms, or every EgAgentCommon.minimumSleep if that is
   * larger, until xmlQueryTimeout has passed. With a 1000 ms timeout it sleeps 250 ms four times;
   * on the fourth pass the elapsed time reaches 1000, so the thread is interrupted and stopped and
   * false is returned. The last sleep is cut to the time left, for example 150 ms after 750 ms of
   * a 900 ms timeout, unless minimumSleep raises it again.
   */
  private boolean checkForTimeout(ConnectionThread connThread)
	{
	  boolean retval =  false;

		/*
		 * Wait till timeout is expired or connected.
		 */
		// This is the delay for suspension
		long interruptTimeGap = 250;

		long interruptTime = 0;

		long timeElapsed = 0;

		timeElapsed = 0;
		interruptTime = interruptTimeGap;

		long lconnectionTimeout = xmlQueryTimeout;

		/*
		 * loop until till the timeout occurs
		 */
		while(true)
		{
			if(interruptTime < EgAgentCommon.minimumSleep)
			{
				interruptTime = EgAgentCommon.minimumSleep;
			}

			// suspend for this much period
			suspendForPeriod(interruptTime);

			// check if the connection is complete
			if(connThread.done)
			{
				retval = true;
				break;
			}

			timeElapsed += interruptTime;

			if(timeElapsed >= lconnectionTimeout)
			{
				/*
				 * This means that the connection thread has timed out
				 */
				connThread.interrupt();
				Thread exeThread = Thread.currentThread();
				Thread.yield();
				connThread.stop();
				retval = false;

				break;
			}

			// Set the sleep time
			if((lconnectionTimeout - timeElapsed) < interruptTime)
			{
				interruptTime = (lconnectionTimeout - timeElapsed);
			}

			// See if we are done at all
			if(interruptTime <= 0)
			{
				// kill the connection
				connThread.interrupt();
				Thread exeThread = Thread.currentThread();
				Thread.yield();
				connThread.stop();
				retval =  false;
				break;
			}
		} // end while(true)

		return retval;
	}

	/**
	* This method suspends the current thread for a given period
	*/
	private void suspendForPeriod(long mseconds)
	{
		// Sleeps until a fixed deadline and re-sleeps the remainder if woken early. Interruptions
		// are swallowed, so the loop ends only once the full period has passed.
		long millis = System.currentTimeMillis() + mseconds;
		while(true)
		{
			if(mseconds <= 0)
				break;
			try
			{
				Thread.sleep(mseconds);
			}
			catch(Exception ee){}

			// see if done
			mseconds = millis - System.currentTimeMillis();
		}
	}

 	private void installSSL()
	{

		try
		{
			

			// get the instance and activate the ssl
			 EgSSL egssl = EgSSL.getInstance();
			 egssl.enableSSL();

			// get the socket factory
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

			// build the context with the platform's default trust managers
			// install a custom ssl socket factory here

			KeyManager[] km = null;
			TrustManager[] tm = null;
			SSLContext context = SSLContext.getInstance("SSL");
			// The factory from this context becomes the JVM-wide default for every
			// HttpsURLConnection created afterwards, not only for this validator's requests.
			context.init(km,tm,new java.security.SecureRandom());

			// install the certificate check
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

		}
		catch (Exception err)
		{
			EgInstallInfo.getStackTraceAsString(err);
			err.printStackTrace();
		}

	}

	/**
	 * Returns the list that validate() filled during construction.
	 */
	public ArrayList getValidationMsgs() {
	  return validationMsgs;
	}

  }
