/*
 * Runs the cstat utility for each configured instance and splits its output into process, system,
 * resource and lock line lists. These lists are published in static tables keyed by instance name,
 * which subclasses read after calling collectValues. The constructor builds the
 * instance-to-directory map, computeStats runs and parses, and collectValues limits runs per
 * target host to one per measure period using a static timestamp table under a shared lock.
 * Because the tables are static, every test in the same JVM sees the latest parse.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CacheStatsBase extends GenericTest {
	private static String syncFlag = "cache";
	private String deLimit = ":";
	/**
	 * Time of the last cstat run per target host, shared by all instances of this class.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private Hashtable instanceParams = new Hashtable();
	private String path = null;
	public static Hashtable htProcessTable = new Hashtable();
	public static Hashtable htSysTable = new Hashtable();
	public static Hashtable htResourceTable = new Hashtable();
	public static Hashtable htLocksTable = new Hashtable();
	private ArrayList sysList = new ArrayList();
	private ArrayList processList = new ArrayList();
	private ArrayList jobsList = new ArrayList();
	private ArrayList resourceList = new ArrayList();
	private ArrayList locksList = new ArrayList();

    public CacheStatsBase( String args[] )
    {
        super( args );
        //get the instance Directory the directory would contain all the cache instances in the format
        //instanceName:installed_directory
		String instructions = this.getValueForParam("instanceDirectory");
		if(instructions == null || instructions.equals(""))
		{
			this.logToErrorFile("ERROR", "CacheStatsBase", "Cache installed Directory is not configured");
			return;
		}

		// The parameter is a comma-separated list such as "inst1:/opt/cache,inst2:/usr/cache"; the
		// split uses the first colon from position 1 on, so inst1 maps to /opt/cache, further
		// colons stay in the directory and entries without a colon are dropped.
		StringTokenizer token=new StringTokenizer(instructions,",");
		while(token.hasMoreTokens()){
			String line=token.nextToken();
			int pos = line.indexOf(this.deLimit, 1);
			if( pos < 0 ) continue;
			String name = line.substring( 0, pos);
			String paramValue = line.substring( pos+1 );
			instanceParams.put(name, paramValue);
		}
     }

	public boolean computeStats( )
    {
		String cmdName = "";
		boolean allCollected = true;
		Enumeration instanceNames = this.instanceParams.keys();
		while(instanceNames.hasMoreElements()){
			String instanceName=(String)instanceNames.nextElement();
			String instanceInstalledDir=(String)instanceParams.get(instanceName);
			if(instanceInstalledDir==null || instanceInstalledDir.length()==0) continue;
			//build the cstat command
			cmdName=instanceInstalledDir+"/bin/cstat -s "+instanceInstalledDir+"/mgr "+" -e2 -m-1 -n3 -j5 -g1 -m3 -L1 -u-1 -v1 -p-1 -c-1 -q1 -w2 -S -1";
			//execute the command
			ArrayList array=new ArrayList();
			EgUtilities eg=EgUtilities.createInstance();
			array=eg.getExecOutputLines(cmdName);
			// If any instance's command returns fewer than two result lists, that instance is
			// skipped and the method returns false after the remaining instances are collected.
			if(array==null || array.size()<2)
			{
				allCollected = false;
				continue;
			}
			// Only the first element of the command result is parsed as output lines; a null first
			// element ends the whole method with false.
			ArrayList perms=(ArrayList)array.get(0);
			if(perms==null)
				return false;
			for(int i=0;i<perms.size();i++)
			{
				 String line=(String)perms.get(i);
				 if(line==null || line.equals(" "))continue;;
				 line=line.trim();
				 //process Stats
				 if(line.startsWith("job: "))
				 {
					 // A block is copied by advancing i itself until its closing line, so the
					 // outer loop resumes after that line; the process block ends at the
					 // Transaction(s) line, which is kept.
					 String proStats="";
					 while((proStats=(String)perms.get(i))!=null)
					 {
						 proStats=proStats.trim();
						 processList.add(proStats);
						 if(proStats.startsWith("Transaction(s)")) break;
						 i++;
					}
				}

				  if(line.startsWith("Global references (all)"))
					sysList.add(line);
				  if(line.startsWith("Global update"))
					sysList.add(line);
				  if(line.startsWith("Routine calls"))
					sysList.add(line);
				  if(line.startsWith("Routine buffer loads and saves"))
					sysList.add(line);
				  if(line.startsWith("Block i/o reads"))
					sysList.add(line);
				  if(line.startsWith("Block i/o writes"))
					sysList.add(line);
				  if(line.startsWith("WIJ i/o writes"))
					sysList.add(line);
				  if(line.startsWith("Logical block requests"))
					sysList.add(line);
				  String ch=line;
				  String op=ch.trim();
				  //resource Stats
				  if(op.startsWith("RESOURCE STATS"))
				  {
					 	// The resource block runs from the RESOURCE STATS header to the RESOURCE %
					 	// STATS line, both kept in the list.
					 	String recStat="";
					 	while((recStat=(String)perms.get(i))!=null)
						 {
							recStat=recStat.trim();
							if(recStat.startsWith(" ") ) continue;
							resourceList.add(recStat);
							if(recStat.startsWith("RESOURCE % STATS")) break;
							i++;
					 	}

				 }
				  //locks Stats
				  if(op.startsWith("New Lock Table Structure (at level -1)"))
				  {
					 	String lockStats="";
					 	while((lockStats=(String)perms.get(i))!=null)
						 {
							lockStats=lockStats.trim();
							locksList.add(lockStats);
							if(lockStats.startsWith("Total lock entries")) break;
							i++;
					 	}
				}

			}
			// Lists are stored by reference, so fresh lists are created below before the next
			// instance is parsed; reusing them would mix instances.
			htProcessTable.put(instanceName,processList);
			htSysTable.put(instanceName,sysList);
			htResourceTable.put(instanceName,resourceList);
			htLocksTable.put(instanceName,locksList);

				sysList=new ArrayList();
				processList=new ArrayList();
				resourceList=new ArrayList();
				locksList=new ArrayList();
			}

       return allCollected;

    }
    /**
    * Collects the cache statistics at most once per measure period for the target host.
    * @return a boolean value to indicate whether the values have been collected
    */
    public boolean collectValues(){
        boolean collected = true;
        synchronized(CacheStatsBase.syncFlag){
                long now = System.currentTimeMillis();
                Long lTime = null;
                try {
                    lTime = (Long)CacheStatsBase.htLastTime.get( targetHost);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                long lastTestTime = 0;
                if( lTime != null ) {
                    lastTestTime = lTime.longValue();
                }

	      // The first call finds no timestamp and runs at once; later calls rerun only when 90% of
	      // measurePeriod has passed, e.g. a period of 60000 needs 54000 elapsed, otherwise true
	      // is returned and the existing tables are reused.
	      if( (now - lastTestTime) >= measurePeriod*.9 )
                {
                    // The time is stored before computeStats runs, so a failed collection is not
                    // retried until the next window.
                    CacheStatsBase.htLastTime.put(  targetHost,  new Long( now ) );
                    collected = computeStats();
                }
        }

        return collected;
    }


	public static void main( String args[] )
    {
        CacheStatsBase base = new CacheStatsBase( args );
        base.computeStats();
    }

}
