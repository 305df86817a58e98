/*
 * Counts active user sessions per cluster instance and keeps one detail line per session. The
 * constructor normalizes the connection parameters and sets up the shared field separator.
 * computeMeasures queries gv$session joined to gv$process and tallies sessions per instance key
 * (such as DB01) in measureHash. It also appends a separator-joined detail line for each session
 * to ddHash under the same key. Instances reported in a pass are remembered in prevInfoList, so a
 * later pass that cannot connect reports -1 for them. ddHash is public, is read by
 * OraRacActSesTest_DD, and is replaced wholesale only by freeTest.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class OraRacActSesTest extends GenericTest
{

   /**
    * Oracle SID; falls back to the "sid" parameter, and null, "NULL", "none" or empty become "".
    */
   private String oraSid       = "";
   private String userName     = "";
   private String userPasswd   = "";
   /**
    * Turns false when no usable service name is given; it is passed with serviceName to the
    * connection call.
    */
   private boolean service = true;
   private String serviceName = "";
   ArrayList measureList = null;

   /**
    * Per-instance session count for the current pass, held as decimal strings ("1", "2", ...); it
    * is replaced by a new table before each query loop.
    */
   Hashtable measureHash =null;
   /**
    * Maps an instance key to its list of session detail lines. Each key seen in a pass gets a
    * fresh list, while keys not seen keep their old lines until freeTest replaces the table.
    */
   public Hashtable ddHash = new Hashtable();
   /**
    * Static and shared by all instances; it is loaded once from EgTesterInfo and then used to join
    * the ten detail fields.
    */
   private static String fieldSep = new String("");
   /**
    * Lock object guarding the one-time fieldSep setup.
    */
   private static String sync0 = new String("x");
   private static final double DEFAULT_MINUS_ONE = -1d;
   /**
    * Instance keys reported by the last pass, used to emit -1 for each of them when the connection
    * fails.
    */
   private ArrayList prevInfoList = new ArrayList();


   public OraRacActSesTest( String [] args)
   {
     super(args);
  
     // One measure per instance: the active session count.
     setMeasureCount(1);
     isDynamicInfoTest = true;
     oraSid     = getValueForParam("orasid");
     userName   = getValueForParam("username");
     // "user" is accepted as an alias when "username" is absent.
     if(userName == null) userName = getValueForParam("user");
     userPasswd = getValueForParam("password");
       serviceName =   getValueForParam("servicename"); 
     String dbg = getValueForParam("debug"); 
        // Debug becomes false when the parameter is absent and true only for "true" or "yes"; any
        // other value leaves debug unchanged.
        if(dbg == null)
       debug = false; 
     if(dbg != null && (dbg.equalsIgnoreCase("true") || dbg.equalsIgnoreCase("yes")))
	  debug = true; 

     if(oraSid     == null) oraSid = getValueForParam("sid");
     if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0)  {
		userName = "";
	}
	if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)  {
		oraSid = "";
	}
	if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() == 0)  {
		userPasswd = "";
	}  if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)  {
                service = false;
        }

	// Double-checked setup: the outer test skips the lock once fieldSep is set, and the inner test
	// stops two constructors from both loading it.
	if(fieldSep.length() == 0){
          synchronized( sync0 ){
             if(fieldSep.length() == 0){
	          EgTesterInfo et = new EgTesterInfo("agent");
                  fieldSep  = et.getDDSeparator1();
             }
          }
	}
		
     needAgentlessDD =true;
   }

   @Override
   public void computeMeasures(Hashtable prevMeasures)
   {
	String sessionId = "";
	String sessionPid = "";
	String machine = "";
	String processId = "";
        String module_name = "";
        String sqlId = "";
        String waits = "";
	String eventName = "";
	String  objectName   = "";
	String parameter  = "";

      // Selects one row per user session with several columns: the instance key 'DB0'||inst_id,
      // sid, OS process id, machine and client process (first 7 chars). It also takes the module
      // cut at '@' to 16 bytes, the SQL id, seconds waited (0 if not waiting), the event, the
      // object waited on and the p1..p3 text.
      StringBuffer query = new StringBuffer("select 'DB0'||b.inst_id db,");
      query.append("b.sid sessionId,p.spid sessionPid,b.machine,substr(b.process, 1, 7) processId,substrb(decode(instrb(b.module, '@'), 0, b.module, substrb(b.module, 1, instrb(b.module, '@') - 1)), 1, 16) module_name,");
      query.append("sql_id,decode(b.state, 'WAITING', b.seconds_in_wait, 0) waits,substrb(b.event, 1, 22) event_name,substrb((select object_name from dba_objects c where c.object_id = b.row_wait_obj# ),1,15) object_name").append(",decode(p1text,null,null,substr(p1text,1,6)||'='||rpad(substr(p1,1,8),5))||decode(p2text,null,null,','||substr(p2text,1,6)||'='||rpad(substr(p2,1,8),8))||decode(p3text,null,null,");
      // Waits on message, SQL*Net, timer, null event, PX and job queue events are filtered out, so
      // only the remaining user sessions are counted.
      query.append("','||substr(p3text,1,6)||'='||substr(p3,1,10)) parameter from gv$session b,gv$process p where b.event not like '%message%' and b.event not like '%SQL*Net%'");
      query.append(" and b.event not like '%timer%' and b.event not like '%null event%' and b.event not like 'PX%'");
      query.append(" and b.event <> 'jobq slave wait' and b.type = 'USER' and p.inst_id = b.inst_id and p.addr = b.paddr");
      query.append(" order by event, p1, p2");
     String sqlQuery =  query.toString();
	// Used when the session query returns no rows, so every instance still gets a value.
	String query1 = "select 'DB0'||inst_id from gv$instance";
	int check = 0;
	if(debug)
     	 System.out.println("OraRacActSesTest.............." + sqlQuery);
	 Connection connection = null;
     Statement st = null;
     Statement st1 = null;
     ResultSet rs = null;  
     ResultSet rs1 = null;
      try
      {
	    connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName,userPasswd,debug);
            if (connection == null) {
                System.out.println("Connection is null ");
                logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid+" serviceName:"+serviceName);
                // Reports -1 for each measure of every instance from the last pass; prevInfoList
                // is left as it is, so repeated failures report the same set.
                for(int i=0; i<prevInfoList.size(); i++){
                        ArrayList measureList = new ArrayList();
                        String infoName0 = (String)prevInfoList.get(i);
                        for(int j=0; j<measureCount; j++)
                                measureList.add( new Double( DEFAULT_MINUS_ONE ) );
                                System.out.println("Adding MeasureList :"+measureList);
                                addNewMeasure(infoName0, measureList);
                        }
                return;
            }
		// Reset only once a connection exists, so a failed connection keeps the previous list.
		prevInfoList = new ArrayList();
			   st = connection.createStatement();
                           rs = st.executeQuery(sqlQuery) ;
			    measureHash = new Hashtable();
		     while(rs.next()){
				check = 1;
	                        // Instance key such as DB01, used as the info name for both the count
	                        // and the detail lines.
	                        String	info0	= rs.getString(1).trim();
				sessionId		= rs.getString(2);
				sessionPid		= rs.getString(3);
				machine			= rs.getString(4);
				processId		= rs.getString(5); 
 			        module_name		= rs.getString(6);
			        sqlId			= rs.getString(7);
				waits 			= rs.getString(8);
				eventName		= rs.getString(9);
				objectName		= rs.getString(10); 
				parameter		= rs.getString(11);

				// Null or literal "null" columns become "-", so every detail line keeps exactly
				// ten fields.
				if(sessionId == null || sessionId.equalsIgnoreCase("null"))
				   sessionId = "-";
				else
				   sessionId = sessionId.trim();

				if(sessionPid == null || sessionPid.equalsIgnoreCase("null"))
                                   sessionPid = "-";
                                else
                                   sessionPid = sessionPid.trim();

				if(machine == null || machine.equalsIgnoreCase("null"))
                                   machine = "-";
                                else
                                   machine = machine.trim();

				if(processId == null || processId.equalsIgnoreCase("null"))
                                   processId = "-";
                                else
                                   processId = processId.trim();

				if(module_name == null || module_name.equalsIgnoreCase("null"))
                                   module_name = "-";
                                else
                                   module_name = module_name.trim();

				if(sqlId == null || sqlId.equalsIgnoreCase("null"))
                                   sqlId = "-";
                                else
                                   sqlId = sqlId.trim();

				if(waits == null || waits.equalsIgnoreCase("null"))
                                   waits = "-";
                                else
                                   waits = waits.trim();

				if(eventName == null || eventName.equalsIgnoreCase("null"))
                                   eventName = "-";
                                else
                                   eventName = eventName.trim();

				if(objectName == null || objectName.equalsIgnoreCase("null"))
                                   objectName = "-";
                                else
                                   objectName = objectName.trim();

				if(parameter == null || parameter.equalsIgnoreCase("null"))
                                   parameter = "-";
                                else
                                   parameter = parameter.trim();

				// The ten fields are joined with fieldSep in the same order as the query's columns
				// 2 to 11.
				String infoDisp = sessionId +fieldSep +sessionPid+ fieldSep +machine+ fieldSep +processId+ fieldSep +module_name+ fieldSep +sqlId+ fieldSep +waits+ fieldSep +eventName+ fieldSep +objectName +fieldSep+ parameter;
				// The count is stored as a string: an existing "2" is parsed, incremented and
				// stored back as "3", and the line is added to the list created earlier in this
				// pass.
				if(measureHash.containsKey(info0)){
					 ArrayList infoList = new ArrayList();
					 String conn2 = (String)measureHash.get(info0);
	      				 conn2 = conn2.trim();
				 int conn3 = Integer.parseInt(conn2);
	      				int k = conn3 + 1;
					 String conn4 = Integer.toString(k);
					 measureHash.put(info0, conn4 );

					infoList = (ArrayList)ddHash.get(info0);
					    infoList.add(infoDisp);
					    ddHash.put(info0, infoList);		

				}else{
					 ArrayList infoList = new ArrayList();
					  measureHash.put(info0,"1");
					   infoList.add(infoDisp);
					  ddHash.put(info0, infoList);
				 }
			}
			
                   
                    closeRS(rs);
                    closeST(st);
	        // check is 1 only if at least one session row was read; otherwise each instance is
	        // reported with 0.
	        if(check != 0 && measureHash!= null && measureHash.size() > 0 ){
			 Iterator iter = measureHash.keySet().iterator();           
                         while(iter.hasNext()) {
				ArrayList infoList = new ArrayList();
				   String info = (String)iter.next();
				   String count = (String)measureHash.get(info);
				   // Parses the string count back into the single Double measure.
				   infoList.add(new Double( count ));
				if(debug)	{
				System.out.println("[OraRacActSesTest]:====>Info:==" + info);
				System.out.println("[OraRacActSesTest]:====>count:==" + count);
				System.out.println("[OraRacActSesTest]:====>infoList:==" + infoList);
				}
				addNewMeasure(info,infoList);
                                   
				  // Recorded so a later connection failure can report -1 for this instance.
				  prevInfoList.add(info);
			}
		 }
		 else{
			// no active sessions: report 0 for each instance
			st1 = connection.createStatement();
                        rs1 = st1.executeQuery(query1) ;
			while(rs1.next()){
				// Uses the same 'DB0'||inst_id form as the session query, so zero counts use the
				// same keys as real counts.
				String info = rs1.getString(1).trim();
				ArrayList infoList = new ArrayList();
				infoList.add(new Double(0));
			  	addNewMeasure(info,infoList);
			   	prevInfoList.add(info);
			}
			
		 }
                 closeRS(rs1);
                 closeST(st1);
		closeConn(connection);
	}
      catch (Exception ex)
      {
        // On a failure after connecting, a single list of -1 values is reported with no instance
        // name. prevInfoList then holds only the instances added before the failure.
        logToErrorFile("[OraRacActSesTest] compute Measure()", "Exception while uploading ",ex.toString()); 
        ex.printStackTrace();
	ArrayList measureList = new ArrayList();
	for(int i=0; i<measureCount; i++)
		measureList.add( new Double( DEFAULT_MINUS_ONE ) );
        System.out.println("Adding MeasureList :"+measureList);
	addNewMeasure(measureList);
	return;
      }
	  
      finally{
		// Runs on every path, including the early return; rs1 and st1 are closed only inside the
		// try block.
		try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException e) {
                    System.out.println("Could not connect to the database(2): " + e.getMessage());
                }
		
	}
  } 

  @Override
  public void freeTest(){
	// Drops all detail lines, so the next pass starts with an empty ddHash.
	ddHash = new Hashtable();
  }

	/**
	 * Ignores any exception from close, so cleanup never interrupts the caller.
	 */
	void closeRS(ResultSet rs){
                                try {if(rs!=null ){rs.close(); rs=null; }}catch(Exception e){};
        }

        void closeST(Statement st)
        {
                try
                {
                 if(st!=null ) {st.close(); st=null;}
                }catch(Exception e)  { st=null;}
        }

        void closeConn(Connection conn){
                try{
                       if(conn!=null ){conn.close();conn=null;}
                }catch(Exception e) {conn= null; }
        }

 
 /**
  * Builds the test from command-line arguments and runs one pass with an empty previous-measure
  * table.
  */
 public static void main( String[] args ){
      OraRacActSesTest inst = new OraRacActSesTest ( args );
      Hashtable h = new Hashtable();

       inst.computeMeasures(h);
}
}
