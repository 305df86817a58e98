/*
 * Accumulates flow items into per-interface tables and answers ranked per-interface queries from
 * them. netflowProcess sends each item down one of two paths: items with positive totalOctets only
 * add to a four-slot total array per input interface, while the rest are merged by hash into an
 * input table keyed by input interface and an output table keyed by output interface. The query
 * methods build sorted per-interface lists into aggregatedInputMap and aggregatedOutputMap the
 * first time those maps are empty, then serve top-N slices from them. Once filled, these lists are
 * reused until reset() replaces every table.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Aggregate data using InterfaceIndex as key
 */
public class InterfaceGroupAggregator extends Aggregator {

	/**
	 * Input interface to entries keyed by inputhashCode; entries carry only in-direction counters.
	 */
	private Hashtable<Integer, Map<Integer, AggregateItem>> ifIndexInputTrafficTable;
	/**
	 * Output interface to entries keyed by outputhashCode; entries carry only out-direction
	 * counters.
	 */
	private Hashtable<Integer, Map<Integer, AggregateItem>> ifIndexOutPutTrafficTable;
	/**
	 * Input interface to {inOctets, outOctets, inPackets, outPackets}, fed only by items with
	 * positive totalOctets.
	 */
	private Hashtable<Integer, long[]> totalCounterTable;
	/**
	 * Sorted-list cache per interface built from the input table; an empty map means it is not
	 * built yet, which triggers a build on the next query.
	 */
	private Map<Integer, List<AggregateItem>> aggregatedInputMap;
	private Map<Integer, List<AggregateItem>> aggregatedOutputMap;

	InterfaceGroupAggregator() {
		init();
	}

	@Override
	public InterfaceGroupAggregator getInstance() {
		return this;
	}

	@Override
	public void reset() {
		// Replaces all five maps, dropping both the accumulated counters and the cached sorted
		// lists.
		init();
	}

	void init() {
		ifIndexInputTrafficTable = new Hashtable<Integer, Map<Integer, AggregateItem>>();
		ifIndexOutPutTrafficTable = new Hashtable<Integer, Map<Integer, AggregateItem>>();
		totalCounterTable = new Hashtable<Integer, long[]>();
		aggregatedInputMap = new ConcurrentHashMap<Integer, List<AggregateItem>>();
		aggregatedOutputMap = new ConcurrentHashMap<Integer, List<AggregateItem>>();
	}

