/*
 * Collects twelve numeric values for each Tomcat executor thread pool and hands them to
 * addNewMeasure under the executor's descriptor. Over JMX it reads the attributes of every MBean
 * matching the Executor pattern. Otherwise it parses "Executor:" lines from a URL connection, each
 * carrying a descriptor and ten comma-separated numbers. Both paths pass the completed-task count
 * through getCurrentMinusPrevious under a key built from the descriptor, "Completed_task" and
 * nodeName, and both derive queue and thread usage ratios from the raw values. Values that are
 * absent or cannot be derived stay at -5. A failure on one executor skips only that executor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Unlike TomcatEnvironment_cf and TomcatGroups_cf, this class sets no measure count or config flag
 * and never sets configError; its errors only print stack traces.
 */
public class TomcatExecutorTest extends EgTomcatBase
{
    /** constructor */
    public TomcatExecutorTest(String args[])
    {
        // Sets the inherited isNewDynamicInfoTest flag after super has taken the arguments.
        // Nothing else is prepared, so viaJmx keeps whatever the base class gives it.
        super(args);
        isNewDynamicInfoTest = true;
    }
    
    
    /**
     * computeMeasures(): Method where all the data is collected.
     * @param hashtable
     */
    public void computeMeasures(Hashtable hashtable)
    {
        // This class has no main, so viaJmx is whatever the base class holds when computeMeasures
        // is called.
        if(viaJmx)
        {
            String objectName = ":type=Executor,*";
            // Uses getResults rather than getResultsForConfig. A null or empty table ends the call
            // silently, with no rows and no error flag.
            Hashtable resultTable = getResults(objectName);
            if(resultTable != null && resultTable.size() > 0)
            {
                String curDescriptor = "";
                String activeCountKey = "activeCount";
                String completedTaskCountKey = "completedTaskCount";
                String corePoolSizeKey = "corePoolSize";
                String largestPoolSizeKey = "largestPoolSize";
                String maxIdleTimeKey = "maxIdleTime";
                String maxQueueSizeKey = "maxQueueSize";
                String maxThreadsKey = "maxThreads";
                String minSpareThreadsKey = "minSpareThreads";
                String poolSizeKey = "poolSize";
                String queueSizeKey = "queueSize";
                // -5 is the starting value of every measure. It survives into the row whenever an
                // attribute is absent or null, or, for the two ratios, when either part is not
                // above zero.
                double activeCount = -5D;
                double completedTasks = -5D;
                double corePoolSize = -5D;
                double largestPoolSize = -5D;
                double maxIdleTime = -5D;
                double maxQueueSize = -5D;
                double maxThreads = -5D;
                double minSpareThreads = -5D;
                double poolSize = -5D;
                double queueSize = -5D;
                double queueUsage = -5D;
                double threadUsage = -5D;
                ArrayList measureList = null;
                for(Iterator iter = resultTable.keySet().iterator(); iter.hasNext();)
                {
                    curDescriptor = (String)iter.next();
                    Hashtable curMbeanData = (Hashtable)resultTable.get(curDescriptor);
                    if(curMbeanData != null && curMbeanData.size() != 0)
                    {
                        // Reset for each MBean, so a value from the previous executor never leaks
                        // into this one's row.
                        activeCount = -5D;
                        completedTasks = -5D;
                        corePoolSize = -5D;
                        largestPoolSize = -5D;
                        maxIdleTime = -5D;
                        maxQueueSize = -5D;
                        maxThreads = -5D;
                        minSpareThreads = -5D;
                        poolSize = -5D;
                        queueSize = -5D;
                        queueUsage = -5D;
                        threadUsage = -5D;
                        // The try covers one MBean. A parse or lookup failure prints the trace and
                        // skips only this executor's addNewMeasure; the loop then continues with
                        // the next key.
                        try
                        {
                            if(curMbeanData.containsKey(activeCountKey))
                            {
                                Object attributeVal = curMbeanData.get(activeCountKey);
                                if(attributeVal != null)
                                    activeCount = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(completedTaskCountKey))
                            {
                                Object attributeVal = curMbeanData.get(completedTaskCountKey);
                                if(attributeVal != null)
                                    completedTasks = parsingOfDouble(attributeVal.toString());
                                // Called even when the attribute was null, in which case -5 is
                                // passed. The returned value, not the raw count, goes into the
                                // row. The key includes the descriptor and nodeName, so each
                                // executor and node pair gets its own key.
                                completedTasks = getCurrentMinusPrevious(curDescriptor + "Completed_task" + nodeName, completedTasks);
                            }
                            if(curMbeanData.containsKey(corePoolSizeKey))
                            {
                                Object attributeVal = curMbeanData.get(corePoolSizeKey);
                                if(attributeVal != null)
                                    corePoolSize = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(largestPoolSizeKey))
                            {
                                Object attributeVal = curMbeanData.get(largestPoolSizeKey);
                                if(attributeVal != null)
                                    largestPoolSize = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(maxIdleTimeKey))
                            {
                                Object attributeVal = curMbeanData.get(maxIdleTimeKey);
                                if(attributeVal != null)
                                    maxIdleTime = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(maxQueueSizeKey))
                            {
                                Object attributeVal = curMbeanData.get(maxQueueSizeKey);
                                if(attributeVal != null)
                                    maxQueueSize = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(maxThreadsKey))
                            {
                                Object attributeVal = curMbeanData.get(maxThreadsKey);
                                if(attributeVal != null)
                                    maxThreads = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(minSpareThreadsKey))
                            {
                                Object attributeVal = curMbeanData.get(minSpareThreadsKey);
                                if(attributeVal != null)
                                    minSpareThreads = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(poolSizeKey))
                            {
                                Object attributeVal = curMbeanData.get(poolSizeKey);
                                if(attributeVal != null)
                                    poolSize = parsingOfDouble(attributeVal.toString());
                            }
                            if(curMbeanData.containsKey(queueSizeKey))
                            {
                                Object attributeVal = curMbeanData.get(queueSizeKey);
                                if(attributeVal != null)
                                    queueSize = parsingOfDouble(attributeVal.toString());
                            }
                            // The ratio is computed only when both parts are above zero, so an
                            // empty queue or a zero maximum leaves -5 rather than 0. Example:
                            // queueSize 25 and maxQueueSize 100 give 0.25.
                            if(queueSize > 0.0D && maxQueueSize > 0.0D)
                                queueUsage = queueSize / maxQueueSize;
                            // Example: activeCount 5 and poolSize 20 give 0.25, while zero active
                            // threads leave -5.
                            if(activeCount > 0.0D && poolSize > 0.0D)
                                threadUsage = activeCount / poolSize;
                            // Row order is fixed: the ten attribute values in key order, with the
                            // getCurrentMinusPrevious result second, then queue usage and thread
                            // usage, twelve entries in all.
                            measureList = new ArrayList();
                            measureList.add(new Double(activeCount));
                            measureList.add(new Double(completedTasks));
                            measureList.add(new Double(corePoolSize));
                            measureList.add(new Double(largestPoolSize));
                            measureList.add(new Double(maxIdleTime));
                            measureList.add(new Double(maxQueueSize));
                            measureList.add(new Double(maxThreads));
                            measureList.add(new Double(minSpareThreads));
                            measureList.add(new Double(poolSize));
                            measureList.add(new Double(queueSize));
                            measureList.add(new Double(queueUsage));
                            measureList.add(new Double(threadUsage));
                            addNewMeasure(curDescriptor, measureList);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else
        {
            // A null or empty list produces no rows and no error.
            ArrayList jspOutput = getDataFromUrlConnection();
            if(jspOutput != null)
            {
                if(jspOutput.size() > 0)
                {
                    StringTokenizer lineTokenizer = null;
                    String curLine = "";
                    double completedTasks = -5D;
                    double queueUsage = -5D;
                    double threadUsage = -5D;
                    ArrayList measureList = null;
                    for(int i = 0; i < jspOutput.size(); i++)
                    {
                        // Reset for each line, so derived values from an earlier line never reach
                        // a later row.
                        completedTasks = -5D;
                        queueUsage = -5D;
                        threadUsage = -5D;
                        curLine = (String)jspOutput.get(i);
                        if(curLine != null && curLine.startsWith("Executor:"))
                        {
                            // Splitting on ':' must give exactly two tokens, so a line whose
                            // descriptor or values contain another ':' is skipped. StringTokenizer
                            // drops empty tokens, so "Executor:" with nothing after it gives one
                            // token and is skipped too.
                            lineTokenizer = new StringTokenizer(curLine, ":");
                            if(lineTokenizer.countTokens() == 2)
                            {
                                lineTokenizer.nextToken();
                                String measureData = lineTokenizer.nextToken();
                                measureData = measureData.trim();
                                StringTokenizer valueTokenizer = new StringTokenizer(measureData, ",");
                                // Exactly eleven comma-separated fields are required: the
                                // descriptor, then activeCount, completedTaskCount, corePoolSize,
                                // largestPoolSize, maxIdleTime, maxQueueSize, maxThreads,
                                // minSpareThreads, poolSize and queueSize, in that order. Example:
                                // "Executor: exec1,5,100,10,12,60000,100,200,25,20,25" gives
                                // descriptor exec1, activeCount 5, poolSize 20 and queueSize 25.
                                if(valueTokenizer.countTokens() == 11)
                                {
                                    try
                                    {
                                        String curDescriptor = valueTokenizer.nextToken();
                                        // Each field is parsed, passed to round with 4, and the
                                        // returned string is parsed again. A non-numeric field
                                        // throws NumberFormatException, which is caught below, and
                                        // the whole line is dropped.
                                        double activeCount = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double completedTaskCount = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        // Unlike the JMX path, the count here is always a parsed
                                        // number before getCurrentMinusPrevious receives it.
                                        completedTasks = getCurrentMinusPrevious(curDescriptor + "Completed_task" + nodeName, completedTaskCount);
                                        double corePoolSize = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double largestPoolSize = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double maxIdleTime = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double maxQueueSize = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double maxThreads = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double minSpareThreads = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double poolSize = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        double queueSize = Double.parseDouble(round(Double.parseDouble(valueTokenizer.nextToken()), 4));
                                        // Same ratio rules as the JMX path. With the example line
                                        // above, queue usage (25/100) and thread usage (5/20) both
                                        // come out as 0.25.
                                        if(queueSize > 0.0D && maxQueueSize > 0.0D)
                                            queueUsage = queueSize / maxQueueSize;
                                        if(activeCount > 0.0D && poolSize > 0.0D)
                                            threadUsage = activeCount / poolSize;
                                        // Built in the same twelve-entry order as the JMX row, so
                                        // both sources fill the same columns.
                                        measureList = new ArrayList();
                                        measureList.add(new Double(activeCount));
                                        measureList.add(new Double(completedTasks));
                                        measureList.add(new Double(corePoolSize));
                                        measureList.add(new Double(largestPoolSize));
                                        measureList.add(new Double(maxIdleTime));
                                        measureList.add(new Double(maxQueueSize));
                                        measureList.add(new Double(maxThreads));
                                        measureList.add(new Double(minSpareThreads));
                                        measureList.add(new Double(poolSize));
                                        measureList.add(new Double(queueSize));
                                        measureList.add(new Double(queueUsage));
                                        measureList.add(new Double(threadUsage));
                                        addNewMeasure(curDescriptor, measureList);
                                    }
                                    catch(Exception e)
                                    {
                                        // Prints the trace and moves on to the next line; no flag
                                        // records the failure.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
