/*
 * Holds one snapshot of per-site monitoring settings. put copies in counts, category names and
 * info, site names, aliases and a port; get prints them to standard output, and the getters return
 * the stored arrays themselves. put must run before get or the category getters, because
 * categoryName and categoryInfo stay null until then.
 */
package unnamed;

class EgConfigTrans
{
        TransValues []transValues = null;
        int numWebSites;
        int monitorPeriod;
        long LastUpdatedTime;
        int  numCategories;
        int numAliasCount ;
        String []categoryName ;
        String []categoryInfo ;
        String webSitenames;
        
        /**
         * Fixed at six slots, so a numAliasCount above six makes put throw
         * ArrayIndexOutOfBoundsException.
         */
        public String []webSiteAlias = new String[6];
        long portNo;
	


	public EgConfigTrans()
        {
        }
	
	/**
	 * Priority is stored as LastUpdatedTime. The category arrays are reallocated to numCategories
	 * and filled one element at a time, so both input arrays must hold at least that many entries.
	 * Aliases are copied into the existing six-slot array.
	 */
	public void put(int numWebSites,
				int monitorPeriod,long Priority,
				int numCategories,int numAliasCount,
				String [] categoryName,String[]categoryInfo,
				String webSitenames,String[] webSiteAlias,long portNo )
	{
		this.categoryName = new String[numCategories];
		this.categoryInfo = new String[numCategories];
		this.numWebSites = numWebSites ;
		this.monitorPeriod =monitorPeriod ;
		this.LastUpdatedTime = Priority;
		this.numCategories = numCategories ;
		this.numAliasCount = numAliasCount;
                
                for(int i=0;i<this.numCategories;i++)
                {
                        this.categoryName[i] = categoryName[i];
                        this.categoryInfo[i] = categoryInfo[i];
                }
		
		this.webSitenames = webSitenames;
                for(int i=0;i<this.numAliasCount ;i++)
                {
                        this.webSiteAlias[i] = webSiteAlias[i];
                }
		
                this.portNo = portNo;
	}
        
         /**
          * Prints the counts on one comma-separated line, then each category as name >>>> info,
          * the site names, each alias and the port.
          */
         public void get()
	{
              System.out.println(numWebSites + "," + monitorPeriod + "," + LastUpdatedTime + "," +numCategories + "," + numAliasCount);
              
              for(int i=0;i<this.numCategories;i++)
              System.out.println(categoryName[i] + "   >>>>    " + categoryInfo[i]);
              System.out.println(webSitenames);
              for(int i=0;i<this.numAliasCount;i++)
              System.out.println(webSiteAlias[i]);
              System.out.println(portNo);
	}
        public String[] getWebSiteAlias()
        {
           return this.webSiteAlias;
       }
        public String[] getCategoryInfo()
        {
            return this.categoryInfo ;
        }
        public String[] getCategoryName()
        {
            return this.categoryName ;
        }
        public long getPort()
        {
            return this.portNo ;
        }
        public int getCategorycount()
        {
            return this.numCategories ;
        }

}
