/*
 * Opens a configurable number of SQL Server connections at roughly the same moment, one per
 * thread. main parses -host, -db and -conn, then builds that many LoadSql objects. Each
 * constructor starts its thread at once, and each thread polls the shared static startFlag until
 * the thread whose objectId is maxiConn-1 clears it. Every thread then runs connect, which prints
 * the user tables and steps through the sp_who rows.
 */
package unnamed;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class LoadSql extends Thread {
	public String host,dbName;
	public static volatile boolean startFlag = true;
	public static volatile int maxiConn = 0;
	public int objectId = 0;
	public static void main(String args[]) {
		String ip = "localHost";
		String dbName = "master";
		int noOfConn = 2;
		// Fewer than five arguments stops with the usage text; the value that follows each flag
		// replaces the default localHost, master or 2.
		if(args.length < 5) {
			System.out.println("Usage java LoadSql -host <ip> -db <db_Name> -conn <num Conn>");
			return;
		}
		for(int i=0;i<args.length ;i++) {
			if(args[i].equalsIgnoreCase("-host")) {
				ip = args[i+1];
			} else if(args[i].equalsIgnoreCase("-db")) {
				dbName = args[i+1];
			} else if(args[i].equalsIgnoreCase("-conn")) {
				noOfConn = Integer.parseInt(args[i+1]);
			}
		}
		LoadSql[] sql = new LoadSql[noOfConn];
		for(int i=0;i<noOfConn;i++) {
			// The constructor calls start(), so the thread is already running while objectId, host
			// and dbName are assigned here.
			sql[i] = new LoadSql();
			sql[i].objectId = i;
			// maxiConn is written before the thread reads it only for threads created later; a
			// thread already running checks again on every poll, so it sees the final value.
			maxiConn = noOfConn;
			sql[i].host = ip;
			sql[i].dbName = dbName;
		}
		System.out.println("Object start to connect ...");
	}
	public void run() {
		// The lock is each thread's own object, so threads do not wait on each other here. With
		// -conn 3, the thread with objectId 2 matches 3-1 and releases the rest within one 500 ms
		// poll.
		synchronized(this) {
			while(startFlag) {
				// The last thread releases all waiting threads
				if(maxiConn-1 == this.objectId) {
					startFlag = false;
					break;
				}
				try{ sleep(500);
				} catch(InterruptedException ie){}
			}
		}
		connect();
	}
	public LoadSql() {
		start();
	}
	
	public void connect() {
		try {
			String connectionUrl = "jdbc:freetds:sqlserver://"+host+"/"+dbName;
			String uname = "sa";
			String password = " ";
		    Class.forName("com.internetcds.jdbc.tds.Driver");
		    System.out.println(" CONNECTING TO THE DATABASE ");
		    Connection con = DriverManager.getConnection("jdbc:freetds:sqlserver://"+host+":1433/"+dbName,"sa","");
		    System.out.println(" CONNECTING TO THE DATABASE TWO ");
            
            if(con == null)
            	System.out.println(" THE CONNECTION IS NULL ");
            else
            	System.out.println(" THE CONNECTION SUCCESS");
            
            Statement stmt = con.createStatement();
			// xtype 'u' selects user tables; each row is printed with its columns separated by
			// tabs.
			ResultSet rs = stmt.executeQuery("select * from sysobjects where xtype ='u'");
			while(rs.next()) {
				for(int i=1;i<=rs.getMetaData().getColumnCount();i++) {
					System.out.print(rs.getObject(i) +"\t");
				}
				System.out.println();
			}
			stmt.close();
			CallableStatement cs = con.prepareCall("sp_who");
			cs.executeQuery();
			ResultSet rs1 = cs.executeQuery();
			while(rs1.next()) {
				for(int i=1;i<=rs1.getMetaData().getColumnCount();i++) {
				}
			}
			con.close();
		} catch(Exception sqe) {
			System.out.println(" INSIDE CATCH ");
			System.out.println(sqe.toString());
			System.out.println(sqe.toString());
			System.out.println(sqe.toString());
			sqe.printStackTrace();
			System.out.println(sqe.toString());
			System.out.println(sqe.toString());
		}
	}
}
