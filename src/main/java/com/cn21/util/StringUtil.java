package com.cn21.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StringUtil {

	public static String readStream(InputStream ins) {

		StringBuilder sb = new StringBuilder(1024);
		BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
		char[] buf = new char[1024];
		int charReaded = -1;
		try {
			while ((charReaded = reader.read(buf)) != -1) {
				sb.append(buf, 0, charReaded);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the caller's stream, and close errors are ignored.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	public static InputStream toStream(String str) {

		return new ByteArrayInputStream(str.getBytes());
	}

	public static boolean writeToStream(String str, OutputStream outs) {
		boolean result = false;
		try {
			outs.write(str.getBytes());
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 
     * 将unicode的String转成String的编码 
     */  
    public static String unicodeDecode(String str) {  
        StringBuffer sb = new StringBuffer();  
        int i = 0;  
        char c;  
        while (i < str.length()) {  
            if(i <= str.length()-6 && "\\u".equals(str.substring(i, i+2)) && str.substring(i+2, i+6).matches("[0-9a-fA-F]{4}")){  
                int value = Integer.parseInt(str.substring(i+2, i+6), 16);  
                sb.append((char) value);  
                i = i + 6;  
            }else{  
                c = str.charAt(i);  
                sb.append(c);  
                i++;  
            }  
        }  
        return sb.toString();  
    }  
      
    /** 
     * 将中文字符串转成unicode编码 
     */  
    public static String unicodeEncode(String theString) {  
        String outBuffer = "";  
        if (theString != null) {  
            for (int i = 0; i < theString.length(); i++) {  
                outBuffer += "\\u";  
                String hex = Integer.toHexString(theString.charAt(i) & 0xffff);  
                for (int j = hex.length(); j < 4; j++) {  
                    outBuffer += "0";  
                }  
                outBuffer += hex;  
            }  
        }  
        return outBuffer;  
    }

    public static String charsetConvert(String source, String oldCharsetName, String newCharsetName) {
        String result = source;

        if (isEmpty(source)) {
            result = "";
        } else {
            try {
                // Encodes with oldCharsetName and decodes the bytes as newCharsetName. An unknown
                // charset is logged and the source comes back unchanged; blank input returns "".
                result = new String(source.getBytes(oldCharsetName), newCharsetName);
            }catch (Exception e){
                Log.d("StringUtil", "charsetConvert:"+e);
            }
        }

        return result;
    }

    public static boolean isEmpty(String cs) {
        return cs == null || cs.trim().length() == 0;
    }

}
