/*
 * Turns the system-info list for reportingName into one row of twelve text measures, with "-" in
 * place of anything null, empty or out of range. The strings at indices 0–6 and 12–14 pass through
 * as they are. The Long at index 7 is joined to the index-6 text, the Integers at indices 8–10
 * become one enabled/total/threads string, and the Integer at index 11 becomes a MHz string. A
 * missing or short list, or an element of the wrong type, sets configError instead of adding a
 * row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysInfoTest_cf extends CtxNsConfigTestBase
{
	public CtxNsSysInfoTest_cf(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();

			ArrayList al1 = null;
			if(systemInfoHash != null && systemInfoHash.containsKey(reportingName)){
				al1 = (ArrayList)systemInfoHash.get(reportingName);
			}
			// A missing entry counts as a config error here rather than a silent return. At least
			// 15 elements are needed because indices 0–14 are read.
			if(al1 == null || al1.size() < 15){
				configError = true;
				return;
			}

			String processor = (String)al1.get(0);
			String memory = (String)al1.get(1);
			String bios = (String)al1.get(2);
			String NIC = (String)al1.get(3);
			String emulation = (String)al1.get(4);
			String systemSerial = (String)al1.get(5);
			String bmc = (String)al1.get(6);
			// These casts throw ClassCastException if an element has another type, and the catch
			// block turns that into configError.
			Long bmcSerialNumber = (Long)al1.get(7);
			Integer processorCores = (Integer)al1.get(8);
			Integer processorCoresEnabled = (Integer)al1.get(9);
			Integer processorThreads = (Integer)al1.get(10);
			Integer processorSpeedEffective = (Integer)al1.get(11);
			String avocentVersion = (String)al1.get(12);
			String avocentReleaseDate = (String)al1.get(13);
			String target = (String)al1.get(14);

			String processorStr = (processor != null && processor.length() > 0) ? processor : "-";
			String memoryStr = (memory != null && memory.length() > 0) ? memory : "-";
			String biosStr = (bios != null && bios.length() > 0) ? bios : "-";
			String nicStr = (NIC != null && NIC.length() > 0) ? NIC : "-";
			String emulationStr = (emulation != null && emulation.length() > 0) ? emulation : "-";
			String systemSerialStr = (systemSerial != null && systemSerial.length() > 0) ? systemSerial : "-";
			String bmcStr = (bmc != null && bmc.length() > 0) ? bmc : "-";

			// the serial number is appended to a known bmc
			long bmcSerial = (bmcSerialNumber != null) ? bmcSerialNumber.longValue() : -5;
			// For example, bmc "X" with serial 1234 gives "X 1234". A null or non-positive serial,
			// or a bmc that was null or empty (now "-"), leaves bmcStr unchanged.
			if(bmcSerial > 0 && !bmcStr.equals("-")){
				bmcStr = bmcStr + " " + bmcSerial;
			}

			int cores = (processorCores != null) ? processorCores.intValue() : -5;
			int coresEnabled = (processorCoresEnabled != null) ? processorCoresEnabled.intValue() : -5;
			int threads = (processorThreads != null) ? processorThreads.intValue() : -5;

			// enabled cores / total cores / threads
			String coresStr = "-";
			// All three counts must be positive. For example, coresEnabled 4, cores 8 and threads
			// 16 give "4/8/16"; a zero or a null count (mapped to -5) leaves "-".
			if(cores > 0 && coresEnabled > 0 && threads > 0){
				coresStr = coresEnabled + "/" + cores + "/" + threads;
			}

			String speedStr = "-";
			int speed = (processorSpeedEffective != null) ? processorSpeedEffective.intValue() : -5;
			// Unlike the counts, a speed of zero is kept and gives "0 MHz". Only a null speed
			// (mapped to -5) or a negative one gives "-".
			if(speed >= 0){
				speedStr = speed + " MHz";
			}

			String avocentVersionStr = (avocentVersion != null && avocentVersion.length() > 0) ? avocentVersion : "-";
			String avocentReleaseDateStr = (avocentReleaseDate != null && avocentReleaseDate.length() > 0) ? avocentReleaseDate : "-";
			String targetStr = (target != null && target.length() > 0) ? target : "-";

			// Twelve values rather than fifteen, because the serial, core and speed inputs have
			// been folded into bmcStr, coresStr and speedStr.
			ArrayList al = new ArrayList();
			al.add(processorStr);
			al.add(memoryStr);
			al.add(biosStr);
			al.add(nicStr);
			al.add(emulationStr);
			al.add(systemSerialStr);
			al.add(bmcStr);
			al.add(coresStr);
			al.add(speedStr);
			al.add(avocentVersionStr);
			al.add(avocentReleaseDateStr);
			al.add(targetStr);

			addNewMeasure(al);
		}
		catch(Exception e){
			configError = true;
		}
	}

	public static void main(String args[])
	{
		CtxNsSysInfoTest_cf cf = new CtxNsSysInfoTest_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
