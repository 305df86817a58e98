/*
 * Installs monitoring stored procedures on a Sybase server over JDBC from an interactive console,
 * optionally creating a database and a login first. main takes the procedure script path as its
 * only argument. It collects answers in a fixed order (getInputs, getNewdataBaseInputs,
 * getNewUserInputs) and stores them in instance fields that the later steps read. It then runs
 * createDB if asked, records the database name in eg_sybase.ini, runs createNewUser if asked and
 * finally install, stopping at the first failed step. Each database step opens and closes its own
 * connection through getConnection.
 */
package unnamed;

import com.eg.IniFile;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

@SuppressWarnings("unchecked")
public class EgSybMonitorInstaller {

	/**
	 * Server address and admin credentials, set by getInputs; user keeps the fixed admin login
	 * name, and pwd is its password for every connection this class opens.
	 */
	private String host = "";
	private String port = "";
	private String user="sa";
	private String pwd = "";
	/**
	 * Login to create, filled by getNewUserInputs and used only when newUserCreation is true.
	 */
	private String newUser="";
	private String newPwd="";
	private boolean newUserCreation = false;
	private boolean newDatabaseCreation=false;
	/**
	 * Path of the script holding the marker-delimited procedure sections that readQueryFromFile
	 * extracts.
	 */
	private String file ="";
	private String name = "sp_egmonitor";
	/**
	 * Driver class loaded by name in getConnection before each connection.
	 */
	private String driver = "com.sybase.jdbc2.jdbc.SybDriver";
	/**
	 * Target database chosen in getNewdataBaseInputs; getConnection appends it to the URL when
	 * asked, and install creates the procedures there.
	 */
	private String procDatabase = "";
	/**
	 * Device and size (in MB, per the prompt) for create database; these defaults hold until
	 * getNewdataBaseInputs replaces them for a new database.
	 */
	private String device ="master";
	private int dbSize=30;


	/**
	 * Constructor
	 * 
	 * @param f file containing the stored procedures
	 */
	public EgSybMonitorInstaller(String f){
		file = f;
	}


	/**
	 * Expects exactly one argument, the script path; any other count returns without output.
	 */
	public static void main(String args[]){
		BufferedReader br = null;
		String path = "";
		if ((args == null) || args.length != 1) {
			return;
		}
		String arg = args[0];
		// set the install dir
		int binIdx = arg.indexOf("lib");
		if (binIdx >= 0) {
			// Keeps everything before the character that precedes the first "lib": for
			// "/opt/agent/lib/procs.sql", "lib" is at index 11, giving "/opt/agent" as the install
			// directory.
			path = arg.substring(0, binIdx - 1);
			EgInstallInfo.setInstallDir(path);
		}
		try {
			EgSybMonitorInstaller monInst = new EgSybMonitorInstaller(arg.trim());

			// One reader over standard input is shared by the plain text prompts.
			br = new BufferedReader(new InputStreamReader(System.in));

			// Get the host and port number
			monInst.getInputs(br);

			//get the data base details
			if(!(monInst.getNewdataBaseInputs(br))){
				System.err.println("Please provide valid inputs ");
				return;
			}

			// Get the user inputs to create a new user for eG account.
			monInst.getNewUserInputs(br);

			if(monInst.newDatabaseCreation){
				// The database must exist before the ini file names it and before a new login gets
				// it as its default database.
				if(!(monInst.createDB(monInst.procDatabase, monInst.device,monInst.dbSize))){
					System.out.println("database "+ monInst.procDatabase);
					System.out.println("device "+ monInst.device);
					System.out.println("size  "+ monInst.dbSize);
					System.err.println("Database Creation failed... Exiting the configuration ");
					return;
				}
			}
			//update the eg_sybase ini file with database name entered by the user
			String eg_sybaseinifile = EgInstallInfo.getInstallDir() + "/agent/config/eg_sybase.ini";
			// The name is written even when master or an existing database is chosen, so the
			// config always names the database that will hold the procedures.
			IniFile eg_sybase = new IniFile(eg_sybaseinifile, true);
			eg_sybase.setValue("EG_SYBASE", "DB_NAME", monInst.procDatabase);
			eg_sybase.saveFile();
			if ( monInst.newUserCreation ) {
				System.out.println("\nCreating new user..\n");
				if(!(monInst.createNewUser(monInst.newUser, monInst.newPwd,monInst.procDatabase))){
					System.err.println("User creation step has failed.");
					return;
				}else{
					System.out.println("\nThe user has been created successfully in the database.");
					System.out.println("Please use this user name and password to configure the Sybase related tests \nusing the eG Admin UI.");
				}

			}

			// Install the monitor procedure
			boolean status = monInst.install();
			if(!status){
				System.out.println("eG Sybase monitor procedure installation step has failed.");
			}else{
				System.out.println("eG Sybase setup completed successfully!!!");

			}

		} catch (Exception e) {
			return;
		}
		finally{
			try{
				if ( br != null ) br.close(); br = null;
			}catch(Exception e){}
		}
	}

