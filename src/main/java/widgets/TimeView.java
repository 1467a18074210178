/*
 * Draws a sale's time status on a canvas. Before startTime it shows the start date. After endTime,
 * or once alPeopleCount reaches maxCount, it shows the end date. Otherwise it draws a live
 * countdown of boxed day, hour, minute and second numbers, each followed by its unit label.
 * setData supplies the times, clock offset and counts, and init prepares the text and box paints.
 * Only the countdown branch posts the one-second delayed message whose handler invalidates the
 * view, so redrawing repeats only while counting down.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.IdUtils;
import utils.ScreenUtil;

/**
 * <pre>
 *     desc   :
 *     <p>
 *     判断活动是否进行中
 *     活动未开始
 *     活动结束
 *     时间差
 *     <p/>
 * </pre>
 */
public class TimeView extends View {

    /**
     * Kept for colour and dimension lookups in init and onDraw.
     */
    private Context mContext;
    private Paint mTextPaint;
    private Paint mBgPaint;

    private long startTime;//开始时间
    private long endTime;//结束时间
    private long nowTime;//当前时间
    private long deviationDate;//客户端与服务端时间差值
    private int alPeopleCount; //已买人数
    private int maxCount; //购买上限

    public TimeView (Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TimeView (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TimeView (Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setTextSize(ScreenUtil.dip2px(mContext, 14));
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // With centre alignment, every drawText x value below is the horizontal centre of the
        // string.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mBgPaint = new Paint();
        // Fill colour for the boxes behind the countdown numbers, looked up by resource name.
        int bgColor = mContext.getResources().getColor(IdUtils.getColorId("bg_gray", mContext));
        mBgPaint.setColor(bgColor);
        mBgPaint.setStyle(Paint.Style.FILL);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            invalidate();
        }
    };


    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // startTime and endTime must be on this same offset scale for the comparisons below to
        // hold.
        nowTime = SystemClock.elapsedRealtime() + deviationDate;
        Rect mBoundText = new Rect();
        int textColor, textWidth, textHeight;
        // At exactly endTime neither date branch runs, so the countdown shows zeros and no further
        // tick is scheduled.
        if (nowTime < startTime) {
            textColor = mContext.getResources().getColor(IdUtils.getColorId("faxian_tab_background", mContext));
            mTextPaint.setColor(textColor);
            mTextPaint.getTextBounds(parseDate(startTime), 0, parseDate(startTime).length(), mBoundText);
            textWidth = mBoundText.width();
            textHeight = mBoundText.height();
            // x is half the text width and the text is centred, so the date starts at the left
            // edge. The baseline sits 2.5dp plus the text height below the top.
            canvas.drawText(parseDate(startTime), textWidth / 2,
                    ScreenUtil.dip2px(mContext, 2.5f) + textHeight, mTextPaint);
        } else if (nowTime > endTime) {
            textColor = mContext.getResources().getColor(IdUtils.getColorId("groupbuy_light_gray", mContext));
            mTextPaint.setColor(textColor);
            mTextPaint.getTextBounds(parseDate(endTime), 0, parseDate(startTime).length(), mBoundText);
            textWidth = mBoundText.width();
            textHeight = mBoundText.height();
            canvas.drawText(parseDate(endTime), textWidth / 2,
                    ScreenUtil.dip2px(mContext, 2.5f) + textHeight, mTextPaint);
        } else {
            // The countdown appears only while the bought count is below the limit; otherwise the
            // end date is drawn in gray.
            if (alPeopleCount < maxCount) {
                textColor = mContext.getResources().getColor(IdUtils.getColorId("faxian_tab_background", mContext));
                mTextPaint.setColor(textColor);

                String[] leftTimes = formatDuring(endTime - nowTime);
                int mWidth = 0;
                // Every number box uses the width of "88", so two-digit values share one box size
                // whatever their digit widths.
                mTextPaint.getTextBounds("88", 0, "88".length(), mBoundText);
                textWidth = mBoundText.width();
                textHeight = mBoundText.height();
                int wordRowWidth = textWidth;
                int padding = ScreenUtil.dip2px(mContext, 5);
                int paddingTop = ScreenUtil.dip2px(mContext, 2);
                int wordRowHeight = textHeight + padding;
                // Each pass draws a filled box with a number, then its unit label in a slot as
                // wide as the label plus padding, and advances mWidth past both. For example, with
                // "88" 16px wide, 10px padding and a 14px label, the box spans 0 to 26, the label
                // slot 26 to 50, and the next box starts at 50.
                for (int i = 0; i < leftTimes.length; i++) {
                    String s = leftTimes[i];
                    wordRowWidth = textWidth + padding;
                    wordRowHeight = textHeight + padding;
                    canvas.drawRect(mWidth, paddingTop, mWidth + wordRowWidth,
                            wordRowHeight + paddingTop, mBgPaint);
                    // This baseline centres the glyph vertically. The box spans paddingTop to
                    // paddingTop + textHeight + padding, and placing the baseline half a glyph
                    // height below that middle gives (wordRowHeight + textHeight) / 2 +
                    // paddingTop.
                    canvas.drawText(leftTimes[i], mWidth + wordRowWidth / 2,
                            (wordRowHeight + textHeight) / 2 + paddingTop, mTextPaint);
                    mWidth += wordRowWidth;
                    // Only the width is remeasured for the label; textHeight keeps the "88"
                    // height, so labels share the numbers' baseline.
                    switch (i) {
                        case 0:
                            mTextPaint.getTextBounds("天", 0, "天".length(), mBoundText);
                            textWidth = mBoundText.width();
                            wordRowWidth = textWidth + padding;
                            canvas.drawText("天", mWidth + wordRowWidth / 2,
                                    (wordRowHeight + textHeight) / 2 + paddingTop, mTextPaint);
                            break;
                        case 1:
                            mTextPaint.getTextBounds("时", 0, "时".length(), mBoundText);
                            textWidth = mBoundText.width();
                            wordRowWidth = textWidth + padding;
                            canvas.drawText("时", mWidth + wordRowWidth / 2,
                                    (wordRowHeight + textHeight) / 2 + paddingTop, mTextPaint);
                            break;
                        case 2:
                            mTextPaint.getTextBounds("分", 0, "分".length(), mBoundText);
                            textWidth = mBoundText.width();
                            wordRowWidth = textWidth + padding;
                            canvas.drawText("分", mWidth + wordRowWidth / 2,
                                    (wordRowHeight + textHeight) / 2 + paddingTop, mTextPaint);
                            break;
                        case 3:
                            mTextPaint.getTextBounds("秒", 0, "秒".length(), mBoundText);
                            textWidth = mBoundText.width();
                            wordRowWidth = textWidth + padding;
                            canvas.drawText("秒", mWidth + wordRowWidth / 2,
                                    (wordRowHeight + textHeight) / 2 + paddingTop, mTextPaint);
                            break;
                    }
                    mWidth += wordRowWidth;
                }
                // This branch has nowTime no later than endTime, so a redraw is posted unless the
                // two are exactly equal.
                if (nowTime < endTime) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                textColor = mContext.getResources().getColor(IdUtils.getColorId("groupbuy_light_gray", mContext));
                mTextPaint.setColor(textColor);
                mTextPaint.getTextBounds(parseDate(endTime), 0, parseDate(startTime).length(), mBoundText);
                textWidth = mBoundText.width();
                textHeight = mBoundText.height();
                canvas.drawText(parseDate(endTime), textWidth / 2,
                        ScreenUtil.dip2px(mContext, 2.5f) + textHeight, mTextPaint);
            }
        }


    }


    /**
     * New values take effect on the next draw; setData itself does not invalidate.
     */
    public void setData(long startTime, long endTime, long deviationDate,
                        int alPeopleCount, int maxCount) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.deviationDate = deviationDate;
        this.alPeopleCount = alPeopleCount;
        this.maxCount = maxCount;
    }


    private String parseDate(long date) {
        // No time zone is set, so the date is formatted in the device's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        Date data = new Date(date);
        String val = formatter.format(data);
        return val;
    }

    /**
     * Splits milliseconds into four zero-padded strings for days, hours, minutes and seconds, in
     * that order, matching the label order in onDraw.
     */
    private String[] formatDuring(long t) {
        String[] leftTimes = new String[4];
        long days = t / (1000 * 60 * 60 * 24);
        long hours = (t % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (t % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (t % (1000 * 60)) / 1000;

        leftTimes[0] = String.format("%02d", days);
        leftTimes[1] = String.format("%02d", hours);
        leftTimes[2] = String.format("%02d", minutes);
        leftTimes[3] = String.format("%02d", seconds);

        return leftTimes;
    }


}
