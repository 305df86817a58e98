/*
 * Fetches work-manager configuration lines from a config servlet on the target host over HTTP or
 * HTTPS and reports them as configuration rows. The constructor reads the parameters, falls back
 * from the deployment-manager host and port to the server ones, converts the timeout from minutes
 * to milliseconds and encodes the hosts and user. computeMeasures calls returnValues, keeps only
 * lines tagged [eGMeasure], and emits each group of twelve values as one descriptor plus eleven
 * measures. returnValues waits for a ConnectionThread through checkForTimeout, which polls every
 * 250 ms, and returns null on any failure so that computeMeasures sets configError.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASWorkManager_cf extends GenericTest
 {
	private String uri = "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort = "80";
	private String url = "";

	private String connectorPort = "none";
	private String serverName = null;
	private String nodeName = null;
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;
	private String ssl = null;
	public boolean isSsl = false;
	
	/**
	 * The request is addressed to this host and port, which default to the server host and
	 * connector port when unset.
	 */
	String dmgrHostName				= "none";
	String dmgrConnectorPort		= "none";
	
	long timout = 6;
	boolean debug = false;
	
	public WASWorkManager_cf(String str[])
	{
		super(str);
		super.setMeasureCount(12);
		super.setConfigInfoTestFlag(true);

		webServerPort = getValueForParam("appport");

		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorPort = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");

		ssl =getValueForParam("ssl");
		
		dmgrHostName		 = getValueForParam("dmgrhostname");
		dmgrConnectorPort	 = getValueForParam("dmgrconnectorport");

		// A blank, "none" or "null" value in any case falls back; this runs before the encoding at
		// the end of the constructor, so the fallback host is encoded exactly once.
		if( dmgrHostName == null || dmgrHostName.trim().length() ==0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
			dmgrHostName = serverHostName;
		if( dmgrConnectorPort == null || dmgrConnectorPort.trim().length() ==0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
			dmgrConnectorPort = connectorPort;
		// timeout is given in minutes
		String strTimeOut = getValueForParam("timeout");
		// A value that fails to parse leaves timeout at whatever it held before, and that value is
		// still multiplied below.
		if(strTimeOut == null ||strTimeOut.length()==0)
			timeout = 6;
		else
		{
			try
			{
				timeout = Long.parseLong(strTimeOut);
			} catch(Exception e){}
		}
		// Minutes to milliseconds: the default of 6 becomes 360000, which is 1440 polls of 250 ms.
		timeout = timeout*60000;
		String strDebug = getValueForParam("debug");
		if(strDebug!=null && strDebug.equalsIgnoreCase("true"))
			debug = true;
		
		if("true".equalsIgnoreCase(ssl)){
			url = "https://";
			isSsl = true;
		}else{
			url = "http://";
		}
		serverHostName	= URLEncoder.encode(serverHostName);
		user 			= URLEncoder.encode(user);
		// The password goes through EgCrypt.encrypt here and is passed to EgCrypt.decrypt only
		// when the Basic header is built.
		password		= EgCrypt.encrypt(password,true);
		dmgrHostName	= URLEncoder.encode(dmgrHostName);
	}
	
	//This method collects the measures and sets them as per the requirement of the framework
	@Override
	public void computeMeasures(Hashtable h)
	{
		try
		{
			ArrayList data = returnValues();
			ArrayList values = new ArrayList();
			if(data!=null)
			{
				int size = data.size();
				int cnt = 0;
				String descriptor = null;
				for(int i=0; i<size; i++)
				{
					String line = ((String)data.get(i)).trim();
					int nEnd = line.length();
					// Lines without the tag are ignored and do not advance cnt.
					if(line.startsWith("[eGMeasure]"))
					{
						// Example: "[eGMeasure][WM1]" yields "WM1" and "[eGMeasure][]" yields "-";
						// a value without surrounding brackets is kept as it is.
						String attrval = line.substring("[eGMeasure]".length(), nEnd);
						try{
							if(attrval!=null && attrval.startsWith("[") && attrval.endsWith("]"))
								attrval = attrval.substring(1, attrval.length()-1);
							if(attrval!=null && attrval.length()==0)
								attrval = "-";
						}
						catch(Exception ex)
						{
							attrval = "-";
						}
						values.add(attrval);
						cnt++;
					}
					// every 12 values form one row: the first is the descriptor, the rest are the measures
					if(cnt == 12)
					{
						cnt = 0;
						
						// The descriptor is removed so the remaining eleven values go out as the
						// measures; a trailing group shorter than twelve is dropped when the loop
						// ends.
						descriptor =(String) values.get(0);
						values.remove(0);
						addNewMeasure(descriptor, values);
						values = new ArrayList();
					}
				}
			}
			else
			{
				// A null fetch marks the whole configuration run as failed rather than reporting
				// an empty table.
				configError = true;
			}
		}
		catch(Exception e)
		{
			configError = true;
			System.out.println("Exception: " + "WASWorkManager_cf.computeMeasures():" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * This method connects to URL, establishes connection,
	 * and collects the lines received from it
	 * @return the received lines, or null on failure or timeout
	 */
	private ArrayList returnValues()
	{
		HttpURLConnection urlcon = null;
		ArrayList liData = new ArrayList();
		String baseUrl = url + targetHost + ":" + webServerPort;
		String urlstr = null;
		try{
			// Uses the deployment-manager host and port rather than serverHostName and
			// connectorPort; the password is sent encrypted and URL-encoded.
			urlstr = baseUrl +"/" + uri + "?beanName=WorkManagerInfo&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user +"&password=" + EgURLEncoder.encode(password,"UTF-8")
					+ "&server="+ serverName + "&nodename="+ nodeName ;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		System.out.println("Measure url for WASWorkManager_cf  = " + baseUrl + "/" + uri);

		URL url = null;
		if(isSsl){
						
			EgSSL.getInstance();
			EgSSL.enableSSL();
		    SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

		    try{

			    //URL Connection channel. 
				MyX509TrustManager x509m = new MyX509TrustManager();
			     KeyManager[]   km = null;
			     TrustManager[] tm = {x509m};
			     SSLContext     sslcont =  SSLContext.getInstance("SSL");
			     SecureRandom   sdran = new java.security.SecureRandom();

			     sslcont.init(km,tm,sdran);
			     // Installs the context, together with MyHostnameVerifier, as the default for
			     // every HttpsURLConnection created afterwards in the JVM.
			     HttpsURLConnection.setDefaultSSLSocketFactory(sslcont.getSocketFactory());
			     // Install the custom host name verifier
				 HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				 url = new URL(urlstr);
				 urlcon = (HttpURLConnection) url.openConnection();

				 //Authentication - START
				 if(user != null && !user.equalsIgnoreCase("none"))
				 {
				 	// The user was URL-encoded in the constructor, so it is decoded before forming
				 	// user:password for Basic authentication.
				 	String unamePass = java.net.URLDecoder.decode(user) +":" + EgCrypt.decrypt(password);
					String  encoded = Base64Coder.encodeString(unamePass);
					urlcon.setRequestProperty( "Authorization", "Basic " + encoded );
				 }
				 //Authentication - END

				 urlcon.connect();

				 ConnectionThread c = new ConnectionThread(urlcon,false);

				ArrayList measurementData = null;
				int code = 0;
				boolean isFinished = checkForTimeout(c);
				// code and data are read from the thread only once it reports done.
				if(isFinished) {code = c.code;	measurementData = c.data;}
				urlcon.disconnect();
				urlcon = null;

				// A timeout, a non-200 status or empty data each return null, which
				// computeMeasures turns into configError.
				if(isFinished == false || code != 200) {
					if(debug)System.out.println("WASWorkManager_cf timing out or invalid response code:"+code);
					return null;
				}

				if(measurementData == null || measurementData.size() == 0) {
					if(debug)System.out.println("WASWorkManager_cf data null or empty data");
					return null;
				}

			for(int i = 0; i<measurementData.size();i++)
				liData.add((String)measurementData.get(i));

			}catch(Exception e){
				if ( urlcon != null ) urlcon.disconnect();
				e.printStackTrace();
				System.out.println("WASWorkManager_cf Error " + e.toString() + " " + url.getPath());
				return null;
			}

		}else{
			//URL Connection channel. 
			try{
				url = new URL(urlstr);								
				urlcon = (HttpURLConnection)url.openConnection();	
				//Authentication - START
				if(user != null && !user.equalsIgnoreCase("none"))
				{
					String unamePass = java.net.URLDecoder.decode(user) +":" + EgCrypt.decrypt(password);
					String  encoded = Base64Coder.encodeString(unamePass);
					urlcon.setRequestProperty( "Authorization", "Basic " + encoded );
				}
				//Authentication - END

				urlcon.connect();

				ConnectionThread c = new ConnectionThread(urlcon,false);

				ArrayList measurementData = null;
				int code = 0;
				boolean isFinished = checkForTimeout(c);
				if(isFinished) {code = c.code;	measurementData = c.data;}
				urlcon.disconnect();
				urlcon = null;

				if(isFinished == false || code != 200) {
					if(debug)System.out.println("WASWorkManager_cf timing out or invalid response code:"+code);
					return null;
				}

				if(measurementData == null || measurementData.size() == 0) {
					if(debug)System.out.println("WASWorkManager_cf data null or empty data");
					return null;
				}

				for(int i = 0; i<measurementData.size();i++)
					liData.add((String)measurementData.get(i));

			}catch(Exception e){
				if ( urlcon != null ) urlcon.disconnect();
				e.printStackTrace();
				System.out.println("WASWorkManager_cf Error " + e.toString() + " " + url.getPath());
				return null;
			}
		}

		System.out.println("The measures from the jsp are " + liData);
		return liData;
	}


	/* Checks for timeout */
	private boolean checkForTimeout(ConnectionThread c)
	{	   
		// Polls done every 250 ms without shortening the last wait, so it can run up to one period
		// past a timeout that is not a multiple of 250; a minute-based timeout always is one.
		long timeWaited = 0;
		long period = 250;
		if(debug)System.out.println("WASWorkManager_cf Check for timeout begin:"+System.currentTimeMillis());
		do
		{
			suspendForPeriod(period);
			if(c.done)
			{
				if(debug)System.out.println("WASWorkManager_cf Executed Successfully :"+System.currentTimeMillis());
			    return true;
			}	
		    timeWaited += period;
		    if(timeWaited >= timeout)
		    {
		    	if(debug)System.out.println("WASWorkManager_cf Timed and killed the thread :"+System.currentTimeMillis());
		    	c.interrupt();
				Thread.currentThread().yield();
				c.stop();
				if(debug)System.out.println("WASWorkManager_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
				return false;
			}
		}while(true);
	}

	private void suspendForPeriod(long p)
	{
		// Sleeps until an absolute deadline, sleeping again for the remainder after an early wake
		// or an interrupt.
		long next = System.currentTimeMillis() + p;

	    /* loop until sleep time is completed */
	    while (p > 0)
		{
	    	//if the sleep is interrupted, sleep again for the remaining time
	    	try
			{Thread.sleep(p);}
	    	catch (Exception e){System.out.println(e);}
	    	p = next - System.currentTimeMillis();
	    }
	}

	public static void main(String args[])
	{
		// Runs one collection, using the command-line arguments as the test parameters.
		new WASWorkManager_cf(args).computeMeasures(new Hashtable());
	}
}
