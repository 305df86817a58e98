/*
 * Polls seven counters over SNMP on each run and reports how much each one rose since the previous
 * run, as a plain count with no scaling or time division. computeMeasures reads every OID through
 * getMeasures and pairs each reading with the same position in prevList. It diffs each pair with
 * getDiffValue and clamps negative results to 0 before calling addNewMeasure. prevList carries the
 * raw sample from one call to the next. The first call only records that baseline and reports
 * seven -5.0 values, so real deltas begin on the second call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelConStatTest extends EgSnmpGenericTest {

    /**
     * Holds the previous run's seven raw readings in read order. It starts empty, which routes the
     * first call to the baseline branch.
     */
    private ArrayList prevList = new ArrayList();
    
    public RbtSteelConStatTest ( String[] paramsFromServer ) {
        super ( paramsFromServer );
        // Seven matches the seven entries built in each list sent to addNewMeasure, in both
        // branches.
        setMeasureCount ( 7 ) ;
        isDynamicInfoTest = true ;
        snmpPortNo = getValueForParam ( "snmpPort" ) ; // SNMP related
        snmpVersion = getValueForParam ( "snmpVersion" ) ;
        community = getValueForParam ( "snmpCommunity" ) ;
    }
    
    public void computeMeasures ( Hashtable appLogicMsgsMap ) {
        try {
            // Each read yields -5.0 when the SNMP command fails or its reply is blank or not
            // numeric. That value makes the matching difference negative, so the measure is
            // reported as 0 for this run and, through the stored baseline, for the next run too.
            double nouOfIpcpCalls = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.1");
            double nouOfIpcpfailures = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.2");
            double nouOfPapCalls = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.3");
            double nouOfPapFailures = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.4");
            double nouOfAllSubcriberSessions = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.5");
            double nouOfActiveSubcriberSessions = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.6");
            double peakNouOfSubcriberSessions = getMeasures(".1.3.6.1.4.1.17163.1.1.5.2.7");
            
            ArrayList dataList = new ArrayList();
            dataList.add(new Double(nouOfIpcpCalls));
            dataList.add(new Double(nouOfIpcpfailures));
            dataList.add(new Double(nouOfPapCalls));
            dataList.add(new Double(nouOfPapFailures));
            dataList.add(new Double(nouOfAllSubcriberSessions));
            dataList.add(new Double(nouOfActiveSubcriberSessions));
            dataList.add(new Double(peakNouOfSubcriberSessions));
            
            // Only the first call, or a call made while no baseline has been stored, skips to the
            // else branch.
            if(prevList != null && prevList.size() > 0) { 
                double nouOfIpcpCallsVal = ((Double)dataList.get(0)).doubleValue();
                double nouOfIpcpfailuresVal = ((Double)dataList.get(1)).doubleValue();
                double nouOfPapCallsVal = ((Double)dataList.get(2)).doubleValue();
                double nouOfPapFailuresVal = ((Double)dataList.get(3)).doubleValue();
                double nouOfAllSubcriberSessionsVal = ((Double)dataList.get(4)).doubleValue();
                double nouOfActiveSubcriberSessionsVal = ((Double)dataList.get(5)).doubleValue();
                double peakNouOfSubcriberSessionsVal = ((Double)dataList.get(6)).doubleValue();
                
                // The indexes must line up with dataList above. Reordering the reads without
                // reordering both lists would pair unrelated counters.
                double prevnouOfIpcpCallsVal = ((Double)prevList.get(0)).doubleValue();
                double prevnouOfIpcpfailuresVal = ((Double)prevList.get(1)).doubleValue();
                double prevnouOfPapCallsVal = ((Double)prevList.get(2)).doubleValue();
                double prevnouOfPapFailuresVal = ((Double)prevList.get(3)).doubleValue();
                double prevnouOfAllSubcriberSessionsVal = ((Double)prevList.get(4)).doubleValue();
                double prevnouOfActiveSubcriberSessionsVal = ((Double)prevList.get(5)).doubleValue();
                double prevpeakNouOfSubcriberSessionsVal = ((Double)prevList.get(6)).doubleValue();
                
                // Every one of the seven values is diffed the same way, including the session
                // counts, so each reported figure is the change since the last run rather than the
                // current level.
                double nouOfIpcpCallsDiffVal = getDiffValue ( nouOfIpcpCallsVal, prevnouOfIpcpCallsVal );
                double nouOfIpcpfailuresDiffVal = getDiffValue ( nouOfIpcpfailuresVal, prevnouOfIpcpfailuresVal );
                double nouOfPapCallsDiffVal = getDiffValue ( nouOfPapCallsVal, prevnouOfPapCallsVal );
                double nouOfPapFailuresDiffVal = getDiffValue ( nouOfPapFailuresVal, prevnouOfPapFailuresVal );
                double nouOfAllSubcriberSessionsDiffVal = getDiffValue ( nouOfAllSubcriberSessionsVal, prevnouOfAllSubcriberSessionsVal );
                double nouOfActiveSubcriberSessionsDiffVal = getDiffValue ( nouOfActiveSubcriberSessionsVal, prevnouOfActiveSubcriberSessionsVal );
                double peakNouOfSubcriberSessionsDiffVal = getDiffValue ( peakNouOfSubcriberSessionsVal, prevpeakNouOfSubcriberSessionsVal );
                
                // Example: 1,200 calls last run and 1,250 now gives 50. A drop to 1,100, or a
                // failed read on either run, gives -5.0 from getDiffValue, and the measure stays
                // 0.
                double nouOfIpcpCallsFinalVal = 0;
                if(nouOfIpcpCallsDiffVal >= 0) {
                    nouOfIpcpCallsFinalVal=nouOfIpcpCallsDiffVal;
                }   
                double nouOfIpcpfailuresFinalVal = 0;
                if(nouOfIpcpfailuresDiffVal >= 0) {
                    nouOfIpcpfailuresFinalVal=nouOfIpcpfailuresDiffVal;
                }
                double nouOfPapCallsFinalVal = 0;
                if(nouOfPapCallsDiffVal >= 0) {
                    nouOfPapCallsFinalVal=nouOfPapCallsDiffVal;
                }
                double nouOfPapFailuresFinalVal = 0;
                if(nouOfPapFailuresDiffVal >= 0) {
                    nouOfPapFailuresFinalVal=nouOfPapFailuresDiffVal;
                }
                double nouOfAllSubcriberSessionsFinalVal = 0;
                if(nouOfAllSubcriberSessionsDiffVal >= 0) {
                    nouOfAllSubcriberSessionsFinalVal=nouOfAllSubcriberSessionsDiffVal;
                }
                double nouOfActiveSubcriberSessionsFinalVal = 0;
                if(nouOfActiveSubcriberSessionsDiffVal >= 0) {
                    nouOfActiveSubcriberSessionsFinalVal=nouOfActiveSubcriberSessionsDiffVal;
                }
                double peakNouOfSubcriberSessionsFinalVal = 0;
                if(peakNouOfSubcriberSessionsDiffVal >= 0) {
                    peakNouOfSubcriberSessionsFinalVal=peakNouOfSubcriberSessionsDiffVal;
                }
                
                // The order of these adds fixes which slot each measure fills, so it must match
                // the order the measures are expected in.
                ArrayList MeasureList = new ArrayList();
                MeasureList.add( new Double(nouOfIpcpCallsFinalVal) );
                MeasureList.add( new Double(nouOfIpcpfailuresFinalVal) );     
                MeasureList.add( new Double(nouOfPapCallsFinalVal) );
                MeasureList.add( new Double(nouOfPapFailuresFinalVal) ); 
                MeasureList.add( new Double(nouOfAllSubcriberSessionsFinalVal) );
                MeasureList.add( new Double(nouOfActiveSubcriberSessionsFinalVal) );
                MeasureList.add( new Double(peakNouOfSubcriberSessionsFinalVal) );
                
                System.out.println ( entity + " MeasureList : " + MeasureList ) ;
                addNewMeasure ( MeasureList );
            } else {
                // No baseline exists yet, so all seven measures are reported as -5.0.
                ArrayList MeasureList = new ArrayList();
                for(int i=0;i<7;i++) {
                    MeasureList.add( new Double(-5.0) );
                }
                addNewMeasure ( MeasureList );
            }
            
            // This runs after addNewMeasure in both branches, so the raw readings, not the clamped
            // deltas, become the next baseline. An exception above skips it and leaves the older
            // baseline in place.
            prevList = (ArrayList)dataList.clone();
            
        } catch (Exception e) {
            logToErrorFile ( "Exception :" , "RbtSteelConStatTest Exception occured in computeMeasures method for " , targetHost ) ;
        }
    } 
 
     /**
      * Returns present minus previous only when the previous value is non-negative and the present
      * value is not smaller, and otherwise returns -5.0. For example, 40 then 55 gives 15, 40 then
      * 30 gives -5.0, and a previous -5.0 always gives -5.0.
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
     * Only the last row of the reply decides the result, because each loop pass overwrites
     * retValue. A failed command, an empty reply, or unparseable text (logged via the catch) all
     * give -5.0.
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
            logToErrorFile ( "Exception :" , "RbtSteelConStatTest Exception occured in getMeasures method for " , targetHost ) ;
            initRetValue = -5.0;
        }
        return initRetValue;
    }    
    
    /**
     * Runs one poll with an empty map. The baseline is empty at that point, so it reports seven
     * -5.0 values.
     */
    public static void main ( String[] args ) {
        RbtSteelConStatTest asw = new RbtSteelConStatTest ( args ) ;
        asw.computeMeasures ( new Hashtable () ) ;
    }
}
