/*
 * Sortable four-column table of TierParcel rows built on PriraRa. The fourth column is switchable:
 * columnType, read from preferences at construction and changed by setColumnType, picks both its
 * header text and its comparator, and the two are rebuilt together. The other three columns have
 * fixed headers and comparators. The view also scrolls its inner RecyclerView and reports the
 * first fully visible row.
 */
package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.comparators.TierComparators;
import at.plandata.rdv4m_mobile.view.adapter.table.DefaultTableHeaderAdapter;

import com.prirara.recyclerview.PriraRa;
import com.prirara.recyclerview.model.TableColumnWeightModel;
import com.prirara.recyclerview.toolkit.SortStateViewProviders;
import com.prirara.recyclerview.toolkit.TableDataRowBackgroundProviders;

import java.util.Comparator;

public class TierTableView extends PriraRa<TierParcel> {

    private final RecyclerView dataView;
    private int columnType;
    public TierTableView(Context context) {
        this(context, null);
    }

    public TierTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public TierTableView(Context context, AttributeSet attributes, int styleAttribute) {
        super(context, attributes, styleAttribute);

        // load default value
        final Prefs_ prefs = new Prefs_(context);
        // Only reads the stored choice; setColumnType changes the field but does not write it
        // back.
        columnType = prefs.getDynamicTierColumn().get();

        // Must come after columnType is set, since the fourth header is chosen from it.
        setHeader(context);

        // This colour and white alternate as the data row backgrounds.
        final int headerColor = ContextCompat.getColor(context, R.color.modul_tier_table_row);
        final int rowColor = ContextCompat.getColor(context, android.R.color.white);

        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(headerColor, rowColor));

        // Four columns, with column 1 (name) and column 2 (lnr) given weight 2.
        final TableColumnWeightModel columnModel = new TableColumnWeightModel(4);
        columnModel.setColumnWeight(2, 2);
        columnModel.setColumnWeight(1, 2);
        setColumnModel(columnModel);

        // set comparators for all columns
        setColumnComparator(0, TierComparators.bySnr(getSortingStatus()));
        setColumnComparator(2, TierComparators.byLnr(getSortingStatus()));
        setColumnComparator(1, TierComparators.byName(getSortingStatus()));
        setColumnComparator(3, getDynamicColumnComparator());

        // Looked up by id in this view's hierarchy; scrollToRow and getFirstVisibleRow depend on
        // it.
        dataView = findViewById(R.id.tableView_data);
    }

    /**
     * columnType 0 to 3 each map to a comparator; any other value gives null for column 3.
     */
    private Comparator<TierParcel> getDynamicColumnComparator() {
        switch (columnType) {
            case 0:
                return TierComparators.byGeschlecht(getSortingStatus());
            case 1:
                return TierComparators.byRasse(getSortingStatus());
            case 2:
                return TierComparators.byNutzungsart(getSortingStatus());
            case 3:
                return TierComparators.byAlterMonate(getSortingStatus());
            default:
                return null;
        }
    }
    private void setHeader(Context context) {
        // Type 0 and any value outside 1 to 3 keep the geschlecht header.
        int geburtHeader = R.string.column_tier_geschlecht;
        switch (columnType) {
            case 1:
                geburtHeader = R.string.column_tier_rasse;
                break;
            case 2:
                geburtHeader = R.string.column_tier_nutzungsart;
                break;
            case 3:
                geburtHeader = R.string.column_tier_alter_monate;
                break;
        }

        setHeaderAdapter(new DefaultTableHeaderAdapter(context, R.string.column_tier_snr, R.string.column_tier_name, R.string.column_tier_lnr, geburtHeader));
    }

    public void setColumnType(Context context, int column) {
        columnType = column;

        setHeader(context);

        setColumnComparator(3, getDynamicColumnComparator());
    }

    public void scrollToRow(int row) {
        dataView.getLayoutManager().scrollToPosition(row);
    }

    public int getFirstVisibleRow() {
        // Assumes a LinearLayoutManager; the result is RecyclerView.NO_POSITION (-1) when no row
        // is completely visible.
        final LinearLayoutManager lm = (LinearLayoutManager) dataView.getLayoutManager();
        return lm.findFirstCompletelyVisibleItemPosition();
    }
}
