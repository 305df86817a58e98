/*
 * Reads three SNMP columns and reports two numeric measures for each entry named in the first
 * column. getMeasure maps each returned key to its value text. computeMeasures walks the name map
 * and looks up both value maps with the same key, so the join works only when all three queries
 * return the same key for a row. The constructor's count of 2 matches the two values added per
 * entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JnxNATRuleTest extends EgSnmpGenericTest{

    public JnxNATRuleTest(String[] params) {
        super(params);
        setMeasureCount(2);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }


   public void computeMeasures(Hashtable intfTable) {

       Hashtable measureTable = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.5.1.1"); //rulesetname
       Hashtable  measureTable1 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.5.1.2");
       Hashtable  measureTable2 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.5.1.4");//packetHitCnt

       String infoName="";
       String value="";
       String value1="";

       // Iteration order of a Hashtable is unspecified, so entries are reported in no fixed order.
       Enumeration keys =  measureTable.keys();
       while(keys.hasMoreElements()){

           String tempOid = (String)keys.nextElement();
           infoName = (String)measureTable.get(tempOid);
           value = (String)measureTable1.get(tempOid);
           value1 =(String)measureTable2.get(tempOid);

           // A row missing from either value table is skipped.
           if (value == null || value1 == null)
               continue;
           ArrayList measureList = new ArrayList();
           // Throws if a value is not numeric, ending the loop early.
           measureList.add(new Double(value));
           measureList.add(new Double(value1));

        System.out.println("[JnxNATRuleTest]"
                                  +"====InfoName==>"+infoName+"\t"+"measureList===>"+measureList);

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

                 // When the query reports no data the map stays empty and computeMeasures reports
                 // nothing. A repeated key keeps the later value.
                 measureTable.put(measureLHS,snmpValue);
             }
         }

         return measureTable;
  }
}
