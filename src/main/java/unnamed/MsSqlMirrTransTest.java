/*
 * Collects SQL Server database-mirroring counters for every mirrored database and reports 14
 * values per database, each the growth of a counter since the previous run. The constructor
 * normalizes the connection parameters and gets a connection option string and properties from
 * ConnectionManager. computeMeasures reuses them on every run: it checks support and version once,
 * lists the mirrored databases by role, and reads their counters. It then emits either a
 * placeholder row (first run) or one row per database. prevHash carries the counter snapshot
 * between runs, and infoCaseList with infoCaseHash keep each database's reported name stable
 * across runs.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * SQL Server mirroring metrics.
 * Reports 14 measures per mirrored database (info = database name), computed as
 * differences of the performance counters between two consecutive runs.
 * The counter set depends on whether the server is SQL Server 2005 (9.x) or later.
 */
public class MsSqlMirrTransTest extends GenericTest {

	private static final int i_measureCount = 14;
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	/**
	 * Connection option string from ConnectionManager.establishConnection in the constructor,
	 * passed back on every ConnectionManager call in computeMeasures.
	 */
	public String        useoption  = "";
	private Properties infoProperties;

	/**
	 * Shared by all instances and filled once from EgTesterInfo; a length of zero means it has not
	 * been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static  String sync0 = new String("x");
	
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	private boolean sql2005CheckDone = false;
	private boolean isMsSql2005 = false;
	
	/**
	 * True until the first pass through the query code, which has no earlier sample to subtract
	 * from.
	 */
	private boolean isFirstTime = true;
 	/**
 	 * Counter snapshot from the previous run: database name mapped to a Hashtable of counter name
 	 * to the raw cntr_value string.
 	 */
 	private Hashtable prevHash = new Hashtable();
 	
 	private int timeoutSecs = 120;//sec
  	/**
  	 * Lower-cased database name mapped to the list of original spellings seen so far; the list
  	 * size picks the __Copy number.
  	 */
  	private Hashtable infoCaseHash = new Hashtable();
 	/**
 	 * Every info name handed to addNewMeasure so far, including any __Copy suffix, so a database
 	 * keeps the same name on later runs.
 	 */
 	private ArrayList infoCaseList = new ArrayList();
	
	/**
	 * Constructor ...
	 * @param arg - optional parameter
	 *
	 */
	public MsSqlMirrTransTest(String arg[])
 	{
 		super(arg);
		setMeasureCount(measureCount);
	 	isDynamicInfoTest = true;
 	 
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain   = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		
		// The literals NULL and none, in any case, count as not set, just like a missing
		// parameter.
		if ( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") ) {
			user = "";
		}
		if ( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") ) {
			passwd = "";
		}
		if ( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") ) {
			instance = "";
		}
		if ( domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") ) {
			domain = "";
		}
		
		// Double-checked, so only the first instance to get here loads the separator and later
		// instances skip the lock.
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}
		String ntlmv2Str = getValueForParam("isntlmv2");
		// Only true, yes or y (trimmed, any case) enable NTLMv2; any other value, including a
		// missing one, leaves it off.
		if ( ntlmv2Str != null && (ntlmv2Str.trim().equalsIgnoreCase("true") || ntlmv2Str.trim().equalsIgnoreCase("yes") ||  ntlmv2Str.trim().equalsIgnoreCase("y") ))  {
			isNTLMv2 = true;
		}else {
			isNTLMv2 = false ;
		}
		
		if ( ssl != null ) {
			// y and yes become true; any other value such as false or true is passed on unchanged,
			// and a missing value stays null.
			if ( ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ) {
				ssl = "true";
			}
		}
		
		String timeoutSecsStr = getValueForParam("timeout(seconds)");
		if(timeoutSecsStr == null || timeoutSecsStr.equalsIgnoreCase("NULL") || timeoutSecsStr.equalsIgnoreCase("none")) {
			timeoutSecsStr = "120";
		}
		// A non-numeric value such as 2m falls back to 120 seconds instead of failing
		// construction.
		try {
			timeoutSecs = Integer.parseInt(timeoutSecsStr);
		} catch (Exception e) {
			timeoutSecs = 120;
		}