	/**
	 * Uses an admin connection opened without a database in the URL, and rejects blank names,
	 * blank devices and non-positive sizes before sending anything.
	 */
	private boolean createDB(String dbName, String device,int size) {

		SybConnection con = getConnection(host, port, user, pwd);
		SybStatement stmt = null;
		if (con == null)
			return false;
		if(dbName == null || dbName .trim().length() == 0 || device == null
				|| device.trim().length() == 0 || size <= 0){
			System.out.println("dbName is "+ dbName);
			System.out.println("device "+ device);
			System.out.println("Size is "+ size);
			System.err.println("Invalid inputs. Please check Database name or Device or size");
			return false;

		}
		// For example, procDatabase "egdb", device "default" and size 30 give "create database
		// egdb on default=30"; because the name is concatenated into the SQL, isValidName checks
		// it first.
		String dbquery = "create database "+procDatabase +" on "+device+"="+size;
		System.out.println("query to create database is "+ dbquery);
		try{
			if(!isValidName(con, procDatabase)){
				System.err.println("Invalid inputs. Please check Database name or Device or size");
				closeConn(con);
				return false;
			}
			stmt = (SybStatement) con.createStatement();
			stmt.executeUpdate(dbquery);
			closeStmt(stmt);
			closeConn(con);
			return true;

		}catch(Exception e){
			// Any SQL error, such as an unknown device or a database that already exists, lands
			// here and returns false.
			System.err.println("Invalid inputs. Please check Database name or Device or size");
			e.printStackTrace();
			closeStmt(stmt);
			closeConn(con);
			return false;
		}
	}



	/**
	 * This method installs the sp_egmonitor procedure in the specified 
	 * sybase server.
	 * @return boolean
	 * returns true if the procedure is installed successfully
	 * else false.
	 */

	public boolean install(){

		// Either catch block clears this flag; the finally block closes the statement and the
		// connection on every path.
		boolean status = true; //no errors

		// Each section is cut from the same script by its own marker pair; only the first is
		// checked for content before connecting.
		String SP_EGMONITOR_QUERY = readQueryFromFile(file,"sp_egmonitor");
		String SP_EGLOCKDETAILS_QUERY = readQueryFromFile(file,"sp_eglockdetails");
		String SP_EGMONITOR_DD_QUERY = readQueryFromFile(file,"sp_egmonitor_dd");

		if(SP_EGMONITOR_QUERY == null || SP_EGMONITOR_QUERY.trim().length() == 0)
			return false;

		SybConnection con = null;
		SybStatement stmt = null;
		try{
			// Connects with procDatabase in the URL when it is a new or non-master database, so
			// the unqualified create procedure statements land in that database.
			if(newDatabaseCreation || !(procDatabase.equalsIgnoreCase("master")))
				con = getConnection(host, port, user, pwd,true);
			else
				con = getConnection(host, port, user, pwd);
			if(con == null)
				return false;
			if(!isValidName(con, procDatabase)){
				System.out.println("Invalid database name " + procDatabase);
				return false;
			}
			stmt = (SybStatement) con.createStatement();

			//drop the temp table egtempmonitor in tempdb if present
			String query = "if exists (select * from tempdb.dbo.sysobjects where name = 'egtempmonitor')\n";
			query =query +"begin\n";
			query = query +"drop table tempdb.dbo.egtempmonitor";
			query = query +"\nend";
			try{
				stmt.executeUpdate(query);
			}
			catch(Exception ex){
			}

			//create the temp table egtempmonitor in tempdb
			query = "create table tempdb.dbo.egtempmonitor("
				+"field_name char(79),"
				+"group_name char(25),"
				+"value int)";
			// Creation errors are ignored, so an existing table is kept as it is.
			try{
				stmt.executeUpdate(query);
			}
			catch(Exception ex){
				//table already present
			}
			// Install monitor procedure
			System.out.println("\nInstalling the procedure sp_egmonitor...");

			query = "";
			try{
				// Drop errors are swallowed, so a first install, where the procedure does not
				// exist yet, still continues.
				query = getProcDropQuery("sp_egmonitor",procDatabase);
				stmt.executeUpdate(getProcDropQuery("sp_egmonitor",procDatabase));
			}catch(Exception e){

			}
			query = SP_EGMONITOR_QUERY;
			// Unlike the drops, create and grant failures jump to the catch blocks and skip every
			// remaining procedure.
			stmt.executeUpdate(query);
			//granting permission to sa_role
			System.out.println("Granting permissions..");
			// Each procedure goes through drop, create, then grant; the grant names the procedure
			// just created, so it must come after the create.
			query = "grant all on sp_egmonitor to sa_role";
			stmt.executeUpdate(query);

			//install sp_eglockdetails procedure
			System.out.println("\nInstalling the procedure sp_eglockdetails...");
			try{
				stmt.executeUpdate(getProcDropQuery("sp_eglockdetails",procDatabase));
			}catch(Exception e){

			}
			query = SP_EGLOCKDETAILS_QUERY;
			stmt.executeUpdate(query);
			//granting permission to sa_role
			System.out.println("Granting permissions..");
			query = "grant all on sp_eglockdetails to sa_role";
			stmt.executeUpdate(query);



			//Install sp_egmonitor_dd procedure
			System.out.println("\nInstalling the procedure sp_egmonitor_dd...");
			try{
				stmt.executeUpdate(getProcDropQuery("sp_egmonitor_dd",procDatabase));
			}catch(Exception e){

			}
			query = SP_EGMONITOR_DD_QUERY;
			stmt.executeUpdate(query);
			//granting permission to sa_role
			System.out.println("Granting permissions..");
			query = "grant all on sp_egmonitor_dd to sa_role";
			stmt.executeUpdate(query);

		}
		catch (SQLException se) {
			// Prints the server's message; the caller only sees false.
			System.out.println(se.getMessage());
			status = false;

		}
		catch (Exception e) {
			status = false;
		}
		finally{
			closeStmt(stmt);
			closeConn(con);
		}
		return status;
	}

