/*
 * Reports Xen tools status for each guest VM of reportingName, taken from guestInfoMap. The
 * constructor turns the "exclude_vms" parameter into a lowercase list and also passes it to esx.
 * Each computeMeasures run rebuilds ddDetailsHash, which XenToolStatusTest_DD reads by VM name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenToolStatusTest extends XenGuestTestBase {
	
    /**
     * Maps VM name to [osName, ipAddress, xenTools]; entries exist only for VMs whose tools string
     * is non-blank.
     */
    public Hashtable ddDetailsHash = new Hashtable();
	private ArrayList excludeVmList = new ArrayList();
	
    public XenToolStatusTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String exVmNames = getValueForParam("exclude_vms");
		// "none", in any case, or an empty value leaves the exclusion list empty.
		if(exVmNames != null && exVmNames.length() > 0 && !exVmNames.equalsIgnoreCase("none")) {
			excludeVmList = new ArrayList();
			StringTokenizer tokens = new StringTokenizer(exVmNames, ",");
			if(tokens.countTokens() > 0) {
				while(tokens.hasMoreTokens()) {
					String token = tokens.nextToken();
					// For example, "Web*, DB1" gives "web*" and "db1": each token is lowercased
					// and then trimmed.
					if(token != null && token.length() > 0 && !token.equalsIgnoreCase("none"))
						excludeVmList.add(token.toLowerCase().trim());
				}
			}
			esx.setExcludeVms(excludeVmList);
		}
	}

    @Override
    public void freeTest() {
    	ddDetailsHash = new Hashtable();
    }
    
    @Override
	public void computeMeasures(Hashtable ov) {
    	try {
	    	// Cleared on each run, so VMs no longer reported leave no stale drill-down entry.
	    	ddDetailsHash = new Hashtable();
	    	
	    	if(!collectMetrics()) {
				System.out.println("[XenToolStatusTest] Is not collect the metrics!. So return!!");
			}
			ArrayList xenGuestsList = (ArrayList)guestInfoMap.get(reportingName);
			if(xenGuestsList == null || xenGuestsList.size() == 0) {
			}else {	
				int guestArrLength = xenGuestsList.size();
				for (int i = 0; i < guestArrLength; i++) {
					Xenguests guestsObject = (Xenguests) xenGuestsList.get(i);
					String vmName = guestsObject.getVmName();
					
					//skip VMs in the exclude list
					if(isVmInExcludeList(vmName)){
						System.out.println("XenToolStatusTest "+reportingName +" vmName  "+vmName+"\tin exclude list so continue ");
						continue;
					}
					
					String osName = guestsObject.getOsName();
					String ipAddress = guestsObject.getIpAddress();
					
					// only VMs with status 1 are measured
					if(guestsObject.getVmStatus() != 1) continue;
										
					String xenTools = guestsObject.getXenTools();
					
					boolean isUptoDate = guestsObject.getXenToolsUptoDate();	
					
					ArrayList toolStatusArrList = new ArrayList();
					
					// Defaults: tool status 0 means no tools string, and up-to-date status -5
					// marks that it could not be judged.
					double toolStatus = 0.0;
					double uptoDateStatus = -5.0;
					
					if(xenTools != null && xenTools.trim().length() != 0) {
						
						// A non-blank tools string counts as installed; up-to-date becomes 1 or 0
						// from getXenToolsUptoDate.
						toolStatus = 1.0;
						
						if(isUptoDate) 
							uptoDateStatus = 1.0;
						else 
							uptoDateStatus = 0.0;
						
						ArrayList ddvalueList = new ArrayList();
						ddvalueList.add(osName);
						ddvalueList.add(ipAddress);
						ddvalueList.add(xenTools);
						ddDetailsHash.put(vmName,ddvalueList);
					}

					// Value order matters: tool status first, up-to-date status second.
					toolStatusArrList.add(new Double(toolStatus));
					toolStatusArrList.add(new Double(uptoDateStatus));
					
					addNewMeasure(vmName, toolStatusArrList);
				}
			}						
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * Lowercases the VM name and checks it against each stored entry with isPatternMatch, stopping
	 * at the first match; an empty list excludes nothing.
	 */
	private boolean isVmInExcludeList(String vmName) {
		boolean isInList = false;
		if(excludeVmList != null && excludeVmList.size() > 0) {
			int size = excludeVmList.size();
			for(int i = 0; i < size; i++) {
				String exVm = (String)excludeVmList.get(i);
				if(exVm != null) {
					if(isPatternMatch(vmName.toLowerCase(), exVm)) {
						isInList = true;
						break;
					}
				}
			}
		}
		return isInList;
	}
}
