/*
 * Reports three SNMP-read values per device display entry as one dynamic row each. computeMeasures
 * walks four column OIDs through getMeasure, keys each table by row index, names each row by its
 * value from the first table and adds the other three as measures, with -5 for blanks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CiscoLEDDisplayTest extends EgSnmpGenericTest
{
    /**
     * Makes the missing-data error go to the error file only once per instance.
     */
    boolean isFirst = true;

    public CiscoLEDDisplayTest(final String[] array) {
        super(array);
        // Three measures, matching the three values added to each row.
        super.setMeasureCount(3);
        super.snmpPortNo = getValueForParam("snmpPort");
        super.snmpVersion = getValueForParam("snmpVersion");
        super.community = getValueForParam("snmpCommunity");
        super.isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(final Hashtable hashtable) {
        final String s = ".1.3.6.1.4.1.9.9.344.1.1.1.3";
        final String s2 = ".1.3.6.1.4.1.9.9.344.1.1.1.2";
        final String s3 = ".1.3.6.1.4.1.9.9.344.1.1.1.4";
        final String s4 = ".1.3.6.1.4.1.9.9.344.1.1.1.5";
        try {
            final Hashtable measure = this.getMeasure(s);
            final Hashtable measure2 = this.getMeasure(s2);
            final Hashtable measure3 = this.getMeasure(s3);
            final Hashtable measure4 = this.getMeasure(s4);
            // Rows come from the naming table; a row index absent from another table yields null
            // there, which becomes -5.
            if (measure != null && measure.size() != 0) {
                final Enumeration keys = measure.keys();
                while (keys.hasMoreElements()) {
                    final String s5 = (String)keys.nextElement();
                    final String s6 = (String)measure.get(s5);
                    final String s7 = (String)measure3.get(s5);
                    final String s8 = (String)measure4.get(s5);
                    String s9 = (String)measure2.get(s5);
                    if (s9 == null || s9.trim().length() == 0) {
                        s9 = "-5";
                    }
                    String s10 = s7;
                    if (s7 == null || s7.trim().length() == 0) {
                        s10 = "-5";
                    }
                    String s11 = s8;
                    if (s8 == null || s8.trim().length() == 0) {
                        s11 = "-5";
                    }
                    // A value of "3" in the last measure is reported as 0.
                    if (s11.equalsIgnoreCase("3")) {
                        s11 = "0";
                    }
                    final ArrayList<Double> list = new ArrayList<Double>();
                    list.add(new Double(s9));
                    list.add(new Double(s10));
                    list.add(new Double(s11));
                    this.addNewMeasure(s6, list);
                }
                return;
            }
            // Reached when the naming walk returns nothing; later runs with no data log nothing.
            if (this.isFirst) {
                this.logToErrorFile("Error :", "CiscoLEDDisplayTest error occured in getMeasure for targetHost:", super.targetHost);
                this.isFirst = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns row index to value for one OID walk, skipping indexes that start with "."; never
     * null, and empty when the walk fails.
     */
    public Hashtable getMeasure(final String s) {
        final boolean runSnmpCmdForOid = this.runSnmpCmdForOid(s);
        final Hashtable<String, String> hashtable = new Hashtable<String, String>();
        String s2 = "";
        String s3 = "";
        try {
            if (runSnmpCmdForOid) {
                for (int i = 0; i < this.lhs.length; ++i) {
                    s2 = this.lhs[i];
                    s3 = this.rhs[i];
                    if (!s2.startsWith(".")) {
                        hashtable.put(s2, s3);
                    }
                }
            }
        }
        catch (Exception ex) {
            this.logToErrorFile("Error :", "CiscoLEDDisplayTest error occured in getMeasure", ex.toString());
            ex.printStackTrace();
        }
        return hashtable;
    }
}
