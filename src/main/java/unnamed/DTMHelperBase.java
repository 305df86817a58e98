/*
 * Turns labelled, delimiter-separated text reports from a profiler into Hashtables and ArrayLists
 * of parsed values; the labels mark CLR categories such as threads, assemblies, classes,
 * exceptions and GC. storeRawData splits incoming text into timestamped category blocks and keeps,
 * per instance id, the newest block of each category, while GC blocks build up keyed by timestamp;
 * getLatestGcData and removeGcData filter those GC entries by time. processProfilerData later
 * reads one instance's stored table and sends each block to getDataList, getGcDetails or
 * parseTopClasses, which tokenize with myTokenizer, convert units and trim to a limit.
 * Object-graph text goes the same way through storeObjectGraphData and processObjectGraph, with
 * setClassName and changeToClassName mapping class ids to names. Static flags, date formats and
 * the lockstr monitor are shared by every instance, and concrete subclasses supply the two
 * child-thread methods.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgSorter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class DTMHelperBase {


	/**
	 * Read without a lock by isClrConfigEnabled; in this class it is written only through
	 * setClrEnabled, which holds lockstr.
	 */
	protected static boolean isClrEnabled=false;
	protected static boolean isDotNetBTMEnabled=false;
	public static boolean profilerFirstTimePerAgent=true;
	/**
	 * Monitor for setClrEnabled, storeRawData and storeObjectGraphData. Because it is built with
	 * new String, it is a distinct object and not the interned literal, so code elsewhere that
	 * locks on the same text does not contend with it.
	 */
	private static String lockstr=new String("ProfilerHelperBase");
	private static String iniSync=new String("DTMHelperIniFile");

	protected static int debugFlag=0;
	protected static boolean isThreadDebug=false;
	/**
	 * Converts parsed epoch milliseconds back into display text in convertToManagerTime.
	 */
	private static EgDateInfo dateInfo=new EgDateInfo();

	/**
	 * Full pattern with year and zone, used only by convertToManagerTime; getGcDetails builds its
	 * own local instance with the same pattern for GC start and end stamps.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS z");
	/**
	 * Static and shared by all instances. The pattern has no year, so parsed dates default to
	 * 1970, and the milliseconds from getDateInMilliSec only serve to order and subtract stamps
	 * written in this same format.
	 */
	private static SimpleDateFormat profilerDateFormat=new SimpleDateFormat("dd/MM  HH:mm:ss.SSS");                    // For parsing the DateTime string  dd/MM  HH:mm:ss.SSS

	// for GC time threshold 

	protected static final long gcCheckTime= 1* EgConfigInfo.msecPerHour;


	public static final String clrStartLabel="[CLR]";
	public static final String objGraphStartLabel="[OBJ]";

	/**
	 * Same text as the record separator storeRawData uses; it ends one timestamped record of
	 * category blocks.
	 */
	public static final String clrEndLabel="[CLRDATA_END]";
	/**
	 * Separates the category blocks inside one record. storeRawData splits on it, and
	 * getDataList's default in processProfilerData uses the same text.
	 */
	public static final String blockEnd="[BLOCKEND]";

	/**
	 * Each start/end pair brackets one category. storeRawData picks the category by the start
	 * label a block begins with, and processProfilerData and getDataList read the text between the
	 * two labels of a pair.
	 */
	public static final String threadStartLabel="[Thread_st]";
	public static final String threadEndLabel="[Thread_end]";

	public static final String moduleStartLabel = "[Mod_st]" ;
	public static final String moduleEndLabel   = "[Mod_end]" ;

	public static final String assemblyStartLabel = "[Asm_st]" ;
	public static final String assemblyEndLabel   = "[Asm_end]" ;

	public static final String failedClassStartLabel = "[FailedCls_st]" ;
	public static final String failedClassEndLabel   = "[FailedCls_end]" ;


	public static final String appdomainStartLabel = "[Appd_st]" ;
	public static final String appdomainEndLabel   = "[Appd_end]" ;

	public static final String appClassStartLabel = "[AppCls_st]" ;
	public static final String appClassEndLabel   = "[AppCls_end]" ;

	public static final String sysClassStartLabel = "[SysCls_st]" ;
	public static final String sysClassEndLabel   = "[SysCls_end]" ;                    // system classes

	public static final String topClassesStartLabel = "[Topcls_st]" ;
	public static final String topClassesEndLabel   = "[Topcls_end]" ;

	public static final String gcStartLabel = "[GC_st]" ;
	public static final String gcEndLabel   = "[GC_end]" ;

	public static final String exceptionStartLabel = "[Except_st]" ;
	public static final String exceptionEndLabel   = "[Except_end]" ;

	public static final String classMemoryStartLabel = "[ClsMem_st]" ;
	public static final String classMemoryEndLabel   = "[ClsMem_end]" ;


	public static final String configSeperator="@";
	public static final String endBlockLabel="@END_BLOCK@";


	public abstract void setChildThread(String name, String id, ChildThread foldedgraphthdgrph);

	public abstract ArrayList getConfigForChildThd(String firstLevelContextKey);

	/**
	 * Returns the flag without taking lockstr; writers go through setClrEnabled.
	 */
	public static boolean isClrConfigEnabled() {

		return isClrEnabled;

	}

	protected static void setClrEnabled(boolean s) {

		synchronized(lockstr){
			isClrEnabled=s;
		}
	}


	/**
	 * Returns {"GC" -> entries of storedGcData stamped strictly later than dataTimeStamp,
	 * "DateTime" -> the latest such stamp}. Example: with dataTimeStamp "05/03  10:00:00.000" and
	 * keys at 09:55 and 10:05 on the same day, only the 10:05 entry is kept, and DateTime becomes
	 * that key. Stamps are compared as milliseconds from getDateInMilliSec. If anything throws,
	 * the trace is printed and a possibly empty table is returned.
	 */
	protected Hashtable getLatestGcData(String dataTimeStamp, Hashtable storedGcData){

		Hashtable returnhash=new Hashtable();
		try{
			// getDateInMilliSec("") gives 0, so the first newer key always replaces this starting
			// value.
			String lastDate="";
			long latestDateInMilSec=getDateInMilliSec(dataTimeStamp);                             // new Date time in long format

			Hashtable returnGcHash=new Hashtable();
			Enumeration enmdate=storedGcData.keys();
			while(enmdate.hasMoreElements()){
				String date=(String)enmdate.nextElement();
				if((date == null) || (date.trim().length() == 0) )
					continue;
				long dateinMilsec=getDateInMilliSec(date);
				// Equal stamps are excluded; only entries strictly after the given stamp pass.
				if(latestDateInMilSec < dateinMilsec){

					// lastDate moves forward before the value check below, so a newer key whose
					// value is blank can still become the returned DateTime even though it is left
					// out of the GC table.
					if(getDateInMilliSec(lastDate) < dateinMilsec)
						lastDate=date;

					String gcValue=(String)storedGcData.get(date);
					if((gcValue == null) || (gcValue.trim().length() == 0) )
						continue;
					returnGcHash.put(date,gcValue.trim());
				}
			}

			String dateStamp=getString(dataTimeStamp);
			// getString maps null or blank to "-", so a missing stamp empties the GC table here.
			// DateTime is still returned, holding the latest key found.
			if( (dateStamp == null) || (dateStamp.equalsIgnoreCase("-")) )
				returnGcHash=new Hashtable();
			returnhash.put("GC",returnGcHash);
			returnhash.put("DateTime",lastDate);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnhash;
	}

	/**
	 * Keeps only GC entries stamped less than gcCheckTime (one hour) before now. Example: at 05/03
	 * 11:30, a key at 10:45 is 45 minutes old and kept, while one at 10:15 is 75 minutes old and
	 * dropped. Blank keys or values are skipped. A null or empty input gives a new empty table.
	 */
	protected Hashtable removeGcData(Hashtable lastgcHash)  {

		Hashtable returnGcHash=new Hashtable();

		if((lastgcHash == null) || (lastgcHash.size() == 0) )
			return returnGcHash;

		try{
			// Now is formatted and re-parsed with the same year-less pattern, so both sides of the
			// subtraction share the 1970-based scale of the stored keys.
			long currentMilliSec=getDateInMilliSec(profilerDateFormat.format(new Date()));
			Enumeration enmdate=lastgcHash.keys();
			while(enmdate.hasMoreElements()){
				String date=(String)enmdate.nextElement();
				if((date == null) || (date.trim().length() == 0) )
					continue;
				long oldTime=getDateInMilliSec(date);
				long diffInTime=currentMilliSec - oldTime;
				// A key that fails to parse yields 0, which makes the difference huge and drops
				// the entry. A key later than now gives a negative difference and is kept.
				if(diffInTime  < gcCheckTime ){
					String gcValue=(String)lastgcHash.get(date);
					if((gcValue == null) || (gcValue.trim().length() == 0) )
						continue;
					returnGcHash.put(date,gcValue.trim());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnGcHash;
	}

	/**
	 * Input is records separated by "[CLRDATA_END]", each made of "timestamp#@#" followed by
	 * blocks separated by "[BLOCKEND]". For each category the newest [timestamp, block] pair is
	 * kept, and GC blocks are added under their timestamp. The result is written into dataHash
	 * under fullInstAttrId, so the caller's table is changed and also returned. A null dataHash is
	 * replaced by a new table.
	 */
	protected Hashtable storeRawData(String fullInstAttrId, String data, Hashtable dataHash) {

		Hashtable returnHash=new Hashtable();
		if(dataHash == null) dataHash=new Hashtable();

		try{

			ArrayList exception=null;;
			ArrayList appClasses=null;;
			ArrayList sysClasses=null;;
			ArrayList appDomain=null;;
			ArrayList assembly=null;;
			ArrayList topClasses=null;;
			ArrayList module=null;;
			ArrayList thread=null;;
			ArrayList failedClass=null;;
			ArrayList classMemory=null;

			String dataSeperator="[CLRDATA_END]";
			String clrDatSep="#@#";

			Hashtable gcHash = null;

			// All reads and the final write-back of the per-instance table happen under lockstr,
			// so two calls for the same instance do not interleave their merges.
			synchronized(lockstr){

				// This is the stored per-instance table itself, not a copy. The category lists
				// inside it are copied by getCloneList, so the old lists stay unchanged until the
				// new ones are put back at the end.
				Hashtable cloneHash=(Hashtable)dataHash.get(fullInstAttrId);
				if(cloneHash == null)
					cloneHash=new Hashtable();

				gcHash = getCloneHash((Hashtable)cloneHash.get("GC"));
				exception=getCloneList( (ArrayList) cloneHash.get("Exception") );
				appClasses=getCloneList( (ArrayList) cloneHash.get("AppClasses") );
				sysClasses=getCloneList( (ArrayList) cloneHash.get("SysClasses") );
				appDomain=getCloneList( (ArrayList) cloneHash.get("AppDomain") );
				assembly=getCloneList( (ArrayList) cloneHash.get("Assembly") );
				topClasses=getCloneList( (ArrayList) cloneHash.get("TopClasses") );
				module=getCloneList( (ArrayList) cloneHash.get("Modules") );
				thread=getCloneList( (ArrayList) cloneHash.get("Threads") );
				failedClass=getCloneList( (ArrayList) cloneHash.get("FailedClasses") );
				classMemory=getCloneList( (ArrayList) cloneHash.get("ClassMemory") );
				ArrayList clrDataFinal=myTokenizer(data, dataSeperator);

				// With null or empty data, myTokenizer returns an empty list and dataHash comes
				// back unchanged. For non-empty data it always returns at least one token.
				if((clrDataFinal == null) || (clrDataFinal.size() == 0) ) 
					return dataHash;

				int clrCount= clrDataFinal.size();
				for(int i=0;i<clrCount;i++){
					String clrData=(String)clrDataFinal.get(i);
					if((clrData == null) || (clrData.trim().length() == 0) )
						continue;

					// Only the first "#@#" splits the stamp from the blocks. A record without it
					// is skipped whole.
					int index=clrData.indexOf(clrDatSep);
					if(index != -1){

						String dateTime=clrData.substring(0,index);
						String blockData=clrData.substring(index+clrDatSep.length());

						ArrayList blockDataFinal=myTokenizer(blockData, blockEnd);
						if((blockDataFinal == null) || (blockDataFinal.size() == 0) )
							continue;

						int blockCount=blockDataFinal.size();
						for(int j=0;j<blockCount;j++){

							String block=(String)blockDataFinal.get(j);
							if((block == null) || (block.trim().length() == 0) )
								continue;

							// Trimming first keeps leading whitespace from hiding the start label
							// in the startsWith tests below. A block that starts with no known
							// label is ignored.
							block=block.trim();

							// Each category keeps a single [timestamp, block] pair, and
							// getLatestDataList decides whether this block replaces the held one.
							if(block.startsWith(threadStartLabel))
								thread=getLatestDataList(dateTime,block,thread);

							else if(block.startsWith(appdomainStartLabel))
								appDomain=getLatestDataList(dateTime,block,appDomain);

							else if(block.startsWith(assemblyStartLabel))
								assembly=getLatestDataList(dateTime,block,assembly);

							else if(block.startsWith(moduleStartLabel))
								module=getLatestDataList(dateTime,block,module);

							else if(block.startsWith(appClassStartLabel))
								appClasses=getLatestDataList(dateTime,block,appClasses);

							else if(block.startsWith(sysClassStartLabel))
								sysClasses=getLatestDataList(dateTime,block,sysClasses);

							else if(block.startsWith(failedClassStartLabel))
								failedClass=getLatestDataList(dateTime,block,failedClass);

							else if(block.startsWith(classMemoryStartLabel))
								classMemory=getLatestDataList(dateTime,block,classMemory);

							else if(block.startsWith(exceptionStartLabel))
								exception=getLatestDataList(dateTime,block,exception);

							else if(block.startsWith(topClassesStartLabel))
								topClasses=getLatestDataList(dateTime,block,topClasses);

							else if(block.startsWith(gcStartLabel))
							{
								// Unlike the other categories, GC keeps every block keyed by its
								// timestamp. A second GC block with the same stamp in one call
								// replaces the first.
								if(gcHash == null)
									gcHash=new Hashtable();
								gcHash.put(dateTime,block);
							}
						}

					}
				}

				// Every category is written back even when unchanged. None of these values is
				// null, which matters because Hashtable.put rejects null values.
				cloneHash.put("GC",gcHash);
				cloneHash.put("Exception",exception);
				cloneHash.put("AppClasses",appClasses);
				cloneHash.put("SysClasses",sysClasses);
				cloneHash.put("AppDomain",appDomain);
				cloneHash.put("Assembly",assembly);
				cloneHash.put("TopClasses",topClasses);
				cloneHash.put("Modules",module);
				cloneHash.put("Threads",thread);
				cloneHash.put("FailedClasses",failedClass);
				cloneHash.put("ClassMemory",classMemory);
				dataHash.put(fullInstAttrId,cloneHash);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dataHash;
	}

	/**
	 * Returns a two-element list [timestamp, block] holding whichever of the new and old pairs is
	 * newer. A null stamp or a blank block keeps oldData. Stamps are compared as strings, so for
	 * "dd/MM  HH:mm:ss.SSS" the day digits decide first: "05/03 ..." beats "04/03 ...". An equal
	 * stamp lets the new block replace the old one.
	 */
	private ArrayList getLatestDataList(String newDateTime, String newData,ArrayList oldData) {

		ArrayList returnData=new ArrayList();
		if((newDateTime == null) || (newData == null) || (newData.trim().length() == 0) )
			return oldData;

		try{
			// An empty copy from getCloneList, or any list shorter than two, counts as no previous
			// data.
			if( (oldData== null) || (oldData.size() < 2) ){
				returnData.add(newDateTime);
				returnData.add(newData);
				return returnData;
			}
			String oldDateTime=(String)oldData.get(0);

			// If the held stamp is null, the old pair is kept whatever the new stamp is.
			if((oldDateTime != null) && 	( (newDateTime.compareTo(oldDateTime) > 0) || (newDateTime.compareTo(oldDateTime) == 0) ) ){  // if new date time is greater then old or equal store it
				returnData.add(newDateTime);
				returnData.add(newData);
			}
			else
				returnData=oldData;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Returns a shallow copy of objectGraphData in which fullInstAttrId maps to newObjGraphSB, but
	 * only when isLatestData accepts it; the caller's table is not modified. The builder itself is
	 * stored, not copied. If objectGraphData is null, the clone call throws, the trace is printed
	 * and an empty table is returned.
	 */
	protected Hashtable storeObjectGraphData(String fullInstAttrId,StringBuilder newObjGraphSB, Hashtable objectGraphData) {

		Hashtable returnHash=new Hashtable();
		try{

			returnHash=(Hashtable)objectGraphData.clone();
			String objEndLabel="[CLROBJ_END]";
			String dataSeperator=objEndLabel;

			// An empty or null new graph leaves the copy as it was.
			if( (newObjGraphSB == null) || (newObjGraphSB.length() == 0) )
				return returnHash;

			synchronized(lockstr){

				StringBuilder savedObjGraphSB = (StringBuilder) objectGraphData.get(fullInstAttrId);                       
				if(savedObjGraphSB == null) savedObjGraphSB=new StringBuilder();	
				// A missing saved entry is replaced by an empty builder, which isLatestData treats
				// as having no date, so the first graph for an instance is always accepted.
				boolean isLatest=isLatestData(newObjGraphSB,savedObjGraphSB);
				if(!isLatest)
					return returnHash;
				returnHash.put(fullInstAttrId,newObjGraphSB);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnHash;
	}

	/**
	 * Compares the text before the first "#@#" in each builder as a "dd/MM  HH:mm:ss.SSS" date. It
	 * returns true when the saved graph has no usable stamp, or when the new stamp is equal or
	 * later. It returns false when the new graph has no "#@#" or when either stamp fails to parse.
	 * Example: new "05/03  10:00:01.000#@#..." against saved "05/03  10:00:00.500#@#..." gives
	 * true.
	 */
	private boolean isLatestData(StringBuilder newObjGraphSB, StringBuilder savedObjGraphSB) {

		boolean returnBool=false;

		try{

			if( (savedObjGraphSB == null) 		|| 	(savedObjGraphSB.length() == 0)		||  (savedObjGraphSB.indexOf("#@#") == -1) )
				return true;
			if(  (newObjGraphSB == null) 		|| 	(newObjGraphSB.length() == 0 )		||  (newObjGraphSB.indexOf("#@#") == -1) ) 
				return false;

			String latestDate="";
			String oldDate="";

			int index=newObjGraphSB.indexOf("#@#");
			if(index > -1)
				latestDate=newObjGraphSB.substring(0,index);

			index=savedObjGraphSB.indexOf("#@#");
			if(index > -1)
				oldDate=savedObjGraphSB.substring(0,index);

			// A local formatter is built per call, so this parse does not touch the shared static
			// formatters.
			SimpleDateFormat sdf=new SimpleDateFormat("dd/MM  HH:mm:ss.SSS");
			Date oldDateObj=sdf.parse(oldDate);
			Date latestDateObj=sdf.parse(latestDate);

			if( (oldDateObj != null) && (latestDateObj != null ) && ( ( latestDateObj.compareTo(oldDateObj) > 0) || (latestDateObj.compareTo(oldDateObj) == 0)  ) )  // if latestDateObj greater then old or equal store it
				returnBool=true;
			else
				returnBool=false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnBool;
	}

	/**
	 * Parses top-class data: generation sections separated by "^~^", and optionally, after "#^#",
	 * an 8-value summary separated by "-*-". Each section is "gen&%&rows", with rows separated by
	 * "#@#" and fields by "&%&". Results go under "Gen"+gen, "Summary" and "ClassModuleHash".
	 * classModuleHash is filled in place, so the caller's table gains entries, and a null one is
	 * replaced by a new table.
	 */
	private Hashtable parseTopClasses(String data,int limit, Hashtable classModuleHash) {

		Hashtable returnHash=new Hashtable();
		if((data == null) || (data.trim().length() == 0) )  
			return returnHash;

		if(classModuleHash == null)
			classModuleHash=new Hashtable();

		String dataSeperator="^~^";

		String labelSeperatorForSummary="#^#";
		String clrDatSep="&%&";
		String blockSep="#@#";
		int index=-1;

		try{
			index=data.indexOf(labelSeperatorForSummary);
			if(index > -1)
			{
				String summary=data.substring(index+labelSeperatorForSummary.length());
				data=data.substring(0,index);
				ArrayList summaryData=myTokenizer(summary, "-*-");			

				ArrayList summaryFinal=null;
				// Fewer than eight summary values means the whole summary becomes eight zeros, not
				// a partial list.
				if( (summaryData == null) || (summaryData.size() < 8) ){

					summaryFinal=new ArrayList();
					for(int m=0;m<8;m++){
						summaryFinal.add(new Double(0));
					}

				}
				else{
					// Positions 0 and 7 are taken as plain numbers, with -5 when negative or
					// missing. Positions 1 to 6 go through convertBytesToMB, so "2097152" becomes
					// 2.0, and blank, "-" or "null" become -5.
					double allocObjects=getDoubleValueOfString((String)summaryData.get(0));
					double allocBytes=convertBytesToMB((String)summaryData.get(1));  // current MB
					double allocPk=convertBytesToMB((String)summaryData.get(2));
					double freedObj=convertBytesToMB((String)summaryData.get(3));		// current MB
					double freedBytes=convertBytesToMB((String)summaryData.get(4));		// current MB
					double freedPk=convertBytesToMB((String)summaryData.get(5));		// current MB
					double finalResidents=convertBytesToMB((String)summaryData.get(6));		// current MB
					double finalReservedMem=getDoubleValueOfString((String)summaryData.get(7));

					summaryFinal=new ArrayList();
					summaryFinal.add(new Double(allocObjects));
					summaryFinal.add(new Double(allocBytes));
					summaryFinal.add(new Double(allocPk));
					summaryFinal.add(new Double(freedObj));
					summaryFinal.add(new Double(freedBytes));
					summaryFinal.add(new Double(freedPk));
					summaryFinal.add(new Double(finalResidents));
					summaryFinal.add(new Double(finalReservedMem));
				}

				returnHash.put("Summary",summaryFinal);
			}

			ArrayList clrDataFinal=myTokenizer(data, dataSeperator);

			if((clrDataFinal == null) || (clrDataFinal.size() == 0) ) 
				return returnHash;

			int clrCount= clrDataFinal.size();
			for(int i=0;i<clrCount;i++){
				String clrData=(String)clrDataFinal.get(i);
				if((clrData == null) || (clrData.trim().length() == 0) )
					continue;
				clrData =clrData.trim();
				index=clrData.indexOf(clrDatSep);

				if(index != -1){

					// Only the first "&%&" separates the generation number. The rest of the
					// section is then split into rows on "#@#", and each row is split on "&%&"
					// again.
					String genNumber=clrData.substring(0,index);
					String blockData=clrData.substring(index+clrDatSep.length());

					ArrayList blockDataFinal=myTokenizer(blockData, blockSep);
					if((blockDataFinal == null) || (blockDataFinal.size() == 0) )
						continue;

					int blockCount=blockDataFinal.size();

					ArrayList sortedList=new ArrayList();
					for(int j=0;j<blockCount;j++){

						String block=(String)blockDataFinal.get(j);
						if((block == null) || (block.trim().length() == 0) )
							continue;

						ArrayList finalData=myTokenizer(block, clrDatSep);
						// Rows with fewer than five fields are dropped before any column is
						// rewritten.
						if((finalData == null) || (finalData.size() < 5) )
							continue;

						String className=getString( (String)finalData.get(0) );
						String classID=getString((String)finalData.get(1));							
						String moduleName=getString((String)finalData.get(2));
						String totalSize=getString((String)finalData.get(3));		// Bytes
						String totalSizeKB=getString((String)finalData.get(4));

						// The byte size is rewritten as KB rounded to 4 places. Example: "3072"
						// becomes "3.0" before formatting by round. A missing or negative size
						// becomes "-5.0".
						double allocMemFinal=convertBytesToKB(totalSize);
						if(allocMemFinal < 0)
							totalSize="-5.0";
						else
							totalSize=round(allocMemFinal,4)+"";
						finalData.set(3,totalSize);

						// The module name is split at its last dot. The part before the dot is
						// inserted at index 2, and the part after replaces the old name, which
						// shifts to index 3. Example: [C, 7, a.b.Mod, "3.0", ...] becomes [C, 7,
						// "a.b", "Mod", "3.0", ...]. With no dot, "-" is inserted and the whole
						// name moves to index 3.
						String parsedClassName = "-";
						int ind = moduleName.lastIndexOf(".");
						if(ind > -1){

							parsedClassName = moduleName.substring(0,ind);
							finalData.set(2,moduleName.substring(ind+1));
						}
						finalData.add(2,parsedClassName);
						sortedList.add(finalData);
					}

					EgSorter thdSorter=new EgSorter(sortedList,6);
					sortedList=(ArrayList)thdSorter.sort(5,"Double","desc");
					if(sortedList == null)
						sortedList=new ArrayList();

					// After sorting, only the first limit rows of each generation are kept, and
					// only those rows are entered in classModuleHash.
					int size=sortedList.size();
					if(size > limit)
						size=limit;

					ArrayList finalSortedData=new ArrayList();
					for(int k=0;k<size;k++)
					{
						ArrayList sortedData=(ArrayList)sortedList.get(k);
						finalSortedData.add(sortedData);
						String parsedModuleName = (String)sortedData.get(0);
						if( (parsedModuleName == null) || (parsedModuleName.trim().length() == 0) ) 
							parsedModuleName = "-";
						// Maps the row's element 1 (read as classID above) to element 0 (read as
						// className), with "-" for a blank value.
						classModuleHash.put((String)sortedData.get(1),parsedModuleName);
					}

					returnHash.put("Gen"+genNumber,finalSortedData);
				}
			}// end of for

		}// end of try
		catch (Exception e) {
			e.printStackTrace();
		}

		// Put even after an exception, so callers always find this key in the result.
		returnHash.put("ClassModuleHash",classModuleHash);

		return returnHash;
	}


	/**
	 * Builds display-ready data from one instance's stored table, the per-id value written by
	 * storeRawData. latestProcessedData is compared with each category's stamp. Threads,
	 * AppDomain, Assembly and Modules are parsed whatever their stamp. Exception, SysClasses,
	 * AppClasses, FailedClasses, TopClasses and ClassMemory are parsed only when strictly newer.
	 * GC is parsed only when currCpuTime is above zero. classModuleHash is filled in place by the
	 * class parsers.
	 */
	public Hashtable processProfilerData(Hashtable dataHash,long latestProcessedData,int threadLimit,int moduleLimit, int classLimit,boolean isDrillDown,Hashtable classModuleHash,Hashtable previousCPUTimeCtrlThread, double currCpuTime){

		Hashtable returnHash=new Hashtable(); 	

		try{

			String dataSeperator="[BLOCKEND]";
			String labelSeperatorForSummary="#^#";

			if((dataHash == null) || (dataHash.size() == 0) )
				return returnHash; 	

			Hashtable gcHash = getCloneHash((Hashtable)dataHash.get("GC"));
			ArrayList exception=getCloneList( (ArrayList) dataHash.get("Exception") );
			ArrayList appClasses=getCloneList( (ArrayList) dataHash.get("AppClasses") );
			ArrayList sysClasses=getCloneList( (ArrayList) dataHash.get("SysClasses") );
			ArrayList appDomain=getCloneList( (ArrayList) dataHash.get("AppDomain") );
			ArrayList assembly=getCloneList( (ArrayList) dataHash.get("Assembly") );
			ArrayList topClasses=getCloneList( (ArrayList) dataHash.get("TopClasses") );
			ArrayList module=getCloneList( (ArrayList) dataHash.get("Modules") );
			ArrayList thread=getCloneList( (ArrayList) dataHash.get("Threads") );
			ArrayList failedClass=getCloneList( (ArrayList) dataHash.get("FailedClasses") );
			ArrayList classMemory=getCloneList( (ArrayList) dataHash.get("ClassMemory") );

			// Not a running maximum: each newer category overwrites it, so it ends as the stamp of
			// the last newer category in the order below, or 0 if none was newer.
			long maxCurrentDateTimeLong=0;

			// A category is present only as a [timestamp, block] pair. Lists shorter than two,
			// including the empty copies getCloneList makes for absent keys, are skipped.
			if( (exception != null) && (exception.size() >= 2) ){
				double exceptCounter=0;
				long currentDate=getDateInMilliSec((String)exception.get(0));
				if(latestProcessedData < currentDate){
					maxCurrentDateTimeLong=currentDate;
					String exceptData=(String)exception.get(1);
					if(exceptData != null){
						// The count is the text between the exception labels. It is -5 when that
						// text is not a non-negative number, and 0 when the labels are missing or
						// out of order.
						int newIndex=exceptData.indexOf(exceptionStartLabel);
						int endIndex=exceptData.indexOf(exceptionEndLabel);
						if( (newIndex > -1 ) && (endIndex > -1 ) && (endIndex > newIndex ) )
							exceptCounter=getDoubleValueOfString(exceptData.substring(newIndex + exceptionStartLabel.length(),endIndex));
					}

					returnHash.put("CLRexception",new Double(exceptCounter));
				}
			}

			if((thread != null) && (thread.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)thread.get(0));
				if(latestProcessedData < currentDate){
					maxCurrentDateTimeLong=currentDate;
				}
				// Thread rows need five fields and are limited to threadLimit.
				// previousCPUTimeCtrlThread is read for every thread row inside getDataList, so it
				// must be non-null when thread rows exist.
				Hashtable threadData=getDataList("Threads", (String)thread.get(1), threadStartLabel, threadEndLabel, 5,labelSeperatorForSummary,threadLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);

				if(threadData != null ) {
					// CpuTimeHash holds each thread's current CPU figure under "name$#$id", for
					// the caller to pass back as previousCPUTimeCtrlThread on the next call.
					Hashtable cpuTimeHash=(Hashtable)threadData.get("CpuTimeHash");

					if(cpuTimeHash == null )
						cpuTimeHash= new Hashtable();

					returnHash.put("CpuTimeHash",cpuTimeHash);

					ArrayList threadDataFinal= (ArrayList) threadData.get("Data");
					if(threadDataFinal == null)
						threadDataFinal=new ArrayList();
					returnHash.put("Threads",threadDataFinal);
				}	
			}

			if((appDomain != null) && (appDomain.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)appDomain.get(0));
				if(latestProcessedData < currentDate){
					maxCurrentDateTimeLong=currentDate;
				}
				// AppDomain rows need one field and Assembly rows three, and both lists are capped
				// at 10 whatever limits the caller passed.
				Hashtable appDomainData=getDataList("AppDomains", (String)appDomain.get(1), appdomainStartLabel, appdomainEndLabel,1,labelSeperatorForSummary,10,isDrillDown, classModuleHash,previousCPUTimeCtrlThread, currCpuTime);

				ArrayList appDomainDataFinal=new ArrayList();
				if((appDomainData != null ) ) {
					appDomainDataFinal=(ArrayList)appDomainData.get("Data");
					if(appDomainDataFinal == null)
						appDomainDataFinal=new ArrayList();
				}
				returnHash.put("AppDomain",appDomainDataFinal);	
			}

			if((assembly != null) && (assembly.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)assembly.get(0));
				if(latestProcessedData < currentDate){
					maxCurrentDateTimeLong=currentDate;
				}
				Hashtable assemblyData=getDataList("Assembly", (String)assembly.get(1), assemblyStartLabel, assemblyEndLabel,3,labelSeperatorForSummary,10,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);

				ArrayList assemblyDataFinal=new ArrayList();
				if((assemblyData != null ) ) {
					assemblyDataFinal=(ArrayList)assemblyData.get("Data");
					if(assemblyDataFinal == null)
						assemblyDataFinal=new ArrayList();
				}
				returnHash.put("Assembly",assemblyDataFinal);
			}

			if((module != null) && (module.size() >= 2) )
			{

				long currentDate=getDateInMilliSec((String)module.get(0));
				if(latestProcessedData < currentDate){
					maxCurrentDateTimeLong=currentDate;
				}

				Hashtable moduleData=getDataList("Modules", (String)module.get(1), moduleStartLabel, moduleEndLabel,5,labelSeperatorForSummary,moduleLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);

				ArrayList moduleDataFinal=new ArrayList();
				if((moduleData != null ) ) {
					moduleDataFinal=(ArrayList)moduleData.get("Data");
					if(moduleDataFinal == null)
						moduleDataFinal=new ArrayList();
				}
				returnHash.put("Modules",moduleDataFinal);
			}

			if((sysClasses != null) && (sysClasses.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)sysClasses.get(0));
				if(latestProcessedData < currentDate)
				{
					maxCurrentDateTimeLong=currentDate;
					// System and application class blocks put their summary after "^~^" instead of
					// "#^#". getDataList then splits their rows on "#@#".
					Hashtable sysClassData=getDataList("SysClassDetails", (String)sysClasses.get(1), sysClassStartLabel, sysClassEndLabel, 5,"^~^",classLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);
					ArrayList sysClassDataFinal=new ArrayList();
					if((sysClassData != null ) ) {
						sysClassDataFinal=(ArrayList)sysClassData.get("Data");
						if(sysClassDataFinal == null)
							sysClassDataFinal=new ArrayList();
					}
					returnHash.put("SysClasses",sysClassDataFinal);
				}
			}

			if((appClasses != null) && (appClasses.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)appClasses.get(0));
				if(latestProcessedData < currentDate)
				{
					maxCurrentDateTimeLong=currentDate;
					Hashtable appClassData=getDataList("ClassDetails", (String)appClasses.get(1), appClassStartLabel, appClassEndLabel, 5,"^~^",classLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);

					ArrayList appClassDataFinal=new ArrayList();
					if((appClassData != null ) ) {
						appClassDataFinal=(ArrayList)appClassData.get("Data");
						if(appClassDataFinal == null)
							appClassDataFinal=new ArrayList();
					}
					returnHash.put("AppClasses",appClassDataFinal);
				}
			}

			if((failedClass != null) && (failedClass.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)failedClass.get(0));
				if(latestProcessedData < currentDate)
				{
					maxCurrentDateTimeLong=currentDate;
					Hashtable failedClassData=getDataList("FailedClass", (String)failedClass.get(1), failedClassStartLabel, failedClassEndLabel, 2,labelSeperatorForSummary,classLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);

					ArrayList failedClassDataFinal=new ArrayList();
					if((failedClassData != null ) ) {
						failedClassDataFinal=(ArrayList)failedClassData.get("Data");
						if(failedClassDataFinal == null)
							failedClassDataFinal=new ArrayList();
					}
					returnHash.put("FailedClasses",failedClassDataFinal);
				}
			}

			// Every stored GC block is merged, old and new alike, and removeGcData is what ages
			// them out. getGcDetails adds generation rows and times onto the table built so far.
			if((gcHash != null) && (gcHash.size() > 0)  && (currCpuTime > 0) ){

				Hashtable gcDataFinal = new Hashtable();
				Enumeration enmgc=gcHash.keys();
				while(enmgc.hasMoreElements()){
					String clrkey=(String)enmgc.nextElement();
					long currentDate = getDateInMilliSec(clrkey);

					String clrValue=(String)gcHash.get(clrkey);
					int newIndex=clrValue.indexOf(gcStartLabel);
					int endIndex=clrValue.indexOf(gcEndLabel);

					// A missing end label means the rest of the block is used, and the block is
					// reported as incomplete on stdout.
					if(endIndex == -1) {
						System.out.println("[DTMHelperBase] GC data is incomplete ="+clrValue);
						endIndex = clrValue.length() ;
					}

					if ((newIndex > -1) && (newIndex < endIndex) ) {

						gcDataFinal = getGcDetails(clrValue.substring(newIndex + gcStartLabel.length(), endIndex), (Hashtable)gcDataFinal.clone() );
					}
					else
						System.out.println("[DTMHelperBase] GC data is incomplete ="+clrValue);
				}

				returnHash.put("GC",gcDataFinal);
			}

			if((topClasses != null) && (topClasses.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)topClasses.get(0));
				if(latestProcessedData < currentDate)
				{
					maxCurrentDateTimeLong=currentDate;
					String topClass=(String)topClasses.get(1);
					int limitIndex=4;
					String labelSeperator="#^#";

					int newLabelIndex=topClass.indexOf(topClassesStartLabel);
					int endIndex=topClass.indexOf(topClassesEndLabel);
					if(endIndex == -1){
						System.out.println("[DTMHelperBase] Top Classes data is incomplete ="+topClass);
						endIndex = topClass.length();
					}
					Hashtable topClassesDataFinal=new Hashtable();
					if ((newLabelIndex > -1) && (newLabelIndex < endIndex) ) {

						// The summary separator inside the top-classes block is "#^#", which
						// parseTopClasses splits itself. The rows kept per generation are capped
						// by classLimit.
						topClassesDataFinal = parseTopClasses(topClass.substring(newLabelIndex + topClassesStartLabel.length(), endIndex),classLimit,classModuleHash);
					}
					else
						System.out.println("[DTMHelperBase] Top Classes data is incomplete ="+topClass);
					returnHash.put("TopClasses",topClassesDataFinal);
				}
			}

			if((classMemory != null) && (classMemory.size() >= 2) )
			{
				long currentDate=getDateInMilliSec((String)classMemory.get(0));
				if(latestProcessedData < currentDate)
				{
					maxCurrentDateTimeLong=currentDate;
					Hashtable classMemoryData=getDataList("ClassMemory", (String)classMemory.get(1), classMemoryStartLabel, classMemoryEndLabel, 5,labelSeperatorForSummary,classLimit,isDrillDown, classModuleHash,previousCPUTimeCtrlThread,currCpuTime);
					ArrayList classMemoryDataFinal=new ArrayList();
					if((classMemoryData != null ) ) {
						classMemoryDataFinal=(ArrayList)classMemoryData.get("Data");
						if(classMemoryDataFinal == null)
							classMemoryDataFinal=new ArrayList();
					}
					returnHash.put("ClassMemory",classMemoryDataFinal);
				}
			}

			// Always present in a normal return, as a Long. It is 0 when no category was newer
			// than latestProcessedData.
			returnHash.put("LastClrDataTimeStamp",new Long(maxCurrentDateTimeLong));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnHash; 	
	}

	/**
	 * Merges one GC block into a copy of previousData. Generations are separated by "^~^", and
	 * each is "gen-*-time-*-rows", with rows separated by "#@#" and fields by "&%&". Each row has
	 * a start and an end stamp in "dd/MM/yyyy HH:mm:ss.SSS z". "Gen"+gen maps to [total time,
	 * rows]. "TimeInGC" adds this call's span, from the earliest start to the latest end, to the
	 * previous value. "GC_EndTime" becomes this call's latest end. The caller's table is not
	 * modified.
	 */
	private Hashtable getGcDetails(String gcData, Hashtable previousData) {

		if(previousData == null) previousData=new Hashtable();

		Hashtable returnHash=(Hashtable)previousData.clone();
		if(returnHash == null) returnHash=new Hashtable();

		String dataSeperator="^~^";
		String clrDatSep="&%&";
		String blockSep="#@#";
		String sepGen="-*-";
		String dateFormat="dd/MM/yyyy HH:mm:ss.SSS z";

		long startTime=0;
		long endTime=0;



		try{
			ArrayList clrDataFinal=myTokenizer(gcData, dataSeperator);
			if((clrDataFinal == null) || (clrDataFinal.size() == 0) ) 
				return returnHash;

			int clrCount=clrDataFinal.size();
			long intervalTime=0;

			SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
			for(int i=0;i<clrCount;i++){

				String clrData=(String)clrDataFinal.get(i);
				if((clrData == null) || (clrData.trim().length() == 0) )
					continue;

				ArrayList genData=myTokenizer(clrData, sepGen);
				// A generation entry needs a number, a time and a row section. Any tokens after
				// the third are ignored.
				if((genData == null) || (genData.size() < 3 ) )
					continue;

				String genNumber=(String)genData.get(0);
				String timeTaken=(String)genData.get(1);
				ArrayList blockData=myTokenizer((String)genData.get(2), blockSep);
				if(blockData == null)
					blockData=new ArrayList();

				int size=blockData.size();
				ArrayList finalData=new ArrayList();

				for(int j=0;j<size;j++){

					String blockDatum=(String)blockData.get(j);
					if((blockDatum == null) || (blockDatum.trim().length() == 0) )
						continue;

					ArrayList blockDatumVector=myTokenizer(blockDatum, clrDatSep);
					if((blockDatumVector == null) || (blockDatumVector.size() < 4) )
						continue;
					// The row is kept before its stamps are parsed, so a row whose stamps fail to
					// parse is still listed but does not affect the span.
					finalData.add(blockDatumVector);

					try{

						String startDate=(String)blockDatumVector.get(0);
						String endDate=(String)blockDatumVector.get(1);
						long startDateInMilliSec=sdf.parse(startDate).getTime();
						long endDateInMilliSec=sdf.parse(endDate).getTime();

						// Example: rows from 10:00:00.000 to 10:00:00.050 and from 10:00:01.000 to
						// 10:00:01.020 give startTime 10:00:00.000 and endTime 10:00:01.020, an
						// interval of 1020 ms that includes the gap between them.
						if((startTime == 0) || (startTime > startDateInMilliSec) )
							startTime=startDateInMilliSec; 
						if((endTime < endDateInMilliSec))
							endTime=endDateInMilliSec;						
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}

				ArrayList newData = (ArrayList)returnHash.get("Gen"+genNumber);
				// An existing entry for the same generation gets its rows appended after the new
				// ones, and its time added. Example: a held "12.5" plus a new "7.5" gives "20.0".
				// A negative value on either side is left out of the sum.
				if((newData != null) && (newData.size() >= 2) ){

					String oldGenNumber=(String)newData.get(0);

					finalData.addAll((ArrayList)newData.get(1));

					double totalTimeTaken=0;
					double newGenSize=EgLangInfo.getDoubleValue(oldGenNumber);
					if( newGenSize >= 0 )
						totalTimeTaken=totalTimeTaken+newGenSize;
					double old_GenSize=EgLangInfo.getDoubleValue(timeTaken);
					if( old_GenSize >= 0 )
						totalTimeTaken=totalTimeTaken+old_GenSize;
					timeTaken=totalTimeTaken+"";

				}


				newData = new ArrayList();
				newData.add(timeTaken);
				newData.add(finalData);

				returnHash.put("Gen"+genNumber,newData);
			}

			// With no parseable row, both ends stay 0. TimeInGC then grows by 0 and GC_EndTime is
			// reset to 0.
			intervalTime=(endTime - startTime);

			Double timeInGC = (Double)returnHash.get("TimeInGC");
			double timeInGCDiff = intervalTime;
			if(timeInGC != null) {
				double oldTimeInGC = timeInGC;
				if(oldTimeInGC >= 0)
					timeInGCDiff += oldTimeInGC;
			}

			returnHash.put("TimeInGC",new Double(timeInGCDiff));
			returnHash.put("GC_EndTime",new Long(endTime));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnHash;
	}

	private  Hashtable getMemoryDetails(String data) {
		Hashtable returnHash=new Hashtable();

		return returnHash;
	}


	/**
	 * Parses one category block into {"Data" -> [summary values..., list of rows]}, with
	 * "CpuTimeHash" added for threads. Detail rows are separated by "^~^", or by "#@#" for class
	 * and class-memory lists. Fields are separated by "&%&", and rows with fewer than
	 * seperatedElements fields are skipped. The summary is the text after the first summary
	 * separator. On an exception, whatever was gathered is still returned under "Data".
	 */
	private Hashtable getDataList(String listName, String totalData, String threadStartLabel,
			String threadEndLabel,int seperatedElements, String labelSeperatorForSummary,int limit,boolean isDrillDown, Hashtable classModuleHash,Hashtable previousCPUTimeCtrlThread,double currCpuTime) {

		Hashtable returnHash=new Hashtable();
		ArrayList totalData1=new ArrayList();

		String clrDatSep="&%&";
		String dataSeperator="^~^";
		try{

			// indexOf matches both "ClassDetails" and "SysClassDetails", so both class lists use
			// "#@#" as their row separator.
			if ( (listName.indexOf("ClassDetails") > -1) || (listName.equalsIgnoreCase("ClassMemory"))  )
				dataSeperator="#@#";

			String summaryData=""; 
			// The summary runs from just after the first summary separator up to the end label. If
			// the end label is missing or comes earlier, the summary stays empty.
			int index=totalData.indexOf(labelSeperatorForSummary);
			if(index > -1){
				int startIndex=index + labelSeperatorForSummary.length();
				int endIndex=totalData.indexOf(threadEndLabel);
				if ( (startIndex > -1) && (endIndex > -1 ) && (endIndex > startIndex) )  
					summaryData=totalData.substring(startIndex,endIndex);

			}

			// Summary values always lead the Data list, so callers find the counts before the row
			// list. Example: for Assembly, "12#^#4096" yields 12.0 and 4096.0 ahead of the rows.
			ArrayList summaryValues1=getTotalCountValue(summaryData,listName,labelSeperatorForSummary,threadEndLabel);

			if(summaryValues1 != null)
				totalData1.addAll(summaryValues1);

			// The row text runs from after the start label to the first summary separator, or to
			// the end of the block if there is none. Without a start label before that point, the
			// whole block is kept and only trimmed.
			int newLabelIndex=totalData.indexOf(threadStartLabel);
			int endIndex=totalData.indexOf(labelSeperatorForSummary);
			if(endIndex == -1)                       // when there is no data and only summarydata like total count is present
			 endIndex = totalData.length() ;
			if ((newLabelIndex > -1) && (newLabelIndex < endIndex) ){
				totalData = totalData.substring(newLabelIndex + threadStartLabel.length(), endIndex);
			}

			totalData = totalData.trim();

			// Removing a leading separator avoids an empty first token from myTokenizer. Such a
			// token would be skipped anyway.
			if(totalData.startsWith(dataSeperator))
				totalData = totalData.substring(dataSeperator.length()) ;
			ArrayList totalDataFinal=myTokenizer(totalData, dataSeperator);

			// myTokenizer returns an empty list only for empty text, so a block with just a
			// summary returns the summary values alone.
			if((totalDataFinal == null) || (totalDataFinal.size() == 0) ){
				if(totalData1 != null ){
					returnHash.put("Data",totalData1);
				}
				return returnHash;
			}				

			int size=totalDataFinal.size();
			if(listName.equalsIgnoreCase("Threads"))
			{

				Hashtable cpuTimeHash=new Hashtable();
				ArrayList threadData=new ArrayList();   

				for(int i=0;i<size;i++)
				{
					String threadValue=(String)totalDataFinal.get(i);
					if((threadValue == null) || (threadValue.trim().length() == 0) )
						continue;

					ArrayList threadDataFinal=myTokenizer(threadValue, clrDatSep);
					if((threadDataFinal == null) || (threadDataFinal.size() < seperatedElements) )
						continue;

					double cpuTime = 0;
					double prevCpuTime = -5;
					double CPUTimePerCtrl = -5;

					String threadName=(String)threadDataFinal.get(0);
					String threaID=(String)threadDataFinal.get(1);

					// User, system and per-process times are divided by 1000 when non-negative and
					// written back as rounded strings. Negative values are kept as they are.
					double currUserTime =EgLangInfo.getDoubleValue( (String)threadDataFinal.get(2));
					if(currUserTime>=0)
						currUserTime=currUserTime/1000;

					threadDataFinal.set(2,round(currUserTime,3));
					double currSysTime = EgLangInfo.getDoubleValue( (String)threadDataFinal.get(3));
					if(currSysTime>=0){
						currSysTime=currSysTime/1000;
						cpuTime=cpuTime+currSysTime;
					}

					threadDataFinal.set(3,round(currSysTime,3));
					double perProcCPUTime = EgLangInfo.getDoubleValue( (String)threadDataFinal.get(4));

					if(perProcCPUTime>=0){
						perProcCPUTime=perProcCPUTime/1000;
						cpuTime=cpuTime+perProcCPUTime;

					}
					threadDataFinal.set(4,round(perProcCPUTime,4));

					// Appended after the five input fields, so for a five-field row the CPU total
					// sits at index 5 and the percentage string at index 6. The total is system
					// time plus per-process time, each counted only when non-negative.
					threadDataFinal.add(new Double(cpuTime));

					// Name and id together key the CPU total, so two threads that share a name
					// stay separate.
					String keyId=threadName +"$#$"+ threaID;

					cpuTimeHash.put(keyId,new Double(cpuTime));

					// A missing previous value comes back as -5 from getDoubleValue, and the
					// percentage below then stays -5.
					double prevCPUTime = getDoubleValue((Double)previousCPUTimeCtrlThread.get(keyId));

					if(prevCPUTime >=0 && cpuTime >=0)
						prevCpuTime=cpuTime-prevCPUTime;

					// Example: a CPU total of 3.0 against a previous 2.5, with currCpuTime 2.0,
					// gives (0.5 / 2.0) * 100 = 25.0. A drop below the previous total, or a
					// currCpuTime of zero or less, gives -5.
					if((currCpuTime > 0 ) &&  (prevCpuTime >=0 ))
						CPUTimePerCtrl = (prevCpuTime/currCpuTime)*100;

					if(CPUTimePerCtrl<0)
						CPUTimePerCtrl=-5;

					threadDataFinal.add(new String(CPUTimePerCtrl+""));

					threadData.add(threadDataFinal);
				}

				returnHash.put("CpuTimeHash",cpuTimeHash);

				EgSorter thdSorter=new EgSorter(threadData,6);               

				threadData=(ArrayList)thdSorter.sort(6,"Double","desc");
				if( (threadData != null) || (threadData.size() != 0) )
				{
					int threadSize=threadData.size();
					if(threadSize > limit)
						threadSize=limit;

					ArrayList totalThreadData=new ArrayList();
					for(int j=0;j<threadSize;j++)
					{
						totalThreadData.add((ArrayList)threadData.get(j));
					}

					totalData1.add(totalThreadData);
				}
				else
				{
					if(threadData != null )
						returnHash.put("Data",threadData);
					return returnHash;
				}
			}
			else if(listName.equalsIgnoreCase("ClassDetails") || listName.equalsIgnoreCase("SysClassDetails") )
			{

				ArrayList classDetails=new ArrayList();   

				for(int i=0;i<size;i++)
				{
					String threadValue=(String)totalDataFinal.get(i);
					if((threadValue == null) || (threadValue.trim().length() == 0) )
						continue;

					ArrayList threadDataFinal=myTokenizer(threadValue, clrDatSep);
					if((threadDataFinal == null) || (threadDataFinal.size() < seperatedElements) )
						continue;

					// The size field at index 3 becomes a KB Double, -5 when missing. After the
					// insert below it moves to index 4, where the loop after sorting rewrites it.
					String moduleData=(String)threadDataFinal.get(3);

					double moduleDatafinal=convertBytesToKB(moduleData);
					threadDataFinal.set(3,new Double(moduleDatafinal));

					String moduleName=(String)threadDataFinal.get(2);
					if((moduleName == null) || (moduleName.trim().length()==0) )
						moduleName="-";

					moduleName=moduleName.trim();

					String parsedClassName = "-";

					// Same last-dot split as in parseTopClasses: the part before the dot is
					// inserted at index 2, and the module part shifts to index 3.
					int ind = moduleName.lastIndexOf(".");
					if(ind > -1){

						parsedClassName = moduleName.substring(0,ind);
						threadDataFinal.set(2,moduleName.substring(ind+1));
					}
					threadDataFinal.add(2,parsedClassName);
					classDetails.add(threadDataFinal);
				}

				EgSorter thdSorter=new EgSorter(classDetails,6);

				classDetails=(ArrayList)thdSorter.sort(5,"Double","desc");
				if( (classDetails == null) && (classDetails.size() == 0) )
				{
					if(classDetails != null )
						returnHash.put("Data",classDetails);
					return returnHash;
				}
				else
				{
					int classSize=classDetails.size();
					if(classSize > limit)
						classSize=limit;
					ArrayList totalClassDetails=new ArrayList();
					for(int j=0;j<classSize;j++)
					{
						ArrayList classData=(ArrayList)classDetails.get(j);

						// The KB value becomes a 4-place string, and a negative value shows as
						// "0.0". Only rows within the limit are rewritten, so the rest keep their
						// Double.
						double avgAlloc=(Double)classData.get(4);
						String allocPk="0.0";
						if(avgAlloc >= 0)
							allocPk=round(avgAlloc,4);
						classData.set(4,allocPk);

						String moduleName=(String)classData.get(0);						

						if((moduleName == null) || (moduleName.trim().length() == 0) )
							moduleName="-";

						// Like parseTopClasses, this maps element 1 to element 0 of each kept row,
						// with "-" for blank, in the caller's classModuleHash.
						classModuleHash.put((String)classData.get(1),moduleName);
						totalClassDetails.add(classData);
					}

					totalData1.add(totalClassDetails);
				}
			}
			else if(listName.equalsIgnoreCase("ClassMemory") )
			{

				ArrayList classMemData=new ArrayList();   
				for(int i=0;i<size;i++)
				{
					String threadValue=(String)totalDataFinal.get(i);
					if((threadValue == null) || (threadValue.trim().length() == 0) )
						continue;

					ArrayList threadDataFinal=myTokenizer(threadValue, clrDatSep);
					if((threadDataFinal == null) || (threadDataFinal.size() < seperatedElements) )
						continue;

					// Field 0 is a class-type flag and becomes "System Class", "Application Class"
					// or "unknown" through getClassType.
					String className=getClassType((String)threadDataFinal.get(0));
					String moduleData=(String)threadDataFinal.get(2);
					String countValue=(String)threadDataFinal.get(3);

					// The byte field becomes KB as a 4-place string, with negatives clamped to 0.
					// The count becomes a Double, or -5 when missing or negative.
					double moduleDatafinal= convertBytesToKB(moduleData);
					if (moduleDatafinal < 0 )
						moduleDatafinal =0;
					moduleData= round(moduleDatafinal,4);

					double countDataFinal = getDoubleValueOfString(countValue);

					if( countDataFinal < 0)
						countDataFinal=-5;

					threadDataFinal.set(2,moduleData);
					threadDataFinal.set(0,className);
					threadDataFinal.set(3,new Double(countDataFinal));
					classMemData.add(threadDataFinal);
				}

				EgSorter thdSorter=new EgSorter(classMemData,5);
				classMemData=(ArrayList)thdSorter.sort(4,"Double","desc");
				if( (classMemData != null) || (classMemData.size() != 0) )
				{
					int classMemSize=classMemData.size();
					if(classMemSize > limit)
						classMemSize=limit;

					ArrayList totalClassMemoryData=new ArrayList();
					for(int j=0;j<classMemSize;j++)
					{
						
						ArrayList classMemDatum = (ArrayList)classMemData.get(j);

						if(classMemDatum != null)
							totalClassMemoryData.add(classMemDatum);
					}
					totalData1.add(totalClassMemoryData);
				}
				else
				{
					if(classMemData != null )
						returnHash.put("Data",classMemData);
					return returnHash;
				}	
			}

			else
			{
				// Here the limit is applied to the raw tokens before filtering, so blank or short
				// rows still use up slots. Example: with limit 10 and two bad tokens among the
				// first ten, only eight rows are returned.
				if(size > limit)
					size=limit;

				ArrayList finalclrdata=new ArrayList();
				for(int i=0;i<size;i++)
				{
					String threadValue=(String)totalDataFinal.get(i);
					if((threadValue == null) || (threadValue.trim().length() == 0) )
						continue;

					ArrayList threadDataFinal=myTokenizer(threadValue, clrDatSep);
					if((threadDataFinal == null) || (threadDataFinal.size() < seperatedElements) )
						continue;
					finalclrdata.add(threadDataFinal);
				}

				totalData1.add(finalclrdata);
			}
		}// end of try block
		catch (Exception e) {
			e.printStackTrace();
		}
		returnHash.put("Data",totalData1);
		return returnHash;
	}

	/**
	 * Turns summary text into numbers. For SysClassDetails and Assembly the text is
	 * "count<sep>size" and gives two values, each defaulting to -5. Example: "120#^#4096" for
	 * Assembly gives [120.0, 4096.0]. Every other list type gives a single value parsed from the
	 * whole text.
	 */
	private ArrayList getTotalCountValue(String  countData, String moduleType,String labelSeperatorForSummary, String threadEndLabel) {

		ArrayList returnArrayList=new ArrayList();

		try{

			if(moduleType.equalsIgnoreCase("SysClassDetails")){

				double totalClassCount = -5;
				double totalClassSize= -5;

				int ind=countData.indexOf(labelSeperatorForSummary);
				int countLength=countData.length();
				if( ind > -1){

					totalClassCount=EgLangInfo.getDoubleValue(countData.substring(0,ind).trim());
					int newIndex=ind +labelSeperatorForSummary.length();
					// The size is read only when the count part is non-empty and text follows the
					// separator. Otherwise it stays -5.
					if( (ind > 0)  && (newIndex < countLength) ){
						double classSize=EgLangInfo.getDoubleValue(countData.substring(newIndex).trim());
						totalClassSize=classSize;
					}
				}

				returnArrayList.add(new Double(totalClassCount));
				returnArrayList.add(new Double(totalClassSize));
			}

			else if(moduleType.equalsIgnoreCase("Assembly")){

				double totalClassCount = -5;
				double totalClassSize= -5;

				int index=countData.indexOf(labelSeperatorForSummary);
				int countLength=countData.length();

				if( (index>-1) && (countLength > -1) && ( index < countLength  ) ){

					String countVal=countData.substring(0,index);
					int newIndex=index +labelSeperatorForSummary.length();
					if( (index > 0)  && (newIndex < countLength) ){
						double classSize=EgLangInfo.getDoubleValue(countData.substring(newIndex).trim());
						totalClassSize=classSize;
					}
					totalClassCount=EgLangInfo.getDoubleValue(countVal.trim());
				}

				returnArrayList.add(new Double(totalClassCount));
				returnArrayList.add(new Double(totalClassSize));
			}

			else{

				double temp=EgLangInfo.getDoubleValue(countData);
				returnArrayList.add(new Double(temp));
			}					
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnArrayList;
	}

	/**
	 * Reads the graph's class section ([Cls_st]...[Cls_end]) and memory section
	 * ([Mem_st]...[Mem_end]). The output is "ObjectDetails" -> [trailer text, rows...]. Each row
	 * is [class name, KB string, count, class type, name from classIdNameHashFile, incremental
	 * path]. Names come from two tables: ids in this graph's class section, and the caller's
	 * classIdNameHashFile. The key is set only when at least one memory row has four fields.
	 */
	protected Hashtable processObjectGraph(StringBuilder objGraphSB,Hashtable classIdNameHashFile ){

		Hashtable returnObjGraphData= new Hashtable();

		try{

			if(objGraphSB == null)
				return returnObjGraphData;

			String clsLabelStart="[Cls_st]";
			String clsLabelEnd="[Cls_end]";

			String memLabelStart="[Mem_st]";
			String memLabelEnd="[Mem_end]"; 
			String dataSeperator="#^#";
			String dataSeperatorForClass="^~^";
			String clsMemSeperator="&%& ";

			int clsIndex=-1;
			int endClsIndex=-1;

			StringBuilder processObjGraphSB=new StringBuilder();

			clsIndex=objGraphSB.indexOf(clsLabelStart);
			endClsIndex=objGraphSB.indexOf(clsLabelEnd);

			Hashtable classIdNameHash=new Hashtable(); 

			// With a missing or misordered class label, the class section stays empty and every
			// class name resolves to "-".
			if( (clsIndex > -1)  && (endClsIndex > -1) && (endClsIndex > clsIndex) )
				processObjGraphSB=new StringBuilder(objGraphSB.substring(clsIndex + clsLabelStart.length(), endClsIndex));

			int newLabelIndex=objGraphSB.indexOf(memLabelStart);
			int endIndex=objGraphSB.indexOf(memLabelEnd);
			StringBuilder memoryDataSB=new  StringBuilder();
			StringBuilder classDataSB=new  StringBuilder();

			if ((newLabelIndex > -1) && (endIndex > -1) && (endIndex > newLabelIndex) ) {

				memoryDataSB = new   StringBuilder(objGraphSB.substring(newLabelIndex + memLabelStart.length(), endIndex));
			}

			// Only the text before "#^#" in the class section holds the "id&%&name" entries,
			// separated by "^~^".
			clsIndex = processObjGraphSB.indexOf(dataSeperator);
			if(clsIndex > -1){
				int newIndex = clsIndex+dataSeperator.length();
				classDataSB = new StringBuilder( processObjGraphSB.substring(newIndex));

				processObjGraphSB.delete(clsIndex,processObjGraphSB.length());
			}

			ArrayList clrDataFinal=myTokenizer(processObjGraphSB, dataSeperatorForClass);
			if(clrDataFinal == null)
				clrDataFinal=new ArrayList();

			StringTokenizer classNameTokenizer=null;
			int count1=clrDataFinal.size();
			for(int k=0;k<count1;k++)
			{
				String className=(String)clrDataFinal.get(k);
				if(className==null) continue;
				// StringTokenizer treats "&%&" as a set of delimiter characters, so any run of '&'
				// or '%' splits the entry. Only the first two tokens, id and name, are used.
				classNameTokenizer=new StringTokenizer(className,"&%&");

				if(classNameTokenizer.countTokens() <2)
					continue;
				String classID=classNameTokenizer.nextToken();
				classIdNameHash.put(classID,classNameTokenizer.nextToken());
			}

			if(classIdNameHashFile == null)
				classIdNameHashFile=new Hashtable();	
			// Memory text after "#^#" is kept whole and placed at index 0 of the output list,
			// ahead of the sorted rows.
			int newIndex = memoryDataSB.indexOf(dataSeperator);
			String dataSeperatorString="";
			if(newIndex > -1){
				dataSeperatorString=memoryDataSB.substring(newIndex+dataSeperator.length());
				memoryDataSB.delete(newIndex,memoryDataSB.length());
			}

			ArrayList classMemoryDataList=new ArrayList();
			String subDataSeperatorMemory="^~^";
			String rowSeperatorMemory="#_#";
			String newSepClsName="-*-";

			ArrayList classMemData=myTokenizer(memoryDataSB, subDataSeperatorMemory);
			if(classMemData == null)
				classMemData=new ArrayList();
			int size=classMemData.size();

			ArrayList clsMemVector=null;

			for(int i=0;i<size;i++)
			{
				String memoryDatum=(String)classMemData.get(i);
				if((memoryDatum == null) || (memoryDatum.trim().length() == 0) )
					continue;

				// Memory rows use "#_#" between fields: class id, bytes, instance count and type
				// flag. A "-*-" path may follow the type flag. Rows with fewer than four fields
				// are skipped.
				clsMemVector=myTokenizer(memoryDatum, rowSeperatorMemory);
				if(clsMemVector == null)
					clsMemVector=new ArrayList();


				if(clsMemVector.size() >=4 ){

					String classId=(String)clsMemVector.get(0);
					String memoryValue=(String)clsMemVector.get(1);

					String classCount=(String)clsMemVector.get(2);
					String jvmName=(String)clsMemVector.get(3);

					String objColClsName=(String)classIdNameHashFile.get(classId);
					if((objColClsName== null) || (objColClsName.trim().length()==0))
						objColClsName="-";

					// The incremental path keeps its leading "-*-", which setClassName relies on
					// when it splits nodes.
					int classTypeIndex = jvmName.indexOf(newSepClsName);
					String classNameIncr="";

					if(classTypeIndex > -1)
					{
						classNameIncr= jvmName.substring(classTypeIndex);
						jvmName= jvmName.substring(0,classTypeIndex);

					}

					String incrClassName;
					if( (classNameIncr != null) && (classNameIncr.length() >0) )
					{
						// The path's ids are resolved against this graph's class table, not
						// against classIdNameHashFile.
						incrClassName=setClassName(classNameIncr, classIdNameHash);
					}
					else
						incrClassName="";

					String classtypeLabel=getClassType(jvmName);

					String className=(String)classIdNameHash.get(classId);
					if((className== null) || (className.length()==0))
						className="-";

					// Bytes become KB rounded to 4 places. Example: "1536" becomes "1.5" before
					// formatting by round. Missing input gives -5 and so "-5.0".
					double memory=convertBytesToKB(memoryValue);

					String memFinal=round(memory,4);

					double classCountDouble= EgLangInfo.getDoubleValue(classCount);

					ArrayList classMemDatum=new ArrayList();
					classMemDatum.add(className);
					classMemDatum.add(memFinal);
					classMemDatum.add(new Double(classCountDouble));
					classMemDatum.add(classtypeLabel);
					classMemDatum.add(objColClsName);
					classMemDatum.add(incrClassName);

					classMemoryDataList.add(classMemDatum);
				}
			}// end of for

			if(classMemoryDataList.size() > 0 ){

				EgSorter classSorter=new EgSorter(classMemoryDataList,6);
				classMemoryDataList=(ArrayList)classSorter.sort(3,"Double","desc");
				if(classMemoryDataList == null)
					classMemoryDataList=new ArrayList();
				// The trailer is inserted after sorting so it stays first and is not ordered with
				// the rows.
				classMemoryDataList.add(0,dataSeperatorString);
				returnObjGraphData.put("ObjectDetails",classMemoryDataList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnObjGraphData;
	}

	/**
	 * Rebuilds a "-*-" separated path. The pieces of each node, split on "#!#", keep their text up
	 * to the first "#$#" or "~*~" marker, and the marked parts have their ids replaced with names
	 * by changeToClassName. Example: "-*-A#$#12,x~*~13,y" with 12->Foo and 13->Bar gives
	 * "-*-#!#A#$#Foo,x~*~Bar,y". A piece with neither marker is appended as it is, without "#!#".
	 */
	protected String setClassName(String  data, Hashtable classIdNameHashFile){

		String returnClassName="";

		try{					

			String newTab="#!#";

			String dataSeperatorForClass="-*-";

			String subDataSeperatorMemory=dataSeperatorForClass;

			// Input that starts with "-*-" yields an empty first token, which the blank check
			// below skips, so every node contributes exactly one "-*-".
			ArrayList data1=myTokenizer(data, dataSeperatorForClass);                  // obtaining each node                     

			if((data1== null) || (data1.size()==0 ) )
				return returnClassName ;

			int count1=data1.size();

			for(int k=0;k<count1;k++){

				String nodeLabel=(String)data1.get(k);
				if( (nodeLabel == null) || (nodeLabel.trim().length()==0) )
					continue;
				returnClassName=returnClassName+ subDataSeperatorMemory;

				ArrayList classNames=myTokenizer(nodeLabel, newTab);

				if( (classNames == null) || (classNames.size() == 0) )
					continue;

				int size1 = classNames.size() ;

				for(int m=0;m<size1;m++){

					String tempMyTab= (String)classNames.get(m);

					if((tempMyTab == null) || (tempMyTab.trim().length() == 0) )
						continue;

					String classValue="";	

					String classValue1="";	
					String classValue2="";

					String jvmNameSeperatorSquareBracket="#$#";
					String jvmNameSeperatorTriangleBracket="~*~";

					int firstIndex=tempMyTab.indexOf(jvmNameSeperatorSquareBracket);

					int secondIndex=tempMyTab.indexOf(jvmNameSeperatorTriangleBracket);

					// When both markers occur, the code expects "#$#" first: the square-bracket
					// part ends where the "~*~" part begins.
					if( (firstIndex > -1) && (secondIndex > -1)  ){

						returnClassName= returnClassName+ newTab +tempMyTab.substring(0,firstIndex);		

						classValue1=tempMyTab.substring(firstIndex,secondIndex);

						classValue2=tempMyTab.substring(secondIndex);

					}
					else if( (firstIndex == -1) && (secondIndex > -1)  ) {

						returnClassName= returnClassName+ newTab + tempMyTab.substring(0,secondIndex);		
						classValue2=tempMyTab.substring(secondIndex);
					}
					else if( (firstIndex > -1) && (secondIndex == -1)  ){

						returnClassName= returnClassName+ newTab + tempMyTab.substring(0,firstIndex);		
						classValue1=tempMyTab.substring(firstIndex);


					}
					else{                                         // (firstIndex == -1) && (secondIndex == -1) 

						  returnClassName =  returnClassName +tempMyTab  ;
						  continue;


					}            

					String className1=changeToClassName(classValue1,jvmNameSeperatorSquareBracket, classIdNameHashFile );

					String className2=changeToClassName(classValue2,jvmNameSeperatorTriangleBracket, classIdNameHashFile );
					classValue=className1 + className2;					

					returnClassName= returnClassName + classValue;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return returnClassName ;
	}



	/**
	 * Splits classValue on the separator and emits each non-empty token with the separator in
	 * front. In a token "id,rest", the id is replaced by its name from classIdNameHashFile,
	 * falling back to the id itself. Example: "#$#12,x" with 12->Foo gives "#$#Foo,x". A token
	 * without a comma is copied unchanged.
	 */
	protected String changeToClassName( String  classValue, String jvmNameSeperator, Hashtable classIdNameHashFile ){

		String returnString="";

		try{

			ArrayList data1=myTokenizer(classValue, jvmNameSeperator);         // obtaining node 

			if(data1==null || data1.size()==0 )
				return "";
			int count1=data1.size();

			for(int k=0;k<count1;k++){

				String nodeLabel=(String)data1.get(k);
				if( (nodeLabel == null) || (nodeLabel.length()==0) )
					continue;
				returnString= returnString+ jvmNameSeperator;
				int secondindex=nodeLabel.indexOf(",");
				if(secondindex == -1)
					returnString =  returnString + nodeLabel;
				else
				{
					String subString=nodeLabel.substring(0,secondindex);
					String subString2=nodeLabel.substring(secondindex+1);
					// A blank id becomes "-" and is reported on stdout. It then resolves to "-"
					// unless the table has an entry for "-".
					if( (subString == null) || (subString.trim().length() == 0) )
							{
							 subString="-";
							
								System.out.println("[] classId is NULL or empty !! data = " + nodeLabel); 
							}
							
				

					subString=subString.trim();    		
					
					
					String secondSubString=(String)classIdNameHashFile.get(subString);            // fetching the class name for the class id

					if((secondSubString == null) || (secondSubString.trim().length() == 0) )
								secondSubString=subString;	

			
					returnString =  returnString + 	secondSubString.trim() + "," + subString2	;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return   returnString ;                   
	}


	/**
	 * Keeps a running element-wise total of numeric lists for each EntityId, in a copy of
	 * previousSummaryHash. The first list for an id is stored as given. After that, non-negative
	 * values are added, and a negative value counts as 0 unless both sides hold the same negative
	 * value. Example: [10, -5, 3] followed by [4, -5, -5] gives [14, -5, 3].
	 */
	protected   Hashtable calculateSummary(String EntityId,ArrayList newObjInstData, Hashtable previousSummaryHash ) {

		if(previousSummaryHash==null) previousSummaryHash=new Hashtable();

		Hashtable returnHash=(Hashtable)previousSummaryHash.clone();
		if(returnHash==null) returnHash=new Hashtable();

		try{
			ArrayList previousObj=(ArrayList)returnHash.get(EntityId);

			if((previousObj == null) || (previousObj.size() == 0))
			{
				returnHash.put(EntityId,newObjInstData);
				return returnHash;	
			}

			ArrayList returnList=new ArrayList();
			// The previous list's length drives the loop. A shorter new list makes get throw, the
			// trace is printed, and this id keeps its previous totals in the returned copy.
			int size=previousObj.size();
			for(int i=0;i<size;i++)
			{
				double previousValue=(Double)previousObj.get(i);
				double currentValue=(Double)newObjInstData.get(i);

				double newValue=0.0;
				// keep the common negative marker when both values carry it
				if( (previousValue < 0) && (currentValue < 0) && (currentValue == previousValue) )
					newValue=currentValue;
				else
				{
					if(previousValue >= 0)
						newValue=newValue+previousValue;
					if(currentValue >= 0)
						newValue=newValue+currentValue;
				}
				returnList.add(new Double(newValue));
			}
			
			returnHash.put(EntityId,returnList);
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		return returnHash;
	}

	/**
	 * Turns element 3 of each row into a Double in place, so the caller's rows change, with -5 for
	 * negative or unparseable values. It then sorts with EgSorter and keeps at most limit rows.
	 * Rows with fewer than four elements are skipped. A null or empty input gives an empty list.
	 */
	public static ArrayList sortGcDDList(ArrayList array, int limit) {

		ArrayList gcBetweenTwoRuntimes = new ArrayList();

		if((array == null) || ( array.size() == 0) ) return gcBetweenTwoRuntimes;

		try {
			ArrayList gcSortedList = new ArrayList();
			int size=array.size();
			for(int i=0;i<size;i++ ){

				ArrayList data = (ArrayList) array.get(i);
				if((data == null) || (data.size() < 4)  )
					continue;
				double dataDoubleVal= getDoubleValueOfString((String)data.get(3));
				data.set(3,new Double(dataDoubleVal));
				gcSortedList.add(data);
			}


			EgSorter thdSorter=new EgSorter(gcSortedList,4);
			gcSortedList=(ArrayList)thdSorter.sort(4,"Double","desc");

			if((gcSortedList == null) || (gcSortedList.size() == 0) )
				return gcBetweenTwoRuntimes;

			int gcLength = gcSortedList.size();
			if(gcLength > limit)
				gcLength = limit;

			for(int j=0;j<gcLength;j++){
				gcBetweenTwoRuntimes.add((ArrayList)gcSortedList.get(j));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return gcBetweenTwoRuntimes;
	}

	/**
	 * Splits on the exact delimiter string, unlike StringTokenizer, and trims each token. Empty
	 * tokens are kept, so n delimiters always give n + 1 tokens. Example: "a^~^^~^b" gives ["a",
	 * "", "b"]. Null or empty input gives an empty list, and the result is never null. delim must
	 * be non-empty, since an empty delimiter makes indexOf return the same position forever.
	 */
	public static ArrayList myTokenizer(String str, String delim) {

		if( (str==null) || (str.length()==0) )
			return new ArrayList() ;

		ArrayList results1 = new ArrayList();

		int newLength = delim.length();
		int prevIndex=0;
		String tmpStr = null;

		int count = str.indexOf(delim);

		while(count >= 0)
		{
			tmpStr = str.substring(prevIndex,count).trim();
			results1.add(tmpStr);
			prevIndex = count+newLength ;
			count = str.indexOf(delim,prevIndex);
		}
		results1.add(str.substring(prevIndex).trim());
		return results1;
	}

	/**
	 * Same splitting rules as the String overload, applied to a StringBuilder without converting
	 * the whole builder to a String first.
	 */
	public static ArrayList myTokenizer(StringBuilder stringBuilder, String delim) {

		if( (stringBuilder==null) || (stringBuilder.length()==0)  )
			return new ArrayList();

		ArrayList results1 = new ArrayList();
		int newLength = delim.length();
		int start=0;
		String objectName=null;
		int index=stringBuilder.indexOf(delim);
		while (index >= 0) {

			objectName=stringBuilder.substring(start,index).trim();
			results1.add(objectName);
			start=index+newLength;
			index = stringBuilder.indexOf(delim,start);
		}

		results1.add(stringBuilder.substring(start).trim());
		return results1;
	}


	/**
	 * Null, blank, "-" or unparseable text all give 0, which callers treat as the oldest possible
	 * stamp. Parsing uses the shared year-less profilerDateFormat.
	 */
	protected long getDateInMilliSec(String dateVal){

		long returnDateInMilliSec=0;

		try{

			if( (dateVal == null) || (dateVal.trim().length() == 0) || (dateVal.trim().equalsIgnoreCase("-")) )
				return returnDateInMilliSec;

			Date oldDateObj=profilerDateFormat.parse(dateVal);

			returnDateInMilliSec=oldDateObj.getTime();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnDateInMilliSec ;
	}

	/**
	 * Divides bytes by 1048576. Example: "5242880" gives 5.0. Null, blank, "-", "null" or a parse
	 * error give -5. A negative parsed value is returned undivided.
	 */
	public static double convertBytesToMB(String totalSize){

		double totalSizeDouble = -5;

		try{

			if((totalSize == null) || (totalSize.trim().length() == 0) || (totalSize.trim().equals("-"))  || (totalSize.trim().equalsIgnoreCase("null"))   )
				return totalSizeDouble;
			totalSizeDouble=EgLangInfo.getDoubleValue(totalSize);
			if(totalSizeDouble >= 0)
				totalSizeDouble=totalSizeDouble/(1024*1024);
		}
		catch (Exception e) {
			totalSizeDouble=-5;
			e.printStackTrace();
		}

		return totalSizeDouble;
	}

	/**
	 * Divides bytes by 1024. Example: "2048" gives 2.0. Null, blank, "-" or a parse error give -5.
	 * Unlike convertBytesToMB, the text "null" is not checked here.
	 */
	public static double convertBytesToKB(String totalSize){

		double totalSizeDouble = -5;

		try{

			if((totalSize == null) || (totalSize.trim().length() == 0) || (totalSize.trim().equals("-"))  )
				return totalSizeDouble;
			totalSizeDouble=EgLangInfo.getDoubleValue(totalSize);
			if(totalSizeDouble >= 0)
				totalSizeDouble=totalSizeDouble/(1024);
		}
		catch (Exception e) {
			totalSizeDouble=-5;
			e.printStackTrace();
		}

		return totalSizeDouble;
	}

	public static int getIntegerValue(String val){

		int returnValue=0;

		try{
			
			// Any failure, including null or non-numeric text, leaves the result at 0.
			returnValue=Integer.parseInt(val);
		}
		catch (Exception e) {
		}

		return returnValue;
	}


	/**
	 * Returns the passed double value into double
	 * @param value the double value
	 * @return a double value
	 */
	public static  double getDoubleValue(Double value)
	{

		// Null and any negative value both come back as -5, while zero and positive values pass
		// through unchanged.
		double returnValue = -5;
		try
		{
			if(value != null)
				returnValue = value;

			if(returnValue < 0)
				returnValue=-5;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue ;
	}

	public static  double getDoubleValueOfString(String value)
	{

		// Null text and negative results give -5. The trimmed text is parsed by
		// EgLangInfo.getDoubleValue.
		double returnValue = -5;
		try
		{
			if(value != null) 
				returnValue = EgLangInfo.getDoubleValue(value.trim()); 	
			if(returnValue < 0)
				returnValue = -5;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue ;
	}

	protected static String getString(String value){
		// Null, blank or "null" in any case give "-". Any other value is returned trimmed.
		String returnValue="-";

		try{
			if( (value == null) || (value.trim().length() == 0) )
				return returnValue;

			returnValue=value.trim();
			if(returnValue.equalsIgnoreCase("null"))
				returnValue = "-" ;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue ;
	}

	/**
	 * Rounds half up with string building. Example: 2.34567 at 4 places plus 0.00005 gives
	 * 2.34572, integer part "2". The fraction 0.34572 plus 1 is 1.34572, times 10000 gives 13457,
	 * and dropping the leading "1" leaves "3457", so "2.3457". The added 1 keeps leading zeros:
	 * 0.05 at 2 places becomes "0.05". A non-blank result from EgDbInfo.formatValue is returned
	 * instead of the raw text.
	 */
	public String round(double val, int places){
		
		if(places<=0){
			// With zero or negative places, the value rounds half away from zero to an integer
			// string. Example: -2.5 gives "-3".
			int j=(int)(val+(val>0?0.5:-0.5));
			return j+"";
		}

		double factor=Math.pow(10,places);
		String tmp="";
		if(val<0){
			tmp+="-";
			val=-val;
		}

		val=val+(0.5*Math.pow(10,-places));
		long trunc=0;
		if(val>=1){
			trunc=(long)val;
			tmp+=trunc;
			val-=(double)trunc;
		} else{
			tmp+="0";
		}

		String decimals="";
		if(val>0d){
			val+=1d;
			decimals=""+(long)(val*factor);
			tmp+="."+decimals.substring(1);
		}
		String formatted=EgDbInfo.formatValue(tmp);
		if(formatted!=null && formatted.trim().length()!=0){
			return formatted;
		}
		return tmp;
	}

	/**
	 * Parses the full-date text with the shared sdf and turns the milliseconds into display text
	 * through dateInfo. Blank input gives "". On a parse failure or any other exception, the
	 * original text is returned unchanged.
	 */
	public static String convertToManagerTime(String logMonTime)
	{	

		String logManagerTime="";

		try{

			if( (logMonTime == null) || (logMonTime.trim().length() == 0) )
				return logManagerTime;

			long logDateInMilliSec=sdf.parse(logMonTime).getTime();

			logManagerTime=dateInfo.egetDate(logDateInMilliSec);
		}
		catch (ParseException pe) { 
			pe.printStackTrace();
			logManagerTime=logMonTime;
			
		}

		catch (Exception e) {
			e.printStackTrace();
			logManagerTime=logMonTime;
		}

		return logManagerTime;
	}

	public static String getGcInducedType(String flag){

		String gcType="-";
		try{

			if( (flag == null) || (flag.trim().length() == 0) )
				return gcType;

			flag=flag.trim();

			// "0" and "1" after trimming are the only mapped flags. Anything else, or blank input,
			// gives "-".
			if(flag.equals("0"))
				gcType="Default GC";
			else if(flag.equals("1"))
				gcType="Forced GC";

		} catch(Exception e){
			gcType="-";
			e.printStackTrace();
		}
		return gcType;
	}

	/**
	 * ArrayList.clone is shallow, so the copy shares its elements with the original while adding
	 * or replacing entries leaves the original alone. A null input gives a new empty list, so the
	 * result is never null.
	 */
	protected static ArrayList getCloneList(ArrayList listVal ) {

		ArrayList returnList= new ArrayList();

		try{
			if( listVal != null)
				returnList=(ArrayList)listVal.clone();

		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnList;
	}


	/**
	 * Shallow Hashtable copy with the same rules as getCloneList: values are shared, and null
	 * gives a new empty table.
	 */
	protected static Hashtable getCloneHash(Hashtable listVal ) {

		Hashtable returnHash= new Hashtable();

		try{
			if( listVal != null)
				returnHash=(Hashtable)listVal.clone();

		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnHash;
	}
	/**
	 * "0" maps to "System Class" and "1" to "Application Class", with case ignored. Null, blank or
	 * any other value gives "unknown".
	 */
	private String getClassType(String jvmName) {

		String className="unknown";

		try{
			if( (jvmName == null) || (jvmName.trim().length() == 0) )
				return className;

			if(jvmName.equalsIgnoreCase("0"))
				className="System Class";
			else if (jvmName.equalsIgnoreCase("1"))
				className="Application Class";
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return className;
	}

	public static void main(String img[]){
	}

}
