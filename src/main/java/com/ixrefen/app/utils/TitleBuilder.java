/*
 * Fills in a title bar: a builder finds the title, left and right image and text views once, then
 * chained setters set their content and hide any text view given empty text or image view given a
 * resource id of 0 or less. Click handlers go to whichever view on a side is visible, so content
 * setters must run before listener setters. A right-side menu keeps a list of MenuItems and, on
 * each click, inflates a new popup list under the bar; picking a row starts that item's intent for
 * a result and closes the popup.
 */
package com.ixrefen.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.PopmenuAdapter;

import java.util.ArrayList;

public class TitleBuilder {

	private TextView tvTitle;
	private ImageView ivLeft;
	private TextView tvLeft;
	private ImageView ivRight;
	private TextView tvRight;
	private View viewTitle;
	private Activity activity;

	private ListView lvMenu;
	private PopmenuAdapter adapterPopmenu;
	private ArrayList<MenuItems> popMenuItems;

    /**
     * Request code used by startActivityForResult for every popup row, so the hosting activity can
     * tell menu results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_FROM_MENU = 6001;

	/**
	 * Looks the views up in the activity's content; viewTitle stays null here, so setTitleBgRes
	 * and build need the two-argument constructor.
	 */
	public TitleBuilder(Activity activity) {
		this.activity = activity;
		tvTitle = (TextView) activity.findViewById(R.id.titlebar_tv);
		ivLeft = (ImageView) activity.findViewById(R.id.titlebar_iv_left);
		ivRight = (ImageView) activity.findViewById(R.id.titlebar_iv_right);
		tvLeft = (TextView) activity.findViewById(R.id.titlebar_tv_left);
		tvRight = (TextView) activity.findViewById(R.id.titlebar_tv_right);
	}

	/**
	 * Searches only inside the rl_titlebar view found under parent, so views with the same ids
	 * elsewhere in the activity are not picked up.
	 */
	public TitleBuilder(Activity activity, View parent) {
		this.activity = activity;
		viewTitle = parent.findViewById(R.id.rl_titlebar);
		tvTitle = (TextView) viewTitle.findViewById(R.id.titlebar_tv);
		ivLeft = (ImageView) viewTitle.findViewById(R.id.titlebar_iv_left);
		ivRight = (ImageView) viewTitle.findViewById(R.id.titlebar_iv_right);
		tvLeft = (TextView) viewTitle.findViewById(R.id.titlebar_tv_left);
		tvRight = (TextView) viewTitle.findViewById(R.id.titlebar_tv_right);
	}

	/**
	 * The items are kept for the next popup, and also passed to the current adapter if a popup
	 * has already been shown. Each new popup builds a fresh adapter from the latest list.
	 */
	public TitleBuilder setMenuItems(ArrayList<MenuItems> items){
		popMenuItems = items;
		if (adapterPopmenu != null) {
			adapterPopmenu.setItems(items);
		}
		return this;
	}

	public TitleBuilder setTitleBgRes(int resid) {
		viewTitle.setBackgroundResource(resid);
		return this;
	}

	public TitleBuilder setTitleText(String text) {
		tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tvTitle.setText(text);
		return this;
	}

	public TitleBuilder setLeftImage(int resid) {
		// Ids of 0 or less hide the image, e.g. setLeftImage(0) clears the left slot so a later
		// setLeftText can receive the click listener.
		ivLeft.setVisibility(resid > 0 ? View.VISIBLE : View.GONE);
		ivLeft.setImageResource(resid);
		return this;
	}

	public TitleBuilder setLeftText(String text) {
		tvLeft.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tvLeft.setText(text);
		return this;
	}

	/**
	 * Prefers the image: if both image and text are visible only the image gets the listener, and
	 * if neither is visible the listener is dropped.
	 */
	public TitleBuilder setLeftOnClickListener(OnClickListener listener) {
		if (ivLeft.getVisibility() == View.VISIBLE) {
			ivLeft.setOnClickListener(listener);
		} else if (tvLeft.getVisibility() == View.VISIBLE) {
			tvLeft.setOnClickListener(listener);
		}
		return this;
	}

	public TitleBuilder setRightImage(int resid) {
		ivRight.setVisibility(resid > 0 ? View.VISIBLE : View.GONE);
		ivRight.setImageResource(resid);
		return this;
	}
	
	public TitleBuilder setRightText(String text) {
		tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tvRight.setText(text);
		return this;
	}

	public TitleBuilder setRightOnClickListener(OnClickListener listener) {
		if (ivRight.getVisibility() == View.VISIBLE) {
			ivRight.setOnClickListener(listener);
		} else if (tvRight.getVisibility() == View.VISIBLE) {
			tvRight.setOnClickListener(listener);
		}
		return this;
	}

    /**
     * The click handlers read the popMenuItems field at click time, not the argument, so a later
     * setMenuItems changes what the next popup lists; like setRightOnClickListener, it binds only
     * to the visible right view.
     */
    public TitleBuilder setRightMenuClickListener(final ArrayList<MenuItems> menuItems) {
        popMenuItems = menuItems;
        if (ivRight.getVisibility() == View.VISIBLE) {
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopwindow(popMenuItems);
                }
            });
        } else if (tvRight.getVisibility() == View.VISIBLE) {
            tvRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopwindow(popMenuItems);
                }
            });
        }
		return this;
	}

    private void showPopwindow(final ArrayList<MenuItems> menuItems){
        // A new view, adapter and PopupWindow are built on every call, replacing lvMenu and
        // adapterPopmenu, so setMenuItems only reaches the most recently shown popup.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewMain = layoutInflater.inflate(R.layout.include_popmenu, null);
        lvMenu = (ListView) viewMain.findViewById(R.id.lv_pop_content1);
        adapterPopmenu = new PopmenuAdapter(activity);
        adapterPopmenu.setItems(menuItems);
        lvMenu.setAdapter(adapterPopmenu);
        // Width is a fixed 400 pixels; height wraps the list rows.
        final PopupWindow window = new PopupWindow(viewMain, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list captured when the popup opened, so row positions match what is
                // on screen even if the field is replaced meanwhile.
                activity.startActivityForResult(menuItems.get(position).getIntent(), REQUEST_CODE_FROM_MENU);
                window.dismiss();
            }
        });
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xff2d2d2d));
        window.setAnimationStyle(R.style.Popwindow_anim_style);
        popWindowShow(window);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                System.out.println("popWindow消失");

            }
        });

	}

	public View build() {
		return viewTitle;
	}

    /**
     * Anchors to the activity's rl_titlebar view at top-right, shifted down by the bar's height so
     * the popup sits just below it; before layout that height is 0 and the popup overlaps the bar.
     */
    public void popWindowShow(PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT > 171) {
            popupWindow.showAtLocation((View) activity.findViewById(R.id.rl_titlebar), Gravity.RIGHT | Gravity.TOP, 0, activity.findViewById(R.id.rl_titlebar).getHeight());
        } else {
            popupWindow.showAtLocation((View) activity.findViewById(R.id.rl_titlebar), Gravity.RIGHT | Gravity.TOP, 0, activity.findViewById(R.id.rl_titlebar).getHeight());
        }

    }

}
