/*
 * Gathers DB2 backup history for each database on the target host and reports backup counts per
 * database and overall. computeMeasures lists database names through a snapshot function query,
 * then opens one connection per database and reads SYSIBMADM.DB_HISTORY rows with OPERATION 'B'.
 * It splits those rows into success and failure by the sign of SQLCODE. A per-database END_TIME
 * watermark in dbLastBackupTime persists across calls, so each run after the first counts only
 * backups newer than the previous newest one. genDDAndGetMaxDuration turns rows into
 * separator-joined detail lines in successDDHash or failedDDHash for the companion detail class,
 * and freeTest replaces those two tables.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * State outlives a single run: dbLastBackupTime is never reset, and the two detail tables are only
 * replaced by freeTest, so a database with rows in an earlier run keeps its detail lines until
 * then.
 */
public class IBMDb2BackupTest extends GenericTest{
		  
	private String user;
	private String password;
	private String dbName;
	
	/**
	 * Shared by all instances; the empty string marks it as not yet loaded, so if getDDSeparator1
	 * itself returns an empty value the load is retried on each construction.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the one-time separator load; created with new so it is a distinct instance
	 * rather than an interned literal.
	 */
	private static String sync0 = new String("x");
	/**
	 * Database name to list of failed-backup detail lines; package-private so the detail class can
	 * read it directly.
	 */
	Hashtable failedDDHash = new Hashtable();
	
	public Hashtable successDDHash=new Hashtable();
	/**
	 * Database name to the END_TIME text of the newest backup seen; an empty string is stored when
	 * the database had no backup history.
	 */
	public Hashtable dbLastBackupTime = new Hashtable(); 


	public IBMDb2BackupTest(String[] newAppArgs) {

		super(newAppArgs);
		setMeasureCount(measureCount);
		
		
	    user = getValueForParam("user");
	 	password = getValueForParam("password");
	    dbName = getValueForParam("database");
		
		// Double-checked load: the outer test skips the lock once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if ( fieldSep.length() == 0 )
		{
			synchronized ( sync0 )
			{
				if ( fieldSep.length() == 0 )
				{
					EgTesterInfo en = new EgTesterInfo("agent");
					fieldSep = en.getDDSeparator1();
				}
			}
		}
	    	
	    
	}

