/*
 * Counts the backup rows read over SNMP for each backup instance name and prepares detail text for
 * each instance. A single count is read first, and polling stops when it is zero or below.
 * Otherwise four columns are read into Hashtables keyed by row identifier and the rows are grouped
 * by the instance-name column. Each group gives one measure, its row count, plus a list of detail
 * strings stored in ddHash under the same name. UEBTotalArchivTest_DD reads that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UEBTotalArchivTest extends EgSnmpGenericTest

{
	boolean isFirst=true;
	
	
	/**
	 * Shared by all instances and loaded from EgTesterInfo; the second check inside the sync0 lock
	 * stops a constructor that waited on the lock from fetching it again.
	 */
	private static String fieldSep = new String("");
	private static String sync0=new String("x");
	/**
	 * Maps instance name to its list of detail strings. Each poll replaces entries name by name,
	 * and this class never removes them.
	 */
	public  Hashtable ddHash=new Hashtable();
	
	public UEBTotalArchivTest(String[] args)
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
		String oid = ".1.3.6.1.4.1.21865.1.3.40.1.0";
		// getMeasure returns 0 on a failed call, a blank value or a parse error, so each of these
		// also ends the poll here.
		double m1 = getMeasure(oid);
		if(m1<=0)
		{
			if(isFirst)
			{
				logToErrorFile("Info","UEBTotalArchivTest No Backup Instances for the targethost",targetHost);
				isFirst=false;
			}
			return;
		}
		oid = ".1.3.6.1.4.1.21865.1.3.40.2.1.3";    // BackupInstName Table
		Hashtable ht1000 = getMeasures(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.3.40.2.1.4";    // Backup Status Table
		Hashtable ht1006 = getMeasures(oid);
	
		oid = ".1.3.6.1.4.1.21865.1.3.40.2.1.6";    // Backup Root Volume Table
		Hashtable ht1003 = getMeasures(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.3.40.2.1.10";    // Backup Error Text Table
		Hashtable ht1004 = getMeasures(oid);
		
		
		// group the row indices by backup instance name
		Hashtable customizedTable = new Hashtable();
		Enumeration e1 = ht1000.keys();
		while(e1.hasMoreElements())
		{
			String key= (String)e1.nextElement();
			
			String index_BKP_Inst = (String)ht1000.get(key);
			
			// Example: rows 1 and 3 named A and row 2 named B give {A:[1,3], B:[2]}, so A reports
			// 2 and B reports 1. Row order inside a list follows the Hashtable's enumeration
			// order.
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
			double measure = al.size();
			ArrayList alData = new ArrayList();
			for(int i=0;i<al.size();i++)
			{
				String index = (String)al.get(i);
				String BKPStatus = (String)ht1006.get(index);
				// Only a status of exactly "1" counts as Success. Any other value, including the
				// "-5" placeholder or a missing row, becomes Failed.
				if("1".equals(BKPStatus))
				{
					BKPStatus="Success";
				}
				else
				{
					BKPStatus="Failed";
				}
				
				String BKP_Root_Vol = (String)ht1003.get(index);
				String BKP_Err_Txt = (String)ht1004.get(index);
				// A missing entry, the "-5" placeholder or a lone double quote all become "-".
				if(BKP_Err_Txt==null||BKP_Err_Txt.equalsIgnoreCase("-5")||BKP_Err_Txt.equals("\""))
				{
					BKP_Err_Txt="-";
				}
				String dummy = null;
				 // Fields are joined with fieldSep in the order status, root volume, error text. A
				 // missing root volume appears as the text null.
				 dummy= BKPStatus+fieldSep+BKP_Root_Vol+fieldSep+ BKP_Err_Txt;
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
			logToErrorFile("Error","UEBTotalArchivTest Error occured in getMeasures",targetHost);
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
			logToErrorFile("Error","UEBTotalArchivTest Error occured in getMeasure",targetHost);
			Inference = 0; 
		}
		return Inference;
	}
	public static void main(String[] args)
	{
		 new UEBTotalArchivTest(args).computeMeasures(new Hashtable());
	}
}
