/*
 * Turns Channel Processor data from HitachiVSPHelper into measures. Each computeMeasures call runs
 * setData, fetches a table of measure name to value string, and adds each entry as a one-value
 * measure. A value that doesn't parse is sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPChanProcTest extends GenericTest {

  HitachiVSPHelper vsphelp = null;

    public HiVSPChanProcTest(String[] args) {
        super(args);
        vsphelp   = new HitachiVSPHelper(args);
        setMeasureCount(1);
    }

    /**
     * oldData is not used. Only the helper's refreshed data counts.
     */
    public void computeMeasures(Hashtable oldData) {
        vsphelp.setData();
        Hashtable vspData= null;

        try {
            // getVendor Data
            vspData = vsphelp.getVSPChanProcData();
            if(vspData == null) {
                logToErrorFile("Error", "HiVSPChanProcTest.computeMeasures","Hitachi VSP Channel Processor Information not available");
                return;
            }
        } catch (NullPointerException nullObj) {
             logToErrorFile("Error", "HiVSPChanProcTest.computeMeasures", nullObj.toString());
             return;
        }

        String measureName    = "";
        String dataElementId  = "";
        // now go through the computed data
        Enumeration measureEnum = vspData.keys();
        while (measureEnum.hasMoreElements()) {
             ArrayList measData = new ArrayList();
             // Set inside the try, so if reading the key throws, the -5 measure is added under the
             // empty name "".
             String key = "";
             try {
                 key = (String) measureEnum.nextElement();
                 String value = (String)vspData.get(key);
                 measData.add( new Double(value) );
             } catch (Exception ex) {
                 // A null or non-numeric value makes new Double throw, so the measure is -5.0.
                 measData.add( new Double( "-5" ));
             }
             vsphelp.printOut("[" +getClass().getName()  + "]=Hitachi VSP Channel Processor FINAL=> " +  key+ "==>"  + measData);
             addNewMeasure(key,measData);
        }
    }


    /**
     * Runs one cycle with an empty previous-data table.
     */
    public static void main(String[] args) {
        HiVSPChanProcTest test=new HiVSPChanProcTest(args);
        Hashtable temp=new Hashtable();
        test.computeMeasures(temp);
    }

}
