/*
 * Reads four figures, each from the first row (rhs[0]) of its own SNMP walk, and records them as
 * one row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IveHostTest extends EgSnmpGenericTest
{
    private static String iveCpuUtil    = ".1.3.6.1.4.1.12532.10";
    private static String iveMemoryUtil = ".1.3.6.1.4.1.12532.11";
    private static String iveSwapUtil   = ".1.3.6.1.4.1.12532.24";
    private static String diskFullPercent = ".1.3.6.1.4.1.12532.25";
	private static int    numMeasures   = 4;

    public IveHostTest(String args[])
    {
        super(args);            
	setMeasureCount(numMeasures);
	isNewDynamicInfoTest = true;
    }

    /**
     * Parses v as a double, returning -5.0 when parsing fails, including when v is null.
     */
    private double getValue(String v) {
        double  val = -5.0;
        try {
            val = Double.parseDouble(v);
        }
        catch (Exception e) {
        }
        return val;
    }

    public void computeMeasures(Hashtable ht)
    {          
        double cpuUtil     = -5.0;
        double memoryUtil  = -5.0;
        double swapUtil    = -5.0;
        double diskFullPer = -5.0;
        
	// A negative reading becomes -5.0 and CPU above 100 is capped: "123.4" gives 100.0 and "-1"
	// gives -5.0. A failed walk leaves -5.0.
	if (runSnmpCmdForOid(iveCpuUtil)) {
	    double num = getValue(rhs[0]);
            cpuUtil = (num < 0.0) ? -5.0 : num;
            cpuUtil = (cpuUtil > 100.0) ? 100.0 : cpuUtil;
	}
	if (runSnmpCmdForOid(iveMemoryUtil)) {
	    double num = getValue(rhs[0]);
            memoryUtil = (num < 0.0) ? -5.0 : num;
	}
	if (runSnmpCmdForOid(iveSwapUtil)) {
	    double num = getValue(rhs[0]);
            swapUtil = (num < 0.0) ? -5.0 : num;
	}
	if (runSnmpCmdForOid(diskFullPercent)) {
	    double num = getValue(rhs[0]);
            diskFullPer = (num < 0.0) ? -5.0 : num;
            diskFullPer = (diskFullPer > 100.0) ? 100.0 : diskFullPer;
	}

        // Row order is disk, CPU, memory, swap, which differs from the polling order above. It
        // must stay in step with the measure columns.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(diskFullPer));
        measureList.add(new Double(cpuUtil));
        measureList.add(new Double(memoryUtil));
	measureList.add(new Double(swapUtil));
        addNewMeasure(measureList);
    }

    public static void main(String[] args)
    {
        IveHostTest iveHostTest = new IveHostTest(args);
	    Hashtable ht = new Hashtable();
        iveHostTest.computeMeasures(ht);
    }
}
