/*
 * Reads two scalar SNMP values and reports them as text measures, second value first. The
 * constructor sets the config-info flag to false before reading the SNMP parameters.
 * computeMeasures fetches both values through getMeasure, replaces missing ones with "-5" and adds
 * them without a descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class F10SunitSpecTest_cf extends EgSnmpGenericTest {
   private static final int F10SSPECUNIT_MEASURECOUNT = 2;

   public F10SunitSpecTest_cf(String[] args) {
      super(args);
      this.setConfigInfoTestFlag(false);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpCommunity");
      this.setMeasureCount(2);
   }

   public static void main(String[] args) {
      String[] testArgs = new String[]{"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public"};
      F10SunitSpecTest_cf test = new F10SunitSpecTest_cf(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }

   public void computeMeasures(Hashtable table) {
      try {
         String firstValue = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.1.1.0");
         String secondValue = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.1.2.0");
         if(firstValue == null || firstValue.trim().length() == 0) {
            firstValue = "-5";
         }

         if(secondValue == null || secondValue.trim().length() == 0) {
            secondValue = "-5";
         }

         ArrayList measures = new ArrayList();
         // The order is reversed from the request order: the value of the second OID becomes the
         // first measure.
         measures.add(secondValue);
         measures.add(firstValue);
         this.addNewMeasure(measures);
      } catch (Exception e) {
         this.logToErrorFile("Error:", this.entity + ",Error occur in the computeMeasure", e.toString());
         e.printStackTrace();
      }

   }

   /**
    * Returns null if the command fails or if every row name begins with a dot, and "-" for a blank
    * value. Otherwise it returns the value of the last row whose name does not begin with a dot.
    */
   private String getMeasure(String oid) {
      String result = null;
      if(this.runSnmpCmdForOid(oid)) {
         for(int i = 0; i < this.lhs.length; ++i) {
            if(!this.lhs[i].startsWith(".")) {
               if(this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                  result = this.rhs[i];
               } else {
                  result = "-";
               }
            }
         }
      }

      return result;
   }
}
