/*
 * Builds signed request parameter maps for card payments. A caller fills the public card, order
 * and contact fields, then calls Excute or Excute2. Each one gathers those fields and the static
 * merchant settings into a HashMap and adds a signature. Excute signs every other entry, sorted by
 * key and followed by a pkey value, through sign2. Excute2 signs only an order number, amount and
 * key string through sign3. Both signature paths end in signByMd5, which hashes the UTF-8 bytes
 * with MD5 and hex-encodes them through byteArrayToHex.
 */
package com.torlavik.cht.chttrains.activity;

import Utils.CalendarUtils;
import Utils.IpUtils;
import Utils.PayConfig;

import com.torlavik.cht.chttrains.config.IConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IPayLinks {
    private static final String TAG = IPayLinks.class.getSimpleName();

    public IPayLinks() {}

    /**
     * Static merchant settings shared by every instance; Excute reads several of them into each
     * request, so changing one affects all later requests.
     */
    protected static String noticeUrl = PayConfig.noticeUrl;
    protected static String partnerId = "YOUR_PARTNER_ID";
    protected static String partnerIdTest = "YOUR_TEST_PARTNER_ID";
    protected static String mcc = "5000";
    protected static String Charset = "1";
    protected static String signType = "2";
    protected static String currencyCode = "USD";
    protected static String settlementCurrencyCode = "USD";
    protected static String Version = "1.0";
    private static String siteId = "app.booking.example";
    private static String tradeType = "1001";
    private static String payType = "DCC";
    private static String payMode = "10";
    private static String borrowingMarked = "0";
    private static String Md5KeyTest = "";
    private static String Md5Key = "";
    public static String payUrl = IConfig.server("https://apppay.booking.example/") + "handlepay/hpay";
    /**
     * Per-request values that the caller sets before calling Excute or Excute2; both read them at
     * call time.
     */
    public String cardNumber = "";
    public String cardFirstName = "";
    public String cardLastName = "";
    public String cardExpirationMonth = "";
    public String cardExpirationYear = "";
    public String securityCode = "";

    public String cardHolderEmail = "";
    protected String deviceFingerprintId = "";
    public String resultMsg = "";
    public String orderAmount = "";
    protected String acquiringTime = "";
    public String orderId = "";
    public String goodsName = "";
    public String goodsDesc = "";
    public String submitTime = "";
    public String citycode="";
    public String conuntriescode="";
    public String deptoarr="";
    public String uphone="";

    /**
     * Turns each byte into two lowercase hex digits. b & 0xff lifts the signed byte into 0..255,
     * so -1 becomes 255 and prints ff. Values under 16 get a leading zero, so 10 prints 0a, not a,
     * and a 16-byte MD5 digest always gives 32 characters.
     */
    public static String byteArrayToHex(byte[] byteArray) {
        StringBuilder builder = new StringBuilder(byteArray.length * 2);
        for (byte b : byteArray) {
            int value = b & 0xff;
            if (value < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(value));
        }
        return builder.toString();
    }

    /**
     * Falls back to the platform default charset when charset is null or empty, and returns null
     * instead of throwing when the named charset is unsupported.
     */
    private static  byte[] getContentBytes(String content, String charset) {
		if (charset == null || "".equals(charset)) {
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	/**
	 * Joins the attributes as key=value& pairs in ascending key order, so HashMap iteration order
	 * never changes the result. It returns that query string with signMsg appended, which is the
	 * MD5 of the string plus pkey; pkey goes into the hash but not into the returned text. Empty
	 * input comes back as an empty, unsigned string.
	 */
	private String sign(HashMap<String, String> attributes) {
    	String calculatedSignature = "";
        List<String> sortedFieldNames = new ArrayList<String>();
        sortedFieldNames.addAll(attributes.keySet());
        Collections.sort(sortedFieldNames);
        
        for (int i=0; i< sortedFieldNames.size(); i++) {
            calculatedSignature += (sortedFieldNames.get(i)+ "="+ attributes.get(sortedFieldNames.get(i))+ "&");
        }
        
        if (!calculatedSignature.isEmpty()){
            String signSource = calculatedSignature + "pkey="+Md5Key;

            try {
                // If hashing throws, the exception is only printed and the string is returned
                // without signMsg.
                calculatedSignature += "signMsg=" + signByMd5(signSource);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return calculatedSignature;
    }
    /**
     * Builds the same sorted string as sign, appends pkey=Md5Key and returns a map holding only
     * signMsg. For {b=2, a=1}, the hashed text is a=1&b=2&pkey= followed by the key. The map stays
     * empty when attributes is empty or hashing throws, so get("signMsg") then yields null.
     */
    private HashMap<String,String> sign2(HashMap<String, String> attributes) {
        String calculatedSignature = "";
        HashMap<String,String> hashMap=new HashMap<String, String>();
        List<String> sortedFieldNames = new ArrayList<String>();
        sortedFieldNames.addAll(attributes.keySet());
        Collections.sort(sortedFieldNames);

        for (int i=0; i< sortedFieldNames.size(); i++) {
            calculatedSignature += (sortedFieldNames.get(i)+ "="+ attributes.get(sortedFieldNames.get(i))+ "&");
        }

        if (!calculatedSignature.isEmpty()){
            calculatedSignature+="pkey="+Md5Key;

            try {
                hashMap.put("signMsg",signByMd5(calculatedSignature));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hashMap;
    }

    /**
     * Returns the MD5 hex of src, or src unchanged when it is empty or hashing throws.
     */
    private String sign3(String src) {
        String calculatedSignature = src;

        if (!calculatedSignature.isEmpty()){
            try {
                calculatedSignature = signByMd5(calculatedSignature);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return calculatedSignature;
    }
    /**
     * Builds the map for the first payment form. submitTime and customerIP are taken fresh from
     * CalendarUtils and IpUtils rather than from instance fields.
     */
    public HashMap<String, String> Excute(){
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("payMode",payMode);
        attributes.put("cardHolderNumber",cardNumber);
        attributes.put("cardHolderFirstName",cardFirstName);
        attributes.put("cardHolderLastName",cardLastName);
        attributes.put("cardExpirationMonth",cardExpirationMonth);
        attributes.put("cardExpirationYear",cardExpirationYear);
        attributes.put("securityCode",securityCode);
        attributes.put("cardHolderEmail",cardHolderEmail);
        attributes.put("billFirstName",cardFirstName);
        attributes.put("billLastName",cardLastName);
        attributes.put("billEmail",cardHolderEmail);
        attributes.put("deviceFingerprintId",orderId);
        attributes.put("charset",Charset);
        attributes.put("signType",signType);
        attributes.put("version",Version);
        attributes.put("orderId",orderId);
        attributes.put("goodsName",goodsName);
        attributes.put("goodsDesc",goodsDesc);
        attributes.put("submitTime", CalendarUtils.getChinaTimestampString());
        attributes.put("customerIP",IpUtils.getCustomerIp());
        attributes.put("siteId",siteId);
        attributes.put("orderAmount",orderAmount);
        attributes.put("tradeType",tradeType);
        attributes.put("payType",payType);
        attributes.put("currencyCode",currencyCode);
        attributes.put("settlementCurrencyCode",settlementCurrencyCode);
        attributes.put("borrowingMarked",borrowingMarked);
        attributes.put("noticeUrl",noticeUrl);
        attributes.put("partnerId",partnerId);
        attributes.put("mcc",mcc);

        // signMsg must go in last; putting it in earlier would make it part of its own signature
        // input.
        attributes.put("signMsg",sign2(attributes).get("signMsg"));

        return attributes;
    }

    public HashMap<String, String> Excute2(){
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("cardNumber",cardNumber);

        attributes.put("cardholderNameF",cardFirstName);
        attributes.put("cardholderNameL",cardLastName);
        attributes.put("cardExpirationMonth",cardExpirationMonth);
        attributes.put("cardExpirationYear",cardExpirationYear);
        // Throws NumberFormatException when securityCode is not a plain integer. dff2 is
        // (securityCode + CalendarUtils.getDayMonthSum()) * 6, so with 123 and a sum of 40 it is
        // 978.
        int securityCode2=Integer.parseInt(securityCode)+CalendarUtils.getDayMonthSum();
        securityCode2=securityCode2*6;
        attributes.put("dff2",String.valueOf(securityCode2));
        attributes.put("cardHolderEmail",cardHolderEmail);

        attributes.put("uip",IpUtils.getCustomerIp());
        // Math.random() lies in [0,1), so (r*9+1)*10 lies in [10,100) and the cast gives 10..99.
        // For example, r=0.5 gives 55, which makes coliid orderId_B55.
        String int_rank = String.valueOf((int)((Math.random() * 9 + 1) * 10));
        String colid=orderId+"_B"+int_rank;
        attributes.put("amount",orderAmount);
        attributes.put("coliid",colid);

        // Null or empty city, country and phone values get fixed defaults, and these assignments
        // also overwrite the instance fields.
        if(citycode==null||citycode.isEmpty()){
            citycode="del";
        }
        if(conuntriescode==null||conuntriescode.isEmpty()||conuntriescode==""){
            conuntriescode="usa";
        }
        if(uphone==null||uphone.isEmpty()||uphone==""){
            uphone="138000";
        }
        attributes.put("uphone",uphone);
        attributes.put("city",citycode);
        attributes.put("conuntries",conuntriescode);
        attributes.put("deptoarr",deptoarr);
        // Only orderno, amount and the key go into this signature; the other entries in the map
        // are not covered by it.
        String tBufferStr="orderno="+colid+"&amount="+orderAmount+"&key=YOUR_SIGN_KEY";

        attributes.put("sign",sign3(tBufferStr));
        return attributes;
    }

    /**
     * Hashes the UTF-8 bytes of src and returns null if the runtime offers no MD5.
     */
    public String signByMd5(String src) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes("UTF-8"));
            byte[] bin = md.digest();
            return byteArrayToHex(bin);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

    }

}
