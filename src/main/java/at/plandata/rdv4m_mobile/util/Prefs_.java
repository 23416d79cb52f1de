/*
 * Wraps the app's default SharedPreferences in typed accessors: each getter returns a field object
 * bound to one key and to the default returned while that key is unset. Values are read and
 * written through those field objects. edit() returns a PrefsEditor_ that can batch changes, but
 * only for the demoMode, password, rememberMe and username keys. getTutorial and
 * getCrashlyticsMetadata take their keys from string resources, which is why the context is kept.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.plandata.rdv4m.mobile.at.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Kapselt die Einstellungen zum automatischen Speichern und Auslesen der Config-Parameter.
 */
public final class Prefs_ extends SharedPreferencesHelper {

	/**
	 * Needed at call time to resolve the resource-based keys; it is also handed to every editor
	 * that edit() creates.
	 */
	private Context context_;

	public Prefs_(Context context) {
		// The default preferences file is shared app-wide, so any other code reading
		// PreferenceManager defaults sees these same keys.
		super(PreferenceManager.getDefaultSharedPreferences(context));
		this.context_ = context;
	}

	public StringPrefField getAktionslistenSortOrder() {
		// The default is a bracketed, comma-separated list of codes. It is returned only while
		// nothing has been stored under this key.
		return stringField("aktionslistenSortOrder", "[BB,B,TK,TU,T,AU,K,TA,EBB,HIT,TE,MG,BRR,TG,FD,ZWEXT]");
	}

	public IntPrefField getAmaGeburtHauptrasseIndex() {
		return intField("amaGeburtHauptrasseIndex", 0);
	}

	public StringPrefField getAmaMeldungenSortOrder() {
		return stringField("amaMeldungenSortOrder", "[GEBURT,ZUGANG-INLAND,ABGANG,VERENDUNG,OM-BESTELLUNG,M]");
	}

	public StringPrefField getAmaPassword() {
		// An unset key reads as the empty string, not null, so callers test for emptiness.
		return stringField("amaPassword", "");
	}

	public BooleanPrefField getAmaRememberMe() {
		return booleanField("amaRememberMe", false);
	}

	public StringPrefField getAmaUser() {
		return stringField("amaUser", "");
	}

	/*
	 * Demo-Modus ist eingeschaltet
	 */
	public BooleanPrefField getDemoMode() {
		// Defaults to true, so demo mode counts as on until false is stored.
		return booleanField("demoMode", true);
	}

	public IntPrefField getDynamicTierColumn() {
		return intField("dynamicTierColumn", 0);
	}

	/**
	 * Each call creates a fresh editor over the same preferences. Changes set on it are written
	 * only when that editor's apply is called.
	 */
	public PrefsEditor_ edit() {
		return new PrefsEditor_(getSharedPreferences(), context_);
	}

	public BooleanPrefField getHintAktionslistenSort() {
		// Every hint flag defaults to true, so an unset hint key reads as true until false is
		// written.
		return booleanField("hintAktionslistenSort", true);
	}

	public BooleanPrefField getHintAmaRequiredFields() {
		return booleanField("hintAmaRequiredFields", true);
	}

	public BooleanPrefField getHintAmaSort() {
		return booleanField("hintAmaSort", true);
	}

	public BooleanPrefField getHintEbbRequiredFields() {
		return booleanField("hintEbbRequiredFields", true);
	}

	public BooleanPrefField getHintHitRequiredFields() {
		return booleanField("hintHitRequiredFields", true);
	}

	public BooleanPrefField getHintHitSort() {
		return booleanField("hintHitSort", true);
	}

	public BooleanPrefField getHintMultiselectTU() {
		return booleanField("hintMultiselectTU", true);
	}

	public BooleanPrefField getHintMultiselectTrocken() {
		return booleanField("hintMultiselectTrocken", true);
	}

	public BooleanPrefField getHintTotgeburtRequiredFields() {
		return booleanField("hintTotgeburtRequiredFields", true);
	}

	public StringPrefField getHitMeldungenSortOrder() {
		return stringField("hitMeldungenSortOrder", "[GEBURT,ZUGANG,ABGANG,TOD,OM-NACHBESTELLUNG]");
	}

	/*
	 * Hinweis nach dem Laden der Tierauswahl (Mehrfachauswahl per langem Tippen)
	 */
	public BooleanPrefField getInfoMessage() {
		return booleanField("infoMessage", true);
	}

	public BooleanPrefField getCrashlyticsMetadata() {
		// The key is the resource's string value, so changing that resource text switches which
		// stored entry is read.
		return booleanField(context_.getString(R.string.settings_crashlytics_medadata_key), false);
	}

	public StringPrefField getPassword() {
		return stringField("password", "");
	}

	/*
	 * "Angemeldet bleiben" aktiv
	 */
	public BooleanPrefField getRememberMe() {
		return booleanField("rememberMe", false);
	}

	public StringPrefField getTierhistorieExcludedItems() {
		return stringField("tierhistorieExcludedItems", "");
	}

	/*
	 * Tutorial anzeigen
	 */
	public BooleanPrefField getTutorial() {
		return booleanField(context_.getString(R.string.settings_allgemein_tutorial), false);
	}

	public StringPrefField getUsername() {
		return stringField("username", "");
	}

	/**
	 * Covers four keys only; any other key has to be written through the put method of its field
	 * from the getters above.
	 */
	public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {

		PrefsEditor_(SharedPreferences sharedPreferences, Context context) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<PrefsEditor_> demoMode() {
			// Each key literal must match its getter's key exactly, otherwise writes land in a
			// different entry than reads.
			return booleanField("demoMode");
		}

		public StringPrefEditorField<PrefsEditor_> password() {
			return stringField("password");
		}

		public BooleanPrefEditorField<PrefsEditor_> rememberMe() {
			return booleanField("rememberMe");
		}

		public StringPrefEditorField<PrefsEditor_> username() {
			return stringField("username");
		}
	}

}
