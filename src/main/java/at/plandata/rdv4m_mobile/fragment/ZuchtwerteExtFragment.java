/*
 * Shows the exterior breeding values of one animal. Once the view is bound, updateToolbar starts a
 * REST request keyed by the animal's tsuid. On a non-null result the callback sets the toolbar,
 * fills the breeding-value text views, appends the genetic traits and places a chart of the
 * exterior values. The fields tier and extLayout must be assigned before updateToolbar runs.
 * zuchtwerteTier holds the last result and is read by every fill method, so those methods must run
 * only after it is set.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.ExterieurZuchtwert;
import at.plandata.rdv4m_mobile.domain.ExterieurZuchtwerteTier;
import at.plandata.rdv4m_mobile.domain.GenetischeBesonderheit;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.Zuchtwerte;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.ExterieurChartView;
import at.plandata.rdv4m_mobile.util.Logger;

import java.util.LinkedHashMap;
import java.util.List;

public class ZuchtwerteExtFragment extends BaseFragment {
    /**
     * Animal whose values are requested; its tsuid keys the request and its header string becomes
     * the toolbar subtitle, so it must be set before loading starts.
     */
    TierParcel tier;
    /**
     * Container whose context is used to create the genetic-trait text views.
     */
    LinearLayout extLayout;

    /**
     * Last server result, null until the request returns; while it is null, buildChartValues falls
     * back to a single placeholder entry.
     */
    private ExterieurZuchtwerteTier zuchtwerteTier;
    private ExterieurChartView chartView;

    @Override
    protected int getLayoutRes() {
        return 1;
    }

    /**
     * Starts the loading chain: the options menu is turned off, then the request is sent.
     */
    void updateToolbar() {
        setHasOptionsMenu(false);
        loadZuchtwerte();
    }

    /**
     * The progress indicator shown here is hidden again by the result path and by onRestError.
     */
    private void loadZuchtwerte(){
        activity.showProgress();
        restClient.getExterieurzuchtwerte(tier.getTsuid(),
                new RestCallback<ExterieurZuchtwerteTier>(activity, new RestErrorCallback(activity) {

                    @Override
                    public void onApiError(ApiError e)
                    {
                        // API errors are only logged under the fragment's tag; nothing on screen
                        // changes.
                        Logger.logErrorFormatted(logTag, e.toString());
                    }

                    @Override
                    public void onRestError(){
                        // Keeps the base error handling before hiding the progress indicator.
                        super.onRestError();
                        activity.hideProgress();
                    }

                }) {

                    @Override
                    public void onResult(ExterieurZuchtwerteTier result)
                    {
                        // Progress is hidden before the null check, so it also disappears for a
                        // null result.
                        activity.hideProgress();
                        zuchtwerteTier = result;
                        // A null result, or a fragment without a view, fills nothing and leaves
                        // the toolbar as it was.
                        if(zuchtwerteTier != null && getView() != null){
                            // Visibility follows isToolbarVisible(); the title comes from the
                            // fragment arguments and the subtitle from the animal.
                            Toolbar toolbar = activity.getToolbar();
                            toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
                            toolbar.setTitle(title);
                            toolbar.setSubtitle(tier.getHeaderString());

                            // All three read zuchtwerteTier, assigned just above, and getView(),
                            // checked non-null just above.
                            fillZuchtwerte();
                            addGeneticTraits();
                            addChartView();
                        }
                    }

                });
    }

    /**
     * Fills each label from the Zuchtwerte part of the result; a missing Zuchtwerte or view leaves
     * the labels unchanged. Values paired with a reliability figure go through formatValue, the
     * rest are set as they arrive.
     */
    private void fillZuchtwerte(){
        Zuchtwerte zuchtwerte = zuchtwerteTier.getZuchtwerte();
        View view = getView();
        if(zuchtwerte !=null && view != null){
            ((TextView)view.findViewById(R.id.zw_datum)).setText(zuchtwerte.getDatumFormatiert());
            ((TextView)view.findViewById(R.id.zw_gGZW)).setText(formatValue(zuchtwerte.getGzw(), zuchtwerte.getGzws()));

            //Milch Masse und Inhaltsstoffe werden als ein String angezeigt
            ((TextView)view.findViewById(R.id.zw_Milch)).setText(
                    zuchtwerte.getMi_mkg()+zuchtwerte.getMi_fpr()+zuchtwerte.getMi_fkg()+zuchtwerte.getMi_ewpr()+ zuchtwerte.getMi_ewkg());

            ((TextView)view.findViewById(R.id.zw_MW)).setText(formatValue(zuchtwerte.getMw(), zuchtwerte.getMws()));
            ((TextView)view.findViewById(R.id.zw_FW)).setText(formatValue(zuchtwerte.getFw(), zuchtwerte.getFws()));

            ((TextView)view.findViewById(R.id.zw_Nettozunahme)).setText(zuchtwerte.getNtz());
            ((TextView)view.findViewById(R.id.zw_Ausschlachtung)).setText(zuchtwerte.getAus());
            ((TextView)view.findViewById(R.id.zw_Handelsklasse)).setText(zuchtwerte.getHkl());

            ((TextView)view.findViewById(R.id.zw_FIT)).setText(formatValue(zuchtwerte.getFit(), zuchtwerte.getFits()));
            ((TextView)view.findViewById(R.id.zw_Nutzungsdauer)).setText(zuchtwerte.getNd());
            ((TextView)view.findViewById(R.id.zw_Persistenz)).setText(zuchtwerte.getPers());
            ((TextView)view.findViewById(R.id.zw_Melkbarkeit)).setText(zuchtwerte.getMbk());
            ((TextView)view.findViewById(R.id.zw_EGW)).setText(zuchtwerte.getEgw());
            ((TextView)view.findViewById(R.id.zw_FRW)).setText(zuchtwerte.getFrw());
            ((TextView)view.findViewById(R.id.zw_KalbeverlPat)).setText(zuchtwerte.getKvlp());
            ((TextView)view.findViewById(R.id.zw_KalbeverlMat)).setText(zuchtwerte.getKvlm());
            ((TextView)view.findViewById(R.id.zw_VIW)).setText(zuchtwerte.getVitalitaetswert());
            ((TextView)view.findViewById(R.id.zw_ZZ)).setText(zuchtwerte.getZz());
        }

    }

    /**
     * For each genetic trait, appends a bold title line, prefixed with a newline to space it from
     * the previous entry, followed by its description text; a null or empty list adds nothing.
     */
    private void addGeneticTraits(){
        LinearLayout gbLayout = getView().findViewById(R.id.genetischeBesonderheitenView);
        List<GenetischeBesonderheit> besonderheiten =  zuchtwerteTier.getGenetischebesonderheiten();
        if(besonderheiten != null && besonderheiten.size() != 0){
            for(GenetischeBesonderheit gb : besonderheiten){
                TextView description = new TextView(extLayout.getContext());
                TextView bezeichnung = new TextView(extLayout.getContext());

                bezeichnung.setText("\n" + gb.getBezeichnung());
                bezeichnung.setTypeface(null, Typeface.BOLD);
                description.setText(gb.getText());
                gbLayout.addView(bezeichnung);
                gbLayout.addView(description);
            }
        }

    }

    /**
     * Builds label-to-value pairs in server order, since LinkedHashMap keeps insertion order; a
     * repeated label overwrites the earlier value but keeps its first position. Without a result
     * the map holds one entry with value 100.
     */
    private LinkedHashMap<String, Float> buildChartValues(){
        LinkedHashMap<String, Float> extValues = new LinkedHashMap<>();
        if(zuchtwerteTier == null)
            extValues.put("Keine Daten", 100f);
        else
            for(ExterieurZuchtwert extWert : zuchtwerteTier.getExterieurzuchtwerte())
                extValues.put(extWert.getBezeichnung(), extWert.getZuchtwert());

        return extValues;
    }

    /**
     * Inflates without attaching, because the container adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zuchtwerteext, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the chart values on return to the screen, but only when a chart is held in the
        // field.
        if(chartView != null)
            chartView.setmExtValues(buildChartValues());
    }

    /**
     * Creates a full-width chart from the current values and clears the container first, so a
     * repeated load replaces the chart instead of stacking a second one, then requests a redraw.
     */
    private void addChartView(){
        LinearLayout layout = getView().findViewById(R.id.chartContainer);
        ExterieurChartView chartView = new ExterieurChartView(layout.getContext());
        chartView.setmExtValues(buildChartValues());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chartView.setLayoutParams(param);
        layout.removeAllViews();
        layout.addView(chartView);
        chartView.invalidate();
    }

    /**
     * Joins a value with its reliability in parentheses; a null part becomes empty. For example
     * ("112", "65") gives "112 (65)", (null, "65") gives " (65)" and (null, null) gives "".
     */
    private String formatValue(String value, String sicherheit){
        if(value == null)
            value = "";
        if(sicherheit != null)
            sicherheit = " (" + sicherheit + ")";
        else
            sicherheit = "";

        return value + sicherheit;
    }

}
