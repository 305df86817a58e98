package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.InputStream;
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

	/**
	*This class is to get data from a mbean from the server, parse the data
	* and add to the data dictionary
	*/

	public class WASServCacheInstance_cf extends GenericTest
	{
		//the jsp to which a request has to be made
		private String uri = "egurkha/egurkha/EgWASConfigAPI";

		//the port to which request has to be made
		private String webServerPort = "80";

		//the url to which the request will be made, including dynamic port info,
		//depending on whether url is ssl or non ssl
		private String url = "";

		//the service port from user argument
		private String connectorPort = "none";

		//the server name from user argument
		private String serverName = null;

		//the node name from user arguments
		private String nodeName = null;

		//the user for authentication, none default
		private String user = "none";

		//the password for authentication, none default
		private String password = "none";

		//the host whose server measures will be retrieved
		private String serverHostName = null;

		//whether ssl or not
		private String ssl = null;

		//to hold the boolean value
		public boolean isSsl = false;

		//the dmgr hostname from argument
		String dmgrHostName = "none";

		//the dmgr connector port from inputs
		String dmgrConnectorPort = "none";

		//the default timeout in minutes
		long timout = 6;//6 minutes default

		//to display the diagnostic information
		boolean debug = false;

		//the constructor
		public WASServCacheInstance_cf (String[] args)
		{
		//call the parent super constructor to initialize
		super (args);

		//number of measures
		setMeasureCount (11);

		//set structured measure to true
		setConfigInfoTestFlag (true);

		//get the params from arguments
		webServerPort = getValueForParam ("appport");
		serverHostName = getValueForParam ("serverhostname");
		nodeName = getValueForParam ("nodename");
		serverName = getValueForParam ("servername");
		connectorPort = getValueForParam ("connectorport");
		user = getValueForParam ("user");
		password = getValueForParam ("password");
		ssl = getValueForParam ("ssl");

		this.dmgrHostName = this.getValueForParam ("dmgrhostname");
		this.dmgrConnectorPort  = this.getValueForParam ("dmgrconnectorport");

		//if dmgrhostname is null, empty, "NONE" or "NULL", then set it to serverhostname
		if (this.dmgrHostName == null || this.dmgrHostName.trim ().length () == 0 || this.dmgrHostName.equalsIgnoreCase ("NONE") || this.dmgrHostName.equalsIgnoreCase ("NULL"))
		{
			// The fallback copies the raw server host name, taken before it is URL-encoded below;
			// the dmgr name is encoded once further down, so neither value is encoded twice.
			this.dmgrHostName = this.serverHostName;
		}

		//if dmgr connector port is null, empty, "NONE" or "NULL", then set it to connectorport
		if (this.dmgrConnectorPort == null || this.dmgrConnectorPort.trim ().length () == 0 || this.dmgrConnectorPort.equalsIgnoreCase ("NONE") || this.dmgrConnectorPort.equalsIgnoreCase ("NULL"))
		{
			// With no dmgr port given, the request asks for the server's own connector port
			// instead.
			this.dmgrConnectorPort = this.connectorPort;
		}


		//the timeout in minutes
		String timeoutStr = getValueForParam ("timeout");
		//if null or zero length, set to 6 minutes as default
		if (timeoutStr == null || timeoutStr.length () == 0)
		{
			// Still in minutes here; the multiplication below turns the default 6 into 360000
			// milliseconds.
			this.timeout = 6;//6 min default
		}
		//else parse appropriately
		else
		{
			// A value that is not a whole number leaves this.timeout unchanged, and it is still
			// multiplied by 60000 below.
			try
			{
				//store the timout in terms of minutes. Later on,
				//multiple by 60000 so that we get milliseconds.
				this.timeout = Long.parseLong (timeoutStr);
			}
			catch (Exception e)
			{
			}
		}
		//multiple by 60000 so that we get milliseconds.
		this.timeout *= 60000;

		//set the debug
		String debugStr = getValueForParam ("debug");
		//if null, then debug is set to false else set to parameter value
		if (debugStr != null && debugStr.equalsIgnoreCase ("true"))
			{
				// Only the word "true", in any case, turns on debug output; any other value leaves
				// it off.
				this.debug = true;
			}

		//if the url is ssl based
		if ("true".equalsIgnoreCase (ssl))
			{
				this.url = "https://";
				// isSsl decides which branch of returnValues opens the connection.
				this.isSsl = true;
			}
		else
			{
				this.url = "http://";
			}

		//url-encode values
		serverHostName = URLEncoder.encode (serverHostName);

		//set the user name and encrypted password value
		this.user = URLEncoder.encode (this.user);
		// From here on the password is held encrypted. It is decrypted only to build the Basic
		// authorization header, and the query string carries it in its encrypted, URL-encoded
		// form.
		this.password = EgCrypt.encrypt (this.password, true);

		//url-encode dmgr host name
		this.dmgrHostName = URLEncoder.encode (this.dmgrHostName);
		}

				/**
		 * This function parses the input from the JSP and needs to add data to the data dictionary
		 * @param p_oHashtable
		 */
		public void computeMeasures (Hashtable p_oHashtable)
		{
			// Each run of 11 prefixed lines is one record: its first value is the key, passed to
			// addNewMeasure with the other 10. Example: 25 prefixed lines give two records, and
			// the last 3 are dropped. Lines without the prefix are skipped and do not break a
			// group.
			try
			{
				//get the array list returned from the jsp
				ArrayList data = returnValues ();

				//if the flag is not set, it is most likely that the URL was invalid
				//and hence the servlet or jsp did not return any result
				// the error messages are written in the server code
				ArrayList measures = new ArrayList ();

				//if the array list is null, exception case or something is wrong
				if (data != null)
				{
					//get count of elements in the array list
					int count = data.size ();
					//index to start at
					int startingIndex = -1;

					//number of measures collected
					int measuresCollected = 0;

					//data lines retrieved from the jsp
					String lineData = null;

					//the jsp of the mbean contains the measures prefixed by this token
					String prefixedToken = "[eGMeasure]";

					//the value for a object name including all the mbeans
					String value = null;

		
					//loop through all the data
					for (int i = 0; i < count; i++)
					{
						//read the values line wise
						lineData = ((String) data.get (i)).trim ();

						//length of the data string
						int lengthOfData = lineData.length ();

						//if the retrieved value starts with the prefixed token
						if (lineData.startsWith (prefixedToken))
						{
							//add the measures to the final string array list
							String measureValue = null;

							//retrieve actual measure value excluding the object name
							measureValue = lineData.substring (prefixedToken.length (), lengthOfData);

						// Example: "[eGMeasure][3]" leaves "[3]" after the prefix, and the
						// brackets are stripped to give "3". A bare "[eGMeasure]" leaves "", which
						// becomes "-".
						try
						{
							//we need to take of some cases, depending on how the jsp output actually looks like
							//example. if the value being displayed is a string array list its fine
							//else if single value is being displayed, then it will be in the form
							//[eGMeasure][3]. Care must be taken to get the actual value
							if (measureValue != null && measureValue.startsWith ("[") && measureValue.endsWith ("]"))
								{
									measureValue = measureValue.substring (1, measureValue.length () - 1);
								}

							//set to "-" if zero length
							if (measureValue != null && measureValue.length () == 0) measureValue = "-";
							}
							catch (Exception e)
							{
								//on any exception set to "-"
								measureValue = "-";
							}

						//add the measure value to the array list
						measures.add (measureValue);

						//increment count of measures collected
						measuresCollected++;

						}//end of if prefixed by the token key

					//if collected measures matches the value of measures required
					if (measuresCollected == 11)
					{
						//reset count to zero
						measuresCollected = 0;

						//get the index value where the measueres actually start
						startingIndex = 0;

						//get the value for the key
						value = (String) measures.get (startingIndex);

						//remove this value from the array list
						//obj name is always at the same index
						measures.remove (startingIndex);

						//add the structured string set to data dictionary
						addNewMeasure (value, measures);

						//reset the array list
						measures = new ArrayList ();

					}

				}//end of for all lines in input data
			}
			//else data is null,  set exception flag
			else
			{
				// returnValues gives null when the request fails, times out, returns a code other
				// than 200 or returns no lines.
				this.configError = true;
			}

		}//end of try
		catch (Exception e)
			{
				this.configError = true;
				System.out.println ("Exception: WASServCacheInstance_cf.computeMeasures():"+e.toString ());
				e.printStackTrace ();
			}
		}
        /**
		 * This returns the lines from the specified jsp
		 */
		private ArrayList returnValues ()
		{
			HttpURLConnection connection = null;
			URL oURL = null;
			InputStream oInputStream = null;
			ArrayList objectNameList = new ArrayList ();
			// targetHost and appport name the web server that hosts the config API; the dmgr host
			// and port travel only as query parameters.
			String URLStr = this.url + targetHost + ":" + this.webServerPort;
			String servletURL = null;
			//the request url with the password masked, for console output
			String loggedURL = null;

			try{
				// If this encoding throws, servletURL stays null, the URL constructor below
				// throws, and the method returns null.
				String tempPassword = EgURLEncoder.encode (this.password ,"UTF-8");
				 servletURL = URLStr + "/" + this.uri + "?beanName=ServletCacheInstance&hostname=" + this.dmgrHostName + "&connectorport=" + this.dmgrConnectorPort + "&user=" + this.user + "&password=" + tempPassword + "&server=" + this.serverName + "&nodename=" + this.nodeName;
				 // Only this masked copy of the request URL is printed.
				 loggedURL = servletURL.replace ("&password=" + tempPassword, "&password=****");
			}catch (UnsupportedEncodingException ignore){
				ignore.printStackTrace ();
			}
			System.out.println ("Measure url for WASServCacheInstance_cf  = " + loggedURL);

			//if the url is https, then set the appropriate protocol handler
			if (this.isSsl)
			{
				EgSSL.getInstance ().enableSSL ();
				SSLSocketFactory sslocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault ();
				SSLContext oCtx = null;
				try
				{
					MyX509TrustManager x509TrustManager = new MyX509TrustManager ();
					KeyManager[] km = null;
					TrustManager[] tm = {x509TrustManager};
					oCtx = SSLContext.getInstance ("SSL");
					oCtx.init (km, tm, new SecureRandom ());

					//initialize the https url connection object
					HttpsURLConnection.setDefaultSSLSocketFactory (oCtx.getSocketFactory ());
					// These setters change the defaults for every HttpsURLConnection opened
					// afterwards in this JVM, not only this one.
					HttpsURLConnection.setDefaultHostnameVerifier (new MyHostnameVerifier ());

					//open a connection
					oURL  = new URL (servletURL);
					connection = (HttpURLConnection)oURL.openConnection ();


					//set the basic authentication details
					if (this.user != null && !this.user.equalsIgnoreCase ("none"))
					{
						// The user was URL-encoded in the constructor, so it is decoded back
						// before going into the header.
						String encoding = com.eg.Base64Coder.encodeString (java.net.URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt (this.password));
						connection.setRequestProperty ("Authorization", "Basic " + encoding);
					}

					//now after this check for response with a time out
					connection.connect ();
					// The response code and lines are taken from the thread only if
					// checkForTimeout saw it finish in time.
					ConnectionThread connThread = new ConnectionThread (connection, false);
					boolean status = false;
					int responseCode = 0;
					ArrayList responseArray = null;

					status = checkForTimeout (connThread);
					if (status)
					{
						responseCode = connThread.code;
						responseArray = connThread.data;
					}

					InputStream stream = null;

					// The connection is dropped before the status is checked, so every normal
					// return path releases it.
					connection.disconnect ();

					connection = null;
					if (!status || responseCode != HttpURLConnection.HTTP_OK){
					// After a timeout, responseCode is still 0, so the log shows 0.
					if (this.debug) System.out.println ("WASServCacheInstance_cf timing out or invalid response code:" + responseCode);
					return null;
					}

					if (responseArray == null || responseArray.size () == 0){
					if (this.debug) System.out.println ("WASServCacheInstance_cf data null or empty data");
					return null;
					}

					//add data to the object name list
					for (int i = 0; i < responseArray.size (); i++)
					{
						objectNameList.add ((String)responseArray.get (i));
					}
				}
				catch (Exception e)
					{
						// The connection is still non-null here only if the failure came before it
						// was dropped above.
						if (connection != null) connection.disconnect ();
						e.printStackTrace ();
						System.out.println ("WASServCacheInstance_cf " + "Error " + e.toString () + " " + loggedURL);
						return null;
					}
			}
			else//for the http connection
			{
				try
				{
					//open a connection
					oURL = new URL (servletURL);
					connection = (HttpURLConnection) oURL.openConnection ();

					//set the basic authentication details
					if (this.user != null && !this.user.equalsIgnoreCase ("none"))
					{
						String encoding = com.eg.Base64Coder.encodeString (java.net.URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt (this.password));
						connection.setRequestProperty  ("Authorization", "Basic " + encoding);
					}

					connection.connect ();
					ConnectionThread connThread = new ConnectionThread (connection, false);
					boolean status = false;
					int responseCode = 0;
					ArrayList responseArray = null;

					status = checkForTimeout (connThread);
					if (status)
					{
						responseCode = connThread.code;
						responseArray = connThread.data;
					}

					InputStream stream = null;

					connection.disconnect ();

					connection = null;
					if (!status || responseCode != HttpURLConnection.HTTP_OK){
					if (this.debug) System.out.println ("WASServCacheInstance_cf timing out or invalid response code:" + responseCode);
					return null;
					}

					if (responseArray == null || responseArray.size () == 0){
					if (this.debug) System.out.println ("WASServCacheInstance_cf data null or empty data");
					return null;
					}

					//add data to the object name  list
					for (int i = 0; i < responseArray.size (); i++)
					{
						objectNameList.add ((String)responseArray.get (i));
					}

				}
				catch (Exception e)
					{
						if (connection != null) connection.disconnect ();
						e.printStackTrace ();
						return null;
					}
			}

			System.out.println("The measures from the jsp are " + objectNameList);


           return objectNameList;
		}


		/**
		* This function is to execute the test within a fixed time interval.
		* It sleeps for a fixed every 250 milliseconds and checks if the thread has
		* completed execution. If not, if checks again after 250 ms. If execution
		* did not complete and max wait time was exceeded, stops the thread and returns false.
		*/
		private boolean checkForTimeout (ConnectionThread connThread)
		{
			//counter to check the timeout
			long counter = 0;

			//the sleep interval 250 milliseconds
			long sleepInterval = 250;

			//print to console
			if (this.debug) System.out.println ("WASServCacheInstance_cf Check for timeout begin:" + System.currentTimeMillis ());
				//loop till time out value
				while (true)
				{
					//do a wait for the mentioned period of time
					suspendForPeriod (sleepInterval);
					//if the thread is done
					if (connThread.done == true)
					{
						// The counter grows by 250 per pass, so the default 360000 ms gives up
						// after 1440 passes. A timeout of 0 or less still allows one 250 ms pass.
						// Even a thread that is already done costs one 250 ms sleep.
						break;
					}

					//current counter value
					counter += sleepInterval;

					//if counter equal to max wait time or
					//exceeds, stop the thread
					if (counter >= this.timeout)
					{
						//print to console
						if (this.debug) System.out.println ("WASServCacheInstance_cf Timed and killed the thread :" + System.currentTimeMillis ());

						//interrupt the thread
						connThread.interrupt ();
						// The thread is interrupted and then stopped. false is returned either
						// way, so the caller never reads its code or data.
						Thread.currentThread ().yield ();

						//stop the thread
						connThread.stop ();

					if (this.debug) System.out.println ("WASServCacheInstance_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis ());

					//return a false
					return false;

					}
				}//end of while

				if (this.debug)System.out.println ("WASServCacheInstance_cf Executed Successfully :" + System.currentTimeMillis ());

			//no timeouts occurred
			return true;
		}//end of method


		/**
		 * Suspends for the given time interval
		 * @param timePeriod
		 */
		private void suspendForPeriod (long timePeriod)
		{
			//holds the current time after the windup period
			long afterTime = System.currentTimeMillis () + timePeriod;

			//loop till time out
			while (timePeriod > 0)
			{
			try
			{
				// The remaining time is recomputed from the clock, so the total wait stays at
				// timePeriod even if sleep returns early. An interrupt is printed and the wait
				// resumes.
				Thread.sleep (timePeriod);
			}
			catch (Exception excp)
			{
				System.out.println (excp);
			}

			//absorb the diff from the current time
			timePeriod = afterTime - System.currentTimeMillis ();
			}

		}



	/**
	 * The main method to execute ...
	 * @param args
	 */
	public static void main (String [] args)
	{
		// computeMeasures does not read the table passed in here.
		WASServCacheInstance_cf config = new WASServCacheInstance_cf (args);
		Hashtable table = new Hashtable ();
		config.computeMeasures (table);
	}

}//end of class