	@Override
	public void netflowProcess(AggregateItem item) {

		// Items whose hash codes match are merged into one entry, so the hash decides what counts
		// as the same flow.
		int inputhashCode = item.inputhashCode();
		int outputhashCode = item.outputhashCode();

		Integer inputInterface = new Integer(item.getInput());
		Integer outputInterface = new Integer(item.getOutput());

		if (item.totalOctets == -4567) {
			return; // sentinel value: item is not usable
		}

		// total counters per input interface
		if (item.totalOctets > 0) {
			// Items with positive totalOctets feed only these totals and return at the end of this
			// block, so they never reach the per-flow tables; two items on interface 3 with
			// inOctets 100 and 50 leave counters[0] at 150.
			long[] counters = totalCounterTable.get(inputInterface);
			if (counters == null) {
				// Slot order matters: getTotalIfOctets sums slots 0 and 1 as the octet total.
				counters = new long[4];
				counters[0] = item.getInOctets();
				counters[1] = item.getOutOctets();
				counters[2] = item.getInPackets();
				counters[3] = item.getOutPackets();
				totalCounterTable.put(inputInterface, counters);
			} else {
				counters[0] += item.getInOctets();
				counters[1] += item.getOutOctets();
				counters[2] += item.getInPackets();
				counters[3] += item.getOutPackets();
			}
			return;
		}

		Map<Integer, AggregateItem> h = ifIndexInputTrafficTable
				.get(inputInterface);

		if (h != null) {
			if (h.containsKey(inputhashCode)) {

				AggregateItem previousItem = h.get(inputhashCode);

				// Only in-direction counters are summed here; the entry's out counters stay at the
				// zero they were created with.
				previousItem.setInOctets(previousItem.getInOctets()
						+ item.getInOctets());
				previousItem.setInPackets(previousItem.getInPackets()
						+ item.getInPackets());

			} else
				h.put(inputhashCode, new AggregateItem(
						item.getGroupByElements(), item.getInPackets(),
						item.getInOctets(), 0, 0, item.getInput(),
						item.getOutput(), item.totalOctets));

		} else {
			h = new HashMap<Integer, AggregateItem>(); //initial size is 16 and full ratio is 0.75
			h.put(inputhashCode, new AggregateItem(item.getGroupByElements(),
					item.getInPackets(), item.getInOctets(), 0, 0,
					item.getInput(), item.getOutput(), item.totalOctets));
			ifIndexInputTrafficTable.put(inputInterface, h);
		}

		// Output section
		Map<Integer, AggregateItem> outputTable = ifIndexOutPutTrafficTable
				.get(outputInterface);

		if (outputTable != null) {
			if (outputTable.containsKey(outputhashCode)) {
				// increase counters
				AggregateItem previousItem = outputTable.get(outputhashCode);
				// The arriving item's in counters are added as out traffic, because the same bytes
				// leave through the output interface.
				previousItem.setOutOctets(previousItem.getOutOctets()
						+ item.getInOctets());
				previousItem.setOutPackets(previousItem.getOutPackets()
						+ item.getInPackets());

			} else {

				// These setters change the caller's item itself, copying its in counters into its
				// out fields before the new output entry is built from them.
				item.setOutOctets(item.getInOctets());
				item.setOutPackets(item.getInPackets());
				outputTable.put(outputhashCode, new AggregateItem(
						item.getGroupByElements(), 0, 0, item.getOutPackets(),
						item.getOutOctets(), item.getInput(), item.getOutput(),
						item.totalOctets));

			}

		} else {
			outputTable = new HashMap<Integer, AggregateItem>();
			item.setOutOctets(item.getInOctets());
			item.setOutPackets(item.getInPackets());
			outputTable.put(outputhashCode, new AggregateItem(item
					.getGroupByElements(), 0, 0, item.getOutPackets(), item
					.getOutOctets(), item.getInput(), item.getOutput(),
					item.totalOctets));
			ifIndexOutPutTrafficTable.put(outputInterface, outputTable);

		}

	}

	@Override
	public void HDXAppflowProcess(AggregateItem item, TemplateType type) {
	}

	@Override
	public void WebAppflowProcess(AggregateItem item, TemplateType type) {
	}

	/**
	 * The reserved index returns an empty list. n must be non-negative, since a negative n makes
	 * subList throw. The result is a view of the cached list, so changes to it reach the cache.
	 */
	public List<AggregateItem> getTopN(int ifIndex, int n, boolean outboundTraffic) {
		synchronized (this) {
			if (ifIndex == -98760) {
				return new ArrayList<AggregateItem>();
			}
			// Builds lists for every interface, not just ifIndex. getTopNforCoversation and
			// getTopNForApps use the same maps, so whichever query fills them first decides
			// whether the lists are consolidated.
			if (aggregatedInputMap.size() == 0) {
				getSortedList(ifIndex, 0);
			}
			if (aggregatedOutputMap.size() == 0) {
				getSortedList(ifIndex, 1);
			}
			List<AggregateItem> table;
			try {
				table = checkNull(aggregatedInputMap.get(ifIndex));
				if (outboundTraffic)
					table = checkNull(aggregatedOutputMap.get(ifIndex));
				int overall = table.size();
				if (n > overall)
					n = overall;
				// n is clamped to the list size: with 7 entries and n = 10, all 7 are returned.
				return table.subList(0, n);
			} catch (NullPointerException e) {
				System.err.println(" In flows/Out flows is missing for "
						+ ifIndex + " interface");
				return new ArrayList<AggregateItem>();
			}
		}
	}

