/*
 * Exercises the app's rule helpers directly, one test per area: Validator, TierFilter,
 * TierTableView sorting, AktionslisteComparators, AuthUtils and RestCallback error routing. Tests
 * that build views, read string resources or use the connectivity service call launch() first and
 * then use its activity. The filter, comparator and hashing tests run without it. The REST test
 * shares the hooks field: recorder() builds a callback whose every method appends a label, and
 * assertHooks() clears the list, fires one ANError and compares the comma-joined labels. Each case
 * therefore sees only its own calls, in their order.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.AuthUtils;
import at.plandata.rdv4m_mobile.util.TierFilter;
import at.plandata.rdv4m_mobile.util.Validator;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.TierTableView;
import at.plandata.rdv4m_mobile.view.adapter.table.TierTableAdapter;

import com.androidnetworking.error.ANError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prirara.recyclerview.SortingOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;

/** The rules the jobs rest on: form checks, search, ordering, hashing, REST failures. */
public class RulesTest extends AppTestBase {

    /**
     * Builds a field on the launched activity, so it is only used after launch() has set activity.
     */
    private EditText edit(String text) {
        EditText e = new EditText(activity);
        e.setText(text);
        return e;
    }

    @Test
    public void validatorStopsAtFirstEmptyVisibleFieldAndWantsTwoLettersBeforeTheEarTag() {
        launch();
        Validator v = Validator_.getInstance(activity);
        String required = activity.getString(R.string.common_pflichtfeld);
        EditText hidden = edit(""), blank = edit("  "), later = edit("");
        hidden.setVisibility(View.GONE);
        // The empty field is GONE and so passed over, a plain View is not a field to check, and
        // "x" is filled, so the call succeeds.
        assertTrue(v.validateViews(hidden, new View(activity), edit("x")));
        // Two spaces count as empty. Checking stops at this first failure, which is why later,
        // though empty too, is then asserted to carry no error.
        assertFalse(v.validateViews(blank, later));
        assertEquals(required, String.valueOf(blank.getError()));
        assertNull(later.getError());
        TextInputLayout layout = new TextInputLayout(activity);
        TextInputEditText inner = new TextInputEditText(activity);
        layout.addView(inner);
        // Once the inner field is added to a TextInputLayout, its error goes to the layout, so the
        // required message is read from there.
        assertFalse(v.validateViews(inner));
        assertEquals(required, String.valueOf(layout.getError()));
        Spinner spinner = new Spinner(activity);
        // A Spinner without an adapter has nothing selected and fails. Once an adapter with one
        // item is set, that item is selected and the check passes.
        assertFalse(v.validateViews(spinner));
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"FV"}));
        assertTrue(v.validateViews(spinner));

        // Lowercase "at" before a space and the number is accepted. In the loop below, each case
        // fails and gets error_lom_prefix: "A1 23456" has a digit as its second character, "A" has
        // one letter only, and the empty text has none.
        assertTrue(v.validateLomPrefix(edit("at 123456789")));
        for (String tag : new String[]{"A1 23456", "A", ""}) {
            EditText e = edit(tag);
            // The tag is the assertion message, so a failure names its case.
            assertFalse(tag, v.validateLomPrefix(e));
            assertEquals(activity.getString(R.string.error_lom_prefix), String.valueOf(e.getError()));
        }
    }

    /**
     * Only tsuid is required. snr, name and lnr may be null to model animals with missing values.
     */
    private static TierParcel tier(long tsuid, Integer snr, String name, String lnr) {
        TierParcel t = new TierParcel(tsuid);
        t.setSnr(snr);
        t.setName(name);
        t.setLnr(lnr);
        return t;
    }

    @Test
    public void tierFilterFindsSnrNameAndEarTag() {
        // snrOnly has no name or ear tag, so only the SNR rule can match it.
        TierParcel t = tier(1, 1234, "Bella", "AT 987 654 321");
        TierParcel snrOnly = tier(2, 12345, null, null);
        assertTrue(new TierFilter("2345").apply(snrOnly));                 // SNR: part, up to 4 characters
        // Five characters equal the whole SNR yet fail, because queries that long are not matched
        // against the SNR.
        assertFalse(new TierFilter("12345").apply(snrOnly));
        assertTrue(new TierFilter("bEL").apply(t));                        // name: start, any case
        // "ella" lies inside "Bella" but not at its start.
        assertFalse(new TierFilter("ella").apply(t));
        assertTrue(new TierFilter("at 98").apply(t));                      // ear tag: start, any case
        assertTrue(new TierFilter("654").apply(t));                        // ear tag: its digits contain it
        assertFalse(new TierFilter("65").apply(t));                        // ear tag only from 3 characters
    }

    @Test
    public void tierTableSortsEveryColumnBothWaysWithMissingValuesLast() {
        launch();
        // a is below b in every column: SNR 2 < 10 compared as numbers (as text "10" would come
        // first), Alma < Bella, AT 1 < AT 2, M < W, FV < HF, Fleisch < Milch, and a is born later.
        // none has only its tsuid, so all its columns are missing.
        TierParcel a = tier(1, 2, "Alma", "AT 1"), b = tier(2, 10, "Bella", "AT 2"), none = new TierParcel(3L);
        a.setGeschlecht("M"); a.setRasse("FV"); a.setNutzart("Fleisch"); a.setGeburtsdatum(DateTime.now().minusMonths(13).toDate());
        b.setGeschlecht("W"); b.setRasse("HF"); b.setNutzart("Milch"); b.setGeburtsdatum(DateTime.now().minusMonths(30).toDate());
        TierTableView table = new TierTableView(activity);
        // The rows go in as b, none, a, so ascending order must move a to the front and none to
        // the end.
        table.setDataAdapter(new TierTableAdapter(activity, new ArrayList<>(Arrays.asList(b, none, a)), 0));
        for (int type = 0; type < 4; type++) {
            table.setColumnType(activity, type);
            // For types 1 to 3, only column 3 is checked again, since the loop starts there. Type
            // 0 covers columns 0 to 3.
            for (int column = type == 0 ? 0 : 3; column < 4; column++) {
                table.sort(column, SortingOrder.ASCENDING);
                assertEquals("column " + column + "/" + type, Arrays.asList(a, b, none), table.getDataAdapter().getItems());
                table.sort(column, SortingOrder.DESCENDING);
                // Descending swaps a and b but not none: a missing value stays last either way.
                assertEquals("column " + column + "/" + type, Arrays.asList(b, a, none), table.getDataAdapter().getItems());
            }
        }
    }

    /**
     * One date fills both tuDatum and trockenstellen, so each day comparator sees the same date.
     * Lactation days are set separately.
     */
    private static AktionslisteEintrag eintrag(int schwankung, DateTime datum, int laktTage) {
        AktionslisteEintrag e = new AktionslisteEintrag();
        e.setLeistungsschwankung(schwankung);
        e.setTuDatum(datum.toDate());
        e.setTrockenstellen(datum.toDate());
        e.setLaktTage(laktTage);
        return e;
    }

    /**
     * Sorts a copy, so the shared input list keeps plus5, minus7, minus3 for every comparator.
     * List.sort is stable, so entries that compare equal stay in input order, which the same-day
     * pair relies on.
     */
    private static <T> List<T> sorted(Comparator<T> comparator, List<T> items) {
        List<T> copy = new ArrayList<>(items);
        copy.sort(comparator);
        return copy;
    }

    @Test
    public void aktionslistenOrderByMagnitudeAndByDay() {
        // plus5 falls on this day at 08:00, minus3 on the same day at 18:00, and minus7 on the
        // next day.
        DateTime day = new DateTime(2024, 3, 10, 8, 0);
        AktionslisteEintrag plus5 = eintrag(5, day, 40), minus7 = eintrag(-7, day.plusDays(1), 10),
                minus3 = eintrag(-3, day.plusHours(10), 20);
        List<AktionslisteEintrag> all = Arrays.asList(plus5, minus7, minus3);
        // Sizes 7, 5 and 3 in falling order, whatever the sign: -7 first, +5 next, -3 last.
        assertEquals(Arrays.asList(minus7, plus5, minus3), sorted(AktionslisteComparators.byLeistungsschwankung(), all));
        // Newest day first: minus7 on the 11th, then plus5 and minus3, both on the 10th. They keep
        // input order although minus3 is ten hours later.
        assertEquals(Arrays.asList(minus7, plus5, minus3), sorted(AktionslisteComparators.byTuDatum(), all));
        // Oldest day first, with the same-day pair again in input order.
        assertEquals(Arrays.asList(plus5, minus3, minus7), sorted(AktionslisteComparators.byTrockenstellen(), all));
        assertEquals(0, AktionslisteComparators.byTrockenstellen().compare(plus5, minus3));   // same day
        // Same result as byTrockenstellen. The lactation days 40, 20 and 10 fall in this order
        // too, so this case does not show which field decides.
        assertEquals(Arrays.asList(plus5, minus3, minus7), sorted(AktionslisteComparators.byKalbeDatum(), all));
    }

    @Test
    public void authHashesPasswordsAsPaddedHexAndSendsTheTokenAsBearer() {
        // Each digest is 32 lowercase hex digits, with every byte written as two. The "abc" digest
        // begins with bytes 90 01, so an unpadded leading zero would shorten the text.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AuthUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AuthUtils.md5("abc"));
        // A token gives a one-entry map with the Bearer prefix. No token gives null rather than an
        // empty map, and the networking builder's addHeaders skips a null map.
        assertEquals(Map.of("Authorization", "Bearer t0k"), AuthUtils.bearerHeaders("t0k"));
        assertNull(AuthUtils.bearerHeaders(null));
    }

    /**
     * Labels of the callback methods that fired, in call order. recorder() fills it and
     * assertHooks() resets it.
     */
    private final List<String> hooks = new ArrayList<>();

    /**
     * Every error method appends its label and onResult appends "result", so a success that should
     * not happen would also show in the list.
     */
    private <T> RestCallback<T> recorder() {
        return new RestCallback<T>(activity, new RestErrorCallback(activity) {
            @Override public void onRestError() { hooks.add("error"); }
            @Override public void onNoConnection() { hooks.add("offline"); }
            @Override public void onServerError() { hooks.add("server"); }
            @Override public void onServerUnreachable() { hooks.add("unreachable"); }
            @Override public void onLoginExpired() { hooks.add("login"); }
            @Override public void onApiError(ApiError e) { hooks.add(e.getMessage() + ": " + e.getDescription()); }
            @Override public void onMaintenance(String msg) { hooks.add("maintenance"); }
        }) {
            @Override public void onResult(T result) { hooks.add("result"); }
        };
    }

    private void assertHooks(String expected, int status, String detail) {
        hooks.clear();
        // Passes a status code, no body, the error detail string and no cause, as the networking
        // layer reports a failure.
        recorder().onError(new ANError(status, null, detail, null));
        // The message names status and detail so a failing case is easy to tell.
        assertEquals(status + " " + detail, expected, String.join(",", hooks));
    }

    @Test
    public void restCallbackTurnsEachFailureIntoItsHook() {
        launch();
        // The generic "error" hook comes first, then the one for the case. 500 is a server error,
        // while 404 and a status-0 connection error both mean unreachable.
        assertHooks("error,server", 500, "responseFromServerError");
        assertHooks("error,unreachable", 404, "responseFromServerError");
        assertHooks("error,unreachable", 0, "connectionError");
        // 403 gets only the generic hook, and a cancelled request gets none at all.
        assertHooks("error", 403, "responseFromServerError");
        assertHooks("", 0, "requestCancelledError");
        // With the active network removed, a 401 answer is reported as offline, not as an expired
        // login: the connection check comes before the status.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertHooks("error,offline", 401, "responseFromServerError");
    }
}
