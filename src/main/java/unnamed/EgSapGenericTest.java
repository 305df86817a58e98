/*
 * Forwards every data, status and formatting call to one of two delegates picked by the
 * Jco_version parameter. A null version, or one starting with "2", uses EgSapGenericJco2Test, and
 * a version starting with "3" uses EgSapGenericJco3Test. Any other version leaves both delegates
 * null. Void calls then do nothing, methods returning objects return null, and roundDouble returns
 * 0. The file also has helpers that treat -5 as an absent value: makeDDList joins row values with
 * fieldSep and prints -5 as "-", while add and doCalc let -5 pass through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgSapGenericTest extends AsAbapTblBase{
/**
 * The constructor creates at most one of generic2 and generic3, and the other stays null; every
 * forwarding method repeats the same startsWith test to reach the one that exists.
 */
EgSapGenericJco2Test generic2 = null;
EgSapGenericJco3Test generic3 = null;

String jcoVersion = null;

/**
 * Starts empty, so the constructor always replaces it with
 * EgTesterInfo("agent").getDDSeparator1(); makeDDList places it between the fields of each row.
 */
public String fieldSep = new String("");

public EgSapGenericTest(String[] args){
	super(args);
	// The version is read once here, after super(args) has taken the same arguments, and it fixes
	// which delegate the constructor builds.
	jcoVersion = getValueForParam("Jco_version");
	
	// no version or version 2 uses Jco2, version 3 uses Jco3
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2 = new EgSapGenericJco2Test(args);
	}else if(jcoVersion.startsWith("3")){
		generic3 = new EgSapGenericJco3Test(args);
	}
	
	if(fieldSep.length() == 0){
		fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	}
	System.out.println(reportingName + " " + entity +" : constructor done");
}

///////////////////////////////////////////////////////////////////////
protected void setData(){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.setData();
	}else if(jcoVersion.startsWith("3")){
		generic3.setData();
	}
}

protected void setDataForSystem(boolean flag){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.setDataForSystem(flag);
	}else if(jcoVersion.startsWith("3")){
		generic3.setDataForSystem(flag);
	}
}

@Override
protected void addToSortedList(ArrayList sortedList, int sortKey,ArrayList arrList, int insertLimit){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.addToSortedList(sortedList, sortKey, arrList, insertLimit);
	}else if(jcoVersion.startsWith("3")){
		generic3.addToSortedList(sortedList, sortKey, arrList, insertLimit);
	}
}

/**
 * For an unsupported version such as "4.0", neither branch matches, so getData and the other
 * value-returning methods return null.
 */
protected ArrayList getData(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getData(key);
	}else if(jcoVersion.startsWith("3")){
		return generic3.getData(key);
	}

	// default: unsupported Jco version
	return null;
}

////////////////////////////////////////////////////////////////////////////////////
protected ArrayList getSystemWideData(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getSystemWideData(key);
	}else if(jcoVersion.startsWith("3")){
	    return generic3.getSystemWideData(key);
	}
	return null;
}
protected ArrayList getConfigData(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getConfigData(key);
	}else if(jcoVersion.startsWith("3")){
	    return generic3.getConfigData(key);
	}
	return null;
}
protected Hashtable getStatus(){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getStatus();
	}else if(jcoVersion.startsWith("3")){
	    return generic3.getStatus();
	}
	return null;
}
protected Hashtable getSystemData(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getSystemData(key);
	}else if(jcoVersion.startsWith("3")){
	    return generic3.getSystemData(key);
	}
	return null;
}
protected ArrayList getSystemWideStatusMessage(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getSystemWideStatusMessage(key);
	}else if(jcoVersion.startsWith("3")){
		return generic3.getSystemWideStatusMessage(key);
	}
	return null;
}

public ArrayList getValue(String key){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getValue(key);
	}else if(jcoVersion.startsWith("3")){
		return generic3.getValue(key);
	}
	return null;
}

@Override
public void printOut(String s){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.printOut(s);
	}else if(jcoVersion.startsWith("3")){
		generic3.printOut(s);
	}
}

public void decryptPassword(){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.decryptPassword();
	}else if(jcoVersion.startsWith("3")){
		generic3.decryptPassword();
	}
}

