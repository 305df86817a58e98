/*
 * Turns hardware SNMP traps into per-device-class state flags. The device classes come from the
 * DEVICE_CLASS entry of an ini file when the object is built. Each computeMeasures call rebuilds
 * three maps keyed by device. Every configured device gets fifteen zero flags, and the trap
 * records loaded by storeOutputFromFile are then parsed by OID into device, state and reason. Each
 * recognised state sets one flag to 1 and records its reason and trap time. A device class not yet
 * listed is appended to the list and written back to the ini file. getReason and getTrapTime read
 * the maps filled by the last computeMeasures.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/*
 * Reports the hardware state of each Stratus device class from the received SNMP traps.
 */
public class StratusHwTrapTest extends EgLogSnmpTrapd
{
	//constants
	private static final int MEASURES_COUNT = 15;
	/**
	 * Varbinds are matched by substring search, so a varbind line only has to contain this OID
	 * text somewhere.
	 */
	private static final String TRAP_DEVICE_CLASS_OID = ".1.3.6.1.4.1.458.105.3.2.0";
	private static final String TRAP_STATE_OID = ".1.3.6.1.4.1.458.105.3.3.0";
	private static final String TRAP_REASON_OID = ".1.3.6.1.4.1.458.105.3.4.0";

	/**
	 * Trap state codes, which setTrapDetails maps in declaration order to measure indexes 0
	 * through 14, one per MEASURES_COUNT slot.
	 */
	private static final int STATE_EMPTY = 65536;
	private static final int STATE_NOT_PRESENT = 65560;
	private static final int STATE_REMOVED = 131073;
	private static final int STATE_DUMPING = 131076;
	private static final int STATE_DIAGNOSTICS_PASSED = 131078;
	private static final int STATE_INITIALISING = 131079;
	private static final int STATE_SYNCING = 131080;
	private static final int STATE_OFFLINE = 131082;
	private static final int STATE_FIRMWARE_UPDATE_COMPLETE = 131088;
	private static final int STATE_DIAGNOSTICS = 262149;
	private static final int STATE_ONLINE = 524308;
	private static final int STATE_SIMPLEX = 524309;
	private static final int STATE_DUPLEX = 1572886;
	private static final int STATE_SHOT = 2097154;
	private static final int STATE_BROKEN = 2097155;

	//instance valriables
	private HashMap deviceStateMap ;
	/**
	 * stateReasonMap and trapTimeMap hold, per device, fifteen-slot lists indexed like the state
	 * flags, with the raw reason string and trap Date of the latest trap for each state. Slots
	 * stay null for states not seen.
	 */
	private HashMap stateReasonMap;
	private HashMap trapTimeMap;

	//all available device class
	private static ArrayList deviceList;

	public StratusHwTrapTest(String params[])
	{
		super(params);
		setMeasureCount(MEASURES_COUNT);
		isDynamicInfoTest = true;
		showOid = "true";
		// deviceList is static, so all instances share one list, and each construction reloads it
		// from the ini file.
		deviceList = discoverDevices();
    }

	public void computeMeasures(Hashtable h)
	{
		// Without a device list there is nothing to preload, so no traps are processed.
		if(deviceList == null)
		{
			return;
		}
		//initalise the map
		deviceStateMap = new HashMap();
		// Every configured device is seeded with zeros, so it is reported even when no trap
		// mentions it.
		initDeviceStateMap();
		stateReasonMap = new HashMap();
		trapTimeMap = new HashMap();

		//get the trap Data
		storeOutputFromFile();
		//process current trap Data
		if(al_StoreOutput != null)
		{
			// Only the first output list is read. Each entry is one trap: element 1 is its Date,
			// and elements from 2 on are varbind strings.
			ArrayList alTrapPDUs = al_StoreOutput[0];
			if(alTrapPDUs != null)
			{
				int noofTraps = alTrapPDUs.size();
				for(int i=0; i<noofTraps ; i++)
				{
					ArrayList trapPDU = (ArrayList) alTrapPDUs.get(i);
					int vbCount = trapPDU.size();
					String device = "";
					String state = "";
					String reason = "";

					Date trapTime = (Date)trapPDU.get(1);
					for(int j=2; j<vbCount; j++)
					{
						String vb = ((String)trapPDU.get(j)).trim();
						if(vb.length() > 0)
						{
						 if(vb.indexOf(TRAP_DEVICE_CLASS_OID) != -1)
						 {
							 device = getTrapValue(vb);
						 }else if(vb.indexOf(TRAP_STATE_OID) != -1)
						 {
							state = getTrapValue(vb);
						 }else if(vb.indexOf(TRAP_REASON_OID) != -1)
						 {
							reason = getTrapValue(vb);
						 }
					  }
				  }
				   // Varbinds that are absent leave empty strings. An empty state fails to parse,
				   // and setTrapDetails then ignores the trap.
				   setTrapDetails(trapTime,device,state,reason);
				}
			}
		}
		//add to measure for each deviceType
		Set devices = deviceStateMap.keySet();
		Iterator itr = devices.iterator();
		while(itr.hasNext())
		{
			String device = (String)itr.next();
			addNewMeasure(device,(ArrayList)deviceStateMap.get(device));
		}
	 }

