/*
 * Polls a device's interface table over SNMP and turns raw counters into per-interface status,
 * traffic rates, utilization and error figures, plus a Total row. computeMeasures drives each run:
 * discInterfaces refreshes the monitored index list on the first call and every twelfth call
 * after, and rebuilds display names and speeds through getSpeed. Status, octet and error walks
 * then fill the current-value tables from deltas against the h_prev* tables, which are kept
 * between runs. Each walk is read through the lhs index array and rhs value array right after
 * runSnmpCmdForOid, so a walk's loop must finish before the next walk starts. Several flags
 * remember which OID variant a device answered, and -5 marks unavailable values.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//Monitors network interface status and traffic over SNMP.
public class NetworkInterfaceTest extends EgSnmpGenericTest {
	/**
	 * Reads the interface speeds and builds the display names of the
	 * monitored interfaces.
	 * 
	 * @return true if both names and speeds were found
	 */
	public boolean getSpeed() {
		// Speeds are rebuilt on every discovery, and only indexes already in ifList get an entry,
		// so discInterfaces must set ifList before it calls this method.
		h_speed.clear();
		//Collects the interface indexes returned by the speed walk
		ArrayList tempIfList = new ArrayList();

		// The newer speed walk is tried only while isNewSpeed holds; after its first failure the
		// flag is cleared and never set back to true, so later calls go straight to the older walk
		// in the else branch.
		if (useExtension
				&& isNewSpeed) {

			netResult = runSnmpCmdForOid(newnwIfdevSpeedOid);
			if (netResult && lhs != null && lhs.length > 0) {
				for (int k = 0; k < lhs.length; k++) {
					if (!tempIfList.contains(lhs[k])) {
						tempIfList.add(lhs[k]);
					}
					// The newer speed value is in megabits per second and is scaled to bits per
					// second to match the older walk; for example 1000 becomes 1,000,000,000,
					// which shows as 1000 again after division by bToMb.
					if (ifList.contains(lhs[k])) {
						//Multiplying the speed with 1000000 as it is in mbps
						long nspeed = (new Long(rhs[k])).longValue() * 1000000;
						h_speed.put(lhs[k], new Long(nspeed));
					}
				}
			} else {
				// In this case New OIDs are not supported. So falls back to old OIDs
				netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);

				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						if (!tempIfList.contains(lhs[k])) {
							tempIfList.add(lhs[k]);
						}
						if (ifList.contains(lhs[k])) {
							// The older walk already reports bits per second, so the value is
							// stored unchanged.
							h_speed.put(lhs[k], new Long(rhs[k]));
						}
					}
				}
				isNewSpeed = false;
			}
		} else {
			netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);
			System.out
					.println(entity + "_getSpeed() Old OID running..");
			if (netResult && lhs != null && lhs.length > 0) {
				for (int k = 0; k < lhs.length; k++) {
					if (!tempIfList.contains(lhs[k])) {
						tempIfList.add(lhs[k]);
					}
					if (ifList.contains(lhs[k])) {
						h_speed.put(lhs[k], new Long(rhs[k]));
					}
				}
			}
		}

		// Names are cleared only here and then filled by up to three passes: port names, aliases
		// and descriptions. The description pass keeps any index that an earlier pass already
		// named.
		h_name.clear();
		//In this case find the Interface by its physical port name
		if (isCisco && !useAlias) {
			// Each returned row suffix is split on dots, its first two parts are joined with a
			// slash, and the result is stored under the index held in rhs. For example, suffix 2.5
			// with value 10 gives the entry 10 -> 2/5; suffixes with fewer than two parts are
			// skipped.
			netResult = runSnmpCmdForOid(ciscoPortIfIndex);
			if (netResult) {
				for (int k = 0; k < lhs.length; k++) {
					// get the name of the cisco interface
					String temp = lhs[k];
					StringTokenizer stk = new StringTokenizer(temp, ".");
					if (stk.countTokens() >= 2) {
						String tkn1 = stk.nextToken();
						String tkn2 = stk.nextToken();
						String finalName = tkn1 + "/" + tkn2;
						h_name.put(rhs[k], finalName);
					}
				}
				// This early return needs both names and speeds; otherwise the later passes still
				// run and may add more names.
				if (h_name.size() > 0 && h_speed.size() > 0)
					return true;
			}
		}

		Hashtable AliasTable = new Hashtable();
		Hashtable InfNameTable = new Hashtable();
		// if the new name mib is used
		if (isNewMIBName) {

			// The name table maps every index the walk returned to its raw name, not only the
			// indexes in ifList.
			InfNameTable = getmeasure(newnwIfdevnameOid);
			
			//One time check: if every name from the new name mib is blank
			// then fall back to the old name mib
			if (isNameCheckFirst) {
				// isNameCheckFirst is raised again on each discovery, so this all-blank test runs
				// once per discovery rather than on every call.
				isNameCheckFirst = false;
				if (InfNameTable != null && InfNameTable.size() > 0) {
					// isNameHashNull is assigned only here, so it keeps its previous value when
					// the walk returns an empty table.
					isNameHashNull = validateNameHash(InfNameTable);
				}

				if (isNameHashNull) {

					// new name mib returned only blank values, so try the old
					// name mib and keep the new one if that returns nothing

					InfNameTable = getmeasure(oldnwIfdevnameOid);
					if (InfNameTable != null && InfNameTable.size() != 0) {

						// Choosing the older table clears isNewMIBName, so discInterfaces and the
						// description pass below also use the older walk from now on.
						isNewMIBName = false;
					} else {
						// When the older walk also returns nothing, the newer table is fetched
						// again and kept, blank names and all.
						InfNameTable = getmeasure(newnwIfdevnameOid);
						isNewMIBName = true;
					}
				}
			}

			// isNameCheckFirst is always false by this point, so an empty newer table on any call
			// switches to the older walk.
			if ((InfNameTable == null || InfNameTable.size() == 0)
					&& !isNameCheckFirst) {
				InfNameTable = getmeasure(oldnwIfdevnameOid);
				isNewMIBName = false;
			}
		}
		// if the old name mib is used
		else {
			// Mirror of the branch above with the two walks swapped: the older table is tried
			// first and the newer one is the fallback.
			InfNameTable = getmeasure(oldnwIfdevnameOid);
			//One time check: if every name from the ifDescr mib is blank
			// then fall back to the new name mib
			if (isNameCheckFirst) {
				isNameCheckFirst = false;
				if (InfNameTable != null && InfNameTable.size() > 0) {
					isNameHashNull = validateNameHash(InfNameTable);
				}

				if (isNameHashNull) {

					InfNameTable = getmeasure(newnwIfdevnameOid);

					if (InfNameTable != null && InfNameTable.size() != 0) {
						isNewMIBName = true;
					} else {
						InfNameTable = getmeasure(oldnwIfdevnameOid);
						isNewMIBName = false;
					}
				}

				// This empty-table switch sits inside the first-check block, so on later calls
				// within the same discovery an empty older table is kept as it is.
				if ((InfNameTable == null || InfNameTable.size() == 0)
						&& !isNameCheckFirst) {
					InfNameTable = getmeasure(newnwIfdevnameOid);
					isNewMIBName = true;
				}
			}
		}

		// InfNameTable is not null just need to filter
		if (InfNameTable != null && InfNameTable.size() > 0) {
			Hashtable tempNameHash = new Hashtable();
			Hashtable tempTypeHash = new Hashtable();

			// The raw type table covers every index and is passed to the two helpers, which return
			// index -> type>name strings.
			Hashtable typeHash = getmeasure(ifTypeOid);
			//If Report_By_Interface_Type is True and 
			//Ignore_Interface_Types is not None

			if (showIFNameByType && ignoreIFByType) {
				tempNameHash = getIFNameByIgnoreType(InfNameTable, typeHash);
				if (tempNameHash != null && tempNameHash.size() > 0) {
					InfNameTable = (Hashtable) tempNameHash
							.clone();
				}

			}
			//If Report_By_Interface_Type is True and 
			//Ignore_Interface_Types is None
			else if (showIFNameByType && !ignoreIFByType) {
				// Without an ignore list, every index that has a type gets a type prefix, and
				// numeric types are turned into text through the ini file where it is configured.
				tempNameHash = getIFNameByNonIgnoreType(InfNameTable,
						typeHash);
				if (tempNameHash != null && tempNameHash.size() > 0) {
					InfNameTable = (Hashtable) tempNameHash
							.clone();
				}
			}

		}


		// The alias pass overwrites any port-name entry for the same index. It returns early only
		// when it yields both names and speeds.
		if (useAlias) {
			//Try to get the alias if not exist use old id.
			netResult = runSnmpCmdForOid(nwIfAliasOid);
			if (netResult) {
				for (int k = 0; k < lhs.length; k++) {
					// Blank indexes, blank aliases and indexes outside ifList are skipped, so
					// those interfaces fall back to their plain name below.
					if (lhs[k] == null || lhs[k].trim().length() == 0)
						continue;
					if (rhs[k] == null || rhs[k].trim().length() == 0)
						continue;
					if (!ifList.contains(lhs[k])) //As we are using this table to display the table we need to filter the non working interfaces.
						continue;
					AliasTable.put(lhs[k], rhs[k]);
				}
			}

			//Now get the old IDs and append these IDs on top of those. This way we ensure if some interfaces are not accessible 
			//we will still be able to monitor it.

			String ifDevName = null;
			String ifDevAlias = null;
			// Every name-table index is visited. Hashtable.contains checks values, not keys, which
			// is how a display name that is already taken is detected.
			Enumeration enumInfNm = InfNameTable.keys();
			while (enumInfNm.hasMoreElements()) {
				ifDevName = null;
				String key = (String) enumInfNm.nextElement();
				ifDevAlias = (String) AliasTable.get(key);
				ifDevName = (String) InfNameTable.get(key);
				if (ifDevName == null) {
					continue;
				}

				// Without an alias the raw name is used, and a name already present gets the index
				// appended; for example, a second eth0 at index 7 becomes eth0:7.
				if ((ifDevAlias == null || ifDevAlias.length() == 0)) {
					//alias is blank hence just use ifDes
					if(h_name.contains(ifDevName))
						h_name.put(key, ifDevName+":"+key);
					else
						h_name.put(key, ifDevName);
					continue;
				}
				// With bothname set, the alias goes after any type prefix: type>eth0 with alias
				// uplink gives type>uplink:eth0, while eth0 without a prefix gives uplink:eth0.
				if (bothname) {
					String sdtr = "";
					if (ifDevName.indexOf(">") > -1) {
						String sepN1 = ifDevName.substring(0, ifDevName
								.indexOf(">"));
						String sepN2 = ifDevName.substring(ifDevName
								.indexOf(">") + 1, ifDevName.length());
						String newSepVal = sepN1 + ">" + ifDevAlias + ":"
								+ sepN2;
						sdtr = newSepVal;
					} else {
						sdtr = ifDevAlias + ":" + ifDevName; //alias+":"+ifDes
					}
					// Names of 128 characters or more are cut to their first 127 characters, and
					// the name with the duplicate suffix added is cut the same way.
					if (sdtr.length() >= 128)
						sdtr = sdtr.substring(0, 127);

					//check if the sdtr is conitainsed and if it's duplicating then just append the key i.e.ifIndex info in the interface name
					if (h_name.contains(sdtr)) {
						String dupName = sdtr + ":" + key;
						if (dupName.length() >= 128)
							dupName = dupName.substring(0, 127);
						h_name.put(key, dupName);
					} else
						h_name.put(key, sdtr);
				} else {
					//Hurray we have name now the string can be directly filled.
					if (ifDevName.indexOf(">") > -1) {
						// Alias only: the type prefix before '>' is kept and the name part is
						// replaced, so type>eth0 with alias uplink becomes type>uplink.
						String sepN1 = ifDevName.substring(0, ifDevName
								.indexOf(">"));
						String newSepVal = sepN1 + ">" + ifDevAlias;
						ifDevAlias = newSepVal;
					}
					//check if the sdtr is conitainsed and if it's duplicating then just append the key i.e.ifIndex info in the interface name
					if (h_name.contains(ifDevAlias))
						h_name.put(key, ifDevAlias+":"+key);
					else
						h_name.put(key, ifDevAlias);
				}
			}

			// If this check fails, control falls through to the description pass, which only adds
			// indexes still missing from h_name.
			if (h_name.size() > 0 && h_speed.size() > 0)
				return true;

		} //If not using aliases see if using description.
		//Since it's old it can be common to use for unknown device.

		// get ignore hash and send it to getNameHash
		Hashtable ipDescHash = new Hashtable();
		ArrayList ignoreList = new ArrayList();

		try {
			// The loop below names only indexes that have an entry in ignoredHash, so an index
			// with an ignored type, or with no type row at all, gets no name from this pass.
			ipDescHash = getmeasure(ifTypeOid);
			//This logic runs only if ignore by decriptor value is not blank i.e. if it's not None
			if (ignoreIFByType) {
				ignoreList = getIgnoreValues(ignoreValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Hashtable ignoredHash = new Hashtable();
		//This logic runs only if ignoreList value size is greater than zero.
		if (ignoreList.size() > 0) {
			// ignoredHash holds the type text of each index whose type is not ignored. With no
			// ignore list it is the raw type table, and its numeric types are translated later.
			ignoredHash = getIgnoredHash(ipDescHash,
					ignoreList);
		} else {
			ignoredHash = ipDescHash;
		}
		// Now get name and ignore it.
		// If isNewMIBName is true then try to get the new mib 
		// otherwise directly use old mib.
		if (isNewMIBName) {
			// A successful newer walk is kept as it is; otherwise the older walk replaces it, and
			// isNewMIBName is cleared for later runs.
			netResult = runSnmpCmdForOid(newnwIfdevnameOid);
			if (netResult && lhs != null && lhs.length > 0) {
			} else {
				// if new mib is not supported then try with old mib
				netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
				isNewMIBName = false;
			}
		} else {
			netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
		}

		if (netResult && lhs != null && lhs.length > 0) {
			// nameHasDub becomes true when any two non-blank names in the walk are equal, even if
			// those interfaces are outside ifList. The break leaves only the inner loop, and the
			// flag stays set.
			boolean nameHasDub = false;
			// devNameList is cleared before the naming loop, so only names handed out during this
			// call count as taken.
			devNameList.clear();

			for (int k = 0; k < rhs.length; k++) {
				// loop through the device names and ensure they're unique.
				for (int l = 0; l < rhs.length; l++)
					if (l != k&&rhs[l]!=null&&rhs[l].trim().length()!=0&&rhs[k]!=null&&rhs[k].trim().length()!=0)
						if (rhs[l].equals(rhs[k])) {
							nameHasDub = true;
							break;
						}
			}
			// Fill the hash table with the right values by filtering the nwIF
			// name here we do not need to filter as the ifTable is indexed
			// using the interfaceid.
			for (int k = 0; k < lhs.length; k++) {
				// Only monitored indexes that also have a non-ignored type entry are named here.
				if (ifList.contains(lhs[k])) {
					boolean isNumericType = false;
					String nwIfName = "";

					// get the type from typeHash with index lhs
					String ifTypeName = (String) ignoredHash.get(lhs[k]);

					if (ifTypeName != null) {
						
						
						if (ifTypeName != null) {
							isNumericType = isNumeric(ifTypeName);
						}
						String ifNameByName = "";
						// A numeric type such as 6 is looked up in the ini file, and the number
						// itself is used when no text is configured.
						if (isNumericType) {
							ifNameByName = getNameFromNumericType(ifTypeName);
						} else {
							ifNameByName = ifTypeName;
						}

						// When all names are unique, the type prefix is applied if
						// showIFNameByType is set, for example type>eth0.
						if (nameHasDub == false) {
							if (!h_name.containsKey(lhs[k])) {
								if (showIFNameByType) {
									h_name.put(lhs[k], ifNameByName + ">"
											+ rhs[k]);
								} else {
									h_name.put(lhs[k], rhs[k]);
								}
							}
						} else {
							// When the walk has any duplicate, the first interface to claim a name
							// keeps it, and later ones get index:name, for example 12:eth0. The
							// type prefix is not added in this branch.
							boolean dpresent = false;
							if (!h_name.containsKey(lhs[k])) {
								// devNameList is cleared before this loop. A name recorded earlier
								// in this call counts as already present, and that interface gets the
								// index prefix.
								if (devNameList.contains(rhs[k]))
									dpresent = true;
								if (!dpresent) {
									devNameList.add(rhs[k]);
									h_name.put(lhs[k], rhs[k]);
								} else // prefetch it with ifIndex.
									h_name.put(lhs[k], lhs[k] + ":" + rhs[k]);
							}
						}
					}
				}
			}

			// Success needs at least one name and one speed; computeMeasures skips any interface
			// that has no name.
			if (h_name.size() > 0 && h_speed.size() > 0)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Builds index -> type>name for indexes whose type is not in the ignore list. It is driven by
	 * the type table's keys rather than by the name table.
	 */
	private Hashtable getIFNameByIgnoreType(Hashtable infNameTable,
			Hashtable ipDescHash) {

		Hashtable tempHash = new Hashtable();
		Hashtable ignoredHash = new Hashtable();
		// The ignore list is reparsed from ignoreValue on each call. An empty list means nothing
		// is filtered, and the raw type text, numbers included, becomes the prefix.
		ArrayList ignoreList = getIgnoreValues(ignoreValue);

		if (ignoreList.size() > 0) {
			ignoredHash = getIgnoredHash(ipDescHash, ignoreList);
		} else {
			ignoredHash = ipDescHash;
		}
		if (ignoredHash != null && ignoredHash.size() > 0) {
			String ifIndex = "";
			Enumeration enumNameHash = ignoredHash.keys();
			while (enumNameHash.hasMoreElements()) {
				String ifName = "";
				String key = (String) enumNameHash.nextElement();
				ifIndex = key;

				ifName = (String) infNameTable.get(ifIndex);
				String ifItemDesc = (String) ignoredHash.get(ifIndex);
				tempHash.put(ifIndex, ifItemDesc + ">" + ifName);
			}
		}
		return tempHash;
	}

	/**
	 * Same shape as the method above without filtering: each type-table index gets its type text,
	 * then '>', then the name. Numeric types are translated through the ini file.
	 */
	private Hashtable getIFNameByNonIgnoreType(Hashtable infNameTable,
			Hashtable ipDescHash) {

		Hashtable tempHash = new Hashtable();

		if (ipDescHash != null && ipDescHash.size() > 0) {
			String ifIndex = "";
			Enumeration ipDescHashKeys = ipDescHash.keys();
			while (ipDescHashKeys.hasMoreElements()) {
				String ifName = "";
				String key = (String) ipDescHashKeys.nextElement();
				ifIndex = key;

				ifName = (String) infNameTable.get(ifIndex);
				String ifItemDesc = (String) ipDescHash.get(ifIndex);

				boolean isNumericType = false;
				String ifTypeName = ifItemDesc;

				if (ifTypeName != null) {
					isNumericType = isNumeric(ifTypeName);
				}
				String ifNameByName = "";
				if (isNumericType) {
					ifNameByName = getNameFromNumericType(ifTypeName);
				} else {
					ifNameByName = ifTypeName;
				}

				tempHash.put(ifIndex, ifNameByName + ">" + ifName);
			}
		}
		return tempHash;
	}

	/**
	 * This method maps each ifIndex to its interface type description
	 * (numeric types are resolved through the ini file) and prepares a
	 * temporary hashtable with the ifIndex and the descriptor values.
	 * 
	 * Types found in ignoreList are left out, so the tempHash holds only
	 * the non ignored interfaces.
	 * @param ipDescHash
	 * @param ignoreList
	 * 
	 * @return
	 */
	private Hashtable getIgnoredHash(Hashtable ipDescHash, ArrayList ignoreList) {
		// The ini file is opened on each call. Numeric types are replaced by their configured text
		// before the comparison, so the ignore list is matched against that text, ignoring case.
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini");
		Hashtable tempHash = new Hashtable();

		Enumeration ipDescHashKeys = ipDescHash.keys();
		while (ipDescHashKeys.hasMoreElements()) {
			String ifIndex = "";
			String key = (String) ipDescHashKeys.nextElement();
			ifIndex = key;
			boolean isIgnoredByStringDescriptor = false;
			String ifItemDesc = (String) ipDescHash.get(ifIndex);

			if (isNumeric(ifItemDesc)) {
				ifItemDesc = iniFile.getValue(
						"NetworkInterfaceTest_Descriptor", ifItemDesc).trim();
			}

			// The loop keeps scanning after a match, and any match marks the index as ignored. For
			// example, with the list [softwareLoopback], an index whose type maps to
			// softwareLoopback is left out.
			for (int i = 0; i < ignoreList.size(); i++) {
				if (ifItemDesc.equalsIgnoreCase((String) ignoreList.get(i))) {
					isIgnoredByStringDescriptor = true;
				}
			}

			if (!isIgnoredByStringDescriptor)

				tempHash.put(ifIndex, ifItemDesc);
		}
		return tempHash;
	}

	/**
	 * Anything Double.parseDouble accepts counts as numeric, so 6, 6.0 and 1e3 are numeric while
	 * ethernet is not.
	 */
	private static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * This method returns the arraylist which contains in the list once we scan
	 * the value list from ini file using '|' as a delimiter
	 * 
	 * @param valueList
	 * @return
	 */
	private ArrayList getIgnoreValues(String valueList) {
		ArrayList ignoredValues = new ArrayList();
		try {
			// StringTokenizer skips empty tokens, so a|b and a||b both give [a, b]. Tokens are not
			// trimmed, so a space around '|' becomes part of the value.
			StringTokenizer stk = new StringTokenizer(valueList, "|");
			while (stk.hasMoreTokens()) {
				ignoredValues.add(stk.nextToken());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ignoredValues;
	}

	/**
	 * This method takes the if descriptor value that is a numeric and get it's
	 * description from the ini file.
	 * 
	 * @param ifDescrValue
	 *            numeric type string
	 * @return
	 */
	private String getNameFromNumericType(String ifDescrValue) {
		String finalDescrValue = "";

		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini");

		// The number is looked up under the NetworkInterfaceTest_Descriptor section. A blank
		// result returns the original number, so 6 stays 6 when nothing is configured.
		finalDescrValue = iniFile.getValue("NetworkInterfaceTest_Descriptor",
				ifDescrValue).trim();

		if (finalDescrValue != null && finalDescrValue.trim().length() > 0)
			return finalDescrValue;
		else
			return ifDescrValue;
	}

	/**
	 * This method is checking if all the value of the name table is blank and
	 * return a boolean value to use the other name mib for a fall back. This
	 * checking is useful if the newest name mibs are returning empty values.
	 * 
	 * @param nameHashTable
	 * @return
	 */
	private boolean validateNameHash(Hashtable nameHashTable) {
		// Returns true only for a non-empty table whose values are all blank after trimming. A
		// null or empty table gives false, so an empty walk never triggers the blank-name fallback
		// in getSpeed.
		boolean isHashEmpty = false;

		if (nameHashTable != null && nameHashTable.size() > 0) {
			int emptyCount = 0;

			Enumeration keys1 = nameHashTable.keys();
			while (keys1.hasMoreElements()) {
				String key = (String) keys1.nextElement();

				String ifDescr = (String) nameHashTable.get(key);
				if (ifDescr.trim().length() == 0) {
					emptyCount++;
				}
			}

			if (emptyCount == nameHashTable.size()) {
				isHashEmpty = true;

			} else {
				isHashEmpty = false;
			}
		}

		return isHashEmpty;
	}

	/**
	 * Operational and admin status values are matched in three spellings: the bare number, the
	 * word, and word(number). Agents that render enumerations differently therefore map to the
	 * same status code.
	 */
	private static String s_operable = "1";

	private static String s_down = "2";

	private static String s_dormant = "5";

	private static String s_nPresent = "6";

	private static String s_lowLayerDown = "7";

	private static String s_testing = "3";

	private static String s_upoperable = "up";

	private static String s_newOperable = "up(1)";

	private static String s_newDown = "down(2)";

	private static String s_newUpdormant = "dormant(5)";

	private static String str_newNotPresent = "notPresent(6)";

	private static String str_newLowLayerDown = "lowerLayerDown(7)";

	private static String str_newtesting = "testing(3)";

	private static String s_downoperable = "down";

	private static String s_updormant = "dormant";

	private static String str_notPresent = "notPresent";

	private static String str_lowLayerDown = "lowerLayerDown";

	private static String str_testing = "testing";

	/**
	 * This is 2^20. Traffic rates are octets*8 per second divided by this value, so 1,048,576 bits
	 * per second shows as 1.0.
	 */
	private static double MbTob = 1048576.0;

	/**
	 * This is 10^6. Speeds arrive in bits per second and are divided by this value for display;
	 * utilization multiplies rates by MbTob/bToMb to put them in the same unit as the speed.
	 */
	private static double bToMb = 1000000;

	/**
	 * Parsed from xfactor for each reported interface. A non-numeric factor parses to -5, which
	 * makes the speed negative, so no utilization is reported.
	 */
	private double MultipleFactor;

	/**
	 * Holds the result of the last walk in getSpeed, discInterfaces and getSpeedOnly;
	 * computeMeasures uses its own local variable of the same name.
	 */
	private boolean netResult = false;

	/**
	 * Raw -Speed_Multiply_Factor text. None becomes 1 when the options are parsed, and a blank or
	 * missing value becomes 1 on first use.
	 */
	String xfactor = null;

	/**
	 * Walk whose row suffixes getSpeed splits into slash-separated port names.
	 */
	private static String ciscoPortIfIndex = ".1.3.6.1.4.1.9.5.1.4.1.1.11";

	private static String nwIfdevAdminStatOid = ".1.3.6.1.2.1.2.2.1.7";

	private static String nwIfdevOperStatOid = ".1.3.6.1.2.1.2.2.1.8";
	
	private static String ifTypeOid = ".1.3.6.1.2.1.2.2.1.3";

	private static String nwIfAliasOid = ".1.3.6.1.2.1.31.1.1.1.18";

	private String nwIfdevnameOid = null;

	/**
	 * Set in the constructor to the newer or older variant, depending on useExtension.
	 */
	private String nwIfdevSpeedOid = null;

	private String nwIfdevInoctOid = null;

	private String nwIfdevOutoctOid = null;

	private static String oldnwIfdevnameOid = ".1.3.6.1.2.1.2.2.1.2";
	
	private static String oldnwIfdevSpeedOid = ".1.3.6.1.2.1.2.2.1.5";

	private static String oldnwIfdevInoctOid = ".1.3.6.1.2.1.2.2.1.10";
	
	private static String oldnwIfdevOutoctOid = ".1.3.6.1.2.1.2.2.1.16";

	private static String newnwIfdevnameOid = ".1.3.6.1.2.1.31.1.1.1.1";

	private static String newnwIfdevSpeedOid = ".1.3.6.1.2.1.31.1.1.1.15";

	private static String newnwIfdevInoctOid = ".1.3.6.1.2.1.31.1.1.1.6";
	
	private static String newnwIfdevOutoctOid = ".1.3.6.1.2.1.31.1.1.1.10";

	private static String nwIfdevInerroid = ".1.3.6.1.2.1.2.2.1.14";

	private static String nwIfdevOuterroid = ".1.3.6.1.2.1.2.2.1.20";

	private static String nwIfdevIndiscard = ".1.3.6.1.2.1.2.2.1.13";

	private static String nwIfdevOutdiscard = ".1.3.6.1.2.1.2.2.1.19";

	private static String nwIfdevInNonucast = ".1.3.6.1.2.1.2.2.1.12";

	private static String nwIfdevOutNonucast = ".1.3.6.1.2.1.2.2.1.18";

	private static String nwIfdevInucast = ".1.3.6.1.2.1.2.2.1.11";

	private static String nwIfdevoutucast = ".1.3.6.1.2.1.2.2.1.17";

	private static String nwIfdevunknownProtos = ".1.3.6.1.2.1.2.2.1.15";

	private static String nwIfdevQueuelen = ".1.3.6.1.2.1.2.2.1.21";

	/**
	 * Set once the primary multicast walk fails and the alternative succeeds. From then on, all
	 * four multicast and broadcast walks use their alternative OIDs.
	 */
	private boolean isAlternative = false;

	/**
	 * Shared by the in and out octet walks: once the in-octet fallback to the older walk succeeds,
	 * the out-octet walk also goes straight to the older one.
	 */
	private boolean isOctetsDefault = false;

	/**
	 * Set when the newer unicast walk fails and the older one answers; after that, both in and out
	 * unicast use the older walks.
	 */
	private boolean isUnicastDefault = false;

	private static String newnwIfdevInMulticast = ".1.3.6.1.2.1.31.1.1.1.8";
	
	private static String newnwIfdevInMulticast_alternative = ".1.3.6.1.2.1.31.1.1.1.2";

	private static String newnwIfdevOutMulticast = ".1.3.6.1.2.1.31.1.1.1.12";

	private static String newnwIfdevOutMulticast_alternative = ".1.3.6.1.2.1.31.1.1.1.4";

	private static String newnwIfdevInBroadcast = ".1.3.6.1.2.1.31.1.1.1.9";
	
	private static String newnwIfdevInBroadcast_alternative = ".1.3.6.1.2.1.31.1.1.1.3";

	private static String newnwIfdevOutBroadcast = ".1.3.6.1.2.1.31.1.1.1.13";

	private static String newnwIfdevOutBroadcast_alternative = ".1.3.6.1.2.1.31.1.1.1.5";

	private static String newnwIfdevInUnicast = ".1.3.6.1.2.1.31.1.1.1.7";

	private static String newnwIfdevOutUnicast = ".1.3.6.1.2.1.31.1.1.1.11";

	/**
	 * Display name per index, filled by getSpeed; interfaces without an entry are not reported.
	 */
	private Hashtable h_name = new Hashtable();

	/**
	 * Speed in bits per second per monitored index, rebuilt by getSpeed and getSpeedOnly.
	 */
	private Hashtable h_speed = new Hashtable();

	/**
	 * The h_prev* tables hold the last raw counter per index and survive between runs, so each
	 * delta needs two runs; initPrev empties them when the interface set changes.
	 */
	private Hashtable h_previnOcts = new Hashtable();

	private Hashtable h_prevoutOcts = new Hashtable();

	/**
	 * The current tables hold this run's delta per index, or -5 when it is unknown.
	 * computeMeasures recreates the octet, error, discard, unicast, non-unicast and
	 * unknown-protocol tables each run.
	 */
	private Hashtable h_inOcts = new Hashtable();

	private Hashtable h_outOcts = new Hashtable();

	private Hashtable h_inerr = new Hashtable();

	private Hashtable h_previnerr = new Hashtable();

	private Hashtable h_outerr = new Hashtable();

	private Hashtable h_prevouterr = new Hashtable();

	private Hashtable h_indiscard = new Hashtable();

	private Hashtable h_previndiscard = new Hashtable();

	private Hashtable h_outdiscard = new Hashtable();

	private Hashtable h_prevoutdiscard = new Hashtable();

	private Hashtable h_inNonucast = new Hashtable();

	private Hashtable h_previnNonucast = new Hashtable();

	private Hashtable h_outNonucast = new Hashtable();

	private Hashtable h_prevoutNonucast = new Hashtable();

	private Hashtable h_inucast = new Hashtable();

	private Hashtable h_previnucast = new Hashtable();

	private Hashtable h_outucast = new Hashtable();

	private Hashtable h_prevoutucast = new Hashtable();

	private Hashtable h_unknownprotos = new Hashtable();

	private Hashtable h_prevunknownprotos = new Hashtable();

	/**
	 * Queue length is reported as read, not as a delta.
	 */
	private Hashtable h_quelen = new Hashtable();

	private Hashtable h_outMulticast = new Hashtable();

	private Hashtable h_outBroadcast = new Hashtable();

	private Hashtable h_inMulticast = new Hashtable();

	private Hashtable h_inBroadcast = new Hashtable();

	private Hashtable h_prevoutMulticast = new Hashtable();

	private Hashtable h_prevoutBroadcast = new Hashtable();

	private Hashtable h_previnMulticast = new Hashtable();

	private Hashtable h_previnBroadcast = new Hashtable();

	public boolean showDetails = false;

	/**
	 * Concise mode skips the error, discard, packet and queue walks and reports -5 in those ten
	 * slots.
	 */
	public boolean showConcise = false;

	/**
	 * Names already handed out in getSpeed's duplicate branch; cleared at the start of that
	 * branch's loop.
	 */
	public ArrayList devNameList = new ArrayList();

	 /**
	  * Last non-negative in and out rate per index. It is reported again when the current rate is
	  * unavailable but the interface status code is positive.
	  */
	 private Hashtable previous_inOctetHash = new Hashtable();
	 private Hashtable previous_outOctetHash = new Hashtable();

	/**
	 * Discovery runs on one call in this many.
	 */
	private int maxRediscPeriod = 12;

	/**
	 * Runs two polls in a row. The second sets timeSinceLastTest to 10 seconds, so the deltas
	 * between the two runs become per-second rates.
	 */
	public static void main(String s[]) {


		NetworkInterfaceTest tt = new NetworkInterfaceTest(s);

		tt.computeMeasures(new Hashtable());
		tt.timeSinceLastTest = 10;
		tt.computeMeasures(new Hashtable());
	}

	public NetworkInterfaceTest(String some_args[]) {
		super(some_args);

		// ft is static, so the measurement count is looked up once per process and later instances
		// reuse the static numMeasures. When nothing is found, the count stays 15.
		if(ft){
			ft = false;
			EgThresholdInfo eti = new EgThresholdInfo("agent");
			String[] NetworkTest_measures = eti
					.getMeasurementsForTest("NetworkInterfaceTest");
			if (NetworkTest_measures != null) {
				numMeasures = NetworkTest_measures.length;
			}
			eti = null;
			NetworkTest_measures = null;
		}

		setMeasureCount(numMeasures);

		// Options come as name/value pairs starting at index 2, and each recognised name consumes
		// the next argument. For flag options, any value other than True or Yes (in any case)
		// means false, and a name left without a value changes nothing.
		if (some_args.length > 2) {
			//The test options start from the third argument.
			for (int i = 2; i < some_args.length; i++) {

				if (some_args[i].equalsIgnoreCase("-useExtension")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							useExtension = true;
						} else {
							useExtension = false;
						}
					}
				} else if (some_args[i].equalsIgnoreCase("-fullduplex")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes"))
							fullDuplex = true;
						else
							fullDuplex = false;
					}
				} else if (some_args[i].equalsIgnoreCase("-useAlias")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							useAlias = true;
						} else {
							useAlias = false;
						}
					}
				} else if (some_args[i]
						.equalsIgnoreCase("-show_alias_and_interface_name")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							bothname = true;
						} else {
							bothname = false;
						}
					}
				} else if (some_args[i].equalsIgnoreCase("-onlyUp")) {
					// -onlyUp is inverted into reportDownIf, so True hides interfaces whose status
					// code is 0.
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							reportDownIf = false;
						} else {
							reportDownIf = true;
						}
					}
				} else if (some_args[i].equalsIgnoreCase("-isCiscoCatalyst")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							isCisco = true;
						} else {
							isCisco = false;
						}
					}
				} else if (some_args[i].equalsIgnoreCase("-discoverByState")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							discoverState = true;
						} else {
							discoverState = false;
						}
					}
				} 
				else if (some_args[i].equalsIgnoreCase("-ShowDetails")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							showDetails = true;
						} else {
							showDetails = false;
						}
					}
				}
				else if (some_args[i].equalsIgnoreCase("-Speed_Multiply_Factor")) {
					// The text is kept and parsed when speeds are reported; for example, 8 turns a
					// 100 Mbps reading into 800.
					i++;
					if (i < some_args.length) {
						xfactor = some_args[i];
						if (xfactor.equalsIgnoreCase("None") || xfactor.equalsIgnoreCase(null)) {
							xfactor = "1"; 
						}
					}
				}
				else if (some_args[i].equalsIgnoreCase("-show_concise_metrics")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							showConcise = true;
						} else {
							showConcise = false;
						}
					}
				}
				
				/**
				 * Report_By_Interface_Type
				 * if set, the interface name is prefixed with the interface type
				 */
				else if (some_args[i].equalsIgnoreCase("-Report_By_Interface_Type")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
							showIFNameByType = true;
						} else {
							showIFNameByType = false;
						}
					}
				}
				/**
				 * Ignore_Interface_Types
				 * '|' separated interface types to be ignored while interface discovery
				 */
				else if (some_args[i].equalsIgnoreCase("-Ignore_Interface_Types")) {
					i++;
					if (i < some_args.length) {
						String t = some_args[i];
						// Any value other than None turns type filtering on and keeps the '|' list
						// as given, for example softwareLoopback|other.
						if (!t.equalsIgnoreCase("None") && !t.equalsIgnoreCase(null)) {
							ignoreIFByType = true;
							ignoreValue = t;
						} else {
							ignoreIFByType = false;
						}
					}
				}
				/**
				 * use_ifx_name
				 * if set, the interface name is taken from the ifXTable name mib
				 */
				else if (some_args[i].equalsIgnoreCase("-use_ifx_name")) {
						// -use_ifx_name only picks the starting name walk; getSpeed and
						// discInterfaces may still switch it when a walk fails or returns only
						// blanks.
						i++;
						if (i < some_args.length) {
							String t = some_args[i];
							if (t.equalsIgnoreCase("True") || t.equalsIgnoreCase("Yes")) {
								isNewMIBName = true;
							} else {
								isNewMIBName = false;
							}
						}
					}
			}
		}

		// Every measure defaults to -5, the same value the code uses for unavailable results.
		double dbl[] = new double[numMeasures];
		for (int i = 0; i < numMeasures; i++) {
			dbl[i] = -5;
		}

		setDefaultFinalValues(dbl);

		eg_default_value = -5;

		if (useExtension) {
			nwIfdevSpeedOid = newnwIfdevSpeedOid;
			nwIfdevInoctOid = newnwIfdevInoctOid;
			nwIfdevOutoctOid = newnwIfdevOutoctOid;
		}    
		else {
			nwIfdevSpeedOid = oldnwIfdevSpeedOid;
			nwIfdevInoctOid = oldnwIfdevInoctOid;
			nwIfdevOutoctOid = oldnwIfdevOutoctOid;
		}

		//we increase if the interface list takes more time
		timeout *= 4;
		defaultTimeout = timeout;
	}
	

	/**
	 * isNewSpeed and isNewSpeedOnly track the newer speed walk separately for getSpeed and
	 * getSpeedOnly; each drops to the older walk after its own first failure.
	 */
	private boolean isNewSpeed = true;

	private boolean isNewSpeedOnly = true;

	/**
	 * Cleared after the first failed newer octet walk in its direction, which sends later runs
	 * straight to the older walk.
	 */
	private boolean isNewInOctets = true;
	private boolean isNewOutOctets = true;

	private double prev_dl_inocts = 0.0;
	private double prev_dl_outocts = 0.0;

	/**
	 * Whether names come from the newer name walk; getSpeed and discInterfaces flip it when a walk
	 * fails or returns only blanks.
	 */
	boolean isNewMIBName = false;

	boolean showIFNameByType = false;

	/**
	 * Drops the current-value tables and the lhs/rhs arrays but keeps the h_prev* and previous_*
	 * tables, so the next run still has a baseline for its deltas.
	 */
	public void freeTest() {

		h_inOcts = new Hashtable();

		h_outOcts = new Hashtable();

		h_inerr = new Hashtable();

		h_outerr = new Hashtable();

		h_indiscard = new Hashtable();

		h_outdiscard = new Hashtable();

		h_inNonucast = new Hashtable();

		h_outNonucast = new Hashtable();

		h_inucast = new Hashtable();

		h_outucast = new Hashtable();

		h_unknownprotos = new Hashtable();

		h_outMulticast = new Hashtable();

		h_outBroadcast = new Hashtable();

		h_inMulticast = new Hashtable();

		h_inBroadcast = new Hashtable();

		lhs = null;
		rhs = null;

	}

	/**
	 * Indexes being monitored. discInterfaces replaces the whole list, and every per-index table
	 * is filtered or iterated through it.
	 */
	private Vector ifList = new Vector();

	private boolean fullDuplex = true;

	private boolean reportDownIf = true;

	private static int numMeasures = 15;

	private int rediscCount = -1; // initialized to -1 to use the first discovery

	private boolean isCisco = false;

	/**
	 * Indexes ever seen in one of the known operational states. computeMeasures only adds to this
	 * list, and with -discoverByState an index in it keeps being reported even while its status
	 * code is 0.
	 */
	private ArrayList isValidLhs = new ArrayList();

	boolean ignoreIFByType = false;
	String ignoreValue = null;

	private boolean discoverState = false;

	private boolean useAlias = false;

	private boolean useExtension = false;

	//if configured true then show both $alias and $ifDes in the display name.Otherwise either of them
	private boolean bothname = false;

	//use this variable to read the measurements of the test once only.
	public static boolean ft = true;

	/**
	 * isNameHashNull records whether the first name walk of a discovery held only blank names;
	 * isNameCheckFirst limits that check to once per discovery.
	 */
	private boolean isNameHashNull = false;
	private boolean isNameCheckFirst = true;

	/**
	 * Walks one OID and copies it into a fresh index -> value table; a failed walk gives an empty
	 * table, not null.
	 */
	public Hashtable getmeasure(String name) {
		boolean netResult = runSnmpCmdForOid(name);
		Hashtable grpTs = new Hashtable();

		String sdtr = "";
		String ittr = "";
		if (netResult) {
			for (int k = 0; k < lhs.length; k++) {
				grpTs.put(lhs[k], rhs[k]);
			}
		}
		return grpTs;
	}

	/**
	 * Forgets the previous raw counters, so the next run reports -5 for those deltas instead of
	 * differences against indexes that may have changed.
	 */
	private void initPrev() {
		h_previnOcts = new Hashtable();

		h_prevoutOcts = new Hashtable();
		h_previnerr = new Hashtable();

		h_prevouterr = new Hashtable();

		h_previndiscard = new Hashtable();

		h_prevoutdiscard = new Hashtable();

		h_previnNonucast = new Hashtable();

		h_prevoutNonucast = new Hashtable();

		h_previnucast = new Hashtable();

		h_prevoutucast = new Hashtable();

		h_prevunknownprotos = new Hashtable();

	}

	/**
	 * Counts calls modulo maxRediscPeriod. With 12, the first call (counter 0) discovers, calls 2
	 * to 12 return early, and call 13 wraps to 0 and discovers again.
	 */
	private void discInterfaces() {
		//we need to discover the interface data if it is our first discover or if we have reached maxRediscPeriod.
		//the loop has to occur if rediscCount is 0 and not just use the counter alone.
		rediscCount++;
		if (rediscCount >= maxRediscPeriod)
			rediscCount = 0;
		if (rediscCount != 0)
			return; //no need to discover every time...

		//ok lets go discover...

		netResult = runSnmpCmdForOid(nwIfdevAdminStatOid);
		// Admin status rows give the base index list, and name-walk indexes are added so
		// interfaces that appear in either walk are monitored. If the admin walk fails,
		// rediscCount goes back to -1, so the very next call tries again.
		if (netResult && lhs != null && lhs.length > 0) {

			//if we discover some new interfaces that doesn't match with old then we will initialize the
			// previous data otherwise not
			boolean initPrevFlag = false;
			Vector newIfList = new Vector();
			for (int l = 0; l < lhs.length; l++)
				newIfList.add(lhs[l]);

			if (isNewMIBName) {
				netResult = runSnmpCmdForOid(newnwIfdevnameOid);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int l = 0; l < lhs.length; l++)
						if (!newIfList.contains(lhs[l]))
							newIfList.add(lhs[l]);
				} else {
					netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
					if (netResult && lhs != null && lhs.length > 0) {
						for (int l = 0; l < lhs.length; l++)
							if (!newIfList.contains(lhs[l]))
								newIfList.add(lhs[l]);
						isNewMIBName = false;
					}
				}

			} else {
				netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int l = 0; l < lhs.length; l++)
						if (!newIfList.contains(lhs[l]))
							newIfList.add(lhs[l]);
				}
			}

			//compare the newly discovered one with the previous one
			if (newIfList.size() == ifList.size()) {

				// Equal size is not enough: both directions are checked, and any index missing on
				// either side marks the set as changed.
				for (int l = 0; l < newIfList.size(); l++) {
					String newIfStr = (String) newIfList.get(l);
					if (!ifList.contains(newIfStr)) {
						initPrevFlag = true;
						break;
					}
				}
				if (!initPrevFlag) {
					for (int l = 0; l < ifList.size(); l++) {
						String oldIfStr = (String) ifList.get(l);
						if (!newIfList.contains(oldIfStr)) {
							initPrevFlag = true;
							break;
						}
					}
				}
			} else
				initPrevFlag = true;

		
			// A changed interface set drops all previous counters, so no delta is taken across a
			// renumbering.
			if (initPrevFlag)
				initPrev();

			ifList = newIfList;
			
			// Re-arms the one-time blank-name check in getSpeed, which then rebuilds names and
			// speeds for the new list; its result is not checked here.
			isNameCheckFirst = true;
			//We should not change the status always
			getSpeed();
		} else
			rediscCount = -1;//we failed and it should be discovered in the next attempt. 
	}

	/**
	 * Parses counter text. Anything unparsable, including null, gives -5, so the delta logic
	 * treats it as missing.
	 */
	private double getValue(String number) {
		double value = -5;
		try {
			value = Double.parseDouble(number);
		} catch (Exception e) {

		}
		return (value);
	}

	/**
	 * Logs the message and resets the previous counters, so after a failed status walk the next
	 * successful run starts a fresh baseline.
	 */
	private void error(String msg) {
		System.out.println(msg);
		
		initPrev();

	}
	
	/**
	 * Per-run speed refresh used by computeMeasures between discoveries. It follows getSpeed's
	 * speed logic but does not touch names, and it returns true when at least one monitored index
	 * got a speed.
	 */
	private boolean getSpeedOnly() {
		h_speed = new Hashtable();
		ArrayList tempIfList = new ArrayList();
		if (useExtension
				&& isNewSpeedOnly) {

			netResult = runSnmpCmdForOid(newnwIfdevSpeedOid);
			if (netResult && lhs != null && lhs.length > 0) {
				for (int k = 0; k < lhs.length; k++) {
					if (!tempIfList.contains(lhs[k])) {
						tempIfList.add(lhs[k]);
					}
					if (ifList.contains(lhs[k])) {
						//Multiplying the speed with 1000000 as it is in mbps
						long nspeed = (new Long(rhs[k])).longValue() * 1000000;
						h_speed.put(lhs[k], new Long(nspeed));
					}
				}
			} else {
				// In this case New OIDs are not supported. So falls back to old OIDs
				netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);

				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						if (!tempIfList.contains(lhs[k])) {
							tempIfList.add(lhs[k]);
						}
						if (ifList.contains(lhs[k])) {
							h_speed.put(lhs[k], new Long(rhs[k]));
						}
					}
				}
				isNewSpeedOnly = false;
			}
		} else {
			netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);

			if (netResult && lhs != null && lhs.length > 0) {
				for (int k = 0; k < lhs.length; k++) {
					if (!tempIfList.contains(lhs[k])) {
						tempIfList.add(lhs[k]);
					}
					if (ifList.contains(lhs[k])) {
						h_speed.put(lhs[k], new Long(rhs[k]));
					}
				}
			}
		}
