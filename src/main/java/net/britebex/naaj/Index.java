/*
 * Home screen. It shows its two labels in Arabic when the language extra is empty or absent, and
 * in English otherwise. It opens the offline album in the current language. It switches language
 * by starting a fresh Index with the other value and finishing itself.
 */
package net.britebex.naaj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The home page and launcher: leads to the offline album, and switches between the Arabic and
 * English labels.
 */
public class Index extends AppCompatActivity {

    String language;
    TextView text_album, text_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        // Launched from the home screen there is no extra, and "" selects the Arabic labels.
        language = getIntent().getStringExtra("language");
        if (language == null) language = "";

        text_album = findViewById(R.id.text_album);
        text_language = findViewById(R.id.text_language);

        // Only "" counts as Arabic; any other value, such as "en" or "fr", gives the English
        // labels.
        if(language.equals("")){
            text_album.setText("بدون نت");
            text_language.setText("English");
        }else{
            text_album.setText("Off Line");
            text_language.setText("العربية");
        }

        text_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent toAlbum = new Intent(v.getContext(), AlbumOffline.class);
                toAlbum.putExtra("language", language);
                startActivity(toAlbum);
            }
        });

        text_language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent toIndex = new Intent(v.getContext(), Index.class);
                // Any non-empty language switches to "", so a screen opened with "fr" goes back to
                // Arabic rather than on to English.
                toIndex.putExtra("language", language.equals("") ? "en" : "");
                startActivity(toIndex);
                // The new Index replaces this one, so Back does not return to the screen in the
                // old language.
                finish();
            }
        });
    }
}
