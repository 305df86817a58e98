/*
 * Turns the "Power" section of the collected health data into two measures per descriptor: a
 * status code mapped from a color string and a reading divided by 100. computeMeasures resets
 * getAll, stops early when no data was collected or the Power section is missing or empty, then
 * walks each key whose value list holds at least a color String and a Long. getAll stays a public
 * field, so EsxPowMonTest_DD can read a third list element for the same key after the run;
 * freeTest clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxPowMonTest extends EsxHealthBaseReal{
    int measurecount = 2;
    public Hashtable getAll = new Hashtable();
    public EsxPowMonTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measurecount);
    }

    @Override
    public void freeTest()
    {
        getAll = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable hash)
    {
        // Reset before any early return, so a run without data never leaves the previous run's
        // entries for the detail lookup.
        getAll = new Hashtable();
        if(!isDataCollected())
            return;
        Hashtable getalldetails = getHealthData();
        if(getalldetails == null || getalldetails.size() <= 0 || !getalldetails.containsKey("Power"))
            return;        
        getAll = (Hashtable)getalldetails.get("Power");
        if(getAll == null || getAll.size() <= 0)
        return;
        
        Enumeration enm = getAll.keys();        
        String strColor = "";
        ArrayList getAllServers = null;        
        while(enm.hasMoreElements())
        {
        	// Both values are reset for each key, so a color outside the four known ones yields
        	// -5.0 rather than the previous key's code.
        	double val1=0.0;
        double val = -5.0;
       
       
            String key = (String)enm.nextElement();
             getAllServers = (ArrayList)getAll.get(key);
            if(getAllServers == null || getAllServers.size() < 2)
                continue;
            ArrayList cpuUsageList = new ArrayList();
            strColor = (String)getAllServers.get(0);
            Long l = (Long)getAllServers.get(1);
            // Worked example: a Long of 12345 gives 123.45.
            val1 = l.longValue() / 100.0;
            // Green maps to 1, Yellow to 2, Red to 3 and Unknown to 0, ignoring case.
            if(strColor.equalsIgnoreCase("Green"))
                val = 1;
            else if(strColor.equalsIgnoreCase("Yellow"))
                val = 2;
            else if(strColor.equalsIgnoreCase("Red"))
                val = 3;
            else if(strColor.equalsIgnoreCase("Unknown"))
                val = 0;                                                                                                              
           cpuUsageList.add(new Double(val));
            cpuUsageList.add(new Double(val1));
            addNewMeasure(key,cpuUsageList);
        }
    }

    public static void main(String args[])
    {
        EsxPowMonTest esx370_gStatics_obj = new EsxPowMonTest(args);
        Hashtable hmArgs = new Hashtable();
        esx370_gStatics_obj.computeMeasures(hmArgs);
    }

}
