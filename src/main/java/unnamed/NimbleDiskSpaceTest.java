package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * The class to run the NimbleStorage Disk Space test
 */
public class NimbleDiskSpaceTest extends EgSnmpGenericTest {

    /**
     * Bytes per GB, 1073741824; for example 2147483648 bytes becomes 2.0.
     */
    public double byteToGB = 1024 * 1024 * 1024;

    public NimbleDiskSpaceTest(String[] args) {

        super(args);

        /*
         * There are 2 measures to be set - #1 disk space (GB), #2 cached disk
         * space (GB)
         */
        setMeasureCount(2);
        snmpPortNo = this.getValueForParam("snmpPort");
        snmpVersion = this.getValueForParam("snmpVersion");
        community = this.getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;
    }// end of the constructor

    @Override
    public void computeMeasures(Hashtable dbValHash) {
        try {
            // Both values come back as -5 when the query or parsing fails.
            double diskSpace = getMeasure(".1.3.6.1.4.1.37447.1.3.12.0");
            double cachedDiskSpace = getMeasure(".1.3.6.1.4.1.37447.1.3.14.0");

            /*
             * Value conversion from byte to GB
             */
            if (diskSpace > 0) {
                diskSpace /= byteToGB;
            }
            if (cachedDiskSpace > 0) {
                cachedDiskSpace /= byteToGB;
            }

            ArrayList measureList = new ArrayList();

            // The order must match the two measures set in the constructor: disk space first,
            // cached disk space second.
            measureList.add(new Double(diskSpace));
            measureList.add(new Double(cachedDiskSpace));
            System.out.println("[NimbleDiskSpaceTest]  measureList===>" + measureList);
            addNewMeasure(measureList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }// end of the method

    /**
     * 
     * @param oid,the object identifier defined in nimble agent
     * @return the value of the measure given in oid
     */
    public double getMeasure(String oid) {
        // run the snmp oid and get the reply.
        boolean isSuccess = runSnmpCmdForOid(oid);
        String snmpOutput = "";
        // -5 stands for no value and is returned when the query fails or no reply is parsed.
        double measure = -5;
        if (isSuccess) {

            String objName = "";

            // since we send only one oid/mib in one request, there will be only
            // one reply.
            for (int cnt = 0; cnt < lhs.length; cnt++) {
                objName = rhs[cnt];
                try {
                    measure = Double.parseDouble(objName);
                } catch (Exception ex) {
                    measure = -5;
                    ex.printStackTrace();
                }
            }
        }
        return measure;
    }// end of the getMeasure()

    /**
     * Runs the test once a second against fixed arguments for manual checking.
     */
    public static void main(String[] args) {
        String[] test = {
            "-host", "192.168.10.170",
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"
        };
        NimbleDiskSpaceTest nstest = new NimbleDiskSpaceTest(test);
        try {
            while (true) {
                nstest.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}// end of the class
