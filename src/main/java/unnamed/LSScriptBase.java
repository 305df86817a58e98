/*
 * Runs a PowerShell script that reports server connection data, parses its text output into shared
 * static results, and hands copies of those results to subclasses. collectValues is the entry
 * point: under a lock shared by all instances, it calls getData at most about once per measure
 * period for each reportingName, so several tests can reuse one script run. getData fills userList
 * with five summary numbers, htClient and ddAgtClient from the client version table, and
 * ddUserConn from the per-user table. The get methods then return shallow clones, or null when
 * empty. Because these collections and the parse cursor index are static, all instances read and
 * overwrite the same data.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LSScriptBase extends GenericTest
{

	private String cmdScript = "";

	private EgUtilities util;

	/**
	 * Five summary values in fixed order: users connected, enabled users, voice enabled users,
	 * percentage connected, client versions connected; getData replaces this list on each run.
	 */
	public static ArrayList userList = new ArrayList();

	/**
	 * Client table rows as client~*~agent~*~count strings, for example 4~*~OcsAgent~*~7.0.
	 */
	public static ArrayList ddAgtClient = new ArrayList();

	/**
	 * Per-user rows as user~*~count, or an empty string for a row with fewer than two tokens.
	 */
	public static ArrayList ddUserConn = new ArrayList();

	/**
	 * Maps client_agent keys such as 4_OcsAgent to a one-element list holding the connection
	 * count; a repeated key keeps the later row.
	 */
	public static Hashtable htClient = new Hashtable();

	/**
	 * Line cursor shared by getData and getMeasureValue; it is static, so it relies on the lock in
	 * collectValues.
	 */
	private static int index = 0;

	/**
	 * Lines of the latest script run; in agentless mode getData runs no script, so this keeps its
	 * earlier contents.
	 */
	private ArrayList aList = new ArrayList();

	/**
	 * Time in milliseconds of the last getData call, per reportingName.
	 */
	private static Hashtable htLastTime = new Hashtable();

	/**
	 * Number of lines in aList, set by getData before getMeasureValue reads it.
	 */
	private int size = 0;

	/**
	 * Monitor for collectValues; because it is static, every instance in the process serializes on
	 * it.
	 */
	private static String syncFlag = new String("ANS");

	public boolean isIncludeSystem = false;

	protected boolean isDebugMode = false;

	public static void main(String argv[])
	{
		new LSScriptBase(argv);
	}

	/**
	 * Include_System_Account set to true or yes, in any case, turns on isIncludeSystem; any other
	 * value, or none, leaves it off. cmdScript here is the unsigned path without the flag, and
	 * getData may replace it.
	 */
	public LSScriptBase(String argv[])
	{
		super(argv);

		cmdScript = EgInstallInfo.getInstallDir() + "/bin/Lync-Connections.ps1";

		String includeSystem = getValueForParam("Include_System_Account");

		if (null != includeSystem && !includeSystem.equalsIgnoreCase("none")
				&& (includeSystem.equalsIgnoreCase("true") || includeSystem.equalsIgnoreCase("yes")))
		{
			isIncludeSystem = true;
		}
		else
		{
			isIncludeSystem = false;
		}

		if (isDebugMode)
			System.out.println(reportingName + " " + entity + " [LSScriptBase] include system flag = " + isIncludeSystem);
	}

	/**
	 * Returns false when the script reports nothing, when no lines are available, or when a client
	 * header lacks Agent or Connections; otherwise it returns true, even if no block was
	 * recognized.
	 */
	public boolean getData()
	{
		double availableConnections = 0;
		double enabledUsers = 0;
		double voiceEnabledUsers = 0;
		double percentEnabledConnected = 0;
		double clientVersionsConnected = 0;
		double userConn = 0;
		String key = null;

		ArrayList list = new ArrayList();

		userList = new ArrayList();
		ddAgtClient = new ArrayList();
		ddUserConn = new ArrayList();
		htClient = new Hashtable();

		int lineCnt = 0;
		String line = "";
		String client = "";
		String connection = "";
		StringTokenizer st = null;

		if (!meAgentless)
		{
			util = EgUtilities.createInstance();

			// Signed mode always rebuilds the path; in unsigned mode cmdScript keeps the
			// constructor's value unless the flag must be added.
			if (EgMainAgent.isPSSignedScriptEnabled == true)
			{
				if (isIncludeSystem)
					cmdScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/Lync-Connections.ps1 -IncludeSystem";
				else
					cmdScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/Lync-Connections.ps1";

			}
			else
			{
				if (isIncludeSystem)
					cmdScript = EgInstallInfo.getInstallDir() + "/bin/Lync-Connections.ps1 -IncludeSystem";
			}

			if (isDebugMode)
				System.out.println(new Date() + " [LSScriptBase] " + entity + "\tcmdScript =" + cmdScript);

			aList = util.getExecOutputLinesForPSCommand(cmdScript);
			if (isDebugMode)
				System.out.println(new Date() + " [LSScriptBase] " + entity + "\taList =" + aList);

			// This marker line from the script means no data, so the run counts as failed.
			if (aList.contains("Nothing returned from query!"))
			{
				System.out.println(reportingName + " " + entity + " Nothing returned from query!");
				return false;
			}
			else
			{
				// With two or more entries, the first entry is itself the list of output lines, so
				// it replaces the outer list.
				if (aList != null && aList.size() >= 2)
				{
					aList = (ArrayList) aList.get(0);
				}
			}

		}

		if (isDebugMode)
			System.out.println(reportingName + " " + entity + " LSScriptBase script out ==  " + aList);

		if (aList == null || aList.size() == 0)
		{
			if (isDebugMode)
				System.out.println(reportingName + " " + entity + " LSScriptBase script output is null");
			return false;
		}

		if (aList != null && aList.size() > 0)
		{
			size = aList.size();
			for (lineCnt = 0; lineCnt < size; lineCnt++)
			{
				// Reset for each line; only the Total block uses it, through getMeasureValue.
				index = 0;
				line = (String) aList.get(lineCnt);

				if (line == null || line.length() == 0)
					continue;

				line = line.trim();

				// Client Version	Agent				Connections
				// ---------------- -----				-----------
				// 4					OcsAgent			7
				// Client Version	Agent				Connections
				// ---------------- -----				-----------
				// 7					OcsAgent			6

				if (line.startsWith("[Client Version") || line.startsWith("Client Version"))
				{
					int clientAgent = 0;
					int conn = 0;
					// Column starts in the header give the fixed-width layout: the client column
					// ends where Agent starts, and the agent column ends where Connections starts.
					// With Agent at 17 and Connections at 27, a row with 4 at column 0, OcsAgent
					// at 17 and 7 at 27 yields client 4, agent OcsAgent and count 7.
					String indexPos = getIndexPosition(line, "Agent", "Connections");
					int agentPos = indexPos.indexOf("#");

					clientAgent = convertInt(indexPos.substring(0, agentPos));
					conn = convertInt(indexPos.substring(agentPos + 1));
					// A missing header word gives -1 from indexOf, which aborts the whole parse.
					if (clientAgent < 0 || conn < 0)
					{
						return false;
					}

					lineCnt++;
					if (lineCnt <= size)
						line = (String) aList.get(lineCnt);

					if (line != null && line.length() > 0)
						line = line.trim();

					// Rows are read only when a dashed underline follows the header.
					if (line.startsWith("---"))
					{
						for (int i = lineCnt + 1; i < size; i++)
						{
							list = new ArrayList();

							client = "";
							line = (String) aList.get(i);

							if (line == null || line.length() == 0)
								continue;
							line = line.trim();

							if (line.startsWith("[Client Version") || line.startsWith("Client Version")
									|| line.startsWith("Total Unique Users/Clients") || line.startsWith("Connected Users"))
							{
								// A following section header ends this block; the outer loop
								// resumes on the header line itself.
								lineCnt = i - 1;
								break;
							}

							// A dashed line also ends the block; the outer loop resumes after it.
							if (line.startsWith("---"))
							{
								lineCnt = i;
								break;
							}

							client = getSubString(line, 0, clientAgent);
							connection = getSubString(line, clientAgent, conn);
							key = client + "_" + connection;

							// The count is whatever follows the Connections column; empty or
							// non-numeric text becomes -5.
							userConn = convertDouble(getSubString(line, conn, line.length()));
							list.add(new Double(userConn));

							htClient.put(key, list);

							line = client + "~*~" + connection + "~*~" + userConn;
							ddAgtClient.add(line);
						}
						// Skips the Total and Connected Users checks for this header line.
						continue;
					}
				}

				if (line.startsWith("Total Unique Users/Clients"))
				{
					// The summary uses the shared index so that each getMeasureValue call reads
					// the next line: dashes at index, then the five labelled lines in the order
					// below.
					index = lineCnt + 1;
					if (index <= size)
						line = (String) aList.get(index);

					if (line != null && line.length() > 0)
						line = line.trim();

					if (line.startsWith("---"))
					{
						availableConnections = getMeasureValue("Users Connected");
						enabledUsers = getMeasureValue("Lync Enabled Users");
						voiceEnabledUsers = getMeasureValue("Voice Enabled Users");
						percentEnabledConnected = getMeasureValue("Percentage of Enabled Users Connected");
						clientVersionsConnected = getMeasureValue("Client Versions Connected");

						userList.add(new Double(availableConnections));
						userList.add(new Double(enabledUsers));
						userList.add(new Double(voiceEnabledUsers));
						userList.add(new Double(percentEnabledConnected));
						userList.add(new Double(clientVersionsConnected));

						// index now points at the fifth value line, so the outer loop resumes
						// after the summary block.
						lineCnt = index;
					}
				}

				// Connected Users
				// ---------------
				// <user> <connections>
				else if (line.startsWith("Connected Users"))
				{
					lineCnt++;
					if (lineCnt <= size)
						line = (String) aList.get(lineCnt);

					if (line != null && line.length() > 0)
						line = line.trim();

					if (line.startsWith("---"))
					{
						for (int i = lineCnt + 1; i < size; i++)
						{
							line = "";

							line = (String) aList.get(i);

							if (line == null || line.length() == 0)
								continue;
							line = line.trim();
							if (line.startsWith("---"))
							{
								lineCnt = i - 1;
								break;
							}

							// Only the first two space-separated tokens are used; for example,
							// user1 3 becomes user1~*~3.0.
							st = new StringTokenizer(line, " ");
							if (st.countTokens() >= 2)
							{
								key = st.nextToken();
								userConn = convertDouble(st.nextToken());
								line = key + "~*~" + userConn;
							}
							else
								line = "";

							ddUserConn.add(line);
						}
						// Leaves the outer loop, so Connected Users is the last block parsed and
						// anything after it is ignored.
						break;
					}
				}

			}
		}

		if (isDebugMode)
		{
			System.out.println(reportingName + " " + entity + " LSScriptBase Client User DD : " + ddAgtClient);
			System.out.println(reportingName + " " + entity + " LSScriptBase User Connection DD : " + ddUserConn);
			System.out.println(reportingName + " " + entity + " LSScriptBase Total Enabled Users : " + enabledUsers);
			System.out.println(reportingName + " " + entity + " LSScriptBase Available Connections :  " + availableConnections);
			System.out.println(reportingName + " " + entity + " LSScriptBase Currently Connected Clients : " + clientVersionsConnected);
			System.out.println(reportingName + " " + entity + " LSScriptBase Currently Enabled Voice Users :  " + voiceEnabledUsers);
			System.out.println(reportingName + " " + entity + " LSScriptBase Percentage of enabled users connected :  "
					+ percentEnabledConnected);
		}

		return true;
	}

	/**
	 * Returns the trimmed substring, or an empty string for null or empty text or for out-of-range
	 * indices, which print a stack trace instead of throwing.
	 */
	public String getSubString(String text, int startIndx, int endIndx)
	{
		String temp = "";
		try
		{
			if (text == null || text.length() <= 0)
				return temp;

			temp = text.substring(startIndx, endIndx);

			if (temp != null && temp.length() > 0)
				temp = temp.trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Advances the shared index, finds label on that line and parses the number after it, removing
	 * any "%" and what follows; for example "Percentage of Enabled Users Connected 42.5 %" gives
	 * 42.5. A missing label gives 0, and an unparsable value gives -5.
	 */
	public double getMeasureValue(String label)
	{
		String line = "";
		String valueText = "";
		double measureVal = 0.0D;

		index++;
		if (index <= size)
			line = (String) aList.get(index);

		if (line != null && line.length() > 0)
			line = line.trim();

		if (line.startsWith(label) || line.indexOf(label) >= 0)
		{
			int strLen = label.length();
			int pos = line.indexOf(label);
			pos = pos + strLen;
			valueText = getSubString(line, pos, line.length());

			if (valueText != null && valueText.length() > 0)
			{
				int percentPos = valueText.indexOf("%");
				if (percentPos >= 0)
					valueText = getSubString(valueText, 0, percentPos);

				if (valueText != null && valueText.length() > 0)
					valueText = valueText.trim();
			}
			measureVal = convertDouble(valueText);
		}
		return measureVal;
	}

	/**
	 * Returns the positions of strt and end joined by #, for example 17#27, or only the strt
	 * position when end is null or empty; a missing word shows as -1.
	 */
	public String getIndexPosition(String text, String strt, String end)
	{
		int startIndx = 0;
		int endIndx = 0;
		int endwordLen = 0;
		String temp = "";

		if (end != null)
			endwordLen = end.length();

		try
		{
			if (endwordLen > 0)
			{
				startIndx = text.indexOf(strt);
				endIndx = text.indexOf(end);
				temp = startIndx + "#" + endIndx;
			}
			else
			{
				startIndx = text.indexOf(strt);
				temp = startIndx + "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * -5 marks a null, empty or unparsable value.
	 */
	public double convertDouble(String value)
	{
		double val = -5;
		try
		{
			if (value == null || value.length() <= 0)
				return val;
			val = Double.parseDouble(value);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Gives 0 for null, empty or unparsable input.
	 */
	public int convertInt(String value)
	{
		int val = 0;
		try
		{
			if (value == null || value.length() <= 0)
				return val;
			val = Integer.parseInt(value);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * A shallow clone lets callers keep the result after the next getData replaces htClient;
	 * returns null when empty.
	 */
	public Hashtable getClientInfo()
	{
		try
		{
			if (htClient == null || htClient.size() <= 0)
				return null;

			return (Hashtable) htClient.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shallow clone of the five summary values, or null when the Total block was not parsed.
	 */
	public ArrayList getUserInfo()
	{
		try
		{
			if (userList == null || userList.size() <= 0)
				return null;

			return (ArrayList) userList.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shallow clone of the client rows, or null when none were parsed.
	 */
	public ArrayList getClientDDList()
	{
		try
		{
			if (ddAgtClient == null || ddAgtClient.size() <= 0)
				return null;

			return (ArrayList) ddAgtClient.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shallow clone of the per-user rows, or null when none were parsed.
	 */
	public ArrayList getUserDDList()
	{
		try
		{
			if (ddUserConn == null || ddUserConn.size() <= 0)
				return null;

			return (ArrayList) ddUserConn.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs getData only when at least 90% of measurePeriod, compared directly with the millisecond
	 * difference, has passed since this reportingName last ran; for example, a period of 300000
	 * gives a threshold of 270000. Otherwise it returns true, and callers read the previous
	 * results.
	 */
	public boolean collectValues()
	{
		boolean flag = true;
		long prevTime = 0L;

		synchronized (syncFlag)
		{
			try
			{
				Long prevTimeLong = (Long) htLastTime.get(reportingName);
				if (null != prevTimeLong)
				{
					prevTime = prevTimeLong.longValue();
				}

				long currTime = System.currentTimeMillis();
				long diff = currTime - prevTime;

				if (isDebugMode)
					System.out.println(new Date() + " [LSScriptBase] " + entity + "\tdiff =" + diff + "\tmeasurePeriod=" + 0.90d
							* measurePeriod);

				if (diff >= 0.90d * measurePeriod)
				{
					if (isDebugMode)
						System.out.println(new Date() + " [LSScriptBase] " + entity + "\tcalling getData");
					if (getData() == false)
					{
						flag = false;
					}
					// The time is stored even when getData fails, so a failed run is not retried
					// until the next window.
					htLastTime.put(reportingName, new Long(currTime));
				}

			}
			catch (Exception e)
			{
				// An exception is logged and leaves flag true.
				String str = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", "LSScriptBase", str);
			}
		}
		return flag;
	}
}
