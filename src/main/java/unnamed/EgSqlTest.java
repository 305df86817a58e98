/*
 * Builds a JDBC connection URL from configuration parameters in the constructor, then, in
 * computeMeasures, runs the configured query and feeds the row values to the inherited measure
 * methods. Before it runs, the query's placeholders are replaced with values from the measure
 * table. A query starting with "select" or "with" runs as a plain statement, and any other query
 * runs as a stored-call form that depends on the database type. connect() reads the driver, url,
 * credentials and domain that the constructor stored. Every statement, result set and connection
 * is closed again in the finally block.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class EgSqlTest extends EgSmartTest{

	/**
	 * Filled in by the constructor. Fields after the first missing required parameter stay null,
	 * because the constructor returns there.
	 */
	private String driver, url, dbhost, dbport, sid, user, password, type, database, query, domain, instance, ssl, info;
	private Connection conn;
	private Statement stmt;
	private CallableStatement cstmt;
	private ResultSet rs;
	private ResultSetMetaData rsmd;
	private boolean isNTLMv2 = false;
	
   public EgSqlTest (String[] arg) {
      super (arg);
      // The default "none" makes connect() send only user and password. The MsSql branch may
      // overwrite all three defaults.
      domain = "none";
      instance = "default";
      ssl = "false";
      
      Hashtable ht = this.params;

	  // Required keys are checked in this order, and only the first missing one is reported.
	  if (!ht.containsKey ("driver")) {
		setErrorMessage ("Driver not defined");
		return;
	  }	  
	  driver = (String) ht.get ("driver");

      if (!ht.containsKey ("dbhost")) {
		setErrorMessage ("DB Host not defined");
		return;
      }
      dbhost = (String) ht.get ("dbhost");

      if (!ht.containsKey ("dbport")) {
		setErrorMessage ("DB Port not defined");
		return;
      }
      dbport = (String) ht.get ("dbport");

      if (!ht.containsKey ("type")) {
		setErrorMessage ("Db Type not defined");
		return;
      }
      type = (String) ht.get ("type");

      if (!ht.containsKey ("user")) {
		setErrorMessage ("User not defined");
		return;
      }
      user = (String) ht.get ("user");

      if (!ht.containsKey ("password")) {
		setErrorMessage ("Password not defined");
		return;
      }
      password = (String) ht.get ("password");
      
      //	to embrace IPV6 URLs
	  dbhost = IPV6Helper.getValidIPAddress(dbhost);
      
      if (type.equals("Oracle")) {
         if (!ht.containsKey ("sid")) {
			setErrorMessage ("SID not defined");
			return;
         }
         sid = (String) ht.get ("sid");
         
         boolean isOlderDriver = false;
         boolean isSIDFormat = false;
         boolean isServiceNameFormat = false;
         
         // Reads three entries: index 0 is the major version (Integer), index 1 is the SID-format
         // flag and index 2 is the service-name flag. The service-name flag is read only for major
         // version 12 or higher, and the results are used only when more than two entries come
         // back.
         ArrayList<?> results = ConnectionManager.checkOracleVersion(this.entity, dbhost, dbport, sid, user, password, debug);
         if(results != null && results.size() > 2){
            int majorVersion = ((Integer) results.get(0)).intValue();  
            String isSIDFormatStr = (String) results.get(1);
            if(isSIDFormatStr.equalsIgnoreCase("true")){
               isSIDFormat = true;
            }
            if(majorVersion >= 12){
               isOlderDriver = true;
               String isServiceNameFormatStr = (String) results.get(2);
               if(isServiceNameFormatStr.equalsIgnoreCase("true")){
            	  isServiceNameFormat = true;
               }
            }
         }
         
         // For example, host db1, port 1521 and sid ORCL give "jdbc:oracle:thin:@db1:1521/ORCL" in
         // service-name format and "jdbc:oracle:thin:@db1:1521:ORCL" otherwise.
         if(isServiceNameFormat && !isSIDFormat){
        	 //serviceName format of connection string
        	 url = "jdbc:oracle:thin:@" + dbhost + ":" + dbport + "/" + sid;
         }else{
        	//SID format of connection string
        	 url = "jdbc:oracle:thin:@" + dbhost + ":" + dbport + ":" + sid;
         }
         // The optional info parameter only decides whether setSid is called with the sid.
         info = (String) ht.get ("info");
         if(info != null && info.length() > 0){
        	setSid(sid);
         }
      } else if (type.equals("MsSql")) { 
         if (!ht.containsKey ("database")) {
			setErrorMessage ("Database not defined");
			return;
         }
         // Only the key must exist. An empty value still selects the host:port form of the URL
         // below.
         if (!ht.containsKey("instance")) {
        	 setErrorMessage ("Instance not defined");
        	 return;
         }
         database = (String) ht.get ("database");
         domain = (String) ht.get("domain");
         instance = (String) ht.get("instance");
         ssl = (String) ht.get("ssl");
         String isntlmv2 = (String) ht.get("isntlmv2");

         // Only "true" or "yes", trimmed and in any case, turns NTLMv2 on. Anything else,
         // including a missing value, leaves it off.
         if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes"))) {
        	 isNTLMv2 = true;
         }
         else {
        	 isNTLMv2 = false;
         }
         
         if (domain == null || domain.length() == 0)
        	 domain = "none";
         
         if (ssl == null || ssl.length() == 0)
        	 ssl = "false";
         
         url = "jdbc:jtds:sqlserver://" + dbhost + ":" + dbport +"/"+database;
         if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
        	 url = "jdbc:jtds:sqlserver://" + dbhost + ":" + dbport +"/"+database;
         }
         else {
        	 url = "jdbc:jtds:sqlserver://"+ dbhost + "/"+database + ";instance="+instance;
         }
         if ("true".equalsIgnoreCase(ssl))
        	 url += ";ssl=request";
      } else if (type.equals("Sybase")) {
         if (!ht.containsKey ("database")) {
			setErrorMessage ("Database not defined");
			return;
         }
         database = (String) ht.get ("database");
         url = "jdbc:sybase:Tds:" + dbhost + ":" + dbport +
            "/"+database;
      } else if (type.equals("MySql")) {
         if (!ht.containsKey ("database")) {
			setErrorMessage ("Database not defined");
			return;
         }
         database = (String) ht.get ("database");
         url = "jdbc:mysql://" + dbhost + ":" + dbport +"/"+database;
      } else if (type.equals("PostGres")) {
         if (!ht.containsKey ("database")) {
			setErrorMessage ("Database not defined");
			return;
         }
         database = (String) ht.get ("database");
         url = "jdbc:postgresql://" + dbhost + ":" + dbport +"/"+database;
      } else if (type.equals("DB2")) {
         if (!ht.containsKey ("database")) {
			setErrorMessage ("Database not defined");
			return;
         }
         database = (String) ht.get ("database");
         url = "jdbc:db2://" + dbhost + ":" + dbport +"/"+database;
      } else {
			// Any other type must supply a complete URL itself.
			if (!ht.containsKey ("url")) {
            setErrorMessage ("URL not defined");
            return;
			}
			url = (String) ht.get ("url");
      }
   }
   
    /**
     * Copies text up to each "<<" and appends the measureTable value named between the marker and
     * the next ">>". Scanning resumes just after that ">>", and the tail is appended once no
     * marker remains. With CPU mapped to "c1", "select <<CPU>> from t" becomes "select c1 from t".
     * For a "<<<" marker one "<" is kept and scanning resumes at the last ">", so "a <<<X>>> b"
     * with X mapped to "5" becomes "a <5> b". An unknown name makes the whole result "". Text
     * without "<<" is returned unchanged.
     */
    public String translateSql (String sql, Hashtable measureTable) {
    	// We have to make sure that neither <<DISK (call)>> nor <<<CPU (call)>>> are within the supplied sql query. If not we will just return the sql being passed.
    	StringBuffer strBuff = new StringBuffer();
    	int fromIndex = 0, found = 0, nSize = 0, pop = 0;
    	String summName = "";
    	
    	if (sql.indexOf("<<") != -1) {
    		while (sql.indexOf("<<",fromIndex) != -1) {
     			if (sql.startsWith("<<<", sql.indexOf("<<",fromIndex))) {
     			    strBuff.append( sql.substring(fromIndex, (sql.indexOf("<<",fromIndex)+1)));
     			    summName = sql.substring((sql.indexOf("<<<",fromIndex)+3), (sql.indexOf(">>",fromIndex)));   			    
    			} else {
    			    strBuff.append( sql.substring(fromIndex, sql.indexOf("<<",fromIndex)));
    			    summName = sql.substring((sql.indexOf("<<",fromIndex)+2), (sql.indexOf(">>",fromIndex)));
    			}

    			if (measureTable.get(summName) == null) {
    				return "";
    			}

    			strBuff.append( (String) measureTable.get(summName));
    			fromIndex = sql.indexOf (">>", (sql.indexOf("<<",fromIndex))) + 2;
         		// All we have to do is strip out the <<>> and any space between them. It is up to the script writer to make sure he knows what he is doing.
    			if (sql.indexOf("<<",fromIndex) == -1)
    				strBuff.append (sql.substring(fromIndex));
    		}

    		return (strBuff.toString());
    	} else return (sql);
    }
   
   	@Override
   	public void computeMeasures (Hashtable measureTable) { 
   	    // The measure methods must load before anything runs.
   	    if (!loadMethods())
   	    	return;
   	    
	    query = getQuery().trim();
	    
	    query = translateSql(query, measureTable);
	    
		// now start the test process
		boolean isSQLStmt = false;
		String qryStartWithSelect = "", qryStartWithWith = "";
		//check wheather query string starts with select as( "select * from tablename")
		if(query.length() >= 6) {
			qryStartWithSelect = query.substring(0, 6);
			qryStartWithWith = query.substring(0, 4);
		}
		if(qryStartWithSelect.equalsIgnoreCase("select")) {
			isSQLStmt = true;
		} else if (qryStartWithWith.equalsIgnoreCase("with")) {
			isSQLStmt = true;
		}
		
		if (query == null || query.length() == 0) {
			setErrorMessage( "Query not defined");
			return;
		}
		
		// On failure, connect() has already recorded the error text.
		conn = connect();
		if (conn == null) {
		    return; 
		}
		String kqy = null;
		
		try {
		    if(isSQLStmt) {
		  	   stmt = conn.createStatement();
		  	   rs = stmt.executeQuery (query);
		    }
		    else if(type.equals("MsSql")) {
		    	// For example, the query "sp_stats" is run as "{call sp_stats }" and must return a
		    	// result set.
		    	String callStmt="{call "+query+" }";
		    	cstmt = conn.prepareCall (callStmt);
		    	rs = cstmt.executeQuery();
		    } else if (type.equals("Oracle")) {
		    	// The query must name a function that returns a cursor. Output parameter 1 is
		    	// registered with type -10 and read back as the ResultSet.
		    	String callStmt="{ call ? := "+query+" }";
		    	cstmt = conn.prepareCall(callStmt);
		    	cstmt.registerOutParameter(1,-10); 	// Oracle oracle.jdbc.OracleTypes.CURSOR
		    	cstmt.execute();
		    	rs = (ResultSet)cstmt.getObject(1);
		    } else if (type.equals("Sybase")) {
		    } else {
		    	setErrorMessage( "You have provided an unsupported query " +
		    		"statement (select) or you have chosen an unsupported database type");
		    	return;
		    } 
		    
		    rsmd = rs.getMetaData ();
		    int colCount = rsmd.getColumnCount();
		    // For example, with measureCount 3, three columns give one plain row, and four columns
		    // make the first column a descriptor. A config test skips this check.
		    if (!isConfigTest) {
		        if(colCount == measureCount) {
		            isDescriptorBased = false;
		        } else if (colCount == (measureCount+1) ) {
		            isDescriptorBased = true;
		        } else {
		        	setErrorMessage( "Incorrect number of measures");
		        	return;
		        }
		    }
		    
		    if (!loadMethods())
		    	return;
		    
		    ArrayList allRows = null;
		    while (rs.next()){ 
		        ArrayList <Object> row = new ArrayList <Object> ();
		        for (int i=1; i<=colCount; i++) {
		            // The descriptor column is read as text. A null or empty value aborts the
		            // whole run with an error.
		            if(i == 1 && isDescriptorBased){
		                kqy = rs.getString(i);
		                if (kqy == null || kqy.length() == 0) {
		                	setErrorMessage("Error executing query :  Invalid Descriptor  : " + kqy);
		                	return;
		                }
		            }
		            else  {
		                // Measure columns become Doubles, and JDBC returns 0.0 for SQL NULL. A
		                // config test keeps the raw strings.
		                if (!isConfigTest)
	                        row.add(new Double(rs.getDouble(i)));
	                    else
	                    	row.add(rs.getString(i));
	                }
		        }

		        // Each row adds one measure set keyed by its descriptor. An empty or null result
		        // stops processing of the remaining rows.
		        if (isDescriptorBased) {
		        	if ( !isConfigTest )
		        		allRows = processMeasures(kqy, row);
		        	else
		        		allRows = row;
		        		
			        if (allRows == null || allRows.size() == 0)
			        	return;
		        	
		        	if ( !isConfigTest ) {
		        		addNewMeasure(kqy, allRows);
		        	} else {
		        		addNewMeasure(kqy, allRows, true);
		        	}
		        	
		        } else {
		        	if (!isConfigTest)
		        		allRows = processMeasures(row);
		        	else
		        		allRows = row;
	        		
	        		if (allRows == null || allRows.size() == 0)
	        			return;
	        		
	        		if (!isConfigTest)
	        			addNewMeasure(allRows);
	        		else
	        			addNewMeasure(allRows, true);
	        		// without a descriptor only the first row is used
	        		break;
		        }
		    }
		    
		    // The finally block closes the same objects again. The helpers skip null arguments and
		    // swallow any exception from close, so the early returns above still release
		    // resources.
		    closeRs(rs);
		    
		    if(isSQLStmt) {
		  	   closeStmt(stmt);
		    }
		    else {
				closeCallableStmt(cstmt);
			}
		    
			closeConn(conn);
		    
		}
		
		catch (Exception e) {
       		// Any JDBC or cast failure is reported through the error message, with the exception's
       		// text.
       		e.printStackTrace();
       		setErrorMessage( "Error executing query : " + e.toString());

		} finally {
			closeRs (rs);
		    closeStmt(stmt);
			closeCallableStmt(cstmt);
			closeConn(conn);
		}

	}

	// close the callable statement
	private void closeCallableStmt (CallableStatement cstmt) {
		// Closes the statement only if it is non-null and discards any exception, so this can be
		// called on a partly set-up run.
		try {
			if (cstmt != null) {
				cstmt.close ();
				cstmt = null;
			}
		}
		catch (Exception ac) {
		}

	}
	// close the statement
	private void closeStmt (Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close ();
				stmt = null;
			}
		}
		catch (Exception ac) {
		}

	}

	// close the result set
	private void closeRs (ResultSet rs) {
		try {
			if (rs != null) {
				rs.close ();
				rs = null;
			}
		}
		catch (Exception ac) {
		}

	}

	// close the connection
	private void closeConn (Connection conn) {
		try {
			if (conn != null) {
				conn.close ();
				conn = null;
			}
		}
		catch (Exception a) {
		}

	}

	private Connection connect () {
		try {
			// Loads the driver class by name so that DriverManager can find it for the URL.
			Class.forName (driver);
			conn = null;
			Properties prop = new Properties ();
			// A domain other than "none" (the case is ignored) adds the jTDS "domain" property and
			// "useNTLMv2" as "true" or "false" for Windows authentication.
			if(!domain.equalsIgnoreCase("none")){
				prop.put ("user", user);
				prop.put ("password", password);
				prop.put ("domain", domain);
				prop.put("useNTLMv2", isNTLMv2 + "");
			} else {
				prop.put ("user", user);
				prop.put ("password", password);
			}
		
			conn = DriverManager.getConnection(url, prop);

		}
		catch (Exception e) {
			// Connection errors are not thrown. They become the error message, and null tells the
			// caller to stop.
			setErrorMessage(e.toString());
			return null;
		}

		return conn;
	}

}
