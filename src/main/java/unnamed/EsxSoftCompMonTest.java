/*
 * Turns the "Software Components" section of the collected health data into one status measure per
 * component entry. It keeps that section in ddData for EsxSoftCompMonTest_DD to read each entry's
 * detail text. computeMeasures empties ddData before checking for data, so a run without collected
 * data, or without the section, never exposes the previous run's entries. freeTest resets it the
 * same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxSoftCompMonTest extends EsxHealthBaseReal {

    int measurecount = 1;
    public Hashtable ddData = new Hashtable();

    public EsxSoftCompMonTest(String[] args){
        super(args);
        isNewDynamicInfoTest = true;
        // The count of one matches the single Double put into each measure list in
        // computeMeasures.
        setMeasureCount(measurecount);
    }//end of constructor

    @Override
    public void freeTest(){
        ddData = new Hashtable();
    }//end of freeTest

    @Override
    public void computeMeasures(Hashtable h){
        // the first element of each software component entry is its health status;
        // Green/Yellow/Red/Unknown map to 1/2/3/0, anything else stays -5
        ddData = new Hashtable();
        if(isDataCollected() == false){
            return;
        }
        Hashtable hDD  = getHealthData();
        if(hDD != null && hDD.size() > 0 && hDD.containsKey("Software Components")){
            // ddData is pointed at the section table itself, so the detail class sees the same
            // lists, including elements beyond the status.
            ddData = (Hashtable) hDD.get("Software Components");
            if(ddData != null && ddData.size() > 0){
                Enumeration eKey = ddData.keys();
                String sessionID = "";
                Object oSessionID = null;
                Object oMsg = null;
		while(eKey.hasMoreElements()){
                    String sKey = (String)eKey.nextElement();
                    double d = -5;
                    ArrayList al = (ArrayList)ddData.get(sKey);
                    // Entries whose list is null or empty produce no measure.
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
        EsxSoftCompMonTest vi = new EsxSoftCompMonTest(args);
        // computeMeasures ignores its table argument and pulls data from getHealthData, so an
        // empty table is enough here.
        vi.computeMeasures(new Hashtable());
    }//end of main
}
