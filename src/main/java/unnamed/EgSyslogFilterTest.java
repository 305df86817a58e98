/*
 * Counts new syslog lines that pass configured rules and filters, one measure per key, plus a
 * "Total" measure that sums them. The constructor parses "^#^"-separated "key=value" options,
 * whose values are "|"-separated lists, into six maps. computeMeasures passes those maps and the
 * new lines to filter. Keys seen in earlier rounds but absent now are published as 0 through
 * allEntries, which persists across calls. getDDContents hands the latest result map to the
 * diagnosis class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgSyslogFilterTest extends EgSysLogBase {

   private Hashtable measuresMap; //measures
   private ArrayList allEntries;  //All the active entries
   private ArrayList missingEntries; //the list of entries missing from the current list of entries
   private ArrayList currentEntries;
   /**
    * Running sum for the "Total" measure; it is reset at the start of each computeMeasures call.
    */
   private int count = 0;
   String ruleName = null;
   String rule = null;
   ArrayList ruleList = null;
	/**
	 * Separates the entries inside each option value; myTokenizer matches it literally.
	 */
	private String del= "^#^";
	private String position;

	private ArrayList allRuleList = new ArrayList();
	private ArrayList indexPosition = new ArrayList();
	/**
	 * Maps a rule key to its "|"-separated pattern list; parseEachRule fills it.
	 */
	private Hashtable ruleStringMap = new Hashtable();
	/**
	 * Maps a rule key to its logic expression with "+" for "or" and "*" for "and"; parseEquation
	 * fills it.
	 */
	private Hashtable rulePositionMap = new Hashtable();
	private Hashtable allFacilityMap = new Hashtable();
	private Hashtable filterHostMap = new Hashtable();
	private Hashtable levelMap = new Hashtable();
	private Hashtable excludeMap = new Hashtable();

    public EgSyslogFilterTest( String[] args)
   {

      super( args );
      dd = true;
      fixedTestPeriod = true;
      allEntries = new ArrayList();
	  	String facility = "";
	  	String host = "";
	  	String level = "";
	  	String excludePattern = "";
      // An option whose value is missing is skipped, and unknown arguments are ignored.
      // "-rule_name", "-filter_logic" and "-facility" must match case exactly; the others ignore
      // case.
      for ( int i = 0; i < args.length; i++ ) {
          if ( args[i].equals( "-rule_name" ) && i+1 < args.length) {

               rule = new String ( args[++i]);
          }else	if (args[i].equals( "-filter_logic" ) && i+1 < args.length) {

               position = new String (args[++i]);
        }else if (args[i].equals( "-facility" ) && i+1 < args.length) {
			facility = new String (args[++i]);
       	}else if (args[i].equalsIgnoreCase( "-filter_host" ) && i+1 < args.length) {
			host = new String(args[++i]);
		}else if (args[i].equalsIgnoreCase("-level")&&i+1<args.length){
			level = new String(args[++i]);
		}else if (args[i].equalsIgnoreCase("-exclude_Patterns")&&i+1<args.length){
			excludePattern = new String(args[++i]);
		}

	}
	 // An absent option leaves its string null or empty, and myTokenizer turns it into an empty
	 // list, so the matching map stays empty.
	 allRuleList= myTokenizer(rule,del);
	 parseEachRule(allRuleList);
	 indexPosition = myTokenizer(position,del);
	 parseEquation(indexPosition);
	 parseFacility(facility,del);
	 parseHost(host,del);
	 parseLevel(level,del);
	 parseExcludePattern(excludePattern,del);
     setMeasureCount(1);
   }


/**
 * An entry without "=" (including an empty entry) is skipped.
 */
private void parseExcludePattern(String excludePattern,String del){
	ArrayList excludePatternList = null;
	ArrayList allExcludePatternlist = myTokenizer(excludePattern,del);
	for (int i=0;i<allExcludePatternlist.size();i++){
		String tempStr = (String)allExcludePatternlist.get(i);
		int index = tempStr.indexOf("=");
		// Skipping here, instead of throwing, lets the remaining entries still be parsed.
		if (index==-1) continue;
		String key = tempStr.substring(0,index);
		String value = tempStr.substring(index+1);
		excludePatternList = new ArrayList();
		excludePatternList =  myTokenizer(value,"|");
		// A repeated key replaces the earlier pattern list.
		excludeMap.put(key,excludePatternList);
	}
}

