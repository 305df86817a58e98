/*
 * Fetches four SNMP values, one per OID, and reports them as a single row of four measures. Port,
 * version and community come from the test parameters. The count of 4 set in the constructor must
 * match the four values added in computeMeasures, and their order fixes which value lands in which
 * measure slot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxLogSecProTest extends EgSnmpGenericTest{

    public JnxLogSecProTest(String[] params) {
        super(params);
        setMeasureCount(4);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

public void computeMeasures(Hashtable intfTable) {

        double measure1;
        double measure2;
        double measure3;
        double measure4;

        measure1=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.18.1.1.1.1.3");
        measure2=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.18.1.1.1.1.4");
        measure3=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.18.1.1.1.1.5");
        measure4=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.18.1.1.1.1.6");

        ArrayList measureList = new ArrayList();
        measureList.add(new Double(measure1));
        measureList.add(new Double(measure2));
        measureList.add(new Double(measure3));
        measureList.add(new Double(measure4));

        System.out.println("[JnxLogSecProTest] measureList==>"+measureList);

        addNewMeasure(measureList);
 }



public double getMeasure(String oid){

          double measure = 0;
          double measureRHS=0;
          String measureLHS="";

          // No data from the query leaves measure at 0, and an unparseable value becomes 0.0, so a
          // failed poll reads as zero.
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

                 // Later rows replace earlier ones, so with rows "10" and "12" the method returns
                 // 12.0.
                 measure=measureRHS;
             }
         }

          return measure;
  }


}
