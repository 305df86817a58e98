package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class collects the container performance metrics</p>
 * 
 */

public class DockContPerfTest extends DockerBase {

	/**
	 * Top-container process id lists keyed by container name, not id, because the DD class looks
	 * entries up by the name taken from the test result.
	 */
	Hashtable TopID_DD = new Hashtable();
	Hashtable ht_CPUListDD = new Hashtable();
	Hashtable ht_MemListDD = new Hashtable();
	/**
	 * Raw metrics from the previous run, keyed by container id; every delta and rate in
	 * computeMeasures is taken against this snapshot.
	 */
	Hashtable ht_previousDataHash = new Hashtable();
	/**
	 * The first run with data only stores a baseline, so no container measures are reported until
	 * the second run.
	 */
	boolean isFirstTime = true;
	long lastTestRunTimeInNano = 0;
	EgTesterInfo e = new EgTesterInfo("agent");
	String fieldSep = e.getDDSeparator1();
	String resultSep = e.getDDSeparator2();
	/**
	 * Divisor for per-process CPU values; stays 1 until a container reports a non-empty
	 * percpu_usage list, and then keeps the last count seen across runs.
	 */
	int numberOfProc = 1;

	/**
	 * Constructor for DockContPerfTest.</p>
	 * 
	 * @param args
	 *            an array of {@link String} objects
	 */
	public DockContPerfTest(String[] args) {
		super(args);
		// measures are reported per container as dynamic measures
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * This method wraps the collected container performance data to a collection object</p>
	 * 
	 * @param parameters
	 *            a {@link Hashtable} object
	 */
	public void computeMeasures(Hashtable parameters) {
		// The DD tables are rebuilt on each run so that entries for containers that have gone away
		// are not reported again.
		TopID_DD = new Hashtable();
		ht_CPUListDD = new Hashtable();
		ht_MemListDD = new Hashtable();
		long currentTimeInNano = System.nanoTime();
		// An empty or null result returns before the baseline and timestamp are touched, so the
		// next delta spans back to the last run that had data.
		Hashtable currentDataHash = getContainerPerfMetrics();
		// currentDataHash : { $CONTAINER_ID=Hashtable{$KEYNAME=$VALUE}, .... }
		if (currentDataHash == null || currentDataHash.size() == 0) {
			// no container metrics available, so return
			return;
		}
		if (isFirstTime) {
			// Shallow clone: the per-container inner tables are shared with currentDataHash, which
			// holds because a fresh table is fetched on every run.
			ht_previousDataHash = (Hashtable)currentDataHash.clone();
			isFirstTime = false;
			lastTestRunTimeInNano = currentTimeInNano;
			return;
		}

		Hashtable TopID = getTopContainersPID();
		ArrayList CpuList = getContainerCPUList();
		ArrayList MemList = getContainerMemList();
		// Elapsed time in nanoseconds; the rate formulas below divide by timeSinceLastTest, which
		// is not this local, so that divisor's unit is what the rates depend on.
		long timeSinceLastTestInNano = currentTimeInNano - lastTestRunTimeInNano;

		// prepare the measures
		Hashtable containerID_Name = helper.getContainerIdNameMap(); // mapping of container id to container name
		Hashtable containerInfo = helper.getAllContainers(); // container details keyed by container id

		Enumeration enum1 = currentDataHash.keys();
		String percpu_usage = "";
		while (enum1.hasMoreElements()) {
			String contID = (String)enum1.nextElement();
			// Containers without a previous sample are skipped for this run and get a baseline
			// when the snapshot is replaced at the end.
			if(contID == null)continue;
			Hashtable currentHash = (Hashtable)currentDataHash.get(contID);
			if (currentHash == null || currentHash.size() == 0)
				continue;
			Hashtable previousHash = (Hashtable)ht_previousDataHash.get(contID);
			if (previousHash == null || previousHash.size() == 0)
				continue;
			String contName = null;
			if (containerID_Name != null && containerID_Name.containsKey(contID))
				contName = (String)containerID_Name.get(contID);
			if (contName == null)
				contName = contID; // if container name is not available, show container ID instead
			if (TopID != null && TopID.size() > 0 && TopID.containsKey(contID)) {
				ArrayList value = (ArrayList)TopID.get(contID);
				TopID_DD.put(contName,value);	
			}
			// -5 marks a measure that could not be computed; it passes through every guard below
			// because the conversions only run on values >= 0 or > 0.
			double ContSizeinMB = -5;
			double netMeasure_rx_bytes = -5;
			double netMeasure_rx_packets = -5;
			double netMeasure_rx_errors = -5;
			double netMeasure_rx_dropped = -5;
			double netMeasure_tx_bytes = -5;
			double netMeasure_tx_packets = -5;
			double netMeasure_tx_errors = -5;
			double netMeasure_tx_dropped = -5;

			double measure_total_usage = -5;
			double measure_usage_in_kernelmode = -5;
			double measure_usage_in_usermode = -5;
			double measure_usage = -5;
			double measure_max_usage = -5;
			double measure_limit = -5;
			double measure_usagePercent = -5;
			double measure_memUsagePercent = -5;
			double measure_total_active_anon = -5;
			double measure_total_active_file = -5;
			double measure_total_cache = -5;
			double measure_total_inactive_anon = -5;
			double measure_total_inactive_file = -5;
			double measure_total_mapped_file = -5;
			double measure_total_pgfault = -5;
			double measure_total_pgmajfault = -5;
			double measure_total_pgpgin = -5;
			double measure_total_pgpgout = -5;
			double measure_total_rss = -5;
			double measure_total_rss_huge = -5;
			double measure_total_swap = -5;
			double measure_total_unevictable = -5;
			double measure_total_writeback = -5;
			double measure_failcnt = -5;
			Double Value = null;

			// compute the rate for network usage
			// net usage rate in bytes = delta of consumption in bytes during the last interval / time interval in seconds
			// convert to net usage rate in mbps multiply the above by 8 and divide by 1048576
			netMeasure_rx_bytes = getDiffValue("rx_bytes", previousHash, currentHash);
			// Worked example: a delta of 2,621,440 bytes over a 10 second interval gives 2,621,440
			// * 8 / 1,048,576 / 10 = 2 Mbps.
			if (netMeasure_rx_bytes >= 0)
				netMeasure_rx_bytes = ((netMeasure_rx_bytes * 8) / (1024 * 1024)) / timeSinceLastTest;
			netMeasure_rx_packets = getDiffValue("rx_packets", previousHash, currentHash);
			if (netMeasure_rx_packets >= 0)
				netMeasure_rx_packets = netMeasure_rx_packets / timeSinceLastTest;
			netMeasure_rx_errors = getDiffValue("rx_errors", previousHash, currentHash);
			// Error and drop counts stay raw deltas per interval and are not divided by time.
			netMeasure_rx_dropped = getDiffValue("rx_dropped", previousHash, currentHash);
			netMeasure_tx_bytes = getDiffValue("tx_bytes", previousHash, currentHash);
			if (netMeasure_tx_bytes >= 0)
				netMeasure_tx_bytes = ((netMeasure_tx_bytes * 8) / (1024 * 1024)) / timeSinceLastTest;
			netMeasure_tx_packets = getDiffValue("tx_packets", previousHash, currentHash);
			if (netMeasure_tx_packets >= 0)
				netMeasure_tx_packets = netMeasure_tx_packets / timeSinceLastTest;
			netMeasure_tx_errors = getDiffValue("tx_errors", previousHash, currentHash);
			netMeasure_tx_dropped = getDiffValue("tx_dropped", previousHash, currentHash);

			// cpu measures
			double dif_system_cpu_usage = -5;
			measure_total_usage = getDiffValue("total_usage", previousHash, currentHash);
			dif_system_cpu_usage = getDiffValue("system_cpu_usage", previousHash, currentHash);
			ArrayList percpu_usageList = (ArrayList)currentHash.get("percpu_usage");
			if (percpu_usageList != null && percpu_usageList.size() > 0) {
				// The per-CPU list size is read only from the current sample; an empty or missing
				// list keeps the count from an earlier run.
				numberOfProc = percpu_usageList.size(); // retrieve number of processors
			}
			measure_usage_in_kernelmode = getDiffValue("usage_in_kernelmode", previousHash, currentHash);
			// Kernel, user and total CPU time are divided by the host system CPU delta; a zero
			// system delta leaves the -5 marker in place. Example: 50 over 1000 gives 5%.
			if (measure_usage_in_kernelmode >= 0 && dif_system_cpu_usage > 0)
				measure_usage_in_kernelmode = (measure_usage_in_kernelmode / dif_system_cpu_usage) * 100;
			measure_usage_in_usermode = getDiffValue("usage_in_usermode", previousHash, currentHash);
			if (measure_usage_in_usermode >= 0 && dif_system_cpu_usage > 0)
				measure_usage_in_usermode = (measure_usage_in_usermode / dif_system_cpu_usage) * 100;
			if (measure_total_usage >= 0 && dif_system_cpu_usage > 0) {
				measure_usagePercent = (measure_total_usage / dif_system_cpu_usage) * 100;
			}

			// memory usage
			measure_usage = getCurrentValue("usage", currentHash);
			measure_max_usage = getCurrentValue("max_usage", currentHash);
			if (measure_max_usage > 0)
				measure_max_usage = measure_max_usage / (1024 * 1024);
			measure_total_active_anon = getDiffValue("total_active_anon", previousHash, currentHash);
			// Only positive values are scaled to MB; a delta of 0 stays 0 and a negative delta is
			// kept unscaled.
			if (measure_total_active_anon > 0)
				measure_total_active_anon = measure_total_active_anon / (1024 * 1024);
			measure_total_active_file = getDiffValue("total_active_file", previousHash, currentHash);
			if (measure_total_active_file > 0)
				measure_total_active_file = measure_total_active_file / (1024 * 1024);
			measure_total_cache = getDiffValue("total_cache", previousHash, currentHash);
			if (measure_total_cache > 0)
				measure_total_cache = measure_total_cache / (1024 * 1024);
			measure_total_inactive_anon = getDiffValue("total_inactive_anon", previousHash, currentHash);
			if (measure_total_inactive_anon > 0)
				measure_total_inactive_anon = measure_total_inactive_anon / (1024 * 1024);
			measure_total_inactive_file = getDiffValue("total_inactive_file", previousHash, currentHash);
			if (measure_total_inactive_file > 0)
				measure_total_inactive_file = measure_total_inactive_file / (1024 * 1024);
			measure_total_mapped_file = getDiffValue("total_mapped_file", previousHash, currentHash);
			if (measure_total_mapped_file > 0)
				measure_total_mapped_file = measure_total_mapped_file / (1024 * 1024);
			measure_total_pgfault = getDiffValue("total_pgfault", previousHash, currentHash);
			measure_total_pgmajfault = getDiffValue("total_pgmajfault", previousHash, currentHash);
			measure_total_pgpgin = getDiffValue("total_pgpgin", previousHash, currentHash);
			measure_total_pgpgout = getDiffValue("total_pgpgout", previousHash, currentHash);
			measure_total_rss = getDiffValue("total_rss", previousHash, currentHash);
			if (measure_total_rss > 0)
				measure_total_rss = measure_total_rss / (1024 * 1024);
			measure_total_rss_huge = getDiffValue("total_rss_huge", previousHash, currentHash);
			if (measure_total_rss_huge > 0)
				measure_total_rss_huge = measure_total_rss_huge / (1024 * 1024);
			measure_total_swap = getDiffValue("total_swap", previousHash, currentHash);
			if (measure_total_swap > 0)
				measure_total_swap = measure_total_swap / (1024 * 1024);
			measure_total_unevictable = getDiffValue("total_unevictable", previousHash, currentHash);
			if (measure_total_unevictable > 0)
				measure_total_unevictable = measure_total_unevictable / (1024 * 1024);
			measure_total_writeback = getDiffValue("total_writeback", previousHash, currentHash);
			if (measure_total_writeback > 0)
				measure_total_writeback = measure_total_writeback / (1024 * 1024);
			measure_failcnt = getDiffValue("failcnt", previousHash, currentHash);
			measure_limit = getCurrentValue("limit", currentHash);
			// The percentage must use the byte values, so it has to be computed before usage and
			// limit are converted to MB. Example: 512 MB used of a 2048 MB limit gives 25%.
			if (measure_usage >= 0 && measure_limit > 0) {
				measure_memUsagePercent = (measure_usage / measure_limit) * 100;
			}
			// convert usage and limit to MB
			if (measure_usage > 0)
				measure_usage = measure_usage / (1024 * 1024);
			if (measure_limit > 0)
				measure_limit = measure_limit / (1024 * 1024);

			// retrieve size of container, if available from hashtable
			if (containerInfo != null && containerInfo.containsKey(contID)) {
				Hashtable value = (Hashtable)containerInfo.get(contID);
				if (value != null && value.containsKey("Size")) {
					String ContainerSize = (String)value.get("Size");
					if (ContainerSize != null) {
						// expected form is "<value> <unit>", e.g. 30.2 MB
						StringTokenizer st = new StringTokenizer(ContainerSize);
						// only the first two tokens are used: the size and its unit
						int ntokens = st.countTokens();
						// If the string is empty or only whitespace, nextToken throws outside the
						// try, so this runs only when Size holds at least one token.
						String sizeString = st.nextToken(); // retrieve first token, should be a size
						try {
							// A size that will not parse leaves ContSizeinMB at -5. Any unit other
							// than KB or GB, such as MB or B, is taken as MB unchanged.
							double tempSize = Double.parseDouble(sizeString);
							if (ntokens >= 2) {
								// unit exists, scale KB and GB to MB
								sizeString = st.nextToken();
								if (sizeString != null && sizeString.trim().equalsIgnoreCase("KB")) {
									tempSize = tempSize / 1024;
								} else if (sizeString != null && sizeString.trim().equalsIgnoreCase("GB")) {
									tempSize = tempSize * 1024;
								}
							}
							ContSizeinMB = tempSize;
						} catch (Exception ex) {
						}
					}
				}
			}

			// block stats
			double blk_read_rate = -5;
			double blk_write_rate = -5;
			double blk_sync_rate = -5;
			double blk_async_rate = -5;
			double blk_total_rate = -5;
			Hashtable currentBlkStats = (Hashtable)currentHash.get("blkio_stats");
			Hashtable previousBlkStats = (Hashtable)previousHash.get("blkio_stats");
			// Block rates need both samples. The loop walks the current keys and reads previous
			// entries by the same key, so a key found only in the earlier sample is not counted.
			if (previousBlkStats != null && previousBlkStats.size() > 0) {
				double prev_blk_read = 0;
				double prev_blk_write = 0;
				double prev_blk_sync = 0;
				double prev_blk_async = 0;
				double prev_blk_total = 0;
				double curr_blk_read = 0;
				double curr_blk_write = 0;
				double curr_blk_sync = 0;
				double curr_blk_async = 0;
				double curr_blk_total = 0;
				// sum the previous and current values over all block stat entries
				Enumeration blk = currentBlkStats.keys();
				while (blk.hasMoreElements()) {
					String key = (String)blk.nextElement();
					Hashtable prev = (Hashtable)previousBlkStats.get(key);
					if (prev != null) {
						if (prev.containsKey("Read")) {
							Double ss = (Double)prev.get("Read");
							prev_blk_read += ss.doubleValue();
						}
						if (prev.containsKey("Write")) {
							Double ss = (Double)prev.get("Write");
							prev_blk_write += ss.doubleValue();
						}
						if (prev.containsKey("Sync")) {
							Double ss = (Double)prev.get("Sync");
							prev_blk_sync += ss.doubleValue();
						}
						if (prev.containsKey("Async")) {
							Double ss = (Double)prev.get("Async");
							prev_blk_async += ss.doubleValue();
						}
						if (prev.containsKey("Total")) {
							Double ss = (Double)prev.get("Total");
							prev_blk_total += ss.doubleValue();
						}
					}
					Hashtable current = (Hashtable)currentBlkStats.get(key);
					if (current != null) {
						if (current.containsKey("Read")) {
							Double ss = (Double)current.get("Read");
							curr_blk_read += ss.doubleValue();
						}
						if (current.containsKey("Write")) {
							Double ss = (Double)current.get("Write");
							curr_blk_write += ss.doubleValue();
						}
						if (current.containsKey("Sync")) {
							Double ss = (Double)current.get("Sync");
							curr_blk_sync += ss.doubleValue();
						}
						if (current.containsKey("Async")) {
							Double ss = (Double)current.get("Async");
							curr_blk_async += ss.doubleValue();
						}
						if (current.containsKey("Total")) {
							Double ss = (Double)current.get("Total");
							curr_blk_total += ss.doubleValue();
						}
					}
				}
				// now compute the difference between current and prev block parameters
				blk_read_rate = getDiffValue("Read", prev_blk_read, curr_blk_read);
				// blkRead rate in megabyte = delta of consumption in bytes during the last interval / time interval in seconds / 1048576
				if (blk_read_rate >= 0)
					blk_read_rate = (blk_read_rate / (1024 * 1024)) / timeSinceLastTest;
				blk_write_rate = getDiffValue("Write", prev_blk_write, curr_blk_write);
				// blkWrite rate in megabyte = delta of consumption in bytes during the last interval / time interval in seconds / 1048576
				if (blk_write_rate >= 0)
					blk_write_rate = (blk_write_rate / (1024 * 1024)) / timeSinceLastTest;
				blk_sync_rate = getDiffValue("Sync", prev_blk_sync, curr_blk_sync);
				// blkSync rate in megabyte = delta of consumption in bytes during the last interval / time interval in seconds / 1048576
				if (blk_sync_rate >= 0)
					blk_sync_rate = (blk_sync_rate / (1024 * 1024)) / timeSinceLastTest;
				blk_async_rate = getDiffValue("Async", prev_blk_async, curr_blk_async);
				// blkAsync rate in megabyte = delta of consumption in bytes during the last interval / time interval in seconds / 1048576
				if (blk_async_rate >= 0)
					blk_async_rate = (blk_async_rate / (1024 * 1024)) / timeSinceLastTest;
				blk_total_rate = getDiffValue("Total", prev_blk_total, curr_blk_total);
				// blkTotal rate in megabyte = delta of consumption in bytes during the last interval / time interval in seconds / 1048576
				if (blk_total_rate >= 0)
					blk_total_rate = (blk_total_rate / (1024 * 1024)) / timeSinceLastTest;
			}
			// prepare dynamic measures
			ArrayList contStatMeasures = new ArrayList();
			// The order of this list is the order of the dynamic measures, and must match the
			// measures defined for this test.
			contStatMeasures.add(new Double(ContSizeinMB));
			contStatMeasures.add(new Double(netMeasure_rx_bytes));
			contStatMeasures.add(new Double(netMeasure_rx_packets));
			contStatMeasures.add(new Double(netMeasure_rx_errors));
			contStatMeasures.add(new Double(netMeasure_rx_dropped));
			contStatMeasures.add(new Double(netMeasure_tx_bytes));
			contStatMeasures.add(new Double(netMeasure_tx_packets));
			contStatMeasures.add(new Double(netMeasure_tx_errors));
			contStatMeasures.add(new Double(netMeasure_tx_dropped));
			contStatMeasures.add(new Double(measure_usagePercent));
			contStatMeasures.add(new Double(measure_usage_in_kernelmode));
			contStatMeasures.add(new Double(measure_usage_in_usermode));
			contStatMeasures.add(new Double(measure_usage));
			contStatMeasures.add(new Double(measure_limit));
			contStatMeasures.add(new Double(measure_memUsagePercent));
			contStatMeasures.add(new Double(measure_max_usage));
			contStatMeasures.add(new Double(measure_total_active_anon));
			contStatMeasures.add(new Double(measure_total_active_file));
			contStatMeasures.add(new Double(measure_total_cache));
			contStatMeasures.add(new Double(measure_total_inactive_anon));
			contStatMeasures.add(new Double(measure_total_inactive_file));
			contStatMeasures.add(new Double(measure_total_mapped_file));
			contStatMeasures.add(new Double(measure_total_pgfault));
			contStatMeasures.add(new Double(measure_total_pgmajfault));
			contStatMeasures.add(new Double(measure_total_pgpgin));
			contStatMeasures.add(new Double(measure_total_pgpgout));
			contStatMeasures.add(new Double(measure_total_rss));
			contStatMeasures.add(new Double(measure_total_rss_huge));
			contStatMeasures.add(new Double(measure_total_swap));
			contStatMeasures.add(new Double(measure_total_unevictable));
			contStatMeasures.add(new Double(measure_total_writeback));
			contStatMeasures.add(new Double(measure_failcnt));
			contStatMeasures.add(new Double(blk_read_rate));
			contStatMeasures.add(new Double(blk_write_rate));
			contStatMeasures.add(new Double(blk_sync_rate));
			contStatMeasures.add(new Double(blk_async_rate));
			contStatMeasures.add(new Double(blk_total_rate));
			addNewMeasure(contName, contStatMeasures);
		}
		// store the current collected data as the last known data
		ht_previousDataHash = (Hashtable)currentDataHash.clone();
		lastTestRunTimeInNano = currentTimeInNano;
		if (CpuList != null && CpuList.size() > 0) {
			// The CPU and memory process tables are left empty when there is no list, because they
			// were reset at the start of the run.
			ht_CPUListDD = getCPUListParsing(CpuList);
		}
		if (MemList != null && MemList.size() > 0) {
			ht_MemListDD = getMemListParsing(MemList);
		}
	}

	/**
	 * free old dynamic data</p>
	 */
	public void freeTest() {
		// Only the DD tables are cleared; the previous snapshot and timestamp are kept for the
		// next delta.
		TopID_DD.clear();
		ht_CPUListDD.clear();
		ht_MemListDD.clear();
	}

	/**
	 * Compute time difference of performance metrics values</p>
	 * 
	 * @param varName
	 *            a {@link String} object
	 * @param hash1
	 *            a {@link Hashtable} object
	 * @param hash2
	 *            a {@link Hashtable} object
	 * @return a double
	 */
	public double getDiffValue(String varName, Hashtable hash1, Hashtable hash2) {
		double diffValue = -5;
		if (varName == null)
			return diffValue;
		double hashval1 = -5;
		double hashval2 = -5;
		Double value = null;
		// retrieve each hashtable value for the given key
		value = (Double)hash1.get(varName);
		if (value != null)
			hashval1 = value.doubleValue();
		value = (Double)hash2.get(varName);
		if (value != null)
			hashval2 = value.doubleValue();
		// A missing key yields -5 and any negative input yields -5, so a delta is produced only
		// when both samples exist. A counter reset can still give a negative delta.
		if (hashval1 >= 0 && hashval2 >= 0)
			diffValue = hashval2 - hashval1;
		return diffValue;
	}

	/**
	 * Compute time difference of performance metrics values</p>
	 * 
	 * @param varName
	 *            a {@link String} object
	 * @param val1
	 *            a double
	 * @param val2
	 *            a double
	 * @return a double
	 */
	public double getDiffValue(String varName, double val1, double val2) {
		double diffValue = -5;
		if (varName == null)
			return diffValue;
		double hashval1 = -5;
		double hashval2 = -5;
		if (val1 >= 0)
			hashval1 = val1;
		if (val2 >= 0)
			hashval2 = val2;
		if (hashval1 >= 0 && hashval2 >= 0)
			diffValue = hashval2 - hashval1;
		return diffValue;
	}

	/**
	 * Get current value parameter of container performance metrics</p>
	 * 
	 * @param varName
	 *            a {@link String} object
	 * @param currHash
	 *            a {@link Hashtable} object
	 * @return a double
	 */
	public double getCurrentValue(String varName, Hashtable currHash) {
		double currVal = -5;
		if (varName == null)
			return currVal;
		double hashValue = -5;
		Double value = null;
		// retrieve each hashtable value for the given key
		value = (Double)currHash.get(varName);
		if (value != null)
			hashValue = value.doubleValue();
		// Returns -5 when the key is absent; a key that is present may hold a negative number,
		// which is returned as it is.
		return hashValue;
	}

	/**
	 * Parse container CPU list data</p>
	 * 
	 * @param CpuList
	 *            a {@link ArrayList} object
	 * @return a {@link Hashtable} object
	 */
	public Hashtable getCPUListParsing(ArrayList CpuList) {
		Hashtable ht = new Hashtable();
		int totalsize = CpuList.size();
		for (int i = 0; i < totalsize; i++) {
			String value = (String)CpuList.get(i);
			value = value.trim();
			// Lines are expected as "key size field1 field2..."; a line with fewer than four
			// space-separated parts is skipped.
			int index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String key = value.substring(0, index1);
			value = value.substring(index1);
			if (value != null) {
				value = value.trim();
			}
			index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String sz = value.substring(0, index1);
			value = value.substring(index1);
			if (value != null) {
				value = value.trim();
			}
			index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String s1 = "";
			String s2 = "";
			double d = 0;
			s1 = value.substring(0, index1).trim();
			s2 = value.substring(index1 + 1).trim();
			// If resultSep occurs inside the last field, only the text before it is kept, and
			// resultSep is appended to the third field.
			if (s2.indexOf(resultSep) > 0) {
				s2 = s2.substring(0, s2.indexOf(resultSep)).trim();
				s1 = s1 + resultSep;
			}
			if (sz != null) {
				// A size that is not numeric throws a NumberFormatException, which ends the
				// parsing of the whole list.
				d = Double.parseDouble(sz);
				// Entries whose value is exactly 0 are left out. The rest are divided by the
				// processor count and rounded to 4 places.
				if (d != 0) {
					d = d / numberOfProc;
					value = round(d, 4) + fieldSep + s2 + fieldSep + s1;
					ht.put(key, value);
				}
			}
		}
		return ht;
	}

	/**
	 * Parse memory list data</p>
	 * 
	 * @param MemList
	 *            a {@link ArrayList} object
	 * @return a {@link Hashtable} object
	 */
	public Hashtable getMemListParsing(ArrayList MemList) {
		Hashtable ht = new Hashtable();
		int totalsize = MemList.size();
		for (int i = 0; i < totalsize; i++) {
			String value = (String)MemList.get(i);
			value = value.trim();
			int index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String key = value.substring(0, index1);
			value = value.substring(index1);
			if (value != null) {
				value = value.trim();
			}
			index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String sz = value.substring(0, index1);
			value = value.substring(index1);
			if (value != null) {
				value = value.trim();
			}
			index1 = value.indexOf(" ");
			if (index1 < 0)
				continue;
			String s1 = "";
			String s2 = "";
			double d = 0;
			s1 = value.substring(0, index1).trim();
			s2 = value.substring(index1 + 1).trim();
			if (s2.indexOf(resultSep) > 0) {
				s2 = s2.substring(0, s2.indexOf(resultSep)).trim();
				s1 = s1 + resultSep;
			}
			// Memory values keep the raw size text and are not scaled, unlike the CPU list.
			value = sz + fieldSep + s2 + fieldSep + s1;
			d = Double.parseDouble(sz);
			// Only positive sizes are kept; a size that is not numeric throws and ends parsing of
			// the list.
			if (d > 0) {
				ht.put(key, value);
			}
		}
		return ht;
	}

	/**
	 * Called when the test is run as a standalone java program</p>
	 * 
	 * @param args
	 *            an array of {@link String} objects
	 */
	public static void main(String args[]) {
		DockContPerfTest et = new DockContPerfTest(args);
		Hashtable ht = new Hashtable();
		et.computeMeasures(ht);
	}
}
