/*
 * Reports CPU and memory measures for two descriptors, Primary and Total, from the guest list that
 * collectMetrics places in arrayObj. It also captures process lines for the CPU detailed
 * diagnosis. computeMeasures first refreshes cpuUtil4dd by running PS_CMD, then builds one
 * seven-value list per descriptor through getMeasureListFor. That method takes single-domain
 * figures from the primary domain's LdomGuests object and summed figures from
 * LdomsGuestInfo.getResourcesBy.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class LdomsSystemTest extends LdomsTestBase {
	
	/**
	 * Output lines of PS_CMD from the latest cycle, read by LdomsSystemTest_DD; each refresh
	 * resets it to an empty list first, so a failed run leaves it empty.
	 */
	public ArrayList cpuUtil4dd = null;
	
	/**
	 * Descriptor names; only the exact string Primary selects the primary-domain branch.
	 */
	public static String[] numOfVms = {"Primary","Total"};

	public static String PS_CMD = "/opt/egurkha/bin/dd/cpulist.sh";
	
	public LdomsSystemTest(String[] args) {
		super(args);
		setMeasureCount(7);
	}
	
	public boolean validateObject(Object measurementObj)
    {
        if(measurementObj == null)
        {
            System.out.println("[LdomsSystemTest] =======> measurementObj is null");
            return false;
        }
        return true;
    }
	
	public void computeMeasures(Hashtable table){
		
		getDD4CpuUtilization();
		// Process lines are captured before metric collection, so they are refreshed even when
		// collection fails.
		if (!collectMetrics()) {
			System.out.println("[LdomsSystemTest] failed to fetch to get guest detailes ");
			return; 
		}
		
		if (!validateObject(arrayObj)) return;
		
		int nVms = numOfVms.length;
		
		if (nVms == 0) return;
		ArrayList measureLst = new ArrayList();
		
		for (int i=0; i < nVms; i++) {
			boolean bPrimary = false;
			if (numOfVms[i].equals("Primary")) bPrimary = true;
			
			measureLst = getMeasureListFor(arrayObj, bPrimary);
			if (measureLst != null) {
				if (VmConstants.isDebugEnabled()) 
					System.out.println("["+getClass().getName() +"] computeMeasures for " + numOfVms[i] + " result is ===> " + measureLst);
				addNewMeasure(numOfVms[i],measureLst);
			}
		}
	}
	
	/**
	 * Description : This method builds the measure list either for the
	 * primary domain or for all domains together
	 */
	public ArrayList getMeasureListFor(ArrayList lst, boolean isPrimary) {
		ArrayList measureLst = new ArrayList();		
		Double cpuUtil = null;
		Double BusyCPU = null;
		Double TotalCPU = null;
		Double AsgnCPUS = null;
		Double AsgnMem = null;
		Double memUtil = null;
		Double memTot = null;
		LdomsGuestInfo oInfo = new LdomsGuestInfo();
		double [] db = oInfo.getResourcesBy(lst);
		// db is read at indexes 0, 1 and 2 below, so the array returned here needs at least three
		// values.
		if(db == null || db.length == 0) return null;
		
		LdomGuests ld = oInfo.getLdomGuestsObjFor(lst, "primary");
		// Both branches need a primary domain, so without one computeMeasures adds no measures for
		// either descriptor.
		if (ld == null) return null;
		
		if(isPrimary) {
			cpuUtil = new Double(getResult((ld.getCpuUtil()*ld.getTotalCpus()),numCpus));
			BusyCPU = new Double(ld.getCpuUtil());
			TotalCPU = new Double(getResult(ld.getTotalCpus(),numCpus)*100);
			AsgnCPUS = new Double(ld.getMemorySize());
			AsgnMem = new Double(ld.getTotalCpus());
			memUtil = new Double(ld.getMemorySize()/(this.memTot+db[1])*100);
			// -5 is placed in the last slot for Primary and in the second slot for Total.
			memTot = new Double(-5);

		}
		else {
			// Example: db[2] of 300 and numCpus of 4 give a cpuUtil of 75, while numCpus of 0
			// gives 0 through getResult.
			cpuUtil = new Double(getResult(db[2],numCpus));
			BusyCPU = new Double(-5);
			TotalCPU = new Double(getResult(db[0],numCpus)*100);
			AsgnCPUS = new Double(db[1]);
			AsgnMem = new Double(numCpus);
			// The memTot field plus db[1] is the denominator of both memory utilization values.
			memUtil = new Double(db[1]/(this.memTot+db[1])*100);
			memTot = new Double(this.memTot + db[1]);
		}
		
		measureLst.add(cpuUtil);
		measureLst.add(BusyCPU);
		measureLst.add(TotalCPU);
		measureLst.add(AsgnMem);
		measureLst.add(AsgnCPUS);
		measureLst.add(memUtil);
		measureLst.add(memTot);
		
		if (VmConstants.isDebugEnabled())
			 System.out.println("["+getClass().getName() +"] getMeasureListFor " + isPrimary + 
					" result is ===> " + measureLst);
		
		return measureLst;
	}
	
	/**
	 * Divides only when the denominator is positive and returns 0 otherwise, so a zero CPU count
	 * gives 0 instead of infinity or NaN.
	 */
	public double getResult(double num, double den) {
		double res = 0;
		if(den >0) 
			res = num/den;
		return res;
	}
	
	public void getDD4CpuUtilization() {

		cpuUtil4dd = new ArrayList();
		// Whether /bin/ps exists decides if PS_CMD runs; if it is missing, cpuUtil4dd stays the
		// empty list created above.
		File ls = new File("/bin/ps");
		if (!ls.exists()) {
			System.out.println("["+getClass().getName() + 
				"] the command " +"/bin/ps" + " is not found");
			return ;
		}
	
		LdomsGuestInfo oInfo = new LdomsGuestInfo();
				
		ArrayList lst = oInfo.getCommandOutputLines(PS_CMD);
		
		if (lst == null || lst.size() == 0) {
			System.out.println("commandout for the command " + PS_CMD + " is null");
			return;
		}
		cpuUtil4dd = (ArrayList) lst.clone();
	}
	
	public static void main(String[] args){
		LdomsSystemTest lt=new LdomsSystemTest(args);
	
		try{
			while(true){
				lt.computeMeasures(new Hashtable());	
			
				Thread.currentThread().sleep(10000);
				
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			System.out.println("Exceptione ==>"+ex);
		}
		
	}

}