	/**
	 * Same as getTopN, but a first build fills the caches with consolidated lists from
	 * getSortedListforConvers.
	 */
	public List<AggregateItem> getTopNforCoversation(int ifIndex, int n, boolean outboundTraffic) {
		synchronized (this) {
			if (ifIndex == -98760) {
				return new ArrayList<AggregateItem>();
			}
			if (aggregatedInputMap.size() == 0) {
				getSortedListforConvers(ifIndex, 0);
			}
			if (aggregatedOutputMap.size() == 0) {
				getSortedListforConvers(ifIndex, 1);
			}
			List<AggregateItem> table;
			try {
				table = checkNull(aggregatedInputMap.get(ifIndex));
				if (outboundTraffic)
					table = checkNull(aggregatedOutputMap.get(ifIndex));

				int overall = table.size();
				if (n > overall)
					n = overall;
				return table.subList(0, n);
			} catch (NullPointerException e) {
				System.err.println(" In flows/Out flows is missing for "
						+ ifIndex + " interface");
				return new ArrayList<AggregateItem>();
			}
		}
	}

	// removes items whose reduced group-by elements repeat an earlier item
	private List<AggregateItem> getConsolidateList(int n,
			List<AggregateItem> table) {
		// Holds the reduced-key hashes seen so far; indexedList collects the positions of repeats
		// in ascending order.
		List<Integer> list = new ArrayList<Integer>();
		List<Integer> indexedList = new ArrayList<Integer>();
		List<AggregateItem> localList = null;
		// When n is below the size, only the first n positions are scanned for repeats.
		if (table.size() == n) {
			localList = table;
		} else {
			localList = table.subList(0, n);
		}
		for (int i = 0; i < localList.size(); i++) {
			AggregateItem item = localList.get(i);
			Object[] array = null;

			// Five-element keys are compared whole. Three-element keys reduce to their first two
			// as strings, and any other length reduces to the first element. So (A,B,x) and
			// (A,B,y) count as one, and only the earlier, higher-ranked item survives.
			if (item.getGroupByElements().length == 5)
				array = item.getGroupByElements();

			else if (item.getGroupByElements().length == 3) {
				Object[] array2 = new Object[2];
				array2[0] = item.getGroupByElements()[0].toString();
				array2[1] = item.getGroupByElements()[1].toString();
				array = array2;
			} else {
				Object[] array2 = new Object[1];
				array2[0] = item.getGroupByElements()[0].toString();
				array = array2;
			}

			int arrayhash = Arrays.hashCode(array);
			if (list.contains(arrayhash))
				indexedList.add(i);
			else
				list.add(arrayhash);
		}
		// indices shift left by one after each removal
		for (int i = 0; i < indexedList.size(); i++) {
			// Subtracting i unboxes to int, so remove(int) by position is chosen over
			// remove(Object). Repeats at 2 and 5 remove index 2, then index 4.
			table.remove((indexedList.get(i) - i));

		}
		return table;
	}

	/**
	 * Only interfaces that received positive-totalOctets items appear, in Hashtable iteration
	 * order, which is unspecified.
	 */
	public int[] getInterfaceIDs() {
		int[] interfaceIds = null;

		final Set<Integer> set = totalCounterTable.keySet();
		Integer[] tempSet = totalCounterTable.keySet().toArray(
				new Integer[set.size()]);
		// convert from Integer[] to int[]
		interfaceIds = new int[tempSet.length];
		int count = 0;
		for (Integer key : tempSet) {
			interfaceIds[count] = key;
			count++;
		}
		return interfaceIds;

	}

	public long getTotalIfOctets() {
		long total = 0;
		for (Integer ifxIndex : totalCounterTable.keySet()) {
			long[] totalTable = totalCounterTable.get(ifxIndex);
			// With totals {in 100, out 40} and {in 10, out 0}, the result is 150.
			total += totalTable[0] + totalTable[1];
		}

		return total;
	}

