package net.britebex.naaj;

import android.support.v7.app.AppCompatActivity;

/**
 * Named by the Intent that SoundOfflineActivity.run builds when a tick fails; nothing starts it.
 */
public class SoundActivity extends AppCompatActivity {
}
