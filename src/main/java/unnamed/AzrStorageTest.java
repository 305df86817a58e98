/*
 * Collects storage-account measures for each resource group whose key contains the reporting name.
 * computeMeasures lists each group's accounts through parseJsonOut, then requests metrics for
 * every account, reduces them with parseJson3 to seven strings and converts those with
 * getDoubleValue. Each account yields ten measures under the key client:group:account. The same
 * key holds a detail line in storage_DD, which AzrStorageTest_DD reads. computeMeasures rebuilds
 * storage_DD on each call and freeTest empties it.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzrStorageTest extends AzureARMTestBase
{
	/**
	 * Maps client:resourceGroup:account to location~!~skuName~!~skuTier~!~kind~!~creationTime. The
	 * field is public so that AzrStorageTest_DD can read it after computeMeasures has filled it.
	 */
	public Hashtable storage_DD = new Hashtable();
	public AzrStorageTest(String myargs[])
	{
		super(myargs);
		setMeasureCount(measureCount);
	}

	@Override
	public void freeTest()
	{
		storage_DD = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable dummy)
	{
		// Each cycle starts with an empty table, so accounts that have disappeared since the last
		// run leave no stale detail lines.
		storage_DD = new Hashtable();
		try
		{
			getAuthendication();
			// With no resource groups nothing is measured and storage_DD stays empty.
			if(resGrpTable == null || resGrpTable.size() == 0)
			{
				if(isDebugOn)
					System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
				return;
			}
			if(isDebugOn)
				System.out.println("["+entity+"] resGrpTable -->"+resGrpTable);

			double freeCapacity= -5;
			double primaryRegion= -5;
			double secondaryRegion=-5;
			double usedCapacity= -5;
			double transactions= -5;
			double ingress= -5;
			double egress= -5;
			double success_svr_latency_msi= -5;
			double success_e2e_latency_msi= -5;
			double availibility= -5;

			Enumeration resGrpKeys =resGrpTable.keys();

			while(resGrpKeys.hasMoreElements())
			{
				String instanceName = (String)resGrpKeys.nextElement();

				if(instanceName == null || instanceName.length() == 0)
					continue;
				// A group is kept when reportingName occurs anywhere in its key, so a name
				// contained in several keys selects all of them.
				if(instanceName.indexOf(reportingName) < 0)
					continue;
				// Each entry must be a list of at least three strings: client, resource group name
				// and status. A shorter non-empty list throws, and the outer catch then ends the
				// whole cycle.
				ArrayList instances = (ArrayList)resGrpTable.get(instanceName);

				if(instances == null || instances.size() == 0)
					continue;

				String client = (String)instances.get(0);
				String resGrpName = (String)instances.get(1);
				String grpStatus = (String)instances.get(2);

				if(isDebugOn)
					System.out.println("["+entity+"] resGrpName-->"+resGrpName+" and status ->"+grpStatus);
				String cmd0 = "resourcegroups/"+resGrpName+"/providers/Microsoft.Storage/storageAccounts?api-version=2017-10-01";	
				if(isDebugOn)
					System.out.println("["+entity+"] cmd0: "+cmd0);
				String storageData = connectHttpClientAndExecuteCmd(cmd0,client);

				if(isDebugOn)
					System.out.println("["+entity+"] storageData: "+storageData);	

				if(storageData == null || storageData.length() == 0)
					continue;


				ArrayList storageProvsngList =parseJsonOut(storageData.trim());
				if(storageProvsngList == null || storageProvsngList.size() == 0)
					continue;



				double storage_state= -5;
				double primary_state= -5;
				double secondary_state=-5;
				double usedCapacity1= -5;
				double transactions1= -5;
				double ingress1= -5;
				double egress1= -5;
				double success_svr_latency_msi1= -5;
				double success_e2e_latency_msi1= -5;
				double availibility1= -5;


				for(int i=0;i<storageProvsngList.size();i++)
				{
					String storageName = (String)storageProvsngList.get(i);

					if(storageName == null || storageName.length() == 0)
					{
						continue;
					}
					// Each entry from parseJsonOut has nine ~!~-separated fields: name,
					// provisioning state, location, SKU name, SKU tier, kind, creation time,
					// primary status and secondary status.
					ArrayList provsngList = myTokenizer(storageName.trim(),"~!~");
					if(provsngList == null || provsngList.size() <7)
						continue;

					String name=(String)provsngList.get(0);
					String provisionState=(String)provsngList.get(1);
					String locationOf=(String)provsngList.get(2);
					String skunameof=(String)provsngList.get(3);
					String skutierof=(String)provsngList.get(4);
					String kindof=(String)provsngList.get(5);
					String creationTime=(String)provsngList.get(6);
					String state_of_primary=(String)provsngList.get(7);
					String state_of_secondary=(String)provsngList.get(8);

					if(name == null || name.trim().length() == 0)
						continue;

					name= name.trim();
					String filter =getFilter();
					filter = filter.trim();
					
					// getFilter is called again for each account, so every request covers the five
					// minutes ending two minutes before it is built.
					String cmd1 = "resourcegroups/"+resGrpName+"/providers/Microsoft.Storage/storageAccounts/"+name+"/providers/microsoft.insights/metrics?api-version=2016-06-01&$filter="+filter;
					if(isDebugOn)
						System.out.println("["+entity+"]strgMetricCmd-->"+cmd1);
					String strgMetricOutput =connectHttpClientAndExecuteCmd(cmd1, client);
					ArrayList strgMetricList =null;
					// The metrics are reset to -5 for each account, so an account without metrics
					// reports -5 rather than the previous account's values.
					usedCapacity1= transactions1= ingress1= egress1= -5;
					success_svr_latency_msi1= success_e2e_latency_msi1= availibility1= -5;
					if(isDebugOn)
						System.out.println("["+entity+"]out strgMetricOutput-->"+strgMetricOutput);
					if(strgMetricOutput != null && strgMetricOutput.length() >0){
						// parseJson3 returns null when the response has no "value" array. In that
						// case the metrics stay -5.
						strgMetricList =parseJson3(strgMetricOutput);
						if(isDebugOn)
							System.out.println("["+entity+"]out strgMetricList-->"+strgMetricList);
					}

					// The list order is fixed by parseJson3: used capacity, transactions, ingress,
					// egress, server latency, end-to-end latency, availability.
					if(strgMetricList != null && strgMetricList.size() >=7){
						String s_usedCapacity=(String)strgMetricList.get(0);
						String s_transactions=(String)strgMetricList.get(1);
						String s_ingress=(String)strgMetricList.get(2);
						String s_egress=(String)strgMetricList.get(3);
						String s_success_svr_latency_msi=(String)strgMetricList.get(4);
						String s_success_e2e_latency_msi=(String)strgMetricList.get(5);
						String s_availibility=(String)strgMetricList.get(6);

						usedCapacity1=  getDoubleValue(s_usedCapacity);
						transactions1=  getDoubleValue(s_transactions);
						ingress1= getDoubleValue(s_ingress);
						// Positive values are divided by 1024*1024, so 3145728 becomes 3.0. Zero
						// and the -5 marker pass through unchanged.
						if(ingress1 >0)
							ingress1= ingress1/(1024*1024);
						egress1= getDoubleValue(s_egress);
						if(egress1 >0)
							egress1= egress1/(1024*1024);
						success_svr_latency_msi1= getDoubleValue(s_success_svr_latency_msi);
						if(success_svr_latency_msi1 > 0)
							success_svr_latency_msi1= success_svr_latency_msi1/ 1000.0;
						success_e2e_latency_msi1= getDoubleValue(s_success_e2e_latency_msi);
						if(success_e2e_latency_msi1  > 0)
							success_e2e_latency_msi1=success_e2e_latency_msi1/1000.0;
						availibility1 =  getDoubleValue(s_availibility);

					}



					// The same key goes to storage_DD and to addNewMeasure. A later account with
					// the same key replaces the earlier details.
					String hashKey = client+":"+resGrpName+":"+name;
					String  details = locationOf +"~!~"  +skunameof+"~!~" +skutierof+"~!~" +kindof+ "~!~" +creationTime;
					storage_DD.put(hashKey,details);



					// The provisioning state is trimmed and compared without regard to case. Error
					// maps to 1, Succeeded to 2 and Updating to 3; anything else, including empty,
					// maps to 0.
					if(provisionState != null && provisionState.trim().equalsIgnoreCase("Error"))
						storage_state = 1;	
					else if(provisionState != null && provisionState.trim().equalsIgnoreCase("Succeeded"))
						storage_state = 2;		
					else if(provisionState != null && provisionState.trim().equalsIgnoreCase("Updating"))
						storage_state = 3;	
					else 
						storage_state = 0;

					// Only Available, in any case, gives 1. A missing status arrives as
					// unavailable from parseJsonOut and so gives 0.
					if(state_of_primary != null && state_of_primary.trim().equalsIgnoreCase("Available"))
						primary_state= 1;	
					else
						primary_state= 0;

					if(state_of_secondary != null && state_of_secondary.trim().equalsIgnoreCase("Available"))
						secondary_state= 1;	
					else
						secondary_state= 0;

					// The ten measures come in a fixed order: provisioning, primary and secondary
					// state, then the seven metrics in parseJson3 order. -5 marks a metric that
					// could not be read.
					ArrayList measuresList = new ArrayList();
					measuresList.add(new Double(storage_state));
					measuresList.add(new Double(primary_state));
					measuresList.add(new Double(secondary_state));
					measuresList.add(new Double(usedCapacity1));

					measuresList.add(new Double(transactions1));
					measuresList.add(new Double(ingress1));
					measuresList.add(new Double(egress1));
					measuresList.add(new Double(success_svr_latency_msi1));

					measuresList.add(new Double(success_e2e_latency_msi1));
					measuresList.add(new Double(availibility1));
					if(isDebugOn)
						System.out.println("["+entity+"] keyInfo: "+hashKey+", measureList: "+measuresList);
					addNewMeasure(hashKey,measuresList);

				}
			}

		}
		catch(Exception e)
		{
			// Any exception, even one from a single account, abandons the remaining groups and
			// accounts of this cycle. Measures already added stay.
			if(isDebugOn)
				System.out.println("["+entity+"] computeMeasures(-) Exception occured "+e);
			String errTxt = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errTxt);
		}
	}

	/**
	 * Reduces a metrics response to seven strings in the order computeMeasures reads them. For
	 * each metric it reads the name from name.value and walks the data array, taking total or
	 * average with 0.0 when the field is absent. A metric missing from the response stays an empty
	 * string, which getDoubleValue turns into -5. The method returns null when value is missing or
	 * empty, and an empty list if parsing throws.
	 */
	private ArrayList parseJson3(String subInfo) {
		ArrayList tenentIdList = new ArrayList();
		try {
			String finalSubDetails = subInfo;
			JsonObject detailsOput = getParsedJsonObject(finalSubDetails);
			JsonArray subsArr = (JsonArray)detailsOput.get("value");
			if(subsArr == null || subsArr.size() == 0)
				return null;
			int len = subsArr.size();
			String usedCapacity="";
			String transactions="";
			String ingress="";
			String egress="";
			String success_svr_latency_msi="";
			String success_e2e_latency_msi="";
			String availibility="";


			for(int i = 0; i < len ; i++)
			{
				JsonObject subJson = (JsonObject)subsArr.get(i);

				JsonElement locOelem	= null;
				JsonObject locOobkj = null;

				if(subJson.has("name"))
					locOelem = subJson.get("name");
				if(locOelem != null)
					locOobkj = locOelem.getAsJsonObject();
				if(locOobkj == null)
					continue;
				String name="";
				if(locOobkj.has("value"))
					name = replace(locOobkj.get("value").toString(),"\"","");
				JsonArray properarray =null;
				if(subJson.has("data"))
					properarray=(JsonArray)subJson.get("data");
				
				if(properarray == null || properarray.size() ==0)
					continue;
				String totalMsg="";
				String avgMsg="";

				int len1 = properarray.size();
				for(int j = 0; j < len1 ; j++)
				{
					JsonObject datajson=(JsonObject)properarray.get(j);
					if(datajson != null){
						// Each data point overwrites the previous one, so the last point wins:
						// Transactions totals of 10 then 12 yield 12.
						totalMsg="";
						avgMsg="";
						if(datajson.has("total"))
							totalMsg=replace(datajson.get("total").toString(),"\"","");
						else  totalMsg="0.0";
						if(datajson.has("average"))
							avgMsg=replace(datajson.get("average").toString(),"\"","");
						else  avgMsg="0.0";


						// UsedCapacity, both latencies and Availability take the average.
						// Transactions, Ingress and Egress take the total. Other names are
						// ignored.
						if(name.equalsIgnoreCase("UsedCapacity"))
							usedCapacity=avgMsg;

						else if(name.equalsIgnoreCase("Transactions"))
							transactions=totalMsg;
						else if(name.equalsIgnoreCase("Ingress"))
							ingress=totalMsg;
						else if(name.equalsIgnoreCase("Egress"))
							egress=totalMsg;
						else if(name.equalsIgnoreCase("SuccessServerLatency"))
							success_svr_latency_msi=avgMsg;
						else if(name.equalsIgnoreCase("SuccessE2ELatency"))
							success_e2e_latency_msi=avgMsg;
						else if(name.equalsIgnoreCase("Availability"))
							availibility=avgMsg;

					}

				}

			}

			
				// The values are appended only after the loop, so an exception anywhere leaves the
				// list empty.
				tenentIdList.add(usedCapacity);
				tenentIdList.add(transactions);
				tenentIdList.add(ingress);
				tenentIdList.add(egress);
				tenentIdList.add(success_svr_latency_msi);
				tenentIdList.add(success_e2e_latency_msi);
				tenentIdList.add(availibility);
		}
		catch(Exception e) {
			e.printStackTrace();
			String errTxt = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errTxt);
		}
		if(isDebugOn)
			System.out.println("["+entity+"]storageMetricList-->"+tenentIdList);
		return tenentIdList;
	}

	/**
	 * Turns a storage-account list response into one nine-field ~!~ line per account. Entries
	 * without an id or a non-blank name are skipped. Missing fields become empty strings, except
	 * the two statuses, which default to unavailable. An exception stops the loop and returns the
	 * lines built so far.
	 */
	private ArrayList parseJsonOut(String subInfo) {
		ArrayList tenentIdList = new ArrayList();
		try {
			String finalSubDetails = subInfo;
			JsonObject detailsOput = getParsedJsonObject(finalSubDetails);
			JsonArray subsArr = (JsonArray)detailsOput.get("value");
			if(subsArr == null || subsArr.size() == 0)
			{
				if(isDebugOn)
					System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				return tenentIdList;
			}
			int len = subsArr.size();

			for(int i = 0; i < len ; i++)
			{
				JsonObject subJson = (JsonObject)subsArr.get(i);
				if(subJson == null){
					continue;
				}
				if(!subJson.has("id")){
					continue;
				}

				JsonObject locOobkj = null;
				String name="";
				String provisioningState="";
				String location="";
				String creationTime="";
				String state_of_primary="";
				String state_of_secondary="";


				String skunameof="";
				String skutierof="";
				String kindof="";


				if(subJson.has("name"))
					name = replace(subJson.get("name").toString(),"\"","");

				if(name == null || name.trim().length() == 0)
				{
					continue;
				}

				if(subJson.has("location"))
					location = replace(subJson.get("location").toString(),"\"","");


				if(subJson.has("sku"))
					locOobkj = subJson.get("sku").getAsJsonObject();

				if(locOobkj != null)
				{
					if(locOobkj.has("name"))
						skunameof = replace(locOobkj.get("name").toString(),"\"","");
					if(locOobkj.has("tier"))
						skutierof = replace(locOobkj.get("tier").toString(),"\"","");
				}
				if(subJson.has("kind"))//kind
					kindof = replace(subJson.get("kind").toString(),"\"","");

				if(subJson.has("properties"))
				{
					JsonObject locOobkj1 = subJson.get("properties").getAsJsonObject();

					if(locOobkj1.has("provisioningState"))
						provisioningState = replace(locOobkj1.get("provisioningState").toString(),"\"","");


					if(locOobkj1.has("creationTime"))
						creationTime = replace(locOobkj1.get("creationTime").toString(),"\"","");


					if(locOobkj1.has("statusOfPrimary"))
						state_of_primary = replace(locOobkj1.get("statusOfPrimary").toString(),"\"","");
					if(state_of_primary == null || state_of_primary.trim().length() == 0)
						state_of_primary="unavailable";

					if(locOobkj1.has("statusOfSecondary"))
						state_of_secondary = replace(locOobkj1.get("statusOfSecondary").toString(),"\"","");
					if(state_of_secondary == null || state_of_secondary.trim().length() == 0)
						state_of_secondary="unavailable";

					// The creation time is cut at the first dot, dropping fractional seconds and
					// anything after them. It is then rewritten from yyyy-MM-dd'T'HH:mm:ss to
					// MM/dd/yyyy HH:mm:ss. Both formats use the JVM default time zone, so the
					// clock fields carry over. A value that does not parse throws and ends the
					// list early.
					if(creationTime != null && creationTime.trim().length() >0){
						String crrentformat =creationTime.trim();
						if(crrentformat.indexOf(".") > -1)
							crrentformat=crrentformat.substring(0,crrentformat.indexOf("."));
						SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						Date dateIn=formatInput.parse(crrentformat);
						SimpleDateFormat formatOut   = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						creationTime=formatOut.format(dateIn);
						if(isDebugOn)
							System.out.println("[AzrStorageTest] readable format creationTime --->"+creationTime);
					}

				}


				// This field order must match the indices read in computeMeasures.
				tenentIdList.add(name+"~!~"+provisioningState+"~!~"+location+"~!~"+skunameof+ "~!~"+skutierof+ "~!~"+kindof+ "~!~"+creationTime+"~!~"+state_of_primary+"~!~"+state_of_secondary);
			}

		}catch(Exception e) {
			if(isDebugOn)
				System.out.println("["+entity+"] parseJsonOut(-) Exception occured "+e);
			String errTxt = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errTxt);
		}
		if(isDebugOn)
			System.out.println("["+entity+"] parseJsonOut(-) list: "+tenentIdList);
		return tenentIdList;
	}
	
	/**
	 * Builds the URL-encoded metrics filter: the seven metric names, Average or Total aggregation,
	 * a five-minute grain, and a UTC window from seven to two minutes before now, with
	 * milliseconds and a Z suffix. A call at 10:00:00.000 UTC asks for 09:53:00.000Z to
	 * 09:58:00.000Z.
	 */
	private static String getFilter(){
		String filter="";
		try{
			Date date0=new Date();
			TimeZone utc = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf3.setTimeZone(utc);
			java.util.Calendar dateCalendar1 = java.util.Calendar.getInstance(utc);
			dateCalendar1.add(java.util.Calendar.MINUTE, -2);
			String endtime=sdf3.format(dateCalendar1.getTime()); 

			java.util.Calendar dateCalendar2 = java.util.Calendar.getInstance(utc);
			dateCalendar2.add(java.util.Calendar.MINUTE, -7);
			String starttime=sdf3.format(dateCalendar2.getTime());   
			filter="(name.value eq 'UsedCapacity' or name.value eq 'Transactions' or name.value eq 'Ingress' or name.value eq 'Egress' or name.value eq 'SuccessServerLatency' or name.value eq 'SuccessE2ELatency' or name.value eq 'Availability') and (aggregationType eq 'Average' or aggregationType eq 'Total' ) and timeGrain eq duration'PT5M' and startTime eq "+starttime+" and endTime eq "+endtime;
			filter=  URLEncoder.encode(filter,"UTF-8");   
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return filter;

	}
	
	/**
	 * Returns -5 for null, blank or unparseable input. If the plain parse fails and the text
	 * contains a comma, commas become dots and parsing is retried, so "1,5" gives 1.5. Otherwise
	 * one more attempt is made, and -5 remains if that also fails.
	 */
	public double getDoubleValue(String str)
	{
		if(str == null || str.trim().length() == 0)
			return -5;

		double n = -5;
		try
		{
			n = Double.parseDouble(str);
		} catch(Exception e)
		{
			if(str.indexOf(",") >= 0)
			{
				String tmp = str.replace(',','.');
				try
				{
					n = Double.parseDouble(tmp);
				} catch(Exception e1)
				{
					e1.printStackTrace();
				}
			} else
			{
				String tmp = str.replace('.',',');
				try
				{
					n = Double.parseDouble(tmp);
				} catch(Exception e1)
				{
					e1.printStackTrace();
				}
			}
		}

		return n;
	}

	/**
	 * Runs one collection cycle from the command line. The empty table passed in is never read by
	 * computeMeasures.
	 */
	public static void main(String[] args)
	{
		AzrStorageTest obj = new AzrStorageTest(args);
		Hashtable pd = new Hashtable();
		obj.computeMeasures(pd);
	}
}
