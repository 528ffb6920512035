/*
 * Bottom-anchored dialog that lays out a list of DetailedAction items in a grid, each with a name
 * and an icon, and forwards taps to a caller-supplied item click listener. showBottomLayout builds
 * a new dialog, stores it in a static field, sizes it to full width at the screen bottom and shows
 * it. getDetailActionByPosition reads items back through that static field, so it always refers to
 * the most recently built dialog. The adapter is created in the constructor, so clear and the
 * position lookup can rely on it.
 */
package com.beldetor.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.adapter.AbstractBaseAdapter;
import com.beldetor.library.entity.DetailedAction;

import java.util.List;

public class DetailBottomActionDialog extends Dialog {

    private Context context;
    private GridView gridViewBottom;
    private View contentView;
    private List<DetailedAction> actions;
    /**
     * Replaced on each showBottomLayout call and not cleared when the dialog is dismissed.
     */
    public static DetailBottomActionDialog bottomActionDialog;
    private DetailedBottomAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Returns null when no dialog has been built yet or the position is outside the adapter's
     * range.
     */
    public static DetailedAction getDetailActionByPosition(int position) {
        if (bottomActionDialog != null) {
            return bottomActionDialog.getActionByPosition(position);
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public static void showBottomLayout(Context context, List<DetailedAction> actions, AdapterView.OnItemClickListener onItemClickListener) {
        // Each call builds a new dialog; an earlier one is not dismissed here.
        bottomActionDialog = new DetailBottomActionDialog(context, actions, onItemClickListener);
        final Window window = bottomActionDialog.getWindow();
        final WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        bottomActionDialog.show();
    }

    public DetailBottomActionDialog(Context context, List<DetailedAction> actions, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, R.style.bottom_dialog_style);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.actions = actions;
        initContainerView();
    }

    @Override
    public void dismiss() {
        try {
            // Closes only when the context is an Activity that is not finishing; exceptions are
            // swallowed. Grid item clicks do not call this, so only the caller or a tap outside
            // closes the dialog.
            if (context != null && context instanceof Activity &&
                    !((Activity) context).isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        // Empties the grid's items and redraws it.
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
    }

    private DetailedAction getActionByPosition(int position) {
        // With 4 items, positions 0 to 3 return an action, while -1 or 4 return null.
        if (adapter != null && position >= 0 && position < this.adapter.getCount()) {
            return this.adapter.getItem(position);
        }
        return null;
    }

    public void initContainerView() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.popupwindow_bottom,
                null);

        gridViewBottom = (GridView) this.contentView.findViewById(R.id.gridViewBottom);
        this.adapter = new DetailedBottomAdapter(this.context, R.layout.popupwindow_bottom_item, this.actions);
        gridViewBottom.setAdapter(this.adapter);
        // The caller's listener receives the grid position; getDetailActionByPosition turns that
        // position into the action.
        gridViewBottom.setOnItemClickListener(onItemClickListener);

        setContentView(this.contentView);
        setCanceledOnTouchOutside(true);
    }

    public class DetailedBottomAdapter extends AbstractBaseAdapter<DetailedAction> {

        public DetailedBottomAdapter(Context context, int itemLayoutResource, List<DetailedAction> listitems) {
            super(context, itemLayoutResource, listitems);
        }

        @Override
        protected void fillInView(int position, View itemLayout, DetailedAction action) {
            // 显示列表值
            TextView tvBottom = (TextView) itemLayout.findViewById(R.id.tvBottom);
            // The name and drawable id come straight from each action, so the drawable id must be
            // a valid resource.
            tvBottom.setText(action.getName());

            ImageView ivActionImage = (ImageView) itemLayout.findViewById(R.id.ivActionImage);
            ivActionImage.setImageResource(action.getDrawableId());
        }
    }

}
