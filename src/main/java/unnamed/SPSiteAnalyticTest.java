package unnamed;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Page view analytics of the SharePoint sites, from the SharePoint usage database, as
 * SPWebAppAnalyticTest reads them: one descriptor per site URL. ddUrlMap tells the detailed
 * diagnosis (SPSiteAnalyticTest_DD) under which key of the detail maps the rows of a descriptor
 * are kept.
 */
public class SPSiteAnalyticTest extends SPWebAppAnalyticTest
{
	public HashMap ddUrlMap = new HashMap();

	public SPSiteAnalyticTest(String[] parms)
	{
		super(parms);
	}

	public void computeMeasures(Hashtable h)
	{
		super.computeMeasures(h);
		HashMap urlMap = new HashMap();
		HashMap[] ddMaps = { Tolerating_page_views_DD, Frustrated_page_views_DD, Unique_users_DD, Unique_visitors_DD,
			Unique_destinations_DD, Unique_browsers_DD, Unique_referrers_DD, errors_400_DD, errors_500_DD };
		for (int i = 0; i < ddMaps.length; i++) {
			if (ddMaps[i] == null) {
				continue;
			}
			Iterator it = ddMaps[i].keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (key != null) {
					urlMap.put(key.toString(), key);
				}
			}
		}
		ddUrlMap = urlMap;
	}

	public void freeTest()
	{
		super.freeTest();
		ddUrlMap = new HashMap();
	}

	public static void main(String[] args)
	{
		new SPSiteAnalyticTest(args).computeMeasures(new Hashtable());
	}
}
