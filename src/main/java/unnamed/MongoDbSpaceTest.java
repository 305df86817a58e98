/*
 * Reports space figures for each database of a MongoDB target, keyed by the database name found
 * under "DbSpace". The first poll with a parsable version fixes the engine mode: wiredTiger on 3
 * or later expects seven values per database, anything else nine, including data file sizes. Byte
 * figures are scaled to GB, and used space, free space and a usage or free percentage are derived
 * by engine. Growth is the rise in data plus index size since that database's previous poll, held
 * in prevDbSizeHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MongoDbSpaceTest extends MongoDbBaseTest
{

	/**
	 * 1073741824 bytes per GB, so 2147483648 bytes scale to 2.
	 */
	private double bytesToGb = 1024 * 1024 * 1024;	
	
	private boolean isFirstTime = true;
	private String engineType = "";
	private boolean isMMAPEngineType = true;
	private double versionNumber = 1.0;
	private int measureValue = 0;
	
	/**
	 * Holds data plus index size from the last reported poll, keyed by database name; only
	 * databases reported at least once have an entry.
	 */
	private Hashtable prevDbSizeHash = new Hashtable();

	public MongoDbSpaceTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable testHash)
	{
		
		try
		{

			this.collectMetrics();
			Hashtable dbSpaceHash = this.getData();
			
			if(dbSpaceHash == null || dbSpaceHash.size() == 0)
			{
				return;
			}
						
			if(isFirstTime)
			{

				if(!dbSpaceHash.containsKey("version"))
				{
					isFirstTime = true;
					return;
				}
				
				String versionStr = "";
				versionStr = (String)dbSpaceHash.get("version");
				engineType = (String)dbSpaceHash.get("storageEngine");
				
				if(versionStr != null && versionStr.length() > 0)
				{
					String tempStr = versionStr.substring(0,versionStr.lastIndexOf("."));

					try
					{
						versionNumber = Double.parseDouble(tempStr);
					}catch(Exception e)
					{

						isFirstTime = true;
						return;
					}

				}
				
				// A 3 or later server without a storageEngine entry has no engine known yet, so the
				// read is retried on the next poll.
				if(versionNumber >= 3 && engineType == null)
				{
					isFirstTime = true;
					return;
				}
				isFirstTime = false;
				
				// For a server below 3, && stops before equalsIgnoreCase, so a null engine type
				// leaves the nine-value mode in place.
				if(versionNumber >= 3 && engineType.equalsIgnoreCase("wiredTiger"))
				{
					isMMAPEngineType = false;
				}
				
				
				if(!isMMAPEngineType)
				{
					
					measureValue = 7;
				}
				else
				{
					
					measureValue = 9;
				}
				
			}
			
			Hashtable dbspaceHash = (Hashtable)dbSpaceHash.get("DbSpace");
			
			if(dbspaceHash == null || dbspaceHash.size() <= 0)
			{
				return;
			}
			
			Enumeration enumVal = dbspaceHash.keys();
			
			while(enumVal.hasMoreElements())
			{
				
				String dbInfo = (String)enumVal.nextElement();
				
				ArrayList dbInfoList = (ArrayList)dbspaceHash.get(dbInfo);

				// A database whose list length differs from measureValue is skipped, with no
				// measures and no stored size.
				if(dbInfoList != null && dbInfoList.size() == measureValue)
				{
					
					double tempDataFileSize = 0;
					double tempDbFileSize = -5;
					double tempDatabaseGrowth = 0;
					double tempFreeStoragePer = -5;
					double tempDbSize;
					double tempDbDataSize;
					double tempStorageSize;
					double tempNumberOfCollection;
					double tempNumberOfIndexes;
					double tempIndexSize;
					double tempAvgObjSize;
					
					if(isMMAPEngineType)
					{
					
						// Entries here are Double objects rather than strings, so an entry of
						// another type throws and the outer catch ends the poll for all remaining
						// databases.
						tempDbSize = (Double)dbInfoList.get(0);					
						tempDbDataSize = (Double)dbInfoList.get(1);
						tempStorageSize = (Double)dbInfoList.get(2);
						tempNumberOfCollection = (Double)dbInfoList.get(3);					
						tempNumberOfIndexes = (Double)dbInfoList.get(4);					
						tempIndexSize = (Double)dbInfoList.get(5);
						tempDataFileSize = (Double)dbInfoList.get(6);
						tempDbFileSize = (Double)dbInfoList.get(7);
						tempAvgObjSize = (Double)dbInfoList.get(8);
					}
					else
					{
						tempDbSize = (Double)dbInfoList.get(0);					
						tempDbDataSize = (Double)dbInfoList.get(1);
						tempStorageSize = (Double)dbInfoList.get(2);
						tempNumberOfCollection = (Double)dbInfoList.get(3);					
						tempNumberOfIndexes = (Double)dbInfoList.get(4);					
						tempIndexSize = (Double)dbInfoList.get(5);
						tempAvgObjSize = (Double)dbInfoList.get(6);	
					}
					
					// Only positive sizes are scaled; 0 and negative values pass through
					// unchanged.
					if(tempDbSize > 0)
					{
						tempDbSize = tempDbSize / bytesToGb;
					}
					
					if(tempDbDataSize > 0)
					{
						tempDbDataSize = tempDbDataSize / bytesToGb;
					}
					
					if(tempStorageSize > 0)
					{
						tempStorageSize = tempStorageSize / bytesToGb;
					}
					
					if(tempIndexSize > 0)
					{
						tempIndexSize = tempIndexSize / bytesToGb;
					}
					
					if(tempDataFileSize > 0)
					{
						tempDataFileSize = tempDataFileSize / bytesToGb;
					}
					
					if(tempDbFileSize > 0)
					{
						tempDbFileSize = tempDbFileSize / bytesToGb;
					}
					
					double tempDbSpaceUsage = -5;
					double tempFreeStorageSize = -5;
					double tempDbUsedSize = 0;

					if(isMMAPEngineType)
					{
						// For example, 1 GB of data plus 0.5 GB of index in a 3 GB data file gives
						// 1.5 GB used, 1.5 GB free and 50 percent usage.
						tempDbUsedSize = tempDbDataSize + tempIndexSize;
						
						if(tempDataFileSize >0 && tempStorageSize >= 0)
						{
							tempFreeStorageSize = tempDataFileSize - tempDbUsedSize;
						}
						
						if(tempDataFileSize > 0)
						{
							tempDbSpaceUsage = tempDbUsedSize / tempDataFileSize* 100;
						}
					}
					else
					{
						tempDataFileSize = -5;
						if(tempStorageSize > 0 && tempDbDataSize >= 0)
						{
							tempDbUsedSize = tempDbDataSize + tempIndexSize;
							
							// For example, 4 GB of storage holding 3 GB of data gives 1 GB free
							// and 25 percent free. Storage no larger than data marks both free and
							// used as -5.
							if(tempStorageSize > tempDbDataSize)
							{
								
								tempFreeStorageSize = tempStorageSize - tempDbDataSize;
								tempFreeStoragePer = tempFreeStorageSize / tempStorageSize * 100;
							}
							else
							{
								
								tempFreeStorageSize = -5;
								tempDbUsedSize = -5;
							}
						}
						
						if(tempDataFileSize > 0)
						{
							tempDbSpaceUsage = (tempDbUsedSize / tempDataFileSize)* 100;
						}
						
					}
					
					if(prevDbSizeHash != null && prevDbSizeHash.size() > 0)
					{
						
						if(prevDbSizeHash.containsKey(dbInfo))
						{
							
							double prevdbSize = (Double)prevDbSizeHash.get(dbInfo);
							
							// For example, 2.0 now after 1.5 before gives 0.5 of growth. A shrink
							// gives 0, and a database seen for the first time also keeps growth at
							// 0.
							if((tempDbDataSize + tempIndexSize) >= prevdbSize)
							{
								
								tempDatabaseGrowth = (tempDbDataSize + tempIndexSize) - prevdbSize;
								
							}
							else
							{
								tempDatabaseGrowth = 0;
							}
						}
					}
					
					System.out.println("MongoDbSpaceTest:dataSize" + tempDbDataSize);
					System.out.println("MongoDbSpaceTest:storageSize" + tempStorageSize);
					System.out.println("MongoDbSpaceTest:spaceUsage" + tempDbSpaceUsage);
					
					ArrayList measureList = new ArrayList();
					// Figures the engine path does not compute stay at -5: data file and file size
					// under wiredTiger, and the free percentage otherwise. The average object size
					// is not scaled.
					measureList.add(new Double(tempAvgObjSize));
					measureList.add(new Double(tempDataFileSize));
					measureList.add(new Double(tempStorageSize));
					measureList.add(new Double(tempIndexSize));
					measureList.add(new Double(tempDbUsedSize));
					measureList.add(new Double(tempFreeStorageSize));
					measureList.add(new Double(tempDbSpaceUsage));
					measureList.add(new Double(tempDbSize));
					measureList.add(new Double(tempDbFileSize));
					measureList.add(new Double(tempNumberOfCollection));
					measureList.add(new Double(tempNumberOfIndexes));
					measureList.add(new Double(tempDbDataSize));
					measureList.add(new Double(tempDatabaseGrowth));
					measureList.add(new Double(tempFreeStoragePer));
					
					System.out.println("MongoDbSpaceTest reportingName::" + reportingName + " Info:" + dbInfo + "   measureList::" + measureList);
					
					addNewMeasure(dbInfo, measureList);
					
					// Stored after reporting, so the next poll measures growth against this sum,
					// which is in GB whenever the data and index sizes were positive.
					prevDbSizeHash.put(dbInfo, new Double(tempDbDataSize + tempIndexSize)); // ( datasize + indexsize)
					
					
				}
				
				
			}
			
			
			
		}catch(Exception e)
        {
			e.printStackTrace();
        }


	}
	public static void main(String args[])
	{

		MongoDbSpaceTest exec = new MongoDbSpaceTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
