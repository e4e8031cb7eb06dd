/*
 * Hosts three child tabs, DeliveryFragment, FavoriteFragment and DownloadFragment, in a
 * FragmentTabHost and opens the tab whose index was passed to the constructor. The tab host and
 * its indicator views are built in onCreateView. setTabIndex switches tabs later and needs that
 * view to exist already.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;

public class JobManageFragment extends Fragment {
	
	String TAG = "86FINDJOBS_JOBMANAGEFRAGMENT";
	View RootView = null;
	int TabIndex = 0;
	FragmentTabHost mTabHost = null;


	View deliveryIndicator;
	View favoriteIndicator;
	View downloadIndicator;
	
	/**
	 * The three View fields are still null when this array is built, so it holds nulls until
	 * initIndicators fills its slots. The fields themselves stay null.
	 */
	View mIndicators[] = { deliveryIndicator, favoriteIndicator, downloadIndicator };
	/**
	 * Each text is both a tab's label and its tag, paired with the indicator at the same index.
	 */
	String mIndicatorTexts[] = { "应聘记录", "收藏记录","被下载记录"};
	
	/**
	 * Index of the tab to open first: 0 delivery, 1 favorite, 2 download, in the order the tabs
	 * are added.
	 */
	public JobManageFragment(int i) {
		TabIndex = i;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	public void onPause() {
		Log.e(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RootView = inflater.inflate(R.layout.fragment_jobmanage, null);
		 mTabHost = (FragmentTabHost) RootView.findViewById(R.id.jobmanage_tabhost);
		 // Child fragments are placed in jobmanage_content through the child fragment manager, so
		 // they belong to this fragment rather than to the activity.
		 mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.jobmanage_content);

		// Must run before addTab, which needs real indicator views in mIndicators.
		initIndicators();
		mTabHost.addTab(mTabHost.newTabSpec(mIndicatorTexts[0]).setIndicator(
				this.mIndicators[0]), DeliveryFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(mIndicatorTexts[1]).setIndicator(
				this.mIndicators[1]), FavoriteFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(mIndicatorTexts[2]).setIndicator(
				this.mIndicators[2]), DownloadFragment.class, null);

		// Applied only after all three tabs exist, because setCurrentTab chooses among tabs
		// already added.
		mTabHost.setCurrentTab(this.TabIndex);
		
		return RootView;
	}
	
	/**
	 * Needs onCreateView to have run; before that, mTabHost is null.
	 */
	public void setTabIndex(int i) {
		mTabHost.setCurrentTab(i);
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	public void initIndicators() {
		for (int i = 0; i < this.mIndicators.length; i++) {
			this.mIndicators[i] = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_tabhost, null);
			TextView t = (TextView) this.mIndicators[i]
					.findViewById(R.id.item_tabhost_bt);
			t.setText(this.mIndicatorTexts[i]);
		}
	}

}
