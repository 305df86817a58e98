/*
 * Turns the "Storage" section of the collected health data into one status measure per entry. It
 * keeps that section in getAll, a public field other classes can read. computeMeasures empties
 * getAll before checking for collected data, so a run without data, or without that section,
 * leaves it empty instead of holding old entries. freeTest resets it the same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxStorageMonTest extends EsxHealthBaseReal {
    int measurecount = 1;
    public Hashtable getAll = new Hashtable();

    public EsxStorageMonTest(String[] args){
        super(args);
        isNewDynamicInfoTest = true;
        // A count of one matches the single Double added to each measure list in computeMeasures.
        setMeasureCount(measurecount);
    }//end of constructor

    @Override
    public void freeTest(){
        getAll = new Hashtable();
    }//end of freeTest

    @Override
    public void computeMeasures(Hashtable h){
        // the first element of each storage entry is its health status;
        // Green/Yellow/Red/Unknown map to 1/2/3/0, anything else stays -5
        getAll = new Hashtable();
        if(isDataCollected() == false){
            return;
        }
        Hashtable hDD  = getHealthData();
        if(hDD != null && hDD.size() > 0 && hDD.containsKey("Storage")){
            // getAll now refers to the "Storage" section table itself, with each entry's full list
            // kept as collected.
            getAll = (Hashtable) hDD.get("Storage");
            if(getAll != null && getAll.size() > 0){
                Enumeration eKey = getAll.keys();
                String sessionID = "";
                Object oSessionID = null;
                while(eKey.hasMoreElements()){
                    double d = -5;
                    String sKey = (String)eKey.nextElement();
                    ArrayList al = (ArrayList)getAll.get(sKey);
                    // A null or empty list for an entry means no measure for that entry.
                    if(al != null && al.size() >= 1){
                        ArrayList alMeasure = new ArrayList();
                        oSessionID = (String)al.get(0);
                        String oMsg1 = (String)oSessionID;
                        if(oMsg1.equalsIgnoreCase("Green")){
                            d = 1;
                        }else if(oMsg1.equalsIgnoreCase("Yellow")){
                            d = 2;
                        }else if(oMsg1.equalsIgnoreCase("Red")){
                            d = 3;
                        }else if(oMsg1.equalsIgnoreCase("Unknown")){
                            d = 0;
                        }
                        alMeasure.add(new Double(d));
                        addNewMeasure(sKey,alMeasure);
                    }
                }
            }
        }
    }//end of computeMeasures

    public static void main(String [] args) {
        // The empty table passed here is not used, since computeMeasures reads getHealthData
        // instead.
        EsxStorageMonTest vi = new EsxStorageMonTest(args);
        vi.computeMeasures(new Hashtable());
    }
}
