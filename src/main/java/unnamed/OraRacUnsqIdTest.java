/*
 * Samples Oracle undo statistics across a cluster and reports them per instance and query. The
 * constructor normalises the connection parameters. computeMeasures then opens a cluster
 * connection and reads up to four recent gv$undostat rows that have a positive maximum query
 * length. For each row it adds five measures under a name built from the instance label and the
 * longest-running query id. Names reported after a successful query are kept in prevInfoList, so
 * that when the connection, statement or query fails in a later run, each of them is reported with
 * -1 values instead of disappearing.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handles oracle Cluster environments
 */
public class OraRacUnsqIdTest extends GenericTest
{
	private String oraSid	  	= "";
	private String userName 	= "";
	private String userPasswd 	= ""; 
	/**
	 * False when servicename is missing, "NULL", "none" or empty; it is passed to the connection
	 * manager together with serviceName.
	 */
	private boolean service = true;	
	private String serviceName = ""; 

	private static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Names reported by the most recent run whose query ran; every failure path reports -1 for
	 * each of them.
	 */
	private ArrayList prevInfoList=new ArrayList();

	public OraRacUnsqIdTest(String []args)
	{
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;

		// Retrieving the SID, UserName and Password
		oraSid 		= getValueForParam("orasid");
		userName 	= getValueForParam("username");
		
		if(userName == null )
		{	
			userName = getValueForParam("user");
		}
		userPasswd 	= getValueForParam("password");
		serviceName = getValueForParam("servicename");	
		
		if (oraSid == null)
		{
			oraSid = getValueForParam("sid");
		}
		// The literals "NULL" and "none" in any case, and an empty value, all mean no value and
		// become an empty string; for the service name they clear the service flag instead.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || (userName.length()) == 0)
		{
			userName = "";
		}
		if(oraSid 	== null || oraSid.equalsIgnoreCase("NULL") 	|| oraSid.equalsIgnoreCase("none") || (oraSid.length()) == 0)
		{
			oraSid 	= "";
		}
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL")|| userPasswd.equalsIgnoreCase("none") || (userPasswd.length()) == 0)
		{
			userPasswd = "";
		}
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
		{
			service = false;
		}
	}

