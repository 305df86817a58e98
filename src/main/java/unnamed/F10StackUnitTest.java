/*
 * Reads four single SNMP values for a stack unit and reports them as four numeric measures without
 * a descriptor. computeMeasures calls getMeasure once per column, maps a status of 6 to 0, and
 * passes the values to addNewMeasure in request order. Nothing is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class F10StackUnitTest extends EgSnmpGenericTest {
   private static final int F10_STACKUNIT_MEASURE = 4;

   public F10StackUnitTest(String[] args) {
      super(args);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpCommunity");
      this.setMeasureCount(4);
      this.isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable table) {
      try {
         double status = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.8");
         double secondValue = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.14");
         double thirdValue = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.27");
         double fourthValue = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.28");
         // Only status is remapped; the other three values keep whatever getMeasure returned.
         if(status == 6.0D) {
            status = 0.0D;
         }

         ArrayList measures = new ArrayList();
         measures.add(new Double(status));
         measures.add(new Double(secondValue));
         measures.add(new Double(thirdValue));
         measures.add(new Double(fourthValue));
         this.addNewMeasure(measures);
      } catch (Exception e) {
         this.logToErrorFile("Error:", this.entity + ",Error occur in compute measure", e.toString());
         e.printStackTrace();
      }

   }

   /**
    * Returns -5 when the command fails or returns no rows. Otherwise each row is parsed in turn
    * and the last row's value is kept, with a negative or non-numeric value becoming -5. Row names
    * are not checked here.
    */
   public double getMeasure(String oid) {
      boolean found = this.runSnmpCmdForOid(oid);
      String name = "";
      double result = -5.0D;
      if(found) {
         for(int i = 0; i < this.lhs.length; ++i) {
            String value = this.rhs[i];

            try {
               result = Double.parseDouble(value);
               if(result < 0.0D) {
                  result = -5.0D;
               }
            } catch (Exception e) {
               result = -5.0D;
            }
         }
      }

      return result;
   }

   public static void main(String[] args) {
      String[] testArgs = new String[]{"-host", "192.168.8.50", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
      F10StackUnitTest test = new F10StackUnitTest(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }
}
