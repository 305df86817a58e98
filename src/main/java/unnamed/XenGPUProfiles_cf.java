/*
 * Produces GPU profile configuration rows from the cached table stored under reportingName +
 * ":GPUProfiles". That table has the same GPU-to-instance nesting as the overview test, but with
 * seven Long values per instance. Each instance becomes a measure named with the same GPU name
 * shortening plus ":" and the instance key, holding seven strings in which missing or negative
 * values show as "-". configError is set when metrics cannot be collected or an exception occurs,
 * while an empty table just returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenGPUProfiles_cf extends XenConfigTestBase {

	public XenGPUProfiles_cf(String args[]) {

		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable mData) {

		String gpuName = null;

		Hashtable groupDetailsHash = null;

		try {

			if (!collectMetrics()) {

				System.out.println("[" + entity + "] metrics not collected");				
				configError = true;
				return;
			}
			
			groupDetailsHash = (Hashtable) cacheMeasures.get(reportingName+":GPUProfiles");

			if (groupDetailsHash == null || groupDetailsHash.size() == 0) {

				System.out.println("[" + entity + "] reportingName: " + reportingName + " groupDetailsHash object is null or size is zero. So return! ");

				return;
			}

			Enumeration dataKeys = groupDetailsHash.keys();

			while (dataKeys.hasMoreElements()) {

				String keyInstance = (String) dataKeys.nextElement();

				gpuName = keyInstance;

				Hashtable dataHash = (Hashtable) groupDetailsHash.get(keyInstance);

				if (dataHash == null || dataHash.size() == 0)
					continue;

				int index = gpuName.indexOf("NVIDIA Corporation");
				int eIndex = gpuName.indexOf("GPU");

				if (index > -1 && eIndex > -1) {

					gpuName = gpuName.substring(index + 19, eIndex).trim();
				} else if (gpuName.length() > 125) {

					gpuName = gpuName.substring(0, 124).trim();
				}

				Enumeration innerKeys = dataHash.keys();

				while (innerKeys.hasMoreElements()) {

					String key = (String) innerKeys.nextElement();					

					ArrayList dataVal = (ArrayList) dataHash.get(key);

					// Lists with fewer than seven values are skipped.
					if (dataVal == null || dataVal.size() < 7)
						continue;

					Long fbc_size=(Long)dataVal.get(0);
					Long total_fbc_size=(Long)dataVal.get(1);
					Long fbc_session_count=(Long)dataVal.get(2);
					Long average_fbc_latency=(Long)dataVal.get(3);
					Long session_fps=(Long)dataVal.get(4);
					Long capture_fps=(Long)dataVal.get(5);
					Long encode_fps=(Long)dataVal.get(6);
					
					long data[] = new long[7];

					data[0] = fbc_size != null ? fbc_size.longValue() : -5;
					data[1] = total_fbc_size != null ? total_fbc_size.longValue() : -5;
					data[2] = fbc_session_count != null ? fbc_session_count.longValue() : -5;
					// Held as a double so the division below keeps fractions: 3145728 becomes 3.0
					// and prints as "3.0", and 0 prints as "0.0".
					double average_fbc_latency_value = average_fbc_latency != null ? average_fbc_latency.doubleValue() : -5;
					data[4] = session_fps != null ? session_fps.longValue() : -5;
					data[5] = capture_fps != null ? capture_fps.longValue() : -5;
					data[6] = encode_fps != null ? encode_fps.longValue() : -5;

					String fbc_size_out = "-";
					String total_fbc_size_out = "-";
					String fbc_session_count_out = "-";
					String average_fbc_latency_out = "-";
					String session_fps_out = "-";
					String capture_encode_fps_out = "-";

					// Only non-negative values are printed, so the -5 given to nulls, or any
					// negative source value, shows as "-".
					if (data[0] >= 0)
					{
						fbc_size_out = data[0]+"";
					}
					if (data[1] >= 0)
					{
						total_fbc_size_out = data[1]+"";
					}				
					if (data[2] >= 0)
					{
						fbc_session_count_out = data[2]+"";
					}

					//Value in Bytes - Converted to MB
					if (average_fbc_latency_value > 0)
						average_fbc_latency_value = average_fbc_latency_value/(1024*1024);

					if (average_fbc_latency_value >= 0)
					{
						average_fbc_latency_out = average_fbc_latency_value+"";
					}				
					if (data[4] >= 0)
					{
						session_fps_out = data[4]+"";
					}

					// Capture and encode rates are joined into one field only when both are
					// non-negative, so 30 and 60 give "30x60".
					if (data[5] >= 0 && data[6] >= 0)
					{
						capture_encode_fps_out = data[5]+"x"+data[6];
					}

					String measureName = gpuName + ":" + key;

					// Passthrough instances blank the latency, session rate and capture/encode
					// fields but keep the frame buffer sizes and the session count.
					if (measureName.indexOf(":passthrough") > -1) {

						average_fbc_latency_out = "-";
						session_fps_out = "-";
						capture_encode_fps_out = "-";
					}

					// The session count string fills both the third and the sixth slots.
					ArrayList temp1 = new ArrayList();
					temp1.add(fbc_size_out);
					temp1.add(total_fbc_size_out);
					temp1.add(fbc_session_count_out);
					temp1.add(average_fbc_latency_out);
					temp1.add(session_fps_out);
					temp1.add(fbc_session_count_out);
					temp1.add(capture_encode_fps_out);

					addNewMeasure(measureName, temp1);
				}
			}

		} catch (Exception e) {
			// Any exception, including a failed cast or an out-of-range substring in the name
			// shortening, stops the remaining instances and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time" + e);	
			configError = true;
		}
	}

	public static void main(String args[]) {

		XenGPUProfiles_cf test = new XenGPUProfiles_cf(args);

		Hashtable mData = new Hashtable();

		test.computeMeasures(mData);
	}
}
