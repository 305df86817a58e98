/*
 * Reports, as one measure, how many Oracle data files need media recovery or show an error, and
 * collects one detail line per such file across the cluster instances. The constructor normalizes
 * the connection parameters and sets the shared field separator once. computeMeasures connects,
 * runs the count query and then the detail query on the same statement, and puts the detail lines
 * in the public ddMeasures list. A null connection or any failure reports measureCount values of
 * -1.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDatFileErTest  extends  GenericTest {
	private  String 	username = "";
	private  String 	password = "";
	private String 	oraSid = "";
	/**
	 * Detail lines from the latest run: instance, file number, status, error, recover flag,
	 * tablespace and file name, joined by fieldSep.
	 */
	public ArrayList ddMeasures = new ArrayList();
	private boolean service = true;
	private String serviceName = "";
	private static String sync0 = new String("x");
	private static String  fieldSep = new String("");
	private double defValue = -1.0;
	private final static double DEFAULT_MINUS_ONE = -1;

	public OraRacDatFileErTest(String[] argsAry) {
		super(argsAry);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		if (username == null) username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		// "NULL", "none" or a missing value becomes an empty string; service stays true only when
		// a non-empty service name is given.
		if (username == null 
				|| username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none"))
				username = "";

			if (password == null 
				|| password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none"))
				password = "";

			if (oraSid == null 
					|| oraSid.equalsIgnoreCase("NULL")
					|| oraSid.equalsIgnoreCase("none"))
				oraSid = "";
			
			if (serviceName == null
				|| serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
				service = false;
			
			
		  // The static separator is fetched once under the sync0 lock, checked again inside it,
		  // and shared by every instance of the class.
		  if (fieldSep.length() == 0)  {
				synchronized(sync0)  {
						if (fieldSep.length() == 0)  {
							EgTesterInfo tinfo = new EgTesterInfo("agent");
							fieldSep = tinfo.getDDSeparator1();
						}
				}
			}
		 needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable dbCriteria) {

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		// query counts rows from v$datafile_header, while query1 reads the cluster-wide gV$ view,
		// which returns rows per instance, so the count and the number of detail lines can differ.
		String query ="SELECT count(file#) l_missing_media_files FROM v$datafile_header WHERE recover ='YES' OR error is not null";
		String query1="SELECT 'DB0'||inst_id, FILE# as fileno, STATUS, ERROR, RECOVER, TABLESPACE_NAME, NAME  FROM   gV$DATAFILE_HEADER  WHERE  RECOVER = 'YES' OR error is not null";

		System.out.println("          OraRacDataFileErTest queryStmt            \t"+ query );
		try
		{
			try 
			{
				System.out.println("OraRacDatFileErTest before getting connection targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
				conn =ConnectionManager.getOraClstrConn(entity, this.targetHost, this.portNo, this.oraSid, service, this.serviceName, this.username, this.password, this.debug);
				// Without a connection, one list of measureCount values of -1 is reported and
				// nothing is queried.
				if (conn == null) {
					logToErrorFile("Error  :", entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
					System.out.println("OraRacDatFileErTest connection is null targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
					ArrayList waitList = new ArrayList();
					for (int i = 0; i < this.measureCount ; i ++)
					{
						waitList.add(new Double(this.DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+ waitList);
					addNewMeasure(waitList);
					return;
				}
				
				System.out.println("OraRacDatFileErTest connection is established targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());

				try
				{
					st = conn.createStatement();
				}
				catch (Exception e)
				{
					logToErrorFile("Error :", entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
					e.printStackTrace();
					// If the statement cannot be created, the connection is closed and the method
					// returns without reporting.
					closeConn(conn);
					return;
				}	

				System.out.println("OraRacDatFileErTest statement is created targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());

					System.out.println("OraRacDatFileErTest before executing query targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
					rs = st.executeQuery(query);
					System.out.println("OraRacDatFileErTest after executing query targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());

					ArrayList listOfValues = new ArrayList();
					String  fileno = "";
					String  status = ""; 
					// Reset only once the count query has run, so a null connection or a statement
					// failure leaves the previous run's detail lines in place.
					ddMeasures = new ArrayList();

					if (rs == null) {
						System.out.println("OraRacDatFileErTest==>   rset==null "  );
					}	
					// The count query returns one row; the loop keeps the last value it reads.
					while(rs.next()){
						
						 fileno = rs.getString("L_MISSING_MEDIA_FILES");
						
					}
					// rs is set to null here so the finally block does not close it a second time.
					closeRset(rs); rs=null;
					if ( fileno != null)	{
							// The count text is parsed into a Double; a non-numeric value throws,
							// and the catch below then reports -1.
							listOfValues.add(new Double(fileno.trim()));	
					}
					addNewMeasure(listOfValues);
							
					System.out.println("OraRacDatFileErTest before executing ddquery targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
					rs1= st.executeQuery(query1);
					System.out.println("OraRacDatFileErTest after executing ddquery targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());

					if (rs1 == null) {
						System.out.println("OraRacDatFileErTest===>   dd query null   \t"  );
					}
					String file_id="";
					String file_stat = "";
					String error="";
					String recover=""; 
					String table_space="";
					String file_name = "";
					String ddMsg = "";
					String inst_id="";

					// Each flagged file on each instance becomes one line, such as DB01, 5,
					// ONLINE, an error text, YES, a tablespace and a path joined by fieldSep; a
					// null column appears as the text null.
					while(rs1.next()){
						file_id= rs1.getString("fileno");
						file_stat = rs1.getString("status");
						error= rs1.getString("error");
						recover = rs1.getString("recover");
						table_space = rs1.getString("tablespace_name");
						file_name = rs1.getString("name");
						// Reads the first column by position, because query1 selects it only as an
						// unaliased 'DB0'||inst_id expression.
						inst_id = rs1.getString(1);
						
						ddMsg = inst_id + fieldSep + file_id + fieldSep + file_stat + fieldSep + error + fieldSep + recover + fieldSep + table_space + fieldSep + file_name;

						ddMeasures.add(ddMsg);
						
					}	

					// Closed here on success; the finally block repeats these closes, which JDBC
					// treats as no-ops on closed objects.
					closeRset(rs1);
					closeStmt(st);
					closeConn(conn);
		}catch (Exception e) {
			// A failure in either query or in parsing the count reports measureCount values of -1.
			logToErrorFile("Error :", entity+" computeMeasure() Exception while uploading reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
			e.printStackTrace();
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.measureCount ; i ++)
			{
				list.add(new Double(this.DEFAULT_MINUS_ONE));
			}
			System.out.println("Adding MeasureList :"+ list);
			addNewMeasure(list);
		}
		}finally{
			try{
				closeRset(rs);
				closeRset(rs1);
				closeStmt(st);
				closeConn(conn);
			}catch(Exception e){
				e.printStackTrace();
			}	
		}	
  }
	
	/**
	 * The close helpers ignore errors, and setting the parameter to null affects only the local
	 * copy.
	 */
	void closeRset(ResultSet rs)
	{
		try
		{
			if( rs != null)	rs.close();	
			rs=null;
		}
		catch (Exception e)
		{
			rs=null;
			
		}	
	}
	
	void closeStmt(Statement st)
	{
		try
		{
			if( st != null)	st.close();	
			st=null;
		}
		catch (Exception e)
		{
			st=null;
	
		}		
	}
	
	void closeConn(Connection conn)
	{
		try
		{
			if( conn != null)	conn.close();	
			conn=null;
		}
		catch (Exception e)
		{
			conn=null;

		}		
	}

	/**
	 * Runs one measurement from the command line; computeMeasures does not read the empty table.
	 */
	public static void main(String[] argv) {

		OraRacDatFileErTest obj = new OraRacDatFileErTest(argv);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}

 }
