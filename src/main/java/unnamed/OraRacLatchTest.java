/*
 * Polls gv$latch on a RAC cluster for the 'redo allocation' and 'redo copy' latches and reports
 * two miss percentages for each instance and latch pair. Each computeMeasures call opens a
 * connection and computes deltas against counters saved by the previous call in four tables keyed
 * "instId:latchType". It passes the two rates to addNewMeasure and then saves the new counters. A
 * key seen for the first time reports -1 because it has no earlier sample. If the connection is
 * null or anything throws, every key in prevInfoList is reported with measureCount values of -1,
 * and an exception also discards the saved counters.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacLatchTest extends GenericTest 
{
  private String    oraSid;
  private String    userName;
  private String    userPasswd;

  /**
   * The sixth column labels the instance by prefixing 'DB0' to inst_id, so inst_id 2 gives DB02.
   */
  private static String queryStmt = "SELECT name,gets,misses,immediate_gets,immediate_misses,'DB0'||inst_id FROM gv$latch WHERE" +
                                    " name IN ('redo allocation','redo copy')";
                                    //TABLE  : GV$LATCH
                                    //COLUMNS: NAME,  GETS, MISSES, IMMEDIATE_GETS, IMMEDIATE_MISSES, INST_ID
                                    //VALUES : 'redo allocation',///,///,///,///,DB0(#)

  private static int waitIndex = 0;
  private static int nowaitIndex = 1;
  private boolean service = true;
  private String serviceName = "";
  private String index;
  /**
   * These tables hold the raw counters from the previous read, keyed like "DB01:redo copy";
   * prevInfoList names the keys reported last time so that a failed run can report -1 for them.
   */
  private Hashtable prevGets=new Hashtable();
  private Hashtable prevMisses=new Hashtable();
  private Hashtable prevImmGets=new Hashtable();
  private Hashtable prevImmMisses=new Hashtable();
  private double defValue = -1;
  private ArrayList prevInfoList=new ArrayList(); 
  private static final double DEFAULT_MINUS_ONE = -1;

  /**
   * Runs the test standalone, calling computeMeasures with an empty table every three seconds
   * without end.
   */
  public static void main(String[] args) 
  {
    OraRacLatchTest ostest = new OraRacLatchTest(args);
    int loopcount = 0;
    while(true)
    {
     loopcount++;
   try{
    Thread.sleep(3000);
     }catch(Exception e){}
     ostest.computeMeasures(new Hashtable());
   }
  }
  
  /**
   * Reads the connection parameters, falling back from "username" to "user" and from "orasid" to
   * "sid". A null, empty, "NULL" or "none" value (any case) becomes an empty string, and for the
   * service name it sets service to false, which is passed to getOraClstrConn.
   */
  public OraRacLatchTest(String[] args)
  {
    super(args);
setMeasureCount(measureCount);
    this.oraSid = getValueForParam("orasid");
    this.userName = getValueForParam("username");
    if(this.userName == null)
      this.userName = getValueForParam("user");
    this.userPasswd = getValueForParam("password");
    this.serviceName = getValueForParam("servicename");
    if (this.oraSid == null)
      this.oraSid = getValueForParam("sid");

    if((userName == null) || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || (userName.length()==0))
      userName = "";
    if((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || (oraSid.length()==0))
      oraSid = "";
    if((userPasswd == null) || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || (userPasswd.length()==0))
      userPasswd = "";
    if((serviceName == null) || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || (serviceName.length()==0))
      service = false;

    this.needAgentlessDD = true;
  }
 
  @Override
  public void computeMeasures(Hashtable DDInfoTable) 
  {
    Connection        con = null;
    Statement        stmt = null;
    ResultSet      result = null;
    double           gets, misses, immediate_gets, immediate_misses;
    double         getRate = -1.0;   // Must be -1.0 (For Invalid Values)
    double  immediate_getRate = -1.0;  // Must be -1.0 (For Invalid Values)
    ArrayList measureList = new ArrayList(); 
    String mesInstance = null;
    String instId = null;
 
 
  try
  {
    double getsDiff;
    double missesDiff;
    double immediate_getsDiff;
    double immediate_missesDiff;
    double hits_total;
    String key;
    String latchType;
    System.out.println("OraRacLatchTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date() );
    con = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,userName,userPasswd,debug);
    // The saved counters are kept on this path, so the next successful run computes deltas across
    // the missed interval.
    if(con == null)
    {
       System.out.println("OraRacLatchTest connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
       logToErrorFile("[OraRacLatchTest] compute Measure()", "connection is null targetHost ","TargetHost"+targetHost);
      // report -1 for every instance seen in the previous run
      for(int i=0;i<prevInfoList.size();i++){
                measureList=new ArrayList();
                String key_1=(String)prevInfoList.get(i);
        for(int j=0;j<measureCount;j++)
           measureList.add(new Double(DEFAULT_MINUS_ONE));
         System.out.println("Adding MeasureList :"+measureList);
         addNewMeasure(key_1,measureList);
        }
    } 
    else {
    System.out.println("OraRacLatchTest connection is established targetHost:"+targetHost+" CurrentTime:"+new Date() );

   try
       {
        stmt = con.createStatement();
       }
       catch(Exception e)
      {
        logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:"+targetHost+
                       " reportingName :"+ reportingName + " Port :" + portNo + " SID :" +oraSid+ " serviceName:"+serviceName,e.toString());
        e.printStackTrace();

         closeConn(con);
         // Rethrowing sends control to the outer catch, which clears the saved counters and
         // reports -1.
         throw e;
      }

      System.out.println("OraRacLatchTest statement is created targetHost:"+targetHost+" CurrentTime:"+new Date());
      System.out.println("OraRacLatchTest before excuting query targetHost:"+targetHost+" CurrentTime:"+new Date());
    result = stmt.executeQuery(queryStmt); 
    // Reset only once the query has run, so a failed connect, statement or query still reports
    // -1 for last run's instances.
    prevInfoList=new ArrayList();
     System.out.println("OraRacLatchTest after excuting query targetHost:"+targetHost+" CurrentTime:"+new Date());
    while(result.next())
    {
      latchType = result.getString(1); //Latch Type 'redo allocation' or 'redo copy'
      gets = result.getDouble(2);
      misses = result.getDouble(3);
      immediate_gets = result.getDouble(4);
      immediate_misses = result.getDouble(5);
    instId = result.getString(6);
         key = index + instId+"_"+latchType;
              // Serves both as the measure key and as the lookup key into the saved-counter
              // tables.
              mesInstance=instId+":"+latchType;
        getsDiff = -1;
            missesDiff = -1;
            immediate_getsDiff = -1;
            immediate_missesDiff = -1;
       // deltas against the previous run; a counter reset gives -1
       if(prevGets.containsKey(mesInstance)){
          // For example, with 1000 gets saved and 1500 read now, getsDiff is 500.
          getsDiff=gets-((Double)prevGets.get(mesInstance)).doubleValue();
          if(getsDiff < 0 ) {
            getsDiff = DEFAULT_MINUS_ONE;
         }
       }
       if(prevMisses.containsKey(mesInstance)){
          missesDiff=misses-((Double)prevMisses.get(mesInstance)).doubleValue();
           if ( missesDiff < 0 ) {
             missesDiff = DEFAULT_MINUS_ONE;
         }
       }
       if(prevImmGets.containsKey(mesInstance)){
          immediate_getsDiff=immediate_gets-((Double)prevImmGets.get(mesInstance)).doubleValue();
            if(immediate_getsDiff < 0 )
              immediate_getsDiff = DEFAULT_MINUS_ONE;
          }
       if(prevImmMisses.containsKey(mesInstance)){
          immediate_missesDiff=immediate_misses-((Double)prevImmMisses.get(mesInstance)).doubleValue();
            if(immediate_missesDiff < 0 )
               immediate_missesDiff = DEFAULT_MINUS_ONE;
         }

             getRate = defValue;
             immediate_getRate = defValue;

            // Percentage of willing-to-wait gets that missed: 500 new gets and 5 new misses give
            // 1.0. Zero new gets give 0, and a -1 delta leaves the default -1.
            if ( getsDiff >= 0 && missesDiff >= 0  ) {

                if (getsDiff > 0 )
                              getRate = (missesDiff * 100 ) / getsDiff;
             else
                              getRate = 0;
             }

         if (  immediate_getsDiff >= 0 && immediate_missesDiff >= 0 ) {
            // Unlike getRate, this rate divides by gets plus misses: 90 immediate gets and 10
            // immediate misses give 10.0.
            hits_total = immediate_getsDiff + immediate_missesDiff ;
            if (hits_total > 0 )
              immediate_getRate = (immediate_missesDiff * 100 ) / hits_total;
            else
              immediate_getRate = 0;
           }

          // A new list for each row, so each addNewMeasure call gets its own object; element 0 is
          // the willing-to-wait rate and element 1 the immediate rate.
          measureList=new ArrayList();
              measureList.add(new Double(getRate));
              measureList.add(new Double(immediate_getRate));
          System.out.println("info :"+mesInstance+"   measureList :"+measureList);
          addNewMeasure(mesInstance, measureList);
          String info=instId+":"+latchType;  
          // Counters are saved only after the measures are emitted, so each delta compares against
          // the prior run. A key missing from this result keeps its old counters but leaves
          // prevInfoList.
          prevInfoList.add(info);
            prevGets.put(info,new Double(gets));
            prevMisses.put(info,new Double(misses));
            prevImmGets.put(info,new Double(immediate_gets));
            prevImmMisses.put(info,new Double(immediate_misses));
        
       }
    // The finally block closes these again; each helper catches and ignores any exception from
    // close.
    closeRset(result);
    closeStmt(stmt);
           closeConn(con);
    
   }
   }      
   catch(Exception e)
   { 
    e.printStackTrace();
    // Empty tables make the next delta for every key -1, so no rate spans the failed interval.
    prevGets=new Hashtable();
    prevMisses=new Hashtable();
    prevImmGets=new Hashtable();
    prevImmMisses=new Hashtable();
    errorMsg = new String("Exception while executing  OraRacLatchTest for target: " + targetHost);
    logToErrorFile("[OraRacLatchTest]", "Exception Occured in computeMeasures():e",e.toString());

    // prevInfoList is empty if the failure came after the reset and before any row was read, and
    // it holds only the rows already read if the failure came inside the loop.
    for(int i=0;i<prevInfoList.size();i++){
          measureList=new ArrayList();
          String key_1=(String)prevInfoList.get(i);
        for(int j=0;j<measureCount;j++)
           measureList.add(new Double(DEFAULT_MINUS_ONE));
         System.out.println("Adding MeasureList :"+measureList);
         addNewMeasure(key_1,measureList);

    }
   }finally
    {
      try{
      closeRset(result);
      closeStmt(stmt);
           closeConn(con);
      }catch(Exception ec){ec.printStackTrace();}
   }
    
  } 
 
  
  
  /**
   * Setting the parameter to null changes only this local copy, not the caller's variable.
   */
  void closeRset(ResultSet result)
    { 
      try{
        if(result != null) result.close(); 
          result = null;
      } catch (Exception e){ result = null; } 
    }

  void closeStmt(Statement stmt)
    { 
      try{
        if(stmt != null) stmt.close(); 
          stmt = null;
      } catch (Exception e){ stmt = null; } 
    }

  void closeConn(Connection con)
    {
      try{
        if(con != null) con.close();
          con = null;
      } catch (Exception e){con = null;}
    }

} //class OraRacLatchTest
