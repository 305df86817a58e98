/*
 * Turns each node's disk monitor lines into measures for each mount point. computeMeasures calls
 * collectMeasures and needs both a node table and a manager object, each stored under a key ending
 * in reportingName. It walks each node's lines and hands them, with the trimmed PAN name, to
 * parsingOutputs. parsingOutputs gathers total, free and utilization for each mount point, derives
 * used space, and adds one four-value measure under the key "pan/node:mount" for each mount point
 * that has all four values. Exceptions in either method are logged to the error file, not thrown.
 */
package unnamed;

import com.egenera.management.web.service.Panmgr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PANPserDiskTest extends PANMgrTestBase{

	public PANPserDiskTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest(){

	}

	/**
	 * Returns without adding measures when collection yields nothing, when either key is absent,
	 * when the manager or its PAN name is null or blank, or when the node table is empty.
	 */
	public void computeMeasures(Hashtable prevResultHT){

		try{
			collectMeasures();
			if(measureHashTable == null || measureHashTable.size() == 0){
				return;
			}

			String pnodeKey = "pServerMonitorDetails:"+reportingName;
			
			if(measureHashTable.containsKey(pnodeKey) == false){
				return;
			}

			String pManagerKey = "PANManagerDetails:"+reportingName;

			if(measureHashTable.containsKey(pManagerKey) == false){
				return;
			}

			Hashtable pNodeHT = (Hashtable)measureHashTable.get(pnodeKey);
			Panmgr pMgr = (Panmgr)measureHashTable.get(pManagerKey);
			
			if(pMgr == null){
				return;
			}

			String panName = pMgr.getPanName();

			if(panName == null || panName.trim().length() == 0){
				return;
			}

			if(pNodeHT == null || pNodeHT.size() == 0){
				return;
			}

			panName = panName.trim();

			Enumeration pnodeNames = pNodeHT.keys();
			String nameObj = null;
			String pnodeName = null;
			ArrayList locDiskOutputs = null;

			while(pnodeNames.hasMoreElements()){

				nameObj = (String)pnodeNames.nextElement();
				
				if(nameObj == null || nameObj.trim().length() == 0){
					continue;
				}

				pnodeName = nameObj.trim();

				locDiskOutputs = (ArrayList)pNodeHT.get(pnodeName);

				if(locDiskOutputs == null || locDiskOutputs.size() == 0){
					continue;
				}

				parsingOutputs(locDiskOutputs, pnodeName, panName);

			}

		}
		catch(Exception e){
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, msg);
		}

	}

	private void parsingOutputs(ArrayList outputVal, String pnName, String pman){
		
		// -5 marks a value not yet read; after a mount point's record is stored, every value is
		// set back to -5.
		double totalDisk = -5;
		double avilableDisk = -5;
		double usedDisk = -5;
		double utilizationDisk = -5;

		try{

			int size = outputVal.size();
			Hashtable record = new Hashtable();
			Hashtable mountingPSSHT = new Hashtable();
			String s = null;

			for(int i=0; i<size; i++){
				
				s = (String)outputVal.get(i);

				if(s == null || s.trim().length() == 0){
					continue;
				}

				s = s.trim();

				// Each '*' or '$' character is a delimiter. Of three or more tokens, the first
				// holds the mount point and its description and the third holds the value.
				StringTokenizer tok = new StringTokenizer(s, "*$");
				if(tok.countTokens() < 3){
					continue;
				}

				String nameObj = tok.nextToken();
				if(nameObj == null || nameObj.trim().length() == 0){
					continue;
				}

				nameObj = nameObj.trim();

				// the second token is not used
				tok.nextToken();

				String valueObj = tok.nextToken();

				// Splits at the first space, so "/var Space Total Monitor" gives mount "/var" and
				// description "Space Total Monitor"; names without a space are skipped.
				if(nameObj.indexOf(" ") > -1){
					
					int pos = nameObj.indexOf(" ");
					String mountingPointName = nameObj.substring(0,pos);
					String resAvail = nameObj.substring(pos+1);

					if(mountingPointName == null || mountingPointName.trim().length() == 0 ||
							resAvail == null || resAvail.trim().length() == 0){
						continue;
					}

					mountingPointName = mountingPointName.trim();
					resAvail = resAvail.trim();

					if(resAvail.equalsIgnoreCase("Space Total Monitor") == true){

						totalDisk = getMeasure(valueObj, "blocks");
						
						if(totalDisk >= 0){
							 // Example: 20480 blocks become 10.
							 totalDisk = (totalDisk/2048);
							 record.put("Total:",new Double(totalDisk));
						}

					}
					else if(resAvail.equalsIgnoreCase("Space Available Monitor") == true){

						avilableDisk = getMeasure(valueObj,"blocks");

						if(avilableDisk >= 0){
							avilableDisk = (avilableDisk/2048);
							record.put("Free:",new Double(avilableDisk));
						}

					}
					else if(resAvail.equalsIgnoreCase("Space Utilization Monitor") == true){

						double per = getMeasure(valueObj, "%");
						utilizationDisk = per;
						record.put("Util:", new Double(utilizationDisk));

					}

					// The record fills across lines until it holds exactly three entries. Only
					// then is it stored, under the mount point of the line that completed it, and
					// replaced with a new one.
					if(record == null || record.size() != 3){
						continue;
					}

					// Example: total 10 and free 4 give used 6. If total is not above free, no
					// Used entry is added, and that mount point is skipped later.
					if(totalDisk != -5 && totalDisk > avilableDisk){

						usedDisk = (totalDisk - avilableDisk);
						record.put("Used:", new Double(usedDisk));

					}

					// The first complete record for a mount point is kept; later ones for the same
					// point are dropped.
					if(mountingPSSHT.containsKey(mountingPointName) == false){
						mountingPSSHT.put(mountingPointName, record);
					}


					record = new Hashtable();
					totalDisk = -5;
					utilizationDisk = -5;
					avilableDisk = -5;
					usedDisk = -5;

				}

			}//for

			Enumeration keys = mountingPSSHT.keys();
			String obj = null;
			String mountingPoint = null;
			Hashtable mpDetails = null;

			while(keys.hasMoreElements()){

				obj = (String)keys.nextElement();
				if(obj == null || obj.trim().length() == 0){
					continue;
				}

				mountingPoint = obj.trim();

				mpDetails = (Hashtable)mountingPSSHT.get(mountingPoint);

				// Needs all four entries, so records that never got a Used value stop here.
				if(mpDetails == null || mpDetails.size() < 4){
					continue;
				}

				// Example: manager "panA", node "pn1" and mount "/var" give the key
				// "panA/pn1:/var".
				String key = pman+"/"+pnName+":"+mountingPoint;

				double p1 = -5;
				double p2 = -5;
				double p3 = -5;
				double p4 = -5;

				p1 = ((Double)mpDetails.get("Total:")).doubleValue();
				p2 = ((Double)mpDetails.get("Used:")).doubleValue();
				p3 = ((Double)mpDetails.get("Free:")).doubleValue();
				p4 = ((Double)mpDetails.get("Util:")).doubleValue();

				ArrayList resDetails = new ArrayList();

				resDetails.add(new Double(p1));
				resDetails.add(new Double(p2));
				resDetails.add(new Double(p3));
				resDetails.add(new Double(p4));

				addNewMeasure(key, resDetails);

			}

		}
		catch(Exception e){
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, msg);
		}

	}

	/**
	 * Runs one collection pass with an empty previous-results table.
	 */
	public static void main(String args[]){
		PANPserDiskTest test = new PANPserDiskTest(args);

		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}


}
