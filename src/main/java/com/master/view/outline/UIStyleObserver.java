/*
 * Contract for switching the UI layout by style and redisplaying it.
 */
package com.master.view.outline;

/**
 * 根据UI样式加载对应的UI布局
 * 
 * 
 */
public interface UIStyleObserver {
    public abstract void loadUIbyStyle(UIStyle style);

    public abstract void showUI();
}
