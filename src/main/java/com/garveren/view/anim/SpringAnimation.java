/*
 * Builds animations that slide views horizontally between their laid-out place and a spot near the
 * left edge, and starts them on a list of views with staggered start times. Each SpringAnimation
 * holds one TranslateAnimation for a single view, and the constructor's isShow flag picks the
 * direction. The static helpers create one animation per view, set its start offset and
 * interpolator, and start it. Showing makes each view visible first and overshoots on arrival.
 * Hiding anticipates before leaving, and every view after the first becomes INVISIBLE when its
 * animation ends.
 */
package com.garveren.view.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.List;

public class SpringAnimation extends AnimationSet {

    /**
     * The x, in pixels from the parent's left, where a view's center sits at the far end of the
     * slide.
     */
    private static int xOffset = 90;

    private static final String TAG = "SpringAnimation";

    public static final int DURATION = 600;

    private static int[] size;

    public SpringAnimation(boolean isShow, View view) {
        // Passing true makes the added translation share this set's interpolator, so the
        // interpolators set by the helpers apply to it.
        super(true);
        if (isShow) {
            this.addShowAnimation(view);
        } else {
            this.addDismissAnimation(view);
        }
        // The set's 600 ms duration is passed down to the translation added above.
        this.setDuration(DURATION);

    }

    public static void startShowAnimations(List<View> views) {
        startShowAnimateViews(views);
    }

    public static void startHideAnimations(List<View> views) {

        startHideAnimateViews(views);

    }

    private static void startHideAnimateViews(List<View> views) {

        int count = 0;
        for (View view : views) {

            SpringAnimation animationSet = new SpringAnimation(false, view);

            // a single view has no stagger to spread
            int steps = views.size() > 1 ? views.size() - 1 : 1;
            // The offsets spread evenly from 0 to 100 ms. With 5 views, steps is 4 and the offsets
            // are 0, 25, 50, 75 and 100.
            animationSet.setStartOffset(100 * count / steps);
            animationSet.setInterpolator(new AnticipateInterpolator(4));
            view.startAnimation(animationSet);
            // Only views after the first are set INVISIBLE when their animation ends; the first
            // keeps its visibility.
            if (count != 0) {
                animationSet.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            count++;
        }

    }

    private static void startShowAnimateViews(List<View> views) {

        int count = 0;
        for (View view : views) {
            // The view is made visible before its animation starts, so it is drawn during the
            // slide in.
            view.setVisibility(View.VISIBLE);

            SpringAnimation animationSet = new SpringAnimation(true, view);
            // a single view has no stagger to spread
            int steps = views.size() > 1 ? views.size() - 1 : 1;
            // DURATION / 6 is 100, so this uses the same spread as hiding. With 3 views, steps is
            // 2 and the offsets are 0, 50 and 100 ms.
            animationSet.setStartOffset(DURATION / 6 * count
                    / steps);

            animationSet.setInterpolator(new OvershootInterpolator(4));
            view.startAnimation(animationSet);
            count++;
        }
    }

    protected void addShowAnimation(View view) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Reads the current layout position, so the view should already be laid out. Before
        // layout, left and right are both 0 and the translation becomes +90.
        int centerWidth = (view.getLeft() + view.getRight()) / 2;
        // Starts displaced so the center sits at xOffset and ends in its own place. Example: left
        // 200 and right 400 give a center of 300 and a start delta of -210.
        TranslateAnimation translate = new TranslateAnimation(-centerWidth
                + xOffset, 0, 0, 0);

        this.addAnimation(translate);
    }

    protected void addDismissAnimation(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int centerWidth = (view.getLeft() + view.getRight()) / 2;
        // The reverse of the show path: the view moves from its own place to where its center sits
        // at xOffset.
        TranslateAnimation translate = new TranslateAnimation(0,
                -centerWidth + xOffset, 0, 0);

        this.addAnimation(translate);
    }

}
