/*
 * Fetches a single file from a TFTP server on a background thread and records whether the server
 * answered and how long the transfer took. The constructor starts the thread right away. run()
 * calls registerAndRequest(), which opens one non-blocking UDP channel and sends a read request.
 * It then waits up to the timeout for a reply, and readFiles() hands the readable channel to
 * receiveFile(). receiveFile() loops through data packets, appending each payload to the local
 * file and acknowledging it, until a short packet ends the transfer. Results go into the public
 * fields availability and totalResponseT, and done is set last so a polling thread knows they are
 * final.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class TftpHelperThread extends Thread {
    private List datagramChannels;
    private SocketAddress socketAddress;
    private String TFTP_SERVER_ADDRESS;
    /**
     * Default only; the constructor always overwrites it with the caller's port.
     */
    private int TFTP_SERVER_PORT = 69;
    /**
     * Receive buffer size, larger than the biggest expected data packet of 516 bytes (4 header
     * bytes plus a 512-byte block).
     */
    private final int PACKET_SIZE = 1024;
    /**
     * Opcode values, written or checked as the second byte of each two-byte packet opcode; the
     * first byte is always 0.
     */
    private final byte OP_RRQ = 1;
    private final byte OP_WRT = 2;
    private final byte OP_DATAPACKET = 3;
    private final byte OP_ACK = 4;
    private final byte OP_ERROR = 5;
    private String reportingName = "";
    private String command;
    private String remoteFile;
    private String localFile;
    // select timeout in milliseconds
    private int timeout = 30;

    /**
     * Volatile and written last in run(), so a thread that reads true here also sees the final
     * availability and totalResponseT values.
     */
    public volatile boolean done = false;
    /**
     * 100 once a reply arrives within the timeout, reset to 0 by any failure along the way; 0 is
     * also the starting value.
     */
    public int availability = 0;
    public int transferStatus = 0;
    /**
     * Keeps the -5 marker unless the run ends with availability at 100.
     */
    public double totalResponseT = -5d;

    /**
     * Timeout is in milliseconds and is used for each selector wait. The thread starts before the
     * constructor returns, so every field must be assigned before start().
     */
    public TftpHelperThread(String targetHost, int port, String command, String remotefile, String localFile, int timeout, String reportingName) {
        this.reportingName = reportingName;
        this.TFTP_SERVER_ADDRESS = targetHost;
        this.TFTP_SERVER_PORT = port;
        this.command = command;
        this.remoteFile = remotefile;
        this.localFile = localFile;
        this.timeout = timeout;

        start();
    }

    public void run() {
        long start =  System.currentTimeMillis();
        availability = 0;

        // Returns the selector even if sending the request failed, so the select below can still
        // time out and report 0.
        Selector selector = registerAndRequest(remoteFile);

        try {
            if (selector != null) {
                //now check for response...
                int nKeys = 0;
                try {
                    // Waits up to timeout ms for the first datagram; a count of 0 means the server
                    // did not answer in time.
                    nKeys = selector.select(timeout);
                } catch (Exception e) {
                    System.err.println(new Date() + " : " + reportingName + " : [TftpTest] Exception in getting channel");
                    return;
                }
                if (nKeys > 0) {
                    //Got response.
                    //Read from the channels...
                    availability = 100;
                    readFiles(selector, localFile);
                }
                else
                    availability = 0;
            }
            else
                availability = 0;
        } catch (Exception ex) {

        } finally {
            //Close all channels...
            try {
                // Runs on every exit path, including the early return after a select failure, so
                // the channel and selector are released.
                if (datagramChannels != null && datagramChannels.size() > 0) {
                    for (int i = 0, j = datagramChannels.size(); i < j; i++) {
                        DatagramChannel channel = (DatagramChannel) datagramChannels.get(i);
                        if (channel != null) {
                            channel.close();
                        }
                    }
                }
            } catch (IOException ex2) {

            }
            try {
                if (selector != null)
                    selector.close();
            } catch (IOException ex1) {

            }
        }
        long end = System.currentTimeMillis();
        // Response time in seconds covers the request, the whole transfer and cleanup, e.g. 1500
        // ms gives 1.5.
        if (availability == 100) {
            totalResponseT = (end - start) / 1000D;
        }

        done = true;
    }

    /**
     * Opens the selector and channel and sends the request; on any exception availability becomes
     * 0 and the caller gets whatever selector was opened, possibly null.
     */
    private Selector registerAndRequest(String remoteFile) {
        Selector selector = null;
        try {
            selector = Selector.open(); //may throw IOException if no resource available..

            socketAddress = new InetSocketAddress(TFTP_SERVER_ADDRESS, TFTP_SERVER_PORT);
            datagramChannels = new ArrayList();

            DatagramChannel channel = DatagramChannel.open();
            channel.configureBlocking(false);
            SelectionKey key = null;

            if (command.equalsIgnoreCase("get")) {
                key = channel.register(selector, SelectionKey.OP_READ);
            }

            // The key is registered only for the "get" command, the one case that reaches this
            // line with a key.
            key.attach(remoteFile);
            sendRequest(remoteFile, channel);

            // Tracked so run() can close the channel in its finally block.
            datagramChannels.add(channel);
        } catch (Exception _ex) {
            _ex.printStackTrace();
            availability = 0;
        }
        return selector;
    }

    /**
     * Builds the request packet for the command and sends it to the server's address and port.
     * Failures are logged and set availability to 0 instead of being thrown.
     */
    private void sendRequest(String remoteFile, DatagramChannel channel) {
        try {
            String TransMode = "octet";
            ByteBuffer requestBuf = null;

            if (command.equalsIgnoreCase("get")) {
                requestBuf = createRequest(OP_RRQ, remoteFile, TransMode);
            }
            channel.send(requestBuf, socketAddress);
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] Exception in sending request...");
            availability = 0;
        }

    }

    /**
     * Lays out opcode, file name and mode as zero-terminated fields. For "a.txt" and "octet" the
     * array is 2+5+1+5+1 = 14 bytes: 0, opcode, 'a','.','t','x','t', 0, 'o','c','t','e','t', 0.
     * Each char is narrowed to its low byte.
     */
    private ByteBuffer createRequest(byte packType, String remoteFile,
                                     String tranmode) {
        //Create ByteBuffer for request type 1 and 2 (RRQ, WRT).
        int j = 0;
        byte[] rwBuf = new byte[2 + remoteFile.length() + 1 + tranmode.length() +
                    1];
        rwBuf[j] = 0;
        j++;
        rwBuf[j] = packType;
        j++;
        char[] rfBuf = remoteFile.toCharArray();
        
        for (int i = 0; i < remoteFile.length(); i++) {
            rwBuf[j] = (byte) rfBuf[i];
            j++;
        }
        rwBuf[j] = 0;
        j++;
        char[] ptBuf = tranmode.toCharArray();
        for (int i = 0; i < tranmode.length(); i++) {
            rwBuf[j] = (byte) ptBuf[i];
            j++;
        }
        rwBuf[j] = 0;
        ByteBuffer requestBuf = ByteBuffer.wrap(rwBuf);
        return requestBuf;
    }

    /**
     * Walks the keys selected by run()'s select and passes any readable channel to receiveFile();
     * other readiness kinds are ignored.
     */
    private void readFiles(Selector selector, String localFile) {
        try {
            Iterator it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = (SelectionKey) it.next();
                if (key.isAcceptable() || key.isConnectable())
                    ;
                else if (key.isReadable()) {
                    receiveFile((DatagramChannel) key.channel(), localFile);

                } else if (key.isWritable())
                    ;
                // Removes the handled key so it is not seen again in the selected set.
                it.remove();
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] Exception in reading");
            availability = 0;
        }

    }

    /**
     * Receives the whole file on one channel. It deletes any existing local copy first, because
     * writeToFile() appends.
     */
    private void receiveFile(DatagramChannel channel,
                             String localFile) {
        Selector waitSelector = null;
        //Loop to receive all packets ...   
        try {
            ByteBuffer buff = null;
            SocketAddress responseAddress = null;

            File file = new File(localFile);
            if (file.exists()) {
                file.delete();
            }

            while (true) {
                buff = ByteBuffer.allocateDirect(PACKET_SIZE);
                // Non-blocking receive, so null means no datagram is waiting yet rather than end
                // of data.
                responseAddress = channel.receive(buff);
                if (responseAddress == null) {
                    // A second selector is opened lazily, only on the first empty read, and closed
                    // in finally; it lets the loop wait up to timeout ms instead of spinning.
                    if (waitSelector == null) {
                        waitSelector = Selector.open();
                        channel.register(waitSelector, SelectionKey.OP_READ);
                    }
                    // No packet within timeout ms counts as a stalled transfer and sets
                    // availability to 0.
                    if (waitSelector.select(timeout) == 0) {
                        availability = 0;
                        return;
                    }
                    // Clearing the selected set lets the next select report the channel as ready
                    // again.
                    waitSelector.selectedKeys().clear();
                    continue;
                }
                byte[] blockIncrementVal2 = {
                        buff.get(0), buff.get(1)
                };
                // Byte 1 holds the opcode because byte 0 is always 0.
                if (blockIncrementVal2[1] == OP_ERROR) {
                    System.err.println(new Date() + " : " + reportingName + " : [TftpTest] Type of PACKET Received is ERROR!");
                    availability = 0;
                    return;
                }
                // Packets other than DATA or ERROR are skipped without an acknowledgment.
                if (blockIncrementVal2[1] != OP_DATAPACKET)
                    continue;
                // Bytes 2 and 3 are the block number, echoed unchanged in the ACK.
                byte[] ackBlockNo = {
                        buff.get(2), buff.get(3)
                };
                readAndWritePacket(buff, localFile);
                // Sent to the address the data came from, which may be a different server port
                // than the one the request went to.
                sendAcknowledgment(ackBlockNo, responseAddress, channel);
                // Must follow readAndWritePacket(), whose flip() sets the limit to the received
                // length; before that the limit is still the 1024-byte capacity.
                if (isLastPacket(buff))
                    break;
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] EXception in receiveFile");
            availability = 0;
        } finally {
            try {
                if (waitSelector != null)
                    waitSelector.close();
            } catch (IOException ex1) {

            }
        }

    }

    /**
     * Strips the 4-byte header and appends the rest to the local file. A 516-byte packet writes
     * 512 bytes.
     */
    private void readAndWritePacket(ByteBuffer buff,
                                    String localFile) {
        try {
            byte[] readBuf = new byte[PACKET_SIZE];
            // Switches the buffer from filling to reading, so hasRemaining() covers only the
            // received bytes.
            buff.flip();
            int j = 0;
            int m = 0;
            for (; buff.hasRemaining(); m++) {
                // m counts every byte consumed; indexes 0–3 are the opcode and block number and
                // are discarded.
                if (m > 3) {
                    readBuf[j] = buff.get();
                    j++;
                } else {
                    buff.get();
                }
            }

            byte finalBuf[] = new byte[j];
            System.arraycopy(readBuf, 0, finalBuf, 0, j);
            writeToFile(localFile, finalBuf);
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] EXception in readAndWritePacket");
            availability = 0;
        }
    }

    /**
     * Appends if the file already exists, otherwise creates it. Errors set availability to 0, and
     * the stream is closed either way.
     */
    private void writeToFile(String filename,
                             byte[] writeBuf) {
        FileOutputStream fos = null;
        try {
            File file = new File(filename);
            if (file.exists()) {
                fos = new FileOutputStream(file, true);
                fos.write(writeBuf);
                fos.flush();
            } else {
                fos = new FileOutputStream(file);
                fos.write(writeBuf);
                fos.flush();
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] EXception in writing");
            availability = 0;
        } finally {
            try {
                if (fos != null) {

                    fos.close();
                    fos = null;    
                }
            } catch (Exception _ex) {

                _ex.printStackTrace();

                System.err.println(new Date() + " : " + reportingName + " : [TftpTest] EXception in closing FileOutputStream");

                return;

            }

        }

    }

    /**
     * A data packet below 516 bytes (4 header bytes plus a full 512-byte block) ends the transfer.
     * Exactly 516 means more follow, and a header-only 4-byte packet is also last.
     */
    private boolean isLastPacket(ByteBuffer buff) {
        int packetsz = buff.limit();
        if (packetsz < 516)
            return true;
        else
            return false;
    }

    /**
     * Builds a 4-byte ACK: 0, ACK opcode, then the two block-number bytes from the data packet.
     */
    private void sendAcknowledgment(byte[] ackBlockNumber,
                                    SocketAddress ackAddress, DatagramChannel channel) {
        try {
            byte ackBlockNo[] = new byte[4];
            ackBlockNo[0] = 0;
            ackBlockNo[1] = OP_ACK;
            ackBlockNo[2] = ackBlockNumber[0];
            ackBlockNo[3] = ackBlockNumber[1];
            ByteBuffer ackbuf = ByteBuffer.wrap(ackBlockNo);
            channel.send(ackbuf, ackAddress);
        } catch (Exception _ex) {
            _ex.printStackTrace();
            System.err.println(new Date() + " : " + reportingName + " : [TftpTest] EXception in sending acknowledgment");
            availability = 0;
        }
    }

}
