/*
 * Collects per-device message counts from a device management web console over HTTP and reports
 * them as measures. The constructor reads the credentials and the ssl flag, builds the base URL,
 * and reads login, logout and help paths from an ini file under the install directory.
 * computeMeasures logs in with one Apache HttpClient, fetches a page, logs out and shuts the
 * client down. It then cuts the Messages table out of that page and parses its rows with Jsoup.
 * Rows are counted per device and MAC as new, canceled or other, and each row's details go into
 * three tables that XMMsgTest_DD reads and freeTest resets.
 */
package unnamed;

import com.eg.IniFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XMMsgTest extends GenericTest {

	/**
	 * Raw ssl parameter; "true" or "yes", in any case, selects HTTPS.
	 */
	String ssl = "";
	String userName = "";
        String passWord ="";
	/**
	 * Value sent as the Host header on every request, in the form targetHost:portNo.
	 */
	String Host = "";
	/**
	 * Scheme, host and port with no path, and empty when no target host was given; every URL field
	 * below is this prefix plus a path.
	 */
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String connectionUrl = "";
	String connReferer = "";
        String logoutUrl = "";
    /**
     * Maps a deviceID:mac key to the detail lines of its rows with status NEW; read by
     * XMMsgTest_DD.new_status_msg_dd and replaced by freeTest.
     */
    Hashtable ddNewStatusMsg = new Hashtable();
    /**
     * Same shape as ddNewStatusMsg, for rows with status CANCELED.
     */
    Hashtable ddCanceledStatusMsg = new Hashtable();
    /**
     * Same shape, for rows whose status is neither NEW nor CANCELED.
     */
    Hashtable ddOtherStatusMsg = new Hashtable();

	public XMMsgTest(String[] args) {
		super(args);

		//Sets the measures ids which are dynamic in nature
		setMeasureCount(measureCount);
                
                 //New Dynamic Info test
        isNewDynamicInfoTest = true;
                //Agentless Dynamic Discovery Flag
        needAgentlessDD = true;
        
        // The user_name parameter wins, and username is only consulted when it is null or empty.
        userName = getValueForParam("user_name");
        if(userName==null || userName.equals("")){
            userName = getValueForParam("username");
        }
          passWord = getValueForParam("password");
           ssl = getValueForParam("ssl");
      
        // With no target host, baseUrl stays empty, so every URL built below is just its path.
        if(targetHost != null && targetHost.length() > 0){
            if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
                if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0){
                    portNo = "4443";
                }
            
            baseUrl = "https://" +targetHost+ ":" +portNo;
            }
            
            else{
            
                if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0){
                    portNo = "80";
                }
            
            baseUrl = "http://" +targetHost+ ":" +portNo;
            }
        }  
        // Returning here leaves every URL field as an empty string.
        if((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0) ) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		
        } 
        
        String loginRef = null;
        String loginURL = null;
        String logout = null;
        String helpJsp = null;
            // The login, logout and help paths all come from one section of this ini file and are
            // appended to baseUrl below.
            String configFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
            IniFile file = new IniFile(configFile);
            loginRef = file.getValue("XenMobile10Fields","login_referer");
            loginURL = file.getValue("XenMobile10Fields","login_url");
            logout = file.getValue("XenMobile10Fields","logout_url");
            helpJsp = file.getValue("XenMobile10Fields","help_url");
  
              Host = targetHost+ ":" +portNo;
              loginReferer = baseUrl + loginRef;
              loginUrl = baseUrl + loginURL;
               // The data page sits beside the help page: for a help path /a/help.jsp this gives
               // baseUrl + /a/help-multinode.jsp, while connReferer keeps the help page itself.
               connectionUrl = baseUrl + helpJsp.substring(0,helpJsp.lastIndexOf("/")+1) + "help-multinode.jsp";
               connReferer = baseUrl + helpJsp;
               // logout appends the current time in milliseconds to this URL on each call.
               logoutUrl=baseUrl +logout;

     
	}

	public static void main(String args[]) {
		// Runs one collection with an empty log table.
		new XMMsgTest(args).computeMeasures(new Hashtable());
	}

	@Override
	public void computeMeasures(Hashtable LogInfo) {
        	// Joins the cell values; StringTokenizer below treats each character of it as a
        	// separate delimiter.
        	String seperator = "~!~"; 
          

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			
                          String loginRes = "";
                          String CONNRes = "";
          
            // For HTTPS URLs, the client is wrapped before any request is sent.
            if(baseUrl.startsWith("https"))
                httpClient = WebClientDevWrapper.wrapClient(httpClient);
            	loginRes = XenMobileLogin(httpClient);

            // A reply that is empty, or that contains "Error report" after its first character,
            // counts as a failed login; the client is closed and no measures are added.
            if (loginRes == null || loginRes.length()== 0 || (loginRes.indexOf("Error report") > 0)) {
                logToErrorFile("Error:", entity, "XenMobile login failed");
                disconnect(httpClient);
                return;
                        
                        }
            //Get the connection information from  server
            CONNRes= getDeviceConnections(httpClient);
            // An empty page means the fetch threw or the server returned nothing; the session is
            // ended and no measures are added.
            if(CONNRes==null || CONNRes.length()== 0){
                logToErrorFile("Error:", entity, "Failed to getDevice Message Information from XenMobile");
                logout(httpClient);
                disconnect(httpClient);
                return;}
            
                // The session is ended before parsing, so everything below works on the page text
                // alone.
                logout(httpClient);
                disconnect(httpClient);
            
            // Pages without the word Messages produce no measures.
            if(CONNRes.indexOf("Messages") > -1){
                   // Keeps the text from the first Messages up to the next </table>; if no
                   // </table> follows, substring throws and the catch below logs it.
                   String msgss = CONNRes.substring(CONNRes.indexOf("Messages"));
                msgss = msgss.substring(0,msgss.indexOf("</table>"));
                // Turning each cell end into the separator and dropping cell starts makes each
                // row's text a separator-delimited list of cell values.
                msgss = replace(msgss, "</td>", "~!~");
                msgss = replace(msgss, "<td>", "");
                Document doc = Jsoup.parse(msgss);
                Elements elements = doc.getElementsByTag("tr");
                if(elements != null && elements.size()> 0){
                    Hashtable msgsHashtable = new Hashtable();
                    ArrayList vector = null;
                    // Scratch values for the three counts, overwritten from the table before each
                    // use.
                    double NEW = 0;
                    double CANCELED = 0;
                    double OTHER = 0;
                    String status = "";
                    SimpleDateFormat sdfInput = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSSSSS" );

                // Starts at 1, so the first tr element found is never counted.
                for(int i=1; i<elements.size();i++){
                    Element row = elements.get(i);
                   
                    String str = row.toString();
                    // Exactly eight tokens are needed: the first and last are ignored, and tokens
                    // two to seven are read as fields. Rows with any other count, including those
                    // whose cells contain ~ or !, are skipped.
                    StringTokenizer st = new StringTokenizer(str, seperator);
                    if(st.countTokens() == 8){
                        // the first token holds the opening row markup
                        st.nextToken();
                        String deviceID = st.nextToken().trim();
                        String receivedOnTime = st.nextToken().trim();
                        String mac = st.nextToken().trim();
                        String msgType = st.nextToken().trim();
                         status = st.nextToken().trim();
                        String statusOnTime = st.nextToken().trim();
                        // Counts are keyed by device and MAC together; for example, device 12 with
                        // MAC m1 gives 12:m1, and the same key links the counts to the detail
                        // tables.
                        String key = deviceID + ":" +mac;  
                        // The detail line holds the received time, type, status and status time,
                        // separated by ~!~, with every occurrence of the text null shown as -.
                        String data = receivedOnTime+seperator+msgType+seperator+status+seperator+statusOnTime;
                        if(data.indexOf("null") > -1)
                            data = replace(data,"null", "-");
                        
                        // Status matching ignores case; anything other than NEW or CANCELED,
                        // including an empty status, goes to the third count.
                        if(status.equalsIgnoreCase("NEW")){
                            
                            // Each key maps to [new, canceled, other], and a fresh list replaces
                            // the old one with one count raised. For example, NEW, NEW, CANCELED
                            // for one key gives [1,0,0], then [2,0,0], then [2,1,0].
                            vector = new ArrayList();
				if (msgsHashtable!=null) {
					ArrayList prev =  (ArrayList)msgsHashtable.get(key);
					if (prev!=null && prev.size()>0){
						NEW =(Double) prev.get(0);
						CANCELED = (Double)prev.get(1);
						OTHER = (Double)prev.get(2);
						NEW = NEW +1;
						vector = new ArrayList();
                                                vector.add(new Double(NEW));
						vector.add(new Double(CANCELED));
                                                vector.add(new Double(OTHER));
					}else{
                                                vector = new ArrayList();
                                                vector.add(new Double(1));
                                                vector.add(new Double(0));
                                                vector.add(new Double(0));
				}
			}
                            msgsHashtable.put(key, vector);
                            
                            String msgKey = key;
              //save the newmsg details for DD
              ArrayList ddNewMsg = (ArrayList)ddNewStatusMsg.get(msgKey);
              if (ddNewMsg!=null && ddNewMsg.size()>0) {
                  ddNewMsg.add(data);
              }				
              else{
                   ddNewMsg = new ArrayList();
                   ddNewMsg.add(data);
                   
                }		
				ddNewStatusMsg.put(msgKey, ddNewMsg);
                            
                        }else if(status.equalsIgnoreCase("CANCELED")){
                                    // Same update as the NEW branch, raising the second count; a
                                    // first CANCELED row for a key gives [0,1,0].
                                    vector = new ArrayList();
			if (msgsHashtable!=null) {
				ArrayList prev =  (ArrayList)msgsHashtable.get(key);
                                
                                
				if (prev!=null && prev.size()>0){
					NEW =(Double) prev.get(0);
					CANCELED =(Double) prev.get(1);
					OTHER = (Double)prev.get(2);
					CANCELED = CANCELED +1;
					vector = new ArrayList();
					vector.add(new Double(NEW));
					vector.add(new Double(CANCELED));
                                        vector.add(new Double(OTHER));
				}else {
                                        vector = new ArrayList();
					vector.add(new Double(0));
					vector.add(new Double(1));
                                        vector.add(new Double(0));
				}
			}
                        msgsHashtable.put(key, vector);
                       
                        String msgKey = key;
              //save the canceled msg details for DD
            ArrayList ddNewMsg = (ArrayList)ddCanceledStatusMsg.get(msgKey);
              if (ddNewMsg!=null && ddNewMsg.size()>0) {
                  ddNewMsg.add(data);
              }				
              else{
                   ddNewMsg = new ArrayList();
                   ddNewMsg.add(data);
                }		
				ddCanceledStatusMsg.put(msgKey, ddNewMsg);
                                                        
                        }else{
   
                        // Same update, raising the third count; a first row with any other status
                        // for a key gives [0,0,1].
                        vector = new ArrayList();
			if (msgsHashtable!=null) {
				ArrayList prev =  (ArrayList)msgsHashtable.get(key);
				if (prev!=null && prev.size()>0){
					NEW =(Double) prev.get(0);
                                        CANCELED =(Double) prev.get(1);
					OTHER = (Double)prev.get(2);
					OTHER = OTHER +1;
					vector = new ArrayList();
                                        vector.add(new Double(NEW));
					vector.add(new Double(CANCELED));
                                        vector.add(new Double(OTHER));
				}
                                else {
                                vector = new ArrayList();
				vector.add(new Double(0));
                                vector.add(new Double(0));
				vector.add(new Double(1));
                                }
			}
                        msgsHashtable.put(key, vector);
                        String msgKey = key;
              //save the other msg details for DD
              ArrayList ddNewMsg = (ArrayList)ddOtherStatusMsg.get(msgKey);
              if (ddNewMsg!=null && ddNewMsg.size()>0) {
                  ddNewMsg.add(data);
              }				
              else{
                   ddNewMsg = new ArrayList();
                   ddNewMsg.add(data);
                }		
                            ddOtherStatusMsg.put(msgKey, ddNewMsg);
                        }
                       
                            }
                        }
                        

                // Each key yields one measure whose values are its new, canceled and other counts,
                // in that order; the deviceID:mac key string is passed as the measure's
                // identifier.
                if(msgsHashtable!=null && msgsHashtable.size()> 0){

			Enumeration enu = msgsHashtable.keys();
			while (enu.hasMoreElements()) {
				String deviceID = (String) enu.nextElement();
				ArrayList msgsVec = (ArrayList)msgsHashtable.get(deviceID);
				if (msgsVec!=null && msgsVec.size()>0) {
					NEW =(Double) msgsVec.get(0);
					CANCELED =(Double) msgsVec.get(1);
                                        OTHER =(Double)msgsVec.get(2);
					ArrayList newVec = new ArrayList();
					newVec.add(new Double(NEW));
					newVec.add(new Double(CANCELED));
                                        newVec.add(new Double(OTHER));
					addNewMeasure(deviceID, newVec);
				}
			}

			}
                        
                }
            
            }
            }catch (Exception e) {
			// Any exception, from the requests or the parsing, is logged with its stack trace, and
			// the finally block shuts the client down in every case.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
                        return;
		
            }finally{
                disconnect(httpClient);
            }
         }
        
        
    ////////////////////////////////LOGIN METHOD/////////////////
	private String XenMobileLogin(DefaultHttpClient httpClient){
			// Stays empty unless the body is read, so a request that throws makes this method
			// return empty text.
			String restext = "";
		
		try{
			// Posts the credentials as the form fields login and password with browser-style AJAX
			// headers; the same client is reused for the later requests.
			HttpPost post = new HttpPost(loginUrl);
                        post.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			post.setHeader("Accept-Encoding","identity");
                        post.setHeader("Accept-Language","en-US,en;q=0.");
                        post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
                        post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        post.setHeader("Origin",baseUrl);
			post.setHeader("Referer",loginReferer);
                        post.setHeader("Connection", "keep-alive");
			post.setHeader("Host", Host);
			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
                        nvps.add(new BasicNameValuePair("login", userName));
			nvps.add(new BasicNameValuePair("password", passWord));
			post.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = httpClient.execute(post);
               
			HttpEntity restxt = response.getEntity();
			restext = EntityUtils.toString(restxt);
			
			// Returns the body text whenever the response had an entity, and null otherwise.
			if (restxt!=null) {
                            return restext;}
			return null;
		}catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
                        return restext;
		}
                
	}
        
        //////////////////////getDeviceConnections/////////////
        
        private String getDeviceConnections(DefaultHttpClient httpClient){
            // Stays empty if the request or the read throws, which computeMeasures treats as a
            // failed fetch.
            String conninfo = "";

            try{
                // A plain GET on the data page, with the help page as Referer, made with the
                // client that logged in.
                HttpGet post = new HttpGet(connectionUrl);
                post.setHeader("Host", Host);
                post.setHeader("Connection", "keep-alive");
                post.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
                post.setHeader("Accept-Encoding", "identity");
                post.setHeader("Accept-Language", "en-US,en;q=0.8");
                post.setHeader("Referer",connReferer);

                HttpResponse response = httpClient.execute(post);

                HttpEntity restxt = response.getEntity();
                // Trimmed, so a page made only of whitespace counts as empty.
                conninfo = EntityUtils.toString(restxt).trim();
            }catch (Exception e) {
                        String errMsg = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error:", entity, errMsg);
            }
            return conninfo;
        }
        private void logout(DefaultHttpClient httpClient){
		
                
		try{
                    // Because the current time in milliseconds is appended, each logout request
                    // has a different URL.
                    String url = logoutUrl + System.currentTimeMillis();	
                        HttpGet post = new HttpGet(url);
			
			post.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			post.setHeader("Accept-Encoding","gzip, deflate");
                        post.setHeader("Accept-Language","en-US,en;q=0.5");
			post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Host", Host);
			post.setHeader("Referer",loginReferer);
			HttpResponse response = httpClient.execute(post);
               HttpEntity restxt = response.getEntity();
				
		}catch (Exception e) {
			// A failed logout is only logged, and callers go on to disconnect either way.
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
                        return;
		}
                
	}
        /**
         * Shuts down the client's connection manager; computeMeasures may call this again in its
         * finally block, and any exception is only logged.
         */
        public void disconnect(DefaultHttpClient httpClient){
            try{
		if (httpClient!= null)
			httpClient.getConnectionManager().shutdown();
            }catch (Exception e) {
                logToErrorFile("Error:", entity, "Unable to close the xenmobile connection");
		
            }

        }
        private String replace(String StringToCheck, String stringToReplace, String DataToReplace){//replaces every occurrence of stringToReplace with DataToReplace
	   
   	     // stringToReplace must be non-empty: indexOf of empty text is always 0, so the loop would
   	     // never end. For example, a</td>b</td> with </td> → ~!~ appends a~!~, then b~!~, and the
   	     // empty rest adds nothing, giving a~!~b~!~.
   	     StringBuffer Action = new StringBuffer();
   	     while(StringToCheck.indexOf(stringToReplace)> -1){
   	      Action.append(StringToCheck.substring(0,StringToCheck.indexOf(stringToReplace))+DataToReplace);
   	      StringToCheck = StringToCheck.substring(StringToCheck.indexOf(stringToReplace)+ stringToReplace.length(),StringToCheck.length());
   	     }
   	     if(StringToCheck.length()>0){
   	      Action.append(StringToCheck);
   	     }
   	     return Action.toString();
	    }

        /**
         * Starts the three detail tables afresh, dropping the lines gathered in the last run.
         */
        @Override
        public void freeTest(){
            ddNewStatusMsg = new Hashtable();
            ddCanceledStatusMsg = new Hashtable();
            ddOtherStatusMsg = new Hashtable();
	}
}
