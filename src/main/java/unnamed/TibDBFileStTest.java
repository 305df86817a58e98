/*
 * Reads the status and access mode of each data file in a Tibero database and reports both as
 * numeric codes, one pair per file. The constructor reads the connection parameters and builds two
 * ordered lookup lists. computeMeasures connects through TbDataSource and runs one query over
 * v$datafile. For each row, statusCheck and access_modeCheck turn the text into list positions,
 * and the pair goes to addNewMeasure keyed by file name. The close helpers release the result set,
 * statement and connection on each exit path.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibDBFileStTest extends GenericTest
{	
    	private String tibSid 		= "";
    	private String username	= ""; 
    	private String password	= ""; 
    /**
     * Position in this list is the reported status code: OFFLINE 0, SYSTEM 1, ONLINE 2, RECOVER 3.
     * statusCheck reports 4 for any other text.
     */
    private ArrayList statusArrayList;
    /**
     * The access mode uses the same scheme: DISABLED 0, READ ONLY 1, READ WRITE 2.
     * access_modeCheck reports 3 for unknown text.
     */
    private ArrayList modeArrayList;
 
	public  TibDBFileStTest(String[] args)
	{
		super(args) ;
		setMeasureCount(measureCount);

		username 	= getValueForParam("username");
		password	= getValueForParam("password");
		tibSid 		= getValueForParam("tibero_sid");
		
        
        // A parameter that is absent or set to NULL or none, in any letter case, becomes empty, so
        // the URL and credentials never carry that word.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
        	password = "";
        }            
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
            tibSid = ""; 
        }

        
        statusArrayList = new ArrayList();
        statusArrayList.add("OFFLINE");
        statusArrayList.add("SYSTEM");
        statusArrayList.add("ONLINE");
        statusArrayList.add("RECOVER");
        modeArrayList = new ArrayList();
        modeArrayList.add("DISABLED");
        modeArrayList.add("READ ONLY");
        modeArrayList.add("READ WRITE");
	}

	public void computeMeasures(Hashtable measures)
	{
		
        Connection con 		= null ;
        Statement stmt		= null;
        ResultSet rs		= null;
        String tbUrl 		= "";
        String tbUser		= "";
        String tbPwd		= "";
        String value  		= "";
        
        ArrayList valList	= new ArrayList();
        
        String query = "select file#, name,status, enabled as access_mode from v$datafile";
        
        try
        {
        	            	// The URL has the form jdbc:tibero:thin:@host:port:sid, built from the
        	            	// inherited host and port and the tibero_sid parameter.
        	            	StringBuffer url	=	new StringBuffer("jdbc:tibero:thin:@");
			url.append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid);
			System.out.println("URL::" + url.toString());

		TbDataSource ds	=	new TbDataSource();
		ds.setURL(url.toString());
		ds.setUser(username);
		ds.setPassword(password);
		System.out.println("Bef Connection");

		try{
		 // A connection failure only prints its trace here. The null check below then logs it and
		 // returns, and the finally block still runs.
		 con=ds.getConnection();
		}catch(Exception eConnection){
			eConnection.printStackTrace();
		}
         
            if(con == null) {                                
                logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid);
                return;
            }

        	//Create the statement object            
 			try {
 			    stmt 	= con.createStatement();
 			} catch(Exception e) {
			    logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
	            e.printStackTrace();
	            closeConn(con);
	            return;
		    }
			
            System.out.println("[TibDBFileStTest ] Used Query is : " + query);
			rs 		= stmt.executeQuery(query);

			while (rs.next())
			{
        		rs.getString(1).trim();
        	        String name 	= rs.getString(2).trim();
			// Trimming and upper-casing make the lookup tolerant of case and padding, so " online
			// " maps to 2. A null column makes trim throw, and the outer catch then ends
			// processing of the remaining rows.
			String status	= rs.getString(3).trim().toUpperCase();
			String access_mode = rs.getString(4).trim().toUpperCase();
                  
            	valList		= new ArrayList();
			
            	int DBF_status			= statusCheck(status);
            	
            	int oracle_DBFaccess_Mode	= access_modeCheck(access_mode);

            	// Measure order is fixed: status code first, then access-mode code.
            	valList.add(new Double(DBF_status));
            	valList.add(new Double(oracle_DBFaccess_Mode));
			
			System.out.println("[TibDBFileStTest] DBF name  " + name + "\t Measures " + valList.toString());
			addNewMeasure(name, valList);

			}
			// These are closed as soon as the rows are read. The finally block closes them again,
			// which JDBC treats as a no-op on objects that are already closed.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);	
						 
		}	
        catch(Exception e)
        {
            logToErrorFile("Error :", entity + "  computeMeasures() targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid, e.toString());
            e.printStackTrace();
		}
        finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);	
        }
	}
    private int statusCheck(String stValue)
    {           
        // indexOf matches with equals, so only exact upper-case text counts. A result of -1
        // becomes 4.
        int tmpValue = statusArrayList.indexOf(stValue);
        if(tmpValue == -1){                   //### Unknown
            tmpValue = 4;
        }
        else if(tmpValue > -1 && tmpValue <= 3){
                          
        }
        else {
            tmpValue = 4;  
        }
			
        
        System.out.println("[TibDBFileStTest] Oracle DBF Status value is   :"+tmpValue);
        return tmpValue;
    }
    private int access_modeCheck(String MValue)
    {           
        // READ ONLY and READ WRITE match only with exactly one inner space. A result of -1 becomes
        // 3.
        int myTempVal = modeArrayList.indexOf(MValue);
        if(myTempVal == -1){                   //### Unknown
            myTempVal = 3;
        }
        else if(myTempVal > -1 && myTempVal <= 2){
                          
        }
        else {
            myTempVal = 3;  
        }
			
        
        System.out.println("[TibDBFileStTest] oracle DBF Access Mode Value is     :"+myTempVal);
        return myTempVal;
    }
    
    /**
     * The close helpers skip null and catch close errors, so cleanup in finally never throws.
     * Setting the parameter to null clears only the local copy.
     */
    private void closeRs(ResultSet rs)
	{
		try {
			if(rs != null) {
				rs.close();
				rs = null;
			}
		} catch(Exception e) {}
	}

	private void closeStmt(Statement stmt)
	{
		try {
			if(stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable th) {
			th.printStackTrace();
		}
	}

	private void closeConn(Connection con)
	{
		try {
			if(con != null){
				con.close();
				con = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable th) {
			th.printStackTrace();
		}
	}
       
	/**
	 * Runs one poll from the command line with the given arguments.
	 */
	public static void main(String args[])
	{        
        new TibDBFileStTest(args).computeMeasures(new Hashtable());
    }
}
