/*
 * Polls four SNMP columns and reports three numeric measures for each entry listed in the first.
 * Each getMeasure call builds a map from returned key to value text. computeMeasures walks the
 * name map, looks up the three value maps by the same key and adds their values in a fixed order
 * under the entry's name. The constructor's count of 3 must stay equal to the values added per
 * entry, and all four queries must key a row identically.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JnxNATStatsTest extends EgSnmpGenericTest{

    public JnxNATStatsTest(String[] params){
           super(params);
           setMeasureCount(3);
           snmpPortNo =getValueForParam("snmpPort");
           snmpVersion=getValueForParam("snmpVersion");
           community =getValueForParam("snmpCommunity");
           isNewDynamicInfoTest = true;
    }

 public void computeMeasures(Hashtable intfTable) {

            Hashtable measureTable  = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.1");
            Hashtable measureTable1 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.4");
            Hashtable measureTable2 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.5");
            Hashtable measureTable3 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.7.1.1.4.1.6");

            String infoName="";
            String value1="";
            String value2="";
            String value3 ="";

            // Hashtable enumeration order is unspecified, so entries may be reported in a
            // different order each run.
            Enumeration keys =  measureTable.keys();

            while(keys.hasMoreElements()){

                       String tempOid = (String)keys.nextElement();
                       // The name value becomes the descriptor under which this entry's three
                       // values are added.
                       infoName = (String)measureTable.get(tempOid);
                       value1 =(String)measureTable1.get(tempOid);
                       value2 =(String)measureTable2.get(tempOid);
                       value3 = (String)measureTable3.get(tempOid);

                    // An entry missing from any value table is skipped.
                    if (value1 == null || value2 == null || value3 == null)
                        continue;
                    ArrayList measureList = new ArrayList();
                           // All three values must parse, otherwise the exception ends the loop
                           // and remaining entries are not reported.
                           measureList.add(new Double(value1));
                           measureList.add(new Double(value2));
                           measureList.add(new Double(value3));

                    System.out.println("[JnxNATStatsTest]"
                                            +"====InfoName==>"+infoName+"\t"+"measureList===>"+measureList);
                    // The list order value1, value2, value3 decides which measure slot each column
                    // fills.
                    addNewMeasure(infoName,measureList);
                       }
             }
  public Hashtable getMeasure(String oid){
                        Hashtable measureTable =new Hashtable();
                        String snmpValue = "";
                        String measureLHS="";
                        // When the query reports no data the map stays empty, and an empty name
                        // map means computeMeasures adds nothing. A repeated key keeps the later
                        // value.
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