	 //set trap details
	 private void setTrapDetails(Date trapTime,String device, String state , String reason)
	 {
		// An unparsable state leaves -1, and codes with no case match nothing, so such traps
		// change no flag.
		int trapState = -1;
		try
		{
		  trapState = Integer.parseInt(state);
		}catch(Exception e)
		{
		  e.printStackTrace();
		}
		switch (trapState)
		{
		   case STATE_EMPTY:
				storeTrapDetails(trapTime,device,0,reason);
				break;
		   case STATE_NOT_PRESENT:
			   storeTrapDetails(trapTime,device,1,reason);
			   break;
		   case STATE_REMOVED:
			   storeTrapDetails(trapTime,device,2,reason);
			   break;
		   case STATE_DUMPING:
			   storeTrapDetails(trapTime,device,3,reason);
			   break;
		   case STATE_DIAGNOSTICS_PASSED:
			   storeTrapDetails(trapTime,device,4,reason);
			   break;
		   case STATE_INITIALISING:
			   storeTrapDetails(trapTime,device,5,reason);
			   break;
		   case STATE_SYNCING:
			   storeTrapDetails(trapTime,device,6,reason);
			   break;
		   case STATE_OFFLINE:
			   storeTrapDetails(trapTime,device,7,reason);
			   break;
		   case STATE_FIRMWARE_UPDATE_COMPLETE:
			   storeTrapDetails(trapTime,device,8,reason);
			   break;
		   case STATE_DIAGNOSTICS:
			   storeTrapDetails(trapTime,device,9,reason);
			   break;
		   case STATE_ONLINE:
			   storeTrapDetails(trapTime,device,10,reason);
			   break;
		   case STATE_SIMPLEX:
			   storeTrapDetails(trapTime,device,11,reason);
			   break;
		   case STATE_DUPLEX:
			   storeTrapDetails(trapTime,device,12,reason);
			   break;
		   case STATE_SHOT:
			   storeTrapDetails(trapTime,device,13,reason);
			   break;
		   case STATE_BROKEN:
			   storeTrapDetails(trapTime,device,14,reason);
			   break;
		}
	 }

	 //get the OID value indeviduallmy
	 private String getTrapValue(String vb)
	 {
		String value = "";
		StringTokenizer st = new StringTokenizer(vb,"=");
		// Exactly one "=" is required, otherwise the value stays empty. When the value contains a
		// comma anywhere, only its final character is dropped, so "oid = 7," gives "7".
		if(st.countTokens() == 2)
		{
		  st.nextToken();
		  value = st.nextToken().trim();
		  int index = value.lastIndexOf(',');
		  if(index >= 0)
		  {
			  value = value.substring(0,value.length()-1);
		  }
		}
		return value;
	}

	//store the trapState code and other details
	private void storeTrapDetails(Date trapTime,String device,int state, String reason)
	{
		ArrayList alStates = (ArrayList) deviceStateMap.get(device);
		ArrayList alReasons = (ArrayList) stateReasonMap.get(device);
		ArrayList alTrapTime = (ArrayList) trapTimeMap.get(device);

		if(alStates == null)
		{
		  alStates = createDeviceStateList();
		}
		if(alReasons == null)
		{
		  alReasons = createEmptyList();
		}
		if(alTrapTime == null)
		{
		  alTrapTime = createEmptyList();
		}
		// Only this state's slot changes. Flags set by earlier traps in the same run stay at 1,
		// and a repeated state keeps the reason and time of its last trap.
		alStates.set(state,new Double(1));
		alReasons.set(state,new String(reason));
		alTrapTime.set(state,trapTime);

		deviceStateMap.put(device,alStates);
		stateReasonMap.put(device,alReasons);
		trapTimeMap.put(device,alTrapTime);

		// A device class seen in a trap but not yet listed is appended and persisted.
		checkDeviceList(device);
	}

	//create a standard list of device states with each state state value 0
	private ArrayList createDeviceStateList()
	{
		ArrayList alStates = new ArrayList(MEASURES_COUNT);
		for(int i=0; i<MEASURES_COUNT; i++)
		{
			alStates.add(new Double(0));
		}
		return alStates;
	}

