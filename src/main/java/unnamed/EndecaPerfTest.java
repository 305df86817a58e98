package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Polls the server's stats page and reports the five-minute throughput plus, for eight summary
 * stats, the average per sample over the interval since the previous call.
 */
public class EndecaPerfTest extends GenericTest{
	private String perfStatURL = ""; 
	private double[] prevPerfSummaryStatsTotal = null;
	private double[] prevPerfSummarySamplesCount = null;

	public static void main(String[] args) {
		EndecaPerfTest egTest = new EndecaPerfTest(args);

		egTest.computeMeasures(null);
	}
	public EndecaPerfTest(String[] arg){
		super(arg);

		// One throughput measure followed by the eight interval averages.
		setMeasureCount(9);

		//init target server details
		perfStatURL  = getValueForParam("perfStatURL"); 

		// -5.0 marks a slot with no previous sample, so the first call for each slot only records
		// values and reports -5.
		prevPerfSummaryStatsTotal = new double[8];
		prevPerfSummarySamplesCount = new double[8];
		for(int i=0; i<8; i++){
			prevPerfSummaryStatsTotal[i] = -5.0;
			prevPerfSummarySamplesCount[i] = -5.0;
		}

		// The suffix is appended after reading the parameter, so perfStatURL must hold only the
		// server base address.
		perfStatURL = perfStatURL  + "/admin?op=stats";

	}

	public void computeMeasures(Hashtable inputParams){
		//instance of the parser for parsing the perfstats page of mdex server
		EndecaStatsParser endecaStatsParser = new EndecaStatsParser();
		//parse the perfstats page
		endecaStatsParser.parse(perfStatURL);

		//get more data from the parser
		double[] currentPerfSummaryStatsTotal = endecaStatsParser.getPerfSummaryStatsTotal();
		double[] currentPerfSummarySamplesCount = endecaStatsParser.getPerfSummarySamplesCount();
		//////////////////////////////////////////////////////////////////////


		ArrayList measureList = new ArrayList(9);

		measureList.add(new Double(endecaStatsParser.getThroughputValue()));

		//compute other measures only if previous values are available
		for(int cnt=0; cnt<8; cnt++){

			// Also catches a parser value of -5 from a missing or unparsable attribute, which
			// re-seeds the slot instead of producing a bogus difference.
			if((prevPerfSummaryStatsTotal[cnt] < 0) || (prevPerfSummarySamplesCount[cnt] < 0)){
				//first run
				prevPerfSummaryStatsTotal[cnt] = currentPerfSummaryStatsTotal[cnt];
				prevPerfSummarySamplesCount[cnt] = currentPerfSummarySamplesCount[cnt];
				//dont compute the measure
				measureList.add(new Double(-5.0));
				continue;
			}

			// Example: totals 1500 then 2700 with counts 10 then 13 give (2700-1500)/(13-10) = 400
			// for this interval.
			double totalDiff = currentPerfSummaryStatsTotal[cnt] - prevPerfSummaryStatsTotal[cnt];
			double nDiff = currentPerfSummarySamplesCount[cnt] - prevPerfSummarySamplesCount[cnt];

			// A shrinking count (for example after a server restart) falls to the last branch and
			// reports -5, but the new values are still stored.
			if(nDiff == 0){
				//no new entry during this interval - send 0
				measureList.add(new Double(0));	
			}else if(nDiff > 0){
				//new entries found for this interval
				double averageValue = totalDiff/nDiff;

				// Only slots 3 to 6 are divided by 1000; slot 7 (response size) is already divided
				// by 1024 in the parser.
				if((cnt >= 3) && (cnt <= 6)){
					//time in queue, time in dgraph, time sending data, records in result set => scaled down by 1000
					averageValue = averageValue / 1000.0;
				}

				if(averageValue >= 0){
					//nothing to do - add measure as it is
					measureList.add(new Double(averageValue));
				}else{
					//ERROR - add -5
					measureList.add(new Double(-5.0));
				}

			}else{
				//invalid value found
				measureList.add(new Double(-5.0));
			}

			/* STORE THE CURRENT VALUES TO COMPUTE FUTURE MEASURES */
			prevPerfSummaryStatsTotal[cnt] = currentPerfSummaryStatsTotal[cnt];
			prevPerfSummarySamplesCount[cnt] = currentPerfSummarySamplesCount[cnt];
		}

		addMeasures(measureList);
	}
}
