/*
 * Polls five scalar SNMP objects from a cluster, publishes two of them as numeric measures and
 * joins the other three into one separator-delimited detail row. The constructor reads the SNMP
 * port, version and community parameters and loads the shared field separator once for all
 * instances. Each computeMeasures call appends a row to ddList, which IsiCluStatusTest_DD reads
 * and freeTest empties, so rows build up until freeTest runs. getMeasures returns text and
 * getMeasure returns a double, and both give -5 when nothing can be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/* Isilon Cluster Status - TEST */

public class IsiCluStatusTest extends EgSnmpGenericTest{

    boolean isFirst = true;
    /**
     * Shared by all instances and empty until the first constructor loads the detail separator
     * from the agent tester info.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep.
     */
    private static String syncLock = new String("x");
    /**
     * Detail rows built by computeMeasures, read by IsiCluStatusTest_DD and replaced with an empty
     * list by freeTest.
     */
    public ArrayList ddList = new ArrayList();
    StringTokenizer st;

    public IsiCluStatusTest(String applnArgs[]) {
        super(applnArgs);
        // Two numeric measures: the CPU count and then the disk size, in the order computeMeasures
        // adds them.
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                // Checked again under the lock, so a constructor that waited while another one
                // loaded the separator does not load it a second time.
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }

    /**********************************************************************************************
     * Overridden method
     **********************************************************************************************/
    @Override
    public void computeMeasures(Hashtable measuresHash) {
        try {
            String snmpOid_clusterHealth = ".1.3.6.1.4.1.12124.1.1.1.0";
            String snmpOid_cpuCount = ".1.3.6.1.4.1.12124.1.1.2.0";
            String snmpOid_diskSize = ".1.3.6.1.4.1.12124.1.1.4.0";
            String snmpOid_ohs = ".1.3.6.1.4.1.12124.1.1.6.0";
            String snmpOid_cs = ".1.3.6.1.4.1.12124.1.1.7.0";

            // The three text values go only into the detail row, and the two numeric values become
            // the measures.
            String clusterHealth = getMeasures(snmpOid_clusterHealth);
            double cpuCount = getMeasure(snmpOid_cpuCount);
            double diskSize = getMeasure(snmpOid_diskSize);
            String ohs = getMeasures(snmpOid_ohs);
            String cs = getMeasures(snmpOid_cs);
                        

            // -5 is the value getMeasures returns when nothing was read, and a value of just a
            // quote mark is treated the same way. In either case the column shows a dash and the
            // CPU count is set to 2, whatever was read.
            if (ohs.equals("-5") || ohs.equals("\"")) {
                ohs = "-";
                cpuCount = 2.0D;
            }
            if (cs.equals("-5") || cs.equals("\"")) {
                cs = "-";
            }
           
            String ddStr = null;
            String errMsg = null;    

            // Values A, -5 and B give the row A, a dash and B, joined by two separators.
            ddStr = clusterHealth + fieldSep + ohs + fieldSep + cs;
            if (ddStr != null) {
                 this.ddList.add(ddStr);
                }

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(cpuCount));
            measureList.add(new Double(diskSize));
            System.out.println("[IsiCluStatusTest]MeasureList=====>" + measureList);
            // The CPU count must come first and the disk size second to match the two measures set
            // in the constructor.
            this.addNewMeasure(measureList);

        } catch (Exception ex) {
            ex.printStackTrace();        
        }
    }

    /**********************************************************************************************
     * Get Measures from Snmp OIDs.
     *********************************************************************************************/
    public String getMeasures(String snmpOID) {
        // The result is read from the inherited lhs and rhs arrays after this call.
        boolean isSnmpExecuted = runSnmpCmdForOid(snmpOID);
        String measures = "-5";
        try {
            if (isSnmpExecuted) {
                // Each pass overwrites measures, so only the last entry counts. A non-blank last
                // value is returned trimmed, and a blank or null one gives -5 whatever came before
                // it.
                for (int i = 0; i < lhs.length; i++) {
                    if ((rhs[i] != null) && (rhs[i].trim().length() > 0)) {
                        measures = rhs[i].trim();                       
                    } else {
                        measures = "-5";
                    }
                }
            }
        } catch (Exception ex) {
 
            logToErrorFile("Error:", "IsiCluStatusTest error occured in getMeasure", ex.toString());
            ex.printStackTrace();
        }
        // Also -5 when the command did not run or the loop threw.
        return measures;
    }


    
    @Override
    public void freeTest() {
        // Drops the detail rows collected so far, so the next cycle starts with an empty list.
        ddList = new ArrayList();
    }

    /**********************************************************************************************
     * Get Measures from Snmp OIDs.
     *********************************************************************************************/
    public double getMeasure(String snmpOID) {
        boolean isSnmpExecuted = runSnmpCmdForOid(snmpOID);
        double measures = -5D;
        String value = "";
        try {
            if (isSnmpExecuted) {
                // As in getMeasures, only the last rhs entry survives the loop, and it is trimmed
                // when it is not empty.
                for (int i = 0; i < lhs.length; i++) {
                    value = rhs[i];
                    if ((value != null) && (value.length() > 0)) {
                        value = value.trim();                        
                    }
                }
                // An empty string here, from no entries or an empty last entry, makes parseDouble
                // throw, and the catch turns that into -5. Text such as 12 parses to 12.0.
                if (value != null) {
                    measures = Double.parseDouble(value);
                }               
            }
        } catch (Exception ex) {
            logToErrorFile("Error:", "IsiCluStatusTest error occured in getMeasure", ex.toString());
            ex.printStackTrace();
        }
       return measures;
    }

    /**********************************************************************************************
     * Main Method
     **********************************************************************************************/
    public static void main(String[] args) {
        // Runs one collection from the command-line arguments; computeMeasures does not read the
        // empty table.
        IsiCluStatusTest obj = new IsiCluStatusTest(args);
        Hashtable measuresHash = new Hashtable();
        obj.computeMeasures(measuresHash);
    }
}
