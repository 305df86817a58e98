/*
 * Reports one database-backup figure taken from the system-wide "Database" rows. getOutput splits
 * each row on "|" and, for rows with exactly three fields, maps the second field to the third
 * parsed as a number, keeping the first value seen per name and using -5 when parsing fails.
 * debugComputeMeasures then checks the three names from the constructor in order and reports the
 * value of the first one present, or -5 when none is; main repeats that three times without adding
 * the measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsSysDBBkUpTest extends EgSapGenericTest
{
    /**
     * Candidate names in priority order; only the first one found in the parsed rows is reported.
     */
    private ArrayList measureNamesList = null;
    
    public AsSysDBBkUpTest(String[] args)
    {
        super(args);
        measureNamesList = new ArrayList();
        measureNamesList.add("Last successful Complete Data Backup");
        measureNamesList.add("Days since last backup of R/3 db");
        measureNamesList.add("Last succ. complete database backup");
    }

    @Override
    public void computeMeasures(Hashtable measuresTab)
    {
        debugComputeMeasures(measuresTab, true);
    }
    
    public void debugComputeMeasures(Hashtable measuresTab, boolean addVal)
    {
        setDataForSystem(true);
        ArrayList availableMeasures = new ArrayList();
        Hashtable outTbl = getOutput("Database");
        for(int i =0; i < measureNamesList.size(); i++)
        {
            String measureName = (String) measureNamesList.get(i);
            // A null table from getOutput leaves every name unmatched, so the result becomes -5.
            if( outTbl != null && outTbl.containsKey(measureName) ){
                availableMeasures.add(measureName);
            }
        }
        // If none of the listed names appear, availableMeasures is empty and the value
        // reported is -5.
        String measureName = availableMeasures.isEmpty() ? null : (String) availableMeasures.get(0);
        // Example: rows "m|Days since last backup of R/3 db|4" and "m|Last succ. complete database
        // backup|9" give 4.0, because the second list entry is checked before the third.
        double value = measureName == null ? -5 : getValue(measureName, outTbl).doubleValue();
        ArrayList list = new ArrayList();
        list.add(new Double(value));
        printOut("Measure name : "+measureName+" and its value : "+list);
        if(addVal){
            addNewMeasure(list);
        }
    }
    public static void main(String sf[])
    {
        AsSysDBBkUpTest as = new AsSysDBBkUpTest(sf);
        for(int i =0; i < 3; i++){
            as.debugComputeMeasures(new Hashtable(), false);
        }
    }
    
    private Hashtable getOutput(String key)
    {
        ArrayList list = getSystemWideData(key);
        printOut("Got data from base : "+list);
        Hashtable systemTable = new Hashtable();
        if(list != null)
        {
            for(int i=0;i < list.size(); i++)
            {
                String row = (String) list.get(i);
                if(row != null)
                {
                    StringTokenizer st = new StringTokenizer(row, "|");
                    // StringTokenizer skips empty fields, so a row such as "a||b" counts as two
                    // tokens and is dropped.
                    if(st.countTokens() == 3)
                    {
                        String monitor = st.nextToken();
                        if(monitor != null)
                        {
                            String measure = st.nextToken();
                            String value = st.nextToken();
                            if(measure != null)
                            {
                                boolean hasKey = false;
                                // A measure name that repeats keeps the value of its first row.
                                if(systemTable.containsKey(measure))
                                {
                                    hasKey = true;
                                }
                                if(!hasKey)
                                {
                                    Double d = null;
                                    try{
                                        d = new Double(Double.parseDouble(value));
                                    }catch(NumberFormatException e){
                                        d = new Double(-5);
                                    }
                                    systemTable.put(measure, d );
                                }
                            }
                        }
                    }
                }
            }
        }else{
            printOut("ArrayList is null");
            return null;
        }
        return systemTable;
    }
    /**
     * Returns -5 for a name not in the table; debugComputeMeasures only asks for names it has
     * already found there.
     */
    private Double getValue(String key, Hashtable table){
        Double value = (Double) table.get(key);
        if(value == null){
            return new Double(-5);
        }
        return value;
    }
}
