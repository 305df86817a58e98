/*
 * Reports how much large database segments grew between two consecutive runs, grouped by owner.
 * The constructor reads the connection, threshold and exclusion parameters. Each computeMeasures
 * call reads the newest historical segment size per owner, object name and type, and compares it
 * with the sizes stored by the previous successful call. From that it sums each owner's growth in
 * MB and gives every object a percentage share of that sum. It fills two public hashes of
 * formatted detail rows, one ranked by size and one by growth share, and emits per-owner measures
 * plus a Summary row. The first successful call only records a baseline, so real growth needs at
 * least two calls on the same instance.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * State that must survive between computeMeasures calls lives in instance fields: the previous
 * sizes, the cached version and Data Guard flags, and the log throttle counter.
 */
public class OraTabGrwthTest extends GenericTest {
	private String username, password,oraSid;
	/**
	 * Shared by all instances and loaded once, lazily, in the constructor; an empty value means it
	 * has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for loading fieldSep; new String gives a distinct object, so no other code can
	 * hold the same monitor through an interned literal.
	 */
	private static String sync0 = new String("x");
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	/**
	 * Caps the rows in each detail list. A value of 0 yields no rows, and a negative value is
	 * never matched by the i == ddRowCount checks, so the lists are then uncapped.
	 */
	private int ddRowCount = 10;
	/**
	 * Objects whose latest size in GB is at or below this value are left out by the query; for
	 * example, 0.5 keeps only segments above half a GB.
	 */
	private double table_size_GB = 1;
	private final double MILLISECONDS_TO_MINUTES_CONVERTION = 60000;
	private String excludeOwner = "";
	/**
	 * Upper-cased owner names whose rows are dropped; they are matched exactly against the owner
	 * column returned by the query.
	 */
	private ArrayList excludeOwnerList = new ArrayList();
	/**
	 * Owner -> list of growth detail rows, read through this public field by the detail class's
	 * Max_growth_size_dd.
	 */
	public Hashtable oraTabGrwthDDHash = new Hashtable();
	/**
	 * Owner -> list of size detail rows, read by the detail class's Table_count_dd.
	 */
	public Hashtable oraTabSizeDDHash = new Hashtable();
	/**
	 * Key "owner#=#object#=#type" -> size in GB from the last successful run. It stays empty until
	 * one run finishes, and while it is empty no growth is computed.
	 */
	Hashtable prevHashTable = new Hashtable();
	private boolean isDataguardEnabled = false;
	
	//Oracle version and Data Guard availability are checked only on the first run
	private boolean isInitCheckNeeded = true; 
	/**
	 * Upper-cased object types whose rows are dropped, matched exactly against the object_type
	 * column.
	 */
	private ArrayList excludeObjList = new ArrayList();

	public OraTabGrwthTest(String[] params) {
		super(params);
		setMeasureCount(this.measureCount);
		username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		String dd_row_count = getValueForParam("dd_row_count");
		String instance = "";
		// When table_size_GB is absent, the object_size_GB parameter supplies the threshold
		// instead.
		String tableSize = getValueForParam("table_size_GB");
		if(tableSize == null){
			tableSize = getValueForParam("object_size_GB");
		}
		excludeOwner = getValueForParam("exclude_owner");
		String excludeObjectType = getValueForParam("exclude_object_type");
		
		// "NULL" or "none" in any case, or a missing value, becomes an empty credential or SID.
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			username = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}
		// A missing parameter makes parseInt throw, so a null value also falls back to 10.
		try {
			ddRowCount = Integer.parseInt(dd_row_count);
		} catch (Exception e) {
			ddRowCount = 10;
		}
		if (excludeOwner == null || excludeOwner.equalsIgnoreCase("NULL") || excludeOwner.equalsIgnoreCase("none")) {
			excludeOwner = "none";
		}
		// "none" keeps the default of 1 GB, and unparsable text resets it to 1.0.
		if(tableSize != null && !tableSize.equalsIgnoreCase("none")){
		try {
			
				table_size_GB = Double.parseDouble(tableSize);
			
			
		}catch(Exception e){
			table_size_GB = 1.0;			
		}
		}
		if(excludeOwner != null && excludeOwner.length() > 0 
				&& !excludeOwner.equalsIgnoreCase("none")){
			try{
				// StringTokenizer skips empty tokens, so " scott ,, hr" yields exactly SCOTT and
				// HR.
				StringTokenizer st = new StringTokenizer(excludeOwner,",");				
				while(st.countTokens() > 0){
					String owner = st.nextToken().trim().toUpperCase();
					excludeOwnerList.add(owner);
				}
			}catch(Exception e){
				logToErrorFile("Error :",entity + "  StringTokenizer ",e.toString());
				e.printStackTrace();
			}
		}	
		
