/*
 * Polls a ColdFusion statistics page over HTTP or HTTPS, reads the first response line starting
 * with cftest, and reports ten measures. executeTest calls returnMeasures to fetch that line. It
 * then calls tokenize, which splits the ten comma-separated counters after the first colon and
 * turns cumulative counters into rates. Finally it calls addValueToResultSet once per index field,
 * then updateAllResultSets. The prev fields carry counter values between calls on the same
 * instance, so the rates depend on repeated executeTest calls on one object.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Reports the ColdFusion server statistics read from the cftest.cfm page at regular intervals.
 *
 */
public class ColdfusionTest extends EgTest
{
	/**
	 * Result-set positions for the ten measures; this order differs from the order in which the
	 * values appear on the page.
	 */
	private static int rateOfPageHitsIndex = 0;
	private static int rateOfDBHitsIndex = 1;
	private static int rateOfBytesInIndex = 2;
	private static int rateOfBytesOutIndex = 3;
	private static int numRequestsQueuedIndex = 4;
	private static int numRequestsRunningIndex = 5;
	private static int rateOfRequestsTimedOutIndex = 6;
	private static int averageQueueTimeIndex = 7;
	private static int averageRequestTimeIndex = 8;
	private static int averageDBTimeIndex = 9;

	double rateOfPageHits = 0;
	double rateOfDBHits = 0;
	double rateOfBytesIn = 0;
	double rateOfBytesOut = 0;
	long numRequestsQueued = 0;
	long numRequestsRunning = 0;
	double rateOfRequestsTimedOut= 0;
	double averageQueueTime = 0;
	double averageRequestTime = 0;
	double averageDBTime = 0;
	/**
	 * Counter values from the previous call. A rate is the change since then divided by
	 * timeSinceLastTest.
	 */
	long prevPageHits = 0;
	long prevBytesIn = 0;
	long prevBytesOut = 0;
	long prevDBHits=0;
	long prevRequestsTimedOut=0;
	long currPageHits = 0;
	long currBytesIn = 0;
	long currBytesOut = 0;
	long currDBHits = 0;
	long currRequestsTimedOut=0;

	String webServerPort;
	URL url=null;
	/**
	 * Set by -ssl. Only the text true, in any letter case, turns it on, because Boolean parsing
	 * gives false for anything else.
	 */
	boolean isSsl=false;
	boolean DEBUG = false;

	/**
	 * Simple test
	 */
	public static void main(String[] args)
	{
		ColdfusionTest sr = new ColdfusionTest(args);
		if(sr.executeTest())
		{
			System.out.println("this is the answer");
		}

	}

