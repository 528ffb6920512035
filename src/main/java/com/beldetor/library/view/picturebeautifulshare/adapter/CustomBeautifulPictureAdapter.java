/*
 * Drives a RecyclerView of share-picture entries, where each entry's item type picks one of three
 * row forms. A header shows an image decoded from a local file or an add-image prompt. A footer
 * carries car name, price, introduction, logo, QR code and an editable advertisement line.
 * Ordinary picture rows load through an AsyncImageLoader and are resized to the screen width by
 * fitToScreenWidth. Drag moves reorder only the middle entries, keeping the first and last in
 * place. User actions go to an AddImageCallback, and the advertisement text is kept in a field so
 * it survives rebinding of the footer.
 */
package com.beldetor.library.view.picturebeautifulshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.img.AsyncImageLoader;
import com.beldetor.library.img.AsyncImageLoaderFactory;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.dragrecycleview.MyItemTouchCallback;
import com.beldetor.library.view.picturebeautifulshare.entity.CustomBeautifulPicture;
import com.beldetor.library.view.picturebeautifulshare.entity.ShareInfo;
import com.beldetor.library.view.qrcode.encoding.CWEncodingHandler;
import com.beldetor.library.view.xrefreshrecylerview.recyclerview.CommonViewHolder;
import com.beldetor.library.view.xrefreshrecylerview.recyclerview.RecyclerViewCommonAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;

import java.util.Collections;
import java.util.List;

public class CustomBeautifulPictureAdapter extends RecyclerViewCommonAdapter<CustomBeautifulPicture> implements MyItemTouchCallback.ItemTouchAdapter {
    /**
     * Obtained once from AsyncImageLoaderFactory in the constructor and reused for every bind.
     */
    private AsyncImageLoader imageLoader = null;
    /**
     * Supplies all footer text, the logo URLs and the string encoded into the QR code. It is read
     * on every footer bind, so changes show on the next rebind.
     */
    private ShareInfo shareInfo;

    public void setAddImageCallback(AddImageCallback addImageCallback) {
        this.addImageCallback = addImageCallback;
    }

    //当前图片，不可删除
    private String currentPicture;

    public void setCurrentPicture(String currentPicture) {
        this.currentPicture = currentPicture;
    }

    /**
     * May stay null: every click handler checks it before calling, so taps do nothing until a
     * callback is set.
     */
    private AddImageCallback addImageCallback;

    public CustomBeautifulPictureAdapter(Context context, int layoutId, List<CustomBeautifulPicture> data, ShareInfo shareInfo) {
        super(context, layoutId, data);
        this.shareInfo = shareInfo;
        imageLoader = AsyncImageLoaderFactory.getImageLoader(context);
    }

