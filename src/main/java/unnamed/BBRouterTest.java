/*
 * Walks one SNMP table and reports two raw readings picked out by the prefix of each row's suffix.
 * A reading that is absent or unparsable is reported as -5, and nothing is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BBRouterTest extends EgSnmpGenericTest
{
    private static final String routHealthVariablesEntry = ".1.3.6.1.4.1.3530.5.55.2";

    public BBRouterTest(String[] eventInformation)
    {
        super(eventInformation);
        setMeasureCount(2);
    }

    @Override
    public void computeMeasures(Hashtable cmdLineOptions)
    {
        //46,47  routHealthComputingLoad,routMailDrop
        double temp1 = -5 ;
        double temp2 = -5 ;
        
        if(runSnmpCmdForOid(routHealthVariablesEntry ))
        {
            // A null result reports nothing for this run.
            if (lhs == null)
                return ;
            
            for (int i=0;i<lhs.length; i++)
            {
                // Other prefixes are ignored, and if a prefix appears more than once the last row
                // wins.
                if (lhs[i].startsWith("10."))//46
                {
                    temp1 = parseRHSValue(i);
                }
                else if (lhs[i].startsWith("11."))//47
                {
                    temp2= parseRHSValue(i);
                }
            }

            ArrayList newMeasureValues = new ArrayList();
            newMeasureValues.add(new Double(temp1));
            newMeasureValues.add(new Double(temp2));

            addNewMeasure(newMeasureValues);
        }
    }
    
    /**
     * Parses rhs at the given position, returning -5 on any failure.
     */
    private double parseRHSValue(int index)
    {
        if (lhs == null || lhs.length == 0)
            return -5;
        
        double retVal = -5;
        try
        {
            retVal = Double.parseDouble(rhs[index]);
        }
        catch(Exception e)
        {}
        
        return retVal;
    }

}
