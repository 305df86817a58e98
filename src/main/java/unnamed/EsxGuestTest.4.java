package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EsxGuestTest extends VmEsx3iBase
{
	public Hashtable dd_mem=null;


	Vector registeredVm = new Vector();
	Vector templateVm = new Vector();
	Vector orphanedVm = new Vector();
	Hashtable htVmVCpuDetails = new Hashtable();
	boolean isToAlertPowerChange = false;
	public Vector poweredOnVmList = new Vector();
	Hashtable htVmVirtualDiskDetails = null;

	int measureTime=20;


	/**
	 * This method builds one measure list per VM in htVmCounters. It skips the "host" entry,
	 * excluded, template, orphaned and disconnected VMs, VMs that have a logged-in user, and VMs
	 * that are not registered. A VM whose counter table is missing or empty is skipped as well.
	 */
	public void getNoUserLoginGuestDetails( Hashtable htVmCounters,
											Hashtable htVmLoggedIn,
											Hashtable htVmVolumes )
	{
		// Name matching against the lists below ignores case. The counter map itself is read with
		// the trimmed name, so a key with spaces around it will not find its counters.
		if(htVmCounters!=null && htVmCounters.size()>0)
		{
			Enumeration e = htVmCounters.keys();
			while(e.hasMoreElements())
			{
				ArrayList ar = new ArrayList();
				String vmName = (String) e.nextElement();
				vmName=vmName.trim();
				if(vmName.equalsIgnoreCase("host"))
				{
					continue;
				}

				if(isVmInExcludeList(vmName))
				{
					//dont send data for it since admin dont want to monitor this vm
					System.out.println("EsxGuestTest "+this.reportingName+" vmName! "+vmName+"\tin exclude list so continue ");
					continue;
				}

				//if vm is template then we dont send record for it
				if(templateVm!=null && templateVm.size()>0)
				{

					boolean tt = false;
					for(int tmp =0;tmp<templateVm.size();tmp++)
					{
						String vmname1 = (String) templateVm.get(tmp);
						if(vmname1!=null && vmname1.equalsIgnoreCase(vmName))
						{
							tt=true;
							break;
						}
						else
						{
							//its not the one which we want to check so...
							tt=false;
						}
					}

					if(tt==true)
					{
						//vm is template continue
						continue;
					}
				}

				//if vm is orphaned then continue
				if(orphanedVm!=null && orphanedVm.size()>0)
				{

					boolean tt = false;
					for(int tmp =0;tmp<orphanedVm.size();tmp++)
					{
						String vmname1 = (String) orphanedVm.get(tmp);
						if(vmname1!=null && vmname1.equalsIgnoreCase(vmName))
						{
							tt=true;
							break;
						}
						else
						{
							//its not the one which we want to check so...
							tt=false;
						}
					}

					if(tt==true)
					{
						//vm is orphaned continue
						continue;
					}
				}

				if(isConnectedVm(vmName)==false)
				{
					continue;
				}


				// Only VMs without a logged-in user are handled here.
				if(htVmLoggedIn!=null && htVmLoggedIn.size()>0)
				{
					Enumeration e1 = htVmLoggedIn.keys();
					boolean logIn =false;
					while(e1.hasMoreElements())
					{
						String tempVmName = (String) e1.nextElement();
						if(tempVmName.equalsIgnoreCase(vmName))
						{
							//vm is loged in continue from here
							logIn=true;
							break;
						}
						else
						{
							logIn=false;//not the one that we are checking
						}
					}
					if(logIn==true)
					{
						continue;
					}
				}



				//check if vm exist in registered vm
				if(registeredVm!=null && registeredVm.size()>0)
				{
					boolean vmNameExist=false;
					for(int k =0;k<registeredVm.size();k++)
					{
						String tempVmName = (String) registeredVm.get(k);
						if(tempVmName.equalsIgnoreCase(vmName))
						{
							vmNameExist=true;
							break;
						}
					}
					if(vmNameExist==false)
					{
						continue;
					}
				}
				else
				{
					//all vms will come from getregistered
					System.out.println("EsxGuestTest "+this.reportingName+" in else registered vm does not have "+vmName+" so dont report");
					continue;
				}


				// -5.0 marks a measure that has no data. pctMlmtd starts at -2.0 and MemCntr at
				// 0.0 when the system details lack them.
				double vmPresent = 1.0;
				double vmDataAvailable = 1.0;

				double pctCpuUsd = -5.0;
				double vmCpuMhzUsd = -5.0;
				double pctThrottled = -5.0;
				double pctUsed = -5.0;
				double pctSys = -5.0;
				double pctWait = -5.0;
				double pctRdy = -5.0;
				double pctExt = -5.0;
				double pctGuaranteed = -5.0;
				double pctCpuUsage = -5.0;
				double pctSwapWait = -5.0;
				//storage
				double ioRateRead = -5.0;
				double ioRateWrite = -5.0;
				double ioRateCommands = -5.0;
				double cmdsAbortedRate = -5.0;
				double diskWriteRate = -5.0;
				double diskReadRate = -5.0;
				double ioRateReadEx = -5.0;
				double ioRateWriteEx = -5.0;
				double ioRateCommandsEx = -5.0;
				double ioLatencyHighest = -5.0;
				//net
				double droppedTx = -5.0;
				double droppedRx = -5.0;
				double broadcastTx = -5.0;
				double broadcastRx = -5.0;
				double multicastTx = -5.0;
				double multicastRx = -5.0;
				double netTransmitRate = -5.0;
				double netReceiveRate = -5.0;
				double pktsTxd = -5.0;
				double pktsRxd = -5.0;
				double netUsage = -5.0;
				//memory
				double memReservedOverhead = -5.0;
				double memActiveWrite = -5.0;
				double memDecompressionRate = -5.0;
				double memCompressionRate = -5.0;
				double memCompressed = -5.0;
				double memHostCacheSwap = -5.0;
				double memOverhead = -5.0;
				double memSwapOut = -5.0;
				double memConsumed = -5.0;
				double memShared = -5.0;
				double memBaloon = -5.0;
				double memSwapTarget = -5.0;
				double memZero = -5.0;
				double memSwapped = -5.0;
				double memSwapIn = -5.0;
				double memGranted = -5.0;
				double baloonTgt = -5.0;
				double memActv = -5.0;
				double pctMemUsage = -5.0;
				double memSwapInRate = -5.0;
				double memSwapOutRate = -5.0;
				double configuredMemory = -5.0;
				double volumeValue = -5.0;

				double MemCntr = 0.0;
				double pctMlmtd = -2.0;

				double d_dwCpuCoStop = -5.0;
				double d_dwCpuRun = -5.0;
				double d_dwCpuOverlap = -5.0;
				double d_ddcpuEntitlement = -5.0;
				double d_ddmemEntitlement = -5.0;
				double d_dprivatMem = -5.0;
				double d_dwCpuIdle = -5.0;
				double d_ddcpuShare = -5.0;
				double pctCstl = -5.0;
				double pctResrCpu = -5.0;
				double d_dwCpuLatency = -5.0;
				double d_dwCpuTtlEntitlemnt = -5.0;
				double d_dwMaxLimtCpu = -5.0;
				double d_dwCpuDmnd = -5.0;
				double d_dwpctDmndRatio = -5.0;
				double d_dwMemLat = -5.0;
				double d_dwMemEntlmnt = -5.0;
				double d_ddMemShare = -5.0;
				double memReservation = -5.0;
				double d_dwMemSwapInRate = -5.0;
				double d_dr_SwapRateHostCache = -5.0;
				double memZipped = -5.0;
				double memSavedByZipping = -5.0;
				double cpuShareLevel = -5.0;
				double memShareLevel = -5.0;

				int numVCpus=0;
				// numVCpus stays 0 when it is unknown, and then the per-vCPU division is skipped.
				if(htVmVCpuDetails!=null && htVmVCpuDetails.containsKey(vmName))
				{
					Integer i = (Integer)htVmVCpuDetails.get(vmName);
					if(i!=null)
					{
						numVCpus = i.intValue();
					}
				}

				Hashtable vmCounters = (Hashtable)htVmCounters.get(vmName);

				boolean bDis=false;


				if(vmCounters!=null && vmCounters.size()>0)
				{

					if(vmCounters.containsKey("cpu"))
					{
						Hashtable cpu = (Hashtable)vmCounters.get("cpu");
						if(cpu!=null && cpu.size()>0)
						{
							Enumeration e_cpu = cpu.keys();
							while(e_cpu.hasMoreElements())
							{
								String key = (String)e_cpu.nextElement();
								// A value of any type other than Double throws here. Any negative
								// reading is normalised to -5.0, the no-data marker.
								double val = (Double)cpu.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();
								// Keys look like "name#instance"; an empty part after the last '#'
								// marks the aggregate counter. Only the aggregate usage, demand
								// ratio, entitlement, latency and demand are read here, and any
								// other aggregate key is skipped; keys with an instance fall
								// through to the matching below, which sums them.
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								if(indexOfTire > 0 && (indexOfTire+1) <= len)
								{
									String instanceName = key.substring(indexOfTire+1,len);
									if(instanceName!=null && instanceName.length() == 0)
									{
										//it is the aggregate counter
										if(key.indexOf("usage in mhz")<0 && (key.indexOf("cpu usage (average)")>=0 || key.indexOf("cpu usage (average/rate)")>=0 || key.indexOf("usage")>=0))
										{
											if(val>=0)
											{
												val=val/100;
											}
											pctCpuUsage = val;
										}
										else if(key.indexOf("demand-to-entitlement ratio")>=0)
										{
											if(val>=0)
											{
												d_dwpctDmndRatio = val/100;
											}
										}
										else if(key.indexOf("entitlement")>=0)
										{
											//in mhz
											d_dwCpuTtlEntitlemnt = val;
										}
										else if(key.indexOf("latency")>=0)
										{
											if(val>=0)
											{
												d_dwCpuLatency = val/100;
											}
										}
										else if(key.indexOf("demand")>=0)
										{
											d_dwCpuDmnd = val;
										}
										else
										{
											//aggregate counter that is not reported
											continue;
										}
									}
								}

								// Branch order matters, because matching is by substring: "swap
								// wait" must be tested before "wait", and "co-stop" and "overlap"
								// must come before the loose "run" test, or the wrong total would
								// absorb them.
								if(key.indexOf("swap wait")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										// The raw value is treated as milliseconds accumulated
										// over the measure period, which is turned into a percent
										// of that period. Example: 4000 with measureTime 20 gives
										// 4000*100/20000 = 20%, and with 4 vCPUs it becomes 5% per
										// vCPU.
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									// A negative total still holds the -5.0 "no data" marker, so
									// the first real value replaces it, later values add to it,
									// and a negative value resets the total back to the marker.
									if(pctSwapWait < 0)
									{
										pctSwapWait = amt;
									}
									else if(pctSwapWait >= 0 && amt >= 0)
									{
										pctSwapWait = pctSwapWait + amt;
									}
									else
									{
										pctSwapWait = amt;
									}
								}
								else if(key.indexOf("cpu wait")>=0 || key.indexOf("wait")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctWait < 0)
									{
										pctWait = amt;
									}
									else if(pctWait >= 0 && amt >= 0)
									{
										pctWait = pctWait + amt;
									}
									else
									{
										pctWait = amt;
									}
									// Wait is the only per-instance CPU total capped at 100 while
									// it is being summed.
									if(pctWait > 100)
									{
										pctWait=100;
									}
								}
								else if(key.indexOf("cpu guaranteed")>=0 || key.indexOf("guaranteed")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctGuaranteed < 0)
									{
										pctGuaranteed = amt;
									}
									else if(pctGuaranteed >= 0 && amt >= 0)
									{
										pctGuaranteed = pctGuaranteed + amt;
									}
									else
									{
										pctGuaranteed = amt;
									}
								}
								else if(key.indexOf("cpu ready")>=0 || key.indexOf("ready")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctRdy < 0)
									{
										pctRdy = amt;
									}
									else if(pctRdy >= 0 && amt >= 0)
									{
										pctRdy = pctRdy + amt;
									}
									else
									{
										pctRdy = amt;
									}
								}
								else if(key.indexOf("cpu system")>=0 || key.indexOf("system")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctSys < 0)
									{
										pctSys = amt;
									}
									else if(pctSys >= 0 && amt >= 0)
									{
										pctSys = pctSys + amt;
									}
									else
									{
										pctSys = amt;
									}
								}
								else if(key.indexOf("cpu extra")>=0 || key.indexOf("extra")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctExt < 0)
									{
										pctExt = amt;
									}
									else if(pctExt >= 0 && amt >= 0)
									{
										pctExt = pctExt + amt;
									}
									else
									{
										pctExt = amt;
									}
								}
								else if(key.indexOf("cpu used")>=0 || key.indexOf("used")>=0)
								{
									// Used is not divided by the vCPU count here; it is divided by
									// the host core count after all counter groups are read, and
									// it is capped at 100 after that division.
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(pctUsed < 0)
									{
										pctUsed = amt;
									}
									else if(pctUsed >= 0 && amt >= 0)
									{
										pctUsed = pctUsed + amt;
									}
									else
									{
										pctUsed = amt;
									}
								}
								else if(key.indexOf("cpu usage in mhz")>=0 || key.indexOf("usage in mhz")>=0)
								{
									if(vmCpuMhzUsd < 0)
									{
										vmCpuMhzUsd = val;
									}
									else if(vmCpuMhzUsd >= 0 && val >= 0)
									{
										vmCpuMhzUsd = vmCpuMhzUsd + val;
									}
									else
									{
										vmCpuMhzUsd = val;
									}
								}
								else if(key.indexOf("co-stop")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuCoStop < 0)
									{
										d_dwCpuCoStop = amt;
									}
									else if(d_dwCpuCoStop >= 0 && amt >= 0)
									{
										d_dwCpuCoStop = d_dwCpuCoStop + amt;
									}
									else
									{
										d_dwCpuCoStop = amt;
									}
								}
								else if(key.indexOf("overlap")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuOverlap < 0)
									{
										d_dwCpuOverlap = amt;
									}
									else if(d_dwCpuOverlap >= 0 && amt >= 0)
									{
										d_dwCpuOverlap = d_dwCpuOverlap + amt;
									}
									else
									{
										d_dwCpuOverlap = amt;
									}
								}
								else if(key.indexOf("run")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuRun < 0)
									{
										d_dwCpuRun = amt;
									}
									else if(d_dwCpuRun >= 0 && amt >= 0)
									{
										d_dwCpuRun = d_dwCpuRun + amt;
									}
									else
									{
										d_dwCpuRun = amt;
									}
								}
								else if(key.indexOf("idle")>=0)
								{
									double amt = -5.0;
									// Idle is divided by the host core count before the percent
									// conversion, not by the vCPU count. With zero cores the value
									// stays -5.0.
									if(val>=0 && this.numCpuCores > 0)
									{
										amt=val/this.numCpuCores;
									}

									if(amt>=0)
									{
										amt=amt*100/(measureTime*1000);
									}

									if(d_dwCpuIdle < 0)
									{
										d_dwCpuIdle = amt;
									}
									else if(d_dwCpuIdle >= 0 && amt >= 0)
									{
										d_dwCpuIdle = d_dwCpuIdle + amt;
									}
									else
									{
										d_dwCpuIdle = amt;
									}
								}
								else if(key.indexOf("max limited")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwMaxLimtCpu < 0)
									{
										d_dwMaxLimtCpu = amt;
									}
									else if(d_dwMaxLimtCpu >= 0 && amt >= 0)
									{
										d_dwMaxLimtCpu = d_dwMaxLimtCpu + amt;
									}
									else
									{
										d_dwMaxLimtCpu = amt;
									}
								}
							}
						}
					}


					if(vmCounters.containsKey("rescpu"))
					{
						Hashtable rescpu = (Hashtable)vmCounters.get("rescpu");
						if(rescpu!=null && rescpu.size()>0)
						{
							Enumeration e_cpu = rescpu.keys();
							while(e_cpu.hasMoreElements())
							{
								String key = (String)e_cpu.nextElement();
								double val = (Double)rescpu.get(key);
								if(val < 0)
								{
									val=-5.0;
								}
								key=key.toLowerCase();
								// The value is a percent stored as hundredths, so 2500 gives 25.
								if(key.indexOf("cpu throttled (1 min. average)")>=0 || key.indexOf("throttled (1 min average)")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt=val/100;
									}

									pctThrottled =amt;
								}
							}
						}
					}

					if(vmCounters.containsKey("disk"))
					{
						Hashtable disk = (Hashtable)vmCounters.get("disk");
						if(disk!=null && disk.size()>0)
						{
							Enumeration e_disk = disk.keys();

							while(e_disk.hasMoreElements())
							{
								String key = (String)e_disk.nextElement();
								double val = (Double)disk.get(key);

								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();

								String instanceName="";
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								if((indexOfTire+1)<len)
								{
									instanceName = key.substring(indexOfTire+1,len);
								}

								// Only the aggregate "#"-less keys read the byte rates and highest
								// latency. Keys with an instance feed the request and command
								// rates, which are divided by measureTime to get per-second
								// values, such as 200 reads over 20 gives 10.
								if(instanceName.length() <= 0 )
								{
									if(key.indexOf("disk write rate")>=0 || key.indexOf("write rate")>=0)
									{
										bDis=true;
										if(val>=0)
										{
											val = val/1024;
										}

										if(diskWriteRate < 0)
										{
											diskWriteRate = val;
										}
										else if(diskWriteRate >= 0 && val >= 0)
										{
											diskWriteRate = diskWriteRate + val;
										}
										else
										{
											diskWriteRate = val;
										}
									}
									else if(key.indexOf("disk read rate")>=0 || key.indexOf("read rate")>=0)
									{
										bDis=true;
										if(val>=0)
										{
											val = val/1024;
										}

										if(diskReadRate < 0)
										{
											diskReadRate = val;
										}
										else if(diskReadRate >= 0 && val >= 0)
										{
											diskReadRate = diskReadRate + val;
										}
										else
										{
											diskReadRate = val;
										}
									}
									else if(key.indexOf("disk highest latency")>=0 || key.indexOf("highest latency")>=0)
									{
										//ms
										if(val>=0)
										{
											val=val/1000;
										}

										//the summed value is not used, the latest value is reported
										double latencyTotal;
										if(ioLatencyHighest < 0)
										{
											latencyTotal = val;
										}
										else if(ioLatencyHighest >= 0 && val >= 0)
										{
											latencyTotal = ioLatencyHighest + val;
										}
										else
										{
											latencyTotal = val;
										}
										ioLatencyHighest = val;
									}
								}
								else if((key.indexOf("disk read requests")>=0 || key.indexOf("read requests")>=0) && key.startsWith("average read requests per second")==false)
								{
									bDis=true;
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateRead < 0)
									{
										ioRateRead = val;
									}
									else if(ioRateRead >= 0 && val >= 0)
									{
										ioRateRead = ioRateRead + val;
									}
									else
									{
										ioRateRead = val;
									}
								}
								else if((key.indexOf("disk write requests")>=0 || key.indexOf("write requests")>=0) && key.startsWith("average write requests per second")==false)
								{
									bDis=true;
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateWrite < 0)
									{
										ioRateWrite = val;
									}
									else if(ioRateWrite >= 0 && val >= 0)
									{
										ioRateWrite = ioRateWrite + val;
									}
									else
									{
										ioRateWrite = val;
									}
								}
								else if((key.indexOf("disk commands issued")>=0 || key.indexOf("commands issued")>=0) && key.startsWith("average commands issued per second")==false)
								{
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateCommands < 0)
									{
										ioRateCommands = val;
									}
									else if(ioRateCommands >= 0 && val >= 0)
									{
										ioRateCommands = ioRateCommands + val;
									}
									else
									{
										ioRateCommands = val;
									}
								}
								else if(key.indexOf("disk command aborts")>=0 || key.indexOf("command aborts")>=0
										||  key.indexOf("commands aborted")>=0)
								{
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(cmdsAbortedRate < 0)
									{
										cmdsAbortedRate = val;
									}
									else if(cmdsAbortedRate >= 0 && val >= 0)
									{
										cmdsAbortedRate = cmdsAbortedRate + val;
									}
									else
									{
										cmdsAbortedRate = val;
									}
								}
								else if(key.indexOf("average read requests per second")>=0)
								{
									bDis=true;

									if(ioRateReadEx < 0)
									{
										ioRateReadEx = val;
									}
									else if(ioRateReadEx >= 0 && val >= 0)
									{
										ioRateReadEx = ioRateReadEx + val;
									}
									else
									{
										ioRateReadEx = val;
									}
								}
								else if(key.indexOf("average write requests per second")>=0)
								{
									bDis=true;

									if(ioRateWriteEx < 0)
									{
										ioRateWriteEx = val;
									}
									else if(ioRateWriteEx >= 0 && val >= 0)
									{
										ioRateWriteEx = ioRateWriteEx + val;
									}
									else
									{
										ioRateWriteEx = val;
									}
								}
								else if(key.indexOf("average commands issued per second")>=0)
								{
									if(ioRateCommandsEx < 0)
									{
										ioRateCommandsEx = val;
									}
									else if(ioRateCommandsEx >= 0 && val >= 0)
									{
										ioRateCommandsEx = ioRateCommandsEx + val;
									}
									else
									{
										ioRateCommandsEx = val;
									}
								}
								else if( key.indexOf("disk highest latency")>=0 || key.indexOf("highest latency")>=0 )
								{
									//ms
									if(val>=0)
									{
										val=val/1000;
									}

									//the summed value is not used, the latest value is reported
									double latencyTotal;
									if(ioLatencyHighest < 0)
									{
										latencyTotal = val;
									}
									else if(ioLatencyHighest >= 0 && val >= 0)
									{
										latencyTotal = ioLatencyHighest + val;
									}
									else
									{
										latencyTotal = val;
									}
									ioLatencyHighest = val;
								}
							}
						}
					}

					if(vmCounters.containsKey("net"))
					{
						Hashtable net = (Hashtable)vmCounters.get("net");
						if(net!=null && net.size()>0)
						{
							Enumeration e_net = net.keys();
							while(e_net.hasMoreElements())
							{
								String key = (String)e_net.nextElement();
								double val = (Double)net.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();

								String instanceName="";
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								if((indexOfTire+1)<len)
								{
									instanceName = key.substring(indexOfTire+1,len);
								}

								if( instanceName.length()<=0 )
								{
									// Rate sums are kept raw until all keys are read, and the bit
									// conversion is applied once afterwards, so summing and
									// converting never mix.
									if( key.indexOf("network data transmit rate")>=0|| key.indexOf("data transmit rate")>=0)
									{
										if(netTransmitRate < 0)
										{
											netTransmitRate = val;
										}
										else if(netTransmitRate >= 0 && val >= 0)
										{
											netTransmitRate = netTransmitRate + val;
										}
										else
										{
											netTransmitRate = val;
										}
									}
									else if(key.indexOf("network data receive rate")>=0 || key.indexOf("data receive rate")>=0)
									{
										if(netReceiveRate < 0)
										{
											netReceiveRate = val;
										}
										else if(netReceiveRate >= 0 && val >= 0)
										{
											netReceiveRate = netReceiveRate + val;
										}
										else
										{
											netReceiveRate = val;
										}
									}
									else if(key.indexOf("network packets transmitted")>=0 || key.indexOf("packets transmitted")>=0)
									{
										if(pktsTxd < 0)
										{
											pktsTxd = val;
										}
										else if(pktsTxd >= 0 && val >= 0)
										{
											pktsTxd = pktsTxd + val;
										}
										else
										{
											pktsTxd = val;
										}
									}
									else if(key.indexOf("network packets received")>=0 || key.indexOf("packets received")>=0)
									{
										if(pktsRxd < 0)
										{
											pktsRxd = val;
										}
										else if(pktsRxd >= 0 && val >= 0)
										{
											pktsRxd = pktsRxd + val;
										}
										else
										{
											pktsRxd = val;
										}
									}
									else if(key.indexOf("network usage")>=0 || key.indexOf("usage")>=0)
									{
										if(netUsage < 0)
										{
											netUsage = val;
										}
										else if(netUsage >= 0 && val >= 0)
										{
											netUsage = netUsage + val;
										}
										else
										{
											netUsage = val;
										}
									}
									else if(key.indexOf("droppedtx")>=0 || key.indexOf("transmit packets dropped")>=0)
									{
										if(droppedTx < 0)
										{
											droppedTx = val;
										}
										else if(droppedTx >= 0 && val >= 0)
										{
											droppedTx = droppedTx + val;
										}
										else
										{
											droppedTx = val;
										}
									}
									else if(key.indexOf("droppedrx")>=0 || key.indexOf("receive packets dropped")>=0)
									{
										if(droppedRx < 0)
										{
											droppedRx = val;
										}
										else if(droppedRx >= 0 && val >= 0)
										{
											droppedRx = droppedRx + val;
										}
										else
										{
											droppedRx = val;
										}
									}
									else if(key.indexOf("broadcasttx")>=0 || key.indexOf("broadcast transmits")>=0)
									{
										if(broadcastTx < 0)
										{
											broadcastTx = val;
										}
										else if(broadcastTx >= 0 && val >= 0)
										{
											broadcastTx = broadcastTx + val;
										}
										else
										{
											broadcastTx = val;
										}
									}
									else if(key.indexOf("broadcastrx")>=0 || key.indexOf("broadcast receives")>=0)
									{
										if(broadcastRx < 0)
										{
											broadcastRx = val;
										}
										else if(broadcastRx >= 0 && val >= 0)
										{
											broadcastRx = broadcastRx + val;
										}
										else
										{
											broadcastRx = val;
										}
									}
									else if(key.indexOf("multicasttx")>=0 || key.indexOf("multicast transmits")>=0)
									{
										if(multicastTx < 0)
										{
											multicastTx = val;
										}
										else if(multicastTx >= 0 && val >= 0)
										{
											multicastTx = multicastTx + val;
										}
										else
										{
											multicastTx = val;
										}
									}
									else if(key.indexOf("multicastrx")>=0 || key.indexOf("multicast receives")>=0)
									{
										if(multicastRx < 0)
										{
											multicastRx = val;
										}
										else if(multicastRx >= 0 && val >= 0)
										{
											multicastRx = multicastRx + val;
										}
										else
										{
											multicastRx = val;
										}
									}
								}
							}
						}
					}


					//getting memory values
					if(vmCounters.containsKey("mem"))
					{
						Hashtable mem = (Hashtable)vmCounters.get("mem");
						if(mem!=null && mem.size()>0)
						{
							Enumeration e_mem = mem.keys();
							while(e_mem.hasMoreElements())
							{
								String key = (String)e_mem.nextElement();

								double val = (Double)mem.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();
								if(key.indexOf("memory reserved overhead")>=0 || key.indexOf("reserved overhead")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memReservedOverhead = val;
								}
								else if(key.indexOf("memory active write")>=0 || key.indexOf("active write")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memActiveWrite = val;
								}
								else if(key.indexOf("memory decompression rate")>=0 || key.indexOf("decompression rate")>=0)
								{
									// Rates are multiplied by 8 and divided by 1024, so 256 gives
									// 2.
									if(val>=0)
									{
										val= val*8/1024;
									}
									memDecompressionRate = val;
								}
								else if(key.indexOf("memory compression rate")>=0 || key.indexOf("compression rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memCompressionRate = val;
								}
								else if(key.indexOf("memory compressed")>=0 || key.indexOf("compressed")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memCompressed = val;
								}
								else if(key.indexOf("memory host cache used for swapping")>=0 || key.indexOf("host cache used for swapping")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memHostCacheSwap = val;
								}
								else if(key.indexOf("swap out rate to host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dr_SwapRateHostCache = val;
								}
								else if(key.indexOf("swap in rate from host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dwMemSwapInRate = val;
								}
								else if(key.indexOf("memory swap in rate")>=0 || key.indexOf("swap in rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memSwapInRate = val;
								}
								else if(key.indexOf("memory swap out rate")>=0 || key.indexOf("swap out rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memSwapOutRate = val;
								}
								else if(key.indexOf("memory overhead")>=0 || key.indexOf("overhead consumed")>=0 || key.indexOf("overhead")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memOverhead = val;
								}
								else if(key.indexOf("memory swap out")>=0 || key.indexOf("swap out")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapOut = val;
								}
								else if(key.indexOf("memory usage")>=0 || key.indexOf("usage")>=0 || key.indexOf("host consumed %")>=0)
								{
									if(val>=0)
									{
										val=val/100;
									}
									pctMemUsage = val;
								}
								else if(key.indexOf("memory consumed")>=0 || key.indexOf("consumed")>=0)
								{
									String prefix = "";
									if(key.indexOf("#")!=-1)
									{
										prefix = key.substring(0,key.indexOf("#"));
									}

									// A consumed value is kept only when the text before '#' names
									// plain consumed memory. A key without '#' leaves prefix empty
									// and is dropped.
									if(prefix!=null && (prefix.indexOf("memory consumed")>=0 || prefix.equalsIgnoreCase("consumed")) )
									{
										if(val>=0)
										{
											val=val/1024;
										}
										memConsumed = val;
									}
								}
								else if(key.indexOf("memory shared")>=0 || key.indexOf("shared")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memShared = val;
								}
								else if(key.indexOf("memory balloon target")>=0 || key.indexOf("balloon target")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									baloonTgt = val;
								}
								else if(key.indexOf("memory balloon")>=0 || key.indexOf("balloon")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memBaloon = val;
								}
								else if(key.indexOf("memory swap target")>=0 || key.indexOf("swap target")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapTarget = val;
								}
								else if(key.indexOf("memory zero")>=0 || key.indexOf("zero")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memZero = val;
								}
								else if(key.indexOf("memory swapped")>=0 || key.indexOf("swapped")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapped = val;
								}
								else if(key.indexOf("memory swap in")>=0 || key.indexOf("swap in")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapIn = val;
								}
								else if(key.indexOf("memory granted")>=0 || key.indexOf("granted")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memGranted = val;
								}
								else if(key.indexOf("memory active")>=0 || key.indexOf("active")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memActv = val;
								}
								else if(key.indexOf("latency")>=0)
								{
									if(val>=0)
									{
										d_dwMemLat = val/100;
									}
								}
								else if(key.indexOf("entitlement")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									d_dwMemEntlmnt = val;
								}
								else if(key.indexOf("swap out rate to host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dr_SwapRateHostCache = val;
								}
								else if(key.indexOf("swap in rate from host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dwMemSwapInRate = val;
								}
								else if(key.indexOf("zipped")>=0 || key.indexOf("zipped memory")>=0)
								{
									if(val>=0)
									{
										val= val/1024;
									}
									memZipped = val;
								}
								else if(key.indexOf("memory saved by zipping")>=0)
								{
									if(val>=0)
									{
										val= val/1024;
									}
									memSavedByZipping = val;
								}
							}
						}
					}

					// The conversions are applied only to positive totals, so the -5.0 marker and
					// a zero stay unchanged. Example: 128 becomes 128*8/1024 = 1.
					if(netTransmitRate > 0)
					{
						netTransmitRate=(netTransmitRate*8/1024);
					}

					if(netReceiveRate > 0)
					{
						netReceiveRate=(netReceiveRate*8/1024);
					}

					if(netUsage > 0)
					{
						netUsage=(netUsage*8/1024);
					}

					if(pktsTxd > 0)
					{
						pktsTxd=pktsTxd / measureTime;
					}

					if(pktsRxd > 0)
					{
						pktsRxd=pktsRxd / measureTime;
					}

					if(multicastRx > 0)
					{
						multicastRx=multicastRx / measureTime;
					}

					if(multicastTx > 0)
					{
						multicastTx=multicastTx / measureTime;
					}

					if(broadcastRx > 0)
					{
						broadcastRx=broadcastRx / measureTime;
					}

					if(broadcastTx > 0)
					{
						broadcastTx=broadcastTx / measureTime;
					}

					//no disk counters found so take them from the virtual disks
					if(bDis==false && this.htVmVirtualDiskDetails!=null && this.htVmVirtualDiskDetails.containsKey(vmName))
					{
						ArrayList arData = getDiskMetricsFromVirtualDisk((Hashtable) this.htVmVirtualDiskDetails.get(vmName),vmName);
						if(arData!=null && arData.size()>=4)
						{
							ioRateWriteEx = (Double)arData.get(0);
							ioRateReadEx = (Double)arData.get(1);
							diskReadRate = (Double)arData.get(2);
							diskWriteRate = (Double)arData.get(3);
						}
					}

					if(htVmVolumes!=null)
					{
						Enumeration e1 = htVmVolumes.keys();
						while(e1.hasMoreElements())
						{
							String tempVmName = (String) e1.nextElement();
							if(tempVmName.equalsIgnoreCase(vmName))
							{
								volumeValue = (Double)htVmVolumes.get(tempVmName);
								break;
							}
						}
					}

					if(this.htVmSystemDetails!=null)
					{
						Enumeration e2 =this.htVmSystemDetails.keys();
						while(e2.hasMoreElements())
						{
							String tempVmName = (String) e2.nextElement();
							if(tempVmName.equalsIgnoreCase(vmName))
							{
								Hashtable systemDetails = (Hashtable)this.htVmSystemDetails.get(tempVmName);
								if(systemDetails!=null && systemDetails.size()>0)
								{
									if(systemDetails.containsKey("Is_configured_correct"))
									{
										MemCntr=(Double)systemDetails.get("Is_configured_correct");
									}
									if(systemDetails.containsKey("MemoryLimited"))
									{
										pctMlmtd=(Double)systemDetails.get("MemoryLimited");
									}
									if(systemDetails.containsKey("ConfiguredMemory"))
									{
										configuredMemory=(Double)systemDetails.get("ConfiguredMemory");
									}

									if(systemDetails.containsKey("distributedCpuEntitlement"))
									{
										d_ddcpuEntitlement=(Double)systemDetails.get("distributedCpuEntitlement");
									}

									if(systemDetails.containsKey("distributedMemoryEntitlement"))
									{
										d_ddmemEntitlement=(Double)systemDetails.get("distributedMemoryEntitlement");
									}
									if(systemDetails.containsKey("privateMemory"))
									{
										d_dprivatMem=(Double)systemDetails.get("privateMemory");
									}
									if(systemDetails.containsKey("CPULimited"))
									{
										pctCstl=(Double)systemDetails.get("CPULimited");
									}
									if(systemDetails.containsKey("CPU_Shares"))
									{
										d_ddcpuShare=(Double)systemDetails.get("CPU_Shares");
									}
									if(systemDetails.containsKey("CPU_Reservation"))
									{
										pctResrCpu=(Double)systemDetails.get("CPU_Reservation");
									}
									if(systemDetails.containsKey("Memory_Shares"))
									{
										d_ddMemShare=(Double)systemDetails.get("Memory_Shares");
									}
									if(systemDetails.containsKey("Memory_Reservation"))
									{
										memReservation=(Double)systemDetails.get("Memory_Reservation");
									}

									if(systemDetails.containsKey("CPU_Share_level"))
									{
										// The share level is mapped to a number: low 0, normal 1,
										// high 2, and any other text 3. When the key is absent the
										// value stays -5.0.
										String tt = (String)systemDetails.get("CPU_Share_level");
										if(tt!=null)
										{
											if(tt.equalsIgnoreCase("normal"))
											{
												cpuShareLevel = 1.0;
											}
											else if(tt.equalsIgnoreCase("low"))
											{
												cpuShareLevel = 0.0;
											}
											else if(tt.equalsIgnoreCase("high"))
											{
												cpuShareLevel = 2.0;
											}
											else
											{
												//custom
												cpuShareLevel = 3.0;
											}
										}
									}

									if(systemDetails.containsKey("Mem_Share_level"))
									{
										String tt = (String)systemDetails.get("Mem_Share_level");
										if(tt!=null)
										{
											if(tt.equalsIgnoreCase("normal"))
											{
												memShareLevel = 1.0;
											}
											else if(tt.equalsIgnoreCase("low"))
											{
												memShareLevel = 0.0;
											}
											else if(tt.equalsIgnoreCase("high"))
											{
												memShareLevel = 2.0;
											}
											else
											{
												//custom
												memShareLevel = 3.0;
											}
										}
									}

									break;
								}
							}
						}
					}


					//divide by number of cpu cores
					if(pctUsed >=0 && this.numCpuCores>0)
					{
						pctUsed=pctUsed/this.numCpuCores;
					}

					if(pctUsed>100)
					{
						pctUsed=100;
					}

					// A reported per-second average takes priority over the rate derived from raw
					// request counts.
					if(ioRateReadEx>=0)
					{
						ioRateRead=ioRateReadEx;
					}

					if(ioRateWriteEx>=0)
					{
						ioRateWrite=ioRateWriteEx;
					}

					if(ioRateCommandsEx>=0)
					{
						ioRateCommands=ioRateCommandsEx;
					}

					// A VM that produced a record is recorded as powered on only when power change
					// alerting is enabled.
					if(this.isToAlertPowerChange==true && poweredOnVmList.contains(vmName)==false)
					{
						poweredOnVmList.add(vmName);
					}

					// A CPU limit value of -1.0 from the system details is reported as -2.0.
					if(pctCstl==-1.0)
					{
						pctCstl=-2.0;
					}

					// Math.rint rounds half to even, so 2.5 becomes 2.0 and 3.5 becomes 4.0.
					double ioRateReadRound = Math.rint(ioRateRead);
					double ioRateWriteRound = Math.rint(ioRateWrite);
					double ioRateCommandRound = Math.rint(ioRateCommands);

					// The list order is the measure order for this VM: the first 32 entries are
					// always added, and each later block is appended only when measureCount
					// reaches its threshold, so a new measure must go at the end behind its own
					// threshold or every later index shifts.
					ArrayList arListToReturn = new ArrayList(measureCount);
					arListToReturn.add(new Double(vmPresent));
					arListToReturn.add(new Double(pctCpuUsd));
					arListToReturn.add(new Double(pctUsed));
					arListToReturn.add(new Double(pctSys));
					arListToReturn.add(new Double(pctWait));
					arListToReturn.add(new Double(pctExt));
					arListToReturn.add(new Double(pctRdy));
					arListToReturn.add(new Double(pctGuaranteed));

					//components
					arListToReturn.add(new Double(memOverhead));
					arListToReturn.add(new Double(memSwapOut));
					arListToReturn.add(new Double(memConsumed));
					arListToReturn.add(new Double(memShared));
					arListToReturn.add(new Double(memBaloon));
					arListToReturn.add(new Double(memSwapTarget));
					arListToReturn.add(new Double(memZero));
					arListToReturn.add(new Double(memSwapped));
					arListToReturn.add(new Double(memSwapIn));
					arListToReturn.add(new Double(memGranted));
					arListToReturn.add(new Double(baloonTgt));
					arListToReturn.add(new Double(memActv));
					arListToReturn.add(new Double(pctMemUsage));

					//storage
					arListToReturn.add(new Double(ioRateReadRound));
					arListToReturn.add(new Double(ioRateWriteRound));
					arListToReturn.add(new Double(ioRateCommandRound));
					arListToReturn.add(new Double(cmdsAbortedRate));
					arListToReturn.add(new Double(diskWriteRate));
					arListToReturn.add(new Double(diskReadRate));

					//net
					arListToReturn.add(new Double(pktsTxd));
					arListToReturn.add(new Double(netTransmitRate));
					arListToReturn.add(new Double(pktsRxd));
					arListToReturn.add(new Double(netReceiveRate));

					if(measureCount>31)
					{
						arListToReturn.add(new Double(vmCpuMhzUsd));
						arListToReturn.add(new Double(pctThrottled));
						arListToReturn.add(new Double(configuredMemory));
						arListToReturn.add(new Double(volumeValue));
					}

					if(measureCount>=36)
					{
						arListToReturn.add(new Double(pctCpuUsage));
					}

					if(measureCount>=37)
					{
						arListToReturn.add(new Double(memSwapInRate));
						arListToReturn.add(new Double(memSwapOutRate));
					}

					//this is for memory controller
					if(measureCount>=39)
					{
						arListToReturn.add(new Double(pctMlmtd));
						arListToReturn.add(new Double(MemCntr));
					}

					if(measureCount>=41)
					{
						arListToReturn.add(new Double(vmDataAvailable));
					}

					// Clamping to zero happens only after the separate read and write values have
					// been added to the list, so those still show -5.0 while the combined total
					// does not.
					if(measureCount>=42)
					{
						//write
						if(diskWriteRate<0)
						{
							diskWriteRate=0;
						}

						//read
						if(diskReadRate<0)
						{
							diskReadRate=0;
						}

						arListToReturn.add(new Double(diskWriteRate+diskReadRate));
					}

					if(measureCount>=43)
					{
						//receive
						if(netReceiveRate<0)
						{
							netReceiveRate=0;
						}

						//transmit
						if(netTransmitRate<0)
						{
							netTransmitRate=0;
						}

						arListToReturn.add(new Double(netReceiveRate+netTransmitRate));
					}

					if(measureCount>=44)
					{
						arListToReturn.add(new Double(d_dwCpuCoStop));
						arListToReturn.add(new Double(d_dwCpuOverlap));
						arListToReturn.add(new Double(d_dwCpuRun));
					}

					if(measureCount>=47)
					{
						arListToReturn.add(new Double(memCompressed));
						arListToReturn.add(new Double(d_ddcpuEntitlement));
						arListToReturn.add(new Double(d_ddmemEntitlement));
						arListToReturn.add(new Double(d_dprivatMem));
						arListToReturn.add(new Double(d_dwCpuIdle));
						arListToReturn.add(new Double(d_ddcpuShare));
						arListToReturn.add(new Double(pctCstl));
						arListToReturn.add(new Double(pctResrCpu));
						arListToReturn.add(new Double(d_dwCpuLatency));
						arListToReturn.add(new Double(d_dwCpuTtlEntitlemnt));
						arListToReturn.add(new Double(d_dwMaxLimtCpu));
						arListToReturn.add(new Double(d_dwCpuDmnd));
						arListToReturn.add(new Double(d_dwMemLat));
						arListToReturn.add(new Double(d_dwMemEntlmnt));
						arListToReturn.add(new Double(d_ddMemShare));
						arListToReturn.add(new Double(memReservation));
						arListToReturn.add(new Double(d_dwMemSwapInRate));
						arListToReturn.add(new Double(d_dr_SwapRateHostCache));
						arListToReturn.add(new Double(memZipped));
						arListToReturn.add(new Double(memSavedByZipping));
						arListToReturn.add(new Double(netUsage));
					}

					if(measureCount>=71)
					{
						arListToReturn.add(new Double(pctSwapWait));
						arListToReturn.add(new Double(d_dwpctDmndRatio));
						arListToReturn.add(new Double(droppedTx));
						arListToReturn.add(new Double(droppedRx));
						arListToReturn.add(new Double(broadcastTx));
						arListToReturn.add(new Double(broadcastRx));
						arListToReturn.add(new Double(multicastTx));
						arListToReturn.add(new Double(multicastRx));
						arListToReturn.add(new Double(memDecompressionRate));
						arListToReturn.add(new Double(memCompressionRate));
						arListToReturn.add(new Double(memHostCacheSwap));
						arListToReturn.add(new Double(memReservedOverhead));
						arListToReturn.add(new Double(memActiveWrite));
						arListToReturn.add(new Double(ioLatencyHighest));
					}

					if(measureCount>81)
					{
						arListToReturn.add(new Double(cpuShareLevel));
						arListToReturn.add(new Double(memShareLevel));
					}

					// The reported name is lowercased when the agent is set to do so, but dd_mem
					// always uses the original name.
					if (EgMainAgent.bReportVmNameInLowerCase)
					{
						addNewMeasure(vmName.toLowerCase(), arListToReturn);
					}
					else
					{
						addNewMeasure(vmName, arListToReturn);
					}

					// dd_mem must be set before this method runs, or this put fails. Each entry
					// holds configured memory first and then the memory limited value.
					ar.add(new Double(configuredMemory));
					ar.add(new Double(pctMlmtd));
					dd_mem.put(vmName,ar);

					//if vm is already reported then we dont send data for it
					if(registeredVm!=null && registeredVm.size()>0)
					{
						for(int j1=0;j1<registeredVm.size();j1++)
						{
							String tmp = (String) registeredVm.get(j1);
							if(tmp.equalsIgnoreCase(vmName))
							{
								//vm is found remove it
								registeredVm.removeElement(tmp);
								break;
							}
						}
					}
				}
			}
		}
	}
}
