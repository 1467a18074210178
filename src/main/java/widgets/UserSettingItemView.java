/*
 * Builds a settings row from XML attributes. It reads an icon, a title and a divider flag from the
 * UserSetting styleable, then applies them to views inflated into this RelativeLayout.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

public class UserSettingItemView extends RelativeLayout {

    private Drawable mIcon;
    private String mTitle;
    private View divider;
    private boolean mVisibility;

    private ImageView iv_icon;
    private TextView tv_title;

    public UserSettingItemView(Context context) {
        this(context, null, 0);
    }

    public UserSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.UserSetting);
        mIcon = ta.getDrawable(R.styleable.UserSetting_icon);
        mTitle = ta.getString(R.styleable.UserSetting_title);
        // The divider shows unless the attribute sets it to false.
        mVisibility = ta.getBoolean(R.styleable.UserSetting_visibility, true);
        // Recycled only after all three reads, since the TypedArray must not be used afterwards.
        ta.recycle();

        iniview(context);
    }

    public void iniview(Context context) {
        // Inflating with this as the root makes the item layout's views children here, so the
        // findViewById calls below find them.
        View.inflate(context, R.layout.tordarex_user_setting_item, this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        divider = findViewById(R.id.divider);

        // A missing icon or title attribute yields null, which leaves the image or text empty.
        iv_icon.setImageDrawable(mIcon);
        tv_title.setText(mTitle);
        if (mVisibility)
            divider.setVisibility(VISIBLE);
        else
            divider.setVisibility(GONE);
    }
}
