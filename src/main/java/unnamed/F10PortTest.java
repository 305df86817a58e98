/*
 * Reports two numeric measures for each stack unit port, taken from three SNMP columns whose row
 * names have the form "unit.port". computeMeasures fetches the index, first and second columns
 * through getMeasure. It then walks the index rows, builds a descriptor from the two parts of each
 * row name, and looks up the matching values under the same name. The isFirst flag is the only
 * state kept across polls: it picks between two sets of columns and turns false for good the first
 * time the first set returns no index rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

class F10PortTest extends EgSnmpGenericTest {
   /**
    * Starts true and only computeMeasures clears it. Nothing sets it back, so once it switches,
    * every later poll uses the alternate columns and "Slot-" descriptors.
    */
   boolean isFirst = true;
   private static final int F10_PORT_MEASURE = 2;

   public F10PortTest(String[] args) {
      super(args);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpCommunity");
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
            indexOid = ".1.3.6.1.4.1.6027.3.10.1.2.5.1.1";
            firstOid = ".1.3.6.1.4.1.6027.3.10.1.2.5.1.3";
            secondOid = ".1.3.6.1.4.1.6027.3.10.1.2.5.1.4";
         } else if(!this.isFirst) {
            indexOid = ".1.3.6.1.4.1.6027.3.8.1.2.2.1.2";
            firstOid = ".1.3.6.1.4.1.6027.3.8.1.2.2.1.4";
            secondOid = ".1.3.6.1.4.1.6027.3.8.1.2.2.1.5";
         }

         // All three columns are fetched before the index check, so a poll with no index rows
         // still issues three requests.
         Hashtable indexValues = this.getMeasure(indexOid);
         Hashtable firstValues = this.getMeasure(firstOid);
         Hashtable secondValues = this.getMeasure(secondOid);
         if(indexValues != null && !indexValues.isEmpty() && indexValues.size() != 0) {
            Iterator keys = indexValues.keySet().iterator();

            while(keys.hasNext()) {
               ArrayList measures = null;
               String descriptor = "";
               String key = (String)keys.next();
               String unit = null;
               String port = null;
               // Example: key "1.3" splits into unit "1" and port "3", giving
               // "StackUnit-1,Port-3", or "Slot-1 ,Port-3" on the alternate columns. A key such as
               // "1.2.3" has three tokens, so unit stays null and the row is skipped.
               if(key.indexOf(".") > -1) {
                  StringTokenizer tokenizer = new StringTokenizer(key.trim(), ".");
                  if(tokenizer.countTokens() == 2) {
                     unit = tokenizer.nextToken().trim();
                     port = tokenizer.nextToken().trim();
                  }

                  if(unit == null || unit.trim().length() <= 0 || port == null || port.trim().length() <= 0) {
                     continue;
                  }

                  if(this.isFirst) {
                     descriptor = "StackUnit-" + unit + "" + "," + "Port-" + port;
                  } else {
                     descriptor = "Slot-" + unit + " " + "," + "Port-" + port;
                  }
               }

               // A key with no dot leaves descriptor empty. Its values are still parsed below but
               // never added.
               String firstValue = (String)firstValues.get(key);
               String secondValue = (String)secondValues.get(key);
               if(firstValue == null || firstValue.trim().length() == 0) {
                  firstValue = "-5";
               }

               if(secondValue == null || secondValue.trim().length() == 0) {
                  secondValue = "-5";
               }

               // Only a second value of exactly "6" is reported as 0; any other value passes
               // through unchanged.
               if(secondValue.equalsIgnoreCase("6")) {
                  secondValue = "0";
               }

               measures = new ArrayList();
               // A non-numeric value throws here, and the outer catch ends the loop, so ports
               // after it get no measure this poll.
               measures.add(new Double(firstValue));
               measures.add(new Double(secondValue));
               if(descriptor != null && descriptor.trim().length() > 0) {
                  this.addNewMeasure(descriptor, measures);
               }
            }

         } else {
            // The switch happens only on the first empty result. Once isFirst is false, an empty
            // alternate table is ignored on every poll without any log line.
            if(this.isFirst) {
               this.logToErrorFile("Info:", this.entity + ",Request Resource is not available", this.targetHost);
               this.isFirst = false;
            }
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
      F10PortTest test = new F10PortTest(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }
}
