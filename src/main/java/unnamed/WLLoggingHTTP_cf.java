/*
 * Reports log file settings for each server entry. Once computeValues from the parent succeeds,
 * EgXmlConfig.getConfigList reads the six named attributes from the Domain>Server entries of the
 * inherited data, and each entry's value list becomes one measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLLoggingHTTP_cf extends WebLogicConfigBase
{

    public WLLoggingHTTP_cf(String args[])
    {
        super(args);
        setMeasureCount(7);
        setConfigInfoTestFlag(true);//We are making the configuration info test as that the engine won't call
    }

    public void computeMeasures(Hashtable params)
    {
        String[] attrNames =
        { "LogFileName", "LogFileBufferKBytes", "MaxLogFileSizeKBytes", "LogRotationPeriodMins", "LogRotationTimeBegin", "LogFileCount"};
        ArrayList list = new ArrayList();
        
        // If computeValues fails, the method returns with no measures and without setting
        // configError.
        if (!computeValues())
        {
            return;
        }

        try
        {
            Hashtable table = EgXmlConfig.getConfigList(data, "Domain>Server", attrNames);
            Enumeration enEnum = table.keys();
            String ret = "";
            while (enEnum.hasMoreElements())
            {
                ret = (String) enEnum.nextElement();
                list = (ArrayList) table.get(ret);
                StringTokenizer str2 = new StringTokenizer(ret, ">");
                // The first '>'-separated token of each key is skipped and the second names the
                // measure, so a key 'D>S1' yields 'S1'.
                str2.nextToken();
                addNewMeasure(str2.nextToken(), list);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        WLLoggingHTTP_cf cf = new WLLoggingHTTP_cf(args);
        Hashtable hash = new Hashtable();
        cf.computeMeasures(hash);
    }
}
