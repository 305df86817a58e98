/*
 * Polls the Cassandra ThreadPools MBeans over JMX and reports, for each pool, the completed-task
 * rate, active and pending tasks, the total-blocked rate and currently blocked tasks.
 * computeMeasures connects, lets getKeyspaceData keep only the five task metrics, disconnects,
 * then groups the values by path and scope into one six-slot list per pool. Lists are reported per
 * pool name through addNewMeasure, and prevThrdPoolHash keeps them between calls so getDiff can
 * turn the two counter slots into rates. On the first call with data those two rates are -5; when
 * no MBean data comes back, measureCount values of -5 are reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class CassThrdPoolTest extends CassandraBase {

  //glb var
  private Hashtable prevThrdPoolHash = new Hashtable();
  
  public CassThrdPoolTest(String args[]) {
    super(args);
    
     setMeasureCount(measureCount);
  }


  
  public void computeMeasures(Hashtable dataHash) {
    connect();
    // connect leaves beanServerConnection null on any failure; the call then only logs the target
    // host, reporting name and port, reports nothing and keeps prevThrdPoolHash.
    if (beanServerConnection == null) {
      logToErrorFile("Error  :", entity, " beanServerConnection  is null ,Connection to JMX Agent is not established "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
      disconnect();
      return;
    }

    Enumeration mbeanDataEnum   = null;



    try {

        // This pattern matches every ThreadPools MBean; the filter list below narrows them to
        // MBeans whose last key value is one of the five task metrics.
        String objectName ="org.apache.cassandra.metrics:type=ThreadPools,*";


        ObjectName queryName=  null;
        Hashtable mbeanDataHash = null;

        ArrayList currList  = null;

        // Each thread pool metric exposes either a Value or a Count attribute
        ArrayList currAttrList  = new ArrayList();
        currAttrList.add("Value");
        currAttrList.add("Count");


        ArrayList filterListForNodeLevelStats = new ArrayList();
        filterListForNodeLevelStats.add("CompletedTasks");
        filterListForNodeLevelStats.add("ActiveTasks");
        filterListForNodeLevelStats.add("PendingTasks");
        filterListForNodeLevelStats.add("CurrentlyBlockedTasks");
        filterListForNodeLevelStats.add("TotalBlockedTasks");


        queryName=  new ObjectName(objectName);
        // The result maps each ObjectName string to a table of attribute name to value string, so
        // the connection can be closed right after.
        mbeanDataHash = getKeyspaceData(queryName,currAttrList,filterListForNodeLevelStats);
        disconnect();
        System.out.println("mbeanDataHash::"+mbeanDataHash);

        if(mbeanDataHash != null && !mbeanDataHash.isEmpty() && mbeanDataHash.size() > 0 )
        {
            mbeanDataEnum =mbeanDataHash.keys();

            Hashtable dataKeyHash = new Hashtable();
            while (mbeanDataEnum != null && mbeanDataEnum.hasMoreElements()) {
                String keyStr = (String) mbeanDataEnum.nextElement();

                // Parsing needs ,path= before ,scope= before ,name= in the key. Example:
                // ...,path=request,scope=MutationStage,name=PendingTasks gives path request, scope
                // MutationStage and name PendingTasks. A key that breaks this order gives wrong
                // parts or a StringIndexOutOfBoundsException, which the outer catch logs.
                int pathIndex = keyStr.indexOf(",path=");
                int scopeIndex = keyStr.indexOf(",scope=");
                int nameIndex = keyStr.indexOf(",name=");

                String pathIndexStr = keyStr.substring(pathIndex+6,scopeIndex);
                String scopeIndexStr = keyStr.substring(scopeIndex+7,nameIndex);
                String nameIndexStr = keyStr.substring(nameIndex+6,keyStr.length());

                Hashtable values = (Hashtable) mbeanDataHash.get(keyStr);

                // Value is preferred, and Count is used only when Value is absent. With neither,
                // valueStr is null and Hashtable.put throws NullPointerException, which ends the
                // call in the outer catch.
                String valueStr = (String)values.get("Value");
                if(valueStr == null)
                  valueStr = (String)values.get("Count");

                // A pool is identified by path and scope together, for example
                // request:MutationStage.
                String pathScopeKey = pathIndexStr +":"+scopeIndexStr;

                // Builds dataKeyHash as pool key to (metric name to value string); a pool's table
                // is created on its first metric and the rest of its metrics are added to it.
                if(dataKeyHash != null && dataKeyHash.size() > 0)
                {
                    if(dataKeyHash.containsKey(pathScopeKey))
                    {
                        //path is already sstored in hash
                        Hashtable pathHash = (Hashtable)dataKeyHash.get(pathScopeKey);
                        pathHash.put(nameIndexStr,valueStr);
                        dataKeyHash.put(pathScopeKey,pathHash);
                    }
                    else
                    {
                        Hashtable valueHash = new Hashtable();
                        valueHash.put(nameIndexStr,valueStr);
                        dataKeyHash.put(pathScopeKey,valueHash);
                    }
                }
                else
                {
                  // hash is empty so new hash initiated
                    Hashtable valueHash = new Hashtable();
                    valueHash.put(nameIndexStr,valueStr);
                    dataKeyHash.put(pathScopeKey,valueHash);
                }
            }

            //Get compute cuurentHash here only six elements or atributes 
            Hashtable currPoolHash = new Hashtable();

            if(dataKeyHash != null && dataKeyHash.size() > 0)
            {
              Enumeration dataKeyHashEnum = dataKeyHash.keys();
              while(dataKeyHashEnum.hasMoreElements())
              {
                  String currPoolName = (String)dataKeyHashEnum.nextElement();

                  ArrayList currPoolArrList = new ArrayList();

                  // Slots 0 to 4 receive the five metrics below; any metric the pool lacks stays
                  // 0.0.
                  for (int i = 0; i < 6; i++) {
                    currPoolArrList.add(new Double(0.0));
                  }

                  Hashtable currAttrNameHash = (Hashtable)dataKeyHash.get(currPoolName);

                  if(currAttrNameHash != null && currAttrNameHash.size() != 0)
                  {
                    Enumeration attrKeyEnum = currAttrNameHash.keys();
                    while(attrKeyEnum.hasMoreElements())
                    {
                        String attrNameKey = (String)attrKeyEnum.nextElement();

                        //CompletedTasks  (Value)
                        //ActiveTasks       (Value)
                        //PendingTasks      (Value)
                        //TotalBlockedTasks (Count)
                        //CurrentlyBlockedTasks (Value)


                        String attrValue = (String)currAttrNameHash.get(attrNameKey);
                        // getDoubleValue turns an unparsable string into -5.0, which is kept; only
                        // a parsed NaN is replaced by 0.0.
                        double attrValueD= getDoubleValue(attrValue);
                        if(Double.isNaN(attrValueD))
                            attrValueD = 0.0;

                        // Slot layout: 0 CompletedTasks, 1 ActiveTasks, 2 PendingTasks, 3
                        // TotalBlockedTasks, 4 CurrentlyBlockedTasks; names match ignoring case.
                        if(attrNameKey.equalsIgnoreCase("CompletedTasks"))
                          currPoolArrList.set(0,new Double(attrValueD));
                        else if(attrNameKey.equalsIgnoreCase("ActiveTasks"))
                          currPoolArrList.set(1,new Double(attrValueD));
                        else if(attrNameKey.equalsIgnoreCase("PendingTasks"))
                          currPoolArrList.set(2,new Double(attrValueD));
                        else if(attrNameKey.equalsIgnoreCase("TotalBlockedTasks"))
                          currPoolArrList.set(3,new Double(attrValueD));
                        else if(attrNameKey.equalsIgnoreCase("CurrentlyBlockedTasks"))
                          currPoolArrList.set(4,new Double(attrValueD));
                    }
                    currPoolHash.put(currPoolName,currPoolArrList);
                  }
                }
            }


            //Do actual value push for each pool here
            //use currHash here

            if(currPoolHash != null && currPoolHash.size() > 0)
            {

                Enumeration currPoolHashEnum = currPoolHash.keys();
                // An empty previous table means no earlier call produced pool lists, so no rate
                // can be formed yet.
                if(prevThrdPoolHash == null || prevThrdPoolHash.size() <= 0)
                {
                  while(currPoolHashEnum.hasMoreElements())
                  {
                      String currPoolName = (String)currPoolHashEnum.nextElement();

                      ArrayList currMetricList = (ArrayList)currPoolHash.get(currPoolName);
                      // Slots 0 and 3 hold cumulative counts, so they are reported as -5 until a
                      // second reading exists; the other slots go out as read.
                      currMetricList.set(0,new Double(-5.0));
                      currMetricList.set(3,new Double(-5.0));

                      addNewMeasure(currPoolName,currMetricList);
                  }
                  //done with first time details
                }
                else
                {
                  double completeRate = 0.0;
                  double activeTask = 0.0;

                  double pendingTask = 0.0;
                  double blockedTaskRate = 0.0;
                  double currentlyBlockedTask = 0.0;
                  //check prev and current data

                  while(currPoolHashEnum.hasMoreElements())
                  {
                      String currPoolName = (String)currPoolHashEnum.nextElement();
                      ArrayList currMetricList = (ArrayList)currPoolHash.get(currPoolName);
                      // A pool that was not present in the last poll has no entry here, so its two
                      // rates are reported as -5 for this poll.
                      ArrayList prevMetricList = (ArrayList)prevThrdPoolHash.get(currPoolName);

                      completeRate = activeTask= pendingTask= blockedTaskRate= currentlyBlockedTask = 0.0;
                      // Example: 1000 completed tasks before and 1500 now, with timeSinceLastTest
                      // 5, gives (1500 - 1000) / 5 = 100.0.
                      completeRate = prevMetricList == null ? -5.0 : getDiff(((Double)currMetricList.get(0)).doubleValue(),((Double)prevMetricList.get(0)).doubleValue());
                      blockedTaskRate = prevMetricList == null ? -5.0 : getDiff(((Double)currMetricList.get(3)).doubleValue(),((Double)prevMetricList.get(3)).doubleValue());

                      activeTask = ((Double)currMetricList.get(1)).doubleValue();
                      pendingTask = ((Double)currMetricList.get(2)).doubleValue();
                      currentlyBlockedTask = ((Double)currMetricList.get(4)).doubleValue();


                      // Reported order is completed rate, active tasks, pending tasks, blocked
                      // rate and currently blocked tasks, with one list per pool name.
                      ArrayList measureList  =  new ArrayList();
                      measureList.add(new Double(completeRate));
                      measureList.add(new Double(activeTask));
                      measureList.add(new Double(pendingTask));
                      measureList.add(new Double(blockedTaskRate));

                      measureList.add(new Double(currentlyBlockedTask));

                      System.out.println("INFO:"+currPoolName+" MEASURELIST:"+measureList);
                      addNewMeasure(currPoolName,measureList);
                  }
                }
            }

            // The table is replaced only when MBean data came back, so pools missing now are
            // dropped from it. Hashtable.clone copies the table but not the lists, so the previous
            // table shares this call's per-pool lists, including the slots set to -5 above.
            prevThrdPoolHash = (Hashtable)currPoolHash.clone();
        }
        else
        {
          printOut("Mbean Data hash is null. ObjectName : "+objectName+" might not exists");
          putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : "+objectName+" might not exists");
          // No pool names are known here, so measureCount values of -5 are reported without one.
          currList  =  new ArrayList();
          for (int i = 0; i < measureCount; i++) {
            currList.add(new Double(-5));
          }
          addNewMeasure(currList);
        }


    } catch (Exception e) {
        e.printStackTrace();
        logToErrorFile("Error  :", entity+ " ComputeMeasures() exception while uploading"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo , e.toString());
        return;
    }finally
    {
      disconnect();
    }
  }

  // Rate of change since the last test; 0 without a usable previous value, -5 (NA) if negative
  private double getDiff(double currD, double prevD) {
        double returnVal = 0.0;
        // A drop (currD below prevD) or a negative previous value yields 0.0. Example: 400 to 460
        // with timeSinceLastTest 3 gives 60 / 3 = 20.0.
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
      // Runs five polls 30 seconds apart on one instance, so prevThrdPoolHash carries over between
      // them; an exception such as an interrupted sleep ends the loop with no output.
      CassThrdPoolTest pmt_swr_fetch_diff = new CassThrdPoolTest(args);
       try{
         for (int i = 0; i < 5; i++) {
           pmt_swr_fetch_diff.computeMeasures(new Hashtable());
           Thread.sleep(30000);
         }
       }
       catch(Exception e)
       {
         }
     }


}
