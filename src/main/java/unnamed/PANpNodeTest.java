package unnamed;

import com.egenera.management.web.service.MonitorInfo;
import com.egenera.management.web.service.Node;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * 
 * 
 * This class is getting pNode details from the device passed through
 * input file.
 * 
 * 
 */
public class PANpNodeTest extends PANMgrTestBase {

	public Hashtable globalPool_DD = new Hashtable(); // hashtable contains key as "P"-Node name and value as Lpan or global pool name
	public Hashtable localPool_DD = new Hashtable(); // hashtable contains key as "P"-Node name and value as local pool name 
	public Hashtable pServer_DD = new Hashtable(); // hashtable contains key as "P"-Node name and value as Pserver name

	public PANpNodeTest( String[] args ){
		super( args );
		setMeasureCount( measureCount );

		// make use of the new Manager Api to get the data
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces the data dictionary tables so names from one run do not carry into the next.
	 */
	public void freeTest(){
		pServer_DD = new Hashtable();
		globalPool_DD = new Hashtable();
		localPool_DD = new Hashtable();

	}

	/**
	 * Emits 21 measures per node, in a fixed order: 11 node values, then 10 monitor values. Nodes
	 * without a name are skipped.
	 */
	public void computeMeasures( Hashtable arg0 ){

		List pNodeDetails;

		double state = -5;
		double processor_clock = -5;
		double num_sockets = -5;
		double num_cpu = -5;
		double mem_mb = -5;
		double l1_cache = -5;
		double num_vnic = -5;
		double num_vhba = -5;
		double log_util = -5;
		double num_local_pool = -5;
		double num_glob_pool = -5;
		String key;

		try{

			collectMeasures();

			// get the Measurement List
			if( measureHashTable == null || measureHashTable.size() == 0
					|| !measureHashTable
							.containsKey( "pNodeDetails:" + reportingName ) ){
				return;
			}

			pNodeDetails = ( List ) measureHashTable.get( "pNodeDetails:"
					+ reportingName );

			if( pNodeDetails == null || pNodeDetails.size() == 0 ){
				return;
			}

			int sz = pNodeDetails.size();

			for( int i = 0; i < sz; i++ ){

				// initialize measures

				state = -5;
				// Numeric fields default to 0 when the node reports nothing, while state and the
				// two pool flags keep -5, meaning unknown.
				processor_clock = 0;
				num_sockets = 0;
				num_cpu = 0;
				mem_mb = 0;
				l1_cache = 0;
				num_vnic = 0;
				num_vhba = 0;
				log_util = 0;
				num_local_pool = -5;
				num_glob_pool = -5;

				Node pN = ( Node ) pNodeDetails.get( i );

				if( pN != null ){

					// get the Name of the pNode
					String pNodeName = pN.getName();

					if( pNodeName == null || pNodeName.trim().length() == 0 ){
						continue;
					}

					key = pNodeName.trim();

					// get the status of the node
					String astatus = pN.getStatus();

					if( astatus != null && astatus.trim().length() > 0 ){

						astatus = astatus.trim();

						// Only "Booted" or "ON", in any case, count as up (1); any other non-blank
						// status is 0.
						if( astatus.equalsIgnoreCase( "Booted" )
								|| astatus.equalsIgnoreCase( "ON" ) )
							state = 1;
						else
							state = 0;
					}

					// get the processor clock rate of the node
					String clock = pN.getClock();

					if( clock != null ){

						clock = clock.trim();

						// GHz is tested first because "Hz" also matches inside "GHz" and "MHz".
						// The value is parsed with the unit found, not converted to a common unit.
						if( clock.indexOf( "GHz" ) > -1
								|| clock.indexOf( "MHz" ) > -1
								|| clock.indexOf( "Hz" ) > -1 ){

							// measure the processor clock speed by whichever
							// unit is given
							if( clock.indexOf( "GHz" ) > -1 ){
								processor_clock = getMeasure( clock, "GHz" );
							}
							else if( clock.indexOf( "MHz" ) > -1 ){
								processor_clock = getMeasure( clock, "MHz" );
							}
							else if( clock.indexOf( "Hz" ) > -1 ){
								processor_clock = getMeasure( clock, "Hz" );
							}
						}
					}

					// get number of processors
					int sockets = pN.getSockets();

					if( sockets > 0 )
						num_sockets = sockets;

					// get number of asscoited cpus
					int cpu = pN.getCpus();

					if( cpu > 0 )
						num_cpu = cpu;

					// get the physical memory
					String memory = pN.getMem();

					if( memory != null && memory.trim().length() > 0 ){

						mem_mb = getMemoryValue( memory );
					}

					// get the cache size
					String cacheL1 = pN.getCache();

					if( cacheL1 != null && cacheL1.trim().length() > 0 ){
						l1_cache = getMemoryValue( cacheL1 );
						// Cache is parsed in megabytes and then multiplied by 1024; "2
						// MB" parses as 2 and is stored as 2048.
						l1_cache = l1_cache * 1024;
					}

					// get the maximum Vnics
					int vnic = pN.getMaxVNics();

					if( vnic > 0 )
						num_vnic = vnic;

					// get the maximum Vhbas
					int vhba = pN.getMaxVHbas();

					if( vhba > 0 )
						num_vhba = vhba;

					// get the get log utility percentage
					int logU = pN.getEventLogUtilization();

					if( logU > 0 )
						log_util = logU;

					// get the status of the localpool
					boolean lPool = pN.isInLocalPool();

					if( lPool ){
						num_local_pool = 1;

						// get the localPool name
						String pserver = pN.getLocalPoolName();

						if( pserver != null && pserver.trim().length() > 0 ){
							pserver = pserver.trim();
							// A pool name is recorded only when the node is in that pool and the
							// name is non-blank.
							localPool_DD.put( key, pserver );
						}
					}
					else
						num_local_pool = 0;

					// get the status of the glopool
					boolean gPool = pN.isInGlobalPool();

					if( gPool ){
						num_glob_pool = 1;

						// get the globalpool name
						String lpan = pN.getLpanOrGlobalPoolName();

						if( lpan != null && lpan.trim().length() > 0 ){
							lpan = lpan.trim();
							globalPool_DD.put( key, lpan );
						}
					}
					else
						num_glob_pool = 0;

					// get the pserver associated with this pNode
					String ppoolName = pN.getPserverName();

					if( ppoolName != null && ppoolName.trim().length() > 0 ){
						// The pserver name is stored untrimmed, unlike the pool names.
						pServer_DD.put( key, ppoolName );
					}

					// get the performance monitors from the crates
					List monitors = pN.getMonitors();
					List lMonitors = null;

					if( monitors != null && monitors.size() > 0 ){

						lMonitors = new ArrayList();
						// This returns null if it fails, and the size check below then uses the -5
						// padding.
						lMonitors = getPerfomanceMonitorValues( monitors );
					}

					// initialize the array list
					ArrayList measuresList = new ArrayList();

					// Add all the measure values to an array List which will be
					// used later
					measuresList.add( new Double( state ) );
					measuresList.add( new Double( processor_clock ) );
					measuresList.add( new Double( num_sockets ) );
					measuresList.add( new Double( num_cpu ) );
					measuresList.add( new Double( mem_mb ) );
					measuresList.add( new Double( l1_cache ) );
					measuresList.add( new Double( num_vnic ) );
					measuresList.add( new Double( num_vhba ) );
					measuresList.add( new Double( log_util ) );
					measuresList.add( new Double( num_local_pool ) );
					measuresList.add( new Double( num_glob_pool ) );

					// add All the performance monitor details to the above
					// measurement
					if( lMonitors != null && lMonitors.size() == 10 )
						measuresList.addAll( lMonitors );
					else{
						for( int p = 0; p < 10; p++ ){
							measuresList.add( new Double( -5 ) );
						}
					}

					// pass the measures to the Base class which will dump them
					// to xmls
					addNewMeasure( key, measuresList );
				}
			}
		}
		catch( Exception e ){
			String errorMesg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error", this.entity, errorMesg );
		}

	}

	/**
	 * Returns 10 sensor values in a fixed order, each -5 when absent. CPU, Mem and DIMMs readings
	 * may repeat and are averaged; for the others, the last matching reading wins.
	 */
	private ArrayList getPerfomanceMonitorValues( List monitors ){

		ArrayList measures = null;
		int cpu = 0;
		int mem = 0;
		int dimm = 0;

		double tmp_sys_cpu = -5;
		double tmp_sys_mem = -5;
		double tmp_sys_dimm = -5;
		double tmp_sys_ambient = -5;
		double tmp_sys_virt_fan = -5;
		double tmp_sys_mez_zone = -5;
		double tmp_sys_cna_zone = -5;
		double tmp_sys_hdd = -5;
		double tmp_sys_nic_zone = -5;
		double tmp_sys_brd_temp = -5;

		try{

			int sz = monitors.size();

			for( int i = 0; i < sz; i++ ){

				MonitorInfo pmInfo = ( MonitorInfo ) monitors.get( i );

				if( pmInfo != null ){

					// Get the name of the monitor
					String name = pmInfo.getName();

					if( name != null && name.trim().length() != 0 ){
						String val = pmInfo.getValueStr();

						if( val != null && val.trim().length() != 0 ){

							// get the current monitor name and get the value
							// based on the name
							if( name.indexOf( "CPU" ) > -1 ){
								double v = getMeasure( val, "C" );

								// values may from multiple CPU temperatures and
								// the temperature is stored as Sum These values
								// will be averaged later
								cpu++;

								// The first reading of a group replaces the -5 default with 0
								// before summing; two CPU readings of 40 and 50 sum to 90.
								if( cpu == 1 )
									tmp_sys_cpu = 0;

								tmp_sys_cpu = tmp_sys_cpu + v;
							}
							else if( name.indexOf( "Mem" ) > -1 ){
								double v = getMeasure( val, "C" );

								// values may from multiple Memory Sensor
								// temperatures and the temperature is stored as
								// Sum This values will be averaged later
								mem++;

								if( mem == 1 )
									tmp_sys_mem = 0;

								tmp_sys_mem = tmp_sys_mem + v;
							}
							else if( name.indexOf( "DIMMs" ) > -1 ){
								double v = getMeasure( val, "C" );

								// values may from multiple DIMM Sensor
								// temperatures and the temperature is stored as
								// Sum This values will be averaged later
								dimm++;

								if( dimm == 1 )
									tmp_sys_dimm = 0;

								tmp_sys_dimm = tmp_sys_dimm + v;
							}
							else if( name.indexOf( "Ambient" ) > -1 ){
								tmp_sys_ambient = getMeasure( val, "C" );
							}
							else if( name.indexOf( "Virtual Fan" ) > -1 ){
								tmp_sys_virt_fan = getMeasure( val, "RPM" );
							}
							else if( name.indexOf( "Mezz Zone" ) > -1 ){
								tmp_sys_mez_zone = getMeasure( val, "C" );
							}
							else if( name.indexOf( "CNA Zone" ) > -1 ){
								tmp_sys_cna_zone = getMeasure( val, "C" );
							}
							else if( name.indexOf( "HDD Max" ) > -1 ){
								tmp_sys_hdd = getMeasure( val, "C" );
							}
							else if( name.indexOf( "NIC Zone" ) > -1 ){
								tmp_sys_nic_zone = getMeasure( val, "C" );
							}
							else if( name.indexOf( "System Board" ) > -1 ){
								tmp_sys_brd_temp = getMeasure( val, "C" );
							}
						}
					}
				}
			}

			// get the average temperatures of all the sensors which are
			// redundant
			if( cpu > 0 && tmp_sys_cpu > 0 )
				tmp_sys_cpu = tmp_sys_cpu / cpu;
			if( mem > 0 && tmp_sys_mem > 0 )
				tmp_sys_mem = tmp_sys_mem / mem;
			if( dimm > 0 && tmp_sys_dimm > 0 )
				tmp_sys_dimm = tmp_sys_dimm / dimm;

			// store all the values to an array list and return it
			measures = new ArrayList();

			measures.add( new Double( tmp_sys_cpu ) );
			measures.add( new Double( tmp_sys_mem ) );
			measures.add( new Double( tmp_sys_dimm ) );
			measures.add( new Double( tmp_sys_ambient ) );
			measures.add( new Double( tmp_sys_virt_fan ) );
			measures.add( new Double( tmp_sys_mez_zone ) );
			measures.add( new Double( tmp_sys_cna_zone ) );
			measures.add( new Double( tmp_sys_hdd ) );
			measures.add( new Double( tmp_sys_nic_zone ) );
			measures.add( new Double( tmp_sys_brd_temp ) );

		}
		catch( Exception e ){
			String errorMesg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error", this.entity, errorMesg );
		}

		return measures;
	}

	/*
	 * This method is used to get the physical memory or cache size values of the pNode
	 */
	private double getMemoryValue( String memory ){

		double mem_mb = -5;

		try{

			// input values can be either in GB or MB or KB
			if( memory.indexOf( "GB" ) > -1 || memory.indexOf( "MB" ) > -1
					|| memory.indexOf( "KB" ) > -1 ){

				if( memory.indexOf( "GB" ) > -1 ){
					mem_mb = getMeasure( memory, "GB" );
				}
				else if( memory.indexOf( "MB" ) > -1 ){
					mem_mb = getMeasure( memory, "MB" );
				}
				else if( memory.indexOf( "KB" ) > -1 ){
					mem_mb = getMeasure( memory, "KB" );
				}
				// getMeasure gives gigabytes for all three units
				if( mem_mb > 0 )
					mem_mb = mem_mb * 1024;
			}

			return mem_mb;
		}
		catch( Exception e ){
			e.printStackTrace();
		}
		return mem_mb;
	}

	public static void main( String[] args ){
		Hashtable dd = new Hashtable();
		PANpNodeTest test = new PANpNodeTest( args );
		test.computeMeasures( dd );
	}
}
