/*
 * After calling collectMetrics, computeMeasures reads a 16-slot list of Long counters stored under
 * reportingName in ipv6Hash. It turns each slot into a double, using -5 when a slot is null. It
 * subtracts the values kept from the previous call and passes the 16 differences to addNewMeasure.
 * The prevValueList field carries the baseline from one call to the next. A failed collection or a
 * short list discards that baseline, so every delta in the next successful call comes out as -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIpv6Test extends CtxNsTestBase
{
	/**
	 * Holds the 16 Double values from the last call that got past the checks. It starts empty and
	 * is reset to empty on failure or on a short list, and in both cases the next call has no
	 * baseline.
	 */
	private ArrayList prevValueList = new ArrayList();
	
	public CtxNsIpv6Test(String arrstrArgs[])
	{
		super(arrstrArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			// The lookups below read failedHash and ipv6Hash for this reportingName right after
			// this call returns.
			collectMetrics();
			
			// A Boolean true under reportingName marks a failed collection: the baseline is
			// dropped and no measure is added. A missing entry (null) or false lets processing go
			// on.
			Boolean b = (Boolean)failedHash.get(reportingName);
			if(b != null)
			{
				boolean failed = b.booleanValue();
				if(failed)
				{
					prevValueList = new ArrayList();
					return;
				}
			}
			ArrayList ipv6List = null;
			if(ipv6Hash != null && ipv6Hash.containsKey(reportingName))
			{
				ipv6List = (ArrayList)ipv6Hash.get(reportingName);
			}
			
			// Any list shorter than 16 entries is rejected, not only an empty one, because slots 0
			// to 15 are read below.
			if(ipv6List == null || ipv6List.size() < 16)
			{
				System.out.println("["+entity+"] ipv6List is NULL or length is Zero. So return!");
				prevValueList = new ArrayList();

				return;
			}
			Long l = null;
			
			// Each slot is cast to Long, so a non-Long element throws ClassCastException. The
			// catch block handles it before prevValueList is replaced, so the old baseline
			// survives.
			l = (Long)ipv6List.get(0);
			Long dataMSSent = l;
			l = (Long)ipv6List.get(1);
			Long dataMsSentRate = l;
			l = (Long)ipv6List.get(2);
			Long dataKbReceived = l;
			l = (Long)ipv6List.get(3);
			Long dataKbReceivedRate = l;
			l = (Long)ipv6List.get(4);
			Long dataMSReceived = l;
			l = (Long)ipv6List.get(5);
			Long dataMSReceivedRate = l;
			l = (Long)ipv6List.get(6);
			Long dataKbSent = l;
			l = (Long)ipv6List.get(7);
			Long dataKbSentRate = l;
			l = (Long)ipv6List.get(8);
			Long ipv6RequestsReceived = l;
			l = (Long)ipv6List.get(9);
			Long ipv6requestsRate = l;
			l = (Long)ipv6List.get(10);
			Long ipv6UDPPktReceived = l;
			l = (Long)ipv6List.get(11);
			Long ipv6UDPPktRate = l;
			l = (Long)ipv6List.get(12);
			Long ipv6UDPXpktReceived = l;
			l = (Long)ipv6List.get(13);
			Long ipv6UDPXpktRate = l;
			l = (Long)ipv6List.get(14);
			Long total_ipv6_packets_received = l;
			l = (Long)ipv6List.get(15);
			Long total_ipv6_pkt_received_rate = l;
			
			// A null slot becomes -5. The delta step treats this like any other negative value and
			// yields -1 for that slot.
			double values[] = new double[16];
			values[0] = dataMSSent != null ?
			dataMSSent.doubleValue() : -5D;
			values[1] = dataMsSentRate != null ?
			dataMsSentRate.doubleValue() : -5D;
			values[2] = dataKbReceived != null ?
			dataKbReceived.doubleValue() : -5D;
			values[3] = dataKbReceivedRate != null ?
			dataKbReceivedRate.doubleValue() : -5D;
			values[4] = dataMSReceived != null ?
			dataMSReceived.doubleValue() : -5D;
			values[5] = dataMSReceivedRate != null ?
			dataMSReceivedRate.doubleValue() : -5D;
			values[6] = dataKbSent != null ?
			dataKbSent.doubleValue() : -5D;
			values[7] = dataKbSentRate != null ?
			dataKbSentRate.doubleValue() : -5D;
			values[8] = ipv6RequestsReceived != null ?
			ipv6RequestsReceived.doubleValue() : -5D;
			values[9] = ipv6requestsRate != null ?
			ipv6requestsRate.doubleValue() : -5D;
			values[10] = ipv6UDPPktReceived != null ?
			ipv6UDPPktReceived.doubleValue() : -5D;
			values[11] = ipv6UDPPktRate != null ?
			ipv6UDPPktRate.doubleValue() : -5D;
			values[12] = ipv6UDPXpktReceived != null ?
			ipv6UDPXpktReceived.doubleValue() : -5D;
			values[13] = ipv6UDPXpktRate != null ?
			ipv6UDPXpktRate.doubleValue() : -5D;
			values[14] = total_ipv6_packets_received != null ?
			total_ipv6_packets_received.doubleValue() : -5D;
			values[15] = total_ipv6_pkt_received_rate != null ?
			total_ipv6_pkt_received_rate.doubleValue() : -5D;
			
			// The -1 defaults mean no baseline. They remain whenever prevValueList has fewer than
			// 16 entries, as on the first call or after a reset.
			double prevValues[] = new double[16];
			prevValues[0] = -1D;
			prevValues[1] = -1D;
			prevValues[2] = -1D;
			prevValues[3] = -1D;
			prevValues[4] = -1D;
			prevValues[5] = -1D;
			prevValues[6] = -1D;
			prevValues[7] = -1D;
			prevValues[8] = -1D;
			prevValues[9] = -1D;
			prevValues[10] =-1D;
			prevValues[11] =-1D;
			prevValues[12] =-1D;
			prevValues[13] =-1D;
			prevValues[14] =-1D;
			prevValues[15] =-1D;
			// prevValueList is only ever filled with Double objects, which is what makes these
			// casts hold.
			if(prevValueList != null && prevValueList.size() >= 16)
			{
				prevValues[0] =((Double)prevValueList.get(0)).doubleValue();
				prevValues[1] =((Double)prevValueList.get(1)).doubleValue();
				prevValues[2] =((Double)prevValueList.get(2)).doubleValue();
				prevValues[3] =((Double)prevValueList.get(3)).doubleValue();
				prevValues[4] =((Double)prevValueList.get(4)).doubleValue();
				prevValues[5] =((Double)prevValueList.get(5)).doubleValue();
				prevValues[6] =((Double)prevValueList.get(6)).doubleValue();
				prevValues[7] =((Double)prevValueList.get(7)).doubleValue();
				prevValues[8] =((Double)prevValueList.get(8)).doubleValue();
				prevValues[9] =((Double)prevValueList.get(9)).doubleValue();
				prevValues[10] =((Double)prevValueList.get(10)).doubleValue();
				prevValues[11] =((Double)prevValueList.get(11)).doubleValue();
				prevValues[12] =((Double)prevValueList.get(12)).doubleValue();
				prevValues[13] =((Double)prevValueList.get(13)).doubleValue();
				prevValues[14] =((Double)prevValueList.get(14)).doubleValue();
				prevValues[15] =((Double)prevValueList.get(15)).doubleValue();
			}
			double deltas[] = new double[16]; 
			deltas[0] = -5D;
			deltas[1] = -5D;
			deltas[2] = -5D;
			deltas[3] = -5D;
			deltas[4] = -5D;
			deltas[5] = -5D;
			deltas[6] = -5D;
			deltas[7] = -5D;
			deltas[8] = -5D;
			deltas[9] = -5D;
			deltas[10] = -5D;
			deltas[11] = -5D;
			deltas[12] = -5D;
			deltas[13] = -5D;
			deltas[14] = -5D;
			deltas[15] = -5D;
			// Each delta is -1 unless both its own current and previous values are known
			deltas[0] = (timeSinceLastTest < 0D || values[0] < 0D || prevValues[0] < 0D) ? -1D : values[0] - prevValues[0];
			deltas[1] = (timeSinceLastTest < 0D || values[1] < 0D || prevValues[1] < 0D) ? -1D : values[1] - prevValues[1];
			deltas[2] = (timeSinceLastTest < 0D || values[2] < 0D || prevValues[2] < 0D) ? -1D : values[2] - prevValues[2];
			deltas[3] = (timeSinceLastTest < 0D || values[3] < 0D || prevValues[3] < 0D) ? -1D : values[3] - prevValues[3];
			deltas[4] = (timeSinceLastTest < 0D || values[4] < 0D || prevValues[4] < 0D) ? -1D : values[4] - prevValues[4];
			deltas[5] = (timeSinceLastTest < 0D || values[5] < 0D || prevValues[5] < 0D) ? -1D : values[5] - prevValues[5];
			deltas[6] = (timeSinceLastTest < 0D || values[6] < 0D || prevValues[6] < 0D) ? -1D : values[6] - prevValues[6];
			deltas[7] = (timeSinceLastTest < 0D || values[7] < 0D || prevValues[7] < 0D) ? -1D : values[7] - prevValues[7];
			deltas[8] = (timeSinceLastTest < 0D || values[8] < 0D || prevValues[8] < 0D) ? -1D : values[8] - prevValues[8];
			deltas[9] = (timeSinceLastTest < 0D || values[9] < 0D || prevValues[9] < 0D) ? -1D : values[9] - prevValues[9];
			deltas[10] = (timeSinceLastTest < 0D || values[10] < 0D || prevValues[10] < 0D) ? -1D : values[10] - prevValues[10];
			deltas[11] = (timeSinceLastTest < 0D || values[11] < 0D || prevValues[11] < 0D) ? -1D : values[11] - prevValues[11];
			deltas[12] = (timeSinceLastTest < 0D || values[12] < 0D || prevValues[12] < 0D) ? -1D : values[12] - prevValues[12];
			deltas[13] = (timeSinceLastTest < 0D || values[13] < 0D || prevValues[13] < 0D) ? -1D : values[13] - prevValues[13];
			deltas[14] = (timeSinceLastTest < 0D || values[14] < 0D || prevValues[14] < 0D) ? -1D : values[14] - prevValues[14];
			deltas[15] = (timeSinceLastTest < 0D || values[15] < 0D || prevValues[15] < 0D) ? -1D : values[15] - prevValues[15];
			
			// Only positive deltas in slots 1 and 3 are divided by 1048576, so 3145728 becomes
			// 3.0. Zero, -1 and negative differences stay unscaled.
			if(deltas[1] > 0)
			{
				deltas[1] = deltas[1] / (1024 * 1024);	
			}
			if(deltas[3] > 0)
			{
				deltas[3] = deltas[3] / (1024 * 1024);
			}
			
			// The current values become the next baseline, including any -5 markers. A stored -5
			// makes that slot's delta -1 on the next call.
			prevValueList = new ArrayList();
			prevValueList.add(new Double(values[0]));
			prevValueList.add(new Double(values[1]));
			prevValueList.add(new Double(values[2]));
			prevValueList.add(new Double(values[3]));
			prevValueList.add(new Double(values[4]));
			prevValueList.add(new Double(values[5]));
			prevValueList.add(new Double(values[6]));
			prevValueList.add(new Double(values[7]));
			prevValueList.add(new Double(values[8]));
			prevValueList.add(new Double(values[9]));
			prevValueList.add(new Double(values[10]));
			prevValueList.add(new Double(values[11]));
			prevValueList.add(new Double(values[12]));
			prevValueList.add(new Double(values[13]));
			prevValueList.add(new Double(values[14]));
			prevValueList.add(new Double(values[15]));
			// The deltas are reported in the same order as the input slots, 0 to 15.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(deltas[0]));
			measureList.add(new Double(deltas[1]));
			measureList.add(new Double(deltas[2]));
			measureList.add(new Double(deltas[3]));
			measureList.add(new Double(deltas[4]));
			measureList.add(new Double(deltas[5]));
			measureList.add(new Double(deltas[6]));
			measureList.add(new Double(deltas[7]));
			measureList.add(new Double(deltas[8]));
			measureList.add(new Double(deltas[9]));
			measureList.add(new Double(deltas[10]));
			measureList.add(new Double(deltas[11]));
			measureList.add(new Double(deltas[12]));
			measureList.add(new Double(deltas[13]));
			measureList.add(new Double(deltas[14]));
			measureList.add(new Double(deltas[15]));
			addNewMeasure(measureList);
		}catch(Exception ex)
		{
			// The exception is logged to the console and the error file and then swallowed, so the
			// caller returns normally with no measure added for this call.
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ ex);
			String exceptionAsString = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, exceptionAsString);
			ex.printStackTrace();
		}
	}
}
