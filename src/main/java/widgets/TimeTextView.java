/*
 * Shows a countdown to endTime as days, hours, minutes and seconds and refreshes it once a second.
 * setData sets the target time and the clock offset. Each onDraw recomputes the remaining time,
 * updates the text and posts a delayed message. That message's handler invalidates the view, which
 * triggers the next draw, until the deadline passes.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <pre>
 *     desc   : 时间控件倒计时
 * </pre>
 */
public class TimeTextView extends TextView {

    private long endTime;
    private long nowTime;
    private long deviationDate;//客户端与服务端时间差值

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            invalidate();
        }
    };

    public TimeTextView (Context context) {
        super(context);
    }

    public TimeTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView (Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        // endTime must be given on the same scale as elapsedRealtime plus deviationDate, or the
        // remaining time is meaningless. Past the deadline the last text shown stays as it is.
        nowTime = SystemClock.elapsedRealtime() + deviationDate;
        if(nowTime <= endTime) {
            String text = formatDuring(endTime - nowTime);
            // Comparing first avoids calling setText, and the redraw it causes, when the displayed
            // second has not changed.
            if (!text.contentEquals(getText())) {
                setText(text);
            }
        }
        super.onDraw(canvas);
        if (nowTime < endTime) {
            // Removing before posting keeps at most one pending tick, even when onDraw runs for
            // other reasons such as layout.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void setData(long endTime, long deviationDate) {
        this.endTime = endTime;
        this.deviationDate = deviationDate;
    }

    /**
     * For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as
     * "01天01时01分01秒". Leftover milliseconds are dropped, and more than 99 days prints three
     * digits.
     */
    private String formatDuring(long t) {
        long days = t / (1000 * 60 * 60 * 24);
        long hours = (t % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (t % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (t % (1000 * 60)) / 1000;
        String time = "" + String.format("%02d", days) + "天"
                + String.format("%02d", hours) + "时"
                + String.format("%02d", minutes) + "分"
                + String.format("%02d", seconds) + "秒";
        return time;
    }
}
