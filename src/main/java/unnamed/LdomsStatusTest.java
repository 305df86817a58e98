/*
 * Samples the guest domains on each cycle and turns the guest list that collectMetrics leaves in
 * arrayObj into seven measures: guests added and removed since the previous sample, the total with
 * one domain subtracted, and the counts in four states. parse keeps the previous sample's names
 * and guest objects so the next call can compare against them. It also publishes per-state, added,
 * removed and registered lists as public fields, which LdomsStatusTest_DD reads after
 * computeMeasures has run; freeTest nulls those fields again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LdomsStatusTest extends LdomsTestBase {
	
	/**
	 * Status codes compared with getVmStatus() in getVMCount; each one selects one of the four
	 * per-state lists.
	 */
	public static final int ACTIVE = 1; 
	public static final int INACTIVE = 2;
	public static final int BIND = 3;
	public static final int UNBIND = 4;
	/**
	 * Scratch holder for the name being compared in parse's loops; it is reassigned before each
	 * use.
	 */
	private String strName = null;
	/**
	 * Guest objects in each state from the latest non-empty parse, with the domain named primary
	 * left out; they stay null until such a parse and keep their values across an empty sample.
	 */
	public ArrayList no_of_active_guests=null;
	public ArrayList no_of_inactive_guests=null;
	public ArrayList no_of_bind_guests=null;
	public ArrayList no_of_unbind_guests=null;
	/**
	 * Added, removed and registered guest objects; each parse replaces them with fresh lists
	 * before its early return for empty input.
	 */
	public ArrayList addedguestsLst=null;
	public ArrayList removedguestsLst=null;
	public ArrayList registeredguestsLst=null;
	
	/**
	 * prevObj holds the previous sample's names without primary, curObj the current names, and
	 * prevVmNames the previous sample's full guest objects, from which removed guests get their
	 * details.
	 */
	private ArrayList prevObj = null;
	private ArrayList curObj = null;
	private ArrayList prevVmNames = null;
	
	/**
	 * Only the published lists are dropped, so the DD handlers see null and upload nothing; the
	 * comparison baseline in prevObj and prevVmNames is kept.
	 */
	public void freeTest() {
		no_of_active_guests=null;
		no_of_inactive_guests=null;
		no_of_bind_guests=null;
		no_of_unbind_guests=null;
		addedguestsLst=null;
		removedguestsLst=null;
		registeredguestsLst=null;
	}
	
	
	public LdomsStatusTest(String[] args) {
		super(args);
		// Seven measures, matching the seven values parse adds for each sample.
		setMeasureCount(7);
	}
	

	public void computeMeasures(Hashtable table){
		try {
			if (!collectMetrics()) {
				System.out.println("[LdomsGuestStatutsTest] failed to fetch guest detailes");
				return;
			}
			
			/*
			 * setting the refresh vm flag to true
			 */			
			VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));			
			
			// Returning early on a failed collection skips parse, so the previous sample stays the
			// baseline for the next comparison.
			parse(arrayObj);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Description : This method is used to get the list of VM names, leaving out the "primary" domain
	 */	
	private ArrayList getVmNames(ArrayList lst) {
		// Null or empty input gives null rather than an empty list.
		if (lst == null || lst.size() == 0) return null;
		int lstSize = lst.size();
		ArrayList rList = new ArrayList();
		
		for (int i=0; i < lstSize; i++) {
			LdomGuests ldoms = (LdomGuests) lst.get(i);
			String vmName = ldoms.getVmName();
			/*
			 * the virtual machine named "primary" is not added
			 */
			if (vmName != null && vmName.equalsIgnoreCase("primary")) continue;
			rList.add(vmName);
		}
		return rList;
	}
	
	/*
	 * Description : Parses the output of ldm command and populates the arraylist
	 */
	public Hashtable parse(ArrayList lst) {


		int no_of_added_guests=0;
		int no_of_removed_guests=0;
		Object measurment = null;
		
		 ArrayList measureLst = new ArrayList();
		
			addedguestsLst=new ArrayList();
			removedguestsLst=new ArrayList();
			registeredguestsLst=new ArrayList();

	
		System.out.println("From LdomsStatusTest ldm command out   O/p :"+lst);
		// An empty sample reports all seven measures as zero and clears the baseline, so the next
		// non-empty sample counts no guests as added.
		if(lst== null || lst.size() ==0) {
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			measureLst.add(new Double(0));
			addNewMeasure(measureLst);
			prevVmNames = null; //clear previous list as any are not there in current list
			prevObj = null; // again nullified
			return null;
		}
		
		try {
			curObj = getVmNames(lst);
			
			// Each call scans the whole list once, and primary is excluded from all four results.
			no_of_active_guests=getVMCount(lst,ACTIVE);
			no_of_inactive_guests=getVMCount(lst,INACTIVE);
			no_of_bind_guests=getVMCount(lst,BIND);
			no_of_unbind_guests=getVMCount(lst,UNBIND);
			
			if(lst != null) {
				// The registered list keeps every guest including primary; LdomsStatusTest_DD
				// filters primary when it builds the rows.
				registeredguestsLst =(ArrayList)lst.clone();
			}
			
			if (prevObj == null || prevObj.size() == 0) {
				// first sample: nothing to compare against
			}
			else {
				// Only pure growth or pure shrinkage is counted. Example: previous {a,b} and
				// current {a,b,c} give one added guest (c); current {a} gives one removed guest
				// (b); current {a,c} runs neither branch and both counts stay zero.
				if (curObj.containsAll(prevObj)) {
					int size = curObj.size();
					for (int i=0; i < size; i++) {
						strName = (String)curObj.get(i);
						if (!prevObj.contains(strName)) {
							no_of_added_guests++;
							// Every current object whose name matches is added, so a repeated name
							// adds more than one entry.
							for(int j=0;j<lst.size();j++)
							{
								LdomGuests ldoms=(LdomGuests)lst.get(j);
								
								if(ldoms.getVmName().toString().equals(strName))
								{
									addedguestsLst.add(ldoms);
								}
							}
						}

					}
				}
				else if (prevObj.containsAll(curObj)){
					int size = prevObj.size();
					for (int i=0; i < size; i++) {
						strName = (String)prevObj.get(i);
						if (!curObj.contains(strName)) {
							no_of_removed_guests++;
							
							// Removed guests are no longer in the current list, so their details
							// come from the previous sample's guest objects.
							for(int k=0;k<prevVmNames.size();k++)
							{
								LdomGuests ldoms=(LdomGuests)prevVmNames.get(k);
								if(ldoms.getVmName().toString().equals(strName))
								{
									removedguestsLst.add(ldoms);
								}
							}
						}

					}
				}
			}
		}//try
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		measureLst.add(new Double(no_of_added_guests));
		measureLst.add(new Double(no_of_removed_guests));
		// Example: five guests including primary give a total of 4.
		int tot = (lst != null ? lst.size()-1 : 0); // subtracting the primary one
		measureLst.add(new Double(tot));
		// The seven values go in this order: added, removed, total, active, inactive, bind,
		// unbind.
		measureLst.add(new Double(no_of_active_guests.size()));
		measureLst.add(new Double(no_of_inactive_guests.size()));
		measureLst.add(new Double(no_of_bind_guests.size()));
		measureLst.add(new Double(no_of_unbind_guests.size()));
		
		// The current sample becomes the baseline only after the measures are built from the old
		// one.
		prevObj = (ArrayList) curObj.clone();
		prevVmNames = (ArrayList)lst.clone();
		
		System.out.println("[LdomsStatusTest] measureLst is " + measureLst);
		addNewMeasure(measureLst);
		
		
		return null;
		}
	
	
	/*
	 * Description : This method returns the VMs that are
	 * 				in the given state
	 */
	public ArrayList getVMCount(ArrayList lst, int status) {
		
		 ArrayList fLst = new ArrayList();

		// Null or empty input gives null, while a list holding only primary gives an empty list.
		if (lst == null || lst.size() == 0) return null;
		
		
		for (int i=0; i < lst.size(); i++) {
		
			LdomGuests ldoms = (LdomGuests) lst.get(i);
						
			String vmName = ldoms.getVmName();
			/*
			 * the virtual machine named "primary" is neither checked nor counted
			 */
			if (vmName != null && vmName.equalsIgnoreCase("primary")) continue;
			
			if (ldoms.getVmStatus() == status) 
			{
				fLst.add(ldoms);
				
			}
		}
		
		return fLst;
	}
	
	/**
	 * Standalone loop that samples every ten seconds until an exception escapes.
	 */
	public static void main(String[] args){
		LdomsStatusTest lt=new LdomsStatusTest(args);
		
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
