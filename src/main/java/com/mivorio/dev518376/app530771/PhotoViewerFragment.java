/*
 * newInstance puts the page's data in the arguments bundle but the cache only in a field, so a
 * fragment the system recreates finds that field null and falls back to the process-wide cache.
 * onCreateView tags the photo view with its path before asking the cache, so a delivery that comes
 * later can still match it, while a cache hit is shown at once. Caption visibility lives in the
 * arguments and is applied whenever the views exist.
 */
package com.mivorio.dev518376.app530771;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One pager page: the photo, loaded through the cache as the grid loads its cells, with its title
 * and caption. A long-press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ThumbnailCache cache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ThumbnailCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        if (cache == null) {
            cache = ThumbnailCache.getInstance(getContext());
        }
        ImageView photo = page.findViewById(R.id.photo);
        // The tag must be set before loadDrawable, since ThumbnailRequest.deliver drops the
        // drawable unless the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = cache.loadDrawable(path, new ThumbnailRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a cache hit marks the photo as done, just as deliver does when
            // the drawable arrives later.
            photo.setTag(null);
        }
        // Registers the photo with the activity, so the activity builds and handles the long-press
        // menu.
        getActivity().registerForContextMenu(photo);
        titleView = page.findViewById(R.id.photo_title);
        captionView = page.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE));
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionVisibility skips views that no longer exist instead of
        // touching stale ones.
        titleView = null;
        captionView = null;
    }

    /**
     * Kept in the arguments, so a page whose view does not exist yet shows the state once it does.
     */
    public void setCaptionVisibility(boolean show, boolean backMedia) {
        // Assumes the fragment was made by newInstance, so that getArguments is not null.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
        if (titleView != null) {
            showCaptions(show);
        }
    }

    private void showCaptions(boolean show) {
        // GONE rather than INVISIBLE, so a hidden title and caption take up no layout space.
        int visibility = show ? View.VISIBLE : View.GONE;
        titleView.setVisibility(visibility);
        captionView.setVisibility(visibility);
    }
}
