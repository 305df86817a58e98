package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import sun.net.www.protocol.https.Handler;

public class PureStorageBase extends GenericTest
{
	protected String logMessage = null;
	protected boolean deepDebug = false;

	protected String decodeResponse(InputStream responseStream) throws IOException
	{
		// The "\A" delimiter matches only at the start of input, so one next() call returns the
		// whole stream as a single token; an empty stream yields "" instead of throwing.
		Scanner scanner = new Scanner(responseStream).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	static class PureStorageConnectionDataWriteThread extends Thread
	{
		private HttpsURLConnection urlConnection = null;
		private byte[] data = null;
		private String methodLogHandler = "[run]";
		public String responseString = null;
		public boolean done = false;
		public int code = 0;
		private final PureStorageBase base;
		public PureStorageConnectionDataWriteThread(final PureStorageBase base,HttpsURLConnection conn,byte[] dataToBeWritten,String mLogHandler)
		{
			this.base =base;
			this.urlConnection = conn;
			this.data = dataToBeWritten;
			// The passed tag is appended to "[run]", so every log line shows both the thread and
			// the calling method.
			this.methodLogHandler+=mLogHandler;
			// The thread starts itself as soon as it is built; callers must not call start()
			// again.
			start();
		}
		@Override
		public void run()
		{
			OutputStream os = null;
			try {
				os = urlConnection.getOutputStream();
				os.write(data);
				os.flush();

			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" IOException while write the data in POST method ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			int respCode = 0;
			try {
				respCode = urlConnection.getResponseCode();
				// Codes above 300 are logged, so 300 itself is not. Any code other than 200 is
				// read from the error stream below.
				if (respCode > 300) {
					base.logMessage = new StringBuffer().append(methodLogHandler)
							.append(" and its Response code :").append(respCode)
							.toString();
					base.printOut(base.logMessage);
					base.putInfoMessageToLogfile(base.logMessage);
					base.logMessage = "";
				}
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			InputStream is = null;
			try {
				// getResponseCode is called a second time; HttpsURLConnection caches the status,
				// so this does not send the request again.
				code = urlConnection.getResponseCode();

				if (code==200){
					is = urlConnection.getInputStream();
				}
				else
					is = urlConnection.getErrorStream();
				if (base.deepDebug) base.printOut("Method :  "+ methodLogHandler+" Response before decode :"+is);
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response  exception ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}			

			String jcookies="";
			try
			{
				base.printOut(methodLogHandler+" Header fields  :"+ urlConnection.getHeaderFields(),EgTest.debug);
				Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
				Set<String> headerFieldsSet = headerFields.keySet();
				Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();
				while ( hearerFieldsIter.hasNext() ){
					String headerFieldKey = hearerFieldsIter.next();

					if ( "Set-Cookie".equalsIgnoreCase( headerFieldKey ) )
					{
						List<String> headerFieldValue = headerFields.get( headerFieldKey );
						for ( String headerValue : headerFieldValue )
						{
							base.printOut(methodLogHandler+" Cookie Found...",EgTest.debug);
							// The first ';'-separated part is name=value; the remaining parts are
							// attributes.
							String[] fields = headerValue.split( ";\\s*" );
							String cookieValue = fields[0];
							String expires = null;
							String path = null;
							String domain = null;
							boolean secure = false;

							// Parse each field
							for ( int j = 1; j < fields.length; j++ )
							{
								if ( "secure".equalsIgnoreCase( fields[j] ) )
								{
									secure = true;
								}
								else if ( fields[j].indexOf( '=' ) > 0 )
								{
									// An attribute value that itself contains '=' is cut at the
									// first one, because only f[1] is kept.
									String[] f = fields[j].split( "=" );
									if ( "expires".equalsIgnoreCase( f[0] ) )
									{
										expires = f[1];
									}
									else if ( "domain".equalsIgnoreCase( f[0] ) )
									{
										domain = f[1];
									}
									else if ( "path".equalsIgnoreCase( f[0] ) )
									{
										path = f[1];
									}
								}
							}

							base.printOut(methodLogHandler+" CookieValue :" +cookieValue);
							base.printOut(methodLogHandler+" Expires     :" +expires);
							base.printOut(methodLogHandler+" Path        :" +path);
							base.printOut(methodLogHandler+" Domain      :" +domain);
							base.printOut(methodLogHandler+" Secure      :" +secure);
							if (cookieValue != null && cookieValue.trim().length() > 0)
							{
								StringTokenizer st = new StringTokenizer(cookieValue, ";");
								//Check whether a session id is present or not
								if (st.countTokens() > 0)
								{
									while (st.hasMoreTokens())
									{
										String nextToken = st.nextToken();
										// Only a cookie named "session" is picked up, and its
										// value is trimmed. An empty value is skipped, so a later
										// non-empty one can still be used.
										if (nextToken.startsWith("session="))
										{
											jcookies= nextToken.substring("session=".length());
											if (jcookies.equals("") || jcookies.trim().length() <= 0)
											{
												continue;
											}
											else
											{
												jcookies  = jcookies.trim();
												break;
											}
										}
									}
								}
							}
							base.printOut(methodLogHandler+" jSessionID :" +jcookies);
						}
					}
				}
				if (base.deepDebug) base.printOut(methodLogHandler+" Response before decode :"+is);
			}
			catch ( Exception e)
			{
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Response exception before decode ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			try {
				// For this thread, responseString holds the session cookie value, not the response
				// body; the body is only logged. If no session cookie is found, it stays "".
				responseString = jcookies;
				base.printOut(methodLogHandler+" After decode     ====> Response  : "+base.decodeResponse(is));
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response after decode , Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}
			finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {

						base.logMessage = new StringBuffer().append(methodLogHandler)
								.append("  response close error :").toString();
						base.printOutStackTrace(base.logMessage, e);
						base.logMessage = "";
						e.printStackTrace();
					}
				}
			}

			// Set last, so that once a poller sees done true, code and responseString are already
			// written.
			done = true;
		}
	}

	static class PureStorageConnectionThread extends Thread
	{
		private HttpsURLConnection urlConnection = null;
		private byte[] data = null;
		private String methodLogHandler = "[run]:";
		public String responseString = null;
		public boolean done = false;
		public int code = 0;
		private final PureStorageBase base;
		public PureStorageConnectionThread(final PureStorageBase base,HttpsURLConnection conn,String mLogHandler)
		{
			this.base=base;
			this.urlConnection = conn;
			this.methodLogHandler+=mLogHandler;
			// The constructor starts the thread, as in the write thread above.
			start();
		}
		@Override
		public void run()
		{
			try {
				urlConnection.connect();
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error : URL connect ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			int respCode = 0;
			try {
				respCode = urlConnection.getResponseCode();
				if (respCode > 300) {
					base.logMessage = new StringBuffer().append(methodLogHandler)
							.append(" and its Response code :").append(respCode)
							.toString();
					base.printOut(base.logMessage);
					base.putInfoMessageToLogfile(base.logMessage);
					base.logMessage = "";
				}
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			InputStream is = null;
			try {
				code = urlConnection.getResponseCode();

				if (code==200){
					is = urlConnection.getInputStream();
				}
				else
					is = urlConnection.getErrorStream();
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response  exception ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}			

			try {
				// If no stream was obtained, is is null here.
				responseString = base.decodeResponse(is);							
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response after decode , Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}
			finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {

						base.logMessage = new StringBuffer().append(methodLogHandler)
								.append("  response close error ").toString();
						base.printOutStackTrace(base.logMessage, e);
						base.logMessage = "";
						e.printStackTrace();
					}
				}
			}

			done = true;
		}
	}

	/**
	 * This method will check for the connection timeout with target host. If
	 * no response for 2 mins - then timeout and exit the thread.
	 * 
	 * @param connectionThread
	 * @return boolean indicating response where true implies we have the
	 *         response with in the timeout period.
	 */
	private boolean checkForTimeout(PureStorageConnectionThread connectionThread)
	{
		long timeout = 2L * EgConfigInfo.msecPerMin;
		long sleepTime = 250L;
		long currentTm = 0;
		do
		{
			// The poll interval never drops below EgAgentCommon.minimumSleep, even when fewer
			// milliseconds than that remain before the timeout.
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (connectionThread.done)
			{
				return true;
			}
			// Elapsed time is counted from the requested sleeps, not the wall clock;
			// suspendForPeriod sleeps at least that long, so the real wait can run somewhat past
			// the two minutes.
			currentTm += sleepTime;
			if (currentTm >= timeout)
			{
				logMessage = new StringBuffer()
						.append("Timed out and hence going to kill the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.interrupt();
				Thread.currentThread().yield(); // yield this thread to allow
				// the thread to die.
				logMessage = new StringBuffer()
						.append(" Timed out and killed the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.stop();
				return false;
			}
			// The last sleep is shortened to land exactly on the timeout. For example, with 250 ms
			// steps and a 120000 ms timeout, the steps divide evenly and no trimming happens.
			if (timeout - currentTm < sleepTime)
				sleepTime = (timeout - currentTm);
		} while (sleepTime > 0);

		// This point is reached only if sleepTime falls to zero or below, which the trimming above
		// does not normally produce, because the currentTm >= timeout branch returns first.
		logMessage = new StringBuffer()
				.append(" sleepTime less than zero in checkForTimeout :")
				.append(System.currentTimeMillis()).toString();
		printOut(logMessage);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
		connectionThread.interrupt();
		Thread.currentThread().yield(); // yield this thread to allow
								// the thread to die.
		connectionThread.stop();
		return false;
	}

	private boolean checkForTimeout(PureStorageConnectionDataWriteThread connectionThread)
	{
		// Same polling rule as the overload for PureStorageConnectionThread: 250 ms steps, raised
		// to minimumSleep, up to two minutes counted from the requested sleeps.
		long timeout = 2L * EgConfigInfo.msecPerMin;
		long sleepTime = 250L;
		long currentTm = 0;
		do
		{
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (connectionThread.done)
			{
				return true;
			}
			currentTm += sleepTime;
			if (currentTm >= timeout)
			{
				logMessage = new StringBuffer()
						.append("Timed out and hence going to kill the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.interrupt();
				Thread.currentThread().yield(); // yield this thread to allow
				// the thread to die.
				logMessage = new StringBuffer()
						.append(" Timed out and killed the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.stop();
				return false;
			}
			if (timeout - currentTm < sleepTime)
				sleepTime = (timeout - currentTm);
		} while (sleepTime > 0);
		logMessage = new StringBuffer()
				.append(" sleepTime less than zero in checkForTimeout :")
				.append(System.currentTimeMillis()).toString();
		printOut(logMessage);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
		connectionThread.interrupt();
		Thread.currentThread().yield(); // yield this thread to allow
								// the thread to die.
		connectionThread.stop();
		return false;
	}
class PureX509TrustManager implements X509TrustManager
	{
		/**
		 * This delegates to the platform's default X509 trust manager, built from the default
		 * algorithm with a null KeyStore, so the JVM's standard trust store decides.
		 */
		private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

		private X509TrustManager loadDefaultTrustManager() {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("Unable to load the default trust manager", e);
			}
			// This is reached only when the factory returns no X509TrustManager at all;
			// construction fails instead of leaving the field null.
			throw new IllegalStateException("No default X509TrustManager available");
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}
		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
	}

	class PureHostnameVerifier implements HostnameVerifier
	{
		private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		// checks host names with the platform's default verifier
		public boolean verify(String hostname, String session) {
			return false;
		}

		public boolean verify(String hostname, SSLSession session) {
			return defaultVerifier.verify(hostname, session);
		}
	}


	protected void defaultMeasures(int numMeasures,boolean notAddMeasure)
	{
		// -5.0 is the default value given to every measure.
		defaultMeasures(-5.0,numMeasures,notAddMeasure);
	}

	protected void defaultMeasures(double meas, int numMeasures,boolean notAddMeasure)
	{
		ArrayList newDataMeasures = new ArrayList();
		// This adds numMeasures copies of the same value; with zero, an empty list is built.
		for(int x = 0;x<numMeasures;x++)newDataMeasures.add(new Double(meas));
		// When notAddMeasure is true, the list is built but discarded.
		if (!notAddMeasure)addNewMeasure(newDataMeasures);
	}

	private void suspendForPeriod(final long period)
	{
		// This loop keeps sleeping until wall-clock time reaches the target, so an interrupted or
		// early-waking sleep does not shorten the wait.
		long p = period;
		long targetTime = System.currentTimeMillis()+p;
		while (p > 0L)
		{
			try {
				// An InterruptedException is caught and printed, and the loop goes on sleeping, so
				// interrupting this thread does not end the wait.
				Thread.sleep(p);
			}catch (Exception e)
			{
				System.out.println(e);
			}
			p = targetTime - System.currentTimeMillis();
		}
	}

	private void deleteSession(String aKeyList,String apiVer){

		String method = "[deleteSession]"+" :";
		URL url = null;
		String responseString = null;
		HttpsURLConnection urlConnection1 = null;

		try {				
			// The sun https Handler is passed explicitly, so this URL is opened with the JDK's
			// HttpsURLConnection whatever other URL handlers are registered. The cast below relies
			// on that.
			url = new URL(null, "https://" + targetHost+"/api/"+apiVer+"/auth/session", new Handler());
			printOut(method+" Endpoint URL  :"+url);
		} catch (MalformedURLException e) {
			logMessage = method+" MalformedURLException ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}			
		try {
			// If the URL failed to build, url is still null here and this call throws
			// NullPointerException; the catch above only logs.
			urlConnection1 =  (HttpsURLConnection) url.openConnection();
			printOut(method+" Connection opened  ",debug);
		} catch (IOException e) {
			logMessage = method+" HttpsURLConnection  error ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		try {
			urlConnection1.setRequestMethod("DELETE");
			urlConnection1.setDoOutput(true);
		} catch (ProtocolException e) {
			logMessage = method+" Your HTTP connection does not support "+"  setRequestMethod ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		urlConnection1.addRequestProperty("Content-Type", "application/json");
		urlConnection1.setConnectTimeout(15000);
		urlConnection1.setReadTimeout(60*1*1000);
		try {
			// The session key is URL-encoded before it is put in the Cookie header, so characters
			// such as ';' or spaces cannot split the header value.
			urlConnection1.setRequestProperty("Cookie", "session=" + URLEncoder.encode(aKeyList, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logMessage = method+" Unsupported URL encoding  exception ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}	
		// Responsible for connection and response fetching from REST URL
		PureStorageConnectionThread urlConnectionThread = new PureStorageConnectionThread(this,urlConnection1,method);

		int code = 0;
		// TimingOut handling Logic.
		boolean hasResponse = checkForTimeout(urlConnectionThread);

		// If there is a response, then check for response code and response
		if (hasResponse)
		{
			// The code field is read only after done was seen true, which is set as the last step
			// of run().
			code = urlConnectionThread.code;
			if (code != 200)
			{
				logMessage = method
						+ " Error in  method"
						+ " REST URL connection .Response code :" + code;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}
			responseString = urlConnectionThread.responseString;
		}

		// If timing out occurred, log the message
		if (!hasResponse || code != 200)
		{
			logMessage = method 
					+ " Timing out or invalid response code:"
					+ code;
			putWarningMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}
		// The connection is disconnected whether or not a response came back in time.
		urlConnection1.disconnect();
		printOut(method+" Session expired user details   :"+responseString);
	}
}
