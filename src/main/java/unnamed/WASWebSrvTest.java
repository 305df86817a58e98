/*
 * Polls a web-services statistics servlet on the target host over HTTP or HTTPS and turns its
 * cumulative counters into per-interval measures for each named service. The constructor reads the
 * connection parameters and URL-encodes or encrypts them once. computeMeasures calls
 * returnMeasures to fetch lines, diffs each line against the previous poll kept in lastMeasure,
 * and reports seven values per service through addNewMeasure. returnMeasures opens the connection,
 * hands it to a ConnectionThread and waits through checkForTimeout, which polls the thread in
 * steps of up to 250 ms via suspendForPeriod. The first poll of a service only records a baseline,
 * so values for it appear from the second poll on.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASWebSrvTest extends GenericTest
{

	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url = "";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl = null;
	/**
	 * Set only when the ssl parameter equals "true" in any case, and selects the HTTPS branch of
	 * returnMeasures; any other value, including null, gives plain HTTP.
	 */
	public boolean isSsl = false;

	/**
	 * Maps each service name to the raw comma-separated values from its previous poll; each delta
	 * is the current line minus this entry, and the entry is replaced only after a line is fully
	 * reported.
	 */
	private Hashtable lastMeasure = new Hashtable();

	public WASWebSrvTest(String str[])
	{
		super(str);
		super.isDynamicInfoTest  = true;
		// Seven matches the number of values computeMeasures adds for each service.
		super.setMeasureCount(7);

		webServerPort = getValueForParam("appport");

		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl =getValueForParam("ssl");
		if("true".equalsIgnoreCase(ssl)){
			url = "https://";
			isSsl = true;
		}else{
			url = "http://";
		}

		// Encoded once here because these values go straight into the query string in
		// returnMeasures; the password is instead passed through EgCrypt.encrypt and is only
		// URL-encoded when the URL is built.
		nodeName		= URLEncoder.encode(nodeName);
		serverHostName	= URLEncoder.encode(serverHostName);
		serverName		= URLEncoder.encode(serverName);
		user 			= URLEncoder.encode(user);
		password		= EgCrypt.encrypt(password,true);
	}

	public static void main(String args[])
	{
		
	}

	//This method collects the measures and sets them as per the requirement of the framework
	@Override
	public void computeMeasures(Hashtable h)
	{
		ArrayList liData = null; //List for storing different measures collected from EgWebSphere Servlet
		ArrayList liValue = null; //List for storing different measures specific to one web service
		/** Collect data */
		liData = returnMeasures();
		/*
		 * Return if exception occurred or data not received or available
		 */
		if(liData==null || liData.size() == 0)
	    {
			// A failed or empty fetch reports a null measure and drops every baseline, so the next
			// successful poll reseeds them instead of diffing against old counters.
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
	    }

		for(int iList =0; iList < liData.size(); iList++)
		{
			liValue = new ArrayList(7);
			String data = (String)liData.get(iList);
			if(data == null || data.length() <=0)
				continue;
			// Expected form is name:v1,...,v10; only the first two colon-separated tokens are
			// used, and a line with fewer than two is logged and skipped.
			StringTokenizer st = new StringTokenizer(data,":");
			if(st.countTokens() < 2)
			{
				System.out.println("Error in WASWebSrvTest for line " + data
						+ " for " + targetHost + " " + this.portNo);
				continue;
			}

			//get the webServiceName
			String svName = st.nextToken();

			//get the stats values
			String vals = st.nextToken();

			//Get the previous data
			String lastData = (String)lastMeasure.get(svName);
			// First sighting of a service, or the first after a reset: store the baseline and
			// report nothing for it yet, since a delta needs two samples.
			if( lastData== null || lastData.length() <=0)
			{
				addNewMeasure(null);
				lastMeasure.put(svName,vals);
				continue;
			}

			//check for length 
			StringTokenizer stNew = new StringTokenizer(vals , ",");
			StringTokenizer stOld = new StringTokenizer(lastData , ",");
			try
			{
			  // Both samples must have exactly ten comma fields; otherwise the line is skipped and
			  // the old baseline is kept unchanged.
			  if(stNew.countTokens()!=10 || stOld.countTokens()!=10 )
			  {
			  	continue;
			  }

			  // Each of the ten fields is diffed the same way: new minus old, or -5 when either
			  // sample is negative or the counter went down. Example: old 100 and new 130 give 30,
			  // while old 130 and new 100 give -5.
			  double thrValuesReceivedTotalRequest = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedTotalRequest = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedTotalRequest < 0 
					  || lastthrValuesReceivedTotalRequest <0
					  || (thrValuesReceivedTotalRequest - lastthrValuesReceivedTotalRequest) < 0)
				  thrValuesReceivedTotalRequest = -5;
			  else
				  thrValuesReceivedTotalRequest = thrValuesReceivedTotalRequest - lastthrValuesReceivedTotalRequest ;

			  double thrValuesReceivedTotalResponse = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedTotalResponse = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedTotalResponse < 0 || lastthrValuesReceivedTotalResponse < 0 
					  ||(thrValuesReceivedTotalResponse - lastthrValuesReceivedTotalResponse) < 0)
				  thrValuesReceivedTotalResponse = -5;
			  else
				  thrValuesReceivedTotalResponse = thrValuesReceivedTotalResponse - lastthrValuesReceivedTotalResponse ;

			  double thrValuesReceivedTotalSuccess = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedTotalSuccess = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedTotalSuccess < 0 || lastthrValuesReceivedTotalSuccess <0 
					  || (thrValuesReceivedTotalSuccess - lastthrValuesReceivedTotalSuccess) < 0)
				  thrValuesReceivedTotalSuccess = -5;
			  else
				  thrValuesReceivedTotalSuccess = thrValuesReceivedTotalSuccess - lastthrValuesReceivedTotalSuccess;

			  double thrValuesReceivedTotalErrors = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedTotalErrors = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedTotalErrors < 0 || lastthrValuesReceivedTotalErrors <0 
					  || (thrValuesReceivedTotalErrors - lastthrValuesReceivedTotalErrors) < 0)
				  thrValuesReceivedTotalErrors = -5;
			  else
				  thrValuesReceivedTotalErrors = thrValuesReceivedTotalErrors - lastthrValuesReceivedTotalErrors ;

			  // Fields five, seven and nine are response counts that serve only as divisors for
			  // the time totals in fields six, eight and ten; they are not reported themselves.
			  double thrValuesReceivedRequestTotalRsp = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRequestTotalRsp = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRequestTotalRsp < 0 || lastthrValuesReceivedRequestTotalRsp < 0
					  || (thrValuesReceivedRequestTotalRsp - lastthrValuesReceivedRequestTotalRsp) < 0)
				  thrValuesReceivedRequestTotalRsp = -5;
			  else
				  thrValuesReceivedRequestTotalRsp = thrValuesReceivedRequestTotalRsp - lastthrValuesReceivedRequestTotalRsp ;

			  double thrValuesReceivedRequestAvgTime = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRequestAvgTime = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRequestAvgTime < 0 || lastthrValuesReceivedRequestAvgTime < 0 
					  || (thrValuesReceivedRequestAvgTime - lastthrValuesReceivedRequestAvgTime) < 0)
				  thrValuesReceivedRequestAvgTime = -5;
			  else
				  thrValuesReceivedRequestAvgTime = thrValuesReceivedRequestAvgTime - lastthrValuesReceivedRequestAvgTime ;

			  double thrValuesReceivedRspSuccessTotalRsp = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRspSuccessTotalRsp = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRspSuccessTotalRsp < 0 || lastthrValuesReceivedRspSuccessTotalRsp <0 
					  || (thrValuesReceivedRspSuccessTotalRsp - lastthrValuesReceivedRspSuccessTotalRsp) < 0)
				  thrValuesReceivedRspSuccessTotalRsp = -5;
			  else
				  thrValuesReceivedRspSuccessTotalRsp = thrValuesReceivedRspSuccessTotalRsp - lastthrValuesReceivedRspSuccessTotalRsp;

			  double thrValuesReceivedRspSuccessAvgTime = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRspSuccessAvgTime = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRspSuccessAvgTime < 0 || lastthrValuesReceivedRspSuccessAvgTime < 0
					  || (thrValuesReceivedRspSuccessAvgTime - lastthrValuesReceivedRspSuccessAvgTime) < 0)
				  thrValuesReceivedRspSuccessAvgTime = -5;
			  else
				  thrValuesReceivedRspSuccessAvgTime = thrValuesReceivedRspSuccessAvgTime - lastthrValuesReceivedRspSuccessAvgTime;

			  double thrValuesReceivedRspErrorTotalRsp = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRspErrorTotalRsp = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRspErrorTotalRsp < 0 || lastthrValuesReceivedRspErrorTotalRsp <0 
					  || (thrValuesReceivedRspErrorTotalRsp - lastthrValuesReceivedRspErrorTotalRsp) < 0)
				  thrValuesReceivedRspErrorTotalRsp = -5;
			  else
				  thrValuesReceivedRspErrorTotalRsp = thrValuesReceivedRspErrorTotalRsp - lastthrValuesReceivedRspErrorTotalRsp;

			  double thrValuesReceivedRspErrorAvgTime = Double.parseDouble(stNew.nextToken());
			  double lastthrValuesReceivedRspErrorAvgTime = Double.parseDouble(stOld.nextToken());
			  if(thrValuesReceivedRspErrorAvgTime < 0 || lastthrValuesReceivedRspErrorAvgTime < 0
					  || (thrValuesReceivedRspErrorAvgTime - lastthrValuesReceivedRspErrorAvgTime) < 0)
				  thrValuesReceivedRspErrorAvgTime = -5;
			  else
				  thrValuesReceivedRspErrorAvgTime = thrValuesReceivedRspErrorAvgTime - lastthrValuesReceivedRspErrorAvgTime;

			  // turn the time totals into averages: divided by the matching count and by 1000
			  if(thrValuesReceivedRequestAvgTime > 0 && thrValuesReceivedRequestTotalRsp > 0)
				  thrValuesReceivedRequestAvgTime = Double.parseDouble(round(thrValuesReceivedRequestAvgTime/thrValuesReceivedRequestTotalRsp/1000,4));

			  // Scaling happens only when both deltas are positive, so a zero or -5 count leaves
			  // the time delta unscaled. Example: a time delta of 4500 over a count delta of 3
			  // gives 4500/3/1000 = 1.5, rounded to four places.
			  if(thrValuesReceivedRspSuccessAvgTime > 0 && thrValuesReceivedRspSuccessTotalRsp > 0)
				  thrValuesReceivedRspSuccessAvgTime = Double.parseDouble(round(thrValuesReceivedRspSuccessAvgTime/thrValuesReceivedRspSuccessTotalRsp/1000,4));

			  if(thrValuesReceivedRspErrorAvgTime > 0 && thrValuesReceivedRspErrorTotalRsp > 0)
				  thrValuesReceivedRspErrorAvgTime = Double.parseDouble(round(thrValuesReceivedRspErrorAvgTime/thrValuesReceivedRspErrorTotalRsp/1000,4));


			//updating the new data
			liValue.add(new Double(thrValuesReceivedTotalRequest));
    		liValue.add(new Double(thrValuesReceivedTotalResponse));
    		liValue.add(new Double(thrValuesReceivedTotalSuccess));
			liValue.add(new Double(thrValuesReceivedTotalErrors));
			liValue.add(new Double(thrValuesReceivedRequestAvgTime));
			liValue.add(new Double(thrValuesReceivedRspSuccessAvgTime));
			liValue.add(new Double(thrValuesReceivedRspErrorAvgTime));

			addNewMeasure(svName,liValue);
			// The baseline advances only after a successful report; a parse failure leaves the
			// previous sample in place for the next poll.
			lastMeasure.put(svName,vals);

			}catch(Exception e)
			{
				// A non-numeric field ends up here, so only this service is skipped for the poll.
				System.out.println("Exception line is " +data);
				e.printStackTrace();	
			}
			
		}
	}

	private ArrayList returnMeasures(){
		HttpURLConnection urlcon = null;
		ArrayList liData = new ArrayList();

		// targetHost comes from the superclass; the port is the appport parameter.
		String baseUrl = url + targetHost + ":" + webServerPort;
		String urlstr = null;
		try{
			// The password is sent in its encrypted form, URL-encoded as UTF-8, in addition to the
			// credentials used for Basic authentication.
			urlstr = baseUrl + "/" + uri + "?module=webServicesModule&hostname=" 
					+ this.serverHostName + "&connectorport=" + connectorport +"&user=" + user +"&password=" + EgURLEncoder.encode(password,"UTF-8")
					+ "&server="+serverName +"&nodename="+ nodeName ;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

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
				// Builds an SSL context with MyX509TrustManager and no key managers, then installs
				// it with MyHostnameVerifier as the default for every HttpsURLConnection created
				// afterwards in the JVM, not just this one.
				SSLContext     sslcont =  SSLContext.getInstance("SSL");
				SecureRandom   sdran = new java.security.SecureRandom();

				sslcont.init(km,tm,sdran);
				HttpsURLConnection.setDefaultSSLSocketFactory(sslcont.getSocketFactory());

				// Install the custom host name verifier
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				url = new URL(urlstr);
				urlcon = (HttpURLConnection) url.openConnection();

				//Authentication - START
				if(user != null && !user.equalsIgnoreCase("none"))
				{
					// The user was URL-encoded in the constructor, so it is decoded back and
					// joined with the decrypted password as user:password before Base64 encoding
					// for the Basic header.
					String unamePass = java.net.URLDecoder.decode(user) +":" + EgCrypt.decrypt(password);
					String  encoded = Base64Coder.encodeString(unamePass);
					urlcon.setRequestProperty( "Authorization", "Basic " + encoded );
				}
				//Authentication - END

				urlcon.connect();

				// Once checkForTimeout returns true, the thread's code and data fields hold the
				// HTTP status and the received lines.
				ConnectionThread c = new ConnectionThread(urlcon,false);

				ArrayList measurementData = null;
				int code = 0;
				boolean isFinished = checkForTimeout(c);
				if(isFinished) {code = c.code;	measurementData = c.data;}
				urlcon.disconnect();
				urlcon = null;

				// A timeout, any status other than 200, or no lines all yield null, which
				// computeMeasures treats as a failed poll.
				if(isFinished == false || code != 200) {return null;}

				if(measurementData == null || measurementData.size() == 0) {return null;}	

				//Go through all the lines
				for(int j = 0;j<measurementData.size();j++)
				{
					String strDataLine = (String)measurementData.get(j);

					// In this HTTPS branch duplicate lines are dropped and first occurrences keep
					// their order; the HTTP branch below keeps every line.
					if(!liData.contains(strDataLine))
						liData.add(strDataLine);

				}

			}catch(Exception e){
				if ( urlcon != null ) urlcon.disconnect();
				e.printStackTrace();
				System.out.println("WASWebSrvTest Error " + e.toString() + " " + url.toString());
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

				// Same wait-and-read sequence as the HTTPS branch, but without the custom SSL
				// setup.
				ConnectionThread c = new ConnectionThread(urlcon,false);

				ArrayList measurementData = null;
				int code = 0;
				boolean isFinished = checkForTimeout(c);
				if(isFinished) {code = c.code;	measurementData = c.data;}
				urlcon.disconnect();
				urlcon = null;

				if(isFinished == false || code != 200) {return null;}

				if(measurementData == null || measurementData.size() == 0) {return null;}	

				for(int i = 0; i<measurementData.size();i++)
					liData.add((String)measurementData.get(i));

			}catch(Exception e){
				if ( urlcon != null ) urlcon.disconnect();
				e.printStackTrace();
				System.out.println("WASWebSrvTest Error " + e.toString() + " " + url.toString());
				return null;
			}
		}
		return liData;
	}

	/* Check for timeout */
	private boolean checkForTimeout(ConnectionThread c)
	{	   
		// Polls the thread's done flag in steps of up to 250 ms; once the total reaches timeout it
		// interrupts, yields and stops the thread and returns false.
		long timeWaited = 0;
		long period = 250;
		do
		{
			suspendForPeriod(period);
			if(c.done)
			    return true;
			timeWaited += period;
			if(timeWaited >= timeout)
			{
				c.interrupt();				
           	    Thread.currentThread().yield();
           	    c.stop();
				return false;
			}
			// Shortens the last wait so the total never passes timeout. Example: a timeout of 600
			// gives waits of 250, 250 and 100 before returning false.
			period = (timeout - timeWaited) < period ? (timeout - timeWaited): period;
		}while(period > 0);

		//we need to forcibly stop it if time is over too..
		c.interrupt();
		Thread.currentThread().yield();
		c.stop();

		return false;
	}

	/**
    	Rounding function (rounds 0.5 up).
    	@param	value 		A double to be rounded.
    	@param	decPlace 	The number of digits after the decimal point to round to.
    	@return String version of rounded value.
    */
    @Override
    public String round(double value, int decPlace)
    {
		// Builds the digits by hand: sign first, then the integer part, then the fraction with 1
		// added so leading zeros survive the long cast. Example round(2.34567, 2): 2.34567 + 0.005
		// = 2.35067, integer part "2", fraction 0.35067, (1.35067*100) cast to 135, leading 1
		// dropped, result "2.35".
		String theAnswer = "";
		// Round to nearest integer if no decimal places desired.
		if (decPlace <= 0) return ""+(((int) ((value)+((value>0)? .5 : -.5))));
		if (value < 0)
		{
	    	theAnswer = theAnswer+("-");
	    	value = -value;
		}
		double preRound = .5 * Math.pow(10.0, -decPlace);
		value += preRound;
		if (value >= 1)
		{
			theAnswer = theAnswer+((long) value);
			value = value - (long) value;
		}
		else	theAnswer = theAnswer+("0");
		if (value > 0)
		{
	    	String roundStr = (""+(long)((1+value)*Math.pow(10.0,decPlace)));
			theAnswer =theAnswer +"."+roundStr.substring(1);
		}
		return theAnswer;
    }


    private void suspendForPeriod(long p)
	{
		// Sleeps until an absolute deadline; an early wake or an interrupt only recomputes the
		// remaining time and sleeps again, so the full period always passes.
		long next = System.currentTimeMillis() + p;

	    /* loop until sleep time is completed */
	    while (p > 0) {
	    	//if the sleep is interrupted, sleep again for the remaining time
	    	try {Thread.sleep(p);}
	    	catch (Exception e){System.out.println(e);}
	    	p = next - System.currentTimeMillis();
	    }
	}
}
