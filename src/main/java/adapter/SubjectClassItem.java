/*
 * Lists subjects by name with one selected position, which starts at 0 and is set by callers
 * through setSelectPosition, which also refreshes the list. In class mode the selected row gets a
 * white background, the others get a light grey one, and the text's right padding is removed.
 * Otherwise no background is set, and the top and bottom padding both become the original top
 * padding minus 8. The TextView is made non-clickable and non-focusable. Each call inflates a new
 * row view.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import model.LibrarySubjects;

import utils.IdUtils;

public class SubjectClassItem extends BaseAdapter {

    private Context context;
    private List<LibrarySubjects> data;
    private boolean isClass = true;

    public SubjectClassItem(Context context, List<LibrarySubjects> data) {
        this.context = context;
        this.data = data;

    }

    public SubjectClassItem(Context context, List<LibrarySubjects> data, boolean isClass) {
        this.context = context;
        this.data = data;
        this.isClass = isClass;
    }

    private int selectPosition = 0;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(IdUtils.getLayoutId("tordarex_subject_item", context), null);
        String name = data.get(position).getName();
        TextView tv = (TextView) view.findViewById(IdUtils.getId("name", context));
        tv.setText(name);
        // Together the two branches cover every row in class mode. In non-class mode neither runs,
        // and the layout's own background stays.
        if (selectPosition == position && isClass) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (selectPosition != position && isClass) {
            view.setBackgroundColor(Color.parseColor("#f2f2f4"));
        }
        if (isClass) {
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), 0, tv.getPaddingBottom());
        } else {
            // Both values come from getPaddingTop, so the bottom padding ends up equal to the new
            // top padding; a top padding of 20 gives 12 and 12, in pixels.
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop() - 8, 0, tv.getPaddingTop() - 8);
        }
        // With the text neither clickable nor focusable, taps and focus go to the row itself.
        tv.setClickable(false);
        tv.setFocusable(false);
        return view;
    }
}
