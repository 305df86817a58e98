/*
 * Collects per-server measures for the Azure SQL servers in each resource group of resGrpTable,
 * and keeps detail rows for drill-down. For each resource group, computeMeasures sends one Azure
 * Resource Manager request to list its servers, parsed by parseJsonOut0. For each server it then
 * sends two more: one lists the databases (parseJsonOut1) and one reads usages (parseJsonOut2).
 * Each server yields four measures under the key apiKey:rgName:serverName, and the same key
 * indexes dbState_DD and dbDetails_DD, which the drill-down handlers read after a run. Both tables
 * are replaced at the start of every run and by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrDBServerTest extends AzureARMTestBase
{
	/**
	 * Maps a server key to the token list from parseJsonOut0, which has at least five entries; the
	 * state drill-down reads it.
	 */
	public Hashtable dbState_DD=new Hashtable();
	/**
	 * Maps a server key to its database names, with master excluded; an entry is stored only when
	 * the database request returns a body.
	 */
	public Hashtable dbDetails_DD = new Hashtable();

	public AzrDBServerTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Swaps in empty tables, so drill-downs after this find nothing until computeMeasures runs
	 * again.
	 */
	public void freeTest() {
		dbState_DD=new Hashtable();
		dbDetails_DD=new Hashtable();
	}

	public void computeMeasures(Hashtable thrUtilHash)
	{
		// Fresh tables each run keep servers that have since disappeared out of drill-down
		// results.
		dbState_DD=new Hashtable();
		dbDetails_DD=new Hashtable();
		try
		{
			getAuthendication();
			if(resGrpTable==null || resGrpTable.size()==0)
			{
				if(isDebugOn) System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
				return;
			}
			String cmd0=null,cmd1=null,cmd2=null;
			// -5 marks a value that could not be read, and it is what gets reported when a request
			// returns nothing or its parse yields too little.
			double connState=-5,ONRuleCnt=-5,disRuleCnt=-5,stoppedRuleCnt=-5;
			Enumeration eKey=resGrpTable.keys();

			while(eKey.hasMoreElements())
			{
				String key = (String) eKey.nextElement();
				if(key==null || key.length()==0) continue;
				if(key.indexOf(reportingName)<0) continue;
				ArrayList al=(ArrayList)resGrpTable.get(key);
				if(al==null || al.size()==0)continue;
				// Position 0 is the key sent with every request and position 1 the group name; a
				// list shorter than three entries throws and ends the whole run through the outer
				// catch.
				String apiKey = (String) al.get(0);
				String rgName = (String) al.get(1);
				String locationName = (String) al.get(2);
				
				
				cmd0 = "resourcegroups/" +rgName+ "/providers/Microsoft.Sql/servers?api-version=2014-04-01-preview";
				if(isDebugOn) System.out.println("["+entity+"] cmd0: "+cmd0);
				
                String jsonDTO=connectHttpClientAndExecuteCmd(cmd0,apiKey);
				if(jsonDTO==null || jsonDTO.length()==0) continue;

				ArrayList list=parseJsonOut0(jsonDTO.trim(),apiKey);
				if(list==null || list.size()==0) continue;
				double totDbCnt=-5,dtuCurVal=-5,dtuLimit=-5;
				int thisCnt= list.size();
				for(int r=0; r<thisCnt; r++)
				{
					// Reset for each server so one server's values never carry over to the next.
					totDbCnt=-5; dtuCurVal=-5; dtuLimit=-5;
					String recStr = (String) list.get(r);
					if(recStr==null || recStr.length()==0) continue;
					ArrayList tmpL=myTokenizer(recStr.trim(),"~!~");
					if (tmpL==null) continue;
					if(tmpL.size()<5) continue;
					String serverName = (String) tmpL.get(0);
					String state = (String) tmpL.get(1);
					if( serverName==null || serverName.trim().length()==0 ) continue;
					// 1 only for a state equal to Ready, ignoring case; any other or absent state
					// gives 0.
					if(state!=null && state.equalsIgnoreCase("Ready")) connState=1; else connState=0;
					
					// Example: key k1, group rg1 and server srv1 give k1:rg1:srv1, which is the
					// info key the drill-down handlers look up.
					String realInfo=apiKey+":"+rgName+":"+serverName;
					
					dbState_DD.put(realInfo,tmpL);
					
					cmd1 = "resourcegroups/" + rgName + "/providers/Microsoft.Sql/servers/" + serverName + "/databases?api-version=2014-04-01-preview";
					if(isDebugOn) System.out.println("["+entity+"] cmd1: "+cmd1);
					jsonDTO = connectHttpClientAndExecuteCmd(cmd1,apiKey);
					if (jsonDTO!=null && jsonDTO.trim().length()>0)
					{
						ArrayList out = parseJsonOut1(jsonDTO.trim());
						if (out!=null)
						{
							// A response whose value array is empty gives a count of 0 and stores
							// nothing; no response leaves -5.
							totDbCnt = out.size();
							dbDetails_DD.put(realInfo,out);
						}
					}

					cmd2 = "resourcegroups/" + rgName + "/providers/Microsoft.Sql/servers/" + serverName + "/usages?api-version=2014-04-01-preview";
					if(isDebugOn) System.out.println("["+entity+"] cmd2: "+cmd2);
					jsonDTO = connectHttpClientAndExecuteCmd(cmd2, apiKey);
					if (jsonDTO != null && jsonDTO.trim().length()>0)
					{
						ArrayList out1 = parseJsonOut2(jsonDTO.trim());
						// Both the current value and the limit are needed, otherwise both stay -5.
						if (out1 !=null && out1.size()>=2)
						{
							String tmp = (String) out1.get(0);
							if (tmp!=null && tmp.trim().length()>0) dtuCurVal = EgLangInfo.getDoubleValue(tmp.trim());
							tmp = (String) out1.get(1);
							if (tmp!=null && tmp.trim().length()>0) dtuLimit = EgLangInfo.getDoubleValue(tmp.trim());
						}
					}

					// The order is connection state, database count, current DTU usage, DTU limit.
					ArrayList mList=new ArrayList();
					mList.add(new Double(connState));
					mList.add(new Double(totDbCnt));
					mList.add(new Double(dtuCurVal));
					mList.add(new Double(dtuLimit));
					if(isDebugOn) System.out.println("["+entity+"] keyInfo: "+realInfo+"  measureList-->"+mList);
					addNewMeasure(realInfo,mList);
				}
			}
		}catch(Exception e){
			// Any exception stops the remaining groups and servers; measures already added stay
			// added.
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",stack);
		}
		
	}//computeMeasures
	
	/**
	 * Builds one record per server with name, state, country, version, fully qualified domain
	 * name, region and city joined by "~!~", looking up each server's location with apiKey.
	 * Entries without an id or name are dropped, and on an exception the records built so far are
	 * returned.
	 */
	private ArrayList parseJsonOut0(String line,String apiKey)
	{
		ArrayList outMList = new ArrayList();
		try
		{
			JsonObject jsonObj = getParsedJsonObject(line);
			// A missing value field gives null and so an empty list; a value that is not an array
			// throws into the catch.
			JsonArray jsonArr = (JsonArray)jsonObj.get("value");
			if(jsonArr==null || jsonArr.size()==0)
			{
				if(isDebugOn) System.out.println("["+entity+"] jsonArr object is null. So return empty list");
				return outMList;
			}
			int cnt=1; 
			String name="", connState="", edition="";
			String paramName="";
			String location = "";
			 
			cnt=jsonArr.size();
			for(int r=0; r<cnt; r++)
			{
				paramName="";
				JsonObject temp = (JsonObject)jsonArr.get(r);
				if(temp==null) continue;
				if(!temp.has("id")) continue;
				name = "";
				connState = "";
				edition = "";
				location = "";
				String region = "N/A";
				String city = "N/A";
				String countryName = "N/A";

				// toString on a JSON string keeps its quotes, so they are removed here and for
				// every field read below.
				if (temp.has("name")) name = replace(temp.get("name").toString(),"\"","");
				if (name==null || name.length() == 0) continue;

				if (temp.has("location")) location = replace(temp.get("location").toString(), "\"", "");
				if (isDebugOn) System.out.println("[" + entity + "] location---->" + location);
				
				ArrayList locationList = getLocationDetail(apiKey, location);
				if (isDebugOn) System.out.println("[" + entity + "] locationList---->" + locationList);
				
				// Fewer than three location entries leaves N/A for country, region and city.
				if (locationList != null && locationList.size() >= 3) {
					countryName = (String) locationList.get(0);
					region = (String) locationList.get(1);
					city = (String) locationList.get(2);
				}
				
				if (temp.has("properties"))
				{
					JsonObject tmpObj = temp.get("properties").getAsJsonObject();
					if (tmpObj.has("state")) connState = replace(tmpObj.get("state").toString(),"\"","");
					if (tmpObj.has("version")) edition = replace(tmpObj.get("version").toString(),"\"","");
					if (tmpObj.has("fullyQualifiedDomainName")) paramName = replace(tmpObj.get("fullyQualifiedDomainName").toString(),"\"","");
				}
				// Example: srv1, Ready, C, 12.0, h, R, T become
				// srv1~!~Ready~!~C~!~12.0~!~h~!~R~!~T; computeMeasures reads token 0 as the name
				// and token 1 as the state.
				String content=name+"~!~"+connState+"~!~"+countryName + "~!~" + edition+"~!~"+paramName+"~!~" + region + "~!~" + city;
				outMList.add(content);
			}
		}catch(Exception e){
			if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut0(-) Exception occured " +e);
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stack);
		}
		if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut0 list: " + outMList);
		return outMList;
	}
	
	/**
	 * Returns the database names in the response, skipping entries without an id or name and the
	 * one named master, ignoring case.
	 */
	private ArrayList parseJsonOut1(String line)
	{
		ArrayList outMList = new ArrayList();
		try
		{
			JsonObject jsonObj = getParsedJsonObject(line);
			JsonArray jsonArr = (JsonArray)jsonObj.get("value");
			if(jsonArr==null || jsonArr.size()==0)
			{
				if(isDebugOn) System.out.println("["+entity+"] jsonArr object is null. So return empty list");
				return outMList;
			}
			int cnt=1; 
			String name="";
			cnt = jsonArr.size();
			for(int r=0; r<cnt; r++)
			{
				JsonObject temp = (JsonObject)jsonArr.get(r);
				// An array element that is not an object throws on the cast and ends parsing with
				// the names collected so far.
				if(!temp.has("id")) continue;
				name = "";
				if(temp.has("name")) name = replace(temp.get("name").toString(),"\"","");
				if (name == null || name.length() == 0) continue;
				if (name.equalsIgnoreCase("master")) continue;
				outMList.add(name);
			}
		}catch(Exception e){
			if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut1(-) Exception occured " +e);
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stack);
		}
		if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut1 list: " + outMList);
		return outMList;
	}

	/**
	 * Returns either an empty list or exactly two strings, currentValue then limit, from the first
	 * entry named server_dtu_quota_current; an absent field becomes an empty string.
	 */
	private ArrayList parseJsonOut2(String line)
	{
		ArrayList outMList = new ArrayList();
		try
		{
			JsonObject jsonObj = getParsedJsonObject(line);
			JsonArray jsonArr = (JsonArray)jsonObj.get("value");
			if(jsonArr==null || jsonArr.size()==0)
			{
				if(isDebugOn) System.out.println("["+entity+"] jsonArr object is null. So return empty list");
				return outMList;
			}
			int cnt=1; 
			String cp="", limit="", name="";
			cnt = jsonArr.size();
			for(int r=0; r<cnt; r++)
			{
				JsonObject temp = (JsonObject)jsonArr.get(r);
				name = ""; cp = ""; limit = "";
				if (!temp.has("name")) continue;
				name = replace(temp.get("name").toString(),"\"","");
				if (name==null || name.length()<=0) continue;
				if (!name.equalsIgnoreCase("server_dtu_quota_current")) continue;
				if(temp.has("currentValue")) cp = replace(temp.get("currentValue").toString(),"\"","");
				if(temp.has("limit")) limit = replace(temp.get("limit").toString(),"\"","");
				outMList.add(cp);
				outMList.add(limit);
				break;
			}
		}catch(Exception e){
			if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut2(-) Exception occured " +e);
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stack);
		}
		if(isDebugOn) System.out.println("["+entity+"] " + "parseJsonOut2 list: " + outMList);
		return outMList;
	}

	/**
	 * Runs one collection pass with the command-line arguments and an empty hashtable.
	 */
	public static void main(String[] ar)
	{
		AzrDBServerTest an = new AzrDBServerTest(ar);
		an.computeMeasures(new Hashtable());
	}

}