	@Override
	public void computeMeasures(Hashtable newParams) {
		
		// Database names from the first connection, in query order; both later loops walk this
		// list by index.
		ArrayList al = new ArrayList();
		
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		DB2JdbcHelper objDB = null;

		// Collects the newest END_TIME per database during this run. It is merged into dbLastBackupTime
		// only at the end, so a database that fails this run keeps its previous entry.
		Hashtable timeStoreHash = new Hashtable();
		

		try {
		
			// This first connection uses the configured database only to list every database the
			// snapshot function reports.
			objDB = new DB2JdbcHelper(targetHost, portNo,user, password, dbName);
			
			con = objDB.getConnection();
			if(con==null)
				{
				logToErrorFile("Error  :",entity, " Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			
				// Returning here exits computeMeasures entirely, so no per-database rows and no
				// Summary row are added for this run.
				return;
				}
				
				
			// The table function text returned by the helper is spliced into the FROM clause as
			// is.
			String snapshotFunc  =  objDB.getDbSnapshotFunction(con);
			
			String dbNameQuery = "SELECT DB_NAME FROM table("+snapshotFunc+") DB";
			System.out.println(entity + " :dbNameQuery:" + dbNameQuery + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				String errMsg = entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
				logToErrorFile("Error  :",errMsg,e.toString());
				e.printStackTrace();
				objDB.closeConnection(con);
				return;
			}



			rs = stmt.executeQuery(dbNameQuery);
			
			String dbName_val = "";

			// Names are trimmed only when non-blank; every row, blank or not, is added to the
			// list.
			while (rs.next()) {
				dbName_val = rs.getString(1);
				if(dbName_val != null && dbName_val.trim().length() > 0)
				{
					dbName_val = dbName_val.trim();
				}
				al.add(dbName_val);
			}

			

		} catch (Exception e) {
			
			String errMsg = entity + " while getting database list for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
			logToErrorFile("Error  :",errMsg,e.toString());
			e.printStackTrace();
		} finally {
			objDB.closeResultSet(rs);
			objDB.closeStatement(stmt);
			objDB.closeConnection(con);
		}
		
		// Running sums across all databases, used only for the Summary row.
		double total_backups 	= 0.0;
		double success_backups 	= 0.0;
		double failed_backups 	= 0.0;

		
		
	    // Per-run tables of database name to row lists; each row is the 16-entry list built below,
	    // with the duration Double at index 4.
	    Hashtable success_bk_hashtbl = new Hashtable();	
		Hashtable failed_bk_hashtbl = new Hashtable();
				

		System.out.println(entity + " :dbList:" + al + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		System.out.println(entity + " :dbLastBackupTime:" + dbLastBackupTime + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		
		if(al!=null && al.size() > 0)
		{
			
			String dbName_val = "";
			
			// Returns at most the single newest backup END_TIME; used to seed a watermark without
			// counting any rows.
			String lastBkpTimeQuery =  "Select END_TIME from SYSIBMADM.DB_HISTORY   WHERE OPERATION = 'B' order by end_time desc FETCH FIRST 1 ROWS ONLY";
			
			String backupHistQuery = null;
			
			
			for(int i=0;i<al.size();i++)
			{			
				
				// Reset for each database so values from the previous database never leak into
				// this one's rows.
				String bkpId  				= "";
				String comment  			= "";
				String numTablespace  		= "";
				String tbspNames  			= "";
				String partitionNum  		= "";
				String startTimeFormat  	= "";
				String endTimeFormat  		= "";
				String end_time  			= "";
				double query_exec_time  	= 0.0;
				String  operation  			= "";
				String  operationType  		= "";
				String  objectType  		= "";
				String  location  			= "";
				String  deviceType  		= "";				
				String  eid  				= "";
				String  sqlCode  			= "";
				double  sqlCodeVal  		= 0.0;				
				String  sqlWarn  			= "";
				String  sqlState  			= "";
				
				
				String dbName_out = (String)al.get(i);


					try{

						// Each database gets its own helper and connection, closed in the finally
						// below before the next one opens.
						objDB = new DB2JdbcHelper(targetHost, portNo, user, password, dbName_out);

						con = objDB.getConnection();
						if(con==null)
							{
							logToErrorFile("Error  :",entity, " Connection is null for database:" + dbName_out + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
						
								// continue still runs the finally block; this database gathers no
								// rows and later reports zero counts.
								continue;
							}

						try {
							stmt = con.createStatement();
						} catch (Exception e) {
							String errMsg = entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
							logToErrorFile("Error  :",errMsg,e.toString());
							e.printStackTrace();
							objDB.closeConnection(con);
							continue;
						}
				
						// A database already in dbLastBackupTime is counted; an unknown one,
						// including every database on the first run, is only seeded.
						if(dbLastBackupTime!=null && dbLastBackupTime.size() > 0)
						{
							if(dbLastBackupTime.containsKey(dbName_out))
							{
								
								String exp_set_val = "";
								
								exp_set_val = (String)dbLastBackupTime.get(dbName_out);
								// A blank watermark means no earlier backups, so no time bound is applied.
								String timeCond = exp_set_val.trim().length() > 0 ? " and end_time >"+exp_set_val : "";
								
								// Rows come newest first, which the first-row watermark capture
								// below relies on.
								backupHistQuery =  "Select  DBPARTITIONNUM, EID, TIMESTAMP(START_TIME) START_TIME_FORMAT, TIMESTAMP(END_TIME) END_TIME_FORMAT,END_TIME,TIMESTAMPDIFF(2,CHAR(TIMESTAMP(END_TIME) - TIMESTAMP(START_TIME))) DURATION, BACKUP_ID,  COMMENT, NUM_TBSPS,TBSPNAMES, OPERATION, OPERATIONTYPE, OBJECTTYPE, LOCATION, DEVICETYPE,SQLCODE,SQLWARN,SQLSTATE from SYSIBMADM.DB_HISTORY WHERE OPERATION = 'B'"+timeCond+"  order by end_time desc";
								
								System.out.println(entity + " :backupHistQuery:" + backupHistQuery + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
								rs = stmt.executeQuery(backupHistQuery);
								while (rs.next())
								{
								  
									partitionNum  		= rs.getString(1);									
									eid  				= rs.getString(2);
									startTimeFormat  	= rs.getString(3);
									endTimeFormat  		= rs.getString(4);
									end_time  			= rs.getString(5);
									query_exec_time  	= rs.getDouble(6);
									bkpId  				= rs.getString(7);								
									comment  			= rs.getString(8);
									numTablespace  		= rs.getString(9);								  
									tbspNames  			= rs.getString(10);								
									operation  			= rs.getString(11);
									operationType  		= rs.getString(12);
									objectType  		= rs.getString(13);
									location  			= rs.getString(14);
									deviceType  		= rs.getString(15);
									sqlCode  			= rs.getString(16);
									sqlWarn  			= rs.getString(17);
									sqlState  			= rs.getString(18);	
								  
									// sqlCodeVal is reset per row. A row with a null or blank
									// SQLCODE counts as zero for the
									// success/failure split.
									sqlCodeVal = 0.0;
									if(sqlCode!=null && (sqlCode.trim().length() > 0))
									{
										sqlCodeVal = stringToDouble(sqlCode);
									}
									
								  
									// The DURATION column is divided by 60 before storage, so 150
									// becomes 2.5; both the detail lines and the duration measure
									// see the divided value.
									query_exec_time = query_exec_time/60;							  
									// Entry order fixes the indexes genDDAndGetMaxDuration reads:
									// 0 partition, 1 EID, 2 start, 3 formatted end, 4 duration, 5
									// backup id, 9 operation type, 13 to 15 SQL code, warning and
									// state; OPERATION and raw END_TIME are not stored.
									ArrayList aList = new ArrayList();						    
										
									aList.add(partitionNum);									
									aList.add(eid);
									aList.add(startTimeFormat);									
									aList.add(endTimeFormat);
									aList.add(new Double(query_exec_time));
									aList.add(bkpId);								
									aList.add(comment);
									aList.add(numTablespace);								  
									aList.add(tbspNames);								
									aList.add(operationType);
									aList.add(objectType);
									aList.add(location);
									aList.add(deviceType);
									aList.add(sqlCode);
									aList.add(sqlWarn);
									aList.add(sqlState);
									
									// Only the first row sets the new watermark, which under the
									// descending order is the newest END_TIME; with no new rows
									// the database gets no entry and keeps its old watermark.
									if(!timeStoreHash.containsKey(dbName_out))
									{
										timeStoreHash.put(dbName_out,new String(end_time));
									}
									
									
									// A negative SQLCODE marks a failure; zero, positive, blank or
									// unparsable codes count as success. Example: "-1" parses to
									// -1.0 and goes to failed_bk_hashtbl.
									if(sqlCodeVal < 0)
									{
										if(failed_bk_hashtbl!=null && failed_bk_hashtbl.containsKey(dbName_out))
										{
											ArrayList validatedList=(ArrayList)failed_bk_hashtbl.get(dbName_out);
											validatedList.add(aList);
											failed_bk_hashtbl.put(dbName_out,validatedList);
										}
										else
										{
											ArrayList failedList=new ArrayList();
											failedList.add(aList);
											failed_bk_hashtbl.put(dbName_out,failedList);
										}
									}
									else
									{
										if(success_bk_hashtbl!=null && success_bk_hashtbl.containsKey(dbName_out))
										{
											ArrayList successList=(ArrayList)success_bk_hashtbl.get(dbName_out);
											successList.add(aList);
											success_bk_hashtbl.put(dbName_out,successList);
										}
										else
										{
											ArrayList successList=new ArrayList();
											successList.add(aList);
											success_bk_hashtbl.put(dbName_out,successList);
										}
										
									}
									
								}
								
							}
							else
							{
									System.out.println(entity+" :query:"+lastBkpTimeQuery + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
									// The query returns at most one row, so the loop leaves the
									// newest END_TIME or the empty default.
									String exp_str_time_val="";
									
									rs = stmt.executeQuery(lastBkpTimeQuery);													
									// With no backup history the watermark stays "". The next run
									// then reads all backups without a time bound.
									while (rs.next())
									{
										    exp_str_time_val = rs.getString(1);									
									}
								  
								  // Seeding only stores the watermark; no rows are counted for
								  // this database in this run.
								  timeStoreHash.put(dbName_out,new String(exp_str_time_val));
							}
						}
						else 		
						{
								// With no watermarks at all the same seeding path runs, so the
								// first run reports zero backups for every database.
								System.out.println(entity+" :query:"+lastBkpTimeQuery + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
								String exp_str_time_val="";
								
								rs = stmt.executeQuery(lastBkpTimeQuery);													
								while (rs.next())
								{
								    exp_str_time_val = rs.getString(1);									
								}
							  
							  timeStoreHash.put(dbName_out,new String(exp_str_time_val));							  
						}
					}
					catch (Exception e) {

						e.printStackTrace();
						String errMsg = entity + " exception occured for database:" + dbName_out + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo;
						logToErrorFile("Error  :",errMsg,e.toString());
					} finally {
						objDB.closeResultSet(rs);
						objDB.closeStatement(stmt);
						objDB.closeConnection(con);
					}


				
			}
			
			System.out.println(entity + " :successMeasureHash:" + success_bk_hashtbl + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			
			
			System.out.println(entity + " :failMeasureHash:" + failed_bk_hashtbl + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			
			
			System.out.println(entity + " :timeStoreHash:" + timeStoreHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			
			
			
			// Second pass adds one measure row per listed database, including those whose
			// connection failed, using zeros where no rows were gathered.
			for(int i=0;i<al.size();i++)
			{
				
				dbName_val = (String)al.get(i);
				double query_exec_time = 0.0;
				double success = 0.0;
				double failed = 0.0;
				double total = 0.0;
				
				ArrayList success_tmp_validated_list = null;
				ArrayList failed_tmp_validated_list = null;
				

				if(success_bk_hashtbl!=null && success_bk_hashtbl.size() > 0)
				{									
					if(success_bk_hashtbl.containsKey(dbName_val))
					{
						success_tmp_validated_list = (ArrayList)success_bk_hashtbl.get(dbName_val);
						success = success_tmp_validated_list.size();
						// Only the success list's returned duration becomes the fourth measure.
						query_exec_time = genDDAndGetMaxDuration(dbName_val,success_tmp_validated_list,"Success");
					}
				}									

				
				if(failed_bk_hashtbl!=null && failed_bk_hashtbl.size() > 0)
				{									
					if(failed_bk_hashtbl.containsKey(dbName_val))
					{
						failed_tmp_validated_list = (ArrayList)failed_bk_hashtbl.get(dbName_val);
						failed = failed_tmp_validated_list.size();								
						// The return value is discarded, so failed backup durations never reach a
						// measure; the call only builds detail lines.
						genDDAndGetMaxDuration(dbName_val,failed_tmp_validated_list,"Failed");								
					}
				}									

				total = success + failed;
				
				
				
				success_backups = success_backups + success;
				failed_backups = failed_backups + failed;
				total_backups =  total_backups + total;
				
				// Measure order is total, success, failed, duration; duration stays 0.0 with no
				// successful backups and is -5 when detail building threw.
				ArrayList rplValues = new ArrayList();
				rplValues.add(new Double(total));
				rplValues.add(new Double(success));
				rplValues.add(new Double(failed));
				rplValues.add(new Double(query_exec_time));
				System.out.println(entity + " :info:" + dbName_val + " :measureList" + rplValues + ": targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				addNewMeasure(dbName_val, rplValues);
	      
			}
			
			
		}
		

		System.out.println(entity + " :successDDHash:" + successDDHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		System.out.println(entity + " :failedDDHash:" + failedDDHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

		
			// The Summary row is added on every run that did not return early, even if listing
			// databases threw or found none.
			ArrayList rplValues = new ArrayList();
			rplValues.add(new Double(total_backups));
			rplValues.add(new Double(success_backups));
			rplValues.add(new Double(failed_backups));
			// dummy value for the fourth measure
			rplValues.add(new Double(-5));
			addNewMeasure("Summary",rplValues);
		
		// Without new data the previous watermarks are kept. Otherwise new watermarks are merged in,
		// keeping those of databases absent from this run.
		if(timeStoreHash!=null && timeStoreHash.size()>0)
		{
			dbLastBackupTime.putAll(timeStoreHash);
		}
		System.out.println(entity + " :dbLastBackupTime:" + dbLastBackupTime + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		

	}
	
	
	/**
	 * Null or unparsable text becomes 0.0, which the caller then treats as a successful backup.
	 */
	private double stringToDouble(String st)
	{
		double d = 0.0;
		if(st!=null)
		{
			try
			{
				d = Double.parseDouble(st);
			}
			catch(Exception e)
			{
				d = 0.0;
			}
		}
		return d;

	}
	
	
	/**
	 * Builds one database's detail lines of one kind and returns the duration at index 4 of the
	 * first row EgSorter returns after a descending Double sort on its column 5. Lines are stored
	 * only after all rows are built, so any exception stores nothing for this call and returns -5.
	 */
	private double genDDAndGetMaxDuration(String dbName_val,ArrayList aList,String type)
	{	
		String fieldSep1 = fieldSep;
		double total = 0.0;
		System.out.println(entity + " genDDAndGetMaxDuration() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		try 
		{
			ArrayList successList = new ArrayList();
			ArrayList failedList = new ArrayList();
			
			

			ArrayList sortList = null;
			EgSorter es = null;
			es = new EgSorter(aList,16);
			
			sortList = 	(ArrayList) es.sort(5, "Double", "desc");	

			System.out.println(entity + " :info:" + dbName_val + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			System.out.println(entity + " :type:" + type + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			System.out.println(entity + " :sortList:" + sortList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			

			if(sortList!=null && sortList.size() > 0)
			{				
				String partitionNum  		= "";									
				String eid  				= "";
				String startTimeFormat  	= "";									
				String end_time  			= "";
				double query_exec_time  	= 0.0;
				String bkpId  				= "";								
				String comment  			= "";
				String numTablespace  		= "";								  
				String tbspNames  			= "";								
				String operationType =		"";
				String objectType =			"";
				String location =			"";
				String deviceType =			"";
				String sqlCode =    		"";
				String sqlWarn =			"";
				String sqlState =			"";
				
				
				for(int j=0;j<sortList.size();j++)
				{		
					ArrayList aTmpList = (ArrayList)sortList.get(j);
					
					// getValue turns null or blank fields into "-", and the three code mappers
					// pass "-" and unknown codes through unchanged.
					partitionNum  		= getValue((String)aTmpList.get(0));									
					eid  				= getValue((String)aTmpList.get(1));
					startTimeFormat  	= getValue((String)aTmpList.get(2));									
					end_time  			= getValue((String)aTmpList.get(3));
					// Index 4 is the Double duration, read without getValue; every other index
					// holds a String.
					query_exec_time  	= ((Double)aTmpList.get(4)).doubleValue();
					bkpId  				= getValue((String)aTmpList.get(5));		
					comment  			= getValue((String)aTmpList.get(6));
					numTablespace  		= getValue((String)aTmpList.get(7));								  
					tbspNames  			= getValue((String)aTmpList.get(8));			
					operationType =		checkOperationType(getValue((String)aTmpList.get(9)));
					objectType =			checkObjectType(getValue((String)aTmpList.get(10)));
					location =			getValue((String)aTmpList.get(11));
					deviceType =		CheckDeviceType(getValue((String)aTmpList.get(12)));
					sqlCode =    		getValue((String)aTmpList.get(13));
					sqlWarn =			getValue((String)aTmpList.get(14));
					sqlState =			getValue((String)aTmpList.get(15));
					
					
					if(j==0)
					{
						total = query_exec_time;
					}
					
					// A type other than Success or Failed builds no lines, but the duration is
					// still returned.
					if(type.equalsIgnoreCase("Success"))
					{
						

						// Success lines carry "-" in the last three slots instead of SQL code,
						// warning and state, so both kinds have 16 fields.
						String str = partitionNum+fieldSep1+eid+fieldSep1+startTimeFormat+fieldSep1+end_time+fieldSep1+query_exec_time+fieldSep1+bkpId+fieldSep1+comment+fieldSep1+numTablespace+fieldSep1+tbspNames+fieldSep1+operationType+fieldSep1+objectType+fieldSep1+location+fieldSep1+deviceType+fieldSep1+"-"+fieldSep1+"-"+fieldSep1+"-";
						successList.add(str);
						
					}
					else if(type.equalsIgnoreCase("Failed"))
					{

						String str = partitionNum+fieldSep1+eid+fieldSep1+startTimeFormat+fieldSep1+end_time+fieldSep1+query_exec_time+fieldSep1+bkpId+fieldSep1+comment+fieldSep1+numTablespace+fieldSep1+tbspNames+fieldSep1+operationType+fieldSep1+objectType+fieldSep1+location+fieldSep1+deviceType+fieldSep1+sqlCode+fieldSep1+sqlWarn+fieldSep1+sqlState;
						failedList.add(str);						
					}
					
				}

			}
			

			// An empty list is never stored, so a database keeps any lines from an earlier run
			// until freeTest.
			if(successList.size() > 0)
			{
				successDDHash.put(dbName_val, successList);
			}

			if(failedList.size() > 0)			
				failedDDHash.put(dbName_val, failedList);
			

		}
		catch (Exception e) {
			e.printStackTrace();
			total = -5;
		} 

		return total;
	
	}
	
	// maps the DB_HISTORY operation type code to a readable text
	private String checkOperationType(String opType)
	{
		// "-" is the getValue placeholder and returns at once; matching ignores case, and an
		// unmatched code is returned as is.
		if(opType.equalsIgnoreCase("-"))
		{
			return opType;
		}
		if(opType.equalsIgnoreCase("D"))
		{
			opType = "Delta Offline";
		}
		else if(opType.equalsIgnoreCase("E"))
		{
			opType = "Delta Online";
		}
		else if(opType.equalsIgnoreCase("F"))
		{
			opType = "Offline";
		}
		else if(opType.equalsIgnoreCase("I"))
		{
			opType = "Incremental Offline";
		}
		else if(opType.equalsIgnoreCase("N"))
		{
			opType = "Online";
		}
		else if(opType.equalsIgnoreCase("O"))
		{
			opType = "Incremental Online";
		}
		return opType;
	}
	
	// maps the DB_HISTORY object type code to a readable text
	private String checkObjectType(String objType)
	{
		// Same scheme as the operation type mapper: the placeholder and unknown codes come back
		// unchanged, and matching ignores case.
		if(objType.equalsIgnoreCase("-"))
		{
			return objType;
		}
		if(objType.equalsIgnoreCase("D"))
		{
			objType = "Full Database";
		}
		else if(objType.equalsIgnoreCase("I"))
		{
			objType = "Index";
		}
		else if(objType.equalsIgnoreCase("P"))
		{
			objType = "Tablespace";
		}
		else if(objType.equalsIgnoreCase("R"))
		{
			objType = "Partitioned table";
		}
		else if(objType.equalsIgnoreCase("T"))
		{
			objType = "Table";
		}
		return objType;
	}
	
	// maps the DB_HISTORY device type code to a readable text
	private String CheckDeviceType(String devType)
	{
		// The second if chain tests the already mapped text; a mapped name such as "Disk" matches
		// none of its single letters, so each code is mapped once.
		if(devType.equalsIgnoreCase("-"))
		{
			return devType;
		}
		if(devType.equalsIgnoreCase("D"))
		{
			devType = "Disk";
		}
		else if(devType.equalsIgnoreCase("A"))
		{
			devType = "TSM";
		}
		else if(devType.equalsIgnoreCase("C"))
		{
			devType = "Client";
		}
		else if(devType.equalsIgnoreCase("F"))
		{
			devType = "Snaphsot Backup";
		}
		else if(devType.equalsIgnoreCase("K"))
		{
			devType = "Diskette";
		}
		if(devType.equalsIgnoreCase("L"))
		{
			devType = "Local";
		}
		else if(devType.equalsIgnoreCase("N"))
		{
			devType = "Generated internally by the database system";
		}
		else if(devType.equalsIgnoreCase("O"))
		{
			devType = "Other vendor device support";
		}
		else if(devType.equalsIgnoreCase("P"))
		{
			devType = "Pipe";
		}
		else if(devType.equalsIgnoreCase("Q"))
		{
			devType = "Cursor";
		}
		else if(devType.equalsIgnoreCase("R"))
		{
			devType = "Remote fetch data";
		}
		else if(devType.equalsIgnoreCase("S"))
		{
			devType = "Server";
		}
		else if(devType.equalsIgnoreCase("T"))
		{
			devType = "Tape";
		}
		else if(devType.equalsIgnoreCase("U"))
		{
			devType = "User exit";
		}
		else if(devType.equalsIgnoreCase("X"))
		{
			devType = "X/Open XBSA interface";
		}
		return devType;
	}
	
	// trimmed value, or "-" when null or blank
	private String getValue(String st)
	{
		String val;
		if(st!=null && st.trim().length() != 0)
		{
			val = st.trim();
		}
		else
		{
			val = "-";
		}
		return val;
	}
	
	
	@Override
	
	public void freeTest() {

		// Replacing the tables leaves the detail class with empty ones; dbLastBackupTime is left
		// as is, so watermarks survive.
		failedDDHash = new Hashtable();
		successDDHash = new Hashtable();
		
	}
		
	/**
	 * Runs one collection with the command-line arguments and an empty parameter table, which
	 * computeMeasures does not read.
	 */
	public static void main(String args[]) {

		IBMDb2BackupTest objDB2Backup = new IBMDb2BackupTest(args);
		Hashtable newParams = new Hashtable();
		objDB2Backup.computeMeasures(newParams);

	}	

}
