/*
 * Estimates total CPU capacity in MHz. It sums every "cpu MHz" value in /proc/cpuinfo, then
 * multiplies the sum by the count on the first line containing " cores" in
 * /proc/vmware/sched/ncpus, and returns -1.0 if either file cannot be read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

public class EsxHardware {
	public static void main(String args[]) {
		System.out.println(getCpuMhz());
	}
	
	public static double getCpuMhz() {
		
		BufferedReader br = null;
		double mhz = 0.0;
		int core = 0;
			
		try {
			br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("processor")) {
					core++;
				} else if (line.startsWith("cpu MHz")) {
					int inx = line.indexOf(":");
					if (inx < 0) {
						continue;
					}
					String mh = line.substring(inx+1).trim();
					double mhzd = 0.0;
					try {
						// Values that do not parse are skipped; two lines of 2000 give 4000.
						mhz += Double.parseDouble(mh);			
					} catch (Exception ignore) {
						
					}
				}
			}
			br.close();
			br = null;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ignore) {
				
			}
			return -1.0;
			
		}
		
		try {
			br = new BufferedReader(new FileReader("/proc/vmware/sched/ncpus"));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				int cor = line.indexOf(" cores");
				if (cor < 0) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line);
				String token = st.nextToken();
				double coredb = 0;
				try {
					// The count is the line's first token, so "4 cores" turns 4000 into 16000; if
					// the token is not a number, the sum is returned unmultiplied.
					coredb = Double.parseDouble(token);
					System.out.println("cores " + coredb);
					mhz = mhz*coredb;
				} catch (Exception ignore) {
					
				}
				// only the first " cores" line is used
				break;
			}
			br.close();
		} catch (Exception e) {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ignore) {
				
			}
			return -1.0;
			
		}	
		
		return mhz;
	}
}
