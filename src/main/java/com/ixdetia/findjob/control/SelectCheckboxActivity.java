/*
 * Lets the user tick child options under one parent, which is an industry, job type or region
 * picked by the INTENT_PARENT extra, and returns the choice to the caller. onCreate reads the
 * parent id, name and maximum count, binds views in inits and starts PostCheckListAsyncTask. That
 * task fetches the children and installs the list, a position-to-checked map and the adapter. Row
 * clicks and the select-all box keep that map and mySelectedItemList in step and push the map to
 * the adapter. Submit returns the list under the extra key and result code for the parent kind and
 * finishes.
 */
package com.ixdetia.findjob.control;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.CommonActivity;
import com.ixdetia.findjob.adapter.SelectCheckboxListAdatper;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCheckboxActivity extends CommonActivity {
    ListView mSelectCheckboxLv;
    TextView mTitleBarTv;
    TextView mSelectNumTv;
    Button mBackBarBt;
    TextView mSubmitBarTv;
    String myParentRequest;
    String mySelectItemId;
    String mySelectItemName;
    /**
     * Read from INTENT_STR_ITEMNUM with a default of 0. With 0, size+1 > 0 holds on every tick
     * attempt, so every click on an unticked row shows the over-limit toast.
     */
    int mySelectItemMaxNum;
    CheckBox mAllSelectCheckboxCb;
    LinearLayout mAllSelectCheckboxLl;
    List<SelectItem> mSelectCheckboxList;// 可选数据
    SelectCheckboxListAdatper mSelectCheckboxListAdatper;// 可选数据
    /**
     * Keyed by list position from 0 to size-1. It is created only once the list loads, with every
     * position set to false, so get does not return null for a listed position after that.
     */
    private Map<Integer, Boolean> mySelectedArray;// 选择状态
    /**
     * Normally the ticked child items in the order they were ticked. After select-all it holds one
     * item for the parent instead.
     */
    List<SelectItem> mySelectedItemList;// 已经选取的
    String TAG = "86FINDJOBS_SELECTCHECKBOXACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_checkbox);
        Intent i = getIntent();
        myParentRequest = i.getExtras().getString(MyConstant.INTENT_PARENT);
        mySelectItemId = i.getExtras().getString(MyConstant.INTENT_STR_ITEMID);
        mySelectItemName = i.getExtras().getString(
                MyConstant.INTENT_STR_ITEMNAME);
        mySelectedItemList = new ArrayList<SelectItem>();
        mySelectItemMaxNum = i.getExtras()
                .getInt(MyConstant.INTENT_STR_ITEMNUM, 0);
        inits();
        PostCheckListAsyncTask PostCheckList = new PostCheckListAsyncTask();
        // The argument is not read; doInBackground picks the request from myParentRequest.
        PostCheckList.execute("");
        mSelectCheckboxLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's checkbox is read as the current state, so a checked box means this
                // click unticks the row.
                CheckBox cb = (CheckBox) view
                        .findViewById(R.id.name_item_select_checkbox_cb);
                if (cb.isChecked()) {
                    mySelectedArray.put(position, false);
                    // The same instance was added from mSelectCheckboxList, so remove finds it.
                    // After select-all the list holds the parent item instead, which then gives
                    // way to the rows still ticked.
                    if (!mySelectedItemList.remove(mSelectCheckboxList.get(position))) {
                        mySelectedItemList.clear();
                        for (int j = 0; j < mSelectCheckboxList.size(); j++) {
                            if (mySelectedArray.get(j)) {
                                mySelectedItemList.add(mSelectCheckboxList.get(j));
                            }
                        }
                    }
                } else {
                    // Example: with a maximum of 3 and 3 items already chosen, 3+1 > 3 shows the
                    // toast and leaves the row unticked.
                    if (mySelectedItemList.size() + 1 > mySelectItemMaxNum) {
                        Toast.makeText(
                                getApplication(),
                                "已经超过" + mySelectItemMaxNum + "个了",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mySelectedArray.put(position, true);
                        mySelectedItemList.add(mSelectCheckboxList
                                .get(position));
                    }
                }
                // The adapter receives the same map again and redraws, so every checkbox matches
                // it.
                mSelectCheckboxListAdatper.setSelectedState(mySelectedArray);
                mSelectCheckboxListAdatper.notifyDataSetChanged();
            }

        });
        mAllSelectCheckboxCb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Select-all ticks every row but returns one item built from the parent's
                        // own id and name instead of the child items. This bypasses the maximum.
                        // Unchecking clears both the rows and the list. Before a list has loaded
                        // there are no rows, and the box is undone.
                        if (mSelectCheckboxList == null) {
                            buttonView.setChecked(false);
                            return;
                        }
                        if (isChecked) {
                            AlltrueMySelectedArray();
                            mySelectedItemList.clear();
                            SelectItem item = new SelectItem();
                            item.setId(mySelectItemId);
                            item.setName(mySelectItemName);
                            mySelectedItemList.add(item);
                        } else {
                            clearMySelectedArray();
                            mySelectedItemList.clear();
                        }
                        mSelectCheckboxListAdatper
                                .setSelectedState(mySelectedArray);
                        mSelectCheckboxListAdatper.notifyDataSetChanged();
                    }
                });
        // Each parent kind returns the list under its own extra key and result code. Any other
        // parent value leaves the screen open with no result. The cast works because
        // mySelectedItemList is an ArrayList, which implements Serializable.
        mSubmitBarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myParentRequest
                        .equals(MyConstant.INTENT_REQUEST_INDUSTRY)) {
                    Intent i = new Intent();
                    i.putExtra(MyConstant.SELECTEDLIST_INDUSTRY,
                            (Serializable) mySelectedItemList);
                    setResult(MyConstant.RESULT_OK_INDUSTRY, i);
                    finish();
                } else if (myParentRequest
                        .equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {
                    Intent i = new Intent();
                    i.putExtra(MyConstant.SELECTEDLIST_PREFERADDR,
                            (Serializable) mySelectedItemList);
                    setResult(MyConstant.RESULT_OK_PREFERADDR, i);
                    finish();
                } else if (myParentRequest.equals(MyConstant.INTENT_REQUEST_POST)) {
                    Intent i = new Intent();
                    i.putExtra(MyConstant.SELECTEDLIST_POST,
                            (Serializable) mySelectedItemList);
                    setResult(MyConstant.RESULT_OK_POST, i);
                    finish();
                }

            }
        });
        // Finishing without setResult leaves the caller with the default canceled result.
        mBackBarBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Must run after myParentRequest is read, because that value decides whether the count hint
     * shows. For regions the hint's text is set here; industry and job type keep the text from the
     * layout.
     */
    public void inits() {
        mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
        mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
        mSubmitBarTv = (TextView) findViewById(R.id.submit_bar_bt);
        mSelectCheckboxLv = (ListView) findViewById(R.id.list_select_checkbox_lv);
        mAllSelectCheckboxCb = (CheckBox) findViewById(R.id.all_select_checkbox_cb);
        mAllSelectCheckboxLl = (LinearLayout) findViewById(R.id.all_select_checkbox_ll);
        mSelectNumTv = (TextView) findViewById(R.id.select_num_tv);
        // 为选择项目中的行业等判断使用
        // 如果是行业或者职位则显示选择数量说明
        if (myParentRequest.equals(MyConstant.INTENT_REQUEST_INDUSTRY)
                || myParentRequest.equals(MyConstant.INTENT_REQUEST_POST)) {
            mSelectNumTv.setVisibility(View.VISIBLE);
        } else if (myParentRequest
                .equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {
            mSelectNumTv.setText("最多可选择5项");
            mSelectNumTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 生成20条测试用的选项数据
     */
    public List<SelectItem> getSelectCheckboxList(String form, String parent) {
        List<SelectItem> list = new ArrayList<SelectItem>();
        for (int i = 0; i < 20; i++) {
            SelectItem item = new SelectItem();
            item.setId("00" + i);
            item.setName("父" + parent + " current" + i);
            list.add(item);
        }
        return list;
    }

    /**
     * 初始化array中的全部
     */
    public void clearMySelectedArray() {
        // This method and the next both need mSelectCheckboxList and mySelectedArray, which exist
        // only after the list has loaded.
        for (int i = 0; i < mSelectCheckboxList.size(); i++) {
            mySelectedArray.put(i, false);
        }
    }

    public void AlltrueMySelectedArray() {
        for (int i = 0; i < mSelectCheckboxList.size(); i++) {
            mySelectedArray.put(i, true);
        }
    }

    /**
     * doInBackground makes the post for the parent kind; onPostExecute parses the reply and
     * installs the list, map and adapter.
     */
    public class PostCheckListAsyncTask extends CommonAsyncTask {

        public PostCheckListAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            // Each parent kind sends its own func name and id field, all to URL_OptionData. Any
            // other kind leaves data empty, and onPostExecute then does nothing.
            if (myParentRequest.equals(MyConstant.INTENT_REQUEST_INDUSTRY)) {// 如果是选择行业

                String[] n = {"func", "IndustryCategoryID"};
                String[] v = {"getindustrycategoryone", mySelectItemId};
                data = MyOperation.doCommonPost(getApplicationContext(),
                        MyConstant.URL_OptionData,
                        CommonUtil.ArrayToParams(n, v));
            } else if (myParentRequest.equals(MyConstant.INTENT_REQUEST_POST)) {// 如果是选择职位数据

                String[] n = {"func", "JobTypeID"};
                String[] v = {"getjobtypetwo", mySelectItemId};
                data = MyOperation.doCommonPost(getApplicationContext(),
                        MyConstant.URL_OptionData,
                        CommonUtil.ArrayToParams(n, v));
            } else if (myParentRequest
                    .equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {// 如果是选择意向区域

                String[] n = {"func", "RegionID"};
                String[] v = {"getdistrict", mySelectItemId};
                data = MyOperation.doCommonPost(getApplicationContext(),
                        MyConstant.URL_OptionData,
                        CommonUtil.ArrayToParams(n, v));
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply leaves the list unloaded, so the select-all box keeps undoing itself
            // and rows stay absent.
            if (!result.equals("")) {
                Log.e("out", result);
                JSONObject jobj;
                JSONArray province;
                try {
                    jobj = new JSONObject(result);
                    province = jobj.getJSONArray("val");
                    List<SelectItem> list = new ArrayList<SelectItem>();
                    // Each entry in val is read with the id and name field names for the parent
                    // kind. A missing field throws JSONException, and the catch then drops the
                    // whole list.
                    for (int i = 0; i < province.length(); i++) {
                        JSONObject jopro = (JSONObject) province.get(i);
                        SelectItem selectItem = new SelectItem();
                        if (myParentRequest
                                .equals(MyConstant.INTENT_REQUEST_INDUSTRY)) {// 如果是行业
                            selectItem.setId(jopro.getString("industryid"));
                            selectItem.setName(jopro.getString("industryname"));
                            list.add(selectItem);
                        } else if (myParentRequest
                                .equals(MyConstant.INTENT_REQUEST_POST)) {// 如果是职位
                            selectItem.setId(jopro.getString("jobid"));
                            selectItem.setName(jopro.getString("jobname"));
                            list.add(selectItem);
                        } else if (myParentRequest
                                .equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {// 如果是地区
                            selectItem.setId(jopro.getString("regionid"));
                            selectItem.setName(jopro.getString("regionname"));
                            list.add(selectItem);
                        }
                    }
                    // The map is created only now, sized to the loaded list with every position
                    // false, and is shared with the adapter.
                    mSelectCheckboxList = list;
                    mySelectedArray = new HashMap<Integer, Boolean>();
                    clearMySelectedArray();
                    mSelectCheckboxListAdatper = new SelectCheckboxListAdatper(
                            getApplicationContext(), mSelectCheckboxList);
                    mSelectCheckboxListAdatper
                            .setSelectedState(mySelectedArray);
                    mSelectCheckboxLv.setAdapter(mSelectCheckboxListAdatper);
                    // Select-all is hidden for industry and region, so only the job-type list lets
                    // the user choose the whole parent.
                    if (myParentRequest
                            .equals(MyConstant.INTENT_REQUEST_INDUSTRY)
                            || myParentRequest
                            .equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {
                        mAllSelectCheckboxLl.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

}
