/*
 * Counts the backup rows read over SNMP for each backup instance name and keeps detail strings for
 * each instance in ddHash. A single count is read first, and polling stops when it is zero or
 * below. Otherwise five columns are read into Hashtables keyed by row identifier and grouped by
 * the instance-name column. Each group reports its row count as the single measure.
 * UEBTotalBackupTest_DD later turns the stored strings into detail lines, and freeTest empties
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UEBTotalBackupTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	/**
	 * Shared by all instances and loaded from EgTesterInfo; the second check inside the sync0 lock
	 * stops a constructor that waited on the lock from fetching it again.
	 */
	private static String fieldSep = new String("");
	private static String sync0=new String("x");
	/**
	 * Maps instance name to its detail strings. UEBTotalBackupTest_DD reads it through this public
	 * field, and freeTest replaces it.
	 */
	public  Hashtable ddHash=new Hashtable();
	
	public UEBTotalBackupTest(String[] args)
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		if(fieldSep.length()==0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length()==0) 
				{
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable ht)
	{
		try
		{
			String oid = ".1.3.6.1.4.1.21865.1.3.10.1.0";
			
			// getMeasure returns 0 on a failed call, a blank value or a parse error, so each of
			// these ends the poll without reporting anything.
			double m1 = getMeasure(oid);
			if(m1<=0)
			{
				if(isFirst)
				{
					logToErrorFile("Info","UEBTotalBackupTest No Backup Instances for the targethost",targetHost);
					isFirst=false;
				}
				return;
			}
			 
			oid = ".1.3.6.1.4.1.21865.1.3.10.2.1.7";  //  BackupInstName_2 Table
			
			Hashtable ht162 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.3.10.2.1.2";   // Backup Start Time Table
			
			Hashtable ht1001 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.3.10.2.1.3";   // Backup Device Name
			
			Hashtable ht1002 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.3.10.2.1.6";   // backup changed Table
			
			Hashtable ht1000 = getMeasures(oid);
			
			oid = ".1.3.6.1.4.1.21865.1.3.10.2.1.9";  // Backup_3 Status
			
			Hashtable ht1030 = getMeasures(oid);
			
			// group the row indices by backup instance name
			Hashtable customizedTable = new Hashtable();
			Enumeration e1 = ht162.keys();
			while(e1.hasMoreElements())
			{
				String key= (String)e1.nextElement();
				
				String index_BKP_Inst = (String)ht162.get(key);
				
				// Example: rows 4 and 7 named X and row 5 named Y give {X:[4,7], Y:[5]}, so X
				// reports 2 and Y reports 1.
				if(customizedTable!=null && customizedTable.size()>0)
				{
					if(customizedTable.containsKey(index_BKP_Inst))
					{
						ArrayList al = (ArrayList)customizedTable.get(index_BKP_Inst);
						al.add(key);
						customizedTable.put(index_BKP_Inst,al);
					}
					else
					{
						ArrayList al = new ArrayList();
						al.add(key);
						customizedTable.put(index_BKP_Inst,al);
					}
				}
				else
				{
					ArrayList al = new ArrayList();
					al.add(key);
					customizedTable.put(index_BKP_Inst,al);
				}
			}
			
			e1=customizedTable.keys();
			
			while(e1.hasMoreElements())
			{
				String key= (String)e1.nextElement();
				ArrayList al  = (ArrayList)customizedTable.get(key); 
				// The group's row count is the only measure, which matches setMeasureCount(1).
				double measure = al.size();
				ArrayList alData = new ArrayList();
				for(int i=0;i<al.size();i++)
				{
					String index = (String)al.get(i);
					String BKP_Start_Tm = (String)ht1001.get(index);
					
					String BKP_Dev_Name = (String)ht1002.get(index);
					
					String BKP_Chg_Txt = (String)ht1000.get(index);
					
					String BKP_Status = (String)ht1030.get(index);
					String dummy = null;
						 // The joined order is start time, device, changed value, status. Values
						 // are not normalised, so a blank column shows as "-5" and a missing one
						 // as the text null.
						 dummy= BKP_Start_Tm+fieldSep+BKP_Dev_Name+fieldSep+ BKP_Chg_Txt+fieldSep+ BKP_Status;
					if(dummy!=null)
					{
						alData.add(dummy);
					}
				}
				ddHash.put(key,alData);
				ArrayList cAlert = new ArrayList();
				cAlert.add(new Double(measure));
				System.out.println(entity+" MeasureList == >"+cAlert);
				addNewMeasure(key,cAlert);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","UEBTotalBackupTest Error occured in getMeasure for the targetHost",targetHost);
			e.printStackTrace();
		}
	}
	/**
	 * After this, Total_backups_dd finds no detail lists until computeMeasures stores new ones.
	 */
	public void freeTest()
	{
		ddHash=new Hashtable();
	}
	/**
	 * Blank values become "-5". A failed call or an exception gives an empty or partly filled
	 * table, never null.
	 */
	private Hashtable getMeasures(String oid)
	{
		String Inference = "";
		boolean isSuccess = runSnmpCmdForOid(oid);
		String value="";
		Hashtable ht = new Hashtable();
		try
		{
			
			if (isSuccess) 
			{
				for (int i = 0; i < lhs.length; i++)
				{
					String key = lhs[i].trim();
					if(rhs[i]==null || rhs[i].trim().length() <= 0)
					{
						value="-5";
					}
					else
					{
							value = rhs[i].trim();
					}
					ht.put(key,value);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error","UEBBkpStatusTest Error occured in getMeasures",targetHost);
		}
		return ht;
	}
	/**
	 * Parses the raw, untrimmed value. When several rows come back, the last one decides the
	 * result.
	 */
	private double getMeasure(String oid)
	{
		double Inference = 0;
		boolean isSuccess = runSnmpCmdForOid(oid);
		
		try
		{		
			if (isSuccess)
			{
					for (int i = 0; i < lhs.length; i++)
					{
						if(rhs[i]==null || rhs[i].trim().length() <= 0) 
						{
							Inference = 0;
						}
						else 
						{
							Inference = Double.parseDouble(rhs[i]);
						}
					}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error","UEBBkpStatusTest Error occured in getMeasure",targetHost);
			Inference = 0; 
		}
		return Inference;
	}
	public static void main(String[] args)
	{
		new UEBTotalBackupTest(args).computeMeasures(new Hashtable());
	}
}
