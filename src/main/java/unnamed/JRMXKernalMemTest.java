package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Generic snmp test for JRMXKernalMemTest
 */
public class JRMXKernalMemTest extends EgSnmpGenericTest {

    //Total Measures for this test.
    private static final int JRMXKERNALMEMTEST_MEASURECOUNT = 1;

    public JRMXKernalMemTest(String[] args) {
        super(args);
        this.setMeasureCount(JRMXKERNALMEMTEST_MEASURECOUNT);
        // Reads "snmpport" in lowercase, unlike the "snmpPort" read by the other tests.
        this.snmpPortNo = this.getValueForParam("snmpport");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Main method for unit Testing.
     *
     * @param args
     *            Command Line Arguments.
     */
    public static void main(String[] args) {
        new JRMXKernalMemTest(args).computeMeasures(new Hashtable());
    }

    @Override
    public void computeMeasures(Hashtable h) {

        try {

            // Get KernalMemoryUsedPercent Value From Remote Server.

            double kernalMemoryUsedPercent = this.getMeasure(".1.3.6.1.4.1.2636.3.1.16.0");

            // Check if KernalMemoryUsedPercent Value Is less than zero.

            kernalMemoryUsedPercent = (kernalMemoryUsedPercent < 0) ? -5 : kernalMemoryUsedPercent;

            // Save KernalMemoryUsedPercent to list.

            ArrayList lstMeasures = new ArrayList();

            lstMeasures.add(new Double(kernalMemoryUsedPercent));

            System.out.println(entity + ",kernalMemoryUsedPercent====>" + kernalMemoryUsedPercent);

            // Add Measures To Result.

            this.addNewMeasure(lstMeasures);

        } catch (Exception ex) {

            this.logToErrorFile("Error:", entity + ",Error occur in computeMeasures:::", ex.toString());

            ex.printStackTrace();

        }

    }

    /**
     * This method is used to calculate KernalMemory Used Percent.
     *
     * @param oid
     *            Measure OID.
     * @return Kernal Memory Usage Percent Value.
     */
    public double getMeasure(String oid) {

        boolean flag = runSnmpCmdForOid(oid);

        double dResult = -5;

        if (flag) {

            String sTemp = null;

            for (int kk = 0; kk < lhs.length; kk++) {

                // Blank values become "-5" so the parse below yields the missing-value marker.
                sTemp = (rhs[kk] == null || rhs[kk].trim().length() <= 0) ? "-5" : rhs[kk].trim();

                try {

                    dResult = Double.parseDouble(sTemp);

                } catch (Exception exp) {

                    dResult = -5;

                    this.logToErrorFile("Error:", entity + ",Error occurred in getMeasure:::", exp.toString());

                    exp.printStackTrace();

                }

            }

        }

        return dResult;

    }

}
