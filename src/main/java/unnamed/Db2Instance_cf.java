/*
 * Collects one row of ten DB2 instance properties for configuration reporting. The constructor
 * takes host and port from the inherited targetHost and portNo, and user, password and database
 * from test parameters. It also builds the index string. computeMeasures looks up the DB2 version
 * once and caches it, and skips older servers. It then queries SYSIBMADM.ENV_INST_INFO through
 * DB2JdbcHelper, normalises each column with checkNull and passes the ten values to addNewMeasure
 * as one measure. Connection or query failures set configError instead of producing a row.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**Db2Instance : extends the GenericTest class and helps executing the test and reporting the performance to goConfig
 **/

public class Db2Instance_cf extends GenericTest {
	
	/**
	 * These start as empty strings, so if validation fails partway, the fields after the failing
	 * one keep "" rather than null.
	 */
	String db2DbHost = "";
	String db2DbPort = "";
	String db2UserName = "";
	String db2Password = "";
	String db2DbName = "";
	String index = "";
			
	/**
	 * Placeholder until the first computeMeasures call replaces it with the value from
	 * IBMDb2ConfigBase.getDb2Version.
	 */
	private double db2Version = 10.0;
	/**
	 * Stays true only until the first version lookup, so the lookup runs once per object and later
	 * calls reuse db2Version.
	 */
	private boolean checkDB2Version = true;
	
