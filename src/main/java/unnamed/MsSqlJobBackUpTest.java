/*
 * Collects SQL Server backup history and reports three measures for each database, or for each
 * database and backup type, along with detail lines for each. The constructor reads the
 * parameters, builds lower-cased include and exclude filters, and prepares a connection option and
 * properties. computeMeasures then queries the server, filters the rows and keeps one row per key.
 * It publishes measures under names kept distinct across case variants. Detail lines are stored in
 * jobBackpDDHash, which the detail-diagnosis class reads by info name and freeTest replaces;
 * case-variant tracking lives in instance fields, so published names carry over between calls.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlJobBackUpTest extends GenericTest
{
	private String user     = "";
	private String passwd   = "";
	private String instance = "";
	private String domain   = "";
	private String ssl      = "false";
	
    /**
     * Set to -5 in the constructor when isPassive is set, otherwise -1.
     */
    int defValue=-1;
    private Connection con = null;
	private boolean isNTLMv2 = false;
	public String useoption="";
	
	private Properties infoProperties;

	/**
	 * Detail-line field separator shared by all instances; it stays empty until the first
	 * constructor loads it under the sync0 lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	/**
	 * Maps each published info name to its list of detail lines; the detail-diagnosis class reads
	 * it and freeTest replaces it with an empty table.
	 */
	public Hashtable jobBackpDDHash=new Hashtable();
	
	/**
	 * serverFormat parses the day, month-name, year text from CONVERT style 113, and
	 * requiredFormat rewrites it as year-month-day.
	 */
	private SimpleDateFormat serverFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	private SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private int timeoutSecs=120;
	
	 /**
	  * When true, measures are keyed as name:type and bare filter entries expand to every type;
	  * otherwise keys are the database name alone.
	  */
	 private boolean isBackupTypeInfo=false;
	 private ArrayList includeDBList=new ArrayList();
	 private ArrayList excludeDBList=new ArrayList();
	 
	 /**
	  * The seven lower-case type labels used to expand a bare name or a '*' type in filter
	  * entries; each equals the lower-cased form of a label the query produces.
	  */
	 ArrayList defaultBakupTypeList=new ArrayList();
	 
	 /**
	  * infoCaseHash maps a lower-cased info name to every spelling seen with it, and infoCaseList
	  * holds each name already published, '__Copy' ones included. Both outlive a single
	  * computeMeasures call.
	  */
	 private Hashtable infoCaseHash=new Hashtable();
	 private ArrayList infoCaseList=new ArrayList();

	public MsSqlJobBackUpTest( String[] Params )
	{
		super( Params );
		setMeasureCount(3);
		user     = getValueForParam( "user" );
		passwd   = getValueForParam( "password" );
		instance = getValueForParam( "instance" );
		domain   = getValueForParam( "domain" );
		ssl      = getValueForParam( "ssl" );
		portNo      = getValueForParam( "port" );
		
		isNewDynamicInfoTest=true;
		
		// 'NULL' and 'none' in any case mean an empty value.
		if ( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") )
		{
			user = "";
		}
		
		if ( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )
		{
			passwd = "";
		}
		
		if ( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") )
		{
			instance = "";
		}
		
		if ( domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )
		{
			domain = "";
		}
		String ntlmv2String=getValueForParam("isntlmv2");
		// isNTLMv2 is set only for true, yes or y, ignoring case and surrounding spaces.
		if (ntlmv2String != null && (ntlmv2String.trim().equalsIgnoreCase("true") || ntlmv2String.trim().equalsIgnoreCase("yes")
				|| ntlmv2String.trim().equalsIgnoreCase("y")))
		{
			isNTLMv2 = true;
		}
		else
		{
			isNTLMv2 = false;
		}
		
		// y or yes become the string true; any other value, true included, is passed on unchanged.
		if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
		{
			ssl="true";
		}
		// A missing, NULL, none or non-numeric timeout falls back to 120 seconds.
		String timeoutstr = getValueForParam("timeout(seconds)");
		if (timeoutstr == null || timeoutstr.equalsIgnoreCase("NULL") || timeoutstr.equalsIgnoreCase("none"))
		{
			timeoutstr = "120";
		}
		try
		{
			timeoutSecs = Integer.parseInt(timeoutstr);
		}
		catch (Exception ex)
		{
			timeoutSecs = 120;
		}
		
		String isBakupTypeInfo=getValueForParam("Backup_type_info");
		if(isBakupTypeInfo!=null && (isBakupTypeInfo.trim().equalsIgnoreCase("true") || isBakupTypeInfo.trim().equalsIgnoreCase("yes")
				|| isBakupTypeInfo.trim().equalsIgnoreCase("y")))
		{
			this.isBackupTypeInfo=true;
		}
		else 
			this.isBackupTypeInfo=false;
		
		String includeDB=getValueForParam("include_db");
		String excludeDB=getValueForParam("exclude_db");
		
		// A missing filter becomes none, which the parsing below skips, leaving that list empty so
		// it filters nothing.
		if(includeDB==null || includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none"))
			includeDB="none";
		
		if(excludeDB==null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none"))
			excludeDB="none";
		
		defaultBakupTypeList.add("full");
		defaultBakupTypeList.add("diff-database");
		defaultBakupTypeList.add("t-log");
		defaultBakupTypeList.add("file/filegroup");
		defaultBakupTypeList.add("diff-file");
		defaultBakupTypeList.add("partial");
		defaultBakupTypeList.add("diff-partial");
		
		
		// Entries are comma-separated and lower-cased. For example, "Sales:*,hr" in backup-type
		// mode gives sales:full, sales:diff-database and the other five types, and also hr:full
		// through hr:diff-partial.
		if(includeDB!=null&&!includeDB.equalsIgnoreCase("none"))
		{
			String includeString=includeDB.toLowerCase();
			StringTokenizer st=new StringTokenizer(includeString,",");
			while (st.hasMoreTokens())
			{
				 String includeDBName=st.nextToken();
				 if(includeDBName!=null&&includeDBName.trim().length()>0)
				 {
					 String dbName=includeDBName.trim();
					 
					 // An entry with a colon is kept in name:type form, whatever the mode.
					 if(dbName.indexOf(":")>-1)
					 {
						 StringTokenizer st1 = new StringTokenizer(dbName,":");
						 String dbInfo="";
						 String backupType="";
						 // Only entries with exactly one name and one type are used, so entries
						 // like 'db:' or 'a:b:c' are dropped. With two tokens, the loop body runs
						 // once and takes the name and then the type.
						 if(st1.countTokens()==2)
						 {
							 while (st1.hasMoreTokens()) 
							 {
								 dbInfo=st1.nextToken();
								 backupType=st1.nextToken().toLowerCase();
							 }
							 
							 if(backupType.equalsIgnoreCase("*"))
							 {
								 for(int i=0;i<defaultBakupTypeList.size();i++)
								 {
									 String backupTypeStr=(String)defaultBakupTypeList.get(i);
									 includeDBList.add(dbInfo+":"+backupTypeStr);
								 }
							 }
							 else
							 includeDBList.add(dbInfo+":"+backupType);
						 }
					 }
					 else
					 {
						 // In backup-type mode a bare name expands to all seven types, so it
						 // matches keys of the form name:type.
						 if(isBackupTypeInfo)
						 {
							 for(int i=0;i<defaultBakupTypeList.size();i++)
							 {
								 String backupTypeStr=(String)defaultBakupTypeList.get(i);
								 includeDBList.add(dbName+":"+backupTypeStr);
							 }
						 }
						 else
						 includeDBList.add(dbName);
					 }
				 }
			 }
		 }
		 
		 
		 // Exclusions are parsed the same way as inclusions; since the whole string is lower-cased
		 // first, entries match regardless of case.
		 if(excludeDB!=null&&!excludeDB.equalsIgnoreCase("none"))
		 {
			 String excludeString=excludeDB.toLowerCase();
			 StringTokenizer st=new StringTokenizer(excludeString,",");
			 while (st.hasMoreTokens())
			 {
				 String excludeDBName=st.nextToken();
				 if(excludeDBName!=null&&excludeDBName.trim().length()>0)
				 {
					 String dbName=excludeDBName.trim();
					 
					 if(dbName.indexOf(":")>-1)
					 {
						 StringTokenizer st1 = new StringTokenizer(dbName,":");
						 String dbInfo="";
						 String backupType="";
						 if(st1.countTokens()==2)
						 {
							 while (st1.hasMoreTokens()) 
							 {
								 dbInfo=st1.nextToken();
								 backupType=st1.nextToken().toLowerCase();
							 }
							 
							 if(backupType.equalsIgnoreCase("*"))
							 {
								 String defBkpType="";
								 for(int i=0;i<defaultBakupTypeList.size();i++)
								 {
									 String backupTypeStr=(String)defaultBakupTypeList.get(i);
									 excludeDBList.add(dbInfo+":"+backupTypeStr);
								 }
							 }
							 else
							 excludeDBList.add(dbInfo+":"+backupType);
						 }
					 }
					 else
					 {
						 if(isBackupTypeInfo)
						 {
							 String defaultBackupTypeExclude="";
							 for(int i=0;i<defaultBakupTypeList.size();i++)
							 {
								String backupTypeExcludeStr=(String)defaultBakupTypeList.get(i);
								excludeDBList.add(dbName+":"+backupTypeExcludeStr);
							 }
						 }
						 else
						 excludeDBList.add(dbName.toLowerCase());
					 }
				 }
			 }
        	
         }
		
		// The option returned here is handed to getConnection on each computeMeasures call,
		// together with the properties built next; msdb is the database named for the connection.
		this.useoption = ConnectionManager.establishConnection( entity, targetHost, user, passwd, instance, "msdb", portNo, ssl, isNTLMv2, domain, debug,timeoutSecs );
		
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2 );
		
		if(isPassive)
			defValue=-5;
		
		// Double-checked, so only the first constructor loads the separator; later ones see the
		// non-empty static value and skip the lock.
		if ( fieldSep.length() == 0 )
		{
			synchronized (sync0)
			{
				if ( fieldSep.length() == 0 )
				{
					EgTesterInfo egi = new EgTesterInfo("agent");
					fieldSep = egi.getDDSeparator1();
				}
			}
		}
		this.needAgentlessDD = true;
		
	}
	
	/**
	 * Runs one collection cycle: reads recovery models, then backup history, filters and
	 * de-duplicates rows, and publishes measures and detail lines. Any exception is logged and
	 * ends the cycle, and the finally block closes what was opened.
	 */
	public void computeMeasures(Hashtable measureTable)
	{
		ResultSet rs = null;
		Statement stmt = null;
		String backupName = "";
		String backupType = "";
		double backupDurationMs = -5;
		double backupDurationInHours = -5;
		String username = "";
		String backupInterval = "";
		String userName = "";
		String serverName = "";
		String lastSuccessfulBackupDt = "";
		String backupStartDt = "";
		String backupFinishDt = "";
		double intervalSinceLastback = -5;
		double intervalSinceLastbackHours = -5;
		ArrayList ddInfolist = new ArrayList();
		try
		{
			con = ConnectionManager.getConnection(entity, targetHost, this.useoption, infoProperties, debug,timeoutSecs);
			// A null connection ends the cycle with only a log entry.
			if ( con == null )
			{
				logToErrorFile( "ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo+ " Instance : "+instance);
				return;
			}
			
			try
			{
				stmt = con.createStatement();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile( "ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo+ " Instance : "+instance, e.toString() );
				closeStmt( stmt );
				closeConn( con );
			}
			// Joins every database to its backup history and groups by database, type, backup
			// name, user and server. Type letters become labels such as 'Full' or 'T-Log'. The
			// interval column is seconds from the latest finish to now, and the duration column is
			// seconds from the latest start to the latest finish. Each database's rows come
			// ordered by finish date, newest first.
			String selectQuery =
			"Select a.name as database_name,b.name as backupname,b.user_name,b.server_name, " +
			" case when b.type = 'D' then 'Full' else case when b.type = 'I' then 'Diff-Database' else" +
			" case when b.type = 'L' then 'T-Log' else case when b.type = 'F' then 'File/FileGroup'" +
			" else case when b.type = 'G' then 'Diff-File' else case when b.type = 'P' then 'Partial' else" +
			" case when b.type = 'Q' then 'Diff-Partial' else 'No backup' end end end end end end end as 'Backup',"+
			"ISNULL(Convert(varchar(100), MAX(backup_finish_date), 113), 'NEVER') as 'LastSuccessfulBackupDate',"+
			"ISNULL(convert(varchar(10), (DATEDIFF(SECOND,MAX(backup_finish_date),GETDATE()))),0) as [IntervalSinceLastBackup],"+
			"ISNULL(convert(varchar(10), (DATEDIFF(SECOND,max(backup_start_date),max(backup_finish_date)))) ,0) as [backup_duration_seconds],"+
			"isnull(max(backup_start_date),0) backup_start_date,isnull(max(backup_finish_date), 0) backup_finish_date From  master..sysdatabases a " +
			"LEFT OUTER JOIN msdb..backupset b ON a.name = b.database_name where " +
			"  b.type != 'No backup' Group By a.name, b.type ,b.name,b.user_name, b.server_name Order By a.name,backup_finish_date desc";
			
			ArrayList backupDBList=new ArrayList();
			
			System.out.println( "selectQuery::"+selectQuery );
			System.out.println( "isBackupTypeInfo::"+isBackupTypeInfo);
			System.out.println(entity+" :excludeDBList::"+excludeDBList);
			System.out.println(entity+" :includeDBList::"+includeDBList );
			
			// Databases in the SIMPLE recovery model; in backup-type mode their T-Log rows are
			// skipped.
			String recoveryTypeQuery="select name from sys.databases where recovery_model_desc='SIMPLE'";
			System.out.println(entity+"::recoveryTypeQuery::"+recoveryTypeQuery);
			
			rs=stmt.executeQuery(recoveryTypeQuery);
			
			String recoveryDBName="";
			
			ArrayList recoverySimpleDbList=new ArrayList();
			
			while(rs.next() )
			{
				recoveryDBName=rs.getString(1);
				recoverySimpleDbList.add(recoveryDBName);
			
			}
			System.out.println(entity+" :recoverySimpleDbList::"+recoverySimpleDbList);
			
			// The first result set is closed before the statement runs the main query.
			closeRs( rs );
			rs = stmt.executeQuery( selectQuery );
			
			String backupInfoName="";
			// Holds this cycle's detail lines under the raw key; they are copied to jobBackpDDHash
			// under the published name once that is settled.
			Hashtable jobBackpDDTempHash=new Hashtable();
			ArrayList tempInfoList=new ArrayList();
			
			while ( rs.next() )
			{
				ArrayList dataList=new ArrayList();
				ArrayList ddList=new ArrayList();
				backupName = rs.getString(1);
				backupInfoName=rs.getString(2);
				userName=rs.getString(3);
				serverName=rs.getString(4);
				backupType=rs.getString(5);
				lastSuccessfulBackupDt=rs.getString(6);
				intervalSinceLastback=rs.getDouble(7);
				backupDurationMs=rs.getDouble(8);
				backupStartDt=rs.getString(9);
				backupFinishDt=rs.getString(10);
				
				// Both columns are in seconds and each is divided by 60 here; for example, 7200
				// gives 120.
				backupDurationInHours=backupDurationMs/60;
				intervalSinceLastbackHours=intervalSinceLastback/60;
				
				// Rows without a database name are ignored.
				if ( backupName != null && backupName.trim().length() >= 1 )
				{
					backupName = backupName.trim();	
					String tempBackup="";
					
					// Backup-type mode keys the row as name:type and checks that key, lower-cased,
					// against the filters, so include entries must carry a type; the first metric
					// is -5.
					if(isBackupTypeInfo==true)
					{
						if (backupType != null && backupType.length() > 0)
						{
							backupType=backupType.trim();
							tempBackup=backupName+":"+backupType;
							if ( (  includeDBList != null ) && ( includeDBList.size() > 0 ) && ( !includeDBList.contains(tempBackup.toLowerCase() ) ) )
							{
								continue;
							}
							
							if ( ( excludeDBList != null ) && ( excludeDBList.size() > 0 ) && ( excludeDBList.contains(tempBackup.toLowerCase() ) ) )
							{
								continue;
							}
							
							// The SIMPLE list is compared with the name as returned, case kept.
							if ( ( recoverySimpleDbList != null ) && ( recoverySimpleDbList.size() > 0 ) && recoverySimpleDbList.contains(backupName)&&backupType.equalsIgnoreCase("t-log") )
							{
								continue;
							}
							
							dataList.add(new Double(-5));
							
						}
						else 
							continue;
					}
					else
					{
						// Plain mode filters on the name alone and encodes the type as the first
						// metric: Full 1, Diff-Database 2, T-Log 3, File/FileGroup 4, Diff-File 5,
						// Partial 6, Diff-Partial 7; any other label drops the row.
						tempBackup=backupName;
						if ( (  includeDBList != null ) && ( includeDBList.size() > 0 ) && ( !includeDBList.contains(backupName.toLowerCase() ) ) )
						{
							continue;
						}
						
						if ( ( excludeDBList != null ) && ( excludeDBList.size() > 0 ) && ( excludeDBList.contains(backupName.toLowerCase() ) ) )
						{
							continue;
						}
						
						if(backupType.equalsIgnoreCase("Full"))
							dataList.add(new Double(1));
						else if(backupType.equalsIgnoreCase("Diff-Database"))
							dataList.add(new Double(2));
						else if(backupType.equalsIgnoreCase("T-Log"))
							dataList.add(new Double(3));
						else if(backupType.equalsIgnoreCase("File-FileGroup")||backupType.equalsIgnoreCase("File/FileGroup"))
							dataList.add(new Double(4));
						else if(backupType.equalsIgnoreCase("Diff-File"))
							dataList.add(new Double(5));
						else if(backupType.equalsIgnoreCase("Partial"))
							dataList.add(new Double(6));
						else if(backupType.equalsIgnoreCase("Diff-Partial"))
							dataList.add(new Double(7));
						else
							continue;
					}
					
					// Metric order is type value, duration, interval, matching the three measures
					// set in the constructor.
					dataList.add(new Double(backupDurationInHours));
					dataList.add(new Double(intervalSinceLastbackHours));
				
					// Only the first row for a key is kept, which by the query's ordering has the
					// latest finish date. In plain mode the key is just the name, so one row per
					// database is reported whatever its type.
					if(backupDBList!=null && !backupDBList.contains(tempBackup))
					{
						lastSuccessfulBackupDt=timeFormat(lastSuccessfulBackupDt);
						// Fields are backup name, type, user, server, formatted last success,
						// start and finish, joined by the shared separator.
						String backupDDinfo=backupInfoName+fieldSep+backupType+fieldSep+userName+fieldSep+serverName+fieldSep+lastSuccessfulBackupDt+fieldSep+backupStartDt+fieldSep+backupFinishDt;
						System.out.println(entity+" :::ddLine::"+backupDDinfo);
						
						ddList.add(backupDDinfo);
						
						System.out.println(entity+" :backupDurationInHours::"+backupDurationInHours);
						System.out.println(entity+" :intervalSinceLastBackup::"+intervalSinceLastbackHours);
						System.out.println( entity+" :backupInfo::"+tempBackup+":measure added in addNewMeasure()::"+dataList );
						
						
						jobBackpDDTempHash.put(tempBackup, ddList);
						
						ArrayList tempList = new ArrayList();
						tempList.add(tempBackup);
						tempList.add(dataList);
						ddInfolist.add(tempList);
						backupDBList.add(tempBackup);
					}
				}
			}
				System.out.println( entity+" :jobBackpDDHash::"+jobBackpDDHash );
				
				// Closed before publishing; the finally block closes them again, which JDBC treats
				// as having no effect on closed objects.
				closeRs( rs );
				closeStmt( stmt );
				closeConn( con );
				
				if (ddInfolist != null && ddInfolist.size() > 0)
				{
					String tempDBName = "";
					String copyDBName = "";
					String server = "";
					String log = "";
					boolean hasFound = true;
					for(int i=0;i<ddInfolist.size();i++)
					{
						ArrayList infoList1 = (ArrayList)ddInfolist.get(i);
						String dbInfo = (String)infoList1.get(0);
						ArrayList metricList = (ArrayList)infoList1.get(1);
						String tempInfo=dbInfo.toLowerCase();
						
						hasFound=true;
						
						// Sets tempDBName to a name already published, from this cycle or an
						// earlier one; hasFound stays true only for a spelling not yet published.
						if ((infoCaseList != null) && (infoCaseList.size() > 0))
						{
							for (int k=0;k<infoCaseList.size();k++)
							{
								server = (String)infoCaseList.get(k);
								
								String exactInfo="";
								// Entries holding "__" are compared whole and by their part before the
								// last "__", with case kept. That way a returning case-variant reuses
								// its suffixed name.
								if(server.indexOf("__")>-1)
								{
									exactInfo=server.substring(0, server.lastIndexOf("__"));
									System.out.println("exactInfo::"+exactInfo);
									if(dbInfo.equals(exactInfo) || dbInfo.equals(server))
									{
										hasFound=false;
										tempDBName=server;
										System.out.println(entity+":Already available conditiion::"+server);
										break;
									}
								}
								else
								{
										// Entries without '__' lead to a search of the whole list
										// for dbInfo, case kept.
										if (infoCaseList.contains(dbInfo))
										{
											System.out.println(entity+":Already available conditiion::"+dbInfo);
											hasFound = false;
											tempDBName = dbInfo;
											break;
										}
									}
								}
							}
						
						// Example: 'Sales' is first published as is and stored under 'sales'. When
						// 'SALES' later appears, that key already holds one spelling, so it is
						// published as 'SALES__Copy1'; a third spelling would get '__Copy2'. On
						// its next arrival, 'SALES' matches 'SALES__Copy1' by the part before '__'
						// and reuses it.
						if (hasFound == true)
						{
							System.out.println(entity+":dbInfo is a new info::"+dbInfo);
							
							if (infoCaseHash != null && infoCaseHash.size() > 0 )
							{
								if (infoCaseHash.containsKey(tempInfo))
								{
									// same name differing only in case: register it under a "__Copy<n>" suffix
									ArrayList instList = (ArrayList)infoCaseHash.get(tempInfo);
									
									int instSize = instList.size();
									
									instList.add(dbInfo);
									
									infoCaseHash.put(tempInfo, instList);
									
									tempDBName = dbInfo+"__Copy"+instSize;
									
									infoCaseList.add(tempDBName);
								}
								else
								{
									ArrayList tempList = new ArrayList();
									tempList.add(dbInfo);
									
									infoCaseList.add(dbInfo);
									
									infoCaseHash.put(tempInfo, tempList);
									tempDBName = dbInfo;
								}
							}
							else
							{
								ArrayList tempList = new ArrayList();
								tempList.add(dbInfo);
								
								infoCaseHash.put(tempInfo, tempList);
								
								infoCaseList.add(dbInfo);
								tempDBName = dbInfo;
							}
						}
						
						// Detail lines move under the published name, so the detail-diagnosis
						// lookup by info finds them.
						if (jobBackpDDTempHash != null && jobBackpDDTempHash.size() > 0 && jobBackpDDTempHash.containsKey(dbInfo))
						{
							ArrayList ddList = (ArrayList)jobBackpDDTempHash.get(dbInfo);
							System.out.println( "INFO::"+dbInfo+":ddList:"+ddList );
							
							jobBackpDDHash.put(tempDBName, ddList);
						}
						System.out.println(entity+":Passing measure INFO::"+tempDBName+"::"+metricList);
						
						addNewMeasure(tempDBName, metricList);
					}
					
					System.out.println(entity+":infoCaseList::"+infoCaseList);
					System.out.println(entity+":infoCaseHash::"+infoCaseHash);
				}
					
		}
			
			
		catch(Exception e)
		{
			logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance, e.toString());
			e.printStackTrace();
			return;
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
	}
	/**
	 * Replaces the detail-line table; case-tracking fields are kept.
	 */
	public void freeTest(){
		jobBackpDDHash=new Hashtable();
	}
	
	/**
	 * Null or empty input gives '-'. Otherwise text in serverFormat's order is rewritten in
	 * requiredFormat; input that doesn't parse, such as 'NEVER', prints the exception and gives
	 * null.
	 */
	public String timeFormat(String time) {
		String time1=time;
		int length = time1 == null ? 0 : time1.length();
		String utcFormatTime=null;
		
		try
		{
			if(time1!=null && length>0)
			{
				Date date=serverFormat.parse(time1);
				utcFormatTime=requiredFormat.format(date);
			}
			else
			{
				return "-";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return utcFormatTime;
	}
	
	/**
	 * Close failures here and in the two helpers below are printed and swallowed, so the cleanup
	 * in finally does not throw.
	 */
	private void closeRs( ResultSet rs )
	{
		if ( rs != null )
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void closeStmt( Statement stmt )
	{
		if(stmt != null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
    }
	private void closeConn( Connection con )
    {
		if(con != null)
		{
			try
			{
				con.close();
				con = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs a single collection with the command-line parameters.
	 */
	public static void main( String[] args )
	{
		Hashtable itsMeasureTable = new Hashtable();
		new MsSqlJobBackUpTest(args).computeMeasures(itsMeasureTable);
	}
}
