package at.plandata.rdv4m_mobile.fragment;

import android.view.View;
import android.webkit.WebView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fetches an HTML page with Jsoup, trims it and shows it in a WebView.
 */
public class WebViewFragment extends BaseFragment
{
    WebView webView;
    String url;

    private Document document;

    void initViews()
    {
        activity.showProgress();
        configureWebView();
        loadDocument();
    }

    private void configureWebView()
    {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Overview mode together with a wide viewport opens the page zoomed out to the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    void loadDocument()
    {
        try {
            // This is a blocking network call, so it must not run on the main thread. If it
            // throws, document keeps its earlier value, and on the first load showDocument tells
            // of the error.
            document = Jsoup.connect(url).get();
            parseDocument();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (document == null) {
            showDocument();
            return;
        }

        for (Element element : document.select("div")) {
            if (!element.hasText()) {
                element.remove();
            }
        }

        showDocument();
    }

    private void parseDocument() throws IOException
    {
        // The generator meta tag is checked before the URL. A page that matches both is handled
        // only as DokuWiki.
        if(document.select("meta[name=generator]").attr("content").contains("DokuWiki"))
        {
            cleanDokuWikiPage();
        }
        else if(StringUtils.contains((CharSequence) url, (CharSequence) "RDV4MHelp"))
        {
            processRdvHelpPage();
        }
    }

    // Strips the DokuWiki page chrome so only the content is shown
    void cleanDokuWikiPage()
    {
        document.body().attr("style", "background-image: none");

        document.select("#dokuwiki__header").remove();
        document.select("#dokuwiki__footer").remove();
        document.select("#dw__toc").remove();
        document.select("#dokuwiki__pagetools").remove();
        document.select(".docInfo").remove();
        document.select(".pageId").remove();
        document.select(".ally").remove();
        document.select(".sectionedit1").remove();
        document.select(".page").removeAttr("class");
    }

    private void processRdvHelpPage() throws IOException {
    }

    void showDocument()
    {
        activity.hideProgress();
        // The view is gone when the user left before the page came.
        if (webView == null) {
            return;
        }
        if (document == null) {
            snackbarHelper.showShort(activity.getString(R.string.error_loading_data));
            return;
        }
        // Passing the page URL as base lets relative links and images resolve against the original
        // site.
        webView.loadDataWithBaseURL(url, document.outerHtml(), "text/html", "UTF-8", null);
    }
}
