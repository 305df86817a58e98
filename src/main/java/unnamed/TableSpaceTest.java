/*
 * Reports database-related values from system-wide data. getOutput keeps the "|"-separated lines
 * whose first field contains PSAP or SYSTEM. computeMeasures groups consecutive lines by that
 * first field and emits one measure row per group, keyed by it. Each row holds the third field of
 * every line in the group as a double, with -5.0 standing for an absent or non-numeric value. A
 * second getOutput overload filters per-client data by a case-insensitive match on the first
 * field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TableSpaceTest extends EgSapGenericTest {

    String sapVer=null;
    public TableSpaceTest (String [] argument) {
        super (argument);
        setMeasureCount (2);
        isDynamicInfoTest=true;
    }

    @Override
    public void computeMeasures (Hashtable params) {
        ArrayList measure=new ArrayList();
        setDataForSystem(true);
        ArrayList output=getOutput("Database");
        printOut("output "+output);
        if (output != null){
            int size=output.size();
            String name = "temp";
            String prevName=name;
            // Rows for one name must be adjacent. For PSAP1|a|10, PSAP1|a|20, SYSTEM|a|5, the name
            // change at i=2 emits PSAP1 with [10.0, 20.0], and the same step, being the last,
            // emits SYSTEM with [5.0].
            for (int i=0; i < size; i++){
                String out = (String)output.get(i);
                if (out !=null){
                    StringTokenizer tokens = new StringTokenizer(out, "|");
                    //Format is testName|clientName|value
                    if (tokens.countTokens()==3){
                        name=tokens.nextToken();
                        if (name != null) {
                            // Starting prevName at the first line's name keeps that line from
                            // emitting an empty group.
                            if (i==0) prevName=name;
                            // The middle field is read past and not used.
                            tokens.nextToken();
                            Double res=new Double(getDValue(tokens.nextToken()));
                            if (!name.equalsIgnoreCase(prevName)) {
                                addNewMeasure(prevName,measure);
                                measure=new ArrayList();
                                measure.add(res);
                                prevName=name;
                            } else  measure.add(res);
                            // The final group is emitted only here, on the last index, so it
                            // depends on the last line having three fields.
                            if (i+1 == size) addNewMeasure(name,measure);
                        } else continue;
                    } else continue;
                } else continue;
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test, so first fields such as PSAPUSER or MYSYSTEM
     * both pass. The method returns an empty list when nothing matches, but null when the
     * system-wide data itself is null.
     */
    private ArrayList getOutput(String searchTest){
        ArrayList output = getSystemWideData(searchTest);
        ArrayList matchOut=new ArrayList();
        if (output != null){
            for (int i=0; i < output.size(); i++){
                String out = (String)output.get(i);
                if (out !=null){
                    StringTokenizer tokens = new StringTokenizer(out, "|");
                    //Format is testName|clientName|value
                    if (tokens.countTokens()==3) {
                        String clientName=null;
                        clientName=tokens.nextToken();
                        if (clientName !=null) {
                            if ((clientName.toUpperCase()).indexOf("PSAP")>=0 ||
                                (clientName.toUpperCase()).indexOf("SYSTEM")>=0 ) matchOut.add(out);
                        } else continue;
                    } else continue;
                } else continue;
            }
            return matchOut;
        }
        System.out.println("ArrayList is null");
        return null;
    }

     /**
      * Keeps the lines whose first field equals testName, ignoring case, and logs each mismatch.
      * It returns null when getData gives null.
      */
     private ArrayList getOutput(String testName, String clientName){
        ArrayList output = getData(clientName);
        ArrayList matchOut=new ArrayList();
        if (output != null){
            for (int i=0; i < output.size(); i++){
                String out = (String)output.get(i);
                if (out !=null){
                    StringTokenizer tokens = new StringTokenizer(out, "|");
                    //Format is testName|clientName|value
                    if (tokens.countTokens()==3) {
                        String sTestName=null;
                        sTestName=tokens.nextToken();
                        if (sTestName !=null) {
                            if (!sTestName.equalsIgnoreCase(testName)) System.out.println("test name does not match"+sTestName+"\ts:"+testName);
                            else matchOut.add(out);
                        } else continue;
                    } else continue;
                } else continue;
            }
            return matchOut;
        }
        System.out.println("ArrayList is null");
        return null;
    }

    /**
     * Returns -5.0 for null or unparseable text, so callers cannot tell that case from a real
     * value of -5.
     */
    private double getDValue(String value){
        double dvalue=-5.0;
        try{
            if (value !=null) dvalue= Double.parseDouble(value);
        } catch (Exception e){
            dvalue=-5.0;
        }
        return dvalue;
    }

    public static void main (String[] args){
        for(int i=0; i< args.length; i++) {
                    // Replaces the value after -password with its decrypted form in place, before
                    // the test reads its arguments; only the first occurrence is handled.
                    if (args[i].equalsIgnoreCase("-password")){
                        args[i+1]=EgCrypt.decrypt(args[i+1]);
                        break;
                    }
                }
        Hashtable ht= new Hashtable();
        new TableSpaceTest(args).computeMeasures(ht);
    }

}
