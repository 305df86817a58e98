/*
 * Turns new audit lines from a log file into five login measures per cycle. computeMeasures reads
 * the lines added since the last run and keeps the audit lines that mention the monitored host. It
 * cuts each kept line into date, user, session, client and server fields by quote position.
 * Successful logins, web-form logins, logouts and failed logins go into fields that outlive one
 * call, and getCompreTwoHash pairs each logout with its login to get a session length in minutes,
 * dropping the paired logins. freeTest clears the per-cycle collections but keeps unpaired logins
 * for later cycles.
 */
package unnamed;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public class ACLoginTest extends AppCLogBase
{
	
	public String ssl = "";

    public String loginUrl = "";

    public String userName = "";

    public String passWord = "";
    
    public String logFilePath = "";
    
    /**
     * Entries are user~server~client~dateTime, one per failed login seen since the last freeTest;
     * exact duplicates collapse.
     */
    public Set failedLoginList = new HashSet();
    
    /**
     * Rows loginTime~!~logoutTime~!~user~!~client~!~server~!~minutes, as built by
     * getCompreTwoHash.
     */
    public ArrayList seslogOutList = new ArrayList();
    
    /**
     * user~server~client~dateTime for logins of this cycle whose user, server and client have no
     * logout in logoutHash.
     */
    public Set newLoginSet = new HashSet();
    
    /**
     * Open sessions as user~server~client~dateTime, rebuilt on each call from both login tables
     * after paired logins are removed.
     */
    public Set userSessionList = new HashSet();
    
    /**
     * Maps user~server~client to a login time; the key holds no session, so a later login of the
     * same trio replaces the earlier time.
     */
    public Hashtable loginHash = new Hashtable();
    
    /**
     * Maps a session token to user~server~client~dateTime for lines containing "explicitforms
     * succeeded".
     */
    public Hashtable storeWebLoginHash = new Hashtable();
    
    /**
     * Maps session$#$user~server~client to dateTime~!~user~!~client~!~server; the value puts
     * client before server.
     */
    public Hashtable logoutHash = new Hashtable();
    
    /**
     * Used by getCompreTwoHash to parse the login and logout times stored in the tables above.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	public ACLoginTest(String[] params)
	{
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// When the log_File_Path parameter is absent, the error is logged and the field stays
		// null, so collectValues later gets a null path.
		logFilePath = getValueForParam("log_File_Path");
		if (logFilePath != null)
		{
			logFilePath = logFilePath.trim();
		}
		else
		{
			logToErrorFile(entity, "Error", "plese eneter the log file path");
		}

	}

	public void computeMeasures(Hashtable ht)
	{

		// Local to this call: both kinds of successful login, keyed user~server~client, so
		// CompareSession sees only this cycle's logins.
		Hashtable slHash = new Hashtable();
		String ipAddres = "";
		String hostName = "";
		try
		{
			// collectValues must succeed before getNewUpdatedLines is asked for the new lines;
			// otherwise the call ends with no measure.
			boolean isCollectData = collectValues(logFilePath);
			if (!isCollectData)
			{
				System.out.println("[ACLoginTest] isCollectData is false");
				return;
			}
			ArrayList ACLoginLineList = getNewUpdatedLines(reportingName);
			// Both lookups resolve targetHost and give "" when the lookup fails.
			ipAddres = getIpFromHost();
			hostName = getHostFromIp();
			
			if (ACLoginLineList == null || ACLoginLineList.size() == 0)
			{
				System.out.println(" [ACLoginTest] No new lines in the AppController log file");
				return;
			}
			
			for (int i = 0; i < ACLoginLineList.size(); i++)
			{
				String line = (String) ACLoginLineList.get(i);
				if (line == null || line.trim().length() == 0)
				{
					continue;
				}
				int index1 = 0;
				// Lines containing "/ACAPP" are skipped. A line is kept when it contains the
				// target's IP or else its short host name; if both are empty, index1 stays 0 and
				// the line passes.
				if (line.indexOf("/ACAPP") == -1)
				{
					if (ipAddres != null && ipAddres.length() > 0)
					{
						index1 = line.indexOf(ipAddres);
					}
					if (index1 == -1 && hostName != null && hostName.length() > 0)
					{
						index1 = line.indexOf(hostName);
					}
					if (index1 > -1)
					{
						index1 = line.indexOf("(Audit)");
						if (index1 > -1)
						{
							// "(Audit)" has seven characters, so adding 8 also drops the character
							// after it: "x (Audit) abc" yields "abc".
							line = line.substring(index1 + 8);

							if (line != null && line.length() != 0)
							{
								line.trim();
								// StringTokenizer skips empty tokens, so each "" becomes "-" to
								// keep field positions fixed: a""b gives a, -, b rather than a, b.
								String auditLine = replace(line, "\"\"", "\"-\"");

								StringTokenizer st = new StringTokenizer(auditLine, "\"");
								// Fields are taken by position among the quote-separated tokens: 1
								// date, 2 user, 4 session, 9 client, 19 server, read up to token
								// 20.
								if (st.countTokens() >= 20)
								{
									String dateTime = st.nextToken();
									if (dateTime == null || dateTime.length() == 0)
									{
										dateTime = "-";
									}
									// Replacing 'T' with a space lets getCompreTwoHash parse the
									// value with the "yyyy-MM-dd HH:mm:ss" pattern.
									dateTime = replace(dateTime.trim(), "T", " ");

									String user = st.nextToken();
									// A user token of exactly two characters is stored as "-".
									if (user == null || user.length() == 2)
									{
										user = "-";
									}
									user = user.trim();
									st.nextToken();
									
									String sesLog = st.nextToken();
									
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									
									String clientIp = st.nextToken();
									if(clientIp == null || clientIp.length() == 0)
									{
										clientIp = "-";
									}
									clientIp = clientIp.trim();
									
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									st.nextToken();
									String serverIp = st.nextToken();
									if(serverIp == null || serverIp.length() == 0)
									{
										serverIp = "-";
									}
									serverIp = serverIp.trim();
									st.nextToken();
									String totalString = user+ "~!~"+clientIp+ "~!~"+serverIp;
									// Lowercasing makes the login, fail, success and logout checks
									// case-insensitive; one line can match more than one branch.
									line = line.toLowerCase();
									if (line.indexOf("login") > -1
													&& (line.indexOf("fail") > -1 || line.indexOf("failed") > -1))
									{
										String keyString = user + "~" + serverIp + "~" + clientIp +"~"+dateTime;
										failedLoginList.add(keyString);
									}
									if (line.indexOf("login") > -1 && line.indexOf("success") > -1)
									{
										// Web-form logins are keyed by session in
										// storeWebLoginHash, other successes by user, server and
										// client in loginHash; both go into slHash.
										if(line.indexOf("explicitforms succeeded") > - 1 )
										{
											String storeWebLogin = user + "~" + serverIp + "~" + clientIp;
											String sessString = storeWebLogin+"~"+dateTime;
											storeWebLoginHash.put(sesLog,sessString);
											slHash.put(user + "~" + serverIp + "~" + clientIp, dateTime);
										}
										else
										{
											loginHash.put(user + "~" + serverIp + "~" + clientIp, dateTime);
											slHash.put(user + "~" + serverIp + "~" + clientIp, dateTime);
										}
										
									}
									if (line.indexOf("logout") > -1 && line.indexOf("success") > -1)
									{
										// The session comes before $#$ so that getCompreTwoHash
										// and CompareSession can split the key at that marker.
										String logOutKey = sesLog+"$#$"+user + "~" + serverIp + "~" + clientIp;
										String logOutValue = dateTime+"~!~"+totalString;
										logoutHash.put(logOutKey,logOutValue);

									}

								}

							}

						}

					}

				}

			}
									
			int loginSze = 0;
			int loginCount = 0;
			// Keeps this call's logins whose user~server~client has no logout in logoutHash, which
			// may still hold entries from earlier calls until freeTest clears it.
			ArrayList newloginList = CompareSession(slHash, logoutHash);
			
			newLoginSet = new HashSet(newloginList);
			
			if(newLoginSet != null)
			{
				loginCount = newLoginSet.size();
			}

			// Must run before userSessionList is built, because it removes paired logins from
			// loginHash and storeWebLoginHash.
			seslogOutList = getCompreTwoHash(logoutHash,loginHash,storeWebLoginHash);
			
			userSessionList = new HashSet();
			if(loginHash != null && loginHash.size() > 0)
			{
				Set keys = loginHash.keySet();
				for(String storest : (Set<String>) keys)
				{
					String storeValue = (String)loginHash.get(storest);
					// Appending the time gives the same user~server~client~dateTime form as the
					// web-login values.
					storeValue = storest+"~"+storeValue;
					userSessionList.add(storeValue);
				}
			}
			
			if(storeWebLoginHash != null && storeWebLoginHash.size() > 0)
			{
				Set keys = storeWebLoginHash.keySet();
				for(String storest : (Set<String>) keys)
				{
					String storeValue = (String)storeWebLoginHash.get(storest);
					userSessionList.add(storeValue);
				}
			}
			if(userSessionList != null)
			{
				loginSze = userSessionList.size();
			}

			// Share of open sessions that are new this cycle, truncated by the int cast: 3 new of
			// 4 open gives 75; with no open sessions it stays -5.
			double value = -5;
			if (loginSze > 0)
			{
				value = ((double) loginCount / loginSze) * 100;
			}
			int successEle = (int)value;
					
			int percentSze = 0;
			if(seslogOutList != null)
			{
				percentSze = seslogOutList.size();
			}
			
			int falinCount = 0;
			if(failedLoginList != null)
			{
				falinCount = failedLoginList.size();
			}
			ArrayList	measuresList = new ArrayList();
					// The order is open sessions, new logins, percentage, paired logouts, failed
					// logins.
					measuresList.add(new Double(loginSze)); 
					measuresList.add(new Double(loginCount));
					measuresList.add(new Double(successEle));
					measuresList.add(new Double(percentSze));
					measuresList.add(new Double(falinCount));
					
					addNewMeasure(measuresList);
			
		}
		catch (Exception e)
		{
			// Any exception logs the trace, and no measure is added for the cycle.
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);

		}
	}
	
	/**
	 * Looks up the login time for each logout, first in loginHash by user~server~client, then in
	 * storeWebLoginHash by session, taking the text after its last "~". Both login entries are
	 * removed whether or not a duration is found. A parse exception ends the loop and returns the
	 * rows built so far.
	 */
	private ArrayList getCompreTwoHash(Hashtable hash1,Hashtable loginHash,Hashtable storeWebLoginHash)
	{
		ArrayList slOutList = new ArrayList();
		try
		{
			if(hash1 != null && hash1.size() > 0)
			{
				Set keySet1 = hash1.keySet();
				if(keySet1 != null && keySet1.size() > 0)
				{
					for(String key1 : (Set<String>)keySet1)
					{
						// Text before $#$ is the session; text after it is user~server~client.
						String sesKey1 = key1.substring(0,key1.indexOf("$#$")); 
						String sesId = key1.substring(key1.indexOf("$#$")+3);
						
						String value1 = (String)hash1.get(key1);
						String timeVal1 = value1.substring(0,value1.indexOf("~!~"));
						long ltime = format.parse(timeVal1).getTime();
						
						
						String logInVal = (String)loginHash.get(sesId);
						long linTime = 0;
						if((logInVal == null || logInVal.length() <= 0) && (storeWebLoginHash != null || logInVal.length() > 0))
						{
							logInVal = (String)storeWebLoginHash.get(sesKey1);
							
							if(logInVal != null && logInVal.length() > 0)
							{
								logInVal = logInVal.substring(logInVal.lastIndexOf("~")+1);
							}
						}
						
						if(logInVal != null && logInVal.length() > 0)
						{
							linTime = format.parse(logInVal).getTime();
						}
						else
						{
							logInVal = "-";
						}
						
						double timVal = 0;
						if(linTime > 0)
						{
							// US symbols give '.' as the decimal separator so convertAsDouble can
							// parse the result: 90,000 ms becomes 1.5 and 100,000 ms becomes 1.67.
							DecimalFormat df  = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					    	String dateDiff = df.format((double)(ltime - linTime)/ (1000*60));
					    	timVal = convertAsDouble(dateDiff);
					    }
						
						// Zero or negative differences, and logouts with no login found, add no
						// row.
						if(timVal > 0)
						{
							String totalValue = logInVal+"~!~"+value1+"~!~"+timVal;
							slOutList.add(totalValue);
						}
						
						loginHash.remove(sesId);
						storeWebLoginHash.remove(sesKey1);
						
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return slOutList;
	}
	
	/**
	 * Reverse lookup of targetHost, cut at the first dot: "srv1.lan" gives "srv1"; returns "" on
	 * failure.
	 */
	private String getHostFromIp()
	{
		String tempHost = "";
		try
		{
			InetAddress iAdd = InetAddress.getByName(targetHost);
	        tempHost = iAdd.getHostName();
	        int dotIndex = tempHost.indexOf(".");
	        if(dotIndex > -1)
	        {
	        	tempHost = tempHost.substring(0, dotIndex);
	        }
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
		return tempHost;
		
	}
	
	/**
	 * Masking with 0xFF reads each address byte as unsigned, so byte -64 prints as 192; returns ""
	 * on failure.
	 */
	private String getIpFromHost() 
    {
    	String tempAddr = "";
    	try
    	{
	        InetAddress iAdd = InetAddress.getByName(targetHost);
	        byte[] b = iAdd.getAddress();
	        for(int i =0 ;i< b.length ; i++)
	        {
	        	if(i > 0)
	        	{
	        		tempAddr = tempAddr + ".";
	        	}
	        	tempAddr = tempAddr + (b[i] & 0xFF);
	        }
    	}
    	catch(Exception e)
    	{
    		String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
    	}
        return tempAddr;
    }
	
	/**
	 * Replaces every occurrence from left to right without rescanning inserted text:
	 * replace("aTbTc", "T", " ") gives "a b c"; empty data gives "".
	 */
	private String replace(String data, String replaceChar, String replaceStr) 
    {
        StringBuffer buffer = new StringBuffer();
        while (data.indexOf(replaceChar) > -1) 
        {
            buffer.append(data.substring(0, data.indexOf(replaceChar)) + replaceStr);
            data = data.substring(data.indexOf(replaceChar) + replaceChar.length(), data.length());
        }
        if (data.length() > 0) 
        {
            buffer.append(data);
        }
        return buffer.toString();
    }
	
	/**
	 * Returns key~value for each hash1 entry whose key matches no hash2 key's part after $#$.
	 */
	public ArrayList CompareSession(Hashtable hash1, Hashtable hash2) 
    {
        ArrayList diffList = new ArrayList();
        ArrayList logOutList = new ArrayList();
        
        if(hash2 != null && hash2.size() > 0)
        {
        	Set keys = hash2.keySet();
        	for(String s : (Set<String>) keys)
        	{
        		String sesVal = s.substring(s.indexOf("$#$")+3);
        		logOutList.add(sesVal);
        		
        	}
        }
        if ((hash1 != null && hash1.size() > 0)) 
        {
            Set keys = hash1.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext())
            {
                String entity = (String) iter.next();
                String temp = (String) hash1.get(entity);
                if (!logOutList.contains(entity))
                {
                	diffList.add(entity + "~" + temp);
                	
                }
            }

        }
        return diffList;
    }
	
	/**
	 * loginHash and storeWebLoginHash are not cleared, so logins without a logout stay open into
	 * later cycles.
	 */
	public void freeTest()
	{
		failedLoginList = new HashSet();
		seslogOutList = new ArrayList();
		newLoginSet = new HashSet();
		logoutHash = new Hashtable();
	}
	
	/**
	 * Returns 0 when val is null or not a number, after printing the trace.
	 */
	public double convertAsDouble(String val)

    {

        double value = 0;

        if (val != null)
        {
            val = val.trim();
        }

        try
        {
            value = Double.parseDouble(val);
        }
        catch (Exception e)
        {

            e.printStackTrace();

        }

        return value;

    }

}
