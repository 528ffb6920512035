/*
 * Drives back and close behavior for a WebView page hosted in an Activity. The constructors look
 * up the title bar, back icon and close icon by resource name. init wires the back icon to goBack
 * and the close icon to finishing the activity, and setBackViewShowOrHide shows the close icon
 * only when there is history to return to. goBack steps back past history entries whose URL equals
 * the current page's, and finishes the activity when no earlier distinct page exists. init and
 * setBackViewShowOrHide do nothing unless the title bar is present and visible.
 */
package com.beldetor.library.web.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.beldetor.library.web.utils.Utils;

/**
 * 处理webview返回键逻辑类<br>
 */

public class WebViewBackHelp {
    public WebView wv;
    public View backView;//左上角返回按钮图标
    public View closeView;//露出的关闭按钮图标
    public Activity context;//承载该webview的页面
    private String tag = "WebViewBackHelp";

    /**
     * Title bar container; when null or not visible, init and setBackViewShowOrHide return without
     * touching the buttons.
     */
    public View layoutTitle;

    /**
     * 构造方法
     * @param wv  传入显示网页的WebView
     * @param context 承载该webview的页面
     */
    public WebViewBackHelp(Activity context, WebView wv){
        // Searches the activity's whole content by resource name, so before setContentView all
        // three lookups find nothing; a view missing from the layout leaves its field null, which
        // init checks.
        this.wv=wv;
        this.context=context;
        this.backView=context.findViewById(context.getResources().getIdentifier("ivTitleBack", "id", context.getPackageName()));
        this.closeView=context.findViewById(context.getResources().getIdentifier("ivClose", "id", context.getPackageName()));
        this.layoutTitle = context.findViewById(context.getResources().getIdentifier("layoutTitle", "id", context.getPackageName()));
    }
    /**
     * This constructor looks up the title bar and its buttons inside the given content view.
     */
    public WebViewBackHelp(Activity context, View content, WebView wv){
        this.wv=wv;
        this.context=context;
        // Searching only within content lets the title bar be found in a view tree other than the
        // activity's own content.
        this.backView=content.findViewById(context.getResources().getIdentifier("ivTitleBack", "id", context.getPackageName()));
        this.closeView=content.findViewById(context.getResources().getIdentifier("ivClose", "id", context.getPackageName()));
        this.layoutTitle = content.findViewById(context.getResources().getIdentifier("layoutTitle", "id", context.getPackageName()));
    }

    public View getBackView() {
        return backView;
    }
    public void setBackView(View backView) {
        this.backView = backView;
    }
    public View getCloseView() {
        return closeView;
    }
    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }
    public void init(){
        // Listeners are attached only when the title bar is shown, so with a hidden title bar the
        // buttons do nothing.
        if(layoutTitle == null || layoutTitle.getVisibility()!=View.VISIBLE)
            return;
        if(backView==null){
            Log.i(tag, "传入返回按钮为空");
        }else
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads wv at click time, so a WebView set on the field later is the one
                    // stepped back.
                    goBack(WebViewBackHelp.this.wv);
                }
            });
        if(closeView==null){
            Log.i(tag, "传入关闭按钮为空");
        }else{
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    context.finish();
                }
            });
        }
    }

    public void setBackViewShowOrHide(){
        if(layoutTitle == null || layoutTitle.getVisibility()!=View.VISIBLE)
            return;
        if(wv==null || closeView==null)
            return;
        // Example: history [A, B] with B current gives index 1, so the close icon appears; on the
        // first page, index 0, it is hidden. Only closeView is toggled here.
        WebBackForwardList history =wv.copyBackForwardList();
        int currentIndex=history.getCurrentIndex();
        if(currentIndex>0){
            closeView.setVisibility(View.VISIBLE);
        }else{
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键逻辑处理.
     * 用于在类似系统的返回键处，进行页面后退
     * @return  返回值说明
     *          	true：WebView不能后退，已关闭当前页面
     *          	false：WebView已后退，或传入的WebView为空
     */
    public boolean goBack(){
        return goBack(wv);
    }

    public boolean goBack(WebView mWebView){
        if(mWebView==null){
            Log.i(tag, "传入的WebView为空");
            return false;
        }
        try {

            // With no back history the page is closed and true is returned, so a caller treats the
            // press as handled.
            if(!mWebView.canGoBack()){
                context.finish();
                return true;//本身不能后退，所以由返回的逻辑进行处理
            }
            WebBackForwardList history =mWebView.copyBackForwardList();
            int currentIndex=history.getCurrentIndex();
            if(currentIndex<=0){
                context.finish();
                return true;//本身不能后退，所以由返回的逻辑进行处理
            }

            // The current entry's URL goes through Uri.parse so it compares in the same form as
            // the parsed history URLs below.
            Uri uri = Uri.parse(history.getItemAtIndex(history.getCurrentIndex()).getUrl());
            int goBackIndex=-1;
            try{
                int sum=history.getCurrentIndex()-1;
                // Walks backward from the entry before the current one and stops at the first URL
                // that differs from the current one, skipping duplicates. Example: history [A, B,
                // B] at index 2 skips index 1 (B) and stops at 0 (A), so goBackIndex is 0.
                for (int i = sum; i >=0; i--) {
                    String goBackPreUrl=Uri.parse( history.getItemAtIndex(i).getUrl()).toString();
                    if (Utils.toString(goBackPreUrl).equals(Utils.toString(uri.toString()))) {
                        continue;
                    } else {
                        goBackIndex=i;
                        break;
                    }
                }
            }catch(Exception e){
            }

            // Every earlier entry matched the current URL, or the scan threw, so there is no
            // distinct page to return to and the page is closed.
            if(goBackIndex<0){
                context.finish();
                return true;//本身不能后退，所以由返回的逻辑进行处理
            }

            // Relative step: in the example above 0 - 2 = -2, jumping straight over the duplicate
            // entry.
            mWebView.goBackOrForward(goBackIndex-currentIndex);
        } catch (Exception e) {
        }
        // Reached after stepping back, or after an exception in the block above, which is
        // swallowed.
        return false;
    }


}
