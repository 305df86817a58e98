/*
 * Reads newly appended lines of a log file, picks out audit entries for the monitored host, and
 * counts distinct successful and failed operations per variable name. The constructor reads
 * log_File_Path. computeMeasures passes that path to collectValues, fetches new lines with
 * getNewUpdatedLines, and keeps only lines that contain the target's dotted IP from getIpString or
 * its short host name from getHostString. Parsed messages go into successTable and failedTable as
 * sorted sets keyed by variable name, and the static infoList gathers every non-login variable
 * name seen. One measure is then added per name, with the success count first and the failure
 * count second; freeTest replaces both tables but leaves infoList.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class ACOperateTest extends AppCLogBase
{
	public String logFilePath="";
	/**
	 * Maps each variable name to a TreeSet of distinct message strings from lines containing
	 * "success"; ACOperateTest_DD reads this table to print detail lines.
	 */
	public Hashtable successTable = new Hashtable();
	/**
	 * Same shape as successTable, filled from lines containing "fail".
	 */
	public Hashtable failedTable = new Hashtable();
	/**
	 * Static, so names accumulate across instances and across computeMeasures passes in the same
	 * JVM; freeTest does not clear it, so a name seen once keeps getting a measure, with zero
	 * counts when no new line mentions it.
	 */
	public static HashSet infoList = new HashSet();
	public ACOperateTest(String[] args)
	{		
		super(args);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest   = true;
		needAgentlessDD=true;
		// A missing parameter is only logged; logFilePath then stays null and is handed to
		// collectValues as is.
		logFilePath = getValueForParam("log_File_Path");
		if(logFilePath!=null)
		{
			logFilePath=logFilePath.trim();
		}
		else
		{
			logToErrorFile(entity, "Error", "plese enter the log file path");
			return;
		}		
	}
	
	public static void main(String[] args) 
	{
		// Runs a single collection pass with an empty parameter table.
		ACOperateTest operateTest = new ACOperateTest(args);
		Hashtable inputParams = new Hashtable();			
		operateTest.computeMeasures(inputParams);
	
	}
	public void computeMeasures(Hashtable arg0)
	{
		
		try
		{
			// collectValues must succeed before getNewUpdatedLines is called; if it fails, the
			// pass ends without adding measures.
			final boolean collected =collectValues(logFilePath);
			if (!collected)
			{
				System.out.println(reportingName + "[ACOperateTest] Unable to collect data");
				return;
			}
			ArrayList logs =getNewUpdatedLines(reportingName);
			if (debug)
			{
				System.out.println(reportingName + "[ACOperateTest] alertLogsData= "+logs);
			}
			String ipString =getIpString();
			String hostString =getHostString();
			if(logs==null || logs.size()==0)
			{
				System.out.println(reportingName + " [ACOperateTest] No new lines in the AppController log file ");
				return;
			}
			for(int i=0;i<logs.size();i++)
			{
				String line = (String)logs.get(i);
				if(line==null || line.trim().length()==0)
					continue;
				int startIndex=0;
				
				// Lines containing /ACAPP are skipped entirely.
				if (line.indexOf("/ACAPP")==-1)
				{
				
				// startIndex begins at 0, so if the IP lookup returned an empty string the line is
				// kept without any host check and the host-name fallback is never tried; the host
				// name is tried only when a non-empty IP is absent from the line.
				if(ipString!=null && ipString.length()>0)
				startIndex=line.indexOf(ipString );
				if(startIndex==-1)
				if(hostString!=null && hostString.length()>0)
				startIndex=line.indexOf(hostString);
				if(startIndex >-1)
				{
					final int targetSessionStart = line.indexOf("(Audit)");
					if(targetSessionStart>-1)
					{
						// The payload starts 8 characters after the start of (Audit): the
						// 7-character marker plus one following character.
						final String auditInfo = line.substring(targetSessionStart+8);
						if(auditInfo==null || auditInfo.length()==0)
							continue;
						auditInfo.trim();
						// StringTokenizer returns no token for empty text between two consecutive
						// delimiters, so each pair of adjacent quotes becomes a quoted dash first;
						// otherwise an empty field would shift every later position.
						final  String auditData = replace(auditInfo,"\"\"", "\"-\"");
						StringTokenizer tokens = new StringTokenizer(auditData,"\"");
						// Twenty tokens are read below by position, so shorter lines are skipped
						// rather than letting nextToken throw, which would abort the whole loop
						// through the outer catch.
						if(tokens.countTokens() <20)
							continue;
						String serverTime = tokens.nextToken();
						if(serverTime==null || serverTime.length()==0)
							serverTime="-";
						// Every T becomes a space, so a timestamp written as date, T, time reads
						// as date space time.
						final String machineTime = replace(serverTime.trim(),"T"," ");
						String userName = tokens.nextToken();
						if(userName ==null||  userName.length()==2)
							userName="-";
						userName = userName.trim();
						// fields 3 to 7 are not reported
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						String targetIP = tokens.nextToken();
						if(targetIP==null || targetIP.length()==0)
							targetIP="-";
						targetIP=targetIP.trim();
						tokens.nextToken();
						// Token 10 is the key used for both tables and for infoList.
						String variableName = tokens.nextToken();
						if(variableName==null || variableName.length()==0)
							variableName = "-";
						variableName = variableName.trim();
						// fields 11 to 17 are not reported
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						// Token 18 is the description; tokens 19 and 20 are read only to consume
						// them.
						String description = tokens.nextToken();
						if(description==null || description.length()==0)
							description = "-";
						description =description.trim();
						tokens.nextToken();
						tokens.nextToken().trim();
						String varNames = variableName.toLowerCase();
						// Names containing login or logout, in any case, are neither listed nor
						// counted.
						if(varNames.indexOf("login")==-1 && varNames.indexOf("logout")==-1)
						{
						infoList.add(variableName);
						// Fields are joined with ~!~ and all double quotes are stripped, so values
						// a, b, c, d give a~!~b~!~c~!~d.
						String message = machineTime+"~!~"+userName+"~!~"+targetIP+"~!~"+description;
						message =replace(message,"\"","");
						final String perfInfo =line.toLowerCase();
						
						
						// The whole lower-cased line is checked, not just the description, so a
						// line containing both words lands in both tables, and one containing
						// neither is listed in infoList but counted in neither.
						if(perfInfo.indexOf("failed") >=0 || perfInfo.indexOf("fail")>=0)
						{
							// The TreeSet keeps messages sorted and drops exact duplicates, so
							// repeated identical lines count once.
							final TreeSet treeSet = new TreeSet();
							treeSet.add(message);
							if(failedTable.containsKey(variableName))
							{
								TreeSet failedList =(TreeSet)failedTable.get(variableName);
								failedList.addAll(treeSet);
								failedTable.put(variableName,failedList);
							}
							else
								failedTable.put(variableName,treeSet);
						}
						if(perfInfo.indexOf("success") >=0 || perfInfo.indexOf("successful")>=0)
						{
							final TreeSet treeSet = new TreeSet();
							treeSet.add(message);
							if(successTable.containsKey(variableName))
							{
								TreeSet successList =(TreeSet)successTable.get(variableName);
								successList.addAll(treeSet);
								successTable.put(variableName,successList);
							}
							else
								successTable.put(variableName,treeSet);
						}
					}	
					}
				}
				}
			}
			
			
			// Each name gets one measure: the number of distinct success messages, then the number
			// of distinct failure messages, with 0 for a name missing from a table.
			if(infoList!=null && infoList.size() >0){
			final Iterator itr9 	= infoList.iterator();
			while(itr9.hasNext())							
			{	
				final String key = (String)itr9.next();
				TreeSet treeSet9 = (TreeSet)successTable.get(key);
				if(treeSet9 ==null || treeSet9.size() ==0)
					treeSet9 = new TreeSet();
				TreeSet treeSet10 = (TreeSet)failedTable.get(key);
				if(treeSet10 ==null || treeSet10.size() ==0)
					treeSet10 = new TreeSet();
				final ArrayList measurements = new ArrayList();
				final double value1 = treeSet9.size();
				final double value2 = treeSet10.size();
				measurements.add(new Double(value1));
				measurements.add(new Double(value2));
			
				
				addNewMeasure(key,measurements);
			}
			}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Replaces each non-overlapping occurrence from left to right, so replace("aXXb","XX","Y")
	 * gives "aYb"; an empty remainder after the last match adds nothing.
	 */
	private String replace(String source, String pattern, String replace)
	{ 
	    final StringBuffer result = new StringBuffer(); 
	    while (source.indexOf(pattern) > -1) 
	    { 
	        result.append(source.substring(0, source.indexOf(pattern)) + replace);
	        source = source.substring(source.indexOf(pattern) + pattern.length(), source.length());
	    }
	    if (source.length() > 0) 
	        result.append(source); 
	    return result.toString(); 
	}

	
	private String getHostString()
	{
		
		String hostName ="";
		try
		{
			// Keeps only the label before the first dot, so a.b.c becomes a; any lookup failure is
			// logged and yields an empty string.
			final InetAddress ia =InetAddress.getByName(targetHost);
			hostName = ia.getHostName();
			final int index =hostName.indexOf(".");
			if(index >-1)
				hostName =hostName.substring(0,index);
		}		
		catch (Exception e) {
			final String exc = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity,exc);
		}
		return hostName;
		
	}
	private String getIpString()
	{
		String ip ="";
		try
		{
			InetAddress addr = InetAddress.getByName(targetHost);
			byte[] ipAddr = addr.getAddress();

			for (int i=0; i< ipAddr.length; i++) 
			{
				if (i > 0) 
				{
					ip += ".";
				}
				// Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -64 prints
				// as 192; a 16-byte address also comes out as 16 dotted numbers.
				ip += ipAddr[i]&0xFF;
			}
		}
		catch (Exception e) {
			final String exc = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity,exc);
		}
		return ip;
	}
	
	/**
	 * Empty tables make the next pass count from zero; infoList is left as is.
	 */
	public void freeTest()
	{
		successTable = new Hashtable();
		failedTable = new Hashtable();
	}
	
}
