/*
 * Turns the cached monitor_load rows into per-interval rates for SQL commands, prepares, executes,
 * commits, rollbacks, sorts and scans. computeMeasures() refreshes the shared query through the
 * base class, and parseOutput() matches each row's description to a counter. getMeasurePrevValue()
 * turns each counter into a difference from its previous reading, kept in the prev* fields.
 * Positive differences are divided by timeSinceLastTest, and -5 marks a value that could not be
 * computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DbActivityTest extends DbActBaseTest {
	//DESCRIPTION	VALUE

	private static String description = "DESCRIPTION";
	private static String descValue	= "VALUE";
	private static String sqlComm = "SQL commands";
	private static String prepares = "PREPAREs";
	private static String executes = "EXECUTEs";
	private static String commits = "COMMITs";
	private static String rollbacks = "ROLLBACKs";
	private static String sorts = "Memory sorts / sort&merge";
	private static String tableScans = "Table scans";
	private static String indexScans = "Isolated index scans";
	
	/**
	 * Last counter reading for each activity; -5 means there is no baseline yet, so the next
	 * reading only sets one.
	 */
	double prevSqlComm = -5;
	double prevPrepares = -5;
	double prevExecutes = -5;
	double prevCommits = -5;
	double prevRollbacks = -5;
	double prevSorts = -5;
	double prevTableScans = -5;
	double prevIndexScans = -5;
	
	public DbActivityTest(String[] argv) {
		super(argv);
		setMeasureCount(9);
	}
	
	@Override
	public void computeMeasures(java.util.Hashtable pHashTable) {

		executeTransQuery();
		ArrayList queryList = getActivityData();
		
		ArrayList vecMeasures = parseOutput(queryList);
		// With no rows, or an empty row, nine -5 values are reported to match the measure count.
		if(vecMeasures == null){
			vecMeasures = new ArrayList();
			for(int i=0; i<9; i++){
				vecMeasures.add(new Double(-5));
			}
		}
	
		addNewMeasure(vecMeasures);
		
	}
	
	public static void main(String[] argv) {
		Hashtable data_h = new Hashtable();
		DbActivityTest sd = new DbActivityTest(argv);
		sd.computeMeasures(data_h);
	}
	
	private ArrayList parseOutput(ArrayList queryList){
		ArrayList vecMeasures = new ArrayList();
		
		if(queryList == null || queryList.size()<=0){
			return null;
		}
		
		Hashtable result = null;
		Enumeration keys = null;
		String measureName = null;
		String rawValue = null;
		double commIndex = -5;
		double diff=-5;
		
		// Measures are added in the order the rows arrive, not in a fixed order. A ROLLBACKs row
		// adds two values (rate and percentage), so nine measures need all eight activity rows.
		// Descriptions for SQL commands, EXECUTEs and COMMITs match by case-sensitive substring,
		// the rest by case-insensitive equality, and unmatched rows add nothing.
		for(int i=0; i<queryList.size(); i++){
			result = (Hashtable)queryList.get(i);
			
			
			// A null or empty row discards everything collected so far.
			if(result == null || result.size() <=0){return null;}
		
			double prevValue = -5;


			keys = result.keys();
			if(keys.hasMoreElements()){
				measureName = (String)keys.nextElement();
				if(measureName == null){
					continue;
				}
			}
			
			// the first column holds the activity description, the second its value
			String activityName = (String) result.get(measureName);
			
			if(activityName == null || activityName.length() <=0){
				continue;
			}
			
			if(keys.hasMoreElements())
			{
				measureName = (String)keys.nextElement();
				if(measureName == null){
					continue;
				}
			}
			
			rawValue = (String)result.get(measureName);
			
			if(rawValue == null || rawValue.length() <=0){
				continue;
			}
				
				if(activityName.indexOf(sqlComm) >=0){
					double val = getMeasurePrevValue(rawValue, sqlComm);
					// Dividing the difference by timeSinceLastTest gives a rate, e.g. 60 over 300
					// is 0.2; -5 and 0 pass through unchanged.
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
					
				}else if(activityName.equalsIgnoreCase(prepares)){
					double val = getMeasurePrevValue(rawValue, prepares);
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
					
				}else if(activityName.indexOf(executes) >=0){
					double val = getMeasurePrevValue(rawValue, executes);
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
					
				}else if(activityName.indexOf(commits) >=0){
					// The commit rate is kept in commIndex so that a later ROLLBACKs row can
					// compute the rollback percentage.
					commIndex = getMeasurePrevValue(rawValue, commits);
					if(commIndex > 0){commIndex = commIndex/timeSinceLastTest;}
					vecMeasures.add(new Double(commIndex));
				}
	 
				if(activityName.equalsIgnoreCase(rollbacks)){
					double rollbackIndex = getMeasurePrevValue(rawValue, rollbacks);
					if(rollbackIndex > 0){rollbackIndex = rollbackIndex/timeSinceLastTest;}
					vecMeasures.add(new Double(rollbackIndex));
					// Rollback percentage needs the COMMITs row to come before ROLLBACKs; e.g.
					// rates 1 and 3 give 25. It is -5 when either side is -5.
					if(rollbackIndex < 0 || commIndex < 0){
						vecMeasures.add(new Double(-5));
					}else if(rollbackIndex > 0 || commIndex>0){
						vecMeasures.add(new Double((rollbackIndex/(rollbackIndex+commIndex))*100));
					}else{
						vecMeasures.add(new Double(0));
					}
					
				}else if(activityName.equalsIgnoreCase(sorts)){
					double val = getMeasurePrevValue(rawValue, sorts);
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
					
				}else if(activityName.equalsIgnoreCase(tableScans)){
					double val = getMeasurePrevValue(rawValue, tableScans);
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
					
				}else if(activityName.equalsIgnoreCase(indexScans)){
					double val = getMeasurePrevValue(rawValue, indexScans);
					if(val > 0){val = val/timeSinceLastTest;}
					vecMeasures.add(new Double(val));
				}
			
		}
		
		return vecMeasures;
	}
	
	private double getMeasurePrevValue(String rawVal, String key){
		
		double value = -5;
		double prevValue = -5;
		double diff=-5;
		
		value = getValue(rawVal);
		// Unparseable or negative readings return -5 and leave the stored baseline untouched.
		if(value < 0){return -5;}

		// The key is matched with the same rules as in parseOutput(), so each activity reads and
		// writes its own prev field.
		if(key.indexOf(sqlComm) >= 0){
			prevValue = prevSqlComm;
		}else if(key.equalsIgnoreCase(prepares)){
			prevValue = prevPrepares;
		}else if(key.indexOf(executes) >=0){
			prevValue = prevExecutes;
		}else if(key.indexOf(commits) >=0){
			prevValue = prevCommits;
		}else if(key.equalsIgnoreCase(rollbacks)){
			prevValue = prevRollbacks;
		}else if(key.equalsIgnoreCase(sorts)){
			prevValue = prevSorts;
		}else if(key.equalsIgnoreCase(tableScans)){
			prevValue = prevTableScans;
		}else if(key.equalsIgnoreCase(indexScans)){
			prevValue = prevIndexScans;
		}
		
			
			// Trace: with baseline -5, a reading of 100 returns -5 and stores 100. A reading of
			// 160 then returns 60 and stores 160. A drop to 40 returns -5 and stores -5, so the
			// next reading of 50 again returns -5 and only then becomes the baseline.
			diff = (prevValue >= 0) ? (value-prevValue) : -5;
			diff = (diff >=0) ? diff : -5;
			
			prevValue = (prevValue < 0) ? value : ((diff >= 0) ? value : -5);
			
			
			if(key.indexOf(sqlComm) >= 0){
				prevSqlComm = prevValue;
			}else if(key.equalsIgnoreCase(prepares)){
				prevPrepares = prevValue;
			}else if(key.indexOf(executes) >=0){
				prevExecutes = prevValue;
			}else if(key.indexOf(commits) >=0){
				prevCommits = prevValue;
			}else if(key.equalsIgnoreCase(rollbacks)){
				prevRollbacks = prevValue;
			}else if(key.equalsIgnoreCase(sorts)){
				prevSorts = prevValue;
			}else if(key.equalsIgnoreCase(tableScans)){
				prevTableScans = prevValue;
			}else if(key.equalsIgnoreCase(indexScans)){
				prevIndexScans = prevValue;
			}
			
		
		return diff;
	}
	
	/**
	 * Returns -5 for null or non-numeric text, the same marker used for missing values.
	 */
	private double getValue(String str){
		
		if(str == null){
			return -5;
		}
		double result = -5;
		try{
			result = Double.parseDouble(str);
		}catch(NumberFormatException nfex){
			result = -5;
		}
		
		return result;
	}
	
	
}
