/*
 * Reads the single row of the datastatistics query and reports seven measures: usable size, used
 * size, used as a percentage of usable, then the four remaining size columns in query order. Sizes
 * are divided by MB when positive, and -5.0 stands for any value that is missing, unparsable or
 * cannot be computed. If the query does not yield exactly one non-empty row, all seven measures
 * are -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbDataAreaStatsTest extends DbBaseTest {
    /**
     * Keys must equal the column names exactly as the driver reports them; a name in another case
     * is treated as missing and yields -5.0.
     */
    String totalMemory = "USABLESIZE" ;
    String usedMemory = "USEDSIZE" ;
    String usedMemoryVolume = "USEDSIZEONVOLUMES" ;
    String usedMemNotVolume = "USEDSIZENOTONVOLUMES" ;
    String permMemory = "USEDPERMANENTSIZE" ;
    String tempMemory = "USEDTEMPORARYSIZE" ;

    public DbDataAreaStatsTest(String []args) {
        super(args) ;
        setMeasureCount(7) ;
    }

    public void computeMeasures(Hashtable ht) {
        ArrayList output = getOutput("select usablesize, usedsize, usedsizeonvolumes, usedsizenotonvolumes, usedpermanentsize, usedtemporarysize from datastatistics") ;
        ArrayList alOutput = parseOutput(output) ;
        // Keeps seven values, matching setMeasureCount(7), even when parsing fails.
        if (alOutput == null) {
            alOutput = new ArrayList() ;
            for(int i=0 ; i < 7; i++){
                alOutput.add(new Double(-5.0)) ;
            }
        }
        addNewMeasure(alOutput);
    }
    
    public static void main(String []args) {
        DbDataAreaStatsTest ddas = new DbDataAreaStatsTest(args) ;
        Hashtable ht = new Hashtable() ;
        ddas.computeMeasures(ht) ;
    }
    
    
    private ArrayList parseOutput(ArrayList al) {
        double dTotal = -5.0 ;
        double dUsed = -5.0 ;
        double dUsedVolume = -5.0 ;
        double dUsedNotVolume = -5.0 ;
        double dPerm = -5.0 ;
        double dTemp = -5.0 ;
        ArrayList returnVal = new ArrayList() ;
        if (al == null || al.size() <= 0 || al.size() > 1)
            return null ;
        Hashtable ht = (Hashtable) al.get(0) ;
        if (ht == null || ht.size() <= 0 )
            return null ;
        String val = null ;
        
        dTotal = getMeasureValue(ht, totalMemory) ;
        returnVal.add(new Double(dTotal)) ;
        dUsed = getMeasureValue(ht,usedMemory) ;
        returnVal.add(new Double(dUsed)) ;
        // The percentage uses the scaled values, so the ratio is unchanged: USABLESIZE 2048 and
        // USEDSIZE 512 give 2.0, 0.5 and 25.0. A total of 0 or a missing used size gives -5.0.
        if (dTotal > 0 && dUsed >= 0)
            returnVal.add(new Double(dUsed/dTotal*100.0)) ;
        else
            returnVal.add(new Double(-5.0)) ;
        dUsedVolume = getMeasureValue(ht,usedMemoryVolume) ;
        returnVal.add(new Double(dUsedVolume)) ;
        dUsedNotVolume = getMeasureValue(ht,usedMemNotVolume) ;
        returnVal.add(new Double(dUsedNotVolume)) ;
        dPerm = getMeasureValue(ht,permMemory) ;
        returnVal.add(new Double(dPerm)) ;
        dTemp = getMeasureValue(ht,tempMemory) ;
        returnVal.add(new Double(dTemp)) ;
        return returnVal ;
    }
    
    /**
     * Positive values are divided by MB; zero, negative and failed readings pass through
     * unchanged.
     */
    private double getMeasureValue(Hashtable ht, String key) {
        double dVal = -5.0 ;
        String val = null ;
        if (ht.containsKey(key)) {
            val = (String )ht.get(key) ;
            dVal = getValue(val) ;
            if (dVal > 0) {
                dVal = dVal / MB ;
            }
        }
        return dVal ;
    }
    
    /**
     * Null and unparsable strings, including the NA placeholder, become -5.0.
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
