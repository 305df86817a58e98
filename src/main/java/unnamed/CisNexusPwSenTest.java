/*
 * Reports power sensor readings from the shared sensor collector. After collectMetrics fills
 * totalHash, the list under reportingName is read, and its second slot, a table of name to value
 * list, becomes one measure per entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusPwSenTest extends CisNexusSensorBase
{
    public CisNexusPwSenTest(String parameters[])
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
            System.out.println(" [CisNexusPwSenTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" totalList::"+totalList);
            if((totalList == null) || (totalList.size() == 0)){
                return;
            }
            // Only slot 1 is read here; other slots of the same list feed other sensor tests, such
            // as slot 3 for fans.
            Hashtable pwTable = (Hashtable)totalList.get(1);
            if(pwTable != null && pwTable.size() > 0){
                        Enumeration keys = pwTable.keys();
                        while(keys.hasMoreElements()){
                            String key = (String)keys.nextElement();
                            addNewMeasure(key,(ArrayList)pwTable.get(key));
                        }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }


} //end class
