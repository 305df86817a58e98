/*
 * Turns host memory figures and per-VM details from OVMServers into six measures: total, free,
 * consumed, allocated percent, the sum of running-VM memory, and free percent. computeMeasures
 * calls collectMeasures, reads the metrics object from getMetrics, and hands a six-element list to
 * addNewMeasure in a fixed order. Any value that cannot be derived stays at -5.0. While walking
 * the VMs it fills two public tables keyed by VM name, which OVMMemoryTest_DD reads after this
 * method has run. freeTest drops both tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is OVMManager Memory based
 * Host testclass.
 */
 public class OVMMemoryTest extends OVMServerBase {

    /**
     * Maps each running VM name to its Currentmemory value, or 0.0 when that key is absent;
     * replaced by a new table on each computeMeasures run that gets past the null-metrics check.
     */
    public Hashtable vmMemoryConsumedDetails = null;
    /**
     * Maps each running VM name to its memory as a percentage of host total memory; the value is
     * 0.0 when the host total is not positive.
     */
    public Hashtable vmMemoryUtilized=null;


   /**
    * Test Constructor
    *
    * @param args String array
    */
    public OVMMemoryTest( String[] args ) {
       super( args );
       setMeasureCount( measureCount );
    }


   /**
    * void freeTest()
    *       Frees all parameters used in the test
    */
    public void freeTest() {
		vmMemoryConsumedDetails = null;
		vmMemoryUtilized = null;
    }


   /**
    * void computeMeasures( Hashtable p )
    *       computes the measures
    *
    * @param p Hashtable for the user defined parameters
    */
    public void computeMeasures( Hashtable p ) {
        collectMeasures();

		OVMServers ovmServers   = getMetrics();

		// Returns without adding a measure row, and before the tables are reset, so both tables
		// keep whatever the previous run left in them (null after freeTest).
		if ( ovmServers  == null ) {
			System.out.println( reportingName + " [OVMMemoryTest] oServer is null so return" );
			return;
		}

		Hashtable ht_HostMemDetails = ovmServers.getOvmServerMemoryDetails();

		Hashtable ht_HostVmDetails = ovmServers.getOvmServerVmDetails();

		
		if ( isDebugEnabled ) System.out.println( reportingName + " [OVMMemoryTest]  ht_HostMemDetails = " + ht_HostMemDetails );

		if ( isDebugEnabled ) System.out.println( reportingName + " [OVMMemoryTest]  ht_HostVmDetails = " + ht_HostVmDetails );

		// Fresh tables mean drill-down sees only this run's VMs; if host memory details are empty
		// below, the tables stay empty.
		vmMemoryConsumedDetails = new Hashtable();

		vmMemoryUtilized = new Hashtable();

		// -5.0 marks a measure as unavailable, and any measure that is not derived below is
		// reported with this value.
		double memoryTotal         = -5.0;
		double memoryFreeVal       = -5.0;
		double memoryAllocatedPct  = -5.0;
		double memoryConsumedVal   = -5.0;
		double memoryVmsVal		= -5.0;
		double memoryFreePct   	= -5.0;
		// With no host memory details, all six measures are reported as -5.0 and the VM details
		// are never examined, even when they are present.
		if ( ht_HostMemDetails == null || ht_HostMemDetails.size() == 0  ) {

			ArrayList list = new ArrayList();
			list.add( new Double( memoryTotal    ) );  
			list.add( new Double( memoryFreeVal   ) );  
			list.add( new Double( memoryConsumedVal   ) );  
			list.add( new Double( memoryAllocatedPct   ) ); 
			list.add( new Double( memoryVmsVal   ) );			
			list.add( new Double( memoryFreePct ) );
			addNewMeasure( list );
			return ;

		}

		// Any of these keys may be missing, which leaves the matching value at -5.0.
		Double total_memory = (Double) ht_HostMemDetails.get("Total_memory");

		Double usable_memory = (Double) ht_HostMemDetails.get("Usable_memory");

		Double memory_used = (Double) ht_HostMemDetails.get("Memory_used");
		if(total_memory != null ) {
			memoryTotal = total_memory.doubleValue();
		}
		if(usable_memory != null ) {
			memoryFreeVal = usable_memory.doubleValue();
		}
		if(memory_used != null ) {
			memoryConsumedVal = memory_used.doubleValue();
		}	
		// Example: 3072 consumed of 8192 total gives 37.5. A missing or zero total keeps -5.0, so
		// this never divides by zero.
		if(memoryConsumedVal >= 0 && memoryTotal > 0) {
			memoryAllocatedPct = ( ( memoryConsumedVal / memoryTotal ) * 100.0 );
		}
		// Example: 5120 free of 8192 total gives 62.5.
		if(memoryTotal > 0 && memoryFreeVal >= 0) {
			memoryFreePct = ( ( memoryFreeVal / memoryTotal  ) * 100.0 );
		}



		// Only VMs whose Runstate equals "running", ignoring case, are counted. VMs in other
		// states, and VMs with no detail table, are skipped.
		if ( ht_HostVmDetails != null ) {
			Enumeration keys1 = ht_HostVmDetails.keys();
			while ( keys1.hasMoreElements() ) {
				String vmName = (String) keys1.nextElement();
				if ( vmName  == null )
					continue;
				Hashtable vmDetailsHt = (Hashtable ) ht_HostVmDetails.get( vmName );				
				if ( vmDetailsHt == null )
					continue;
				String runStateStr = (String)(vmDetailsHt.get("Runstate"));
				if(runStateStr != null && runStateStr.equalsIgnoreCase("running")) {	
					Double currentmemory = (Double) vmDetailsHt.get("Currentmemory");
					double memoryConsumed = 0.0;
					double memoryConsumedPct1 = 0.0;						
	
							if ( currentmemory != null ) 
								memoryConsumed = currentmemory.doubleValue();
							
							// Example: a VM with 1024 on a host with 8192 gives 12.5.
							if ( memoryTotal > 0 ) 
								memoryConsumedPct1 = ( ( memoryConsumed / memoryTotal ) * 100.0 );
							
							vmMemoryConsumedDetails.put( vmName, new Double( memoryConsumed) );
							vmMemoryUtilized.put( vmName, new Double( memoryConsumedPct1) );

							// The sum starts at the -5.0 marker, so the first running VM replaces
							// it instead of being added to it. Example: VMs with 1024 and 2048
							// give 3072. With no running VM, the sum stays at -5.0.
							if( memoryVmsVal < 0 ) {
								memoryVmsVal = memoryConsumed; 
							}
							else {
								memoryVmsVal = memoryVmsVal + memoryConsumed; 
							}
						
				}
			} 
		}


		// Must keep the same order as the fallback list above, because measures are matched by
		// position.
		ArrayList measureList = new ArrayList();
        measureList.add( new Double( memoryTotal    ) );  
        measureList.add( new Double( memoryFreeVal   ) ); 
        measureList.add( new Double( memoryConsumedVal   ) );  
        measureList.add( new Double( memoryAllocatedPct   ) ); 
		measureList.add( new Double( memoryVmsVal   ) );
		measureList.add( new Double( memoryFreePct ) );
		
if ( isDebugEnabled ) System.out.println( reportingName + " [OVMMemoryTest]  measureList = " + measureList );
		addNewMeasure( measureList );

    }


   /**
    * This is the main method
    *
    * @param args String array
    */ 
   public static void main(String[] args) {
        OVMMemoryTest test = new OVMMemoryTest(args);
        // Runs one debug pass; computeMeasures never reads the parameter table, so an empty one is
        // enough.
        test.isDebugEnabled = true;
        Hashtable h = new Hashtable();
        test.computeMeasures(h);

	}

} // end OVMMemoryTest class