		// IPV6 Support
		targetHost = IPV6Helper.getValidIPAddress(targetHost) ; 
		
    	        // Runs once per instance; useoption and infoProperties set here are what every
    	        // ConnectionManager call in computeMeasures reuses.
    	        useoption          = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master", portNo,ssl,isNTLMv2,
    			                              domain,debug,timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);		
 	}
	
	/**
	 * @see GenericTest#computeMeasures(Hashtable)
	 */
	@Override
 	public void computeMeasures(Hashtable ht) 
 	{
                Connection conn = null;
		Statement stmt = null;
		ResultSet res = null;
		
                // The support check is marked done only when checkVersion returns a non-empty
                // list, so a failed check is retried on the next run; a first element of 1 marks
                // the server as supported.
                if(!validCheckDone) {
                	ArrayList tmpList = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
                	if(tmpList == null || tmpList.size() <= 0) {
                		return;
                	}
                	validCheckDone = true;
                	String status = (String)tmpList.get(0);
                	if(status.equalsIgnoreCase("1")) {
                		isvalidTest = true;
                	}
                }
                
                // On an unsupported server every run returns without measures, while the info
                // message is written only once per instance.
                if(!isvalidTest) {
                	if(!isMessageLogged) {
                		isMessageLogged = true;
                		logToErrorFile("Info :", " MsSqlMirrTransTest support from "
							+ "MsSql server 2005 onwards ", targetHost);
                	}
                	isNewDynamicInfoTest = true;
                    return;
                }

                // The version is read once; a productSeries starting with 9., e.g. 9.00.5000,
                // selects the SQL Server 2005 counter names and the byte-to-KB conversion below.
                if(!sql2005CheckDone) {
                	HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
                	System.out.println("from[ConnectionManager]--versionMap :"+versionMap);
                	String release = (String)versionMap.get("productSeries");
                	if(release.startsWith("9.")) {
                		isMsSql2005 = true;
                	}
                	sql2005CheckDone = true;
                }

                if(debug)	System.out.println("Is DataBase is MsSql 2005 :: " + isMsSql2005);
                conn = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
                if(conn == null) {
                	logToErrorFile("ERROR:",entity, " connection is " + "null for" + " " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance );
                	return;
                }
		// If the statement cannot be created, the connection is closed here because the try whose
		// finally closes it has not been entered yet.
		try {
			stmt = conn.createStatement();
		}
		catch(Exception ex) {
			logToErrorFile("ERROR:",entity + " " + "Failed to Create Statement" + " " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance, ex.toString());
			ex.printStackTrace();
			closeConn(conn);
			return;
		}

		try {
			String query = "select DB_NAME(database_id) DbName,mirroring_role_desc from sys.database_mirroring where mirroring_role_desc is not null";
			res = stmt.executeQuery(query);
			Hashtable mDbHash = new Hashtable();
			Hashtable valHash = new Hashtable();
			// Groups databases by role: MIRROR rows go under the MIRROR key and every other role
			// under PRINCIPAL, each key holding a list of database names.
			while(res.next()) {
				String dbName = "";
				String infoField = "";
				dbName = (res.getString(1)).trim();
				infoField = (res.getString(2)).trim();
					if(infoField.equalsIgnoreCase("MIRROR")) {
						ArrayList tmpDbList = new ArrayList();
						if(mDbHash != null && mDbHash.containsKey("MIRROR")) {
							ArrayList tmpList = (ArrayList)mDbHash.get("MIRROR");
							tmpList.add(dbName);
							mDbHash.put("MIRROR",tmpList);
						} else {
							tmpDbList.add(dbName);
							mDbHash.put("MIRROR",tmpDbList);
						}
					}else {
						ArrayList tmpDbList = new ArrayList();
						if(mDbHash != null && mDbHash.containsKey("PRINCIPAL")) {
							ArrayList tmpList = (ArrayList)mDbHash.get("PRINCIPAL");
							tmpList.add(dbName);
							mDbHash.put("PRINCIPAL",tmpList);
						} else {
							tmpDbList.add(dbName);
							mDbHash.put("PRINCIPAL",tmpDbList);
						}
					}
				}
			
			String query2 = "";
			// The 2005 list names the queues Log Send Queue and Redo Queue and has no Log Send
			// Flow Control Time (ms), giving 12 counters instead of 13.
			if(!isMsSql2005)
				query2 = "select instance_name,object_name,counter_name,cntr_value from sys.dm_os_performance_counters a, sys.database_mirroring b where b.mirroring_role_desc is not null and a.instance_name= db_name(database_id) and a.object_name like '%:Database%' and counter_name in ('Log Send Queue KB','Log Bytes Sent/sec','Log Compressed Bytes Sent/sec','Transaction Delay','Log Harden Time (ms)','Log Bytes Received/sec','Log Compressed Bytes Rcvd/sec','Redo Bytes/sec','Redo Queue KB','Send/Receive Ack Time','Transactions/sec','Mirrored Write Transactions/sec','Log Send Flow Control Time (ms)')";
			else 
				query2 = "select instance_name,object_name,counter_name,cntr_value from sys.dm_os_performance_counters a, sys.database_mirroring b where b.mirroring_role_desc is not null and a.instance_name= db_name(database_id) and a.object_name like '%:Database%' and counter_name in ('Log Send Queue','Log Bytes Sent/sec','Log Compressed Bytes Sent/sec','Transaction Delay','Log Harden Time (ms)','Log Bytes Received/sec','Log Compressed Bytes Rcvd/sec','Redo Bytes/sec','Redo Queue','Send/Receive Ack Time','Transactions/sec','Mirrored Write Transactions/sec')";

			if(debug) System.out.println("MsSqlMirrTransTest executed Query : "+query2);
			res = stmt.executeQuery(query2);
			// Builds valHash: database name (instance_name) mapped to a Hashtable of counter name
			// to cntr_value string; later rows for a known database are added to its existing
			// table.
			while(res.next()) {
				Hashtable tmpSubHash  = new Hashtable();
				String instanceName = (res.getString(1)).trim();
				String counterName = (res.getString(3)).trim();
				String counterValue = (res.getString(4)).trim();
				tmpSubHash.put(counterName,counterValue);
				if(valHash != null && valHash.size() > 0) {
					if(valHash.containsKey(instanceName)) {
						Hashtable tmpHash = (Hashtable)valHash.get(instanceName);
						tmpHash.put(counterName,counterValue);
						valHash.put(instanceName,tmpHash);
					} else {
						valHash.put(instanceName,tmpSubHash);
					}
				} else {
					valHash.put(instanceName,tmpSubHash);
				}
			}
			
			ArrayList outMeasList = null;
			// The first run reports one row of 14 placeholders with no info name; the counters
			// read above still become the baseline through prevHash at the end of the try.
			if(isFirstTime) {
				outMeasList = new ArrayList();
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				outMeasList.add(new Double(-5.0));
				addNewMeasure(outMeasList);
				isFirstTime = false;
			} else {
			outMeasList = new ArrayList();
			// One row per database per role; each value starts at -5.0, so anything not filled for
			// that role stays a placeholder.
			for(Enumeration kec = mDbHash.keys(); kec.hasMoreElements(); ) {
				String dbtype = (String)kec.nextElement();
				ArrayList distList = (ArrayList)mDbHash.get(dbtype);
				for(int m = 0; m < distList.size(); m++) {
					double tol_values = -5.0;
					double logsendqueueMest = -5.0;
					double transactions = -5.0;
					double transactionDelay = -5.0;
					double tol_Transact = -5.0;
					double logByRcvd = -5.0;
					double logByComRcvd = -5.0;
					double redoBytes = -5.0;
					double redoQueue = -5.0;
					double Send2Ktime = -5.0;
					double logbytescompr = -5.0;
					double logbytecommres = -5.0;
					double loghardening = -5.0;
					double asynMirrorMeas = -5.0;
					ArrayList tmpList = new ArrayList();
					String dbInstanceName = (String)distList.get(m);
					Hashtable valSubHash = (Hashtable)valHash.get(dbInstanceName);
					Hashtable oldValSubHash = (Hashtable)prevHash.get(dbInstanceName);
					// A database is reported only when it has counters in both this and the
					// previous sample, so a newly mirrored database first appears on its second
					// run.
					if(valSubHash != null && valSubHash.size() > 0 && oldValSubHash!= null && oldValSubHash.size() > 0) {
						double logSentBytes = getDiffMeasure(valSubHash,oldValSubHash,"Log Bytes Sent/sec");
						double logRcvdBytes = getDiffMeasure(valSubHash,oldValSubHash,"Log Bytes Received/sec");
						double transaction = getDiffMeasure(valSubHash,oldValSubHash,"Transactions/sec");
						double transactiondelay = getDiffMeasure(valSubHash,oldValSubHash,"Transaction Delay");
						double redoByte = getDiffMeasure(valSubHash,oldValSubHash,"Redo Bytes/sec");

						if(!isMsSql2005) {
							logsendqueueMest = getDiffMeasure(valSubHash,oldValSubHash,"Log Send Queue KB");
							logbytescompr = getDiffMeasure(valSubHash,oldValSubHash,"Log Compressed Bytes Sent/sec");
							loghardening = getDiffMeasure(valSubHash,oldValSubHash,"Log Harden Time (ms)");
							logbytecommres = getDiffMeasure(valSubHash,oldValSubHash,"Log Compressed Bytes Rcvd/sec");
							tol_values = getDiffMeasure(valSubHash,oldValSubHash,"Log Send Flow Control Time (ms)");
							redoQueue = getDiffMeasure(valSubHash,oldValSubHash,"Redo Queue KB");
							Send2Ktime = getDiffMeasure(valSubHash,oldValSubHash,"Send/Receive Ack Time");
							asynMirrorMeas = getDiffMeasure(valSubHash,oldValSubHash,"Mirrored Write Transactions/sec");
						} else {
							// In this branch only the two queue counters are read besides the five
							// common ones; the other role-specific values stay -5.0.
							double tot_val_sql = -5.0;
							double redosql2005queues = -5.0;
							tot_val_sql = getDiffMeasure(valSubHash,oldValSubHash,"Log Send Queue");
							redosql2005queues = getDiffMeasure(valSubHash,oldValSubHash,"Redo Queue");

							// SQL Server 2005 reports the queues in bytes; convert to KB
							if(tot_val_sql >= 0) {
								// E.g. a queue growth of 2048 gives 2.0; a -5.0 placeholder is
								// left as it is rather than divided.
								logsendqueueMest = tot_val_sql / 1024;
							}
							if(redosql2005queues >= 0) {
								redoQueue = redosql2005queues / 1024;
							}
						}
						// Column order is fixed for both roles: 0 log send queue, 1 log bytes
						// sent, 2 compressed bytes sent, 3 flow control time, 4 transactions, 5
						// transaction delay, 6 delay per transaction, 7 log harden time, 8 log
						// bytes received, 9 compressed bytes received, 10 redo bytes, 11 redo
						// queue, 12 send/receive ack time, 13 mirrored write transactions; a
						// mirror fills 4 and 7 to 12.
						if(dbtype.equalsIgnoreCase("MIRROR")) {
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(transaction));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(loghardening));
							tmpList.add(new Double(logRcvdBytes));
							tmpList.add(new Double(logbytecommres));
							tmpList.add(new Double(redoByte));
							tmpList.add(new Double(redoQueue));
							tmpList.add(new Double(Send2Ktime));
							tmpList.add(new Double(-5.0));
						} else if(dbtype.equalsIgnoreCase("PRINCIPAL")) {
							double transactionDelayMst = -5.0;
							// Average delay per transaction, e.g. a delay growth of 300 over 60
							// transactions gives 5.0; zero or placeholder transactions give 0.0
							// instead of a division.
							if(transaction > 0)
								transactionDelayMst = transactiondelay / transaction;
							else 
								transactionDelayMst = 0.0;
							// A principal fills columns 0 to 6 and 13.
							tmpList.add(new Double(logsendqueueMest));
							tmpList.add(new Double(logSentBytes));
							tmpList.add(new Double(logbytescompr));
							tmpList.add(new Double(tol_values));
							tmpList.add(new Double(transaction));
							tmpList.add(new Double(transactiondelay));
							tmpList.add(new Double(transactionDelayMst));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(-5.0));
							tmpList.add(new Double(asynMirrorMeas));
						}
						// Each output entry is a two-element list: the database name, then its 14
						// values.
						ArrayList infoList = new ArrayList();
						infoList.add(dbInstanceName);
						infoList.add(tmpList);
						outMeasList.add(infoList);
					}
				}	
			}
			// Resources are released before the info names are worked out; the finally block runs
			// its close calls as well.
			closeRs(res);
			closeStmt(stmt);
			closeConn(conn);
			System.out.println(entity + ":" + "outMeasList" + ":" + ":" + outMeasList +" " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance );
			if(outMeasList != null && outMeasList.size() > 0) {
				String infoStr = "";
				String finalStr = "";
				for(int q = 0; q < outMeasList.size(); q++) {
					ArrayList tempList = (ArrayList)outMeasList.get(q);
					String measDesc = (String)tempList.get(0);
					ArrayList measList = (ArrayList)tempList.get(1);
					final String exactInfo = measDesc.toLowerCase();
					boolean isInfoNeedToAdd = true;
					// Reuses an earlier name: an entry containing __ matches when the text before
					// its last __ equals this name (so SALES matches SALES__Copy1); otherwise the
					// name must already be in infoCaseList.
					if(infoCaseList != null && infoCaseList.size() > 0) {
						for(int n = 0; n < infoCaseList.size(); n++) {
							String existingInfo = (String)infoCaseList.get(n);
							if(existingInfo.indexOf("__") > -1) {
								String exactExistsing = existingInfo.substring(0,existingInfo.lastIndexOf("__"));
								System.out.println("exactInfo::" + exactExistsing);
								if(measDesc.equals(exactExistsing) || measDesc.equals(existingInfo)) {
									isInfoNeedToAdd = false;
									finalStr = existingInfo;
									System.out.println(entity + ":" + "Already available conditiion::" + existingInfo);
									break;
								} 
							} else {
								if(infoCaseList.contains(measDesc)) {
								System.out.println(entity + ":" + "Already available conditiion::" + measDesc);
								finalStr = measDesc;
								isInfoNeedToAdd = false;
								break;
								}
							}
						}	
					}
					System.out.println("isInfoNeedToAdd::"+isInfoNeedToAdd +" "+ "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance);
					if(isInfoNeedToAdd) {
						System.out.println(entity + ":" + "measDesc is a new info::" + measDesc);
						// names differing only in case get a "__Copy<n>" suffix
						if(infoCaseHash != null && infoCaseHash.size() > 0) {
							if(infoCaseHash.containsKey(exactInfo)) {
								ArrayList tmpChkList = (ArrayList)infoCaseHash.get(exactInfo);
								int sizeList = tmpChkList.size();
								tmpChkList.add(measDesc);
								infoCaseHash.put(exactInfo,tmpChkList);
								finalStr = measDesc + "__Copy" + sizeList;
								infoCaseList.add(finalStr);
							}else {
								ArrayList firstList = new ArrayList();
								firstList.add(measDesc);
								infoCaseList.add(measDesc);
								infoCaseHash.put(exactInfo,firstList);
								finalStr = measDesc;
							}
						}else {
							ArrayList firstList = new ArrayList();
							firstList.add(measDesc);
							infoCaseHash.put(exactInfo,firstList);
							infoCaseList.add(measDesc);
							finalStr = measDesc;
						}
					}
					System.out.println(entity + ":" + "Passing measure INFO::" + finalStr + "::" + measList +" " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance);
					// finalStr is the reused or newly assigned name for this database.
					addNewMeasure(finalStr,measList);
				}
				System.out.println(entity + ":" + "infoCaseList::" + infoCaseList +" " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance );
				System.out.println(entity + ":" + "infoCaseHash::" + infoCaseHash +" " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance );
			}
			}
			// Saves this run's counters as the baseline for the next run, after the first run too;
			// if the try fails before this point, the older baseline is kept.
			prevHash = (Hashtable)valHash.clone();

		}catch(Exception e) {
			logToErrorFile("Error :",entity + " " + "computeMeasures" + " " + "targetHost " +  ":" + targetHost + " " + "reportingName " +  ":" + reportingName + " " + "Port " +  ":" + portNo + " " + "Instance " + ":"+ " " + instance , e.toString());
			e.printStackTrace();
			return;
		}finally {
			// Runs on every exit from the try, including the return after a failure.
			if(res != null)
				closeRs(res);
			if(stmt != null) {
				closeStmt(stmt);
			}
			if(conn != null) {
				closeConn(conn);
			}
		}
	}

	/**
	 * Returns -5.0 for a null or empty string; a non-numeric string throws NumberFormatException
	 * to the caller.
	 */
	private double convStrToDouble(String j_val) {
		double double_val = -5.0;
		if(j_val == null || j_val.length() == 0) {
			return double_val;
		}
		double_val = Double.parseDouble(j_val);       

		return double_val;
	}

	/**
	 * Returns the growth of one counter between two samples, e.g. 1500 now and 1000 before gives
	 * 500. It returns -5.0 when either sample is empty, the counter is missing in either one, the
	 * previous value is negative, the value went down (such as 200 after 1000), or parsing fails.
	 */
	private double getDiffMeasure(Hashtable currentCnt, Hashtable existingCnt,String measureVal) {
		double meas = -5.0;

		try {
			if(currentCnt != null && currentCnt.size() > 0 && existingCnt != null && existingCnt.size() > 0) {
				String currStr = (String)currentCnt.get(measureVal);
				String existingStr = (String)existingCnt.get(measureVal);
				double currVal = convStrToDouble(currStr);
				double existingVal = convStrToDouble(existingStr);
				if(existingVal >= 0 && currVal >= existingVal) {
					meas = currVal - existingVal;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return meas;
	}

	
	/**
	 * Any failure while closing is ignored rather than thrown.
	 */
	private void closeRs(ResultSet res) {
		try {
		if(res != null) {
			res.close();
			res = null;
		}
		}catch(Exception e) {
		
		}
	}
	/**
	 * Closing failures are printed, not thrown.
	 */
	private void closeStmt(Statement st) {
		try {
		if(st != null) {
			st.close();
			st = null;
		}
		}catch(Exception e) {
			e.printStackTrace();
		}catch(Throwable t) {
			t.printStackTrace();
		}
	}
        
	private void closeConn(Connection cn){
		 try {
			if(cn != null) {
				cn.close();
				cn = null;
			}
			}catch(Exception e) {
				e.printStackTrace();
			}catch(Throwable t) {
				t.printStackTrace();
			}
	}
	
	/**
	 * Main Method for testing purpose
	 */
	public static void main(String arg[]) {
 		// A single call is always the first run, so it reports only the placeholder row.
 		MsSqlMirrTransTest mSTest = new MsSqlMirrTransTest(arg);
  		Hashtable ht = new Hashtable();
   		mSTest.computeMeasures(ht);
	}
}