		if(excludeObjectType!= null && excludeObjectType.length() > 0 && !excludeObjectType.equalsIgnoreCase("none")){
			try{
				StringTokenizer st = new StringTokenizer(excludeObjectType,",");				
				while(st.countTokens() > 0){
					String objType = st.nextToken().trim().toUpperCase();
					excludeObjList.add(objType);
				}
			}catch(Exception e){
				logToErrorFile("Error :",entity + "  StringTokenizer ",e.toString());
				e.printStackTrace();
			}
		}
		setSid(oraSid);
		isNewDynamicInfoTest = true;
		// The separator is checked once outside the lock and again inside it, so only the first
		// thread to get the lock loads it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}


	/**
	 * This method computes the table growth measures for each owner
	 **/
	@Override
	public void computeMeasures(Hashtable measureCollector) {
		
		// The flow is fixed: the first-call checks, then the Data Guard gate, then the connection,
		// the query, the comparison with prevHashTable, the measures, and finally saving this
		// run's sizes as the next baseline.
		Connection oraServiceConn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String column_names = "";
		Hashtable tableHash = new Hashtable();

		// When the version detail is missing, the method returns before clearing the flag, so both
		// checks run again on the next call.
		if (isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2){
				// Index 0 holds the major version as an Integer, index 1 the CDB flag, and index 2
				// the multitenant flag; the multitenant flag is read only for version 12 and
				// later.
				int oracleMajorVersion = (Integer)oracleVersionDetail.get(0);
				if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true")){
					this.isCDB = true;
				}
				if (oracleMajorVersion >= 12) {		isOracle12c = true;
					if (((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")) {
						this.isMultitenantDb = true;
					}
				}
			}else {
				logToErrorFile("Error  :" , entity , "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+portNo+ " SID :"+oraSid);
				return;
			}
			isInitCheckNeeded = false;
		}
		//check for Data guard current status
		if (isDataguardEnabled) {
			Hashtable dataGuardStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			if(dataGuardStatusHash == null || dataGuardStatusHash.size() == 0){
				return;
			}
			ArrayList dataGuardStatus = (ArrayList)dataGuardStatusHash.get(reportingName+":"+oraSid);
			if(dataGuardStatus == null || dataGuardStatus.size() <= 0){
				return;
			}
			String dg_role = (String)dataGuardStatus.get(2);
			String open_mode = (String)dataGuardStatus.get(3);
			// A non-primary database in MOUNTED mode skips the whole run, and prevHashTable stays
			// unchanged.
			if (!(dg_role.equalsIgnoreCase("PRIMARY")) && (open_mode.equalsIgnoreCase("MOUNTED"))) {
				return;
			}
		}
		if (this.isMultitenantDb) {
			if (isCDB) {
				// Throttles the message: the counter runs 0 -> log -> 1, 2, 3, 4 -> log again, so
				// the message appears on the 1st, 5th, 9th and later skipped calls.
				if (this.msgLogCounter > 3 || this.msgLogCounter == 0) {
					logToErrorFile("INFO" , "OraTabGrwthTest doesnot run for CDB : " , "targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+portNo+ " SID :"+oraSid);
					this.msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			// A non-CDB multitenant database is reached through a service connection; any other
			// database uses the direct connection.
			oraServiceConn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
		} else {
			oraServiceConn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
		}
		
		if (oraServiceConn == null) {
			logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+ this.reportingName + " Port :"+portNo+ " SID :"+oraSid);
			return;
		}
		try {
			String tableSizeQuery = "";
			if(this.table_size_GB == -1 && this.table_size_GB == 0){
				tableSizeQuery = "select * from (select sn.snap_id,end_interval_time,owner,object_name,object_type,space_used_total/(1024*1024*1024),row_number() over (partition by object_name order by sn.snap_id desc,end_interval_time desc,object_name,space_used_total )  r   from dba_hist_seg_stat s,dba_hist_seg_stat_obj o,dba_hist_snapshot sn where   s.obj# = o.obj# and sn.snap_id = s.snap_id  and space_used_total/(1024*1024*1024) > 0 )where r < 2";				
			}else{
				// row_number keeps only the newest snapshot per owner and object name. The size column is
				// bytes divided by 1024^3, so it holds GB.
				tableSizeQuery = "select * from (select sn.snap_id,end_interval_time,owner,object_name,object_type,space_used_total/(1024*1024*1024),row_number() over (partition by owner,object_name order by sn.snap_id desc,end_interval_time desc,object_name,space_used_total )  r   from dba_hist_seg_stat s,dba_hist_seg_stat_obj o,dba_hist_snapshot sn where   s.obj# = o.obj# and sn.snap_id = s.snap_id  and space_used_total/(1024*1024*1024) > "+this.table_size_GB+" )where r < 2";
			}
			
			// On failure the method returns before the query, so this run neither emits measures
			// nor replaces the baseline.
			try{
				stmt = oraServiceConn.createStatement();				
			} catch (Exception e) {
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ this.reportingName + " Port :"+portNo+ " SID :"+oraSid,e.toString());
				e.printStackTrace();
				this.closeConn(oraServiceConn);
				return;
			}
			System.out.println(entity+"::tableSizeQuery::"+tableSizeQuery+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
			System.out.println(entity+"::excludeOwnerList::"+this.excludeOwnerList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
			System.out.println(entity+"::excludeObjList::"+this.excludeObjList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
			String owner = "";
			String dbName = "";
			String tableTypeI = "";
			double sizeAllocatedInBytes = 0.0;
			String tableNameTableType = "";
			String dbTableTypeGB= "";
			// Columns 3 to 6 are owner, object_name, object_type and size in GB. A null size
			// becomes 0.0 through getDoubleValue.
			rs = stmt.executeQuery(tableSizeQuery);
			while (rs.next()) {
				owner = rs.getString(3); 
				dbName = rs.getString(4); 
				tableTypeI = rs.getString(5);
				sizeAllocatedInBytes = getDoubleValue(rs.getString(6));
					// Excluded rows are dropped before keying, so excluded objects never enter the
					// baseline either.
					if(excludeOwnerList.contains(owner) || excludeObjList.contains(tableTypeI)){
						continue;
					}
				// Example key: "HR#=#EMP#=#TABLE" -> 2.5. If a key repeats, the later row
				// overwrites the earlier one.
				tableHash.put(owner+"#=#"+dbName+"#=#"+tableTypeI, new Double(sizeAllocatedInBytes));						
			}
			// The database resources are released before the in-memory work. The finally block
			// repeats these calls, which JDBC treats as no-ops on objects already closed.
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(oraServiceConn);			
			System.out.println(entity+"::tableHash::"+tableHash+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
			//summary details
			double totaltabDelta = 0.0;			
			// With no rows, or with no baseline yet, the run adds the three -5 values through
			// addMeasures instead of per-owner measures.
			if(tableHash != null && tableHash.size() > 0){
				if(this.prevHashTable != null && this.prevHashTable.size() > 0){
					Hashtable oraDbTableInfoHash = new Hashtable(); //owner -> list of that owner's object rows
					Hashtable totalSizeTableInfoHash = new Hashtable(); //owner -> total size growth in MB
					Enumeration lagFilesTableKey = tableHash.keys();
					while(lagFilesTableKey.hasMoreElements()){
						String lagTableKey = (String)lagFilesTableKey.nextElement();
						double growthRate = 0.0;
						double prevSizeValue =0.0;
						double currentSizeValue =0.0;
						double sizeInMBTillPrevTime = 0.0;
						// A key missing from the baseline has a previous size of 0, so a new
						// object counts its whole size as growth.
						currentSizeValue = ((Double)tableHash.get(lagTableKey)).doubleValue();
						if(this.prevHashTable.containsKey(lagTableKey)){
							prevSizeValue = ((Double)this.prevHashTable.get(lagTableKey)).doubleValue();
						}
						// Only an increase counts: previous 2.0 GB and current 2.5 GB give (0.5) *
						// 1024 = 512 MB; any shrink leaves 0.
						if(currentSizeValue > prevSizeValue){
							sizeInMBTillPrevTime = (currentSizeValue - prevSizeValue)* 1024;
						}

						String dbInfo = "";
						String tableNameInfo = ""; 
						String tableTypeInfo = ""; 						
						
						if(lagTableKey.indexOf("#=#") > -1){
							System.out.println("Info::"+lagTableKey);
							// The key is split back on the literal "#=#". A name that itself
							// contains "#=#" yields more than three parts, and that object is
							// skipped.
							ArrayList dbInfoList =  egTokenizer(lagTableKey,"#=#");
							if(dbInfoList != null && dbInfoList.size() == 3){
								dbInfo = (String)dbInfoList.get(0);
								tableNameInfo = (String)dbInfoList.get(1);
								tableTypeInfo = (String)dbInfoList.get(2);
								// Row layout: 0 object name, 1 type, 2 current GB, 3 growth in MB;
								// calcGrowth later appends the share percentage at index 4.
								ArrayList infoTokens = new ArrayList();
								infoTokens.add(tableNameInfo);
								infoTokens.add(tableTypeInfo);
								infoTokens.add(new Double(currentSizeValue));
								infoTokens.add(new Double(sizeInMBTillPrevTime));
								
								// Whichever branch runs, the row is appended to the owner's list,
								// and the list is created on the owner's first row.
								if(oraDbTableInfoHash != null && oraDbTableInfoHash.size() > 0){
									if(oraDbTableInfoHash.containsKey(dbInfo)){
										ArrayList dbTableInfoList =  (ArrayList)oraDbTableInfoHash.get(dbInfo);
										dbTableInfoList.add(infoTokens);
										oraDbTableInfoHash.put(dbInfo,dbTableInfoList);
									}else{
										ArrayList dbTableInfoList = new ArrayList();
										dbTableInfoList.add(infoTokens);
										oraDbTableInfoHash.put(dbInfo,dbTableInfoList);
									}
								}else{
									ArrayList dbTableInfoList = new ArrayList();
									dbTableInfoList.add(infoTokens);
									oraDbTableInfoHash.put(dbInfo,dbTableInfoList);
								}
								
								
								// Per-owner growth total in MB: the owner's first object seeds it
								// and later objects add only positive growth, so 512, 0 and 256
								// sum to 768.
								if(totalSizeTableInfoHash != null && totalSizeTableInfoHash.size ()> 0){										
									if(totalSizeTableInfoHash.containsKey(dbInfo)){										
										if(sizeInMBTillPrevTime > 0){
										double totalSizeGB = ((Double)totalSizeTableInfoHash.get(dbInfo)).doubleValue() + sizeInMBTillPrevTime; 
										totalSizeTableInfoHash.put(dbInfo,new Double(totalSizeGB));
										} 
										continue;
									}else{
										totalSizeTableInfoHash.put(dbInfo,new Double(sizeInMBTillPrevTime));
									}
								}else{
									totalSizeTableInfoHash.put(dbInfo,new Double(sizeInMBTillPrevTime));
								}
							}else{
								continue;
							}
						}
					}


					// one measure row for each owner
					Enumeration dbInfoKeyList = oraDbTableInfoHash.keys();
					// Each owner with at least one row gets one measure set and one entry in each
					// detail hash.
					while(dbInfoKeyList.hasMoreElements()){
						String dbInfo = (String)dbInfoKeyList.nextElement();
						ArrayList dbTableInfoList = (ArrayList)oraDbTableInfoHash.get(dbInfo);
						// This total is the denominator for every share in the owner's list.
						double summaryGrowth = ((Double)totalSizeTableInfoHash.get(dbInfo)).doubleValue(); 
						System.out.println(entity+" :dbTableInfoList::"+dbTableInfoList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
						// calcGrowth appends the share to each row of the same list in place, so
						// both sorts below see index 4.
						dbTableInfoList = calcGrowth(summaryGrowth,dbTableInfoList);
						System.out.println(entity+" :growthRateAddedList::"+dbTableInfoList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
						//Generate dd seperately for size and growth rate - first the table size dd
					 
						sortTablesBySizeGenDD(dbInfo,dbTableInfoList);
						//to find max growth and max growthrate table. So sort the above list first
						//based on the table growth rate.
						ArrayList growthSortedList = sortTablesByGrowthGenDD(dbInfo,dbTableInfoList);                       
						
						double tabCount = 0.0;
						double maxGrowthSize = 0.0;
						double maxGrowthPercentage = 0.0;
						
						//max growth size and growth percentage
						ArrayList top_size_dd_list = (ArrayList)growthSortedList.get(0); //getting the row of the sorted list
						// Every share in one owner divides by the same total, so the top-share row
						// also has the largest MB growth. When the total is 0, all shares are 0
						// and the first sorted row is reported.
						maxGrowthSize = ((Double)top_size_dd_list.get(3)).doubleValue();
						maxGrowthPercentage = ((Double)top_size_dd_list.get(4)).doubleValue();
						
						// The count covers all of the owner's objects, changed or not, and adds to
						// the Summary count.
						tabCount = dbTableInfoList.size();
						totaltabDelta += tabCount;
						ArrayList tabGrowthList = new ArrayList();
						tabGrowthList.add(new Double(tabCount));
						tabGrowthList.add(new Double(maxGrowthSize));
						tabGrowthList.add(new Double(maxGrowthPercentage));
						System.out.println(entity+" ::dbInfo:"+dbInfo+" :measureList:"+tabGrowthList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
						addNewMeasure(dbInfo,tabGrowthList);	
					}

				}else{
					// No baseline exists yet; the sizes of this run become the baseline at the end
					// of the try block.
					ArrayList tabGrowthList = new ArrayList();
					tabGrowthList.add(new Double(-5));
					tabGrowthList.add(new Double(-5));
					tabGrowthList.add(new Double(-5));
					addMeasures(tabGrowthList);					
				}
			}else{
				ArrayList tabGrowthList = new ArrayList();
				tabGrowthList.add(new Double(-5));
				tabGrowthList.add(new Double(-5));
				tabGrowthList.add(new Double(-5));
				addMeasures(tabGrowthList);	
			}
			//summary values calculation
			ArrayList tabGrowthList =  new ArrayList();
			// The Summary row is added after every successful query. Its count is 0 when the -5
			// branches ran.
			tabGrowthList.add(new Double(totaltabDelta));
			tabGrowthList.add(new Double(-5));
			tabGrowthList.add(new Double(-5));
			addNewMeasure("Summary",tabGrowthList);			
			// The clone saves this run as the baseline; its values are immutable Doubles. After an
			// exception this line is skipped, and the older baseline is kept.
			this.prevHashTable = (Hashtable)tableHash.clone();
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+this.reportingName + " Port :"+portNo+ " SID :"+oraSid,e.toString());
			return;
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(oraServiceConn);
		}

	}


	/**
	 * This method tokenizes the input string on the basis of input token (String)
	 * @param buffer String
	 * @param delimiter String
	 * @return ArrayList, or null for a null or empty buffer
	 */
	public ArrayList egTokenizer(String buffer,String delimiter){
		if(buffer == null || buffer.length() == 0){
			return null;
		}
		ArrayList resultList = new ArrayList();
		String tempBuffer  = null;		
		int delLength   = delimiter.length();				
		int start       = 0;
		int end         = buffer.indexOf(delimiter);				
		// The delimiter is matched literally, not as a pattern: "A#=#B#=#C" gives [A, B, C],
		// "A#=#" gives [A, ""], and text without the delimiter gives one element.
		while (end >= 0) {
			tempBuffer = buffer.substring(start, end);
			resultList.add(tempBuffer); 
			start = end + delLength;
			end = buffer.indexOf(delimiter, start);
		}
		tempBuffer = buffer.substring(start);
		resultList.add(tempBuffer);					
		return resultList;
	}

	
	
	//growthrate calculation for each table
	/**
	 * This method calculates the percentage growth for each table - percentage to total growth.
	 * @param double sizeDeltaforDb ex: Total size growth for a DB
	 * @param ArrayList sizeTableInfoList ex: tableName,tableType,size,sizeDelta
	 * @return ArrayList tableInfoList
	 */	
	private ArrayList calcGrowth(double sizeDeltaforDb,ArrayList sizeTableInfoList){			

		// Share = growth / owner total * 100, so 512 MB of a 768 MB total gives about 66.67. A
		// total of 0 makes every share 0.
		for(int index = 0; index < sizeTableInfoList.size();index++){
			ArrayList  tableInfo = (ArrayList)sizeTableInfoList.get(index);
			double sizeDelta = 0.0;
			double sizeDeltaPercnt = 0;            
			sizeDelta = ((Double)tableInfo.get(3)).doubleValue();
			if(sizeDeltaforDb > 0){
				sizeDeltaPercnt = (sizeDelta / sizeDeltaforDb) * 100;
			}
			tableInfo.add(new Double(sizeDeltaPercnt));
			sizeTableInfoList.set(index,tableInfo);
		}		
		return sizeTableInfoList;
	}

	//table with maximum  growth and max growth percent
	/**
	 * This method sorts the input ArrayList based on the growth percentage and builds the growth dd rows
	 * @param String dbInfo
	 * @param ArrayList tableInfoList
	 * @return ArrayList sorted list
	 */
	private ArrayList sortTablesByGrowthGenDD(String dbInfo,ArrayList tableInfoList) {
		// The sorter is told each row has 5 columns and sorts on index 4, the share, as a Double
		// in descending order.
		EgSorter mySorter = new EgSorter(tableInfoList, 5);
		ArrayList sortedList = (ArrayList) mySorter.sort(4, "Double", "desc");
		ArrayList ddList = new ArrayList();
		System.out.println("sortTablesByGrowthGenDD() sortedList::"+sortedList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
		String lineEntry = "";        
		//0-Table name,1-tableType,2-sizeGB,3-sizeInMBTillPrevTime,4-growth rate.
		//"Table Name+fieldSep+ - +fieldSep+ Delta Size+fieldSep+ Growth Percentage+fieldSep+TableType";
		String tableName = "";
		String sizeGB = "";
		String sizeInMBTillPrevTime = "";
		String sizeDeltaPercnt = "";
		String tableType = "";
		
		// The loop stops at ddRowCount rows or at the first share that is not positive. The list
		// is sorted descending, so every later row is non-positive too.
		for (int i = 0; i < sortedList.size(); i++) {
			if(i == ddRowCount){
				break;
			}
			ArrayList tableInfo = (ArrayList)sortedList.get(i);
			sizeDeltaPercnt = ((Double)tableInfo.get(4)).doubleValue()+"";	
			if(Double.parseDouble(sizeDeltaPercnt) <= 0){
				break;
			}
			tableName = (String)tableInfo.get(0);
			tableType = (String)tableInfo.get(1);
			sizeGB = removeExpAndRound(((Double)tableInfo.get(2)).doubleValue())+"";
			sizeInMBTillPrevTime = removeExpAndRound(((Double)tableInfo.get(3)).doubleValue())+"";
			sizeDeltaPercnt = removeExpAndRound(((Double)tableInfo.get(4)).doubleValue())+"";
			String uniqueInfo ="";			
			// Row format: name, "-", growth MB, share %, type, with each number formatted to at
			// most four decimals.
			lineEntry = tableName+fieldSep+"-"+fieldSep+sizeInMBTillPrevTime+fieldSep
			+sizeDeltaPercnt+fieldSep+tableType;
			ddList.add(lineEntry);

		}
		//End of sort
		System.out.println(entity+" :dbName::"+dbInfo+" ::ddList"+ddList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
		// Replaces the owner's rows from the previous run. The sorted list is returned so the
		// caller can read the top row.
		this.oraTabGrwthDDHash.put(dbInfo,ddList);
		return sortedList;
	}
	//table with maximum size
	private ArrayList sortTablesBySizeGenDD(String dbInfo,ArrayList tableInfoList) {
		EgSorter mySorter = new EgSorter(tableInfoList, 5);
		// Sorts by column 2, the size in GB, descending.
		ArrayList sortedList = (ArrayList) mySorter.sort(2, "Double", "desc");
		ArrayList ddList = new ArrayList();
		System.out.println("sortTablesBySizeGenDD sortedList::"+sortedList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
		String lineEntry = "";   
//		0-Table name,1-tableType,2-sizeGB,3-sizeInMBTillPrevTime,4-growth rate.
//		Row: Table name+fieldSep+sizeGB+fieldSep+-+fieldSep+-+fieldSep+tableType
		String tableName = "";
		String sizeGB = "";
		String owner = "";
		for (int i = 0; i < sortedList.size(); i++) {
			if(i == ddRowCount){
				break;
			}
			ArrayList tableInfoNew =  (ArrayList)sortedList.get(i);
			// Index 0 is the object name and index 1 the type, so each row reads name, size GB,
			// "-", "-", type, in the same column order as the growth rows.
			owner = (String)tableInfoNew.get(0);
			tableName = (String)tableInfoNew.get(1); 
			sizeGB = removeExpAndRound(((Double)tableInfoNew.get(2)).doubleValue())+"";
			String uniqueInfo ="";
			lineEntry = owner+fieldSep+sizeGB+fieldSep+"-"+fieldSep+"-"+fieldSep+tableName;
			ddList.add(lineEntry);			
		}
		//End of sort        
		System.out.println(entity+" :dbName::"+dbInfo+" ::ddList"+ddList+":targetHost:"+this.targetHost+" reportingName :"+this.reportingName +" Port :"+this.portNo +" SID :"+this.oraSid);
		// Read per owner by Table_count_dd; it replaces the rows from the previous run.
		this.oraTabSizeDDHash.put(dbInfo,ddList);
		return sortedList;
	}

	@Override
	public void freeTest(){
		// Only the detail hashes are reset, and prevHashTable is kept, so the growth baseline
		// survives.
		this.oraTabSizeDDHash = new Hashtable();	
		this.oraTabGrwthDDHash = new Hashtable();
	}

	private double getDoubleValue(String buffer){
		// Null, empty, "none" or unparsable text gives 0.0; "2.5" gives 2.5.
		if(buffer == null || buffer.length() == 0 || buffer.equalsIgnoreCase("none")){
			return 0.0;
		}
		double result = 0.0;
		try{
			result = Double.parseDouble(buffer);
		}catch (Exception e) {
			result = 0.0;
		}
		return result;

	}

	private static String removeExpAndRound(double value) {
		String convert = "0.0";
		double doubleValue = 0;
		try{
			// NaN or an infinite value makes the BigDecimal constructor throw, so such values come
			// out as "0.0".
			doubleValue = new BigDecimal(value).doubleValue();
			// Rounds to at most four decimals using DecimalFormat's default half-even mode, and
			// never uses exponent form: 512.123456 gives "512.1235" and 1.0E-5 gives "0".
			DecimalFormat df =  new DecimalFormat("#.####");
			convert = df.format(doubleValue);
		}catch(Exception e){
			convert = "0.0";
		}
		return convert;
	}

	private  void closeRs(ResultSet rs){
		// Null-safe, and close failures are ignored, so cleanup in finally cannot throw.
		if (rs != null) {
			try {
				rs.close();
				rs  = null;
			} catch (Exception e) {

			}
		}		
	}

	/**
	 * Null-safe; any failure, including an Error, is only printed, so the caller's cleanup
	 * continues.
	 */
	private   void closeStmt(Statement stmt){
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null-safe; every failure is printed and swallowed, so computeMeasures can close the
	 * connection twice without harm.
	 */
	private  void closeConn(Connection oraServiceConn){
		if (oraServiceConn != null) {
			try {
				oraServiceConn.close();
				oraServiceConn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		OraTabGrwthTest OracleTableSpaceAllocationJobsTest = new OraTabGrwthTest(args);
		// Two cycles, 10 seconds apart: the first records the baseline, and the second can report
		// growth.
		for (int i = 0; i < 2; i++) {
			try {
				OracleTableSpaceAllocationJobsTest.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			} catch (Exception e) {

			}
		}

	}

}
