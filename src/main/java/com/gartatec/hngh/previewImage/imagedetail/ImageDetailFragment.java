/*
 * Shows one image of the preview and lets the user pinch-zoom it and pan it. newInstance stores
 * the URL in the arguments, onCreateView builds the views in code and wires a ScaleDragDetector to
 * this fragment, and onActivityCreated loads the image with Glide. Zoom lives in the scale field
 * plus the image view's translation. onScale and onDrag change them, and moveTo clamps the
 * translation so the zoomed image always covers the container. The touch listener reads scale to
 * decide whether the parent may take the gesture.
 */
package com.gartatec.hngh.previewImage.imagedetail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartatec.hngh.previewImage.photoview.gestures.MyGestureDetector;
import com.gartatec.hngh.previewImage.photoview.gestures.OnGestureListener;
import com.gartatec.hngh.utils.MyLog;

/**
 * One page of the image preview: the image (URL or local path) fitted to the screen, zoomed by
 * pinching (1x to 4x) and moved by dragging while zoomed. Tells PreviewImageActivity when the
 * image has loaded or failed, so it can hide its progress ring.
 */
public class ImageDetailFragment extends Fragment implements OnGestureListener {

    private static final String KEY_URL = "url";
    /**
     * Upper zoom bound. onScale also keeps a lower bound of 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private FrameLayout container;
    private ImageView imageView;
    private MyGestureDetector gestureDetector;
    /**
     * Current zoom, shared by onScale, onDrag, moveTo and the touch listener.
     */
    private float scale = 1f;

    /**
     * The URL goes into the arguments, which the framework keeps when the fragment is recreated.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Scaling from the top-left corner lets onScale and moveTo treat translation as the screen
        // position of the image's origin. Any other pivot would break their formulas.
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new ScaleDragDetector(container);
        gestureDetector.setOnGestureListener(this);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the image is zoomed, a pinch is running or more than one finger is down,
                // the parent is asked not to intercept, so the move pans the image. At scale 1
                // with one finger the parent can still take the swipe.
                boolean zoomed = scale > 1f || gestureDetector.isScaling() || event.getPointerCount() > 1;
                v.getParent().requestDisallowInterceptTouchEvent(zoomed);
                // The detector always returns true, so the container keeps getting the rest of the
                // gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });
        return container;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments the URL is null and is handed to Glide as is.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                MyLog.e("ImageDetailFragment", "load failed: " + model);
                hideProgress();
                // Returning false lets Glide still deliver the error to the image view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                hideProgress();
                // Returning false lets Glide still set the loaded drawable on the image view.
                return false;
            }
        }).into(imageView);
    }

    private void hideProgress() {
        // The instanceof test is also false when the fragment is detached and getActivity()
        // returns null.
        if (getActivity() instanceof PreviewImageActivity) {
            ((PreviewImageActivity) getActivity()).hiddenProgress();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At the fitted size there is nothing to pan, so drags are ignored.
        if (scale <= 1f) {
            return;
        }
        moveTo(imageView.getTranslationX() + dx, imageView.getTranslationY() + dy);
    }

    /**
     * Flings are ignored, so the image stops where the last drag step left it.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(scale * scaleFactor, MAX_SCALE));
        // Example: going from scale 1 to 2 with focus x 100 and translation 0 gives ratio 2 and tx
        // = 100 - 2 × 100 = -100. Image point 100, now drawn at 200, therefore shows at 200 - 100
        // = 100 again. At scale 3.5 with factor 1.5 the product 5.25 is clamped to 4.
        float ratio = newScale / scale;
        // Keeps the image point under the focus where it is.
        float tx = focusX - ratio * (focusX - imageView.getTranslationX());
        float ty = focusY - ratio * (focusY - imageView.getTranslationY());
        // Updated only after ratio and tx have used the old value, and before moveTo, whose clamp
        // needs the new one.
        scale = newScale;
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        moveTo(tx, ty);
    }

    private void moveTo(float tx, float ty) {
        // A scaled image spans width × scale from its origin, so a translation between width × (1
        // - scale) and 0 keeps it covering the container; width 1000 at scale 2 allows -1000 to 0.
        // At scale 1 both bounds are 0, which puts the image back in place.
        float minX = container.getWidth() * (1 - scale);
        float minY = container.getHeight() * (1 - scale);
        imageView.setTranslationX(Math.max(minX, Math.min(tx, 0)));
        imageView.setTranslationY(Math.max(minY, Math.min(ty, 0)));
    }

    /**
     * Reports pinches as scale steps and one-finger moves as drag steps.
     */
    private static class ScaleDragDetector implements MyGestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        /**
         * Position of the tracked finger; each drag step is the distance moved from it.
         */
        private float lastX, lastY;
        /**
         * -1 means no finger is tracked. findPointerIndex then gives a negative index, so moves
         * are skipped until the next ACTION_DOWN.
         */
        private int activePointerId = -1;

        ScaleDragDetector(View view) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (listener != null) {
                        listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Fed first so that isInProgress is current when the move below decides whether to
            // drag.
            scaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN carries only the first finger, at index 0.
                    activePointerId = ev.getPointerId(0);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    // Drags are reported only for one finger outside a pinch. The position below
                    // is still updated, so dragging after a pinch does not jump.
                    if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1 && listener != null) {
                        listener.onDrag(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Another finger takes over so the next drag step does not jump.
                    int upIndex = ev.getActionIndex();
                    if (ev.getPointerId(upIndex) == activePointerId) {
                        // Takes index 1 if the lifted finger was index 0, otherwise index 0.
                        int newIndex = upIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newIndex);
                        lastX = ev.getX(newIndex);
                        lastY = ev.getY(newIndex);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears tracking so stray moves before the next ACTION_DOWN are skipped.
                    activePointerId = -1;
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            // Read by the fragment's touch listener to keep the parent from intercepting during a
            // pinch.
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
