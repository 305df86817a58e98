/*
 * Builds one ten-value measure per server from state, CPU, memory, disk and network tables fetched
 * through inherited helpers. computeMeasures first calls getData and stops if it returns false.
 * Only then are the per-server tables fetched. Servers are taken from the keys of the state table,
 * so a server missing there gets no measure. The CPU, memory, disk and network entries for a
 * server are themselves tables of lists, combined across their entries into one value per column,
 * with -5 used where a table is absent or empty. main repeats the collection every five seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMStatsTest extends VMWarePerfBase {
	
	public VMStatsTest(String []argv ) {
		super( argv );
		// Ten values per server, in the order they are appended below: state, three CPU values,
		// two memory, two disk and two network.
		setMeasureCount(10);
		isDynamicInfoTest = true;
	}

	/**
	 * Collects state, CPU, memory, disk and network values for each server
	 * and adds one measure per server.
	 */
	public void computeMeasures(Hashtable resultHashTable) {
		ArrayList measure = new ArrayList();
		// The get_VM_* tables are read only after getData succeeds.
		if (!getData()) return ;
		Hashtable retD = get_VM_Disk_Data();
		Hashtable retC = get_VM_CPU_Data();
		Hashtable retN = get_VM_Net_Data();
		Hashtable retM = get_VM_Memory_Data();

		Hashtable retL = get_VM_State_Data();
		Enumeration enumServer = retL.keys();

		while (enumServer.hasMoreElements()) {
			double avgUsedCpu = 0, clockSpeed = 0;
			double usedMem = 0, overheadMem = 0;
			double diskRR = 0, diskWR = 0;
			double netRR = 0, netWR = 0;
			double avgMaxUsedCpu = 0;
			measure = new ArrayList();
			String server = (String) enumServer.nextElement();
			if (server == null || server.trim().length() == 0) continue;
			
			// A server with no state value gets 0 rather than -5 in the first slot.
			Double d = (Double) retL.get(server);
			if(d==null){
				measure.add(new Double(0)); // default value
			} else {
				measure.add(d);
			}
			
			// get cpu related values
			Hashtable hCPU = (Hashtable)retC.get(server);
			if( hCPU==null || hCPU.size()==0) {
				measure.add(new Double(-5)); // default value
				measure.add(new Double(-5)); // default value
				measure.add(new Double(-5)); // default value
			} else {
				// num counts every entry in the table, including ones with empty lists, so those
				// entries still enlarge the divisor.
				int num = hCPU.size();
				Enumeration eVM = hCPU.keys();
				while (eVM.hasMoreElements()) {
					ArrayList al=(ArrayList)hCPU.get((String)eVM.nextElement());
					if(al==null ||  al.size()==0) {
						measure.add(new Double(-5)); // default value
						measure.add(new Double(-5)); // default value
						measure.add(new Double(-5)); // default value
						continue;
					}
					double dAvgCpu = 0;
					// A missing or non-Double element is caught and counted as 0 in the sum.
					try { dAvgCpu = ((Double)al.get(0)).doubleValue(); } catch (Exception e) {}
					avgUsedCpu = avgUsedCpu + dAvgCpu;
					dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(1)).doubleValue(); } catch (Exception e) { }
					clockSpeed = clockSpeed + dAvgCpu;
					dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(2)).doubleValue(); } catch (Exception e) { }
					avgMaxUsedCpu = avgMaxUsedCpu + dAvgCpu;
				}
				
				// Each CPU column is averaged over the entries; e.g. two entries with 40 and 60
				// give 100/2 = 50. A sum of 0 or less is left undivided.
				if(avgUsedCpu>0 && num>0) avgUsedCpu=avgUsedCpu/num;
				if(clockSpeed>0 && num>0) clockSpeed=clockSpeed/num;
				if(avgMaxUsedCpu>0 && num>0) avgMaxUsedCpu=avgMaxUsedCpu/num;
				measure.add(new Double(avgUsedCpu));
				measure.add(new Double(clockSpeed));
				measure.add(new Double(avgMaxUsedCpu));
			}
			
			// get memory related values
			Hashtable hMem = (Hashtable)retM.get(server);
			if( hMem==null || hMem.size()==0) {
				measure.add(new Double(-5)); // default value
				measure.add(new Double(-5)); // default value
			} else {
				Enumeration eVM = hMem.keys();
				while (eVM.hasMoreElements()) {
					ArrayList al=(ArrayList)hMem.get((String)eVM.nextElement());
					if(al==null ||al.size()==0) {
						measure.add(new Double(-5)); // default value
						measure.add(new Double(-5)); // default value
						continue;
					}
					double dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(0)).doubleValue(); } catch (Exception e) { }
					usedMem = usedMem + dAvgCpu;
					dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(1)).doubleValue(); } catch (Exception e) { }
					overheadMem = overheadMem + dAvgCpu;
				}
				// Memory values are summed across entries, not averaged; e.g. 512 and 256 give
				// 768.
				measure.add(new Double(usedMem));
				measure.add(new Double(overheadMem));
			}
			
			// get disk related values
			Hashtable hDisk = (Hashtable)retD.get(server);
			if( hDisk==null || hDisk.size()==0) {
				measure.add(new Double(-5)); // default value
				measure.add(new Double(-5)); // default value
			} else {
				Enumeration eVM = hDisk.keys();
				while (eVM.hasMoreElements()) {
					ArrayList al=(ArrayList)hDisk.get((String)eVM.nextElement());
					if(al==null || al.size()==0) {
						measure.add(new Double(-5)); // default value
						measure.add(new Double(-5)); // default value
						continue;
					}
					double dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(0)).doubleValue(); } catch (Exception e) { }
					diskRR = diskRR + dAvgCpu;
					dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(1)).doubleValue(); } catch (Exception e) { }
					diskWR = diskWR + dAvgCpu;
				}
				// A negative disk total is reported as -5, the same value used when there is no
				// data.
				if(diskRR<0) diskRR=-5; // default value
				if(diskWR<0) diskWR=-5;
				measure.add(new Double(diskRR));
				measure.add(new Double(diskWR));
			}
			
			// get net related values
			Hashtable hNet = (Hashtable)retN.get(server);
			if( hNet==null || hNet.size()==0) {
				measure.add(new Double(-5)); // default value
				measure.add(new Double(-5)); // default value
			} else {
				Enumeration eVM = hNet.keys();
				while (eVM.hasMoreElements()) {
					ArrayList al=(ArrayList)hNet.get((String)eVM.nextElement());
					if(al==null || al.size()==0) {
						measure.add(new Double(-5)); // default value
						measure.add(new Double(-5)); // default value
						continue;
					}
					double dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(0)).doubleValue(); } catch (Exception e) { }
					netRR = netRR + dAvgCpu;
					dAvgCpu = 0;
					try { dAvgCpu = ((Double)al.get(1)).doubleValue(); } catch (Exception e) { }
					netWR = netWR + dAvgCpu;
				}
				// Network totals follow the disk rule: they are summed, and a negative total is
				// reported as -5.
				if(netRR<0) netRR=-5; // default value
				if(netWR<0) netWR=-5;
				measure.add(new Double(netRR));
				measure.add(new Double(netWR));
			}
			// The list is added under the server key even when some columns hold -5.
			addNewMeasure(server, measure);
		}


	}
	public static void main(String[] args) {
		
	   VMStatsTest test = new VMStatsTest(args);
	   Hashtable htdata = new Hashtable();
	   try {
	   // Collection repeats every 5 seconds until an exception escapes, which ends main silently.
	   while(true){
		   test.computeMeasures(htdata);
		   Thread.sleep(5000);
	      }
	  } catch (Exception e) {}

	}

}
