/*
 * Reads metrics for each Azure storage account registered under this test's reportingName and adds
 * them as measures. The constructor converts the measure period to whole minutes and resolves the
 * metrics table name; computeMeasures fetches the account-to-key map through getStorageNameKey,
 * builds a connection string per account and passes it, with the table name, timeSinceLastTest and
 * the minute period, to WADTestTableHelper, whose result lists become measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzureStoPerfTest extends AzureTestBase
{
	private int mPeriod=5;
	
	String metrics_table_name = "",
			t_name = "$MetricsHourPrimaryTransactionsTable";
	
	public AzureStoPerfTest(String param[]) 
	{
		super(param);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		// Integer division by 60000, so 300000 gives 5 and any value below 60000 gives 0.
		mPeriod=(int)measurePeriod/(1000*60);
		
		if(isDebugOn)System.out.println("["+entity+"] measurePeriod =>"+measurePeriod);
		
		String metric_name = getValueForParam("Metrics_table_name");
		// The value none picks the default table, other names get a leading $ when missing, and a
		// missing or empty parameter leaves the name empty.
		if(metric_name!=null && metric_name.length() >0)
		{
			metric_name=metric_name.trim();
			if(metric_name.equalsIgnoreCase("none"))
				metrics_table_name=t_name;
			else
			{
				metric_name=metric_name.trim();
				if(!metric_name.startsWith("$"))
					metrics_table_name = "$"+metric_name;
				else
					metrics_table_name = metric_name;
			}
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void computeMeasures(Hashtable metricTable)
	{
		try
		{
			Hashtable Storage_Name_with_Key=null;
			this.getStorageNameKey();
			// Returns quietly when no keys were loaded or none exist for this reportingName.
			if(stoNamePriKeyHt==null || stoNamePriKeyHt.size()==0)return;
			if(!stoNamePriKeyHt.containsKey("StorageKeys:"+reportingName))return ;
			Storage_Name_with_Key=(Hashtable) stoNamePriKeyHt.get("StorageKeys:"+reportingName);
			
			if(isDebugOn)System.out.println("["+entity+"] Storage name with key =>"+(Storage_Name_with_Key==null?null:Storage_Name_with_Key.keySet()));
			
			if(Storage_Name_with_Key==null || (Storage_Name_with_Key.size()==0))return ;
			
			Enumeration<String> sto_name = Storage_Name_with_Key.keys();  
			while(sto_name.hasMoreElements()) 
			{ 
				String Storagename = sto_name.nextElement(); 
				String Storage_Key = (String) Storage_Name_with_Key.get(Storagename); 
				
				// The account key goes into the connection string unmasked; the debug line below
				// prints it masked.
				String storage_connection_string = "DefaultEndpointsProtocol=https;AccountName="+Storagename+";AccountKey="+Storage_Key;
				
				if(isDebugOn)System.out.println("["+entity+"] storage Connection String ->"+"DefaultEndpointsProtocol=https;AccountName="+Storagename+";AccountKey=****");
				
				WADTestTableHelper ret_pair = new WADTestTableHelper(storage_connection_string,metrics_table_name,timeSinceLastTest,mPeriod);
				Hashtable<String,ArrayList<String>> query_result=ret_pair.GetQueryExecOutput();
				
				if(isDebugOn)System.out.println("["+entity+"] Storage executed query output values =>"+query_result);
				
				// Accounts with no query output are skipped and processing moves on to the next
				// account.
				if(query_result==null || query_result.size()==0)continue;
				
				Enumeration proName = query_result.keys(); 
				while(proName.hasMoreElements()) 
				{ 
					String mea_name = (String)proName.nextElement();
					if(mea_name==null || mea_name.length()==0)continue;
					mea_name=mea_name.trim();
					ArrayList mea_list=query_result.get(mea_name);
					if(mea_list==null || mea_list.size()==0)continue;
					if(isDebugOn)System.out.println("["+entity+"] ["+Storagename+":"+mea_name+"] measureList ="+">"+mea_list);
					// Measure names join the account name and measure name with no separator.
					addNewMeasure(Storagename+mea_name,mea_list);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception ends the run for all remaining accounts and is logged with its stack
			// trace.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,errMsg);
		}
	}
	
	public static void main ( String args[] )
	{
		// Runs one pass with the command-line arguments as parameters; computeMeasures does not
		// read the passed table.
		new AzureStoPerfTest(args).computeMeasures(new Hashtable());
	}
}
