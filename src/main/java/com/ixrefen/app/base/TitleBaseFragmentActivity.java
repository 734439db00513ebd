/*
 * Base activity for screens with a custom title bar: subclasses pass the inflated bar view to
 * initActionBar, which looks up its widgets and then lets init show or hide each one. init treats
 * each positive int as a drawable resource for the matching button and hides the button otherwise,
 * sets the title text, and wires the left button, right text and second right button to the three
 * abstract click methods. The other setters here use the looked-up views, so initActionBar must
 * run first.
 */
package com.ixrefen.app.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrefen.R;

/**
 * 自定义标题虚拟父类
 *
 */
public abstract class TitleBaseFragmentActivity extends BaseActivity {
    //右边空间4之后的，空间4根据图标选择显示
    ImageButton btn_actionbar_r4 = null;
    public ImageButton btn_actionbar_l = null;
    public TextView tv_actionbar_title = null;
    public TextView tv_actionbar_r1 = null;
    public LinearLayout ll_right_area;
    public RelativeLayout title_father_rl;
    // 默认无太多操作，如果有个文本操作，用imagbtn，需要单独控制
    public ImageButton btn_actionbar_r2 = null;
    public ImageButton btn_actionbar_r3 = null;

    /**
     * r4 is passed as -1, so this form always hides the fourth right button.
     */
    public void initActionBar(View actionbarLayout, String actionbarTitle, int leftButtonFlag, int right1TextFlag, int right2ButtonFlag) {
        btn_actionbar_l = actionbarLayout.findViewById(R.id.btn_actionbar_l);
        tv_actionbar_title = actionbarLayout.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_r1 = actionbarLayout.findViewById(R.id.tv_actionbar_r1);
        btn_actionbar_r2 = actionbarLayout.findViewById(R.id.btn_actionbar_r2);
        btn_actionbar_r3 = actionbarLayout.findViewById(R.id.btn_actionbar_r3);
        ll_right_area = actionbarLayout.findViewById(R.id.ll_right_area);
        title_father_rl = actionbarLayout.findViewById(R.id.title_father_rl);
        btn_actionbar_r4 = actionbarLayout.findViewById(R.id.btn_actionbar_r4);
        init(actionbarTitle, leftButtonFlag, -1, right1TextFlag, right2ButtonFlag);
    }

    /**
     * The int parameter named btn_actionbar_r4 is the icon resource and hides the field of the
     * same name, hence this. on the field lookup.
     */
    public void initActionBar(View actionbarLayout, String actionbarTitle, int leftButtonFlag, int btn_actionbar_r4, int right1TextFlag, int right2ButtonFlag) {
        btn_actionbar_l = actionbarLayout.findViewById(R.id.btn_actionbar_l);
        tv_actionbar_title = actionbarLayout.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_r1 = actionbarLayout.findViewById(R.id.tv_actionbar_r1);
        btn_actionbar_r2 = actionbarLayout.findViewById(R.id.btn_actionbar_r2);
        ll_right_area = actionbarLayout.findViewById(R.id.ll_right_area);
        title_father_rl = actionbarLayout.findViewById(R.id.title_father_rl);
        this.btn_actionbar_r4 = actionbarLayout.findViewById(R.id.btn_actionbar_r4);
        init(actionbarTitle, leftButtonFlag, btn_actionbar_r4, right1TextFlag, right2ButtonFlag);
    }

    public void init(String actionbarTitle, int leftButtonFlag, int r4Icon, int right1TextFlag, int right2ButtonFlag) {
        // Positive values are drawable ids; e.g. 0 or -1 hides the left button.
        if (leftButtonFlag > 0) {
            btn_actionbar_l.setVisibility(View.VISIBLE);
            btn_actionbar_l.setImageResource(leftButtonFlag);
        } else {
            btn_actionbar_l.setVisibility(View.GONE);
        }
        // right1TextFlag only switches visibility; the text itself is set through
        // setR1TvTitleText.
        if (right1TextFlag > 0) {
            tv_actionbar_r1.setVisibility(View.VISIBLE);
        } else {
            tv_actionbar_r1.setVisibility(View.GONE);
        }
        if (right2ButtonFlag > 0) {
            btn_actionbar_r2.setVisibility(View.VISIBLE);
            btn_actionbar_r2.setImageResource(right2ButtonFlag);
        } else {
            btn_actionbar_r2.setVisibility(View.GONE);
        }
        // Only the left button, right text and second right button get listeners below; r4 gets
        // icon and visibility only.
        if (r4Icon > 0) {
            btn_actionbar_r4.setVisibility(View.VISIBLE);
            btn_actionbar_r4.setImageResource(r4Icon);
        } else {
            btn_actionbar_r4.setVisibility(View.GONE);
        }
        tv_actionbar_title.setText(actionbarTitle);
        btn_actionbar_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onLeftButtonClick();
            }
        });
        tv_actionbar_r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onRight1TextClick();
            }
        });
        btn_actionbar_r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRight2ButtonClick();
            }
        });
    }

    public void setR1TvTitleText(String actionbarTitle) {
        tv_actionbar_r1.setText(actionbarTitle);
    }

    public abstract void onLeftButtonClick();

    public abstract void onRight1TextClick();

    public abstract void onRight2ButtonClick();

    /**
     * Default no-op hook; init attaches no listener that calls it.
     */
    public void onRight3ButtonClick() {
    }

	/**
	 * A String argument resolves to this overload rather than Activity.setTitle(CharSequence), so
	 * it updates the custom bar's title, not the window title.
	 */
	public void setTitle(String actionbarTitle) {
		tv_actionbar_title.setText(actionbarTitle);
	}
}
