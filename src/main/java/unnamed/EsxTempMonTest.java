/*
 * Turns the health data's temperature readings into two measures per sensor: a status code and the
 * temperature. computeMeasures rebuilds getAll from the "Temperature" table on each run, then
 * reports one measure pair per sensor key. getAll stays public so the drilldown class can read
 * each sensor's message after the run, and freeTest empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxTempMonTest extends EsxHealthBaseReal {

    // -- Private Instance Variables ------------------------------------------
    
    private static int measurecount = 2;
    /**
     * Maps a sensor key to an ArrayList: index 0 is the status text, index 1 a Long in hundredths,
     * and index 2, when present, a message that the drilldown reads.
     */
    public Hashtable getAll = new Hashtable();

    // -- Constructor ---------------------------------------------------------

    public EsxTempMonTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measurecount);
        allowNegativeValues = new boolean[measurecount];
        for(int i=0;i<measurecount;i++){
            allowNegativeValues[i] = false;
        }
        // Only the second measure, the temperature, may be negative; the status code may not.
        allowNegativeValues[1] = true;      
    }

    // -- Public Methods ------------------------------------------------------

    @Override
    public void freeTest(){
        getAll = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable configInfo){

        // Reset first so that a run which returns early leaves no sensors from the previous run.
        getAll = new Hashtable();

        if(!isDataCollected())
            return;
        
        Hashtable allNamesHt = getHealthData(); 

        if (allNamesHt != null && allNamesHt.size() > 0 && allNamesHt.containsKey("Temperature")) { 
            getAll = (Hashtable)allNamesHt.get("Temperature");
        }else{
            return;
        }

        
        if(getAll==null || getAll.size() <= 0){
            return;
        }

        Enumeration enm = getAll.keys();
        String key = "";
        String temperature = "";
        double Status = 0;
        ArrayList tempDetails = null;
        StringBuffer tempLine = null;

        while(enm.hasMoreElements()){
            
            key = (String)enm.nextElement();
            // -5 stays as the status when the text matches none of the four names below.
            Status = -5;
            tempDetails = (ArrayList)getAll.get(key);

            if(tempDetails != null && tempDetails.size() >= 2){
                ArrayList temp_measures = new ArrayList();

                String temp_status = (String)tempDetails.get(0);

                /*
                 *     0 -> Unknown
                 *     1 -> Green
                 *     2 -> Yellow
                 *     3 -> Red
                 */

                double tempVal = ((Long)tempDetails.get(1)).longValue() / 100.0 ;

                // Example: an entry of "Yellow" and 3550 yields the measures 2.0 and 35.5.
                if(temp_status.equalsIgnoreCase("Green"))
                    Status = 1;
                else if(temp_status.equalsIgnoreCase("Yellow"))
                    Status = 2;
                else if(temp_status.equalsIgnoreCase("Red"))
                    Status = 3;
                else if(temp_status.equalsIgnoreCase("Unknown"))
                    Status = 0;

                temp_measures.add(new Double(Status));
                temp_measures.add(new Double(tempVal));

                addNewMeasure(key, temp_measures);
            }
        }
    }

    public static void main(String[] args) {
        EsxTempMonTest dm = new EsxTempMonTest(args);
        dm.computeMeasures(new Hashtable());
    }
}
