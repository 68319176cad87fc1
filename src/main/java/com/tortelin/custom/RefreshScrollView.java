/*
 * Adds pull-to-refresh and bottom-reached load-more to a ScrollView. A caller must set a header
 * view and a RefreshListener before any touch or scroll events arrive, because both are
 * dereferenced without checks. dispatchTouchEvent grows the header as the finger drags down from
 * the top. On release past the threshold it holds the header open and calls pullDownRefresh;
 * otherwise it collapses the header through stopRefresh. The caller ends a refresh by calling
 * stopRefresh, which slides the header up and resets state.
 */
package com.tortelin.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.tortelin.util.Global;

public class RefreshScrollView extends ScrollView
{
	private final static int STATE_REFRESHING = 0;
	private final static int STATE_PULLDOWN = 1;

	/**
	 * Only STATE_REFRESHING blocks drag handling. It is set on a qualifying release and cleared
	 * when the stop animation ends.
	 */
	private int currentState = STATE_PULLDOWN;

	private View headView;
	private int downY;
	private int headViewHeight;
	/**
	 * Last vertical offset seen by onScrollChanged; drag-to-refresh only starts while this is 0.
	 */
	private int scrollY;

	private RefreshListener refreshListener;

	/**
	 * Set during a downward drag once the header passes the threshold, and read on ACTION_UP to
	 * decide whether to refresh.
	 */
	private boolean isRefresh;
	/**
	 * Time of the last ACTION_UP. Any touch within one second after it skips the refresh logic
	 * entirely.
	 */
	private long actionUPTime;

	public RefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RefreshScrollView(Context context) {
		this(context, null);
	}

	public RefreshScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setRefreshListener(@NonNull RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setHeadView(@NonNull View headView) {
		this.headView = headView;

		// The threshold and open height are fixed at 50dp whatever the header's own layout, and
		// the header starts collapsed at height 0.
		headViewHeight = Global.dp2px(50);

		ViewGroup.LayoutParams params = headView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = 0;
		this.headView.setLayoutParams(params);
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		headView.clearAnimation();
		TranslateAnimation stopAnim = new TranslateAnimation(0, 0, 0, -headViewHeight);
		stopAnim.setDuration(500);
		stopAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the 500ms slide-up, so state and header height reset only once the
				// animation finishes. startRefresh is called here as well as on each ACTION_DOWN.
				currentState = STATE_PULLDOWN;
				refreshListener.startRefresh();
				isRefresh = false;

				refreshListener.tips("下拉刷新");

				ViewGroup.LayoutParams params = headView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = 0;
				headView.setLayoutParams(params);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		headView.startAnimation(stopAnim);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		this.scrollY = t;
		// Calls loadMore when scroll offset plus viewport height exactly equals the first child's
		// height, that is, at the very bottom. Any scroll event landing there calls it again.
		if (scrollY + getMeasuredHeight() == getChildAt(0).getMeasuredHeight()) {
			refreshListener.loadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (System.currentTimeMillis() - actionUPTime < 1000) {
			return super.dispatchTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				refreshListener.startRefresh();
				break;
			case MotionEvent.ACTION_MOVE: {
				if (scrollY != 0 || currentState == STATE_REFRESHING) {
					isRefresh = false;
					return super.dispatchTouchEvent(event);
				}

				isRefresh = false;

				if (event.getY() - downY > 0) {
					// Header height is a third of the drag distance, so a 240px drag gives an 80px
					// header. The finger must travel three times the threshold before a release
					// triggers a refresh.
					int listHeadViewHeight = (int) ((event.getY() - downY) * 1.0f / 3);

					ViewGroup.LayoutParams params = headView.getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = listHeadViewHeight;
					headView.setLayoutParams(params);

					if (listHeadViewHeight > headViewHeight) {
						refreshListener.tips("松开即可刷新");
						isRefresh = true;
					} else {
						refreshListener.tips("下拉刷新");
						isRefresh = false;
					}

					// Consuming the move stops ScrollView from scrolling while the header is being
					// pulled.
					return true;
				}
			}
			break;
			case MotionEvent.ACTION_UP:
				actionUPTime = System.currentTimeMillis();
				if (isRefresh) {
					ViewGroup.LayoutParams params = headView.getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = headViewHeight;
					headView.setLayoutParams(params);
					currentState = STATE_REFRESHING;

					refreshListener.tips("正在刷新");

					refreshListener.pullDownRefresh();
				} else {
					// A release short of the threshold while not refreshing collapses the header
					// through the same stop animation.
					if (currentState == STATE_PULLDOWN) {
						refreshListener.hideTips();
						stopRefresh();
					}
				}

				break;
		}

		return super.dispatchTouchEvent(event);
	}

	public interface RefreshListener
	{
		void pullDownRefresh();

		void loadMore();

		void startRefresh();

		void tips(String tips);

		void hideTips();
	}
}
