/*
 * Builds the company posts tab as its own inner tab host with full-time and part-time list tabs.
 * The inner host uses the child fragment manager, so its fragments are owned by this fragment
 * rather than by the activity. The view and its tabs are rebuilt on each onCreateView.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

public class CompanyPostsFragment extends Fragment
{
	String TAG = "86FINDJOBS_COMPANYPOSTSFRAGMENT";
	View mRootView;
	FragmentTabHost mTabhost = null;
	View FulltimeCompanyPostsIndicator, ParttimeCompanyPostsIndicator;
	View[] mIndicators = { FulltimeCompanyPostsIndicator,
			ParttimeCompanyPostsIndicator };
	String[] mIndicatorTexts = { "全职", "兼职" };
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_post_companyposts, null);
		
		mTabhost = (FragmentTabHost) mRootView
				.findViewById(R.id.companyposts_tabhost);
		// The child fragment manager is needed because the tab fragments sit inside another
		// fragment.
		mTabhost.setup(getActivity(),
				getChildFragmentManager(), R.id.companyposts_content);
		initIndicators();
		mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[0]).setIndicator(
				mIndicators[0]), CompanyPostsFulltimeListFragment.class, null);
		mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[1]).setIndicator(
				mIndicators[1]), CompanyPostsParttimeListFragment.class, null);
		return mRootView;
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	private void initIndicators()
	{
		for (int i = 0; i < mIndicators.length; i++)
		{
			// Fresh indicator views are inflated each time, since the root view and host are new
			// on every call.
			mIndicators[i] = LayoutInflater.from(
					getActivity()).inflate(
					R.layout.item_tabhost_childtabhost, null);
			TextView label = (TextView) mIndicators[i]
					.findViewById(R.id.item_tabhost_childtabhost_tv);
			if (i == 0)
			{
				// Only the first label gets a fixed size of 85 by 25 dp, converted to pixels for
				// the screen, and is pushed to the right.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						CommonUtil.DensityUtil.dp2px(
								getActivity(), 85.0F), CommonUtil.DensityUtil.dp2px(
								getActivity(), 25.0F));
				lp.gravity = Gravity.RIGHT;
				label.setLayoutParams(lp);
			}
			label.setText(mIndicatorTexts[i]);
		}
	}
}
