/*
 * Checks the share module against the application Robolectric sets up for each test. Each test
 * initialises with an appid, shares a file and reads back what was started. The file comes from a
 * full path, or from a uni path plus an app id that the module resolves from the external files
 * folder. The empty-input test calls share without init and expects the thrown messages.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareManageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per method, so each test starts with a fresh module.
     */
    private final ShareManage module = ShareExample.join(RuntimeEnvironment.getApplication());

    @Test
    public void initRegistersAppId() {
        module.init(JSON.parseObject("{appid:'wx1'}"));
        // Registering the appid sends a broadcast; the first one carries the register message
        // naming wx1.
        assertEquals("weixin://registerapp?appid=wx1",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("_mmessage_content"));
    }

    @Test
    public void sharesFullPathToFavourites() throws Exception {
        File file = tmp.newFile("a.pdf");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        module.init(JSON.parseObject("{appid:'wx1'}"));
        // fluentPut adds the path to the parsed object and returns it, so the path needs no
        // escaping inside JSON text.
        module.shareFile2WX(JSON.parseObject("{scene:'favorite'}").fluentPut("fullPath", file.getPath()));
        SendMessageToWX.Req req = ShareExample.sent();
        assertArrayEquals(new byte[] {1, 2, 3}, ((WXFileObject) req.message.mediaObject).fileData);
        assertEquals("a.pdf", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
    }

    @Test
    public void sharesUniPathBesideFilesFolderToChat() throws Exception {
        // The file sits under root/apps/uni1/doc, beside the root/files folder given below.
        File file = new File(tmp.getRoot(), "apps/uni1/doc/a.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {7});
        // Pointing the external files folder into the temporary root lets _doc with app uni1
        // resolve to apps/uni1/doc.
        ShareManage module = ShareExample.join(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalFilesDir(String type) {
                return new File(tmp.getRoot(), "files/" + type);
            }
        });
        module.init(JSON.parseObject("{appid:'wx1'}"));
        // No scene is given here, so the request goes to the session scene, and fileName b
        // replaces a.txt as the title.
        module.shareFile2WX(JSON.parseObject("{uniPath:'_doc/a.txt',uniAppId:'uni1',fileName:'b'}"));
        SendMessageToWX.Req req = ShareExample.sent();
        assertArrayEquals(new byte[] {7}, ((WXFileObject) req.message.mediaObject).fileData);
        assertEquals("b", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void refusesEmptyUniPathOrUniAppId() {
        // Either field left empty fails with its own message, whichever of the two is filled.
        assertEquals("文件路径不能为空！", assertThrows(NullPointerException.class,
                () -> module.shareFile2WX(JSON.parseObject("{uniPath:'',uniAppId:'uni1'}"))).getMessage());
        assertEquals("DCloud AppId不能为空！", assertThrows(NullPointerException.class,
                () -> module.shareFile2WX(JSON.parseObject("{uniPath:'a.txt',uniAppId:''}"))).getMessage());
    }
}
