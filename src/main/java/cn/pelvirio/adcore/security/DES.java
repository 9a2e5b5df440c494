/*
 * Encrypts and decrypts strings and files with DES in CBC mode without padding, using one key and
 * one IV fixed in the class. Text is Base64-encoded, zero-filled to a multiple of 8 bytes,
 * encrypted, then Base64-encoded again with line breaks removed; decryption reverses these steps
 * and strips the filling. The static block builds one encrypt Cipher and one decrypt Cipher shared
 * by every call. If that block throws, the error is printed and both ciphers stay null, so later
 * calls fail with NullPointerException.
 */
package cn.pelvirio.adcore.security;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    private static String strDefaultKey = "YOUR_KEY";

    private static String iv = "YOUR_IV_";

    /**
     * NoPadding requires every doFinal input to be a multiple of 8 bytes, which is why
     * encryptString fills its text.
     */
    private static String transformation = "DES/CBC/NoPadding";

    private static Cipher encryptCipher = null;

    private static Cipher decryptCipher = null;

    static {

        Key key = null;
		try
		{
			key = getKey(strDefaultKey.getBytes());

	        // Cipher init throws unless these IV bytes are exactly 8 long, the DES block size.
	        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

	        encryptCipher = Cipher.getInstance(transformation);

	        encryptCipher.init(Cipher.ENCRYPT_MODE, key,ivSpec);

	        decryptCipher = Cipher.getInstance(transformation);

	        decryptCipher.init(Cipher.DECRYPT_MODE, key,ivSpec);
		} catch( Exception e )
		{
			e.printStackTrace();
		}
    }

    /**
     * 加密字节数组
     *
     * @param arrB
     *            需加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception
     */
    private static byte[] encrypt(byte[] arrB) throws Exception {

        // doFinal returns the cipher to its initialised state with the same key and IV, so each
        // call encrypts independently.
        return encryptCipher.doFinal(arrB);

    }

    /**
     * 解密字节数组
     *
     * @param arrB
     *            需解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception
     */
    private static byte[] decrypt(byte[] arrB) throws Exception {

        return decryptCipher.doFinal(arrB);

    }

    /**
     * 从指定字符串生成密钥，密钥所需的字节数组长度为8位 不足8位时后面补0，超出8位只取前8位
     *
     * @param arrBTmp
     *            构成该字符串的字节数组
     * @return 生成的密钥
     * @throws Exception
     */
    private static Key getKey(byte[] arrBTmp) throws Exception {

        // 创建一个空的8位字节数组（默认值为0）

        byte[] arrB = new byte[8];

        // 将原始字节数组转换为8位

        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {

            arrB[i] = arrBTmp[i];

        }

        // 生成密钥

        return new SecretKeySpec(arrB, "DES");

    }

     /**
       * 加密字符串
       * @param str 需加密的字符串
       * @return 加密后的字符串
       */
     public static String encryptString(String str) throws Exception{
    	 if( str == null )
    		 return null;
    	 byte[] strB = str.getBytes();
         String strBB = Base64.getMimeEncoder().encodeToString(strB);
         strBB = strBB.replaceAll("\n", "");
         strBB = strBB.replaceAll("\r", "");
         // Base64 length is a multiple of 4, so len is 0 or 4: "111111" encodes to 8 chars and
         // gets nothing added, while "abc" encodes to 4 chars and gets "0000", making 8.
         int len = strBB.length()% 8;
         for (int i=0;i<len; i++){
             strBB += "0";
         }
         // strBB is ASCII, so its byte count equals its length and stays a multiple of 8.
         byte[] input = encrypt(strBB.getBytes());
         String inputB = Base64.getMimeEncoder().encodeToString(input);
         inputB = inputB.replaceAll("\n", "");
         inputB = inputB.replaceAll("\r", "");
         return inputB;

     }

     /**
      * 解密字符串
      * @param str 需解密的字符串
      * @return 解密后的字节数组
      */
     public static byte[] decryptString(String str) throws Exception{
    	 if( str == null )
    		 return null;
    	 
         byte[] inputBytes = Base64.getMimeDecoder().decode(str);

         byte[] inputDes = decrypt(inputBytes);

         // The decrypted bytes are the filled Base64 text built by encryptString.
         String inputString = new String(inputDes);

         // encryptString pads its Base64 text (a multiple of 4 long) with 0 or 4 zeros
         if (inputString.endsWith("0000")) {
             inputString = inputString.substring(0, inputString.length() - 4);
         }

         byte[] outputb = Base64.getMimeDecoder().decode(inputString);

         return outputb;

     }
     
     public static String encryptFile(String docname) throws Exception
     {
         String inputString = "";
    	 BufferedReader reader = null;
    	 try
    	 {
	         reader = new BufferedReader(new FileReader(docname));
	         // 按原样读入，保留换行
	         char[] buf = new char[1024];
	         int len;
	         while ((len = reader.read(buf)) != -1)
	         {
	             inputString += new String(buf, 0, len);
	         }
	         reader.close();
    	 }catch( Exception e ){
    		 // 读不到文件就不加密，也不覆盖输出文件
    		 throw e;
    	 }

         String inputdes = encryptString(inputString);
         // For "conf.xml" the output file is "conf", overwritten if present; a name with no dot
         // makes substring(0, -1) throw before anything is written.
         int x = docname.lastIndexOf(".");
         String ofilename = docname.substring(0, x);
         DataOutputStream dos = new DataOutputStream(
                    new FileOutputStream(ofilename));
         // writeBytes keeps only the low byte of each char, which loses nothing here because
         // Base64 output is ASCII.
         dos.writeBytes(inputdes);
         dos.close();
         return ofilename;
     }
     
     public static String decryptFile(String docname) throws Exception{

         String inputString = "";
    	 BufferedReader reader = null;
    	 try
    	 {
	         reader = new BufferedReader(new FileReader(docname));
	         String line = null;
	         // Lines are joined without their breaks, which the Base64 decoding does not need.
	         while ((line = reader.readLine()) != null)
	         {
	             inputString += line;
	         }
	         reader.close();
    	 }catch( Exception e ){
    		 // 读不到文件就不解密，也不覆盖输出文件
    		 throw e;
    	 }

         byte[] contentdes = decryptString(inputString);
    
         int x = docname.lastIndexOf(".");
         
         String ofilename = null;
         // x > 0 keeps a leading-dot name whole: "conf.dat" gives "conf.xml", while ".dat" and
         // "conf" give ".dat.xml" and "conf.xml".
         if( x > 0 )
        	 ofilename = docname.substring(0, x)+".xml";
         else
        	 ofilename = docname+".xml";
         
         System.out.println( ofilename );
         DataOutputStream dos = new DataOutputStream(
                    new FileOutputStream(ofilename));
         dos.write(contentdes);
         dos.close();
         return ofilename;
    
     }

     /**
      * Prints the encryption of a sample string.
      */
     public static void main(String[] args) {
         try{
        	 System.out.println(encryptString("111111"));
         }catch( Exception ex ){
        	 ex.printStackTrace();
         }
     }

}
