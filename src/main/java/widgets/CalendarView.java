/*
 * Draws a monthly sign-in calendar: a rounded pink background, a weekday header row, and a grid of
 * square day cells in which signed-in days get a centred mark bitmap. setDate parses "yyyy-MM-dd"
 * strings and fills the shared fields week, maxDay, mRow and signinDays, then invalidates. onDraw
 * reads those fields, so setDate has to run before the first draw. onMeasure sizes the view from
 * the width and mRow, with cells as tall as they are wide plus titleHeight for the header.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.ScreenUtil;

public class CalendarView extends View {
	private int width;
	private int height;
	/**
	 * color[0] fills the header cells and the gaps between them; color[1] paints the separator
	 * lines between day cells.
	 */
	private int[] color = { Color.rgb(255, 214, 220), Color.rgb(242, 242, 244) };  //#ffd6dc,#f2f2f4
	private int border = 1; // 设置边框宽度

	private int titleHeight = 29;
	private String[] weekTitle;
	/**
	 * setDate sets this to 4, 5 or 6 from the month length and the weekday of the 1st.
	 */
	private int mRow = 6;			// 记录行数
	private int mCol = 7;			// 记录列数
	/**
	 * 0 means Sunday and 6 means Saturday, matching the order of weekTitle; it is also the count
	 * of empty leading cells in the first day row.
	 */
	private int week;				// 当月1号的星期
	private int maxDay;				// 当月天数
	private List<Integer> signinDays;		// 签到天数

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// titleHeight is turned from dp into pixels once here. The software layer is what the
		// SRC_IN cell paints in onDraw are drawn on.
		titleHeight = ScreenUtil.dip2px(context, titleHeight);
		// 禁用硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Rounds the width down so seven equal cells plus six 1px borders fit exactly, e.g. 700px
		// gives (700-6)/7 = 99 per cell, so 99*7+6 = 699.
		width = (width - (mCol - 1) * border) / mCol * mCol + (mCol - 1) * border; // 保证能整除的宽度
		// Cells are square: each row is one cell width tall, rows are split by borders, and the
		// header height comes on top, e.g. 99*6 + 5 + titleHeight for six rows.
		height = (width - (mCol - 1) * border) / mCol * mRow + (mRow - 1) * border + titleHeight;	//计算高度宽度
		setMeasuredDimension(width, height);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//绘制背景
		int rx = ScreenUtil.dip2px(context, 5);
		int ry = ScreenUtil.dip2px(context, 5);
		// The full-size rounded rectangle is painted first because the SRC_IN paints below only
		// draw where this background already has pixels, which keeps the corners rounded.
		RectF rect = new RectF(0, 0, width, height);
		Paint rectPaint = new Paint();
        rectPaint.setColor(Color.rgb(255, 157, 171));		//#ff9dab
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);
        canvas.drawRoundRect(rect, rx, ry, rectPaint);
		
		// 获取单元格边长
		int cellWidth = (getWidth() - (mCol - 1) * border) / mCol;
		// Same formula as onMeasure, so the cells line up with the measured width.
		int cellHeight = cellWidth;

		int offset = 0;
		int offset_y = 0;
		Paint mPaint_inner = new Paint();
		mPaint_inner.setColor(color[0]);
		mPaint_inner.setStyle(Paint.Style.FILL);
		mPaint_inner.setAntiAlias(true);
		mPaint_inner.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		Paint mPaint_inner2 = new Paint();
		mPaint_inner2.setColor(Color.rgb(255, 255, 255));   //#ffffff
		mPaint_inner2.setStyle(Paint.Style.FILL);
		mPaint_inner2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		Paint mPaint_border = new Paint();
		mPaint_border.setColor(color[1]);
		mPaint_border.setStyle(Paint.Style.FILL);

		weekTitle = new String[] { "日", "一", "二", "三", "四", "五", "六" };
		Paint mPaint_text = new Paint(); // 第一行的文本
		mPaint_text.setColor(Color.rgb(51, 51, 51));
		mPaint_text.setTextSize(ScreenUtil.dip2px(context, 12));
		mPaint_text.setTextAlign(Paint.Align.CENTER);
		mPaint_text.setAntiAlias(true);

		// 计算文字高度
		Paint.FontMetricsInt fontMetrics = mPaint_text.getFontMetricsInt();

		Paint mPaint_text2 = new Paint(); // 其他行的文本
		mPaint_text2.setColor(Color.rgb(102, 102, 102));
		mPaint_text2.setTextSize(ScreenUtil.dip2px(context, 10));
		mPaint_text2.setAntiAlias(true);
		
		// The mark is decoded and scaled to half size on every draw. Its scaled width is used to
		// centre it horizontally in a cell.
		Bitmap mark =  BitmapFactory.decodeResource(getResources(), R.drawable.tordarex_user_signin_mark);
		// 压缩bitmap
		Matrix m = new Matrix();
		m.postScale(0.5f, 0.5f);
		Bitmap w = Bitmap.createBitmap(mark, 0, 0, mark.getWidth(), mark.getHeight(), m, true);
		Paint mPaint_bitmap = new Paint();
		mPaint_bitmap.setAntiAlias(true);
		
		Rect targetRect = new Rect(offset, offset_y, offset + cellWidth, offset_y + titleHeight);
		// Centres the header text vertically: the midpoint of the cell's top and bottom, shifted
		// by the font's top and bottom metrics.
		int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

		// 绘制小方框
		for (int i = 0; i < mCol; i++) {
			// Header cell in color[0], with the weekday label centred horizontally.
			canvas.drawRect(offset, offset_y, offset + cellWidth, offset_y + titleHeight, mPaint_inner);
			// 绘制星期标题
			canvas.drawText(weekTitle[i], offset + cellWidth / 2, baseline, mPaint_text);
			// 绘制边框
			if (i == mCol - 1) {
				break;
			}
			// The gap after each header cell uses the same inner paint, so the header row reads as
			// one continuous band; the last column has no trailing gap.
			canvas.drawRect(offset + cellWidth, offset_y, offset + cellWidth + border, offset_y + titleHeight, mPaint_inner);
			offset += cellWidth + border;
		}
		
		offset = 0;
		offset_y += titleHeight; // 移动到偏移量处
		// Next day number to place; it moves forward only when a cell actually receives a date.
		int dayOffset = 1;		// 控制日期
		int texttop = ScreenUtil.dip2px(context, 6);
		int textleft = ScreenUtil.dip2px(context, 14);
		// A day number sits texttop to the right of the cell's left edge with its baseline
		// textleft below the cell top; the mark sits markleft below the top.
		int markleft = ScreenUtil.dip2px(context, 18);
		// 绘制日历矩阵
		for (int j = 0; j < mRow; j++) {
			for (int i = 0; i < mCol; i++) {
				// 绘制小方框
				canvas.drawRect(offset, offset_y, offset + cellWidth, offset_y + cellHeight, mPaint_inner2);
				if (j == 0) {	// 首行
					// Only the first row needs the weekday check. For example, with week = 3 the
					// cells for Sunday to Tuesday stay blank and day 1 lands under "三".
					if (i >= week) {	// 大于当月1号的星期几
						canvas.drawText("" + dayOffset, offset + texttop, offset_y + textleft, mPaint_text2);
						
						// signinDays is set only by setDate, so it must have been called before
						// this draw.
						if (signinDays.contains(dayOffset)) {		// 绘制签到标记
							// 获得图的宽
							int w1 = w.getWidth();
							canvas.drawBitmap(w, offset + (cellWidth - w1) / 2, offset_y + markleft, mPaint_bitmap);
						}
						dayOffset++;
					}
				} else if (dayOffset <= maxDay){
					// 非首行并在日期内
					canvas.drawText("" + dayOffset, offset + texttop, offset_y + textleft, mPaint_text2);
					
					if (signinDays.contains(dayOffset)) {		// 绘制签到标记
						// 获得图的宽
						int w1 = w.getWidth();
						canvas.drawBitmap(w, offset + (cellWidth - w1) / 2, offset_y + markleft, mPaint_bitmap);
					}
					dayOffset++;
				}
				
				if (i == mCol - 1) {
					break;
				}
				// Vertical separator in the border colour to the right of each cell except the
				// last column.
				canvas.drawRect(offset + cellWidth, offset_y, offset + cellWidth + border, offset_y + cellHeight, mPaint_border);
				offset += cellWidth + border;
			}

			// 重置每行起始 x 轴 原点位置
			offset = 0;
			offset_y += cellHeight; // 增加 y 轴偏移量
			// 最后一行时不需要绘制横线
			if (j == mRow - 1) {
				break;
			}
			// Horizontal separator across the whole grid width, 7 cells plus 6 borders, drawn only
			// between rows.
			canvas.drawRect(offset, offset_y, mCol * cellWidth + offset + border * (mCol - 1), border + offset_y, mPaint_border);
			offset_y += border;
		}
	}

	private Context context;

	/**
	 * 设置签到日期，格式为 yyyy-MM-dd，首项决定显示的年月
	 * @param date 签到日期列表
	 */
	public void setDate(List<String> date) {
		// The first entry alone decides the displayed year and month. An empty list throws at
		// get(0).
		String rs[] = date.get(0).split("-");
		int year = Integer.valueOf(rs[0]);
		int month = Integer.valueOf(rs[1]);	
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		
		// Calendar's DAY_OF_WEEK runs from Sunday = 1, so subtracting 1 gives the 0-based column
		// of the 1st.
		week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		
		signinDays = new ArrayList<Integer>();
		
		for(String sign : date) {
			String s[] = sign.split("-");
			int currentM = Integer.valueOf(s[1]);
			// Entries are kept by month number only; the day part (s[2]) becomes the marked day.
			if (currentM == month) {
				signinDays.add(Integer.valueOf(s[2]));
			}
		}
		
		// The row count is ceil((week + maxDay) / 7), e.g. a 31-day month starting Friday (week 5)
		// needs 36 cells and so 6 rows. A month outside 1–12 matches no case and leaves mRow and
		// maxDay as they were.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (week >= 5) {		// 才会出现6行的情况
				mRow = 6;
			} else {
				mRow = 5;
			}
			maxDay = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if (week == 6) {
				mRow = 6;
			} else {				// 其他情况都是5行
				mRow = 5;
			}
			maxDay = 30;
			break;
		case 2:
			if((year%4==0&&year%100!=0)||year%400==0){           //闰年2月29天
				mRow = 5;
				maxDay = 29;
			}else{
				if (week == 0) {		// 才出现4行的特殊情况
					mRow= 4;
				} else {				// 其他情况都是5行
					mRow = 5;
				}
				maxDay = 28;
			}
			break;
		}
		
		// Triggers onDraw with the new fields.
		invalidate();
	}

}
