/*
 * Samples five groups of per-session PCoIP performance counters, turns byte totals into per-call
 * deltas, and reports one 27-value list per group of sessions through addNewMeasure.
 * computeMeasures keeps the previous call's per-instance tables in fields and subtracts them from
 * the current ones. Because of this, the first successful call only stores a baseline and reports
 * nothing. Sessions are found from the general-statistics object and merged by the last word of
 * their instance name. Groups with several sessions report the mean of each position, leaving out
 * -5.0 markers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VTPcoipSessionTest extends GenericTest
{
	/**
	 * Each object name is queried with the counters array that has the same suffix, and each has
	 * its own EgJNIUtil and previous-value table.
	 */
	static private final String obj1 = "PCoIP Session General Statistics";
	static private final String obj2 = "PCoIP Session Audio Statistics";
	static private final String obj3 = "PCoIP Session Imaging Statistics";
	static private final String obj4 = "PCoIP Session Network Statistics";
	static private final String obj5 = "PCoIP Session USB Statistics";

	/**
	 * computeMeasures reads these values by position, so the order here is fixed. For example,
	 * index 3 of counters1 is read as session duration. Reordering a list means changing the
	 * matching vec.get indexes and size checks.
	 */
	static private final String[] counters1 = {"Bytes Received", "Bytes Sent", "RX Packets Lost", "Session Duration Seconds", "TX Packets Lost"};
	static private final String[] counters2 = {"Audio Bytes Received", "Audio Bytes Sent", "Audio RX BW kbit/sec", "Audio TX BW kbit/sec", "Audio TX BW Limit kbit/sec"};
	static private final String[] counters3 = {"Imaging Bytes Received", "Imaging Bytes Sent", "Imaging Decoder Capability kbit/sec", "Imaging Encoded Frames/Sec", "Imaging RX BW kbit/sec", "Imaging TX BW kbit/sec"};
	static private final String[] counters4 = {"Round Trip Latency ms", "RX BW kbit/sec", "RX Packet Loss %", "TX BW Active Limit kbit/sec", "TX BW kbit/sec", "TX BW Limit kbit/sec", "TX Packet Loss %"};
	static private final String[] counters5 = {"USB Bytes Received", "USB Bytes Sent", "USB RX BW kbit/sec", "USB TX BW kbit/sec"};

	/**
	 * Created only when null inside computeMeasures, and set back to null by the matching
	 * stopTestN, so the next call builds a fresh one.
	 */
	private EgJNIUtil egPerfUtil1 = null;
	private EgJNIUtil egPerfUtil2 = null;
	private EgJNIUtil egPerfUtil3 = null;
	private EgJNIUtil egPerfUtil4 = null;
	private EgJNIUtil egPerfUtil5 = null;

	/**
	 * The previous tables hold the last call's per-instance values for the objects whose byte
	 * counts are differenced. There is no table for the network object because its values are
	 * reported as read.
	 */
	private boolean firstTime = true;
	private Hashtable prevTableHash1 = new Hashtable();
	private Hashtable prevTableHash2 = new Hashtable();
	private Hashtable prevTableHash3 = new Hashtable();
	private Hashtable prevTableHash5 = new Hashtable();
	private boolean debugOn = false;

	public VTPcoipSessionTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Any case of "yes", "true" or "y", with surrounding spaces trimmed, turns on the console
		// dumps. Any other value, or a missing one, leaves them off.
		String debugValue = getValueForParam("debug");
		if((debugValue != null) && (debugValue.length() > 0))
		{
			debugValue = debugValue.trim();
			if(debugValue.length() > 0)
			{
				if(debugValue.equalsIgnoreCase("yes") || debugValue.equalsIgnoreCase("true") || debugValue.equalsIgnoreCase("y")) { debugOn = true; }
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable h)
	{
		Object []r = null;
		double [][]vals1 = null;
		double [][]vals2 = null;
		double [][]vals3 = null;
		double [][]vals4 = null;
		double [][]vals5 = null;
		String []inst1 = null;
		String []inst2 = null;
		String []inst3 = null;
		String []inst4 = null;
		String []inst5 = null;
		// When meAgentless is set, no counters are read, every inst array stays null, and each
		// group below takes its else branch.
		if(!meAgentless)
		{
			inst1 = EgJNIUtil.discoverInstances(obj1);
			inst2 = EgJNIUtil.discoverInstances(obj2);
			inst3 = EgJNIUtil.discoverInstances(obj3);
			inst4 = EgJNIUtil.discoverInstances(obj4);
			inst5 = EgJNIUtil.discoverInstances(obj5);
			// One missing object aborts the whole call before any table changes. In that case
			// firstTime and the previous tables are left as they were.
			if((inst1 == null) || (inst2 == null) || (inst3 == null) || (inst4 == null) || (inst5 == null)) { return; }

			if(egPerfUtil1 == null) { egPerfUtil1 = new EgJNIUtil(); }
			if(egPerfUtil2 == null) { egPerfUtil2 = new EgJNIUtil(); }
			if(egPerfUtil3 == null) { egPerfUtil3 = new EgJNIUtil(); }
			if(egPerfUtil4 == null) { egPerfUtil4 = new EgJNIUtil(); }
			if(egPerfUtil5 == null) { egPerfUtil5 = new EgJNIUtil(); }
			if(inst1 != null) { vals1 = egPerfUtil1.getCounterValue(obj1, inst1, counters1); }
			if(inst2 != null) { vals2 = egPerfUtil2.getCounterValue(obj2, inst2, counters2); }
			if(inst3 != null) { vals3 = egPerfUtil3.getCounterValue(obj3, inst3, counters3); }
			if(inst4 != null) { vals4 = egPerfUtil4.getCounterValue(obj4, inst4, counters4); }
			if(inst5 != null) { vals5 = egPerfUtil5.getCounterValue(obj5, inst5, counters5); }
		}

		ArrayList curVals = new ArrayList();
		Hashtable tableHash1 = new Hashtable();
		Hashtable tableHash2 = new Hashtable();
		Hashtable tableHash3 = new Hashtable();
		Hashtable tableHash4 = new Hashtable();
		Hashtable tableHash5 = new Hashtable();
		Hashtable tableHash6 = new Hashtable();
		int kk = 0;

		// Row i of the values is stored under instance name inst1[i], so this relies on
		// getCounterValue returning one row per discovered instance, in the same order.
		if((inst1 != null) && (vals1 != null))
		{
			for(int i = 0; i < inst1.length; i++)
			{
				kk = vals1[i].length;
				curVals = new ArrayList();
				for(int j = 0; j < kk; j++) { curVals.add(new Double(vals1[i][j])); }
				tableHash1.put(inst1[i], curVals);
			}
		}
		else
		{
			// A failed read discards that object's EgJNIUtil, so the next call rebuilds it at the
			// lazy creation above.
			stopTest1();
			for(int i = 0; i < counters1.length; i++) { curVals.add(new Double(-5.0)); }
		}

		if((inst2 != null) && (vals2 != null))
		{
			for(int i = 0; i < inst2.length; i++)
			{
				kk = vals2[i].length;
				curVals = new ArrayList();
				for(int j = 0; j < kk; j++) { curVals.add(new Double(vals2[i][j])); }
				tableHash2.put(inst2[i], curVals);
			}
		}
		else
		{
			stopTest2();
			for(int i = 0; i < counters2.length; i++) { curVals.add(new Double(-5.0)); }
		}

		if((inst3 != null) && (vals3 != null))
		{
			for(int i = 0; i < inst3.length; i++)
			{
				kk = vals3[i].length;
				curVals = new ArrayList();
				for(int j = 0; j < kk; j++) { curVals.add(new Double(vals3[i][j])); }
				tableHash3.put(inst3[i], curVals);
			}
		}
		else
		{
			stopTest3();
			for(int i = 0; i < counters3.length; i++) { curVals.add(new Double(-5.0)); }
		}

		if((inst4 != null) && (vals4 != null))
		{
			for(int i = 0; i < inst4.length; i++)
			{
				kk = vals4[i].length;
				curVals = new ArrayList();
				for(int j = 0; j < kk; j++) { curVals.add(new Double(vals4[i][j])); }
				tableHash4.put(inst4[i], curVals);
			}
		}
		else
		{
			stopTest4();
			for(int i = 0; i < counters4.length; i++) { curVals.add(new Double(-5.0)); }
		}

		if((inst5 != null) && (vals5 != null))
		{
			for(int i = 0; i < inst5.length; i++)
			{
				kk = vals5[i].length;
				curVals = new ArrayList();
				for(int j = 0; j < kk; j++) { curVals.add(new Double(vals5[i][j])); }
				tableHash5.put(inst5[i], curVals);
			}
		}
		else
		{
			stopTest5();
			for(int i = 0; i < counters5.length; i++) { curVals.add(new Double(-5.0)); }
		}

		// With no earlier sample there is nothing to subtract. This pass only saves the baseline
		// and returns, so no measure is added on the first call.
		if(firstTime)
		{
			if(debugOn)
			{
				System.out.println("[" + entity + "] during firstTime tableHash1 ->" + tableHash1);
				System.out.println("[" + entity + "] during firstTime tableHash2 ->" + tableHash2);
				System.out.println("[" + entity + "] during firstTime tableHash3 >" + tableHash3);
				System.out.println("[" + entity + "] during firstTime tableHash4 ->" + tableHash4);
				System.out.println("[" + entity + "] during firstTime tableHash5 ->" + tableHash5);
			}
			prevTableHash1 = tableHash1;
			prevTableHash2 = tableHash2;
			prevTableHash3 = tableHash3;
			prevTableHash5 = tableHash5;
			firstTime = false;
			return;
		}

		if(debugOn)
		{
			System.out.println("[" + entity + "] tableHash1 ->" + tableHash1);
			System.out.println("[" + entity + "] tableHash2 ->" + tableHash2);
			System.out.println("[" + entity + "] tableHash3 >" + tableHash3);
			System.out.println("[" + entity + "] tableHash4 ->" + tableHash4);
			System.out.println("[" + entity + "] tableHash5 ->" + tableHash5);
			System.out.println("[" + entity + "] timeSinceLastTest --->" + timeSinceLastTest);
		}

		String keyStr = null;

		// -5.0 marks a value that could not be read or computed. Each check below treats any
		// negative value as missing.
		double curBytesRecd = -5.0;
		double curBytesSent = -5.0;
		double prevBytesRecd = -5.0;
		double prevBytesSent = -5.0;
		double rx1 = -5.0;
		double tx1 = -5.0;
		double rxPacketLoss = -5.0;
		double sessionDuration = -5.0;
		double txPacketLoss = -5.0;

		double curABytesRecd = -5.0;
		double curABytesSent = -5.0;
		double prevABytesRecd = -5.0;
		double prevABytesSent = -5.0;
		double rx2 = -5.0;
		double tx2 = -5.0;
		double audioRX = -5.0;
		double audioTX = -5.0;
		double audioTXBW = -5.0;

		double curIBytesRecd = -5.0;
		double curIBytesSent = -5.0;
		double prevIBytesRecd = -5.0;
		double prevIBytesSent = -5.0;
		double rx3 = -5.0;
		double tx3 = -5.0;
		double decoderCapability = -5.0;
		double encodedFramesPerSecond = -5.0;
		double imagingRX = -5.0;
		double imagingTX = -5.0;

		double curRoundTripLatency = -5.0;
		double rx4 = -5.0;
		double rxPacketLossPercentage = -5.0;
		double txBWActiveLimit = -5.0;
		double tx4 = -5.0;
		double txBWLimit = -5.0;
		double txPacketLossPercentage = -5.0;

		double curUsbBytesRecd = -5.0;
		double curUsbBytesSent = -5.0;
		double prevUsbBytesRecd = -5.0;
		double prevUsbBytesSent = -5.0;
		double rx5 = -5.0;
		double tx5 = -5.0;
		double usbRX = -5.0;
		double usbTX = -5.0;

		ArrayList vec = null;
		ArrayList addedVals = null;
		ArrayList vecList = null;

		// Sessions are driven by the general-statistics table only, so an instance seen only in
		// another object's table is never reported.
		for(Enumeration e1 = tableHash1.keys(); e1.hasMoreElements();)
		{
			keyStr = (String)e1.nextElement();
			if((keyStr == null) || (keyStr.length() == 0)) { continue; }
			keyStr = keyStr.trim();
			if(debugOn) { System.out.println("[" + entity + "] key value is ->" + keyStr); }
			String tmpKey = keyStr;

			// Reset for every session so that a value from the previous key cannot carry over when
			// this key's list is missing or has the wrong size.
			curBytesRecd = -5.0;
			curBytesSent = -5.0;
			prevBytesRecd = -5.0;
			prevBytesSent = -5.0;
			rx1 = -5.0;
			tx1 = -5.0;
			rxPacketLoss = -5.0;
			sessionDuration = -5.0;
			txPacketLoss = -5.0;

			vec = (ArrayList)tableHash1.get(keyStr);
			// The size must equal the length of counters1. A shorter or longer row leaves all five
			// values at -5.0.
			if((vec != null) && (vec.size() == 5))
			{
				curBytesRecd = ((Double)vec.get(0)).doubleValue();
				curBytesSent = ((Double)vec.get(1)).doubleValue();
				rxPacketLoss = ((Double)vec.get(2)).doubleValue();
				sessionDuration = ((Double)vec.get(3)).doubleValue();
				txPacketLoss = ((Double)vec.get(4)).doubleValue();
			}
			vec = null;

			vec = null;
			if((prevTableHash1 != null) && prevTableHash1.containsKey(keyStr))
			{
				vec = (ArrayList)prevTableHash1.get(keyStr);
				if((vec != null) && (vec.size() == 5))
				{
					prevBytesRecd = ((Double)vec.get(0)).doubleValue();
					prevBytesSent = ((Double)vec.get(1)).doubleValue();
				}
			}
			vec = null;

			// The delta needs both samples present and no decrease, so a counter that went down
			// yields -5.0. Example: with a previous value of 10240 and a current value of 30720,
			// this gives (30720-10240)/1024 = 20.0.
			if((prevBytesRecd >= 0.0) && (curBytesRecd >= 0.0) && (curBytesRecd >= prevBytesRecd))
			{
				rx1 = (curBytesRecd - prevBytesRecd) / 1024.0;
			}

			if((prevBytesSent >= 0.0) && (curBytesSent >= 0.0) && (curBytesSent >= prevBytesSent))
			{
				tx1 = (curBytesSent - prevBytesSent) / 1024.0;
			}

			curABytesRecd = -5.0;
			curABytesSent = -5.0;
			prevABytesRecd = -5.0;
			prevABytesSent = -5.0;
			rx2 = -5.0;
			tx2 = -5.0;
			audioRX = -5.0;
			audioTX = -5.0;
			audioTXBW = -5.0;

			vec = (ArrayList)tableHash2.get(keyStr);
			if((vec != null) && (vec.size() == 5))
			{
				curABytesRecd = ((Double)vec.get(0)).doubleValue();
				curABytesSent = ((Double)vec.get(1)).doubleValue();
				audioRX = ((Double)vec.get(2)).doubleValue();
				audioTX = ((Double)vec.get(3)).doubleValue();
				audioTXBW = ((Double)vec.get(4)).doubleValue();
			}
			vec = null;

			vec = null;
			if((prevTableHash2 != null) && prevTableHash2.containsKey(keyStr))
			{
				vec = (ArrayList)prevTableHash2.get(keyStr);
				if((vec != null) && (vec.size() == 5))
				{
					prevABytesRecd = ((Double)vec.get(0)).doubleValue();
					prevABytesSent = ((Double)vec.get(1)).doubleValue();
				}
			}
			vec = null;

			if((prevABytesRecd >= 0.0) && (curABytesRecd >= 0.0) && (curABytesRecd >= prevABytesRecd))
			{
				rx2 = (curABytesRecd - prevABytesRecd) / 1024.0;
			}

			if((prevABytesSent >= 0.0) && (curABytesSent >= 0.0) && (curABytesSent >= prevABytesSent))
			{
				tx2 = (curABytesSent - prevABytesSent) / 1024.0;
			}

			curIBytesRecd = -5.0;
			curIBytesSent = -5.0;
			prevIBytesRecd = -5.0;
			prevIBytesSent = -5.0;
			rx3 = -5.0;
			tx3 = -5.0;
			decoderCapability = -5.0;
			encodedFramesPerSecond = -5.0;
			imagingRX = -5.0;
			imagingTX = -5.0;

			vec = (ArrayList)tableHash3.get(keyStr);
			if((vec != null) && (vec.size() == 6))
			{
				curIBytesRecd = ((Double)vec.get(0)).doubleValue();
				curIBytesSent = ((Double)vec.get(1)).doubleValue();
				decoderCapability = ((Double)vec.get(2)).doubleValue();
				encodedFramesPerSecond = ((Double)vec.get(3)).doubleValue();
				imagingRX = ((Double)vec.get(4)).doubleValue();
				imagingTX = ((Double)vec.get(5)).doubleValue();
			}
			vec = null;

			vec = null;
			if((prevTableHash3 != null) && prevTableHash3.containsKey(keyStr))
			{
				vec = (ArrayList)prevTableHash3.get(keyStr);
				if((vec != null) && (vec.size() == 6))
				{
					prevIBytesRecd = ((Double)vec.get(0)).doubleValue();
					prevIBytesSent = ((Double)vec.get(1)).doubleValue();
				}
			}
			vec = null;

			// The imaging delta uses only positions 0 and 1 of the six values, the same way as the
			// general and audio deltas.
			if((prevIBytesRecd >= 0.0) && (curIBytesRecd >= 0.0) && (curIBytesRecd >= prevIBytesRecd))
			{
				rx3 = (curIBytesRecd - prevIBytesRecd) / 1024.0;
			}

			if((prevIBytesSent >= 0.0) && (curIBytesSent >= 0.0) && (curIBytesSent >= prevIBytesSent))
			{
				tx3 = (curIBytesSent - prevIBytesSent) / 1024.0;
			}

			curRoundTripLatency = -5.0;
			rx4 = -5.0;
			rxPacketLossPercentage = -5.0;
			txBWActiveLimit = -5.0;
			tx4 = -5.0;
			txBWLimit = -5.0;
			txPacketLossPercentage = -5.0;

			// Network values are not differenced: all seven are copied as read for this key, and
			// there is no previous-table lookup.
			vec = (ArrayList)tableHash4.get(keyStr);
			if((vec != null) && (vec.size() == 7))
			{
				curRoundTripLatency = ((Double)vec.get(0)).doubleValue();
				rx4 = ((Double)vec.get(1)).doubleValue();
				rxPacketLossPercentage = ((Double)vec.get(2)).doubleValue();
				txBWActiveLimit = ((Double)vec.get(3)).doubleValue();
				tx4 = ((Double)vec.get(4)).doubleValue();
				txBWLimit = ((Double)vec.get(5)).doubleValue();
				txPacketLossPercentage = ((Double)vec.get(6)).doubleValue();
			}
			vec = null;

			// Only a positive latency is scaled. For example, 250 becomes 0.25, while 0 and the
			// -5.0 marker are left unchanged.
			if(curRoundTripLatency > 0.0) { curRoundTripLatency /= 1000.0; }

			curUsbBytesRecd = -5.0;
			curUsbBytesSent = -5.0;
			prevUsbBytesRecd = -5.0;
			prevUsbBytesSent = -5.0;
			rx5 = -5.0;
			tx5 = -5.0;
			usbRX = -5.0;
			usbTX = -5.0;

			vec = (ArrayList)tableHash5.get(keyStr);
			if((vec != null) && (vec.size() == 4))
			{
				curUsbBytesRecd = ((Double)vec.get(0)).doubleValue();
				curUsbBytesSent = ((Double)vec.get(1)).doubleValue();
				usbRX = ((Double)vec.get(2)).doubleValue();
				usbTX = ((Double)vec.get(3)).doubleValue();
			}
			vec = null;

			vec = null;
			if((prevTableHash5 != null) && prevTableHash5.containsKey(keyStr))
			{
				vec = (ArrayList)prevTableHash5.get(keyStr);
				if((vec != null) && (vec.size() == 4))
				{
					prevUsbBytesRecd = ((Double)vec.get(0)).doubleValue();
					prevUsbBytesSent = ((Double)vec.get(1)).doubleValue();
				}
			}
			vec = null;

			if((prevUsbBytesRecd >= 0.0) && (curUsbBytesRecd >= 0.0) && (curUsbBytesRecd >= prevUsbBytesRecd))
			{
				rx5 = (curUsbBytesRecd - prevUsbBytesRecd) / 1024.0;
			}

			if((prevUsbBytesSent >= 0.0) && (curUsbBytesSent >= 0.0) && (curUsbBytesSent >= prevUsbBytesSent))
			{
				tx5 = (curUsbBytesSent - prevUsbBytesSent) / 1024.0;
			}

			// Builds the 27 values in a fixed order: 5 general, 5 audio, 6 imaging, 7 network and
			// 4 USB. In each block, the two byte counters are replaced by their deltas, except in
			// the network block. groupMean and the size check before reporting both rely on this
			// count.
			vec = new ArrayList();
			vec.add(new Double(rx1));
			vec.add(new Double(tx1));
			vec.add(new Double(rxPacketLoss));
			vec.add(new Double(sessionDuration));
			vec.add(new Double(txPacketLoss));
			vec.add(new Double(rx2));
			vec.add(new Double(tx2));
			vec.add(new Double(audioRX));
			vec.add(new Double(audioTX));
			vec.add(new Double(audioTXBW));
			vec.add(new Double(rx3));
			vec.add(new Double(tx3));
			vec.add(new Double(decoderCapability));
			vec.add(new Double(encodedFramesPerSecond));
			vec.add(new Double(imagingRX));
			vec.add(new Double(imagingTX));
			vec.add(new Double(curRoundTripLatency));
			vec.add(new Double(rx4));
			vec.add(new Double(rxPacketLossPercentage));
			vec.add(new Double(txBWActiveLimit));
			vec.add(new Double(tx4));
			vec.add(new Double(txBWLimit));
			vec.add(new Double(txPacketLossPercentage));
			vec.add(new Double(rx5));
			vec.add(new Double(tx5));
			vec.add(new Double(usbRX));
			vec.add(new Double(usbTX));

			// sessions are grouped by the last word of their instance name
			String theNewKey = "";
			// For example, "alpha beta" groups under "beta". A name without a space groups under
			// the empty string, and that group is skipped when reporting.
			if(tmpKey.lastIndexOf(" ") > -1)
			{
				theNewKey = tmpKey.substring(tmpKey.lastIndexOf(" ")+1);
			}

			// Adds this session to its group's list, so several instances that end in the same
			// word are combined into one reported measure.
			if((tableHash6 != null) && tableHash6.containsKey(theNewKey))
			{
				vecList = (ArrayList)tableHash6.get(theNewKey);
				if(vecList == null) { vecList = new ArrayList(); }
				vecList.add(vec);
				tableHash6.put(theNewKey, vecList);
				continue;
			}
			else
			{
				vecList = new ArrayList();
				vecList.add(vec);
				tableHash6.put(theNewKey, vecList);
				continue;
			}
		}

		// The current tables become the baseline for the next call's deltas. This happens only
		// after every key has been processed.
		prevTableHash1 = tableHash1;
		prevTableHash2 = tableHash2;
		prevTableHash3 = tableHash3;
		prevTableHash5 = tableHash5;

		Hashtable tableHashX = new Hashtable();
		Hashtable tableHashY = new Hashtable();
		Hashtable tableHashZ = new Hashtable();
		Hashtable tableHashA = new Hashtable();
		Hashtable tableHashB = new Hashtable();

		for(Enumeration e2 = tableHash6.keys(); e2.hasMoreElements();)
		{
			keyStr = (String)e2.nextElement();
			if((keyStr == null) || (keyStr.length() == 0)) { continue; }
			keyStr = keyStr.trim();
			// Groups keyed "-1" are never reported.
			if(keyStr.equalsIgnoreCase("-1")) { continue; }

			vecList = (ArrayList)tableHash6.get(keyStr);
			if((vecList == null) || (vecList.size() == 0)) { continue; }
			int numHash = vecList.size();
			// Several sessions in a group are merged position by position. A single session is
			// reported as is, with its -5.0 markers kept.
			if(numHash > 1)
			{
				// The mean of each position leaves out -5.0 markers: averaging 20.0 and -5.0 gives
				// 20.0, and a position with no value reports -5.0.
				addedVals = new ArrayList();

				for(int k = 0; k < 27; k++) { addedVals.add(new Double(groupMean(vecList, k))); }

				if(debugOn) { System.out.println("[" + entity + "] infoKey ->" + keyStr + "  and valus ->" + addedVals); }
				addNewMeasure(keyStr, addedVals);
			}
			else
			{
				addedVals = null;
				addedVals = (ArrayList)vecList.get(0);
				// A single-session list is always 27 long as built above, so this check only
				// guards against a list of another shape.
				if((addedVals != null) && (addedVals.size() >= 27))
				{
					if(debugOn) { System.out.println("[" + entity + "] infoKey ->" + keyStr + "  and valus ->" + addedVals); }
					addNewMeasure(keyStr, addedVals);
				}
			}
		}
	}

	/**
	 * Returns the mean of position idx across the group's lists. It skips lists shorter than 27
	 * and entries equal to -5.0. Example: values 20.0, -5.0 and 40.0 give 30.0. If every entry is
	 * -5.0, the result stays -5.0.
	 */
	private static double groupMean(ArrayList vecList, int idx)
	{
		double sum = 0.0;
		int n = 0;
		for(int i = 0; i < vecList.size(); i++)
		{
			ArrayList v = (ArrayList)vecList.get(i);
			if((v == null) || (v.size() < 27)) { continue; }
			double d = ((Double)v.get(idx)).doubleValue();
			if(d == -5.0) { continue; }
			sum += d;
			n++;
		}
		return (n > 0) ? (sum / n) : -5.0;
	}

	/**
	 * Called when the general-statistics read fails. It stops and drops that reader, and does
	 * nothing if the reader is already null. stopTest2 through stopTest5 do the same for the other
	 * four objects.
	 */
	public void stopTest1()
	{
		if(egPerfUtil1 != null)
		{
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}

	public void stopTest2()
	{
		if(egPerfUtil2 != null)
		{
			egPerfUtil2.stop();
			egPerfUtil2 = null;
		}
	}

	public void stopTest3()
	{
		if(egPerfUtil3 != null)
		{
			egPerfUtil3.stop();
			egPerfUtil3 = null;
		}
	}

	public void stopTest4()
	{
		if(egPerfUtil4 != null)
		{
			egPerfUtil4.stop();
			egPerfUtil4 = null;
		}
	}

	public void stopTest5()
	{
		if(egPerfUtil5 != null)
		{
			egPerfUtil5.stop();
			egPerfUtil5 = null;
		}
	}

	/**
	 * Runs one computeMeasures call on a new instance. Since that call is its first, it at most
	 * records a baseline and reports no measure.
	 */
	public static void main(String[] args)
	{
		new VTPcoipSessionTest(args).computeMeasures(new Hashtable());
	}
}
