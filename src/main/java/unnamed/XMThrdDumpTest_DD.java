/*
 * Turns per-state thread-dump rows into upload lines. Each of the four methods casts the passed
 * test to XMThrdDumpTest and walks one list of HTML table-row strings together with its Hashtable
 * of stack traces keyed by thread name. For each row it builds a fieldSep-joined line from the
 * <td> cells, converting cells that end in "ns)" to seconds. It then appends the stack trace of
 * the thread named in the row's link cell and passes the line to addLine. After the rows, each
 * method calls uploadResults whether or not parsing failed and stores its result in the shared
 * uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMThrdDumpTest_DD extends EgTest_DD
{
 
	/**
	 * Result of the latest uploadResults call made by any of the four methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus=false;
	/**
	 * Only forwards tName to the EgTest_DD constructor.
	 */
	public XMThrdDumpTest_DD(String tName)
	{
		super(tName);
		
	}
	
	/**
	 * DDTest for table containing data parsed from Thread dump of WAITING threads
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param testStartTime
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void wait_state_count_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String testStartTime,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test
			)
	{
		// Parsing and uploading sit in separate try blocks. A malformed row ends this loop early,
		// but the lines added before it are still uploaded by the second block.
		try
		{
			// A test of any other type throws ClassCastException here, which the catch below logs;
			// the upload below still runs.
			XMThrdDumpTest testObj=(XMThrdDumpTest)test;
			ArrayList wtDDList=testObj.waitingDDList;
			Hashtable wtStackTrace=testObj.waitingStackTrace;
			// A null list skips the loop, and an empty one runs it zero times, so only the upload
			// happens.
			if(wtDDList != null && wtDDList.size() >= 0 )
			{
				int totalElems=wtDDList.size();
				for(int i=0;i<totalElems;i++)
				{	
					// val and thrdName start empty for every row, so a row without a link cell
					// looks up its stack trace under the empty name.
					String val="";
					String thrdName="";
					String dataLine=(String)wtDDList.get(i);
					if(dataLine != null && dataLine.length() > 0 )
					{
						// Each pass cuts one <td>...</td> cell off the front of dataLine. A <td>
						// with no later </td> makes substring throw, which ends parsing of this
						// row and of every remaining row.
						while(dataLine.indexOf("<td>")> -1)
						{
							String columnValue=dataLine.substring(dataLine.indexOf("<td>")+"<td>".length(), dataLine.indexOf("</td>"));
							// A link cell holds the thread name: the text after its first '>' up
							// to </a>. For example, <a href="x">Worker-3</a> gives Worker-3, which
							// is also kept as the key for the stack-trace lookup.
							if(columnValue.indexOf("<a href") > -1)
							{
								columnValue=columnValue.substring(columnValue.indexOf(">")+1,columnValue.indexOf("</a>"));
								thrdName=columnValue;
							}
							else if(columnValue.endsWith("ns)"))
							{
								columnValue=columnValue.trim();
								// Only cells whose untrimmed text ends in "ns)" reach here. The
								// text between the first '(' and "ns)" is read as nanoseconds and
								// divided by 10^9, e.g. "12 (1500000000ns)" gives 1.5, stored as
								// the string "1.5". Text there that is not a number throws
								// NumberFormatException.
								double waitTime=Double.parseDouble(columnValue.substring(columnValue.indexOf("(")+1,columnValue.indexOf("ns)")).trim());
								waitTime=(waitTime/(1000 * 1000 * 1000));
								columnValue=waitTime+"";
							}
							
							// Every cell value, converted or not, is followed by fieldSep, so the
							// line ends with one separator before any stack trace is appended.
							val+=columnValue.trim()+fieldSep;
							dataLine=dataLine.substring(dataLine.indexOf("</td>")+"</td>".length() );
						}
					}
					// The stack trace goes directly after that trailing separator, making it the
					// last field of the line.
					if(wtStackTrace != null && wtStackTrace.containsKey(thrdName) )
					{
						String stackTrace=(String)wtStackTrace.get(thrdName);
						val+=stackTrace;
					}
					// Drops the trailing separator left when no stack trace was appended, e.g.
					// cells A and B give A+fieldSep+B.
					if(val.endsWith(fieldSep))
					{
						val=val.substring(0, (val.length()- fieldSep.length()) );
					}
					// A row that is null, empty or has no cells still adds a line, which is empty
					// unless a stack trace is stored under the empty name.
					addLine(val);
						
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try
		{
			// Runs even after a parsing failure. An exception here is logged with a fixed message
			// and its stack trace is not kept.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,testStartTime,msmtHost, msmtTime,state );
			if(uploadStatus)
			{
			}
		
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMThrdDumpTest_DD Test");
		}
	}
	
	
	
	
	/**
	 * DDTest for table containing data parsed from Thread dump of RUNNABLE threads
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param testStartTime
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void runnable_state_count_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String testStartTime,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test
			)
	{
		// Same row parsing and upload as wait_state_count_dd, applied to runnableDDList and
		// runnableStackTrace of the XMThrdDumpTest.
		try
		{
			XMThrdDumpTest testObj=(XMThrdDumpTest)test;
			ArrayList rnDDList=testObj.runnableDDList;
			Hashtable rnStackTrace=testObj.runnableStackTrace;
			if(rnDDList != null && rnDDList.size() >= 0 )
			{
				int totalElems=rnDDList.size();
				for(int i=0;i<totalElems;i++)
				{	
					String val="";
					String thrdName="";
					String dataLine=(String)rnDDList.get(i);
					if(dataLine != null && dataLine.length() > 0 )
					{
						while(dataLine.indexOf("<td>")> -1)
						{
							String columnValue=dataLine.substring(dataLine.indexOf("<td>")+"<td>".length(), dataLine.indexOf("</td>"));
							if(columnValue.indexOf("<a href") > -1)
							{
								columnValue=columnValue.substring(columnValue.indexOf(">")+1,columnValue.indexOf("</a>"));
								thrdName=columnValue;
							}
							else if(columnValue.endsWith("ns)"))
							{
								columnValue=columnValue.trim();
								double waitTime=Double.parseDouble(columnValue.substring(columnValue.indexOf("(")+1,columnValue.indexOf("ns)")).trim());
								// Same nanosecond-to-second conversion, e.g. "(250000000ns)" gives
								// 0.25.
								waitTime=(waitTime/(1000 * 1000 * 1000));
								columnValue=waitTime+"";
							}
							
							val+=columnValue.trim()+fieldSep;
							dataLine=dataLine.substring(dataLine.indexOf("</td>")+"</td>".length() );
						}
					}
					if(rnStackTrace != null && rnStackTrace.containsKey(thrdName) )
					{
						String stackTrace=(String)rnStackTrace.get(thrdName);
						val+=stackTrace;
					}
					if(val.endsWith(fieldSep))
					{
						val=val.substring(0, (val.length() - fieldSep.length()) );
					}
					addLine(val);
						
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try
		{
			// Uploads whatever lines the loop added before any failure; upload errors are only
			// logged.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,testStartTime,msmtHost, msmtTime,state );
			if(uploadStatus)
			{
			}
		
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMThrdDumpTest_DD Test");
		}
	}
	
	
	/**
	 * DDTest for Table containing data parsed  from Thread dump of TIMED WAIT threads
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param testStartTime
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void timed_wait_state_count_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String testStartTime,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test
			)
	{
		// Same row parsing and upload as wait_state_count_dd, applied to timedWaitingDDList and
		// timedWaitingStacktrace.
		try
		{
			XMThrdDumpTest testObj=(XMThrdDumpTest)test;
			ArrayList twDDList=testObj.timedWaitingDDList;
			Hashtable twStackTrace=testObj.timedWaitingStacktrace;
			if(twDDList != null && twDDList.size() >= 0 )
			{
				int totalElems=twDDList.size();
				for(int i=0;i<totalElems;i++)
				{	
					String val="";
					String thrdName="";
					String dataLine=(String)twDDList.get(i);
					if(dataLine != null && dataLine.length() > 0 )
					{
						while(dataLine.indexOf("<td>")> -1)
						{
							String columnValue=dataLine.substring(dataLine.indexOf("<td>")+"<td>".length(), dataLine.indexOf("</td>"));
							if(columnValue.indexOf("<a href") > -1)
							{
								columnValue=columnValue.substring(columnValue.indexOf(">")+1,columnValue.indexOf("</a>"));
								thrdName=columnValue;
							}
							else if(columnValue.endsWith("ns)"))
							{
								columnValue=columnValue.trim();
								double waitTime=Double.parseDouble(columnValue.substring(columnValue.indexOf("(")+1,columnValue.indexOf("ns)")).trim());
								// Divides by 10^9, e.g. 3000000000 ns gives 3.0 seconds.
								waitTime=(waitTime/(1000 * 1000 * 1000));
								columnValue=waitTime+"";
							}
							
							val+=columnValue.trim()+fieldSep;
							dataLine=dataLine.substring(dataLine.indexOf("</td>")+"</td>".length() );
						}
					}
					if(twStackTrace != null && twStackTrace.containsKey(thrdName) )
					{
						String stackTrace=(String)twStackTrace.get(thrdName);
						val+=stackTrace;
					}
					if(val.endsWith(fieldSep))
					{
						val=val.substring(0, (val.length()-fieldSep.length()) );
					}
					addLine(val);
						
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try
		{
			// Runs regardless of how the parsing block ended.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,testStartTime,msmtHost, msmtTime,state );
			if(uploadStatus)
			{
			}
		
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMThrdDumpTest_DD Test");
		}
	}
	
	
	/**
	 * DDTest for table containing data parsed from Thread dump of BLOCKED threads
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param testStartTime
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void blocked_state_count_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String testStartTime,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test
			)
	{
		// Same row parsing and upload as wait_state_count_dd, applied to blockedDDList and
		// blockedStacktrace.
		try
		{
			XMThrdDumpTest testObj=(XMThrdDumpTest)test;
			ArrayList bwDDList=testObj.blockedDDList;
			Hashtable bwStackTrace=testObj.blockedStacktrace;
			if(bwDDList != null && bwDDList.size() >= 0 )
			{
				int totalElems=bwDDList.size();
				for(int i=0;i<totalElems;i++)
				{	
					String val="";
					String thrdName="";
					String dataLine=(String)bwDDList.get(i);
					if(dataLine != null && dataLine.length() > 0 )
					{
						while(dataLine.indexOf("<td>")> -1)
						{
							String columnValue=dataLine.substring(dataLine.indexOf("<td>")+"<td>".length(), dataLine.indexOf("</td>"));
							if(columnValue.indexOf("<a href") > -1)
							{
								columnValue=columnValue.substring(columnValue.indexOf(">")+1,columnValue.indexOf("</a>"));
								thrdName=columnValue;
							}
							else if(columnValue.endsWith("ns)"))
							{
								columnValue=columnValue.trim();
								double waitTime=Double.parseDouble(columnValue.substring(columnValue.indexOf("(")+1,columnValue.indexOf("ns)")).trim());
								// Divides by 10^9, e.g. 500000000 ns gives 0.5 seconds.
								waitTime=(waitTime/(1000 * 1000 * 1000));
								columnValue=waitTime+"";
							}
							
							val+=columnValue.trim()+fieldSep;
							dataLine=dataLine.substring(dataLine.indexOf("</td>")+"</td>".length() );
						}
					}
					if(bwStackTrace != null && bwStackTrace.containsKey(thrdName) )
					{
						String stackTrace=(String)bwStackTrace.get(thrdName);
						val+=stackTrace;
					}
					if(val.endsWith(fieldSep) )
					{
						val=val.substring(0,(val.length()-fieldSep.length()) );
					}
					addLine(val);
						
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try
		{
			// Runs regardless of how the parsing block ended; the result replaces uploadStatus.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,testStartTime,msmtHost, msmtTime,state );
			if(uploadStatus)
			{
			}
		
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMThrdDumpTest_DD Test");
		}
	}
	
}
