/*
 * Counts down from given day, hour, minute and second values, one step a second, using itself as a
 * Runnable posted to its own view. beginRun starts the loop; each run steps the time, sets the
 * text and reposts itself. stopRun clears the flag and removes pending callbacks.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable
{
	private boolean run = false;

	private long mday, mhour, mmin, msecond;
	private int[] t_times;

	public TimerTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Needs at least four entries. The array is kept so that run can choose the format by its
	 * length.
	 */
	public void setTimes(int[] times)
	{
		t_times = times;
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];
	}
	/**
	 * Takes hours, minutes and seconds; the day field keeps whatever it held before.
	 */
	public void setTimesnoday(int[] times)
	{
		t_times = times;
		mhour = times[0];
		mmin = times[1];
		msecond = times[2];
	}

	/**
	 * Borrows from larger units when seconds reach zero, so 1:00:00 becomes 0:59:59. At all zeros
	 * nothing changes.
	 */
	private void ComputeTime()
	{
		if (msecond > 0)
		{
			msecond--;
		}
		else if (mmin > 0 || mhour > 0 || mday > 0)
		{
			msecond = 59;
			if (mmin > 0)
			{
				mmin--;
			}
			else
			{
				mmin = 59;
				if (mhour > 0)
				{
					mhour--;
				}
				else
				{
					if (mday > 0)
					{
						mday--;
					}
					mhour = 23;
				}
			}
		}
	}

	public boolean isRun()
	{
		return run;
	}

	public void beginRun()
	{
		run = true;
		run();
	}

	public void stopRun()
	{
		run = false;
		run();
	}

	@Override
	public void run()
	{
		if (run)
		{
			String strTime = null;
			ComputeTime();
			// Only the three-part form zero-pads; the four-part form prints the raw numbers.
			if(t_times.length == 3){
				String mmhour = (mhour < 10) ? "0" + mhour : mhour + "";
				String mmmin = (mmin < 10) ? "0" + mmin : mmin + "";
				String mmsecond = (msecond < 10) ? "0" + msecond : msecond + "";
				strTime = mmhour + "时" + mmmin + "分" + mmsecond +"秒";
			}else{
				strTime = mday + "天" +mhour + "时" + mmin + "分" + msecond +"秒";
			}
			this.setText(strTime);
			this.postDelayed(this, 1000L);
		}
		else
		{
			this.removeCallbacks(this);
		}
	}
}
