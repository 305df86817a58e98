package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * SyslogFileReader provides line by line access
 * to the part of a file that was added after a given previous size.
 *
 * To use it first create a SyslogFileReader which
 * takes the file name, previous file size and optionally the encoding
 * of the file to be read as its parameters.
 * After creating a SyslogFileReader, you need to call
 * one of the read methods, for example readAllLines() to initiate
 * file read and acquire content of file in a ArrayList.
 *
 */
public class SyslogFileReader {
	/**
	 * buf_pos is the next char to hand out and buf_end one past the last decoded char; readLine
	 * and read both stop once buf_pos reaches buf_end.
	 */
	private int buf_pos = 0;
	private int buf_end = 0;
	/**
	 * Byte offsets into the file: reading starts at oldFileSize and stops before newFileSize.
	 */
	private long oldFileSize = 0;
	private long newFileSize = 0;
	private File logFile = null;
	private char buffer[];	
	private boolean buffFilled = false;
	/**
	 * "none" means no charset was given; fillBuffer then decodes with the platform default
	 * charset.
	 */
	public String encode = "none";

	/**
	 * SyslogFileReader Constructor.  Takes the filename, old file size,and
	 * charset encoding as a parameters.Encoding parameter be one of the
	 * charset fullnames of the java supported encodings.
	 *
	 * @param fileName
	 * @param oldFileSize
	 * @param encode - either "none" or one of the charset names
	 * @throws FileNotFoundException
	 */
	/*
	 * If file's encoding type is known, provide the encoding type
	 * as charset name for example, "UTF-8".
	 * If the encoding type can not be specified, pass "none"; a UTF-8 byte order
	 * mark is then detected, otherwise the default encoding is used.
	 */
	public SyslogFileReader (String fileName,long oldFileSize,String encode) throws FileNotFoundException {

		// With "none" we call our checkForBOM() method to detect a Unicode UTF-8 file,
		// else we will go with the default encoding
		if(encode.equalsIgnoreCase("none"))
		{
			// The file is opened as UTF-8 here, so only a UTF-8 byte order mark makes this true;
			// any other file keeps "none".
			if(checkForBOM(fileName,"UTF-8"))
			{
				this.encode = "UTF-8";
			}
		}
		else
		{
			this.encode = encode;
		}
		this.oldFileSize = oldFileSize;
		this.logFile = new File(fileName);
		if (this.logFile.exists()) {
			// The size is taken once, here, so bytes appended after construction are not read by
			// this instance.
			this.newFileSize =this.logFile.length();
		}else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * Constructor that reads at most maxBytes
	 * bytes of any unread data.
	 * @param fileName
	 * @param oldFileSize
	 * @param maxBytes
	 * @throws FileNotFoundException
	 */
	public SyslogFileReader (String fileName,long oldFileSize,long maxBytes) throws FileNotFoundException {
		// This constructor never takes an explicit charset: a UTF-8 mark selects UTF-8, otherwise
		// the default charset is used.
		if(checkForBOM(fileName,"UTF-8"))
		{
			encode = "UTF-8";
		}
		this.oldFileSize = oldFileSize;
		this.logFile = new File(fileName);
		if (this.logFile.exists()) {
			// Caps the unread span, e.g. old size 1000, file length 5000 and maxBytes 2048 give
			// newFileSize 3048, so 2048 bytes are read.
			if(this.logFile.length()-oldFileSize >  maxBytes)
				this.newFileSize =oldFileSize+maxBytes;
			else
				this.newFileSize =this.logFile.length();
		}else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * Constructor Variation
	 * @param fileName
	 * @param oldFileSize
	 * @throws FileNotFoundException
	 */
	public SyslogFileReader (String fileName,long oldFileSize) throws FileNotFoundException {
		if(checkForBOM(fileName,"UTF-8"))
		{
			encode = "UTF-8";
		}
		this.oldFileSize = oldFileSize;
		this.logFile = new File(fileName);
		if (this.logFile.exists()) {
			this.newFileSize =this.logFile.length();
		}else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * SyslogFileReader Constructor.
	 * This takes a File object rather than a file name.
	 * @param logFile
	 * @param oldFileSize
	 * @throws FileNotFoundException
	 */
	public SyslogFileReader (File logFile,long oldFileSize) throws FileNotFoundException {
		if(checkForBOM(logFile,"UTF-8"))
		{
			encode = "UTF-8";
		}
		this.logFile = logFile;
		this.oldFileSize = oldFileSize;
		if (this.logFile.exists()) {
			this.newFileSize =this.logFile.length();
		}else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * Reads the bytes between the old and the new file size and decodes them into the buffer.
	 */
	private void fillBuffer () throws IOException {
		// Resetting both positions first means an early return leaves nothing to read, and read()
		// and readLine() then report end of data.
		buf_pos = 0;
		buf_end = 0;
		// Covers a file that has not grown or that is now shorter than the saved size.
		if(newFileSize <= oldFileSize)
		{
			return;
		}
		
		String s = "";
    	FileChannel fc = null;
		try {
			// try to read the file
			buf_end = (int)(newFileSize - oldFileSize);
			if (buf_end > 0) {
				RandomAccessFile raf = new RandomAccessFile(this.logFile, "r");
				fc = raf.getChannel();
				if(fc.size()<oldFileSize) {
					buf_end = 0;
					return; // the file shrank, so there is nothing new to read
				}
				// The buffer is sized to the span, so a single read at oldFileSize fills it unless
				// the file is shorter by then.
				ByteBuffer bb = ByteBuffer.allocate((int)(newFileSize - oldFileSize));
				fc.read(bb,oldFileSize);
				bb.flip();
				Charset charset;
				if (!encode.equalsIgnoreCase("none")) {
					charset = Charset.forName(encode);
				} else {
					//default encoding type
					charset = Charset.defaultCharset();
				}
				// Only the decoded characters are copied, so buf_end is taken from their count.
				buffer = charset.decode(bb).toString().toCharArray();
				buf_end = buffer.length;
				// Set only after a successful decode, so a failed or empty fill is retried on the
				// next readLine, readAllLines or getFileSize call.
				buffFilled = true;
			}
		}
		catch (IOException e) {
			throw e; // rethrow it
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(fc != null)
					fc.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads all lines of the file upto maximum limit of system memory.
	 * @return An ArrayList containing various lines of the file.
	 * @throws IOException
	 */
	public ArrayList readAllLines ()  throws IOException {
		if (! buffFilled) {
			fillBuffer();
		}
		// Every line is trimmed before it is stored, so leading and trailing blanks, including a
		// trailing '\r', are lost.
		ArrayList rvList = new ArrayList();
		try {
			String singleLine = null;
			while ( ( singleLine = readLine() ) != null ) {
				String finishedLine = singleLine.trim();
				rvList.add(finishedLine);
			}
		}
		catch (IOException e) {
			throw e; // rethrow it
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rvList;
	}
	
	/**
	 * Same as readAllLines().
	 * 
	 * @return An ArrayList containing various lines of the file.
	 * @throws IOException
	 */
	public ArrayList readAllLinesUTF16 ()  throws IOException {
		return readAllLines ();
	}

	/**
	 * Read one line of the file.
	 * @return the line, or null when there is nothing more to read
	 * @throws IOException
	 */
	public String readLine()  throws IOException {

		// if not filled yet, try and fill the buffer
		if (! buffFilled) {
			fillBuffer();
		}
		String retval = null;

		// see if anything was read into the buffer
		if (buffer == null) {
			return retval;
		}

		int eol_pos = -1;

		// see if we have more characters to read
		if (buf_pos < buf_end) {

			// read past the byte order mark
			if (buf_end > buffer.length)
				buf_end = buffer.length;
			// A byte order mark is skipped wherever it starts a line, not only at the start of the
			// data.
			if (buffer[buf_pos] == 0xFEFF) {
				buf_pos++;
			}

			// scan for the EOL
			for (int i=buf_pos; i<buf_end; i++) {
				if (buffer[i] == '\n') {
					eol_pos = i;
					break;
				}
			}

			// if no new line found, go to the end
			if (eol_pos < 0) {
				// The last line has no '\n'; buf_end then serves as its end.
				eol_pos = buf_end;
			}

			// handle case where \r is at the end
			int crlf = 0;
			// For "a\r\n" the '\n' is at index 2, so crlf is 1 and the line is "a" with length
			// 2-0-1.
			if ((eol_pos > 0) && (buffer[eol_pos-1] == '\r')) {
				crlf = 1;
			}
			retval = new String(buffer,buf_pos,eol_pos-buf_pos-crlf);
			// After the last line buf_pos reaches buf_end or buf_end + 1; either stops the next
			// call.
			buf_pos = eol_pos+1;  /* past the newline or so */
		}
		return retval;
	}

	/**
	 * access to file contents, character by character.
	 * @return the next character, or -1 when there is nothing more to read
	 * @throws IOException
	 */
	public int read() throws IOException {

		// see if we have more characters to read
		if (buf_pos >= buf_end)
			return -1;

		// see if anything was read into the buffer
		if (buf_end == 0) {
			return -1;
		}
		return (int)buffer[buf_pos++];
	}

	/**
	 * Useful for computing offset to the file.
	 * @return fileSize
	 * @throws IOException
	 */
	public long getFileSize() throws IOException {
		if (! buffFilled) {
			fillBuffer();
		}
		// This is the offset to pass as oldFileSize next time; with maxBytes it is the capped end,
		// not the file length.
		return newFileSize;
	}
	
	/**
	 * This method checks whether the input file is in Unicode or not.
	 * It reads first line and chech the 'char' for value '\uFEFF' which is the Unicode mark, so 
	 * if it equals then it is Unicode file else it is not a Unicode file.
	 * @param fileName
	 * @param encode
	 * @return boolean
	 */
	public boolean checkForBOM(String fileName,String encode){
		
		BufferedReader br = null;
		
		try {
			// Read the file
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),encode));
			// get first line
			String line = br.readLine();
			
			if(line==null)
			{
				br.close();
				return false;
			}
			// get char[], of first line
			char[] charArray = line.toCharArray();
			
			// if char array is empty
			if(charArray.length==0)
			{
				br.close();
				return false;
			}
			// get the first char
			char ch = charArray[0];
			// if equals '\uFEFF' then it is a Unicode file
			if(ch=='\uFEFF')
			{
				br.close();
				return true;
			}
			br.close();
			return false;
		}
		catch(Exception e)
		{
			if(br!= null)
			{
				try
				{
				br.close();
				}
				catch(Exception ec)
				{
					// no -op
				
				}
			}
		}
		return false;
	}// End of checkForBOM
	
	/**
	 * This method checks whether the input file is in Unicode or not.
	 * It reads first line and chech the 'char' for value '\uFEFF' which is the Unicode mark, so
	 * if it equals then it is Unicode file else it is not a Unicode file.
	 * @param file
	 * @param encode
	 * @return boolean
	 */
	public boolean checkForBOM(File file,String encode){
		
		BufferedReader br = null;
		
		try {
			// Read the file
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file),encode));
			// get first line
			String line = br.readLine();
			
			if(line==null)
			{
				br.close();
				return false;
			}
			// get char[], of first line
			char[] charArray = line.toCharArray();
			
			// if char array is empty
			if(charArray.length==0)
			{
				br.close();
				return false;
			}
			// get the first char
			char ch = charArray[0];
			// if equals '\uFEFF' then it is a Unicode file
			if(ch=='\uFEFF')
			{
				br.close();
				return true;
			}
			
			br.close();
			return false;
		}
		catch(Exception e)
		{
			if(br!= null)
			{
				try
				{
				br.close();
				}
				catch(Exception ec)
				{
					// no -op
				
				}
			}
		}
		
		return false;
	}// End of checkForBOM
}
