/*
 * Feeds the host's /proc/meminfo and root-disk figures into the ActivityManager and StatFs shadows
 * before MainActivity starts. It then waits for the storage panel and one more second of
 * main-looper time, and checks four labels among the collected texts. The texts helper is also
 * used by MainActivityTest to compare panel contents.
 */
package com.garvira.ui.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the app with this host's memory and disk figures, prints the screen's texts, saves it as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    @Test
    public void startsMainScreen() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Lines look like "MemTotal: 8000000 kB", so the split gives the key and a kB count,
            // and times 1024 that is 8192000000 bytes.
            String[] p = line.split("\\s+");
            if (p[0].equals("MemTotal:")) info.totalMem = Long.parseLong(p[1]) * 1024;
            if (p[0].equals("MemAvailable:")) info.availMem = Long.parseLong(p[1]) * 1024;
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        File disk = new File("/");
        // Byte counts are turned into blocks of ShadowStatFs.BLOCK_SIZE bytes, and usable space
        // serves as both the free and the available count.
        long free = disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(),
                (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE), (int) free, (int) free);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits up to about five seconds for the storage panel's info text before reading the
        // screen.
        MainActivityTest.awaitStorage(activity);
        // Advances the main looper clock by one second and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        List<String> texts = texts(decor);
        for (String text : texts) {
            System.out.println(text);
        }
        // Checks only that the memory, storage, toolbox and phone-boost labels are present, not
        // their order.
        assertTrue(texts.containsAll(Arrays.asList("内存", "存储", "工具箱", "手机加速")));

        // The bitmap takes the decor view's laid-out size from the w360dp-h640dp qualifier, and
        // native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The shown texts, in view-tree order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible ends the walk for its whole subtree, so texts inside hidden
        // containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextViews with empty text, buttons included, add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
