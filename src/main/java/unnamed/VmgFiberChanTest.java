/*
 * Measures fibre channel adapter traffic for guests that pass isOperatingSystem(4).
 * computeMeasuresFor finds the guest's available fcs adapters with a listing command and caches
 * the list per reporting name and guest. executeFcstatCommand then runs fcstat once per adapter,
 * and parseFcstatOutput reads five raw counters from each report. It compares them with the
 * previous call's values, which instance maps keep, to get deltas. computeResults divides the
 * deltas by timeSinceLastTest and adds one five-value measure per adapter. A first sighting, a
 * lower counter or an incomplete report gives -1 values for that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgFiberChanTest extends VmgTestBase {

	/**
	 * Static, so every instance shares it; it maps "reportingName:vmName" to that guest's adapter
	 * names, and the listing command runs again only while the cached list is missing or empty.
	 */
	private static Hashtable lparFiberCha = new Hashtable();

	/**
	 * Holds the last raw counter per "descriptor:adapter" key across calls; the five prev maps are
	 * always written together, so a key is in all of them or in none.
	 */
	Hashtable prevIpkts = new Hashtable();
	Hashtable prevOpkts = new Hashtable();
	Hashtable prevContpkts = new Hashtable();
	Hashtable prevIpBytepkts = new Hashtable();
	Hashtable prevOpBytepkts = new Hashtable();

	public VmgFiberChanTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		// Five matches the five values each adapter measure carries in computeResults.
		setMeasureCount(5);
	}

	/**
	 * Parses the fcstat outputs collected for a guest and reports the per-adapter deltas.
	 * 
	 * @param vmgFiberMap
	 * @param vmg
	 */
	private void parseFcstatOutput(Hashtable vmgFiberMap, VmGuest vmg) {
		// Each element of the guest's list is one fcstat report as a list of lines; adapter names
		// go into interfaceNames in report order, and raw counters go into the nwPkts maps keyed
		// by the adapter named in the latest report header.
		ArrayList tempTokenList = null;
		ArrayList eachList = null;
		String vmgName = vmg.getVmName();
		String rptingEntity = getDescriptorToReport(vmg);

		NetworkPkts1 nwPkts = new NetworkPkts1();

		try {
			if (vmgFiberMap != null && vmgFiberMap.size() > 0) {
				eachList = (ArrayList) vmgFiberMap.get(vmgName);
				if (eachList != null) {
					int eachListSize = eachList.size();
					for (int u = 0; u < eachListSize; u++) {

						tempTokenList = (ArrayList) eachList.get(u);
						int tempTokenListSize = tempTokenList.size();
						String eachLine = null;
						int j = 0;
						int k = 0;
						boolean found = false;
						String iFase = null;

						for (k = 0; k < tempTokenListSize; k++) {
							eachLine = (String) tempTokenList.get(k);
							if (eachLine != null) {
								eachLine = eachLine.trim();
							}
							if (eachLine == null || eachLine.length() == 0) { // blank...
								continue;
							}

							// The text after the colon becomes iFase, the key for every counter
							// read until the next header.
							if (eachLine.startsWith("FIBRE CHANNEL STATISTICS REPORT:") || eachLine.indexOf("FIBRE CHANNEL STATISTICS REPORT:") > -1) {

								int ind = eachLine.indexOf(":");
								if (ind > 0) {

									// e.g. get 'adapter' from FIBRE CHANNEL STATISTICS REPORT: adapter
									iFase = eachLine.substring(ind + 1).trim();
									nwPkts.interfaceNames.add(iFase);

								}

							}
							j = k;

							// Once the traffic section starts, the inner scan runs to the end of
							// this report, so a key seen again later overwrites the earlier value;
							// the outer loop still goes on from k + 1 and starts a new scan only
							// at another section header.
							if (eachLine.startsWith("FC SCSI Traffic Statistics") || eachLine.indexOf("FC SCSI Traffic Statistics") > -1) {
								String val = null;
								for (; j < tempTokenListSize; j++) {
									eachLine = (String) tempTokenList.get(j);
									if (eachLine != null) {
										eachLine = eachLine.trim();
									}
									if (eachLine == null || eachLine.length() == 0) {
										continue;
									}
									found = false;
									String key = null;
									if (eachLine.startsWith("Input Requests:") || eachLine.indexOf("Input Requests:") > -1) {
										key = "Input Requests:";
										found = true;
									} else if (eachLine.startsWith("Output Requests:") || eachLine.indexOf("Output Requests:") > -1) {
										key = "Output Requests:";
										found = true;
									} else if (eachLine.startsWith("Control Requests:") || eachLine.indexOf("Control Requests:") > -1) {
										key = "Control Requests:";
										found = true;

									} else if (eachLine.startsWith("Input Bytes:") || eachLine.indexOf("Input Bytes:") > -1) {
										key = "Input Bytes:";
										found = true;

									} else if (eachLine.startsWith("Output Bytes:") || eachLine.indexOf("Output Bytes:") > -1) {
										key = "Output Bytes:";
										found = true;
									}

									if (found) {
										// A line that has the key but no number after its colon is
										// not stored, so parseValue's fallback value is skipped.
										Long lVal = parseValue(eachLine);
										// Text after the colon that new Long rejects also comes
										// back as -11 and is dropped here.
										if (lVal != null && lVal.longValue() == -11) {
											lVal = null;
										}

										if (key.equals("Input Requests:")) {
											if (lVal != null) {
												nwPkts.inputReqPkts.put(iFase, lVal);
											}
										} else if (key.equals("Output Requests:")) {
											if (lVal != null) {
												nwPkts.outputReqPkts.put(iFase, lVal);
											}

										} else if (key.equals("Control Requests:")) {
											if (lVal != null) {
												nwPkts.controlReqPkts.put(iFase, lVal);
											}

										} else if (key.equals("Input Bytes:")) {
											if (lVal != null) {
												nwPkts.inputBytePkts.put(iFase, lVal);
											}

										} else if (key.equals("Output Bytes:")) {
											if (lVal != null) {
												nwPkts.outputBytePkts.put(iFase, lVal);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			if (nwPkts.interfaceNames == null) {
				return;

			}

			// Second pass: each adapter name gets all five deltas, either real differences or -1.
			int len = nwPkts.interfaceNames.size();
			for (int v = 0; v < len; v++) {
				String iFaceName = (String) nwPkts.interfaceNames.get(v);
				// The reporting descriptor prefix keeps one guest's history apart from another
				// guest's adapter of the same name; computeResults uses the same key to name the
				// measure.
				String vmgIfaceName = rptingEntity + ":" + iFaceName;
				if (nwPkts.inputReqPkts.containsKey(iFaceName) && nwPkts.outputReqPkts.containsKey(iFaceName) && nwPkts.controlReqPkts.containsKey(iFaceName)
						&& nwPkts.inputBytePkts.containsKey(iFaceName) && nwPkts.outputBytePkts.containsKey(iFaceName)) {
					Long ipkt = (Long) nwPkts.inputReqPkts.get(iFaceName);
					Long opkt = (Long) nwPkts.outputReqPkts.get(iFaceName);
					Long cpkt = (Long) nwPkts.controlReqPkts.get(iFaceName);
					Long ibkt = (Long) nwPkts.inputBytePkts.get(iFaceName);
					Long obkt = (Long) nwPkts.outputBytePkts.get(iFaceName);

					// The first time a key is seen, its counters become the baseline and the
					// deltas are -1, since there is nothing to subtract yet.
					if (!prevIpkts.containsKey(vmgIfaceName) && !prevOpkts.containsKey(vmgIfaceName) && !prevContpkts.containsKey(vmgIfaceName)
							&& !prevIpBytepkts.containsKey(vmgIfaceName) && !prevOpBytepkts.containsKey(vmgIfaceName)) {

						prevIpkts.put(vmgIfaceName, ipkt);
						prevOpkts.put(vmgIfaceName, opkt);
						prevContpkts.put(vmgIfaceName, cpkt);
						prevIpBytepkts.put(vmgIfaceName, ibkt);
						prevOpBytepkts.put(vmgIfaceName, obkt);

						nwPkts.diffIpkts.put(iFaceName, new Long(-1));
						nwPkts.diffOpkts.put(iFaceName, new Long(-1));
						nwPkts.diffContpkts.put(iFaceName, new Long(-1));
						nwPkts.diffInputByteOpkts.put(iFaceName, new Long(-1));
						nwPkts.diffOutputBytepkts.put(iFaceName, new Long(-1));
					} else {
						Long oldPrevIpkt = (Long) prevIpkts.get(vmgIfaceName);
						Long oldPrevOpkt = (Long) prevOpkts.get(vmgIfaceName);
						Long oldPrevCont = (Long) prevContpkts.get(vmgIfaceName);
						Long oldPrevIbkt = (Long) prevIpBytepkts.get(vmgIfaceName);
						Long oldPrevObkt = (Long) prevOpBytepkts.get(vmgIfaceName);

						// If any counter is below its stored value, for example after a counter
						// reset, the whole baseline is replaced and all five deltas become -1
						// instead of a negative number.
						if ((oldPrevIpkt > ipkt) || (oldPrevOpkt > opkt) || (oldPrevCont > cpkt) || (oldPrevIbkt > ibkt) || (oldPrevObkt > obkt)) {

							prevIpkts.put(vmgIfaceName, ipkt);
							prevOpkts.put(vmgIfaceName, opkt);
							prevContpkts.put(vmgIfaceName, cpkt);
							prevIpBytepkts.put(vmgIfaceName, ibkt);
							prevOpBytepkts.put(vmgIfaceName, obkt);

							nwPkts.diffIpkts.put(iFaceName, new Long(-1));
							nwPkts.diffOpkts.put(iFaceName, new Long(-1));
							nwPkts.diffContpkts.put(iFaceName, new Long(-1));
							nwPkts.diffInputByteOpkts.put(iFaceName, new Long(-1));
							nwPkts.diffOutputBytepkts.put(iFaceName, new Long(-1));

						} else {

							// For example, a stored Input Requests of 1000 and a new reading of
							// 1600 give a delta of 600; the new readings then become the baseline
							// for the next call.
							Long diffIPkt = new Long(ipkt.longValue() - oldPrevIpkt.longValue());
							Long diffOpkt = new Long(opkt.longValue() - oldPrevOpkt.longValue());
							Long diffCpkt = new Long(cpkt.longValue() - oldPrevCont.longValue());

							Long diffIbkt = new Long(ibkt.longValue() - oldPrevIbkt.longValue());
							Long diffObkt = new Long(obkt.longValue() - oldPrevObkt.longValue());

							prevIpkts.put(vmgIfaceName, ipkt);
							prevOpkts.put(vmgIfaceName, opkt);
							prevContpkts.put(vmgIfaceName, cpkt);
							prevIpBytepkts.put(vmgIfaceName, ibkt);
							prevOpBytepkts.put(vmgIfaceName, obkt);

							nwPkts.diffIpkts.put(iFaceName, diffIPkt);
							nwPkts.diffOpkts.put(iFaceName, diffOpkt);
							nwPkts.diffContpkts.put(iFaceName, diffCpkt);

							nwPkts.diffInputByteOpkts.put(iFaceName, diffIbkt);
							nwPkts.diffOutputBytepkts.put(iFaceName, diffObkt);
						}
					}
				} else {
					// When any of the five counters is missing, all deltas are -1 and the stored
					// baseline is left unchanged.
					nwPkts.diffIpkts.put(iFaceName, new Long(-1));
					nwPkts.diffOpkts.put(iFaceName, new Long(-1));
					nwPkts.diffContpkts.put(iFaceName, new Long(-1));
					nwPkts.diffInputByteOpkts.put(iFaceName, new Long(-1));
					nwPkts.diffOutputBytepkts.put(iFaceName, new Long(-1));
				}
			}
		} catch (Exception e) {
			// After any exception the collected data is cleared, but computeResults is still
			// called on what clear leaves.
			e.printStackTrace();
			nwPkts.clear();
		}

		computeResults(nwPkts, vmg);

		nwPkts.clear();
	}

	/**
	 * Converts the collected deltas into rates and adds one measure per adapter.
	 * 
	 * @param nwPkts
	 * @param vmg
	 */
	private void computeResults(NetworkPkts1 nwPkts, VmGuest vmg) {
		String vmgName = vmg.getVmName();
		String rptingEntity = getDescriptorToReport(vmg);

		if (nwPkts.interfaceNames == null) {
			return;
		}

		// Only adapters with all five raw counters produce a measure; the others add nothing this
		// call.
		for (int i = 0; i < nwPkts.interfaceNames.size(); i++) {
			String ifaseName = (String) nwPkts.interfaceNames.get(i);
			double valIpkt = -1;
			double valOpkt = -1;
			double valCont = -1;
			double valIbkt = -1;
			double valObkt = -1;
			if (nwPkts.inputReqPkts.containsKey(ifaseName) && nwPkts.outputReqPkts.containsKey(ifaseName) && nwPkts.controlReqPkts.containsKey(ifaseName)
					&& nwPkts.inputBytePkts.containsKey(ifaseName) && nwPkts.outputBytePkts.containsKey(ifaseName)) {

				// A negative timeSinceLastTest or a -1 delta gives -1 for that value, so a
				// baseline call still adds a measure of -1 values.
				if (timeSinceLastTest < 0 || (Long) nwPkts.diffIpkts.get(ifaseName) < 0) {
					valIpkt = -1;
				} else {
					// For example, a delta of 600 with timeSinceLastTest of 60 gives 10.
					valIpkt = ((Long) nwPkts.diffIpkts.get(ifaseName)).longValue() / timeSinceLastTest;
				}

				if (timeSinceLastTest < 0 || (Long) nwPkts.diffOpkts.get(ifaseName) < 0) {
					valOpkt = -1;
				} else {
					valOpkt = ((Long) nwPkts.diffOpkts.get(ifaseName)).longValue() / timeSinceLastTest;
				}

				if (timeSinceLastTest < 0 || (Long) nwPkts.diffContpkts.get(ifaseName) < 0) {
					valCont = -1;
				} else {
					valCont = ((Long) nwPkts.diffContpkts.get(ifaseName)).longValue() / timeSinceLastTest;
				}

				if (timeSinceLastTest < 0 || (Long) nwPkts.diffInputByteOpkts.get(ifaseName) < 0) {
					valIbkt = -1;
				} else {
					// Byte deltas are divided by timeSinceLastTest and then by 2 * 1024 = 2048;
					// for example, 2,048,000 bytes over 100 gives 20,480, then 10.
					valIbkt = (((Long) nwPkts.diffInputByteOpkts.get(ifaseName)).longValue() / timeSinceLastTest) / (2 * 1024);
				}

				if (timeSinceLastTest < 0 || (Long) nwPkts.diffOutputBytepkts.get(ifaseName) < 0) {
					valObkt = -1;
				} else {
					valObkt = (((Long) nwPkts.diffOutputBytepkts.get(ifaseName)).longValue() / timeSinceLastTest) / (2 * 1024);
				}

				String fileNm = rptingEntity + ":" + (String) nwPkts.interfaceNames.get(i);

				// Values are added in this order: input requests, output requests, control
				// requests, input bytes, output bytes.
				ArrayList newValues = new ArrayList();

				newValues.add(new Double(valIpkt));
				newValues.add(new Double(valOpkt));
				newValues.add(new Double(valCont));
				newValues.add(new Double(valIbkt));
				newValues.add(new Double(valObkt));

				addNewMeasure(fileNm, newValues);

			} // end of if input contains...
		}

	}

	/**
	 * Returns the number after the first colon, so "Input Requests: 42" gives 42. No colon,
	 * nothing after it, or text new Long cannot parse all return -11; the parse exception is
	 * printed.
	 */
	private Long parseValue(String str) {

		Long ret = new Long(-11);

		try {
			int ind = str.indexOf(":");
			String val = "";
			if (ind > 0) {
				val = str.substring(ind + 1);

				if (val != null) {
					val = val.trim();
				}
				if (val != null && val.length() > 0) {
					ret = new Long(val);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Runs fcstat for each fibre channel adapter of the guest and parses the outputs.
	 * 
	 * @param vmgFiberChanList
	 * @param vmgoutmap
	 */
	private void executeFcstatCommand(ArrayList vmgFiberChanList, Hashtable vmgoutmap) {
		// The guest arrives in vmgoutmap under the key "vmg".
		VmGuest vmg = (VmGuest) vmgoutmap.get("vmg");

		String vmgName = vmg.getVmName();
		ArrayList outList = null;
		ArrayList processedList = new ArrayList();
		Hashtable fcstatMap = new Hashtable();
		
		try {
			// With a null or empty adapter list, parseFcstatOutput is never called, so this guest
			// gets no measure.
			if (vmgFiberChanList == null || vmgFiberChanList.size() == 0) {
				return;
			}

			int len = vmgFiberChanList.size();
			for (int i = 0; i < len; i++) {
				ArrayList newLine = null;
				outList = new ArrayList();
				String eachFcs = (String) vmgFiberChanList.get(i);
				if (eachFcs != null) {
					eachFcs = eachFcs.trim();
				}
				if (eachFcs == null || eachFcs.length() == 0) {
					continue;
				}

				// Runs one fcstat command per adapter name, for example fcs0.
				String fcstatCmd = "/usr/bin/fcstat " + eachFcs;// fcs0
				CommandInfo comInfo = new CommandInfo();
				comInfo.setCommand(fcstatCmd);

				// The command goes through the esx helper when esx is set, otherwise through the
				// esxi helper.
				if (esx != null) {
					newLine = VmHelper.getVmHelper().getCommandOutput(esx, vmg, comInfo);
				} else {
					newLine = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, comInfo);
				}

				if ((newLine == null) || (newLine.size() < 0)) {
					continue;
				}
				processedList.add(newLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outputs gathered before an exception are still parsed; the map key is the guest name
		// that parseFcstatOutput looks up.
		fcstatMap.put(vmgName, processedList);
		parseFcstatOutput(fcstatMap, vmg);
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		ArrayList vmgFiberChan = null;
		ArrayList outList = null;
		Hashtable vmgoutmap = new Hashtable();

		vmgoutmap.put("vmg", vmg);

		String vmgName = vmg.getVmName();

		// Guests failing isOperatingSystem(4) are skipped and add no measure.
		if (vmg.isOperatingSystem(4)) {
			String lparKey = reportingName + ":" + vmgName;

			vmgFiberChan = (ArrayList) lparFiberCha.get(lparKey);
			// An empty cached list also triggers a new listing, so a guest with no available
			// adapter is queried again on every call.
			if (vmgFiberChan == null || vmgFiberChan.size() == 0) { // atleast should get one fcs no need of logging

				// then execute lsdev commnad.
				CommandInfo lparLsdevCom = VmCommands.getFiberChannelBandwidthCmd(vmg);

				if (esx != null) {
					outList = VmHelper.getVmHelper().getCommandOutput(esx, vmg, lparLsdevCom);
				} else {
					outList = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, lparLsdevCom);
				}

				if (outList != null) {
					vmgFiberChan = getParseLsdev(outList);// get the available fcs adapter names

					if(lparFiberCha == null && !lparFiberCha.containsKey(lparKey)){
						if (lparFiberCha == null) {
							lparFiberCha = new Hashtable();
						}
						lparFiberCha.put(lparKey, new ArrayList());
					}
					
					// The freshly parsed list replaces any cached entry for this key.
					lparFiberCha.put(lparKey, vmgFiberChan);

				}
			}

			// Runs with either the cached or the fresh list.
			executeFcstatCommand(vmgFiberChan, vmgoutmap);

		}
	}

	@Override
	public boolean parse(ArrayList reslist, Hashtable opts) {
		// Always succeeds; the work happens in computeMeasuresFor.
		return true;
	}

	private ArrayList getParseLsdev(ArrayList outList) {
		// Keeps the first word of each line that starts with "fcs" and whose second word contains
		// "Available", so "fcs0 Available 06-08 FC Adapter" gives fcs0. A line of only two words
		// is skipped because a space must follow the state. On an exception the method returns
		// null.
		ArrayList fcsList = new ArrayList();
		try {
			int len = outList.size();
			String eachFcs = null;
			for (int i = 0; i < len; i++) {
				// fcs0 Available 06-08 FC Adapter
				eachFcs = (String) outList.get(i);
				if (eachFcs != null) {
					eachFcs = eachFcs.trim();
				}

				if (eachFcs == null || eachFcs.length() == 0) {
					continue;
				}

				if (eachFcs.startsWith("fcs")) {
					int index = eachFcs.indexOf(" ");
					if (index > -1) {
						String fcsName = eachFcs.substring(0, index);

						if (fcsName != null) {
							fcsName = fcsName.trim();
						}
						String avlString = eachFcs.substring(index + 1);
						if (avlString != null) {
							avlString = avlString.trim();
						}
						String state = null;
						if (avlString.indexOf(" ") > -1) {
							state = avlString.substring(0, avlString.indexOf(" "));
							state = state.trim();

							if (state.equalsIgnoreCase("Available") || state.indexOf("Available") > -1) {
								fcsList.add(fcsName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fcsList = null;
		}

		return fcsList;

	}

	public static void main(String[] args) {
		// Builds the test from the command-line arguments and runs computeMeasures with empty
		// options.
		VmgFiberChanTest obj = new VmgFiberChanTest(args);
		Hashtable opts = new Hashtable();

		obj.computeMeasures(opts);
	}

}
