/*
 * Encrypts outgoing request data with AES in CBC mode, posts it to a web service, and decrypts
 * strings in the same format. WebService logs the plain parameters and stores an encrypted copy of
 * them under "sData" in the caller's map. It then serializes the map through
 * Connect.buildParameter and hands it to process, which sends it as a POST body and returns the
 * response text. Both public string methods build the same 16-byte key from yek_2 and use a
 * 16-byte zero IV, so decrypt can read what encrypt produced. Errors are logged and replaced by
 * fallback strings instead of being thrown.
 */
package com.cyreTra.Util;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.cyreTra.Connect.Connect;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;

public class VODconnect {
	
	private final static String aesEncryptionAlgorithm = "AES";
	private final static String cipherTransformation = "AES/CBC/PKCS5Padding";
	private final static String characterEncoding = "UTF-8";
	/**
	 * getKeyBytes turns this text into the AES key used by both public encrypt and decrypt.
	 */
	private final static String yek_2 = "YOUR_AES_KEY_HERE";
	private static int Time;
	private static int TimeDebug;
	
	/**
	 * The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws; the public decrypt
	 * always passes 16 of each.
	 */
	private static byte[] decrypt(byte[] cipherText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{ 
		Cipher cipher = Cipher.getInstance(cipherTransformation);
		SecretKeySpec secretKeySpecy = new SecretKeySpec(key, aesEncryptionAlgorithm);
		IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpecy, ivParameterSpec);
		cipherText = cipher.doFinal(cipherText);
		return cipherText;
	}
	
	@SuppressLint("TrulyRandom")
	private static byte[] encrypt(byte[] plainText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = Cipher.getInstance(cipherTransformation);
		SecretKeySpec secretKeySpecy = new SecretKeySpec(key, aesEncryptionAlgorithm);
		IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpecy, ivParameterSpec);
		plainText = cipher.doFinal(plainText);
		return plainText;
	}
	
	// Get Key bytes from String key text
	private static byte[] getKeyBytes(String keyString) throws UnsupportedEncodingException
	{
		// Cuts or zero-pads the UTF-8 bytes to exactly 16, giving an AES-128 key: a 10-byte string
		// yields its 10 bytes followed by 6 zeros, and a 20-byte string keeps only its first 16.
		byte[] keyBytes = new byte[16]; // Initial 16 zero bytes
		byte[] parameterKeyBytes = keyString.getBytes(characterEncoding);
		System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
		return keyBytes;
	}
	
	/**
	 * The input comes back unchanged both when open is false and when encryption throws, so the
	 * result alone does not show whether it was encrypted.
	 */
	public static String encrypt(String plainText, boolean open){
		if(open==true){
			try {
				byte[] plainTextbytes = plainText.getBytes(characterEncoding);
				byte[] keyBytes = getKeyBytes(yek_2);
				// Before it is returned, the Base64 output has every '+' and '&' replaced by
				// bracketed markers, so neither character reaches the request parameters; decrypt
				// restores both before decoding.
				byte[] initiBytes = new byte[16]; // Initial 16 zero bytes
				// an inline conversion to String, which is nicer for printing
				return Base64.encodeToString(encrypt(plainTextbytes,keyBytes,initiBytes), Base64.NO_WRAP).
						replaceAll(Pattern.quote("+"), "[[ADD]]").replaceAll(Pattern.quote("&"), "[[AMPERSAND]]");
			} catch (Exception e) {
				Log.e("Error Encrypt", e.toString());
			}
			return plainText;
		}else{
			return plainText;			
		}
	}
	
	/**
	 * Empty input yields an empty string. A null input throws inside the try, is logged and
	 * returns null. On any decode or decryption failure the input is returned after the marker
	 * replacements, not as originally passed.
	 */
	public static String decrypt(String DecodePlainText){
		try {
			if (DecodePlainText.equals("")){
				return "";
			}
			DecodePlainText = DecodePlainText.replace("[[ADD]]", "+");
			DecodePlainText = DecodePlainText.replace("[[AMPERSAND]]", "&");
			byte[] plainEncryptText = Base64.decode(DecodePlainText, Base64.NO_WRAP);
			byte[] keyBytes = getKeyBytes(yek_2);
			byte[] initiBytes = new byte[16]; // Initial 16 zero bytes
			byte[] PlainText = decrypt(plainEncryptText, keyBytes, initiBytes);
			return  new String (PlainText,characterEncoding);
			
		} catch (Exception e) {
			Log.e("Error Decrypt", e.toString());
			return DecodePlainText;
		}
	}
	
	public static String WebService(String mURL, String UrlName, Map<String,String> params) { 
		String service = "";
		String url = "";
		String parameter = "";
		
		try {
			url = mURL + "/" + UrlName;
			
				Log.i("VOD - Send Message : ", Connect.buildParameter(params));
				// sData is computed before it is inserted, so it covers only the entries already
				// present, and the caller's map is left holding it afterwards.
				params.put("sData", encrypt(Connect.buildParameter(params),true));
			
			// The body sent therefore carries both the plain entries and sData.
			parameter = Connect.buildParameter(params);
			service = process(url,parameter);
			
		} catch (ClientProtocolException e) {
			service = "";
			MyLog.e(url, "- parameter:" + parameter + "- Result:- Error" + e.toString());
		} catch (JSONException e) {
			service = "";
			MyLog.e(url, "- parameter:" + parameter + "- Result:- Error" + e.toString());
		} catch (IOException e) {
			service = "";
			MyLog.e(url, "- parameter:" + parameter + "- Result:- Error" + e.toString());
		}
	
		// A response from any of the three caught exceptions, or a null response, ends up as an
		// empty string, so the code below never sees null.
		if(service == null)
		{
			service="";
		}
		else if(service.equals(""))
		{
			service = "";
		}
		
		// Long results are logged in chunks of 3500 characters
		if(service.length()<=3500){
			MyLog.w(url, "- Parameter:" + parameter + "- Result:" + service);
		}else{
			// The first chunk is characters 0 to 3498. The loop then logs 3500-character slices
			// starting at 3499, 6999 and so on, and stops when i reaches 66499. That allows at
			// most 18 further slices, so text past index 66498 is not logged.
			MyLog.w(url, "- Parameter:" + parameter + "- Result:" + service.substring(0, 3499));
			for (int i = 3499; i < service.length() && i != 66499; i+=3500) {
				if((i+3500) > service.length()){
				MyLog.w(url, service.substring(i, service.length()));
				}else{
				MyLog.w(url, service.substring(i, i+3500));	
				}
			}
		}
		
		if (service.equals("")) {
    		if(Time<0){
    			Time++;
    			return WebService(mURL, UrlName, params);
    		}
		}else{
			Time = 0;
		}
		
		if(TimeDebug == 4){
			TimeDebug =0;
		}
		TimeDebug++;
		
		return service;
	}
	/**
	 * Sends params as a UTF-8 POST body with JSON Accept and Content-type headers and returns the
	 * whole response body as read by Connect.convertStreamToString.
	 */
	public static String process(String url , String params) throws JSONException,
			ClientProtocolException, IOException, OutOfMemoryError {
		HttpPost request = new HttpPost(url);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json; charset=UTF-8");
		StringEntity se = new StringEntity(params, "utf-8");

		request.setEntity(se);

		HttpResponse hr = Connect.getNewHttpClient().execute(request);
		InputStream instream = hr.getEntity().getContent();
		String result = Connect.convertStreamToString(instream);

		instream.close();

		return result;
	}
	

}