	@Override
	public void computeMeasures(Hashtable p_info)
	{
		// The inner query orders by newest BEGIN_TIME then instance, rownum < 5 keeps at most four
		// of those rows, and the outer order sorts them by the DB label, such as DB01 for INST_ID
		// 1.
		StringBuffer statement = new StringBuffer("select * from (select to_char(BEGIN_TIME,'YYMMDD:HH24MISS') TIME, ");
		statement.append("'DB0'||INST_ID DB, MAXQUERYID, MAXQUERYLEN, ACTIVEBLKS,UNEXPIREDBLKS, EXPIREDBLKS, ");
		statement.append("TUNED_UNDORETENTION from gv$undostat where maxquerylen > 0 order by BEGIN_TIME desc, INST_ID) where rownum < 5 order by DB");
		
		String str_stmt = statement.toString();
		
		if(debug)
			System.out.println("OraRacUnsqIdTest" + ".............." + str_stmt );
		
		Connection dbConnection = null;
		Statement stmt			= null;
		ResultSet rs			= null;
		
		try
		{
			//Try connecting to the Oracle Database through Connection manager for Cluster environments
			dbConnection = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,userName, userPasswd, debug);
			// With no connection, each name from the last successful query is reported with
			// measureCount values of -1, and the run ends without querying.
			if(dbConnection == null)
			{
				System.out.println("Connection is null ");
				logToErrorFile("Error"+"  :",entity,"Connection is null"+" for "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
						
				for(int i=0;i<prevInfoList.size();i++){
								
					ArrayList measureList=new ArrayList();
					String info = (String)prevInfoList.get(i);
					for(int j=0; j<measureCount; j++)
					{
								measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+measureList);
					addNewMeasure(info,measureList);
								
				}
				return;
			}
			try
			{
				// A failing createStatement is logged and rethrown to the outer catch, which
				// reports -1 for the previous names.
				stmt = dbConnection.createStatement();	
			}catch(Exception e){				
				e.printStackTrace();
				logToErrorFile("Error"+" :",entity+" Failed to Create Statement" + " "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
				closeConn(dbConnection);
				throw e;
			}
			String key = null;
			rs = stmt.executeQuery(str_stmt);
			// Cleared only after the query has run, so the list survives a failed connection,
			// statement or query for the next run.
			prevInfoList=new ArrayList();
			while(rs.next())
			{		
				ArrayList measureList = new ArrayList();
				
				// Column 2 is the DB label and column 3 is MAXQUERYID; a null in either, or in
				// columns 4 to 8, throws in trim or in the Double constructor and sends the run to
				// the catch block.
				String reportName = rs.getString(2);
				String sqlid = rs.getString(3);
				
				sqlid = sqlid.trim();			
				reportName = reportName.trim();
				key = reportName.toUpperCase() + ":" + sqlid.toUpperCase();		
				
				String maxQryLen = rs.getString(4);
				String activeBlks = rs.getString(5);
				String unexpiredBlks = rs.getString(6);
				String expiredBlks = rs.getString(7);
				String tunedUndo  = rs.getString(8);
				
				// Measure order is fixed: max query length, active blocks, unexpired blocks,
				// expired blocks, then tuned undo retention.
				measureList.add(new Double(maxQryLen));
				measureList.add(new Double(activeBlks));
				measureList.add(new Double(unexpiredBlks));
				measureList.add(new Double(expiredBlks));
				measureList.add(new Double(tunedUndo));
				
				if(debug)
				{
					System.out.println("[OraRacUnsqIdTest]:====>info:=="+reportName+"_"+sqlid);
					System.out.println("[OraRacUnsqIdTest]:====>maxQryLen:=="+maxQryLen);					
					System.out.println("[OraRacUnsqIdTest]:====>actBlks:=="+activeBlks);
					System.out.println("[OraRacUnsqIdTest]:====>unExpBlks:=="+unexpiredBlks);					
					System.out.println("[OraRacUnsqIdTest]:====>expBlks:=="+expiredBlks);	
					System.out.println("[OraRacUnsqIdTest]:====>tunedUndo:=="+tunedUndo);
					System.out.println("[OraRacUnsqIdTest]:====>measureList:=="+measureList);					 		
				}
				// The name joins the trimmed label and query id with an underscore, e.g. DB01 and
				// query id abc give DB01_abc; two rows with the same pair are passed under the
				// same name.
				addNewMeasure(reportName+"_"+sqlid,measureList);
				prevInfoList.add(reportName+"_"+sqlid);
			}
			
			// finally repeats these closes; each helper skips null and swallows any exception.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(dbConnection);
		}
		catch(Exception p_sqlexception)
		{
			// On any failure, including one partway through the rows, every name then in
			// prevInfoList gets -1 values; once the query has run, that list holds only the rows
			// added so far in this run.
			logToErrorFile("[OraRacUnsqIdTest] compute Measure()","Exception while uploading ",p_sqlexception.toString());
			p_sqlexception.printStackTrace();
			for(int i=0;i<prevInfoList.size();i++){
				
				ArrayList measureList=new ArrayList();
				String info = (String)prevInfoList.get(i);
					for(int j=0; j<measureCount; j++)
					{
								measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+measureList);
					addNewMeasure(info,measureList);
								
				}
	    }
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(dbConnection);
		}
		
	}
	//To close an opened Resultset object
	void closeRs(ResultSet rs)
	{
		try
		{
			if( rs != null)
				rs.close();
			rs = null;
		}
		catch(Exception ex)
		{
			rs = null;
		}
	}
	
	//To close an opened Statement object
	void closeStmt(Statement stmt)
	{
		try
		{
			if( stmt != null)
				stmt.close();
			stmt = null;
		}
		catch(Exception ex)
		{
			stmt = null;
		}
	}

	//To close an opened Connection object
	void closeConn(Connection conn)
	{
		try
		{
			if(conn != null)
				conn.close();
			conn = null;
		}
		catch(Exception ex)
		{
			conn = null;
		}
	}
		
	/**
	 * Runs a single measurement cycle from the command line with an empty info table.
	 */
	public static void main(String []args)
	{
		Hashtable hash = new Hashtable();
		new OraRacUnsqIdTest(args).computeMeasures(hash);
	}

}
