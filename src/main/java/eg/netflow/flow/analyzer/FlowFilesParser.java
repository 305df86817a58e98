/*
 * Replays flow records stored in per-device .dat files into a set of aggregation tasks. The
 * constructor fixes the directory from the device IP and the component type. parseFiles lists the
 * files by the timestamps in their names, largest first, and hands each to the executor, waiting
 * for one file to finish before the next starts. parseFile decodes the length-prefixed records
 * using the field layout of the component type, submits each record to every task, and deletes the
 * file afterwards. Only the run for the last file submits the poison record that ends the tasks'
 * loops.
 */
package eg.netflow.flow.analyzer;

import com.eg.EgInstallInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

class FlowFilesParser
{
    /**
     * Resolved once, when the class loads, from the install directory that EgInstallInfo returns.
     */
    private static final String DATA_DIR = EgInstallInfo.getInstallDir() + "/NetFlow/" + "data";
    /**
     * The part of a file name before this suffix must parse as a long; see getFileTimestamps.
     */
    private static final String DATA_FILE_EXT = ".dat";
    
    private String deviceIP;
    
    DataOutputStream dataOut = null;
    
    /**
     * Every parsed record is submitted to each task in this collection; see process.
     */
    Collection<AggregationTask> taskList;
    /**
     * Runs parseFile; parseFiles waits on each submission, so files are handled one at a time even
     * if the pool has several threads.
     */
    ExecutorService threadPoolExecutor;
    
    File tmpFile;
    File dataDir;
   
    StringBuilder sb = new StringBuilder();
    /**
     * Names the subdirectory for the component type; it stays empty for a null type, which leaves
     * an empty segment in the path.
     */
    String componentTypeStr="";
    ComponentType componentType;
    
	/**
	 * Only stores its arguments and builds the directory path; nothing is read until parseFiles is
	 * called.
	 */
	public FlowFilesParser(String deviceIP,  ComponentType componentType, Collection<AggregationTask> taskList, ExecutorService threadPoolExecutor)
	{
		this.deviceIP = deviceIP;
		this.componentType = componentType;
		
		if(componentType == ComponentType.NETFLOW)
		{
			componentTypeStr = "netflow";
		}
		else if(componentType == ComponentType.HDX_APPFLOW)
		{
			componentTypeStr = "hdxappflow";
		}
		else if(componentType == ComponentType.WEB_APPFLOW)
		{
			componentTypeStr = "webappflow";
		}
		
		// For example, HDX_APPFLOW reads DATA_DIR/<deviceIP>/hdxappflow/dat.
		this.dataDir = new File(DATA_DIR+"/"+ deviceIP + "/" + componentTypeStr + "/" + "dat");
		this.taskList = taskList;
		this.threadPoolExecutor = threadPoolExecutor;
		
	}
	
    /**
     * Collects the timestamps encoded in the names of the .dat files and sorts them in descending
     * order; names without the suffix are skipped.
     */
    private Long[] getFileTimestamps()
    {
    	Long[] fileTimeStamps = new Long[0];
    	
    	try
    	{
	        List<Long> timestamps = new ArrayList<Long>();
	        try (DirectoryStream<Path> files = Files.newDirectoryStream(this.dataDir.toPath()))
	        {
	            for (Path filePath : files)
	            {
	                File file = filePath.toFile();
	                String fileName = file.getName();
	                if (fileName.endsWith(DATA_FILE_EXT))
	                {
	                    // The text before the suffix must be a whole long; otherwise the
	                    // NumberFormatException reaches the outer catch and the entire listing
	                    // comes back empty.
	                    String timestamp = fileName.substring(0, fileName.indexOf(DATA_FILE_EXT)); 
	                    timestamps.add(new Long(timestamp));
	                }
	            }
	        }
	        fileTimeStamps = new Long[timestamps.size()];
	        timestamps.toArray(fileTimeStamps);
	        
	        // For example, 100.dat, 300.dat and 200.dat give [300, 200, 100], so the largest
	        // timestamp is parsed first and the smallest last.
	        Arrays.sort(fileTimeStamps, Collections.reverseOrder());
    	}
    	catch(Exception e)
    	{
    		// on failure the empty array is returned
    	}
        
        // Also empty when the directory cannot be opened, so a missing directory counts as having
        // no data.
        return fileTimeStamps;
    }
    
