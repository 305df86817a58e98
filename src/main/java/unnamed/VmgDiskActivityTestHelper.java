/*
 * Turns per-disk I/O statistics text gathered from Windows, Linux, Solaris and AIX guest VMs into
 * lists of Double measures, one list per disk. Each list goes to the owning test through
 * addNewMeasure, keyed by the VM's report descriptor and the disk name, and values that cannot be
 * obtained are filled with -5.0. Each parse method first takes the VmGuest stored under "vmg" in
 * the passed hash and screens the output for failure lines. After each disk it records in the
 * test's ddExecuteForVmsHash whether the busiest disk seen so far reaches test.disk_busy_limit. A
 * list holds 11 values, grows to 14 when test.measureCount exceeds 11, and can reach 17 when it
 * exceeds 14.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgDiskActivityTestHelper {
	/**
	 * Shared by every parse method for reading measureCount, disk_busy_limit and the result
	 * hashtables, and for reporting measures.
	 */
	private VmgDiskActivityTest test = null;

	/**
	 * The cast throws ClassCastException unless the argument is a VmgDiskActivityTest, so the
	 * helper can only serve that test type.
	 */
	public VmgDiskActivityTestHelper(VmgTestBase test) {
		this.test = (VmgDiskActivityTest)test;
	}
	
	/**
	 * Logs and returns false for a null guest, letting the parse methods stop before reading the
	 * VM name.
	 */
	public boolean validateVmGuest(VmGuest vmg) {
		if(vmg == null) {
			System.out.println("[" + this.getClass().getName() +  "][VmGuest is null.............]");
			return false;
		}
		return true;
	}
	
	/**
	 * Rejects null or empty output, and any output in which some line starts with one of the three
	 * failure prefixes; the scan stops at the first such line. Every element must be a String or
	 * the cast throws.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		if(out == null) {
			System.out.println("[" + this.getClass().getName() +  "][out is null for " + vmName + "]");
			return false;
		}
		if(out.size() == 0) {
			System.out.println("[" + this.getClass().getName() +  "][size of out is 0 for " + vmName + "]");
			return false;
		}
		boolean valid = true;
		String line = "";
		for(int j = 0; j < out.size(); j++) {
			line = (String) out.get(j);
			if ((line.startsWith("Failed")) 
					|| (line.startsWith("The system cannot")) 
					|| (line.startsWith("Couldn't connect"))) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * Expects lines of the form "disk=v0#v1#...#vN" with 11 to 14 '#'-separated numbers. Per-disk
	 * percentages and latency figures are derived from them, and the positive values at fields 8
	 * and 10, scaled by 1/1024, are summed into read and write totals for the VM.
	 */
	public void parseWindowsOutput(ArrayList out, Hashtable hash) {
		VmGuest vmg = (VmGuest)hash.get("vmg");
		if(!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if(!validateOutput(out, vmName)) {
			return;
		}
		// ocounter is both the size of the value array and the largest accepted field count;
		// mcounter is the first field copied straight into the list after the three derived
		// percentages.
		int ocounter = 14;
		int mcounter = 0;

		if(VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + test.entity + "] output for "+vmName+" = " + out);
		}
		double[] value = new double[ocounter];
		String dname = test.getDescriptorToReport(vmg);

		int len = out.size();
		if(len <= 0) {
			return;
		}
		double totalread = 0.0;
		double totalwrite = 0.0;
		// Starts below any valid percentage so the first reported disk always raises it.
		double maxbusy = -5.0d;
		String smessage = "";
		Object obj = null;
		for (int j = 0; j < len; j++) {
			ArrayList outer = new ArrayList();
			smessage = (String)out.get(j);
			int in = smessage.indexOf("=");
			// Lines with no '=' or with '=' as the first character carry no disk name and are
			// skipped.
			if(in > 0) {
				String key = smessage.substring(0, in);
				obj = smessage.substring(in+1);
				StringTokenizer st = new StringTokenizer(obj.toString(), "#");
				int count = st.countTokens();
				// Lines with fewer than 11 or more than 14 fields are ignored, so value[qc] cannot
				// run past the array.
				if((count < 11) || (count > ocounter)){
					continue;
				}
				int qc = 0;
				String stoken = null;
				try {
					while(st.hasMoreTokens()) {
						stoken = st.nextToken();
						try {
								value[qc] = EgLangInfo.getDoubleValue(stoken);
							} catch(Exception ne) {
								// A field that does not parse becomes -5.0 instead of dropping the
								// whole line.
								value[qc] = -5.0d;
							}
						qc++;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				// The "_Total" row is neither reported nor added to the VM totals.
				if(!key.equals("_Total")) {
					double ptotalread = value[0];
					double ptotalwrite = value[1];
					double pxfer = value[2];
					// Any negative one of the first three fields marks the percentages as
					// unavailable, so all three become -5.0 below.
					boolean execute = true;
					if (ptotalread < 0.0d) {
						ptotalread = -5.0d;
						execute = false;
					}

					if (ptotalwrite < 0.0d) {
						ptotalwrite = -5.0d;
						execute = false;
					}

					if (pxfer < 0.0d) {
						execute = false;
						pxfer = -5.0d;
					}

					// ptotalread now holds the sum of the first three counters
					ptotalread += ptotalwrite + pxfer;
					double ptotalreadw = 0.0d;
					// Each share is a part of the three-field sum; e.g. fields 20, 30, 50 give a
					// sum of 100, so this value is 80, the write share 30 and the third share 50.
					if(execute && (ptotalread > 0.0d)) {
						ptotalreadw = ((ptotalwrite + pxfer)*100 / ptotalread);
					} else {
						ptotalreadw = -5.0d;
					}
					double ptotalrwrite = 0.0d;
					if(execute && (ptotalread > 0.0d)) {
						ptotalrwrite = (ptotalwrite*100 / ptotalread);
					} else {
						ptotalrwrite = -5.0d;
					}
					double pxfersc = 0.0d;
					if(execute && (ptotalread > 0.0d)) {
						pxfersc = (pxfer*100 / ptotalread);
					} else {
						pxfersc = -5.0d;
					}
					// The shares of non-negative parts cannot exceed 100 arithmetically; the caps
					// keep the reported percentages within 0 to 100.
					if (ptotalreadw > 100.0) {
						ptotalreadw = 100;
					}
					if (ptotalrwrite > 100.0) {
						ptotalrwrite = 100;
					}
					if (pxfersc > 100.0) { 
						pxfersc = 100;
					}
					outer.add(new Double(ptotalreadw));
					outer.add(new Double(ptotalrwrite));
					outer.add(new Double(pxfersc));

					mcounter = 3;
					// Copies fields 3 through 10 into list positions 3 through 10, so the list has
					// 11 entries. Fields 8 and 10 are divided by 1024 first when positive, e.g.
					// 2048 becomes 2.0 and is added to the VM total, and indices 11 to 13 are
					// skipped here.
					for (int i = mcounter; i < ocounter; i++) {
						if(i == 8) {
				        	if (value[8] > 0.0d) {
				                value[8] /= 1024.0d;
				                totalread += value[8];
				            }
				        } else if(i == 10) {
				        	if (value[10] > 0.0d) {
				                value[10] /= 1024.0d;
				                totalwrite += value[10];
				            }
				        }

						if(i > 10) {
							continue;
						} else {
							outer.add(new Double(value[i]));
						}
					}//for

					// Derives three timings from list entries already built: busy fraction over
					// the sum of entries 7 and 9, the mean of positive entries 3 and 4, and their
					// difference. E.g. busy 80, entries 7 and 9 of 30 and 10 give 0.8/40 = 0.02;
					// entries 3 and 4 of 0.05 and 0.03 average 0.04, so avgtime is 0.02 and
					// perdisktime 0.04.
					if(test.measureCount > 11) {
						double dbusy = ((Double)outer.get(0)).doubleValue();
						double readavgsec = ((Double)outer.get(3)).doubleValue();
						double writeavgsec = ((Double)outer.get(4)).doubleValue();
						double inprogress = ((Double)outer.get(6)).doubleValue();
						double readavg = ((Double)outer.get(7)).doubleValue();
						double writeavg = ((Double)outer.get(9)).doubleValue();
						double xfersec = 0.0;
						if((readavg + writeavg) > 0.0d) {
							xfersec = (dbusy/100) / (readavg + writeavg);
						} else {
							xfersec = 0.0d;
						}
						double readwrite = 0.0d;
						if(readavgsec > 0.0d) {
							readwrite += readavgsec;
						}
						if(writeavgsec > 0.0d) {
							readwrite += writeavgsec;
						}
						if(readwrite > 0.0d) {
							// Halves the sum even when only one of the two was positive.
							readwrite /= 2;
						}
						
						double avgtime = 0.0;
						if(readwrite >= xfersec) {
							avgtime = (readwrite - xfersec);
						} else {
							// When the average is below xfersec, avgtime is the in-progress count
							// times xfersec, or stays 0.0 if that count is not positive.
							if (inprogress > 0.0d) {
								avgtime = inprogress*xfersec;
							}
						}
						double perdisktime = avgtime + xfersec;

						// Replacing the -5.0 not available.
						if(perdisktime < 0 ) {
							perdisktime = -5.0d;
						}
						if(avgtime < 0 ) {
							avgtime = -5.0d;
						}
						if(xfersec < 0 ) {
							xfersec = -5.0d;
						}
						outer.add(new Double(xfersec));
						outer.add(new Double(avgtime));
						outer.add(new Double(perdisktime));

						// Fields 11 and 12 exist only on 14-field lines and are scaled by 1/1024
						// when positive, field 13 is passed unchanged.
						if(count >= 14) {
							if(test.measureCount > 14) {
								if(value[11] > 0) {
									value[11] /= 1024.0d;
								}
								if(value[12] > 0) {
									value[12] /= 1024.0d;
								}
								outer.add(new Double(value[11])); // read
								outer.add(new Double(value[12])); // write
								outer.add(new Double(value[13]));
							}
						}
					} // total length
					// E.g. key "1" gives dname + ":Disk1".
					String dispkey = dname + ":Disk" + key;

					test.addNewMeasure(dispkey, outer);
					// Called for every disk with the highest busy value seen so far for the VM.
					if(ptotalreadw > maxbusy) {
						maxbusy = ptotalreadw;
					}
					// Called once per disk, overwriting the VM's flag; because maxbusy only rises,
					// the last call reflects the busiest disk.
					getDDExecuteStatusForVm(vmName, maxbusy);
				} // !=_Total
			} else {
				continue;
			} 
		} // for
		// Overwrites any earlier entry for the VM; when every line was skipped the totals stored
		// are 0.0 and 0.0.
		ArrayList ainner = new ArrayList();
		ainner.add(new Double(totalread));
		ainner.add(new Double(totalwrite));
		test.geoInfoHash.put(vmName, ainner);
	}

	/**
	 * Parses column-header style output: header lines mark each report, and column positions come
	 * from the first header, so column order can vary. Only rows of the second report are turned
	 * into measures.
	 */
	public void parseLinuxOutput(ArrayList out, Hashtable hash) {
		VmGuest vmg = (VmGuest)hash.get("vmg");
		if(!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if(!validateOutput(out, vmName)) {
			return;
		}
		if(VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + test.entity + "] output for "+vmName+" = " + out);
		}
		String dname = test.getDescriptorToReport(vmg);

		int len = out.size();
		if(len <= 0) {
			return;
		}
		double pidlerate = -5.0d;		
  		double pdiskbusy = -5.0d;
  		double pmemusage = -5.0d;
  		double pswapusage = -5.0d;
  		double summary = -5.0d;
  		double maxbusy = -5.0d;

		double interval = -5.0d;
		double pcpuuser = -5.0d;
		double pcpusystem = -5.0d;
		double totalcpu = -5.0d;
		double pmmapcount = -5.0d;
		double basicload = -5.0d;
		double nfspacket = -5.0d;
		double tcppacket = -5.0d;
		double pswpactivity = -5.0d;
		String smessage = "";
		int index = 0;
		Object obj = null;
		String dname1 = null;

		ArrayList header = new ArrayList();
        String hdrSum = null;
		int flag = 0;

		// for details
		String str_rs = "r/s";
		String str_ws = "w/s";
		String str_avgqu_sz = "avgqu-sz";
		String str_svctm = "svctm";
		String str_util = "%util";
		String str_rkBs = "rkB/s";
		String str_wkBs = "wkB/s";
		String str_await = "await";

		int idx_str_rs = -1;
		int idx_str_ws = -1;
		int idx_str_avgqu_sz = -1;
		int idx_str_svctm = -1;
		int idx_str_util = -1;
		int idx_str_rkBs = -1;
		int idx_str_wkBs = -1;
		int idx_str_await = -1;

		for (int j = 0; j < len; j++) {
			smessage = ((String)out.get(j)).trim();
			int tkcountnew = (new StringTokenizer(smessage)).countTokens();
			// A device name printed alone on its line is joined to the following line, which must
			// exist or out.get(j+1) throws.
			if(tkcountnew == 1) {
				smessage = smessage + " " + ((String)out.get(j+1)).trim();
				// to take care of two line devname
				j++;
			}

			// Each header line starts a new report; only the first is tokenized, and any column
			// name it lacks keeps index -1, which getValue turns into -5.0.
			if ((smessage.indexOf("Device") >= 0)
					|| (smessage.indexOf("Disks:") >= 0)) {
				index++;
				if(flag == 0) {
				    StringTokenizer summaryToken = new StringTokenizer(smessage);
				    while (summaryToken.hasMoreTokens()) {
				        hdrSum = new String(summaryToken.nextToken());
				        header.add(hdrSum);
				    }
					idx_str_rs = header.indexOf(str_rs);
					idx_str_ws = header.indexOf(str_ws);
					idx_str_avgqu_sz = header.indexOf(str_avgqu_sz);
					idx_str_svctm = header.indexOf(str_svctm);
					idx_str_util = header.indexOf(str_util);
					idx_str_rkBs = header.indexOf(str_rkBs);
					idx_str_wkBs = header.indexOf(str_wkBs);
					idx_str_await = header.indexOf(str_await);
				}
				flag = 1;
				continue;
			} else if(flag == 0) {
				continue;
			}

			// only the second report holds the interval values
			if (index != 2) {
				continue;
			}

			StringTokenizer st = new StringTokenizer(smessage);
			ArrayList inner = new ArrayList();
			while (st.hasMoreTokens()) {
				inner.add(st.nextToken());
			}

			if(inner.size() == 0) {
				continue;
			}
			obj = inner.get(0);
			dname1 =(String) obj;
			// Rows whose first token contains ':' and the "/dev/hda" device are not reported.
			if (dname1.indexOf(":") < 0) { 
	 			if(!dname1.equalsIgnoreCase("/dev/hda")) {
					// Reads r/s, w/s, rkB/s, wkB/s, avgqu-sz, svctm and await by header position;
					// svctm is read twice so one copy can be scaled on its own.
					double pidlerate1 = getValue(inner, idx_str_rs);
			  		double pidlerate2 = getValue(inner, idx_str_ws);
			  		getValue(inner, idx_str_ws);
			  		double pmemusage1 = getValue(inner, idx_str_rkBs);
			  		pswpactivity = getValue(inner, idx_str_wkBs);
			  		double pmmapcount1 = getValue(inner, idx_str_avgqu_sz);
			  		double pmmapcount2 = getValue(inner, idx_str_svctm);
			  		double pmmapcount3 = getValue(inner, idx_str_await);
			  		double pmmapcount4 = getValue(inner, idx_str_svctm);
			  		
					// Only positive times are scaled, so the -5.0 marker passes through unchanged;
					// e.g. await 12 becomes 0.012.
					if(pmmapcount3 > 0.0) {
						pmmapcount3 /= 1000; // msec to sec
					}
					if(pmmapcount4 > 0.0) {
						pmmapcount4 /= 1000; // msec to sec
					}
					if(pmmapcount2 > 0.0) {
						pmmapcount2 /= 1000;
					}
					pmmapcount = pmmapcount2;

					pdiskbusy = getValue(inner, idx_str_util);
					if(pdiskbusy > 100.0d) {
						pdiskbusy = 100.0d;
					}

					// If both values are unavailable, summary is -5.0
					if ((pmmapcount3 < 0.0d) && (pmmapcount4 < 0.0d)) {
		        summary = -5.0d;
					} else {
						// E.g. await 0.012 and svctm 0.004 give 0.008.
						summary = pmmapcount3-pmmapcount4;
					}

					// List order: %util, two -5.0 slots, svctm twice, avgqu-sz, a -5.0 slot, r/s,
					// rkB/s, w/s, wkB/s, then svctm, await minus svctm and await when more
					// measures are wanted.
					ArrayList outer = new ArrayList();
					outer.add(new Double(pdiskbusy));
					outer.add(new Double(pmemusage));
					outer.add(new Double(pmemusage));
					outer.add(new Double(pmmapcount));
					outer.add(new Double(pmmapcount));
					outer.add(new Double(pmmapcount1));
					outer.add(new Double(pcpuuser));
					outer.add(new Double(pidlerate1));
					outer.add(new Double(pmemusage1));
					outer.add(new Double(pidlerate2));
					outer.add(new Double(pswpactivity));
					if(test.measureCount > 11) {
						outer.add(new Double(pmmapcount4));
						outer.add(new Double(summary));
						outer.add(new Double(pmmapcount3));
					}
					if(test.measureCount > 14) {
						outer.add(new Double(-5.0d));
						outer.add(new Double(-5.0d));
						outer.add(new Double(-5.0d));
					}
					String dispkey = dname + ":" + dname1;
					if(VmConstants.isDebugEnabled()) {
						System.out.println("VmgDiskActivityTest Linux " + dispkey + " : " + outer);
					}
					test.addNewMeasure(dispkey, outer);
					maxbusy = Math.max(maxbusy, pdiskbusy);
					getDDExecuteStatusForVm(vmName, maxbusy);
	 			}	// contains
			}
		}
	}

	/**
	 * Reads rows positionally after the first line containing "extended device statistics"; the
	 * first two output lines are never examined.
	 */
	public void parseSolarisOutput(ArrayList out, Hashtable hash) {
		VmGuest vmg = (VmGuest)hash.get("vmg");
		if(!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if(!validateOutput(out, vmName)) {
			return;
		}
		if(VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + test.entity + "] output for "+vmName+" = " + out);
		}
		
		String dname = test.getDescriptorToReport(vmg);

		double pidlerate = -5.0d;		
  		double pdiskbusy = -5.0d;
  		double pmemusage = -5.0d;
  		double pswapusage = -5.0d;
  		double summary = -5.0d;
  		double maxbusy = -5.0d;

		double interval = -5.0d;
		double pcpuuser = -5.0d;
		double pcpusystem = -5.0d;
		double totalcpu = -5.0d;
		double pmmapcount = -5.0d;
		double basicload = -5.0d;
		double nfspacket = -5.0d;
		double tcppacket = -5.0d;
		double pswpactivity = -5.0d;

		ArrayList header = new ArrayList();
 		int flag = 0;

		int len = out.size();
		if(len <= 0) {
			return;
		}
		String smessage = "";
		int index = 0;

		for (int j = 2; j < len; j++) {
			smessage = ((String)out.get(j)).trim();
			if((flag == 0) && (smessage.indexOf("extended device statistics") >= 0)) {
				// Skips the line after the marker as well as the marker itself, then parses every
				// later line with at least 11 tokens.
				j++;
				flag = 1;
				continue ;
			}
			if(flag == 1) {
				StringTokenizer st = new StringTokenizer(smessage);
				try {
 					String dname1 = null;
 					ArrayList outer = null;
					int v=0;
					int tot=0;

					// Token 5 and token 8 are read and discarded, and the device name is token 10,
					// so rows must carry at least 11 tokens.
					if((tot = st.countTokens()) >= 11) {
						double pcpusystem1 = -5.0d;
						double pcpuuser1 = -5.0d;
						double pmemusage1 = -5.0d;
						double pmemusage2 = -5.0d;
						double pmemusage3 = -5.0d;
						// columns in the order iostat prints them
						pmemusage = EgLangInfo.getDoubleValue(st.nextToken());
						pcpusystem = EgLangInfo.getDoubleValue(st.nextToken());
						pcpuuser = EgLangInfo.getDoubleValue(st.nextToken());
						pmemusage1= EgLangInfo.getDoubleValue(st.nextToken());
						pmemusage2= EgLangInfo.getDoubleValue(st.nextToken());
						st.nextToken();
			  			pcpusystem1 = EgLangInfo.getDoubleValue(st.nextToken());
						pcpuuser1 = EgLangInfo.getDoubleValue(st.nextToken());
						// E.g. tokens 6 and 7 of 4.0 and 2.0 become 0.004 and 0.002, whose sum
						// 0.006 is reported as the last timing.
						pcpusystem1 =pcpusystem1/1000;
						pcpuuser1 =pcpuuser1/1000;
						st.nextToken();
						pmemusage3 = EgLangInfo.getDoubleValue(st.nextToken());
						// Token 9 is the busy percentage, capped at 100 and used for the disk-busy
						// flag.
						if(pmemusage3 > 100.0) {
							pmemusage3 = 100;
						}

						dname1 = st.nextToken();		// device

				  		double pmmapcount3 = pcpusystem1+pcpuuser1;

						outer = new ArrayList();
						// List order: token 9, two -5.0 slots, token 7 scaled twice, token 4, a
						// -5.0 slot, then tokens 0, 2, 1 and 3.
						outer.add(new Double(pmemusage3));
						// for compatible filling garbage
						outer.add(new Double(pswapusage));
						outer.add(new Double(pswapusage));
						outer.add(new Double(pcpuuser1));
						outer.add(new Double(pcpuuser1));
						outer.add(new Double(pmemusage2));
						outer.add(new Double(pswapusage));
						outer.add(new Double(pmemusage));
						outer.add(new Double(pcpuuser));
						outer.add(new Double(pcpusystem));
						outer.add(new Double(pmemusage1));
						if(test.measureCount > 11) {
							outer.add(new Double(pcpuuser1));
							outer.add(new Double(pcpusystem1));
							outer.add(new Double(pmmapcount3));
						}
						if(test.measureCount > 14) {
							outer.add(new Double(-5.0d));
							outer.add(new Double(-5.0d));
							outer.add(new Double(-5.0d));
						}

						String dispkey = dname + ":" + dname1 ;
						test.addNewMeasure(dispkey, outer);
						maxbusy = Math.max(maxbusy, pmemusage3);
						getDDExecuteStatusForVm(vmName, maxbusy);
					} else {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("Error in the ouput received from the command...");
				}
			} 
		}
	}

	/**
	 * Reads per-disk rows from the first command's output and, when more than 11 measures are
	 * wanted, per-disk latency details from the second via getExtraMeasures. Any exception stops
	 * the remaining rows.
	 */
	public void parseAixOutput(ArrayList out, ArrayList out1, Hashtable hash) {
		VmGuest vmg = (VmGuest)hash.get("vmg");
		if(!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if(!validateOutput(out, vmName)) {
			return;
		}
		if(VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + test.entity + "] output for "+vmName+" = " + out);
		}
		String dname = test.getDescriptorToReport(vmg);

		ArrayList header = new ArrayList();
		Object headerName = null;
		int flag = 0;

		double pidlerate = -5.0d;		
  		double pdiskbusy = -5.0d;
  		double pmemusage = -5.0d;
  		double pswapusage = -5.0d;
  		double summary = -5.0d;
  		double maxbusy = -5.0d;

		double interval = -5.0d;
		double pcpuuser = -5.0d;
		double pcpusystem = -5.0d;
		double totalcpu = -5.0d;
		double pmmapcount = -5.0d;
		double basicload = -5.0d;
		Object obj = null;

		// for detail
		String str_tps = "tps";
		String str_tm_act = "%_tm_act";
		String str_kb_read = "Kb_read";
		String str_kb_wrtn = "Kb_wrtn";

		int idx_str_tps = -1;
		int idx_str_tm_act = -1;
		int idx_str_kb_read = -1;
		int idx_str_kb_wrtn = -1;

		String smessage = "";
		double kb_read = -5.0d;
		double kb_wrtn = -5.0d;
		double kbps = -5.0d;
		String disk = null;
		int totallen = 0;

		try{
			totallen = out.size();
			// Main loop will start from after summary information
			int loopstartfrom = totallen - (totallen - 2)/2;

 			for(int i = 0; i < totallen ; i++) {
 				smessage = (String)out.get(i);
				int tkcountnew = (new StringTokenizer(smessage)).countTokens();
				if(tkcountnew == 1) {
					smessage = smessage + " " + ((String)out.get(i+1)).trim();
					// to take care of two line devname
					i++;
				}

	 			// The header line is found by "Kbps"; "% tm_act" is rewritten to "%_tm_act" so the
	 			// column name stays one token and column indexes line up with row tokens.
	 			if(smessage.indexOf("Kbps") >= 0) { 
					if(flag == 0) {					
						String norm1 = replace(smessage,"% tm_act", "%_tm_act");
						smessage = norm1; 
					    StringTokenizer summaryToken = new StringTokenizer(smessage);
					    while (summaryToken.hasMoreTokens()) {
					        headerName = summaryToken.nextToken();
					        header.add(headerName);
					    }

						// No column index is looked up for tps, so getValue returns -5.0 for it on
						// every row.
						idx_str_tps = -1;
						idx_str_tm_act = header.indexOf(str_tm_act);
						idx_str_kb_read = header.indexOf(str_kb_read);
						idx_str_kb_wrtn = header.indexOf(str_kb_wrtn);
					}
					flag = 1;
					continue;
				}

				// Rows must follow a header, lie in the later part of the output, be non-empty,
				// not start with "cd" and not be the history notice.
				if((flag != 0) && (i >= loopstartfrom) && (smessage.length()!= 0) 
					&& (!smessage.startsWith("cd")) 
					&& (smessage.indexOf("Disk history flag turned off.") <= -1)) {
					StringTokenizer st = new StringTokenizer(smessage);
					ArrayList inner = new ArrayList();
					while (st.hasMoreTokens()) {
						inner.add(st.nextToken());
					}
					if(inner.size() == 0) {
						continue;
					}
					obj = inner.get(0);
					disk = (String) obj;
					if (disk.indexOf(":") < 0) { 
			  			double pmemusage3 = -5.0d;		
						double pmmapcount4 = -5.0d;
						double pmmapcount5 = -5.0d;
						double pmmapcount6 = -5.0d;

						double tps= getValue(inner, idx_str_tps); 
						// The read and written amounts are divided by 5, e.g. 100 becomes 20.0.
						kb_read = getValue(inner, idx_str_kb_read) / 5;
						kb_wrtn = getValue(inner, idx_str_kb_wrtn) / 5;

						pmemusage3=  getValue(inner, idx_str_tm_act);
						if(pmemusage3 > 100.0d) {
							    pmemusage3 = 100;
						}
						ArrayList outer = new ArrayList();
						// List order: %_tm_act, six -5.0 slots, tps, read amount, tps again,
						// written amount.
						outer.add(new Double(pmemusage3));
						// for compatibility filling garbage value.
						outer.add(new Double(pmemusage));
						outer.add(new Double(pmemusage));
						outer.add(new Double(pmemusage));
						outer.add(new Double(pmemusage));
						outer.add(new Double(pmemusage));
						outer.add(new Double(pmemusage));

						outer.add(new Double(tps));
						outer.add(new Double(kb_read));
						outer.add(new Double(tps));
						outer.add(new Double(kb_wrtn));
						if(test.measureCount > 11) {
							// Set to default value.
							pmmapcount4 = -5.0d;
							pmmapcount5 = -5.0d;
							pmmapcount6 = -5.0d;
							if(out1 != null) {
								int detailsStart = -5;
								int sc = -5;
								int en = out1.size()-1;

								// the per-disk details start after the last separator line
								for(int temp=0; temp < en; temp++) {
									String line = (String)out1.get(temp);
									int t2 = line.indexOf("-");
									if(t2 > -1) {
										String nextLine = (String)out1.get(temp+1);
										if((nextLine.indexOf("Disk history flag turned off.") <= -1) && (nextLine != null) && (nextLine.length() != 0)) {
											detailsStart = temp+1;
										} else {
											detailsStart = temp+2;
										}
									}
								} // for
								ArrayList mylist = null;
								if(detailsStart >= 0) {
									mylist = getExtraMeasures(out1,disk,detailsStart);
								}
								// getExtraMeasures returns null or an empty list when the disk is
								// not found, and the three timings then stay -5.0.
								if((mylist != null) && (mylist.size() >= 3)) {
									double g1 = ((Double)mylist.get(0)).doubleValue();
									double g2= ((Double)mylist.get(1)).doubleValue();
									double g3 = ((Double)mylist.get(2)).doubleValue();
									pmmapcount4 = g1;
									pmmapcount5 = g2;
									pmmapcount6 = g3;
								}
								outer.add(new Double(pmmapcount4));
								outer.add(new Double(pmmapcount5));
								outer.add(new Double(pmmapcount6));
							} else {
								pmmapcount4 = -5.0d;
								pmmapcount5 = -5.0d;
								pmmapcount6 = -5.0d;
								outer.add(new Double(pmmapcount4));
								outer.add(new Double(pmmapcount5));
								outer.add(new Double(pmmapcount6));
							}
						}
						if(test.measureCount > 14) {
								outer.add(new Double(-5.0d));
								outer.add(new Double(-5.0d));
								outer.add(new Double(-5.0d));
						}

						String dispkey =dname + ":" + disk ;

						test.addNewMeasure(dispkey, outer);
						maxbusy = Math.max(maxbusy, pmemusage3);
						getDDExecuteStatusForVm(vmName, maxbusy);
			  		}
				}
   			} // for
		} catch(Exception main) {
			main.printStackTrace();
		}
	}

	/**
	 * Reads the token at a header position as a double: a missing column, an index past the row or
	 * a NaN token gives -5.0, while a null list or a parse failure gives -1.0.
	 */
	private double getValue(ArrayList inner, int idx) {
		try {
			if (idx < 0) {
				return -5.0d;
			} else if (inner == null) {
				return -1.0d;
			} else if (idx >= inner.size()) {
				return -5.0d;
			}
			String val = ((String) inner.get(idx));
			if(val == null) {
				return -5.0d;
			} else {
				val = val.trim();
				if(val.equalsIgnoreCase("NANQ") || val.equalsIgnoreCase("NAN")) {
					System.out.println("[VmgDiskActivityTestHelper] Command output having NANQ");
					return -5.0d;
				}
				
				return EgLangInfo.getDoubleValue(val);
			}
		} catch (Exception e) {
 			return -1.0d;
 		}
	}

	/**
	 * Replaces every occurrence by rescanning from the start after each substitution, so the
	 * replacement must not contain the searched text or the loop never ends.
	 */
	private String replace(String origstr, String from, String to) {
		String rstr = origstr;
		int fsize = from.length();
		int j=0;
		while((j = rstr.indexOf(from)) != -1) {
			String frstr = rstr.substring(0,j);
			frstr = frstr+to;
			frstr = frstr+rstr.substring(j+fsize);
			rstr = frstr;
		}
		return rstr;
	} 

	/**
	 * Searches from line ii for an "xfer:" line whose first token is the disk, then reads the
	 * read, write and queue values two, four and six lines below it, each taken from the line
	 * after its label. Returns read plus write seconds, the queue value, and their total, or -5.0
	 * in any slot whose parts are missing.
	 */
	public ArrayList getExtraMeasures(ArrayList out,String disk,int ii) {
		double ret_readsvctm = -5.0d;
		double ret_writesvctm = -5.0d;
		double ret_xfersvctm = -5.0d;
		double ret_readavgtime = -5.0d;
		double ret_writeavgtime = -5.0d;

		int j;

		String dummy = "";

		double readavgsec = -5.0d;
		double writeavgsec = -5.0d;
		double xfersec = -5.0d;		
		double avgxfer = -5.0d; 	 
		double readavgtime = -5.0d; 
		double writeavgtime = -5.0d;

		String full1 = "";
		String full2 = "";
		String full3 = "";
		String full4 = "";
		String line = "";
		ArrayList outer = null;

		int ien = out.size()-1;
		if(out == null) {
			return outer;
		} 

		// A new empty list is made on each pass, so when the disk never matches an empty list is
		// returned; the last line is never examined as a start.
		for(j=ii; j < ien; j++) {
			readavgsec = -5.0d;
			writeavgsec = -5.0d;
			xfersec = -5.0d;
			avgxfer = -5.0d;
			readavgtime = -5.0d;
			writeavgtime = -5.0d;
			dummy = "";
			full1 = "";
			full2 = "";
			full3 = "";
			full4 = "";
			line = (String)out.get(j);
			outer = new ArrayList();
			StringTokenizer stout = new StringTokenizer(line);			
			if(line.indexOf("xfer:") > -1) {
				dummy = stout.nextToken();
				System.out.println("infoName:=> " + dummy);
				if(dummy.equals(disk)) {
					if(j+2 <= ien) {
 						full1 = (String)out.get(j+2);
						if((full1!=null) && (full1.indexOf("read:") > 0)) {
							if(j+3 <= ien) {
					 			full2 = (String)out.get(j+3);
							}
						}
					}
					if(j+4 <= ien) {
 						full1 = (String)out.get(j+4);
						if((full1 != null) && (full1.indexOf("write:") > 0)) {
							if(j+5 <= ien) {
						 		full3 = (String)out.get(j+5);
							}
						}
					}
					if(j+6 <= ien) {
 						full1 = (String)out.get(j+6);
						if((full1 != null) && (full1.indexOf("queue:") > 0)) {
 							if(j+7 <= ien) {
						 		full4 = (String)out.get(j+7);
							}
						}
					}
					// Times are parsed from the second token of the read and write lines and the
					// first token of the queue line, then converted from milliseconds; e.g. 6.0
					// and 4.0 give 0.010, a queue value of 2.0 gives 0.002, and the total is
					// 0.012.
					if( ( (full2 != null) & (full3 != null) & (full4 != null) ) ) {
						if (full2!=null && full2.length()!=0){
 							stout = new StringTokenizer(full2);
							full1 = stout.nextToken();
							dummy = stout.nextToken();
							try {
								readavgsec = Double.parseDouble(dummy);
		                        readavgsec /= 1000; // changed to sec from msec
							} catch(Exception pe) {
								readavgsec = -5.0d;
							}
 						}
						if(full3 != null && full3.length()!=0) {
 							stout = new StringTokenizer(full3);
							full1 = stout.nextToken();
							dummy = stout.nextToken();
							try {
								writeavgsec = Double.parseDouble(dummy);
		                        writeavgsec /= 1000; // changed to sec from msec
							} catch(Exception pe) {
								writeavgsec = -5.0d;
							}
						}
						if(( (full4!=null) && (full4.length()!=0))) {
 							stout = new StringTokenizer(full4);
							full1 = stout.nextToken();
							try {
								avgxfer = Double.parseDouble(full1);
		                        avgxfer /= 1000; // changed to sec from msec
							} catch(Exception pe) {
								avgxfer = -5.0d;
							}

							// The fourth and fifth tokens of the queue line are parsed but not
							// placed in the returned list.
							full1 = stout.nextToken();
							full1 = stout.nextToken();
							dummy = stout.nextToken();
							try {
								ret_readavgtime = Double.parseDouble(dummy);
							} catch(Exception pe) {
								ret_readavgtime = -5.0d;
							}
							dummy = stout.nextToken();
							try {
								ret_writeavgtime = Double.parseDouble(dummy);
							} catch(Exception pe) {
								ret_writeavgtime = -5.0d;
							}
						}
						double readWriteAvgSec = -5.0d;
						double totalAvgSec = -5.0d;
						// Sums only when both parts are available; otherwise readWriteAvgSec, and therefore
						// totalAvgSec, stays -5.0.
						if((readavgsec >= 0) && (writeavgsec >= 0)) {
							readWriteAvgSec = readavgsec+writeavgsec;
						} 
						xfersec = avgxfer;

						if((readWriteAvgSec >= 0) && (xfersec >=0)) {
							totalAvgSec = readWriteAvgSec+xfersec;
						}  
						outer.add(new Double(readWriteAvgSec));
						outer.add(new Double(xfersec));
						outer.add(new Double(totalAvgSec));
						return outer;
					}
				}					
			}
		}
		return outer;
	}

	/**
	*	Used to detect the disk activity for each VM.
	*	Stores true in ddExecuteForVmsHash for the VM when the busy value
	*	is greater than or equal to test.disk_busy_limit, otherwise false.
	*/
	public void getDDExecuteStatusForVm(String vmName, double busyValue) {
		try {
			boolean execute = false;

			if(busyValue >= test.disk_busy_limit) {
				execute = true;
			}
			// Each call overwrites the VM's previous flag rather than combining with it.
			test.ddExecuteForVmsHash.put(vmName, new Boolean(execute));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
