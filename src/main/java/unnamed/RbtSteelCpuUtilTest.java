/*
 * Reads one SNMP value on each run and reports it unchanged as the single measure. getMeasures
 * gives -5.0 when the command fails or the reply is blank or not numeric, and that -5.0 is passed
 * straight to addNewMeasure without clamping.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelCpuUtilTest extends EgSnmpGenericTest {
    
    public RbtSteelCpuUtilTest ( String[] paramsFromServer ) {
        super ( paramsFromServer );
        setMeasureCount ( 1 ) ;
        isDynamicInfoTest = true ;
        snmpPortNo = getValueForParam ( "snmpPort" ) ; // SNMP related
        snmpVersion = getValueForParam ( "snmpVersion" ) ;
        community = getValueForParam ( "snmpCommunity" ) ;
    }
    
    public void computeMeasures ( Hashtable appLogicMsgsMap ) {
        try {
            // Unlike the counter-based tests here, no previous sample is kept, so each run reports
            // the current reading directly.
            double cpuUtilValue = getMeasures(".1.3.6.1.4.1.17163.1.1.5.1.4");
            ArrayList MeasureList = new ArrayList();
            MeasureList.add( new Double(cpuUtilValue) );
            System.out.println ( entity + " MeasureList : " + MeasureList ) ;
            addNewMeasure ( MeasureList );
            
        } catch (Exception e) {
            logToErrorFile ( "Exception :" , "RbtSteelCpuUtilTest Exception occured in computeMeasures method for " , targetHost ) ;
        }
    } 
    
    /**
     * The loop keeps only the last row's value, either parsed or -5.0 when that row's text is null
     * or blank. A failed command, zero rows, or a parse error (logged) return -5.0.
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
            logToErrorFile ( "Exception :" , "RbtSteelCpuUtilTest Exception occured in getMeasures method for " , targetHost ) ;
            initRetValue = -5.0;
        }
        return initRetValue;
    }    
      
    /**
     * Runs a single poll from the command line with an empty map.
     */
    public static void main ( String[] args ) {
        RbtSteelCpuUtilTest asw = new RbtSteelCpuUtilTest ( args ) ;
        asw.computeMeasures ( new Hashtable () ) ;
    }
}
