/*
 * Plays six bundled audio tracks on one screen and shows each track's title and lyrics, with
 * play/pause, 5-second seeks, mute, next/previous and a repeat toggle. onCreate reads the track
 * number and language from the launching intent, creates a MediaPlayer for the matching raw
 * resource and starts run, a Runnable that re-posts itself every 100 ms to update the seek bar and
 * time label and to re-apply setupListeners. Next, previous and track completion each stop and
 * release the current player, move n within 1..6, create a new player and call setupListeners
 * again so the listeners and mute state attach to the new instance. One counter shared by all
 * three paths loads an interstitial ad on the first track change and on every sixth change after
 * it. onDestroy stops the ticking and releases the player.
 */
package net.britebex.naaj;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Implements Runnable so the activity itself can be posted to handler as the periodic progress
 * tick; see run.
 */
public class SoundOfflineActivity extends AppCompatActivity implements Runnable {

    /**
     * A new instance is stored here on each ad-triggering track change, and displayInterstitial
     * reads this field, so an earlier ad's onAdLoaded callback acts on whichever instance is
     * current.
     */
    private InterstitialAd interstitial;

    /**
     * Plain holder for a title, a lyrics text and a url string; update_alb1 builds the instances
     * kept in alb1.
     */
    class Chanson {
        String  titre;
        String  parole;
        String  url;

        public Chanson(String titre, String parole, String url) {

            this.titre=titre;
            this.parole=parole;
            this.url=url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParole(String parole) {
            this.parole = parole;
        }

        public void setTitre(String titre) {
            this.titre = titre;
        }

        public String getUrl() {
            return url;
        }

        public String getParole() {
            return parole;
        }

        public String getTitre() {
            return titre;
        }
    }

    /**
     * Taken from the intent extra and compared with the empty string in several places to choose
     * between the two label sets; equals is called on it, so it must not be null.
     */
    String language;
    public MediaPlayer soundPlayer;
    public SeekBar soundSeekBar, volume;
    private AudioManager audioManager = null;
    public String alb;
    /**
     * Current track number. The playback paths keep it in 1..6 by wrapping, and it selects the raw
     * resource, the title and the lyrics.
     */
    public int n;
    public TextView paroles;
    public ImageView startButton,nextBtn, previousBtn, banner;
    public TextView positionCourante;
    public Thread  soundThread;
    public ImageView forward, backward, muteunmute, btnrepeatAB;
    Uri myUri;
    public String url;
    private boolean isMute = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so run and every click handler execute on one thread and never interleave with a
     * player swap.
     */
    Handler handler = new Handler();
    /**
     * 1 means a finished track advances to the next one, 0 means it replays the same one; the
     * repeat button flips it and the field starts at 1.
     */
    public int repeat = 1;
    public ImageView added, album, group;
    public Chanson currentChanson;
    /**
     * Counts track changes from next, previous and completion alike; because it starts at 0 and 0
     * % 6 == 0, the very first change loads an ad.
     */
    public int compteurAds;

    TextView text_album, text_home;
    LinearLayout linear_album, linear_home;

    // arrayList Albums
    ArrayList<String> albumList = new ArrayList<String>();
    /**
     * Filled by update_alb1 with ten entries and indexed from zero by chansonCourante.
     */
    ArrayList<Chanson> alb1 = new ArrayList<Chanson>();

    // titres chansons arabe
    static String ar_titre_1 = "حاسة بيك", ar_titre_2 = "يلا", ar_titre_3 = "إيه أخبار نفسيته", ar_titre_4 = "بلدياتى"
            ,ar_titre_5 = "آه ونص", ar_titre_6 = "لا تلوم";

    // titres chansons anglais
    static String en_titre_1 = "Hassa Beek", en_titre_2 = "Yalla", en_titre_3 = "Eih Akhbar Nafsito"
            , en_titre_4 = "Baladiyati", en_titre_5 = "Ah We Nos", en_titre_6 = "La Teloum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_offline);
        getSupportActionBar().setElevation(0);

        // initialisation des valeurs extraites de l'intent
        Bundle extras = getIntent().getExtras();

        updateAlbumList();
        // getExtras must return a bundle here, since the activity reads "album", "language" and
        // "num" from it without checking.
        alb = extras.getString("album");
        language = extras.getString("language");

        // alb is set to a fixed label right after being read; chansonCourante ignores alb anyway
        // and reads alb1 directly.
        alb = "ALB1";
        // The "num" extra must hold a decimal integer string, or parseInt throws
        // NumberFormatException and the activity fails to start.
        n= Integer.parseInt(extras.getString("num"));

