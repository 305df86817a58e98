/*
 * Reads per-name management-agent memory counters from the host performance data and reports four
 * measures for each name. computeMeasures fetches data with getData and getPerformanceData, then
 * walks the "host" table and its "managementAgent" table. Each counter is routed into one of four
 * slots of a per-name list by a substring of its lowercased key, and it is rescaled in the branch
 * it reaches. Each four-slot list is then passed to addNewMeasure under its name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxMgmtAgentTest extends VmEsx3iBase {

	public EsxMgmtAgentTest(String[] args) {
		super(args);
		// measureCount is inherited; it also sets the starting capacity of each per-name list
		// below.
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable statically) {
		// Initializing the Memory items
		double MgUsed = -5.0, MgSwn = -5.0, MgSwo = -5.0, MgSwu = -5.0;
		// Maps each name to four Doubles: memory used, swap in, swap out and swap used, in that
		// order. Slots with no counter yet keep -5.0.
		Hashtable Overallmap = new Hashtable();
		ArrayList curmap = null;
		int k = 1024;
		boolean Fetch = getData();
		// One shared Double fills every unset slot. Slots are replaced with set and never changed
		// in place, so an update to one slot never reaches another.
		Double negInteger = new Double(-5.0);
		if (Fetch) {
			Hashtable mainHash = getPerformanceData();
			if (mainHash != null) {
				if (mainHash.containsKey("host")) {
					Hashtable cpuTable = (Hashtable) mainHash.get("host");
					if (cpuTable != null && cpuTable.size() > 0) {
						/************ Main testing part********************/
						if (cpuTable.containsKey("managementAgent")) {
							Hashtable table2 = (Hashtable) cpuTable
									.get("managementAgent");
							if (table2 != null && table2.size() > 0) {
								Enumeration enuTemp = table2.keys();
								while (enuTemp.hasMoreElements()) {
									String Main_Key = (String) enuTemp
											.nextElement();
									String MainName = "";
									double MainValue = (Double) table2
											.get(Main_Key);
									// Any negative reading becomes -5.0 and skips the unit
									// conversion in its branch.
									if (MainValue < 0)
										MainValue = -5.0;
									String Temp_Name = "";
									// The name is the text after the last '#'. With no '#' the
									// index is -1 and the whole key is used, while a key ending in
									// '#' gives an empty name. The name keeps its original case,
									// because the key is lowercased only after the name is taken.
									int idx = Main_Key.lastIndexOf("#");
									int length = Main_Key.length();

									// the name follows the last '#'
									if (idx + 1 < length) {
										Temp_Name = Main_Key.substring(idx + 1,
												length);
									}
									Main_Key = Main_Key.toLowerCase();
									String mName = Temp_Name;
									// Matching uses the lowercased key, so "Memory Used" also
									// lands here. A key that matches none of the four texts is
									// ignored.
									if (Main_Key.indexOf("memory used") >= 0) {
										//convert to MB
										if (MainValue >= 0)
											MainValue = MainValue
													/ (double) k;

										// Example: a reading of 2048 becomes 2048 / 1024 = 2.0.
										double MemUsed = MainValue;
										// Whichever counter arrives first for a name creates its
										// list, with -5.0 in the other three slots. The
										// Hashtable's enumeration order decides which branch that
										// is, but each slot ends with the same value either way.
										if (Overallmap.containsKey(mName)) {
											curmap = (ArrayList) Overallmap
													.get(mName);
											if (curmap != null
													&& curmap.size() >= 4) {
												curmap.set(0, new Double(
														MemUsed));
											}
											Overallmap.put(mName, curmap);
										} else {
											curmap = new ArrayList(
													measureCount);
											curmap.add(new Double(MemUsed));
											curmap.add(negInteger);
											curmap.add(negInteger);
											curmap.add(negInteger);
											Overallmap.put(mName, curmap);
										}

									} else if (Main_Key
									        .indexOf("memory swap in") >= 0) {
										//	convert to kBps
										if (MainValue >= 0)
											MainValue = ((MainValue * 8) / k);

										// Swap rates are scaled by 8 / 1024; for example 512
										// becomes 512 * 8 / 1024 = 4.0. Swap out below uses the
										// same scaling.
										double MemSwin = MainValue;
										if (Overallmap.containsKey(mName)) {
											curmap = (ArrayList) Overallmap
													.get(mName);
											if (curmap != null
													&& curmap.size() >= 4) {
												curmap.set(1, new Double(
														MemSwin));
											}
											Overallmap.put(mName, curmap);
										} else {
											curmap = new ArrayList(
													measureCount);
											curmap.add(negInteger);
											curmap.add(new Double(MemSwin));
											curmap.add(negInteger);
											curmap.add(negInteger);
											Overallmap.put(mName, curmap);
										}

									} else if (Main_Key
									        .indexOf("memory swap out") >= 0) {
										//convert to kBps
										if (MainValue >= 0)
											MainValue = ((MainValue * 8) / k);

										double MemSwout = MainValue;
										if (Overallmap.containsKey(mName)) {
											curmap = (ArrayList) Overallmap
													.get(mName);
											if (curmap != null
													&& curmap.size() >= 4) {
												curmap.set(2, new Double(
														MemSwout));
											}
											Overallmap.put(mName, curmap);
										} else {
											curmap = new ArrayList(
													measureCount);
											curmap.add(negInteger);
											curmap.add(negInteger);
											curmap.add(new Double(MemSwout));
											curmap.add(negInteger);
											Overallmap.put(mName, curmap);

										}

									} else if (Main_Key
									        .indexOf("memory swap used") >= 0) {
										//convert to MB
										if (MainValue >= 0)
											MainValue = MainValue / (double) k;

										// Swap used is scaled like memory used, by 1 / 1024, and
										// goes into slot 3.
										double MemSwused = MainValue;
										if (Overallmap.containsKey(mName)) {
											curmap = (ArrayList) Overallmap
													.get(mName);
											if (curmap != null
													&& curmap.size() >= 4) {
												curmap.set(3, new Double(
														MemSwused));
											}
											Overallmap.put(mName, curmap);
										} else {
											curmap = new ArrayList(
													measureCount);
											curmap.add(negInteger);
											curmap.add(negInteger);
											curmap.add(negInteger);
											curmap.add(new Double(MemSwused));
											Overallmap.put(mName, curmap);
										}

									}
								}
							}
						}
					}
				}
				if (Overallmap != null && Overallmap.size() > 0) {
					Enumeration OverAllTable = Overallmap.keys();

					while (OverAllTable.hasMoreElements()) {

						String DataSetName = (String) OverAllTable
								.nextElement();
						curmap = (ArrayList) Overallmap.get(DataSetName);
						// Only lists with exactly four slots are reported.
						if (curmap != null && curmap.size() == 4) {
							addNewMeasure(DataSetName, curmap);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs one computation with an empty static table.
	 */
	public static void main(String[] args) {
		new EsxMgmtAgentTest(args).computeMeasures(new Hashtable());
	}
}
