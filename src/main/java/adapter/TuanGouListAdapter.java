/*
 * Renders group-buy items: name, current price, struck-through original price, cover image, joined
 * count, and a status area showing running, not started or ended. Price display depends on pay
 * type. "crash" items show a currency amount with the integer part enlarged, and other items show
 * whole points. Status comes from comparing the item's start and end times, converted from seconds
 * to milliseconds, with a value built from SystemClock.elapsedRealtime plus the deviation given to
 * the constructor. The TimeView gets the same times and counts. endTime, startTime and nowTime are
 * fields shared by all rows but rewritten in each getView before use.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.TuangouItemInfo;

import utils.IdUtils;
import utils.ScreenUtil;
import utils.UILRequestManager;

import widgets.TimeView;

public class TuanGouListAdapter extends BaseAdapter {
              
    private Context mContext ;  
    private List<TuangouItemInfo> mList ;  
    private long deviationDate;//系统与服务器时间误差
    /**
     * These are scratch values for the row being bound and carry nothing between calls.
     */
    private long endTime,startTime,nowTime;
    
    public TuanGouListAdapter(Context context,List<TuangouItemInfo> list,long deviationDate){  
        this.mContext = context;  
        this.mList = list;
        this.deviationDate=deviationDate;
        inflater = LayoutInflater.from(mContext) ;  
    }  
  
    @Override  
    public int getCount() {  
        return mList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return mList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return 0 ;  
    }  
      
    /**
     * Created once in the constructor from the context and reused for every row.
     */
    private LayoutInflater inflater ;  
      
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        ViewHolder holder ;  
        if(convertView==null){  
            holder = new ViewHolder() ;  
              
            convertView = inflater.inflate(IdUtils.getLayoutId("tordarex_item_tuangou_list",mContext),null) ;
            holder.moneyTv = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_money",mContext));
            holder.oldmoneyTv = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_oldmoney",mContext));
            holder.unitTv=(TextView)convertView.findViewById(IdUtils.getId("tv_unit",mContext));
            holder.nameTv = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangouname",mContext));
            holder.timeTv = (TimeView)convertView.findViewById(IdUtils.getId("tv_tuangou_time",mContext));
            holder.timeDes = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_timedes",mContext));
            holder.tv_tuangou_end = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_end",mContext));
            // The end label's text from the layout is saved before any binding changes it, so it
            // can be restored later.
            holder.endText = holder.tv_tuangou_end.getText();
            holder.tv_tuangou_not_start = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_not_start",mContext));
            holder.ll_tuangou_processing = (LinearLayout)convertView.findViewById(IdUtils.getId("ll_tuangou_processing",mContext));
            holder.tuangouImage = (ImageView)convertView.findViewById(IdUtils.getId("image_tuangou",mContext));
            holder.countTv = (TextView)convertView.findViewById(IdUtils.getId("tv_tuangou_count",mContext));
            convertView.setTag(holder);    
        }else{  
            holder = (ViewHolder)convertView.getTag() ;   
        }  
        holder.nameTv.setText(mList.get(position).getGroupName());
		if("crash".equals(mList.get(position).getPayType())){ 
			String StringFlag= "￥";
			String StringPrice=mList.get(position).getGroupPrice();
			// String.split takes a regex, where "." matches any character, so the dot is swapped
			// for "/" first. "12.50" becomes ["12", "50"] and shows as "￥12.50", with "12" at 20dp
			// and the rest at 16dp. A price without a dot has no second part and shows as is.
			StringPrice=StringPrice.replace(".", "/");
			String[] StringPrices = StringPrice.split("/");
			String spanString = StringFlag + StringPrices[0] + (StringPrices.length > 1 ? "." + StringPrices[1] : "");
			Spannable WordtoSpan = new SpannableString(spanString);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 16)), 0, StringFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 20)), StringFlag.length(), StringFlag.length() + StringPrices[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 16)), StringFlag.length() + StringPrices[0].length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			holder.moneyTv.setText(WordtoSpan);
			holder.unitTv.setVisibility(View.GONE);
			holder.oldmoneyTv.setText("￥"+mList.get(position).getMarketPrice());
		}else{
			// Non-"crash" prices are parsed as floats and cut to whole numbers, so "12.8" shows as
			// "12" and an original price of "30.5" shows as "30积分". A non-numeric price throws
			// NumberFormatException.
			float price=Float.valueOf(mList.get(position).getGroupPrice());
			float oldprice=Float.valueOf(mList.get(position).getMarketPrice());
			holder.moneyTv.setText(new StringBuilder().append((int)price).toString());
			holder.unitTv.setVisibility(View.VISIBLE);
			holder.oldmoneyTv.setText(new StringBuilder().append((int)oldprice).append("积分").toString());
		}
        // setFlags replaces all paint flags with strike-through plus anti-alias, which draws a
        // line through the original price.
        holder.oldmoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置原价字体  中间有一条横线
        holder.oldmoneyTv.getPaint().setAntiAlias(true);//去除锯齿
        
        UILRequestManager.displayImage(mList.get(position).getHeadImagePath(), holder.tuangouImage, IdUtils.getDrawableId("tordarex_special_null_icon",mContext));
        
        // Times arrive as second counts in strings, and multiplying by 1000 gives milliseconds:
        // "1500" becomes 1500000.
        endTime = Long.valueOf(mList.get(position).getEndTime()) * 1000L;
 		startTime = Long.valueOf(mList.get(position).getStartTime()) * 1000L;;
 		// Adds the same deviation the TimeView receives to the time since boot.
 		nowTime = SystemClock.elapsedRealtime() + deviationDate;
 		holder.timeTv.setData(startTime, endTime, deviationDate, Integer.valueOf(mList.get(position).getAlPeopleCount()), Integer.valueOf(mList.get(position).getMaxCount()));
 		// Three states are checked in order. The item is ended when endTime is at or before
 		// nowTime and not started when startTime is after nowTime. Otherwise it is running, but a
 		// running item that has reached its maximum count is shown as ended with a "full" text.
 		if (endTime <= nowTime) {
 			holder.timeDes.setText("已结束：");
 			holder.ll_tuangou_processing.setVisibility(View.GONE);
            holder.tv_tuangou_end.setVisibility(View.VISIBLE);
            // Restores the saved layout text, since a recycled row may still show the "full" text
            // set in the running branch.
            holder.tv_tuangou_end.setText(holder.endText);
            holder.tv_tuangou_not_start.setVisibility(View.GONE);
		} else if (startTime > nowTime) {
			holder.timeDes.setText("开始时间：");
			holder.ll_tuangou_processing.setVisibility(View.GONE);
	        holder.tv_tuangou_end.setVisibility(View.GONE);
	        holder.tv_tuangou_not_start.setVisibility(View.VISIBLE);
		} else {
			// Counts are parsed from strings on each bind. For example, 5 joined of 10 keeps the
			// countdown, while 10 of 10 switches to the ended view.
			if(Integer.valueOf(mList.get(position).getAlPeopleCount()) < Integer.valueOf(mList.get(position).getMaxCount())){
				holder.timeDes.setText("剩余时间：");
				holder.ll_tuangou_processing.setVisibility(View.VISIBLE);
	            holder.tv_tuangou_end.setVisibility(View.GONE);
	            holder.tv_tuangou_not_start.setVisibility(View.GONE);
			}else{
				holder.timeDes.setText("已结束：");
	 			holder.ll_tuangou_processing.setVisibility(View.GONE);
	            holder.tv_tuangou_end.setVisibility(View.VISIBLE);
	            holder.tv_tuangou_end.setText("人满已结束");
	            holder.tv_tuangou_not_start.setVisibility(View.GONE);
			}
		}
 		holder.countTv.setText(new StringBuilder().append(mList.get(position).getAlPeopleCount()).append("人团").toString());


        return convertView ;  
    }

    /**
     * Holds one row's views plus the end label's original text.
     */
    final class ViewHolder{  
        TextView moneyTv;
        TextView oldmoneyTv;
        TextView nameTv;
        TextView unitTv;
        TextView timeDes;
        TimeView timeTv;
        TextView tv_tuangou_end ;
        CharSequence endText;
        TextView tv_tuangou_not_start;
        LinearLayout ll_tuangou_processing;
        ImageView tuangouImage;
        TextView countTv;
    }

}