        // Must run before the next line: chansonCourante indexes alb1, which stays empty until
        // update_alb1 fills it, so get would throw IndexOutOfBoundsException.
        updateAllALBUM();
        // Index n is zero-based in alb1, so n = 1 returns the second entry added by update_alb1.
        currentChanson=chansonCourante(alb, n);
        url=chansonCourante(alb, n).getUrl();

        paroles = findViewById(R.id.paroles);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        startButton = findViewById(R.id.btnplay);
        banner = findViewById(R.id.banner);
        forward = findViewById(R.id.btnforward);
        backward = findViewById(R.id.btnbackward);
        muteunmute = findViewById(R.id.muteunmute);
        nextBtn = findViewById(R.id.next);
        previousBtn = findViewById(R.id.previous);
        btnrepeatAB = findViewById(R.id.btnrepeat);

        linear_home = findViewById(R.id.linear_home);
        linear_album = findViewById(R.id.linear_album);
        text_home = findViewById(R.id.text_home);
        text_album  = findViewById(R.id.text_album);

        // An empty language selects the first pair of labels; any other value selects the second
        // pair.
        if(language.equals("")){
            text_album.setText("بدون نت");
            text_home.setText("الصفحة الرئيسية");
        }else{
            text_album.setText("Off Line");
            text_home.setText("Home Page");
        }

        soundSeekBar = findViewById(R.id.soundSeekBar);
        positionCourante = findViewById(R.id.positioncourante);

