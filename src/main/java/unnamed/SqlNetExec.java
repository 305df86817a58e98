/*
 * Probes a SQL Server through the jTDS JDBC driver from the command line: it connects, runs one
 * query, counts the returned rows and prints one comma-separated line to standard output. The
 * constructor parses the options, builds the connection properties with getvalue, optionally opens
 * an appending debug log, and then calls executeQuery once. While firstTime is set, executeQuery
 * gets its URL from EstablishConnection; otherwise it rewrites the database in useoption. Measures
 * that could not be taken are reported as -5, and the printed order is availability, responseTime,
 * dbConnAvailable, dbConResTime, qryProAvailable, qryExecTime, noOfRecords.
 */
package unnamed;

import com.eg.EgUtils;
import com.eg.IPV6Helper;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class SqlNetExec {

	private String userName;

	private String userPasswd;

	/**
	 * "none" means no domain, and getvalue then sends neither domain nor useNTLMv2.
	 */
	private String domain = "none";

	private String instance = "default";

	/**
	 * Only "true", in any case, makes getConString add ";ssl=request" to a URL.
	 */
	private String ssl = "false";

	/**
	 * Holds the last JDBC URL built by EstablishConnection; once firstTime is cleared,
	 * executeQuery reuses it with the database part replaced.
	 */
	public String useoption = "";

	/**
	 * While true, executeQuery builds the URL through EstablishConnection; it is cleared once a
	 * URL is settled on.
	 */
	private boolean firstTime = true;

	private boolean isNTLMv2 = false;

	/**
	 * When true, resetValue reports every measure except dbConnAvailable as -5.
	 */
	private boolean isPassive = false;

	private boolean isDebug = false;

	private boolean flag = true;

	String targetHost = "";

	String portNo = "";

	String dbName = "";

	String queryStmt = "";

	/**
	 * availability, dbConnAvailable and qryProAvailable are 0 or 100, the times are in seconds,
	 * and -5 marks a value that was not measured.
	 */
	int availability = 0;

	double responseTime = 0;

	int dbConnAvailable = 0;

	double dbConResTime = 0;

	int qryProAvailable = 0;

	double qryExecTime = 0;

	int noOfRecords = 0;

	/**
	 * Holds the database names split from -database; queries is padded to at least the same length
	 * with the first query.
	 */
	ArrayList dbs = new ArrayList();

	ArrayList queries = new ArrayList();

	PrintWriter pw = null;

	private Properties infoProperties;

	public static void main(String args[]) {
		new SqlNetExec(args);
	}

	public SqlNetExec(String args[]) {

		// Requires -host first; args[3] is read before the loop only when args[2] is -port.
		if (args.length >= 2 && args[0].equalsIgnoreCase("-host")) {
			targetHost = new String(args[1]);
			if (args.length >= 4 && args[2].equalsIgnoreCase("-port")) {
				portNo = new String(args[3]);
			}
			// Default query, kept when -query is absent or given as "none".
			queryStmt = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
			// The caller hands the password over in EG_SQLNET_PASSWORD, not on the command line;
			// "NULL" and "none" in any case both mean an empty password, as for -password.
			userPasswd = System.getenv("EG_SQLNET_PASSWORD");
			if (userPasswd != null && (userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))) {
				userPasswd = "";
			}

			// Each option below reads the next argument as its value, and unrecognised arguments
			// are skipped. For -port, -user, -password, -instance, -database and -mCount, a
			// missing value prints the usage text and returns without running anything.
			if (args.length > 2) {
				for (int i = 2; i < args.length; i++) {

					if (args[i].equalsIgnoreCase("-port")) {
						i++;
						if (i >= args.length) {
							System.err
									.println("Usage:1 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
							return;
						}
						portNo = new String(args[i]);

					}else if (args[i].equalsIgnoreCase("-user")) {
						i++;
						if (i >= args.length) {
							System.err
									.println("Usage:2 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
							return;
						}
						userName = new String(args[i]);

					}else if (args[i].equalsIgnoreCase("-password")) {
						i++;
						if (i >= args.length) {
							System.err
									.println("Usage:3 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
							return;
						}
						userPasswd = new String(args[i]);
						if(userPasswd.equalsIgnoreCase("NULL")||userPasswd.equalsIgnoreCase("none")){
							userPasswd="";
						}


					}else if (args[i].equalsIgnoreCase("-instance")) {
						i++;
						if (i >= args.length) {
							System.err
									.println("Usage:4 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
							return;
						}
						instance = new String(args[i]);

					}else if (args[i].equalsIgnoreCase("-database")) {
						i++;
						if (i >= args.length) {
							System.err
									.println("Usage:5 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
							return;
						}
						dbName = new String(args[i]);
					}else if (args[i].equalsIgnoreCase("-query")) {
						
						// the query may span several arguments, up to the next option
						String queryTxt = "";
						// Example: "-query select count(*) from t -user sa" gives queryTxt "
						// select count(*) from t", which is then trimmed; i is stepped back at
						// "-user" so that the for loop's i++ lands on that option.
						while (true) {
							i++;
							if (i >= args.length) {
								break;
							}
							
							if (args[i].startsWith("-")) {
								i--;
								break;
							}
							queryTxt = queryTxt + " " + args[i];
						}
						String tmpQueryTxt = queryTxt.trim();
						if(!tmpQueryTxt.equalsIgnoreCase("none")) {
							queryStmt = tmpQueryTxt;
						}
						
						// '|' becomes ',', so "select a|b from t" runs as "select a,b from t".
						queryStmt = queryStmt.replace('|',',');
						continue;
				 }else if (args[i].equalsIgnoreCase("-domain")) {
					 i++;
					 if (i < args.length) {
						 domain = new String(args[i]);
						 if (domain == null) {
							 domain = "none";
						 }

					 }
				 }else if (args[i].equalsIgnoreCase("-ssl")) {
					 i++;
					 if (i < args.length) {
						 ssl = new String(args[i]);
						 if (ssl == null)
							 ssl = "false";
					 }
				 }else if (args[i].equalsIgnoreCase("-isntlmv2")) {
					 i++;
					 if (i < args.length) {
						 String returnVal = new String(args[i]);
						 // Only "true" or "yes", trimmed and in any case, turn NTLMv2 on; any
						 // other value turns it off.
						 if (returnVal != null
								 && (returnVal.trim().equalsIgnoreCase("true") || returnVal
										 .trim().equalsIgnoreCase("yes")))
							 isNTLMv2 = true;
						 else
							 isNTLMv2 = false;
					 }
				 }else if (args[i].equalsIgnoreCase("-mCount")) {
					 // The -mCount value is consumed and not used.
					 i++;
					 if (i >= args.length) {
						 System.err
						 .println("Usage:6 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
						 return;
					 }

				 }else if (args[i].equalsIgnoreCase("-debug")) {
					 i++;
					 if (i < args.length) {
						 String returnVal = args[i];
						 if (returnVal != null&& returnVal.equalsIgnoreCase("true")) {
							 isDebug = true;
						 }
					 }
				 }
				}
			}
			// "|" takes precedence over ";" as the separator, so "a|b;c" gives "a" and "b;c". A
			// name with neither separator, including the empty default, is added whole.
			StringTokenizer databasetoken = null;
			if (dbName.indexOf("|") > -1) {
				databasetoken = new StringTokenizer(dbName, "|");
			} else if (dbName.indexOf(";") > -1) {
				databasetoken = new StringTokenizer(dbName, ";");
			}
			if (databasetoken != null) {
				while (databasetoken.hasMoreTokens()) {
					dbs.add(databasetoken.nextToken());
				}
			} else {
				dbs.add(dbName);
			}
			// "~#~" is turned into ";" before splitting, so "q1~#~q2" yields the two queries "q1"
			// and "q2".
			queryStmt = findAndReplaceString(queryStmt, "~#~", ";");
			StringTokenizer querytoken = new StringTokenizer(queryStmt, ";");
			while (querytoken.hasMoreTokens()) {
				queries.add(querytoken.nextToken());
			}
			String genericQuery = null;
			int query = queries.size(); // No of Queries to be executed in host;
			int db = dbs.size(); // No of DB in Host
			if (query > 0) {
				genericQuery = (String) queries.get(0);
			} else {
				genericQuery = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
			}
			// Pads the list with genericQuery: one query and three databases give three entries,
			// all of them the first query.
			for (; query < db; query = queries.size()) {
				queries.add(genericQuery);

			}
			infoProperties=getvalue();

			// Appends to agent/logs/SQLNetLog under the install directory; if opening fails, debug
			// output is switched off so that pw is not written to.
			if (isDebug) {
				try {
					pw = new PrintWriter(new OutputStreamWriter(
							new FileOutputStream(EgInstallInfo.getInstallDir()+ "/agent/logs/SQLNetLog", true)));
				} catch (Exception e) {
					e.printStackTrace();
					isDebug = false;
				}}

			// The pieces EgUtils.getTokens returns for the "#~#" separator are joined with single
			// spaces and trimmed.
			if (queryStmt != null && queryStmt.length() > 0) {
				StringBuffer temp = new StringBuffer(512);
				String tokens[] = EgUtils.getTokens(queryStmt, "#~#");
				if (tokens != null && tokens.length > 0) {
					for (int i = 0; i < tokens.length; i++) {
						String token = tokens[i];
						temp.append(token+" ");
					}
				}
				if (temp != null) {
					queryStmt = temp.toString();
					queryStmt = queryStmt.trim();
				}
			}
			// Runs once, with the whole -database value and the whole query text.
			executeQuery(dbName, queryStmt);
			return;
		}
		// Reached when the first argument is not -host or there are fewer than two arguments;
		// nothing is printed to standard output in that case.
		System.err
		.println("Usage:6 MsSqlNetTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
	}

	private String getConString(String constr) {

		if ("true".equalsIgnoreCase(ssl)) {

			constr += ";ssl=request";

		}
		return new String(constr);

	}

	/**
	 * A null user or password is left out, and a password given as "NULL" or "none" is sent as an
	 * empty string.
	 */
	private Properties getvalue() {
		Properties connectionProperties = new Properties();
		if (userName != null)
			connectionProperties.put("user", userName);
		if (userPasswd != null)
			connectionProperties.put("password", userPasswd);
		if (!domain.equalsIgnoreCase("none")) {
			connectionProperties.put("domain", domain);
			connectionProperties.put("useNTLMv2", isNTLMv2 + "");
		}
		return connectionProperties;
	}
	/**
	 * Chooses the JDBC URL from the instance and the port. For a named instance (not empty,
	 * "default", "none" or "NULL") with a port, it first tries host:port/db and then the INSTANCE=
	 * form; firstTime is cleared only if one of them connects, and that test connection is closed.
	 * For a named instance without a port, the INSTANCE= form is taken untested. Without a named
	 * instance, the port form is used, and with neither it returns null.
	 */
	private String EstablishConnection(String targetHost2, String instance2, String dbName2,
			String portNo2) {

		Connection con=null;
		String targethost=targetHost2;
		// The host goes through IPV6Helper.getValidIPAddress before it is put into any URL.
		String validhost= IPV6Helper.getValidIPAddress(targethost);
		if (instance2 != null && instance2.length() != 0 && !instance2.equalsIgnoreCase("default") && !instance2.equalsIgnoreCase("none") && !instance2.equalsIgnoreCase("NULL")){
			if(portNo2!=null && !portNo2.equalsIgnoreCase("NULL")){
				// try the port first, then fall back to the named instance
				useoption = "jdbc:jtds:sqlserver://" + validhost + ":" + portNo2 + "/" + dbName2;
				useoption=getConString(useoption);
				try {
					con=newConnection(useoption,infoProperties);

				}
				catch (Exception e) {
				}

				// newConnection returns null rather than throwing on failure, so this null test,
				// not the catch, is what detects a failed port attempt.
				if (con==null) {
					useoption = "jdbc:jtds:sqlserver://" + validhost + "/"+ dbName2+";INSTANCE="+instance2;
					useoption=getConString(useoption);
					try {
						con=newConnection(useoption,infoProperties);
					}
					catch (Exception ee) {
					}
				}
				if(con!=null){
					firstTime = false;
					try{
						con.close();
					}
					catch(Exception e){}
				}
			}
			else{
				firstTime = false;
				useoption = "jdbc:jtds:sqlserver://" + validhost + "/"+ dbName2+";INSTANCE="+instance2;
				useoption=getConString(useoption);
			}
		}
		else{
			if(portNo2!=null && !portNo2.equalsIgnoreCase("NULL")){
				firstTime = false;
				useoption = "jdbc:jtds:sqlserver://" + validhost + ":" + portNo2 + "/" + dbName2;
				useoption=getConString(useoption);
			}
			else{
				firstTime = false;
				return null;
			}
		}
		return useoption;
	}

	/**
	 * Resets the measures, picks a URL, then times a connect plus the query and prints the results
	 * in the finally block, which runs and returns true on every path. Example output:
	 * "100,0.32,100,0.25,100,0.04,3".
	 */
	public boolean executeQuery(String db,String sql) {
		if (isDebug) {
			pw.println("Going to execute the Query for_________"+db+"query_________"+sql+" "+new Date());
		}
		ResultSet resultSet = null;
		Statement sqlStatement = null;
		Connection con=null;
		String useopt1="";
		String useOpt="";
		availability=0;
		responseTime =-5;
		dbConnAvailable =-5;
		dbConResTime = -5;
		qryProAvailable =-5 ;
		qryExecTime = -5;
		noOfRecords = -5;
		String opt=useoption;
		try {

						try {
							if (firstTime){
								useOpt= EstablishConnection(targetHost, instance, db, portNo);
							}
							else {
								// swap the database name in the previously working URL
								useopt1=opt;
								// Keeps everything up to the last '/', inserts db, and keeps the
								// text from the first ';' onward. Example: ".../old;INSTANCE=X"
								// with db "new" becomes ".../new;INSTANCE=X".
								int length=useopt1.length();

								int pos2=useopt1.lastIndexOf( '/' );
								int idx=useopt1.indexOf( ';' );
								if (idx >= 0){
									useOpt=useopt1.substring(0, pos2+1) + db + useopt1.substring(idx);
								}
								else{
									useOpt=useopt1.substring(0, pos2+1) + db;
								}
							}
							// A null URL means there was no port and no named instance; resetValue
							// then leaves availability at 0 and responseTime at -5.
							if(useOpt==null){
								resetValue();
								return true;
							}
							String dbUrl=useOpt;

							// A connection is opened and closed before the clock starts, so the
							// timed connect below does not include the driver load or the first
							// connect.
							try{
								con=newConnection(dbUrl,infoProperties);
								if(con!=null)
									con.close();
							}
							catch(Exception ee){
								if(con!=null){
									try{
										con.close();
									}
									catch(Exception eee){}
								}
							}

							// This start time covers the connect, the query and the row count, so
							// responseTime is the sum of all three.
							long startNetTime = System.currentTimeMillis();
							if (isDebug) {
								pw.println(" Response time  is being computed from for db " +db+"  ____________"+ new Date() +" Milli secs " +new Date());
							}

							try{
								if (isDebug) {
									pw.println(" Going to get connection_________" +new Date());
								}
								con=newConnection(dbUrl,infoProperties);
								if (isDebug) {
									pw.println(" After getting connection_________" +new Date());
								}
							}
							catch(Exception e){
								dbConnAvailable=0;
								dbConResTime=-5;
							}
							if(con!=null){
								if (isDebug) {
									pw.println("Going to set transaction params_________"+ new Date());
								}
								// Reads run at read-uncommitted isolation in a manual transaction,
								// which is committed just before the connection closes.
								con.setAutoCommit(false);
								con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
								if (isDebug) {
									pw.println("After setting transaction params_________"+ new Date());
								}
								dbConnAvailable = 100;
								long dbConTime = System.currentTimeMillis();
								// The result is in seconds; for example, 250 ms gives 0.25.
								dbConResTime = (double)(dbConTime-startNetTime)/1000;

								if(dbConnAvailable==100)
									availability=100;
								else availability=0;
								if (isDebug) {
									pw.println(" DB Response time  computed from for db " +db+"  ____________"+ dbConResTime );
									pw.println(" Going to create statement object_________" +new Date());
								}
								sqlStatement  = con.createStatement();
								if (isDebug) {
									pw.println("Statement object created________"+new Date());
								}
								// qryExecTime stops when executeQuery returns, before the rows are
								// walked, so row fetching counts only toward responseTime.
								long qryExecut = System.currentTimeMillis();
								if(sqlStatement!=null)
									resultSet = sqlStatement.executeQuery(sql);
								if (isDebug) {
									pw.println("After Query exection_______"+resultSet+" time is " +new Date());
								}
								if(resultSet!=null){
									noOfRecords=0;
									qryProAvailable = 100;
									long qryexect = System.currentTimeMillis();
									qryExecTime = (double)(qryexect-qryExecut)/1000;


									// Rows are counted by walking the result set, and an error
									// partway through resets the count to 0.
									try{
										while(resultSet.next()){
											noOfRecords+=1;
										}
									}
									catch(Exception exception){
										noOfRecords = 0;
									}
								}
								else{
									qryProAvailable =0;
									qryExecTime = -5;

								}
								long endNetTime=System.currentTimeMillis();
								if(availability==100){
									responseTime = (double)(endNetTime-startNetTime)/1000.0;
								}
								else responseTime = -5;
								if (isDebug) {
									pw.println(" Total  Response time  computed from for db " +db+"  ____________"+ responseTime );
								}
								resultSet.close();
								sqlStatement.close();
								con.commit();
								con.close();
								return true;
							}
							else{
								// With no connection, resetValue runs. With isPassive false the
								// line reads "0,-5.0,-5,-5.0,0,-5.0,-5", because newConnection
								// returns null instead of throwing and dbConnAvailable therefore
								// keeps -5.
								resetValue();
								return true;
							}
						}
						catch(Exception e) {
							// Any other failure closes whatever was opened, then resetValue
							// adjusts the measures before the finally block prints them.
							e.printStackTrace();
							if (resultSet != null) {
								try {
									resultSet.close();
								}catch (Exception ex) {e.printStackTrace();}
							}
							if (sqlStatement != null) {
								try {
									sqlStatement.close();
								}catch (Exception ex) {e.printStackTrace();}
							}
							try {
								con.close();
							}catch (Exception ex) {e.printStackTrace();}
							resetValue();
							flag=true;
							return true;

						}
					}
					finally {
						// Prints the single result line however the try ended, then closes the
						// debug log.
						if (isDebug) {
							pw.println("Final results  : db "+ db +" availability " + availability+"Total  responseTime " + responseTime+  " dbConnAvailable "+ dbConnAvailable+ " dbConResTime " +dbConResTime+ " qryProAvailable "+qryProAvailable+" qryExecTime  " +qryExecTime + " noOfRecords " + noOfRecords);
						}
						System.out.println(availability+","+responseTime+","+dbConnAvailable+","+dbConResTime+","+qryProAvailable+","+qryExecTime+","+noOfRecords);
						if (pw != null) {
							pw.close();
						}
						return true;
					}
}

	/**
	 * Without isPassive, availability keeps its value, responseTime takes dbConResTime and
	 * qryProAvailable becomes 0. With isPassive, every measure except dbConnAvailable becomes -5.
	 */
	private void resetValue() {
		responseTime=dbConResTime;
		qryProAvailable = 0;
		if (isPassive) {
			availability = -5;
			responseTime = -5;
			dbConResTime = -5;
			qryProAvailable = -5;
			qryExecTime = -5;
			noOfRecords = -5;
		}
	}

	/**
	 * Loads the jTDS driver and connects with the given properties; any failure, including a
	 * missing driver, yields null instead of an exception.
	 */
	private Connection newConnection(String url, Properties props) throws SQLException {
		Connection con=null;
		Connection conn = con;
		long startNetTime = System.currentTimeMillis();
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			conn=DriverManager.getConnection( url, props );

		}catch (Exception e) {

			long endNetTime = System.currentTimeMillis();
			long netTime=0;
			if ((endNetTime-startNetTime)>=60000)
				netTime=endNetTime;
			return null;
		}
		return conn;
	}

	/**
	 * Replaces every occurrence from left to right: "a~#~b~#~" with ";" gives "a;b;", since each
	 * pass appends the text before the match plus the replacement and then drops the match.
	 */
	private String findAndReplaceString(String str, String searchFor, String replaceBy) {
		String tempStr="";
		StringBuffer newString = new StringBuffer();
		String finalString="";
		int searcIncOn = searchFor.length();
		while(str.indexOf(searchFor)>-1){
			tempStr=str.substring(0,str.indexOf(searchFor))+replaceBy;
			newString.append(tempStr);
			str=str.substring(str.indexOf(searchFor)+searcIncOn,str.length());
		}
		if(str.length()>0){
			newString.append(str);
		}
		finalString=newString.toString();
		return finalString;
	}
}
