/*
 * Runs the share module end to end under Robolectric. join registers a package under the SDK's app
 * name and binds a new module to a page instance over the given context. run feeds init and then
 * shareFile2WX the JSON held in the init and share system properties. sent rebuilds the resulting
 * request from the extras of the next activity the application started.
 */
package io.dcloud.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    // A module joined to a context, with a package of WeChat's name installed.
    static ShareManage join(Context context) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Lookups of this package name through the shadow package manager now succeed inside the
        // test.
        shadowOf(context.getPackageManager()).installPackage(weChat);
        ShareManage module = new ShareManage();
        module.mUniSDKInstance = new UniSDKInstance(context);
        return module;
    }

    // What WeChat was sent, read back with the SDK's own classes.
    static SendMessageToWX.Req sent() {
        // getNextStartedActivity hands back each started intent once, oldest first; if nothing was
        // started it returns null and getExtras throws.
        return new SendMessageToWX.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
    }

    @Test
    public void run() {
        ShareManage module = join(RuntimeEnvironment.getApplication());
        // Each property holds one JSON object, such as -Dinit={appid:'wx1'}, and init must come
        // before the share.
        module.init(JSON.parseObject(System.getProperty("init")));
        module.shareFile2WX(JSON.parseObject(System.getProperty("share")));
        SendMessageToWX.Req req = sent();
        WXFileObject file = (WXFileObject) req.message.mediaObject;
        // For a three-byte file this prints the title, then 3 bytes, then the path and the scene
        // constant.
        System.out.println(req.message.title + ": " + file.fileData.length + " bytes, " + file.filePath + ", scene " + req.scene);
    }
}