	/**
	 * Constructor
	 * @param String[] args
	 */
	public ColdfusionTest(String[] args)
	{
		super(args);
		numOutputFields = 10;
		// With fewer than four arguments no option is parsed, so webServerPort stays null and
		// isSsl stays false.
		if (args.length < 4)
		{
			System.err.println("Usage: ColdfusionTest -host<host> -webServerPort <wsPortNo> " );
			return;
		}
		for(int i=0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-host"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> " );
					return;
				}
				targetHost = new String(args[i]);
			}
			else if (args[i].equalsIgnoreCase("-port"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> " );
					return;
				}
				portNo = new String(args[i]);
			}
			if (args[i].equalsIgnoreCase("-webServerPort"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage: ColdfusionTest -host <host> -webServerPort <wsPortNo> " );
					return;
				}
				webServerPort = new String(args[i]);
			}
			else if (args[i].equalsIgnoreCase("-ssl"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> " );
					return;
				}
				isSsl = new Boolean(args[i]).booleanValue(); 
			}
		}
	}


	/**
	 * Invoking the cf test
	 * @return boolean
	 */
	public boolean executeTest()
	{
		initTest();
		try
		{
			String values = returnMeasures();
			// null means the connection or the read failed. An empty string, meaning no cftest
			// line was found, still goes on to tokenize.
			if(values == null)
			{
				errorMsg = new String("Error while accessing the URL "+ url.toString());
				return false;
			}
			// When tokenize rejects the line, no values are added, but the result sets are still
			// updated and the call counts as a success.
			if(tokenize(values))
			{
				String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;
				addValueToResultSet (prefix, rateOfPageHitsIndex, rateOfPageHits);
				addValueToResultSet (prefix, rateOfDBHitsIndex, rateOfDBHits);
				addValueToResultSet (prefix, rateOfBytesInIndex, rateOfBytesIn);
				addValueToResultSet (prefix, rateOfBytesOutIndex, rateOfBytesOut);
				addValueToResultSet (prefix, numRequestsQueuedIndex, numRequestsQueued);
				addValueToResultSet (prefix, numRequestsRunningIndex, numRequestsRunning);
				addValueToResultSet (prefix, rateOfRequestsTimedOutIndex, rateOfRequestsTimedOut);
				addValueToResultSet (prefix, averageQueueTimeIndex, averageQueueTime);
				addValueToResultSet (prefix, averageRequestTimeIndex, averageRequestTime);
				addValueToResultSet (prefix, averageDBTimeIndex, averageDBTime);
				updateAllResultSets();
				return true;
			}
			else
			{
				updateAllResultSets();
				return true;
			}
		}
		catch (Exception e)
		{
			errorMsg = new String("Exception while executing ColdfusionTest");
			updateAllResultSets();
			return false;
		}
	}

	/**
	 * Tokenize the 'statsStr' input.
	 * @param String statsStr
	 * @return boolean
	 */
	private boolean tokenize(String statsStr)
	{
		// Only the text after the first colon is parsed; a line with no colon is rejected.
		int i = statsStr.indexOf(':');
		if (i < 0) return false;
		String subStr = new String(statsStr.substring(i+1));
		subStr.trim();
		if(DEBUG)
			System.out.println(subStr);
		StringTokenizer st = new StringTokenizer(subStr, ",");
		// Exactly ten fields are required. A line with nine or eleven is rejected before any
		// counter changes.
		if (st.countTokens() != numOutputFields)
		{
			System.err.println("In correct output fields!");
			return false;
		}
		// Field order on the page: page hits, queued, DB hits, running, timed-out requests, bytes
		// in, bytes out, then the three average times.
		currPageHits = parse(st.nextToken());
		numRequestsQueued = parse(st.nextToken());
		currDBHits = parse(st.nextToken());
		numRequestsRunning = parse(st.nextToken());
		currRequestsTimedOut = parse(st.nextToken());
		currBytesIn = parse(st.nextToken());
		currBytesOut = parse(st.nextToken());
		averageQueueTime = parse(st.nextToken());
		averageRequestTime = parse(st.nextToken());
		averageDBTime = parse(st.nextToken());
		// With timeSinceLastTest at -1 there is no interval to divide by. The five rates are
		// reported as -1, and the current counters become the baseline.
		if (timeSinceLastTest == -1)
		{
			rateOfPageHits = -1;
			rateOfDBHits = -1;
			rateOfBytesIn = -1;
			rateOfBytesOut = -1;
			rateOfRequestsTimedOut = -1;
			prevPageHits = currPageHits;
			prevDBHits = currDBHits;
			prevBytesIn = currBytesIn;
			prevBytesOut =currBytesOut;
			prevRequestsTimedOut = currRequestsTimedOut;
		}
		else
		{
			// The flag is read from the file on every call, so a change applies from the next test
			// onward.
			IniFile inifile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_tests.ini");
			String valueFromFile = inifile.getValue("ColdFusion" , "ComputeDifferenceForColdFusion");
			boolean needDifferencing = false;
			try
			{
				if((valueFromFile != null) && (valueFromFile.equalsIgnoreCase("true") || valueFromFile.equalsIgnoreCase("yes")))
					needDifferencing = true;
			}
			catch(Exception e)
			{
				System.out.println("Exception in parsing String to boolean "+ e);
			}
			if(needDifferencing)
			{
				rateOfPageHits = (currPageHits - prevPageHits)/timeSinceLastTest;
				// A negative difference, from a counter falling below its stored value, is
				// reported as -1 rather than as a negative rate.
				rateOfPageHits = (rateOfPageHits < 0)?-1:rateOfPageHits;
				prevPageHits = currPageHits;
				// E.g. bytes in going from 1024000 to 2048000 with a timeSinceLastTest of 10 gives
				// 102400, which becomes 100 after the division by 1024.
				rateOfBytesIn = (currBytesIn - prevBytesIn)/timeSinceLastTest;
				//conversion to KB
				rateOfBytesIn = rateOfBytesIn/ 1024.0;
				if(DEBUG)
					System.out.println("by in rate "+rateOfBytesIn);
				rateOfBytesIn = (rateOfBytesIn < 0)?-1:rateOfBytesIn;
				prevBytesIn = currBytesIn;
				averageRequestTime = averageRequestTime / 1000.0;
			}
			else
			{
				// Without differencing, the raw cumulative counts are reported with no KB
				// conversion, and prevPageHits and prevBytesIn are not updated.
				rateOfPageHits = currPageHits;
				rateOfBytesIn = currBytesIn;
				averageRequestTime = averageRequestTime / 1000.0;
				if(averageRequestTime<0) averageRequestTime=0;
			}

			// DB hits, bytes out and timed-out requests are always differenced, whatever the ini
			// flag says.
			rateOfDBHits = (currDBHits - prevDBHits)/timeSinceLastTest;
			rateOfDBHits = (rateOfDBHits < 0)?-1:rateOfDBHits;
			prevDBHits = currDBHits;
			rateOfBytesOut = (currBytesOut - prevBytesOut)/timeSinceLastTest;
			//conversion to KB
			rateOfBytesOut = rateOfBytesOut/1024.0;
			if(DEBUG)
				System.out.println("bytes out " +rateOfBytesOut);
			rateOfBytesOut = (rateOfBytesOut < 0)?-1:rateOfBytesOut;
			prevBytesOut =currBytesOut;
			rateOfRequestsTimedOut = (currRequestsTimedOut - prevRequestsTimedOut)/timeSinceLastTest;
			rateOfRequestsTimedOut = (rateOfRequestsTimedOut < 0)?-1:rateOfRequestsTimedOut;
			prevRequestsTimedOut = currRequestsTimedOut;
		}
		// The queue and DB averages are divided by 1000 on every path. averageRequestTime is
		// divided only on the two paths taken when timeSinceLastTest is not -1.
		averageQueueTime = averageQueueTime / 1000.0;
		averageDBTime = averageDBTime / 1000.0;
		return true;
	}

	/**
	 * Parses the 'str'
	 * @param String str
	 * @return long
	 */
	private long parse(String str)
	{	
		if(DEBUG)
			System.out.println(str.trim());
		// Throws NumberFormatException for non-integer text; the exception reaches the catch in
		// executeTest.
		return Long.parseLong(str.trim());
	}

	/**
	 * set up a connection to the remote host
	 * and return the first response line starting with "cftest"
	 * @return String
	 */
	private String returnMeasures()
	{
		HttpURLConnection urlCon = null;
		InputStream  in = null;
		BufferedReader	dataIn = null;
		String resultValue = "";
		if(isSsl)
		{
			//params for ssl connection URL
			String sslUrl="https://"+targetHost+":"+webServerPort+"/egurkha/cftest.cfm";
			EgSSL.getInstance().enableSSL();
			SSLSocketFactory sunSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			try
			{
				// This local url hides the field, so the field stays unset on the HTTPS path.
				URL url = new URL( sslUrl );
				URLConnection con = url.openConnection();
				if (con instanceof HttpsURLConnection)
				{
					((HttpsURLConnection) con).setSSLSocketFactory(sunSocketFactory);
				}
				urlCon = (HttpURLConnection) con;
				urlCon.connect();
				// Get the response
				in = urlCon.getInputStream();
				dataIn = new BufferedReader(new InputStreamReader(in));
				String info;
				// Stops at the first line starting with cftest. If no such line appears, the empty
				// string is returned.
				while((info=dataIn.readLine()) != null)
				{
					if(info.startsWith("cftest"))
					{
						resultValue = new String(info);
						break;
					}
				}

				try
				{
					if (dataIn != null)
						dataIn.close();
					if (in != null)
						in.close();
				}
				catch (IOException e)
				{
					System.out.println(e);
				}
				urlCon.disconnect();
				return resultValue;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (dataIn != null)
					dataIn.close();
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				System.out.println(e);
			}
			urlCon.disconnect();
			// After a failure the streams are closed and null is returned, so executeTest records
			// an error.
			return null;

		}
		else
		{

			try
			{
				// Sets the url field that executeTest names in its error message.
				url=new URL("http://"+targetHost+":"+webServerPort+"/egurkha/cftest.cfm");
				urlCon = (HttpURLConnection)url.openConnection();
				urlCon.connect();
				// Get the response
				in = urlCon.getInputStream();
				dataIn = new BufferedReader(new InputStreamReader(in));
				String info;
				while((info=dataIn.readLine()) != null)
				{
					if(info.startsWith("cftest"))
					{
						resultValue = new String(info);
						break;
					}
				}

				try
				{
					if (dataIn != null)
						dataIn.close();
					if (in != null)
						in.close();
				}
				catch (IOException e)
				{
					System.out.println(e);
				}
				urlCon.disconnect();
				return resultValue;

			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
			try
			{
				if (dataIn != null)
					dataIn.close();
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				System.out.println(e);
			}
			urlCon.disconnect();
			return null;
		}
	}


}
