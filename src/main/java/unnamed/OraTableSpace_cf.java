/*
 * Collects configuration data from DBA_TABLESPACES. Each row becomes one measure keyed by
 * tablespace name, with the other listed columns as its values in columnValues order. The
 * constructor builds the connection settings from framework parameters and flags the test as
 * configuration info. computeMeasures reads through ConnectionManager and closes everything in
 * finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTableSpace_cf extends GenericTest {

	private String strDriver;
	private String strDbHost;
	private String strDbPort;
	private String strOraSid;		
	private String strUserName;		
	private String strPassword;
	private String strUrl;
	private String strQuery;


	/**
	 * Index 0 is the row key; indexes 1 to 21 become values, so each measure holds
	 * columnValues.length - 1 entries.
	 */
	private String columnValues[] = {"Tablespace_Name","Block_Size","Initial_Extent","Next_Extent","Min_Extents","Max_Extents","Pct_Increase",
			"Min_Extlen","Status","Contents","Logging","Force_Logging","Extent_Management","Allocation_Type","Plugged_In","Segment_Space_Management"
			,"Def_Tab_Compression","Retention","Bigfile","Predicate_Evaluation","Encrypted","Compress_For"};

	public  OraTableSpace_cf(String[] args) {
		super(args);

		setMeasureCount(columnValues.length);

		strDbHost = targetHost;
		strDbPort = portNo;
		strOraSid = getValueForParam("info");
		strUserName = getValueForParam("user");
		strPassword = getValueForParam("password");
		strDriver = "oracle.jdbc.driver.OracleDriver";
		strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;

		strQuery = "SELECT * FROM DBA_TABLESPACES";

		setConfigInfoTestFlag(true);
		setSid(strOraSid);
    }

    public void computeMeasures(Hashtable prevMeasureKeysTable) {
    	Connection con = null;
    	Statement stmt = null;
    	ResultSet res = null;
    	int columnCount;
    	ArrayList dataList = null;
    	
    	try {


    		con = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);

			// Without a connection the method returns with no measures and leaves configError
			// unchanged.
			if (con == null) {
				return;
			}	   
    		stmt = con.createStatement();
    		res = stmt.executeQuery(strQuery);
    		res.getMetaData();
    		columnCount = columnValues.length;
    		Object objectValue = null;

    		int colIndexValue = 0;
            String s_colIndexValue = "";
    		while (res.next()) {
    			dataList = new ArrayList();
    			s_colIndexValue = res.getString(columnValues[0]);
    			try {
    				// A failure inside this loop is swallowed, leaving colIndexValue at the
    				// failing column for the padding step.
    				for (colIndexValue=1; colIndexValue < columnCount; colIndexValue++) {
    					objectValue = res.getString(columnValues[colIndexValue]);
    					if(objectValue != null) {
    						// size columns are reported in bytes
    						if(colIndexValue == 1 || colIndexValue == 2 || colIndexValue == 3 || colIndexValue == 6 || colIndexValue == 7)
    							dataList.add(objectValue+" Bytes");
    						else
    							dataList.add(objectValue);
    					} else {
    						dataList.add("-");
    					}
        			}
    			} catch (Exception e) {
     			}
    			// pad columns that could not be read
    			for(int i = colIndexValue-1; i < columnCount-1; i++) {
    				dataList.add("-");
    			}
    			// A failure at column k leaves k - 1 values, and padding adds columnCount - k
    			// dashes, so every row holds 21. For example, a failure at column 5 gives 4 values
    			// and 17 dashes; after a full pass nothing is added.
    			addNewMeasure(s_colIndexValue,dataList);
    			
    		}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		// Failures outside the column loop, such as a failed query, mark a configuration
    		// error, and rows added before the failure stay added.
    		configError = true;
    	} finally {
    		try {
    			if (res != null) res.close();
    			if (stmt != null) stmt.close();
    			if (con != null) con.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

	public static void main(String[] args) {

		OraTableSpace_cf agentTest = new OraTableSpace_cf(args);
		agentTest.computeMeasures(new Hashtable());
	}
}