	//create empty list of objects
	private ArrayList createEmptyList()
	{
		ArrayList alData = new ArrayList(MEASURES_COUNT);
		for(int i=0; i<MEASURES_COUNT; i++)
		{
			alData.add(null);
		}
		return alData;
	}

	public boolean isDataAvailable()
	{
		// True once at least one trap has been stored by the latest computeMeasures.
		if((trapTimeMap == null) || (trapTimeMap.size() <= 0))
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the device or that state slot has no stored reason. It reads maps that
	 * only exist after computeMeasures has run with a device list.
	 */
	public String getReason(String device, int state)
	{
		ArrayList alReasons = (ArrayList)stateReasonMap.get(device);
		if(alReasons != null)
		{
			String reason = (String)alReasons.get(state);
			if(reason != null)
			{
				return getReasonDescription(reason);
			}
		}
		return null;
	}

	public Date getTrapTime(String device, int state)
	{
		ArrayList alTrapTime = (ArrayList)trapTimeMap.get(device);
		Date trapTime = null;
		if(alTrapTime != null)
		{
			 trapTime =(Date) alTrapTime.get(state);
		}
		return trapTime;
	}

	//getReason descrip
	private String getReasonDescription(String vboidValue)
	{
		int value = -1;
		try
		{
			// Unparsable input gives -1. Any code without a case, such as 22 or 23, yields an
			// empty string.
			value = Integer.parseInt(vboidValue);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		String reason = "";
		switch(value)
		{
		 case 0:
			 reason = "none";
			 break;
		 case 1:
			 reason = "below mtbf";
			 break;
		 case 2:
			 reason = "diagnostics failed";
			 break;
		 case 3:
			 reason = "hardware incompatible";
			 break;
		 case 4:
			 reason = "holding dump";
			 break;
		 case 5:
			 reason = "bringup failed";
			 break;
		 case 6:
			 reason = "parent broken";
			 break;
		 case 7:
			 reason = "media disconnect";
			 break;
		 case 8:
			 reason = "firmware burn fail";
			 break;
		 case 9:
			 reason = "firmware file not found";
			 break;
		 case 10:
			 reason = "firmware file error";
			 break;
		 case 11:
			 reason = "firmware prom error";
			 break;
		 case 12:
			 reason = "autoburm disabled";
			 break;
		 case 13:
			 reason = "idprom read error";
			 break;
		 case 14:
			 reason = "primary";
			 break;
		 case 15:
			 reason = "secondary";
			 break;
		 case 16:
			 reason = "parent empty";
			 break;
		 case 17:
			 reason = "deferred bringup";
			 break;
		 case 18:
			 reason = "tertiary";
			 break;
		 case 19:
			 reason = "dump and go";
			 break;
		 case 20:
			 reason = "power failure";
			 break;
		 case 21:
			 reason = "asic detected failure";
			 break;
		 case 24:
			 reason = "split";
			 break;
		}
		return reason;
	}

    //store the device details
	private ArrayList discoverDevices()
	{
		String deviceDetailsPath = EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_stratus.ini";
		IniFile iniFile = new IniFile(deviceDetailsPath);
		// The value is a comma-separated list. StringTokenizer skips empty entries, so "a,,b"
		// yields two devices.
		String device = iniFile.getValue("DEVICE_CLASS","devices");
		StringTokenizer st = new StringTokenizer(device,",");
		int deviceCount = st.countTokens();
		ArrayList devices = new ArrayList(deviceCount);
		for(int i=0; i<deviceCount; i++)
		{
			devices.add(st.nextToken());
		}
		return devices;
	}

	//initializing deviceStateMap
	 private void initDeviceStateMap()
	 {
		 if(deviceList != null && deviceList.size() > 0)
		 {
			 for(int i=0; i<deviceList.size(); i++)
			 {
			   deviceStateMap.put(deviceList.get(i), createDeviceStateList());
			 }
		 }
	 }

	//check for new device configured
	private void checkDeviceList(String device)
	{
		if(!deviceList.contains(device))
		{
			deviceList.add(device);
			saveDeviceList();
		}
	}

	//update the device details
	private void saveDeviceList()
	{
		int noOfDevices = deviceList.size();
		if(deviceList != null && noOfDevices > 0)
		{
			String deviceDetailsPath = EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_stratus.ini";
			IniFile iniFile = new IniFile(deviceDetailsPath,true);
			String devices = "";
			// The list is joined with commas and no trailing comma, so [a, b] becomes "a,b", the
			// same format discoverDevices reads.
			for(int i=0; i<noOfDevices; i++)
			{
				devices = devices + (String)deviceList.get(i);
				if(i+1 < noOfDevices)
				{
					devices = devices +",";
				}
			}
			iniFile.setValue("DEVICE_CLASS","devices",devices);
			iniFile.saveFile();
		}
	}
}
