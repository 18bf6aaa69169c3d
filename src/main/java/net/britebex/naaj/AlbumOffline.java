/*
 * Lists the six tracks of album ALB1 under titles from SoundOfflineActivity.reglerTitre in the
 * language passed in. Tapping a track opens SoundOfflineActivity on it and hands on the album, the
 * language and the track number as a string.
 */
package net.britebex.naaj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The offline album: the six bundled tracks, each opening the player on it.
 */
public class AlbumOffline extends AppCompatActivity {

    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_offline);

        // This may be null when no extra was sent; it is passed on unchanged to reglerTitre and to
        // the player.
        language = getIntent().getStringExtra("language");

        int[] pistes = {R.id.piste1, R.id.piste2, R.id.piste3, R.id.piste4, R.id.piste5, R.id.piste6};
        // k counts from 1 while pistes is indexed from 0, so piste1 gets track 1. num is copied
        // into a final local because the anonymous listener captures it.
        for (int k = 1; k <= 6; k++) {
            TextView piste = findViewById(pistes[k - 1]);
            piste.setText(SoundOfflineActivity.reglerTitre(k, language));
            final String num = String.valueOf(k);
            piste.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent toSound = new Intent(v.getContext(), SoundOfflineActivity.class);
                    toSound.putExtra("album", "ALB1");
                    toSound.putExtra("language", language);
                    toSound.putExtra("num", num);
                    startActivity(toSound);
                }
            });
        }
    }
}