    /**
     * Returns false only when no data file is found; otherwise it goes through every file and
     * returns true even if some parse failed.
     */
    public boolean parseFiles()
    {
    	long tt = System.currentTimeMillis();
        Long[] timestamps = getFileTimestamps();
        
        int len = timestamps.length;
        // Returning here submits nothing to the tasks, not even the poison record.
        if (len == 0)
        {
            return false;
        }
        boolean sendPoison;
        for (int i = 0; i < len; i++)
        {
            final long timeStamp = timestamps[i];
            // Recomputed for each file, so only one file carries the poison.
            sendPoison = false;
            // the last file is followed by the poison record
            try
            {
                // Reading one past the end detects the last index: with three timestamps, only i =
                // 2 throws and sets sendPoison.
                long nextTimeStamp = timestamps[i + 1];
            } 
            catch (ArrayIndexOutOfBoundsException e)
            {
                sendPoison = true;
            }
            // The two runnables differ only in whether parseFile queues the poison record after
            // the file's own records.
            Runnable r = new Runnable()
            {
                public void run()
                {
                    parseFile(timeStamp, false);
                }
            };
            Runnable r_poison = new Runnable()
            {
                public void run()
                {
                    parseFile(timeStamp, true);
                }
            };
            try
            {
            	if (sendPoison)
                {
            		// get() blocks until the parse finishes, so the poison record is queued after
            		// every record from every earlier file.
            		threadPoolExecutor.submit(r_poison).get();
            	}
            	else
            	{
            		threadPoolExecutor.submit(r).get();
            	}
            } 
            catch (Exception e)
            {
                // A failed or interrupted wait is printed, and the loop goes on with the next
                // file.
                e.printStackTrace();
            }
        }
        return true;
    }
    
