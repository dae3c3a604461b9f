/*
 * Lists the selectable languages and applies the chosen one through
 * MTCommonInterface.changeLanguage. The list position is used as an index into a parallel array of
 * locale tags. The back icon returns to the previous page of MTPUsercenterRootActivity.
 */
package mtp.peltevan.com.overseas_page.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;
import mtp.peltevan.com.overseas_page.view.adapter.LanguageAdapter;

public class LanguageSettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private ImageView mNavBack;
    private ListView mSelectLanguage;
    /**
     * Display names in list order; the first comes from resources and the rest are fixed. This
     * array must keep the same length and order as mLocales, which onItemClick indexes by row
     * position.
     */
    private String[] mLanguages = {ResUtil.getStringToString("default_language"),"简体中文","繁體中文","日本語","한국어","English"};
    private String[] mLocales = {"LANGUAGE_DEFAULT","zh-cn","zh-hk","ja-jp","ko-kr","en-us"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResUtil.getLayout("fragment_language_settings"),container,false);
        AutoUtils.setSize(getActivity(),false,1334,750);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNavBack = (ImageView) view.findViewById(ResUtil.getId("nav_back"));
        mNavBack.setOnClickListener(this);
        mSelectLanguage = (ListView) view.findViewById(ResUtil.getId("list_view"));
        mSelectLanguage.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        // The adapter receives only the display names; the locale tags stay in this fragment.
        mSelectLanguage.setAdapter(new LanguageAdapter(getActivity(),mLanguages));
    }

    @Override
    public void onClick(View view) {
        if(view == mNavBack){
            ((MTPUsercenterRootActivity)getActivity()).backPrePage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        // Position i picks the tag at the same index: tapping row 3, 日本語, passes ja-jp, and row 0
        // passes LANGUAGE_DEFAULT.
        MTCommonInterface.getInstance().changeLanguage(getActivity(),mLocales[i]);
    }
}
