/*
 * Reads a whole file into one byte array in two ways and writes a repeating test pattern to a
 * file. Both readers work in chunks of up to 20*1024*1000 = 20,480,000 bytes and return a
 * zero-length array for an empty file.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BigFileReader {
    public byte[] read2list(String f)   throws Exception{
        InputStream isr = null;
        byte[] tmp = null;
        try {
           isr = new BufferedInputStream(new FileInputStream(f));
           int bufferSize = 20*1024*1000;
           byte[] buffer = new byte[bufferSize];
           int len = 0;
           List datas = new ArrayList(24);
           // read may return fewer bytes than asked for, so each chunk is copied into an array of
           // exactly len bytes; the buffer is reused on the next read.
           while((len=isr.read(buffer,0,bufferSize))!=-1){
              tmp = new byte[len];
              System.arraycopy(buffer,0,tmp,0,len);
              datas.add(tmp);
           }

           // A single chunk is returned as is. Otherwise the chunk lengths are summed, so
           // 20,480,000 and 5,000 give 20,485,000, and the chunks are copied in order at
           // increasing offsets.
           if(datas.size()==1)
             return (byte[])datas.get(0);

           int size = 0;
           for(int i=0;i<datas.size();i++){
               size += ((byte[])datas.get(i)).length ;
           }
           tmp = new byte[size];
           size = 0;
           for(int i=0;i<datas.size();i++){
               byte[] d = (byte[])datas.get(i);
               System.arraycopy(d,0,tmp,size,d.length);
               size += d.length ;
           }

        }finally{
           if( isr != null)
              try{
            	  isr.close();
              }catch(Exception e){

              }
        }
        return tmp;
    }

    public byte[] read2array(String f)   throws Exception{
        InputStream isr = null;
        byte[] tmp = new byte[0];
        try {
           isr = new BufferedInputStream(new FileInputStream(f));
           int bufferSize = 20*1024*1000;
           byte[] buffer = new byte[bufferSize];
           int len = 0 ;
           // Each read allocates a new array of the old length plus len and copies both into it,
           // so earlier bytes are copied again for every later chunk.
           while((len=isr.read(buffer,0,bufferSize))!=-1){
              byte[]  tmp2 = new byte[tmp.length+len];
              System.arraycopy(tmp,0,tmp2,0,tmp.length);
              System.arraycopy(buffer,0,tmp2,tmp.length,len);
              tmp = tmp2;
              tmp2 = null;
           }

        }finally{
           if( isr != null)
              try{ isr.close();}catch(Exception e){}
        }
        return tmp;
    }

    public void createData(String file)throws Exception{
         BufferedOutputStream osw = new BufferedOutputStream(new FileOutputStream(file));
         byte[] data = new byte[]{'\f','\n','\017','\016','\013','\n','\013','\016'};
         int i = 0 ;
         int len = 100000;
         // i++ < len compares before incrementing, so the 8-byte pattern is written 100,000 times
         // (800,000 bytes), flushing after each write.
         while(i++<len){
             osw.write(data);
             osw.flush();
         }
    }

}
