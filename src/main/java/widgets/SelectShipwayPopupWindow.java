/*
 * Builds a bottom popup that lists shipping options from a ShipWayInfo list in a single-choice
 * ListView backed by a ShipwayAdapter, which callers can fetch afterwards. The constructor
 * inflates the layout by resource name and wires up the list and cancel views. It then sets the
 * window to full width, content height, focusable and animated, with a translucent backdrop. The
 * popup closes when the cancel view is clicked or when a touch is released above the top of the
 * pop_layout view.
 */
package widgets;

import adapter.ShipwayAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.ShipWayInfo;

import utils.IdUtils;

public class SelectShipwayPopupWindow extends PopupWindow
{

    public ListView shipwayListView;
    private View mMenuView;
    private TextView cancelTextView;
    private ShipwayAdapter adapter;

    @SuppressLint("InflateParams")
    public SelectShipwayPopupWindow(final Activity context, List<ShipWayInfo> shipWayInfos, View.OnClickListener OnClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, which is what the InflateParams suppression
        // covers; the popup's width and height are set below rather than through layout params.
        mMenuView = inflater.inflate(IdUtils.getLayoutId("tordarex_shipway_popdialog", context), null);
        shipwayListView = (ListView)mMenuView.findViewById(IdUtils.getId("lv_shipway", context));
        cancelTextView = (TextView)mMenuView.findViewById(IdUtils.getId("cancel_tv", context));
        adapter = new ShipwayAdapter(context, shipWayInfos);
        shipwayListView.setAdapter(adapter);
        // Single choice mode makes the list keep at most one checked row, so only one shipping
        // option can be marked at a time.
        shipwayListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // 设置SelectShipwayPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectShipwayPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectShipwayPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectShipwayPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectShipwayPopupWindow弹出窗体动画效果
        this.setAnimationStyle(IdUtils.getResId("AnimBottom", R.style.class));
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectShipwayPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // pop_layout's top is measured in mMenuView's coordinates, and event.getY() is on
                // the same root view, so a y above that top means the release landed on the
                // backdrop above the panel. Every touch returns true, so the root consumes all of
                // them, but only ACTION_UP can close the window.
                int height = mMenuView.findViewById(IdUtils.getId("pop_layout", context)).getTop();
                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                dismiss();
            }
        });

    }

    /**
     * Callers use this to read or change the rows shown after construction.
     */
    public ShipwayAdapter getAdapter() {
    	return adapter;
    }
    
}
