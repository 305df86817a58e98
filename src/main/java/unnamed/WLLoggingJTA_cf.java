/*
 * Reports the transaction log file prefix of each server entry. Once computeValues from the parent
 * succeeds, EgXmlConfig.getConfigList reads that one attribute from the Domain>Server entries of
 * the inherited data, and each entry's list becomes a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLLoggingJTA_cf extends WebLogicConfigBase
{

    public WLLoggingJTA_cf(String args[])
    {
        super(args);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);//We are making the configuration info test as that the engine won't call
    }

    public void computeMeasures(Hashtable params)
    {
        String[] attrNames =
        { "TransactionLogFilePrefix"};
        ArrayList list = new ArrayList();
        
        // A failed computeValues ends the run with no measures and without setting the configError
        // flag.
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
                // The key's first '>'-token is dropped and the second names the measure, so 'D>S1'
                // gives 'S1'.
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
        WLLoggingJTA_cf cf = new WLLoggingJTA_cf(args);
        Hashtable hash = new Hashtable();
        cf.computeMeasures(hash);
    }
}
