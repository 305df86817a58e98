package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/** This class is responsible for monitoring the database entity.

 <b>OFS:</b>
 	<li> This class reports two measures per database:
		<ul>
		<li> 1. Creation date</li>
		<li> 2. Durability</li>
		</ul>
	</li>
 
 <p>
 <b>Notes</b>
 	Supported from Sybase ASE 15.7 onwards.
 
 */	
public class SybDatabases_cf extends SybConfigBase  {

	private boolean isFirstTime = true;

	private String datbaseQuery = "";
	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter = 0;

	/** Constructor - passes measure count to super class.
		@param args the argument vector
	*/
	public SybDatabases_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		// Note that this is a config child class
		setConfigInfoTestFlag(true);

		// Durability is column 3 and is mapped to a name for each row in debugComputeMeasures.
		datbaseQuery = "select name,crdate,durability from sysdatabases";

    }

	
	/** Gets the databases with their creation date and durability. 
		@param databaseList Passed on to debugComputeMeasures. 
	*/
	public void computeMeasures (Hashtable databaseList) {
	
		debugComputeMeasures(databaseList, false);
	}

    /**
     * When onlyPrint is true, rows are printed but no measures are added, which lets main run the
     * query without reporting.
     */
    public void debugComputeMeasures (Hashtable databaseList, boolean onlyPrint)	{
		String sub_entity = "[ComputeMeasures]:";

		//  Find the charset once before connecting
		if ( isCharsetProcNeeded ){
			// The charset is looked up until a non-empty name is found; until then each run
			// returns without connecting.
			if (isFirstTime) {
				String charSetName = getCharSetName (strDbHost, strDbPort, 
					strUserName, strPassword, strCharSet, strEncryptPassword);
				System.out.println( " charSetName :" + charSetName); 
				if (charSetName != null && charSetName.length() > 0) {
					defaultCharSet = charSetName; // set to test local name.
					isFirstTime = false;
				} else { // dont proceed further with charset null
					isFirstTime = true;
					return;
				}
				
			}
		}	


		SybConnection conn = null;
  		SybStatement st = null;
  		ResultSet rs = null;
		try {
			// The version is checked once per instance; a version that fails to parse is taken as
			// 0.0 and the test stays disabled.
			if (!validCheckDone) {
				String aseEdition = getSybaseVersion ( strDbHost, strDbPort, 
				strUserName, strPassword, defaultCharSet, strEncryptPassword);
	
				System.out.println(entity + "aseEdition :" + aseEdition);
				if (aseEdition == null || aseEdition.trim().length() <= 0) {
					logToErrorFile ( "Error  :", entity, "Failed to find version for targetHost:" + targetHost + " reportingName :" + reportingName  + " Port :" + portNo);
					return;
              	} 
				double version = 0.0;
				try { version = Double.parseDouble(aseEdition);
              	}  catch (Exception expN ) { 
              	} 
				if (version >= 15.7)
					isASE15Point7AndAbove = true;
				validCheckDone = true;
			}

			// Check for ASE 15.7 or higher
					if (!isASE15Point7AndAbove) {
					// The unsupported-version message is logged on the first run and then on every
					// fourth run, so the log is not flooded.
					if (msgLogCounter > 3 || msgLogCounter == 0) {						 
						logToErrorFile ( "Info :", " SybDatabases_cf support from Sybase ASE 15.7 onwards ", 
							targetHost + " reportingName :" + reportingName  );
						msgLogCounter = 0;
					}
					msgLogCounter++;
					closeConn(conn);
					return;
               } 
			
			
			conn = getConnection(strDbHost, strDbPort, strUserName, strPassword, 
				defaultCharSet, strEncryptPassword);
			// check if the connection is good. 
			if (conn == null)  { 
				logToErrorFile ( "Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}

			try {
				st = (SybStatement) conn.createStatement();
			} catch (Exception exp) {
				exp.printStackTrace();
				closeConn(conn);
				return;
			}


	
			
			ArrayList results 	= new ArrayList();
			rs = st.executeQuery(datbaseQuery);

			ArrayList mlist = null;
			String db ="";
			String crDate ="";
			String crDateStr ="";
			String transactionStr ="";
			String value = "";
			while (rs.next()) {
				db = rs.getString(1);
				crDate = rs.getString(2);
				value = rs.getString(3);
				// Codes other than 1, 5 and 6 leave transactionStr as it was, so such a row
				// reports the previous row's durability, or an empty string for the first row.
				if (value.equalsIgnoreCase("1")) {
					transactionStr = "full";
					}
				else if (value.equalsIgnoreCase("5")) {
					transactionStr = "at_shutdown";
					}
				else if (value.equalsIgnoreCase("6")) {
					transactionStr = "no_recovery";
					}

				// The creation date goes through checkNull before it is reported.
				crDateStr = checkNull(crDate,null);
				value = checkNull(value,null);
				mlist = new ArrayList();
				mlist.add(crDateStr);
				mlist.add(transactionStr);
				
				printOut(entity +" Info::" + db + " MeasureList::" + mlist);
				if (!onlyPrint)	{
					addNewMeasure ( db, mlist);
				}
		
        	}
		}	catch (Exception e) {
			// A query failure sets configError, and the finally block still closes the result set,
			// statement and connection.
			configError = true;
			e.printStackTrace();
			return;
			
		}   finally {
			closeRs(rs);
			closeStmt(st);
			closeConn(conn);
        }
    }

    public static void main(String[] args) {
        Hashtable htable=new Hashtable();
        SybDatabases_cf test = new SybDatabases_cf(args);
        test.debugComputeMeasures (htable, true);
    }
}
