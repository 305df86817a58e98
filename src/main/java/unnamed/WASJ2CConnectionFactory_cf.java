/*
 * Fetches J2C connection factory measures from an HTTP or HTTPS endpoint and records them per
 * instance. The constructor reads the test parameters into fields, fills in deployment-manager
 * defaults, converts the timeout to milliseconds and URL-encodes or encrypts the credentials.
 * computeMeasures then calls returnValues, which builds the query URL, opens the connection, hands
 * it to a ConnectionThread and waits through checkForTimeout. The returned lines are parsed into
 * groups of 29 values, one group per instance, and each group is passed to addNewMeasure.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASJ2CConnectionFactory_cf extends GenericTest {

    private String uri = "egurkha/egurkha/EgWASConfigAPI";//uri
    private String webServerPort = "80"; //webServerPort
    private String url = "";
    private String connectorPort = "none"; //port
    private String serverName = null;
    private String nodeName = null;
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String ssl = null;
    public boolean isSsl = false;
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout = 6;  // timeout in minutes
    boolean debug = false;

    // class constructor
    public  WASJ2CConnectionFactory_cf(String[] args) {
	super(args);

	    setMeasureCount(29); //Measure count
	    setConfigInfoTestFlag(true);
	    webServerPort = getValueForParam("appport");
	    serverHostName = getValueForParam("serverhostname");
            nodeName = getValueForParam("nodename");
            serverName = getValueForParam("servername");
	    connectorPort = getValueForParam("connectorport");
	    user = getValueForParam("user");
	    password = getValueForParam("password");
	    ssl = getValueForParam("ssl");
	    dmgrHostName = getValueForParam("dmgrhostname");
	    dmgrConnectorPort = getValueForParam("dmgrconnectorport");
	    // A blank deployment-manager host, or one set to "none" or "null" in any case, falls back
	    // to the server host, so the query always carries some host.
	    if (dmgrHostName == null||dmgrHostName.trim().length() == 0||dmgrHostName.equalsIgnoreCase("NONE")||dmgrHostName.equalsIgnoreCase("NULL")) {
		dmgrHostName = serverHostName;
	    }

	    // The deployment-manager port falls back to the server's connector port under the same
	    // blank, "none" or "null" rule.
	    if (dmgrConnectorPort == null||dmgrConnectorPort.trim().length()==0||dmgrConnectorPort.equalsIgnoreCase("NONE")||dmgrConnectorPort.equalsIgnoreCase("NULL")) {
		dmgrConnectorPort = connectorPort;
	    }
	    // timeout in minutes
	    String strTmp = getValueForParam("timeout");
	    if (strTmp == null ||strTmp.length() == 0)
	    {
		timeout = 6;
	    }
	    else
	    {
		try {
		    timeout = Long.parseLong(strTmp);
		}catch(Exception e) {}
	    }
	    // The parameter is in minutes and checkForTimeout compares it against milliseconds, so a
	    // value of 6 becomes 360000.
	    timeout = timeout * 60 * 1000;
	    strTmp = getValueForParam("debug");
	    if (strTmp != null && strTmp.equalsIgnoreCase("true"))
		debug = true;
	    if("true".equalsIgnoreCase(ssl)){
                url = "https://";
                isSsl = true;
            }else url = "http://";


            // Host and user are URL-encoded here because returnValues puts them straight into the
            // query string; returnValues decodes the user again before building the Basic auth
            // header.
            serverHostName  = URLEncoder.encode(serverHostName);
            user = URLEncoder.encode(user);
            // The password is kept encrypted in the field and is only decrypted in returnValues
            // when the Authorization header is built.
            password = EgCrypt.encrypt(password,true);
            dmgrHostName  = URLEncoder.encode(dmgrHostName);
    }

    // data computation method
    public void computeMeasures(Hashtable htData) {
	try {
	    // A null result from returnValues covers timeouts, non-200 responses, empty bodies and
	    // connection errors, and all of these set configError.
	    ArrayList returnList = returnValues();	  // Query  URL
	    ArrayList tmpList =new ArrayList();
	    String tmpStr = null;
	    String token = "[eGMeasure]";
	    int size = -1;
            int tp = 0;

	    if(returnList != null)
	    {
		size = returnList.size();
		for(int i =0 ; i< size; i++)
		{
                    // Only lines starting with the token count as values. For example,
                    // "[eGMeasure][pool1]" yields "pool1", and "[eGMeasure][]" yields "-" because
                    // an empty value is replaced.
                    tmpStr = ((String)returnList.get(i)).trim();
                    int tokLen = token.length();
		    int strLen = tmpStr.length();
		    if (tmpStr.startsWith(token))
		    {
			// extract token
			tmpStr = tmpStr.substring(tokLen, strLen);
			try {
			    if (tmpStr != null) {
				if (tmpStr.startsWith("[") && tmpStr.endsWith("]"))
				    tmpStr = tmpStr.substring(1,tmpStr.length() - 1);
				if(tmpStr != null && tmpStr.length()==0)
				    tmpStr = "-";
			    }
			}catch(Exception e) {
			    tmpStr = "-";
			}
			tmpList.add(tmpStr);
			tp +=1;
		    }
		    // Every 29 token lines make up one record whose first value is the instance name, so
		    // addNewMeasure receives the other 28 values. A trailing group with fewer than 29
		    // values is never added.
		    if(tp == 29) //Compare this value with your measure count
		    {
			tp = 0;
			String instance = (String)tmpList.get(0);
			tmpList.remove(0);
			addNewMeasure(instance,tmpList);
			// A fresh list is needed because the previous one was handed to addNewMeasure and must
			// not be reused.
			tmpList =new ArrayList();
		    }
		}
	    }else
		configError = true;
	} catch (Exception e) {
	    configError = true;
	    System.out.println("Exception: WASJ2CConnectionFactory_cf.computeMeasures():"+e.toString());
	    e.printStackTrace();
	}
    }

    private ArrayList returnValues() {
	HttpURLConnection conn = null;

        ArrayList returnList = new ArrayList();
        // The host comes from targetHost rather than serverHostName, while the query parameters
        // carry the deployment-manager host and port.
        String measureurl = url+targetHost+":"+webServerPort;
        String urlString = null;
        try{
            urlString =measureurl + "/"+uri+ "?beanName=J2CConnectionFactory&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // Only the base address and path are printed, so the query string holding the credentials
        // does not reach the log.
        System.out.println("Measure url for WASJ2CConnectionFactory_cf  = "+measureurl + "/"+uri);
        URL u = null;
        if ( isSsl ) {
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault( );

	  try{

	    u = new java.net.URL(urlString);
            conn = (HttpURLConnection) u.openConnection();
            // The Basic auth header is skipped when the user is null or "none". The user is
            // decoded back from its URL-encoded form and paired with the decrypted password.
            if(user!=null && !user.equalsIgnoreCase("none")){
                String userpassword = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password);
                String encode = com.eg.Base64Coder.encodeString(userpassword);
                conn.setRequestProperty("Authorization", "Basic "+encode);
            }
	    conn.connect();

	    // The ConnectionThread reads the response, and its done, code and data fields are only
	    // read after checkForTimeout reports it finished.
	    ConnectionThread data = new ConnectionThread(conn, false);
	    boolean isAlive = false;
	    int code = 0;
	    ArrayList alTmp = null;

	    isAlive = checkForTimeout(data);
	    if (isAlive) {
        // validate return code
                code = data.code;
                // now get the data
                alTmp = data.data;
	    }
	      // close the connection
	      conn.disconnect();
	      conn = null;

	    // The connection is already closed at this point, so any failure returns null and
	    // computeMeasures sets configError.
	    if (!isAlive || code != 200)
	    {
		if (debug)
		    System.out.println("WASJ2CConnectionFactory_cf timing out or invalid response code:"+code);
		return null;
	    }
	    if (alTmp == null || alTmp.size() == 0)
	    {
		if (debug)
		    System.out.println("WASJ2CConnectionFactory_cf data null or empty data");
		return null;
	    }
	    // populate data from list
	    for (int i = 0; i < alTmp.size(); i++)
		returnList.add((String)alTmp.get(i));
	    alTmp = null;
	  } catch(Exception e) {
	      if (conn != null)
		  conn.disconnect();
	      e.printStackTrace();
	      System.out.println("WASJ2CConnectionFactory_cf Error "+e.toString()+" "+u.toString());
	      return null;
	  }
              
        } else {
	    // This branch repeats the HTTPS branch without the EgSSL setup and without the URL in the
	    // error message.
	    try{
		// build the URL
		u = new java.net.URL(urlString);
		// set the connection object
		conn = (HttpURLConnection) u.openConnection();
		// basic authentication

		if(user!=null && !user.equalsIgnoreCase("none")){
		    String userpassword = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password);
		    String encode = com.eg.Base64Coder.encodeString(userpassword);
		    conn.setRequestProperty("Authorization", "Basic "+encode);
		}

		// connect now
		conn.connect();

		// start a thread for reading data
		ConnectionThread data = new ConnectionThread(conn, false);
		boolean isAlive = false;
		int code = 0;
		ArrayList alTmp = null;

		isAlive = checkForTimeout(data);
		if (isAlive) {
  // validate return code
		    code = data.code;
		    // now get the data
		    alTmp = data.data;
		}
		// close the connection
		conn.disconnect();
		conn = null;

		if (!isAlive || code != 200)
		{
		    if (debug)
			System.out.println("WASJ2CConnectionFactory_cf timing out or invalid response code:"+code);
		    return null;
		}
		if (alTmp == null || alTmp.size() == 0)
		{
		    if (debug)
			System.out.println("WASJ2CConnectionFactory_cf data null or empty data");
		    return null;
		}
		// populate data from list
		for (int i = 0; i < alTmp.size(); i++)
		    returnList.add((String)alTmp.get(i));
		alTmp = null;
	    } catch(Exception e) {
		if (conn != null)
		    conn.disconnect();
		e.printStackTrace();
		return null;
	    }
        }
       System.out.println("The measures from the jsp are "+returnList);
       return returnList;
    }

    /**
     * Polls the reader thread every 250 ms until it is done or the elapsed count reaches the
     * timeout. With 360000 ms that allows up to 1440 polls. On timeout the thread is interrupted
     * and stopped, and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread thread) {
	long waitPeriod = 250;  // 250 ms
	long x = 0;

	 if (debug)
	     System.out.println("WASJ2CConnectionFactory_cf Check for timeout begin:"+System.currentTimeMillis());
	 do {
	     suspendForPeriod(waitPeriod);
	     if (thread.done)
	     {
		 if (debug)
		     System.out.println("WASJ2CConnectionFactory_cf Executed Successfully :"+System.currentTimeMillis());
		 return true;
	     }
	     else
		 x += waitPeriod;
	 } while (x < timeout);
	 if (debug)
	     System.out.println("WASJ2CConnectionFactory_cf Timed and killed the thread :"+System.currentTimeMillis());
	 thread.interrupt();
	 Thread.currentThread().yield();
	 thread.stop();
	 if (debug)
	    System.out.println("WASJ2CConnectionFactory_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
	 return false;
    }

    /**
     * Sleeps until a fixed end time, recomputing the remaining time after each wake. An
     * interrupted or early-ending sleep therefore resumes for only what is left instead of
     * returning early.
     */
    private void suspendForPeriod(long time) {
	long end = System.currentTimeMillis() + time;
	long dur = time;

	while (dur > 0) {
	    try {
		Thread.sleep(dur);
	    } catch (Exception e) {
		System.out.println(e);
	    }
	    dur = end - System.currentTimeMillis();
	}
    }


    /**
     * Runs a single collection from the command line with an empty table, which is useful for
     * testing the endpoint by hand.
     */
    public static void main(String[] args) {
	Hashtable h = new Hashtable();
	WASJ2CConnectionFactory_cf GAP = new WASJ2CConnectionFactory_cf(args);
	GAP.computeMeasures(h);
    }
}
