/*
 * A uni-app module that lets JavaScript share a local file to WeChat. init must run first, because
 * shareFile2WX sends its request through the WeChat client that init creates and stores in iwxapi.
 * shareFile2WX takes a full path directly, or builds one from a uni resource path and app id. It
 * then reads the whole file into memory and wraps it as a file message titled with the file name.
 * Finally it sends the message to a chat, or to favorites.
 */
package io.dcloud.uniplugin;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ShareManage extends UniModule {

    /**
     * WeChat client; it stays null until init runs.
     */
    private IWXAPI iwxapi;
    private String APP_ID;

    @UniJSMethod(uiThread = false)
    public void init(JSONObject options) {
        APP_ID = options.getString("appid");
        iwxapi = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), APP_ID, false);
        // The app id is registered with WeChat before any request is sent.
        iwxapi.registerApp(APP_ID);
    }

    @UniJSMethod(uiThread = false)
    public void shareFile2WX(JSONObject options) {

        String fullPath = options.getString("fullPath");
        if (fullPath == null || "".equals(fullPath)) {
            String resourcePath = options.getString("uniPath");
            String uniAppId = options.getString("uniAppId");

            // 文件路径判空
            if (resourcePath == null || "".equals(resourcePath)) {
                throw new NullPointerException("文件路径不能为空！");
            }

            // DCloudAppId判空
            if (uniAppId == null || "".equals(uniAppId)) {
                throw new NullPointerException("DCloud AppId不能为空！");
            }

            // 资源路径下头部下划线符号处理
            if (resourcePath.startsWith("_")) {
                // For example, "_doc/a.pdf" becomes "doc/a.pdf" before it is joined below.
                resourcePath = resourcePath.substring(1);
            }

            // 获取应用外部文件目录下的xx目录
            String rootPath = mUniSDKInstance.getContext().getExternalFilesDir("xx").getPath();

            // 去掉末尾的"files/xx"（8个字符）
            int end = rootPath.length() - 8;
            // For example, ".../Android/data/pkg/files/xx" becomes ".../Android/data/pkg/", which
            // keeps the trailing separator so "apps" can be appended directly.
            String parentPath = rootPath.substring(0, end);

            // 拼接文件资源文件路径path
            fullPath = parentPath + "apps" + File.separator + uniAppId + File.separator + resourcePath;
            UniLogUtils.e("最终文件路径：" + fullPath);
        }

        // 分享显示的文件名
        String fileName = options.getString("fileName");

        // 尝试从文件路径中提取文件名
        if (fileName == null || "".equals(fileName)) {
            String[] split = fullPath.split("/");
            // Uses the last segment after "/", so ".../doc/a.pdf" gives "a.pdf"; split drops
            // trailing empty segments, so ".../doc/" gives "doc".
            fileName = split[split.length - 1];
            if (fileName == null || "".equals(fileName)) {
                throw new NullPointerException("文件路径中无法获取文件名！(请更改路径或手动传入文件名)");
            }
        }

        // 初始化WXFileObject对象
        WXFileObject wxFileObject = new WXFileObject();
        // The whole file is held in memory; a read failure surfaces as the helper's
        // RuntimeException and no request is sent.
        wxFileObject.fileData = inputStreamToByte(fullPath);
        wxFileObject.filePath = fullPath;

        // 初始化WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage(wxFileObject);
        mediaMessage.title = fileName;

        String scene = options.getString("scene");
        // 初始化SendMessageToWX.Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 唯一标识
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // Any scene other than "favorite", including a missing one, goes to a chat.
        if (scene != null && "favorite".equals(scene)) {
            // 微信消息分享目标场景：收藏
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            // 微信消息分享目标场景：会话
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        iwxapi.sendReq(req);
    }

    /**
     * Copies the file one byte at a time until read returns -1, and logs the size. Any failure is
     * rethrown as an unchecked RuntimeException.
     */
    public static byte[] inputStreamToByte(String filePath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int data = -1;
            while ((data = fileInputStream.read()) != -1) {
                byteArrayOutputStream.write(data);
            }
            fileInputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            UniLogUtils.e("文件大小：" + bytes.length);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
