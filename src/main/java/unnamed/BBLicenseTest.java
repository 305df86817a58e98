/*
 * Walks one SNMP table and reports three raw readings picked out by row prefix. When more than
 * three measures are configured, it also reports a derived remaining figure. Nothing is kept
 * between runs, and -5 marks a reading that is missing or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BBLicenseTest extends EgSnmpGenericTest
{
    private static final String DispHealthTableOID =".1.3.6.1.4.1.3530.5.50.1";

    public BBLicenseTest(String[] eventInformation)
    {
        super(eventInformation);
        // The count is whatever measureCount already holds. computeMeasures sends a fourth value
        // only when it exceeds 3.
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable cmdLineOptions)
    {
        ArrayList newMeasureValues = new ArrayList();
        
        boolean foundLicenseLimit = false;
        boolean foundExpiration = false;
        boolean foundGracePeriod = false;
        //62-64
        double licenseLimit = -5 ;                          
        double expirationInDays = -5 ;                          
        double gracePeriodInDays = -5 ;                     
        
        if(runSnmpCmdForOid(DispHealthTableOID  ))
        {
            // A null result still reports the three values, all as -5, instead of skipping the
            // run.
            if(lhs == null)
            {
                newMeasureValues.add(new Double(licenseLimit));
                newMeasureValues.add(new Double(expirationInDays));
                newMeasureValues.add(new Double(gracePeriodInDays));

                addNewMeasure(newMeasureValues);
                return;
            }
            for (int i=0;i<lhs.length; i++)
            {
                // Prefix match on the row suffix. Other rows are ignored, and a repeated prefix
                // keeps the last row's value.
                if (lhs[i].startsWith("36."))
                {
                    licenseLimit = parseRHSValue(i);
                    foundLicenseLimit = true;
                }
                else if (lhs[i].startsWith("37."))
                {
                    expirationInDays= parseRHSValue(i);
                    foundExpiration = true;
                }
                else if (lhs[i].startsWith("38."))
                {
                    gracePeriodInDays= parseRHSValue(i);
                    foundGracePeriod = true;
                }
            }
            if (!foundLicenseLimit)
                licenseLimit =-5;            
            if (!foundExpiration)
                expirationInDays =-5;            
            if (!foundGracePeriod)
                gracePeriodInDays =-5;    
            
            //65
            double remaining = expirationInDays + gracePeriodInDays - licenseLimit ;
            if ( remaining <= 0.0 ){
                remaining =-5;    
            }
        
            newMeasureValues.add(new Double(licenseLimit));
            newMeasureValues.add(new Double(expirationInDays));
            newMeasureValues.add(new Double(gracePeriodInDays));
            //65
            if (measureCount > 3)
                newMeasureValues.add(new Double(remaining));
            addNewMeasure(newMeasureValues);
        }
    }
    
    /**
     * Parses rhs at the given position. Any failure, including a null or out-of-range entry,
     * yields -5.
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
