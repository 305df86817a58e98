/*
 * Runs a recurring availability check that posts a fixed XML application-data request, carrying
 * escaped credentials, to an endpoint built from the configured URL and then scores the reply. The
 * constructor reads the parameters once and prebuilds the request body. computeMeasures calls
 * getMeasures up to noOfTries times, pausing cmdSleepTime between attempts, and reports five
 * values. For https URLs, getMeasures first installs process-wide HTTPS defaults. It then hands
 * the connection and body to a CtxXmlHelper, polls it until it is done or the timeout passes, and
 * derives connection and finish times and two scores from the reply lines.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CtxCdXmlAccessTest extends GenericTest
{
	private String user = "";
	private String password = ""; 
	private String domain = "";
	private String url = "";
	/**
	 * Milliseconds; the constructor replaces it from the timeout parameter, which is given in
	 * seconds.
	 */
	private int timeout = 60000;
	/**
	 * Request body built once in the constructor and reused for every request; it stays null if
	 * the constructor returned on an invalid URL.
	 */
	private String data;
	private String header;
	private int port;
	private int contentLen = 0;
	private boolean isSsl = false;
	/**
	 * Becomes true once any reply has contained an fname tag and is never reset, so from then on
	 * every reply must contain one to get the full score.
	 */
	private boolean checkFName = false;
	private String dctype = "NT";
    /**
     * Milliseconds to wait between tries in computeMeasures.
     */
    private long cmdSleepTime = 1000;
    private int noOfTries = 1;
    /**
     * Static lock shared by all instances, so only one installSSL call at a time replaces the
     * JVM-wide HTTPS defaults.
     */
    private static String sslSynch = new String("xmlAccess");

	public CtxCdXmlAccessTest(String[] args)
	{
		super(args);
			
		setMeasureCount(measureCount);

		url = getValueForParam("storefront_url");                // Retrieves the value of storefront_url from user.
		user = getValueForParam("username");					// Gets the value for username parameter passed from Eg Console
		password = getValueForParam("password");					// Gets the value for password parameter passed from Eg Console
		domain = getValueForParam("domain"); 					// Gets the value for domain parameter passed from Eg Console
		dctype = getValueForParam("domain_Type");

		// Returning here leaves data null and every later setting at its field default.
		if( (url == null) || ( url.trim().length() == 0) || url.equalsIgnoreCase("none"))
		{		
			System.out.println("[" + entity + "] please enter a valid URL!!");
			return;
		}
		
		// Only the scheme prefix decides whether installSSL runs before each request.
		if ( (url != null) && (url.startsWith("https")) ) 

			isSsl = true ;

		else

			isSsl = false ;
		
		// "none" is sent as an empty Domain element.
		if ( domain.equalsIgnoreCase("none") )

			domain = "";

		if ( dctype == null ) 

			dctype = "NT" ;

		String toString_rt = getValueForParam("timeout");  // Gets the value for the timeout parameter passed from Eg Console
		if (toString_rt != null){
			try {
				// Converts seconds to milliseconds, e.g. "30" gives 30000; on a parse failure the
				// 60000 default stays and the error is logged.
				timeout = Integer.parseInt(toString_rt)*1000; // converts the timeout value to a milli second *1000*
			} catch (Exception e) {
				errorMsg = "CtxCdXmlAccessTest catch block for TimeOut " + e.toString(); // Logs the error if any occurs in try block
				logToErrorFile("ERROR", entity, errorMsg);
			} 

		}
		
		// 80 stays when portNo cannot be parsed.
		port = 80;
		try {
			port = Integer.parseInt(portNo);
		}catch( Exception exp ) 
		{
			errorMsg = "CtxCdXmlAccessTest catch block for portNo" + exp.toString(); // Logs the error if any occurs in try block
			logToErrorFile("ERROR", entity, errorMsg);
		}

		String ctest = getValueForParam("Sleep_time");                 // Gets the value for Sleep_time parameter passed from Eg Console

        if ( (ctest != null) && (ctest.length() > 0) && ((!ctest.equalsIgnoreCase("None")) || (!ctest.equalsIgnoreCase("Null"))) ) 
        {

            ctest = ctest.trim(); // Trims the contents of ctest

            try
            {
                // Converts seconds to milliseconds, e.g. "5" becomes 5000; an unparsable value is
                // ignored and the 1000 default stays.
                cmdSleepTime = Long.parseLong (ctest);
                cmdSleepTime *= 1000;
            }
            catch (Exception e) 
            {

            }

        }

        ctest = getValueForParam("No_of_tries");

        if ( (ctest != null) && (ctest.length() > 0) && ((!ctest.equalsIgnoreCase("None")) || (!ctest.equalsIgnoreCase("Null"))) ) 
        {

            ctest = ctest.trim();

            try
            {
                // An unparsable value is ignored and the single-try default stays.
                noOfTries = Integer.parseInt (ctest);
            }
            catch (Exception e) 
            {

            }

        }
    
		String encode = getValueForParam("encoding_format");
	    String version = getValueForParam("nfuse_protocol_version");
    
	    // The encoding is upper-cased and only written into the XML declaration; it defaults to
	    // UTF-16, and the version attribute defaults to "4.2".
	    if( encode != null && encode.length() > 0 ) 
	        encode = encode.toUpperCase().trim();
	    else
	        encode = "UTF-16";
	    
	    if( version != null && version.length() > 0 ) 
	        version = version.trim();
	    else
	        version = "4.2";
	      
        // The user name, password, domain type and domain each pass through escapeXml, so a
        // password such as a<b&c is written as a&lt;b&amp;c.
        data = "<?xml version=\"1.0\" encoding=\"" + encode + "\"?>\n" +
        "<!DOCTYPE NFuseProtocol SYSTEM \"NFuse.dtd\">\n" +
		"<NFuseProtocol version=\"" + version + "\">\n" +
		"<RequestAppData>\n" +
		"<Scope traverse=\"onelevel\"></Scope>\n" +
		"<DesiredDetails>default</DesiredDetails>\n" +
		"<ServerType>all</ServerType>\n" +
		"<ClientType>all</ClientType>\n" +
		"<Credentials>\n" +
		"<UserName>" + escapeXml(user) + "</UserName>\n" +
		"<Password encoding= \"cleartext\">" + escapeXml(password) + "</Password>\n" +
		"<Domain type=\"" + escapeXml(dctype) + "\">" + escapeXml(domain) + "</Domain>\n" +
		"</Credentials>\n" +
		"</RequestAppData>\n" +
		"</NFuseProtocol>\n";

		// Computed once and sent as the Content-Length header on every request.
		contentLen = data.length() ;
		
	}

	// Escapes XML special characters so that credential values cannot alter the request structure
	private static String escapeXml( String value )
	{
		// A null value stays null, which the concatenation in the constructor writes as "null".
		// Ampersands are replaced first so that the ampersands of the entities added afterwards
		// are not escaped a second time.
		if ( value == null )
			return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static void main( String[] args ) 
	{
		CtxCdXmlAccessTest xmlac = new CtxCdXmlAccessTest( args );
		xmlac.executeTest();
	}
	
	@Override
	public void computeMeasures (Hashtable measureHash)
	{
		ArrayList al = null;

		try {
            // c, f and s take positions 0, 1 and 2 of the returned list, so f holds the credential
            // score and s the overall score in the order getMeasures uses.
            double c = 0;
            double f = 0;
            double s = 0;
            // Times start at -5, the value reported when no try produced a time.
            double ct = -5;
            double ft = -5;

            // Multiple tries to the collect metric values.
            for (int i = 0; i < noOfTries; i++)
            {
                // Sleep for the specified interval after every try.
                if (i != 0)
                {
                    try 
                    {
                        // The pause falls only between tries, so a single try never sleeps; an
                        // interrupted sleep is swallowed and the next try starts at once.
                        Thread.sleep (cmdSleepTime);
                    }
                    catch (Exception e) {}
                }

                // Each try issues a fresh HTTP request; if no try succeeds, the values from the
                // last try that returned a full list are kept.
                al = getMeasures();

                if ((al != null) && (al.size() > 0))
                {
                	
                	ArrayList retList =  (ArrayList) al.get(0);
                	if ( (retList != null) && (retList.size() >= 5) ) 
                	{
                        c  = ((Double) retList.get (0)).doubleValue();
                        f  = ((Double) retList.get (1)).doubleValue();
                        s  = ((Double) retList.get (2)).doubleValue();
                        ct = ((Double) retList.get (3)).doubleValue();
                        ft = ((Double) retList.get (4)).doubleValue();
    
                        // Retrying stops only when the first three values are all positive, e.g.
                        // [100,100,100,0.4,0.9]; a result of [100,0,0,0.3,0.6] leads to another
                        // try if any remain.
                        if ((c > 0) && (f > 0) && (s > 0))
                        {                        	
                            break;
                        }
                	}
                	else 
                	{
                		errorMsg = "CtxCdXmlAccessTest retrying to collect metrics for "+ reportingName + "[ " + i +" ] time"; // Logs the retry attempt
        				logToErrorFile("ERROR", entity, errorMsg);
                	}
                }
            }

            // Negative times are normalised to -5 before reporting.
            if (ct < 0)
                ct = -5;
            if (ft < 0)
                ft = -5;
            // When position 1 is not positive, position 2 is reported as -5; a last try of
            // [100,0,0,0.3,0.6] reports [100,0,-5,0.3,0.6]. With noOfTries at 0 or less no try
            // runs and the report is [0,0,-5,-5,-5].
            if (f <= 0)
                s = -5;
            
            ArrayList retList =  new ArrayList();
            retList.add( new Double( c  ));
            retList.add( new Double( f  ));
            retList.add( new Double( s  ));
            retList.add( new Double( ct ));
            retList.add( new Double( ft ));
            
			addNewMeasure( retList );

        }
        catch(Exception e)
        {
            // Any exception, such as a non-Double element, still adds one measure row, with all
            // five values set to -5.
            System.out.println("[CtxCdXmlAccessTest] Exception occured to get retried values : " + e);
            
            ArrayList retList =  new ArrayList();
            retList.add( new Double( -5  ));
            retList.add( new Double( -5  ));
            retList.add( new Double( -5  ));
            retList.add( new Double( -5 ));
            retList.add( new Double( -5 ));
            
			addNewMeasure( retList );

        }
    }

	/**
	 * Replaces the JVM-wide default HTTPS socket factory and hostname verifier with ones built
	 * from MyX509TrustManager and MyHostnameVerifier. This affects every HttpsURLConnection opened
	 * afterwards in the process, and it runs again before every https request.
	 */
	private void installSSL( ) {

		synchronized ( sslSynch ){

			try {

				EgSSL sl = EgSSL.getInstance();
				// A failure in EgSSL skips the context setup and is logged by the outer catch.
				sl.enableSSL();

				SSLSocketFactory sf = (javax.net.ssl.SSLSocketFactory)SSLSocketFactory.getDefault();

				TrustManager trustManager = null ;

				// A failure while building or installing the context is logged and printed. Any
				// default not yet replaced stays as it was.
				try {
					trustManager = new MyX509TrustManager() ;

					KeyManager[] km = null ;
					TrustManager[] tm = new TrustManager[]{ trustManager };

					SSLContext ctx = SSLContext.getInstance( "SSL" );
					ctx.init (km, tm, new SecureRandom());
					// set the socket factory
					HttpsURLConnection.setDefaultSSLSocketFactory( ctx.getSocketFactory() );
					HttpsURLConnection.setDefaultHostnameVerifier( new MyHostnameVerifier() );

				}catch( Exception exp ) 
				{
					errorMsg = "CtxCdXmlAccessTest inner catch block for parsing " + exp.toString(); // Logs the error if any occurs in try block
					logToErrorFile("ERROR", entity, errorMsg);
					exp.printStackTrace ();
				}

			}catch( Exception exp ) 
			{
				errorMsg = "CtxCdXmlAccessTest outer catch block for parsing " + exp.toString(); // Logs the error if any occurs in try block
				logToErrorFile("ERROR", entity, errorMsg);
				exp.printStackTrace ();
			}
		}
	}
	
	/**
	 * This method is used to send XML request to the Server and parse the response
	 */
	public ArrayList getMeasures()
	{

		// Always returns a one-element list holding five Doubles in the order c, s, f, ct, ft; the
		// initial values below are what the timeout and failed-reply paths report.
		ArrayList metricVector = new ArrayList();
		int c = 0;
		int s = 0;
		int f = 0;
		double ct = -5;
		double ft = -5;
		String inputLine = null ;

		if( isSsl )
			installSSL();

		// Start time for both reported durations, taken after installSSL so its setup is not
		// counted; e.g. a connectTime 350 ms later gives ct = 0.35.
		double curTime = System.currentTimeMillis ();

		try {

			URL u = new URL ( url + "/scripts/wpnbr.dll" ) ; 

			HttpURLConnection hc = (HttpURLConnection) u.openConnection();
			hc.setRequestMethod( "POST" ) ;
			// setFollowRedirects is static and turns off redirect following for every
			// HttpURLConnection created afterwards in the JVM, not only this one.
			HttpURLConnection.setFollowRedirects( false );
			hc.setDoOutput( true );
			hc.setDoInput( true );
			hc.setRequestProperty( "Content-Type", "text/xml" );
			hc.setRequestProperty( "Content-Length" , contentLen + "" );

			// The helper receives the configured connection and body; only its done, status,
			// output, connectTime, finishTime and uc fields are read back.
			CtxXmlHelper xmlHelper = new CtxXmlHelper( hc , data ) ;
			long sleepTime = 250;
			long sleepStartTime = System.currentTimeMillis( );

			// Polls every 250 ms until the helper reports done or timeout ms have passed since
			// polling began; because the check follows the sleep, at least one 250 ms wait always
			// comes first.
			do {
				suspendForPeriod( sleepTime );
				if ( xmlHelper.done == true ) {
					break;
				}
			} while( ( System.currentTimeMillis() - sleepStartTime ) < timeout );

			// A helper that is still not done after the deadline takes the else branch, which
			// leaves the zero scores and -5 times.
			if ( xmlHelper.done == true ) {

				/* Failed or empty response */ 
				if ( ! xmlHelper.status | ( xmlHelper.output == null ) || ( xmlHelper.output.size() == 0 ) )
				{
					// A failed reply or one with no lines reports zeros and -5 times, even if a
					// connection time was recorded.
					ArrayList retList =  new ArrayList();
					retList.add( new Double( (double) c  ));
					retList.add( new Double( (double) s  ));
					retList.add( new Double( (double) f  ));
					retList.add( new Double( ct ));
					retList.add( new Double( ft ));
					metricVector.add( retList );

					return ( metricVector );
				}

				/* computing first transaction time */
				if ( xmlHelper.connectTime > 0 )
				{
					// A positive connectTime alone earns availability 100; both times are seconds
					// since curTime.
					c = 100;
					ct =  ( xmlHelper.connectTime - curTime )/1000.0;	
				}
				else
				{	
					c = 0;
					ct = -5;
				}
				if ( xmlHelper.finishTime > 0 )
				{
					ft = ( xmlHelper.finishTime - curTime )/1000.0;
				}
				else
				{
					ft = -5;
				}

				/** Analysing the returned xml data received from Server
				 * 
				 */
				boolean getstatus = false;
				// Starts true; only a line containing the failed-credentials text clears it.
				boolean errteststatus = true;
				boolean closestatus = false;
				boolean starttagstatus = false;
				boolean checkFNameFound = false;
				int size = xmlHelper.output.size();

				if( size > 1 )
				{  /* Multiple Lines */

					// Lines are lower-cased so tag matching ignores case, and the scan stops at
					// the first line holding the end tag or the failed-credentials text. The tag
					// checks form an else-if chain, so a line matching an earlier tag is not
					// tested for later ones, but every line without the end tag is checked for
					// failed-credentials.
					int lineCount=0;
					while(lineCount < size)
					{				
						/* checking for NfuseProtocol end tag */
						inputLine = (String) xmlHelper.output.get(lineCount);
						inputLine = inputLine.toLowerCase();

						int endTagPos = inputLine.indexOf("</nfuseprotocol>");

						if( endTagPos >= 0 )
						{
							closestatus=true; // Sets to true if output contains </nfuseprotocol> in it
							break;
						}
						/* checking for NfuseProtocol start tag */
						else  if( (inputLine.indexOf("<nfuseprotocol")) >= 0)
						{
							starttagstatus=true;
						}
						/* checking for errorid tag */
						else  if( (inputLine.indexOf("<errorid>")) >= 0)
						{

							int errorintValue=0;
						}
						/* checking for fname */
						else if((inputLine.indexOf("<fname>")) >= 0)
						{
							checkFNameFound = true;
							checkFName = true;
						}
						if((inputLine.indexOf("failed-credentials")) >= 0)
						{
							errteststatus=false;  // Sets to false if output contains failed-credentials in it
							break;
						}
						lineCount++;

					}
				}
				else if( size == 1 )
				{	/* Single Line */
					// With a single line all checks are independent, so a whole reply on one line
					// can pass every tag test.
					inputLine = (String) xmlHelper.output.get(0);
					inputLine=inputLine.toLowerCase();

					/* checking for NfuseProtocol end tag */			
					int endTagPos = inputLine.indexOf("</nfuseprotocol>");

					if(endTagPos >= 0)
					{
						closestatus=true;
					}
					/* checking for NfuseProtocol start tag */
					if( (inputLine.indexOf("<nfuseprotocol")) >= 0)
					{
						starttagstatus=true;
					}
					/* checking for errorid tag */
					if( (inputLine.indexOf("<errorid>")) >= 0)
					{

						int errorintValue=0;
					}
					/* checking for fname */
					if( (inputLine.indexOf("<fname>")) >= 0)
					{
						checkFName = true;
						checkFNameFound = true;
					}
					/* checking if authentication failed */
					if((inputLine.indexOf("failed-credentials")) >= 0)
					{
						errteststatus=false; // Sets to false if output contains failed-credentials in it
					}

				}
				// Until some reply has contained an fname tag, a missing fname does not count
				// against this reply; after that, this reply itself must set checkFNameFound.
				if ( ! checkFName && ! checkFNameFound )
					checkFNameFound = true ;

				/* Assigning the score */

				if( errteststatus )
					s = 100 ;  
				else
					s = 0 ;

				// The full score needs the start tag, the end tag, the fname condition and no
				// failed-credentials; e.g. lines holding the start tag, an fname and the end tag
				// give f = 100 and s = 100.
				if ( closestatus && starttagstatus && checkFNameFound && errteststatus )
					f = 100 ;
				else
					f = 0 ;
				/* Successful */

				ArrayList retList =  new ArrayList();
                retList.add( new Double( (double) c  ));
                retList.add( new Double( (double) s  ));
                retList.add( new Double( (double) f  ));
                retList.add( new Double( ct ));
                retList.add( new Double( ft ));
                metricVector.add( retList );
                
				return metricVector ;	

			}
			else
			{			
				// On timeout the helper is interrupted and its connection, if any, disconnected;
				// disconnect errors are ignored and the method falls through to the default
				// result.
				xmlHelper.interrupt() ;
				Thread.yield() ;
				try {		

					if ( xmlHelper.uc != null )

						xmlHelper.uc.disconnect() ;
				}
				catch(Exception e){}
				xmlHelper = null ;
			}
		}
		catch( Exception exp )
		{
			errorMsg = "CtxCdXmlAccessTest catch block for connection " + exp.toString(); // Logs the error if any occurs in try block
			logToErrorFile("ERROR", entity, errorMsg);
			exp.printStackTrace () ;

			// Reports whatever c, s, f, ct and ft held when the exception occurred, which is zeros
			// and -5 times for exceptions thrown before the reply was analysed.
			ArrayList retList =  new ArrayList();
                retList.add( new Double( (double) c  ));
                retList.add( new Double( (double) s  ));
                retList.add( new Double( (double) f  ));
                retList.add( new Double( ct ));
                retList.add( new Double( ft ));
                metricVector.add( retList );
                
				return metricVector ;		
			}

		// Reached only after a timeout.
		ArrayList retList =  new ArrayList();
        retList.add( new Double( (double) c  ));
        retList.add( new Double( (double) s  ));
        retList.add( new Double( (double) f  ));
        retList.add( new Double( ct ));
        retList.add( new Double( ft ));
        metricVector.add( retList );
        
		
		return metricVector ;		
	}

	/**
	 * This method sleep for specified time
	 */
	private void suspendForPeriod( long period ) {
		// Sleeps until the absolute endTime and recomputes the remainder after each wake, so an
		// early return from sleep keeps waiting. A remainder below 25 ms is rounded up to 25, e.g.
		// waking 10 ms early costs a further 25 ms sleep, and interruptions are swallowed.
		long endTime = System.currentTimeMillis() + period ;

		while ( period > 0 ) {
			if( period < 25 )
				period = 25 ;

			try {
				Thread.sleep( period ) ;
			}
			catch( Exception e ) { } ;

			period = endTime - System.currentTimeMillis();
		}
	}
}
