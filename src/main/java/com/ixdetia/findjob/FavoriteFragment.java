/*
 * Shows the user's saved job favourites in a list loaded page by page from the personal-centre
 * endpoint, 15 per page. A long press on a row opens a bottom popup to apply for that job or
 * delete the entry. onCreateView builds the list, adapter and listeners once and reuses the
 * inflated root on later calls. onStart reloads page 0 when the list is empty or the app-wide
 * favourite flag is "1", and pulling the footer loads the next page. GetFavListAsynTask parses
 * each page, derives a state code per item and replaces or appends to the list behind the adapter,
 * while the long-click handler stores the pressed item for the apply and delete listeners.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetia.findjob.adapter.FavoriteListAdapter;
import com.ixdetia.findjob.bean.FavoriteListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.PullToRefreshView;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener {

    String TAG = "86FINDJOBS_FAVORITEFRAGMENT";
    TextView mTitleBarTv_D;
    View RootView = null;
    ListView mCoutFavoriteListLv;
    PullToRefreshView mPullToRefreshFavoriteListPtrf;
    List<FavoriteListItem> myFavoriteList;
    FavoriteListAdapter myFavoriteListAdapter;
    PopupWindow mPopwindowLongclickMenuPw;
    Button mApplyFavoriteOptsBt, mDelFavoriteOptsBt;
    /**
     * Row index highlighted through the adapter; -1 means none, and the popup's dismiss listener
     * resets the adapter to -1.
     */
    int mSelectedPosition = -1;
    /**
     * Item from the last long press; it starts as a blank item rather than null, and the apply and
     * delete listeners read it when their buttons are tapped.
     */
    FavoriteListItem selectFavoriteListItem = new FavoriteListItem();
    /**
     * Zero-based page last requested; the footer load increments it before requesting, and a
     * failed load rolls it back.
     */
    int pageindex = 0;
    /**
     * Number of days before an offer's end time from which a released offer gets state "2" instead
     * of "1".
     */
    int offerendflag = 5;
    /**
     * Row given the gray background by a long press; the dismiss listener turns it white again and
     * clears this field.
     */
    View selectedView = null;

    TextView noresult_TV;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated only once and kept for as long as the fragment instance lives, so
        // scroll position and loaded items survive view recreation.
        if (RootView == null) {
            RootView = inflater.inflate(R.layout.fragment_jobmanage_favorite,
                    null);
        }
        // A view can have only one parent, so the kept root is detached from the old container
        // before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) RootView.getParent();

        if (parent != null) {
            parent.removeView(RootView);
        }
        // List, adapter and listeners are set up only on the first call; later calls find
        // myFavoriteList already set and reuse everything.
        if (myFavoriteList == null) {
            //绑定收藏列表
            mCoutFavoriteListLv = (ListView) RootView.findViewById(R.id.cont_favoritelist_lv);
            mPullToRefreshFavoriteListPtrf = (PullToRefreshView) RootView.findViewById(R.id.pulltorefresh_favoritelist_ptrv);
            myFavoriteList = new ArrayList<FavoriteListItem>();

            // The adapter is built over myFavoriteList; the rest of the class changes that list in
            // place and then calls notifyDataSetChanged.
            myFavoriteListAdapter = new FavoriteListAdapter(getActivity(), myFavoriteList);
            mCoutFavoriteListLv.setAdapter(myFavoriteListAdapter);
            pageindex = 0;
            mCoutFavoriteListLv
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                            selectedView = view;
                            selectedView.setBackgroundResource(R.color.grayChild);
                            // The pressed item is stored before the menu opens, so the apply and
                            // delete buttons act on this row.
                            selectFavoriteListItem = myFavoriteList.get(position);
                            if (mPopwindowLongclickMenuPw == null) {
                                initPopwindowLongClickMenu();
                                mSelectedPosition = parent.getPositionForView(view);
                                myFavoriteListAdapter.setSelectedPosition(mSelectedPosition);
                                myFavoriteListAdapter.notifyDataSetChanged();
                            }
                            // A long press while the menu is showing closes it and clears the
                            // highlight; otherwise the menu opens and the pressed row's position
                            // is marked in the adapter.
                            if (mPopwindowLongclickMenuPw.isShowing()) {
                                mPopwindowLongclickMenuPw.dismiss();
                                mSelectedPosition = -1;
                                myFavoriteListAdapter.setSelectedPosition(mSelectedPosition);
                                myFavoriteListAdapter.notifyDataSetChanged();
                            } else {
                                showPopwindowLongClickMenu();
                                mSelectedPosition = parent.getPositionForView(view);
                                myFavoriteListAdapter.setSelectedPosition(mSelectedPosition);
                                myFavoriteListAdapter.notifyDataSetChanged();
                            }

                            return true;
                        }
                    });

            mCoutFavoriteListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // A tap opens PostActivity with the tapped item's post id and the search-full
                    // post type.
                    int tmppos = parent.getPositionForView(view);
                    Intent i = new Intent();
                    i.putExtra("PostID", myFavoriteList
                            .get(tmppos).getPostid());
                    i.putExtra("PostType", MyConstant.LOCAL_HISTORY_SEARCHFULL);
                    i.setClass(getActivity(), PostActivity.class);
                    getActivity().startActivity(i);
                    myFavoriteListAdapter.notifyDataSetChanged();
                }
            });
            mPullToRefreshFavoriteListPtrf.setOnFooterRefreshListener(this);
        }
        // The title bar belongs to the host activity, so its text (收藏记录, favourite records) is set
        // again each time this view is created.
        mTitleBarTv_D = (TextView) getActivity().findViewById(R.id.title_bar_tv);
        mTitleBarTv_D.setText("收藏记录");
        // A new popup is built on every view creation, replacing any earlier instance together
        // with its buttons and listeners.
        initPopwindowLongClickMenu();
        noresult_TV = (TextView) RootView.findViewById(R.id.nofavoritesresult_TV);
        return RootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when nothing is loaded yet or the app-wide favourite flag reads "1";
        // RefreshFavorite sets the flag back to "0", so a later start with items loaded skips the
        // reload.
        if (myFavoriteList.size() == 0 || MyApplication.getInstance().getFavFlag().equals("1")) {
            Log.e("favflag", MyApplication.getInstance().getFavFlag());
            RefreshFavorite();
        }
    }

    /**
     * 上拉加载更多
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second the next page is requested and the footer animation is ended at once,
        // without waiting for the reply. Example: from page 2 it requests "3"; if that reply is
        // empty or fails to parse, the task sets pageindex back to 2 so the next pull retries page
        // 3.
        mPullToRefreshFavoriteListPtrf.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageindex++;
                GetFavListAsynTask myGetFavListAsynTaskb = new GetFavListAsynTask();
                myGetFavListAsynTaskb.execute(Integer.toString(pageindex));
                mPullToRefreshFavoriteListPtrf.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Inflates the two-button menu into a popup as wide as the screen and as tall as its content.
     * The background drawable with focusable and outside-touchable set lets a touch outside the
     * popup or the Back key close it, which runs the dismiss listener.
     */
    public void initPopwindowLongClickMenu() {
        LayoutInflater layoutInflaterPopMenu = (LayoutInflater) getActivity()
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflaterPopMenu.inflate(
                R.layout.popwindow_longclick_menu, null);
        mApplyFavoriteOptsBt = (Button) popView
                .findViewById(R.id.apply_longclick_menu_bt);
        mDelFavoriteOptsBt = (Button) popView
                .findViewById(R.id.del_longclick_menu_bt);
        mApplyFavoriteOptsBt.setVisibility(View.VISIBLE);
        mDelFavoriteOptsBt.setVisibility(View.VISIBLE);
        mPopwindowLongclickMenuPw = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopwindowLongclickMenuPw.setBackgroundDrawable(new BitmapDrawable());
        mPopwindowLongclickMenuPw.setFocusable(true);
        mPopwindowLongclickMenuPw.setOutsideTouchable(true);

        mPopwindowLongclickMenuPw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal by a button or an outside touch clears both the gray row background
                // and the adapter's highlighted position.
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.color.white);
                    selectedView = null;
                }
                myFavoriteListAdapter.setSelectedPosition(-1);
                myFavoriteListAdapter.notifyDataSetChanged();
            }
        });
        mApplyFavoriteOptsBt.setOnClickListener(new myApplyOnclickListener());
        mDelFavoriteOptsBt.setOnClickListener(new myDelOnClickListener());
    }

    public void showPopwindowLongClickMenu() {
        // Anchored to the activity's content root at the bottom centre, so the menu appears in the
        // same place whichever row was pressed.
        mPopwindowLongclickMenuPw.showAtLocation((View) getActivity().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows msg in a dialog with a single 确定 (OK) button; skipped when the fragment has no
     * activity, since a task reply can arrive after it is detached.
     */
    private void ShowAlert(String msg) {
        if (getActivity() != null) {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(msg).setPositiveButton("确定", null);
            errorDialog.create().show();
        }
    }

    /**
     * Clears the favourite flag and requests page 0. pageindex is reset right after execute;
     * onPostExecute runs later on the same main thread, so it sees 0 and replaces the list.
     */
    public void RefreshFavorite() {
        MyApplication.getInstance().setFavFlag("0");
        GetFavListAsynTask myGetFavListAsynTask = new GetFavListAsynTask();
        myGetFavListAsynTask.execute("0");
        pageindex = 0;
    }

    private class GetFavListAsynTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // Posts func=getfavoritelist with the requested page index and a fixed page size of
            // 15.
            String[] nStrings = {"func", "pageindex", "pagesize"};
            String[] vStrings = {"getfavoritelist", params[0],
                    "15"};

            return MyOperation.doCommonPost(getActivity(),
                    MyConstant.URL_PersonalCenter,
                    CommonUtil.ArrayToParams(nStrings, vStrings));
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply counts as a failed load: a footer page is rolled back and the list is
            // left as it was.
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("val");
                    List<FavoriteListItem> list = new ArrayList<FavoriteListItem>();
                    // The no-result text is hidden only once the "val" array has parsed, and shown
                    // when page 0 comes back empty.
                    noresult_TV.setVisibility(jsonArray.length() == 0 && pageindex == 0 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FavoriteListItem item = new FavoriteListItem();
                        JSONObject oneJsonObject = jsonArray
                                .getJSONObject(i);
                        item.setCompanyname(oneJsonObject.getString("companyname"));
                        // An empty areanamelist leaves the item's area unset.
                        if (!oneJsonObject.getString("areanamelist").equals("")) {
                            item.setPostarea(oneJsonObject.getString("areanamelist"));
                        }
                        item.setPostid(oneJsonObject.getString("offerid"));
                        item.setPostname(oneJsonObject.getString("title"));

                        // Released offers whose end time is still ahead get "1", or "2" once
                        // within offerendflag days of it; past or unreleased offers get "3".
                        // Example with 5 days: an end 3 days ahead gives a cutoff 2 days ago, now
                        // is after it, so "2"; an end 10 days ahead gives a cutoff 5 days ahead,
                        // so "1".
                        if (oneJsonObject.getString("releasestatus").equals("1")) {
                            String offerendtimeString = oneJsonObject.getString("offerendtime");
                            // An end time that fails to parse is swallowed here; the item keeps no
                            // state but is still added to the page.
                            try {
                                Date myoldtimeDate = CommonUtil.StringToDate(offerendtimeString);
                                Date nowDate = new Date(
                                        System.currentTimeMillis());
                                Calendar calendar = Calendar.getInstance();
                                if (nowDate.getTime() - myoldtimeDate.getTime() <= 0) {
                                    calendar.setTime(myoldtimeDate);
                                    calendar.add(Calendar.DAY_OF_MONTH, offerendflag * -1);
                                    Date mynewtimeDate = calendar.getTime();
                                    if (nowDate.getTime() - mynewtimeDate.getTime() >= 0) {
                                        item.setPoststate("2");
                                    } else {
                                        item.setPoststate("1");
                                    }
                                } else {
                                    item.setPoststate("3");
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            item.setPoststate("3");
                        }
                        item.setFavoriteid(oneJsonObject.getString("postlistid"));
                        list.add(item);
                    }
                    // The list is changed only after the whole page parsed. Page 0 replaces its
                    // content and later pages append, keeping the same list instance the adapter
                    // was built over.
                    if (pageindex == 0) {
                        myFavoriteList.clear();
                    }
                    myFavoriteList.addAll(list);
                    myFavoriteListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any parse error, such as a missing field, undoes the page increment so the
                    // next pull asks for the same page; on page 0 the no-result text is shown.
                    if (pageindex > 0) {
                        pageindex = pageindex - 1;
                    } else if (pageindex == 0) {
                        noresult_TV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (pageindex > 0) {
                    pageindex = pageindex - 1;
                }
            }
            super.onPostExecute(result);
        }

    }

    public class ApplyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // Posts func=delive with the offer id to the post-detail endpoint.
            String[] nStrings = {"func", "OfferID"};
            String[] vStrings = {"delive", params[0]};

            return MyOperation.doCommonPost(getActivity(),
                    MyConstant.URL_PostDetail,
                    CommonUtil.ArrayToParams(nStrings, vStrings));
        }

        @Override
        protected void onPostExecute(String result) {
            // Both default to "". A missing reply therefore reaches the final else branch and
            // shows an empty message; an unparseable one reports 申请失败 there.
            String status = "";
            String msg = "";
            Log.e("Apply", result);
            if (!"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("Msg");

                } catch (Exception e) {
                    if (status.equals(""))
                        msg = "申请失败";
                }
            }
            // Every outcome shows msg in a dialog; only status "1" also sets the app-wide apply
            // flag to "1".
            if (status.equals("-4")) {
                ShowAlert(msg);
            } else if (status.equals("-2")) {
                ShowAlert(msg);
            } else if (status.equals("1")) {
                MyApplication.getInstance().setApplyFlag("1");
                ShowAlert(msg);
            } else {
                ShowAlert(msg);
            }

            super.onPostExecute(result);
        }

    }

    class myApplyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Applies for the offer of the last long-pressed item and closes the menu; the result
            // comes later in the task's dialog.
            ApplyAsyncTask myaApplyAsyncTask = new ApplyAsyncTask();
            myaApplyAsyncTask.execute(selectFavoriteListItem.getPostid());
            if (mPopwindowLongclickMenuPw.isShowing()) {
                mPopwindowLongclickMenuPw.dismiss();
            }
        }

    }

    public class DeleteAsyncTask extends AsyncTask<String, Integer, String> {
        // The favourite long-pressed when 删除 was tapped.
        FavoriteListItem delItem = selectFavoriteListItem;

        @Override
        protected String doInBackground(String... params) {

            // Deletes by the favourite id, not the offer id, through the personal-centre endpoint.
            String[] nStrings = {"func", "favoriteid"};
            String[] vStrings = {"delfavorite", params[0]};

            return MyOperation.doCommonPost(getActivity(),
                    MyConstant.URL_PersonalCenter,
                    CommonUtil.ArrayToParams(nStrings, vStrings));
        }

        @Override
        protected void onPostExecute(String result) {
            String status = "";
            String msg = "";
            Log.e("del", result);
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This reply is read with a capital "Status" key; a parse error leaves status
                    // empty, which reports 删除失败 (delete failed) and leaves the list unchanged.
                    status = jsonObject.getString("Status");
                    msg = jsonObject.getString("Msg");
                } catch (Exception e) {
                }
            }
            if (status.equals("1")) {
                ShowAlert("删除成功");
                // Removes the favourite this task deleted, wherever it now is in the list.
                myFavoriteList.remove(delItem);
                myFavoriteListAdapter.notifyDataSetChanged();
            } else {
                ShowAlert("删除失败");
            }
            super.onPostExecute(result);
        }

    }

    class myDelOnClickListener implements View.OnClickListener {


        public void onClick(View v) {
            DeleteAsyncTask myDeleteAsyncTask = new DeleteAsyncTask();
            // Sends the favourite id of the last long-pressed item; the new task has already
            // captured that item, so a later long press does not change which entry it removes on
            // success.
            myDeleteAsyncTask.execute(selectFavoriteListItem.getFavoriteid());
            if (mPopwindowLongclickMenuPw.isShowing()) {
                mPopwindowLongclickMenuPw.dismiss();
            }
        }

    }

}