if (h_speed.size() > 0)
			return true;
		else
			return false;
	}


	/**
	 * Returns true on any successful walk, even if no monitored index matched.
	 */
	private boolean getQueueLen() {
		h_quelen = new Hashtable();

		netResult = runSnmpCmdForOid(nwIfdevQueuelen);
		if (netResult) {
			for (int k = 0; k < lhs.length; k++) {
				if (ifList.contains(lhs[k]))
					h_quelen.put(lhs[k], new Double(rhs[k]));
			}
			return true;
		}
		return false;
	}

	/**
	 * Entry point without a group: rows go to addNewMeasure instead of being returned.
	 */
	public void computeMeasures(Hashtable h) {
		long t = System.currentTimeMillis();

		computeMeasures(h, null);

		t = System.currentTimeMillis();

	}

	/**
	 * Runs one poll in this order: discovery, status, counter deltas, speeds, then one row per
	 * reportable interface and a Total row. Returns null when nothing is monitored or the
	 * operational status walk fails; otherwise returns a table that is filled only when group is
	 * non-null.
	 */
	public Hashtable computeMeasures(Hashtable h, String group) {

		IniFile inif = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini");
		discInterfaces();

		// The list is empty after a failed first discovery; rediscCount then makes the next call
		// retry.
		if (ifList.size() == 0) {
			System.out.println("NOTHING TO MONITOR ... OOoops " + targetHost);

			return null;

		}

		// The current-value tables start empty each run, so an index missing from a walk reports
		// -5 rather than last run's value.
		h_inOcts = new Hashtable();

		h_outOcts = new Hashtable();

		h_inerr = new Hashtable();

		h_outerr = new Hashtable();

		h_indiscard = new Hashtable();

		h_outdiscard = new Hashtable();

		h_inNonucast = new Hashtable();

		h_outNonucast = new Hashtable();

		h_inucast = new Hashtable();

		h_outucast = new Hashtable();

		h_unknownprotos = new Hashtable();

		Hashtable h_reports = new Hashtable();

		Hashtable state_apStatus = new Hashtable();

		// Admin status is kept only for the fallback in the status mapping below; a failed walk
		// leaves state_apStatus empty.
		boolean netResult = runSnmpCmdForOid(nwIfdevAdminStatOid);

		if (netResult && lhs.length > 0) {

			for (int k = 0; k < lhs.length; k++) {
				state_apStatus.put(lhs[k], rhs[k]);
			}

		}

		netResult = runSnmpCmdForOid(nwIfdevOperStatOid);

		// An AGENT_SETTINGS value for NetworkInterfaceTest:dormant replaces the 300 code for
		// dormant interfaces; it must parse as a whole number.
		String dnamic_default_values = inif.getValue("AGENT_SETTINGS", "NetworkInterfaceTest:dormant");
		dnamic_default_values= dnamic_default_values.trim();
		if (netResult&&lhs.length > 0) {

			// Status codes: 100 up, 0 down, 200 administratively down,
			// 300 dormant, 400 not present, 500 lower layer down, 600 testing
			for (int k = 0; k < lhs.length; k++) {
				// Each of the known states below also records the index in isValidLhs, which the
				// -discoverByState filter uses.
				if (rhs[k].equals(s_operable) || rhs[k].equalsIgnoreCase(s_upoperable)||rhs[k].equalsIgnoreCase(s_newOperable)) {
					h_reports.put(lhs[k], new Long(100L));
					if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
				} else if (rhs[k].equals(s_nPresent)||rhs[k].equalsIgnoreCase(str_notPresent)||rhs[k].equalsIgnoreCase(str_newNotPresent)) {
					h_reports.put(lhs[k], new Long(400L));
					if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
				} else if (rhs[k].equalsIgnoreCase(s_updormant)||rhs[k].equals(s_dormant)||rhs[k].equals(s_newUpdormant) ){
					if(dnamic_default_values != null && dnamic_default_values.length() > 0){
						h_reports.put(lhs[k], new Long(dnamic_default_values));
						if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
					}else{
					h_reports.put(lhs[k], new Long(300L));
					if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
					}
				} else if (rhs[k].equals(s_lowLayerDown)||rhs[k].equalsIgnoreCase(str_lowLayerDown)||rhs[k].equalsIgnoreCase(str_newLowLayerDown)) {
					h_reports.put(lhs[k], new Long(500L));
					if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
				} else if (rhs[k].equals(s_testing)||rhs[k].equalsIgnoreCase(str_testing)||rhs[k].equalsIgnoreCase(str_newtesting)) {
					h_reports.put(lhs[k], new Long(600L));
					if(!isValidLhs.contains(lhs[k])) isValidLhs.add(lhs[k]);
				} else {
					// Any other operational status is resolved through admin status: admin down
					// gives 200 and any other admin value gives 0. An index without an admin row
					// gets no code and later reports -5.
					Enumeration apStatus = state_apStatus.keys();
					while (apStatus.hasMoreElements()) {
						String key = (String) apStatus.nextElement();

						String value = (String) state_apStatus.get(key);

						if (key.equalsIgnoreCase(lhs[k])) {
							if (value.equals(s_downoperable) || value.equals(s_down)||value.equals(s_newDown)) {
								h_reports.put(lhs[k], new Long(200L));
							} else {
								h_reports.put(lhs[k], new Long(0L));
							}
						}
					}
				}
			}

			ArrayList temp = new ArrayList();
			// The newer octet walk is tried while useExtension and isNewInOctets hold. Its first
			// failure clears isNewInOctets, so later runs use the older walk in the else branch.
			if (useExtension&&isNewInOctets) {
				if(isOctetsDefault){
					netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
				}
				else{
				netResult = runSnmpCmdForOid(newnwIfdevInoctOid);
				if (netResult && lhs != null && lhs.length != 0) {
					isOctetsDefault = false;
				} else {
					
					netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
					isNewInOctets = false;

					if (netResult && lhs != null && lhs.length > 0) {
						isOctetsDefault = true;
					} else {
						isOctetsDefault = false;
					}
				}
				}
			}else {
				netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
			}

			if (netResult && lhs != null && lhs.length > 0) {
				// Delta per index: with previous 1000 and current 1600 the value is 600. A drop,
				// such as previous 4000 and current 100, counts as 0, and the first sighting gives
				// -5. Only non-negative readings become the next baseline.
				for (int k = 0; k < lhs.length; k++) {
					if (!temp.contains(lhs[k]))
						temp.add(lhs[k]);
					double b, bprev;
					b = getValue(rhs[k]);
					bprev = -5;
					if (h_previnOcts.containsKey(lhs[k])) {
						bprev = ((Double) h_previnOcts.get(lhs[k]))
								.doubleValue();
					}
					double nb = -5;
					if (b >= 0 && bprev >= 0) {
						double diff = b - bprev;
						nb = (diff >= 0) ? diff : 0;
					}
					if (b >= 0) {
						h_previnOcts.put(lhs[k], new Double(b));

					}

					// checkLength turns negative or very large deltas into -5.
					nb = checkLength(nb);
					h_inOcts.put(lhs[k], new Double(nb));
				}
			}
			
			temp = new ArrayList();
			if (useExtension && isNewOutOctets) {
				if(isOctetsDefault){
					netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
				}
				else{
				netResult = runSnmpCmdForOid(newnwIfdevOutoctOid);
				if (netResult && lhs != null && lhs.length != 0) {
					isOctetsDefault = false;
				} else {
					netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
					isNewOutOctets = false;
					if (netResult && lhs != null && lhs.length > 0) {
						isOctetsDefault = true;
					} else {
						isOctetsDefault = false;
					}
				}
				}
			}else {
				netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
			}
			if (netResult && lhs != null && lhs.length > 0) {
				for (int k = 0; k < lhs.length; k++) {
					if (!temp.contains(lhs[k]))
						temp.add(lhs[k]);
					double b, bprev;
					b = getValue(rhs[k]);
					bprev = -5;
					if (h_prevoutOcts.containsKey(lhs[k])) {
						bprev = ((Double) h_prevoutOcts.get(lhs[k]))
								.doubleValue();
					}
					double nb = -5;
					if (b >= 0 && bprev >= 0) {
						double diff = b - bprev;
						nb = (diff >= 0) ? diff : 0;
					}
					if (b >= 0)
						h_prevoutOcts.put(lhs[k], new Double(b));

					nb = checkLength(nb);
					h_outOcts.put(lhs[k], new Double(nb));
				}

			}
			// Outside concise mode, the error and discard walks follow the same delta pattern,
			// except that a counter that went down gives -5 instead of 0.
			if (!showConcise) {
				netResult = runSnmpCmdForOid(nwIfdevInerroid);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						double b, bprev;
						b = getValue(rhs[k]);
						bprev = -5;
						if (h_previnerr.containsKey(lhs[k])) {
							bprev = ((Double) h_previnerr.get(lhs[k]))
									.doubleValue();
						}
						double nb = -5;
						if (b >= 0 && bprev >= 0) {
							double diff = b - bprev;
							nb = (diff >= 0) ? diff : -5;
						}
						if (b >= 0)
							h_previnerr.put(lhs[k], new Double(b));

						nb = checkLength(nb);
						//the measures will be converted to per second values after the snmp values are collected.

						h_inerr.put(lhs[k], new Double(nb));
					}
				}
				netResult = runSnmpCmdForOid(nwIfdevOuterroid);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						double b, bprev;
						b = getValue(rhs[k]);
						bprev = -5;
						if (h_prevouterr.containsKey(lhs[k])) {
							bprev = ((Double) h_prevouterr.get(lhs[k]))
									.doubleValue();
						}
						double nb = -5;
						if (b >= 0 && bprev >= 0) {
							double diff = b - bprev;
							nb = (diff >= 0) ? diff : -5;
						}
						if (b >= 0)
							h_prevouterr.put(lhs[k], new Double(b));

						nb = checkLength(nb);
						h_outerr.put(lhs[k], new Double(nb));
					}
				}
				netResult = runSnmpCmdForOid(nwIfdevIndiscard);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						double b, bprev;
						b = getValue(rhs[k]);
						bprev = -5;
						if (h_previndiscard.containsKey(lhs[k])) {
							bprev = ((Double) h_previndiscard.get(lhs[k]))
									.doubleValue();
						}
						double nb = -5;
						if (b >= 0 && bprev >= 0) {
							double diff = b - bprev;
							nb = (diff >= 0) ? diff : -5;
						}
						if (b >= 0)
							h_previndiscard.put(lhs[k], new Double(b));

						nb = checkLength(nb);
						h_indiscard.put(lhs[k], new Double(nb));
					}
				}
				netResult = runSnmpCmdForOid(nwIfdevOutdiscard);
				if (netResult && lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						double b, bprev;
						b = getValue(rhs[k]);
						bprev = -5;
						if (h_prevoutdiscard.containsKey(lhs[k])) {
							bprev = ((Double) h_prevoutdiscard
									.get(lhs[k])).doubleValue();
						}
						double nb = -5;
						if (b >= 0 && bprev >= 0) {
							double diff = b - bprev;
							nb = (diff >= 0) ? diff : -5;
						}
						if (b >= 0)
							h_prevoutdiscard.put(lhs[k], new Double(b));

						nb = checkLength(nb);
						h_outdiscard.put(lhs[k], new Double(nb));
					}
				}
				// Without useExtension, packet counts come from the older non-unicast and unicast
				// walks; with it, non-unicast is later built from multicast plus broadcast.
				if (!useExtension) {
					netResult = runSnmpCmdForOid(nwIfdevInNonucast);
					if (netResult && lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_previnNonucast.containsKey(lhs[k])) {
								bprev = ((Double) h_previnNonucast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_previnNonucast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_inNonucast.put(lhs[k], new Double(nb));
						}
					}
					netResult = runSnmpCmdForOid(nwIfdevOutNonucast);
					if (netResult && lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_prevoutNonucast.containsKey(lhs[k])) {
								bprev = ((Double) h_prevoutNonucast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_prevoutNonucast.put(lhs[k], new Double(
										b));

							nb = checkLength(nb);
							h_outNonucast.put(lhs[k], new Double(nb));
						}
					}

					netResult = runSnmpCmdForOid(nwIfdevInucast);
					if (netResult && lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_previnucast.containsKey(lhs[k])) {
								bprev = ((Double) h_previnucast.get(lhs[k]))
										.doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_previnucast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_inucast.put(lhs[k], new Double(nb));
						}
					}
					netResult = runSnmpCmdForOid(nwIfdevoutucast);
					if (netResult && lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_prevoutucast.containsKey(lhs[k])) {
								bprev = ((Double) h_prevoutucast.get(lhs[k]))
										.doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_prevoutucast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_outucast.put(lhs[k], new Double(nb));
						}
					}
				} else {
						
						// Once the first multicast walk decides isAlternative, the other three
						// multicast and broadcast walks follow the same choice without further
						// checks.
						if(isAlternative){
							runSnmpCmdForOid(newnwIfdevInMulticast_alternative);
						}else{
						netResult = runSnmpCmdForOid(newnwIfdevInMulticast);
						if (netResult && lhs != null && lhs.length != 0) {
							isAlternative = false;
						} else {
							netResult = runSnmpCmdForOid(newnwIfdevInMulticast_alternative);
							if (netResult && lhs != null && lhs.length > 0) {
								isAlternative = true;
							} else {
								isAlternative = false;
							}
						}
						}

					if (lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_previnMulticast.containsKey(lhs[k])) {
								bprev = ((Double) h_previnMulticast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_previnMulticast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_inMulticast.put(lhs[k], new Double(nb));
						}
					}
						if(isAlternative){
							runSnmpCmdForOid(newnwIfdevInBroadcast_alternative);
						}else{
						runSnmpCmdForOid(newnwIfdevInBroadcast);
						}
					if (lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_previnBroadcast.containsKey(lhs[k])) {
								bprev = ((Double) h_previnBroadcast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_previnBroadcast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_inBroadcast.put(lhs[k], new Double(nb));
						}
					}
					
						if(isAlternative){
							runSnmpCmdForOid(newnwIfdevOutMulticast_alternative);
						}else{
						runSnmpCmdForOid(newnwIfdevOutMulticast);
						}
					if (lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_prevoutMulticast.containsKey(lhs[k])) {
								bprev = ((Double) h_prevoutMulticast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_prevoutMulticast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_outMulticast.put(lhs[k], new Double(nb));
						}
					}
						if(isAlternative){
							runSnmpCmdForOid(newnwIfdevOutBroadcast_alternative);
						}else{
						runSnmpCmdForOid(newnwIfdevOutBroadcast);
						}
					if (lhs != null && lhs.length > 0) {

						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_prevoutBroadcast.containsKey(lhs[k])) {
								bprev = ((Double) h_prevoutBroadcast
										.get(lhs[k])).doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_prevoutBroadcast.put(lhs[k], new Double(
										b));

							nb = checkLength(nb);
							h_outBroadcast.put(lhs[k], new Double(nb));
						}
					}
					// Unicast uses the newer walk until it fails once and the older one answers;
					// the out direction follows the in direction's decision.
					if (!isUnicastDefault) {
						netResult = runSnmpCmdForOid(newnwIfdevInUnicast);
						if (netResult && lhs != null && lhs.length != 0) {
							isUnicastDefault = false;
						} else {
							netResult = runSnmpCmdForOid(nwIfdevInucast);
							if (netResult && lhs != null && lhs.length > 0) {
								isUnicastDefault = true;
							} else {
								isUnicastDefault = false;
							}
						}
					} else {
						netResult = runSnmpCmdForOid(nwIfdevInucast);
					}

					if (lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {
							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_previnucast.containsKey(lhs[k])) {
								bprev = ((Double) h_previnucast.get(lhs[k]))
										.doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_previnucast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_inucast.put(lhs[k], new Double(nb));
						}
					}

					if (!isUnicastDefault) {
						netResult = runSnmpCmdForOid(newnwIfdevOutUnicast);
					} else {
						netResult = runSnmpCmdForOid(nwIfdevoutucast);
					}

					if (lhs != null && lhs.length > 0) {
						for (int k = 0; k < lhs.length; k++) {

							double b, bprev;
							b = getValue(rhs[k]);
							bprev = -5;
							if (h_prevoutucast.containsKey(lhs[k])) {
								bprev = ((Double) h_prevoutucast.get(lhs[k]))
										.doubleValue();
							}
							double nb = -5;
							if (b >= 0 && bprev >= 0) {
								double diff = b - bprev;
								nb = (diff >= 0) ? diff : -5;
							}
							if (b >= 0)
								h_prevoutucast.put(lhs[k], new Double(b));

							nb = checkLength(nb);
							h_outucast.put(lhs[k], new Double(nb));
						}
					}

				}
				// Unknown-protocol counts use the same delta pattern; queue lengths are then read
				// as they are.
				runSnmpCmdForOid(nwIfdevunknownProtos);
				if (lhs != null && lhs.length > 0) {
					for (int k = 0; k < lhs.length; k++) {
						double b, bprev;
						b = getValue(rhs[k]);
						bprev = -5;
						if (h_prevunknownprotos.containsKey(lhs[k])) {
							bprev = ((Double) h_prevunknownprotos
									.get(lhs[k])).doubleValue();
						}
						double nb = -5;
						if (b >= 0 && bprev >= 0) {
							double diff = b - bprev;
							nb = (diff >= 0) ? diff : -5;
						}
						if (b >= 0)
							h_prevunknownprotos.put(lhs[k], new Double(b));

						nb = checkLength(nb);
						h_unknownprotos.put(lhs[k], new Double(nb));
					}
				}

				getQueueLen();
			}

			// Speeds are refreshed on every run, while names change only on discovery.
			netResult = getSpeedOnly();

			Hashtable measures = new Hashtable();
			double network_utilization = 0;
			double utilized_interfaces = 0;
			double totalOctetsIn = 0;
			double totalOctetsOut = 0;
			double totalInerrs = 0;
			double totalOuterrs = 0;
			double totalIndscd = 0;
			double totalOutdscd = 0;
			double totalInNonucast = 0;
			double totalOutNonucast = 0;
			double totalInucast = 0;
			double totalOutucast = 0;
			double totalUnknown = 0;

			// Rows are built in ifList order from the tables above. An index is reported only if
			// its status passes the filters and it has a display name.
			for (int k = 0; k < ifList.size(); k++) {
				String iface = (String) ifList.get(k);
				if (iface != null) {
					Long reportedStatus = (Long) h_reports.get(iface);
					long ifStatus = -5;
					if (reportedStatus != null)
						ifStatus = reportedStatus.longValue();
					// Should report only the up interfaces if reportDownIf flag is set to false
					if (reportDownIf||ifStatus != 0){
						// With -discoverByState, a status-0 interface is kept only if isValidLhs
						// holds it. An index with no status code (-5) passes both filters.
						if(!discoverState||ifStatus != 0 || isValidLhs.contains(iface)){
						Long l = (Long) h_speed.get(iface);
						double mb = -5;
						if(l!=null)
						mb = (double) l.longValue() / bToMb; //speed received is in bps. We want to display in mbps.
						Double queueLen = (Double) h_quelen.get(iface);
						double qlen = -5;
						
						if (queueLen != null)
							qlen = queueLen.doubleValue();

						String interfaceName = (String) h_name.get(iface);
						if (interfaceName != null) {

							interfaceName = interfaceName.trim();
							double inERR = -5, outERR = -5, inDisc = -5, outDisc = -5, inNUcst = -5, outNUcst = -5, inUcst = -5, outUcst = -5,inBcst = -5,outBcst=-5,inMcst=-5,outMcst=-5;
							double inOcts = -5, outOcts = -5,unknown=-5,ninnionucast=-5,noutnonucast=-5;

							Double inErrors = null;
							Double doctIN = (Double) h_inOcts.get(iface), doctOUT = (Double) h_outOcts.get(iface);
							if (!showConcise) {
								inErrors = (Double) h_inerr.get(iface);
								Double outErrors = (Double) h_outerr.get(iface);
								Double inDiscards = (Double) h_indiscard.get(iface);
								Double outDiscards = (Double) h_outdiscard.get(iface);

								Double inNonUcast = (Double) h_inNonucast.get(iface);
								Double outNonUcast = (Double) h_outNonucast.get(iface);
								Double inUcast = (Double) h_inucast.get(iface);
								Double outUcast = (Double) h_outucast.get(iface);

								Double unknownProtos = (Double) h_unknownprotos.get(iface);

								// With useExtension, non-unicast is multicast plus broadcast and
								// stays -5 unless both parts are known; for example, 30 + 10 gives
								// 40 for the interval before division by its length.
								if (useExtension) {
									Double inMulticast = (Double) h_inMulticast.get(iface);
									Double outMulticast = (Double) h_outMulticast.get(iface);
									Double inBroadcast = (Double) h_inBroadcast.get(iface);
									Double outBroadcast = (Double) h_outBroadcast.get(iface);
									
									if(inMulticast!=null)
										inMcst = inMulticast.doubleValue();
									if(outMulticast!=null)
										outMcst = outMulticast.doubleValue();
									if(outBroadcast!=null)
										outBcst = outBroadcast.doubleValue();
									if(inBroadcast!=null)
										inBcst = inBroadcast.doubleValue();
									
									if(inMcst>=0&&inBcst>=0)
									ninnionucast = inMcst + inBcst;
									
									if(outMcst>=0&&outBcst>=0)
									noutnonucast = outMcst + outBcst;
								}
								else
								{
									if(inNonUcast!=null)
										ninnionucast=inNonUcast.doubleValue();
									if(outNonUcast!=null)
										noutnonucast=outNonUcast.doubleValue();
								}

								if (inErrors != null)
									inERR = inErrors.doubleValue();
								if (outErrors != null)
									outERR = outErrors.doubleValue();
								if (inDiscards != null)
									inDisc = inDiscards.doubleValue();
								if (outDiscards != null)
									outDisc = outDiscards.doubleValue();

								if (inUcast != null)
									inUcst = inUcast.doubleValue();
								if (outUcast != null)
									outUcst = outUcast.doubleValue();
								if (unknownProtos != null)
									unknown = unknownProtos.doubleValue();
							}

							if (doctIN != null)
								inOcts = doctIN.doubleValue();
							if (doctOUT != null)
								outOcts = doctOUT.doubleValue();

							double ispeed = -5;
							if (l != null) {

								// The displayed speed is bits per second over 10^6, times the
								// factor: 100,000,000 bps gives 100 with factor 1 and 800 with
								// factor 8.
								double rspeed = l.longValue() / bToMb;

								if (xfactor == null || xfactor.trim().length() == 0)
									xfactor = "1";

								MultipleFactor = getValue(xfactor);

								ispeed = rspeed * MultipleFactor;
							}

							double interfaceSpeed = -5;

							// Counts per interval become per-second rates; a zero or negative
							// interval leaves them as interval counts.
							if (!showConcise) {
								if (inERR >= 0 && timeSinceLastTest > 0)
									inERR = inERR / timeSinceLastTest;
								if (outERR >= 0 && timeSinceLastTest > 0)
									outERR = outERR / timeSinceLastTest;

								if (inDisc >= 0 && timeSinceLastTest > 0)
									inDisc = inDisc / timeSinceLastTest;
								if (outDisc >= 0 && timeSinceLastTest > 0)
									outDisc = outDisc / timeSinceLastTest;

								if (ninnionucast >= 0 && timeSinceLastTest > 0)
									ninnionucast = ninnionucast/ timeSinceLastTest;
								if (noutnonucast >= 0 && timeSinceLastTest > 0)
									noutnonucast = noutnonucast / timeSinceLastTest;

								if (inUcst >= 0 && timeSinceLastTest > 0)
									inUcst = inUcst / timeSinceLastTest;
								if (outUcst >= 0 && timeSinceLastTest > 0)
									outUcst = outUcst / timeSinceLastTest;

								if (unknown >= 0 && timeSinceLastTest > 0)
									unknown = unknown / timeSinceLastTest;

							}

							double iInput = -5;
							// Octet deltas become rates: 7,864,320 octets over 60 seconds is
							// 62,914,560 bits / 60 = 1,048,576 bps, shown as 1.0 after dividing by
							// MbTob.
							if (inOcts >= 0 && timeSinceLastTest > 0)
								iInput = ((inOcts * 8.0) / timeSinceLastTest) / MbTob;
							double iOutput = -5;
							if (outOcts >= 0 && timeSinceLastTest > 0)
								iOutput = ((outOcts * 8.0) / timeSinceLastTest) / MbTob;

							
							double currentUtil = -5;
							// Utilization needs both rates and a positive speed; a speed of 0 or
							// less leaves it at -5.
							if (iInput >= 0 && iOutput >= 0 && timeSinceLastTest > 0) {
								if (ispeed <= 0) {
									//Unknown speed - do not report utilization
									currentUtil = -5;
								}else{
									// Example: in 1.0 and out 0.5 at 100 Mbps. Full duplex uses
									// the larger rate, giving 1.0 * 1.048576 * 100 / 100 =
									// 1.048576 percent; half duplex uses 1.5 and gives 1.572864.
									if (!fullDuplex) //Half-Duplex
									{
										//Utilization is sum total bps over max speed
										currentUtil = ((iInput + iOutput) * MbTob / bToMb * 100) / ispeed;
									} 
									else //Full-Duplex
									{
										//Utilization is max of either input or output over max speed
										double ninput = iInput;
										if (ninput < iOutput)
											ninput = iOutput;
										// Full duplex uses the busier direction only, converted to the
										// same megabit unit as the speed.
										currentUtil = (ninput * MbTob / bToMb * 100) / ispeed;
									}
									// Results are clamped to 0..100, so traffic above the stated
									// speed reports 100.
									if (currentUtil < 0) {
										currentUtil = 0;
									}else if (currentUtil > 100) {
										currentUtil = 100;
									}
								}
							}

							// Only interfaces with a real utilization count toward
							// utilized_interfaces, which decides whether the Total row carries
							// sums.
							if (currentUtil >= 0) {
								network_utilization += currentUtil;
								utilized_interfaces++;
							}
							if (iInput >= 0)
								totalOctetsIn += iInput;
							if (iOutput >= 0)
								totalOctetsOut += iOutput;

							if (!showConcise) {
								if (inERR >= 0)
									totalInerrs += inERR;
								if (outERR >= 0)
									totalOuterrs += outERR;
								if (inDisc >= 0)
									totalIndscd += inDisc;
								if (outDisc >= 0)
									totalOutdscd += outDisc;
								if (ninnionucast >= 0)
									totalInNonucast += ninnionucast;
								if (noutnonucast >= 0)
									totalOutNonucast += noutnonucast;
								if (inUcst >= 0)
									totalInucast += inUcst;
								if (outUcst >= 0)
									totalOutucast += outUcst;
								if (unknown >= 0)
									totalUnknown += unknown;
							}

							if (ifStatus == 0)//The interface is down, so zero values are reported as unavailable
							{
								if (iInput == 0)
									iInput = -5;
								if (iOutput == 0)
									iOutput = -5;
								if (currentUtil == 0)
									currentUtil = -5;
								if (ispeed == 0)
									ispeed = -5;
								if (inERR == 0)
									inERR = -5;
								if (outERR == 0)
									outERR = -5;
								if (inDisc == 0)
									inDisc = -5;
								if (outDisc == 0)
									outDisc = -5;

								if (ninnionucast == 0)
									ninnionucast = -5;
								if (noutnonucast == 0)
									noutnonucast = -5;

								if (inUcst == 0)
									inUcst = -5;
								if (outUcst == 0)
									outUcst = -5;
								if (unknown == 0)
									unknown = -5;
								if (qlen == 0)
									qlen = -5;

							}

							// Row layout: status, in rate, out rate, utilization and speed. When
							// numMeasures is above 5, these follow: in errors, out errors, in
							// discards, out discards, in non-unicast, out non-unicast, in unicast,
							// out unicast, unknown protocols and queue length.
							ArrayList rep = new ArrayList();

							rep.add(new Double(ifStatus));

							// A usable rate becomes this index's fallback value. When the rate is
							// missing and the status code is positive, the last stored rate is
							// reported instead of -5.
							if (iInput >= 0) {
								rep.add(new Double(iInput));
								previous_inOctetHash.put(iface, new Double(iInput));
							} else {
								if(ifStatus>0){
										if(previous_inOctetHash!=null && previous_inOctetHash.size()>0&&previous_inOctetHash.containsKey(iface)){
											double previousValue = ((Double)previous_inOctetHash.get(iface)).doubleValue();
									rep.add(new Double(previousValue));
									System.out.println("Diff value of received data is below zero hence previous value retained"+"targetHost:"+targetHost+" "+"reportingName:"+reportingName+" currentTime:" +new Date());
									} else {
									rep.add(new Double(-5));
									}
								}else{
									rep.add(new Double(-5));
								}
							}
							if (iOutput >= 0) {
								rep.add(new Double(iOutput));
									previous_outOctetHash.put(iface, new Double(iOutput));
							} else {
								if(ifStatus>0){
									if(previous_outOctetHash!=null && previous_outOctetHash.size()>0&&previous_outOctetHash.containsKey(iface)){
										double previousoutOcValue = ((Double)previous_outOctetHash.get(iface)).doubleValue();
										rep.add(new Double(previousoutOcValue));
										System.out.println("Diff value of transmitted data is below zero hence previous value retained"+"targetHost:"+targetHost+" "+"reportingName:"+reportingName+" currentTime:" +new Date());
									} else {
										rep.add(new Double(-5));
								}
							}else{
								rep.add(new Double(-5));
							}
							}

							rep.add(new Double(currentUtil));
							
							rep.add(new Double(ispeed));
							if (numMeasures > 5) {
								if (!showConcise) {
									rep.add(new Double(inERR));
									rep.add(new Double(outERR));
									rep.add(new Double(inDisc));
									rep.add(new Double(outDisc));
									rep.add(new Double(ninnionucast));
									rep.add(new Double(noutnonucast));
									rep.add(new Double(inUcst));
									rep.add(new Double(outUcst));
									rep.add(new Double(unknown));
									rep.add(new Double(qlen));
								} else {
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
									rep.add(new Double(-5));
								}
							}

							// Without a group, each row goes straight to addNewMeasure; with a
							// group, it is returned in measures keyed by display name. The Total
							// row below is always added directly.
							if (group == null)
								this.addNewMeasure(interfaceName, rep);
							else
								measures.put(interfaceName, rep);
						}

					}
					}
				}
			} // for loop , we do a pass through all active interfaces.

			// The Total row sums the in and out rates and the per-second counts of the reported
			// interfaces; its status, utilization, speed and queue slots are -5. When no interface
			// had a utilization, the row is all -5, even if rates were summed.
			if (utilized_interfaces > 0) {

				double totalUtil = network_utilization / utilized_interfaces;
				if (totalUtil < 0) {
					totalUtil = -5; // set to error
				}
				// Add the accumulated values
				ArrayList totalArr = new ArrayList();
				totalArr.add(new Double(-5));
				totalArr.add(new Double(totalOctetsIn));
				totalArr.add(new Double(totalOctetsOut));
				totalArr.add(new Double(-5));
				totalArr.add(new Double(-5));
				if (numMeasures > 5) {
					if (!showConcise) {
						totalArr.add(new Double(totalInerrs));
						totalArr.add(new Double(totalOuterrs));
						totalArr.add(new Double(totalIndscd));
						totalArr.add(new Double(totalOutdscd));
						totalArr.add(new Double(totalInNonucast));
						totalArr.add(new Double(totalOutNonucast));
						totalArr.add(new Double(totalInucast));
						totalArr.add(new Double(totalOutucast));
						totalArr.add(new Double(totalUnknown));
						totalArr.add(new Double(-5));
					} else {
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
						totalArr.add(new Double(-5));
					}
					
				}
				this.addNewMeasure("Total", totalArr);

			} else {
				ArrayList emptyArr = new ArrayList();
				emptyArr.add(new Double(-5));
				emptyArr.add(new Double(-5));
				emptyArr.add(new Double(-5));
				emptyArr.add(new Double(-5));
				emptyArr.add(new Double(-5));
				if (numMeasures > 5) {
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					emptyArr.add(new Double(-5));
					
				}
				this.addNewMeasure("Total", emptyArr);
			}

			return measures;
		}

		// Reached when the operational status walk fails or returns nothing; previous counters are
		// reset so the next run starts a fresh baseline.
		error("In ifAvail Check " + targetHost);
		return null;
	
	}

	/**
	 * For example, 1e15 or -3 gives -5, while 600 stays 600.
	 */
	private double checkLength(double val){
		if(val >= 999999999999999.0D || val<0){
			return -5;
		}
		return val;
	}

}
