/*
 * Builds one row of nine PVS-accelerator measures for the reporting guest from the metric table
 * stored under its ":PVSAccelerator" key. Keys are matched case-insensitively, and byte counters
 * pass through convertBytes. A hit ratio is derived from the read counts. Any measure left unset
 * keeps the -5.0 default, and an exception is printed with no row added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenPVSAccTest extends XenGuestTestBase{
	public XenPVSAccTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;		
	}
	
	@Override
	public void computeMeasures(Hashtable snapmeasure) {
		// -5.0 is the default for every measure; it reaches the row whenever its key is absent or
		// maps to null.
		double evicted = -5.0;
		double read_hits = -5.0;
		double read_misses = -5.0;
		double read_total = -5.0;
		double traffic_client_sent = -5.0;
		double traffic_server_sent = -5.0;
		double traffic_proxy_saved = -5.0;
		double space_utilization = -5.0;
		double hit_ratio = -5.0;

		try {
			// A failed collection is only logged; the method still reads whatever table is
			// present.
			if(!collectMetrics()){
				System.out.println("[XenPVSAccTest] Error in getting metrics");
			}
			String pvs_hash = reportingName+":PVSAccelerator";
			Hashtable pvsAccelerator = (Hashtable)measureListTable.get(pvs_hash);
			
			if(pvsAccelerator != null && pvsAccelerator.size() != 0){
				Enumeration keys = pvsAccelerator.keys();
				while(keys.hasMoreElements()){
					String key = (String)keys.nextElement();
					if(key != null && key.trim().length() != 0) {
						if(key.equalsIgnoreCase("pvsaccelerator_evicted")) {											
							Double val = (Double) pvsAccelerator.get(key);
							evicted = val == null ? -5.0 : val.doubleValue();
							evicted = convertBytes(evicted);
						} else if(key.equalsIgnoreCase("pvsaccelerator_read_hits")) {
							Double val = (Double) pvsAccelerator.get(key);
							read_hits = val == null ? -5.0 : val.doubleValue();					
						} else if(key.equalsIgnoreCase("pvsaccelerator_read_misses")) {
							Double val = (Double) pvsAccelerator.get(key);
							read_misses = val == null ? -5.0 : val.doubleValue();
						} else if(key.equalsIgnoreCase("pvsaccelerator_read_total")) {
							Double val = (Double) pvsAccelerator.get(key);
							read_total = val == null ? -5.0 : val.doubleValue();
						} else if(key.equalsIgnoreCase("pvsaccelerator_traffic_client_sent")) {
							Double val = (Double) pvsAccelerator.get(key);
							traffic_client_sent = val == null ? -5.0 : val.doubleValue();
							traffic_client_sent = convertBytes(traffic_client_sent);
						} else if(key.equalsIgnoreCase("pvsaccelerator_traffic_server_sent")) {
							Double val = (Double) pvsAccelerator.get(key);
							traffic_server_sent = val == null ? -5.0 : val.doubleValue();
							traffic_server_sent = convertBytes(traffic_server_sent);					
						} else if(key.equalsIgnoreCase("pvsaccelerator_traffic_proxy_saved")) {
							Double val = (Double) pvsAccelerator.get(key);
							traffic_proxy_saved = val == null ? -5.0 : val.doubleValue();
							traffic_proxy_saved = convertBytes(traffic_proxy_saved);
						} else if(key.equalsIgnoreCase("pvsaccelerator_space_utilization")) {
							Double val = (Double) pvsAccelerator.get(key);
							space_utilization = val == null ? -5.0 : val.doubleValue();
						}											
					}
				}
				// Example: 30 hits of 120 reads gives 25.0; with no reads, or with reads but zero
				// hits, the ratio stays -5.0.
				if(read_total <= 0.0) {
					hit_ratio = -5.0;
				} else if(read_hits > 0.0 && read_total > 0.0) {
					hit_ratio = (read_hits / read_total) * 100;
				}
				// Caps the ratio, since hits above the total would otherwise give values over 100.
				if(hit_ratio > 100.0) {
					hit_ratio = 100.0;
				}
				// The order of these adds fixes the measure order: read_total comes before
				// read_hits, and hit_ratio sits fifth.
				ArrayList rowData = new ArrayList();
				rowData.add(new Double(evicted));
				rowData.add(new Double(read_total));
				rowData.add(new Double(read_hits));
				rowData.add(new Double(read_misses));
				rowData.add(new Double(hit_ratio));
				rowData.add(new Double(traffic_client_sent));
				rowData.add(new Double(traffic_server_sent));
				rowData.add(new Double(traffic_proxy_saved));
				rowData.add(new Double(space_utilization));
				addNewMeasure(rowData);
			}					
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Divides positive values by 1024, so 2048 becomes 2.0; zero and the -5.0 default pass through
	 * unchanged.
	 */
	public double convertBytes(double value){
		double result = 0.0;
		if(value > 0){
			result = value / 1024;
		} else {
			result = value;
		}
		return result;
	}
}
