/*
 * Reports three values per backup job, namely a status code, the duration in minutes and the size,
 * from the job table VeeamBackupTestBase publishes for this reportingName. computeMeasures first
 * calls collectMetrics, which may skip the run and leave the previous table, then adds one measure
 * row per job name. Values that are absent or unparsable stay -5. totalList_DD keeps each job's
 * raw field table from the latest pass and is cleared at the start of each pass and by freeTest.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VeeamJobDetTest extends VeeamBackupTestBase {
	public Hashtable totalList_DD = new Hashtable();
	public VeeamJobDetTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest(){
			totalList_DD = new Hashtable();
	}
	
	/**
	 * Compute the metrics. 
	 * 1. Status, 2. Duration, 3. Size
	 */
	@Override
	public void computeMeasures( Hashtable props ) {
		totalList_DD = new Hashtable();
		
		try {
			//Collect metrics
			collectMetrics();
			
			Hashtable InstancewiseHT = (Hashtable)VeeamBackupTestBaseHash.get(reportingName + ":VJobStatusDetails");
			if((InstancewiseHT == null) || (InstancewiseHT.size() == 0))
			{
				return;
			}
			Enumeration allInstances = InstancewiseHT.keys();
			while(allInstances.hasMoreElements())
			{
				String tt = (String)allInstances.nextElement();
				if((tt == null) || (tt.trim().length() == 0))
				{
					continue;
				}
				tt = tt.trim();
				Hashtable tmpHT = (Hashtable)InstancewiseHT.get(tt);
				if((tmpHT == null) || (tmpHT.size() == 0))
				{
					continue;
				}
				double jobStatus = -5;
				double jobDuration = -5;
				double jobSize = -5;
				// Maps Success to 4, Failed to 0, Warning to 1 and Pending to 2; any other text,
				// including the "" stored for short lines, keeps -5.
				if(tmpHT.containsKey("Status"))
				{
					String tmpJobStatus = (String)tmpHT.get("Status");
					if(tmpJobStatus.equalsIgnoreCase("Success")) {
						jobStatus = 4;
					} else if(tmpJobStatus.equalsIgnoreCase("Failed")) {
						jobStatus = 0;
					} else if(tmpJobStatus.equalsIgnoreCase("Warning")) {
						jobStatus = 1;
					} else if(tmpJobStatus.equalsIgnoreCase("Pending")) {
						jobStatus = 2;
					} else if(tmpJobStatus.equalsIgnoreCase("Inprogess")) {
						jobStatus = 3;
					} 
				}
				if(tmpHT.containsKey("Duration"))
				{
					String tmpDuration = (String)tmpHT.get("Duration");
					try {
						StringTokenizer st = new StringTokenizer(tmpDuration,":");
						// Needs exactly three parts: "01:30:30" gives 3600 + 1800 + 30 = 5430
						// seconds, which is 90.5 minutes.
						if(st.countTokens() == 3) {
							double h1 = 3600*EgLangInfo.getDoubleValue(st.nextToken().trim());
							double min = 60*EgLangInfo.getDoubleValue(st.nextToken().trim());
							double sec = EgLangInfo.getDoubleValue(st.nextToken().trim());
							jobDuration = (h1 + min + sec)/60.00;
						}
					}catch(Exception ex) {
						jobDuration = -5;
					}
				}
				if(tmpHT.containsKey("Size"))
				{
					String tmpSize = (String)tmpHT.get("Size");
					try {
							// The size is taken in whatever units the script prints.
							jobSize = EgLangInfo.getDoubleValue(tmpSize);
					}catch(Exception ex) {
						jobSize = -5;
					}
				}
				
				totalList_DD.put(tt,tmpHT);
				ArrayList metrics = new ArrayList();
				metrics.add(new Double(jobStatus));
				metrics.add(new Double(jobDuration));
				metrics.add(new Double(jobSize));
				// One row per job, in the order status, duration, size.
				addNewMeasure(tt,metrics);
			}
		}catch(Exception ae){
			// Any exception stops the loop after logging under this.entity; rows already added
			// stay.
			String error = EgInstallInfo.getStackTraceAsString(ae);
			logToErrorFile("ERROR", this.entity, error);
		}
   	}
	
}
