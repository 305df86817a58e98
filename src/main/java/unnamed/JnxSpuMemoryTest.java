/*
 * Polls one SNMP value and reports it as the test's only measure, using the port, version and
 * community read from the parameters. getMeasure returns 0 when the query has no data or the text
 * cannot be parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JnxSpuMemoryTest extends EgSnmpGenericTest {
    public JnxSpuMemoryTest(String[] params) {
        super(params);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable intfTable) {
        double measure =getMeasure(".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.5"); //jnxSpuMonitoringMemoryUtilization

        ArrayList memoryList =new ArrayList();
          // One value matches the measure count of 1.
          memoryList.add(new Double(measure));

       System.out.println("[JnxSpuMemoryTest]"
                                        +"====>Measure:"+memoryList);
        addNewMeasure(memoryList);
    }

    public double getMeasure(String oid){

       double measure = 0;
       double measureRHS=0;
       String measureLHS="";
       boolean testDataTypePresent =runSnmpCmdForOid(oid);

       if(testDataTypePresent){
         for(int i = 0;i<lhs.length;i++){
              String snmpValue = rhs[i];

              try{
                     measureRHS =Double.parseDouble(snmpValue);
              }
              catch(Exception e){
                     measureRHS =0.0;
              }

              // Each row replaces the previous one, so the last row's value is returned: rows "50"
              // and "62" give 62.0.
              measure=measureRHS;
          }
      }

       return measure;
    }

}
