/*
 * Counts diagnostic infrastructure log entries for each storage account over the measurement
 * period. computeMeasures takes the account-name-to-key table stored under
 * "StorageKeys:"+reportingName and builds an Azure Storage connection string for each account. It
 * then has WADTestTableHelper query WADDiagnosticInfrastructureLogsTable with mPeriod. Each key of
 * the returned table becomes one measure named "account:key" whose single value is the size of its
 * entry list. When Show_info_dd is enabled, those lists are also kept in WADDLogs_DD for the
 * detail step; computeMeasures and freeTest both reset it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzureWADDInfTest extends AzureTestBase 
{

	/**
	 * Measure name to its entry list, filled only when isShowInfoDD is true.
	 */
	public Hashtable WADDLogs_DD = new Hashtable();
	private int mPeriod = 5;
	private boolean isShowInfoDD = false;

	
	// Constructor starts
	public AzureWADDInfTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Only "true" or "yes", ignoring case and surrounding spaces, turns detail collection on;
		// any other non-blank value turns it off, and a missing value leaves it off.
		String ShowInfoDDStr = getValueForParam("Show_info_dd");
		if (ShowInfoDDStr != null && ShowInfoDDStr.trim().length() > 0) 
		{
			String info_ddStr = ShowInfoDDStr.trim();
			if (info_ddStr.equalsIgnoreCase("true")
					|| info_ddStr.equalsIgnoreCase("yes")) 
			{
				isShowInfoDD = true;
			} 
			else 
			{
				isShowInfoDD = false;
			}
		}

		// Same integer division as in AzureVmPerfTest: 300000 gives 5, and anything under 60000
		// gives 0.
		mPeriod =  (int)measurePeriod/(1000*60);
		
		if(isDebugOn)
		{
			System.out.println("["+entity+"] measurePeriod =>" +measurePeriod);
		}
		
	}

	public void freeTest() 
	{
		WADDLogs_DD = new Hashtable();
	}

	public void computeMeasures(Hashtable parameters) 
	{
		
		WADDLogs_DD = new Hashtable();
		
		try 
		{
			// Fills stoNamePriKeyHt; without an entry for this component, no measures are
			// reported.
			getStorageNameKey();
			
			if(stoNamePriKeyHt == null || stoNamePriKeyHt.size() ==0 || !stoNamePriKeyHt.containsKey("StorageKeys:"+reportingName))
			{
				return;
			}
			
			Hashtable storagesHt = (Hashtable)stoNamePriKeyHt.get("StorageKeys:"+reportingName);
			
			if(isDebugOn)
			{
				System.out.println("["+entity+"] Storage name with key =>" +storagesHt);
			}
			
			if(storagesHt == null || storagesHt.size() ==0)
			{
				return;
			}
			String stoName ="";
			String stoKey = "";
			Enumeration stoKeys = storagesHt.keys();
			
			// Hashtable key order is unspecified, so accounts, and the measures below, come in no
			// fixed order.
			while(stoKeys.hasMoreElements())
			{
				stoName = (String)stoKeys.nextElement();
				stoKey = (String)storagesHt.get(stoName);
				
				String StorageConnectionStr = "DefaultEndpointsProtocol=https"+";"+"AccountName="+stoName+";"+"AccountKey="+stoKey;
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] storage account ->" +stoName);
				}
				
				// One helper per account, built from that account's connection string, the table
				// name and mPeriod.
				WADTestTableHelper test_table_helper = new WADTestTableHelper(StorageConnectionStr,"WADDiagnosticInfrastructureLogsTable",mPeriod);
				
				Hashtable WADDiagnosticInfrastructureMsgs = test_table_helper.GetQueryExecOutput();
				
				if(isDebugOn)
				{
				}
				
				if(WADDiagnosticInfrastructureMsgs == null || WADDiagnosticInfrastructureMsgs.size() ==0)
				{
					continue;
				}
				
				Enumeration WADDiagnosticInfrastructureMsgss = WADDiagnosticInfrastructureMsgs.keys();
				
				while(WADDiagnosticInfrastructureMsgss.hasMoreElements())
				{
					
					String deleMent = (String)WADDiagnosticInfrastructureMsgss.nextElement();
					
					if(deleMent == null || deleMent.length() ==0)
					{
						continue;
					}
					
					deleMent = deleMent.trim();
					
					ArrayList dataList = (ArrayList)WADDiagnosticInfrastructureMsgs.get(deleMent);
					
					if(dataList == null || dataList.size() == 0)
					{
						continue;
					}
					
					if(isDebugOn)
					{
					}
					ArrayList<Double > measureList = new ArrayList();
					
					// The single value is the entry count for this key: a list of 3 entries
					// reports 3.0.
					measureList.add(new Double(dataList.size()));
					
					// The account-name prefix keeps equal keys from different accounts apart.
					String measureName = stoName+":"+deleMent;
					
					if(isShowInfoDD) 
					{
						WADDLogs_DD.put(measureName, dataList);
					}
					
					if(isDebugOn)
					{
						System.out.println("["+entity+"] ["+measureName+"] measuresList =>" +measureList);
					}
					addNewMeasure(measureName,measureList);
				}
			}
		} 
		catch (Exception e) 
		{
			String errorDetails = EgInstallInfo.getStackTraceAsString(e);
			// Logged, not rethrown, so measures already added for earlier accounts stay.
			logToErrorFile("Error", entity, errorDetails);
		}
	}

	// main starts
	public static void main(String[] args) 
	{
		// Runs one collection pass with the command-line arguments and an empty parameter table.
		new AzureWADDInfTest(args).computeMeasures(new Hashtable());
	}
}
