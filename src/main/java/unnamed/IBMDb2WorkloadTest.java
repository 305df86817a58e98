/*
 * Collects DB2 statement workload measures through snapshot table functions over JDBC. Each run of
 * computeMeasures opens one connection through DB2JdbcHelper, creates one Statement, and calls
 * five query methods in a fixed order: user CPU, system CPU, elapsed time, direct read rate and
 * direct write rate. Each query method appends its top value to the shared measureList, or -5 when
 * the connection is missing or the query fails, and returns separator-joined detail lines that are
 * stored in the public list fields. After the five calls, measureList goes to addNewMeasure, so
 * the call order fixes the position of each measure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IBMDb2WorkloadTest extends GenericTest {
  /**
   * Matches the five query methods, each of which normally contributes one measure to measureList.
   */
  private static final int MEASURES_COUNT = 5;
  
   private String user;
  private String password;
  private String dbName;
  /**
   * Holds the detail line built for the latest row; every query method overwrites it for each row
   * it reads.
   */
  private String ddLine="";
  /**
   * Static so the separator is loaded once for all instances; a length of zero means the
   * constructor has not loaded it yet.
   */
  private static String fieldSep = new String("");
  /**
   * Lock object that guards the one-time loading of fieldSep in the constructor.
   */
  private static String sync0 = new String("x");
  /**
   * Set by computeMeasures; each query method checks it for null before running its SQL.
   */
  private Connection conn =null;
  /**
   * Caps the rows each query returns through FETCH FIRST n ROWS ONLY, and so the number of detail
   * lines per list.
   */
  private int ddCount = 5;
  /**
   * The five public lists hold the detail lines from the last run; computeMeasures replaces them
   * and freeTest empties them.
   */
  public ArrayList usrCpuTime = new ArrayList();
  public ArrayList sysCpuTime = new ArrayList();
  public ArrayList elapsedTime = new ArrayList();
  public ArrayList directReads = new ArrayList();
  public ArrayList directWrites = new ArrayList();
  /**
   * Receives one value per query method in call order, and is recreated at the start of every
   * computeMeasures call.
   */
  private ArrayList measureList = new ArrayList();
  DB2JdbcHelper jdbc =null;
  
  /**
   * Resets the five detail lists; measureList is left alone because computeMeasures rebuilds it
   * anyway.
   */
  @Override
  public void freeTest() {
  usrCpuTime = new ArrayList();
  sysCpuTime = new ArrayList();
  elapsedTime = new ArrayList();
  directReads = new ArrayList();
  directWrites = new ArrayList();
  
  }


  /**
   * Runs a single collection pass with an empty record.
   */
  public static void main(String[] args) {
     (new IBMDb2WorkloadTest(args)).computeMeasures(new Hashtable());
  }

  //Constructors.
  public IBMDb2WorkloadTest(String[] params) {
    super(params);
    isDynamicInfoTest = true; 
    // Declares how many measures each run reports, which must stay in step with the number of
    // query methods that append to measureList.
    setMeasureCount(MEASURES_COUNT);  

   
    user = getValueForParam("user");
    password = getValueForParam("password");
    dbName = getValueForParam("database");
    String tempDDCount = getValueForParam("ddCount");
    // A missing value or the words NULL or none, in any case, become an empty user or password.
    if(user == null || user.equalsIgnoreCase("NULL") ||user.equalsIgnoreCase("none") )
       user= "";
    if(password == null || password.equalsIgnoreCase("NULL") ||password.equalsIgnoreCase("none") )
       password= "";
    		   
   // A value of none keeps the default of 5, and a non-numeric value such as "abc" also falls back
   // to 5 after the stack trace is printed.
   if(tempDDCount != null && !tempDDCount.equalsIgnoreCase("none")){
    try{
    	ddCount = Integer.parseInt(tempDDCount);
     }
     catch ( NumberFormatException e){
    	ddCount = 5;
     		
     		e.printStackTrace();
     }
     	}
    // The outer check skips the lock once the separator is loaded; the inner check stops a second
    // thread that waited on the lock from loading it again.
    if (fieldSep.length() ==0)  {
        synchronized (sync0) {
          if (fieldSep.length() ==0) {
            fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
          }
        }
      }
    
  }
  

  @Override
  public void computeMeasures(Hashtable record) {
	   Statement stmt = null;   
		ResultSet lrs = null;
		// Both are reset so that a failed connection or the measures of an earlier run do not leak
		// into this run.
		conn =null;
	  measureList = new ArrayList();
	  try {  
		   // targetHost and portNo come from the superclass; any failure here is only printed,
		   // leaving conn null.
		   jdbc = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
		  System.out.println("IBMDb2WorkloadTest before getting connection targetHost:"+targetHost + " CurrentTime:" + new Date());
		  conn = jdbc.getConnection();
		
	 }catch(Exception e){e.printStackTrace();}  
	 
	  // Without a connection the run ends here, and no measures are reported for it.
	  if(conn == null){
		   System.out.println("IBMDb2WorkloadTest Connection is null" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
		  return;
	  }
	 System.out.println("IBMDb2WorkloadTest after getting connection targetHost:"+targetHost + " CurrentTime:" + new Date());	 
	 
	try
	 {
		System.out.println("IBMDb2WorkloadTest before creating statement targetHost:"+targetHost + " CurrentTime:" + new Date());
		 stmt = conn.createStatement();	
		 System.out.println("IBMDb2WorkloadTest after creating statement targetHost:"+targetHost + " CurrentTime:" + new Date());
	   
	    // The order of these five calls fixes the order of values in measureList, because each
	    // call appends to it.
	    usrCpuTime=getUsrCpuTime(stmt);
	    sysCpuTime=getSysCpuTime(stmt);
	    elapsedTime = getElapsedTime(stmt);
	    directReads = getDirectReads(stmt);
	    directWrites = getDirectWrites(stmt);
	   
	   

	    System.out.println("measureList:"+measureList);
	    addNewMeasure(measureList);
         
     
	
	 }
	
	
	
	catch(Exception e){
	
	 	e.printStackTrace();
	      
	}finally{	  
   		// jdbc is non-null here, because conn could only be set after the helper was built.
   		jdbc.closeStatement(stmt); 
       jdbc.closeConnection(conn);
    }
  }
	
	   /**
	    * Runs the user-CPU query, adds the top row's user CPU time in seconds to measureList, and
	    * returns one detail line per row with user CPU first.
	    */
	   private ArrayList getUsrCpuTime(Statement stmt){
		   String historicalData="";
		   ResultSet rs = null;
		   ArrayList<String> qresultList = new ArrayList<String>();
		   double rcDouble=0,usrCpuTime=0,usrCpuTimems=0,sysCpuTime=0,sysCpuTimems=0,elapsedTime=0,elapsedTimems=0,directreads=0,directwrites=0;
		   String agentidString = "",dbname = "", stmttext = "";
                   int rowCount=1;
		   // Marks that no measure has been added yet, so that only the top row supplies it.
		   boolean isfirstRow =true;
		   // Rows are sorted descending, so the first row, whose value becomes the measure, has the
		   // largest user CPU time.
		   String sql = "select \t"
                              +"a.AGENT_ID,"
                              +"a.DB_NAME,"
                              +"a.STMT_USR_CPU_TIME_S,"
                              +"a.STMT_USR_CPU_TIME_MS,"
                              +"a.STMT_SYS_CPU_TIME_S,"
                              +"a.STMT_SYS_CPU_TIME_MS,"
                              +"a.STMT_ELAPSED_TIME_S,"
                              +"a.STMT_ELAPSED_TIME_MS,"
                              +"a.STMT_TEXT,"
                              +"t.DIRECT_READS,"
                              +"t.DIRECT_WRITES "                              
                              +"from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T on a.AGENT_ID = t.AGENT_ID where STMT_USR_CPU_TIME_S > 0 order by STMT_USR_CPU_TIME_S DESC, STMT_USR_CPU_TIME_MS DESC FETCH FIRST "+ddCount + " ROWS ONLY";
                  
		// Adds -5 as the measure when there is no connection, so measureList keeps one entry for
		// this query.
		try{
			if(conn == null){				 
				   System.out.println("IBMDb2WorkloadTest connection is null in getUsrCpuTime" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
				   measureList.add(new Double(-5));
				   return qresultList; 			   
			   	}
			
			   // A fresh statement is created on the shared connection only when the caller passes
			   // none.
			   if(stmt == null)
			   stmt = conn.createStatement();		   	  
			   System.out.println("IBMDb2WorkloadTest before executing getUsrCpuTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());	  
			   rs = stmt.executeQuery(sql);
			   System.out.println("IBMDb2WorkloadTest after executing getUsrCpuTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
			   
			   
			   while(rs.next()){
				  
	                       agentidString = rs.getString(1);
	                       dbname =  rs.getString(2);
			       usrCpuTime = rs.getDouble(3);		    
			       usrCpuTimems = rs.getDouble(4);	
                               sysCpuTime = rs.getDouble(5);	
                               sysCpuTimems = rs.getDouble(6);	
                               elapsedTime=rs.getDouble(7);
                               elapsedTimems=rs.getDouble(8);
                               stmttext=rs.getString(9);
                               directreads=rs.getDouble(10);
                               directwrites=rs.getDouble(11);                               
                               
				   // A null, blank or literal "null" statement text becomes "-", so the last field
				   // of the line is never empty.
				   if(stmttext == null || stmttext.trim().equalsIgnoreCase("null") ||stmttext.trim().length() == 0)
				   stmttext = "-";
				   
				    
				   
		            // Each _MS column is divided by 1,000,000 and added to its seconds column; for
		            // example, 2 and 500000 give 2.5.
		            if(usrCpuTimems >0)
					   usrCpuTime = usrCpuTime + (usrCpuTimems/1000000);	
					if(sysCpuTimems > 0 )
						sysCpuTime = sysCpuTime +(sysCpuTimems/1000000);
					if(elapsedTimems > 0)
						elapsedTime = elapsedTime +(elapsedTimems/1000000);
				   // The three times are passed to the inherited round with 4 as its second
				   // argument, and its String results go into the line.
				   String tempusrCputime = round(usrCpuTime,4);
				   String tempsysCpuTime = round(sysCpuTime,4);
				   String tempelapsedTime = round(elapsedTime,4);
				
				
				   // Because of the descending sort, the value added here is the largest user CPU
				   // time among the returned rows.
				   if(isfirstRow==true){
					 isfirstRow = false;
				     measureList.add(new Double(usrCpuTime));
				   }			   
					// Field order is agent, database, user CPU, system CPU, elapsed, direct reads,
					// direct writes, text; the reads and writes are doubles and print as values
					// such as 10.0.
					ddLine = agentidString+fieldSep+dbname+fieldSep +tempusrCputime+fieldSep+tempsysCpuTime+fieldSep+tempelapsedTime+fieldSep+directreads+fieldSep+directwrites+fieldSep+stmttext;
					qresultList.add(ddLine); 
				   
				   System.out.println("DDline is:"+qresultList);					
			}
			   // With no rows, usrCpuTime still holds its initial 0, so the measure becomes 0.
			   if(isfirstRow==true){							
			     measureList.add(new Double(usrCpuTime));			   }
			
				jdbc.closeResultSet(rs);
				// Nulling rs keeps the finally block from closing it a second time.
				rs = null;
			
		}catch(Exception e){
			e.printStackTrace();
			// A failed query still adds one entry, -5, in place of the measure for this query.
			measureList.add(new Double(-5)); 	    			   
			return qresultList;
			
		}finally{
			if(rs != null)
				jdbc.closeResultSet(rs);
		}		
		
		return qresultList;
		}
	   
	   /**
	    * Same flow as getUsrCpuTime, but filtered and sorted on system CPU time, with the system
	    * CPU time as the measure.
	    */
	   private ArrayList getSysCpuTime(Statement stmt){
		   String historicalData="";
		   ResultSet rs = null;
		   ArrayList<String> qresultList = new ArrayList<String>();
		   double rcDouble=0,usrCpuTime=0,usrCpuTimems=0,sysCpuTime=0,sysCpuTimems=0,elapsedTime=0,elapsedTimems=0,directreads=0,directwrites=0;
		   String agentidString = "",dbname = "", stmttext = "";
		   int rowCount=1;
		   boolean isfirstRow =true;
		   String sql = "select \t"
			   	  +"a.AGENT_ID,"
			   	  +"a.DB_NAME,"
			   	  +"a.STMT_USR_CPU_TIME_S,"
			   	  +"a.STMT_USR_CPU_TIME_MS,"
			   	  +"a.STMT_SYS_CPU_TIME_S,"
			   	  +"a.STMT_SYS_CPU_TIME_MS,"
			   	  +"a.STMT_ELAPSED_TIME_S,"
			   	  +"a.STMT_ELAPSED_TIME_MS,"
			   	  +"a.STMT_TEXT,"
			   	  +"t.DIRECT_READS,"
			   	  +"t.DIRECT_WRITES "    			   
			   	  +"from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T on a.AGENT_ID = t.AGENT_ID where STMT_SYS_CPU_TIME_S > 0 order by STMT_SYS_CPU_TIME_S DESC, STMT_SYS_CPU_TIME_MS DESC FETCH FIRST "+ddCount + " ROWS ONLY";
          
		try{
			if(conn == null){				 
				   System.out.println("IBMDb2WorkloadTest connection is null in getSysCpuTime" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
				   measureList.add(new Double(-5));
				   return qresultList; 			   
			   	}
			
			   if(stmt == null)
			   stmt = conn.createStatement();		   	  
			   System.out.println("IBMDb2WorkloadTest before executing getSysCpuTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());	  
			   rs = stmt.executeQuery(sql);
			   System.out.println("IBMDb2WorkloadTest after executing getSysCpuTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
			   
			   
			   while(rs.next()){
				  
	               agentidString = rs.getString(1);
	               dbname =  rs.getString(2);
			       usrCpuTime = rs.getDouble(3);		    
	               usrCpuTimems = rs.getDouble(4);	
                   sysCpuTime = rs.getDouble(5);	
                   sysCpuTimems = rs.getDouble(6);	
                   elapsedTime=rs.getDouble(7);
                   elapsedTimems=rs.getDouble(8);
                   stmttext=rs.getString(9);
                   directreads=rs.getDouble(10);
                   directwrites=rs.getDouble(11);                               
                               
				   if(stmttext == null || stmttext.trim().equalsIgnoreCase("null") ||stmttext.trim().length() == 0)
				   stmttext = "-";
				   				   
				   
		            if(usrCpuTimems >0)
					   usrCpuTime = usrCpuTime + (usrCpuTimems/1000000);	
					if(sysCpuTimems > 0 )
						sysCpuTime = sysCpuTime +(sysCpuTimems/1000000);
					if(elapsedTimems > 0)
						elapsedTime = elapsedTime +(elapsedTimems/1000000);
				   String tempusrCputime = round(usrCpuTime,4);
				   String tempsysCpuTime = round(sysCpuTime,4);
				   String tempelapsedTime = round(elapsedTime,4);				
				
				   if(isfirstRow==true){
					 isfirstRow = false;
				     // The first row has the largest system CPU time, which becomes the second
				     // value in measureList.
				     measureList.add(new Double(sysCpuTime));
				   }			   
				   // System CPU comes before user CPU here, so the third field of these lines is
				   // system CPU.
				   ddLine = agentidString+fieldSep+dbname+fieldSep +tempsysCpuTime+fieldSep+tempusrCputime+fieldSep+tempelapsedTime+fieldSep+directreads+fieldSep+directwrites+fieldSep+stmttext;					
					qresultList.add(ddLine); 
				   
				   System.out.println("DDline is:"+qresultList);					
			}
			   // With no rows the measure is the initial 0.
			   if(isfirstRow==true){							
			     measureList.add(new Double(sysCpuTime));			   }
			
				jdbc.closeResultSet(rs);
				rs = null;
			
		}catch(Exception e){
			e.printStackTrace();
			measureList.add(new Double(-5)); 	    			   
			return qresultList;
			
		}finally{
			if(rs != null)
				jdbc.closeResultSet(rs);
		}
		
		return qresultList;
		} 
	   


   
	   
	   /**
	    * Same flow as getUsrCpuTime, but filtered and sorted on elapsed time, with the largest
	    * elapsed time as the measure.
	    */
	   private ArrayList getElapsedTime(Statement stmt){
		   String historicalData="";
		   ResultSet rs = null;
		   ArrayList<String> qresultList = new ArrayList<String>();
		   double rcDouble=0,usrCpuTime=0,usrCpuTimems=0,sysCpuTime=0,sysCpuTimems=0,elapsedTime=0,elapsedTimems=0,directreads=0,directwrites=0;
		   String agentidString = "",dbname = "", stmttext = "";
		   int rowCount=1;
		   boolean isfirstRow =true;
		   String sql = "select \t"
			   + "a.AGENT_ID,"
			   + "a.DB_NAME,"
			   + "a.STMT_USR_CPU_TIME_S,"
			   + "a.STMT_USR_CPU_TIME_MS,"
			   + "a.STMT_SYS_CPU_TIME_S,"
			   + "a.STMT_SYS_CPU_TIME_MS,"
			   + "a.STMT_ELAPSED_TIME_S,"
			   + "a.STMT_ELAPSED_TIME_MS,"
			   + "a.STMT_TEXT,"
			   + "t.DIRECT_READS,"
			   + "t.DIRECT_WRITES "    			   
			   + "from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T on a.AGENT_ID = t.AGENT_ID where STMT_ELAPSED_TIME_S > 0 order by STMT_ELAPSED_TIME_S DESC, STMT_ELAPSED_TIME_MS DESC FETCH FIRST "+ddCount + " ROWS ONLY";
          
		try{
			if(conn == null){				 
				   System.out.println("IBMDb2WorkloadTest connection is null in getElapsedTime" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
				   measureList.add(new Double(-5));
				   return qresultList; 			   
			   	}
			
			   if(stmt == null)
			   stmt = conn.createStatement();		   	  
			   System.out.println("IBMDb2WorkloadTest before executing getElapsedTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());	  
			   rs = stmt.executeQuery(sql);
			   System.out.println("IBMDb2WorkloadTest after executing getElapsedTime query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
			   
			   
			   while(rs.next()){
				  
	                       agentidString = rs.getString(1);
	                       dbname =  rs.getString(2);
			       usrCpuTime = rs.getDouble(3);		    
			       usrCpuTimems = rs.getDouble(4);	
                               sysCpuTime = rs.getDouble(5);	
                               sysCpuTimems = rs.getDouble(6);	
                               elapsedTime=rs.getDouble(7);
                               elapsedTimems=rs.getDouble(8);
                               stmttext=rs.getString(9);
                               directreads=rs.getDouble(10);
                               directwrites=rs.getDouble(11);                               
                               
				   if(stmttext == null || stmttext.trim().equalsIgnoreCase("null") ||stmttext.trim().length() == 0)
				   stmttext = "-";
				   				   
				   
		            if(usrCpuTimems >0)
					   usrCpuTime = usrCpuTime + (usrCpuTimems/1000000);	
					if(sysCpuTimems > 0 )
						sysCpuTime = sysCpuTime +(sysCpuTimems/1000000);
					if(elapsedTimems > 0)
						elapsedTime = elapsedTime +(elapsedTimems/1000000);
				   String tempusrCputime = round(usrCpuTime,4);
				   String tempsysCpuTime = round(sysCpuTime,4);
				   String tempelapsedTime = round(elapsedTime,4);		
				
				   if(isfirstRow==true){
					 isfirstRow = false;
				     // The combined seconds value of the top row, for example 3 plus
				     // 250000/1000000 giving 3.25, becomes the third measure.
				     measureList.add(new Double(elapsedTime));
				   }			   
				   // Elapsed time comes first, followed by user CPU and then system CPU.
				   ddLine = agentidString+fieldSep+dbname+fieldSep +tempelapsedTime+fieldSep+tempusrCputime+fieldSep+tempsysCpuTime+fieldSep+directreads+fieldSep+directwrites+fieldSep+stmttext;					
				   qresultList.add(ddLine); 
				   
				   System.out.println("DDline is:"+qresultList);					
			}
			   // With no rows the measure is the initial 0.
			   if(isfirstRow==true){							
			     measureList.add(new Double(elapsedTime));			   }
			
				jdbc.closeResultSet(rs);
				rs = null;
			
		}catch(Exception e){
			e.printStackTrace();
			measureList.add(new Double(-5)); 	    			   
			return qresultList;
			
		}finally{
			if(rs != null)
				jdbc.closeResultSet(rs);
		}
		
		return qresultList;
		} 
	   
	   
	   /**
	    * Ranks statements by a read rate that the SQL computes, and reports the top rate as the
	    * fourth measure.
	    */
	   private ArrayList getDirectReads(Statement stmt){
		   String historicalData="";
		   ResultSet rs = null;
		   ArrayList<String> qresultList = new ArrayList<String>();
		   // readrate starts at 0, which becomes the measure when the query returns no rows.
		   double rcDouble=0,usrCpuTime=0,usrCpuTimems=0,sysCpuTime=0,sysCpuTimems=0,elapsedTime=0,elapsedTimems=0,directreads=0,directwrites=0,readrate=0;
		   String agentidString = "",dbname = "", stmttext = "";
		   int rowCount=1;
		   boolean isfirstRow =true;
		   // The rate is direct_read_time cast to double, divided by 1000 and then by
		   // direct_reads; for example, 5000 and 10 give 0.5. The filter direct_reads > 0 keeps
		   // the divisor from being zero.
		   String sql = "select \t"
			   + "a.AGENT_ID,"
			   + "a.DB_NAME,"
			   + "a.STMT_USR_CPU_TIME_S,"
			   + "a.STMT_USR_CPU_TIME_MS,"
			   + "a.STMT_SYS_CPU_TIME_S,"
			   + "\ta.STMT_SYS_CPU_TIME_MS,"
			   + "\ta.STMT_ELAPSED_TIME_S,"
			   + "\ta.STMT_ELAPSED_TIME_MS,"
			   + "\ta.STMT_TEXT,"
			   + "t.DIRECT_READS,"
			   + "\tt.DIRECT_WRITES,"
			   +"((CAST(t.direct_read_time AS DOUBLE)/1000)/t.direct_reads) direct_read_rate "
			   + "from\t"
			   +"TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T on a.AGENT_ID = t.AGENT_ID where direct_reads > 0 "
			   +"order by direct_read_rate DESC FETCH FIRST "+ddCount + " ROWS ONLY";
          
		try{
			if(conn == null){				 
				   System.out.println("IBMDb2WorkloadTest connection is null in getDirectReads" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
				   measureList.add(new Double(-5));
				   return qresultList; 			   
			   	}
			
			   if(stmt == null)
			   stmt = conn.createStatement();		   	  
			   System.out.println("IBMDb2WorkloadTest before executing getDirectReads query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());	  
			   rs = stmt.executeQuery(sql);
			   System.out.println("IBMDb2WorkloadTest after executing getDirectReads query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
			   
			   
			   while(rs.next()){
				  
	                       agentidString = rs.getString(1);
	                       dbname =  rs.getString(2);
			       usrCpuTime = rs.getDouble(3);		    
			       usrCpuTimems = rs.getDouble(4);	
                               sysCpuTime = rs.getDouble(5);	
                               sysCpuTimems = rs.getDouble(6);	
                               elapsedTime=rs.getDouble(7);
                               elapsedTimems=rs.getDouble(8);
                               stmttext=rs.getString(9);
                               directreads=rs.getDouble(10);
                               directwrites=rs.getDouble(11); 
                               // Column 12 is the computed direct_read_rate alias from the select
                               // list.
                               readrate=rs.getDouble(12);
                               
				   if(stmttext == null || stmttext.trim().equalsIgnoreCase("null") ||stmttext.trim().length() == 0)
				   stmttext = "-";
				   				   
				   
		            if(usrCpuTimems >0)
					   usrCpuTime = usrCpuTime + (usrCpuTimems/1000000);	
					if(sysCpuTimems > 0 )
						sysCpuTime = sysCpuTime +(sysCpuTimems/1000000);
					if(elapsedTimems > 0)
						elapsedTime = elapsedTime +(elapsedTimems/1000000);
				   String tempusrCputime = round(usrCpuTime,4);
				   String tempsysCpuTime = round(sysCpuTime,4);
				   String tempelapsedTime = round(elapsedTime,4); 
				 
				
				   if(isfirstRow==true){
					 isfirstRow = false;
				     // The rate of the first row, which is the highest after the DESC sort,
				     // becomes the measure.
				     measureList.add(new Double(readrate));
				   }
				   
				   // Field order differs from the time queries: reads, writes and rate come first,
				   // then the three rounded times, then the text.
				   ddLine = agentidString+fieldSep+dbname+fieldSep +directreads+fieldSep+directwrites+fieldSep+readrate+fieldSep+tempusrCputime+fieldSep+tempsysCpuTime+fieldSep+tempelapsedTime+fieldSep+stmttext;					
				   
				   qresultList.add(ddLine); 
				   
				   System.out.println("DDline is:"+qresultList);					
			}
			   if(isfirstRow==true){							
			     // With no rows the measure is the initial 0.
			     measureList.add(new Double(readrate));			   }
			
				jdbc.closeResultSet(rs);
				rs = null;
			
		}catch(Exception e){
			e.printStackTrace();
			measureList.add(new Double(-5)); 	    			   
			return qresultList;
			
		}finally{
			if(rs != null)
				jdbc.closeResultSet(rs);
		}
		
		return qresultList;
		} 
	   
	   
	   
	   /**
	    * Mirrors getDirectReads for writes: the SQL rate is direct_write_time divided by 1000 and
	    * then by DIRECT_WRITES, and the top rate is the fifth and last measure.
	    */
	   private ArrayList getDirectWrites(Statement stmt){
		   String historicalData="";
		   ResultSet rs = null;
		   ArrayList<String> qresultList = new ArrayList<String>();
		   double rcDouble=0,usrCpuTime=0,usrCpuTimems=0,sysCpuTime=0,sysCpuTimems=0,elapsedTime=0,elapsedTimems=0,directreads=0,directwrites=0,writerate=0;
		   String agentidString = "",dbname = "", stmttext = "";
		   int rowCount=1;
		   boolean isfirstRow =true;
		   String sql = "select \t"
			   + "a.AGENT_ID,"
			   + "a.DB_NAME,"
			   + "a.STMT_USR_CPU_TIME_S,"
			   + "a.STMT_USR_CPU_TIME_MS,"
			   + "a.STMT_SYS_CPU_TIME_S,"
			   + "\ta.STMT_SYS_CPU_TIME_MS,"
			   + "\ta.STMT_ELAPSED_TIME_S,"
			   + "\ta.STMT_ELAPSED_TIME_MS,"
			   + "\ta.STMT_TEXT,"
			   + "t.DIRECT_READS,"
			   + "\tt.DIRECT_WRITES,"
			   +"((CAST(t.direct_write_time AS DOUBLE)/1000)/t.DIRECT_WRITES) direct_write_rate "
			   + "from\t"
			   +"TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)),-2)) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)),-2)) AS T on a.AGENT_ID = t.AGENT_ID where direct_writes > 0 "
			   +"order by direct_write_rate DESC FETCH FIRST "+ddCount + " ROWS ONLY";
          
		try{
			if(conn == null){				 
				   System.out.println("IBMDb2WorkloadTest connection is null in getDirectWrites" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
				   measureList.add(new Double(-5));
				   return qresultList; 			   
			   	}
			
			   if(stmt == null)
			   stmt = conn.createStatement();		   	  
			   System.out.println("IBMDb2WorkloadTest before executing getDirectWrites query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());	  
			   rs = stmt.executeQuery(sql);
			   System.out.println("IBMDb2WorkloadTest after executing getDirectWrites query" + " targetHost:"+targetHost + " CurrentTime:" + new Date());
			   
			   
			   while(rs.next()){
				  
	                       agentidString = rs.getString(1);
	                       dbname =  rs.getString(2);
			       usrCpuTime = rs.getDouble(3);		    
			       usrCpuTimems = rs.getDouble(4);	
                               sysCpuTime = rs.getDouble(5);	
                               sysCpuTimems = rs.getDouble(6);	
                               elapsedTime=rs.getDouble(7);
                               elapsedTimems=rs.getDouble(8);
                               stmttext=rs.getString(9);
                               directreads=rs.getDouble(10);
                               directwrites=rs.getDouble(11);
                               // Column 12 is the computed direct_write_rate alias; for example, a
                               // write time of 2000 over 4 writes gives 0.5.
                               writerate=rs.getDouble(12); 
                               
				   if(stmttext == null || stmttext.trim().equalsIgnoreCase("null") ||stmttext.trim().length() == 0)
				   stmttext = "-";
				   				   
				   
		            if(usrCpuTimems >0)
					   usrCpuTime = usrCpuTime + (usrCpuTimems/1000000);	
					if(sysCpuTimems > 0 )
						sysCpuTime = sysCpuTime +(sysCpuTimems/1000000);
					if(elapsedTimems > 0)
						elapsedTime = elapsedTime +(elapsedTimems/1000000);
				   String tempusrCputime = round(usrCpuTime,4);
				   String tempsysCpuTime = round(sysCpuTime,4);
				   String tempelapsedTime = round(elapsedTime,4);
				   
				   
				
				   if(isfirstRow==true){
					 isfirstRow = false;
				     // Only the first, highest-rate row supplies the measure.
				     measureList.add(new Double(writerate));
				   }
				   // Uses the same field layout as getDirectReads, with the write rate in the
				   // fifth field.
				   ddLine = agentidString+fieldSep+dbname+fieldSep +directreads+fieldSep+directwrites+fieldSep+writerate+fieldSep+tempusrCputime+fieldSep+tempsysCpuTime+fieldSep+tempelapsedTime+fieldSep+stmttext;					
				   
				   qresultList.add(ddLine); 
				   
				   System.out.println("DDline is:"+qresultList);					
			}
			   if(isfirstRow==true){							
			     // With no rows the measure is the initial 0.
			     measureList.add(new Double(writerate));			   }
			
				jdbc.closeResultSet(rs);
				rs = null;
			
		}catch(Exception e){
			e.printStackTrace();
			measureList.add(new Double(-5)); 	    			   
			return qresultList;
			
		}finally{
			if(rs != null)
				jdbc.closeResultSet(rs);
		}
		
		return qresultList;
		} 
	 }
