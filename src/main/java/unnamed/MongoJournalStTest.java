/*
 * Polls the server once per call and turns the list under "dur" into eleven journal measures
 * passed to addNewMeasure. collectMetrics must run before getData, whose table supplies "version",
 * "storageEngine" and "dur". isFirstTime, versionNumber and engineType carry the version check
 * from one poll to the next. On a version 3 or later server with another engine, the poll reports
 * nothing, and msgLogCounter limits how often that notice is logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoJournalStTest extends MongoDbBaseTest{
	private boolean isFirstTime = true;
	private String engineType = "";
	private boolean isMMAPEngineType = true;
	private double versionNumber = 1;
	private int msgLogCounter = 0;
	public MongoJournalStTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measureInfo){
		ArrayList measureList = new ArrayList();
		double d_dur_commits	= 0.0;
		double d_dur_commitsInWriteLock	= 0.0;
		double d_dur_compression		= 0.0;
		double d_dur_earlyCommits		= 0.0;
		double d_dur_journaledMB  		= 0.0;
		double d_dur_writeToDataFilesMB	= 0.0;
		double d_dur_timemsMax	 		= 0.0;
		double d_dur_timemsAvg	 		= 0.0;
		double d_dur_timemsLast	 		= 0.0;
		double d_dur_prepTimemsLast  	= 0.0;
		double d_dur_prepTimemsAvg	  	= 0.0;

		try{
			//Method to collect Metrics
			collectMetrics();
			Hashtable metricsHash = getData();

			if(metricsHash == null || metricsHash.size() == 0)
				return;

			if(isFirstTime){
				if(!metricsHash.containsKey("version")){
					isFirstTime = true;
					return;
				}
				else{
					String versionStrFull = "";
					String versionStr = "";

					versionStrFull = (String)metricsHash.get("version");
					engineType = (String)metricsHash.get("storageEngine");
				
					if(versionStrFull != null && versionStrFull.length() > 0){
						// The last dotted part is dropped, so "3.4.10" gives "3.4" and
						// versionNumber 3.4. A version with no dot makes substring throw; the
						// outer catch prints it and isFirstTime stays true, so the next poll tries
						// again.
						versionStr = versionStrFull.substring(0, versionStrFull.lastIndexOf(".") );

						try{
							versionNumber = Double.parseDouble(versionStr);
						}catch(Exception ee){
							isFirstTime = true;
							return;
						}
					}

					// A 3 or later server without a storageEngine entry has no engine known yet, so the
					// read is retried on the next poll.
					if(versionNumber >= 3 && engineType == null){
						isFirstTime = true;
						return;
					}
					isFirstTime = false;
				}
			}

            
            // Only the MMAPv1 engine is measured from version 3 on; from then on engineType is
            // known here.
            if(versionNumber >= 3 && !engineType.equalsIgnoreCase("MMAPv1") ){
            	
            	// A counter of 0 logs and leaves 1, counters 1 to 3 stay quiet, and 4 logs and
            	// resets, so the notice appears on polls 1, 5, 9 and so on.
            	if(msgLogCounter > 3 || msgLogCounter == 0)
				{
				   logToErrorFile("INFO :", entity + " support for Mongo Database MMAPv1 storage engine type only ","targetHost:" +targetHost+" reportingName :"+reportingName);
				   msgLogCounter = 0;
				}
				msgLogCounter++;
            
              return;
              
            }
			
			ArrayList dur	= (ArrayList) metricsHash.get("dur");

			try{
				if( dur != null && dur.size() > 0){
					 
					  // Slots 6 and 10 are not read. A list shorter than 13 entries throws inside
					  // this try, which keeps the values already read, leaves the rest at 0.0 and
					  // still reports the list below.
					  d_dur_commits					= getDoubleValue((String)dur.get(0));
					  d_dur_commitsInWriteLock		= getDoubleValue((String)dur.get(1));
					  d_dur_journaledMB				= getDoubleValue((String)dur.get(2));
					  d_dur_timemsMax				= getDoubleValue((String)dur.get(3));
					  d_dur_timemsLast				= getDoubleValue((String)dur.get(4));
					  d_dur_timemsAvg				= getDoubleValue((String)dur.get(5));
					  d_dur_earlyCommits			= getDoubleValue((String)dur.get(7));
					  d_dur_compression				= getDoubleValue((String)dur.get(8));
					  d_dur_writeToDataFilesMB		= getDoubleValue((String)dur.get(9));
					  d_dur_prepTimemsAvg			= getDoubleValue((String)dur.get(11));
					  d_dur_prepTimemsLast			= getDoubleValue((String)dur.get(12));
					  
					  // These four ratios overwrite their numerators. Each is computed only when
					  // its divisor is greater than 0.
					  if(d_dur_commitsInWriteLock > 0)
						  d_dur_compression			= d_dur_compression/d_dur_commitsInWriteLock;

					  // writeToDataFilesMB 300 over journaledMB 200 gives 1.5, while a journaledMB
					  // of 0 leaves the raw MB figure in place.
					  if(d_dur_journaledMB > 0)
						  d_dur_writeToDataFilesMB	= d_dur_writeToDataFilesMB/d_dur_journaledMB;
					
					  if(d_dur_commits > 0)
						  d_dur_prepTimemsAvg		= d_dur_prepTimemsAvg/d_dur_commits;
					 
					  if(d_dur_timemsLast > 0)
						  d_dur_prepTimemsLast		= d_dur_prepTimemsLast/d_dur_timemsLast;
				}
						  
			}catch(Exception ee){
				 
			}

			
			// This order, not the read order, fixes each measure's position, and prepTimemsAvg
			// comes between timemsAvg and timemsLast.
			measureList.add(new Double(d_dur_commits));
			measureList.add(new Double(d_dur_commitsInWriteLock));
			measureList.add(new Double(d_dur_earlyCommits));
			measureList.add(new Double(d_dur_compression));
			measureList.add(new Double(d_dur_journaledMB));
			measureList.add(new Double(d_dur_writeToDataFilesMB));
			measureList.add(new Double(d_dur_timemsMax));
			measureList.add(new Double(d_dur_timemsAvg));
			measureList.add(new Double(d_dur_prepTimemsAvg));
			measureList.add(new Double(d_dur_timemsLast));
			measureList.add(new Double(d_dur_prepTimemsLast));

			System.out.println("MongoJournalStTest "+"ReportingName:::"+reportingName+"  measureList-----"+measureList);
			addNewMeasure(measureList);

		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Returns -5 for a null or non-numeric string after printing the trace, so a bad slot shows as
	 * -5 instead of ending the poll.
	 */
	private double getDoubleValue(String value)
	{
		double d_value = -5;
		try{
			d_value = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return d_value;
	}

	/**
	 * Runs a single poll; computeMeasures never reads the table it is given.
	 */
	public static void main(String args[]){

		new MongoJournalStTest(args).computeMeasures(new Hashtable());

	}
}
