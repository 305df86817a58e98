/*
 * Turns the vSAN configuration that the base class has collected into one row of text measures per
 * key of the cluster configuration map. For each key it reads flags and settings from the cluster
 * map. It then looks up the same key in the fault-domain, witness-host and network maps, and
 * passes a fixed-order list of strings to addNewMeasure. An attribute that none of the maps
 * supplies is reported as "-". If data collection failed or the cluster map is null, configError
 * is set and no row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class VsanConfigDetails_cf extends VsanConfigBase {

	public VsanConfigDetails_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable resultInfo)

	{
		if (isDataCollected()) {
			// These values are declared once, before the key loop. A value found for one key
			// therefore stays in place for any later key whose maps lack that attribute. Only the
			// preferred and secondary lists are reset, and only when their entry is present.
			String unknwn = "-" ,
			dedup = unknwn, compression = unknwn, encryption = unknwn, diskEraseVsan = unknwn, kmsProvide = unknwn,
			resyncIO = unknwn, iscsiTarget = unknwn, authType = unknwn, networkIf = unknwn, port = unknwn,
			preferredFault = unknwn, preferredFaultNm = unknwn, faultDomainNm = unknwn, preferredFdNm = unknwn,
			unicastAgent = unknwn, witnessHost = unknwn, preferred = unknwn, secondary = unknwn;
			HashMap hostInfo = getVsanClusterConfigInfo(reportingName);
			if(hostInfo != null)
			{
				for(String key: (Set<String>)hostInfo.keySet())
				{
					ArrayList newMeasures = new ArrayList();
					HashMap clusterVsanConfigInfo = (HashMap)hostInfo.get(key);
					Boolean isDedup = null, isComp = null , isEncrpt = null , isEraseVsan = null , isIscsiTarget = null;
					Integer resyncIP = null;
					String authCode = null ,kmsProId = null , netIF = null , pt = null;
					if(clusterVsanConfigInfo != null)
					{
						// The casts below expect Boolean, String and Integer values. A value of
						// another type throws ClassCastException, which this method does not
						// catch.
						isDedup = (Boolean)clusterVsanConfigInfo.get("isDedupEnabled");
						if(isDedup != null)
							dedup = String.valueOf(isDedup);

						isComp = (Boolean)clusterVsanConfigInfo.get("isCompressionEnabled");
						if(isComp != null)
							compression = String.valueOf(isComp);

						isEncrpt = (Boolean)clusterVsanConfigInfo.get("isEncryptionEnabled");
						if(isEncrpt != null)
							encryption = String.valueOf(isEncrpt);

						isEraseVsan = (Boolean)clusterVsanConfigInfo.get("isEraseDisksBeforeUse");
						if(isEraseVsan != null)
							diskEraseVsan = String.valueOf(isEraseVsan);

						kmsProId = (String)clusterVsanConfigInfo.get("kmsProviderId");
						if(kmsProId != null)
							kmsProvide = kmsProId;

						kmsProId = (String)clusterVsanConfigInfo.get("kmsProviderId");

						if(kmsProId != null)
							kmsProvide = kmsProId;

						resyncIP = (Integer)clusterVsanConfigInfo.get("resyncIops");
						if(resyncIP != null)
							resyncIO = String.valueOf(resyncIP);

						isIscsiTarget = (Boolean)clusterVsanConfigInfo.get("isIscsiEnabled");
						if(isIscsiTarget != null)
							iscsiTarget = String.valueOf(isIscsiTarget);

						authCode = (String)clusterVsanConfigInfo.get("authType");
						if(authCode != null)
							authType = authCode;

						netIF = (String)clusterVsanConfigInfo.get("networkInterface");
						if(netIF != null)
							networkIf = netIF;

						pt = (String)clusterVsanConfigInfo.get("port");
						if(pt != null)
							port = pt;
					}

					// The fault-domain, witness and network maps are fetched again for each key
					// and indexed by the same key as the cluster map. A key missing from one of
					// them leaves those fields at their earlier values.
					HashMap faultDomainConfigInfo = getVsanFaultDomainInfo(reportingName);
					if(faultDomainConfigInfo != null)
					{
						HashMap faultDomain = (HashMap)faultDomainConfigInfo.get(key);
						if(faultDomain != null)
						{
							String prefrId = (String)faultDomain.get("preferredFaultDomainId");
							if(prefrId != null)
								preferredFault = prefrId;

							String prefrNm = (String)faultDomain.get("preferredFaultDomainName");
							if(prefrNm != null)
								preferredFaultNm = prefrNm;
						}
					}

					HashMap witnessConfigInfo = getVsanWitnessHostInfo(reportingName);
					if(witnessConfigInfo != null)
					{
						HashMap witnessConfig = (HashMap)witnessConfigInfo.get(key);
						if(witnessConfig != null)
						{
							String faltDmnNm = (String)witnessConfig.get("faultDomainName");
							if(faltDmnNm != null)
								faultDomainNm = faltDmnNm;

							String prferdNm = (String)witnessConfig.get("preferredFdName");
							if(prferdNm != null)
								preferredFdNm = prferdNm;

							String uniccastAgnt = (String)witnessConfig.get("unicastAgentAddr");
							if(uniccastAgnt != null)
								unicastAgent = uniccastAgnt;

							String witnessHst = (String)witnessConfig.get("witnessHost");
							if(witnessHst != null)
								witnessHost = witnessHst;
						}
					}

					HashMap vsanInfo = getVsanInfo(reportingName);
					if(vsanInfo != null)
					{
						HashMap networkHost = (HashMap)vsanInfo.get(key);

						if(networkHost != null)
						{
							// Only entries named preferred or secondary, in any letter case, are
							// used; other network names are ignored.
							for(String ntwrkNm : (Set<String>)networkHost.keySet())
							{

								ArrayList prefrd =(ArrayList) networkHost.get(ntwrkNm);
								if(ntwrkNm.equalsIgnoreCase("preferred"))
								{
									// Starting from an empty string means that a present entry
									// whose list is null reports an empty value rather than "-". A
									// list holding a and b becomes "a,b".
									preferred = "";
									if(prefrd != null)
									{
										for(int i = 0; i< prefrd.size(); i++)
										{
											preferred += (String)prefrd.get(i)+",";
										}

										// strip the trailing comma
										if(preferred.length() > 0)
											preferred = preferred.substring(0,preferred.length()-1);

									}
								}
								if(ntwrkNm.equalsIgnoreCase("secondary"))
								{
									secondary = "";
									if(prefrd != null)
									{
										for(int i = 0; i< prefrd.size(); i++)
										{
											secondary += (String)prefrd.get(i)+",";
										}

										// strip the trailing comma
										if(secondary.length() > 0)
											secondary = secondary.substring(0,secondary.length()-1);

									}
								}
							}
						}


					}

					// The order of these 19 entries fixes the column order of the row, led by the
					// constant "true". Adding or moving one entry shifts every later column.
					newMeasures.add("true");
					newMeasures.add(dedup);
					newMeasures.add(compression);
					newMeasures.add(encryption);
					newMeasures.add(diskEraseVsan);
					newMeasures.add(kmsProvide);
					newMeasures.add(resyncIO);
					newMeasures.add(iscsiTarget);
					newMeasures.add(authType);
					newMeasures.add(networkIf);
					newMeasures.add(port);
					newMeasures.add(preferredFault);
					newMeasures.add(preferredFaultNm);
					newMeasures.add(faultDomainNm);
					newMeasures.add(preferredFdNm);
					newMeasures.add(unicastAgent);
					newMeasures.add(witnessHost);
					newMeasures.add(preferred);
					newMeasures.add(secondary);


					// The key becomes the row name, so each key of the cluster map leads to one
					// addNewMeasure call.
					addNewMeasure(key,newMeasures);
				}

			}
			else
				configError = true;
		}
		else{

			configError = true;



		}
	}

	public static void main(String args[])
	{
		VCHostDetails_cf n = new VCHostDetails_cf(args);
		Hashtable result = new Hashtable();
		n.computeMeasures(result);
	}

}
