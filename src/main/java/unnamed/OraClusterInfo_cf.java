/*
 * Reports thirteen cluster-related settings of an Oracle instance as one measure row, built from
 * the values that the inherited computeValues gathers into datacoll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class OraClusterInfo_cf  extends OraServerBase
{

    /**
     * Declares 13 measures, turns the config-info flag off and passes the info parameter to
     * setSid.
     */
    public OraClusterInfo_cf( String args[] )
    {
        super( args );
        setMeasureCount(13);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }

    /**
     * If computeValues fails, configError is set and nothing is reported, and an empty datacoll
     * also reports nothing; otherwise the values go in a fixed order that must match the 13
     * declared measures, each passed through checkNull with null as its second argument.
     */
    public void computeMeasures( Hashtable Properties )
    {
        ArrayList measureList = null;
        boolean flg = computeValues();
        if(!flg){
        	configError = true;
	       	return;
        }
        if(!datacoll.isEmpty())
         {
         measureList = new ArrayList();
         measureList.add(checkNull((String)datacoll.get("active_instance_count"),null));
         measureList.add(checkNull((String)datacoll.get("cluster_interconnects"),null));
         measureList.add(checkNull((String)datacoll.get("cluster_database_instances"),null));
         measureList.add(checkNull((String)datacoll.get("cluster_database"),null));
         measureList.add(checkNull((String)datacoll.get("gc_files_to_locks"),null));
         measureList.add(checkNull((String)datacoll.get("instance_groups"),null));
         measureList.add(checkNull((String)datacoll.get("instance_number"),null));
         measureList.add(checkNull((String)datacoll.get("lock_name_space"),null));
         measureList.add(checkNull((String)datacoll.get("max_commit_propagation_delay"),null));
         measureList.add(checkNull((String)datacoll.get("parallel_instance_group"),null));
         measureList.add(checkNull((String)datacoll.get("parallel_server"),null));
         measureList.add(checkNull((String)datacoll.get("parallel_server_instances"),null));
         measureList.add(checkNull((String)datacoll.get("thread"),null));
         
        addNewMeasure(measureList);
         }
    }

    /**
     * Runs one collection with the command-line arguments.
     */
    public static void main(String args[]) throws Exception
    {
        Hashtable ht =  new Hashtable();
        OraClusterInfo_cf t = new OraClusterInfo_cf( args );
        t.computeMeasures(ht);
    }



}
