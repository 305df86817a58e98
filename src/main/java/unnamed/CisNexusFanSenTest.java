/*
 * Reports fan sensor readings gathered by the shared sensor collector. After collectMetrics runs,
 * the list stored under reportingName in totalHash is read, and its fourth slot, a table of name
 * to value list, is published with one measure per entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusFanSenTest extends CisNexusSensorBase
{
    public CisNexusFanSenTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hash)
    {
        try
        {
            collectMetrics();
            ArrayList totalList = (ArrayList)totalHash.get(reportingName);
            System.out.println(" [CisNexusFanSenTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" totalList::"+totalList);
            // No list for this reporting name means nothing was collected, so no measures are
            // added.
            if((totalList == null) || (totalList.size() == 0)){
                return;
            }
            Hashtable fanTable = (Hashtable)totalList.get(3);
            if(fanTable != null && fanTable.size() > 0){
                Enumeration keys = fanTable.keys();
                while(keys.hasMoreElements()){
                    String key = (String)keys.nextElement();
                    addNewMeasure(key,(ArrayList)fanTable.get(key));
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

} //end class