/**
 * Scans left to right and replaces non-overlapping occurrences of oldVal; text after the last
 * match is appended unchanged.
 */
private String replace(String fieldStr,String oldVal,String newVal){
		int ii;
		StringBuffer tempStr = new StringBuffer();
		while (fieldStr.indexOf(oldVal) > -1) {
			ii = fieldStr.indexOf(oldVal);
			tempStr.append(fieldStr.substring(0, ii) + newVal);
			fieldStr = fieldStr.substring(ii + oldVal.length(), fieldStr.length());
		}
		if (fieldStr.length() > 0) {
			tempStr.append(fieldStr);
		}
		return tempStr.toString();
}



 private void parseLevel(String level,String del){
try{

	ArrayList levelList = null;
	ArrayList alllevelList = myTokenizer(level,del);
	for (int i=0;i<alllevelList.size();i++){
	    String tempStr = (String)alllevelList.get(i);
		int index = tempStr.indexOf("=");
		// For an entry without "=", index is -1 and substring throws; the catch prints the trace
		// and no later level entries are stored.
		String key = tempStr.substring(0,index);
		String value = tempStr.substring(index+1);

		levelList = new ArrayList();
		levelList =  myTokenizer(value,"|");
		levelMap.put(key,levelList);
	}
 }catch(Exception e){
  e.printStackTrace();
}
}

	private void parseHost(String filterHost,String del){
		try{
		ArrayList hostList = null;
		ArrayList allhostList = myTokenizer(filterHost,del);
		for (int i=0;i<allhostList.size();i++){
		   String tempStr = (String)allhostList.get(i);
		   int index = tempStr.indexOf("=");
		   // For an entry without "=", substring throws and the remaining host entries are not
		   // stored.
		   String key = tempStr.substring(0,index);
		   String value = tempStr.substring(index+1);

		   hostList = new ArrayList();
		   hostList =  myTokenizer(value,"|");
		   filterHostMap.put(key,hostList);
		}
		}catch(Exception e){
		 e.printStackTrace();
		}
	}

	private void parseFacility(String allFacility,String del){
		try{

		ArrayList facilityList = null;
		ArrayList allAllFacilityList = myTokenizer(allFacility,del);
		for (int i=0;i<allAllFacilityList.size();i++){
		 String tempStr = (String)allAllFacilityList.get(i);
		 int index = tempStr.indexOf("=");
		 // For an entry without "=", substring throws and the remaining facility entries are not
		 // stored.
		 String key = tempStr.substring(0,index);
		 String value = tempStr.substring(index+1);
		 facilityList = new ArrayList();
		 facilityList =  myTokenizer(value,"|");
		 allFacilityMap.put(key,facilityList);
		}
		}catch(Exception e){
		e.printStackTrace();
	 	}
	}

	private void parseEquation(ArrayList indexPosition){
		try{
			String key="",value="";
				for (int i=0;i<indexPosition.size();i++){
		 			String tempStr =(String)indexPosition.get(i);
		 			// Blank entries, such as the one after a trailing "^#^", are skipped.
		 			if (tempStr!=null && !tempStr.equals("")){
						int index = tempStr.indexOf("=");
						if (index!=-1){
		 					key = tempStr.substring(0,index);
		 					value = tempStr.substring(index+1);
		 					// Only the value is rewritten, so the key still matches the rule keys.
		 					value = replace(replace(value,"or","+"),"and","*");
		 					// Example: the entry "r9=r1 and r2" maps "r9" to "r1 * r2".
		 					rulePositionMap.put(key,value);
						}
	 				}
	 			}
  		}catch(Exception e){
		   e.printStackTrace();
		}
 }

 private static ArrayList myTokenizer(String str,String del){
		// Null or empty input gives an empty list.
		if (str==null || str.length()==0)
		return new ArrayList();
	  ArrayList list= new ArrayList();
	  StringTokenizer multiTokenizer=null;
	  int i = str.indexOf(del);
	  int p =0;
	  // Walks the string from one delimiter position to the next; "a ^#^ b" yields ["a", "b"]
	  // after trimming, and a trailing delimiter adds a final empty item.
	  while (i>=0){
			 list.add(str.substring(p,i).trim());
			 p = i+del.length();
			 i = str.indexOf(del,p);
	  }
	  list.add(str.substring(p).trim());
	  return list;

	  }

  private void parseEachRule(ArrayList allRuleList){
		 for (int i=0;i<allRuleList.size();i++){
	  		 String rule = (String)allRuleList.get(i);
			 // Empty items and items without "=" are skipped, and a repeated key keeps its last
			 // pattern list.
			 if (rule!=null && !rule.equals("")){
				int index = rule.indexOf("=");
				if (index!=-1){
	  		      String key = rule.substring(0,index);
	  		      String value = rule.substring(index+1);
				  ArrayList r = new ArrayList();
				  r= myTokenizer(value,"|");
	  		      ruleStringMap.put(key,r);
				}
			}
	  }
	}

  /**
    * Implementation of computeMeasures of EgTest.
    * <P>
    *
    *
    * @param currentData not used by this test
    *
    * @see EgTest#computeMeasures
    */

    @Override
    public void computeMeasures(Hashtable currentData) {

	  try {

	 		computeNow();
			// count is a field, so without this reset the Total would keep growing across rounds.
			count = 0;
			// Each value in the result is a list whose element 0 is an Integer count.
			this.measuresMap = filter(getNewLines(),3,this.rulePositionMap, this.allFacilityMap,this.filterHostMap,this.levelMap,this.ruleStringMap,this.excludeMap);
			Enumeration enu = this.measuresMap.keys();
			this.currentEntries = new ArrayList();
			while(enu.hasMoreElements()){
				String key = (String)enu.nextElement();
				currentEntries.add(key);
				ArrayList m = new ArrayList();
				int count1 = 0;
				count1 = ((Integer)((ArrayList)measuresMap.get(key)).get(0)).intValue();
				// Example: keys with counts 2 and 5 give a Total of 7.
				this.count +=count1;
			 	m.add(new Double(count1));
				addNewMeasure(key,m);
			}
			// Example: allEntries [A, B] with this round's keys [B, C] gives missingEntries [A]
			// and allEntries [A, B, C], so A is published as 0.
			missingEntries = new ArrayList();
			if (this.currentEntries == null || this.currentEntries.size() == 0){
				// With no keys this round, every known key is published as 0, and missingEntries
				// shares the allEntries list.
				missingEntries = allEntries;
			}else{
		  		String key;
				if (this.allEntries == null || this.allEntries.size() == 0){
		  			// First round with keys: allEntries takes this round's list, so nothing is
		  			// missing yet.
		  			allEntries = this.currentEntries;
			  	}else{
					for (int i = 0; i < this.allEntries.size(); i++){
			  			key = (String)allEntries.get(i);
			  			if (this.currentEntries.contains(key) == false){
					  		missingEntries.add(key);
					  	}
			  		}
					for (int i = 0; i < this.currentEntries.size(); i++){
			  			key = (String)currentEntries.get(i);
			  			if (this.allEntries.contains(key) == false){
					   		allEntries.add(key);
						}
		  			}
				}
			}
		    String key;
			for (int i = 0; i < this.missingEntries.size(); i++){
			  	key = (String)missingEntries.get(i);
			    ArrayList m = new ArrayList();
				m.add(new Double(0));
			  	addNewMeasure(key,m);
			}
			// Missing keys add 0 to count, so the Total equals the sum of this round's counts; an
			// exception earlier in the try means no Total is published.
			ArrayList m = new ArrayList();
		  	m.add(new Double(count));
		  	addNewMeasure("Total",m);
	  	}catch (Exception e) {
	  		e.printStackTrace();
	  	}
	}
    public Hashtable getDDContents() {
		// Returns the map from the latest computeMeasures, which is null before the first call.
		if (dd)
	  		return measuresMap;
		else
	  		return null;
 	 }
 	/**
 	 * Only constructs the test, which parses the options; it computes no measures.
 	 */
 	public static void main(String args[]) {
		new EgSyslogFilterTest(args);
	 }
}
