/*
 * Reads four SNMP values on each run and reports them as current levels, without keeping any
 * previous sample. Only the fourth value is transformed: a non-negative reading is divided by
 * 6,000 before it is reported. A read that fails in getMeasures yields -5.0, which passes through
 * unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelDevStTest extends EgSnmpGenericTest {
    
    public RbtSteelDevStTest ( String[] paramsFromServer ) {
        super ( paramsFromServer );
        setMeasureCount ( 4 ) ;
        isDynamicInfoTest = true ;
        snmpPortNo = getValueForParam ( "snmpPort" ) ; // SNMP related
        snmpVersion = getValueForParam ( "snmpVersion" ) ;
        community = getValueForParam ( "snmpCommunity" ) ;
    }
    
    public void computeMeasures ( Hashtable appLogicMsgsMap ) {
        try {
            // The read order fixes the measure order: these three values go to slots 0 to 2 as
            // they are, and the converted value goes last.
            double anTVal = getMeasures(".1.3.6.1.4.1.17163.1.1.2.7");
            double sonTVal = getMeasures(".1.3.6.1.4.1.17163.1.1.2.8");
            double rbTVal = getMeasures(".1.3.6.1.4.1.17163.1.1.2.9");
            double upTimeVal = getMeasures(".1.3.6.1.4.1.17163.1.1.2.4");
            
            // uptime arrives in hundredths of a second; report minutes
            if(upTimeVal >= 0) {
                // Example: 360,000 divided by 6,000 is 60.0. The guard keeps a -5.0 from a failed
                // read from being divided.
                upTimeVal = upTimeVal/(100 * 60);
            }
            
            ArrayList MeasureList = new ArrayList();
            MeasureList.add( new Double(anTVal) );
            MeasureList.add( new Double(sonTVal) );     
            MeasureList.add( new Double(rbTVal) );
            MeasureList.add( new Double(upTimeVal) ); 
            
            System.out.println ( entity + " MeasureList : " + MeasureList ) ;
            addNewMeasure ( MeasureList );
            
        } catch (Exception e) {
            logToErrorFile ( "Exception :" , "RbtSteelDevStTest Exception occured in computeMeasures method for " , targetHost ) ;
        }
    }
    
    /**
     * Each loop pass overwrites retValue, so the last row of the reply decides the result. A null
     * or blank row, a failed command, zero rows, or text that Double.parseDouble rejects (logged
     * in the catch) all give -5.0.
     */
    private double getMeasures( String snmpOid) {
        double initRetValue = -5.0;
        try {
            if ( runSnmpCmdForOid ( snmpOid ) ) {
                double retValue = -5.0;
                for (int i = 0; i < lhs.length; i++) {
                    if ( rhs [i] != null && rhs [i].trim ().length() > 0 ) {
                        retValue = Double.parseDouble( rhs [i].trim ());
                    }
                    else {
                        retValue = -5.0;
                    }
                }
                return retValue;
            }
        } catch (Exception e) {
            logToErrorFile ( "Exception :" , "RbtSteelDevStTest Exception occured in getMeasures method for " , targetHost ) ;
            initRetValue = -5.0;
        }
        return initRetValue;
    }    
      
    /**
     * Runs a single poll from the command line with an empty map.
     */
    public static void main ( String[] args ) {
        RbtSteelDevStTest asw = new RbtSteelDevStTest ( args ) ;
        asw.computeMeasures ( new Hashtable () ) ;
    }
}
