/*
 * Polls four counters over SNMP on each run and reports how fast each one grew since the previous
 * run. computeMeasures reads each OID through getMeasures and diffs each reading against the
 * stored sample with getDiffValue. It then divides each difference by 1,048,576, divides again by
 * timeSinceLastTest when that is positive, and hands four values to addNewMeasure. The previous
 * sample is kept in prevList between calls. The first call therefore only stores a baseline and
 * reports -5.0 for all four measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelAggBandTest extends EgSnmpGenericTest {
    
    /**
     * Holds the previous run's four raw readings in read order. Because it starts empty, the first
     * call takes the baseline branch.
     */
    private ArrayList prevList = new ArrayList();
    
    /**
     * 1024 * 1024 is computed in int as 1,048,576 and then widened to double, so the divisions
     * below are floating point.
     */
    private double BYTE_TO_MB = 1024 * 1024;
    
    public RbtSteelAggBandTest ( String[] paramsFromServer ) {
        super ( paramsFromServer );
        setMeasureCount ( 4 ) ;
        isDynamicInfoTest = true ;
        snmpPortNo = getValueForParam ( "snmpPort" ) ; // SNMP related
        snmpVersion = getValueForParam ( "snmpVersion" ) ;
        community = getValueForParam ( "snmpCommunity" ) ;
    }
    
    public void computeMeasures ( Hashtable appLogicMsgsMap ) {
        try {
            // getMeasures returns -5.0 for a failed or unreadable OID. getDiffValue then turns
            // that into a negative difference, which is reported as 0.
            double totInKpsBand = getMeasures(".1.3.6.1.4.1.17163.1.1.5.3.1.1");
            double totOutKpsBand = getMeasures(".1.3.6.1.4.1.17163.1.1.5.3.1.2");
            double in10MpsBand = getMeasures(".1.3.6.1.4.1.17163.1.1.5.3.1.3");
            double out10MpsBand = getMeasures(".1.3.6.1.4.1.17163.1.1.5.3.1.4");
            
            ArrayList dataList = new ArrayList();
            dataList.add(new Double(totInKpsBand));
            dataList.add(new Double(totOutKpsBand));
            dataList.add(new Double(in10MpsBand));
            dataList.add(new Double(out10MpsBand));
            
            if(prevList != null && prevList.size() > 0) { 
                double totInKpsBandVal = ((Double)dataList.get(0)).doubleValue();
                double totOutKpsBandVal = ((Double)dataList.get(1)).doubleValue();
                double in10MpsBandVal = ((Double)dataList.get(2)).doubleValue();
                double out10MpsBandVal = ((Double)dataList.get(3)).doubleValue();
                
                // Position i of prevList is paired with position i of dataList, so both lists must
                // be filled in the same order.
                double prevTotInKpsBandVal = ((Double)prevList.get(0)).doubleValue();
                double prevTotOutKpsBandVal = ((Double)prevList.get(1)).doubleValue();
                double prevIn10MpsBandVal = ((Double)prevList.get(2)).doubleValue();
                double prevOut10MpsBandVal = ((Double)prevList.get(3)).doubleValue();
                
                double totInKpsBandDiffVal = getDiffValue ( totInKpsBandVal, prevTotInKpsBandVal );
                double totOutKpsBandDiffVal = getDiffValue ( totOutKpsBandVal, prevTotOutKpsBandVal );
                double in10MpsBandDiffVal = getDiffValue ( in10MpsBandVal, prevIn10MpsBandVal );
                double out10MpsBandDiffVal = getDiffValue ( out10MpsBandVal, prevOut10MpsBandVal );
                
                // A negative difference means a reading failed or the counter went down, and the
                // measure stays 0. Example: 10,485,760 then 20,971,520 gives a difference of
                // 10,485,760, which divides to 10.0, and with timeSinceLastTest 5 the reported
                // value is 2.0.
                double totInKpsBandFinalVal = 0;
                if(totInKpsBandDiffVal >= 0) {
                    double totInKpsBandCalcVal = totInKpsBandDiffVal / BYTE_TO_MB;
                    totInKpsBandFinalVal = totInKpsBandCalcVal;
                    // Guards against dividing by zero. When timeSinceLastTest is not positive, the
                    // scaled difference is reported as it is.
                    if(timeSinceLastTest > 0) {
                        totInKpsBandFinalVal = totInKpsBandCalcVal / timeSinceLastTest;
                    }   
                }
                double totOutKpsBandFinalVal = 0;
                if(totOutKpsBandDiffVal >= 0) {
                    double totOutKpsBandCalcVal = totOutKpsBandDiffVal / BYTE_TO_MB;
                    totOutKpsBandFinalVal = totOutKpsBandCalcVal;
                    if(timeSinceLastTest > 0) {
                        totOutKpsBandFinalVal = totOutKpsBandCalcVal / timeSinceLastTest;
                    } 
                }
                double in10MpsBandFinalVal = 0;
                if(in10MpsBandDiffVal >= 0) {
                    double in10MpsBandCalcVal = in10MpsBandDiffVal / BYTE_TO_MB;
                    in10MpsBandFinalVal = in10MpsBandCalcVal;
                    if(timeSinceLastTest > 0) {
                        in10MpsBandFinalVal = in10MpsBandCalcVal / timeSinceLastTest;
                    }
                }
                double out10MpsBandFinalVal = 0;
                if(out10MpsBandDiffVal >= 0) {
                    double out10MpsBandCalcVal = out10MpsBandDiffVal / BYTE_TO_MB;
                    out10MpsBandFinalVal = out10MpsBandCalcVal;
                    if(timeSinceLastTest > 0) {
                        out10MpsBandFinalVal = out10MpsBandCalcVal / timeSinceLastTest;
                    }
                }
                
                ArrayList MeasureList = new ArrayList();
                MeasureList.add( new Double(totInKpsBandFinalVal) );
                MeasureList.add( new Double(totOutKpsBandFinalVal) );     
                MeasureList.add( new Double(in10MpsBandFinalVal) );
                MeasureList.add( new Double(out10MpsBandFinalVal) );
                
                System.out.println ( entity + " MeasureList : " + MeasureList ) ;
                addNewMeasure ( MeasureList );
            } else {
                // No baseline exists yet, so every measure is reported as -5.0.
                ArrayList MeasureList = new ArrayList();
                for(int i=0;i<4;i++) {
                    MeasureList.add( new Double(-5.0) );
                }
                addNewMeasure ( MeasureList );
            }
            
            // This runs after both branches, so this run's raw readings become the next baseline.
            // If anything above throws, the catch skips this line and the next call diffs against
            // the older sample.
            prevList = (ArrayList)dataList.clone();
            
        } catch (Exception e) {
            logToErrorFile ( "Exception :" , "RbtSteelAggBandTest Exception occured in computeMeasures method for " , targetHost ) ;
        }
    }
 
     /**
      * Returns present minus previous only when the previous value is non-negative and the value
      * did not drop, and otherwise returns -5.0. For example, 100 then 250 gives 150, 100 then 90
      * gives -5.0, and a previous -5.0 always gives -5.0.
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
     * The loop overwrites retValue for every row, so only the last row counts: either its parsed
     * number or -5.0 when its text is null or blank. A failed command, zero rows, or non-numeric
     * text (which makes parseDouble throw and gets logged) all yield -5.0.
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
            logToErrorFile ( "Exception :" , "RbtSteelAggBandTest Exception occured in getMeasures method for " , targetHost ) ;
            initRetValue = -5.0;
        }
        return initRetValue;
    }    
    
    /**
     * Runs one poll with an empty map. With prevList still empty, it reports four -5.0 values
     * unless something throws.
     */
    public static void main ( String[] args ) {
        RbtSteelAggBandTest asw = new RbtSteelAggBandTest ( args ) ;
        asw.computeMeasures ( new Hashtable () ) ;
    }
}
