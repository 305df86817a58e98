/*
 * Reports blocking among SQL Server processes. After getSysProcesses runs, computeMeasures reads
 * this instance's table from dataForDDTable, keyed "reportingName:portNo:instance". It reports the
 * root-blocker count, the blocked-process count and the maximum blocking time, up to measureCount
 * values. maxBlockTimeDDHash is kept for the drill-down, and freeTest resets it and blockers to
 * empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class MsSqlBlockerTest extends MsSqlSysProcessTest
{
	public Hashtable blockers   = null;
	public int numBlockers=0;
	int defValue=-1;
	public Hashtable maxBlockTimeDDHash=new Hashtable();
	public int blockedProcs=0;

    public MsSqlBlockerTest(String[] a)
    {
        super(a);
		isNewDynamicInfoTest=true;
		if (isPassive)
		{
			defValue=-5;
		}
		needAgentlessDD=true;
    }

    public void computeMeasures(Hashtable report)
    {
		blockers   = null;
        try
        {
			blockers   = new Hashtable();
			maxBlockTimeDDHash=new Hashtable();
			double maxBlockTime=0;

			getSysProcesses();

			// With no data, or no entry for this instance, the run ends without adding a measure.
			if(dataForDDTable==null || dataForDDTable.size()<=0)
			{
				return;
			}
			Hashtable totalHash=(Hashtable)dataForDDTable.get(reportingName+":"+portNo+":"+instance);
			if(totalHash==null)
			{
				return;
			}
			ArrayList blocked=(ArrayList)totalHash.get("blocked");
			System.out.println("MsSqlBlockerTest : blockedList from Sysprocess >> " + blocked + " " + new Date());
            if(blocked!=null)
                blockedProcs=blocked.size();

			blockers=(Hashtable)totalHash.get("rootBlocker");

				if(blockers==null || blockers.size()<0)
				{
					return;
				}
			numBlockers = blockers.size();

			maxBlockTimeDDHash=(Hashtable)totalHash.get("maxBlockingTimeDDHash");
			// If "maxBlockingTime" is absent, the unboxing throws, the error is logged and no
			// measure is added.
			maxBlockTime=((Double)totalHash.get("maxBlockingTime")).doubleValue();
				
			ArrayList ats = new ArrayList();            
            ats.add(new Double(numBlockers));
			// Values are added in a fixed order, so a measureCount of 1 or 2 drops the later ones.
			if (measureCount>1)
                ats.add(new Double(blockedProcs));
			if (measureCount>2)
                ats.add(new Double(maxBlockTime));             
            
			addNewMeasure(ats);

        }
        catch (Exception e)
        {
            logToErrorFile(   "Error :", entity+ " computeMeasures targetHost :" +targetHost+" reportingName :" +reportingName +" Port :" +portNo, e.toString() );
			e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        MsSqlBlockerTest sapp = new MsSqlBlockerTest(args);
        Hashtable r = new Hashtable();
        sapp.computeMeasures(r);
    }

	public void freeTest()
	{
			blockers   = new Hashtable();
			maxBlockTimeDDHash=new Hashtable();
	}
}
