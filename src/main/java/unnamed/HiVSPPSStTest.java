/*
 * Reads one status row per index from an SNMP table and reports each row as a single-value measure
 * named by its name column. computeMeasures walks the index column, then the name and status
 * columns through getStringFromSnmp. Each of these walks tries the default address and then
 * secondaryControllerIP on its own. For each row it adds the measure and fills the public
 * ddDeviceSts and ddDeviceMsg tables, which HiVSPPSStTest_DD reads afterwards.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPPSStTest extends EgSnmpGenericTest
{

    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.6";

    /**
     * Both tables are keyed by row name and are replaced with empty ones by freeTest at the start
     * of every computeMeasures.
     */
    public Hashtable ddDeviceSts = null;
    public Hashtable ddDeviceMsg = null;
    IniFile hitUspIni = null;


    public HiVSPPSStTest(String[] args)
    {
        super(args);
        setMeasureCount(1);
        File FFile = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        // An empty file is treated like a missing one, so hitUspIni stays null and every message
        // becomes "-".
        if (!FFile.exists() || FFile.length() <= 0)
            logToErrorFile("Error:", "HiVSPPSStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
        else
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
    }


    public void computeMeasures(Hashtable info)
    {
        Hashtable indexTable = new Hashtable();
        Hashtable deviceTable = new Hashtable();
        Hashtable nameTable = new Hashtable();
        freeTest();

        try
        {

            boolean val = runSnmpCmdForOid(indexOid);
            if (!val || lhs == null || lhs.length == 0)
                val = runSnmpCmdForOid(indexOid, secondaryControllerIP);
            if (!val || lhs == null || lhs.length == 0)
                return;
            // Walk results are read by position from the inherited lhs and rhs arrays, so the
            // index rows are copied before the next walks read those same fields.
            for (int i = 0; i < lhs.length; i++)
                indexTable.put(lhs[i], rhs[i]);

            nameTable = getStringFromSnmp(nameOid);
            deviceTable = getStringFromSnmp(deviceOid);

            String indexTemp, name, status, device, hlthBrstrStsKey;
            Enumeration enKeys = indexTable.keys();
            status = "";
            while (enKeys.hasMoreElements())
            {

                indexTemp = (String)enKeys.nextElement();
                name = (String)nameTable.get(indexTemp);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (deviceTable.get(indexTemp) == null) continue;
                device = ((String)deviceTable.get(indexTemp)).trim();
                // The ini key is the fixed prefix plus the raw code, so each code maps to its own
                // message.
                hlthBrstrStsKey = "HitachiVSPSnmp:"+device;
                String displMsg = null;
                // status keeps the raw code for the detail table. For example, 2 is stored as "2"
                // while the measure becomes 0. A non-numeric code makes parseInt throw, and the
                // outer catch ends the loop.
                status = device;
                // status codes above 1 are reported as 0
                if (Integer.parseInt(device) > 1)
                    device = "0";
            
                try
                {
                    if (hitUspIni != null)
                        displMsg = hitUspIni.getValue("TestName_Measure_DD", hlthBrstrStsKey);
                    if (displMsg == null)
                        displMsg = "-";
                }
                catch (Exception ex1)
                {
                    logToErrorFile("Error:", "HiVSPPSStTest.computeMeasures", ex1.toString());
                }

                ArrayList mvals = new ArrayList();

                double lastVal = new Double(device).doubleValue();
                mvals.add(new Double(lastVal));
                addNewMeasure(name, mvals);
                // Hashtable rejects null keys, so a row whose index has no name throws here and
                // the loop stops.
                ddDeviceSts.put(name, status);
                ddDeviceMsg.put(name, displMsg);
            
            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error:", "HiVSPPSStTest.computeMeasures", e.toString());
        }
    }


    public void freeTest()
    {
        ddDeviceSts = new Hashtable();
        ddDeviceMsg = new Hashtable();
    }

    /**
     * Returns one column's rows keyed by index, with values trimmed. If the default address gives
     * no rows it retries against secondaryControllerIP, and it returns an empty table when both
     * fail.
     */
    private Hashtable getStringFromSnmp(String oid)
    {
        boolean x;
        Hashtable vals = new Hashtable();
        x = runSnmpCmdForOid(oid);
        if (!x || lhs == null || lhs.length == 0)
            x = runSnmpCmdForOid(oid, secondaryControllerIP);
        if (!x || lhs == null || lhs.length == 0)
            return vals;

        for (int i = 0; i < lhs.length; i++)
        {
            try
            {
                String value = rhs[i].trim();
                vals.put(lhs[i], value);
            }
            catch (Exception e)
            {
                logToErrorFile("Error:", "HiVSPPSStTest.getStringFromSnmp", e.toString());
                return null;
            }
        }

        return vals;
    }


    public static void main(String[] args)
    {
        HiVSPPSStTest test = new HiVSPPSStTest(args);
        test.computeMeasures(new Hashtable());
    }
}