    /**
     * Reads one file as a sequence of records, each a 4-byte length followed by that many bytes,
     * and decodes each record with the field order for componentType; when type is true, it queues
     * the poison record once the file ends.
     */
    private void parseFile(long timeStamp, boolean type) 
    {
    	 DataInputStream dataIn = null;
        try
        {	
        	String dataFileName = dataDir.getPath() + "/" + timeStamp + DATA_FILE_EXT;
        	// A 16 KB read buffer (8 * 2 * 1024 = 16384 bytes).
        	dataIn = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFileName), 8 * 2 * 1024));
        	boolean nextRouter = true;
        	
            if(componentType == ComponentType.NETFLOW)
            {	
            	// The loop has no exit condition; it ends only when a read throws, normally an
            	// EOFException from readInt at the end of the file.
            	while(true)
            	{
            		int length = dataIn.readInt();
		            // A negative length makes this allocation throw, which ends the file like any
		            // other error.
		            byte[] objByteArr= new byte[length];
		            dataIn.read(objByteArr, 0, length);
		            
		            // Decoding from the copied bytes keeps each record's fields inside its length;
		            // reading past those bytes throws EOFException from this inner stream, which
		            // the catch below handles like the end of the file and does not print.
		            DataInputStream flowDataIn = new DataInputStream(new ByteArrayInputStream(objByteArr));
		              
		            NetFlowRecord netFlowRecord = new NetFlowRecord();
					// Fields must be read in exactly the order and types they were written, since
					// changing one read shifts every later field.
					netFlowRecord.setRouterIP(flowDataIn.readUTF());
					netFlowRecord.setSrcAddress(flowDataIn.readUTF());
					netFlowRecord.setDstAddress(flowDataIn.readUTF());
					netFlowRecord.setInOctets(flowDataIn.readLong());
					netFlowRecord.setProtocol(flowDataIn.readInt());
					netFlowRecord.setSrcPort(flowDataIn.readInt());
					netFlowRecord.setDstPort(flowDataIn.readInt());
					netFlowRecord.setInput(flowDataIn.readInt());
					netFlowRecord.setOutput(flowDataIn.readInt());
					netFlowRecord.setInPkts(flowDataIn.readLong());
					netFlowRecord.setOutOctets(flowDataIn.readLong());
					netFlowRecord.setOutPkts(flowDataIn.readLong());
					netFlowRecord.setTotalOctets(flowDataIn.readLong());
					process(netFlowRecord);
            	} 
            }
            
            if(componentType == ComponentType.HDX_APPFLOW)
            {
            	while(true)
            	{
            		int length = dataIn.readInt();
		            byte[] objByteArr= new byte[length];
		            dataIn.read(objByteArr, 0, length);
		            
		            DataInputStream flowDataIn = new DataInputStream(new ByteArrayInputStream(objByteArr));
		              
		            HdxAppFlowRecord hdxAppFlowRecord = new HdxAppFlowRecord();
					hdxAppFlowRecord.setRouterIP(flowDataIn.readUTF());
					hdxAppFlowRecord.setSrcAddress(flowDataIn.readUTF());
					hdxAppFlowRecord.setDstAddress(flowDataIn.readUTF());
					hdxAppFlowRecord.setdOctets(flowDataIn.readLong());
					hdxAppFlowRecord.setConnectionId(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaSessionGuid(flowDataIn.readUTF());
					hdxAppFlowRecord.setICAApplicationName(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerIcaFlags(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaSessionSetupTime(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaClientType(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaClientVersion(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerIcaDomainName(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerServerName(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerIcaAppProcessID(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaApplicationTerminationTime(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaApplicationStartupDuration(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaApplicationStartupTime(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaAppModulePath(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerIcaRTT(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientsideRXBytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerServersideRXBytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientsidePacketsRetransmit(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerServersidePacketsRetransmit(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerClientsideRTT(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerServersideRTT(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientsideJitter(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerServersideJitter(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientsideSRTT(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerServersideSRTT(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientsideDelay(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerServersideDelay(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerHostDelay(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerClientSideZeroWindowCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerServerSideZeroWindowCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerClientSideRTOCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerServerSideRTOCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerL7ClientLatency(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerL7ServerLatency(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaSessionEndTime(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaChannelId1(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaChannelId1Bytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaChannelId2(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaChannelId2Bytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaChannelId3(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaChannelId3Bytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaChannelId4(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaChannelId4Bytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaChannelId5(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaChannelId5Bytes(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerNsicaSessionStatus(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerNsicaReconnectCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerNsicaACRCount(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerICAUserName(flowDataIn.readUTF());
					hdxAppFlowRecord.setNetscalerLicenseType(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerMaxLicenseCount(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerCurrentLicenseConsumed(flowDataIn.readLong());
					hdxAppFlowRecord.setNoOfNetworkUpdateRecords(flowDataIn.readInt());
					hdxAppFlowRecord.setNetscalerIcaNetworkUpdateStartTime(flowDataIn.readLong());
					hdxAppFlowRecord.setNetscalerIcaNetworkUpdateEndTime(flowDataIn.readLong());
					
					// The template type is the final field of an HDX record; AggregationTask later
					// reads it through getHDXTemplateType and passes it to HDXAppflowProcess.
					hdxAppFlowRecord.setHDXTemplateType(flowDataIn.readUTF());
					// Each decoded record reaches every task before the next one is read.
					process(hdxAppFlowRecord);
            	} 
            }
           
            if(componentType == ComponentType.WEB_APPFLOW)
            {
            	while(true)
            	{
            		int length = dataIn.readInt();
		            byte[] objByteArr= new byte[length];
		            dataIn.read(objByteArr, 0, length);
		            
		            DataInputStream flowDataIn = new DataInputStream(new ByteArrayInputStream(objByteArr));
		            WebAppFlowRecord webAppFlowRecord = new WebAppFlowRecord();
		            
		            // The first seven fields follow the NetFlow order (router, source,
		            // destination, in-octets, protocol, source port, destination port), and the
		            // Netscaler HTTP fields come after them.
		            webAppFlowRecord.setRouterIP(flowDataIn.readUTF());
		            webAppFlowRecord.setSrcAddress(flowDataIn.readUTF());
		            webAppFlowRecord.setDstAddress(flowDataIn.readUTF());
		            webAppFlowRecord.setInOctets(flowDataIn.readLong());
		            webAppFlowRecord.setProtocol(flowDataIn.readInt());
		            webAppFlowRecord.setSrcPort(flowDataIn.readInt());
		            webAppFlowRecord.setDstPort(flowDataIn.readInt());
		            webAppFlowRecord.setNetscalerTransactionId(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerHttpReqMethod(flowDataIn.readUTF());
		            webAppFlowRecord.setNetscalerHttpReqUrl(flowDataIn.readUTF());
		            webAppFlowRecord.setNetscalerHttpRspStatus(flowDataIn.readInt());
		            webAppFlowRecord.setNetscalerHttpReqUserAgent(flowDataIn.readUTF());
		            webAppFlowRecord.setNetscalerHttpReqForwFB(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerHttpResRcvLB(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerRoundTripTime(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerAppName(flowDataIn.readUTF());
		            webAppFlowRecord.setNetscalerHttpClientRenderEndTime(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerHttpClientRenderStartTime(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerHttpClientInteractionEndTime(flowDataIn.readLong());
		            webAppFlowRecord.setNetscalerHttpClientInteractionStartTime(flowDataIn.readLong());
		            
		            // The last field of a web record, which AggregationTask later reads through
		            // getWebTemplateType for WebAppflowProcess.
		            webAppFlowRecord.setWebTemplateType(flowDataIn.readUTF());
		            process(webAppFlowRecord);
            	}
        	}        
        } 
        
        catch (Exception e)
        {
        	// End of file sends the poison record; any other exception, printed first, sends it
        	// too, so the tasks do not keep waiting for more records.
        	if(!(e instanceof EOFException))
        	{
        		e.printStackTrace();
        	}
        	// Files other than the last end without a poison record, so the tasks keep waiting for
        	// the following files.
        	if(type)
        	{
	        	try
	            {    		
	            	// Util supplies the poison record for this component type, and process puts it
	            	// on every task's queue, where computeAggregate checks it with isPoisonRecord
	            	// to end its loop.
	            	process(new Util().getPoisonRecord(componentType));
	        	} 
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
        	}
        }
        
        finally
        {
            try
            {	
                if(null != dataIn){
                	// Closing before the delete releases the file handle, since some platforms
                	// refuse to delete a file that is still open.
                	dataIn.close();
                }
                // Runs whether parsing reached the end of the file or stopped on an error, so the
                // file is never read again on a later call, and any records after an error are
                // lost.
                Files.deleteIfExists(Paths.get(dataDir.getPath() + "/" + timeStamp + DATA_FILE_EXT));
            } 
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
    }
    
    private void process(FlowRecord flowRecord)
    {
        // The same record object goes to every task's queue, so a change one task makes to it is
        // visible to the others.
        for (AggregationTask task: taskList)
        {
            task.submit(flowRecord);
        }
    }
}
