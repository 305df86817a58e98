/*
 * Reads three single SNMP values (free, available and used buffer sizes) and reports them, with
 * their difference and used percent, as one unnamed measure of five values. Unlike the table-based
 * tests, getMeasure here returns one string: the right side of the last row whose left side does
 * not start with a dot. It returns an empty string when the command fails or no row qualifies.
 * findString and getDoubleValue then strip a "Gauge: " prefix and parse the text, with -5 marking
 * anything missing or unreadable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CisNexusProcMemTest extends EgSnmpGenericTest
{
    boolean isFirst = true;
    public CisNexusProcMemTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(5);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity"); 
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable obj)
    {
        try {
                String x_FreeSize = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.1");
                String availF    = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.2");
                String x_UsedSize = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.3");
                // getMeasure never returns null, so in practice only the empty-string check turns
                // a missing reading into -5.
                if((x_FreeSize == null) | (x_FreeSize.trim().length() == 0))
                    x_FreeSize = "-5";
                if((availF == null) | (availF.trim().length() == 0))
                    availF = "-5";
                if((x_UsedSize == null) | (x_UsedSize.trim().length() == 0))
                    x_UsedSize = "-5";
                String FreeSize = findString(x_FreeSize);
                String availFree = findString(availF);
                String UsedSize = findString(x_UsedSize);
                double x_FreeBufferSize = -5;
                double x_AvailableFreeBufferSize = -5;
                double x_usedFreeBufferSize = -5;
                double memoryDiff = -5;
                double memoryPercent = -5;
                x_FreeBufferSize = getDoubleValue(FreeSize);
                x_usedFreeBufferSize = getDoubleValue(UsedSize);
                x_AvailableFreeBufferSize = getDoubleValue(availFree);
                // Each size is divided by 1024*1024*1024 only when positive, which keeps -5
                // markers intact.
                if(x_FreeBufferSize > 0 ){
                    x_FreeBufferSize = x_FreeBufferSize/(1024*1024*1024);
                }
                if(x_usedFreeBufferSize > 0){
                    x_usedFreeBufferSize = x_usedFreeBufferSize/(1024*1024*1024);
                }
                if(x_AvailableFreeBufferSize > 0){
                    x_AvailableFreeBufferSize = x_AvailableFreeBufferSize/(1024*1024*1024);
                }
                // Difference and percent need a positive available size and a non-negative used
                // size. Example: available 4294967296 and used 1073741824 scale to 4.0 and 1.0,
                // giving a difference of 3.0 and a percent of 25.0.
                if(x_AvailableFreeBufferSize > 0 && x_usedFreeBufferSize >= 0){
                    memoryDiff = x_AvailableFreeBufferSize - x_usedFreeBufferSize;
                }
                if(x_AvailableFreeBufferSize > 0 && x_usedFreeBufferSize >= 0){
                    memoryPercent = ((x_usedFreeBufferSize)/(x_AvailableFreeBufferSize))*100;
                }
                // Order is free, available, used, difference, percent: five values, as set in the
                // constructor.
                ArrayList memValues = new ArrayList();
                memValues.add(new Double(x_FreeBufferSize));
                memValues.add(new Double(x_AvailableFreeBufferSize));
                memValues.add(new Double	(x_usedFreeBufferSize));
                memValues.add(new Double(memoryDiff));
                memValues.add(new Double(memoryPercent));
                addNewMeasure(memValues);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private String findString(String index)
    {
        String resstring = null;
        try{
            if(index.trim().indexOf("Gauge:") >= 0)
            {
                resstring = index.substring(index.indexOf("Gauge: ")+7);
            }else
            {
                resstring = index;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return resstring;
    }

    /**
     * Returns -5.0 when the text is null or not a number.
     */
    private double getDoubleValue(String indexval)
    {
        double fvalue = -5.0;
        try {
            fvalue = Double.parseDouble(indexval);
        } catch (Exception e) {
            System.out.println("Exception in getDoubleValueMethod:"+e);
            e.printStackTrace();
        }
        return fvalue;
    }


    public String getMeasure(String oid)
    {
        boolean retstatus = runSnmpCmdForOid(oid);
        String name= "", value="";
        if(retstatus)
        {
            // Later qualifying rows overwrite earlier ones, so only the last one's value is
            // returned.
            for(int i = 0; i < lhs.length; i++)
            {
                if(!(lhs[i].startsWith("."))) {
                    name = lhs[i];
                    value = rhs[i];
                }
            }
        }
        return value;
    }

}
