/*
 * Fills in a shared title bar inside an Activity's layout: back icon, title text, and either a
 * right text button or right-side image buttons. The initHeader overloads all end in the
 * seven-argument version, with the private overload supplying the instance's repeat-click setting;
 * initHeaderPic has its own path for image buttons. Two instance flags, set by constructor or
 * setters, shape behaviour: needAskingCancelling is read when the back icon is tapped, and
 * isBanRightViewRepeatClick is read while a header is built, so it must be set before the init
 * call.
 */
package com.beldetor.library.helper.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.Utils;

public class ActivityHeaderHelper {
    private Activity activity;

    public ActivityHeaderHelper(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Lets callers choose at construction whether the default back handler asks for confirmation.
     */
    public ActivityHeaderHelper(Activity activity, boolean needAskingCancelling) {
        this.activity = activity;
        this.needAskingCancelling = needAskingCancelling;
    }

    //取消时是否需要询问弹窗
    private boolean needAskingCancelling = false;

    public boolean isNeedAskingCancelling() {
        return needAskingCancelling;
    }

    public void setNeedAskingCancelling(boolean needAskingCancelling) {
        this.needAskingCancelling = needAskingCancelling;
    }

    //是否屏蔽右上角多次点击
    private boolean isBanRightViewRepeatClick = true;

    public boolean isBanRightViewRepeatClick() {
        return isBanRightViewRepeatClick;
    }

    public void setBanRightViewRepeatClick(boolean banRightViewRepeatClick) {
        isBanRightViewRepeatClick = banRightViewRepeatClick;
    }

    /**
     * 初始化
     * @param title 顶部标题
     * @param showBack 是否需要显示回退图标
     * @param needRightButton 是否需要显示右边按钮
     * @param rightButtonName 右边按钮显示内容
     * @param backClickListener 回退点击处理
     */
    private void initHeader(final String title, boolean showBack, boolean needRightButton, String rightButtonName, View.OnClickListener rightClickListener, View.OnClickListener backClickListener) {
        // This overload passes the instance setting for repeat-click blocking.
        initHeader(title, showBack, needRightButton, rightButtonName, isBanRightViewRepeatClick, rightClickListener, backClickListener);
    }

    /**
     * 初始化
     * @param title 顶部标题
     * @param showBack 是否需要显示回退图标
     * @param needRightButton 是否需要显示右边按钮
     * @param rightButtonName 右边按钮显示内容
     * @param isBanRightViewRepeatClick 是否屏蔽右边按钮多次点击
     * @param backClickListener 回退点击处理
     */
    public void initHeader(final String title, boolean showBack, boolean needRightButton,
                           final String rightButtonName, boolean isBanRightViewRepeatClick, View.OnClickListener rightClickListener, View.OnClickListener backClickListener) {
        ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
        if (!showBack) {
            ivTitleBack.setVisibility(View.GONE);
        } else {
            ivTitleBack .setVisibility(View.VISIBLE);
        }
        
        // The default handler reads needAskingCancelling at click time, so changing it after the
        // header is built still takes effect. With it set, the dialog text embeds the title, e.g.
        // title "Order" gives "\n是否取消Order\n", and only the OK choice goes back; the cancel choice
        // does nothing.
        if(backClickListener == null ){
            ivTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(needAskingCancelling) {
                        Utils.fullAlert(activity, "\n是否取消" + title + "\n", new Utils.AlertFullCallback() {
                            @Override
                            public void cancelAlert() {

                            }

                            @Override
                            public void okAlert() {
                                activity.onBackPressed();
                            }
                        });
                    }else
                        activity.onBackPressed();
                }
            });
        }else {
            // A supplied back listener replaces the default entirely, so the confirmation flag is
            // not consulted.
            ivTitleBack.setOnClickListener(backClickListener);
        }
        TextView title_TextView = (TextView) activity.findViewById(R.id.tvTitle);
        title_TextView.setText(title);

        TextView btnSend =  (TextView)activity.findViewById(R.id.tvTitleRight);
        // Layouts without tvTitleRight are tolerated here: the right button is skipped when the
        // view is absent or not wanted.
        if(!needRightButton || btnSend == null){
            if(btnSend != null )
                btnSend.setVisibility(View.GONE);
        }else {
            btnSend.setVisibility(View.VISIBLE);
            // An empty name clears any text left in the view; other values, including null, are
            // passed to setText as given.
            if(!"".equals(rightButtonName)){
                btnSend.setText(rightButtonName);
            }else {
                btnSend.setText("");
            }

            // Without a right listener the button is shown but keeps whatever click handler it
            // already had.
            if (rightClickListener != null) {
                // The check reads the argument; overloads without it pass the instance setting.
                if(isBanRightViewRepeatClick) {
                    Utils.preventFastDoubleClick(btnSend);
                }
                btnSend.setOnClickListener(rightClickListener);
            }
        }
    }
    /**
     * This and the next three overloads force needRightButton to true; those without a
     * backClickListener pass null, which installs the default back handler.
     */
    public void initHeader(final String title, boolean showBack, final String rightButtonName, View.OnClickListener rightClickListener, View.OnClickListener backClickListener) {
        this.initHeader(title,showBack,true,rightButtonName,rightClickListener,backClickListener);
    }
    public void initHeader(final String title, boolean showBack, final String rightButtonName, boolean isBanRightViewRepeatClick, View.OnClickListener rightClickListener, View.OnClickListener backClickListener) {
        this.initHeader(title,showBack,true,rightButtonName,isBanRightViewRepeatClick,rightClickListener,backClickListener);
    }
    public void initHeader(final String title, boolean showBack, final String rightButtonName, View.OnClickListener rightClickListener) {
        this.initHeader(title,showBack,true,rightButtonName,rightClickListener,null);
    }

    public void initHeader(final String title, boolean showBack, final String rightButtonName, boolean isBanRightViewRepeatClick, View.OnClickListener rightClickListener) {
        this.initHeader(title,showBack,true,rightButtonName,isBanRightViewRepeatClick,rightClickListener,null);
    }

    /**
     * Title-only form: the right button is hidden and the default back handler is installed.
     */
    public void initHeader(final String title, boolean showBack) {
        this.initHeader(title,showBack,false,null,null,null);
    }

    /**
     * 初始化
     * @param title 顶部标题
     * @param showBack 是否需要显示回退图标
     * @param backClickListener 回退点击处理
     */
    public void initHeader(final String title, boolean showBack, View.OnClickListener backClickListener) {
        // Hides the right button; the repeat-click flag passed here has no effect because no right
        // listener is given.
        this.initHeader(title,showBack,false,null,isBanRightViewRepeatClick, null,backClickListener);
    }

    /**
     * 初始化（左右都是图片）
     * @param title
     * @param showBack
     * @param rightPicLeft
     * @param rightPic
     * @param leftClickListener
     * @param rightClickListener
     */
    public void initHeaderPic(final String title, boolean showBack,boolean rightPicLeft,boolean rightPic, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        // Passes 0 and -1 as icon ids; neither is above zero, so both image views keep the icons
        // set in the layout. No back listener is given, so a visible back icon finishes the
        // activity.
        this.initHeaderPic(title,showBack,rightPicLeft,0,rightPic,-1,null,leftClickListener,rightClickListener);
    }

    /**
     * 初始化（左右都是图片）
     * @param title
     * @param showBack
     * @param rightPicLeft
     * @param rightPicLeftIcon
     * @param rightPic
     * @param rightPicIcon
     * @param backClickListener
     * @param leftClickListener
     * @param rightClickListener
     */
    public void initHeaderPic(final String title, boolean showBack,boolean rightPicLeft, int rightPicLeftIcon,boolean rightPic, int rightPicIcon,View.OnClickListener backClickListener, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
        if (!showBack) {
            ivTitleBack.setVisibility(View.GONE);
        } else {
            ivTitleBack .setVisibility(View.VISIBLE);
            // Unlike initHeader, the default back action here calls finish() rather than
            // onBackPressed() and asks no confirmation; any listener is only installed when the
            // icon is shown.
            if(backClickListener == null)
                backClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                };
            ivTitleBack.setOnClickListener(backClickListener);
        }
        TextView title_TextView = (TextView) activity.findViewById(R.id.tvTitle);
        title_TextView.setText(title);

        TextView btnSend =  (TextView)activity.findViewById(R.id.tvTitleRight);
        // The text button is always hidden in picture mode, leaving the right side to the image
        // views.
        btnSend.setVisibility(View.GONE);
        ImageView leftView = (ImageView) activity.findViewById(R.id.ivLeft);
        ImageView rightView =  (ImageView) activity.findViewById(R.id.ivAdd);
        if(rightPicLeft){
            leftView.setVisibility(View.VISIBLE);
            // A positive resource id replaces the layout's drawable; the background is cleared
            // first so only the new icon shows.
            if(rightPicLeftIcon > 0){
                leftView.setBackgroundResource(0);
                leftView.setImageResource(rightPicLeftIcon);
            }
            // The listener is set even when null, which clears any earlier handler on this view.
            leftView.setOnClickListener(leftClickListener);
        }

        // Image views are only ever made visible here, never hidden, so a view already visible
        // from the layout or an earlier call stays visible when its flag is false.
        if(rightPic){
            rightView.setVisibility(View.VISIBLE);
            if(rightPicIcon > 0){
                rightView.setBackgroundResource(0);
                rightView.setImageResource(rightPicIcon);
            }

            if(rightClickListener != null) {
                // Reads the instance flag, since no picture overload takes it as a parameter.
                if(isBanRightViewRepeatClick())
                    Utils.preventFastDoubleClick(rightView);
                rightView.setOnClickListener(rightClickListener);
            }
        }
    }

    /**
     * Shows at most the right-most image: the left image flag is false and no back listener is
     * given.
     */
    public void initHeaderPic(final String title, boolean showBack,boolean rightPic, View.OnClickListener rightClickListener) {
        this.initHeaderPic(title,showBack,false,rightPic,null,rightClickListener);
    }
}