	/**
	 * This method creates a new user .
	 * GRANT the privileges sa_role and sybase_ts_role.
	 * @param user
	 * user for which new user account will be created  
	 */
	public boolean createNewUser(String user,String password,String dbName) {
		int errorCode = 0;

		// Connects with the admin credentials held in this.user and pwd; the user argument is the
		// login to create.
		SybConnection con = getConnection(host, port, this.user, pwd);
		CallableStatement stmt = null;

		try {
			if (con == null) {
				return false ;
			}

			// sp_addlogin takes the login name, the password (bound here from newPwd, as set by
			// getNewUserInputs) and the default database.
			stmt = con.prepareCall("{call sp_addlogin(?, ?, ?)}");
			stmt.setString(1, user);
			stmt.setString(2, newPwd);
			stmt.setString(3, dbName);
			stmt.executeUpdate();
			stmt.close();

			//grant sa_role for sys* tables
			stmt = con.prepareCall("{call sp_role(?, ?, ?)}");
			stmt.setString(1, "grant");
			stmt.setString(2, "sa_role");
			stmt.setString(3, user);
			stmt.executeUpdate();

			//grant sybase_ts_role permission for procedures to be executed.
			stmt.setString(1, "grant");
			stmt.setString(2, "sybase_ts_role");
			stmt.setString(3, user);
			stmt.executeUpdate();



		} catch(SQLException se) {
			// Any failure in the three calls returns false; a login already created before a
			// failed grant stays in place.
			System.out.println(se.getMessage());
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
			closeConn(con);
		}
		return true;
	}

	private boolean isValidName(SybConnection con, String name) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Asks the server's valid_name function, which returns 0 for a string that is not a
			// legal identifier; true needs a row with a non-zero value, and an SQL error counts as
			// invalid.
			ps = con.prepareStatement("select valid_name(?)");
			ps.setString(1, name);
			rs = ps.executeQuery();
			return rs.next() && rs.getInt(1) != 0;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			return false;
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (ps != null) ps.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Builds a batch that drops procName only if the target database's sysobjects lists it. For
	 * ("sp_egmonitor", "egdb") it gives the if exists line on egdb.dbo.sysobjects, then begin,
	 * "use egdb", the drop and end, each on its own line; for master the use line is left out.
	 */
	private String getProcDropQuery(String procName, String dbName) {
		String query = "";
		if(dbName.equalsIgnoreCase("master")){
			query = "if exists (select * from master.dbo.sysobjects where name = '"+procName+"')\n";
			query = query + "begin\n";
			query = query +"drop procedure "+procName;
			query = query +"\nend";
		}
		else{
			query = "if exists (select * from "+dbName+".dbo.sysobjects where name = '"+procName+"')\n";
			query = query + "begin\n";
			query = query + "use "+ dbName+"\n";
			query = query +"drop procedure "+procName;
			query = query +"\nend";
		}

		return query;
	}

