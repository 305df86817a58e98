/*
 * Reads the first row of the iobuffercaches query and reports ten measures: total size, data cache
 * used size and its percentage of the total, converter used size and its percentage, then the
 * IOMANAGEMENTUSEDSIZE, FILEDIRECTORYUSEDSIZE, RESTARTRECORDUSEDSIZE, BLOCKALLOCATORUSEDSIZE and
 * UNUSEDSIZE columns. Every size is divided by MB when positive, and -5.0 marks a value that is
 * missing, unparsable or cannot be computed. When no usable row comes back, all ten measures are
 * -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbIOCacheTest extends DbBaseTest {
    /**
     * Keys must equal the column names as the driver reports them; any other case reads as missing
     * and gives -5.0.
     */
    private static String totalSize = "TOTALSIZE"  ;
    private static String dataCacheSize = "DATACACHEUSEDSIZE"  ;
    private static String converterSize = "CONVERTERUSEDSIZE"  ;
    private static String ioMgmtSize = "IOMANAGEMENTUSEDSIZE"  ;
    private static String fileDirSize = "FILEDIRECTORYUSEDSIZE"  ;
    private static String restartRecordSize = "RESTARTRECORDUSEDSIZE"  ;
    private static String blockAllocatorSize = "BLOCKALLOCATORUSEDSIZE"  ;
    private static String unusedSize = "UNUSEDSIZE"  ;

    public DbIOCacheTest(String []args) {
        super(args) ;
        setMeasureCount(10) ;
    }

    public void computeMeasures(Hashtable ht) {
        ArrayList output = getOutput("select totalsize, datacacheusedsize, converterusedsize, iomanagementusedsize, filedirectoryusedsize, restartrecordusedsize, blockallocatorusedsize, unusedsize from iobuffercaches") ;
        ArrayList alOutput = parseOutput(output) ;
        // Ten fillers keep the count equal to setMeasureCount(10).
        if (alOutput == null) {
            alOutput = new ArrayList() ;
            for(int i=0; i < 10 ;i++) {
                alOutput.add(new Double(-5.0)) ;
            }                
        }
        System.out.println("al:" + alOutput);
        addNewMeasure(alOutput);
    }

    public static void main(String []args) {
        DbIOCacheTest dict = new DbIOCacheTest(args) ;
        Hashtable ht = new Hashtable() ;
        dict.computeMeasures(ht) ;
    }
    
    /**
     * Rows beyond the first are ignored; an empty list or an empty first row returns null.
     */
    private ArrayList parseOutput(ArrayList al){
        double dTotalCacheMem = -5.0 ;
        double dDataCacheMem = -5.0 ;
        double dDataCachePer = -5.0 ;
        double dConverterMem = -5.0 ;
        double dConverterPer = -5.0 ;
        Hashtable v = new Hashtable();
        ArrayList returnVal = new ArrayList() ;
        Hashtable ht = null;
        if (al == null || al.size() <= 0)
            return null ;
        ht = new Hashtable();
        Hashtable def_data_ht = (Hashtable)al.get(0) ;
        if (def_data_ht == null || def_data_ht.size() <= 0)
            return null ;
        // Scaling happens before the percentages are computed, which leaves the ratios unchanged.
        dTotalCacheMem = getMeasureValue(def_data_ht,totalSize) ;
        if (dTotalCacheMem > 0)
            dTotalCacheMem = dTotalCacheMem / MB ;
        returnVal.add(new Double(dTotalCacheMem))  ;
        dDataCacheMem = getMeasureValue(def_data_ht,dataCacheSize) ;
        if (dDataCacheMem > 0){
            dDataCacheMem = dDataCacheMem / MB ;
        }
        returnVal.add(new Double(dDataCacheMem)) ;
        // A percentage needs a positive total and a non-negative part: TOTALSIZE 4096 and
        // DATACACHEUSEDSIZE 1024 give 4.0, 1.0 and 25.0, a part of 0 gives 0.0, and a total of 0
        // gives -5.
        if (dTotalCacheMem > 0 && dDataCacheMem >=0 ){
            dDataCachePer = dDataCacheMem / dTotalCacheMem * 100.0 ;
            returnVal.add(new Double(dDataCachePer)) ;
        }
        else
            returnVal.add(new Double(-5));
        dConverterMem = getMeasureValue(def_data_ht,converterSize) ;
        if (dConverterMem > 0){
            dConverterMem = dConverterMem / MB ;
        }
        returnVal.add(new Double(dConverterMem)) ;
        if (dTotalCacheMem > 0 && dConverterMem >= 0) {
            dConverterPer = dConverterMem / dTotalCacheMem * 100.0;
            returnVal.add(new Double(dConverterPer)) ;
        }
        else
            returnVal.add(new Double(-5));        
        // The remaining five sizes reuse dValMem and are appended in query order, each scaled only
        // when positive.
        double dValMem = getMeasureValue(def_data_ht,ioMgmtSize) ;
        if (dValMem > 0) {
            dValMem = dValMem / MB ;
        }
        returnVal.add(new Double(dValMem)) ;
        dValMem = getMeasureValue(def_data_ht,fileDirSize) ;
        if (dValMem > 0) {
            dValMem = dValMem / MB ;
        }
        returnVal.add(new Double(dValMem)) ;
        dValMem = getMeasureValue(def_data_ht,restartRecordSize) ;
        if (dValMem > 0) {
            dValMem = dValMem / MB ;
        }
        returnVal.add(new Double(dValMem)) ; 
        dValMem = getMeasureValue(def_data_ht,blockAllocatorSize) ;
        if (dValMem > 0) {
            dValMem = dValMem / MB ;
        }
        returnVal.add(new Double(dValMem)) ;
        dValMem = getMeasureValue(def_data_ht,unusedSize) ;
        if (dValMem > 0) {
            dValMem = dValMem / MB ;
        }
        returnVal.add(new Double(dValMem)) ;
        return returnVal ;
    }
    
    /**
     * Returns the raw parsed value without scaling; parseOutput divides by MB.
     */
    private double getMeasureValue(Hashtable ht, String key) {
        double dVal = -5.0 ;
        String val = null ;
        if (ht.containsKey(key)) {
            val = (String )ht.get(key) ;
            dVal = getValue(val) ;
        }
        return dVal ;
    }

    /**
     * Null and unparsable strings, including the NA placeholder from getOutput, become -5.0.
     */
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
