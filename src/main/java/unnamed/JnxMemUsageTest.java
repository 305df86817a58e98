/*
 * Fetches two SNMP tables, one of descriptions and one of values, and reports one single-value
 * measure per description. getMeasure turns each query into a map from returned key to value text.
 * computeMeasures walks the description map and joins it to the value map on identical keys, so
 * both queries must return the same key for the same row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxMemUsageTest extends EgSnmpGenericTest {
   public JnxMemUsageTest(String[] params) {
     super(params);
     snmpPortNo=getValueForParam("snmpPort");
     snmpVersion=getValueForParam("snmpVersion");
     community=getValueForParam("snmpCommunity");
     setMeasureCount(1);
     isNewDynamicInfoTest = true;
  }

   public void computeMeasures(Hashtable oidTypeTable) {

       // The description table drives the loop and looks up the second table by key; a key missing
       // from the second table is skipped.
       Hashtable measureTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5"); //jnxOperatingDescr
       Hashtable dynaTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.11"); //jnxOperatingBuffer

       String infoName="";
       String value="";

       // Hashtable key order is unspecified, so the order in which measures are added can change
       // between runs.
       Enumeration keys =  measureTable.keys();
       while(keys.hasMoreElements()){

           String tempOid = (String)keys.nextElement();
           infoName = (String)measureTable.get(tempOid);
           value = (String)dynaTable.get(tempOid);
           if (value == null) continue;

           ArrayList measureList = new ArrayList();
           // A non-numeric value throws NumberFormatException, which leaves computeMeasures and
           // drops any rows not yet added.
           measureList.add(new Double(value));
           System.out.println("[JnxMemUsageTest]====info:"+infoName+"\t"+"Measure:"+measureList);

           addNewMeasure(infoName,measureList);
       }
  }

    public Hashtable getMeasure(String oid){
         Hashtable measureTable =new Hashtable();
         String snmpValue = "";
         String measureLHS="";
         boolean testDataTypePresent =runSnmpCmdForOid(oid);

         if(testDataTypePresent){
            for(int i = 0;i<lhs.length;i++){

                 measureLHS = lhs[i];
                 snmpValue = rhs[i];

                 // A repeated key keeps its last value, and a query with no data yields an empty
                 // map, so nothing is reported.
                 measureTable.put(measureLHS,snmpValue);
             }
         }

         return measureTable;
  }

}
