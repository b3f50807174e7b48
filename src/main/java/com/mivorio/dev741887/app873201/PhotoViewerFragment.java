package com.mivorio.dev741887.app873201;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded through Glide, with its title and caption.
 * Its values live in the arguments, so the FragmentManager can recreate it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View captionPanel;

    /**
     * The settings are the shared loader that ViewerSettings.getInstance hands out; the page
     * loads its full-size photo through Glide instead.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored state without animation, so a recreated page shows its caption as it
        // was last left.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
        // The activity builds the photo's context menu (wallpaper, share).
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so that a page the pager keeps without its view neither holds the
        // old views nor animates them.
        captionPanel = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the null check, so a toggle made while the view is gone still reaches the
        // next onCreateView.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Fades only on an actual change: the 300 ms alpha runs from 0 to 1 when showing and from
        // 1 to 0 when hiding, while the visibility itself switches at once.
        if (animate && captionPanel.getVisibility() != visibility) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visibility);
    }
}
