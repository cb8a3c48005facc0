// Stand-in for iwgang's CountdownView (no registry here serves it): a TextView that shows the
// time left as HH:mm:ss, ticks once a second on a Handler and calls OnCountdownEndListener.onEnd
// when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private static final long TICK = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCountdownEndListener onCountdownEndListener;
	private long endTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long left = getRemainTime();
			show(left);
			if (left <= 0) {
				running = false;
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
				return;
			}
			handler.postDelayed(this, Math.min(TICK, left));
		}
	};

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		show(0);
	}

	/** Counts down from millis milliseconds; a running countdown restarts. */
	public void start(long millis) {
		handler.removeCallbacks(tick);
		endTime = SystemClock.uptimeMillis() + Math.max(0, millis);
		running = true;
		show(getRemainTime());
		handler.postDelayed(tick, Math.min(TICK, Math.max(0, millis)));
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public long getRemainTime() {
		return running ? Math.max(0, endTime - SystemClock.uptimeMillis()) : 0;
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.onCountdownEndListener = onCountdownEndListener;
	}

	private void show(long millis) {
		long seconds = (millis + 999) / 1000;
		setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}
}
