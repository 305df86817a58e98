/*
 * Pulls VMware View events from a SQL Server events table over jTDS, splits them by module
 * (Broker, Admin, Agent, Transfer) and publishes them in static hashtables keyed by reportingName.
 * Instances with the same reportingName therefore share one event table, one last-query time and
 * one start timestamp. The constructor reads the connection parameters and registers those shared
 * entries once per reportingName. computeValues must run before getData has anything to return.
 * Its first run per reportingName looks up the newest event time; later runs, throttled by
 * measurePeriod, fetch every event at or after that time. getData then hands out the row lists for
 * one module.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class VMwareViewQueryBase extends GenericTest {
	
	/**
	 * reportingName to the Long clock time of the last event query, shared so that sibling
	 * instances throttle together.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * reportingName to a String created once in the constructor; computeValues locks on that
	 * object, so calls for the same reportingName run one at a time.
	 */
	public static Hashtable syncHash = new Hashtable();

	private String mySync;

	private long lastUpdatedTime = 0;
	public String user;
	public String passwd;
	public String instance = null;
	public String domain = "none";
	public String ssl = "false";	
	
	public String  databaseName;
	public String  tableName;
	public String  dataTableName;	
	public String dbPort;	
	
	public String  databaseServer;
	public String  databaseType;
	/**
	 * Refreshed from firstTimeHash at the start of each computeValues call, so only the first
	 * caller per reportingName does the timestamp lookup.
	 */
	boolean isFirst = true;
    String firstRecord = "";
	
    private String driver = "";
	private String firstUrl = ""; 
	
	private Connection conn = null;
	/**
	 * A string literal, so every instance locks the same interned object while registering shared
	 * entries.
	 */
	public String sync = "sr";
	
	String vmViewDateTime=null;
    private Hashtable vmViewEventTable=new Hashtable();;
  	/**
  	 * reportingName to the module-to-rows table last built by getEventDetails; getData reads from
  	 * here.
  	 */
  	public static Hashtable vmViewEventTableHash=new Hashtable();
  	/**
  	 * reportingName to the event time from which every later query starts; it is written only on
  	 * the first run.
  	 */
  	public static Hashtable vmViewDateTimeHash=new Hashtable();
  	public static Hashtable firstTimeHash=new Hashtable();
	
	public VMwareViewQueryBase (String [] args) {
		super(args);

mySync = "sr";

lastUpdatedTime = 0;
		driver = "net.sourceforge.jtds.jdbc.Driver";
		firstUrl = "jdbc:jtds:sqlserver://";
		
		databaseType = getValueForParam("databaseType");
		databaseServer = getValueForParam("databaseServer");		

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
	
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");

		databaseName = getValueForParam("EventsDatabaseName");
		tableName = getValueForParam("EventsTableName");


		dbPort = getValueForParam("databasePort");
		// Overrides the databaseType parameter read above, so computeValues always takes the MSSql
		// branch.
		databaseType = "MSSql";

		// Serialises registration so only one instance creates the entries for a reportingName;
		// new String gives each reportingName its own lock object, separate from the interned
		// literal.
		synchronized(sync) {
			String tmpMyReportingName = (String)syncHash.get(reportingName);
			if (tmpMyReportingName == null) {
				syncHash.put(reportingName, new String(reportingName));
				ht_lastTime.put(reportingName, new Long(0));
				vmViewEventTableHash.put(reportingName,new Hashtable());
				vmViewDateTimeHash.put(reportingName,new String());				
				firstTimeHash.put(reportingName,new Boolean(true));				
			}
			mySync = (String)syncHash.get(reportingName);
		}
	}

	private Connection getConnection (String server, String port,
		String databaseName, String user, String password, String domain, String ssl) {
		Connection conn = null;
		try {
			
			if (domain == null) {
				domain = "none";
			}
			
			Class.forName (driver);
			Properties props = new Properties();
			if (domain != null && !domain.equalsIgnoreCase("none")) {
				props.put ("user", user);
				props.put ("password", password);
				props.put("domain",domain);
			} else {
				props.put ("user", user);
				props.put ("password", password);
			}
			String last = ":" + port + "/" + databaseName;

			String url = firstUrl + server + last;
			
			if(ssl != null && "true".equalsIgnoreCase(ssl)) {
				url += ";ssl=request";
			}
			conn = DriverManager.getConnection (
				new String (url), props);
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			return conn;
		} catch (Exception exp) {
			System.err.println (
				"Failed to establish a MsSql databaseName connection " +
				"with " + server );
			exp.printStackTrace ();
		}
		return null;
	}

	/**
	 * Named-instance variant: an instance other than empty, default or none yields
	 * server/db;INSTANCE=name and the port is ignored; otherwise the URL matches the port-based
	 * overload. On failure it returns the still-null conn.
	 */
	private Connection getConnection (String server, String port,
		String databaseName, String user, String password, String domain, String instance,String ssl) {
		Connection conn = null;
		try {
			if (domain == null) {
				domain = "none";
			}
			Class.forName (driver);
			String url = null;
			
			if (instance != null && instance.length() != 0 && ! (instance.equalsIgnoreCase("default")) && ! (instance.equalsIgnoreCase("none"))) {
				url = firstUrl + server + "/" + databaseName + ";INSTANCE=" + instance;
			} else {
				url = firstUrl + server + ":" + port + "/" + databaseName;
			}
			
			if(ssl != null && "true".equalsIgnoreCase(ssl)) {
				url += ";ssl=request";
			}
			String tmpUrl = new String(url);

			Connection tmpConn = null;
				
				Properties props = new Properties();
				if (domain != null && !domain.equalsIgnoreCase("none")) {
					props.put ("user", user);
					props.put ("password", password);
					props.put("domain",domain);
				} else {
					props.put ("user", user);
					props.put ("password", password);
				}

				tmpConn = DriverManager.getConnection (tmpUrl, props);
				tmpConn.setAutoCommit(false);
				tmpConn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				
				return tmpConn;
		} catch (Exception exp) {
			System.err.println (
				"Failed to establish a MsSql databaseName connection " +
				"with instance" + server);
			exp.printStackTrace ();
		}
		
		return conn;
	}

	private void closeStmt (Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close ();
			}
		} catch (Exception ign) {}
	}

	private void closeRs (ResultSet rs) {
		try {
			if (rs != null) {
				rs.close ();
			}
		} catch (Exception ign) {}
	}

	/**
	 * The whole body runs under the per-reportingName lock, and every path ends by closing conn,
	 * so each call works on freshly opened connections.
	 */
	protected void computeValues() {
		
		synchronized(mySync) {
		try {
			Boolean firstTimeInfo = (Boolean)firstTimeHash.get(reportingName);
			if(firstTimeInfo != null) {
				isFirst = firstTimeInfo.booleanValue();				
			}
			if(isFirst) {
				// The first run treats a null or none port as a request for the instance URL.
				if (databaseType.equalsIgnoreCase("MSSql")) {
					if(this.dbPort == null || this.dbPort.equalsIgnoreCase("none")) {
						conn = this.getConnection(this.databaseServer, this.dbPort, this.databaseName, user, passwd, domain,instance,ssl);
					} else {
						conn = this.getConnection(this.databaseServer, this.dbPort, this.databaseName, user, passwd, domain,ssl);    
					}
				} else if (databaseType.equalsIgnoreCase("oracle")) {
					System.out.println("Oracle============server");			
				}
				// Sets vmViewDateTime to the newest event time; on failure it is null and the
				// shared timestamp stays as the constructor set it.
				this.getDateTime(this.tableName);
				isFirst = false;
				if(vmViewDateTime != null) {
					vmViewDateTimeHash.put(reportingName,vmViewDateTime);
				}
				// Marked done even if the lookup failed, so the lookup is not retried for this
				// reportingName.
				firstTimeHash.put(reportingName,new Boolean(false));	
			}
						
	        long lastUpdatedTimen = System.currentTimeMillis();
	        
	        Long time = null;
	        try {
	        	time = (Long) ht_lastTime.get (reportingName);
	        } catch (Exception exp) {
	        	exp.printStackTrace ();
	        }
	        if (time != null) {
	        	lastUpdatedTime = time.longValue ();
	        }
	
	        double totalTime = lastUpdatedTimen - lastUpdatedTime;
	        // Throttle: with measurePeriod 300000, the query runs only once 270000 have passed
	        // since the shared last time; the initial 0 lets the first check pass.
	        if (totalTime >= (0.9*measurePeriod)) {
	    		// Always the timestamp stored on the first run, so each query returns every event
	    		// from that time onward, not just new ones.
	    		vmViewDateTime = (String)vmViewDateTimeHash.get(reportingName);				
	
				if (databaseType.equalsIgnoreCase("MSSql")) {
					// Here a null or "none" port selects the instance URL, as on the first run.
					if (this.dbPort != null && !this.dbPort.equalsIgnoreCase("none")) {
						conn = this.getConnection(this.databaseServer, this.dbPort, this.databaseName, user, passwd, domain,ssl);    
					} else {
						conn = this.getConnection(this.databaseServer, this.dbPort, this.databaseName, user, passwd, domain,instance,ssl);
					}
				} else if (databaseType.equalsIgnoreCase("oracle")) {
					System.out.println("Oracle============server");			
				}
		        this.getEventDetails(this.tableName);
	        	// The shared time and table are updated even when the query produced nothing.
	        	lastUpdatedTime = lastUpdatedTimen;
	        	ht_lastTime.put (reportingName, new Long (lastUpdatedTime));
        		vmViewEventTableHash.put(reportingName,vmViewEventTable);
	        } else {
		        // Inside the throttle window nothing is queried and the last published table stays
		        // in place.
		        System.out.println("who is not comming here for VMwareViewQueryBase : " + entity);		        
	        }
		} finally {
			try {
				if (conn != null) {
					conn.close ();
				}
			} catch (Exception exp) {
				exp.printStackTrace ();
			}
		}
		}		
	}

	/**
	 * Returns the rows for a module key such as Broker; each row is a 12-element list in the order
	 * eventid, module, severity, time, eventtype, message, source, node, usersid, desktopid,
	 * machineid, poolid. Returns null before anything is published or when the key is absent.
	 */
	public ArrayList getData(String element) {
		Hashtable propertyList = (Hashtable)vmViewEventTableHash.get(reportingName);		
		if (propertyList == null) {
			return null;
		}				
		if(propertyList.containsKey(element)) {
			ArrayList tmpEventList = (ArrayList)propertyList.get(element);
			if (tmpEventList == null) {
				return null;
			}
			return tmpEventList;			
		} 
		return null;		
	}

        
	/**
	 * The inner query takes the single newest event (top 1 ordered by time descending) and the
	 * outer query keeps only its time column.
	 */
	public void getDateTime(String tableName) {
		Statement stmt = null;
		String dataTableName = tableName + "_data";
		ResultSet rs = null;
		String sql = "select a.time from (select top 1 a.eventid,a.severity+'_'+a.module as descriptor,a.time,a.eventtype, a.moduleandeventtext,a.source, a.node, a.usersid, a.desktopid, a.machineid, b.strvalue as poolid" + 
		" from " + tableName + " a left join" + "(select eventid, name, strvalue from " + dataTableName + " where name='PoolId') b on a.eventid=b.eventid order by a.time desc) as a";		

		ArrayList al = new ArrayList();
		try {
		
			if (conn != null) {
				stmt = conn.createStatement ();
			}

			if (stmt != null) {
				rs = stmt.executeQuery (sql);
			}

			// No connection or statement means no timestamp.
			if (rs == null) {
				closeStmt (stmt);
				vmViewDateTime = null;
				return;
			}
			// At most one row comes back; with no rows vmViewDateTime keeps its earlier value.
			while (rs.next ()) {
				String test = "";
				ArrayList al1 = new ArrayList();
				vmViewDateTime = rs.getString(1).trim ();

			}
		} catch (Exception e) {
			e.printStackTrace ();
			closeRs (rs);
			closeStmt (stmt);
			vmViewDateTime = null;
		}
	}

        

	/**
	 * Rebuilds vmViewEventTable from scratch on every call. Without a start time it returns early
	 * with an empty table, and that table is still published, so getData yields null for every
	 * module.
	 */
	public void getEventDetails(String tableName) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
                String dataTableName = tableName + "_data";
		vmViewEventTable=new Hashtable();
		if(vmViewDateTime == null) {
			return;
		}
		// The left join attaches the PoolId value from the companion _data table, leaving poolid
		// null for events without one.
		String sql = "select a.eventid,a.module,a.severity as descriptor,a.time,a.eventtype, a.moduleandeventtext, a.source, a.node, a.usersid, a.desktopid, a.machineid, b.strvalue as poolid" + 
		" from " + tableName + " a left join " + "(select eventid, name, strvalue from " + dataTableName + " where name='PoolId') b on a.eventid=b.eventid where " +
		"a.time >= ? order by time";
		ArrayList brokerList = new ArrayList();
		ArrayList adminList = new ArrayList();
		ArrayList agentList = new ArrayList();
		ArrayList transferList = new ArrayList();
		
		try {
		
			if (conn != null) {
				stmt = conn.prepareStatement (sql);
			}

			if (stmt != null) {
				// The start time is bound as a parameter.
				stmt.setString (1, vmViewDateTime);
				rs = stmt.executeQuery ();
			}

			// An early return here skips the puts at the end, so the published table has no module
			// keys at all.
			if (rs == null) {
				closeStmt (stmt);
				vmViewEventTable = new Hashtable();				
				return;
			}
			
			while (rs.next ()) {
				
				String test = "";
				ArrayList al1 = new ArrayList();
				ArrayList admin = new ArrayList();
				ArrayList agent = new ArrayList();
				ArrayList transfer = new ArrayList();
						
				// The first eight columns are trimmed without a null check; a null there throws,
				// the catch below runs, and the rows read so far are kept.
				String eventid = rs.getString(1).trim();
				String module = rs.getString(2).trim();
				String descriptor = rs.getString(3).trim();
				String time = rs.getString(4).trim();
				String eventtype = rs.getString(5).trim();
				String msg = rs.getString(6).trim();
				String source = rs.getString(7).trim();				
				String technicalsource = rs.getString(8).trim();
				
				// The four optional columns map null or blank values to "-".
				String usersid = rs.getString(9);
				if(usersid == null) {
					usersid = "-";
				} else {
					usersid = usersid.trim();
					if(usersid.length() == 0) {
						usersid = "-";		
					}
					
				}
				String desktopid = rs.getString(10);
				if(desktopid == null) {
					desktopid = "-";
				} else {
					desktopid = desktopid.trim();
					if(desktopid.length() == 0) {
						desktopid = "-";		
					}
					
				}
				String machineid = rs.getString(11);
				if(machineid == null) {
					machineid = "-";
				} else {
					machineid = machineid.trim();
					if(machineid.length() == 0) {
						machineid = "-";		
					}
					
				}
				String poolid = rs.getString(12);
				if(poolid == null) {
					poolid = "-";
				} else {
					poolid = poolid.trim();
					if(poolid.length() == 0) {
						poolid = "-";		
					}
					
				}
				
				// Module names match case-insensitively; rows from any other module fill no list
				// and are dropped.
				if(module.equalsIgnoreCase("Broker")) {
					al1.add(eventid);				
					al1.add(module); 
					al1.add(descriptor); 
					al1.add(time);		
					al1.add(eventtype);	
					al1.add(msg);
					al1.add(source);	
					al1.add(technicalsource);
					al1.add(usersid);
					al1.add(desktopid);
					al1.add(machineid);
					al1.add(poolid);
				} else if(module.equalsIgnoreCase("Admin")) {
					admin.add(eventid);				
					admin.add(module); 
					admin.add(descriptor); 
					admin.add(time);		
					admin.add(eventtype);	
					admin.add(msg);
					admin.add(source);	
					admin.add(technicalsource);
					admin.add(usersid);
					admin.add(desktopid);
					admin.add(machineid);
					admin.add(poolid);					
				} else if(module.equalsIgnoreCase("Agent")) {
					agent.add(eventid);				
					agent.add(module); 
					agent.add(descriptor); 
					agent.add(time);		
					agent.add(eventtype);	
					agent.add(msg);
					agent.add(source);	
					agent.add(technicalsource);
					agent.add(usersid);
					agent.add(desktopid);
					agent.add(machineid);
					agent.add(poolid);
				} else if(module.equalsIgnoreCase("Transfer")) {
					transfer.add(eventid);				
					transfer.add(module); 
					transfer.add(descriptor); 
					transfer.add(time);		
					transfer.add(eventtype);	
					transfer.add(msg);
					transfer.add(source);	
					transfer.add(technicalsource);
					transfer.add(usersid);
					transfer.add(desktopid);
					transfer.add(machineid);
					transfer.add(poolid);
				}
				
				// Only the list filled for this row is non-empty, so each row lands in exactly one
				// module list.
				if(al1 != null && al1.size() > 0) {
					brokerList.add(al1);
				}		

				if(admin != null && admin.size() > 0) {
					adminList.add(admin);
				}		
				if(agent != null && agent.size() > 0) {
					agentList.add(agent);
				}		
				if(transfer != null && transfer.size() > 0) {
					transferList.add(transfer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace ();
			closeRs (rs);
			closeStmt (stmt);
		}
		// Reached after an exception too, so a partial result set is still published under all
		// four keys.
		vmViewEventTable.put("Broker",brokerList);		
		vmViewEventTable.put("Admin",adminList);		
		vmViewEventTable.put("Agent",agentList);		
		vmViewEventTable.put("Transfer",transferList);
	}
	
	/**
	 * Runs a single cycle, which performs the first-run timestamp lookup and, since the stored
	 * last time starts at 0, an event query as well.
	 */
	public static void main (String [] args) {
		VMwareViewQueryBase vq = new VMwareViewQueryBase(args);
		vq.computeValues();

	}
}
