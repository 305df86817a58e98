/*
 * Reads three numeric values over SNMP, one per OID, and reports them together as one three-value
 * measure row. The constructor takes port, version and community from the test parameters.
 * setMeasureCount(3) must agree with the three values computeMeasures adds, in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxLgSysSesTest extends EgSnmpGenericTest{

    public JnxLgSysSesTest(String[] params) {
        super(params);
        setMeasureCount(3);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable intfTable) {

        double measure1;
        double measure2;
        double measure3;

        measure1=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.6.1.1.1.1.3");
        measure2=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.6.1.1.1.1.4");
        measure3=getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.6.1.1.1.1.5");


        ArrayList measureList = new ArrayList();
        measureList.add(new Double(measure1));
        measureList.add(new Double(measure2));
        measureList.add(new Double(measure3));
        System.out.println("[JnxLgSysSesTest]measureList===>"+measureList);
        addNewMeasure(measureList);

       }

 public double getMeasure(String oid){

          double measure = 0;
          double measureRHS=0;
          String measureLHS="";
          // When the query finds no data, the loop is skipped and 0 is returned. Text that will
          // not parse counts as 0.0.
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

                 // Each row overwrites the result, so only the last row counts: rhs {"4","7"}
                 // returns 7.0.
                 measure=measureRHS;
             }
         }

          return measure;
  }


}
