/*
 * Abstract animation set whose direction decides whether a subclass adds its in or its out
 * animations for the given views. Afterwards one duration is set for the whole set.
 */
package cn.pelvirio.fsdp.view.themes.floatmenu;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * 主菜单显示和隐藏动画
 * 
 */
public abstract class InOutAnimation extends AnimationSet {
	public static enum Direction {
		IN, OUT;
	}

	public Direction direction;

	public InOutAnimation(Direction direction, long durationMillis,
			View[] animatedViews) {
		// Passing true makes the child animations share this set's interpolator.
		super(true);
		this.direction = direction;
		switch (this.direction) {
		case IN:
			addInAnimation(animatedViews);
			break;
		case OUT:
			addOutAnimation(animatedViews);
			break;
		}
		// Called after the children are added, so the duration covers the animations added above.
		setDuration(durationMillis);
	}

	protected abstract void addInAnimation(View[] animatedViews);

	protected abstract void addOutAnimation(View[] animatedViews);
}
