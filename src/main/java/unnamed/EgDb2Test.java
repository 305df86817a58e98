/*
 * Reads the metrics file db2<port>.dat written by EgDb2Perfmonitor and loads it into a Properties
 * that static tables share per port. getLatestMeasures reloads only when the file's modification
 * time has advanced, takes the same .loc lock as the writer, and records the seconds between
 * modifications. stopTest drops the port's entries, so the next read starts over.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class EgDb2Test extends EgTest
{
	public static final String instanceSeparator = ":";
	private String perfDataFile = "";
	/**
	 * Each of these tables is keyed by port and shared by all instances; perfdataHash also serves
	 * as the lock for reads.
	 */
	public static Hashtable perfdataHash = new Hashtable();
	public static Hashtable lastModifiedTimeHash = new Hashtable();
	public static Hashtable timeSinceLastReadHash = new Hashtable();
	public static Hashtable firstTimeHash = new Hashtable();

	public EgDb2Test(String[] args)
	{
		super(args);

		// The first two arguments must be "-host" and the host name; "-port" followed by a value
		// may appear anywhere after them.
		if(args.length < 2 || !args[0].equalsIgnoreCase("-host"))
		{
			System.err.println("Usage: EgDb2TestTest -host <hostname> -port <port number>");
			System.exit( -1);
		}
		targetHost = new String(args[1]);
		if(args.length > 2)
		{ //port number
			for(int i = 2; i < args.length; i++)
			{
				if(args[i].equalsIgnoreCase("-port"))
				{
					if( ++i>= args.length)
					{
						System.err.println("Usage:  -host <hostName> -port <portNo>");
						return;
					}
					portNo = new String(args[i]);
				}
			}
		}
	}

	@Override
	public void stopTest()
	{
		perfdataHash.remove(portNo);
		lastModifiedTimeHash.remove(portNo);
		timeSinceLastReadHash.remove(portNo);
		firstTimeHash.remove(portNo);
	}

	/**
	 * Sleeps until lTime milliseconds have passed and recomputes the remainder after each wake, so
	 * an interrupt does not cut the wait short. Waking 300 ms into a 1000 ms wait sleeps 700 ms
	 * more.
	 */
	public void suspendForPeriod(long lTime)
	{
		long lEndTime = System.currentTimeMillis() + lTime;

		for(;
					lTime > 0;
					lTime = lEndTime - System.currentTimeMillis())
		{
			try
			{
				Thread.sleep(lTime);
			}
			catch(InterruptedException e)
			{
			};
		}
	}

	public synchronized boolean getLatestMeasures(String hostName,
			String portNo)
	{
		InputStream fileInputStream = null;
		File locFile = null;

		synchronized(perfdataHash)
		{
			try
			{

				perfDataFile = "db2" + portNo + ".dat";
				String fPath = configInfo.egAgentConfigDir + perfDataFile;
				File perfdataFile = new File(configInfo.egAgentConfigDir + perfDataFile);
				int i = 1;
				// On the first call for a port, the file's current modification time becomes the
				// baseline, so an existing file is read only after it changes again. A missing
				// file gives 0, so it is read as soon as it appears.
				if(firstTimeHash.get(portNo) == null)
				{
					perfdataHash.put(portNo, new Properties());
					lastModifiedTimeHash.put(portNo, new Long(perfdataFile.lastModified()));
					firstTimeHash.put(portNo, new Boolean(false));
				}

				//  By now lastModifiedTimeHash and perfdataHash both contain an entry for this
				//	port, so, no need to "containsKey" these calls.
				long lastModifiedTime = ( (Long)lastModifiedTimeHash.get(portNo)).longValue();

				if(perfdataFile.exists() && perfdataFile.lastModified() > lastModifiedTime)
				{
					String filepath1 = new String(configInfo.egAgentConfigDir + perfDataFile);
					i = filepath1.lastIndexOf(".dat");
					filepath1 = filepath1.substring(0, i)+".loc";
					locFile = new File(filepath1);
					int j = 0;
					for(; j < 10; j++)
					{
						// Makes up to ten attempts one second apart; if the lock never frees, true
						// is returned and the previous values are left in place.
						if(locFile.createNewFile())
						{
							fileInputStream =
									new FileInputStream(fPath);
							Properties temp = (Properties)perfdataHash.get(portNo);
							// Clearing and reloading the same object keeps any reference held
							// elsewhere pointing at the fresh values.
							temp.clear();
							temp.load(fileInputStream);
							// Seconds between the two writes; modification times 60000 ms apart
							// give 60.
							long time_diff = (perfdataFile.lastModified() - lastModifiedTime) / 1000;
							timeSinceLastReadHash.put(portNo, new Long(time_diff));
							lastModifiedTimeHash.put(portNo, new Long(perfdataFile.lastModified()));
							fileInputStream.close();
							locFile.delete();
							return true;
						}
						else
						{
							suspendForPeriod(1000);
						}
					}
					return true;
				}
				return false;
			}
			catch(FileNotFoundException fnfe)
			{
				if(fileInputStream != null)
					try
					{
						fileInputStream.close();
						locFile.delete();
					}
					catch(Exception internaldeve)
					{

					}
				System.out.println("Cannot find file");
				return false;
			}
			catch(IOException ioe)
			{
				System.out.println("IO problems");
				if(fileInputStream != null)
					try
					{
						fileInputStream.close();
						locFile.delete();
					}
					catch(Exception internaldeve1)
					{

					}
			}
			return false;
		}
	}

	public void invalidateIndex(String key)
	{
		results.remove(key);
	}

	public static void main(String[] args) throws IOException
	{}

}
