/*
 * Polls SNMP for row indexes, row names and a cache status column, matches them by row index, and
 * records each status as a measure, with values above 1 shown as 0. The raw status and an INI
 * message looked up under "HitachiUspSnmp:<status>" go into two public tables for the cache status
 * diagnosis class. Each computeMeasures call replaces these tables first.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspCacheStatusTest extends EgSnmpGenericTest 
{
	private static String indexOid   = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid    = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2" ;
	/**
	 * Only this status column differs from the other status tests; the index and name columns are
	 * shared.
	 */
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.4";
	
	/**
	 * Maps row name to the raw status, before clamping, for the diagnosis class.
	 */
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;

	/**
	 * Left null when the INI file is missing or empty, in which case every message becomes "-".
	 */
	IniFile hitUspIni = null;

	/**
	 * The INI reader is created only if the file exists and is not empty; otherwise the problem is
	 * logged and the constructor ends early.
	 */
	public UspCacheStatusTest(String[] args) 
	{
		super(args);
		setMeasureCount(1);
		
		File f = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if(!f.exists() || f.length() <= 0)
		{
		  logToErrorFile("Error:", "UspCacheStatusTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		  return;
		}
		hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	}



	/**
	 * Every index row is looked up in the name and status tables by its index key. A failure
	 * outside the message lookup, such as a non-numeric status or a missing name, jumps to the
	 * outer catch and leaves the remaining rows unrecorded.
	 */
	public void computeMeasures(Hashtable ht) 
	{
		Hashtable index = new Hashtable();	
		Hashtable fqDns = new Hashtable();
                Hashtable status = new Hashtable();
		
		// New tables are created first, so stale rows from an earlier poll are not served.
		freeTest();
		
		try 
		{
			if (!runSnmpCmdForOid(indexOid))
                      		return;
                	if(lhs == null || lhs.length == 0)
                      		return;
     
                    for(int i=0;i<lhs.length;i++)
                    {  
                        index.put(lhs[i],rhs[i]);
                    } 
			Hashtable nms = getStringFromSnmp(nameOid);
			Hashtable DevSt = getStringFromSnmp(deviceOid);
			
			Enumeration enu = index.keys();
			while(enu.hasMoreElements())
			{
				String idx     = (String)enu.nextElement();
				String fqdn    = (String)index.get(idx);
				String eghName = (String)nms.get(idx);
				// Skips this index when no device row shares it, so the remaining indexes are
				// still handled.
				if(DevSt.get(idx) == null)
					continue;
				String devst = ((String)DevSt.get(idx)).trim();	
				
				
				String key=  "HitachiUspSnmp:" + devst;
				String message = null;
				String devstat = devst;
				// Example: status "2" is recorded as 0.0 while "2" is stored for diagnosis; status
				// "1" is recorded as 1.0.
				if(Integer.parseInt(devst) > 1)
					devst="0";
				
				try
				{
					if(hitUspIni != null)
						message = hitUspIni.getValue("TestName_Measure_DD",key);
					if(message == null)
						message = "-";
				} 
				catch(Exception e)
				{
					logToErrorFile("Error:", "UspCacheStatusTest.computeMeasures", e.toString());
				}
				
				ArrayList al = new ArrayList();
				al.add(new Double(devst));
				addNewMeasure(eghName,al);
				
				// java.util.Hashtable does not accept null keys, so a row without a name fails
				// here.
				ddDeviceSts.put(eghName,devstat);
                        	ddDeviceMsg.put(eghName,message);
			}	
		} 
		catch(Exception e) 
		{
			logToErrorFile("Error:", "UspCacheStatusTest.computeMeasures", e.toString());
		}
	}


	public void freeTest()
	{
		ddDeviceSts = new Hashtable();
	        ddDeviceMsg = new Hashtable();
	}

	/**
	 * Builds a table of row index to trimmed value for one column. The result is empty when the
	 * command fails or returns no rows, and null only if the copy loop throws.
	 */
	private Hashtable getStringFromSnmp(String oid) 
	{
                Hashtable temp = new Hashtable();
		 if (!runSnmpCmdForOid(oid))
                        	return temp;
                if(lhs == null || lhs.length == 0)
                        return temp;

		try 
		{
			for(int l=0; l < lhs.length; l++) 
			{
				String str = rhs[l].trim();
				temp.put(lhs[l],str);
			}
			return temp;
		}
		catch(Exception e) 
		{
			logToErrorFile("Error:", "UspCacheStatusTest.getStringFromSnmp", e.toString());
		}
		return null;	
	}	
	
	/**
	 * Runs a single pass from the command line with an empty argument table.
	 */
	public static void main(String[] args) 
	{
		UspCacheStatusTest tClass = new UspCacheStatusTest(args);
		tClass.computeMeasures(new Hashtable());
	}
}
