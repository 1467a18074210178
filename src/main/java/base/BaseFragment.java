/*
 * Base fragment with view helpers that subclasses share: a loading overlay, reflection-based view
 * binding and click wiring, a network-failure view, an empty-data placeholder and an event
 * request. Each added view carries a string tag ("anim", "faileView" or "addView"), and the
 * matching remove method finds it by that tag, or by position and then checks the tag.
 * setButtonListener reads the current field values, so initViewByReflect must run first; until
 * then the View fields are still null and get no listener. The empty-data and failure helpers need
 * the fragment's view or the activity content to exist, so they belong after onCreateView.
 */
package base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DeviceUtils;
import utils.IdUtils;

public class BaseFragment extends Fragment {

    /**
     * Builds a white overlay holding a centered animated view and tags it "anim" so
     * removeFrontAnim can find it; the passed view must be a ViewGroup.
     */
    public void runFrontAnim(View view) {
        RelativeLayout relative = new RelativeLayout(view.getContext());

        // The spinner is a 64dp square; at density 3 this gives 192 by 192 px.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (64 * DeviceUtils.getDensity(getActivity())), (int) (64 * DeviceUtils.getDensity(getActivity())));
        View mView = new View(getActivity());
        mView.setBackgroundColor(Color.parseColor("#f2f2f4"));
        relative.addView(mView);
        relative.setBackgroundColor(Color.parseColor("#FFFFFF"));
        View mAnimView = new View(view.getContext());
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative.addView(mAnimView, lp1);
        relative.setTag("anim");
        mAnimView.setBackgroundResource(IdUtils.getAnimId("tordarex_loading", getActivity()));
        // The cast holds only if the "tordarex_loading" resource is an animation drawable.
        AnimationDrawable spinner = (AnimationDrawable) mAnimView.getBackground();
        spinner.start();
        // A RelativeLayout gets the overlay as its last child, so it draws above its siblings. Any
        // other container gets it at index 0, before its existing children.
        if (view instanceof RelativeLayout) {
            ((ViewGroup) view).addView(relative);
        } else {
            // Prints the target view to standard output.
            System.out.println(view);
            ((ViewGroup) view).addView(relative, 0);
        }
    }


    /**
     * findViewWithTag returns only the first "anim" view, so each runFrontAnim call needs its own
     * removal.
     */
    public void removeFrontAnim(View view) {
        View anim = view.findViewWithTag("anim");
        ((ViewGroup) view).removeView(anim);
    }


    /**
     * getClass() is the runtime subclass, and getDeclaredFields covers only that class. Fields
     * declared in a parent need the two-argument call with the parent class.
     */
    protected void setButtonListener(View.OnClickListener buttonListener) {
        setButtonListener(getClass(), buttonListener);
    }


