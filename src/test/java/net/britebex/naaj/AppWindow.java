/*
 * registerTracks gives Robolectric's MediaPlayer a duration for each raw track; both this window
 * and the tests rely on it. run drives one pass about every 40 ms on the test thread. Each pass
 * starts the activities the app asked for, tears down the finished ones, feeds queued mouse events
 * to the top activity as touches, advances the main looper by the wall time that passed, and
 * paints the top decor view into the Swing label. The Swing listeners only enqueue into a
 * concurrent queue, so all Android work stays on the test thread.
 */
package net.britebex.naaj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs the app in Robolectric, its host here, from the manifest's launcher activity,
 * and shows the shown activity in a window, where mouse clicks and drags are taps. Each activity
 * that the app starts is shown in turn; when the shown one finishes, the one before comes back.
 * Runs until the window is closed; the app's log goes to target/surefire-reports. Its name keeps
 * it out of `mvn test`; run it on a display with `mvn -q test -Dtest=AppWindow`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h560dp")
public class AppWindow {

    /**
     * Registers each raw track with Robolectric's MediaPlayer, as a device's decoder would know
     * it, with the duration read from the track's own WAV file.
     */
    static void registerTracks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int[] tracks = {R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6};
        for (int track : tracks) {
            try (AudioInputStream in = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(context.getResources().openRawResource(track)))) {
                // Milliseconds are frames times 1000 over the float frame rate, cut to an int. For
                // example, 441000 frames at 44100 frames per second give 10000 ms.
                int duration = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
                // The info is keyed by the android.resource URI of the track's id, so a player
                // opened on that raw resource finds its duration.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + context.getPackageName() + "/" + track), new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    @Test
    public void run() throws Exception {
        registerTracks();
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Swing will not build a JFrame while java.awt.headless is true, so the property is
        // cleared before the frame below.
        System.setProperty("java.awt.headless", "false");
        // The queue is filled on the Swing event thread and drained on the test thread. Each entry
        // is {action, x, y} in label pixels. These map one to one onto decor pixels because the
        // image is drawn unscaled from the label's top-left corner.
        ConcurrentLinkedQueue<int[]> touches = new ConcurrentLinkedQueue<>();
        JFrame frame = new JFrame("Offline music player (Robolectric)");
        JLabel screen = new JLabel();
        screen.setVerticalAlignment(JLabel.TOP);
        screen.setHorizontalAlignment(JLabel.LEFT);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { touches.add(new int[] {MotionEvent.ACTION_DOWN, e.getX(), e.getY()}); }
            public void mouseDragged(MouseEvent e) { touches.add(new int[] {MotionEvent.ACTION_MOVE, e.getX(), e.getY()}); }
            public void mouseReleased(MouseEvent e) { touches.add(new int[] {MotionEvent.ACTION_UP, e.getX(), e.getY()}); }
        };
        screen.addMouseListener(mouse);
        screen.addMouseMotionListener(mouse);
        // invokeAndWait makes the frame visible before the loop tests isDisplayable, which would
        // otherwise still be false and end the loop at once.
        SwingUtilities.invokeAndWait(() -> {
            // Closing disposes the frame, which turns isDisplayable false and ends the loop below.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(screen);
            frame.setVisible(true);
        });

        // shown is the activity stack with the newest on top. stopped holds those paused and
        // stopped because another covered them, so none is stopped twice and each is restarted
        // once.
        Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
        Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context. The
        // intent only lands in the shadow's list of started activities, which the loop reads.
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        long downTime = 0, wall = System.currentTimeMillis();
        while (frame.isDisplayable()) {
            Intent started;
            // Every activity started since the last pass is built and set up here, the launcher
            // intent included on the first pass.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ActivityController<? extends Activity> top = shown.peek();
                // The covered top is paused and stopped once. One that is already finishing is
                // left to the cleanup pass below.
                if (top != null && !top.get().isFinishing() && stopped.add(top)) top.pause().stop();
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                shown.push(Robolectric.buildActivity(type, started).setup());
            }
            // The loop iterates a copy because entries are removed. A finished activity that was
            // never stopped is paused and stopped first, so destroy comes after a full lifecycle.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(shown)) {
                if (!controller.get().isFinishing()) continue;
                if (!stopped.remove(controller)) controller.pause().stop();
                controller.destroy();
                shown.remove(controller);
            }
            ActivityController<? extends Activity> top = shown.peek();
            // An empty stack, as after the last activity finishes, ends the run.
            if (top == null) break;
            // The activity uncovered when the one above it finished is restarted and resumed, but
            // only if it had been stopped.
            if (stopped.remove(top)) top.restart().resume();

            View decor = top.get().getWindow().getDecorView();
            for (int[] touch; (touch = touches.poll()) != null; ) {
                long now = SystemClock.uptimeMillis();
                // downTime is kept from the last ACTION_DOWN, so the MOVE and UP events of one
                // gesture share it.
                if (touch[0] == MotionEvent.ACTION_DOWN) downTime = now;
                MotionEvent event = MotionEvent.obtain(downTime, now, touch[0], touch[1], touch[2], 0);
                decor.dispatchTouchEvent(event);
                event.recycle();
                // This runs whatever the touch posted, such as a click or a start, before the next
                // touch is sent.
                shadowOf(Looper.getMainLooper()).idle();
            }
            long now = System.currentTimeMillis();
            // The main looper's clock moves only when idled, so advancing it by the real time
            // elapsed makes delayed posts, such as the player's ticks, fire at their real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - wall));
            wall = now;

            // Before the first layout the decor has zero size, and a bitmap cannot be created with
            // a zero dimension.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                int width = decor.getWidth(), height = decor.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // ARGB_8888 getPixels yields packed ARGB ints, the layout TYPE_INT_ARGB takes, so
                // the array copies across unchanged.
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                image.setRGB(0, 0, width, height, pixels, 0, width);
                SwingUtilities.invokeLater(() -> {
                    screen.setIcon(new ImageIcon(image));
                    // The window is repacked only when the image size changes, not on every frame;
                    // the isDisplayable check skips a window already closed.
                    if (frame.isDisplayable() && !screen.getSize().equals(screen.getPreferredSize())) frame.pack();
                });
            }
            // This gives about 25 frames a second.
            Thread.sleep(40);
        }
        frame.dispose();
    }
}
