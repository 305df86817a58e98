/*
 * Collects, for each Oracle wait event, the SQL statements that waited during the interval since
 * the previous call, using active session history. On its first successful pass, computeMeasures
 * detects Data Guard, the version, and the CDB and multitenant flags; later calls skip that
 * detection. A standby that is not PRIMARY and is MOUNTED is skipped before any query. The first
 * call only records a baseline timestamp. Later calls group the query rows by event and SQL id,
 * publish per-SQL detail in the public DDhash field for the detail-diagnosis class, and add one
 * measure per event holding the average seconds and the count of SQLs.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraSqlWaitEventTest extends GenericTest {

  
  public String username = "";
  public String password = "";
  public String oraSid = "";
  /**
   * Timestamp of the previous pass; -1 means there is no baseline, so the next call only records
   * one.
   */
  private long prev_time = -1;
  public com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  /**
   * Maps event name to a map of SQL id to a list of SQL text, SQL id, event, sample time and
   * seconds, in that order.
   */
  public Hashtable DDhash;
  /**
   * Two values per event measure: average seconds waited and the number of SQLs that waited.
   */
  private final static int i_measureCount = 2;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  /**
   * Throttles the CDB message: it is logged when the counter is 0 or above 3, then reset and
   * incremented, so it appears on calls 1, 5, 9 and so on.
   */
  private int msgLogCounter = 0;
  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  /**
   * Stays true until the version lookup succeeds, so detection is retried on each call until then.
   */
  private boolean isInitCheckNeeded = true;
  public void freeTest() {
    DDhash = new Hashtable();
  }
  
  public OraSqlWaitEventTest(String[] parse) {
      super(parse);
      setMeasureCount(i_measureCount);

      username = getValueForParam("username");

      // Falls back to the "user" parameter when "username" is absent.
      if (username == null)
        username = getValueForParam("user");

      password = getValueForParam("password");
      oraSid = getValueForParam("info");
      isNewDynamicInfoTest = true;

      // "NULL" and "none", in any case, are treated like a missing value and become empty.
      if ((username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
          username = "";
      }

      if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
          password = "";
      }

      if ((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
          oraSid = "";
      }
      setSid(oraSid);
  }

  public void computeMeasures(Hashtable hashList) {
    
      if( isInitCheckNeeded )
      {
        isDataguardEnabled=ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password, this.debug, this.reportingName);
        ArrayList DbNickName_DetailList = new ArrayList();

        // The list is keyed by reportingName:sid; index 0 is the Integer version, 1 the CDB flag
        // and 2 the multitenant flag, both as strings.
        DbNickName_DetailList=ConnectionManager.getOracleVersionDetail(this.reportingName+":"+this.oraSid);
            
        // With two or fewer entries, nothing is set and the error is logged; the check runs again
        // next call.
        if(DbNickName_DetailList!=null && DbNickName_DetailList.size() > 2)
        {
          int version = ((Integer)DbNickName_DetailList.get(0)).intValue();
          String isCDBStr = (String)DbNickName_DetailList.get(1);
          
          if (isCDBStr.equalsIgnoreCase("true"))
            isCDB = true;
          if(version >= 12)
          {
            isOracle12c = true;
            // The multitenant flag is read only for version 12 and above, so older databases
            // always take the plain connection path.
            String isMultiTenant = (String)DbNickName_DetailList.get(2);
            if (isMultiTenant.equalsIgnoreCase("true"))
            {
                isMultitenantDb = true;
            }
          }
              isInitCheckNeeded = false;
        }
        else
        {
               this.logToErrorFile("Error  :",this.entity,"Failed to find the Oracle version detail for targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.oraSid);
          
        }
      }
    if(isDataguardEnabled)
    {
      Hashtable htDataGuardInfo=ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password, this.debug, this.reportingName);
      if (htDataGuardInfo==null || htDataGuardInfo.size()==0)
        return;
      ArrayList row=(ArrayList)htDataGuardInfo.get(this.reportingName+":"+this.oraSid);
      if (row==null || row.size()<=0)
        return;
      // Row index 2 is the database role and 3 the open mode; a primary, or a standby in any other
      // open mode, goes on to the query.
      String DatabaseRole=(String)row.get(2);
      String Open_mode=(String)row.get(3);
      if (!DatabaseRole.equalsIgnoreCase("PRIMARY") &&  Open_mode.equalsIgnoreCase("MOUNTED"))
        return;
    }
    Connection conn = null;
    Statement stmt = null;
    ResultSet rset = null;
    // The first pass, or the first after a failed clock read, stores the baseline and adds no
    // measures.
    if (prev_time <= 0) {
      prev_time = dateInfo.egetUTCDate();
      return;
    }
    long curr_time = dateInfo.egetUTCDate();
    if (curr_time < 0){
      prev_time = -1; return;
    }
      
    // The SQL divides the elapsed milliseconds by 86400000 to get a fraction of a day, so the
    // query looks back exactly the time since the last run.
    long elapsed_ms = curr_time - prev_time;
    // The baseline advances before the query runs, so a window whose query fails is not covered
    // again next time.
    prev_time = curr_time;
    // For example, 300000 elapsed ms gives sysdate - 300000/86400000, five minutes back. Grouping
    // includes sample_time, so one SQL can yield several rows per event, which the loop below
    // merges.
    String sql = "SELECT to_char(a.sample_time,'dd-mon-yyyy hh24:mi:ss') SAMPLE_TIME,SQL_TEXT,C.SQL_ID SQL_ID, B.NAME NAME, (SUM(TIME_WAITED)/(1000*1000)) TIME_WAITED_SECS FROM v$ACTIVE_SESSION_HISTORY A, v$EVENT_NAME B, v$SQLAREA C WHERE A.EVENT# = B.EVENT# AND A.SQL_ID = C.SQL_ID AND a.sample_time BETWEEN sysdate - "+ elapsed_ms +"/86400000 AND sysdate and TIME_WAITED > 0 GROUP BY C.SQL_TEXT, B.NAME, C.SQL_ID, a.sample_time";
    try  {
      
      if(isMultitenantDb)
      {
        // A CDB returns here with no measures, although prev_time has already advanced.
        if(isCDB)
		{
			if(msgLogCounter > 3 || msgLogCounter==0)
			{
				logToErrorFile("INFO","OraSqlWaitEventTest doesnot run for CDB : ","targetHost:"+this.targetHost+"  reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.oraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
           return;
        }
        conn = ConnectionManager.getOraServiceConn(this.entity,this.targetHost,this.portNo,this.oraSid, this.username, this.password, this.debug); 
      } else { 
      conn = ConnectionManager.getConnection(this.entity,this.targetHost,this.portNo,this.oraSid, this.username, this.password, this.debug); 
      }
      if(conn==null){
       logToErrorFile("Error  :",this.entity,"Connection is null targetHost:"+this.targetHost+"  reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.oraSid); return;
      }
      try {
        // If this fails, the connection is closed here and the method returns; the finally block
        // still runs.
        stmt = conn.createStatement();
       }catch (Exception err){
         logToErrorFile("Error :","OraSqlWaitEventTest Failed to Create Statement targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,err.toString());
        err.printStackTrace();
        try { if (conn != null) conn.close(); } catch (Exception e) {}
        return;
       }
    
      rset = stmt.executeQuery(sql);
      
      String sample_time ="";
      String sql_text ="";
      String sql_id ="";
      String event_name="";
      double time_waited_secs= 0;
      Hashtable ddhash = new Hashtable();
      ArrayList value_list = new ArrayList();
      // Rows are grouped as event name to SQL id to row details; a later row with the same SQL id
      // and event adds its wait to the earlier one and keeps the later sample time.
      while (rset.next()) {
        
        // Layout here is 0 text, 1 SQL id, 2 event, 3 seconds, 4 sample time.
        ArrayList entity_list = new ArrayList();
        sample_time =  rset.getString("SAMPLE_TIME");
        sql_text = rset.getString("SQL_TEXT");
        sql_id = rset.getString("SQL_ID");
        event_name = rset.getString("NAME");
        time_waited_secs = rset.getDouble("TIME_WAITED_SECS");
        entity_list.add(sql_text);
        entity_list.add(sql_id);
        entity_list.add(event_name);
        entity_list.add(new Double(time_waited_secs));
        entity_list.add(sample_time);
       
        if(!ddhash.containsKey(event_name)){
          Hashtable sub_hash = new Hashtable();
          sub_hash.put(sql_id,entity_list);
          ddhash.put(event_name,sub_hash);
        }else{
          Hashtable sub_hash =  (Hashtable)ddhash.get(event_name);
          ArrayList prev_list = (ArrayList)sub_hash.get(sql_id);
          if(prev_list != null)
            entity_list.set(3, new Double(time_waited_secs + ((Double)prev_list.get(3)).doubleValue()));
          sub_hash.put(sql_id,entity_list);
          ddhash.put(event_name,sub_hash);
        }
      }
      
      // Resources are closed before building the measures; the finally block repeats the closes,
      // swallowing any errors.
      try {
				if (rset != null){
					rset.close();
				}
				if (stmt != null){
					stmt.close();
				}
					if (conn != null){
					conn.close();}
			}catch (Exception e){}
      
      // DDhash is replaced only once the query succeeds, so an exception before this point leaves
      // the previous detail in place.
      DDhash = new Hashtable();
      Enumeration en = ddhash.keys();
      Hashtable temp_hash = new Hashtable();
      while(en.hasMoreElements()){
        
        String event = (String)en.nextElement();
        Hashtable th = (Hashtable)ddhash.get(event);
        event_name = event;
        if(th == null){
          ArrayList list= new ArrayList();
          list.add(new Double(-5));
          list.add(new Double(-5));
          addNewMeasure(event_name,list);
          continue;
        }
        double total = 0;
        double cnt = 0;
        Enumeration en1 = th.keys();
        Hashtable th1 = new Hashtable();
        while(en1.hasMoreElements()){
          String sql_key = (String)en1.nextElement();
          ArrayList list = (ArrayList)th.get(sql_key);
          if(list == null || list == null) continue;
          double time = ((Double)list.get(3)).doubleValue();
          // Negative times are skipped; zero times add nothing and are neither counted nor kept in
          // the detail.
          if(time < 0) continue;
          total = total + time;
          // Sample time and seconds swap places here (3 and 4), the layout the detail-diagnosis
          // class reads.
          ArrayList event_list = new ArrayList();
          sql_text = (String)list.get(0);
          sql_id = (String)list.get(1);
          event_name = (String)list.get(2);
          sample_time = (String)list.get(4);
          if(time > 0){
            cnt++;
            event_list.add(sql_text);
            event_list.add(sql_id);
            event_list.add(event_name);
            event_list.add(sample_time);
            event_list.add(new Double(time));
            th1.put(sql_key,event_list);
          }
        }
        // An event with no SQL above zero seconds gets no detail entry but still gets a measure.
        if(th1.size() > 0){
          DDhash.put(event,th1);
        } 
         
    
        // Only non-negative times are added, so total is never negative and every event reaches
        // temp_hash.
        if(total >= 0){
        ArrayList temp_list = new ArrayList();
        temp_list.add(new Double(total));
        temp_list.add(new Double(cnt));
        temp_hash.put(event,temp_list);
        }
      }
      en = temp_hash.keys();
      while(en.hasMoreElements()){
        ArrayList list = new ArrayList();
        String event = (String)en.nextElement();
        ArrayList temp_list = (ArrayList)temp_hash.get(event);
        double total_seconds = ((Double)temp_list.get(0)).doubleValue();
        double cnt = ((Double)temp_list.get(1)).doubleValue();
        double avg_seconds = -5;
        // For example, a total of 6.0 seconds over 3 SQLs gives 2.0; a count of 0 leaves the
        // average at -5.
        if(cnt > 0 && total_seconds > 0){
        avg_seconds  = total_seconds / cnt;
        }
        double total_waits = -5;
          list.add(new Double(avg_seconds));
          list.add(new Double(cnt));
          event_name = event;
          // The measure is keyed by event name, carrying average seconds then count.
          addNewMeasure(event_name,list);
      }  
      
    } catch (Exception exp) {
      logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,exp.toString());
      exp.printStackTrace();
      errorMsg = new String("Exception while executing  OraSqlWaitEventTest for target: " + targetHost);
      return;
    }finally{
      try {
        if (rset != null)
          rset.close();
        if (stmt != null)
          stmt.close();
        if (conn != null)
          conn.close();
      } catch (Exception exp) {
        System.out.println("Exception Occured in ["	+ this.getClass().getName() + "].computeMeasures() in finally block :" + exp.toString());

      }
    }
    
  }  
   /**
    * A single run only records the baseline, because the first pass adds no measures.
    */
   public static void main(String[] args) {
     
     Hashtable hash = new Hashtable();
     OraSqlWaitEventTest tst = new OraSqlWaitEventTest(args);
     tst.computeMeasures(hash);
     
   }
}
