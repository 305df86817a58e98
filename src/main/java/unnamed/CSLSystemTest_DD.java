/*
 * Turns the ps listings that CSLSystemTest captured into detail rows and uploads them. Each method
 * reads one list from the test object and skips its header line. It splits every other line at the
 * first two spaces into pid, value and command, joined with fieldSep, feeds each row to addLine,
 * then calls uploadResults. Any exception while building rows is swallowed, but the upload is
 * still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class CSLSystemTest_DD extends EgTest_DD
{

	public CSLSystemTest_DD (String dbName)
	{
		super(dbName);
	}
	
	boolean uploadStatus = false;
		
	/**
	 * For example, "1234 12.5 /usr/bin/java -Xmx512m" becomes 1234, 12.5 and "/usr/bin/java
	 * -Xmx512m" joined by fieldSep; the command keeps its own spaces because only the first two
	 * split points are used.
	 */
	public void Free_memory_dd (String methodName, String measureName, String targetHost, 
        				   		String reportingName, String portNo, 
        				   		String siteName, String info, String msmtHost,
        				   		String msmtTime, String state, EgTest obj)
	{
				
		String extractedString = null;
		String key = null;
		ArrayList al = null;
		ArrayList freeMemoryDD = null;
	
		try
		{
			freeMemoryDD = ((CSLSystemTest)obj).freeMemoryDD;
			al = new ArrayList();
			if (freeMemoryDD != null)
			{
				int size = freeMemoryDD.size();
				for (int i=0; i<size; i++)
				{
					String line = (String) freeMemoryDD.get(i);
					line = line.trim();
					// The ps header line is dropped so it does not become a row.
					if (line.indexOf("PID %MEM COMMAND") == 0)
						continue;
					
					int ind = line.indexOf(" ");
					if (ind >= 0)
					{
						String a = line.substring(0,ind);
						String temp1 = line.substring(ind);
						if (temp1 == null)
							continue;
						temp1 = temp1.trim();
						ind = temp1.indexOf(" ");
						if (ind < 0)
							continue;
						
						String b = temp1.substring(0,ind);
						String c = temp1.substring(ind+1);
						al.add(a+fieldSep+b+fieldSep+c);
					}
					
				}
			}		
			key = "";
			int size = al.size();
			
			// Rows are added only after the whole list has been split, so an exception part-way
			// through adds none of them.
			if (al != null && size > 0)
			{
				for (int i=0; i<size; i++)
				{
					addLine((String) al.get(i));
				}
			}
		}
		catch (Exception e)
		{			
		}
		
		
		try
		{
			// Runs even when row building failed, so the upload still happens with whatever
			// addLine collected.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
                 			     	 portNo, siteName, 
                     			 	 info, msmtHost, msmtTime, state);
		}
		catch (Exception e)
		{
			//failedUploading
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Like Free_memory_dd, but the %CPU value is divided by the processor count. For example, with
	 * 4 processors, "2210 87.3 httpd" gives 87.3 / 4 = 21.825, which is passed to round with 4,
	 * and rows whose %CPU is zero are dropped.
	 */
	public void Cpu_util_dd (String methodName, String measureName, String targetHost, 
        				   		String reportingName, String portNo, 
        				   		String siteName, String info, String msmtHost,
        				   		String msmtTime, String state, EgTest obj)
	{
				
		String extractedString = null;
		String key = null;
		ArrayList al = null;
		ArrayList cpuUtilDD = null;
		ArrayList totalDD = null;
		
		try
		{
			int totalProcessors = 1;
			CSLSystemTest cslTest = (CSLSystemTest) obj;
			cpuUtilDD = cslTest.cpuUtilDD;
			
			//get total processors
			totalDD = cslTest.totalProcessorsDD;
			if (totalDD != null)
			{
				int sizeD = totalDD.size();
				if (sizeD > 0)
				{
					// The first line of the wc -l output is parsed. A non-numeric line throws,
					// which the outer catch swallows, so no rows are added but the upload still
					// runs.
					totalProcessors = Integer.parseInt(((String)totalDD.get(0)).trim());					
				}
				// Forced to at least 1 so the division below never divides by zero.
				if (totalProcessors < 1)
					totalProcessors = 1;
			}
							
			al = new ArrayList();
			if (cpuUtilDD != null)
			{
				int size = cpuUtilDD.size();
				for (int i=0; i<size; i++)
				{
					String line = (String) cpuUtilDD.get(i);
					line = line.trim();
					
					if (line.indexOf("PID %CPU COMMAND") == 0)
						continue;
					
					int ind = line.indexOf(" ");
					if (ind >= 0)
					{
						String a = line.substring(0,ind);
						String temp1 = line.substring(ind);
						if (temp1 == null)
							continue;
						temp1 = temp1.trim();
						ind = temp1.indexOf(" ");
						if (ind < 0)
							continue;
						
						String b = temp1.substring(0,ind);
						String c = temp1.substring(ind+1);
						double data = 0.0;
						if (b != null)
						{
							data = Double.parseDouble(b);
							// Idle processes (%CPU exactly 0) produce no row.
							if (data != 0)
								al.add(a+fieldSep+round(data/totalProcessors,4)+fieldSep+c);
						}
					}			
				}
			}
			key = "";
			int size = al.size();
			
			if (al != null && size > 0)
			{
				for (int i=0; i<size; i++)
				{
					addLine((String) al.get(i));
				}
			}
		}
		catch (Exception e)
		{			
		}
		
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
                 			     	 portNo, siteName, 
                     			 	 info, msmtHost, msmtTime, state);
		}
		catch (Exception e)
		{
			//failedUploading
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
