/*
 * Reads one SNMP value of allocated memory in bytes, converts it to megabytes and reports it as
 * the single measure of each poll. The constructor takes the SNMP port, version and community from
 * the test parameters. computeMeasures then fetches the value through getMeasure, which runs the
 * inherited SNMP query and reads the inherited lhs/rhs result arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DTMemUsageTest extends EgSnmpGenericTest {

    public DTMemUsageTest(String args[])
    {
            super(args);

            isNewDynamicInfoTest = true;
            snmpPortNo = getValueForParam("snmpPort");
            snmpVersion = getValueForParam("snmpVersion");
            community = getValueForParam("snmpCommunity");

            setMeasureCount(1);
            // Only "true" or "yes", in any case, switch debug output on; a missing parameter
            // switches it off and any other value leaves debug as inherited.
            String debugParam = getValueForParam("debug");
            if (debugParam == null)
                    debug = false;
            if((debugParam != null)  && (debugParam.equalsIgnoreCase("true") || (debugParam.equalsIgnoreCase("yes"))))
                    debug = true;
    }

    public void computeMeasures(Hashtable paramsHash)
    {
        String ActualVal = getMeasure(".1.3.6.1.4.1.2592.3.2.2");

        if(debug)
         System.out.println("[DTMemoryTest] Allocated Memory in Bytes =======> " + ActualVal);


        // An empty string means the query failed or returned nothing, so no row is added for this
        // poll.
        if (ActualVal.length() == 0)
            return;
        double memInBytes = Double.parseDouble(ActualVal);

        // Divides by 1048576, so 2097152 bytes becomes 2.0 MB.
        double memInMB = memInBytes / (1024*1024);

        if(debug)
               System.out.println("[DTMemUsageTest] Memory in MB "+ memInMB);

        ArrayList row = new ArrayList();
        row.add(new Double(memInMB));
        if(debug)
         System.out.println("[DTMemUsageTest]:Measure List Values =================>" + row);

        addNewMeasure(row);
    }

    public String getMeasure(String oid)
    {
            String tempRes="";
            String opValue = "";

            boolean status =runSnmpCmdForOid(oid);
            if((status))
            {
                    // When several results come back, the value of the last one wins; on a failed
                    // query the empty string is returned.
                    for (int i = 0; i < lhs.length; i++)
                    {
                            String opLhs = lhs[i];
                            opValue = rhs[i];
                    }
            }
            return opValue;
    }

    public static void main(String[] args)
    {
        String support_params[]={ "-host","192.168.8.30","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
        DTMemUsageTest test = new DTMemUsageTest(support_params);
        Hashtable param = new Hashtable();
        test.computeMeasures(param);
    }

}
