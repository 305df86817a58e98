/*
 * Reads the SNMP host storage table and reports physical memory figures in gigabytes: total, free,
 * used, buffers, cached, and free memory as a percentage of total. getMeasures returns one column
 * as a row index to value map. computeMeasures finds the rows described as physical memory,
 * buffers and cached memory, and getMeasureList turns each row into [allocation unit, size, used]
 * through getDoubleVal. A value of -5.0 marks anything missing or not computable and is reported
 * as it stands.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HostMemoryTest extends EgSnmpGenericTest	{

	private boolean isFirst = true;         // to display the log only once.
	/**
	 * Equals 1073741824 bytes per gigabyte.
	 */
	private double BToGB = 1024*1024*1024; //from byte to giga byte
			
	public HostMemoryTest(String argv[]){
		super( argv );
		// Must match the six values added to measList, in the same order.
		setMeasureCount( 6 );
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}
	public void computeMeasures( Hashtable hashtable ){
		try{	
			// Description, allocation unit, size and used columns, keyed by row index.
			Hashtable memUnits = getMeasures(".1.3.6.1.2.1.25.2.3.1.3");
			// memSizes holds the allocation unit in bytes, memUsed the size, and memFree the used
			// count, the last two counted in allocation units.
			Hashtable memSizes = getMeasures(".1.3.6.1.2.1.25.2.3.1.4");
			Hashtable memUsed = getMeasures(".1.3.6.1.2.1.25.2.3.1.5");
			Hashtable memFree = getMeasures(".1.3.6.1.2.1.25.2.3.1.6");
		
			if(memUnits == null || memUnits.size() == 0){
				// isFirst limits this message to the first empty poll of the instance; later empty
				// polls return silently.
				if(isFirst){
					logToErrorFile("Info:","HostMemoryTest No Memory device available for ",targetHost);
					isFirst = false;
				}
				return;
			}
		
			ArrayList physicalList = new ArrayList();
			ArrayList bufferList = new ArrayList();
			ArrayList cacheList = new ArrayList();
			Enumeration e = memUnits.keys();

			// A description matching none of the three leaves that list empty; if several rows
			// match, the last one enumerated wins.
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				// memUnits holds the storage descriptions that this branch matches.
				String unitString = (String)memUnits.get(key);
				/* Memory buffers and Cached memory are used together with Physical memory
				 * to determine the real free memory
				*/
				if(unitString.equalsIgnoreCase("Physical memory")){
					// Each list holds, in order, the allocation unit, size and used values of the
					// row.
					physicalList = getMeasureList(key,memSizes,memUsed,memFree);
				}else if(unitString.equalsIgnoreCase("Memory buffers")){
					bufferList = getMeasureList(key,memSizes,memUsed,memFree);
				}else if(unitString.equalsIgnoreCase("Cached memory")){
					cacheList = getMeasureList(key,memSizes,memUsed,memFree);
				}
			}

			/*Physical memory usage calculation
			 * total_physical_memory = physicalList[1] * physicalList[0]/BToGB
			 * ram_used_memory       = physicalList[2] * physicalList[0]/BToGB
			 * buffers_memory        = bufferList[2] * bufferList[0]/BToGB
			 * cached_memory         = cacheList[2] * cacheList[0]/BToGB
			 *
			 * used_memory  = ram_used_memory + buffers_memory + cached_memory
			 * free_memory  = total_physical_memory - used_memory
			 * memory_utilization = free_memory/total_physical_memory * 100
			 *
			*/
			double used_memory = -5.0;
			double free_memory = -5.0;
			double memory_utilization = -5.0;

			// If the physical memory list stays empty, get() throws here and the outer catch reports
			// nothing for this cycle.
			double total_physical_memory = (Double)physicalList.get(1) * (Double)physicalList.get(0)/BToGB;
			double ram_used_memory = (Double)physicalList.get(2) * (Double)physicalList.get(0)/BToGB;
			double buffers_memory = bufferList.size() > 2 ? (Double)bufferList.get(2) * (Double)bufferList.get(0)/BToGB : -5.0;
			double cached_memory = cacheList.size() > 2 ? (Double)cacheList.get(2) * (Double)cacheList.get(0)/BToGB : -5.0;

			// Missing buffer or cache figures (-5.0) count as zero here. Example with 1024-byte
			// units: size 8388608 gives a total of 8 GB, used 4194304 gives 4 GB, buffers 262144
			// gives 0.25 GB and cached 1048576 gives 1 GB, so used_memory is 5.25 GB.
			used_memory = ram_used_memory + Math.max(buffers_memory, 0) + Math.max(cached_memory, 0);
			// free_memory stays -5.0 unless both inputs are positive; in the example, 8 - 5.25 =
			// 2.75 GB.
			if(total_physical_memory > 0 && used_memory > 0){
				free_memory = total_physical_memory - used_memory;
			}

			if(total_physical_memory >= 0 && free_memory > 0){				
				// This is the free share of total, e.g. 2.75 / 8 * 100 = 34.375, which the
				// rounding below turns into 34.38.
				memory_utilization  = (free_memory / total_physical_memory) * 100 ;
			}

			// Only positive values are rounded, so -5.0 markers and zero pass through unchanged.
			if(total_physical_memory > 0){
				total_physical_memory = getRoundValue(total_physical_memory,2);
			}

			if(free_memory > 0){
				free_memory = getRoundValue(free_memory,2);
			}

			if(buffers_memory > 0){
				buffers_memory = getRoundValue(buffers_memory,2);
			}

			if(cached_memory > 0){
				cached_memory = getRoundValue(cached_memory,2);
			}

			if(used_memory > 0){
				used_memory = getRoundValue(used_memory,2);
			}

			if(memory_utilization  > 0){
				memory_utilization = getRoundValue(memory_utilization ,2);
			}

			ArrayList measList = new ArrayList();
			Double d = new Double(total_physical_memory);
			measList.add(d);
			d = new Double(free_memory);
			measList.add(d);
			d = new Double(used_memory);
			measList.add(d);
			d = new Double(buffers_memory);
			measList.add(d);
			d = new Double(cached_memory);
			measList.add(d);
			d = new Double(memory_utilization);
			measList.add(d);
				
			System.out.println(entity + " MeasureList ==>" + measList);
			addNewMeasure(measList);
		}
		catch(Exception e){
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in computeMeasures() for", targetHost
			);
		}		
	}

	private double getRoundValue(double val, int places){
		double retVal = -5.0;
		try{
			// Negative places throws into the catch, which logs and returns -5.0.
			if( places  < 0  ){
				throw new IllegalArgumentException();
			}
			// Rounding goes through the double's decimal string, so HALF_UP applies to the printed
			// digits: 2.675 becomes 2.68, while rounding the exact binary value would give 2.67.
			BigDecimal bd = new BigDecimal(Double.toString(val));
			bd = bd.setScale(places,RoundingMode.HALF_UP);
			retVal = bd.doubleValue();
		}
		catch(Exception e){
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in getRoundValue() for", targetHost
			);
		}	
		return retVal;
	}

	/**
	 * The caller passes its allocation unit, size and used columns here, so the list is [unit
	 * bytes, size, used] for the row at index; a missing or unparsable entry becomes -5.0 in its
	 * slot.
	 */
	private ArrayList getMeasureList(String index, Hashtable memUnits, Hashtable memSizes,Hashtable memUsed){
		ArrayList measureList = new ArrayList();
		try{
			String unitBytesStr = (String)memUnits.get(index);
			String numUnitsStr = (String)memSizes.get(index);
			String numUsedStr = (String)memUsed.get(index);

			
			double d = -5.0;
			double unitBytes = -5.0;
			double numUnit = -5.0;
			double numUsed = -5.0;
			unitBytes = getDoubleVal(unitBytesStr);
			numUnit = getDoubleVal(numUnitsStr);
			numUsed = getDoubleVal(numUsedStr);
			d = new Double(unitBytes);
			measureList.add(d);
			d = new Double(numUnit);
			measureList.add(d);
			d = new Double(numUsed);
			measureList.add(d);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return measureList;
	}

	private double getDoubleVal(String str){
		double d = -5.0;
		try{
			// Null or blank input returns -5.0 without logging; text that is not a number logs and
			// also returns -5.0.
			if(str == null || str.trim().length()  <= 0){
				return d;
			}
			d = Double.parseDouble(str);
		}
		catch(Exception e){
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in computeMeasures() for", targetHost
			);
		}
		return d;
	}
	private Hashtable getMeasures(String snmpQueryString){
		Hashtable memInfo = new Hashtable();
		try{
			String key = "";
			String value = "";
			// runSnmpCmdForOid fills the inherited lhs and rhs arrays with row keys and values,
			// paired by position.
			if(runSnmpCmdForOid(snmpQueryString)){
				for(int i=0;i<lhs.length;i++){
					key = lhs[i].trim();
					// value is declared outside the loop, so a row with a blank value is stored
					// with the previous row's value, or with an empty string for the first row.
					if( rhs[i] != null && rhs[i].trim().length() > 0){
						value = rhs[i].trim();
					}
					memInfo.put(key,value);
				}				
			}
		}
		catch(Exception e){
			logToErrorFile("Exception:","HostMemoryTest Exception occured in getMeasures() for "+targetHost, e.toString());
		}
		return memInfo;
	}

	public static void main(String args[]){
		// Runs a single measurement cycle with the command-line arguments.
		new HostMemoryTest(args).computeMeasures(new Hashtable());
	}
}
