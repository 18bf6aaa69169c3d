/*
 * Exercises SoundOfflineActivity through its fields and views on Robolectric's paused main looper.
 * There, time moves only through idle, so track completions and progress ticks happen at chosen
 * moments. Each test opens the player on an ALB1 track, presses controls with performClick, and
 * checks the track number n, the action-bar title, the lyrics, the MediaPlayer's state and the
 * drawables shown. The assertions take track 1 as 10 s, track 2 as 11 s and track 6 as 15 s, per
 * the durations AppWindow.registerTracks registers before each test.
 */
package net.britebex.naaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundOfflineActivityTest {

    /**
     * Set by create and kept so a test can drive later lifecycle steps itself, such as the stop
     * and destroy after the up arrow.
     */
    ActivityController<SoundOfflineActivity> controller;
    /**
     * Set by open, or by hand after create. title and assertTrack read it.
     */
    SoundOfflineActivity activity;

    @Before
    public void registerTracks() throws Exception {
        AppWindow.registerTracks();
    }

    SoundOfflineActivity create(String num, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundOfflineActivity.class)
                .putExtra("album", "ALB1").putExtra("language", language).putExtra("num", num);
        // Only onCreate runs here; start, resume and the first idle are left to the caller, which
        // tickShowsElapsedAndTotalTime needs.
        controller = Robolectric.buildActivity(SoundOfflineActivity.class, intent).create();
        return controller.get();
    }

    void open(String num, String language) {
        create(num, language);
        activity = controller.start().resume().visible().get();
        // idle(0) runs what the lifecycle posted without moving the clock.
        idle(0);
    }

    static void idle(long millis) {
        // This advances the fake clock and runs every task due by then; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int shown(ImageView view) {
        // This returns the resource id the drawable was built from, so a test can tell which icon
        // or banner is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    String title() {
        // The title lives in a custom TextView in the action bar, not in the bar's own title.
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
    }

    void assertTrack(int n, String title, int lyrics) {
        assertEquals(n, activity.n);
        assertEquals(title, title());
        // Lyrics are compared with their string resource, so the test does not depend on the text
        // itself.
        assertEquals(activity.getString(lyrics), activity.paroles.getText().toString());
        assertTrue(activity.soundPlayer.isPlaying());
    }

    @Test
    public void opensOnTrackWithTitleLyricsLabelsAndTime() throws Exception {
        // Any language other than "" gives the English labels, padded after the title.
        open("2", "fr");
        // English titles get trailing spaces. The total 00:11 comes from track 2's registered
        // duration.
        assertTrack(2, "Yalla       ", R.string.paroles_alb2_ch4);
        assertEquals("Off Line", activity.text_album.getText().toString());
        assertEquals("Home Page", activity.text_home.getText().toString());
        assertEquals("00:00 / 00:11", activity.positionCourante.getText().toString());
        // While playing, the button shows the pause icon and the banner shows banner1.
        assertEquals(R.drawable.btnpause, shown(activity.startButton));
        assertEquals(R.drawable.banner1, shown(activity.banner));
        // AdView sets the text "Ad" only in loadAd, so this shows the banner was loaded.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void emptyLanguageGivesArabicLabelsAndLeadingPadding() throws Exception {
        open("1", "");
        // Arabic titles are padded with leading spaces instead of trailing ones.
        assertEquals("       حاسة بيك", title());
        assertEquals("بدون نت", activity.text_album.getText().toString());
        assertEquals("الصفحة الرئيسية", activity.text_home.getText().toString());
    }

    @Test
    public void numOutsideOneToSixPlaysTheFirstTrackUnderTheLastTitle() throws Exception {
        open("0", "en");
        // A number outside 1 to 6 plays raw s1, while n stays 0 and the title and lyrics are those
        // of track 6.
        assertEquals(R.raw.s1, shadowOf(activity.soundPlayer).getSourceResId());
        assertTrack(0, "La Teloum       ", R.string.paroles_alb9_ch8);
    }

    @Test
    public void playPauseTogglesPlaybackIconAndBanner() throws Exception {
        open("1", "en");
        activity.startButton.performClick();
        assertFalse(activity.soundPlayer.isPlaying());
        // Pausing switches to the play icon and banner2; playing again switches back.
        assertEquals(R.drawable.btnplay, shown(activity.startButton));
        assertEquals(R.drawable.banner2, shown(activity.banner));
        activity.startButton.performClick();
        assertTrue(activity.soundPlayer.isPlaying());
        assertEquals(R.drawable.btnpause, shown(activity.startButton));
        assertEquals(R.drawable.banner1, shown(activity.banner));
    }

    @Test
    public void forwardSkipsFiveSecondsOnlyWhilePlayingAndBeforeTheEnd() throws Exception {
        open("1", "en");
        // The clock does not move without idle, so the position read here is still current when
        // forward is pressed.
        int position = activity.soundPlayer.getCurrentPosition();
        activity.forward.performClick();
        idle(0);
        // Track 1 lasts 10000 ms, so a skip from near 0 lands 5000 ms on. From 7000 the skip would
        // pass 10000, so the position stays put.
        assertEquals(position + 5000, activity.soundPlayer.getCurrentPosition());
        activity.soundPlayer.seekTo(7000);
        activity.forward.performClick();
        idle(0);
        assertEquals(7000, activity.soundPlayer.getCurrentPosition());
        activity.soundPlayer.seekTo(1000);
        // Paused, forward does nothing even though 1000 plus 5000 is within the track.
        activity.soundPlayer.pause();
        activity.forward.performClick();
        idle(0);
        assertEquals(1000, activity.soundPlayer.getCurrentPosition());
    }

    @Test
    public void backwardGoesBackFiveSecondsOrToTheStart() throws Exception {
        open("1", "en");
        activity.soundPlayer.seekTo(8000);
        idle(0);
        activity.backward.performClick();
        idle(0);
        // From 8000, back gives 3000. From 3000 a full step would go below zero, so it stops at 0.
        assertEquals(3000, activity.soundPlayer.getCurrentPosition());
        activity.backward.performClick();
        idle(0);
        assertEquals(0, activity.soundPlayer.getCurrentPosition());
    }

    @Test
    public void muteSilencesThePlayerAndHoldsAcrossATrackChange() throws Exception {
        open("1", "en");
        activity.muteunmute.performClick();
        // Mute sets the player's volume to 0, read here on the left channel, and shows the mute
        // icon.
        assertEquals(0f, shadowOf(activity.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, shown(activity.muteunmute));
        activity.nextBtn.performClick();
        // The new player built for track 2 also gets volume 0, so the mute state outlives the
        // player.
        assertEquals(0f, shadowOf(activity.soundPlayer).getLeftVolume(), 0);
        activity.muteunmute.performClick();
        // Unmuting restores full volume 1.0, read on the right channel.
        assertEquals(1f, shadowOf(activity.soundPlayer).getRightVolume(), 0);
        assertEquals(R.drawable.unmute, shown(activity.muteunmute));
    }

    @Test
    public void repeatTogglesBetweenSingleAndAlbumModes() throws Exception {
        open("1", "en");
        activity.btnrepeatAB.performClick();
        // repeat starts at 1, album mode, as the completion test relies on. The first click gives
        // 0, single-track mode.
        assertEquals(0, activity.repeat);
        assertEquals(R.drawable.repeat_single, shown(activity.btnrepeatAB));
        activity.btnrepeatAB.performClick();
        assertEquals(1, activity.repeat);
        assertEquals(R.drawable.repeat_album, shown(activity.btnrepeatAB));
    }

    @Test
    public void nextStopsAndPlaysTheFollowingTrack() throws Exception {
        open("2", "en");
        MediaPlayer old = activity.soundPlayer;
        activity.nextBtn.performClick();
        // The old player is in END, so it was released, and a new one plays raw s3.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrack(3, "Eih Akhbar Nafsito       ", R.string.paroles_alb4_ch3);
        assertEquals(R.raw.s3, shadowOf(activity.soundPlayer).getSourceResId());
    }

    @Test
    public void previousPlaysTheTrackBefore() throws Exception {
        open("5", "en");
        MediaPlayer old = activity.soundPlayer;
        activity.previousBtn.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrack(4, "Baladiyati       ", R.string.paroles_alb5_ch2);
        assertEquals(R.raw.s4, shadowOf(activity.soundPlayer).getSourceResId());
    }

    @Test
    public void nextAndPreviousWrapAroundTheAlbum() throws Exception {
        open("6", "en");
        activity.nextBtn.performClick();
        // From track 6, next wraps to 1, and previous from 1 wraps back to 6.
        assertTrack(1, "Hassa Beek       ", R.string.paroles_alb1_ch1);
        activity.previousBtn.performClick();
        assertTrack(6, "La Teloum       ", R.string.paroles_alb9_ch8);
        assertEquals(R.raw.s6, shadowOf(activity.soundPlayer).getSourceResId());
    }

    @Test
    public void completionInAlbumModePlaysTheNextTrack() throws Exception {
        open("1", "en");
        // Track 1 lasts 10000 ms, so 10100 ms runs past its completion. In the default album mode,
        // track 2 follows.
        idle(10100);
        assertTrack(2, "Yalla       ", R.string.paroles_alb2_ch4);
    }

    @Test
    public void completionInSingleModeReplaysTheSameTrack() throws Exception {
        open("3", "en");
        MediaPlayer old = activity.soundPlayer;
        activity.btnrepeatAB.performClick();
        // After one click selects single mode, 12100 ms carries track 3 past its end. A fresh
        // player then plays track 3 again and the old one is released.
        idle(12100);
        assertNotEquals(old, activity.soundPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrack(3, "Eih Akhbar Nafsito       ", R.string.paroles_alb4_ch3);
    }

    @Test
    public void interstitialIsShownOnChangesOneAndSevenOnly() throws Exception {
        open("1", "en");
        activity.nextBtn.performClick();
        idle(0);
        // The InterstitialAd class logs one line under its tag per show, so the log count is the
        // number of interstitials shown.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        activity.previousBtn.performClick();
        // Change 2 is previous back to 1; changes 3 to 6 are next to tracks 2, 3, 4 and 5, and
        // none shows an interstitial.
        for (int change = 3; change <= 6; change++) activity.nextBtn.performClick();
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // The seventh change is a completion: the counter is shared.
        idle(15100);
        // idle(15100) lets track 5 run to its end in album mode.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void seekBarSeeksOnUserDragsAndFollowsThePlayer() throws Exception {
        open("1", "en");
        // The listener is called directly, as a user drag would call it, with fromUser true and
        // 4000 ms.
        shadowOf(activity.soundSeekBar).getOnSeekBarChangeListener()
                .onProgressChanged(activity.soundSeekBar, 4000, true);
        idle(1000);
        // The bar's maximum is the track's duration in ms, 10000 for track 1.
        assertEquals(10000, activity.soundSeekBar.getMax());
        // The last tick ran less than 100 ms ago.
        assertEquals(activity.soundPlayer.getCurrentPosition(), activity.soundSeekBar.getProgress(), 100);
        // 4000 plus the 1000 ms idled gives 5000; less up to 100 ms of tick lag, that is at least
        // 4900.
        assertTrue(activity.soundSeekBar.getProgress() >= 4900);
        // A change with fromUser false, like the tick's own updates, must not seek, so the player
        // keeps its place past 4900.
        shadowOf(activity.soundSeekBar).getOnSeekBarChangeListener()
                .onProgressChanged(activity.soundSeekBar, 0, false);
        idle(0);
        assertTrue(activity.soundPlayer.getCurrentPosition() >= 4900);
    }

    @Test
    public void tickShowsElapsedAndTotalTime() throws Exception {
        // The first tick runs on the main thread as the screen is created, and schedules the next.
        // Holding the main queue's lock meanwhile keeps any other thread from scheduling it.
        synchronized (Looper.getMainLooper().getQueue()) {
            SoundOfflineActivity created = create("6", "en");
            idle(0);
            // The maximum, track 6's 15000 ms, is already set during onCreate, before start and
            // resume.
            assertEquals(15000, created.soundSeekBar.getMax());
            // The activity is its own tick Runnable, and its next run is queued on the handler.
            assertTrue(created.handler.hasCallbacks(created));
        }
        activity = controller.start().resume().visible().get();
        idle(2500);
        // 2500 ms into track 6 shows as 00:02 out of 00:15.
        assertEquals("00:02 / 00:15", activity.positionCourante.getText().toString());
        // A tick comes within any 100 ms and writes the time again.
        for (int window = 0; window < 2; window++) {
            // Blanking the text first makes the check see a fresh write rather than the old text.
            activity.positionCourante.setText("");
            idle(100);
            assertEquals("00:02 / 00:15", activity.positionCourante.getText().toString());
        }
    }

    @Test
    public void homePageLinkOpensIndexInTheSameLanguage() throws Exception {
        open("1", "en");
        activity.linear_home.performClick();
        // The player hands on its own language extra, so Index comes back in English, and the
        // player finishes rather than staying underneath.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Index.class.getName(), started.getComponent().getClassName());
        assertEquals("en", started.getStringExtra("language"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offLineLinkOpensTheAlbumInTheSameLanguage() throws Exception {
        open("1", "");
        activity.linear_album.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumOffline.class.getName(), started.getComponent().getClassName());
        // An empty language is passed on as "", not dropped.
        assertEquals("", started.getStringExtra("language"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowClosesAndDestroyStopsTickUnmutesAndReleases() throws Exception {
        open("1", "en");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is muted first, so the checks below show destroy unmuting it.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        // The up arrow only finishes the activity, and the next tick is still queued until the
        // lifecycle reaches destroy.
        assertTrue(activity.handler.hasCallbacks(activity));
        controller.pause().stop().destroy();
        // Destroy removes the pending tick, clears the stream mute and sets soundPlayer to null.
        assertFalse(activity.handler.hasCallbacks(activity));
        assertFalse(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
        assertNull(activity.soundPlayer);
    }

    @Test
    public void publicHelpers() throws Exception {
        open("1", "en");
        // 185000 ms is 3 min 5 s, shown as 03:05. 3725000 ms is 1 h 2 min 5 s, where the hour
        // appears unpadded as 1:02:05.
        assertEquals("03:05", activity.milliSecondsToTimer(185000));
        assertEquals("1:02:05", activity.milliSecondsToTimer(3725000));
        // Over 200 draws, each result stays within 1..6 and is never 3.
        for (int i = 0; i < 200; i++) {
            int r = activity.randomIntervalle(1, 6, 3);
            assertTrue(r >= 1 && r <= 6 && r != 3);
        }
        assertEquals("إيه أخبار نفسيته", SoundOfflineActivity.reglerTitre(3, ""));
        assertEquals("Eih Akhbar Nafsito", SoundOfflineActivity.reglerTitre(3, "en"));
        // Track 5's English lyrics are the string paroles_alb9_ch2.
        assertEquals(activity.getString(R.string.paroles_alb9_ch2), activity.recupererParole(5, "en"));
        // alb1 is read with n as a zero-based index.
        assertEquals("قمر ايه", activity.chansonCourante("ALB1", 1).getTitre());
    }
}
