/*
 * Static helpers for action-list data: one gathers the animals from a mixed list of entries, two
 * assemble history entries from their fields.
 */
package at.plandata.rdv4m_mobile.util;

import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.domain.TageslisteEintragParcel;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AktionslisteHelper {

    /**
     * Only AktionslisteEintrag and TageslisteEintragParcel entries count. Other view models and
     * entries without a tier are skipped, so the result can be shorter than the input, or empty.
     * Each collected tier gets setGeschlecht("w") before it is added. For example, a list holding
     * one AktionslisteEintrag with a tier, one TageslisteEintragParcel without one and another
     * view model yields one tier. A null input throws NullPointerException.
     */
    public static <T extends ViewModel> List<TierParcel> collectTiers(List<T> input) {
        List<TierParcel> tiers = new ArrayList<>();
        for (T entry : input) {
            if (entry instanceof AktionslisteEintrag) {
                AktionslisteEintrag entry_ = (AktionslisteEintrag) entry;
                TierParcel tier = entry_.getTier();
                if (tier != null) {
                    tier.setGeschlecht("w");
                    tiers.add(tier);
                }
            } else if (entry instanceof TageslisteEintragParcel) {
                TageslisteEintragParcel entry_ = (TageslisteEintragParcel) entry;
                TierParcel tier = entry_.getTier();
                if (tier != null) {
                    tier.setGeschlecht("w");
                    tiers.add(tier);
                }
            }
        }
        return tiers;
    }

    /**
     * Sets tsuid, type, code and date only; bemerkung keeps whatever a new TierHistorieEintrag
     * starts with.
     */
    public static TierHistorieEintrag createHistorieEintrag(Long tsuid, String key, String code, Date date) {
        TierHistorieEintrag historieEintrag = new TierHistorieEintrag();
        historieEintrag.setTsuid(tsuid);
        historieEintrag.setTyp(key);
        historieEintrag.setCode(code);
        historieEintrag.setDatum(date);
        return historieEintrag;
    }

    /**
     * Same as createHistorieEintrag, with the bemerkung set as well.
     */
    public static TierHistorieEintrag createHistorieEintragWithBemerkung(Long tsuid, String key, String code, Date date, String bemerkung) {
        TierHistorieEintrag historieEintrag = new TierHistorieEintrag();
        historieEintrag.setTsuid(tsuid);
        historieEintrag.setTyp(key);
        historieEintrag.setCode(code);
        historieEintrag.setDatum(date);
        historieEintrag.setBemerkung(bemerkung);
        return historieEintrag;
    }
}
