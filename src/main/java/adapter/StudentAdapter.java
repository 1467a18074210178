/*
 * Shows each ParentInfo as a name line and a mobile line; the relation part falls back to 家长 when
 * none is given.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.ParentInfo;

/**
 * One row per parent of a class: "name [student + relation]" and the mobile number.
 */
public class StudentAdapter extends BaseAdapter {
    private Context context;
    private List<ParentInfo> list;

    public StudentAdapter(Context context, List<ParentInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ParentInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tordarex_item_student, parent, false);
        }
        ParentInfo info = list.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to 家长.
        String relation = TextUtils.isEmpty(info.getRelationType()) ? "家长" : info.getRelationType();
        TextView name = (TextView) convertView.findViewById(R.id.tv_student_name);
        TextView phone = (TextView) convertView.findViewById(R.id.tv_student_phone);
        // No space separates student and relation: parent A, student B and relation 妈妈 give "A
        // [B妈妈]", and with no relation the row reads "A [B家长]".
        name.setText(info.getPariarchName() + " [" + info.getStudentName() + relation + "]");
        // The mobile number is shown exactly as given, with no formatting.
        phone.setText(info.getMobile());
        return convertView;
    }
}
