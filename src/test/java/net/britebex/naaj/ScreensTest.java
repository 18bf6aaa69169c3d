/*
 * Walks the app screen by screen as a user would. follow reads the next intent an activity
 * started, checks its target class and sets up that activity from it. The first test goes from the
 * launcher Index to the English Index and then to the album. The second checks the album's six
 * titles against reglerTitre, and that a tap opens the player playing that track.
 */
package net.britebex.naaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // This fails if the activity started a different class. If it started nothing,
        // getComponent is called on null and throws.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherIndexLeadsToTheAlbumAndSwitchesLanguage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Index index = Robolectric.buildActivity(Index.class, launch).setup().get();
        // The launcher intent has no language extra, so Index falls back to the Arabic labels.
        assertEquals("بدون نت", text(index, R.id.text_album));
        index.findViewById(R.id.text_language).performClick();
        // Switching language finishes the old Index rather than stacking a second one on it.
        assertTrue(index.isFinishing());
        Index english = follow(index, Index.class);
        assertEquals("Off Line", text(english, R.id.text_album));
        english.findViewById(R.id.text_album).performClick();
        assertEquals("Hassa Beek", text(follow(english, AlbumOffline.class), R.id.piste1));
    }

    @Test
    public void albumListsSixTracksEachOpeningThePlayerOnIt() throws Exception {
        // The player started by the tap below must prepare and play, so the tracks' durations are
        // registered first.
        AppWindow.registerTracks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumOffline.class).putExtra("language", "");
        AlbumOffline album = Robolectric.buildActivity(AlbumOffline.class, intent).setup().get();
        int[] pistes = {R.id.piste1, R.id.piste2, R.id.piste3, R.id.piste4, R.id.piste5, R.id.piste6};
        for (int k = 1; k <= 6; k++) {
            assertEquals(SoundOfflineActivity.reglerTitre(k, ""), text(album, pistes[k - 1]));
        }
        album.findViewById(R.id.piste4).performClick();
        SoundOfflineActivity player = follow(album, SoundOfflineActivity.class);
        assertEquals(4, player.n);
        assertEquals("ALB1", player.getIntent().getStringExtra("album"));
        // This is track 4's Arabic title, with the leading spaces the player puts before Arabic
        // titles.
        assertEquals("       بلدياتى", ((TextView) player.getSupportActionBar().getCustomView()).getText().toString());
        assertTrue(player.soundPlayer.isPlaying());
    }
}
