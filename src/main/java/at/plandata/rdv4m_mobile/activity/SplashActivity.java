/*
 * Launch screen that deletes one shared-preferences XML file, shows the app name with a release
 * label and a tinted spinner, and after 1000 ms starts MainActivity_ and finishes itself.
 */
package at.plandata.rdv4m_mobile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

	private void clearPreferences() {
		try {
			// The file is looked up in the shared_prefs folder beside the app's files directory; a
			// missing file or any exception is ignored.
			final File sharedPreferences = new File(getFilesDir().getParentFile(), "shared_prefs");
			final File file = new File(sharedPreferences, "at.plandata.rdv4m.mobile.android.xml");
			//noinspection ResultOfMethodCallIgnored
			file.delete();
		}catch(Exception ignored) {}
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {

		clearPreferences();

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);

		TextView textView = (TextView)findViewById(R.id.textView);
		textView.setText(getString(R.string.app_name) + " 3.3.0-AT release");

		progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.modul_main_systembar), PorterDuff.Mode.SRC_IN);

		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				MainActivity_.builder(SplashActivity.this).start();
				// Finishing removes the splash screen from the task, so back does not return to
				// it.
				finish();
			}
		}, 1000);
    }
}
