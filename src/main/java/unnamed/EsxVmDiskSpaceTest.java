/*
 * Reports capacity, used space, free space and utilisation for each VM disk, plus a total per VM.
 * VMs whose lowercased names match an exclude pattern are skipped. The constructor parses the
 * comma-separated exclude_vms parameter into lowercase patterns and hands them to esx.
 * computeMeasures then walks the nested hashtable from getVmDiskSpaceDetails, which maps VM name
 * to disk key to a list of capacity and free bytes. Each disk row and each VM total goes out
 * through addNewMeasure as four doubles: capacity, used and free in MB, and utilisation in
 * percent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class EsxVmDiskSpaceTest extends VmEsx3iBase {

	private ArrayList excludeVmList = new ArrayList();

	public EsxVmDiskSpaceTest(String[] argument){
		super(argument);
		String tmpExcludes = getValueForParam("exclude_vms");
		// An absent, empty or "none" value keeps the empty list from the field initializer, so
		// nothing is excluded and esx is not given an exclude list.
		if (tmpExcludes != null && tmpExcludes.length() > 0 && !tmpExcludes.equalsIgnoreCase("none")){
			excludeVmList = new ArrayList();
			StringTokenizer vst = new StringTokenizer(tmpExcludes,",");
			if (vst.countTokens() > 0 ){
				while(vst.hasMoreTokens()){
					String tvar = vst.nextToken();
					if (tvar != null && tvar.length() > 0 && !tvar.equalsIgnoreCase("none")){
						// Tokens are lowercased and trimmed, and "none" tokens are dropped;
						// isVmInExcludeList lowercases the VM name as well, so matching ignores
						// case.
						excludeVmList.add(tvar.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(excludeVmList);
		}
		super.isNewDynamicInfoTest = true;
		this.setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		Hashtable vmData = null;
		if (getData()){
			vmData = this.getVmDiskSpaceDetails();
			if (vmData != null && vmData.size() > 0){
				Enumeration enuv = vmData.keys();
				while(enuv.hasMoreElements()){
					String vmName = (String) enuv.nextElement();
					if (vmName == null || vmName.length() == 0) continue;
					if (isVmInExcludeList(vmName))continue;
					Hashtable vmDiskDetails = (Hashtable) vmData.get(vmName);
					if (vmDiskDetails == null || vmDiskDetails.size() == 0) continue;
					double total = 0.0;  double cap = 0.0 ;  double free = 0.0; double utili = 0.0; double used = 0.0;
					double totUsed = 0.0; double totFree = 0.0; double totUtili = 0.0;
					boolean found = false;
					Enumeration enu = vmDiskDetails.keys();
					while(enu.hasMoreElements()){
						String key = (String) enu.nextElement();
						ArrayList pc  = (ArrayList) vmDiskDetails.get(key);
						if (pc == null || pc.size() == 0) continue;
						String tmp = "";
						if (key != null){
							// Drive keys lose a trailing ":\" or "\", so "C:\" becomes "C" and the
							// disk's measure name is "vm1:C".
							if (key.endsWith(":\\")){
								key = key.substring(0,key.lastIndexOf(":\\"));
							}
							else if (key.endsWith("\\")){
								key = key.substring(0,key.lastIndexOf("\\"));
							}
						}
						// -5.0 marks a value that could not be worked out; each value is checked
						// with >= 0 before it is used in arithmetic or added to a total.
						cap = -5.0;   
						free = -5.0;  
						used = -5.0;
						utili = -5.0;
						if (pc != null  && pc.size() >= 2){
							Long cap_long = (Long) pc.get(0);
							if (cap_long != null){
								// Bytes are divided by 1048576 to give MB; for example capacity
								// 10737418240 and free 4294967296 give cap 10240, free 4096, used
								// 6144 and utili 60.
								cap =  cap_long.doubleValue()/1048576.0;
							}
							Long free_long = (Long) pc.get(1);
							if (free_long != null){
								free =  free_long.doubleValue()/1048576.0;
							}
							if ( cap >= 0.0 && free >= 0.0){
								used = cap - free;
							}
							// Utilisation needs a positive capacity, so a zero-size disk never
							// divides by zero and keeps -5.0.
							if (cap > 0.0  && used >= 0){
								utili =  (used * 100)/cap;
							}
							if (cap >= 0.0){
								total += cap;
							}
							if ( used >= 0.0){
								totUsed += used;
							}
							if ( free >= 0.0){
								totFree += free;
							}
							String name = vmName+":"+key;
							found = true;
							ArrayList list = new ArrayList();
							list.add(new Double(cap));
							list.add(new Double(used));
							list.add(new Double(free));
							list.add(new Double(utili));
							addNewMeasure(name, list);
						}
					}
					// a VM without any usable disk data ends the whole computation
					if (!found) return;
					// The total's utilisation is summed used over summed capacity, not an average
					// of per-disk percentages; a zero total leaves it at 0.0.
					String totname = vmName+":Total";
					if (total > 0.0 && totUsed >= 0.0){
						totUtili =  (totUsed * 100)/total;
					}
					ArrayList totlist = new ArrayList();
					totlist.add(new Double(total));
					totlist.add(new Double(totUsed));
					totlist.add(new Double(totFree));
					totlist.add(new Double(totUtili));
					addNewMeasure(totname, totlist);
				}
			}
		}
	}
	/**
	 * Returns true at the first pattern that isPatternMatch matches against the lowercased VM
	 * name; an empty or null list excludes nothing.
	 */
	public boolean isVmInExcludeList(String vmName){
		boolean excluded = false;
		if (excludeVmList != null && excludeVmList.size() > 0){
			int size = excludeVmList.size();
			for (int i =0 ;i<size;i++){
				String patt = (String) excludeVmList.get(i);
				if (patt != null){
					if (isPatternMatch(vmName.toLowerCase(),patt)){
						excluded = true;
						break;
					}
				}
			}
		}
		return excluded;
	}
	/**
	 * Runs one computation with the command-line arguments and an empty hashtable.
	 */
	public static void main(String args[]){
		System.out.println("Hello World!");
		EsxVmDiskSpaceTest obj = new EsxVmDiskSpaceTest(args);
		Hashtable test = new Hashtable();
		obj.computeMeasures(test);
	}
}
