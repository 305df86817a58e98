/*
 * Reads the DataAccess MBeans over JMX and reports two measures, the last and the worst data
 * access time, each in seconds or -5 when absent. collectMbeanData flattens the attribute=value
 * lines of every matching bean into one table keyed by attribute name. computeMeasures picks the
 * two values out of that table by name, scales them and adds them as a single measure list. The
 * JMX connection is closed in a finally block on every exit, including a failed connect().
 */
package unnamed;

import com.eg.JmxMBeanData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class vCldDataAccessTest extends EgJMXBase
{
    public vCldDataAccessTest(String[] args)
    {
        super(args);
        setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Returns null when nothing matches the pattern; otherwise a flat table in which a name found
     * in several beans keeps the value from the bean iterated last, and an exception midway leaves
     * the entries gathered so far.
     */
    public Hashtable collectMbeanData(String objectNamePattern)
    {
        Hashtable mbeanData = new Hashtable();
        try
        {
            JmxMBeanData jmxData = new JmxMBeanData(this.beanServerConnection, "agent");
            ObjectName queryName = new ObjectName(objectNamePattern);
            if (queryName == null)
            {
                mbeanData = null;
                return mbeanData;
            }
            Set names = this.beanServerConnection.queryNames(queryName, null);
            if ((names == null) || (names.size() == 0))
            {
                mbeanData = null;
                return mbeanData;
            }
            Iterator iterator = names.iterator();
            while (iterator.hasNext())
            {
                ObjectName objectName = (ObjectName)iterator.next();
                if (objectName == null)
                    continue;
                String beanText = jmxData.toString(objectName);
                if ((beanText == null) || (beanText.length() == 0))
                    continue;
                Hashtable keyProperties = objectName.getKeyPropertyList();
                if ((keyProperties == null) || (keyProperties.size() == 0))
                    continue;
                // The key property value is only checked for being non-empty, and the bean text is
                // parsed once for each such key, putting the same pairs again.
                Enumeration keys = keyProperties.keys();
                while (keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    if ((key == null) || (key.length() == 0))
                        continue;
                    String value = (String)keyProperties.get(key.trim());
                    if ((value == null) || (value.length() == 0))
                        continue;
                    value.trim();
                    // Each line of the bean text is an attribute=value pair
                    StringTokenizer tokenizer = new StringTokenizer(beanText.trim(), "\n");
                    while (tokenizer.hasMoreTokens())
                    {
                        String line = tokenizer.nextToken();
                        if ((line == null) || (line.length() <= 0))
                            continue;
                        // Splitting on '=' skips empty tokens and keeps the first two:
                        // "LastAccessTime=1500" gives LastAccessTime and 1500, "a==b" gives a and
                        // b, "a=b=c" gives a and b, and a line with no '=' is dropped.
                        StringTokenizer pairTokenizer = new StringTokenizer(line, "=");
                        if (pairTokenizer.countTokens() < 2)
                            continue;
                        String attributeName = pairTokenizer.nextToken();
                        String attributeValue = pairTokenizer.nextToken();
                        if ((attributeName == null) || (attributeValue == null))
                            continue;
                        mbeanData.put(attributeName.trim(), attributeValue.trim());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mbeanData;
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            boolean flag = connect();
            if (!flag)
                return;
            Hashtable accessData = collectMbeanData("com.vmware.vcloud.diagnostics:name=DataAccess,*");
            if ((accessData == null) || (accessData.size() == 0))
                return;
            Enumeration attributeNames = accessData.keys();
            // Both stay -5 when no attribute name matches; an unparsable value becomes 0.
            double lastAccessTime = -5.0D;
            double worstAccessTime = -5.0D;
            while (attributeNames.hasMoreElements())
            {
                String attributeName = (String)attributeNames.nextElement();
                if ((attributeName == null) || (attributeName.length() == 0))
                    continue;
                String attributeValue = (String)accessData.get(attributeName.trim());
                if ((attributeValue == null) || (attributeValue.length() == 0))
                    continue;
                // Names are matched by substring, so any attribute containing LastAccessTime or
                // WorstAccessTime counts, and with several matches the one enumerated last wins.
                if (attributeName.indexOf("LastAccessTime") >= 0)
                    try
                    {
                        lastAccessTime = Double.parseDouble(attributeValue.trim());
                    }
                    catch (Exception e)
                    {
                        lastAccessTime = 0.0D;
                    }
                else if (attributeName.indexOf("WorstAccessTime") >= 0)
                    try
                    {
                        worstAccessTime = Double.parseDouble(attributeValue.trim());
                    }
                    catch (Exception e)
                    {
                        worstAccessTime = 0.0D;
                    }
            }
            // Convert milliseconds to seconds
            if (lastAccessTime >= 0.0D)
                lastAccessTime /= 1000.0D;
            // Only non-negative values are scaled, so -5 passes through unchanged; e.g. a worst
            // time of 1500 becomes 1.5.
            if (worstAccessTime >= 0.0D)
                worstAccessTime /= 1000.0D;
            // Last access time goes first, worst access time second.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(lastAccessTime));
            measureList.add(new Double(worstAccessTime));
            addNewMeasure(measureList);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * Runs one poll with an empty parameter table; exceptions from construction propagate.
     */
    public static void main(String[] args)
            throws Exception
    {
        vCldDataAccessTest dataAccessTest = new vCldDataAccessTest(args);
        Hashtable parameters = new Hashtable();
        dataAccessTest.computeMeasures(parameters);
    }
}
