/*
 * Polls a container Oracle database for the status, open mode and open time of each pluggable
 * database, turns them into numeric measures, and detects restarts by comparing uptimes with those
 * saved on the previous poll. The constructor reads the connection parameters and picks a
 * per-target state file. Each computeMeasures call first runs a one-time version and Data Guard
 * check, then queries the PDBs, loads the saved uptimes with readDoubleFromFile, reports each PDB
 * through addNewMeasure and saves the new uptimes with writeDoubleToFile. Restarts that produce a
 * positive gap also build down-duration lines in the public ddPdbStatHash, which
 * OraPdbStatusTest_DD reads by PDB name and freeTest empties.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraPdbStatusTest extends GenericTest
{
	private String username ="";
	private String password ="";
	private String oraSid ="";

	/**
	 * Sentinel reported as the uptime difference when there is no usable earlier uptime for a PDB.
	 */
	double prevCount =-5.0;
	private boolean isOracle12c=false, isCDB=false, isDataguardEnabled=false;
	/**
	 * Shared throttle for the three "not supported" messages in computeMeasures.
	 */
	private int msgLogCounter=0;
	private boolean isMultitenantDb = false;
	
	private DataOutputStream dos= null;
	private DataInputStream dis=null;
	private File f=null;
	/**
	 * PDB name to a list of down-duration line strings, filled only when a restart with a positive
	 * gap is found.
	 */
	public Hashtable ddPdbStatHash = new Hashtable();
	
	/**
	 * PDB name to "openTime;seconds" as read from the state file; entries are added or
	 * overwritten, never removed here.
	 */
	private Hashtable prevHashUptime = new Hashtable();
	/**
	 * PDB name to "openTime;seconds" for every row of the latest query, written back to the state
	 * file after each run.
	 */
	private Hashtable curUptime = new Hashtable();
	/**
	 * Layout expected for the open_time text returned by the query; getDateToSecs parses with it.
	 */
	private SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S") ; 

	private Date startDate = null;
	
	private static com.eg.EgDateInfo dateInfo= new com.eg.EgDateInfo();
	
	/**
	 * Static and shared by all instances, so it is filled once, lazily, in the constructor under
	 * the sync0 lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0= new String("x");
	
	private String reportMgrTime =new String("");
	private boolean isReportMgrTime = true;
	private String installdir="";
	private boolean isInitCheckNeeded=true;
	
	public boolean isOracleOnCloud=false;






	public OraPdbStatusTest(String[] params)
	{
		super(params);
		
	
		setMeasureCount(measureCount);
		
		// Either "username" or "user" is accepted; "user" is read only when "username" is absent.
		username = getValueForParam("username");
		if (username == null)
			username = getValueForParam("user");

		password = getValueForParam("password");

		// "oracle_sid" is the fallback when "info" is absent.
		oraSid = getValueForParam("info");
		if (oraSid == null)
			oraSid = getValueForParam("oracle_sid");
		
		String oracleOnCloud = getValueForParam("cloud_hosted");
		
		this.isNewDynamicInfoTest = true;

		// A missing value or the literal "NULL" or "none" (any case) becomes an empty string, so
		// later string calls never see null.
		if(username== null||username.equalsIgnoreCase("NULL")||username.equalsIgnoreCase("none"))
		{
			username="";		
		}

		if(password== null||password.equalsIgnoreCase("NULL")||password.equalsIgnoreCase("none"))
		{
			password="";			
		}

		if(oraSid== null||oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none"))
		{
			oraSid="";
		}
		
		// Absent or any other value keeps report-manager time on; only "no" or "false" turns it
		// off, which changes how down and up times are formatted.
		reportMgrTime =getValueForParam("reportmanagertime");
		if(reportMgrTime!=null && (reportMgrTime.equalsIgnoreCase("no")|| reportMgrTime.equalsIgnoreCase("false"))){
			isReportMgrTime =false;
		}else{
			isReportMgrTime = true;
		}

		// Only "true", "yes" or "y" (trimmed, any case) marks the database as cloud hosted, and
		// then no SID is set on the base test.
		if ( oracleOnCloud != null && ( oracleOnCloud.trim().equalsIgnoreCase("true") || oracleOnCloud.trim().equalsIgnoreCase("yes") || oracleOnCloud.trim().equalsIgnoreCase("y") ) )
		{
			isOracleOnCloud=true;
		}
		
		if ( isOracleOnCloud == false )
		{
			setSid(oraSid);
		}
		

		this.fixedTestPeriod = true;
		

		
		// Double-checked lazy initialisation: the second length test inside the lock stops two
		// constructors from both fetching the separator.
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0){
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
		
		// One state file per host, port and SID, so different targets do not overwrite each
		// other's saved uptimes.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/orapdbstatus_"+targetHost+"_"+portNo+"_"+oraSid+".log";
		f = new File(installdir);		
		needAgentlessDD = true;
		
	}
	
	@Override
	public void computeMeasures(Hashtable table)
	{        
			// One-time setup. If no version detail is found the method returns before the flag is
			// cleared, so the check is retried on the next call.
			if(isInitCheckNeeded){
	        	isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
	        	ArrayList versionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
	        	
	        	// Expects at least three entries: major version as an Integer, then the CDB flag
	        	// and the multitenant flag as "true"/"false" strings. The multitenant flag is only
	        	// read for version 12 or later.
	        	if(versionDetail!=null && versionDetail.size()> 2){
	        		int majVersion = (Integer) versionDetail.get(0);
	        		if(((String) versionDetail.get(1)).equalsIgnoreCase("true")){
	        			isCDB=true;
	        		}
	        		if(majVersion >= 12 ){
	        			isOracle12c = true;  
	        			if (((String) versionDetail.get(2)).equalsIgnoreCase("true")){
	        				isMultitenantDb = true;
	        			}
	        		}	        		
	        		
	        	}else{
	        		 logToErrorFile("Error  :", entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+ 
	        				" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	        		 return;
	        	}
	        	
	        	isInitCheckNeeded =false;
	         }

			 // With Data Guard, an empty status table or no entry for this SID skips the poll, as
			 // does a database that is not PRIMARY and is only MOUNTED.
			 if ( isDataguardEnabled ){
				  Hashtable dataguardHashtbl = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
				  if(dataguardHashtbl ==null || dataguardHashtbl.size() ==0 ){
					  return;				  
				  } 
				
				  ArrayList accessFileList = (ArrayList) dataguardHashtbl.get(reportingName+":"+oraSid);
				if (accessFileList == null || accessFileList.size() <= 0 ){	
				   return;
				}   
				
				  String roleArray = (String) accessFileList.get(2);
				  String openString = (String) accessFileList.get(3);	
				    				  
				  if (!roleArray.equalsIgnoreCase("PRIMARY") && openString.equalsIgnoreCase("MOUNTED")) {					  				  
					  return;									  
				  }		  
			 }                                
			
				    
				    Connection con = null;
					Statement stmt = null;
					ResultSet rset = null;
					// Joins dba_pdbs with v$containers on con_uid and drops any PDB name
					// containing '$'.
					String plugQueryStmt = "select pdb_name,status ,open_mode,open_time from dba_pdbs a,v$containers b where a.con_uid=b.con_uid and pdb_name not like '%$%'";
					System.out.println("OraPdbStatusTest===>       queryStmt \t"+plugQueryStmt);
					try 
					{
						// Each gate logs only when the counter is 0 or above 3 and then resets it,
						// so a message appears on calls 1, 5, 9 and so on while the condition
						// lasts.
						if(!isOracle12c){
							if(msgLogCounter >3 || msgLogCounter == 0){
								logToErrorFile("INFO :", " OraPdbStatusTest support from Oracle12C onwards ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
								msgLogCounter = 0;
							}
							msgLogCounter++;
							return;
						}
						
						if( !isMultitenantDb ){
							if(msgLogCounter >3 || msgLogCounter == 0){
								logToErrorFile("INFO", "OraPdbStatusTest run only for Oracle12C Multitenant CDB database : ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
								msgLogCounter = 0;
							}
							msgLogCounter++;
							return;
						}
						
						if( !isCDB  ){
							if(msgLogCounter >3 || msgLogCounter == 0){
								logToErrorFile("INFO", "OraPdbStatusTest doesnot run for PDB : ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
								msgLogCounter = 0;
							}
							msgLogCounter++;
							return;
						}						
						
						// A connection is opened only after every gate has passed, so unsupported
						// databases never connect.
						con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
						if(con == null){
							logToErrorFile("Error  :", entity, "Connection is null"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							return;
						}
						try{
							stmt = con.createStatement();
						}catch(Exception e){
							String msg = "OraPdbStatusTest Failed to Create Statement"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid;
							logToErrorFile("Error :", msg, e.toString());
							e.printStackTrace();
							closeConn(con);
							return;
						} 

						rset = stmt.executeQuery(plugQueryStmt);
						String pluggedDbName ="";
						String openTime="";
						String status="" ;
						String m="0.0";
						double plugGedStatus=0.0;

						
						Hashtable currentValues = new Hashtable();
						// Read before writeDoubleToFile rewrites the file, so it gives roughly the
						// time of the previous successful poll; the restart branch uses it as the
						// moment the PDB was last seen up.
						long lastModified =f.lastModified();
						
						if(rset==null){
							System.out.println("OraPdbStatusTest===>      rset==null     targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						}
						while(rset.next())
						{
							ArrayList currPlugDetList = new ArrayList();
							pluggedDbName = rset.getString(1) ;
							status=rset.getString(2);
							status=status.trim();
							m=rset.getString(3);
							m=m.trim();
							openTime =rset.getString(4);
							
							System.out.println("pdbName::"+pluggedDbName	+" targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							System.out.println("status::"+status+	" targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							System.out.println("mode::"+m+" targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							System.out.println("openTime::"+openTime+" targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							
							// Status codes: NEW 1, NORMAL 2, UNPLUGGED 3, NEEDS UPGRADE 4,
							// CONVERTING 5, UNUSABLE 6. Any other status adds nothing, and then no
							// mode code is added either.
							if(status.equalsIgnoreCase("NEW")){
								plugGedStatus=1.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}else if(status.equalsIgnoreCase("NORMAL")){
								plugGedStatus=2.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}else if(status.equalsIgnoreCase("UNPLUGGED")){
								plugGedStatus=3.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}else if(status.equalsIgnoreCase("NEEDS UPGRADE")){
								plugGedStatus=4.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}else if(status.equalsIgnoreCase("CONVERTING")){
								plugGedStatus=5.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}else if (status.equalsIgnoreCase("UNUSABLE")){
								plugGedStatus=6.0;
								currPlugDetList.add(new Double(plugGedStatus));
							}
							
							if(currPlugDetList.size() > 0 ){
								// Mode codes: READ WRITE 1, READ ONLY 2, MOUNTED 3, MIGRATE 4.
								if(m.equalsIgnoreCase("READ WRITE")){
									plugGedStatus=1.0;
									currPlugDetList.add(new Double(plugGedStatus));
								}else if(m.equalsIgnoreCase("READ ONLY")){
									plugGedStatus=2.0;
									currPlugDetList.add(new Double(plugGedStatus));
								}else if(m.equalsIgnoreCase("MOUNTED")){
									plugGedStatus=3.0;
									currPlugDetList.add(new Double(plugGedStatus));
								}else if(m.equalsIgnoreCase("MIGRATE")){
									plugGedStatus=4.0;
									currPlugDetList.add(new Double(plugGedStatus));
								}
								
							}
							
							String pid ="";
							String openTimeDetail ="";
							double openTimeInSeconds=0.0;
							// A MOUNTED PDB with no open time is stored as "0.0" with 0 seconds of
							// uptime.
							if(openTime == null || openTime.length() ==0 ){
								if(m.equalsIgnoreCase("MOUNTED")){
									openTime = "0.0";
								}else {
									openTimeInSeconds = getDateToSecs(openTime);
								}
							}else {
								openTimeInSeconds = getDateToSecs(openTime);	
							}
							// Stored as "openTime;seconds", for example "T;3600.0"; later code
							// splits on ';' and takes the second token.
							openTimeDetail = openTime +";"+openTimeInSeconds;	
							currPlugDetList.add(openTimeDetail);
							
							// Only rows where both status and mode were recognised reach three
							// entries, e.g. NORMAL and READ ONLY give [2.0, 2.0, "T;3600.0"].
							// Other rows are not measured but still reach curUptime below.
							if(currPlugDetList.size() == 3){
								currentValues.put(pluggedDbName, currPlugDetList);
							}
							
							curUptime.put(pluggedDbName, openTimeDetail);
						
						}
						// Resources are released before the file work; the finally block calls
						// these helpers again, which tolerate null and swallow exceptions.
						closeRset(rset);
						closeStmt(stmt);
						closeConn(con);
						
						// Must run before the comparison below, since it fills prevHashUptime from
						// the last saved run.
						readDoubleFromFile() ;
						
						// No saved uptimes, as on the first run or when the file is missing: each
						// PDB reports its uptime in minutes, the -5.0 sentinel and restart flag
						// 0.0.
						if(prevHashUptime.size() == 0 ){
							Enumeration enume =  currentValues.keys();
							while(enume.hasMoreElements()){
								pluggedDbName = (String) enume.nextElement();
								ArrayList currPlugDetList =(ArrayList) currentValues.get(pluggedDbName);
								String opTime = (String) currPlugDetList.get(2);
								double openTimeInSecs = 0.0;
								String timeInSecs ="";
								StringTokenizer stringToken = new StringTokenizer(opTime,";");
								timeInSecs = stringToken.nextToken();
								timeInSecs = stringToken.nextToken();
								try{
									openTimeInSecs = Double.parseDouble(timeInSecs);
								}catch (Exception e) {
								}					
								// round returns a String that the Double constructor parses; 7200
								// seconds gives 120.0 minutes.
								String startTimeInMins = round(openTimeInSecs/60.0,2);
								
								currPlugDetList.set(2, new Double(startTimeInMins));
								currPlugDetList.add(new Double(prevCount)); //Setting previous uptime to -5.0.
								currPlugDetList.add(new Double(0.0));
								addNewMeasure(pluggedDbName,currPlugDetList);
							}
						}else{
							//GetCurrent pdbs
							if( currentValues !=null && currentValues.size() > 0 ){
								Enumeration enume =  currentValues.keys();
								if(prevHashUptime !=null && prevHashUptime.size() > 0 ){
									while(enume.hasMoreElements()){
										pluggedDbName = (String) enume.nextElement();
										ArrayList currPlugDetList =(ArrayList) currentValues.get(pluggedDbName);
										System.out.println("currPlugDetList::"+currPlugDetList+" Size::"+currPlugDetList.size());
										String prePdbDateTime = (String) prevHashUptime.get(pluggedDbName);
										double preTimeInSecs = 0.0;
										double currTimeInSecs =0.0;											
										// Stays -5.0 when this PDB has no saved entry or its
										// uptime did not grow.
										double preTimeDiff= prevCount ;
										String opTime = (String) currPlugDetList.get(2);
										
										StringTokenizer stringToken = new StringTokenizer(opTime,";");
										opTime = stringToken.nextToken();
										String currTimeInSeconds =stringToken.nextToken();
								
										try{
											currTimeInSecs = Double.parseDouble(currTimeInSeconds);
										}catch (Exception e) {
										}
										
										
										if(prePdbDateTime !=null  && prePdbDateTime.length() != 0 ){
											StringTokenizer stringToken1 =null;
											System.out.println("prePdbDateTime::"+prePdbDateTime);
											stringToken1= new StringTokenizer(prePdbDateTime,";"); 
											String preDate = stringToken1.nextToken();
											String preTimeInSeconds = stringToken1.nextToken();
											try{
												preTimeInSecs = Double.parseDouble(preTimeInSeconds);
											}catch (Exception e) {
											}
											
											
											// Example: saved 3600 s, current 3900 s gives a
											// difference of 300 s.
											if( currTimeInSecs > preTimeInSecs ){
												preTimeDiff = currTimeInSecs - preTimeInSecs ;
											}
										}
										
										System.out.println("currUptimeSecs::"+currTimeInSecs);
										System.out.println("prevUptimeSecs::"+preTimeInSecs);
										
										// A smaller uptime than the saved one means the PDB was
										// reopened since the last poll, e.g. saved 3900 s, now 120
										// s.
										if(currTimeInSecs < preTimeInSecs ){
											//PDB was restarted: report the measures and record a down duration line
											String downDuration ="";
											double timeInSecs = getDateToSecs(opTime);
											// In this branch the fourth value is the current
											// uptime in seconds, not a difference, and the minutes
											// value is not rounded.
											currPlugDetList.set(2, new Double(timeInSecs/60)) ;
											currPlugDetList.add(new Double(timeInSecs));
											currPlugDetList.add(new Double(1.0));	//Status value for PluggedDb										
											addNewMeasure(pluggedDbName,currPlugDetList);
											SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
											ArrayList ddValueList = null;
											long startTimeInMillis = 0;
											long stopTimeInMillis = 0 ;
											String DDDownTime ="";
											String DDUpTime = "";
											long modifiedTime =0;
											// Down time is now minus the age of the state file; up
											// time is now minus the current uptime. With the file
											// modified 600 s ago and an uptime of 120 s, diff is
											// 480000 ms, which gives 8.0 minutes.
											if ( isReportMgrTime )
											{
												modifiedTime=System.currentTimeMillis();
												startTimeInMillis = dateInfo.egetUTCDate()-(modifiedTime-lastModified);
												DDDownTime = dateInfo.egetDate(startTimeInMillis);
												stopTimeInMillis = dateInfo.egetUTCDate()-((long)currTimeInSecs*1000);
												DDUpTime = dateInfo.egetDate(stopTimeInMillis);
											}else{
												startTimeInMillis = lastModified ;
												DDDownTime = formatter.format(new Date(startTimeInMillis));
												stopTimeInMillis = System.currentTimeMillis()-((long)currTimeInSecs*1000);
												DDUpTime = formatter.format(new Date(stopTimeInMillis));
											}
											long diff = stopTimeInMillis -startTimeInMillis;
										
											System.out.println("this is down duration"+diff);
											// A gap of zero or less means the PDB was already back
											// up before the previous poll, so no line is built.
											if(diff >0){
												double downDurationInSecs =(double) diff/1000.0;
												downDurationInSecs =downDurationInSecs/60.0;											
												String reboot = "No";
												// The reboot field is "Yes" when checkMaintenance
												// reports maintenance, otherwise "No".
												if(checkMaintenance()){
													reboot="Yes";
												}
												ddValueList = new ArrayList();
												// Four fields joined by fieldSep: down time, up
												// time, minutes down rounded to four places and the
												// reboot flag.
												downDuration=DDDownTime+fieldSep+DDUpTime+fieldSep+round(downDurationInSecs,4)+fieldSep+reboot;
											
												System.out.println("PDBNAME::"+pluggedDbName+"--->DDLine ::" +downDuration);
												ddValueList.add(downDuration);
												// Replaces any earlier list for this PDB; it stays
												// until freeTest resets the table.
												ddPdbStatHash.put(pluggedDbName, ddValueList);
											}										
											
										}else{
											
											
											double timeInSecs = getDateToSecs(opTime);
											String timeInMin = round(timeInSecs/60.0,2);
											currPlugDetList.set(2,new Double(timeInMin));
											
											currPlugDetList.add(new Double(preTimeDiff));
											
											currPlugDetList.add(new Double(0.0));	//Status value for PluggedDb
											
											System.out.println("plugDbName::"+pluggedDbName+" MeasureList::"+currPlugDetList);
											
											addNewMeasure(pluggedDbName,currPlugDetList);

										}										
									}
								}
							}
							
						}
						// The uptimes from this run become the saved values that the next poll
						// compares against.
						writeDoubleToFile();
									
					} 
					catch (SQLException e)
					{
						e.printStackTrace();

						logToErrorFile("Error  :",entity+" ComputeMeasures() Could not connect " +
								"to the database"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
						System.out.println("OraPdbStatusTest==>  Could not connect to the database: "+e.getMessage());						

					}
					catch (Exception e)
					{
						e.printStackTrace();
						logToErrorFile("ERROR  :" ,entity+" ComputeMeasures() exception while uploading"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());					
					}
					finally{
						  try{
							  closeRset(rset);
							  closeStmt(stmt);
							  closeConn(con);
						  }catch(Exception e){
							  e.printStackTrace();
						  }					  
					}			
		
	}
	/**
	 * The three close helpers ignore null and swallow close errors, so they can run twice on the
	 * same object without failing.
	 */
	void closeRset(ResultSet rset)
	{
	    try	{
	    	if (rset != null){
	    		rset.close();
	    	}   
	    	rset = null;
		}
		catch (Exception e){
			rset = null;
		}
	} 
	
	void closeStmt(Statement stmt)
	{
	    try	{
	    	if (stmt != null){
	    		stmt.close();
	    	}   
	    	stmt = null;
		}
		catch (Exception e){
			stmt=null;
		}
	} 
	
	void closeConn(Connection con)
	{
	    try	{
	    	if (con != null){
	    		con.close();
	    	}   
	    	con = null;
		}
		catch (Exception e){
			con = null;
		}
	} 
	
	
	/**
	 * Returns whole seconds from the parsed time to now, since the long difference is divided by
	 * 1000 before conversion; 90500 ms gives 90.0. A ParseException leaves 0. The parsed date is
	 * also kept in startDate.
	 */
	private double getDateToSecs(String dateTime){
		double timeInSeconds =0;

		try{
			startDate = ssdf.parse(dateTime);
			long startTime = startDate.getTime();
			long currentTime =System.currentTimeMillis();
			timeInSeconds =(currentTime-startTime)/1000l;
			
		}catch(ParseException ex){
		}
		return timeInSeconds;
	}
	
	/**
	 * Each line "name=openTime;seconds" is split on '='; the first token is the PDB name and the
	 * second is stored in prevHashUptime. A missing file leaves the table unchanged.
	 */
	private void readDoubleFromFile() {		
		
		try {
			  if(!f.exists()){				 
				  return ;
			  }			  
			  dis = new  DataInputStream(new FileInputStream(f));				  
			  String str = null;
			  StringTokenizer stringToken = null;
			  while((str = dis.readLine())!=null){
				  stringToken = new StringTokenizer(str,"=");
				  String name= stringToken.nextToken();
				  String dateTime = stringToken.nextToken();					
				  prevHashUptime.put(name,new String(dateTime));
			  }				  
			  
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dis.close();
			} catch (Exception e2) {
			}
			dis = null;				
			
		}				
		
	}		
	
	/**
	 * Truncates the state file and writes one "name=openTime;seconds" line for every entry in
	 * curUptime.
	 */
	private void writeDoubleToFile(){
		try{
			
			dos = new DataOutputStream(new FileOutputStream(f));
			Enumeration enume = curUptime.keys();
			while(enume.hasMoreElements()){
				String pluggedDbName=(String) enume.nextElement();
				String dateTime =(String) curUptime.get(pluggedDbName);
				String prevUptime=pluggedDbName+"="+dateTime ;
				
				dos.writeBytes(prevUptime) ;	
				dos.writeBytes("\n");
				dos.flush();
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dos.close();
			} catch (Exception e2) {
			}
			dos = null;		
		}
		
	}
	
	/**
	 * Drops the collected down-duration lines; the saved and current uptime tables are kept.
	 */
	@Override
	public void freeTest()
	{
		this.ddPdbStatHash = new Hashtable();
	}
	
	/**
	 * Runs one collection with the command-line arguments as test parameters.
	 */
	public static void main(String args[])
	{
		(new OraPdbStatusTest(args)).computeMeasures(new Hashtable());
	}
	
	
}
