/*
 * Reads new lines from a log file and counts, per console operation, how many distinct entries
 * succeeded and how many failed. computeMeasures checks file access, lets collectValues and
 * getNewUpdatedLines supply the new lines, and parses each line after its "CONSOLE:" prefix. Each
 * parsed entry goes into successTable or failedTable under its operation. One measure per
 * operation name in infoList carries the success and failure counts. XMConsolOperTest_DD reads the
 * two tables to list the entries behind those counts, and freeTest resets both tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMConsolOperTest extends XMLogBase{
	//============== global variables===================
	String logFilePath = "";
	String searchString = "";
	String searchStringIdx = "";
	int searchIdx = 0;
	public Hashtable successTable = new Hashtable();
	public Hashtable failedTable = new Hashtable();
	/**
	 * Holds each operation name seen once; computeMeasures emits one measure per name.
	 */
	HashSet infoList = new HashSet();

	public XMConsolOperTest(String args[]){
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest=true;
      needAgentlessDD=true;

      // A search_string_index that does not parse as an integer leaves searchIdx at 0.
      searchString = getValueForParam("search_string").trim();
      searchStringIdx = getValueForParam("search_string_index").trim();
      try{
		  searchIdx = Integer.parseInt(searchStringIdx);
	  }
	  catch(Exception ee){}
      
      logFilePath  = getValueForParam("log_File_Path");
      if(logFilePath != null)
          logFilePath = logFilePath.trim();
      else
	{
	     logToErrorFile(entity, "Error","plese enter the log file path");
	}
   }

	public void computeMeasures(Hashtable oldTestData)
	{
		try
		{
			String dataStr = "";
			// A true result from checkFileAccess is treated as the file being missing or
			// unreadable.
			if(checkFileAccess(logFilePath))
			{
				String errStr = "\""+logFilePath+"\" not found (or) not accessible";
				logToErrorFile(entity, "Error",errStr);
		 	   	return;
			}
			if(!collectValues(logFilePath, searchString, searchIdx))
				 return;
			ArrayList al = getNewUpdatedLines(reportingName);
			if(al == null || al.size() == 0)
			{
				return;
			}
			for(int i=0; i<al.size(); i++)
			{
				String str = (String)al.get(i);
				// Skips blank lines and lines carrying "/XMAPP7", the suffix XMConnectionTest adds
				// to its User-Agent headers.
				if(str == null || str.trim().length()==0 || str.indexOf("/XMAPP7") != -1)
				{
					continue;
				}
				int idx = str.indexOf("CONSOLE:");
				if(idx<0)
				{
				    continue;
				}

				// 8 is the length of "CONSOLE:", so only the text after the marker is parsed.
				str = str.substring(idx+8).trim();
				// Turns each empty quoted field "" into "-" before splitting.
				str = replace(str, "\"\"", "\"-\"");
				ArrayList tokensArr = myTokenizer(str, " \"" );
				// Fields are split on space-quote, and a line with fewer than nine fields is
				// skipped.
				if(tokensArr == null || tokensArr.size() < 9)
				{
					continue;
				}
				String dateTime = nullCheck((String)tokensArr.get(0));
				String dateTimeStr = nullCheck((String)tokensArr.get(1));
				String user = "-";
				String ipAddress = "-";
				int diff = 0;
				System.out.println(tokensArr.size());
				// The field count shifts the indices. 9 fields give operation 4, status 5 and
				// details 8. 10 fields add a user at 4 and shift the rest to 5, 6 and 9. 11 or
				// more shift details once more, to 10.
				if(tokensArr.size() >= 10)
				{
					user = nullCheck((String)tokensArr.get(4));
					diff++;
				}
				String operation = nullCheck((String)tokensArr.get(4+diff));
				String operationStatus = nullCheck((String)tokensArr.get(5+diff));
				if(tokensArr.size() >= 11)
				{
					String uidstr = nullCheck((String)tokensArr.get(8));
					diff++;
				}
				String details = nullCheck((String)tokensArr.get(8+diff));

				// Login, Logout and "-" operations are ignored. A status matching none of the
				// success or failure words still adds the operation to infoList, where it reports
				// 0 and 0.
				if(operation.indexOf("Login")==-1 && operation.indexOf("Logout")==-1 && !operation.equals("-"))
				{
					infoList.add(operation);
					String valuesStr = dateTime+"~!~"+dateTimeStr+"~!~"+user+"~!~"+details;
					if(operationStatus.equalsIgnoreCase("failed") || operationStatus.equalsIgnoreCase("fail") || operationStatus.equalsIgnoreCase("failure"))
					{
						// Entries are sets of "dateTime~!~dateTimeStr~!~user~!~details" strings,
						// so identical lines count once.
						HashSet statHash = new HashSet();
						statHash.add(valuesStr);
						if(failedTable.containsKey(operation))
							((HashSet)failedTable.get(operation)).addAll(statHash);
						else
							failedTable.put(operation, statHash);
					}
					if(operationStatus.equalsIgnoreCase("success") || operationStatus.equalsIgnoreCase("successful") || operationStatus.equalsIgnoreCase("succeeded"))
					{
						HashSet statHash = new HashSet();
						statHash.add(valuesStr);
						if(successTable.containsKey(operation))
							((HashSet)successTable.get(operation)).addAll(statHash);
						else
							successTable.put(operation, statHash);
					}
				}
			}
			if(infoList != null && infoList.size() > 0)
			{
				Iterator it = infoList.iterator();
				while(it.hasNext())
				{
					 String opName = (String)it.next();
					 HashSet  successSet = (HashSet)successTable.get(opName);
					 if(successSet == null || successSet.size() == 0)
					 {
					      successSet = new HashSet();
					 }
					 HashSet  failSet = (HashSet)failedTable.get(opName);
					 if(failSet == null || failSet.size() == 0)
					 {
					      failSet = new HashSet();
					 }
					 ArrayList list = new ArrayList();
					 // The first value is the success count and the second the failure count; an
					 // operation absent from a table counts 0.
					 double  METRIC1 = successSet.size();
					 double METRIC2 = failSet.size();
					 list.add(new Double(METRIC1));
					 list.add(new Double(METRIC2));
					 addNewMeasure(opName, list);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private String replace(String str, String pattern, String replace)
	{
	    StringBuffer result = new StringBuffer( );
	    while(str.indexOf(pattern) > -1)
	    {
	        result.append( (str.substring(0, str.indexOf(pattern)) + replace));
	        str = str.substring(str.indexOf(pattern)+pattern.length(), str.length());
	    }
	    if (str.length() > 0)
	    {
	        result.append(str);
	    }
	    return(result.toString());
	}
	/**
	 * Maps null or empty to "-" and otherwise strips every double quote.
	 */
	private String nullCheck(String str)
	{
		if(str == null || str.length()==0)
		{
			return "-";
		}
		else
		{
			str	= replace(str,"\"","");
		}
		return str;
	}
	/**
	 * Splits on the whole separator string, not its single characters, and trims each piece; e.g.
	 * a "b "c with separator space-quote gives a, b and c. Adjacent separators yield empty pieces,
	 * which nullCheck turns into "-". Empty input gives an empty list, and the separator must be
	 * non-empty or the loop never advances.
	 */
	private ArrayList myTokenizer(String str, String token)
	{
		if(str ==null ||  str.length() == 0)
		{
			return new ArrayList();
		}
		ArrayList tokensArr = new ArrayList();
		int tokenLen = token.length();
		int start = 0;
		int idx2 = str.indexOf(token);
		String part = "";
		while(idx2 >= 0)
		{
			part = str.substring(start, idx2); 
			tokensArr.add(part.trim());
			start = idx2 + tokenLen;
			idx2 = str.indexOf(token, start);
		}
		part = str.substring(start);
		tokensArr.add((part.trim()));
		return tokensArr;
	}
	/**
	 * Clears both result tables before the next run.
	 */
	public void freeTest()
	{
		successTable = new Hashtable();
		failedTable = new Hashtable();
	}
}
