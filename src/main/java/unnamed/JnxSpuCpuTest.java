/*
 * Reads one numeric value over SNMP and reports it as a single measure. Connection settings come
 * from the test parameters. getMeasure parses the query result and turns missing data or
 * unparseable text into 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * {@code JnxSpuCpuTest} class is used for getting the SPU CPU UTILISATION %.
 */
class JnxSpuCpuTest extends EgSnmpGenericTest {

    public JnxSpuCpuTest(String[] params) {
        super(params);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        setMeasureCount(1);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable intfTable) {

        double measure1 =getMeasure(".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.4"); //jnxSpuMonitoringCPUUtilization
        ArrayList measureList = new ArrayList();
        // The list holds exactly one value, to match setMeasureCount(1).
        measureList.add(new Double(measure1));

        System.out.println("[JnxSpuCpuTest]"
                                       +"Measure:"+measureList);
        addNewMeasure(measureList);


    }

    public double getMeasure(String oid){

        double measure = 0;
        double measureRHS=0;
        String measureLHS="";
        // When no data comes back the loop does not run and the default 0 is returned.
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

               // With several rows each one overwrites the last, so rows "20" and "35" give 35.0.
               measure=measureRHS;
           }
       }

        return measure;
}

}
