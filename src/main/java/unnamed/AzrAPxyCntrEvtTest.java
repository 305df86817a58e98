/*
 * Builds counter measures from a filtered event log. computeMeasures reads the log, asks
 * filterType for the values of each key in filtersHash, and registers them through addNewMeasure.
 * If readLog fails, nothing is computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AzrAPxyCntrEvtTest extends EventFilterBase {
    public AzrAPxyCntrEvtTest(String[] str_arr) {
        super(str_arr);
        // Wraps logType in literal double quotes, so Application becomes "Application" with the
        // quotes included.
        this.logType = "\"" + this.logType + "\"";
    }
        
    @Override
    public void computeMeasures(Hashtable measureTbl) {

        Hashtable contentHash;
        Vector filterContent = null;
        ArrayList measureData = new ArrayList(); 

        if(readLog() == false)
            return;
        contentHash = getLogEntries();
        System.out.println("new contents = " + contentHash);

        Enumeration filterKeySet = filtersHash.keys();
        while(filterKeySet.hasMoreElements()){	
            ArrayList cntrValues = new ArrayList();
            String tmpFltType = (String)filterKeySet.nextElement();
            filterContent = filterType(contentHash, tmpFltType);
            // Skips filters that return fewer than three values, or fewer than five when
            // measureCount is 5. Every value used must be a Double.
            if (filterContent == null || filterContent.size() < 3 ||
                (measureCount == 5 && filterContent.size() < 5))
                continue;
            cntrValues.add((Double)filterContent.get(0));
            cntrValues.add((Double)filterContent.get(1));
            cntrValues.add((Double)filterContent.get(2));
 
            if (measureCount == 5) {
                cntrValues.add((Double)filterContent.get(3));
                cntrValues.add((Double)filterContent.get(4));
            }
            addNewMeasure(tmpFltType, cntrValues);    
        } 
    }
}
