/*
 * Parses tilde-separated site records from getResult("SPOSiteTest") into per-site measure lists
 * and three detail-row maps, which SPOSiteTest_DD reads straight from the package-visible fields.
 * A "SpoSiteME~" record creates a site's twelve measures and its status row, plus a locked row
 * when it has a lock issue. An "ExtDD~" record adds one external-user row. An "ExtCount" record
 * replaces the last measure of a site already seen. After the loop each stored site goes to
 * addNewMeasure, and freeTest replaces all four maps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class SPOSiteTest extends SPOContentBase{

	/**
	 * Maps a site URL to its status row. This map, lockedDD and extUserDD are rebuilt on every
	 * computeMeasures call.
	 */
	HashMap statusDD = new HashMap();
	HashMap lockedDD = new HashMap();
	HashMap extUserDD= new HashMap();
	/**
	 * Maps a site URL to its twelve measures. It is not cleared in computeMeasures, so sites from
	 * earlier calls are reported again until freeTest.
	 */
	private HashMap siteMeasureCount = new HashMap();
	private String fldsep = new String("");

	/**
	 * fldsep starts empty, so it always takes its value from
	 * EgTesterInfo("agent").getDDSeparator1().
	 */
	public SPOSiteTest ( String[] input ) {
		super ( input );
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		if (fldsep.length() == 0){
			EgTesterInfo obj = new EgTesterInfo("agent");
			fldsep = obj.getDDSeparator1();
		}
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {

		String SiteUrl="";
		ArrayList measureArray;
		try
		{
			// Any exception below jumps to the catch and ends the whole loop, so later records are
			// skipped and no measures are added.
			statusDD = new HashMap();
	    	lockedDD = new HashMap();
	    	extUserDD= new HashMap();
			ArrayList SpoSiteLst = getResult("SPOSiteTest");
			if((SpoSiteLst != null) && (SpoSiteLst.size()>0))
			{
				for(int j=0;j<SpoSiteLst.size();j++)
				{
					String rawInfo = SpoSiteLst.get(j).toString().trim();
					String[] elemntsArr = myTokens(rawInfo,"~");
					// Only a record of exactly 16 fields counts as a site row; fields 6 to 12
					// default to 0 when empty.
					if ( elemntsArr.length == 16 && rawInfo.startsWith("SpoSiteME~"))
					{
						SiteUrl=elemntsArr[1].trim();
						double status = elemntsArr[2].trim().equalsIgnoreCase("Active")?1:0;
						String template = elemntsArr[3].trim();
						String title = elemntsArr[4].trim();
						String owner = elemntsArr[5].trim();
						double websCount= elemntsArr[6] != null && elemntsArr[6].length()>0 ? Double.parseDouble(elemntsArr[6].trim()):0;
						double storageQuota= elemntsArr[7] != null && elemntsArr[7].length()>0 ? Double.parseDouble(elemntsArr[7].trim()):0;
						double storageUsageCurr= elemntsArr[8] != null && elemntsArr[8].length()>0? Double.parseDouble(elemntsArr[8].trim()):0;
						double resrcUsageCurr=elemntsArr[9] != null && elemntsArr[9].length()>0 ?Double.parseDouble(elemntsArr[9].trim()):0;
						double resrcUsageAvg=elemntsArr[10] != null && elemntsArr[10].length()>0 ?Double.parseDouble(elemntsArr[10].trim()):0;
						double resrcQuota=elemntsArr[11] != null && elemntsArr[11].length()>0 ? Double.parseDouble(elemntsArr[11].trim()):0;
						double resrcQuotaWarnLevel=elemntsArr[12] != null && elemntsArr[12].length()>0 ?Double.parseDouble(elemntsArr[12].trim()):0;
						double lockState = elemntsArr[13].trim().equalsIgnoreCase("UnLock")?1:0;
						String lockIssue = elemntsArr[14].trim();
						double lastContntModifydDate=getDiffDate(elemntsArr[15].trim());
						
						// Nine columns: template, title and owner, then six empty ones. lockedDD
						// puts the lock issue in column four, and "-" means the site gets no lock
						// row.
						statusDD.put(SiteUrl,template + fldsep + title + fldsep + owner +  fldsep + fldsep + fldsep + fldsep + fldsep + fldsep);
						if(!lockIssue.equals("-"))
						{
							lockedDD.put(SiteUrl,fldsep + fldsep + fldsep + lockIssue + fldsep + fldsep + fldsep + fldsep + fldsep );
						}
						// Sizes are divided by 1024 before rounding; quota 2048 and usage 512 give
						// 2 and 0.5, so the percent is 0.5/2*100 = 25. Zero usage reports -5
						// instead.
						double rndStrgeQuota = roundTo(storageQuota/1024,2);
						double rndStrgeUsedCurr = roundTo(storageUsageCurr/1024,2);
						double storgePercent = 0;
						if (rndStrgeUsedCurr != 0){
							storgePercent = roundTo((rndStrgeUsedCurr/rndStrgeQuota)*100,2);
						}
						else {
							storgePercent = -5;
						}
						measureArray = new ArrayList();
						measureArray.add(new Double(status));
						measureArray.add(new Double(websCount));
						measureArray.add(new Double(rndStrgeQuota));
						measureArray.add(new Double(rndStrgeUsedCurr));
						measureArray.add(new Double(storgePercent));
						measureArray.add(new Double(resrcUsageCurr));
						measureArray.add(new Double(resrcUsageAvg));
						measureArray.add(new Double(resrcQuota));
						measureArray.add(new Double(resrcQuotaWarnLevel));
						measureArray.add(new Double(lockState));
						measureArray.add(new Double(lastContntModifydDate));
						// Placeholder for the external-user count; an ExtCount record for this URL
						// replaces it, but only if that record comes later in the list.
						measureArray.add(new Double(0));
						siteMeasureCount.put(SiteUrl,measureArray);
					}
					else if(elemntsArr.length == 8 && rawInfo.startsWith("ExtDD~"))
					{
						SiteUrl=elemntsArr[1].trim();
						String email = elemntsArr[2];
						String displayName = elemntsArr[3];
						String acceptedAs=elemntsArr[5];
						String whenCreated = elemntsArr[6];
						String invitedBy = elemntsArr[7];
						// Keeps the text after "#ext#@", which is six characters long, so
						// "a#ext#@host" becomes "host".
						invitedBy = (invitedBy.indexOf("#ext#@") > -1) ? invitedBy.substring(invitedBy.indexOf("#ext#@")+6) : invitedBy;
						// Nine columns: four empty ones, then display name, email, creation time,
						// inviter and field 5. Field 4 is not used.
						String ddLine = fldsep + fldsep + fldsep + fldsep + displayName + fldsep + email + fldsep + whenCreated + fldsep + invitedBy + fldsep + acceptedAs;
						if (extUserDD.containsKey(SiteUrl) )
						{
							ArrayList ddArray = (ArrayList)extUserDD.get(SiteUrl);
					    	ddArray.add(ddLine);
						}
						else 
						{
							ArrayList ddArray = new ArrayList();
							ddArray.add(ddLine);
							extUserDD.put(SiteUrl, ddArray);
						}
					}
					else if(rawInfo.startsWith("ExtCount"))
					{
						SiteUrl=elemntsArr[1].trim();
						Double extUserCount = new Double(elemntsArr[2].trim());
						measureArray=(ArrayList) siteMeasureCount.get(SiteUrl);
						if (measureArray != null)
						{
							// Drops the placeholder, or a count from an earlier ExtCount, and
							// appends the new count as the twelfth measure.
							measureArray.remove(measureArray.size()-1);
							measureArray.add(extUserCount);
						}
					}
				}
			}
			if (siteMeasureCount != null && siteMeasureCount.size() > 0){
				Set keySet = siteMeasureCount.keySet();
				Iterator keySetIterator = keySet.iterator();
				while(keySetIterator.hasNext())
				{
					String info = keySetIterator.next().toString();
					ArrayList measures = (ArrayList)siteMeasureCount.get(info);
					addNewMeasure(info,measures);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSiteTest -- " + e); 
		}
		
	}

    @Override
    public void freeTest(){
    	statusDD = new HashMap();
    	lockedDD = new HashMap();
    	extUserDD= new HashMap();
    	siteMeasureCount = new HashMap();
    }
}
