/*
 * Logs into a web console with form credentials, fetches its help-cluster.jsp page with the same
 * HTTP client, and counts the table rows by the session state in their sixth cell. The constructor
 * fixes Url from the test parameters or an ini default. computeMeasures creates a client,
 * LogintoXenMDM logs in, fetches the page and shuts the client down, and then each row is split,
 * classified and reported as one of four counts. The rows themselves go into four lists that
 * XDMClusterTest_DD reads afterwards.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class XDMClusterTest extends GenericTest{
	
	String ssl ="";
	String Url = "";
	String userName = "";
	String passWord = "";

	/**
	 * Each entry holds cells 2 to 10 of a row joined by "~!~". The lists only grow until freeTest
	 * replaces them.
	 */
	ArrayList connectList = new ArrayList();
	ArrayList resumeExpectedList = new ArrayList();
	ArrayList resumeRequestList = new ArrayList();
	ArrayList createList = new ArrayList();
	public XDMClusterTest(String[] agentDetails) {
		super(agentDetails);           
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl      = getValueForParam("ssl");
		Url      = getValueForParam("Login_Url");
		// Url is built only when Login_Url is empty or the text null or none, and only when
		// targetHost is set; otherwise it stays as given.
		if(Url == null || Url.length()==0 || Url.equalsIgnoreCase("null") || Url.equalsIgnoreCase("none"))
		{
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String XenMfields= iniFile.getValue("XenMobileFields", "login_url");
			if (targetHost != null && targetHost.length() > 0) {
				if ((ssl != null) && ((ssl.equalsIgnoreCase("true")) || (ssl.equalsIgnoreCase("yes")))) {
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
						portNo = "443";
					}
					Url = "https://" + targetHost + ":" + portNo + "/" + XenMfields;
				} else {
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
						portNo = "80";
					}
					Url = "http://" + targetHost + ":" + portNo + "/" + XenMfields;
				}
			}
		}
		// Missing credentials are only logged; computeMeasures still runs.
		if(((userName==null)||(userName.length()==0))||((passWord==null)||(passWord.length()==0)))
		{
			logToErrorFile("Error",entity,"XenMobile Sessions - user name or password is not valid");
			return;
		}


	}
	public void computeMeasures(Hashtable dbtblinfo) 
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{ 	
           if(Url.startsWith("https"))
           {
 		     httpClient = WebClientDevWrapper.wrapClient(httpClient);
           }
		String data = LogintoXenMDM(httpClient);
		if(data!=null && data.length() >0){
		// Each cell end becomes a !*! marker so the cells stay separable after Jsoup's text()
		// joins them, and &nbsp; becomes - so that a blank-looking cell still yields a token.
		data = replace(data,"</td>","!*!");
		data = replace(data,"&nbsp;","-");

		Document DOC = Jsoup.parse(data);
		Elements content = DOC.getElementsByTag("tr");

		String line="";
		double connect_count = 0;
		double resume_count = 0;
		double resume_req_count = 0;
		double create_count = 0;
		// The loop skips the first row and the last two: with 5 rows, only rows 1 and 2 are read.
		for(int i =1; i < content.size()-2; i++) 
		{ 
			line = content.get(i).getElementsByTag("td").text(); //retrieves data in the form of lines from html table
			// StringTokenizer treats ! and * each as a delimiter and drops empty tokens, so a row
			// needs ten non-empty cells. With fewer, NoSuchElementException ends the loop in the
			// outer catch, and no measure is added.
			StringTokenizer st = new StringTokenizer(line,"!*!");

			String col1 = st.nextToken().trim();		
			String col2 = st.nextToken().trim();
			String col3 = st.nextToken().trim();
			String col4 = st.nextToken().trim();
			String col5 = st.nextToken().trim();
			String col6 = st.nextToken().trim();
			String col7 = st.nextToken().trim();
			String col8 = st.nextToken().trim();
			String col9 = st.nextToken().trim();
			String col10 = st.nextToken().trim()+"";
			line = col2+"~!~"+col3+"~!~"+col4+"~!~"+col5+"~!~"+col6+"~!~"+col7+"~!~"+col8+"~!~"+col9+"~!~"+col10;

			// Cell 6 holds the state, and any value other than the three named ones counts as
			// create.
			if(col6.equalsIgnoreCase("Connected")) 
			{

				connect_count = connect_count + 1;
				connectList.add(line);
			}
			else if(col6.equalsIgnoreCase("Resume Expected"))
			{

				resume_count = resume_count + 1;
				resumeExpectedList.add(line);
			}
			else if(col6.equalsIgnoreCase("Resume Requested"))
			{

				resume_req_count = resume_req_count + 1;
				resumeRequestList.add(line);
			}
			else
			{

				create_count = create_count + 1;
				createList.add(line);
			}

		}
		// The order of the counts is connected, resume expected, resume requested, create.
		ArrayList countList = new ArrayList();
		countList.add(new Double(connect_count));
		countList.add(new Double(resume_count));
		countList.add(new Double(resume_req_count));
		countList.add(new Double(create_count));

		addNewMeasure(countList);
		}else{
			logToErrorFile("Error",entity,"XenMobile Sessions - Unable to get help-cluster.jsp page");
		}

	}catch(Exception e)
	{
		String st = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",entity,st);
	}

	
	
	}
	private String LogintoXenMDM(DefaultHttpClient httpClient)
	{
		String page = "";
		try
		{
			// Both URLs take everything before the first "login" in Url. If Url lacks it,
			// substring(0,-1) throws and an empty page is returned.
			String Login_Url = Url.substring(0, Url.indexOf("login"))+ "cxf/login";
			HttpPost post = new HttpPost(Login_Url);
			List postParams = new ArrayList();
			postParams.add(new BasicNameValuePair("login", userName));
			postParams.add(new BasicNameValuePair("password", passWord));
			post.setEntity(new UrlEncodedFormEntity(postParams));
			try
			{
				HttpResponse response = httpClient.execute(post);
				String pagenew = EntityUtils.toString(response.getEntity());// added to avoid the entity content being not consumed
				
				String strURL = Url.substring(0, Url.indexOf("login")).trim();
				// The GET reuses httpClient, so the cookies that the login response set on the
				// client go with this request.
				page = getPage(strURL + "help-cluster.jsp",httpClient).trim();

			}
			catch(HttpHostConnectException ex)
			{
				String st = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error",entity,st);
				return page;
			}
		}
		catch(Exception e)
		{
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,st);
		}
		finally
		{
			// This runs even after the early return, so the client from computeMeasures is always
			// shut down.
			disconnect(httpClient);
		}
		return page;
	}

	/**
	 * Returns the response body, or an empty string after logging a failure, which computeMeasures
	 * treats as no page.
	 */
	public String getPage(String Url ,DefaultHttpClient httpClient){
		String data ="";
		try{

			HttpGet get = new HttpGet(Url);
			HttpResponse response = httpClient.execute(get);
			data = EntityUtils.toString(response.getEntity());

		}
		catch(Exception e)
		{
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,st);
		}

		return data;

	}


	public void disconnect(DefaultHttpClient httpClient)
	{

		try{
			if(httpClient != null)
			{
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}catch(Exception e){

			logToErrorFile("Error",entity,"unable to close the connection in XDMClusterTest");

		}


	}
	/**
	 * Fresh lists keep the next computeMeasures run from appending to the previous run's rows.
	 */
	public void freeTest()
	{
		connectList = new ArrayList();
		resumeExpectedList = new ArrayList();
		resumeRequestList = new ArrayList();
		createList = new ArrayList();
	}
	/**
	 * A literal replace-all with no regex, consuming one match per pass: "a</td>b" with </td>
	 * replaced by !*! gives "a!*!b".
	 */
	private String replace(String outerStr, String split, String replaceWith) {
		StringBuffer tmpStr = new StringBuffer();
		while(outerStr.indexOf(split) > -1){
			tmpStr.append(outerStr.substring(0,outerStr.indexOf(split))+replaceWith);
			outerStr = outerStr.substring(outerStr.indexOf(split)+split.length(),outerStr.length());
		}
		// Append the rest of the string.

		if(outerStr.length()>0){
			tmpStr.append(outerStr);
		}
		return tmpStr.toString();	
	}	
}
