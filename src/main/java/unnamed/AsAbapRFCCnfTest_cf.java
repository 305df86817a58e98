/*
 * Reads the RFC destination table RFCDES and turns each destination's type code and
 * comma-separated option string into one row of display values. It then adds creation and change
 * details from RFCATTRIB and adds one measure per destination. Rows are first built in a table
 * keyed by destination; the attribute values are inserted after the type name afterwards. Each run
 * that reaches the final loop replaces previousValTbl with its rows, and a run whose RFCDES read
 * gives no rows re-adds those stored rows instead. The main method runs the same path with adding
 * switched off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * To monitor the RFC Destinations from System Master Data.
 */
public class AsAbapRFCCnfTest_cf extends AsAbapTblBase {
	/*
	 * This tbl is used to maintain previous values, for say, if unable to login to the
	 * SAP system.
	 */
	Hashtable previousValTbl = new Hashtable();
	/**
	 * Maps a one-character RFCTYPE code to its description; a code not in the map is shown as "-".
	 */
	Hashtable rfcTyMapTbl=null;
	EgDateInfo eGdate = new EgDateInfo();
/**
 * Constructor
 *
 */

	public AsAbapRFCCnfTest_cf(String args[]){
		super(args);
		setMeasureCount(20);
		setConfigInfoTestFlag(true);
		rfcTyMapTbl = new Hashtable ();
		rfcTyMapTbl.put("I","Connection to application server with same database");
		rfcTyMapTbl.put("3","Connection to ABAP system");
		rfcTyMapTbl.put("2","Connection to R/2 system");
		rfcTyMapTbl.put("T","Start external program using TCP/IP");
		rfcTyMapTbl.put("L","Reference entry (refers to other destination)");
		rfcTyMapTbl.put("S","Start external program using SNA or APPC");
		rfcTyMapTbl.put("X","RFC using special ABAP driver routines");
		
		rfcTyMapTbl.put("M","CMC connection");
		rfcTyMapTbl.put("H","HTTP connection to ABAP system");
		rfcTyMapTbl.put("G","HTTP connection to external server");

	}
/**
 * 
 * Computes the measures and adds them.
 */

