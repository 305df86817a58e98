/*
 * Produces detailed-diagnosis output for the VPC test through eight methods that share one flow.
 * Each method strips a leading "+" from the key, fetches that key's list of lines from one public
 * table of the AlibabaVPCTest object, adds every non-blank line and then uploads them under the
 * original key. The methods differ in the table they read and in how they prepare lines. Five of
 * them trim each line and swap "~!~" for fieldSep, while Route_table_dd, VSwitch_count_dd and
 * Nat_gateway_dd add lines exactly as stored. The VPC test must fill its tables before these
 * methods run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaVPCTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the most recent upload; it is unchanged when a method returns before
	 * uploading or the upload throws.
	 */
	public boolean uploadStatus = false;

	public AlibabaVPCTest_DD(String ip){	
		super(ip);
	
	}

       /**
        * Emits every line stored in vpcDDHash for this key.
        */
       public void Total_vpc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		
		String keyForHash = info;
		
		try{
		
		// The "+" is removed only for the table lookup; uploadResults below still receives the
		// unmodified info.
		if(keyForHash.startsWith("+")){
				keyForHash = keyForHash.substring(1);			
		}
		
		// The cast expects the AlibabaVPCTest instance. Any other type throws ClassCastException,
		// which the outer catch prints, so nothing is uploaded.
		Hashtable fldHash =  ((AlibabaVPCTest)egTest).vpcDDHash;

		if(fldHash == null || fldHash.size() == 0){
			return;
		}
		
		ArrayList al = (ArrayList)fldHash.get(keyForHash);
		
		// A missing or empty list skips both output and upload.
		if(al == null || al.size() == 0){
			return;
		}
		
		int count = al.size();
		
		for(int i=0; i< count; i++){
			
			String props = (String)al.get(i);
			
			if(props != null && props.trim().length() > 0){
			
				props = props.trim();
				
				// Example: with fieldSep "|", the trimmed line "a~!~b" becomes "a|b"; with
				// fieldSep "~!~", it is added unchanged.
				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					  props = findAndReplace(props,"~!~", fieldSep);
				}
					
				addLine(props);				
			}
			
		}
		

		// The inner try turns an upload failure into an error-log entry, so the outer catch sees
		// only lookup and line-building errors.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	
		}catch(Exception e){

			logToErrorFile("Error","Exception while uploading");
		
		}

	
		}catch(Exception e){
			// Catches lookup failures, such as a null info reaching startsWith; in that case
			// nothing is added or uploaded.
			e.printStackTrace();
		}
	
	}


       /**
        * Reads routeDDHash. Lines are added as stored, without trimming or separator rewriting, so
        * any "~!~" inside them reaches the output unchanged.
        */
       public void Route_table_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).routeDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        // Null or blank entries are skipped, as in the other methods.
                        if(props != null && props.trim().length() != 0){

                                addLine(props);

                        }

                }


                // The upload runs only when the list held at least one entry, even if every entry
                // was blank.
                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


       /**
        * Reads switchDDHash and handles lines exactly as Route_table_dd does.
        */
       public void VSwitch_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).switchDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() != 0){

                                addLine(props);

                        }

                }


                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


	/**
	 * Reads natGateDDHash and handles lines exactly as Route_table_dd does.
	 */
	public void Nat_gateway_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).natGateDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() != 0){

                                addLine(props);

                        }

                }


                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


	/**
	 * Reads securityDDHash and, like Total_vpc_dd, trims each line and rewrites its separator.
	 */
	public void Security_group_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).securityDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() > 0){

				// Trimming happens before the rewrite, so leading and trailing spaces never reach
				// the output.
				props = props.trim();
	
				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					  props = findAndReplace(props,"~!~", fieldSep);
				}

                                addLine(props);

                        }

                }


                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


       /**
        * Reads ecsInstanceDDHash, with the same trimming and separator rewrite as Total_vpc_dd.
        */
       public void Ecs_instance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).ecsInstanceDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() > 0){

				props = props.trim();

				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					  props = findAndReplace(props,"~!~", fieldSep);
				}			

                                addLine(props);

                        }

                }


                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


	/**
	 * Reads rdsInstanceDDHash, with the same trimming and separator rewrite as Total_vpc_dd.
	 */
	public void Rds_instance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).rdsInstanceDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() > 0){

				props = props.trim();

				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					  props = findAndReplace(props,"~!~", fieldSep);
				}

                                addLine(props);

                        }

                }


                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }


	/**
	 * Reads slbInstanceDDHash, with the same trimming and separator rewrite as Total_vpc_dd.
	 */
	public void Slb_instance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){

                String keyForHash = info;

                try{

                if(keyForHash.startsWith("+")){
                                keyForHash = keyForHash.substring(1);
                }

                Hashtable fldHash =  ((AlibabaVPCTest)egTest).slbInstanceDDHash;

                if(fldHash == null || fldHash.size() == 0){
                        return;
                }

                ArrayList al = (ArrayList)fldHash.get(keyForHash);

                if(al == null || al.size() == 0){
                        return;
                }

                int count = al.size();

                for(int i=0; i< count; i++){

                        String props = (String)al.get(i);

                        if(props != null && props.trim().length() > 0){

				props = props.trim();

				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					 props = findAndReplace(props,"~!~", fieldSep);
				}

                                addLine(props);

                        }

                }


                // uploadStatus is overwritten here, so after several methods run it reflects only
                // the last upload.
                try{
                        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                }catch(Exception e){

                        logToErrorFile("Error","Exception while uploading");

                }


                }catch(Exception e){
                        e.printStackTrace();
                }

        }

}
