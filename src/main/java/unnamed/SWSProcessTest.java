/*
 * Turns one sample of process statistics into ten numbers per run, keeping no state between runs.
 * computeMeasures fills the inherited metrics and takes the process table. It appends in order:
 * process id, resident and virtual size in MB, the system memory fraction, and the thread-pool,
 * thread, idle-thread, JDBC pool, connection-queue and configuration counts. An empty table or any
 * exception reports -5 for all ten, including a missing key, which makes toString fail, or a
 * number too big for an int.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSProcessTest extends SWSBaseTest {

	
	
	// count info
	public Hashtable processInfo=null;
	
	
	public SWSProcessTest (String args[])	{
		super (args);
		// Both fallback paths and the data path add ten values, matching this count.
		setMeasureCount (10);
	}


	/*
	 * Reports -5 for every measure when no data is available.
	 */
	public void computeMeasures (Hashtable metrics)  {
		// If an exception happens partway through, the catch block discards the entries already
		// added and reports ten values.
		ArrayList newmets= new ArrayList();
		try{
		getMetrics(metrics);
		processInfo= this.getProcessInfo();
		if(processInfo == null || processInfo.size() == 0){
			// Printed only on this path; the exception path prints its stack trace instead.
			System.out.println("processInfo is null or 0 !!!");
			newmets.add(new Double(-5.0d));//PID
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			addNewMeasure(newmets);
		}
		else {
			
			// PID
			int PID=Integer.parseInt(processInfo.get("process.1.pid").toString());
			newmets.add(new Double(PID));
			
			// MBytes_Resident_VM_Size
			double MBytes_Resident_VM_Size=(Integer.parseInt(processInfo.get("process.1.sizeResident").toString()))/(1048576.0d);
			// Resident bytes over 1048576: 268435456 gives 256.0 MB. Because parseInt is used, the
			// input cannot exceed Integer.MAX_VALUE bytes, just under 2048 MB.
			newmets.add(new Double(MBytes_Resident_VM_Size));
			
			// MBytes_Virtual_VM_Size
			int MBytes_Virtual_VM_Size=Integer.parseInt(processInfo.get("process.1.sizeVirtual").toString());
			// Virtual size is parsed in bytes and converted to MB only here, by floating-point
			// division.
			newmets.add(new Double(MBytes_Virtual_VM_Size/(1048576.0d)));
			
			// EG_VM usage % 
			double EG_VM_usage_=Double.parseDouble(processInfo.get("process.1.fractionSystemMemoryUsage").toString());
			// The fraction is passed through as read, without scaling to a percentage.
			newmets.add(new Double(EG_VM_usage_));
			
			// countThreadPools
			int countThreadPools=Integer.parseInt(processInfo.get("process.1.countThreadPools").toString());
			newmets.add(new Double(countThreadPools));
			
			// countThreads
			int countThreads=Integer.parseInt(processInfo.get("process.1.countThreads").toString());
			newmets.add(new Double(countThreads));
			
			// countIdleThreads
			int countIdleThreads=Integer.parseInt(processInfo.get("process.1.countIdleThreads").toString());
			newmets.add(new Double(countIdleThreads));
			
			// jdbcPoolCount
			int jdbcPoolCount=Integer.parseInt(processInfo.get("process.1.jdbcPoolCount").toString());
			newmets.add(new Double(jdbcPoolCount));
			
			// countConnectionQueues
			int countConnectionQueues=Integer.parseInt(processInfo.get("process.1.countConnectionQueues").toString());
			newmets.add(new Double(countConnectionQueues));
			
			// countConfigurations
			int countConfigurations=Integer.parseInt(processInfo.get("process.1.countConfigurations").toString());
			newmets.add(new Double(countConfigurations));
			
			System.out.println("SWSProcessTest = "+ newmets );
			
			addNewMeasure (newmets);
		}
		} catch (Exception e) {

			e.printStackTrace ();
			newmets.clear();

			newmets.add(new Double(-5.0d));//PID
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			System.out.println("SWSProcessTest = "+ newmets );
			addNewMeasure (newmets);
		}
	}
}
