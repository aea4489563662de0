/*
 * Produces the signed parameters attached to requests. sign and signMultipart both encrypt the
 * params string with XxteaCipher under a ByteEncoder-encoded key. They then compute an HMAC-SHA1
 * over the app key followed by the ciphertext using hmacSha1. Both emit three fields, appKey,
 * params and sign: sign returns them as a query string and signMultipart adds them as multipart
 * parts.
 */
package com.cn21.vgo.util;

import com.cn21.vgo.crypto.ByteEncoder;
import com.cn21.vgo.crypto.XxteaCipher;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UrlSigner {

    private static final String TAG = "SecureTool";
    private static final String XXTEA_KEY = "YOUR_SECRET_KEY";
    private static final String SIGN_METHOD_HMAC_SHA1 = "HmacSHA1";
    private static final String HMAC_T_KEY = "YOUR_SECRET_KEY";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Static-only class.
     */
    private UrlSigner() {
    }

    /**
     * Builds "appKey=…&params=…&sign=…". Empty params give "" rather than a query string.
     */
    public static String sign(String params) throws Exception {
        if (StringUtils.isEmpty(params)) {
            return "";
        }

        // ENCRYPT PARAMS
        String xxteaKey = ByteEncoder.encode(XXTEA_KEY.getBytes());
        // The ciphertext is both sent and signed, so the signature covers the encrypted form, not
        // the plaintext.
        String paramsByEncrypt = XxteaCipher.encryptString(params, "UTF-8", xxteaKey);
        Logger.verbose(TAG, "Encoded params-->>" + paramsByEncrypt);

        // FOR SIGNATURE
        String realAppKey = APP_KEY;
        byte[] hmacKey = HMAC_T_KEY.getBytes();
        // The signed text is the app key immediately followed by the ciphertext, with no
        // separator; getBytes uses the platform default charset.
        String signatureStr = realAppKey + paramsByEncrypt;
        String signByHmacSHA1 = hmacSha1(signatureStr.getBytes(), hmacKey);
        Logger.verbose(TAG, "Signature-->>" + signByHmacSHA1);

        // BUILD QUERY STRING
        StringBuilder sb = new StringBuilder();
        // Values are appended without further encoding, in the order appKey, params, sign.
        sb.append("appKey");
        sb.append("=");
        sb.append(realAppKey);
        sb.append("&");
        sb.append("params");
        sb.append("=");
        sb.append(paramsByEncrypt);
        sb.append("&");
        sb.append("sign");
        sb.append("=");
        sb.append(signByHmacSHA1);

        return sb.toString();
    }
    
    public static void signMultipart(String params, org.apache.http.entity.mime.MultipartEntity multipartEntity) throws Exception {
        // Empty params or a null entity adds no parts at all, not even appKey.
        if (StringUtils.isEmpty(params) || multipartEntity == null) {
            return;
        }
        
        // append label "appKey"
        multipartEntity.addPart("appKey", new org.apache.http.entity.mime.content.StringBody(APP_KEY));

        // ENCRYPT PARAMS
        String xxteaKey = ByteEncoder.encode(XXTEA_KEY.getBytes());
        String paramsByEncrypt = XxteaCipher.encryptString(params, "UTF-8", xxteaKey);
        Logger.verbose(TAG, "Encoded params-->>" + paramsByEncrypt);
        // append encrypted params
        multipartEntity.addPart("params", new org.apache.http.entity.mime.content.StringBody(paramsByEncrypt));

        // FOR SIGNATURE
        String realAppKey = APP_KEY;
        byte[] hmacKey = HMAC_T_KEY.getBytes();
        // This is the same signed text as in sign, so both paths yield the same signature for the
        // same params.
        String signatureStr = realAppKey + paramsByEncrypt;
        String signByHmacSHA1 = hmacSha1(signatureStr.getBytes(), hmacKey);
        Logger.verbose(TAG, "Signature-->>" + signByHmacSHA1);

        // append "sign"
        multipartEntity.addPart("sign", new org.apache.http.entity.mime.content.StringBody(signByHmacSHA1));
    }

    /**
     * Keys an HMAC-SHA1 Mac with hmacTKey, digests content in one doFinal call and returns the
     * 20-byte result encoded by ByteEncoder. A missing algorithm or an unusable key propagates as
     * an exception.
     */
    public static String hmacSha1(byte[] content, byte[] hmacTKey) throws Exception {
        SecretKey key = new SecretKeySpec(hmacTKey, SIGN_METHOD_HMAC_SHA1);
        Mac mac = Mac.getInstance(key.getAlgorithm());
        mac.init(key);
        byte[] hmacT = mac.doFinal(content);
        return ByteEncoder.encode(hmacT);
    }

}