	@Override
	public void computeMeasures(Hashtable measures){
		debugComputeMeasures(measures,true);
	}
	
/**
 * Computes the measures; they are added only when addMeasures is true.
 */
	public void debugComputeMeasures(Hashtable measures,boolean addMeasures){
		try{
			ArrayList instanceList = new ArrayList(); 
			// Each returned element is one row whose values follow the field order given here:
			// index 0 RFCDEST, 1 RFCTYPE, 2 RFCOPTIONS.
			instanceList = getTblData("RFCDES","RFCDEST,RFCTYPE,RFCOPTIONS",instanceList);
			if(instanceList == null || instanceList.size() == 0){
				printOut("No config measures Got from base............so try to add previous Measure.........");
				// Empty until a run reaches the final loop, so in that case nothing is added.
				if(!previousValTbl.isEmpty()){
					Enumeration previousValTblKeys = previousValTbl.keys();
					while(previousValTblKeys.hasMoreElements()){
						String rfcDestName = (String)previousValTblKeys.nextElement();				
						addNewMeasure(rfcDestName,(ArrayList)previousValTbl.get(rfcDestName));
					}
				} else printOut("No config measures Got from base............can't add previous measure.........");
				return;
			}

			// Keyed by destination name, so a destination that appears in two rows keeps only the
			// row read last.
			Hashtable rfcDest_mesuresTBL = new Hashtable();
			for(int i =0; i<instanceList.size();i++){
				ArrayList rowData = new ArrayList();
				ArrayList ArrayList = (ArrayList)instanceList.get(i);
				String rfcDestination = (String)ArrayList.get(0);
				String rfcType = (String)ArrayList.get(1);
				String rfcOption = (String)ArrayList.get(2);
				String rfcTypeName =(String)rfcTyMapTbl.get(rfcType);
				if(rfcTypeName == null)rfcTypeName ="-";
				// Example: "H=host1,S=00,L=E" gives the entries "H=host1", "S=00" and "L=E", so H
				// is "host1", S is "00", L is "English" and every other field ends as "-".
				StringTokenizer rfcOptionTok = new StringTokenizer(rfcOption,",");
				String H,U,S,M,L,G,g,X,T,k,Q,z,y,d,Y=null;
				// All fields start as null so that the defaults below can tell which options were
				// absent.
				H=U=S=M=L=G=g=X=T=k=Q=z=y=d=Y=null;
				while(rfcOptionTok.hasMoreElements()){
					String key = (String)rfcOptionTok.nextElement();
					// Prefixes are matched case-sensitively in this order, so "x", "g", "d", "k",
					// "y" and "z" are separate from their capitals, and an entry that matches no
					// branch is ignored.
					if(key.startsWith("H")){
						String optionValue = getOptionValue(key);
						H = optionValue ;
					}else if(key.startsWith("S")){
						String optionValue = getOptionValue(key);
						S = optionValue ;
					}else if(key.startsWith("M")){
						String optionValue = getOptionValue(key);
						M = optionValue ;
					}
					else if(key.startsWith("U")){
						String optionValue = getOptionValue(key);
						U = optionValue ;
					}
					else if(key.startsWith("L")){
						String optionValue = getOptionValue(key);
						if(optionValue.equalsIgnoreCase("E")) optionValue = "English";
						L = optionValue ;
					}
					else if(key.startsWith("G")){
						String optionValue = getOptionValue(key);
						G = optionValue ;
					}
					else if(key.startsWith("Y")){
						String optionValue = getOptionValue(key);
						Y = optionValue ;
					}
					else if(key.startsWith("g")){
						String optionValue = getOptionValue(key);
						g = optionValue ;
					}
					else if(key.startsWith("x")){
						// A lowercase "x" entry fills X and also sets k, and a "k" entry also sets
						// k, so whichever of the two comes last in the option string decides k.
						String optionValue = getOptionValue(key);
						X = optionValue ;
						if(X.equals(""))k ="Not Available";
						else k ="Enabled";

					}
					else if(key.startsWith("d")){
						String optionValue = getOptionValue(key);
						// Compared with the value already read from a "Y" entry; if no Y entry
						// came earlier, Y is still null, the comparison fails and the result is
						// "Non-unicode".
						if(optionValue.equalsIgnoreCase(Y)) optionValue = "Unicode";
						else optionValue = "Non-unicode";
						d = optionValue ;
					}
					else if(key.startsWith("k")){
						String optionValue = getOptionValue(key);
						if(optionValue.equals("")) k = "No";
						else k = "Yes";
						
					} else if(key.startsWith("T")){
						String optionValue = getOptionValue(key);
						if(optionValue.equals("")) T = "No";
						else T = "Yes";						
					}
					else if(key.startsWith("Q")){
						String optionValue = getOptionValue(key);
						if(optionValue.equals("")) Q = "No";
						else Q = "Yes";
						
					}
					else if(key.startsWith("z")){
						String optionValue = getOptionValue(key);
						z = optionValue;
						// "-2" is shown as "-", the same as an absent option.
						if(z.equals("-2")) 
							z="-";
					}else if(key.startsWith("y")){
						String optionValue = getOptionValue(key);
						y = optionValue ;
						if(y.equals("-2")) 
							y="-";
					}
				}
					// These defaults run once after all entries, so an empty RFCOPTIONS also
					// gets "-" in every field of the row.
					if(H == null) H = "-";
					if(S == null) S = "-";
					if(M == null) M = "-";
					if(U == null) U = "-";
					if(L == null) L = "-";
					if(G == null) G = "-";
					if(g == null) g = "-";
					if(X == null) X = "-";
					if(d == null) d = "-";
					if(k == null) k = "-";
					if(T == null) T = "-";
					if(Q == null) Q = "-";
					if(z == null) z = "-";
					if(y == null) y = "-";
				
				// The row holds 15 values: the type description, then H, S, M, U, L, G, g, X, d,
				// k, T, Q, z, y.
				rowData.add(rfcTypeName);
				rowData.add(H);
				rowData.add(S);
				rowData.add(M);
				rowData.add(U);
				rowData.add(L);
				rowData.add(G);
				rowData.add(g);
				rowData.add(X);
				rowData.add(d);
				rowData.add(k);
				rowData.add(T);
				rowData.add(Q);
				rowData.add(z);
				rowData.add(y);
				
				
				rfcDest_mesuresTBL.put(rfcDestination,rowData);
			}
			
			ArrayList createdTimestampAttrib = new ArrayList();
			Hashtable rfcDest_attribTbl = new Hashtable();
			String attributesFields ="RFCDEST,CUNAME,CUDATE,CUTIME,MUNAME,MUDATE,MUTIME";
			// Each row here follows this field order: destination, creator, creation date,
			// creation time, modifier, change date, change time.
			createdTimestampAttrib = getTblData("RFCATTRIB",attributesFields,createdTimestampAttrib );		
			for(int i =0; i<createdTimestampAttrib.size();i++){
				ArrayList cuNameCuDate = new ArrayList();
				ArrayList attribInstance = (ArrayList)createdTimestampAttrib.get(i);
				String rfcDestination = (String)attribInstance.get(0);
				String createdBy = (String)attribInstance.get(1);
				String createdDate = (String)attribInstance.get(2);
				String createdTime = (String)attribInstance.get(3);	
				String mUName = (String)attribInstance.get(4);
				String mODate = (String)attribInstance.get(5);
				String mOTime = (String)attribInstance.get(6);
				// Date and time are joined with "_" before timeStampToMillsecond converts them to
				// milliseconds and getEgDate turns that number into the shown timestamp.
				String creationTimeStamp = createdDate +"_"+ createdTime;
				String modificationTimeStamp =  mODate +"_"+ mOTime;
				long createdGivenTimeStampInMillisecond =timeStampToMillsecond(creationTimeStamp); 
				long modificationTimeStampInMillisecond = timeStampToMillsecond(modificationTimeStamp);
				String egCreationTimestamp = getEgDate(createdGivenTimeStampInMillisecond);
				String egModificationTimestamp = getEgDate(modificationTimeStampInMillisecond);
				cuNameCuDate.add(createdBy);
				cuNameCuDate.add(egCreationTimestamp);
				cuNameCuDate.add(mUName);
				cuNameCuDate.add(egModificationTimestamp);
				rfcDest_attribTbl.put(rfcDestination,cuNameCuDate);
			}
			Enumeration rfcDestinations = rfcDest_mesuresTBL.keys();
			// Replaced only after both tables were read, so an exception before this point leaves
			// the rows of the last run available as fallback.
			previousValTbl = new Hashtable();
			while(rfcDestinations.hasMoreElements()){
				String rfcDestName = (String)rfcDestinations.nextElement();				
				ArrayList rfcDestMeasures = (ArrayList)rfcDest_mesuresTBL.get(rfcDestName);
				ArrayList attribDetails =(ArrayList)rfcDest_attribTbl.get(rfcDestName);
				String userName,createdDate,mUserName,mDate = null;	
				// A destination with no RFCATTRIB row gets "-" for all four details.
				if(attribDetails == null || attribDetails.size() == 0){
					userName = "-";
					createdDate = "-";	
					mUserName = "-";
					mDate = "-";
				}else{
					userName =(String)attribDetails.get(0);
					createdDate = (String)attribDetails.get(1);	
					mUserName = (String)attribDetails.get(2);
					mDate = (String)attribDetails.get(3);
				}	
				// Inserting at positions 1 to 4 shifts the option values right, so the final row
				// is type, creator, creation timestamp, modifier, change timestamp, then the 14
				// option values, 19 in all.
				rfcDestMeasures.add(1,userName);
				rfcDestMeasures.add(2,createdDate);
				rfcDestMeasures.add(3,mUserName);
				rfcDestMeasures.add(4,mDate);
				printOut("RFC :"+rfcDestName+" and its details : "+rfcDestMeasures);
				if(addMeasures) addNewMeasure(rfcDestName,rfcDestMeasures);
				// Stored even when addMeasures is false, so a debug run also fills the fallback
				// table.
				previousValTbl.put(rfcDestName,rfcDestMeasures);
			}
		}catch(Exception e){
			// Any exception ends the run here; measures already added stay, and if it happens in
			// the final loop previousValTbl holds only the rows stored so far.
			printOut("Got Exception in "+reportingName+" "+e.toString());
		}
	}
	

	/**
	 * Returns the text after "=" in an RFCOPTIONS entry such as "H=host". An entry with nothing
	 * after "=" leaves no second token, so its value is taken as empty.
	 */
	private String getOptionValue(String key){
		// Only the first two tokens are used, so "H=a=b" yields "a" and "=b" yields "" because its
		// only token "b" is skipped; an entry of just "=" has no token and nextElement throws.
		StringTokenizer tempToken = new StringTokenizer(key,"=");
		tempToken.nextElement();
		return tempToken.hasMoreElements() ? (String)tempToken.nextElement() : "";
	}

	public static void main(String args[]){
		AsAbapRFCCnfTest_cf instance = new AsAbapRFCCnfTest_cf(args);
		// Runs with addMeasures false, so rows are only printed and kept in previousValTbl.
		instance.debugComputeMeasures(new Hashtable(),false);
		
	}

}
