/*
 * Fetches data from a URL with an HTTP GET, with optional Basic authentication, and returns the
 * data list filled by a ConnectionThread. getJsonData builds the request and hands it to that
 * thread. checkForTimeout then polls until the thread reports done or the timeout in seconds runs
 * out; on timeout the thread is stopped and an empty list is returned. installSSL replaces the
 * JVM-wide default HTTPS socket factory and hostname verifier, and the static isSslDone flag keeps
 * it from running again after one success.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgJsonQuery {
	
	private String urlString = "";
	private String username = "";
	private String password = "";
	private long timeout = 30;
	private boolean isSsl = false;	
	/**
	 * Shared by all instances and set only after installSSL succeeds, so a failed install is
	 * retried on the next SSL query.
	 */
	public static boolean isSslDone = false;
	
	public EgJsonQuery() {}

	public EgJsonQuery(String url, boolean ssl) {
		urlString = url; 
		isSsl = ssl;
	}
	
	public EgJsonQuery(String url, boolean ssl, long timeout) {
		urlString = url; 
		isSsl = ssl;
		this.timeout = timeout;  // timeout in seconds
	}
	
	public EgJsonQuery(String url, String user, String pass, boolean ssl) {
	
		urlString = url; 
		username = user;
		password = pass;
		isSsl = ssl;
	
	}

	public EgJsonQuery(String url, String user, String pass, boolean ssl, long timeout) {
		urlString = url; 
		username = user;
		password = pass;
		isSsl = ssl;
		this.timeout = timeout;  // timeout in seconds
	}
	
	
	public ArrayList getJsonData() {
		
		ArrayList al = new ArrayList();
		try {

			// SSL is installed before the URL is checked, so even a blank URL triggers it.
			if ( isSsl && !isSslDone ) installSSL();
			if(urlString == null || urlString.trim().length() == 0) 
				return al;
			URL restUrl = new URL(urlString.trim());
            HttpURLConnection urlConn = (HttpURLConnection) restUrl.openConnection();
            urlConn.setRequestProperty("Content-Type", "application/octet-stream");
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod ("GET");
            if(username != null && username.trim().length() > 0) {
            	
            	// For example, user "u" and password "p" encode "u:p". The password is sent even
            	// when empty, and a blank username sends no header.
            	String userPassEnc = com.eg.Base64Coder.encodeString( username + ":" + password );
            	urlConn.setRequestProperty( "Authorization", "Basic "+ userPassEnc );
            }
            
            
            ConnectionThread connThread = new ConnectionThread(urlConn, false);
            
            ArrayList returnData = null;
            
            // The result is read only if the thread reported done in time; a missing or empty
            // result leaves the empty list.
            boolean isDone = checkForTimeout(connThread);
            if( isDone ) {
            	int code = connThread.code;
            	returnData = connThread.data;
            }
            connThread = null;
            
            if( returnData != null && returnData.size() > 0 )
                al = returnData;

            return al;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return al;
	}
	

	private boolean checkForTimeout(ConnectionThread cThread)
    {
        // For example, the default timeout of 30 gives 30000 ms, polled in 250 ms slices (raised
        // to EgAgentCommon.minimumSleep when that is larger), which is roughly 120 checks.
        long millisToLive = timeout * 1000;
        boolean finished = false;
        long timeSlice = 250L;
        long millisToSleep = timeSlice;
        long millisSlept = 0L;


        do
        {
            long startTime = System.currentTimeMillis();
            if(millisToSleep < EgAgentCommon.minimumSleep)
                millisToSleep = EgAgentCommon.minimumSleep;
            try
            {
                Thread.currentThread();
                Thread.sleep(millisToSleep);
            }
            catch(Exception exception) { }

            if(cThread.done)
            {
                finished = true;
                break;
            }
            long elapsedTime = System.currentTimeMillis() - startTime;
            millisSlept += elapsedTime;
            // A negative elapsed time, from the clock moving backwards, also ends the wait as a
            // timeout.
            if(millisSlept >= millisToLive || elapsedTime < 0L)
            {
                finished = false;
                break;
            }
            // The last slice is shortened to the remaining time, so the total wait does not
            // overshoot the timeout.
            if(millisToLive - millisSlept < millisToSleep)
                millisToSleep = millisToLive - millisSlept;
        } while (millisToSleep > 0L);

        
        if(!finished)
        {
            // On timeout the thread is interrupted, given a chance to run, and then forcibly
            // stopped.
            cThread.interrupt();
            Thread.currentThread();
            Thread.yield();
            cThread.stop();
        }
        return finished;
    }
		

	public void installSSL() {
		
		try {
			
			EgSSL sslObj = EgSSL.getInstance();
			sslObj.enableSSL();
			SSLSocketFactory defaultFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			SSLContext sc = null;
			MyX509TrustManager trustMgr = new MyX509TrustManager();
			KeyManager keyMgrs[] = null;
			TrustManager trustMgrs[] = { trustMgr };
			sc = SSLContext.getInstance("SSL");
			sc.init(keyMgrs, trustMgrs, new SecureRandom());
			// These defaults apply to every later HttpsURLConnection in the JVM, not only to this
			// query.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			isSslDone = true;
		}
		catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
}
