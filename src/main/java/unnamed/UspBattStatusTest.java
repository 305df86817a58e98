/*
 * Polls three SNMP columns (row indexes, row names and a device status), joins them on row index,
 * and records one measure per named row. A numeric status above 1 is reported as 0. The raw status
 * is kept in a public table for the detailed-diagnosis class, along with a message looked up in an
 * INI file under "HitachiUspSnmp:<status>". computeMeasures replaces both tables before refilling
 * them, so they hold only the latest pass.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspBattStatusTest extends EgSnmpGenericTest 
{
	/**
	 * The index column drives the loop, and the name and status columns are matched to it by the
	 * same row index.
	 */
	private static String indexOid   = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid    = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2" ;
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.7";
	
	/**
	 * Maps row name to the raw, unclamped status string; the diagnosis class reads it after each
	 * pass.
	 */
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;

	/**
	 * Stays null when the INI file is missing or empty, and every message then falls back to "-".
	 */
	IniFile hitUspIni = null;

	/**
	 * Sets one value per measure. The constructor returns early, without an INI reader, if the
	 * file is absent or has zero length.
	 */
	public UspBattStatusTest(String[] args) 
	{
		super(args);
		setMeasureCount(1);
		
		File f = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if(!f.exists() || f.length() <= 0)
		{
		  logToErrorFile("Error:", "UspBattStatusTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		  return;
		}
		hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	}



	/**
	 * Index rows are read into a table, and each is then matched to the name and status tables by
	 * key. Any exception outside the message lookup, such as a non-numeric status, is caught by
	 * the outer catch and ends the pass, so later rows are not recorded.
	 */
	public void computeMeasures(Hashtable ht) 
	{
		System.out.println("computeMeasures");
		Hashtable index = new Hashtable();	
		Hashtable fqDns = new Hashtable();
                Hashtable status = new Hashtable();
		
		// Resets the diagnosis tables first, so rows missing from this poll cannot be served from
		// an earlier pass.
		freeTest();
		
		try 
		{
			if (!runSnmpCmdForOid(indexOid))
                      		return;
                	// If there are no index rows, nothing is recorded and the diagnosis tables
                	// stay empty.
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
				// Example: a status of "1" gives a measure of 1.0, "0" gives 0.0, and "3" gives
				// 0.0. In the "3" case devstat still holds "3" and the key is "HitachiUspSnmp:3".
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
					logToErrorFile("Error:", "UspBattStatusTest.computeMeasures", e.toString());
				}
	
				
				ArrayList al = new ArrayList();
				al.add(new Double(devst));
				System.out.println("[UspBattStatusTest] ==> "+eghName+" ===> "+ al);
				addNewMeasure(eghName,al);

				// java.util.Hashtable rejects a null key, so a row with no matching name throws
				// here and the outer catch ends the pass.
				ddDeviceSts.put(eghName,devstat);
        			ddDeviceMsg.put(eghName,message);
			}	
		} 
		catch(Exception e) 
		{
			logToErrorFile("Error:", "UspBattStatusTest.computeMeasures", e.toString());
		}
	}


	/**
	 * Runs at the start of every computeMeasures pass.
	 */
	public void freeTest()
	{
		ddDeviceSts = new Hashtable();
	        ddDeviceMsg = new Hashtable();
	}

	/**
	 * Returns a table of row index to trimmed value for one column. The table is empty when the
	 * command fails or yields no rows, and null only when reading the rows throws, for example if
	 * rhs is shorter than lhs.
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
			logToErrorFile("Error:", "UspBattStatusTest.getStringFromSnmp", e.toString());
		}
		return null;	
	}	
	
	/**
	 * Runs one pass from the command line with an empty argument table.
	 */
	public static void main(String[] args) 
	{
		UspBattStatusTest tClass = new UspBattStatusTest(args);
		tClass.computeMeasures(new Hashtable());
	}
}
