/*
 * Lets the user crop a rectangular picture from an image file and save it through
 * UpdateAppIconManager. initViews must run before loadImage, because it may shrink the image area
 * for the navigation bar and store that height in keyboardCropHeight, which loadImage then uses as
 * cropHeight. loadImage scales the image named by the intent's "imagePath" extra to that height
 * and shows it in the CutImageView. Confirm saves the view's current crop and finishes with result
 * code 236.
 */
package com.milarix.launcher.views.updateappicon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarix.launcher.appmenu.AppMenuDragController;
import com.milarix.launcherframework.scene.BlurWallpaperScene;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.icon.LFIconManager;

import lf.launcher.R;

public class ChooseCutFolderBgActivity extends Activity implements View.OnClickListener {
	private CutImageView cutImageView;
	/**
	 * The height the loaded image is scaled to; it also caps the clip height.
	 */
	private float cropHeight;
	/**
	 * Set by checkVirtualKeyboardShowImageHeight when a navigation bar height is known;
	 * keyboardCropHeight then holds the reduced area height.
	 */
	private boolean keyboardShown = false; 
	private int keyboardCropHeight = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.choose_folderbg_activity);
        initViews();
        loadImage();
        AppMenuDragController.enabled = false;  
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 235 is the picker result. The path comes from the DATA column, or from
        // pickImagePath as a fallback, and is written into this activity's intent for loadImage to
        // read. The finally block closes the cursor even if reading throws.
        if (requestCode == 235 && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(picturePath)) {
                picturePath = UpdateAppIconManager.getInstance().pickImagePath(this, selectedImage);
            }
            
            Intent intent = getIntent();
            intent.putExtra("imagePath", picturePath);
            
            loadImage();
        }
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.choose_folderbg_back_button:
			UpdateAppIconManager.getInstance().returnToPrevious(this, UpdateAppIconManager.getInstance().getDefaultIcon());
			break;
		case R.id.choose_folderbg_button_cancel:
			finish();
			break;
		case R.id.choose_folderbg_button_determine:
			final UpdateAppIconManager chooAppIconManager = UpdateAppIconManager.getInstance();			
            // The crop is cut from the view's rendered content, so it reflects the user's current
            // pan and zoom.
            Bitmap bitmap = cutImageView.getCutImageBitmap();
            chooAppIconManager.setIconBitmap(bitmap);
            setResult(236);
			finish();
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void loadImage() {
		if (keyboardShown) {
			cropHeight = keyboardCropHeight;
		} else {
			cropHeight = getResources().getDimension(R.dimen.choose_folderbg_choose_cutimage_height);
		}
		    
		int clipLefTopX = 0;
        int clipLefTopY = 0;
        int clipWidth = 0;
        int clipHeight = 0;
	    Resources resources = getResources();
        clipLefTopX = 
        	(int) resources.getDimension(R.dimen.choose_folderbg_cliprect_lefttop_x);
        clipLefTopY = 
        	(int) resources.getDimension(R.dimen.choose_folderbg_cliprect_lefttop_y);
        clipWidth = 
        	(int) resources.getDimension(R.dimen.choose_folderbg_cliprect_width);
        clipHeight = 
        	(int) resources.getDimension(R.dimen.choose_folderbg_cliprect_height);
        
        // Keeps the clip inside the scaled image's height; for example, a 700 px clip with
        // cropHeight 600 becomes 600.
        if (clipHeight > cropHeight) {
        	clipHeight = (int)cropHeight;
        }
        
        cutImageView.setClipRect(clipLefTopX, clipLefTopY, clipWidth, clipHeight);
        
        Intent intent = getIntent();
        final String imagePath = intent.getStringExtra("imagePath");
        if(!TextUtils.isEmpty(imagePath)){
        	Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
            	int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                
                // Scales by height. A 3000×4000 image with cropHeight 600 gives a scale of about
                // 6.67, so the result is 450 px wide and 616 px tall, which is 16 px taller than
                // cropHeight.
                float scale = bitmapHeight / cropHeight;    
                bitmapWidth = (int) (bitmapWidth / scale);       
                // If scaling throws, the unscaled decoded bitmap is kept.
                try {
                	 bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, (int) cropHeight + 16, true);
            	} catch (Exception e) {    
            		e.printStackTrace();
            	}
                
            } else {
            	// For an unreadable file, a message is shown and returnToPrevious is called, and
            	// the view is still given the null bitmap below.
            	LFToastUtil.showMessage(this, getResources().getString(R.string.choose_folderbg_hint_massage));
                UpdateAppIconManager.getInstance().returnToPrevious(this, UpdateAppIconManager.getInstance().getDefaultIcon());
            }
            // Dropping the cache makes the next getCutImageBitmap render the new image rather than
            // an old snapshot.
            cutImageView.setDrawingCacheEnabled(false);
            cutImageView.setImageBitmap(bitmap);
        }
	}
	
	private void initViews() {
		cutImageView = (CutImageView) findViewById(R.id.choose_folderbg_show_image_view);
		Button backButton = (Button) findViewById(R.id.choose_folderbg_back_button);
		backButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.choose_folderbg_button_cancel);
		cancelButton.setOnClickListener(this);
		Button determineButton = (Button) findViewById(R.id.choose_folderbg_button_determine);
		determineButton.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.choose_folderbg_title_id);
		if(title != null && cancelButton != null && determineButton != null){
			
		    String fontStyle = LFIconManager.getInstance().getTextStyle();
	    
	        if (!TextUtils.isEmpty(fontStyle) && !fontStyle.equals("venus/Droid Sans Fallback")) {
	            Typeface typeface = null;
	            try {
	                typeface = Typeface.createFromFile(fontStyle);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            if (typeface != null) {
	            	title.setTypeface(typeface);
	            	cancelButton.setTypeface(typeface);
	            	determineButton.setTypeface(typeface);
	            }
	        }
	    }

        // After the image area's first layout, its height becomes the CutImageView's height
        // threshold, so scaling locks when the image reaches it. The listener then removes itself,
        // so this runs only once.
        final View cutImageArea = findViewById(R.id.choose_folderbg_show_image_layout);
        if (cutImageArea != null) {
        	cutImageArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	    @SuppressWarnings("deprecation")
        	    @Override
        	    public void onGlobalLayout() {
        	    	cutImageView.setCutImageScaleHeightThresholdValue(cutImageArea.getHeight());
        	    	cutImageArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        	    }
        	});
		}
        
        String phoneName = Build.MODEL;
		// On this model the navigation bar is hidden, but neither the layout nor cropHeight is
		// adjusted.
		if ("M040".equals(phoneName)) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else {
			checkVirtualKeyboardShowImageHeight(cutImageArea);
		}
	}
	
	/**
	 * Acts only when BlurWallpaperScene.screenBounds has a positive bottom. It shrinks the image
	 * area by that amount and records the new height for loadImage; for example, an 800 px area
	 * with a bottom of 120 becomes 680. The area's params are cast to RelativeLayout.LayoutParams,
	 * so its parent must be a RelativeLayout.
	 */
	public void checkVirtualKeyboardShowImageHeight(View cutImageArea) {	
		Rect screenBounds = BlurWallpaperScene.screenBounds;
		if (screenBounds != null 
				&& screenBounds.bottom > 0)
		{
			keyboardShown = true;
			
			int navigationHeight = screenBounds.bottom;
			
			Resources res = getResources();
			RelativeLayout.LayoutParams showCutImageLayoutParams = (RelativeLayout.LayoutParams) cutImageArea	
					.getLayoutParams();
			float showCutImageLayoutHeight = res.
					getDimension(R.dimen.choose_folderbg_choose_cutimage_height);
			showCutImageLayoutParams.height = (int) (showCutImageLayoutHeight - navigationHeight);
			keyboardCropHeight = showCutImageLayoutParams.height;
			cutImageArea.setLayoutParams(showCutImageLayoutParams);
		}
	}
	
}
