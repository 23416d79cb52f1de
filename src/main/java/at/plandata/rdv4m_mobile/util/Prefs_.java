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
	 * Used only to resolve the resource-based keys and to hand on to the editor.
	 */
	private Context context_;

	/**
	 * Reads from the app's default SharedPreferences, so values written by preference screens that
	 * use the default file show up here.
	 */
	public Prefs_(Context context) {
		super(PreferenceManager.getDefaultSharedPreferences(context));
		this.context_ = context;
	}

	public StringPrefField aktionslistenSortOrder() {
		// The string key is the storage name. Renaming it loses values saved under the old name.
		// The default is a bracketed, comma-separated list of codes, and code that reads this
		// value expects that format.
		return stringField("aktionslistenSortOrder", "[BB,B,TK,TU,T,AU,K,TA,EBB,HIT,TE,MG,BRR,TG,FD,ZWEXT]");
	}

	public IntPrefField amaGeburtHauptrasseIndex() {
		return intField("amaGeburtHauptrasseIndex", 0);
	}

	public StringPrefField amaMeldungenSortOrder() {
		// Same bracketed list format as aktionslistenSortOrder.
		return stringField("amaMeldungenSortOrder", "[GEBURT,ZUGANG-INLAND,ABGANG,VERENDUNG,OM-BESTELLUNG,M]");
	}

	public StringPrefField amaPassword() {
		return stringField("amaPassword", "");
	}

	public BooleanPrefField amaRememberMe() {
		return booleanField("amaRememberMe", false);
	}

	public StringPrefField amaUser() {
		return stringField("amaUser", "");
	}

	/*
	 * Demo-Modus ist eingeschaltet
	 */
	public BooleanPrefField demoMode() {
		// Defaults to true, so demo mode is on until it is explicitly set to false.
		return booleanField("demoMode", true);
	}

	public IntPrefField dynamicTierColumn() {
		return intField("dynamicTierColumn", 0);
	}

	public PrefsEditor_ edit() {
		return new PrefsEditor_(getSharedPreferences(), context_);
	}

	/**
	 * All hint flags default to true until they are stored as false.
	 */
	public BooleanPrefField hintAktionslistenSort() {
		return booleanField("hintAktionslistenSort", true);
	}

	public BooleanPrefField hintAmaRequiredFields() {
		return booleanField("hintAmaRequiredFields", true);
	}

	public BooleanPrefField hintAmaSort() {
		return booleanField("hintAmaSort", true);
	}

	public BooleanPrefField hintEbbRequiredFields() {
		return booleanField("hintEbbRequiredFields", true);
	}

	public BooleanPrefField hintHitRequiredFields() {
		return booleanField("hintHitRequiredFields", true);
	}

	public BooleanPrefField hintHitSort() {
		return booleanField("hintHitSort", true);
	}

	public BooleanPrefField hintMultiselectTU() {
		return booleanField("hintMultiselectTU", true);
	}

	public BooleanPrefField hintMultiselectTrocken() {
		return booleanField("hintMultiselectTrocken", true);
	}

	public BooleanPrefField hintTotgeburtRequiredFields() {
		return booleanField("hintTotgeburtRequiredFields", true);
	}

	public StringPrefField hitMeldungenSortOrder() {
		// Same bracketed list format as the other sort orders.
		return stringField("hitMeldungenSortOrder", "[GEBURT,ZUGANG,ABGANG,TOD,OM-NACHBESTELLUNG]");
	}

	public BooleanPrefField getCrashlyticsMetadata() {
		// The key comes from a string resource. Changing that resource text changes the storage
		// key, and the stored value is lost.
		return booleanField(context_.getString(R.string.settings_crashlytics_medadata_key), false);
	}

	public StringPrefField password() {
		return stringField("password", "");
	}

	/*
	 * "Angemeldet bleiben" aktiv
	 */
	public BooleanPrefField rememberMe() {
		return booleanField("rememberMe", false);
	}

	public StringPrefField tierhistorieExcludedItems() {
		return stringField("tierhistorieExcludedItems", "");
	}

	/*
	 * Tutorial anzeigen
	 */
	public BooleanPrefField getTutorial() {
		// The key comes from a string resource, as in getCrashlyticsMetadata(). Defaults to false.
		return booleanField(context_.getString(R.string.settings_allgemein_tutorial), false);
	}

	public StringPrefField username() {
		return stringField("username", "");
	}

	/**
	 * The editor exposes only these four keys. Each key string must match the one used in Prefs_,
	 * or the write lands under a different name.
	 */
	public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {

		PrefsEditor_(SharedPreferences sharedPreferences, Context context) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<PrefsEditor_> demoMode() {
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
