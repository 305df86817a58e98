/*
 * Reports one health status per item in the health data's "System" table. computeMeasures reads
 * each item's first list entry and maps it, ignoring case: Green to 1, Yellow to 2, Red to 3,
 * Unknown to 0, anything else to -5. Each result is reported as a one-value row under the item
 * name. ddData is the table EsxSystemMonTest_DD reads detail lines from. It is replaced with an
 * empty table at the start of each run and by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxSystemMonTest  extends EsxHealthBaseReal
{
    public EsxSystemMonTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measurecount);
    }

    public Hashtable ddData = new Hashtable();

    public void freeTest()
    {
        ddData = new Hashtable();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void computeMeasures(Hashtable tab)
    {
        ddData = new Hashtable();

        // ddData is emptied before this check, so even a run that collected nothing leaves no
        // earlier entries for EsxSystemMonTest_DD.
        if (!isDataCollected()) return;
        
        Hashtable ht = getHealthData();
        
        if(ht != null && ht.size() > 0)
        {
            if(ht.containsKey("System"))
            {
                Hashtable ht_system =(Hashtable) ht.get("System");
                
                if(ht_system != null && ht_system.size() > 0) 
                {
                    Enumeration enum_obj = ht_system.keys();
                    String def = "";
                    Object defObj = null;
                    Object cn = null;
                    while(enum_obj.hasMoreElements())
                    {
                        String rName = (String)enum_obj.nextElement();
                        double status = -5;
                        
                        ArrayList al = (ArrayList)ht_system.get(rName);
                        
                        // Items with no list or an empty list produce no row.
                        if((al == null) || al.size() < 1) continue;
                        
                        ArrayList alReportData = new ArrayList();
                        
                        String healthstatus = (String)al.get(0);
    
                        if(healthstatus.equalsIgnoreCase("Green"))
                            status = 1;
                        else if(healthstatus.equalsIgnoreCase("Yellow"))
                            status = 2;
                        else if(healthstatus.equalsIgnoreCase("Red"))
                            status = 3;
                        else if(healthstatus.equalsIgnoreCase("Unknown"))
                            status = 0;
    
                        alReportData.add(new Double(status));
                        addNewMeasure(rName, alReportData);
                    }
                }
            }
        }
    }

    public static void main(String args[])
    {
        EsxSystemMonTest test_obj = new EsxSystemMonTest(args);
        test_obj.computeMeasures(new Hashtable());
    }

    /**
     * Field initializers run before the constructor body, so setMeasureCount already receives 1
     * even though this line comes after the constructor.
     */
    int measurecount=1;
}
