/*
 * Queries SNMP for row indexes, row names and a controller status column, joins them by row index,
 * and records each status as a measure, with any status above 1 recorded as 0. The raw status, and
 * a message read from the INI file under "HitachiUspSnmp:<status>", are stored in two public
 * tables. UspCntrlStatusTest_DD serves those tables, and computeMeasures replaces them at the
 * start of each call.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspCntrlStatusTest extends EgSnmpGenericTest 
{
	private static String indexOid   = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid    = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2" ;
	/**
	 * The controller status column; rows are matched to the index column by row index.
	 */
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.3";
	
	/**
	 * Maps row name to the raw status for the controller diagnosis class.
	 */
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;

	/**
	 * Remains null if the INI file is missing or empty, so messages default to "-".
	 */
	IniFile hitUspIni = null;

	/**
	 * Without a readable, non-empty INI file, the constructor logs an error and returns before
	 * creating the reader.
	 */
	public UspCntrlStatusTest(String[] args) 
	{
		super(args);
		setMeasureCount(1);
		
		File f = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if(!f.exists() || f.length() <= 0)
		{
		  logToErrorFile("Error:", "UspCntrlStatusTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		  return;
		}
		hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	}



	/**
	 * Rows are driven by the index column and matched to the name and status columns by index. A
	 * non-numeric status, or a row with no name, throws into the outer catch and stops the pass,
	 * so later rows go unrecorded.
	 */
	public void computeMeasures(Hashtable ht) 
	{
		Hashtable index = new Hashtable();	
		Hashtable fqDns = new Hashtable();
                Hashtable status = new Hashtable();
		
		// The diagnosis tables are recreated up front, so only this poll's rows are served.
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
				// Example: a raw "4" is recorded as 0.0 and stored as "4" with the key
				// "HitachiUspSnmp:4"; a raw "0" is recorded as 0.0.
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
					logToErrorFile("Error:", "UspCntrlStatusTest.computeMeasures", e.toString());
				}
	
				
				ArrayList al = new ArrayList();
				al.add(new Double(devst));
				addNewMeasure(eghName,al);

				// java.util.Hashtable throws on a null key, which is what a row without a name
				// produces.
				ddDeviceSts.put(eghName,devstat);
        			ddDeviceMsg.put(eghName,message);
			}	
		} 
		catch(Exception e) 
		{
			logToErrorFile("Error:", "UspCntrlStatusTest.computeMeasures", e.toString());
		}
	}


	public void freeTest()
	{
		ddDeviceSts = new Hashtable();
	        ddDeviceMsg = new Hashtable();
	}

	/**
	 * Copies one SNMP column into a table of row index to trimmed value. It returns an empty table
	 * when the command fails or finds no rows, and null only when the copy throws.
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
			logToErrorFile("Error:", "UspCntrlStatusTest.getStringFromSnmp", e.toString());
		}
		return null;	
	}	
	
	/**
	 * Runs a single pass from the command line with an empty argument table.
	 */
	public static void main(String[] args) 
	{
		UspCntrlStatusTest tClass = new UspCntrlStatusTest(args);
		tClass.computeMeasures(new Hashtable());
	}
}
