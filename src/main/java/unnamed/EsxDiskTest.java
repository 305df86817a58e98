/*
 * Collects host disk counters from the inherited performance data and turns them into twenty
 * measures per disk instance. After getData succeeds, getPerformanceData gives nested tables, and
 * the "disk" table under "host" maps each counter name to a Double; the instance name is the text
 * after the counter's last '#'. Each counter is scaled by a unit factor, matched by name to one of
 * twenty slots, and the instance's twenty-value list is rebuilt and stored in a local table, so
 * later counters of the same instance add to it. Once all counters are read, each instance's list
 * goes to addNewMeasure in slot order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxDiskTest extends VmEsx3iBase {

        /**
         * Number of measures per instance. It is both the count given to the base class and the
         * minimum list length needed before stored values are read back.
         */
        final int measureCount = 20;
	/**
	 * Divisor for the request, command, abort and bus-reset counters. For example, a raw 450 read
	 * requests becomes 450 / 20 = 22.5, which Math.rint rounds to 22.
	 */
	int measureTime = 20;

	/**
	 * Registers twenty measures with the base class before any collection runs.
	 */
	public EsxDiskTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	/**
	 * Gathers one round of disk counters and reports one measure list per instance. Nothing is
	 * reported when getData returns false or when any level of the nested tables is missing or
	 * empty.
	 */
	public void computeMeasures(Hashtable hiddenMeasures){        		
                // Every slot starts at -5, the value that stays in place and is reported when no
                // counter fills it.
                double deviceReadRequests = -5;
                double deviceWriteRequests = -5;
                double deviceCommandsIssued = -5;
                double deviceAverageReadRequests = -5;
                double deviceAverageWriteRequests = -5;
                double deviceAverageCommandsIssued = -5;
                double deviceCommandAborts = -5;
                double deviceWriteRate = -5;
                double deviceReadRate = -5;
                double deviceBusResets = -5;
                double devicePhysicalCommandLatency = -5;
                double deviceReadLatency = -5;
                double deviceWriteLatency = -5;
                double deviceKernelReadLatency = -5;
                double deviceKernelWriteLatency = -5;
                double deviceQueueReadLatency = -5;
                double deviceQueueWriteLatency = -5;
                double devicePhysicalReadLatency = -5;
                double devicePhysicalWriteLatency = -5;
                double deviceCommandLatency = -5;
                double deviceKernelCommandLatency = -5;
                double deviceQueueCommandLatency = -5;
                double deviceDiskUsage = -5;

		// Maps each instance name to its twenty-value list. The table is created anew on each
		// call, so no values carry over between calls.
		Hashtable ht = new Hashtable();		
		// getData has to run before getPerformanceData, and the data is only read when it returns
		// true.
		boolean getDataFlag = getData();
		Hashtable prf = null;
		
		if(getDataFlag){
			prf = getPerformanceData();

			// The nesting is performance data, then "host", then "disk". The host and disk levels
			// must be present and non-empty.
			if ((prf != null) && (prf.containsKey("host"))) {
				Hashtable host = (Hashtable)prf.get("host");
				if ((host != null) && (host.size() > 0) && (host.containsKey("disk"))) {
					Hashtable disk = (Hashtable)host.get("disk");
					if ((disk != null) && (disk.size() > 0))
					{

						// Counters arrive in hash order, so one instance's counters may interleave
						// with another's; the per-instance list in ht keeps their values apart.
						Enumeration eEnum = disk.keys();
						while(eEnum.hasMoreElements()){
							String counter = (String)eEnum.nextElement();
                        String ai = "";
							// Each value must be a Double. Negative readings are turned into -5,
							// so the scaling branches below, which only divide non-negative
							// values, leave them at -5.
							Double diskCntrValDbl = (Double)disk.get(counter);
							double diskCntr_val = diskCntrValDbl.doubleValue();
						if(diskCntr_val < 0)
							diskCntr_val = -5;
						
						// the instance name follows the last '#' of the counter name
						int Aiindex = counter.lastIndexOf("#");
						int namelength = counter.length();
						// With no '#', lastIndexOf gives -1, so the whole counter name becomes the
						// instance; "Read rate#vmhba0" gives "vmhba0", and a name ending in '#'
						// leaves the instance empty.
						if (Aiindex + 1 < namelength)
							ai = counter.substring(Aiindex + 1 , namelength);
					
                        String aiKey = ai;
						// When the inherited info string is empty, all counters are grouped under
						// hostName as a single instance.
						if (info.length() == 0) {
                            aiKey = hostName;
                            ai = hostName;
						}
					
						// On the first counter for this instance, all slots go back to -5 so
						// values from the previously handled instance don't carry into this one.
						if(!ht.containsKey(aiKey)){
                            deviceAverageReadRequests = -5;
                            deviceAverageWriteRequests = -5;
                            deviceAverageCommandsIssued = -5;
                            
                            deviceReadRequests = -5;
                            deviceWriteRequests = -5;
                            deviceCommandsIssued = -5;
                            deviceCommandAborts = -5;
                            deviceWriteRate = -5;
                            deviceReadRate = -5;
                            deviceBusResets = -5;
                            deviceReadLatency = -5;
                            deviceWriteLatency = -5;
                            deviceCommandLatency = -5;
                            deviceKernelReadLatency = -5;
                            deviceKernelWriteLatency = -5;
                            deviceKernelCommandLatency = -5;
                            deviceQueueReadLatency = -5;
                            deviceQueueWriteLatency = -5;
                            deviceQueueCommandLatency = -5;
                            devicePhysicalReadLatency = -5;
                            devicePhysicalWriteLatency = -5;
                            devicePhysicalCommandLatency = -5;
                            deviceDiskUsage = -5;
						}
						else{
							
                        // Later counters for the same instance start from the list already stored,
                        // read back by position in the order the list is built below, so each
                        // counter only overwrites its own slot.
                        ArrayList arrMMS = (ArrayList)ht.get(ai);
							if((arrMMS != null) && (arrMMS.size() >= measureCount)){

                            deviceReadRequests = ((Double)arrMMS.get(0)).doubleValue();
                            deviceWriteRequests = ((Double)arrMMS.get(1)).doubleValue();
                            deviceCommandsIssued = ((Double)arrMMS.get(2)).doubleValue();

                            deviceCommandAborts = ((Double)arrMMS.get(3)).doubleValue();                                
                            deviceWriteRate = ((Double)arrMMS.get(4)).doubleValue();
                            deviceReadRate = ((Double)arrMMS.get(5)).doubleValue();
                            deviceBusResets = ((Double)arrMMS.get(6)).doubleValue();
                            deviceReadLatency = ((Double)arrMMS.get(7)).doubleValue();
                            deviceWriteLatency = ((Double)arrMMS.get(8)).doubleValue();
                            deviceCommandLatency = ((Double)arrMMS.get(9)).doubleValue();
                            deviceKernelReadLatency = ((Double)arrMMS.get(10)).doubleValue();
                            deviceKernelWriteLatency = ((Double)arrMMS.get(11)).doubleValue();
                            deviceKernelCommandLatency = ((Double)arrMMS.get(12)).doubleValue();
                            deviceQueueReadLatency = ((Double)arrMMS.get(13)).doubleValue();
                            deviceQueueWriteLatency = ((Double)arrMMS.get(14)).doubleValue();
                            deviceQueueCommandLatency = ((Double)arrMMS.get(15)).doubleValue();
                            devicePhysicalReadLatency = ((Double)arrMMS.get(16)).doubleValue();
                            devicePhysicalWriteLatency = ((Double)arrMMS.get(17)).doubleValue();
                            devicePhysicalCommandLatency = ((Double)arrMMS.get(18)).doubleValue();
                            deviceDiskUsage = ((Double)arrMMS.get(19)).doubleValue();
								// The restored request and command totals are also copied into the
								// average slots, and the override after the matching step writes
								// them back when they are non-negative.
								deviceAverageReadRequests = deviceReadRequests;
								deviceAverageWriteRequests = deviceWriteRequests;
								deviceAverageCommandsIssued = deviceCommandsIssued;
							}
						}

						// Matching is a case-insensitive substring search, and branch order
						// decides overlaps: kernel, physical-device and queue latencies are tested
						// before the generic read, write and command latency branches, since a
						// name like "kernel read latency" also contains "read latency".
						String strValue = counter.toLowerCase();

						if((strValue.indexOf("kernel disk write latency") >= 0) || (strValue.indexOf("kernel write latency") >= 0)){
							// Latency counters are divided by 1000, so 2500 becomes 2.5; a -5 is
							// left unchanged.
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Kernel write latency
                         	deviceKernelWriteLatency = diskCntr_val;
						}
						else if((strValue.indexOf("kernel disk read latency") >= 0) || (strValue.indexOf("kernel read latency") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Kernel Read latency
                        	deviceKernelReadLatency = diskCntr_val;
						}
                    else if((strValue.indexOf("kernel disk command latency") >= 0) || (strValue.indexOf("kernel command latency") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Kernel Command latency
                         	deviceKernelCommandLatency = diskCntr_val;
						}
                    else if(((strValue.indexOf("disk read requests") >= 0) || (strValue.indexOf("read requests") >= 0)) && (!strValue.startsWith("average read requests per second"))){
							// Names starting with "average read requests per second" are kept out
							// of this branch so they reach the average branch further down. Counts
							// here are divided by measureTime and rounded to a whole number.
							if(diskCntr_val >= 0)
								diskCntr_val /= measureTime;
                        //Read Requests
	                    deviceReadRequests = Math.rint(diskCntr_val);
						}
                    else if(((strValue.indexOf("disk write requests") >= 0) || (strValue.indexOf("write requests") >= 0)) && (!strValue.startsWith("average write requests per second"))){
							if(diskCntr_val >= 0)
								diskCntr_val /= measureTime;
                        //Write Requests
	                        deviceWriteRequests = Math.rint(diskCntr_val);
						}
                    else if(((strValue.indexOf("disk commands issued") >= 0) || (strValue.indexOf("commands issued") >= 0)) && (!strValue.startsWith("average commands issued per second"))){
							if(diskCntr_val >= 0)
								diskCntr_val /= measureTime;
                        //Commands Issued
	                        deviceCommandsIssued = Math.rint(diskCntr_val);
						}
                    else if((strValue.indexOf("disk command aborts") >= 0) || (strValue.indexOf("command aborts") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= measureTime;
                        //Command Aborts
	                        deviceCommandAborts = diskCntr_val;
						}
                    else if((strValue.indexOf("disk write rate") >= 0) || (strValue.indexOf("write rate") >= 0)){
							// Rate counters are divided by 1024, so 2048 becomes 2.0.
							if(diskCntr_val >= 0)
								diskCntr_val /= 1024;
                        //Write rate
	                        deviceWriteRate = diskCntr_val;
						}
                    else if((strValue.indexOf("disk read rate") >= 0) || (strValue.indexOf("read rate") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1024;
                        //Read rate
	                        deviceReadRate = diskCntr_val;
						}
                    else if((strValue.indexOf("disk bus resets") >= 0) || (strValue.indexOf("bus resets") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= measureTime;
                        //Bus resets
	                        deviceBusResets = diskCntr_val;
						}
                    else if(strValue.indexOf("physical device command latency") >= 0){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Physical device command latency
                         	devicePhysicalCommandLatency = diskCntr_val;
						}
                     else if(strValue.indexOf("physical device read latency") >= 0){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Physical device read latency
                         	devicePhysicalReadLatency = diskCntr_val;
						}
                     else if(strValue.indexOf("physical device write latency") >= 0){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Physical device write latency
                         	devicePhysicalWriteLatency = diskCntr_val;
						}
                     else if(strValue.indexOf("queue read latency") >= 0){
							// Queue latencies, like physical-device ones, rely on being tested
							// before the generic branches; otherwise "queue read latency" would
							// land in the read latency branch.
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Queue read latency
                         	deviceQueueReadLatency = diskCntr_val;
						}
                     else if(strValue.indexOf("queue write latency") >= 0){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Queue write latency
                         	deviceQueueWriteLatency = diskCntr_val;
						}
                     else if(strValue.indexOf("queue command latency") >= 0){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Queue command latency
                         	deviceQueueCommandLatency = diskCntr_val;
						}                     
                     else if((strValue.indexOf("disk read latency") >= 0) || (strValue.indexOf("read latency") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Read Latency
                            deviceReadLatency = diskCntr_val;
						} 
                    else if((strValue.indexOf("disk write latency") >= 0) || (strValue.indexOf("write latency") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Write Latency
                            deviceWriteLatency = diskCntr_val;
						}                    
                    else if((strValue.indexOf("disk command latency") >= 0) || (strValue.indexOf("command latency") >= 0)){
							if(diskCntr_val >= 0)
								diskCntr_val /= 1000;
                        //Command Latency
                            deviceCommandLatency = diskCntr_val;
						}    
                    else if((strValue.indexOf("disk usage") >= 0) || (strValue.indexOf("usage") >= 0)){
							// Any name containing "usage" ends here, because this branch is tested
							// after every other branch except the three average ones. The average
							// values that follow are stored without scaling.
							if(diskCntr_val >= 0)
								diskCntr_val /= 1024;
						//Disk usage
                            deviceDiskUsage = diskCntr_val;
	                    }      
                    else if(strValue.indexOf("average read requests per second") >= 0){
                        //Average read requests per second
                            deviceAverageReadRequests = diskCntr_val;
	                    }                   
                    else if(strValue.indexOf("average write requests per second") >= 0){
                        //Average write requests per second
                            deviceAverageWriteRequests = diskCntr_val;
	                    }                   
                    else if(strValue.indexOf("average commands issued per second") >= 0){
                        //Average commands issued per second
                            deviceAverageCommandsIssued = diskCntr_val;
	                    }                   

								// A non-negative per-second average takes the place of the request
								// or command total. For example, an average of 12 replaces a
								// scaled total of 22 for that instance.
								if(deviceAverageReadRequests >= 0){
									deviceReadRequests = deviceAverageReadRequests;
								}
								if(deviceAverageWriteRequests >= 0){
									deviceWriteRequests = deviceAverageWriteRequests;
								}
								if(deviceAverageCommandsIssued >= 0){
									deviceCommandsIssued = deviceAverageCommandsIssued;
								}
								// The list is rebuilt after every counter and replaces the
								// previous one in ht. Its order fixes the slot index read back
								// above and the order addNewMeasure receives.
								ArrayList arrMMS = new ArrayList(measureCount);
                        arrMMS.add(new Double(deviceReadRequests));
                        arrMMS.add(new Double(deviceWriteRequests));
                        arrMMS.add(new Double(deviceCommandsIssued));
                        arrMMS.add(new Double(deviceCommandAborts));
                        arrMMS.add(new Double(deviceWriteRate));
                        arrMMS.add(new Double(deviceReadRate));
                        arrMMS.add(new Double(deviceBusResets));
                        arrMMS.add(new Double(deviceReadLatency));
                        arrMMS.add(new Double(deviceWriteLatency));
                        arrMMS.add(new Double(deviceCommandLatency));
                        arrMMS.add(new Double(deviceKernelReadLatency));
                        arrMMS.add(new Double(deviceKernelWriteLatency));
                        arrMMS.add(new Double(deviceKernelCommandLatency));
                        arrMMS.add(new Double(deviceQueueReadLatency));
                        arrMMS.add(new Double(deviceQueueWriteLatency));
                        arrMMS.add(new Double(deviceQueueCommandLatency));
                        arrMMS.add(new Double(devicePhysicalReadLatency));
                        arrMMS.add(new Double(devicePhysicalWriteLatency));
                        arrMMS.add(new Double(devicePhysicalCommandLatency));
                        arrMMS.add(new Double(deviceDiskUsage));
                        ht.put(ai, arrMMS);	
                    }
                }
            }   
            }
            
            // Each instance is reported once, with the list left after its last counter.
            if((ht != null) && (ht.size() > 0)){
				Enumeration ai = ht.keys();
				while(ai.hasMoreElements()){
					String name = (String)ai.nextElement();
					ArrayList arrMMS = (ArrayList)ht.get(name);
						addNewMeasure(name, arrMMS);
					}
				}
            }
        }

		    /**
		     * Runs one collection using the command-line arguments, passing an empty table.
		     */
		    public static void main(String a[]){
		    	EsxDiskTest ncw = new EsxDiskTest(a);
			Hashtable ht = new Hashtable();
			ncw.computeMeasures(ht);
		}
}