@Override
public double roundDouble(double d, int places){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.roundDouble(d, places);
	}else if(jcoVersion.startsWith("3")){
		return generic3.roundDouble(d, places);
	}
	// With no delegate this returns 0, so doCalc would then yield 0 for any input other than -5.
	return 0;
}

//////////////////////////////////////////////////////////////////////
protected void setIsSapCCMSConfigTest(){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		generic2.setIsSapCCMSConfigTest();
	}else if(jcoVersion.startsWith("3")){
		generic3.setIsSapCCMSConfigTest();
	}
}
protected Hashtable getMonData4AllInst(String attrName, boolean justNamesFlag){
	if(jcoVersion == null || jcoVersion.startsWith("2")){
		return generic2.getMonData4AllInst(attrName, justNamesFlag);
	}else if(jcoVersion.startsWith("3")){
		return generic3.getMonData4AllInst(attrName, justNamesFlag);
	}
	return null;
}

public static void main(String[] args){
	// Only the value after the first "-password" argument is replaced with the result of
	// EgCrypt.decrypt, and this happens before the args reach the constructor; args[ii+1] is read,
	// so the flag needs a following argument.
	for(int ii = 0; ii < args.length; ii++){
		if(args[ii].equalsIgnoreCase("-password")){
			args[ii+1] = EgCrypt.decrypt(args[ii+1]);
			break;
		}
	}
	EgSapGenericTest test = new EgSapGenericTest(args);
    test.setData();
} // main

/**
 * Returns null, not an empty list, when dataList is null or empty. Each inner list becomes one
 * string: a String equal to "" or "-5.0" and a Double equal to -5.0 print as "-", and other values
 * print as they are, joined by fieldSep. For example, ["a", 1.5, "-5.0"] with separator "|" gives
 * "a|1.5|-".
 */
public ArrayList makeDDList(ArrayList dataList){
	ArrayList datavalue = new ArrayList();
	if(dataList == null || dataList.size() == 0) return null;
	for (int i = 0;i < dataList.size();i++){
		ArrayList instList = (ArrayList) dataList.get(i);
		StringBuffer sbf = new StringBuffer();
		for(int j=0;j<instList.size();j++){
			String sbfStr = null;
			double sbfDbl = 0;
			Object thisObj = instList.get(j);
				if(thisObj instanceof String){
					String thisStr = (String)instList.get(j);
					if(thisStr == null || 
					   thisStr.equals("")|| 
					   thisStr.equals("-5.0")){
						sbfStr = "-";
					}else{
						sbfStr = thisStr;
					}
					sbf.append(sbfStr);
				}else if(thisObj instanceof Double){
					double thisDbl = ((Double)(instList.get(j))).doubleValue();
					if(thisDbl == -5.0){
						sbfStr = String.valueOf(thisDbl);
						sbfStr = "-";
						sbf.append(sbfStr);
					}else{
						sbfDbl = thisDbl;
						sbf.append(sbfDbl);
					}
				}
			// An element that is neither a String nor a Double, null included, adds no text but
			// still gets a separator after it unless it is last.
			if(j != instList.size()-1){
				sbf.append(fieldSep);
			}
		}
		datavalue.add(sbf.toString());
	}
	return datavalue;
}

/**
 * Treats -5 as no value: add(-5, 3) is 3, add(2, 3) is 5, and add(-5, -5) stays -5.
 */
public double add(double double1,double double2){
	double dig = -5;
	if(double1 == -5 && double2 ==-5){
		dig = -5;
	}else if(double1 == -5){
		dig  = double2;
	}else if(double2 == -5){
		dig = double1;
	}else if(double1 !=-5 && double2 !=-5 ){
		dig = double1+double2;
	}
	return dig;
}
/**
 * Divides and rounds to three places through the delegate's roundDouble, and -5 passes through
 * unchanged; doCalc(10, 4) gives 2.5. The int val is promoted to double, so val 0 yields Infinity
 * or NaN rather than an exception.
 */
public double doCalc(double huh,int val){
	double ret = -5;
	if (huh != -5){
		ret = (huh/val);
		ret = roundDouble(ret,3);
	}
	return ret;
}
} // class EgSapGenericTest
