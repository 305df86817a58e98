/*
 * Polls three counters over SNMP on each run and reports the growth of each since the previous
 * run, scaled down and turned into a rate. computeMeasures fetches the values with getMeasures and
 * diffs them against prevList through getDiffValue. Each non-negative difference is divided by
 * 1,048,576 and then by timeSinceLastTest when that is positive. Three values go to addNewMeasure.
 * The first call has no stored sample, so it reports three -5.0 values and saves the readings as
 * the baseline for the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelPasBandTest extends EgSnmpGenericTest {
    
    /**
     * Holds the last run's three raw readings in read order. An empty list is what sends the first
     * call to the baseline branch.
     */
    ArrayList prevList = new ArrayList ();
    
    /**
     * 1024 * 1024 evaluates in int to 1,048,576 and is widened to double, so the divisions below
     * are floating point.
     */
    private double BYTE_TO_MB = 1024 * 1024;
    
    public RbtSteelPasBandTest ( String[] paramsFromServer ) {
        super ( paramsFromServer ) ;
        // This constructor sets isNewDynamicInfoTest rather than the isDynamicInfoTest flag the
        // other constructors here set.
        isNewDynamicInfoTest = true ;
        setMeasureCount ( 3 ) ;
        snmpPortNo = getValueForParam ( "snmpPort" ) ; // SNMP related
        snmpVersion = getValueForParam ( "snmpVersion" ) ;
        community = getValueForParam ( "snmpCommunity" ) ;
    }
    
    public void computeMeasures ( Hashtable appLogicMsgsMap ) {
        try {
            // A failed or unreadable OID yields -5.0 here. getDiffValue then turns that into a
            // negative difference, and the measure is reported as 0.
            double totOctetsIn = getMeasures ( ".1.3.6.1.4.1.17163.1.1.5.3.3.1" ) ;
            double totOctetsOut = getMeasures ( ".1.3.6.1.4.1.17163.1.1.5.3.3.2" ) ;
            double totOctets = getMeasures ( ".1.3.6.1.4.1.17163.1.1.5.3.3.3" ) ;
            
            ArrayList dataList = new ArrayList();
            dataList.add(new Double(totOctetsIn));
            dataList.add(new Double(totOctetsOut));
            dataList.add(new Double(totOctets));
              
            if(prevList != null && prevList.size() > 0) {
                double totOctetsInVal = ((Double)dataList.get(0)).doubleValue();
                double totOctetsOutVal = ((Double)dataList.get(1)).doubleValue();
                double totOctetsVal = ((Double)dataList.get(2)).doubleValue();
                
                // Slot i of prevList is paired with slot i of dataList, so both lists must keep
                // the same order.
                double prevtotOctetsInVal = ((Double)prevList.get(0)).doubleValue();
                double prevtotOctetsOutVal = ((Double)prevList.get(1)).doubleValue();
                double prevtotOctetsVal = ((Double)prevList.get(2)).doubleValue();

                double totOctetsInDiffVal = getDiffValue ( totOctetsInVal, prevtotOctetsInVal );
                double totOctetsOutDiffVal = getDiffValue ( totOctetsOutVal, prevtotOctetsOutVal );
                double totOctetsDiffVal = getDiffValue ( totOctetsVal, prevtotOctetsVal );
                
                // Example: 5,242,880 last run and 15,728,640 now gives a difference of 10,485,760,
                // which divides to 10.0, and with timeSinceLastTest 4 the reported value is 2.5. A
                // drop or a failed read leaves the measure at 0.
                double totOctetsInFinalVal = 0;
                if(totOctetsInDiffVal >= 0) {
                    double totOctetsInCalcVal = totOctetsInDiffVal / BYTE_TO_MB;
                    totOctetsInFinalVal = totOctetsInCalcVal;
                    // Avoids a division by zero. When timeSinceLastTest is not positive, the
                    // scaled difference is reported without the time division.
                    if(timeSinceLastTest > 0) {
                        totOctetsInFinalVal = totOctetsInCalcVal / timeSinceLastTest;
                    }
                }
                double totOctetsOutFinalVal = 0;
                if(totOctetsOutDiffVal >= 0) {
                    double totOctetsOutCalcVal = totOctetsOutDiffVal / BYTE_TO_MB;
                    totOctetsOutFinalVal = totOctetsOutCalcVal;
                    if(timeSinceLastTest > 0) {
                        totOctetsOutFinalVal = totOctetsOutCalcVal / timeSinceLastTest;
                    }
                }
                double totOctetsFinalVal = 0;
                if(totOctetsDiffVal >= 0) {
                    double totOctetsCalcVal = totOctetsDiffVal / BYTE_TO_MB;
                    totOctetsFinalVal = totOctetsCalcVal;
                    if(timeSinceLastTest > 0) {
                        totOctetsFinalVal = totOctetsCalcVal / timeSinceLastTest;
                    }
                }
                
                ArrayList MeasureList = new ArrayList();
                MeasureList.add( new Double(totOctetsInFinalVal) );
                MeasureList.add( new Double(totOctetsOutFinalVal) );     
                MeasureList.add( new Double(totOctetsFinalVal) );
                
                System.out.println ( entity + " MeasureList : " + MeasureList ) ;
                addNewMeasure ( MeasureList );
            } else {
                // No baseline yet, so the three measures are -5.0.
                ArrayList MeasureList = new ArrayList();
                for(int i=0;i<3;i++) {
                    MeasureList.add( new Double(-5.0) );
                }
                addNewMeasure ( MeasureList );
            }
            // This runs after either branch, so the raw readings become the next baseline. If an
            // exception skips it, the next call diffs against the older sample.
            prevList = (ArrayList)dataList.clone();
        } catch ( Exception e ) {
            logToErrorFile ( "Exception :" , "RbtSteelPasBandTest Exception occured in computeMeasures method for " , targetHost ) ;
        }
    }  
    
    /**
     * Present minus previous is returned only when the previous value is non-negative and the
     * present value is at least as large, and -5.0 otherwise. For example, 100 then 160 gives 60,
     * 100 then 80 gives -5.0, and a previous -5.0 always gives -5.0.
     */
    private double getDiffValue(double presentValue,double prevValue){
        double initResultValue = -5.0;
        try {
            double retValue = -5.0;
            if(prevValue >= 0 && presentValue >= prevValue){
                retValue = presentValue - prevValue;
            } else {
                retValue = -5.0;
            }
            double resultValue = retValue;
            return resultValue;
        } catch (Exception e) {
            initResultValue = -5.0;
            e.printStackTrace();
        }
        return initResultValue;
    }
    
    /**
     * Only the last row of the reply counts, since every loop pass overwrites retValue with either
     * the parsed number or -5.0 for a null or blank row. A failed command, an empty reply, or a
     * parse error (logged) give -5.0.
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
            logToErrorFile ( "Exception :" , "RbtSteelPasBandTest Exception occured in getMeasures method for " , targetHost ) ;
            initRetValue = -5.0;
        }
        return initRetValue;
    }    
      
    /**
     * Runs one poll with an empty map. prevList is still empty, so it reports three -5.0 values.
     */
    public static void main ( String[] args ) {
        RbtSteelPasBandTest asw = new RbtSteelPasBandTest ( args ) ;
        asw.computeMeasures ( new Hashtable () ) ;
    }
}