	/**
	 * This method returns the content of stored procedure from the file provided 
	 * @param filename
	 * @param name procedure name in the file
	 * @return String
	 */
	private String readQueryFromFile(String filename,String name){
		BufferedReader reader = null;
		String query = "";

		//to specify the indicator for the content of stored procedure
		String startKey = "/*"+name+":start";
		String endKey = "/*"+name+":end";

		String line = "";
		boolean load = false;
		try {
			reader = new BufferedReader(new FileReader(filename));
			StringBuffer sql = new StringBuffer();
			//read from file
			while((line = reader.readLine()) != null){
				// The end check comes first, so the end marker line is never appended; an end
				// marker that appears before the start marker yields an empty string.
				if(line.startsWith(endKey)){
					load = false;
					break;
				}
				if(load )
					sql.append(line).append("\n");

				// lines after the start marker belong to the procedure
				if(line.startsWith(startKey)){
					// Set after the append step, so the start marker line itself is excluded; a
					// start marker, "create procedure p as select 1" and an end marker yield
					// "create procedure p as select 1\n".
					load = true;
				}
			}

			// Any read error, including a missing file, leaves query as the empty string, which
			// install treats as failure for sp_egmonitor.
			query = sql.toString();

		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (Exception e) { }
		}
		return query;
	}



