/*
 * Measures SQL*Net traffic for an Oracle database in one agent test run. The constructor cleans up
 * the connection parameters and builds a v$sysstat query for the SQL*Net counters. Each
 * computeMeasures call starts an OraRacSqlNetHelper and waits on it through checkForTimeout. It
 * then turns the cumulative sent and received byte counts into kilobyte rates by subtracting the
 * values kept from the previous run. When the helper times out or returns no rows, a detail line
 * goes into racSqlNetAvaDDList instead, and every path ends by passing nine measures to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacSqlNetTest extends GenericTest
{

	/**
	 * Cleaned by the constructor: a missing value or the text NULL or none (any case) becomes an
	 * empty string, as for userName and userPasswd.
	 */
	public String oraSid;

	public String userName, userPasswd;
	/**
	 * Cleared by the constructor when servicename is missing, empty, NULL or none.
	 */
	public boolean service = true;
	public String serviceName = "";

	// Positions of the measures in the measure list
	private static int availabilityIndex = 0, responseTimeIndex = 1,
			kbyteRateSentIndex = 2, kbyteRateRecvdIndex = 3, dbConnAvilIndex = 4,
			dbConnTimeIndex = 5, qryProAvailIndex = 6, qryExeTimeIndex = 7,
			noOfRecordsIndex = 8;

	public boolean foundVersion = false;
	public boolean isSql9 = false;
	public boolean isSql10 = false;
	public boolean userPrivilege = true;
	/**
	 * Placeholder for every measure in a passive run; the constructor sets it to -5 when isPassive
	 * is set.
	 */
	public int defValue = -1;
	private String index;

	// variables for measures of oracle sql net test.
	public int availability = 0;
	public int dbConnAvailable = 0;
	public double dbConnTime = 0;
	public int qryProAvailable = 0;
	public double qryExeTime = 0;
	public int noOfRecords = 0;

	public String queryStmt;

	/**
	 * Cumulative counters from the previous run, kept across computeMeasures calls; -1 means no
	 * baseline yet, so the first run only records a baseline.
	 */
	public double prevBytesSent = -1;
	public double prevBytesRecvd = -1;
	public double responseTime = -1;

	double kbytesSentRate, kbytesRecvdRate;

	/**
	 * Detail lines explaining why no data was collected; rebuilt at the start of each
	 * computeMeasures call and cleared by freeTest.
	 */
	public ArrayList racSqlNetAvaDDList = new ArrayList(); 

	/**
	 * Written by checkForTimeout on timeout, or copied from the helper's ddString when it returns
	 * no rows.
	 */
	private String ddLine = "";

	/**
	 * Runs one measurement with the command-line arguments as test parameters and an empty
	 * connection table.
	 */
	public static void main(String s[])
	{
		new OraRacSqlNetTest(s).computeMeasures(new Hashtable());
	}

	public OraRacSqlNetTest(String[] paramValues)
	{
		super(paramValues);

		setMeasureCount(measureCount);

		userName = getValueForParam("username");
		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("orasid");

		serviceName = getValueForParam("servicename");

		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none"))
			userName = "";
		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")
				|| userPasswd.equalsIgnoreCase("none"))
			userPasswd = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";

		// A blank or placeholder service name means the connection is not made by service name.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
			service = false;

		// A passive run reports -5 for every measure instead of querying the database.
		if (isPassive) {
			defValue = -5;
		}

		// The statement fetches three counters; computeMeasures only turns names starting with
		// "bytes sent" and "bytes rec" into rates.
		queryStmt = "SELECT name,value " +
						" FROM v$sysstat " +
							" WHERE NAME IN " +
								" ('bytes sent via SQL*Net to client','bytes received via SQL*Net from client'," +
								"'SQL*Net roundtrips to/from client')";
		
		// Using default timeout of 2 minutes
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;

		// Switches on the detail lines that computeMeasures fills through racSqlNetAvaDDList.
		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable conn)
	{
		Object temp = null;

		// Measures start at their placeholder values, so any measure not computed below (for
		// example a rate on the first run) is reported as -5 or defValue.
		if (isPassive)
		{
			availability = defValue;
			responseTime = defValue;
			qryProAvailable = defValue;
			noOfRecords = defValue;
			dbConnAvailable = defValue;
			dbConnTime = defValue;
			qryExeTime = defValue;
			kbytesSentRate = defValue;
			kbytesRecvdRate = defValue;
		}
		else
		{
			availability = 0;
			responseTime = -5;
			qryProAvailable = -5;
			dbConnAvailable = -5;
			dbConnTime = -5;
			qryExeTime = -5;
			noOfRecords = -5;
			kbytesSentRate = -5;
			kbytesRecvdRate = -5;
		}

		// The helper is handed this test and checked through its done flag, names, values and
		// ddString, so it must finish before those fields are read.
		OraRacSqlNetHelper racHelper = new OraRacSqlNetHelper(this);
	
		boolean status = checkForTimeout(racHelper);
		racSqlNetAvaDDList = new ArrayList();
		ArrayList racSqlNetList = new ArrayList();
		ArrayList measureList;
		if(status)
		{
			ArrayList nameList = racHelper.names;
		ArrayList valList = racHelper.values;
		// Names and values are parallel lists; entry i of values is the Double counter for entry i
		// of names.
		if(nameList != null && valList != null && nameList.size() != 0 && valList.size() != 0)
		{
		for(int i=0;i<(nameList.size());i++)
		{
			String attrName = (String)nameList.get(i);
			double attrValue = ((Double)valList.get(i)).doubleValue();
			if(attrName.startsWith("bytes sent"))
			{
				// No rate is computed on the first run, after a counter drop (for example an
				// instance restart), or when timeSinceLastTest is negative; the reading only
				// becomes the new baseline.
				if((prevBytesSent < 0) || (prevBytesSent > attrValue) || (timeSinceLastTest < 0))
				{
					prevBytesSent = attrValue;
				}
				else
				{
					// Rate is the counter increase over 1000 times timeSinceLastTest; for example,
					// baseline 1,000,000, reading 1,600,000 and timeSinceLastTest 300 give 600,000
					// / 300,000 = 2.0.
					kbytesSentRate = (attrValue - prevBytesSent)/(1000.0 * timeSinceLastTest);
					kbytesSentRate = roundDouble(kbytesSentRate, 4);
					String kbytesSentRateStr = new Double(kbytesSentRate).toString();
					// A rounded rate whose text form reaches 16 characters is logged with its
					// inputs and reported as -5 instead.
					if(kbytesSentRateStr.length() >= 16)
					{
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Sent Rate current value", "" + attrValue);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Sent Rate previous value is ", "" + prevBytesSent);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Sent Rate calculated value", "" + kbytesSentRate);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Sent Rate value is too large", targetHost);				
						kbytesSentRate = -5.0;
					}
					prevBytesSent = attrValue;
				}
			}
			else if(attrName.startsWith("bytes rec"))
			{
				if((prevBytesRecvd < 0) ||(prevBytesRecvd > attrValue) || (timeSinceLastTest < 0))
				{
					prevBytesRecvd = attrValue;
				}
				else
				{
					kbytesRecvdRate = (attrValue - prevBytesRecvd)/(1000 * timeSinceLastTest);
					kbytesRecvdRate = roundDouble(kbytesRecvdRate, 4);
					String kbytesRecvdRateStr = new Double(kbytesRecvdRate).toString();
					if(kbytesRecvdRateStr.length() >= 16)
					{	
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Recvd Rate current value is ", "" + attrValue);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Recvd Rate previous value is ", "" + prevBytesRecvd);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Recvd Rate calculated value", "" + kbytesRecvdRate);
						logToErrorFile("Error :", "OraRacSqlNetTest bytes Recvd Rate value is too large", targetHost);
						kbytesRecvdRate = -5.0;
					}
					
					prevBytesRecvd = attrValue;
				}
			}
		}

		// Measures are added in a fixed order
		measureList = new ArrayList();

		measureList.add(new Double(availability));
		measureList.add(new Double(responseTime));
		measureList.add(new Double(kbytesSentRate));
		measureList.add(new Double(kbytesRecvdRate));
		measureList.add(new Double(dbConnAvailable));
		measureList.add(new Double(dbConnTime));
		measureList.add(new Double(qryProAvailable));
		measureList.add(new Double(qryExeTime));
		measureList.add(new Double(noOfRecords));

		}
		else
		{
		 // The helper finished but returned no rows, so its own explanation becomes the detail
		 // line.
		 ddLine = racHelper.ddString;
		 racSqlNetAvaDDList.add(ddLine);
		 System.out.println("ddLine :" + ddLine);
		 System.out.println("racSqlNetDDList :" + racSqlNetAvaDDList);
		 measureList = new ArrayList();
		 measureList.add(new Double(availability));
		 measureList.add(new Double(responseTime));
		 measureList.add(new Double(kbytesSentRate));
		 measureList.add(new Double(kbytesRecvdRate));
		 measureList.add(new Double(dbConnAvailable));
		 measureList.add(new Double(dbConnTime));
		 measureList.add(new Double(qryProAvailable));
		 measureList.add(new Double(qryExeTime));
		 measureList.add(new Double(noOfRecords));				
		}
		}
		else
		{
		 
		 // Timeout path: ddLine was just set by checkForTimeout.
		 racSqlNetAvaDDList.add(ddLine);
		 System.out.println("ddLine :" + ddLine);
		 System.out.println("racSqlNetDDList :" + racSqlNetAvaDDList);
		 measureList = new ArrayList();
		 measureList.add(new Double(availability));
		 measureList.add(new Double(responseTime));
		 measureList.add(new Double(kbytesSentRate));
		 measureList.add(new Double(kbytesRecvdRate));
		 measureList.add(new Double(dbConnAvailable));
		 measureList.add(new Double(dbConnTime));
		 measureList.add(new Double(qryProAvailable));
		 measureList.add(new Double(qryExeTime));
		 measureList.add(new Double(noOfRecords));				
		}
				
		// Fill in error msg

		errorMsg = new String(
				"Exception while executing OraRacSqlNetTest for target: "
						+ targetHost);
		System.out.println("Adding MeasureList :" + measureList);
		// The list order must match the index constants: availability, response time, sent rate,
		// received rate, connection availability, connection time, query availability, query time,
		// record count.
		addNewMeasure(measureList);
		
		}

	/**
	 * Polls the helper in slices of at most 250 ms and returns true as soon as its done flag is
	 * set after a slice. When the summed sleep time reaches timeout, it writes the timeout detail
	 * into ddLine, interrupts the helper, pauses 50 ms and stops it, then returns false.
	 */
	private boolean checkForTimeout(OraRacSqlNetHelper racHelper ) {
		
		long elapsedTime = 0;
		long maximum_sleep_time = 250;
		long sleep_time = maximum_sleep_time;
		
		do{
			long elapsedTime_of_sleep = System.currentTimeMillis();
			suspendForPeriod(sleep_time);
			if(racHelper.done){
				return true;			
			}
			elapsedTime_of_sleep = System.currentTimeMillis() - elapsedTime_of_sleep;
			// If the clock moved backwards, the planned slice length is counted instead, so
			// elapsed time still grows.
			if(elapsedTime_of_sleep < 0)
				elapsedTime_of_sleep = sleep_time;
			
			elapsedTime += elapsedTime_of_sleep;
		
		// With the default timeout of 120000 ms, this fires after about 480 slices of 250 ms, and
		// the message reports 120 secs.
		if (elapsedTime >= timeout) {
			// Timeout occured.
			System.out.println("OraRacSqlNetTest timeout happeneded ... "
					+ elapsedTime);

			//timeout here is in msecs. Hence we need to convert it secs
			double timeoutSecs = timeout/1000;
			ddLine = "Timeout happened while establishing connection. " +
					"Connection establishment time exceeded configured timeout value:"
						+ timeoutSecs+" secs";
			
			// The helper is interrupted first and given a short yield and a 50 ms pause before
			// being stopped.
			racHelper.interrupt();
		
			Thread currentThread = Thread.currentThread();
			currentThread.yield();

			try {
				currentThread = Thread.currentThread();
				currentThread.sleep(50);
			} catch (Exception e) {
			}

			racHelper.stop();
			return false;
		}
		
		sleep_time = maximum_sleep_time;
		
		// The last slice is shortened to the time left, so the total wait does not pass timeout by
		// more than one clock reading; for example, 70 ms left gives a 70 ms sleep.
		if(( timeout - elapsedTime) < sleep_time ){
			sleep_time = timeout - elapsedTime;
		}
		
		}while (sleep_time > 0);

		//timeout here is in msecs. Hence we need to convert it secs
		
		double timeoutSecs = timeout/1000;
		// Reached only when no sleep time is left; it runs the same teardown as the timeout branch
		// inside the loop.
		ddLine = "Timeout happened while establishing connection. " +
				"Connection establishment time exceeded configured timeout value:"
					+ timeoutSecs+" secs";
		
		racHelper.interrupt();
	
		Thread currentThread = Thread.currentThread();
		currentThread.yield();

		try {
			currentThread = Thread.currentThread();
			currentThread.sleep(50);
		} catch (Exception e) {
		}

		racHelper.stop();
		System.out.println("OraRacSqlNetTest timeout happeneded ... "
				+ elapsedTime);
		return false;

	
	}
	
	/**
	 * Sleeps until the absolute end time, sleeping again for the rest whenever Thread.sleep
	 * returns early or throws. Each sleep is at least EgAgentCommon.minimumSleep, so the total can
	 * pass period by up to that amount.
	 */
	private void suspendForPeriod(long period)
	{
		long endTime = System.currentTimeMillis() + period;

		while (period > 0)
		{
			if (period < EgAgentCommon.minimumSleep)
				period = EgAgentCommon.minimumSleep;
			try
			{
				Thread.sleep(period);
			} 
			catch (Exception eIgnore)
			{
				System.out.println(eIgnore);
			}
			period = endTime - System.currentTimeMillis();
		}
	}

	
	/**
	 * Drops the detail lines gathered by the last run.
	 */
	public void freeTest() {
		racSqlNetAvaDDList = new ArrayList();
	}
	
	/**
	 * Rounds half away from zero by building a decimal string: 2.34567 to 4 places becomes
	 * 2.34572, giving integer part 2 and fraction digits 3457, so 2.3457. The string then goes
	 * through EgDbInfo.formatValue; a null or blank result keeps the unformatted text, and NaN
	 * becomes 0.
	 */
	private double roundDouble(double dbl, int decimalPlaces)
	{
		double val = 0;
		String dblStr = "";
		// With zero or negative decimalPlaces, the value is rounded to a whole int; for example,
		// -2.5 becomes -3.
		if (decimalPlaces <= 0)
			dblStr = "" + (int)(dbl + (dbl > 0 ? 0.5 : -0.5));
		else
		{
			String sign = "";
			if (dbl < 0)
			{
				sign = sign + "-";
				dbl = -dbl;
			}

			// Adding half a unit in the last place before cutting digits gives rounding; negative
			// input was made positive above and only the sign text is kept.
			dbl = dbl + 0.5 * Math.pow (10, -decimalPlaces);
			if (dbl >= 1)
			{
				int intVal = (int)dbl;
				dblStr = sign + intVal;
				double remainderVal = dbl - intVal;
				dbl = remainderVal;
			}
			else
			{
				dblStr = sign + "0";
			}
			if (dbl > 0)
			{
				// Adding 1 keeps the leading zeros of the fraction; the extra digit is cut off
				String decStr = "" +
						(int)((dbl + 1) * Math.pow(10, decimalPlaces));
				// For a fraction of 0.05005 at 4 places, (1.05005 * 10000) gives 10500, and
				// dropping the leading 1 leaves 0500.
				dblStr += "." + decStr.substring(1);
			}
			String dblStrTmp = EgDbInfo.formatValue(dblStr);
			if (dblStrTmp == null || dblStrTmp.trim().length() == 0)
				dblStrTmp = dblStr;
			dblStr = dblStrTmp;
		}
		Double dblObj = new Double(dblStr);
		if (dblObj.isNaN())
			val = 0;
		else
			val = dblObj.doubleValue();
		return val;
	}

}
