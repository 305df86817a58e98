package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>
 * This test monitors the fan status over SNMP<br>
 * Fan table OID .1.3.6.1.4.1.14501.11.2.1.4<br>
 * Fan OIDs are .1.3.6.1.4.1.14501.11.2.1.4.14,16,18,20,22,24<br>
 * </p>
 */
public class PKTSSFanTest extends EgSnmpGenericTest {

    //Total measures this test returns
    private static final int PKTSSFANTEST_MEASURECOUNT = 6; 
    /**
     * Causes instantiation of the class.
     * Inherits superclass behavior.
     * @param strArgs String[]
     */
    public PKTSSFanTest(String[] strArgs) {
        // The measure count must match the six values added in computeMeasures.
        super(strArgs);
        setMeasureCount(PKTSSFANTEST_MEASURECOUNT);
        super.snmpPortNo = getValueForParam("snmpport");
        super.snmpVersion = getValueForParam("snmpVersion"); //Sets the snmp version value
        super.community = getValueForParam("snmpCommunity"); //Sets the snmp community value
        isNewDynamicInfoTest = true;
    }

    public static void main(String arg[]){
        PKTSSFanTest obj = new PKTSSFanTest(arg);
        obj.computeMeasures(new Hashtable());
    }

    /**
     * Reads the fan values and adds them as the measures of the test.
     * @param params Hashtable
     */
    public void computeMeasures(Hashtable params) {
       try{
           double rmp0 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.14");
           double rmp1 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.16");
           double rmp2 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.18");
           double rmp3 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.20");
           double rmp4 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.22");
           double rmp5 = this.getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.24");

           // Any negative reading, including a failed walk, is reported as the -5 "not available"
           // value.
           if(rmp0 < 0)rmp0 = -5.0;
           if(rmp1 < 0)rmp1 = -5.0;
           if(rmp2 < 0)rmp2 = -5.0;
           if(rmp3 < 0)rmp3 = -5.0;
           if(rmp4 < 0)rmp4 = -5.0;
           if(rmp5 < 0)rmp5 = -5.0;

           // The order of the six fan OIDs here sets the order of the measures.
           ArrayList measureList = new ArrayList();
           measureList.add(new Double(rmp0));
           measureList.add(new Double(rmp1));
           measureList.add(new Double(rmp2));
           measureList.add(new Double(rmp3));
           measureList.add(new Double(rmp4));
           measureList.add(new Double(rmp5));

           System.out.println(entity +",measureList====>"+measureList);
           // Fan values go in as a single unnamed measure set, unlike the per-class sets in
           // PKTSSClassStTest.
           addNewMeasure(measureList);
           return;
       }catch(Exception e){
            logToErrorFile("Error:",entity +",Error occur in computeMeasures:::",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Walks the given OID and returns the value of the last row read, -5 if none.
     * @param str String
     * @return double
     */
    public double getMeasure(String str){
       // Every row overwrites rpm, so only the last row's value is returned.
       boolean resultFlag = this.runSnmpCmdForOid(str);
       double rpm = -5;
       if(resultFlag){
           for (int i = 0; i < lhs.length; i++) {
                String sTemp;
                if (rhs[i] != null && rhs[i].trim().length() > 0) {
                    sTemp = rhs[i].trim();
                } else {
                    sTemp = "-5";
                }
                try{
                    rpm = Double.parseDouble(sTemp);
                    // a value of 1 is reported as 3
                    if(rpm == 1){
                      rpm = 3;
                    }
                }catch(Exception e){
                    // A parse failure sets -5, but a later row that parses replaces it.
                    rpm = -5;
                    logToErrorFile("Error:",entity +",Error occurred in getMeasure:::",e.toString());
                    e.printStackTrace();
                }
           }
       }
       return rpm;
    }
}