	private SybConnection getConnection(String ip, String port, String user,
			String password) {
		// Connects without naming a database.
		return getConnection(ip,port,user,password,false);
	}
	private SybConnection getConnection(String ip, String port, String user,
			String password,boolean dbName) {

		SybConnection con = null;
		Properties props;
		String url = "";
		try {
			Class.forName(driver);
			// When dbName is true, procDatabase is appended, as in
			// "jdbc:sybase:Tds:dbhost:5000/egdb".
			if(dbName)
				url  = "jdbc:sybase:Tds:" + ip + ":" + port + "/"+procDatabase+"";
			else
				url  = "jdbc:sybase:Tds:" + ip + ":" + port ;

			//jdbc:sybase:Tds:host:port

			props = new Properties();
			props.put("user", user);
			props.put("password", password);
			props.put("charset", "iso_1");

			con = (SybConnection) DriverManager.getConnection(url,props);
		}
		catch (Exception e) {
			// Picks a hint from the exception text; on any failure the method returns null, which
			// every caller checks.
			String msg = e.toString();
			if(msg.indexOf("java.net.ConnectException")>=0) {
				System.out.println("\nConnection could not be established with the Sybase Adaptive server.\n");
			} else if(msg.indexOf("java.sql.SQLException") >=0 && msg.indexOf("Login failed") >= 0) {
				System.out.println("\nLogin failed. Please enter the correct password for sa user.\n");
			} else if (msg.indexOf("Incorrect URL format")>=0) {
				System.out.println("\nIncorrect URL format. Please enter the correct IP address and port number.\n");
			}
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * This method closes the sql statement
	 * @param stmt
	 */

	private void closeStmt(SybStatement stmt) {
		// Accepts null and ignores close errors, so cleanup in finally blocks never throws.
		if(stmt != null){
			try {
				stmt.close();
				stmt = null;
			}
			catch (Exception e){}
		}

	}


	/**
	 * This method closes the connection
	 * @param con
	 */
	private void closeConn(SybConnection con) {
		if(con != null){
			try {
				con.close();
				con = null;
			}
			catch (Exception e){}
		}

	}


	/**
	 * Gets the host and port number from user. 
	 * Used for establishing a connection with the 
	 * Sybase Adaptive server.
	 * @param br
	 */
	private void getInputs(BufferedReader br){

		// Host and port are taken as typed, without validation; a read error leaves the earlier
		// empty strings in place.
		try{
			System.out.println("\nPlease enter the details of Sybase Adaptive server which is running\non this machine.\n");
			System.out.print("IP address\t\t: ");
			host = br.readLine();
			System.out.print("Port number\t\t: ");
			port = br.readLine();
			pwd = getPassword("Password for sa login\t: ");
			System.out.println("host is "+ host);
			System.out.println("port is "+ port);
			System.out.println("");
		}catch(Exception e){
		}

	}

	public boolean getNewdataBaseInputs(BufferedReader br){

		try{

			System.out.print("\nDo you want me to create a new database to store eG System procedures and Tables? [y/n]:");
			String input = br.readLine();
			// Only "y", in either case, selects a new database; any other answer selects an
			// existing one, and a null at end of input throws and returns false.
			if (input.equalsIgnoreCase("y"))
				newDatabaseCreation = true;
			else
				newDatabaseCreation = false;

			if(newDatabaseCreation){
				System.out.println("\nPlease enter the new Database Name.: ");
				procDatabase = br.readLine();

				System.out.println("\nPlease enter the device name for the new Database Name..[DEFAULT='default'] :");
				device = br.readLine();
				// A blank device becomes "default", while a blank new database name is kept as it
				// is and is rejected later by createDB.
				if(device == null || device.trim().length() == 0 )
					device = "default";
				System.out.println("\nPlease enter the size of the database in MB without units  [DEFAULT=30] :");
				String size = "";
				size = br.readLine();
				if(size == null || size.trim().length() == 0 )
					size = "30";
				// A blank size becomes 30; non-numeric text makes parseInt throw, which returns
				// false so main aborts.
				dbSize = Integer.parseInt(size);
			}
			else{
				System.out.println("\nPlease enter the Existing Database Name you wish to use .[DEFAULT=master] :");
				procDatabase = br.readLine();
				// A blank name for an existing database falls back to master.
				if(procDatabase == null || procDatabase.trim().length() == 0 )
					procDatabase = "master";
			}

			System.out.println("the New Database Name is :"+procDatabase);

		}
		catch(Exception e){
			System.err.println("Error getting user inoputs for database creation "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * This method is called if the user is interested in creating another
	 * login name for the MonitorNow/eG system.
	 * @param br
	 */
	private void getNewUserInputs(BufferedReader br){
		try{
			System.out.println("To monitor a Sybase Adaptive server, the eG Agent requires a user account \nwith the sa_role and sybase_ts_role privileges");
			System.out.print("\nDo you want me to create a user with sa_role and sybase_ts_role privileges\nin the database? [y/n]:");
			String input = br.readLine();
			if (input.equalsIgnoreCase("y")) {
				this.newUserCreation = true;
			}
			if ( this.newUserCreation ) {
				boolean failure = false;
				// Loops until the password has at least 6 characters and the retyped copy matches;
				// each failure asks for both the user name and the password again.
				while (true) {
					if (failure) {
						System.out.println("\nPlease reenter the user details.\n");
					} else
						System.out.println("\nPlease enter the new user details.\n");
					System.out.print("User\t\t: ");
					this.newUser = br.readLine();
					this.newPwd = getPassword("Password\t: ");
					if(newPwd.length() < 6)
					{
						System.out.println("\nThe specified password is too short. Passwords must be at least 6 character(s) long.");
						failure = true;
						continue;
					}
					String tempPwd = getPassword("Retype password\t: ");
					if (!newPwd.equals(tempPwd)) {
						System.out.println("\nPasswords do not match.");
						failure = true;
						continue;
					}
					break;
				} // while

			}//if

		}
		catch(Exception e){
		}
	}


	private String getPassword(String prompt) {
		// EgHider prints the prompt and keeps overwriting the echo while one line is read; the
		// interrupt stops it, and the 100 ms pause gives the thread time to end before more
		// output. At end of input the result is null.
		EgHider h = new EgHider(System.out, prompt);
		h.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String passwd ="";
		try {
			passwd = in.readLine();
		} catch (IOException ioe) {
		}
		h.interrupt();

		try {
			Thread.sleep(100);
		} catch(InterruptedException ie) {}
		return passwd;
	}


	// Helper class for reading Password from command line
	class EgHider extends Thread {
		PrintStream out;
		/**
		 * Becomes true only when the thread is interrupted during its sleep.
		 */
		boolean finish = false;


		public EgHider(PrintStream out, String prompt) {
			this.out = out;
			// The three trailing spaces give the first backspaces something to erase other than
			// the prompt.
			out.print(prompt + "   ");
		}

		public void run() {

			while(!finish){
				// About every 2 ms this moves back three columns and writes spaces, hiding the
				// characters echoed since the last pass.
				out.print("\b\b\b   ");
				try{
					sleep(2);
				}catch (InterruptedException e) {
					finish = true;
				}
			}

		}
	}
}
