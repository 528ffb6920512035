/*
 * Concrete binding for the device-list layout, which has no variables or expressions. Its
 * constructor locates every id-bearing view once and hands them to the abstract parent. Its
 * rebinding methods only track a dirty flag. The static table sViewsWithIds gives each view id a
 * slot from 1 to 37. mapBindings walks the inflated tree into a 38-slot array whose slot 0 is the
 * root RelativeLayout, and the private constructor casts the slots into the parent's parameter
 * order. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the
 * object's monitor: invalidating marks it dirty and schedules a rebind, and executeBindings clears
 * it.
 */
package com.beldetor.detection.ycjc.detection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.beldetor.detection.ycjc.detection.R;

public class YcjcActivityDeviceListBindingImpl extends YcjcActivityDeviceListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are listed, so mapBindings resolves only views found directly by id.
        sIncludes = null;
        // Slot numbers follow the order the views appear in the layout, not the parent's field
        // order. Slot 0 is left for the untagged root. For example, layoutHeaderBox gets slot 1
        // and is passed as the parent's fourth argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutHeaderBox, 1);
        sViewsWithIds.put(R.id.layoutAction, 2);
        sViewsWithIds.put(R.id.tvBlueToothStatus, 3);
        sViewsWithIds.put(R.id.tvVideoTutorial, 4);
        sViewsWithIds.put(R.id.tvImitate, 5);
        sViewsWithIds.put(R.id.recyclerTopPartDefect, 6);
        sViewsWithIds.put(R.id.ivPartTemplate, 7);
        sViewsWithIds.put(R.id.cheding, 8);
        sViewsWithIds.put(R.id.qianjicanggai, 9);
        sViewsWithIds.put(R.id.xinglixianggai, 10);
        // The layout id you_a_zhu is written with underscores, while the matching constructor
        // argument is youAZhu. Slot 11 is what links the two.
        sViewsWithIds.put(R.id.you_a_zhu, 11);
        sViewsWithIds.put(R.id.you_b_zhu, 12);
        sViewsWithIds.put(R.id.you_c_zhu, 13);
        sViewsWithIds.put(R.id.you_d_zhu, 14);
        sViewsWithIds.put(R.id.youdibianliang, 15);
        sViewsWithIds.put(R.id.youhoumen, 16);
        sViewsWithIds.put(R.id.youhouyiziban, 17);
        sViewsWithIds.put(R.id.youqianmen, 18);
        sViewsWithIds.put(R.id.youqianyiziban, 19);
        sViewsWithIds.put(R.id.zuo_a_zhu, 20);
        sViewsWithIds.put(R.id.zuo_b_zhu, 21);
        sViewsWithIds.put(R.id.zuo_c_zhu, 22);
        sViewsWithIds.put(R.id.zuo_d_zhu, 23);
        sViewsWithIds.put(R.id.zuodibianliang, 24);
        sViewsWithIds.put(R.id.zuohoumen, 25);
        sViewsWithIds.put(R.id.zuohouyiziban, 26);
        sViewsWithIds.put(R.id.zuoqianmen, 27);
        sViewsWithIds.put(R.id.zuoqianyiziban, 28);
        sViewsWithIds.put(R.id.pointImg, 29);
        sViewsWithIds.put(R.id.tvCurrentPart, 30);
        sViewsWithIds.put(R.id.tvClearAll, 31);
        sViewsWithIds.put(R.id.tvCurrentCaiZhi, 32);
        sViewsWithIds.put(R.id.tvCurrentHouDu, 33);
        sViewsWithIds.put(R.id.tvClearPart, 34);
        sViewsWithIds.put(R.id.recyclerPartRecordTop, 35);
        sViewsWithIds.put(R.id.recyclerPartDefect, 36);
        // 37 is the highest slot. Together with slot 0 it gives the 38 passed to mapBindings, so
        // adding an id here means raising that count as well.
        sViewsWithIds.put(R.id.recyclerPart, 37);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with all 64 bits set, so hasPendingBindings reports true before the first
     * executeBindings runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public YcjcActivityDeviceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 38 must cover slot 0 plus every slot in sViewsWithIds. A slot past the
        // end would fail when mapBindings fills it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private YcjcActivityDeviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable local fields, which matches onFieldChange always returning
        // false. Each cast picks the slot that sViewsWithIds assigned. For example, bindings[8]
        // holds the view with id R.id.cheding and is passed first, into the cheding field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            );
        // Slot 0 is the layout root and has no id entry. It is kept so that its tag can be cleared
        // here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so a later bind on the same root returns this
        // object instead of mapping the views again.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind. That rebind only clears the
        // flag, since no expressions exist.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single bit, replacing the all-ones starting value. Either value is
                // nonzero, so both count as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is due. The flag is read under the same monitor that
            // invalidateAll and executeBindings use to write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variable id without storing anything, because this layout
        // declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, as no observable fields were registered (the 0 passed to
        // the parent constructor).
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind. Afterwards hasPendingBindings reports false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
