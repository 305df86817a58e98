/*
 * Reports per-NIC network figures for each virtual machine named in the collected RHEV output.
 * collectMeasures fills measureHashTable, and computeMeasures walks it in three levels: the VM
 * list, then each VM's NIC list, then each NIC's statistic entries. For each NIC it takes the
 * current transmit and receive rates and turns the cumulative transmit and receive error totals
 * into per-interval deltas. The two static baseline tables carry the previous error totals between
 * calls, so deltas depend on calls happening in sequence. Each NIC yields one measure row keyed
 * "vm:nic".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVVMNetTest extends RHEVHyperVTestBase {
	private static double convertMB = 1048576.0D;
	/**
	 * Previous cumulative error totals, keyed "vm_name:nic_name". Being static, they are shared by
	 * every instance of this class in the JVM and survive across calls.
	 */
	private  static Hashtable prevErrTransTable = new Hashtable();
	private  static Hashtable prevErrRecivTable = new Hashtable();

	/**
	 * Declares four values per measure row: transmit rate, receive rate, transmit error delta and
	 * receive error delta.
	 */
	public RHEVVMNetTest(String[] arguments) {
		super(arguments);
		this.setMeasureCount(4);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * A NIC produces a row only when its statistics list is non-empty. VMs or NICs with missing
	 * names or empty lists are skipped without emitting anything.
	 */
	@Override
	public void computeMeasures(Hashtable connectTime) {
		double netTrans = -5.0D;
		double netReceiv = -5.0D;
		double errTransCount = -5.0D;
		double errReceivCount = -5.0D;

		try {
			this.collectMeasures();
			// VM entries are grouped as a list of lists of hashtables under
			// "VMsOutput:<reportingName>".
			if(this.measureHashTable != null && this.measureHashTable.size()!= 0 && this.measureHashTable.containsKey("VMsOutput:"+this.reportingName)) {
				ArrayList VMsOutputOut = (ArrayList)this.measureHashTable.get("VMsOutput:"+this.reportingName);
				if(VMsOutputOut != null && VMsOutputOut.size() != 0) {
					int VMsOutputOutSize = VMsOutputOut.size();
					
					for(int i = 0; i < VMsOutputOutSize; ++i) {
						ArrayList vmParentList = (ArrayList)VMsOutputOut.get(i);
						if(vmParentList != null && vmParentList.size() != 0) {
							int vmList = vmParentList.size();
							
							for(int j = 0; j < vmList; ++j) {
								Hashtable vmHash = (Hashtable)vmParentList.get(j);
								if(vmHash != null && vmHash.size() != 0) {
									String vm_name = (String)vmHash.get("vm:name");
									// NIC lists are looked up per VM under
									// "<vm>:VmNicsOut:<reportingName>". The VM name is used
									// untrimmed here and in every later key.
									ArrayList VMNetworkOut = (ArrayList)this.measureHashTable.get(vm_name + ":VmNicsOut:"+this.reportingName);
									if(VMNetworkOut != null && VMNetworkOut.size() != 0) {
										int VMNetworkOutSize = VMNetworkOut.size();
										
										for(int k = 0; k < VMNetworkOutSize; ++k) {
											Hashtable vmNetworkHash = (Hashtable)VMNetworkOut.get(k);
											if(vmNetworkHash != null && vmNetworkHash.size() != 0) {
												String nic_name = (String)vmNetworkHash.get("nic:name");
												if(nic_name != null && nic_name.length() != 0) {
													nic_name = nic_name.trim();
													// The NIC name is trimmed before it is built into
													// the statistics key
													// "<vm>:<nic>:VmNicsStatisticsOut:<reportingName>"
													// and into the baseline and measure keys.
													ArrayList nicsStatisticsOut = (ArrayList)this.measureHashTable.get(vm_name + ":" + nic_name + ":VmNicsStatisticsOut:" + this.reportingName);
													if(this.isDebugOn) {
														System.out.println("[RHEVVMNetTest] reportingName [ "+this.reportingName+"] nicsStatisticsOutput for ->[" + vm_name + ":" + nic_name + "] out -->" + nicsStatisticsOut);
													}

													if(nicsStatisticsOut != null && nicsStatisticsOut.size() != 0) {
														int nicsStatisticsOutSize = nicsStatisticsOut.size();
														// These are reset for every NIC, so a statistic
														// absent from this NIC's list reports 0 rather than
														// a value left over from a previous NIC.
														netTrans = 0.0D;
														netReceiv = 0.0D;
														double current_err_trans = 0.0D;
														double current_err_rec = 0.0D;
														String netwokTrans = "";
														String netwokRec = "";
														String errTrans = "";
														String errRec = "";
														
														// Statistic names are matched case-insensitively
														// against four fixed names, and other names are
														// ignored. A blank value leaves the variable at 0,
														// an unparsable value sets it to 0, and if a name
														// repeats, the last parseable entry wins.
														for(int mm = 0; mm < nicsStatisticsOutSize; ++mm) {
															Hashtable nicsStatisticsHash = (Hashtable)nicsStatisticsOut.get(mm);
															if(nicsStatisticsHash != null && nicsStatisticsHash.size() != 0) {
																String statistics_name = (String)nicsStatisticsHash.get("statistic:name");
																if(statistics_name != null && statistics_name.trim().length() != 0) {
																	if(statistics_name.equalsIgnoreCase("data.current.tx")) {
																		netwokTrans = (String)nicsStatisticsHash.get("value:datum");
																		if(netwokTrans != null && netwokTrans.trim().length() > 0) {
																			netwokTrans = netwokTrans.trim();

																			try {
																				netTrans = Double.parseDouble(netwokTrans);
																			} catch (Exception parseError) {
																				netTrans = 0;
																			}
																		}
																	} else if(statistics_name.equalsIgnoreCase("data.current.rx")) {
																		netwokRec = (String)nicsStatisticsHash.get("value:datum");
																		if(netwokRec != null && netwokRec.trim().length() > 0) {
																			netwokRec = netwokRec.trim();

																			try {
																				netReceiv = Double.parseDouble(netwokRec);
																			} catch (Exception parseError) {
																				netReceiv = 0;
																			}
																		}
																	} else if(statistics_name.equalsIgnoreCase("errors.total.tx")) {
																		errTrans = (String)nicsStatisticsHash.get("value:datum");
																		if(errTrans != null && errTrans.trim().length() > 0) {
																			errTrans = errTrans.trim();

																			try {
																				current_err_trans = Double.parseDouble(errTrans);
																			} catch (Exception parseError) {
																				current_err_trans = 0;
																			}
																		}
																	} else if(statistics_name.equalsIgnoreCase("errors.total.rx")) {
																		errRec = (String)nicsStatisticsHash.get("value:datum");
																		if(errRec != null && errRec.trim().length() > 0) {
																			errRec = errRec.trim();

																			try {
																				current_err_rec = Double.parseDouble(errRec);
																			} catch (Exception parseError) {
																				current_err_rec = 0;
																			}
																		}
																	}
																}
															}
														}

														if(this.isDebugOn) {
															System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] for ->[" + vm_name + ":" + nic_name + "] net_trans -->" + netTrans);
															System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] for ->[" + vm_name + ":" + nic_name + "] net_recie -->" + netReceiv);
															System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] for ->[" + vm_name + ":" + nic_name + "] current_err_trans -->" + current_err_trans);
															System.out.println("[RHEVVMNetTest] [ " + this.reportingName + "] for ->[" + vm_name + ":" + nic_name + "] current_err_rec -->" + current_err_rec);
														}

														// A negative timeSinceLastTest seeds both baselines
														// from the current totals and reports -1 for both
														// error deltas, since there is no earlier value to
														// subtract.
														if(this.timeSinceLastTest < 0.0D) {
															prevErrTransTable.put(vm_name + ":" + nic_name,new Double(current_err_trans));
															prevErrRecivTable.put(vm_name + ":" + nic_name, new Double(current_err_rec));
															errTransCount = -1.0D;
															errReceivCount = -1.0D;
														} else {
															// A NIC seen for the first time gets a baseline and
															// reports -1 this round. Its delta starts on the
															// next call.
															if(!prevErrTransTable.containsKey(vm_name + ":" + nic_name)) {
																prevErrTransTable.put(vm_name + ":" + nic_name, new Double(current_err_trans));
																errTransCount = -1.0D;
															} else {
																double prevErrTrans = ((Double)prevErrTransTable.get(vm_name + ":" + nic_name)).doubleValue();
																// A total lower than the stored one means the
																// counter went backwards. The baseline is reset and
																// -1 is reported instead of a negative delta. For
																// example, stored 20 and current 3 gives -1 and
																// stores 3, while stored 10 and current 15 gives 5
																// and stores 15.
																if(prevErrTrans > current_err_trans) {
																	prevErrTransTable.put(vm_name + ":" + nic_name, new Double(current_err_trans));
																	errTransCount = -1.0D;
																} else {
																	errTransCount = current_err_trans - prevErrTrans;
																	prevErrTransTable.put(vm_name + ":" + nic_name, new Double(current_err_trans));
																}
															}

															// Receive errors follow exactly the same baseline
															// and delta rules as transmit errors.
															if(!prevErrRecivTable.containsKey(vm_name + ":" + nic_name)) {
																prevErrRecivTable.put(vm_name + ":" + nic_name, new Double(current_err_rec));
																errReceivCount = -1.0D;
															} else {
																double prevErrRec = ((Double)prevErrRecivTable.get(vm_name + ":" + nic_name)).doubleValue();
																if(prevErrRec > current_err_rec) {
																	prevErrRecivTable.put(vm_name + ":" + nic_name, new Double(current_err_rec));
																	errReceivCount = -1.0D;
																} else {
																	errReceivCount = current_err_rec - prevErrRec;
																	prevErrRecivTable.put(vm_name + ":" + nic_name, new Double(current_err_rec));
																}
															}
														}

														// The order of values must match the four declared
														// measures: tx rate, rx rate, tx error delta, rx
														// error delta.
														ArrayList aList = new ArrayList();
														aList.add(new Double(netTrans));
														aList.add(new Double(netReceiv));
														aList.add(new Double(errTransCount));
														aList.add(new Double(errReceivCount));
														this.addNewMeasure(vm_name + ":" + nic_name, aList);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception stops the remaining walk. Rows already added by addNewMeasure for
			// earlier NICs stay in place.
			String error = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(this.entity, "Error", error);
		}

	}

	/**
	 * Runs one collection pass from the command line with an empty connect-time table.
	 */
	public static void main(String[] args) {
		RHEVVMNetTest ob = new RHEVVMNetTest(args);
		Hashtable hashTable = new Hashtable();
		ob.computeMeasures(hashTable);
	}
}
