/*
 * Wires YoutubeFragment into the fragment lifecycle. onCreate fills preferences, shared helpers
 * and arguments; onCreateView inflates fragment_video; onViewCreated notifies this instance's
 * listener, which binds the description text and the player view and then calls updateToolbar. The
 * nested builder puts title, subtitle, videoId and description into the argument Bundle, and
 * injectArguments copies them back into the superclass fields before any view exists, so
 * updateToolbar already sees them. getBean and putBean keep one object per class in a map.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YoutubeFragment_ extends at.plandata.rdv4m_mobile.fragment.YoutubeFragment
    implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Store with one entry per class key; getBean returns null for a key that was never put, and the
   * cast relies on putBean's matching type parameter.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * This instance's own notifier, so the listener registered in init_ reacts only to this
   * fragment's views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  public YoutubeFragment_() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so lookups outside the view
    // lifecycle yield null.
    return (contentView_ == null) ? null : contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier current while init_ registers the listener, then restores the
    // previous one so other components are unaffected.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection runs before super.onCreate, so the base class already sees prefs, app and the
    // arguments.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the base class is kept; only a null result leads to inflating the video
    // layout.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_video, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view fields is what makes the null check on playerView in
    // YoutubeFragment.onReady meaningful after the view is gone.
    contentView_ = null;
    descriptionView = null;
    playerView = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId_ = item.getItemId();
    // The home/up button is handled like a back press, which first leaves fullscreen if the player
    // is in it.
    if (itemId_ == android.R.id.home) {
      return handleBackPress();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this instance, so the player is set up again each time the view is
    // recreated.
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new Prefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    injectArguments();
    app = RdvMobileApplication_.getInstance();
    restClient = RestClientImpl_.getInstance_(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
    fabricHelper = FabricHelper_.getInstance(getActivity());
    snackbarHelper = SnackbarHelper_.getInstance(getActivity());
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both ids must exist in the inflated layout, since updateToolbar uses descriptionView and
    // playerView without null checks.
    descriptionView = (TextView) hasViews.internalFindViewById(R.id.tv_description);
    playerView = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view);
    updateToolbar();
  }

  private void injectArguments() {
    Bundle args_ = getArguments();
    // Missing arguments or keys leave the fields at their previous values; an absent "videoId"
    // therefore leads to the error path in updateToolbar.
    if (args_ != null) {
      if (args_.containsKey("title")) {
        super.title = args_.getString("title");
      }
      if (args_.containsKey("subtitle")) {
        super.subtitle = args_.getString("subtitle");
      }
      if (args_.containsKey("videoId")) {
        super.videoId = args_.getString("videoId");
      }
      if (args_.containsKey("description")) {
        super.description = args_.getString("description");
      }
    }
  }

  /**
   * For example, builder().withVideoId("x").withDescription("d").build() yields arguments with two
   * keys, which injectArguments copies into videoId and description during onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, YoutubeFragment> {

    @Override
    public YoutubeFragment build() {
      YoutubeFragment_ fragment_ = new YoutubeFragment_();
      // The argument Bundle is set before the fragment is attached, which Android requires for
      // setArguments.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ withSubtitle(String subtitle) {
      args.putString("subtitle", subtitle);
      return this;
    }

    public FragmentBuilder_ withTitle(String title) {
      args.putString("title", title);
      return this;
    }

    public FragmentBuilder_ withVideoId(String videoId) {
      args.putString("videoId", videoId);
      return this;
    }

    public FragmentBuilder_ withDescription(String description) {
      args.putString("description", description);
      return this;
    }
  }
}
