/*
 * Supplies rows for a list of language names, with one row per array entry. The position serves as
 * the item id.
 */
package mtp.peltevan.com.overseas_page.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

public class LanguageAdapter extends BaseAdapter {

    private Activity mActivity;
    private String[] mLanguageList;

    public LanguageAdapter(Activity activity, String[] list) {
        mActivity = activity;
        mLanguageList = list;
    }

    @Override
    public int getCount() {
        return mLanguageList.length;
    }

    @Override
    public Object getItem(int position) {
        return mLanguageList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_language row and scales it with AutoUtils. The row's text
        // is set to the entry at position. convertView is not used.
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(ResUtil.getLayout("item_language"), null);
        AutoUtils.setSize(mActivity, false, 1334, 750);
        AutoUtils.auto(view);
        TextView languageText = (TextView) view.findViewById(ResUtil.getId("tv_language"));
        languageText.setText(mLanguageList[position]);
        return view;
    }
}
