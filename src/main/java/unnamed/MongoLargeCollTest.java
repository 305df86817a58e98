/*
 * For each key of the "Collections" table, reports how many collections reach the configured size
 * threshold, plus the GB storage size of the first one in sorted order that does. It also keeps
 * display lines for some of them in ddHash. The first successful poll reads the version and
 * engine, which fix isMMAPEngineType and with it the row layout. ddHash is rebuilt at the start of
 * each poll and read afterwards by MongoLargeCollTest_DD, so its lines belong to the latest poll;
 * freeTest empties it.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MongoLargeCollTest extends MongoDbBaseTest{
	
	/**
	 * Keyed by the same name passed to addNewMeasure; each value is a list of lines joined with
	 * fieldSep.
	 */
	Hashtable ddHash = new Hashtable();
	private static String fieldSep = new String("");
	private static String lockObj = new String("x");

	double d_collSize = 0;

	private boolean isFirstTime = true;
	private double versionNumber = 1;
	private String engineType = "";
	private boolean isMMAPEngineType = true;

	public MongoLargeCollTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// The first constructor to find fieldSep empty fills it while holding lockObj, and the
		// second check stops a waiting instance from fetching it again; later instances reuse the
		// static value.
		if (fieldSep.length() == 0) {
			synchronized (lockObj) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTestInfoObj = new EgTesterInfo("agent");
					fieldSep = egTestInfoObj.getDDSeparator1();
				}
			}
		}
		// A missing or non-numeric parameter falls back to a threshold of 10 GB.
		try{
          d_collSize = Double.parseDouble(getValueForParam("Collection_size_in_GB")); 
		}catch( Exception ee){
    	   ee.printStackTrace();
    	   d_collSize = 10;
       }
	}

	public void computeMeasures(Hashtable measureInfo){
		Hashtable metricsHash = null;

		try{
			// Replaced before collecting, so a poll that returns early leaves no lines from the
			// previous poll.
			ddHash = new Hashtable();
			// Targeting class method to Collect Metrics into Target Container
			collectMetrics();
			metricsHash = getData();
             
			if(metricsHash == null || metricsHash.size() == 0)
				return;
			
      System.out.println(entity  + " configured size::"  + d_collSize) ;
			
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

					// Decided only once. A server below version 3 counts as MMAPv1, and engineType
					// is not read for it.
					if(versionNumber >= 3 && !engineType.equalsIgnoreCase("MMAPv1") )
				    {
				       isMMAPEngineType = false; 
				    }
				}
			}

			Hashtable colHash = (Hashtable)metricsHash.get("Collections");

			if(colHash != null && colHash.size() > 0){
				Enumeration lineOfEnum = colHash.keys();
				while(lineOfEnum.hasMoreElements())
				{
					String tableName = (String)lineOfEnum.nextElement();

					ArrayList colList = (ArrayList)colHash.get(tableName);
					double d_tblSpaceMax = 0;
					double d_tblCount  	= 0;
					
					boolean isNotMaxSpace = true;

					if(colList != null && colList.size() > 0){
						
						EgSorter colSorter = null;
			            
						// The layout chosen here matches the slots read below: MMAPv1 rows hold an
						// index size at slot 6 and average object size at 7, while other rows hold
						// average object size at 6.
						if(isMMAPEngineType)
							colSorter = new EgSorter(colList,8);
			            else
			                colSorter = new EgSorter(colList,7);
						
						ArrayList sortedColList = (ArrayList)colSorter.sort(3, "Long", "desc");
						if(sortedColList != null && sortedColList.size() > 0){
							
							 ArrayList ddList = new ArrayList();
						     String dbName = "";
						     String collName = "";
						     double d_storageSize = 0.0;
						     double d_dataSize = 0.0;
						     double d_idx_size = 0.0;
						     String indexName = "";
							
							for(int l=0;l<sortedColList.size();l++){
								ArrayList compTblList = (ArrayList) sortedColList.get(l);
								dbName 			 = compTblList.get(0).toString();
								collName 		 = compTblList.get(1).toString();
						        d_storageSize    = getDoubleValue(compTblList.get(2).toString());
								d_dataSize       = getDoubleValue(compTblList.get(3).toString());
								d_idx_size       = getDoubleValue(compTblList.get(4).toString());
								indexName        = compTblList.get(5).toString();
								
								// sizes are reported in bytes, converted here to GB
								if(d_storageSize > 0)
									d_storageSize 	 = d_storageSize / 1073741824.0;
								
								// With a 10 GB threshold, 16106127360 bytes becomes 15 GB and is
								// counted. An unparsable size stays -5 and is skipped whenever the
								// threshold is above -5.
								if(d_storageSize < d_collSize)
									  continue;

								// Only the first row in sorted order that passes the threshold
								// sets d_tblSpaceMax.
								if(isNotMaxSpace) {
								   d_tblSpaceMax = d_storageSize;
					               isNotMaxSpace = false;
								}
									
						        d_tblCount ++;
						        
						        // l counts every row, skipped ones included, so detail lines come
						        // only from passing rows among the first ten positions, while
						        // d_tblCount counts all passing rows.
						        if( l < 10){
								double d_avgObjSize = 0.0;
								double d_MMAP_indexSizeGB = 0;
								
								if(isMMAPEngineType) {
									d_MMAP_indexSizeGB = getDoubleValue(compTblList.get(6).toString());
									d_avgObjSize = getDoubleValue(compTblList.get(7).toString());
								}
								else
									d_avgObjSize = getDoubleValue(compTblList.get(6).toString());
								
								if(d_dataSize > 0)
									d_dataSize 	 = d_dataSize / 1073741824.0;
								
								if(d_idx_size  > 0)
								    d_idx_size       = d_idx_size / 1073741824.0;
								
								if(d_MMAP_indexSizeGB > 0)
								    d_MMAP_indexSizeGB = d_MMAP_indexSizeGB / 1073741824.0;
								
								if(d_avgObjSize >   0)
									d_avgObjSize 	 = d_avgObjSize / 1073741824.0;
								
								// Blank names become "-" so each joined line keeps the same number
								// of fields.
								if(collName == null || collName.trim().length() == 0)
									collName = "-";
								if(indexName == null || indexName.trim().length() == 0)
									indexName = "-";
								
								String d_storageSizeApp   = removeExpAndRoundDD(d_storageSize);
								String d_idx_sizeApp 	 = removeExpAndRoundDD(d_idx_size);
								String d_dataSizeApp 	 = removeExpAndRoundDD(d_dataSize);
								String d_avgObjSizeApp 	 = removeExpAndRoundDD(d_avgObjSize);
								String d_MondgoDB_indexSizeApp;
								
								// Other engines show "-" in this column.
								if(isMMAPEngineType)
									d_MondgoDB_indexSizeApp = removeExpAndRoundDD(d_MMAP_indexSizeGB);
								else
									d_MondgoDB_indexSizeApp = "-";
								
								ddList.add(dbName + fieldSep + collName+fieldSep+d_storageSizeApp+fieldSep+
										d_dataSizeApp+fieldSep+d_idx_sizeApp+fieldSep+indexName+fieldSep+
										d_MondgoDB_indexSizeApp+fieldSep+d_avgObjSizeApp);
						        }
							}

							// Stored only when the sort returned rows; the list can still be empty
							// if no row passed the threshold.
							ddHash.put(tableName, ddList);
						}

						
					}

					// Sent for every key, so a key without rows reports a count of 0 and a maximum
					// of 0.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(d_tblCount));
					measureList.add(new Double(d_tblSpaceMax));
					System.out.println("MongoLargeCollTest "+"reportingName::"+reportingName+" Info:"+tableName+"   measureList::"+measureList);
					System.out.println( "MongoLargeCollTest "+"reportingName::"+reportingName+" Info:"+tableName+"   ddHash::"+ddHash);
					addNewMeasure(tableName, measureList);

				}
			}
			
		}catch(Exception e){e.printStackTrace();}
	}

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
	 * Empties the lines, so MongoLargeCollTest_DD finds nothing until the next poll fills them.
	 */
	public void freeTest(){ 
		/*Clear Test and free Hashtable*/
		 ddHash = new Hashtable();
	 }
	/**
	 * The BigDecimal round trip returns the same double, and DecimalFormat then prints at most
	 * four decimals with no exponent: 15.123456 gives "15.1235" and 0.00001 gives "0". NaN or
	 * infinity makes BigDecimal throw, leaving "0.0".
	 */
	private static String removeExpAndRoundDD(double m) {
		String v = "0.0";
		try {
			
			BigDecimal bd = new BigDecimal(m);
			double rounded_mValue = bd.doubleValue();

			DecimalFormat ds = new DecimalFormat("#.####");

			v = ds.format(rounded_mValue).toString();

		} catch (Exception e) {
		}
		return v;
	}


	/**
	 * Runs a single poll.
	 */
	public static  void main(String args[]){

		new MongoLargeCollTest(args).computeMeasures(new Hashtable());

	}
}
