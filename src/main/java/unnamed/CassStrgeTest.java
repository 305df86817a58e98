/*
 * Polls the Cassandra Storage MBeans over JMX and reports the Load count divided by 1048576, plus
 * per-interval rates of the Load and Exceptions counts. Each computeMeasures call runs connect,
 * then getData for the Count attribute, then disconnect, which runs again in finally.
 * prevStorgeList carries the [load, exceptions] pair between calls so getDiff can turn two
 * readings into a rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class CassStrgeTest extends CassandraBase {

  //glb local var

  private String username = "";
  private String password = "";
  private int jmxPort = 7199;
  
  /**
   * Holds the last call's [scaled load, exception count] as Doubles; it is empty until a call
   * finds MBean data, and a call that finds none empties it again.
   */
  private ArrayList prevStorgeList = new ArrayList();

  public CassStrgeTest(String args[]) {
    super(args);
    
    setMeasureCount(measureCount);
  }


  public void computeMeasures(Hashtable dataHash) {
    connect();
    // connect leaves beanServerConnection null on any failure; in that case nothing is reported
    // and prevStorgeList is kept.
    if (beanServerConnection == null) {
      printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
      putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
      disconnect();
      return;
    }
    double load = 0.0;
    double exception = 0.0;
    ArrayList currList  = new ArrayList();

    try {
      printOut("beanServerConnection "+beanServerConnection);

      String objectName ="org.apache.cassandra.metrics:type=Storage,name=*";


      ObjectName queryName=  null;
      Hashtable mbeanDataHash = null;


      ArrayList currAttrList  = new ArrayList();

      currAttrList.add("Count");

      /*
      org.apache.cassandra.metrics:type=Storage,name=Load
      org.apache.cassandra.metrics:type=Storage,name=Exceptions

    */
      queryName=  new ObjectName(objectName);
      mbeanDataHash = getData(queryName,currAttrList);
      disconnect();
      
      System.out.println("mbeanDataHash::"+mbeanDataHash);

      if(mbeanDataHash != null && !mbeanDataHash.isEmpty() && mbeanDataHash.size() > 0 )
      {
      Enumeration mbeanDataEnum =mbeanDataHash.keys();
      while (mbeanDataEnum != null && mbeanDataEnum.hasMoreElements()) {
        String name = (String) mbeanDataEnum.nextElement();
        // The metric name is the text after the last '=', so a key ending in ,name=Load gives
        // Load.
        String NAME = name.substring(name.lastIndexOf("=") + 1, name.length()).trim();
        System.out.println("NAME::"+NAME);

        Hashtable values = (Hashtable) mbeanDataHash.get(name);
        if(NAME.equalsIgnoreCase("Load"))
          {
            if (values.containsKey("Count")) {
                String currStr  = (String)values.get("Count");
                double loadD= getDoubleValue(currStr);
                // Example: a Count of 52428800 gives 52428800 / 1048576 = 50.0.
                load = loadD/(1024*1024);
            }
          }
          else if(NAME.equalsIgnoreCase("Exceptions"))
          {
            if (values.containsKey("Count")) {
                String currStr  = (String)values.get("Count");
                exception = getDoubleValue(currStr);

            }
          } 
        }
      // Index 0 is load and index 1 is exceptions, the same layout getDiff reads back from
      // prevStorgeList; a metric that is not found stays 0.0.
      currList.add(new Double(load));
      currList.add(new Double(exception));


      ArrayList measureList  =  new ArrayList();

      double loadPerMin = 0.0;
      double exceptionsPerMin = 0.0;
      if(currList != null && currList.size() > 0)
      {
        // With no previous pair there is no rate yet, so both rates are reported as -5.
        if(prevStorgeList == null || prevStorgeList.size() <= 0)
        {
          //first time: no previous values to compare with
          loadPerMin = -5.0;
          exceptionsPerMin = -5.0;
        }
        else
        {
          //rate from current and previous values
          loadPerMin = getDiff(((Double)currList.get(0)).doubleValue(),((Double)prevStorgeList.get(0)).doubleValue());
          exceptionsPerMin = getDiff(((Double)currList.get(1)).doubleValue(),((Double)prevStorgeList.get(1)).doubleValue());
        }
      }


      measureList.add(new Double(load));
      measureList.add(new Double(loadPerMin));
      measureList.add(new Double(exceptionsPerMin));

      System.out.println(entity + ": measureList::>>"+ measureList);

      addNewMeasure(measureList);
      }
      else
      {
        printOut("Mbean Data hash is null. ObjectName : "+objectName+" might not exists");
        putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : "+objectName+" might not exists");
        ArrayList naList  =  new ArrayList();
        for (int i = 0; i < measureCount; i++) {
          naList.add(new Double(-5));
        }
        addNewMeasure(naList);
      }
      // After the no-data branch currList is empty, so the next call takes the first-time path; an
      // exception returns before this line and keeps the old pair.
      prevStorgeList = (ArrayList)currList.clone();



  
    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error  :", entity+ " ComputeMeasures() exception while uploading"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo , e.toString());
      return;
    }
    finally
    {
       disconnect();
    }
}
  
  
  
    // Rate of change since the last test; 0 without a usable previous value, -5 (NA) if negative
    private double getDiff(double currD, double prevD) {
          double returnVal = 0.0;
          // A drop (currD below prevD) or a negative previous value, such as -5 from a failed
          // read, yields 0.0. Example: 600 to 1200 with timeSinceLastTest 5 gives 600 / 5 = 120.0.
          if(prevD >= 0.0 && currD >= prevD)
          {
            returnVal = currD - prevD;
            if(timeSinceLastTest > 0)
              returnVal = returnVal / timeSinceLastTest;
            if(returnVal < 0)
            {
              returnVal = -5.0;
            }
          } 
          return returnVal;
       }

  public static void main(String[] args) {
    // Runs five polls 30 seconds apart; an exception, including an interrupted sleep, ends the
    // loop with no output.
    CassStrgeTest test = new CassStrgeTest(args);
    try {
      for (int i = 0; i < 5; i++) {
        test.computeMeasures(new Hashtable());
        Thread.sleep(30000);
      }
    } catch (Exception e) {
    }
  }


}
