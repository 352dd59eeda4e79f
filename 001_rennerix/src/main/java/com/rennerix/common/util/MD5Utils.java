package com.rennerix.common.util;

import com.rennerix.temenos.download.org.apache.log4j.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils{

   private static final Logger log = Logger.getLogger(MD5Utils.class);

   @SuppressWarnings("ResourceParametersShouldBeFinal")
   public static String getHash(File file){

      if(!file.isFile()){
         throw new IllegalArgumentException("Cannot calculate md5hash as file does not exist or is not file: " + file);
      }

      BufferedInputStream bis = null;

      try{

         MessageDigest checksum = MessageDigest.getInstance("MD5");
         bis = new BufferedInputStream(new FileInputStream(file));

         byte[] buffer = new byte[16384];
         int bytes_read;

         while( (bytes_read = bis.read(buffer, 0, buffer.length)) != -1){

            checksum.update(buffer, 0, bytes_read);
         }

         String calculatedHash = toHex(checksum.digest());

         if(log.isDebugEnabled()){
            log.debug("Got hash: " + calculatedHash + " for file: " + file);
         }

         return calculatedHash;

      }catch(IOException e){
         throw new RuntimeException(e);

      }catch(NoSuchAlgorithmException e){
         throw new RuntimeException(e);

      }finally{

         if(bis != null){

            try{
               bis.close();

            }catch(IOException e){
               //Swallow exception
            }

         }
      }
   }

   public static String getHash(byte[] data) throws NoSuchAlgorithmException, IOException{

      if(data == null || data.length < 1){
         throw new IllegalArgumentException("Cannot generate MD5Hash for null or empty byte array");
      }

      MessageDigest checksum = MessageDigest.getInstance("MD5");
      checksum.update(data);
      return toHex(checksum.digest());

   }

   private static String toHex(byte[] buf){

      char[] cbf = new char[buf.length * 2];

      for(int jj = 0, kk = 0; jj < buf.length;){

         cbf[kk++] = "0123456789ABCDEF".charAt( (buf[jj] >> 4) & 0xF);
         cbf[kk++] = "0123456789ABCDEF".charAt(buf[jj] & 0xF);
         jj++;
      }

      return new String(cbf);
   }

}
