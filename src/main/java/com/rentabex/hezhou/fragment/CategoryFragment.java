/*
 * Shows every product category in an expandable list that is fetched once from the server. The
 * first onCreateView builds the page and calls initData, which shows the loading view and sends a
 * GET request. On success it parses resultList into CategoryBean items, sets each open flag to
 * "1", and calls initView to bind a fresh adapter and reveal the list. The group click handler
 * keeps each item's flag in step with the list's expansion, and onResume applies any tab switch
 * queued in MyApplication.
 */
package com.rentabex.hezhou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.adapter.CategoryNewAdapter;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.CategoryBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.fragment.base.FragmentBase;
import com.rentabex.hezhou.framework.expandListviewWithAnimation.AnimatedExpandableListView;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.google.gson.reflect.TypeToken;
import com.mingle.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CategoryFragment extends FragmentBase {


    private View view;
    private View decorView;

    @ViewInject(R.id.line)
    private ImageView line;

    @ViewInject(R.id.loadView)
    private LoadingView loadView;

    @ViewInject(R.id.expandableListView)
    private AnimatedExpandableListView expandableListView;
    private CategoryNewAdapter adapter;
    /**
     * Each successful response replaces this list with a new object, so anything that still holds
     * the old list, such as an earlier adapter, keeps the stale data.
     */
    private List<CategoryBean> list = new ArrayList<CategoryBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and then reused, so coming back to this fragment neither
        // rebuilds the page nor repeats the request.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            appendMainBody(this, R.layout.activity_expendlist_default);
            appendTopBody(R.layout.activity_top_text);
            setTopBarTitle("全部分类");
            initData();
        }
        return view;
    }


    private void initView() {
        // A new adapter is built on each call because initData assigns a new list object; an old
        // adapter would still point at the earlier list.
        adapter = new CategoryNewAdapter(getActivity(), list);
        expandableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dismissProgressDialog();
        loadView.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.VISIBLE);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // The listener runs before the list toggles the group, so isGroupExpanded reports
                // the state before the click. A group that is open and about to close gets "1",
                // and a closed one about to open gets "2", which matches the "1" every group
                // starts with.
                if (expandableListView.isGroupExpanded(i)) {
                    list.get(i).setIsopen("1");
                } else {
                    list.get(i).setIsopen("2");
                }
                // Returning false lets the list carry out its own expand or collapse; returning
                // true would block it.
                return false;
            }
        });
        // The top bar's left button does not close the fragment; it asks the host to show tab 0,
        // so the host must be a MainActivity or the cast fails.
        ImageButton back = (ImageButton) view.findViewById(R.id.top_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).switchTab(0);
            }
        });

    }


    //GET请求获取全部分类数据
    public void initData() {
        // The list stays hidden while the request runs; on a failed return code these settings
        // stay as they are, so the loading view remains on screen.
        loadView.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);

        final RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.MAIN_CATEGORY_DATA);
        MXUtils.httpGet(requestParams, new CommonCallbackImp("查询分类数据", requestParams) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr superResult = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                // Only return code "0" counts as success; any other code just shows the server's
                // message.
                if ("0".equals(superResult.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Type beanType = new TypeToken<List<CategoryBean>>() {
                        }.getType();
                        list = GsonUtils.jsonToList(jsonObject.getString("resultList"), beanType);
                        int size = list.size();
                        // The size check keeps the log line from reading the first item's child
                        // list when the response is empty.
                        Log.i("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLIZESE="+size+"--"+(size > 0 ? list.get(0).getChild_list().size() : 0));
                        for (int i = 0; i<list.size();i++){
                            list.get(i).setIsopen("1");
                        }
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMsg(superResult.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryFragment");
        // A mainIndex other than -1 is a pending tab switch; it is applied once and reset to -1 so
        // the next resume does nothing.
        if (MyApplication.getInstance().getMainIndex() != -1) {
            MyApplication.getInstance().getMain().switchTab(MyApplication.getInstance().getMainIndex());
            MyApplication.getInstance().setMainIndex(-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategoryFragment");
    }

}
