/*
 * Turns the guest list gathered by collectMetrics into seven measures per guest and hands each set
 * to addNewMeasure under the guest's name. computeMeasures uses the host cpu count numCpus and
 * memory memTot from the base class, plus the summed guest memory from getResourcesBy. main
 * repeats it every 10 seconds until an exception ends it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LdomsGuestTest extends LdomsTestBase {

    public LdomsGuestTest(String[] args) {
        super(args);
        // Matches the seven values each guest adds below.
        setMeasureCount(7);
    }

	public boolean validateObject(Object object) {
		
		if (object == null) {
			System.out.println("[LdomsGuestTest] =======> object is null");
			return false;
		}
		return true;
		
	}

    @Override
    public void computeMeasures(Hashtable table) {
		boolean stat = collectMetrics();
		if (!stat) {
			System.out.println("[LdomsGuestTest] failed to fetch to get guest detailes ");
			return;
		} //end if

		if (!validateObject(arrayObj)) return;
	    

        int vms = arrayObj.size();
        LdomGuests objarry = null;
        LdomsGuestInfo ldom_guest_cmd = new LdomsGuestInfo();
        double memory, cpuUtilz,cpuUtil_percnt;
        String vmNameStr = null;


        double[] gustsumOfObjsVal = ldom_guest_cmd.getResourcesBy(arrayObj);

        for ( int i = 0; i < vms; i ++) {

		objarry = (LdomGuests)arrayObj.get(i);
		// A null entry returns from the whole method, so guests after it get no measures.
		if (!validateObject(objarry)) return;
		vmNameStr = objarry.getVmName();
		if (vmNameStr != null && vmNameStr.equalsIgnoreCase("primary")) continue;
		int vmState = objarry.getVmStatus();
		ArrayList myVector = new ArrayList();
		// Status values above 1 (INACTIVE and BOUND in LdomsGuestInfo.statusArr) report state 0
		// and -5 for the other six measures.
		if (vmState > 1) {  //assign for others
				myVector.add(new Double(0));
				myVector.add(new Double(-5));
				myVector.add(new Double(-5));
				myVector.add(new Double(-5));
				myVector.add(new Double(-5));
				myVector.add(new Double(-5));
				myVector.add(new Double(-5));
				addNewMeasure(vmNameStr, myVector);
		} else { //calculate others
			myVector.add(new Double(vmState));
			double nCpus = numCpus;
			double tempVal = objarry.getTotalCpus () ;
			// Utilization weighted by the guest's cpus and spread over the host's: 4 cpus at 50 on
			// a 16-cpu host gives 4 * 50 / 16 = 12.5. With no host cpu count, the weighted sum is
			// kept as is.
			cpuUtilz =  ( tempVal * objarry.getCpuUtil()) ;
			if (nCpus > 0) {
					cpuUtilz = cpuUtilz/nCpus; //%
			}
			myVector.add(new Double(cpuUtilz));
			cpuUtil_percnt = (objarry.getCpuUtil());
			myVector.add(new Double(cpuUtil_percnt));
			// Guest share of host cpus: 4 of 16 gives 25.
			double cpuUtil_percntdd =  (tempVal/nCpus)*100; //%
			myVector.add(new Double(cpuUtil_percntdd));
			memory = objarry.getTotalCpus ();	 //send number of cpus assigned
			myVector.add(new Double(memory));
			memory = objarry.getMemorySize (); 	     //send memory
			myVector.add(new Double(memory));
			// Guest memory as a percentage of memTot plus the memory of all guests, e.g. 8 against
			// 32 + 32 gives 12.5.
			memory =  ((memory/(memTot + gustsumOfObjsVal[1])) * 100 );
			myVector.add(new Double(memory));

			if ( VmConstants.isDebugEnabled() ) {
				System.out.println("[" + getClass().getName() + "] computeMeasures For " + vmNameStr + " result is ===> " + myVector);
			}
			addNewMeasure(vmNameStr, myVector);
		}  //end if else

	}  // end for

  } // end compute measures;



	public static void main(String args[]) {

		LdomsGuestTest ldoguest = new LdomsGuestTest(args);
		try {
		while(true) {

			ldoguest.computeMeasures(new Hashtable());
            Thread.currentThread ().sleep (1000 * 10);

		}
	   } catch(Exception exp) { exp.printStackTrace(); System.out.println("Exceptione ==>" + exp);return;} // end try-catch;

	} // end main


}//endclass
