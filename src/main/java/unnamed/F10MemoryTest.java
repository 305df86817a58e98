/*
 * Polls one SNMP column and turns each of its rows into a single numeric measure for one stack
 * unit. computeMeasures asks getMeasure for the column, which runs the inherited SNMP command and
 * copies the returned name and value pairs into a Hashtable. Each row name that is not blank
 * becomes a "StackUnit-<name>" descriptor, passed to addNewMeasure with a one-element list.
 * Nothing is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class F10MemoryTest extends EgSnmpGenericTest {
   private static final int F10MEMORY_MEASURE = 1;

   public F10MemoryTest(String[] args) {
      super(args);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpCommunity");
      this.setMeasureCount(1);
      this.isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable table) {
      try {
         // Rows come out in Hashtable enumeration order, which is not sorted, so descriptors are
         // added in no fixed order.
         Hashtable values = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.9.1.5");
         if(values != null && !values.isEmpty() && values.size() != 0) {
            Enumeration keys = values.keys();

            while(keys != null && keys.hasMoreElements()) {
               ArrayList measures = null;
               String key = (String)keys.nextElement();
               String value = (String)values.get(key);
               if(key != null && key.trim().length() != 0) {
                  String descriptor = "StackUnit-" + key;
                  // A missing or blank value is recorded as -5 rather than skipping the unit. A
                  // non-numeric value makes new Double throw, and the catch below then ends the
                  // loop, so the units after it get no measure on that poll.
                  if(value == null || value.trim().length() == 0) {
                     value = "-5";
                  }

                  measures = new ArrayList();
                  measures.add(new Double(value));
                  this.addNewMeasure(descriptor, measures);
               }
            }

         } else {
            this.logToErrorFile("Info:", this.entity + ",Request resource is not avilable", this.targetHost);
         }
      } catch (Exception e) {
         this.logToErrorFile("Error:", this.entity + ",Error occur in compute measure", e.toString());
         e.printStackTrace();
      }
   }

   /**
    * Returns an empty table, never null, when the command fails or when every row name begins with
    * a dot. Rows whose name starts with a dot are left out, and the rest are keyed by their name.
    */
   public Hashtable getMeasure(String oid) {
      boolean found = this.runSnmpCmdForOid(oid);
      Hashtable result = new Hashtable();
      String name = "";
      String value = "";

      try {
         if(found) {
            for(int i = 0; i < this.lhs.length; ++i) {
               if(!this.lhs[i].startsWith(".")) {
                  result.put(this.lhs[i], this.rhs[i]);
               }
            }
         }
      } catch (Exception e) {
         this.logToErrorFile("Error:", this.entity + ",Error occur in getmeasure", e.toString());
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Builds a fixed argument array and runs one poll.
    */
   public static void main(String[] args) {
      String[] testArgs = new String[]{"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
      F10MemoryTest test = new F10MemoryTest(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }
}
