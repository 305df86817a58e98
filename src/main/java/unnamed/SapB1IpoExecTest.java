/*
 * Measures executions from XCLTRLOG rows stamped since the previous run, grouped by a shortened
 * form of each row's URI and also under the key All. For each key, measTbl holds a four-slot list
 * of count, rate, max duration and average duration, and slowExecDDTbl holds row details for each
 * URI key. incrMeasTbl accumulates one row at a time; debugComputeMeasures then turns counts into
 * rates and summed durations into averages before reporting each key. prevMeasTime carries the
 * start of the window from one call to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapB1IpoExecTest extends SapB1Base
{

  /**
   * Slot positions in each measTbl list; setting slot 3 requires measureCount to be at least 4.
   */
  int NUM_EXEC_IDX=0;
  int RATE_EXEC_IDX=1;
  int MAX_DURN_IDX=2;
  int AVG_DURN_IDX=3;


 private String query;
 protected static String fieldSep = new String("");
 protected static String sync0 = new String("x");
 String prevMeasTimeStr = null;
 boolean isFirstTime = true;
  public Hashtable slowExecDDTbl = new Hashtable();
  double measurePeriodSecs=0;
  long prevMeasTime = -1;
  Hashtable measTbl = new Hashtable();



 public SapB1IpoExecTest(String argv[])
 {
  super(argv);
  if (fieldSep.length() == 0)
  {
   synchronized (sync0)
   {
    if (fieldSep.length() == 0)
    {
     fieldSep = new EgTesterInfo("agent").getDDSeparator1();
    }
   }
  } // end if

  // The division is done on whole numbers before the cast, so 300000 ms gives 300.0 and any
  // fraction of a second is dropped.
  measurePeriodSecs = (double)(measurePeriod/1000);
 }


 ArrayList getInitMeasList(){
   ArrayList initList = new ArrayList();
   for(int i=0; i<measureCount ; i++){
     initList.add(new Double(0));
   }
   return initList;
 }

 @Override
 public void computeMeasures(Hashtable measTable)
 {
  debugComputeMeasures(measTable, true);
 }

 public void debugComputeMeasures(Hashtable measTable, boolean isMain)
 {
  // Both tables are rebuilt on each call, so they hold rows from this query only.
  measTbl = new Hashtable();
  slowExecDDTbl = new Hashtable();

  double dMaxCount = 0;
  Double count = new Double(0);

  if( prevMeasTime < 0 ){ prevMeasTime = System.currentTimeMillis() - measurePeriod;}

  double threshInSecs = 5.0;

  prevMeasTimeStr = formatDate(  prevMeasTime , "yyyyMMddHHmmss") ;
        query="select IPOSTEPURI,DURATION,STATUS,TSTAMP,TRGUID from XCLTRLOG where TSTAMP >= '" + prevMeasTimeStr + "' order by DURATION desc" ; 

  int maxRows = 5 ;
  int startRow = 0;
   
  printOut("Query: "+query);

  ArrayList outList = executeQuery(query, maxRows);

  printOut("outList is "+outList);

  // With no rows, every measure is NaDbl, and the return comes before prevMeasTime moves, so the
  // next query starts from the same time.
  if (outList == null || outList.size() == 0)
  {
   ArrayList nullList = new ArrayList();
   for(int j=0; j<measureCount ; j++){
    nullList.add(NaDbl);
   }
   if(isMain ==true)
   addNewMeasure(nullList);

    printOut("Added dummy measures");

   return;
  }
   Object uriField = null;
 Object durnField = null;
 Object statusField = null;
 Object ntTimeField = null;
 Object trgField = null;

 int trgField_i = -1;
 int uriField_i = -1;


 Hashtable trgUriTbl = new Hashtable();
 ArrayList trgContribList = null;
 Object trgObj = null;
 String uri=null;
 String trgUri=null;
 String trgExecStr=null;
 String trgDurnStr=null;
 String key=null;
 String uriInfo=null;
 String uri0=null;
 String uri1=null;
 int firstSlashPos=-1;
 int lastSlashPos=-1;
 Object tmpObj = null;
  /*
   * Iterate over the recordset and accumulate the number of executions
   * and the durations per URI.
   */
  for (int j = 0; j < outList.size(); j++)
  {
   tmpObj = outList.get(j);
   ArrayList curList = (ArrayList)tmpObj;
   ArrayList ddList = new ArrayList();
   uri = (String) curList.get(0);
   // The unmodified URI goes into the detail list before any trailing slash is stripped below.
   ddList.add(uri);
   if (uri.startsWith("/"))
    firstSlashPos = uri.indexOf("/", 1);
   else
    firstSlashPos = uri.indexOf("/", 0);

   
   if (firstSlashPos > -1)
   {
    uri0 = uri.substring(0, firstSlashPos);
    lastSlashPos = uri.lastIndexOf("/");
    if (lastSlashPos == uri.length() - 1)
    {
     // strip the trailing slash before looking for the last path element
     int pos1 = uri.length() - 1;
     uri = uri.substring(0, pos1);
     lastSlashPos = uri.lastIndexOf("/");
    }
    if (firstSlashPos < lastSlashPos)
    {
     int pos2 = lastSlashPos + 1;
     uri1 = uri.substring(pos2);
    }
    else uri1 = "";
   }
   else
   {
     uri0 = uri;
     uri1="";
   }


    // E.g. "/a/b/c/" gives firstSlashPos 2 and uri0 "/a", is stripped to "/a/b/c" with
    // lastSlashPos 4, gives uri1 "c" and the key "/a.../c"; "/a/b" gives "/a.../", and "abc" gives
    // "abc.../".
    uriInfo = uri0 + ".../" + uri1 ;
    
    durnField = curList.get(1);
    Double durn = getDblVal((String)durnField);

    ddList.add(durn);
    statusField = curList.get(2);
    String status=getActiveStatus(((String)statusField).trim());
    ddList.add(status);
    ntTimeField = curList.get(3);
      String time=formatTimeStamp((String)ntTimeField);
    ddList.add(time);
    trgField = curList.get(4);
    ddList.add((String) trgField);

    incrMeasTbl(uriInfo,durn,ddList);   // for each URI show calls, avg execution time, max execution time. 
    // A null detail list keeps the All total out of slowExecDDTbl.
    incrMeasTbl("All",durn,null);

    
  }

    /*
     * Turn the accumulated counts and durations into execution rates
     * and average durations.
     */
  ArrayList mList=null;
  double numExecsDbl=0;
  Double durnDbl=null;
  double execTimeDbl=0;
  double rateDbl=0;

   Enumeration keys = measTbl.keys();
   Object keyObj = null;
   double durn= 0;
   while( keys.hasMoreElements() ){
     keyObj = keys.nextElement();
     key = (String) keyObj;
     mList = (ArrayList)measTbl.get(key);
     count =(Double)mList.get(NUM_EXEC_IDX);
     numExecsDbl = count.doubleValue();

      // E.g. 2 executions over 300 s gives a rate of about 0.0067.
      rateDbl = numExecsDbl/measurePeriodSecs;
      mList.set(RATE_EXEC_IDX,new Double(rateDbl));

      durnDbl =(Double)mList.get(AVG_DURN_IDX);
      // Until now the average slot held the sum; each key has a count of at least 1, so durations
      // 2 and 4 give 6/2 = 3.
      execTimeDbl = durnDbl.doubleValue()/numExecsDbl;
      mList.set(AVG_DURN_IDX,(new Double(execTimeDbl)));
   }

   keys = measTbl.keys();
   keyObj = null;
   while( keys.hasMoreElements() ){
     keyObj = keys.nextElement();
     key = (String) keyObj;
     mList = (ArrayList)measTbl.get(key);
     if(isMain ==true)
     addNewMeasure(key,mList);

     printOut("Added measure for urinfo "+key +" : "+mList);
   }

   printOut("DD Table : "+slowExecDDTbl);

   prevMeasTime = System.currentTimeMillis();

 }

 public void incrMeasTbl(String uriInfo,Double durn, ArrayList ddList){

   ArrayList mList = null;

   mList = (ArrayList)measTbl.get(uriInfo);
   if( mList == null ) { 
      mList = getInitMeasList();
      measTbl.put(uriInfo,mList);
   }

   Double count =(Double)mList.get(NUM_EXEC_IDX);
   Double num = new Double(count.doubleValue() + 1 );
 
   mList.set(NUM_EXEC_IDX,num);

      Double dd = (Double)mList.get(AVG_DURN_IDX);
      Double addDurn = new Double(dd.doubleValue() + durn.doubleValue());
      mList.set(AVG_DURN_IDX,addDurn);

      Double ddTst = (Double)mList.get(MAX_DURN_IDX);
      // Both Doubles are unboxed; the max slot starts at 0 and changes only when a larger duration
      // arrives.
      if(durn > ddTst ) mList.set(MAX_DURN_IDX,durn);

 //add slow executiions to the hashtble for DD
    if(ddList!=null){
      ArrayList apList = (ArrayList) slowExecDDTbl.get(uriInfo);
      if(apList == null){
        apList = new ArrayList();
        slowExecDDTbl.put(uriInfo,apList);
      }
    // The detail list is passed with 1 and 5 as given; position 1 of ddList holds the duration.
    addToSortedList(apList,1,ddList,5);
    }  // end if
 }

  String getActiveStatus(String s)
  {
      // Only the exact code "3" maps to active; any other code is logged and mapped to inactive.
      if(s.equals("3")) return "active";
            printOut("Got non-active status code "+s);
      return "inactive";
  }

 public static void main(String argv[])
 {
   SapB1IpoExecTest sapB1IpoExecTest = new SapB1IpoExecTest(argv);

   boolean isMain = false;

  // Runs one computation with isMain false, so the measures are printed but not added.
  sapB1IpoExecTest.debugComputeMeasures(null, isMain);
 }
}
