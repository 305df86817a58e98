/*
 * Runs per-channel traffic reporting for HDX AppFlow records from one device. The constructor
 * resolves the target host to an IP address, gets a flow analyzer for that device and turns on
 * aggregation by channel ID. Each computeMeasures call runs the analyzer and loads the
 * channel-ID-to-name table. It then copies each aggregated item into the instance fields that
 * uploadMeasures reads. That makes clear, then the field loads, then uploadMeasures the required
 * order for every item. Each channel gets three values: MB transferred, Mbps and percentage of all
 * channel bytes.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AFHDXChannelTest extends GenericTest {

	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator groupByChannelID;


	private String deviceIP;

	/**
	 * The cast applies before the division, so this is measurePeriod divided by 1000 with integer
	 * division: 300000 gives 300. The value sets the analyzer frequency and is the divisor in the
	 * Mbps rate.
	 */
	private int testFrequency = (int) measurePeriod/1000 ;
	/**
	 * Multiplying a byte count by 8/1048576 gives megabits in 1024-based units: 1,048,576 bytes
	 * gives 8.
	 */
	private double bytesToMbits  = (double)8/(1024 * 1024)  ;
	private double bytesToMB = (double)1/(1024 * 1024)  ;

	// Aggregation elements.
	int noOfChannelUpdateRecords=0;
	/**
	 * chId, chBytes and noOfChannelUpdateRecords hold one item at a time for uploadMeasures, while
	 * totalChBytes holds the sum for the whole cycle.
	 */
	int chId = 0;
	long chBytes = 0;
	long totalChBytes = 0;
	/**
	 * Keys are channel IDs as strings and values are display names; the table is reloaded only in
	 * cycles that return items.
	 */
	Hashtable channelType_Name = new Hashtable();

	/**
	 * Constructor of <code>AFHDXChannelTest</code> class
	 * 
	 * @param args arguments to be passed to AFHDXChannelTest test
	 */
	public AFHDXChannelTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true ;
		fixedTestPeriod = true ;

		util = new Util();

		// Setup AppFlow Analyzer...
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(targetHost);
			String str = inetAddress.toString();
			// InetAddress.toString gives "hostname/literal", so keeping the text after "/" leaves
			// only the numeric address.
			deviceIP = str.substring(str.indexOf("/")+1);

		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}


		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP , ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);

		
		//Aggregators
		groupByChannelID = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_CHANNELID_MATRIX);
	}

	@Override
	public void computeMeasures(Hashtable dd) {
		
		// The analyzer must run first so that the aggregator's list holds this cycle's data.
		flowAnalyzer.analyze() ;

		if (groupByChannelID!=null) {
			try {
				List<AggregateItem> list = groupByChannelID.getOriginalList();
				if (list != null){
					if (!list.isEmpty()){
						
					channelType_Name = util.readInifile("ICA_CHANNEL_ID");
					
					// The total is read once and used as the denominator of every item's
					// percentage.
					totalChBytes = groupByChannelID.getTotalChannelBytes();
					for (AggregateItem item : list) {
						clear();
						chId = item.getNetscalerChannelId();
						chBytes = item.getNetscalerChannelBytes();
						noOfChannelUpdateRecords = item.getNoOfChannelUpdateRecords();
						
						uploadMeasures();

					}
				}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {sop("groupByChannelID==null");}
	}


	private void uploadMeasures(){
		ArrayList uploadArray1 = null;

		try {
			uploadArray1 = new ArrayList();
			
			// -5 is the value reported when a figure is not computed; only mbps can keep it, when
			// the item has no update records.
			double mb = 0 - 5;
			double mbps = 0 - 5;
			double Traffic = 0 - 5;

			// A channel with 250 of 1000 total bytes reports 25.0.
			Traffic = ((double) chBytes /  (double)totalChBytes)*100;
			if(noOfChannelUpdateRecords > 0) {
				mbps =  (double)chBytes * bytesToMbits;
				// 3,145,728 bytes is 24 Mbits; over 300 s that is 0.08 Mbps, rounded to three
				// decimals.
				mbps = Math.round(mbps/(double) (testFrequency)*(double)1000)/(double)1000;
			}
			mb = (double)chBytes * bytesToMB ;

			// Values go in the order MB, Mbps, percentage, which is the order addNewMeasure
			// receives.
			uploadArray1.add(new Double(mb));
			uploadArray1.add(new Double(mbps));
			uploadArray1.add(new Double(Traffic));

			
			String chID = "IcaChannelId_" + chId;
			// Channel 3 is named "IcaChannelId_3" unless the ini table has the key "3".
			if ((channelType_Name != null) && channelType_Name.containsKey(""+chId))
				chID =    (String)channelType_Name.get(""+chId);
				
			sop(chID + ">" + uploadArray1);
			addNewMeasure(chID, uploadArray1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clear() {
		noOfChannelUpdateRecords = 0;
		chId = 0;
		chBytes = 0;
	}
	
	private void sop (String string) {
		if (debug)
			System.out.println("[AFHDXChannels]" + string);
	}
}
