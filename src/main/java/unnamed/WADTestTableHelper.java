/*
 * Collects monitoring data from the diagnostics tables of one Azure storage account and returns it
 * as nested Hashtables keyed by table name. GetQueryExecOutput parses the connection string and
 * lists the tables twice. The first pass looks at table names to decide between Linux and Windows
 * counter layouts and to choose the metrics table with the latest date suffix. The second pass
 * queries each recognised table with a time-window filter and hands the rows to a collector that
 * groups them by role instance or partition key. The fields set by the constructors are read
 * during that call: measurePeriod sets the window length, and timeSinceLastTest divides the
 * ingress and egress rates.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.DynamicTableEntity;
import com.microsoft.azure.storage.table.EntityProperty;
import com.microsoft.azure.storage.table.TableQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

public class WADTestTableHelper {

  /**
   * Parsed again on every GetQueryExecOutput call, so no account or client object is kept between
   * calls.
   */
  private String storageConnectionString = "";
  /**
   * Read only by debug printouts as a label; the three-argument constructor leaves it as "".
   */
  private String tableName = "";
  /**
   * Starts false and nothing in this class sets it, so it gates only the extra println output.
   */
  private boolean isDebugOn = false;
  /**
   * Divisor for the ingress and egress rates in getStoragePerformanceData; a zero or negative
   * value makes both rates -5.0 instead.
   */
  private double timeSinceLastTest;
  /**
   * Minutes to look back when building the query windows; every constructor overwrites the default
   * of 5.
   */
  private int measurePeriod = 5;
  
  
  //Constructor1
  public WADTestTableHelper(String connString,
                            String name, int mPeriod) {

    // timeSinceLastTest stays at its default 0 in this form, so storage rate entries come out as
    // -5.0.
    storageConnectionString = connString;

    tableName = name;

    measurePeriod = mPeriod;

  }
  // Constructor 2
  public WADTestTableHelper(String connString,
                            String name, double timeSinceLastTest,int mPeriod) {

    // Same as the first form but also sets the divisor used for the ingress and egress rates.
    storageConnectionString = connString;

    tableName = name;

    this.timeSinceLastTest = timeSinceLastTest;
    
    measurePeriod = mPeriod;
    
  }
  
  //Constructor3
  public WADTestTableHelper(String connString,
          double timeSinceLastTest,int mPeriod) {

	// tableName is not assigned here and keeps its "" initial value, which only changes debug
	// labels.
	storageConnectionString = connString;



	this.timeSinceLastTest = timeSinceLastTest;

	measurePeriod = mPeriod;

	}

  // Queries the diagnostics tables of the storage account and returns the collected data keyed by table name.
  public Hashtable GetQueryExecOutput() {
	  
	  // Built fresh inside each call; both depend only on the connection string field.
	  CloudStorageAccount queryStorageAccount = null;
	  CloudTableClient queryTableClient = null;
	  
	  // Maps a table name to that table's own Hashtable. A table is added only when its map is
	  // non-empty, so tables with no data in the window are absent. An exception returns whatever
	  // was added up to that point.
	  Hashtable dataTobeSent = new Hashtable();
	  try {
	  
		  if(isDebugOn)
			System.out.println("storageConnectionString ->" + storageConnectionString);
	    
	   // A malformed connection string throws here, and the outer catch then returns the
	   // still-empty map.
	   queryStorageAccount = CloudStorageAccount.parse(storageConnectionString);
	   queryTableClient = queryStorageAccount.createCloudTableClient();

	   // This same iterable is walked twice, first to classify names and then again in the query
	   // loop below.
	   Iterable<String> knownTableNames = queryTableClient.listTables();
	   // Null is the only case where the method returns null rather than a map.
	   if(knownTableNames == null)
		   return null;
	   
	   Iterator tableIterator = knownTableNames.iterator();
	   String tempTableName = null;
	   Date tempTableDate = null;
	   // Set by name matching alone. Both can be true when an account holds both kinds of tables,
	   // and then the metrics table is queried with both column sets.
	   boolean isLinuxVMAssigned = false;
	   boolean isWindowsVMAssigned = false;
	   // Stays "" when no name contains the metrics prefix, and then the metrics branch below
	   // never matches.
	   String currentWADMetricTable = "";
	   while (tableIterator.hasNext())
	   {
		String tableNameVal = (String)tableIterator.next();
		// Blank names are skipped before trimming, so they cannot set a flag or be chosen as the
		// metrics table.
		if(tableNameVal == null || tableNameVal.trim().length() == 0)
		  continue;
		
		tableNameVal=tableNameVal.trim();		
		// Prints every table name unconditionally, unlike the debug-gated output.
		System.out.println("tableName1 ==> "+tableNameVal);
		
		// indexOf is a substring test, so any name containing the marker anywhere counts.
		if(tableNameVal.indexOf("LinuxSyslogVer") > -1)
			isLinuxVMAssigned = true;
		if(tableNameVal.indexOf("WADPerformanceCountersTable") > -1)
			isWindowsVMAssigned = true;
		
        if (tableNameVal.indexOf("WADMetricsPT1MP10DV2S") > -1)
        {
          // The text after "DV2S" is read as a yyyyMMdd date. SimpleDateFormat.parse reads from
          // the start of that text, and a suffix it cannot read throws ParseException, which ends
          // the whole collection through the outer catch.
          String verDateVal = tableNameVal.substring(tableNameVal.indexOf("DV2S") + 4);
          SimpleDateFormat tempSdf = new SimpleDateFormat("yyyyMMdd");
 	         
          Date tempDate =  tempSdf.parse(verDateVal);
          
          // The first matching name seeds both the candidate name and the comparison date.
          if (tempTableName == null)
          {
            tempTableName = tableNameVal;
            tempTableDate = tempDate;
            currentWADMetricTable = tempTableName;
          }
          // Each later match is compared with the date stored when the first match seeded
          // tempTableDate; a later date makes that name the current metrics table.
          if (tempDate.compareTo(tempTableDate) > 0)
          {
            tempTableName = tableNameVal;
            currentWADMetricTable = tempTableName;
          }
          
        }
     
	   }
	   
	   if(isDebugOn){
	   System.out.println("isLinuxVMAssigned--->" + isLinuxVMAssigned);
	   System.out.println("isWindowsVMAssigned--->" + isWindowsVMAssigned);
	   System.out.println("currentWADMetricTable--->" + currentWADMetricTable);
	   }
	   
	   	
	   if(measurePeriod == 5 || measurePeriod == 5.0)
			 measurePeriod = 5;
		else
			 measurePeriod = measurePeriod;
		
		if(isDebugOn)
			System.out.println("[WADTestTableHelper] ["+tableName+"] measurePeriod -->" + measurePeriod);
		
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Calendar cal1 = Calendar.getInstance();
		// The upper bound is one minute before now.
		cal1.add(Calendar.MINUTE,-1);
		
		// Milliseconds are multiplied by 10000 to give 100-nanosecond units, and a fixed offset is
		// added to produce the number that partition keys are compared against.
		long upperBoundStr = 621355968000000000L + (cal1.getTimeInMillis())*10000; 
		// Table filters compare PartitionKey as text. The bound is the number with a leading "0",
		// so text order matches numeric order only for keys of the same length.
		String upperBound = TableQuery.generateFilterCondition("PartitionKey", "lt", "0"+ upperBoundStr);
		
		Calendar cal2 = Calendar.getInstance();
		// With measurePeriod 5 the lower bound is five minutes back, so the combined filter keeps
		// partitions strictly between now minus 5 and now minus 1 minute, a 4-minute window.
		cal2.add(Calendar.MINUTE,-measurePeriod);
		
		long lowerBoundStr = 621355968000000000L + (cal2.getTimeInMillis())*10000;
		String lowerBound = TableQuery.generateFilterCondition("PartitionKey", "gt", "0"+ lowerBoundStr);
		
		// This partition-key window is used only for the infrastructure log and event log tables;
		// the other tables build their own filters.
		String filter = TableQuery.combineFilters(upperBound, "and", lowerBound);
		
		if(isDebugOn){
		   System.out.println("[WADTestTableHelper] upperBound -->" + upperBound);
		   System.out.println("[WADTestTableHelper] lowerBound ->" + lowerBound);
		   System.out.println("[WADTestTableHelper] filter -->" + filter);
		}
		
	   Iterable<DynamicTableEntity> queryResults = null;
	   
	   // Second pass: each listed table is checked against the recognised names, and unrecognised
	   // tables fall through with an empty map and are not added.
	   for(String tblName: knownTableNames){
		   
		   CloudTable cloudTable = queryTableClient.getTableReference(tblName);
		   if(cloudTable == null)
			   continue;
		   
		   // A fresh map per table, so data from one table never leaks into the entry of another.
		   Hashtable tempDataObj =  new Hashtable();
		   
		   // Case-insensitive match against the dated table chosen in the first pass.
		   if(tblName.equalsIgnoreCase(currentWADMetricTable)){
			   
			   Calendar dateNow = Calendar.getInstance();
		   	   // The metrics table is filtered on the entity Timestamp rather than PartitionKey,
		   	   // going back measurePeriod minutes from now with no one-minute gap at the top.
		   	   dateNow.add(Calendar.MINUTE, -measurePeriod);
		   	   Date dateforFilter = dateNow.getTime();
		   	   System.out.println("dateforFilter--->" + dateforFilter);
		   	   // The Date overload of generateFilterCondition writes the value as a datetime
		   	   // literal in the filter.
		   	   String filterA = TableQuery.generateFilterCondition("Timestamp", "gt", dateforFilter );
		   	   System.out.println("[WADTestHelper] filter1----->" + filterA);
		   	   queryResults = null;
			   if(isLinuxVMAssigned){
				   	
				   // The Linux layout needs Host and Last, and the Linux collector reads the Last
				   // value of each counter.
				   queryResults = cloudTable.execute(TableQuery.from(DynamicTableEntity.class).where(filterA).select(new String[]{"PartitionKey,CounterName,Host,Maximum,Minimum,Average,Last"}));
			       
			   	   // A null result skips the rest of this table, including the Windows query
			   	   // below.
			   	   if(queryResults == null)
			   		   continue;
			   	   
			   	   System.out.println("[WADTestTableHelper] start time--->" + new Date());
			       Hashtable outHashFromLinux = collectPerformanceCountersForLinux(queryResults);
			       System.out.println("[WADTestTableHelper] [WADPerformanceCountersTable] outHashFromLinux ->" + outHashFromLinux );
			       System.out.println("[WADTestTableHelper] end time--->" + new Date());
			   		// If both flags are set, the Windows results merged next overwrite Linux
			   		// entries that share a partition key, because Hashtable.putAll replaces
			   		// existing keys.
			   		if(outHashFromLinux != null && outHashFromLinux.size() > 0)
			   		   tempDataObj.putAll(outHashFromLinux);
			   }
			   if(isWindowsVMAssigned){
				   queryResults = null;
					   // The Windows layout selects RoleInstance and Total, but the Windows
					   // collector reads only Average and CounterName from each row.
					   queryResults = cloudTable.execute(TableQuery.from(DynamicTableEntity.class).where(filterA).select(new String[]{"PartitionKey,CounterName,RoleInstance,Maximum,Minimum,Average,Total"}));
				   
				   if(queryResults == null)
				    continue;
				  
				   System.out.println("[WADTestTableHelper] start time--->" + new Date());
				   Hashtable outHashFromWindows = collectPerformanceCountersForWindows(queryResults);
				   System.out.println("[WADTestTableHelper] [WADPerformanceCountersTable] outHashFromWindows ->" + outHashFromWindows );
				   System.out.println("[WADTestTableHelper] end time--->" + new Date());
					 	if(outHashFromWindows != null && outHashFromWindows.size() > 0)
					 		tempDataObj.putAll(outHashFromWindows);
			   }
			 
				   if(isDebugOn)
				     System.out.println("[WADTestTableHelper] [WADPerformanceCountersTable] output ->" + tempDataObj);
				   // An empty merged map skips the table, so no metrics entry appears when neither
				   // collector found matching counters.
				   if(tempDataObj == null || tempDataObj.size() == 0)
				    continue;
		
			   // Stores the result under the fixed prefix without the date suffix, so callers see
			   // one key whichever dated table was chosen.
			   tblName = "WADMetricsPT1MP10DV2S";
			       
		   }else if(tblName.equalsIgnoreCase("WADDiagnosticInfrastructureLogsTable")){
			   // Rows in the partition-key window are grouped per role instance into role, pid and
			   // message triples.
			   queryResults = cloudTable.execute(TableQuery.from(DynamicTableEntity.class).where(filter).select(new String[]{"Message", "Role", "Pid", "RoleInstance"}));
		       
			   if(queryResults == null)
		   		   continue;
			   
		       // The collector's map replaces the empty per-table map outright.
		       tempDataObj = collectDiagInfraLogs(queryResults);
		       if(isDebugOn)
		       {
		       }
		       if(tempDataObj == null || tempDataObj.size() == 0)
		    	   continue;
		       
		       
		   }else if(tblName.equalsIgnoreCase("WADWindowsEventLogsTable")){
			   // Event rows are grouped by channel and then by role instance, with the raw XML
			   // kept as text.
			   queryResults = cloudTable.execute(TableQuery.from(DynamicTableEntity.class).where(filter).select(new String[]{"Channel", "RawXml", "RoleInstance"}));
		       
			   if(queryResults == null)
		   		   continue;
			   
			   tempDataObj = collectEventLogs(queryResults);
			   if(isDebugOn)
			     System.out.println("[WADTestTableHelper] [WADWindowsEventLogsTable] output ->" + tempDataObj);
			   // collectEventLogs always puts its three channel keys unless it threw, so this skip
			   // is reached mainly on failure.
			   if(tempDataObj == null || tempDataObj.size() == 0)
				  continue; 
			   
		   }else if(tblName.equalsIgnoreCase("$MetricsHourPrimaryTransactionsTable")){
			   
			   // Hourly transaction partitions are keyed like yyyyMMdd'T'HH00 in UTC. Example: at
			   // 14:20 UTC, one hour back is 13:20 and formats as ...T1300, so "ge" matches the
			   // 13:00 and 14:00 partitions.
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HH00");
			   sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			   Calendar NOW = Calendar.getInstance();
			   NOW.add(Calendar.HOUR,-1);
			   String filterGroup = TableQuery.generateFilterCondition("PartitionKey", "ge", sdf.format(NOW.getTime()));
			   // Two row keys are queried one after the other, and each result lands under "/"
			   // plus the row key, so the entries are "/system;All" and "/user;All".
			   ArrayList list  = new ArrayList();
			   list.add("system;All");
			   list.add("user;All");
			   int mSize= list.size();
			   for(int iCount=0;iCount<mSize;iCount++)
			   {
				   
				   String groupval = (String) list.get(iCount);
				   // The row key is written straight into the filter text, next to the generated
				   // partition condition.
				   String filter1 = TableQuery.combineFilters(filterGroup, "and", "RowKey eq '" + groupval + "' ") ;
				   String SensorsVal = "/" + groupval;
				   
			   queryResults = cloudTable.execute(TableQuery.from(DynamicTableEntity.class).where(filter1).select(new String[]{"Availability", "TotalRequests", "TotalIngress", "TotalEgress", "TotalBillableRequests", "AverageE2ELatency", "AverageServerLatency", "PercentSuccess", "PercentThrottlingError", "PercentTimeoutError", 
					   "PercentServerOtherError", "PercentClientOtherError", "PercentAuthorizationError", "PercentNetworkError", "Success", "AnonymousSuccess", "SASSuccess", "ThrottlingError", 
					   "AnonymousThrottlingError", "SASThrottlingError", "ClientTimeoutError", "AnonymousClientTimeoutError", "SASClientTimeoutError", "ServerTimeoutError", 
					   "AnonymousServerTimeoutError", "SASServerTimeoutError", "ClientOtherError", "SASClientOtherError", "AnonymousClientOtherError", "ServerOtherError", "AnonymousServerOtherError", 
					   "SASServerOtherError", "AuthorizationError", "AnonymousAuthorizationError", "SASAuthorizationError", "NetworkError", "AnonymousNetworkError", "SASNetworkError"}));
			   
			   if(queryResults != null){
				   
				   // Gets the 40-entry list built from the last entity read; no matching rows
				   // gives an empty list.
				   ArrayList listofDatas = getStoragePerformanceData(queryResults);
				   
				   if(isDebugOn)
					   System.out.println("[WADTestTableHelper] ["+tblName+"] info ->" + SensorsVal + " listofDatas ->" + listofDatas);
				   
				   // Accepts only a list of exactly 40 entries, which is the 38 metrics plus 2
				   // rates that getStoragePerformanceData builds, so an empty list is dropped.
				   if(listofDatas != null && listofDatas.size() >= 40 && listofDatas.size() <=40){
					   tempDataObj.put(SensorsVal, listofDatas);
				   }
			   
			   
			   }			   
			   }
		   }
		   // Adds the table only if its map gained data; tblName may have been renamed to the
		   // fixed metrics prefix above.
		   if(tempDataObj != null && tempDataObj.size() > 0)
			   dataTobeSent.put(tblName, tempDataObj);
		   
	   }
	  }catch(Exception ex){
		   // Any exception, including a query failure or the date parse above, ends the loop, and
		   // the tables gathered so far are still returned.
		   ex.printStackTrace();
	   }
	   
	   if(isDebugOn)
		   System.out.println("[WADTestHelper] diagnosticHash--->" + dataTobeSent);
	   
	   return dataTobeSent;
  }
  
  /**
   * Builds three maps, one each for System, Application and Security, each mapping a role instance
   * to its list of trimmed RawXml strings in row order. Rows missing Channel, RawXml or
   * RoleInstance are logged to stderr and skipped, and other channel names are ignored. The three
   * maps are added only after the loop, so an exception during it yields an empty map, which the
   * caller drops.
   */
  private Hashtable collectEventLogs(Iterable<DynamicTableEntity> queryResults){
		
		Hashtable outPut = new Hashtable();
		try{
			
			Hashtable systemEvents = new Hashtable();
			Hashtable appEvents    = new Hashtable();
			Hashtable securityEvents = new Hashtable();
		   for (DynamicTableEntity entity : queryResults) {
			  
			  EntityProperty channelProperty = entity.getProperties().get("Channel");
			  if (channelProperty == null){
				  System.err.println("Invalid entity, Channel property not found!");
				  continue;
			  }
			  String channelColumn = channelProperty.getValueAsString();
			  if(isDebugOn)
			   System.out.println("[WADTestTableHelper] ["+tableName+"] channel ->" + channelColumn);
			  
			  // The blank check runs before trim, so a whitespace-only channel survives it, trims
			  // to "", matches no channel and is dropped.
			  if(channelColumn == null || channelColumn.length() == 0)
				  continue;
			  
			  channelColumn = channelColumn.trim();
			  
			  
			  EntityProperty rawxmlPropery = entity.getProperties().get("RawXml");
			  if(rawxmlPropery == null){
				  System.err.println("Invalid entity, RawXml property not found!");
				  continue;
			  }
			  String rawxmlColumn = rawxmlPropery.getValueAsString();
			 
			  
			  // A whitespace-only RawXml passes this check and is stored as "" after trimming.
			  if(rawxmlColumn == null || rawxmlColumn.length() == 0)
				  continue;
			  
			  rawxmlColumn = rawxmlColumn.trim();
			  
			 
			  
			  EntityProperty roleInstanceProperty = entity.getProperties().get("RoleInstance");
			
			  if(roleInstanceProperty == null){
				  System.err.println("Invalid entity, RoleInstance property not found!");
				  continue;
			  }
			  
			  String roleInstanceColumn = roleInstanceProperty.getValueAsString();
			 
			  if(roleInstanceColumn == null || roleInstanceColumn.length() == 0)
				  continue;
			  
			  roleInstanceColumn = roleInstanceColumn.trim();
			  
			  
			  
			  //group the raw XML by role instance for each channel
			  if(channelColumn.equalsIgnoreCase("System")){
				  
				  if(systemEvents == null)
					  systemEvents = new Hashtable();
				  
				  // Appends to the existing list for this role instance; putting it back stores
				  // the same list object under the same key.
				  if(systemEvents != null && systemEvents.containsKey(roleInstanceColumn)){
					  ArrayList list = (ArrayList)systemEvents.get(roleInstanceColumn);
					  
					  if(list == null)
						  list = new ArrayList();
					  
					  list.add(rawxmlColumn);
					  
					  systemEvents.put(roleInstanceColumn, list);
				  }else{
					  ArrayList list = new ArrayList();
					  list.add(rawxmlColumn);
					  systemEvents.put(roleInstanceColumn, list);
				  }
				  
				  
			  }else if(channelColumn.equalsIgnoreCase("Application")){
				  
				  if(appEvents == null)
					  appEvents = new Hashtable();
				  
				  if(appEvents != null && appEvents.containsKey(roleInstanceColumn)){
					  ArrayList list = (ArrayList)appEvents.get(roleInstanceColumn);
					  
					  if(list == null)
						  list = new ArrayList();
					  
					  list.add(rawxmlColumn);
					  
					  appEvents.put(roleInstanceColumn, list);
				  }else{
					  ArrayList list = new ArrayList();
					  list.add(rawxmlColumn);
					  appEvents.put(roleInstanceColumn, list);
				  }
				  
			  }else if(channelColumn.equalsIgnoreCase("Security")){
				  
				  if(securityEvents == null)
					  securityEvents = new Hashtable();
				  
				  if(securityEvents != null && securityEvents.containsKey(roleInstanceColumn)){
					  ArrayList list = (ArrayList)securityEvents.get(roleInstanceColumn);
					  
					  if(list == null)
						  list = new ArrayList();
					  
					  list.add(rawxmlColumn);
					  
					  securityEvents.put(roleInstanceColumn, list);
				  }else{
					  ArrayList list = new ArrayList();
					  list.add(rawxmlColumn);
					  securityEvents.put(roleInstanceColumn, list);
				  }
				  
			  } 
			}
		   
		   // All three keys are always present after a full loop, even when a channel had no rows
		   // and its map is empty.
		   outPut.put("System", systemEvents);
		   outPut.put("Application", appEvents);
		   outPut.put("Security", securityEvents);
			
		}catch(Exception ex){
			
		}
		return outPut;
		
  }
  
  /**
   * Maps each role instance to a list of three-element lists holding role, pid and message in row
   * order. A row missing any of Message, Role, Pid or RoleInstance is logged to stderr and
   * skipped. Entries are added during the loop, so an exception returns whatever rows were grouped
   * before it.
   */
  private Hashtable collectDiagInfraLogs(Iterable<DynamicTableEntity> queryResults){

		Hashtable outPut = new Hashtable();
		try{
			
			
		   for (DynamicTableEntity entity : queryResults) {
			  
			  EntityProperty messageProperty = entity.getProperties().get("Message");
			  if (messageProperty == null){
				  System.err.println("Invalid entity, Message property not found!");
				  continue;
			  }
			  String messageColumn = messageProperty.getValueAsString();
	
			  // The blank check runs before trim, so a whitespace-only message is kept as "".
			  if(messageColumn == null || messageColumn.length() == 0)
				  continue;
			  
			  messageColumn = messageColumn.trim();
			  
			  EntityProperty roleProperty = entity.getProperties().get("Role");
			  if (roleProperty == null){
				  System.err.println("Invalid entity, Role property not found!");
				  continue;
			  }
			  String roleColumn = roleProperty.getValueAsString();
			 
			  if(roleColumn == null || roleColumn.length() == 0)
				  continue;
			  
			  roleColumn = roleColumn.trim();
			  
			  
			  EntityProperty pidProperty = entity.getProperties().get("Pid");
			  if(pidProperty == null){
				  System.err.println("Invalid entity, Pid property not found!");
				  continue;
			  }
			  String pidColumn = pidProperty.getValueAsString();
			 
			  if(pidColumn == null || pidColumn.length() == 0)
				  continue;
			  
			  pidColumn = pidColumn.trim();
			  
			 
			  
			  EntityProperty roleInstanceProperty = entity.getProperties().get("RoleInstance");
			
			  if(roleInstanceProperty == null){
				  System.err.println("Invalid entity, RoleInstance property not found!");
				  continue;
			  }
			  
			  String roleInstanceColumn = roleInstanceProperty.getValueAsString();
			 
			  if(roleInstanceColumn == null || roleInstanceColumn.length() == 0)
				  continue;
			  
			  roleInstanceColumn = roleInstanceColumn.trim();
			  
			  
			  
			  //group role, pid and message by role instance
			  
			  ArrayList list = new ArrayList();
			  // Positions are fixed: index 0 is role, 1 is pid and 2 is message, and readers of
			  // this list depend on that order.
			  list.add(roleColumn);
			  list.add(pidColumn);
			  list.add(messageColumn);
			  
			  if(outPut == null)
				  outPut = new Hashtable();
			  
			  // Rows for the same role instance collect in one list. Example: two rows from one
			  // instance give a list holding two triples under that key.
			  if(outPut != null && outPut.containsKey(roleInstanceColumn)){
				  ArrayList tempList = (ArrayList)outPut.get(roleInstanceColumn);
				  
				  if(tempList == null)
					  tempList = new ArrayList();
				  
				  tempList.add(list);
				  
				  outPut.put(roleInstanceColumn, tempList);
			  }else{
				  ArrayList tempList = new ArrayList();
				  tempList.add(list);
				  outPut.put(roleInstanceColumn, tempList);
			  }
			}
		}catch(Exception ex){
			
		}
		return outPut;
  }
  
  // storage transaction metrics; the list of the last entity read is returned
  
  private ArrayList getStoragePerformanceData(Iterable<DynamicTableEntity> queryResults){
	  
	 // -5.0 marks a value that is missing or unreadable, matching what getData returns in those
	 // cases.
	 double Availability = -5.0;
	 double TotalRequests = -5.0;
	 double TotalIngress = -5.0;
	 double TotalEgress = -5.0;
	 double TotalBillableRequests = -5.0;
	 double AverageE2ELatency = -5.0;
	 double AverageServerLatency = -5.0;
	 double PercentSuccess = -5.0;
	 double PercentThrottlingError = -5.0;
	 double PercentTimeoutError = -5.0;
	 double PercentServerOtherError = -5.0;
	 double PercentClientOtherError = -5.0;
	 double PercentAuthorizationError = -5.0;
	 double PercentNetworkError = -5.0;
	 double Success = -5.0;
	 double AnonymousSuccess = -5.0;
	 double SASSuccess = -5.0;
	 double ThrottlingError = -5.0;
	 double AnonymousThrottlingError = -5.0;
	 double SASThrottlingError = -5.0;
	 double ClientTimeoutError = -5.0;
	 double AnonymousClientTimeoutError = -5.0;
	 double SASClientTimeoutError = -5.0;
	 double ServerTimeoutError = -5.0;
	 double AnonymousServerTimeoutError = -5.0;
	 double SASServerTimeoutError = -5.0;
	 double ClientOtherError = -5.0;
	 double SASClientOtherError = -5.0;
	 double AnonymousClientOtherError = -5.0;
	 double ServerOtherError = -5.0;
	 double AnonymousServerOtherError = -5.0;
	 double SASServerOtherError = -5.0;
	 double AuthorizationError = -5.0;
	 double AnonymousAuthorizationError = -5.0;
	 double SASAuthorizationError = -5.0;
	 double NetworkError = -5.0;
	 double AnonymousNetworkError = -5.0;
	 double SASNetworkError = -5.0;
	 
	 // When there are no entities, this empty list is returned, and the caller's size check then
	 // drops it.
	 ArrayList measureList = new ArrayList();
	 try{
		
	   for (DynamicTableEntity entity : queryResults) {
		   Availability = -5.0;
			 TotalRequests = -5.0;
			 TotalIngress = -5.0;
			 TotalEgress = -5.0;
			 TotalBillableRequests = -5.0;
			 AverageE2ELatency = -5.0;
			 AverageServerLatency = -5.0;
			 PercentSuccess = -5.0;
			 PercentThrottlingError = -5.0;
			 PercentTimeoutError = -5.0;
			 PercentServerOtherError = -5.0;
			 PercentClientOtherError = -5.0;
			 PercentAuthorizationError = -5.0;
			 PercentNetworkError = -5.0;
			 Success = -5.0;
			 AnonymousSuccess = -5.0;
			 SASSuccess = -5.0;
			 ThrottlingError = -5.0;
			 AnonymousThrottlingError = -5.0;
			 SASThrottlingError = -5.0;
			 ClientTimeoutError = -5.0;
			 AnonymousClientTimeoutError = -5.0;
			 SASClientTimeoutError = -5.0;
			 ServerTimeoutError = -5.0;
			 AnonymousServerTimeoutError = -5.0;
			 SASServerTimeoutError = -5.0;
			 ClientOtherError = -5.0;
			 SASClientOtherError = -5.0;
			 AnonymousClientOtherError = -5.0;
			 ServerOtherError = -5.0;
			 AnonymousServerOtherError = -5.0;
			 SASServerOtherError = -5.0;
			 AuthorizationError = -5.0;
			 AnonymousAuthorizationError = -5.0;
			 SASAuthorizationError = -5.0;
			 NetworkError = -5.0;
			 AnonymousNetworkError = -5.0;
			 SASNetworkError = -5.0;
		   
		
		//availability
			EntityProperty Availability1 = entity.getProperties().get("Availability");
			// getData returns -5.0 when the property is absent or blank.
			Availability=getData(Availability1);
			
		//TOTAL REQUESTS	

			EntityProperty TotalRequestsval = entity.getProperties().get("TotalRequests");
			TotalRequests=getData(TotalRequestsval);
			
		//TOTAL INGRESS	

			EntityProperty TotalIngressval = entity.getProperties().get("TotalIngress");
			TotalIngress=getData(TotalIngressval);
			// Only positive values are scaled by 1/1048576 (1024×1024), so the -5.0 marker and
			// zero pass through unchanged. Example: 2097152 becomes 2.0.
			if (TotalIngress>0)
			{
				TotalIngress=TotalIngress/1048576;
			}
			
		//TOTAL EGRESS
		
			EntityProperty TotalEgressval = entity.getProperties().get("TotalEgress");
			TotalEgress=getData(TotalEgressval);
			if (TotalEgress>0)
			{
				TotalEgress=TotalEgress/1048576;
			}
			
		//TOTALBILLABLEREQUESTS
		
			EntityProperty TotalBillableRequestsval = entity.getProperties().get("TotalBillableRequests");
			TotalBillableRequests=getData(TotalBillableRequestsval);
			
		//AVERAGE LATENCY (E2E)
		
			EntityProperty AverageE2ELatencyval = entity.getProperties().get("AverageE2ELatency");
			AverageE2ELatency=getData(AverageE2ELatencyval);
		
		//AVERAGE SERVER LATENCY
			EntityProperty AverageServerLatencyval = entity.getProperties().get("AverageServerLatency");
			AverageServerLatency=getData(AverageServerLatencyval);
		
		//PERCENT SUCCESS
			EntityProperty PercentSuccessval = entity.getProperties().get("PercentSuccess");
			PercentSuccess=getData(PercentSuccessval);
		
		//PERCENT THROTTLING ERROR
		
			EntityProperty PercentThrottlingErrorval = entity.getProperties().get("PercentThrottlingError");
			PercentThrottlingError=getData(PercentThrottlingErrorval);
		
		//PERCENT TIMEOUT ERROR
			EntityProperty PercentTimeoutErrorVal = entity.getProperties().get("PercentTimeoutError");
			PercentTimeoutError=getData(PercentTimeoutErrorVal);
		
		//PERCENT SERVEROTHERERROR
			EntityProperty PercentServerOtherErrorVal = entity.getProperties().get("PercentServerOtherError");
			PercentServerOtherError=getData(PercentServerOtherErrorVal);
			
		//PERCENT CLIENTOTHERERROR
		
			EntityProperty PercentClientOtherErrorVal = entity.getProperties().get("PercentClientOtherError");
			PercentClientOtherError=getData(PercentClientOtherErrorVal);
			
		//PERCENT AUTHORIZATIONERROR
		
			EntityProperty PercentAuthorizationErrorVal = entity.getProperties().get("PercentAuthorizationError");
			PercentAuthorizationError=getData(PercentAuthorizationErrorVal);
			
		//PERCENT NETWORKERROR
		
			EntityProperty PercentNetworkErrorVal = entity.getProperties().get("PercentNetworkError");
			PercentNetworkError=getData(PercentNetworkErrorVal);
			
		//SUCCESS
		
			EntityProperty SuccessVal = entity.getProperties().get("Success");
			Success=getData(SuccessVal);
		 
		 //ANONYMOUS SUCCESS
		 
			EntityProperty AnonymousSuccessVal = entity.getProperties().get("AnonymousSuccess");
			AnonymousSuccess=getData(AnonymousSuccessVal);
			
		//SASSUCCESS
		
			EntityProperty SASSuccessVal = entity.getProperties().get("SASSuccess");
			SASSuccess=getData(SASSuccessVal);
			
		//THROTTLINGERROR
		
			EntityProperty ThrottlingErrorVal = entity.getProperties().get("ThrottlingError");
			ThrottlingError=getData(ThrottlingErrorVal);
			
		//ANONYMOUS THROTTLING ERROR
		 
			EntityProperty AnonymousThrottlingErrorVal = entity.getProperties().get("AnonymousThrottlingError");
			AnonymousThrottlingError=getData(AnonymousThrottlingErrorVal);
			 
		//SAS THROTTLINGERROR
		
			EntityProperty SASThrottlingErrorVal = entity.getProperties().get("SASThrottlingError");
			SASThrottlingError=getData(SASThrottlingErrorVal);
			 
		//CLIENTTIMEOUTERROR
		
			EntityProperty ClientTimeoutErrorVal = entity.getProperties().get("ClientTimeoutError");
			ClientTimeoutError=getData(ClientTimeoutErrorVal);
			
		//ANONYMOUS CLIENTTIMEOUTERROR
		 
			EntityProperty AnonymousClientTimeoutErrorVal = entity.getProperties().get("AnonymousClientTimeoutError");
			AnonymousClientTimeoutError=getData(AnonymousClientTimeoutErrorVal);
			 
		//SASCLIENTTIMEOUTERROR
		
			EntityProperty SASClientTimeoutErrorVal = entity.getProperties().get("SASClientTimeoutError");
			SASClientTimeoutError=getData(SASClientTimeoutErrorVal);
			
		//SERVERTIMEOUTERROR
		
			EntityProperty ServerTimeoutErrorVal = entity.getProperties().get("ServerTimeoutError");
			ServerTimeoutError=getData(ServerTimeoutErrorVal);
			
		//ANONYMOUS SERVERTIMEOUTERROR
		 
			EntityProperty AnonymousServerTimeoutErrorVal = entity.getProperties().get("AnonymousServerTimeoutError");
			AnonymousServerTimeoutError=getData(AnonymousServerTimeoutErrorVal);
			 
		//SAS SERVERTIMEOUTERROR
		
			EntityProperty SASServerTimeoutErrorVal = entity.getProperties().get("SASServerTimeoutError");
			SASServerTimeoutError=getData(SASServerTimeoutErrorVal);
			
		//CLIENTOTHERERROR
		
			EntityProperty ClientOtherErrorVal = entity.getProperties().get("ClientOtherError");
			ClientOtherError=getData(ClientOtherErrorVal);
			
		//ANONYMOUS CLIENTOTHERERROR
		 
			EntityProperty AnonymousClientOtherErrorVal = entity.getProperties().get("AnonymousClientOtherError");
			AnonymousClientOtherError=getData(AnonymousClientOtherErrorVal);
			 
		//SASCLIENTOTHERERROR
		
			EntityProperty SASClientOtherErrorVal = entity.getProperties().get("SASClientOtherError");
			SASClientOtherError=getData(SASClientOtherErrorVal);
			
		//SERVEROTHERERROR
		
			EntityProperty ServerOtherErrorVal = entity.getProperties().get("ServerOtherError");
			ServerOtherError=getData(ServerOtherErrorVal);
			
		//ANONYMOUS SERVEROTHERERROR
		 
			EntityProperty AnonymousServerOtherErrorVal = entity.getProperties().get("AnonymousServerOtherError");
			AnonymousServerOtherError=getData(AnonymousServerOtherErrorVal);
			 
		//SASSERVEROTHERERROR
		
			EntityProperty SASServerOtherErrorVal = entity.getProperties().get("SASServerOtherError");
			SASServerOtherError=getData(SASServerOtherErrorVal);
			
		//AUTHORIZATINERROR
		
			EntityProperty AuthorizationErrorVal = entity.getProperties().get("AuthorizationError");
			AuthorizationError=getData(AuthorizationErrorVal);
			
		//ANONYMOUS AUTHORIZATINERROR
		 
			EntityProperty AnonymousAuthorizationErrorVal = entity.getProperties().get("AnonymousAuthorizationError");
			AnonymousAuthorizationError=getData(AnonymousAuthorizationErrorVal);
			 
		//SASAUTHORIZATINERROR
		
			EntityProperty SASAuthorizationErrorVal = entity.getProperties().get("SASAuthorizationError");
			SASAuthorizationError=getData(SASAuthorizationErrorVal);
		
		//NETWORKERROR
		
			EntityProperty NetworkErrorVal = entity.getProperties().get("NetworkError");
			NetworkError=getData(NetworkErrorVal);
			
		//ANONYMOUS NETWORKERROR
		 
			EntityProperty AnonymousNetworkErrorVal = entity.getProperties().get("AnonymousNetworkError");
			AnonymousNetworkError=getData(AnonymousNetworkErrorVal);
			 
		//SASNETWORKERROR
		
			EntityProperty SASNetworkErrorVal = entity.getProperties().get("SASNetworkError");
			SASNetworkError=getData(SASNetworkErrorVal);
			
			// A new list for each entity, so after the loop only the last entity's values remain.
			measureList = new ArrayList();
			measureList.add(new Double(Availability));
			measureList.add(new Double(TotalRequests));
			measureList.add(new Double(TotalIngress));
			measureList.add(new Double(TotalEgress));
			measureList.add(new Double(TotalBillableRequests));
			measureList.add(new Double(AverageE2ELatency));
			measureList.add(new Double(AverageServerLatency));
			measureList.add(new Double(PercentSuccess));
			// Success sits at index 8, right after PercentSuccess, which is not its position in
			// the selected column list; consumers depend on these index positions.
			measureList.add(new Double(Success));
			measureList.add(new Double(PercentThrottlingError));
			measureList.add(new Double(PercentTimeoutError));
			measureList.add(new Double(PercentServerOtherError));
			measureList.add(new Double(PercentClientOtherError));
			measureList.add(new Double(PercentAuthorizationError));
			measureList.add(new Double(PercentNetworkError));
			measureList.add(new Double(AnonymousSuccess));
			measureList.add(new Double(SASSuccess));
			measureList.add(new Double(ThrottlingError));
			measureList.add(new Double(AnonymousThrottlingError));
			measureList.add(new Double(SASThrottlingError));
			measureList.add(new Double(ClientTimeoutError));
			measureList.add(new Double(AnonymousClientTimeoutError));
			measureList.add(new Double(SASClientTimeoutError));
			measureList.add(new Double(ServerTimeoutError));
			measureList.add(new Double(AnonymousServerTimeoutError));
			measureList.add(new Double(SASServerTimeoutError));
			measureList.add(new Double(ClientOtherError));
			measureList.add(new Double(SASClientOtherError));
			measureList.add(new Double(AnonymousClientOtherError));
			measureList.add(new Double(ServerOtherError));
			measureList.add(new Double(AnonymousServerOtherError));
			measureList.add(new Double(SASServerOtherError));
			measureList.add(new Double(AuthorizationError));
			measureList.add(new Double(AnonymousAuthorizationError));
			measureList.add(new Double(SASAuthorizationError));
			measureList.add(new Double(NetworkError));
			measureList.add(new Double(AnonymousNetworkError));
			measureList.add(new Double(SASNetworkError));
			
			// Incoming and outgoing rates from ingress and egress over the time since the last test
			double incomingBytes = -5.0;
			double outgoingBytes = -5.0;
			// Each rate is the scaled value times 8 divided by timeSinceLastTest. Example:
			// TotalIngress 2.0 with a divisor of 4 gives 4.0. A -5.0 ingress marker gives a
			// negative rate, not -5.0.
			if(this.timeSinceLastTest > 0 ){
				
				incomingBytes = (TotalIngress * 8)/this.timeSinceLastTest;
				outgoingBytes = (TotalEgress * 8)/this.timeSinceLastTest;
				
				measureList.add(new Double(incomingBytes));
				measureList.add(new Double(outgoingBytes));
			}else{
				// With no positive divisor, the two -5.0 markers still keep the list at 40
				// entries.
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
			}
			
			
			if(isDebugOn){
		    	   System.out.println("[WADTestTableHelper] ["+tableName+"] measureList ->" + measureList + "  Size==>"+ measureList.size());
		    }
		   
	   }
		   
	 }catch(Exception ex){
		 
	 }
	return measureList;
  }
  
  /**
   * Maps each PartitionKey to a list of one-entry Hashtables, each mapping a counter name to its
   * Average as a Double. Only counter names containing one of seven category paths are kept. A
   * counter seen again under the same key has its value overwritten in place, so the last row
   * wins. Example: two rows for key k and counter \Memory\Available Bytes with averages 10 and 12
   * leave k mapped to a single map holding 12. An exception prints a message and returns the map
   * built so far.
   */
  public Hashtable collectPerformanceCountersForWindows(Iterable<DynamicTableEntity> queryResults){
		
		Hashtable hostHash = null;
		try{
			
			hostHash = new Hashtable();
			
		   for (DynamicTableEntity entity : queryResults) {
			  
			   
			  // -5.0 is also what getData yields for a missing or blank Average.
			  double counterValue = -5.0;
			  Hashtable counterHash = null;
			  
			  EntityProperty counterNameProperty = entity.getProperties().get("CounterName");
			  if (counterNameProperty == null){
				  System.err.println("Invalid entity, Count property not found!");
				  continue;
			  }
			  String counterNameColumn = counterNameProperty.getValueAsString();

			  if(counterNameColumn == null || counterNameColumn.length() == 0)
				  continue;
			  
			  counterNameColumn = counterNameColumn.trim();
			  if(isDebugOn)
			   System.out.println("[WadTestHelper] counterName -- >"+counterNameColumn);
			  
			  String partitionKey = entity.getPartitionKey();
			  if(partitionKey == null || partitionKey.length() == 0) {
			     System.err.println("Invalid entity, PartitionKey property not found!");
				 continue;
			  }
			  partitionKey = partitionKey.trim();
			  if(isDebugOn)
			   System.out.println("[WadTestHelper] partitionKey -- >"+partitionKey);
			  
			  // Every branch does the same thing, so the chain only acts as a category filter; the
			  // first substring that matches decides.
			  if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\Memory\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\System\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\Processor(_Total)\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\Processor Information(_Total)\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\Network Interface(*)\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\Process(_Total)\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }else if(counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("\\LogicalDisk(_Total)\\") > -1){
				  counterValue = getData(entity.getProperties().get("Average"));
				  counterHash = new Hashtable();
				  counterHash.put(counterNameColumn, counterValue);
			  }
				  
				      // A row whose counter matches no category is dropped here.
				      if(counterHash == null)
				          continue;
				  
					  if(hostHash == null)
						  hostHash = new Hashtable();
					  
					  // The list for this key is rebuilt into tempList. Existing maps are copied
					  // across, and any map with this counter name is updated in place.
					  if(hostHash != null && hostHash.containsKey(partitionKey)){
						  ArrayList tempList = new ArrayList();
						  ArrayList list = (ArrayList)hostHash.get(partitionKey);
						  
						  boolean isKeyAvail = false;
						  if(list != null && list.size() > 0){
						  int listSize = list.size();
						  for(int i2=0; i2 < listSize; i2++){
						      Hashtable counterAvialHash = (Hashtable)list.get(i2);
						      
						      // Empty maps are skipped and so disappear from the rebuilt list.
						      if(counterAvialHash == null || counterAvialHash.size() == 0)
						         continue;
						      
						      if(counterAvialHash != null && counterAvialHash.containsKey(counterNameColumn)){
						    	  isKeyAvail = true;
							      counterAvialHash.put(counterNameColumn, counterValue);
						      }
						      tempList.add(counterAvialHash);
						      
						  }
						  
						  // The new one-entry map is appended only when no existing map already
						  // held this counter name.
						  if(!isKeyAvail)
						   tempList.add(counterHash);
						  }else
							  tempList.add(counterHash);
						  
						  hostHash.put(partitionKey, tempList);
						 
						  
					  }else{
						  // First counter seen for this partition key starts a new list.
						  ArrayList list  = new ArrayList();
						  list.add(counterHash);
						  hostHash.put(partitionKey, list);
					  }
			  
		  }
			
		}catch(Exception ex){
			System.out.println("[WADTestHelper] Role Instance is not present in this table, hence so return.");
			ex.printStackTrace();
		}
		
		return hostHash;
		
	}

	/**
	 * Same grouping as the Windows collector, keyed by PartitionKey with the last row winning per
	 * counter. It reads the Last column instead of Average and keeps only names containing one of
	 * five /builtin/ category paths. An exception prints a message and returns the map built so
	 * far.
	 */
	public Hashtable collectPerformanceCountersForLinux(Iterable<DynamicTableEntity> queryResults){
	
		Hashtable hostHash = null;
		try {

			hostHash = new Hashtable();

			for (DynamicTableEntity entity : queryResults) {

				double counterValue = -5.0;
				Hashtable counterHash = null;

				EntityProperty counterNameProperty = entity.getProperties().get("CounterName");
				if (counterNameProperty == null) {
					System.err.println("Invalid entity, Count property not found!");
					continue;
				}
				String counterNameColumn = counterNameProperty.getValueAsString();

				if (counterNameColumn == null
						|| counterNameColumn.length() == 0)
					continue;

				counterNameColumn = counterNameColumn.trim();
				if(isDebugOn)
				 System.out.println("[WadTestHelper] counterName -- >"+counterNameColumn );

				String partitionKey = entity.getPartitionKey();

				if (partitionKey == null || partitionKey.length() == 0) {
				       System.err.println("Invalid entity, PartitionKey property not found!");
					   continue;
					  }

				partitionKey = partitionKey.trim();
				
				if(isDebugOn)
				 System.out.println("[WadTestHelper] partitionKey -- >"+partitionKey);

				// The row timestamp is printed for every row regardless of the debug flag and is
				// not stored.
				Date date = entity.getTimestamp();
				System.out.println("[WadTestHelper] date -- >"+date);

				// Every branch stores Last the same way, so the chain decides only whether the
				// counter is kept.
				if (counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("/builtin/processor/") > -1) {
					counterValue = getData(entity.getProperties().get("Last"));
					counterHash = new Hashtable();
					counterHash.put(counterNameColumn, counterValue);
				} else if (counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("/builtin/memory/") > -1) {
					counterValue = getData(entity.getProperties().get("Last"));
					counterHash = new Hashtable();
					counterHash.put(counterNameColumn, counterValue);
				} else if (counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("/builtin/disk/") > -1) {
					counterValue = getData(entity.getProperties().get("Last"));
					counterHash = new Hashtable();
					counterHash.put(counterNameColumn, counterValue);
				} else if (counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("/builtin/network/") > -1) {
					counterValue = getData(entity.getProperties().get("Last"));
					counterHash = new Hashtable();
					counterHash.put(counterNameColumn, counterValue);
				} else if (counterNameColumn != null && counterNameColumn.length() > 0 && counterNameColumn.indexOf("/builtin/filesystem/") > -1) {
					counterValue = getData(entity.getProperties().get("Last"));
					counterHash = new Hashtable();
					counterHash.put(counterNameColumn, counterValue);
				}

				if (counterHash == null)
					continue;

				if (hostHash == null)
					hostHash = new Hashtable();

				// The list for this key is rebuilt, and an existing map with the same counter name
				// is updated in place rather than duplicated.
				if (hostHash != null && hostHash.containsKey(partitionKey)) {
					ArrayList tempList = new ArrayList();
					ArrayList list = (ArrayList) hostHash.get(partitionKey);

					boolean isKeyAvail = false;
					if (list != null && list.size() > 0) {
						int listSize = list.size();
						for (int i2 = 0; i2 < listSize; i2++) {
							Hashtable counterAvialHash = (Hashtable) list.get(i2);

							if (counterAvialHash == null || counterAvialHash.size() == 0)
									continue;

							if (counterAvialHash != null&& counterAvialHash.containsKey(counterNameColumn)) {
								isKeyAvail = true;
								counterAvialHash.put(counterNameColumn, counterValue);
							}
							
							tempList.add(counterAvialHash);
						}

						// Only a counter not yet present for this key gets its own new one-entry
						// map.
						if (!isKeyAvail)
							tempList.add(counterHash);
					} else
						tempList.add(counterHash);

					hostHash.put(partitionKey, tempList);

				} else {
					ArrayList list = new ArrayList();
					list.add(counterHash);
					hostHash.put(partitionKey, list);
				}

			}	
		}catch(Exception ex){
			System.out.println("[WADTestHelper] Host column is not present in this table, hence so return.");
			ex.printStackTrace();
		}
		
		return hostHash;
		
	}
	
	/**
	 * Turns a table property into a double, with -5.0 standing for "no value". A null property is
	 * logged to stderr, and a null or empty string returns -5.0 directly. Otherwise the trimmed
	 * text goes to EgLangInfo.getDoubleValue, and if that throws, the stack trace is printed and
	 * -5.0 is returned.
	 */
	private double getData(EntityProperty property){
  
	  double counterValue = -5.0;
		try{
			if (property == null) {
			     System.err.println("Invalid entity, Counter property not found!");
			     return counterValue;
			  }
		
			  String valueColumn = property.getValueAsString();
	
			  // A whitespace-only value passes this check and reaches the conversion as "" after
			  // trimming.
			  if(valueColumn == null || valueColumn.length() == 0)
				  return counterValue;
			  
			  valueColumn = valueColumn.trim();
			  
			  counterValue = EgLangInfo.getDoubleValue(valueColumn);
			  
		}catch(Exception ex){
			ex.printStackTrace();
		}
	return counterValue;
  }
  
  /**
   * Prints a fixed line and does not create or use the helper.
   */
  public static void main(String[] args) {
    System.out.println("Hello World!");
  }
}