    protected void setButtonListener(Class<?> cls, View.OnClickListener buttonListener) {
        Class<?> c = cls;
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                // Null fields and non-View values fail the instanceof test below and are left
                // alone.
                Object obj = fields[i].get(this);
                // AdapterView does not support setOnClickListener, so it is skipped
                if (obj instanceof View && !(obj instanceof AdapterView)) {
                    ((View) obj).setOnClickListener(buttonListener);
                }
            } catch (IllegalAccessException e) {
                // A failing field is only printed; the loop goes on with the remaining fields.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过反射findViewById,去除了不需要手动补充的麻烦
     */
    protected void initViewByReflect(View view) {
        initViewByReflect(getClass(), view);
    }

    protected void initViewByReflect(Class<?> cls, View view) {

        // A null class falls back to the runtime class.
        Class<?> c = cls == null ? getClass() : cls;
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // The field name is used as the id resource name; for example, a field named btnSubmit
            // is bound to the view with id btnSubmit.
            String fileName = fields[i].getName();
            int id = IdUtils.getId(fileName, getActivity());
            // -1 is treated as no resource with that name, and the field is left unchanged.
            if (id != -1) {
                View v = view.findViewById(id);
                // An id that exists but is absent from this layout also leaves the field
                // unchanged.
                if (v != null) {
                    try {
                        fields[i].setAccessible(true);
                        // This set throws IllegalArgumentException when the field type doesn't
                        // accept the found view, for example a TextView field whose id names an
                        // ImageView.
                        fields[i].set(this, v);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Activity variant: the target group is the first child of the content frame, which is the
     * root set by setContentView. For other layouts the failure view is inserted at the given
     * index.
     */
    public void loadNetFail(Activity activity, int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tordarex_net_null, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout g = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup group = (ViewGroup) g.getChildAt(0);
        View lastChildView = group.getChildAt(position);
        v.setLayoutParams(lp);
        // In a RelativeLayout the failure view is laid out below the child at position - 1 and
        // appended at the end. Position must therefore be at least 1. The duplicate check then
        // looks at the last child.
        if (group instanceof RelativeLayout) {
            lastChildView = group.getChildAt(group.getChildCount() - 1);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp1.addRule(RelativeLayout.BELOW, group.getChildAt(position - 1).getId());
            v.setLayoutParams(lp1);
            position = group.getChildCount();
        }
        // A failure view that is already there is not added a second time, so repeated failures
        // leave a single view.
        if (lastChildView != null && lastChildView.getTag() != null && lastChildView.getTag().toString().equals("faileView")) {
            System.out.println("view has add return");
        } else {
            // A tap calls netFailReflush, the retry hook that subclasses override.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netFailReflush();
                }
            });
            v.setTag("faileView");
            group.addView(v, position);
        }
    }

    /**
     * Same as the Activity variant, but it works on a group the caller supplies.
     */
    public void loadNetFail(ViewGroup group, int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tordarex_net_null, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View lastChildView = group.getChildAt(position);
        v.setLayoutParams(lp);
        if (group instanceof RelativeLayout) {
            lastChildView = group.getChildAt(group.getChildCount() - 1);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp1.addRule(RelativeLayout.BELOW, group.getChildAt(position - 1).getId());
            v.setLayoutParams(lp1);
            position = group.getChildCount();
        }
        if (lastChildView != null && lastChildView.getTag() != null && lastChildView.getTag().toString().equals("faileView")) {
            System.out.println("view has add return");
        } else {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netFailReflush();
                }
            });
            v.setTag("faileView");
            group.addView(v, position);
        }
    }

    /**
     * Removes the child at position only if it is tagged "faileView". In the RelativeLayout case
     * the view was appended at the old child count, so that index is the one to pass here.
     */
    public void removeFaileView(Activity activity, int position) {
        FrameLayout g = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup group = (ViewGroup) g.getChildAt(0);
        View v = group.getChildAt(position);
        if (v != null) {
            String tag = (String) v.getTag();
            if (tag != null && tag.equals("faileView")) {
                group.removeViewAt(position);
            }
        }
    }

    public void removeFaileView(ViewGroup group, int position) {
        View v = group.getChildAt(position);
        if (v != null) {
            String tag = (String) v.getTag();
            if (tag != null && tag.equals("faileView")) {
                group.removeViewAt(position);
            }
        }
    }

    /**
     * Empty retry hook, called when the failure view is tapped; subclasses put their reload here.
     */
    public void netFailReflush() {

    }

    /**
     * Each emptyData overload passes its arguments to the five-argument version, with the screen
     * width and height as the default size.
     */
    public void emptyData(int position, int imgId, String hitText) {
        emptyData(position, imgId, hitText, DeviceUtils.getWidth(getActivity()), DeviceUtils.getHeight(getActivity()));
    }

    /**
     * Inserts at index 0 of the fragment root.
     */
    public void emptyData(int imgId, String hitText) {
        emptyData(0, imgId, hitText, DeviceUtils.getWidth(getActivity()), DeviceUtils.getHeight(getActivity()));
    }

    /**
     * Resolves the drawable by resource name before delegating.
     */
    public void emptyData(int position, String imgId, String hitText) {
        int iconId = IdUtils.getDrawableId(imgId, getActivity());
        emptyData(position, iconId, hitText, DeviceUtils.getWidth(getActivity()), DeviceUtils.getHeight(getActivity()));
    }

    /**
     * Passes WRAP_CONTENT as both width and height, so the placeholder sizes to its content.
     */
    public void emptyDataAutoFit(int position, String imgId, String hitText) {
        int iconId = IdUtils.getDrawableId(imgId, getActivity());
        emptyData(position, iconId, hitText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a white, centered, vertical icon-and-text placeholder into the fragment's root view at
     * position. getView() must already return a ViewGroup.
     */
    public void emptyData(int position, int imgId, String hitText, int width, int height) {
        LinearLayout linearLayout = new LinearLayout(getActivity());

        ViewGroup mView = (ViewGroup) getView();
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imv = new ImageView(getActivity());
        imv.setImageResource(imgId);
        TextView tip = new TextView(getActivity());
        tip.setText(hitText);
        tip.setTextColor(Color.parseColor("#2a2a2a"));
        // Adds 20dp above the text and 100dp below it, scaled by density.
        tip.setPadding(0, (int) (20 * DeviceUtils.getDensity(getActivity())), 0, (int) (100 * DeviceUtils.getDensity(getActivity())));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(imv);
        linearLayout.addView(tip, lp);
        // The "addView" tag is what removeEmptyView checks before removing.
        linearLayout.setTag("addView");
        // The height is reduced by 50dp; at height 1920 and density 3 this gives 1920 - 150 = 1770
        // px.
        mView.addView(linearLayout, position, new FrameLayout.LayoutParams(width, (int) (height - 50 * DeviceUtils.getDensity(getActivity()))));
    }

    /**
     * Position must be the same index that was passed to emptyData.
     */
    public void removeEmptyView(int position) {
        ViewGroup mView = (ViewGroup) getView();
        // Looks in the fragment's root, and removes the child only if it is
        // tagged "addView".
        ViewGroup group = mView;
        View v = group.getChildAt(position);
        String tag = (String) v.getTag();
        if (tag != null && tag.equals("addView")) {
            group.removeViewAt(position);
        }
    }

    /**
     * Sends the action name under the key "eName" to the URL from Config.createPoints. Both
     * callbacks are empty, so the result is ignored and nothing is retried.
     */
    public void saveAppStatistics(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("eName", action);
        String url = Config.createPoints();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(getActivity(), url, map, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(NetError error) {

            }
        });
    }
}
