/*
 * Lists tutorial entries and opens the one that is tapped. loadData asks the REST client for the
 * entries, wraps each in a TutorialAdapter.Item and replaces the adapter's data set; on a REST
 * error the empty view switches to a retry state. Tapping an entry of type "w" opens it in a web
 * view fragment. An entry whose URL contains "youtu" has its video id extracted and plays in an
 * in-app fragment, or on older Android versions through the YouTube app or the watch page.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragmentNew;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.TutorialAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TutorialFragment
    extends AbstractListFragmentNew<TutorialAdapter, TutorialAdapter.Item, TutorialEintrag>
    implements FlexibleAdapter.OnItemClickListener
{
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FlexibleItemDecoration(activity)
                    .withDrawOver(true)
                    .withEdge(true)
                    .withOffset(4);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    private String extractYoutubeId(String url) {

        String pattern = "http(?:s)?://(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if(matcher.find()){
            return matcher.group(1);
        }
        return null;
    }

    @Override
    protected TutorialAdapter createAdapter() {
        return new TutorialAdapter(new ArrayList<>(), this);
    }

    @Override
    protected void loadData(boolean firstLoad) {
        // firstLoad is passed through to the client. The error callback runs its base handling
        // first, then puts the empty view into its retry state.
        restClient.getTutorialEintraege(firstLoad, new RestCallback<List<TutorialEintrag>>(activity, new RestErrorCallback(activity){
            @Override
            public void onRestError() {
                super.onRestError();
                setEmptyViewRetry();
            }
        }) {
            @Override
            public void onResult(List<TutorialEintrag> result) {
                // The data set is replaced as a whole with animation enabled, then the number of
                // entries goes to onLoadFinished.
                adapter.updateDataSet(toItems(result),true);
                onLoadFinished(result.size());
            }
        });
    }

    protected List<TutorialAdapter.Item> toItems(List<TutorialEintrag> list)
    {
        List<TutorialAdapter.Item> result = new ArrayList<>(list.size());
        for (TutorialEintrag eintrag : list)
        {
            result.add(new TutorialAdapter.Item(eintrag));
        }
        return result;
    }

    @Override
    public boolean onItemClick(View view,
                        int position)
    {
        // Type "w" is checked first, so a web entry whose URL contains "youtu" still opens in the
        // web view. Entries that match neither branch do nothing, yet the click is still reported
        // as handled.
        TutorialEintrag eintrag = adapter.getItem(position).getEintrag();

        if(eintrag.getType().equalsIgnoreCase("w")){
            activity.showFragment(FragmentFactory.createWebViewFragment(activity, eintrag));
        }
        else if(StringUtils.containsIgnoreCase((CharSequence) eintrag.getUrl(), (CharSequence) "youtu"))
        {
            playVideo(eintrag);
        }

        return true;
    }

    private void playVideo(TutorialEintrag eintrag) {

        String videoId = extractYoutubeId(eintrag.getUrl());

        // Stops with a short error snackbar when no usable video id was found.
        if (StringUtils.isEmpty(videoId)) {
            snackbarHelper.showShort("Fehler beim Laden der Video-URL");
            return;
        }

        // API 17 and later play inside the app. Below that the video leaves the app, first via the
        // vnd.youtube scheme and, if no activity handles it, via the watch page URL.
        if (Build.VERSION.SDK_INT >= 17) {
            activity.showFragment(FragmentFactory.createYoutubeFragment(activity, eintrag, videoId));
        } else {
            Intent video1 = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));

            Intent video2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));

            try {
                // Try to play video in android YouTube app
                activity.startActivity(video1);
            } catch (ActivityNotFoundException e) {
                // Fall back to YouTube website if YouTube app is not installed
                activity.startActivity(video2);
            }
        }
    }
}