	public long[] getTotalValues(int ifIndex) {
		long[] t = null;
		try {
			// Returns the stored array itself, so caller writes change the totals. An unknown
			// interface gives null from Hashtable.get.
			t = totalCounterTable.get(ifIndex);
		} catch (Exception e) {
			// reply 0s on failure
			t = new long[4];
		}
		return t;
	}

	public List<AggregateItem> getSortedList(int interfaceIndex, int requestedFrom) {

		Hashtable<Integer, Map<Integer, AggregateItem>> table;
		Map<Integer, List<AggregateItem>> localAggregatedMap;
		// requestedFrom 1 selects output data; any other value selects input data.
		if (requestedFrom == 1) {
			table = ifIndexOutPutTrafficTable;
			localAggregatedMap = aggregatedOutputMap;

		} else {
			table = ifIndexInputTrafficTable;
			localAggregatedMap = aggregatedInputMap;
		}

		synchronized (this) {
			if (localAggregatedMap.size() == 0) {
				// if it is first time to request aggregated data for IN/OUT
				// traffic
				for (Integer interfacId : table.keySet()) {
					Map<Integer, AggregateItem> inputTrafficTable = table
							.get(interfacId);

					List<AggregateItem> sortedList = new ArrayList<AggregateItem>(
							inputTrafficTable.values());

					// The order comes from AggregateItem's own compareTo, and the top-N slices
					// take their leading entries from it.
					Collections.sort(sortedList);

					localAggregatedMap.put(interfacId, sortedList);
				}
			}
			if (requestedFrom == 1)
				aggregatedOutputMap = localAggregatedMap;
			else
				aggregatedInputMap = localAggregatedMap;

			// The returned list is the cached one, or a new empty list when the interface has no
			// entries.
			List<AggregateItem> list = localAggregatedMap.get(interfaceIndex);
			if (list == null) {
				list = new ArrayList<AggregateItem>();
			}

			return list;
		}
	}
	
	public List<AggregateItem> getSortedListforConvers(int interfaceIndex, int requestedFrom) {

		Hashtable<Integer, Map<Integer, AggregateItem>> table;
		Map<Integer, List<AggregateItem>> localAggregatedMap;
		if (requestedFrom == 1) {
			table = ifIndexOutPutTrafficTable;
			localAggregatedMap = aggregatedOutputMap;

		} else {
			table = ifIndexInputTrafficTable;
			localAggregatedMap = aggregatedInputMap;
		}

		synchronized (this) {
			if (localAggregatedMap.size() == 0) {
				// if it is first time to request aggregated data for IN/OUT
				// traffic
				for (Integer interfacId : table.keySet()) {
					Map<Integer, AggregateItem> inputTrafficTable = table
							.get(interfacId);

					List<AggregateItem> sortedList = new ArrayList<AggregateItem>(
							inputTrafficTable.values());

					Collections.sort(sortedList);
					
					// Each list is sorted before it is consolidated, so the entry kept for each
					// reduced key is the one that sorts first.
					sortedList = getConsolidateList(sortedList.size(), sortedList);

					localAggregatedMap.put(interfacId, sortedList);
				}
			}
			if (requestedFrom == 1)
				aggregatedOutputMap = localAggregatedMap;
			else
				aggregatedInputMap = localAggregatedMap;

			List<AggregateItem> list = localAggregatedMap.get(interfaceIndex);
			if (list == null) {
				list = new ArrayList<AggregateItem>();
			}

			return list;
		}
	}

