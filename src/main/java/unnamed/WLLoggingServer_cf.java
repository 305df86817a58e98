/*
 * Reports server log file settings, namely file count, size, name and rotation, for each server
 * entry. After computeValues from the parent succeeds, EgXmlConfig.getConfigList reads six
 * attributes from the Domain>Server entries of the inherited data, and each entry's list becomes
 * one measure. The table and each measure are also printed to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 *
 * This script is used to get the server log file info.
 *
 */
public class WLLoggingServer_cf extends WebLogicConfigBase
{

    public WLLoggingServer_cf(String args[])
    {
        super(args);
        setMeasureCount(7);
        setConfigInfoTestFlag(true);//We are making the configuration info test as that the engine won't call
    }

    public void computeMeasures(Hashtable params)
    {

        String[] attrNames =
        { "FileCount", "FileMinSize", "FileName", "NumberOfFilesLimited", "RotationTime", "RotationType"};
        ArrayList list = new ArrayList();
        
        // Unlike the HTTP and JTA tests, a failed computeValues, or any exception while reading,
        // sets configError.
        if (!computeValues())
        {
            this.configError = true;
            return;
        }
        try
        {
            Hashtable table = EgXmlConfig.getConfigList(data, "Domain>Server", attrNames);
            System.out.println(table);
            Enumeration enEnum = table.keys();
            String ret = "";
            String s_temp = "";
            while (enEnum.hasMoreElements())
            {
                ret = (String) enEnum.nextElement();
                list = (ArrayList) table.get(ret);
                StringTokenizer str2 = new StringTokenizer(ret, ">");
                // The first '>'-token of each key is dropped and the second names the measure, so
                // 'D>S1' gives 'S1'.
                str2.nextToken();
                s_temp = str2.nextToken();
                System.out.println(s_temp + "&&&" + list);
                addNewMeasure(s_temp, list);
            }
        }
        catch (Exception ex)
        {
            this.configError = true;
            ex.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        WLLoggingServer_cf cf = new WLLoggingServer_cf(args);
        Hashtable hash = new Hashtable();
        cf.computeMeasures(hash);
    }
}
