/*
 * Logs in to a server with a form POST, fetches a statistics page with the same HTTP client, and
 * turns the text of its div elements into fifteen thread-pool and message measures.
 * computeMeasures creates a fresh DefaultHttpClient each run. LogintoXenMDM logs in, fetches the
 * page through getPage, then shuts the client down through disconnect. Four cumulative counters
 * are kept in fields between runs so each run reports only their increase, so the same instance
 * must be reused across runs for those measures to become nonzero.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class XDMThreadTest extends GenericTest {
  String ssl = "";
  String Url = "";
  String userName ="";
  String passWord = "";
  /**
   * Holds this counter's value from the previous run; 0 means there is no baseline yet.
   */
  double previousranCnt =0.0;
  double previouserrors =0.0;
  double previouscancel =0.0;
  double previouspackets = 0.0;




  public XDMThreadTest(String[] parameters){
    super(parameters);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    userName  = this.getValueForParam("username");
    passWord = this.getValueForParam("password");
    ssl = this.getValueForParam("ssl");
    Url = this.getValueForParam("Login_Url");
    // Falls back to a URL built from targetHost, the ssl flag and the login_url key of
    // XenMobileFields, with default ports 443 or 80; an empty targetHost leaves Url as given.
    if(Url == null || Url.length() == 0 || Url.equalsIgnoreCase("null") || Url.equalsIgnoreCase("none")){
      IniFile init = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
      String param = init.getValue("XenMobileFields", "login_url");
      if(targetHost != null && targetHost.length() > 0){
        if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
          if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
            portNo = "443";
          Url = "https://"+targetHost+":"+portNo+"/"+param;

        }else{
          if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
            portNo = "80";
          Url = "http://"+targetHost+":"+portNo+"/"+param;
        }
      }
    }
    // Missing credentials are only logged. The return just ends the constructor, so
    // computeMeasures still runs and posts empty values.
    if( (userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)){
      logToErrorFile("Error",entity,"XenMobile Jobs - user name or password is not valid");
      return;
    }
  }

  public void computeMeasures (Hashtable environment) {
    // A new client is made each run; LogintoXenMDM shuts it down before returning, so it is never
    // reused.
    DefaultHttpClient client = new DefaultHttpClient();
    try{
      String htmlText= LogintoXenMDM(client );
      // An empty result means the login or the page fetch failed and was logged; no measures are
      // added for this run.
      if(htmlText==null || htmlText.length()==0)return;
      // Strips &nbsp; entities before parsing, then joins the text of every div element with
      // spaces and splits it on whitespace.
      Document doc =Jsoup.parse(replace(htmlText,"&nbsp;",""));
      Elements links = doc.getElementsByTag("div");
      String text = links.text();

      StringTokenizer tokens = new StringTokenizer(text);
      // At least fifteen tokens are required, but only the first thirteen are read, in this fixed
      // order; with fewer tokens nothing is reported.
      if(tokens.countTokens()>=15){
        double  DAPJBorrowcount = 0;
        double  DAPJM0threadcount = 0;
        double  DAPJM0threadspeak = 0;
        double  DAPJM1threadcount = 0;
        double  DAPJM1freepoolcount = 0;
        double  DAPJM1activePoolcount = 0;
        double  DAPJM1activePoolPercent = 0;
        double  DAPJM2threadcount = 0;
        double  DAPJM2threadspeak = 0;



        // Each token is expected as label:value; getMeasureValueFromString takes the part after
        // the colon.
        DAPJBorrowcount=getMeasureValueFromString(tokens.nextToken());
        DAPJM0threadcount=getMeasureValueFromString(tokens.nextToken());
        DAPJM0threadspeak=getMeasureValueFromString(tokens.nextToken());
        DAPJM1threadcount=getMeasureValueFromString(tokens.nextToken());
        DAPJM1freepoolcount=getMeasureValueFromString(tokens.nextToken());
        //get M1 active count
        DAPJM1activePoolcount= DAPJM1threadcount-DAPJM1freepoolcount;
        // The active count is divided by the M1 thread count. For example, 15
        // active over 30 M1 threads gives 50. With an M1 count of 0 the result is Infinity or NaN,
        // not an exception.
        DAPJM1activePoolPercent= DAPJM1activePoolcount/DAPJM1threadcount*100;
        DAPJM2threadcount=getMeasureValueFromString(tokens.nextToken());
        DAPJM2threadspeak=getMeasureValueFromString(tokens.nextToken());
        double  messagesPerSecond = getMeasureValueFromString(tokens.nextToken());
        double  messagesReceived = getMeasureValueFromString(tokens.nextToken());
        double  messagesProcessed = getMeasureValueFromString(tokens.nextToken());
        double  numbreErrors = getMeasureValueFromString(tokens.nextToken());
        double  numberCancelled = getMeasureValueFromString(tokens.nextToken());
        double  packetQueueSize = getMeasureValueFromString(tokens.nextToken());

        double  messagesProcessedInc = 0;
        double  packetQueueSizeInc = 0;
        double  numberCancelledInc = 0;
        double  numbreErrorsInc = 0;


        // cumulative counters are reported as the increase since the previous run
        if(previousranCnt != 0){
          if((messagesProcessed - previousranCnt) > 0)
            messagesProcessedInc = (messagesProcessed - previousranCnt);
        }
        previousranCnt = messagesProcessed;

        if(previouserrors != 0){
          if((numbreErrors - previouserrors) > 0)
            numbreErrorsInc = (numbreErrors - previouserrors);
        }
        previouserrors = numbreErrors;


        if(previouscancel != 0){
          if((numberCancelled - previouscancel) > 0)
            numberCancelledInc = (numberCancelled - previouscancel);
        }
        previouscancel = numberCancelled;

        if(previouspackets != 0){
          if((packetQueueSize - previouspackets) > 0)
            packetQueueSizeInc = (packetQueueSize - previouspackets);
        }
        previouspackets = packetQueueSize;

        // Fifteen values in a fixed order: nine pool values including the derived active count and
        // percent, then messages per second and received as read, then the four increases.
        ArrayList<Object> measures = new ArrayList<Object>();
        measures.add(new Double(DAPJBorrowcount));
        measures.add(new Double(DAPJM0threadcount));
        measures.add(new Double(DAPJM0threadspeak));
        measures.add(new Double(DAPJM1threadcount));
        measures.add(new Double(DAPJM1freepoolcount));
        measures.add(new Double(DAPJM1activePoolcount));
        measures.add(new Double(DAPJM1activePoolPercent));
        measures.add(new Double(DAPJM2threadcount));
        measures.add(new Double(DAPJM2threadspeak));
        measures.add(new Double(messagesPerSecond));
        measures.add(new Double(messagesReceived));
        measures.add(new Double(messagesProcessedInc));
        measures.add(new Double(numbreErrorsInc));
        measures.add(new Double(numberCancelledInc));
        measures.add(new Double(packetQueueSizeInc));
        addNewMeasure(measures);
      }

    }
    catch(Exception e){
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error",entity,errorMsg);
    }
  }


  /**
   * Posts the credentials as form fields login and password to the cxf/login path. The login
   * response body is read but not returned, and the statistics page is fetched next with the same
   * client, which keeps the session cookies.
   */
  private String LogintoXenMDM(DefaultHttpClient httpClient ) {
    String htmlText="";
    try{
      String  sstatus = "cxf/login";
      // If Url has no "login", indexOf gives -1 and substring throws; the outer catch logs it and
      // an empty string is returned.
      String  url = Url.substring(0,Url.indexOf("login"))+sstatus;
      HttpPost loginPost = new HttpPost(url);
      //add the login parameter
      ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("login", userName));
      nameValuePairs.add(new BasicNameValuePair("password", passWord));
      UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs);
      loginPost.setEntity(urlEntity);
      try {
        HttpResponse response = httpClient.execute(loginPost);
        HttpEntity entity = response.getEntity();
        htmlText = EntityUtils.toString(entity);
        String myUrl = Url.substring(0,Url.indexOf("login")).trim();
        myUrl = myUrl+"helper.jsp?action=statSMO";
        return getPage(myUrl.trim(),httpClient);
      }catch (HttpHostConnectException e) {
        String errorMsg = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("Error",entity,errorMsg);
      }
    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error",entity,errorMsg);
    }finally{
      // The client is shut down only after getPage has read the whole body into a string, so the
      // returned text is unaffected.
      disconnect(httpClient);
    }
    return htmlText;
  }

  /**
   * Returns the body of a GET as a string, or an empty string after logging any failure.
   */
  public String getPage(String url,DefaultHttpClient client){
    try{
      HttpGet getPage = new HttpGet(url);
      HttpResponse imageResp = client.execute(getPage);
      HttpEntity entity = imageResp.getEntity();
      return EntityUtils.toString(entity);
    }catch(Exception e){
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error",entity,errorMsg);
    }
    return "";
  }

  /**
   * Shutting down the connection manager closes the client's pooled connections; a failure is only
   * logged.
   */
  public void disconnect(DefaultHttpClient httpClient){
    try{
      if(httpClient!= null){
        httpClient.getConnectionManager().shutdown();
      }

    }catch(Exception e){
      logToErrorFile("Error",entity,"unable to close the connection for xenmoble job base class");
    }
  }


  /**
   * Parses the text after the first colon, e.g. "Borrowed:12" gives 12.0. With no colon, indexOf
   * gives -1, so the whole token is parsed; an unparsable value prints a stack trace and gives 0.
   */
  private double getMeasureValueFromString(String stringToParse){
    double result=0;
    try{ 	result=Double.parseDouble(stringToParse.substring(stringToParse.indexOf(":")+1));
    }catch(Exception e){ e.printStackTrace();}

    return result;
  }
  //  To replace one string with another
  private String replace(String text,String subText,String replacingText){
    // Replaces matches from left to right, copying the text before each one plus the replacement,
    // then appends the rest; "a&nbsp;b" with an empty replacement gives "ab".
    StringBuffer buffer=new StringBuffer();
    int index;
    while((index=text.indexOf(subText))>-1){
      buffer.append(text.substring(0,text.indexOf(subText))+replacingText);
      text=text.substring(text.indexOf(subText)+subText.length(),text.length());
    }
    if(text.length()>0)
      buffer.append(text);
    return buffer.toString();
  }








}