	/**
	 * Concatenates the interface's input and output lists, then merges them by full group-by key.
	 * With input (in 100, out 0) and output (in 0, out 60) for one key, this yields one entry with
	 * in 100 and out 60.
	 */
	public List<AggregateItem> getTopNForApps(int ifIndex, int n) {
		synchronized (this) {
			if (ifIndex == -98760) {
				return new ArrayList<AggregateItem>();
			}
			if (aggregatedInputMap.size() == 0) {
				getSortedList(ifIndex, 0);
			}
			if (aggregatedOutputMap.size() == 0) {
				getSortedList(ifIndex, 1);
			}
			List<AggregateItem> table;
			try {

				// in list plus out list, to be aggregated
				List<AggregateItem> outTraffic = new ArrayList<AggregateItem>(
						checkNull(aggregatedInputMap.get(ifIndex)));
				outTraffic.addAll(checkNull(aggregatedOutputMap.get(ifIndex)));
				// aggregate

				table = aggregationForApps(ifIndex, outTraffic);

				int overall = table.size();
				if (n > overall)
					n = overall;
				return table.subList(0, n);
			} catch (NullPointerException e) {
				e.printStackTrace();
				System.err.println(" In flows/Out flows is missing for "
						+ ifIndex + " interface");
				return new ArrayList<AggregateItem>();
			}
		}
	}

	private List<AggregateItem> checkNull(List<AggregateItem> localList) {
		// Lets unknown interfaces behave as having no flows instead of null.
		if (localList != null)
			return localList;
		else
			return new ArrayList<AggregateItem>();
	}

	private List<AggregateItem> aggregationForApps(int ifIndex,
			List<AggregateItem> sortedList) {
		AggregateItem previousItem;
		// Holds a single outer entry, keyed by ifIndex, whose map is keyed by the hash of the full
		// group-by elements.
		Hashtable<Integer, Map<Integer, AggregateItem>> appsAggregatedTable = new Hashtable<Integer, Map<Integer, AggregateItem>>();
		int hashcode = 0;

		for (AggregateItem item : sortedList) {
			int arrayhash = Arrays.hashCode(item.getGroupByElements());

			Map<Integer, AggregateItem> table = appsAggregatedTable
					.get(ifIndex);
			if (table != null) {
				if (table.containsKey(arrayhash)) {
					// Sums go into fresh AggregateItem copies, so items in the cached sorted lists
					// keep their values.
					previousItem = table.get(arrayhash);
					previousItem.setInOctets(previousItem.getInOctets()
							+ item.getInOctets());
					previousItem.setInPackets(previousItem.getInPackets()
							+ item.getInPackets());
					previousItem.setOutOctets(previousItem.getOutOctets()
							+ item.getOutOctets());
					previousItem.setOutPackets(previousItem.getOutPackets()
							+ item.getOutPackets());

				} else { // no previous item with these group-by elements
					item.setInOctets(item.getInOctets());
					item.setInPackets(item.getInPackets());
					item.setOutOctets(item.getOutOctets());
					item.setOutPackets(item.getOutPackets());
					
					table.put(arrayhash, new AggregateItem(item
							.getGroupByElements(), item.getInPackets(), item
							.getInOctets(), item.getOutPackets(), item
							.getOutOctets(), item.getInput(), item.getOutput(),
							item.totalOctets));
				}

			} else {
				table = new HashMap<Integer, AggregateItem>();
				item.setInOctets(item.getInOctets());
				item.setInPackets(item.getInPackets());
				item.setOutOctets(item.getOutOctets());
				item.setOutPackets(item.getOutPackets());
				table.put(arrayhash, new AggregateItem(item.getGroupByElements(),
						item.getInPackets(), item.getInOctets(),
						item.getOutPackets(), item.getOutOctets(), item
								.getInput(), item.getOutput(), item.totalOctets));
				appsAggregatedTable.put(ifIndex, table);
			}

		}
		// If the input list is empty, no map is created and table is null here; getTopNForApps
		// catches the resulting NullPointerException, logs it and returns an empty list.
		Map<Integer, AggregateItem> table = appsAggregatedTable.get(ifIndex);
		List<AggregateItem> topn = new ArrayList<AggregateItem>(table.values());
		Collections.sort(topn);
		return topn;
	}

}
