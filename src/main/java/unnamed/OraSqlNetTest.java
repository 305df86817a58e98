/*
 * Collects SQL*Net traffic measures for an Oracle database. The constructor reads the connection
 * parameters. Then computeMeasures starts an OraSqlNetHelper with this object and polls it through
 * checkForTimeout until it reports done or the configured timeout passes. The byte counters it
 * returns are cumulative, so prevBytesSent and prevBytesRecvd carry the last reading from one run
 * to the next, and a rate appears only from the second usable reading on. Once availability
 * reaches 100, version, container and Data Guard details are looked up through ConnectionManager.
 * Most runs end by passing a fixed-order measure list to addNewMeasure, and diagnosis lines gather
 * in sqlNetDDList, which freeTest empties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraSqlNetTest extends GenericTest
{
	public String oraSid;
	public String userName;
	public String userPasswd;
	public boolean service = true;
	public String serviceName ="";
	public boolean foundVersion = false;
	public boolean isSql9 = false;
	public boolean isSql10 = false;
	public boolean userPrivilege = true;
	/**
	 * Value reported for every measure in passive mode; the constructor changes it to -5 when
	 * isPassive is set.
	 */
	public int defValue = -1;
	private boolean isExternal = false;
	public int availability = 0;
	public int dbConnAvailable = 0;
	public double dbConnTime=0.0;
	public int qryProAvailable=0;
	public double qryExeTime=0.0;
	public int noOfRecords=0;
	public String queryStmt;
	/**
	 * A negative value means there is no baseline yet, so the next reading is stored and no rate
	 * is computed from it.
	 */
	public double prevBytesSent = -1.0;
	public double prevBytesRecvd = -1.0;
	public double responseTime = -1.0;
	double kbytesSentRate,kbytesRecvdRate;
	public boolean isOracle12c =false;
	public boolean isCDB = false;
	public boolean isMultitenantDb = false;
	public ArrayList sqlNetDDList = new ArrayList();
	private String ddLine = "";
	/**
	 * Stays true until a version lookup returns more than two entries, so a failed lookup is tried
	 * again on the next run.
	 */
	private boolean isInitCheckNeeded = true;
	private boolean isDataguardEnabled = false;
	public boolean isDDNeed;
	public String resQueryStmt = "";

	public boolean isOracleOnCloud = false;

	/**
	 * Runs one measurement cycle with an empty table, using the command-line arguments as test
	 * parameters.
	 */
	public static void main(String args[]) {

		OraSqlNetTest test = new OraSqlNetTest(args);
		Hashtable table = new Hashtable();
		test.computeMeasures(table);
	}

	public OraSqlNetTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		// Each parameter falls back to other key names in turn, so "username" wins over "user",
		// and "info" wins over "oraclesid" and then "oracle_sid".
		userName = getValueForParam("username");
		if(userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");
		if(oraSid == null)
			oraSid = getValueForParam("oraclesid");
		if (oraSid == null) {
			oraSid = getValueForParam("oracle_sid");
		}
		
		String clusterEnabled=getValueForParam("isCluster");
		if (clusterEnabled == null) {
			clusterEnabled = getValueForParam("isExternal");
		}
		serviceName = getValueForParam("servicename");
		resQueryStmt = getValueForParam("query");
		String isCloudEnabled = getValueForParam("cloud_hosted");
		if(clusterEnabled != null && (clusterEnabled.trim().equalsIgnoreCase("true") || clusterEnabled.trim().equalsIgnoreCase("yes")) ){
			isExternal = true;
		}
		// A missing value, or the text NULL or none in any case, becomes an empty string, so later
		// code can use these fields without null checks.
		if (userName == null || userName.equalsIgnoreCase("NULL")
			|| userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if (userPasswd == null
			|| userPasswd.equalsIgnoreCase("NULL")
			|| userPasswd.equalsIgnoreCase("none"))
		{
			userPasswd = "";
		}

		if (oraSid == null
			|| oraSid.equalsIgnoreCase("NULL")
			|| oraSid.equalsIgnoreCase("none") )
		{
			oraSid = "";
		}
		System.out.println(entity+":Inside the constructor:: targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		// The null test must come first, because the later calls would throw on a null name; an
		// empty name also disables service-based access.
		if (serviceName == null
			|| serviceName.equalsIgnoreCase("NULL")
			|| serviceName.equalsIgnoreCase("none") || serviceName.length()==0)
		{
			service = false;
		}

		if(isPassive)
			defValue = -5;


		// A cloud-hosted target counts as external even when isCluster and isExternal are unset.
		// Only a target that is not external has its SID set through setSid.
		if(isCloudEnabled != null && (isCloudEnabled.trim().equalsIgnoreCase("true") || isCloudEnabled.trim().equalsIgnoreCase("yes") || isCloudEnabled.trim().equalsIgnoreCase("y"))){
			isOracleOnCloud = true;

		}
		if(isExternal == false){
			if(isOracleOnCloud == true){
				isExternal = isOracleOnCloud;
			}

		}
		if(isExternal == false)
			setSid(oraSid);
	
		queryStmt = "SELECT name,value "
		 + " FROM v$sysstat "
		 + " WHERE NAME IN "
		 + " ('bytes sent via SQL*Net to client',"
		 + "'bytes received via SQL*Net from client',"
		 + "'SQL*Net roundtrips to/from client')";


		// When the "query" parameter is absent or says NULL or none, the built-in v$sysstat query
		// for the three SQL*Net counters is used.
		if(resQueryStmt == null || resQueryStmt.equalsIgnoreCase("NULL")
			|| resQueryStmt.equalsIgnoreCase("none"))
		{
			resQueryStmt = queryStmt;
		}
		// A timeout of zero is replaced by two minutes' worth of milliseconds, which
		// checkForTimeout then counts against.
		if(timeout == 0)
		{
			timeout = 2 * EgConfigInfo.msecPerMin;
		}
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;

		System.out.println(entity+":End of the constructor:: targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
        	System.out.println(entity+":Inside the computeMeasure():: targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
        	    ArrayList measureList = null;
                 // The diagnosis list and isDDNeed are reset at the start of each run, so lines
                 // from an earlier run are not reported again.
                 sqlNetDDList = new ArrayList();
                 isDDNeed = true;
		// Passive mode reports defValue for everything. Active mode starts availability at 0 and
		// the other measures at -5, and those values stand unless later code replaces them.
		if(isPassive)
		{
			availability = defValue;
			responseTime = defValue;
			qryProAvailable=defValue;
			noOfRecords=defValue;
			dbConnAvailable=defValue;
			dbConnTime=defValue;
			qryExeTime=defValue;
			noOfRecords=defValue;
			kbytesSentRate = defValue;
		        kbytesRecvdRate = defValue;
		}
		else
		{
			availability = 0;
			responseTime = -5.0;
			qryProAvailable = -5;
			noOfRecords = -5;
			dbConnAvailable = -5;
			dbConnTime = -5;
			qryExeTime = -5;
			noOfRecords = -5;	
			kbytesSentRate = -5;
		        kbytesRecvdRate = -5;
		}

		System.out.println(entity+":isInitCheckNeeded::"+isInitCheckNeeded+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		ArrayList arr=new ArrayList();
		System.out.println(entity+":Helper class call started targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		OraSqlNetHelper helper = new OraSqlNetHelper(this);
		boolean status =checkForTimeout(helper);
		System.out.println(entity+":Helper returned status::"+status+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		// Availability was reset to 0 above, so reaching 100 here depends on what happened while
		// the helper ran; the helper was given this object.
		if(availability == 100)
		{
			if(isInitCheckNeeded)
			{
			        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);

			                ArrayList versionDetail = new ArrayList();
			                versionDetail =ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

			                // Entry 0 is the major version, entry 1 marks a container database and
			                // entry 2 marks multitenant, which is counted only for version 12 or
			                // later.
			                if(versionDetail != null && versionDetail.size()>2){
       			                 int dbVersion = ((Integer)versionDetail.get(0)).intValue();

	 			                if(((String)versionDetail.get(1)).equalsIgnoreCase("true")){
						                isCDB = true;
						        }
						        if(dbVersion >= 12){

		                		                isOracle12c = true;

		                		                if(((String)versionDetail.get(2)).equalsIgnoreCase("true")){
		                		                        isMultitenantDb = true;
		                		                }

		                			}
        			                        isInitCheckNeeded = false;
                				}
			}
			if(isDataguardEnabled) {
				// In the status row, index 2 holds the role and index 3 the state. A missing row
				// switches detailed diagnosis off.
				Hashtable dgstatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);

				if(dgstatus != null && dgstatus.size() != 0) {
					ArrayList st = (ArrayList)dgstatus.get(reportingName+":"+oraSid);

					if(st != null && st.size()>0) {
						String role = (String)st.get(2);
						String state = (String)st.get(3);
						// a mounted standby database gets no detailed diagnosis
						if(!role.equalsIgnoreCase("PRIMARY") && state.equalsIgnoreCase("MOUNTED"))
							isDDNeed = false;
					}
					else
						isDDNeed = false;
				}
				else
					return;
			}
		}
		if(status)
		{
			ArrayList names = helper.names;
			ArrayList values = helper.values;
			// With no counter rows, the measures keep their starting values, and in active mode
			// the helper's ddString becomes the diagnosis line.
			if(names == null || values == null || names.size() == 0 || values.size() == 0)
			{
				if(isPassive == false)
				{
					ddLine = helper.ddString;
					sqlNetDDList.add(ddLine);
				}

				measureList = new ArrayList();
				measureList.add(new Double(availability));
				measureList.add(new Double(responseTime));
				measureList.add(new Double(kbytesSentRate));
				measureList.add(new Double(kbytesRecvdRate));
				// The list order is availability, response time, sent rate, then received rate.
				// The five connection and query measures are added only when measureCount is at
				// least 5.
				if(measureCount >= 5)
				{
				measureList.add(new Double(dbConnAvailable));
				measureList.add(new Double(dbConnTime));
				measureList.add(new Double(qryProAvailable));
				measureList.add(new Double(qryExeTime));
				measureList.add(new Double(noOfRecords));
				}
			}
			else
			{
				// Names are matched by prefix, so any row that starts with neither "bytes sent"
				// nor "bytes rec", such as the roundtrips counter, is ignored.
				for(int i=0;i<names.size();i++)
				{
					String name = (String) names.get(i);
					double value = ((Double) values.get(i)).doubleValue();
					if(name.startsWith("bytes sent"))
					{
						// No baseline yet, a counter that dropped (for example after the database
						// restarts) or a negative interval only stores the new baseline, and the
						// rate keeps its starting value.
						if(prevBytesSent < 0 || prevBytesSent > value || timeSinceLastTest < 0)
						{
							prevBytesSent = value;
						}
						else
						{
							// For example, a value of 5,000,000 with a previous value of 2,000,000
							// and a timeSinceLastTest of 300 gives 3,000,000 / 300,000 = 10.0.
							kbytesSentRate = (value - prevBytesSent)/
								(1000 * timeSinceLastTest);
							kbytesSentRate = roundDouble(kbytesSentRate, 4);
							// A rate whose text form is 16 or more characters long is logged and
							// reported as -5. The baseline is still advanced below.
							if((new Double(kbytesSentRate).toString()).length() >= 16)
							{
								logToErrorFile("Error :","OraSqlNetTest bytes Sent Rate current value",""+value+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Sent Rate previous value is ",""+prevBytesSent+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Sent Rate calculated value",""+kbytesSentRate+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Sent Rate value is too large"," targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								kbytesSentRate = -5;
							}
							prevBytesSent = value;
						}
					}
					else if(name.startsWith("bytes rec"))
					{
						// Same baseline and rate rules as the bytes-sent branch, applied to the
						// received counter.
						if(prevBytesRecvd < 0 || prevBytesRecvd > value || timeSinceLastTest < 0)
						{
							prevBytesRecvd = value;
						}
						else
						{
							kbytesRecvdRate = (value - prevBytesRecvd)/
								(1000 * timeSinceLastTest);
							kbytesRecvdRate = roundDouble(kbytesRecvdRate, 4);
							if((new Double(kbytesRecvdRate).toString()).length() >= 16)
							{
								logToErrorFile("Error :","OraSqlNetTest bytes Recvd Rate current value is ",""+value+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Recvd Rate previous value is ",""+prevBytesRecvd+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Recvd Rate calculated value",""+kbytesRecvdRate+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								logToErrorFile("Error :","OraSqlNetTest bytes Recvd Rate value is too large"," targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
								kbytesRecvdRate = -5;
							}
							prevBytesRecvd = value;
						}
					}
				}
				measureList = new ArrayList();
				measureList.add(new Double(availability));
				measureList.add(new Double(responseTime));
				measureList.add(new Double(kbytesSentRate));
				measureList.add(new Double(kbytesRecvdRate));
				if(measureCount >= 5)
				{
				measureList.add(new Double(dbConnAvailable));
				measureList.add(new Double(dbConnTime));
				measureList.add(new Double(qryProAvailable));
				measureList.add(new Double(qryExeTime));
				measureList.add(new Double(noOfRecords));
				}

			}

		}

		else
		{
			// ddLine holds the timeout text that checkForTimeout wrote before returning false.
			if(isPassive == false)
			{
			sqlNetDDList.add(ddLine);

			System.out.println(entity+" ddLine::"+ddLine);
			}

			measureList = new ArrayList();
			measureList.add(new Double(availability));
			measureList.add(new Double(responseTime));
			measureList.add(new Double(kbytesSentRate));
			measureList.add(new Double(kbytesRecvdRate));
			if(measureCount >= 5)
			{
			measureList.add(new Double(dbConnAvailable));
			measureList.add(new Double(dbConnTime));
			measureList.add(new Double(qryProAvailable));
			measureList.add(new Double(qryExeTime));
			measureList.add(new Double(noOfRecords));
			}

			errorMsg =
				new String("Exception while executing " +
					"OraSqlNetTest for target: "+targetHost);
		}
		addNewMeasure(measureList);
		System.out.println(entity+":measureList::"+measureList+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		System.out.println(entity+":End of the computeMeasure():: targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
		}
		/**
		 * Polls in steps of up to 250 ms and returns true as soon as helper.done is seen. Once the
		 * summed wait reaches timeout, it interrupts the helper, pauses 50 ms, stops it and
		 * returns false.
		 */
		private boolean checkForTimeout(OraSqlNetHelper helper)
		{
			long delay = 200 + 50;
			long totalDelay = 0;
			long startTime = 0;
			do
			{
				//Wait for timeout interval
				startTime = System.currentTimeMillis();
				suspendForPeriod(delay);
				if(helper.done)
				{
					return true;
				}
				// A negative elapsed time, which happens if the system clock moves backwards, is
				// counted as the full delay so the loop still moves toward the timeout.
				long elapsed = System.currentTimeMillis() - startTime;
				if(elapsed < 0)
				{
					elapsed = delay;
				}
				totalDelay += elapsed;
				if(totalDelay >= timeout)
				{
					System.out.println("OraSqlNetTest timeout happened ... targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
					System.err.println("OraSqlNetTest timeout happened ... targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
					logToErrorFile(entity,"timeout happened ...","targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
				 	double	temp = timeout/1000;
					ddLine = "Timeout happened while establishing connection. Connection establishment time exceeded configured timeout value:"+temp+" secs";
					helper.interrupt();
					Thread.currentThread().yield();
					try
					{
						Thread.currentThread().sleep(50);
					}
					catch(Exception ex) {}
					helper.stop();
					return false;
				}
				// The last step is shortened to what remains of the timeout. For example, with a
				// 600 ms timeout the steps are 250, 250 and 100, and the check above then fires at
				// 600.
				if((timeout - totalDelay) < delay)
				{
					delay = timeout - totalDelay;
				}
				if(delay <= 0)
				{
					break;
				}
			}
			while(true);
			// Reached only through the break, when no delay remains; it ends the same way as the
			// timeout branch above and also logs the total time waited.
			double temp = timeout/1000;
			ddLine = "Timeout happened while establishing connection. Connection establishment time exceeded configured timeout value:"+temp+" secs";
			helper.interrupt();
			Thread.currentThread().yield();
			try
			{
				Thread.currentThread().sleep(50);
			}
			catch(Exception ex) {}
			helper.stop();
			System.out.println("OraSqlNetTest timeout happened ... "+totalDelay+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
			System.err.println("OraSqlNetTest timeout happened ... "+totalDelay+" targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
			logToErrorFile(entity,"timeout happened ... "+totalDelay," targetHost:"+targetHost + "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid+":Current time::"+new Date());
			return false;
		}
		/**
		 * Sleeps until a fixed deadline, never for less than EgAgentCommon.minimumSleep at a time.
		 * The time left is recomputed from the clock after each sleep, so an interrupted sleep
		 * resumes for the remainder.
		 */
		private void suspendForPeriod(long delayTime)
		{
			long time = System.currentTimeMillis() + delayTime;
			while(delayTime > 0)
			{
				if(delayTime < EgAgentCommon.minimumSleep)
				{
					delayTime = EgAgentCommon.minimumSleep;
				}
				try
				{
					Thread.sleep(delayTime);
				}
				catch(Exception ex)
				{
					System.out.println(ex);
				}
				delayTime = time - System.currentTimeMillis();
			}
		}
        /**
         * Rounds half away from zero to n decimals by building the digits as text. With n <= 0,
         * -2.6 becomes (int)(-3.1) = -3.
         */
        private double roundDouble(double d, int n)
	{
		final double HALF = 0.5;
		double result = 0;
		String strValue = "";
                if (n <=0)
		{
			strValue = (int) (d + ((d>0) ? HALF : -HALF)) + "";
		}
		else
        	{
			String resultStr = "";
                	if(d<0)
	                {
				resultStr += "-";
				d = -d;
        		}
                	// For example, d = 2.34567 and n = 2 gives 2.35067, an integer part of 2 and a
                	// fraction of 0.35067. Then (1.35067 * 100) is truncated to 135, and dropping
                	// its first digit leaves "2.35".
                	d += HALF * Math.pow(10,-n);
			if(d > 1)
			{
				int iPart = (int) d;
				resultStr += iPart;
				d = d - iPart;
			}
			else
			{
				resultStr += "0";
			}
			if(d > 0)
			{
				// Adding 1.0 before scaling keeps leading zeros in the fraction: 0.05 with n = 2
				// gives 105, and "05" after the first character is dropped.
				String decStr = (int) ((d + 1.0) * Math.pow(10,n)) + "";
				resultStr += "." + decStr.substring(1);
			}
			// If the formatted text from EgDbInfo.formatValue is null or blank, the unformatted
			// string is used instead.
			String str = EgDbInfo.formatValue(resultStr);
			if(str != null && (str.trim()).length() != 0)
			{
				strValue = str;
			}
			else
			{
				strValue = resultStr;
			}
        	}
                Double val = new Double(strValue);
                // A NaN result is reported as 0, so callers always get a finite number from this
                // method.
                if(val.isNaN())
                        result = 0;
                else
                        result = val.doubleValue();
                return result;
	}

        @Override
        public void freeTest()
        {
                // Clears the diagnosis list between runs; the byte baselines are kept, so rates
                // can continue from the last reading.
                sqlNetDDList = new ArrayList();

        }
}
