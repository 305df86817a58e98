/*
 * Collects two perfmon counters for every instance of a SQL Server databases object. It reads them
 * either from the local host through EgJNIUtil or, when running agentless with perfmon, from the
 * host named by nbtName. The constructor fixes the perfmon object name. computeMeasures discovers
 * instances, reads a value matrix whose rows follow the instance order, records one measure row
 * per instance and then calls stopTest. stopTest releases the EgJNIUtil so that the next run
 * starts with a fresh one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * This test will be used to monitor MsSql performance.  
 */
public class MsSqlDbLogTest extends GenericTest {

    EgJNIUtil egPerfUtil = null;

    /**
     * This default is kept when the instance parameter is "default" or "none". Otherwise the
     * constructor builds the object from the localized "MSSQL$" text, the instance name and the
     * localized ":Databases" text.
     */
    private String object = "SQLServer:Databases";
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Databases";
    /**
     * The order of these names sets the column order of each value row, and their count matches
     * setMeasureCount(2).
     */
    private static String[] counters = {"Log File(s) Size (KB)","Percent Log Used"};
    public String instance = null;

    public MsSqlDbLogTest(String[] args) {
        super(args);
        setMeasureCount(2);
		String inst = getValueForParam("instance");
		if ( !(inst.equalsIgnoreCase("default") || inst.equalsIgnoreCase("none"))) {
    		object = EgLangInfo.getPerfmonObject(firstobj) + inst + EgLangInfo.getPerfmonObject(restobj);
			instance = inst;
		}		
    }

    private String[] getInstances() {
        // Copies the discovered names into a new array and returns null when discovery yields null
        // or no names. The remote variant below does the same using PDH discovery that includes
        // the total instance.
        String[] inst = com.egurkha.util.EgJNIUtil.discoverInstances(object);
        if (inst == null || inst.length == 0)
           return null;
        ArrayList arlist = new ArrayList();
        for (int i=0;i<inst.length;i++)
            arlist.add(inst[i]);
        int ArSize = arlist.size();
        if(ArSize == 0)
            return null;
        String[] temp = new String[ArSize];
        for(int j=0;j<ArSize; j++)
            temp[j] = (String) arlist.get(j);
        
        return temp;
    }

    private String[] getRemoteInstances(String hostName) {
        String[] inst = com.egurkha.util.EgJNIUtil.discoverPdhInstancesWithTotal(object, hostName);
        if (inst == null || inst.length == 0)
           return null;
        ArrayList arlist = new ArrayList();
        for (int i=0;i<inst.length;i++)
           arlist.add(inst[i]);
        int ArSize = arlist.size();
        if(ArSize == 0)
            return null;
        String[] temp = new String[ArSize];
        for(int j=0;j<ArSize; j++)
            temp[j] = (String) arlist.get(j);
        
        return temp;
    }

    @Override
    public void computeMeasures(Hashtable data) {
        double[][] value = (double[][]) null;
        String[] inst = null;
        Object obj1 = null;        			
        // When the test is agentless but not perfmon, neither branch runs, value stays null, and
        // the run ends through stopTest below.
        if(!meAgentless){
            if(egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            
            inst = getInstances();
            
            if(inst == null || inst.length == 0){
                stopTest();
                return;
            }

            value = egPerfUtil.getCounterValue(object, inst, counters);
        } else {
            if(isPerfmon) {
                checkNbt();
                // If checkNbt produced no name, the run ends here without calling stopTest.
                if(nbtName == null)
                    return;
                    
                if(egPerfUtil == null) {     
                    // The availability result is ignored. This call is made only when a new
                    // EgJNIUtil is about to be created.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                inst = getRemoteInstances(nbtName);
                               
                if(inst == null || inst.length == 0){
                    stopTest();
                    return;
                }
                
                value = egPerfUtil.getCounterValue(object, inst, counters, nbtName, "perfmon");
            }
        }
        if(value == null) {        
            stopTest();
            return;        
        }
        // Row i belongs to inst[i]. Each negative reading is replaced with -5, so a row {-1.0,
        // 42.5} is added as {-5.0, 42.5}.
        for(int i = 0; i < value.length; i++) {
            double d = 0.0D;
            ArrayList arraylist = new ArrayList();
            for(int k = 0; k < value[i].length; k++) {
                d = value[i][k];
                if (d < 0.0D)                    
                    arraylist.add(new Double(-5D));            
                else
                    arraylist.add(new Double(d));
            }

            addNewMeasure(inst[i], arraylist);
        }
        stopTest();
    }    
    
    @Override
    public void stopTest() {
        if(egPerfUtil != null)
            egPerfUtil.stop();        
        // Clearing the field makes the next computeMeasures create a new EgJNIUtil.
        egPerfUtil = null;
    }
    
    public static void main(String[] args) {
        MsSqlDbLogTest test = new MsSqlDbLogTest(args);
        Hashtable ht=new Hashtable();
        test.computeMeasures(ht);
    }
}
