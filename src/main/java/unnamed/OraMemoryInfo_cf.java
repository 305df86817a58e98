/*
 * Reports 24 Oracle memory, cache and I/O parameters as one measure list. computeMeasures calls
 * the inherited computeValues; if it fails, configError is set and nothing is reported. Otherwise
 * each parameter is read from datacoll in a fixed order, passed through checkNull and added, and
 * the full list goes to addNewMeasure. When datacoll is empty no measure is added. The order of
 * the keys is the order in which the values are reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraMemoryInfo_cf extends OraServerBase
{


	public OraMemoryInfo_cf(String[] params)
	{
		super(params);
		
		// Must match the 24 values added in computeMeasures.
		setMeasureCount(24);
		setConfigInfoTestFlag(false);
		setSid(getValueForParam("info"));
	}

	
	
	@Override
	public void computeMeasures(Hashtable Values)
	{

		ArrayList retValues = null;
				
		// A failed collection marks the test as misconfigured instead of reporting values.
		if ( ! computeValues() )
		{
			configError = true;
			return;
		}
		
		if ( ! datacoll.isEmpty() )
		{
			// Values are added by position, so adding, removing or reordering a key changes which
			// measure each value lands in and must be matched by the count given to
			// setMeasureCount.
			ArrayList coll = new ArrayList();
			coll.add(checkNull( (String) datacoll.get("db_16k_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_2k_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_32k_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_4k_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_8k_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_block_buffers"),null));
			coll.add(checkNull( (String) datacoll.get("db_block_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_cache_advice"),null));
			coll.add(checkNull( (String) datacoll.get("db_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_file_multiblock_read_count"),null));
			coll.add(checkNull( (String) datacoll.get("db_keep_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_recycle_cache_size"),null));
			coll.add(checkNull( (String) datacoll.get("db_writer_processes"),null));
			coll.add(checkNull( (String) datacoll.get("dbwr_io_slaves"),null));
			coll.add(checkNull( (String) datacoll.get("disk_asynch_io"),null));
			coll.add(checkNull( (String) datacoll.get("global_context_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("java_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("large_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("olap_page_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("sga_max_size"),null));
			coll.add(checkNull( (String) datacoll.get("shared_pool_reserved_size"),null));
			coll.add(checkNull( (String) datacoll.get("shared_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("streams_pool_size"),null));
			coll.add(checkNull( (String) datacoll.get("use_indirect_data_buffers"),null));
		
			addNewMeasure( coll);		
		}
	}




	/**
	 * Runs one collection with the command-line arguments used as parameters.
	 */
	public static void main( String args[] ) throws Exception
	{
		Hashtable result = new Hashtable();

		OraMemoryInfo_cf ora = new OraMemoryInfo_cf(args);
		ora.computeMeasures(result);

	}
}
