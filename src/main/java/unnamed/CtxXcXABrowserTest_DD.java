/*
 * Turns detailed-diagnosis rows held by a browser test object into field-separated lines, and then
 * uploads them. Each of the two methods follows the same order: strip a leading "+" from info,
 * look up the rows in the test's table, add one line per output row with addLine, then call
 * uploadResults. No_of_processes_dd chooses a layout from the browser name found in the key.
 * CPU_utilization_dd re-orders its rows with EgSorter before writing them.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXABrowserTest_DD extends EgTest_DD
{
	/**
	 * Set by whichever method last called uploadResults. It is shared by both methods of the
	 * instance.
	 */
	boolean uploadStatus = false;

	public CtxXcXABrowserTest_DD(String categoryName)
	{
		super(categoryName);
	}

	/**
	 * Returns without uploading when the table is missing or empty, or when the key has no rows. A
	 * key that matches neither browser branch still reaches uploadResults, with no lines added.
	 */
	public void No_of_processes_dd(String methodName , String measureName , String targetHost , 
							String reportingName , String portNo , String siteName , String info , 
							String msmtHost , String msmtTime , String state , EgTest objTest)
	{	
		Hashtable browserDDHash = ((CtxXcXABrowserTest)objTest).browserDDHash;
		
		if(browserDDHash == null || browserDDHash.size() == 0)
		{
			return;
		}	

		// A leading "+" on info is dropped before lookup; the unstripped info is still passed to
		// uploadResults.
		String hashKey = info;
		if(hashKey.startsWith("+"))
		{
			hashKey = hashKey.substring(1);
		}
		
		ArrayList<ArrayList<String>> dataLst = (ArrayList<ArrayList<String>>)browserDDHash.get(hashKey);
		
		if(dataLst == null || dataLst.size() == 0)
		{
			return;
		}
		
		ArrayList<String> processList = null;
		int count = dataLst.size();
		
		String processName = null;
		String serverUrl = null;
		String rmtFileName = null;
		
		// The browser marker must appear after the first character (index > 0), so a key that
		// begins with ":Internet Explorer" does not match.
		if(hashKey.indexOf(":Internet Explorer") > 0 || hashKey.indexOf(":Microsoft Edge") > 0)
		{
			// Groups the remote files by the value in the second column
			Hashtable serverHash = new Hashtable();
			for(int i=0; i<count; i++)
			{
				processList = dataLst.get(i);
	
				// Rows with fewer than four columns are skipped, and so are rows whose server
				// value is null.
				if(processList == null || processList.size() < 4)
				{
					continue;
				}
				
				processName = processList.get(0);
				serverUrl = processList.get(1);
				rmtFileName = processList.get(2);
				String fileURl = processList.get(3);
				
				if(serverUrl == null)
				{
					continue;
				}
				
				ArrayList urlLst = new ArrayList();
				
				urlLst.add(rmtFileName);
				urlLst.add(fileURl);

				ArrayList serverList = (ArrayList)serverHash.get(serverUrl);

				if(serverList == null)
				{
					serverList = new ArrayList();
				}
				
				serverList.add(urlLst);
				
				// The put is needed the first time a server is seen; for a server already present
				// it stores the same list again.
				serverHash.put(serverUrl , serverList);
			}		
			
			// The table is empty only when every row was skipped; the method then returns without
			// uploading.
			if(serverHash == null || serverHash.size() == 0)
			{
				return;
			}
			
			// Hashtable gives no defined key order, so the order of the per-server lines is not
			// fixed.
			Enumeration serverEnum = serverHash.keys();

			while(serverEnum.hasMoreElements())
			{
				serverUrl = (String)serverEnum.nextElement();
				
				if(serverUrl == null)
				{
					continue;
				}
				
				// These "-" defaults stay in the line when a server has no entry of at least two
				// columns.
				String rmtFileNames = "-";
				String remFileURLs = "-";
				String srvrHostURLs = "-";
				
				ArrayList lst = (ArrayList)serverHash.get(serverUrl);
				
				if(lst != null && lst.size() > 0)
				{
					int lstCount = lst.size();
					
					for(int i=0; i<lstCount; i++)
					{
						ArrayList innerList = (ArrayList)lst.get(i);
						
						if(innerList == null || innerList.size() < 2)
						{
							continue;
						}
						
						String rmtFileName1 = "";
						String remFileURL1 = "";
						String srvrHostURL1 = "";
					
						rmtFileName1 = (String)innerList.get(0);
						remFileURL1 = (String)innerList.get(1);
						
						if(rmtFileName1.equals("-"))
						{
							srvrHostURL1 = "-";
						}
						else
						{
							int sIndex = remFileURL1.indexOf("://");
							
							if(sIndex > -1)
							{
								String serverPortion = remFileURL1.substring(0 , sIndex);
								String remFilePortion = remFileURL1.substring(sIndex+3);
								int serverIndex = remFilePortion.indexOf("/");
								
								if(serverIndex > 0)
								{
									String serverName = remFilePortion.substring(0 , serverIndex);
									srvrHostURL1 = serverPortion + "://" + serverName;
								}
							}
						}
						
						// Entries of the same server are joined with "#~#"
						if(i == 0)
						{
							rmtFileNames = rmtFileName1;
							remFileURLs = remFileURL1;
							srvrHostURLs = srvrHostURL1;
						}
						else
						{
							rmtFileNames = rmtFileNames + "#~#" + rmtFileName1;
							remFileURLs = remFileURLs + "#~#" + remFileURL1;
							srvrHostURLs = srvrHostURLs + "#~#" + srvrHostURL1;
						}
					}
				}
				
				// Writes one line per server, with the same seven fields as the Chrome/Firefox
				// lines. The first column is "-", the server value is second, and "-5" fills the
				// two numeric columns.
				addLine("-" + fieldSep + serverUrl + fieldSep + "-5" + fieldSep + "-5" + 
							fieldSep + rmtFileNames + fieldSep + remFileURLs + fieldSep + srvrHostURLs);
			}				
		}
		else if(hashKey.indexOf(":Chrome" ) > 0 || hashKey.indexOf(":Firefox" ) > 0)
		{
			// Writes one line per row, with no grouping; only columns 2 and 3 of the row are
			// written.
			for(int i=0; i<count; i++)
			{
				processList = dataLst.get(i);

				if(processList == null || processList.size() < 4)
				{
					continue;
				}
				
				processName = "-";
				String tabTitle = "-";
				String memusage = "-5";
				String pageloadtime = "-5";
				String url = processList.get(2);
				String remFileURL = processList.get(3);
				String srvrHostURL = "-";
				
				// The host is derived as in the other branch, except for two cases. A URL with
				// "://" but no later "/" is used whole. A URL with no "://" keeps "-".
				if(url.equals("-"))
				{
					srvrHostURL = "-";
				}
				else
				{
					int sIndex = remFileURL.indexOf("://");
					if(sIndex > -1)
					{
						String serverPortion = remFileURL.substring(0 , sIndex);
						String remFilePortion = remFileURL.substring(sIndex+3);
						int serverIndex = remFilePortion.indexOf("/");
						if(serverIndex > 0)
						{
							String serverName = remFilePortion.substring(0 , serverIndex);
							srvrHostURL = serverPortion + "://" + serverName;
						}
						else
						{
							srvrHostURL = remFileURL;
						}
					}
				}	
				
				addLine(processName + fieldSep + tabTitle + fieldSep + memusage + fieldSep +
							pageloadtime + fieldSep + url + fieldSep + remFileURL + fieldSep + srvrHostURL);
			}
		}
										
		// Upload exceptions are logged, not rethrown.
		try
		{
			uploadStatus = uploadResults(methodName , measureName , 
								reportingName , portNo , siteName , info , 
								msmtHost , msmtTime , state);
								
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error" , "Exception while uploading");
		}
	}
	
	public void CPU_utilization_dd(String methodName , String measureName , String targetHost , 
							String reportingName , String portNo , String siteName , String info , 
							String msmtHost , String msmtTime , String state , EgTest objTest)
	{
	
		Hashtable cpuDDHash = ((CtxXcXABrowserTest)objTest).cpuDDHash;
		
		if(cpuDDHash == null || cpuDDHash.size() == 0)
		{
			return;
		}
		
		String hashKey = info;
		
		if(hashKey.startsWith("+"))
		{
			hashKey = hashKey.substring(1);
		}
		
		ArrayList dataLst = (ArrayList)cpuDDHash.get(hashKey);
		
		if(dataLst == null || dataLst.size() == 0)
		{
			return;
		}
		
		// The list returned by EgSorter replaces dataLst; a null or empty result ends the method
		// without uploading.
		EgSorter egSorter = new EgSorter(dataLst , 4);
				
		dataLst = (ArrayList)egSorter.sort(3 , "Double" , "desc");
	
		if(dataLst == null || dataLst.size() == 0)
		{
			return;
		}
		
		int count = dataLst.size();
		
		ArrayList innerLst = null;
		
		for(int i=0; i<count; i++)
		{
			innerLst = (ArrayList)dataLst.get(i);
			
			// Rows need four columns: two strings and then two Doubles. A non-Double value there
			// throws ClassCastException, which is not caught here.
			if(innerLst == null || innerLst.size() < 4)
			{
				continue;
			}
			
			String processName = (String)innerLst.get(0);
			String processUrl = (String)innerLst.get(1);
			Double timePercent = (Double)innerLst.get(2);
			Double memUsage = (Double)innerLst.get(3);
			
			// A null Double is written as -5. String concatenation of the doubles gives, for
			// example, "-5.0" and "12.5".
			double timePercentage = -5;
			double memUsageInMB = -5;

			if(timePercent != null) timePercentage = timePercent.doubleValue();
			if(memUsage != null) memUsageInMB = memUsage.doubleValue();
			
			addLine(processName  + fieldSep + processUrl + fieldSep + timePercentage + fieldSep + memUsageInMB);
		}

		try
		{
			uploadStatus = uploadResults(methodName , measureName , 
								reportingName , portNo , siteName , info , 
								msmtHost , msmtTime , state);
								
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error" , "Exception while uploading");
		}
	}
}
