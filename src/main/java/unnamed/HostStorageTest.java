/*
 * Reports four measures for each non-memory storage area read over SNMP: total size, percent used,
 * free space, and failures since the previous call. Every fourth call, discStorageAreas rebuilds
 * maps from index to description, allocation units and size. Each call of computeMeasures then
 * reads the used and failure walks. The failure count is a difference from the previous call, so
 * indexToLastFailMap carries the last failure table from one call to the next. lhs and rhs are the
 * inherited parallel index and value arrays from runSnmpCmdForOid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HostStorageTest extends EgSnmpGenericTest {

    // Assume that the storage areas don't change. So, discover them once in N processing cycles.
    private static String descrOid = ".1.3.6.1.2.1.25.2.3.1.3";
    private static String unitsOid = ".1.3.6.1.2.1.25.2.3.1.4";
    private static String sizeOid = ".1.3.6.1.2.1.25.2.3.1.5";
    // Get used size and failures in each processing cycle.
    private static String usedOid = ".1.3.6.1.2.1.25.2.3.1.6";
    private static String failOid = ".1.3.6.1.2.1.25.2.3.1.7";

    /**
     * Each unit value is divided by 1024^3, so size1*units and free come out as byte counts
     * divided by 1024^3.
     */
    private double bToGb = 1024d*1024d*1024d;

    // Nums of measures = 4, see below.
    private static int     numMeasures = 4;

    /**
     * Starts at -1 so the first call discovers; afterwards only every fourth call does, and a
     * failed walk resets it to -1 so discovery retries next call.
     */
    private int rediscCount = -1;
    private int maxRediscPeriod = 4;
    private int numStorageAreas = 0;
    private Hashtable indexToDescMap = new Hashtable();
    private Hashtable indexToUnitsMap = new Hashtable();
    private Hashtable indexToSizeMap = new Hashtable();
    private Hashtable indexToLastFailMap = new Hashtable();

    public HostStorageTest(String[] argList) {

	super(argList);
	setMeasureCount(numMeasures);
	isNewDynamicInfoTest = true;
    }
    //--------------------------------------------------------------------------------------------

    private void discStorageAreas() {

	rediscCount++;
	if (rediscCount >= maxRediscPeriod) {
	    rediscCount = 0;
	}
	if (rediscCount != 0) {
	    return;
	}

	boolean success = runSnmpCmdForOid(descrOid);
	if (!success || lhs == null || lhs.length <= 0) {
	    rediscCount = -1;
	    return;
	}

	int i;
	String desc;
	indexToDescMap = new Hashtable();
	ArrayList al_descs = new ArrayList();
	for (i = 0; i < lhs.length; i++) {
	    desc = rhs[i];
	    // Memory-type entries are dropped by name, case-insensitively; their indexes still get
	    // unit and size entries but never a description, so they are never reported.
	    if (desc.equalsIgnoreCase("Physical memory") || desc.equalsIgnoreCase("Virtual memory") || 
		desc.equalsIgnoreCase("Memory buffers") || desc.equalsIgnoreCase("Cached memory") || 
		desc.equalsIgnoreCase("Swap space") || desc.equalsIgnoreCase("Shared memory")) {
				continue;
    }
	    if (al_descs.contains(desc)) {
		desc += "_" + lhs[i];
	    }
	    al_descs.add(desc);
	    indexToDescMap.put(lhs[i], desc); 
	}
	al_descs = null;

	desc = null;

	success = runSnmpCmdForOid(unitsOid);
	if (!success || lhs == null || lhs.length <= 0) {
	    rediscCount = -1;
	    return;
	}
	double units;
	indexToUnitsMap = new Hashtable();
	for (i = 0; i < lhs.length; i++) {
	    // An unparseable unit value stays -1, and such indexes are skipped when measures are
	    // built.
	    units = -1d;
	    try {
		units = Double.parseDouble(rhs[i])/bToGb;
	    } catch (Exception e) {}
	    indexToUnitsMap.put(lhs[i], new Double(units));
	}

	success = runSnmpCmdForOid(sizeOid);
	if (!success || lhs == null || lhs.length <= 0) {
	    rediscCount = -1;
	    return;
	}
	double size1;
	indexToSizeMap = new Hashtable();
	for (i = 0; i < lhs.length; i++) {
	    size1 = -1d;
	    try {
		size1 = Double.parseDouble(rhs[i]);
	    } catch (Exception e) {}
	    indexToSizeMap.put(lhs[i], new Double(size1));
	}

	// Counts every row of the size walk, including skipped memory rows; it is only tested for
	// zero.
	numStorageAreas = lhs.length;
    }

    public void computeMeasures(Hashtable activeValues) {
	discStorageAreas();
	if (numStorageAreas == 0) {
	    return;
	}

	int i;

	boolean success = runSnmpCmdForOid(usedOid);
	if (!success || lhs == null || lhs.length == 0) {
	    return;
	}
	double used;
	Hashtable curUtilTable = new Hashtable();
	for (i = 0; i < lhs.length; i++) {
	    used = -1d;
	    try {
		used = Double.parseDouble(rhs[i]);
	    } catch (Exception e) {}
	    // Negative or unparseable used values are dropped, so those indexes produce no measure
	    // this call.
	    if (used < 0) {
		continue;
	    }
	    curUtilTable.put(lhs[i], new Double(used));
	}

	// The failure walk is optional: if it fails, curFailTable stays empty and every area reports
	// -5 failures.
	success = runSnmpCmdForOid(failOid);
	double fails;
	Hashtable curFailTable = new Hashtable();
	if (success && lhs != null && lhs.length > 0) {
	    for (i = 0; i < lhs.length; i++) {
		fails = -1d;
		try {
		    fails = Double.parseDouble(rhs[i]);
		} catch (Exception e) {}
		if (fails < 0) {
		    continue;
		}
		curFailTable.put(lhs[i], new Double(fails));
	    }
	}

	if (curUtilTable != null && curUtilTable.size() > 0) {
        String index, desc;
        Double dbl;
        Enumeration keys = curUtilTable.keys();
        while (keys.hasMoreElements()) {
            index = (String)keys.nextElement();
            desc = (String)indexToDescMap.get(index);
            if (desc == null) {
                continue;
            }
            dbl = (Double)curUtilTable.get(index);
            if (dbl == null) {
                continue;
            }
            used = dbl.doubleValue();
            dbl = (Double)indexToUnitsMap.get(index);
            if (dbl == null) {
                continue;
            }
            double units = dbl.doubleValue();
            if (units < 0) { // Units undiscovered.
                continue;
            }
            dbl = (Double)indexToSizeMap.get(index);
            if (dbl == null) {
                continue;
            }
            double size1 = dbl.doubleValue();

			// -5 marks a value that is not available.
			double utilPer = -5, fail = -5, lastFail;
			if (size1 <= 0) {
			    utilPer = -5;
			} else {
			    // Example: used 250 of size1 1000 units gives 25; values above 100 are clamped to
			    // 100 below.
			    utilPer = (used * 100)/size1;
			}
			// A delta needs both a current and a previous count; the first call, a missing
			// previous count or a negative input gives -5. Example: 7 now and 4 before gives 3,
			// while a drop from 7 to 4 gives -5.
			if (curFailTable != null && curFailTable.size() > 0) {
			    dbl = (Double)curFailTable.get(index);
			    if (dbl != null) {
			        fails = dbl.doubleValue();
			        dbl = (Double)indexToLastFailMap.get(index);
			        lastFail = -1d;
			        if (dbl != null) {
			            lastFail = dbl.doubleValue();
			            if (fails < 0 || lastFail < 0) {
			                fail = -5;
			            } else {
			                fail = fails - lastFail;
			                if (fail < 0) {
			                    fail = -5;
			                }
			            }
			        }
			    }
			}

			ArrayList al_measures = new ArrayList();
			double size = size1*units;
			if (size < 0) {
			    size = -5;
			}
			al_measures.add(new Double(size));
			if (utilPer < 0) {
			    utilPer = -5;
			} else if (utilPer > 100) {
			    utilPer = 100;
			}
			al_measures.add(new Double(utilPer));
			// Example: size1 1000, used 250 and 4096-byte units give 750*4096/1024^3; a negative
			// result becomes 0 unless it is exactly -1 or -5.
			double free = (size1 - used)*units;
			if (free < 0) {
			    if (free != -1 && free != -5) {
			        free = 0;
			    }
			}
			al_measures.add(new Double(free));
			al_measures.add(new Double(fail));
			System.out.println("HostStorage al_measures::"+al_measures);

			addNewMeasure(desc, al_measures);
		}
	}
	// Replaced even when the failure walk failed, so an empty table means the next call has no
	// previous counts.
	indexToLastFailMap = curFailTable;
    }
//--------------------------------------------------------------------------------------------

}
