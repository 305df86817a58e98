/*
 * Reports two numeric measures per power unit, taken from an index column and two value columns
 * that share row names. computeMeasures reads the index column through getMeasure and, only when
 * it has rows, fetches the two value columns and matches each trimmed index key against them. The
 * isFirst flag is kept across polls and selects between two column sets and two descriptor
 * formats. It becomes false the first time the first index column comes back empty and is never
 * set back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class F10PowerSupplyTest extends EgSnmpGenericTest {
   boolean isFirst = true;
   private static final int F10_POWERSUPPLY_MEASURE = 2;

   public F10PowerSupplyTest(String[] args) {
      super(args);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpcommunity");
      this.setMeasureCount(2);
      this.isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable table) {
      try {
         String indexOid = "";
         String firstOid = "";
         String secondOid = "";
         // once the first OID table has returned nothing, the alternate table is polled
         if(this.isFirst) {
            indexOid = ".1.3.6.1.4.1.6027.3.10.1.2.3.1.1";
            firstOid = ".1.3.6.1.4.1.6027.3.10.1.2.3.1.2";
            secondOid = ".1.3.6.1.4.1.6027.3.10.1.2.3.1.3";
         } else if(!this.isFirst) {
            indexOid = ".1.3.6.1.4.1.6027.3.8.1.2.5.1.1";
            firstOid = ".1.3.6.1.4.1.6027.3.8.1.2.5.1.2";
            secondOid = ".1.3.6.1.4.1.6027.3.8.1.2.5.1.3";
         }

         Hashtable indexValues = this.getMeasure(indexOid);
         // The value columns are requested only once the index has rows, so an empty index costs a
         // single request per poll.
         if(indexValues != null && !indexValues.isEmpty() && indexValues.size() != 0) {
            Hashtable firstValues = this.getMeasure(firstOid);
            Hashtable secondValues = this.getMeasure(secondOid);
            Set keySet = indexValues.keySet();
            Iterator keys = keySet.iterator();

            while(keys.hasNext()) {
               ArrayList measures = null;
               String firstValue = "";
               String secondValue = "";
               String descriptor = "";
               String key = ((String)keys.next()).trim();
               if(key != null && key.trim().length() != 0) {
                  firstValue = (String)firstValues.get(key);
                  secondValue = (String)secondValues.get(key);
                  // Missing or blank values become -5. Unlike the port readings, no value is
                  // remapped here.
                  if(firstValue == null || firstValue.trim().length() == 0) {
                     firstValue = "-5";
                  }

                  if(secondValue == null || secondValue.trim().length() == 0) {
                     secondValue = "-5";
                  }

                  StringTokenizer tokenizer;
                  // Example: key "2.1" gives "StackUnit-2 ,Powerunit-1". A key without exactly two
                  // dot-separated parts leaves descriptor empty, and its measures are dropped at
                  // the check below. The alternate columns use the whole key instead, for example
                  // "Powerunit-3".
                  if(this.isFirst) {
                     tokenizer = new StringTokenizer(key, ".");
                     if(tokenizer.countTokens() == 2) {
                        String unit = tokenizer.nextToken().trim();
                        String powerUnit = tokenizer.nextToken().trim();
                        descriptor = "StackUnit-" + unit + " " + "," + "Powerunit-" + powerUnit;
                     }
                  } else {
                     descriptor = "Powerunit-" + key;
                  }

                  measures = new ArrayList();
                  // A non-numeric value throws here, and the outer catch ends the loop for the
                  // remaining units.
                  measures.add(new Double(firstValue));
                  measures.add(new Double(secondValue));
                  if(descriptor != null && descriptor.trim().length() > 0) {
                     this.addNewMeasure(descriptor, measures);
                  }
               }
            }

         } else {
            // The notice and the switch to the alternate columns happen only once, while the
            // console line below is printed on every empty poll.
            if(this.isFirst) {
               this.logToErrorFile("Info:", this.entity + ",Request Resource is not available", this.targetHost);
               this.isFirst = false;
            }
            System.out.println("Info:,No data available for Info");
         }
      } catch (Exception e) {
         this.logToErrorFile("Error:", this.entity + ",Error occur in compute measure", e.toString());
         e.printStackTrace();
      }
   }

   /**
    * Returns an empty table when the command fails. Otherwise it maps each row name that does not
    * begin with a dot to its value.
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
         this.logToErrorFile("Error:", this.entity + ",Error occur in get measure", e.toString());
         e.printStackTrace();
      }

      return result;
   }

   public static void main(String[] args) {
      String[] testArgs = new String[]{"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
      F10PowerSupplyTest test = new F10PowerSupplyTest(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }
}
