/*
 * Builds a closable popup that shows one drawable resource, passed in as imgsource, as the
 * background of its image view; its close button dismisses the popup.
 */
package com.ixdetia.findjob;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.findjobsin86jobs.R;

public class HelpPopupWindow extends PopupWindow {
	
	ImageView mHelpIv;
	Button mCloseBt;

	public HelpPopupWindow(Context context,int imgsource) {
		super(context);

		View popwindow = LayoutInflater.from(context).inflate(
				R.layout.popwindow_helpimg, null);

		mHelpIv=(ImageView)popwindow.findViewById(R.id.help_popwindow_helpimg_iv);
		mCloseBt=(Button)popwindow.findViewById(R.id.close_popwindow_helpimg_bt);
		mHelpIv.setBackgroundResource(imgsource);

		mCloseBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		this.setContentView(popwindow);
		// Full width and content height. The window is focusable and outside-touchable, so a touch
		// outside it can dismiss it.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(android.R.style.Animation_Toast);
		// An empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
		// on older platform versions before outside touches dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
}
