/*
 * Counts snapshots per guest VM and builds three drill-down tables: all snapshots, those older
 * than an age limit, and those larger than a size limit. The constructor reads Age_limit,
 * Size_limit, Show_top and exclude_vms, and passes the exclusions on to esx. computeMeasures walks
 * the guest list that collectMetrics stored under reportingName and skips excluded VMs. It
 * annotates each snapshot row with a formatted date and an age, then adds a row of total, aged and
 * large counts per VM. getShowLists sorts each table and trims it to the Show_top count.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class XenSnapshotTest extends XenGuestTestBase {

	// Keyed by VM name; replaced at the start of each computeMeasures call and by freeTest.
	public Hashtable snapshotsDDHash = new Hashtable();
	public Hashtable largeSnapshotsDDHash = new Hashtable();
	public Hashtable agedSnapshotsDDHash = new Hashtable();

	private ArrayList excludeVmList = new ArrayList();

	// -1 means no cap on drill-down rows; it stays -1 when Show_top is "All", "none", empty or not
	// a number.
	public int showDDCount = -1;
	private int ageLimit = 0;
	private long sizeLimit = 0;

	public XenSnapshotTest(String args[]) {
		super(args);

		/*----- OVERRIDING DIFFERENCES FROM BASE -------*/
		setMeasureCount(this.measureCount);		
		this.isNewDynamicInfoTest = true;


		// An unparsable value falls back to 0, so any snapshot whose age or size is above zero
		// counts.
		String ageLimitStr = getValueForParam("Age_limit");
		if (ageLimitStr != null && !ageLimitStr.equalsIgnoreCase("none") && ageLimitStr.trim().length() > 0) {
			try {
				this.ageLimit = Integer.parseInt(ageLimitStr.trim());
			} catch (Exception ex) {
				this.ageLimit = 0;
			}
		}

		String sizeLimitStr = getValueForParam("Size_limit");
		if (sizeLimitStr != null && !sizeLimitStr.equalsIgnoreCase("none") && sizeLimitStr.trim().length() > 0) {
			try {
				this.sizeLimit = Long.parseLong(sizeLimitStr.trim());
			} catch (Exception ex) {
				this.sizeLimit = 0;
			}
		}

		String showTopStr = getValueForParam("Show_top");
		if (showTopStr != null && !showTopStr.equalsIgnoreCase("none") && showTopStr.trim().length() > 0) {
			showTopStr = showTopStr.trim();
			if (!showTopStr.equalsIgnoreCase("All")) {
				try {
					this.showDDCount = Integer.parseInt(showTopStr);
				} catch (Exception ex) {
					this.showDDCount = -1;
				}
			}
		}

		String excludeVMStr = getValueForParam("exclude_vms");

		// Tokens are lowercased and trimmed so that matching against the lowercased VM name
		// ignores case.
		if (excludeVMStr != null && excludeVMStr.length() > 0 && !excludeVMStr.equalsIgnoreCase("none")) {

			this.excludeVmList = new ArrayList();
			StringTokenizer vmListTok = new StringTokenizer(excludeVMStr, ",");
			String tmpStr = null;

			if (vmListTok.countTokens() > 0) {
				while (vmListTok.hasMoreTokens()) {
					tmpStr = vmListTok.nextToken();
					if (tmpStr != null && tmpStr.length() > 0 && !tmpStr.equalsIgnoreCase("none")) {
						excludeVmList.add(tmpStr.toLowerCase().trim());
					}
				}
			}

			this.esx.setExcludeVms(this.excludeVmList); 
		}
	}


	// Empties the drill-down tables until the next computeMeasures call.
	public void freeTest() {
		this.snapshotsDDHash = new Hashtable();
		this.largeSnapshotsDDHash = new Hashtable();
		this.agedSnapshotsDDHash = new Hashtable();
	}


	public void computeMeasures(Hashtable dependencies) {

		this.snapshotsDDHash = new Hashtable();
		this.largeSnapshotsDDHash = new Hashtable();
		this.agedSnapshotsDDHash = new Hashtable();

		try {
			// A failed collection is only logged; whatever guestInfoMap holds for this component
			// is still processed.
			if (!collectMetrics()) {
				System.out.println("[XenSnapshotTest] Is not collect the metrics!. So return!!");
			}

			ArrayList vmData = (ArrayList)this.guestInfoMap.get(this.reportingName);
			int vmCount = 0; 

			if (vmData == null || vmData.size() <= 0) {
				return;
			}

			vmCount = vmData.size();

			int i = 0;

			for (i = 0; i < vmCount; i++) {
				Xenguests xenguests = (Xenguests)vmData.get(i);
				String vmName = xenguests.getVmName();
				// Check the exclude list
				if (isVmInExcludeList(vmName))
				{
					System.out.println("XenSnapshotTest " + this.reportingName + " vmName  " + vmName + "\tin exclude list so continue ");
					continue;
				}

				ArrayList snapshotInfo = xenguests.getSnapshotInfo();

				if (snapshotInfo == null || snapshotInfo.size() == 0) {
					continue;
				}

				int snapshotCount = snapshotInfo.size();
				int largeSnapCnt = 0;
				int agedSnapCnt = 0;


				ArrayList recentSnaps = new ArrayList(); 
				ArrayList largeSnaps = new ArrayList(); 
				ArrayList agedSnaps = new ArrayList(); 

				for (int j = 0; j < snapshotCount; j++) {
					ArrayList snapshot = (ArrayList)snapshotInfo.get(j);

					// A row needs at least eight entries: the creation Date at index 2 and the
					// size as a Double at index 7. A null row passes this check, but the get below
					// throws, is caught, and the row is skipped too.
					if (snapshot != null && snapshot.size() < 8) {
						continue;
					}

					java.util.Date createDateObj = null;
					try {
						createDateObj = (Date)snapshot.get(2);
					} catch (Exception ex) {}
					if (createDateObj == null) {
						continue;
					}

					Double snapSize = (Double)snapshot.get(7);
					double snapshotSize = 0;
					int snapAge = 0;

					if (snapSize != null) {
						snapshotSize = snapSize;
					}

					// Age is in whole days, truncated by the int cast; a snapshot created 2.5
					// times msecPerDay ago has age 2.
					snapAge = (int)((System.currentTimeMillis() - createDateObj.getTime())/com.eg.EgConfigInfo.msecPerDay);
					// The row is changed in place: the Date becomes text and the age is appended,
					// landing at index 8 for an eight-entry row.
					snapshot.set(2,new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(createDateObj));
					snapshot.add(new Integer(snapAge));

					recentSnaps.add(snapshot);

					// Both limits are strict, so with an age limit of 7, a snapshot aged exactly 7
					// is not counted as aged.
					if (snapAge > this.ageLimit) {
						agedSnaps.add(snapshot);
					}
					if (snapshotSize > this.sizeLimit) {
						largeSnaps.add(snapshot);
					}

				}

				ArrayList ddAray ;

				if (recentSnaps != null && recentSnaps.size() > 0) {
					ddAray = getShowLists(recentSnaps, 9);
					this.snapshotsDDHash.put(vmName, ddAray);
				}
				// largeSnaps and agedSnaps are never null here, so unlike the first table, these
				// get an entry, possibly empty, for every VM with snapshots.
				if (largeSnaps != null) {
					largeSnapCnt = largeSnaps.size();
					ddAray = getShowLists(largeSnaps, 8);						
					this.largeSnapshotsDDHash.put(vmName, ddAray);
				}
				if (agedSnaps != null) {
					agedSnapCnt = agedSnaps.size();
					ddAray  = getShowLists(agedSnaps, 9);
					this.agedSnapshotsDDHash.put(vmName, ddAray);
				}

				ArrayList vmArray = new ArrayList();

				// Measure order is total, aged, large. The total counts every listed snapshot,
				// including rows skipped above.
				vmArray.add(new Double(snapshotCount));
				vmArray.add(new Double(agedSnapCnt));
				vmArray.add(new Double(largeSnapCnt));

				addNewMeasure(vmName,vmArray);

			} // end of for
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	} // end of method


	// Returns true on the first pattern that isPatternMatch matches against the lowercased name.
	private boolean isVmInExcludeList(String vmName) {
		boolean rflag = false;

		if (this.excludeVmList == null || this.excludeVmList.size() <= 0) {
			return rflag;
		}

		int count = excludeVmList.size();

		for (int i = 0; i < count; i++) {
			String vm = (String)this.excludeVmList.get(i);

			if (vm != null && isPatternMatch(vmName.toLowerCase(), vm)) {
				rflag = true;
				break;
			}
		}

		return rflag;
	}

	// private method to get sublist for drill down
	private ArrayList getShowLists(ArrayList calData, int colIndex) {
		// An empty or null input is returned as is. Otherwise the rows are sorted descending on
		// colIndex, as Double for 8, Integer for 9, and with an empty type otherwise. With
		// Show_top 3 and five rows, the first three sorted rows are returned.
		if (calData == null || calData.size() == 0) {
			return calData;
		}

		EgSorter sorter = new EgSorter(calData, 9);
		String dataType = "";

		if (colIndex == 8) {
			dataType = "Double";
		} else if (colIndex == 9) {
			dataType = "Integer";
		}

		calData = (ArrayList)sorter.sort(colIndex,dataType,"desc");

		// With no cap, or a list no longer than the cap, the whole sorted list is returned, with a
		// null sort result replaced by an empty list.
		if (this.showDDCount == -1 || calData == null || calData.size() <= this.showDDCount) {
			if (calData == null) {
				calData = new ArrayList();
			}
			return calData;
		}

		ArrayList newData = new ArrayList();
		ArrayList dataRow = null;
		// Null rows are dropped, so the result can hold fewer than showDDCount rows.
		for (int i = 0; i < this.showDDCount; i++) {
			dataRow = (ArrayList)calData.get(i);

			if (dataRow != null) {
				newData.add(dataRow);
			}
		}

		return newData;
	} // end of getShowLists
}
