/*
 * Reports seven data cache measures from two queries: a hit percentage from the DATA row of
 * cachestatistics, followed by six memory values from datacache. The hit percentage comes from
 * counter growth between successive computeMeasures calls on the same instance, with prevAccess
 * and prevSuccessAccess carrying the previous counters; the first call uses the raw counters. The
 * memory values are usable size, used size, used percentage, and the OMS, history and SQL sizes,
 * each divided by MB when positive. Any value that cannot be read is -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbDataCacheTest extends DbBaseTest {
    private static String cacheTotalMem = "USABLESIZE"  ;
    private static String cacheUsedMem = "USEDSIZE"  ;
    private static String cacheOmsMem = "OMSDATASIZE"  ;
    private static String cacheHistMem = "HISTORYDATASIZE"  ;
    private static String cacheSqlMem = "SQLDATASIZE"  ;
    private static String cacheAccess = "ACCESSCOUNT"  ;
    private static String successAccess = "SUCCESSFULACCESSCOUNT"  ; 
    /**
     * Last accepted counter readings, -5.0 while there is none; they persist across calls so that
     * each call measures growth since the previous one.
     */
    double prevAccess = -5.0;
    double prevSuccessAccess = -5.0 ;

    public DbDataCacheTest(String []args) {
        super(args) ;
        setMeasureCount(7) ;
    }

    public static void main(String []args) {
        DbDataCacheTest ddct = new DbDataCacheTest(args) ;
        Hashtable ht = new Hashtable() ;
        ddct.computeMeasures(ht) ;
    }
    
    public void computeMeasures(Hashtable ht) {
        ArrayList accessedCacheOutput = getOutput("select accesscount, successfulaccesscount from cachestatistics where name='DATA'") ;
        ArrayList al = parseHitOutput(accessedCacheOutput) ;
        ArrayList measures = new ArrayList() ;
        // Either the hit value or -5 fills the first slot, so the hit percentage always leads the
        // list.
        if (al == null || al.size() == 0)
            measures.add(new Double(-5)) ;            
        else {
            measures.add((Double) al.get(0)) ;
        }
        accessedCacheOutput = getOutput("select usablesize, usedsize, omsdatasize, historydatasize, sqldatasize from datacache") ;
        ArrayList alMem = parseMemOutput(accessedCacheOutput) ;
        // Six fillers keep the total at seven measures, matching setMeasureCount(7).
        if (alMem == null || alMem.size() == 0){
            for(int i =0 ; i < 6; i++) {
                measures.add(new Double(-5)) ;                
            }            
        }
        else {
            for(int i=0; i < alMem.size(); i++) {
                measures.add((Double) alMem.get(i)) ;                
            }
        }
        System.out.println("almem:" +alMem) ;
        System.out.println("alhit:" +al) ;
        addNewMeasure(measures);            
    }
    
    /**
     * Only the first row is read and extra rows are ignored. The hit percentage is success growth
     * over access growth: 500 new accesses with 450 successful give 90.0. When access growth is
     * not positive the result stays -5.0.
     */
    private ArrayList parseHitOutput(ArrayList al) {
        double dHit = -5.0 ;
        double dAccess = -5.0 ;
        double dSuccessAccess = -5.0 ;
        String val = null ;
        if (al == null || al.size() <= 0 )
            return null ;
        Hashtable v = new Hashtable() ;
        ArrayList returnVal = new ArrayList() ;
        Hashtable ht = (Hashtable)al.get(0) ;
        if (ht == null || ht.size() <= 0) {
            return null ;
        }
        dAccess = getMeasurePrevValue(ht, cacheAccess) ;
        dSuccessAccess = getMeasurePrevValue(ht, successAccess) ;
        if (dAccess > 0) {
            dHit = dSuccessAccess/dAccess*100 ;            
        }
        returnVal.add(new Double(dHit)) ;
        return returnVal ;        
    }
    
    /**
     * Returns six values in a fixed order, or null. This class's getMeasureValue does not scale,
     * so the division by MB happens here: USABLESIZE 4096 and USEDSIZE 1024 give 4.0, 1.0 and
     * 25.0.
     */
    private ArrayList parseMemOutput(ArrayList al) {
        double dTotalCacheMem = -5.0 ;
        double dCacheMemUsed = -5.0 ;
        double dOmsMemUsed = -5.0 ;
        double dHistoryMemUsed = -5.0 ;
        double dSQLMemUsed = -5.0 ;
        double dMemPerUsed = -5.0 ;
        Hashtable v = new Hashtable() ;
        ArrayList returnVal = new ArrayList() ;            
        if (al == null || al.size() <= 0 )
            return null ;
        Hashtable ht = (Hashtable)al.get(0) ;
        if (ht == null || ht.size() <= 0) {
            return null ;
        }
        dTotalCacheMem = getMeasureValue(ht, cacheTotalMem) ;
        if (dTotalCacheMem > 0) {
            dTotalCacheMem = dTotalCacheMem / MB ;
        }
        returnVal.add(new Double(dTotalCacheMem)) ;
        dCacheMemUsed = getMeasureValue(ht, cacheUsedMem) ;
        if (dCacheMemUsed > 0) {
            dCacheMemUsed = dCacheMemUsed / MB ;
        }
        returnVal.add(new Double(dCacheMemUsed)) ;
        // The percentage is computed only when the scaled total is positive; otherwise it stays
        // -5.0.
        if (dTotalCacheMem > 0) {
            dMemPerUsed = dCacheMemUsed / dTotalCacheMem * 100 ;            
        }
        returnVal.add(new Double(dMemPerUsed)) ;
        dOmsMemUsed = getMeasureValue(ht, cacheOmsMem) ;
        if (dOmsMemUsed > 0) {
            dOmsMemUsed = dOmsMemUsed / MB ;
        }    
        returnVal.add(new Double(dOmsMemUsed)) ;
        dHistoryMemUsed = getMeasureValue(ht, cacheHistMem) ;
        if (dHistoryMemUsed > 0) {
            dHistoryMemUsed = dHistoryMemUsed / MB ;
        }
        returnVal.add(new Double(dHistoryMemUsed)) ;
        dSQLMemUsed = getMeasureValue(ht, cacheSqlMem) ;
        if (dSQLMemUsed > 0) {
            dSQLMemUsed = dSQLMemUsed / MB ;
        }    
        returnVal.add(new Double(dSQLMemUsed)) ;
        return returnVal ;            
    }

    // Returns the growth of a counter since the previous reading and remembers the current reading.
    private double getMeasurePrevValue(Hashtable ht, String key) {
        double dVal = -5.0 ;
        double prevVal = -5.0 ;
        String val = null ;
        // A missing key returns -5.0 and leaves the stored counter untouched.
        if (ht.containsKey(key)) {
            val = (String)ht.get(key) ;
            double currVal  = getValue(val) ;
            prevVal = -5.0 ;
            // Trace: a first reading of 1000 with no previous value gives 1000 and stores 1000. A
            // later 1500 gives 500 and stores 1500. A drop to 200 gives -5.0 and clears the stored
            // value, so the next reading is used raw. An unparsable reading also clears it,
            // because prevVal is -5.0 at this point.
            if (currVal >= 0) {
                if (key.equalsIgnoreCase(cacheAccess)) {
                    prevVal = prevAccess ;
                } else if (key.equalsIgnoreCase(successAccess)) {
                    prevVal = prevSuccessAccess ;
                }
                if (prevVal >= 0) {
                    dVal = currVal - prevVal ;                                 
                }
                else {
                    dVal = currVal ;
                }
                if (dVal < 0) {
                    dVal = -5.0 ;
                }
                if (prevVal < 0 || dVal >= 0) {
                    prevVal = currVal ;
                }
                else {
                    prevVal = -5.0 ;
                }
            }
            // The key name selects which of the two counter fields receives the new baseline.
            if (key.equalsIgnoreCase(cacheAccess)) {
                prevAccess = prevVal ;
            } else if (key.equalsIgnoreCase(successAccess)) {
                prevSuccessAccess = prevVal ;
            }                
        }
        return dVal ;
    }
    
    private double getMeasureValue(Hashtable ht, String key) {
        double dVal = -5.0 ;
        String val = null ;
        if (ht.containsKey(key)) {
            val = (String )ht.get(key) ;
            dVal = getValue(val) ;
        }
        return dVal ;
    }

    private double getValue(String val) {
        if (val == null)
            return -5.0 ;
        double dVal = 0 ;
        try {
            dVal = Double.parseDouble(val) ;
        } catch(NumberFormatException e){
            dVal = -5.0 ;
        }
        return dVal ;
    }
    

}