	public Db2Instance_cf(String[] args) {

		super(args);
		
		// Ten matches the ten columns selected and added in computeMeasures.
		setMeasureCount(10);
		setConfigInfoTestFlag(false);

		// Every validation failure is caught and printed below, so the object is still built. For
		// example, an empty password leaves db2Password, db2DbName and index as "".
		try{
			
			db2DbHost = targetHost;
			if (db2DbHost == null) {
				throw new Exception("Db Host cannot be null");
			}
	
			if (db2DbHost.length() == 0) {
				throw new Exception("Db Host cannot be empty");
			}
			
			db2DbPort = portNo;
			if (db2DbPort == null) {
				throw new Exception("Db Port cannot be null");
			}
	
			if (db2DbPort.length() == 0) {
				throw new Exception("Db Port cannot be empty");
			}
			
			db2UserName = getValueForParam("user");
			if (db2UserName == null) {
				throw new Exception("User name cannot be null");
			}
	
			if (db2UserName.length() == 0) {
				throw new Exception("User name cannot be empty");
			}
			
			db2Password = getValueForParam("password");
			if (db2Password == null) {
				throw new Exception("Password connot be null");
			}
	
			if (db2Password.length() == 0) {
				throw new Exception("Password cannot be empty");
			}
			
			db2DbName = getValueForParam("database");
			if (db2DbName == null) {
				throw new Exception("Database connot be null");
			}

			if (db2DbName.length() == 0) {
				throw new Exception("Database cannot be empty");
			}
			
			// Example: reportingName "hostA", port "50000" and database "SAMPLE" give
			// "hostA:50000:SAMPLE".
			index = reportingName + ":" + db2DbPort + ":" + db2DbName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void computeMeasures(Hashtable measuresHash) 
	{
		if (checkDB2Version) {
			db2Version = IBMDb2ConfigBase.getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName , index);
			checkDB2Version = false;
		}
		
		// A server at 10.1 only logs an INFO line and adds no measure, while 10.5 and later
		// continue.
		if (db2Version < 10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
			return;
		}
		
		ArrayList alToGoConfig = new ArrayList();
		
		Connection connection=null;
		Statement statement = null;
		ResultSet resultSet = null;
		DB2JdbcHelper jdbcHelper = null;
		String execSql = "select inst_name, is_inst_partitionable, num_dbpartitions, inst_ptr_size, release_num, service_level, bld_level, ptf, fixpack_num, num_members from SYSIBMADM.ENV_INST_INFO";
	    	 
		try  {	
		    	 
			jdbcHelper = new DB2JdbcHelper(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName) ;
			connection = jdbcHelper.getConnection() ;
		    	 	
			// The return still runs the finally block, so the helper's close methods are called
			// with null statement and result set.
			if(connection == null) {
				logToErrorFile("ERROR", entity +" Connection is null for targetHost :"+ db2DbHost +" reportingName"  , reportingName);
					configError = true;
				return ;
			}
		    	 		
			statement = connection.createStatement();		
			resultSet = statement.executeQuery(execSql);
		
			String inst_name = null;
			String is_inst_partitionable = null;
			String num_dbpartitions = null;
			String inst_ptr_size = null;
			String release_num = null;
			String service_level = null;
			String bld_level = null;
			String ptf = null;
			String fixpack_num = null;
			String num_members = null;
			
			// Each row overwrites the same variables, so only the last row's values survive. With
			// no rows, all stay null and checkNull turns each into "-".
			while(resultSet.next())  {
				inst_name = resultSet.getString(1);
				// JDBC getInt returns 0 for SQL NULL, so a NULL flag is also reported as "NO".
				int partitionable = resultSet.getInt(2);
				if (partitionable == 0) {
					is_inst_partitionable = "NO";
				} else {
					is_inst_partitionable = "YES";
				} 
				num_dbpartitions = resultSet.getString(3);
				inst_ptr_size = resultSet.getString(4) ;
				release_num = resultSet.getString(5) ;
				service_level = resultSet.getString(6);
				bld_level = resultSet.getString(7) ;
				ptf = resultSet.getString(8) ;
				fixpack_num = resultSet.getString(9); 
				num_members = resultSet.getString(10);
			}
		
			// With a null unit, checkNull only maps null, "", "null" or "none" to "-" and
			// otherwise returns the text unchanged.
			inst_name = checkNull(inst_name, null);
			is_inst_partitionable = checkNull(is_inst_partitionable, null);
			num_dbpartitions = checkNull(num_dbpartitions, null);
			inst_ptr_size = checkNull(inst_ptr_size, null);
			release_num = checkNull(release_num, null);
			service_level = checkNull(service_level, null);
			bld_level = checkNull(bld_level, null);
			ptf = checkNull(ptf, null);
			fixpack_num = checkNull(fixpack_num, null);
			num_members = checkNull(num_members, null);
			
			// The order of these adds fixes each value's position in the reported row and follows
			// the SELECT column order.
			alToGoConfig.add(inst_name);
			alToGoConfig.add(is_inst_partitionable);
			alToGoConfig.add(num_dbpartitions);
			alToGoConfig.add(inst_ptr_size);
			alToGoConfig.add(release_num);
			alToGoConfig.add(service_level);
			alToGoConfig.add(bld_level);
			alToGoConfig.add(ptf);
			alToGoConfig.add(fixpack_num);
			alToGoConfig.add(num_members);
			
			addNewMeasure(alToGoConfig);
		} catch(Exception e) {
			// Any JDBC failure flags configError, and no measure is added because addNewMeasure
			// was not reached.
			configError = true;
			e.printStackTrace();
		} finally {
			jdbcHelper.closeStatement(statement) ;
			jdbcHelper.closeResultSet(resultSet) ;
			jdbcHelper.closeConnection(connection) ;
		}	 
	}
	
	/**
	 * "NONE" or "Null" become "-" because those checks ignore case. "64" with unit "bits" becomes
	 * "64 bits". A blank string such as " " is not matched and passes through.
	 */
	private String checkNull(String dbInfo, String unit) {
		String s = null;
		if (dbInfo == null || "".equals(dbInfo) || "null".equalsIgnoreCase(dbInfo) || "none".equalsIgnoreCase(dbInfo)) {
			s = "-";
		} else {
			if (unit != null) {
				s = dbInfo + " " + unit;
			} else {
				s = dbInfo;
			}
		}
		return s;
	}
	
	/**
	 * Runs a single collection; computeMeasures here does not read the Hashtable passed in.
	 */
	public static void main(String[] args) throws Exception
	{
		Hashtable hashTestProperties = new Hashtable();
				
		Db2Instance_cf db2instance = new Db2Instance_cf(args);
		db2instance.computeMeasures(hashTestProperties);
	}

}