    @Override
    public void convert(CommonViewHolder holder, final CustomBeautifulPicture s, final int positon) {

        final ImageView ivDelete = holder.getView(R.id.ivDetele);
        final View llFooter = holder.getView(R.id.llFooter);

        final ImageView ivImage = holder.getView(R.id.ivImage);
        final TextView tvAddSdcardImage = holder.getView(R.id.tvAddSdcardImage);
        final FrameLayout flImage = holder.getView(R.id.flImage);

        // The tag records which path this recycled view currently wants, so a late async result
        // for an earlier binding can be told apart and dropped.
        ivImage.setTag(s.getImagePath());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImageCallback != null) {
                    // The position is looked up with indexOf at click time rather than taken from
                    // positon, so it still matches after drag moves have reordered mDatas.
                    addImageCallback.remove(mDatas.indexOf(s));
                }
            }
        });
        imageLoader.loadDrawable(s.getImagePath(), new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // Applies the result only if a tag is present, a drawable arrived and the tag
                // still equals the URL just loaded. The BitmapDrawable cast below expects the
                // loader to yield bitmap drawables.
                if (ivImage.getTag() != null && imageDrawable != null && ivImage.getTag().equals(imageUrl)) {
                    // In edit mode the entry at position 0, which onMove also keeps fixed, is not
                    // overwritten by the async result.
                    if (positon != 0 || !s.isEdit()) {
                        ivImage.setImageDrawable(imageDrawable);
                        // Called after the drawable is set so the view's layout params follow the
                        // new bitmap's aspect ratio.
                        fitToScreenWidth(ivImage, ((BitmapDrawable) imageDrawable).getBitmap());
                    }
                }
            }
        }, null);

        switch (s.getItemType()) {
            case "header":
                ivDelete.setVisibility(View.GONE);
                llFooter.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setBackgroundResource(R.drawable.shape_dash_border);
                if (Utils.stringIsValid(s.getImagePath())) {
                    tvAddSdcardImage.setVisibility(View.GONE);
                    flImage.setVisibility(View.VISIBLE);

                    // decodeFile returns null when the path is not a decodable image file, and
                    // then the image is left as it was.
                    Bitmap bitmap = BitmapFactory.decodeFile(s.getImagePath());
                    if (bitmap != null) {
                        fitToScreenWidth(ivImage, bitmap);
                        ivImage.setImageBitmap(bitmap);
                    }
                } else {
                    flImage.setVisibility(View.GONE);
                    tvAddSdcardImage.setVisibility(View.VISIBLE);
                }
                // Both the prompt text and the image itself open the add-from-storage action, so a
                // chosen header image can be replaced by tapping it.
                tvAddSdcardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addImageCallback != null) {
                            addImageCallback.addSdcarImage();
                        }
                    }
                });
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addImageCallback != null) {
                            addImageCallback.addSdcarImage();
                        }
                    }
                });
                break;
            case "footer":
                tvAddSdcardImage.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                flImage.setVisibility(View.GONE);
                llFooter.setVisibility(View.VISIBLE);
                setFooterViewData(holder, s);
                break;
            default:
                tvAddSdcardImage.setVisibility(View.GONE);
                // The delete icon shows only in edit mode when currentPicture is set and differs
                // from this row's path. While currentPicture is null, no ordinary row shows it.
                if (s.isEdit() && currentPicture != null && !currentPicture.equals(s.getImagePath()))
                    ivDelete.setVisibility(View.VISIBLE);
                else
                    ivDelete.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.GONE);
                flImage.setVisibility(View.VISIBLE);
                // White background replaces the dashed border that a recycled header view may
                // still carry.
                ivImage.setBackgroundColor(Color.WHITE);
                // Clears the listener a header binding may have left on this recycled view, so
                // ordinary images do not open the add action.
                ivImage.setOnClickListener(null);
                break;
        }


    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //和头部及底部交换位置时返回，只处理中间数据之间的交换，确保头部和底部不发生变化
        if (fromPosition == mDatas.size() - 1 || toPosition == mDatas.size() - 1 || fromPosition == 0 || toPosition == 0)
            return;

        // Adjacent swaps move the dragged entry one step at a time, shifting the entries in
        // between by one. From 1 to 3, the code swaps (1,2) then (2,3), so the old item 1 ends at
        // 3 and old items 2 and 3 end at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }

        // One move notification matches the net effect of the whole swap chain, so the
        // RecyclerView animates a single move.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        // Removes from mDatas before notifying, so the list and the view agree on the item count
        // when the removal animates.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sizes the view to the screen width minus 20dp and keeps the bitmap's aspect ratio using
     * integer arithmetic. For example, a 1080px screen where 20dp is 60px gives width 1020, and a
     * 2000x1500 bitmap gives height 1020*1500/2000 = 765. The view's layout params must already be
     * FrameLayout.LayoutParams.
     */
    private void fitToScreenWidth(ImageView ivImage, Bitmap bitmap) {
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
        Point screen = DisplayUtil.getScreenMetrics(getContext());
        int padding = DisplayUtil.dip2px(getContext(), 20);
        int width = screen.x - padding;
        int height = width * bitmap.getHeight() / bitmap.getWidth();

        layoutParam.width = width;
        layoutParam.height = height;
        ivImage.setLayoutParams(layoutParam);
    }

    /**
     * Advertisement text typed in the footer. It lives in the adapter rather than the view, so
     * each rebind of the footer row restores it.
     */
    private String advertisement = "";

    public void setFooterViewData(CommonViewHolder holder, CustomBeautifulPicture s) {
        TextView tvCarBrand = holder.getView(R.id.tvCarBrand);
        tvCarBrand.setText(shareInfo.getCarName());

        TextView tvCarPrice = holder.getView(R.id.tvCarPrice);
        // A price of exactly "0万" is shown as "--万"; any other value is passed to setText
        // unchanged.
        if ("0万".equals(shareInfo.getCarPrice()))
            tvCarPrice.setText("--万");
        else
            tvCarPrice.setText(shareInfo.getCarPrice());

        TextView tvCarIntro = holder.getView(R.id.tvCarIntro);
        EditText etAd = holder.getView(R.id.etAd);
        // The watcher added on the previous bind is stored as a view tag keyed by the etAd id.
        // Removing it before setText stops watchers piling up on a recycled EditText.
        Object previousWatcher = etAd.getTag(R.id.etAd);
        if (previousWatcher instanceof TextWatcher)
            etAd.removeTextChangedListener((TextWatcher) previousWatcher);
        etAd.setText(advertisement);
        TextWatcher adWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                advertisement = s.toString();
            }
        };
        // Attached only after setText, so restoring the saved text does not fire this watcher.
        etAd.addTextChangedListener(adWatcher);
        etAd.setTag(R.id.etAd, adWatcher);
        tvCarIntro.setText(shareInfo.getCarIntro());
        SimpleDraweeView ivCarLogo = holder.getView(R.id.ivCarLogo);
        // Only the first logo URL is used. With an empty list the logo view keeps whatever it held
        // before.
        if (shareInfo.getLogoImageUrls().size() > 0) {
            FrescoUtils.setImg(getContext(), ivCarLogo, shareInfo.getLogoImageUrls().get(0));
        }
        SimpleDraweeView ivQrCode = holder.getView(R.id.ivQrCode);
        if (Utils.stringIsValid(shareInfo.getShareUrlImagePath())) {
            try {
                // Encodes the share URL image path into a QR bitmap at size 200. On
                // WriterException the stack trace is printed and the QR view is left as it was.
                ivQrCode.setImageBitmap(CWEncodingHandler.createQRCode(shareInfo.getShareUrlImagePath(), 200));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        final TextView tvAd = holder.getView(R.id.tvAd);
        tvAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImageCallback != null) {
                    addImageCallback.addCarImage();
                }
            }
        });
        //编辑模式下才显示添加按钮
        if (s.isEdit()) {
            tvAd.setVisibility(View.VISIBLE);
        } else {
            tvAd.setVisibility(View.GONE);
            // The spaces are set while adWatcher is attached, so advertisement itself becomes four
            // spaces.
            if (Utils.stringIsNullOrEmpty(advertisement))
                etAd.setText("    ");
        }


        //超过编辑设置为特殊文本和背景
        if (CustomBeautifulPictureAdapter.this.size() >= 8) {
            tvAd.setBackgroundColor(getContext().getResources().getColor(R.color.middle_gray));
            tvAd.setTextColor(getContext().getResources().getColor(R.color.gray));
            tvAd.setText("最多只能添加6张");
        } else {
            tvAd.setBackgroundResource(R.drawable.shape_dash_border);
            tvAd.setText("添加更多车辆图片");
            tvAd.setTextColor(getContext().getResources().getColor(R.color.share_photo_menu_text_ff0000));
        }

        //有图片时背景设置为白色，没有时为框线
        if (Utils.stringIsValid(s.getImagePath())) {
            etAd.setBackgroundColor(Color.WHITE);
        } else {
            etAd.setBackgroundResource(R.drawable.shape_dash_border);
        }
    }

    /**
     * addCarImage comes from the footer button, addSdcarImage from the header, and remove from an
     * item's delete icon with the item's current position in the list.
     */
    public interface AddImageCallback {
        void addCarImage();

        void addSdcarImage();

        /**
         * positon comes from mDatas.indexOf at click time and is -1 if the entry is no longer in
         * the list.
         */
        void remove(int positon);

    }
}
