/*
 * Turns cumulative database I/O counters into three rates for each database: direct reads, direct
 * writes and combined buffer-pool physical I/O. The counters come from a Properties snapshot kept
 * per port. executeTest first polls getLatestMeasures until the snapshot's modification time moves
 * past the last one processed, then parses each listed database, keeping earlier counters in
 * parallel lists indexed like databases. A database seen for the first time, or any database while
 * timeSinceLastTest is negative, only stores a baseline and reports -1. Known databases missing
 * from the latest snapshot are invalidated and removed from every list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

public class Db2IOTest extends EgDb2Test
{
    /**
     * Modification time of the last snapshot processed; a snapshot with the same time is not
     * parsed again.
     */
    private long lastPropReadTime = 0;
    /**
     * Database names in first-seen order; position i here matches position i in every arr* list
     * and in the enabled list built by executeTest.
     */
    private ArrayList databases = new ArrayList();
    /**
     * Last cumulative counters parsed for each database; each rate is the difference between the
     * current counter and the one stored here.
     */
    private ArrayList arrDirectReads = new ArrayList();
    private ArrayList arrDirectWrites = new ArrayList();
    private ArrayList arrPoolPReads = new ArrayList();
    private ArrayList arrPoolIndexPReads = new ArrayList();
    private ArrayList arrPoolDataWrites = new ArrayList();
    private ArrayList arrPoolIndexWrites = new ArrayList();
    /**
     * Measure slots within each result set; the three slots match numOutputFields = 3 set by the
     * constructor.
     */
    private int directReadRateIndex = 0;
    private int directWriteRateIndex = 1;
    private int bufPoolIORateIndex = 2;
    private String instanceName;
    /**
     * Key prefix of site name plus separators, set for each processed snapshot; a result key is
     * this prefix, the instance name, a colon and the database name.
     */
    private String index;
    /**
     * Hold one database's previous counters only while its rates are computed; they are reloaded
     * from the arr* lists for each database.
     */
    private double prevDirectReads = 0;
    private double prevDirectWrites = 0;
    private double prevPoolPReads = 0;
    private double prevPoolIndexPReads = 0;
    private double prevPoolDataWrites = 0;
    private double prevPoolIndexWrites = 0;

    /**
     * Stand-alone driver that runs ten measurement rounds with Thread.sleep(10000) between them,
     * ignoring any exception from the sleep.
     */
    public static void main(String[] args)
    {
        Db2IOTest test = new Db2IOTest(args);

        for (int i=0; i<10; i++)
        {
            test.executeTest();

            try
            {
                Thread.sleep(10000);
            }
            catch (Exception e)
            {
            }
        }
    }

    public Db2IOTest(String[] inputFields)
    {
        super(inputFields);
        numOutputFields = 3;
    }


	/**
	 * Returns false only when a database counter fails to parse (errorMsg is set) or when numdb is
	 * missing or empty; every other path returns true, including a round with no new snapshot.
	 */
	public boolean executeTest()
	{
        // One flag per known database, all false at first; a database fully parsed from this
        // snapshot sets its flag true, and flags still false afterwards mark databases to drop.
        ArrayList enabled = new ArrayList();
        String key;
        for (int i=0; i < databases.size(); i++)
        {
            enabled.add(new Boolean(false));
        }

        initTest();

		double directReads = -1;
        double directWrites = -1;
        double poolPReads = -1;
        double prevReads = 0;
        double prevWrites = 0;
        double prevPReads = 0;
        String dbName = "";
        Properties perfdata = new Properties();
        long lastModTime = 0;
        long timeSinceLastRead = 0;
        if (lastModifiedTimeHash.get(portNo) != null)
            lastModTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();

        // Divisor for every rate, read from the per-port hash once, before polling; zero or a
        // missing entry makes every rate -1.
        if ( timeSinceLastReadHash.get(portNo) != null)
            timeSinceLastRead = ((Long)timeSinceLastReadHash.get(portNo)).longValue();

        // Polls at most five times, refreshing the per-port data each time and comparing its
        // modification time with lastPropReadTime: a stored time ahead of the file's reports the
        // existing result sets, a newer file time breaks out to parse, and an equal time waits and
        // retries.
        for (int i=0; i<6; i++)
        {
            // After five polls with no newer snapshot, the round ends as a success without calling
            // updateAllResultSets.
            if (i==5)
                return true;

            getLatestMeasures(targetHost, portNo);

            if (lastModifiedTimeHash.get(portNo) != null)
                lastModTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();

            if (lastPropReadTime > lastModTime)
            {
                updateAllResultSets();
                return true;
            }
            else if (lastPropReadTime < lastModTime)
            {
                break;
            }

            suspendForPeriod(1000);
        }


        if (lastPropReadTime == lastModTime)
		{
			updateAllResultSets();
			return true;
		}

        // The snapshot is marked processed before parsing, so one that fails below is not parsed
        // again until its modification time changes.
        lastPropReadTime = lastModTime;

        index = siteName + siteAndInfoSeparator + infoFieldSeparator;
        key = "";

        // perfdata becomes null when the hash has no entry for this port, which the next check
        // treats like a too-small snapshot.
        if (perfdataHash != null)
            perfdata = (Properties)perfdataHash.get(portNo);

		// Only a snapshot with more than 15 properties is parsed; a smaller or missing one just
		// reports the existing result sets.
		if (perfdata != null && perfdata.size() > 15)
		{
            String numdb;
            double directreads, directwrites;
            double bufferpooldatapr, bufferpoolindexpr;
            double bufferpooldatawr, bufferpoolindexwr;
            int i;
            int dbindex;

            // numdb is the count of listed databases; names are read from properties 0dbName,
            // 1dbName and so on, and each counter from the database name plus a suffix, e.g.
            // salesDirectreads.
            numdb = perfdata.getProperty("numdb");

            if (numdb != null && !numdb.equals(""))
            {
                int numdbval = Integer.parseInt(numdb);

                instanceName = perfdata.getProperty("instanceName");
                if (instanceName == null || instanceName.equals(""))
                    instanceName = "NULL";

                for (i=0;i<numdbval;i++)
                {
                    try
                    {
                        dbName = perfdata.getProperty(i + "dbName");
                        if (dbName != null && !dbName.equals(""))
                        {
                            key = index + instanceName + ":" + dbName;
                            // All six counters must be present and non-empty; a missing one skips
                            // this database for the round, leaving its flag false, so a known
                            // database is dropped below.
                            String value = perfdata.getProperty(dbName + "Directreads");
                            if (value != null && !value.equals(""))
                                directreads = Double.parseDouble(value);
                            else
                                continue;

                            value = perfdata.getProperty(dbName + "Directwrites");
                            if (value != null && !value.equals(""))
                                directwrites = Double.parseDouble(value);
                            else
                                continue;

                            value = perfdata.getProperty(dbName + "Bufferpooldataphysicalreads");
                            if (value != null && !value.equals(""))
                                bufferpooldatapr = Double.parseDouble(value);
                            else
                                continue;

                            value = perfdata.getProperty(dbName + "Bufferpoolindexphysicalreads");
                            if (value != null && !value.equals(""))
                                bufferpoolindexpr = Double.parseDouble(value);
                            else
                                continue;

                            value = perfdata.getProperty(dbName + "Bufferpooldatawrites");
                            if (value != null && !value.equals(""))
                                bufferpooldatawr = Double.parseDouble(value);
                            else
                                continue;

                            value = perfdata.getProperty(dbName + "Bufferpoolindexwrites");
                            if (value != null && !value.equals(""))
                                bufferpoolindexwr = Double.parseDouble(value);
                            else
                                continue;

                            dbindex = databases.indexOf(dbName);
                            // First sighting appends the counters to every list as a baseline and
                            // reports -1 for all three rates, since there is no earlier value to
                            // subtract.
                            if (dbindex == -1)
                            {
                                databases.add(dbName);
                                enabled.add(new Boolean(true));
                                arrDirectReads.add(new Double(directreads));
                                arrDirectWrites.add(new Double(directwrites));
                                arrPoolPReads.add(new Double(bufferpooldatapr));
                                arrPoolIndexPReads.add(new Double(bufferpoolindexpr));
                                arrPoolDataWrites.add(new Double(bufferpooldatawr));
                                arrPoolIndexWrites.add(new Double(bufferpoolindexwr));
                                addValueToResultSet(key, directReadRateIndex, -1);
                                addValueToResultSet(key, directWriteRateIndex, -1);
                                addValueToResultSet(key, bufPoolIORateIndex, -1);
                                continue;
                            }

                            enabled.set(dbindex, new Boolean(true));
                            // A negative timeSinceLastTest resets the baseline of a known database
                            // and reports -1, as for a new one.
                            if (timeSinceLastTest < 0)
                            {
                                arrDirectReads.set(dbindex, new Double(directreads));
                                arrDirectWrites.set(dbindex, new Double(directwrites));
                                arrPoolPReads.set(dbindex, new Double(bufferpooldatapr));
                                arrPoolIndexPReads.set(dbindex, new Double(bufferpoolindexpr));
                                arrPoolDataWrites.set(dbindex, new Double(bufferpooldatawr));
                                arrPoolIndexWrites.set(dbindex, new Double(bufferpoolindexwr));
                                addValueToResultSet(key, directReadRateIndex, -1);
                                addValueToResultSet(key, directWriteRateIndex, -1);
                                addValueToResultSet(key, bufPoolIORateIndex, -1);
                            }
                            else
                            {
                                prevDirectReads = ((Double)arrDirectReads.get(dbindex)).doubleValue();
                                prevDirectWrites = ((Double)arrDirectWrites.get(dbindex)).doubleValue();
                                prevPoolPReads = ((Double)arrPoolPReads.get(dbindex)).doubleValue();
                                prevPoolIndexPReads  = ((Double)arrPoolIndexPReads.get(dbindex)).doubleValue();
                                prevPoolDataWrites = ((Double)arrPoolDataWrites.get(dbindex)).doubleValue();
                                prevPoolIndexWrites = ((Double)arrPoolIndexWrites.get(dbindex)).doubleValue();

                                // The counter delta is divided by timeSinceLastRead, e.g. 1200
                                // now, 900 before and 60 elapsed give 5; a non-positive elapsed
                                // time or a falling counter, as after a reset, gives -1.
                                double directreadrate = (timeSinceLastRead>0) ? ((directreads-prevDirectReads)/timeSinceLastRead) : -1;
                                if (directreadrate < 0)
                                    directreadrate = -1;

                                double directwriterate = (timeSinceLastRead>0)?(directwrites-prevDirectWrites)/timeSinceLastRead:-1;
                                if (directwriterate < 0)
                                    directwriterate = -1;

                                // Sums the deltas of buffer-pool data reads, data writes, index
                                // reads and index writes, so the measure covers reads and writes;
                                // e.g. 10 + 20 + 5 + 5 over 20 elapsed gives 2.
                                double physicalreadrate = ((bufferpooldatapr-prevPoolPReads)+(bufferpooldatawr-prevPoolDataWrites)+(bufferpoolindexpr-prevPoolIndexPReads)+(bufferpoolindexwr-prevPoolIndexWrites));
                                physicalreadrate = (timeSinceLastRead>0)?physicalreadrate/timeSinceLastRead:-1;
                                if (physicalreadrate < 0)
                                    physicalreadrate = -1;

                                addValueToResultSet(key, directReadRateIndex, directreadrate);
                                addValueToResultSet(key, directWriteRateIndex, directwriterate);
                                addValueToResultSet(key, bufPoolIORateIndex, physicalreadrate);

                                // The current counters become the base for the next round,
                                // replaced only after the rates used the old ones.
                                arrDirectReads.set(dbindex, new Double(directreads));
                                arrDirectWrites.set(dbindex, new Double(directwrites));
                                arrPoolPReads.set(dbindex, new Double(bufferpooldatapr));
                                arrPoolIndexPReads.set(dbindex, new Double(bufferpoolindexpr));
                                arrPoolDataWrites.set(dbindex, new Double(bufferpooldatawr));
                                arrPoolIndexWrites.set(dbindex, new Double(bufferpoolindexwr));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse failure reports -1 under the key of the database being parsed,
                        // refreshes the result sets and fails the round, so later databases and
                        // the drop pass below are skipped this round.
                        errorMsg = new String("Performance output file corrupted");

                        addValueToResultSet(key, directReadRateIndex, -1);
                        addValueToResultSet(key, directWriteRateIndex, -1);
                        addValueToResultSet(key, bufPoolIORateIndex, -1);
                        updateAllResultSets();
                        return false;
                    }
                }

                updateAllResultSets();
            }
            else
            {
                // Without a database count, the round fails without setting errorMsg here or
                // refreshing the result sets.
                return false;
            }

            // drop databases that no longer appear in the perfdata
            for (i=0; i<enabled.size(); i++)
            {
                if (((Boolean)enabled.get(i)).booleanValue())
                    continue;

                String index2 = (String)databases.get(i);
                // Invalidates the result set keyed by this database, then removes the same
                // position from every parallel list. The i-- rechecks the entry that slid into
                // this position, e.g. flags [true, false, false] remove position 1 and then check
                // the old third entry, now at 1.
                invalidateIndex(index + instanceName + ":" + index2);
                databases.remove(i);
                enabled.remove(i);
                arrDirectReads.remove(i);
                arrDirectWrites.remove(i);
                arrPoolPReads.remove(i);
                arrPoolIndexPReads.remove(i);
                arrPoolDataWrites.remove(i);
                arrPoolIndexWrites.remove(i);
                i--;
            }

        }
        else
        {
            updateAllResultSets();
        }

        return true;
	}
}
