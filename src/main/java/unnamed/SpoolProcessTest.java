/*
 * Turns processing-group lines from the "Spool System" data into one three-value measure per
 * group. debugComputeMeasures calls setData, and then getOutput splits each line on '|' into
 * group, name and value and nests them as group to name to value. getFromHash parses three named
 * values per group, and addNewMeasure records them under the group name. With no usable lines, a
 * list of three -5.0 values is added without an info name instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SpoolProcessTest extends EgSapGenericTest{
     
    public static final Double NaDbl = new Double(-5.0);
     
    /**
     * Shared by every instance; its three entries match the three values added per group.
     */
    public static final ArrayList dummyMeasList = new ArrayList();
     
    static {
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
    }
     
    public SpoolProcessTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }
 
    public void computeMeasures(Hashtable uniqueNameInfo   ) {
        debugComputeMeasures(uniqueNameInfo,true);
    }

    /**
     * With addMeas false the method only prints what it would add, which main uses;
     * computeMeasures passes true.
     */
    public void debugComputeMeasures(Hashtable uniqueNameInfo,boolean addMeas) {
         
        ArrayList regBaseList            = new ArrayList();
         
        setData();
         
        Hashtable oneServiceHash         = getOutput("ProcessingGroup","Spool System");
 
        if(oneServiceHash == null || oneServiceHash.size() == 0){
                 
            printOut("Adding dummy measure : ");
            if(addMeas)
            addNewMeasure(dummyMeasList);
            return;
        }
         
        Enumeration serviceEnum         = oneServiceHash.keys();

        int i                           = 0;
        
        // Hashtable enumeration order is unspecified, so groups are added in no fixed order.
        while(serviceEnum.hasMoreElements()){
            String serviceName          = (String)serviceEnum.nextElement();
            Hashtable oneHash           = (Hashtable)oneServiceHash.get(serviceName);
             
            if(oneHash == null || oneHash.size() == 0)
                continue;
             
            Enumeration internalEnum    = oneHash.keys();
            ArrayList oneMeasList       = new ArrayList();
             
            double GroupWPs        = getFromHash(oneHash,"GroupWPs");
            double DialogWPs       = getFromHash(oneHash,"GroupJobs");
            double FreeWPs         = getFromHash(oneHash,"GroupPages");
                       
            oneMeasList.add(new Double(GroupWPs));
            oneMeasList.add(new Double(DialogWPs));
            oneMeasList.add(new Double(FreeWPs));
                         
            printOut("Adding measure for info " + serviceName + " : " + oneMeasList );

            if(addMeas)
            addNewMeasure(serviceName,oneMeasList);
             
            i++;
        }//servicenames
 
    }
    
    /**
     * Returns -5.0 when the table or key is missing or the text doesn't parse as a double, so one
     * bad value never stops a group.
     */
    private double getFromHash(Hashtable inhash,String klk) {
         
        double whatever = -5.0;
     
        if(inhash == null) return whatever;
         
        String val = (String)inhash.get(klk);
         
        if(val == null) return whatever;
         
        double ret = whatever;
         
        try { ret = Double.parseDouble(val); }
        catch(Exception e) { ret = whatever; }
         
        return ret;
         
     
    }
     
    /**
     * Returns null only when getData gives null, and an empty table when no line matches; both
     * lead to the dummy path. A line needs exactly three non-empty tokens, since StringTokenizer
     * merges adjacent '|' and "a||c" yields two; fName only has to appear somewhere in the first
     * token.
     */
    private Hashtable getOutput(String fName,String key){
        ArrayList whatever      = getData(key);
         
        Hashtable ret           = new Hashtable();
 
        if(whatever != null) {
            for(int i=0;i<whatever.size();i++) {
                String j            = (String)whatever.get(i);
                 
                if(j == null) continue;
                
                StringTokenizer toki    = new StringTokenizer(j,"|");
                 
                if(toki.countTokens() != 3) continue;
                 
                String first        = toki.nextToken();
                 
                if(first == null || first.indexOf(fName) < 0) continue;
                 
                String second       = toki.nextToken();
                String third        = toki.nextToken();
                 
                if(second == null) continue;
                 
                if(third  == null) third = "-5";
                 
                Hashtable listHash  = (Hashtable)ret.get(first);
                 
                if(listHash == null) listHash = new Hashtable();
                 
                // A later line with the same group and name replaces the earlier value:
                // "ProcessingGroupA|GroupWPs|4" followed by "ProcessingGroupA|GroupWPs|6" leaves
                // 6.
                listHash.put(second,third);
                ret.put(first,listHash);
            }
             
            return ret;
        }
         
        printOut("ArrayList is null");
        return null;
         
    }
     
    public static void main(String a[]) {
     
        // The argument after "-password" is replaced by its decrypted form before the test is
        // built; only the first such flag is handled.
        for(int k=0;k<a.length;k++) {
            if(a[k].equalsIgnoreCase("-password")) {
                a[k+1] = EgCrypt.decrypt(a[k+1]);
                break;
            }
        }
 
        SpoolProcessTest     toRun      = new SpoolProcessTest(a);
 
        toRun.debugComputeMeasures(new Hashtable(), false);

    }
     

}
