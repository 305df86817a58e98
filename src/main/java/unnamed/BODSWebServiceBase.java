/*
 * Shared base for tests that talk SOAP to a data services web service. The constructor derives the
 * endpoint URL and the CMS logon settings from test parameters. loginSession posts a logon
 * envelope and pulls the session ID out of the reply, and logout sends that ID back to end the
 * session. Subclasses build further envelopes with the batch job request builders, send them to
 * targetURL with the jobAdmin action strings, and read replies with getDocumentFromFormatString
 * and getCharacterDataFromElement. A session ID from loginSession is needed before any request
 * that carries one in its SOAP header.
 */
package unnamed;

import com.eg.webservice.util.EgSOAPUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BODSWebServiceBase extends GenericTest {

	/**
	 * Pattern for the timestamp on debug lines; the single static formatter is shared by every
	 * instance.
	 */
	protected static String MY_DATE_PATTERN = "dd/MM/yy hh:mm:ss a";	
	protected static SimpleDateFormat MY_SDF = new SimpleDateFormat(MY_DATE_PATTERN);
	/**
	 * SOAP action strings passed to EgSOAPUtil.invokeOperation; the function= pair covers session
	 * start and end, and the jobAdmin= ones are for batch job queries.
	 */
	private static final String LOGON_SOAP_ACTION_URL = "function=Logon";
	private static final String LOGOUT_SOAP_ACTION_URL = "function=Logout";
	protected static final String GET_BATCH_JOB_LIST_SOAP_ACTION_URL = "jobAdmin=Get_BatchJob_List";
	protected static final String GET_BATCH_JOB_EXE_DETAIL_SOAP_ACTION_URL = "jobAdmin=Get_BatchJob_ExeDetail";
	protected static final String GET_BATCH_JOB_RUN_IDS_SOAP_ACTION_URL = "jobAdmin=Get_BatchJob_RunIDs";
	
	protected String cmsServerName = null;
	protected String cmsUser = null;
	protected String cmsPass = null;
	protected String cmsAuthentication = null;
	/**
	 * Fallback ports, used when the matching parameter is absent, "null", "none" or not a number.
	 */
	protected static final String WEB_SERVICE_PORT = "8080";
	protected static final String CMS_SERVER_PORT = "6400";
	protected String urlString = "";
	boolean isSsl = false;
    private boolean ssl_enabled = false;
    String cmsServerPort = CMS_SERVER_PORT;
    	
	/**
	 * Endpoint that every SOAP call in this class posts to; it is set once, at the end of the
	 * constructor.
	 */
	String targetURL = "";

	public BODSWebServiceBase(String[] argv) {
		super(argv);
		needAgentlessDD = true;
		
		cmsServerName = getValueForParam("CMS_System");
		cmsUser = getValueForParam("Username");
		cmsPass = getValueForParam("Password");
		String strIsSsl = getValueForParam("ssl");
		
		if(strIsSsl != null && (strIsSsl.equalsIgnoreCase("true") || strIsSsl.equalsIgnoreCase("yes"))) 	isSsl = true;
		
		if(isSsl)
       		urlString= "https://"+ targetHost;
		else
			urlString= "http://" + targetHost;
	
		String strWebServicePort = WEB_SERVICE_PORT;
		String webServicePort = getValueForParam("Web_Service_port");
		// parseInt only validates here. If it throws, the assignment after it is skipped and the
		// 8080 default stays, so "abc" yields port 8080.
		try {
			if (webServicePort == null || webServicePort.equalsIgnoreCase("null")
				|| webServicePort.equalsIgnoreCase("none"))
				webServicePort = strWebServicePort;
			Integer.parseInt(webServicePort); 
			strWebServicePort = webServicePort;

		} catch (Exception e) {
		}
		
		urlString = urlString + ":" + strWebServicePort + "/";

		printOut("urlString  :" + urlString,debug);
		
		// CMS_SERVER_PORT
		String strCMS_SERVER_PORT = CMS_SERVER_PORT;
		// The CMS port comes from the inherited portNo field and falls back to 6400 by the same
		// rules as the web service port.
		String portNo = this.portNo;
		
			try {
				if (portNo == null || portNo.equalsIgnoreCase("null")
					|| portNo.equalsIgnoreCase("none"))
					portNo = strCMS_SERVER_PORT;
				Integer.parseInt(portNo); 
				strCMS_SERVER_PORT = portNo;
			} catch (Exception e) {
		}
		
		cmsServerPort = strCMS_SERVER_PORT;
		
		// The authentication type is fixed here, not read from the parameters.
		cmsAuthentication = "secEnterprise";
		
		targetURL = urlString + "/DataServices/servlet/webservices?ver=2.1";
	}

	
	/**
	 * Stand-alone run that logs in once and prints how many milliseconds that call took; it does
	 * not log the session out.
	 */
	public static void main(String[] argv) {
		BODSWebServiceBase baseTest = new BODSWebServiceBase(argv);
		
		System.out.println("Start time :" + new Date());
		long startMillis = System.currentTimeMillis();
		
		String sessionId = baseTest.loginSession();
		
		System.out.println("End time :" + new Date());
		long endMillis = System.currentTimeMillis();
		
		System.out.println("Total execution time :" + (endMillis-startMillis));
	}	

	/**
	 * Returns the session ID text, or null when the reply cannot be parsed or carries no session.
	 * A reply without localtypes:session makes item(0) return null, so the next lookup throws and
	 * control passes to the catch block. That block reparses the same reply for soapenv:Fault and
	 * logs its faultstring along with the exception message.
	 */
	protected String loginSession() {
		String sessionId = null;
		String logonSOAPResponse = null;
		
		try {
			logonSOAPResponse = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(getLogonSOAPRequest(cmsServerName, cmsUser, cmsPass, cmsServerPort, cmsAuthentication), LOGON_SOAP_ACTION_URL, targetURL, "None", "None"));

			Document loginDocument = getDocumentFromFormatString(logonSOAPResponse);
			if(loginDocument == null)	return null;
			NodeList x = loginDocument.getElementsByTagName("localtypes:session");
			if(x != null){
				Element e = (Element)x.item(0);
				NodeList y = e.getElementsByTagName("SessionID");
				Element sess = (Element)y.item(0);
				sessionId = getCharacterDataFromElement(sess);
			}
		} catch (Exception e) {
			String errorMsg = null;
			// logonSOAPResponse is still null if the call itself threw; the parse then returns
			// null and errorMsg stays null.
			Document loginDocument = getDocumentFromFormatString(logonSOAPResponse);

			NodeList x = loginDocument == null ? null : loginDocument.getElementsByTagName("soapenv:Fault");
			if(x != null && x.getLength() > 0){
				Element faultElement = (Element)x.item(0);
				NodeList y = faultElement.getElementsByTagName("faultstring");
				Element fault = (Element)y.item(0);
				errorMsg = getCharacterDataFromElement(fault);
			}
			
			printOut("Exception in loginSession method " + e.getMessage() +", Error Msg: "+errorMsg);
			logToErrorFile("ERROR", entity+" : "+reportingName, "Exception in loginSession method. " + e.getMessage() +", Error Msg: "+errorMsg+". ");			
		}

		return sessionId;
	}
	
	/**
	 * Sends the logout envelope for the given session; the formatted reply is not inspected.
	 */
	protected void logout(String sessionId) {
		printOut("Session will  expire in few seconds ",debug);
		
		String logoutSOAPResponse = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(getLogoutSOAPRequest(sessionId), LOGOUT_SOAP_ACTION_URL, targetURL, "None", "None"));
	}
	
	
	/**
	 * Returns only the first child's text. For example, <SessionID>abc</SessionID> gives "abc",
	 * while a null element, an empty one, or one whose first child is an element gives "". Text
	 * split over several child nodes is not joined.
	 */
	protected String getCharacterDataFromElement(Element e) {
		
		try {
			
		if(e == null) 	return "";
		  Node child = e.getFirstChild();
		  NodeList children = e.getChildNodes();
		  
		  
		  if (child instanceof CharacterData) {
		    CharacterData cd = (CharacterData) child;
		    return cd.getData();
		  }
		  
		  return "";
		  
		} catch (Exception e1) {
			printOut("Exception " + getException(e1));
		}
		return "";
	}
	
	
	/**
	 * Parses an XML string into a DOM. Returns null for null input, or when parsing fails after
	 * printing the stack trace.
	 */
	protected Document getDocumentFromFormatString(String xml) {
		if(xml == null)	return null;		
		
		DocumentBuilder db = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Responses come from a remote server; refuse DTDs and external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		InputSource inStream = new InputSource();
		inStream.setCharacterStream(new StringReader(xml));
		Document doc = null;
		try {
			doc = db.parse(inStream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return doc;
	}
	
	/**
	 * Prints only when the inherited debug flag is on.
	 */
	public void printOut(String str) {
		printOut(str,debug);
	}
	
	/**
	 * Each printed line is prefixed with entity, reportingName and the current time in
	 * MY_DATE_PATTERN.
	 */
	public void printOut(String str, boolean debug) {
			if (debug){
				System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + str);
			}
		}
	
	
	/**
	 * These three helpers differ only in the level label they pass to logToErrorFile.
	 */
	public void putErrorMessageToLogfile(String errMsg) {
		logToErrorFile("ERROR :", reportingName + " : " +entity, errMsg);
	}
	
	public void putInfoMessageToLogfile(String errMsg) {
		logToErrorFile("INFO :", reportingName + " : " +entity, errMsg);
	}
	
	public void putWarningMessageToLogfile(String errMsg) {
		logToErrorFile("WARNING :", reportingName + " : " +entity, errMsg);
	}
	
	protected String getException(Exception exp){
		return EgSOAPUtil.getException(exp);
	}
	
	/**
	 * Ignores its argument and always returns an empty string.
	 */
	protected String getCMSAuthentication(String string) {
		return "";
	}
	
	/**
	 * Builds the LogonRequest envelope, with user, password, CMS system and authentication as
	 * child elements in the empty namespace.
	 */
	private String getLogonSOAPRequest(String cmsServer, String username, String password, String cmsServerPort2, String authentication) {
		String logonSOAPRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"	
			+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soap:Body>"
				+ "<LogonRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
					+ "<username xmlns=\"\">" + username + "</username>"
					+ "<password xmlns=\"\">" + password + "</password>"
					+ "<cms_system xmlns=\"\">" + cmsServer + "</cms_system>"
					+ "<cms_authentication xmlns=\"\">" + authentication + "</cms_authentication>"
				+ "</LogonRequest>"
			+ "</soap:Body>" 
			+ "</soap:Envelope>";
		return logonSOAPRequest;
	}
	
	/**
	 * The session ID travels in the SOAP header; the body holds only an empty Logout_Input
	 * element.
	 */
	private String getLogoutSOAPRequest(String sessionId) {
		String logoutSOAPRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soap:Header>"
				+ "<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
					+ "<SessionID xmlns=\"\">" + sessionId + "</SessionID>"
				+ " </session>"
			+ "</soap:Header>"
			+ "<soap:Body>"
				+ "<Logout_Input xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\" />"
			+ "</soap:Body>"
			+ "</soap:Envelope>";
		return logoutSOAPRequest;
	}
	
	/**
	 * Asks for every batch job (allBatchJobs is true) with an empty repoName, under the given
	 * session.
	 */
	protected String getBatchJobListSOAPRequest(String sessionId) {
		String batchJobListSOAPRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soap:Header>"
				+ "<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
					+ "<SessionID xmlns=\"\">" + sessionId + "</SessionID>"
				+ " </session>"
			+ "</soap:Header>"
			+ "<soap:Body>"
				+ "<GetListOfBatchJobsRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
					+ "<repoName xmlns=\"\" />"
					+ "<allBatchJobs xmlns=\"\">true</allBatchJobs>"
				+ "</GetListOfBatchJobsRequest>"
			+ "</soap:Body>"
			+ "</soap:Envelope>";
		return batchJobListSOAPRequest;
	}
	
	/**
	 * Formats a millisecond epoch time with the caller's formatter, going through a Calendar in
	 * the default time zone.
	 */
	protected String getDate(long time, SimpleDateFormat format) {
		Calendar c = Calendar.getInstance();
		c = setTimeInMillis(c, time);
		return format.format(c.getTime());
	}
	
	/**
	 * Calls setTimeInMillis through reflection. If the lookup or the call fails for any reason, it
	 * sets the same instant through setTime instead. Either way the same Calendar object is
	 * returned.
	 */
	private Calendar setTimeInMillis(Calendar calendar, long timeInMillis) {
		 
		try {
			Method method = calendar.getClass().getMethod("setTimeInMillis",
					new Class[] { Long.TYPE });

			method.invoke(calendar, new Long(timeInMillis));
		} catch (Exception e) {
			calendar.setTime(new Date(timeInMillis));
		}
		return calendar;
	}
	
	/**
	 * Builds a run-ID query for one job, status and repository, with all three values inserted as
	 * given.
	 */
	protected String getBatchJobRunIDsDocSOAPRequest(String sessionId,String repoName, String jobName, String status) {
		String batchJobRunIDsRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"	
			+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header>"
					+ "<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
						+ "<SessionID>" + sessionId + "</SessionID>"
					+ "</session>"
				+ "</soap:Header>"
				+ "<soap:Body>"
					+ "<batchJobRunIDsRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">"
						+ "<jobName xmlns=\"\">" + jobName + "</jobName>"
						+ "<status xmlns=\"\">" + status + "</status>"
						+ "<repoName xmlns=\"\">" + repoName + "</repoName>"
					+ "</batchJobRunIDsRequest>"
				+ "</soap:Body>"
			+ "</soap:Envelope>";
		return batchJobRunIDsRequest;
	}
}
