/*
 * Queries three SNMP columns and reports, for every entry of the first, a pair of numeric measures
 * taken from the other two. getMeasure converts one query's parallel lhs and rhs arrays into a map
 * of key to value text. computeMeasures enumerates the name map and joins the two value maps on
 * the same key. That key must be identical across the three queries, and the constructor's measure
 * count of 2 must match the two values added per entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JnxNATSourceTest extends EgSnmpGenericTest{

              public JnxNATSourceTest(String[] params) {
                    super(params);
                    setMeasureCount(2);
                    snmpPortNo =getValueForParam("snmpPort");
                    snmpVersion=getValueForParam("snmpVersion");
                    community =getValueForParam("snmpCommunity");
                    isNewDynamicInfoTest = true;
              }

              public void computeMeasures(Hashtable intfTable) {

                  Hashtable measureTable  = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.1");
                  Hashtable measureTable1 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.5");
                  Hashtable measureTable2 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.6");

                  String infoName="";
                  String value="";
                  String value1="";
         // Entries come out in Hashtable order, which is unspecified, so the report order is not
         // stable.
         Enumeration keys =  measureTable.keys();
         while(keys.hasMoreElements()){

             String tempOid = (String)keys.nextElement();
             // The name text becomes the descriptor passed to addNewMeasure for this entry's pair.
             infoName = (String)measureTable.get(tempOid);
             value = (String)measureTable1.get(tempOid);
             value1 =(String)measureTable2.get(tempOid);

             // A key missing from either value table skips only that entry.
             if (value == null || value1 == null)
                 continue;
             ArrayList measureList = new ArrayList();
                    // new Double throws on non-numeric text, which stops all later entries.
                    measureList.add(new Double(value));
                    measureList.add(new Double(value1));

                        System.out.println("[JnxNATSourceTest]"
                                             +"====InfoName==>"+infoName+"\t"+"measureList===>"+measureList);

             addNewMeasure(infoName,measureList);
                    }
          }

             public Hashtable getMeasure(String oid){
                                Hashtable measureTable =new Hashtable();
                                String snmpValue = "";
                                String measureLHS="";
                                // A query that finds nothing leaves the map empty, so no entries
                                // are reported. A repeated key keeps its last value.
                                boolean testDataTypePresent =runSnmpCmdForOid(oid);

                                if(testDataTypePresent){
                                    for(int i = 0;i<lhs.length;i++){

                                         measureLHS = lhs[i];
                                         snmpValue = rhs[i];

                                         measureTable.put(measureLHS,snmpValue);
                                     }
                                 }

                                 return measureTable;
             }

    }
