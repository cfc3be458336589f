/*
 * Builds horizontal slide animations that move a batch of views in from the left or out to the
 * left with a spring feel and staggered starts. Each SpringAnimation wraps one TranslateAnimation
 * whose far end depends on the view's current horizontal centre. The static start methods create
 * one animation per view, set its delay and interpolator, and start it.
 */
package com.master.view.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.List;

public class SpringAnimation extends AnimationSet{

	private static final String TAG = "SpringAnimation";
	/**
	 * 回弹动画的时长
	 */
	public static final int DURATION = 600;

	/**
	 * 屏幕的长和宽
	 */
	private static int[] size;

	/**
	 * 回弹的距离，负数表示向左，正数表示向右
	 */
	private static int xOffset =  90;

	
	public SpringAnimation(boolean shouldShowView, View view) {
		// Passing true makes the child translation share the set's interpolator, which the static
		// starters set after construction.
		super(true);
		if (shouldShowView) {
			addShowAnimation(view);
		} else {
			addDismissAnimation(view);
		}
		setDuration(DURATION);
	}
	
	
	public static void startShowAnimations(List<View> views){
		startShowAnimateViews(views);
	}
	
	public static void startHideAnimations(List<View> views){
		startHideAnimateViews(views);
	}
	
	private static void startHideAnimateViews(List<View> views){
		int delay = 0;
		for(final View view : views){
			final SpringAnimation animation = new SpringAnimation(false, view);
			// A single view starts at 0 ms. Offsets spread over 0 to 100 ms, e.g. three views start
			// at 0, 50 and 100 ms.
			animation.setStartOffset(delay * 100 / Math.max(1, views.size() - 1));
			animation.setInterpolator(new AnticipateInterpolator(4.0f));
			view.startAnimation(animation);
			// Only views after the first are hidden when their animation ends; the first view in
			// the list keeps its visibility.
			if (delay != 0) {
				animation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.INVISIBLE);
					}
				});}
			delay++;
		}
	}

	private static void startShowAnimateViews(List<View> views){
		int delay = 0;
		for(View view : views){
			view.setVisibility(View.VISIBLE);
			final SpringAnimation animation = new SpringAnimation(true, view);
			// Uses the same 0 to 100 ms spread as hiding; the overshoot interpolator carries each
			// view past its place before it settles.
			animation.setStartOffset(delay * 100 / Math.max(1, views.size() - 1));
			animation.setInterpolator(new OvershootInterpolator(4.0f));
			view.startAnimation(animation);
			delay++;
		}		
	}
	
	/**
	 * 显示动画：从左侧平移回原位置
	 */
	protected void addShowAnimation(View view) {
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// w is the view's horizontal centre. For example, left 100 and right 300 give w 200, so
		// the slide starts at 90 - 200 = -110 px, left of the laid-out place.
		int w = (view.getLeft() + view.getRight()) / 2;
		addAnimation(new TranslateAnimation(xOffset+(-w), 0, 0, 0));
	}

	/**
	 * 隐藏动画：从原位置平移到左侧
	 */
	protected void addDismissAnimation(View view) {
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		int w = (view.getLeft() + view.getRight()) / 2;
		addAnimation(new TranslateAnimation(0, xOffset+(-w), 0, 0));
	}

}
