/*
 * Shows a share's image URLs in a grid so the user can check photos, then returns the checked URLs
 * to the caller. onCreate wires the title buttons first and then builds one SharePhotosInfo for
 * each URL that passes Utils.stringIsValid. Each item is flagged when its URL matches the image
 * path of a CustomBeautifulPicture from the intent. The adapter (max size 6, plus the current
 * picture) fills the grid and reports the selected count into the title. The right title button
 * puts the checked URLs into the result, and the back button finishes with none.
 */
package com.beldetor.library.view.picturebeautifulshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.picturebeautifulshare.adapter.ShareVehiclePhotosAdapter;
import com.beldetor.library.view.picturebeautifulshare.entity.CustomBeautifulPicture;
import com.beldetor.library.view.picturebeautifulshare.entity.ShareInfo;
import com.beldetor.library.view.picturebeautifulshare.entity.SharePhotosInfo;

import java.util.ArrayList;
import java.util.List;

public class CWSelectPhotosActivity extends Activity implements View.OnClickListener{
    private GridView gridView;
    private TextView tvTitle;
    private List<SharePhotosInfo> sharePhotosInfos = new ArrayList<SharePhotosInfo>();
    private ShareVehiclePhotosAdapter shareVehiclePhotosAdapter;
    private ShareInfo shareInfo;
    private List<CustomBeautifulPicture> customBeautifulPictures = null;
    private String currentPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);

        // initView must run first, because initData sets the adapter on gridView and its callback
        // writes to tvTitle.
        initView();
        initData();
    }

    private void initView() {
        this.findViewById(R.id.tvTitleRight).setOnClickListener(this);
        this.findViewById(R.id.ivTitleBack).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // This extra is optional. Without it, customBeautifulPictures stays null and isExist
        // returns false for every URL.
        if(getIntent().hasExtra("CustomBeautifulPicture")){
            customBeautifulPictures = (List<CustomBeautifulPicture>) getIntent().getSerializableExtra("CustomBeautifulPicture");
        }
        
        // Without a ShareInfo extra, sharePhotosInfos stays empty and the grid shows nothing.
        if (getIntent().hasExtra("ShareInfo")) {
            shareInfo = (ShareInfo) getIntent().getSerializableExtra("ShareInfo");

            boolean isExitst=false;
            for (int i = 0; i < shareInfo.getShareImageUrls().size(); i++) {
                if(Utils.stringIsValid(shareInfo.getShareImageUrls().get(i)))
                {
                	isExitst=isExist(shareInfo.getShareImageUrls().get(i));
                  	sharePhotosInfos.add(new SharePhotosInfo(isExitst, shareInfo.getShareImageUrls().get(i), 1));
                }
            }
        }
        if(getIntent().hasExtra("currentPicture"))
        {
        	// When the extra is missing, currentPicture stays null and is passed to the adapter as
        	// null.
        	currentPicture=getIntent().getStringExtra("currentPicture");
        }
        
        shareVehiclePhotosAdapter = new ShareVehiclePhotosAdapter(this, R.layout.item_share_vehicle_photo, sharePhotosInfos);
        shareVehiclePhotosAdapter.setMaxSize(6);
        shareVehiclePhotosAdapter.setCurrentPicture( currentPicture);
        shareVehiclePhotosAdapter.setSelectCallback(new ShareVehiclePhotosAdapter.SelectCallback(){
			@Override
			public void selectTotalCount(int selectCount, int selectAllCount) {
                // Only selectCount is shown; selectAllCount is ignored here.
                tvTitle.setText("已选择"+selectCount+"张图片");
			}
		});
        gridView.setAdapter(shareVehiclePhotosAdapter);
    }

    private boolean isExist(String imageUrl) {
        // A null list, meaning the intent had no CustomBeautifulPicture extra, matches no URL.
        if (customBeautifulPictures == null) {
            return false;
        }
        boolean isExtst = false;

        // The loop does not stop at a match. The result is true if any picture's image path equals
        // the URL under case-sensitive String.equals.
        for (int i = 0; i < customBeautifulPictures.size(); i++) {
            if (imageUrl.equals(customBeautifulPictures.get(i).getImagePath())) {
                isExtst = true;
            }

        }
        return isExtst;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTitleRight) {
            // Collects the URL of each item whose checked flag is set, in adapter order.
            List<String> checkedimageUrls = new ArrayList<String>();
                for (int i = 0; i < shareVehiclePhotosAdapter.getData().size(); i++) {
                    if (shareVehiclePhotosAdapter.getData().get(i).isChecked()) {
                        checkedimageUrls.add((((shareVehiclePhotosAdapter.getData()).get(i).getPhotoUrl())));
                    }
                }

            // An empty selection keeps the activity open and shows a toast instead of returning an
            // empty result.
            if(checkedimageUrls.size() > 0){
                Intent intent = new Intent();
                // The cast picks the Serializable overload of putExtra, and it holds because the
                // list was created as an ArrayList.
                intent.putExtra("checkedimageUrls", (ArrayList<String>)checkedimageUrls);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                Utils.toast(this,"请选择图片");
            }
        } else if (v.getId() == R.id.ivTitleBack) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
        }

    }
}