        // Maps n to one of six raw resources; any value outside 1..6 falls to the default and
        // plays s1. MediaPlayer.create returns a prepared player, so start can be called directly.
        switch (n) {
            case 1:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s1);
                break;
            case 2:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s2);
                break;
            case 3:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s3);
                break;
            case 4:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s4);
                break;
            case 5:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s5);
                break;
            case 6:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s6);
                break;
            default:
                this.soundPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.s1);

        }



        setTitle(reglerTitre(n, language));
        paroles.setText(recupererParole(n,language));
        Typeface fontParoles = Typeface.createFromAsset(getAssets(), "fonts/AraAqeeqBold.ttf");
        paroles.setTypeface(fontParoles);
        this.text_album.setTypeface(fontParoles);
        this.text_home.setTypeface(fontParoles);
        // Shows a zero position plus the full duration, so the label is filled before the first
        // tick arrives.
        positionCourante.setText("00:00 / " + milliSecondsToTimer(soundPlayer.getDuration()));

        // Listeners are attached before start, so the completion listener is already on this
        // player when the track ends.
        setupListeners();
        // Queues the first tick; run re-posts itself every 100 ms until onDestroy removes it from
        // handler.
        handler.post(this);
        soundPlayer.start();
        banner.setImageResource(R.drawable.banner1);
        startButton.setImageResource(R.drawable.btnpause);
        //banenre admob
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // setTitle above calls setDisplayOptions with only DISPLAY_SHOW_CUSTOM, which replaces
        // every display flag at once, so the up arrow has to be enabled again after it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    /**
     * Called from onCreate, after every player swap and on every 100 ms tick, so each call must
     * leave the same state. It re-applies volume from isMute and replaces every listener with a
     * new instance bound to whatever soundPlayer holds at that moment.
     */
    private void setupListeners() {

        // Re-applying the volume matters after a swap, since a newly created MediaPlayer plays at
        // full volume whatever isMute says.
        if (isMute) {
            soundPlayer.setVolume(0, 0);
            muteunmute.setImageResource(R.drawable.mute);
        } else {
            soundPlayer.setVolume(1, 1);
            muteunmute.setImageResource(R.drawable.unmute);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles playback and keeps the button icon and banner in step: pause shows the
                // play icon with banner2, resume shows the pause icon with banner1.
                if (soundPlayer.isPlaying()) {
                    soundPlayer.pause();
                    startButton.setImageResource(R.drawable.btnplay);
                    banner.setImageResource(R.drawable.banner2);
                } else {
                    soundPlayer.start();
                    startButton.setImageResource(R.drawable.btnpause);
                    banner.setImageResource(R.drawable.banner1);
                }

            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Forward works only while playing, and only when the jump stays inside the track:
                // at 58000 ms of a 60000 ms track, 63000 is not below 60000, so nothing happens.
                if (soundPlayer.isPlaying()) {
                    // get the current position
                    int currentPosition = soundPlayer.getCurrentPosition();
                    // check if seekforward time is lesser than sound duration.
                    if (currentPosition + 5000 < soundPlayer.getDuration()) {

                        // fast forward sound time to 5 seconds sound position.
                        soundPlayer.seekTo(soundPlayer.getCurrentPosition() + 5000);
                    }
                }

            }
        });

        backward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // check if seekBackward time is greater than 0 sec.
                if (soundPlayer.getCurrentPosition() > 5000) {

                    // backward sound time by 5 seconds.
                    soundPlayer.seekTo(soundPlayer.getCurrentPosition() - 5000);

                } else {
                    // backward to starting position
                    soundPlayer.seekTo(0);
                }
            }
        });

        // Mutes only this player through setVolume, leaving the system stream alone; isMute
        // carries the state across swaps through setupListeners.
        muteunmute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View currentView) {
                if (isMute){
                    soundPlayer.setVolume(1,1);
                    isMute = false;
                    muteunmute.setImageResource(R.drawable.unmute);
                }else{
                    soundPlayer.setVolume(0,0);
                    isMute=true;
                    muteunmute.setImageResource(R.drawable.mute);

                }
            }
        });

        btnrepeatAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips repeat between 1 and 0 and shows the matching icon for the new
                // mode.
                if(repeat == 0) {
                    btnrepeatAB.setImageResource(R.drawable.repeat_album);
                    repeat=1;
                }else{
                    btnrepeatAB.setImageResource(R.drawable.repeat_single);
                    repeat=0;
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View currentView) {
                // The old player is stopped and released before a new one is assigned; after
                // release it can no longer be used, so nothing may touch it until the switch below
                // assigns a new player.
                soundPlayer.stop();
                soundPlayer.release();
                // With compteurAds at 0, 6, 12 and so on an ad is requested, and it is shown only
                // once onAdLoaded fires; the counter goes up on every change either way.
                if(compteurAds%6 == 0){
                    //admob
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(SoundOfflineActivity.this);
                    interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener(){
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                }
                compteurAds++;

                // Wraps forward: from 6 the next track is 1.
                n++;
                if (n > 6) n = 1;

                switch (n) {
                    case 1:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                        break;
                    case 2:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s2);
                        break;
                    case 3:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s3);
                        break;
                    case 4:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s4);
                        break;
                    case 5:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s5);
                        break;
                    case 6:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s6);
                        break;
                    default:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                }

                // setTitle resets the action bar flags, which is why the up arrow is enabled again
                // at the end of this handler.
                setTitle(reglerTitre(n, language));
                paroles.setText(recupererParole(n,language));
                banner.setImageResource(R.drawable.banner1);
                startButton.setImageResource(R.drawable.btnpause);
                soundPlayer.start();
                // Attaches the completion listener and mute state to the newly created player;
                // without this call the new track would not advance when it ends.
                setupListeners();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            }
        });

        previousBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View currentView) {
                // Same ad rule as next; here the ad check comes before the player is stopped,
                // which changes nothing since both steps run on the main thread.
                if(compteurAds%6 == 0){
                    //admob
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(SoundOfflineActivity.this);
                    interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener(){
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                }
                compteurAds++;
                soundPlayer.stop();
                soundPlayer.release();
                // Wraps backward: from 1 the previous track is 6.
                n--;
                if (n < 1) n = 6;

                switch (n) {
                    case 1:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                        break;
                    case 2:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                            .create(SoundOfflineActivity.this.getBaseContext(),
                                    R.raw.s2);
                        break;
                    case 3:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s3);
                        break;
                    case 4:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s4);
                        break;
                    case 5:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s5);
                        break;
                    case 6:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s6);
                        break;
                    default:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                }

                setTitle(reglerTitre(n, language));
                paroles.setText(recupererParole(n,language));
                banner.setImageResource(R.drawable.banner1);
                startButton.setImageResource(R.drawable.btnpause);
                soundPlayer.start();
                setupListeners();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            }
        });

        // Runs when the current player reaches the end, and then swaps players just as next does.
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Read before n changes, so it holds the alb1 entry at the index of the track that
                // just finished.
                currentChanson=chansonCourante(alb,n);
                if(compteurAds%6 == 0){
                    //admob
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(SoundOfflineActivity.this);
                    interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener(){
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                }
                compteurAds++;
                soundPlayer.stop();
                soundPlayer.release();
                // en mode album on passe a la chanson suivante, sinon on rejoue la meme
                if (repeat == 1) {
                    n++;
                    if (n > 6) n = 1;
                }
                switch (n) {
                    case 1:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                        break;
                    case 2:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s2);
                        break;
                    case 3:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s3);
                        break;
                    case 4:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s4);
                        break;
                    case 5:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s5);
                        break;
                    case 6:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s6);
                        break;
                    default:
                        SoundOfflineActivity.this.soundPlayer = MediaPlayer
                                .create(SoundOfflineActivity.this.getBaseContext(),
                                        R.raw.s1);
                }

                setTitle(reglerTitre(n, language));
                paroles.setText(recupererParole(n,language));
                banner.setImageResource(R.drawable.banner1);
                startButton.setImageResource(R.drawable.btnpause);
                soundPlayer.start();
                setupListeners();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            }
        });

        // quand seekbar change on change la position
        soundSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // verifier l'origine du changement (utilisateur | lecteur)
                        if (fromUser) {
                            soundPlayer.seekTo(progress);
                        }
                    }
                });


        // Any exception from the volume calls is printed and caught here, so the home and album
        // listeners below still get registered.
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } catch (Exception e) {
            e.printStackTrace();
        }

        linear_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Index with the current language and finishes this activity; onDestroy
                // then stops the ticks and releases the player.
                Intent toIndex = new Intent(v.getContext(), Index.class);
                toIndex.putExtra("language",SoundOfflineActivity.this.language);
                startActivity(toIndex);
                finish();
            }
        });

        linear_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the offline album list with the same language and finishes this activity,
                // so the player is released instead of staying on the back stack.
                Intent toAlbumFromSoundPlaylist = new Intent(v.getContext(),AlbumOffline.class);
                toAlbumFromSoundPlaylist.putExtra("language", language);
                startActivity(toAlbumFromSoundPlaylist);
                finish();
            }
        });
    }

    /**
     * Draws uniformly from inf..sup inclusive until the result differs from n. The range must hold
     * some value other than n: with inf = sup = n every draw equals n and the loop keeps going.
     */
    public int randomIntervalle(int inf, int sup, int n) {
        boolean searching = true;
        int res = 1;
        while (searching) {
            int range = sup - inf + 1;
            res = (int) (Math.random() * range) + inf;
            if (res != n) searching = false;
        }
        return res;
    }

    /**
     * Formats milliseconds as [h:]mm:ss. For 3725000: hours = 1, remainder 125000 gives minutes =
     * 2 and seconds = 5, so the result is "1:02:05". For 65000 there is no hour part, so the
     * result is "01:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convertir jusqu'au heures
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder first, and the integer division by 60000 then
        // truncates to whole minutes.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // ajouter heure à timerString s'il existe
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // ajouter les 0 si le nbre du minute et seconde est < à 10
        if (minutes < 10) {
            finalTimerString = finalTimerString + "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + ":" + secondsString;
        // retourne le timer
        return finalTimerString;
    }

    /**
     * Builds "position / duration" with milliSecondsToTimer for both parts; run calls it on every
     * tick.
     */
    public void afficherPositionCourante(int position) {
        String chaine1, chaine2;
        chaine1 = milliSecondsToTimer(position);
        chaine2 = milliSecondsToTimer(soundPlayer.getDuration());
        positionCourante.setText(chaine1 + " / " + chaine2);
    }

    // Update timer on seekbar
    public void run() {
        // Each tick sets the bar range, re-applies setupListeners, moves the bar and label to the
        // current position and schedules the next tick. A failure in the inner block is printed
        // and does not re-post, so ticking stops.
        try {
            int total = soundPlayer.getDuration();

            // The max is set on every tick, so after a track switch the bar follows the new
            // duration without a separate update.
            soundSeekBar.setMax(total);
            setupListeners();
            try {
                int currentPosition = soundPlayer.getCurrentPosition();
                // Updating progress bar
                soundSeekBar.setProgress(currentPosition);
                afficherPositionCourante(currentPosition);
                // 100 ms between ticks, so the mm:ss label updates about ten times per second.
                handler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Intent myIntent = new Intent(getApplicationContext(),
                    SoundActivity.class);
        }
    }

    /**
     * The action bar up arrow only finishes this activity; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops only if playing, then releases and clears the field, so a second call finds null and
     * does nothing.
     */
    public void releaseMediaPlayer(){
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Callbacks are removed before the player is released, so no queued tick runs against the
     * released player.
     */
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(this);
        // unmute the sound stream if in any case it was set to mute
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Clears any mute on the music stream; the mute button here uses player volume only, so
        // this does not undo that setting.
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        releaseMediaPlayer();
    }

    /**
     * Overload taking String, so calls with a String argument pick it over the activity's own
     * title setter. It puts a centred TextView with the asset font in the action bar as a custom
     * view.
     */
    public void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView textView = new TextView(this);
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/AraAqeeqBold.ttf");
        textView.setTypeface(fontTitle);
        // With an empty language the seven spaces go before the title, otherwise after it.
        if(this.language.equals("")){
            textView.setText("       " + title);
        }else{
            textView.setText(title + "       ");
        }
        textView.setTextSize(18);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        // setDisplayOptions with one flag clears all other display flags, including the up arrow
        // enabled just above; callers enable it again afterwards.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);

    }

    /**
     * Called from onAdLoaded; the isLoaded check means nothing is shown if the current instance
     * has not finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Reads alb1 by n alone; alb has no effect. n must be below alb1's size of ten, or get throws.
     */
    public Chanson chansonCourante(String alb, int n){
        return alb1.get(n);
    }

    //update all ALBUM
    public void updateAllALBUM() {
        // Fills only alb1; onCreate depends on this before it looks up the current song.
        update_alb1();
    }

    //update ALBUM Arraylist
    public void updateAlbumList(){
        // Appends fifteen labels in order; each call appends again, so a second call would leave
        // every label twice.
        this.albumList.add("ALB1");
        this.albumList.add("ALB2");
        this.albumList.add("ALB3");
        this.albumList.add("ALB4");
        this.albumList.add("ALB5");
        this.albumList.add("ALB6");
        this.albumList.add("ALB7");
        this.albumList.add("ALB8");
        this.albumList.add("ALB9");
        this.albumList.add("ALB10");
        this.albumList.add("ALB11");
        this.albumList.add("ALB12");
        this.albumList.add("ALB13");
        this.albumList.add("ALB14");
        this.albumList.add("ALB15");
    }

    /**
     * Builds ten Chanson entries from fixed titles, lyrics and url strings and appends them to
     * alb1. Each call appends ten more, so alb1 holds ten entries only if this runs once.
     */
    public void update_alb1(){
        String t1 = "قلبى اتمناه";
        String t2 = "قمر ايه";
        String t3 = "اه حبيبى";
        String t4 = "أول كل حاجة";
        String t5 = "يا أجمل عيون";
        String t6 = "نغمة الحرمان";
        String t7 = "جنب حبيبى";
        String t8 = "حبايب ايه";
        String t9 = "معدى الناس";
        String t10 = "يا أحلى حاجة";

        String url1 = "http://media.example/aghani/alb1/1.mp3";
        String url2 = "http://media.example/aghani/alb1/2.mp3";
        String url3 = "http://media.example/aghani/alb1/3.mp3";
        String url4 = "http://media.example/aghani/alb1/4.mp3";
        String url5 = "http://media.example/aghani/alb1/5.mp3";
        String url6 = "http://media.example/aghani/alb1/6.mp3";
        String url7 = "http://media.example/aghani/alb1/7.mp3";
        String url8 = "http://media.example/aghani/alb1/8.mp3";
        String url9 = "http://media.example/aghani/alb1/9.mp3";
        String url10 = "http://media.example/aghani/alb1/10.mp3";

        String par1= "\n" +
                "كلمات اغنية قلبى اتمناة مكتوبه\n" +
                "وانت ويايا ياما قولت انشالله\n" +
                "ياحبيبي انشالله تبقى ليا انشالله\n" +
                "\n" +
                "قلبي اتمناه من بين الدنيا بحالها نداله وجاله\n" +
                "الله الله أهو ده اللي مفيش اتنين في جماله\n" +
                "مين يبقى معاه كل ده ويفكر أو يشغل باله\n" +
                "بناس وحياه لا لا لا لا لا\n" +
                "\n" +
                "وانت ويايا ياما قولت انشالله\n" +
                "ياحبيبي انشالله تبقى ليا انشالله\n" +
                "\n" +
                "عمري ما هنساه وده وعد عليا وكلمة هأكدهاله\n" +
                "ومن اليوم دا لو فاتوا سنين عمري هعيدهاله\n" +
                "مين يبقى معاه كل ده ويفكر أو يشغل باله\n" +
                "بناس وحياه لا لا لا لا لا\n" +
                "\n" +
                "وانت ويايا ياما قولت انشالله\n" +
                "ياحبيبي انشالله تبقى ليا انشالله\n";
        String par2= "\n" +
                "كلمات اغنية قمر اية مكتوبه\n" +
                "سلامك كله حنية كإنك وردة ف ايديا\n" +
                "كلامك حلو حتى ف ضحكتك احساس\n" +
                "برائتك لسه طبيعية\n" +
                "\n" +
                "قمر ايه فوق مانا اتصور\n" +
                "عليكي قلبي ياما دور\n" +
                "عينيكي عاملة زي الشمس\n" +
                "تغمض دنيتي تليل تفتح دنيتي تنور\n" +
                "\n" +
                "هدية من السما جاية تحلي دنيتي عليا\n" +
                "شهادة حق كل ما بعرفك أكتر\n" +
                "تزيدي حلاوة ف عينيا\n" +
                "\n" +
                "قمر ايه فوق مانا اتصور\n" +
                "عليكي قلبي ياما دور\n" +
                "عينيكي عاملة زي الشمس\n" +
                "تغمض دنيتي تليل تفتح دنيتي تنور\n";
        String par3 ="\n" +
                "كلمات اغنية اه حبيبى مكتوبه\n" +
                "ولا يملا عنيا الا حبيبي\n" +
                "ولا عايز اعيش غير وانا وياه\n" +
                "الدنيا بتحلى اما يجيني\n" +
                "وبحس براحة قلبي معاه\n" +
                "حبيبي آه حبيبي كمان حبيبي\n" +
                "حبيبي واقولها تاني أحلى الأسامي\n" +
                "لما اسمع اسمه بقول الله\n" +
                "سألوني عليك قلت حبيبي\n" +
                "وانا يعني هداري واخاف من ايه\n" +
                "وحياتك عندي لقيت عيني\n" +
                "قالت على كل اللي مخبيه\n" +
                "حبيبي آه حبيبي كمان حبيبي\n" +
                "حبيبي واقولها تاني أحلى الأسامي\n" +
                "لما اسمع اسمه بقول الله\n";
        String par4= "\n" +
                "كلمات اغنية اول كل حاجة مكتوبه\n" +
                "أنت أول كل حاجة والبداية ف كل شئ\n" +
                "حب أول مرة يجي لما قلبي كان برئ\n" +
                "انت أول كل حاجة وانت عارف كنت ايه\n" +
                "وانت أول حد يمشي ودمعتي تنزل عليه\n" +
                "\n" +
                "كنت أول كل حاجة بتجرى ليا\n" +
                "كنت أول روح بتلمس حاجة فيا\n" +
                "كنت أول حب يجي ونفسي يفضل\n" +
                "كنت أول فرحة بتمناها تكمل\n" +
                "\n" +
                "كنت أول حد برسم صورة ليه\n" +
                "كنت أكتر حد بعرف قيمتي ليه\n" +
                "كنت بالنسبالي نفسي وكنت بكره\n" +
                "كنت عمري بس ليك انا كنت فترة\n" +
                "\n" +
                "اللي يعرف م البداية النهاية هتبقى فين\n" +
                "مش هيغلط ف اختياره بس نعرف ده منين\n" +
                "كنت آخر مرة آمن والمآمن بس مين\n" +
                "مفتكرش هحب تاني صعب أغلط مرتين\n";
        String par5= "\n" +
                "كلمات اغنية يا اجمل عيون مكتوبه\n" +
                "يا اجمل عيون واحلى عيون\n" +
                "صحيتي ليل العاشقين\n" +
                "صحيتي الشوق من غير معاد\n" +
                "وسافرتي ليه آخر البلاد\n" +
                "\n" +
                "والله لحبك موت واحب برج الحوت\n" +
                "واعشق تفاصيلك ضحك بكا وسكوت\n" +
                "لإنك الدنيا واللي يفوت يفوت\n" +
                "\n" +
                "ياللي انتي عيونك بحر ليل ونهار\n" +
                "فيها سحر فيها قلبي داب واحتار\n" +
                "يا صوت نبرته حياه\n" +
                "حبيته وعشقت صداه\n" +
                "\n" +
                "والله لحبك موت واحب برج الحوت\n" +
                "واعشق تفاصيلك ضحك بكا وسكوت\n" +
                "لإنك الدنيا واللي يفوت يفوت\n" +
                "\n" +
                "انا ليكي ياللي انتي صوتك عذب وملائكي\n" +
                "همسات صوتك ضحكتك تروا عطش روحي\n" +
                "نظرة عيونك ملهمة وانتي دوا جروحي\n" +
                "\n" +
                "والله بحبك موت واحب برج الحوت\n" +
                "واعشق تفاصيلك ضحك بكا وسكوت\n" +
                "لإنك الدنيا واللي يفوت يفوت\n";
        String par6="\n" +
                "كلمات اغنية نغمة الحرمان مكتوبه\n" +
                "ماسكلي ف نغمة الحرمان\n" +
                "وعمال تشكي وتهول\n" +
                "لا فرق اللي انت شوفته زمان\n" +
                "ولا الحلو اللي ف الأول\n" +
                "وجعتك دا انت توجع بلد\n" +
                "في ايه هو انت اشترتني\n" +
                "هسيبك واخسرك للأبد\n" +
                "دا كان ناقص تموتني\n" +
                "خلصنا مع السلامة فراقنا هيطول\n" +
                "كلام ع الحب والاخلاص\n" +
                "سمعته كتير ومتعود\n" +
                "مالوش معنى الكلام ده خلاص\n" +
                "لا هينقّص ولا يزود\n" +
                "وجعتك دا انت توجع بلد\n" +
                "في ايه هو انت اشترتني\n" +
                "هسيبك واخسرك للأبد\n" +
                "دا كان ناقص تموتني\n";
        String par7= "\n" +
                "كلمات اغنية جنب حبيبى مكتوبه\n" +
                "طول مانت معايا وف حياتي يا حبيبي\n" +
                "بنسى روحي بلقى نفسي امتلكت الدنيا ديا\n" +
                "وبعيش ف حكاية بتبتدي بكلمة حبيبي يا حبيبي\n" +
                "والقى عمري من حلاوته بيجري بيا\n" +
                "\n" +
                "وانا جنب حبيبي حبيبي حبيبي\n" +
                "اللي انا بتمناه ف عمري لقيته معاه\n" +
                "وانا جنب حبيبي حبيبي حبيبي\n" +
                "طاير م الفرحة وكلامي بيبقى غنا\n" +
                "\n" +
                "فرحتي بحكيها عيني بتقولك عليها يا حبيبي\n" +
                "انت عارف انت ايه بالنسبة ليا\n" +
                "الحب نادالي والسعادة اللي ف خيالي يا حبيبي\n" +
                "يوم لقانا شفتها بتنده عليا\n" +
                "\n" +
                "وانا جنب حبيبي حبيبي حبيبي\n" +
                "اللي انا بتمناه ف عمري لقيته معاه\n" +
                "وانا جنب حبيبي حبيبي حبيبي\n" +
                "طاير م الفرحة وكلامي بيبقى غنا\n";
        String par8= "\n" +
                "كلمات اغنية حبايب اية مكتوبه\n" +
                "بنلقى راحتنا ويا الغرب ومش ويا حبايبنا\n" +
                "مريّحناش يا قلبي القرب بنرتاح واحنا ف بعادنا\n" +
                "حبايب ايه حبايب مين\n" +
                "عشان الشكل مضطرين نكمل والحياة تمشي\n" +
                "لكن مع بعض مش فارقين\n" +
                "بنمشي الإيد ف حضن الإيد ونتبسم قصاد الناس\n" +
                "عشان منهزش الصورة عشان يتصدق الاحساس\n" +
                "حبايب ايه حبايب مين\n" +
                "عشان الشكل مضطرين نكمل والحياة تمشي\n" +
                "لكن مع بعض مش فارقين\n" +
                "قالولنا ياقلبي مليون حل لكن لسه على حالنا\n" +
                "وحبنا كل يوم بيقل ومش بتقل أعذارنا\n" +
                "وايه ف الدنيا يجبرنا على حاجة محبينهاش\n" +
                "لو الغلطة اننا اخترنا دي غلطة أكيد منقصدهاش\n";
        String par9 ="\n" +
                "كلمات اغنية معدي الناس مكتوبه\n" +
                "معدي الناس بإحساسك وبالرقة اللي جوة عينيك\n" +
                "وعيني عليك يا روحي قلبي مغمضهاش\n" +
                "\n" +
                "قدرت خلاص تغيرني وأحلى ما فيا بان في هواك\n" +
                "حياتي معاك لآخر يوم لازم تتعاش\n" +
                "\n" +
                "وصوتك لما تتكلم فيه حنية\n" +
                "بتاخد روحي من روحي لدنيا بعيد\n" +
                "بحس براحة واطمن وبعنيا\n" +
                "بشوف الحاجة وأنا جنبك جمالها يزيد\n" +
                "\n" +
                "معدي الناس بإحساسك وبالرقة اللي جوة عينيك\n" +
                "وعيني عليك يا روحي قلبي مغمضهاش\n" +
                "قدرت خلاص تغيرني وأحلى ما فيا بان في هواك\n" +
                "حياتي معاك لآخر يوم لازم تتعاش\n" +
                "\n" +
                "حبيبي انت اللي بالدنيا ومالي عينيا فين ما بكون\n" +
                "وأحلى من كده قلبي ميتمناش\n" +
                "دخلت حياتي حليتها ملونها بأجمل لون\n" +
                "وكل ايامي من قبلك مبحسبهاش\n" +
                "\n" +
                "وصوتك لما تتكلم فيه حنية\n" +
                "بتاخد روحي من روحي لدنيا بعيد\n" +
                "بحس براحة واطمن وبعنيا\n" +
                "\n" +
                "بشوف الحاجة وأنا جنبك جمالها يزيد\n" +
                "\n" +
                "معدي الناس بإحساسك وبالرقة اللي جوة عينيك\n" +
                "وعيني عليك يا روحي قلبي مغمضهاش\n" +
                "\n" +
                "قدرت خلاص تغيرني وأحلى ما فيا بان في هواك\n" +
                "حياتي معاك لآخر يوم لازم تتعاش\n" +
                "\n" +
                "وصوتك لما تتكلم فيه حنية\n" +
                "بتاخد روحي من روحي لدنيا بعيد\n" +
                "بحس براحة واطمن وبعنيا\n" +
                "بشوف الحاجة وأنا جنبك جمالها يزيد\n" +
                "\n" +
                "معدي الناس بإحساسك وبالرقة اللي جوة عينيك\n" +
                "وعيني عليك يا روحي قلبي مغمضهاش\n" +
                "قدرت خلاص تغيرني وأحلى ما فيا بان في هواك\n" +
                "حياتي معاك لآخر يوم لازم تتعاش\n";
        String par10 = "\n" +
                "كلمات اغنية احلى حاجة مكتوبه\n" +
                "يا احلى حاجة ف عمري انا نفسي احكيلك\n" +
                "عن احساسي عن أشواقي عن حبي و اعبر\n" +
                "\n" +
                "عن الحب اللي جوايا ودنيا جديدة وحكاية\n" +
                "مجرد اني صادفتك ومن ساعة مانا شوفتك\n" +
                "دا من ساعة مانا عرفتك\n" +
                "\n" +
                "سنة ف حبك سنة ف قربك\n" +
                "ولا أجمل ولا أغلى ولا أحلى\n" +
                "نسيت نفسي ف دنيا كلها أماني\n" +
                "رجعلي عمري المنسي وليل الحب صحاني\n" +
                "\n" +
                "دا ليل الحب صحاني صحاني\n" +
                "وحنين الشوق ف حبك مدوبني مسهرني\n" +
                "مخليني أدوب واعشق و أعيش واعشق\n" +
                "\n" +
                "ولا قبله ولا بعده موريني الحياة جنة\n" +
                "دا الحب اللي جوايا ودنيا جديدة وحكاية\n" +
                "مجرد اني صادفتك ومن ساعة مانا شوفتك\n" +
                "دا من ساعة مانا عرفتك\n";

        // Each title, lyrics text and url share a suffix number, and the constructor keeps them
        // together in one entry.
        Chanson c1 = new Chanson(t1,par1,url1);
        Chanson c2 = new Chanson(t2,par2,url2);
        Chanson c3 = new Chanson(t3,par3,url3);
        Chanson c4 = new Chanson(t4,par4,url4);
        Chanson c5 = new Chanson(t5,par5,url5);
        Chanson c6 = new Chanson(t6,par6,url6);
        Chanson c7 = new Chanson(t7,par7,url7);
        Chanson c8 = new Chanson(t8,par8,url8);
        Chanson c9 = new Chanson(t9,par9,url9);
        Chanson c10 = new Chanson(t10,par10,url10);

        // The order of these adds fixes the zero-based indices: c1 at 0 up to c10 at 9.
        alb1.add(c1);
        alb1.add(c2);
        alb1.add(c3);
        alb1.add(c4);
        alb1.add(c5);
        alb1.add(c6);
        alb1.add(c7);
        alb1.add(c8);
        alb1.add(c9);
        alb1.add(c10);
    }

    //reglement titre de la chanson courante
    public static String reglerTitre(int num, String language) {
        String titreReturn;

        // An empty language selects the ar_ set, any other value the en_ set. Within a set, any
        // num other than 1..5 falls to title 6, so 0 and 7 both return title 6.
        if (language.equals("")) {
            if (num == 1) {
                titreReturn = ar_titre_1;
            } else if (num == 2) {
                titreReturn = ar_titre_2;
            } else if (num == 3) {
                titreReturn = ar_titre_3;
            } else if (num == 4) {
                titreReturn = ar_titre_4;
            } else if (num == 5) {
                titreReturn = ar_titre_5;
            } else{
                titreReturn = ar_titre_6;
            }
        } else {
            if (num == 1) {
                titreReturn = en_titre_1;
            } else if (num == 2) {
                titreReturn = en_titre_2;
            } else if (num == 3) {
                titreReturn = en_titre_3;
            } else if (num == 4) {
                titreReturn = en_titre_4;
            } else if (num == 5) {
                titreReturn = en_titre_5;
            } else{
                titreReturn = en_titre_6;
            }
        }
        return titreReturn;
    }

    //recuperer parole correspondante
    public String recupererParole(int num, String language){
        String paroleReturn;

        // The resource name depends on num alone; the language argument does not change the
        // result. As with titles, any num other than 1..5 picks the last name.
        if(num == 1){
            paroleReturn = getStringResourceByName("paroles_alb1_ch1");
        }else if (num == 2){
            paroleReturn = getStringResourceByName("paroles_alb2_ch4");
        }else if (num == 3){
            paroleReturn = getStringResourceByName("paroles_alb4_ch3");
        }else if (num == 4){
            paroleReturn = getStringResourceByName("paroles_alb5_ch2");
        }else if (num == 5){
            paroleReturn = getStringResourceByName("paroles_alb9_ch2");
        }else {
            paroleReturn = getStringResourceByName("paroles_alb9_ch8");
        }
        return paroleReturn;
    }

    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        // getIdentifier looks the name up among the string resources of this package and returns 0
        // if it is missing, and getString then throws Resources.NotFoundException for that id.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }


}
