/*
 * Turns per-node memory figures into five rounded measures per node: total, used and available
 * memory, the given usage utilization, and available memory as a percentage of total.
 * computeMeasures first calls collectMetrics, then reads parallel lists from the table stored in
 * totalHash under reportingName, where index i of each list describes the same node. Negative
 * inputs become the -5 marker. Values are rounded to two decimals by removeExpAndRound, and each
 * node's list is passed to addNewMeasure under its node name.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class IsiNodeCapactyTest extends IsiNodeBase {

	/**
	 * Limits the missing-data info message to the first failed run of this instance.
	 */
	boolean isFirst = true;
	
	public IsiNodeCapactyTest(String[] data) {
		super(data);
		// Matches the five values added to each node's measure list below.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable paramHash) {
		try {
			collectMetrics();
			Hashtable capacityHash = (Hashtable) totalHash.get(reportingName);
			ArrayList nodeList = (ArrayList) capacityHash.get("NodeName");
			ArrayList totalCapacity = (ArrayList) capacityHash.get("TotalMem");
			ArrayList availMemory = (ArrayList) capacityHash.get("AvailableMem");
			ArrayList usedMem = (ArrayList) capacityHash.get("UsedMem");
			ArrayList memUtilize = (ArrayList) capacityHash.get("MemUtilize");
			// All five lists must be present. The loop is bounded by totalCapacity's size and
			// indexes every other list with the same i.
			if(nodeList != null && totalCapacity != null && availMemory != null && usedMem != null && memUtilize != null){
				String key = "";
				double Total = -5;
				double Used = -5;
				double Available = -5;
				double UsageUtilization = -5;
				double AvailUtilization = -5;
				for(int i = 0; i < totalCapacity.size(); i++){
					key = (String)nodeList.get(i);
					Total = (Double) totalCapacity.get(i);
					Used = (Double)usedMem.get(i);
					Available = (Double)availMemory.get(i);
					UsageUtilization = (Double)memUtilize.get(i);
					ArrayList measure = new ArrayList();
					// -5 marks a missing or negative value and passes through the rounding
					// unchanged.
					if(Total < 0)
						Total = -5;
					else
						Total =  removeExpAndRound(Total);
					if(Used < 0)
						Used = -5;
					else
						Used =  removeExpAndRound(Used);
				
					if(Available < 0)
						Available = -5;
					else
						Available =  removeExpAndRound(Available);
	
					if(UsageUtilization < 0)
						UsageUtilization = -5;
					else
						UsageUtilization =  removeExpAndRound(UsageUtilization);
					// Computed from the already rounded values. For example, Available 25 and
					// Total 200 give 12.5. An Available of 0 also yields -5.
					if(Total < 0 || Available <= 0)
						AvailUtilization = -5;
					else
						AvailUtilization = (Available / Total) * 100;
					
					if(AvailUtilization < 0)
						AvailUtilization = -5;
					else
						AvailUtilization = removeExpAndRound(AvailUtilization);
			
					measure.add(new Double(Total));
					measure.add(new Double(Used));
					measure.add(new Double(Available));
					measure.add(new Double(UsageUtilization));
					measure.add(new Double(AvailUtilization));
	
					System.out.println(entity + " MeasureList ==> " + measure);
					addNewMeasure(key,measure);
	
				}
				
			}else{
				if(isFirst){
					logToErrorFile("Info","IsiNodeCapactyTest : Error occured while getting measures from the targethost ", targetHost);
					isFirst = false;
				}
			}
		}catch(Exception ex){
			logToErrorFile("Error","IsiNodeCapactyTest : Error occured while getting measures from the targethost ", targetHost);
			ex.printStackTrace();
		}
	}
	/**
	 * Rounds to at most two decimals by formatting with "#.##" in US symbols and parsing the text
	 * back. For example, 12.3456 becomes "12.35" and then 12.35. It returns 0.0 if formatting or
	 * parsing throws.
	 */
	private double removeExpAndRound(double down) {
		double exponet = 0.0;
		String zero = "0.0";
		try {
			BigDecimal big = new BigDecimal(down);
			double u = big.doubleValue();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			double result = 0;
			try {
				
				// The format always uses a decimal point, which parseDouble reads back.
				String format = df.format(u).toString();
				
				result = Double.parseDouble(format);
			}
			catch (Exception e2) {
				result = Double.parseDouble(zero);
			}
			
			exponet = result;
			
		} catch (Exception e1) {
			return Double.parseDouble(zero);
			
		}
		System.out.println(entity  + " exponent----->" + exponet);
		return exponet;
	}
	/**
	 * Builds the test from the command-line arguments and runs one collection with an empty
	 * parameter table.
	 */
	public static void main(String args[]){
		new IsiNodeCapactyTest(args).computeMeasures(new Hashtable());
	}

}
