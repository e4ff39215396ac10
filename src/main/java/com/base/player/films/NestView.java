/*
 * Abstract base that adds only the shared root view field for NestInterface implementations.
 */
package com.base.player.films;

import android.view.View;

/**
 * 可嵌入页面的视图：mMainView 为其根视图，宿主转发生命周期回调
 */
public abstract class NestView implements NestInterface {
	protected View mMainView = null;
}
