package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VsEvtLogTest Class - accesses the event log files of a windows machine
 */
public class VsEvtLogTest extends EventFilterBase
{
    public VsEvtLogTest(String argsStr[])
    {
        // Must run first so logType is set by the base class before it is quoted.
        super(argsStr);
        // Wrap the log type in double quotes.
        logType = "\"" + logType + "\"";
    }

    /**
	 * Overrides the computeMeasures() method of base class.
	 * Reads the log and adds the measures of each filter rule.
	 */	
	@Override
	public void computeMeasures (Hashtable ht)
    {
        ArrayList  tempMeasuresAl = new ArrayList();
        // read the log.. 
        if(!readLog())
          return;
        Hashtable logEntries = getLogEntries();
        
        for (Enumeration enu1 = filtersHash.keys(); enu1.hasMoreElements();)
        {
            ArrayList measures = new ArrayList();
            String ruleName = (String)enu1.nextElement();
            Vector measureValues = filterType(logEntries, ruleName);
            // Rules with fewer values than the configured measure count are skipped, so partial
            // results are never reported.
            if( measureValues == null || measureValues.size() < 3 ||
                (measureCount == 5
                  && measureValues.size() < 5))
              {
                continue;
                }
             // Order matters: measures are added in the positions the base class expects.
             measures.add((Double)measureValues.get(0));   
             measures.add((Double)measureValues.get(1));   
             measures.add((Double)measureValues.get(2));
             if (measureCount == 5)
             {
                measures.add((Double)measureValues.get(3));   
                measures.add((Double)measureValues.get(4));  
            } 
            addNewMeasure(ruleName, measures);          
        }
    }

    /**
     * A "main" method to test the functionality of this module.
     * 
     * @param argsStr - input parameters
     */
    public static void main(String[] argsStr)
    {
        VsEvtLogTest obj = new VsEvtLogTest(argsStr);
        Hashtable ht = new Hashtable();
        obj.computeMeasures(ht);
        System.out.println("Hello World!");
    }

  
}
