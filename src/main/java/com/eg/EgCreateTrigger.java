/*
 * Deploys database triggers from a directory of .sql files. Each file holds queries ended by '#',
 * and every row those queries return carries in EG_TRIG_LIST a statement that is given the
 * thresholds file's spelling of its test name and executed. Both constructors call
 * createSetupFile, which loads the setup and db ini files and the test names. deployTriggers uses
 * the constructor's connection or opens its own, closing only its own, and returns a code "0" to
 * "4" that main stores.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class EgCreateTrigger extends EgConfigInfo {
	
	private EgConfigInfo configInfo = new EgConfigInfo("manager");
	
	/**
	 * Static, so every construction replaces the setup and db files for all instances; main writes
	 * the deployment status through iniFile.
	 */
	public static IniFile iniFile;
	public static IniFile iniDBFile;
	
	File file;
	Connection conn = null;
	String host, sid, port, sql, url, user, password, pathDir;
	String ntlmV2;
	
	public String dbDriver, dbUrl; 
	ResultSet rs = null;
	
	static String entity ="setup_manager";

	Properties p_testNames;
	String[] s_a_testNames;
	int i_count = 0;
	
	String errorMsg = " ";
	
	public static void main(String[] args) {
		PrintStream ps = null;
		try {
			System.setProperty("jsse.enableCBCProtection", "false");
			// From here on, all println output and stack traces in this class go to the appended
			// manager error file.
			ps = new PrintStream(new FileOutputStream(egMgrErrorFile, true));
			System.setOut(ps);
			System.setErr(ps);
			System.out.println("==============EgCreateTrigger starts==============");
			// Seven flag and value pairs: flags sit at even positions and are checked here, and
			// values at odd positions are read by the String[] constructor.
			if (args.length != 14) {
				System.out.println("Please pass 14 arguments to execute ...! ");
				return;
			}
			// verify arguments
			if ((!args[0].equals("-host")) || (!args[2].equals("-port")) || (!args[4].equals("-sid")) || (!args[6].equals("-user")) || (!args[8].equals("-password")) || (!args[10].equals("-dir")) || (!args[12].equals("-ntlmv2"))) {
				System.out.println("Usage java EgCreateTrigger -host <hostname>  -port <portNo> -sid<Database Instance Name> -user <DbUser>  -password <UserPasswd> -dir <source dir of SQL Files> -ntlmv2 <true / false>");
				return;
			}
			EgCreateTrigger a = new EgCreateTrigger(args);
			String creationStatus = a.deployTriggers(true,null);
			iniFile.setValue("TRIGGER CREATE","Creation", creationStatus);
			iniFile.saveFile();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(ps != null) {
				System.out.println("==============EgCreateTrigger ends==============");
				ps.close();
			}
		}
	}
	
	public void createSetupFile() {
		iniFile = new IniFile(configInfo.getSetupFile());
		iniDBFile = new IniFile(configInfo.getDbFile());
		loadTestNames();
	}

	/**
	 * The caller keeps ownership of conn: deployTriggers does not close a connection it did not
	 * open.
	 */
	public EgCreateTrigger(Connection conn, String pathDir) {
		this.conn = conn;
		file = new File(pathDir);
		createSetupFile();
	}

	public EgCreateTrigger(String[] Args) {
		host = Args[1];
		port = Args[3];
		sid = Args[5];
		user = Args[7];
		password = Args[9];
		pathDir = Args[11];
		ntlmV2 = Args[13];
		file = new File(pathDir);
		createSetupFile();
	}

	boolean deployTriggers() {
		return this.deployTriggers(null);
	}
	
	boolean deployTriggers(String testName){
		String status = this.deployTriggers(true,testName);
		if (status == null) return false;
		if (status.equals("0")) return true;
		return false;
	}

	/**
	 * Deploying triggers
	 * 
	 * @param isOracle
	 * @param testName if not null, only triggers mentioning this test are executed
	 * @return String status: 0 - Successful 1 - Database Connection Failed 2 - SQL File Directory does not have SQL Files 3 - SQL File does not exists 4 - Error when building or executing the Query
	 */
	public String  deployTriggers(boolean isOracle, String testName) {
		String url = null;
		boolean needDBClose = false;

		// needDBClose marks that this call owns the connection and must close it on every exit
		// path.
		if (conn == null) {
			needDBClose = true;
			if (!connect()) return "1";
		}
		try {
			// listFiles returns null when pathDir is not a readable directory; the
			// NullPointerException from dir.length then reaches the outer catch and gives "4".
			File[] dir = file.listFiles();

			// Only an empty directory gives "2"; a directory holding other files but no .sql files
			// falls through and returns "0".
			if (dir.length == 0) {
				logToErrorFile(entity, pathDir + " doesn't have any .sql files");
				errorMsg = pathDir + "doesn't have any .sql files";
				if (needDBClose) {
					closeConnection();
				}
				return "2";
			}
			Vector vec;
			for (int j = 0; j < dir.length; j++) {
				String str = dir[j].getPath();
				if (str.endsWith(".sql")) {
					vec = getData(str);
					if (vec == null) {
						logToErrorFile(entity, pathDir + str + " doesn't exist ..");
						errorMsg = errorMsg + str + " doesn't exist ..";
						if (needDBClose) {
							closeConnection();
						}
						return "3";
					}
				
					int size = vec.size();
					PreparedStatement ps  = null;
					for (int i = 0; i < size; i++) {
						url = (String) vec.get(i);
						// After nativeSQL converts JDBC escape syntax, the '#' terminator kept by
						// getData is blanked so it is not sent to the database.
						url = conn.nativeSQL(url);
						url = url.replace('#', ' ');

						try {
							if ( ps != null) {
								ps.close();
							}

							ps =  this.conn.prepareStatement(url);
							this.rs = ps.executeQuery();
							int loop = 0;
							while (rs.next()) {
								loop++;
								sql = rs.getString("EG_TRIG_LIST");
								sql = getProperSql(sql);
								// A null here means the row's test name is not in the thresholds
								// list; that row is skipped without failing the run.
								if (sql != null) {
									// The first statement that fails ends the whole run with "4";
									// statements executed before it are not undone here.
									if (!executeAllTrigger(sql, conn,testName)) {
										ps.close(); 
										rs.close();

										if (needDBClose) {
											closeConnection();
										}
										return "4";
									}
								}
							}
							ps.close(); 
							rs.close();
						} catch (SQLException sqle) {
							System.out.println("Error1 " + sqle);
							sqle.printStackTrace();
							if (needDBClose) {
								closeConnection();
							}
							return "4";
						}
					}
				}
			}
			if (needDBClose) {
				closeConnection();
				conn = null;
			}
		} catch (Exception e) {
			errorMsg = "Error when building the query ...";
			if (needDBClose) {
				closeConnection();
			}
			return "4";
		}
		return "0";
	}

	/**
	 * Executing the built queries
	 * 
	 * @param query
	 * @param conn
	 * @param testName
	 * @return boolean status
	 */
	boolean executeAllTrigger(String query, Connection conn, String testName) {
		if (query.equals("") || query == null)
			return false;
		// With a testName, statements that do not mention it in any case are skipped yet reported
		// as success, so they do not stop the run.
		if(testName != null && query.toLowerCase().indexOf(testName.toLowerCase()) < 0) return true;
		Statement st = null;
		// Every '/' becomes a space, wherever it appears in the statement.
		query = query.replace('/', ' ');
		try {
			st = conn.createStatement();
			st.execute(query);
			st.close();
			return true;
		} catch (Exception e) {
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the test name in the query with its properly cased name
	 * 
	 * @param query
	 * @return String query, or null if the test name is unknown
	 */
	private String getProperSql(String query) {
		// The test name runs from two characters after the last comma up to the last colon: for
		// "x, disktest:1" that is "disktest". If the last colon lies before that start, substring
		// throws and deployTriggers returns "4".
		int lastIndex = query.lastIndexOf(",");
		int colon = query.lastIndexOf(":");
		String testName = query.substring(lastIndex + 2, colon);
		
		testName = getProperTestName(testName);
		if (testName == null) return null;
		query = replace(query, "'" + query.substring(lastIndex + 2, colon) + "'", "'" + testName + "'");
		i_count++;
		return query;
	}

	/**
	 * Case-sensitive, left-to-right replacement of each non-overlapping occurrence of old.
	 */
	private String replace(String modifiedString, String old, String new_) {
		int index;
		int from = 0;
		String temp1, temp2;

		do {
			index = modifiedString.indexOf(old, from);

			if (index != -1) {
				temp1 = modifiedString.substring(0, index);
				temp1 = temp1 + new_;
				temp2 = modifiedString.substring(index + old.length());
				modifiedString = temp1 + temp2;
				// continue after the inserted text so it is not matched again
				from = index + new_.length();
			}
		} while (index != -1);

		return modifiedString;
	}

	/**
	 * Load test names from thresholds ini file
	 */
	private void loadTestNames() {
		String thresholdsFileName = configInfo.getThresholdsFile("manager");
		// This local iniFile shadows the static setup-file field, which is left unchanged.
		IniFile iniFile = new IniFile(thresholdsFileName);
		s_a_testNames = iniFile.getVariables("DEFAULT_THRESHOLDS");
	}

	/**
	 * Getting Proper Test Name from the built query
	 * 
	 * @param testNameFromReg
	 * @return String testName
	 */
	private String getProperTestName(String testNameFromReg) {
		// Case-insensitive match; the first equal entry wins, and its spelling from the thresholds
		// file is returned.
		for (int i = 0; i < s_a_testNames.length; i++) {
			if (s_a_testNames[i].equalsIgnoreCase(testNameFromReg))
				return s_a_testNames[i];
		}
		return null;
	}

	/**
	 * Close database Connection
	 */
	void closeConnection() {
		try {
			if (conn != null) {
				conn.close();
			}
			// Skipped when close throws, so conn then keeps its reference and only errorMsg
			// changes.
			conn = null;
		} catch (Exception ee) {
			errorMsg = "Error when closing the database connection ...";
		}
	}

	// to fetch db and db PROPERTIES
	public void getInfo() {

		try {
			dbDriver = iniDBFile.getValue("DB_PROPERTIES", "sql.driver");
			dbUrl = iniDBFile.getValue("DB_PROPERTIES", "sql.url");
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}

	// to connect to the database
	boolean connect() {
		try {
			getInfo();
			Class.forName(dbDriver).newInstance();

			if (password.equals("NULL") || password.equals("null") || password.equals("none") || password.equals("NONE")) {
				password = "";
			}
			
			String domain = "";
			
			// A user given as "DOM\dbuser" or "DOM/dbuser" is split into domain and user and sent
			// as properties. The user field keeps only "dbuser" afterwards.
			int index = user.indexOf("\\");
			if (index < 0) {
				index = user.indexOf("/");
			}
			
			if (index < 0) {
				conn = DriverManager.getConnection(dbUrl, user, password);
			}
			else {
				domain = user.substring(0, index);
				user = user.substring(index+1);

				Properties properties = new Properties();			
				properties.put("user", user);
				properties.put("password", password);
				properties.put("domain", domain);
				if (ntlmV2 !=null && ntlmV2.equals("true")) {
					properties.put("useNTLMv2", ntlmV2); 
				}
				
				conn = DriverManager.getConnection(dbUrl, properties);
			}
		} catch (Exception e) {
			errorMsg = "Database connection failed ...";
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * Reads the Sql queries from the file, each one ending with '#'
	 */
	public Vector getData(String fName) {
		// Non-empty lines are joined, each after a space, until a line containing '#' ends the
		// query, including any text after the '#'. Text after the last '#' is dropped, and a read
		// error returns the queries gathered so far.
		String fullQuery = null;
		String line = null, fName1 = null;
		FileReader file = null;
		BufferedReader buff;
		Object ob = null, ob1 = null;
		String IMDblocks = " Null";
		String query1 = "";
		int len = 0;
		Vector v = new Vector();

		try {
			file = new FileReader(fName);
		} catch (FileNotFoundException FNFE) {
			fName1 = fName;
			return null;
		}
		buff = new BufferedReader(file);

		try {
			while ((line = buff.readLine()) != null) {
				len = line.length();
				if (len > 0) {
					query1 = query1 + " " + line;
					int index = query1.indexOf("#");
					if (index != -1) {
						v.addElement(query1);
						query1 = "";
					}
				}
			}
			buff.close();
		} catch (Exception E) {
		}

		return v;
	}

}
