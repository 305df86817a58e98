/*
 * Computes DB2 buffer pool and catalog cache hit ratios per database from cumulative counters in a
 * performance properties set read for this port. executeTest polls for newer data and reads each
 * database's six counters. It compares them with the counters kept from the previous run in
 * parallel lists and turns the differences into three percentages. New databases, and all
 * databases when timeSinceLastTest is negative, only get a baseline and -1 values. Databases
 * absent from the data are invalidated and dropped from the lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

public class Db2BufferPoolTest extends EgDb2Test
{
	/**
	 * Modification time of the last data processed; it is compared with lastModifiedTimeHash to
	 * detect new data.
	 */
	private long lastPropReadTime = 0l;
	/**
	 * databases and the six arr lists are parallel: position i of each list holds the last raw
	 * counter for the database at position i of databases.
	 */
	private ArrayList databases = new ArrayList();
	private ArrayList arrPoolPReads = new ArrayList();	
	private ArrayList arrPoolIndexPReads = new ArrayList();
	private ArrayList arrPoolDataLReads = new ArrayList();	
	private ArrayList arrPoolIndexLReads = new ArrayList();
	private ArrayList arrCatCacheInserts = new ArrayList();	
	private ArrayList arrCatCacheLookups = new ArrayList();

	/**
	 * Column positions of the three ratios in each result set.
	 */
	private int pctBufPoolHitRatioIndex = 0;
	private int pctBufPoolHitRatioIdxIndex = 1;
	private int pctCatCacheHitRatioIndex = 2;

	private String instanceName;
	private String index;

	private double prevPoolDataPReads = 0;
	private double prevPoolIndexPReads = 0;
	private double prevPoolDataLReads = 0;
	private double prevPoolIndexLReads = 0;
	private double prevCatCacheInserts = 0;
	private double prevCatCacheLookups = 0;

	public static void main(String args[]) {
		System.out.println("Starting test ........");
		Db2BufferPoolTest test = new Db2BufferPoolTest(args);
		for(int i=0; i<10; i++){
			test.executeTest();
			try{Thread.sleep(10000);}catch(Exception e){}
		}
	}

	public Db2BufferPoolTest(String args[]){
		super(args);
		this.numOutputFields = 3;
	}

	public boolean executeTest()
	{
		// Starts with one false per known database; an entry is set true when its database is seen
		// in this run.
		ArrayList validDbs = new ArrayList();

		for(int i=0; i<databases.size(); i++){
			validDbs.add(new Boolean(false));
		}

		this.initTest();

		double pctPoolDataRatio = -1;
		double pctPoolIndexRatio = -1;

		double pctCatCacheRatio = -1;

		double poolDataPReads;
		double poolIndexPReads;
		double poolDataLReads;
		double poolIndexLReads;

		double catCacheInserts;
		double catCacheLookups;

		String dbName;
		String index2 = "";
		Properties perfDataProperties = new Properties();
		int i = 0;
		String pollCollectionName = "";
		long lastModifiedTime = 0l;
		long timeSinceLastRead = 0l;

		if(this.lastModifiedTimeHash.get(this.portNo) != null)
			lastModifiedTime = ((Long)this.lastModifiedTimeHash.get(this.portNo)).longValue();

		if(this.timeSinceLastReadHash.get(this.portNo) != null)
			timeSinceLastRead = ((Long)timeSinceLastReadHash.get(this.portNo)).longValue();

		i = 0;
		// Polls up to five times, one second apart, until the modification time moves past
		// lastPropReadTime.
		while(i < 5)
		{
			getLatestMeasures(this.targetHost, this.portNo);
			if(lastModifiedTimeHash.get(this.portNo) != null)
				lastModifiedTime = ((Long)this.lastModifiedTimeHash.get(this.portNo)).longValue();

			// Data older than what was already read: existing values are republished and nothing
			// new is read.
			if(this.lastPropReadTime > lastModifiedTime)	//Old information
			{
				updateAllResultSets();
				return true;
			}

			if(this.lastPropReadTime < lastModifiedTime)
				break;

			this.suspendForPeriod(1000);
			i++;
		}

		// Still unchanged after five polls: republish and stop.
		if(this.lastPropReadTime == lastModifiedTime)	//no new info
		{
			updateAllResultSets();
			return true;
		}

		this.lastPropReadTime = lastModifiedTime;

		index = this.siteName + this.siteAndInfoSeparator + this.infoFieldSeparator;
		index2 = "";
		if(this.perfdataHash != null)
			perfDataProperties = (Properties)perfdataHash.get(this.portNo);

		// Sixteen or more properties are required; a smaller or missing set republishes old values
		// and returns true.
		if((perfDataProperties != null) && (perfDataProperties.size() > 15)) 
		{ 
			String temp = perfDataProperties.getProperty("numdb");
			if((temp == null) || (temp.equals("")))
				return false;

			// This parse is outside the try, so a non-numeric numdb throws out of executeTest.
			int numDb = Integer.parseInt(temp);
			this.instanceName = perfDataProperties.getProperty("instanceName");
			if((this.instanceName == null) || (this.instanceName.equals("")))
				this.instanceName = "NULL";

			for(i = 0; i < numDb; i++)
			{
				try{
					dbName = perfDataProperties.getProperty(i + "dbName");
					// A missing name ends the scan, so later databases stay unmarked and are
					// dropped below.
					if((dbName == null) || (dbName.equals("")))
						break;

					index2 = index + this.instanceName + ":" + dbName;

					temp = perfDataProperties.getProperty(dbName + "Bufferpooldataphysical" + "reads");
					// A missing data physical read count skips only this database, while a missing
					// value among the remaining counters ends the scan for all later ones.
					if((temp == null) || (temp.equals("")))
						continue;

					poolDataPReads = Double.parseDouble(temp);

					temp = perfDataProperties.getProperty(dbName + "Bufferpoolindexphysicalreads");
					if((temp == null) || (temp.equals("")))
						break;

					poolIndexPReads = Double.parseDouble(temp);

					temp = perfDataProperties.getProperty(dbName + "Bufferpooldatalogicalreads");
					if((temp == null) || (temp.equals("")))
						break;

					poolDataLReads = Double.parseDouble(temp);

					temp = perfDataProperties.getProperty(dbName + "Bufferpoolindexlogicalreads");
					if((temp == null) || (temp.equals("")))
						break;

					poolIndexLReads = Double.parseDouble(temp);

					temp = perfDataProperties.getProperty(dbName + "Catalogcacheinserts");
					if((temp == null) || (temp.equals("")))
						break;

					catCacheInserts = Double.parseDouble(temp);

					temp = perfDataProperties.getProperty(dbName + "Catalogcachelookups");
					if((temp == null) || (temp.equals("")))
						break;

					catCacheLookups = Double.parseDouble(temp);

					int idx = databases.indexOf(dbName);
					// The first sight of a database stores its counters as the baseline and
					// reports -1, since there is no difference yet.
					if(idx == -1)
					{
						validDbs.add(new Boolean(true));
						databases.add(dbName);
						arrPoolPReads.add(new Double(poolDataPReads));
						arrPoolIndexPReads.add(new Double(poolIndexPReads));
						arrPoolDataLReads.add(new Double(poolDataLReads));
						arrPoolIndexLReads.add(new Double(poolIndexLReads));
						arrCatCacheInserts.add(new Double(catCacheInserts));
						arrCatCacheLookups.add(new Double(catCacheLookups));

						this.addValueToResultSet(index2, pctBufPoolHitRatioIndex, -1);
						this.addValueToResultSet(index2, pctBufPoolHitRatioIdxIndex, -1);

						this.addValueToResultSet(index2, pctCatCacheHitRatioIndex, -1);						
					}
					else
					{
						validDbs.set(idx, new Boolean(true));
						// A negative timeSinceLastTest rebaselines the counters instead of
						// computing ratios.
						if(this.timeSinceLastTest < 0)
						{
							arrPoolPReads.set(idx, new Double(poolDataPReads));
							arrPoolIndexPReads.set(idx, new Double(poolIndexPReads));
							arrPoolDataLReads.set(idx, new Double(poolDataLReads));
							arrPoolIndexLReads.set(idx, new Double(poolIndexLReads));
							arrCatCacheInserts.set(idx, new Double(catCacheInserts));
							arrCatCacheLookups.set(idx, new Double(catCacheLookups));

							this.addValueToResultSet(index2, pctBufPoolHitRatioIndex, -1);
							this.addValueToResultSet(index2, pctBufPoolHitRatioIdxIndex, -1);

							this.addValueToResultSet(index2, pctCatCacheHitRatioIndex, -1);							
						}
						else
						{
							prevPoolDataPReads = ((Double)arrPoolPReads.get(idx)).doubleValue();
							prevPoolIndexPReads = ((Double)arrPoolIndexPReads.get(idx)).doubleValue();
							prevPoolDataLReads = ((Double)arrPoolDataLReads.get(idx)).doubleValue();
							prevPoolIndexLReads = ((Double)arrPoolIndexLReads.get(idx)).doubleValue();
							prevCatCacheInserts = ((Double)arrCatCacheInserts.get(idx)).doubleValue();
							prevCatCacheLookups = ((Double)arrCatCacheLookups.get(idx)).doubleValue();

							// Raw counters become the increase since the previous run.
							poolDataPReads -= prevPoolDataPReads;
							poolIndexPReads -= prevPoolIndexPReads;
							poolDataLReads -= prevPoolDataLReads;
							poolIndexLReads -= prevPoolIndexLReads;
							catCacheInserts -= prevCatCacheInserts;
							catCacheLookups -= prevCatCacheLookups;

							// For example, data and index physical reads of 20 and 10 against
							// logical reads of 400 and 200 give 100 * (1 - 30/600) = 95; zero
							// logical reads count as 100.
							if((poolDataLReads + poolIndexLReads) != 0)
								pctPoolDataRatio = (100.0 * (1 - ((poolDataPReads + poolIndexPReads)/(poolDataLReads + poolIndexLReads))));
							else
								pctPoolDataRatio = 100;

							if(poolIndexLReads != 0)
								pctPoolIndexRatio = (100.0 * (1 - (poolIndexPReads/poolIndexLReads)));
							else
								pctPoolIndexRatio = 100;

							// With 5 inserts and 50 lookups the ratio is 100 * (1 - 5/50) = 90.
							if(catCacheLookups != 0)
								pctCatCacheRatio = (100.0 * (1.0 - catCacheInserts/catCacheLookups));
							else
								pctCatCacheRatio = 100;

							this.addValueToResultSet(index2, pctBufPoolHitRatioIndex, pctPoolDataRatio);
							this.addValueToResultSet(index2, pctBufPoolHitRatioIdxIndex, pctPoolIndexRatio);

							this.addValueToResultSet(index2, pctCatCacheHitRatioIndex, pctCatCacheRatio);

							// Adding the previous values back stores the raw current counters as
							// the next baseline.
							arrPoolPReads.set(idx, new Double(poolDataPReads + prevPoolDataPReads));
							arrPoolIndexPReads.set(idx, new Double(poolIndexPReads + prevPoolIndexPReads));
							arrPoolDataLReads.set(idx, new Double(poolDataLReads + prevPoolDataLReads));
							arrPoolIndexLReads.set(idx, new Double(poolIndexLReads + prevPoolIndexLReads));
							arrCatCacheInserts.set(idx, new Double(catCacheInserts + prevCatCacheInserts));
							arrCatCacheLookups.set(idx, new Double(catCacheLookups + prevCatCacheLookups));

						}
					}
				} catch(Exception ex)
				{
					// Any parse error reports -1 for the current database and returns false,
					// skipping later databases and the removal of missing ones.
					this.addValueToResultSet(index2, pctBufPoolHitRatioIndex, -1);
					this.addValueToResultSet(index2, pctBufPoolHitRatioIdxIndex, -1);

					this.addValueToResultSet(index2, pctCatCacheHitRatioIndex, -1);

					this.updateAllResultSets();
					errorMsg = new String("Performance output file corrupted");

					return false;
				}
			}

			this.updateAllResultSets();
		}
		else
		{
			this.updateAllResultSets();
			return true;
		}

		// Databases not seen this run are invalidated and removed from every parallel list; i--
		// compensates for the shift after each removal.
		for(i=0; i<validDbs.size(); i++) //get and remove invalid databases
		{
			if(((Boolean)validDbs.get(i)).booleanValue() == false)
			{
				String key = (String)databases.get(i);
				this.invalidateIndex(index + instanceName + ":" + key);
				this.databases.remove(i);
				validDbs.remove(i);
				this.arrPoolPReads.remove(i);
				this.arrPoolIndexPReads.remove(i);
				this.arrPoolDataLReads.remove(i);
				this.arrPoolIndexLReads.remove(i);
				this.arrCatCacheInserts.remove(i);
				this.arrCatCacheLookups.remove(i);
				i--;
			}
		}
		return true;
	} 

}
