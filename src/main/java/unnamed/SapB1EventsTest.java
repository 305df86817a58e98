/*
 * Counts SEVT event rows by status over the time since the last test run and reports the counts
 * along with per-second rates. debugComputeMeasures sets the window start, tallies SUCCESS,
 * FAILURE and FILTERED rows, and stores each failed row as one joined line in ddFailedEventList
 * for SapB1EventsTest_DD. computeMeasures passes isMain true, so the values are added as a
 * measure; main passes false, so they are only printed.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1EventsTest extends SapB1Base
{
 private String eventQuery;
 /**
  * Shared by all instances, set once from the agent's first data-dump separator and used to join
  * the fields of failed events.
  */
 protected static String fieldSep = new String("");
 protected static String sync0 = new String("x");
 ArrayList elemList = null;
 String prevMeasTime = null;    //init to curr time
 boolean isFirstTime = true;

 private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
 public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
 public ArrayList ddFailedEventList = new ArrayList();
 public String delimiter = "^";
 long measPeriodSecs=0;
 public SapB1EventsTest(String argv[])
 {
  super(argv);

  /*
   * Ensure that fieldSep is set only once.
   */
  if (fieldSep.length() == 0)
  {
   // Check, lock, check again: only the first constructor to take the lock reads the separator,
   // and later ones see a non-empty value.
   synchronized (sync0)
   {
    if (fieldSep.length() == 0)
    {
     fieldSep = new EgTesterInfo("agent").getDDSeparator1();
    }
   }
  } // end if

  // Whole seconds of the measure period, e.g. 300000 ms gives 300; this is the divisor for the
  // rates.
  measPeriodSecs = measurePeriod/1000;
 }

 public static void main(String argv[])
 {
  SapB1EventsTest sapB1EventsTest = new SapB1EventsTest(argv);
  Hashtable measTable = new Hashtable();
  boolean isMain = false;

  sapB1EventsTest.debugComputeMeasures(measTable, isMain);
 }

 @Override
 public void computeMeasures(Hashtable measTable)
 {
  debugComputeMeasures(measTable, true);
 }

 public void debugComputeMeasures(Hashtable measTable, boolean isMain)
 {
  ArrayList measList = null;

  // Replaced on every call, so the DD class sees only failures from this run.
  ddFailedEventList = new ArrayList();

  if (isFirstTime)
  {
   prevMeasTime = formatDate(System.currentTimeMillis());
   isFirstTime = false;
  }
   printOut("timeSinceLastTest = "+timeSinceLastTest);
   long interval = 0;
   // The window is timeSinceLastTest truncated to whole seconds, e.g. 299.7 gives 299000 ms; below
   // 0.1 it falls back to measurePeriod.
   if( timeSinceLastTest  >= 0.1 )
   {
     interval = ((long)timeSinceLastTest) * 1000;
   }
   else
   {
     interval = measurePeriod;
   }
  prevMeasTime = formatDate(System.currentTimeMillis() - interval);
   printOut("prev millis date : "+prevMeasTime);

  int i = 0;
	eventQuery = "select SourceDB,Timestamp,Status,ObjectType,TransType,UserID,FieldNames,FieldValue from SEVT "
          		+"where Timestamp > '"+prevMeasTime+"';";
  printOut("eventQuery: "+eventQuery);
  ArrayList outList = null;
  double Success=0;
  double Failure=0;
  double Filtered=0;
  double Total=0;
  ArrayList eventDetails =null;
  String source=null;
  String timeStamp=null;
  String status=null;
  String objectType=null;
  String transType=null;
  String userID=null;
  String fieldName=null;
  String fieldValue=null;
  int maxRecords=3;
  /*For getting ArrayList of eventDetails */
  outList = executeQuery(eventQuery, maxRecords);
  for (i = 0; i < outList.size(); i++)
  {
   eventDetails=(ArrayList)outList.get(i);
   ArrayList curList=eventDetails;
   source=(String) curList.get(0);
   timeStamp=(String) curList.get(1);
   status=(String) curList.get(2);
   objectType=(String) curList.get(3);
   transType=(String) curList.get(4);
   userID=(String) curList.get(5);
   fieldName=(String) curList.get(6);
   fieldValue=(String) curList.get(7);

   // Matching ignores case, and rows with any other status count only toward Total.
   if ( status.equalsIgnoreCase("SUCCESS"))
    {
      Success+=1;      
    }
   else if (status.equalsIgnoreCase("FAILURE"))
    {  
      Failure+=1;
      // transType comes first here, unlike the query's column order.
      String value=transType+fieldSep+source+fieldSep+timeStamp+fieldSep+
      			  objectType+fieldSep+userID+fieldSep+fieldName+fieldSep+
      			  fieldValue;
      ddFailedEventList.add(value);
    }
   else if (status.equalsIgnoreCase("FILTERED"))
    {
      Filtered+=1;
    }
    Total+=1;
  }
 
  // Order: Success, Failure, Filtered, Total, then the per-second rates of Failure, Filtered and
  // Total.
  measList = new ArrayList();
  measList.add(new Double(Success));
  measList.add(new Double(Failure));
  measList.add(new Double(Filtered));
  measList.add(new Double(Total));
 
  //calculate rate of event per second
  double failurePerSec=0;
  double filteredPerSec=0;
  double totalPerSec=0;
  
  // round returns text that is parsed back, e.g. 7 failures over 300 s gives 0.023.
  failurePerSec=Double.parseDouble(round(Failure/measPeriodSecs,3));
  filteredPerSec=Double.parseDouble(round(Filtered/measPeriodSecs,3));
  totalPerSec=Double.parseDouble(round(Total/measPeriodSecs,3));
 
   measList.add(new Double(failurePerSec));
   measList.add(new Double(filteredPerSec));
   measList.add(new Double(totalPerSec));
  
 
  printOut("Final MeasureList got : "+measList);
  printOut("ddFailedEventList : "+ddFailedEventList);
  if(isMain==true)
  addNewMeasure(measList);
 }
}
