/*
 * Polls the console proxy MBeans over JMX and reports, for each proxy, the connections opened
 * since the previous poll and the connections open now. collectMbeanData turns the matching beans
 * into a table from proxy name to the bean's text lines. computeMeasures connects, reads the
 * totalConnections and currentConnections values from those lines, and compares the total with the
 * one kept in preTotalConnHash from the last call. That table lives across calls, so the first
 * poll of a proxy reports -5 for new connections. The JMX connection is closed in a finally block
 * on every exit, including a failed connect().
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

public class vCldConsProxyTest extends EgJMXBase
{
    /**
     * Maps each proxy name to the totalConnections value stored at the end of the last poll,
     * including -5 when that poll found no total.
     */
    public Hashtable preTotalConnHash = new Hashtable();
    public vCldConsProxyTest(String[] args)
    {
        super(args);
        setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Returns null when no bean matches the pattern; if an exception is thrown midway it is
     * printed and the entries gathered so far are returned.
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
                // Beans whose text form is null or empty, or whose name has no key properties, add
                // nothing.
                String beanText = jmxData.toString(objectName);
                if ((beanText == null) || (beanText.length() == 0))
                    continue;
                Hashtable keyProperties = objectName.getKeyPropertyList();
                if ((keyProperties == null) || (keyProperties.size() == 0))
                    continue;
                Enumeration keys = keyProperties.keys();
                while (keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    if ((key == null) || (key.length() == 0))
                        continue;
                    String value = (String)keyProperties.get(key.trim());
                    if ((value == null) || (value.length() == 0))
                        continue;
                    String trimmedValue = value.trim();
                    // Only quoted key values become proxy names, taken from the second character
                    // up to the last quote: type=ConsoleProxy adds nothing, while a value "cp1"
                    // gives cp1.
                    String proxyName = "";
                    // Key property values are quoted; strip the quotes
                    if (trimmedValue.lastIndexOf("\"") != -1)
                        proxyName = trimmedValue.substring(1, trimmedValue.lastIndexOf("\""));
                    if ((proxyName == null) || (proxyName.length() == 0))
                        continue;
                    // Every non-empty line of the bean text is kept trimmed and in order; a later
                    // key or bean with the same proxy name replaces the earlier list.
                    StringTokenizer tokenizer = new StringTokenizer(beanText.trim(), "\n");
                    ArrayList lines = new ArrayList();
                    while (tokenizer.hasMoreTokens())
                    {
                        String line = tokenizer.nextToken();
                        if ((line != null) && (line.length() > 0))
                            lines.add(line.trim());
                    }
                    mbeanData.put(proxyName.trim(), lines);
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
            // A null or empty table ends the poll with no measures and leaves preTotalConnHash
            // unchanged.
            Hashtable proxyData = collectMbeanData("com.vmware.vcloud.diagnostics:type=ConsoleProxy,*");
            if ((proxyData == null) || (proxyData.size() == 0))
                return;
            Enumeration proxyNames = proxyData.keys();
            while (proxyNames.hasMoreElements())
            {
                String proxyName = (String)proxyNames.nextElement();
                if ((proxyName == null) || (proxyName.length() == 0))
                    continue;
                ArrayList lines = (ArrayList)proxyData.get(proxyName);
                if ((lines == null) || (lines.size() == 0))
                    continue;
                // Both stay -5 when the bean's lines do not mention them.
                double totalConnections = -5.0D;
                double currentConnections = -5.0D;
                int lineCount = lines.size();
                for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
                {
                    String line = (String)lines.get(lineIndex);
                    line = line.trim();
                    if ((line == null) || (line.length() == 0))
                        continue;
                    int separatorIndex;
                    String value;
                    // A line containing totalConnections is handled here only; its value is the
                    // text after the first '=', e.g. "totalConnections = 42" gives 42.0, and an
                    // unparsable value gives 0.
                    if (line.indexOf("totalConnections") != -1)
                    {
                        separatorIndex = line.indexOf("=");
                        if (separatorIndex >= 0)
                        {
                            value = line.substring(separatorIndex + 1);
                            if ((value == null) || (value.length() == 0))
                                continue;
                            try
                            {
                                totalConnections = Double.parseDouble(value.trim());
                            }
                            catch (Exception e)
                            {
                                totalConnections = 0.0D;
                            }
                        }
                        continue;
                    }
                    if (line.indexOf("currentConnections") != -1)
                    {
                        separatorIndex = line.indexOf("=");
                        if (separatorIndex >= 0)
                        {
                            value = line.substring(separatorIndex + 1);
                            if ((value == null) || (value.length() == 0))
                                continue;
                            try
                            {
                                currentConnections = Double.parseDouble(value.trim());
                            }
                            catch (Exception e)
                            {
                                currentConnections = 0.0D;
                            }
                        }
                    }
                }
                // New connections are the difference from the previous total, computed only when
                // that total is at least 0 and the current one is above 0: a previous 40 and a
                // current 42 give 2, while a first poll, a stored -5 or a current total of 0 leave
                // -5.
                Double previousValue = null;
                double previousTotal = -5.0D;
                double newConnections = -5.0D;
                if ((this.preTotalConnHash != null) && (this.preTotalConnHash.containsKey(proxyName)))
                {
                    previousValue = (Double)this.preTotalConnHash.get(proxyName);
                    if (previousValue != null)
                        previousTotal = previousValue.doubleValue();
                }
                // Connections opened since the previous measurement
                if ((previousTotal >= 0.0D) && (totalConnections > 0.0D))
                    newConnections = totalConnections - previousTotal;
                // A fresh list per proxy replaces the inherited measures field, with new
                // connections first and current connections second, and is reported under the
                // proxy name.
                this.measures = new ArrayList();
                this.measures.add(new Double(newConnections));
                this.measures.add(new Double(currentConnections));
                addNewMeasure(proxyName, this.measures);
                // Stored after reporting even when it is -5, so a poll that misses the total also
                // leaves -5 for new connections on the next poll.
                this.preTotalConnHash.put(proxyName, new Double(totalConnections));
            }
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
            vCldConsProxyTest proxyTest = new vCldConsProxyTest(args);
            Hashtable parameters = new Hashtable();
            proxyTest.computeMeasures(parameters);
    }
}
