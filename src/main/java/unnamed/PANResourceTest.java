/*
 * Counts PAN resources into one set of eight measures and keeps name lists for detail rows.
 * computeMeasures calls collectMeasures, then reads each resource list from measureHashTable under
 * a key ending in reportingName. It fills pools_DD, uplinks_DD and mImage_DD and adds the eight
 * counts as one measure. freeTest swaps in empty lists for those three fields.
 */
package unnamed;

import com.egenera.management.web.service.MacAddressRange;
import com.egenera.management.web.service.MediaImage;
import com.egenera.management.web.service.Pool;
import com.egenera.management.web.service.Uplink;
import com.egenera.management.web.service.VlanRange;
import com.egenera.management.web.service.WwnRange;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PANResourceTest extends PANMgrTestBase{

	/**
	 * Each entry holds an uplink name and type joined by one space; a null or blank value becomes
	 * "N/A".
	 */
	public ArrayList uplinks_DD = new ArrayList();
	/**
	 * Each entry holds a global pool's name and its count of available nodes, joined by one space.
	 */
	public ArrayList pools_DD = new ArrayList();
	public ArrayList mImage_DD = new ArrayList();


	public PANResourceTest(String[] args){
		super(args);
		setMeasureCount(8);
	}

	public void freeTest(){
		pools_DD = new ArrayList();
		uplinks_DD = new ArrayList();
		mImage_DD = new ArrayList();
	}

	/**
	 * Values start at -5, but if collection yields nothing the method returns before any measure
	 * is added. Otherwise every value restarts at 0, so a missing or empty list reports 0.
	 */
	public void computeMeasures(Hashtable prevResultHT){
		double pns = -5;
		double pools = -5;
		double pup = -5;
		double vs = -5;
		double mt = -5;
		double macs = -5;
		double wwnn = -5;
		double vlans = -5;

		try{
			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0){
				return;
			}

			pns = 0;
			pools = 0;
			pup = 0;
			vs = 0;
			mt = 0;
			macs = 0;
			wwnn = 0;
			vlans = 0;

			String pnodeKey = "pNodeDetails:"+reportingName;
			
			List nodesList = null;

			int pnodeCnt = 0;
			int poolCnt = 0;
			int vsCnt = 0;
			int mtCnt = 0;

			nodesList = (List)measureHashTable.get(pnodeKey);

			// Counts every list element, null ones included.
			if(nodesList != null && nodesList.size() > 0){
				pnodeCnt = nodesList.size();
				pns = pnodeCnt;
			}

			String poolKey = "PANPoolDetails:"+reportingName;

			List poolsList = null; 
			poolsList = (List)measureHashTable.get(poolKey);

			// pools_DD is replaced only when a non-empty pool list arrives; otherwise it keeps its
			// earlier entries until freeTest runs.
			if(poolsList != null && poolsList.size() > 0){
				pools_DD = new ArrayList();
				int plSize = poolsList.size();
				Pool pl;

				// Only global pools with a non-blank name are counted, so the count can be below
				// the list size. Example: three pools, one of them not global, give 2.
				for(int i=0; i<plSize; i++){
					pl = (Pool)poolsList.get(i);
					if(pl != null){
						if(pl.isGlobal()){
							String poolName = pl.getName();
							
							if(poolName != null && poolName.trim().length() != 0){
								poolName = poolName.trim();
								int numOfAvPNodes = pl.getNumPnodesAvailable();
								
								String ssc_dd = poolName + " " + numOfAvPNodes;
								pools_DD.add(ssc_dd);
								poolCnt++;
							}
						}
					}
				}
				pools = poolCnt;
			}

			String pupKey = "PANUplinkDetails:"+reportingName;

			List pupList = null; 
			pupList = (List)measureHashTable.get(pupKey);

			if(pupList != null && pupList.size() > 0){
				uplinks_DD = new ArrayList();
				int upSize = pupList.size();
				// The uplink count is the list size, null entries included, while only non-null
				// entries reach uplinks_DD.
				pup = upSize;
				Uplink up;

				for(int i=0; i<upSize; i++){
					
					up = (Uplink)pupList.get(i);
					if(up != null){
						
						String upLinkName = up.getName();
						
						if(upLinkName == null || upLinkName.trim().length() == 0){
							upLinkName = "N/A";
						} else {
							upLinkName = upLinkName.trim();
						}
						
						String upLinkType = up.getType();
						
						if(upLinkType == null || upLinkType.trim().length() == 0){
							upLinkType = "N/A";
						} else {
							upLinkType = upLinkType.trim();
						}
						
						String ssc_dd = upLinkName + " " + upLinkType;
						uplinks_DD.add(ssc_dd);
					}
				}
			}

			String vsKey = "PANVSwitchDetails:"+reportingName;

			List vsList = null; 
			vsList = (List)measureHashTable.get(vsKey);

			if(vsList != null && vsList.size() > 0){
				vsCnt = vsList.size();
				vs = vsCnt;
			}

			String mtKey = "PANMediaImageDetails:"+reportingName;

			List mtList = null; 
			mtList = (List)measureHashTable.get(mtKey);

			if(mtList != null && mtList.size() > 0){
				mImage_DD =   new ArrayList();
				int miSize = mtList.size();
				// As with uplinks, this count includes null entries.
				mtCnt = miSize;
				mt = mtCnt;
				MediaImage mImg;

				for(int i=0; i<miSize; i++){
					mImg = (MediaImage)mtList.get(i);

					if(mImg != null){

						String mImgDname = mImg.getDisplayName();
						if(mImgDname == null || mImgDname.trim().length() == 0){
							mImgDname = "N/A";
						}
						else{
							mImgDname = mImgDname.trim();
						}
						
						mImage_DD.add(mImgDname);
					}

				}

			}

			String macsKey = "PANMACsDetails:"+reportingName;

			List macsList = null; 
			macsList = (List)measureHashTable.get(macsKey);

			if(macsList != null && macsList.size() > 0){

				int macsSize = macsList.size();
				MacAddressRange mAd;

				for(int i=0; i<macsSize; i++){

					mAd = (MacAddressRange)macsList.get(i);

					if(mAd != null){
						// Only ranges with no LPAN name add to the MAC total. Example: a range of
						// 100 with no LPAN and a range of 50 with an LPAN give 100.
						String mnme = mAd.getLpanName();
						if(mnme == null){
							macs = macs+mAd.getCount();
						}
					}

				}

			}

			String wwnKey = "PANWWWNsDetails:"+reportingName;

			List wwnList = null; 
			wwnList = (List)measureHashTable.get(wwnKey);

			if(wwnList != null && wwnList.size() > 0){

				int wwnSize = wwnList.size();
				WwnRange mWwn;

				for(int i=0; i<wwnSize; i++){

					mWwn = (WwnRange)wwnList.get(i);

					if(mWwn != null){
						// Same rule as for MACs: only ranges with no LPAN name add their count.
						String mnme = mWwn.getLpanName();
						if(mnme == null){
							wwnn = wwnn+mWwn.getCount();
						}
					}

				}

			}

			String vlansKey = "PANVLANsDetails:"+reportingName;

			List vlansList = null; 
			vlansList = (List)measureHashTable.get(vlansKey);

			if(vlansList != null && vlansList.size() > 0){

				int vlanSize = vlansList.size();
				VlanRange mVlan;

				for(int i=0; i<vlanSize; i++){

					mVlan = (VlanRange)vlansList.get(i);

					if(mVlan != null){
						// VLAN ranges add their counts without any LPAN check.
						vlans = vlans+mVlan.getCount();
					}

				}

			}

			// Values are added in this order: nodes, pools, uplinks, vswitches, media images,
			// MACs, WWNs, VLANs. That makes eight values, the count set in the constructor.
			ArrayList visRes = new ArrayList();

			visRes.add(new Double(pns));
			visRes.add(new Double(pools));
			visRes.add(new Double(pup));
			visRes.add(new Double(vs));
			visRes.add(new Double(mt));
			visRes.add(new Double(macs));
			visRes.add(new Double(wwnn));
			visRes.add(new Double(vlans));

			addNewMeasure(visRes); 

		}
		catch(Exception e){
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, msg);
		}
	}

	public static void main(String args[]){
		PANResourceTest test = new PANResourceTest(args);

		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
