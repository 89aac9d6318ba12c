/*
 * Static helpers that wrap the YHttp builder for GET, POST and file-upload requests, each adapting
 * its success and failure listeners to a YHttpCallback. Authentication state lives in the static
 * authoritysession field. postYHttpJsonForLogin stores the session id reported by its session
 * listener, and postYHttpAuthJson and postYFileForUpload refuse to send while that field is empty,
 * so a login call has to complete before them. The POST helpers and postYFileForUpload treat a
 * body equal to the timeout message or to "false" as a failure, while the GET helpers pass any
 * body through to onResponse.
 */
package com.torlavik.cht.chttrains.utils;

import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.http.YHttp;
import com.torlavik.cht.chttrains.utils.http.contract.YFailListener;
import com.torlavik.cht.chttrains.utils.http.contract.YHttpListener;
import com.torlavik.cht.chttrains.utils.http.contract.YSessionListener;
import com.torlavik.cht.chttrains.utils.http.contract.YSuccessListener;
import com.torlavik.cht.chttrains.utils.http.model.Upload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class UtilRequest {

    /**
     * Within this class it is assigned only by the session listener in postYHttpJsonForLogin.
     * Being static, one value is shared by every caller in the process.
     */
    public static String authoritysession = "";

    /**
     * Null callbacks are tolerated because every listener checks cbonResponse before forwarding.
     * Any successful body, even "false", goes to onResponse, while a transport failure goes to
     * onFail with the message YHttp supplies.
     */
    public static void getYHttpJson(String url, YHttpCallback cbonResponse){
        YHttp.create()
                .url(url)
                .method("GET")
                .setContentType("application/json")
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes, String result) throws Exception {
                        if(cbonResponse != null){ cbonResponse.onResponse(result); }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if(cbonResponse != null){ cbonResponse.onFail(errmsg); }
                    }
                })
                .start();
    }

    /**
     * Same flow as getYHttpJson, differing only in the text/xml content type.
     */
    public static void getYHttpXml(String url, YHttpCallback cbonResponse) {
        YHttp.create()
                .url(url)
                .method("GET")
                .setContentType("text/xml")
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes, String result) throws Exception {
                        if(cbonResponse != null){ cbonResponse.onResponse(result); }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if(cbonResponse != null){ cbonResponse.onFail(errmsg); }
                        }
                })
                .start();
    }

    /**
     * With no stored session it returns without sending anything and reports the denial through
     * onResponse rather than onFail, as a string beginning with "false:". Callers therefore
     * receive it as an ordinary response body.
     */
    public static void postYFileForUpload(File file, String actionurl, String filetype,YHttpCallback cbonResponse){
        if(authoritysession.isEmpty() || authoritysession.length()==0) {
            if (cbonResponse != null) {
                cbonResponse.onResponse("false:Permission denined.");
            }else{
                if (cbonResponse != null) {cbonResponse.onFail("false:Permission denined.");}
            }
            return;
        }
        List<Upload> uploadfile = new ArrayList<>();
        // The file is sent under the form field name "porv", and filetype is handed to
        // YHttp.upload unchanged.
        String formtype = "porv";
        uploadfile.add(new Upload(formtype, file));

        YHttp.create()
                .setSessionId(authoritysession)
                .addRequestProperty("connection", "Keep-Alive")
                .addRequestProperty("Cache-Control", "no-cache")
                .addRequestProperty("Content-Type", "application/json; charset=utf-8")
                .upload(actionurl, filetype, uploadfile, new YHttpListener() {
                    @Override
                    public void fail(String errmsg) {
                        if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                    }
                    @Override
                    public void success(byte[] bytes, String result) {
                        // The body is compared exactly, so a reply such as "false:..." or "false"
                        // with trailing whitespace still reaches onResponse. Only the two exact
                        // strings are routed to onFail.
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                });
    }

    /**
     * data goes to body() unchanged. No session id is attached here, unlike postYHttpAuthJson.
     */
    public static void postYHttp(String url, String data,YHttpCallback cbonResponse) {
        YHttp.create()
                .url(url)
                .method("POST")
                .setContentType("application/x-www-form-urlencoded")
                .body(data)
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes,String result) throws Exception {
                        // An exact match on the timeout message or "false" turns a completed
                        // request into onFail, with that text as the error. Any other body,
                        // including an empty one, goes to onResponse.
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                })
                .setFailListener(new YFailListener() { @Override public void fail(String errmsg) { if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                }
                })
                .start();
    }
    /**
     * Same JSON POST as postYHttpJson, but it first needs a non-empty authoritysession. Without
     * one it reports "false:Permission denined." through onResponse and sends nothing, and with
     * one the stored session id is attached to the request.
     */
    public static void postYHttpAuthJson(String url, String data, YHttpCallback cbonResponse) {
        if(authoritysession.isEmpty() || authoritysession.length()==0) {
            if (cbonResponse != null) {
                cbonResponse.onResponse("false:Permission denined.");
            }else{
                if (cbonResponse != null) {cbonResponse.onFail("false:Permission denined.");}
            }
            return;
        }
        YHttp.create()
                .url(url)
                .method("POST")
                .setContentType("application/json")
                .body(data)
                .setSessionId(authoritysession)
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes,String result) throws Exception {
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                    }
                })
                .start();
    }
    /**
     * Unauthenticated JSON POST with the same exact-match failure rule as the other POST helpers.
     */
    public static void postYHttpJson(String url, String data, YHttpCallback cbonResponse) {
        YHttp.create()
                .url(url)
                .method("POST")
                .setContentType("application/json")
                .body(data)
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes,String result) throws Exception {
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                    }
                })
                .start();
    }
    /**
     * Identical to postYHttpJson except for the session listener, which overwrites
     * authoritysession with whatever id YHttp reports. That stored id is what later lets
     * postYHttpAuthJson and postYFileForUpload send requests.
     */
    public static void postYHttpJsonForLogin(String url, String data, YHttpCallback cbonResponse) {
        YHttp.create()
                .url(url)
                .method("POST")
                .setContentType("application/json")
                .body(data)
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes,String result) throws Exception {
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                    }
                })
                .setSessionListener(new YSessionListener() { @Override public void sessionId(String sessionId) { authoritysession = sessionId;}})
                .start();
    }
    /**
     * XML counterpart of postYHttpJson, with the same handling of "false" and the timeout message.
     */
    public static void postYHttpXml(String url, String data, YHttpCallback cbonResponse) {
        YHttp.create()
                .url(url)
                .method("POST")
                .setContentType("text/xml")
                .body(data)
                .setSuccessListener(new YSuccessListener() {
                    @Override
                    public void success(byte[] bytes,String result) throws Exception {
                        if (Objects.equals(result, "网络连接超时") || Objects.equals(result, "false")) {
                            if (cbonResponse != null) {cbonResponse.onFail(result);}
                        } else {
                            if (cbonResponse != null) {cbonResponse.onResponse(result);}
                        }
                    }
                })
                .setFailListener(new YFailListener() {
                    @Override
                    public void fail(String errmsg) {
                        if (cbonResponse != null) {cbonResponse.onFail(errmsg); }
                    }
                })
                .start();
    }
    /**
     * Sends the file at filepath under the form field "pic", with an empty file type and no
     * session id. The outcome is only printed to standard output, so the caller gets no result
     * back. Each call puts a fresh random UUID as the boundary in its Content-Type header.
     */
    public static void yHttpUploadFile(String filepath,String url){
        File file=new File(filepath);
        String fileNameForm = "pic";
        List<Upload> files = new ArrayList<>();
        files.add(new Upload(fileNameForm, file));
        YHttp.create()
                .addRequestProperty("connection", "Keep-Alive")
                .addRequestProperty("Charset", "CHARSET")
                .addRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)")
                .addRequestProperty("Content-Type","multipart/form-data;boundary="+ UUID.randomUUID().toString())
                .upload(url, "", files, new YHttpListener() {
                    @Override
                    public void fail(String errmsg) { System.out.println("上传失败：" + errmsg);
                    }
                    @Override public void success(byte[] bytes, String result) { System.out.println("上传成功：" + result);
                    }
                });
    }
}
