/*
 * Shows a video with a description text. Once the views are bound, updateToolbar either sets up
 * the embedded player or, if no video id is given, hides the player and shows an error snackbar.
 * When the player is ready, it enters fullscreen and loads the video from the start. A fullscreen
 * listener hides or restores the toolbar, the description and the player's margins, and
 * onBackPressed leaves fullscreen before normal back handling. YoutubeFragment_ fills videoId and
 * description from the fragment arguments.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeFragment extends BaseFragment {
  /**
   * Set from the "videoId" argument; a null or empty value hides the player instead of loading a
   * video.
   */
  String videoId;
  String description;

  /**
   * Bound in YoutubeFragment_.onViewChanged and set to null in onDestroyView, which is why onReady
   * checks it before use.
   */
  YouTubePlayerView playerView;
  TextView descriptionView;

  @Override
  protected boolean onBackPressed() {
    // While in fullscreen, back only leaves fullscreen and consumes the event.
    if (playerView.isFullScreen()) {
      playerView.exitFullScreen();
      return true;
    }
    return super.onBackPressed();
  }

  void updateToolbar() {
    descriptionView.setText(description);

    if (StringUtils.isNotEmpty(videoId)) {
      // Automatic initialization is turned off so that initialize below can supply the listener,
      // and the player is registered as an observer of the view lifecycle.
      playerView.setEnableAutomaticInitialization(false);
      getViewLifecycleOwner().getLifecycle().addObserver(playerView);
      // The cast requires the player's parent to be a ConstraintLayout.
      ConstraintLayout.LayoutParams layoutParams =
          (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
      // Captures the margins before fullscreen changes them so that exiting can restore them; for
      // example, 16, 8, 16, 0 becomes 0, 0, 0, 0 on enter and 16, 8, 16, 0 again on exit.
      final int[] margins =
          new int[] {
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
          };
      playerView.initialize(
          new YouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
              if (playerView != null) {
                playerView.enterFullScreen();
              }
              // Loads the video starting at second 0.
              youTubePlayer.loadVideo(videoId, 0.0F);
            }

            // The remaining player callbacks do nothing.
            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {}

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float v) {}

            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {}

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float v) {}

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {}

            @Override
            public void onPlaybackQualityChange(
                YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {}

            @Override
            public void onPlaybackRateChange(
                YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {}

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {}

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String s) {}
          },
          true);
      playerView.addFullScreenListener(
          new YouTubePlayerFullScreenListener() {
            // Restores toolbar, description and the original margins
            @Override
            public void onYouTubePlayerExitFullScreen() {
              activity.getToolbar().setVisibility(View.VISIBLE);
              descriptionView.setVisibility(View.VISIBLE);
              layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
            }

            // Hides toolbar and description and lets the player fill the screen
            @Override
            public void onYouTubePlayerEnterFullScreen() {
              activity.getToolbar().setVisibility(View.GONE);
              descriptionView.setVisibility(View.GONE);
              layoutParams.setMargins(0, 0, 0, 0);
            }
          });
    } else {
      // With no video id, the player is hidden and only the description and the error message
      // remain.
      playerView.setVisibility(View.GONE);
      snackbarHelper.showShort("Fehler beim Laden der Video-URL");
    }
  }

  @Override
  protected int getLayoutRes() {
    return 0;
  }
}
