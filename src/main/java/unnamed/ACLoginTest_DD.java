/*
 * Builds and uploads detail rows for four of ACLoginTest's measures. Each *_dd method casts the
 * test to ACLoginTest, reads one of its public collections and groups the entries by a key through
 * sort or sortLogouts. It then adds every row with addLine, latest key first, before calling
 * uploadResults. An empty or null collection returns before any upload. sort and sortLogouts
 * replace unsortedMap and unsortedLogoutsMap on each call, so they must run just before those maps
 * are read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ACLoginTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call.
	 */
	boolean uploadStatus = false;
	
	public ACLoginTest_DD(String tableName)
	{
		super(tableName);
	}
	
	/**
	 * Filled by sort, mapping each dateTime to the rows that share it.
	 */
	Map unsortedMap = new HashMap();
	/**
	 * Filled by sortLogouts, mapping each grouping key to its raw logout rows.
	 */
	Map unsortedLogoutsMap = new HashMap();
	
	/**
	 * Rows come from userSessionList, the sessions still open after the last computeMeasures call.
	 */
	public void total_login_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			ACLoginTest acLoTest = (ACLoginTest) test;
			Set userSet = acLoTest.userSessionList;
			if (userSet == null || userSet.size() == 0)
			{
				return;
			}
			
			String[] keyArray = sort(userSet);
			
			for (int i = 0; i < keyArray.length; i++)
			{
				String key = keyArray[i];
				// Keys come from the map itself, so list is not null here.
				ArrayList list = (ArrayList) unsortedMap.get(key);

				int listSize = list.size();
				for (int j = 0; j < listSize; j++)
				{
					addLine((String) list.get(j));
				}
			}
		}
		catch(Exception e)
		{
			// A failure while adding rows is logged, and the upload below still runs with the rows
			// added so far.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading ACloginTest");
		}
	}
	
	/**
	 * Rows from seslogOutList are added as the raw ~!~-joined strings, not split into fieldSep
	 * columns.
	 */
	public void ses_logout_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			ACLoginTest acLoTest = (ACLoginTest) test;
			ArrayList logOutList = acLoTest.seslogOutList;
			if (logOutList == null || logOutList.size() == 0)
			{
				return;
			}
			
			String[] keyArray = sortLogouts(logOutList);
			
			for (int i = 0; i < keyArray.length; i++)
			{
				String key = keyArray[i];
				ArrayList list = (ArrayList) unsortedLogoutsMap.get(key);

				int listSize = list.size();
				for (int j = 0; j < listSize; j++)
				{
					addLine((String) list.get(j));
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading ACApplicationTest Test");
		}
	}
	
	/**
	 * Rows come from newLoginSet, this cycle's logins without a matching logout.
	 */
	public void new_login_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state ,EgTest test)
	{
		try
		{
			ACLoginTest acLoTest = (ACLoginTest) test;
			Set newLogIn = acLoTest.newLoginSet;
			if (newLogIn == null || newLogIn.size() == 0)
			{
				return;
			}
			
			String[] keyArray = sort(newLogIn);
			
			for (int i = 0; i < keyArray.length; i++)
			{
				String key = keyArray[i];
				ArrayList list = (ArrayList) unsortedMap.get(key);

				int listSize = list.size();
				for (int j = 0; j < listSize; j++)
				{
					addLine((String) list.get(j));
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading ACApplicationTest Test");
		}
		
	}
	
	/**
	 * failedLoginList entries share the user~server~client~dateTime form, so sort handles them as
	 * well.
	 */
	public void failed_login_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test )
	{
		try
		{
			ACLoginTest acLoTest = (ACLoginTest) test;
			Set failList = acLoTest.failedLoginList;
			if (failList == null || failList.size() == 0)
			{
				return;
			}
			
			String[] keyArray = sort(failList);
			
			for (int i = 0; i < keyArray.length; i++)
			{
				String key = keyArray[i];
				ArrayList list = (ArrayList) unsortedMap.get(key);

				int listSize = list.size();
				for (int j = 0; j < listSize; j++)
				{
					addLine((String) list.get(j));
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading ACApplicationTest Test");
		}
		
	}
	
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
	 * StringTokenizer treats "~!~" as the set of characters '~' and '!', so widening "~" to "~!~"
	 * leaves the tokens unchanged, and a '!' inside a field also splits it. Entries with fewer
	 * than four tokens are dropped.
	 */
	private String[] sort(Set logInSet)
	{
		unsortedMap = new HashMap();
		for (String str : (Set<String>)logInSet)
		{
			str = replace(str, "~" , "~!~");
			StringTokenizer st = new StringTokenizer(str, "~!~");
			if (st.countTokens() >= 4)
			{
				String user = st.nextToken();
				String serIp = st.nextToken();
				String clientip = st.nextToken();
				String dateTime = st.nextToken();
				
						
				// Row columns are date, empty, user, client, server, empty; client and server swap
				// places relative to the entry.
				String input_line = dateTime + fieldSep + "" + fieldSep + user + fieldSep + clientip + fieldSep + serIp + fieldSep + "";
				
				List outList = (ArrayList)unsortedMap.get(dateTime);
				if (outList == null || outList.isEmpty())
				{
					List newList = new ArrayList();
					newList.add(input_line);
					unsortedMap.put(dateTime, newList);
				} 
				else
				{
					outList.add(input_line);
				}
			}
		}
		String[] sortedKeys = new String[unsortedMap.size()];
		unsortedMap.keySet().toArray(sortedKeys);
		// Keys are compared as strings in descending order. Because of the "yyyy-MM-dd HH:mm:ss"
		// layout, this puts later times first.
		Arrays.sort(sortedKeys, Collections.reverseOrder());
		return sortedKeys;
	}

	/**
	 * Entries from getCompreTwoHash give six tokens: login time, logout time, user, client,
	 * server, minutes. The second token, the logout time, is the grouping key, so the reverse sort
	 * lists the latest logouts first; shorter entries are dropped.
	 */
	private String[] sortLogouts(ArrayList logOutList)
	{
		unsortedLogoutsMap = new HashMap();
		int listSize = logOutList.size();
		for (int i = 0; i < listSize; i++)
		{
			String str = (String) logOutList.get(i);
			StringTokenizer st = new StringTokenizer(str, "~!~");
			if (st.countTokens() >= 6)
			{
				st.nextToken();
				String usIp = st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();

				List outList = (ArrayList)unsortedLogoutsMap.get(usIp);
				if (outList == null || outList.isEmpty())
				{
					List newList = new ArrayList();
					newList.add(str);
					unsortedLogoutsMap.put(usIp, newList);
				} 
				else
				{
					outList.add(str);
				}
			}
		}
		String[] sortedKeys = new String[unsortedLogoutsMap.size()];
		unsortedLogoutsMap.keySet().toArray(sortedKeys);
		Arrays.sort(sortedKeys, Collections.reverseOrder());
		return sortedKeys;
	}
	
	
}
