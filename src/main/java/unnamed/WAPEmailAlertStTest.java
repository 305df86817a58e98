/*
 * Reads three SNMP columns of an access point, turns each into one number, and reports the three
 * as a single measure list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WAPEmailAlertStTest extends EgSnmpGenericTest {
    public WAPEmailAlertStTest(String[] args) {
        super(args);
        // Three matches the list built in computeMeasures.
        setMeasureCount(3);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    @Override
    public void computeMeasures(Hashtable sysProperties) {
        String emailAlrtNo = ".1.3.6.1.4.1.9.6.1.104.1.16.2.1";
        String emailAlrtDescr = ".1.3.6.1.4.1.9.6.1.104.1.16.2.2";
        String emailAlrtSt = ".1.3.6.1.4.1.9.6.1.104.1.16.2.3";

        double emailAlrtNoValue = 0;
        double emailAlrtDescrValue = 0;
        double emailAlrtStValue = 0;

        // Each call runs its own walk; a failed walk or an unparseable value yields 0 for that
        // slot.
        emailAlrtNoValue = getMeasures(emailAlrtNo);
        emailAlrtDescrValue = getMeasures(emailAlrtDescr);
        emailAlrtStValue = getMeasures(emailAlrtSt);

        java.util.ArrayList l = new java.util.ArrayList();
        l.add(new Double(emailAlrtNoValue));
        l.add(new Double(emailAlrtDescrValue));
        l.add(new Double(emailAlrtStValue));
        addNewMeasure(l);

    }

    /*
    * This function returns double measure values by parsing value from snmpwalk  output
   */
    private double getMeasures(String oid) {

        final String errorString = "";
        final String instance = "";
        String value = "";
        double newVal = 0;


        // With several rows, newVal is overwritten on each pass, so the last row's value is
        // returned; a blank value counts as 0.
        boolean isOk = runSnmpCmdForOid(oid);

        try {
            if (isOk) {
                int len = this.lhs.length;
                for (int i = 0; i < len; i++) {
                    if (this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                        value = this.rhs[i].trim();
                    } else {
                        value = "0";
                    }
                    // A non-numeric value makes parseDouble throw, and the catch then sets the
                    // result to 0, discarding any earlier row.
                    newVal = Double.parseDouble(value);
                }
            }
        } catch (Exception e) {
            newVal = 0;
            e.printStackTrace();
        }
        return newVal;
    }

    public static void main(String[] args) {

        EgSnmpGenericTest engine = new WAPEmailAlertStTest(args);
        engine.computeMeasures(new Hashtable());
    }
}
