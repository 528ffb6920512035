/*
 * Sets up a search title bar already present in an Activity's layout: a back arrow, a
 * SearchEditText, an add-or-filter icon and a text button. Each is found by id on every initHeader
 * call, so the Activity's content view must be set first. The shorter overloads supply a null hint
 * and no text button, then forward to the six-argument form. The seven-argument form repeats the
 * same steps and can also set a custom button title. One View.OnClickListener serves both the icon
 * and the text button.
 */
package com.beldetor.library.helper.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.SearchEditText;
import com.beldetor.library.util.Utils;

public class ActivitySearchHeaderHelper {
    private Activity activity;

    public ActivitySearchHeaderHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Forwards a null hint, so the search field gets the fixed default hint unless
     * Utils.stringIsValid accepts null.
     */
    public void initHeader(boolean hasBack, boolean hasAddOrFilter, SearchEditText.OnSearchClickListener listener, View.OnClickListener addOrFilterClickListener) {
        initHeader(hasBack, hasAddOrFilter, null, listener, addOrFilterClickListener, false);
    }

    public void initHeader(boolean hasBack, boolean hasAddOrFilter, String hint, SearchEditText.OnSearchClickListener searchClickListener, View.OnClickListener addOrFilterClickListener) {
        initHeader(hasBack, hasAddOrFilter, hint, searchClickListener, addOrFilterClickListener, false);
    }

    /**
     * hasBack, hasAddOrFilter and hasBtn each choose between VISIBLE and GONE for their view, so a
     * repeated call can show or hide views set up by an earlier one.
     */
    public void initHeader(boolean hasBack, boolean hasAddOrFilter, String hint, SearchEditText.OnSearchClickListener searchClickListener, View.OnClickListener addOrFilterClickListener, boolean hasBtn) {
        ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
        SearchEditText etSeach = (SearchEditText) activity.findViewById(R.id.etSeach);
        ImageView ivAdd = (ImageView) activity.findViewById(R.id.ivAdd);
        TextView tvBtn = (TextView) activity.findViewById(R.id.tvBtn);
        if (!hasBack) {
            ivTitleBack.setVisibility(View.GONE);
        } else {
            ivTitleBack.setVisibility(View.VISIBLE);
        }
        // The back listener is attached even when the arrow is hidden; a tap calls the Activity's
        // onBackPressed.
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.onBackPressed();
            }
        });

        // A hint that fails Utils.stringIsValid is replaced by the fixed default hint.
        if (Utils.stringIsValid(hint)) {
            etSeach.setHint(hint);
        } else {
            etSeach.setHint("姓名/品牌");
        }
        etSeach.setOnSearchClickListener(searchClickListener);

        // Registers a listener with an empty body, so a tap on the search field's right image does
        // nothing here.
        etSeach.setOnRightImgClickListener(new SearchEditText.OnRightImgClickListener() {
            @Override
            public void onRightImgClick(View v) {
            }
        });

        if (!hasAddOrFilter) {
            ivAdd.setVisibility(View.GONE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            // Called with 2000 on the icon before its click listener is attached.
            Utils.preventFastDoubleClick(ivAdd, 2000);
            // With a null listener, the icon keeps whatever listener an earlier call gave it.
            if (addOrFilterClickListener != null) {
                ivAdd.setOnClickListener(addOrFilterClickListener);
            }
        }

        if (hasBtn) {
            tvBtn.setVisibility(View.VISIBLE);
            // Unlike the icon, the button is given the listener even when it is null.
            tvBtn.setOnClickListener(addOrFilterClickListener);
        } else {
            tvBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the six-argument form, except ivAdd gets no Utils.preventFastDoubleClick call. A valid
     * btnTitle replaces the button text; otherwise the layout text stays.
     */
    public void initHeader(boolean hasBack, boolean hasAddOrFilter, String hint, SearchEditText.OnSearchClickListener searchClickListener, View.OnClickListener addOrFilterClickListener, boolean hasBtn, String btnTitle) {
        ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
        SearchEditText etSeach = (SearchEditText) activity.findViewById(R.id.etSeach);
        ImageView ivAdd = (ImageView) activity.findViewById(R.id.ivAdd);
        TextView tvBtn = (TextView) activity.findViewById(R.id.tvBtn);
        if (!hasBack) {
            ivTitleBack.setVisibility(View.GONE);
        } else {
            ivTitleBack.setVisibility(View.VISIBLE);
        }
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.onBackPressed();
            }
        });

        if (Utils.stringIsValid(hint)) {
            etSeach.setHint(hint);
        } else {
            etSeach.setHint("姓名/品牌");
        }
        etSeach.setOnSearchClickListener(searchClickListener);

        etSeach.setOnRightImgClickListener(new SearchEditText.OnRightImgClickListener() {
            @Override
            public void onRightImgClick(View v) {
            }
        });

        if (!hasAddOrFilter) {
            ivAdd.setVisibility(View.GONE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            if (addOrFilterClickListener != null) {
                ivAdd.setOnClickListener(addOrFilterClickListener);
            }
        }

        if (hasBtn) {
            // A title that fails Utils.stringIsValid leaves the button's current text as it is.
            if (Utils.stringIsValid(btnTitle)) {
                tvBtn.setText(btnTitle);
            }
            tvBtn.setVisibility(View.VISIBLE);
            tvBtn.setOnClickListener(addOrFilterClickListener);
        } else {
            tvBtn.setVisibility(View.GONE);
        }
    }
}
