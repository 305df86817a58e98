/*
 * Polls the resource manager's JMX endpoint over HTTP, picks out the queue metrics beans and
 * reports one measure row per host and queue. getRMData turns the JSON into a table keyed
 * "host:queue" that holds ten summed values per key. computeMeasures compares this table with the
 * one kept in prevAppHash from the previous poll that yielded data. The submitted, completed,
 * failed and killed counters go through getDiff against their previous values; the running,
 * pending and running-time values are reported as read. The first poll with data, and any poll
 * with no matching beans, emit a single row of -5.0 defaults instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpAppStatsTest extends HadoopBase
{
  /**
   * Table from the last poll that yielded data, mapping "host:queue" to a ten-element list in
   * getRMData's order; empty until that first poll.
   */
  Hashtable prevAppHash = new Hashtable();

  public HdpAppStatsTest( String[] args )
  {
    super( args );
  }

  public void computeMeasures( Hashtable ht )
  {
    try
    {
      //Variable Declaration Section
      String methodName = "[computeMeasures] : ";
      String jsonString = null;
      // A missing or blank response ends the call with only a warning: no measures are added and
      // the previous baseline is kept.
      jsonString = getJSONDataFromURL( "jmx", resourceMgrIp, resourceMgrWebPortNo, userNameRM );
      if ( jsonString == null || jsonString.trim().length() == 0 )
      {
        logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
        printOut( logMessage, debug );
        putWarningMessageToLogfile( logMessage );
        logMessage = "";
        return;
      }
      Hashtable getMeasureDataHash = getRMData( jsonString );
      System.out.println( entity + " getMeasureDataHash::" + getMeasureDataHash );
      // No queue beans were found, so one unkeyed row of measureCount values of -5.0 is added;
      // returning here leaves prevAppHash untouched.
      if ( getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() == 0 )
      {
        ArrayList measureList = new ArrayList();
        for ( int x = 0; x < this.measureCount; x++ )
        {
          measureList.add( new java.lang.Double( -5.0 ) );
        }
        this.addNewMeasure( measureList );
        logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
        printOut( logMessage, debug );
        putWarningMessageToLogfile( logMessage );
        logMessage = "";
        return;
      }

      // Differences need a baseline, so keyed rows are produced only from the second poll with
      // data onward.
      if ( prevAppHash != null && prevAppHash.size() > 0 )
      {
        Enumeration en = getMeasureDataHash.keys();
        while ( en.hasMoreElements() )
        {
          String qNames = ( String )en.nextElement();

          ArrayList appList = ( ArrayList )getMeasureDataHash.get( qNames );
          ArrayList prevAppList = ( ArrayList )prevAppHash.get( qNames );
          // A queue that appeared since the last poll is skipped this time and reported from the
          // next poll, once it is in the baseline; queues that have vanished are simply not
          // reported.
          if ( prevAppList == null || prevAppList.size() == 0 )
            continue;
          double AppsSubmitted = 0.0, AppsCompleted = 0.0, AppsFailed = 0.0, AppsKilled = 0.0, AppsRunning = 0.0, AppsPending = 0.0, running_0 = 0.0, running_60 = 0.0, running_300 = 0.0, running_1440 = 0.0, prevAppsSubmitted = 0.0, prevAppsCompleted = 0.0, prevAppsFailed = 0.0, prevAppsKilled = 0.0, diffAppsSubmitted = 0.0, diffAppsCompleted = 0.0, diffAppsFailed = 0.0, diffAppsKilled = 0.0;
          // Indexes follow getRMData: 0-3 are the cumulative app counters, 4-5 the running and
          // pending counts, 6-9 the running_* buckets; only 0-3 are read from the previous list.
          AppsSubmitted = ( ( Double )appList.get( 0 ) ).doubleValue();
          AppsCompleted = ( ( Double )appList.get( 1 ) ).doubleValue();
          AppsFailed = ( ( Double )appList.get( 2 ) ).doubleValue();
          AppsKilled = ( ( Double )appList.get( 3 ) ).doubleValue();
          AppsRunning = ( ( Double )appList.get( 4 ) ).doubleValue();
          AppsPending = ( ( Double )appList.get( 5 ) ).doubleValue();
          running_0 = ( ( Double )appList.get( 6 ) ).doubleValue();
          running_60 = ( ( Double )appList.get( 7 ) ).doubleValue();
          running_300 = ( ( Double )appList.get( 8 ) ).doubleValue();
          running_1440 = ( ( Double )appList.get( 9 ) ).doubleValue();
          prevAppsSubmitted = ( ( Double )prevAppList.get( 0 ) ).doubleValue();
          prevAppsCompleted = ( ( Double )prevAppList.get( 1 ) ).doubleValue();
          prevAppsFailed = ( ( Double )prevAppList.get( 2 ) ).doubleValue();
          prevAppsKilled = ( ( Double )prevAppList.get( 3 ) ).doubleValue();
          //Now calculate the difference from the previous values
          diffAppsSubmitted = getDiff( AppsSubmitted, prevAppsSubmitted );
          // Only the four cumulative counters are paired with their previous values here; the
          // other six values are reported as read.
          diffAppsCompleted = getDiff( AppsCompleted, prevAppsCompleted );
          diffAppsFailed = getDiff( AppsFailed, prevAppsFailed );
          diffAppsKilled = getDiff( AppsKilled, prevAppsKilled );

          // The measure order matches the list order: four results from getDiff, then six current
          // values.
          ArrayList measureList = new ArrayList();
          measureList.add( new Double( diffAppsSubmitted ) );//====>diffAppsSubmitted measure[0]
          measureList.add( new Double( diffAppsCompleted ) );//====>diffAppsCompleted measure[1]
          measureList.add( new Double( diffAppsFailed ) );//====>diffAppsFailed measure[2]
          measureList.add( new Double( diffAppsKilled ) );//====>diffAppsKilled measure[3]
          measureList.add( new Double( AppsRunning ) );//====>AppsRunning  measure[4]
          measureList.add( new Double( AppsPending ) );//====>AppsPending  measure[5]
          measureList.add( new Double( running_0 ) );//====>running_0  measure[6]
          measureList.add( new Double( running_60 ) );//====>running_60  measure[7]
          measureList.add( new Double( running_300 ) );//====>running_300  measure[8]
          measureList.add( new Double( running_1440 ) );//====>running_1440  measure[9]
          System.out.println( entity + " ::INFO:" + qNames + " :measureList:" + measureList );
          addNewMeasure( qNames, measureList );
        }
      }
      else
      {
        //Passing default Values for Measure
        ArrayList measureList = new ArrayList();
        // With no baseline yet, this default row replaces the per-queue rows, and the line after
        // this branch stores the current table as the baseline.
        for ( int x = 0; x < this.measureCount; x++ )
        {
          measureList.add( new java.lang.Double( -5.0 ) );
        }
        this.addNewMeasure( measureList );
      }
      // Reached only when data was parsed, so the next poll compares against this one;
      // Hashtable.clone copies the table but shares the lists, and getRMData builds new lists on
      // each call.
      prevAppHash = ( Hashtable )getMeasureDataHash.clone();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      logToErrorFile( "Error :" ,entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,e.toString() );
    }
  }

  /**
   * Turns a positive value into a per-second rate when time has passed, e.g. 30 over 60 s gives
   * 0.5; zero, negative values such as -5.0, or a non-positive interval leave the value unchanged.
   */
  private double measurePerSecCalc( double value )
  {
    double result = 0.0;
    if ( this.timeSinceLastTest > 0 )
    {
      if ( value > 0 )
        result = ( value / this.timeSinceLastTest );
      else
        result = value;
    }
    else
    {
      result = value;
    }
    return result;
  }

  /**
   * Returns null for null or blank input; otherwise a table that may be empty, or only partly
   * filled when parsing fails midway, since the catch logs the error and still returns what was
   * gathered.
   */
  private Hashtable getRMData( String jsonString )
  {
    if ( jsonString != null && jsonString.trim().length() != 0 )
    {
      Hashtable returnHash = new Hashtable();
      String methodName = "[getRMData] : ";
      JSONObject jsonObject = null;
      try
      {
        jsonObject = ( JSONObject )new JSONParser().parse( jsonString );
        // A missing "beans" entry or a top level that is not an object throws and lands in the
        // catch, which yields an empty table.
        JSONArray jsonArray = ( JSONArray )jsonObject.get( "beans" );
        JSONArray temArr = null;
        String Hostname = "", Queue = "";
        double AppsSubmitted = 0.0, AppsCompleted = 0.0, AppsFailed = 0.0, AppsKilled = 0.0, AppsRunning = 0.0, AppsPending = 0.0, running_0 = 0.0, running_60 = 0.0, running_300 = 0.0, running_1440 = 0.0;
        String methodName1 = "";
        for ( int arrCount = 0; arrCount < jsonArray.size(); arrCount++ )
        {
          jsonObject = ( JSONObject )jsonArray.get( arrCount );
          methodName1 = getValueFromJSONObject( jsonObject, "name" );
          // Substring match: any bean whose name contains this text counts, including names with
          // further qualifiers after it.
          if ( methodName1.indexOf( "Hadoop:service=ResourceManager,name=QueueMetrics" ) > -1 )
          {
            Hostname = getValueFromJSONObject( jsonObject, "tag.Hostname" );
            Queue = getValueFromJSONObject( jsonObject, "tag.Queue" );
            AppsSubmitted = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsSubmitted" ) );
            AppsCompleted = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsCompleted" ) );
            AppsFailed = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsFailed" ) );
            AppsKilled = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsKilled" ) );
            AppsRunning = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsRunning" ) );
            AppsPending = getDoubleValue( getValueFromJSONObject( jsonObject, "AppsPending" ) );
            running_0 = getDoubleValue( getValueFromJSONObject( jsonObject, "running_0" ) );
            running_60 = getDoubleValue( getValueFromJSONObject( jsonObject, "running_60" ) );
            running_300 = getDoubleValue( getValueFromJSONObject( jsonObject, "running_300" ) );
            running_1440 = getDoubleValue( getValueFromJSONObject( jsonObject, "running_1440" ) );

            // Beans sharing host and queue are merged by adding all ten values position by
            // position, e.g. AppsRunning values of 2 and 3 give 5.
            String key = Hostname + ":" + Queue;
            // The first bean for a key, in either branch below, stores its values unchanged in the
            // fixed order submitted, completed, failed, killed, running, pending, running_0,
            // running_60, running_300, running_1440.
            if ( returnHash != null && returnHash.size() > 0 )
            {
              if ( returnHash.containsKey( key ) )
              {
                //Then Add to the Existing Value
                ArrayList tempAL = ( ArrayList )returnHash.get( key );
                double tempAppsSubmitted = AppsSubmitted + ( ( Double )tempAL.get( 0 ) ).doubleValue();
                double tempAppsCompleted = AppsCompleted + ( ( Double )tempAL.get( 1 ) ).doubleValue();
                double tempAppsFailed = AppsFailed + ( ( Double )tempAL.get( 2 ) ).doubleValue();
                double tempAppsKilled = AppsKilled + ( ( Double )tempAL.get( 3 ) ).doubleValue();
                double tempAppsRunning = AppsRunning + ( ( Double )tempAL.get( 4 ) ).doubleValue();
                double tempAppsPending = AppsPending + ( ( Double )tempAL.get( 5 ) ).doubleValue();
                double temprunning_0 = running_0 + ( ( Double )tempAL.get( 6 ) ).doubleValue();
                double temprunning_60 = running_60 + ( ( Double )tempAL.get( 7 ) ).doubleValue();
                double temprunning_300 = running_300 + ( ( Double )tempAL.get( 8 ) ).doubleValue();
                double temprunning_1440 = running_1440 + ( ( Double )tempAL.get( 9 ) ).doubleValue();

                ArrayList avgList = new ArrayList();
                avgList.add( new Double( tempAppsSubmitted ) );
                avgList.add( new Double( tempAppsCompleted ) );
                avgList.add( new Double( tempAppsFailed ) );
                avgList.add( new Double( tempAppsKilled ) );
                avgList.add( new Double( tempAppsRunning ) );
                avgList.add( new Double( tempAppsPending ) );
                avgList.add( new Double( temprunning_0 ) );
                avgList.add( new Double( temprunning_60 ) );
                avgList.add( new Double( temprunning_300 ) );
                avgList.add( new Double( temprunning_1440 ) );
                returnHash.put( key, avgList );
              }
              else
              {
                //Key not found,So add to hash
                ArrayList tempAl = new ArrayList();
                tempAl.add( new Double( AppsSubmitted ) );
                tempAl.add( new Double( AppsCompleted ) );
                tempAl.add( new Double( AppsFailed ) );
                tempAl.add( new Double( AppsKilled ) );
                tempAl.add( new Double( AppsRunning ) );
                tempAl.add( new Double( AppsPending ) );
                tempAl.add( new Double( running_0 ) );
                tempAl.add( new Double( running_60 ) );
                tempAl.add( new Double( running_300 ) );
                tempAl.add( new Double( running_1440 ) );
                returnHash.put( key, tempAl );
              }
            }
            else
            {
              ArrayList tempAl = new ArrayList();
              tempAl.add( new Double( AppsSubmitted ) );
              tempAl.add( new Double( AppsCompleted ) );
              tempAl.add( new Double( AppsFailed ) );
              tempAl.add( new Double( AppsKilled ) );
              tempAl.add( new Double( AppsRunning ) );
              tempAl.add( new Double( AppsPending ) );
              tempAl.add( new Double( running_0 ) );
              tempAl.add( new Double( running_60 ) );
              tempAl.add( new Double( running_300 ) );
              tempAl.add( new Double( running_1440 ) );
              returnHash.put( key, tempAl );
            }
          }
        }
      }
      catch ( Exception e )
      {
        logMessage = methodName + "Exception happened while  parsing the outputs :";
        printOutStackTrace( logMessage, e );
        logMessage = "";
        e.printStackTrace();
      }
      printOut( methodName + "  Output Hashtable :" + returnHash );
      return returnHash;
    }
    return null;
  }

  /**
   * Runs a single poll, so with no earlier baseline it can add only the default row or nothing at
   * all.
   */
  public static void main( String args[] )
  {
    HdpAppStatsTest test = new HdpAppStatsTest( args );
    Hashtable ht = new Hashtable();
    test.computeMeasures( ht );
  }
}
