/*
 * Reads four SNMP values, one per OID, and reports them as one row of four measures. Port, version
 * and community come from the test parameters, and setMeasureCount(4) must match the four values
 * computeMeasures adds. The order of the getMeasure calls fixes each value's slot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JnxSessionTest extends EgSnmpGenericTest {
    public JnxSessionTest(String[] params) {
        super(params);
        snmpPortNo =getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community =getValueForParam("snmpCommunity");
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
     }

        public void computeMeasures(Hashtable intfTable) {

            double measure1;
            double measure2;
            double measure3;
            double measure4;

               String oid =".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.6";
                      measure1 = getMeasure(oid); //Active Sessions Count
                                 oid =".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.7";
                      measure2 = getMeasure(oid);
                                 oid =".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.8";
                      measure3 = getMeasure(oid);
                                 oid =".1.3.6.1.4.1.2636.3.39.1.12.1.1.1.9";
                      measure4 = getMeasure(oid);

                       // A failed or empty poll appears as 0.0 in its slot, not as a missing
                       // measure.
                       ArrayList measureList = new ArrayList();
                       measureList.add(new Double(measure1));
                       measureList.add(new Double(measure2));
                       measureList.add(new Double(measure3));
                       measureList.add(new Double(measure4));
                        System.out.println("[JnxSessionTest]measureList===>"+measureList);
                        addNewMeasure(measureList);

        }

       public double getMeasure(String oid){

         double measure = 0;
         double measureRHS=0;
         String measureLHS="";
         // If the query yields no data, 0 is returned, and a value that does not parse becomes
         // 0.0.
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

                // Each row replaces the previous result, so for rows "3" and "9" the method
                // returns 9.0.
                measure=measureRHS;
            }
        }

         return measure;
 }

}
