/*
 * Launches MainActivity under Robolectric with native graphics against the TestSupport server. It
 * runs the main looper until the loads settle, then prints the action bar title, the visible index
 * rows and the text of each shown quote row and group row. Finally it draws the window's decor
 * view into a bitmap and writes it as a PNG under target.
 */
package com.module.stock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import kr.co.erin.stock_us.R;

/**
 * The start (README): launches the app as Android would, through its manifest and Application
 * class, inside Robolectric, against the finance stand-in server (stubs/finance); lets the main screen settle, prints what it shows and writes a
 * screenshot to target/screenshot.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so the first requests find it.
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each step advances the looper clock by 100 ms and sleeps 50 ms of real time so
        // background responses can arrive: fifty steps cover five seconds of app time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        for (int row : new int[] {R.id.main_ll_index_1, R.id.main_ll_index_2, R.id.main_ll_index_3}) {
            // An index row is printed only when both the index container and that row are shown.
            if (activity.findViewById(R.id.main_ll_index).isShown() && activity.findViewById(row).isShown()) {
                System.out.println("index: " + texts(activity.findViewById(row)));
            }
        }
        rows("quote", (RecyclerView) activity.findViewById(R.id.main_rv_stockquotes));
        rows("group", (RecyclerView) activity.findViewById(R.id.nav_rv_menu));

        View window = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Prints only the attached child views, that is, the rows laid out on screen, not every item
     * in the adapter.
     */
    private static void rows(String name, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(name + ": " + texts(list.getChildAt(i)));
        }
    }

    /**
     * Collects text recursively. A visible TextView gives its text followed by a space, a hidden
     * one gives nothing, and views that are neither text nor groups give an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
